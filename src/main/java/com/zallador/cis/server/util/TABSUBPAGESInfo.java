package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Vector;

/**
 * Data of a TABSUBPAGES control: a row of tabs, each showing a page in the subpage
 * area below. The client sets the selected index and calls trigger() when the user
 * selects a tab. Every change of the tabs increments the change index; forceReload()
 * makes the client load the selected page again.
 */
public class TABSUBPAGESInfo
{
	/**
	 * TabInfo objects in add order; a tab's position here is the index used by the selection.
	 */
	protected Vector m_items = new Vector();
	protected int m_selectedIndex;
	protected int m_previouslySelectedIndex;
	/**
	 * Starts from a UniqueIdMgmt value rather than 0 and afterwards only grows by one per change.
	 */
	protected long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();

	/**
	 * One tab: its name, the URL of its page and, if set, the page id and the text id of
	 * the name.
	 */
	public class TabInfo
	{
		String m_name;
		String m_pageURL;
		String m_pageId;
		String m_textId;

		public String getName()
		{
			return m_name;
		}

		public String getPageURL()
		{
			return m_pageURL;
		}

		public String getPageId()
		{
			return m_pageId;
		}

		public String getTextId()
		{
			return m_textId;
		}
	}

	public TabInfo[] getItems()
	{
		TabInfo[] result = new TabInfo[m_items.size()];
		// A new array on every call; the TabInfo objects are shared with the list.
		m_items.copyInto(result);
		return result;
	}

	public long getChangeIndex()
	{
		return m_changeIndex;
	}

	public void addItem(String name, String pageURL)
	{
		addItem(name, pageURL, null, null);
	}

	/**
	 * Adds a tab; with forceReload true the client loads the pages again.
	 */
	public void addItem(String name, String pageURL, boolean forceReload)
	{
		addItem(name, pageURL);
		if (forceReload)
		{
			forceReload();
		}
	}

	/**
	 * Adds a tab whose name is given by a text id.
	 */
	public void addItem(String name, String pageURL, String textId, boolean withTextId)
	{
		// With withTextId false the text id is dropped and the tab is added without one.
		addItem(name, pageURL, null, withTextId ? textId : null);
	}

	/**
	 * Adds a tab showing the page with the page id.
	 */
	public void addItem(String name, String pageURL, String pageId)
	{
		addItem(name, pageURL, pageId, null);
	}

	public void addItem(String name, String pageURL, String pageId, int level)
	{
		addItem(name, pageURL, pageId, null);
	}

	private void addItem(String name, String pageURL, String pageId, String textId)
	{
		TabInfo tab = new TabInfo();
		tab.m_name = name;
		tab.m_pageURL = pageURL;
		tab.m_pageId = pageId;
		tab.m_textId = textId;
		m_items.add(tab);
		m_changeIndex++;
	}

	/**
	 * Removes the tab with the name.
	 */
	public void removeItem(String name)
	{
		for (int i = 0; i < m_items.size(); i++)
		{
			// Only the first tab with the name is removed; without a match the change index stays
			// unchanged.
			if (((TabInfo) m_items.get(i)).m_name.equals(name))
			{
				m_items.remove(i);
				m_changeIndex++;
				return;
			}
		}
	}

	public void removeAllItems()
	{
		m_items.clear();
		// Incremented even when the list was already empty.
		m_changeIndex++;
	}

	public int getSelectedIndex()
	{
		return m_selectedIndex;
	}

	/**
	 * Selects the tab; the index selected before is kept as previously selected index.
	 */
	public void setSelectedIndex(int index)
	{
		setSelectedIndex(index, true);
	}

	/**
	 * Selects the tab; with remember false the previously selected index stays as it is.
	 */
	public void setSelectedIndex(int index, boolean remember)
	{
		if (remember)
		{
			m_previouslySelectedIndex = m_selectedIndex;
		}
		// Not range checked, and removing tabs does not adjust it.
		m_selectedIndex = index;
	}

	public int getPreviouslySelectedIndex()
	{
		return m_previouslySelectedIndex;
	}

	/**
	 * Makes the client load the page of the selected tab again.
	 */
	public void forceReload()
	{
		m_changeIndex++;
	}

	/**
	 * Called when the user selected a tab. The selected tab's page is shown by the client;
	 * subclasses override this method to react on the selection.
	 */
	public void trigger()
	{
	}
}
