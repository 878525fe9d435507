package com.zallador.cis.server;

import javax.servlet.ServletConfig;

/**
 * Application that is started with the web application and stopped with it; its class is named
 * in a startapps.xml (see StartApps).
 */
public interface IServletInitHandler
{
	/**
	 * Gets the servlet's configuration when the web application starts.
	 */
	public void init(ServletConfig servletConfig);

	public void destroy();
}
