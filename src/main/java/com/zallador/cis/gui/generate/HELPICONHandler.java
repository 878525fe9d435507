/*
 * Generates the markup and client script for a help icon tag. generateHTMLForStartTag reads the
 * tag's attributes into the instance fields, registers the script library, bound properties and
 * text id with the protocol item, and passes the attributes on to XSD generation. It then writes a
 * table cell holding a span and an image link, and adds a transferModel function, plus a
 * reactOnModelUpdate function when a reference or visible property is set.
 * generateJavaScriptForInit reads the same fields to emit the init statements for C_<n>, so it
 * must follow the start tag for the same number. The end tag writes only a marker comment.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.server.util.URLManager;

import org.xml.sax.AttributeList;

public class HELPICONHandler implements ITagHandler {

	/**
	 * Default icon path. The image or iconurl attribute replaces it, and so does the title-bar
	 * variant. readAttributes does not reset it, so a reused handler keeps the last image it used.
	 */
	String m_image = "../HTMLBasedGUI/images/helpiconsmall.gif";
	String m_helpid;
	String m_title;
	String m_titletextid;
	String m_indexvalue;
	String m_indexprop;
	String m_javascript;
	String m_referenceprop;
	String m_visibleprop;
	String m_withdistance;
	String m_repeatindex;
	/**
	 * Alignment defaults that are written into the cell. They are not reset per tag, so once set
	 * they keep their last values.
	 */
	String m_align = "center";
	String m_valign = "middle";

	/**
	 * @param pNumber
	 * @param name
	 * @param attributes
	 * @param pStackEntry
	 * @param buffer
	 * @param pProtocolItem
	 */
	public void generateHTMLForStartTag(
		int pNumber,
		String name,
		AttributeList attributes,
		ITagHandler[] pStackEntry,
		StringBuffer buffer,
		ProtocolItem pProtocolItem) {

		// Attributes must be read first, because checkAttributes and the markup below work only
		// from the fields.
		this.readAttributes(attributes);

		checkAttributes(pProtocolItem);

		generateXSD(pProtocolItem, attributes);

		// Scans the enclosing handlers. If any of them is a TITLEBARHandler, the image switches to
		// the larger icon, even when an image or iconurl attribute was given, and the scan stops
		// at the first match.
		for (int i = 0; i < pStackEntry.length; i++) {
			if (pStackEntry[i] instanceof TITLEBARHandler) {
				// in title bar HELPICON relief looks better
				m_image = "../HTMLBasedGUI/images/helpicon.gif";
				break;
			}
		}
		buffer.append("\n<!-- HELPICON -->\n");
		buffer.append("<td width=0 align='" + m_align + "' valign='" + m_valign + "'>");
		// The test ignores case, so "TRUE" also adds the padding spans; any other value adds none.
		// Padding is written both before and after the icon.
		if (m_withdistance.equalsIgnoreCase("true"))
			buffer.append("<span> &nbsp; </span>");
		// The span id HELPICON<n> is the element that the init script looks up as C_<n>. The
		// rollover class is applied only when C.checkIO() does not return false.
		buffer.append(
			"<span "
				+ ControlSelection.buildEvent(pProtocolItem)
				+ " id='HELPICON"
				+ pNumber
				+ "'"
				+ " onmouseenter='if (C.checkIO() == false) return; this.className = \"ICONImageRollOver\";'"
				+ " onmouseleave='this.className = \"ICONImage\";'"
				+ " class='ICONImage'>\n");
		// The click calls transferModel<n>, the function added below. The image id ICONIMG<n> is
		// what addMLImage receives when a title text id is set.
		buffer.append("<a"
		+ " onclick='transferModel"
		+ pNumber +"();'>"
		+ "<img id='ICONIMG"
		+ pNumber
		+ "' border='0' src='"
		+ m_image
		+ "'"
		+ " title=\""+m_title+"\""
		+ ">"
		+ "</a>");
		buffer.append("</span>\n");
		if (m_withdistance.equalsIgnoreCase("true"))
			buffer.append("<span> &nbsp; </span>");
		buffer.append("</td>\n");
		// For example, with pNumber 7 this adds "function transferModel7() {
		// C.transferModelHELPICON(C_7); }", and C_7 is assigned in the init script.
		pProtocolItem.addJsFunctions(
			"function transferModel" + pNumber + "() { C.transferModelHELPICON(C_" + pNumber + "); }\n");
		// Uses the same condition as the listener registration in generateJavaScriptForInit, so a
		// listener is registered only when this function exists.
		if (m_referenceprop != null || m_visibleprop != null) {
			pProtocolItem.addJsFunctions(
				"function reactOnModelUpdate"
					+ pNumber
					+ "() { C.reactOnModelUpdateHELPICON(C_"
					+ pNumber
					+ "); }\n");
		}
	}
	/**
	 * @param name
	 * @param buffer
	 */
	public void generateHTMLForEndTag(String name, StringBuffer buffer) {
		// The catch names the nested ParseException declared at the bottom of this class, so only
		// that type is caught.
		try {
		buffer.append("<!-- HELPICON -->\n");
		} catch (ParseException e) {}
	}
	/**
	 * @param pNumber
	 * @param name
	 * @param buffer
	 */
	public void generateJavaScriptForInit(
		int pNumber,
		String name,
		StringBuffer buffer) {

		if (m_referenceprop != null || m_visibleprop != null) {
			buffer.append("C.registerListener(reactOnModelUpdate" + pNumber + ");\n");
		}
		// C_<n> is looked up only when firstusage is true; the statements that follow then work on
		// that element.
		buffer.append("if (firstusage) C_" + pNumber + " = document.getElementById('HELPICON" + pNumber + "');\n");
		buffer.append("C.initCasaControl(" + "C_" + pNumber + ");\n");
		buffer.append("C_" + pNumber + ".CASA_id = '" + pNumber + "';\n");
		buffer.append("C_" + pNumber + ".CASA_image = '" + m_image + "';\n");
		// With no helpid attribute, string concatenation writes the text null inside the quotes.
		buffer.append("C_" + pNumber + ".CASA_helpid = '" + m_helpid + "';\n");
		if (m_indexprop != null)
			buffer.append("C_" + pNumber + ".CASA_indexprop = '" + m_indexprop + "';\n");
		if (m_referenceprop != null)
			buffer.append("C_" + pNumber + ".CASA_referenceprop = '" + m_referenceprop + "';\n");
		if (m_visibleprop != null)
			buffer.append("C_" + pNumber + ".CASA_visibleprop = '" + m_visibleprop + "';\n");
		if (m_indexvalue != null)
			buffer.append("C_" + pNumber + ".CASA_indexvalue = '" + m_indexvalue + "';\n");
		// Both remembered values start as the fixed literal 'inittini' on every init.
		buffer.append("C_" + pNumber + ".CASA_memreferencevalue = 'inittini';\n");
		buffer.append("C_" + pNumber + ".CASA_memvisiblevalue = 'inittini';\n");
		if (m_repeatindex != null)
			buffer.append("C_" + pNumber + ".CASA_repeatindex = '" + m_repeatindex + "';\n");
		// Registered only when the title comes from a text id.
		if (m_titletextid != null) {
			buffer.append("if (firstusage) C.addMLImage(gebid('ICONIMG" + pNumber + "'));\n");
		}
	}
	/**
	 * @param attributes
	 */
	private void readAttributes(AttributeList attributes) {

		// initialize
		this.m_indexprop = null;
		this.m_referenceprop = null;
		this.m_visibleprop = null;
		this.m_indexvalue = null;
		this.m_javascript = null;
		// Title and withdistance get non-null defaults, so the title text and the equalsIgnoreCase
		// test in the start tag have a value when the attributes are absent.
		this.m_title = "";
		this.m_withdistance = "false";
		this.m_helpid = null;

		// read attributes
		for (int z = 0; z < attributes.getLength(); z++) {
			// image and iconurl both go through URLManager into m_image; if both are present, the
			// one later in the list wins.
			if (attributes.getName(z).equals("image"))
				this.m_image = URLManager.determineRelativeAddress(attributes.getValue(z));
			if (attributes.getName(z).equals("iconurl"))
				this.m_image = URLManager.determineRelativeAddress(attributes.getValue(z));
			if (attributes.getName(z).equals("helpid"))
				this.m_helpid = attributes.getValue(z);
			if (attributes.getName(z).equals("title"))
				this.m_title = attributes.getValue(z);
			if (attributes.getName(z).equals("titletextid"))
				this.m_titletextid = attributes.getValue(z);
			if (attributes.getName(z).equals("indexprop"))
				this.m_indexprop = attributes.getValue(z);
			if (attributes.getName(z).equals("referenceprop"))
				this.m_referenceprop = attributes.getValue(z);
			if (attributes.getName(z).equals("visibleprop"))
				this.m_visibleprop = attributes.getValue(z);
			if (attributes.getName(z).equals("indexvalue"))
				this.m_indexvalue = attributes.getValue(z);
			if (attributes.getName(z).equals("javascript"))
				this.m_javascript = attributes.getValue(z);
			if (attributes.getName(z).equals("withdistance"))
				this.m_withdistance = attributes.getValue(z);
			if (attributes.getName(z).equals("repeatindex"))
				this.m_repeatindex = attributes.getValue(z);
			if (attributes.getName(z).equals("align"))
				this.m_align = attributes.getValue(z);
			if (attributes.getName(z).equals("valign"))
				this.m_valign = attributes.getValue(z);
		}

		// A text id overrides any title attribute: titletextid "HELP_1" gives the title "$HELP_1".
		// m_titletextid is not reset above, so a previous tag's value also applies here.
		if (m_titletextid != null)
			m_title = "$" + m_titletextid;
	}

	/**
	 * @param pProtocolItem
	 */
	private void checkAttributes(ProtocolItem pProtocolItem) {

		// register the script library needed for this tag
		pProtocolItem.addJsLib("../HTMLBasedGUI/general/HELPICONControls.js");

		// check, if mandatory attributes are defined
		if (this.m_helpid == null) {
			// A missing helpid is recorded as a mandatory-property problem when admin layout
			// warnings are on, otherwise as an error message; generation continues either way.
			if (pProtocolItem.isAdminLayoutWarnings())
				pProtocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property HELPID is not set");
			else pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute HELPID is not set"));
		}

		if (this.m_indexprop != null)
			pProtocolItem.addProperty(this.m_indexprop);
		if (this.m_referenceprop != null)
			pProtocolItem.addProperty(this.m_referenceprop);
		// Only the visible property is registered with the type "boolean"; the other two are
		// registered without a type.
		if (this.m_visibleprop != null)
			pProtocolItem.addProperty(this.m_visibleprop, "boolean");
		pProtocolItem.addTextId(m_titletextid);
	}
	/**
	 * @param pProtocolItem
	 * @param pAttributeList
	 */
	public void generateXSD(ProtocolItem pProtocolItem, AttributeList pAttributeList) {

		IXSDGenerationHandler lIXSDGenerationHandler = pProtocolItem.findXSDGenerationHandler();

		if (lIXSDGenerationHandler != null) {
			// The found handler is cast to XSDGenerationAddon. Nothing is added when it is
			// switched off or when no handler is found.
			XSDGenerationAddon lXSDGenerationAddon = (XSDGenerationAddon) lIXSDGenerationHandler;

			if (lXSDGenerationAddon.isSwitchedOn() == false)
				return;
			lXSDGenerationAddon.addDataAndMethods(pProtocolItem, pAttributeList);
		}
	}
	
	public static class ParseException extends RuntimeException {}
}
