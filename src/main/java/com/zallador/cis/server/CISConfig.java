/*
 * Loads the server configuration once at startup from an XML file and exposes each setting through
 * getters, with a few setters for runtime overrides. initSingleton builds the single instance, and
 * its constructor calls init. init picks a user-specific or default config file from the file
 * system or from servlet resources, reads it into one string and feeds it to a SAX parser. The
 * inner ParserListener copies each recognised attribute into its field, keeps the declared default
 * for anything absent, and records most applied values as 'name: value' lines in configList.
 * Nested elements fill the list, map and vector fields, and convertToXML writes a subset of the
 * settings back out as XML.
 */
package com.zallador.cis.server;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.GenerationAddonFactory;
import com.zallador.cis.multilanguage.MLManagerFactory;
import com.zallador.cis.onlinehelp.OHManagerFactory;
import com.zallador.cis.server.util.WebResourceReader;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.workplace.ErrorReactionAdapter;
import com.zallador.cis.xmldata.XMLDataManagerFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *  Reads the data from the CIS configuration xml file and offers methods to access
 *  these data.
 */
public class CISConfig
{
	
    	/**
    	 * Holds the one instance. It stays null until initSingleton succeeds and is set back to
    	 * null by destroy, so every getInstance caller has to handle null.
    	 */
    	static CISConfig s_instance = null;
    	
   	/**
   	 * Each field below starts with its built-in default. The parser overwrites a field only when
   	 * the matching attribute is present in the config file, so a missing attribute keeps the value
   	 * declared here.
   	 */
   	private boolean m_flushReceivesPreviousFocused = false;
   	boolean m_natUpperCase = false;
   	/**
   	 * Name of the HTTP request parameter read as the SAML artifact. The samlparametername
   	 * attribute replaces it verbatim.
   	 */
   	String m_SAMLParameterName = "SAMLArt";
   	boolean m_requestClientHost = false;
   	boolean m_startMonitoringThread = true;
   	boolean m_sessionIdAsThreadName = true;
   	/**
   	 * Milliseconds between monitoring runs. 5000 is also restored when monitoringthreadinterval
   	 * does not parse as a long.
   	 */
   	long m_monitoringThreadInterval = 5000;
   	/**
   	 * Session timeout kept in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000, which is two hours.
   	 * The cast makes the whole product long arithmetic.
   	 */
   	long m_sessionTimeout = (long) 2 * 60 * 60 * 1000;
      	boolean m_useOwnClassLoader = true;
      	/**
      	 * Null unless startupsystemout is configured. convertToXML writes that attribute only when
      	 * this is non-null.
      	 */
      	String m_startupSystemOut = null;
      	boolean m_browserPopupOnError = false;
	boolean m_demoMode = false;
	boolean m_isRTF2PDFServer = false;
	String m_rtfServer;
	String m_rtfServerDirectory;
	/**
	 * Kept as text and never parsed as a number, so any rtfserverport string is stored as given.
	 */
	String m_rtfServerPort= "1099";
	/**
	 * Starts as an empty holder with all fields null, so the getRP* getters return null before any
	 * runtimepersistence element is read. Each such element replaces this object with a new one.
	 */
	RuntimePersistence m_runtimePersistence = new RuntimePersistence();
	/**
	 * Values stored in RuntimePersistence.m_mode. The parser maps mode="jdbc" (trimmed, any case)
	 * to RP_JDBC and every other or missing mode to RP_FILE.
	 */
	public static final String RP_FILE = "file";
	public static final String RP_JDBC = "jdbc";
	/**
	 * Number of client-side buffered frames. A non-numeric framebuffersize leaves it at 1.
	 */
	int m_frameBufferSize = 1;
	boolean m_dynamicFrameBuffer = true;
	boolean m_logToScreen = false;
	boolean m_alertonbackbutton = false;
	boolean m_reloadpageonbackbutton = false;
	boolean m_jsconsolelog = false;
	/**
	 * Relative redirect targets. The back-button URL defaults to the same page as the
	 * session-timeout URL until urlbackbuttonpressed overrides it.
	 */
	String m_urlSessionTimeout = "../HTMLBasedGUI/general/sessiontimeout.html";
	String m_urlBackbuttonPressed = "../HTMLBasedGUI/general/sessiontimeout.html";
	/**
	 * Fully qualified class name, defaulting to the ErrorReactionAdapter class. The
	 * errorreactionadapter attribute replaces it as a plain string, and nothing is loaded here.
	 */
	String m_errorReactionAdapter = ErrorReactionAdapter.class.getName();
	boolean m_enableadapterpreload = true;
	boolean m_preloadrequestedadapter = true;
	String m_browserSwitchUrlOnError = "../HTMLBasedGUI/general/browserswitchonerror.html";
	/**
	 * Has no initializer, so it is false until a browserswitch element sets it.
	 */
	boolean m_enableBrowserSwitch;
	boolean m_zipContent = true;
	String m_textencoding = "UTF-8";
	boolean m_recordrequests = false;
	/**
	 * The default '.' has no trailing slash, while a value from the recorddirectory attribute
	 * always gets one appended.
	 */
	String  m_recorddirectory = ".";	
	boolean m_createhttpsession = false;
	/**
	 * Raw persistsession text, or null when the attribute is absent. It is stored without checking
	 * it against SER_FILE or SER_MEMORY.
	 */
	String m_persistsession;
	String m_valuehelpkeys;
	String m_workplacehotkeys;
	public static final String SER_FILE = "file";
	public static final String SER_MEMORY = "memory";
	String m_fopprintmanager;
	/**
	 * Class loader class name as a string. Only the name is stored here; nothing is instantiated.
	 */
	String m_designtimeclassloader = "com.zallador.cis.server.CISAppClassLoader";
	int m_maxitemsinfieldcombo = 100;
	String m_defaultlanguage = "en";
	String m_languagepacks;
	/**
	 * Defaults to the name of DefaultRequestDataConverter. The requestdataconverter attribute
	 * replaces it verbatim.
	 */
	String m_requestdataconverter = DefaultRequestDataConverter.class.getName();
	boolean m_appendhtmlextension = true;
	/**
	 * -1 is the default and is also the value used when maxparallelsessions is not an integer.
	 */
	int m_maxparallelsessions = -1;
	String m_useXMLHTTPRequest;
	boolean m_fieldnumerictypesrightaligned = false;
	boolean m_accessIsMethods = false;
	boolean m_rowareaclickontitleonly = false;
	String m_sessionidmanager;
	boolean m_includemsvmlns = false;
	boolean m_switchcontextclassloader;
	/**
	 * Layout processor class names in file order. Elements whose classname is missing or empty are
	 * skipped when this list is filled.
	 */
	List<String> m_layoutProcessors = new ArrayList<String>();
	/**
	 * Each value is the raw classnames attribute as written. getTagNotificationHandlers splits it
	 * on ';' on every call.
	 */
	Map <String, String> m_tagNotificationHandlers = new HashMap<String, String>(); // tag upper case, classnames for the handler
	/**
	 * Gets one entry per editorextension element, even when that element's attributes are missing.
	 * getEditorExtensions copies it out with copyInto.
	 */
	Vector <EditorExtensionInfo> m_editorExtensions = new Vector<EditorExtensionInfo>();
	boolean m_animateControls = true;
	String m_popupDivFrame;
	boolean m_pagepopupenterhotkey = false;
	boolean m_popupparentdisabled = false;
	boolean m_completedateinput = true;
	boolean m_suppressClientLogHotKeys = false;
	boolean m_takeoutfieldpopupicon;
	boolean m_preloadadapteraftergetphase = false;
	boolean m_fixoccupiedimage = false;
	/**
	 * Gets one entry per classpathextension element that has a path attribute, in file order.
	 */
	ArrayList <ClassPathExtension> m_cpExtensions = new ArrayList<ClassPathExtension>();
	/**
	 * Temp directory per host, keyed by the lower-cased host name. If a host appears twice, the
	 * later directory replaces the earlier one.
	 */
	HashMap <String, String> m_tempDirectories = new HashMap<String, String>();
	/**
	 * Class names from simpledatatype elements that have a class attribute, in file order.
	 */
	ArrayList <String> m_simpleDataTypes = new ArrayList<String> ();
	/**
	 * -1 by default. A maxworkplaceactivities value that does not parse leaves it unchanged.
	 */
	int m_maxworkplaceactivities = -1;
	/**
	 * Null unless defaultcss is set. CIS_DEFAULT_STYLE below is a separate constant and is not
	 * this field's default.
	 */
	String m_defaultcss;
        public static final String CIS_DEFAULT_STYLE =  "../cis/styles/CIS_DEFAULT.css";
	String m_defaultchartconfig   = "../cis/styles/CHARTCONFIG_DEFAULT.js";
	/**
	 * Computed when the instance is built, before init parses anything, from the CIS directory
	 * name returned by Params. The dynamicpagecachedirectory attribute replaces it and makes sure
	 * it ends with a slash.
	 */
	String m_dynamicPageCacheDirectory = Params.getCISDirectoryName() + "HTMLBasedGUI/dynamicpages/";
	String m_usemessagepopup;
	String m_usepagepopup;
	boolean m_alwaysresetstatusbar = false;
	String m_clientsidevalstatusbar;
	boolean m_resetstatusbarbefore = false;
	String m_suppressfocusmgt;
        boolean m_plugindevelopment = false;
	/**
	 * Default 300. Both the collectionorblocklimit attribute and setCollectionOrBlockLimit can
	 * change it.
	 */
	int     m_collectionorblocklimit = 300;
        boolean m_testtoolidhtml4 = false;
        boolean m_adminlayoutwarnings = true;
	boolean m_minjsfilecount = true;
	boolean m_generateswt = false;

	/**
	 * Log of applied settings as 'name: value' strings, in the order the parser meets them. Some
	 * attributes are logged only for the value that changes a field, and some are not logged at
	 * all.
	 */
	public Vector <String> configList = new Vector<String>();
	
	/**
	 * Field initializers run before this body, so the values init parses overwrite the defaults
	 * declared above.
	 */
	protected CISConfig()
	{
		init();
	}
	
	 /* --------------------------------------------------------------------------------------- */
	 /* --------------------------------------------------------------------------------------- */
	 /*                                        Class functions                                  */	
	 /* --------------------------------------------------------------------------------------- */
	 /* --------------------------------------------------------------------------------------- */


	 /*-------------------------------------------------------------------------------
	 |  Name:         initSingleton
	 |
	 |  Purpose:     
	 |      Initializes the singleton.
	 |  Parameters:   none                           
	 |                        		   		
	 |  Returns:     n.a.
	 |             
    	 \ -------------------------------------------------------------------------------*/

	public static synchronized void initSingleton() 
	{
		try
		{	
			// A second call is refused with an Error, even though the failed case leaves
			// s_instance null. Call destroy first to allow a fresh instance.
			if (s_instance != null) throw new Error ("CISConfig is already initialized!");
			// init catches every Throwable itself, so a missing or malformed config file still
			// produces an instance that holds the defaults.
			s_instance = new CISConfig();
		}
		catch (CISConfigNullPointerException e)
		{
			// an Exception here indicates that a problem was encountered that didn't allow
			// CISConfig to be initialized and the s_instance stays null
		}
	}
		
	   /*-------------------------------------------------------------------------------
	 |  Name:         destroy
	 |
	 |  Purpose:     
	 |      Destroy the singleton.
	 |  Parameters:   none                           
	 |                        		   		
	 |  Returns:     n.a.
	 |             
    	 \ -------------------------------------------------------------------------------*/
    	 
