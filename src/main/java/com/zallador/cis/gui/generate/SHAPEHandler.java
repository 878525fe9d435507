/*
 * Expands a shape macro tag into layout XML for a shape view: a fixed-height scrolling area
 * showing an HTML property, an optional PDF icon, a tooltip element and a centered row of zoom
 * controls. generateXMLForStartTag first reads the tag attributes into the instance fields, then
 * registers the shape properties and script library with the protocol and marks the bound
 * properties and methods as needing no generated code, and only then appends the markup. Every
 * binding name in the output is the shapeprop value plus a suffix. Fields are only overwritten
 * when an attribute is present, so if one instance handles several tags, a missing attribute keeps
 * the earlier tag's value.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.protocol.ProtocolUtil;

import org.xml.sax.AttributeList;

public class SHAPEHandler implements IMacroTagHandler, IGuiGenerateConstants {
    /**
     * Base property name that every generated binding is prefixed with, as in shapeprop.html or
     * shapeprop.zoomFactor; it stays null until a shapeprop attribute is read.
     */
    String m_shapeprop;
    /**
     * Used for both the outer row and the scroll area, so the scroll area fills the row; 200px
     * applies unless a height attribute is given.
     */
    private String m_height = "200px";
    /**
     * Height written onto the shapetooltip element, taken from the descriptionheight attribute.
     */
    private String m_descriptionheight = "50px";
    /**
     * Compared to "true" ignoring case, so "TRUE" shows the PDF icon while "yes" or "1" hide it.
     */
    String m_showpdf = "false";
    /**
     * Appended after the white background declaration in the scroll area style, so a
     * background-color given here comes later and takes effect under normal CSS rules.
     */
    String m_areastyle = "";

    public SHAPEHandler() {
    }

    /**
     * The end tag writes nothing, so all markup for the macro is produced here, after the protocol
     * has been filled and updated.
     */
    public void generateXMLForStartTag(String tagname, AttributeList attlist, StringBuffer outbuffer, ProtocolItem protocol) {
        readAttributes(attlist);
        fillProtocol(protocol);
        updateProtocol(protocol);

        outbuffer.append("<vdist>\n");
        outbuffer.append("</vdist>\n");
        outbuffer.append("<itr width=\"100%\" height=\"" + m_height + "\" itrclass=\"PAGEBodyDark\">\n");
        outbuffer.append("    <hdist>\n");
        outbuffer.append("    </hdist>\n");
        outbuffer.append("    <coltable0 width=\"100%\" takefullheight=\"true\">\n");
        outbuffer.append("        <rowscrollarea height=\"" + m_height + "\" takefullwidth=\"true\" areastyle=\"background-color: #FFFFFF;" + m_areastyle + "\">\n");
        outbuffer.append("            <itr width=\"100%\">\n");
        // Shows the shapeprop.html property, which fillProtocol registers as a String.
        outbuffer.append("                <ihtml width=\"100%\" valueprop=\"" + m_shapeprop + ".html\">\n");
        outbuffer.append("                </ihtml>\n");
        outbuffer.append("            </itr>\n");
        outbuffer.append("        </rowscrollarea>\n");
        outbuffer.append("    </coltable0>\n");
        // Adds a second column with the PDF icon between a 3px spacer and a spacer taking the
        // remaining height, which keeps the icon at the top.
        if (m_showpdf.equalsIgnoreCase("true")) {
            outbuffer.append("    <coltable0 takefullheight=\"true\">\n");
            outbuffer.append("        <vdist height=\"3px\">\n");
            outbuffer.append("        </vdist>\n");
            outbuffer.append("        <tr>\n");
            outbuffer.append("            <icon image=\"../HTMLBasedGUI/images/pdf.gif\" method=\"" + m_shapeprop + ".onGeneratePDF\">\n");
            outbuffer.append("            </icon>\n");
            outbuffer.append("        </tr>\n");
            outbuffer.append("        <vdist height=\"100%\">\n");
            outbuffer.append("        </vdist>\n");
            outbuffer.append("    </coltable0>\n");
        }
        outbuffer.append("    <hdist>\n");
        outbuffer.append("    </hdist>\n");
        outbuffer.append("</itr>\n");
        outbuffer.append("<vdist>\n");
        outbuffer.append("</vdist>\n");
        outbuffer.append("<hline>\n");
        outbuffer.append("</hline>\n");
        // The tooltip id comes from ProtocolUtil.getCasaIndex for this tag rather than from an
        // attribute; id and height are the two attributes SHAPETOOLTIPHandler reads.
        outbuffer.append("<shapetooltip id=\"" + ProtocolUtil.getCasaIndex(attlist) + "\" height=\"" + m_descriptionheight + "\">\n");
        outbuffer.append("</shapetooltip>\n");
        outbuffer.append("<vdist>\n");
        outbuffer.append("</vdist>\n");
        // The 50% spacers at both ends center the three preset buttons, the minus and plus icons
        // and the zoom factor field between them.
        outbuffer.append("<itr width=\"100%\">\n");
        outbuffer.append("    <hdist width=\"50%\">\n");
        outbuffer.append("    </hdist>\n");
        outbuffer.append("    <button name=\"25%\" method=\"" + m_shapeprop + ".setZoom25\">\n");
        outbuffer.append("    </button>\n");
        outbuffer.append("    <hdist height=\"5px\">\n");
        outbuffer.append("    </hdist>\n");
        outbuffer.append("    <button name=\"50%\" method=\"" + m_shapeprop + ".setZoom50\">\n");
        outbuffer.append("    </button>\n");
        outbuffer.append("    <hdist height=\"5px\">\n");
        outbuffer.append("    </hdist>\n");
        outbuffer.append("    <button name=\"100%\" method=\"" + m_shapeprop + ".setZoom100\">\n");
        outbuffer.append("    </button>\n");
        outbuffer.append("    <hdist height=\"15px\">\n");
        outbuffer.append("    </hdist>\n");
        outbuffer.append("    <icon image=\"../HTMLBasedGUI/images/shapezoomminus.gif\" method=\"" + m_shapeprop + ".zoomMinus\">\n");
        outbuffer.append("    </icon>\n");
        outbuffer.append("    <hdist height=\"3px\">\n");
        outbuffer.append("    </hdist>\n");
        // flush="server" sends an edited zoom factor to the server.
        outbuffer.append("    <field valueprop=\"" + m_shapeprop + ".zoomFactor\" width=\"50px\" flush=\"server\">\n");
        outbuffer.append("    </field>\n");
        outbuffer.append("    <hdist height=\"3px\">\n");
        outbuffer.append("    </hdist>\n");
        outbuffer.append("    <icon image=\"../HTMLBasedGUI/images/shapezoomplus.gif\" method=\"" + m_shapeprop + ".zoomPlus\">\n");
        outbuffer.append("    </icon>\n");
        outbuffer.append("    <hdist width=\"50%\">\n");
        outbuffer.append("    </hdist>\n");
        outbuffer.append("</itr>\n");
        outbuffer.append("<vdist>\n");
        outbuffer.append("</vdist>\n");
    }

    /**
     * Writes nothing; the start tag already emits complete markup.
     */
    public void generateXMlForEndTag(String tagName, StringBuffer outbuffer) {
    }

    /**
     * Names are matched exactly and case-sensitively; if an attribute appears twice, the later
     * value wins. Pixel sizes go through normalizePx, and areastyle through
     * normalizePxInStyleString.
     */
    private void readAttributes(AttributeList attlist) {
        for (int i = 0; i < attlist.getLength(); i++) {
            if (attlist.getName(i).equals("shapeprop")) {
                m_shapeprop = attlist.getValue(i);
            }
            if (attlist.getName(i).equals("height")) {
                m_height = ControlStyleAttribute.normalizePx(attlist.getValue(i), null);
            }
            if (attlist.getName(i).equals("showpdf")) {
                m_showpdf = attlist.getValue(i);
            }
            if (attlist.getName(i).equals("areastyle")) {
                m_areastyle = ControlStyleAttribute.normalizePxInStyleString(attlist.getValue(i));
            }
            if (attlist.getName(i).equals("descriptionheight")) {
                m_descriptionheight = ControlStyleAttribute.normalizePx(attlist.getValue(i), null);
            }

        }
    }

    /**
     * A missing shapeprop is reported as a layout problem when admin layout warnings are on,
     * otherwise as an error message; registration then continues with the same value. The .html
     * and .selectedId properties are added as String with a true flag, and the adapter property
     * shapeprop.shapeprop is preset to the base name.
     */
    private void fillProtocol(ProtocolItem protocol) {
        try {
            if (m_shapeprop == null) {
                if (protocol.isAdminLayoutWarnings()) {
                    protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property SHAPEPROP is not set");
                }
                else {
                    protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute SHAPEPROP is not set"));
                }
            }
            protocol.addProperty(m_shapeprop, "SHAPEInfo");
            protocol.addProperty(m_shapeprop + ".html", "String", true);
            protocol.addProperty(m_shapeprop + ".selectedId", "String", true);
            protocol.presetAdapterProperty(m_shapeprop+".shapeprop", m_shapeprop);
            protocol.addJsLib("../HTMLBasedGUI/general/SHAPEControls.js");
        } catch (SHAPEHandlerException e) {
        }
    }

    /**
     * Suppresses code generation for the two properties and all six methods the markup binds to,
     * including onGeneratePDF even when the PDF icon is not shown.
     */
    private void updateProtocol(ProtocolItem protocol) {
        try {
            protocol.updateSuppressCodeGenForProperty(m_shapeprop + ".html", true);
            protocol.updateSuppressCodeGenForProperty(m_shapeprop + ".zoomFactor", true);
            protocol.updateSuppressCodeGenForMethod(m_shapeprop + ".onGeneratePDF", true);
            protocol.updateSuppressCodeGenForMethod(m_shapeprop + ".setZoom25", true);
            protocol.updateSuppressCodeGenForMethod(m_shapeprop + ".setZoom50", true);
            protocol.updateSuppressCodeGenForMethod(m_shapeprop + ".setZoom100", true);
            protocol.updateSuppressCodeGenForMethod(m_shapeprop + ".zoomMinus", true);
            protocol.updateSuppressCodeGenForMethod(m_shapeprop + ".zoomPlus", true);
        } catch (SHAPEHandlerException e) {
        }
    }
}
