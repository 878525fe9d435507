/*
 * Unchecked exception type named in the image viewer handler's catch clauses.
 */
package com.zallador.cis.gui.generate;

public class IMAGEVIEWERHandlerException extends RuntimeException {

    /**
     * Constructor.
     */
    public IMAGEVIEWERHandlerException() {
        super();
    }
}
