/*
 * Emits the HTML for a shape tooltip: a table row whose single cell, with id SH_ followed by the
 * id attribute, receives shape info text, plus two script functions. onShowShapeInfo replaces that
 * cell's content with the given text, and onClickSHAPEfirst passes a shape click and its index on
 * to onClickSHAPE on csciframe. A missing id or height is reported to the protocol, but the markup
 * is still written.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class SHAPETOOLTIPHandler implements ITagHandler, IGuiGenerateConstants {

	/**
	 * Suffix of the cell id SH_<id> that onShowShapeInfo writes into.
	 */
	String m_id;
	private String m_height;

	public SHAPETOOLTIPHandler() {
	}

	public void generateHTMLForStartTag(int casaIndex, String tagName, AttributeList attlist, ITagHandler[] tagHandlers, StringBuffer outbuffer, ProtocolItem protocol) {
		try {
			readAttributes(attlist);
			fillProtocol(protocol);

			outbuffer.append("\n<!-- SHAPETOOLTIP -->\n");	
			// Only the id and height vary; the border, colspan and top-left alignment are fixed.
			outbuffer.append("<tr><td id='SH_" + m_id + "' " + "colspan='50'" + " height='" + m_height + "' class='TDAroundControl' valign='top' align='left' style='border: 1px #C0C0C0 solid'></td></tr>\n");
			outbuffer.append("<script>\n");
			outbuffer.append("function onClickSHAPEfirst(shape, shapeIndex) { csciframe.onClickSHAPE(shape,shapeIndex); }\n");
			outbuffer.append("function onShowShapeInfo(ptext) { document.getElementById('SH_"+m_id+"').innerHTML = ptext; }\n");
			outbuffer.append("</script>\n");
		} catch (SHAPETOOLTIPHandlerException e) {
		}
	}

	public void generateHTMLForEndTag(String tagName, StringBuffer outbuffer) {
		try {	
			outbuffer.append("\n<!-- SHAPETOOLTIP -->\n");	
		
		} catch (SHAPETOOLTIPHandlerException e) {
		}
	}

	/**
	 * Writes no init script, since the functions are defined inline in the start tag output.
	 */
	public void generateJavaScriptForInit(int casaIndex, String tagName, StringBuffer outbuffer) {
	}

	/**
	 * Matches the exact names id and height; a repeated attribute overwrites the earlier one, and
	 * height is normalized by normalizePx.
	 */
	private void readAttributes(AttributeList attlist) {
		try {
			for (int i = 0; i < attlist.getLength(); i++) {
				if (attlist.getName(i).equals("id")) {
					m_id = attlist.getValue(i);
				} else if (attlist.getName(i).equals("height")) {
					m_height = ControlStyleAttribute.normalizePx(attlist.getValue(i), null);
				}
			}
		} catch (SHAPETOOLTIPHandlerException e) {
		}
	}

	/**
	 * Adds the TEXTOUTControls.js library, then checks id and height separately under their own
	 * protocol categories, so a tag missing both produces two reports.
	 */
	private void fillProtocol(ProtocolItem protocol) {
		protocol.addJsLib("../HTMLBasedGUI/general/TEXTOUTControls.js");

		if (m_id == null) {
			if (protocol.isAdminLayoutWarnings()) {
				protocol.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property ID is not set");
			} else {
				protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute ID is not set"));
			}
		}
		if (m_height == null) {
			if (protocol.isAdminLayoutWarnings()) {
				protocol.addMessage4Problem(Protocol.CIS_REQUIRED_HEIGHT_WIDTH, "Property HEIGHT is not set");
			} else {
				protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute HEIGHT is not set"));
			}
		}

	}
}
