/*
 * Renders a Bootstrap navbar whose menu list is written empty and is bound to a collection
 * property for the client script. The start tag keeps the handler array and reads menuprop,
 * brandprop and brandstraighttext. It registers Bootstrap, the navbar library and the menu item
 * properties, feeds XSD generation and writes a nav with an empty header and list.
 * generateJavaScriptForInit then looks up the nav by id, initializes it with the header and list
 * elements, registers a model update listener and stores the property names on the element. Both
 * methods depend on the same id and on the fields set by the start tag.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.adapter.ndo.NDOTREECollection;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import org.xml.sax.AttributeList;

public class NAVBARHandler implements ITagHandler {

  /**
   * Handlers processed before this tag, as passed to the start tag.
   */
  private ITagHandler[] m_handlersAbove;
  private String        m_menuprop;
  private String        m_brandprop;
  private String        m_testtoolid;
  /**
   * Defaults to 'true'. A given value is lower-cased, so 'TRUE' becomes 'true'.
   */
  private String        m_brandstraighttext = "true";

  public void generateHTMLForStartTag(int id, String tagname, AttributeList al, ITagHandler[] hdArray, StringBuffer output,
          ProtocolItem raed_prototol_item) {

    this.m_handlersAbove = hdArray;

    readAttributes(al);
    fillProtocol(raed_prototol_item);
    generateXSD(raed_prototol_item);

    output.append("\n<!-- NAVBAR begin -->\n");

    output.append("<nav ");
    output.append(ControlSelection.buildEventMobile(raed_prototol_item));
    // For id 3 the nav is NB_3, the header NBHEAD_3, the list NBNAV_3 and the collapse div
    // citNavbarcollapse3. The init script and the toggle button refer to these exact ids.
    output.append("class='navbar navbar-default' id='NB_" + id + "'>\n");
    output.append("<div class='container-fluid' >\n");
    output.append("<div id='NBHEAD_" + id + "' class='navbar-header' >\n");
    // data-target must match the id of the collapse div written below, prefixed with #.
    output.append("<button type='button' class='navbar-toggle' data-toggle='collapse' data-target='#citNavbarcollapse" + id + "'>\n");
    output.append("<span class='icon-bar'></span>\n");
    output.append("<span class='icon-bar'></span>\n");
    output.append("<span class='icon-bar'></span>\n");
    output.append("</button>\n");
    output.append("</div>\n");
    output.append("<div class='collapse navbar-collapse' id='citNavbarcollapse" + id + "'>\n");
    // The list is written with no entries.
    output.append("<ul id='NBNAV_" + id + "' class='nav navbar-nav' >\n");

    output.append("</ul>\n");
    output.append("</div>\n");
    output.append("</div>\n");
    output.append("</nav>\n");

    // The function name built here is the listener registered in generateJavaScriptForInit, so
    // both must use the same id.
    raed_prototol_item.addJsFunctions("function reactOnModelUpdate" + id + "() { C.reactOnModelUpdateNAVBAR(CNB_" + id + "); }\n");
  }

  public void generateHTMLForEndTag(String tagname, StringBuffer output) {
    output.append("\n<!-- NAVBAR -->\n");
  }

  public void generateJavaScriptForInit(int id, String tagname, StringBuffer buffer) {
    // Lookup and initializer run only on first usage, while listener registration and the property
    // assignments below run on every init.
    buffer.append("if (firstusage) CNB_" + id + " = document.getElementById('NB_" + id + "');\n");
    buffer.append("if (firstusage) C.iccNAVBAR (CNB_" + id + ",NBHEAD_" + id + ",NBNAV_" + id + ");\n");
    buffer.append("C.registerListener(reactOnModelUpdate" + id + ");\n");
    // m_menuprop is quoted as is, so a missing menuprop yields the string 'null'.
    buffer.append("CNB_" + id + ".CASA_navbarcollectionprop = '" + m_menuprop + "';\n");
    // The brand property and the straight-text flag are passed only when brandprop was given.
    if (m_brandprop != null) {
      buffer.append("CNB_" + id + ".CASA_navbarbrandprop = '" + m_brandprop + "';\n");
      buffer.append("CNB_" + id + ".CASA_straighttext = '" + m_brandstraighttext + "';\n");
    }

  }

  private void readAttributes(AttributeList al) {
    for (int i = 0; i < al.getLength(); i++) {

      // The else chain stops at the first matching name, so each attribute sets at most one field.
      if (al.getName(i).equals("menuprop"))
        m_menuprop = al.getValue(i);
      else if (al.getName(i).equals("brandprop"))
        m_brandprop = al.getValue(i);
      else if (al.getName(i).equals("brandstraighttext"))
        m_brandstraighttext = al.getValue(i).toLowerCase();

    }

    // The test tool id comes from a helper that receives this handler and the whole attribute
    // list.
    m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, al);

  }

  private void fillProtocol(ProtocolItem raed_prototol_item) {
    raed_prototol_item.setUseBootstrap(true);
    raed_prototol_item.addJsLib("../HTMLBasedGUI/general/BM_NAVBARControls.js");

    // A missing menuprop is recorded as an error, but registration continues with the null name.
    if (m_menuprop == null)
      raed_prototol_item.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAVBARCOLLECTIONPROP has to be set"));

    raed_prototol_item.addProperty(m_brandprop, "String");

    // For menuprop 'menu' this registers menu.changeIndex, menu.items[*] and the text, level,
    // opened and inactive fields of each item.
    raed_prototol_item.addProperty(m_menuprop + ".changeIndex", "long", true);
    raed_prototol_item.addProperty(m_menuprop + ".items[*]", true);

    raed_prototol_item.addProperty(m_menuprop + ".items[*].text", "String", true);
    raed_prototol_item.addProperty(m_menuprop + ".items[*].level", "String", true);
    raed_prototol_item.addProperty(m_menuprop + ".items[*].opened", "String", true);
    raed_prototol_item.addProperty(m_menuprop + ".items[*].inactive", "boolean", true);
  }

  /**
   * Finds the XSD generation handler and hands it to the private overload. The cast throws
   * ClassCastException if the handler is not an XSDGenerationAddon.
   */
  protected void generateXSD(ProtocolItem raed_prototol_item) {

    IXSDGenerationHandler xsdgenhd = raed_prototol_item.findXSDGenerationHandler();
    if (xsdgenhd != null) {
      XSDGenerationAddon xsdgen = (XSDGenerationAddon) xsdgenhd;
      generateXSD(raed_prototol_item, xsdgen);
    }

  }

  private void generateXSD(ProtocolItem raed_prototol_item, XSDGenerationAddon xsdgen) {

    // Adds nothing when the addon is switched off. Otherwise brandprop becomes simple data, and
    // six sub-fields of menuprop are declared (text, opened, method, id, inactive, level). The
    // collection is then added as a complex data array with NDOTREECollection as control info
    // class.
    if (xsdgen.isSwitchedOn() == false)
      return;
    
    xsdgen.addSimpleData(raed_prototol_item, m_brandprop);
    xsdgen.addSubData(raed_prototol_item, m_menuprop, "text");
    xsdgen.addSubData(raed_prototol_item, m_menuprop, "opened", "xs:int");
    xsdgen.addSubData(raed_prototol_item, m_menuprop, "method");
    xsdgen.addSubData(raed_prototol_item, m_menuprop, "id");
    xsdgen.addSubData(raed_prototol_item, m_menuprop, "inactive", "xs:boolean");
    xsdgen.addSubData(raed_prototol_item, m_menuprop, "level", "xs:int");
    xsdgen.addComplexDataArray(raed_prototol_item, m_menuprop);

    xsdgen.addControlInfoClass(raed_prototol_item, m_menuprop, NDOTREECollection.class);

  }

}
