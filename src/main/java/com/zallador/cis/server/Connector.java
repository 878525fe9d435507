/*
 * Connects a browser client to the XML processing layer as a servlet: it receives form POSTs and
 * answers with HTML pages that carry the processed XML back. init reads the home and log directory
 * parameters, with fallbacks, and initialises Params, the version and config singletons. It then
 * logs configuration and license text, creates the processor and, if configured, starts PDF
 * services. Each POST reads SESSIONID, PAGEINITPARAM, STAMP and XML, resolves a host string for
 * the session that is cached in m_sessionInfos, and passes the XML to m_xmlProcessor.
 * buildResponse wraps the result, or an error text, in a form the client posts back. destroy
 * releases the singletons and deletes buffer files in the webapp temp directory.
 */
package com.zallador.cis.server;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.print.rtf.RTF2PDFServer;
import com.zallador.cis.server.trace.RecordedRequest;
import com.zallador.cis.server.trace.TraceVMContext;
import com.zallador.cis.server.util.WebResourceReader;
import com.zallador.cis.util.StringMgmt;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/************************************************************/
/**
 * This servlet controls the communication between the client
 * (the interpreter) and the XML manipulation part of CIS.
 ***************************************************************/

@SuppressWarnings("unchecked")
public class Connector extends HttpServlet implements IServerLogConstants
{
    /** Runtime exception caught locally in this servlet. */
    public static class NullPointerException extends RuntimeException {
    }

    //defines the processor of the parsed XML
    IXMLProcessor m_xmlProcessor;
    
    //Write String. This buffer may be used to temporarily store strings
    StringBuffer m_buffer;

    StartApps m_startApps;
    
    //contains session and server/host information
    Hashtable m_sessionInfos = new Hashtable();

    //counts requests to trigger the session time out when no monitoring thread is running
    int m_requestCounter;
    
    //controls whether init has been done
    boolean m_initDone   = false;
    
    //controls whether destroy has been done
    boolean m_destroyDone   = false;

    /** This object refs the servlet's context.
     */
    public static ServletContext s_servletContext;
    
