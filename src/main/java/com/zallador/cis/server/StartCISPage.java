package com.zallador.cis.server;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.server.util.WebResourceReader;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;
import com.zallador.cis.workplace.IMFWorkplace;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>StartCISPage</code> servlet generates the HTML page which <br>
 * opens the first page of the user interface. <br>
 * <br>
 * <code>StartCISPage</code> servlet is called via web browser. <br>
 */
public class StartCISPage extends HttpServlet {
    
    /**
     * Shared by all instances of this servlet. It numbers the generated ids CASA1, CASA2 and so
     * on.
     */
    private static int s_sessionIdCounter = 0;
    
    /**
     * Default constructor.
     */
    public StartCISPage() {        
    }
    
    // onUnloadBehaviour   
    /**
     * Specifies whether to close the popup when the page containing popup is closed.
     */
    public static final String ULB_POPUPCLOSED = "POPUPCLOSED";
    
    /**
     * The current application and associated session are closed.
     */
    public static final String ULB_REMOVESESSION = "REMOVESESSION";
    
    /**
     * Default. Nothing is done.
     */
    public static final String ULB_NOTHING = "NOTHING";
    
    // centralLib
    /**
     * Open  all subpages in the parent of the parent window.
     */
    public static final String LIB_PARENTPARENT = "PP";
    
    /**
     * Open the page in the the parent of the subframe.
     */
    public static final String LIB_PARENTSUBFRAME = "PS";
    
    /**
     * Open the page in a popup window.
     */
    public static final String LIB_POPUP = "POP";
    
    // Parameters
    /**
     * Specifies the first page of the application.
     */
    public static final String PAR_PAGEURL = "PAGEURL";

    /**
     * ID of the session in which this requests runs.
     */
    public static final String PAR_SESSIONID = "SESSIONID";

    /**
     * ID within the session.
     */
    public static final String PAR_SUBSESSIONID = "SUBSESSIONID";

    /**
     * the new subsession should have this model id
     */
    public static final String PAR_MODELID = "MODELID";
                       
    /**
     * Behaviour when closing the page.
     */
    public static final String PAR_ONUNLOADBEHAVIOUR = "ONUNLOADBEHAVIOUR";

    /**
     * Page to leave to.
     */
    public static final String PAR_LEAVETOPAGE = "LEAVETOPAGE";
    
    /**
     * URL of the default style sheet file.
     */
    public static final String PAR_DEFAULTCSS = "DEFAULTCSS";
    
    /**
     * URL of the session style sheet file.
     */
    public static final String PAR_SESSIONCSS = "SESSIONCSS";
    
    /**
     * If the page should be displayed in a popup.
     */
    public static final String PAR_ISPOPUP = "ISPOPUP";
    
    /**
     * Language of the page.
     */
    public static final String PAR_LANGUAGE = "LANGUAGE";    
    
    /**
     * Title for a popup window.
     */
    public static final String PAR_POPUPTITLE = "POPUPTITLE";
    
    /**
     * Where to display the page.
     */
    public static final String PAR_CENTRALLIB = "CENTRALLIB";
    
    /**
     * Frame buffer for this session.
     */    
    public static final String PAR_FRAMEBUFFERSIZE = "FRAMEBUFFERSIZE";    
    
    /**
     * If set to true, a new session gets the id prefix NUPP and its own class loader.
     */
    public static final String PAR_NATUPPERCASE = "NATUPPERCASE";
    
    /**
     * ClientId that is used by the DebugServer to identify this client
     */
    public static final String PAR_DEBUGCLIENTID = "DEBUGCLIENTID";    
    
    /**
     * Hostname of the DebugServer
     */
    public static final String PAR_DEBUGHOST = "DEBUGHOST";
 
    /**
     * Portnumber of the DebugServer
     */
    public static final String PAR_DEBUGPORT = "DEBUGPORT";  
    
    /**
     * Enable own border for the CISTableCell
     */
    public static final String PAR_WITHOWNBORDER = "WITHOWNBORDER";      
    
