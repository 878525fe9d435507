/*
 * Generates the TABSEL control. The start tag emits a table row holding an empty cell with id
 * TABSEL<count>. It also registers DLMENUControls.js and the tabselprop property family, and adds
 * the XSD data when an XSD generation handler is present and switched on. The same call adds a
 * page function, reactOnModelUpdate<count>, that passes C_<count> to C.reactOnModelUpdateTABSEL.
 * generateJavaScriptForInit later binds C_<count> to that cell and copies the attribute values
 * onto it as CASA_ properties, so it relies on fields stored by the start tag and must run after
 * the start tag of the same tag.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTABSELInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Handler for the TABSEL tag.
 */
public class TABSELHandler implements ITagHandler, IGuiGenerateConstants {


  /**
   * Base name of the bound property; fillProtocol and generateXSD derive every sub-path from it,
   * e.g. tabselprop "tabs" gives "tabs.selectedItem".
   */
  String m_tabselprop;
  String m_bottomborder;
  String m_reversecolors;
  String m_leftindent;
  /**
   * Handlers of the enclosing tags, stored by the start tag so the init script can check how many
   * enclose this control.
   */
  ITagHandler[] m_handlersAbove;



  /**************************************************************************
   *
   * The main method for processing that tag.
   *
   */
  public void generateHTMLForStartTag(int pCount, String pName, AttributeList pAtts,
                                      ITagHandler[] pHandlersAbove, StringBuffer pOutput,
                                      ProtocolItem pItem) {

    m_handlersAbove = pHandlersAbove;

    readAttributes(pAtts);
    fillProtocol(pItem);
    generateXSD(pItem);

    pOutput.append("\n<!-- TABSEL begin -->\n");
    pOutput.append("<tr>\n");
    // The cell is emitted empty; its id TABSEL<count>, e.g. TABSEL4 for count 4, is how the init
    // script finds it.
    pOutput.append("<td id='TABSEL"+pCount+"' width='100%' " + "colspan='50'" + ">\n");
    pOutput.append("</td>\n");
    pOutput.append("</tr>\n");
    // Named with the count so several TABSEL controls on one page get distinct functions; it
    // refers to C_<count>, which only the init script assigns.
    pItem.addJsFunctions("function reactOnModelUpdate"+pCount+"() { C.reactOnModelUpdateTABSEL(C_"+pCount+"); }\n");

  }



  /**************************************************************************
   *
   * The main method for processing that tag.
   *
   */
  public void generateHTMLForEndTag(String pName, StringBuffer pOutput) {

    pOutput.append("\n<!-- TABSEL end -->\n");
  }



  /**************************************************************************
   *
   * The main method for processing that tag.
   *
   */
  public void generateJavaScriptForInit(int pCount, String pName, StringBuffer pOutput) {

    pOutput.append("C.registerListener(reactOnModelUpdate"+pCount+");\n");
    // firstusage guards only the DOM lookup, while the CASA_ assignments after it run on every
    // init pass.
    pOutput.append("if (firstusage) C_"+pCount+" = document.getElementById('TABSEL"+pCount+"');\n");
    pOutput.append("C.initCasaControl(C_"+pCount+");\n");
    pOutput.append("C_"+pCount+".CASA_tabselprop = '"+m_tabselprop+"';\n");
    pOutput.append("C_"+pCount+".CASA_id = '"+pCount+"';\n");
    if (m_bottomborder!=null) {
      // Written without quotes, so the attribute text becomes a script expression such as true or
      // false, unlike tabselprop and leftindent, which are quoted as strings.
      pOutput.append("C_"+pCount+".CASA_bottomborder = "+m_bottomborder+";\n");
    }
    if (m_reversecolors!=null) {
      pOutput.append("C_"+pCount+".CASA_reversecolors = "+m_reversecolors+";\n");
    }
    // The cell is registered as a header object only when exactly one handler encloses this tag.
    if (m_handlersAbove.length==1) {
      pOutput.append("if (firstusage) C.addHeaderObject(C_"+pCount+");");
    }
    // Skipped when leftindent is absent or empty.
    if (m_leftindent!=null && !m_leftindent.equals("")) {
      pOutput.append("C_"+pCount+".CASA_leftindent = '"+m_leftindent+"';\n");
    }

  }



