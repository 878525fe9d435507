/*
 * Unchecked exception without a message, caught and ignored by report-handler code.
 */
package com.zallador.cis.gui.generate;

public class REPORTHandlerException extends RuntimeException
{
    public REPORTHandlerException()
    {
        super();
    }
}
