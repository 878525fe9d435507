/*
 * Turns a TEXT element into XSL-FO: the start tag emits an opening fo:inline followed by the
 * element's text, and the end tag closes that inline. Each start-tag call reads the text, textid
 * and stylename attributes into the fields. It optionally reports them to a protocol item, then
 * builds style properties from a named style in the given FOP2Style set, or from the element's own
 * attributes alone. When a textid is given, the text comes from FOPTranslationObject. The fields
 * hold one element's values from reading to output, and each start tag overwrites them.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Stellt ein XSL-FO f&uuml;r ein Element vom Typ TEXT zur Verf&uuml;gung. Enth&auml;lt i.d.R. Text.
 *
 */
public class TEXT2Handler implements IFOPTag2Handler
{
    String m_text;
    String m_textId;
    String m_style;

    @Override
    public String generateXMLForStartTag(String pArg0, AttributeList pArg1, Object pArg2)
    {
        String result = null;
        try
        {
            // Delegates with no protocol item and no styles, which skips protocol output; a set
            // stylename is then ignored.
            result = generateXMLForStartTag(pArg0, pArg1, pArg2, null, null);
        }
        catch(TEXT2HandlerException e)
        {
            result = null;
        }
        return result;
    }

    @Override
    public String generateXMLForStartTag(String pArg0, AttributeList pArg1, Object pArg2, ProtocolItem pProtocolItem, FOP2Style pStyles)
    {
        String result = null;
        try
        {
            StringBuffer fop = new StringBuffer();

            // Must run first, because fillProtocol, style selection and text output all read the
            // fields it sets.
            readAttributes(pArg1);
            if (pProtocolItem != null)
            {
                // Protokollierung nur, wenn ein ProtocolItem übergeben wird
                fillProtocol(pProtocolItem);
            }
            BuildFOPStyleProperties styleprops = null;
            // A named style is used only when both a stylename and a style set are present;
            // otherwise only the element's own attributes shape the output.
            if (m_style != null && pStyles != null)
            {
                if (pStyles.isDefinedStyle(m_style))
                {
                    styleprops = new BuildFOPStyleProperties(pArg1, pStyles, m_style);
                    // ALLSTYLE takes every style type from the named style.
                    styleprops.setStyleTypes(FOP2Style.ALLSTYLE);
                }
                else
                {
                    if (pProtocolItem.isAdminLayoutWarnings())
                    {
                        pProtocolItem.addMessage4Problem(Protocol.CIS_FOP_VALUE, "Property STYLENAME '" + m_style + "' not found");
                    }
                    else
                    {
                        pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute STYLENAME '" + m_style + "' not found"));
                    }
                    // An unknown style name falls back to attributes only after reporting.
                    // isAdminLayoutWarnings decides whether it is logged as a problem or as an
                    // error message.
                    styleprops = new BuildFOPStyleProperties(pArg1);
                }
            }
            else
            {
                styleprops = new BuildFOPStyleProperties(pArg1);
            }
            // Style attributes and inline attributes are concatenated onto the single inline
            // element; the space after the tag name separates them.
            fop.append("<fo:inline " + styleprops.getStyleAttributes() + styleprops.getInlineAttributes() + ">");

            if (m_textId != null)
            {
                // textid takes precedence: if both text and textid are set, the translated text
                // replaces the text attribute.
                m_text = FOPTranslationObject.getInstance().getText(m_textId);
            }
            if (m_text != null)
            {
                // Appended unchanged, without escaping, so the text must already be valid XML
                // content.
                fop.append(m_text); // Text wurde hoffentlich schon korrekt geliefert ...
            }
            fop.append("\n");
            result = fop.toString();
        }
        catch(TEXT2HandlerException e)
        {
            result = null;
        }
        return result;
    }

    @Override
    public String generateXMLForEndTag(String pArg0, Object pArg1)
    {
        String result = null;
        try
        {
            StringBuffer fop = new StringBuffer();
            // Closes only the one fo:inline opened by the start tag.
            fop.append("</fo:inline>");
            fop.append("\n");
            result = fop.toString();
        }
        catch(TEXT2HandlerException e)
        {
            result = null;
        }
        return result;
    }

    /**
     * Liest die Attribute des TEXT-Tags.
     *
     */
    private void readAttributes(AttributeList pArg1)
    {
        try
        {
            // SAX AttributeList.getValue returns null for an absent attribute, so each field is
            // null when its attribute is missing.
            m_text = pArg1.getValue("text");
            m_textId = pArg1.getValue("textid");
            m_style = pArg1.getValue("stylename");
        }
        catch(TEXT2HandlerException e)
        {
        }
    }

    /**
     * F&uuml;llt die Protokollinformationen.
     *
     */
    private void fillProtocol(ProtocolItem pProtocolItem)
    {
        // Uses the untrimmed values, so a blank textid counts as set here even though it is nulled
        // below.
        if ((m_text==null) && (m_textId==null))
        {
            if (pProtocolItem.isAdminLayoutWarnings())
            {
                pProtocolItem.addMessage4Problem(Protocol.CIS_FOP_RECOMMENDED_PROPERTY, "One of the properties TEXT or TEXTID should be set");
            }
            else
            {
                pProtocolItem.addMessage(new Message(Message.TYPE_WARNING, "One of the attributes TEXT or TEXTID should be set"));
            }
        }
        if (m_textId != null)
        {
            // Trimming and turning empty into null happen only here, so they apply only when a
            // protocol item is passed; for example "  " becomes "" and then null.
            m_textId = m_textId.trim();
            if (m_textId.length() == 0)
            {
                m_textId = null;
            }
        }
        if (m_textId != null)
        {
            // Registers the text id with the protocol item.
            pProtocolItem.addTextId(m_textId);
        }
        if (m_style != null)
        {
            m_style = m_style.trim();
            if (m_style.length() == 0)
            {
                m_style = null;
            }
        }
        if (m_style != null)
        {
            pProtocolItem.addMessage(new Message(Message.TYPE_INFO, "Style '" + m_style + "' should be used."));
        }
    }
}
