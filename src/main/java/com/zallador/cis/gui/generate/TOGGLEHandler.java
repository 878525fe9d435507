/*
 * Renders a toggle control as a table cell holding an empty span and wires it to client-side
 * toggle logic that shows a true, false or partial image. generateHTMLForStartTag reads
 * attributes, records checks, the script library, properties, methods and text ids in the
 * ProtocolItem, feeds the XSD add-on, writes the cell and registers the romu<id> update function.
 * The end tag writes nothing because the cell is closed at once. generateJavaScriptForInit reads
 * the same fields and names romu<id>, so on one instance the start tag must run before it.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.server.util.URLManager;

import java.util.Map;

import org.xml.sax.AttributeList;

/**
 *
 * @see ITagHandler
 */
public class TOGGLEHandler implements ITagHandler, ISetCTI {

	/**
	 * some private members of this tag
	 */
	String m_valueprop;
	String m_statusprop;
	/**
	 * Default true and false images are later turned into relative addresses by URLManager; the
	 * partial image is not.
	 */
	String m_trueimage = "../HTMLBasedGUI/images/tripletrue.gif";
	String m_falseimage = "../HTMLBasedGUI/images/triplefalse.gif";
	String m_partialimage = "../HTMLBasedGUI/images/triplesemi.gif";
	private String m_width;
	private String m_height;
	String m_flush;
	String m_flushmethod;
	String m_shiftmethod;
	String m_controlmethod;
	/**
	 * Layout defaults used when the tag gives no span or alignment.
	 */
	String m_rowspan = "1";
	String m_colspan = "1";
	String m_align = "center";
	String m_valign = "middle";
	String m_title;
	String m_titletextid;
	String m_backgroundclass;
	String m_cti;
	String m_tabindex;
	private String m_tdwidth;
	String m_testtoolid;
	String m_stylevariant;

	/**
	 * @see ISetCTI.setCTI
	 */
	public void setCTI(int id) {
		try {
			// Stored as a string so it can be passed to the init call like the other values.
			m_cti = "" + id;
		} catch (TOGGLEHandlerNullPointerException ex) {
			// ignored
		}
	}

	/**
	 * 
	 * @see ITagHandler.generateHTMLForStartTag
	 */
	public void generateHTMLForStartTag(
		int id,
		String tagName,
		AttributeList atts,
		ITagHandler[] stack,
		StringBuffer html,
		ProtocolItem pitem) {

		// Attributes must be read before fillProtocol and generateXSD, which both use the fields.
		readAttributes(atts);
		fillProtocol(pitem);

		// support for XSD 
		generateXSD(pitem, atts);

		// A backgroundclass replaces the default TOGGLECell class instead of adding to it.
		String sstyle = "class='TOGGLECell'";
		if (m_backgroundclass != null) {
			sstyle = "class='" + m_backgroundclass + "'";
		}

		// The cell width is "0" unless tdwidth is given.
		String strdWidth = "0";
		if (m_tdwidth != null) {
			strdWidth = m_tdwidth;
		}

		html.append("\n<!-- TOGGLE -->\n");
		html.append(
			"<td "
				+ ControlSelection.buildEvent(pitem)
				+ " "
				+ sstyle
				+ " width='"
				+ strdWidth
				+ "' rowspan="
				+ m_rowspan
				+ " colspan="
				+ m_colspan
				+ " align='"
				+ m_align
				+ "' valign='"
				+ m_valign
				+ "'>\n");

		// The span id TOGGLE<id> is what generateJavaScriptForInit looks up; the title is "" or
		// "$" plus the title text id.
		html.append(
			"<span id=\"TOGGLE"
				+ id
				+ "\" title=\""
				+ m_title
				+ "\"></span>\n");

		html.append("</td>\n");

		// Must be registered because the init script refers to romu<id> in every case.
		generateJavaScriptFunctions(id, pitem);

	}

	/**
	 * Nothing to write: the start tag closes its own cell.
	 */
	public void generateHTMLForEndTag(String tagName, StringBuffer html) {
	}

