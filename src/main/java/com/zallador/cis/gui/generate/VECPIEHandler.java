package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * Tag handler for the VECPIE control; fields are package-private and filled per tag occurrence.
 */
public class VECPIEHandler implements ITagHandler {

  String m_titlesprop;
  String m_valuesprop;
  /**
   * The pie uses a larger default height than the bar controls and writes it into the style
   * without pixel normalization.
   */
  String m_pixelheight = "300";
  
  public VECPIEHandler() {
  }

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
      // Attributes are read before fillProtocol because the null checks depend on them.
      readAttributes(attributes);
      fillProtocol(protocol);
    
      result.append("\n<!-- VECPIE begin -->\n");
      result.append("<tr " + ControlSelection.buildEvent(protocol) + "><td width='100%' colspan='50'>\n");
      result.append("<div class='VECPIEDiv' id='VECPIE" + index +"' style='position:relative;height:" + m_pixelheight + "'>\n");
      result.append("</div>\n");
      result.append("</td></tr>\n");
      
      result.append("<script>\n");
      // Unlike VECHBARS, the update callback is dispatched through csciframe rather than C.
      result.append("  function reactOnModelUpdate" + index + "() { csciframe.reactOnModelUpdateVECPIE(VECPIE" + index + ") }\n");
      result.append("</script>\n");      
    
    }
    catch (VECPIEException e)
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
      result.append("\n<!-- VECPIE end -->\n");
    }
    catch (VECPIEException e)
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
        // Listener registration also goes through csciframe, matching the callback emitted in the
        // start tag; initialization still uses C.
        result.append("csciframe.registerListener(reactOnModelUpdate" + index + ");\n");
        result.append("C.initCasaControl(VECPIE" + index + ");\n");
        // Unset attributes appear as the string 'null' in the generated script.
        result.append("VECPIE" + index + ".CASA_titlesprop = '" + m_titlesprop + "';\n");
        result.append("VECPIE" + index + ".CASA_valuesprop = '" + m_valuesprop + "';\n");
        result.append("VECPIE" + index + ".CASA_pixelheight = '" + m_pixelheight + "';\n");
      }
      catch (VECPIEException e)
      {
      }
    }
  
  /***********************************************************************
   * Read attributes
   * @return void Empty
   *
   **********************************************************************/
  private void readAttributes(AttributeList attributes)
  {
    // Later duplicates of an attribute overwrite earlier ones; unknown names are ignored.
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
    }
  }
  
  /***********************************************************************
   * Fill Protocol
   * @return void Empty
   *
   **********************************************************************/
  private void fillProtocol(ProtocolItem protocol)
  {
    try
    {
      // Same chart library as the other vector controls.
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
      
      // Both properties are registered even when null, after the missing-attribute messages have
      // been added.
      protocol.addProperty(m_titlesprop, "String");
      protocol.addProperty(m_valuesprop, "String");
    }
    catch (VECPIEException e)
    {
    }
  }  
  
}
