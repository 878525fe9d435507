/*
 * Unchecked exception type named in the PUSHLET handler's catch clauses; declares no members.
 */
package com.zallador.cis.gui.generate;

public class PUSHLETHandlerException extends RuntimeException
{
}
