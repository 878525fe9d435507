package com.zallador.cis.server.util;

/**
 * Sub item of a DLMenuTopItem. It adds itself to the top item passed to the
 * constructor. Choosing the item on the client calls invoke().
 */
public abstract class DLMenuSubItem
{
	protected String m_text;
	protected boolean m_enabled = true;

	public DLMenuSubItem(DLMenuTopItem parent, String text)
	{
		m_text = text;
		// Registration runs in this constructor, before a subclass's field initializers and
		// constructor body, so the item is already listed while those fields are unset.
		parent.addSubItem(this);
	}

	public String getText()
	{
		return m_text;
	}

	public boolean getEnabled()
	{
		return m_enabled;
	}

	/**
	 * Items of the context menu of this sub item; none by default.
	 */
	public NODEInfo[] getCISContextMenuItems()
	{
		return new NODEInfo[0];
	}

	/**
	 * Called when the user chooses the item.
	 */
	public abstract void invoke();
}
