package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Vector;

/**
 * Data of a MULTISELECT control: a list of options, each of which can be selected.
 * Every change of the options increments the change index.
 */
public class MULTISELECTInfo
{
	protected Vector m_items = new Vector();
	protected long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();

	public OPTIONInfo[] getItems()
	{
		OPTIONInfo[] result = new OPTIONInfo[m_items.size()];
		// Returns a new array, so changing it does not change the options.
		m_items.copyInto(result);
		return result;
	}

	public long getChangeIndex()
	{
		return m_changeIndex;
	}

	public void addItem(String id, String text, boolean selected)
	{
		addItem(new OPTIONInfo(id, text, selected));
	}

	/**
	 * Duplicates are kept. There is no check on the id.
	 */
	public void addItem(OPTIONInfo option)
	{
		m_items.add(option);
		m_changeIndex++;
	}

	public void clearItems()
	{
		m_items.clear();
		m_changeIndex++;
	}
}
