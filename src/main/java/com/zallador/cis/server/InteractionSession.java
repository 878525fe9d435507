package com.zallador.cis.server;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.LookupContext;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.server.serialization.SerSession;
import com.zallador.cis.server.serialization.SerSubsession;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.SubsessionMustNotBeUsedError;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.IXMLDataManager;
import com.zallador.cis.xmldata.XMLDataManagerFactory;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Class that represents an interaction session. An interaction session contains
 * (is associated with) at least one interaction process. Thus it has
 * at least one context that is associated with.<br><br>
 * 
 * Note: the session contains a
 * lookup context (<code>m_lookupContext</code>). In that context the session
 * context of this session is bound (with name
 * SessionContext.S_BIND_SESSIONCONTEXT). Moreover, in that context the process
 * contexts of all the interaction process of this interaction session are
 * bound. Furthermore, so are the page data source contexts of the active
 * pages.<br><br>
 * 
 * To prevent reference cycles the lookup context must be released when the
 * session terminates.
 */

public class InteractionSession implements IDynamicPageMgmt
  {
    /** session id */
    private String m_sessionId;
    
    /** session info */
    private String m_info;
    
    /** time of generation */
    private long m_logonTime;
    
    /** time of the last activity */
    private long m_lastActivityTime = new Date().getTime();
    
    /** flag to signalize that just now one or more of the processes 
        are processing */
    private boolean m_justProcessing = false;
    
    /** flag to signalize that the session could be removed in the 
        session manager if processing is finished */
    private boolean m_markForRemove = false;
    
    /** lookup context */
    private LookupContext m_lookupContext;
    
    /** class loader of the session */    
    private ClassLoader m_loader;
    
    /** map with the processes of the session */
    private Hashtable m_processes;
    
    /** first interaction process of the session */
    private InteractionProcess m_firstInteractionProcess;
    
    /** reference to the session manager */
    private InteractionSessionMgr m_interactionSessionMgr;

    /** created dynamic pages, map from page name to a dynamic page info object */
    Hashtable m_dynamicPageInfos = new Hashtable();

    /** if this object was destroyed */
    private boolean m_isDestroyed = false;
    
    /** XML data manager */
    private IXMLDataManager m_xmlDataManager;

    /** names of the root pages that must not be used by processes of the interaction
        session */
    private Set m_uniqueSubsessionIds = new HashSet();

    /** unique value to ensure unique names of dynamic pages */
    private long m_stampCounter = 1000;

    /** SAML artifact */
    private String m_SAMLArtifact = null;
    
    /**
     * Creates an interaction session.
     * 
     * @param sessionId session id
     * @param info session info
     * @param loader class loader
     * @param interactionSessionMgr reference to the session manager
     */

    public InteractionSession(String sessionId,
    		                    String info,
                              ClassLoader loader,
                              InteractionSessionMgr interactionSessionMgr)
      {
        // The constructor binds the session context before any process exists, so every process
        // created later finds it under both names in the shared lookup context.
        m_sessionId = sessionId;
        m_info = info;
        m_logonTime = new Date().getTime();
        m_processes = new Hashtable();
        m_loader = loader;
        m_interactionSessionMgr = interactionSessionMgr;
        m_lookupContext = new LookupContext();
        SessionContext sessionContext = new SessionContext(sessionId);
        sessionContext.setDynamicPageMgmt(this);
        // The same session context is bound under two names; destroy() looks it up through the
        // second name, so both bindings must stay.
        m_lookupContext.bind(SessionContext.S_BIND_SESSIONCONTEXT,sessionContext);
        m_lookupContext.bind(SessionContext.S_BIND_SESSIONCONTEXT2,sessionContext);
        // Each session gets its own XML data manager, which is released again in destroy().
        m_xmlDataManager = XMLDataManagerFactory.createXMLDataManager();
      }
    
    /**
     * Returns the session id.
     *
     * @return session id
     */
     public String getSessionId()
       {
   	     return m_sessionId;
       }

     /**
      * Returns the logon time.
      *
      * @return logon time
      */
      public long getLogonTime()
       {
    	    return m_logonTime;
       }

     /**
      * Returns the session info.
      *
      * @return session info
      */
      public String getInfo()
        {
    	    return m_info;
        }

     /**
      * Returns the class loader of the session.
      *
      * @return class loader
      */
      public ClassLoader getClassLoader()
       {
         return m_loader;
       }

     /**
      * Returns the session's XML data manager, or null once the session has been destroyed.
      */
     public IXMLDataManager getXMLDataManager()
       {
         return m_xmlDataManager;
       }
     
    /**
     * Sets the last activity time. It is the time of the last creation or
     * processing of an interaction with the server.
     *
     * @param lastActivityTime last activity time
     */
     public void setLastActivityTime(long lastActivityTime)
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
       {
    	 m_lastActivityTime = lastActivityTime;
       }

    /**
     * Returns the time of the last activity. It is the time of the last
     * creation or processing of an interaction with the server.
     *
     * @return last activity time
     */
     public long getLastActivityTime()
       {
    	    return m_lastActivityTime;
       }

    /**
     * Returns the flag to signalize that just now one or more of
     * the processes are processing.
     *
     * @return if one or more of the processes are processing
     */
     public boolean getJustProcessing()
       {
    	    return m_justProcessing;
       }

    /**
     * Marks the begin of processing and updates the last activity time.
     */
     public void markBeginOfProcessing()
       {
    	   // Sets the flag first, so a removal request arriving during processing only marks the
    	   // session and is carried out by markEndOfProcessing().
    	   m_justProcessing = true;
    	   setLastActivityTime(new Date().getTime());
       }

    /**
     * Marks the end of processing and updates the last activity time.
     * If the session was marked for removing, the session manager
     * removes the session.
     */
     public void markEndOfProcessing()
       {
    	   m_justProcessing = false;
    	   setLastActivityTime(new Date().getTime());
    	   // A session marked for removal while processing is removed here, after the flag is
    	   // cleared and the activity time is refreshed.
    	   if (m_markForRemove)
    	     {
    	       m_interactionSessionMgr.removeSession(m_sessionId);
    	     }
       }

    /**
     * Marks the session for removing. If not just one of the processes of
     * the interaction session is processing, the session manager removes
     * the session.
     */
     public void markForRemove()
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
     {
    	 // Sets the flag; while processing, the removal itself happens in markEndOfProcessing(),
    	 // otherwise the session is removed at once.
    	 m_markForRemove = true;
    	 if (!m_justProcessing)
    	   {
    	     m_interactionSessionMgr.removeSession(m_sessionId);
    	   }
       }
     
    /**
     * Returns the interaction process with the specified process Id or
     * null if no interaction process with the specified Id is
     * registered at this interaction session. If specified the
     * missing process is created.
     *
     * @param processId process id
     * @param create create the process, if it is missing
     */
     public InteractionProcess getInteractionProcess(String processId,
                                                     boolean create)
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
       {
         // Delegates with dynamic class resolution switched off.
         return getInteractionProcess(processId,create,false);
       }
     
    /**
     * Returns the interaction process with the specified process Id or
     * null if no interaction process with the specified Id is
     * registered at this interaction session. If specified the
     * missing process is created.
     *
     * @param processId process id
     * @param create create the process, if it is missing
     * @param tryToResolveClassesDynamically if true, then plausible classes for start data
     *                                       or application structure objects for the
     *                                       reconstruction of the process will be retrieved
     *                                       if possible
     */
     public InteractionProcess getInteractionProcess(String processId,
                                                     boolean create,
                                                     boolean tryToResolveClassesDynamically)
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
       {
         InteractionProcess interactionProcess = null;
         // The lookup and a following creation are done under one lock, so two callers asking for
         // the same missing id get the same process.
         synchronized (m_processes)
           {
             interactionProcess = (InteractionProcess)m_processes.get(processId);
             if ((interactionProcess == null) && create)
               {
                 // Creation throws SubsessionMustNotBeUsedError when the id has been registered as a
                 // unique subsession id.
                 interactionProcess = createInteractionProcess(processId,tryToResolveClassesDynamically);
               }
           }
        return interactionProcess;
       }

    /**
     * Terminates this session, meaning to terminate all running interaction
     * processes of this session and, to prevent reference cycles,
     * to release the lookup context.
     */
     public void destroy()
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
      {
    	// Makes destroy idempotent: a second call returns at once instead of touching fields that
    	// are already null.
    	if (m_isDestroyed)
    	  {
    	    return;
    	  }
    	m_isDestroyed = true;
    	if (m_lookupContext != null)
    	  {
    	    // The session context is notified before the processes are destroyed, so its listeners
    	    // and the session buffer still see a complete session.
    	    SessionContext sessionContext = (SessionContext)
              m_lookupContext.lookup(SessionContext.S_BIND_SESSIONCONTEXT2,false);
    	    if (sessionContext != null)
    	      {
    	        sessionContext.reactOnSessionDestroyed();
    	        sessionContext.getSessionBuffer().reactOnCloseSession(m_sessionId);
    	      }
    	  }
    	// destroy the processes (to break reference cycles)
    	Enumeration processElements = m_processes.elements();
        while (processElements.hasMoreElements())
          {
    	    ((InteractionProcess)processElements.nextElement()).destroy();
          }
        // After destroy, methods that use m_processes, such as getNumberOfProcesses() or
        // findProcessIds(), fail with a NullPointerException.
        m_processes = null;
        m_firstInteractionProcess = null;
        m_loader = null;
    	if (m_lookupContext != null)
    	  {
    	    // Releasing all references breaks the cycle session -> lookup context -> contexts ->
    	    // session described in the class comment.
    	    m_lookupContext.releaseAllReferences();
    	  }
    	m_lookupContext = null;
        m_interactionSessionMgr = null;
        m_xmlDataManager = null;
     }
    
    /**
     * Destroys the specified process.
     * @param processId process id
     */
     public void destroyProcess(String processId)
      {
        // Removing the last process removes the whole session from the manager; an unknown id
        // still triggers removal if the map is already empty.
        m_processes.remove(processId);
        if (m_processes.size() == 0) 
          {
            m_interactionSessionMgr.removeSession(m_sessionId);
          }
      }

       
    /**
     * Returns the number of processes of this session.
     *
     * @return number of processes
     */
     public int getNumberOfProcesses()
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
     {
    	return m_processes.size();
     }

    /**
     * Returns the lookup context of this session.
     *
     * @return lookup context
     */
      public ILookupContext getLookupContext()
       {
    	    return m_lookupContext;
       }
      
    /**
     * Return the process ids of all known processes. To access the processes
     * please use getInteractionProcess().
     *
     * @return array of all processes ids
     */
     public String[] findProcessIds()
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
     {
        // The array is sized before iterating without a lock, so the map must not change while
        // this runs.
        String[] processIds = new String[m_processes.size()];
        Enumeration processElements = m_processes.elements();
        int i = 0;
        while (processElements.hasMoreElements())
          {
    	    InteractionProcess interactionProcess = (InteractionProcess)processElements.nextElement();
    	    processIds[i] = new String(interactionProcess.getProcessId());
    	    i++;
          }
        return processIds;
      }

    /**
     * Creates a dynamic page.
     * @param xml XML document that describes the GUI
     * @param pageName page name of this GUI page
     */
    public void addDynamicPage(String xml, String pageName)
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
    {
      addDynamicPage(xml,pageName,null);
    }

    /**
     * Creates a dynamic page.
     * @param xml XML document that describes the GUI
     * @param pageName page name of this GUI page
     */
    public void addDynamicPage(String xml, String pageName, String appName)
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
    {
      // An empty prefix keeps the page session-local, so it is held only in m_dynamicPageInfos and
      // is not saved.
      addDynamicPageInternally(xml,pageName,appName,"");
    }

    /**
     * Creates a dynamic page that is applicable in the scope of all sessions,
     * i.e., cross-session.
     * @param xml XML document that describes the GUI
     * @param pageName page name of this GUI page
     */
    public void addDynamicPageCrosssSession(String xml, String pageName, String appName)
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
    {
      // The prefix is put in front of the page name for the session buffer key and the saved
      // entry, while the map in this session is keyed by the bare page name.
      addDynamicPageInternally(xml,pageName,appName,"com.zallador.cis.crosssession.");
    }

    /**
     * Creates a dynamic page that is applicable in the scope of all sessions and
     * and all interaction processes of this and all other sessions, i.e., 
     * system-wide.
     * @param xml XML document that describes the GUI
     * @param pageName page name of this GUI page
     */
    public void addDynamicPageSystemWide(String xml, String pageName, String appName)
	   /*
	    * Generated exception specification.
	    */
	  throws
	    InteractionSessionException
    {
      addDynamicPageInternally(xml,pageName,appName,"com.zallador.cis.system.");
    }

    /**
     * Shared by all addDynamicPage variants; the prefix selects the scope and decides whether the
     * page is saved beyond this session.
     */
    private void addDynamicPageInternally(String xml, String pageName, String appName, String prefix)
    	   /*
    	    * Generated exception specification.
    	    */
    	  throws
    	    InteractionSessionException
        {
      try
        {
      	  // Replaces the HTML entity with a literal U+00A0 character before HTML generation.
      	  String newXML = StringMgmt.replaceInString("&nbsp;","\u00a0",xml);
            ServerLog.append("I","InteractionSessionContext.addDynamicPage(): "
                		    + "Dynamic creation of page "
                		    + pageName);            
            HTMLGenerator htmlGenerator = new HTMLGenerator();
            htmlGenerator.setFlagShrink(true);
            String html = htmlGenerator.generateHTML(newXML);
            String htmlJLIBS = 
              HTMLGenerator.generateCSC(htmlGenerator.
                                          getProtocol().
                                            getJsLibs(),
                                        "../HTMLBasedGUI/general/cscform.html");
            // Stores the script-library page in the session buffer under prefix + pageName +
            // "_JLIBS" and puts the returned reference in place of the csc.html path in the
            // generated HTML.
            String generatedHTML = 
              StringMgmt.replaceInString("../HTMLBasedGUI/general/csc.html",
                                         m_interactionSessionMgr.findCISessionContext(m_sessionId).
                                           getSessionBuffer().addHTML(prefix+pageName + "_JLIBS", 
      		                                                        htmlJLIBS.getBytes("UTF-8")),
                                         html);
            if (ServerLog.inDebugMode())
              {
                ServerLog.append("D","InteractionSessionContext.addDynamicPage(): "
                + "XML layout is:\n"
                + newXML);
               ServerLog.append("D","InteractionSessionContext.addDynamicPage(): "
                + "Generated HTML is:\n"
                + generatedHTML);
               ServerLog.append("D","InteractionSessionContext.addDynamicPage(): "
                + "JLib is:\n"
                + htmlJLIBS);
              }
            String[] accessPaths = htmlGenerator.getProtocol().getAccessPaths();
            if (ServerLog.inDebugMode())
              {
                for (int i = 0; i < accessPaths.length; i++)
                  {
                    ServerLog.append("D","InteractionSessionContext.addDynamicPage(): "
                                    + accessPaths[i]);
                  }
              }
            DPMDynamicPageInfo dynamicPageInfo =
              new DPMDynamicPageInfo();
            dynamicPageInfo.xml = newXML;
            dynamicPageInfo.html = generatedHTML;
            dynamicPageInfo.htmlJLIBS = htmlJLIBS;
            dynamicPageInfo.generatedXML = htmlGenerator.getGeneratedXML();
            dynamicPageInfo.accessPaths = accessPaths;
            dynamicPageInfo.applicationProject = appName;
              
            // The page is registered under its bare name; getDynamicPageInfo() loads saved pages
            // only for names that start with a scope prefix.
            m_dynamicPageInfos.put(pageName,dynamicPageInfo);
            if ((prefix.equals("com.zallador.cis.system.")) ||
                (prefix.equals("com.zallador.cis.crosssession.")))
              {
                // Only system-wide and cross-session pages are saved, under the prefixed name, so
                // other sessions can load them.
                dynamicPageInfo.save(prefix+pageName);
              }            
        }
        catch (Throwable th)
        {
        	ServerLog.appendException(th);
        	throw new DelegateError(th);
        }
    }
    
    /**
     * Returns the page protocol of a dynamic page with the specified <CODE>pageName</CODE>
     * of this session.
     * 
     * @param pageName name of the dynamic page
     */
    public DPMDynamicPageInfo getDynamicPageInfo(String pageName)
    {
      DPMDynamicPageInfo dynamicPageInfo =
        (DPMDynamicPageInfo) m_dynamicPageInfos.get(pageName);
      // On a cache miss, prefixed names are loaded from the saved entries and then cached in this
      // session; names without a prefix return null.
      if (dynamicPageInfo == null)
        {
          if ((pageName.startsWith("com.zallador.cis.system.")) ||
              (pageName.startsWith("com.zallador.cis.crosssession.")))
            {
              dynamicPageInfo = DPMDynamicPageInfo.load(pageName);
            }
          if (dynamicPageInfo != null)
            {
              m_dynamicPageInfos.put(pageName,dynamicPageInfo);
            }
        }
      return dynamicPageInfo;
    }

    /**
     * Returns true if a dynamic page with the specified <CODE>pageName</CODE>
     * is known in this session.
     * 
     * @param pageName name of the dynamic page
     */
    public boolean containsDynamicPage(String pageName)
    {
      boolean contains = m_dynamicPageInfos.containsKey(pageName);
      if (! contains)
        {
          // Falls back to the shared dynamic page store for pages that this session has not
          // cached.
          contains = DPMDynamicPageInfo.containsDynamicPage(pageName);
        }
      return contains;
    }

    /**
     * Removes the specified dynamic page.
     * @param pageName page name of this GUI page
     */
    public void removeDynamicPage(String pageName)
      {
        if (ServerLog.inDebugMode())
          {
            ServerLog.append("D","InteractionSession.removeDynamicPage(): name " + pageName);
          }
        m_dynamicPageInfos.remove(pageName);
        // Removes the page both from this session and from the shared store.
        DPMDynamicPageInfo.removeDynamicPage(pageName);
      }
    
    /**
     * Removes all of the session-internal managed dynamic pages for this session.
     */
    public void clearDynaymicPages()
      {
        if (ServerLog.inDebugMode())
          {
            ServerLog.append("D","InteractionSession.clearDynamicPages() called ");
          }
        m_dynamicPageInfos.clear();
        // Also clears the shared DPMDynamicPageInfo store, not only this session's pages.
        DPMDynamicPageInfo.clear();
      }
    
    /**
     * Creates the URL string for calling the specified page of this session.
     * 
     * @param pageName name of the dynamic page
     * @return URL string
     */
    public String createURLString(String pageName)
      /*
       * Generated exception specification.
       */
     throws
       InteractionSessionException
    {
        // Neither the page name nor the session id is URL-encoded, so callers must pass names that
        // are already URL-safe.
        return "/servlet/StartDynamicPage" + "?" +
               "PAGENAME" + "=" + pageName + 
               "&" + "SESSIONID" + "=" + m_sessionId;
    }

    /**
     * Creates the URL string for calling the specified cross-session page.
     * 
     * @param pageName name of the dynamic page
     * @return URL string
     */
    public String createURLStringOfCrossSessionPage(String pageName)
      /*
       * Generated exception specification.
       */
     throws
       InteractionSessionException
    {
      // Cross-session and system-wide URLs carry no session id; the prefix alone identifies the
      // page.
      return "/servlet/StartDynamicPage" + "?" +
             "PAGENAME"
           + "="
           + "com.zallador.cis.crosssession."
           + pageName;
    }

    /**
     * Creates the URL string for calling the specified system wide page .
     * 
     * @param pageName name of the dynamic page
     * @return URL string
     */
    public String createURLStringOfSystemWidePage(String pageName)
      /*
       * Generated exception specification.
       */
     throws
       InteractionSessionException
    {
      return "/servlet/StartDynamicPage" + "?" +
             "PAGENAME"
           + "="
           + "com.zallador.cis.system."
           + pageName;
    }

    /**
     * Creates the URL string for calling the specified page of this session.
     * 
     * @param pageName name of the dynamic page
     * @param parameters additional parameters
     * @return URL string
     */
    public String createURLString(String pageName,DPMURLParameter[] parameters)
    {
      String urlString = createURLString(pageName);
      // Names and values are appended unencoded; a null array throws a NullPointerException, and
      // an empty array gives the plain URL.
      for (int i = 0; i < parameters.length; i++)
        {
          urlString += ("&" + parameters[i].m_name + "=" + parameters[i].m_value); 
        }
      return urlString;
    }

    /**
     * Returns the stamp counter.
     * 
     * @return stamp counter
     */
    public long getStampCounter()
      /*
       * Generated exception specification.
       */
     throws
       InteractionSessionException
    {
      return m_stampCounter;
    }

    /**
     * Increases the stamp counter.
     */
    public void increaseStampCounter()
      /*
       * Generated exception specification.
       */
     throws
       InteractionSessionException
    {
      // Only the counter is increased here; callers read it and increase it in two separate calls
      // to build unique page names.
      m_stampCounter++;
    }

    /**
     * Returns the SAML artifact.
     * 
     * @return SAML artifact or null, if not set
     */
    String getSAMLArtifact()
    {
      return m_SAMLArtifact;
    }

    /**
     * Sets the SAML artifact.
     * 
     * @param artifact artifact that has to be set
     */
    void setSAMLArtifact(String artifact)
    {
      // A null artifact is ignored, so once the artifact is set it cannot be cleared through this
      // method.
      if (artifact != null)
        {
          m_SAMLArtifact = artifact;
        }
    }

    /**
     * Mapps the session to its serialized form.
     * <B>Attention:</B> Certain contexts can be passed only.
     * 
     * @param serSession serialized form of this session
     */
    void serialize(SerSession serSession)
    {
      serSession.setSessionId(m_sessionId);
      serSession.setInfo(m_info);
      serSession.setStampCounter(m_stampCounter);
      // Only the contexts that SerSession accepts are passed on; each process writes its own
      // subsession.
      serSession.passSessionContext(m_lookupContext.getContextMap());
      Iterator processes = m_processes.values().iterator();
      InteractionProcess interactionProcess;
      while (processes.hasNext())
        {
          interactionProcess = (InteractionProcess) processes.next();
          interactionProcess.serialize(serSession.createSerSubsession());
        }
    }

    /**
     * Resets the session to its serialized form.
     * 
     * @param serSession serialized form of this session
     */
    void deserialize(SerSession serSession)
    {
      m_sessionId = serSession.getSessionId();
      m_info = serSession.getInfo();
      m_stampCounter = serSession.getStampCounter();
      Iterator subsessions = serSession.getSerSubsessions();
      SerSubsession serSubsession;
      InteractionProcess interactionProcess;
      while (subsessions.hasNext())
        {
          serSubsession = (SerSubsession) subsessions.next();
          interactionProcess = 
            getInteractionProcess(serSubsession.getSubSessionId(),true);
          interactionProcess.deserialize(serSubsession);
        }
      // The session contexts are restored after the processes exist, so they are bound into a
      // lookup context that already holds the process contexts.
      serSession.depassSessionContext(m_lookupContext.getContextMap());
    }
    
    /**
     * Tests, whether a subsession with a specified id may not be used by any 
     * of the processes of this interaction session.
     *
     * @param subSessionId id of the subsession to check
     * @return true if it must not be used otherwise false
     */
    boolean checkIfSubsessionMustNotBeUsed(String subSessionId)
      /*
       * Generated exception specification.
       */
     throws
       InteractionSessionException
    {
      return m_uniqueSubsessionIds.contains(subSessionId);
    }

    /**
     * Adds a subsession with a specified id that must not be used by any 
     * of the processes of this interaction session.
     *
     * @param subSessionId id of the subsession to check
     */
    void addUniqueSubsessionId(String subSessionId)
      /*
       * Generated exception specification.
       */
     throws
       InteractionSessionException
    {
      m_uniqueSubsessionIds.add(subSessionId);
    }

    /**
     * Creates an interaction process with the specified process id and
     * registers it at this session.
     *
     * @param processId process id
     * @param tryToResolveClassesDynamically passed to the created process
     * @return created interaction process
     */
    private InteractionProcess createInteractionProcess(String processId,
                                                        boolean tryToResolveClassesDynamically)
    {
      // A reserved id is rejected with an Error, not an InteractionSessionException.
      if (m_uniqueSubsessionIds.contains(processId))
        {
          throw new SubsessionMustNotBeUsedError();
        }
      InteractionProcess interactionProcess =
        new InteractionProcess(processId,this,m_loader,tryToResolveClassesDynamically);
      synchronized (m_processes)
        {
          m_processes.put(processId,interactionProcess);
        }
      // The first process created stays the session's first process; every later process is linked
      // to it.
      if (m_firstInteractionProcess == null)
        {
          m_firstInteractionProcess = interactionProcess;
        }
      interactionProcess.setFirstInteractionProcess(m_firstInteractionProcess);
      return interactionProcess;
    }
  }
