/*
 * Holder for one sort key, a property name and whether it sorts ascending, as passed to and from
 * SORTInfo.
 */
package com.zallador.cis.server.util;

public class SORTItem
{
	private String m_propertyName;
	private boolean m_isAscending;

	/**
	 * Leaves the name null and ascending false.
	 */
	public SORTItem()
	{
	}

	public SORTItem(String propertyName, boolean isAscending)
	{
		m_propertyName = propertyName;
		m_isAscending = isAscending;
	}

	public String getPropertyName()
	{
		return m_propertyName;
	}

	public void setPropertyName(String value)
	{
		try
		{
			m_propertyName = value;
		}	
        catch(SORTItemException e)
        {
        }		
	}

	public boolean getIsAscending()
	{
		return m_isAscending;
	}

	public void setIsAscending(boolean value)
	{
		try
		{
			m_isAscending = value;
		}	
        catch(SORTItemException e)
        {
        }		
	}
}
