/*
 * Renders the grid's header row by opening thead and tr in the start tag and closing both in the
 * end tag, with optional style classes on the row, so output from nested tags lands inside the
 * row.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * Header row for the grid, rendered as a thead element.
 */
public class SIMPLEHEADERROWHandler implements ITagHandler {
	/**
	 * Extra classes for the tr element; they are left out of the output when the attribute is
	 * absent.
	 */
	private String m_styleclasses;

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int, java.lang.String, org.xml.sax.AttributeList, com.zallador.cis.gui.generate.ITagHandler[], java.lang.StringBuffer, com.zallador.cis.gui.protocol.ProtocolItem)
	 */
	@Override
	public void generateHTMLForStartTag(int id, String qName, AttributeList attrs, ITagHandler[] handlersAbove, StringBuffer outBuffer, ProtocolItem protocol) {
		readAttributes(attrs, protocol);
		outBuffer.append("\n<!-- BMOBILE:SIMPLEHEADERROW begin -->\n");
		outBuffer.append("<thead>\n");
		outBuffer.append("<tr ");
		// The event attributes from ControlSelection.buildEventMobile go on the tr element, not on
		// thead.
		outBuffer.append(ControlSelection.buildEventMobile(protocol));
		if (m_styleclasses != null) {
			outBuffer.append(" class='" + m_styleclasses + "' ");
		}
		outBuffer.append(">\n");
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public void generateHTMLForEndTag(String qName, StringBuffer outBuffer) {
		// Closes in the reverse order of opening: tr before thead.
		outBuffer.append("</tr>\n");
		outBuffer.append("</thead>\n");
		outBuffer.append("\n<!-- BMOBILE:SIMPLEHEADERROW end -->\n");
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int, java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public void generateJavaScriptForInit(int id, String qName, StringBuffer outBuffer) {
	}

	/**
	 * Read attributes from HTML-tag.
	 */
	private void readAttributes(AttributeList attrs, ProtocolItem protocol) {
		// Only styleclasses is read, and all other attributes are ignored.
		for (int i = 0; i < attrs.getLength(); i++)
		{
			if (attrs.getName(i).equals("styleclasses")) {
				this.m_styleclasses = attrs.getValue(i);
			}
		}
	}
}
