/*
 * Handles a VECHBARS tag by turning its attributes into an empty HTML chart container and the
 * JavaScript that connects it to model updates. generateHTMLForStartTag reads the attributes into
 * the instance fields. It then registers the script library, reports missing mandatory attributes
 * and declares the bound properties on the ProtocolItem. Finally it writes a table row with a div
 * and a per-index reactOnModelUpdate function. generateJavaScriptForInit later copies the same
 * fields onto the client object, so it expects the start tag to have been handled first on this
 * instance. The index keeps element ids and function names distinct for each control on a page.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class VECHBARSHandler implements ITagHandler
{
  /**
   * Mandatory property name for the titles; stays null until readAttributes finds a titlesprop
   * attribute, and fillProtocol reports it when null.
   */
  public String m_titlesprop;
  /**
   * Name of the array property, which fillProtocol combines with the item properties as
   * array[*].item.
   */
  public String m_valuesarrayprop;
  public String m_valuesitemprop;
  public String m_nameitemprop;
  /**
   * Height of the div; the HTML passes it through normalizePx with itself as the fallback, but the
   * init script gets the raw string.
   */
  public String m_pixelheight = "200";
  /**
   * Default "50"; it is only handed to the client as a string and is never parsed here.
   */
  public String m_xpixelscale = "50";
  
  public String m_displaytype = "BARS";
  /**
   * Has no default and is not checked by fillProtocol, so when it is absent the init script emits
   * 'null'.
   */
  public String m_displaytypeprop;
  
  /***********************************************************************
   * Generates HTML for a start tag.
   * This implements the Framework interface ITagHandler. It generates HTML code
   * for the start tag.
   * @param int index Index of the control in the current page
   * @param String tagname Name of the tag
   * @param AttributeList Attributes for this tag
   * @param ITagHandler[] List of tag handlers for the contained tags
   * @param StringBuffer Result
   **********************************************************************/
  public void generateHTMLForStartTag(int index, String tagname, AttributeList attributes, ITagHandler[] children, StringBuffer result, ProtocolItem protocol)
  {
    // Only VECHBARSParseException is caught and ignored; any other runtime exception from the
    // attributes or protocol reaches the caller.
    try
    {
      // Must precede fillProtocol, because the mandatory checks and property registration read the
      // fields set here.
      readAttributes(attributes);
      fillProtocol(protocol);
      
      result.append("\n<!-- VECHBARS begin -->\n");
      result.append("<tr " + ControlSelection.buildEvent(protocol) + "><td width='100%' colspan='50'>\n");
      // The id VECHBARS<index> is the name both scripts refer to; for example, index 3 gives
      // VECHBARS3.
      result.append("<div class='VECHBARSDiv' id='VECHBARS" + index +"' style='position:relative;height:" + ControlStyleAttribute.normalizePx(m_pixelheight, m_pixelheight) + "'>\n");
      result.append("</div>\n");
      result.append("</td></tr>\n");
      
      result.append("<script>\n");
      // generateJavaScriptForInit registers this same function name as a listener, so both calls
      // must receive the same index.
      result.append("  function reactOnModelUpdate" + index + "() { C.reactOnModelUpdateVECHBARS(VECHBARS" + index + ") }\n");
      result.append("</script>\n");      
    
    }
    catch (VECHBARSParseException e)
    {
    }
  }
  
  /***********************************************************************
   * Generates HTML for a end tag.
   * This implements the Framework interface ITagHandler. It generates HTML code
   * for the end tag.
   * @param String tagname Name of the tag
   * @param StringBuffer Result
   **********************************************************************/
   public void generateHTMLForEndTag(String tagname, StringBuffer result)
   {
    try
    {
      // Only a marker is written here, because the row and div were already closed by the start
      // tag.
      result.append("\n<!-- VECHBARS end -->\n");
    }
    catch (VECHBARSParseException e)
    {
    }
     
   }  

   /**********************************************************
    * Generates JavaScript initialization code.
    * This implements the Framework interface ITagHandler. It generates JavaScript code.
    * @param int index Index of the control in the current page
    * @param String tagname Name of the tag
    * @param StringBuffer Result
    **********************************************************/
   public void generateJavaScriptForInit(int index, String tagname, StringBuffer result)
   {
      try
      {
        // Refers to the function defined in the start tag's script block, so that block must
        // already be on the page.
        result.append("C.registerListener(reactOnModelUpdate" + index + ");\n");
        result.append("C.initCasaControl(VECHBARS" + index + ");\n");
        // Each field is concatenated inside single quotes, so a null field reaches the client as
        // the text 'null'.
        result.append("VECHBARS" + index + ".CASA_titlesprop = '" + m_titlesprop + "';\n");
        result.append("VECHBARS" + index + ".CASA_valuesarrayprop = '" + m_valuesarrayprop + "';\n");
        result.append("VECHBARS" + index + ".CASA_valuesitemprop = '" + m_valuesitemprop + "';\n");
        result.append("VECHBARS" + index + ".CASA_nameitemprop = '" + m_nameitemprop + "';\n");
        result.append("VECHBARS" + index + ".CASA_pixelheight = '" + m_pixelheight + "';\n");
        result.append("VECHBARS" + index + ".CASA_xpixelscale = '" + m_xpixelscale + "';\n");
        result.append("VECHBARS" + index + ".CASA_displaytype = '" + m_displaytype + "';\n");
        result.append("VECHBARS" + index + ".CASA_displaytypeprop = '" + m_displaytypeprop + "';\n");
      }
      catch (VECHBARSParseException e)
      {
      }
    }
  
  /**
   * Names are matched exactly and case-sensitively. Unknown names are ignored, a repeated name
   * lets the last value win, and an absent attribute leaves the field at its default.
   */
  private void readAttributes(AttributeList attributes)
  {
    for(int i = 0; i < attributes.getLength(); i++)
    {
      if (attributes.getName(i).equals("titlesprop")){
          m_titlesprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("valuesarrayprop")){
          m_valuesarrayprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("valuesitemprop")){
          m_valuesitemprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("nameitemprop")){
          m_nameitemprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("pixelheight")){
          m_pixelheight = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("xpixelscale")){
          m_xpixelscale = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("displaytype")){
          m_displaytype = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("displaytypeprop")){
          m_displaytypeprop = attributes.getValue(i);
      }
    }
  }
  
  private void fillProtocol(ProtocolItem protocol)
  {
    try
    {
      protocol.addJsLib("../HTMLBasedGUI/general/VMLControls.js");
      // Each of the four mandatory names, when null, is reported as a CIS_MANDATORY_DATA_EVENT
      // problem if admin layout warnings are on, and otherwise as an error message; generation
      // continues in both cases.
      if (m_titlesprop == null)
      {
        if (protocol.isAdminLayoutWarnings())
          protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TITLESPROP is not set");
        else
          protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute TITLESPROP is not set"));
      }
      if (m_valuesarrayprop == null)
      {
        if (protocol.isAdminLayoutWarnings())
          protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUESARRAYPROP is not set");
        else
          protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUESARRAYPROP is not set"));
      }
      if (m_valuesitemprop == null)
      {
        if (protocol.isAdminLayoutWarnings())
          protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUESITEMPROP is not set");
        else
          protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUESITEMPROP is not set"));
      }
      if (m_nameitemprop == null)
      {
        if (protocol.isAdminLayoutWarnings())
          protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property NAMEITEMPROP is not set");
        else
          protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAMEITEMPROP is not set"));
      }
      
      // Registration runs even for missing names. For example, arrays rows with items amount and
      // label registers rows[*].amount and rows[*].label.
      protocol.addProperty(m_titlesprop, "String");
      protocol.addProperty(m_valuesarrayprop + "[*]" + "." + m_valuesitemprop, "String");
      protocol.addProperty(m_valuesarrayprop + "[*]" + "." + m_nameitemprop, "String");
    }
    catch (VECHBARSParseException e)
    {
    }
  }  
}
