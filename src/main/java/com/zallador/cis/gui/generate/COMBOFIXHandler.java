/*
 * Generates a select box whose options are fixed in the layout. The start tag reads attributes,
 * clears the option list, maps the datatype, feeds XSD generation and registers a per-control
 * "romu" JavaScript function. Each sub tag appends one option. The end tag registers properties
 * and text ids in the protocol item and writes the select element, optionally wrapped in a table
 * cell. State from the start tag is kept in fields and read by the later calls, so one instance
 * handles one tag at a time, in start, sub tags, end order.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.AttributeList;

/**
 * This tag handler generates the combobox container.
 */

public class COMBOFIXHandler implements ITagWithSubtagsHandler, ISetCTI {
   int m_id;
   String m_valueprop;
   String m_size;
   private String m_width;
   String m_displayonly;
   String m_statusprop;
   String m_displayprop;
   String m_invisiblemode;
   String m_flush;
   String m_flushmethod;
   String m_withtd;
   String m_colspan = "1";
   String m_rowspan = "1";
   String m_combostyle;
   String m_helpid;
   String m_align;
   String m_valign = "middle";
   String m_direction;
   String m_datatype;
   /**
    * Result of mapping m_datatype; its XSD type feeds XSD generation and its CIS type replaces
    * m_datatype.
    */
   XSDDatatypeMapper.DataTypeMapping m_dataTypeMapping;

   /**
    * Options collected from the sub tags between the start and end tags, in document order.
    */
   Vector m_options = new Vector();

   /**
    * Kept from the start tag because the end-tag methods receive no protocol item.
    */
   ProtocolItem m_protocolItem;
   /**
    * Set by setCTI as a decimal string, e.g. 7 becomes "7", and passed in the init script.
    */
   String m_cti;
   String m_tabindex;
   /**
    * Kept so the end tag can build the test tool id attribute from the original tag attributes.
    */
   AttributeList m_attrList;

   public void setCTI(int p_cti) {
      m_cti = "" + p_cti;
   }

   public void generateHTMLForStartTag(int p_id, String p_tagname, AttributeList p_attrList,
            ITagHandler[] p_allHandlers, StringBuffer p_generatedHTML, ProtocolItem p_protocolItem) {
      this.m_id = p_id;
      this.m_attrList = p_attrList;
      readAttributes(p_attrList);
      // Clearing here keeps options of a previously handled tag out of this select.
      m_options.removeAllElements();
      // Must follow readAttributes and precede generateXSDForStartTag, which reads the mapping;
      // afterwards m_datatype holds the mapped CIS type, not the raw attribute.
      m_dataTypeMapping = XSDDatatypeMapper.mapDataType(m_datatype, -1);
      m_datatype = m_dataTypeMapping.mappedCisDataType;
      generateXSDForStartTag(p_protocolItem, p_attrList);

      // for end tag
      m_protocolItem = p_protocolItem;

      // The function name uses m_id, which was set to p_id above.
      generateJavaScriptFunctions(p_id, m_protocolItem);
   }

   public void generateHTMLForStartSubTag(int p_id, String p_tagname, AttributeList p_attrList,
            StringBuffer p_generatedHTML) {
      Option option = new Option();

      for (int i = 0; i < p_attrList.getLength(); i++) {
         if (p_attrList.getName(i).equals("name")) {
            option.name = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("textid")) {
            // A textid option shows "$" plus the id, e.g. textid="YES" gives name "$YES"; the id
            // is kept so fillProtocol can register it. If both name and textid appear, the later
            // attribute decides the name.
            option.name = "$" + p_attrList.getValue(i);
            option.textid = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("value")) {
            option.value = p_attrList.getValue(i);
         }
      }

      m_options.addElement(option);
   }

   public void generateHTMLForEndSubTag(String p_tagname, StringBuffer p_generatedHTML) {
   }

