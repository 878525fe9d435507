package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * Handler for the TABPAGE tag.
 */
public class TABPAGEHandler implements ITagHandler {


  String m_id;
  String m_height;
  String m_display;
  String m_takefullheight;
  String m_fixlayout;



  /**************************************************************************
   *
   * The main method for processing that tag.
   *
   */
  public void generateHTMLForStartTag(int pCount, String pName, AttributeList pAtts,
                                      ITagHandler[] pHandlersAbove, StringBuffer pOutput,
                                      ProtocolItem pItem) {

    // Attributes are read first because fillProtocol and the markup below use the fields they set
    // on this call.
    readAttributes(pAtts);
    fillProtocol(pItem);
    generateXSDForStartTag(pItem);

    // linebreak is always empty here, so it adds nothing to the emitted table tag.
    String linebreak = "";
    String fixlayout = "";
    // Only the literal "true" in any case turns on a fixed table layout; a missing or other value
    // leaves the style empty.
    if (m_fixlayout!=null && m_fixlayout.equalsIgnoreCase("true")) {
      fixlayout = "table-layout: fixed;";
    }

    pOutput.append("\n<!-- TABPAGE -->\n");
    // m_id is written as it stands, so a missing id gives id="null" in the markup; fillProtocol
    // reports that case.
    pOutput.append("  <table id=\"" + m_id + "\" width=\"100%\" " +
         "height=\"" + m_height + "\"" +
         " border=\"0\" cellspacing=\"0\" cellpadding=\"0\" " +
         "style=\"" + fixlayout + "\" " +
         linebreak +
         ControlSelection.buildEvent(pItem) +
         " class='TABPAGETable'" +
         ">\n");
  }



  /**************************************************************************
   *
   * The main method for processing that tag.
   *
   */
  public void generateHTMLForEndTag(String pName, StringBuffer pOutput) {

    pOutput.append("\n<!-- TABPAGE -->\n");
    pOutput.append("  </table>\n");
  }



  /**************************************************************************
   *
   * The main method for processing that tag.
   *
   */
  public void generateJavaScriptForInit(int pCount, String pName, StringBuffer pOutput) {

  }



  /**************************************************************************
   *
   * Read the attributes, set them to instance variables for easier use.
   *
   */
  private void readAttributes(AttributeList pAttributeList) {

    // Fields are reset on every start tag because one handler instance may process several tags,
    // and values must not carry over.
    m_id = null;
    m_height = "0"; // <-- tab is at least 0 px high, but will be more because of its content
    m_display = "";
    m_takefullheight = null;
    m_fixlayout = null;
    for (int loop=0;loop<pAttributeList.getLength();loop++) {
      if (pAttributeList.getName(loop).equals("id")) {
        m_id = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("height")) {
        // The height goes through normalizePx with "0" as its fallback.
        m_height = ControlStyleAttribute.normalizePx(pAttributeList.getValue(loop), "0");
      }
      if (pAttributeList.getName(loop).equals("display")) {
        m_display = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("takefullheight")) {
        m_takefullheight = pAttributeList.getValue(loop);
      }
      if (pAttributeList.getName(loop).equals("fixlayout")) {
        m_fixlayout = pAttributeList.getValue(loop);
      }
    }
    // takefullheight, when present, overrides any height attribute: "true" gives "100%", and any
    // other value gives "0".
    if (m_takefullheight!=null) {
      if (m_takefullheight.equalsIgnoreCase("true")) {
        m_height = "100%";
      }
      else {
        m_height = "0"; // doesn't prevent the tab
                        // to expand according to the needs
                        // of the controls inside the tab
      }
    }

  }



  /**************************************************************************
   *
   * If all mandatory attributes are set, everything is fine.
   *
   */
  private void fillProtocol(ProtocolItem pItem) {

    if (m_id==null) {
      if (pItem.isAdminLayoutWarnings()) {
        pItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property ID is not set");
      }
      else pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute ID is not set"));
    }
    // This check also runs when m_id is null, so a missing id can produce a second message from
    // here.
    if (!StringMgmt.checkIfStringIsProperId(m_id)) {
      pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute ID is not a proper id, please " +
              "only use straight characters and numbers, avoid blank spaces"));
    }

  }



  /**************************************************************************
   *
   * Tells the XSD generation handler, if there is one, that a tab starts.
   *
   */
  private void generateXSDForStartTag(ProtocolItem pItem) {

    XSDGenerationAddon xsdgenerationhandler = (XSDGenerationAddon) pItem.findXSDGenerationHandler();
    // No XSD work is done unless a handler exists and is switched on.
    if (xsdgenerationhandler==null) return;
    if (!xsdgenerationhandler.isSwitchedOn()) return;

    xsdgenerationhandler.startTab();
    
  }



}
