/*
 * Unchecked exception, with no members, that DATEINPUT2Handler catches and discards while reading
 * attributes and generating output.
 */
package com.zallador.cis.gui.generate;

public class DATEINPUT2HandlerException extends RuntimeException
{
}
