/*
 * Opens the body div of a Bootstrap panel on the start tag and closes it on the end tag. Its
 * foldable mode and element id come from the nearest enclosing PANELHandler. The panel header uses
 * the same id as the target of its collapse anchor.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class PANELBODYHandler implements ITagHandler
{
  private String m_style;
  private String m_styleclasses; 
  private boolean m_foldable = false;
  private int m_parentId = 0;

  public void generateHTMLForStartTag(int id, String macroname, AttributeList attributes,
          ITagHandler[] startedMacros, StringBuffer result, ProtocolItem protocolItem)
  {
    readAttributes(attributes);
    fillProtocol (protocolItem);
        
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
    
    result.append ("\n<!-- BMOBILE PANELBODY -->\n");

    String classes = "panel-body";
    if (m_foldable)
    {
      // Foldable bodies get the collapse classes without "in", so Bootstrap renders them folded at
      // first.
      classes += " panel-collapse collapse";
    }
    if (m_styleclasses == null)
    {
      m_styleclasses = "";
    }
    if (m_styleclasses.length() > 0)
    {
      m_styleclasses += " ";
    }
    // User classes come first: styleclasses="x" in a foldable panel gives "x panel-body
    // panel-collapse collapse".
    m_styleclasses += classes;
    
    result.append ("<div class='"+m_styleclasses+"' ");
    result.append (ControlSelection.buildEventMobile(protocolItem));
    // PANEL<parentId> is the href target of the header anchor in the same panel.
    result.append ("id='PANEL"+m_parentId+"' ");
    
    if (m_style != null)
    {
      result.append ("style='"+m_style+"' ");
    }
    result.append (">");
  }
  
  public void generateJavaScriptForInit(int id, String macroname, StringBuffer jsfunctions)
  {
  }
  
  public void generateHTMLForEndTag(String macroname, StringBuffer result)
  {
    result.append ("</div>");
    
    result.append ("\n<!-- BMOBILE PANELBODY -->\n");
  }

  private void fillProtocol (ProtocolItem protocolItem)
  {
    // Set use of Bootstrap
    protocolItem.setUseBootstrap(true);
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
    }
  }
}
