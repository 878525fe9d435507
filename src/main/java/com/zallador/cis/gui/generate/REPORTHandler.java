/*
 * Handles a report macro tag. It stores the reportprop attribute and registers a fixed report data
 * structure under that property with the XSD addon. XML expansion is delegated to an
 * XMLBasedMacroHandler created at each start tag. The end tag reuses that same instance, so start
 * must precede end.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOREPORTInfo;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class REPORTHandler implements  IMacroTagHandler
{	
	/**
	 * All three fields are set only by generateXMLForStartTag.
	 */
	String m_reportprop;
	XMLBasedMacroHandler m_macroHandler;
	ProtocolItem m_protocolItem;
    
    public  REPORTHandler()
    {
    } 	 	

    /**
     * The XSD is generated before the macro expansion. Any Throwable from the expansion is
     * passed on to the caller as a RuntimeException; m_macroHandler stays null if construction fails.
     */
    public void generateXMLForStartTag(String tagName, AttributeList tagAttributes, StringBuffer result,ProtocolItem protocolItem)
    {
        // SAX AttributeList.getValue returns null when the attribute is absent.
        m_reportprop = tagAttributes.getValue("reportprop");
        m_protocolItem = protocolItem;
        generateXSD(protocolItem);
        try {
            m_macroHandler = new XMLBasedMacroHandler(tagName,null,0);
            m_macroHandler.generateXMLForStartTag(tagName,tagAttributes,result,protocolItem);
        }
        catch (Throwable e)
        {
            throw new RuntimeException(e);
        }
    }

    public void generateXMlForEndTag(String tagName, StringBuffer result)
    {
        try {
            // If the start tag failed, m_macroHandler is null; the resulting exception is caught
            // with every other Throwable and the end tag writes nothing.
            m_macroHandler.generateXMlForEndTag(tagName,result);
        }
        catch (Throwable e)
        {
        }
    }
    
    
 
    /**
     * Runs only when an XSD handler exists and its switch is on. After the report fields are
     * added, the XSD addon class is blocked on the protocol item.
     */
    protected void generateXSD(ProtocolItem protocolItem)
    {
        try {
            IXSDGenerationHandler xsdGenHandler = protocolItem.findXSDGenerationHandler();
            if (xsdGenHandler != null) {
                // Assumes the found handler is an XSDGenerationAddon; any other type causes a
                // ClassCastException, which is not caught.
                XSDGenerationAddon xsdGenAddon = (XSDGenerationAddon) xsdGenHandler;
                if (xsdGenAddon.isSwitchedOn() == false)
                    return;
                generateXSD(protocolItem, xsdGenAddon);
                protocolItem.blockGenerationAddon(XSDGenerationAddon.class);
            }
        }
        catch (REPORTHandlerException e)
        {
        }
    }
    
    


	/**
	 * Adds eighteen sub-fields under reportprop. The two repcell flags are xs:boolean and all
	 * other fields are xs:string. Then repstyle, paragraph and paragraph.repcell are declared as
	 * complex arrays, and the report info class is attached.
	 */
	private void generateXSD(ProtocolItem protocolItem, XSDGenerationAddon xsdGenAddon) 
	{
		try {
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "changeIndex","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "repstyle.id","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "repstyle.align","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "repstyle.fontsize","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "repstyle.fontweight","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "repstyle.fontfamily","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "repstyle.textcolor","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "repstyle.backgroundcolor","xs:string");
	    	xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.verticaldistancepre","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.verticaldistancepost","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.horizontalindent","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.text","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.textstyle","xs:string");	 
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.repcell.isheader","xs:boolean");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.repcell.islinebreak","xs:boolean");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.repcell.text","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.repcell.width","xs:string");
            xsdGenAddon.addSubData(protocolItem, m_reportprop, "paragraph.repcell.style","xs:string");
            
            xsdGenAddon.addComplexDataArray(protocolItem, m_reportprop + ".repstyle");
            xsdGenAddon.addComplexDataArray(protocolItem, m_reportprop + ".paragraph");
            // The nested array path follows the sub-field names; for example, reportprop "rep"
            // gives "rep.paragraph.repcell".
            xsdGenAddon.addComplexDataArray(protocolItem, m_reportprop + ".paragraph.repcell");
            xsdGenAddon.addControlInfoClass(protocolItem,m_reportprop,NDOREPORTInfo.class);
        }
        catch (REPORTHandlerException e)
        {
        }
    }
}
