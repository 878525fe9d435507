/*
 * Unchecked exception without members, caught around MFHTMLFRAMEHandler's frame and script output.
 */
package com.zallador.cis.gui.generate;

public class MFHTMLFRAMEHandlerNullPointerException extends RuntimeException
	{
	}
