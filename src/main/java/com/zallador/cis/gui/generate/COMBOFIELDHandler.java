/*
 * Turns a combo-with-text-field tag into a generic field control. The start tag reads its
 * attributes and registers the needed properties and script library in the protocol item. It then
 * rebuilds an attribute list and hands it to an internal FIELDHandler, which writes the HTML. The
 * end-tag and init-script calls only forward to that same delegate under the tag name "field". The
 * option text and id property names are reported to the repeat logic as relative to the option
 * array entries rather than to the root model.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * This tag handler generates the combobox with text field.
 */

public class COMBOFIELDHandler implements ITagHandler, IRepeatBehaviour {
   protected String m_valueprop;
   protected String m_optarrayprop;
   /**
    * These defaults are set only at construction, and readAttributes resets only m_helpid, so
    * every other field keeps its value from an earlier tag when one instance handles several tags.
    */
   protected String m_opttextprop = "text";
   protected String m_optidprop = "id";
   protected String m_width;
   protected String m_displayonly = "false";
   protected String m_statusprop;
   protected String m_colspan = "1";
   protected String m_rowspan = "1";
   protected String m_combostyle;
   protected String m_helpid;
   protected String m_align;
   protected String m_valign = "middle";
   protected String m_flush = "";
   protected String m_flushmethod;
   protected String m_testtoolid;
   protected String m_direction;
   protected String m_datatype;

   /**
    * Delegate that writes the markup; every generate call of this class ends in a call to it.
    */
   protected FIELDHandler m_fieldHandler = new FIELDHandler();

   /**
    * Helper method for IRepeatBehaviour.
    */

   public boolean checkIfAttributeRefersToRoot(String p_attribute) {
      // Returns true only for opttextprop and optidprop, compared case-insensitively; these name
      // properties of each option array element, not of the root.
      if (p_attribute.equalsIgnoreCase("opttextprop")) {
         return true;
      }
      if (p_attribute.equalsIgnoreCase("optidprop")) {
         return true;
      }
      return false;
   }

   /**
    * generate HTML for start tag.
    */

   public void generateHTMLForStartTag(int p_id, String p_tagname, AttributeList p_attrList,
            ITagHandler[] p_allHandlers, StringBuffer p_generatedHTML, ProtocolItem p_protocolItem) {
      // Attributes must be read before fillProtocol, which checks the fields they set for missing
      // mandatory values.
      readAttributes(p_attrList);
      fillProtocol(p_protocolItem);
      SimpleAttributeList attrList = new SimpleAttributeList();
      attrList.addAttribute("valueprop", m_valueprop);
      attrList.addAttribute("width", m_width);
      attrList.addAttribute("displayonly", m_displayonly);
      attrList.addAttribute("statusprop", m_statusprop);
      // The popup method, input-only flag and text id mode are fixed here and cannot be set from
      // the tag.
      attrList.addAttribute("popupmethod", "openIdValueCombo");
      attrList.addAttribute("optarrayprop", m_optarrayprop);
      attrList.addAttribute("popupinputonly", "true");
      attrList.addAttribute("align", m_align);
      attrList.addAttribute("valign", m_valign);
      attrList.addAttribute("colspan", m_colspan);
      attrList.addAttribute("rowspan", m_rowspan);
      // The tag's combostyle is forwarded under the field's name for the same setting, fieldstyle.
      attrList.addAttribute("fieldstyle", m_combostyle);
      attrList.addAttribute("helpid", m_helpid);
      attrList.addAttribute("textidmode", "2");
      attrList.addAttribute("flush", m_flush);
      attrList.addAttribute("flushmethod", m_flushmethod);
      attrList.addAttribute("testtoolid", m_testtoolid);
      attrList.addAttribute("direction", m_direction);
      attrList.addAttribute("datatype", m_datatype);
      // The rebuilt list is passed with tag name "field", so the delegate treats this control as
      // an ordinary field tag.
      m_fieldHandler.generateHTMLForStartTag(p_id, "field", attrList, p_allHandlers, p_generatedHTML, p_protocolItem);
   }

   public void generateHTMLForEndTag(String p_tagname, StringBuffer p_generatedHTML) {
      m_fieldHandler.generateHTMLForEndTag("field", p_generatedHTML);
   }

