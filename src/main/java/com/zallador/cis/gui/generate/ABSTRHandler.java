/*
 * Renders a tr row nested inside the table0 that the parent control writes. The row start tag
 * follows the table0 start tag, and the end hook closes the row before the table. The init script
 * likewise emits the table0 part first, then the row's.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class ABSTRHandler extends ABSTABLE0Handler {
	String m_visibleprop;

	TRHandler m_trHandler = new TRHandler();

	int m_trid;

	protected void generateHTMLInsideSpanBegin(int p_number,
			StringBuffer p_html, ProtocolItem p_protItem) {

		// The row index is reserved before the parent reserves its table0 index.
		m_trid = p_protItem.generatePageControlIndex();

		super.generateHTMLInsideSpanBegin(p_number, p_html, p_protItem);

		SimpleAttributeList atts = new SimpleAttributeList();
		if (m_visibleprop != null)
			atts.addAttribute("visibleprop", m_visibleprop);

		p_html.append("<!-- ABSTRHandler Begin -->\n");

		m_trHandler.generateHTMLForStartTag(m_trid, "tr", atts,
				new ITagHandler[0], p_html, p_protItem);
	}

	protected void generateHTMLInsideSpanEnd(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
		try {
			p_html.append("<!-- ABSTRHandler End -->\n");
			m_trHandler.generateHTMLForEndTag("tr", p_html);
			super.generateHTMLInsideSpanEnd(p_number, p_html, p_protItem);
		} catch (ABSTRHandlerException e) {
		}
	}

	public void generateJavaScriptForInit(int p_number, String p_prefix,
			StringBuffer p_js) {
		try {
			super.generateJavaScriptForInit(p_number, p_prefix, p_js);
			m_trHandler.generateJavaScriptForInit(m_trid, "tr", p_js);
		} catch (ABSTRHandlerException e) {
		}
	}

	protected void init(AttributeList p_atts, ITagHandler[] p_higherHandlers,
			ProtocolItem p_protItem) {

		super.init(p_atts, p_higherHandlers, p_protItem);

		// The parent's init also reads visibleprop into its own field, so the value reaches both
		// the table0 and the row.
		for (int i = 0; i < p_atts.getLength(); i++) {
			if (p_atts.getName(i).equalsIgnoreCase("visibleprop")) {
				m_visibleprop = p_atts.getValue(i);
			}
		}
	}
}
