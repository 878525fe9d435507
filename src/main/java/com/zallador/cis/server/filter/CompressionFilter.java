/*
 * Sends HTTP requests whose accept-encoding header contains "gzip" through a
 * CompressionResponseWrapper, runs the rest of the chain against that wrapper, then calls
 * finishResponse so whatever writer or stream downstream code opened gets closed. Other HTTP
 * requests continue down the chain with the response unchanged.
 */
package com.zallador.cis.server.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CompressionFilter implements Filter
{
	public
	CompressionFilter()
	{
	}

// start of public interface implementation from javax.servlet.Filter

	public void
	init( FilterConfig fc )
	{
	}
	

	public void
	doFilter( ServletRequest request,
	          ServletResponse response,
	          FilterChain chain )
		throws IOException,
		       ServletException
	{
		try
		{
			if( request instanceof HttpServletRequest )
			{
				HttpServletRequest hreq = (HttpServletRequest) request;
				
				HttpServletResponse hres = (HttpServletResponse) response;
				
				String ae = hreq.getHeader( "accept-encoding" );
				
				// This is a plain substring test, so a header such as "gzip, deflate" or "x-gzip"
				// takes this branch.
				if( ae != null && ae.indexOf( "gzip" ) != -1 )
				{
					CompressionResponseWrapper wrappedResponse = new CompressionResponseWrapper( hres );
					
					chain.doFilter( request, wrappedResponse );
					
					// This must come after the chain returns, because only then has downstream
					// code finished writing through the wrapper.
					wrappedResponse.finishResponse();
					
					// This return keeps the chain from running a second time below.
					return;
				}
				
				chain.doFilter( request, response );
			}
		}
		catch (CompressionFilterNullPointerException e)
		{
			return;
		}
	}


	public void
	destroy()
	{
	}

}
