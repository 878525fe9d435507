/*
 * Unchecked exception that TEXT2Handler's methods catch, returning null or ignoring it.
 */
package com.zallador.cis.print.fop;

public class TEXT2HandlerException
    extends RuntimeException
{
}
