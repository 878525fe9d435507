/*
 * Delegates method-link generation inside flexlines to a CommonMETHODLINKHandler created with a
 * reference to this handler. The repeat index, the start tag and the XSD generation are forwarded
 * to it, while the end tag and the init script produce nothing.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * wrapper for flexlines containing methodlinks
 */
public class FLEXMETHODLINKHandler implements ITagHandler, ISetRepeatIndex
{
  public static class IOException extends RuntimeException { }

  public FLEXMETHODLINKHandler() {}

  CommonMETHODLINKHandler m_commonMethodlinkHandler = new CommonMETHODLINKHandler(this);

  public void setRepeatIndex(int index)
  {
    try
    {
      m_commonMethodlinkHandler.setRepeatIndex(index);
    }
    catch(IOException e) { }
  }
  
  public void generateHTMLForStartTag(int id, String tag, AttributeList attr, ITagHandler[] handlersAbove, StringBuffer buff, ProtocolItem protocolItem)
  {
    try
    {
      // Writes the start markup first and then the flex infos derived from the same attributes and
      // protocol item.
      m_commonMethodlinkHandler.generateHTMLForStartTag(id, tag, attr, handlersAbove, buff, protocolItem);
      m_commonMethodlinkHandler.generateFlexinfos(protocolItem, attr);
    }
    catch(IOException e) { }
  }
  
  public void generateHTMLForEndTag(String tag, StringBuffer buff)
  {
  }
  
  public void generateJavaScriptForInit(int id, String tag, StringBuffer buff)
  {
  }

  protected void generateXSD(ProtocolItem protocolItem, AttributeList attr)
  {
    try
    {
      m_commonMethodlinkHandler.generateXSD(protocolItem, attr);
    }
    catch(IOException e) { }
  }

}
