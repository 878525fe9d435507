package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Handle the LISTBLOCK tag.
 */
public class LISTBLOCK2Handler implements IFOPTag2Handler
{
    String m_distance;
    String m_startindent;
    String m_style;

    /**
     * Creates XML for the start tag. Write into the XSL-document.
     *
     * @param tag - name of the tag
     * @param attrs - Attributes of the tag
     * @param nodeActual - the current DOM-node of the webbean, ignored by this
     *   method
     * @see #generateXMLForEndTag
     */
    @Override
    public String generateXMLForStartTag(String tag, AttributeList attrs,
            Object nodeActual)
    {
        try {
            return generateXMLForStartTag(tag, attrs, nodeActual, null, null);
        } catch (LISTBLOCK2HandlerArrayOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Creates XML for the start tag. Write into the XSL-document.
     *
     * @param tag - name of the tag
     * @param attrs - Attributes of the tag
     * @param nodeActual - the current DOM-node of the webbean, ignored by this
     *   method
     * @param protocollEntry - information stored in the protocoll
     */
    @Override
    public String generateXMLForStartTag(String tag, AttributeList attrs,
            Object nodeActual, ProtocolItem protocollEntry,
            FOP2Style style)
    {
        StringBuffer helper = new StringBuffer();

        // Unlike the other 2-handlers, fillProtocol is never called, so the style name is not
        // trimmed and a blank name is looked up as is.
        readAttributes(attrs);
        BuildFOPStyleProperties buildProperties = null;
        // 1. Style
        if (m_style != null && style != null) {
            // Without a style, as from the three-argument overload, the tag's own attributes
            // are used.
            if (style.isDefinedStyle(m_style)) {
                // use the style-attributes
                buildProperties = new BuildFOPStyleProperties(attrs, style,
                    m_style);
                // ALLSTYLE selects every style category from the named style.
                buildProperties.setStyleTypes(FOP2Style.ALLSTYLE);
            } else {
                // error message
                if (protocollEntry.isAdminLayoutWarnings()) {
                    protocollEntry.addMessage4Problem(Protocol.CIS_FOP_VALUE,
                            "Property STYLENAME '" + m_style + "' not found");
                } else {
                    protocollEntry.addMessage(new Message(Message.TYPE_ERROR,
                            "Attribute STYLENAME '" + m_style + "' not found"));
                }
                // An unknown style name falls back to the tag's own attributes, so output is still
                // produced.
                buildProperties = new BuildFOPStyleProperties(attrs);
            }
        } else {
            // use non-style-attributes
            buildProperties = new BuildFOPStyleProperties(attrs);
        }

        // start the table-cell
        helper.append("<fo:table-cell><fo:block " +
            buildProperties.getStyleAttributes() + ">\n");

        // list-block-tag
        helper.append("  <fo:list-block ");
        if (m_distance != null) {
            // Reads the attribute "distancebetweenstarts", whereas LISTBLOCKHandler reads
            // "provisionaldistancebetweenstarts".
            helper.append(" provisional-distance-between-starts=\"" + m_distance +
                "\"");
        }
        if (m_startindent != null) {
            helper.append(" start-indent=\"" + m_startindent + "\"");
        }
        helper.append(">\n");

        return helper.toString();
    }

    /**
     * Creates XML for the end tag. Write into the XSL-document.
     *
     * @param tag - name of the tag
     * @param nodeActual - the current DOM-node of the webbean, ignored by this
     *   method
     * @see #generateXMLForStartTag
     */
    @Override
    public String generateXMLForEndTag(String tag, Object nodeActual)
    {
        try {
            StringBuffer helper = new StringBuffer();

            // Closes in reverse of the start tag: list-block first, then block and cell.
            helper.append("  </fo:list-block>\n");

            helper.append("</fo:block></fo:table-cell>\n");

            return helper.toString();
        } catch (LISTBLOCK2HandlerArrayOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Reads the tag attributes.
     * @param attrs - Attributes of the tag
     */
    private void readAttributes(AttributeList attrs)
    {
        try {
            // read the style-attributes
            new BuildFOPStyleProperties(attrs);

            // read the non-style-attribute
            m_distance = attrs.getValue("distancebetweenstarts");
            m_startindent = attrs.getValue("startindent");
            m_style = attrs.getValue("stylename");
        } catch (LISTBLOCK2HandlerArrayOutOfBoundsException e) {
        }
    }

    /**
     * Writes information about this tag in the protocol.
     * @param protocolItem - information stored in the protocoll
     */
    private void fillProtocol(ProtocolItem protocolItem)
    {
        // 1. Style
        // remove empty style
        if (m_style != null) {
            // 1. trim
            m_style = m_style.trim();
            // 2. no spaces
            if (m_style.length() == 0) {
                m_style = null;
            }
        }
        if (m_style != null) {
            protocolItem.addMessage(new Message(Message.TYPE_INFO, "Style '" +
                    m_style + "' should be used."));
        }
    }

}
