package com.zallador.cis.server;

import com.zallador.cis.file.FileManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Allow the caller to give a pages UNIQUEID instead of a SESSIONID.
 * If a page with a certain UNIQUEID has been added to the StartCISPage url then that UNIQUEID must be
 * used for this servlet. It gives a very simple check to prevent that browser page can be
 * started by everyone.
 * <br>
 */
public class StartCISPageInSession extends StartCISPageWithParams {
	

	/**
	 * Filled once from the editor page on first use in file mode. An empty set counts as not yet
	 * loaded, so a page with no ids is read again on every request.
	 */
	private Set m_uniqueIds = new HashSet();
	private static final String PAR_UNIQUEID = "UNIQUEID";
	private static final String UNIQUE_PATTERN = "&UNIQUEID=";
	private static final String PAR_ALLOWSUBPAGES = "ALLOWSUBPAGES";
	private static final String SUBPAGE_BLANK_PAGEURL = "/HTMLBasedGUI/general/blankpage.html";
	private static final String SUBPAGE_BLANK_PAGEURL2 = "../HTMLBasedGUI/general/blankpage.html";

	/**
	 * Called from the server via HTTP to generate the static HTML file frame structure. <br>
	 * 
	 * @param aRequest is the HttpServletRequest
	 * @param aResponse is the HttpServletResponse
	 * @exception IOException if an input or output error occurred
	 * @exception ServletException if <code>doPost(HttpServletRequest,
	 *     HttpServletResponse)</code> method was called and an input or 
	 *     output error is detected when the servlet handles the request
	 */
	public void doGet( HttpServletRequest aRequest, HttpServletResponse aResponse)
		   throws java.io.IOException, javax.servlet.ServletException {
	
		boolean ok = false;
	
		Map params = findQueryParameters( aRequest);
		String sessionId = (String) params.get(PAR_SESSIONID);
		// When a session id is given, it alone decides access, and UNIQUEID and ALLOWSUBPAGES are
		// ignored.
		if (sessionId == null) {
			// a sessionId has not been given
			// test whether subpages are allowed
			String uniqueId = (String) params.get(PAR_UNIQUEID);
			// An empty UNIQUEID is treated like a missing one and refused.
			if (uniqueId != null && uniqueId.length() > 0) {
				// uniqueId was found
	
				if ("TRUE".equalsIgnoreCase((String) params.get(PAR_ALLOWSUBPAGES))) {
					// subpages are allowed if the pageurl=blankpage.html
					String pageURL = (String) params.get(PAR_PAGEURL);
					// Only the blank page, in its absolute or relative form, may open as a
					// subpage. Case is ignored.
					ok = SUBPAGE_BLANK_PAGEURL.equalsIgnoreCase(pageURL);
					if (!ok) {
						ok = SUBPAGE_BLANK_PAGEURL2.equalsIgnoreCase(pageURL);
					}
				}
	
				if (!ok) {
					// subpages are not allowed check whether uniqueId is in list of valid ones
	
					if (Params.isInFileMode()) {
						if (m_uniqueIds.isEmpty()) {
							// create list of all uniqueIds from the editor html
							String editorhtml = Params.getApplicationDirectoryName("HTMLBasedGUI") + "com.zallador.cis.editor.editor6.html";
			
							try {
								String content = FileManager.readTextFileIntoStringUTF8(editorhtml);
								// A missing file leaves the set empty, so every UNIQUEID is
								// refused.
								if (content == null) content = "";
								String substituteStr = content;
								
								int pos = substituteStr.indexOf(UNIQUE_PATTERN);
								while (pos > 0) {
									String uniqueId2;
									int pos2 = substituteStr.indexOf("'", pos + 1);
									if (pos2 <= 0) break;
									// The id runs from after the pattern up to the next single
									// quote, e.g. &UNIQUEID=ab12' gives ab12.
									uniqueId2 = substituteStr.substring(pos + UNIQUE_PATTERN.length(), pos2);
									if (!m_uniqueIds.contains(uniqueId2)) {
										m_uniqueIds.add(uniqueId2);
									}
									// The quote stays at index 0, so the next search starts after
									// it.
									substituteStr = substituteStr.substring(pos2);

									pos = substituteStr.indexOf(UNIQUE_PATTERN);
								}
							} catch (Throwable ex) {
							}
						}
					}
	
					ok = m_uniqueIds.contains(uniqueId);
				}
			}
		} else {
			ok = InteractionSessionMgrFactory.getInteractionSessionMgr().findCISessionContext(sessionId) != null;
		}
		if (ok) {
			super.doGet(aRequest, aResponse);
		} else {
			appendErrorResponse(aResponse);
		}
	}


	private void appendErrorResponse(HttpServletResponse aResponse) throws IOException {
		try {
			aResponse.getWriter().print("<b>Forbidden</b><br><br><br>");
			aResponse.getWriter().print("<p>");
			aResponse.getWriter().print("You are not authorized for this request.<br>");
			aResponse.getWriter().print("<br>");
			aResponse.getWriter().print("</p>");
		} catch (StartCISPageInSessionParseException ex) {
		}
	}
}