    /**
     * Icon of the page
     */
    public static final String PAR_FAVICON = "FAVICON";      
    
    /**
     * Generate page from document if DOCURL is specified
     */
    public static final String PAR_DOCURL = "DOCURL";
    
    /**
     * Initialize the servlet
     * @param aConfig is the ServletConfig
     */
    public void init(ServletConfig aConfig) {           
    }
    
    /**
     * Clean up resources 
     */
    public void destroy() {
    }
    
    /**
     * Called from the server via HTTP to generate the static HTML file frame 
     * structure.
     * @param aRequest is the HttpServletRequest
     * @param aResponse is the HttpServletResponse
     * @exception IOException if an input or output error occurred
     * @exception ServletException if <code>doPost(HttpServletRequest,
     *     HttpServletResponse)</code> method was called and an input or 
     *     output error is detected when the servlet handles the request
     */
    public void doGet( HttpServletRequest aRequest, HttpServletResponse aResponse)
       throws java.io.IOException, javax.servlet.ServletException {
               
        // begin of startCISPage servlet processing
        ServerLog.append("I", "StartCISPage.doGet(): start");
       
        // set contenttype (get writer, etc. should be done after this)
        aResponse.setContentType("text/html; charset=UTF-8");

        // prevent the browser from caching a referenced page
        aResponse.setHeader("pragma","no-cache");
        
        // The context path is recorded on every request, before the page is built.
        Params.setWebAppContextPath(aRequest.getContextPath());
        
        // get print writer from response
        PrintWriter writer = aResponse.getWriter();
               
        // generate HTML page
        StringBuffer sb = new StringBuffer();
        // The page is built completely before anything is written, so it is printed in one go and
        // the same text can be logged in debug mode.
        appendContent( sb, aRequest);
       
        // write page
        writer.print(sb.toString());
       
        // close writer because not needed anymore
        writer.close();
                
        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", sb.toString());
        }
        
