/*
 * Generates the HTML textarea for a TEXT layout tag and the JavaScript that binds it to the
 * client-side controller C. generateHTMLForStartTag first reads the tag's attributes into this
 * handler's fields. It then registers script libraries, properties, text ids and the flush method
 * on the ProtocolItem, and optionally emits XSD data. Only after that does it write the markup and
 * the per-control wrapper functions. generateJavaScriptForInit reads the same fields later to set
 * CASA_ properties on the element, so the start tag must be handled on the same instance first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;

import java.util.Map;

public class TEXTHandler implements ITagHandler, ISetCTI {

   String m_valueprop;

   String m_rows;
   String m_cols;
   String m_withtd; //whether the textarea is wrapped in a td
   String m_wrap;
   /**
    * Starts empty, so the width and height pieces appended in generateHTMLForStartTag begin with
    * ';' to separate them from any user style.
    */
   String m_textareastyle = "";
   String m_direction;
   String m_statusprop;
   String m_displayprop;
   String m_displayonly;
   String m_bgcolorprop;
   String m_fgcolorprop;
   /**
    * Colspan and rowspan default to "1" and are written unquoted into the surrounding td.
    */
   String m_colspan = "1";
   String m_rowspan = "1";
   private String m_width;
   private String m_height;
   String m_helpid;
   String m_flush;
   String m_flushmethod;
   String m_title;
   String m_titletextid;
   String m_titleprop;
   String m_cti;
   String m_tabindex;
   String m_scroll;

   String m_maxlength;
   String m_maxlengthprop;
   String m_maxrowlength;
   String m_maxrowlengthprop;
   String m_maxrows;
   String m_maxrowsprop;
   String m_datatype;



   /**
    * Stays null until set; the init script emits CASA_cti only once a value is present.
    */
   public void setCTI(int p_cti) {
      try {
         m_cti = ""+p_cti;
      } catch (TEXTHandlerException e) {
      }
   }

   /**
    * Step order matters: fillProtocol and generateXSD read the fields that readAttributes fills.
    * generateXSD may rewrite m_datatype and m_maxlength, and the init script later emits the
    * rewritten m_maxlength.
    */
   public void generateHTMLForStartTag(int p_nr, String p_name, org.xml.sax.AttributeList p_list, ITagHandler[] p_handlers, StringBuffer p_buffer, ProtocolItem p_item) {
   	  readAttributes(p_list);
   	  fillProtocol(p_item);
   	  generateXSD(p_item, p_list);

      String l_scroll = "";

      String l_title = "";
      if (m_title != null)
      {
         l_title = "title=\"" + m_title + "\"";
      }

      p_buffer.append("\n<!-- TEXT -->\n");

      // The td gets the declared size and the textarea fills it. With width "200px" the td style
      // is "width: 200px;" and the textarea gets ";width:200px". With "50%" the td gets "width:
      // 50%;" and the textarea gets ";width: 100%".
      String l_bodystyle = "";
      String l_style = m_textareastyle;
      if(m_width != null) {
         l_bodystyle += "width: " + m_width + ";";
         if(m_width != null && !m_width.endsWith("%")) {
            l_style += ";width:"+m_width;
         } else {
            l_style += ";width: 100%";
         }
      }

      if(m_height != null) {
         l_bodystyle += "height: " + m_height + ";";
         // Any height goes to the td, while the textarea takes 99% of it.
         l_style += ";height: 99%";
      }

      // The style attribute is built only when a size was given, so the td carries no empty style.
      if(l_bodystyle.length()>0) {
         l_bodystyle="style='"+l_bodystyle+"'";
      }


      String l_direction = "";
      if(m_direction != null)
      {
         l_direction = "dir='"+m_direction+"'";
      }
      
      String l_wrapvalue = "";
      if(m_wrap != null)
      {
         l_wrapvalue = "wrap='"+m_wrap+"'";
      }

      if(m_scroll != null)
      {
         l_scroll = "overflow: "+m_scroll+";";
      }

      // The td is written only for the exact string "true". Any other value drops it, and with it
      // the title, width and height that only the td carries.
      if (m_withtd.equals("true"))
         p_buffer.append("<td "+l_title+" "+l_bodystyle+" rowspan="+m_rowspan+" colspan="+m_colspan+" class='TDAroundControl'>");

      String l_lengthpart = "";
      // Any of the six limit attributes wires key, paste and keyup handlers. Their names must
      // match the rokp, rop and roku functions that are registered further down under the same
      // condition.
      if (m_maxlength != null || m_maxlengthprop != null
            || m_maxrowlength != null || m_maxrowlengthprop != null
            || m_maxrows != null || m_maxrowsprop != null)
         l_lengthpart = " onkeypress='return rokp"+p_nr+"(event);' onpaste='return rop"+p_nr+"(event);' onkeyup='return roku"+p_nr+"(event);'";

      String l_size = "";
      // Default sizes apply only when neither style size nor attribute is given. No height and no
      // rows gives rows="5", and no width and no cols gives cols="20". With width="300px" and no
      // cols, no cols attribute is written.
      if (m_height == null && m_rows.length()==0) {
          m_rows = "5";
      }
      if (m_width == null && m_cols.length()==0) {
          m_cols = "20";
      }
      if (m_rows.length()>0) {
          l_size = " rows=\""+m_rows+"\"";
      }
      if (m_cols.length()>0) {
          l_size += " cols=\""+m_cols+"\"";
      }

      // The id FIELD<nr> is the one the init script looks up with getElementById to fill C_<nr>.
      p_buffer.append("<textarea "
            +TESTTOOLIDUtil.buildTestToolIdAttribute(this, p_list)
            +" "+l_direction
            +" "+l_wrapvalue
            +" "+ControlSelection.buildEvent(p_item)
            +" onfocus='rtb"+p_nr+"(event);' onblur='rtb"+p_nr+"(event);' onkeydown='reactOnKeyDown"+p_nr+"(event);' "+l_lengthpart
            +" onchange=\"transferChange"+p_nr+"();\""
            +l_size
            +" id=\""+"FIELD"+p_nr+"\" class=\"TEXTTextArea\""
          	+" style=\" "+l_scroll+""+l_style+"\""
            +"></textarea>\n"
       );

      if (m_withtd.equals("true"))
         p_buffer.append("</td>");

      // Every wrapper name carries p_nr so several TEXT controls on one page do not collide. Each
      // delegates to C with the element held in C_<nr>.
      p_item.addJsFunctions("function transferChange"+p_nr+"() { C.transferChangeTEXT(C_"+p_nr+"); }\n");
      p_item.addJsFunctions("function reactOnModelUpdate"+p_nr+"() { C.reactOnModelUpdateTEXT(C_"+p_nr+"); }\n");
      p_item.addJsFunctions("function reactOnKeyDown"+p_nr+"(event) { C.reactOnKeyDownTEXT(C_"+p_nr+",event); }\n");
      if (m_maxlength != null || m_maxlengthprop != null
            || m_maxrowlength != null || m_maxrowlengthprop != null
            || m_maxrows != null || m_maxrowsprop != null) {
          p_item.addJsFunctions("function rokp"+p_nr+"(event) { return C.rokpTEXT(C_"+p_nr+",event); }\n");
          p_item.addJsFunctions("function rop"+p_nr+"(event) { return C.ropTEXT(C_"+p_nr+",event); }\n");
          p_item.addJsFunctions("function roku"+p_nr+"(event) { return C.rokuTEXT(C_"+p_nr+",event); }\n");
      }
      p_item.addJsFunctions("function reactOnHelp"+p_nr+"() { C.reactOnHelpTEXT(C_"+p_nr+",event); }\n");
      p_item.addJsFunctions("function rtb"+p_nr+"(event) { return C.reactTEXT(C_"+p_nr+",event);  }\n");
   }

   /**
    * Writes the same marker comment as the start tag, so the control's markup is bracketed.
    */
   public void generateHTMLForEndTag(String p_name, StringBuffer p_buffer) {
      try {
         p_buffer.append("\n<!-- TEXT -->\n");
      } catch (TEXTHandlerException e) {
      }
   }


   /**
    * The element lookup and initCasaControlTEXT run only when firstusage is set, while the CASA_
    * assignments and registerListener are emitted on every run.
    */
   public void generateJavaScriptForInit(int p_nr, String p_name, StringBuffer p_buffer) {
       p_buffer.append("if (firstusage) C_"+p_nr+" = document.getElementById('FIELD"+p_nr+"');\n");

       if (m_cti != null)
           p_buffer.append("C_"+p_nr+".CASA_cti = '" + m_cti + "';\n");
       if(m_tabindex != null)
           p_buffer.append("C_"+p_nr+".CASA_tabindex = '" + m_tabindex + "';\n");

       if (m_maxlength != null)
           p_buffer.append("C_"+p_nr+".CASA_maxlength = '" + m_maxlength + "';\n");
       if (m_maxlengthprop != null)
           p_buffer.append("C_"+p_nr+".CASA_maxlengthprop = '" + m_maxlengthprop + "';\n");
       if (m_maxrowlength != null)
           p_buffer.append("C_"+p_nr+".CASA_maxrowlength = '" + m_maxrowlength + "';\n");
       if (m_maxrowlengthprop != null)
           p_buffer.append("C_"+p_nr+".CASA_maxrowlengthprop = '" + m_maxrowlengthprop + "';\n");
       if (m_maxrows != null)
           p_buffer.append("C_"+p_nr+".CASA_maxrows = '" + m_maxrows + "';\n");
       if (m_maxrowsprop != null)
           p_buffer.append("C_"+p_nr+".CASA_maxrowsprop = '" + m_maxrowsprop + "';\n");

       if (m_statusprop != null)
           p_buffer.append("C_"+p_nr+".CASA_statusprop = '" + m_statusprop + "';\n");

       if (m_bgcolorprop != null)
           p_buffer.append("C_"+p_nr+".CASA_bgcolorprop = '" + m_bgcolorprop + "';\n");
       if (m_fgcolorprop != null)
           p_buffer.append("C_"+p_nr+".CASA_fgcolorprop = '" + m_fgcolorprop + "';\n");

       p_buffer.append("if (firstusage) C.initCasaControlTEXT(C_"+p_nr+");\n");
       p_buffer.append("C.registerListener(reactOnModelUpdate"+p_nr+");\n");
       // Always emitted; when the attribute is missing, readAttributes leaves it as the empty
       // string, so the value is ''.
       p_buffer.append("C_"+p_nr+".CASA_valueprop = '" + m_valueprop + "';\n");
       if (m_displayprop != null)
           p_buffer.append("C_"+p_nr+".CASA_displayprop = '" + m_displayprop + "';\n");
       if (m_displayonly != null)
           p_buffer.append("C_"+p_nr+".CASA_displayonly = '" + m_displayonly + "';\n");
       if (m_flush != null)
           p_buffer.append("C_"+p_nr+".CASA_flush = '" + m_flush + "';\n");
       if (m_flushmethod != null)
           p_buffer.append("C_"+p_nr+".CASA_flushmethod = '" + m_flushmethod + "';\n");
       if (m_helpid != null)
           p_buffer.append("C_"+p_nr+".CASA_helpid = '" + m_helpid + "';\n");
       // The parent node is the surrounding td when withtd is "true".
       if(m_titletextid != null)
          p_buffer.append("if (firstusage) C.addMLImage(C_"+p_nr+".parentNode);\n");
       if(m_titleprop != null)
          p_buffer.append("C_"+p_nr+".CASA_titleprop = '" + m_titleprop + "';\n");

       // Only percentage heights trigger addMozDiv; pixel heights need nothing extra.
       if(m_height != null && m_height.endsWith("%"))
       {
          p_buffer.append("C.addMozDiv(C_"+p_nr+");\n");
       }
   }


   /**
    * Only rows, cols, valueprop and withtd are reset here. Every other field keeps the value from
    * an earlier tag handled by this instance unless the current tag sets it. Names are matched
    * exactly, and a repeated attribute takes its last value.
    */
   private void readAttributes(org.xml.sax.AttributeList p_list) {
      m_rows = "";
      m_cols = "";
      m_valueprop = "";
      m_withtd = "true";

      for (int i=0; i<p_list.getLength() ; i++) {
         if (p_list.getName(i).equals("valueprop"))
             m_valueprop = p_list.getValue(i);
         if (p_list.getName(i).equals("rows"))
             m_rows = p_list.getValue(i);
         if (p_list.getName(i).equals("cols"))
             m_cols = p_list.getValue(i);
         if (p_list.getName(i).equals("withtd"))
             m_withtd = p_list.getValue(i);
         if (p_list.getName(i).equals("colspan"))
             m_colspan = p_list.getValue(i);
         if (p_list.getName(i).equals("rowspan"))
             m_rowspan = p_list.getValue(i);
          if (p_list.getName(i).equals("width"))
              m_width = ControlStyleAttribute.normalizePx(p_list.getValue(i), p_list.getValue(i));
          if (p_list.getName(i).equals("height"))
              m_height = ControlStyleAttribute.normalizePx(p_list.getValue(i), p_list.getValue(i));
          if (p_list.getName(i).equals("statusprop"))
              m_statusprop = p_list.getValue(i);
         if (p_list.getName(i).equals("bgcolorprop"))
             m_bgcolorprop = p_list.getValue(i);
         if (p_list.getName(i).equals("fgcolorprop"))
             m_fgcolorprop = p_list.getValue(i);
         if (p_list.getName(i).equals("textareastyle"))
             m_textareastyle = ControlStyleAttribute.normalizePxInStyleString(p_list.getValue(i));
         if (p_list.getName(i).equals("displayonly"))
             m_displayonly = p_list.getValue(i);
         if (p_list.getName(i).equals("helpid"))
             m_helpid = p_list.getValue(i);
         if (p_list.getName(i).equals("wrap"))
             m_wrap = p_list.getValue(i);
         if (p_list.getName(i).equals("flush"))
             m_flush = p_list.getValue(i);
         if (p_list.getName(i).equals("flushmethod"))
             m_flushmethod = p_list.getValue(i);
         if (p_list.getName(i).equals("title"))
             m_title = p_list.getValue(i);
         if (p_list.getName(i).equals("titletextid"))
             m_titletextid = p_list.getValue(i);
         if (p_list.getName(i).equals("tabindex"))
             m_tabindex = p_list.getValue(i);
         if (p_list.getName(i).equals("scroll"))
             m_scroll = p_list.getValue(i);
         if (p_list.getName(i).equals("titleprop"))
             m_titleprop = p_list.getValue(i);
         if (p_list.getName(i).equals("direction"))
             m_direction = p_list.getValue(i);
         if (p_list.getName(i).equals("displayprop"))
             m_displayprop = p_list.getValue(i);
         if (p_list.getName(i).equals("maxlength"))
             m_maxlength = p_list.getValue(i);
         if (p_list.getName(i).equals("maxlengthprop"))
             m_maxlengthprop = p_list.getValue(i);
         if (p_list.getName(i).equals("maxrowlength"))
             m_maxrowlength = p_list.getValue(i);
         if (p_list.getName(i).equals("maxrowlengthprop"))
             m_maxrowlengthprop = p_list.getValue(i);
         if (p_list.getName(i).equals("maxrows"))
             m_maxrows = p_list.getValue(i);
         if (p_list.getName(i).equals("maxrowsprop"))
             m_maxrowsprop = p_list.getValue(i);
         if (p_list.getName(i).equals("datatype"))
             m_datatype = p_list.getValue(i);
      }


      // titletextid wins over title: "T1" becomes the title "$T1".
      if(m_titletextid != null)
         m_title = '$'+m_titletextid;
   }

   /**
    * TEXTControls.js is always added, and the color selection script only when a color property is
    * used.
    */
   private void fillProtocol(ProtocolItem p_item) {
      p_item.addJsLib("../HTMLBasedGUI/general/TEXTControls.js");
      if(m_bgcolorprop!=null || m_fgcolorprop!=null) {
         p_item.addJsLib("../HTMLBasedGUI/general/COLORSELECTIONControls.js");
      }

      // A non-empty valueprop needs nothing. Otherwise the admin layout warnings flag chooses
      // between a problem entry and an error message.
      if (m_valueprop!=null && m_valueprop.length()>0) {
      } else if (p_item.isAdminLayoutWarnings()) {
          p_item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
      } else {
          p_item.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
      }

      // Each bindable attribute is registered as a String property, valueprop included even when
      // it is empty.
      p_item.addProperty(m_valueprop,"String");

      p_item.addProperty(m_statusprop,"String");
      p_item.addProperty(m_fgcolorprop,"String");
      p_item.addProperty(m_bgcolorprop,"String");
      p_item.addProperty(m_displayprop,"String");
      p_item.addProperty(m_maxlengthprop,"String");
      p_item.addProperty(m_maxrowlengthprop,"String");
      p_item.addProperty(m_maxrowsprop,"String");
      p_item.addProperty(m_titleprop,"String");

      if(m_titletextid != null)
         p_item.addTextId(m_titletextid);

      p_item.addMethod(m_flushmethod);
   }
   
   /**
    * Does nothing unless a generation handler exists and is switched on. The handler is cast to
    * XSDGenerationAddon.
    */
   private void generateXSD(ProtocolItem p_item, org.xml.sax.AttributeList p_list) {
      try {
         IXSDGenerationHandler handler = p_item.findXSDGenerationHandler();
         if(handler != null) {
            XSDGenerationAddon xsdaddon = (XSDGenerationAddon) handler;
            if(xsdaddon.isSwitchedOn()) {
               // first apply tool's default mapping rules
               XSDDatatypeMapper.DataTypeMapping dtm = XSDDatatypeMapper.mapDataType(m_datatype, m_maxlength);
               m_datatype = dtm.mappedCisDataType;
               // A mapped maximum length replaces m_maxlength only when no maxlengthprop is set,
               // so a property-driven limit is left alone.
               if(dtm.mappedMaxLength != null && (m_maxlengthprop == null || m_maxlengthprop.length()==0)) {
                  // special rule for text fields
                  m_maxlength = dtm.mappedMaxLength;
               }

               // finally apply custom mapping rules
               Map xsdanno = xsdaddon.retrieveAnnotations(p_list);
               // The value property gets the mapped XSD type plus the tag's custom annotations,
               // the three limit properties get xs:int, and the rest are simple data.
               xsdaddon.addTypedData(p_item, m_valueprop, dtm.mappedXsdDataType, xsdanno);

               xsdaddon.addSimpleData(p_item, m_statusprop);
               xsdaddon.addSimpleData(p_item, m_displayprop);
               xsdaddon.addSimpleData(p_item, m_bgcolorprop);
               xsdaddon.addSimpleData(p_item, m_fgcolorprop);
               xsdaddon.addTypedData(p_item, m_maxlengthprop, "xs:int");
               xsdaddon.addTypedData(p_item, m_maxrowlengthprop, "xs:int");
               xsdaddon.addTypedData(p_item, m_maxrowsprop, "xs:int");
               xsdaddon.addSimpleData(p_item, m_titleprop);
               xsdaddon.addMethod(p_item, m_flushmethod);
            }
         }
      } catch(TEXTHandlerException e) {}
   }
}
