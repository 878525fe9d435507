/*
 * Wraps nested rows in fo:table-header, so inside an XSL-FO table they form the table's header
 * part. The start tag writes a fixed opening tag and the end tag the matching close.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class HEADLINE2Handler implements IFOPTag2Handler
  {

  //-------------
  // callbackmethods
  //-------------

  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject)
    {
    try
      {
      // Delegates without a protocol item or style; the five-argument method ignores both.
      return generateXMLForStartTag (tagName, attribute, dataObject, null, null);
      }
    catch (HEADLINE2HandlerException ex)
      {
      return null;
      }
    }

  public String generateXMLForStartTag(String tagName, AttributeList attribute, Object dataObject, ProtocolItem protocolItem, FOP2Style style)
    {
    // A fixed opening tag with no attributes and no newline.
    return "<fo:table-header>";
    }

  public String generateXMLForEndTag (String tagName, Object object)
    {
    return "</fo:table-header>";
    }

  //-------------
  // privatemethods
  //-------------

  private void readAttributes (AttributeList attribute)
    {
    }

  private void fillProtocol (ProtocolItem protocolItem)
    {                         
    }

  }
