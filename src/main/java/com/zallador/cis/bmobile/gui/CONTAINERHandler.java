/*
 * Wraps content in a Bootstrap container div for a mobile page, either fixed-width or full-width,
 * adding any extra classes and style from the tag plus the selection events. The end tag closes
 * the div, and no client script is generated.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 *  Tag handler for mobile containers (BMOBILE:CONTAINER)
 */
public class CONTAINERHandler implements ITagHandler
{
    /**
     * Only the value "TRUE", in any case, makes this true; any other value, or no attribute at
     * all, keeps the fixed-width container.
     */
    private boolean m_takefullwidth = false;
    private String m_styleclasses;
    private String m_style;

    @Override
    public void generateHTMLForStartTag(int controlID, String tag,
                              AttributeList atts, ITagHandler[] ITagHandlerStack, StringBuffer sb, ProtocolItem p)
    {
        readAttributes(atts);
        fillProtocol(p);

        sb.append("\n<!-- BMOBILE:CONTAINER begin -->\n");
        String className = "container";
        if (m_takefullwidth) {
            className = "container-fluid";
        }
        if (m_styleclasses == null) {
            m_styleclasses = "";
        }
        // Tag classes come first: "card" with full width gives "card container-fluid", and no
        // classes gives "container".
        if(m_styleclasses.length() > 0 ) m_styleclasses += " ";
        m_styleclasses += className;

        // After this the field holds the combined class list rather than the raw attribute.
        m_styleclasses = com.zallador.cis.gui.util.ControlSelection.addPreviewClass(m_styleclasses);

        sb.append("<div class='" + m_styleclasses + "' ");

        if (this.m_style != null) {
            sb.append("style='" + this.m_style + "' ");
        }
        sb.append(com.zallador.cis.gui.util.ControlSelection.buildEventMobile(p));
        sb.append(">\n");
    }


    @Override
    public void generateHTMLForEndTag(String str, StringBuffer sb)
    {
        sb.append("</div>\n");
        sb.append("\n<!-- BMOBILE:CONTAINER end -->\n");
    }

    @Override
    public void generateJavaScriptForInit(int controlID, String tag, StringBuffer code)
    {
    }

    private void fillProtocol(ProtocolItem p)
    {        
        p.setUseBootstrap(true);
    }

    private void readAttributes(AttributeList atts)
    {        
        for (int i = 0; i < atts.getLength(); i++)
        {
            if (atts.getName(i).equals("takefullwidth")) { m_takefullwidth = "TRUE".equalsIgnoreCase(atts.getValue(i)); }
            if (atts.getName(i).equals("styleclasses")) { this.m_styleclasses = atts.getValue(i); }
            if (atts.getName(i).equals("style")) { this.m_style = atts.getValue(i); }
        }
    }
}
