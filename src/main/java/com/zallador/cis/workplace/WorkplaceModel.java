package com.zallador.cis.workplace;

import com.zallador.cis.popups.PopupOKModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IInteractionProcess;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * @see		Adapter
 * @see		IWorkplace
 * 
 * Workplace model
 */

public class WorkplaceModel extends Adapter implements IWorkplace
{
    /**
     * One open page in the workplace; its position in m_sessions is the index used by
     * m_selectedSession.
     */
    public class SessionInfo
    {
    	String m_name;
    	String m_fileName;
    	String m_processId;
    	/**
    	 * Starts empty until updatePageInfo reports the page's model id.
    	 */
    	String m_modelId = "";
    	String m_identifier;
    	
    	public SessionInfo(String name, String fileName, String processId)
    	{
    		m_name = name;
    		m_fileName = fileName;
    		m_processId = processId;
    	}
    	
    	public String getName()
    	{
    		return m_name;
    	}

    	public String getFileName()
    	{
    		return m_fileName;
    	}

    	public void setFileName(String fileName)
    	{
    		m_fileName = fileName;
    	}

    	public String getModelId()
    	{
    		return m_modelId;
    	}

    	public void setModelId(String modelId)
    	{
    		m_modelId = modelId;
    	}

    	public String getProcessId()
    	{
    		return m_processId;
    	}
    }

    // file name of page to be displayed in empty session
    String m_casaPageName;
    // model id for next CAS call
    String m_casaModelId = "";
    // id of new session to be created for next CAS call
    String m_casaProcessId = "0";
    // flag indicating whether iframe has to be reloaded
    boolean m_casaPageRefresh = false;
    // name of new session to be created for new page
    String m_newPageName;
    // file name of new page
    String m_newPageFileName;
    // html page file name
    String m_htmlPageFileName;
    // flag for "always show first page" feature
    boolean m_alwaysShowFirstPage = false;
    // session information
    Vector m_sessions = new Vector();
    // id of currently selected session
    int m_selectedSession = 0;
    // counter for processIds
    int m_processIdCounter = 1000;
    // configuration
    Configuration m_configuration;
    // flag indicating wheter page navigation is blocked
    boolean m_blockPageNavigation = false;
    // configuration file name
    String m_configFileName;
    
    /**
     * Wrapper page loaded in the iframe for every HTML session; the actual HTML file is read from
     * the session context binding.
     */
    private static String HTMLPAGE2 = "../HTMLBasedGUI/com.zallador.cis.workplace.htmlpage2.html";

    public WorkplaceModel()
    {
    	super();
    }

    /**
     * Method called when adapter is associated with an interaction process
     *
     * @param       interactionProcess      interaction process associated
     */ 
    public void setInteractionProcess(IInteractionProcess interactionProcess)
    {
    	super.setInteractionProcess(interactionProcess);

    	// Registered under two lookup names so code using either name finds this same instance.
    	m_interactionProcess.getSessionLookupContext().bind("casabac/IWorkplace", this);
    	m_interactionProcess.getSessionLookupContext().bind("compositeintegrator/IWorkplace", this);
    }

    /**
     * Callback method called when data transfer ends
     */
    public void reactOnDataTransferEnd()
    {
    	super.reactOnDataTransferEnd();

        // Configuration is loaded only once, on the first data transfer end; a config file name
        // set afterwards has no effect.
        if ( m_configuration == null )
        {
            String configFileName = m_configFileName;
            if ( configFileName == null )
            {
                configFileName = "cis/styles/workplace.xml";
            }
            
            m_configuration = Configuration.getInstance(configFileName);
    
            m_casaPageName = m_configuration.getEmptyPage();
    
            m_sessionContext.setLanguage(m_configuration.getDefaultLanguage());
            m_sessionContext.setDateDisplay(m_configuration.getDefaultDateFormat());
            m_sessionContext.setStyle(m_configuration.getDefaultStyleSheetFile());
            m_sessionContext.setFIELDTextIdMode(m_configuration.getFIELDTextIdMode());
    
            // show configured page
            if ( m_configuration.getFirstPage() != null ) 
            {
                // Goes through addPageToWorkplace directly, so the first page is added even if
                // navigation is blocked, and it becomes session "1001".
                addPageToWorkplace(m_configuration.getFirstPage(), "Welcome");
            }
    
        }
    }

