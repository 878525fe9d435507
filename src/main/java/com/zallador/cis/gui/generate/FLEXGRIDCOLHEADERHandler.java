/*
 * Renders a flex grid column header through a CommonGRIDCOLHEADERHandler that receives this
 * handler. The start tag renders through generateHTMLForStartTag_1 and then adds flex infos from
 * the same attributes, the end tag is forwarded, and no init script is written.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class FLEXGRIDCOLHEADERHandler implements ITagHandler, ISetCTI
{
	CommonGRIDCOLHEADERHandler m_commonGridcolheaderHandler = new CommonGRIDCOLHEADERHandler(this);

	public void setCTI(int cti)
	{try{
		m_commonGridcolheaderHandler.setCTI(cti);
	}catch(FLEXGRIDCOLHEADERHandlerException e){}
	}
		
	public void generateHTMLForStartTag(int id, String tagName,AttributeList atts, ITagHandler[] sonHandlers,StringBuffer sb, ProtocolItem pi)
	{
		try{
			m_commonGridcolheaderHandler.generateHTMLForStartTag_1(id,tagName,atts,sonHandlers,sb,pi);
		    // Runs after the start-tag markup, using the same attribute list.
		    m_commonGridcolheaderHandler.generateFlexinfos(pi,atts);
		}catch(FLEXGRIDCOLHEADERHandlerException e){}
	}

	/* interface ITagHandler  */
	
	public void generateJavaScriptForInit(int id, String tagName,StringBuffer sb)
	{
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer sb)
	{
		try{
			  m_commonGridcolheaderHandler.generateHTMLForEndTag(tagname,sb);
		  }catch(FLEXGRIDCOLHEADERHandlerException e){}
	}

}
