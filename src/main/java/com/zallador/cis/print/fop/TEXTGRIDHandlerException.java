/*
 * An unchecked exception with no fields, message or constructors of its own.
 */
package com.zallador.cis.print.fop;

public class TEXTGRIDHandlerException extends RuntimeException
	{
	}
