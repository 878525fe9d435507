/*
 * Turns a TEXTBLOCK element into XSL-FO: the start tag emits an fo:block containing an fo:inline
 * followed by the text, and the end tag closes both in reverse order. Attributes text, textid and
 * stylename are read into the fields per call. When a protocol item is passed they are trimmed and
 * reported. Style comes from a named style in the FOP2Style set if it is defined, otherwise from
 * the element's attributes. A textid replaces the text with its translation from
 * FOPTranslationObject.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Stellt ein XSL-FO f&uuml;r ein Element vom Typ TEXTBLOCK zur Verf&uuml;gung. Enth&auml;lt i.d.R. Text.
 *
 */
public class TEXTBLOCK2Handler implements IFOPTag2Handler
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
            // Passing no protocol item and no style set skips reporting and ignores any stylename.
            result = generateXMLForStartTag(pArg0, pArg1, pArg2, null, null);
        }
        catch(TEXTBLOCK2HandlerException e)
        {
            result = null;
        }
        return result;
    }

    /**
     * Unlike the three-argument form, this method has no catch, so exceptions from reading
     * attributes or building styles reach the caller.
     */
    public String generateXMLForStartTag(String pArg0, AttributeList pArg1, Object pArg2, ProtocolItem pProtocolItem, FOP2Style pStyles)
    {
        StringBuffer fop = new StringBuffer();

        readAttributes(pArg1);
        if (pProtocolItem != null)
        {
            // Protokollierung nur, wenn ein ProtocolItem übergeben wird
            fillProtocol(pProtocolItem);
        }
        BuildFOPStyleProperties styleprops = null;
        // Both a stylename and a style set are needed for a named style; otherwise attribute-only
        // properties are built.
        if (m_style != null && pStyles != null)
        {
            if (pStyles.isDefinedStyle(m_style))
            {
                styleprops = new BuildFOPStyleProperties(pArg1, pStyles, m_style);
                styleprops.setStyleTypes(FOP2Style.ALLSTYLE);
            }
            else
            {
                // Without a protocol item, an undefined style name falls back silently.
                if (pProtocolItem != null)
                {
                    if (pProtocolItem.isAdminLayoutWarnings())
                    {
                        pProtocolItem.addMessage4Problem(Protocol.CIS_FOP_VALUE, "Property STYLENAME '" + m_style + "' not found");
                    }
                    else
                    {
                        pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute STYLENAME '" + m_style + "' not found"));
                    }
                }
                styleprops = new BuildFOPStyleProperties(pArg1);
            }
        }
        else
        {
            styleprops = new BuildFOPStyleProperties(pArg1);
        }
        // Style attributes go on the block and inline attributes on the nested inline, so
        // block-level and character-level properties land on the matching elements.
        fop.append("<fo:block "+styleprops.getStyleAttributes()+">");
        fop.append("<fo:inline "+styleprops.getInlineAttributes()+">");

        if (m_textId != null)
        {
            // A set textid overwrites any text attribute with the translated text.
            m_text = FOPTranslationObject.getInstance().getText(m_textId);
        }
        if (m_text != null)
        {
            // Inserted as-is, without escaping, so it must already be valid XML content.
            fop.append(m_text); // Text wurde hoffentlich schon korrekt geliefert ...
        }
        fop.append("\n");
        return fop.toString();
    }

    @Override
    public String generateXMLForEndTag(String pArg0, Object pArg1)
    {
        String result = null;
        try
        {
            StringBuffer fop = new StringBuffer();
            fop.append("</fo:inline>");
            // Closes the inline first and then the block, matching the nesting opened by the start
            // tag.
            fop.append("</fo:block>\n");
            result = fop.toString();
        }
        catch(TEXTBLOCK2HandlerException e)
        {
            result = null;
        }
        return result;
    }

    /**
     * Liest die Attribute des TEXTBLOCK-Tags.
     *
     */
    private void readAttributes(AttributeList pArg1)
    {
        try
        {
            m_text = pArg1.getValue("text");
            m_textId = pArg1.getValue("textid");
            m_style = pArg1.getValue("stylename");
        }
        catch(TEXTBLOCK2HandlerException e)
        {
        }
    }

    /**
     * F&uuml;llt die Protokollinformationen.
     *
     */
    private void fillProtocol(ProtocolItem pProtocolItem)
    {
        // Tested before trimming, so a whitespace-only textid suppresses this warning and is
        // nulled afterwards.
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
            // For example "  " trims to "" and becomes null, so later steps treat it as absent.
            m_textId = m_textId.trim();
            if (m_textId.length() == 0)
            {
                m_textId = null;
            }
        }
        if (m_textId != null)
        {
            // Only a non-blank textid is registered with the protocol item.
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
