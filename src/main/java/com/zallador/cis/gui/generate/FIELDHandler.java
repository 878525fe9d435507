/*
 * Renders the field element by forwarding every call to one CommonFIELDHandler, which receives
 * this wrapper as its constructor argument. Each method makes its delegate call inside a try block
 * that catches FIELDHandlerException and discards it, so callers always see a normal return; in
 * that case the boolean queries answer false. Both HTML start-tag entry points first run the
 * attribute-based rendering and then call the shorter generateHTMLForStartTag(id, sb, pi) on the
 * same delegate, in that order.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/** Handler for the field-element.
 *
 *  The actual work is done by the class CommonFIELDHandler. The FIELDHandler and FLEXFIELDHandler
 *  are only wrapper classes which provide the actual behaviour of the class.
 */
public class FIELDHandler implements IPropertyMacroTagHandler,IRepeatBehaviour2,ISetRepeatIndex, ISetCTI
{	
	/**
	 * Sole delegate for this element: the setters and generate methods below all forward into this
	 * one object, so settings and generated output share its state.
	 */
	CommonFIELDHandler m_commonFieldHandler = new CommonFIELDHandler(this);

	public void setFilenameInput(boolean isFilenameInput)
	{try{
		m_commonFieldHandler.setFilenameInput(isFilenameInput);
	}catch(FIELDHandlerException e){}
	}
	
	public void setCTI(int cti)
	{try{
		m_commonFieldHandler.setCTI(cti);
	}catch(FIELDHandlerException e){}
	}

	/**
	 * This variant takes every attribute as a separate argument instead of an AttributeList, and
	 * like the SAX variant it adds the (id, sb, pi) output right after.
	 */
	public void generateHTMLForStartTag(int id,String scope,String object,
			String label,String align,String disp,String width,String accesstype,
			String repeat,String visualcomp,String type,String parser,String length,
			String lines,String rendering, StringBuffer sb, ProtocolItem pi,String idfalvariable) 
	{try{
		m_commonFieldHandler.generateHTMLForStartTag(id,scope,
				object, label, 
				align, disp, width, accesstype,
				repeat, visualcomp, type, parser,
				length, lines, rendering,sb,pi,idfalvariable);
		
		// Second pass writes into the same buffer after the attribute pass; FLEXFIELDHandler's
		// matching method leaves this call out.
		m_commonFieldHandler.generateHTMLForStartTag(id, sb, pi);
		
	}catch(FIELDHandlerException e){}
	}
	
	/* interface ITagHandler */
	/* =====================================================*/

	public void generateHTMLForStartTag(int id,String tagName,AttributeList atts,
			ITagHandler[] sonHandlers,StringBuffer sb, ProtocolItem pi)
	{try{
		m_commonFieldHandler.generateHTMLForStartTag(id,tagName,
				atts,sonHandlers,sb, pi);
		
		// Runs after the attribute pass, so its output lands behind that pass's output in sb.
		m_commonFieldHandler.generateHTMLForStartTag(id, sb, pi);
        
	}catch(FIELDHandlerException e){}
	}
	
	/**
	 * Reachable from this package and from subclasses; it runs only the second pass and skips
	 * attribute handling.
	 */
	protected void generateHTMLForStartTag(int id, StringBuffer sb, ProtocolItem pi)
	{try{
		m_commonFieldHandler.generateHTMLForStartTag(id, sb, pi);
		
	}catch(FIELDHandlerException e){}
	}


	public void generateHTMLForEndTag(String tagname, StringBuffer sb)
	{try{
		m_commonFieldHandler.generateHTMLForEndTag(tagname, sb);
		
	}catch(FIELDHandlerException e){}
	}


	public void generateJavaScriptForInit(int id,String tagname, StringBuffer sb)
	{try{
		m_commonFieldHandler.generateJavaScriptForInit(id,tagname, sb);
		
	}catch(FIELDHandlerException e){}
	}


	/* interface IPropertyMacroTagHandler */
	/* =====================================================*/
	
	public boolean checkIfAttributeRefersToRoot(String attributeName)
	{try{
		return m_commonFieldHandler.checkIfAttributeRefersToRoot(attributeName);

	}catch(FIELDHandlerException e){}
	// Returned only when the delegate throws FIELDHandlerException; the overload below does the
	// same.
	return false;
	}
	
	/**
	 * This overload also hands the ProtocolItem to the delegate's check.
	 */
	public boolean checkIfAttributeRefersToRoot(String attributeName,ProtocolItem pi)
	{try{
		return m_commonFieldHandler.checkIfAttributeRefersToRoot(attributeName,pi);

	}catch(FIELDHandlerException e){}
	return false;
	}

	public void checkAttributes(ProtocolItem pi)
	{
		try{
			m_commonFieldHandler.checkAttributes(pi);

		}catch(FIELDHandlerException e){
	}
	}

	public void setRepeatIndex(int intRepeatIndex)
	{try{
		m_commonFieldHandler.setRepeatIndex(intRepeatIndex);
		
	}catch(FIELDHandlerException e){}
	}
    
	protected void generateXSDForStartTag(ProtocolItem pi,AttributeList atts)
	{
		try{
			m_commonFieldHandler.generateXSDForStartTag(pi,atts);

		}catch(FIELDHandlerException e){}
	}
	
	protected void generateXSDForEndTag(ProtocolItem pi)
	{
		try{
			m_commonFieldHandler.generateXSDForEndTag(pi);

		}catch(FIELDHandlerException e){}
	}
	
	public void generateXMLForStartTag(String tagName,AttributeList atts,StringBuffer xml,ProtocolItem pi)
	{
		try{
			m_commonFieldHandler.generateXMLForStartTag(tagName,atts,xml,pi);

		}catch(FIELDHandlerException e){}
	}
	
	/**
	 * The mixed-case name generateXMlForEndTag is kept as is, and callers must use that exact
	 * spelling.
	 */
	public void generateXMlForEndTag(String tagName, StringBuffer xml)
	{
		try{
			m_commonFieldHandler.generateXMlForEndTag(tagName,xml);

		}catch(FIELDHandlerException e){}
	}

}
