package com.zallador.cis.server.util;

import com.zallador.cis.server.IAdapter;

/**
 * Kept in the lookup context of an interaction process: the name of the page shown last,
 * the interaction object shown before it and whether a page change is still to be notified.
 */
public class INTERACTIONOBJECTInfo
{
	/**
	 * All fields start as null or false and change only through their setters.
	 */
	private String m_pageName;
	private IAdapter m_previousInteractionObject;
	private boolean m_notifyChanged;
	/**
	 * False until setNavigationDisabled(true). Nothing in this class reads it.
	 */
	private boolean m_navigationDisabled;

	public String getPageName()
	{
		return m_pageName;
	}

	public void setPageName(String pageName)
	{
		m_pageName = pageName;
	}

	public IAdapter getPreviousInteractionObject()
	{
		return m_previousInteractionObject;
	}

	public void setPreviousInteractionObject(IAdapter previousInteractionObject)
	{
		m_previousInteractionObject = previousInteractionObject;
	}

	public boolean isNotifyChanged()
	{
		return m_notifyChanged;
	}

	public void setNotifyChanged(boolean notifyChanged)
	{
		m_notifyChanged = notifyChanged;
	}

	public boolean isNavigationDisabled()
	{
		return m_navigationDisabled;
	}

	public void setNavigationDisabled(boolean navigationDisabled)
	{
		m_navigationDisabled = navigationDisabled;
	}
}
