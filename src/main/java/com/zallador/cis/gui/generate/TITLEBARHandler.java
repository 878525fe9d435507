/*
 * Generates the HTML row, client-side JavaScript functions and init script for a title bar tag.
 * generateHTMLForStartTag reads the tag attributes into fields, lets an XSD add-on adjust the
 * image settings, records checks and properties in the ProtocolItem, then opens a row with an
 * optional image cell, a title cell and the start of an icon table. generateHTMLForEndTag fills
 * that icon table with popup, help and close cells and closes every tag the start tag left open.
 * generateJavaScriptForInit reads the same fields, so on one instance the start tag must run
 * before the init script is generated.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * @see ITagHandler for documentation
 */
public class TITLEBARHandler implements ITagHandler, IGuiGenerateConstants {

	/**
	 * some attributes of this tag
	 */
	int m_id;
	String m_name;
	String m_textid;
	String m_align;
	String m_valueprop;
	String m_pagepopupcommandsprop;
	String m_preferedframe;
	String m_withclose;
	String m_helpid;
	String m_pixelHeight;
	String m_visibleprop;
	String m_image;
	String m_imageprop;
	String m_withcloseprop;
	String m_closetitle;
	String m_closetitletextid;
	/**
	 * Used as is unless a closemethod attribute is given; it is only passed on to the init call.
	 */
	String m_closemethod = "endProcess";
	String m_straighttext;
	/**
	 * Empty by default, so the title div's style is just "overflow-x: hidden;" when no titlestyle
	 * is given.
	 */
	String m_titlestyle = "";
	String m_inpageusage;

