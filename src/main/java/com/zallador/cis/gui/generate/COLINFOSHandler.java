/*
 * Wraps column definitions in a <colgroup>: the start tag opens it and the end tag closes it. Tag
 * attributes are ignored and no init JavaScript is produced.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class COLINFOSHandler implements ITagHandler
{
  public void generateHTMLForStartTag(int idx, String tagname, AttributeList attributes, 
      ITagHandler [] tagHandlerStack, StringBuffer html, ProtocolItem protocolData)
  {
    try {
      html.append("\n");
      html.append("<!--  COLINFOS Start -->\n");
      html.append("<colgroup>\n");
    }
    catch (COLINFOSException lx) {}
  }
  
  public void generateHTMLForEndTag(String tagname,StringBuffer html)
  {
    try {
      html.append("\n");
      html.append("<!--  COLINFOS End -->\n");
      html.append("</colgroup>\n");
    }
    catch (COLINFOSException lx) {}
  }
  
  /**
   * No element is bound here, since the colgroup has no ids or runtime behaviour.
   */
  public void generateJavaScriptForInit(int idx, String tagname, StringBuffer twoWayDecl)
  {
  }
}
