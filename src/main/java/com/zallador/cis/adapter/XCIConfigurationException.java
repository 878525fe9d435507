/*
 * Builds an AdapterNotAvailableError that always carries one fixed HTML page path within
 * HTMLBasedGUI.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.server.AdapterNotAvailableError;

public class XCIConfigurationException extends AdapterNotAvailableError {

	private static final String m_errorPage = "/HTMLBasedGUI/com.zallador.xci.ConfigurationError.html";

	public XCIConfigurationException() {
		super(m_errorPage);
	}
}
