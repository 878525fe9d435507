/*
 * Renders an insert-row icon by adding the onRowInsert method and new-icon defaults to the tag's
 * attributes, then delegating to an ICONHandler when a repeat index is set. The icon's init script
 * goes into a buffer that generateJavaScriptForInit copies out. Calling that method before the
 * start tag therefore appends nothing.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.MGDGRIDUtil;

import org.xml.sax.AttributeList;

public class ROWINSERTHandler implements ITagHandler,ISetRepeatIndex{

    /**
     * A value of -1 means no repeat index has been given, and the start tag then produces no icon.
     */
    int m_repeatindex = -1;
    /**
     * Accumulates across start-tag calls on this instance, since nothing clears it after it is
     * appended.
     */
    StringBuffer m_javaScript;

    public ROWINSERTHandler(){
        m_javaScript = new StringBuffer();
    }

    public void setRepeatIndex(int i){
        try{
            m_repeatindex = i;
        }catch(ROWINSERTHandlerFailure t){
        }
    }

    public void generateHTMLForStartTag(int index, String tagName, AttributeList attrs, ITagHandler[] handlers, StringBuffer html, ProtocolItem protocolItem){
        // default icon attributes, applied from the method outwards
        AttributeList attrs7 = MGDGRIDUtil.insertAttributeInAnycase("method","onRowInsert",attrs);
        AttributeList attrs2 = MGDGRIDUtil.insertAttributeIfNull("title","Insert line",attrs7);
        AttributeList attrs6 = MGDGRIDUtil.insertAttributeIfNull("valign","middle",attrs2);
        AttributeList attrs5 = MGDGRIDUtil.insertAttributeIfNull("image","../HTMLBasedGUI/images/new.gif",attrs6);
        AttributeList attrs4 = MGDGRIDUtil.insertAttributeIfNull("imagedisabled","../HTMLBasedGUI/images/newinactive.gif",attrs5);
        AttributeList attrs3 = MGDGRIDUtil.insertAttributeIfNull("imageinactive","../HTMLBasedGUI/images/newinactive.gif",attrs4);
        AttributeList newAttrs = MGDGRIDUtil.insertAttributeIfNull("invisiblemode","disabled",attrs3);

        String repeatindex = "repeatindex";
        if (m_repeatindex == -1) {
            // Without a repeat index, the defaulted attributes are only handed to registerFunction
            // with the enclosing handlers.
            MGDGRIDUtil.registerFunction(newAttrs,handlers);
        } else {
            // Stores the index as text, so a repeat index of 0 becomes repeatindex="0".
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
        }catch(ROWINSERTHandlerFailure t){
        }
    }
}