    /*******************************************
    *  Initializes the servlet */
    public void init(ServletConfig servletConfig)
    {
        // Stored statically before the try block, so the context is set even when a later
        // initialisation step throws.
        s_servletContext = servletConfig.getServletContext();
        
        try
        {
            // This must run first: GenericServlet keeps the config here, and getServletContext()
            // in connectToXMLProcessor depends on it.
            super.init(servletConfig);

            ConnectorAbstraction.setServletConfig(servletConfig);

            String cisHome;
            // A null or blank cis.home falls back to casabac.home; that fallback may itself be
            // null, and it is passed to Params.init unchanged.
            cisHome = servletConfig.getInitParameter("cis.home");
            //fallback parameter casabac.home
            if( (cisHome==null) || (cisHome.trim().length()==0))    cisHome = servletConfig.getInitParameter("casabac.home");

            String cisLog;
            // Same fallback rule as the home directory: a null or blank cis.log is replaced by
            // casabac.log, which may also be null.
            cisLog = servletConfig.getInitParameter("cis.log");
            //fallback parameter casabac.log
            if( (cisLog==null) || (cisLog.trim().length()==0))    cisLog = servletConfig.getInitParameter("casabac.log");

            // Params and the two singletons are set up before any logging line below, since those
            // lines call CISConfig.getInstance() and read the Params directory names.
            com.zallador.cis.server.Params.init(cisHome, cisLog, servletConfig);
            com.zallador.cis.server.CISVersion.initSingleton();
            com.zallador.cis.server.CISConfig.initSingleton();

            //just log something on the server
            ServerLog.append("I", "Connector: ==============================================================");
            ServerLog.append("I", "Connector: Configuration:");

            ServerLog.append("I", "Connector: StartMonitoringThread = " + CISConfig.getInstance().getStartMonitoringThread() );
            ServerLog.append("I", "Connector: RequestClientHost     = " + CISConfig.getInstance().getRequestClientHost() );

            ServerLog.append("I", "Connector: cis.home = " + com.zallador.cis.server.Params.getCISDirectoryName() );
            ServerLog.append("I", "Connector: cis.log = " + com.zallador.cis.server.Params.getLogDirectoryName() );
            ServerLog.append("I", "Connector: ==============================================================");
            ServerLog.append("I", "Connector: WebApp temporary directory = " + com.zallador.cis.server.Params.getWebappTempDirectoryName());
            ServerLog.append("I", "Connector: ==============================================================");

            // The writer wraps an in-memory stream only so the JVM's default charset can be asked
            // for; nothing is written to it.
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            OutputStreamWriter outOp = new OutputStreamWriter(o);
            String msg = "System's default text encoding is " + outOp.getEncoding(); 
            ServerLog.append("I", "Connector: " + msg);
            String msg2 = "text encoding used by CISis " + CISConfig.getInstance().getTextEncoding();
            ServerLog.append("I", "Connector: " + msg2);
            
            // The comparison ignores case, so "utf-8" passes; any other configured encoding adds
            // three warning lines to the log.
            if( !CISConfig.getInstance().getTextEncoding().equalsIgnoreCase("UTF-8"))
            {
                ServerLog.append("I", "Connector: WARNING: System is not using UTF-8 encoding");
                ServerLog.append("I", "Connector: WARNING: CISpages containing characeters > 127 will not be correctly displayed");
                ServerLog.append("I", "Connector: WARNING: Have a look into Installation & Configuration Guide, chapter 'Unicode Support'");
            }
            ServerLog.append("I", "Connector: ==============================================================");

            // Creates the processor at startup so the first POST finds it ready. On failure it
            // throws an Error, which the catch(Exception) at the end of init does not handle, so
            // the Error leaves init.
            connectToXMLProcessor();
            
                // A configured startup text replaces the banner; without one the banner is
                // printed, and the log location line depends on whether the monitoring thread is
                // enabled.
                if(CISConfig.getInstance().getStartupSystemOut() == null)
                {
                    System.out.println("");
                    System.out.println("");
                    System.out.println("======================================================================");
                    System.out.println("");
                    System.out.println("    SSS        AAA    GGGG        CCC  I   SSS");
                    System.out.println("   S          A  A   G    G     C      I  S");
                    System.out.println("   S         A   A  G           C      I  S");
                    System.out.println("    SSS     A    A  G           C      I   SSS");
                    System.out.println("       S   A AAA A  G   GGGG    C      I      S");
                    System.out.println("       S  A      A   G    G     C      I      S");
                    System.out.println("   SSS   A       A    GGGG       CCC   I   SSS");
                    System.out.println("");
                    System.out.print("... is started.");
                    if(CISConfig.getInstance().getStartMonitoringThread())
                        System.out.println(" Logfile: " + com.zallador.cis.server.Params.getLogDirectoryName() + "/serverLog_YYYYMMDD.log");
                    else
                        System.out.println(" Logging is done via the servlet context's logging.");
                    System.out.println("======================================================================");
                }
                else
                {
                    System.out.println(CISConfig.getInstance().getStartupSystemOut());
                }
            
            String fileName = null;
            //add output of the license to the server log if available
            try {
                // Only the first xml file name found under /cis/licensekey/ is used and recorded
                // in CISCommunity.FN_LIC. Its lines starting with // are left out of the log.
                String file[] = WebResourceReader.getFileNamesOfPath( "/cis/licensekey/", "xml");
                if( file.length>0 ) {
                    CISCommunity.FN_LIC = file[0];
                    String lines[] = WebResourceReader.readTextFileIntoStrings( "/cis/licensekey/" + CISCommunity.FN_LIC, false);
                    if( (lines!=null) && lines.length!=0) {
                        ServerLog.append("I", "Connector: ==============================================================");
                        ServerLog.append("I", "Connector: LICENSE INFORMATION");
                        ServerLog.append("I", "Connector: ");
                        for( int i=0; i<lines.length; ++i ) {
                            if( lines[i].startsWith("//")==false )
                                ServerLog.append("I", "Connector: " + lines[i]);
                        }
                        ServerLog.append("I", "Connector: ==============================================================");
                    }
                }
            } catch( Throwable th) {
                //nop
            }
            
            //if instructed to be PDFServer, start it up
            if( CISConfig.getInstance().getIsRTF2PDFServer() ) {
                ServerLog.append("I", "Connector.init: starting pdf services");
                try {
                    // Called with a null argument array; any Throwable is logged and init goes on.
                    RTF2PDFServer.main( null );
                } catch (Throwable th) {
                    ServerLog.appendException(th);
                }
            }
        }
        catch(Exception e)
        {
            // An Exception from any step above is logged and swallowed. The steps after the
            // failing one are skipped, yet the container still sees init as completed.
            ServerLog.appendException(e);
        }
    }

