/*
 * Unchecked exception with no members, which the polygon handler catches to end a generation step
 * early.
 */
package com.zallador.cis.gui.generate;

public class MAPPOLYGONHandlerException extends RuntimeException
{
}
