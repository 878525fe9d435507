/*
 * Expands a grid macro tag into XML markup: a rowtablearea2 with a header row and a repeated
 * content row, each holding a flexline. generateXMLForStartTag reads the tag attributes into
 * fields and registers script libraries, diagnostics for missing mandatory attributes and the grid
 * property on the ProtocolItem. It then adds the XSD control-info class and writes the opening
 * markup. generateXMlForEndTag closes the elements the start tag left open, so both must be called
 * as a pair on the same buffer.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOFLEXGRIDInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class FLEXGRIDHandler implements IMacroTagHandler
{
  public static class ParseException extends RuntimeException { }

  /**
   * Attribute values read by readAttributes. They are never cleared between tags, so a tag that
   * omits an attribute keeps the value from an earlier tag handled by the same instance, or the
   * initializer default where one exists.
   */
  String m_infoprop;
  String m_selectprop;
  String m_rowcount;
  String m_height;
  String m_withlinenum = "true";
  String m_singleselect;
  String m_image;
  String m_imageprop;
  String m_withblockscrolling;
  String m_vscroll;
  String m_selectorwidth = "30";
  String m_showemptylines;
  
  public void generateXMLForStartTag(String tag, AttributeList attr, StringBuffer buff, ProtocolItem protocolItem)
  {
    // Attributes must be read first, because the protocol checks and the XSD registration both
    // test m_infoprop and the other fields.
    readAttributes(attr);
    fillProtocol(protocolItem);
    generateXSD(protocolItem);
    // All three names derive from infoprop. For infoprop 'grid1' they give 'grid1.lines',
    // '/grid1.contentFL' with a leading slash, and 'grid1.headerFL'.
    String gridprop=m_infoprop+".lines";
    String contentFL="/"+m_infoprop+".contentFL";
    String headerFL=m_infoprop+".headerFL";
    String height="";
    String image="";
    String imageprop="";
    String singleselect="";
    String withblockscrolling="";
    String vscroll="";
    // Each optional attribute becomes a ready-made name='value' fragment, or an empty string when
    // absent. The concatenations below then drop the attribute but keep the separating spaces.
    if (m_height!=null) height="height='"+m_height+"'";
    if (m_image!=null) image="image='"+m_image+"'";
    if (m_imageprop!=null) imageprop="imageprop='"+m_imageprop+"'";
    if (m_singleselect!=null) singleselect="singleselect='"+m_singleselect+"'";
    if (m_withblockscrolling!=null) withblockscrolling="withblockscrolling='"+m_withblockscrolling+"'";
    if (m_vscroll!=null) vscroll="vscroll='"+m_vscroll+"'";

    buff.append   ("<rowtablearea2 griddataprop='"+gridprop+"' rowcount='"+m_rowcount+"' firstrowcolwidths='true' hscroll='true' width='100%' "+height+" "+vscroll+" "+withblockscrolling+">");
    buff.append   ("<tr>");
    // The header label is emitted only when a selector column will follow. It uses the same
    // m_selectorwidth, default "30", so both columns line up.
    if (m_selectprop!=null) buff.append("<label name=' ' width='"+m_selectorwidth+"' asheadline='true'/>");
    buff.append   ("<flexline infoprop='"+headerFL+"'/>");
    buff.append   ("<hdist/>");
    buff.append   ("</tr>");
    buff.append   ("<repeat>");
    // The start tag leaves str, repeat and rowtablearea2 open, and generateXMlForEndTag appends
    // hdist and then closes them in reverse order.
    buff.append   ("<str valueprop='"+m_selectprop+"' showifempty='"+m_showemptylines+"'>");
    if (m_selectprop!=null) buff.append("<selector valueprop='"+m_selectprop+"' withlinenum='"+m_withlinenum+"' width='"+m_selectorwidth+"' "+image+" "+imageprop+" "+singleselect+"/>");
    buff.append   ("<flexline infoprop='"+contentFL+"'/>");
  }
  
  public void generateXMlForEndTag(String tag, StringBuffer buff)
  {
    try
    {
      buff.append  ("<hdist/>");
      buff.append  ("</str>");
      buff.append  ("</repeat>");
      buff.append  ("</rowtablearea2>");
    }
    catch(ParseException e) { }
  }
  
  private void readAttributes(AttributeList attr)
  {
    for( int i=0; i<attr.getLength(); i++ )
    {
      if (attr.getName(i).equals("infoprop")) m_infoprop = attr.getValue(i);
      if (attr.getName(i).equals("selectprop")) m_selectprop = attr.getValue(i);
      if (attr.getName(i).equals("withlinenum")) m_withlinenum = attr.getValue(i);
      if (attr.getName(i).equals("rowcount")) m_rowcount = attr.getValue(i);
      if (attr.getName(i).equals("height")) m_height = attr.getValue(i);
      if (attr.getName(i).equals("singleselect")) m_singleselect = attr.getValue(i);
      if (attr.getName(i).equals("image")) m_image = attr.getValue(i);
      if (attr.getName(i).equals("imageprop")) m_imageprop = attr.getValue(i);
      if (attr.getName(i).equals("vscroll")) m_vscroll = attr.getValue(i);
      if (attr.getName(i).equals("withblockscrolling")) m_withblockscrolling = attr.getValue(i);
      if (attr.getName(i).equals("selectorwidth")) m_selectorwidth = attr.getValue(i);
      if (attr.getName(i).equals("showemptylines")) m_showemptylines = attr.getValue(i);
    }
  }

  private void fillProtocol(ProtocolItem protocolItem)
  {
    // Every script library the generated grid needs is registered on each start tag, whatever
    // attributes were given.
    protocolItem.addJsLib("../HTMLBasedGUI/general/FLEXLINEControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/FIELDControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/VALIDATIONRules.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/BUTTONControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/LABELControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/CHECKBOXControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/COMBOControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/RESIZABLEControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/GRIDCOLHEADERControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/TOGGLEControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/COLORSELECTIONControls.js");
 
    // Missing infoprop, selectprop or rowcount is reported but does not stop generation. With
    // admin layout warnings it becomes a problem with an event code; otherwise it becomes an error
    // message.
    if( m_infoprop == null )
    {
      if (protocolItem.isAdminLayoutWarnings())
      {
        protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property FLEXGRIDPROP is not set");
      }
      else
      {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute FLEXGRIDPROP is not set"));
      }
    }
    if( m_selectprop == null )
    {
      if (protocolItem.isAdminLayoutWarnings())
      {
        protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property SELECTPROP is not set");
      }
      else
      {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute SELECTPROP is not set"));
      }
    }
    if( m_rowcount == null )
    {
      if (protocolItem.isAdminLayoutWarnings())
      {
           protocolItem.addMessage4Problem(Protocol.CIS_GRIDS_ROWCOUNT, "Property ROWCOUNT is not set");
      }
      else
      {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute ROWCOUNT is not set"));
      }
    }
    // The grid property is registered as FLEXGRIDInfo after the checks, whether or not they
    // reported anything.
    protocolItem.addProperty(m_infoprop, "FLEXGRIDInfo");
    // do not generate anything else
    protocolItem.suppressFurtherCodegenEntries();
  }

  private void generateXSD(ProtocolItem protocolItem)
  {
    IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();
    if( xsdHandler!=null )
    {
      // The cast requires the found handler to be an XSDGenerationAddon. Nothing is added when the
      // addon is switched off or infoprop is unset.
      XSDGenerationAddon xsdAddon = (XSDGenerationAddon)xsdHandler;
      if( !xsdAddon.isSwitchedOn() )
        return;
      if( m_infoprop!=null)
        xsdAddon.addControlInfoClass(protocolItem, m_infoprop, NDOFLEXGRIDInfo.class);
    }
  }
}
