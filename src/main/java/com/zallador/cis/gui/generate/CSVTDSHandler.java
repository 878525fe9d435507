/*
 * Generates a hidden table cell bound to a list of strings. The start tag reads the values and
 * background-colors property names and registers both as String properties along with the CSV
 * script library. It then feeds XSD generation and writes the hidden cell plus a per-control romu
 * function. The init script passes both property names to the client-side C.iccCSVTDS, and the end
 * tag writes nothing.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * This tag handler generates the cell with strings list.
 */

public class CSVTDSHandler implements ITagHandler {
   String m_valuesprop;
   String m_bgcolorsprop;

   public void generateHTMLForStartTag(int p_id, String p_tagname, AttributeList p_attrList,
            ITagHandler[] p_allHandlers, StringBuffer p_generatedHTML, ProtocolItem p_protocolItem) {
      // Attributes must be read first because fillProtocol and generateXSD use the fields they
      // set.
      readAttributes(p_attrList);
      fillProtocol(p_protocolItem);
      generateXSD(p_protocolItem);

      // The cell id is "C" plus the control id, e.g. C12; romuC12 and the init script refer to the
      // same element.
      p_generatedHTML.append("<td id='C" + p_id + "' style='display:none'></td>\n");
      p_generatedHTML.append("<script>function romuC" + p_id + "() { C.romuCSVTDS(C" + p_id
               + "); }</script>\n");
   }

   public void generateHTMLForEndTag(String p_tagname, StringBuffer p_generatedHTML) {
   }

   public void generateJavaScriptForInit(int p_id, String p_tagname, StringBuffer p_generatedHTML) {
      // The browser evaluates 'C'+12 to "C12", the id of the cell written at the start tag.
      p_generatedHTML.append("if (firstusage) C.iccCSVTDS('C'+" + p_id + ","
               + jsv(m_valuesprop)
               + "," + jsv(m_bgcolorsprop) + ");\n");
   }

   private void readAttributes(AttributeList p_attrList) {

      for (int i = 0; i < p_attrList.getLength(); i++) {
         if (p_attrList.getName(i).equals("valuesprop")) {
            m_valuesprop = p_attrList.getValue(i);
         }
         if (p_attrList.getName(i).equals("bgcolorsprop")) {
            m_bgcolorsprop = p_attrList.getValue(i);
         }
      }

   }

   private void fillProtocol(ProtocolItem p_protocolItem) {
      // A missing values property is reported, but registration below still runs.
      if (m_valuesprop == null) {
         if (p_protocolItem.isAdminLayoutWarnings()) {
            p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                     "Property VALUEPROP is not set");
         }
         else {
            p_protocolItem.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VALUESPROP is not defined"));
         }
      }

      p_protocolItem.addProperty(m_valuesprop, "String");
      p_protocolItem.addProperty(m_bgcolorsprop, "String");
      p_protocolItem.addJsLib("../HTMLBasedGUI/general/CSVTDSControls.js");
   }

   /**
    * Returns at once when no XSD generation handler is found or it is switched off; otherwise both
    * properties are added as simple data.
    */
   private void generateXSD(ProtocolItem p_protocolItem) {
      IXSDGenerationHandler xsdgenerationhandler = p_protocolItem.findXSDGenerationHandler();
      if (xsdgenerationhandler != null) {
         XSDGenerationAddon l_addon = (XSDGenerationAddon)xsdgenerationhandler;
         if (!l_addon.isSwitchedOn()) {
            return;
         }

         l_addon.addSimpleData(p_protocolItem, m_valuesprop);
         l_addon.addSimpleData(p_protocolItem, m_bgcolorsprop);
      }
   }

   private String jsv(String p_value) {
      // null becomes the bare token N; any other value is single-quoted, e.g. items becomes
      // 'items'.
      return p_value == null ? "N" : "'" + p_value + "'";
   }

}
