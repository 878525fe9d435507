package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * Handle the IMAGE tag.
 */
public class IMAGEHandler implements IFOPTagHandler, IFOPWriteTempFileHandler
{
    String m_image;

    // if image should reference a temp-image
    boolean m_createTempFile = false;

    /**
     * Return the name to write in the temp-file.
     */
    @Override
    public String getTempFileName()
    {
        try {
            if (m_createTempFile) {
                if (m_image.startsWith("file:///")) {
                    return m_image.substring(8);
                }
                return m_image;
            }
            return "";
        } catch (IMAGEHandlerArrayOutOfBoundsException e) {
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
     * @see #generateXMLForEndTag
     */
    @Override
    public String generateXMLForStartTag(String tag, AttributeList attrs,
            Object nodeActual)
    {
        try {
            // Unlike IMAGE2Handler, the value is not trimmed, so an image attribute of spaces
            // still produces a table.
            m_image = attrs.getValue("image");

            if (m_image == null) {
                // not image found. Return only empty string, no table
                return "";
            }

            // change the path for include-images
            FOPSetPathForPDFIncludes attribute =
                new FOPSetPathForPDFIncludes(m_image, null);
            m_image = attribute.getPathForPDFImageIncludes();
            m_createTempFile = attribute.writeTempFile();

            StringBuffer helper = new StringBuffer();

            // Emits a bare table without a surrounding cell, unlike IMAGE2Handler which wraps it
            // in fo:table-cell.
            helper.append("<fo:table table-layout=\"fixed\">\n");
            helper.append("  <fo:table-column column-number=\"1\"");
            String value = attrs.getValue("width");
            if (value != null) {
                helper.append(" column-width=\"" + value + "\"");
            }
            helper.append(" />\n");
            helper.append("  <fo:table-body>\n");
            helper.append("  <fo:table-row><fo:table-cell");
            value = attrs.getValue("height");
            if (value != null) {
                helper.append(" height=\"" + value + "\"");
            }
            helper.append("><fo:block>\n");
            helper.append("    <fo:external-graphic src=\"url(" + m_image +
                ")\" />\n");
            helper.append("  </fo:block></fo:table-cell></fo:table-row>\n");
            helper.append("  </fo:table-body>\n");
            helper.append("</fo:table>\n");
            return helper.toString();
        } catch (IMAGEHandlerArrayOutOfBoundsException e) {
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
        return "";
    }

}