    /**
     * Callback method called when data collection ends
     */
    public void reactOnDataCollectionEnd()
    {
    	super.reactOnDataCollectionEnd();

		// The flag holds for one request only: it is cleared at the end of every data collection,
		// so a caller has to set it again each time.
		m_alwaysShowFirstPage = false;

    }

    /**
     * Sets flag for "always show first page" feature
     *
     * @param       flag    true: show first page in existing session instead
     *                              of creating new session
     */
    public void setAlwaysShowFirstPage(boolean flag)
    {
    	m_alwaysShowFirstPage = flag;
    }

    /**
     * Gets menu page name
     *
     * @return   page name
     */
    public String getMenuPageName()
    {
    	return m_configuration.getDefaultMenuPage();
    }

    /**
     * Gets top menu page name
     *
     * @return   page name
     */
    public String getTopMenuPageName()
    {
    	return m_configuration.getTopMenuPage();
    }

    /**
     * Gets right menu page name
     *
     * @return   page name
     */
    public String getRightMenuPageName()
    {
    	return m_configuration.getRightMenuPage();
    }

    /**
     * Gets bottom menu page name
     *
     * @return   page name
     */
    public String getBottomMenuPageName()
    {
    	return m_configuration.getBottomMenuPage();
    }

    /**
     * Gets page name of iframe
     *
     * @return page name
     */
    public String getCasaPageName()
    {
    	return m_casaPageName;
    }

    /**
     * Sets page name of iframe
     *
     * @param casaPageName      page name
     */
    public void setCasaPageName(String casaPageName)
    {
    	// Paths not starting with "/" are prefixed with the page application, e.g. "x.html"
    	// becomes "/<app>/x.html"; absolute paths and null pass through unchanged.
    	m_casaPageName = insertContextRoot(casaPageName);
    }

    /**
     * Gets model id
     *
     * @return model id
     */
    public String getCasaModelId()
    {
    	return m_casaModelId;
    }

    /**
     * Sets model id
     *
     * @param modelId	model id
     */
    public void setCasaModelId(String modelId)
    {
    	m_casaModelId = modelId;
    }

    /**
     * Gets process id of iframe
     *
     * @return process id
     */
    public String getCasaProcessId()
    {
    	return m_casaProcessId;
    }

    /**
     * Sets process id of iframe
     *
     * @param processId process id
     */
    public void setCasaProcessId(String processId)
    {
    	m_casaProcessId = processId;
    }

    /**
     * Gets logo to be displayed
     *
     * @return logo image name
     */
    public String getLogo()
    {
    	return m_configuration.getLogo();
    }

    /**
     * Gets list of sessions
     *
     * @return array of session info objects
     */
    public SessionInfo[] getSessions()
    {
    	// Returns a copy, so callers can't change the session list through the array, although the
    	// SessionInfo objects in it are shared.
    	SessionInfo sessions[] = new SessionInfo[m_sessions.size()];
		m_sessions.copyInto(sessions);

		return sessions;
    }

    /**
     * Gets id of currently selected session
     *
     * @return id of selected session
     */
    public int getSelectedSession()
    {
    	return m_selectedSession;
    }

    /**
     * Sets id of currently selected session
     *
     * @param selectedSession id of selected session
     */
    public void setSelectedSession(int selectedSession)
    {
    	// Out-of-range values are accepted here; they only show up when switchToSelectedSession
    	// falls back to the empty page.
    	if (checkNavigationAllowed() == false)
    	{
    		return;
    	}
    	
    	m_selectedSession = selectedSession;
    }

    /**
     * Gets name of new page
     *
     * @return name of new page
     */
    public String getNewPageName()
    {
    	return m_newPageName;
    }