    /*******************************************
    *  Releases the singletons and removes the buffer files */
    public void destroy()
    {
        //catches RuntimeException and Error
        try {
            // Runs in this order: version and config singletons, then the session manager, whose
            // static reference is cleared. A RuntimeException or Error at any step silently skips
            // the later ones, including buffer file removal.
            CISVersion.destroy();
            CISConfig.destroy();
            InteractionSessionMgr.s_singleton.destroy();        
            InteractionSessionMgr.s_singleton = null;

            //we have to remove the system buffers!!!
            removeSystemBufferFiles();
        } catch( RuntimeException rex ) {
            //no log of this error
        } catch( java.lang.Error rerr ) {
            //no log of this error
        }
    }
    
    /**
     * Deletes every file in the webapp temp directory whose name ends with systembuffer or
     * sessionbuffer. A failure on one file is logged and the loop moves on to the next.
     */
    public void removeSystemBufferFiles()
    {
        String directory = com.zallador.cis.server.Params.getWebappTempDirectoryName();
        String fileNames[] = FileManager.getFileNamesOfDiretory( directory, null);
        for( int i=0; i<fileNames.length; ++i ) {
            try {
                if( fileNames[i].endsWith("systembuffer") || fileNames[i].endsWith("sessionbuffer")) {
                    FileManager.removeFile(directory + "/" + fileNames[i]);
                }
            } catch( Throwable th ) {
                ServerLog.append("E", "SessionBuffer.reactOnCloseSession(): Could not remove file " + fileNames[i] + ". Reason: " + th.toString());
            }
        }
    }
    
    /*******************************************
    *  The service for the incoming GET request */
    public void doGet(HttpServletRequest httpReq,  HttpServletResponse httpResp) throws java.io.IOException, ServletException
    {
        try
        {
            // GET is logged as an error and answered with a small page whose script sets the
            // window status text; no session processing happens.
            ServerLog.append("E", "??????????>");
            ServerLog.append("E", "Connector.doGet() ==> Should normally not be called!");
            String queryString = httpReq.getQueryString();
            ServerLog.append("E", "Connector.doGet() Query String = " + queryString);
            httpResp.setContentType("text/html");
            java.io.PrintWriter out = httpResp.getWriter();
            out.println("<!DOCTYPE html>");
            out.println("<html>");
            out.println("<head></head>");
            out.println("<body>");
            out.println("<script>");
            out.println("status = 'GET was called in Connector. Processing interrupted. Reason: wrong embedding in frameset';");
            out.println("</script>");
            out.println("</body>");
            out.println("</html>");        
            ServerLog.append("E", "<??????????");
        }
        catch( NullPointerException ex )
        {
        }
    }