   public void generateJavaScriptForInit(int p_id, String p_tagname, StringBuffer p_generatedHTML) {
      m_fieldHandler.generateJavaScriptForInit(p_id, "field", p_generatedHTML);
   }

   protected void readAttributes(AttributeList p_attrList) {
      m_helpid = null;

      for (int i = 0; i < p_attrList.getLength(); i++) {
         if (p_attrList.getName(i).equals("valueprop")) {
            m_valueprop = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("optarrayprop")) {
            m_optarrayprop = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("opttextprop")) {
            m_opttextprop = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("optidprop")) {
            m_optidprop = p_attrList.getValue(i);
         }
         // Attributes are applied in list order, so validvaluesprop overrides earlier option
         // settings and can itself be overridden by later ones. Example: validvaluesprop="country"
         // gives array "country.items", text property "name" and id property "id".
         if (p_attrList.getName(i).equals("validvaluesprop")) {
            m_optarrayprop = p_attrList.getValue(i) + ".items";
            m_opttextprop = "name";
            m_optidprop = "id";
         }
         if (p_attrList.getName(i).equals("width")) {
            // Width is normalized with ControlStyleAttribute.normalizePx before being forwarded.
            m_width = ControlStyleAttribute.normalizePx(p_attrList.getValue(i), null);
         }
         if (p_attrList.getName(i).equals("displayonly")) {
            m_displayonly = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("statusprop")) {
            m_statusprop = p_attrList.getValue(i);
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
         if (p_attrList.getName(i).equals("flush")) {
            m_flush = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("flushmethod")) {
            m_flushmethod = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("testtoolid")) {
            m_testtoolid = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("align")) {
            m_align = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("valign")) {
            m_valign = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("direction")) {
            m_direction = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("datatype")) {
            m_datatype = p_attrList.getValue(i);
         }
      }

   }

   protected void fillProtocol(ProtocolItem p_protocolItem) {
      // Registers the client script library that holds the combo control code.
      p_protocolItem.addJsLib("../HTMLBasedGUI/general/COMBOControls.js");

      // A missing mandatory attribute becomes a problem event when admin layout warnings are on,
      // otherwise an error message; in both cases generation continues.
      if (m_valueprop == null) {
         if (p_protocolItem.isAdminLayoutWarnings()) {
            p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
         }
         else {
            p_protocolItem
                     .addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
         }
      }

      if (m_optarrayprop == null) {
         if (p_protocolItem.isAdminLayoutWarnings()) {
            p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                     "Property OPTARRAYPROP is not set");
         }
         else {
            p_protocolItem.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute OPTARRAYPROP is not set"));
         }
      }

      if (m_opttextprop == null) {
         if (p_protocolItem.isAdminLayoutWarnings()) {
            p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                     "Property OPTTEXTPROP is not set");
         }
         else {
            p_protocolItem.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute OPTTEXTPROP is not set"));
         }
      }

      if (m_optidprop == null) {
         if (p_protocolItem.isAdminLayoutWarnings()) {
            p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                     "Property OPTIDPROP is not set");
         }
         else {
            p_protocolItem.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute OPTIDPROP is not set"));
         }
      }

      if (m_valueprop != null) {
         // A non-empty datatype registers the value property with that type; otherwise it is
         // registered untyped.
         if (m_datatype != null && !m_datatype.equals("")) {
            p_protocolItem.addProperty(m_valueprop, m_datatype);
         }
         else {
            p_protocolItem.addProperty(m_valueprop);
         }
      }

      if (m_optarrayprop != null) {
         // The array is registered with a "[*]" suffix for all its elements, e.g.
         // "country.items[*]".
         p_protocolItem.addArrayProperty(m_optarrayprop + "[*]");
      }

      if (m_opttextprop != null) {
         // Each option's text property is registered as a String item of the array, e.g.
         // "country.items[*].name" under "country.items[*]".
         p_protocolItem.addArrayItemProperty(m_optarrayprop + "[*]." + m_opttextprop, "String",
                  m_optarrayprop + "[*]");
      }

      if (m_optidprop != null) {
         p_protocolItem.addArrayItemProperty(m_optarrayprop + "[*]." + m_optidprop, "String",
                  m_optarrayprop + "[*]");
      }

      if (m_statusprop != null) {
         p_protocolItem.addProperty(m_statusprop);
      }

   }

}
