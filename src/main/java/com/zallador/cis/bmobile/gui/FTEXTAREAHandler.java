/*
 * Turns a text area tag into a Bootstrap textarea bound to a model value property, with optional
 * title, visibility, hotkeys and a flush method. generateHTMLForStartTag reads attributes and
 * registers the library, properties, flush method and hotkeys. It then lets the XSD addon map the
 * data type and length before writing the element. The romu<id> function and the C.iccFTEXTAREA
 * init call refer to the control as CT_<id>. The init call hands over the value, title, hotkey,
 * flush and visibility settings, along with C.reactFTEXTAREA.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.HOTKEYGenerationUtil;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;

import java.util.Map;

import org.xml.sax.AttributeList;

public class FTEXTAREAHandler implements ITagHandler
{
    private String m_rows;
    private String m_cols;
    private String m_styleclasses;
    private String m_style;
    private String m_title;
    private String m_titleprop;
    private String m_placeholder;
    private String m_valueprop;
    /**
     * displayonly and required act as flags: only a case-insensitive "true" turns them on, and any
     * other value or no value leaves them off.
     */
    private String m_displayonly;
    /**
     * Starts as the attribute value and may be replaced by the mapped length in addDataBinding.
     */
    private String m_maxlength;
    private String m_hotkeys;
    private String m_required;
    private String m_wrap;
    private String m_visibleprop;
    private String m_invisiblemode;
    /**
     * Overwritten with the mapped CIS data type when the XSD addon is switched on.
     */
    private String m_datatype;
    private String m_flush;
    private String m_flushmethod;

    public FTEXTAREAHandler()
    {
    }

    @Override
    public void generateHTMLForStartTag(int id, String tagname, AttributeList attrlist, ITagHandler[] children,
            StringBuffer html, ProtocolItem protocolItem)
    {
        // read attributes etc.
        this.readAttributes(attrlist);
        this.fillProtocol(protocolItem);
        // Data binding runs before the HTML is built: it can change m_datatype and m_maxlength,
        // and the maxlength attribute below emits the mapped value.
        this.addDataBinding(attrlist, protocolItem);

        // form-control is always the first class, and any styleclasses follow after a space.
        String cls = "form-control";
        if (this.m_styleclasses != null)
        {
            cls += " " + this.m_styleclasses;
        }

        // html
        html.append("\n<!-- BMOBILE:FTEXTAREA begin -->\n");
        html.append("<textarea class='" + cls + "' ");
        html.append(ControlSelection.buildEventMobile(protocolItem));
        // The element id is T_<id>, and every text area gets the same name CC.
        html.append("id=\"T_" + id + "\" " + "name=\"CC\" ");
        if (this.m_rows != null)
        {
            html.append("rows='" + this.m_rows + "' ");
        }
        if (this.m_cols != null)
        {
            html.append("cols='" + this.m_cols + "' ");
        }
        if (this.m_title != null)
        {
            html.append("title='" + this.m_title + "' ");
        }
        if (this.m_style != null)
        {
            html.append("style='" + this.m_style + "' ");
        }
        if (this.m_wrap != null)
        {
            html.append("wrap='" + this.m_wrap + "' ");
        }
        if (this.m_maxlength != null)
        {
            html.append("maxlength='" + this.m_maxlength + "' ");
        }
        if (this.m_placeholder != null)
        {
            html.append("placeholder='" + this.m_placeholder + "' ");
        }
        // Comparing from the literal means a null field gives false rather than throwing, and
        // values such as TRUE also count.
        if ("true".equalsIgnoreCase(this.m_required))
        {
            html.append("required ");
        }
        if ("true".equalsIgnoreCase(this.m_displayonly))
        {
            html.append("readonly ");
        }
        html.append(ControlSelection.buildEventMobile(protocolItem));
        html.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, attrlist));
        
        html.append(" >");
        html.append("</textarea>\n");

        // js
        protocolItem.addJsFunctions("function romu" + id + "(model) { C.romuFTEXTAREA(CT_" + id + "); }\n");
    }

    @Override
    public void generateHTMLForEndTag(String tag, StringBuffer html)
    {
        html.append("\n<!-- BMOBILE:FTEXTAREA end -->\n");
    }

    /**
     * Unlike the other handlers in this package, this call is not wrapped in a firstusage check
     * and is emitted for every text area.
     */
    public void generateJavaScriptForInit(int id, String tag, StringBuffer js)
    {
        // init
        js.append("C.iccFTEXTAREA(CT_" + id + ",romu" + id + ",C.reactFTEXTAREA," + CCUtil.jsv(this.m_valueprop) + ","
                + CCUtil.jsv(this.m_titleprop) + "," + CCUtil.jsv(this.m_hotkeys) + "," + CCUtil.jsv(this.m_flush)
                + "," + CCUtil.jsv(this.m_flushmethod) + "," + CCUtil.jsv(this.m_visibleprop) + ","
                + CCUtil.jsv(this.m_invisiblemode) + ");\n");
    }

    private void fillProtocol(ProtocolItem pi)
    {
        pi.addJsLib("../HTMLBasedGUI/general/BM_TEXTControls.js");
        pi.setUseBootstrap(true);
        // A missing valueprop is reported as a problem on the ProtocolItem, but generation goes on
        // and addProperty still receives null.
        if(this.m_valueprop == null)
        {
            pi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
        }
        pi.addProperty(this.m_valueprop, "String");
        pi.addProperty(this.m_titleprop, "String");
        pi.addProperty(this.m_visibleprop, "boolean");
        pi.addMethod(this.m_flushmethod);
        // Hotkeys are generated from the raw hotkeys attribute string onto the same ProtocolItem.
        HOTKEYGenerationUtil.generateHotkeys(this.m_hotkeys, pi);
    }

    /**
     * Copies each recognised attribute into its field and ignores the rest; an absent attribute
     * leaves its field unchanged.
     */
    private void readAttributes(AttributeList attrlist)
    {
        for (int i = 0; i < attrlist.getLength(); i++)
        {
            if (attrlist.getName(i).equals("styleclasses"))
            {
                this.m_styleclasses = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("style"))
            {
                this.m_style = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("rows"))
            {
                this.m_rows = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("cols"))
            {
                this.m_cols = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("placeholder"))
            {
                this.m_placeholder = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("valueprop"))
            {
                this.m_valueprop = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("title"))
            {
                this.m_title = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("titleprop"))
            {
                this.m_titleprop = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("displayonly"))
            {
                this.m_displayonly = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("maxlength"))
            {
                this.m_maxlength = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("hotkeys"))
            {
                this.m_hotkeys = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("required"))
            {
                this.m_required = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("visibleprop"))
            {
                this.m_visibleprop = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("invisiblemode"))
            {
                this.m_invisiblemode = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("datatype"))
            {
                this.m_datatype = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("flush"))
            {
                this.m_flush = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("flushmethod"))
            {
                this.m_flushmethod = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("wrap"))
            {
                this.m_wrap = attrlist.getValue(i);
            }
        }
    }

    /**
     * Acts only when an XSD handler is found and switched on; unlike the other handlers, a missing
     * handler adds no error message.
     */
    private void addDataBinding(AttributeList attrlist, ProtocolItem pi)
    {
        IXSDGenerationHandler xsdHandler = pi.findXSDGenerationHandler();
        if (xsdHandler != null)
        {
            XSDGenerationAddon addon = (XSDGenerationAddon) xsdHandler;
            if (!addon.isSwitchedOn())
            {
                return; // XSDGenerationAddon is not active => Nothing to do
            }

            // Maps the datatype and maxlength attributes to a CIS type, an XSD type and possibly a
            // new length; a null mapped length keeps the attribute's maxlength.
            XSDDatatypeMapper.DataTypeMapping mapping = XSDDatatypeMapper.mapDataType(this.m_datatype, this.m_maxlength);
            this.m_datatype = mapping.mappedCisDataType;
            if (mapping.mappedMaxLength != null)
            {
                this.m_maxlength = mapping.mappedMaxLength;
            }
            // Annotations read from the tag's attributes are attached to the typed data of the
            // value property.
            Map annotations = addon.retrieveAnnotations(attrlist);
            addon.addTypedData(pi, this.m_valueprop, mapping.mappedXsdDataType, annotations);
            // The title property is recorded as simple data, the flush method as a method, and
            // visibility as xs:boolean.
            addon.addSimpleData(pi, this.m_titleprop);
            addon.addMethod(pi, this.m_flushmethod);
            addon.addTypedData(pi, this.m_visibleprop, "xs:boolean");

        }
    }
}
