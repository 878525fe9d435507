package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Vector;

/**
 * Data of a drop-down list menu (DLMENU control): a row of top items, each with a
 * list of sub items. Items add themselves to the menu (or top item) passed to their
 * constructor. Every change of the menu increments its change index, so the client
 * only renders the menu again after a change.
 */
public class DLMenu
{
	protected Vector m_topItems = new Vector();
	/**
	 * The index starts at a session-unique id and every change below increments it, so a client
	 * can compare it with the value it last rendered.
	 */
	protected long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();

	public DLMenuTopItem[] getTopItems()
	{
		DLMenuTopItem[] result = new DLMenuTopItem[m_topItems.size()];
		m_topItems.copyInto(result);
		return result;
	}

	public long getChangeIndex()
	{
		return m_changeIndex;
	}

	/**
	 * Removes all top items.
	 */
	public void clear()
	{
		m_topItems.clear();
		m_changeIndex++;
	}

	void addTopItem(DLMenuTopItem item)
	{
		m_topItems.add(item);
		m_changeIndex++;
	}

	/**
	 * Top items call this when a sub item is added, so changes below the top row also move the
	 * index.
	 */
	void itemChanged()
	{
		m_changeIndex++;
	}
}
