/*
 * Unchecked exception type named in the PGHEAD handler's catch clauses; declares no members.
 */
package com.zallador.cis.gui.generate;

public class PGHEADHandlerException extends RuntimeException
{
}
