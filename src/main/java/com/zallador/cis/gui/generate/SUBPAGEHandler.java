/*
 * Turns one SUBPAGE tag into an iframe that starts on a blank page, optionally wrapped in a table
 * cell and a div. It adds JavaScript functions that forward model updates and window resizes to
 * C.romuSUBPAGE and C.rorSUBPAGE. generateHTMLForStartTag runs readAttributes before fillProtocol
 * and generateXSD, which read the fields it sets. generateJavaScriptForInit reads the same fields
 * to build the C.iccSUBPAGE call, so it depends on the start tag having been processed first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

public class SUBPAGEHandler implements ITagHandler {
	
  	String m_valueprop;
  	private String m_height;
  	private String m_width; 
  	String m_withtd;
  	String m_scrolling;
  	String m_pageheightminus;
  	String m_pagewidthminus;
  	String m_pagestyle;
  	String m_colspan = "1";
  	String m_rowspan = "1";
  	/**
  	 * "false" in any case makes the iccSUBPAGE call run only on first usage; any other value runs
  	 * it on every init.
  	 */
  	String m_alwaysreload = "true";  	
  	/**
  	 * Registered as a String property and passed as the second argument to C.iccSUBPAGE.
  	 */
  	String m_xmlhttprequestheaderparamsprop;
  	    	
    
