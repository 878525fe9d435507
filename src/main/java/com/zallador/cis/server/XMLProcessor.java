/*
 * Turns an incoming request string into calls on interaction sessions, processes and models, and
 * returns the response string. processXML reads the first tag and gets or creates the session
 * through the session manager. It then locks on the session's synch object, resolves the
 * InteractionProcess and InteractionModel, dispatches on the tag name, and assembles page data,
 * multi-language texts and included adapters. buildIncludeAdaptersXML feeds each additional
 * adapter back through processXML with a shared list, which marks the inner call as nested. The
 * static URL helpers cut page URLs at '/', '=' and '&' to derive application, file and class
 * names.
 */
package com.zallador.cis.server;

import com.zallador.cis.adapter.ndo.NDOUtil;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.multilanguage.MLManagerFactory;
import com.zallador.cis.server.util.GUIServerError;
import com.zallador.cis.server.util.ProcessNotAvailableError;
import com.zallador.cis.server.util.SubsessionMustNotBeUsedError;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.workplace.ErrorReactionAdapter;
import com.zallador.cis.xml.XMLString;
import com.zallador.cis.xml.XMLTag;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Used to process incoming XML
 *
 */
public class XMLProcessor implements IXMLProcessor,IServerLogConstants
{
  /**
   * Created in the constructor. processXML uses it for session lookup, creation, removal and the
   * per-session lock object. processXMLAndSerialize uses the static
   * InteractionSessionMgr.s_singleton instead.
   */
  InteractionSessionMgr m_sessionMgr;
  /**
   * Tag names compared with the name of the first tag of a request; the match selects the branch
   * taken in processXML.
   */
  static String TAG_INIT;
  static String TAG_MODEL;
  static String TAG_INVOKE;
  static String TAG_REMOVESESSION;
  static String TAG_REMOVEPROCESS;
  static String TAG_REFRESH;
  static String TAG_WPACTIVITYSTART;
  static String TAG_WPACTIVITYRESTART;

  /**
   * Property names read from the first request tag. The three xciParameters keys are read from the
   * page init parameter map instead.
   */
  static String PROP_PROCESSID;
  static String PROP_MODELNAME;
  static String PROP_MODELID;
  static String PROP_PARAM;
  static String PROP_PAGENAME;
  static String PROP_PAGEURL;
  static String PROP_ISPOPUP;
  static String PROP_DEBUGCLIENTID;
  static String PROP_DEBUGHOST;
  /**
   * Message texts passed to GUIServerError and ProcessNotAvailableError when a session or process
   * cannot be found.
   */
  static String ERROR_NOSESSION;
  static String ERROR_NOPROCESS;
  static String PROP_DEBUGPORT;

  static {
    // Only plain string assignments; the values must match the tag and property names the client
    // sends, since processXML compares them with equals.
    try{
      TAG_INIT = "init";
      TAG_MODEL = "model";
      TAG_INVOKE = "invoke";
      TAG_REMOVESESSION = "removesession";
      TAG_REMOVEPROCESS = "removeprocess";
      TAG_REFRESH = "refresh";
      TAG_WPACTIVITYSTART = "wpactivitystart";
      TAG_WPACTIVITYRESTART = "wpactivityrestart";
      PROP_PROCESSID = "processid";
      PROP_MODELNAME = "modelname";
      PROP_MODELID = "modelid";
      PROP_PARAM = "param";
      PROP_PAGENAME = "pagename";
      PROP_PAGEURL = "pageurl";
      PROP_ISPOPUP = "ispopup";
      PROP_DEBUGCLIENTID = "xciParameters.natdebugclientid";
      PROP_DEBUGHOST = "xciParameters.natdebughost";
      PROP_DEBUGPORT = "xciParameters.natdebugport";
      // Thrown as GUIServerError when no session exists; the outer catch of processXML logs it and
      // rethrows it as an Error carrying this text.
      ERROR_NOSESSION = "The session you want to access is not available anymore. This can happen (1) due to timeouts, (2) due to administartor operations or (3) due to recompilations of your application during development.";
      // Used when getInteractionProcess returns null; the outer catch turns it into a
      // refresh-parent marker for refresh requests and into an Error otherwise.
      ERROR_NOPROCESS = "The interaction process you want to access is not available anymore. This can happen due to timeouts or due to administartor opertions.";
    }
    catch(XMLProcessingException e){
    }
  }

  /**
   * Creates a new XMLProcessor and initializes the session manager
   *
   */
  public XMLProcessor() throws RemoteException{
    // Each instance owns its own session manager, created after this log entry.
    ServerLog.append( "I", "XMLProcessor: Creating session " +
                                            "manager instance");

    m_sessionMgr = new InteractionSessionMgr();
  }

  //-----------------------   DPMManager interface ----------------------------

  public void setServletContext(ServletContext context) {
    try{
      // Forwards the servlet context to the session manager; nothing else is kept here.
      m_sessionMgr.setServletContext(context);
    }
    catch(XMLProcessingException e){

    }
  }

 /**
  * Wraps processXML in a restore/save cycle of the session state held in the HTTP session.
  * getSession(false) yields null when no HTTP session exists, and that null is passed on as is. If
  * processXML throws, which it does by raising Error, serializeSession is not reached and the
  * changed state is not saved.
  */
 public String processXMLAndSerialize( String sessionId, String requestXML,
                                String subsessionId ,
                                String pageInitParam, HttpServletRequest servletRequest,
                                HttpServletResponse servletResponse, boolean synchronize,List includeAdaptersXML,
                                IAdapter requestedAdapter  )
                                throws RemoteException
 {
  try{
    // The static singleton, not m_sessionMgr, is the one whose state is restored from and saved to
    // the HTTP session.
    InteractionSessionMgr sessionMgr = InteractionSessionMgr.s_singleton;


    // get the session from session object
    sessionMgr.deserializeSession(sessionId,servletRequest.getSession(false));

    // Runs between the two session-manager calls so that processXML sees the restored session and
    // its changes are stored afterwards.
    String result =  this. processXML(sessionId, requestXML,
                                        subsessionId,
                                         pageInitParam, servletRequest,
                                        servletResponse, synchronize,includeAdaptersXML,requestedAdapter);


    // save the session in session object
    sessionMgr.serializeSession(sessionId,servletRequest.getSession(false));

    return result;

  }
  catch(XMLProcessingException e){
    // Returns null only for an XMLProcessingException; Errors thrown by processXML pass through.
    return null;
  }

 }