    /**
     * Sets name of new page
     *
     * @param newPageName name of new page
     */
    public void setNewPageName(String newPageName)
    {
    	m_newPageName = newPageName;
    }

    /**
     * Gets file name of new page
     *
     * @return file name of new page
     */
    public String getNewPageFileName()
    {
    	return m_newPageFileName;
    }

    /**
     * Sets file name of new page
     *
     * @param newPageFileName file name of new page
     */
    public void setNewPageFileName(String newPageFileName)
    {
    	m_newPageFileName = insertContextRoot(newPageFileName);
    }

    /**
     * Sets file name of new HTML page
     *
     * @param htmlFileName file name of new page
     */
    public void setHtmlPageFileName(String htmlFileName)
    {
    	m_htmlPageFileName = insertContextRoot(htmlFileName);
    }

    /**
     * Checks whether page has to be refreshed
     *
     * @return	true: page has to be refreshed, false otherwise
     */
    public boolean getCasaPageRefresh()
    {
    	return m_casaPageRefresh;
    }

    /**
     * Sets flag indicating whether page has to be refreshed
     *
     * @param pageRefresh 	true: page has to be refreshed, false otherwise
     */
    public void setCasaPageRefresh(boolean pageRefresh)
    {
    	m_casaPageRefresh = pageRefresh;
    }

    /**
     * Sets configuration file name
     *
     * @param configFileName 	configuration file name
     */
    public void setConfigFileName(String configFileName)
    {
    	m_configFileName = configFileName;
    }

    /**
     * Callback method called when data transfer starts
     */
    public void reactOnDataTransferStart()
    {
		// Cleared at the start of each transfer so a reload is requested only in the round trip in
		// which a navigation method set it.
		m_casaPageRefresh = false;
    }

    /**
     * Adds new page in a new session
     *
     */
    public void addNewPage()
    {
		if (checkNavigationAllowed() == false)
		{
			return;
		}
		
    	addPageToWorkplace(m_newPageFileName, m_newPageName);
    }

    /**
     * Shows new page
     *
     */
    public void showPage()
    {
		if (checkNavigationAllowed() == false)
		{
			return;
		}

		// check whether session already exists
		for (int i = 0; i < m_sessions.size(); ++i)
		{
			SessionInfo s = (SessionInfo)m_sessions.elementAt(i);
			// Sessions are matched by name, not by file, so two pages with the same name share one
			// session; the first match wins.
			if (s.getName() != null && s.getName().equals(m_newPageName))
			{
				// Only with the one-shot flag set is the existing session's file replaced;
				// otherwise the session is just reselected and keeps its current page.
				if (m_alwaysShowFirstPage == true)
				{
					// replace page in session
					s.m_fileName = m_newPageFileName;
				}
				m_selectedSession = i;

				switchToSelectedSession();

				m_casaPageRefresh = true;

				return;
			}
		}

		// no, create a new one
		addNewPage();
    }

    /**
     * Shows new page
     *
     */
    public void showHTMLPage()
    {
		if (checkNavigationAllowed() == false)
		{
			return;
		}

		// check whether session already exists
		for (int i = 0; i < m_sessions.size(); ++i)
		{
			SessionInfo s = (SessionInfo)m_sessions.elementAt(i);
			// Unlike showPage, an existing HTML session is never given the new file; it is only
			// reselected.
			if (s.getName() != null && s.getName().equals(m_newPageName))
			{
				// page exists, show it
				m_selectedSession = i;

				switchToSelectedSession();

				m_casaPageRefresh = true;

				return;
			}
		}

		// no, create a new one
		addNewHTMLPage();
    }

    /**
     * Adds a new HTML page
     *
     */ 
    public void addNewHTMLPage()
    {
		if (checkNavigationAllowed() == false)
		{
			return;
		}

    	// The HTML file name is passed through the session context to the fixed wrapper page
    	// HTMLPAGE2, which is what gets added as the session's file.
    	findSessionContext().bind("compositeintegrator/workplace/htmlfilename", m_htmlPageFileName); 	
    	
    	addPageToWorkplace(HTMLPAGE2, m_newPageName);
    }

