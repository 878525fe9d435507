/*
 * Emits a Bootstrap page-header div holding one heading element whose tag name comes from the
 * htmlheading attribute. Attributes are read first because the protocol entries and the data
 * binding depend on them. Only when nameprop or textid is set does the heading get the id $<id>
 * and the page header script library get registered, and only then are a romu function and an init
 * call emitted. A header with neither has no client-side code.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

public class PAGEHEADERHandler implements ITagHandler
{
  private String m_name;
  private String m_textid;
  private String m_style;
  private String m_styleclasses;
  private String m_nameprop;
  private String m_htmlheading;

  public void generateHTMLForStartTag(int id, String macroname, AttributeList attributes,
          ITagHandler[] startedMacros, StringBuffer result, ProtocolItem protocolItem)
  {
    readAttributes(attributes);
    fillProtocol(protocolItem);
    addDataBinding(attributes, protocolItem);

    String classes = "page-header";
    if (m_styleclasses != null) {
      classes = classes+" "+m_styleclasses;
    }
    
    result.append ("\n<!-- BMOBILE:PAGEHEADER begin -->\n");
    result.append ("<div ");
    result.append (ControlSelection.buildEventMobile(protocolItem));

    // The test tool id attribute is placed between the event attributes and the style and class
    // attributes.
    result.append (TESTTOOLIDUtil.buildTestToolIdAttribute(this, attributes) + " ");
    if (m_style != null)
    {
      result.append ("style='"+m_style+"' ");
    }
    result.append ("class='"+classes+"'>");
    
    result.append ("<"+m_htmlheading);
    // Same condition as the romu function and the init call, which both refer to $<id>.
    if (m_textid != null || m_nameprop != null)
    {
      result.append (" id=\"$"+id+"\" ");
    }
    result.append (">");
    // A null or empty name leaves the heading empty; otherwise double tildes are converted by
    // StringMgmt before output.
    if (m_name != null && m_name.length() > 0)
    {
      result.append (StringMgmt.convertDoubleTildeToUTag (m_name));
    }

    result.append ("</"+m_htmlheading+">\n");
    result.append ("</div>\n");
    
    if (m_nameprop != null || m_textid != null)
    {
      protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuBM_PAGEHEADER($"+id+"); }\n");
    }
  }
  
  public void generateJavaScriptForInit(int id, String macroname, StringBuffer jsfunctions)
  {
    if (m_nameprop != null || m_textid != null)
    {
      String jsfctname = "romu"+id;
      jsfunctions.append("if (firstusage) C.iccBM_PAGEHEADER($"+id+","+jsfctname+
              ","+CCUtil.jsv(m_nameprop)+");\n");
    }
  }

  public void generateHTMLForEndTag(String macroname, StringBuffer result)
  {
    result.append ("\n<!-- BMOBILE:PAGEHEADER end -->\n");
  }
  
  private void fillProtocol (ProtocolItem protocolItem)
  {
    if (m_nameprop != null || m_textid != null)
    {
      protocolItem.addJsLib("../HTMLBasedGUI/general/BM_PAGEHEADERControls.js");
    }
    
    protocolItem.setUseBootstrap(true);
    
    protocolItem.addProperty(m_nameprop, "String");
    
    // An empty textid is not registered as a text id, yet it still sets m_name to "$" and triggers
    // the id and the script output.
    if (m_textid != null && !m_textid.equals(""))
    {
      protocolItem.addTextId(m_textid);
    }
  }

  private void readAttributes(AttributeList attributes)
  {
    for (int indexAttributes = 0; indexAttributes < attributes.getLength(); indexAttributes++) 
    {
      if (attributes.getName(indexAttributes).equals("styleclasses"))
      {
        m_styleclasses = attributes.getValue(indexAttributes);
      }
      if (attributes.getName(indexAttributes).equals("style"))
      {
        m_style = attributes.getValue(indexAttributes);
      }
      if (attributes.getName(indexAttributes).equals ("name"))
      {
        m_name = attributes.getValue (indexAttributes);
      }
      if (attributes.getName(indexAttributes).equals ("nameprop"))
      {
        m_nameprop = attributes.getValue (indexAttributes);
      }
      
      if (attributes.getName (indexAttributes).equals ("htmlheading"))
      {
        m_htmlheading = attributes.getValue (indexAttributes);
      }
      
      if (attributes.getName (indexAttributes).equals ("textid"))
      {
        m_textid = attributes.getValue (indexAttributes);
      }
      
      // This check runs after every attribute, so once textid is read no name attribute survives:
      // with textid="T1" and name="Hi" in either order, m_name ends as "$T1".
      if (m_textid != null)
      {
        m_name = "$"+m_textid;
      }
    }
  }
  
  private void addDataBinding (AttributeList attributes, ProtocolItem protocolItem)
  {
    IXSDGenerationHandler handler = protocolItem.findXSDGenerationHandler();
    // Without an XSD generation handler only an error message is recorded; the rest of the
    // generation still runs.
    if (handler == null)
    {
      protocolItem.addMessage(new Message(
              Message.TYPE_ERROR, "XSDGenerationHandler not found"));
    }
    else
    {
      // Attribute: nameprop
      handler.addAdapterData(protocolItem, m_nameprop, "string");
    }
  }
}