  //---------------------------------------------------
  //   Process the given XML and return the generated XML
  //---------------------------------------------------
  public String processXML( String sessionId, String requestXML,
                                String subsessionId ,
                                String pageInitParam, HttpServletRequest servletRequest,
                                HttpServletResponse servletResponse, boolean synchronize,List includeAdaptersXML,
                                IAdapter requestedAdapter  )
                                throws RemoteException
  {
    //--------------------------- logging --------------------------------------
    boolean topLevel = true;

    // A non-null adapter list is passed only by buildIncludeAdaptersXML, so it marks a nested
    // call; the arrows in the log entries show the nesting.
    if (includeAdaptersXML != null)
      topLevel = false;

    // Double arrows mark top-level requests and dashed arrows mark nested ones, so log readers can
    // pair them with the closing arrows logged before the response is returned.
    if (topLevel)
      ServerLog.append( "I","XMLProcessor.proecssXML(): ==========>");
    else
      ServerLog.append( "I","XMLProcessor.proecssXML(): ---------->");

    ServerLog.append( "I","XMLProcessor.processXML(): " +
                      "incoming request with length " + requestXML.length());
    // Shorter requests get only their length logged here; at 100 characters or more the first 100
    // are logged as well.
    if ( requestXML.length()>=100 ){
      ServerLog.append( "I","XMLProcessor.processXML(): " +
                        "first 100 chars: " + requestXML.substring(0,100));
    }
    // The full request is written only in debug mode and only when NDOUtil does not classify it as
    // a Natpage URL.
    if ( ServerLog.inDebugMode() &&
         NDOUtil.isNatpageUrl(requestXML) == false ){
      ServerLog.append( "D","XMLProcessor.processXML(): "+
                                              "request is: "+requestXML);
    }
    if ( ServerLog.inDebugMode() && pageInitParam!=null ){
      ServerLog.append( "D","XMLProcessor.processXML(): "+
                                              "pageInitParam: "+pageInitParam);
    }
    //--------------------------------------------------------------------------

    XMLTag actTag = null;
    try{
      // Only the first tag is parsed here. Its name picks the action and its properties carry the
      // ids. The whole request string is later handed to setDataAsXML.
      actTag = new XMLString(requestXML).getNextTag();

      String processId = actTag.getPropertyValue(PROP_PROCESSID);
      String modelName = actTag.getPropertyValue(PROP_MODELNAME);
      // Any model name ending in "+NatLogon" or "+NatDisconnect" is replaced by a fixed class name
      // whatever its prefix. For example "a.b+NatLogon" becomes
      // "com.zallador.cis.adapter.cisnatural+NatLogon".
      if ( modelName!=null && modelName.endsWith("+NatLogon"))
        modelName = "com.zallador.cis.adapter.cisnatural+NatLogon";
      else if ( modelName!=null && modelName.endsWith("+NatDisconnect"))
        modelName = "com.zallador.cis.adapter.cisnatural+NatDisconnect";

      String modelId = actTag.getPropertyValue(PROP_MODELID);

      String pageName = actTag.getPropertyValue(PROP_PAGENAME);
      String pageUrl = actTag.getPropertyValue(PROP_PAGEURL);

      // Whether or not the page to be rendered is a popup
      String isPopupInternal = actTag.getPropertyValue(PROP_ISPOPUP);

      boolean isPopup = false;

      // Only the exact lowercase string "true" sets the popup flag; a missing property, "TRUE" or
      // "yes" leave it false.
      if( isPopupInternal != null && isPopupInternal.equals("true") ) {
        isPopup = true;
      }

      //---------------------------------------------------------------------
      if ( ServerLog.inDebugMode() ){
        ServerLog.append( "D","XMLProcessor.processXML(): sessionId " + sessionId);
        ServerLog.append( "D","XMLProcessor.processXML(): processId " + processId);
        ServerLog.append( "D","XMLProcessor.processXML(): modelName " + modelName);
        ServerLog.append( "D","XMLProcessor.processXML(): modelId " + modelId);
        ServerLog.append( "D","XMLProcessor.processXML(): pageName " + pageName);
        ServerLog.append( "D","XMLProcessor.processXML(): pageURL " + pageUrl);
      }
      //------------------------------------------------------------------
      // In case new request comes in and a process is still in
      // the progress of being processed (has the sequential lock)
      // pass this new request witout invoking synchronized
      if ( actTag.getTag().equals( TAG_REMOVESESSION )){
        // Fast path outside the lock. If the session is busy with another request, it is only
        // marked for removal and null is returned at once instead of waiting for the lock.
        // Otherwise the request continues into the synchronized block.
        InteractionSession session;
        session = m_sessionMgr.getSession( sessionId, subsessionId, false );
        if ( session!=null && session.getJustProcessing() )
        {
          session.markForRemove();
          return null;
        }
      }
      // synchronize on sessionId if it was created
      Object synchObj = m_sessionMgr.getSynchObject( sessionId );
      // With synchronize false, the lock is a fresh private object, so this call is not serialized
      // against other requests of the session. buildIncludeAdaptersXML passes false for nested
      // calls.
      if ( synchronize==false ) synchObj = new Object();
      // Requests that get the same synch object from the session manager run one at a time in this
      // block.
      synchronized(synchObj   )
      {
        ServerLog.append( "D","XMLProcessor.processXML(): passed synchronized("+sessionId+")");

        InteractionSession session = null;


          //------------------------------------
          // get the session or create it
          //------------------------------------
          if ( actTag.getTag().equals( TAG_INIT ))
            session = m_sessionMgr.createSession( sessionId, processId,
                                                subsessionId );
          else
            session = m_sessionMgr.getSession( sessionId, subsessionId,false );


          // A missing session is tolerated only for removesession, which returns null. Any other
          // tag raises GUIServerError, which the outer catch rethrows as an Error.
          if ( session==null ){
            // can happen in case of remvesession for example when the gui prozess was already terminated by the session-timeout
            if( actTag.getTag().equals( TAG_REMOVESESSION )){
              return null;
            }

            ServerLog.append( "E", "XMLProcessor.processXML(): " +
                          "No session was fouund for session id "+sessionId );
            throw new GUIServerError( ERROR_NOSESSION );
          }

          // Marks the session as busy, the state the removesession fast path checks via
          // getJustProcessing; the success paths below end it with markEndOfProcessing.
          session.markBeginOfProcessing();

          //------------------------------------
          // get the sub-session or create it
          //------------------------------------
          InteractionProcess interactionProcess = null;
          // The second argument is true. A null result still ends the processing mark before
          // ProcessNotAvailableError is thrown, so the session is not left marked busy.
          interactionProcess = session.getInteractionProcess( processId, true );
          if ( interactionProcess==null )
          {
            session.markEndOfProcessing();

            ServerLog.append( "E", "XMLProcessor.processXML(): " +
                          "could not find subsession for subsession-id "+processId );
            // Caught by the outer handler: refresh requests get the refresh-parent marker string
            // back, every other tag gets an Error.
            throw new ProcessNotAvailableError( ERROR_NOPROCESS );
          }
          // make request and response available in the lookup context
          session.getLookupContext().bind("compositeintegrator/HttpServletRequest", servletRequest);
          // Lets adapter code look up the current servlet request and response by name. The
          // request binding is set back to null on the main return paths below.
          session.getLookupContext().bind("compositeintegrator/HttpServletResponse", servletResponse);


          //
          // find the application of the page
          //
          String application = findApplicationForURL( pageUrl, session );
          // Both values come from the page URL. For "/cis/myapp/Page.html" the application is
          // "myapp" and the file name is "Page.html".
          String filename = findPageFileNameForURL( pageUrl );

  // ******* Create initialization parameter map
          InteractionAdapterInitParams initParam = new InteractionAdapterInitParams();
          // These init parameters are used only if the model has to be created below; an existing
          // model ignores them.
          initParam.application = application;
          initParam.pageName = pageName;
          initParam.pageFileName = filename;
          initParam.isPopup = isPopup;
          // The map is null for a null or blank parameter string, so the debug fields stay unset
          // in that case.
          initParam.initParamMap = buildPageInitParamMap(pageInitParam);
          if ( initParam.initParamMap!=null ){
            initParam.debugClientId = (String)initParam.initParamMap.get( PROP_DEBUGCLIENTID );
            initParam.debugHost = (String)initParam.initParamMap.get( PROP_DEBUGHOST );
            initParam.debugPort = (String)initParam.initParamMap.get( PROP_DEBUGPORT );
          }



          /***********************************************************************
            if an application exception occurs in create new
            interaction model we have to generate a valid
            output
          ***********************************************************************/
          try{
            //------------------------------------
            // get the interaction model or create it
            //------------------------------------
            boolean modelCreated = false;

            // Looked up by name and id. A new model is created only when none exists, and
            // modelCreated records that for the setDataAsXML calls of the refresh, invoke and
            // model branches.
            InteractionModel actInteractionModel = interactionProcess.getInteractionModel( modelName, modelId );
            if ( actInteractionModel==null ) {


              actInteractionModel = interactionProcess.createNewInteractionModel(modelName, modelId, initParam);
              modelCreated = true;
            }

            // In a nested call, the adapter that the top-level request asked for is not rendered
            // again inside its own response unless the configuration enables preloading of the
            // requested adapter; the empty string is returned instead.
            if ( topLevel == false && actInteractionModel.getInteractionObject() == requestedAdapter &&
                 CISConfig.getInstance().getPreloadRequestedAdapter() == false )
                 return "";

            // set the name of the current page file
            actInteractionModel.setPageFileName( filename );

            // set the is popup flag
            actInteractionModel.setIsPopup( isPopup );


            // remember last interaction object
            interactionProcess.setLastInteractionObject( actInteractionModel.getInteractionObject() );

            // Top-level calls arrive with null, so the requested adapter becomes this model's
            // interaction object; buildIncludeAdaptersXML passes that value on to nested calls.
            if ( requestedAdapter == null )
              requestedAdapter = actInteractionModel.getInteractionObject();

            // remember the requested adapter in the InteractionObject
            actInteractionModel.getInteractionObject().setCurrentlyRequestedAdapter( requestedAdapter );

            // At this point the processed adapter is the model's own object, while the requested
            // adapter may be the top-level one in a nested call.
            actInteractionModel.getInteractionObject().setCurrentlyProcessedAdapter( actInteractionModel.getInteractionObject() );

            InteractionModel.SetDataResult setDataResult = null;
            // removeprocess activates the model, destroys the whole interaction process and
            // answers with an empty string; no page data is built.
            if ( actTag.getTag().equals( TAG_REMOVEPROCESS )){
              actInteractionModel.activate();

              interactionProcess.destroy();

              session.markEndOfProcessing();

              return "";
            }
            else
            if ( actTag.getTag().equals( TAG_REMOVESESSION )){
              // The session is dropped from the manager and null is returned without building a
              // response.
              m_sessionMgr.removeSession( session.getSessionId() );
              ServerLog.append( "I", "XMLProcessor.processXML(): " +
                            "Session removed, session id = "+session.getSessionId());
              return null;
            }else
                if ( actTag.getTag().equals( TAG_INIT )  || actTag.getTag().equals( TAG_WPACTIVITYSTART )
                      || actTag.getTag().equals( TAG_WPACTIVITYRESTART ) )
                {
                  //------------------------------------
                  // Set the data coming from the model
                  //------------------------------------
                  actInteractionModel.setApplication( application );
                  actInteractionModel.setPageURL( pageUrl );
                   // The number passed here differs per branch: 1 for init and workplace starts, 2
                   // for refresh, 3 for invoke and 4 for model requests.
                   actInteractionModel.reactOnRequestProcessingStart(1);
                  // first set the models variables
                   actInteractionModel.activate();
                  // Init-type requests always pass true, whereas the other branches pass
                  // modelCreated; the result is handed later to getDataAsXML.
                  setDataResult = actInteractionModel.setDataAsXML( requestXML, true );

                  // Init runs the default processing; the two workplace tags call their own start
                  // or restart methods.
                  if ( actTag.getTag().equals( TAG_INIT ))
                    actInteractionModel.processAsDefault();
                  else
                    if ( actTag.getTag().equals( TAG_WPACTIVITYSTART ))
                        actInteractionModel.processWorkplaceActivityStart();
                  else
                    if ( actTag.getTag().equals( TAG_WPACTIVITYRESTART ))
                        actInteractionModel.processWorkplaceActivityRestart();
                }else
              if (actTag.getTag().equals( TAG_REFRESH ))
              {
                 if ( ServerLog.inDebugMode() ){
                  ServerLog.append( "D","XMLProcessor.processXML(): this is a refresh request");
                }

                //----------------------------------------------------------------
                // set the name of the current page *before* calling activate
                //----------------------------------------------------------------
                actInteractionModel.setApplication( application );
                actInteractionModel.setPageURL( pageUrl );

                actInteractionModel.reactOnRequestProcessingStart(2);
                actInteractionModel.activate();
                // The data is applied after activate, matching the order of the other branches.
                setDataResult = actInteractionModel.setDataAsXML( requestXML, modelCreated );

                // Refresh is the only branch that calls processAsDefault with true.
                actInteractionModel.processAsDefault(true);
              }else
                if (actTag.getTag().equals( TAG_INVOKE ))
                {
                 if ( ServerLog.inDebugMode() ){
                  ServerLog.append( "D","XMLProcessor.processXML(): this is a method invoke request");
                }

                //----------------------------------------------------------------
                // set the name of the current page *before* calling activate
                //----------------------------------------------------------------
                actInteractionModel.setApplication( application );
                actInteractionModel.setPageURL( pageUrl );
                actInteractionModel.reactOnRequestProcessingStart(3);
                actInteractionModel.activate();
                setDataResult = actInteractionModel.setDataAsXML( requestXML, modelCreated );

                //----------------------------------------------------------------
                // Invoke the right method
                //----------------------------------------------------------------
                String methodName = actTag.getPropertyValue( PROP_PARAM );
                 // The method name comes from the "param" property of the first tag and is invoked
                 // on the model after the request data was applied.
                 ServerLog.append( "I", "XMLProcessor.processXML(): " +
                    "the method to be invoked is: "+methodName );
                //----------------------------------------------------------------
                // Execute the action method
                //----------------------------------------------------------------
                actInteractionModel.invokeMethod(methodName);
              }else
                if (actTag.getTag().equals( TAG_MODEL )){
                  if ( ServerLog.inDebugMode() ){
                    ServerLog.append( "D","XMLProcessor.processXML(): this is a synchronize request");
                  }


                    //----------------------------------------------------------------
                    // set the name of the current page *before* calling activate
                    //----------------------------------------------------------------
                actInteractionModel.setApplication( application );
                actInteractionModel.setPageURL( pageUrl );
                actInteractionModel.reactOnRequestProcessingStart(4);
                // first set the models variables
                actInteractionModel.activate();
                setDataResult = actInteractionModel.setDataAsXML( requestXML, modelCreated );

                // Same sequence as refresh but with the no-argument default processing.
                actInteractionModel.processAsDefault();

                }//actTag.getTag().equals( TAG_MODEL )

                 // Decides whether included adapters are built before or after this model's
                 // getDataAsXML; in each branch below exactly one of the two build calls runs.
                 boolean preloadAfterGetPhase = CISConfig.getInstance().getPreloadAdadapterAfterGetPhase();

                 // Init-type responses add multi-language texts and call getDataAsXML with false;
                 // the two later branches pass true and add no texts.
                 if ( actTag.getTag().equals( TAG_INIT )  || actTag.getTag().equals( TAG_WPACTIVITYSTART )
                      || actTag.getTag().equals( TAG_WPACTIVITYRESTART ))
                 {
                  if ( ServerLog.inDebugMode() ){
                    ServerLog.append( "D","XMLProcessor.processXML(): this is a init request");
                  }

                  actInteractionModel.setApplication( application );

                  // Stays empty when adapter preloading is disabled or when this is a nested call,
                  // since buildIncludeAdaptersXML returns "" in both cases.
                  String pageInclXml ="";

                  if (preloadAfterGetPhase == false)
                    pageInclXml = buildIncludeAdaptersXML( actInteractionModel.getInteractionObject(),
                                                  session,includeAdaptersXML,servletRequest, servletResponse,
                                                  requestedAdapter,pageUrl );

                  actInteractionModel.setPageFileName( filename );
                  //------------------------------------------------------------------
                  // get the XML text for the model to be returned
                  //------------------------------------------------------------------
                  String innerPageXML = actInteractionModel.getDataAsXML( false, setDataResult, pageName );

                  // get multi-language info
                  SessionContext sessionContext = (SessionContext)session.getLookupContext().lookup( "compositeintegrator/sessioncontext", true );
                  // The texts are resolved in the language stored in the session context; the
                  // lookup passes true as its second argument.
                  String multiLangPage = getMultiLanguageXML( actInteractionModel.getInteractionObject().findPageApplication(),
                                          pageName, pageUrl, sessionContext.getLanguage(),session );
                  if (preloadAfterGetPhase)
                      pageInclXml = buildIncludeAdaptersXML( actInteractionModel.getInteractionObject(),
                                                  session,includeAdaptersXML,servletRequest, servletResponse,
                                                  requestedAdapter,pageUrl );

                  // Called only after all data of this model and the included adapters has been
                  // read.
                  actInteractionModel.passivate();

                  // build the output: page data, multi-language texts and included adapters
                  String pageContractXml = innerPageXML +
                                         multiLangPage;

                  // Response order is fixed: page data, then multi-language texts, then the
                  // container strings of included adapters.
                  String response = pageContractXml + pageInclXml;

                  if ( ServerLog.inDebugMode() ){
                    ServerLog.append( "D","XMLProcessor.processXML(): response is: "+response);
                  }
                  ServerLog.append( "I", "XMLProcessor.processXML(): " +
                    "outgoing response with length "+response.length());
                  if (topLevel)
                    ServerLog.append( "I","XMLProcessor.proecssXML(): <==========");
                  else
                    ServerLog.append( "I","XMLProcessor.proecssXML(): <----------");

                  // Reset the request variables in the current invocation context
                  session.getLookupContext().bind("compositeintegrator/HttpServletRequest", null);


                  // A model marked for destroy is kept when it belongs to a popup; in the final
                  // branch below the popup flag is not checked.
                  if (actInteractionModel.getMarkedForDestroy() && isPopup == false )
                    interactionProcess.destroyModel(modelName, modelId);


                  // Clears the busy mark set by markBeginOfProcessing before the response leaves
                  // the lock.
                  session.markEndOfProcessing();

                  return response;

            }else
             if ( interactionProcess.getMarkForDestroy() && isPopup == false && topLevel == true){
                // destroy the interaction process
                actInteractionModel.setApplication( application );

                // Reached only for a top-level, non-popup request whose process is marked for
                // destroy: the response is assembled as usual and then the whole process is
                // destroyed.
                String pageInclXml = "";

                if (preloadAfterGetPhase == false)
                 pageInclXml = buildIncludeAdaptersXML( actInteractionModel.getInteractionObject(),
                                                  session,includeAdaptersXML,servletRequest, servletResponse,
                                                  requestedAdapter,pageUrl );

                actInteractionModel.setPageFileName( filename );
                //------------------------------------------------------------------
                // get the XML text for the model to be returned
                //------------------------------------------------------------------
                String innerPageXML = actInteractionModel.getDataAsXML( true, setDataResult, pageName );

                ServerLog.append( "I", "XMLProcessor.processXML(): " +
                    "outgoing response with length "+innerPageXML.length());
                if (topLevel)
                  ServerLog.append( "I","XMLProcessor.proecssXML(): <==========");
                else
                  ServerLog.append( "I","XMLProcessor.proecssXML(): <----------");


                if (preloadAfterGetPhase)
                    pageInclXml = buildIncludeAdaptersXML( actInteractionModel.getInteractionObject(),
                                                  session,includeAdaptersXML,servletRequest, servletResponse,
                                                  requestedAdapter,pageUrl );


                actInteractionModel.passivate();

                String response = innerPageXML + pageInclXml;

                // reset the request objects from the current invocation
                session.getLookupContext().bind("compositeintegrator/HttpServletRequest", null);

                // Destroyed only after getDataAsXML and passivate have run, so the response is
                // built from a live model.
                interactionProcess.destroy();

                session.markEndOfProcessing();


                return response;

            }else {
                //---------------------------------------------
                // build the XML to be sent back to the client
                //---------------------------------------------
                actInteractionModel.setApplication( application );

                // Default response path for refresh, invoke and model requests that do not end the
                // process.
                String pageInclXml = "";

                if ( preloadAfterGetPhase== false)
                  pageInclXml = buildIncludeAdaptersXML( actInteractionModel.getInteractionObject(),
                                                session,includeAdaptersXML,servletRequest, servletResponse,
                                                requestedAdapter,pageUrl );


                actInteractionModel.setPageFileName( filename );

                //------------------------------------------------------------------
                // get the XML text for the model to be returned
                //------------------------------------------------------------------
                String innerPageXML = actInteractionModel.getDataAsXML( true, setDataResult, pageName );

                ServerLog.append( "I", "XMLProcessor.processXML(): " +
                    "outgoing response with length "+innerPageXML.length());


                if (topLevel)
                  ServerLog.append( "I","XMLProcessor.proecssXML(): <==========");
                else
                  ServerLog.append( "I","XMLProcessor.proecssXML(): <----------");

                if ( preloadAfterGetPhase)
                  pageInclXml = buildIncludeAdaptersXML( actInteractionModel.getInteractionObject(),
                                                session,includeAdaptersXML,servletRequest, servletResponse,
                                                requestedAdapter,pageUrl );

                actInteractionModel.passivate();

                String response = innerPageXML + pageInclXml;

                if ( ServerLog.inDebugMode() ){
                  ServerLog.append( "D","XMLProcessor.processXML(): response is: "+response);
                }

                // reset the lookup context of this invocation
                session.getLookupContext().bind("compositeintegrator/HttpServletRequest", null);

                // Here a marked model is destroyed even when it is a popup.
                if (actInteractionModel.getMarkedForDestroy())
                    interactionProcess.destroyModel(modelName,modelId);

                session.markEndOfProcessing();

                return response;
              }
          }catch( AdapterNotAvailableError e ){
            // A relative target gets the application prefixed; for "Login.html" in application
            // "myapp" the client is sent to "/myapp/Login.html".
            String pageToSwitchTo = e.getPageToSwitchTo();
            // make link absolute
            if ( pageToSwitchTo.startsWith("/")==false )
              pageToSwitchTo = "/"+application+"/"+pageToSwitchTo;

            // reset the lookup context of this invocation
            session.getLookupContext().bind("compositeintegrator/HttpServletRequest", null);


            // Ends the busy mark before the switch-to-page response is returned.
            session.markEndOfProcessing();


            return InteractionModel.getSwitchToPageAsXML( pageToSwitchTo );
          }catch( Throwable e ){


            // When browser popups on error are disabled, the error is turned into a switch to an
            // error reaction page. Otherwise processing ends and the error is rethrown, so the
            // outer catch wraps it in an Error.
            if ( CISConfig.getInstance().getBrowserPopupOnError()==false )
            {
            ServerLog.appendException( e );

            // The configured adapter class is used if set, otherwise ErrorReactionAdapter; the
            // page URL is a default that the adapter may replace.
            String errorReactionAdapter = CISConfig.getInstance().getErrorReactionAdapter();
            if (errorReactionAdapter == null )
              errorReactionAdapter = ErrorReactionAdapter.class.getName();
            String errorReactionPage =
              "../HTMLBasedGUI/com.zallador.cis.workplace.ErrorReaction.html";
            boolean destroySession = false;


            //-----------------------------------------------------------------------------------------------
            // Lets the user configure a custom IErrorReactionAdapter
            //-----------------------------------------------------------------------------------------------
            try {

              // The adapter is obtained through this interaction process, then asked for its page
              // URL and given the error. Any failure in these steps keeps the default page and
              // sets destroySession to true.
              IErrorReactionAdapter errorAdapterModel = (IErrorReactionAdapter)interactionProcess.getInteractionAdapter(errorReactionAdapter, "", null).getInteractionObject();
              errorReactionPage = errorAdapterModel.getErrorReactionPageURL();
              errorAdapterModel.initWithError(e);

              //------------------------------------------------------------------------------------------------
              //Check if it  is a adapter that required to close a session on error
              //
              //------------------------------------------------------------------------------------------------
              if ( errorAdapterModel instanceof ISecureErrorReactionAdapter) {
                // Only adapters implementing ISecureErrorReactionAdapter can request that the
                // session end; all others leave destroySession false.
                destroySession =  ((ISecureErrorReactionAdapter) errorAdapterModel).isEndSession();
              }
            }
            catch (Throwable iErrorReactionAdapter) {
              ServerLog.append( "E","ERROR when starting custom error reaction page");
              ServerLog.append( "E","Using default error output page");
              ServerLog.appendException( iErrorReactionAdapter );
              destroySession = true;

            }

            // reset the lookup context of this invocation
            if (destroySession){
              session.getLookupContext().bind("compositeintegrator/HttpServletRequest", null);
              session.markEndOfProcessing();
            }


            // The client receives a switch-to-page response pointing at the error reaction page,
            // not the page data.
            return InteractionModel.getSwitchToPageAsXML( errorReactionPage );

            }
            else{
             // Ends the busy mark before the error propagates to the outer catch.
             session.markEndOfProcessing();

             // Rethrows to the outer handlers, where it is logged and wrapped in an Error unless
             // it is one of the specially handled types.
             throw e;
            }
          }
        }//synchronized(XX)
      }catch( SubsessionMustNotBeUsedError e ){
        // This error type yields an empty response instead of an Error.
        return "";
      }catch( ProcessNotAvailableError e ){
      // in case a refresh for a page was done but the session cannot be found anymore
      // --> go back to the start page
        if ( actTag==null || actTag.getTag().equals( TAG_REFRESH )==false )
          throw new Error( e.toString() );

        // tell the client to refresh the parent page
        return "lp1300004refreshParenttrue";

      }catch( GUIServerError e ){
        // Logged here and rethrown as a plain Error carrying the message text.
        ServerLog.appendException( e );
        throw new Error( e.toString() );
      }catch( Throwable e ){
        // log error
        ServerLog.appendException( e );
        // Every other failure reaches the caller as an Error with a generic message plus the
        // original text, not as a RemoteException.
        throw new Error( "An error occurred while processing your application in the CISServer. Please contact your application vendor.\n\n" + e.toString());
      }
  }
  //--------------------------------------------
  //      Build the XML of the additional adapters to be included in the response
  //--------------------------------------------
private String buildIncludeAdaptersXML( IAdapter interactionObject,
                                        InteractionSession session, List inclAdaptXML , HttpServletRequest servletRequest,
                                          HttpServletResponse servletResponse, IAdapter requestedAdapter, String pageUrl){




  // With adapter preloading disabled in the configuration, no adapters are included at all.
  if (CISConfig.getInstance().getEnableAdapterPreload() == false)
    return "";

 // if they are already added we skipt this adapter since we are inside the include
  // of a previous adapter
   if (inclAdaptXML != null)
    return "";

  // A non-null list has already returned "" above, so a new list is always created here. Passing
  // it to the nested processXML calls makes them non-top-level, which limits inclusion to one
  // level.
  if (inclAdaptXML == null )
    inclAdaptXML = new ArrayList();

  StringBuffer inclAdapters = new StringBuffer();

  int adaptersLen = 0;
  String cisURL = null;

  // Repeats while processing the adapters changes how many the interaction object reports. For
  // example, a pass that starts with 2 and ends with 3 runs again, skipping the 2 already
  // included.
  do{

    AdditionalAdapterInResponse[] adaptersInTheResp = interactionObject.findAdditionalAdaptersInRepsonse();

    adaptersLen = adaptersInTheResp.length;

    for (int i = 0; i < adaptersLen; i++ ){

       if (cisURL == null){

         // Computed once by cutting the last two path segments. "/cis/myapp/Page.html" gives
         // "/cis/myapp" and then "/cis", to which each adapter's own page URL is appended.
         String realPageURL = pageUrl.substring(0,pageUrl.lastIndexOf('/'));
         cisURL = realPageURL.substring(0,realPageURL.lastIndexOf('/'));

       }

       // just add no duplicate adapters
       boolean include = true;
       // An adapter is skipped when isSimilar matches any adapter already in the list, across
       // passes and nested calls.
       for (Iterator iterator = inclAdaptXML.iterator(); iterator.hasNext();) {
        AdditionalAdapterInResponse included = (AdditionalAdapterInResponse)iterator.next();
        if (adaptersInTheResp[i].isSimilar(included)) {
          include = false;
          break;
        }
       }

       if (include){

         // Added before it is processed, so it is not retried even if processing fails below.
         inclAdaptXML.add(adaptersInTheResp[i]);

         ServerLog.append( "I", "XMLProcesspr.buildIncludeAdaptersXML: including "
                                                           +adaptersInTheResp[i].getPageURL());

         try{
            String pageUrlFromAdpt =  cisURL+adaptersInTheResp[i].m_pageURL;

            String app = findApplicationForURL(pageUrlFromAdpt,session);
            String filename = findPageFileNameForURL(pageUrlFromAdpt);
            // Drops the last five characters, so "Sub.html" becomes "Sub", the name passed to
            // CheckAccessPath.
            filename = filename.substring(0,filename.length() - 5);
            String javaClass = extractJavaClassName(pageUrlFromAdpt,session);

            // A missing class is raised as an exception that the catch below logs as a warning, so
            // only this adapter is left out.
            if (javaClass == null)
              throw new Exception("Could not find class for adapter to be included - regeneration of layout is required");

            String accessName = CheckAccessPath.getInstance().findPageName(app,filename);

            // Falls back to the name "dummy" when no access name is registered for the page.
            if (accessName == null)
              accessName = "dummy";

            // Builds a request in the same format processXML parses, from the adapter's ids,
            // class, access name and page URL; a non-empty init parameter is also appended as a
            // pageInitParam property.
            String xmlInput = XMLString.buildRequestModelString(adaptersInTheResp[i].getSessionId(),
                                                               adaptersInTheResp[i].getSubsessionId(),
                                                               adaptersInTheResp[i].getModelId(), javaClass,
                                                               accessName,
                                                               pageUrlFromAdpt,
                                                               adaptersInTheResp[i].getInitParam(),
                                                               adaptersInTheResp[i].getAsNewPage(),
                                                               adaptersInTheResp[i].getWorkplaceAcivityStart());

            if(adaptersInTheResp[i].getInitParam() != null && adaptersInTheResp[i].getInitParam().length() > 0)
              xmlInput += XMLString.buildPropertyString("pageInitParam",adaptersInTheResp[i].getInitParam());

            // Runs unsynchronized with an empty subsession id, the shared list and the top-level
            // requested adapter, so the nested call sees itself as nested.
            String xmlResponse =  processXML(adaptersInTheResp[i].getSessionId(),
                                                           xmlInput,
                                                           "",adaptersInTheResp[i].getInitParam(),
                                                           servletRequest,
                                                           servletResponse,
                                                           false,inclAdaptXML, requestedAdapter);

            // The nested response is wrapped with the adapter's ids, class and the part of its URL
            // from the second-last '/'.
            String inclAdapterXML = XMLString.buildAdditionalAdapterContainerString(
                                                                              adaptersInTheResp[i].getSessionId(),
                                                                              adaptersInTheResp[i].getSubsessionId(),
                                                                              adaptersInTheResp[i].getModelId(),
                                                                              javaClass,findCISURLForURL(pageUrlFromAdpt),xmlResponse);
            inclAdapters.append(inclAdapterXML);

         }
         catch(Throwable t) {
            // A failing adapter only produces a warning; the loop continues with the remaining
            // adapters.
            ServerLog.append("W", t.toString() );
         }
       }
    }

  }while(adaptersLen != interactionObject.findAdditionalAdaptersInRepsonse().length );

  // Empty when no adapter was reported or every included adapter failed.
  return inclAdapters.toString();
}

