/*
 * Turns a dynamic combo tag into page output: an HTML select or a delegated combo field, a
 * per-control JavaScript callback, an init call and, when switched on, XSD data entries.
 * generateHTMLForStartTag drives a fixed order: readAttributes fills the instance fields,
 * fillProtocol validates them and registers properties on the ProtocolItem, XSD generation runs,
 * and only then is markup written. generateJavaScriptForInit and generateHTMLForEndTag read the
 * same fields later, so they depend on this instance having processed the start tag. When
 * renderasfield is true, all three outputs go to the embedded COMBOFIELDHandler instead.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

public class COMBODYNHandler implements ITagHandler, IRepeatBehaviour,
		ISetCTI {

	protected String m_valueprop;
	protected String m_optarrayprop;
	/**
	 * The option text and id member names default to 'text' and 'id'. fillProtocol appends them to
	 * the array path, giving for example 'opts[*].text'.
	 */
	protected String m_opttextprop = "text";
	protected String m_optidprop = "id";
	protected String m_changeindexprop;
	protected String m_size = "1";
	protected String m_width;
	protected String m_displayonly = "false";
	protected String m_statusprop;
	protected String m_displayprop;
	protected String m_invisiblemode;
	protected String m_flush = "";
	protected String m_flushmethod;
	/**
	 * Only the exact string 'true' wraps the select in a table cell; unlike the other flags, this
	 * check is case-sensitive.
	 */
	protected String m_withtd = "true";
	protected String m_colspan = "1";
	protected String m_rowspan = "1";
	protected String m_combostyle;
	protected String m_helpid;
	protected String m_align;
	protected String m_valign = "middle";
	/**
	 * Compared with 'true' ignoring case. When it matches, the start tag, end tag and init script
	 * all go to m_combofieldhandler.
	 */
	protected String m_renderasfield = "false";
	protected String m_allowmultiselection = "false";
	protected String m_direction;
	protected String m_titleprop;

	/**
	 * Created once in the constructor and reused for every tag this instance handles in field
	 * mode.
	 */
	COMBOFIELDHandler m_combofieldhandler;

	String m_cti;
	String m_tabindex;

	public COMBODYNHandler() {
		m_combofieldhandler = new COMBOFIELDHandler();
	}

	/**
	 * Stores the number as text for the init call; the field stays null until this is called.
	 */
	public void setCTI(int theCTI) {
		m_cti = "" + theCTI;
	}

	/*------------------------------------------------------------------------------
	*
	* methods to implement IRepeatBehaviour Interface
	*
	*/

	public boolean checkIfAttributeRefersToRoot(String theAttrName) {
		// Only opttextprop and optidprop report true, matched ignoring case; every other
		// attribute, including optarrayprop, reports false.
		if (theAttrName.equalsIgnoreCase("opttextprop"))
			return true;
		if (theAttrName.equalsIgnoreCase("optidprop"))
			return true;

		return false;
	}

	/*------------------------------------------------------------------------------
	*
	* methods to implement ITagHandler Interface
	*
	*/

	public void generateHTMLForStartTag(int theIndex, String theActTagname,
			org.xml.sax.AttributeList theAtts, ITagHandler[] theTagHierarchy,
			StringBuffer str, ProtocolItem theItem) {

		// Order matters: the fields must be filled before fillProtocol validates them and before
		// the XSD and markup steps read them.
		readAttributes(theAtts);
		fillProtocol(theItem);
		generateXSDForStartTag(theItem, theAtts);

		if (m_renderasfield.equalsIgnoreCase("true"))
			m_combofieldhandler.generateHTMLForStartTag(theIndex,
					theActTagname, theAtts, theTagHierarchy, str, theItem);
		else {

			String aStrDir = "";
			if (m_direction != null)
				aStrDir = "dir='" + m_direction + "'";

			String wStr = "";
			String wStrStyle = "";
			// A percentage width goes on the td, and the select fills it with width:100%. Any
			// other width, for example '200px', goes directly into the select style as
			// 'width:200px;'.
			if (m_width != null) {
				wStr = "width='" + m_width + "'";
				if (m_width.endsWith("%"))
					wStrStyle = "width:100%;";
				else
					wStrStyle = "width:" + m_width + ";";
			}
			if (m_combostyle == null)
				m_combostyle = "";
			// The width style is prepended, so the combostyle text comes later and wins for any
			// CSS property it repeats.
			m_combostyle = wStrStyle + m_combostyle;

			str.append("\n");
			str.append("<!-- COMBODYN Start -->\n");
			String aAlign = "";
			if (m_align != null)
				aAlign = " align='" + m_align + "' ";
			if (m_withtd.equals("true"))
				str.append("<td " + wStr + " colspan=" + m_colspan + " rowspan="
						+ m_rowspan + " class='TDAroundControl' " + aAlign
						+ " valign='" + m_valign + "'>\n");
			
			String aDisableStrStyle = "";
			// A displayonly value of 'true' in any case renders the select disabled.
			if (m_displayonly.equalsIgnoreCase("true"))
				aDisableStrStyle = "disabled='true'";

			String aMultiple = "";
			if (m_allowmultiselection.equalsIgnoreCase("true"))
				aMultiple = " multiple ";
			// The select id CDYN_<index> uses the same index as the romu<index> callback and the
			// CCDYN_<index> reference in the init call.
			str.append("<select " + aMultiple + ControlSelection.buildEventCOMBO(theItem) + " id='CDYN_" + theIndex + "' " + 
					aStrDir +
					" name=\"CC\" " + TESTTOOLIDUtil.buildTestToolIdAttribute(this, theAtts) + " "
					+ aDisableStrStyle + " size='" + m_size + "' class='COMBODYNSelectEdit' style='"
					+ m_combostyle + "'>\n");
			str.append("</select>\n");
			if (m_withtd.equals("true"))
				str.append("</td>\n");

			// Only the select branch registers the romu callback that the init call names.
			generateJavaScriptFunctions(theIndex, theItem);
		}
	}

	/**
	 * Nothing is emitted here for the select, because its cell and tag are closed in the start
	 * tag; only the field delegate gets an end tag.
	 */
	public void generateHTMLForEndTag(String theActTagname, StringBuffer str) {
		if (m_renderasfield.equalsIgnoreCase("true"))
			m_combofieldhandler.generateHTMLForEndTag(theActTagname, str);
	}

	public void generateJavaScriptForInit(int theIndex, String theActTagname,
			StringBuffer str) {

		if (m_renderasfield.equalsIgnoreCase("true"))
			m_combofieldhandler.generateJavaScriptForInit(theIndex,
					theActTagname, str);
		else
			str.append("if (firstusage) C.iccCOMBODYN(CCDYN_" + theIndex
					+ ",romu" + theIndex + ",C.reactCOMBODYN,"
					+ CCUtil.jsv(m_valueprop) + "," + CCUtil.jsv(m_optarrayprop)
					+ "," + CCUtil.jsv(m_opttextprop) + ","
					+ CCUtil.jsv(m_optidprop) + "," + CCUtil.jsv(m_statusprop)
					+ "," + CCUtil.jsv(m_displayonly) + "," + CCUtil.jsv(m_flush)
					+ "," + CCUtil.jsv(m_flushmethod) + "," + CCUtil.jsv(m_helpid)
					+ "," + CCUtil.jsv(m_changeindexprop) + "," + CCUtil.jsv(m_cti)
					+ "," + CCUtil.jsv(m_tabindex) + ","
					+ CCUtil.jsv(m_invisiblemode) + "," + CCUtil.jsv(m_titleprop)
					+ ","
					+ CCUtil.jsv(StringMgmt.toLowerCase(m_allowmultiselection))
					+ "," + CCUtil.jsv(m_displayprop) + ");\n");
	}

	protected void readAttributes(AttributeList theAtts)
	{
		// helpid is the only field reset on each call. Every other field keeps its default, or the
		// value from an earlier tag, when the attribute is absent.
		m_helpid = null;

		for (int i = 0; i < theAtts.getLength(); i++) {
			// Attribute names must match exactly, case included; a repeated name leaves the last
			// value.
			if (theAtts.getName(i).equals("valueprop"))
				m_valueprop = theAtts.getValue(i);
			if (theAtts.getName(i).equals("optarrayprop"))
				m_optarrayprop = theAtts.getValue(i);
			if (theAtts.getName(i).equals("opttextprop"))
				m_opttextprop = theAtts.getValue(i);
			if (theAtts.getName(i).equals("optidprop"))
				m_optidprop = theAtts.getValue(i);
			if (theAtts.getName(i).equals("changeindexprop"))
				m_changeindexprop = theAtts.getValue(i);
			if (theAtts.getName(i).equals("size"))
				m_size = theAtts.getValue(i);
			if (theAtts.getName(i).equals("width"))
				m_width = ControlStyleAttribute.normalizePx(theAtts.getValue(i), null);
			if (theAtts.getName(i).equals("displayonly"))
				m_displayonly = theAtts.getValue(i);
			if (theAtts.getName(i).equals("statusprop"))
				m_statusprop = theAtts.getValue(i);
			if (theAtts.getName(i).equals("invisiblemode"))
				m_invisiblemode = theAtts.getValue(i);
			if (theAtts.getName(i).equals("flush"))
				m_flush = theAtts.getValue(i);
			if (theAtts.getName(i).equals("flushmethod"))
				m_flushmethod = theAtts.getValue(i);
			if (theAtts.getName(i).equals("withtd"))
				m_withtd = theAtts.getValue(i);
			if (theAtts.getName(i).equals("combostyle"))
				m_combostyle = theAtts.getValue(i);
			if (theAtts.getName(i).equals("colspan"))
				m_colspan = theAtts.getValue(i);
			if (theAtts.getName(i).equals("rowspan"))
				m_rowspan = theAtts.getValue(i);
			if (theAtts.getName(i).equals("helpid"))
				m_helpid = theAtts.getValue(i);
			if (theAtts.getName(i).equals("align"))
				m_align = theAtts.getValue(i);
			if (theAtts.getName(i).equals("valign"))
				m_valign = theAtts.getValue(i);
			if (theAtts.getName(i).equals("allowmultiselection"))
				m_allowmultiselection = theAtts.getValue(i);
			if (theAtts.getName(i).equals("renderasfield"))
				m_renderasfield = theAtts.getValue(i);
			if (theAtts.getName(i).equals("tabindex"))
				m_tabindex = theAtts.getValue(i);
			if (theAtts.getName(i).equals("titleprop"))
				m_titleprop = theAtts.getValue(i);
			if (theAtts.getName(i).equals("displayprop"))
				m_displayprop = theAtts.getValue(i);
			if (theAtts.getName(i).equals("direction"))
				m_direction = theAtts.getValue(i);
		}
	}

	protected void fillProtocol(ProtocolItem theItem)
	{
		theItem.addJsLib("../HTMLBasedGUI/general/COMBOControls.js");

		// Each missing mandatory attribute is reported either as a layout-warning problem or as an
		// error message, depending on isAdminLayoutWarnings. Processing continues in both cases.
		if (m_valueprop == null)
			if (theItem.isAdminLayoutWarnings())
				theItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
						"Property VALUEPROP is not set");
			else
				theItem.addMessage(new Message(Message.TYPE_ERROR,
						"Attribute VALUEPROP is not set"));
		if (m_optarrayprop == null)
			if (theItem.isAdminLayoutWarnings())
				theItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
						"Property OPTARRAYPROP is not set");
			else
				theItem.addMessage(new Message(Message.TYPE_ERROR,
						"Attribute OPTARRAYPROP is not set"));
		if (m_opttextprop == null)
			if (theItem.isAdminLayoutWarnings())
				theItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
						"Property OPTTEXTPROP is not set");
			else
				theItem.addMessage(new Message(Message.TYPE_ERROR,
						"Attribute OPTTEXTPROP is not set"));
		if (m_optidprop == null)
			if (theItem.isAdminLayoutWarnings())
				theItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
						"Property OPTIDPROP is not set");
			else
				theItem.addMessage(new Message(Message.TYPE_ERROR,
						"Attribute OPTIDPROP is not set"));

		if(m_valueprop != null)
			theItem.addProperty(m_valueprop);
		// Options are registered under a '[*]' wildcard path, with items as String children of it.
		// For example, optarrayprop 'opts' gives the array 'opts[*]' and the item 'opts[*].id'.
		if(m_optarrayprop != null)
			theItem.addArrayProperty(m_optarrayprop + "[*]");
		if(m_opttextprop != null)
			theItem.addArrayItemProperty(m_optarrayprop + "[*]." + m_opttextprop, "String", m_optarrayprop + "[*]");
		if(m_optidprop != null)
			theItem.addArrayItemProperty(m_optarrayprop + "[*]." + m_optidprop, "String", m_optarrayprop + "[*]");
		if(m_statusprop != null)
			theItem.addProperty(m_statusprop);
		if(m_displayprop != null)
			theItem.addProperty(m_displayprop);
		if(m_changeindexprop != null)
			theItem.addProperty(m_changeindexprop, true);
		if(m_titleprop != null)
			theItem.addProperty(m_titleprop);
		theItem.addMethod(m_flushmethod);
	}

	protected void generateXSDForStartTag(ProtocolItem theItem,
			AttributeList theAtts) {
		// XSD output happens only when the protocol item supplies a generation handler.
		// generateXSD expects that handler to be an XSDGenerationAddon, hence the cast.
		IXSDGenerationHandler aGen = theItem.findXSDGenerationHandler();
		if (aGen != null)
			generateXSD(theItem, (XSDGenerationAddon) aGen, theAtts);
	}

	protected void generateXSD(ProtocolItem theItem,
			XSDGenerationAddon theCdbGen, AttributeList theAtts) {

		if (!theCdbGen.isSwitchedOn())
			return;

		theCdbGen.addSimpleData(theItem, m_valueprop);
		theCdbGen.addSimpleData(theItem, m_statusprop);
		theCdbGen.addSimpleData(theItem, m_displayprop);
		theCdbGen.addSimpleData(theItem, m_titleprop);
		theCdbGen.addSimpleData(theItem, m_changeindexprop);
		theCdbGen.addComplexDataArray(theItem, m_optarrayprop);
		theCdbGen.addSubData(theItem, m_optarrayprop, m_optidprop);
		theCdbGen.addSubData(theItem, m_optarrayprop, m_opttextprop);
		theCdbGen.addMethod(theItem, m_flushmethod);
	}

	/**
	 * Registers a per-control function romu<index>(model) that forwards to C.romuCOMBODYN. For
	 * example, index 3 yields 'function romu3(model) { C.romuCOMBODYN(CCDYN_3); }'.
	 */
	protected void generateJavaScriptFunctions(int theIndex, ProtocolItem theItem)
	{	
		theItem
				.addJsFunctions("function romu"
						+ theIndex
						+ "(model) { C.romuCOMBODYN(CCDYN_"
						+ theIndex + "); }\n");
	}

}
