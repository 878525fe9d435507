/*
 * Rewrites a file download macro tag into an ihtml tag bound to the link part of its value
 * property. The value property is checked first, and when it is set, its nameprop and linkprop
 * children and the NDONJXFILEDOWNLOADInfo info class are registered for XSD data binding. The
 * replacement XML is written in either case.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.IMacroTagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.natural.gui.NDONJXFILEDOWNLOADInfo;

import org.xml.sax.AttributeList;

public class NJXFILEDOWNLOADHandler implements IMacroTagHandler
{
  public NJXFILEDOWNLOADHandler ()
  {
  }
  
  public void generateXMLForStartTag (String macroname, AttributeList attributes,
          StringBuffer restxml, ProtocolItem protocolItem)
  {
    // A missing valueprop is treated like an empty one, and surrounding whitespace is dropped, so
    // " dl " becomes "dl".
    String valueprop = attributes.getValue("valueprop");
    
    if (valueprop == null)
    {
      valueprop = "";
    }
    valueprop = valueprop.trim();
    
    // Check attributes
    if (valueprop.length() == 0)
    {
      // With admin layout warnings on, the missing property is recorded as a mandatory-data
      // problem instead of an error message.
      if (protocolItem.isAdminLayoutWarnings())
      {
        protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                "Property VALUEPROP is not set");
      }
      else
      {
        protocolItem.addMessage(new Message(
                Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
      }
    }
    else
    {
      // Add data elements and info class
      IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();
      if (xsdHandler != null)
      {
        XSDGenerationAddon xsdAddon = (XSDGenerationAddon)xsdHandler;

        xsdAddon.addSimpleData(protocolItem, valueprop+".nameprop");
        xsdAddon.addSimpleData(protocolItem, valueprop+".linkprop");
        
        xsdAddon.addControlInfoClass(protocolItem, valueprop, NDONJXFILEDOWNLOADInfo.class);
      }
    }
    
    // Now write XML for the BMobile "IHTML" tag
    restxml.append("\n<ihtml withtd='false' valueprop='");
    restxml.append(valueprop);
    restxml.append(".linkprop' ");
    for (int attributeIndex = 0; attributeIndex < attributes.getLength(); attributeIndex++)
    {
      String attributeName = attributes.getName (attributeIndex);
      // Every other attribute is copied unchanged, with its value in single quotes; valueprop is
      // skipped because it was already written above.
      if ("valueprop".equals(attributeName) == false)
      {
        restxml.append(attributeName+"='"+attributes.getValue(attributeIndex)+"' ");
      }
    }
    restxml.append("/>");
  }
  
  public void generateXMlForEndTag (String macroname, StringBuffer restxml)
  {
    // Nothing to be generated for endtags
  }
}