  //-----------------------------------------------------------
  //  Use the session language to get the multi-language texts of the page
  //-----------------------------------------------------------
  private String getMultiLanguageXML( String pageApplication, String pageName,
                                      String pageUrl,
                                      String language,
                                      InteractionSession session )
  {
    try{
      ServerLog.append( "I", "XMLProcessor.getMultilanguageXML(): " +
                        "was called with pageApplication="+pageApplication+", pageName="+pageName+", pageURL="+pageUrl+", language="+language );

      // A page name containing '/' also names its application. "app2/Page.html" sets the
      // application to "app2" and the page name to "Page.html".
      int ind = pageName==null ? -1 : pageName.indexOf( '/' );
      if ( ind>=0 )
      {
        pageApplication = pageName.substring( 0, ind );
        pageName = pageName.substring( ind+1 );
      }

      // With no page name there are no texts, and the empty string is returned.
      if ( pageName==null || pageName.length()==0 ) return "";

      String additionalInfo = pageName;
      // ".html" or ".htm" is cut off to form the key passed to the ML manager; "Page.htm" gives
      // "Page".
      if ( additionalInfo.endsWith( ".html" )){
        additionalInfo = pageName.substring( 0, pageName.length()-5 );
      }else
        if ( additionalInfo.endsWith( ".htm" )){
          additionalInfo = pageName.substring( 0, pageName.length()-4 );
        }

      //****************  find the text ids accessed by the page
      String pageFileName = findPageFileNameForURL(pageUrl);
      String[] textIds = new String[0];
      // Pages served through "StartDynamicPage?" get their name from the URL text between '=' and
      // '&', and their text ids are looked up with the session.
      if ( pageFileName==null || pageFileName.startsWith("StartDynamicPage?")==true ){
        // dynamic pages or popup pages have no offline cis ids
        String realPageName = findDynamicPageName( pageFileName );
        textIds = CheckAccessPath.getInstance().findAccessedTextIds(session,realPageName);
      }else{
        if ( pageFileName!=null ){
          // Any query part is cut before the last five characters are dropped, so "Page.html?x=1"
          // gives "Page".
          int inde = pageFileName.indexOf("?");
          if ( inde>0 )
            pageFileName = pageFileName.substring(0,inde);
        }

        String realPageName = pageFileName.substring(0,pageFileName.length()-5);
        textIds = CheckAccessPath.getInstance().findAccessedTextIds(pageApplication,realPageName);
      }

      // The values array is read index by index alongside textIds in the loop below.
      String[] values = MLManagerFactory.getMLManager().getApplicationStrings( language, pageApplication, additionalInfo, textIds );

      // build result XML
      StringBuffer resultXML = new StringBuffer();
      for( int ii = 0; ii<textIds.length; ii++ ){
        // Each entry is "p", the key and value lengths from StringMgmt.getLength with widths 2 and
        // 5, then the "$"-prefixed key and the converted value.
        String key = "$"+textIds[ii];
        String value = StringMgmt.convertForSend( values[ii] );

        resultXML.append("p");
        resultXML.append(StringMgmt.getLength(key, 2));
        resultXML.append(StringMgmt.getLength(value, 5));
        resultXML.append(key);
        resultXML.append(value);

        if ( ServerLog.inDebugMode() ){
          ServerLog.append( "D", "XMLProcessor.getMulitLanguageXML(): "+key+"//"+value );
        }
      }

      // An empty id list yields an empty string.
      return resultXML.toString();

    }
    catch( XMLProcessingException e ) {
      return null;
    }
  }

