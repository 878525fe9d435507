/*
 * Forwards a request to /servlet/FileAccessRouter2Servlet when router2 is enabled, routed
 * applications exist, and the second segment of the request URI names a routed application. For
 * any other request it continues down the chain, so each request takes exactly one of the two
 * paths.
 */
package com.zallador.cis.server.filter;

import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/*
 * Filter used to forward file requests for routed applications into the
 * FileAccessRouter2 servlet
 */
public class FileAccessRouter2Filter implements Filter
{
	public
	FileAccessRouter2Filter()
	{
	}

// start of public interface implementation from javax.servlet.Filter

	public void
	init( FilterConfig fc )
	{
	}
	
	public void
	destroy()
	{
	}
	

	public void
	doFilter( ServletRequest request,
	          ServletResponse response,
	          FilterChain chain )
		throws IOException,
		       ServletException
	{
		boolean forwarded = false;

		if( Params.s_router2enabled && Params.hasRoutedApplications() && request instanceof HttpServletRequest ) {

			HttpServletRequest hreq = (HttpServletRequest) request;

			String url = hreq.getRequestURI();

			if( url != null && url.startsWith("/") ) {

				// Requiring slash1 > 1 rules out an empty first segment. For example, "//x" gives
				// slash1 = 1 and is not forwarded.
				int slash1 = url.indexOf("/", 1);
				if( slash1 > 1 ) {

					int slash2 = url.indexOf("/", slash1+1);
					// For "/ctx/app/file.html", slash1 = 4 and slash2 = 8, so application = "app".
					// A URI like "/ctx/app" has no second slash and is passed down the chain.
					if( slash2 > 0 ) {

						String application = url.substring(slash1+1, slash2);
						if( Params.isRoutedApplication(application) ) {

							RequestDispatcher dispatcher = hreq.getRequestDispatcher("/servlet/FileAccessRouter2Servlet");
							// The attribute is set before the forward because the target servlet
							// sees the dispatcher's path as the request URI, not the original one.
							hreq.setAttribute("myoriginalrequest", url);

							dispatcher.forward(hreq, response);
							forwarded = true;
						}
					}
				}
			}
		}

		ServerLog.append("D", "FileAccessRouter2Filter.doFilter(): forwarded "+ forwarded );

		// The chain is skipped after a forward, so the request is not handled twice.
		if( ! forwarded )
			chain.doFilter( request, response );
	}
}
