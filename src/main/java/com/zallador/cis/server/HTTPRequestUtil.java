package com.zallador.cis.server;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for reading values out of HTTP requests.
 */
public class HTTPRequestUtil
{
	/**
	 * Returns the SAML artifact passed with the request (parameter named by the cisconfig attribute
	 * "samlparametername"), null if there is none.
	 */
	public static String retrieveSAMLArtifact(HttpServletRequest request)
	{
		// The parameter name is read from CISConfig on every call; getParameter looks at the query
		// string and form data.
		return request.getParameter(CISConfig.getInstance().getSAMLParameterName());
	}
}
