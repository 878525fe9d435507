/*
 * Turns a SCHEDULELINE tag into a span, optionally wrapped in a table cell, plus JavaScript wired
 * to that span through the control index cti. generateHTMLForStartTag first has readAttributes
 * copy the tag attributes into the fields, then registers properties and methods with the protocol
 * and the XSD addon, and then writes the markup and the per-control script functions.
 * generateJavaScriptForInit later reads the same fields and sets them as CASA_ values on the
 * element C_<cti>, so it expects the start tag to have been handled first. The fields are state
 * kept on the instance between these calls.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import java.util.Map;

import org.xml.sax.AttributeList;

/** Handler for the SCHEDULELINE control 
*/
public class SCHEDULELINEHandler implements ITagHandler, IRepeatBehaviour
{
	/**
	 * Mandatory; when null, fillProtocol records a problem or an error, and the init script still
	 * writes it as a quoted string.
	 */
	String m_valueprop;

	// some common style attributes
	private String m_width = "100px";
	/**
	 * Set to "true" before each attribute loop, so it is never null when generateHTMLForStartTag
	 * compares it.
	 */
	String m_withtd;
	/**
	 * Only reaches the page as CASA_height in the init script, and only when the attribute was
	 * given.
	 */
	String m_pixelheight;
		
	// attributes to parameterize the datamodel for JavaScript

	// selection related attributes	
	String m_selectmethod;
	/**
	 * Selection properties; each is written to the init script only when set.
	 */
	String m_selscheduleprop;
	String m_seltypeprop;

	// drop, resize and move attributes
	String m_dropoffsetprop;
	/**
	 * Filled from the attribute onresizemethod, not resizemethod; the same holds for m_movemethod
	 * and onmovemethod.
	 */
	String m_resizemethod;
	String m_movemethod;
	
	/**
	 * Registered as a property and written to the init script only when the dropwidthprop
	 * attribute is present.
	 */
	String m_dropwidthprop;
	String m_controlkeyprop;
	String m_contextmenumethod;
	/**
	 * Always written to the init script as a quoted string, unlike the unquoted flags further
	 * down.
	 */
	String m_verticalschedule = "false";
	String m_imageprop;
	/**
	 * Has no effect unless m_imageprop is also set, because the init script checks both.
	 */
	String m_imageorientation;
	String m_tooltipprop;

	// layout attributes
	String m_colspan = "1";
	/**
	 * Layout fields. readAttributes does not reset them, so each keeps its declared default until
	 * a tag sets it, and then keeps the last value read.
	 */
	String m_rowspan = "1";
	String m_align = "center";
	String m_valign = "middle";
	String m_cellalign = "left";
	String m_cellvalign = "middle";
	String m_cellstyle = "";
	String m_tablestyle = "";
	/**
	 * These four flags are written into the script without quotes, so a value like "true" becomes
	 * a JavaScript boolean literal.
	 */
	String m_cellnowrap = "true";
	String m_preselectmode = "false";
	String m_pixelsizemode = "false";
	String m_crosslineids = "true";

	String m_dropinfoprop;

	/**
	* constructor
	*/
	public SCHEDULELINEHandler()
	{
	}
	
