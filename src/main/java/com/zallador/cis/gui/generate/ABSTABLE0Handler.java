/*
 * Renders a table0 control by delegating to an embedded TABLE0Handler inside the span
 * ABSControlHandler manages. init stores the table attributes. generateHTMLInsideSpanBegin
 * reserves a page control index, repacks the stored values as a SimpleAttributeList and writes the
 * table0 start tag. generateHTMLInsideSpanEnd writes the matching end tag, and
 * generateJavaScriptForInit emits the inner handler's init script under the same index. Because
 * that index is only assigned in generateHTMLInsideSpanBegin, HTML generation has to run before
 * the JavaScript init.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class ABSTABLE0Handler extends ABSControlHandler {
	protected String m_width;

	protected String m_height;

	protected String m_takefullheight;

	protected String m_fixlayout;

	protected String m_tablestyle;

	protected String m_visibleprop;

	/**
	 * The start tag, end tag and init script all go through this one inner handler object.
	 */
	TABLE0Handler m_table0Handler = new TABLE0Handler();

	/**
	 * Index reserved for the inner table0 in generateHTMLInsideSpanBegin.
	 * generateJavaScriptForInit reuses it so both refer to the same control.
	 */
	int m_table0index;

	protected void generateHTMLBeforeSpan(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
	}

	protected void generateHTMLAfterSpan(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
	}

	protected void generateHTMLInsideSpanBegin(int p_number,
			StringBuffer p_html, ProtocolItem p_protItem) {

		m_table0index = p_protItem.generatePageControlIndex();

		p_html.append("<!-- ABSTABLE0Handler Begin -->");

		// Only attributes that were present are forwarded, so the inner handler sees missing ones
		// as absent. withdefaultcontent is always added as false.
		SimpleAttributeList atts = new SimpleAttributeList();
		if (m_width != null)
			atts.addAttribute("width", m_width);
		if (m_height != null)
			atts.addAttribute("height", m_height);
		if (m_takefullheight != null)
			atts.addAttribute("takefullheight", m_takefullheight);
		if (m_fixlayout != null)
			atts.addAttribute("fixlayout", m_fixlayout);
		if (m_tablestyle != null)
			atts.addAttribute("tablestyle", m_tablestyle);
		if (m_visibleprop != null)
			atts.addAttribute("visibleprop", m_visibleprop);
		atts.addAttribute("withdefaultcontent", "false");

		// An empty array is passed as the higher handlers, so the inner table0 starts without any
		// enclosing handlers.
		m_table0Handler.generateHTMLForStartTag(m_table0index, "table0", atts,
				new ITagHandler[0], p_html, p_protItem);
	}

	protected void generateHTMLInsideSpanEnd(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
		try {
			p_html.append("<!-- ABSTABLE0Handler End -->");
			m_table0Handler.generateHTMLForEndTag("table0", p_html);
		} catch (ABSTABLE0HandlerIOException e) {
		}
	}

	public void generateJavaScriptForInit(int p_number, String p_prefix,
			StringBuffer p_js) {
		try {
			super.generateJavaScriptForInit(p_number, p_prefix, p_js);
			m_table0Handler.generateJavaScriptForInit(m_table0index, "table0",
					p_js);
		} catch (ABSTABLE0HandlerIOException e) {
		}
	}

	protected void init(AttributeList p_atts, ITagHandler[] p_higherHandlers,
			ProtocolItem p_protItem) {
		// Names match case-insensitively, and fields are reset first, so a reused instance keeps no
		// value from an earlier tag.
		m_width = m_height = m_takefullheight = m_fixlayout = m_tablestyle = m_visibleprop = null;
		// The else-if chain lets each attribute set at most one field, and when a name repeats,
		// the last value wins.
		for (int i = 0; i < p_atts.getLength(); i++) {
			if (p_atts.getName(i).equalsIgnoreCase("width"))
				m_width = p_atts.getValue(i);
			else if (p_atts.getName(i).equalsIgnoreCase("height"))
				m_height = p_atts.getValue(i);
			else if (p_atts.getName(i).equalsIgnoreCase("takefullheight"))
				m_takefullheight = p_atts.getValue(i);
			else if (p_atts.getName(i).equalsIgnoreCase("fixlayout"))
				m_fixlayout = p_atts.getValue(i);
			else if (p_atts.getName(i).equalsIgnoreCase("tablestyle"))
				m_tablestyle = ControlStyleAttribute
						.normalizePxInStyleString(p_atts.getValue(i));
			else if (p_atts.getName(i).equalsIgnoreCase("visibleprop"))
				m_visibleprop = p_atts.getValue(i);
		}
	}
}
