/*
 * Unchecked exception that TEXTBLOCK2Handler's methods catch, returning null or ignoring it.
 */
package com.zallador.cis.print.fop;

public class TEXTBLOCK2HandlerException
    extends RuntimeException
{
}