  //---------------------------------------------------------------------------
  //  Find the name of the application associated to the incoming URL
  //---------------------------------------------------------------------------

  static public String findApplicationForURL( String pageURL, IDynamicPageMgmt dynamicPageMgmt )
  {
    // assume the application is the name of the directory the html page is in
     int pos = pageURL.lastIndexOf( '/' );
     // The application is the directory holding the page. For "/cis/myapp/Page.html", pos is 10,
     // lastPos is 4 and the result is "myapp".
     int lastPos = pageURL.lastIndexOf( '/', pos-1 );
     String app = pageURL.substring( lastPos+1, pos );

     // in case of dynamic pages the page url points to the servlet
     if ( app==null || app.equals("servlet")) {
         try{
           // A URL whose directory is "servlet" is treated as a dynamic page, and its project is
           // asked from dynamicPageMgmt; no project or any failure gives "dynamicpage".
           DPMDynamicPageInfo dpi = dynamicPageMgmt.getDynamicPageInfo( findDynamicPageName( pageURL ));
           if ( dpi.applicationProject==null )
             return "dynamicpage";

           app = dpi.applicationProject;
         }catch( Throwable e ){
           // the application cannot be found since the page was wrong
           app = "dynamicpage";
        }
     }

     return app;
  }


  //----------------------------
  //     helper
  //----------------------------
  static protected String findDynamicPageName( String pageURL )
  {
     try{
       // Returns the text between the first '=' and the first '&'. "StartDynamicPage?name=Abc&x=1"
       // gives "Abc"; no '=', or no '&' after it, gives null.
       int startPos = pageURL.indexOf( '=' );
       int endPos = pageURL.indexOf( '&' );

       String retVal;
       if ( startPos<0 || endPos<startPos )
         retVal = null;
       else
         retVal = pageURL.substring( startPos+1, endPos );

       return retVal;
    }catch( XMLProcessingException e ) {
      // nothing is to be done
      return null;
    }
  }

