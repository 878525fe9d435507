/*
 * Replaces a tag with an empty flexfield element carrying all its attributes in single quotes,
 * followed by an empty flexline element that forces a new line. The end tag writes nothing because
 * the element is already closed.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class FIELD3Handler implements IMacroTagHandler 
{
  public void generateXMLForStartTag(String a_tagName, AttributeList a_attributes, StringBuffer r_buffer, ProtocolItem r_item)
  {
    try
    {
      r_buffer.append("<flexfield ");
      for (int i=0;i<a_attributes.getLength();i++)
      {
        // Each name and value is written as it comes, so name='a' gives <flexfield name='a' />.
        r_buffer.append(a_attributes.getName(i) + "='" + a_attributes.getValue(i) + "' ");
      }
      r_buffer.append("/>");
    
      // force a newline
      r_buffer.append("<flexline/>");
    }
    catch (FIELD3HandlerNullPointerException npe)
    {
      
    }
  }
  
  public void generateXMlForEndTag(String a_tagName, StringBuffer r_buffer)
  {
    
  }
  
}
