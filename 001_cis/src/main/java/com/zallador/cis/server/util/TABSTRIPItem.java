package com.zallador.cis.server.util;

/**
 * One tab of a TABSTRIPInfo: the name shown in the tab and whether the tab is
 * marked to be selected.
 */
public class TABSTRIPItem
{
	private String m_name;
	private boolean m_indicateSel;

	public TABSTRIPItem(String name)
	{
		m_name = name;
	}

	public TABSTRIPItem(String name, boolean indicateSel)
	{
		m_name = name;
		m_indicateSel = indicateSel;
	}

	public String getName()
	{
		return m_name;
	}

	public boolean getIndicateSel()
	{
		return m_indicateSel;
	}
}