  //---------------------------------------------------------------------------
  //  Find the name of the page file associated with the incoming URL
  //---------------------------------------------------------------------------
  static private String findPageFileNameForURL( String pageURL )
  {
    try{
     int lastPos = -1;
     while( true ){
       // Walks from '/' to '/' and returns everything after the last one. "/cis/myapp/Page.html"
       // gives "Page.html", a URL without '/' is returned whole, and a trailing '/' gives "".
       int pos = pageURL.indexOf( '/', lastPos+1 );
       // if there is no more '/' the file name is the
       // remaining part of the URL
       if ( pos<0 )
         return pageURL.substring( lastPos+1, pageURL.length() );
       lastPos = pos;
     }
   }catch( XMLProcessingException e ) {
      return null;
   }
  }

  //---------------------------------------------------------------------------
  //  Get the part of a URL starting at its second last '/'
  //---------------------------------------------------------------------------
  private String findCISURLForURL( String pageURL )
  {
    try{


     // For "/cis/myapp/Page.html" the result is "/myapp/Page.html", keeping the leading '/'.
     int pos = pageURL.lastIndexOf( '/' );

     int lastPos = pageURL.lastIndexOf( '/',pos-1 );



     String realPage = pageURL.substring( lastPos );
     return realPage;
   }catch( XMLProcessingException e ) {
      return null;
   }
  }