	/**
	 * @see ITagHandler.generateHTMLForStartTag
	 */
	public void generateHTMLForStartTag(
		int id,
		String tagName,
		AttributeList atts,
		ITagHandler[] stack,
		StringBuffer html,
		ProtocolItem pitem) {

		//store some members
		m_id = id;

		// Must come first: generateXSD, check and the HTML below all read the fields it sets.
		readAttributes(atts);

		// support for XSD 
		generateXSD(pitem, atts);

		// Runs after generateXSD, so the image property it registers is the one the add-on may
		// have mapped from a static image.
		check(pitem);

		// Stays a single space when no valid height is given, giving the row an effectively empty
		// style.
		String heightStyle = " ";

		if (m_pixelHeight != null && !m_pixelHeight.equals("")) {
			try {
				// check already reported a non-integer value, so a failed parse here just keeps
				// the default; "24" gives "height: 24px".
				Integer pixelHeight = new Integer(m_pixelHeight); // checked before
				heightStyle = "height: " + pixelHeight.intValue() + "px";
			} catch (Exception e) {
			}
		}

		html.append("\n<!-- TITLEBAR -->\n");
		// The fixed row id is what generateJavaScriptForInit looks up with
		// gebid('TITLEBARTITLEBARTR').
		html.append(
			"<tr id=\"TITLEBARTITLEBARTR\" "
				+ ControlSelection.buildEvent(pitem)
				+ " style=\""
				+ heightStyle
				+ "\">\n");

		String align = "";
		if (m_align != null) {
			align = "align='" + m_align + "'";
		}

		String imgPart;
		// An image property wins over a static image; the empty img gets the id TITLEBAR<id>IMG so
		// client script can set its source.
		if (m_imageprop != null) {
			imgPart = "<td>&nbsp;<img id='TITLEBAR" + m_id + "IMG'></td>";
		} else if (m_image != null) {
			imgPart = "<td>&nbsp;<img valign='middle' src='" + m_image + "'></td>";

		} else {
			imgPart = "";
		}
		html.append(
			"<td colspan='50' width='100%' height='0' align='center'>\n");
		html.append(
			"<table width='100%' cellspacing=0 cellpadding=0 class=\"TITLEBARTable\">\n");
		html.append("<tr>\n");
		html.append(imgPart);
		html.append("<td width='100%'>\n");
		html.append(
			"<table id=\"TITLEBARTITLEBAR\" width=\"100%\" cellspacing=2 cellpadding=0 style='table-layout: fixed'>\n");
		// Text source precedence: valueprop beats textid, textid beats name, and with none of them
		// an empty 3-pixel row is written.
		if (m_name != null && m_textid == null && m_valueprop == null) {
			html.append("<tr>\n");
			html.append(
				"<td width=\"100%\" "
					+ align
					+ " class=\"TDAroundControl\">\n");
			html.append(
				"<div nowrap=\"true\" class=\"TITLEBARCell\" style=\"overflow-x: hidden;"
					+ m_titlestyle
					+ "\">&nbsp;"
					+ m_name
					+ "&nbsp;</div>\n");
			html.append("</td>\n");
			html.append("</tr>\n");
		} else if (m_textid != null && m_valueprop == null) {
			html.append("<tr>\n");
			html.append(
				"<td width=\"100%\" class=\"TDAroundControl\" "
					+ align
					+ ">\n");
			// The span id "$<id>" is the one the init script passes to C.addMLSpan; its content is
			// the text id prefixed with "$".
			html.append(
				"<div nowrap=\"true\" class=\"TITLEBARCell\" style=\"overflow-x: hidden;"
					+ m_titlestyle
					+ "\">&nbsp;<span id=\"$"
					+ m_id
					+ "\">$"
					+ m_textid
					+ "</span>&nbsp;</div>\n");
			html.append("</td>\n");
			html.append("</tr>\n");
		} else if (m_valueprop != null) {
			html.append("<tr>\n");
			html.append(
				"<td width=\"100%\" "
					+ align
					+ " class=\"TDAroundControl\">\n");
			// The div is left empty with id TITLEBARSPAN<id> for client script to fill from the
			// value property.
			html.append(
				"<div nowrap=\"true\" class=\"TITLEBARCell\" style=\"overflow-x: hidden;"
					+ m_titlestyle
					+ "\" id=\"TITLEBARSPAN"
					+ m_id
					+ "\"></div>\n");
			html.append("</td>\n");
			html.append("</tr>\n");
		} else {
			html.append("<tr>\n");
			html.append(
				"<td width=\"100%\" height=3 class=\"TDAroundControl\">\n");
			html.append("</td>\n");
			html.append("</tr>\n");
		}
		html.append("</table>\n");
		// The cell, table and row opened from here on stay open; generateHTMLForEndTag adds the
		// icon cells and closes them.
		html.append("</td>\n"); // the following cell holds the clickable icons
		html.append("<td width=0>\n");
		html.append("<table width=0 cellspacing=0 cellpadding=0>\n");
		html.append("<tr>\n");

		//***********************************
		// reactOnModelUpdate - function
		//***********************************
		if (m_valueprop != null
			|| m_visibleprop != null
			|| m_withcloseprop != null
			|| m_imageprop != null
			|| m_pagepopupcommandsprop != null) {
			pitem.addJsFunctions(
				"function reactOnModelUpdate"
					+ m_id
					+ "(model) { CL.romuTITLEBAR(C_"
					+ this.m_id
					+ ");}\n");
		}

		if (m_pagepopupcommandsprop != null) {
			// Unlike the other generated functions, this name carries no id suffix.
			pitem.addJsFunctions(
				"function onExecuteItem(){\n CL.onExecutePageItemTITLEBAR(this); }\n");
		}

		if (m_helpid != null) {
			// onHelp<id> is the handler the help cell in generateHTMLForEndTag calls on click.
			pitem.addJsFunctions(
				"function onHelp"
					+ this.m_id
					+ "(model) { CL.onHelpTITLEBAR(C_"
					+ this.m_id
					+ ");}\n");
		}

		//***********************************
		// closePage - function
		//***********************************
		if ((m_withclose != null && m_withclose.equalsIgnoreCase("true"))
			|| (m_withcloseprop != null)) {
			pitem.addJsFunctions(
				"function closePage"
					+ this.m_id
					+ "() { CL.closePageTITLEBAR(C_"
					+ this.m_id
					+ "); }\n");
		}
	}
	/**
	 * @see ITagHandler.generateHTMLForEndTag
	 */
	public void generateHTMLForEndTag(String tagname, StringBuffer html) {

		html.append("\n<!-- TITLEBAR -->\n");
		//***********************************
		// Page popup commands
		//***********************************
		if (m_pagepopupcommandsprop != null) {
			// An empty cell with id TITLEBAR<id>PAGEPOPUPCOMMANDS left for client script to fill.
			html.append(
				"<td id='TITLEBAR"
					+ m_id
					+ "PAGEPOPUPCOMMANDS' >\n");
			html.append("</td>\n");
		}

		//***********************************
		// Help - icon
		//***********************************
		if (m_helpid != null) {
			html.append(
				"<td id='TITLEBAR"
					+ m_id
					+ "HELP' "
					+ "onmouseenter='if (C.checkIO() == false) return; C.CL().C_rollinIconROLLOVER(this);' "
					+ "onmouseleave='this.className = \"ICONImage\";' "
					+ "onclick='onHelp"
					+ m_id
					+ "()'>"
					+ "<div class='TITLEBARCellHelp'>&nbsp;</div>\n");
			html.append("</td>\n");
		}

		//***********************************
		// X - Close closePage
		//***********************************
		if ((m_withclose != null && m_withclose.equalsIgnoreCase("true"))
			|| m_withcloseprop != null) {
			String title = "";
			// closetitle may already be "$" plus the close title text id, set in readAttributes.
			if (m_closetitle != null) {
				title = "title=\"" + m_closetitle + "\"";
			}
			html.append(
				"<td id='TITLEBAR"
					+ m_id
					+ "CLOSE' "
					+ title
					+ " valign='middle' "
					+ "onmouseenter='if (C.checkIO() == false) return; C.CL().C_rollinIconROLLOVER(this);' "
					+ "onmouseleave='this.className = \"ICONImage\";' "
					+ "onclick='closePage"
					+ m_id
					+ "()'>"
					+ "<div class='TITLEBARCellClose'>&nbsp;</div>\n");
			html.append("</td>\n");
		}

		// Closes, in order, the icon row, icon table and icon cell, then the TITLEBARTable row and
		// table, the colspan cell and the row opened in the start tag.
		html.append("</tr>\n");
		html.append("</table>\n");
		html.append("</td>\n");
		html.append("</tr>\n");
		html.append("</table>\n");
		html.append("</td>\n");
		html.append("</tr>\n");

	}

