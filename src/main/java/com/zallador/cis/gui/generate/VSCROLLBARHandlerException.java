package com.zallador.cis.gui.generate;

/**
 * An unchecked exception that adds no fields, constructors or behaviour.
 */
public class VSCROLLBARHandlerException
extends RuntimeException
{
}
