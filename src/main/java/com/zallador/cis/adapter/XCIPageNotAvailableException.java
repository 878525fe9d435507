package com.zallador.cis.adapter;

import com.zallador.cis.server.AdapterNotAvailableError;

/**
 * Signals that an XCI page is not available; refers to the deployment error page.
 * 
 */
public class XCIPageNotAvailableException extends AdapterNotAvailableError
{
    /**
     * Path of the deployment error page handed to the superclass, so every instance points to the
     * same page.
     */
    private static final String m_errorPage = "/HTMLBasedGUI/com.zallador.xci.DeploymentError.html";
    public XCIPageNotAvailableException ()
    {
        // No other target can be given; callers only choose when to throw, not where the error
        // page lives.
        super (m_errorPage);
    }
}
