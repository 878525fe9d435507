package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

/**
 * Implementation detail: The changeIndex is initally created during construction time of the object. That
 * is why it is ensured that a changeIndex is sent to the client if the object is exported under
 * a different propref in a subsession.
 * If the old session has already the same changeIndex, the page will not be executed/redirected in the
 * new subsession and the client has an inconsistent content.
 * To circumvent this, the change index is either recreated every time the page ref is set or the content
 * is refreshed.
 */
public class SUBCISPAGEInfo
{
	protected final static String S_INITTINI = "inittini";
	String m_page;
	String m_subsessionId;
	String m_pageId;
	/**
	 * Starts unique per object. The showPage variants and refreshContentOfCurrentPage replace it
	 * so the client always sees a change.
	 */
	long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();

    public long getChangeIndex()
    {
       return m_changeIndex;
    }

	public String getPage()
	{
		return m_page;
	}

	public String getPageId()
	{
		return m_pageId;
	}

	public String getSubsessionId()
	{
		return m_subsessionId;
	}

	public String getSessionId()
	{
		return null;
	}

	public void showPage(String page)
	{
		try
		{   
			m_page = page;
			// Without a subsession id or page id, the marker S_INITTINI is stored in their place.
			m_subsessionId = S_INITTINI;
			m_pageId = S_INITTINI;
	
			appendHTMLExtension();
	
		    //ensure that the changeIndex is changed so that it can be sent to the client even if the page is executed in a different session.
	        m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		}
	    catch (SUBCISPAGEInfoNullPointerException ex)
	    {
			// Nothing to handle
	    }

	}

	public void showPage(String page, String pageId)
	{
		try
		{
			m_page = page;
			m_subsessionId = S_INITTINI;
			m_pageId = pageId;

			appendHTMLExtension();

		    //ensure that the changeIndex is changed so that it can be sent to the client even if the page is executed in a different session.
		    m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		}
	    catch (SUBCISPAGEInfoNullPointerException ex)
	    {
			// Nothing to handle
	    }

	}

	public void showPageInDifferentSubsession(String subsessionId, String page)
	{
		try
		{
			m_page = page;
			m_subsessionId = subsessionId;
			m_pageId = S_INITTINI;

			appendHTMLExtension();

		    //ensure that the changeIndex is changed so that it can be sent to the client even if the page is executed in a different session.
		    m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		}
	    catch (SUBCISPAGEInfoNullPointerException ex)
	    {
			// Nothing to handle
	    }

	}

	public void showPageInDifferentSubsession(String subsessionId, String page, String pageId)
	{
		try
		{
			m_page = page;
			m_subsessionId = subsessionId;
			m_pageId = pageId;

			appendHTMLExtension();

		    //ensure that the changeIndex is changed so that it can be sent to the client even if the page is executed in a different session.
		    m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		}
	    catch (SUBCISPAGEInfoNullPointerException ex)
	    {
			// Nothing to handle
	    }

	}

	public void refreshContentOfCurrentPage()
	{
		try
		{
		    //ensure that the changeIndex is changed so that it can be sent to the client even if the page is executed in a different session.
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		}
	    catch (SUBCISPAGEInfoNullPointerException ex)
	    {
			// Nothing to handle
	    }
	}

	/**
	 * Adds ".html" unless the page is null, a dynamic page or dynamic content, or already ends
	 * with it. For example, "main" becomes "main.html".
	 */
	private void appendHTMLExtension()
	{
		if (m_page != null && m_page.indexOf("StartDynamicPage") < 0)
		{
			if (m_page.indexOf("StartDynamicContent") < 0)
			{
				if (!m_page.endsWith(".html"))
				{
					m_page += ".html";
				}
			}
		}
	}

}
