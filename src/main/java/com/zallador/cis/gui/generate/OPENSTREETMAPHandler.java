/*
 * Renders an OpenStreetMap control in three calls that share this instance's fields. The start tag
 * reads and validates the attributes, registers them with the protocol item and opens a div with
 * id OSM_<id>; the end tag closes it. The init call emits script that stores the div in C_<id> and
 * passes it, with every attribute value, to C.iccOSMAP. The start tag must run first, because it
 * sets m_id, m_protocolItem and m_withtd for the later calls and helpers.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import org.xml.sax.AttributeList;

public class OPENSTREETMAPHandler implements ITagHandler {

    /**
     * Names of bound data properties, taken from the attributes ending in 'prop'. FillProtocol
     * checks their combinations and declares them, and addDataBinding adds them as adapter data.
     */
    private String m_latitudeprop;
    private String m_longitudeprop;
    private String m_addressprop;
    private String m_zoomprop;
    private String m_maxzoomprop;
    private String m_minzoomprop;
    /**
     * Height and width hold the result of ControlStyleAttribute.normalizePx, while style holds the
     * raw style attribute.
     */
    private String m_height;
    private String m_width;
    private String m_style;
    private String m_onclickmethod;
    private String m_selectprop;
    private String m_pixelratio;
    private String m_logo;
    private String m_maxzoom;
    private String m_minzoom;
    private String m_rotation;
    private String m_zoom;
    private String m_opacity;
    private String m_withoverviewmap;
    private String m_withlocationmarker;
    private String m_withgeocoder;
    /**
     * Neither span is read from the attributes, so the table cell gets 1 for both.
     */
    private String m_rowspan = "1";
    private String m_colspan = "1";
    /**
     * Recomputed on each start tag; generateHTMLForEndTag reads it to decide whether to close the
     * cell it opened.
     */
    private boolean m_withtd = true;
    private int m_id;
    private ProtocolItem m_protocolItem;

    @Override
    public void generateHTMLForStartTag(int id, String tagName, AttributeList attributes, ITagHandler[] contentHandler, StringBuffer sb, ProtocolItem protocolItem) {
        m_protocolItem = protocolItem;
        m_id = id;
        readAttributes(attributes);
        fillProtocol(protocolItem);

        sb.append("\n<!-- OPENSTREETMAP begin -->\n");

        // Bootstrap layouts get the bare div, and other layouts wrap it in a table cell.
        m_withtd = !m_protocolItem.isUseBootstrap();
        if(m_withtd)
            sb.append("<td class='TDAroundControl' rowspan=" + m_rowspan + " colspan=" + m_colspan + "'>");
        sb.append("<div id='OSM_" + id + "' ");
        sb.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, attributes) + " ");      
        // Builds the inline style. For example, height '300px', width '50%' and style 'border:0'
        // give 'border:0;height:300px;width:50%;', while width '50%' alone gives 'width:50%;'.
        String style = "";
        if (m_height != null) {
            style = "height:" + m_height;
        }
        if (m_width != null) {
            if (style.length() > 0) {
                style += ";";
            }
            style += "width:" + m_width + ";";
        }
        if (m_style != null) {
            style = m_style + ";" + style;
        }
        // Only when no height, width or style was given does the map fall back to 'height:100%'.
        if (style.length() < 1) {
            style = "height:100%";
        }
        sb.append("style='" + style + "' ");
        sb.append("class='map' ");

        sb.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, attributes) + " ");      
        sb.append(" >\n");
        // Declares romu<id>, which calls C.romuOSMAP with the map's div. GenerateJavaScriptForInit
        // passes the same name to C.iccOSMAP, so both places must build it from the same id.
        protocolItem.addJsFunctions("function romu" + id + "(model) { C.romuOSMAP(C_" + id + "); }\n");

        addDataBinding(attributes);
    }

    @Override
    public void generateHTMLForEndTag(String tagName, StringBuffer sb) {
        sb.append("</div>\n");
        if(m_withtd)
            sb.append("</td>\n");
        sb.append("\n<!-- OPENSTREETMAP end -->\n");
    }

    @Override
    public void generateJavaScriptForInit(int id, String tagName, StringBuffer sb) {
        try {
            String romuName = "romu" + id;
            // Both statements run only while the page flag firstusage is true; the first stores
            // the div in the global C_<id> that romu<id> also uses.
            sb.append("if (firstusage) C_" + id + " = document.getElementById('OSM_" + id + "');\n");
            // Arguments are positional: longitude comes before latitude, then address, click
            // method, select property, the three zoom properties and the literal settings, so any
            // reordering here changes what C.iccOSMAP receives.
            sb.append("if (firstusage) C.iccOSMAP(C_" + id + "," + romuName + "," + (CCUtil.jsv(m_longitudeprop)) + "," + (CCUtil.jsv(m_latitudeprop)) + "," + (CCUtil.jsv(m_addressprop)) + "," + (CCUtil.jsv(m_onclickmethod)) + "," + (CCUtil.jsv(m_selectprop)) + "," + CCUtil.jsv(m_zoomprop) + "," + (CCUtil.jsv(m_maxzoomprop)) + "," + (CCUtil.jsv(m_minzoomprop)) + "," + (CCUtil.jsv(m_pixelratio)) + "," + (CCUtil.jsv(m_logo)) + "," + (CCUtil.jsv(m_maxzoom)) + "," + (CCUtil.jsv(m_minzoom)) + "," + (CCUtil.jsv(m_rotation)) + "," + (CCUtil.jsv(m_zoom)) + "," + (CCUtil.jsv(m_opacity)) + "," + (CCUtil.jsv(m_withoverviewmap)) + "," + (CCUtil.jsv(m_withlocationmarker)) + "," + (CCUtil.jsv(m_withgeocoder)) + " );\n");
        } catch (ParseException pe) {
        }
    }

    /**
     * Returns the div id the start tag wrote, so id 7 gives 'OSM_7'. Before the start tag has run
     * m_id is 0, which gives 'OSM_0'.
     */
    String getOSMId() {
        try {
            return "OSM_" + m_id;
        } catch (ParseException pe) {
        }
        return null;
    }

    private void fillProtocol(ProtocolItem protocolItem) {
        try {
            // Registers the control's script library and turns on jQuery, OSM and Chart.js support
            // for the page.
            protocolItem.addJsLib("../HTMLBasedGUI/general/OPENSTREETMAPControls.js");
            protocolItem.setUseJQuery(true);
            protocolItem.setUseOSM(true);
            protocolItem.setUseChartJS(true);
            // Accepts exactly one location source. Address alone gives true^false and is accepted,
            // and latitude plus longitude alone give false^true. Address plus both coordinates
            // gives true^true and is reported. Latitude without longitude, or nothing at all,
            // gives false^false and is reported. Problems are only recorded, and generation goes
            // on.
            if ((m_addressprop != null) ^ (m_longitudeprop != null && m_latitudeprop != null)) {
                // OK
            } else {
                protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION, "Either property ADDRESSPROP or the properties LONGITUDEPROP and LATITUDEPROP must be set, but not both.");
            }
            // Each zoom level may be a literal or bound to a property, and setting both is
            // reported as a problem.
            if ((m_zoom != null) && (m_zoomprop != null)) {
                protocolItem.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN, "Either set ZOOM or ZOOMPROP but not both");
            }
            if ((m_maxzoom != null) && (m_maxzoomprop != null)) {
                protocolItem.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN, "Either set MAXZOOM or MAXZOOMPROP but not both");
            }
            if ((m_minzoom != null) && (m_minzoomprop != null)) {
                protocolItem.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN, "Either set MINZOOM or MINZOOMPROP but not both");
            }

            protocolItem.addProperty(m_longitudeprop, "String");
            protocolItem.addProperty(m_latitudeprop, "String");
            protocolItem.addProperty(m_addressprop, "String");
            protocolItem.addProperty(m_zoomprop, "int");
            protocolItem.addProperty(m_maxzoomprop, "int");
            protocolItem.addProperty(m_minzoomprop, "int");
            // A select property is declared as an object with latitude, longitude and address
            // sub-properties, each passed with the extra true flag.
            if (m_selectprop != null) {
                protocolItem.addProperty(m_selectprop, "Object", true);
                protocolItem.addProperty(m_selectprop + ".latitude", "String", true);
                protocolItem.addProperty(m_selectprop + ".longitude", "String", true);
                protocolItem.addProperty(m_selectprop + ".address", "String", true);
            }

        } catch (ParseException pe) {
        }

    }

    private void readAttributes(AttributeList attributes) {
        // Names match case-sensitively, and a later duplicate overwrites an earlier one. A field
        // whose attribute is absent keeps its previous value, since nothing here resets it.
        for (int i = 0; i < attributes.getLength(); i++) {
            if (attributes.getName(i).equals("style")) {
                m_style = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("width")) {
                m_width = ControlStyleAttribute.normalizePx(attributes.getValue(i), null);
            }
            if (attributes.getName(i).equals("height")) {
                m_height = ControlStyleAttribute.normalizePx(attributes.getValue(i), null);
            }
            if (attributes.getName(i).equals("latitudeprop")) {
                m_latitudeprop = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("longitudeprop")) {
                m_longitudeprop = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("addressprop")) {
                m_addressprop = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("zoomprop")) {
                m_zoomprop = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("maxzoomprop")) {
                m_maxzoomprop = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("minzoomprop")) {
                m_minzoomprop = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("latitudeprop")) {
                m_latitudeprop = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("onclickmethod")) {
                m_onclickmethod = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("selectprop")) {
                m_selectprop = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("pixelratio")) {
                m_pixelratio = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("logo")) {
                m_logo = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("maxzoom")) {
                m_maxzoom = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("minzoom")) {
                m_minzoom = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("rotation")) {
                m_rotation = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("zoom")) {
                m_zoom = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("opacity")) {
                m_opacity = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("withoverviewmap")) {
                m_withoverviewmap = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("withlocationmarker")) {
                m_withlocationmarker = attributes.getValue(i);
            }
            if (attributes.getName(i).equals("withgeocoder")) {
                m_withgeocoder = attributes.getValue(i);
            }
        }
    }

    private void addDataBinding(AttributeList attributes) {
        try {
            IXSDGenerationHandler xsdGenerationHandler = m_protocolItem.findXSDGenerationHandler();
            // Without an XSD generation handler only an error message is recorded and nothing is
            // bound.
            if (xsdGenerationHandler == null) {
                m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
            } else {
                xsdGenerationHandler.addAdapterData(m_protocolItem, m_latitudeprop, "string");
                xsdGenerationHandler.addAdapterData(m_protocolItem, m_longitudeprop, "string");
                xsdGenerationHandler.addAdapterData(m_protocolItem, m_addressprop, "string");
                xsdGenerationHandler.addAdapterEvent(m_protocolItem, m_onclickmethod);
                // Zoom properties are bound as 'xs:int' while the location and select fields use
                // 'string', and the click method is added as an event, not as data.
                xsdGenerationHandler.addAdapterData(m_protocolItem, m_zoomprop, "xs:int");
                xsdGenerationHandler.addAdapterData(m_protocolItem, m_maxzoomprop, "xs:int");
                xsdGenerationHandler.addAdapterData(m_protocolItem, m_minzoomprop, "xs:int");
                if (m_selectprop != null) {
                    xsdGenerationHandler.addAdapterData(m_protocolItem, m_selectprop + ".latitude", "string");
                    xsdGenerationHandler.addAdapterData(m_protocolItem, m_selectprop + ".longitude", "string");
                    xsdGenerationHandler.addAdapterData(m_protocolItem, m_selectprop + ".address", "string");
                }
            }
        } catch (ParseException pe) {
        }

    }

    /**
     * Unchecked exception local to this class; where it is caught, the method stops quietly and
     * keeps whatever it had appended or registered up to that point.
     */
    static class ParseException extends RuntimeException {
    }
}
