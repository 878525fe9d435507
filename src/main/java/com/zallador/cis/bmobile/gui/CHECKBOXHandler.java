/*
 * Generates a mobile checkbox bound to a boolean value property. The start tag reads the
 * attributes, registers script libraries, properties, text id and flush method, and binds adapter
 * data. Only then does it write the HTML: either a div holding a label, or, for inline checkboxes,
 * a bare label carrying the classes, with the checkbox input inside the label in both cases. Input
 * changes go to C.reactBM_CHECKBOX, and a romu<controlID> callback is registered.
 * generateJavaScriptForInit passes the stored property names to C.iccBM_CHECKBOX, so it relies on
 * the start tag having run on this instance.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

/**
 *  Tag handler for mobile checkboxes
 */
public class CHECKBOXHandler implements ITagHandler
{
    private String m_styleclasses;
    private String m_style;
    private String m_title;
    private String m_displayonly;
    private String m_visibleprop;
    private String m_statusprop;
    private String m_nameprop;
    private String m_invisiblemode;
    private String m_valueprop;
    private String m_flush;
    private String m_flushmethod;
    private String m_name;
    private String m_textid;
    private String m_inline;

    @Override
    public void generateHTMLForStartTag(int controlID, String controlName,
                              AttributeList atts, ITagHandler[] ITagHandlerStack, StringBuffer sb, ProtocolItem p)
    {
        readAttributes(atts);
        fillProtocol(p);
        // Unlike the other handlers here, data binding runs before any markup is written; it needs
        // only the fields set by readAttributes.
        addDataBinding(atts,p);
        sb.append("\n<!-- BMOBILE CHECKBOX start -->\n");
        // Class example: with no inline attribute, styleclasses "wide" gives "checkbox wide " and
        // no styleclasses gives "checkbox ". With inline "true" in any case, checkbox-inline is
        // used instead.
        String className = "checkbox";
        if ("TRUE".equalsIgnoreCase(m_inline)) {
            className = "checkbox-inline";
        }
        if (this.m_styleclasses == null) {
            this.m_styleclasses = "";
        }
        if(this.m_styleclasses.length() > 0 ) this.m_styleclasses += " ";

        this.m_styleclasses = className + " " + this.m_styleclasses;

        this.m_styleclasses = com.zallador.cis.gui.util.ControlSelection.addPreviewClass(this.m_styleclasses);
        // When not inline, the classes, style and events go on a wrapping div and the label has no
        // attributes. When inline, they go on the label itself and no div is written.
        if (!"TRUE".equalsIgnoreCase(m_inline)) {
            sb.append("<div ");
            sb.append("class='" + this.m_styleclasses + "' ");

            if (this.m_style != null) {
                sb.append("style='" + this.m_style + "' ");
            }
            sb.append(com.zallador.cis.gui.util.ControlSelection.buildEventMobile(p));
            sb.append(">\n");
            sb.append("<label");
        } else {
            sb.append("<label class='" + this.m_styleclasses + "' ");
            if (this.m_style != null) {
                sb.append("style='" + this.m_style + "' ");
            }
            sb.append(com.zallador.cis.gui.util.ControlSelection.buildEventMobile(p));
        }
        // Closes the opening label tag from either branch, so the input sits inside the label and
        // the name text follows it.
        sb.append("><input type='checkbox' value='' ");

        sb.append(com.zallador.cis.gui.util.TESTTOOLIDUtil.buildTestToolIdAttribute(this, atts));
        sb.append(" id=\'C_" + controlID + "\' onchange=\'C.reactBM_CHECKBOX(event);\' ");

        // Only "true", in any case, disables the input; any other value leaves it editable.
        if ("true".equalsIgnoreCase(m_displayonly)) {
            sb.append("disabled ");
        }
        if (this.m_title != null) {
            sb.append("title='" + this.m_title + "' ");
        }
        sb.append(">");
        if (this.m_name != null) {
            sb.append(m_name);
        }
        sb.append("</label>\n");
        if (!"TRUE".equalsIgnoreCase(m_inline)) {
            sb.append("</div>\n");
        }
        p.addJsFunctions("function romu" + controlID + "(model) { C.romuBM_CHECKBOX(C_" + controlID + "); }\n");
    }

    @Override
    public void generateHTMLForEndTag(String str, StringBuffer sb)
    {
        sb.append("\n<!-- BMOBILE CHECKBOX  end-->\n");
    }

