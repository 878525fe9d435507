package com.zallador.cis.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Servlet for Dynamic SWT Pages.
* This servlet is being used to serve dynamic
* SWT pages into the interaction frame. The pages
* have been generated before and are kept in the
* interaction session.
*/
public class StartDynamicSWTPage extends HttpServlet
{
	private static int s_sessionIdCounter = 0;
	
	/**
	* This parameter passes the name of the dynamic page to be shown
	* within the interaction frame.
	*/	
	
	public static final String PAR_PAGENAME = "PAGENAME";
	
	/**
	* This parameter passes the interaction session ID to be using for this servlet
	*/
	
	public static final String PAR_SESSIONID = "SESSIONID";

	/** 
	* This initializes the servlet.
	*
	*	@param config a ServletConfig parameter
	*/

	public void init (ServletConfig config)
	{
	}

	/**
	* Immediately make this servlet unavailable.
	*/

	public void destroy()
	{
	}

	/**
	* Writes the dynamic SWT page to the response.
	*
	*	@param request a HttpServletRequest parameter
	*	@param response a HttpServletResponse parameter
	*
	*	@exception IOException network error
	*   @exception ServletException exception 
	*/
	
	public void doGet (
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException
	{
		// The content type must be set before getWriter() so that the writer encodes in UTF-8.
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		StringBuffer pageBuffer = new StringBuffer();
		appendContent (pageBuffer, request);
		out.print (pageBuffer.toString());
		out.close();
	}

	
	/**
	* For details check doGet().
	*
	* @see #doGet
	*
	*	@param request a HttpServletRequest parameter
	*	@param response a HttpServletResponse parameter
	*/

	public void doPost (
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException
	{
		doGet (request, response);
	}


	/**
	* Transfers html text to user of (doGet()) or doPost()).
	*
	* @see #doGet
	* @see #doPost
	*
	*	@param buffer a StringBuffer parameter
	*	@param request a HttpServletRequest parameter
	*/

	private void appendContent (
		StringBuffer buffer,
		HttpServletRequest request)
	{
		ServerLog.append("I","StartDynamicSWTPage.appendContent(): queryString = " + request.getQueryString());

		// Unlike StartDynamicPage, both parameters are converted before use, so the session and
		// page lookups see the converted values.
		String pageName = RequestDataConverter.convertString(request.getParameter(PAR_PAGENAME), false);
		String sessionId = RequestDataConverter.convertString(request.getParameter(PAR_SESSIONID), false);

		// Both parameters are required here. There is no global store fallback, and a missing
		// parameter throws Error.
		if (pageName != null && sessionId != null)
		{
			InteractionSession session =
				InteractionSessionMgr.s_singleton.getSession(sessionId, "", false);
			if (session == null)
			{
				String msg = "StartDynamicSWTPage.appendContent(): a session could not be found for the passes session id " + sessionId;
				ServerLog.append("E", msg);
				throw new Error(msg);
			}
			DPMDynamicPageInfo pageInfo = session.getDynamicPageInfo(pageName);
			if (pageInfo == null)
			{
				String msg = "StartDynamicSWTPage.appendContent(): no dynamic content available for page name " + pageName;
				ServerLog.append("E",msg);
				throw new Error(msg);
			}
			// Writes the generatedXML field, not html, although the content type is text/html.
			buffer.append (pageInfo.generatedXML);
		}
		else
		{
			String msg = "StartDynamicSWTPage.appendContent(): one of the paramteres PAGENAME or SESSIONID is not set";
			ServerLog.append("E",msg);
			throw new Error(msg);
		}
	}

	/**
	 * Returns consecutive decimal IDs "1", "2", ... from a counter shared by all instances of this
	 * class.
	 */
	private synchronized String generateNewSessionId()
	{
		s_sessionIdCounter++;
		return s_sessionIdCounter + "";
	}
}
