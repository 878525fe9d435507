/*
 * Renders a read-only text output control from a layout tag. generateHTMLForStartTag reads the tag
 * attributes into instance fields and registers JavaScript libraries, properties and XSD data with
 * the ProtocolItem. It then writes an optional td cell wrapping an empty span or div whose id is
 * S_ plus the control index. generateJavaScriptForInit must follow for the same index, because it
 * reuses the fields that call filled and binds C_ plus index to that element. It also registers
 * the romu update function that the start tag emitted. Instance fields carry state between the
 * calls, so one handler holds one tag at a time.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;

import java.util.Map;

import org.xml.sax.AttributeList;

public class TEXTOUTHandler implements ITagHandler, ISetRepeatIndex
{
    /**
     * Stores the index that generateJavaScriptForInit later hands to CCUtil.buildIcc.
     */
    public void setRepeatIndex(int i)
    {
        try
        {
            m_repeatIndex = i;
        }
        catch(TEXTOUTHandlerArrayOutOfBoundsException e) { }
    }

    /**
     * Builds the control's HTML into stringbuffer; i is the control index used in the ids S_i and
     * TXTTD_i and in the JavaScript names romu i and C_i.
     */
    public void generateHTMLForStartTag(int i, String s, AttributeList attributelist, ITagHandler aitaghandler[], StringBuffer stringbuffer, ProtocolItem protocolitem)
    {
        try
        {
            // Kept because generateJavaScriptForInit receives no attributes but must pass them to
            // CCUtil.buildIcc.
            m_attrList = attributelist;
            readAttributes(attributelist);
            // Runs before the datatype mapping below, so the value property is registered with the
            // raw datatype attribute, or String when that is absent or empty.
            fillProtocol(protocolitem);
            // Takes the entry just before the last one in the handler array; a TRHandler or
            // STRHandler there sets m_directChildOfRow. This must happen before
            // generateXSDForStartTag so the grid width check sees it; an array shorter than two
            // entries throws here.
            ITagHandler itaghandler = aitaghandler[aitaghandler.length - 2];
            m_directChildOfRow = (itaghandler instanceof TRHandler) || (itaghandler instanceof STRHandler);
            m_dataTypeMapping = XSDDatatypeMapper.mapDataType(m_datatype,-1);
            // From here m_datatype holds the mapped CIS type that the init script passes on; the
            // mapping object is kept for its XSD type and edit mask.
            m_datatype = m_dataTypeMapping.mappedCisDataType;
            m_decimaldigits = m_dataTypeMapping.mappedDecimalDigits;
            generateXSDForStartTag(protocolitem, attributelist);

            stringbuffer.append("\n<!-- TEXTOUT -->\n");

            String valignstr = "valign='middle'";
            if(m_valign != null)
                valignstr = "valign='" + m_valign + "'";

            String textoutclass="TEXTOUTColumn";
            if(m_textoutclass != null)
            {
                textoutclass=m_textoutclass;
            }
            // A style variant overrides both the default and textoutclass for the cell, and later
            // replaces the span class as well.
            if(m_stylevariant!=null)
            {
                textoutclass="LABELCell"+m_stylevariant;
            }

            String rowcol = "";
            String s2 = "";
            String colspanstr = "";
            // colspan and rowspan default to "1" and are left out of the td while they keep that
            // value.
            if(!m_colspan.equals("1"))
                colspanstr = "colspan=" + m_colspan;
            String rowspanstr = "";
            if(!m_rowspan.equals("1"))
                rowspanstr = "rowspan=" + m_rowspan;
            // Example: a normalized height of 40px gives height='40px' plus style height 40px; a
            // height of 50% gives height='50%' but style height 100%.
            if(m_height != null)
            {
                rowcol = "height='" + m_height + "'";
                if(!m_height.endsWith("%"))
                    s2 = "style='height: " + m_height + ";'";
                else
                    s2 = "style='height: 100%;'";
            }
            
            String widthstr = "";
            if(m_width != null)
                widthstr = "width='" + m_width + "'";
            // nowidth true drops the width attribute; the inline style width is cleared separately
            // further down.
            if(m_nowidth != null)
                if(m_nowidth.equalsIgnoreCase("true")) widthstr = "";
            String nowrapstr = "";
            if(m_nowrap != null)
                if(m_nowrap.equalsIgnoreCase("true")) nowrapstr = "nowrap='true'";
            String tagname = "span";
            // Only the exact lowercase string true adds the td, and then the inner element becomes
            // a div instead of a span.
            if(m_withtd.equals("true"))
            {
                String idstr = "";
                // The cell gets the id TXTTD_i only when a value property is set; the init script
                // looks this id up when a visible property is set.
                if(m_valueprop != null)
                    idstr = "id=\"TXTTD_" + i + "\"";
                stringbuffer.append("<td " + idstr + " " + colspanstr + " " + rowspanstr + " " + 
                                    nowrapstr + " " + widthstr + " " + 
                                    rowcol + " " + valignstr + " " +  
                                    "class='"+textoutclass+"' " + s2+">");
                tagname = "div";
            }

            String spanclassstr = "TEXTOUTSpan";
            // Picks the span class by which of textsize and textcolor are set, e.g. textsize alone
            // yields TEXTOUTSpanWithoutFontSize; a style variant then replaces any choice with
            // LABELDivText.
            if(m_textsize != null && m_textcolor == null)
                spanclassstr = "TEXTOUTSpanWithoutFontSize";
            else if(m_textsize == null && m_textcolor != null)
                spanclassstr = "TEXTOUTSpanWithoutColor";
            else if(m_textsize != null && m_textcolor != null)
                spanclassstr = "TEXTOUTSpanWithoutFontSizeAndColor";

            if(m_stylevariant!=null)
            {
                spanclassstr="LABELDivText";
            }

            // Font wrappers open size first, then color, and are closed below in reverse order so
            // the tags nest.
            if(m_textsize != null)
                stringbuffer.append("    <font size=\"" + m_textsize + "\">");
            if(m_textcolor != null)
                stringbuffer.append("    <font color=\"" + m_textcolor + "\">");

            String testtoolidstr = TESTTOOLIDUtil.buildTestToolIdAttribute(this,attributelist);

            // Style width defaults to 100%, takes the width value when one is set, and becomes
            // empty when nowidth is true in any case.
            String stylewidthstr = "width: 100%;";
            if( m_width != null )
            {
                stylewidthstr = "width:" + m_width + ";";
            }
            if( "true".equalsIgnoreCase(m_nowidth) )
            {
                stylewidthstr = "";
            }

            String styletextheight = "";

            if(m_textheight!=null)
            {
                styletextheight=";height:"+m_textheight;
            }
				
            String alignStr = "";
            if( m_align != null )
            {
                alignStr = "align='" + m_align + "'";
            }

            String overflowHidden="";
            if(m_nowrap != null)
                if(m_nowrap.equalsIgnoreCase("true")) overflowHidden+="overflow:hidden";

            // The element is written empty; its id S_i lets the init script bind C_i. The style
            // starts with overflow hidden only when nowrap is true, followed by the textoutstyle
            // attribute.
            stringbuffer.append("<" + tagname+	" "+alignStr +" "+
                                nowrapstr+" "+
                                testtoolidstr + " "+
                                ControlSelection.buildEvent(protocolitem)+ " "+
                                "id=\"S_" + i + "\" " +
                                "class=\"" + spanclassstr + "\" " + 
                                "style=\"" + overflowHidden+";"+m_textoutstyle + "; ");
            // Width goes into the style only when isInGrid is false, and not when a td is used
            // with a percentage width, which stays on the td. Example: withtd true with 50% skips
            // it, while withtd true with 120px adds width:120px;.
            if( (!m_withtd.equals("true") || stylewidthstr.indexOf("%") < 0) && 
                !isInGrid(protocolitem) )
            {
                stringbuffer.append(stylewidthstr);
            }
            // textheight is added only when withtd is not true in any case.
            if(!m_withtd.equalsIgnoreCase("true"))
            {
                stringbuffer.append(styletextheight);
            }
            stringbuffer.append( "\">");
            stringbuffer.append( "</" + tagname + ">\n");

            if(m_textcolor != null)
                stringbuffer.append("    </font>");
            if(m_textsize != null)
                stringbuffer.append("    </font>\n");
            if(m_withtd.equals("true"))
                stringbuffer.append("</td>");


            // Emits romu plus index, which calls C.romuTEXTOUT with the C_ variable;
            // generateJavaScriptForInit assigns that variable and registers this function as a
            // listener.
            protocolitem.addJsFunctions(
                "function romu" + i + "(model) " +
                "{ " + 
                "C.romuTEXTOUT(C_" + i + "); " +
                "}\n");
        }
        catch(TEXTOUTHandlerArrayOutOfBoundsException e) { }
    }

    public void generateHTMLForEndTag(String s, StringBuffer stringbuffer)
    {
        try
        {
            stringbuffer.append("\n<!-- TEXTOUT -->\n");
        }
        catch(TEXTOUTHandlerArrayOutOfBoundsException e) { }
    }

    /**
     * Emits the init script for index i, which must match the i given to generateHTMLForStartTag
     * since it looks up S_i and TXTTD_i and registers romu i.
     */
    public void generateJavaScriptForInit(int i, String s, StringBuffer stringbuffer)
    {
        try
        {
            // The firstusage guard binds C_i to the element only on the first run.
            stringbuffer.append("if (firstusage) C_" + i + " = gebid('S_" + i + "');\n");
            String td = null;
            // The td is looked up only when it exists and a visible property is set; otherwise td
            // stays null and CCUtil.jov receives null.
            if( m_withtd.equals("true") && (m_visibleprop != null) )
            {
                stringbuffer.append("if (firstusage) C_" + i + ".CASA_td = gebid('TXTTD_" + i + "');\n");
                td = "C_" + i + ".CASA_td";
            }
            StringBuffer sb = new StringBuffer();
            // Arguments are assembled in the order the iccTEXTOUT call receives them: the element,
            // the td, then valueprop, datatype and straighttext quoted as strings, then the
            // optional properties and decimal digits through CCUtil.jsv.
            sb.append(
              "C_" + i + "," + 
              CCUtil.jov(td) + ",'" + 
              m_valueprop + "','" + 
              m_datatype + "','" + 
              m_straighttext + "'," + 
              CCUtil.jsv(m_bgcolorprop) + "," + 
              CCUtil.jsv(m_fgcolorprop) + "," + 
              CCUtil.jsv(m_visibleprop) + "," +
              CCUtil.jsv(m_invisiblemode) + "," +
              CCUtil.jsv(m_titleprop) + "," + 
              CCUtil.jsv(m_decimaldigits) );

            stringbuffer.append(CCUtil.buildIcc("iccTEXTOUT",m_attrList,m_repeatIndex,sb));
            stringbuffer.append("C.registerListener(romu" + i + ");\n");
        }
        catch(TEXTOUTHandlerArrayOutOfBoundsException e) { }
    }

    /**
     * Resets valueprop, withtd (to true), textcolor, datatype and textoutstyle, then copies each
     * recognized attribute. Width, height and textheight pass through normalizePx, and
     * textoutstyle through normalizePxInStyleString; a repeated attribute name keeps its last
     * value.
     */
    private void readAttributes(AttributeList attributelist)
    {
        m_valueprop = null;
        m_withtd = "true";
        m_textcolor = null;
        m_datatype = null;
        m_textoutstyle = "";
        for(int i = 0; i < attributelist.getLength(); i++)
        {
            if(attributelist.getName(i).equals("valueprop"))
                m_valueprop = attributelist.getValue(i);
            if(attributelist.getName(i).equals("bgcolorprop"))
                m_bgcolorprop = attributelist.getValue(i);
            if(attributelist.getName(i).equals("width"))
                m_width = ControlStyleAttribute.normalizePx(attributelist.getValue(i),null);
            if(attributelist.getName(i).equals("height"))
                m_height = ControlStyleAttribute.normalizePx(attributelist.getValue(i),null);
            if(attributelist.getName(i).equals("withtd"))
                m_withtd = attributelist.getValue(i);
            if(attributelist.getName(i).equals("textsize"))
                m_textsize = attributelist.getValue(i);
            if(attributelist.getName(i).equals("textcolor"))
                m_textcolor = attributelist.getValue(i);
            if(attributelist.getName(i).equals("datatype"))
                m_datatype = attributelist.getValue(i);
            if(attributelist.getName(i).equals("textoutstyle"))
                m_textoutstyle = ControlStyleAttribute.normalizePxInStyleString(attributelist.getValue(i));
            if(attributelist.getName(i).equals("textoutclass"))
                m_textoutclass = attributelist.getValue(i);
            if(attributelist.getName(i).equals("colspan"))
                m_colspan = attributelist.getValue(i);
            if(attributelist.getName(i).equals("rowspan"))
                m_rowspan = attributelist.getValue(i);
            if(attributelist.getName(i).equals("align"))
                m_align = attributelist.getValue(i);
            if(attributelist.getName(i).equals("valign"))
                m_valign = attributelist.getValue(i);
            if(attributelist.getName(i).equals("straighttext"))
                m_straighttext = attributelist.getValue(i);
            if(attributelist.getName(i).equals("nowrap"))
                m_nowrap = attributelist.getValue(i);
            if(attributelist.getName(i).equals("fgcolorprop"))
                m_fgcolorprop = attributelist.getValue(i);
            if(attributelist.getName(i).equals("visibleprop"))
                m_visibleprop = attributelist.getValue(i);
            if(attributelist.getName(i).equals("invisiblemode"))
                m_invisiblemode = attributelist.getValue(i);
            if(attributelist.getName(i).equals("nowidth"))
                m_nowidth = attributelist.getValue(i);
            if(attributelist.getName(i).equals("titleprop"))
                m_titleprop = attributelist.getValue(i);
            if(attributelist.getName(i).equals("stylevariant"))
                m_stylevariant = attributelist.getValue(i);
            if(attributelist.getName(i).equals("textheight"))
            {
                m_textheight = ControlStyleAttribute.normalizePx(attributelist.getValue(i),null);
            }
        }
        // When nowrap is absent or false and no width is given, width becomes 100px; with nowrap
        // true width may stay null, so no width attribute is written and the style falls back to
        // 100%.
        if(((m_nowrap == null) || (m_nowrap.equalsIgnoreCase("false"))) && (m_width == null) )
            m_width = "100px";
    }

    /**
     * Registers the script libraries and the typed properties this control needs with the protocol
     * item.
     */
    private void fillProtocol(ProtocolItem protocolitem)
    {
        protocolitem.addJsLib("../HTMLBasedGUI/general/TEXTOUTControls.js");
        // The color selection library is added only when a background or foreground color property
        // is bound.
        if((m_bgcolorprop != null) || (m_fgcolorprop != null))
            protocolitem.addJsLib("../HTMLBasedGUI/general/COLORSELECTIONControls.js");
        // A missing valueprop is reported as a mandatory-data problem when admin layout warnings
        // are on, and otherwise as an error message; generation continues either way.
        if(m_valueprop == null)
            if(protocolitem.isAdminLayoutWarnings())
                protocolitem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property VALUEPROP is not set");
            else
                protocolitem.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUEPROP is not set"));
        if(m_valueprop != null)
        {
            if(m_datatype != null && !m_datatype.equals(""))
                protocolitem.addProperty(m_valueprop,m_datatype);
            else
                protocolitem.addProperty(m_valueprop,"String");
        }
        protocolitem.addProperty(m_bgcolorprop,"String");
        protocolitem.addProperty(m_fgcolorprop,"String");
        // The visible property is typed boolean, while the color and title properties are typed
        // String.
        protocolitem.addProperty(m_visibleprop,"boolean");
        protocolitem.addProperty(m_titleprop,"String");
    }

    /**
     * Adds the value, visibility, color and title properties to XSD generation when a handler is
     * found and switched on; it relies on m_dataTypeMapping and m_directChildOfRow being set
     * already.
     */
    private void generateXSDForStartTag(ProtocolItem item, AttributeList attrList)
    {
        IXSDGenerationHandler xsdGenHandler = item.findXSDGenerationHandler();
        if(xsdGenHandler!=null)
        {   
            // The handler is cast directly, so any other IXSDGenerationHandler implementation
            // throws ClassCastException here.
            XSDGenerationAddon xsdGenAddon = (XSDGenerationAddon)xsdGenHandler;

            if(!xsdGenAddon.isSwitchedOn())
                return;            

            Map annotations = xsdGenAddon.retrieveAnnotations(attrList);
            
            xsdGenAddon.addTypedData(item, m_valueprop, m_dataTypeMapping.mappedXsdDataType, annotations);
            xsdGenAddon.addVisibleProp(item, m_visibleprop);
            xsdGenAddon.addSimpleData(item, m_bgcolorprop);
            xsdGenAddon.addSimpleData(item, m_fgcolorprop);
            xsdGenAddon.addSimpleData(item, m_titleprop);

            // store edit mask if there is one
            if(!m_dataTypeMapping.mappedEditMask.isValid())
            {
                // An invalid edit mask adds an error and stores nothing; a valid, non-empty mask
                // is recorded as the initial value EM of the value property.
                item.addMessage(new Message(Message.TYPE_ERROR,"Invalid numeric edit mask."));
            }
            else if(m_dataTypeMapping.mappedEditMask.getEm()!=null && m_dataTypeMapping.mappedEditMask.getEm().length()>0)
            {
                xsdGenAddon.addInitialDataValue(item, m_valueprop,
                    "EM", m_dataTypeMapping.mappedEditMask.getEm()+"");
            }

            // Only a control placed directly inside a TR or STR row has its width checked against
            // the grid.
            if(m_directChildOfRow)
            {
                xsdGenAddon.checkWidthInGrid(m_width);
            }
        }
    }

    /**
     * Returns false only when an XSD handler is present, switched on and has no current grid. With
     * no handler, or one switched off, it returns true, which keeps the width out of the inline
     * style.
     */
    private boolean isInGrid(ProtocolItem protocolitem)
    {
        IXSDGenerationHandler xsdGenHandler = protocolitem.findXSDGenerationHandler();
        if(xsdGenHandler!=null)
        {   
            XSDGenerationAddon xsdGenAddon = (XSDGenerationAddon)xsdGenHandler;
            if(xsdGenAddon.isSwitchedOn())
            {
                if(xsdGenAddon.getCurrentGrid()==null)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Name of the model property shown; null when the tag gives none.
     */
    String m_valueprop;
    private String m_width;
    private String m_height;
    private String m_textheight;
    private String m_decimaldigits;
    /**
     * Holds the withtd attribute as given; readAttributes resets it to true on each call.
     */
    String m_withtd;
    String m_textsize;
    String m_textcolor;
    String m_datatype;
    String m_xsdtype;
    String m_textoutstyle;
    String m_textoutclass;
    String m_textclass;
    String m_align;
    String m_valign;
    String m_colspan = "1";
    String m_rowspan = "1";
    String m_straighttext;
    String m_nowrap;
    String m_bgcolorprop;
    String m_fgcolorprop;
    String m_invisiblemode;
    String m_visibleprop;
    String m_nowidth;
    String m_titleprop;
    String m_stylevariant;
    /**
     * Set by setRepeatIndex and handed to CCUtil.buildIcc.
     */
    int m_repeatIndex;
    AttributeList m_attrList;
    XSDDatatypeMapper.DataTypeMapping m_dataTypeMapping;
    /**
     * True when the preceding handler is a row handler; only then is the grid width checked.
     */
    boolean m_directChildOfRow = false;
}
