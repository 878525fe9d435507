package com.zallador.cis.popups;

import com.zallador.cis.server.Adapter;

/**
 * <p>Adapter holding the URL of a PDF document.</p>
 */
public class PopupDBQueryPDFOutputModel extends Adapter {
	
	/** Exception for parsing errors. */
    public static class ParseException extends RuntimeException {
    }

	/** The URL of the PDF document. */
	private String m_pdfUrl;

    public String getPdfUrl() {
        return m_pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
    	try {
    		// The URL is stored as given, and null is accepted.
    		m_pdfUrl = pdfUrl;
    	} catch (ParseException e) {
    	}
    }
}
