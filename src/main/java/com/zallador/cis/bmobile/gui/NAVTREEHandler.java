/*
 * Generates a Bootstrap stacked navigation list bound to a collection property. On the start tag,
 * attributes are read into fields, then the property list and XSD data binding are registered, and
 * an empty list with id C_<id> is written. The list is wrapped in a div whose classes and id
 * depend on whether an enclosing SIDENAVHandler is found. The registered romu function and the
 * init script both refer to that same C_<id> element, and the init script also passes the
 * collection property to the client-side control.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.bmobile.info.NAVTREEInfo;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class NAVTREEHandler implements ITagHandler
{
  /**
   * Collection property from the valueprop attribute; it prefixes every registered property and
   * data-binding entry and is passed to the client at init.
   */
  private String m_valueprop;
  private String m_navmode = "nav-pills"; // set nav-pills as default
  private String m_styleclasses; 
  private String m_style;

  public void generateHTMLForStartTag (int id, String macroname, AttributeList attributes,
          ITagHandler[] startedMacros, StringBuffer result, ProtocolItem protocolItem)
  {
    String classes = "navtree";
    String idAttribute = null;
    
    result.append ("<!-- BMOBILE NAVTREEE start -->\n");
    
    readAttributes (attributes);
    fillProtocol (protocolItem);
    addDataBinding(protocolItem);
    
    // The entry at length-2 is checked first, then the one before it: with 4 started macros, index
    // 2 and then index 1; with 3, index 1 and then index 0.
    int parentindex = startedMacros.length - 2;
    if (parentindex > 0)
    {
      ITagHandler parentHandler = startedMacros[parentindex];
      if (parentHandler instanceof SIDENAVHandler)
      {
        idAttribute = ((SIDENAVHandler)parentHandler).getCollapseId();
        // Inside a side navigation, the div takes its id from the SIDENAVHandler's collapse id and
        // its classes replace the default "navtree".
        classes = "sidenav collapse in";
      }
      else if (startedMacros.length - 2 > 0)
      {
        parentindex--;
        parentHandler = startedMacros[parentindex];
        if (parentHandler instanceof SIDENAVHandler)
        {
          idAttribute = ((SIDENAVHandler)parentHandler).getCollapseId();
          classes = "sidenav collapse in";
        }
      }
    }
    
    if (m_styleclasses != null)
    {
      // Custom classes follow the base ones, e.g. "sidenav collapse in extra" for
      // styleclasses="extra".
      classes = classes+" "+m_styleclasses;
    }
    
    result.append ("<div class='"+classes+"' ");
    result.append (ControlSelection.buildEventMobile(protocolItem));
    if (idAttribute != null)
    {
      result.append ("id ='"+idAttribute+"' ");
    }
    result.append (">\n");
    
    // The list is written without items; its id C_<id> is the element the init script fetches and
    // the romu function hands to the client control.
    result.append (
    "<ul class='nav "+m_navmode+" nav-stacked' id='C_"+id+"' >\n");
    result.append ("</ul>\n");
    
    result.append ("</div>\n");
    
    protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuBM_NAVTREE(C_"+id+"); }\n");
  }
  
  public void generateJavaScriptForInit(int id, String macroname, StringBuffer jsfunctions)
  {
    // firstusage guards only the element lookup; the registration call on the next line runs every
    // time the init script runs.
    jsfunctions.append("if (firstusage) C_"+id+" = gebid('C_"+id+"');\n");
    jsfunctions.append("C.iccBM_NAVTREE(C_"+id+",romu"+id+","+CCUtil.jsv(m_valueprop)+");\n");
  }
  
  public void generateHTMLForEndTag(String macroname, StringBuffer result)
  {
    result.append ("<!-- BMOBILE NAVTREEE end -->\n");
  }
  
  protected void readAttributes (AttributeList attributes)
  {
    // Each match overwrites the field, so a repeated attribute keeps its last value; other names
    // are ignored.
    for (int indexAttributes = 0; indexAttributes < attributes.getLength(); indexAttributes++)
    {
      if (attributes.getName (indexAttributes).equals ("valueprop"))
      {
        m_valueprop = attributes.getValue (indexAttributes);
      }
      if (attributes.getName (indexAttributes).equals ("styleclasses"))
      {
        m_styleclasses = attributes.getValue (indexAttributes);
      }
      if (attributes.getName (indexAttributes).equals ("style"))
      {
        m_style = attributes.getValue (indexAttributes);
      }
    }
  }
  
  private void fillProtocol (ProtocolItem protocolItem)
  {
    // Set use of Bootstrap
    protocolItem.setUseBootstrap(true);
    protocolItem.addJsLib ("../HTMLBasedGUI/general/BM_TABControls.js");

    if (m_valueprop == null)
    {
      protocolItem.addMessage(new Message(
              Message.TYPE_ERROR, "Attribute NAVBARCOLLECTIONPROP has to be set"));
    }

    // Properties: valueprop.changeIndex and valueprop.items[*]
    protocolItem.addProperty(m_valueprop+".changeIndex", "long", true);
    protocolItem.addProperty(m_valueprop+".items[*]", true);
    protocolItem.addProperty(m_valueprop+".items[*].text", "String", true);
    protocolItem.addProperty(m_valueprop+".items[*].level", "String", true);
    protocolItem.addProperty(m_valueprop+".items[*].opened", "String", true);
  }

  protected void addDataBinding (ProtocolItem protocolItem)
  {
    IXSDGenerationHandler handler = protocolItem.findXSDGenerationHandler();
    
    if (handler != null)
    {
      XSDGenerationAddon xsdAddon = ((XSDGenerationAddon)handler);
      // When the XSD addon exists but is switched off, no data binding is added at all.
      if (xsdAddon.isSwitchedOn() == false)
      {
        return;
      }
      
      // Item fields become sub-data of the collection: text with the default type, opened and
      // level as xs:int, and selected as bool or string; the collection is then declared a complex
      // array and linked to NAVTREEInfo.
      xsdAddon.addSubData(protocolItem, m_valueprop, "text");
      xsdAddon.addSubData(protocolItem, m_valueprop, "opened", "xs:int");
      xsdAddon.addSubData(protocolItem, m_valueprop, "level", "xs:int");
      xsdAddon.addBoolOrStringSubData(protocolItem, m_valueprop, "selected");
      
      xsdAddon.addComplexDataArray(protocolItem, m_valueprop);
      
      xsdAddon.addControlInfoClass(protocolItem, m_valueprop, NAVTREEInfo.class);
    }  
  }
}