    /**
     * Selects a session
     *
     */
    public void selectSession()
    {
    	switchToSelectedSession();
    }

    /**
     * Changes user
     *
     */
    public void changeUser()
    {
    	m_newPageName = "New page";
    	
        // call file name
        m_newPageFileName = "test.html";

        addNewPage();
    }

    /**
     * Blocks page navigation
     *
     */
    public void blockPageNavigation()
    {
    	m_blockPageNavigation = true;
    }

    /**
     * Unblocks page navigation
     *
     */
    public void unblockPageNavigation()
    {
    	m_blockPageNavigation = false;
    }

	/**
     * Switches to specified subsession
     *
     * @param		subsessionName	name of subsession
     */
	public void switchToSubsession(String subsessionName)
	{
		throw new Error("Not supported!");
	}

    /**
     * Shows page in a new session in workplace
     *
     * @param		fileName		file name of page
     * @param		processName		name of process to run in session
     * @return		ID of session
     */
    public String showPageInWorkplace(String fileName, String processName, boolean multiInstance)
    {
    	throw new Error("NOT SUPPORTED");
    }

    /**
     * Updates page in current session
     *
     * @param		page			instance of page
     */
    public void updateWorkplace(Adapter page)
    {
    	page.refreshParent();
    }

    /**
     * Adds page to workplace
     *
     * @param		fileName		file name of page
     * @param		processName		name of process to run in session
     * @return		session ID
     */
    public String addPageToWorkplace(String fileName, String processName)
    {
        // Incremented before use, so the first session gets process id "1001" and ids are never
        // reused within this model even after sessions are removed.
        m_processIdCounter++;

        m_sessions.addElement(new SessionInfo(processName, fileName, Integer.toString(m_processIdCounter)));

        // A newly added page always becomes the selected session; m_casaPageRefresh is set below
        // so the iframe reloads it.
        m_selectedSession = m_sessions.size() - 1;

        switchToSelectedSession();

        m_casaPageRefresh = true;

        return null;
    }


    /**
     * Shows page in workplace
     *
     * @param		fileName		file name of page
     */
    public String showPageInWorkplace(String fileName, String name)
    {
        // check whether session already exists
		for (int i = 0; i < m_sessions.size(); ++i)
		{
			SessionInfo s = (SessionInfo)m_sessions.elementAt(i);
			if (s.getName() != null && s.getName().equals(name))
			{
				m_selectedSession = i;

	            switchToSelectedSession();

	            m_casaPageRefresh = true;

	            return null;
			}
		}
		
		addPageToWorkplace(fileName, name);

		return null;
    }

    /**
     * Shows page in new workplace
     *
     * @param		fileName		file name of page
     */
    public void showPageInNewWindow(String fileName, String name)
    {
    }

    /**
     * Adds page to workplace
     *
     * @param		fileName		file name of page
     * @param		processName		name of process to run in session
     * @param		modelId			name of process to run in session
     * @return		session ID
     */
    public String addPageToWorkplace(String fileName, String processName, String modelId)
    {
		return null;
    }

    /**
     * Shows page in workplace
     *
     * @param		fileName		file name of page
     * @param		modelId			name of process to run in session
     * @return		session ID
     */
    public String showPageInWorkplace(String fileName, String modelId, String name)
    {
		return null;
    }


	/**
     * Updates page information to fill in real URL
     *
     * @param		processId		process id
     * @param		url				url
     * @param		modelId			name of process to run in session
     */
    public void updatePageInfo(String processId, String url, String modelId)
    {
        // Called after a page has loaded to store its real URL and model id, so reselecting the
        // session later restores that state instead of the initial file name.
        SessionInfo sessionWithProcessId = findSessionInfoForProcessId(processId);
        if (sessionWithProcessId == null)
        {
            return;
        }

        sessionWithProcessId.setFileName(url);
        sessionWithProcessId.setModelId(modelId);
    }


    /**
     * Updates page title
     *
     * @param		processId		process id
     * @param		title			title
     */
    public void updatePageTitle(String processId, String title)
	{
	}