   public void generateHTMLForEndTag(String p_tagname, StringBuffer p_generatedHTML) {
      // Properties are registered at the end tag, once all sub tags have added their options and
      // text ids.
      fillProtocol();

      String dirtext = "";
      if (m_direction != null) {
         dirtext = "dir='" + m_direction + "'";
      }

      // Without a width the cell gets width=0 and no CSS width. "50%" gives the cell width='50%'
      // and the select width:100% so it fills the cell. "120px" gives width:120px; on both.
      String widthHTML = "width=0";
      String widthCSS = "";
      if (m_width != null) {
         widthHTML = "width='" + m_width + "'";
         if (m_width.endsWith("%")) {
            widthCSS = "width:100%;";
         }
         else {
            widthCSS = "width:" + m_width + ";";
         }
      }

      if (m_combostyle == null) {
         m_combostyle = "";
      }

      // The width rule is put before the tag's own style, so a width in combostyle comes later in
      // the style string and takes effect.
      m_combostyle = widthCSS + m_combostyle;

      p_generatedHTML.append("<!-- COMBOFIX Start -->\n");

      String alignText = "";
      if (m_align != null) {
         alignText = " align='" + m_align + "' ";
      }

      // Only the exact value "true" (the default) wraps the select in a table cell; any other
      // value writes the bare select.
      if (m_withtd.equals("true")) {
         p_generatedHTML.append("<td " + widthHTML + " colspan=" + m_colspan + " rowspan="
                  + m_rowspan
                  + " class='TDAroundControl' "
                  + alignText + " valign='"
                  + m_valign + "'>\n");
      }

      String disabledtext = "";
      // displayonly is compared case-insensitively, so "TRUE" also disables the select.
      if (m_displayonly.equalsIgnoreCase("true")) {
         disabledtext = "disabled='true'";
      }

      p_generatedHTML.append("<select " + ControlSelection.buildEventCOMBO(m_protocolItem)
               + " id='CFIX_" + m_id
               + "' name=\"CC\" " + disabledtext + " size='" + m_size
               + "' class='COMBOFIXSelectEdit' " + dirtext + " style='" + m_combostyle + "' "
               + TESTTOOLIDUtil.buildTestToolIdAttribute(this, m_attrList) + ">\n");

      int num = 0;
      Enumeration e = m_options.elements();
      while (e.hasMoreElements()) {
         Option option = (Option)e.nextElement();
         // Option ids are OP_<control id>_<index>, counting from 0 in sub-tag order, e.g. OP_5_0
         // and OP_5_1.
         p_generatedHTML.append("<option id='OP_" + m_id + "_" + num + "' value='" + option.value
                  + "'>"
                  + option.name + "</option>\n");
         num++;
      }

      p_generatedHTML.append("</select>\n");

      if (m_withtd.equals("true")) {
         p_generatedHTML.append("</td>\n");
      }

   }

   public void generateJavaScriptForInit(int p_id, String p_tagname, StringBuffer p_generatedHTML) {
      // The firstusage guard makes the browser run this call only on first use. The argument order
      // must match the client-side C.iccCOMBOFIX, and each value is formatted with CCUtil.jsv.
      p_generatedHTML.append("if (firstusage) C.iccCOMBOFIX(CCFIX_" + p_id + ",romu" + p_id
               + ",C.reactCOMBOFIX,"
               + CCUtil.jsv(m_valueprop) + ","
               + CCUtil.jsv(m_displayonly) + ","
               + CCUtil.jsv(m_statusprop) + ","
               + CCUtil.jsv(m_flush) + ","
               + CCUtil.jsv(m_flushmethod) + ","
               + CCUtil.jsv(m_helpid) + ","
               + CCUtil.jsv(m_cti) + ","
               + CCUtil.jsv(m_tabindex) + ","
               + CCUtil.jsv(m_invisiblemode) + ","
               + CCUtil.jsv(m_displayprop) + ","
               + CCUtil.jsv(m_datatype) + "" + ");\n");

   }

