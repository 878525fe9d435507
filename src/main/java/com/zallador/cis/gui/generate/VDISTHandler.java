/*
 * Writes a spacer table row whose height comes from the height attribute, or 3 when none is given,
 * spanning 50 columns with a one-pixel-wide div inside. The full start tag reads height and
 * visibleprop. It registers visibleprop as a boolean property together with a JavaScript library,
 * and reports it to the XSD addon when that addon is switched on. When visibleprop is set, the
 * start tag adds a romu function to the page, and the init code looks up the row and hands it,
 * that function and the property name to C.iccHDIST. The attribute-less overload and the init
 * method reuse the protocol item and visibleprop left by the full start tag, so that call must
 * come first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * the ITagHandler for GUI tag 'VDIST': a row of a fixed height between the rows of a container
 *
 */
public class VDISTHandler
	implements ITagHandler
{
	String m_height;
	String m_visibleprop;
	ProtocolItem m_protocolItem;

	public void generateHTMLForStartTag(int id, String name_from_sax,
			AttributeList attrs, ITagHandler[] chhandlers,
			StringBuffer buffer, ProtocolItem protocolItem){
		m_protocolItem = protocolItem;
		readAttributes(attrs);
		fillProtocol(protocolItem);
		generateXSDForStartTag(protocolItem);
		generateHTMLForStartTag(id, m_height, buffer);
	}

	/**
	 * For callers without attributes: the row gets the default height. It uses m_protocolItem and
	 * m_visibleprop as left by the last full start tag.
	 */
	public void generateHTMLForStartTag(int id, StringBuffer buffer){
		generateHTMLForStartTag(id, null, buffer);
	}

	private void generateHTMLForStartTag(int id, String height, StringBuffer buffer){
		// without a height the row is 3px high
		if (height == null) height = "3";
		buffer.append("\n<!-- VDIST -->\n");
		buffer.append("<tr id='VD" + id + "'><td" + ControlSelection.buildEvent(m_protocolItem)
				+ " colspan='50' class='TDAroundControl' style='font-size:1px' height='" + height + "'>"
				+ "<div style='font-size:1px;width:1px;height:" + height + "'></div></td></tr>\n");

		// The romu function and the init code share the variable C_ plus id, so both must get the
		// same id.
		if (m_visibleprop != null)
			m_protocolItem.addJsFunctions("function romu" + id + "() { C.romuHDIST(C_" + id + "); }\n");
	}

	public void generateHTMLForEndTag(String name_from_sax, StringBuffer buffer){
		buffer.append("\n<!-- VDIST -->\n");
	}

	public void generateJavaScriptForInit(int id, String name_from_sax, StringBuffer buffer){
		if (m_visibleprop != null){
			buffer.append("if (firstusage) C_" + id + " = document.getElementById('VD" + id + "');\n");
			buffer.append("if (firstusage) C.iccHDIST(C_" + id + ",romu" + id + ",'" + m_visibleprop + "');\n");
		}
	}

	private void readAttributes(AttributeList attrs){
		// Cleared first so that an attribute missing from this tag never keeps a value from an
		// earlier call on this instance.
		m_height = null;
		m_visibleprop = null;
		for (int i = 0; i < attrs.getLength(); ++i)
		{
			if (attrs.getName(i).equals("height")) m_height = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
			if (attrs.getName(i).equals("visibleprop")) m_visibleprop = attrs.getValue(i);
		}
	}

	private void fillProtocol(ProtocolItem protocol_item){
		if (m_visibleprop != null) {
			protocol_item.addProperty(m_visibleprop, "boolean");
			protocol_item.addJsLib("../HTMLBasedGUI/general/HDISTControls.js");
		}
	}

	protected void generateXSDForStartTag(ProtocolItem protocol_item){
		IXSDGenerationHandler gxh = protocol_item.findXSDGenerationHandler();
		if (gxh != null && ((XSDGenerationAddon) gxh).isSwitchedOn())
			((XSDGenerationAddon) gxh).addVisibleProp(protocol_item, m_visibleprop);
	}
}
