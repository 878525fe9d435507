/*
 * Generates an absolutely positioned icon whose image the client takes from a model property,
 * VALUEPROP. init reads the tag attributes and registers the property, text id and method in the
 * protocol item. The span content emits a clickable img with id ABSIC_<id>. The script after the
 * span defines reactOnModelUpdateDYN<id>, and the init JavaScript registers that function as a
 * model listener. The control id ties these pieces together: for example, id 7 gives ABSIC_7 and
 * reactOnModelUpdateDYN7.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Absolutely positioned icon whose image is taken from the property VALUEPROP and refreshed on
 * model updates; a click invokes METHOD like with ABSICON.
 */
public class ABSDYNICONHandler extends ABSICONHandler
{
    /**
     * Name of the property that holds the image; it is null when the tag has no valueprop
     * attribute.
     */
    String m_valueprop;

    public void generateJavaScriptForInit(int id, String uniqueHandlerId, StringBuffer js)
    {
        super.generateJavaScriptForInit(id, uniqueHandlerId, js);

        if (m_valueprop != null)
            js.append("CasaABSCONTROL" + id + ".CASA_valueprop = '" + m_valueprop + "';\n");
        // The listener name must match the function that generateHTMLAfterSpan emits.
        js.append("csciframe.registerListener(reactOnModelUpdateDYN" + id + ");\n");
    }

    protected void init(AttributeList attributes, ITagHandler[] outerHandlers, ProtocolItem protocolItem)
    {
        m_valueprop = null;
        m_method = null;
        for (int i = 0; i < attributes.getLength(); i++) {
            if (attributes.getName(i).equals("valueprop"))
                m_valueprop = attributes.getValue(i);
            if (attributes.getName(i).equals("method"))
                m_method = attributes.getValue(i);
            if (attributes.getName(i).equals("title"))
                m_title = attributes.getValue(i);
            if (attributes.getName(i).equals("titletextid"))
                m_titletextid = attributes.getValue(i);
        }
        // A text id wins over a plain title: the title becomes "$" plus the id, so titletextid
        // "t1" gives "$t1".
        if (m_titletextid != null)
            m_title = "$" + m_titletextid;

        // A missing VALUEPROP is reported as a problem when admin layout warnings are on, and as
        // an error message otherwise; generation continues in both cases.
        if (m_valueprop == null)
        {
            if (protocolItem.isAdminLayoutWarnings())
                protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
            else
                protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
        }
        protocolItem.addProperty(m_valueprop, "String");
        protocolItem.addTextId(m_titletextid);
        protocolItem.addMethod(m_method);
    }

    protected void generateHTMLInsideSpanBegin(int id, StringBuffer html, ProtocolItem protocolItem)
    {
        String title = "";
        // Without a title, the img gets no title attribute at all.
        if (m_title != null)
            title = "title=\"" + m_title + "\"";
        // the image source is set by the client from the value of VALUEPROP
        html.append("<a border=0 href=\'javascript:reactOnClick" + id + "();\'>\n");
        html.append("<img id='ABSIC_" + id + "' " + title + " border=0 galleryimg=\'false\'>\n");
        html.append("</a>\n");
    }

    protected void generateHTMLAfterSpan(int id, StringBuffer html, ProtocolItem protocolItem)
    {
        super.generateHTMLAfterSpan(id, html, protocolItem);
        html.append("<script>\n");
        html.append("  function reactOnModelUpdateDYN" + id + "(model) { csciframe.reactOnModelUpdateABSDYNICON(CasaABSCONTROL" + id + ", gebid('ABSIC_" + id + "')); }\n");
        html.append("</script>\n");
    }
}