	public static void destroy() 
  	{  
  		// After this, getInstance returns null until initSingleton runs again and builds a new
  		// instance from the config file.
  		s_instance = null;
  	}
	 
	 
	/*-------------------------------------------------------------------------------
	 |  Name:         getInstance
	 |
	 |  Purpose:     
	 |      Returns the Singleton instance. The instance is initialized by
	 |  initSingleton.
	 |                        		   		
	 |  Returns:     the instance or null
	 |             
    	 \ -------------------------------------------------------------------------------*/
	 
   	 static public CISConfig getInstance()
   	 {
   	 	// do not try to add a creator here or test if s_instance==null
   	 	// because this would create a second instance, if CISConfig has not been
   	 	// initialized via initSingleton first. 
		return s_instance;   	 
   	}

	/* --------------------------------------------------------------------------------------- */
	/* --------------------------------------------------------------------------------------- */
	/*                                 Public functions                                        */
	/* --------------------------------------------------------------------------------------- */
	/* --------------------------------------------------------------------------------------- */
	
	

	/*-------------------------------------------------------------------------------
	 |  Name:         getSAMLParameterName
	 |
	 |  Purpose:   Returns the name of the HTTP request parameter
	 |             which is used as a SAML artifact.
   	 \-------------------------------------------------------------------------------*/
	public String getSAMLParameterName()
	{
		return m_SAMLParameterName;
	}
	
	/*-------------------------------------------------------------------------------
	 |  Name:         getRequestClientHost
	 |
	 |  Purpose:   Returns the config.xml parameter requestclienthost.
   	 \-------------------------------------------------------------------------------*/
	public boolean getRequestClientHost()
	{
		return m_requestClientHost;
	}
	
	/*-------------------------------------------------------------------------------
	 |  Name:         getStartMonitoringThread
	 |
	 |  Purpose:   Returns if monitoring thread should be activated.
   	 \-------------------------------------------------------------------------------*/
	public boolean getStartMonitoringThread()
	{
		return m_startMonitoringThread;
	}

	/*-------------------------------------------------------------------------------
	 |  Name:         getSessionIdAsThreadName
	 |
	 |  Purpose:   Returns if the current session id should be used as the name of the thread
   	 \-------------------------------------------------------------------------------*/
	public boolean getSessionIdAsThreadName()
	{
		return m_sessionIdAsThreadName;
	}

	/*-------------------------------------------------------------------------------
	 |  Name:         getSessionTimeOutInMillisecons
	 |
	 |  Purpose:   Returns the session time out in milliseconds.
   	 \-------------------------------------------------------------------------------*/
	public long getSessionTimeOutInMillisecons()
	{
		// The result is in milliseconds, while the sessiontimeout attribute is given in seconds:
		// 3600 in the file returns 3,600,000 here.
		return m_sessionTimeout;
	}
	
	/*-------------------------------------------------------------------------------
	 |  Name:         getMonitoringThreadInterval
	 |
	 |  Purpose:   Returns the interval of the monitoring thread.
   	 \-------------------------------------------------------------------------------*/
	public long getMonitoringThreadInterval()
	{
		// Milliseconds, taken from monitoringthreadinterval with no unit conversion.
		return m_monitoringThreadInterval;
	}
	

   	/*-------------------------------------------------------------------------------
	 |  Name:         getUseOwnClassLoader
	 |
	 |  Purpose:   Returns the value from cisconfig.xml which decides if the CIS application
	 |             class loader is used.
   	 \-------------------------------------------------------------------------------*/

	public boolean getUseOwnClassLoader() {
		// convertToXMLClustered writes false for this setting whatever value is held here.
		return m_useOwnClassLoader;
	}

   	/*-------------------------------------------------------------------------------
	 | Name:        getNatUpperCase
	 |
	 | Purpose:     Should strings received via the server adapter be converted to uppercase?
   	 \-------------------------------------------------------------------------------*/

	public boolean getNatUpperCase() {
		return m_natUpperCase;
	}

   	/*-------------------------------------------------------------------------------
	 | Name:        getFlushReceivesPreviousFocused
	 |
	 | Purpose:     get the cisconfig.xml value flushreceivespreviousfocused
   	 \-------------------------------------------------------------------------------*/

	public boolean getFlushReceivesPreviousFocused() {
		return m_flushReceivesPreviousFocused;
	}

   	/*-------------------------------------------------------------------------------
	 | Name:        getStartupSystemOut
	 |
	 | Purpose:     get the cisconfig.xml value for system out.
   	 \-------------------------------------------------------------------------------*/

	public String getStartupSystemOut() {
		return m_startupSystemOut;
	}