    /********************************************
    * The service for the incoming POST request */
    public void doPost(HttpServletRequest httpReq,  HttpServletResponse httpResp) throws ServletException, java.io.IOException
    {
        // remember the thread name to restore it afterwards
        String previousThreadName = Thread.currentThread().getName();

        // The SESSIONID is logged both as parameter and as attribute; the value actually used is
        // read later through ServletIntegration.
        ServerLog.append("I", "Connector.doPost(): Character encoding is " + httpReq.getCharacterEncoding() );
        ServerLog.append("I", "Connector.doPost(): SESSIONID " + httpReq.getParameter("SESSIONID") );
        ServerLog.append("I", "Connector.doPost(): SESSIONID " + httpReq.getAttribute("SESSIONID") );
        
        // Set before any writer or stream is obtained, so the charset applies to both the normal
        // page and the error page.
        httpResp.setContentType("text/html; charset=UTF-8");
        
        //make sure the HTTP session carries the default attribute
        if( CISConfig.getInstance().getCreateHttpSession() )
        {
            // getSession() creates an HTTP session if none exists; the first request then stores
            // the "cis/default" attribute, which later requests find already set.
            String testVal = (String )httpReq.getSession().getAttribute("cis/default");
            ServerLog.append("I", "Connector.doPost(): session parameter = " + testVal );
            if( testVal==null )
                httpReq.getSession().setAttribute("cis/default", "dummy");
        }

        //without monitoring thread the session time out is invoked every 1000 requests
        if( !CISConfig.getInstance().getStartMonitoringThread() ) {
            // The counter is an instance field shared by all request threads. The 1000th request
            // resets it to 0 and times out sessions; the next run comes 1000 requests later.
            // Failures are logged, not propagated.
            m_requestCounter++;
            if( m_requestCounter>=1000 ) 
            {
                m_requestCounter=0;
                ServerLog.append("I", "Connector.doPost(): session time out is invoked (1000st request)");
                try
                {
                    InteractionSessionMgr.s_singleton.timeOutSessions();
                } catch (Throwable t) {
                    ServerLog.appendException(t);
                }
                ServerLog.append("I", "Connector.doPost(): session time out processing ended");
            }
        }
        
        ServerLog.append("I", "Connector.doPost(): Request to be processed");

        // Start time for the duration logged at the end of a successful request; no duration is
        // logged on the error path.
        Date dStart = new Date();

        String serverName = httpReq.getServerName();
        if( ServerLog.inDebugMode() )
            ServerLog.append("D", "Connector.doPost(): Request is from server " + serverName );

        //the context path (type "/demo") is needed to locate resources within the WebApp
        Params.setWebAppContextPath( httpReq.getContextPath() );

        // Declared outside the try so the catch can pass it to the error page; it is null when
        // reading the parameter failed.
        String sessionId = null;
        
        try
        {            
            //get the information from the parameters!
            sessionId = ServletIntegration.getUTFParameterFromRequest( httpReq, "SESSIONID");
            // A missing SESSIONID becomes an exception. The client then gets the error page with
            // this message in ERRORMESSAGE, and without a STAMP field, because the session id is
            // still null.
            if( sessionId==null )
                throw new Exception("No CISsession is was passed - page will be reloaded! This bug typically occurs when working with an outdated Internet Explorer version - please view MS info for IE hotfix 831167.");
            // Trimmed once, then used as thread name, map key and processor argument.
            sessionId = sessionId.trim();
            
            //synchronize thread name with session id
            if( CISConfig.getInstance().getSessionIdAsThreadName() )
                Thread.currentThread().setName(sessionId);

            String pageInitParam = ServletIntegration.getUTFParameterFromRequest( httpReq, "PAGEINITPARAM");
            String stamp = ServletIntegration.getUTFParameterFromRequest( httpReq, "STAMP");
            String xmlInProtect = ServletIntegration.getUTFParameterFromRequest( httpReq, "XML");

            ServerLog.append("I", "Connector.doPost(): STAMP value = " + stamp );
            if( ServerLog.inDebugMode() )
                ServerLog.append("D", "Connector.doPost(): Session Id = " + sessionId );
            // The literal value "undefined" gets only an alert script. The thread name is restored
            // here because this return skips the reset at the end of the method.
            if( sessionId.equals("undefined") )
            {
                //return dummy
                java.io.PrintWriter out = httpResp.getWriter();
                out.println("<script>alert('SESSIONID was passed as undefined value. Typical problem: synchronization inside frameset.');</script>");
                if( CISConfig.getInstance().getSessionIdAsThreadName() )
                    Thread.currentThread().setName(previousThreadName);
                return;
            }

            //record the request if trace is switched on
            int idx = -1;
            // A request is recorded only when tracing is on and the XML does not contain the
            // TraceRecordAdapter class name. idx stays -1 when nothing is recorded or writing
            // fails, and that later suppresses response recording.
            if( TraceVMContext.checkIfTraceIsSwitchedOn() && xmlInProtect.indexOf("com.zallador.cis.editor.TraceRecordAdapter")<0 ) {
                try {
                    idx = RecordedRequest.writeRequestToFile( httpReq.getRequestURI(), sessionId, pageInitParam, stamp, xmlInProtect);
                } catch( Throwable th ) {
                    //just log the exception
                    ServerLog.appendException(th);
                }
            }
            
            // The first request of a session decides its host string, and later requests reuse the
            // cached value. The order is: a "TEMP" prefix gives "TEMP", then the RequestClientHost
            // flag selects the remote host name, then the seat metric selects the remote IP,
            // otherwise a placeholder is used.
            String host = (String) m_sessionInfos.get(sessionId);
            //for a new session we store some information on the request
            if( host==null ) {
                //store for this SESSIONID the host string...
                //accessing the client host here is a backward DNS query and may be slow
                if( sessionId.startsWith("TEMP") ) {
                    //we immediately know the host of TEMP sessions
                    host = "TEMP";
                } else {
                    //now there are two switches to differentiate from
                    if( CISConfig.getInstance().getRequestClientHost() ) {
                        // getRemoteHost may need a reverse DNS lookup, which is why this branch
                        // runs only once per session id.
                        host = httpReq.getRemoteHost();
                    } else {
                        //the seat metric variable controls whether we count user seats or sessions
                        if( CISCommunity.s_seatMetric ) {
                            //simply write the remote IP
                            host = httpReq.getRemoteAddr();
                        } else {
                            host = "<unkown>";
                        }
                    }
                }
                //make the newly set string persistent
                m_sessionInfos.put(sessionId, host);
            }
            
            // Called on every request, so a processor is created late if init did not create one.
            // The Error thrown on failure is caught below and becomes the error page.
            connectToXMLProcessor();
            String ret = null;
            {
                // The returned string becomes the XML textarea content of the response page; a
                // null result means no page body is written.
                ret = m_xmlProcessor.processXMLAndSerialize(sessionId, xmlInProtect, host, pageInitParam, httpReq, httpResp, true, null, null);                
            }

            //record response if condition is fulfilled
            if( idx>=0 ) {
                try {
                    // The response is stored under the index returned for the request, so recorded
                    // request and response pair up.
                    RecordedRequest.writeResponseToFile(idx, ret);
                } catch( Throwable th ) {
                    //just log the exception
                    ServerLog.appendException(th);
                }
            }

            if( ret != null )
            {
                Object sessionContext = null;
                
                OutputStream socketOut = null;
                String mimeEnc = httpReq.getHeader("Accept-Encoding");
                
                // gzip is used only when configured and the Accept-Encoding header contains "gzip"
                // as a substring; "gzip, deflate", for example, qualifies. The header is set
                // before the stream is obtained and before any byte is written.
                if ( CISConfig.getInstance().getZipContent() && mimeEnc != null && mimeEnc.indexOf("gzip") != -1)
                {
                    httpResp.setHeader("Content-Encoding", "gzip");
                    ServletOutputStream htmlOut = httpResp.getOutputStream();
                    socketOut = new GZIPOutputStream(htmlOut);
                    ServerLog.append("I", "Connector.doPost(): Uses gzip compression as content encoding.");
                }
                else
                    socketOut  = httpResp.getOutputStream();

                //the page building is done in a helper function
                String response = buildResponse( ret, null, httpResp, sessionId); 

                // The bytes are encoded as UTF-8, matching the charset in the content type;
                // closing a GZIPOutputStream also writes the gzip trailer.
                socketOut.write(response.getBytes("UTF-8"));
                socketOut.flush();
                socketOut.close();
            }

            Date dStop = new Date();

            // Elapsed wall-clock milliseconds between the start of processing and this point.
            long timeSpan = dStop.getTime() - dStart.getTime();
            ServerLog.append("I", "Connector.doPost(): Request consumed " + timeSpan + "ms on the server.");
        }
        catch(Throwable e)
        {
            // Logging is wrapped so that a failure while logging cannot stop the error page from
            // being sent.
            try
            {
            	ServerLog.appendException(e);
            }
            catch(Throwable f)
            {
            }
            
            //the user sees the usual error message, the log file contains detailed information
            PrintWriter out = httpResp.getWriter();

            //the page building is done in a helper function
            String response = buildResponse( null, e.toString(), httpResp, sessionId); 
            // The page carries e.toString(), for example "java.lang.Exception: " followed by the
            // message, in ERRORMESSAGE, and leaves the XML area empty.
            out.print( response );
        }

        //reset name of current thread
        if( CISConfig.getInstance().getSessionIdAsThreadName() )
            Thread.currentThread().setName(previousThreadName);
    }
    
