/*
 * Generates the markup and script for a mobile alert control. The start tag reads the typeprop,
 * shorttextprop, longtextprop and duration attributes into fields, registers the alert script
 * library, Bootstrap use and three String properties, writes an opening div with id A_<controlID>
 * plus a romu<controlID> callback, and binds the same three properties as adapter data. The end
 * tag closes that div. generateJavaScriptForInit passes the stored fields to C.iccBM_ALERT, so it
 * depends on the start tag having run first on the same instance.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

/**
 * Tag handler for mobile alerts
 */
public class ALERTHandler implements ITagHandler
{
    private String m_typeprop;
    private String m_shorttextprop;
    private String m_longtextprop;
    /**
     * Kept when the tag has no duration attribute; it is emitted to the client unchanged through
     * CCUtil.jsv.
     */
    private String m_duration = "6000";

    @Override
    public void generateHTMLForStartTag(int controlID, String controlName,
                              AttributeList atts, ITagHandler[] ITagHandlerStack, StringBuffer sb, ProtocolItem p)
    {
        // Attributes must be read before fillProtocol, which registers the property names held in
        // the fields.
        readAttributes(atts);
        fillProtocol(p);
        sb.append("\n<!-- BMOBILE:ALERT begin -->\n");
        sb.append("<div id=\"A_" + controlID + "\" ");
        sb.append(com.zallador.cis.gui.util.TESTTOOLIDUtil.buildTestToolIdAttribute(this, atts) + " ");
        sb.append(com.zallador.cis.gui.util.ControlSelection.buildEventMobile(p));
        sb.append(">");
        // The generated romu function uses the CA_<controlID> variable, which the init script
        // assigns from the A_<controlID> element.
        p.addJsFunctions("function romu" + controlID + "(model) { C.romuBM_ALERT(CA_" + controlID + "); }\n");
        addDataBinding(atts,p);
    }

    @Override
    public void generateHTMLForEndTag(String str, StringBuffer sb)
    {
        sb.append("</div>");
        sb.append("\n<!-- BMOBILE:ALERT end -->\n");
    }

    @Override
    public void generateJavaScriptForInit(int controlID, String tag, StringBuffer code)
    {       
        String romu = "romu" + controlID;
        // Both statements are guarded by firstusage, so the element lookup and control creation
        // run only when firstusage is true.
        code.append("if (firstusage) CA_" + controlID + "= document.getElementById('A_" + controlID + "');");
        code.append("if (firstusage) C.iccBM_ALERT(CA_" + controlID + "," + romu + "," +
                CCUtil.jsv(m_typeprop) + "," + CCUtil.jsv(m_shorttextprop) + "," + CCUtil.jsv(m_longtextprop) + "," +
                CCUtil.jsv(m_duration) + ");\n");
    }

    private void fillProtocol(ProtocolItem p) {
        p.addJsLib("../HTMLBasedGUI/general/BM_ALERTControls.js");
        p.setUseBootstrap(true);
        p.addProperty(m_typeprop,"String");
        p.addProperty(m_shorttextprop,"String");
        p.addProperty(m_longtextprop,"String");
    }

    /**
     * Only attributes present in the list overwrite a field; an absent one leaves the field at its
     * previous value, which is null or the duration default.
     */
    private void readAttributes(AttributeList atts) {
        for (int i = 0; i < atts.getLength(); i++) {
            if (atts.getName(i).equals("typeprop")) {
                m_typeprop = atts.getValue(i);
            }
            if (atts.getName(i).equals("shorttextprop")) {
                m_shorttextprop = atts.getValue(i);
            }
            if (atts.getName(i).equals("longtextprop")) {
                m_longtextprop = atts.getValue(i);
            }
            if (atts.getName(i).equals("duration")) {
                m_duration = atts.getValue(i);
            }
        }
    }

    private void addDataBinding(AttributeList atts, ProtocolItem p) {
        IXSDGenerationHandler h = p.findXSDGenerationHandler();
        if (h == null) {
            p.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
        } else {
            h.addAdapterData(p,m_typeprop,"string");
            h.addAdapterData(p,m_shorttextprop,"string");
            h.addAdapterData(p,m_longtextprop,"string");
        }
    }
}
