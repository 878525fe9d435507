package com.zallador.cis.adapter;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.file.TempDirManager;
import com.zallador.cis.server.Params;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Context of all NDO pages of one subsession: the properties of the adapter that
 * created it (SESSION_ID, IS_NATUPPERCASE, XCISERVICE ...), the page contexts, the page
 * shown last for each page id and the session parameters.
 */
public class ApplicationContext implements IApplicationContext
{
	/**
	 * Adapter properties. SESSION_ID must hold a String and XCISERVICE an XCIService, because
	 * getSessionId and the PageContext constructor cast them.
	 */
	private Properties m_props;
	private boolean m_inited;
	private boolean m_running;
	private Map m_pageContexts = new HashMap();
	private Map m_pageInfos = new HashMap();
	private SessionParams m_sessionParams = new SessionParams();

	ApplicationContext(Properties props)
	{
		m_props = props;
	}

	Properties getProps()
	{
		return m_props;
	}

	boolean isInited()
	{
		return m_inited;
	}

	void setInited(boolean inited)
	{
		m_inited = inited;
	}

	boolean isRunning()
	{
		return m_running;
	}

	void setRunning(boolean running)
	{
		m_running = running;
	}

	String getSessionId()
	{
		return (String) m_props.get("SESSION_ID");
	}

	boolean isNatUpperCase()
	{
		// Only a Boolean TRUE counts; a String "true" or a missing entry gives false.
		return Boolean.TRUE.equals(m_props.get("IS_NATUPPERCASE"));
	}

	public SessionParams getSessionParams()
	{
		return m_sessionParams;
	}

	/**
	 * Returns true if the XML schema of the page exists in the application.
	 */
	boolean existsPageResource(String appName, String pagePath)
	{
		String schema = "wsdl/" + pagePath + ".xsd";
		if (Params.isInFileMode())
		{
			return FileManager.checkIfFileExists(Params.getApplicationDirectoryName(appName) + schema);
		}
		return TempDirManager.accessWebResource(Params.getApplicationResourcePath(appName) + schema) != null;
	}

	boolean hasPage(String appName, String pagePath, String pageId)
	{
		// The key has the form "app/path/id", the same form createPage stores, e.g. "a/p/7".
		return m_pageContexts.containsKey(appName + "/" + pagePath + "/" + pageId);
	}

	PageContext createPage(String appName, String pagePath, String pageId)
	{
		PageContext pc = new PageContext(appName, pagePath, pageId, this);
		// An existing context with the same key is replaced and is not discarded.
		m_pageContexts.put(appName + "/" + pagePath + "/" + pageId, pc);
		return pc;
	}

	Collection getPageContexts()
	{
		// A copy, so callers may iterate while pages are added or discarded.
		return new ArrayList(m_pageContexts.values());
	}

	void updatePageInfo(String pageId, String pageURL)
	{
		m_pageInfos.put(pageId, pageURL);
	}

	public String getPageInfo(String pageId)
	{
		return (String) m_pageInfos.get(pageId);
	}

	/**
	 * Discards all page contexts.
	 */
	void discard()
	{
		Object[] pcs = m_pageContexts.values().toArray();
		for (int i = 0; i < pcs.length; i++)
		{
			((PageContext) pcs[i]).discard();
		}
		m_pageContexts.clear();
		// Only the pages and the inited flag are reset; page infos, session params and the running
		// flag keep their values.
		m_inited = false;
	}
}
