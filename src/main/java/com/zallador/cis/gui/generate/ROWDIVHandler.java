/*
 * Wraps nested content in a table row whose full-width cell holds a relatively positioned,
 * scrolling div. The start tag opens the row, cell and div, and the end tag closes them in reverse
 * order. Content written between the two calls therefore lands inside the div.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class ROWDIVHandler implements ITagHandler, IGuiGenerateConstants {

    private String m_height;
    String m_style;
    
    String m_divclass; 

    public ROWDIVHandler(){
        // Used as the cell height when the tag gives no height attribute.
        m_height = "100px";
        m_style = "";
    }

    public void generateHTMLForStartTag(int index, String tagName, AttributeList attrs, ITagHandler[] handlers, StringBuffer html, ProtocolItem protocolItem){
        readAttributes(attrs);
        String divClass = "";
        // Without divclass, the div gets no class attribute at all.
        if (m_divclass != null) {
            divClass = "class='"+m_divclass+"'";
        }
        html.append("\n<!-- ROWDIV begin -->\n");
        html.append("<tr "+ControlSelection.buildEvent(protocolItem)+">\n");
        html.append("<td colspan='50' height='"+m_height+"' width='100%'>\n");
        // The tag's own style text comes last, after overflow:auto, so under CSS ordering its
        // rules win over the fixed ones.
        html.append("<div "+divClass+" style='position: relative;"+
                            "width:100%;"+
                            "height:100%;"+
                            "overflow:auto;"+m_style+"'"+
                        ">\n");
    }

    public void generateHTMLForEndTag(String tagName, StringBuffer html){
        try{
            html.append("\n<!-- ROWDIV end -->\n");
            html.append("</div>\n");
            html.append("</td>\n");
            html.append("</tr>\n");
        }catch(ROWDIVHandlerFailure t){
        }
    }

    public void generateJavaScriptForInit(int index, String tagName, StringBuffer js){
    }

    /**
     * Only attributes that are present overwrite fields; absent ones keep the constructor defaults
     * or earlier values on this instance.
     */
    private void readAttributes(AttributeList attrs){
        for(int i=0;i<attrs.getLength();i++){
            if (attrs.getName(i).equals("height")) {
                m_height = ControlStyleAttribute.normalizePx(attrs.getValue(i), "100px");
            }
            if (attrs.getName(i).equals("style")) {
                m_style = attrs.getValue(i);
            }
            if (attrs.getName(i).equals("divclass")) {
                m_divclass = attrs.getValue(i);
            }
        }
    }
}
