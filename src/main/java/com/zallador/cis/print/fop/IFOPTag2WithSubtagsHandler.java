package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * IFOPTagWithSubtagsHandler for the layouts made with the layout editor.
 */
public interface IFOPTag2WithSubtagsHandler extends IFOPTag2Handler, IFOPTagWithSubtagsHandler
{
    /**
     * The sub-tag counterpart of the start tag with protocol entry and styles; either may be null.
     */
    public String generateXMLForStartSubTag(String tag, AttributeList attributes, Object dataObject,
            ProtocolItem protocolItem, FOP2Style style);

}
