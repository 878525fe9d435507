package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * Converts one tag of a print layout into XSL-FO. The handler class of a tag cisfo:name is
 * NAMEHandler in this package; the PDF service creates one instance per tag.
 */
public interface IFOPTagHandler
{
    /**
     * Returns the XSL-FO for the start tag, or null for none.
     *
     * @param tag - name of the tag
     * @param attributes - Attributes of the tag
     * @param dataObject - the object the properties of the tag are read from
     */
    public String generateXMLForStartTag(String tag, AttributeList attributes, Object dataObject);

    /**
     * Returns the XSL-FO for the end tag, or null for none.
     */
    public String generateXMLForEndTag(String tag, Object dataObject);

}
