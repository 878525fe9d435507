/*
 * Builds a two-part menu control: a top bar and a submenu area that script functions on the client
 * object C fill in. On the start tag it reads the attributes into fields, registers the script
 * library and the menu's property paths in the protocol item, and adds schema entries. It then
 * writes a nested table with two empty div placeholders and script functions named after the
 * index. The init script reads fields set by the start tag, including m_handlersAbove, so
 * generateHTMLForStartTag must run first on the same instance. Adding a_index to every element id
 * and function name keeps several menus on one page apart.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDODLMENUInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import org.xml.sax.AttributeList;

public class DLMENUHandler implements ITagHandler, IGuiGenerateConstants
{
  /**
   * Set on each start tag; at init, a length of 1 decides whether both containers become header
   * objects.
   */
  ITagHandler[] m_handlersAbove;
  /**
   * Written unchanged into CASA_align at init; stays "left" unless an align attribute overrides
   * it.
   */
  String m_align = "left";    // left | right
  /**
   * Root of every registered property path and schema entry; stays null unless a menuprop
   * attribute was read.
   */
  String m_menuprop;
  /**
   * Compared case-insensitively with "true" to hide the separator and submenu rows, and passed on
   * as an initial data value in the schema.
   */
  String m_onlyoneline = "false";
  /**
   * Only a case-insensitive "true" emits CASA_cellseparatoronly at init; any other value emits
   * nothing.
   */
  String m_cellseparatoronly = "true";
  String m_testtoolid;
  
  public void generateHTMLForStartTag(int a_index, String a_tagName, AttributeList a_attributes, ITagHandler[] a_handlersAbove, StringBuffer r_buffer, ProtocolItem r_item)
  {
    // Kept so generateJavaScriptForInit, which gets no handler list of its own, can tell the
    // nesting level later.
    m_handlersAbove = a_handlersAbove;
    // Must come before fillProtocol and generateXSD, because both build their paths from
    // m_menuprop.
    readAttributes(a_attributes);
    fillProtocol(r_item); // but do not know the id yet  
    generateXSD(r_item);
    r_buffer.append("\n" + "<!-- DLMENU begin -->" + "\n"); 

    r_buffer.append("<tr>\n");        
    r_buffer.append("<td width='100%' " + ControlSelection.buildEvent(r_item) + "colspan='50'" + ">\n");        

    // a table having 1st part = menubar (always displayed) and 2nd part = submenu (not always displayed) 
   
    r_buffer.append("<table width='100%' cellpadding=0 cellspacing=0 class='DLMENUOuterTable'>\n");
    
    r_buffer.append("<tr>\n");
    r_buffer.append("<td width='100%'>\n");
    // Empty top-bar container; init looks it up by this id and stores it as CT_ plus the index.
    r_buffer.append("<div id='DLMENUTOP" + a_index + "'></div>\n");
    r_buffer.append("</td>\n");
    r_buffer.append("</tr>\n");
    
    String separstyle = "";
    // For example, onlyoneline='TRUE' also matches, so both rows below get display:none and only
    // the top bar shows.
    if (m_onlyoneline.equalsIgnoreCase("true"))
    {
      separstyle = "style='display:none'";
    }
    r_buffer.append("<tr " + separstyle + "><td width='100%' class='DLMENUCellBetween'><table cellpadding=0 cellspacing=0 border=0></table></td></tr>\n");   
    
   
    
    r_buffer.append("<tr " + separstyle + ">\n");    
    r_buffer.append("<td width='100%' colspan='50'>\n");
    // Empty submenu container; init stores it as CS_ plus the index.
    r_buffer.append("<div id='DLMENUSUB" + a_index + "'></div>\n");
    r_buffer.append("</td>\n");
    r_buffer.append("</tr>\n");
    
    r_buffer.append("</table>\n");
    r_buffer.append("</td>\n");
    r_buffer.append("</tr>\n");
    
    r_buffer.append("<script>\n");
    // Registered as a model listener in init, so the client side redraws both containers whenever
    // the model changes.
    r_buffer.append("function reactOnModelUpdate" + a_index + "() { C.reactOnModelUpdateDLMENU(CT_" + a_index + ",CS_" + a_index + "); }\n");    
    r_buffer.append("function selectSubMenu" + a_index + "(subMenuIndex) { C.selectSubMenuDLMENU(CT_" + a_index + ",CS_" + a_index + ",subMenuIndex); }\n"); // now selected submenu
    // Picks the style pair from the selection: if CT_.CASA_subMenuIndex is 2, a rollout with
    // pIndex 2 gets DLMENULinkSelected/DLMENUCellSelected and any other index gets
    // DLMENULink/DLMENUCell.
    r_buffer.append("function rollout" + a_index + "(pLinkId, pIndex, pCellId) { if (CT_" + a_index + ".CASA_subMenuIndex != pIndex) C.rolloutDLMENU(pLinkId,\"DLMENULink\",pCellId,\"DLMENUCell\"); else  C.rolloutDLMENU(pLinkId,\"DLMENULinkSelected\",pCellId,\"DLMENUCellSelected\");}\n");
    // Same choice for second-level links, compared against CASA_subSubMenuIndex and using the Sub
    // style classes.
    r_buffer.append("function rolloutSubLink" + a_index + "(pLinkId, pIndex, pCellId) { if (CT_" + a_index + ".CASA_subSubMenuIndex != pIndex) C.rolloutDLMENU(pLinkId,\"DLMENUSubLink\",pCellId,\"DLMENUSubCell\"); else  C.rolloutDLMENU(pLinkId,\"DLMENUSubLinkSelected\",pCellId,\"DLMENUSubCellSelected\");}\n");
    
    r_buffer.append("</script>\n");
  }
  
  public void generateHTMLForEndTag(String a_tagName, StringBuffer r_buffer)
  {
    try
    {
      // Only a marker: the start tag already closed all its rows and tables, so nothing nested
      // inside the tag ends up within the menu.
      r_buffer.append("\n" + "<!-- DLMenu end -->" + "\n");
    }
    catch (DLMENUHandlerNullPointerException npe)
    {
      
    }
  }
  
  public void generateJavaScriptForInit(int a_index, String a_tagName, StringBuffer r_buffer)
  {
    // The firstusage guards make registration and element lookup happen once, while the CASA_
    // assignments below are written on every call.
    r_buffer.append("if (firstusage) C.registerListener(reactOnModelUpdate" + a_index + ");\n");
    r_buffer.append("if (firstusage) CT_" + a_index + " = document.getElementById('DLMENUTOP" + a_index + "');\n");
    r_buffer.append("if (firstusage) CS_" + a_index + " = document.getElementById('DLMENUSUB" + a_index + "');\n");
    // add testtoolid as third attribute
    r_buffer.append("if (firstusage) C.initCasaControlDLMENU(CT_" + a_index + ",CS_" + a_index + ", " + jsv(m_testtoolid) + ");\n");
    
    r_buffer.append("CT_" + a_index + ".CASA_menuprop = '" + m_menuprop + "';\n");   
    r_buffer.append("CT_" + a_index + ".CASA_align = '" + m_align + "';\n");
    r_buffer.append("CT_" + a_index + ".CASA_id = '" + a_index + "';\n");
    // The null check matters because an explicit attribute can replace the "true" default.
    if (m_cellseparatoronly != null)
    {
      if (m_cellseparatoronly.equalsIgnoreCase("true"))
      {
        r_buffer.append("CT_" + a_index + ".CASA_cellseparatoronly = true;\n");
      }
    }
    
    
    if (m_handlersAbove.length==1) // highest level
    {
      r_buffer.append("if (firstusage) C.addHeaderObject(CT_" + a_index + ");");
      r_buffer.append("if (firstusage) C.addHeaderObject(CS_" + a_index + ");");  
    }
    
  }

  /**
   * Turns the test tool id into a script literal: null becomes the bare token N, and any other
   * value is wrapped in single quotes, so abc becomes 'abc'.
   */
  private String jsv(String s)
  {
    try
    {
      if (s==null) return "N";
      else return "'" + s + "'";
    }
    catch (DLMENUHandlerNullPointerException npe)
    {
      return null;
    }
  }

  private void readAttributes(AttributeList a_attributes)
  {
    // Names match case-sensitively; unknown names are ignored, and if a name repeats, the last
    // value wins. Fields are not reset here, so a value from an earlier tag stays when the
    // attribute is absent.
    for (int i=0;i<a_attributes.getLength();i++)
    {
      if (a_attributes.getName(i).equals("menuprop")) m_menuprop = a_attributes.getValue(i);
      if (a_attributes.getName(i).equals("align")) m_align = a_attributes.getValue(i);
      
      if (a_attributes.getName(i).equals("onlyoneline")) m_onlyoneline = a_attributes.getValue(i);
      if (a_attributes.getName(i).equals("cellseparatoronly")) m_cellseparatoronly = a_attributes.getValue(i);
    }
    m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, a_attributes);      
  }

  private void fillProtocol(ProtocolItem r_item)
  {
    try
    {
      // Registers the client script that provides the C.*DLMENU functions called by the generated
      // code.
      r_item.addJsLib("../HTMLBasedGUI/general/DLMENUControls.js");
      // check for menuprop
      if (m_menuprop == null)
      {
        // A missing menuprop is reported as a problem message when admin layout warnings are on
        // and as an error otherwise; registration below goes on either way.
        if (r_item.isAdminLayoutWarnings()) r_item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property MENUPROP is not set");
        else r_item.addMessage(new Message(Message.TYPE_ERROR, "Attribute MENUPROP has to be set"));
      }
  
      // The [*] paths below cover every element of the top-item, sub-item and context-menu arrays.
      r_item.addProperty(m_menuprop, "DLMenu","DLMenuSubItem");
      r_item.addProperty(m_menuprop+".changeIndex","long",true);
      r_item.addProperty(m_menuprop+".topItems[*]",true);
      r_item.addProperty(m_menuprop+".topItems[*].text","String",true);
      r_item.addProperty(m_menuprop+".topItems[*].enabled","Boolean",true);
  
      // context menu items
      r_item.addProperty("cISContextMenuItems[*]",true);
      // These context-menu paths are not prefixed with m_menuprop, so they are registered at the
      // model root.
      r_item.addProperty("cISContextMenuItems[*].text",true);
      r_item.addProperty("cISContextMenuItems[*].opened",true);
      r_item.addProperty("cISContextMenuItems[*].level",true);
      r_item.addProperty("cISContextMenuItems[*].image",true);
      r_item.addProperty("cISContextMenuItems[*].inactive",true);
  
      // context menu for top items should be supported
      r_item.addProperty(m_menuprop + ".topItems[*].cISContextMenuItems[*]",true);
      r_item.addProperty(m_menuprop + ".topItems[*].cISContextMenuItems[*].text",true);
      r_item.addProperty(m_menuprop + ".topItems[*].cISContextMenuItems[*].opened",true);
      r_item.addProperty(m_menuprop + ".topItems[*].cISContextMenuItems[*].level",true);
      r_item.addProperty(m_menuprop + ".topItems[*].cISContextMenuItems[*].image",true);
      r_item.addProperty(m_menuprop + ".topItems[*].cISContextMenuItems[*].inactive",true);
      
      r_item.addProperty(m_menuprop+".topItems[*].subItems[*]",true);
      r_item.addProperty(m_menuprop+".topItems[*].subItems[*].text","String",true);
      r_item.addProperty(m_menuprop+".topItems[*].subItems[*].enabled","Boolean",true);
  
      // context menu for items should be supported    
      r_item.addProperty(m_menuprop+".topItems[*].subItems[*].cISContextMenuItems[*]",true);
      r_item.addProperty(m_menuprop+".topItems[*].subItems[*].cISContextMenuItems[*].text",true);
      r_item.addProperty(m_menuprop+".topItems[*].subItems[*].cISContextMenuItems[*].opened",true);    
      r_item.addProperty(m_menuprop+".topItems[*].subItems[*].cISContextMenuItems[*].level",true);    
      r_item.addProperty(m_menuprop+".topItems[*].subItems[*].cISContextMenuItems[*].image",true);    
      r_item.addProperty(m_menuprop+".topItems[*].subItems[*].cISContextMenuItems[*].inactive",true);    
    }
    catch (DLMENUHandlerNullPointerException npe)
    {
      
    }
  }

  /**
   * Generates the xml schema part
   */
  protected void generateXSD(ProtocolItem r_item)
  {
    // Schema output happens only when the protocol item supplies a handler; the cast below throws
    // ClassCastException if that handler is not an XSDGenerationAddon.
    IXSDGenerationHandler xsdHandler = r_item.findXSDGenerationHandler();
    if (xsdHandler != null)
    {
      generateXSD(r_item, (XSDGenerationAddon) xsdHandler);
    }    
  }

  private void generateXSD(ProtocolItem r_item, XSDGenerationAddon xsdAddon)
  {
    try
    {
      // When the addon is switched off, nothing is added to the schema.
      if (xsdAddon.isSwitchedOn()==false) return;
      // name of menuprop is a complex type
      xsdAddon.addSubData(r_item,m_menuprop,"text");
      xsdAddon.addSubData(r_item,m_menuprop,"method");
      xsdAddon.addComplexDataArray(r_item,m_menuprop);
      // With reference support the submenu is described as a nested dlsub array with text, method
      // and id; without it, a flat level integer stands for the nesting.
      if (xsdAddon.isSupport4References())
      {
        xsdAddon.addSubData(r_item,m_menuprop,"dlsub","array");
        xsdAddon.addSubData(r_item,m_menuprop,"dlsub.text");
        xsdAddon.addSubData(r_item,m_menuprop,"dlsub.method");
        xsdAddon.addSubData(r_item,m_menuprop,"dlsub.id");
      }
      else
      {
        xsdAddon.addSubData(r_item,m_menuprop,"level","xs:int");
      }
      xsdAddon.addMethod(r_item,m_menuprop+".onSelectSubItem");      
      xsdAddon.addControlInfoClass(r_item,m_menuprop,NDODLMENUInfo.class);
      // Passes the raw onlyoneline string, which is "false" unless the attribute was given.
      xsdAddon.addInitialDataValue(r_item, m_menuprop, "onlyoneline", m_onlyoneline);
    }
    catch (DLMENUHandlerNullPointerException npe)
    {
      
    }
  }
  
}
