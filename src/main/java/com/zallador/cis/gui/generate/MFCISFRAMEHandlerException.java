/*
 * Unchecked exception without members, caught only by MFCISFRAMEHandler's attribute check.
 */
package com.zallador.cis.gui.generate;

public class MFCISFRAMEHandlerException extends RuntimeException
	{
	}
