/*
 * Unchecked exception type named in the inner div handler's catch clauses.
 */
package com.zallador.cis.gui.generate;

public class INNERDIVHandlerException extends RuntimeException {

    /**
     * Constructor.
     */
    public INNERDIVHandlerException() {
        super();
    }
}
