package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * Handle the LISTBLOCK tag.
 */
public class LISTBLOCKHandler implements IFOPTagHandler
{
    /**
     * Each field maps to the FO attribute of the same meaning and is written only when its
     * attribute is present.
     */
    String m_margintop,m_marginbottom,m_marginright,m_marginleft;
    String m_paddingtop,m_paddingbottom,m_paddingright,m_paddingleft;
    String m_distance,m_startindent;
    String m_fontfamily,m_fontsize,m_fontstyle;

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
        // All fields are reassigned from the current tag so values never carry over between calls.
        m_margintop = attrs.getValue("margintop");
        m_marginbottom = attrs.getValue("marginbottom");
        m_marginright = attrs.getValue("marginright");
        m_marginleft = attrs.getValue("marginleft");

        m_paddingtop = attrs.getValue("paddingtop");
        m_paddingbottom = attrs.getValue("paddingbottom");
        m_paddingright = attrs.getValue("paddingright");
        m_paddingleft = attrs.getValue("paddingleft");

        m_distance = attrs.getValue("provisionaldistancebetweenstarts");
        m_startindent = attrs.getValue("startindent");

        m_fontfamily = attrs.getValue("fontfamily");
        m_fontsize = attrs.getValue("fontsize");
        m_fontstyle = attrs.getValue("fontstyle");

        // Attribute values are copied in without escaping, so a quote inside one ends the
        // generated attribute.
        StringBuffer helper = new StringBuffer();
        helper.append("<fo:list-block");

        if (m_margintop != null) {
            helper.append(" margin-top=\"" + m_margintop + "\"");
        }
        if (m_marginbottom != null) {
            helper.append(" margin-bottom=\"" + m_marginbottom + "\"");
        }
        if (m_marginright != null) {
            helper.append(" margin-right=\"" + m_marginright + "\"");
        }
        if (m_marginleft != null) {
            helper.append(" margin-left=\"" + m_marginleft + "\"");
        }

        if (m_paddingtop != null) {
            helper.append(" padding-top=\"" + m_paddingtop + "\"");
        }
        if (m_paddingbottom != null) {
            helper.append(" padding-bottom=\"" + m_paddingbottom + "\"");
        }
        if (m_paddingright != null) {
            helper.append(" padding-right=\"" + m_paddingright + "\"");
        }
        if (m_paddingleft != null) {
            helper.append(" padding-left=\"" + m_paddingleft + "\"");
        }

        if (m_distance != null) {
            helper.append(" provisional-distance-between-starts=\"" +
                m_distance + "\"");
        }
        if (m_startindent != null) {
            helper.append(" start-indent=\"" + m_startindent + "\"");
        }

        if (m_fontfamily != null) {
            helper.append(" font-family=\"" + m_fontfamily + "\"");
        }
        if (m_fontsize != null) {
            helper.append(" font-size=\"" + m_fontsize + "\"");
        }
        if (m_fontstyle != null) {
            helper.append(" font-style=\"" + m_fontstyle + "\"");
        }

        // No cell is opened, so the end tag only has to close the list-block.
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
            helper.append("</fo:list-block>\n");
            return helper.toString();
        } catch (LISTBLOCKHandlerNullPointerException e) {
            return null;
        }
    }

}
