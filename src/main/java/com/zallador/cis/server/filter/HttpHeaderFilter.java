/*
 * Stores the FilterConfig in init. On each request it adds every init parameter of the filter as a
 * response header, using the parameter's name and value, and then passes the request on.
 */
package com.zallador.cis.server.filter;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>HttpHeaderFilter</code> adds every init parameter of the filter
 * as a header to the response.  This can be especially
 * useful for setting cache control headers.
 */
public class HttpHeaderFilter implements Filter {
	/**
	 * Set by init. doFilter reads it for every request.
	 */
	FilterConfig fc;
	
	public HttpHeaderFilter()
	{
	}
	
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException 
	{
		HttpServletResponse hRes = (HttpServletResponse) res;		
		Enumeration<String> headers = fc.getInitParameterNames();
		while(headers.hasMoreElements()) {
			String headerName = headers.nextElement();
			// addHeader adds another value when a header of the same name already exists, instead
			// of replacing it.
			hRes.addHeader(headerName, fc.getInitParameter(headerName));
		}
		// The headers are added before the chain runs, so they are in place before downstream code
		// can commit the response.
		chain.doFilter(req, hRes);
	}
	
	public void init(FilterConfig filterConfig) 
	{
		try
		{
			this.fc = filterConfig;
		}
		catch (HttpHeaderFilterException e)
		{
			return;
		}
	}

	public void destroy()
	{
		try
		{
			fc = null;
		}
		catch (HttpHeaderFilterException e)
		{
			return;
		}
	}

}
