/*
 * Turns a footer tag into a Bootstrap footer that holds one heading element, whose tag name comes
 * from the htmlheading attribute. The start tag reads attributes, registers the library, property
 * and text id, records XSD adapter data, and then writes HTML. The text is dynamic only when
 * nameprop or textid is set. Only then does the heading get an id, the romu<id> function get
 * registered and generateJavaScriptForInit emit its call. The client-side calls it produces are
 * the page header functions C.romuBM_PAGEHEADER and C.iccBM_PAGEHEADER.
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

public class FOOTERHandler implements ITagHandler
{
    private String   m_name;
    private String   m_textid;
    private String   m_style;
    private String   m_styleclasses;
    /**
     * Tag name of the inner element, used for both its opening and closing tag, e.g. h4 gives <h4
     * ...>text</h4>.
     */
    private String   m_htmlheading;
    private String   m_nameprop;

    public FOOTERHandler()
    {
    }

    @Override
    public void generateHTMLForStartTag(int id, String tagname, AttributeList attrlist,
            ITagHandler[] children, StringBuffer html, ProtocolItem protocolItem)
    {
        this.readAttributes(attrlist);
        this.fillProtocol(protocolItem);
        this.addDataBinding(attrlist, protocolItem);

        // content-fluid is always the first class, and any styleclasses follow after a space.
        String   scls  = "content-fluid";
        if (this.m_styleclasses != null)
        {
            scls += " " + this.m_styleclasses;
        }
        
        // html
        html.append("\n<!-- BMOBILE:FOOTER begin -->\n");
        html.append("<footer ");
        html.append(ControlSelection.buildEventMobile(protocolItem));
        html.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, attrlist) + " ");
        if (this.m_style != null)
        {
            html.append("style='" + this.m_style + "' ");
        }
        html.append("class='" + scls + "'>");
        html.append("<" + this.m_htmlheading);
        // The heading only gets an id when the script must reach it, under the same
        // nameprop-or-textid condition that gates the JavaScript.
        if (this.m_textid != null || this.m_nameprop != null)
        {
            html.append(" id=\"$" + id + "\" ");
        }
        html.append(">");
        // Empty or missing text leaves the heading element empty.
        if ((this.m_name != null) && (this.m_name.length() > 0))
        {
            html.append(StringMgmt.convertDoubleTildeToUTag(this.m_name));
        }
        html.append("</" + this.m_htmlheading + ">\n");
        html.append("</footer>\n");

        // js
        if (this.m_nameprop != null  || this.m_textid != null)
        {
            protocolItem.addJsFunctions("function romu" + id + "(model) { C.romuBM_PAGEHEADER($" + id + "); }\n");
        }
    }

    @Override
    public void generateHTMLForEndTag(String tag, StringBuffer html)
    {
        html.append("\n<!-- BMOBILE:PAGEHEADER end -->\n");
    }

    
    /**
     * Writes nothing for a static footer; otherwise it emits one C.iccBM_PAGEHEADER call, wrapped
     * in a firstusage check, naming the heading $<id>, its romu<id> function and the name
     * property.
     */
    public void generateJavaScriptForInit(int id, String tag, StringBuffer js)
    {
        if (this.m_nameprop != null  || this.m_textid != null)
        {
            String   rom = "romu" + id;
            js.append("if (firstusage) C.iccBM_PAGEHEADER($" + id + "," + rom + "," + CCUtil.jsv(this.m_nameprop) + ");\n");
        }
    }

    private void fillProtocol(ProtocolItem pi)
    {
        // The page header script library is only added when the footer text is dynamic.
        if (this.m_nameprop != null || this.m_textid != null)
        {
            pi.addJsLib("../HTMLBasedGUI/general/BM_PAGEHEADERControls.js");
        }
        pi.setUseBootstrap(true);
        // The property is declared even for a static footer, including when nameprop is null.
        pi.addProperty(this.m_nameprop, "String");
        if (this.m_textid != null && !this.m_textid.equals(""))
        {
            pi.addTextId(this.m_textid);
        }
    }

    /**
     * Unlike the label handler, the textid override sits inside the loop and runs after each
     * attribute. The result is still "$" plus textid whenever textid appears, e.g. name=Hi with
     * textid=T1 gives $T1 in either order.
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
            if (attrlist.getName(i).equals("htmlheading"))
            {
                this.m_htmlheading = attrlist.getValue(i);
            }
            if (attrlist.getName(i).equals("textid"))
            {
                this.m_textid = attrlist.getValue(i);
            }
            if(null != this.m_textid)
            {
                this.m_name = "$" + this.m_textid;
            }
        }
    }

    /**
     * Records the name property as string adapter data; with no XSD handler, an error message is
     * added and generation continues.
     */
    private void addDataBinding(AttributeList attrlist, ProtocolItem pi)
    {
        IXSDGenerationHandler xsdGenHandler = pi.findXSDGenerationHandler();
        if (xsdGenHandler == null)
        {
            pi.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
        }
        else
        {
            xsdGenHandler.addAdapterData(pi, this.m_nameprop, "string");
        }
    }
}
