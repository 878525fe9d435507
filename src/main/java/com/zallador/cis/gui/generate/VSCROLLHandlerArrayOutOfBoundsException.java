package com.zallador.cis.gui.generate;

/**
 * An unchecked exception with only an empty no-argument constructor.
 */
public class VSCROLLHandlerArrayOutOfBoundsException
extends RuntimeException
{
    public VSCROLLHandlerArrayOutOfBoundsException() {
    }
}
