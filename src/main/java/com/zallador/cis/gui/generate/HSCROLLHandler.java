/*
 * Generates an HSCROLL control: a left arrow, a scrollbar span and a right arrow in nested tables,
 * followed by inline JavaScript whose functions carry the control id as a suffix. The tag entry
 * point reads the four attributes into fields, reports missing ones to the protocol item and then
 * writes the markup. The second public entry point fills the same fields from parameters and skips
 * the protocol checks. The emitted scroll functions move the model's top-index property by
 * indexchange minus one, set the row-count property to indexchange and submit the model. The
 * emitted reactOnModelUpdate redraws the bar from the top and maximum index properties.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class HSCROLLHandler implements ITagHandler
{
	  /**
	   * Name of the model property that holds the first visible index; the generated script reads
	   * it to draw the bar and writes it when scrolling.
	   */
	  String m_topindexprop;
	  String m_maxindexprop;
	  /**
	   * Model property that each scroll click sets to m_indexchange before submitting.
	   */
	  String m_rowcountprop;
	  /**
	   * Rows moved per click, also drawn as the bar's middle segment in percent; fillProtocol
	   * treats zero as unset.
	   */
	  int m_indexchange;
	  
	  public void generateHTMLForStartTag(int id, String pName, AttributeList pAtts, ITagHandler[] pAllHandlers, StringBuffer pOutputBuffer, ProtocolItem pItem)
	  {
  	    try
	    {
	      readAttributes(pAtts);
		  fillProtocol(pItem);
		  generateHTMLForStartTag(id, pOutputBuffer);
		}
		catch (HSCROLLHandlerException e)
		{
		}
	  }
	  
	  /**
	   * Fills the fields straight from the arguments, so this path does no attribute parsing and
	   * writes no protocol messages.
	   */
	  public void generateHTMLForStartTag(int id, String topindexprop, String maxindexprop, String rowcountprop, int indexchange, StringBuffer pOutputBuffer)
	  {
  	    try
	    {
	      m_topindexprop = topindexprop;
	      m_maxindexprop = maxindexprop;
	      m_rowcountprop = rowcountprop;
	      m_indexchange = indexchange;
		  generateHTMLForStartTag(id, pOutputBuffer);
		}
		catch (HSCROLLHandlerException e)
		{
		}
	  }
	  
	  private void generateHTMLForStartTag(int id, StringBuffer pOutputBuffer)
	  {
  	    try
	    {
		  pOutputBuffer.append("\n<!-- HSCROLL -->\n");
		  pOutputBuffer.append("<table border=\"0\" width=\"100%\" height=\"100%\" cellspacing=\"0\" cellpadding=\"5\"><tr><td>\n");
		  pOutputBuffer.append("<table border=\"0\" width=\"100%\" height=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\n");
		  pOutputBuffer.append("<tr>\n");
		  // The id suffix keeps the function names and the SCROLLBAR span unique when several
		  // controls share one page.
		  pOutputBuffer.append("  <td width=\"1%\" height=\"25px\"><a href=\"javascript:scrollLeft" + id + "();\"><img border=\"0\" src=\"../HTMLBasedGUI/general/scrollleft.gif\"></a></td>\n");
		  pOutputBuffer.append("  <td width=\"100%\"><span id=\"SCROLLBAR" + id + "\"></span></td>\n");
		  pOutputBuffer.append("  <td width=\"1%\"><a href=\"javascript:scrollRight" + id + "();\"><img border=\"0\" src=\"../HTMLBasedGUI/general/scrollright.gif\"></a></td>\n");
		  pOutputBuffer.append("</tr>\n");
		  pOutputBuffer.append("</table>\n");
		  pOutputBuffer.append("</td></tr></table>\n");
		  pOutputBuffer.append("<script>\n");
		  pOutputBuffer.append("  function reactOnModelUpdate" + id + "(model)\n");
		  pOutputBuffer.append("  {\n");
		  pOutputBuffer.append("    var vAbove = csciframe.getPropertyValue('" + m_topindexprop + "');\n");
		  pOutputBuffer.append("    var vScroll = " + m_indexchange + ";\n");
		  // Segments are percentages of the bar height: with top index 20, indexchange 10 and
		  // maximum 100 the rows get 20%, 10% and 70%. A negative remainder is clamped to 0, and
		  // rows of zero height are left out.
		  pOutputBuffer.append("    var vBelow = csciframe.getPropertyValue('" + m_maxindexprop + "') - " + m_indexchange + " - vAbove;\n");
		  pOutputBuffer.append("    if (vBelow < 0) vBelow = 0;\n");
		  pOutputBuffer.append("    var spanstring = '<table height=\"100%\" cellspacing=0 cellpadding=0>';\n");
		  pOutputBuffer.append("    if (vAbove != 0) spanstring = spanstring + '<tr><td width=4 height=\"'+vAbove+'%\"></td></tr>';\n");
		  pOutputBuffer.append("    if (vScroll != 0) spanstring = spanstring + '<tr><td width=4 height=\"'+vScroll+'%\" background=\"../HTMLBasedGUI/general/scrollbarback.gif\"></td></tr>';\n");
		  pOutputBuffer.append("    if (vBelow != 0) spanstring = spanstring + '<tr><td width=4 height=\"'+vBelow+'%\"></td></tr></table>';\n");
		  pOutputBuffer.append("    document.all.SCROLLBAR" + id + ".innerHTML = spanstring;\n");
		  pOutputBuffer.append("  }\n");
		  pOutputBuffer.append("  function scrollLeft" + id + "()\n");
		  pOutputBuffer.append("  {\n");
		  pOutputBuffer.append("    var curIndex = 0;\n");
		  pOutputBuffer.append("    var rcvIndex = csciframe.getPropertyValue(\"" + m_topindexprop + "\");\n");
		  pOutputBuffer.append("    if (rcvIndex == null) return;\n");
		  // Steps back by indexchange minus one so that one row stays in view: with indexchange 10
		  // and top index 30 the new top index is 21.
		  pOutputBuffer.append("    curIndex = rcvIndex.valueOf() - " + (m_indexchange - 1) + ";\n");
		  pOutputBuffer.append("    csciframe.setPropertyValue(\"" + m_topindexprop + "\",curIndex);\n");
		  pOutputBuffer.append("    csciframe.setPropertyValue(\"" + m_rowcountprop + "\"," + m_indexchange + ");\n");
		  pOutputBuffer.append("    csciframe.submitModel(\"submit\");\n");
		  pOutputBuffer.append("  }\n");
		  pOutputBuffer.append("  function scrollRight" + id + "()\n");
		  pOutputBuffer.append("  {\n");
		  pOutputBuffer.append("    var curIndex = 0;\n");
		  pOutputBuffer.append("    var rcvIndex = csciframe.getPropertyValue(\"" + m_topindexprop + "\");\n");
		  pOutputBuffer.append("    if (rcvIndex == null) return;\n");
		  // The emitted expression is top minus (indexchange-1)*(-1), which adds: with indexchange
		  // 10 and top index 30 the new top index is 39.
		  pOutputBuffer.append("    curIndex = rcvIndex.valueOf() - " + (m_indexchange - 1) + "*(-1);\n");
		  pOutputBuffer.append("    csciframe.setPropertyValue(\"" + m_topindexprop + "\",curIndex);\n");
		  pOutputBuffer.append("    csciframe.setPropertyValue(\"" + m_rowcountprop + "\"," + m_indexchange + ");\n");
		  pOutputBuffer.append("    csciframe.submitModel(\"submit\");\n");
		  pOutputBuffer.append("  }\n");
		  pOutputBuffer.append("</script>\n");
		}
		catch (HSCROLLHandlerException e)
		{
		}
	  }

	  /**
	   * The start tag's output is already complete, so only a comment marker is written here.
	   */
	  public void generateHTMLForEndTag(String pName, StringBuffer pOutputBuffer)
	  {
  	    try
  	    {
		  pOutputBuffer.append("\n<!-- VSCROLL -->\n");
		}
		catch (HSCROLLHandlerException e)
		{
		}
	  }

	  /**
	   * Nothing is emitted at init; the start tag writes all script inline.
	   */
	  public void generateJavaScriptForInit(int pId, String pName, StringBuffer pOutputBuffer)
	  {
	  }

	  /**
	   * Attribute names are matched case-sensitively, and a later duplicate overrides an earlier
	   * one. indexchange is parsed as a decimal integer, so a non-numeric value throws
	   * NumberFormatException, which passes through the caller's catch of HSCROLLHandlerException.
	   */
	  private void readAttributes(AttributeList pAtts)
	  {
	    m_topindexprop = null;
	    m_maxindexprop = null;
		m_indexchange = 0;
		
		for (int i = 0; i < pAtts.getLength(); i++)
		{
		  if (pAtts.getName(i).equals("topindexprop")) m_topindexprop = pAtts.getValue(i);
		  if (pAtts.getName(i).equals("maxindexprop")) m_maxindexprop = pAtts.getValue(i);
		  if (pAtts.getName(i).equals("rowcountprop")) m_rowcountprop = pAtts.getValue(i);
		  if (pAtts.getName(i).equals("indexchange")) m_indexchange = new Integer(pAtts.getValue(i)).intValue();
		}
	  }
	
	  /**
	   * Each missing attribute yields a problem entry with a protocol code when admin layout
	   * warnings are on, and an error message otherwise. Generation continues afterwards, and the
	   * three property names are registered with the item in either case.
	   */
	  private void fillProtocol(ProtocolItem pItem)
	  {
	    try
	    {
		  if (m_topindexprop == null)
		  {
 	        if (pItem.isAdminLayoutWarnings()) pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TOPINDEXPROP is not set");
            else pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute TOPINDEXPROP is not set"));
		  }
		  if (m_maxindexprop == null)
		  {
 	        if (pItem.isAdminLayoutWarnings()) pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property MAXINDEXPROP is not set");
            else pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute MAXINDEXPROP is not set"));
		  }
  		  if (m_rowcountprop == null)
		  {
 	        if (pItem.isAdminLayoutWarnings()) pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property ROWCOUNTPROP is not set");
            else pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute ROWCOUNTPROP is not set"));
		  }
          if (m_indexchange == 0)
		  {
 	        if (pItem.isAdminLayoutWarnings()) pItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property INDEXCHANGE is not set");
            else pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute INDEXCHANGE is not set"));
		  }

		  pItem.addProperty(m_topindexprop);
		  pItem.addProperty(m_maxindexprop);
		  pItem.addProperty(m_rowcountprop);
		}
		catch (HSCROLLHandlerException e)
		{
		}
	  }
}
