package com.zallador.cis.xml;

import com.zallador.cis.util.StringMgmt;

/**
 * The XML of a client request, read tag by tag. The request is a flat sequence of tags:
 * first the request tag (init, model, invoke, refresh, removesession, ...) with the ids of
 * the sub session and the adapter, then one tag &lt;p n="name" v="value"&gt; for each property
 * that the client passes. End tags, comments and text between the tags are skipped; attribute
 * values are written in double or single quotes or, without blanks, unquoted.
 */
public class XMLString
{
	String m_xml;
	/**
	 * Read position in m_xml; it only moves forward, so each start tag is returned once and a used
	 * XMLString cannot be read again.
	 */
	int m_pos = 0;

	public XMLString(String xml)
	{
		m_xml = xml;
	}

	/**
	 * Returns the next start tag, null at the end of the XML.
	 */
	public XMLTag getNextTag()
	{
		while (true)
		{
			int start = m_xml.indexOf('<', m_pos);
			if (start < 0)
			{
				m_pos = m_xml.length();
				return null;
			}
			m_pos = start + 1;
			// An unclosed comment consumes the rest of the XML, so no later tag is returned.
			if (m_xml.startsWith("!--", m_pos))
			{
				int end = m_xml.indexOf("-->", m_pos);
				m_pos = (end < 0) ? m_xml.length() : end + 3;
				continue;
			}
			// End tags and "&lt;?...?&gt;" declarations are passed over up to the next '&gt;'.
			if (m_pos < m_xml.length() && (m_xml.charAt(m_pos) == '/' || m_xml.charAt(m_pos) == '?'))
			{
				int end = m_xml.indexOf('>', m_pos);
				m_pos = (end < 0) ? m_xml.length() : end + 1;
				continue;
			}

			XMLTag tag = new XMLTag();
			tag.m_tag = readName();
			while (true)
			{
				skipBlanks();
				// A tag cut off at the end of the XML is still returned, with the attributes read
				// so far.
				if (m_pos >= m_xml.length())
				{
					return tag;
				}
				char c = m_xml.charAt(m_pos);
				if (c == '>')
				{
					m_pos++;
					return tag;
				}
				// The '/' of "&lt;p .../&gt;" is stepped over; the tag is not marked as empty.
				if (c == '/')
				{
					m_pos++;
					continue;
				}
				XMLProperty property = new XMLProperty();
				property.m_name = readName();
				// After skipBlanks, '&gt;' and '/' are handled above, so an empty name here means
				// a stray '='; stepping over it keeps the loop from stalling.
				if (property.m_name.length() == 0)
				{
					m_pos++;
					continue;
				}
				skipBlanks();
				if (m_pos < m_xml.length() && m_xml.charAt(m_pos) == '=')
				{
					m_pos++;
					skipBlanks();
					// readValue returns the raw text; entities are decoded here, once.
					property.m_value = StringMgmt.decodeXMLAttributeValue(readValue());
				}
				tag.addProperty(property);
			}
		}
	}

	private String readName()
	{
		int start = m_pos;
		while (m_pos < m_xml.length())
		{
			char c = m_xml.charAt(m_pos);
			if (Character.isWhitespace(c) || c == '>' || c == '/' || c == '=')
			{
				break;
			}
			m_pos++;
		}
		return m_xml.substring(start, m_pos);
	}

	private String readValue()
	{
		if (m_pos >= m_xml.length())
		{
			return "";
		}
		char quote = m_xml.charAt(m_pos);
		if (quote == '"' || quote == '\'')
		{
			// Only the same quote ends the value; an unclosed quote takes the value up to the end
			// of the XML.
			int end = m_xml.indexOf(quote, m_pos + 1);
			if (end < 0)
			{
				end = m_xml.length();
			}
			String value = m_xml.substring(m_pos + 1, end);
			m_pos = Math.min(end + 1, m_xml.length());
			return value;
		}
		int start = m_pos;
		// An unquoted value does not stop at '/', so "&lt;p v=x/&gt;" gives the value "x/".
		while (m_pos < m_xml.length() && !Character.isWhitespace(m_xml.charAt(m_pos)) && m_xml.charAt(m_pos) != '>')
		{
			m_pos++;
		}
		return m_xml.substring(start, m_pos);
	}

	private void skipBlanks()
	{
		while (m_pos < m_xml.length() && Character.isWhitespace(m_xml.charAt(m_pos)))
		{
			m_pos++;
		}
	}

	//------------------------------------------------------------------------

	/**
	 * Builds the request for an adapter: an init tag for a new page, a wpactivitystart tag for the
	 * start of a workplace activity, otherwise a model tag.
	 */
	public static String buildRequestModelString(String sessionId, String subsessionId, String modelId,
			String modelName, String pageName, String pageURL, String pageInitParam, boolean asNewPage,
			boolean workplaceActivityStart)
	{
		String tag = "model";
		// The activity start tag wins over asNewPage when both are set.
		if (workplaceActivityStart)
		{
			tag = "wpactivitystart";
		}
		else if (asNewPage)
		{
			tag = "init";
		}
		return "<" + tag + buildAttribute("sessionid", sessionId) + buildAttribute("processid", subsessionId)
				+ buildAttribute("modelname", modelName) + buildAttribute("modelid", modelId)
				+ buildAttribute("pagename", pageName) + buildAttribute("pageurl", pageURL) + ">";
	}

	/**
	 * Builds the tag that passes a property value.
	 */
	public static String buildPropertyString(String name, String value)
	{
		return "<p" + buildAttribute("n", name) + buildAttribute("v", value) + ">";
	}

	/**
	 * Builds the part of a response that holds the response of an additional adapter: "j", then
	 * session id, sub session id, adapter id, adapter class and page URL each with its length in
	 * two digits, then the adapter's response with its length in ten digits.
	 */
	public static String buildAdditionalAdapterContainerString(String sessionId, String subsessionId, String modelId,
			String modelName, String pageURL, String response)
	{
		return "j" + buildLengthValue(sessionId, 2) + buildLengthValue(subsessionId, 2) + buildLengthValue(modelId, 2)
				+ buildLengthValue(modelName, 2) + buildLengthValue(pageURL, 2) + buildLengthValue(response, 10);
	}

	private static String buildAttribute(String name, String value)
	{
		// A null value leaves the whole attribute out, so getPropertyValue on the reading side
		// returns null for it.
		if (value == null)
		{
			return "";
		}
		return " " + name + "=\"" + StringMgmt.encodeXMLAttributeValue(value) + "\"";
	}

	private static String buildLengthValue(String value, int digits)
	{
		// Null parts count as empty, so the part keeps its length prefix and the fields after it
		// still line up.
		if (value == null)
		{
			value = "";
		}
		return StringMgmt.getLength(value, digits) + value;
	}
}
