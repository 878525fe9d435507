/*
 * Turns a form group tag into a Bootstrap form-group div that stays open for child tags until
 * generateHTMLForEndTag closes it. When visibleprop is set, the start tag registers a romu<id>
 * function. generateJavaScriptForInit then looks up the div by its fgroup<id> id, stores it in
 * C_<id> and hands it to C.iccBM_FORMGROUP together with the visibility property and invisible
 * mode. Without visibleprop the group is static HTML only.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class FORMGROUPHandler implements ITagHandler
{
    private String   m_styleclasses;
    private String   m_style;
    /**
     * Its presence alone decides whether any JavaScript is generated for the group.
     */
    private String   m_visibleprop;
    private String   m_invisiblemode;

    public FORMGROUPHandler()
    {
    }

    @Override
    public void generateHTMLForStartTag(int id, String tagname, AttributeList attrlist,
            ITagHandler[] children, StringBuffer html, ProtocolItem protocolItem)
    {
        this.readAttributes(attrlist);
        this.fillProtocol(protocolItem);
        this.addDataBinding(attrlist, protocolItem);

        // form-group is always the first class, and any styleclasses follow after a space.
        String   scls  = "form-group";
        if (this.m_styleclasses != null)
        {
            scls += " " + this.m_styleclasses;
        }
        
        // html
        html.append("\n<!-- BMOBILE:FORMGROUP begin -->\n");
        // The id fgroup<id>, e.g. fgroup3, is the element the init script looks up.
        html.append("<div class='" + scls + "' id='fgroup" + id + "' ");
        html.append(ControlSelection.buildEventMobile(protocolItem));
        if (this.m_style != null)
        {
            html.append("style='" + this.m_style + "' ");
        }
        html.append(">\n");

        // js
        if (this.m_visibleprop != null )
        {
            protocolItem.addJsFunctions("function romu" + id + "(model) { C.romuBM_FORMGROUP(C_" + id + "); }\n");
        }
    }

    @Override
    public void generateHTMLForEndTag(String tag, StringBuffer html)
    {
        // Closes the div left open by the start tag.
        html.append("</div>");
        html.append("\n<!-- BMOBILE:FORMGROUP end -->\n");
    }

    
    /**
     * Emits nothing without visibleprop; otherwise it assigns C_<id> first, because the following
     * call receives it, and wraps both statements in a firstusage check.
     */
    public void generateJavaScriptForInit(int id, String tag, StringBuffer js)
    {
        if (this.m_visibleprop != null)
        {
            js.append("if (firstusage) C_" + id + " = gebid('fgroup" + id + "');\n");
            js.append("if (firstusage) C.iccBM_FORMGROUP(C_" + id + "," + "romu" + id + "," + CCUtil.jsv(this.m_visibleprop) + "," + 
                    CCUtil.jsv(this.m_invisiblemode) + ");\n"); 
        }
    }

    /**
     * A form group registers no library, property or text id; it only needs Bootstrap.
     */
    private void fillProtocol(ProtocolItem pi)
    {
        pi.setUseBootstrap(true);
    }

    /**
     * Copies the four recognised attributes into fields and ignores the rest.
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
            if (attrlist.getName(i).equals("visibleprop"))
            {
                this.m_visibleprop = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("invisiblemode"))
            {
                this.m_invisiblemode = attrlist.getValue(i);
            }
        }
    }

    /**
     * Records visibility as xs:boolean adapter data; with no XSD handler, an error message is
     * added and generation continues.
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
        }
    }
}
