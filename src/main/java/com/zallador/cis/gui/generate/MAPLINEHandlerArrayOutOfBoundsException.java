/*
 * An unchecked exception with only an empty no-argument constructor.
 */
package com.zallador.cis.gui.generate;

public class MAPLINEHandlerArrayOutOfBoundsException extends java.lang.RuntimeException
{
	
    public MAPLINEHandlerArrayOutOfBoundsException()
    {
    }	
}
