/*
 * Renders a container whose visibility follows a boolean model property. The start tag optionally
 * opens a td, then opens a table and a div with id DYNAVIS plus the index, and writes a listener
 * function that shows the div only when the property reads 'true'. The end tag closes those
 * elements in reverse order. The tag-based entry point reads the attributes, reports a missing
 * valueprop, and registers the property and schema entry; the parameter-based entry point sets the
 * fields and renders only. Init looks up the div and registers the listener, and the end tag reads
 * m_withtd, so a start tag must come first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class DYNAVISHandler implements ITagHandler 
{

  String m_valueprop;
  /**
   * Read by both the start and end tag, so it must not change between them or the opening and
   * closing td will not match.
   */
  String m_withtd;
  /**
   * Width of the surrounding td; the default "100%" is set in readAttributes.
   */
  private String m_width;

  public void generateHTMLForStartTag(int a_index, String a_tagName, AttributeList a_attributes, ITagHandler[] a_handlersAbove, StringBuffer r_buffer, ProtocolItem r_item)
  {
    try
    {
      readAttributes(a_attributes);
      checkAttributes(r_item);
      generateXSD(r_item);
      generateHTMLForStartTag(a_index, r_buffer, r_item);
    }
    catch (DYNAVISHandlerArrayOutOfBoundsException aioobe)
    {
      // unexpected !!!
    }
  }
  
  /**
   * Skips readAttributes, checkAttributes and generateXSD, so neither the property nor a schema
   * entry is registered on this path.
   */
  public void generateHTMLForStartTag(int a_index, String p_valueprop, String p_width, String p_withtd, StringBuffer r_buffer, ProtocolItem r_item)
  {
    try
    {
      m_valueprop = p_valueprop;
      m_width = ControlStyleAttribute.normalizePx(p_width,p_width);
      m_withtd = p_withtd;
      generateHTMLForStartTag(a_index, r_buffer, r_item);
    }
    catch (DYNAVISHandlerArrayOutOfBoundsException aioobe)
    {
      // unexpected !!!
    }  
  }
  
  public void generateHTMLForEndTag(String a_tagName, StringBuffer r_buffer)
  {
    r_buffer.append("\n" + "<!-- DYNAVIS" + " -->" + "\n");
    // Closes, innermost first, the inner table, the div, the row and cell, and the outer table
    // opened by the start tag.
    r_buffer.append("</table>\n");
    r_buffer.append("</div>\n");
    r_buffer.append("</td></tr>\n");
    r_buffer.append("</table>\n");
    if (m_withtd.equalsIgnoreCase("true"))
    {      
      r_buffer.append("</td>\n");
    }
  }
  
  public void generateJavaScriptForInit(int a_index, String a_tagName, StringBuffer r_buffer)
  {
    try
    {
      r_buffer.append("if (firstusage) CasaDYNAVIS"+a_index+" = document.getElementById('DYNAVIS"+a_index+"');\n");
      // Unlike the lookup above, this line has no firstusage guard, so it is written on every init
      // call.
      r_buffer.append("csciframe.registerListener(reactOnModelUpdate"+a_index+");\n");
    }
    catch (DYNAVISHandlerArrayOutOfBoundsException aioobe)
    {
      // unexpected !!!
    }  
  }
      
  private void generateHTMLForStartTag(int a_index, StringBuffer r_buffer, ProtocolItem r_item)
  {
    r_buffer.append("\n" + "<!-- DYNAVIS" + " -->" + "\n");
    if (m_withtd.equalsIgnoreCase("true"))
    {    
      r_buffer.append("<td width='"+m_width+"' class='TDAroundControl'>\n");
    }
    r_buffer.append("<table" + ControlSelection.buildEvent(r_item) + " width='100%' cellpadding=0 cellspacing=0>\n");
    r_buffer.append("<tr><td width='100%' class='TDAroundControl'>\n");
    r_buffer.append("<div id='DYNAVIS"+a_index+"'>\n");
    r_buffer.append("<table cellpadding=0 cellspacing=0 width='100%'>\n");
    r_buffer.append("<script>\n");
    r_buffer.append("  function reactOnModelUpdate"+a_index+"(model)\n");
    r_buffer.append("  {\n");
    // The property value is compared as a string, so only exactly 'true' shows the content;
    // 'TRUE', 'false' or a missing value hide it.
    r_buffer.append("    var vFolded = csciframe.getPropertyValue('"+m_valueprop+"');\n");
    // show/hide the content accordingly
    r_buffer.append("    if (vFolded == 'true') CasaDYNAVIS"+a_index+".style.display = '';\n");
    r_buffer.append("    else                   CasaDYNAVIS"+a_index+".style.display = 'none';\n");
    r_buffer.append("  }\n");
    
    r_buffer.append("</script>\n");
  }

  private void readAttributes(AttributeList a_attributes)
  {
    try
    {
      // set defaults first
      m_width = "100%";
      // Defaults are reset on every tag, so values never carry over from a previously handled tag.
      m_valueprop = null;
      m_withtd = "true";
      
      for (int i=0;i<a_attributes.getLength();i++)
      {
        if (a_attributes.getName(i).equals("width"))
        {
          m_width = ControlStyleAttribute.normalizePx(a_attributes.getValue(i),a_attributes.getValue(i));
        }        
        if (a_attributes.getName(i).equals("valueprop")) {
          m_valueprop = a_attributes.getValue(i);
        }
        if (a_attributes.getName(i).equals("withtd")) 
        {        
          m_withtd = a_attributes.getValue(i);
        }
      }
    }
    catch (DYNAVISHandlerArrayOutOfBoundsException aioobe)
    {
      // unexpected !!!
    }
  }

  private void checkAttributes(ProtocolItem r_item)
  {
    try
    {
      // check for mandatory
      if (m_valueprop == null)
      {
        // The message type depends on whether admin layout warnings are on; either way the
        // property is then skipped.
        if (r_item.isAdminLayoutWarnings()) 
        {
          r_item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
        }        
        else 
        {
          r_item.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
        }        
      }
      // add property
      if (m_valueprop!=null) r_item.addProperty(m_valueprop,"boolean");
    }
    catch (DYNAVISHandlerArrayOutOfBoundsException aioobe)
    {
      // unexpected !!!
    }
  }

  /**
   * Generates the xml schema part
   */
  protected void generateXSD(ProtocolItem r_item)
  {
    IXSDGenerationHandler xsdHandler = r_item.findXSDGenerationHandler();
    if (xsdHandler != null)
    {
      // Throws ClassCastException if the found handler is not an XSDGenerationAddon.
      XSDGenerationAddon xsdAddon = (XSDGenerationAddon)xsdHandler;
      generateXSD(r_item, xsdAddon);
    }    
  }

  private void generateXSD(ProtocolItem r_item, XSDGenerationAddon xsdAddon)
  {
    try
    {
      if (xsdAddon.isSwitchedOn()==false) return;
      // valueprop is declared as simple data; this runs even when valueprop is null.
      xsdAddon.addSimpleData(r_item,m_valueprop);
    }
    catch (DYNAVISHandlerArrayOutOfBoundsException aioobe)
    {
      // unexpected !!!
    }
  }
  
}
