/*
 * Unchecked exception with no message, caught inside CELLTEXT2Handler's methods.
 */
package com.zallador.cis.print.fop;

public class CELLTEXT2HandlerException extends RuntimeException
{
	public CELLTEXT2HandlerException()
	{
	super();
	}
}
