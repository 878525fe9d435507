/*
 * Renders a delete-row icon by adding the onRowDelete method and remove-icon defaults to the tag's
 * attributes. Once a repeat index is set, it hands them to an ICONHandler. The ICONHandler's init
 * script is kept in a buffer until generateJavaScriptForInit appends it. The start tag must
 * therefore come first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.MGDGRIDUtil;

import org.xml.sax.AttributeList;

public class ROWDELETEHandler implements ITagHandler,ISetRepeatIndex{

    /**
     * Stays -1 until setRepeatIndex is called; while it is -1 the start tag renders nothing.
     */
    int m_repeatindex = -1;
    /**
     * Shared by all start-tag calls on this instance and never reset, so it holds the icon script
     * of each rendered icon.
     */
    StringBuffer m_javaScript;

    public ROWDELETEHandler(){
        m_javaScript = new StringBuffer();
    }

    public void setRepeatIndex(int i){
        try{
            m_repeatindex = i;
        }catch(ROWDELETEHandlerFailure t){
        }
    }
    
    public void generateHTMLForStartTag(int index, String tagName, AttributeList attrs, ITagHandler[] handlers, StringBuffer html, ProtocolItem protocolItem){
        // default icon attributes, applied from the method outwards
        AttributeList attrs7 = MGDGRIDUtil.insertAttributeInAnycase("method","onRowDelete",attrs);
        AttributeList attrs2 = MGDGRIDUtil.insertAttributeIfNull("title","Remove line",attrs7);
        AttributeList attrs6 = MGDGRIDUtil.insertAttributeIfNull("valign","middle",attrs2);
        AttributeList attrs5 = MGDGRIDUtil.insertAttributeIfNull("image","../HTMLBasedGUI/images/remove.gif",attrs6);
        AttributeList attrs4 = MGDGRIDUtil.insertAttributeIfNull("imagedisabled","../HTMLBasedGUI/images/removeinactive.gif",attrs5);
        AttributeList attrs3 = MGDGRIDUtil.insertAttributeIfNull("imageinactive","../HTMLBasedGUI/images/removeinactive.gif",attrs4);
        AttributeList newAttrs = MGDGRIDUtil.insertAttributeIfNull("invisiblemode","disabled",attrs3);

        String repeatindex = "repeatindex";
        if (m_repeatindex == -1) {
            // With no repeat index, the defaulted attributes are only passed to registerFunction
            // along with the handler stack.
            MGDGRIDUtil.registerFunction(newAttrs,handlers);
        } else {
            // The repeat index becomes a string attribute; for example, 5 gives repeatindex="5"
            // before the method is referred to the root.
            AttributeList attrs8 = MGDGRIDUtil.insertAttributeInAnycase(repeatindex,""+m_repeatindex,newAttrs);
            AttributeList referMethod = MGDGRIDUtil.referMethodToRoot(attrs8,handlers, protocolItem);

            ICONHandler iconHandler = new ICONHandler();
            iconHandler.generateHTMLForStartTag(index, "icon", referMethod, handlers, html, protocolItem);
            iconHandler.generateJavaScriptForInit(index, "icon", m_javaScript);
            iconHandler.generateHTMLForEndTag("icon", html);
        }
    }

    public void generateHTMLForEndTag(String tagName, StringBuffer html){

    }

    public void generateJavaScriptForInit(int index, String tagName, StringBuffer js){
        try{
            js.append(m_javaScript);
        }catch(ROWDELETEHandlerFailure t){
        }
    }
}
