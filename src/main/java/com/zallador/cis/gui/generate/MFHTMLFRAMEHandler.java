/*
 * Renders a frame with a blank placeholder source, then in the init script points that frame at
 * the url attribute by looking it up through its target id. The start tag reads attributes, lets
 * GeneralFrameAttributes parse the same list, and reports a missing url or target before writing
 * the frame. The init script needs those fields, so it runs after the start tag.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.GeneralFrameAttributes;

import org.xml.sax.AttributeList;

public class MFHTMLFRAMEHandler implements ITagHandler
	{
		String m_target;
		String m_url;
		String m_resizable = "true";
		String m_withborder = "false";
		String m_framestyle = "";
		/**
		 * Defaults are resizable, borderless and scrolling, unless an attribute says false for
		 * resizing or scrolling, or true for the border.
		 */
		String m_scrolling = "true";
		GeneralFrameAttributes m_general = new GeneralFrameAttributes();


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
			
		  		String tmpResizable = "";
				if (m_resizable.equalsIgnoreCase("false"))
					tmpResizable="noresize";
		  
		  		String tmpWithBorder = "frameborder='0'";
		  		if (m_withborder.equalsIgnoreCase("true"))
		  			tmpWithBorder="frameborder='1'";

		  		// Only false in any letter case turns scrolling off; any other value, even no,
		  		// keeps scrolling='yes'.
		  		String tmpScrolling = "scrolling='yes'";
		  		if (m_scrolling.equalsIgnoreCase("false"))
		  			tmpScrolling="scrolling='no'";
		
                String tmpTargetName = "";
                // Without a target, the frame is written with neither id nor name.
                if (m_target != null)
                    tmpTargetName = "id='" + m_target + "'" +
                     " name='" + m_target + "'";
		  		out.append("  <frame " +
		  			m_general.buildParameterString() +
					" style='" + m_framestyle + "' " + 
    		  		tmpScrolling +
    		  		" " + tmpResizable + " " + tmpWithBorder + " " +tmpTargetName +
		  			" src='../HTMLBasedGUI/general/aboutBlank.html" + "'>\n");
		  }
		  catch (MFHTMLFRAMEHandlerNullPointerException rie)
		  {
		  }
		}


		public void generateHTMLForEndTag(String uri, StringBuffer out)
		{
		}

		public void generateJavaScriptForInit(int index, String uri, StringBuffer jsinit)
		{  
		    try
		      {
			// Wrapped in a script try block so a missing frame element does not stop the rest of
			// the init script. With target f1 and url x.html it emits
			// document.getElementById('f1').src = 'x.html'.
			jsinit.append("try { document.getElementById('" + m_target+"').src = '" + m_url + "'; } catch (eexxcc) {}\n");
		      }
		      catch (MFHTMLFRAMEHandlerNullPointerException rie)
		      {
		      }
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
				if (atts.getName(i).equals("url"))
					m_url = atts.getValue(i);				
				if (atts.getName(i).equals("resizable"))
					m_resizable = atts.getValue(i);
				if (atts.getName(i).equals("withborder"))
					m_withborder = atts.getValue(i);
				if (atts.getName(i).equals("framestyle"))
					m_framestyle = atts.getValue(i);
				if (atts.getName(i).equals("scrolling"))
					m_scrolling = atts.getValue(i);
			}
		}
		

		private void checkAttributes(ProtocolItem ppi)
		{
			// url and target are checked independently, so both can produce a message. Null and
			// whitespace-only values count as missing.
			if ((m_url == null) || (m_url.trim().length() == 0))
			{
				if (ppi.isAdminLayoutWarnings())
					ppi.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property URL is not set");
				else
					ppi.addMessage(new Message (Message.TYPE_ERROR, "Attribute CASAURL must be specified"));
			}
			if ((m_target == null) || (m_target.trim().length() == 0))
			{
				if (ppi.isAdminLayoutWarnings())
					ppi.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property TARGET is not set");
				else
					ppi.addMessage(new Message (Message.TYPE_ERROR, "Attribute TARGET must be specified"));
			}
		}
		
	}
