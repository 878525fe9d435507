package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * Handle the LISTBLOCKITEM tag.
 */
public class LISTBLOCKITEM2Handler implements IFOPTag2Handler
{
    String m_listitemlabel;
    String m_listitemblock;
    String m_textId;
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
        } catch (LISTBLOCKITEM2HandlerNullPointerException e) {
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
        try {
            StringBuffer helper = new StringBuffer();

            // Attributes must be read before fillProtocol, which normalizes the text id and style
            // name in place.
            readAttributes(attrs);
            if (protocollEntry != null) {
                fillProtocol(protocollEntry);
            }

            BuildFOPStyleProperties buildProperties = null;
            // 1. Style
            if (m_style != null && style != null) {
                // Without a style, such as from the three-argument overload, the non-style
                // attributes are used.
                if (style.isDefinedStyle(m_style)) {
                    // use the style-attributes
                    buildProperties = new BuildFOPStyleProperties(attrs, style,
                        m_style);
                    buildProperties.setStyleTypes(FOP2Style.ALLSTYLE);
                } else {
                    // error message
                    if (protocollEntry.isAdminLayoutWarnings()) {
                        protocollEntry.addMessage4Problem(Protocol.CIS_FOP_VALUE,
                                "Property STYLENAME '" + m_style +
                                "' not found");
                    } else {
                        protocollEntry.addMessage(new Message(Message.TYPE_ERROR,
                                "Attribute STYLENAME '" + m_style +
                                "' not found"));
                    }
                    buildProperties = new BuildFOPStyleProperties(attrs);
                }
            } else {
                // use non-style-attributes
                buildProperties = new BuildFOPStyleProperties(attrs);
            }

            helper.append("<fo:list-item>\n");

            if (m_listitemlabel != null) {
                // label-end() and body-start() are XSL-FO functions that take their widths from
                // the enclosing list-block's provisional distance.
                helper.append("  <fo:list-item-label end-indent=\"label-end()\">\n");
                helper.append("    <fo:block>" + StringMgmt.convertStringToProperXML(m_listitemlabel) +
                    "</fo:block>\n");
                helper.append("  </fo:list-item-label>\n");

                helper.append("  <fo:list-item-body start-indent=\"body-start()\">\n");
            } else {
                // Without a label, the body keeps the default start indent.
                helper.append("  <fo:list-item-body>\n");
            }

            // append translation
            if (m_textId != null) {
                // A text id overrides any literal listitemblock attribute.
                m_listitemblock = FOPTranslationObject.getInstance().getText(m_textId);
            }
            if (m_listitemblock != null) {
                // A null translation suppresses the block entirely.
                helper.append("    <fo:block" +
                    buildProperties.getStyleAttributes() + ">" +
                    StringMgmt.convertStringToProperXML(m_listitemblock) + "</fo:block>\n");
            }

            // The table opened here is left open for child rows; generateXMLForEndTag closes
            // table, block, body and item in that order.
            helper.append("    <fo:block" + buildProperties.getStyleAttributes() +
                ">");
            helper.append("      <fo:table table-layout=\"fixed\">\n");
            helper.append("        <fo:table-column column-number=\"1\" />\n");
            helper.append("        <fo:table-body>\n");
            return helper.toString();
        } catch (LISTBLOCKITEM2HandlerNullPointerException e) {
            return null;
        }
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
            helper.append("        </fo:table-body>\n");
            helper.append("      </fo:table>\n");
            helper.append("    </fo:block>");

            helper.append("  </fo:list-item-body>\n");

            helper.append("</fo:list-item>\n");
            return helper.toString();
        } catch (LISTBLOCKITEM2HandlerNullPointerException e) {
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
            m_listitemlabel = attrs.getValue("listitemlabel");
            m_listitemblock = attrs.getValue("listitemblock");

            m_textId = attrs.getValue("textid");
            m_style = attrs.getValue("stylename");
        } catch (LISTBLOCKITEM2HandlerNullPointerException e) {
        }
    }

    /**
     * Writes information about this tag in the protocol.
     * @param protocolItem - information stored in the protocoll
     */
    private void fillProtocol(ProtocolItem protocolItem)
    {
        // make work the texts
        if (m_textId != null) {
            // 1. trim
            m_textId = m_textId.trim();
            // 2. no spaces
            if (m_textId.length() == 0) {
                // A blank id becomes null so no lookup is done and nothing is registered.
                m_textId = null;
            }
        }
        if (m_textId != null) {
            // add the text-id
            protocolItem.addTextId(m_textId);
        }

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
