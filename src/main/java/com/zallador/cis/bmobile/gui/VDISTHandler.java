package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/*************************************************
 * VDIST
 */

public class VDISTHandler implements ITagHandler{
	
	private String m_style;
	private String m_styleclasses;
	
	
	/**
	 * generates the HTML code of the tag
	 */
	public void generateHTMLForStartTag(int id,String tagName, AttributeList atts,ITagHandler[] _currTagHandlerStack, StringBuffer html,ProtocolItem protocolItem) {
		readAttributes(atts);
		fillProtocol(protocolItem);
		

		html.append("\n<!-- BMOBILE VDIST -->\n");
		html.append("<div class='row");
		// A styleclasses value is added to the same class attribute after 'row'.
		if (m_styleclasses!=null) html.append(" "+m_styleclasses);
		html.append("' ");
		html.append( ControlSelection.buildEventMobile(protocolItem));
		if (m_style!=null) html.append("style='"+m_style+"' ");
		html.append(">");
		html.append("</div>");

	}
	
	/**
	 * generates the HTML code of the end tag
	 */
	public void generateHTMLForEndTag(String tagName,StringBuffer html) {
		html.append("\n<!-- BMOBILE VDIST -->\n");
	}

	/**
	 * generates the Java Script code of the tag
	 */
	public void generateJavaScriptForInit(int id,String tagName,StringBuffer javaScriptCode) {
	}


	/**
	 * read all parameters of the tag
	 */
	private void readAttributes(AttributeList atts){
		// The fields are reset on each call so values do not carry over from an earlier VDIST tag.
		m_style = null;
		m_styleclasses = null;
		int max = atts.getLength() ;
		for (int length=0;length<max;length++) {
			if (atts.getName(length).equals("style")) m_style=atts.getValue(length);
			if (atts.getName(length).equals("styleclasses")) m_styleclasses=atts.getValue(length);
		}
	}
	
	private void fillProtocol(ProtocolItem protocolItem){
		protocolItem.setUseBootstrap(true);
	}

}
