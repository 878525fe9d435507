/*
 * Unchecked exception with no message, caught inside FOOTERHandler's methods.
 */
package com.zallador.cis.print.fop;

public class FOOTERHandlerException extends RuntimeException
{
	public FOOTERHandlerException()
	{
	super();
	}
}
