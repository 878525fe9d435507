package com.zallador.cis.server.serialization;

import java.io.Serializable;

/**
 * Persisted content of an NDO adapter: the page data as SDO XML.
 */
public class SerPageContext implements Serializable
{
	/**
	 * Null until set.
	 */
	private String m_sdoString;

	public String getSdoString()
	{
		return m_sdoString;
	}

	public void setSdoString(String sdoString)
	{
		m_sdoString = sdoString;
	}
}
