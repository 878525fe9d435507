/*
 * Turns a form area tag into a Bootstrap well div that wraps a horizontal form, a fieldset and an
 * optional legend. The start tag leaves the div, form and fieldset open, and generateHTMLForEndTag
 * closes them, so the output of child tags lands inside the fieldset. Client-side behaviour is
 * wired only when visibleprop or legendprop is set. In that case the start tag registers romu<id>,
 * and the init script stores the form element in C_<id> and passes it to C.iccBM_FORMAREA.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

public class FORMAREAHandler implements ITagHandler
{
    /**
     * Static legend text; replaced with "$" plus the text id whenever textid is given.
     */
    private String   m_legend;
    private String   m_legendprop;
    private String   m_textid;
    private String   m_visibleprop;
    private String   m_invisiblemode;
    private String   m_styleclasses;
    private String   m_style;

    public FORMAREAHandler()
    {
    }

    @Override
    public void generateHTMLForStartTag(int id, String tagname, AttributeList attrlist,
            ITagHandler[] children, StringBuffer html, ProtocolItem protocolItem)
    {
        this.readAttributes(attrlist);
        this.fillProtocol(protocolItem);
        this.addDataBinding(attrlist, protocolItem);

        // The well class is always first, and any styleclasses follow after a space.
        String   scls  = "well";
        if (this.m_styleclasses != null)
        {
            scls += " " + this.m_styleclasses;
        }
        
        // html
        html.append("\n<!-- BMOBILE:FORMAREA begin -->\n");
        html.append("<div class='" + scls + "' ");
        html.append(ControlSelection.buildEventMobile(protocolItem));
        if (this.m_style != null)
        {
            html.append("style='" + this.m_style + "' ");
        }
        html.append(">\n");
        // The form's name and id are both form<id>, e.g. form12, which the init script looks up;
        // onSubmit returning false stops the browser from submitting the form.
        html.append("<form class='form-horizontal' name='form" + id + "' id='form" + id + "' onSubmit='return false' >\n");
        html.append("<fieldset>\n");
        // A legend is written if any of the three sources for its text is set, with id $<id>.
        if (this.m_legend != null || this.m_textid != null || this.m_legendprop != null )
        {
            html.append("<legend ");
            html.append("id=\"$" + id + "\" >");
            html.append(StringMgmt.convertDoubleTildeToUTag(this.m_legend));
            html.append("</legend>");
        }

        // js
        if (this.m_visibleprop != null || this.m_legendprop != null )
        {
            protocolItem.addJsFunctions("function romu" + id + "(model) { C.romuBM_FORMAREA(C_" + id + "); }\n");
        }
    }

    @Override
    public void generateHTMLForEndTag(String tag, StringBuffer html)
    {
        // Closes the fieldset, form and div opened by the start tag, innermost first; the two
        // methods must stay paired.
        html.append("</fieldset>");
        html.append("</form>");
        html.append("</div>");
        html.append("\n<!-- BMOBILE:FORMAREAend -->\n");
    }

    
    /**
     * Assigns C_<id> before calling C.iccBM_FORMAREA because that call receives it; both
     * statements run under the firstusage check and only for a dynamic form area.
     */
    public void generateJavaScriptForInit(int id, String tag, StringBuffer js)
    {
        if (this.m_visibleprop != null || this.m_legendprop != null)
        {
            js.append("if (firstusage) C_" + id + " = gebid('form" + id + "');\n");
            js.append("if (firstusage) C.iccBM_FORMAREA(C_" + id + "," + "romu" + id + "," + CCUtil.jsv(this.m_visibleprop) + "," + 
                    CCUtil.jsv(this.m_invisiblemode) + "," + CCUtil.jsv(this.m_legendprop) + ");\n"); 
        }
    }

    /**
     * Only turns on Bootstrap and registers the text id; no script library or property is declared
     * here.
     */
    private void fillProtocol(ProtocolItem pi)
    {
        pi.setUseBootstrap(true);
        if (this.m_textid != null && !this.m_textid.equals(""))
        {
            pi.addTextId(this.m_textid);
        }
    }

    /**
     * Copies recognised attributes into fields and ignores the rest; an absent attribute leaves
     * its field unchanged.
     */
    private void readAttributes(AttributeList attrlist)
    {
        for (int i = 0; i < attrlist.getLength(); i++)
        {
            if (attrlist.getName(i).equals("legend"))
            {
                this.m_legend = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("legendprop"))
            {
                this.m_legendprop = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("textid"))
            {
                this.m_textid = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("visibleprop"))
            {
                this.m_visibleprop = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("invisiblemode"))
            {
                this.m_invisiblemode = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("styleclasses"))
            {
                this.m_styleclasses = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("style"))
            {
                this.m_style = attrlist.getValue(i);
            }
        }
        // Runs after the loop, so textid takes precedence over a legend attribute in any order.
        if(null != this.m_textid)
        {
            this.m_legend = "$" + this.m_textid;
        }
    }

    /**
     * Records visibility as xs:boolean and the legend property as string; with no XSD handler, an
     * error message is added and generation continues.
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
            addon.addAdapterData(pi, this.m_legendprop, "string");
        }
    }
}