	/**
	* Implements {@link com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int,String,AttributeList,ITagHandler[],StringBuffer,ProtocolItem)}
	*/
	public void generateHTMLForStartTag(int cti, String name, AttributeList attributes, ITagHandler[] tagHandlers, 
			StringBuffer out, ProtocolItem protocol)
	{
		// read attributes
		readAttributes(attributes);
	
		// provide protocolling information
		fillProtocol(protocol);			 

		// provide XSD
		generateXSD(protocol, attributes);

		/*
		 * generate output
		 */
		
		 out.append("\n<!-- SCHEDULELINE begin -->\n");
		 
		// The comparison is case-sensitive: only the exact string "true" adds the td wrapper, and
		// "TRUE" or "yes" leaves the span without a cell.
		if (m_withtd.equals("true")) 
		     out.append("<td width='"+m_width+"' rowspan="+m_rowspan+" colspan="+m_colspan+" align='"+
		        m_align+"' valign='"+m_valign+"'>");
		// The id SPAN<cti> is how the script below and generateJavaScriptForInit find this
		// element, for example SPAN7 when cti is 7.
		out.append("<span "+ControlSelection.buildEvent(protocol)+" id=\"SPAN"+cti+"\"></span>");
		if (m_withtd.equals("true")) out.append("</td>\n");
		
      	String heightStyle = "";
		if (m_pixelheight != null) heightStyle = "height = " + m_pixelheight;

        // <script>
        out.append("<script>\n");
        // Each wrapper has cti in its name and binds C_<cti>, so several schedule lines on one
        // page keep separate handlers; with cti 7, reactOnModelUpdate7 calls
        // C.reactOnModelUpdateSCHEDULELINE(C_7).
        out.append("  function reactOnModelUpdate"+cti+
            "(model) { C.reactOnModelUpdateSCHEDULELINE(C_"+cti+"); }\n");
        out.append("  function selectItem"+cti+
            "(id,key) { C.selectItemSCHEDULELINE(C_"+cti+",id,key); }\n");
        out.append("  function selectItem2"+cti+
            "(id,key) { C.selectItem2SCHEDULELINE(C_"+cti+",id,key); }\n");
        out.append("  function selectItemDblClick"+cti+
            "(id) { C.selectItemDblClickSCHEDULELINE(C_"+cti+",id); }\n");
        // This assignment comes before the function text, which works because JavaScript hoists
        // function declarations within the same script block; the span must already be in the
        // output above.
        out.append("gebid('SPAN"+cti+"').onmouseup = reactOnMouseUp"+cti+
        	";\n");
        // When the browser passes no event argument, the handler falls back to the global event
        // object; preventDefault stops the browser's default action for the mouse-up.
        out.append("  function reactOnMouseUp"+cti+
            "(e,id) {if(e == null) e = event; C.reactOnMouseUpSCHEDULELINE(C_"+cti
            +",id, e); e.preventDefault();} \n"); 
        // Same pattern as the mouse-up wiring: the handler is looked up by the span id and the
        // function is declared afterwards.
        out.append("gebid('SPAN"+cti+"').onmousedown = reactOnMouseDown"+cti+
        	";\n");
        out.append("  function reactOnMouseDown"+cti+
            "(e) {if(e == null) e = event; C.reactOnMouseDownSCHEDULELINE(C_"+cti
            +", e);e.preventDefault(); } \n");
        out.append("</script>\n");

	}

	/**
	* Implements {@link com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(String,StringBuffer)}
	*/
	public void generateHTMLForEndTag(String name, StringBuffer out)
	{
		out.append("\n<!-- SCEHDULELINE end -->\n");
	}

	/**
	* Implements {@link com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int,String,StringBuffer)}
	*/
	public void generateJavaScriptForInit(int cti, String name, StringBuffer out)
	{
		 	 
		// C_<cti> is bound only on first use, but the statements after it run on every init call.
		out.append("if (firstusage) C_"+cti+" = document.getElementById('SPAN"+cti+"');\n");

		// global init, do whatever has to be done during the initialization
		out.append("C.initCasaControlSCHEDULELINE(C_"+cti+");\n");

		// register listener for updates
		out.append("C.registerListener(reactOnModelUpdate"+cti+");\n");
		
		// save id 
		out.append("C_"+cti+".CASA_id = '" + cti + "';\n");

	
		// save valueprop 
		out.append("C_"+cti+".CASA_valueprop = '" + m_valueprop + "';\n");
		
		// The cell layout values are written as quoted strings, so the script receives text even
		// for values such as "left".
		out.append("C_"+cti+".CASA_verticalschedule = '" + m_verticalschedule + "';\n");
		
		out.append("C_"+cti+".CASA_cellalign = '" + m_cellalign + "';\n");
		out.append("C_"+cti+".CASA_cellvalign = '" + m_cellvalign + "';\n");
		out.append("C_"+cti+".CASA_cellstyle = '" + m_cellstyle + "';\n");	
		out.append("C_"+cti+".CASA_tablestyle = '" + m_tablestyle + "';\n");
		// Written unquoted, so it must be a valid JavaScript expression such as true or false.
		out.append("C_"+cti+".CASA_cellnowrap = " + m_cellnowrap + ";\n"); 
		
		// Optional properties are written only when non-null, so the script side sees them as
		// undefined instead of the text 'null'.
		if (m_dropinfoprop != null)
			out.append("C_"+cti+".CASA_dropinfoprop = '" + m_dropinfoprop + "';\n");
		
		if (m_dropoffsetprop != null)
			out.append("C_"+cti+".CASA_dropoffsetprop = '" + m_dropoffsetprop + "';\n");
		
		if (m_dropwidthprop != null)
			out.append("C_"+cti+".CASA_dropwidthprop = '" + m_dropwidthprop + "';\n");
		
		if (m_resizemethod != null)
			out.append("C_"+cti+".CASA_resizemethod = '" + m_resizemethod + "';\n");
		if (m_movemethod != null)
			out.append("C_"+cti+".CASA_movemethod = '" + m_movemethod + "';\n");
			
		if (m_pixelheight != null)
			out.append("C_"+cti+".CASA_height = '" + m_pixelheight + "';\n");
			
		if (m_selscheduleprop != null)
			out.append("C_"+cti+".CASA_selscheduleprop = '" + m_selscheduleprop + "';\n");
		if (m_seltypeprop != null)
			out.append("C_"+cti+".CASA_seltypeprop = '" + m_seltypeprop + "';\n");
		if (m_controlkeyprop != null)
			out.append("C_"+cti+".CASA_controlkeyprop = '" + m_controlkeyprop + "';\n");
		if (m_imageprop != null)
			out.append("C_"+cti+".CASA_imageprop = '" + m_imageprop + "';\n");
		// The orientation is written only together with an image property.
		if (m_imageprop != null && m_imageorientation != null)
			out.append("C_"+cti+".CASA_imageorientation = '" + m_imageorientation + "';\n");
		if (m_tooltipprop != null)
			out.append("C_"+cti+".CASA_tooltipprop = '" + m_tooltipprop + "';\n");
		
		// save select method
		out.append("C_"+cti+".CASA_selectmethod = '" + m_selectmethod + "';\n");
		// The select method is always written, even when it is null.
		out.append("C_"+cti+".CASA_preselectmode = " + m_preselectmode + ";\n"); 
		out.append("C_"+cti+".CASA_pixelsizemode = "  + m_pixelsizemode+ ";\n"); 
		out.append("C_"+cti+".CASA_crosslineids = "  + m_crosslineids+ ";\n");
} 
	
