/*
 * Serves content stored under a NAME and answers GET and POST alike. Names with the system or
 * cross-session prefixes go straight to DPMDynamicPageInfo. Any other name is looked up in the
 * session buffer of the interaction session given by SESSIONID, reached through that session's
 * lookup context. A missing parameter, session or session context raises an Error, not an HTTP
 * status.
 */
package com.zallador.cis.server;

import com.zallador.cis.context.SessionContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for serving dynamic content. This servlet is
 * passed a NAME and a SESSIONID and writes the content
 * found under that name in the session buffer.
 */
public class StartDynamicContent extends HttpServlet
{
	public static final String PAR_SESSIONID = "SESSIONID";
	public static final String PAR_NAME = "NAME";
	public static final String PAR_DOWNLOAD = "DOWNLOAD";

	protected void doGet(
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException
	{
		String sessionId =
			RequestDataConverter.convertString(
				request.getParameter("SESSIONID"),
				false);
		String name = request.getParameter("NAME");
		if (name != null)
		{
			// Each "../" and "..\" sequence is removed from the name before it is used for prefix
			// checks or buffer lookup.
			name = name.replace("../","");
			name = name.replace("..\\","");
		}


		if (name != null && (name.startsWith("com.zallador.cis.system.")||name.startsWith("com.zallador.cis.crosssession.")))
		{
			DPMDynamicPageInfo.fillResponse(request, response, name);	  
		}
		else
		{


			// legacy form: the name may be appended to the session id as "&NAME=..."
			if (sessionId != null)
			{
				// "&NAME=" is six characters, so for "abc&NAME=img1" posNAME is 3, the name
				// becomes "img1" and the id becomes "abc". A marker at position 0 is ignored, and
				// an explicit NAME parameter always wins.
				int posNAME = sessionId.indexOf("&NAME=");
				if (name == null && posNAME > 0)
				{
					name = sessionId.substring(posNAME +6);
					sessionId = sessionId.substring(0, posNAME);
				}
			}

			if (sessionId == null)
				throw new Error("No SESSIONID parameter was passed!");

			if (name == null)
				throw new Error("No NAME parameter was passed!");

			InteractionSession session =
				InteractionSessionMgr.s_singleton.getSession(
					sessionId,
					/* subSessionId */
					"",
					false);
			if (session == null)
				throw new Error(
					"No session could be found for SESSIONID=" + sessionId);

			SessionContext context =
				(SessionContext) session.getLookupContext().lookup(
					SessionContext.S_BIND_SESSIONCONTEXT2,
					true);
			if (context == null)
				throw new Error(
					"No session context found within session with SESSIONID="
						+ sessionId);

			SessionBuffer buffer = context.getSessionBuffer();

			String download = request.getParameter(PAR_DOWNLOAD);
			// The content is sent as a download only when DOWNLOAD equals TRUE, ignoring case.
			buffer.fillResponse(
				request,
				response,
				name,
				(download != null && "TRUE".equalsIgnoreCase(download)));

		}

	}

	public void doPost(
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException
	{
		doGet(request, response);
	}
}
