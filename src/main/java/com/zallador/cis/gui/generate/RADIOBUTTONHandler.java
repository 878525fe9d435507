/*
 * Turns a RADIOBUTTON layout tag into an HTML radio input with an optional label table. It
 * registers the script library, properties, text ids and flush method the control needs with the
 * protocol item, and writes the script that binds the generated elements when the page starts.
 * generateHTMLForStartTag reads the tag's attributes into the handler's fields, maps the data
 * type, fills the protocol and XSD data, then writes the markup. generateJavaScriptForInit later
 * reads those same fields, so it relies on the start tag having been handled for the same control.
 * Element ids built from the control id (RADIO, RTD_, RTABLE_, RDIST_, RLABEL_) link the markup to
 * the script that looks them up.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;

import java.util.Map;

import org.xml.sax.AttributeList;

// the handler assigned to the tag "RADIOBUTTON"
public class RADIOBUTTONHandler implements ITagHandler, ISetCTI {
    /**
     * Every field holds one control's settings. Most are filled by readAttributes and read again
     * by both the HTML and the JavaScript generators.
     */
    String      m_valueprop=null;
    String      m_value="";
    String      m_withtd=null;
    String      m_displayonly=null;
    String      m_helptext=null;
    String      m_datatype;
    String      m_statusprop=null;
    String      m_displayprop=null;
    String      m_helpid=null;
    String      m_nameprop=null;
    String      m_flush=null;
    String      m_flushmethod=null;
    /**
     * Cell span and alignment defaults are used for the surrounding td when the tag gives no
     * value.
     */
    String      m_colspan="1";
    String      m_rowspan="1";
    private String m_width=null;
    String      m_align="center";
    String      m_valign="middle";
    String      m_title;
    String      m_titletextid;
    String      m_cti;
    String      m_tabindex;
    String      m_name;
    String      m_textid;
    /**
     * A single space keeps the label's style attribute non-empty when no labelstyle is given.
     */
    String      m_labelstyle=" ";
    private String m_hdistpixelwidth;
    StringBuffer m_javaScript = new StringBuffer();
    String      m_invisiblemode;
    /**
     * Set at the start tag and read by generateXSDForStartTag for the XSD type of the value
     * property.
     */
    XSDDatatypeMapper.DataTypeMapping m_dataTypeMapping;

    /**
     * Stores the number as a string; generateJavaScriptForInit emits it as CASA_cti only when it
     * has been set.
     */
    public void setCTI(int CTIofControl) {
try {
        m_cti = ""+CTIofControl;
} catch (RADIOBUTTONHandlerNullPointerException e) {}
    }


    // generate code for start tag of RADIOBUTTON.
    public void generateHTMLForStartTag(int controlID,
                                        String sNamespace,
                                        AttributeList saAttributes,
                                        ITagHandler[] r_ButtonHandlers,
                                        StringBuffer sBf,
                                        ProtocolItem item) {
try {
        String sWidthAttribute="";

        // Attributes are read first because every later step, including the protocol and XSD
        // entries, depends on the fields set here.
        readAttributes(saAttributes);

        // m_datatype could be specified or defaults to null
        m_dataTypeMapping = XSDDatatypeMapper.mapDataType(m_datatype, -1);
        m_datatype = m_dataTypeMapping.mappedCisDataType;

        // fill addJsLib
        // fill addProperty
        // fill addMethod
        // fill addTextId
        fillProtocol(item);

        // add xsd typed data
        generateXSDForStartTag(item, saAttributes);

        // Any width given, in percent or pixels, becomes a width attribute on the td and the label
        // table; with no width the attribute stays empty.
        if ((m_width!=null) && (m_width.endsWith("%")))
            sWidthAttribute = "width='"+m_width+"'";
        else 
        {
            if ((m_width!=null) && (m_width.endsWith("%")==false))
            	sWidthAttribute = "width='"+m_width+"'";
        }
        

        // create the header to make the html readable
        sBf.append("\n<!-- RADIOBUTTON -->\n");
        // When withtd is "true" (the default from readAttributes), the control gets its own table
        // cell carrying the selection events. Otherwise those events go on the input itself (see
        // the test below).
        if (m_withtd.equals("true")) sBf.append("<td "+sWidthAttribute+ControlSelection.buildEvent(item)+" id='RTD_"+controlID+"' rowspan="+m_rowspan+" colspan="+m_colspan+" class='TDAroundControl' "+"align='"+m_align+"' "+"valign='"+m_valign+"'>");

        // The wrapper table is opened when there is a label source or the invisible mode is
        // "cleared". The closing branches further down test the same conditions, so all of them
        // must be changed together.
        if (m_name!=null || m_textid!=null || m_nameprop!=null || (m_invisiblemode!=null && m_invisiblemode.equalsIgnoreCase("cleared"))) {
            sBf.append("<table id='RTABLE_"+controlID+"' cellspacing=0 cellpadding=0 "+sWidthAttribute+" title=\""+m_title+"\"><tr>");
            sBf.append("<td>");
        }

        sBf.append("<input ");
        if (m_withtd.equals("true") == false)
          sBf.append(ControlSelection.buildEvent(item));
        // The extra attribute gives test tools a way to locate this input.
        sBf.append(" type=\"radio\"  "+TESTTOOLIDUtil.buildTestToolIdAttribute(this, saAttributes));
        sBf.append(" id=\"RADIO"+controlID+"\"");
        // The name attribute is the value property, so radio inputs bound to the same property
        // share a name and form one exclusive group in the browser. With control id 7, both click
        // and keydown call rrb7, and keydown also returns the result of C.reactRADIOBUTTON(C_7,
        // event).
        sBf.append(" name=\""+m_valueprop+"\" onclick=\"rrb"+controlID+"(event);\""+" onkeydown=\"rrb"+controlID+"(event); return C.reactRADIOBUTTON(C_"+controlID+",event);\""+" class=\"RADIOBUTTONEdit\" title=\""+m_title+"\">");
        if (m_name!=null || m_textid!=null || m_nameprop!=null) {
            sBf.append("</td>");
            String labelStyleAttribute = "";
            // The spacer cell between input and label takes hdistpixelwidth as its width. Without
            // it the span style holds only a space.
            if (m_hdistpixelwidth != null)
                labelStyleAttribute += ";width:"+ m_hdistpixelwidth;
            sBf.append("<td id=\"RDIST_"+controlID+"\" onclick=\'rrb"+controlID+"(event);\'><span style=\' "+ labelStyleAttribute +"\'></span></td>");
            sBf.append("<td id=\"RLABEL_"+controlID+"\" width=\'100%\' nowrap=true onclick=\'rrb"+controlID+"(event)\' class=\"RADIOBUTTONEdit\""+" style=\" "+m_labelstyle+"\">");
            // A text id takes precedence over a literal name. When neither is set but nameprop is,
            // the label cell is written empty.
            if (m_textid==null){
            	if (m_name!=null)
            		sBf.append(m_name);
            }
            else
                sBf.append("<span id=\'$"+controlID+"\'>$"+m_textid+ "</span>\n");
            sBf.append("</td>");
            sBf.append("</tr></table>");
        }
        else
        if (m_invisiblemode!=null && m_invisiblemode.equalsIgnoreCase("cleared")) {
            sBf.append("</td>");
            sBf.append("</tr></table>");
        }
        if (m_withtd.equals("true")) sBf.append("</td>");

        // These functions go into the protocol item: rrb<id> is the event handler the markup
        // calls, and reactOnModelUpdate<id> is registered as a listener during initialisation.
        item.addJsFunctions("function reactOnModelUpdate"+controlID+"(model) { C.reactOnModelUpdateRADIOBUTTON(C_"+controlID+"); }\n");
        item.addJsFunctions("function rrb"+controlID+"(evt) { return C.reactRADIOBUTTON(C_"+controlID+",evt);}\n");
} catch (RADIOBUTTONHandlerNullPointerException e) {}
    }



    // generate code for end tag of RADIOBUTTON.
    public void generateHTMLForEndTag(String sNamespace,
                                      StringBuffer sBf) {
try {
        sBf.append("\n<!-- RADIOBUTTON -->\n");
} catch (RADIOBUTTONHandlerNullPointerException e) {}
    }

    /**
     * Each line prefixed with "if (firstusage)" looks up elements or registers the control once.
     * The CASA_ assignments without that guard run on every call of the generated script. Optional
     * properties are emitted only when set.
     */
    public void generateJavaScriptForInit(int controlID,
                                          String sNamespace,
                                          StringBuffer sBf) {
        // C_<id> is the radio input found by the id written in the start tag, for example RADIO7
        // for control 7.
        sBf.append("if (firstusage) C_"+controlID+" = gebid('RADIO"+controlID+"');\n");
        sBf.append("if (firstusage) C_"+controlID+".CASA_td = gebid('RTD_"+controlID+"');\n");

        if (m_cti!=null)
          sBf.append("C_"+controlID+".CASA_cti = '"+m_cti+"';\n");
        // The tab index is copied from the tag when given.
        if (m_tabindex!=null)
          sBf.append("C_"+controlID+".CASA_tabindex = '"+m_tabindex+"';\n");
        sBf.append("if (firstusage) C.initCasaControlRADIOBUTTON(C_"+controlID+",rrb"+controlID+","+CCUtil.jsv(m_nameprop)+");\n");
        sBf.append("if (firstusage) C.addFocusable(C_"+controlID+",true);\n");
        sBf.append("if (firstusage) C.registerListener(reactOnModelUpdate"+controlID+");\n");
        sBf.append("C_"+controlID+".CASA_valueprop = '"+m_valueprop+"';\n");
        // The value goes inside a single-quoted JavaScript string, so apostrophes are escaped.
        // Example: value O'Neil becomes 'O&apos;Neil'.
        String sValue =  m_value.replaceAll("'", "&apos;");
        sBf.append("C_"+controlID+".CASA_value = '"+sValue+"';\n");
        sBf.append("C_"+controlID+".CASA_displayonly = '"+m_displayonly+"';\n");

        if (m_statusprop!=null)
          sBf.append("C_"+controlID+".CASA_statusprop = '"+m_statusprop+"';\n");
        if (m_displayprop!=null)
          sBf.append("C_"+controlID+".CASA_displayprop = '"+m_displayprop+"';\n");

        if (m_flush!=null)
          sBf.append("C_"+controlID+".CASA_flush = '"+m_flush+"';\n");
        if (m_flushmethod!=null)
          sBf.append("C_"+controlID+".CASA_flushmethod = '"+m_flushmethod+"';\n");

        if (m_helptext!=null)
          sBf.append("C_"+controlID+".CASA_helptext = '"+m_helptext+"';\n");

        if (m_helpid!=null)
          sBf.append("C_"+controlID+".CASA_helpid = '"+m_helpid+"';\n");

        if (m_titletextid!=null)
           sBf.append("if (firstusage) C.addMLImage(C_"+controlID+");\n");

        if (m_invisiblemode!=null)
          sBf.append("C_"+controlID+".CASA_invisiblemode = '"+m_invisiblemode+"';\n");
        if (m_datatype!=null)
          sBf.append("C_"+controlID+".CASA_datatype = '"+m_datatype+"';\n");
        // These lookups mirror the label markup. RLABEL_, RDIST_ and RTABLE_ exist only when a
        // name, text id or nameprop was given, or, for RTABLE_ alone, when the invisible mode is
        // "cleared".
        if (m_name!=null || m_textid!=null || m_nameprop!=null) {
            sBf.append("if (firstusage) C_"+controlID+".CASA_label = gebid('RLABEL_"+controlID+"');\n");
            sBf.append("if (firstusage) C_"+controlID+".CASA_hdist = gebid('RDIST_"+controlID+"');\n");
            sBf.append("if (firstusage) C_"+controlID+".CASA_table = gebid('RTABLE_"+controlID+"');\n");

        }
        else
        if (m_invisiblemode!=null && m_invisiblemode.equalsIgnoreCase("cleared"))
            sBf.append("if (firstusage) C_"+controlID+".CASA_table = gebid('RTABLE_"+controlID+"');\n");

        if (m_textid!=null)
            sBf.append("if (firstusage) C.addMLTab(gebid(\'$"+controlID+"\'),null);\n");
        // Appends whatever script has been collected in m_javaScript after the generated lines.
        sBf.append(m_javaScript);
    }


    /**
     * Only the fields assigned before the loop are reset for each tag. The others keep any value
     * from an earlier tag handled by the same instance unless the new tag sets them again. withtd
     * defaults to "true", displayonly to "false", value to an empty string and title to an empty
     * string.
     */
    private void readAttributes(AttributeList saAttributes) {
        m_valueprop=null;
        m_value="";
        m_withtd="true";
        m_displayonly="false";
        m_helptext=null;
        m_statusprop=null;
        m_flush=null;
        m_helpid=null;
        m_title="";
        m_datatype=null;
        m_nameprop=null;
        // Each attribute name is compared exactly and case-sensitively. If a name appears twice,
        // the later value wins.
        for (int i=0;i<saAttributes.getLength();i++) {
            if (saAttributes.getName(i).equals("valueprop"))
                m_valueprop = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("value"))
                m_value = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("withtd"))
                m_withtd = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("displayonly"))
                m_displayonly = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("helptext"))
                m_helptext = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("statusprop"))
                m_statusprop = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("flush"))
                m_flush = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("flushmethod"))
                m_flushmethod = saAttributes.getValue(i);

            if (saAttributes.getName(i).equals("colspan"))
                m_colspan = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("rowspan"))
                m_rowspan = saAttributes.getValue(i);
            // Width and hdistpixelwidth pass through ControlStyleAttribute.normalizePx, and
            // labelstyle through normalizePxInStyleString, before they are stored.
            if (saAttributes.getName(i).equals("width"))
                m_width = ControlStyleAttribute.normalizePx(saAttributes.getValue(i), null);
            if (saAttributes.getName(i).equals("helpid"))
                m_helpid = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("align"))
                m_align = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("valign"))
                m_valign = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("title"))
                m_title = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("titletextid"))
                m_titletextid = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("tabindex"))
                m_tabindex = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("nameprop"))
                m_nameprop = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("name"))
                m_name = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("textid"))
                m_textid = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("labelstyle"))
                m_labelstyle = ControlStyleAttribute.normalizePxInStyleString(saAttributes.getValue(i));
            if (saAttributes.getName(i).equals("hdistpixelwidth"))
                m_hdistpixelwidth = ControlStyleAttribute.normalizePx(saAttributes.getValue(i), null);
            if (saAttributes.getName(i).equals("invisiblemode"))
                m_invisiblemode = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("displayprop"))
                m_displayprop = saAttributes.getValue(i);
            if (saAttributes.getName(i).equals("datatype"))
                m_datatype = saAttributes.getValue(i);
        }
        // A title text id overrides any plain title. With titletextid T1 the title becomes $T1.
        if (m_titletextid!=null) m_title="$"+m_titletextid;

    }
    /**
     * Registers what the control needs at run time: the radio button script library, the bound
     * properties, the text ids and the flush method. A missing value property is reported either
     * as a layout warning or as an error message, depending on the item's admin setting.
     */
    private void fillProtocol(ProtocolItem item) {
try {
        // Add libs, methods, properties, text ids
        item.addJsLib("../HTMLBasedGUI/general/RADIOBUTTONControls.js");

        if (m_valueprop==null) {
            if (item.isAdminLayoutWarnings())
              item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property VALUEPROP is not set");
            else
              item.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUEPROP not set"));
        }

        if (m_value==null) {
            if (item.isAdminLayoutWarnings())
              item.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property VALUE is not set");
            else
              item.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUE not set"));
        }

        // The value property gets the mapped data type when there is a non-empty one, and is added
        // without a type otherwise.
        if (m_valueprop!=null)
          if ((m_datatype!=null) && !m_datatype.equals("")){
              item.addProperty(m_valueprop,m_datatype);} 
          else {
              item.addProperty(m_valueprop);}
        // The name, status and display properties are always added as String, whether or not they
        // were set.
        item.addProperty(m_nameprop, "String");
        item.addProperty(m_statusprop, "String");
        item.addProperty(m_displayprop, "String");

        // Only a non-empty title text id is registered, while any non-null label text id is.
        if (m_titletextid!=null && !m_titletextid.equals("")) item.addTextId(m_titletextid);

        if (m_textid!=null) item.addTextId(m_textid);

        item.addMethod(m_flushmethod);
} catch (RADIOBUTTONHandlerNullPointerException e) {}
    }
/**
 * Adds the control's typed and simple data, its status and display properties and its flush method
 * to the XSD output. It does nothing when no XSD handler is found, and returns early when the
 * handler is switched off.
 */
protected void generateXSDForStartTag(ProtocolItem item, AttributeList saAttributes)
{
try {
    // add xsd typed data
    XSDGenerationAddon  cea = (XSDGenerationAddon)item.findXSDGenerationHandler();
    if (cea != null) {
      if (!cea.isSwitchedOn()) {
        return;
      }

      Map annotationMap = cea.retrieveAnnotations(saAttributes);

      // The value property uses the XSD type from the mapping computed at the start tag, together
      // with annotations read from the same attributes.
      cea.addTypedData(item, m_valueprop, m_dataTypeMapping.mappedXsdDataType, annotationMap);
      cea.addSimpleData(item, m_nameprop);
      cea.addStatusProp(m_statusprop);
      cea.addDisplayProp(m_displayprop);

      cea.addSimpleData(item, m_statusprop);
      cea.addSimpleData(item, m_displayprop);

      cea.addMethod(item, m_flushmethod);
    }
} catch (RADIOBUTTONHandlerNullPointerException e) {}
}


}