	/**
	* Implements {@link com.zallador.cis.gui.generate.ITagHandler#checkIfAttributeRefersToRoot(String)}
	*/
	public boolean checkIfAttributeRefersToRoot(String propertyName)
	{
		// The match ignores case, and only selectmethod counts as root-relative; onresizemethod
		// and onmovemethod return false.
		if (propertyName.equalsIgnoreCase("selectmethod"))
			return true;
		else
			return false;
	}

	
	// private helper methods
	
	/**
	* Reads and saves all relevant attributes 
	 */
	private void readAttributes(AttributeList attributes)
	{
		// set default values for attributes
		m_valueprop = null;
		// Only the fields listed here are reset for each tag; m_imageorientation and the layout
		// fields keep their earlier values.
		m_withtd = "true";
		m_pixelheight = null;
		m_selectmethod = null;
		m_selscheduleprop = null;
		m_dropoffsetprop = null;
		m_resizemethod = null;
		m_movemethod = null;
		m_verticalschedule = null;
		m_controlkeyprop = null;
		m_seltypeprop = null;
		m_dropinfoprop = null;
		m_dropwidthprop = null;
		m_imageprop = null;
		m_tooltipprop = null;

		// Each name is compared case-sensitively against every known attribute; if a name appears
		// twice, the last value wins.
		for (int i = 0; i < attributes.getLength(); i++)
		{
			if (attributes.getName(i).equals("valueprop"))
				m_valueprop = attributes.getValue(i);
			if (attributes.getName(i).equals("withtd"))
				m_withtd = attributes.getValue(i);
			if (attributes.getName(i).equals("pixelheight"))
				m_pixelheight = attributes.getValue(i);
			if (attributes.getName(i).equals("selectmethod"))
				m_selectmethod = attributes.getValue(i);
			if (attributes.getName(i).equals("selscheduleprop"))
				m_selscheduleprop = attributes.getValue(i);
			if (attributes.getName(i).equals("colspan"))
				m_colspan = attributes.getValue(i);
			if (attributes.getName(i).equals("rowspan"))
				m_rowspan = attributes.getValue(i);
			if (attributes.getName(i).equals("seltypeprop"))
				m_seltypeprop = attributes.getValue(i);			
			// The width is stored after going through ControlStyleAttribute.normalizePx instead of
			// as the raw attribute text.
			if (attributes.getName(i).equals("width"))
				m_width = ControlStyleAttribute.normalizePx(attributes.getValue(i), null);
			if (attributes.getName(i).equals("align"))
				m_align = attributes.getValue(i);
			if (attributes.getName(i).equals("valign"))
				m_valign = attributes.getValue(i);
			if (attributes.getName(i).equals("cellalign"))
				m_cellalign = attributes.getValue(i);
			if (attributes.getName(i).equals("cellvalign"))
				m_cellvalign = attributes.getValue(i);
			if (attributes.getName(i).equals("cellstyle"))
				m_cellstyle = attributes.getValue(i);			
			if (attributes.getName(i).equals("cellnowrap"))
				m_cellnowrap = attributes.getValue(i);
			if (attributes.getName(i).equals("preselectmode"))
				m_preselectmode = attributes.getValue(i);
			if (attributes.getName(i).equals("pixelsizemode"))
				m_pixelsizemode = attributes.getValue(i);
			if (attributes.getName(i).equals("crosslineids"))
				m_crosslineids= attributes.getValue(i);
			if (attributes.getName(i).equals("dropoffsetprop"))
				m_dropoffsetprop = attributes.getValue(i);			
		    if (attributes.getName(i).equals("dropwidthprop"))
				m_dropwidthprop = attributes.getValue(i);			
			// The tag attribute is named onresizemethod, but the value lands in m_resizemethod.
			if (attributes.getName(i).equals("onresizemethod"))
				m_resizemethod = attributes.getValue(i);
			if (attributes.getName(i).equals("onmovemethod"))
				m_movemethod = attributes.getValue(i);
			if (attributes.getName(i).equals("dropinfoprop"))
				m_dropinfoprop = attributes.getValue(i);	
			if (attributes.getName(i).equals("verticalschedule"))
				m_verticalschedule = attributes.getValue(i);
			if (attributes.getName(i).equals("controlkeyprop"))
				m_controlkeyprop = attributes.getValue(i);	
			// Px values inside the style string are normalized before being stored.
			if (attributes.getName(i).equals("tablestyle"))
				m_tablestyle = ControlStyleAttribute.normalizePxInStyleString(attributes.getValue(i));
			if (attributes.getName(i).equals("imageprop"))
				m_imageprop = attributes.getValue(i);
			if (attributes.getName(i).equals("imageorientation"))
				m_imageorientation = attributes.getValue(i);
			if (attributes.getName(i).equals("tooltipprop"))
				m_tooltipprop = attributes.getValue(i);
		}		
	}
	
