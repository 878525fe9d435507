package com.zallador.cis.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* Servlet for Dynamic Page Management.
* This servlet is being used to serve dynamic
* HTML pages into the interaction frame. The pages
* have been generated before and are kept either in
* an interaction session or in a global store.
*/

public class StartDynamicPage extends HttpServlet
{
	private static int s_sessionIdCounter = 0;
	
	/**
	* This parameter passes the name of the dynamic page to be shown
	* within the interaction frame.
	*/	
	
	public static final String PAR_PAGENAME = "PAGENAME";
	
	/**
	* This parameter passes the interaction session ID to be used for this servlet.
	*/
	
	public static final String PAR_SESSIONID = "SESSIONID";
	
	/**
	* This initializes the servlet.
	*
	* @param config a ServletConfig parameter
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
	* Writes the dynamic page to the response.
	*
	* @param request a HttpServletRequest parameter
	* @param response a HttpServletResponse parameter
	*
	* @exception IOException network error
	* @exception ServletException exception 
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
		// The whole page is built in memory first. appendContent throws Error before anything is
		// printed when the page cannot be found.
		appendContent (pageBuffer, request);
		out.print (pageBuffer.toString());
		out.close();
	}

	/**
	* For details check <CODE>doGet()</CODE>.
	*
	* @see #doGet
	* @param request a HttpServletRequest parameter
	* @param response a HttpServletResponse parameter
	*/

	public void doPost (
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException
	{
		doGet (request, response);
	}

	/**
	* Transfers html text to user of (<CODE>doGet</CODE>) or <CODE>doPost</CODE>).
	*
	* @see #doGet
	* @see #doPost
	* @param buffer a StringBuffer parameter
	* @param request a HttpServletRequest parameter
	*/

	private void appendContent (
		StringBuffer buffer,
		HttpServletRequest request)
	{
		ServerLog.append("I","StartDynamicPage.appendContent(): queryString = " + request.getQueryString());

		String pageName = request.getParameter(PAR_PAGENAME);
		String sessionId = request.getParameter(PAR_SESSIONID);
		
		// Checked before the session, so a missing PAGENAME fails even when a valid SESSIONID is
		// given.
		if (pageName == null)
		{
			String msg = "StartDynamicPage.appendContent(): PAGENAME is not set";
			ServerLog.append("E",msg);
			throw new Error(msg);
		}
		
		String msg = null;
		
		DPMDynamicPageInfo pageInfo = null;

		if(pageName != null && sessionId != null)
		{
			// if we specified a session ID, we first look up the session whether we
			// could find the necessary resource there
			InteractionSession session = 
				InteractionSessionMgr.s_singleton.getSession(
					sessionId, 
					"",
					false);
			// if a non-existing session id is passed the session returned is NULL
			if (session == null)
			{
				msg = "StartDynamicPage.appendContent(): a session could not be found for the passed session id " + sessionId;
				ServerLog.append("E",msg);
				throw new Error(msg);
			}	
			// With a session ID only that session's pages are consulted. The global store is not
			// tried as a fallback.
			pageInfo = session.getDynamicPageInfo(pageName);
		}
		else
		{
			// no session given: consult the global store of generated pages
			pageInfo = DPMDynamicPageInfo.load(pageName);
		}
		
		if (pageInfo == null)
		{
			// try to convert to html frendly format
			String convPageUrl = RequestDataConverter.convertString(pageName, false);
			msg = "StartDynamicPage.appendContent(): no dynamic content available for page name " + convPageUrl;
			ServerLog.append("E",msg);
			// Before failing, this logs every current session ID and the page names it holds, so a
			// failed lookup can be compared against what exists.
			InteractionSessionInfo[] infos =
      InteractionSessionMgrFactory.getInteractionSessionMgr().getCurrentStatusInfo().getSessionInfo();
  		for(int i=0 ; i < infos.length ; ++i)
  		{
  			ServerLog.append("E","-----------------------------------------------------------------");
				ServerLog.append("E","SESSIONID " + infos[i].sessionId);
				  Enumeration keys = InteractionSessionMgr.s_singleton.getSession(
				  		infos[i].sessionId,"",false).m_dynamicPageInfos.keys();
				  while(keys.hasMoreElements())
				  {
				  	String key = (String) keys.nextElement();
				  	ServerLog.append("E","PAGENAME " + key);
				  }
			}
			throw new Error(msg);
		}
		
		buffer.append (pageInfo.html);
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
