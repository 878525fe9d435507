/*
 * Renders a filename-input element by reusing a FIELDHandler with its filename-input flag switched
 * on; the end tag and the init script pass straight through to it.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class FILENAMEINPUTHandler implements ITagHandler
{
	FIELDHandler m_field = new FIELDHandler();


	public void generateHTMLForStartTag(int id, String tagname, AttributeList atts,
			ITagHandler[] sonHandlers, StringBuffer sb, ProtocolItem pi)
	{
		try{
			// The flag is set on every start tag, before rendering, so the field delegate renders
			// in filename-input mode; nothing here ever resets it.
			m_field.setFilenameInput(true);
			m_field.generateHTMLForStartTag(id,tagname,atts,sonHandlers,sb,pi);

		}catch(FILENAMEINPUTHandlerException e){}
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer sb)
	{
		try{
			m_field.generateHTMLForEndTag(tagname,sb);

		}catch(FILENAMEINPUTHandlerException e){}
	}
	
	public void generateJavaScriptForInit(int id,String tagname, StringBuffer sb)
	{	
		try{

			m_field.generateJavaScriptForInit(id,tagname,sb);
			
		}catch(FILENAMEINPUTHandlerException e){}
	}
}
