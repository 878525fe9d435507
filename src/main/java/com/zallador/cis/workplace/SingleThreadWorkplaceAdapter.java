package com.zallador.cis.workplace;

import com.zallador.cis.server.Adapter;

/**
 * A workplace adapter that displays one page at a time.
 */
public class SingleThreadWorkplaceAdapter extends Adapter implements IWorkplace {
	/**
	 * Makes the configuration load only on the first data transfer end.
	 */
	boolean              m_init = false;
	String               m_pageName;
	boolean              m_pageRefresh = false;
	Configuration        m_configuration;
	
	public SingleThreadWorkplaceAdapter(){
		super();
	}
	public void init() {
		// Add entries for the adapter in the session context.
		// Adapter searching for a workplace must look for these lookup strings.
		m_interactionProcess.getSessionLookupContext().bind("casabac/IWorkplace", this);
		m_interactionProcess.getSessionLookupContext().bind("compositeintegrator/IWorkplace", this);
	}

	public void reactOnDataTransferEnd() {
		super.reactOnDataTransferEnd();
		if (!m_init) {
			// Session language, date display and style come from the configuration named by the
			// page init parameter; when no first page is configured the empty page is shown.
			m_configuration = Configuration.getInstance(findPageInitParam());
			m_sessionContext.setLanguage(m_configuration.getDefaultLanguage());
			m_sessionContext.setDateDisplay(m_configuration.getDefaultDateFormat());
			m_sessionContext.setStyle(m_configuration.getDefaultStyleSheetFile());
			m_pageName = m_configuration.getFirstPage();
			if (m_pageName == null) {
				m_pageName = m_configuration.getEmptyPage();
			}
			m_init = true;
		}
	}

	public void reactOnDataCollectionEnd() {
		super.reactOnDataCollectionEnd();
		// The refresh request lasts one round trip and is cleared after the data is collected.
		m_pageRefresh = false;
	}

	/**
	 * Always just returns the currently set page
	 */
	public String getInnerPageName() {
		return m_pageName;
	}

	/**
	 * Always returns the empty string. Not supported by this workplace!
	 */
	public String getPageModelId() {
		return "";
	}

	/**
	 * Always returns 1000. Not supported by this workplace!
	 */
	public String getPageProcessId() {
		return "1000";
	}

	/**
	 * Returns whether the page has to be refreshed.
	 */
	public boolean getPageRefresh() {
		return m_pageRefresh;
	}

	/**
	 * Returns the logo of the configuration.
	 */
	public String getImageName() {
		// Needs the configuration, which is only loaded after the first data transfer end.
		return m_configuration.getLogo();
	}

	/** Not supported, always throws an error. */
	public void switchToSubsession(String id) {
		throw new Error("Not supported!");
	}

	/**
	 * Refreshes the parent of the given adapter.
	 */
	public void updateWorkplace(Adapter adapter) {
		adapter.refreshParent();
	}

	/** Sets the page to display and requests a refresh. */
	public String addPageToWorkplace(String pageName, String title) {
		// Only this two-argument form and showPageInWorkplace(pageName, title) change the page;
		// the title is ignored and null is always returned.
		m_pageName = pageName;
		m_pageRefresh = true;
		return null;
	}

	/** Dummy. Not supported. */
	public String addPageToWorkplace(String pageName, String title, String xmlFileTitle) {
		return null;
	}
	/** Not supported, always throws an error. */
	public String showPageInWorkplace(String pageName, String title, boolean forceReload) {
		throw new Error("NOT SUPPORTED");
	}

	/** Sets the page to display and requests a refresh. */
	public String showPageInWorkplace(String pageName, String title) {
		m_pageName = pageName;
		m_pageRefresh = true;
		return null;
	}
	
	/** Dummy. Not supported. */
	public String showPageInWorkplace(String pageName, String title,String xmlFileTitle) {
		return null;
	}
	

	/** Not implemented, always throws an error. */
	public void addHTMLPageToWorkplace(String url, String title) {
		throw new Error("Not implemented");
	}

	/** Not implemented, always throws an error. */
	public void showHTMLPageInWorkplace(String url, String title) {
		throw new Error("Not implemented");
	}

	/** Shows the empty page of the configuration. */
	public void removePageFromWorkplace(String title) {
		// Any title clears the one shown page; unlike adding a page, no refresh is requested.
		m_pageName = m_configuration.getEmptyPage();
	}

	/** Dummy. Not supported. */
	public void updatePageInfo(String service, String processName, String pageName) {
	}
	/** Dummy. Not supported. */
	public void updatePageTitle(String pageId, String pageTitle) {
	}
	/** Dummy. Not supported. */
	public void blockPageNavigation() {
	}
	/** Dummy. Not supported. */
	public void unblockPageNavigation() {
	}
	/** Dummy. Not supported. */
	public void showPageInNewWindow(String url, String windowName) {
	}


}
