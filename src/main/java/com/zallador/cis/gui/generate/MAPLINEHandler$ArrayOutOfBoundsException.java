package com.zallador.cis.gui.generate;

/**
 * Unchecked exception named in the handler's catch clauses; it has no fields.
 */
public class MAPLINEHandler$ArrayOutOfBoundsException extends java.lang.RuntimeException
{
	
    public MAPLINEHandler$ArrayOutOfBoundsException()
    {
    }	
}
