/*
 * Writes a resizable table cell. The start tag opens the cell, an inner borderless table and its
 * row, so child output lands inside that row. Unless resizing is turned off, the end tag adds a
 * 3px separator cell whose mousedown calls C.reactRESIZABLEInternal on CR<id>, then closes
 * everything. The start tag also records the nearest enclosing ROWTABLEAREA2Handler id, which the
 * init call passes along with the width and toggle properties.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class RESIZABLEHandler implements ITagHandler 
{	
    protected String m_width;
    protected String m_backgroundclass;
    protected int    m_id;
    /**
     * Stays 0 when no ROWTABLEAREA2Handler is found among the parent tags.
     */
    protected int    m_rowtablearea2id;
    protected String m_widthprop;
    protected String m_toggleprop;
	String  m_colspan;   
	String  m_rowspan;
	
	/**
	 * Becomes true only when a resizable attribute equals "false", ignoring case.
	 */
	boolean m_resizableDisabled = false;
	
    public  RESIZABLEHandler()
    {
    }


    public void generateHTMLForStartTag (int id, String tagName, AttributeList tagAttributes, ITagHandler[] parentTags, StringBuffer result, ProtocolItem protocolItem) 
    {
        // m_id is set before the JavaScript functions are generated, so m_id and id are equal
        // there.
        m_id = id;
        readAttributes(tagAttributes);
        fillProtocol(protocolItem);

        // Scans from the last parent backwards and takes the first ROWTABLEAREA2Handler it meets.
        for (int pos=parentTags.length-1; pos>=0; pos--)
        {
            if (parentTags[pos] instanceof ROWTABLEAREA2Handler) {
                m_rowtablearea2id = ((ROWTABLEAREA2Handler) parentTags[pos]).getRowTableAreaId();
                break;
            }
        }
        
		String colspaninfo = "";
		// An absent span or "1" adds nothing; "3" gives an unquoted colspan=3.
		if ((m_colspan != null) && (! m_colspan.equals("1")))
			colspaninfo = "colspan=" + m_colspan;
		String rowspaninfo = "";
		if ((m_rowspan != null) && (! m_rowspan.equals("1")))
			rowspaninfo = "rowspan=" + m_rowspan;
		
        result.append ("\n<!-- RESIZABLE -->\n");
        
		String classbackgtype="";
		if (m_backgroundclass != null)
			classbackgtype="class='" + m_backgroundclass + "'";

        // The R<id> id is the one the init script looks up when it calls C.addMozDiv.
        result.append("<td id=\"R" + m_id + "\" " + classbackgtype + " name=\"CC\" width=\"" + m_width + "\" " + colspaninfo + " " + rowspaninfo + ">\n");
        result.append("<a name=\"PC\"></a>");

        /*
         * add inner table without border acting as left part of separator
         */
        result.append("<table height=\"100%\" width=\"100%\" cellpadding=0 cellspacing=0 border=0 style='table-layout:fixed'>\n");
        result.append("<tr>\n");
        generateJavaScriptFunctions(m_id,protocolItem);
    }



    public void generateHTMLForEndTag(String tagName, StringBuffer result) 
    {
        // The separator id RDIV<id> and its handler both use the same id as the cell.
        if (!m_resizableDisabled) {
            result.append("<td width='3px' height='100%' "
                    + "onmousedown='C.reactRESIZABLEInternal(CR" + m_id + ",event);'>");
            result.append("<div id='RDIV" + m_id + "' class='VSPLITLine' style='height: 100%;'>");
            result.append("</div>");
            result.append("</td>\n");
        }
        /*
         * close inner table without border acting as left part of separator
         */
        result.append("</tr>\n");  
        result.append("</table>\n");
    
        
        result.append("</td>\n");                
        result.append("<!-- RESIZABLE end -->\n");
    }


    /**
     * Default init always includes the C.addMozDiv step.
     */
    public void generateJavaScriptForInit (int id, String tagName, StringBuffer result) 
    {
        try {
            generateJavaScriptForInit (id, tagName, result, true);
        }
        catch (RESIZABLEHandlerException e)
        {
        }
    }


    public void generateJavaScriptForInit (int id, String tagName, StringBuffer result, boolean mode) 
    {
        // m_id is passed as a string, so m_id 12 goes through jsv("12"); the row table area id is
        // passed the same way.
        result.append("C.iccRESIZABLE(CR" + id + ",romu" + id + ","
                + "C.reactRESIZABLE,"
                + CCUtil.jsv("" + m_id) + ","
                + CCUtil.jsv("" + m_rowtablearea2id) + ","
                + CCUtil.jsv(m_widthprop) + ","
                + CCUtil.jsv(m_toggleprop)
                + ");\n");
        // With mode false, only the registration call is emitted.
        if (mode) result.append("C.addMozDiv(document.getElementById('R" + id + "'));\n");
    }


    private void generateJavaScriptFunctions(int id, ProtocolItem protocolItem)
    {
        try {
            // For id 5 this gives "function romu5(evt) { C.romuRESIZABLE(CR5); }", the same name
            // the init call passes.
            protocolItem.addJsFunctions(
                    "function romu" + m_id + "(evt) { C.romuRESIZABLE(CR" + id + "); }\n");
        }
        catch (RESIZABLEHandlerException e)
        {
        }
    }


    private void readAttributes(AttributeList attributes) 
    {
        // Names must match exactly; if a name repeats, the later value wins, and for resizable the
        // last occurrence decides the flag.
        for (int pos=0; pos<attributes.getLength(); pos++)
        {
            if (attributes.getName(pos).equals("width"))   
                this.m_width = ControlStyleAttribute.normalizePx(attributes.getValue(pos),null);
            if (attributes.getName(pos).equals("widthprop"))   
                this.m_widthprop = attributes.getValue(pos);
            if (attributes.getName(pos).equals("toggleprop"))
                this.m_toggleprop = attributes.getValue(pos);
            if (attributes.getName(pos).equals("backgroundclass"))
                this.m_backgroundclass = attributes.getValue(pos);
    
            if (attributes.getName(pos).equals("colspan"))
                this.m_colspan = attributes.getValue(pos);
            if (attributes.getName(pos).equals("rowspan"))
                this.m_rowspan = attributes.getValue(pos);	
            
            if (attributes.getName(pos).equals("resizable")) {
                this.m_resizableDisabled = false;
                if ("false".equalsIgnoreCase(attributes.getValue(pos))) {
                    this.m_resizableDisabled = true;
                }
            }
        }
    }


    private void fillProtocol(ProtocolItem protocolItem) 
    {
        try {
            protocolItem.addJsLib("../HTMLBasedGUI/general/RESIZABLEControls.js");
            // A missing or empty width is reported as a layout problem or as an error, depending
            // on admin layout warnings; output is still generated.
            if ((m_width == null) || (m_width.equals("")))
            {
                if (protocolItem.isAdminLayoutWarnings())
                    protocolItem.addMessage4Problem(Protocol.CIS_REQUIRED_HEIGHT_WIDTH, "Property WIDTH is not set");
                else
                    protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute WIDTH must be set"));
            }
            protocolItem.addProperty(m_widthprop, "String", true);
        }
        catch (RESIZABLEHandlerException e)
        {
        }
    }
}
