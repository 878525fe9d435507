/*
 * Generates the HTML and JavaScript for a tab strip control from one layout tag.
 * generateHTMLForStartTag must run first: it keeps the enclosing handlers, reads the tag
 * attributes into fields and fills the protocol item. generateJavaScriptForInit later reads those
 * same fields. The tag number is part of every element id in the markup. The registered script
 * functions forward to methods of C, passing the span variable CasaSPAN plus that number, which
 * the init script binds to the span element.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class TABSTRIPTOPHandler implements ITagHandler, IGuiGenerateConstants {
	String m_valueprop;
	String m_selectedindexprop;
	String m_selectmethod;
	String m_align;
	String m_darkbackground;
	String m_lightbackground;
	/**
	 * Defaults to true, so the scroll arrow cells are written unless the scrollable attribute
	 * holds some other value; the comparison ignores case, so TRUE also counts.
	 */
	String m_scrollable = "true";
	String m_backgroundstyle = "";
	
	/**
	 * Kept from the start tag so that generateJavaScriptForInit can check how many handlers
	 * enclose this tag.
	 */
	ITagHandler[] m_handlersAbove;

    String m_tabstripprop;
    boolean m_isTabstrip2 = true;

	/**
	 * Builds one table row whose single cell spans 50 columns and nests the tab area: an empty
	 * before cell and a content cell holding a div with hidden overflow around the span the script
	 * works on. With tag number 7 the ids are TABSTRIP7, TABSTRIPTABLE7, TABSTRIPTD17 and SPAN7.
	 */
	public void generateHTMLForStartTag(int pTagNumber, String pTagName, AttributeList pAttributeList, ITagHandler[] pHandlersAbove, StringBuffer pBuffer, ProtocolItem pProtocolItem) {
		m_handlersAbove = pHandlersAbove;
	
		// Attributes must be read before fillProtocol, because fillProtocol checks the fields they
		// set.
		readAttributes(pAttributeList);
		fillProtocol(pProtocolItem);
		
		String scrollspace = "colspan='50'";
		if (m_scrollable != null && m_scrollable.equalsIgnoreCase("true"))
			scrollspace = "colspan='48'";
		
		pBuffer.append("\n<!-- TABSTRIP -->\n");
        pBuffer.append("<tr " + ControlSelection.buildEvent(pProtocolItem) + ">\n");
        pBuffer.append("<td colspan='50' class='TDAroundControl' width='100%' height='0' align='center'>\n");
        pBuffer.append("<table cellspacing=0 cellpadding=0 width='100%'>\n");
        pBuffer.append("<tr>\n");

		pBuffer.append("<td width='100%'>\n");


		pBuffer.append("<table cellspacing=0 cellpadding=0 width='100%' style='table-layout: fixed'>\n");
        pBuffer.append("<tr>\n");

        pBuffer.append("<td class='TABSTRIPTOPCellBefore'>\n");
		pBuffer.append("</td>\n");
		pBuffer.append("<td width='100%' class='TABSTRIPTOPCellContent'>\n");
		// Overflow is hidden, so content wider than the cell is clipped by the div instead of
		// widening the row.
		pBuffer.append("<div id='TABSTRIP" + pTagNumber + "' style='width: 100%; overflow: hidden'>");
		pBuffer.append("<table id=\"TABSTRIPTABLE"+pTagNumber+"\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\"  style=\"" + m_backgroundstyle + "\">\n");
		pBuffer.append("<tr>\n");
		pBuffer.append("<td id='TABSTRIPTD1" + pTagNumber + "' align='left' width='100%' class='TDAroundControl'>\n");	
		pBuffer.append("<span id='SPAN"+pTagNumber+"'></span>\n");
		pBuffer.append("</td>\n");
		pBuffer.append("</tr>\n");
		pBuffer.append("</table>\n");
		pBuffer.append("</div>");
		pBuffer.append("</td>\n");

		pBuffer.append("</tr>\n");
		pBuffer.append("</table>\n");
		pBuffer.append("</td>\n");
		// Adds two extra cells whose clicks call scroll plus the tag number with -1 for the left
		// arrow and 1 for the right; for tag 7 the left arrow runs scroll7(-1).
		if (m_scrollable != null && m_scrollable.equalsIgnoreCase("true")) {
			pBuffer.append("<td class='TABSTRIPTOPCellContent' onclick='scroll"+pTagNumber+"(-1);' ondblclick='scroll"+pTagNumber+"(-1);' width=0 valign='middle' style='padding-left: 5px; font-size: 2px; cursor: pointer'>\n");
			pBuffer.append("<img border=0 src='../HTMLBasedGUI/images/tabstripscrollleft.gif'>\n");
			pBuffer.append("</td>\n");		
			pBuffer.append("<td class='TABSTRIPTOPCellContent' onclick='scroll"+pTagNumber+"(1);' ondblclick='scroll"+pTagNumber+"(1);' width=0 valign='middle' style='font-size: 2px; cursor: pointer'>\n");
			pBuffer.append("<img border=0 src='../HTMLBasedGUI/images/tabstripscrollright.gif'>\n");
			pBuffer.append("</td>\n");		
		}
		
		pBuffer.append("</tr>\n");
		pBuffer.append("</table>\n");
		pBuffer.append("</td>\n");		
		pBuffer.append("</tr>\n");

		// The tag number is part of each function name, so several tab strips on one page get
		// distinct functions; all of them forward to C with the CasaSPAN variable that
		// generateJavaScriptForInit assigns.
		pProtocolItem.addJsFunctions("function reactOnModelUpdate" + pTagNumber + "(model) { C.reactOnModelUpdateTABSTRIP(CasaSPAN" + pTagNumber + "); }\n");
		pProtocolItem.addJsFunctions("function selectTabStripIndex" + pTagNumber + "(selectedIndex) { C.selectTabStripIndexTABSTRIP(CasaSPAN" + pTagNumber + ",selectedIndex); } \n");
		pProtocolItem.addJsFunctions("function scroll" + pTagNumber + "(pDir) { C.scrollTABSTRIP(CasaSPAN"+pTagNumber+",pDir); }\n");
		pProtocolItem.addJsFunctions("function react" + pTagNumber + "(evt) { return C.reactTABSTRIP(CasaSPAN"+pTagNumber+",evt); }\n");
		
	}

	public void generateHTMLForEndTag(String pTagName, StringBuffer pBuffer) {
		try {			
			pBuffer.append("\n<!-- TABSTRIP -->\n");
		} catch (TABSTRIPTOPHandlerNullPointerException e) {}
	}

	/**
	 * Relies on m_handlersAbove and the attribute fields set by the preceding start tag. The
	 * element lookups are guarded by firstusage, while the listener registration and the property
	 * assignments run on every call.
	 */
	public void generateJavaScriptForInit(int pTagNumber, String pTagName, StringBuffer pBuffer) {
		pBuffer.append("if (firstusage) CasaSPAN" + pTagNumber + " = document.getElementById('SPAN" + pTagNumber + "');\n");		
		pBuffer.append("C.registerListener(reactOnModelUpdate" + pTagNumber + ");\n");
		
		// The tab table is registered with C.addHeaderObject only when exactly one handler
		// encloses this tag.
		if (m_handlersAbove.length == 1)
			pBuffer.append("if (firstusage) C.addHeaderObject(document.getElementById('TABSTRIPTABLE" + pTagNumber + "'));");
		
		pBuffer.append("CasaSPAN" + pTagNumber + ".CASA_valueprop = '" + m_valueprop + "';\n");
		pBuffer.append("CasaSPAN" + pTagNumber + ".CASA_id = '" + pTagNumber + "';\n");
		pBuffer.append("CasaSPAN" + pTagNumber + ".CASA_isTabStrip3 = true;\n");
		pBuffer.append("CasaSPAN" + pTagNumber + ".CASA_selectmethod = '" + m_selectmethod + "';\n");		
		pBuffer.append("if (firstusage) CasaSPAN" + pTagNumber + ".CASA_tabstripdiv = document.getElementById('TABSTRIP" + pTagNumber + "');\n");
		pBuffer.append("if (firstusage) CasaSPAN" + pTagNumber + ".CASA_tabstriptd = document.getElementById('TABSTRIPTD1" + pTagNumber + "');\n");
		// selectedindexprop is assigned only when the attribute was given, whereas valueprop and
		// selectmethod are written on every call.
		if (m_selectedindexprop != null)
		  pBuffer.append("CasaSPAN" + pTagNumber + ".CASA_selectedindexprop = '" + m_selectedindexprop + "';\n");
		pBuffer.append("CasaSPAN" + pTagNumber + ".CASA_react = react" + pTagNumber + ";\n");

	}
	
	/**
	 * Resets valueprop, selectedindexprop and selectmethod to null, and align and both background
	 * flags to their defaults, then scans every attribute. A name matches only when it is exactly
	 * equal, and if a name repeats, the last value wins.
	 */
	protected void readAttributes(AttributeList pAttributeList) {
		m_valueprop = null;
		m_selectedindexprop = null;
		m_selectmethod = null;
		m_align = "right";
		m_darkbackground = "false";
		m_lightbackground = "false";
		
		for (int i = 0; i < pAttributeList.getLength(); i++) {
			if (pAttributeList.getName(i).equals("valueprop"))
				m_valueprop = pAttributeList.getValue(i);	
			if (pAttributeList.getName(i).equals("selectedindexprop"))
				m_selectedindexprop = pAttributeList.getValue(i);	
			if (pAttributeList.getName(i).equals("selectmethod"))
				m_selectmethod = pAttributeList.getValue(i);	
			
			if (pAttributeList.getName(i).equals("align"))
				m_align = pAttributeList.getValue(i);
			if (pAttributeList.getName(i).equals("darkbackground"))
				m_darkbackground = pAttributeList.getValue(i);
			
			if (pAttributeList.getName(i).equals("lightbackground"))
				m_lightbackground = pAttributeList.getValue(i);
			if (pAttributeList.getName(i).equals("scrollable"))
				m_scrollable = pAttributeList.getValue(i);
			
			if (pAttributeList.getName(i).equals("backgroundstyle"))
				m_backgroundstyle = ControlStyleAttribute.normalizePxInStyleString(pAttributeList.getValue(i));
			
		}
	}
	
	/**
	 * Adds the tab strip script library and reports missing valueprop and selectedindexprop as
	 * errors and a missing selectmethod as a warning. isAdminLayoutWarnings decides whether these
	 * go in as admin problems or as plain messages. It then declares the data the control binds
	 * to.
	 */
	protected void fillProtocol(ProtocolItem pProtocolItem) {
		try {
			pProtocolItem.addJsLib("../HTMLBasedGUI/general/TABSTRIPControls.js");
			if (m_valueprop == null) {
				if (pProtocolItem.isAdminLayoutWarnings())
					pProtocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");					
				else
					pProtocolItem.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUEPROP is not set"));
			}
			if (m_selectedindexprop == null) {
				if (pProtocolItem.isAdminLayoutWarnings())
					pProtocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property SELECTEDINDEXPROP is not set");					
				else
					pProtocolItem.addMessage(new Message(Message.TYPE_ERROR,"Attribute SELECTEDINDEXPROP is not set"));   
			}
			if (m_selectmethod == null) {
				if (pProtocolItem.isAdminLayoutWarnings())
					pProtocolItem.addMessage4Problem(Protocol.CIS_DEFAULT_EVENT, "Property SELECTMETHOD should normally be set");					
				else
					pProtocolItem.addMessage(new Message(Message.TYPE_WARNING,"Attribute SELECTPROP should normally be set"));
			}
			// With m_isTabstrip2 true, the value property is declared as the name and selIndex
			// fields of each array element. Otherwise it is an array with String names, the
			// selected index is an int property and selectmethod is a method.
			if (!m_isTabstrip2) {
			   if (m_valueprop != null) {
				    pProtocolItem.addArrayProperty(m_valueprop);
					pProtocolItem.addArrayItemProperty(m_valueprop + "[*].name","String",m_valueprop);
			   }
			   pProtocolItem.addProperty(m_selectedindexprop, "int");
			   pProtocolItem.addMethod(m_selectmethod);
			} else {
				if (m_valueprop != null) {
					pProtocolItem.addProperty(m_valueprop + "[*].name",true);
					pProtocolItem.addProperty(m_valueprop + "[*].selIndex",true);
				}
			}
		} catch(TABSTRIPTOPHandlerNullPointerException e) {}
		
	}

	

}
