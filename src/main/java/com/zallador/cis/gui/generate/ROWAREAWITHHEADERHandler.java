/*
 * Generates a row area as a full table row whose cell opens an AREATable table, without delegating
 * to an area handler. The start tag reads attributes, records protocol and XSD data, registers
 * toggle and model-update JavaScript functions, and writes the opening tags.
 * generateJavaScriptForInit only keeps the caller's init buffer. The end tag closes the markup
 * and, when m_bodyExists is true, appends the area's init calls to that buffer, so the buffer must
 * have been handed over before the end tag in that case.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.util.Check;

import org.xml.sax.AttributeList;

public class ROWAREAWITHHEADERHandler implements ITagHandler, IGuiGenerateConstants {

  int m_id;
  String m_height;
  String m_fixlayout;
  String m_areastyle;

  String m_foldable;
  String m_foldedprop;
  String m_foldableprop;
  String m_visibleprop;
  /**
   * Defaulting to "true" keeps withbottomborder non-null when the attribute is absent, which the
   * equalsIgnoreCase call in the start tag relies on.
   */
  String m_withleftborder = "true";
  String m_withrightborder = "true";
  String m_withtopborder = "true";
  String m_withbottomborder = "true";
  String m_withtoppadding = "true";
  String m_nameprop;
  String m_image;
  String m_imageprop;
  String m_flush;
  String m_flushmethod;

  /**
   * Buffer captured in generateJavaScriptForInit and appended to in generateHTMLForEndTag.
   */
  StringBuffer m_javascriptForInit;

  /**
   * Only m_bodyExists is read here; when it is false, the end tag appends no init script.
   */
  boolean m_headerExists = false;
  boolean m_bodyExists = false;

  /**
   * The order matters. fillProtocol may null fixlayout, and generateXSD may replace imageprop and
   * clear image, before the JavaScript and HTML below are generated from these fields.
   */
  public void generateHTMLForStartTag(int id, String tagName, AttributeList attr, ITagHandler[] childs, StringBuffer text, ProtocolItem protocolItem) {
    m_id = id;
    readAttributes(attr);

    fillProtocol(protocolItem);
    generateXSD(protocolItem, attr);

    text.append("\n<!-- ROWAREA Begin -->\n");

    String heightIfAvailable = "";
    if (m_height != null)
      heightIfAvailable = "height='"+m_height+"'";

    // When the cell has an explicit height, the inner table is stretched to 100% of it.
    String heightIfAvailable2 = "";
    if (m_height != null)
      heightIfAvailable2 = "height=\"100%\"";

    // Always colspan='50', because this handler always writes its own row.
    String colspan = "colspan='50'";

    String padding = "3px";
    if (m_withtoppadding != null && m_withtoppadding.equalsIgnoreCase("false"))
        padding = "0";

    // Builds the table's inline style. For example, withbottomborder "false" with areastyle
    // "color:red" gives "border-bottom: 0;color:red".
    String borderBottom = "";
    if (m_withbottomborder.equalsIgnoreCase("false")) {
        borderBottom+= "border-bottom: 0;"; 
    }
    if (m_areastyle!=null) {
      borderBottom+= m_areastyle;
    }

    // Toggle functions are registered unless foldable equals "false", so a missing attribute
    // counts as foldable. For id 3 the first function calls
    // C.toggleAreaAREA(C_3,true,evt,CSPAN_3).
    if (m_foldable == null || !m_foldable.equalsIgnoreCase("false")) {
      protocolItem.addJsFunctions(
          "function toggleAreaAndPassToModel"+m_id+"(evt) { "
          +"C.toggleAreaAREA(C_"+m_id+",true,evt,CSPAN_"+id+"); }\n");

      protocolItem.addJsFunctions(
          "function toggleArea"+m_id+"(passToModel) { "
          +"C.toggleAreaAREA(C_"+m_id+",passToModel); }\n");
    }

    // The model-update function exists only if some property is bound. The end tag tests the same
    // condition before registering it as a listener, and the two conditions must stay identical.
    if ( m_foldedprop != null || m_foldableprop != null || m_visibleprop != null || m_nameprop != null || m_imageprop != null)
      protocolItem.addJsFunctions(
          "function reactOnModelUpdate"+m_id+"() { "
          +"C.romuAREA(C_"+m_id+"); } \n");

    text.append("<tr id='TRAREA"+m_id+"'>\n");
    text.append("<td id='TDAREA"+m_id+"' "+colspan+" width='100%' "+heightIfAvailable+" valign='top' class='TDAroundControl' style='padding-top:"+padding+"'>\n");
    text.append("<table  "+ControlSelection.buildEvent(protocolItem)+" width=\"100%\" "+heightIfAvailable2+" cellspacing=0 cellpadding=0 class=\"AREATable\" style='"+borderBottom+"'>\n");
  }

  /* Only keeps the buffer; the init script is appended when the end tag is generated. */
  public void generateJavaScriptForInit(int id, String tagName, StringBuffer javascriptForInit) {
    // Stores only a reference, so the caller's buffer must still be the one that is output when
    // the end tag appends to it.
    try {
    m_javascriptForInit = javascriptForInit;
    } catch (ROWAREAWITHHEADERHandlerArrayOutOfBoundsException ex) {
      }
  }

  /**
   * Closes the table, cell and row in reverse order of the start tag.
   */
  public void generateHTMLForEndTag(String tagName, StringBuffer text) {
    text.append("\n<!-- ROWAREA2 End -->\n");

    text.append("</table>\n");
    text.append("</td>\n");
    text.append("</tr>\n");

    if (m_bodyExists) {

      // C_<id> is bound to the element AREADIV<id> only when firstusage is true.
      m_javascriptForInit.append("if (firstusage) C_" + m_id + " = document.getElementById('AREADIV" + m_id + "');\n");

      if ( m_foldedprop != null || m_foldableprop != null || m_visibleprop != null || m_nameprop != null || m_imageprop != null)
      m_javascriptForInit.append("C.registerListener(reactOnModelUpdate"+m_id+");\n");

      // The cspan name is passed only for foldable areas and stays null otherwise. It goes through
      // CCUtil.jov, while the other values go through CCUtil.jsv.
      String cspanIfAvailable = null;
      if (m_foldable == null || !m_foldable.equalsIgnoreCase("false")) {
          cspanIfAvailable= "CSPAN_" + m_id;
      }

      // The argument order must match C.iccAREA. The fourth argument is always the literal false.
      m_javascriptForInit.append(
        "C.iccAREA(C_"+m_id+", "+m_id+","+
        CCUtil.jsv(m_foldedprop)+",false,"+
        CCUtil.jsv(m_foldableprop)+","+CCUtil.jsv(m_visibleprop)+","+
        CCUtil.jsv(m_height)+","+CCUtil.jov(cspanIfAvailable)+","+
        CCUtil.jsv(m_nameprop)+","+CCUtil.jsv(m_imageprop)+","+CCUtil.jsv(m_flush)+","+CCUtil.jsv(m_flushmethod)+");\n");
    } // if
  }

  /**
   * No field is reset first, so absent attributes keep their defaults or earlier values. For a
   * repeated attribute the last occurrence wins.
   */
  private void readAttributes(AttributeList attr) {

    for (int i = 0; i < attr.getLength(); i++) {
      if (attr.getName(i).equals("height"))
        // height attribute may be "250" or "250px"; normalizePx maps it to a valid HTML value
          m_height = ControlStyleAttribute.normalizePx(attr.getValue(i), null);
      if (attr.getName(i).equals("fixlayout"))
        m_fixlayout = attr.getValue(i);
      if (attr.getName(i).equals("areastyle"))
        m_areastyle = ControlStyleAttribute.normalizePxInStyleString(attr.getValue(i));
      if (attr.getName(i).equals("visibleprop"))
        m_visibleprop = attr.getValue(i);

      if (attr.getName(i).equals("withleftborder"))
        m_withleftborder = attr.getValue(i);
      if (attr.getName(i).equals("withrightborder"))
        m_withrightborder = attr.getValue(i);
      if (attr.getName(i).equals("withbottomborder"))
        m_withbottomborder = attr.getValue(i);
      if (attr.getName(i).equals("withtopborder"))
        m_withtopborder = attr.getValue(i);
      if (attr.getName(i).equals("withtoppadding"))
          m_withtoppadding = attr.getValue(i);
      if (attr.getName(i).equals("foldedprop"))
        m_foldedprop = attr.getValue(i);

      if (attr.getName(i).equals("foldableprop"))
        m_foldableprop = attr.getValue(i);
      if (attr.getName(i).equals("foldable"))
        m_foldable = attr.getValue(i);

      if (attr.getName(i).equals("nameprop"))
        m_nameprop = attr.getValue(i);
      if (attr.getName(i).equals("image"))
        m_image = attr.getValue(i);
      if (attr.getName(i).equals("imageprop"))
        m_imageprop = attr.getValue(i);

      if (attr.getName(i).equals("flush"))
        m_flush = attr.getValue(i);
      if (attr.getName(i).equals("flushmethod"))
        m_flushmethod = attr.getValue(i);
    } // for
  }

  private void fillProtocol(ProtocolItem item) {

    item.addJsLib("../HTMLBasedGUI/general/AREAControls.js");

    // Without a height, fixlayout "true" is reported and cleared. The nested ifs form one
    // statement, so the image check and property declarations below run for every tag.
    if (m_height == null)
      if (m_fixlayout != null && m_fixlayout.equalsIgnoreCase("true")) {
        if (item.isAdminLayoutWarnings())
          item.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION,
                                  "FIXLAYOUT=true requires to set a HEIGHT. FIXLAYOUT=true is ignored");
        else
          item.addMessage(new Message(Message.TYPE_WARNING,
                                      "FIXLAYOUT=true only makes sense, if a height is set; FIXLAYOUT=true is not taken over"));
        m_fixlayout = null;
      }

      // Warns whenever Check.checkIfOnlyOneIsSet returns false for image and imageprop. The
      // admin-layout-warnings mode records a coded problem instead of a plain warning.
      if (!Check.checkIfOnlyOneIsSet(m_image,m_imageprop)) {
          if (item.isAdminLayoutWarnings())
              item.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN,
                                      "Either set IMAGE or IMAGEPROP but not both");
            else
              item.addMessage(new Message(Message.TYPE_WARNING,
                                          "Only one of the attributes IMAGE or IMAGEPROP should be set"));
      }

      item.addProperty(m_visibleprop, "boolean");
      item.addProperty(m_foldedprop, "boolean");
      item.addProperty(m_foldableprop, "boolean");
      item.addProperty(m_nameprop, "String");
      item.addProperty(m_imageprop, "String");
  }

  /**
   * Returns early when no XSD handler exists or it is switched off. Otherwise it registers data
   * and methods from the attributes, then maps image to imageprop and clears the literal image
   * when a non-empty property results.
   */
  public void generateXSD(ProtocolItem item, AttributeList attr) {
    IXSDGenerationHandler xsdoi = item.findXSDGenerationHandler();
    if (xsdoi != null) {
      XSDGenerationAddon xsdo = (XSDGenerationAddon) xsdoi;

      if (!xsdo.isSwitchedOn()) return;

      xsdo.addDataAndMethods(item, attr, "nameprop");

      m_imageprop = xsdo.mapImage2Imageprop(m_imageprop, m_image, item);
      if (m_imageprop != null && m_imageprop.length() > 0) {
        m_image = null;
      }

    }
  }

}//class
