package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**	This tag handler writes all attributes of the tag as a flexgridcolheader XML element, followed by a flexline element.
*/
public class GRIDCOLHEADER3Handler implements IMacroTagHandler
{
	/**
	 * Attribute values are copied as they are inside single quotes, without escaping; a value that
	 * contains a quote ends the attribute early.
	 */
	public void generateXMLForStartTag(String argName,AttributeList argAttributes,StringBuffer strbuf,ProtocolItem item) {
		strbuf.append("<flexgridcolheader ");
		for (int i = 0; i < argAttributes.getLength(); i++)
		{
			strbuf.append(argAttributes.getName(i) + "='" + argAttributes.getValue(i) + "' ");
		}
		strbuf.append("/>");
		strbuf.append("<flexline/>");
	}

	public void generateXMlForEndTag(String argName,StringBuffer strbuf)
	{
	}
}
