/*
 * Configures a text output control that is updated from the model on the client. init reads the
 * attributes, reports a missing valueprop and registers valueprop with the protocol item.
 * generateJavaScriptForInit copies the stored settings onto the CasaABSCONTROL<n> object and
 * registers reactOnModelUpdate<n> with csciframe. generateHTMLAfterSpan defines that function,
 * which forwards each update to csciframe.reactOnModelUpdateABSTEXTOUT. The hooks inside the span
 * add no markup.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class ABSTEXTOUTHandler extends ABSControlHandler {
	String m_valueprop;

	String m_textsize;

	String m_textcolor;

	String m_datatype;

	String m_textoutstyle;

	public void generateJavaScriptForInit(int p_number, String p_prefix,
			StringBuffer p_js) {

		super.generateJavaScriptForInit(p_number, p_prefix, p_js);

		// Each setting is written only when its attribute was given, so an absent one stays unset
		// on the script object. For example, p_number 2 with valueprop amount yields
		// CasaABSCONTROL2.CASA_valueprop = 'amount';
		if (m_valueprop != null)
			p_js.append("CasaABSCONTROL" + p_number + ".CASA_valueprop = '"
					+ m_valueprop + "';\n");

		if (m_textsize != null)
			p_js.append("CasaABSCONTROL" + p_number + ".CASA_textsize = '"
					+ m_textsize + "';\n");
		if (m_textcolor != null)
			p_js.append("CasaABSCONTROL" + p_number + ".CASA_textcolor = '"
					+ m_textcolor + "';\n");
		if (m_datatype != null)
			p_js.append("CasaABSCONTROL" + p_number + ".CASA_datatype = '"
					+ m_datatype + "';\n");
		if (m_textoutstyle != null)
			p_js.append("CasaABSCONTROL" + p_number + ".CASA_textoutstyle = '"
					+ m_textoutstyle + "';\n");

		// The listener name must match the function that generateHTMLAfterSpan defines for the
		// same p_number.
		p_js
				.append("csciframe.registerListener(reactOnModelUpdate"
						+ p_number + ");\n");
	}

	protected void init(AttributeList p_atts, ITagHandler[] p_higherHandlers,
			ProtocolItem p_protItem) {

		m_valueprop = m_textsize = m_textcolor = m_datatype = m_textoutstyle = null;
		for (int i = 0; i < p_atts.getLength(); i++) {
			if (p_atts.getName(i).equals("valueprop"))
				m_valueprop = p_atts.getValue(i);

			if (p_atts.getName(i).equals("textsize"))
				m_textsize = p_atts.getValue(i);
			if (p_atts.getName(i).equals("textcolor"))
				m_textcolor = p_atts.getValue(i);
			if (p_atts.getName(i).equals("datatype"))
				m_datatype = p_atts.getValue(i);
			if (p_atts.getName(i).equals("textoutstyle"))
				m_textoutstyle = ControlStyleAttribute
						.normalizePxInStyleString(p_atts.getValue(i));
		}

		// valueprop is mandatory. With admin layout warnings on, the gap is filed as a
		// CIS_MANDATORY_DATA_EVENT problem, otherwise as an error message. In both cases init
		// continues and no property is registered.
		if (m_valueprop == null) {
			if (p_protItem.isAdminLayoutWarnings())
				p_protItem.addMessage4Problem(
						Protocol.CIS_MANDATORY_DATA_EVENT,
						"Property VALUEPROP is not set");
			else
				p_protItem.addMessage(new Message(Message.TYPE_ERROR,
						"Attribute VALUEPROP is not set"));
		}
		if (m_valueprop != null)
			p_protItem.addProperty(m_valueprop);
	}

	protected void generateHTMLInsideSpanBegin(int p_number,
			StringBuffer p_html, ProtocolItem p_protItem) {

	}

	protected void generateHTMLInsideSpanEnd(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {

	}

	protected void generateHTMLBeforeSpan(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
	}

	protected void generateHTMLAfterSpan(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
		try {
			String myEventHandlerName = "reactOnModelUpdate" + p_number;
			p_html.append("<script>\n");

			p_html.append("  function "
					+ myEventHandlerName
					+ "(model) { csciframe.reactOnModelUpdateABSTEXTOUT(CasaABSCONTROL"
					+ p_number + "); }\n");
			p_html.append("</script>\n");

		} catch (ABSTEXTOUTHandlerException e) {
		}
	}
}
