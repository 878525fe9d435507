package com.zallador.cis.gui.generate;

/**
 * Runtime exception caught and ignored throughout VSCROLLHandler.
 */
public class VSCROLLHandler$ArrayOutOfBoundsException
extends RuntimeException
{
    public VSCROLLHandler$ArrayOutOfBoundsException() {
    }
}
