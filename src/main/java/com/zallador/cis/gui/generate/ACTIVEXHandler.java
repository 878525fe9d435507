/*
 * Emits an ActiveX host cell and its client-side wiring. generateHTMLForStartTag reads the
 * attributes and registers the script library, properties and protocol messages. It then writes a
 * sized table cell holding an empty SPAN_ACTIVEX<n> span, plus a romu<n>(model) function that
 * forwards model updates to C.romuACTIVEX. generateJavaScriptForInit binds C_<n> to that span and
 * passes it, romu<n> and the stored attributes to C.iccACTIVEX, so the start tag has to be
 * generated first for the fields to be filled.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class ACTIVEXHandler implements ITagHandler {
	String m_classid;

	String m_progid;

	String m_xinitparams;

	String m_setxparams;

	String m_getxparams;

	/**
	 * Cell width and height default to 200 when the tag gives none.
	 */
	String m_width = "200";

	String m_height = "200";

	String m_reloadprop;

	boolean m_useparamtag = true;

	ITagHandler[] m_handlersAbove;

	public void generateHTMLForStartTag(int p_number, String p_prefix,
			AttributeList p_atts, ITagHandler[] p_higherHandlers,
			StringBuffer p_html, ProtocolItem p_item) {
		try {
			m_handlersAbove = p_higherHandlers;
			readAttributes(p_atts);
			fillProtocol(p_item);
			p_html.append("\n<!-- begin ACTIVEX -->\n");

			p_html.append("<td width='" + m_width + "' height='" + m_height
					+ "'>\n");
			p_html.append("<span id='SPAN_ACTIVEX" + p_number + "'>\n");

			p_html.append("</span>\n");
			p_html.append("</td>\n");
			p_html.append("<script>\n");
			p_html.append("  function romu" + p_number + "(model)\n");
			p_html.append("  {\n");
			p_html.append("    C.romuACTIVEX(C_" + p_number + ");\n");
			p_html.append("  }\n");
			p_html.append("</script>\n");
		} catch (ACTIVEXHandlerArrayOutOfBoundsException e) {
		}
	}

	public void generateHTMLForEndTag(String p_prefix, StringBuffer p_html) {
		try {
			p_html.append("\n<!-- end ACTIVEX -->\n");
		} catch (ACTIVEXHandlerArrayOutOfBoundsException e) {
		}
	}

	public void generateJavaScriptForInit(int p_number, String p_prefix,
			StringBuffer p_js) {
		try {
			p_js.append("if (firstusage) C_" + p_number + " = gebid('SPAN_ACTIVEX"
					+ p_number + "');");
			// The arguments are positional, so their order has to match C.iccACTIVEX.
			// m_useparamtag goes in as a bare true or false.
			p_js.append("if (firstusage) C.iccACTIVEX(C_" + p_number + ", romu"
					+ p_number + ", " + CCUtil.jsv("" + p_number) + ", "
					+ CCUtil.jsv(m_classid) + ", " + CCUtil.jsv(m_xinitparams)
					+ ", " + CCUtil.jsv(m_setxparams) + ", "
					+ CCUtil.jsv(m_getxparams) + ", " + CCUtil.jsv(m_reloadprop)
					+ ", " + m_useparamtag + ");\n");
		} catch (ACTIVEXHandlerArrayOutOfBoundsException e) {
		}
	}

	protected void readAttributes(AttributeList p_atts) {
		for (int i = 0; i < p_atts.getLength(); i++) {
			if (p_atts.getName(i).equals("classid"))
				m_classid = p_atts.getValue(i);
			if (p_atts.getName(i).equals("xinitparams"))
				m_xinitparams = p_atts.getValue(i);
			if (p_atts.getName(i).equals("setxparams"))
				m_setxparams = p_atts.getValue(i);
			if (p_atts.getName(i).equals("getxparams"))
				m_getxparams = p_atts.getValue(i);
			if (p_atts.getName(i).equals("width"))
				m_width = p_atts.getValue(i);
			if (p_atts.getName(i).equals("height"))
				m_height = p_atts.getValue(i);
			if (p_atts.getName(i).equals("reloadprop"))
				m_reloadprop = p_atts.getValue(i);
			// Only an explicit false, in any letter case, switches the param tag off. Any other
			// value leaves the current setting as it is.
			if (p_atts.getName(i).equals("useparamtag"))
				if ("false".equalsIgnoreCase(p_atts.getValue(i)))
					m_useparamtag = false;

		}
	}

	protected void fillProtocol(ProtocolItem p_item) {
		p_item.addJsLib("../HTMLBasedGUI/general/ACTIVEXControls.js");
		if (m_classid == null)
		{
			if(p_item.isAdminLayoutWarnings())
				p_item.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property CLASSID is not set");
			else
				p_item.addMessage(new Message(Message.TYPE_ERROR, "Attribute CLASSID is not set"));
		}
		// reloadprop is registered as a boolean property, before the adapter properties from the
		// three parameter lists.
		p_item.addProperty(m_reloadprop, "boolean");

		addActiveXProperties(m_xinitparams, p_item);
		addActiveXProperties(m_setxparams, p_item);
		addActiveXProperties(m_getxparams, p_item);
	}

	private void addActiveXProperties(String p_props, ProtocolItem p_item) {
		IXSDGenerationHandler xsdHandler = p_item.findXSDGenerationHandler();

		XSDGenerationAddon addon = null;
		if (xsdHandler != null)
			addon = (XSDGenerationAddon) xsdHandler;

		if (p_props != null) {
			// pairs of activeXProperty;adapterProperty - every second entry is the adapter property
			String[] decoded = CSVManager.decodeString(p_props);
			// The loop steps by two and registers only the adapter half of each pair, so a decoded
			// list width, w, color, c yields w and c. With an odd count such as three entries,
			// reading index 3 throws and the catch reports a malformed list.
			for (int i = 0; i < decoded.length; i += 2) {
				try {
					// If the XSD call throws, addProperty for that pair is skipped too.
					if (addon != null)
						addon.addSimpleData(p_item, decoded[i + 1]);
					p_item.addProperty(decoded[i + 1]);
				} catch (Throwable t) {
					if (p_item.isAdminLayoutWarnings())
						p_item.addMessage4Problem(Protocol.CIS_COMMA_SEPERATED_LIST,"Comma separated value list of activeXProperty;adapterProperty not correct");
					else
						p_item
								.addMessage(new Message(Message.TYPE_ERROR,
										"comma separated value list of activeXProperty;adapterProperty not correct"));
				}
			}
		}

		// This runs on every call, so reloadprop is passed to addTypedData once for each of the
		// three lists.
		if (addon != null) {
			addon.addTypedData(p_item, m_reloadprop, "xs:boolean");
		}
	}
}