    /** Returns the first value of a parameter, or null if there is none
     * 
     */
    private String readParameterFromParams(String param, Hashtable params)
    {
        try {
            // Values in the table are expected to be String arrays; a missing key or an empty
            // array gives null, otherwise the first element is returned.
            String[] pVal = (String[]) params.get(param);
            if( pVal==null ) return null;
            if( pVal.length==0 ) return null;
            return pVal[0];
        } catch( NullPointerException nre ) {
            return null;
        }
    }

    /** Builds the HTML page that is sent back to the client
     * 
     */
    private String buildResponse( String xml, String error, HttpServletResponse httpResp, String sessionId)
    {
        //stamp of the session, -1 if there is no session
        long sessionStamp = -1;
        // The session is looked up with false as the third argument. The stamp is read before the
        // increase, so a counter of 5 sends STAMP 5 and leaves 6 for the next page. Without a
        // session id or a found session, the STAMP field is left out.
        if( sessionId!=null ) {
            InteractionSession session = InteractionSessionMgr.s_singleton.getSession(sessionId, null, false);
            if( session!=null ) {
                sessionStamp = session.getStampCounter();
                //increase the stamp counter
                session.increaseStampCounter();
            }
        }
        StringBuffer out = new StringBuffer();

        // Null texts become empty textareas rather than the string "null".
        if( xml==null ) xml = "";
        if( error==null ) error = "";
        out.append("<!DOCTYPE html>\n");       
        out.append("<html>\n");       
        out.append("<head>\n");
        out.append("</head>\n");       
        out.append("<body>\n");
        // encodeUrl may add the session id to the URL; the form posts back to the relative path
        // "Connector", which reaches doPost again.
        out.append("<form method=\"POST\" action=\"" + httpResp.encodeUrl("Connector") + "\" id=\"ApperConnector\" name=\"ApperConnector\">\n");
        // The session id is converted with StringMgmt.convertStringToProperXML before it goes into
        // the value attribute.
        out.append("<input type=\"text\" id=\"SESSIONID\" name=\"SESSIONID\" value=\"" + (sessionId==null ? "" : StringMgmt.convertStringToProperXML(sessionId)) + "\">\n");
        // PAGEINITPARAM is sent empty and is filled on the client side before the next submit.
        out.append("<input type=\"text\" name=\"PAGEINITPARAM\" id=\"PAGEINITPARAM\">\n");
        out.append("<textarea id=\"XML\" name=\"XML\">" + xml + "</textarea>\n");
        out.append("<textarea id=\"ERRORMESSAGE\" name=\"ERRORMESSAGE\">" + error + "</textarea>\n");
        if( sessionStamp>=0 )
            out.append("<input type=\"text\" name=\"STAMP\" id=\"STAMP\" value=\"" + sessionStamp + "\">\n");
        out.append("</form>\n");
        out.append("</body>\n");
        out.append("</html>\n");
        out.append("<script>\n");
        //show the model text as alert if there is one
        if( InteractionModel.getText()!=null )
            out.append("alert('" + InteractionModel.getText() + "');");
        // Notifies the parent frame if it defines reactOnNewModel; errors are ignored, so the page
        // also loads without such a parent. submitPost lets the parent trigger the next POST.
        out.append("try { parent.reactOnNewModel(); } catch (eexxcc) {}\n");
        out.append("function submitPost() { document.getElementById('ApperConnector').submit(); }\n");
        out.append("</script>\n");
        return out.toString();
    }
    
