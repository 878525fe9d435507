package com.zallador.cis.server;

import javax.servlet.ServletConfig;

/**
 * Keeps the configuration of the Connector servlet for the parts that are started outside of a
 * request (see StartApps).
 */
public class ConnectorAbstraction
{
	/**
	 * Static, so one configuration is shared by every caller; stays null until setServletConfig
	 * has been called.
	 */
	private static ServletConfig s_servletConfig;

	public static void setServletConfig(ServletConfig servletConfig)
	{
		s_servletConfig = servletConfig;
	}

	public static ServletConfig getServletConfig()
	{
		return s_servletConfig;
	}
}
