/*
 * An unchecked exception with only an empty no-argument constructor.
 */
package com.zallador.cis.gui.generate;

public class TEXTOUTHandlerArrayOutOfBoundsException extends RuntimeException
{

    public TEXTOUTHandlerArrayOutOfBoundsException()
    {
    }
}
