package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * A tag handler that receives the tags inside its tag itself, e.g. the columns of a grid.
 */
public interface IFOPTagWithSubtagsHandler extends IFOPTagHandler
{
    /**
     * Returns the XSL-FO for a tag nested inside the handler's own tag.
     */
    public String generateXMLForStartSubTag(String tag, AttributeList attributes, Object dataObject);

    public String generateXMLForEndSubTag(String tag, Object dataObject);

}
