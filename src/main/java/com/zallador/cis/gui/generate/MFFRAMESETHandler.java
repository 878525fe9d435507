/*
 * Opens an HTML frameset from the tag's attributes at the start tag and closes it at the end tag,
 * so frames generated for nested tags land inside it. It produces no init script.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.GeneralFrameSetAttributes;

import org.xml.sax.AttributeList;

public class MFFRAMESETHandler implements ITagHandler
	{
		String m_target;
		/**
		 * separation becomes the attribute name and sizing its value. The defaults give rows='*',
		 * and separation cols with sizing 30%,* gives cols='30%,*'.
		 */
		String m_separation = "rows";
		String m_sizing = "*";
		String m_framesetstyle = "";
		GeneralFrameSetAttributes m_general = new GeneralFrameSetAttributes();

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
	    	        readAttributes(atts);
	    	        m_general.parseAttributes(atts);
			checkAttributes(ppi);
			fillProtocol(ppi);
			
			// The same target value serves as id and name. The element is left open for nested
			// frames until generateHTMLForEndTag appends the closing tag.
			out.append("<frameset id='" + m_target + "' name='" + m_target + "' " + 
			    m_general.buildParameterString() + " " + m_separation + "='" + m_sizing + "'" +
					" style='" + m_framesetstyle + "'>");
  		    }
                  catch (MFFRAMESETHandlerException rie)
                    {
                    }
	        }


		public void generateHTMLForEndTag(String uri, StringBuffer out)
		{
  		  try
  		    {
			out.append("</frameset>");
		    }
                  catch (MFFRAMESETHandlerException rie)
                    {
                    }
		}

		public void generateJavaScriptForInit(int index, String uri, StringBuffer jsinit)
		{
		}
		
		private void fillProtocol(ProtocolItem ppi)
		{
		}
		
		

		protected void readAttributes(AttributeList atts)
		{
			for (int i=0; i<atts.getLength();i++)
			{
				if (atts.getName(i).equals("target"))
					m_target = atts.getValue(i);
				if (atts.getName(i).equals("separation"))
					m_separation = atts.getValue(i);
				if (atts.getName(i).equals("sizing"))
					m_sizing = atts.getValue(i);
				if (atts.getName(i).equals("framesetstyle"))
					m_framesetstyle = atts.getValue(i);
			}
		}
		
		private void checkAttributes(ProtocolItem ppi)
		{
			   // Only a null target is reported; an empty or blank value passes, unlike the checks
			   // in the frame handlers.
			   if (m_target == null)
			   {
				if (ppi.isAdminLayoutWarnings())
					ppi.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property TARGET is not set");
				else
					ppi.addMessage(new Message (Message.TYPE_ERROR, "Attribute TARGET must be defined"));
			   }		
		}
		
		
	}
