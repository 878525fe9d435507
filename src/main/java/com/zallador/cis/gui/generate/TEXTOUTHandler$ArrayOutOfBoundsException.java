package com.zallador.cis.gui.generate;

/**
 * Unchecked exception caught by TEXTOUTHandler's methods.
 */
public class TEXTOUTHandler$ArrayOutOfBoundsException extends RuntimeException
{

    public TEXTOUTHandler$ArrayOutOfBoundsException()
    {
    }
}
