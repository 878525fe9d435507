/*
 * Turns a news-feed macro tag into layout XML. The XML is a split pane: the first cell holds a
 * one-column grid of feed headers, and the second shows the selected page with an icon for opening
 * it in a new window. Every binding is built from the infoprop attribute, so infoprop 'feed'
 * yields 'feed.gridItems', 'feed.pageUrl' and 'feed.splitProp'. The start-tag call works in a
 * fixed order, because readAttributes fills the fields that fillProtocol, generateXSD and the
 * markup then read.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDONEWSFEEDInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class NEWSFEEDHandler implements IMacroTagHandler {

    @Override
    public void generateXMLForStartTag(String tagName, AttributeList attributes, StringBuffer sb, ProtocolItem protocolItem) {
        try {
            readAttributes(attributes);
            fillProtocol(protocolItem);
            generateXSD(protocolItem);
            // A splitstyle other than 'hsplit' in any letter case, including the default, gives a
            // vsplit. The hsplit form binds the top cell's height to splitProp, and the vsplit
            // form binds the left cell's width.
            if (m_splitstyle.equalsIgnoreCase("hsplit")) {
                sb.append("<hsplit height='" + m_height + "' heighttopprop='" + m_infoprop + ".splitProp'>");
            } else {
                sb.append("<vsplit height='" + m_height + "'  widthleftprop='" + m_infoprop + ".splitProp'>");
            }
            sb.append("<splitcell takefullheight='true'>");
            sb.append("<tr>");
            sb.append("<textgrid2 griddataprop='" + m_infoprop + ".gridItems' hscroll='true' selectprop='selected' width='100%' height='100%' onclickmethod='" + m_infoprop + ".onOpenLink' withtitlerow='false' disablecolumnresizing='true' disablecolumnmoving='true'>");
            sb.append("<column name='Header' property='header' width='100%' celltitleprop='headerToolTip'>");
            sb.append("</column>");
            sb.append("</textgrid2>");
            sb.append("</tr>");
            sb.append("</splitcell>");
            sb.append("<splitcell takefullheight='true'>");
            sb.append("  <tr>");
            sb.append("    <subpage valueprop='" + m_infoprop + ".pageUrl' height='100%' width='100%'>");
            sb.append("    </subpage>");
            sb.append("    <icon valign='top' image='../HTMLBasedGUI/images/takeout.gif' method='" + m_infoprop + ".onOpenLinkNewTarget' visibleprop='" + m_infoprop + ".iconvis' title='Open link in new window'>");
            sb.append("    </icon>");
            sb.append("  </tr>");
            sb.append("</splitcell>");
            if (m_splitstyle.equalsIgnoreCase("hsplit")) {
                sb.append("</hsplit>");
            } else {
                sb.append("</vsplit>");
            }
        } catch (ParseException pe) {
        }
    }

    /**
     * Writes nothing, because the start tag already emits the complete, closed split element.
     */
    @Override
    public void generateXMlForEndTag(String tagName, StringBuffer sb) {
    }

    /**
     * Only splitstyle and height get defaults ('vsplit' and '400'). Infoprop has none, so when the
     * attribute is absent the field keeps whatever it held before this call.
     */
    protected void readAttributes(AttributeList attributes) {
        m_splitstyle = "vsplit";
        m_height = "400";
        for (int i = 0; i < attributes.getLength(); i++) {
            if (attributes.getName(i).equals("infoprop")) {
                m_infoprop = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("height")) {
                m_height = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("splitstyle")) {
                m_splitstyle = attributes.getValue(i);
            }
        }

    }

    private void fillProtocol(ProtocolItem protocolItem) {
        // A missing or empty infoprop is only reported, as a coded problem when admin layout
        // warnings are on or as a plain error otherwise, and the markup is still generated.
        if (m_infoprop == null || m_infoprop.isEmpty()) {
            if (protocolItem.isAdminLayoutWarnings()) {
                protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property INFOPROP is not set");
            } else {
                protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Please insert a valid infoprop"));
            }

        }
    }

    private void generateXSD(ProtocolItem protocolItem) {
        IXSDGenerationHandler xsdGenerationHandler = protocolItem.findXSDGenerationHandler();
        if (xsdGenerationHandler != null) {
            // Assumes the handler found is an XSDGenerationAddon; any other implementation makes
            // this cast throw ClassCastException, which the caller's catch does not handle.
            XSDGenerationAddon gh = (XSDGenerationAddon) xsdGenerationHandler;
            if (!gh.isSwitchedOn()) {
                return;
            }
            // Registers the page URL and the four proxy settings as sub-data of infoprop, then the
            // info class for that property.
            gh.addSubData(protocolItem, m_infoprop, "pageUrl");
            gh.addSubData(protocolItem, m_infoprop, "proxyhost");
            gh.addSubData(protocolItem, m_infoprop, "proxyport");
            gh.addSubData(protocolItem, m_infoprop, "proxyuser");
            gh.addSubData(protocolItem, m_infoprop, "proxypassword");
            gh.addControlInfoClass(protocolItem, m_infoprop, NDONEWSFEEDInfo.class);
        }
    }

    String m_infoprop;
    String m_height;
    String m_splitstyle;

    /**
     * Unchecked exception local to this class; if it is thrown, the catch in
     * generateXMLForStartTag ends generation quietly and sb keeps what was appended so far.
     */
    static class ParseException extends RuntimeException {
    }
}
