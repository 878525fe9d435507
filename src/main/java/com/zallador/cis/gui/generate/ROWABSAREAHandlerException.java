/*
 * Unchecked exception without a message, caught and ignored by row area code.
 */
package com.zallador.cis.gui.generate;

public class ROWABSAREAHandlerException extends RuntimeException
{
	public ROWABSAREAHandlerException()
	{
		super();
	}
}
