/*
 * Rewrites the deprecated ROWAREA macro tag into a `bmobile:row` XML element, copying every
 * attribute in order. It adds a deprecation problem when the protocol item asks for admin layout
 * warnings.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.IMacroTagHandler;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class ROWAREAHandler implements IMacroTagHandler
{
	public void generateXMLForStartTag(String tagname, AttributeList attr, StringBuffer buf, ProtocolItem protocolItem) {
		buf.append("\n<bmobile:row ");
		//copy all attributes
		for (int i=0; i<attr.getLength(); i++) {
			// Values are written between single quotes exactly as read, for example "style='x' ".
			buf.append(attr.getName(i)+"='"+attr.getValue(i)+"' ");
		}
		buf.append(">");
		
		if (protocolItem.isAdminLayoutWarnings()) {
			protocolItem.addMessage4Problem(Protocol.CIS_DEPRECATED_CONTROL,"BMOBILE:ROWAREA is deprecated. BMOBILE:ROW is used instead.");
		}

	}
	
	public void generateXMlForEndTag(String tagname, StringBuffer buf){
		buf.append("\n</bmobile:row>");
	}
	
}
