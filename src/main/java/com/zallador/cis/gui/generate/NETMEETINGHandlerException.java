/*
 * Unchecked exception caught around the NETMEETING handler's buffer writes.
 */
package com.zallador.cis.gui.generate;

public class NETMEETINGHandlerException extends java.lang.RuntimeException
{
}