	/**
	 * 
	 * @see ITagHandler.generateJavaScriptForInit
	 */
	public void generateJavaScriptForInit(
		int id,
		String tag,
		StringBuffer html) {

		html.append(
			"if (firstusage) C_" + id + " = gebid('TOGGLE" + id + "');\n");

		// Unlike the lookup above, this call is not guarded by firstusage; its arguments are
		// positional and their order must not change.
		html.append(
			"C.iccTOGGLE(C_"
				+ id
				+ ", romu"
				+ id
				+ ","
				+ CCUtil.jsv("" + id)
				+ ","
				+ CCUtil.jsv(m_valueprop)
				+ ","
				+ CCUtil.jsv(m_trueimage)
				+ ","
				+ CCUtil.jsv(m_falseimage)
				+ ","
				+ CCUtil.jsv(m_partialimage)
				+ ","
				+ CCUtil.jsv(m_shiftmethod)
				+ ","
				+ CCUtil.jsv(m_controlmethod)
				+ ","
				+ CCUtil.jsv(m_flush)
				+ ","
				+ CCUtil.jsv(m_flushmethod)
				+ ","
				+ CCUtil.jsv(m_width)
				+ ","
				+ CCUtil.jsv(m_height)
				+ ","
				+ CCUtil.jsv(m_cti)
				+ ","
				+ CCUtil.jsv(m_tabindex)
				+ ","
				+ CCUtil.jsv(m_statusprop)
				+ ","
				+ CCUtil.jsv(m_testtoolid)
				+ ","
				+ CCUtil.jsv(m_stylevariant)
				+ ");\n");

		if (m_titletextid != null) {
			// The span is registered for its text id title so the "$" title can be resolved.
			html.append("if (firstusage) C.addMLImage(C_" + id + ");\n");
		}

	}

	/**
	 * Returns the JavaScript expression of the react method
	 * of the control with the given id.
	 */
	public String findDOMClickMethodTOGGLE(int id) {
		try {
			// Only builds an expression string; id 7 gives "C_7.CASA_reactmethod".
			return "C_" + id + ".CASA_reactmethod";
		} catch (TOGGLEHandlerNullPointerException ex) {
			return null;
		}
	}

	/**
	 * generate the JS code for reacting on model updates   
	 * @param id int
	 * @param pitem ProtocolItem
	 */
	private void generateJavaScriptFunctions(int id, ProtocolItem pitem) {
		try {
			pitem.addJsFunctions(
				"function romu"
					+ id
					+ "(model) { C.romuTOGGLE(C_"
					+ id
					+ "); }\n");

		} catch (TOGGLEHandlerNullPointerException ex) {
			// ignored
		}
	}

