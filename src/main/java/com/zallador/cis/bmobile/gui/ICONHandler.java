/*
 * Renders an image control and wires it to the BM_ICON script library. The start tag reads
 * attributes, registers the library, bootstrap, the visibility property and the click method in
 * the protocol, and adds adapter bindings. It then writes an img tag and queues a romu function.
 * The init script stores the element in C_<id> and passes it, with romu, the method, the
 * visibility property and the invisible mode, to C.iccBM_ICON. Because the init script reads
 * fields set by the start tag, the start tag must run first.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import org.xml.sax.AttributeList;

public class ICONHandler implements ITagHandler
{
    // Tagparameter
    private String m_iconurl;
    private String m_styleclasses;
    private String m_style;
    private String m_method;
    private String m_title;
    private String m_invisiblemode;
    private String m_visibleprop;
    
    public void generateHTMLForStartTag(int aid, String atagname, AttributeList anattributelist, 
                                        ITagHandler[] atagHandlerStack, 
                                        StringBuffer astringbuffer, 
                                        ProtocolItem theProtocol)
    {
        readAttributes(anattributelist);
        fillProtocol(theProtocol);
        addDataBinding(anattributelist, theProtocol);
        
        // When the handler second from the top of the stack is a COLHandler, an "invisible" mode
        // in any letter case becomes "colinvisible"; other modes pass unchanged.
        if (atagHandlerStack.length >= 2)
            if (atagHandlerStack[atagHandlerStack.length-2] instanceof COLHandler)
                if ("invisible".equalsIgnoreCase(m_invisiblemode))
                    m_invisiblemode = "colinvisible";

        astringbuffer.append("\n<!-- BMOBILE ICON start -->\n");
        astringbuffer.append("<img ");
        astringbuffer.append(ControlSelection.buildEventMobile(theProtocol)); 
        astringbuffer.append("id=\"IC_"+aid+"\" ");
        // The class list is "img-responsive", then "iconclickable" for a non-empty method, then
        // the tag's own classes followed by a space. For example, styleclasses "big" with method
        // "save" gives "img-responsive iconclickable big ", and neither attribute gives
        // "img-responsive ". The combined list is written back into m_styleclasses.
        String classes = "img-responsive";
        if (m_styleclasses == null)
            m_styleclasses = "";
        if (m_styleclasses.length() > 0)
            m_styleclasses += " ";
        if (m_method != null && m_method.length() > 0)
            classes += " iconclickable";
        m_styleclasses = classes + " " + m_styleclasses;
        astringbuffer.append("class='"+m_styleclasses+"' ");
        astringbuffer.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, anattributelist) + " ");
        if (m_style != null)
            astringbuffer.append("style='"+m_style+"' ");
        if (m_iconurl != null)
            astringbuffer.append("src='"+m_iconurl+"' ");
        if (m_title != null)
            astringbuffer.append("title='"+m_title+"' ");
        // Any non-null method, even an empty one, adds the click handler calling C.reactBM_ICON;
        // only the clickable class requires a non-empty method.
        if (m_method != null)
            astringbuffer.append("onclick='C.reactBM_ICON(event);' ");
            
        astringbuffer.append("></img>\n");
        // romu is queued as a page function and passes C_<id>, the variable the init script
        // assigns.
        theProtocol.addJsFunctions("function romu"+aid+"(model) { C.romuBM_ICON(C_"+aid+"); }\n");
    }

    public void generateHTMLForEndTag(String atagname, StringBuffer astringbuffer)
    {
        astringbuffer.append("\n<!-- BMOBILE ICON  end-->\n");
    }

    public void generateJavaScriptForInit(int aid, String acontroltag, StringBuffer astringbuffer)
    {
        // The element is looked up only on first usage, but iccBM_ICON is called on every init.
        astringbuffer.append("if (firstusage) C_"+aid + " = gebid('IC_"+aid+"');\n");
        astringbuffer.append("C.iccBM_ICON(C_"+aid+",romu"+aid+","+CCUtil.jsv(m_method)+","+CCUtil.jsv(m_visibleprop)+","+CCUtil.jsv(m_invisiblemode)+");\n");
    }

    private void readAttributes(AttributeList anattributelist)
    {
        for (int ix=0; ix < anattributelist.getLength(); ix++)
        {
            if (anattributelist.getName(ix).equals("iconurl"))
                m_iconurl = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("styleclasses"))
                m_styleclasses = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("style"))
                m_style = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("invisiblemode"))
                m_invisiblemode = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("visibleprop"))
                m_visibleprop = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("title"))
                m_title = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("method"))
                m_method = anattributelist.getValue(ix);
        }
    }
    
    private void fillProtocol(ProtocolItem theProtocol)
    {
        theProtocol.addJsLib("../HTMLBasedGUI/general/BM_ICONControls.js");
        
        theProtocol.setUseBootstrap(true);
        theProtocol.addProperty(m_visibleprop, "boolean");
        theProtocol.addMethod(m_method);
    }

    private void addDataBinding(AttributeList anattributelist, ProtocolItem aprot)
    {
        IXSDGenerationHandler handler = aprot.findXSDGenerationHandler();
        // Without an XSD handler only an error message is recorded; otherwise the method becomes
        // an adapter event and the visibility property becomes boolean adapter data.
        if(null == handler) 
        {
            aprot.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
        }       
        else
        {             
            handler.addAdapterEvent(aprot,m_method);
            handler.addAdapterData(aprot,m_visibleprop,"xs:boolean");
        }
    }
}