   /**
    * Only the fields reset here return to defaults per tag; width, colspan, rowspan, align,
    * valign, tabindex, invisiblemode, flushmethod, displayprop and direction keep values from an
    * earlier tag unless set again.
    */
   private void readAttributes(AttributeList p_attrList) {
      m_valueprop = null;
      m_size = "1";
      m_displayonly = "false";
      m_statusprop = null;
      m_withtd = "true";
      m_combostyle = null;
      m_flush = "";
      m_helpid = null;
      m_datatype = null;

      for (int i = 0; i < p_attrList.getLength(); i++) {
         if (p_attrList.getName(i).equals("valueprop")) {
            m_valueprop = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("size")) {
            m_size = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("width")) {
            // Width is normalized with ControlStyleAttribute.normalizePx, with the raw attribute
            // value also passed as the second argument.
            m_width = ControlStyleAttribute.normalizePx(p_attrList.getValue(i), p_attrList
                     .getValue(i));
         }
         if (p_attrList.getName(i).equals("displayonly")) {
            m_displayonly = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("statusprop")) {
            m_statusprop = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("invisiblemode")) {
            m_invisiblemode = p_attrList.getValue(i);
         }

         if (p_attrList.getName(i).equals("flush")) {
            m_flush = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("withtd")) {
            m_withtd = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("combostyle")) {
            m_combostyle = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("colspan")) {
            m_colspan = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("rowspan")) {
            m_rowspan = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("helpid")) {
            m_helpid = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("tabindex")) {
            m_tabindex = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("align")) {
            m_align = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("valign")) {
            m_valign = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("flushmethod")) {
            m_flushmethod = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("displayprop")) {
            m_displayprop = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("direction")) {
            m_direction = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("datatype")) {
            m_datatype = p_attrList.getValue(i);
         }
      }
   }

   private void fillProtocol() {
      m_protocolItem.addJsLib("../HTMLBasedGUI/general/COMBOControls.js");

      // As in the other combo handlers, a missing value property becomes a problem event or an
      // error message depending on the admin layout warnings setting.
      if (m_valueprop == null) {
         if (m_protocolItem.isAdminLayoutWarnings()) {
            m_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                     "Property VALUEPROP is not set");
         }
         else {
            m_protocolItem.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VALUEPROP is not set"));
         }
      }

      if (m_valueprop != null) {
         m_protocolItem.addProperty(m_valueprop);
      }

      if (m_statusprop != null) {
         m_protocolItem.addProperty(m_statusprop);
      }

      if (m_displayprop != null) {
         m_protocolItem.addProperty(m_displayprop);
      }

      // m_datatype here is the mapped CIS type from the start tag; a non-empty value registers the
      // value property with that type.
      if (m_valueprop != null) {
         if (m_datatype != null && !m_datatype.equals("")) {
            m_protocolItem.addProperty(m_valueprop, m_datatype);
         }
         else {
            m_protocolItem.addProperty(m_valueprop);
         }
      }

      m_protocolItem.addMethod(m_flushmethod);

      Enumeration e = m_options.elements();
      while (e.hasMoreElements()) {
         Option option = (Option)e.nextElement();
         // Only options defined through textid contribute text ids; plain name options need none.
         if (option.textid != null) {
            m_protocolItem.addTextId(option.textid);
         }
      }
   }

   /**
    * Returns at once when no XSD generation handler is found or it is switched off; otherwise the
    * handler is cast to XSDGenerationAddon.
    */
   protected void generateXSDForStartTag(ProtocolItem p_protocolItem, AttributeList p_attrList) {
      IXSDGenerationHandler xsdgenerationhandler = p_protocolItem.findXSDGenerationHandler();
      if (xsdgenerationhandler != null) {
         XSDGenerationAddon l_addon = (XSDGenerationAddon)xsdgenerationhandler;
         if (!l_addon.isSwitchedOn()) {
            return;
         }
         Map l_annotations = l_addon.retrieveAnnotations(p_attrList);
         // The value property is added with the mapped XSD type and the tag's annotations; status
         // and display properties are added as untyped data.
         l_addon.addTypedData(p_protocolItem, m_valueprop, m_dataTypeMapping.mappedXsdDataType,
                  l_annotations);
         l_addon.addStatusProp(m_statusprop);
         l_addon.addDisplayProp(m_displayprop);
         l_addon.addSimpleData(p_protocolItem, m_statusprop);
         l_addon.addSimpleData(p_protocolItem, m_displayprop);
         l_addon.addMethod(p_protocolItem, m_flushmethod);
      }
   }

   protected void generateJavaScriptFunctions(int p_id, ProtocolItem p_protocolItem) {
      // romu-function
      p_protocolItem.addJsFunctions("function romu" + m_id + "(model) { C.romuCOMBOFIX(CCFIX_"
               + m_id + "); }\n");
   }

   /**
    * One entry per sub tag. name is the display text, or "$" plus textid; value is written into
    * the option's value attribute.
    */
   public class Option {
      String name;
      String textid;
      String value;
   }

}
