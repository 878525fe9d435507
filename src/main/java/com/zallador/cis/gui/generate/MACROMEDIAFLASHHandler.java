/*
 * Turns a flash tag into an empty, fixed-size table cell bound to one value property. The start
 * tag stores its index in m_id, reads the property and size, registers the script library,
 * property and XSD data, writes the cell, and defines the romu and react functions for that index.
 * fillProtocol must run after m_id is set, because it presets the property's react method name
 * from it. The init script finds the cell, passes it with the property to C.iccMACROMEDIAFLASH and
 * registers romu with C.registerListener.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

public class MACROMEDIAFLASHHandler implements ITagHandler
{
	/**
	 * Tag index from the start tag; it names the cell and the react function.
	 */
	int m_id;

	// Attributes:
	String m_valueprop;
	
	private String m_height;	
	private String m_width;
		
	public void generateHTMLForStartTag(int indexOfTag, String tagname, AttributeList attributeList, ITagHandler[] parentTagHandlers, StringBuffer sb, ProtocolItem protocolItem)
	{
		try
		{
			m_id = indexOfTag;
			readAttributes( attributeList );
			
			fillProtocol( protocolItem );
			generateXSD( protocolItem, attributeList );
			
			sb.append("\n<!-- MACROMADIAFLASH -->\n"); 
			
			// readAttributes sets both sizes to 200px before reading the tag, so the cell always
			// starts from those defaults.
			sb.append("<td id=\"MACROMEDIAFLASH"+m_id+"\" name=\"MACROMEDIAFLASH"+m_id+"\" width='"+m_width+"' height='"+m_height+"' style='border: 0 solid #808080' class='TDAroundControl'>");
			sb.append("</td>\n");
			
			// romu gets height and width as quoted literals; react forwards the flush info to
			// C.reactOnFlushEventMACROMEDIAFLASH.
			protocolItem.addJsFunctions("function romu" + indexOfTag + "() { C.romuMACROMEDIAFLASH(C_" + indexOfTag + ",'"+m_height+"','"+m_width+"'); }\n");
			protocolItem.addJsFunctions("function react" + indexOfTag + "(flushInfo) { C.reactOnFlushEventMACROMEDIAFLASH(C_" + indexOfTag + ",flushInfo); }\n");
		}
		catch (MacromediaFlashHandlerException e)
		{
		}
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer sb)
	{
		try
		{
			sb.append("\n<!-- MACROMEDIAFLASH -->\n");
		}
		catch (MacromediaFlashHandlerException e)
		{
		}
	}
	
	public void generateJavaScriptForInit(int indexOfTag, String tagname, StringBuffer sb)
	{
		try
		{
			// Only the element lookup is guarded by firstusage; the init call and the listener
			// registration are emitted without that guard.
			sb.append("if (firstusage) C_" + indexOfTag + " = document.getElementById('MACROMEDIAFLASH"+indexOfTag+"');\n");
			sb.append("C.iccMACROMEDIAFLASH(C_" + indexOfTag + ", " + CCUtil.jsv(m_valueprop) + ");\n");
			sb.append("C.registerListener(romu"+indexOfTag+");\n");
		}
		catch (MacromediaFlashHandlerException e)
		{
		}
	}
	
	private void readAttributes( AttributeList attributeList )
	{	
		// Values are reset on each call, so nothing carries over from an earlier tag.
		m_valueprop = null;
		
		// Set defaults:
		m_height = "200px";
		m_width = "200px";

		// Every attribute is tested against all three names; a repeated name overwrites the
		// earlier value.
		for (int a = 0; a < attributeList.getLength(); a++)
		{
			if (attributeList.getName(a).equals("valueprop")) m_valueprop = attributeList.getValue(a);
			if (attributeList.getName(a).equals("width")) m_width = ControlStyleAttribute.normalizePx(attributeList.getValue(a),"200px");
			if (attributeList.getName(a).equals("height")) m_height = ControlStyleAttribute.normalizePx(attributeList.getValue(a),"200px");
		}
	}
	
	private void fillProtocol( ProtocolItem protocolItem )
	{
		try
		{
			protocolItem.addJsLib("../HTMLBasedGUI/general/MACROMEDIAFLASHControls.js");
			if (m_valueprop == null)
			{
				// A missing property is a problem message under admin layout warnings and an error
				// message otherwise.
				if (protocolItem.isAdminLayoutWarnings())
					protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
				else
					protocolItem.addMessage( new Message( Message.TYPE_ERROR,"Attribute VALUEPROP is not set"));
			}
			// After registration, the reactMethodName preset below matches the function the start
			// tag defines, react plus m_id, for example react5 for tag 5.
			protocolItem.addProperty( m_valueprop, "MACROMEDIAFLASHInfo" );
			// preset the adapter property with the name of the react method of this control
			protocolItem.presetAdapterProperty( m_valueprop + ".reactMethodName", "react"+m_id );
		}
		catch (MacromediaFlashHandlerException e)
		{
		}
	}
	
	protected void generateXSD(ProtocolItem protocolItem, AttributeList al)
	{
		IXSDGenerationHandler xsdghi = protocolItem.findXSDGenerationHandler();
		if (xsdghi!=null)
		{
			XSDGenerationAddon xsd = (XSDGenerationAddon)xsdghi;
			
			if (!xsd.isSwitchedOn())
			{
				return;
			}
			// Annotations taken from the tag's attributes are stored with the value property's
			// simple data; nothing is added without a handler or while it is switched off.
			Map annotations = xsd.retrieveAnnotations(al);
			xsd.addSimpleData( protocolItem, m_valueprop, annotations );
		}		
	}	
}
