/*
 * Emits one empty fo:table-cell whose attributes come from the tag, optionally merged with a named
 * style. The stylename attribute is read first; when a protocol item is given, fillProtocol trims
 * and checks it. The name is then looked up in the FOP2Style set, and an unknown name is reported
 * while the cell falls back to the tag's own attributes.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class HDIST2Handler implements IFOPTag2Handler
  {
  /**
   * Stylename from the last start tag; null when absent, or when blank and a protocol item was
   * given.
   */
  String m_style;

  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject)
    {
    try
      {
      return generateXMLForStartTag(tagName, attribute, dataObject, null, null);
      }
    catch (HDIST2HandlerException ex)
      {
      return null;
      }
    }

  /**
   * style and protocolItem are dereferenced whenever a stylename is present and style is given. The
   * three-argument overload passes null for both, so its stylename is not applied.
   */
  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject, ProtocolItem protocolItem, FOP2Style style)
    {
    StringBuffer sb = new StringBuffer ();

    readAttributes (attribute);
    if (protocolItem != null)
      {
      fillProtocol (protocolItem);
      }
    
    BuildFOPStyleProperties styleProperties;
    // With a protocol item, fillProtocol has already trimmed the name, so ' head ' is looked up as
    // 'head'; without one the untrimmed value is used.
    if (m_style != null && style != null)
      {
      if (style.isDefinedStyle (m_style))
        {
        // Known style: all of its style types apply, together with the tag's attributes.
        styleProperties = new BuildFOPStyleProperties (attribute, style, m_style);
        styleProperties.setStyleTypes (FOP2Style.ALLSTYLE);
        }
       else
        {
        if (protocolItem.isAdminLayoutWarnings())
          {
          protocolItem.addMessage4Problem (Protocol.CIS_FOP_VALUE, 
                                          "Property STYLENAME '" + m_style + "' not found"); 
          }
          else
            {
            protocolItem.addMessage (new Message (Message.TYPE_ERROR, 
                                                 "Attribute STYLENAME '" + m_style + "' not found")); 
            }
        // After logging, falls back to the tag's attributes alone.
        styleProperties = new BuildFOPStyleProperties (attribute);
        }
      }
     else
      {
      styleProperties = new BuildFOPStyleProperties (attribute);
      }
    
    // The cell is complete here, so the end tag adds nothing.
    sb.append ("<fo:table-cell" + styleProperties.getStyleAttributes () + "><fo:block></fo:block></fo:table-cell>");
    
    return sb.toString ();
    }

  public String generateXMLForEndTag (String tagName, Object object)
    {
    return "";
    }

  private void readAttributes (AttributeList attribute)
    {
    try
      {
      m_style = attribute.getValue ("stylename");
      }
    catch (HDIST2HandlerException ex)
      {
      }
    }
  
  /**
   * Trims the style name and treats an all-blank name as unset, then logs an info message for any
   * name that remains.
   */
  private void fillProtocol (ProtocolItem protocolItem)
    {
    if (m_style != null)
      {
      m_style = m_style.trim ();
      if (m_style.length () == 0)
        {
        m_style = null;
        }
      }
    if (m_style != null)
      {
      protocolItem.addMessage (new Message (Message.TYPE_INFO, "Style '" + m_style + "' should be used."));
      }
    }
  }
