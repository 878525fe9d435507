package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Handler of one tag during the macro execution (MacroParserListener): it writes the XML which
 * replaces the tag.
 */
public interface IMacroTagHandler
{
	/**
	 * Appends to xml the text that replaces this start tag.
	 */
	public void generateXMLForStartTag(String tagName, AttributeList attrs, StringBuffer xml, ProtocolItem protocolItem);

	/**
	 * Appends to xml the text that replaces the end tag.
	 */
	public void generateXMlForEndTag(String tagName, StringBuffer xml);
}
