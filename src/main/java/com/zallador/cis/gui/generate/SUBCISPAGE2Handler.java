/*
 * Handles SUBCISPAGE2 tags by extending the SUBCISPAGE handler, so one subcispageprop attribute
 * names an object that supplies the page, subsession id, page id and change index properties.
 * readAttributes derives those names after the base class reads its attributes. fillProtocol
 * declares the object as SUBCISPAGEInfo before delegating. generateXSD describes the object with
 * NDOSUBCISPAGE2Info when an XSD addon is switched on.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOSUBCISPAGE2Info;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.Map;

import org.xml.sax.AttributeList;

/**
 * Handles the tag SUBCISPAGE2.
 */
public class SUBCISPAGE2Handler extends SUBCISPAGEHandler
{       
    private String m_subcispageprop;
	
    protected void			
    readAttributes(AttributeList p_attributes)
    {
    	super.readAttributes(p_attributes);
        for (int n = 0; n < p_attributes.getLength(); ++n) {
            if (p_attributes.getName(n).equals("subcispageprop"))
                m_subcispageprop = p_attributes.getValue(n);
        }
        // Replaces the names the base class read. For example, subcispageprop 'sub' gives
        // 'sub.page', 'sub.subsessionId', 'sub.pageId' and 'sub.changeIndex'.
        m_valueprop = m_subcispageprop+".page";
        m_processidprop = m_subcispageprop+".subsessionId";
        m_modelidprop = m_subcispageprop+".pageId";
        m_refreshprop = m_subcispageprop+".changeIndex";        
    }

    protected void fillProtocol(ProtocolItem p_protocolItem)
    {
        try {
            if (m_subcispageprop == null) {
                if (p_protocolItem.isAdminLayoutWarnings())
                    p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property SUBCISPAGEPROP is not set");
                else                
                    p_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute SUBCISPAGEPROP is not set"));
            }
            // The object property is added first, then suppressFurtherCodegenEntries is called,
            // and only then does the base class fill the protocol.
            p_protocolItem.addProperty(m_subcispageprop, "SUBCISPAGEInfo");
            p_protocolItem.suppressFurtherCodegenEntries();
            super.fillProtocol(p_protocolItem);
        } 
        catch (SUBCISPAGE2HandlerNullPointerException e) { 
        }
    }
    
    protected void
    generateXSD(ProtocolItem p_protocolItem, AttributeList p_attributes)
    {
        try {
            IXSDGenerationHandler handler = p_protocolItem.findXSDGenerationHandler();
            if (handler != null) {
            	// The handler found is cast to XSDGenerationAddon; nothing is generated unless the
            	// addon is switched on.
            	XSDGenerationAddon addon = (XSDGenerationAddon)handler;
            	if (addon.isSwitchedOn()) {

            		addon.addControlInfoClass(p_protocolItem, m_subcispageprop, NDOSUBCISPAGE2Info.class);
                    // Annotations read from the tag's attributes go with the object's typed data;
                    // the base class then adds its own part through the same addon.
                    Map annotationAttributes = addon.retrieveAnnotations(p_attributes);
                    addon.addTypedData(p_protocolItem, m_subcispageprop, "type", annotationAttributes);
            	  	super.generateXSD(p_protocolItem, addon);
            	}
            }
        } 
        catch(SUBCISPAGE2HandlerNullPointerException e) { 
        }
    }
}