	/**
	 * get out all attributes 
	 * and set some variables
	 */
	private void readAttributes(AttributeList atts) {

		// Reset so that the title attribute of the span is "" rather than a value from an earlier
		// call when no title is given.
		m_title = "";

		//get the attributes and write them onto the class members
		for (int i = 0; i < atts.getLength(); i++) {
			if (atts.getName(i).equals("valueprop")) {
				m_valueprop = atts.getValue(i);
			}
			if (atts.getName(i).equals("statusprop")) {
				m_statusprop = atts.getValue(i);
			}
			if (atts.getName(i).equals("trueimage")) {
				m_trueimage = atts.getValue(i);
			}
			if (atts.getName(i).equals("falseimage")) {
				m_falseimage = atts.getValue(i);
			}
			if (atts.getName(i).equals("partialimage")) {
				m_partialimage = atts.getValue(i);
			}
			if (atts.getName(i).equals("width")) {
				// Width and height are normalized by ControlStyleAttribute before being passed to
				// the init call.
				m_width=ControlStyleAttribute.normalizePx(atts.getValue(i),null);
			}
			if (atts.getName(i).equals("height")) {
				m_height=ControlStyleAttribute.normalizePx(atts.getValue(i),null);
			}
			if (atts.getName(i).equals("flush")) {
				m_flush = atts.getValue(i);
			}
			if (atts.getName(i).equals("flushmethod")) {
				m_flushmethod = atts.getValue(i);
			}
			if (atts.getName(i).equals("colspan")) {
				m_colspan = atts.getValue(i);
			}
			if (atts.getName(i).equals("rowspan")) {
				m_rowspan = atts.getValue(i);
			}
			if (atts.getName(i).equals("shiftmethod")) {
				m_shiftmethod = atts.getValue(i);
			}
			if (atts.getName(i).equals("controlmethod")) {
				m_controlmethod = atts.getValue(i);
			}
			if (atts.getName(i).equals("align")) {
				m_align = atts.getValue(i);
			}
			if (atts.getName(i).equals("valign")) {
				m_valign = atts.getValue(i);
			}
			if (atts.getName(i).equals("title")) {
				m_title = atts.getValue(i);
			}
			if (atts.getName(i).equals("titletextid")) {
				m_titletextid = atts.getValue(i);
			}
			if (atts.getName(i).equals("backgroundclass")) {
				m_backgroundclass = atts.getValue(i);
			}
			if (atts.getName(i).equals("tabindex")) {
				m_tabindex = atts.getValue(i);
			}
			if (atts.getName(i).equals("tdwidth")) {
				m_tdwidth = ControlStyleAttribute.normalizePx(atts.getValue(i),null);
			}
			if (atts.getName(i).equals("stylevariant")) {
				m_stylevariant = atts.getValue(i);
			}
		}
		m_trueimage = URLManager.determineRelativeAddress(m_trueimage);
		m_falseimage = URLManager.determineRelativeAddress(m_falseimage);

		if (m_titletextid != null) {
			// A title text id overrides a literal title; "tip" becomes "$tip".
			m_title = "$" + m_titletextid;
		}

		// Determined after the loop from this handler and the raw attributes.
		m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, atts);

	}

	private void fillProtocol(ProtocolItem pitem) {
		// generate js library include
		pitem.addJsLib("../HTMLBasedGUI/general/TOGGLEControls.js");

		// fill protocol with some details
		if (m_valueprop == null) {
			// A missing value property is an error; with admin layout warnings it is reported as a
			// protocol problem with a code, otherwise as an error message.
			if (pitem.isAdminLayoutWarnings()) {
				pitem.addMessage4Problem(
					Protocol.CIS_MANDATORY_DATA_EVENT,
					"Property VALUEPROP is not set");
			} else {
				pitem.addMessage(
					new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
			}
		}

		if (m_trueimage == null) {
			if (pitem.isAdminLayoutWarnings()) {
				pitem.addMessage4Problem(
					Protocol.CIS_MANDATORY_PROPERTIES,
					"Property TRUEIMAGE is not set");
			} else {
				pitem.addMessage(
					new Message(Message.TYPE_ERROR, "Attribute TRUEIMAGE is not set"));
			}
		}

		if (m_falseimage == null) {
			if (pitem.isAdminLayoutWarnings()) {
				pitem.addMessage4Problem(
					Protocol.CIS_MANDATORY_PROPERTIES,
					"Property FALSEIMAGE is not set");
			} else {
				pitem.addMessage(
					new Message(Message.TYPE_ERROR, "Attribute FALSEIMAGE is not set"));
			}
		}

		// The value property is registered as boolean, the status property without a type.
		pitem.addProperty(m_valueprop, "boolean");
		pitem.addProperty(m_statusprop);

		// register the methods used by the TOGGLE
		pitem.addMethod(m_controlmethod);
		pitem.addMethod(m_shiftmethod);
		pitem.addMethod(m_flushmethod);

		// register the text id of the title
		if (m_titletextid != null) {
			pitem.addTextId(m_titletextid);
		}
	}

	/** 
	 * 
	 * 	support for XSD files
	 * 
	 */
	protected void generateXSD(ProtocolItem pitem, AttributeList atts) {

		IXSDGenerationHandler handler = pitem.findXSDGenerationHandler();
		// Returns without change when no XSD handler exists or the add-on is switched off.
		if (handler == null) {
			return;
		}
		XSDGenerationAddon addon = (XSDGenerationAddon) handler;
		if (!addon.isSwitchedOn())
			return;

		// The annotations map is used only for the value property's data entry.
		Map map = addon.retrieveAnnotations(atts);

		addon.addSimpleData(pitem, m_valueprop, map);

		addon.addStatusProp(m_statusprop);
		addon.addSimpleData(pitem, m_statusprop);

		addon.addMethod(pitem, m_flushmethod);
		addon.addMethod(pitem, m_controlmethod);
		addon.addMethod(pitem, m_shiftmethod);

	}

}
