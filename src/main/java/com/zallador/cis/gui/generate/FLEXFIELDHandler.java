/*
 * Renders the flexfield element through a CommonFIELDHandler, the same class FIELDHandler uses,
 * but in a different sequence: the SAX start tag and the XSD start each follow the delegate call
 * with generateFlexinfos on the same attributes. The end tag, the JavaScript init and the short
 * (id, sb, pi) start tag produce nothing here. Every delegating method catches
 * FLEXFIELDHandlerException and returns normally, and the root-attribute check then answers false.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/** Handler for the flexfield-element.
 *
 *  The actual work is done by the class CommonFIELDHandler. The FIELDHandler and FLEXFIELDHandler
 *  are only wrapper classes which provide the actual behaviour of the class.
 */
public class FLEXFIELDHandler implements IPropertyMacroTagHandler,IRepeatBehaviour,ISetRepeatIndex, ISetCTI
{	
	CommonFIELDHandler m_commonFieldHandler = new CommonFIELDHandler(this);

	public void setFilenameInput(boolean isFilenameInput)
	{try{
		m_commonFieldHandler.setFilenameInput(isFilenameInput);
	}catch(FLEXFIELDHandlerException e){}
	}
	
	public void setCTI(int cti)
	{try{
		m_commonFieldHandler.setCTI(cti);
	}catch(FLEXFIELDHandlerException e){}
	}

	public void generateHTMLForStartTag(int id,String scope,String object,
			String label,String align,String disp,String width,String accesstype,
			String repeat,String visualcomp,String type,String parser,String length,
			String lines,String rendering, StringBuffer sb, ProtocolItem pi,String idfalvariable) 
	{try{
		// Only the attribute pass runs here; FIELDHandler's version adds the (id, sb, pi) pass
		// after it.
		m_commonFieldHandler.generateHTMLForStartTag(id,scope,
				object, label, 
				align, disp, width, accesstype,
				repeat, visualcomp, type, parser,
				length, lines, rendering,sb,pi,idfalvariable);
		
	}catch(FLEXFIELDHandlerException e){}
	}
	
	/* interface ITagHandler */
	/* =====================================================*/

	public void generateHTMLForStartTag(int id,String tagName,AttributeList atts,
			ITagHandler[] sonHandlers,StringBuffer sb, ProtocolItem pi)
	{try{
		m_commonFieldHandler.generateHTMLForStartTag(id,tagName,
				atts,sonHandlers,sb, pi);

		
		// Flex information is taken from the raw attribute list after the common start tag has
		// been rendered.
		m_commonFieldHandler.generateFlexinfos(pi,atts);
		
	}catch(FLEXFIELDHandlerException e){}
	}
	
	/**
	 * Emits nothing, unlike FIELDHandler, which forwards this call to its delegate.
	 */
	protected void generateHTMLForStartTag(int id, StringBuffer sb, ProtocolItem pi)
	{
	}

	/**
	 * No closing markup is written for a flexfield.
	 */
	public void generateHTMLForEndTag(String tagname, StringBuffer sb)
	{
	}


	/**
	 * No init script is added for a flexfield.
	 */
	public void generateJavaScriptForInit(int id,String tagname, StringBuffer sb)
	{
	}


	/* interface IPropertyMacroTagHandler */
	/* =====================================================*/
	
	public boolean checkIfAttributeRefersToRoot(String attributeName)
	{try{
		return m_commonFieldHandler.checkIfAttributeRefersToRoot(attributeName);

	}catch(FLEXFIELDHandlerException e){}
	return false;
	}
	
	public void checkAttributes(ProtocolItem pi)
	{
		try{
			m_commonFieldHandler.checkAttributes(pi);

		}catch(FLEXFIELDHandlerException e){
	}
	}

	public void setRepeatIndex(int intRepeatIndex)
	{try{
		m_commonFieldHandler.setRepeatIndex(intRepeatIndex);
		
	}catch(FLEXFIELDHandlerException e){}
	}
    
	protected void generateXSDForStartTag(ProtocolItem pi,AttributeList atts)
	{
		try{
			m_commonFieldHandler.generateXSDForStartTag(pi,atts);
			// Same generateFlexinfos call as in the HTML start tag, so running both paths calls it
			// twice with the same atts.
			m_commonFieldHandler.generateFlexinfos(pi,atts);

		}catch(FLEXFIELDHandlerException e){}
	}
	
	protected void generateXSDForEndTag(ProtocolItem pi)
	{
		try{
			m_commonFieldHandler.generateXSDForEndTag(pi);

		}catch(FLEXFIELDHandlerException e){}
	}
	
	public void generateXMLForStartTag(String tagName,AttributeList atts,StringBuffer xml,ProtocolItem pi)
	{
		try{
			m_commonFieldHandler.generateXMLForStartTag(tagName,atts,xml,pi);

		}catch(FLEXFIELDHandlerException e){}
	}
	
	public void generateXMlForEndTag(String tagName, StringBuffer xml)
	{
		try{
			m_commonFieldHandler.generateXMlForEndTag(tagName,xml);

		}catch(FLEXFIELDHandlerException e){}
	}

}
