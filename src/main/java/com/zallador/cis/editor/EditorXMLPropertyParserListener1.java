package com.zallador.cis.editor;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

/**
 * Reads the value of one property (m_propertyName) of an XML data file ("xmlproperties" with
 * "property" elements with name and value); m_nodeValue stays "" when the file has no such
 * property.
 */
public class EditorXMLPropertyParserListener1 extends HandlerBase
{
	public String m_propertyName;
	public String m_nodeValue = "";

	public void startElement(String name, AttributeList attributes)
	{
		// When several matching property elements carry a value, the last one read wins.
		if (name.equals("property") && m_propertyName != null && m_propertyName.equals(attributes.getValue("name"))
				&& attributes.getValue("value") != null)
		{
			m_nodeValue = attributes.getValue("value");
		}
	}
}
