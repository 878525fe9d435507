/*
 * Turns one LABEL tag into HTML and client-side JavaScript, and records what the page needs in a
 * ProtocolItem. generateHTMLForStartTag drives the work: readAttributes loads the tag into the
 * fields, fillProtocol records text ids, bound properties and LABELControls.js, and the XSD step
 * runs when an XSD handler is present. Then the cell markup and the per-tag JavaScript functions
 * are written. generateJavaScriptForInit reads the same fields, so it belongs after the start tag
 * of the same label; it wires up the elements and functions the start tag emitted, under matching
 * conditions. The fields are shared state, so an instance handles one tag at a time.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

public class LABELHandler
    implements ITagHandler
{
    /**
     * Written directly into the label when no textid is given; null after readAttributes when the
     * tag omits it.
     */
    String m_name;
    String m_nameprop;
    String m_textid;
    private String m_width;
    private String m_height;
    String m_asheadline;
    String m_asplaintext;
    String m_withtd;
    String m_textsize;
    /**
     * readAttributes replaces this single space before any HTML is written; the start tag then
     * appends height, width, white-space and text-align rules to it.
     */
    String m_labelstyle = " ";
    String m_labelstyleclass;
    /**
     * Fields that readAttributes does not reset, such as this one and the span and align values,
     * keep what an earlier tag set if a later tag leaves them out.
     */
    String m_cuttext = "false";
    String m_textalign = null;
    String m_colspan = "1";
    String m_rowspan = "1";
    String m_align;
    String m_valign = "middle";
    String m_visibleprop;
    String m_invisiblemode;
    String m_title;
    String m_titletextid;
    String m_nowrap;
    String m_stylevariant;
    /**
     * Set on each start tag from the parent handler, and read only by generateXSD to decide
     * whether the width is checked against a grid column.
     */
    boolean m_directChildOfRow=false;

    /**
     * generate HTML for start-tag of LABEL tag
     *
     * @param tagNumber the tag number
     * @param tag the tag
     * @param attrList the attributes for the tag
     * @param handlerStack the handlers in the stack
     * @param sbHTML the StringBuffer for the HTML
     * @param pItem the Protocol Item
     */
    public void generateHTMLForStartTag(int tagNumber, String tag, AttributeList attrList, ITagHandler[] handlerStack,
        StringBuffer sbHTML, ProtocolItem pItem)
    {
        // Analyze the attribute-list and save the properties
        readAttributes(attrList);

        // Save Protocol Data
        fillProtocol(pItem);
        // The element before the last in the stack is taken as the parent, so the stack must hold
        // at least two handlers; this runs before generateXSDForStartTag because generateXSD reads
        // the flag.
        ITagHandler parentHandler = handlerStack[handlerStack.length - 2];
        m_directChildOfRow=(parentHandler instanceof TRHandler || parentHandler instanceof STRHandler);
        // handle schema for the xsd, only if an xsd generation handler is present
        generateXSDForStartTag(pItem);
        sbHTML.append("\n<!-- LABEL -->\n");

        String width = "";
        // Any non-empty width, a percentage included, becomes a width attribute; further down,
        // only widths not ending in % are also added to the style.
        if (m_width != null && m_width.length() > 0)
        {
            width = "width='" + m_width + "'";
        }

        String tagDiv = "span"; // span if not embedded into a TD
        // Compared case-sensitively, so withtd="TRUE" gives a span, while asheadline and
        // asplaintext below accept any case.
        if (m_withtd.equals("true"))
        {
            tagDiv = "div"; // Must be div if embedded into TD.
        }

        String title = "";
        if (m_title != null)
        {
            title = "title=\"" + m_title + "\"";
        }

        // A tag with none of name, nameprop or textid becomes an empty cell. This branch writes a
        // td whatever withtd says, and leaves out title, height, align, colspan and rowspan.
        if (m_nameprop == null && m_name == null && m_textid == null)
        {
            // Empty cell: only a non-breaking space is written.
            
            String className = "LABELCellEmpty";
            // stylevariant replaces the default class, e.g. stylevariant "Dark" gives class
            // LABELCellDark.
            if (m_stylevariant != null)
            {
                className = "LABELCell" + m_stylevariant;
            }
            sbHTML.append(
                    "<td id='TD"
                    + tagNumber
                    + "' "
                    + ControlSelection.buildEvent(pItem)
                    + " "
                    + width
                    + " valign=\"middle\" class=\""
                    + className
                    + "\" style=\" " + m_labelstyle
                    + "\">&nbsp;");

            sbHTML.append(
                "<" + tagDiv + " id=\"DIV" + tagNumber + "\" class=\"LABELDivText\" style=\" " + m_labelstyle
                    + "\">");

            sbHTML.append("</" +tagDiv + ">");
            sbHTML.append("</td>");
        }
        else
        {
            // The label may be normal, headline or plain text
            String nbsphstml = "";
            // Each later check overrides the earlier ones, so precedence runs stylevariant,
            // labelstyleclass, asplaintext, asheadline, then LABELCellNormal; asheadline and
            // asplaintext both true give LABELCellPlainText.
            String classType = "LABELCellNormal";
            if (m_asheadline.equalsIgnoreCase("true"))
            {
                classType = "LABELCellHeadline";
            }
            if (m_asplaintext.equalsIgnoreCase("true"))
            {
                classType = "LABELCellPlainText";
            }
            if(m_labelstyleclass != null)
            {
                classType = m_labelstyleclass;
            }
            if (m_stylevariant != null)
            {
                classType = "LABELCell" + m_stylevariant;
            }

            String nowrap = "";
            if (m_nowrap != null && m_nowrap.equalsIgnoreCase("true"))
            {
                nowrap = "nowrap='true'";
            }

            String height = "";
            String align = "";

            if (m_align != null)
            {
                align = "align='" + m_align + "'";
            }
            if (m_height != null)
            {
                height = "height='" + m_height + "'";
                // A percentage height stays only in the height attribute. Any other value is also
                // appended to the style: with no labelstyle and m_height 20px, the style becomes
                // ";height: 20px".
                if (!m_height.endsWith("%"))
                {
                    m_labelstyle = m_labelstyle + ";height: " + m_height;
                }
            }
            if (m_width != null)
            {
                if (!m_width.endsWith("%"))
                {
                    m_labelstyle = m_labelstyle + ";width:"+m_width;
                }
            }
            // With withtd false no td is opened here or closed below, so colspan, rowspan, height,
            // align, valign and title are not written at all.
            if (m_withtd.equals("true"))
            {
                sbHTML.append(
                        "<td id='TD"
                        + tagNumber
                        + "' "
                        + title
                        + " "
                        + ControlSelection.buildEvent(pItem)
                        + " "
                        + nowrap
                        + " colspan="
                        + m_colspan
                        + " rowspan="
                        + m_rowspan
                        + " "
                        + width
                        + " "
                        + height
                        + " class=\""+classType
                        + "\" style=\" " + m_labelstyle
                        + "\" "+align+" valign='"+m_valign+"'>");
            }

            // cuttext and textalign are appended after the td has been written, so they style only
            // the inner div or span, not the cell.
            if (m_cuttext.equalsIgnoreCase("true"))
            {
                m_labelstyle = m_labelstyle + ";white-space: nowrap";
            }
            if (m_textalign != null)
            {
                m_labelstyle = m_labelstyle + ";text-align: " + m_textalign;
            }
            sbHTML.append(
                "<" + tagDiv + " id=\"DIV" + tagNumber
                    + "\" " + nowrap +" class=\"LABELDivText\" style=\" " + m_labelstyle + "\">");
            if (m_textsize != null)
            {
                sbHTML.append("<font size='" + m_textsize + "'>");
            }
            // The span id '$'+tagNumber is what generateJavaScriptForInit looks up for C_<n>; e.g.
            // tag 7 with textid "greet" writes <span id='$7'>$greet</span>.
            if (m_textid == null) // If textid is used, the text is put into a span, otherwise the name is written directly
            {
                sbHTML.append(StringMgmt.convertDoubleTildeToUTag(m_name));
            }
            else
            {
                sbHTML.append("<span id='$" + tagNumber + "'>$" + m_textid + "</span>\n");
            }
            if (m_textsize != null)
            {
                sbHTML.append("</font>");
            }
            sbHTML.append("</" +tagDiv + ">");
            if (m_withtd.equals("true"))
            {
                sbHTML.append("</td>");
            }
        }
        
        // The outer condition is the union of the two inner ones, and matches the one under which
        // generateJavaScriptForInit assigns CTD_<n>, which both function bodies use. The names
        // rohk<n> and reactOnModelUpdate<n> must match the names the init code passes to the page.
        if(m_nameprop != null || m_visibleprop != null || m_textid != null || StringMgmt.findControlBasedHotkeyKeyCode(m_name)!= null)
        {
            if(m_textid != null || StringMgmt.findControlBasedHotkeyKeyCode(m_name)!= null)
            {
                // rohk<n> is passed to C.addMLTab for a textid, or to C.addControlBasedHotKey for
                // a hotkey found in the name.
                pItem.addJsFunctions("function rohk"+tagNumber+"(param) { C.rohkLABEL(CTD_"+tagNumber+", param); }\n");
            }
            if(m_nameprop != null || m_visibleprop != null)
            {
                pItem.addJsFunctions("function reactOnModelUpdate" + tagNumber + "(model) { C.reactOnModelUpdateLABEL(CTD_"+tagNumber+"); }\n");
            }
        }
    }
    
    /**
     * Emits JavaScript that, on first usage and when onClickFunc is not null, attaches it to cell
     * TD<n> and shows a pointer cursor. CTD_<n> is looked up here when undefined, because
     * generateJavaScriptForInit assigns it only for labels with a textid, hotkey, nameprop or
     * visibleprop.
     */
    public void registerOnClickLABEL(int tagNumber, StringBuffer sb, String onClickFunc)
    {
        try
        {
            sb.append("if(firstusage && " + onClickFunc + " != null)\n {");
            sb.append("if(typeof CTD_" + tagNumber + " =='undefined') CTD_" + tagNumber + " = document.getElementById('TD" + tagNumber + "');\n");
            sb.append("CTD_" + tagNumber + ".onclick = " + onClickFunc + ";\n");
            sb.append("CTD_" + tagNumber + ".style.cursor = 'pointer';}\n");
        }
        catch(LABELHandlerException e)
        {
            // ignore
        }
    }

    /**
     * Generate HTML at End-Tag for LABEL
     *
     * @param tag tag of LABEL
     * @param sbHTML html-StringBuffer
     */
    public void generateHTMLForEndTag(String tag, StringBuffer sbHTML)
    {
        // The start tag closes every element it opens, so only the marker comment is written here.
        try
        {
            sbHTML.append("\n<!-- LABEL -->\n");
        }
        catch (LABELHandlerException te)
        {
        }
    }

    /**
     * generate JavaScript for initialisation for LABEL
     *
     * @param tagNumber the tag-Number
     * @param tag the tag
     * @param jsp the StringBuffer for the JavaScript
     */
    public void generateJavaScriptForInit(int tagNumber, String tag, StringBuffer jsp)
    {
        if(m_nameprop != null || m_visibleprop != null || m_textid != null || StringMgmt.findControlBasedHotkeyKeyCode(m_name) != null)
        {
            jsp.append("if (firstusage) CTD_"+tagNumber+" = document.getElementById('TD"+tagNumber+"');\n");
        }
        
        if(m_textid != null)
        {
            jsp.append("if (firstusage) C_"+tagNumber+" = document.getElementById('$"+tagNumber+"');\n");
            jsp.append("if (firstusage) C.addMLTab(C_"+tagNumber+", rohk"+tagNumber+");\n");
        }
        
        if(m_titletextid != null)
        {
            // The TD is passed because readAttributes set its title to '$'+titletextid.
            jsp.append("if (firstusage) C.addMLImage(document.getElementById('TD"+tagNumber+"'));\n");
        }
        
        if(m_nameprop != null || m_visibleprop != null)
        {
            jsp.append("if (firstusage) C.registerListener(reactOnModelUpdate" + tagNumber + ");\n");
            jsp.append("if (firstusage) C.initCasaControlLABEL(CTD_"+tagNumber+");\n");
        }
        if (m_nameprop != null)
        {
            jsp.append("if (firstusage) CTD_" + tagNumber + ".CASA_nameprop = '" + m_nameprop + "';\n");
        }
        if (m_visibleprop != null)
        {
            jsp.append("if (firstusage) CTD_" + tagNumber + ".CASA_visibleprop = '" + m_visibleprop + "';\n");
        }
        if (m_nameprop != null || m_visibleprop != null)
        {
            // DIV<n> is the inner div or span, written by both the empty and the filled branch of
            // the start tag.
            jsp.append("if (firstusage) CTD_" + tagNumber + ".CASA_div = document.getElementById('DIV" + tagNumber + "');\n");
        }
        if (m_visibleprop != null && m_invisiblemode != null)
        {
            // Unlike the lines above, this has no firstusage guard, so it runs on every init.
            jsp.append("CTD_" + tagNumber + ".CASA_invisiblemode = '" + m_invisiblemode + "';");
        }
        
        if(m_textid == null)
        {
            // Looked up only when there is no textid; a label with a textid is wired through
            // C.addMLTab above instead.
            String hotkey = StringMgmt.findControlBasedHotkeyKeyCode(m_name);
            if(hotkey != null)
            {
                jsp.append("C_"+tagNumber+" = document.getElementById('$"+tagNumber+"');\n");
                jsp.append("C.addControlBasedHotKey(\"C_"+tagNumber+"\","+hotkey+",rohk"+tagNumber+");\n");
            }
        }
    }
    
    /**
     * Read attributes for cis:LABEL Tag
     *
     * @param attrList List of Attributes
     */
    private void readAttributes(AttributeList attrList)
    {
        m_name = null;
        m_textid = null;
        m_width = null;
        m_height = null;
        m_asheadline = "false";
        m_asplaintext = "false";
        m_withtd = "true";
        m_textsize = null;
        // The reset matters because the start tag appends to m_labelstyle; without it, each label
        // would carry the previous label's height and width rules.
        m_labelstyle = "";
        m_nameprop = null;
        m_visibleprop = null;
        m_title = null;
        m_titletextid = null;
        // Names match case-sensitively, and if a name occurs twice the later value wins, since
        // every match overwrites the field.
        for (int j = 0; j < attrList.getLength(); j++)
        {
            if (attrList.getName(j).equals("name"))
            {
                m_name = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("textid"))
            {
                m_textid = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("width"))
            {
                m_width = ControlStyleAttribute.normalizePx(attrList.getValue(j),null);
            }
            if (attrList.getName(j).equals("height"))
            {
                m_height = ControlStyleAttribute.normalizePx(attrList.getValue(j),null);
            }
            if (attrList.getName(j).equals("asheadline"))
            {
                m_asheadline = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("asplaintext"))
            {
                m_asplaintext = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("withtd"))
            {
                m_withtd = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("textsize"))
            {
                m_textsize = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("labelstyle"))
            {
                m_labelstyle = ControlStyleAttribute.normalizePxInStyleString(attrList.getValue(j));
            }
            if (attrList.getName(j).equals("colspan"))
            {
                m_colspan = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("rowspan"))
            {
                m_rowspan = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("align"))
            {
                m_align = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("textalign"))
            {
                m_textalign = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("valign"))
            {
                m_valign = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("cuttext"))
            {
                m_cuttext = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("visibleprop"))
            {
                m_visibleprop = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("nameprop"))
            {
                m_nameprop = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("invisiblemode"))
            {
                m_invisiblemode = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("title"))
            {
                m_title = attrList.getValue(j);
            }
            if(attrList.getName(j).equals("titletextid"))
            {
                m_titletextid = attrList.getValue(j);
            }
            if (attrList.getName(j).equals("nowrap"))
            {
                m_nowrap = attrList.getValue(j);
            }
            if(attrList.getName(j).equals("labelstyleclass"))
            {
                m_labelstyleclass = attrList.getValue(j);
            }
            if(attrList.getName(j).equals("stylevariant"))
            {
                m_stylevariant=attrList.getValue(j);
            }
        }
        // titletextid overrides any title attribute, e.g. titletextid "tip" gives title "$tip".
        if(m_titletextid != null)
        {
            m_title = "$"+m_titletextid;
        }
    }

    /**
     * Registers visibleprop as boolean and nameprop as String, and adds LABELControls.js whenever
     * the label needs client-side code. An empty textid is not recorded, while a titletextid is
     * recorded even when empty.
     */
    private void fillProtocol(ProtocolItem pItem)
    {
       // Save Protocol Data
        if (m_textid != null && ! m_textid.equals(""))
        {
            pItem.addTextId(m_textid);
        }
        if (m_titletextid != null)
        {
            pItem.addTextId(m_titletextid);
        }
        if(m_visibleprop != null)
        {
            pItem.addProperty(m_visibleprop, "boolean");
            pItem.addJsLib("../HTMLBasedGUI/general/LABELControls.js");
        }
        if(m_nameprop != null )
        {
            pItem.addProperty(m_nameprop, "String");
            pItem.addJsLib("../HTMLBasedGUI/general/LABELControls.js");
        }
        
        if(m_textid != null || StringMgmt.findControlBasedHotkeyKeyCode(m_name)!= null)
        {
            pItem.addJsLib("../HTMLBasedGUI/general/LABELControls.js");
        }
    }
    
    /**
     * provide schema info for the xsd, but only if an xsd generation
     * handler is present.
     *
     * @param protocolItem protocol item as source for xsd info
     */
    protected void generateXSDForStartTag(ProtocolItem protocolItem)
    {
        // check requested xsd addon
        IXSDGenerationHandler xsdGenerationAddon = protocolItem.findXSDGenerationHandler();
        // The cast requires the handler found to be an XSDGenerationAddon; any other
        // IXSDGenerationHandler would throw ClassCastException.
        if (xsdGenerationAddon != null)
        {
            generateXSD(protocolItem, (XSDGenerationAddon)xsdGenerationAddon);
        }
    }
    
    private void generateXSD(ProtocolItem protocolItem,
        XSDGenerationAddon xsdHandler)
    {
        // Nothing is added while the handler is switched off; otherwise both property names are
        // passed on, even when null.
        if (! xsdHandler.isSwitchedOn())
        {
            return;
        }
    
        // schema for 'visibleprop' attrib (of type boolean)
        xsdHandler.addVisibleProp(protocolItem, m_visibleprop);
    
        // schema for 'nameprop' attrib (of type string)
        xsdHandler.addSimpleData(protocolItem, m_nameprop);
    
        // Only labels placed directly in a TR or STR row report their width for the grid column
        // check.
        if(m_directChildOfRow)
        {
            // check for column width in grid
            xsdHandler.checkWidthInGrid(m_width);
        }
    }
}
