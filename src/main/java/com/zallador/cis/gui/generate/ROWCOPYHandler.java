/*
 * Renders a copy-row icon by adding icon defaults and the onRowCopy method to the tag's
 * attributes, then delegating to an ICONHandler once a repeat index is set. The icon's init script
 * is buffered while the start tag runs, and generateJavaScriptForInit writes it out later. That
 * call must therefore follow the start tag.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.MGDGRIDUtil;

import org.xml.sax.AttributeList;

public class ROWCOPYHandler implements ITagHandler,ISetRepeatIndex{

    /**
     * -1 means setRepeatIndex was never called; any other value makes the start tag render an
     * icon.
     */
    int m_repeatindex = -1;
    /**
     * Never cleared, so it collects the icon script from every start tag this instance renders.
     */
    StringBuffer m_javaScript;

    public ROWCOPYHandler(){
        m_javaScript = new StringBuffer();
    }

    public void setRepeatIndex(int i){
        try{
            m_repeatindex = i;
        }catch(ROWCOPYHandlerFailure t){
        }
    }

    public void generateHTMLForStartTag(int index, String tagName, AttributeList attrs, ITagHandler[] handlers, StringBuffer html, ProtocolItem protocolItem){
        // default icon attributes, applied from the method outwards
        AttributeList attrs7 = MGDGRIDUtil.insertAttributeInAnycase("method","onRowCopy",attrs);
        AttributeList attrs2 = MGDGRIDUtil.insertAttributeIfNull("title","Copy line",attrs7);
        AttributeList attrs6 = MGDGRIDUtil.insertAttributeIfNull("valign","middle",attrs2);
        AttributeList attrs5 = MGDGRIDUtil.insertAttributeIfNull("image","../HTMLBasedGUI/images/copy.gif",attrs6);
        AttributeList attrs4 = MGDGRIDUtil.insertAttributeIfNull("imagedisabled","../HTMLBasedGUI/images/copyinactive.gif",attrs5);
        AttributeList attrs3 = MGDGRIDUtil.insertAttributeIfNull("imageinactive","../HTMLBasedGUI/images/copyinactive.gif",attrs4);
        AttributeList newAttrs = MGDGRIDUtil.insertAttributeIfNull("invisiblemode","disabled",attrs3);

        String repeatindex = "repeatindex";
        if (m_repeatindex == -1) {
            // Without a repeat index, the attributes go only to registerFunction and no HTML is
            // written.
            MGDGRIDUtil.registerFunction(newAttrs,handlers);
        } else {
            // The index is added as text, so a repeat index of 2 gives repeatindex="2".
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
        }catch(ROWCOPYHandlerFailure t){
        }
    }
}
