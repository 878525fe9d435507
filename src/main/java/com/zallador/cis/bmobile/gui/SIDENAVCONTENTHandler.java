/*
 * Wraps side navigation content in a `div` whose class list starts with "sidenavcontent", adding
 * optional style and event attributes. It registers no properties, bindings or scripts.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class SIDENAVCONTENTHandler implements ITagHandler{

	private String m_styleclasses;
	private String m_style;
	
	public void generateHTMLForStartTag(int id, String tagname,
			AttributeList attr, ITagHandler[] handlerstack, StringBuffer buf, ProtocolItem protocolItem) {
		
		readAttributes(attr);
		
		// The trailing space separates user classes, for example "a b" gives "sidenavcontent a b";
		// with no attribute the space remains at the end.
		String esc = "sidenavcontent ";
		if (m_styleclasses != null) 
			esc += m_styleclasses;
		buf.append("<div ");
		buf.append(ControlSelection.buildEventMobile(protocolItem));
		if (m_style!=null)
			buf.append("style='"+m_style+"' ");
		
		buf.append("class='" + esc + "'>");
		
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer buf) {
		buf.append("</div>");
	}

	public void generateJavaScriptForInit(final int element_id, String tagname, StringBuffer buf) {
		//nothing to do
	}
	

	private void readAttributes(AttributeList attributes) {
		for (int i=0; i<attributes.getLength(); i++) {
			if (attributes.getName(i).equals("styleclasses"))
				m_styleclasses = attributes.getValue(i);
			if (attributes.getName(i).equals("style"))
				m_style = attributes.getValue(i);
		 }
	}
	
}