	/**
	 * @see ITagHandler.generateJavaScriptForInit
	 */
	public void generateJavaScriptForInit(
		int id,
		String tagname,
		StringBuffer html) {

		// TITLEBARTR
		html.append(
			"if (firstusage) C_"
				+ id
				+ " = gebid('TITLEBARTITLEBARTR');\n");

		// Stays null when no model-bound property is set, so no update function is passed.
		String functionNameReact = null;

		if (m_valueprop != null
			|| m_visibleprop != null
			|| m_withcloseprop != null
			|| m_imageprop != null
			|| m_pagepopupcommandsprop != null) {
			functionNameReact = "reactOnModelUpdate" + id;
		}

		// The arguments are positional, so their order must not change; the id is passed as a
		// quoted string.
		html.append(
			"if (firstusage) CL.iccTITLEBAR(C,C_"
				+ id
				+ ","
				+ CCUtil.jov(functionNameReact)
				+ ",'"
				+ id
				+ "',"
				+ CCUtil.jsv(m_valueprop)
				+ ","
				+ CCUtil.jsv(m_visibleprop)
				+ ","
				+ CCUtil.jsv(m_withcloseprop)
				+ ","
				+ CCUtil.jsv(m_imageprop)
				+ ","
				+ CCUtil.jsv(m_helpid)
				+ ","
				+ CCUtil.jsv(m_straighttext)
				+ ","
				+ CCUtil.jsv(m_inpageusage)
				+ ","
				+ CCUtil.jsv(m_closemethod)
				+ ","
				+ CCUtil.jsv(m_pagepopupcommandsprop)
				+ ", "
				+ CCUtil.jsv(m_preferedframe)
				+ ","
				+ CCUtil.jsv(m_withclose)
				+ ");\n");

		if (m_textid != null) {
			html.append(
				"if (firstusage) C.addMLSpan(gebid('$" + id + "'));\n");
		}

		// The close image is registered only when the close cell was written, since otherwise
		// TITLEBAR<id>CLOSE does not exist.
		if (m_closetitletextid != null
			&& ((m_withclose != null && m_withclose.equalsIgnoreCase("true"))
				|| m_withcloseprop != null)) {
			html.append(
				"if (firstusage) C.addMLImage(gebid('TITLEBAR" + m_id + "CLOSE'));\n");
		}
	}

