/*
 * Writes the heading div of a Bootstrap panel, showing a fixed name, a text id or a bound nameprop
 * value. Attributes are read, the panel script library, property and text id are registered, and
 * XSD data binding is added before the nearest enclosing PANELHandler is looked up. In a foldable
 * panel the heading sits inside an anchor that toggles the PANEL<panel id> element written by the
 * panel body; otherwise the div itself carries the id $<id>. The romu function and the init call
 * are always emitted and refer to $<id>.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

public class PANELHEADERHandler implements ITagHandler
{
  private String m_name;
  private String m_title;
  private String m_textid;
  private String m_style;
  private String m_styleclasses; 
  private String m_nameprop;
  /**
   * Copied from the enclosing panel; chooses between the plain heading and the collapse anchor.
   */
  private boolean m_foldable = false;
  private int m_parentId = 0;

  public void generateHTMLForStartTag(int id, String macroname, AttributeList attributes,
          ITagHandler[] startedMacros, StringBuffer result, ProtocolItem protocolItem)
  {
    readAttributes(attributes);
    fillProtocol(protocolItem);
    addDataBinding(attributes, protocolItem);
    
    // Foldable
    for (int indexMacros = startedMacros.length - 1; indexMacros >= 0; indexMacros--)
    {
      if (startedMacros[indexMacros] instanceof PANELHandler)
      {
        PANELHandler panel = (PANELHandler)startedMacros[indexMacros];
        m_foldable = panel.isFoldable();
        m_parentId = panel.getId();
        break;
      }
    }
    
    result.append ("\n<!-- BMOBILE PANELHEADER -->\n");
    
    String classes = "panel-heading panel-title";
    if (m_styleclasses == null)
    {
      m_styleclasses = "";
    }
    if (m_styleclasses.length() > 0)
    {
      m_styleclasses += " ";
    }
    // User classes come first, e.g. "x panel-heading panel-title".
    m_styleclasses += classes;
    
    result.append ("<div class='"+m_styleclasses+"' ");
    result.append (ControlSelection.buildEventMobile(protocolItem));

    if (m_style != null)
    {
      result.append ("style='"+m_style+"' ");
    }
    // $<id> goes on the div in plain mode and on the anchor or span in foldable mode, so it names
    // exactly one element either way.
    if (!m_foldable)
    {
      result.append ("id=\"$"+id+"\" ");
      result.append (">");
      result.append (StringMgmt.convertDoubleTildeToUTag (m_name));
    }
    else
    {
      result.append (">");
      // In foldable mode, no anchor is emitted when neither name, nameprop nor textid is set; an
      // empty $<id> element is emitted instead.
      if (m_name != null || m_nameprop != null || m_textid != null)
      {
        // Bootstrap's collapse toggle targets the div the panel body of the same panel writes with
        // id PANEL<parentId>.
        result.append ("<a data-toggle='collapse' href='#PANEL"+m_parentId+"' ");
        result.append ("id=\"$"+id+"\" >");
  
        result.append (StringMgmt.convertDoubleTildeToUTag (m_name));
        result.append ("</a>");
      }
      else
      {
        result.append ("<span id=\"$"+id+"\"></span>");
      }
    }
    result.append ("</div>");
    
    protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuBM_PANELHEADER($"+id+"); }\n");
  }
  
  public void generateJavaScriptForInit(int id, String macroname, StringBuffer jsfunctions)
  {
    String jsfctname = "romu"+id;
    jsfunctions.append("if (firstusage) C.iccBM_PANELHEADER($"+id+","+jsfctname+
            ","+CCUtil.jsv(m_nameprop)+");\n");
  }
  
  public void generateHTMLForEndTag(String macroname, StringBuffer result)
  {
    result.append ("\n<!-- BMOBILE PANELHEADER -->\n");
  }

  private void fillProtocol (ProtocolItem protocolItem)
  {
    protocolItem.addJsLib("../HTMLBasedGUI/general/BM_PANELControls.js");
    
    // Set use of Bootstrap
    protocolItem.setUseBootstrap(true);

    protocolItem.addProperty(m_nameprop, "String");
    
    if (m_textid != null && !m_textid.equals(""))
    {
      protocolItem.addTextId(m_textid);
    }
  }

  private void readAttributes (AttributeList attributes)
  {
    for (int indexAttributes = 0; indexAttributes < attributes.getLength(); indexAttributes++)
    {
      if (attributes.getName(indexAttributes).equals("style"))
      {
        m_style = attributes.getValue(indexAttributes);
      }
      if (attributes.getName(indexAttributes).equals("styleclasses"))
      {
        m_styleclasses = attributes.getValue(indexAttributes);
      }
      if (attributes.getName(indexAttributes).equals("textid"))
      {
        m_textid = attributes.getValue(indexAttributes);
      }
      if (attributes.getName(indexAttributes).equals("name"))
      {
        m_name = attributes.getValue(indexAttributes);
      }
      if (attributes.getName(indexAttributes).equals("nameprop"))
      {
        m_nameprop = attributes.getValue(indexAttributes);
      }
    }
    // Applied once after the loop, so any textid replaces name regardless of attribute order:
    // textid="T1" gives "$T1".
    if (m_textid != null)
    {
      m_name = "$"+m_textid;
    }

  }

  private void addDataBinding (AttributeList attributes, ProtocolItem protocolItem)
  {
    IXSDGenerationHandler handler = protocolItem.findXSDGenerationHandler();
    // A missing XSD handler only adds an error message; generation continues.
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
