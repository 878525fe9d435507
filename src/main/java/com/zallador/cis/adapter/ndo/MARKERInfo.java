package com.zallador.cis.adapter.ndo;

import java.util.List;

/**
 * Binding of an NDO list shown by a MAPMARKER or MAPPOLYGON control: its items are the
 * children of the list (latitude, longitude, visible ... of each marker).
 */
public class MARKERInfo implements INDOBinding
{
	protected INDOObject m_ndo;

	/**
	 * Returns the bindings of the list's children.
	 */
	public Object[] getItems()
	{
		// Precondition: m_ndo is set and is an NDOList. After discard() it is null, and this call
		// then fails.
		List children = ((NDOList) m_ndo).getChildren();
		Object[] items = new Object[children.size()];
		for (int i = 0; i < items.length; i++)
		{
			// A child without a binding gives a null item.
			items[i] = ((INDOObject) children.get(i)).getBinding();
		}
		return items;
	}

	public void setNDO(INDOObject ndo)
	{
		m_ndo = ndo;
	}

	/**
	 * Empty because getItems reads the list's children each time and caches nothing.
	 */
	public void loadFromDataSource()
	{
	}

	public void discard()
	{
		m_ndo = null;
	}

	public String[] findDynamicAccessProperties()
	{
		return new String[0];
	}

	public Class getClassForProperty(String propertyName)
	{
		return null;
	}

	public Object getPropertyValue(String propertyName)
	{
		return null;
	}

	public void setPropertyValue(String propertyName, Object value)
	{
	}

	public void invokeMethod(String methodName)
	{
	}
}
