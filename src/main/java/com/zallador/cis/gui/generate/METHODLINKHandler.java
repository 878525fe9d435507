/*
 * Hands every tag-handler step to a CommonMETHODLINKHandler built with this handler as its owner.
 * Each call is wrapped in a try block that catches METHODLINKHandlerException.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class METHODLINKHandler implements ITagHandler, ISetRepeatIndex
	{
		CommonMETHODLINKHandler m_commonMethodlinkHandler;

		public METHODLINKHandler ()
		{
			// One helper per instance, created eagerly so every delegating method can use it
			// without a null check.
			m_commonMethodlinkHandler = new CommonMETHODLINKHandler(this);
		}


// interface ISetRepeatIndex
		/**
		 * for repeat control
		 * @param repeatIndex
		 */
		public void setRepeatIndex(int repeatIndex)
		{
			try 
			  {
				// The repeat index is kept only in the helper; this class holds no copy of it.
				m_commonMethodlinkHandler.setRepeatIndex(repeatIndex);
			  }
			catch (METHODLINKHandlerException rie)
			  {
			  }	
		}

// interface ITagHandler
		public void generateHTMLForStartTag(
			int index,
			String uri,
			AttributeList atts,
			ITagHandler[] prevSibblings,
			StringBuffer out,
			ProtocolItem ppi)
		{
			try 
			  {	
				m_commonMethodlinkHandler.generateHTMLForStartTag(index, uri, atts, prevSibblings, out, ppi);
				// Two overloads run in order for one start tag: first the one taking the URI,
				// attributes and siblings, then the one taking only the index, output and protocol
				// item.
				m_commonMethodlinkHandler.generateHTMLForStartTag(index, out, ppi);
			  }
			catch (METHODLINKHandlerException rie)
			  {
			  }	
		}
		

		public void generateHTMLForEndTag(String uri, StringBuffer out)
		{
		  try 
		    {	
			m_commonMethodlinkHandler.generateHTMLForEndTag(uri, out);
		    }
		  catch (METHODLINKHandlerException rie)
		    {
		    }	
		}

		

		public void generateJavaScriptForInit(int index, String uri, StringBuffer jsinit)
		{
		  try 
		    {	
			m_commonMethodlinkHandler.generateJavaScriptForInit(index, uri, jsinit);
		    }
		  catch (METHODLINKHandlerException rie)
		    {
		    }	
		}
		
		protected void generateXSD (ProtocolItem ppi, AttributeList atts)
		{
		  try 
		    {	
			m_commonMethodlinkHandler.generateXSD(ppi, atts);
		    }
		  catch (METHODLINKHandlerException rie)
		    {
		    }	
		}
	}
