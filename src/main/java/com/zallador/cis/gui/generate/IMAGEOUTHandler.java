/*
 * Generates an image output control bound to a string property. The start tag reads the attributes
 * and registers the client library, the property and the XSD image data. It then writes an
 * optional cell with an empty span and adds a romu update function to the protocol.
 * generateJavaScriptForInit binds C_id to that span and passes the update function and the stored
 * settings to iccIMAGEOUT, so both methods must run on the same instance in that order.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

public class IMAGEOUTHandler implements ITagHandler
{
  String m_valueprop;
  private String m_width;
  private String m_height;
  String m_withtd;
  String m_colspan = "1";
  String m_rowspan = "1";
  String m_align = "center";
  String m_valign = "middle";
  String m_titleprop;
  String m_testtoolid;
  
  public void generateHTMLForStartTag(int id, String tagName, AttributeList attrs, ITagHandler[] tagStack, StringBuffer output, ProtocolItem protocolItem)
  {
    try {
      readAttributes(attrs);
      fillProtocol(protocolItem);
      generateXSDForStartTag(protocolItem, attrs);
      output.append("\n<!-- IMAGEOUT -->\n");
      if (m_withtd.equals("true"))
      {
        // The cell has width 0 and alignment defaulting to center and middle; only an exact true
        // for withtd adds it.
        output.append("<td class='TDAroundControl' width=0 rowspan="+m_rowspan+" colspan="+m_colspan+" align='"+m_align+"' valign='"+m_valign+"'>");
      }
      // IO_ plus id must match the lookup in generateJavaScriptForInit.
      output.append("    <span "+ControlSelection.buildEvent(protocolItem)+" id=\"IO_"+id+"\">");
      output.append("    </span>");
      if (m_withtd.equals("true"))
      {
        output.append("</td>");
      }
      protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuIMAGEOUT(C_"+id+"); }\n");
    }
    catch (IMAGEOUTParseException e) {/* does not occur here */}
  }

  public void generateHTMLForEndTag(String tagName, StringBuffer output)
  {
    try {
      output.append("\n<!-- IMAGEOUT -->\n");
    }
    catch (IMAGEOUTParseException e) {/* does not occur here */}
  }
  
  public void generateJavaScriptForInit(int id, String tagName, StringBuffer output)
  {
    try {
      output.append("if (firstusage) C_"+id+" = gebid('IO_"+id+"');\n");
      // Each setting passes through CCUtil.jsv before becoming an argument. The client call
      // receives them in this order: valueprop, width, height, titleprop, test tool id.
      output.append("C.iccIMAGEOUT(C_"+id+",romu"+id+","+CCUtil.jsv(m_valueprop)+","+CCUtil.jsv(m_width)+","+CCUtil.jsv(m_height)+","+CCUtil.jsv(m_titleprop)+","+CCUtil.jsv(m_testtoolid)+");\n");
    }
    catch (IMAGEOUTParseException e) {/* does not occur here */}
  }
  
  /**
   * Resets the value, size, withtd and title fields for each tag, but the span and alignment
   * fields keep earlier values when their attribute is absent.
   */
  private void readAttributes(AttributeList attrs)
  {
    m_valueprop = null;
    m_height = null;
    m_width = null;
    m_withtd = "true";
    m_titleprop = null;
    
    for (int i=0; i<attrs.getLength(); i++){
      if (attrs.getName(i).equals("valueprop")){
        m_valueprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("width")){
        m_width = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
      }
      if (attrs.getName(i).equals("height")){
        m_height = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
      }
      if (attrs.getName(i).equals("withtd")){
        m_withtd = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("rowspan")){
        m_rowspan = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("colspan")){
        m_colspan = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("align")){
        m_align = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("valign")){
        m_valign = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("titleprop")){
        m_titleprop = attrs.getValue(i);
      }
    }
    // test tool id support
    m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, attrs);
  }

  private void fillProtocol(ProtocolItem protocolItem)
  {
    try {
      protocolItem.addJsLib("../HTMLBasedGUI/general/IMAGEOUTControls.js");

      // When admin layout warnings are on, a missing valueprop is filed as a mandatory data
      // problem instead of a plain error message.
      if (m_valueprop==null)
      {
        if (protocolItem.isAdminLayoutWarnings())
        {
          protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
        }
        else
        {
          protocolItem.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUEPROP is not set"));
        }
      }
      protocolItem.addProperty(m_valueprop, "String");
    }
    catch (IMAGEOUTParseException e) {/* does not occur here */}
  }

  /**
   * Insert into the given protocolItem the corresponding xsd information.
   * @param protocolItem
   * @param attrs can be used to retrieve annotation attributes.
   */
  protected void generateXSDForStartTag(ProtocolItem protocolItem, AttributeList attrs)
  {
      IXSDGenerationHandler xsdGeneration = protocolItem.findXSDGenerationHandler();
      if (xsdGeneration!=null)
      {
          XSDGenerationAddon xsdAddon = (XSDGenerationAddon) xsdGeneration;
          if (!xsdAddon.isSwitchedOn()) return;
          // valueprop is added with the tag's annotations and titleprop without them, and
          // valueprop is also marked as an image property.
          Map sagAnnotations = xsdAddon.retrieveAnnotations(attrs);
          xsdAddon.addSimpleData(protocolItem, m_valueprop, sagAnnotations);
          
          xsdAddon.addSimpleData(protocolItem, m_titleprop);
          
          xsdAddon.addImageProp(m_valueprop);
      }
  }
}
