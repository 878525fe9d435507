/*
 * Draws a horizontal rule as a complete fixed-layout table of one column, one row and one empty
 * cell, using the cell's solid border as the line. Height and colour default to 0.1pt and #000000.
 */
package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

public class HLINEHandler implements IFOPTagHandler
  {
  String m_height; 
  String m_color;
  
  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject)
    {
    m_height = attribute.getValue("height");
    m_color = attribute.getValue("color");
    if (m_height == null)
      {
      m_height = "0.1pt";
      }

    if (m_color == null)
      {
      m_color = "#000000";
      }
    
    StringBuffer sb = new StringBuffer();
    
    sb.append("<fo:table table-layout=\"fixed\">\n");
    sb.append("  <fo:table-column column-number=\"1\"/>\n");
    sb.append("  <fo:table-body>\n");    
    // The height becomes the border width on all four sides of the empty cell, so the line's
    // visible thickness depends on it.
    sb.append("  <fo:table-row><fo:table-cell border-color=\"" + m_color + "\" border-width=\"" + m_height + "\" border-style=\"solid\"><fo:block></fo:block></fo:table-cell></fo:table-row>\n");
    sb.append("  </fo:table-body>\n");
    sb.append("</fo:table>\n");
    
    return sb.toString ();
    }

  public String generateXMLForEndTag (String tagName, Object object)
    {
    try
      {
      StringBuffer sb = new StringBuffer ();
      // The start tag writes all the markup; the end tag adds only a newline.
      sb.append("\n");
      return sb.toString ();
      }
    catch (HLINEHandlerException ex)
      {
      return null;
      }
    }

  }
