package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**	This tag handler works for the GRIDCOLHEADER tag. It delegates the generation to a CommonGRIDCOLHEADERHandler.
*/
public class GRIDCOLHEADERHandler implements ITagHandler, ISetCTI
{
	/**
	 * All generation is delegated to this shared handler, which gets this tag handler as its
	 * owner.
	 */
	CommonGRIDCOLHEADERHandler m_commonGridcolheaderHandler;
	
	public GRIDCOLHEADERHandler()
	{
		m_commonGridcolheaderHandler = new CommonGRIDCOLHEADERHandler(this);
	}
	
	public void setCTI(int arg_CTI)
	{
		m_commonGridcolheaderHandler.setCTI(arg_CTI);
	}

	/**
	 * The three steps must stay in this order: the block body is generated between opening and
	 * closing it.
	 */
	public void generateHTMLForStartTag(int COL,String argName,AttributeList argAttributes,ITagHandler[] argsiblings,StringBuffer strbuf,ProtocolItem item)
	{
		// open the block
		m_commonGridcolheaderHandler.generateHTMLForStartTag_1(COL,argName,argAttributes,argsiblings,strbuf,item);

		// call the function that generates the body of the block
		m_commonGridcolheaderHandler.blockGenerationAddon(item);

		// only now close the block
		m_commonGridcolheaderHandler.generateHTMLForStartTag_2(COL,argName,argAttributes,argsiblings,strbuf,item);
	}

	public void generateJavaScriptForInit(int COL,String argName,StringBuffer strbuf)
	{
		m_commonGridcolheaderHandler.generateJavaScriptForInit(COL, argName, strbuf);
	}

	public void generateHTMLForEndTag(String argName,StringBuffer strbuf)
	{
		m_commonGridcolheaderHandler.generateHTMLForEndTag(argName,strbuf);
	}
}
