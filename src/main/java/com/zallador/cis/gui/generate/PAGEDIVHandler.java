/*
 * Emits the HTML for a deprecated page division tag: a full-width div, optionally with a vertical
 * scrollbar, around a table whose middle cell holds the content between two spacer cells. Each
 * start tag also records a deprecation entry in the protocol. When pageheightminus is non-zero,
 * the start tag defines a reactOnResize function that sets the div height to the window height
 * minus that amount. The init method registers that function, so both rely on the field set by the
 * same start tag.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class PAGEDIVHandler implements ITagHandler
{
  int m_pageheightminus;
  String m_verticalscrollbar;

   public void generateHTMLForStartTag(int id, String tagname, AttributeList atts, ITagHandler[] handlers, StringBuffer sb, ProtocolItem protocolItem)
  {
    // Attribute einlesen
    readAttributes(atts);

    fillProtocol(protocolItem);
        
    sb.append("\n");
    sb.append("<!-- PAGEDIV -->\n");
    
    // Only the value true, in any letter case, adds the scroll style; the default is false.
    if (m_verticalscrollbar.equalsIgnoreCase("true"))
    {
      sb.append("<div id='PAGEDIV"+id+"' style='width: 100%; overflow-y: scroll'>\n");
    }
    else
    {
      sb.append("<div id='PAGEDIV"+id+"' style='width: 100%'>\n");
    }

    sb.append("<table width='100%' cellspacing=0 cellpadding=0><tr><td>&nbsp;</td><td width='100%'>\n");
    
    if (m_pageheightminus != 0)
    {
      sb.append("<script>\n");
      sb.append("  function reactOnResize"+id+"()\n");
      sb.append("  {\n");
      sb.append("    var vHeight = self.innerHeight;\n");
      // Example: pageheightminus 120 with a window height of 700 gives 580; a window shorter than
      // 120 gives 0.
      sb.append("    vHeight = vHeight - "+m_pageheightminus+";\n");
      sb.append("    if (vHeight < 0) vHeight = 0;\n");
      sb.append("    PAGEDIV"+id+".style.height = vHeight;\n");
      sb.append("  }\n");
      sb.append("</script>\n");      
    }
  }
  
  public void generateHTMLForEndTag(String tagname, StringBuffer sb)
  {
      try
      {
	sb.append("</td><td>&nbsp;</td></tr></table>\n");
    sb.append("</div>\n");
    sb.append("\n");
    sb.append("<!-- PAGEDIV -->\n");
      }
      catch(PAGEDIVHandlerException e){} // hide it
  }

  public void generateJavaScriptForInit(int id, String tagname, StringBuffer sb)
  {
    if (m_pageheightminus != 0) sb.append("addResizeListener(reactOnResize"+id+");\n");
  }
  
  private void readAttributes(AttributeList atts)
  {  
    try
    {
      m_pageheightminus = 0;
      m_verticalscrollbar = "false";
      for (int i=0;i<atts.getLength();i++)
      {
        if (atts.getName(i).equals("pageheightminus")) m_pageheightminus = Integer.parseInt(atts.getValue(i));
        if (atts.getName(i).equals("verticalscrollbar")) m_verticalscrollbar = atts.getValue(i);
      }
    }
    catch (PAGEDIVHandlerException e){} // hide it
	 }

  /**
	* Sets errors in protocol
	*/
	private void fillProtocol(ProtocolItem protocolItem)
	{
    // With admin layout warnings on, the deprecation is added as a categorised problem; otherwise
    // it is added as a plain error message.
    if (protocolItem.isAdminLayoutWarnings())  
      protocolItem.addMessage4Problem(Protocol.CIS_DEPRECATED_CONTROL, "Control PAGEDIV is deprecated");
    else protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Deprecated"));
	}
}
