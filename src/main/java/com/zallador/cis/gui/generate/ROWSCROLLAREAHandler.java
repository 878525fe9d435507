/*
 * Turns a ROWSCROLLAREA tag into HTML: a table row whose cell holds a scrollable div, with an
 * inner table left open for the nested content. The start-tag entry point reads the tag's
 * attributes into fields, then triggers XSD generation, then writes the opening markup. The
 * end-tag method closes the same elements in reverse order, and the init method emits JavaScript
 * that looks up the same element ids. Because the fields carry one tag's values between these
 * calls, the start tag must be handled before the end tag and the init script.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class ROWSCROLLAREAHandler implements ITagHandler, IGuiGenerateConstants {
    /**
     * Default height. readAttributes sets it to null before scanning, so after a start tag it
     * holds only what the height attribute gave, after normalizePx.
     */
    private String m_height = "100px";
    String m_areastyle;
    String m_areaclass;
    String m_takefullheight;
    String m_takefullwidth;
    String m_fixlayout;
    String m_hscroll;
    String m_vscrollposprop;

    /**
     * Attributes are read first so that both generateXSD and the markup see the current tag's
     * values.
     */
    @Override
    public void generateHTMLForStartTag(int id_, String tag_, AttributeList attributes_, ITagHandler[] subtags_, StringBuffer html_, ProtocolItem protocolItem_) {
        try {
            readAttributes(attributes_);
            generateXSD(protocolItem_);
            generateHTMLForStartTag(id_, html_, protocolItem_);
        } catch (ROWSCROLLAREAHandlerParseException ex) {
        }
    }

    /**
     * Writes the opening half of the structure: row, cell, wrapper div E<id>, a one-cell layout
     * table, scroll div D<id>, an optional script and the open inner table. generateHTMLForEndTag
     * closes all of these.
     */
    public void generateHTMLForStartTag(int id_, StringBuffer html_, ProtocolItem protocolItem_) {
        html_.append("\n<!-- ROWSCROLLAREA begin -->\n");
        String areastyle = "";
        if (m_areastyle != null) {
            areastyle = m_areastyle;
        }
        String areaclass = "";
        if (m_areaclass != null) {
            areaclass = "class='" + m_areaclass + "'";
        }

        String heightattribute = "";
        String heightstyle = "";
        // A percentage height stays on the cell attribute while the scroll div gets height 100%.
        // For example, '50%' gives height='50%' and height: 100%, whereas '200px' gives
        // height='200px' and height: 200px.
        if (m_height != null) {
            if (m_height.endsWith("%")) {
                heightattribute = "height='" + m_height + "'";
                heightstyle = "height: 100%";
            } else {
                heightattribute = "height='" + m_height + "'";
                heightstyle = "height: " + m_height;
            }
        }

        String takefullheight = "";
        if ((m_takefullheight != null) && (m_takefullheight.equalsIgnoreCase("true"))) {
            takefullheight = "height='100%'";
        }

        String takefullwidth = "";
        if ((m_takefullwidth != null) && (m_takefullwidth.equalsIgnoreCase("true"))) {
            takefullwidth = "width='100%'";
        }

        // Fixed table layout is the default, and only the exact lowercase value 'false' turns it
        // off.
        String fixlayout = "style='table-layout: fixed'";
        if ((m_fixlayout != null) && (m_fixlayout.equals("false"))) {
            fixlayout = "";
        }

        // Vertical overflow is always auto. hscroll adds an overflow-x rule only for 'scroll',
        // 'hidden' or 'auto', matched case-sensitively; any other value writes no overflow-x rule.
        String hscrollstyle = "overflow-y: auto;";
        if ((m_hscroll != null) && (m_hscroll.equals("scroll"))) {
            hscrollstyle += "overflow-x: scroll;";
        } else if ((m_hscroll != null) && (m_hscroll.equals("hidden"))) {
            hscrollstyle += "overflow-x: hidden;";
        } else if ((m_hscroll != null) && (m_hscroll.equals("auto"))) {
            hscrollstyle += "overflow-x: auto;";
        }

        html_.append("<tr>\n");
        html_.append("<td colspan='50' class='TDAroundControl' width='100%' " + ControlSelection.buildEvent(protocolItem_) + heightattribute + ">\n");
        // The ids E<id> and D<id> are looked up by generateJavaScriptForInit and by the emitted
        // script, so renaming them here means changing those too.
        html_.append("<div id='E" + id_ + "' style='height:100%;width:100%' >\n");
        html_.append("<table cellspacing=0 cellpadding=0 width='100%' height='100%' " + fixlayout + "><tr><td width='100%' height='100%'>\n");
        // The style is built as width, height, overflow and then areastyle, so a property repeated
        // in areastyle comes last and overrides the earlier one.
        html_.append("<div id='D" + id_ + "' style='width: 100%; " + heightstyle + "; " + hscrollstyle + ";" + areastyle + "' " + areaclass + ">\n");
        // With vscrollposprop set, a per-id function is emitted that reads that property and
        // scrolls D<id> to top or bottom for 'top' or 'bottom' in any case. It then sets the
        // property to a single space, so the same request is not acted on again.
        if (m_vscrollposprop != null) {
            html_.append("<script>\n");
            html_.append("  function reactOnModelUpdate" + id_ + "(model)\n");
            html_.append("  {\n");
            html_.append("    var vscrollpos = csciframe.getPropertyValue('" + m_vscrollposprop + "');\n");
            html_.append("    var vsid = document.getElementById('D" + id_ + "');\n");
            html_.append("    if (vscrollpos == null) return;\n");
            html_.append("    if (vscrollpos.toLowerCase() == 'top') vsid.scrollTop = '0';\n");
            html_.append("    else if (vscrollpos.toLowerCase() == 'bottom') vsid.scrollTop = vsid.scrollHeight;\n");
            html_.append("    csciframe.setPropertyValue('" + m_vscrollposprop + "',' ');\n");
            html_.append("  }\n");
            html_.append("</script>\n");
        }
        // This table is left open for the nested rows, and generateHTMLForEndTag closes it first.
        html_.append("<table " + takefullwidth + " cellspacing=0 cellpadding=0 " + takefullheight + ">\n");
    }

    /**
     * Closes, innermost first, the elements opened by generateHTMLForStartTag: inner table, scroll
     * div, layout table, wrapper div, cell and row.
     */
    @Override
    public void generateHTMLForEndTag(String tag_, StringBuffer html_) {
        try {
            html_.append("\n<!-- ROWSCROLLAREA end -->\n");
            html_.append("</table>\n");
            html_.append("</div>\n");
            html_.append("</td></tr></table>\n");
            html_.append("</div>\n");
            html_.append("</td>\n");
            html_.append("</tr>\n");
        } catch (ROWSCROLLAREAHandlerParseException ex) {
        }
    }

    /**
     * Only a percentage height registers the two divs, and both must already exist in the markup
     * because they are fetched by id.
     */
    @Override
    public void generateJavaScriptForInit(int id_, String tag_, StringBuffer json_) {
        if (m_height != null) {
            if (m_height.endsWith("%")) {
                // percentage height: register both divs for client-side size handling
                json_.append("C.addMozDiv(document.getElementById('D" + id_ + "'));");
                json_.append("C.addMozDiv(document.getElementById('E" + id_ + "'));");
            }
        }

        // Registers the function emitted in the start tag, which exists under the same condition.
        // The firstusage guard keeps the listener from being added again.
        if (m_vscrollposprop != null) {
            json_.append("if (firstusage) C.registerListener(reactOnModelUpdate" + id_ + ");\n");
        }
    }

    /**
     * Each recognised attribute name overwrites its field, and unknown names are ignored. If a
     * name repeats, its last occurrence wins. Only m_height is cleared first, so the other fields
     * keep earlier values when an attribute is absent.
     */
    private void readAttributes(AttributeList attributes_) {
        try {
            m_height = null;

            for (int i = 0; i < attributes_.getLength(); i++) {
                if (attributes_.getName(i).equals("height")) {
                    m_height = ControlStyleAttribute.normalizePx(attributes_.getValue(i), null);
                }
                if (attributes_.getName(i).equals("areastyle")) {
                    m_areastyle = ControlStyleAttribute.normalizePxInStyleString(attributes_.getValue(i));
                }
                if (attributes_.getName(i).equals("areaclass")) {
                    m_areaclass = attributes_.getValue(i);
                }

                if (attributes_.getName(i).equals("takefullheight")) {
                    m_takefullheight = attributes_.getValue(i);
                }

                if (attributes_.getName(i).equals("takefullwidth")) {
                    m_takefullwidth = attributes_.getValue(i);
                }

                if (attributes_.getName(i).equals("fixlayout")) {
                    m_fixlayout = attributes_.getValue(i);
                }

                if (attributes_.getName(i).equals("hscroll")) {
                    m_hscroll = attributes_.getValue(i);
                }

                if (attributes_.getName(i).equals("vscrollposprop")) {
                    m_vscrollposprop = attributes_.getValue(i);
                }
            }
        } catch (ROWSCROLLAREAHandlerParseException ex) {
        }
    }

    /**
     * A null handler skips XSD output. Any non-null handler is cast to XSDGenerationAddon, so it
     * must be of that type.
     */
    protected void generateXSD(ProtocolItem protocolItem_){
        IXSDGenerationHandler handler = protocolItem_.findXSDGenerationHandler();
        if (handler != null) {
            generateXSD(protocolItem_, (XSDGenerationAddon) handler);
        }
    }
    
    private void generateXSD(ProtocolItem protocolItem_, XSDGenerationAddon xsdgenerationAddon_) {

        try {
            if (!xsdgenerationAddon_.isSwitchedOn()) return;                                              // XSD Generierung nicht aktiviert ?
            
            // Records the vscrollposprop property name, which is null if the tag had none, as
            // simple data for this protocol item.
            xsdgenerationAddon_.addSimpleData(protocolItem_, m_vscrollposprop);
        }
        catch (ROWSCROLLAREAHandlerParseException ex) {} 
    }
    

}
