/*
 * Rewrites the deprecated BMOBILE:COLAREA macro into a bmobile:col tag with every attribute
 * copied, and closes it with the matching end tag.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.IMacroTagHandler;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Tag handler for mobile column areas
 */
public class COLAREAHandler implements IMacroTagHandler
{

    @Override
    public void generateXMLForStartTag(String tag, AttributeList atts, StringBuffer sb, ProtocolItem p) {

        sb.append("\n<bmobile:col ");
        // write control attributes
        for (int i = 0; i < atts.getLength(); i++)
        {
            // Each value is written between single quotes without changes, so the col handler sees
            // the same attribute names and values.
            sb.append(atts.getName(i) + "='" + atts.getValue(i) + "' ");
        }
        sb.append(">");       
        // The deprecation notice is recorded only when admin layout warnings are enabled.
        if (p.isAdminLayoutWarnings()) { p.addMessage4Problem(Protocol.CIS_DEPRECATED_CONTROL, "BMOBILE:COLAREA is deprecated. BMOBILE:COL is used instead."); }
    }

    @Override
    public void generateXMlForEndTag(String tag, StringBuffer sb) {
        sb.append("\n</bmobile:col>");
        
    }
}
