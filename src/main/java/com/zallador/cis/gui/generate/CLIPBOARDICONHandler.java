/*
 * Extends the icon control with a value property and a type. It reads both attributes after the
 * icon's own attributes and warns when the value property is missing. It adds the value property
 * to XSD output and writes both settings, quoted, after the icon init script. It also defines a
 * react{id}(evt) script function forwarding to C.reactCLIPBOARDICON.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class CLIPBOARDICONHandler extends ICONHandler implements ITagHandler {

  String m_valueprop;
  String m_type;


  @Override
  public void generateJavaScriptForInit(int id, String tag, 
                                        StringBuffer tagSection) {
    super.generateJavaScriptForInit(id, tag, tagSection);
    // Each setting is written only when its attribute was read, and always as a quoted script
    // string.
    if (m_valueprop != null) {
      tagSection.append("C_" + id + ".CASA_valueprop = " + 
                        "'" + m_valueprop + "';\n");
    }
    if (m_type != null) {
      tagSection.append("C_" + id + ".CASA_type = " + 
                        "'" + m_type + "';\n");
    }
  }

  /**
   * For id 4 this defines react4(evt), which calls C.reactCLIPBOARDICON(C_4, evt).
   */
  protected void addFunctionTransferModel(int id, ProtocolItem reg) {
    try {
      reg.addJsFunctions("function react" + id + "(evt) { " +
                         "C.reactCLIPBOARDICON(C_" + id + ",evt); }\n");
    } catch (CLIPBOARDICONHandlerParseException ex) {
    }
  }

  @Override
  protected void readAttributes(AttributeList attrs) {
    // The icon attributes are read first, then this scan adds valueprop and type, matched by exact
    // name with the last duplicate winning.
    super.readAttributes(attrs);
    for (int i=0; i<attrs.getLength(); i++) {
      if (attrs.getName(i).equals("valueprop")) {
        m_valueprop = attrs.getValue(i);
      }
      if (attrs.getName(i).equals("type")) {
        m_type = attrs.getValue(i);
      }
    }
  }

  
  @Override
  protected void checkAttributes(ProtocolItem reg) {
    try {
      super.checkAttributes(reg);
      // A missing value property is reported only as a warning, or as a mandatory-data problem
      // when admin layout warnings are on.
      if (m_valueprop == null) {
        if (reg.isAdminLayoutWarnings()) {
          reg.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, 
                                 "Property VALUEPROP is not set");
        } else {
          reg.addMessage(new Message(Message.TYPE_WARNING, 
                                     "Attribute VALUEPROP is not set"));
        }
      }
    } catch (CLIPBOARDICONHandlerParseException ex) {
    }
  }

  
  // <xsd generation relevant part>
  @Override
  protected void generateXSDForStartTag(ProtocolItem item) {
    // The icon's own XSD output comes first; the value property is added only when an
    // XSDGenerationAddon is present and switched on.
    super.generateXSDForStartTag(item);
    IXSDGenerationHandler handler = item.findXSDGenerationHandler();
    if (handler != null) {
      generateXSD(item, (XSDGenerationAddon)handler);
    }
  }
  
  private void generateXSD(ProtocolItem item, XSDGenerationAddon adder) {
    try {
      if (!adder.isSwitchedOn()) return;
      adder.addSimpleData(item, m_valueprop);
    } catch (CLIPBOARDICONHandlerParseException ex) {
    }
  }
  // </xsd generation relevant part>  
  
}
