/*
 * Unchecked exception with no members, caught and ignored by STATUSBARSSWHandler.
 */
package com.zallador.cis.gui.generate;

public class StatusbarSSWHandlerException extends RuntimeException
{
}
