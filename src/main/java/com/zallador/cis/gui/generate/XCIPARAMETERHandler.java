/*
 * Macro tag handler that writes no XML and only feeds XSD generation. On the start tag, if the
 * protocol item has an XSD generation handler, it adds a sub-data entry under "xciParameters"
 * named by the paramname attribute and typed by paramtype; the end tag does nothing.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class XCIPARAMETERHandler implements IMacroTagHandler {

	public void generateXMLForStartTag(String tagName, AttributeList attrs, StringBuffer xmlBuffer, ProtocolItem protocolItem){
		IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();
		if (xsdHandler != null){
			generateXSD(attrs, protocolItem, (XSDGenerationAddon)xsdHandler);
		}
	}
	
	public void generateXMlForEndTag(String tagName, StringBuffer xmlBuffer){}
	
	private void generateXSD(AttributeList attrs, ProtocolItem protocolItem, XSDGenerationAddon xsdHandler){
		try{
			// An absent paramname or paramtype attribute is passed on as null, as
			// AttributeList.getValue returns for missing names.
			xsdHandler.addSubData(protocolItem, "xciParameters", attrs.getValue("paramname"), attrs.getValue("paramtype"));
		}
		catch (XCIPARAMETERException ex){
			return;
		}
	}
}
