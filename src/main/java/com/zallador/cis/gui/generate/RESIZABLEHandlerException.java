package com.zallador.cis.gui.generate;

/**
 * Unchecked exception that the RESIZABLE handler methods catch and ignore.
 */
public class RESIZABLEHandlerException extends RuntimeException
{
    public RESIZABLEHandlerException()
    {
        super();
    }
}
