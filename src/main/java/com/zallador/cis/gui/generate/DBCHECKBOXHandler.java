/*
 * Expands a database checkbox macro tag into a plain checkbox tag. generateXMLForStartTag reads
 * the attributes, records properties and messages on the ProtocolItem, then writes the tag from
 * m_sal. The valueprop attribute is redirected to its .value sub-property, and querycolumn is kept
 * out of the output and preset as an adapter property instead. Every other attribute is copied
 * through.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class DBCHECKBOXHandler implements IMacroTagHandler
{
	/**
	 * Attributes to write on the checkbox tag, in the order they were added.
	 */
	SimpleAttributeList m_sal = new SimpleAttributeList();

	String m_valueprop;
	String m_querycolumn;

	public void generateXMLForStartTag(
		String p_tagname,
		AttributeList p_attrlist,
		StringBuffer p_htmltext,
		ProtocolItem p_protocolitem)
	{
		try
		{
			readAttributes(p_attrlist);
			fillProtocol(p_protocolitem);

			p_htmltext.append("<checkbox");
			for (int i = 0; i < m_sal.getLength(); i++)
			{
				String attrname = m_sal.getName(i);
				String attrvalue = m_sal.getValue(i);
				// Null or empty values are dropped, so title="" leaves no title attribute.
				if (attrvalue != null && 0 != attrvalue.length())
				{
					p_htmltext.append(" ");
					p_htmltext.append(attrname);
					p_htmltext.append("=\"");
					p_htmltext.append(attrvalue);
					p_htmltext.append("\"");
				}
			}
			p_htmltext.append(">\n");
			// The tag is closed here, which is why the end-tag method writes nothing.
			p_htmltext.append("</checkbox>\n");
		}
		catch (DBCHECKBOXException ex)
		{
		}
	}

	public void generateXMlForEndTag(String p_tagname, StringBuffer p_htmltext)
	{
	}

	private void readAttributes(AttributeList p_attrlist)
	{
		try
		{
			for (int i = 0; i < p_attrlist.getLength(); i++)
			{
				if (p_attrlist.getName(i).equals("valueprop"))
				{
					m_valueprop = p_attrlist.getValue(i);
					// For valueprop="flag" the output carries valueprop="flag.value".
					m_sal.addAttribute("valueprop", m_valueprop + ".value");
				}
				else if (p_attrlist.getName(i).equals("querycolumn"))
				{
					m_querycolumn = p_attrlist.getValue(i);
				}
				else
				{
					m_sal.addAttribute(p_attrlist.getName(i), p_attrlist.getValue(i));
				}
			}
		}
		catch (DBCHECKBOXException ex)
		{
		}
	}

	private void fillProtocol(ProtocolItem p_protocolitem)
	{
		// Null and empty both count as missing; the admin setting chooses between a warning and an
		// error.
		if (m_valueprop == null || m_valueprop.equals(""))
		{
			if (p_protocolitem.isAdminLayoutWarnings())
			{
				p_protocolitem.addMessage4Problem(
					Protocol.CIS_MANDATORY_DATA_EVENT,
					"Property VALUEPROP is not set");
			}
			else
			{ // Admin chooses between warnings and errors...
				p_protocolitem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
			}
		}
		if (m_querycolumn == null || m_querycolumn.equals(""))
		{
			if (p_protocolitem.isAdminLayoutWarnings())
			{
				p_protocolitem.addMessage4Problem(
					Protocol.CIS_MANDATORY_PROPERTIES,
					"Property QUERYCOLUMN is not set");
			}
			else
			{
				p_protocolitem.addMessage(new Message(Message.TYPE_ERROR, "Attribute QUERYCOLUMN is not set."));
			}
		}

		if (m_valueprop != null && !m_valueprop.equals(""))
		{
			p_protocolitem.addProperty(m_valueprop, "DBCHECKBOXInfo");
			p_protocolitem.addProperty(m_valueprop + ".value", "boolean");
			p_protocolitem.addProperty(m_valueprop + ".querycolumn", "String");
		}

		if (m_valueprop != null && m_querycolumn != null)
		{
			p_protocolitem.presetAdapterProperty(m_valueprop + ".queryColumn", m_querycolumn);
		}

		// Called only after every property and preset has been added.
		p_protocolitem.close();
	}
}
