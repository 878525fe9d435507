package com.zallador.cis.server;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;
import com.zallador.cis.workplace.IMFWorkplace;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is a replacement for StartCISPage. An additional parameter specification is done within the init file
 * of this servlet. The given parameters will be added/replaced to the
 * original parameter set passed to the servlet (depending on the overwrite
 * property).
 */
public class StartCISPageWithParams extends StartCISPage
{
	private Map m_initParams = new HashMap();
	private boolean m_overwrite = false;
	private static final String OVERWRITE = "OVERWRITE";

	/**
	 * Call init() of the super class plus read in construction parameter.
	 *
	 * @see StartCISPage#init
	 */

	public void init(ServletConfig config)
	{
		super.init(config);
		Enumeration params = config.getInitParameterNames();
		while(params.hasMoreElements())
		{
			String param = (String)params.nextElement();
			// Blank names are skipped, and so are values that are empty after trimming. An init
			// parameter set to blanks is therefore never added.
			if(param == null || param.length()<=0) continue;
			String value = config.getInitParameter(param);
			if(value != null) value = value.trim();
			if(value == null || value.length() <= 0) continue;
			// OVERWRITE is matched case-insensitively and is never stored as a page parameter.
			// Only "1" or "true" turns it on; any other value keeps the current setting.
			if(param.equalsIgnoreCase(OVERWRITE))
			{
				if(value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true")) m_overwrite = true;
			}
			else
			{
				m_initParams.put(param,value);
			}
		}
	}

	/**
	 * Clears the init parameters and destroys the servlet.
	 *
	 * @see StartCISPage#destroy
	 */

	public void destroy()
	{
		// The init parameters are cleared before the superclass shuts down.
		m_initParams.clear();
		super.destroy();
	}

	/**
	 * Writes the start page of the requested CIS page.
	 * 
	 * 
	 * @param request is a HttpServletRequest
	 * @param response HttpServletResponse
	 * 
	 * @throws IOException network error
	 * @throws ServletException exception
	 */
	
	public void doGet (
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException
	{ 
		ServerLog.append("I","StartCISPageWithParams.doGet(): start");
		response.setContentType("text/html; charset=UTF-8");
		// set no-cache at http 1_0-proxies
		response.setHeader("pragma", "no-cache");
		// The context path is set before appendContent runs.
		Params.setWebAppContextPath(request.getContextPath());
		PrintWriter out = response.getWriter();
		// The whole page is built before anything is written, so an early return in appendContent
		// sends only what it has added, and debug mode can log the exact page sent.
		StringBuffer pageBuffer = new StringBuffer();
		appendContent (pageBuffer, request);
		out.print (pageBuffer.toString());
		out.close();

		if(ServerLog.inDebugMode())
			ServerLog.append("D", pageBuffer.toString());
		ServerLog.append("I","StartCISPageWithParams.doGet(): finished");
	}

	/**
	 * For details check doGet().
	 *
	 * @see #doGet
	 */

	public void doPost (
		HttpServletRequest request,
		HttpServletResponse response)
		throws ServletException, IOException
	{
		doGet (request, response);
	}

	/**
	 * This property is used to set the flag to indicate if an inialization
	 * parameters could be overwritten by an parameter passed to the servlet.
	 * Default behavior is to take what was defined via the init parameters
	 * rather than the parameter passed to the servlet.
	 *
	 * @param overwrite overwrite-flag boolean
	 *
	 */
	protected void setOverwrite(boolean overwrite)
	{
		m_overwrite = overwrite;
	}
	
	/**
	 * Getter for the property described in setOverwrite.
	 *
	 * @return inserts status of overwrite flag
	 *
	 */
	protected boolean getOverwrite()
	{
		return m_overwrite;
	}
	
	/**
	 * Setter to add initialization parameter.
	 *
	 * @param key of type String
	 * @param value of type String
	 *
	 */
	protected void putInitParameter(String key, String value)
	{
		// Added keys are also used by findQueryParameters and buildQueryString on later requests.
		m_initParams.put(key,value);
	}

	/**
	 * Getter for initialization parameter.
	 *
	 * @return Map of additional init params
	 *
	 */
	protected Map getInitParameters()
	{
		// This is a read-only view, so later putInitParameter calls show through it.
		return Collections.unmodifiableMap(m_initParams);
	}

	/**
	 * Extract all relevant parameters from the http-request and
	 * place them into a map for later use.
	 *
	 * @param request HttpServletRequest
	 *
	 * @return Map to be returned
	 */
	protected Map findQueryParameters(HttpServletRequest request)
	{
		Map superParams = super.findQueryParameters(request);
		Map params = new HashMap();
		// The map added last wins on equal keys. With overwrite on, request values replace init
		// values; without it, init values replace request values.
		if(m_overwrite)
		{
			params.putAll(m_initParams);
			params.putAll(superParams);
		}
		else
		{
			params.putAll(superParams);
			params.putAll(m_initParams);
		}
		return params;
	}
	
	/** 
	 *  Build query from all paramaters which were specified, including the init parameters.
	 * 
	 * @param request HttpServletRequest
	 * Standard servlet request.
	 * 
	 * @return String to be returned
	 */
	protected String buildQueryString(HttpServletRequest request) {
		String queryString = request.getQueryString();
		StringBuilder sb = new StringBuilder();
		sb.append("&");
		// The leading "&" lets every parameter, including the first, be found by searching for
		// "&name="; it is cut off again on return.
		if(queryString != null && queryString.length() >= 0) {
			// query specified in uri
			sb.append(queryString);
		} else if (request.getMethod().equalsIgnoreCase("POST")) {
			boolean first = true;
			Enumeration queryParams = request.getParameterNames();
			while (queryParams.hasMoreElements()) {
				String qpName = (String)queryParams.nextElement();
				String qpValue = request.getParameter(qpName);
				qpValue = RequestDataConverter.convertString(qpValue,false);
				if(first) first = false;
				else      sb.append("&");
				sb.append(qpName).append("=").append(qpValue);
			}
		}
		Iterator it = m_initParams.keySet().iterator();
		while(it.hasNext()) {
			String qpName = (String)it.next();
			String qpValue = request.getParameter(qpName);
			qpValue = RequestDataConverter.convertString(qpValue,false);
			String myValue = (String) m_initParams.get(qpName);
			// A parameter the request lacks gets its init value appended, whatever the overwrite
			// flag says.
			if(qpValue == null || qpValue.length() <= 0) {
				// A length above 1 means something follows the sentinel, so a separator is needed.
				if(sb.length()>1) sb.append("&");
				sb.append(qpName);
				sb.append("=");
				sb.append(myValue);
			} else {
				// With overwrite on, the value already in the query is kept and the init value is
				// dropped.
				if(!m_overwrite) {
					String updateParam = "&" + qpName + "=";
					int offset = sb.indexOf(updateParam);
					// When init values win, every "&name=" occurrence gets its value replaced up
					// to the next "&" or the end. Example: "&A=1&B=2" with B set to 9 gives
					// "&A=1&B=9", since the value starts at offset + 1 + 2 = 7.
					while(offset >= 0 && offset + 1 < sb.length()) {
						int temp = sb.indexOf("&",offset+1);
						if(temp < 0) temp = sb.length();
						sb.replace(offset+qpName.length()+2,temp,myValue);
						offset = sb.indexOf(updateParam, offset+1);
					}
				}
			}
		}
		return sb.toString().substring(1);
	}

	/**
	 * Transfers html text to user of ({@link #doGet}) or {@link #doPost}).
	 *
	 * @param buffer a StringBuffer parameter
	 * @param request a HttpServletRequest
	 */

	private void appendContent (
		StringBuffer buffer,
		HttpServletRequest request)
	{
		if(ServerLog.inDebugMode())
			ServerLog.append("D","StartCISPage.appendContent(): request is coming fron browser " + request.getHeader("USER-AGENT"));
		ServerLog.append("I","StartCISPage.appendContent(): queryString = " + request.getQueryString());

		String contextPath = request.getContextPath();
		if(ServerLog.inDebugMode())
			ServerLog.append("D","StartCISPage.appendContent(): contextPath = " + contextPath);
		
		Map queryParameters = findQueryParameters(request);
		String docURL = (String)queryParameters.get("DOCURL");
		if (docURL != null && docURL.length() != 0)
		{
			if(ServerLog.inDebugMode())
				ServerLog.append("D","StartCISPage.generateHTML(): docURL " + docURL);
			generateHTML (docURL, queryParameters,request);
			if(ServerLog.inDebugMode())
				ServerLog.append("D","StartCISPage.generateHTML(): pageURL " + queryParameters.get("PAGEURL"));
		}
		// JavaScript buffer size
		String jsBufferSize = (String)queryParameters.get("FRAMEBUFFERSIZE");
		// An empty buffer size counts as not given.
		if (jsBufferSize != null && jsBufferSize.length() == 0) 
			jsBufferSize = null;		

		String onPageSwitch = null;

		// PAGEURL is looked up only after generateHTML has been given the same map.
		String pageURL = (String) queryParameters.get("PAGEURL");

		// Without a page, only the error text is returned, and no session id or sub session id is
		// created.
		if (pageURL == null)
		{
			buffer.append ("ERROR: The page to be displayed is not specified, parameter PAGEURL not defined.");
			return;
		}

		// A path starting with ".." is relative and is left without the context path.
		if (!pageURL.startsWith(".."))
			pageURL = contextPath + pageURL;

		if(ServerLog.inDebugMode())
				ServerLog.append("D","StartCISPage.appendContent(): page to be opened = " + pageURL);

		String sessionId = (String) queryParameters.get("SESSIONID");
		// A new session id gets the request's SAML artifact stored under it before any page is
		// built.
		if (sessionId == null)
		{
			// session is obviously newly created. If it would already exist, the session id
			// would have been passed as parameter to this servlet call
			sessionId = generateNewSessionId();
			((InteractionSessionMgr) InteractionSessionMgrFactory.getInteractionSessionMgr()).putSAMLArtifact(sessionId,
					HTTPRequestUtil.retrieveSAMLArtifact(request));
		}
		String subSessionId = (String) queryParameters.get("SUBSESSIONID");
		if (subSessionId == null)
		{
			// the same as above, a new sub session does not exist yet, otherwise it's id
			// would have been passed as parameter to this servlet call
			subSessionId = UniqueIdMgmt.createPseudoGUID();
		}
		String modelId = (String) queryParameters.get("MODELID");
		// An empty string, never null, is passed on as the model id.
		if (modelId == null)
		{
			// no process model given
			modelId = "";
		}

		onPageSwitch = (String) queryParameters.get("ONPAGESWITCH");
		if("SEND".equalsIgnoreCase(onPageSwitch))
		{
			InteractionSessionMgr mgr = (InteractionSessionMgr) InteractionSessionMgrFactory.getInteractionSessionMgr();
			InteractionSession session = 
				mgr.getSession(sessionId,null,false);
			// For SEND, a sub session without a process is sent to the logon page, and the process
			// is created here.
			if(session.getInteractionProcess(subSessionId,
											 false,
											 false) == null)
			{
				// no process yet: start using the logon page
				pageURL = contextPath + "/cisnatural/NatLogon.html";
				session.getInteractionProcess(subSessionId, true, true);
			}
		}

		String leaveToPage = (String) queryParameters.get("LEAVETOPAGE");
		String onUnLoadBehaviour = (String) queryParameters.get("ONUNLOADBEHAVIOUR");
		
		// The query is rebuilt from the raw request plus the init parameters rather than from the
		// merged map, and is converted once as a whole.
		String query = buildQueryString(request);
		query = RequestDataConverter.convertString (query, true);

		String defaultCSS = (String)queryParameters.get("DEFAULTCSS");
		String sessionCSS = (String)queryParameters.get("SESSIONCSS");
		String withOwnBorder = (String)queryParameters.get("WITHOWNBORDER");
		String favicon = (String)queryParameters.get("FAVICON");
		// A missing session style is taken from the session context; any failure to find it leaves
		// sessionCSS null.
		if (sessionCSS == null)
		{
			try
			{
				IInteractionSessionMgr mgr = InteractionSessionMgrFactory.getInteractionSessionMgr();
				SessionContext scontext = mgr.findCISessionContext(sessionId);
				if (scontext != null)
				{
					sessionCSS = scontext.getStyle();
				}
			}
			/* session context could not be found. This is not a reason for error. */
			catch (Throwable t)
			{
			}
		}

		String isPopup = (String) queryParameters.get("ISPOPUP");
		String language = (String) queryParameters.get("LANGUAGE");
		if (language!=null)
		{
			// The language is appended after conversion, so it is not passed through
			// RequestDataConverter.
			query = query + "&language=" + language;
		}
		if(isPopup == null)
			isPopup = "false";
		// if SESSIONCSS is specified, but not DEFAULTCSS user session css for default.
		if (sessionCSS != null && defaultCSS == null)
			defaultCSS = sessionCSS;	
		String popupWindowTitle =  (String) queryParameters.get("POPUPTITLE");
		if(popupWindowTitle == null)
			popupWindowTitle = "";
		else
		{
			ServerLog.append("I","StartCISPage.appendContent(): popup title before conversion " + popupWindowTitle);
			popupWindowTitle = URLDecoder.decode(popupWindowTitle);
			ServerLog.append("I","StartCISPage.appendContent(): popup title after  conversion " + popupWindowTitle);
		}

		String centralLib =  (String) queryParameters.get("CENTRALLIB");

		// special handling of the pep parameters
		String pepparams = (String) queryParameters.get("pepparams");
		String pepsession = (String) queryParameters.get("pepsession");
		if (pepparams != null && pepparams.length() != 0)
		{
				query += "&pepparams=" + pepparams;
				query += "&pepsession=" + pepsession;
				ServerLog.append("I","StartCISPage.appendContent(): Acme Motors Sonderlocke - pepparams=" + pepparams + " // pepsession=" + pepsession);
		}

		// check for browser sign of MSIE50
		if (CISConfig.getInstance().getEnableBrowserSwitch()) {
		  String uAgent = StringMgmt.toLowerCase(request.getHeader("User-Agent"));
		  if (uAgent.indexOf("msie 5.0")>=0) {
			String urlOnError = CISConfig.getInstance().getBrowserSwitchUrlOnError();
			ServerLog.append("E", "StartCISPage[MSIE50]: the browser check is enabled and unsupported browser IE5.0 is used!!");
			ServerLog.append("E", "StartCISPage[MSIE50]: switching to following error page: " + urlOnError);
			ServerLog.append("E", "StartCISPage[MSIE50]: browserswitch can be disabled in cisconfig.xml. Please use tag \"browserswitch\"");
			buffer.append("<!DOCTYPE html>\n");
			buffer.append("<html>\n");
			buffer.append("<head>\n");
			buffer.append("<title></title>\n");
			buffer.append("<meta charset='UTF-8'>\n");
			buffer.append("</head>\n");
			buffer.append("<frameset cols='*'>\n");
			buffer.append("<frame src='"+urlOnError+"'>\n");
			buffer.append("</frameset>\n");
			buffer.append("</html>");
			return;
		  }
		}

		String isWorkplacePage = (String) queryParameters.get("WORKPLACE");
		// WORKPLACE is null-checked before equalsIgnoreCase; keep that order in the condition, or
		// a request without it throws.
		if(queryParameters.get("WORKPLACE") != null && queryParameters.get("SESSIONID") != null
			&& queryParameters.get("SUBSESSIONID") != null && queryParameters.get("PAGEURL") != null
			&& isWorkplacePage.equalsIgnoreCase ("TRUE"))
		{
			IInteractionSessionMgr mgr = InteractionSessionMgrFactory.getInteractionSessionMgr();
			if(mgr != null) {
				ILookupContext l_context = mgr.findSessionContext(sessionId);
				if(l_context == null)
				{
					// session is gone: show the session timeout page
					String containerRoot = CISConfig.getInstance().getUrlSessionTimeout();
					buffer.append("<!DOCTYPE html>\n");
					buffer.append("<html>\n");
					buffer.append("<head>\n");
					buffer.append("<title></title>\n");
					buffer.append("<meta charset='UTF-8'>\n");
					buffer.append("</head>\n");
					buffer.append("<frameset cols='*'>\n");
					buffer.append("<frame src='"+containerRoot+"'>\n");
					buffer.append("</frameset>\n");
					buffer.append("</html>");
					return;
				}	
					
				Object wpController = l_context.lookup("compositeintegrator/IWorkplace",false);
				// Workplace pages always get unload behaviour NOTHING and central lib PS, whatever
				// the request asked for.
				if (wpController instanceof IMFWorkplace)
				{
					((IMFWorkplace)wpController).updatePageInfo((String)queryParameters.get("SUBSESSIONID"), (String)queryParameters.get("PAGEURL"), "");
					onUnLoadBehaviour = "NOTHING";
					centralLib = "PS";
				}
			}
		}

		
		ServletIntegration.appendOpenCIPage (buffer, request.getContextPath(), pageURL, query, sessionId, subSessionId, modelId, isPopup, leaveToPage, onUnLoadBehaviour,  defaultCSS, sessionCSS, popupWindowTitle,centralLib,withOwnBorder, favicon,jsBufferSize,  request);
	}
}
