/*
 * Turns a label tag into a Bootstrap label element and sets up what the client side needs to keep
 * it in step with model properties. generateHTMLForStartTag does its steps in a fixed order. It
 * reads the attributes into fields, registers the script library, properties and text id on the
 * ProtocolItem, and records XSD adapter data. Only then does it write HTML, because every later
 * step, including generateJavaScriptForInit, reads those same fields. The start tag also registers
 * a romu<id> function, which the init call passes to C.iccBM_LABEL together with the name,
 * visibility and invisible-mode settings.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

public class FLABELHandler implements ITagHandler
{
    /**
     * Label text as written; readAttributes replaces it with "$" plus the text id whenever a
     * textid attribute is present.
     */
    private String   m_name;
    private String   m_title;
    private String   m_textid;
    private String   m_style;
    private String   m_styleclasses;
    /**
     * Names of the model properties bound to the label text and to its visibility; they are
     * declared as String and boolean and passed into the init call.
     */
    private String   m_nameprop;
    private String   m_visibleprop;
    private String   m_invisiblemode;

    public FLABELHandler()
    {
    }

    @Override
    public void generateHTMLForStartTag(int id, String tagname, AttributeList attrlist,
            ITagHandler[] children, StringBuffer html, ProtocolItem protocolItem)
    {
        this.readAttributes(attrlist);
        this.fillProtocol(protocolItem);
        this.addDataBinding(attrlist, protocolItem);

        // The Bootstrap class always comes first and extra classes follow after a space, e.g.
        // styleclasses "big red" gives class='control-label big red'.
        String   scls  = "control-label";
        if (this.m_styleclasses != null)
        {
            scls += " " + this.m_styleclasses;
        }
        
        // html
        html.append("\n<!-- BMOBILE:FLABEL begin -->\n");
        html.append("<label ");
        html.append(ControlSelection.buildEventMobile(protocolItem));
        html.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, attrlist) + " ");
        // The element id is "$" plus the numeric id, e.g. id 7 gives $7; the romu function and the
        // init call use the same reference.
        html.append("id=\"$" + id + "\" ");
        // Title and style are written only when their attributes were given, with the values
        // inserted as read.
        if (this.m_title != null)
        {
            html.append("title='" + this.m_title + "' ");
        }
        if (this.m_style != null)
        {
            html.append("style='" + this.m_style + "' ");
        }
        html.append("class='" + scls + "'>");
        // With a textid the text written here is the rewritten name, e.g. textid LBL1 gives $LBL1.
        html.append(StringMgmt.convertDoubleTildeToUTag(this.m_name));
        html.append("</label>\n");

        // js
        protocolItem.addJsFunctions("function romu" + id + "(model) { C.romuBM_LABEL($" + id + "); }\n");
    }

    @Override
    public void generateHTMLForEndTag(String tag, StringBuffer html)
    {
        html.append("\n<!-- BMOBILE:FLABEL end -->\n");
    }

    
    /**
     * Depends on generateHTMLForStartTag having run for this id, since it reads the fields set
     * there and names the romu<id> function registered there; the call is wrapped in a firstusage
     * check in the generated script.
     */
    public void generateJavaScriptForInit(int id, String tag, StringBuffer js)
    {
        String   rom = "romu" + id;
        js.append("if (firstusage) C.iccBM_LABEL($" + id + "," + rom + "," + CCUtil.jsv(this.m_nameprop) + ","
                + CCUtil.jsv(this.m_visibleprop) + "," + CCUtil.jsv(this.m_invisiblemode) + ");\n");
    }

    /**
     * Registers the label script library, turns on Bootstrap and declares both bound properties
     * with their types; addProperty is called even when a property name is null.
     */
    private void fillProtocol(ProtocolItem pi)
    {
        pi.addJsLib("../HTMLBasedGUI/general/BM_LABELControls.js");
        pi.setUseBootstrap(true);
        pi.addProperty(this.m_nameprop, "String");
        pi.addProperty(this.m_visibleprop, "boolean");
        // An empty textid is not registered as a text id, although readAttributes still rewrites
        // the name for any non-null textid.
        if (this.m_textid != null && !this.m_textid.equals(""))
        {
            pi.addTextId(this.m_textid);
        }
    }

    /**
     * Visits each attribute once and copies the recognised ones into fields; other attributes are
     * ignored, and a field whose attribute is absent keeps its earlier value, which is null on a
     * fresh handler.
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
            if (attrlist.getName(i).equals("name"))
            {
                this.m_name = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("nameprop"))
            {
                this.m_nameprop = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("visibleprop"))
            {
                this.m_visibleprop = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("invisiblemode"))
            {
                this.m_invisiblemode = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("title"))
            {
                this.m_title = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("textid"))
            {
                this.m_textid = attrlist.getValue(i);
            }
        }
        // Runs after the loop, so textid takes precedence over name whatever the attribute order.
        if(null != this.m_textid)
        {
            this.m_name = "$" + this.m_textid;
        }
    }

    /**
     * Records adapter data for both bound properties with the XSD generation handler; if none is
     * found, an error message is added to the ProtocolItem and HTML generation still goes on.
     */
    private void addDataBinding(AttributeList attrlist, ProtocolItem pi)
    {
        IXSDGenerationHandler addon = pi.findXSDGenerationHandler();
        if (addon == null)
        {
            pi.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
        }
        else
        {
            addon.addAdapterData(pi, this.m_visibleprop, "xs:boolean");
            addon.addAdapterData(pi, this.m_nameprop, "string");
        }
    }
}
