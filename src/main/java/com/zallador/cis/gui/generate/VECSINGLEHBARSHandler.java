package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * Tag handler for the VECSINGLEHBARS control; public fields keep attribute values between the
 * start tag and the init call.
 */
public class VECSINGLEHBARSHandler implements ITagHandler
{
  public String m_titlesprop;
  public String m_valuesprop;
  public String m_pixelheight = "200";
  public String m_xpixelscale = "50";
  
  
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
    try
    {
      readAttributes(attributes);
      fillProtocol(protocol);
      
      result.append("\n<!-- VECSINGLEHBARS begin -->\n");
      result.append("<tr " + ControlSelection.buildEvent(protocol) + "><td colspan='50' width='100%'>\n");
      // Height is written as given, so a bare number lands in the style without a unit.
      result.append("<div class='VECSINGLEHBARSDiv' id='VECSINGLEHBARS" + index +"' style='position:relative;height:" + m_pixelheight + "'>\n");
      result.append("</div>\n");
      result.append("</td></tr>\n");
      
      result.append("<script>\n");
      // The update callback goes through csciframe, while init registration uses C.
      result.append("  function reactOnModelUpdate" + index + "() { csciframe.reactOnModelUpdateVECSINGLEHBARS(VECSINGLEHBARS" + index + ") }\n");
      result.append("</script>\n");      
    
    }
    catch (VECSINGLEHBARSException e)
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
      result.append("\n<!-- VECSINGLEHBARS end -->\n");
    }
    catch (VECSINGLEHBARSException e)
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
        result.append("C.registerListener(reactOnModelUpdate" + index + ");\n");
        result.append("C.initCasaControl(VECSINGLEHBARS" + index + ");\n");
        // These statements end with no newline, so all four assignments run together on one line
        // of the init script.
        result.append("VECSINGLEHBARS" + index + ".CASA_titlesprop = '" + m_titlesprop + "';");
        result.append("VECSINGLEHBARS" + index + ".CASA_valuesprop = '" + m_valuesprop + "';");
        result.append("VECSINGLEHBARS" + index + ".CASA_pixelheight = '" + m_pixelheight + "';");
        result.append("VECSINGLEHBARS" + index + ".CASA_xpixelscale = '" + m_xpixelscale + "';");
      }
      catch (VECSINGLEHBARSException e)
      {
      }
    }
  
  /**
   * Missing attributes leave the defaults in place; duplicates keep the last value.
   */
  private void readAttributes(AttributeList attributes)
  {
    for(int i = 0; i < attributes.getLength(); i++)
    {
      if (attributes.getName(i).equals("titlesprop")){
          m_titlesprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("valuesprop")){
          m_valuesprop = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("pixelheight")){
          m_pixelheight = attributes.getValue(i);
      }
      if (attributes.getName(i).equals("xpixelscale")){
          m_xpixelscale = attributes.getValue(i);
      }
    }
  }
  
  /**
   * Unlike the other vector handlers there is no try here, so any runtime exception from the
   * protocol reaches the caller.
   */
  private void fillProtocol(ProtocolItem protocol)
  {
    protocol.addJsLib("../HTMLBasedGUI/general/VMLControls.js");
    if (m_titlesprop == null)
    {
    	if (protocol.isAdminLayoutWarnings())
    		protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TITLESPROP is not set");
        else
        	protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute TITLESPROP is not set"));
    }
    if (m_valuesprop == null)
    {
    	if (protocol.isAdminLayoutWarnings())
    		protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUESPROP is not set");
        else
        	protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUESPROP is not set"));
    }
    
    protocol.addProperty(m_titlesprop, "String");
    protocol.addProperty(m_valuesprop, "String");
    
  }  
   
}
