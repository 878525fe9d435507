/*
 * Generates a mobile button from its tag attributes. readAttributes fills the fields and decides
 * whether the method is a modal trigger. fillProtocol registers the script library, properties,
 * text id and method. The start tag then composes the CSS classes, optionally a hidden file input,
 * the button element and two callbacks, and addDataBinding registers the adapter event and data. A
 * modal button instead gets Bootstrap data-toggle and data-target attributes, with no id,
 * callbacks, registered method or init script. The start tag also rewrites m_type, m_style and
 * m_method, and generateJavaScriptForInit reads those rewritten values.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

/**
 *  Tag handler for mobile buttons
 */
public class BUTTONHandler implements ITagHandler
{
    private String m_method;
    private String m_styleclasses;
    private String m_style;
    private String m_name;
    private String m_nameprop;
    private String m_textid;
    private String m_titleprop;
    private String m_type;
    private String m_invisiblemode;
    private String m_visibleprop;
    private String m_title;
    private String m_renderaslink;
    /**
     * Derived at the end of readAttributes from a method starting with "modal:". When true it
     * switches off the id, callbacks, method registration, adapter event and init script.
     */
    private boolean m_ismodal = false;
    /**
     * Set only for type file, to the id of the hidden file input; otherwise it stays null and is
     * passed to the client as such.
     */
    private String m_fileid;


    @Override
    public void generateHTMLForStartTag(int controlID, String controlName,
                              AttributeList atts, ITagHandler[] ITagHandlerStack, StringBuffer sb, ProtocolItem p)
    {
        readAttributes(atts);
        // fillProtocol registers m_method here, before the media and image branches below append
        // their suffixes, while addDataBinding at the end receives the suffixed value.
        fillProtocol(p);

        // Class example: styleclasses "btn-primary" gives "btn btn-primary". Any class list
        // containing "close" drops the base class, so "close pull-right" gives " close pull-right"
        // with a leading space.
        String className = "btn";
        if (this.m_styleclasses != null) {
            if (this.m_styleclasses.indexOf("close") >= 0) {
                    className="";
            }
            className = className + ' ' + this.m_styleclasses;            
        }
        // A link-style button gets btn-link and has outline:none appended to its style. For
        // example, "color:red" becomes "color:red;outline:none;", and no style becomes
        // "outline:none;".
        if ("true".equalsIgnoreCase(m_renderaslink))
        {
            className = className + " btn-link";
            if((m_style != null) && !(m_style.endsWith(";")))
            {
                this.m_style+=";";
            }
            if (m_style == null) m_style = "";
            m_style+="outline:none;";
        }

       sb.append("\n<!-- BMOBILE:BUTTON begin -->\n");
        // A file button writes a hidden file input FB_<controlID> before the button and is then
        // rendered as a plain button; the input id reaches the client through m_fileid.
        if ("file".equalsIgnoreCase(m_type))
        {
            m_fileid = "FB_"+controlID;
            sb.append("<input style='display:none' id='"+m_fileid+"' type='file' size='4' name='files' />");
            m_type = "button";
        }
        sb.append("<button ");
        sb.append(com.zallador.cis.gui.util.TESTTOOLIDUtil.buildTestToolIdAttribute(this, atts) + " ");
        if (this.m_type != null) {
            sb.append("type='" + this.m_type + "' ");
        }
        className = com.zallador.cis.gui.util.ControlSelection.addPreviewClass(className);
        sb.append("class='" + className + "' ");

        if (this.m_style != null) {
            sb.append("style='" + this.m_style + "' ");
        }
        sb.append(com.zallador.cis.gui.util.ControlSelection.buildEventMobile(p));

        if (this.m_ismodal) {
            // Strips the six-character "modal:" prefix, so "modal:editDialog" targets the element
            // #editDialog.
            String modal = this.m_method.substring(6);
            sb.append("data-toggle='modal' data-target='#" + modal + "' ");
        } else {
            sb.append(" id=\"B_" + controlID + "\" name=\"CC\" ");
            
            // Matching is case-insensitive, but the suffix is appended to the method text as
            // written. The handler stack is searched from its last entry down to index 1 for a
            // media upload handler. With id 12, "javascript:parent.onMEDIAUpload" becomes
            // "javascript:parent.onMEDIAUpload12();", and when no such handler is found, -1 is
            // used.
            if ("javascript:parent.onMEDIAPreview".equalsIgnoreCase(this.m_method) || "javascript:parent.onMEDIAUpload".equalsIgnoreCase(this.m_method)) {
                int mediaid = -1;
                for (int i = ITagHandlerStack.length - 1; i > 0; i--) {
                    if (ITagHandlerStack[i] instanceof MEDIAUPLOADHandler) {
                        mediaid = ((MEDIAUPLOADHandler) ITagHandlerStack[i]).getId();
                        break;
                    }
                }
                m_method += mediaid + "();";
            } else if ("javascript:parent.onIMAGEPreview".equalsIgnoreCase(this.m_method) || "javascript:parent.onIMAGEUpload".equalsIgnoreCase(this.m_method))
            {
                int imageFILEUPLOADControlId = -1;
                for (int i = ITagHandlerStack.length - 1; i > 0; i--) {
                    if (ITagHandlerStack[i] instanceof IMAGEFILEUPLOADHandler) {
                        imageFILEUPLOADControlId = ((IMAGEFILEUPLOADHandler) ITagHandlerStack[i]).getId();
                        break;
                    }
                }

                // Preview gets only the control id appended, as in
                // "javascript:parent.onIMAGEPreview7", while upload also gets "();", as in
                // "javascript:parent.onIMAGEUpload7();".
                if ("javascript:parent.onIMAGEPreview".equalsIgnoreCase(this.m_method)) {
                    m_method +=  imageFILEUPLOADControlId;
                } else {
                    m_method +=  imageFILEUPLOADControlId + "();";
                }
            }
        }

        if (this.m_title != null) {
            sb.append("title='" + this.m_title + "' ");
        }
        sb.append(" >");
        if (this.m_name != null) {
            sb.append(this.m_name);
        }
        sb.append("</button>\n");

        // The romu and rohk callbacks refer to CB_<controlID>, which the init script passes to
        // C.iccBM_BUTTON; modal buttons skip both because they have no init script.
        if (!this.m_ismodal) {
            p.addJsFunctions("function romu" + controlID + "(model) { C.romuBM_BUTTON(CB_" + controlID + "); }\n");
            p.addJsFunctions("function rohk" + controlID + "(param) { C.transferModelBM_BUTTON(CB_" + controlID + "); }\n");
        }
        addDataBinding(atts, p);
    }

