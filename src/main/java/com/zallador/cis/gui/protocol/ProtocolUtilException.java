package com.zallador.cis.gui.protocol;

/**
 * This class represents ProtocolUtil Exception
 *
 */
public class ProtocolUtilException extends RuntimeException
{
}
