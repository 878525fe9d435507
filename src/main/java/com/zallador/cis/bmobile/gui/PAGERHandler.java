/*
 * Builds the opening markup of a Bootstrap pager list and hands it, with a maximum count, to the
 * enclosing tab subpages handler instead of writing it to the page output. The parent's value
 * property is fetched before the protocol is filled. This order matters because the pager item
 * properties and the client init call are named under that property.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class PAGERHandler implements ITagHandler
{
  private String m_styleclasses;
  private String m_style;
  /**
   * Passed to the parent when no valid maxcount attribute is given.
   */
  private int m_maxcount = 3;
  private String m_parentvalueprop;
  
  public void generateHTMLForStartTag(int id, String macroname, AttributeList attributes,
          ITagHandler[] startedMacros, StringBuffer result, ProtocolItem protocolItem)
  {
    readAttributes(attributes);
    
    // The entry at length-2 must be an ITABSUBPAGESHandler; any other handler there makes this
    // cast throw.
    ITABSUBPAGESHandler tabSubPages = (ITABSUBPAGESHandler) startedMacros[startedMacros.length-2];
    m_parentvalueprop = tabSubPages.getValueprop();

    fillProtocol (protocolItem);

    StringBuilder navbar = new StringBuilder();
    
    // Without styleclasses the class becomes "pager " with a trailing space; only the opening ul
    // tag is built here, and the end tag writes nothing.
    navbar.append ("<ul id='C_"+id+"' class='pager "+(m_styleclasses != null ? m_styleclasses : "")+"' ");
    navbar.append (ControlSelection.buildEventMobile(protocolItem));
    if (m_style != null)
    {
      navbar.append ("style='"+m_style+"' ");
    }
    navbar.append (">\n");
    
    tabSubPages.addPager(m_maxcount, navbar.toString());
    
    protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuBM_PAGER(C_"+id+"); }\n");
  }

  public void generateJavaScriptForInit(int id, String macroname, StringBuffer jsfunctions)
  {
    jsfunctions.append("if (firstusage) C_"+id+" = gebid('C_"+id+"');\n");
    jsfunctions.append("C.iccBM_PAGER(C_"+id+",romu"+id+","+CCUtil.jsv(m_parentvalueprop)+");\n");
  }

  public void generateHTMLForEndTag(String macroname, StringBuffer result)
  {
    // Nothing to do..all generation is taken over by parent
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
      
      if (attributes.getName (indexAttributes).equals ("maxcount"))
      {
        // A value that is not an integer, such as "abc", is ignored, and the earlier value (3 by
        // default) stays.
        try
        {
          m_maxcount = Integer.parseInt(attributes.getValue(indexAttributes));
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
  }

  private void fillProtocol (ProtocolItem protocolItem)
  {
    protocolItem.addJsLib ("../HTMLBasedGUI/general/BM_TABSUBPAGESControls.js");

    // Set use of Bootstrap
    protocolItem.setUseBootstrap(true);

    // Properties: parentvalueprop.pager.items[*]
    protocolItem.addProperty(m_parentvalueprop+".pager.items[*]", true);
    protocolItem.addProperty(m_parentvalueprop+".pager.items[*].index", "int", true);
    protocolItem.addProperty(m_parentvalueprop+".pager.items[*].name", "String", true);
  }

}
