package com.zallador.cis.xml;

import java.util.Vector;

/**
 * A tag of the request XML with its attributes, e.g. &lt;p n="name" v="Ada"&gt;.
 */
public class XMLTag
{
	String m_tag;
	Vector m_properties = new Vector();

	public String getTag()
	{
		return m_tag;
	}

	public void addProperty(XMLProperty property)
	{
		m_properties.addElement(property);
	}

	/**
	 * Returns the value of the attribute, null if the tag has no such attribute.
	 */
	public String getPropertyValue(String name)
	{
		// The first attribute with the name wins and the compare is case-sensitive; a repeated
		// attribute is kept but never returned.
		for (int i = 0; i < m_properties.size(); i++)
		{
			XMLProperty property = (XMLProperty) m_properties.elementAt(i);
			if (property.m_name.equals(name))
			{
				return property.m_value;
			}
		}
		return null;
	}
}