   /*-------------------------------------------------------------------------------
	 |  Name:         getBrowserPopupOnError
	 |
	 |  Purpose:   Returns if on adapter error 
	 |             the browser should launch a popup window.
   	 \-------------------------------------------------------------------------------*/
	public boolean getBrowserPopupOnError() {
		return m_browserPopupOnError;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getDemoMode
	 |
	 | Purpose:     get the cisconfig.xml value for demo mode
   	 \-------------------------------------------------------------------------------*/
	public boolean getDemoMode() {
		return m_demoMode;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getIsRTF2PDFServer
	 |
	 | Purpose:     get the cisconfig.xml value for RTF2PDF server
   	 \-------------------------------------------------------------------------------*/
	public boolean getIsRTF2PDFServer() {
		return m_isRTF2PDFServer;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getRTFServer
	 |
	 | Purpose:     get the cisconfig.xml value for RTF server
   	 \-------------------------------------------------------------------------------*/
	public String getRTFServer() {
		return m_rtfServer;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getRTFServerDirectory
	 |
	 | Purpose:     get the cisconfig.xml value for RTF server directory
   	 \-------------------------------------------------------------------------------*/
	public String getRTFServerDirectory() {
		return m_rtfServerDirectory;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getRTFServerPort
	 |
	 | Purpose:     get the cisconfig.xml value for RTF server port
   	 \-------------------------------------------------------------------------------*/
	public String getRTFServerPort() {
		return m_rtfServerPort;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getRPJDBCDriverClassName 
	 |
	 | Purpose:     get the cisconfig.xml value for runtime persistence to database
   	 \-------------------------------------------------------------------------------*/
	public String getRPJDBCDriverClassName() {
		try
		{
			// Reads from the current RuntimePersistence holder, so the value comes from the last
			// runtimepersistence element parsed. It is null if there was none or the attribute was
			// missing.
			return m_runtimePersistence.m_jdbcDriverClassName;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}	
	
	/*-------------------------------------------------------------------------------
	 | Name:        getRPJDBCURL 
	 |
	 | Purpose:     get the cisconfig.xml value for runtime persistence to database
   	 \-------------------------------------------------------------------------------*/
	public String getRPJDBCURL() {
		try
		{
			// Same source as the driver class name: the jdbcurl attribute of the last
			// runtimepersistence element, or null.
			return m_runtimePersistence.m_jdbcURL;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getRPUser
	 |
	 | Purpose:     get the cisconfig.xml value for runtime persistence to database
   	 \-------------------------------------------------------------------------------*/
	public String getRPUser() {
		try
		{
			// The user attribute of the last runtimepersistence element, or null when it is
			// absent.
			return m_runtimePersistence.m_user;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getRPPassword
	 |
	 | Purpose:     get the cisconfig.xml value for runtime persistence to database
   	 \-------------------------------------------------------------------------------*/
	public String getRPPassword() {
		try
		{
			// The password attribute of the last runtimepersistence element, held as a plain
			// string, or null.
			return m_runtimePersistence.m_password;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getRPMode
	 |
	 | Purpose:     get the cisconfig.xml value for runtime persistence mode
   	 \-------------------------------------------------------------------------------*/
	public String getRPMode() {
		try
		{
			// RP_JDBC or RP_FILE once any runtimepersistence element has been parsed, even one
			// without a mode attribute. It is null before that.
			return m_runtimePersistence.m_mode;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}
	

	/*-------------------------------------------------------------------------------
	 | Name:        getRPClassName
	 |
	 | Purpose:     get the cisconfig.xml value for runtime persistence classname
   	 \-------------------------------------------------------------------------------*/
	public String getRPClassName() {
		try
		{
			// From the classname attribute of runtimepersistence. convertToXML does not write this
			// value back out.
			return m_runtimePersistence.m_classname;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getFrameBufferSize
	 |
	 | Purpose:     get the size of client side buffered frames in the browser 
   	 \-------------------------------------------------------------------------------*/
	public int getFrameBufferSize() {
		// 1 by default, or the integer given by framebuffersize.
		return m_frameBufferSize;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getDynamicFrameBuffer
	 |
	 | Purpose:     get the setting if the number of frames should be adjusted 
	 |              automatically
   	 \-------------------------------------------------------------------------------*/
	public boolean getDynamicFrameBuffer() {
		// new Boolean parsing means only 'true' in any case yields true; any other
		// dynamicframebuffer text yields false.
		return m_dynamicFrameBuffer;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getLogToScreen
	 |
	 | Purpose:     get the config.xml parameter logtoscreen
   	 \-------------------------------------------------------------------------------*/
	public boolean getLogToScreen() {
		return m_logToScreen;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getAlertOnBackButton
	 |
	 | Purpose:     gets the configuration value if the user should get a warning, when the back button is used.
   	 \-------------------------------------------------------------------------------*/
	public boolean getAlertOnBackButton() {
		// The parser only ever switches this on, when alertonbackbutton equals 'true' ignoring
		// case.
		return m_alertonbackbutton;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getReloadPageOnBackButton
	 |
	 | Purpose:     gets the configuration value if the page should be reloaded, when the back button is used.
   	 \-------------------------------------------------------------------------------*/
	public boolean getReloadPageOnBackButton() {
		return m_reloadpageonbackbutton;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getJsconsolelog
	 |
	 | Purpose:     gets the configuration value if the log entries should be send to the JS console
   	 \-------------------------------------------------------------------------------*/
	public boolean getJsconsolelog() {
		return m_jsconsolelog;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getUrlSessionTimeout
	 |
	 | Purpose:     get the configuration value of the redirect URL 
         |              to which the user is redirected, if session has been timed out
   	 \-------------------------------------------------------------------------------*/
	public String getUrlSessionTimeout() {
		// Relative URL string, not validated. urlsessiontimeout replaces it as given.
		return m_urlSessionTimeout;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getUrlBackbuttonPressed
	 |
	 | Purpose:     get the configuration value of the redirect URL 
         |              to which the user is redirected, if the back button has been clicked 
   	 \-------------------------------------------------------------------------------*/
	public String getUrlBackbuttonPressed() {
		return m_urlBackbuttonPressed;
	}

	public String getErrorReactionAdapter() {
		// Class name string only. The default is the ErrorReactionAdapter class name.
		return m_errorReactionAdapter;
	}

	public boolean getEnableAdapterPreload() {
		// True unless enableadapterpreload is 'false' ignoring case. Any other value keeps the
		// default.
		return m_enableadapterpreload;
	}

	public boolean getPreloadRequestedAdapter() {
		// True unless preloadrequestedadapter is 'false' ignoring case.
		return m_preloadrequestedadapter;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getBrowserSwitchUrlOnError
	 |
	 | Purpose:     get the configuration value of the url, to which the user is redirected, if an adapter-error occurres.
   	 \-------------------------------------------------------------------------------*/
	public String getBrowserSwitchUrlOnError() {
		return m_browserSwitchUrlOnError;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getEnableBrowserSwitch
	 |
	 | Purpose:     get the configuration value, if the browser switch url-on-error should be use.
   	 \-------------------------------------------------------------------------------*/
	public boolean getEnableBrowserSwitch() {
		// Set only while parsing a browserswitch element. It is false when that element lacks
		// 'enable' or has a value other than 'true'.
		return m_enableBrowserSwitch;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getZipContent
	 |
	 | Purpose:     get the configuration value, if html response should be zipped.
   	 \-------------------------------------------------------------------------------*/
	public boolean getZipContent() {
		// The parser can only switch this off, with zipcontent="false" in any case.
		return m_zipContent;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getTextEncoding
	 |
	 | Purpose:     get the configuration value for the text encoding  
   	 \-------------------------------------------------------------------------------*/
	public String getTextEncoding() {
		// Encoding name from textencoding, 'UTF-8' by default, stored without validation.
		return m_textencoding;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getRecordRequests
	 |
	 | Purpose:     should the request / response pair be recorded?
   	 \-------------------------------------------------------------------------------*/
	public boolean getRecordRequests()
	{
		// The parser can only turn this on. setRecordRequests can set either value at runtime.
		return m_recordrequests;
	}
	/*-------------------------------------------------------------------------------
	 | Name:        getRecordDirectory
	 |
	 | Purpose:     directory where the recorded files are written to
   	 \-------------------------------------------------------------------------------*/
	public String getRecordDirectory()
	{
		// Ends with '/' when it came from the config file. The default '.' or a value passed to
		// setRecordDirectory is returned as stored.
		return m_recorddirectory;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getCreateHttpSession
	 |
	 | Purpose:     indicates if a http session should be created explicitly.
   	 \-------------------------------------------------------------------------------*/
	public boolean getCreateHttpSession()
	{
		// Set only by createhttpsession="true" in exact lower case, because the parser compares
		// with equals. 'TRUE' leaves it false.
		return m_createhttpsession;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getPersistSession
	 |
	 | Purpose:     Indicates if the session bean should be serialized to disk (file), 
         |              in memory (memory) or not (no value)
   	 \-------------------------------------------------------------------------------*/
	public String getPersistSession()
	{
		// Raw attribute text. Null means persistsession was absent.
		return m_persistsession;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getValuehelpKeys
	 |
	 | Purpose:     keystroke for valuehelp.
   	 \-------------------------------------------------------------------------------*/
	public String getValuehelpKeys()
	{
		return m_valuehelpkeys;
	}	

	/*-------------------------------------------------------------------------------
	 | Name:        getWorkplaceHotkeys
	 |
	 | Purpose:     gets the value of workplacehotkeys from config.xml
   	 \-------------------------------------------------------------------------------*/
	public String getWorkplaceHotkeys()
	{
		return m_workplacehotkeys;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getFOPPrintManager
	 |
	 | Purpose:     get the configuration value for the print manager.
   	 \-------------------------------------------------------------------------------*/
	public String getFOPPrintManager()
	{
		return m_fopprintmanager;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getDesignTimeClassLoader
	 |
	 | Purpose:     This class loader is used for loading the design time classes.
   	 \-------------------------------------------------------------------------------*/
	public String getDesignTimeClassLoader()
	{
		// Class name string, defaulting to CISAppClassLoader's fully qualified name.
		return m_designtimeclassloader;
	}

     	/*-------------------------------------------------------------------------------
	 |  Name:         getMaxItemsInFieldCombo
	 |
	 |  Purpose:   Returns the max items in a field combo. 
	 |             
    	 \-------------------------------------------------------------------------------*/
	public int getMaxItemsInFieldCombo() {
		// 100 by default. A non-numeric maxitemsinfieldcombo leaves it unchanged.
		return m_maxitemsinfieldcombo;
	}
	
     	/*-------------------------------------------------------------------------------
	 |  Name:         getDefaultLanguage
	 |
	 |  Purpose:   Returns the default languagecode ('en', 'de' ...).
    	 \-------------------------------------------------------------------------------*/
	public String getDefaultLanguage() {
		// 'en' unless defaultlanguage supplies another code.
		return m_defaultlanguage;
	}

     	/*-------------------------------------------------------------------------------
	 |  Name:         getLanguagepacks
	 |
	 |  Purpose:   Returns the set of language codes supported by the HTMLBasedGUI application 
	 |             The list contains language packs like "de" or "en".
    	 \-------------------------------------------------------------------------------*/
	public String getLanguagepacks() {
		// Semicolon-separated codes such as 'de;en'. They come either from the languagepacks
		// attribute or from initLanguagepacks, which joins directory names. It is null when
		// neither produced a value.
		return m_languagepacks;
	}
	
     	/*-------------------------------------------------------------------------------
	 |  Name:         getRequestDataConverter
	 |
	 |  Purpose:   Returns the className of the RequestDataConverter.
    	 \-------------------------------------------------------------------------------*/
	public String getRequestDataConverter() {
		// Class name string. The parser replaces it only with a non-null attribute value.
		return m_requestdataconverter;
	}

     	/*-------------------------------------------------------------------------------
	 |  Name:         getAppendHtmlExtension
	 |
	 |  Purpose:   Returns true if the attribute 'appendhtmlextension' was not set to 'false'
	 |             in config.xml.
    	 \-------------------------------------------------------------------------------*/
	public boolean getAppendHtmlExtension() {
		// Only appendhtmlextension="false" in any case turns this off.
		return m_appendhtmlextension;
	}

      public int getMaxParallelSessions() {
         // -1 unless maxparallelsessions parsed to an integer.
         return m_maxparallelsessions;
      }
	/*-------------------------------------------------------------------------------
	 |  Name:         getUseXMLHTTPRequest
	 |
	 |  Purpose:   Returns the string for config.xml attribute 'usexmlhttprequest'
	 |             
    	 \-------------------------------------------------------------------------------*/
	public String getUseXMLHTTPRequest() 
	{
		// Raw attribute text, or null when usexmlhttprequest is absent.
		return m_useXMLHTTPRequest;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getFieldNumericTypesRightAligned
	 |
	 | Purpose:     Returns the config.xml parameter fieldnumerictypesrightaligned
   	 \-------------------------------------------------------------------------------*/
	public boolean getFieldNumericTypesRightAligned()
	{
		return m_fieldnumerictypesrightaligned;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getAccessIsMethods
	 |
	 | Purpose:     Returns the config.xml parameter accessismethods.
   	 \-------------------------------------------------------------------------------*/
	public boolean getAccessIsMethods()
	{
		return m_accessIsMethods;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getRowareaClickOnTitleOnly
	 |
	 | Purpose:     Returns the config.xml parameter rowareaclickontitleonly.
   	 \-------------------------------------------------------------------------------*/
	public boolean getRowareaClickOnTitleOnly()
	{
		return m_rowareaclickontitleonly;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getSessionIdManager
	 |
	 | Purpose:     Returns the config.xml parameter sessionidmanager.
   	 \-------------------------------------------------------------------------------*/
	public String getSessionIdManager()
	{
		return m_sessionidmanager;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getUseVMLBehavior
	 |
	 | Purpose:     Returns whether the VML namespace should be included.
   	 \-------------------------------------------------------------------------------*/
	public boolean getUseVMLBehavior()
	{
		// Returns m_includemsvmlns. The config parser does not assign that field, so it keeps its
		// declared value unless other code sets it.
		return m_includemsvmlns;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getAnimateControls
	 |
	 | Purpose:     Returns the config.xml parameter animatecontrols.
   	 \-------------------------------------------------------------------------------*/
     	public boolean getAnimateControls() 
     	{
		return m_animateControls;
	}
     	
	/*-------------------------------------------------------------------------------
	 | Name:        getPopupDivFrame
	 |
	 | Purpose:     Returns the name of a frame to which the popup DIV layer should be connected
   	 \-------------------------------------------------------------------------------*/
     	public String getPopupDivFrame() 
     	{
		// Null unless popupdivframe is present in the config file.
		return m_popupDivFrame;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getPopupparentdisabled
	 |
	 | Purpose:     Returns the config.xml parameter popupparentdisabled.
   	 \-------------------------------------------------------------------------------*/
     	public boolean getPopupparentdisabled() 
     	{
		return m_popupparentdisabled;
	}
	
	public boolean isPagePopupEnterHotKey()
	{
		// Only pagepopupenterhotkey="true" (trimmed, any case) turns this on.
		return m_pagepopupenterhotkey;
	}

	public boolean getCompletedateinput()
	{
		// True unless completedateinput is 'false' after trimming.
		return m_completedateinput;
	}
	
	public boolean getSuppressClientLogHotKeys()
	{
		return m_suppressClientLogHotKeys;
	}
	
	public boolean getTakeoutFieldPopupIcon()
	{
		// Switched on only when takeoutfieldpopupicon is 'true'. It is not initialized, so it
		// defaults to false.
		return m_takeoutfieldpopupicon;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getMaxWorkplaceActivities
	 |
	 | Purpose:     Returns the config.xml parameter maxworkplaceactivities.
   	 \-------------------------------------------------------------------------------*/
     	public int getMaxWorkplaceActivities()
     	{
		// -1 by default, or the integer parsed from maxworkplaceactivities.
		return m_maxworkplaceactivities;
	}
     	
	/*-------------------------------------------------------------------------------
	 |  Name:         getPreloadAdadapterAfterGetPhase
	 |
	 |  Purpose:   Returns whether the next adapter call should be preloaded en get phase. 
	 |             
    	 \-------------------------------------------------------------------------------*/
	public boolean getPreloadAdadapterAfterGetPhase() {
		// Only preloadadapteraftergetphase="true" turns this on and logs it.
		return m_preloadadapteraftergetphase;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getFixOccupiedImage
	 |
	 | Purpose:     Returns the config.xml parameter fixoccupiedimage.
   	 \-------------------------------------------------------------------------------*/
	public boolean getFixOccupiedImage()
	{
		return m_fixoccupiedimage;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getDefaultCSS
	 |
	 | Purpose:     Returns the name of the CSS to be applied, if none is specified in the model.
   	 \-------------------------------------------------------------------------------*/
	public String getDefaultCSS()
	{
		// Null when no defaultcss attribute was given.
		return m_defaultcss;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getDefaultChartConfig
	 |
	 | Purpose:     Returns the name of the chart configuration file, which is used
         |              if this information is missing in the model
   	 \-------------------------------------------------------------------------------*/
	public String getDefaultChartConfig()
	{
		// Defaults to the CHARTCONFIG_DEFAULT.js path under cis/styles, unless defaultchartconfig
		// replaces it.
		return m_defaultchartconfig;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getDynamicPageCacheDirectoryName
	 |
	 | Purpose:     Returns the path of the cache direcotry for dynamic pages
   	 \-------------------------------------------------------------------------------*/
	public String getDynamicPageCacheDirectoryName()
	{
		// Always ends with '/' when it came from the config file. The computed default ends with
		// 'dynamicpages/'.
		return m_dynamicPageCacheDirectory;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getUseMessagePopup
	 |
	 | Purpose:     gets the value of the attribute 'usemessagepopup'.
   	 \-------------------------------------------------------------------------------*/
	public String getUseMessagePopup()
	{
		// Raw attribute text. isUseMessagePopup turns it into a boolean.
		return m_usemessagepopup;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        setUsePagePopup
	 |
	 | Purpose:     sets the attribute 'usepagepopup'.
   	 \-------------------------------------------------------------------------------*/
	public void setUsePagePopup(boolean value)
	{
		try
		{
			// Stored as the string 'true' or 'false', the same form the usepagepopup attribute
			// would hold. Both getUsePagePopup and isUsePagePopup then see the override.
			m_usepagepopup = value + "";
		}
		catch (CISConfigNullPointerException e)
		{			
		}
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getUsePagePopup
	 |
	 | Purpose:     gets the value of the attribute 'usepagepopup'.
   	 \-------------------------------------------------------------------------------*/
	public String getUsePagePopup()
	{
		// Raw text as parsed, or the string written by setUsePagePopup.
		return m_usepagepopup;
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        isResetStatusbarBefore
	 |
	 | Purpose:     gets the value of the attribute 'resetstatusbarbefore'.
   	 \-------------------------------------------------------------------------------*/
	public boolean isResetStatusbarBefore()
	{
		// True only when resetstatusbarbefore equals 'true' ignoring case. Any other present value
		// sets false.
		return m_resetstatusbarbefore;
	}

	/*-------------------------------------------------------------------------------
	 | Name:        getAlwaysResetStatusbar
	 |
	 | Purpose:     gets the value of the attribute 'alwaysresetstatusbar'.
   	 \-------------------------------------------------------------------------------*/
	public boolean getAlwaysResetStatusbar()
	{
		// The parser only switches this on, for 'true' ignoring case.
		return m_alwaysresetstatusbar;		
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getClientsidevalstatusbar
	 |
	 | Purpose:     gets the value of the attribute 'clientsideerrorinstatusbar'.
   	 \-------------------------------------------------------------------------------*/
	public String getClientsidevalstatusbar()
	{
		// Read from the attribute clientsideerrorinstatusbar, although the getter and field are
		// named differently.
		return m_clientsidevalstatusbar;		
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        isUseMessagePopup
	 |
	 | Purpose:     interprets the value of the attribute 'usemessagepopup' as boolean
   	 \-------------------------------------------------------------------------------*/
	public boolean isUseMessagePopup()
	{
		try
		{
			// Any text other than 'true' in any case gives false, including null when the
			// attribute is absent. Calling equalsIgnoreCase on the literal means a null field
			// causes no NullPointerException.
			return "true".equalsIgnoreCase(m_usemessagepopup);
		}
		catch (CISConfigNullPointerException e)
		{			
			return false;
		}
		
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        isUsePagePopup
	 |
	 | Purpose:     interprets the value of the attribute 'usepagepopup' as boolean
   	 \-------------------------------------------------------------------------------*/
	public boolean isUsePagePopup()
	{
		try
		{
			// Same interpretation as isUseMessagePopup. 'True' from the file or 'true' from
			// setUsePagePopup gives true, and anything else gives false.
			return "true".equalsIgnoreCase(m_usepagepopup);
		}
		catch (CISConfigNullPointerException e)
		{			
			return false;
		}
		
	}
	
	/*-------------------------------------------------------------------------------
	 | Name:        getSuppressFocusMgt
	 |
	 | Purpose:     gets the value of the attribute 'suppressfocusmgt'.
   	 \-------------------------------------------------------------------------------*/
	public String getSuppressFocusMgt()
	{
		// Raw attribute text, or null when suppressfocusmgt is absent.
		return m_suppressfocusmgt;
	}
	
	public boolean getPluginDevelopment()
	{
		// Set only by plugindevelopment="true" ignoring case. 'false' is logged but keeps the
		// default.
		return m_plugindevelopment;
	}
	       
        public boolean isTesttoolidhtml4()
        {
                // Set only by testtoolidhtml4="true" ignoring case.
                return m_testtoolidhtml4;
        }
        
        public boolean isGenerateSWT()
        {
        	// Set only by generateswt="true" ignoring case. Other values are logged and change
        	// nothing.
        	return m_generateswt;
        }
        
        public boolean isAdminLayoutWarnings()
        {
                // adminlayoutwarnings accepts 'true' or 'false' ignoring case. Other text is
                // logged but leaves the default true.
                return m_adminlayoutwarnings;
        }     

	public boolean isMinJSFileCount() {
		// minjsfilecount works like adminlayoutwarnings: only 'true' or 'false' change it.
		return m_minjsfilecount;
	}
	
	public int getCollectionOrBlockLimit() {
		return m_collectionorblocklimit;
	}
	
	public void setCollectionOrBlockLimit(int limit) {
		try
		{
		   // Replaces the limit at runtime, overriding whatever collectionorblocklimit set. No
		   // range check is applied.
		   m_collectionorblocklimit = limit;
		} 
		catch (CISConfigNullPointerException e)
		{			
		}
	}
	
     	/**
     	* returns all the class names which were specified as layout processor in the config.xml 
     	*/
	public String [] getLayoutProcessors()
	{
		try
		{
			// Copies the list into a new array of the same size, so changing the returned array
			// does not alter the stored list. No processors gives an empty array.
			String [] array = new String[m_layoutProcessors.size()];
			m_layoutProcessors.toArray(array);		
			return array;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}
		
     	/**
     	* returns all the class name which were specified as tag notifcation handler
     	* for the specified tag in the config.xml 
     	*/
	public String [] getTagNotificationHandlers(String tag)
	{
		try
		{
			// Upper-casing the lookup key matches how the parser stored tag names, so 'mytag' and
			// 'MYTAG' find the same entry.
			String t = StringMgmt.toUpperCase(tag);
			String classNames = m_tagNotificationHandlers.get(t);
			if (classNames == null)
			{
				// A tag without handlers gives an empty array rather than null, so callers can
				// loop over the result directly.
				return new String[0];
			}
			else
			{
				// String.split on ';' turns 'a.B;c.D' into {'a.B', 'c.D'}. Trailing empty parts
				// are dropped, so 'a.B;' gives one name.
				String [] names = classNames.split(";");
				return names;
			}
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}
	
	/**
	 * return all the EditorExtensionInfo objects which have been found in the cisconfig.xml file
	 */
	public EditorExtensionInfo [] getEditorExtensions()
	{
		try
		{
			// New array sized to the vector. The EditorExtensionInfo objects in it are the same
			// instances as the stored ones, not copies.
			EditorExtensionInfo [] array = new EditorExtensionInfo[m_editorExtensions.size()];
			m_editorExtensions.copyInto(array);
			return array;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}

	public void setRecordRequests(boolean b)
	{
		try
		{
			// Runtime override of the recordrequests setting. Unlike the parser, it can also
			// switch recording off.
			m_recordrequests = b;
		}
		catch (CISConfigNullPointerException e)
		{			
		}
	
	}

	public void setRecordDirectory(String string)
	{
		try
		{
			// Stored exactly as given. The trailing slash the parser adds to recorddirectory is
			// not appended here.
			m_recorddirectory = string;
		}
		catch (CISConfigNullPointerException e)
		{			
		}
	}

	public boolean getSwitchContextClassLoader()
	{
		// Set only by switchcontextclassloader="true" ignoring case. This setting is not added to
		// configList.
		return m_switchcontextclassloader;
	}
	
	public String [] getSimpleDataTypeClassNames()
	{
		try
		{
			// Copy into a new array, empty when no simpledatatype elements were parsed.
			String [] array = new String[m_simpleDataTypes.size()];
			m_simpleDataTypes.toArray(array);
			return array;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}
	
	public ClassPathExtension [] getClassPathExtensions()
	{
		try
		{
			// Copy into a new array. The ClassPathExtension objects themselves are shared with the
			// stored list.
			ClassPathExtension [] array = new ClassPathExtension[m_cpExtensions.size()];
			m_cpExtensions.toArray(array);
			return array;
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}	
	
	/*-------------------------------------------------------------------------------
	|  Name:         convertToXML
	|
	|  Purpose:     
	|      Creates XML instance of CIS configuration
	|  Parameters:                             
	|                        		   		
	|  Returns:     the XML text
	|             
	\-------------------------------------------------------------------------------*/
	public String convertToXML()
	{
		try
		{
			// Non-clustered form: useownclassloader is written with the configured value.
			return convertToXML(false);
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}

	public String convertToXMLClustered()
	{
		try
		{
			// Clustered form: identical output except that useownclassloader is forced to "false".
			return convertToXML(true);
		}
		catch (CISConfigNullPointerException e)
		{			
			return null;
		}
	}
	
	/* --------------------------------------------------------------------------------------- */
	/* --------------------------------------------------------------------------------------- */
	/*                                 Private functions                                        */
	/* --------------------------------------------------------------------------------------- */
	/* --------------------------------------------------------------------------------------- */
	

	/*-------------------------------------------------------------------------------
	 |  Name:         init
	 |
	 |  Purpose:     
	 |      Reads the cisconfig.xml. Values which are read from cisconfig.xml
	 |      replace the default values.
	 |  Parameters:                             
	 |                        		   		
	 |  Returns:     n.a.
	 |             
    	 \-------------------------------------------------------------------------------*/

	private void init()
	{		
		try
		{
			// If text is still null when the read branches finish, the parse step below is skipped
			// and every field keeps its default.
			String filename = null;
			String text = null;
	   		// File mode reads from the configuration directory on disk. Otherwise the file is read
	   		// as a web resource through the servlet context.
	   		if (Params.isInFileMode() == true)      // if CIS runs with files
      		{
			  StringBuilder userConfig = new StringBuilder();
			 // Builds the path by appending 'user_cisconfig.xml' directly to the directory string
			 // from Params, with no separator added.
			 userConfig.append(Params.getConfigDirectoryWS()).append("user_").append("cisconfig.xml");
			 String userFilename = userConfig.toString();
			 String cisfilename = new StringBuilder().append(Params.getConfigDirectoryWS()).append("cisconfig.xml").toString();
         			// Starts with cisconfig.xml as the candidate. The user file replaces it only
         			// if that file exists.
         			filename = cisfilename;	         		
	         		if (FileManager.checkIfFileExists(userFilename))
	         		{
	         			ServerLog.append("I", "CISConfig: user_cisconfig.xml found");
	         			filename = userFilename;
	         		}
	         		// Fallback chain: user_cisconfig.xml if present, else cisconfig.xml, else
	         		// casaconfig.xml. For example, with only casaconfig.xml on disk, filename ends
	         		// up pointing at casaconfig.xml.
	         		if (FileManager.checkIfFileExists(filename) == false) // cisconfig.xml does not exist?
	         		{
	         			filename = Params.getConfigDirectoryWS() + "casaconfig.xml";
	         			// When neither cisconfig.xml nor casaconfig.xml exists, filename is reset
	         			// to the cisconfig.xml path, and the read below is attempted on that
	         			// missing file. Any exception from it is caught by the outer handler.
	         			if (FileManager.checkIfFileExists(filename) == false) // casaconfig.xml does not exist
	         			{ 
	         				// Set filename to default-value
		         			filename = Params.getConfigDirectoryWS() + "cisconfig.xml";  
	         			}	         				       			
	         		}
	         		// Reads the whole chosen file into one string for the parser.
	         		text = FileManager.readTextFileIntoString (filename);	         	
	   	    }
	   	    else  // if CIS runs with the classloader
	   	   {
			  // Same naming as in file mode, but relative to the resource path Params gives for
			  // the class-loader case.
			  StringBuilder userConfig = new StringBuilder();
			 userConfig.append(Params.getConfigResourcePath()).append("user_").append("cisconfig.xml");
			 String userFilename = userConfig.toString();
			 String cisfilename = new StringBuilder().append(Params.getConfigResourcePath()).append("cisconfig.xml").toString();
			 filename = cisfilename;
	         		
	         		// An empty array marks 'no user configuration' for the check below.
	         		String [] lines = new String[0];
	         		try
	         		{
	        			// Any Throwable while reading the user resource is caught, and the
	        			// resource is then treated as absent.
	        			lines= WebResourceReader.readTextFileIntoStrings(Connector.s_servletContext, userFilename, true);
				 		ServerLog.append("I", "CISConfig: user_cisconfig.xml found"); 
	        		}
	        		catch (Throwable t)
	        		{
	        			lines= new String[0];
				 		ServerLog.append("I", "CISConfig: no user_cisconfig.xml found"); 
	        		}
				 // An empty result, from a failure or from an empty user resource, falls back to
				 // cisconfig.xml. casaconfig.xml is not tried in this mode.
				 if (lines.length == 0)
				 {
	         			lines= WebResourceReader.readTextFileIntoStrings(Connector.s_servletContext, filename, true);
					}
				// Joins the lines back into one document with a '\n' after each. When the user
				// resource had lines, only that resource is parsed.
				text = "";
				for (int i = 0; i < lines.length; i++)
				{
					text = text + lines[i] + '\n';
				}
		}
			if (text != null)
			{
	                // A new factory per call. The features set next must be in place before
	                // newSAXParser creates the parser.
	                SAXParserFactory factory = SAXParserFactory.newInstance();
	                // do not resolve external entities of the config file
	                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
       	         	SAXParser parser = factory.newSAXParser();
       	         	StringReader reader = new StringReader(text);
 	        		// ParserListener is an inner class, so its callbacks write straight into this
 	        		// instance's fields while the parse runs.
 	        		parser.parse(new InputSource(reader), new ParserListener());
			}
 	        		}
 	        		
 	    catch(SAXException e)
      	{
      		// Parse errors are only printed. Attributes handled before the failing point keep
      		// their parsed values, and the rest keep defaults.
      		e.printStackTrace();
	}
	catch(Throwable e)
	{
	      		// Catch-all for file access and parser setup failures. Construction still
	      		// completes with the defaults.
	      		e.printStackTrace();
	}
		
				}
				

 	/*--------------------------------------------------------------------------------------
	 |  Name:           initLanguagepacks
	 | 
	 |  Parameters:           
	 |  Purpose:               
	 |      If the configuration xml file has no  attribute languagepacks
	 |      CISConfig fills m_languagepacks with the directory names of the
	 |      HTMLBasedGUI multi language directory.
	 |
     	 -------------------------------------------------------------------------------*/       				

	private void initLanguagepacks() 
	{
		try
		{	
			// Starts empty, so an exception-free lookup that finds nothing returns early below.
			String [] dirnames = new String[0];
			
			if (Params.isInFileMode())
			{
			       // File mode lists the subdirectories of the HTMLBasedGUI multi-language
			       // directory on disk.
			       dirnames = FileManager.getDirectoryNamesOfDirectory(Params.getMultiLanguageDirectoryWS("HTMLBasedGUI"));
			}
			else
			{
			       // Resource mode lists the same directories through the web resource reader.
			       dirnames = WebResourceReader.getDirectoryNamesOfPath(Params.getMultiLanguageResourcePath("HTMLBasedGUI"));
			}
			// No directories leaves m_languagepacks null, and convertToXML then omits the
			// languagepacks attribute.
			if (dirnames.length == 0) return;
			
			StringBuilder sb = new StringBuilder();
			// Joins names with ';', with no separator before the first: {"de", "en"} becomes
			// "de;en".
			for (int i=0; i < dirnames.length; i++)
			{
				if (i > 0) sb.append(";");
				sb.append(dirnames[i]);
			}	
			m_languagepacks = sb.toString();
		}
		catch (CISConfigNullPointerException e)
		{			
		}
	}
	
	/*-------------------------------------------------------------------------------
	 |  Name:         convertToXML
	 |
	 |  Purpose:     
	 |      Creates XML instance of CIS configuration
	 |  Parameters:                             
	 |				clusterOverride - overrides clustered elements for the default config in cluster environment
	 |                        		   		
	 |  Returns:     the XML text
	 |             
    	 \-------------------------------------------------------------------------------*/
	private String convertToXML(boolean clusterOverride)
	{
		StringBuilder sb = new StringBuilder();
		
		// Opens the root tag and writes one attribute per line, each ending in '\n'. That final
		// newline is removed before '>' closes the tag.
		sb.append("<cisconfig \n");
		sb.append("  requestclienthost=\"" + m_requestClientHost + "\"" + "\n");
		sb.append("  startmonitoringthread=\"" + m_startMonitoringThread + "\"" + "\n");
		sb.append("  monitoringthreadinterval=\"" + m_monitoringThreadInterval + "\"" + "\n");
		// Converts back to seconds, the unit the parser reads: 7,200,000 ms is written as 7200.
		sb.append("  sessiontimeout=\"" + m_sessionTimeout/(long)1000 + "\"" + "\n");
		if (clusterOverride)
			sb.append("  useownclassloader=\"" + "false" + "\"" + "\n");
		else
			sb.append("  useownclassloader=\"" + m_useOwnClassLoader + "\"" + "\n");
		// Optional string settings are written only when non-null, so the output holds no empty
		// attributes for them.
		if (m_startupSystemOut != null)
		{
			sb.append("  startupsystemout=\"" + m_startupSystemOut + "\"" + "\n");			
		}
		sb.append("  browserpopuponerror=\"" + m_browserPopupOnError + "\"" + "\n");
		sb.append("  demoMode=\"" + m_demoMode + "\"" + "\n");
		// isrtfserver appears only when true. Reading the output back then leaves a false value at
		// its default.
		if (m_isRTF2PDFServer) sb.append("  isrtfserver=\"" + "true" + "\"" + "\n");
		if (m_rtfServer != null) 
		{
			sb.append("  rtfserver=\"" + m_rtfServer + "\"" + "\n");			
		}
		
		if (m_rtfServerDirectory != null) 
		{
			sb.append("  rtfserverdirectory=\"" + m_rtfServerDirectory + "\"" + "\n");			
		}
		
		if (m_rtfServerPort != null) 
		{
			sb.append("  rtfserverport=\"" + m_rtfServerPort + "\"" + "\n");			
		}
		sb.append("  framebuffersize=\"" + m_frameBufferSize + "\"" + "\n");
		sb.append("  logtoscreen=\"" + m_logToScreen + "\"" + "\n");
		sb.append("  alertonbackbutton=" + "\"" + m_alertonbackbutton + "\"" + "\n");
		sb.append("  reloadpageonbackbutton=" + "\"" + m_reloadpageonbackbutton + "\"" + "\n");
		sb.append("  jsconsolelog=" + "\"" + m_jsconsolelog + "\"" + "\n");
		if (m_urlSessionTimeout != null)
		{
			sb.append("  urlsessiontimeout=\"" + m_urlSessionTimeout + "\"" + "\n");
		}
		if (m_urlBackbuttonPressed != null)
		{
			sb.append("  urlbackbuttonpressed" + " =\"" + m_urlBackbuttonPressed + "\"" + "\n");
		}
		sb.append("  enableadapterpreload=\"" + m_enableadapterpreload + "\"" + "\n");
		sb.append("  zipcontent=\"" + m_zipContent + "\"" + "\n");
		sb.append("  textencoding=\"" + m_textencoding + "\"" + "\n");
		sb.append("  createhttpsession=\"" + m_createhttpsession + "\"" + "\n");
		if (m_persistsession != null)
		{
			sb.append("  persistsession=\"" + m_persistsession + "\"" + "\n");			
		}		
		if (m_valuehelpkeys != null)
		{
			sb.append("  valuehelpkeys=\"" + m_valuehelpkeys + "\"" + "\n");			
		}		
		if (m_workplacehotkeys != null)
		{
			sb.append("  workplacehotkeys=\"" + m_workplacehotkeys + "\"" + "\n");			
		}		
		sb.append("  designtimeclassloader=\"" + m_designtimeclassloader + "\"" + "\n");
		// debugmode is always written as "false", whatever the parser passed to ServerLog.
		sb.append("  debugmode=\"" + "false" + "\"" + "\n");
		// Writes the class names of the managers the factories currently hold. These reflect
		// multilanguagemanager or onlinehelpmanager if those were configured.
		sb.append("  multilanguagemanager=\"" + MLManagerFactory.getMLManager().getClass().getName() + "\"" + "\n");
		sb.append("  onlinehelpmanager=\"" + OHManagerFactory.getOHManager().getClass().getName() + "\"" + "\n");
		sb.append("  maxitemsinfieldcombo=\"" + m_maxitemsinfieldcombo + "\"" + "\n");
		sb.append("  defaultlanguage=\"" + m_defaultlanguage + "\"" + "\n");
		if (m_languagepacks != null) 
			sb.append("  languagepacks=\"" + m_languagepacks + "\"" + "\n");
		sb.append("  fieldnumerictypesrightaligned=\"" + m_fieldnumerictypesrightaligned + "\"" + "\n");
		sb.append("  popupdivframe=\"" + m_popupDivFrame + "\"" + "\n");
		sb.append("  popupparentdisabled=\"" + m_popupparentdisabled + "\"" + "\n");
		sb.append("  pagepopupenterhotkey=\"" + m_pagepopupenterhotkey + "\"" + "\n");
		sb.append("  completedateinput=\"" + m_completedateinput + "\"" + "\n");

		// Last root attribute. The newline it ends with is the one stripped next.
		if (m_requestdataconverter != null) 
			sb.append("  requestdataconverter=\"" + m_requestdataconverter + "\"" + "\n");
		
		// remove last \n
		sb.replace(0, sb.length(), sb.substring(0, sb.length() - 1));
		
		// The preceding replace deleted the final character, the '\n' of the last attribute, so
		// '>' follows that attribute directly on its line.
		sb.append(">" + "\n");
		
		// Nested element carrying the two request-recording settings. It is closed the same way as
		// the root, with the last newline stripped first.
		sb.append("  <requestrecording " + "\n");
		sb.append("    recordrequests=\"" + m_recordrequests + "\"" + "\n");
		sb.append("    recorddirectory=\"" + m_recorddirectory + "\"" + "\n");
		// remove last \n
		sb.replace(0, sb.length(), sb.substring(0, sb.length() - 1));
		sb.append(">" + "\n");
		sb.append("  </requestrecording>" + "\n");
		
		
		
		// Only non-null persistence fields are written, and the classname field is not written at
		// all. With every field null, stripping the newline yields '  <runtimepersistence>'.
		sb.append("  <runtimepersistence" + "\n");
		if (m_runtimePersistence.m_mode != null) 
			sb.append("    mode=\"" + m_runtimePersistence.m_mode + "\"" + "\n");			
		if (m_runtimePersistence.m_jdbcDriverClassName != null) 
			sb.append("    jdbcdriverclassname" + " =\"" + m_runtimePersistence.m_jdbcDriverClassName + "\"" + "\n");			
		if (m_runtimePersistence.m_jdbcURL != null) 
			sb.append("    jdbcurl" + " =\"" + m_runtimePersistence.m_jdbcURL + "\"" + "\n");			
		if (m_runtimePersistence.m_user != null) 
			sb.append("    user" + " =\"" + m_runtimePersistence.m_user + "\"" + "\n");			
		if (m_runtimePersistence.m_password != null) 
			sb.append("    password" + " =\"" + m_runtimePersistence.m_password + "\"" + "\n");			
		// remove last \n
		sb.replace(0, sb.length(), sb.substring(0, sb.length() - 1));
		sb.append(">" + "\n");
		sb.append("  </runtimepersistence>" + "\n");
				  
		
		// the class path extensions
		CISConfig.ClassPathExtension[] exts = getClassPathExtensions();
		// One self-closing classpathextension element per stored extension, with path taken from
		// m_extension.
		for (int i = 0; i < exts.length; i++)
		{
			sb.append("  ");
			sb.append("<classpathextension" + " " + 
			"path=\"" + exts[i].m_extension + "\"" + "/>" + "\n");
		}

		// the simple data type class names
		String[] names = getSimpleDataTypeClassNames();
		// One self-closing simpledatatype element per class name, in the order they were parsed.
		for (int i = 0; i < names.length; i++)
		{
			sb.append("  ");
			sb.append("<simpledatatype" + " " + "class=\"" + names[i] + "\"" + "/>" + "\n");
		}

		// Closes the root element. The string ends with a newline.
		sb.append("</cisconfig>\n");

		return sb.toString();
	}

	/**
	 * Holder for one runtimepersistence element's attributes. The getters and convertToXML read
	 * its public fields directly, and the parser replaces the whole object for each such element.
	 */
	class RuntimePersistence
	{
		// mode could be 'file' or 'jdbc'
		public String m_mode = null;
		public String m_jdbcDriverClassName = null;
		public String m_jdbcURL = null;
		public String m_user = null;
		public String m_password = null;
		/**
		 * Filled from the classname attribute and returned by getRPClassName.
		 */
		public String m_classname = null;
	}
	
	/**
	 * A non-static inner class, so each instance belongs to a CISConfig. Code outside needs an
	 * enclosing instance, as in config.new ClassPathExtension(path).
	 */
	public class ClassPathExtension
	{
		String m_extension;
		
		public ClassPathExtension(String extension)
		{
			m_extension = extension;
		}
		
		public String getExtension()
		{
			return m_extension;
		}
	}

	/**
	 * Fields are filled straight from the editorextension attributes, so any of them is null when
	 * the attribute is missing.
	 */
	public class EditorExtensionInfo
	{
		public String m_name;
		public String m_javaClassName;
		public String m_imageURL;
				
	}
	
	
    	 /*-------------------------------------------------------------------------------
	 |  Name:         ParserListener
	 |
	 |  Purpose:     
	 |      SAX Parser listener used when reading the config file
	 |           
    	 \-------------------------------------------------------------------------------*/

    	class ParserListener extends HandlerBase
	{
		/**
		 * SAX1 callback, called once for each opening tag. It dispatches on the element name
		 * ignoring case, reads the root's attributes one by one, and adds nested elements to the
		 * collection fields. Unknown elements are ignored, and getValue returns null for an absent
		 * attribute.
		 */
		public void startElement(String elementName, AttributeList vector)throws SAXException
		{		
			// Either root name is accepted, matching the casaconfig.xml fallback in init.
			if (elementName.equalsIgnoreCase("cisconfig") || elementName.equalsIgnoreCase("casaconfig"))
			{
				// all members should be initialized with default values
				// so we only read the entries which exist in the config file
							
				// samlparametername and requestclienthost
				String requestclienthost = vector.getValue("samlparametername");
				// The local named requestclienthost first holds samlparametername and is then
				// reused for requestclienthost.
				if (requestclienthost != null) { m_SAMLParameterName = requestclienthost; configList.add("samlparametername: " + requestclienthost);	}
				requestclienthost = vector.getValue("requestclienthost");
				if (requestclienthost != null) 
				{ 
					// After trimming, any text other than 'true' sets false, so 'yes' sets false.
					if (requestclienthost.trim().equalsIgnoreCase("true"))
					{
						m_requestClientHost = true;
					}
					else 
					{
						m_requestClientHost = false;
					}
					configList.add("requestclienthost: " + requestclienthost);
				}
				// startmonitoringthread
				String startmonitoringthread = vector.getValue("startmonitoringthread");
				if (startmonitoringthread != null) 
				{ 
					if (startmonitoringthread.trim().equalsIgnoreCase("true"))
					{
						m_startMonitoringThread = true;
					}
					else 
					{
						m_startMonitoringThread = false;
					}
					configList.add("startmonitoringthread: " + startmonitoringthread); 
				}
				// sessionidasthreadname
				String sessionidasthreadname = vector.getValue("sessionidasthreadname");
				if (sessionidasthreadname != null) 
				{ 
					// Only 'false' changes this setting, and only then is it logged. Other values
					// are ignored silently.
					if (sessionidasthreadname.trim().equalsIgnoreCase("false"))
					{
						m_sessionIdAsThreadName = false; 
						configList.add("sessionidasthreadname: " + sessionidasthreadname);
					}
				}
				// debugmode
				String debugmode = vector.getValue("debugmode");
				if (debugmode != null) 
				{ 
					// Takes effect in ServerLog immediately during parsing, before the remaining
					// attributes are processed.
					if (debugmode.trim().equalsIgnoreCase("true"))
					{
						ServerLog.switchDebugModeOn(); 
					}
					else
					{
						ServerLog.switchDebugModeOff(); 
					}
					configList.add("debugmode: " + debugmode); 
				}
				// dynamicpagecachedirectory
				String cachedir = vector.getValue("dynamicpagecachedirectory");
				if (cachedir != null) 
				{ 
					// Makes sure a trailing slash is present: 'cache' becomes 'cache/', and
					// 'cache/' stays as it is.
					if (!cachedir.endsWith("/")) cachedir += "/";
					m_dynamicPageCacheDirectory = cachedir; 
					configList.add("dynamicpagecachedirectory: " + cachedir); 
				}
				// loglevel
				String loglevel = vector.getValue("loglevel");
				if (loglevel != null) 
				{ 
					// Passed on to ServerLog as given. This class does not validate the level.
					ServerLog.setLogLevel(loglevel); 
					configList.add("loglevel: " + loglevel); 
				}
				// plugindevelopment
				String plugindevelopment = vector.getValue("plugindevelopment");
				if (plugindevelopment != null)
				{
					if (plugindevelopment.equalsIgnoreCase("true"))
					{
						m_plugindevelopment = true;
					}
					configList.add("plugindevelopment: " + plugindevelopment); 
				}
				// testtoolidhtml4
				String testtoolidhtml4 = vector.getValue("testtoolidhtml4");
				if (testtoolidhtml4 != null)
				{
					if (testtoolidhtml4.equalsIgnoreCase("true"))
					{
						m_testtoolidhtml4 = true;
					}
					configList.add("testtoolidhtml4: " + testtoolidhtml4); 
				}
				// adminlayoutwarnings
				String adminlayoutwarnings = vector.getValue("adminlayoutwarnings");
				if (adminlayoutwarnings != null)
				{
					if (adminlayoutwarnings.equalsIgnoreCase("false"))
					{
						m_adminlayoutwarnings = false;
					} else if (adminlayoutwarnings.equalsIgnoreCase("true"))
					{
						m_adminlayoutwarnings = true;
					}
					configList.add("adminlayoutwarnings: " + adminlayoutwarnings); 
				}
				// generateswt to switch on the SWT controls
		                String generateswt = vector.getValue("generateswt");
			        if (generateswt != null)
				{
				     if ("true".equalsIgnoreCase(generateswt))
				     {
				          m_generateswt = true;
				     }				   
				     configList.add("generateswt: " + generateswt); 
				}
				// minjsfilecount to switch the JS file count on or off
				String minjsfilecount = vector.getValue("minjsfilecount");
				if (minjsfilecount != null)
				{
					if (minjsfilecount.equalsIgnoreCase("false"))
					{
						m_minjsfilecount = false;
					} else if (minjsfilecount.equalsIgnoreCase("true"))
					{
						m_minjsfilecount = true;
					}
					configList.add("minjsfilecount: " + minjsfilecount); 
				}
				// multilanguagemanager
				String multilanguagemanager = vector.getValue("multilanguagemanager");
				if (multilanguagemanager != null) 
				{ 
					// Only the class name is handed to the factory here. convertToXML later reads
					// back the manager the factory provides.
					MLManagerFactory.setMLManagerClassName(multilanguagemanager);  
					configList.add("multilanguagemanager: " + multilanguagemanager); 
				}
				// xmldatamanager
				String xmldatamanager = vector.getValue("xmldatamanager");
				if (xmldatamanager != null) 
				{ 
					XMLDataManagerFactory.setXMLDataManagerClassName(xmldatamanager);  
					configList.add("xmldatamanager: " + xmldatamanager); 
				}
				// onlinehelpmanager
				String onlinehelpmanager = vector.getValue("onlinehelpmanager");
				if (onlinehelpmanager != null) 
				{ 
					OHManagerFactory.setOHManagerClassName(onlinehelpmanager);  
					configList.add("onlinehelpmanager: " + onlinehelpmanager); 
				}
				// defaultcss
				String defaultcss = vector.getValue("defaultcss");
				if (defaultcss != null) 
				{ 
					m_defaultcss = defaultcss;  
					configList.add("defaultcss: " + defaultcss); 
				}
				// defaultchartconfig
				String defaultchartconfig = vector.getValue("defaultchartconfig");
				if (defaultchartconfig != null) 
				{ 
					m_defaultchartconfig = defaultchartconfig;  
					configList.add("defaultchartconfig: " + defaultchartconfig); 
				}
				// sessiontimeout
				String sessiontimeout = vector.getValue("sessiontimeout");
				if (sessiontimeout != null) 
				{ 
				        try 
				        {   
				        	// new Long throws NumberFormatException for non-numeric text, and the
				        	// timeout then falls back to 7,200,000 ms. '1800' gives 1,800,000 ms.
				        	// There is no range check, so '0' gives 0.
				        	Long to = new Long(sessiontimeout); 
				        	m_sessionTimeout = to.longValue() * 1000L;				        	
				        }
				        catch (Exception e) 
				        { 
				        	ServerLog.appendException(e);
				        	m_sessionTimeout = 2 * 60 * 60 * 1000;
				        }                                 
					configList.add("sessiontimeout: " + sessiontimeout); 
				}
				// monitoringthreadinterval
				String monitoringthreadinterval = vector.getValue("monitoringthreadinterval");
				if (monitoringthreadinterval != null) 
				{ 
				        try 
				        {   
				        	// Stored as milliseconds without conversion. A parse failure restores
				        	// the 5000 default and is logged through ServerLog.
				        	Long interval = new Long(monitoringthreadinterval); 
				        	m_monitoringThreadInterval = interval.longValue();				        	
				        }
				        catch (Exception e) 
				        { 
				        	ServerLog.appendException(e);
				        	m_monitoringThreadInterval = 5000;
				        }                                 
					configList.add("monitoringthreadinterval: " + monitoringthreadinterval); 
				}
				// Only 'true' switches this on, and it is not added to configList.
				String switchcontextclassloader = vector.getValue("switchcontextclassloader");
				if (switchcontextclassloader != null)
				{
					if (switchcontextclassloader.equalsIgnoreCase("true"))
					{
						m_switchcontextclassloader = true;  
					}
				}
				String takeoutfieldpopupicon = vector.getValue("takeoutfieldpopupicon");
				if (takeoutfieldpopupicon != null)
				{
					if (takeoutfieldpopupicon.equalsIgnoreCase("true"))
					{
						m_takeoutfieldpopupicon = true;
						configList.add("takeoutfieldpopupicon: " + takeoutfieldpopupicon);
					}				
				}
				// Stored as given and not added to configList.
				String sessionidmanager = vector.getValue("sessionidmanager");
				if (sessionidmanager != null)
				{
					m_sessionidmanager = sessionidmanager;
				}
				String useownclassloader = vector.getValue("useownclassloader");
				if (useownclassloader != null) 
				{ 
					// Only 'false' disables the own class loader. Any other present value, such as
					// 'no', sets true.
					if (useownclassloader.trim().equalsIgnoreCase("false"))
					{
						m_useOwnClassLoader = false;
					}
					else 
					{
						m_useOwnClassLoader = true;
					}
					configList.add("useownclassloader: " + useownclassloader); 
				}
				String flushreceivespreviousfocused = vector.getValue("flushreceivespreviousfocused");
				if (flushreceivespreviousfocused != null) 
				{ 
					if (flushreceivespreviousfocused.trim().equalsIgnoreCase("true"))
					{
						m_flushReceivesPreviousFocused = true;
					}
					else 
					{
						m_flushReceivesPreviousFocused = false;
					}
					configList.add("flushreceivespreviousfocused: " + flushreceivespreviousfocused); 
				}
				String natuppercase = vector.getValue("natuppercase");
				if (natuppercase != null) 
				{ 
					if (natuppercase.trim().equalsIgnoreCase("true"))
					{
						m_natUpperCase = true;
					}
					else 
					{
						m_natUpperCase = false;
					}
					configList.add("natuppercase: " + natuppercase); 
				}
				String startupsystemout = vector.getValue("startupsystemout");
				if (startupsystemout != null) 
				{ 
					m_startupSystemOut = startupsystemout;
					configList.add("startupsystemout: " + startupsystemout);
				}
				String browserpopuponerror = vector.getValue("browserpopuponerror");
				if (browserpopuponerror != null) 
				{ 
					if (browserpopuponerror.trim().equalsIgnoreCase("true"))
					{
						m_browserPopupOnError = true;
					}
					else 
					{
						m_browserPopupOnError = false;
					}
					configList.add("browserpopuponerror: " + browserpopuponerror); 
				}
				String popupdivframe = vector.getValue("popupdivframe");
				if (popupdivframe != null) 
				{ 
					m_popupDivFrame = popupdivframe;
					configList.add("popupdivframe: " + popupdivframe); 
				}				
				String pagepopupenterhotkey = vector.getValue("pagepopupenterhotkey");
				if (pagepopupenterhotkey != null) 
				{ 
					if (pagepopupenterhotkey.trim().equalsIgnoreCase("true"))
					{
						m_pagepopupenterhotkey = true;
					}
					configList.add("pagepopupenterhotkey: " + pagepopupenterhotkey); 
				}
				String popupparentdisabled = vector.getValue("popupparentdisabled");
				if (popupparentdisabled != null) 
				{ 
					if (popupparentdisabled.trim().equalsIgnoreCase("true"))
					{
						m_popupparentdisabled = true;
					}
					configList.add("popupparentdisabled: " + popupparentdisabled); 
				}
				String completedateinput = vector.getValue("completedateinput");
				if (completedateinput != null) 
				{ 
					if (completedateinput.trim().equalsIgnoreCase("false"))
					{
						m_completedateinput = false;
					}
					configList.add("completedateinput: " + completedateinput); 
				}
				String suppressclientloghotkeys = vector.getValue("suppressclientloghotkeys");
				if (suppressclientloghotkeys != null) 
				{ 
					if (suppressclientloghotkeys.trim().equalsIgnoreCase("true"))
					{
						m_suppressClientLogHotKeys = true;
					}
					configList.add("suppressclientloghotkeys: " + suppressclientloghotkeys); 
				}
				String demomode = vector.getValue("demomode");
				if (demomode != null) 
				{ 
					if (demomode.trim().equalsIgnoreCase("true"))
					{
						m_demoMode = true;
					}
					else 
					{
						m_demoMode = false;
					}
					configList.add("demomode: " + demomode); 
				}
				String isrtfserver = vector.getValue("isrtfserver");
				if (isrtfserver != null) 
				{ 
			        	if (isrtfserver.trim().equalsIgnoreCase("true"))
				    	{
					  m_isRTF2PDFServer = true;
					} 
					else 
					{
					  m_isRTF2PDFServer = false;
					}
					configList.add("isrtfserver: " + isrtfserver); 
			        }
			        String rtfserver = vector.getValue("rtfserver");
				if (rtfserver != null) 
				{ 
					m_rtfServer = rtfserver;
					configList.add("rtfserver: " + rtfserver); 
				}
			        String rtfserverdirectory = vector.getValue("rtfserverdirectory");
				if (rtfserverdirectory != null) 
				{ 
					m_rtfServerDirectory = rtfserverdirectory;
					configList.add("rtfserverdirectory: " + rtfserverdirectory); 
				}
				String rtfserverport = vector.getValue("rtfserverport");
				if (rtfserverport != null) 
				{ 
					m_rtfServerPort = rtfserverport;
					configList.add("rtfserverport: " + rtfserverport); 
				}
			        String usexmlhttprequest = vector.getValue("usexmlhttprequest");
				if (usexmlhttprequest != null) 
				{ 
					m_useXMLHTTPRequest = usexmlhttprequest;
					configList.add("usexmlhttprequest: " + usexmlhttprequest); 
				}
				String framebuffersize = vector.getValue("framebuffersize");
				if (framebuffersize != null) 
				{ 
					try
					{
						// A non-numeric value is swallowed and leaves the previous size. The raw
						// text is still recorded in configList.
						Integer fb = new Integer(framebuffersize);
						m_frameBufferSize = fb.intValue();
					}
					catch (Throwable e) {}
					configList.add("framebuffersize: " + framebuffersize); 
				}
				String dynamicframebuffer = vector.getValue("dynamicframebuffer");
				if (dynamicframebuffer != null) 
				{ 
					try
					{
						// new Boolean(String) does not throw: 'TRUE' gives true, and any other
						// text, such as 'yes', gives false.
						Boolean df = new Boolean(dynamicframebuffer);
						m_dynamicFrameBuffer = df.booleanValue();
					}
					catch (Throwable e) {}
					configList.add("dynamicframebuffer: " + dynamicframebuffer); 
				}				
				String logtoscreen = vector.getValue("logtoscreen");
				if (logtoscreen != null) 
				{ 
					// Only 'true' switches this on and logs it. Other values change nothing.
					if (logtoscreen.equalsIgnoreCase("true"))
					{
						m_logToScreen = true;
						configList.add("logtoscreen: " + logtoscreen); 
					}
				}
				String preloadadapteraftergetphase = vector.getValue("preloadadapteraftergetphase");
				if (preloadadapteraftergetphase != null) 
				{ 
					if (preloadadapteraftergetphase.equalsIgnoreCase("true"))
					{
						m_preloadadapteraftergetphase = true;
						configList.add("preloadadapteraftergetphase: " + preloadadapteraftergetphase); 
					}
				}
				String fixoccupiedimage = vector.getValue("fixoccupiedimage");
				if (fixoccupiedimage != null)
				{
					if (fixoccupiedimage.equalsIgnoreCase("true"))
					{
						m_fixoccupiedimage = true;
						configList.add("fixoccupiedimage: " + fixoccupiedimage);
					}
				}		
			        String alertonbackbutton = vector.getValue("alertonbackbutton"); // Attribute name: alertonbackbutton
				// Calling equalsIgnoreCase on the literal covers an absent attribute. Only 'true'
				// switches this on and logs it.
				if ("true".equalsIgnoreCase(alertonbackbutton))
				{
					m_alertonbackbutton = true;
					configList.add("alertonbackbutton: " + alertonbackbutton);
				}
				String reloadpageonbackbutton = vector.getValue("reloadpageonbackbutton"); // Attribute name: reloadpageonbackbutton
				if ("true".equalsIgnoreCase(reloadpageonbackbutton))
				{
					m_reloadpageonbackbutton = true;
					configList.add("reloadpageonbackbutton: " + reloadpageonbackbutton);
				}
				String jsconsolelog = vector.getValue("jsconsolelog"); // Attribute name: jsconsolelog
				if ("true".equalsIgnoreCase(jsconsolelog))
				{
					m_jsconsolelog = true;
					configList.add("jsconsolelog: " + jsconsolelog);
				}
			        String us = vector.getValue("urlsessiontimeout");
				if (us != null) 
				{ 
					m_urlSessionTimeout = us;
					configList.add("urlsessiontimeout: " + us); 
				}
			        String b = vector.getValue("urlbackbuttonpressed");
				if (b != null) 
				{ 
					m_urlBackbuttonPressed = b;
					configList.add("urlbackbuttonpressed: " + b); 
				}
			        String erc = vector.getValue("errorreactionadapter");
				if (erc != null) 
				{ 
					m_errorReactionAdapter = erc;
					configList.add("errorreactionadapter: " + erc); 
				}
			        String eap = vector.getValue("enableadapterpreload");
				if (eap != null) 
				{ 
					// Only 'false' changes and logs this setting. Other values keep preloading
					// enabled.
					if(eap.equalsIgnoreCase("false"))
					{
						m_enableadapterpreload = false;
						configList.add("enableadapterpreload: " + eap); 
					}
				}
				String prea = vector.getValue("preloadrequestedadapter");
				if (prea != null) 
				{ 
				    if(prea.equalsIgnoreCase("false"))
				    {
					m_preloadrequestedadapter = false;
					configList.add("preloadrequestedadapter: " + prea); 
				    }
				}
				String zc = vector.getValue("zipcontent"); // Attribute name: zipcontent
				// zipcontent can only switch compression off. Other values are not logged.
				if (zc != null && zc.equalsIgnoreCase("false"))
				{
					m_zipContent = false;
					configList.add("zipcontent: " + zc);
				}
	           		String um = vector.getValue("usemessagepopup");
				if (um != null) 
				{ 
					m_usemessagepopup = um;
					configList.add("usemessagepopup: " + um); 
				}
				String upp = vector.getValue("usepagepopup");
				if (upp != null) 
				{ 
					m_usepagepopup = upp;
					configList.add("usepagepopup: " + upp); 
				}
				String er = vector.getValue("alwaysresetstatusbar");
				if (er != null) 
				{ 
					if (er.equalsIgnoreCase("true"))
					{
						m_alwaysresetstatusbar = true;
					}
					configList.add("alwaysresetstatusbar: " + er); 
				}
				String srbb = vector.getValue("resetstatusbarbefore");
				if (srbb != null) 
				{	
					// Any present value other than 'true' sets false, unlike the turn-on-only
					// pattern used for most flags.
					m_resetstatusbarbefore = "true".equalsIgnoreCase(srbb);
					configList.add("resetstatusbarbefore: " + srbb); 
				} 
				String cs = vector.getValue("clientsideerrorinstatusbar");
				if (cs != null) 
				{ 
					m_clientsidevalstatusbar = cs;
					configList.add("clientsideerrorinstatusbar: " + cs); 
				}
			        String t = vector.getValue("textencoding"); // Attribute name: textencoding
				if (t != null)
				{
			        	m_textencoding = t;
					configList.add("textencoding: " + m_textencoding);
				}
				String cs2 = vector.getValue("createhttpsession"); // Attribute name: createhttpsession
				// Uses case-sensitive equals, so only the exact lower-case 'true' takes effect.
				if (cs2 != null && cs2.equals("true"))
				{
			        	m_createhttpsession = true;
					configList.add("createhttpsession: " + cs2);
				}
				String ss = vector.getValue("persistsession"); // Attribute name: persistsession
				if (ss != null) 
				{ 
					m_persistsession = ss;
					configList.add("persistsession: " + ss); 
				}
				String vk = vector.getValue("valuehelpkeys"); // Attribute name: valuehelpkeys
				if (vk != null) 
				{ 
					m_valuehelpkeys = vk;
					configList.add("valuehelpkeys: " + vk); 
				}
				String wh = vector.getValue("workplacehotkeys"); // Attribute name: workplacehotkeys
				if (wh != null)
				{
					// Reads the attribute a second time. The result equals wh.
					m_workplacehotkeys = vector.getValue("workplacehotkeys"); 
					configList.add("workplacehotkeys: " + wh); 
				}
				String fop = vector.getValue("fopprintmanager"); // Attribute name: fopprintmanager
				if (fop != null)
				{
			        	m_fopprintmanager = fop;
					configList.add("fopprintmanager: " + fop);
				}
				String r = vector.getValue("designtimeclassloader"); // Attribute name: designtimeclassloader
				if (r != null) 
				{ 
					m_designtimeclassloader = r;
					configList.add("designtimeclassloader: " + r); 
				}
				String maxitemsinfieldcombo = vector.getValue("maxitemsinfieldcombo"); // Attribute name: maxitemsinfieldcombo
				if (maxitemsinfieldcombo != null) 
				{ 
					try
					{
						// A non-numeric value keeps 100 or the previous value, but is still
						// logged.
						Integer il = new Integer(maxitemsinfieldcombo);
						m_maxitemsinfieldcombo = il.intValue();
					}
					catch (Throwable e) {}
					configList.add("maxitemsinfieldcombo: " + maxitemsinfieldcombo); 
				}
				String blockSize = vector.getValue("collectionorblocklimit"); // Attribute name: collectionorblocklimit
				if (blockSize != null) 
				{ 
					try
					{
						// The same parse-or-keep rule applies to collectionorblocklimit, whose
						// default is 300.
						Integer il = new Integer(blockSize);
						m_collectionorblocklimit = il.intValue();
					}
					catch (Throwable e) {}
					configList.add("collectionorblocklimit: " + blockSize); 
				}
				String defaultlanguage = vector.getValue("defaultlanguage"); // Attribute name: defaultlanguage
				if (defaultlanguage != null) 
				{ 
					m_defaultlanguage = defaultlanguage;
					configList.add("defaultlanguage: " + defaultlanguage); 
				}					
				String languagepacks = vector.getValue("languagepacks"); // Attribute name: languagepacks
				// An empty attribute is treated like a missing one and triggers the directory scan
				// instead.
				if (languagepacks != null && languagepacks.length() > 0) 
				{ 
					m_languagepacks = languagepacks;
					configList.add("languagepacks: " + languagepacks); 
				} 
				else
				{					
					// Runs during parsing. If no language directories are found, m_languagepacks
					// stays null.
					initLanguagepacks();
				}					
				String sfm = vector.getValue("suppressfocusmgt"); // Attribute name: suppressfocusmgt
				if (sfm != null) 
				{ 
					m_suppressfocusmgt = sfm;
					configList.add("suppressfocusmgt: " + sfm); 
				}
				String rdc = vector.getValue("requestdataconverter"); // Attribute name: requestdataconverter
				if (rdc != null) 
				{ 
					m_requestdataconverter = rdc;
					configList.add("requestdataconverter: " + rdc); 
				}
				String ahe = vector.getValue("appendhtmlextension"); // Attribute name: appendhtmlextension
				if (ahe != null) 
				{ 
				      if (ahe.equalsIgnoreCase("false"))
				      {
			        	  m_appendhtmlextension = false;					
				    	  configList.add("appendhtmlextension: " + ahe); 
				      }
				}
				String dapsl = vector.getValue("maxparallelsessions"); // Attribute name: maxparallelsessions
				if (dapsl != null) 
				{
					try
					{
					   // Non-numeric input sets -1, the same as the default.
					   Integer dapint = new Integer(dapsl);
					   m_maxparallelsessions = dapint.intValue();
					}
					catch (Throwable e) 
					{
                  				m_maxparallelsessions = -1; 
                  			}
                  			configList.add("maxparallelsessions: " + dapsl); 
				}
				String fns = vector.getValue("fieldnumerictypesrightaligned"); // Attribute name: fieldnumerictypesrightaligned
				if (fns != null) 
				{ 
					if (fns.trim().equalsIgnoreCase("true"))
					{
						m_fieldnumerictypesrightaligned = true;
					}
					else 
					{
						m_fieldnumerictypesrightaligned = false;
					}
					configList.add("fieldnumerictypesrightaligned: " + fns); 	
				}
				String aim = vector.getValue("accessismethods"); // Attribute name: accessismethods
				// Turn-on-only: accessismethods has to be 'true' ignoring case to take effect.
				if ((aim != null) && (aim.equalsIgnoreCase("true"))) 
				{ 
					m_accessIsMethods = true;
					configList.add("accessismethods: " + aim); 
				}
				String rowareaclickontitleonly = vector.getValue("rowareaclickontitleonly"); // Attribute name: rowareaclickontitleonly
				if ((rowareaclickontitleonly != null) && (rowareaclickontitleonly.equalsIgnoreCase("true"))) 
				{ 
					m_rowareaclickontitleonly = true;
					configList.add("rowareaclickontitleonly: " + rowareaclickontitleonly); 
				}
				String aac = vector.getValue("animatecontrols");
				if (aac != null)
				{
				     // Only 'false' after trimming turns animation off. Any present value is
				     // logged.
				     if (aac.trim().equalsIgnoreCase("false"))
				     {
					m_animateControls = false;
				     }
				     configList.add("animatecontrols: " + aac);
				}
				String maxworkplaceactivities = vector.getValue("maxworkplaceactivities"); // Attribute name: maxworkplaceactivities
				if (maxworkplaceactivities != null)
				{
					try
					{
						// A parse failure is swallowed and leaves -1 or the previous value.
						Integer mwa = Integer.valueOf(maxworkplaceactivities);
						m_maxworkplaceactivities = mwa.intValue();
					}
					catch(Exception e)
					{}
					configList.add("maxworkplaceactivities: " + maxworkplaceactivities);
				}
			}			
			// Requestrecording
			else if (elementName.equalsIgnoreCase("requestrecording"))
			{
				// Only 'true' ignoring case turns recording on. An explicit 'false' leaves the
				// current value.
				String s = vector.getValue("recordrequests"); // Attribute name: recordrequests
				if (s != null && s.equalsIgnoreCase("true")) 
				{ 
					m_recordrequests = true;
					configList.add("recordrequests: " + s);
				}		
				String d = vector.getValue("recorddirectory");
				if (d != null) 
				{ 
					if (!d.endsWith("/")) d += "/";  // The recorddirectory attribute ends with an /, if no slash is present
				
					m_recorddirectory = d; // The recorddirectory attribute is a directory name, ending with an /
					configList.add("recorddirectory: " + d); 
				}
			
			}
			else if (elementName.equalsIgnoreCase("generationaddon"))
			{
				// Each generationaddon element with a classname registers one more addon with the
				// factory.
				String addonClassName = vector.getValue("classname");
				if (addonClassName != null)
				{
					GenerationAddonFactory.addGenerationAddonClassName(addonClassName);
					configList.add("generationaddon classname: " + addonClassName);
				}				
			}			
			else if (elementName.equalsIgnoreCase("runtimepersistence"))
			{
				// A new holder per element discards anything a previous runtimepersistence element
				// set.
				m_runtimePersistence = new RuntimePersistence();
				String s = vector.getValue("mode");
				if (s != null) 
				{ 
					// 'jdbc' after trimming, in any case, selects RP_JDBC. Every other present
					// value is normalized to RP_FILE.
					if (s.trim().equalsIgnoreCase("jdbc"))
					{
						m_runtimePersistence.m_mode = RP_JDBC;
					}
					else
					{
						m_runtimePersistence.m_mode = RP_FILE;
					}
					configList.add("runtimepersistence mode: " + s); 
				}
				else
				{
					// A missing mode still selects RP_FILE, but this case is not logged.
					m_runtimePersistence.m_mode = RP_FILE;
				}
				// The remaining attributes are copied directly and stay null when absent. None of
				// them is added to configList.
				m_runtimePersistence.m_jdbcURL = vector.getValue("jdbcurl");
				m_runtimePersistence.m_jdbcDriverClassName = vector.getValue("jdbcdriverclassname");
				m_runtimePersistence.m_user = vector.getValue("user");
				m_runtimePersistence.m_password = vector.getValue("password");
				m_runtimePersistence.m_classname = vector.getValue("classname");
			}
			else if (elementName.equalsIgnoreCase("classpathextension"))
			{
				// A classpathextension without a path attribute is skipped.
				String path = vector.getValue("path");
				if (path != null)
				{
					ClassPathExtension ext = new ClassPathExtension(path);
					m_cpExtensions.add(ext);
				}
			}
			else if (elementName.equalsIgnoreCase("tempfiledirectory"))
			{
				String host = vector.getValue("host");
				String directory = vector.getValue("directory");
				
				// An entry is stored only when both host and directory are present.
				if (host != null && directory != null)
				{
					// The host is lower-cased as the key, so 'Server1' and 'server1' share one
					// entry.
					m_tempDirectories.put(StringMgmt.toLowerCase(host), directory);
				}
			}
			else if (elementName.equalsIgnoreCase("layoutprocessor") )
			{
				// Missing or empty class names are skipped.
				String name = vector.getValue("classname");
				if (name != null && name.length() != 0)
				{				
					m_layoutProcessors.add(name);
				}
			}
			else if (elementName.equalsIgnoreCase("tagnotificationhandler") )
			{
				String tag = vector.getValue("tagname");
				// A missing tagname becomes an empty string, so the upper-casing call gets
				// non-null input.
				if (tag == null) tag = "";
				tag = StringMgmt.toUpperCase(tag);
				String classNames = vector.getValue("classnames");
				if (classNames != null && classNames.length() != 0)
				{				
					// A later element with the same tag replaces the earlier one, so several
					// handlers for one tag need a single ';'-separated list.
					m_tagNotificationHandlers.put(tag, classNames);
				}
			}
			else if (elementName.equalsIgnoreCase("editorextension") )
			{
				// Always appends an entry. Attributes missing from the element leave its fields
				// null.
				EditorExtensionInfo ext = new EditorExtensionInfo();
				ext.m_name = vector.getValue("name");
				ext.m_javaClassName = vector.getValue("classname");
				ext.m_imageURL = vector.getValue("image");				
				m_editorExtensions.add(ext);
			}			
			else if (elementName.equalsIgnoreCase("simpledatatype"))
			{
				// A simpledatatype without a class attribute is skipped.
				String cn = vector.getValue("class");
				if (cn != null)
				{
					m_simpleDataTypes.add(cn);
				}				
			}
			else if (elementName.equalsIgnoreCase("browserswitch"))
		     {
				try
				{
					// new Boolean(null) is false, so a missing 'enable' disables the switch. The
					// catch also falls back to false.
					m_enableBrowserSwitch = new Boolean(vector.getValue("enable")).booleanValue();
				}
				catch(Throwable t)
				{
					m_enableBrowserSwitch = false;				
				}
			
				// An empty or missing urlonerror keeps the default browser-switch URL.
				String bcu = vector.getValue("urlonerror");
				if ((bcu != null) && (! bcu.equals("")))
				{
					m_browserSwitchUrlOnError = bcu;
				}
		     }
		} // end startElement
	}
}
