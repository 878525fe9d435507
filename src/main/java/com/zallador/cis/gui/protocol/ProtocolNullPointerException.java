package com.zallador.cis.gui.protocol;

/**
 * Runtime exception caught in the <code>Protocol</code> class.
 */
public class ProtocolNullPointerException extends RuntimeException
{
}
