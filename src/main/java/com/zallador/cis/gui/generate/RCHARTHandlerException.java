/*
 * Unchecked exception without a message, caught and ignored by chart-handler code.
 */
package com.zallador.cis.gui.generate;

public class RCHARTHandlerException extends RuntimeException
{
	public RCHARTHandlerException()
	{
		super();
	}
}
