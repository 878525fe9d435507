/*
 * Generates the HTML, JavaScript helper functions and init script for a scrollable tab strip
 * control from a STRIPSEL tag, and declares its properties, methods and text ids in the protocol
 * item. generateHTMLForStartTag stores the id and enclosing handlers, reads the attributes into
 * fields, fills the protocol and opens the nested tables. generateHTMLForEndTag closes those
 * tables, inserting the span that holds the tabs and, when scrollable, two arrow cells.
 * generateJavaScriptForInit then binds that span to the client-side C routines. All three share
 * state through the fields, so the start tag must be handled before the end tag and the init
 * script.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.server.util.URLManager;

import org.xml.sax.AttributeList;

/**
 * Handles the tag STRIPSEL.
 */
public class STRIPSELHandler implements ITagHandler, IGuiGenerateConstants
{	
    /**
     * Names of the model properties and methods the generated script reads and calls;
     * readAttributes derives all five from m_tabstripprop.
     */
    String m_valueprop;
    String m_selectedindexprop;
    String m_selectmethod;
    String m_closedindexprop;
    String m_closemethod;
    String m_align;
    String m_darkbackground;
    String m_lightbackground;
    /**
     * Defaults to "true" and is compared case-insensitively with "true"; it decides whether the
     * end tag writes the arrow cells and whether the init script passes image paths and registers
     * the images.
     */
    String m_scrollable = "true";
    /**
     * Inline CSS for the table around the tab span; an empty value gives style="".
     */
    String m_backgroundstyle = "";
    /**
     * Handlers of the enclosing tags from the start tag; the init script reads the array's length,
     * so the start tag must run first.
     */
    ITagHandler [] m_handlersAbove;

    /**
     * Base property name from the tabstripprop attribute, from which the derived names, the XSD
     * and the protocol entries are built.
     */
    String m_tabstripprop;
    /**
     * When true, fillProtocol declares one TABSTRIPInfo property with flagged sub-properties, and
     * the start tag calls TABSTRIP2Handler.generateXSD. When false, fillProtocol declares the item
     * array, the int index and the select method separately.
     */
    boolean m_isTabstrip2 = true;
    
    /**
     * Control id saved by the start tag; it suffixes the element ids and JavaScript function
     * names, so several strips can share one page.
     */
    int m_id;

    /**
     * Arrow tooltips; when a matching text id is given, readAttributes sets the title to '$'
     * followed by that id.
     */
    String m_scrolllefttitle;
    String m_scrolllefttitletextid;
    String m_scrollrighttitle;
    String m_scrollrighttitletextid;
    
    /**
     * Only the value "false", in any case, drops the TABSTRIPTOP background classes from the
     * cells; null or any other value keeps them.
     */
    String m_withbgimages;
    
    /**
     * Default arrow images relative to the page; scrollleftimage and scrollrightimage attributes
     * replace them exactly as given.
     */
    String m_scrollleftimage = "../HTMLBasedGUI/images/tabstripscrollleft.gif";
    String m_scrollrightimage = "../HTMLBasedGUI/images/tabstripscrollright.gif";
    
    /**
     * Right-to-left arrow images; attribute values for these are passed through
     * URLManager.determineRelativeAddress before they are stored.
     */
    String m_scrollleftimagertl = "../HTMLBasedGUI/images/tabstripscrollleft_rtl.gif";
    String m_scrollrightimagertl = "../HTMLBasedGUI/images/tabstripscrollright_rtl.gif";
	

    /**
     * Constructor
     */
    public							
    STRIPSELHandler()
    {
    }

