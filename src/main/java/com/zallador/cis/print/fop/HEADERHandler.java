/*
 * Wraps nested content in fo:static-content for the region-before area, the page header. It reads
 * no attributes, and the end tag writes the matching close.
 */
package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

public class HEADERHandler implements IFOPTagHandler
  {

  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject)
    {
    try
      {
      StringBuffer sb = new StringBuffer ();

      // No attributes are written, so any styling has to come from nested tags.
      sb.append ("<fo:static-content flow-name=\"xsl-region-before\">\n");
      
      return sb.toString();
      }
    catch (HEADERHandlerException ex)
      {
      return null;
      }
    }

  public String generateXMLForEndTag (String tagName, Object object)
    {
    try
      {
      StringBuffer sb = new StringBuffer ();
      sb.append ("</fo:static-content>\n");
      return sb.toString ();
      }
    catch (HEADERHandlerException ex)
      {
      return null;
      }
    }
  }