	/**
	* fills the protocol
	*/
	private void fillProtocol(ProtocolItem protocol)
	{
		// add JS file
		protocol.addJsLib("../HTMLBasedGUI/general/SCHEDULEControls.js");
				
		// check valueprop attribute
		if (m_valueprop == null)
		{
			// The admin warning flag decides whether a missing VALUEPROP is logged as a
			// mandatory-data problem or as an error message.
			if (protocol.isAdminLayoutWarnings())
				protocol.addMessage4Problem (Protocol.CIS_MANDATORY_DATA_EVENT,
						"Property VALUEPROP is not set");
			else
				protocol.addMessage( new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
		}

		// add properties and methods to the protocol
		protocol.addProperty(m_valueprop, "String");
		// Unlike valueprop, which is typed String, these properties are registered without a type.
		protocol.addProperty(m_selscheduleprop);
		protocol.addProperty(m_seltypeprop);
		protocol.addProperty(m_dropinfoprop);
	    protocol.addProperty(m_dropoffsetprop);
		protocol.addProperty(m_dropwidthprop);
		protocol.addProperty(m_controlkeyprop);
		protocol.addProperty(m_imageprop);
		protocol.addProperty(m_tooltipprop);
		
		// All three callback methods go to the protocol, including ones that were never set.
		protocol.addMethod(m_selectmethod);
		protocol.addMethod(m_resizemethod);
		protocol.addMethod(m_movemethod);
	}
	
	/**
	 * Provides the XSD.
	 * @param attributes the attributes of the tag
	 */
	protected void generateXSD(ProtocolItem protocol, AttributeList attributes)
	 {
	 	// XSD output happens only when the protocol supplies a handler and that handler is
	 	// switched on.
	 	IXSDGenerationHandler xsdhandler = protocol.findXSDGenerationHandler();
        if (xsdhandler != null) 
        {
            // The cast assumes the handler is an XSDGenerationAddon; any other implementation
            // would throw ClassCastException.
            XSDGenerationAddon addon = (XSDGenerationAddon) xsdhandler;
            if (!addon.isSwitchedOn())
            	return;
            // retreive annotations
            Map annotations = addon.retrieveAnnotations(attributes);
			// add properties to XSD 
			addon.addSimpleData(protocol, m_valueprop, annotations);
			// Only valueprop gets the annotations read from the tag; the other properties are
			// added without them.
			addon.addSimpleData(protocol, m_seltypeprop);
			addon.addSimpleData(protocol, m_selscheduleprop);
			addon.addSimpleData(protocol, m_dropinfoprop);
			addon.addSimpleData(protocol, m_dropoffsetprop);
			addon.addSimpleData(protocol, m_dropwidthprop);
			addon.addSimpleData(protocol, m_controlkeyprop);
			addon.addSimpleData(protocol, m_imageprop);
			addon.addSimpleData(protocol, m_tooltipprop);
			// add methods
			addon.addMethod(protocol, m_selectmethod);
			// Mirrors fillProtocol, so the XSD lists the same three callback methods.
			addon.addMethod(protocol, m_resizemethod);
			addon.addMethod(protocol, m_movemethod);
			// add properties needed for imageprop
			addon.addImageProp(m_imageprop);
        }
	 }

}
