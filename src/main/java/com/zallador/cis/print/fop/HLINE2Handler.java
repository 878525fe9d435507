/*
 * Draws a horizontal rule as one fo:table-row holding a single empty cell, whose background colour
 * fills the given height. Because only a row is written, the tag has to sit inside a table body
 * such as the one HEADER2Handler opens.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class HLINE2Handler implements IFOPTag2Handler
  {

  /**
   * Rule thickness and colour from the last start tag; they default to 0.1pt and #000000.
   */
  String m_height;
  String m_color;

  //-------------
  // callbackmethods
  //-------------

  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject)
    {
    try
      {
      return generateXMLForStartTag (tagName, attribute, dataObject, null, null);
      }
    catch (HLINE2HandlerException ex)
      {
      return null;
      }
    }

  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject, ProtocolItem protocolItem, FOP2Style style)
    {
    try
      {
      StringBuffer sb = new StringBuffer();
      
      readAttributes (attribute);
      
      sb.append ("<fo:table-row>\n");
      // border 0 leaves the cell with no border, so only the fill shows. E.g. height=2pt and no
      // color gives background-color="#000000" height="2pt".
      sb.append ("<fo:table-cell border=\"0\" background-color=\"" + m_color + "\" height=\"" + m_height + "\"><fo:block></fo:block></fo:table-cell>\n");
      sb.append ("</fo:table-row>\n");
      return sb.toString ();
      }
    catch (HLINE2HandlerException ex)
      {
      return null;
      }
    }

  public String generateXMLForEndTag (String tagName, Object object)
    {
    try
      {
      StringBuffer sb = new StringBuffer ();
      // The start tag writes the whole row, so the end tag adds only a line break.
      sb.append("\n");
      return sb.toString ();
      }
    catch (HLINE2HandlerException ex)
      {
      return null;
      }
    }

  //-------------
  // privatemethods
  //-------------

  private void readAttributes (AttributeList attribute)
    {
    m_height = attribute.getValue("height");
    if (m_height == null)
      {
      m_height = "0.1pt";
      }

    m_color = attribute.getValue("color");
    if (m_color == null)
      {
      m_color = "#000000";
      }
    }

  private void fillProtocol (ProtocolItem protocolItem)
    {
    }

  }
