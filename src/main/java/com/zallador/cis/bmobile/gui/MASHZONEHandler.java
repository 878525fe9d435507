/*
 * Expands a MASHZONE macro tag into further markup instead of writing HTML directly.
 * generateXMLForStartTag reads the attributes and reports a missing valueprop, then stops in that
 * case. Otherwise it writes a bmobile:subpage element bound to the url sub-property of valueprop
 * and lets MashzoneDataUtil append data built from the Natural name and comment. It also registers
 * MASHZONEInfo as control info class when an XSD generation handler exists. The end tag adds
 * nothing.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.IMacroTagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.natural.gui.MASHZONEInfo;
import com.zallador.natural.gui.MashzoneDataUtil;

import org.xml.sax.AttributeList;

public class MASHZONEHandler implements IMacroTagHandler {

  private String m_valueprop;
  private String m_style;
  private String m_styleclasses;


  private String m_natcomment;
  private String m_natname;

  public void generateXMLForStartTag(String rawname, AttributeList attributelist, StringBuffer dump_buffer, ProtocolItem raed_prototol_item) {
    readAttributes(attributelist);
    fillProtocol(raed_prototol_item);
    // Returning here leaves dump_buffer unchanged, so a tag without valueprop yields no markup,
    // only the protocol message.
    if (m_valueprop == null)
      return;

    StringBuilder buf = new StringBuilder();
    // For valueprop 'chart' this writes valueprop='chart.url'. Style and styleclasses are copied
    // only when present.
    buf.append(" valueprop='" + m_valueprop + ".url'");
    if (m_style != null)
      buf.append(" style='" + m_style + "'");
    if (m_styleclasses != null)
      buf.append(" styleclasses='" + m_styleclasses + "'");
    dump_buffer.append("<bmobile:subpage" + buf.toString() + "></bmobile:subpage>\n");
    
    MashzoneDataUtil.generateData(m_valueprop, m_natname, m_natcomment, dump_buffer); 
    
    IXSDGenerationHandler h = raed_prototol_item.findXSDGenerationHandler();
    if (h != null)
      h.addControlInfoClass(raed_prototol_item, m_valueprop, MASHZONEInfo.class);    

  }

  public void generateXMlForEndTag(String rawname, StringBuffer dump_buffer) {

  }

  /**
   * Read the element attributes from the JSP page
   */
  private void readAttributes(AttributeList al) {
    // The else chain stops at the first matching name, so each attribute sets at most one field.
    // The njx: prefixed names must match exactly.
    for (int i = 0; i < al.getLength(); i++) {
      if (al.getName(i).equals("valueprop")) {
        m_valueprop = al.getValue(i);
      }
      else
      if (al.getName(i).equals("styleclasses")) {
        m_styleclasses = al.getValue(i);
      }
      else
      if (al.getName(i).equals("style")) {
        m_style = al.getValue(i);
      } else
      if (al.getName(i).equals("njx:natname")) {
        m_natname = al.getValue(i);
      } else
      if (al.getName(i).equals("njx:natcomment")) {
        m_natcomment = al.getValue(i);
      }
      
    }
    
   
    
  }


  /**
   * Add a message to the protocol if VALUEPROP is not set
   */
  private void fillProtocol(ProtocolItem raed_prototol_item) {

    if (m_valueprop == null) {
      // With admin layout warnings on, the missing valueprop becomes a mandatory-data problem;
      // otherwise it is added as a plain error message.
      if (raed_prototol_item.isAdminLayoutWarnings())
        raed_prototol_item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");      
      else 
        raed_prototol_item.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUEPROP is not set")); 
    }

  
  }


  
}
