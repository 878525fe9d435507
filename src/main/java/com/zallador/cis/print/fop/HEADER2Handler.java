/*
 * Opens the page header: static content for region-before holding a block styled from the tag's
 * attributes, and a fixed, full-width, one-column table whose body takes the nested rows. The end
 * tag closes table-body, table, block and static-content in reverse order. The protocol item and
 * style arguments are not used.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class HEADER2Handler implements IFOPTag2Handler
  {

  /**
   * Style attribute text built at the last start tag and placed inside the fo:block tag.
   */
  String m_attributes;

  //-------------
  // callbackmethods
  //-------------

  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject)
    {
    try
      {
      return generateXMLForStartTag(tagName, attribute, dataObject, null, null);
      }
    catch (HEADER2HandlerException ex)
      {
      return null;
      }
    }

  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject, ProtocolItem protocolItem, FOP2Style style)
    {
    try
      {
      StringBuffer sb = new StringBuffer ();
      
      readAttributes (attribute);

      sb.append ("<fo:static-content flow-name=\"xsl-region-before\">\n");
      sb.append ("<fo:block " + m_attributes + ">\n");
  
      // Nested tags add rows to this table body, which stays open until generateXMLForEndTag.
      sb.append ("<fo:table table-layout=\"fixed\" width=\"100%\">\n");
      sb.append ("  <fo:table-column column-number=\"1\" />\n");
      sb.append ("  <fo:table-body>\n");
      
      return sb.toString();
      }
    catch (HEADER2HandlerException ex)
      {
      return null;
      }
    }

  public String generateXMLForEndTag (String tagName, Object object)
    {
    try
      {
      StringBuffer sb = new StringBuffer ();

      // The closing order mirrors the opening order of the start tag.
      sb.append ("  </fo:table-body>\n");      
      sb.append ("</fo:table>\n");
      
      sb.append ("</fo:block>\n");
      sb.append ("</fo:static-content>\n");
      return sb.toString ();
      }
    catch (HEADER2HandlerException ex)
      {
      return null;
      }
    }

  //-------------
  // privatemethods
  //-------------

  private void readAttributes (AttributeList attribute)
    {
    try
      {
      // Builds style properties from the tag's attributes only, with no named style.
      BuildFOPStyleProperties styleProperties = new BuildFOPStyleProperties (attribute);
      m_attributes = styleProperties.getStyleAttributes ();
      }
    catch (HEADER2HandlerException ex)
      {
      }
    }

  private void fillProtocol (ProtocolItem protocolItem)
    {
    }
  }
