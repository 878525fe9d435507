/*
 * Turns an IMAGEOUT tag into an empty div with id IO_<id>, which a browser-side initializer fills.
 * generateHTMLForStartTag reads the tag attributes into fields, registers the script library and
 * the bound properties on the protocol item, feeds the optional XSD generation and writes the div.
 * generateJavaScriptForInit later passes those same fields to the initializer, so it depends on
 * the start tag having been handled first for the same id.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

public class IMAGEOUTHandler implements ITagHandler {

  /**
   * Name of the bound property holding the image value; a missing value is reported as a
   * mandatory-data problem in fillProtocol.
   */
  private String m_valueprop;
  private String m_titleprop;
  private String m_styleclasses;
  private String m_style;
  private String m_width;
  private String m_height;
  private String m_testtoolid;
  
  /**
   * readAttributes has to run before fillProtocol and the XSD step, because both of them read the
   * fields it sets.
   */
  public void generateHTMLForStartTag(int id, String tagname, AttributeList al, ITagHandler[] hdArray, StringBuffer output, ProtocolItem raed_prototol_item) {
    readAttributes(al);
    fillProtocol(raed_prototol_item);
    generateXSDForStartTag(raed_prototol_item,al);
    output.append("\n<!-- BMOBILE:IMAGEOUT begin -->\n");
    output.append("<div ");
    output.append(ControlSelection.buildEventMobile(raed_prototol_item));
    // For id 7 this writes id="IO_7", the element that the init script later looks up and stores
    // in C_7.
    output.append("id=\"IO_" + id + "\">\n");
    
    // Registers a function named after the id (romu7 for id 7). That same name is passed to the
    // initializer in generateJavaScriptForInit, so the two must stay in step.
    raed_prototol_item.addJsFunctions("function romu"+id+"(model) { C.romuIMAGEOUT(C_" + id + "); }\n");
    
    output.append("</div>\n");
  }

  public void generateHTMLForEndTag(String tagname, StringBuffer output) {
    output.append("\n<!-- BMOBILE:IMAGEOUT end -->\n");
  }

  public void generateJavaScriptForInit(int id, String tagname, StringBuffer buffer) {
    // The element lookup runs only when firstusage is true, while the initializer call below runs
    // on every init.
    buffer.append("if (firstusage) C_" + id + " = gebid('IO_" + id + "');\n");
    // Arguments are positional in a fixed order. Every attribute value goes through CCUtil.jsv,
    // including fields left null because the tag lacked the attribute.
    buffer.append("C.iccIMAGEOUT(C_" + id + ",romu"+id+"," + CCUtil.jsv(m_valueprop) + "," + CCUtil.jsv(m_titleprop) + ","
            + CCUtil.jsv(m_styleclasses) + "," + CCUtil.jsv(m_style) + "," + CCUtil.jsv(m_width) + ","
            + CCUtil.jsv(m_height) + "," + CCUtil.jsv(m_testtoolid) + ");\n");
  }

  private void readAttributes(AttributeList al) {

    // Cleared so that the null check in fillProtocol reflects only the attributes of the tag being
    // read now.
    m_valueprop = null;

    for (int i = 0; i < al.getLength(); i++) {

      if (al.getName(i).equals("valueprop")) {
        m_valueprop = al.getValue(i);
      }
      if (al.getName(i).equals("titleprop")) {
        m_titleprop = al.getValue(i);
      }
      if (al.getName(i).equals("styleclasses")) {
        m_styleclasses = al.getValue(i);
      }
      if (al.getName(i).equals("style")) {
        m_style = al.getValue(i);
      }
      if (al.getName(i).equals("width")) {
        m_width = al.getValue(i);
      }
      if (al.getName(i).equals("height")) {
        m_height = al.getValue(i);
      }
    }

    // The test tool id comes from a helper that receives this handler and the whole attribute
    // list, not from the loop above.
    m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, al);
  }

  private void fillProtocol(ProtocolItem raed_prototol_item) {
    raed_prototol_item.addJsLib("../HTMLBasedGUI/general/BM_IMAGEOUTControls.js");

    // A missing value property is recorded as a problem, but generation continues and both
    // properties are still registered.
    if (m_valueprop == null){
      raed_prototol_item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
    }
    
    raed_prototol_item.addProperty(m_valueprop, "String");
    raed_prototol_item.addProperty(m_titleprop, "String");

  }

  /**
   * Returns without changes when no XSD generation handler exists or it is switched off. Otherwise
   * the value property is added with annotations read from the tag and marked as an image
   * property, and the title property is added as plain data. The cast throws ClassCastException if
   * the found handler is not an XSDGenerationAddon.
   */
  protected void generateXSDForStartTag(ProtocolItem raed_prototol_item, AttributeList al) {
    IXSDGenerationHandler xsdgenhd = raed_prototol_item.findXSDGenerationHandler();
    if (xsdgenhd != null) {
      XSDGenerationAddon xsdgen = (XSDGenerationAddon) xsdgenhd;
      if (xsdgen.isSwitchedOn() == false)
        return;

      Map annotations = xsdgen.retrieveAnnotations(al);
      xsdgen.addSimpleData(raed_prototol_item, m_valueprop, annotations);
      xsdgen.addImageProp(m_valueprop);
      xsdgen.addSimpleData(raed_prototol_item, m_titleprop);
    }
  }
}
