/*
 * Writes the opening markup for a tab container: an optional collapse button, a wrapper holding
 * the tab list, and the content div that holds the panes. The list contains the <ZZZZZ/> marker,
 * in front of which tab handlers insert their link items. The content div is left open here. The
 * protocol item is kept in a field because data binding is declared abstract for subclasses to do
 * later.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/************************************************************************
*
* Define the generic TabContainerBase tag handler
*
**/

public abstract  class TabContainerBase {
	
	protected String m_navmode = "nav-tabs";
	protected String m_styleclasses;
	protected String m_style;
	protected String m_aspectratio;
	protected String m_height;
	protected String m_width;
	protected boolean m_withcollapse = false;
	protected int m_id;
	protected ProtocolItem m_protocolItem;
	
	protected void generateHTMLForStartTag(int id,String tagName, AttributeList atts,ITagHandler[] _currTagHandlerStack, StringBuffer html,ProtocolItem protocolItem) {
		this.m_id = id;
		readAttributes(atts);
		fillProtocol(protocolItem);
		// The id and protocol item are stored so that later calls that lack these parameters, such
		// as a subclass's end-tag handling, can reach them.
		m_protocolItem = protocolItem;
		//create the tab  
		if (m_withcollapse) {
			html.append("<div class='row'>\n");
			// The button's data-target points at the CD_<id> wrapper below, which gets class
			// 'collapse in' so it starts expanded.
			html.append("<button type='button' class='close' style='padding-right:15px' data-toggle='collapse' data-target='#CD_"+id+"' ><span class='glyphicon glyphicon-align-justify'></span></button>");
			html.append("</div>\n");
		}
		html.append("<div id = 'CD_"+id+"' ");
		html.append( ControlSelection.buildEventMobile(protocolItem));
		if (m_withcollapse) html.append("class='collapse in' ");
		html.append(">");
		//ID has to be used for event handling: is mapped into C!!!
		html.append("<ul class='nav "+ m_navmode );
		html.append( "' id='C_" + id + "' >\n");
		html.append("<ZZZZZ/>");		
		html.append("</ul>\n");
		html.append("</div>\n");

		
		
		//Now insert the TabCOntainer 
		String navmode = "tab-content";
		String aspectratiocode = null;
		// An aspect ratio takes precedence, and with one, height and width are ignored; e.g.
		// aspectratio 16by9 gives the classes "tab-content embed-responsive
		// embed-responsive-16by9". Without one, height "200px" and no width give the style
		// "height:200px;".
		boolean bootstrapratio = (m_aspectratio!=null && m_aspectratio.length()>0);
		if (bootstrapratio){
			navmode += " embed-responsive embed-responsive-" + m_aspectratio;
		}else{
			if (m_height!=null || m_width!=null){
				StringBuilder sb = new StringBuilder();
				if (m_height!=null) sb.append("height:"+ m_height + ";");
				if (m_width!=null) sb.append("width:"+ m_width + ";");
				aspectratiocode = sb.toString(); 
			}
		}

		if (m_styleclasses == null) m_styleclasses = "";
		if (m_styleclasses.length()>0) m_styleclasses += " ";
		m_styleclasses = navmode + " " + m_styleclasses;
		
		
		
		html.append("<div class='"+m_styleclasses+"'");
		// The size style goes before any user style, so style "color:red" with the size above
		// yields "height:200px;color:red".
		if (m_style!=null || aspectratiocode!=null) {
			if (aspectratiocode!=null){
				if (m_style == null) m_style= "";
				m_style = aspectratiocode + m_style;
			}
		}
		if (m_style!=null) html.append(" style='"+m_style+"' ");
		html.append(">");
		
		protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuBM_TABContainer(C_"+ id + "); }\n");
	}
	
	abstract void addDataBinding(ProtocolItem protocolItem);
	
	
	protected void generateJavaScriptForInit(int id,String tagName,StringBuffer javaScriptCode) {
		javaScriptCode.append("if (firstusage) C_" + id + " = gebid('C_" + id + "');\n");
	}

	protected void fillProtocol(ProtocolItem protocolItem){
		protocolItem.addJsLib("../HTMLBasedGUI/general/BM_TABControls.js");
		protocolItem.setUseBootstrap(true);
	}

	protected void readAttributes(AttributeList atts){
		int max = atts.getLength() ;
		for (int length=0;length<max;length++) {
			if (atts.getName(length).equals("styleclasses")) m_styleclasses=atts.getValue(length);
			if (atts.getName(length).equals("style")) m_style=atts.getValue(length);
			if (atts.getName(length).equals("navmode")) m_navmode=atts.getValue(length);
			if (atts.getName(length).equals("aspectratio")) m_aspectratio=atts.getValue(length);
			if (atts.getName(length).equals("width")) m_width=atts.getValue(length);
			if (atts.getName(length).equals("height")) m_height=atts.getValue(length);
			// Only a case-insensitive "true" turns collapse on; any other value sets it back to
			// false.
			if (atts.getName(length).equals("withcollapse")) m_withcollapse= "true".equalsIgnoreCase(atts.getValue(length));
		}
	}
}
