/*
 * Generates a tag cloud control: a table cell holding a styled div, plus the script that binds and
 * initializes it. generateHTMLForStartTag reads the attributes into fields, checks and declares
 * tagcloudprop in the protocol item and optionally adds XSD data. It then writes the markup and
 * the two forwarding functions romu and reactOnClick. generateJavaScriptForInit uses the stored
 * tagcloudprop, so it must follow the start tag. The tag number is part of each id and function
 * name.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTAGCLOUDInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class TAGCLOUDHandler implements ITagHandler { 
    // from layout
    private String m_tagcloudprop; // mandatory
    
    //from style
    private String m_width;
    private String m_height;
    private String m_borderstyle;
    private String m_backgroundcolor;
    private String m_borderwidth;
    private String m_bordercolor;
    /**
     * Not used in the inline style; it reaches the client only as the preset textColor adapter
     * property.
     */
    private String m_textcolor;
    
    public void generateHTMLForStartTag(int pTagNumber, String pTagName, AttributeList pAttributeList, ITagHandler[] pHandlersAbove, StringBuffer pBuffer, ProtocolItem pProtocolItem) {
       
        readAttributes(pAttributeList);
        fillProtocolItem(pProtocolItem);
        generateXSD(pProtocolItem);
        
        // Starts with overflow:auto and appends one declaration for each non-blank attribute in a
        // fixed order: height, width, border style, border width, border color, background color.
        // For example, height 200px with bordercolor red gives
        // overflow:auto;height:200px;border-color:red;.
        StringBuffer sStyle=new StringBuffer();
        sStyle.append("overflow:auto;"); // falls content groesser ist.
        if (m_height!=null && !m_height.trim().equals("")) {
            sStyle.append("height:").append(m_height).append(";");
        }
        if (m_width!=null && !m_width.trim().equals("")) {
            sStyle.append("width:").append(m_width).append(";");
        }
        if (m_borderstyle!=null && !m_borderstyle.trim().equals("")) {
            sStyle.append("border-style:").append(m_borderstyle).append(";");
        }
        if (m_borderwidth!=null && !m_borderwidth.trim().equals("")) {
            sStyle.append("border-width:").append(m_borderwidth).append(";");
        }
        if (m_bordercolor!=null && !m_bordercolor.trim().equals("")) {
            sStyle.append("border-color:").append(m_bordercolor).append(";");
        }
        if (m_backgroundcolor!=null && !m_backgroundcolor.trim().equals("")) {
            sStyle.append("background-color:").append(m_backgroundcolor).append(";");
        }
        String sStyleTag="";
        if (!sStyle.toString().equals("")) {
            sStyleTag="style=\""+sStyle.toString()+"\"";
        }
        
        pBuffer.append("\n<!-- TAGCLOUDCONTROL begin --->\n");
        pBuffer.append("<td>\n");
        // For tag 4 the div id is TAGC4, which the init script looks up with gebid.
        pBuffer.append("  <div id='TAGC"+pTagNumber+"' class=\"TAGCLOUDDiv\" "+sStyleTag+" >\n");
        pBuffer.append("      a tag cloud  ...\n");
        pBuffer.append("  </div>\n");
        pBuffer.append("</td>\n");

        // Both functions forward to C with the CC variable of this tag; for example romu4 calls
        // C.romuTAGCLOUD(CC4), and it is the function registered as the model listener.
        pProtocolItem.addJsFunctions("function romu"+pTagNumber+"(model) { C.romuTAGCLOUD(CC"+pTagNumber+"); } \n");
        pProtocolItem.addJsFunctions("function reactOnClick"+pTagNumber+"(tagName) { C.reactOnClickTAGCLOUD(CC"+pTagNumber+",tagName); } \n");
    }

    public void generateHTMLForEndTag(String pTagName, StringBuffer pBuffer) {
        try {

            pBuffer.append("\n<!-- TAGCLOUDCONTROL end --->\n");
        } catch(TAGCLOUDHandlerParseException e) {}
        
    }
    
    /**
     * The element is looked up only on first usage, but iccTAGCLOUD and the listener registration
     * run on every call. The property name and the tag number are turned into script values by
     * CCUtil.jsv.
     */
    public void generateJavaScriptForInit(int pTagNumber, String pTagName, StringBuffer pBuffer) {
        try {

            pBuffer.append("if (firstusage) CC"+pTagNumber+" = gebid('TAGC"+pTagNumber+"');\n");
            
            pBuffer.append("C.iccTAGCLOUD(CC"+pTagNumber+", "+CCUtil.jsv(m_tagcloudprop)+", "+CCUtil.jsv(""+pTagNumber)+");\n");
            
            pBuffer.append("C.registerListener(romu"+pTagNumber+");\n");
        } catch(TAGCLOUDHandlerParseException e) {}
    }
    
    /**
     * A field is overwritten only when its attribute is present. Width, height and border width go
     * through normalizePx with a null second argument; the other values are kept as given.
     */
    private void readAttributes(AttributeList pAttributeList) {
        for (int i = 0; i < pAttributeList.getLength(); i++) {
            
            if (pAttributeList.getName(i).equals("tagcloudprop"))
                m_tagcloudprop = pAttributeList.getValue(i);
            
            if (pAttributeList.getName(i).equals("width"))
                m_width = ControlStyleAttribute.normalizePx(pAttributeList.getValue(i), null);
            if (pAttributeList.getName(i).equals("height"))
                m_height = ControlStyleAttribute.normalizePx(pAttributeList.getValue(i), null);
            if (pAttributeList.getName(i).equals("borderstyle"))
                m_borderstyle = pAttributeList.getValue(i);
            if (pAttributeList.getName(i).equals("borderwidth"))
                m_borderwidth = ControlStyleAttribute.normalizePx(pAttributeList.getValue(i), null);
            if (pAttributeList.getName(i).equals("bordercolor"))
                m_bordercolor = pAttributeList.getValue(i);
            if (pAttributeList.getName(i).equals("backgroundcolor"))
                m_backgroundcolor = pAttributeList.getValue(i);
            if (pAttributeList.getName(i).equals("textcolor"))
                m_textcolor = pAttributeList.getValue(i);
        }
    }
    
    /**
     * A missing tagcloudprop is reported either as an admin problem or as an error message, but
     * the library, the TAGCLOUDInfo property and the textColor preset are added in both cases.
     */
    private void fillProtocolItem(ProtocolItem pProtocolItem)  {
        if (m_tagcloudprop==null) {
            if (pProtocolItem.isAdminLayoutWarnings())
                pProtocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TAGCLOUDPROP is not set");                    
            else
                pProtocolItem.addMessage(new Message(Message.TYPE_ERROR,"Attribute 'tagcloudprop' is not defined"));
        }
        
        pProtocolItem.addJsLib("../HTMLBasedGUI/general/TAGCLOUDControls.js");
        pProtocolItem.addProperty(m_tagcloudprop, "TAGCLOUDInfo");
        
        pProtocolItem.presetAdapterProperty(m_tagcloudprop+".textColor", m_textcolor);
    }
    

    /**
     * XSD output happens only when the protocol item provides a generation handler, which is then
     * treated as an XSDGenerationAddon.
     */
    protected void generateXSD(ProtocolItem pProtocolItem) {
        IXSDGenerationHandler addon = pProtocolItem.findXSDGenerationHandler();
        if (addon!=null) {
            generateXSD(pProtocolItem, (XSDGenerationAddon)addon);
        }
    }

    private void generateXSD(ProtocolItem pProtocolItem, XSDGenerationAddon pAddon){
        try {
            // A switched-off addon adds nothing.
            if (!pAddon.isSwitchedOn()){
                return;
            }
            // Declares the text, the id and the xs:int popularity of each tclitem, then an
            // onSelect method on the property, tclitem itself as an array, and NDOTAGCLOUDInfo as
            // the control info class.
            pAddon.addSubData(pProtocolItem, m_tagcloudprop, "tclitem.text");
            pAddon.addSubData(pProtocolItem, m_tagcloudprop, "tclitem.id");
            pAddon.addSubData(pProtocolItem, m_tagcloudprop, "tclitem.popularity","xs:int");
            pAddon.addMethod(pProtocolItem, m_tagcloudprop+".onSelect");
            
            pAddon.addSubData(pProtocolItem, m_tagcloudprop, "tclitem","array");
            pAddon.addControlInfoClass(pProtocolItem, m_tagcloudprop, NDOTAGCLOUDInfo.class);
            
        } catch(TAGCLOUDHandlerParseException e) {}
    }
    
}
