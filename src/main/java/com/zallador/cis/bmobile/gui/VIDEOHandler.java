/*
 * Renders a video element, optionally inside a Bootstrap responsive-embed wrapper, and binds its
 * source URL, type and autoplay flag to properties. The start tag reads the attributes and
 * registers the media script library and properties. It then writes the markup, gives the video's
 * element id to the nearest enclosing media-upload handler, declares the romu<id> refresh function
 * and registers XSD data. The init script, run only on first use, connects VD_<id> with that
 * function and the three property names.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class VIDEOHandler implements ITagHandler  {

	private String m_valueprop;
	private String m_videotypeprop;
	private String m_videourl;
	private String m_videotype;
	private String m_videocontrols;
	private String m_aspectratio;
	private String m_autoplay;
	private String m_autoplayprop;
	
	public void generateHTMLForStartTag(int id,String tagName, AttributeList atts,ITagHandler[] _currTagHandlerStack, StringBuffer html,ProtocolItem protocolItem) {
		readAttributes(atts,protocolItem);
		fillProtocol(protocolItem);
		
		String imageclasses = "";
		// Without an aspect ratio the wrapper gets an empty class, and the video is stretched to
		// 100% by inline style instead.
		boolean bootstrapratio = (m_aspectratio!=null && m_aspectratio.length()>0);
		if (bootstrapratio){
			imageclasses += "embed-responsive embed-responsive-" + m_aspectratio;
		}
		html.append("\n<!-- BMOBILE:VIDEO begin -->\n");
		html.append("<div ");
		html.append( ControlSelection.buildEventMobile(protocolItem));
		html.append("class='"+imageclasses+"' >\n");
		html.append("<video ");
		if (bootstrapratio){
			html.append("class='embed-responsive-item' ");
		}else{
			html.append("style='height:100%;width:100%' ");
		}
		if (m_videourl!=null) html.append("src='"+m_videourl+"' "); 
		if (m_videotype!=null) html.append("type='"+m_videotype+"' "); 
		// Autoplay is off unless the attribute is "TRUE" in any case, while controls are on unless
		// it is "FALSE", so an omitted videocontrols still shows them.
		if ("TRUE".equalsIgnoreCase(m_autoplay)) html.append("autoplay ");
		if (!"FALSE".equalsIgnoreCase(m_videocontrols)) html.append("controls ");
		html.append("id='VD_"+id+"' >");
		html.append("</video>\n");
		html.append("</div>\n");
		
		// Walks the handler stack from the top down to index 1, so index 0 is never checked. Only
		// the nearest media-upload handler gets the id, and if none is found nothing is
		// registered.
		for (int i=_currTagHandlerStack.length-1;i>0;i--){
			if (_currTagHandlerStack[i] instanceof MEDIAUPLOADHandler){
				((MEDIAUPLOADHandler)_currTagHandlerStack[i]).registerVideoId("VD_"+id);
				break;
			}
		}

		
		
		// The function name romu<id> must match tmethod in the init script.
		protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuVIDEO(VD_"+ id + "); }\n");
		addDataBinding(atts,protocolItem);
	}

	public void generateHTMLForEndTag(String tagName,StringBuffer html) {
		html.append("\n<!-- BMOBILE:VIDEO end -->\n");
	}
	
	public void generateJavaScriptForInit(int id,String tagName,StringBuffer javaScriptCode) {
		String tmethod = "romu"+id;
		javaScriptCode.append( "if (firstusage) C.iccVIDEO(VD_"+ id +","+ tmethod + "," + CCUtil.jsv(m_valueprop)+ "," + CCUtil.jsv(m_videotypeprop) + "," + CCUtil.jsv(m_autoplayprop) +");\n");
	}

	
	
	
	private void fillProtocol(ProtocolItem protocolItem){
		protocolItem.setUseBootstrap(true);
		protocolItem.addJsLib("../HTMLBasedGUI/general/BM_MEDIAControls.js");
		protocolItem.addProperty(m_valueprop ,"String");
		protocolItem.addProperty(m_videotypeprop ,"String");
		protocolItem.addProperty(m_autoplayprop ,"boolean");
	}
	
	/**
	 * Fields are only assigned for attributes the tag carries.
	 */
	private void readAttributes(AttributeList atts,ProtocolItem protocolItem){
		int max = atts.getLength() ;
		for (int length=0;length<max;length++) {
			if (atts.getName(length).equals("valueprop")) m_valueprop=atts.getValue(length);
			if (atts.getName(length).equals("videotypeprop")) m_videotypeprop=atts.getValue(length);
			if (atts.getName(length).equals("videourl")) m_videourl=atts.getValue(length);
			if (atts.getName(length).equals("videotype")) m_videotype=atts.getValue(length);
			if (atts.getName(length).equals("videocontrols")) m_videocontrols=atts.getValue(length);
			if (atts.getName(length).equals("aspectratio")) m_aspectratio=atts.getValue(length);
			if (atts.getName(length).equals("autoplay")) m_autoplay=atts.getValue(length);
			if (atts.getName(length).equals("autoplayprop")) m_autoplayprop=atts.getValue(length);
		}
	}
	
	private void addDataBinding(AttributeList atts,ProtocolItem protocolItem){
		IXSDGenerationHandler generationhandler = protocolItem.findXSDGenerationHandler();
		// A missing generation handler becomes an error message on the protocol item, and nothing
		// is bound then.
		if (generationhandler == null) {
			Message msg = new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found");
			protocolItem.addMessage(msg);
		}else{
			generationhandler.addAdapterData(protocolItem , m_valueprop,"xs:string");
			generationhandler.addAdapterData(protocolItem , m_videotypeprop,"xs:string");
			generationhandler.addAdapterData(protocolItem , m_autoplayprop,"xs:boolean");
		}
	}

}
