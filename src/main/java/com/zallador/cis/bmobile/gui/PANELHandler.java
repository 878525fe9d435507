/*
 * Emits a Bootstrap-style panel `div` for a PANEL tag and registers its scripts, properties and
 * boolean data bindings with the protocol item. generateHTMLForStartTag reads the attributes into
 * fields, and generateJavaScriptForInit then reuses those fields, so the start tag must be handled
 * first. When a visible or folded property is bound, the start tag registers a `romu<id>` function
 * and the init script wires it up through `C.iccBM_PANEL`.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class PANELHandler implements ITagHandler{

	private String m_style; 
	private String m_styleclasses;
	private String m_foldable;
	private String m_foldedprop;
	private String m_visibleprop;
	/**
	 * Defaults to "invisible" and is replaced by an `invisiblemode` attribute; nested directly in
	 * a column, the default becomes "colinvisible".
	 */
	private String m_invisiblemode = "invisible";
	private int m_id;
	
	public void generateHTMLForStartTag(int id, String tagname,
			AttributeList attr, ITagHandler[] handlerstack, StringBuffer buf, ProtocolItem protocolItem) 
	{
		readAttributes(attr);
		
		fillProtocol(protocolItem);
		addDataBinding(attr, protocolItem);
		
		// Looks one entry below the top of the handler stack; only the default mode is switched,
		// so an explicit mode other than "invisible" is kept.
		if (handlerstack.length>=2) {
			if ( (handlerstack[handlerstack.length-2] instanceof COLHandler) && ("invisible".equalsIgnoreCase(m_invisiblemode)) ) {
				m_invisiblemode = "colinvisible";
			}
		}
		
		m_id = id;
		buf.append("\n<!-- BMOBILE PANEL -->\n");
		
		String esc = "panel";
		
		// Class list examples: no attribute gives "panel-default panel", an empty attribute gives
		// "panel", and "x" gives "x panel".
		if (m_styleclasses == null)
			m_styleclasses = "panel-default";
		
		if (m_styleclasses.length()>0)
			m_styleclasses+=" ";
		m_styleclasses+=esc;
		
		buf.append("<div class='"+m_styleclasses+"' ");
		buf.append(ControlSelection.buildEventMobile(protocolItem));
		
		if (m_style!=null)
			buf.append("style='"+m_style+"' ");
		
		buf.append("id=\""+id+"\">\n");
		// This condition must match the one in generateJavaScriptForInit, because the init script
		// passes `romu<id>` to `C.iccBM_PANEL`.
		if ((m_visibleprop!=null) || (m_foldedprop!=null))
			protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuBM_PANEL(C_"+id+"); }\n");
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer buf) {
		buf.append("</div>");
		buf.append("\n<!-- BMOBILE PANEL -->\n");
	}
	
	public void generateJavaScriptForInit(final int element_id, String tagname, StringBuffer buf) {
		if ((m_visibleprop!=null) || (m_foldedprop!=null) ){
			//fold-/collapse-function
			buf.append("if (firstusage) C_"+element_id+" = gebid('"+element_id+"');\n");
			buf.append("if (firstusage) C.iccBM_PANEL(C_"+element_id+",romu"+element_id+","+CCUtil.jsv(m_visibleprop)+","+
																							CCUtil.jsv(m_invisiblemode)+","+CCUtil.jsv(m_foldedprop)+");\n");
		}
	}
	
	/**
	 * Only a `foldable` value of "true", in any case, counts; a missing attribute means not
	 * foldable.
	 */
	boolean isFoldable() {
		return "TRUE".equalsIgnoreCase(m_foldable);
	}
	
	int getId() {
		return m_id;
	}
	
	private void fillProtocol(ProtocolItem protocolItem)
	{
		protocolItem.addJsLib("../HTMLBasedGUI/general/BM_PANELControls.js");
		protocolItem.setUseBootstrap(true);
		protocolItem.addProperty(m_visibleprop,"boolean");
		protocolItem.addProperty(m_foldedprop,"boolean");
	}
	
	private void readAttributes(AttributeList attributes) {
		for (int i=0; i<attributes.getLength(); i++) {
			if (attributes.getName(i).equals("style"))
				m_style = attributes.getValue(i);
			if (attributes.getName(i).equals("styleclasses"))
				m_styleclasses = attributes.getValue(i);
			if (attributes.getName(i).equals("foldable"))
				m_foldable = attributes.getValue(i);
			if (attributes.getName(i).equals("foldedprop"))
				m_foldedprop = attributes.getValue(i);
			if (attributes.getName(i).equals("visibleprop"))
				m_visibleprop = attributes.getValue(i);
			if (attributes.getName(i).equals("invisiblemode"))
				m_invisiblemode = attributes.getValue(i);
		}
	}
	
	private void addDataBinding(final AttributeList attributes, ProtocolItem protocolItem)
	{
		// Without a generation handler, an error message is recorded and no bindings are added,
		// but HTML output still continues.
		IXSDGenerationHandler xsdgenhdl = protocolItem.findXSDGenerationHandler();
		if (xsdgenhdl==null) {
			protocolItem.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
			return;
		}
		xsdgenhdl.addAdapterData(protocolItem, m_visibleprop,"xs:boolean");
		xsdgenhdl.addAdapterData(protocolItem, m_foldedprop,"xs:boolean");
	}
}