  // build a map containing the attribute/value pairs passed in the given string
  private Map buildPageInitParamMap( String pageInitParam )
  {

      try{
    if ( pageInitParam==null ) return null;
    pageInitParam = pageInitParam.trim();
    if ( pageInitParam.length()==0 ) return null;


    Map retVal = new HashMap();
    int start = 0;
    do{
      // Splits "a=1&b=2" into {a=1, b=2}. Values are taken verbatim without decoding, and a
      // repeated key keeps its last value.
      int equalSign = pageInitParam.indexOf( '=', start );
      int andSign = pageInitParam.indexOf( '&', start );
      if ( andSign<0 ){
        andSign = pageInitParam.length();
      }

      String key = pageInitParam.substring( start, equalSign );
      String value = pageInitParam.substring( equalSign+1, andSign );
      retVal.put( key, value );

      // A trailing '&' makes start equal to the length, which ends the loop.
      start = andSign+1;
    }while( start<pageInitParam.length() );

    return retVal;
     } catch( XMLProcessingException e ) {
         return null;
     }
  }

  //--------------------------------------------------------------------------
  //
  // extract the current java class name from the given URL (pageURL)
  public static String extractJavaClassName( String pageURL, IDynamicPageMgmt dynamicPageMgmt )
  {
    String project = findApplicationForURL( pageURL, dynamicPageMgmt );
    String pageFileName = findPageFileNameForURL( pageURL );


    // The ".html" suffix is removed case-insensitively, so "Page.HTML" becomes "Page" before
    // CheckAccessPath looks up the class for that project.
    if ( StringMgmt.toUpperCase( pageFileName ).endsWith( ".HTML" )==true )
      pageFileName = pageFileName.substring( 0, pageFileName.length()-5 );

     // The result may be null; buildIncludeAdaptersXML treats null as a missing class.
     return CheckAccessPath.getInstance().findJavaClassName( project, pageFileName );
  }


}
