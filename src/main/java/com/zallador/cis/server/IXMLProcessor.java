package com.zallador.cis.server;

import java.rmi.RemoteException;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Processes the XML of a client request and returns the data of the response.
 */
public interface IXMLProcessor
{
	public void setServletContext(ServletContext context);

	/**
	 * Handles one request of a session and subsession and returns the serialized response;
	 * requestedAdapter may name the adapter asked for.
	 */
	public String processXMLAndSerialize(String sessionId, String requestXML, String subsessionId, String pageInitParam,
			HttpServletRequest servletRequest, HttpServletResponse servletResponse, boolean synchronize,
			List includeAdaptersXML, IAdapter requestedAdapter) throws RemoteException;
}
