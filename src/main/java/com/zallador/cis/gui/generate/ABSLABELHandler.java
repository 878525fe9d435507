/*
 * Renders a label control inside the span that ABSControlHandler manages. init reads the tag
 * attributes into fields. generateHTMLInsideSpanBegin writes either the plain name or a text-id
 * placeholder, wrapped in optional font and style tags. generateJavaScriptForInit adds that
 * placeholder element to C.addMLTab on first usage. init must run before both generators, since
 * they read only the fields it sets.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class ABSLABELHandler extends ABSControlHandler {
	String m_name;
	String m_textid;
	String m_textsize;
	String m_textcolor;
	String m_labelstyle;

	public void generateJavaScriptForInit(int p_number, String p_prefix,
			StringBuffer p_js) {
		try {
			super.generateJavaScriptForInit(p_number, p_prefix, p_js);
			if (m_textid != null) {
				p_js.append("if (firstusage) C.addMLTab(gebid('$" + p_number + "'));\n");
			}
		} catch (ABSLABELHandlerParseException e) {
		}
	}

	protected void init(AttributeList p_atts, ITagHandler[] p_higherHandlers,
			ProtocolItem p_protItem) {
		try {
			// Fields are reset first, so a reused instance keeps nothing from the previous tag.
			// Names match case-sensitively, and because the checks are independent ifs, a repeated
			// attribute keeps its last value.
			m_name = m_textid = m_textsize = m_textcolor = m_labelstyle = null;
			for (int i = 0; i < p_atts.getLength(); i++) {
				if (p_atts.getName(i).equals("name")) {
					m_name = p_atts.getValue(i);
				}
				if (p_atts.getName(i).equals("textid")) {
					m_textid = p_atts.getValue(i);
				}
				if (p_atts.getName(i).equals("textsize")) {
					m_textsize = p_atts.getValue(i);
				}
				if (p_atts.getName(i).equals("textcolor")) {
					m_textcolor = p_atts.getValue(i);
				}
				if (p_atts.getName(i).equals("labelstyle")) {
					m_labelstyle = ControlStyleAttribute
							.normalizePxInStyleString(p_atts.getValue(i));
				}
			}
		} catch (ABSLABELHandlerParseException e) {
		}
	}

	protected void generateHTMLBeforeSpan(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
	}

	protected void generateHTMLInsideSpanBegin(int p_number,
			StringBuffer p_html, ProtocolItem p_protItem) {

		// Wrappers open in the order size, color, style and close in reverse below, so the tags
		// stay properly nested.
		if (m_textsize != null) {
			p_html.append("<font size='" + m_textsize + "'>\n");
		}
		if (m_textcolor != null) {
			p_html.append("<font color='" + m_textcolor + "'>\n");
		}
		if (m_labelstyle != null) {
			p_html.append("<span style='" + m_labelstyle + "'>\n");
		}
		if (m_textid == null) {
			p_html.append(m_name);
		} else {
			// For p_number 7 and textid greet this writes <span id='$7'>$greet</span>, the same id
			// the init script looks up with gebid('$7').
			p_html.append("<span id='$" + p_number + "'>$" + m_textid
					+ "</span>\n");
		}
		if (m_labelstyle != null) {
			p_html.append("</span>\n");
		}
		if (m_textcolor != null) {
			p_html.append("</font>\n");
		}
		if (m_textsize != null) {
			p_html.append("</font>\n");
		}
	}

	protected void generateHTMLInsideSpanEnd(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
	}

	protected void generateHTMLAfterSpan(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
	}
}
