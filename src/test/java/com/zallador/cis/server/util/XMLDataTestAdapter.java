package com.zallador.cis.server.util;

import com.zallador.cis.server.Adapter;

/**
 * Test page whose title and menu are given by its XML data; the menu's items call its methods.
 */
public class XMLDataTestAdapter extends Adapter
{
	/**
	 * Counts the calls of onOpen so that a test can read them through getOpenCount.
	 */
	int m_openCount;

	public int getOpenCount()
	{
		return m_openCount;
	}

	public void onOpen()
	{
		m_openCount++;
	}
}
