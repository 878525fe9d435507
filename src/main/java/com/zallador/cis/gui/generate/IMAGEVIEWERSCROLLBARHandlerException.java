/*
 * Unchecked exception type named in the scrollbar handler's catch clauses.
 */
package com.zallador.cis.gui.generate;

public class IMAGEVIEWERSCROLLBARHandlerException extends RuntimeException {

    /**
     * Constructor.
     */
    public IMAGEVIEWERSCROLLBARHandlerException() {
        super();
    }
}