  /**************************************************************************
   *
   * Read the attributes, set them to instance variables for easier use.
   *
   */
  private void readAttributes(AttributeList pAttributeList) {

    for (int loop=0;loop<pAttributeList.getLength();loop++) {
      if (pAttributeList.getName(loop).equals("tabselprop")) {
        m_tabselprop = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("bottomborder")) {
        m_bottomborder = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("reversecolors")) {
        m_reversecolors = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("leftindent")) {
        m_leftindent = pAttributeList.getValue(loop);
      }
    }

  }



  /**************************************************************************
   *
   * If all mandatory attributes are set, everything is fine.
   */
  private void fillProtocol(ProtocolItem pItem) {

    pItem.addJsLib("../HTMLBasedGUI/general/DLMENUControls.js");

    // required properties
    if (m_tabselprop==null) {
      // With admin layout warnings on, the missing property is filed as a protocol problem under
      // CIS_MANDATORY_DATA_EVENT; otherwise it becomes an error message.
      if (pItem.isAdminLayoutWarnings()) {
        pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TABSELPROP is not set");
      }
      else pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute TABSELPROP has to be set"));
    }

    // registration of properties
    pItem.addProperty(m_tabselprop, "TABSELInfo");
    // The sub-properties are registered with their types beside the TABSELInfo base, e.g.
    // "tabs.itemsCSV" as String and "tabs.selectedItem" as int.
    pItem.addProperty(m_tabselprop+".changeIndex", "long", true);
    pItem.addProperty(m_tabselprop+".itemsCSV", "String", true);
    pItem.addProperty(m_tabselprop+".titlesCSV", "String", true);
    pItem.addProperty(m_tabselprop+".selectedItem", "int", true);

  }



  /**************************************************************************
   *
   * If the protocol item has an XSD generation handler associated,
   * the data about the control should be generated for the XSD.
   *
   */
  protected void generateXSD(ProtocolItem pItem) {

    IXSDGenerationHandler xsdgenerationhandler = pItem.findXSDGenerationHandler();
    if (xsdgenerationhandler!=null) {
      // The found handler is cast to XSDGenerationAddon, so any other handler type would fail here
      // with a ClassCastException.
      generateXSD(pItem, (XSDGenerationAddon) xsdgenerationhandler);
    }

  }


  /**************************************************************************
   *
   * If the protocol item has an XSD generation handler associated,
   * the data about the control should be generated for the XSD.
   *
   */
  private void generateXSD(ProtocolItem pItem, XSDGenerationAddon pXSDGenerationHandler) {

    // Nothing is added to the XSD while the handler is switched off.
    if (!pXSDGenerationHandler.isSwitchedOn()) return;

    // The selected item, the tsitems name, title and id entries, the tsitems array, the onSelect
    // method and NDOTABSELInfo as control info class are all keyed by tabselprop.
    pXSDGenerationHandler.addSubData(pItem, m_tabselprop, "selectedItem", "xs:int" );
    pXSDGenerationHandler.addSubData(pItem, m_tabselprop, "tsitems.name", "xs:string");
    pXSDGenerationHandler.addSubData(pItem, m_tabselprop, "tsitems.title", "xs:string");
    pXSDGenerationHandler.addSubData(pItem, m_tabselprop, "tsitems.id", "xs:string");
    pXSDGenerationHandler.addComplexDataArray(pItem, m_tabselprop+".tsitems");
    pXSDGenerationHandler.addMethodItem(pItem, m_tabselprop+".onSelect");
    pXSDGenerationHandler.addControlInfoClass(pItem, m_tabselprop, NDOTABSELInfo.class);

  }



}
