package com.zallador.cis.editor;

import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.IXMLDataTagHandler;
import com.zallador.cis.xmldata.generate.XMLDefaultTagHandler;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

/**
 * Reads one property (m_propertyName) of an XML data file ("xmlproperties" with "property"
 * elements): its value, through the tag handler class that the property names, and the XML of
 * the other properties before and behind it, so that the file can be written again with a new
 * value of this property.
 */
public class EditorXMLPropertyParserListener extends HandlerBase
{
	public String m_propertyName;
	public Object m_propertyValue;
	public StringBuffer m_xmlBefore = new StringBuffer();
	public StringBuffer m_xmlBehind = new StringBuffer();

	/** depth of the element being read; 1 is a property element */
	int m_depth = 0;
	boolean m_found = false;
	IXMLDataTagHandler m_tagHandler;

	private StringBuffer findBuffer()
	{
		return m_found ? m_xmlBehind : m_xmlBefore;
	}

	public void startElement(String name, AttributeList attributes)
	{
		m_depth++;
		// The root element is not counted, so property elements sit at depth 1. Its start tag and,
		// through the depth 0 check, its end tag go to neither buffer.
		if (m_depth == 1 && name.equals("xmlproperties"))
		{
			m_depth = 0;
			return;
		}
		if (m_tagHandler != null)
		{
			m_tagHandler.reactOnSubTagStart(name, attributes);
			return;
		}
		if (m_depth == 1 && m_propertyName != null && m_propertyName.equals(attributes.getValue("name")))
		{
			String className = attributes.getValue("class");
			String value = attributes.getValue("value");
			try
			{
				// A value of exactly "@@" also passes both tests.
				if (className == null || (value != null && value.startsWith("@@") && value.endsWith("@@")))
					m_tagHandler = new XMLDefaultTagHandler();
				else
					m_tagHandler = (IXMLDataTagHandler) Class.forName(className).newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new Error("Tag handler " + className + " of property " + m_propertyName + " can not be created: " + e);
			}
			m_tagHandler.startOfProcessing(name, attributes, null);
			return;
		}
		StringBuffer sb = findBuffer();
		// Indentation is one level more than the depth, so a property element gets four spaces.
		// endElement indents its closing tag the same way before decrementing.
		for (int i = 0; i < m_depth + 1; i++)
			sb.append("  ");
		sb.append("<" + name);
		for (int i = 0; i < attributes.getLength(); i++)
		{
			sb.append(" " + attributes.getName(i) + "=\"" + StringMgmt.encodeXMLAttributeValue(attributes.getValue(i)) + "\"");
		}
		sb.append(">\n");
	}

	public void endElement(String name)
	{
		if (m_depth == 0)
		{
			return;
		}
		if (m_tagHandler != null)
		{
			// Depth 1 here is the end of the property element itself. From now on m_found sends
			// the remaining XML to m_xmlBehind.
			if (m_depth == 1)
			{
				m_tagHandler.endOfProcessing();
				m_propertyValue = m_tagHandler.getPropertyValue();
				m_tagHandler = null;
				m_found = true;
			}
			else
			{
				m_tagHandler.reactOnSubTagEnd(name);
			}
			m_depth--;
			return;
		}
		StringBuffer sb = findBuffer();
		for (int i = 0; i < m_depth + 1; i++)
			sb.append("  ");
		sb.append("</" + name + ">\n");
		m_depth--;
	}
}
