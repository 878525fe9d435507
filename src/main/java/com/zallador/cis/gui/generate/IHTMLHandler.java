/*
 * Renders a container whose inner HTML the client replaces with the value property's content. The
 * start tag reads the attributes, registers the property and its XSD data, and writes an optional
 * surrounding cell and a div. It also emits an inline script defining an update function for that
 * id. generateJavaScriptForInit binds C_id to the div, clears the cached value and registers that
 * function, so it depends on the start tag having written both.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import java.util.Map;

import org.xml.sax.AttributeList;

public class IHTMLHandler implements ITagHandler
{
  /**
   * Property whose value becomes the div's inner HTML; it is reset to null on each attribute read.
   */
  String m_valueprop;
  String m_withtd;
  String m_colspan = "1";
  String m_rowspan = "1";
  String m_valign;
  /**
   * Width and height are normalized when read and are not reset between tags.
   */
  private String m_width;
  private String m_height;
  String m_ihtmlstyle = "";

  public void generateHTMLForStartTag(int id, String tagName, AttributeList attrs, ITagHandler[] tagStack, StringBuffer output, ProtocolItem protocolItem)
  {
    readAttributes(attrs);
    fillProtocol(protocolItem);
    generateXSD(protocolItem, attrs);
    output.append("\n<!-- IHTML -->\n");
    String width = "";
    String widthstyle = "";
    String height = ""; 
    String heightstyle = ""; 
    
    // A percent width sizes the cell while the div fills it: 50% gives width='50%' on the cell and
    // width:100% on the div. Any other value is applied unchanged to both the cell and the div.
    if (m_width!=null && m_width.endsWith("%"))
    {
      width = "width='"+m_width+"'";
      widthstyle = "width:100%;"; 
    }
    else if (m_width!=null && !m_width.endsWith("%"))
    {
      width = "width='"+m_width+"'";
      widthstyle = "width:"+m_width+";";
    }
    // Height follows the same percent rule as width.
    if (m_height!=null && m_height.endsWith("%"))
    {
      height = "height='"+m_height+"'";
      heightstyle = "height:100%;"; 
    }
    else if (m_height!=null && !m_height.endsWith("%"))
    {
      height = "height='"+m_height+"'";
      heightstyle = "height:"+m_height+";";
    }
    
    String valignstring = "";
    if (m_valign!=null)
    {
      valignstring = "valign='"+m_valign+"'";
    }
    
    // Only the exact lowercase string true adds the cell; withtd defaults to true on every read.
    if (m_withtd.equals("true"))
    {
      output.append("<td class='TDAroundControl' "+valignstring+" "+width+" "+height+" rowspan="+m_rowspan+" colspan="+m_colspan+">");
    }
    // SPAN plus id is the element bound in generateJavaScriptForInit; ControlSelection supplies
    // the event attributes.
    output.append("<div "+ControlSelection.buildEvent(protocolItem)+" style=\"" + m_ihtmlstyle+";"+widthstyle+heightstyle+"\" id=\"SPAN"+id+"\">");
    output.append("</div>");
    if (m_withtd.equals("true"))
    {
      output.append("</td>");
    }
    output.append("<script>\n");
    output.append("  var vBuffer"+id+";\n");
    output.append("  function reactOnModelUpdate"+id+"(model)\n");
    output.append("  {\n");
    // Without a value property, the update function is emitted with an empty body.
    if (m_valueprop!=null)
    {
      output.append("    var v = C.getPropertyValue(\""+m_valueprop+"\");\n");
      output.append("    if (v == undefined) v = \"\";\n");
      // An undefined value becomes an empty string. The last value written is cached in vBuffer,
      // so an unchanged value skips rewriting innerHTML.
      output.append("    if (vBuffer"+id+" != undefined && v == vBuffer"+id+") return;\n");
      output.append("    vBuffer"+id+" = v;\n");
      output.append("    C_"+id+".innerHTML = v;\n");
    }
    output.append("  }\n");
    output.append("</script>\n");
  }
  
  public void generateHTMLForEndTag(String tagName, StringBuffer output)
  {
    try {
      output.append("\n<!-- IHTML -->\n");
    }
    catch (IHTMLException e) {/* does not occur here */}
  }
  
  public void generateJavaScriptForInit(int id, String tagName, StringBuffer output)
  {
    try {
      // Clearing the cache makes the next model update always write the div.
      output.append("vBuffer"+id+" = undefined;\n");
      output.append("if (firstusage) C_"+id+" = document.getElementById('SPAN"+id+"');\n");
      // register event listener
      output.append("C.registerListener(reactOnModelUpdate"+id+");\n");
    }
    catch (IHTMLException e) {/* does not occur here */}
  }
 
  /**
   * Resets only valueprop and withtd; the other fields keep their earlier or initial values when
   * their attribute is absent.
   */
  private void readAttributes(AttributeList attrs)
  {
    m_valueprop = null;
    m_withtd = "true";
    
    for (int i=0; i<attrs.getLength(); i++)
    {
      if (attrs.getName(i).equals("valueprop")){
        m_valueprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("withtd")){
        m_withtd = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("width")){
        m_width = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
      }
      if (attrs.getName(i).equals("height")){
        m_height = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
      }
      if (attrs.getName(i).equals("valign")){
        m_valign = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("colspan")){
        m_colspan = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("rowspan")){
        m_rowspan = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("ihtmlstyle")){
        m_ihtmlstyle = attrs.getValue(i);
      }
    }
  }

  private void fillProtocol(ProtocolItem protocolItem)
  {
    // A missing valueprop is reported as an error, and addProperty still runs afterwards.
    if (m_valueprop==null)
    {
      protocolItem.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUEPROP is not set"));
    }
    protocolItem.addProperty(m_valueprop);
  }
  
  /**
   * Insert into the given protocolItem the corresponding xsd information.
   * @param protocolItem
   * @param attrs can be used to retrieve annotation attributes.
   */
  protected void generateXSD(ProtocolItem protocolItem, AttributeList attrs)
  {
      try {
          IXSDGenerationHandler xsdGeneration = protocolItem.findXSDGenerationHandler();
          if (xsdGeneration!=null) {
              XSDGenerationAddon xsdAddon = (XSDGenerationAddon) xsdGeneration;
              // Returns without adding data while switched off; the annotations are read from the
              // same tag attributes.
              if (!xsdAddon.isSwitchedOn()) return;
              Map sagAnnotations = xsdAddon.retrieveAnnotations(attrs);
              xsdAddon.addSimpleData(protocolItem, m_valueprop, sagAnnotations);
          }
      }
      catch (IHTMLException e) {/* does not occur here */}
  }
}
