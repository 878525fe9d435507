package com.zallador.cis.server.util;

import java.util.Vector;

/**
 * Top item of a DLMenu. It adds itself to the menu passed to the constructor.
 */
public class DLMenuTopItem
{
	protected DLMenu m_menu;
	protected String m_text;
	protected String m_method;
	protected boolean m_enabled = true;
	protected Vector m_subItems = new Vector();

	public DLMenuTopItem(DLMenu parent, String text)
	{
		this(parent, text, null);
	}

	public DLMenuTopItem(DLMenu parent, String text, String method)
	{
		m_menu = parent;
		m_text = text;
		m_method = method;
		// Registration comes last, so the fields are set when the menu stores the item; a null
		// parent throws NullPointerException here.
		parent.addTopItem(this);
	}

	public String getText()
	{
		return m_text;
	}

	public String getMethod()
	{
		return m_method;
	}

	public boolean getEnabled()
	{
		return m_enabled;
	}

	public DLMenuSubItem[] getSubItems()
	{
		DLMenuSubItem[] result = new DLMenuSubItem[m_subItems.size()];
		m_subItems.copyInto(result);
		return result;
	}

	/**
	 * Items of the context menu of this top item; none by default.
	 */
	public NODEInfo[] getCISContextMenuItems()
	{
		return new NODEInfo[0];
	}

	/**
	 * Sub items add themselves through their constructor, and each add moves the change index of
	 * the owning menu.
	 */
	void addSubItem(DLMenuSubItem item)
	{
		m_subItems.add(item);
		m_menu.itemChanged();
	}
}