    /**
     * Creates this servlet's XMLProcessor only while the field is null; calls after that do
     * nothing. Any Throwable is logged and rethrown as an Error.
     */
    private void connectToXMLProcessor()
    {
        try
        {
            if (m_xmlProcessor == null)
            {
                //just log something on the server
                ServerLog.append("I", "Connector: ");
                ServerLog.append("I", "Connector:    SSS        AAA    GGGG        CCC  I   SSS   ");
                ServerLog.append("I", "Connector:   S          A  A   G    G     C      I  S      ");
                ServerLog.append("I", "Connector:   S         A   A  G           C      I  S      ");
                ServerLog.append("I", "Connector:    SSS     A    A  G           C      I   SSS   ");
                ServerLog.append("I", "Connector:       S   A AAA A  G   GGGG    C      I       S ");
                ServerLog.append("I", "Connector:       S  A      A   G    G     C      I       S ");
                ServerLog.append("I", "Connector:   SSS   A       A    GGGG       CCC   I   SSS   ");
                ServerLog.append("I", "Connector: ");
                ServerLog.append("I", "Connector: ");
                ServerLog.append("I", "Connector: ");
                m_xmlProcessor = new XMLProcessor();
                ServerLog.append("I", "Connector.doPost(): passing servlet context to XMLProcessor");
                // getServletContext() works only after super.init has stored the servlet config.
                m_xmlProcessor.setServletContext(getServletContext());
            }
        }
        catch(Throwable e)
        {
            ServerLog.appendException(e);
            throw new Error("Could not connect to XMLProcessor!");
        }
    }//connectToXMLProcessor
    
}//class Connector
