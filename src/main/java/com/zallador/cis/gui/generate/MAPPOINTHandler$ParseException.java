package com.zallador.cis.gui.generate;

/**
 * Unchecked exception named in the handler's catch clauses; it has no fields.
 */
public class MAPPOINTHandler$ParseException extends java.lang.RuntimeException
{
	
    public MAPPOINTHandler$ParseException()
    {
    }	
}
