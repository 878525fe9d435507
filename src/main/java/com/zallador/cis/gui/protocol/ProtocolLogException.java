package com.zallador.cis.gui.protocol;

/**
 * This class represents the ProtocolLogException
 *
 */
public class ProtocolLogException extends RuntimeException
{
}
