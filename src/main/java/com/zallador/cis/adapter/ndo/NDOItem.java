package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.IDynamicAccess;

import java.util.HashMap;
import java.util.Map;

/**
 * Row of a managed NDO grid that is not yet part of the NDO list. It only holds
 * the property values set by the client; NDOMGDGRIDCollection copies them into a
 * new child of the list.
 */
public class NDOItem implements IDynamicAccess
{
	/**
	 * Keys are the property names set by the client; setting the same name again replaces the
	 * earlier value.
	 */
	private Map m_properties = new HashMap();

	/**
	 * Returns the live map, so entries put into it are seen by getPropertyValue.
	 */
	public Map getPoperties()
	{
		return m_properties;
	}

	public String[] findDynamicAccessProperties()
	{
		// Lists only names already set, in HashMap order, and gives an empty array when nothing
		// was set.
		return (String[]) m_properties.keySet().toArray(new String[m_properties.size()]);
	}

	public Class getClassForProperty(String propertyName)
	{
		return null;
	}

	public void invokeMethod(String methodName)
	{
	}

	public Object getPropertyValue(String propertyName)
	{
		return m_properties.get(propertyName);
	}

	public void setPropertyValue(String propertyName, Object value)
	{
		m_properties.put(propertyName, value);
	}
}
