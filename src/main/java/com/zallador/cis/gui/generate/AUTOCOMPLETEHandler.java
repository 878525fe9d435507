/*
 * Emits an autocomplete control as a hidden input plus an init call. generateHTMLForStartTag reads
 * the attributes and records sourceprop and sourcelocationprop as XSD simple data when an XSD
 * addon is switched on. It then registers them and the AUTOCOMPLETEControls.js library with the
 * protocol item and writes the input. generateJavaScriptForInit passes AC_<n> and the stored
 * settings to C.iccAUTOCOMPLETE. The settings are fields filled by the start tag, so it must run
 * before the init script.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class AUTOCOMPLETEHandler implements ITagHandler {

	private String m_id;
	
	private String m_source;
	private String m_sourceprop;
	
	private String m_sourcelocation;
	private String m_sourcelocationprop;
	
	private String m_minlength;
	private String m_delay;
	private String m_matchmode;
	private String m_rows;
	
	private void readAttributes(AttributeList p_atts) {
		// All fields are reset so that values from earlier tags are not kept when this handler
		// is reused.
		m_id = null;
		m_source = null;
		m_sourceprop = null;
		m_sourcelocation = null;
		m_sourcelocationprop = null;
		m_minlength = null;
		m_delay = null;
		m_matchmode = null;
		m_rows = null;
		// Names match case-sensitively and the else-if chain sets at most one field per attribute.
		// A repeated name keeps its last value.
		for (int i = 0; i < p_atts.getLength(); i++) {
			if (p_atts.getName(i).equals("id"))
				m_id = p_atts.getValue(i);
			else if (p_atts.getName(i).equals("source"))
				m_source = p_atts.getValue(i);
			else if (p_atts.getName(i).equals("sourceprop"))
				m_sourceprop = p_atts.getValue(i);
			else if (p_atts.getName(i).equals("sourcelocation"))
				m_sourcelocation = p_atts.getValue(i);
			else if (p_atts.getName(i).equals("sourcelocationprop"))
				m_sourcelocationprop = p_atts.getValue(i);
			else if (p_atts.getName(i).equals("minlength"))
				m_minlength = p_atts.getValue(i);
			else if (p_atts.getName(i).equals("delay"))
				m_delay = p_atts.getValue(i);
			else if (p_atts.getName(i).equals("matchmode"))
				m_matchmode = p_atts.getValue(i);
			else if (p_atts.getName(i).equals("rows"))
				m_rows = p_atts.getValue(i);
		}
	}

	public void generateHTMLForStartTag(int p_number, String p_prefix,
			AttributeList p_atts, ITagHandler[] p_higherHandlers,
			StringBuffer p_html, ProtocolItem p_item) {
		try {

			readAttributes(p_atts);
			generateXSDForStartTag(p_item);
			fillProtocol(p_item);

			p_html.append("\n<!-- AUTOCOMPLETE -->\n");
			// For p_number 4 and id city this writes <input type="hidden" id="AC_4" name="city"
			// />.
			p_html.append("<input type=\"hidden\"" + " id=\"AC_" + p_number
					+ "\" " + "name=\"" + m_id + "\"" + " />");

		} catch (AUTOCOMPLETEHandlerArrayOutOfBoundsException e) {
		}
	}

	private void fillProtocol(ProtocolItem p_item) {
		try {
			p_item.addProperty(m_sourceprop);
			p_item.addProperty(m_sourcelocationprop);

			p_item.addJsLib("../HTMLBasedGUI/general/AUTOCOMPLETEControls.js");
		} catch (AUTOCOMPLETEHandlerArrayOutOfBoundsException e) {
		}
	}

	public void generateHTMLForEndTag(String p_prefix, StringBuffer p_html) {
		try {
			// The end tag writes the same marker comment as the start tag and nothing else.
			p_html.append("\n<!-- AUTOCOMPLETE -->\n");
		} catch (AUTOCOMPLETEHandlerArrayOutOfBoundsException e) {
		}
	}

	public void generateJavaScriptForInit(int p_number, String p_prefix,
			StringBuffer p_js) {
		try {

			// The arguments are positional, so their order has to stay in step with
			// C.iccAUTOCOMPLETE. AC_<n> is written as a bare name rather than a string, matching
			// the id given to the hidden input.
			p_js.append("if (firstusage) C.iccAUTOCOMPLETE "
					+ "(AC_"
					+ p_number
					+ ","
					+ CCUtil.jsv(m_source)
					+ ","
					+ CCUtil.jsv(m_sourceprop)
					+ ","
					+ CCUtil.jsv(m_sourcelocation)
					+ ","
					+ CCUtil.jsv(m_sourcelocationprop)
					+ ","
					+ CCUtil.jsv(m_minlength)
					+ ","
					+ CCUtil.jsv(m_delay)
					+ ","
					+ CCUtil.jsv(m_matchmode)
					+ ","
					+ CCUtil.jsv(m_rows) + ");\n");

		} catch (AUTOCOMPLETEHandlerArrayOutOfBoundsException e) {
		}
	}

	private void generateXSDForStartTag(ProtocolItem p_item) {
		try {

			IXSDGenerationHandler xsdHandler = p_item
					.findXSDGenerationHandler();
			// XSD data is recorded only when the protocol item has an XSD handler and that addon
			// is switched on. Otherwise nothing is added.
			if (xsdHandler == null)
				return;

			XSDGenerationAddon addon = (XSDGenerationAddon) xsdHandler;
			if (!addon.isSwitchedOn())
				return;

			addon.addSimpleData(p_item, m_sourceprop);
			addon.addSimpleData(p_item, m_sourcelocationprop);

		} catch (AUTOCOMPLETEHandlerArrayOutOfBoundsException e) {
		}
	}
}
