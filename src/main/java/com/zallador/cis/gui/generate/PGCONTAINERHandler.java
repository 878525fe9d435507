package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * Emits the container of a page's content: a table (or a div for bootstrap pages) whose rows are
 * the page's controls, the hidden frame csciframe that loads the JavaScript libraries of the page
 * (the csc.html link is replaced by the page's _JLIBS.html), and the script with the page's
 * functions and its init function. Used for the PGCONTAINER tag and by PAGEHandler for the body.
 */
public class PGCONTAINERHandler implements ITagHandler
{
  String m_model;
  String m_translationreference;
  ProtocolItem m_protocolItem;
  StringBuffer m_jsbuffer;
  boolean m_bootstrap;

  public void generateHTMLForStartTag(int id, String tagname, AttributeList atts, ITagHandler[] handlers, StringBuffer sb, ProtocolItem protocolItem)
  {
    // kept because the end tag writes the page's functions, which the controls add meanwhile
    m_protocolItem = protocolItem;
    // Captured here so the end tag closes the same element type that was opened.
    m_bootstrap = protocolItem.isUseBootstrap();
    readAttributes(atts);
    fillProtocol(protocolItem);

    sb.append("\n<!-- PGCONTAINER -->\n");
    if (m_bootstrap)
      sb.append("<div id='PAGE" + id + "' class='container-fluid' " + ControlSelection.buildEventMobile(protocolItem) + " style='height:100%'>\n");
    else
      sb.append("<table id='PAGE" + id + "' " + ControlSelection.buildEvent(protocolItem) + " width='100%' height='100%' cellspacing='0' cellpadding='0'>\n");
  }

  /**
   * Called at the end tag before generateHTMLForEndTag; the buffer holds the init code of all
   * controls of the page.
   */
  public void generateJavaScriptForInit(int id, String tagname, StringBuffer sb)
  {
    m_jsbuffer = new StringBuffer();
    m_jsbuffer.append("function initCasaPage(firstusage)\n");
    m_jsbuffer.append("{\n");
    m_jsbuffer.append("if (firstusage) CasaPAGE = document.getElementById('PAGE" + id + "');\n");
    // A missing model attribute is passed as an empty string.
    m_jsbuffer.append("C.initCasaPage(CasaPAGE, '" + (m_model != null ? m_model : "") + "');\n");
    m_jsbuffer.append(sb);
    // Set last, so m_initCalled becomes true only after the init code of all controls has run.
    m_jsbuffer.append("m_initCalled = true;\n");
    m_jsbuffer.append("}\n");
  }

  public void generateHTMLForEndTag(String tagname, StringBuffer sb)
  {
    sb.append("\n<!-- PGCONTAINER -->\n");
    if (m_bootstrap)
      sb.append("</div>\n");
    else
      sb.append("</table>\n");
    sb.append("<iframe name='csciframe' src='../HTMLBasedGUI/general/csc.html' style='display:none'></iframe>\n");
    sb.append("<script>\n");
    // C names the window of the hidden frame csciframe, so every "C." call in the page runs in
    // that frame.
    sb.append("var C = csciframe;\n");
    sb.append("var CasaPAGE;\n");
    sb.append("var m_initCalled;\n");
    sb.append(m_protocolItem.getJsFunctions());
    // Null when generateJavaScriptForInit has not run; the script then has no initCasaPage
    // function.
    if (m_jsbuffer != null)
      sb.append(m_jsbuffer);
    sb.append("</script>\n");
  }

  private void readAttributes(AttributeList atts)
  {
    m_model = atts.getValue("model");
    m_translationreference = atts.getValue("translationreference");
  }

  private void fillProtocol(ProtocolItem protocolItem)
  {
    // Receives null when the model attribute is absent.
    protocolItem.setJavaClassName(m_model);
    // the page name of the access file, under which the page's texts are translated
    if (m_translationreference != null)
      protocolItem.setPageName(m_translationreference);
    // Registered at the start tag, before the nested controls add their own libraries.
    protocolItem.addJsLib("../HTMLBasedGUI/general/csc.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/PAGEControls.js");
  }
}
