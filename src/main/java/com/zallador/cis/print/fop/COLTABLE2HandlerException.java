/*
 * Unchecked exception with no message, caught inside COLTABLE2Handler's methods.
 */
package com.zallador.cis.print.fop;

public class COLTABLE2HandlerException extends RuntimeException
{
	public COLTABLE2HandlerException()
	{
	super();
	}
}
