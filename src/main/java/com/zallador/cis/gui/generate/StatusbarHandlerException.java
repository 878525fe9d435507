/*
 * Unchecked exception with no members, caught and ignored by STATUSBARHandler.
 */
package com.zallador.cis.gui.generate;

public class StatusbarHandlerException extends RuntimeException
{
}
