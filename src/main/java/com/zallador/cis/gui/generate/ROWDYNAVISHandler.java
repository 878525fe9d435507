/*
 * Renders a row tied to a boolean model property named by VALUEPROP, wrapping nested content in a
 * row, a cell, a div and an inner table that the end tag closes again. The start tag stores the
 * handler stack and the protocol item, then checks VALUEPROP and registers it as a boolean
 * property. When XSD generation is switched on, it also records VALUEPROP as xs:boolean.
 * generateJavaScriptForInit relies on the stored values, so it must run after the start tag. It
 * binds C_<index> to the row and registers a model listener.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import java.util.Map;

import org.xml.sax.AttributeList;

public class ROWDYNAVISHandler implements ITagHandler, IGuiGenerateConstants {

    String m_valueprop;
    private String m_height;
    String m_style;
    String m_fixlayout;

    ITagHandler[] m_handlersAbove;
    ProtocolItem m_protocolItem;

    public void generateHTMLForStartTag(int index, String tagName, AttributeList attrs, ITagHandler[] handlers,
                                        StringBuffer html, ProtocolItem protocolItem){
        // Kept for generateJavaScriptForInit, which reads the stack depth and the MozDiv setting.
        m_handlersAbove = handlers;
        m_protocolItem = protocolItem;
        readAttributes(attrs);
        checkAttributes(protocolItem);
        generateXSD(protocolItem,attrs);

        String heightAttr = "";
        String styleAttr = " ";
        // The height goes on the cell and the div fills it. For example, with height 80px,
        // fixlayout TRUE and style color:red;, the td gets height='80px' and the div gets style='
        // height:100%;overflow:hidden;color:red;'.
        if (m_height != null) {
            heightAttr = "height='"+m_height+"'";
            styleAttr += "height:100%;";
        }
        if (m_fixlayout != null && m_fixlayout.equalsIgnoreCase("true")) {
            styleAttr += "overflow:hidden;";
        }
        if (m_style != null) {
            styleAttr += m_style;
        }
        String styleString = "style='"+styleAttr+"'";
        html.append("\n<!-- ROWDYNAVIS -->\n");
        html.append("<tr id='TR"+index+"' "+ControlSelection.buildEvent(protocolItem)+">\n");
        html.append("<td colspan='50' "+heightAttr+" width='100%' class='TDAroundControl'>\n");
        html.append("<div id='D" + index + "' "+styleString+">\n");
        html.append("<table cellpadding=0 cellspacing=0 width='100%' height='100%'>\n");

        // The init script registers this function with csciframe.registerListener, and it hands
        // C_<index> to C.reactOnModelUpdateDYNAVIS.
        protocolItem.addJsFunctions("function reactOnModelUpdate"+index+"(model) { C.reactOnModelUpdateDYNAVIS(C_"+index+"); }\n");
    }

    public void generateHTMLForEndTag(String tagName, StringBuffer html){
        try{
            html.append("\n<!-- ROWDYNAVIS -->\n");

            html.append("</table>\n");

            html.append("</div>\n");
            html.append("</td>\n");
            html.append("</tr>");
        }catch(ROWDYNAVISHandlerFailure t){
        }
    }

    public void generateJavaScriptForInit(int index, String tagName, StringBuffer html){
        html.append("if (firstusage) C_"+index+" = document.getElementById('TR"+index+"');\n");
        html.append("if (firstusage) C.initCasaControlDYNAVIS(C_"+index+");");

        // register as header object only when directly below the root handler
        if (m_handlersAbove.length == 1) {
          html.append("if (firstusage) csciframe.addHeaderObject(C_"+index+");\n");
          html.append("C_"+index+".CASA_belowtop = true;\n");
        }

        // Unlike the firstusage lines, the value property and the listener registration run on
        // every run of the init script.
        html.append("C_"+index+".CASA_valueprop = '"+m_valueprop+"';\n");

        html.append("csciframe.registerListener(reactOnModelUpdate"+index+");\n");

        if (m_protocolItem.checkIfToAddMozDiv()) {
            html.append("C.addMozDiv(document.getElementById(\'D"+index+"\'));");
        }

    }

    private void readAttributes(AttributeList attrs){
        // Only VALUEPROP is reset for each tag; height, style and fixlayout keep earlier values on
        // this instance when absent.
        m_valueprop = null;
        for(int i=0;i<attrs.getLength();i++){
            if (attrs.getName(i).equals("valueprop")) {
                m_valueprop = attrs.getValue(i);
            }
            if (attrs.getName(i).equals("height")) {
                m_height = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
            }
            if (attrs.getName(i).equals("style")) {
                m_style = attrs.getValue(i);
            }
            if (attrs.getName(i).equals("fixlayout")) {
                m_fixlayout = attrs.getValue(i);
            }
        }
    }

    private void checkAttributes(ProtocolItem p){
        if (m_valueprop == null) {
            if (p.isAdminLayoutWarnings()) {
                p.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                        "Property VALUEPROP is not set");
            } else {
                p.addMessage(new Message(
                        Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
            }
        }
        if(m_valueprop != null) {
            p.addProperty(m_valueprop,"boolean");
        }

        p.addJsLib("../HTMLBasedGUI/general/DYNAVISControls.js");
    }
    
    public void generateXSD(ProtocolItem protocolItem, AttributeList attrs){
        IXSDGenerationHandler xsdgenerationhandler = protocolItem.findXSDGenerationHandler();
        if (xsdgenerationhandler != null){
            XSDGenerationAddon addon = (XSDGenerationAddon) xsdgenerationhandler;
            // Returns early when the addon exists but is switched off; the cast assumes that any
            // XSD handler found is an XSDGenerationAddon.
            if (!addon.isSwitchedOn()) return;          
            Map annotations = addon.retrieveAnnotations(attrs);
            addon.addTypedData(protocolItem, m_valueprop, "xs:boolean", annotations);
        }
    }
    
}
