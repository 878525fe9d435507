/*
 * Unchecked exception with no message, caught inside DEFAULT2Handler's methods.
 */
package com.zallador.cis.print.fop;

public class DEFAULT2HandlerException extends RuntimeException
{
	public DEFAULT2HandlerException()
	{
	super();
	}
}