/* CASA generateHTMLForStartTag */  
	public void generateHTMLForStartTag(int sessionid, String taglocalname, AttributeList a, ITagHandler [] children, StringBuffer buffer, ProtocolItem item) {   
	
		 readAttributes(a);			//	attributsblock
		 fillProtocol(item);			    //	protokollausgabe
		 generateXSD(item, a);	//	xsd-generation
    	
		 buffer.append("\n<!-- SUBPAGE -->\n"); 
		 
		 // Opened and closed under the same case-sensitive test as the closing tags below, which
		 // keeps the markup balanced.
		 if (m_withtd.equals("true")) {
   		buffer.append("<td colspan=" + m_colspan + " rowspan=" + m_rowspan + " width='" + m_width + "' height='" + m_height + "' style='border: 0 solid #808080'" + " class='TDAroundControl'>\n");
			buffer.append("<div id='" + "DSUBPAGE" + sessionid + "' style='width:100%;height:100%;overflow:hidden;'>\n");
		  }
		 
		 String lTmpPageStyle = "";
		 if (m_pagestyle != null)
		 	lTmpPageStyle = "style='" + m_pagestyle + "'";
		 
		 String lTmpScrolling = "";
		 if (m_scrolling != null )
		 	lTmpScrolling = "scrolling='" + m_scrolling + "'";
		 
		 // Width is always 100% but height takes the tag's normalized height; scrolling and style
		 // are left out when their attributes are absent.
		 buffer.append("<iframe id='" + "SUBPAGE" +	sessionid + "' " + lTmpScrolling + " " + lTmpPageStyle + " " + "frameborder=0" + " src='../HTMLBasedGUI/general/blankpage.html' width='100%' height='" + m_height + "'></iframe>\n");
		 
		 if (m_withtd.equals("true")) {
  		buffer.append("</div>\n");
  		buffer.append("</td>\n"); 
		 }
     
		 item.addJsFunctions("function reactOnModelUpdate" + sessionid + "(model){ C.romuSUBPAGE(CasaSUBPAGE"	+	sessionid	+	"); } \n");
     
		 // Only emitted when a minus value is set; init registers the resize listener under the
		 // same condition.
		 if (m_pageheightminus != null || m_pagewidthminus != null ) 
     	item.addJsFunctions("function reactOnResize" + sessionid + "(model){ C.rorSUBPAGE(CasaSUBPAGE"	+	sessionid	+	"); } \n");		 
	}

	
	public void generateHTMLForEndTag(String taglocalname, StringBuffer buffer) {
		buffer.append("\n<!-- SUBPAGE -->\n");
	}
	

    public void generateJavaScriptForInit(int sessionid, String taglocalname, StringBuffer buffer) {
     
    	buffer.append("if (firstusage) CasaSUBPAGE" + sessionid + " = document.getElementById('" + "SUBPAGE" + sessionid + "');\n");
    	if ("false".equalsIgnoreCase(m_alwaysreload))
    	 buffer.append("if (firstusage) ");
    	// Each value goes through CCUtil.jsv before it is placed in the call.
    	buffer.append("C.iccSUBPAGE(CasaSUBPAGE"	+	sessionid	+	 ", " + CCUtil.jsv(m_valueprop) 
    		                       + ", " + CCUtil.jsv(m_xmlhttprequestheaderparamsprop)
    		                       + ", " + CCUtil.jsv(m_pageheightminus)
                                   + ", " + CCUtil.jsv(m_pagewidthminus)
    		+	");\n");
    	    	
    	buffer.append("C.registerListener(reactOnModelUpdate" + sessionid + ");\n");
     
	    if (m_pageheightminus != null || m_pagewidthminus != null ) 
	    	buffer.append("addResizeListener(reactOnResize" + sessionid + ");\n");
     
    	buffer.append("if (firstusage) C.addEventListenerIFRAME(\"SUBPAGE" + sessionid +	"\");\n");
	}

    
	/**
	 * All attributes are reset to their defaults before reading, so no values carry over from
	 * earlier tags.
	 */
	private void readAttributes( AttributeList atts )
	{ // clear
	  m_valueprop = null;
	  m_height = "100px";
	  m_width = "100px";
	  m_withtd = "true";
	  m_pageheightminus = null;
	  m_pagewidthminus = null;
	  m_pagestyle = null;
	  m_colspan = "1";
	  m_rowspan = "1";
	  m_scrolling = null;
	  m_alwaysreload = "true";
	  m_xmlhttprequestheaderparamsprop = null;
    
	  // attributes
	  for (int i = 0; i < atts.getLength(); i++) {
	  	if ( atts.getName(i).equals("valueprop")) 
		 m_valueprop = atts.getValue(i);
	    if ( atts.getName(i).equals("width")) 
		 m_width = ControlStyleAttribute.normalizePx(atts.getValue(i), "100px");
		if ( atts.getName(i).equals("height")) 
		 m_height = ControlStyleAttribute.normalizePx(atts.getValue(i), "100px");
		if ( atts.getName(i).equals("pageheightminus")) 
		 m_pageheightminus = atts.getValue(i);
		if ( atts.getName(i).equals("pagewidthminus")) 
		 m_pagewidthminus = atts.getValue(i);
		if ( atts.getName(i).equals("withtd")) 
		 m_withtd = atts.getValue(i);
		if ( atts.getName(i).equals("pagestyle")) 
		 m_pagestyle = atts.getValue(i);
		if ( atts.getName(i).equals("colspan")) 
		 m_colspan = atts.getValue(i);
	    if ( atts.getName(i).equals("rowspan")) 
		 m_rowspan = atts.getValue(i);	
	    if ( atts.getName(i).equals("scrolling")) 
		 m_scrolling = atts.getValue(i);
	    if ( atts.getName(i).equals("alwaysreload")) 
		 m_alwaysreload = atts.getValue(i);		 
	    if ( atts.getName(i).equals("xmlhttprequestheaderparamsprop")) 
		 m_xmlhttprequestheaderparamsprop = atts.getValue(i);		
	}
	
	}
    
	
	/**
	 * Only valueprop is checked. It is reported as an error, or as a mandatory-data problem when
	 * admin layout warnings are on.
	 */
	private void fillProtocol(ProtocolItem item){
		item.addJsLib("../HTMLBasedGUI/general/SUBPAGEControls.js");
		if (m_valueprop == null) {
		  if (item.isAdminLayoutWarnings())
			 item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property VALUEPROP is not set");
		  else 
		    item.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUEPROP is not set"));
		}
		item.addProperty(m_valueprop, "String");	
		item.addProperty(m_xmlhttprequestheaderparamsprop, "String");
	}
	
	
	/**
	 * Only valueprop gets the tag's annotations and is added as an image property; the
	 * header-params property is added as plain simple data.
	 */
	protected void generateXSD(ProtocolItem item, AttributeList a){	
		IXSDGenerationHandler xsdrootType = item.findXSDGenerationHandler();
		if (xsdrootType!= null)
	    {				
	    	XSDGenerationAddon xsdBaseTypeGenerator = (XSDGenerationAddon) xsdrootType;
		   	if(xsdBaseTypeGenerator.isSwitchedOn()){ 
		   	   Map m = xsdBaseTypeGenerator.retrieveAnnotations(a);
		   	   xsdBaseTypeGenerator.addSimpleData(item, m_valueprop, m);
  		   xsdBaseTypeGenerator.addImageProp(m_valueprop);
  		   xsdBaseTypeGenerator.addSimpleData(item, m_xmlhttprequestheaderparamsprop);
		 	}
		 }	
	 }
}
