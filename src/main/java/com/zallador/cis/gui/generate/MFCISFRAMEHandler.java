/*
 * Renders a frame whose source is a blank placeholder page, then loads the CIS page into it during
 * script init through StartCISPage, using the parent's session and process ids. The start tag
 * reads attributes into fields, lets GeneralFrameAttributes parse the same list, and reports a
 * missing CISURL. The init script depends on those fields, so it must come after the start tag.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.GeneralFrameAttributes;

import org.xml.sax.AttributeList;

public class MFCISFRAMEHandler implements ITagHandler
	{
		protected String m_target;
		protected String m_cisurl;
		/**
		 * Layout defaults: the frame is resizable and borderless unless the attributes say
		 * otherwise.
		 */
		protected String m_resizable = "true";
		protected String m_withborder = "false";
		protected String m_framestyle = "";
		/**
		 * Has no default. Null, or any value other than removesession in any letter case, selects
		 * the NOTHING behaviour.
		 */
		protected String m_unloadbehaviour;
        protected String m_withownborder;
		    
		GeneralFrameAttributes m_general = new GeneralFrameAttributes();


		public void generateHTMLForStartTag(
			int index,
			String uri,
			AttributeList atts,
			ITagHandler[] prevSibblings,
			StringBuffer out,
			ProtocolItem ppi)
		{

				readAttributes(atts);
				m_general.parseAttributes(atts);
				checkAttributes(ppi);
				fillProtocol(ppi);
						

		  		String tmpResizable = "";
				// Only false in any letter case adds noresize, and only true adds frameborder='1';
				// any other value keeps the defaults.
				if (m_resizable.equalsIgnoreCase("false"))
					tmpResizable="noresize";
		  
		  		String tmpWithBorder = "frameborder='0'";
		  		if (m_withborder.equalsIgnoreCase("true"))
		  			tmpWithBorder="frameborder='1'";
		
		  		// The target supplies both id and name, which the init script uses to find the
		  		// frame. Scrolling is always off here.
		  		out.append("  <frame " +
		  			m_general.buildParameterString() +
					" style='" + m_framestyle + "' " + 
    		  		tmpResizable + " " + tmpWithBorder + 
		  			" id='" + m_target + "'" +
					" name='" + m_target + "'" + 
					" scrolling='no'" + 
		  			" src='../HTMLBasedGUI/general/aboutBlank.html'>\n");

		}


		public void generateHTMLForEndTag(String uri, StringBuffer out)
		{
		}

		public void generateJavaScriptForInit(int index, String uri, StringBuffer jsinit)
		{  
			String tmpUnloadBehaviour = "&ONUNLOADBEHAVIOUR=NOTHING";
			if (m_unloadbehaviour != null && m_unloadbehaviour.equalsIgnoreCase("removesession"))
				tmpUnloadBehaviour = "&ONUNLOADBEHAVIOUR=REMOVESESSION";

            String sWithOwnBorder = "";
            if (m_withownborder != null && m_withownborder.equalsIgnoreCase("true"))
                sWithOwnBorder = "&WITHOWNBORDER=true";                
             
            jsinit.append("var vMFCF"+index+
        	" = document.getElementById('" + m_target + "');\n");

			// vIP holds an ampersand-prefixed copy of the parent's pageInitParamSL, or stays empty
			// when the parent has none.
			jsinit.append("var vIP"+index+" = '';\n");
			
			// pass the parent's page init parameters on to the CIS page
			jsinit.append("if (parent.pageInitParamSL != null) vIP"+index+" = '&' + parent.pageInitParamSL;\n");

			// For cisurl a.xml with default settings, this replaces the frame location with
			// ../servlet/StartCISPage?PAGEURL=a.xml&SESSIONID=…&SUBSESSIONID=…&ONUNLOADBEHAVIOUR=NOTHING&CENTRALLIB=PP
			// plus vIP<index>. The browser fills in the session values from the parent window.
			jsinit.append("frames['" + m_target+"'].location.replace ('" +
				"../servlet/StartCISPage?"+"PAGEURL="+m_cisurl + "&SESSIONID='+parent.getCurrentSessionId()+'&SUBSESSIONID='+parent.getCurrentProcessId()+'"+ tmpUnloadBehaviour + "&CENTRALLIB=PP" + sWithOwnBorder + "' + "+
				"vIP"+index+");\n");
				
				// register the frame as Casabac frame
				jsinit.append("addCasabacFrame(frames['" + m_target + "']);\n");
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
				if (atts.getName(i).equals("cisurl"))
					m_cisurl = atts.getValue(i);				
				if (atts.getName(i).equals("resizable"))
					m_resizable = atts.getValue(i);
				if (atts.getName(i).equals("withborder"))
					m_withborder = atts.getValue(i);
				if (atts.getName(i).equals("framestyle"))
					m_framestyle = atts.getValue(i);
				if (atts.getName(i).equals("unloadbehaviour"))
					m_unloadbehaviour = atts.getValue(i);
                if (atts.getName(i).equals("withownborder"))
                    m_withownborder = atts.getValue(i);
            }
		}
		

		private void checkAttributes(ProtocolItem ppi)
		{
		  try 
		    {
				// A whitespace-only value counts as missing. The message kind depends on whether
				// admin layout warnings are on, and generation continues either way.
				if ((m_cisurl == null) || (m_cisurl.trim().length() == 0))
				   {
					if (ppi.isAdminLayoutWarnings())
						ppi.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property CISURL is not set");
					else
						ppi.addMessage(new Message (Message.TYPE_ERROR, "Attribute CISURL must be specified"));
				   }
		    }
		  catch (MFCISFRAMEHandlerException rie)
		    {
		    }
		}
		
		
	}