    /**
     * Removes page from workplace
     *
     * @param		processId		process id
     */
    public void removePageFromWorkplace(String processId)
    {
        SessionInfo sessionWithProcessId = findSessionInfoForProcessId(processId);
        if (sessionWithProcessId == null)
        {
            return;
        }

        int removedIndex = m_sessions.indexOf(sessionWithProcessId);
        m_sessions.removeElement(sessionWithProcessId);
        if (removedIndex < m_selectedSession)
        {
            m_selectedSession--;
        }

        // Clamps the selection to the new last index; when the list is now empty this gives -1,
        // which switchToSelectedSession turns into the empty page. Removing a session before the
        // selected one shifts the index down, so the same session stays selected.
        if (m_selectedSession >= m_sessions.size())
        {
            // selected session no longer exists
            m_selectedSession = m_sessions.size() - 1;
        }

        switchToSelectedSession();
    }

    /**
     * Creates a new HTML page
     *
     */ 
    public void addHTMLPageToWorkplace(String htmlPageFileName, String htmlPageName)
    {
        
        // Stored without insertContextRoot, unlike setHtmlPageFileName, so the value is used
        // exactly as given.
        m_htmlPageFileName = htmlPageFileName;
        
        m_newPageName = htmlPageName;
        
        addNewHTMLPage();
    }



    /**
     * Shows an HTML page
     *
     */ 
    public void showHTMLPageInWorkplace(String htmlPageFileName, String htmlPageName)
    {
        
        m_htmlPageFileName = htmlPageFileName;
        
        m_newPageName = htmlPageName;
        
        showHTMLPage();
    }

    
    // internal methods
    private SessionInfo findSessionInfoForProcessId(String processId)
    {
        // find page
        SessionInfo subsessionWithProcessId = null;
        Enumeration sessions = m_sessions.elements();
        while (sessions.hasMoreElements())
        {
            SessionInfo thisSession = (SessionInfo)sessions.nextElement();
            // Process ids are unique per model, so the first match is the only one; a null
            // processId gives no match.
            if (thisSession.getProcessId().equals(processId) == true)
            {
                subsessionWithProcessId = thisSession;
                break;
            }
        }

        return subsessionWithProcessId;
    }

    // sets attributes en the right session (casapage, casamodelid, casaprocessid)
    private void switchToSelectedSession()
	{
        try
        {

            // Shared by every navigation path: copies the selected entry's file, process id and
            // model id into the casa fields that drive the iframe. An index out of range (for
            // example -1 once the last session is removed, or any value passed to
            // setSelectedSession) lands in the catch and falls back to the configured empty page
            // with process id "0".
            SessionInfo s = (SessionInfo)m_sessions.elementAt(m_selectedSession);

            m_casaPageName = s.getFileName();
            m_casaProcessId = s.getProcessId();
            m_casaModelId = s.getModelId();

        }
        catch (Exception e)
        {
            // m_casaModelId is left as it was here, so it keeps the previous session's model id;
            // this also needs m_configuration to be loaded already.
            m_casaPageName = m_configuration.getEmptyPage();
            m_casaProcessId = "0";
        }

	}

    // check whether navigation is currently allowed
    private boolean checkNavigationAllowed()
    {
        if ( m_blockPageNavigation == false )
        {
            return true;
        }
        
        // While blocked, every guarded navigation call shows an OK popup and returns false, and
        // the caller drops the request without changing state.
        PopupOKModel popupOK = ((PopupOKModel)findAdapter(PopupOKModel.class));
        
        String message = replaceLiteral("Logon", "MsgNavigationNotAllowed");

        popupOK.init(message, getStyle());

        openPopup("../HTMLBasedGUI/popupok.html");
        
        return false;
    }
    
    // inserts server root in front of path if necessary
    private String insertContextRoot(String relativePath)
    {
        if ( relativePath == null )
        {
            return relativePath;
        }
        if ( relativePath.startsWith("/"))
        {
            return relativePath;
        }
        return "/" + findPageApplication() + "/" + relativePath;
    }
}
