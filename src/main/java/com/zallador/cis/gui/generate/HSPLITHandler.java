/*
 * Generates a horizontally split area: an outer row with a table, a top cell of fixed height, a
 * splitter row and a bottom cell. Its mouse and model-update callbacks delegate to functions on
 * the C object from SPLITControls.js. Calls must come in order. The start tag sets the id, the
 * protocol item and the attribute fields. Each split-cell start and end pair then uses and
 * advances m_splitcellCount, and the end tag closes the outer table. Last,
 * generateJavaScriptForInit validates the collected state, binds the elements to C_<id> and
 * registers the listener.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class HSPLITHandler implements ITagHandler
{
  int m_id;
  /**
   * Number of split cells completed so far: at 0 the next cell becomes the top pane and at 1 the
   * bottom pane. A third cell writes no wrapper but still raises the count, which fillProtocol
   * then reports.
   */
  int m_splitcellCount = 0;
  
  ProtocolItem m_protocolItem;
  protected String m_height;
  protected String m_colspan = "1";
  protected String m_rowspan = "1";
  protected String m_hsplitstyle = "";
  protected String m_heighttop;
  /**
   * Model property name handed to the script as CASA_heighttopprop; fillProtocol treats it as
   * mandatory and registers it as a String property, and it is also added to the XSD output.
   */
  protected String m_heighttopprop;
  protected String m_vscroll;
  
  public void generateHTMLForStartTag(int pId, String pName, AttributeList pAtts, ITagHandler[] pAllHandlers, StringBuffer pOutputBuffer, ProtocolItem pItem)
  {
	String height;
	String heightNoRefresh;
	String style;

	m_id = pId;
    m_protocolItem = pItem;
    readAttributes(pAtts);
	// Runs right after readAttributes so that m_heighttopprop is already known to the XSD
	// generation.
	generateXSDForStartTag(pItem);
	height = "";
	heightNoRefresh = "";
	// With a height set, the outer cell takes it and the inner table fills it at 100%; without
	// one, neither element gets a height attribute.
	if (m_height != null && m_height.length() != 0)
	{
	  height = "height='" + m_height + "'";
  	  heightNoRefresh = "height='100%'";
	}
	style = "";
	if (m_hsplitstyle != null && m_hsplitstyle.length() != 0)
	{
	  style = "style='" + m_hsplitstyle + "'";
	}

    // These id-suffixed wrappers let the markup's event attributes reach the shared C functions
    // with this control's element object C_<id>.
    pItem.addJsFunctions("function reactOnModelUpdate" + m_id + "(model) { C.reactOnModelUpdateHSPLIT(C_" + m_id + "); }\n");
    pItem.addJsFunctions("function reactOnMouseUp" + m_id + "(pEvent) { C.reactOnMouseUpHSPLIT(C_" + m_id + ", pEvent); }\n");
    pItem.addJsFunctions("function reactOnMouseDown" + m_id + "(pEvent) { C.reactOnMouseDownHSPLIT(C_" + m_id + ", pEvent); }\n");
	  
	pOutputBuffer.append("\n<!-- HSPLIT -->\n");
	pOutputBuffer.append("<tr>\n");
	pOutputBuffer.append("<td width=\"100%\" " + height + ">\n");
	pOutputBuffer.append("<table id='HSPLIT" + m_id + "' " + ControlSelection.buildEvent(pItem) + " width=\"100%\" " + heightNoRefresh + " cellpadding=0 cellspacing=0 border=0 " + style + ">\n");
  }

  public void generateHTMLForSplitCellStartTag(AttributeList pAtts, StringBuffer pOutputBuffer, ProtocolItem pItem)
  {
	String takeFullHeight = null;
	String takeFullHeightString;
	String takeFullHeightNoRefresh;
	String cellstyle = null;
	String cellstyleString;
	String heighttop;

    for (int i = 0; i < pAtts.getLength(); i++)
    {
      if (pAtts.getName(i).equals("takefullheight")) takeFullHeight = pAtts.getValue(i);
      if (pAtts.getName(i).equals("cellstyle")) cellstyle = pAtts.getValue(i);
	}
	
	takeFullHeightString = "";
	takeFullHeightNoRefresh = "";
    // Only a case-insensitive 'true' stretches the inner table to full height, and for the bottom
    // pane its div as well.
    if (takeFullHeight != null && takeFullHeight.equalsIgnoreCase("true"))
	{
	  takeFullHeightString = "height='100%'";
	  takeFullHeightNoRefresh = "height:100%;";
	}

	cellstyleString = "";
	if (cellstyle != null && !cellstyle.equals(""))
    {
      cellstyleString = "style='" + cellstyle + "'";
	}
	
	// The top pane always gets a fixed height. A percentage heighttop such as '40%' falls back to
	// 100px, and fillProtocol reports it as an error.
	heighttop = "100px";
	if (m_heighttop != null && !m_heighttop.endsWith("%"))
	{
  	  heighttop =  ControlStyleAttribute.normalizePx(m_heighttop, "100px");
	}

	switch (m_splitcellCount)
	{
	  case 0:
        pOutputBuffer.append("\n<!-- HSPLITTOP -->\n");
        pOutputBuffer.append("<tr>\n");
	    pOutputBuffer.append("<td id='HSPLITTOP" + m_id + "' valign='top' width=\"100%\" height='" + heighttop + "' " + ControlSelection.buildEvent(pItem) + cellstyleString + ">\n");
        pOutputBuffer.append("<div id='HSPLITTOPDIV" + m_id + "' style='width:100%; height:" + heighttop + "'>\n");
		pOutputBuffer.append("<table cellpadding=0 cellspacing=0 border=0 width=\"100%\" " + takeFullHeightString + ">\n");
        break;
	  case 1:
        pOutputBuffer.append("\n<!-- HSPLITBOTTOM -->\n");
	    pOutputBuffer.append("<tr>\n");
		// The splitter cell sits between the two panes and starts a drag through
		// reactOnMouseDown<id>.
		pOutputBuffer.append("<td id='HSPLITSPLITTER" + m_id + "' width='100%' onmousedown='reactOnMouseDown" + m_id + "(event);'><div style='width: 100%; font-size: 1px' class='HSPLITLine'></div></td>\n");
        pOutputBuffer.append("</tr>\n");
		pOutputBuffer.append("<tr>\n");
		pOutputBuffer.append("<td id='HSPLITBOTTOM" + m_id + "' width='100%' " + takeFullHeightString + " valign='top' " + ControlSelection.buildEvent(pItem) + cellstyleString + ">\n");
		pOutputBuffer.append("<div id='HSPLITBOTTOMDIV" + m_id + "' style='width:100%; " + takeFullHeightNoRefresh + "'>\n");
		pOutputBuffer.append("<table cellpadding=0 cellspacing=0 border=0 width=\"100%\" " + takeFullHeightString + ">\n");
        break;
	}
  }

  public void generateHTMLForSplitCellEndTag(StringBuffer pOutputBuffer)
  {
	// Closes only the wrappers opened for the first two cells, which matches the cases of the
	// switch in the start method.
	if (m_splitcellCount < 2)
	{
	  pOutputBuffer.append("</table>\n");
	  pOutputBuffer.append("</div>\n");
	  pOutputBuffer.append("</td>\n");
      pOutputBuffer.append("</tr>\n");
    }
	m_splitcellCount++;
  }

  /**
   * Closes the table, cell and row opened by generateHTMLForStartTag; the split cells' own rows
   * sit inside that table.
   */
  public void generateHTMLForEndTag(String pName, StringBuffer pOutputBuffer)
  {
	try
	{
	  pOutputBuffer.append("</table>\n");
      pOutputBuffer.append("</td>\n");
      pOutputBuffer.append("</tr>\n");
	  pOutputBuffer.append("<!-- HSPLIT end -->\n");
	}
	catch (HSPLITHandlerException e)
	{
	}
  }

  public void generateJavaScriptForInit(int pId, String pName, StringBuffer pOutputBuffer)
  {
    // The checks run here because m_splitcellCount is only final after all split cells have been
    // written.
    fillProtocol();
	// The variable name uses m_id while the element ids use pId, so pId must equal the id given to
	// the start tag. The lookups run only when firstusage is true, whereas the CASA_ settings
	// below are assigned on every run.
	pOutputBuffer.append("if (firstusage) C_" + m_id + " = document.getElementById('HSPLIT" + pId + "');\n");
	pOutputBuffer.append("if (firstusage) C_" + m_id + ".TOP = document.getElementById('HSPLITTOP" + pId + "');\n");
    pOutputBuffer.append("if (firstusage) C_" + m_id + ".TOPDIV = document.getElementById('HSPLITTOPDIV" + pId + "');\n");
	pOutputBuffer.append("if (firstusage) C_" + m_id + ".SPLITTER = document.getElementById('HSPLITSPLITTER" + pId + "');\n");
	pOutputBuffer.append("if (firstusage) C_" + m_id + ".BOTTOM = document.getElementById('HSPLITBOTTOM" + pId + "');\n");
	pOutputBuffer.append("if (firstusage) C_" + m_id + ".BOTTOMDIV = document.getElementById('HSPLITBOTTOMDIV" + pId + "');\n");
    if (m_heighttopprop != null && !m_heighttopprop.equals("")) pOutputBuffer.append("C_" + m_id + ".CASA_heighttopprop = '" + m_heighttopprop + "';\n");
	if (m_vscroll != null && !m_vscroll.equals("")) pOutputBuffer.append("C_" + m_id + ".CASA_vscroll = '" + m_vscroll + "';\n");
    pOutputBuffer.append("C_" + m_id + ".CASA_id = '" + m_id + "';\n");
    pOutputBuffer.append("C.registerListener(reactOnModelUpdate" + m_id + ");\n");
	
	pOutputBuffer.append("C.iccHSPLIT(C_" + m_id + ");\n");
  }

  private void readAttributes(AttributeList pAtts)
  {
    for (int i = 0; i < pAtts.getLength(); i++)
    {
	  if (pAtts.getName(i).equals("height")) m_height = ControlStyleAttribute.normalizePx(pAtts.getValue(i), null);
	  if (pAtts.getName(i).equals("hsplitstyle")) m_hsplitstyle = pAtts.getValue(i);
	  if (pAtts.getName(i).equals("heighttop")) m_heighttop = pAtts.getValue(i);
	  if (pAtts.getName(i).equals("heighttopprop")) m_heighttopprop = pAtts.getValue(i);
	  if (pAtts.getName(i).equals("vscroll")) m_vscroll = pAtts.getValue(i);
    }
  }
  
  private void fillProtocol()
  {
    // Returns without any checks when the start tag never stored a protocol item.
    if (m_protocolItem == null) return;
	
	m_protocolItem.addJsLib("../HTMLBasedGUI/general/SPLITControls.js");

    if (m_heighttopprop == null)
    {
      if (m_protocolItem.isAdminLayoutWarnings()) m_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property HEIGHTTOPPROP is not set");
      else m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute HEIGHTTOPPROP is not set (mandatory) "));
    }
	else m_protocolItem.addProperty(m_heighttopprop, "String");

    if (m_heighttop != null && m_heighttop.endsWith("%"))
    {
      if (m_protocolItem.isAdminLayoutWarnings()) m_protocolItem.addMessage4Problem(Protocol.CIS_INTEGER_VALUE, "Property HEIGHTTOP must be an integer value");
      else m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute HEIGHTTOP must be an integer value"));
    }

    // Exactly one cell, or more than two, is reported; zero and two cells pass without a message.
    // For example, three cells produce 'there are 3 SPLITCELL controls'.
    if (m_splitcellCount == 1)
    {
      if (m_protocolItem.isAdminLayoutWarnings()) m_protocolItem.addMessage4Problem(Protocol.CIS_CONTROL_COMPLETENESS, "The HSPLIT control works on top of two SPLITCELL controls. At the moment there is only one SPLITCELL inserted.");
      else m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "The HSPLIT control works on top of two SPLITCELL controls. At the moment there is only one SPLITCELL inserted."));
    }

    if (m_splitcellCount > 2)
    {
      if (m_protocolItem.isAdminLayoutWarnings()) m_protocolItem.addMessage4Problem(Protocol.CIS_CONTROL_COMPLETENESS, "The HSPLIT control works on top of two SPLITCELL controls. At the moment there are " + m_splitcellCount + " SPLITCELL controls");
      else m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "The HSPLIT control works on top of two SPLITCELL controls. At the moment there are " + m_splitcellCount + " SPLITCELL controls"));
    }
  }
  
  protected void generateXSDForStartTag(ProtocolItem pItem)
  {
    // The handler is cast to XSDGenerationAddon, so any other IXSDGenerationHandler implementation
    // throws ClassCastException here.
    IXSDGenerationHandler handler = pItem.findXSDGenerationHandler();
	if (handler != null)
	{
	  generateXSD(pItem, (XSDGenerationAddon)handler);
	}	
  }
  
  private void generateXSD(ProtocolItem pItem, XSDGenerationAddon pXSDGenerationAddon)
  {
    try
	{
	  // Does nothing unless XSD generation is switched on; when it is, heighttopprop is added as
	  // simple data.
	  if (!pXSDGenerationAddon.isSwitchedOn()) return;

      pXSDGenerationAddon.addSimpleData(pItem, m_heighttopprop);
	}
	catch (HSPLITHandlerException e)
	{
	}
  }
}
