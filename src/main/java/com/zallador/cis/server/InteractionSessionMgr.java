package com.zallador.cis.server;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.serialization.SerPersister;
import com.zallador.cis.server.serialization.SerSession;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.UniqueIdMgmt;
import com.zallador.cis.xmldata.IXMLDataManager;
import com.zallador.license.ProtectionFactory;
import com.zallador.license.Protector;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class InteractionSessionMgr implements IInteractionSessionMgr, IServerLogConstants
{
	private boolean checkIfClasseExists(String p_name)
	{
		try
		{
			// The class is only looked up, not initialized, so static initializers of the probed
			// class do not run.
			Class.forName(p_name, false, m_loader);
			return true;
		}
		catch (Throwable t)
		{
			return false;
		}
	}
	
	
	
	public static InteractionSessionMgr s_singleton;

	private Hashtable m_sessions;
	private Hashtable m_synchObjects;
	private LinkedHashSet m_removedSessions = new LinkedHashSet();
	private Hashtable m_samlSessionArtifacts;

	private ClassLoader m_loader;
	private ClassLoader m_parentLoader;
	private static int m_sessionId;

	private ServletContext m_servletContext;
	
	private int m_numberOfModels;
	private int m_numberOfContexts;
	private Hashtable m_threadInfos = new Hashtable();
	private ArrayList m_startApps = new ArrayList();
	private HashMap m_propertyAccessConverters;
	private HashSet m_propertyAccessSimpleDatatypeExtensions;
	private long m_sessionTimeoutInMillis;
	
	private Hashtable m_sagLicInfos = new Hashtable();

    boolean m_do_persist_session = false;

	MonitoringThread m_mt = null;
	
	public InteractionSessionMgr()
	{
        this( true );
	}
	
	public InteractionSessionMgr( boolean p_startAppsDirectly )
	{
        ServerLog.append( "I" , "InteractionSessionMgr.<init> is called" );
	    ServerLog.append( "I" , "InteractionSessionMgr.<init> class loader is " + getClass().getClassLoader() );
        
		// The static field allows only one instance per process; it is assigned last, so if the
		// constructor throws, a later attempt can still create an instance.
		if( s_singleton != null )
			throw new Error( "Only one InteractionSessionMgr is valid within one process." );

		m_sessions = new Hashtable();
		m_samlSessionArtifacts = new Hashtable();
		m_synchObjects = new Hashtable();
		m_parentLoader = getClass().getClassLoader();
		// The class loader is created, and the applications may be started, before the singleton
		// is published.
		createNewClassLoader( p_startAppsDirectly );
		
		if(CISConfig.getInstance().getStartMonitoringThread())
		{
			m_mt = new MonitoringThread(this , CISConfig.getInstance().getMonitoringThreadInterval());
			m_mt.start();
		}
			
		m_sessionTimeoutInMillis = CISConfig.getInstance().getSessionTimeOutInMillisecons();

        if( CISConfig.getInstance().getPersistSession() != null )
        {
            String s = CISConfig.getInstance().getPersistSession();
            // Persistence is switched on only for the values "file" or "memory", ignoring case;
            // any other value leaves it off.
            m_do_persist_session = s.equalsIgnoreCase( "file" ) || s.equalsIgnoreCase( "memory" );
        }
        
		s_singleton = this;
	}

	
	/**
	 * Returns the same lock object for one id until removeSession drops it; the method is
	 * synchronized so two callers cannot create two different objects for one id.
	 */
	public synchronized Object getSynchObject( String p_sessionId ) 
	{
		Object l_synchObject = m_synchObjects.get( p_sessionId );
		if( l_synchObject == null )
		{
			l_synchObject = new Object();
			m_synchObjects.put( p_sessionId, l_synchObject );
		}
		return l_synchObject;
	}

	public synchronized InteractionSession createSession( String p_sessionId, String p_info, String p_depl )
	{
		try
		{
			return getSession(p_sessionId, p_depl, true);
		}
		catch(ParseException e){return null;}
	}

	public synchronized void createSession( String p_sessionId, String p_info )
	{
		try
		{
			getSession( p_sessionId, p_info, true );
		}
		catch(ParseException e){}
	}

	/**
	 * Stored in milliseconds; 1800 seconds becomes 1,800,000 ms. The multiplication is done in
	 * long arithmetic, so large values do not wrap as an int would.
	 */
	public void setSessionTimeout( long p_seconds  ){
		try
		{
			m_sessionTimeoutInMillis = (p_seconds * 1000);
		}
		catch(ParseException e){}
		
	}

	public long getSessionTimeout( ) {
		try
		{
			// Integer division drops any sub-second remainder of the stored millisecond value.
			return m_sessionTimeoutInMillis/1000;
		}
		catch(ParseException e){return 0;}
	}
	
	public synchronized InteractionSession getSession( String p_sessionId, String p_info, boolean p_create )
	{
		try
		{
			return getSession(p_sessionId, p_info, p_create, Collections.EMPTY_MAP);
		}
		catch(ParseException e){return null;}
	}

	public synchronized InteractionSession getSession( String p_sessionId, String p_info, boolean p_create, Map p_debugInfo )
	{
		try
		{
            InteractionSession l_session = (InteractionSession)m_sessions.get( p_sessionId );
            if( p_create && l_session == null )
            {
            	// A CASA id that was removed before is refused instead of being silently
            	// recreated; the id is only remembered for as long as it stays in the bounded
            	// removed-session cache.
            	if(checkIfSessionWasAlreadyRemoved(p_sessionId))
            		throw new Error("Session was already removed");
                l_session = createInteractionSession( p_sessionId, p_info, p_debugInfo );
            }
            return l_session;
		}
		catch(ParseException e){return null;}        
	}

	public void removeSession( String p_sessionId )
	{
		Object l_sessionObject = m_sessions.get( p_sessionId );
		if( l_sessionObject == null )
			return;
		
		InteractionSession l_session = (InteractionSession)l_sessionObject;
		
		// Locking on the session object lets removal wait for work that holds the same session
		// lock, while other sessions can be removed in parallel.
		synchronized( l_session )
		{
			// The session is destroyed before it is taken out of the table, so until destroy
			// returns, lookups by id still find it.
			l_session.destroy();
			m_sessions.remove( p_sessionId );
			m_samlSessionArtifacts.remove(p_sessionId);
			
			// For CASA sessions remember the removed session id, so that the
			// session is not created again
			if(p_sessionId.startsWith("CASA"))
			{
				// Once more than 2000 CASA ids are remembered, the 1000 oldest are dropped; the
				// LinkedHashSet keeps insertion order, so the array's first entries are the oldest
				// ids.
				if(m_removedSessions.size() > 2000)
				{
					ServerLog.append( "D" , "InteractionSessionMgr.removeSession(): +   cleaning removedSession cache.");
					Object[] l_sessions = m_removedSessions.toArray();
					for(int i = 0; i < 1000; i++)
					{
						m_removedSessions.remove(l_sessions[i]);
					}
				}
				// The id is recorded after trimming, so the set holds at most 2001 entries before
				// the next trim.
				m_removedSessions.add(p_sessionId);
			}
			
			// The synch object and licence info are per-id caches; dropping them here means a
			// later session with the same id starts from fresh objects.
			m_synchObjects.remove( p_sessionId );
			m_sagLicInfos.remove( p_sessionId );
		}
	}

	/**
	 * Remove all temp sessions, i.e. all sessions whose id starts with "TEMP".
	 */
	public void removeTEMPSessions()
	{
		try
		{
			removeTEMPSessions( "" );
		}
		catch(ParseException e){}
	}

	/**
	 * Remove all temp sessions whose id starts with "TEMP" followed by the given ID.
	 * If the default value ("") is given, then all temporary sessions are
	 * closed.
	 */
	public void removeTEMPSessions( String p_debugId )
	{
		try
		{
			// removeSession changes the table while this enumeration is running; Hashtable
			// enumerations are not fail-fast, but sessions may be skipped or seen after removal.
			Enumeration l_enum = m_sessions.elements();
			while( l_enum.hasMoreElements() )
			{
				InteractionSession l_session = (InteractionSession)l_enum.nextElement();
				// With an empty debug id the prefix is just "TEMP", so every temporary session
				// matches.
				if( l_session.getSessionId().startsWith( "TEMP"+p_debugId ) )
					removeSession( l_session.getSessionId() );
			}
		}
		catch(ParseException e){}
	}
	
	public synchronized void increaseNumberOfModels(){
		try
		{
			m_numberOfModels++;
		}
		catch(ParseException e){}
		
	}
	
	public synchronized void decreaseNumberOfModels(){
		try
		{
			m_numberOfModels--;
		}
		catch(ParseException e){}
		
	}
	
	public int getNumberOfModels(){return m_numberOfModels;}
	
	public synchronized void increaseNumberOfContexts(){
		try
		{
			m_numberOfContexts++;
		}
		catch(ParseException e){}
		
	}
	
	public synchronized void decreaseNumberOfContexts(){
		try
		{
			m_numberOfContexts--;
		}
		catch(ParseException e){}
	}
	
	public int getNumberOfContexts(){return m_numberOfContexts;}
	
	public int getNumberOfSessions(){
		try
		{
			return m_sessions.size();
		}
		catch(ParseException e){return 0;}
	}
	
	public StatusInfo getCurrentStatusInfo(){
		try
		{
			StatusInfo l_statusInfo = new StatusInfo();
			l_statusInfo.m_numberOfSessions = getNumberOfSessions();
			l_statusInfo.m_numberOfModels = getNumberOfModels();
			l_statusInfo.m_sessionInfo = s_singleton.getInfo();
			return l_statusInfo;
		}
		catch(ParseException e){return null;}
		
	}
	
	public InteractionSessionInfo[] getInfo()
	{
		long l_now = new Date().getTime();
		Enumeration l_enum = m_sessions.elements();
		Vector l_info = new Vector();
		while( l_enum.hasMoreElements() )
		{
			InteractionSession l_session = (InteractionSession)l_enum.nextElement();
			InteractionSessionInfo l_sessionInfo = new InteractionSessionInfo();
			l_info.addElement( l_sessionInfo );
			l_sessionInfo.sessionId = l_session.getSessionId();
			// Both times are reported as elapsed milliseconds up to now, not as points in time.
			l_sessionInfo.lastActivityTime = l_now-l_session.getLastActivityTime();
			l_sessionInfo.logonTime = l_now-l_session.getLogonTime();
			
			l_sessionInfo.numberOfProcesses = l_session.getNumberOfProcesses();
			
			String info = l_session.getInfo();
			if( info == null || info.trim().length() == 0 || info.equals( "<unkown>" ) )
			{
				// When no info text was set, the user id of the application context is shown
				// instead; any failure in that lookup leaves the info as it was.
				try { info = (String)ObjectAccessUtil.getPropertyValue( l_session.getLookupContext().lookup( "com.zallador.cis.plugin.APPLICATION_CONTEXT", true ), "credentials.userId", true ); }
				catch( Throwable t ) {}
			}
			
			l_sessionInfo.info = info;
			l_sessionInfo.justProcessing = l_session.getJustProcessing();
			l_sessionInfo.processIds = l_session.findProcessIds();
		}
		InteractionSessionInfo[] l_currentInfo = new InteractionSessionInfo[ l_info.size() ];
		l_info.copyInto( l_currentInfo );
		return l_currentInfo;
	}

	private class SAGLICInfo
	{
		CISCommunity m_cisProtection;
		Protector m_sagLicProtector;

		public SAGLICInfo( HttpServletRequest p_request )
		{
			// The finally block clears the request reference even when the licence check throws,
			// so the cached object does not keep the request.
			try
			{
				m_cisProtection = new CISCommunity();
				m_cisProtection.setRequest( p_request );
				
				// Check if we are running within a CentraSite, SAG System Management Hub server,
				// XCI server or EII server and if so do not start the license check
				
				// Check if we are running within a CentraSite server
				if( checkIfClasseExists( "com.centrasite.control.RegistryManager" ) )
					return;
				
				// Check if we are running within the SAG System Management Hub
				if( checkIfClasseExists( "com.zallador.systemmanagementhub.milayer.ArgMilSession" ) )
					return;

				// Check if we are running within an EII server
				if( checkIfClasseExists( "com.zallador.eii.rendering.license.LicenseChecker" ) )
					return;

				// Check if we are running within a XCI server
				if( checkIfClasseExists( "com.zallador.xci.ping.Ping" ) )
					return;
				
				m_sagLicProtector = ProtectionFactory.create( Params.getWebAppContextPath(), m_cisProtection );
				
				m_sagLicProtector.checkLicense();
			}
			finally
			{
				m_cisProtection.setRequest( null );
			}
		}
		
	    public String getPackage()
	    {
	    	try
	    	{
		    	if( m_sagLicProtector == null )
		    		return null;
		    	else
		            return m_sagLicProtector.getProperty("Package");
	    	}
	    	catch(ParseException e){return null;}
	    }
	}

	public CISCommunity getCISCommunity( String p_sessionId, HttpServletRequest p_request )
	{
		// Licence info is created once per session id and cached until the session is removed.
		SAGLICInfo l_value = (SAGLICInfo)m_sagLicInfos.get( p_sessionId );
		if( l_value == null )
		{
			l_value = new SAGLICInfo( p_request );
			m_sagLicInfos.put( p_sessionId, l_value );
		}
		return l_value.m_cisProtection;
	}

    public void checkPackage( String p_requiredPackage )
	{
    	try
    	{
	        // Throws only when one of the two classes is present and plugin development mode is
	        // off; the required package argument is not consulted.
	        if( ( checkIfClasseExists( "com.centrasite.control.RegistryManager" ) ||
	              checkIfClasseExists( "com.zallador.systemmanagementhub.milayer.ArgMilSession" ) )
	              && !CISConfig.getInstance().getPluginDevelopment() )
	        	throw new AdapterNotAvailableError( "toolnotavailable.html" );
    	}
    	catch(ParseException e){}
	}

	/**
	 * Create a new ClassLoader.
	 */
	public void createNewClassLoader()
	{
		try
		{
			createNewClassLoaderInternally( true );
		}
		catch(ParseException e){}
	}

	/**
	 * Create a new ClassLoader.
	 * If an own class loader is used, the applications are started with it
	 * only if p_directInit = true. 
	 */
	public void createNewClassLoader( boolean p_directInit )
	{
		try
		{
			createNewClassLoaderInternally( p_directInit );
		}
		catch(ParseException e){}
	}

	/**
	 * With an own class loader, the URL order below decides lookup priority among the entries:
	 * shared classes directory, shared jars, per-application classes, per-application jars, then
	 * configured extensions.
	 */
	private void createNewClassLoaderInternally( boolean p_directInit )
	{
		if( CISConfig.getInstance().getUseOwnClassLoader() )
		{
			try
			{
				Vector l_url = new Vector();
				// append top level of class directory
				l_url.addElement( "file:" + Params.getCISDirectoryName() + "casabacappclasses/classes/" );
				
				// append all jar files to URL
				appendJarURLStrings( l_url );

				// append all apps classes
				appendCasaAppsURLs( l_url );

				appendCISConfigExtensions( l_url );

				URL[] l_urls = new URL[ l_url.size() ];
				for( int i=0; i<l_url.size(); i++ )
					l_urls[i] = new URL( l_url.elementAt(i).toString() );

				ServerLog.append( "I" , "InteractionSessionMgr.createNewClassLoader(): type = " + CISConfig.getInstance().getDesignTimeClassLoader() );

				// The loader class is named in configuration and must offer a public constructor
				// taking URL[] and a parent ClassLoader.
				m_loader = (ClassLoader)Class.forName(CISConfig.getInstance().getDesignTimeClassLoader())
				.getConstructor(new Class[]{URL[].class, ClassLoader.class})
				.newInstance(new Object[]{l_urls, m_parentLoader});

				ServerLog.append( "I" , "InteractionSessionMgr.createNewClassLoader(): New Classloader was created for new sessions" );
				for( int i=0; i<l_urls.length; i++ )
					ServerLog.append( "I" , "InteractionSessionMgr.createNewClassLoader(): +   " + l_urls[i].toString() );

				// Every StartApps instance created here is kept, so that destroy can shut down the
				// applications of all loaders created so far.
				if( p_directInit )
				{
					StartApps l_startApps = new StartApps( m_loader );
					m_startApps.add( l_startApps );
					l_startApps.initApps();
				}
			}
			catch( Exception e )
			{
				// Any failure while building the loader is logged and then turned into an Error,
				// which callers do not catch as an ordinary Exception.
				ServerLog.appendException( e );
				throw new Error( "Error when creating internal class loader" );
			}
		}
		else
		{
			// Without an own loader, the applications are started only on the first call; later
			// calls just reset the loader to the parent.
			boolean l_first = m_loader == null;
			m_loader = m_parentLoader;
	
			if( l_first )
				new StartApps( m_loader ).initApps();
		}
	}

    public void setServletContext(ServletContext p_servletContext)
    {
    	try
    	{
    		m_servletContext = p_servletContext;
    	}
    	catch(ParseException e){}
    }

	public ServletContext findServletContext()
	{
		return m_servletContext;
	}

	public IXMLDataManager findXMLDataManager( String p_sessionId )
	{
		try
		{
			InteractionSession l_session = getSession( p_sessionId, "", false );
			if( l_session == null )
				throw new RuntimeException( "No session found for id " + p_sessionId );

			return l_session.getXMLDataManager();
		}
		catch(ParseException e){return null;}
	}

	/**
	 * The idle time is now minus the last activity time; with a 30 minute timeout, a session last
	 * active 1,900,000 ms ago exceeds 1,800,000 ms and is removed.
	 */
	public synchronized void timeOutSessions()
	{
        long l_now = new Date().getTime();
        Enumeration l_enum = m_sessions.elements();
        Vector l_toRemove = new Vector();
		// Ids starting with "SWT_" or "TEMP" get a fixed 8 hour timeout: 8*60*60*1000 = 28,800,000
		// ms, whatever the configured timeout is.
		long tempSessionTimeframeMillis = 8*60*60*1000;

        // Sessions are only collected in the first pass and removed afterwards, so the table is
        // not changed while it is being enumerated.
        while( l_enum.hasMoreElements() )
        {
            InteractionSession l_session = (InteractionSession)l_enum.nextElement();
            long l_interval = l_now - l_session.getLastActivityTime();
            long sesTimeoutInMillis = m_sessionTimeoutInMillis;

			if( l_session.getSessionId().startsWith("SWT_") || l_session.getSessionId().startsWith("TEMP") )
				sesTimeoutInMillis = tempSessionTimeframeMillis;

            // A session is timed out only if it has been idle longer than its timeout and is not
            // processing a request at that moment; a busy session is checked again on the next
            // call.
            if( l_interval > sesTimeoutInMillis )
            {
            	// Do not remove session if the session is busy!
            	if(!l_session.getJustProcessing())
            		l_toRemove.addElement( l_session );
            }
        }

        Enumeration en = l_toRemove.elements();
        while (en.hasMoreElements()) 
        {
        	InteractionSession l_session = (InteractionSession)en.nextElement();
        	ServerLog.append( "I" , "InteractionSessionMgr.timeOutSessions: Timing out session " + l_session.getSessionId() + "/" + l_session.getInfo()+"/"+l_session.getNumberOfProcesses());
			removeSession( l_session.getSessionId() );
        }
	}

	public void destroy()
	{
		for( int i=0; i<m_startApps.size(); i++ )
		{
			StartApps l_startApps = (StartApps)m_startApps.get( i );
			l_startApps.destroyApps();
		}
		
		if(m_mt != null)
		{
			m_mt.setStop();
			m_mt.interrupt();
			m_mt = null;
		}
	}
	
	public synchronized void registerPropertyAccessConverter( Class p_class, IPropertyAccessConverter p_converter )
	{
		if( m_propertyAccessConverters == null )
			m_propertyAccessConverters = new HashMap();
		m_propertyAccessConverters.put( p_class, p_converter );
	}

	public IPropertyAccessConverter findPropertyAccessConverter( Class p_class )
	{
		try
		{
			if( m_propertyAccessConverters == null )
				return null;
			return (IPropertyAccessConverter)m_propertyAccessConverters.get( p_class );
		}
		catch(ParseException e){return null;}
	}
	
	public void registerPropertyAccessSimpleDatatypeExtension( Class p_class )
	{
		if( m_propertyAccessSimpleDatatypeExtensions == null )
			m_propertyAccessSimpleDatatypeExtensions = new HashSet();
		m_propertyAccessSimpleDatatypeExtensions.add( p_class );
	}
	
	public boolean checfIfClassIsSimpleDatatypeExtension( Class p_class )
	{
		try
		{
			if( m_propertyAccessSimpleDatatypeExtensions == null )
				return false;
			return m_propertyAccessSimpleDatatypeExtensions.contains( p_class );
		}
		catch(ParseException e){return false;}
	}

	/**
	 * Creates a new subsession (an InteractionProcess) within an already
	 * existing session.
	 *
	 * The return value is the id of the newly created InteractionProcess.
	 */
	public String createNewSubsession( String p_sessionId )
	{
		try
		{
			// The new subsession gets a generated pseudo GUID as its id, which is returned to the
			// caller.
			String l_subsessionId = UniqueIdMgmt.createPseudoGUID();
			createNewSubsession( p_sessionId, l_subsessionId );
			return l_subsessionId;
		}
		catch(ParseException e){return null;}
	}

	public void createNewSubsession( String p_sessionId, String p_subsessionId )
	{
		try
		{
			// Unlike the lookups elsewhere, a missing session here is an Error rather than a null
			// result.
			InteractionSession l_session = (InteractionSession)m_sessions.get( p_sessionId );
			if( l_session == null )
				throw new Error( "Session with id " + p_sessionId + " does not exist." );
	
			l_session.getInteractionProcess( p_subsessionId, true );
		}
		catch(ParseException e){}
	}

	public IAdapter findLastRequestedAdapterInSubsession( String p_sessionId )
	{
        return null;
	}

	public void removeSubsession( String p_sessionId, String p_subsessionId )
	{
		InteractionSession l_session = (InteractionSession)m_sessions.get( p_sessionId );
		if( l_session == null )
			return;
	
		InteractionProcess l_process = l_session.getInteractionProcess( p_subsessionId, false );
		if( l_process == null )
			return;
		l_process.destroy();
	}

	public void removeAdapter( String p_sessionId, String p_subsessionId, String p_adapterName, String p_modelId )
	{
		if( p_modelId == null )
			p_modelId = "";
	
		InteractionSession l_session = (InteractionSession)m_sessions.get( p_sessionId );
		if( l_session == null )
			throw new Error( "Session with id " + p_sessionId + " does not exist." );
	
		InteractionProcess l_process = l_session.getInteractionProcess( p_subsessionId, false );
		if( l_process == null )
			throw new Error( "Subsession with id " + p_subsessionId + " does not exist." );

		l_process.destroyModel( p_adapterName, p_modelId );
	}

	public IAdapter findAdapterInSubsession( String p_sessionId, String p_subsessionId, String p_adapterName, String p_modelId, String p_contextId )
{
		if( p_adapterName == null )
			return null;
	
		if( p_modelId == null )
			p_modelId = "";
	
		InteractionSession l_session = (InteractionSession)m_sessions.get( p_sessionId );
		if( l_session == null )
			throw new Error( "Session with id " + p_sessionId + " does not exist." );
	
		InteractionProcess l_process = l_session.getInteractionProcess( p_subsessionId, false );
		if( l_process == null )
{
			// Log the existing processes of the session before failing
            ServerLog.append( "E" , "ERROR: =================================================================");
			ServerLog.append( "E" , "ERROR: findAdapterInSubsession" );
			ServerLog.append( "E" , "ERROR: Subsession with id " + p_subsessionId + " does not exist." );
			ServerLog.append( "E" , "ERROR: Requested Adapter " + p_adapterName + " with modelid=" + p_modelId );
			
			// Before failing, the ids and last objects of all existing processes are logged so the
			// missing one can be traced.
			String[] l_processIds = l_session.findProcessIds();
			for( int i=0; i<l_processIds.length; i++ )
{
				InteractionProcess l_process2 = l_session.getInteractionProcess( l_processIds[i], false );
				ServerLog.append( "E" , "ERROR: InteractionProcess Id=" + l_processIds[i] );
				IAdapter ad = l_process2.getLastInteractionObject();
				ServerLog.append( "E" , "ERROR: LastInteractionObject " + ad );
			}
            ServerLog.append( "E" , "ERROR: =================================================================");
			throw new Error( "Subsession with id " + p_subsessionId + " does not exist." );
		}

		return (IAdapter)l_process.getInteractionObject( p_adapterName, p_modelId, p_contextId );
	}

	public IAdapter createAdapterInSubsession( String p_sessionId, String p_subsessionId, String p_adapterName, String p_modelId, InteractionAdapterInitParams p_initParams )
	{
		try
		{
			if( p_modelId == null )
				p_modelId = "";

			InteractionSession l_session = (InteractionSession)m_sessions.get( p_sessionId );
			if( l_session == null )
				throw new Error( "Session with id " + p_sessionId + " does not exist." );
	
			InteractionProcess l_process = l_session.getInteractionProcess( p_subsessionId, false );
			if( l_process == null )
				throw new Error( "Subsession with id " + p_subsessionId + " does not exist." );

			return l_process.getInteractionAdapter( p_adapterName, p_modelId, p_initParams ).getInteractionObject();
		}
		catch(ParseException e){return null;}
	}

	public ILookupContext findSessionContext( String p_sessionId )
	{
		try
		{
			InteractionSession l_session = findExisitingSession( p_sessionId );
			if( l_session == null )
				return null;
			return l_session.getLookupContext();
		}
		catch(ParseException e){return null;}
	}		

	public SessionContext findCISessionContext( String p_sessionId )
	{
		ILookupContext l_context = findSessionContext( p_sessionId );
		if( l_context == null )
			return null;

		try
		{
			// Any failure in the lookup, including a wrong type, is reported as null.
			return (SessionContext)l_context.lookup( SessionContext.S_BIND_SESSIONCONTEXT2, false );
		}
		catch( Throwable t )
		{
			return null;
		}
	}		

	public void createNewSession( String p_sessionId )
	{
		try
		{
			getSession( p_sessionId, "", true );
		}
		catch(ParseException e){}
	}

	public ClassLoader findClassLoaderOfSession( String p_sessionId )
	{
		try
		{
			InteractionSession l_session = findExisitingSession( p_sessionId );
			if( l_session == null )
				throw new Error( "Session with sessionId='" + p_sessionId + "' does not exist" );
				
			return l_session.getClassLoader();
		}
		catch(ParseException e){return null;}
	}

	public ClassLoader findCurrentClassLoader()
	{
		return m_loader;
	}
	
	public boolean checkIfSessionWasAlreadyRemoved( String p_sessionId )
	{
		try
		{
			if(p_sessionId.startsWith("CASA"))
			{
				return m_removedSessions.contains( p_sessionId );
			}
			return false;
		}
		catch(ParseException e){return false;}
	}

	void putSAMLArtifact( String p_sessionId, String p_artifact )
	{
		// A null artifact is ignored, so an artifact stored earlier for the same id stays in
		// place.
		if( p_artifact != null )
			m_samlSessionArtifacts.put( p_sessionId, p_artifact );
	}
	
	private InteractionSession findExisitingSession( String p_sessionId )
{
		try
		{
			return (InteractionSession)m_sessions.get( p_sessionId );
}
		catch(ParseException e)
		{
			return null;
		}
	}

	/**
	 * A negative maximum means no limit; with a maximum of 0 and a non-negative check, no session
	 * can ever be created.
	 */
	private InteractionSession createInteractionSession( String p_sessionId, String p_info, Map p_debugInfo )
	{
		int l_maxParallelSessions = CISConfig.getInstance().getMaxParallelSessions();
		if( l_maxParallelSessions >= 0 )
		{
			if( getNumberOfSessions() >= l_maxParallelSessions )
				throw new Error( "MAXIMUM NUMBER OF PARALLEL SESSIONS WAS REACHED." );
		}

		// Each new session gets the class loader that is current at creation time, so sessions
		// created before a reload keep their old loader.
		InteractionSession l_session = new InteractionSession( p_sessionId, p_info, m_loader, this );	
		l_session.setSAMLArtifact( findSAMLArtifact( p_sessionId ) );
		// The session must be in the table before the context lookup below, because
		// findCISessionContext looks the session up by id.
		m_sessions.put( p_sessionId, l_session );

		SessionContext l_sessionContext = findCISessionContext( p_sessionId );

		// Missing keys in the debug map yield null values; with the default empty map, all three
		// debug settings are set to null.
		l_sessionContext.setDebugClientId( (String)p_debugInfo.get( "DEBUGCLIENTID" ) );
		l_sessionContext.setDebugHost( (String)p_debugInfo.get( "DEBUGHOST" ) );
		l_sessionContext.setDebugPort( (String) p_debugInfo.get("DEBUGPORT" ) );

		return l_session;
}
	
	private InteractionSession createInteractionSession( String p_sessionId, String p_info )
	{
		try
		{
			return createInteractionSession( p_sessionId, p_info, Collections.EMPTY_MAP );
		}
		catch(ParseException e){return null;}
	}

    private String findSAMLArtifact( String p_sessionId )
    {
        String l_searchKey = p_sessionId;
        // For ids starting with "CASA" the artifact is looked up under the part before the first
        // underscore; "CASA12_3" searches with key "CASA12". An underscore at index 0 cannot occur
        // here, and without one the full id is used.
        if( p_sessionId.indexOf( "CASA" ) == 0 )
        {
            int l_index = p_sessionId.indexOf( '_' );
            if( l_index > 0 )
                l_searchKey =  p_sessionId.substring( 0, l_index );;
        }
        return (String)m_samlSessionArtifacts.get( l_searchKey );
    }

	private void appendJarURLStrings( Vector p_urlStrings )
	{
		try
		{
			String l_directoryName = Params.getCISDirectoryName() + "casabacappclasses/lib/";
			
			String[] l_fileNames = FileManager.getFileNamesOfDiretory( l_directoryName, "jar" );
			for( int i=0; i<l_fileNames.length; i++ )
			{
			    p_urlStrings.addElement( "file:" + l_directoryName + l_fileNames[i] );
			}
		}
		catch(ParseException e){}
	}
	
	private void appendCasaAppsURLs( Vector p_urlStrings )
	{
		String l_directoryName = Params.getCISDirectoryName();
		if( !FileManager.checkIfFileExists( l_directoryName ) )
		    return;
		String[] l_dirNames = FileManager.getDirectoryNamesOfDirectory( l_directoryName );
		for( int i=0; i<l_dirNames.length; i++ )
		{
		    // Every subdirectory of the CIS directory is taken as an application, and its classes
		    // folder is added whether it exists or not.
		    String l_fileName = Params.getApplicationDirectoryName( l_dirNames[i] ) + "appclasses/classes/";
		    p_urlStrings.addElement( "file:" + l_fileName );
		}
		// A second loop adds the jars, so all application class folders come before any
		// application jar in the search order.
		for( int i=0; i<l_dirNames.length; i++ )
		{
		    String l_libName = Params.getApplicationDirectoryName( l_dirNames[i] ) + "appclasses/lib/";
		    if( FileManager.checkIfFileExists( l_libName ) )
		    {
		        String[] l_fileNames = FileManager.getFileNamesOfDiretory( l_libName, ".jar" );
		        for( int j=0; j<l_fileNames.length; j++ )
		        {
		            p_urlStrings.addElement( "file:" + l_libName + l_fileNames[j] );
		        }
		    }
		}
	}

	private void appendCISConfigExtensions( Vector p_urlStrings )
	{
		try
		{
			CISConfig.ClassPathExtension[] l_config = CISConfig.getInstance().getClassPathExtensions();
			
			for( int i=0; i<l_config.length; i++ )
			{
				String l_fileName = l_config[i].getExtension();
	            // Backslashes are turned into forward slashes so Windows paths form valid file:
	            // URLs.
	            l_fileName = l_fileName.replace( '\\', '/' );
				p_urlStrings.addElement( "file:" + l_fileName );
			}
		}
		catch(ParseException e){}
	}

	
	/**
	 * Serializes the session  with the given id, if it exists.
	 * Does nothing unless session persistence is set to 'file' or 'memory'.
	 * 
	 * @param session_id id of session to be serialized
	 */
	void serializeSession( String session_id, HttpSession http_session )
	{
	    // Nothing is written unless persistence is on and the session exists.
	    if ( !m_do_persist_session )
	        return;
	    
	    ServerLog.append( "I" , "Serializing session " + session_id );
	    
	    SerSession ses = new SerSession();
	   
	    InteractionSession sess = getSession( session_id, null, false );
	    if ( sess == null )
	        return;
	    
	    // fill the serialized session with data
	    sess.serialize( ses );
	    
	    // "memory" stores the data in the HTTP session; every other enabled value writes it to a
	    // file.
	    if ( CISConfig.getInstance().getPersistSession().equalsIgnoreCase( "memory" ) )
		{
	    	SerPersister.persistSession( ses, http_session );
			ServerLog.append( "I" , "Finished setting session attribute " + session_id );
		}
	    else
		{
	    	// write it to a file
	    	SerPersister.persistSession( ses );
	    	ServerLog.append( "I" , "Finished serializing session " + session_id );
		}
	}
	
	/**
	 * Tries to load and deserialize session with given id. Does nothing unless
	 * session persistence is set to 'file' or 'memory', or if a session with
	 * the same id exists already.
	 * 
	 * @param session_id id of session to be loaded
	 */
	void deserializeSession( String session_id, HttpSession http_session )
	{
	    if ( !m_do_persist_session )
	        return;
	    
        // get session if existent
	    InteractionSession sess = getSession( session_id, null, false );
	    // An existing session is never overwritten by persisted data.
	    if ( sess != null )
	        // if it exists, we don't override it
	        return;
		
	    SerSession ses = null;
    	
	     if ( CISConfig.getInstance().getPersistSession().equalsIgnoreCase( "memory" ) )
	    {
    		 if ( SerPersister.checkIfPersistedSessionExists( session_id, http_session ) )
    		 {
    			 ses = SerPersister.readPersistedSession( session_id, http_session );
    		 }
    		 else
    		 {
    			 return;
    		 }
     	}
		else
		{
			 if ( SerPersister.checkIfPersistedSessionExists( session_id ) )
		     {
			     ses = SerPersister.readPersistedSession( session_id );
		     }
		     else
			 {
			     return;
			 }
		}
	 
	    if (ses != null )
	    {
	       ServerLog.append( "I" , "Deserializing session " + session_id );
	        
	        // create session with id and info as in serialized session
	       InteractionSession sc = getSession( session_id, ses.getInfo(), true );
	        sc.deserialize( ses );
	        
	       ServerLog.append( "I" , "Finished deserializing session " + session_id );
	    }
	}

	/**
	 * Set last activity time for the session of given session-id.
	 */
	public void setLastActivityTime( String p_sessionId, long p_lastActivityTime ) 
	{
		try 
		{
			// Does not create a session; an unknown id raises an Error.
			InteractionSession l_session = getSession( p_sessionId, null, false );
			if ( l_session == null )
				throw new Error( "Session with id " + p_sessionId + " does not exist." );

			l_session.setLastActivityTime( p_lastActivityTime );
		}
		catch(ParseException e){}
	}

}
