/*
 * Writes macro tags back out as indented XML lines. Each start and end line begins with four
 * spaces per level set in the constructor. Attribute values pass through
 * StringMgmt.convertStringToProperXML before they are quoted.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

public class DefaultMacroHandler implements IMacroTagHandler 
{
  /**
   * Nesting depth for indentation; for example, level 2 prefixes each line with 8 spaces.
   */
  int m_level;
  
  public DefaultMacroHandler(int p_level)
  {
    m_level = p_level;
  }
  
  public void generateXMLForStartTag(String a_tagName, AttributeList a_attributes, StringBuffer r_buffer, ProtocolItem r_item)
  {
    
    for (int i=0;i<m_level;i++) r_buffer.append("    ");
    r_buffer.append("<");
    r_buffer.append(a_tagName);
    for (int i=0;i<a_attributes.getLength();i++)
    {
      // Attributes with a null or empty name are dropped, as in DefaultHandler.
      if (a_attributes.getName(i) == null || a_attributes.getName(i).length()==0) continue;
      r_buffer.append(" ");
      r_buffer.append(a_attributes.getName(i));
      r_buffer.append("=");
      r_buffer.append("\"" + StringMgmt.convertStringToProperXML(a_attributes.getValue(i)) + "\"");
    }
    r_buffer.append(">\n");
  }
  
  public void generateXMlForEndTag(String a_tagName, StringBuffer r_buffer)
  {
    try
    {
      for (int i=0;i<m_level;i++) r_buffer.append("    ");
      r_buffer.append("</" + a_tagName + ">\n");
    }
    catch (DefaultMacroHandlerArrayOutOfBoundsException aioobe)
    {
      // unexpected !!!
    }    
  }

}
