/*
 * Writes a status bar cell. The start tag reads width, colspan and rowspan, writes a td holding a
 * one-row table with an icon span STATUSBARIMAGE<id> and a text span STATUSBAR<id>, and adds
 * reactOnModelUpdate<id>, which passes both spans to CL.romuSTATUSBAR. The init script looks up
 * the spans and the outer cell, calls CL.iccSTATUSBAR and registers that function, only when
 * firstusage is true. It then sets the three message property names on every run. The end tag
 * writes nothing.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * This is generation code and initialisation code for a
 * STATUSBARCELL.
 */
public class STATUSBARCELLHandler implements ITagHandler, IGuiGenerateConstants
{
	// variables with default settings 
	String m_width="100%";
	/**
	 * Defaults used when the tag omits colspan or rowspan. The values are inserted unquoted, so
	 * colspan="2" yields colspan=2.
	 */
	String m_colspan="1";
	String m_rowspan="1";

	
	public void generateHTMLForStartTag(
			int id,
			String tag,
			AttributeList attrs,
			ITagHandler[] handlersAbove,
			StringBuffer out,
			ProtocolItem protocol)
	{
		try {
			 readAttributes(attrs);
			 fillProtocol(protocol);
			 generateXSD(protocol, attrs);
			 out.append("\n<!-- STATUSBAR -->\n");
			 // The outer cell uses the fixed id STATUSBARSTATUSBAR rather than one built from id,
			 // and the init script looks it up under that same id.
			 out.append("<td width=\""+m_width+"\" "+ControlSelection.buildEvent(protocol)+" id=\"STATUSBARSTATUSBAR\" class='TDAroundControl' align='center' colspan="+m_colspan+" rowspan="+m_rowspan+">\n");
    		 out.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" class=\"STATUSBARTable\">\n");
    		 out.append("<tr>\n");
    		 out.append("<td class='TDAroundControl'>&nbsp;&nbsp;</td><td class='TDAroundControl' valign=\"middle\"><span id='STATUSBARIMAGE"+id+"'></span></td>\n");
    		 out.append("<td class='TDAroundControl'><div class='STATUSBARDivAfterIcon'></div></td>\n");
    		 out.append("<td nowrap='true' width=\"100%\" class=\"STATUSBARCell\" valign=\"middle\">\n");
    		 out.append("<span id='STATUSBAR"+id+"'></span>\n");
    		 out.append("</td></tr>\n");
    		 out.append("</table>\n");
    		 out.append("</td>\n");
             out.append("\n<!-- STATUSBAR -->\n");
			 
			 // This function name must match the one registered with C.registerListener in
			 // generateJavaScriptForInit.
			 protocol.addJsFunctions("function reactOnModelUpdate"+id+"(model) { CL.romuSTATUSBAR(C_"+id+",C_IMAGE"+id+"); } \n");

		}
		catch (STATUSBARCELLHandlerException e)
		{
			return;
		}
	}

	public void generateHTMLForEndTag(String tagName, StringBuffer out){}

	public void generateJavaScriptForInit(int id, String controlID, StringBuffer out)
	{
		try {
			out.append("if (firstusage) CS_"+id+" = document.getElementById('STATUSBARSTATUSBAR');");
			out.append("if (firstusage) C_"+id+" = document.getElementById('STATUSBAR"+id+"');");
			out.append("if (firstusage) CL.iccSTATUSBAR(C_"+id+",C);\n");
    		out.append("if (firstusage) C_IMAGE"+id+" = document.getElementById('STATUSBARIMAGE"+id+"');");
    		out.append("if (firstusage) C.registerListener(reactOnModelUpdate"+id+");\n");
    		// These three assignments run even when firstusage is false, acting on the C_<id>
    		// variable that a first-usage init assigned.
    		out.append("C_"+id+".CASA_typeprop = 'messageType'\n");
    		out.append("C_"+id+".CASA_shorttextprop = 'messageShortText'\n");
    		out.append("C_"+id+".CASA_longtextprop = 'messageLongText'\n");
		}
		catch (STATUSBARCELLHandlerException e) {
			return;
		}
	}

    private void readAttributes(AttributeList attrs) {
	    // Each name is checked with separate if statements, so a repeated attribute keeps its last
	    // value; width is normalized with "100%" as the second argument.
	    for (int i=0; i<attrs.getLength(); i++)
		{
			if (attrs.getName(i).equals("width"))
				{m_width = attrs.getValue(i);
				m_width = ControlStyleAttribute.normalizePx(m_width, "100%");}
			if (attrs.getName(i).equals("colspan"))
				m_colspan = attrs.getValue(i);
			if (attrs.getName(i).equals("rowspan"))
				m_rowspan = attrs.getValue(i);
		}
    }

    private void fillProtocol(ProtocolItem protocol)
    {

    }

    public void generateXSD(ProtocolItem protocol, AttributeList attrs)
    {
    	try {
    		IXSDGenerationHandler anyhandler = protocol.findXSDGenerationHandler();
            if (anyhandler != null)
            {
            	XSDGenerationAddon handler = (XSDGenerationAddon) anyhandler;
                if (!handler.isSwitchedOn()) {
                	return;
                }
                // Unlike the slider handler, all of the tag's attributes go to addDataAndMethods
                // in one call.
                handler.addDataAndMethods(protocol, attrs);
            }
    	}
    	catch (STATUSBARCELLHandlerException e) {
    		return;
    	}
    }
}
