package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * Handle the LISTITEMBODY tag.
 */
public class LISTITEMBODYHandler implements IFOPTagHandler
{
    String m_listitemblock;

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
            // A missing attribute is not checked, so the block is still emitted, containing the
            // text "null" appended by StringBuffer.
            m_listitemblock = attrs.getValue("listitemblock");

            StringBuffer helper = new StringBuffer();

            // body-start() relies on a provisional distance from the enclosing list-block.
            helper.append("<fo:list-item-body start-indent=\"body-start()\">\n");

            helper.append("<fo:block>");
            helper.append(m_listitemblock);
            helper.append("</fo:block>\n");

            return helper.toString();
        } catch (LISTITEMBODYHandlerIOException e) {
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
            helper.append("</fo:list-item-body>\n");
            return helper.toString();
        } catch (LISTITEMBODYHandlerIOException e) {
            return null;
        }
    }

}