	/**
	 * read out all attributes, set some variables
	 */
	private void readAttributes(AttributeList atts) {

		//set the default values for a not passed attribute
		m_name = null;
		// Resets these fields to their defaults before the attributes of this tag are read.
		m_textid = null;
		m_valueprop = null;
		m_pagepopupcommandsprop = null;
		m_preferedframe = null;
		m_withclose = "true";
		m_helpid = null;

		//get the attributes and write them onto the class members
		for (int i = 0; i < atts.getLength(); i++) {
			if (atts.getName(i).equals("name")) {
				m_name = atts.getValue(i);
			}
			if (atts.getName(i).equals("textid")) {
				m_textid = atts.getValue(i);
			}
			if (atts.getName(i).equals("valueprop")) {
				m_valueprop = atts.getValue(i);
			}
			if (atts.getName(i).equals("preferedframe")) {
				m_preferedframe = atts.getValue(i);
			}
			if (atts.getName(i).equals("pagepopupcommandsprop")) {
				m_pagepopupcommandsprop = atts.getValue(i);
			}
			if (atts.getName(i).equals("align")) {
				m_align = atts.getValue(i);
			}
			if (atts.getName(i).equals("withclose")) {
				m_withclose = atts.getValue(i);
			}
			if (atts.getName(i).equals("helpid")) {
				m_helpid = atts.getValue(i);
			}
			if (atts.getName(i).equals("pixelheight")) {
				m_pixelHeight = atts.getValue(i);
			}
			if (atts.getName(i).equals("visibleprop")) {
				m_visibleprop = atts.getValue(i);
			}
			if (atts.getName(i).equals("image")) {
				m_image = atts.getValue(i);
			}
			if (atts.getName(i).equals("imageprop")) {
				m_imageprop = atts.getValue(i);
			}
			if (atts.getName(i).equals("withcloseprop")) {
				m_withcloseprop = atts.getValue(i);
			}
			if (atts.getName(i).equals("closetitle")) {
				m_closetitle = atts.getValue(i);
			}
			if (atts.getName(i).equals("closetitletextid")) {
				m_closetitletextid = atts.getValue(i);
			}
			if (atts.getName(i).equals("straighttext")) {
				m_straighttext = atts.getValue(i);
			}
			if (atts.getName(i).equals("titlestyle")) {
				// The title style is normalized by ControlStyleAttribute before it is inlined into
				// the div style.
				m_titlestyle=ControlStyleAttribute.normalizePxInStyleString(atts.getValue(i));
			}
			if (atts.getName(i).equals("inpageusage")) {
				m_inpageusage = atts.getValue(i);
			}
			if (atts.getName(i).equals("closemethod")) {
				m_closemethod = atts.getValue(i);
			}
		}

		// A close title text id overrides a literal closetitle; "close" becomes "$close".
		if (m_closetitletextid != null) {
			m_closetitle = "$" + m_closetitletextid;
		}

	}

	/**
	 * add some things to the protocol and report a message,  
	 * if an attribute is not ok
	 */
	private void check(ProtocolItem pitem) {

		// Missing text is only a warning; with admin layout warnings it is reported as a protocol
		// problem with a code, otherwise as a plain warning message.
		if (m_name == null && m_textid == null && m_valueprop == null) {
			if (pitem.isAdminLayoutWarnings()) {
				pitem.addMessage4Problem(
					Protocol.CIS_RECOMMENDED_PROPERTIES,
					"No text will be displayed inside the titlebar - neither NAME nor TEXTID nor VALUEPROP is assigned");
			} else {
				pitem.addMessage(
					new Message(
						Message.TYPE_WARNING,
						"No text will be displayed inside the titlebar - neither NAME nor TEXTID nor VALUEPROP is assigned"));
			}
		}

		// Only validates; a value such as "abc" leads to a warning and the start tag falls back to
		// no height.
		if (m_pixelHeight != null && !m_pixelHeight.equals("")) {
			try {
				new Integer(m_pixelHeight);
			} catch (Exception e) {
				if (pitem.isAdminLayoutWarnings()) {
					pitem.addMessage4Problem(
						Protocol.CIS_INTEGER_VALUE,
						"Property PIXELHEIGHT must be of type integer! The specified value was ignored.");
				} else {
					pitem.addMessage(
						new Message(
							Message.TYPE_WARNING,
							"Attribute PIXELHEIGHT must be of type integer! The specified value was ignored."));
				}
			}
		}

		// Registers the bound properties with their types; called even when an attribute was not
		// given.
		pitem.addProperty(m_valueprop, "String");
		pitem.addProperty(m_visibleprop, "boolean");
		pitem.addProperty(m_imageprop, "String");
		pitem.addProperty(m_withcloseprop, "boolean");

		// register the text id of the close title
		if (m_closetitletextid != null) {
			pitem.addTextId(m_closetitletextid);
		}

	}
	
	/** 
	 * 
	 * 	support for XSD files
	 * 
	 */
	
	public void generateXSD(ProtocolItem pitem, AttributeList atts) {

		// Returns without change when no XSD handler exists or the add-on is switched off.
		IXSDGenerationHandler handler = pitem.findXSDGenerationHandler();
		if (handler == null) {
			return;
		}
		XSDGenerationAddon addon = (XSDGenerationAddon) handler;

		if (!addon.isSwitchedOn())
			return;
		addon.addDataAndMethods(pitem, atts);

		// The add-on may turn a static image into an image property, after which the static image
		// is dropped.
		m_imageprop = addon.mapImage2Imageprop(m_imageprop, m_image, pitem);

		// an image property replaces the static image
		if (m_imageprop != null && m_imageprop.length() > 0) {
			m_image = null;
		}
	}
}
