package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Registers the properties of the XML node xcichart in the protocol.
 */
public class XCICHARTHandler implements IMacroTagHandler
{
  /**
   * Used both as the property type of the chart property and as its adapter preset.
   */
  private static final String XCICHART_INFO_CLASS = "XCICHARTInfo";

  /** Constructor */
  public XCICHARTHandler()
  {
  }

  /**
   * Handle the start tag in the XML file
   * @param i_tagname       Name of the tag
   * @param i_attributeList Attributes of the tag
   * @param o_buffer        Result. String buffer to which the generated code is added.
   * @param i_protocolItem  the protocol of the current control
   */
  public void generateXMLForStartTag(String i_tagname, AttributeList i_attributeList, StringBuffer o_buffer, ProtocolItem i_protocolItem)
  {
    // Everything happens at the start tag. No output is written to o_buffer.
    this.xcichart1LC(i_tagname,i_attributeList,o_buffer,i_protocolItem);
  } //generateXMLForStartTag

  private void xcichart1LC(String i_tagname, AttributeList i_attributeList, StringBuffer o_buffer, ProtocolItem i_protocolItem)
  {
    try
    {
      // AttributeList.getValue returns null for an absent attribute, so a missing chartprop yields
      // names such as "null.url".
      String chartProp = i_attributeList.getValue("chartprop");
      String gridProp = i_attributeList.getValue("gridprop");
      String columnProps = i_attributeList.getValue("columnprops");

      // register the chart property with the XCICHART info class
      i_protocolItem.addProperty(chartProp, XCICHART_INFO_CLASS);
      // suppress further adding of subcomponents
      // to protocol
      i_protocolItem.suppressFurtherCodegenEntries();
      // a string property with name <chartprop>.url
      // which we can use in the Javascript part
      i_protocolItem.addProperty(chartProp + ".url", "String");
      // preset the adapter properties of the chart
      i_protocolItem.presetAdapterProperty("+" + chartProp, XCICHART_INFO_CLASS);
      // The presets are keyed by the chart property plus a suffix. For chartprop "sales" they are
      // "sales.gridprop", "sales.datatype" and "sales.columnprops".
      i_protocolItem.presetAdapterProperty(chartProp + ".gridprop", gridProp);
      i_protocolItem.presetAdapterProperty(chartProp + ".datatype", "XCICHARTWrapper");
      i_protocolItem.presetAdapterProperty(chartProp + ".columnprops", columnProps);
    }
    catch(XCICHARTHandlerException exc)
    {
      // TODO: Proper error handling
    }
  } //xcichart1LC


  /**
   * The end tag adds nothing.
   */
  public void generateXMlForEndTag(String i_callerTagname, StringBuffer o_buffer)
  {
  } //generateXMlForEndTag

} //XCICHARTHandler
