/*
 * Wraps its child content in a Bootstrap div for a mobile column, built from the optional
 * styleclasses and style attributes plus the selection events; no client script is generated.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Tag handler for mobile columns
 */
public class COLHandler implements ITagHandler
{
    private String m_styleclasses;
    private String m_style;

    @Override
    public void generateHTMLForStartTag(int controlID, String tag,
                              AttributeList atts, ITagHandler[] ITagHandlerStack, StringBuffer sb, ProtocolItem p)
    {
        readAttributes(atts);
        fillProtocol(p);
        sb.append("\n<!-- BMOBILE:COL begin -->\n");
        sb.append("<div ");
        // The preview class is applied before the null check below, so the class attribute is
        // written only when the result of addPreviewClass is non-null.
        this.m_styleclasses = com.zallador.cis.gui.util.ControlSelection.addPreviewClass(this.m_styleclasses);

        if (this.m_styleclasses != null) {
            sb.append("class='" + this.m_styleclasses + "' ");
        }
        if (this.m_style != null) {
            sb.append("style='" + this.m_style + "' ");
        }
        sb.append(com.zallador.cis.gui.util.ControlSelection.buildEventMobile(p));
         sb.append(">");
    }

    @Override
    public void generateHTMLForEndTag(String str, StringBuffer sb)
    {
        // Closes the div opened by the start tag, so content generated between the two calls ends
        // up inside it.
        sb.append("</div>");
        sb.append("\n<!-- BMOBILE:COL end -->\n");
    }

    /**
     * Columns have no client-side behavior, so nothing is initialised.
     */
    @Override
    public void generateJavaScriptForInit(int controlID, String tag, StringBuffer code)
    {        
    }

    private void fillProtocol(ProtocolItem p)
    {
        p.setUseBootstrap(true);
    }

    private void readAttributes(AttributeList atts) {
        // read and save control attributes
        for (int i = 0; i < atts.getLength(); i++) {
            if (atts.getName(i).equals("style")) {
                this.m_style = atts.getValue(i);
            }
            if (atts.getName(i).equals("styleclasses")) {
                this.m_styleclasses = atts.getValue(i);
            }
        }
    }
}
