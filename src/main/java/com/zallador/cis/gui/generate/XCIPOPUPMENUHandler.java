/*
 * Declares the data model of a popup menu for XSD generation and writes no XML itself. The start
 * tag first reads withinactivenodes, then adds selection fields, the menunode fields and the
 * menunode array, a reactOnSelect method and the NDOPopupMenu control info class. Nodes nest
 * recursively when the addon supports references; otherwise they form a flat list with an int
 * level.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOPopupMenu;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class XCIPOPUPMENUHandler implements IMacroTagHandler {

	/**
	 * Reset on every start tag by readAttributes, so it reflects only the current tag.
	 */
	private boolean withInactiveNodes = false;
	
	public void generateXMLForStartTag(String tagName, AttributeList attrs, StringBuffer xmlBuffer, ProtocolItem protocolItem){
		
		// Must run before the XSD declarations, because the inactive field depends on the flag it
		// sets.
		readAttributes(attrs);
		
		IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();
		if (xsdHandler != null){
			
			XSDGenerationAddon xsdGenerationAddon = (XSDGenerationAddon)xsdHandler;
			
			xsdGenerationAddon.addSubData(protocolItem, "xcipopupmenu", "selectedReference", "xs:string");
			xsdGenerationAddon.addSubData(protocolItem, "xcipopupmenu", "originatorQuery", "xs:string");
			xsdGenerationAddon.addSubData(protocolItem, "xcipopupmenu.menunode", "text");
			xsdGenerationAddon.addSubData(protocolItem, "xcipopupmenu.menunode", "image");
			xsdGenerationAddon.addSubData(protocolItem, "xcipopupmenu.menunode", "reference");
			xsdGenerationAddon.addSubData(protocolItem, "xcipopupmenu.menunode", "id");
			if (withInactiveNodes)
				xsdGenerationAddon.addSubData(protocolItem, "xcipopupmenu.menunode", "inactive", "xs:boolean");
			
			xsdGenerationAddon.addComplexDataArray(protocolItem, "xcipopupmenu.menunode");
			
			// Recursive menunode children replace the flat level field when references are
			// supported.
			if (xsdGenerationAddon.isSupport4References()){
				xsdGenerationAddon.addRecursiveSubData(protocolItem, "xcipopupmenu.menunode", "menunode", "unbounded");
			}
			else{
				xsdGenerationAddon.addSubData(protocolItem, "xcipopupmenu.menunode", "level", "xs:int");
			}
			
			xsdGenerationAddon.addMethod(protocolItem, "xcipopupmenu" + "." + "reactOnSelect");
			xsdGenerationAddon.addControlInfoClass(protocolItem, "xcipopupmenu", NDOPopupMenu.class);
		}		
	}
	
	public void generateXMlForEndTag(String tagName, StringBuffer xmlBuffer){}
	
	private void readAttributes(AttributeList attrs){
		try{
			// Boolean.valueOf is true only for "true" in any letter case; a missing attribute
			// gives null and so false.
			withInactiveNodes = Boolean.valueOf(attrs.getValue("withinactivenodes")).booleanValue();
		}
		catch (XCIPOPUPMENUException ex){
			return;
		}
	}
}