    /**
     * Handles the start tag.
     * @param p_id The id of the control
     * @param p_tagName Name of tag
     * @param p_attributes The attribute list for the start tag.
     * @param p_handlersAbove The handlers of the enclosing tags
     * @param p_stringBuffer The StringBuffer in which HTML code has to be appended
     * @param p_protocolItem The protocol item of the control
     */
    public void				
    generateHTMLForStartTag(int p_id, 
            String p_tagName,
            AttributeList p_attributes,
            ITagHandler[] p_handlersAbove,
            StringBuffer p_stringBuffer,
            ProtocolItem p_protocolItem)
    {
        // save id for other methods
        m_id = p_id;
        // Kept for generateJavaScriptForInit, which decides by its length whether to register the
        // header object.
        m_handlersAbove = p_handlersAbove;
        // Must come before fillProtocol and the XSD step, which use the names derived here.
        readAttributes(p_attributes);
        // Registers the library, properties and any problem messages before the HTML is written.
        fillProtocol(p_protocolItem);
        if (m_isTabstrip2)
            TABSTRIP2Handler.generateXSD(p_protocolItem, m_tabstripprop, p_attributes);
        
        // Opens the row and outer cell that generateHTMLForEndTag closes last; colspan 50 lets the
        // cell span the surrounding layout row.
        p_stringBuffer.append("\n<!-- TABSTRIP -->\n");
        p_stringBuffer.append("<tr>\n");
        String ATTRS = "colspan='50'";
        if (m_scrollable != null && m_scrollable.equalsIgnoreCase("true"))
        {
            String ATTR1 = "colspan='48'"; 
        }
        // The cell before the strip gets its background class unless withbgimages is "false".
        String ATTRO = "class='TABSTRIPTOPCellBefore'";
        if (m_withbgimages != null && m_withbgimages.equalsIgnoreCase("false")) {
            ATTRO = ""; 
        }
        // The selection event built from the protocol item is written directly before the colspan
        // attribute.
        p_stringBuffer.append("<td " + ControlSelection.buildEvent(p_protocolItem) + ATTRS + " class='TDAroundControl' width='100%' height='0' align='center'>\n");
        p_stringBuffer.append("<table cellspacing=0 cellpadding=0 width='100%'>\n");
        p_stringBuffer.append("<tr>\n");
        
        p_stringBuffer.append("<td width='100%'>\n");
        // table-layout fixed takes the column widths from the cells, not from the tab content, so
        // long tabs cannot widen the strip.
        p_stringBuffer.append("<table id='TABSTRIPTABLE" + m_id + "' " + 
                "cellspacing=0 cellpadding=0 width='100%' style='table-layout: fixed'>\n");
        p_stringBuffer.append("<tr>\n");
        // This cell's inner row is left open; the end tag closes the row, the table and the cell.
        p_stringBuffer.append("<td " + ATTRO + " id='TABSTRIPCELLBEFORE" + m_id + "'>\n");
        p_stringBuffer.append("<table height='100%' cellspacing=0 cellpadding=0>\n");
        p_stringBuffer.append("<tr>");
        // Each helper forwards to a C routine with this control's span variable CasaSPAN<id>,
        // which the init script assigns. For example, id 7 yields
        // selectTabStripIndex7(selectedIndex), which calls
        // C.selectTabStripIndexTABSTRIP(CasaSPAN7, selectedIndex).
        p_protocolItem.addJsFunctions("function reactOnModelUpdate" + m_id + 
            "(model)" +
            " { C.reactOnModelUpdateTABSTRIP(CasaSPAN" + m_id + "); }\n");
        p_protocolItem.addJsFunctions("function selectTabStripIndex" + m_id + 
            "(selectedIndex)" +
            " { C.selectTabStripIndexTABSTRIP(CasaSPAN" + m_id + ",selectedIndex); } \n");
        p_protocolItem.addJsFunctions("function closeTabStripIndex" + m_id + 
            "(selectedIndex)" +
            " { C.closeTabStripIndexTABSTRIP(CasaSPAN" + m_id + ",selectedIndex); } \n");
        // pDir is the direction; the arrow cells pass -1 for left and 1 for right.
        p_protocolItem.addJsFunctions("function scroll" + m_id + 
            "(pDir) { C.scrollTABSTRIP(CasaSPAN" + m_id + ",pDir); }\n");
        // Returns C.reactTABSTRIP's result, so an event handler using react<id> can act on it; the
        // init script stores this function as CASA_react.
        p_protocolItem.addJsFunctions("function react" + m_id + 
            "(evt) { return C.reactTABSTRIP(CasaSPAN" + m_id + ",evt); }\n");
    }

    /**
     * Handles the end tag. 
     * @param p_tagName Tag name
     * @param p_stringBuffer The StringBuffer to which HTML code has to be appended
     */
    public void		
    generateHTMLForEndTag(String p_tagName,
            StringBuffer p_stringBuffer)
    {
        // Content and arrow cells get the content class unless withbgimages is "false".
        String ATTRI = "class='TABSTRIPTOPCellContent'";
        if (m_withbgimages != null && m_withbgimages.equalsIgnoreCase("false")) {
            ATTRI = ""; 
        }
        // Closes the inner row, table and cell opened at the end of the start tag.
        p_stringBuffer.append(" </tr>\n");
        p_stringBuffer.append(" </table>\n");
        p_stringBuffer.append("</td>\n");

        p_stringBuffer.append("<td width='100%' " + ATTRI + ">\n");
        // overflow hidden clips tabs that are wider than the strip; the init script keeps this div
        // and the TABSTRIPTD1 cell on the span.
        p_stringBuffer.append("<div id='TABSTRIP" + m_id + "' style='width: 100%; overflow: hidden'>");
        p_stringBuffer.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"  style=\"" + m_backgroundstyle + "\">\n");
        p_stringBuffer.append("<tr>\n");
        p_stringBuffer.append("<td id='TABSTRIPTD1" + m_id + "' " + "align='left' width='100%' class='TDAroundControl'>\n");
        // Empty span that the client fills with tabs; the init script finds it by the id 'SPAN'
        // plus the control id.
        p_stringBuffer.append("<span id='SPAN" + m_id + "'></span>\n");
        p_stringBuffer.append("</td>\n");
        p_stringBuffer.append("</tr>\n");
        p_stringBuffer.append("</table>\n");
        p_stringBuffer.append("</div>");
        p_stringBuffer.append("</td>\n");