    @Override
    public void generateJavaScriptForInit(int controlID, String tag, StringBuffer code)
    {        
        // Only the element lookup is guarded by firstusage; the C.iccBM_CHECKBOX call runs every
        // time the init script runs.
        code.append("if (firstusage) C_" + controlID + " = gebid('C_" + controlID + "');\n");
        code.append("C.iccBM_CHECKBOX(C_" + controlID + ",romu" + controlID + "," +
            CCUtil.jsv(this.m_valueprop) + "," +
            CCUtil.jsv(this.m_flush) + "," +
            CCUtil.jsv(this.m_flushmethod) + "," +
            CCUtil.jsv(this.m_visibleprop) + "," +
            CCUtil.jsv(this.m_invisiblemode) +  "," +
            CCUtil.jsv(this.m_statusprop) +  "," +
            CCUtil.jsv(this.m_nameprop) + ");\n");
    }

    private void readAttributes(AttributeList atts) {        
        for (int i = 0; i < atts.getLength(); i++) {
            if (atts.getName(i).equals("styleclasses")) {
                this.m_styleclasses = atts.getValue(i);
            }

            if (atts.getName(i).equals("style")) {
                this.m_style = atts.getValue(i);
            }
            if (atts.getName(i).equals("displayonly")) {
                this.m_displayonly = atts.getValue(i);
            }
            if (atts.getName(i).equals("title")) {
                this.m_title = atts.getValue(i);
            }
            if (atts.getName(i).equals("textid")) {
                this.m_textid = atts.getValue(i);
            }
            if (atts.getName(i).equals("valueprop")) {
                this.m_valueprop = atts.getValue(i);
            }
            if (atts.getName(i).equals("name")) {
                this.m_name = atts.getValue(i);
            }
            if (atts.getName(i).equals("flush")) {
                this.m_flush = atts.getValue(i);
            }
            if (atts.getName(i).equals("flushmethod")) {
                this.m_flushmethod = atts.getValue(i);
            }
            if (atts.getName(i).equals("invisiblemode")) {
                this.m_invisiblemode = atts.getValue(i);
            }
            if (atts.getName(i).equals("visibleprop")) {
                this.m_visibleprop = atts.getValue(i);
            }
             if (atts.getName(i).equals("statusprop")) {
                this.m_statusprop = atts.getValue(i);
            }
             if (atts.getName(i).equals("nameprop")) {
                this.m_nameprop = atts.getValue(i);
            }
            if (atts.getName(i).equals("inline")) {
                this.m_inline = atts.getValue(i);
             }
        }
        // A textid overrides any name attribute with the text id prefixed by "$"; an empty textid
        // yields just "$".
        if (m_textid != null) {
            m_name = "$" + m_textid;
        }        
    }

    private void fillProtocol(ProtocolItem p) {
        p.addJsLib("../HTMLBasedGUI/general/BM_CHECKBOXControls.js");
        // Both the checkbox and the radio button scripts are registered for a checkbox.
        p.addJsLib("../HTMLBasedGUI/general/BM_RADIOBUTTONControls.js");
        p.setUseBootstrap(true);
        // A missing valueprop is reported as a CIS_MANDATORY_DATA_EVENT problem, but generation
        // continues.
        if (m_valueprop == null) {
            p.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property VALUEPROP is not set");
        }
        p.addProperty(m_valueprop,"boolean");
        p.addProperty(m_visibleprop,"boolean");
        p.addProperty(m_statusprop,"String");
        if (m_textid != null) {
            if (!m_textid.equals("")) {
                p.addTextId(m_textid);
            }
        }
        // The flush method name is passed as read, which is null when no flushmethod attribute was
        // given.
        p.addMethod(m_flushmethod);
    }

    private void addDataBinding(AttributeList atts, ProtocolItem p) {
        IXSDGenerationHandler h = p.findXSDGenerationHandler();
        if (h == null) {
            p.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
        } else {
            h.addAdapterEvent(p,m_flushmethod);
            h.addAdapterData(p,m_visibleprop,"xs:boolean");
            h.addAdapterData(p,m_statusprop,"xs:string");
            h.addAdapterData(p,m_nameprop,"xs:string");
            // The value property is bound through the mapped variant, which also receives the tag
            // attributes, unlike the other bindings.
            h.addMappedAdapterData(atts,p,m_valueprop,"xs:boolean");
        }
    }
}
