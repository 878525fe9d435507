/*
 * Unchecked exception with no message, caught inside FOOTER2Handler's methods.
 */
package com.zallador.cis.print.fop;

public class FOOTER2HandlerException extends RuntimeException
{
	public FOOTER2HandlerException()
	{
	super();
	}
}
