/*
 * Unchecked exception type named in the QUADRANTPLOT handler's catch clauses; declares no members.
 */
package com.zallador.cis.gui.generate;

public class QUADRANTPLOTHandlerException extends RuntimeException
{
}
