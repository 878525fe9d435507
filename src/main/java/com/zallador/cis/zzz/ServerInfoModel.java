package com.zallador.cis.zzz;

import com.zallador.cis.editor.ProjectManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.multilanguage.IMLManager;
import com.zallador.cis.multilanguage.MLManagerFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.CheckAccessPath;
import com.zallador.cis.server.FileAccessRouter2XML;
import com.zallador.cis.server.InteractionSessionInfo;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.IXMLDataManager;
import com.zallador.cis.xmldata.XMLDataManagerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 *  This model provides methods for the ServerInfo page.<br>
 */
public class ServerInfoModel extends Adapter {
	
	private InteractionSessionInfo[] m_sessions;
	private long m_usedMemory;
	private long m_totalMemory;
		
	private Runtime m_runtime;
	
	/**
	*	The constructor gathers data about the current server state.
	*/
	public ServerInfoModel() {
		// The constructor fills sessions and memory figures at once, so the getters never return
		// the unset defaults before a first refresh.
		refresh();
	}
		
	/**
     * This method shows the CIS server log in a popup window.<br>
     * It uses the generated page 'com.zallador.cis.admin.serverlog.html'.
     *
     * @see com.zallador.cis.server.Adapter#openPopup(java.lang.String)
     */
	public void showServerLog() {
		try {
			openPopup("com.zallador.cis.admin.serverlog.html");
			setPopupTitle(replaceLiteral("CIS_EDIT","popupTitleServerLog"));
		} catch(ServerInfoModelIOException ioe) {
		}	
	}
		
	/**
	*	This method reads the data of all server session for the output through XSL.
	*
	*	@return Array of InteractionSessionInfo, one Interaction Session object for each session.
	*/
	public InteractionSessionInfo[] getSessions() {
		return m_sessions;
	}
	
	/**
	*	This method reads the amount of memory the CIS server currently occupies.
	*
	*	@return long, size in bytes.
	*/
	public long getUsedMemory() {
		return m_usedMemory;
	}
	
	/**
	*	This method reads the amount of total memory currently allocated by the Java VM.
	*
	*	@return long, size in bytes.
	*/
	public long getTotalMemory() {
		return m_totalMemory;
	}

	/**
	*	The method gathers again complete data about the current server state.
	*/
	public void refresh() {
		// The session array is a snapshot; remove() works on the selection state of this snapshot,
		// so it must be refreshed after any change to the session manager.
		m_sessions = InteractionSessionMgr.s_singleton.getInfo();
		if (m_runtime == null) {
			m_runtime = Runtime.getRuntime(); 
		}
		// Used memory is heap allocated minus heap free, so it rises and falls with garbage
		// collection; e.g. 256 MB total and 64 MB free gives 192 MB used.
		m_usedMemory = m_runtime.totalMemory() - m_runtime.freeMemory();
		m_totalMemory = m_runtime.totalMemory();		
	}

	/**
	*	The method removes any session from the session manager for those sessions, that have been
	*	checked in the list. The own session is never removed.
	*/
	public void remove() {
		boolean selected = false;
		// In demo mode no session is removed and the selection is left untouched.
		if ( CISConfig.getInstance().getDemoMode() ) {
			outputMessage(MT_ERROR, replaceLiteral(MLMSG,"ServerInfoModel.msg1"));
			return;
		}
		for (int i=0; i<m_sessions.length; i++) {
			if (m_sessions[i].getSelected()) {
				// The caller's own session is skipped but still counts as a selection, so
				// selecting only it gives no error popup.
				if (!m_sessions[i].getSessionId().equals(findSessionId())) {
					InteractionSessionMgr.s_singleton.removeSession(m_sessions[i].getSessionId());
				}
				selected = true;
			}
		}
		// Refreshing before the popup keeps the list in step with the manager even when nothing
		// was selected.
		refresh();
		if (!selected) {
			popupMessage("ERROR", "Please select at least one line.");
		}	
	}
	
	/**
	*	This method performs a garbage collection in the server Java VM.
	*/
	public void collectGarbage() {
		if (m_runtime == null) {
			m_runtime = Runtime.getRuntime(); 
		}
		// gc() is only a request to the VM; the figures read by refresh() afterwards may not have
		// changed.
		m_runtime.gc();
		refresh();
	}
	
	/**
	*	This method refreshes the XML configuration and data buffers and creates a new class loader,
	* so that changed classes are loaded.
	*/
	public void createNewClassLoader() {
		// The XML config is refreshed before the new class loader is created, so the reloaded
		// classes see the current configuration.
		HTMLGenerator.refreshXMLConfig();
		// The data manager is looked up for the caller's session and may be null, in which case
		// only the config and class loader are refreshed.
		IXMLDataManager xmlDataManager = XMLDataManagerFactory.getInstance(findSessionId());
		if (xmlDataManager != null) {
			xmlDataManager.refreshBuffers();
		}
		InteractionSessionMgr.s_singleton.createNewClassLoader();
	}
	
	/**
	 * This method refreshes the list of ajax developer projects and updates Params.
	 */
	public void refreshAjaxDeveloper() {
		executeRefreshAjaxDeveloper();
	}

