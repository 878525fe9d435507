package com.zallador.cis.gui.protocol;

/**
 * Exception caught within ProtocolItem.
 */
public class ProtocolItemException extends RuntimeException
{
       // only use to be catched
}
