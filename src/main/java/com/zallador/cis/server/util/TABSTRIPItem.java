package com.zallador.cis.server.util;

/**
 * One tab of a TABSTRIPInfo: the name shown in the tab.
 */
public class TABSTRIPItem
{
	/**
	 * Set only by the constructors; no method changes it afterwards.
	 */
	private String m_name;

	public TABSTRIPItem(String name)
	{
		m_name = name;
	}

	public TABSTRIPItem(String name, boolean indicateSel)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}
}
