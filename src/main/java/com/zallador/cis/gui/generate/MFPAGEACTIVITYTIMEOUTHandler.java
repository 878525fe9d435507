/*
 * Accepts its tag and emits nothing. Every method, private helpers included, has an empty body, so
 * the tag adds no HTML, init script or protocol entries.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class MFPAGEACTIVITYTIMEOUTHandler implements ITagHandler
	{

		/**
		 * Attributes and siblings are ignored, and out and ppi are left untouched.
		 */
		public void generateHTMLForStartTag(
			int index,
			String uri,
			AttributeList atts,
			ITagHandler[] prevSibblings,
			StringBuffer out,
			ProtocolItem ppi)
		{
		}
		

		public void generateHTMLForEndTag(String uri, StringBuffer out)
		{
		}

		public void generateJavaScriptForInit(int index, String uri, StringBuffer jsinit)
		{
		}
		
		private void fillProtocol(ProtocolItem ppi)
		{
		}
		

		protected void readAttributes(AttributeList atts)
		{
		}
		

		private void checkAttributes(ProtocolItem ppi)
		{
		}
		
		
	}