	/**
	 * This method reads the routing file of each ajax developer project, updates the
	 * routed application directories in Params and refreshes buffers and class loader.
	 */
	public static void executeRefreshAjaxDeveloper() {
		//retrieve the projects, that should be routed
		String projects[] = ProjectManager.findAjaxDeveloperProjects();
		String cisdir = Params.getCISDirectoryName();
		Map roas = new HashMap();
		FileAccessRouter2XML far ;
		//check each project property file
		for (int i=0; i<projects.length; i++) {
			//open property file
			far = new FileAccessRouter2XML(cisdir + "/" + projects[i] + "/fileaccessrouter2.xml");
			far.loadFile();
			//check directory
			String dir = far.getRootdirectory();
			// Projects with no root directory in their routing file are left out of the routing
			// map.
			if (dir!=null && dir.length()!=0) {
				// REALPATH is replaced by the CIS directory before backslashes become slashes, so
				// a Windows path and the CIS path end up in one form.
				dir = StringMgmt.replaceInString("\\", "/", StringMgmt.replaceInString("REALPATH", cisdir, dir));
				//add trailing slash
				if (!dir.endsWith("/")) {
					dir += "/";
				}
				// Collapsing double slashes after adding the trailing one turns e.g. "a//b/" into
				// "a/b/"; a single pass leaves a run of three slashes as two.
				dir = StringMgmt.replaceInString("//", "/", dir);
				//add root dir
				roas.put(projects[i], dir);
			}
		}
		//set that routing is necessary
		Params.s_router2enabled = !roas.isEmpty();
		//set routing list
		Params.setRoutedApplicationDirectories( roas);
		//refresh classloader and buffers to reread XML files
		refreshBuffersAndClassloader();
	}
	
	/**
	 * This method refreshes the XML configuration and creates a new class loader.
	 */
	public static void refreshEditorsAndClassloader() {
		try {
			HTMLGenerator.refreshXMLConfig();
			InteractionSessionMgr.s_singleton.createNewClassLoader();
		} catch(ServerInfoModelIOException ioe) {
			//will not appear
		}
	}
	
	/**
	 * This method refreshes the XML configuration, the XML data, access path and language buffers
	 * and creates a new class loader.
	 */
	public static void refreshBuffersAndClassloader() {
		
		HTMLGenerator.refreshXMLConfig();
		//refresh XML data buffer
		try {
			// A fixed session id is used because this static method has no session of its own; any
			// failure here is ignored so the later buffers are still refreshed.
			IXMLDataManager xmlDataManager = XMLDataManagerFactory.getInstance("999999999");
			if (xmlDataManager != null) {
				xmlDataManager.refreshBuffers();
			}
		}
		catch (Exception ex) {
		}

		//refresh model names buffer
		CheckAccessPath.getInstance().refresh();
		//refresh language buffers
		IMLManager mlman = MLManagerFactory.getMLManager();
		if (mlman != null) {
			mlman.refreshBuffers();
		}	
		
		// The session manager is checked for null here, unlike in the instance methods, since this
		// static method can run outside a session.
		if (InteractionSessionMgr.s_singleton != null) {
			InteractionSessionMgr.s_singleton.createNewClassLoader();
		}
	}

	/**
	*	This method removes all TEMPid sessions from the interaction session mgr.
	*/
	public void removeTEMPSessions() {
		try {
			InteractionSessionMgr.s_singleton.removeTEMPSessions();
			refresh();
		} catch(ServerInfoModelIOException ioe) { /* not possible */ }	
	}

	/**
	 * This method refreshes the message buffer, e.g. after messages have been changed.
	 */
	public void refreshTextBuffers() {
		IMLManager mlman = MLManagerFactory.getMLManager();
		if (mlman != null) {
			mlman.refreshBuffers();
		}	
		outputMessage( MT_SUCCESS, replaceLiteral(MLMSG,"ServerInfoModel.msg2"));
	}
	
	/**
	 * This method refreshes the accessPath buffer to load any configuration changes.
	 */
	public void refreshAccessPathBuffer() {
		try {
			CheckAccessPath.getInstance().refresh();
			outputMessage( MT_SUCCESS, replaceLiteral(MLMSG,"ServerInfoModel.msg3"));
		} catch(ServerInfoModelIOException ioe) {}
	}
	
	/**
	 * This method returns whether debug mode is on.
	 * @return true, iff debug mode is on.
	 */
	public boolean getDebugMode() {
		return ServerLog.inDebugMode();
	}

	/**
	 * This method enables or disables debug mode.
	 * @param debugOn true = debug mode should be on.
	 */
	public void setDebugMode(boolean debugOn) {
		if (debugOn) {
			ServerLog.switchDebugModeOn();
		} else {
			ServerLog.switchDebugModeOff();
		}
	}

	/** 
	 * The init() method checks the package of the current session.
	 */
	@Override
	public void init() {
		try {
			InteractionSessionMgr.s_singleton.checkPackage(findSessionId());
		} catch(ServerInfoModelIOException ioe) {
			//will not appear
		}
	
	}
}