    @Override
    public void generateHTMLForEndTag(String str, StringBuffer sb)
    {
        sb.append("\n<!-- BMOBILE:BUTTON end -->\n");
    }

    @Override
    public void generateJavaScriptForInit(int controlID, String tag, StringBuffer code) {
        // Modal buttons rely only on the data-toggle and data-target attributes written in the
        // start tag.
        if (m_ismodal) {
            return;
        }
        String romu = "romu" + controlID;
        String rohk = "rohk" + controlID;
        code.append("if (firstusage) C.iccBM_BUTTON(CB_" + controlID + "," + romu + "," + rohk + "," +
                "C.reactBM_BUTTON," +
                CCUtil.jsv(this.m_method) + "," +
                CCUtil.jsv(this.m_nameprop) + "," +
                CCUtil.jsv(this.m_titleprop) + "," +
                CCUtil.jsv(this.m_visibleprop) + "," +
                CCUtil.jsv(this.m_invisiblemode) +  "," +
                CCUtil.jsv(m_fileid) +
                ");\n");
    }

    private void fillProtocol(ProtocolItem p) {
        p.addJsLib("../HTMLBasedGUI/general/BM_BUTTONControls.js");
        p.setUseBootstrap(true);
        p.addProperty(this.m_nameprop, "String");
        p.addProperty(this.m_titleprop, "String");
        p.addProperty(this.m_visibleprop, "boolean");
        // Empty text ids are not registered, although readAttributes still turns an empty textid
        // into a name.
        if (this.m_textid != null && !this.m_textid.equals("")) {
            p.addTextId(m_textid);
        }
        if (!m_ismodal) { p.addMethod(this.m_method); }
    }

    private void readAttributes(AttributeList atts) {
        // read and save control attributes
        for (int i = 0; i < atts.getLength(); i++) {
            if (atts.getName(i).equals("styleclasses")) {
                this.m_styleclasses = atts.getValue(i);
            }

            if (atts.getName(i).equals("style")) {
                this.m_style = atts.getValue(i);
            }
            if (atts.getName(i).equals("method")) {
                this.m_method = atts.getValue(i);
            }
            if (atts.getName(i).equals("name")) {
                this.m_name = atts.getValue(i);
            }
            if (atts.getName(i).equals("type")) {
                this.m_type = atts.getValue(i);
            }
            if (atts.getName(i).equals("invisiblemode")) {
                this.m_invisiblemode = atts.getValue(i);
            }
            if (atts.getName(i).equals("visibleprop")) {
                this.m_visibleprop = atts.getValue(i);
            }

            if (atts.getName(i).equals("title")) {
                this.m_title = atts.getValue(i);
            }
            if (atts.getName(i).equals("textid")) {
                this.m_textid = atts.getValue(i);
            }
            if (atts.getName(i).equals("nameprop")) {
                this.m_nameprop = atts.getValue(i);
            }
            if (atts.getName(i).equals("titleprop")) {
                this.m_titleprop = atts.getValue(i);
            }
            if (atts.getName(i).equals("renderaslink")) {
                this.m_renderaslink = atts.getValue(i);
            }
        }
        // A textid replaces any name attribute: the button label becomes the text id wrapped
        // between $1$ and $2$.
        if (m_textid != null) {
            String textid = m_textid;
            m_name = "$1$" + textid + "$2$";
        }

        // Computed after the loop, so the decision uses the final method value whatever order the
        // attributes come in.
        m_ismodal = m_method != null && m_method.startsWith("modal:");
    }

    private void addDataBinding(AttributeList atts, ProtocolItem p) {
        IXSDGenerationHandler h = p.findXSDGenerationHandler();
        if (h == null) {
            p.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
        } else {
            // Visibility is bound as xs:boolean, matching its boolean protocol property, while
            // title and name are bound as strings.
            if (!m_ismodal) { h.addAdapterEvent(p, m_method); }
            h.addAdapterData(p, m_visibleprop, "xs:boolean");
            h.addAdapterData(p, m_titleprop, "string");
            h.addAdapterData(p, m_nameprop, "string");
        }
    }
}
