/*
 * Renders an image upload container bound to a model property through the BM_MEDIAControls script
 * library. The start tag records the id, reads valueprop and fileinfoprop, registers bootstrap and
 * the library, adds MEDIAUPLOADInfo bindings, opens the div MD_<id> and queues the preview and
 * upload callbacks. The end tag closes that div, so output of nested tags lands inside it. On
 * first usage the init script passes the element, the numeric id and both properties to
 * C.iccIMGUPLOAD.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.bmobile.info.MEDIAUPLOADInfo;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class IMAGEFILEUPLOADHandler implements ITagHandler
{
    // Tagparameter
    private String m_valueprop;
    private String m_fileinfoprop;
    private int m_id;
    
    public IMAGEFILEUPLOADHandler()
    {
    }
        
    public void generateHTMLForStartTag(int aid, String atagname, AttributeList anattributelist, 
                                        ITagHandler[] atagHandlerStack, 
                                        StringBuffer astringbuffer, 
                                        ProtocolItem aprot) {
        // The id is kept for getId, which returns the id from the most recent start tag.
        m_id = aid;
    
        readAttributes(anattributelist, aprot);
        fillProtocol(aprot);
        addDataBinding(anattributelist, aprot);
        
        astringbuffer.append("\n<!-- BMOBILE:IMAGEFILEUPLOAD begin -->\n");
        astringbuffer.append("<div ");
        astringbuffer.append(ControlSelection.buildEventMobile(aprot)); 
        astringbuffer.append("id='MD_"+aid+"'>\n");

        // Callback names carry the id so several upload controls can share a page; each forwards
        // to C together with its own MD_<id>.
        aprot.addJsFunctions("function onIMAGEPreview"+aid+"(file) { C.onIMAGEPreview(MD_"+aid+",file); }\n");
        aprot.addJsFunctions("function onIMAGEUpload"+aid+"() { C.onIMAGEUpload(MD_"+aid+"); }\n");
    }

    public void generateHTMLForEndTag(String atagname, StringBuffer astringbuffer)
    {
        astringbuffer.append("</div>");
        astringbuffer.append("\n<!-- BMOBILE:IMAGEUPLOAD end -->\n");
    }

    public void generateJavaScriptForInit(int aid, String acontroltag, StringBuffer astringbuffer)
    {
        astringbuffer.append("if (firstusage) C.iccIMGUPLOAD(MD_"+aid+","+aid+","+CCUtil.jsv(m_valueprop)+","+CCUtil.jsv(m_fileinfoprop)+");\n");
    }
    
    int getId() {
      return m_id;
    }

    private void fillProtocol(ProtocolItem aprot)
    {
        aprot.setUseBootstrap(true);
        aprot.addJsLib("../HTMLBasedGUI/general/BM_MEDIAControls.js");
    }
    
    private void readAttributes(AttributeList anattributelist, ProtocolItem aprot)
    {
        for (int ix=0; ix < anattributelist.getLength(); ix++)
        {
            if (anattributelist.getName(ix).equals("valueprop"))
                m_valueprop = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("fileinfoprop"))
                m_fileinfoprop = anattributelist.getValue(ix);
        }
    }

    private void addDataBinding(AttributeList anattributelist, ProtocolItem aprot)
    {
        IXSDGenerationHandler handler = aprot.findXSDGenerationHandler();
        if(null == handler) {
            aprot.addMessage(new Message(
                Message.TYPE_ERROR,
                "XSDGenerationHandler not found"));
        }else{
            // All three bindings derive from valueprop: a string at valueprop.contentid and an
            // upload event at valueprop.onUpload, so "photo" gives "photo.contentid" and
            // "photo.onUpload". Without an XSD handler only an error message is recorded.
            handler.addControlInfoClass(aprot, m_valueprop, MEDIAUPLOADInfo.class );
            handler.addAdapterData(aprot, m_valueprop + ".contentid", "xs:string");
            handler.addAdapterEvent(aprot, m_valueprop + ".onUpload");
        }
    }    
}
