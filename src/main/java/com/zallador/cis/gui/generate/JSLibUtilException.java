/*
 * Unchecked exception with no message or cause, named in JSLibUtil's catch clauses, which rethrow
 * it unchanged.
 */
package com.zallador.cis.gui.generate;

public class JSLibUtilException
    extends RuntimeException
{
    public JSLibUtilException()
    {
    }
}
