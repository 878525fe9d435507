package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * Handle the LISTITEM tag.
 */
public class LISTITEMHandler implements IFOPTagHandler
{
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
            StringBuffer helper = new StringBuffer();

            // The handler keeps no state; the tag's attributes are ignored.
            helper.append("<fo:list-item>\n");

            return helper.toString();
        } catch (LISTITEMHandlerException e) {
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
            helper.append("</fo:list-item>\n");
            return helper.toString();
        } catch (LISTITEMHandlerException e) {
            return null;
        }
    }

}
