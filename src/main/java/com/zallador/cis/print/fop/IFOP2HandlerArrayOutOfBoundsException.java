/*
 * Unchecked exception type with no fields, constructors or methods of its own.
 */
package com.zallador.cis.print.fop;

public class IFOP2HandlerArrayOutOfBoundsException extends RuntimeException
{
}
