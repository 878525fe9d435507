/*
 * Unchecked exception with no members, which the menu button handler catches to end a generation
 * step early.
 */
package com.zallador.cis.gui.generate;

public class MENUBUTTONHandlerException extends RuntimeException
{
}
