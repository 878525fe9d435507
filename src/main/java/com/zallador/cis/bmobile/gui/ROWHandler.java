/*
 * Emits a Bootstrap `row` div with optional visibility binding, reusing the PANEL control script
 * and its `C.iccBM_PANEL` and `C.romuBM_PANEL` functions. generateHTMLForStartTag reads the
 * attributes, registers the property and binding, and writes the div. generateJavaScriptForInit
 * later reads the same fields, so the start tag must come first.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class ROWHandler implements ITagHandler{

	private String m_style;
	private String m_styleclasses;
	private String m_visibleprop;
	/**
	 * Defaults to "invisible"; unlike PANELHandler, there is no switch to "colinvisible" for a
	 * column parent.
	 */
	private String m_invisiblemode = "invisible";
	
	public void generateHTMLForStartTag(int id, String tagname,
			AttributeList attr, ITagHandler[] handlerstack, StringBuffer buf, ProtocolItem protocolItem) 
	{
		readAttributes(attr);
		
		fillProtocol(protocolItem);
		
		
		addDataBinding(attr, protocolItem);
		
		buf.append("\n<!-- BMOBILE:ROW begin -->\n");
		
		String esc = "row";
		
		
		if (m_styleclasses == null)
			m_styleclasses = "";
		
		if (m_styleclasses.length()>0)
			m_styleclasses+=" ";
		// A missing or empty attribute gives "row" and "a" gives "a row", before the preview class
		// helper can alter the list.
		m_styleclasses+=esc;
		m_styleclasses = ControlSelection.addPreviewClass(m_styleclasses);
		buf.append("<div class='"+m_styleclasses+"' ");
		buf.append(ControlSelection.buildEventMobile(protocolItem));
		
		if (m_style!=null)
			buf.append("style='"+m_style+"' ");
		
		// The "PL_" prefix must match the `gebid('PL_<id>')` lookup in generateJavaScriptForInit.
		buf.append("id=\"PL_"+id+"\">\n");
		
		// Tied to the same condition as the init script, which references `romu<id>` only when a
		// visible property is bound.
		if (m_visibleprop!=null) {
			protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuBM_PANEL(C_"+id+"); }\n");
		}
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer buf) {
		buf.append("</div>");
		buf.append("\n<!-- BMOBILE:ROW end -->\n");
	}
	
	public void generateJavaScriptForInit(final int element_id, String tagname, StringBuffer buf) {
		if (m_visibleprop!=null){
			buf.append("if (firstusage) C_"+element_id+" = gebid('PL_"+element_id+"');\n");
			// Passes only the visible property and mode, not a folded property as PANELHandler
			// does.
			buf.append("C.iccBM_PANEL(C_"+element_id+",romu"+element_id+","+CCUtil.jsv(m_visibleprop)+","+
					CCUtil.jsv(m_invisiblemode)+");\n");
		}		
	}
	
	private void fillProtocol(ProtocolItem protocolItem)
	{
		protocolItem.addJsLib("../HTMLBasedGUI/general/BM_PANELControls.js");
		protocolItem.setUseBootstrap(true);
		protocolItem.addProperty(m_visibleprop,"boolean");
	}
	
	private void readAttributes(AttributeList attributes) {
		for (int i=0; i<attributes.getLength(); i++) {
			if (attributes.getName(i).equals("style"))
				m_style = attributes.getValue(i);
			if (attributes.getName(i).equals("styleclasses"))
				m_styleclasses = attributes.getValue(i);
			if (attributes.getName(i).equals("visibleprop"))
				m_visibleprop = attributes.getValue(i);
			if (attributes.getName(i).equals("invisiblemode"))
				m_invisiblemode = attributes.getValue(i);
		}
	}
	
	private void addDataBinding(final AttributeList attributes, ProtocolItem protocolItem)
	{
		IXSDGenerationHandler xsdgenhdl = protocolItem.findXSDGenerationHandler();
		if (xsdgenhdl==null) {
			protocolItem.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
			return;
		}
		xsdgenhdl.addAdapterData(protocolItem, m_visibleprop,"xs:boolean");
	}
}
