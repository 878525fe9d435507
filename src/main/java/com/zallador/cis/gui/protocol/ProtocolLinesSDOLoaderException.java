package com.zallador.cis.gui.protocol;

/**
 * Exception caught during initialization of the ProtocolLinesSDOLoader singleton.
 */
public class ProtocolLinesSDOLoaderException extends RuntimeException
{
       // only use to be catched
}
