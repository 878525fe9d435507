/*
 * Turns one SUBCISPAGE tag into HTML: an optional table cell holding a div, and inside it an
 * iframe that first loads a blank page through the StartCISPage servlet. It also registers
 * page-level JavaScript functions on the protocol item. generateHTMLForStartTag runs
 * readAttributes first, which fills the instance fields, then fillProtocol and generateXSD, which
 * read those fields. generateJavaScriptForInit later reads the same fields, so it depends on the
 * start-tag call for the same tag having run first. The generated names all end in the sessionid
 * (CASAPAGE, CASADIV, showPage, reactOnModelUpdate, reactOnResize), which is how markup, functions
 * and init script find each other in the browser.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.util.UniqueIdMgmt;

import org.xml.sax.AttributeList;

public class SUBCISPAGEHandler implements ITagHandler {
		
	/**
	 * Property names taken from the tag; fillProtocol registers them on the protocol item, and
	 * appendSetCasaCASAPAGE writes them onto the div object in the init script.
	 */
	String m_valueprop;
	String m_processidprop;  	
	String m_modelidprop;
	String m_sessionidprop;
	String m_refreshprop;
	/**
	 * Passed through ControlStyleAttribute.normalizePx with "100px" as the fallback; used only on
	 * the wrapping td.
	 */
	private String m_height;
	private String m_width;        
	/**
	 * Compared case-sensitively with "true", so any other spelling leaves out both the opening and
	 * the closing td.
	 */
	String m_withtd;
	/**
	 * Pasted verbatim into the resize script as a number subtracted from the window size; if
	 * either is set, a resize function and its listener are emitted.
	 */
	String m_pageheightminus;
	String m_pagewidthminus;
	String m_borderwidth;
	String m_pagestyle;
	/**
	 * Inserted unquoted into the td tag.
	 */
	String m_colspan="1";
	String m_rowspan="1";
	/**
	 * Matched case-insensitively against "true"; adds WITHOWNBORDER=true to the iframe URL and
	 * sets CASA_withownborder in the init script.
	 */
	String m_withownborder;
	String m_preferedframe;
			
	
	public void generateHTMLForStartTag(int sessionid, String taglocalname, AttributeList a, ITagHandler [] children, StringBuffer buffer, ProtocolItem item)
	{  
		// For example, sessionid 7 gives CASAPAGE7, the same name the init script looks up in
		// frames and the resize script looks up with getElementById.
		String frameName = "CASAPAGE" + sessionid;
		// Must run before the next two calls, because both read the fields it sets.
		readAttributes(a);			//	attributsblock
		fillProtocol(item);			//	protokollausgabe
		generateXSD(item, a);	//	xsd-generation
			
		String lParamWithOwnBorder = "";
		buffer.append("\n<!-- SUBCISPAGE -->\n");   
		if (m_withtd.equals("true"))
			buffer.append("<td colspan=" + m_colspan + " rowspan=" + m_rowspan + " width='" + m_width + "' height='" + m_height + "'" + " class='TDAroundControl'>\n"); 
		String styleStr = "";
		// For example, pagestyle "color:red" with borderwidth "2px" gives
		// style='color:red;border-width:2px'; borderwidth alone gives style=';border-width:2px'.
		// With neither set, no style attribute is written.
		if (m_pagestyle != null)
			styleStr = styleStr + m_pagestyle;
		if (m_borderwidth != null)
			styleStr = styleStr + ";border-width:" + m_borderwidth;
		
		if (styleStr.length() != 0) styleStr = "style='" + styleStr + "'";
	
		// The init script looks this div up by its id and stores the page and settings on it.
		buffer.append("<div id='CASADIV" + sessionid + "' style='width:100%;height:100%'>\n");
		if (m_withownborder != null && m_withownborder.equalsIgnoreCase("true"))
			lParamWithOwnBorder = "&WITHOWNBORDER=true";
	
		// A new pseudo-GUID on every start tag, passed as UNIQUEID in the iframe's first URL.
		String lUniqueID = UniqueIdMgmt.createPseudoGUID();
		String lDefSrcProp = "../servlet/StartCISPage?PAGEURL=/HTMLBasedGUI/general/blankpage.html&ONUNLOADBEHAVIOUR=NOTHING&CENTRALLIB=PP&UNIQUEID=" + lUniqueID + lParamWithOwnBorder;
		// The try/catch keeps a failing C.addEventListenerIFRAME call from breaking the iframe's
		// load.
		buffer.append("<iframe name='" + frameName +"' id='" + frameName +  "' src='" + lDefSrcProp + "' class='SUBCISPAGEIframe' " + styleStr + " onload='try{C.addEventListenerIFRAME(\"" + frameName + "\");} catch(e){}' width='100%' height='100%'></iframe>\n");		
		buffer.append("</div>\n");
		
		if (m_withtd.equals("true"))
			buffer.append("</td>\n");
    
		// showPage and reactOnModelUpdate share the sessionid suffix, because reactOnModelUpdate
		// passes showPage as its callback and the init script registers reactOnModelUpdate as a
		// listener.
		item.addJsFunctions("function showPage" + sessionid + "(pageURL,modelId,sessionId,processId) { C.showPageSUBCISPAGE14(CasaCASADIV" + sessionid + ",pageURL,modelId,sessionId,processId);}\n");
     
		item.addJsFunctions("function reactOnModelUpdate" + sessionid + "(model) { C.reactOnModelUpdateSUBCISPAGE14(CasaCASADIV" + sessionid + ",showPage"+ sessionid +");}\n");
     
		// Same condition as the addResizeListener call in generateJavaScriptForInit, so the
		// function exists whenever it is registered.
		if (m_pageheightminus != null || m_pagewidthminus != null) {
			buffer.append("<script>\n");
			buffer.append("  function reactOnResize" + sessionid +"()\n");
			buffer.append("  {\n");
			if (m_pageheightminus != null) {
				// For example, innerHeight 800, header 60, footer 40 and pageheightminus 100 give
				// a frame height of 600; a negative result is clamped to 0.
				buffer.append("    var vHeight = self.innerHeight - C.calculateHeaderHeight() - C.calculateFooterHeight();\n");
				buffer.append("    vHeight = vHeight - " + m_pageheightminus + ";\n");
				buffer.append("    if (vHeight < 0) vHeight = 0;\n");
	  		buffer.append("    document.getElementById('" + frameName + "').height" + " = vHeight;\n");
			}
			if (m_pagewidthminus != null) {
	  		buffer.append("    var vWidth = self.innerWidth;\n");
	      buffer.append("    vWidth = vWidth - " + m_pagewidthminus + ";\n");
	      buffer.append("    if (vWidth < 0) vWidth = 0;\n");
	      buffer.append("    document.getElementById('" + frameName + "').width" + " = vWidth\n");
	      }
			buffer.append("  }\n");
			buffer.append("</script>\n");
		
		}		 
	}
	
	
	/**
	 * The start tag already closes its own div and td, so the end tag only adds the marker
	 * comment.
	 */
	public void generateHTMLForEndTag(String taglocalname, StringBuffer buffer)
	{
		buffer.append("\n<!-- SUBCISPAGE -->\n");
	}
	

	/**
	 * Lines guarded by firstusage run once; the others run on every init, so CASA_page,
	 * CASA_divid, addInnerFrame and the property settings are re-applied each time.
	 */
	public void generateJavaScriptForInit(int sessionid, String taglocalname, StringBuffer buffer) {	
		buffer.append("if (firstusage) CasaCASAPAGE" + sessionid + " = frames['" + "CASAPAGE" + sessionid + "'];\n");
		buffer.append("if (firstusage) CasaCASADIV" + sessionid + " = document.getElementById('" + "CASADIV" + sessionid + "');\n");
		buffer.append("if (firstusage) C.initCasaControlSUBCISPAGE14(CasaCASADIV" + sessionid + ");\n");
		buffer.append("CasaCASADIV" + sessionid + ".CASA_page = CasaCASAPAGE" + sessionid + ";\n");
		buffer.append("CasaCASADIV" + sessionid + ".CASA_divid = " + sessionid + ";\n");
     
		if (m_withownborder != null && m_withownborder.equalsIgnoreCase("true"))
	     buffer.append("if (firstusage) CasaCASADIV" + sessionid + ".CASA_withownborder = true;;\n");
     
		// Guarded so that repeated inits do not register the model listener twice.
		buffer.append("if (firstusage) C.registerListener(reactOnModelUpdate" + sessionid + ");\n");
     
		buffer.append("if (firstusage) C.addEventListenerIFRAME(\"CASAPAGE" + sessionid + "\");\n");
     
		buffer.append("C.addInnerFrame(CasaCASAPAGE" + sessionid + ");\n");
     
		appendSetCasaCASAPAGE(sessionid, buffer);
     
		if (m_pageheightminus != null || m_pagewidthminus != null) {
			buffer.append("addResizeListener(reactOnResize" + sessionid + ");\n");
		}
	}
     
	
	/**
	 * valueprop is always written; the other four are written only when their attribute was given.
	 */
	private void appendSetCasaCASAPAGE(int sessionid, StringBuffer buffer){
		buffer.append("CasaCASADIV" + sessionid + ".CASA_valueprop = '" + m_valueprop + "';\n");
		if (m_processidprop != null)
			buffer.append("CasaCASADIV" + sessionid + ".CASA_processidprop = '" + m_processidprop + "';\n");
		if (m_modelidprop != null)
			buffer.append("CasaCASADIV" + sessionid + ".CASA_modelidprop = '" + m_modelidprop + "';\n");
		if (m_refreshprop != null)
			buffer.append("CasaCASADIV" + sessionid + ".CASA_refreshprop = '" + m_refreshprop + "';\n");
		if (m_sessionidprop != null)
			buffer.append("CasaCASADIV" + sessionid + ".CASA_sessionidprop = '" + m_sessionidprop + "';\n");
	}

	
	/**
	 * Resets the fields listed below (height and width to 100px, withtd to true, preferedframe to
	 * empty). Attribute names are matched exactly and case-sensitively; if a name repeats, the
	 * last value wins.
	 */
	protected void readAttributes( AttributeList atts )
	{ 
	 //	clear
   m_valueprop = null;
   m_refreshprop = null;
   m_modelidprop = null;
   m_processidprop = null;  	
   m_height = "100px";
   m_width = "100px";
   m_withtd = "true";
   m_pageheightminus = null;
   m_pagewidthminus = null;
   m_pagestyle = null;
   m_preferedframe = "";
   
   //	attributes
   for (int i = 0; i < atts.getLength(); i++) {
		if ( atts.getName(i).equals("valueprop")) 
		 m_valueprop = atts.getValue(i);
		if ( atts.getName(i).equals("sessionidprop")) 
		 m_sessionidprop = atts.getValue(i);		
		if ( atts.getName(i).equals("processidprop")) 
		 m_processidprop = atts.getValue(i);  	
		if ( atts.getName(i).equals("modelidprop")) 
		 m_modelidprop = atts.getValue(i);
		if ( atts.getName(i).equals("refreshprop")) 
		 m_refreshprop = atts.getValue(i);
		if ( atts.getName(i).equals("width")) 
		 m_width = ControlStyleAttribute.normalizePx(atts.getValue(i), "100px");
		if ( atts.getName(i).equals("height")) 
		 m_height = ControlStyleAttribute.normalizePx(atts.getValue(i), "100px");
		if ( atts.getName(i).equals("withtd")) 
		 m_withtd = atts.getValue(i);
		if ( atts.getName(i).equals("pageheightminus")) 
		 m_pageheightminus = atts.getValue(i);
		if ( atts.getName(i).equals("pagewidthminus")) 
		 m_pagewidthminus = atts.getValue(i);
		if ( atts.getName(i).equals("pagestyle"))
		 m_pagestyle = atts.getValue(i);
		if ( atts.getName(i).equals("colspan")) 
		 m_colspan = atts.getValue(i);
	  if ( atts.getName(i).equals("rowspan")) 
		 m_rowspan = atts.getValue(i);
	  if ( atts.getName(i).equals("borderwidth"))
		 m_borderwidth = atts.getValue(i);
	  if ( atts.getName(i).equals("withownborder"))
		 m_withownborder = atts.getValue(i);
	  if ( atts.getName(i).equals("preferedframe"))
		 m_preferedframe = atts.getValue(i);
		}
	}
    	
	
	/**
	 * A missing valueprop is reported as an error, or as a mandatory-data problem when admin
	 * layout warnings are on. A missing refreshprop gives a warning, or a recommended-property
	 * problem. All five properties are then registered, with refreshprop typed boolean.
	 */
	protected void fillProtocol(ProtocolItem item) {
		item.addJsLib("../HTMLBasedGUI/general/SUBCISPAGEControls.js");
		if (m_valueprop == null) {
		  if (item.isAdminLayoutWarnings())
			 item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property VALUEPROP is not set");
		  else 
		   item.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUEPROP is not set"));
		}
        
		if (m_refreshprop == null) {
		  if (item.isAdminLayoutWarnings())
			 item.addMessage4Problem(Protocol.CIS_RECOMMENDED_PROPERTIES,"Property REFRESHPROP is not set");
		  else 
		   item.addMessage(new Message(Message.TYPE_WARNING,"Attribute REFRESHPROP is not set"));
		}
        
		item.addProperty(m_valueprop, "String");	
		item.addProperty(m_processidprop, "String");	
		item.addProperty(m_modelidprop, "String");	
		item.addProperty(m_sessionidprop, "String");	
		item.addProperty(m_refreshprop, "boolean");	
    }
    
	/**
	 * The handler found on the item is cast to XSDGenerationAddon, so a handler of another type
	 * throws ClassCastException.
	 */
	protected void generateXSD(ProtocolItem item, AttributeList a){ 
		IXSDGenerationHandler xsdrootType = item.findXSDGenerationHandler();
		if (xsdrootType!= null)		
		  generateXSD(item, (XSDGenerationAddon)xsdrootType);
	}

	
	/**
	 * Adds nothing unless the generator is switched on.
	 */
	protected void generateXSD(ProtocolItem item, XSDGenerationAddon xsdBaseTypeGenerator){										  
	 	if(xsdBaseTypeGenerator.isSwitchedOn()){
	 	  xsdBaseTypeGenerator.addSimpleData(item, m_valueprop);
	 	  xsdBaseTypeGenerator.addSimpleData(item, m_modelidprop);
	      
	  	  xsdBaseTypeGenerator.addTypedData(item, m_refreshprop, "xs:int");
	  	}
	 }
}
