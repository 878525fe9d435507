/*
 * Renders a div whose content follows a bound model property through the BM_IHTML script library.
 * The start tag reads valueprop, style and styleclasses, registers the library, bootstrap and the
 * property in the protocol, and adds XSD simple data. It then writes an empty div with id SPAN<id>
 * and queues romu, which passes that element to C.romuBM_IHTML. On first usage the init script
 * stores the element in SPAN<id> and hands it, romu and valueprop to C.iccBM_IHTML.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

public class IHTMLHandler implements ITagHandler 
{

    // Tagparameter
    	private String m_valueprop;
    	private String m_style;
    	private String m_styleclasses;
    
    public void generateHTMLForStartTag(int aid, String atagname,
                                        AttributeList anattributelist, ITagHandler [] atagHandlerStack, StringBuffer astringbuffer,
                                        ProtocolItem theProtocol) 
{
        readAttributes(anattributelist);
        fillProtocol(theProtocol);
        generateXSD(theProtocol, anattributelist);
        
        		astringbuffer.append("\n<!-- BMOBILE:IHTML -->\n");
        		astringbuffer.append("<div id='SPAN"+aid+"' ");
        		astringbuffer.append(ControlSelection.buildEventMobile(theProtocol));
        		astringbuffer.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, anattributelist) + " ");
        if (m_style != null)
            astringbuffer.append("style='"+m_style+"' ");
        if (m_styleclasses != null)
            astringbuffer.append("class='"+m_styleclasses+"' ");
        // The div is closed here, so the end tag adds only a marker comment.
        astringbuffer.append("></div>");
        theProtocol.addJsFunctions("function romu"+aid+"(model) { C.romuBM_IHTML(SPAN"+aid+"); }\n");
    }

    	public void generateHTMLForEndTag(String atagname, StringBuffer astringbuffer)
    	{
    		astringbuffer.append("\n<!-- IHTML -->\n");
    	}
    
    public void generateJavaScriptForInit(int aid, String acontroltag, StringBuffer astringbuffer)
    {
        		// Both the lookup and the iccBM_IHTML call are guarded by firstusage, so later
        		// inits skip both.
        		astringbuffer.append("if (firstusage) SPAN"+aid+"= document.getElementById('SPAN"+aid+"');");
        		astringbuffer.append("if (firstusage) C.iccBM_IHTML(SPAN"+aid+",romu"+aid+","+CCUtil.jsv(m_valueprop)+");\n");
    }

    private void readAttributes(AttributeList anattributelist)
    {
        for (int ix=0; ix < anattributelist.getLength(); ix++)
        {
            if (anattributelist.getName(ix).equals("valueprop"))
                m_valueprop = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("style"))
                m_style = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("styleclasses"))
                m_styleclasses = anattributelist.getValue(ix);
        }
    }
    
    private void fillProtocol(ProtocolItem theProtocol)
    {
        theProtocol.addJsLib("../HTMLBasedGUI/general/BM_IHTMLControls.js");
        
        theProtocol.setUseBootstrap(true);
        
        // A missing valueprop is reported as an error, but processing continues and the name is
        // still passed to addProperty, here without a type.
        if (m_valueprop == null)
        {
            theProtocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
        }
        
        theProtocol.addProperty(m_valueprop);
    }

    /**
     * Nothing is added when there is no handler or the addon is switched off; otherwise
     * annotations built from the tag's attributes go in with valueprop as simple data. The cast
     * requires the handler to be an XSDGenerationAddon.
     */
    protected void generateXSD(ProtocolItem aprot, AttributeList anAttributeList) 
{
        IXSDGenerationHandler handler = aprot.findXSDGenerationHandler();
        if(null != handler) 
        {
            XSDGenerationAddon addon = (XSDGenerationAddon)handler;
            if(!addon.isSwitchedOn()) 
            {
                return;
            }

            Map annotations = addon.retrieveAnnotations(anAttributeList);        
            addon.addSimpleData(aprot, m_valueprop, annotations);
        }
    }
}
