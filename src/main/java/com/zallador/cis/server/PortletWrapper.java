package com.zallador.cis.server;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Access to the portlet objects when the web application runs within a portal: the portlet
 * container passes them as attributes of the request (javax.portlet.request).
 */
public class PortletWrapper
{
	/**
	 * Returns the portlet request of the adapter's current request, null if the page does not run
	 * as portlet.
	 */
	public static PortletRequest findPortletRequest(Adapter adapter)
	{
		// Without a current HTTP request there is no place to look for the portlet request.
		HttpServletRequest request = adapter.findHttpServletRequest();
		if (request == null)
		{
			return null;
		}
		// Outside a portal the attribute is not set, so this returns null.
		return (PortletRequest) request.getAttribute("javax.portlet.request");
	}
}
