/*
 * Unchecked exception with no members, caught and ignored by STRHandler.
 */
package com.zallador.cis.gui.generate;

public class StrHandlerException extends RuntimeException
{
}
