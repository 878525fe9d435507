/*
 * Copies any tag through to the HTML output unchanged: the start tag with its attributes in double
 * quotes and a matching end tag. It writes no init script.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class DefaultHandler implements ITagHandler 
{
  public void generateHTMLForStartTag(int a_index, String a_tagName, AttributeList a_attributes, ITagHandler[] a_handlersAbove, StringBuffer r_buffer, ProtocolItem r_item)
  {
    r_buffer.append("<" + a_tagName);
    for (int i=0;i<a_attributes.getLength();i++)
    {
      // Attributes with a null or empty name are skipped; values are written as they come.
      if (a_attributes.getName(i) == null || a_attributes.getName(i).length()==0) continue;
      r_buffer.append(" ");
      r_buffer.append(a_attributes.getName(i));
      r_buffer.append("=");
      r_buffer.append("\"" + a_attributes.getValue(i) + "\"");
    }
    r_buffer.append(">\n");
  }
  
  public void generateHTMLForEndTag(String a_tagName, StringBuffer r_buffer)
  {
    try
    {
      r_buffer.append("</" + a_tagName + ">\n");
    }
    catch (DefaultHandlerArrayOutOfBoundsException aioobe)
    {
      // unexpected !!!
    }
  }
  
  /**
   * Emits nothing, so tags handled here need no client-side setup.
   */
  public void generateJavaScriptForInit(int a_index, String a_tagName, StringBuffer r_buffer)
  {
  }
  
}
