/*
 * Turns a breadcrumb tag into a placeholder table row, registers its data properties, XSD entries
 * and two JavaScript helper functions, and later emits its init call. generateHTMLForStartTag
 * reads the tag's attributes into fields that generateJavaScriptForInit reads afterwards, so it
 * must run first; setCTI fills the remaining field.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOBREADCRUMBInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class BREADCRUMBHandler implements ITagHandler, IGuiGenerateConstants ,ISetCTI{
	String m_breadcrumbprop;
	String m_breadcrumbstyle;
	String m_pixeldistance;
	String m_cti;
	public void setCTI(int globalObjectIndex){
		// If setCTI is never called, m_cti stays null and the init call passes N.
		this.m_cti = globalObjectIndex + "";
	}

	public void generateHTMLForStartTag
	(
		int tagIndex,
		String tagName,
		AttributeList attrList,
		ITagHandler[] tagHandlerParent,
		StringBuffer target,
		ProtocolItem protocol
	)
	{
		// Must come first: fillProtocol and generateXSD both read m_breadcrumbprop.
		readAttributes(attrList);
		fillProtocol(protocol);
        generateXSD(protocol);
		
		target.append("\n<!-- BREADCRUMB begin -->\n");
        target.append("<tr>\n");
		target.append("<td width='10px' height='0'>\n");
		target.append("<div id='BC"+tagIndex +"'><a name='PC'></a>\n");
		target.append("</div>");
		target.append("</td>\n");
		target.append("</tr>\n");
        
		
			
		// For tagIndex 7 this defines romu7(), calling C.romuBREADCRUMB(CBC7); its name is passed
		// to C.iccBREADCRUMB in generateJavaScriptForInit.
		protocol.addJsFunctions("function romu" + tagIndex+"() { C.romuBREADCRUMB(CBC"+ tagIndex +"); }\n");
			
		
		
		// The generated function takes the clicked item's index and forwards it with the control
		// object CBC plus tagIndex.
		String jsFuncBC = 
				"function invokeBreadcrumb" + tagIndex+"(bi)"+ // bi=breadcrumb item index
				" { csciframe.invokeBreadcrumb(CBC"+ tagIndex +",bi); }\n";
		protocol.addJsFunctions(jsFuncBC);

	}
	public void generateHTMLForEndTag(String tagName, StringBuffer target){
		target.append("\n<!-- BREADCRUMB end -->\n");
	}
	
	public void generateJavaScriptForInit(int tagIndex,String objectName, StringBuffer sb2){
        // With tagIndex 7, prop "nav" and no other values this yields
        // C.iccBREADCRUMB(CBC7,'7',romu7,'nav',N,N,N); the prop is quoted directly, not through
        // jsv.
        sb2.append("C.iccBREADCRUMB(CBC"+ tagIndex +",'"+tagIndex+"',romu"+tagIndex+",'" + m_breadcrumbprop + "',"+
				jsv(m_cti)+","+ 
				jsv(m_breadcrumbstyle)+","+ 
				jsv(m_pixeldistance)+");\n"); 
	}
	/**
	 * Maps null to the bare JavaScript token N; any other value is wrapped in single quotes.
	 */
	private String jsv(String value){
		if (value==null){
			return "N"; // for none
		}else{
			return "'" + value + "'";
		}
	}
	

	private void readAttributes(AttributeList attrs){
		
		// A repeated attribute overwrites the earlier value, so the last one wins.
		for(int i = 0; i < attrs.getLength(); i++){
			if (attrs.getName(i).equals("breadcrumbprop")){
				m_breadcrumbprop = attrs.getValue(i);
			}
			
			if (attrs.getName(i).equals("breadcrumbstyle")){
				m_breadcrumbstyle = attrs.getValue(i);
				m_breadcrumbstyle = ControlStyleAttribute.normalizePxInStyleString(m_breadcrumbstyle);
				
			}
			if (attrs.getName(i).equals("pixeldistance")){
				m_pixeldistance = attrs.getValue(i);
			}
		}
	}

	private void fillProtocol(ProtocolItem protocol){
		protocol.addJsLib("../HTMLBasedGUI/general/BREADCRUMBControls.js");
		
		// The missing prop is reported as a problem or as an error depending on the admin-warnings
		// setting; registration below still runs.
		if (m_breadcrumbprop == null){
            if(protocol.isAdminLayoutWarnings())
                protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property BREADCRUMBPROP has to be set");
            else
                protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute BREADCRUMBprop has to be set"));
		}
		
		protocol.addProperty(m_breadcrumbprop, "BREADCRUMBInfo");
		protocol.addProperty(m_breadcrumbprop+".changeIndex", "long",true);
        protocol.addProperty(m_breadcrumbprop+".items[*]", true);
		protocol.addProperty(m_breadcrumbprop+".items[*].text", "String",true);
		protocol.addProperty(m_breadcrumbprop+".items[*].imageurl", "String",true);
		protocol.addProperty(m_breadcrumbprop+".items[*].style", "String",true);
	}
	
    protected void generateXSD(ProtocolItem protocol)
    {
        {
            IXSDGenerationHandler xsdgener = protocol.findXSDGenerationHandler();
            // XSD output is skipped when no handler exists or it is switched off.
            if ( xsdgener == null )
                return;

            XSDGenerationAddon xsdAddon = (XSDGenerationAddon) xsdgener;
            if ( !xsdAddon.isSwitchedOn() )
                return;
            
            xsdAddon.addSubData(protocol, m_breadcrumbprop, "text");
            xsdAddon.addSubData(protocol, m_breadcrumbprop, "tooltip");
            xsdAddon.addSubData(protocol, m_breadcrumbprop, "style");

            
            xsdAddon.addMethod(protocol, m_breadcrumbprop+".onSelect");
            xsdAddon.addComplexDataArray(protocol, m_breadcrumbprop);
            // selectedItem is added to the Info type only when references are not supported.
            if(!xsdAddon.isSupport4References())
            {
            	xsdAddon.addSubData(protocol, (m_breadcrumbprop+"Info"), "selectedItem", "xs:int");
            }
            xsdAddon.addControlInfoClass(protocol,m_breadcrumbprop,NDOBREADCRUMBInfo.class);
        }
    }
	
}