        // end of StartCISPage servlet processing
        ServerLog.append("I", "StartCISPage.doGet(): finished");       
    }
    
    /**
     * Called from the server via HTTP to generate the static HTML file frame 
     * structure.
     * @param aRequest is the HttpServletRequest
     * @param aResponse is the HttpServletResponse
     * @exception IOException if an input or output error occurred
     * @exception ServletException if <code>doPost(HttpServletRequest,
     *     HttpServletResponse)</code> method was called and an input or 
     *     output error is detected when the servlet handles the request
     */
    public void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse)
       throws ServletException, IOException {
               
        try {
            // A StartCISPageIOException from the GET handling is dropped here, and the POST ends
            // with whatever was written so far.
            doGet(aRequest, aResponse);
        }
        catch ( StartCISPageIOException ex) {
        }        
    }
    
    /**
     * Generate HTML
     * @param aSb is the StringBuffer that contains the generated HTML
     * @param aRequest is the HttpServletRequest
     */
    private void appendContent( StringBuffer aSb, HttpServletRequest aRequest) {
        
        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", "StartCISPage.appendContent(): request is coming fron browser " +
                   aRequest.getHeader("USER-AGENT"));
        }
        
        // Only GET query strings are logged here. POST parameters are logged once they have been
        // collected below.
        if (aRequest.getMethod().equalsIgnoreCase("GET")) {
            ServerLog.append("I", "StartCISPage.appendContent(): queryString = " + aRequest.getQueryString());        
        }
        
        String contextPath = aRequest.getContextPath();

        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", "StartCISPage.appendContent(): contextPath = " + contextPath);
        }

        // get parameters
        Map params = findQueryParameters( aRequest);

        // get document url and generate HTML
        String docURL = (String) params.get(PAR_DOCURL);
        if (docURL != null && docURL.length() != 0) {
        	if (ServerLog.inDebugMode()) {
                ServerLog.append("D", "StartCISPage.generateHTML(): docURL " + docURL);
            }
            
        	// This call can set PAGEURL, and SESSIONID when none was given, in params. It
        	// therefore has to run before those values are read below.
        	generateHTML(docURL, params, aRequest);
        	
        	if (ServerLog.inDebugMode()) {
                ServerLog.append("D", "StartCISPage.generateHTML(): pageURL " + params.get(PAR_PAGEURL));
            }
        }
        
        String framebuffersize = (String) params.get(PAR_FRAMEBUFFERSIZE);
        // An empty value counts as not set, for this and for NATUPPERCASE.
        if (framebuffersize!=null && framebuffersize.length()==0) framebuffersize = null;
        
        String natUpperCase = (String) params.get(PAR_NATUPPERCASE);
        if (natUpperCase!=null && natUpperCase.length()==0) natUpperCase = null;
        
        
        // get page that has to be displayed
        String pageToBeDisplayed = (String) params.get(PAR_PAGEURL);
        
        // Only a missing PAGEURL stops here. An empty value goes on and gets the context path
        // prepended.
        if (pageToBeDisplayed == null) {
            aSb.append("ERROR: The page to be displayed is not specified, parameter " + PAR_PAGEURL + " not defined.");
            return;
        }
        
        // Paths starting with ".." are kept as they are. Others are taken as relative to the
        // context root, e.g. "/app/p.html" with context "/cis" gives "/cis/app/p.html".
        if (!pageToBeDisplayed.startsWith("..")) {
            // prepend contextPath to the page 
            pageToBeDisplayed = contextPath + pageToBeDisplayed;
        }
        
        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", "StartCISPage.appendContent(): page to be opened = " + pageToBeDisplayed);
        }
        

        // get sessionId or create new one
        String sessionId = (String) params.get(PAR_SESSIONID);
        // A new session is created only when no SESSIONID was given or set from DOCURL. The SAML
        // artifact is bound to the new id.
        if (sessionId == null) {
            sessionId = generateNewSessionId(natUpperCase);
            
            InteractionSessionMgr sessionMgr = (InteractionSessionMgr) InteractionSessionMgrFactory.getInteractionSessionMgr();
            
            // Only "true", in any case, gives the session its own class loader. This matches the
            // NUPP prefix chosen in generateNewSessionId.
            if (natUpperCase!=null && "true".equalsIgnoreCase(natUpperCase)) {
                sessionMgr.createNewClassLoader();
            }
            
            // pass the SAML artifact of the request to the session
            String SAMLArtifact = HTTPRequestUtil.retrieveSAMLArtifact(aRequest);            
            sessionMgr.putSAMLArtifact(sessionId, SAMLArtifact);
        }
        
        // get subSessionId or create new one
        String subSessionId = (String) params.get(PAR_SUBSESSIONID);
        if (subSessionId == null)  {
           // Without SUBSESSIONID every call gets a fresh subsession.
           subSessionId = UniqueIdMgmt.createPseudoGUID();
        }
        
        // get modelId
        String modelId = (String) params.get( PAR_MODELID);
        // The model id is passed on as an empty string, never as null.
        if( modelId==null) modelId = "";

        // If ONPAGESWITCH=SEND, make sure that the interaction process exists.
        if ( ("SEND").equalsIgnoreCase( (String) params.get("ONPAGESWITCH") )) {
          InteractionSessionMgr im1 = (InteractionSessionMgr) InteractionSessionMgrFactory.getInteractionSessionMgr();
          InteractionSession session1 = im1.getSession(sessionId,null,false);
          if( session1.getInteractionProcess( subSessionId, false, false)==null) {
             // logon has not been called so far, set this page as NatLogon.html
             // and add the interaction process
             pageToBeDisplayed = contextPath + "/cisnatural/NatLogon.html";
             session1.getInteractionProcess( subSessionId, true, true);
          }
       }

        String leaveToPage = (String) params.get(PAR_LEAVETOPAGE);
        String onUnloadBehaviour = (String) params.get(PAR_ONUNLOADBEHAVIOUR);
        
        // collect the request parameters which are passed on to the page
        String requestParams = "";
        // For POST the parameters are rebuilt as "a=1&b=2" in the order of getParameterNames().
        // For GET the raw query string is taken.
        if (aRequest.getMethod().equalsIgnoreCase("POST")) {
            Enumeration coll = aRequest.getParameterNames();
            while (coll.hasMoreElements()) {
                String parametername = (String) coll.nextElement();
                String parametervalue = RequestDataConverter.convertString(aRequest.getParameter(parametername), false);
                if (requestParams.length() > 0) {
                    requestParams = requestParams + "&";
                }
                requestParams = requestParams + parametername + "=" + parametervalue;
            }
            ServerLog.append("I", "StartCISPage.appendContent(): HTTP Post parameters = " + requestParams);
        } else {
            requestParams = aRequest.getQueryString();
        }
        String queryString = RequestDataConverter.convertString(requestParams, true);
        
        String defaultCSS = (String) params.get(PAR_DEFAULTCSS);
        String sessionCSS = (String) params.get(PAR_SESSIONCSS);
        String withOwnBorder = (String) params.get(PAR_WITHOWNBORDER);
        String favIcon = (String) params.get(PAR_FAVICON);
        // Only when SESSIONCSS is not given. Any failure of the lookup is ignored, and the page
        // then opens without a session style.
        if (sessionCSS == null) {
            // take the style of an already existing session
            try {
                SessionContext context = InteractionSessionMgrFactory.getInteractionSessionMgr().findCISessionContext(sessionId);
                if (context != null) {
                    sessionCSS = context.getStyle();
                }
            } catch (Throwable ex) {
            }
        }
        
        String isPopup = (String) params.get(PAR_ISPOPUP);
        String language = (String) params.get(PAR_LANGUAGE);
        if (language != null) {
            // The language reaches the opened page only through its query string.
            queryString = queryString + "&language=" + language;
        }
        if (isPopup == null) isPopup = "false";
        // The session style also serves as default style when DEFAULTCSS is absent.
        if (sessionCSS != null && defaultCSS == null) defaultCSS = sessionCSS;
        
        String popupTitleParam = (String) params.get(PAR_POPUPTITLE);
        String popupTitle;
        if (popupTitleParam == null) {
            popupTitle = "";
        } else {
            ServerLog.append("I", "StartCISPage.appendContent(): popup title before conversion " + popupTitleParam);
            // The value is URL-decoded once more with the platform default encoding, e.g.
            // "My%20Title" or "My+Title" gives "My Title".
            popupTitle = URLDecoder.decode(popupTitleParam);
            ServerLog.append("I", "StartCISPage.appendContent(): popup title after  conversion " + popupTitle);
        }
        
        String centralLib = (String) params.get(PAR_CENTRALLIB);
        String pepParams = (String) params.get("pepparams");
        String pepSession = (String) params.get("pepsession");
        // pepparams and pepsession are added to the query string only when pepparams is not empty.
        if (pepParams != null && pepParams.length() != 0) {
            queryString = queryString + "&pepparams=" + pepParams + "&pepsession=" + pepSession;
            ServerLog.append("I", "StartCISPage.appendContent(): Northwind Motors Sonderlocke - pepparams=" + pepParams
                    + " // pepsession=" + pepSession);
        }
        
        // unsupported browser IE5.0: switch to the configured error page
        if (CISConfig.getInstance().getEnableBrowserSwitch()
                && StringMgmt.toLowerCase(aRequest.getHeader("User-Agent")).indexOf("msie 5.0") >= 0) {
            // Reached only when the browser switch is enabled and the User-Agent contains "msie
            // 5.0" in any case. The page becomes one frame showing the configured error page, and
            // nothing below runs.
            String browserSwitchUrlOnError = CISConfig.getInstance().getBrowserSwitchUrlOnError();
            ServerLog.append("E", "StartCISPage[MSIE50]: the browser check is enabled and unsupported browser IE5.0 is used!!");
            ServerLog.append("E", "StartCISPage[MSIE50]: switching to following error page: " + browserSwitchUrlOnError);
            ServerLog.append("E", "StartCISPage[MSIE50]: browserswitch can be disabled in cisconfig.xml. Please use tag \"browserswitch\"");
            aSb.append("<!DOCTYPE html>\n");
            aSb.append("<html>\n");
            aSb.append("<head>\n");
            aSb.append("<title></title>\n");
            aSb.append("<meta charset='UTF-8'>\n");
            aSb.append("</head>\n");
            aSb.append("<frameset cols='*'>\n");
            aSb.append("<frame src='" + browserSwitchUrlOnError + "'>\n");
            aSb.append("</frameset>\n");
            aSb.append("</html>");
            return;
        }
        
        // page opened inside a workplace
        if (params.get("WORKPLACE") != null && params.get(PAR_SESSIONID) != null && params.get(PAR_SUBSESSIONID) != null
                && params.get(PAR_PAGEURL) != null && ((String) params.get("WORKPLACE")).equalsIgnoreCase("TRUE")) {
            // Reached only with WORKPLACE=TRUE, in any case, and with SESSIONID, SUBSESSIONID and
            // PAGEURL all present in params.
            IInteractionSessionMgr workplaceSessionMgr = InteractionSessionMgrFactory.getInteractionSessionMgr();
            if (workplaceSessionMgr != null) {
                ILookupContext context = workplaceSessionMgr.findSessionContext(sessionId);
                // An unknown session id gives the timeout page instead of creating a session.
                if (context == null) {
                    // session does not exist anymore: switch to the session timeout page
                    String urlSessionTimeout = CISConfig.getInstance().getUrlSessionTimeout();
                    aSb.append("<!DOCTYPE html>\n");
                    aSb.append("<html>\n");
                    aSb.append("<head>\n");
                    aSb.append("<title></title>\n");
                    aSb.append("<meta charset='UTF-8'>\n");
                    aSb.append("</head>\n");
                    aSb.append("<frameset cols='*'>\n");
                    aSb.append("<frame src='" + urlSessionTimeout + "'>\n");
                    aSb.append("</frameset>\n");
                    aSb.append("</html>");
                    return;
                }
                String workplaceModelId = (String) params.get(PAR_MODELID);
                // With a model id the page opens in the parent's parent, and closing it leaves the
                // session in place.
                if (workplaceModelId != null) {
                    onUnloadBehaviour = ULB_NOTHING;
                    centralLib = LIB_PARENTPARENT;
                }
                ServerLog.append("D", "StartCISPage: MODELID/ULB=" + workplaceModelId + " " + onUnloadBehaviour);
                Object workplace = context.lookup("compositeintegrator/IWorkplace", false);
                // An IMFWorkplace overrides the choice above and places the page in the parent of
                // the subframe. The page info is recorded with PAGEURL from params, without the
                // context path prepended above.
                if (workplace != null && workplace instanceof IMFWorkplace) {
                    ((IMFWorkplace) workplace).updatePageInfo(subSessionId, (String) params.get(PAR_PAGEURL), "");
                    onUnloadBehaviour = ULB_NOTHING;
                    centralLib = LIB_PARENTSUBFRAME;
                }
            }
        }
        
        // Every value here may be null except sessionId, subSessionId, modelId, isPopup and
        // popupTitle.
        ServletIntegration.appendOpenCIPage(aSb, aRequest.getContextPath(), pageToBeDisplayed, queryString, sessionId,
                subSessionId, modelId, isPopup, leaveToPage, onUnloadBehaviour, defaultCSS, sessionCSS, popupTitle,
                centralLib, withOwnBorder, favIcon, framebuffersize, aRequest);
    }
    
    /**
     * Collect the converted request parameters.
     * @param aRequest is the HttpServletRequest
     */
    protected Map<String, String> findQueryParameters( HttpServletRequest aRequest) {

        try {

            // getParameter() gives the first value, so for repeated parameters only the first is
            // kept, after conversion.
            HashMap params = new HashMap();        

            Enumeration coll = aRequest.getParameterNames();
            while( coll.hasMoreElements()) {

                String parametername = (String) coll.nextElement();
                String parametervalue = aRequest.getParameter(parametername); 

                parametervalue = RequestDataConverter.convertString(parametervalue, true);
                // create and fill map with found query parameters
                params.put(parametername, parametervalue);
            }
            return params;
        }
        catch ( StartCISPageIOException ex) {
        }
        return null;
    }

    /**
     * Generate a new unique session id.
     */
     
    private synchronized String generateNewSessionId( String aNatUpperCase) {
       
       // With NATUPPERCASE=true the first "CASA" becomes "NUPP", e.g. "CASA12" gives "NUPP12". Ids
       // from a session id manager that lack "CASA" stay unchanged.
       String sessionId = generateNewSessionId();
       
       if (sessionId == null || aNatUpperCase == null)
           return sessionId;

       if ("true".equalsIgnoreCase(aNatUpperCase)) {
           String natSessionId = sessionId.replaceFirst("CASA", "NUPP");
           return natSessionId;
       }
       
       return sessionId;
    }

    protected synchronized String generateNewSessionId() {
        
        String sessionId;
        try {
            ISessionIdManager mgr = SessionIdManagerFactory.getInstance();
            if( mgr==null) {
                // the counter is shared by all StartCISPage servlets, so the class is locked
                synchronized (StartCISPage.class) {
                    s_sessionIdCounter++;
                    // The counter is an int, so the ids run CASA1, CASA2 and so on.
                    sessionId = "CASA" + s_sessionIdCounter + "";
                }
            }
            else {
                // create sessionId via the specified sessionIdManager
                sessionId = mgr.createNewSessionId();
            }
            return sessionId;
        } catch (StartCISPageIOException ex) {
        }
        return null;
    }
    
    protected void generateHTML(String docURL, Map params) {
    	try {
			// Without a request no SAML artifact is bound to a newly created session.
			generateHTML(docURL, params, null);
		} catch(StartCISPageIOException e) {
		}
    }
    
    protected void generateHTML(String docURL, Map params, HttpServletRequest aRequest) {
    	try {
	    	String content = WebResourceReader.readTextFileIntoStringWithLinebreak(docURL);
	    	
	    	// For a missing or blank document, params stay unchanged and the PAGEURL of the
	    	// request is used.
	    	if (content == null || content.trim().length() == 0) {
	    		return;    		
	    	}
	    	
	    	// Every "&nbsp;" in the document becomes "_" before the page is stored.
	    	content = StringMgmt.replaceInString("&nbsp;", "_", content);
	    	
	    	String sessionId = (String) params.get(PAR_SESSIONID);
	    	InteractionSessionMgr sessionMgr = (InteractionSessionMgr) InteractionSessionMgrFactory.getInteractionSessionMgr();
	    	
	    	if (sessionId == null) {
	    		sessionId = generateNewSessionId();
	            // The new id is put into params so that appendContent reuses it instead of
	            // creating a second session.
	            params.put(PAR_SESSIONID, sessionId);
	            
	            if(aRequest!=null) {
	               // pass the SAML artifact of the request to the session
	               String SAMLArtifact = HTTPRequestUtil.retrieveSAMLArtifact(aRequest);            
	               sessionMgr.putSAMLArtifact(sessionId, SAMLArtifact);
	            }
	    	}
	    	
	    	InteractionSession session = sessionMgr.getSession(sessionId, "", true, params);
	    	
	    	// The page id is the session id, "_" and the current milliseconds, e.g. CASA3_
	    	// followed by the time.
	    	String pageId = sessionId + "_" + System.currentTimeMillis();
	    	session.addDynamicPage(content, pageId);
	   	
	    	String pageURL = session.createURLString(pageId);
	    	
	    	// After these replacements the URL holds no "?", "=" or "&". For example, "x?a=1&b=2"
	    	// becomes "x>Q<a>E<1>A<b>E<2".
	    	pageURL = StringMgmt.replaceInString("?", ">Q<", pageURL);
	    	pageURL = StringMgmt.replaceInString("=", ">E<", pageURL);
	    	pageURL = StringMgmt.replaceInString("&", ">A<", pageURL);
	    	
	    	params.put(PAR_PAGEURL, pageURL);
    	} catch(StartCISPageIOException e) {
    	}
    }
}
