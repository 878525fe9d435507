/*
 * Unchecked exception with no message or cause, named in LABELHandler's catch clauses.
 */
package com.zallador.cis.gui.generate;

public class LABELHandlerException
    extends RuntimeException
{
    public LABELHandlerException()
    {
    }
}
