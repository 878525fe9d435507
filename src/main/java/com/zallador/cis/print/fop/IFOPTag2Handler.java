package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * A tag handler of the print layouts made with the layout editor: it also reports into the
 * protocol and can use the styles defined in the layout.
 */
public interface IFOPTag2Handler extends IFOPTagHandler
{
    /**
     * Returns the XSL-FO for the start tag, or null for none.
     *
     * @param protocolItem - the protocol entry of the tag, or null
     * @param style - the styles defined so far in the layout, or null
     */
    public String generateXMLForStartTag(String tag, AttributeList attributes, Object dataObject,
            ProtocolItem protocolItem, FOP2Style style);

}