        // Closes the row, the TABSTRIPTABLE table and its enclosing cell.
        p_stringBuffer.append("</tr>\n");
        p_stringBuffer.append("</table>\n");
        p_stringBuffer.append("</td>\n");

        // Arrow cells are written only when scrollable is "true"; their image ids match the ids
        // the init script passes to C.addMLImage.
        if (m_scrollable != null && m_scrollable.equalsIgnoreCase("true")) {
        	// A title attribute is written only when a title or text id was given; otherwise the
        	// image has no tooltip.
        	String T1 = ""; if (m_scrolllefttitle != null)  { T1 = "title=\"" + m_scrolllefttitle + "\""; }
        	String T2 = ""; if (m_scrollrighttitle != null) { T2 = "title=\"" + m_scrollrighttitle + "\""; }
            // Click and double click both call scroll<id>, with -1 on the left arrow and 1 on the
            // right.
            p_stringBuffer.append("<td " + ATTRI + " onclick='scroll" + m_id + "(-1);' ondblclick='scroll" + m_id + "(-1);' width=0 valign='middle' style='padding-left: 5px; font-size: 2px; cursor: pointer'>\n");
            p_stringBuffer.append("<img id='STRP_" + m_id + "_imgtoleft' " + T1 + " border=0 src='" + m_scrollleftimage + "'>\n");        
            p_stringBuffer.append("</td>\n");
            p_stringBuffer.append("<td " + ATTRI + " onclick='scroll" + m_id + "(1);' ondblclick='scroll" + m_id + "(1);' width=0 valign='middle' style='font-size: 2px; cursor: pointer'>\n");
            p_stringBuffer.append("<img id='STRP_" + m_id + "_imgtoright' " + T2 + " border=0 src='" + m_scrollrightimage + "'>\n");
            p_stringBuffer.append("</td>\n");
        }
        // Closes the table and the outer cell and row opened in the start tag.
        p_stringBuffer.append("</tr>\n");
        p_stringBuffer.append("</table>\n");
        p_stringBuffer.append("</td>\n");
        p_stringBuffer.append("</tr>\n");
        p_stringBuffer.append("\n<!-- TABSTRIP -->\n");
    }

    /**
     * Generates the JavaScript code that initializes the control.
     * 
     * @param p_id The id
     * @param p_tagName The tag name of the control
     * @param p_stringBuffer The StringBuffer
     */
    public void			
    generateJavaScriptForInit(int p_id, 
            String p_tagName,
            StringBuffer p_stringBuffer)
    {
        // Statements guarded by firstusage run only while that script variable is true; the
        // unguarded property assignments run each time the script runs.
        p_stringBuffer.append("if (firstusage) CasaSPAN" + p_id + " = document.getElementById('SPAN" + p_id + "');\n");
        // Registers reactOnModelUpdate<id>, defined in the start tag, as a model listener.
        p_stringBuffer.append("C.registerListener(reactOnModelUpdate" +
                p_id + ");\n");
        if (m_handlersAbove.length == 1)
        	// only when there is exactly one handler above
        	p_stringBuffer.append("if (firstusage) C.addHeaderObject(document.getElementById('TABSTRIPTABLE" + p_id + "'));");
        // Names are written inside single-quoted JavaScript strings; Java concatenation turns a
        // null field into the text null.
        p_stringBuffer.append("CasaSPAN" + p_id + ".CASA_valueprop = '" + m_valueprop + "';\n");
        p_stringBuffer.append("CasaSPAN" + p_id + ".CASA_id = '" + p_id + "';\n");
        // Marks this span for the client as a third-style tab strip.
        p_stringBuffer.append("CasaSPAN" + p_id + ".CASA_isTabStrip3 = true;\n");
        p_stringBuffer.append("CasaSPAN" + p_id + ".CASA_selectmethod = '" + m_selectmethod + "';\n");
        p_stringBuffer.append("CasaSPAN" + p_id + ".CASA_closemethod = '" + m_closemethod + "';\n");
        p_stringBuffer.append("if (firstusage) CasaSPAN" + p_id + ".CASA_tabstripdiv = document.getElementById('TABSTRIP" + p_id + "');\n");
        p_stringBuffer.append("if (firstusage) CasaSPAN" + p_id + ".CASA_tabstriptd = document.getElementById('TABSTRIPTD1" + p_id + "');\n");
        // The index property names are set only when present; otherwise the span has no such
        // property.
        if (m_selectedindexprop != null)
        	p_stringBuffer.append("CasaSPAN" + p_id + ".CASA_selectedindexprop = '" + m_selectedindexprop + "';\n");
        if (m_closedindexprop != null)
        	p_stringBuffer.append("CasaSPAN" + p_id + ".CASA_closedindexprop = '" + m_closedindexprop + "';\n");
        p_stringBuffer.append("CasaSPAN" + p_id + ".CASA_react = react" +
                p_id + ";\n");
        // Normal and right-to-left image paths are both handed to the client; each is written only
        // when not null.
        if (m_scrollable != null && m_scrollable.equalsIgnoreCase("true")) {
        	if (m_scrollleftimagertl != null)
        		p_stringBuffer.append("if (firstusage) CasaSPAN" + p_id + ".CASA_scrollleft_rtl = '" + m_scrollleftimagertl + "';\n");
        	if (m_scrollrightimagertl != null)
        		p_stringBuffer.append("if (firstusage) CasaSPAN" + p_id + ".CASA_scrollright_rtl = '" + m_scrollrightimagertl + "';\n");
        	if (m_scrollleftimage != null)
        		p_stringBuffer.append("if (firstusage) CasaSPAN" + p_id + ".CASA_scrollleft = '" + m_scrollleftimage + "';\n");
        	if (m_scrollrightimage != null)
        		p_stringBuffer.append("if (firstusage) CasaSPAN" + p_id + ".CASA_scrollright = '" + m_scrollrightimage + "';\n");
        	// Registers an arrow image with C.addMLImage only when its title came from a text id.
        	if (m_scrolllefttitletextid != null)
            	p_stringBuffer.append("if (firstusage) C.addMLImage(gebid('STRP_" + m_id + "_imgtoleft'));\n");
        	if (m_scrollrighttitletextid != null)
            	p_stringBuffer.append("if (firstusage) C.addMLImage(gebid('STRP_" + m_id + "_imgtoright'));\n");
        }
    }

    /**
     * Resets the per-tag names and defaults, copies each recognised attribute by exact,
     * case-sensitive name, then builds the property and method names from tabstripprop.
     */
    protected void			
    readAttributes(AttributeList p_attributes)
    {
        // valueprop, the index properties and the methods start as null; align and both background
        // flags get fixed defaults.
        m_valueprop = null;
        m_selectedindexprop = null;
        m_closedindexprop = null;
        m_selectmethod = null;
        m_closemethod = null;
        m_align = "right";
        m_darkbackground = "false";
        m_lightbackground = "false";

        // Each check tests every attribute, so a later attribute with the same name overwrites an
        // earlier one.
        for(int i = 0; i < p_attributes.getLength(); i++)
        {
            if (p_attributes.getName(i).equals("valueprop"))
            {
                m_valueprop = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("selectedindexprop"))
            {
                m_selectedindexprop = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("selectmethod"))
            {
                m_selectmethod = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("align"))
            {
                m_align = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("darkbackground"))
            {
                m_darkbackground = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("lightbackground"))
            {
                m_lightbackground = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("scrollable"))
            {
                m_scrollable = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("backgroundstyle"))
            {
                // Stored after ControlStyleAttribute.normalizePxInStyleString, not as written in
                // the tag.
                m_backgroundstyle = ControlStyleAttribute.normalizePxInStyleString(p_attributes.getValue(i));
            }
            if (p_attributes.getName(i).equals("scrolllefttitle"))
            {
                m_scrolllefttitle = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("scrolllefttitletextid"))
            {
                m_scrolllefttitletextid = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("scrollrighttitle"))
            {
                m_scrollrighttitle = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("scrollrighttitletextid"))
            {
                m_scrollrighttitletextid = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("withbgimages"))
            {
                m_withbgimages = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("scrollleftimage"))
            {
                m_scrollleftimage = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("scrollrightimage"))
            {
                m_scrollrightimage = p_attributes.getValue(i);
            }
            if (p_attributes.getName(i).equals("scrollleftimagertl"))
            {
                m_scrollleftimagertl = URLManager.determineRelativeAddress(p_attributes.getValue(i));
            }
            if (p_attributes.getName(i).equals("scrollrightimagertl"))
            {
                m_scrollrightimagertl = URLManager.determineRelativeAddress(p_attributes.getValue(i));
            }
        }

        // tabstripprop is looked up by name after the loop, not inside it.
        if (p_attributes.getValue("tabstripprop") != null)
            m_tabstripprop = p_attributes.getValue("tabstripprop");
        // A text id takes priority over a plain title: scrolllefttitletextid 'X' sets the title to
        // '$X'.
        if (m_scrolllefttitletextid != null) {
        	m_scrolllefttitle = "$" + m_scrolllefttitletextid;
        }
        if (m_scrollrighttitletextid != null) {
        	m_scrollrighttitle = "$" + m_scrollrighttitletextid;
        }
        // Replaces any values read in the loop. For example, tabstripprop 'tabs' gives
        // 'tabs.items', 'tabs.selIndex', 'tabs.onSelect', 'tabs.delIndex' and 'tabs.onClose'.
        m_valueprop = m_tabstripprop+".items";
        m_selectedindexprop = m_tabstripprop+".selIndex";
        m_selectmethod = m_tabstripprop+".onSelect";
        m_closedindexprop = m_tabstripprop+".delIndex";
        m_closemethod = m_tabstripprop+".onClose";
    }

    /**
     * Adds the client library and reports missing names. It then registers text ids and declares
     * the model entries in the form chosen by m_isTabstrip2.
     */
    protected void fillProtocol(ProtocolItem p_protocolItem)
    {
        p_protocolItem.addJsLib("../HTMLBasedGUI/general/TABSTRIPControls.js");

        // With admin layout warnings on, a missing name goes to addMessage4Problem under a
        // protocol category; otherwise a Message is added. The value and index properties count as
        // mandatory errors, the select method only as a recommendation or warning.
        if (m_valueprop == null)
            if (p_protocolItem.isAdminLayoutWarnings())
                p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
            else
            	p_protocolItem.addMessage(
                        new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
        if (m_selectedindexprop == null)
            if (p_protocolItem.isAdminLayoutWarnings())
                p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property SELECTEDINDEXPROP is not set");
            else
	            p_protocolItem.addMessage(
	                    new Message(Message.TYPE_ERROR, "Attribute SELECTEDINDEXPROP is not set"));
        if (m_selectmethod == null)
            if (p_protocolItem.isAdminLayoutWarnings())
                p_protocolItem.addMessage4Problem(Protocol.CIS_RECOMMENDED_PROPERTIES, "Property SELECTPROP is not set");
            else
	            p_protocolItem.addMessage(new Message(Message.TYPE_WARNING, "Attribute SELECTPROP should normally be set"));
        // Registers the text ids that readAttributes turned into '$' titles.
        if (m_scrolllefttitletextid != null) {
        	p_protocolItem.addTextId(m_scrolllefttitletextid);
        }
        if (m_scrollrighttitletextid != null) {
        	p_protocolItem.addTextId(m_scrollrighttitletextid);
        }
        if (!m_isTabstrip2) {	
	        // Declares the items as an array whose elements have a String name, then the int index
	        // and the select method.
	        if (m_valueprop != null)
	        	{
	        	    p_protocolItem.addArrayProperty(m_valueprop);
	        	    p_protocolItem.addArrayItemProperty(m_valueprop+"[*].name", "String", m_valueprop);
	        	}
	        p_protocolItem.addProperty(m_selectedindexprop, "int");
	        p_protocolItem.addMethod(m_selectmethod);
        	}
        else {
            // In this form tabstripprop is mandatory and is reported the same way as the other
            // missing names.
            if (m_tabstripprop == null)
                if (p_protocolItem.isAdminLayoutWarnings())
                    p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TABSSTRIPPROP is not set");
                else                
                    p_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute TABSTRIPPROP is not set"));
        	if (m_valueprop != null)
	        	{
	        	    // Declares the whole object as TABSTRIPInfo, then the item names and the
	        	    // selected index, each passed with the flag true.
	        	    p_protocolItem.addProperty(m_tabstripprop, "TABSTRIPInfo");
	        	    p_protocolItem.addProperty(m_valueprop+"[*].name", true);
	        	    p_protocolItem.addProperty(m_tabstripprop+".selIndex", true);
	        	}
        	}            	
    }

}
