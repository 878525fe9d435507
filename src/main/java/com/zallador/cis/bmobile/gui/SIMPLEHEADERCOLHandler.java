/*
 * Renders one header cell of the grid as a th element whose text and tooltip come either from
 * literal attributes or from text ids. When a text id is given, the cell text or title becomes the
 * dollar-prefixed id and the cell gets the element id $<id>. generateJavaScriptForInit then emits
 * C.addMLSpan or C.addMLImage calls for that element id. Both methods depend on readAttributes
 * having run in the start tag.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * Simple header column for the grid. This is embedded into a SIMPLEHEADERROW handler.
 */
public class SIMPLEHEADERCOLHandler implements ITagHandler {
	private String m_name;
	private String m_textid;
	private String m_title;
	private String m_titletextid;
	private String m_styleclasses;
	private String m_style;

	private ProtocolItem m_protocolItem;

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int, java.lang.String, org.xml.sax.AttributeList, com.zallador.cis.gui.generate.ITagHandler[], java.lang.StringBuffer, com.zallador.cis.gui.protocol.ProtocolItem)
	 */
	@Override
	public void generateHTMLForStartTag(int id, String qName, AttributeList attrs, ITagHandler[] handlersAbove, StringBuffer outBuffer, ProtocolItem protocol) {
		m_protocolItem = protocol;
		readAttributes(attrs, protocol);
		outBuffer.append("\n<!-- BMOBILE:SIMPLEHEADERCOL begin -->\n");
		outBuffer.append("<th ");
		 outBuffer.append(ControlSelection.buildEventMobile(protocol));
		if (m_styleclasses != null) {
			outBuffer.append(" class='" + m_styleclasses + "' ");
		}
		if (m_style != null) {
			outBuffer.append(" style='" + m_style + "' ");
		}
		if (m_title != null) {
			outBuffer.append(" title='" + m_title + "' ");
		}
		// The element id is written only when a text id is present, because the init script
		// addresses the cell as $<id>; for id 12 that is $12.
		if (m_textid != null || m_titletextid != null) {
			outBuffer.append(" id=\"$" + id + "\" ");
		}
		// m_name is never null here, since readAttributes falls back to an empty string, which
		// gives an empty cell.
		outBuffer.append (">" + m_name + "</th>");
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public void generateHTMLForEndTag(String qName, StringBuffer outBuffer) {
		// Emits only a closing marker comment, because the th element is already closed in the
		// start tag.
		outBuffer.append("\n<!-- BMOBILE:SIMPLEHEADERCOL end -->\n");
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int, java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public void generateJavaScriptForInit(int id, String qName, StringBuffer outBuffer) {
		if (m_textid != null) {
			outBuffer.append("C.addMLSpan($" + id + ");\n");
		}
		if (m_titletextid != null) {
			outBuffer.append("C.addMLImage($" + id + ");\n");
		}
	}

	/**
	 * Read attributes from HTML-tag.
	 */
	private void readAttributes(AttributeList attrs, ProtocolItem protocol) {
		for (int i = 0; i < attrs.getLength(); i++)
		{
			if (attrs.getName(i).equals("name")) {
				this.m_name = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("title")) {
				this.m_title = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("styleclasses")) {
				this.m_styleclasses = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("style")) {
				this.m_style = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("textid")) {
				this.m_textid = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("titletextid")) {
				this.m_titletextid = attrs.getValue(i);
			}
		}

		// A text id overrides the literal name or title regardless of attribute order;
		// textid="hdr" makes the cell text "$hdr".
		if (m_textid != null) {
			m_name = "$" + m_textid;
		}
		if (m_titletextid != null) {
			m_title = "$" + m_titletextid;
		}
		if (m_name == null) {
			m_name = "";
		}
	}
}
