package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Vector;

/**
 * Data of an ICONLIST control: a row of icons. Items add themselves to the list passed
 * to their constructor; each change increments the change index.
 */
public class ICONLISTInfo
{
	protected Vector m_items = new Vector();
	/**
	 * Starts at a session unique value instead of 0, and every change adds 1.
	 */
	protected long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();

	public Object[] getItems()
	{
		return m_items.toArray();
	}

	public long getChangeIndex()
	{
		return m_changeIndex;
	}

	/**
	 * Removes all items.
	 */
	public void clear()
	{
		m_items.clear();
		m_changeIndex++;
	}

	/**
	 * Package-private. Items come in through the ICONLISTItem constructor.
	 */
	void addItem(ICONLISTItem item)
	{
		m_items.add(item);
		m_changeIndex++;
	}
}
