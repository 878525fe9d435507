/*
 * Emits a table cell holding a div and a table whose visibility follows, in the browser, a boolean
 * property named by valueprop. The start tag reads the attributes and reports a missing valueprop.
 * It registers valueprop as boolean, feeds the XSD addon, and then writes the opening td, div and
 * table plus a script that defines reactOnModelUpdate<idx>. The init code binds C_TD<idx> and
 * C_DIV<idx> to the elements with ids TDDYNAVIS<idx> and DYNAVIS<idx>, then registers that
 * listener. The end tag closes the table, div and td in reverse order.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import java.util.Map;

import org.xml.sax.AttributeList;

public class COLDYNAVISHandler implements ITagHandler, IGuiGenerateConstants
{
  String m_valueprop;
  private String m_width;
  String m_takefullheight="false", m_style, m_fixlayout;
  
  public void generateHTMLForStartTag(int idx, String tagname, AttributeList attributes, 
      ITagHandler [] tagHandlerStack, StringBuffer html, ProtocolItem protocolData)
  {
    readAttributes(attributes);
    checkAttributes(protocolData);
    generateXSD( protocolData, attributes );
    
    // Single spaces keep the later string concatenation well formed when an attribute is absent.
    String height = " ";  
    String width = " ";
    String style = " ";
    
    if(m_takefullheight != null && m_takefullheight.equalsIgnoreCase("true"))
    {
      height= "height='100%'";
      style = "height:100%;";
    }
    
    if(m_width != null)
    {
      width="width='"+m_width+"'";
      if(m_width.endsWith("%"))
        style = style + "width:100%;";
      else
      	style = style + "width:"+m_width+";";
    }
    if(m_fixlayout != null && m_fixlayout.equalsIgnoreCase("true"))
      style = style + "overflow:hidden;";
    
    // The user style is appended after an extra semicolon. With full height, width 200px,
    // fixlayout true and style "color:red", the result is
    // style='height:100%;width:200px;overflow:hidden;;color:red'.
    if(m_style != null)
      style = style + ";"+ m_style;
    style = "style='"+style+"'";
    
    
    html.append("\n<!-- COLDYNAVIS -->\n");
    // The result of ControlSelection.buildEvent goes directly after "<td", ahead of the id.
    html.append("<td" + ControlSelection.buildEvent(protocolData) + " id='TDDYNAVIS"+idx+"' "+height+" "+width+" class='"
        + "TDAroundControl" 
        + "' valign='top'"
        +">\n");
    html.append("<div id='DYNAVIS"+idx+"' "+style+">\n");
    html.append("<table cellpadding=0 cellspacing=0 width='100%' height='100%'>\n");
       
    html.append("<script>\n");
    html.append("  function reactOnModelUpdate"+idx+"(model)\n");
    html.append("  {\n");
    // Generated JavaScript reads the property's visible value through the registered frame on
    // every model update.
    html.append("    var vFolded = C.findVisibleValue(csciframe.getPropertyValue('"+m_valueprop+"'));\n");
    // memFolded caches the last value, so an unchanged value leaves the DOM untouched.
    html.append("    if (vFolded == C_TD"+idx+".memFolded) return;\n");
    html.append("    C_TD"+idx+".memFolded = vFolded;\n");
    // The status is converted as for a container control, and only the string 'true' shows the
    // column.
    html.append("    vFolded = csciframe.convertStatusToVisible(vFolded,csciframe.CONTROLTYPE_CONTAINER);\n");
    html.append("    if (vFolded == 'true')\n");
    html.append("    {\n");
    html.append("      C_TD"+idx+".style.display = '';\n");
    html.append("      C_DIV"+idx+".style.display = '';\n");
    // Width is restored on show only when a width was configured, using the same percent rule as
    // the static style.
    if(m_width != null)      
    {
      html.append("      C_TD"+idx+".style.width = '"+m_width+"';\n");
      if(m_width.endsWith("%"))
        html.append("      C_DIV"+idx+".style.width = '100%';\n");
      else
        html.append("      C_DIV"+idx+".style.width = '"+m_width+"';\n");
    }
    html.append("    }\n");
    html.append("    else\n");
    html.append("    {\n");
    html.append("      C_TD"+idx+".style.display = 'none';\n");
    html.append("      C_DIV"+idx+".style.display = 'none';\n");
    // On hide, the widths are also set to 0 alongside display none, but only when a width was
    // configured.
    if(m_width != null)
    {
      html.append("      C_DIV"+idx+".style.width = 0;\n");
      html.append("      C_TD"+idx+".style.width = 0;\n");
    }
    html.append("    }\n");
    html.append("  }\n");
    html.append("</script>\n");    
  }
  
  public void generateHTMLForEndTag(String tagname,StringBuffer html)
  {    
    try {

      html.append("\n<!-- COLDYNAVIS -->\n");
      html.append("</table>\n");
      html.append("</div>\n");
      html.append("</td>\n");
    }
    catch (COLDYNAVISException ne) {}
  }
  
  public void generateJavaScriptForInit(int idx, String tagname, StringBuffer twoWayDecl)
  {    
    try {

      // The element lookups happen only when firstusage is set, while the listener registration
      // and cache reset below run on every init.
      twoWayDecl.append("if (firstusage) C_TD"+idx+" = document.getElementById('TDDYNAVIS"+idx+"');\n");
      twoWayDecl.append("if (firstusage) C_DIV"+idx+" = document.getElementById('DYNAVIS"+idx+"');\n");

      twoWayDecl.append("csciframe.registerListener(reactOnModelUpdate"+idx+");\n");
      // Resetting the cache means the next update is not skipped unless its value equals this
      // marker string.
      twoWayDecl.append("C_TD"+idx+".memFolded = \"inittini\";");
    }
    catch (COLDYNAVISException ne) {}
  }
  
  private void readAttributes(AttributeList  attributes)
  {
    // Only valueprop is reset per tag; width, takefullheight, style and fixlayout keep their
    // current values when absent.
    m_valueprop = null;
    
    for (int indexAttr=0; indexAttr < attributes.getLength(); indexAttr++)
    {
      if (attributes.getName(indexAttr).equals("valueprop"))
    	  m_valueprop = attributes.getValue(indexAttr);
      if (attributes.getName(indexAttr).equals("width"))
    	  m_width = ControlStyleAttribute.normalizePx(attributes.getValue(indexAttr), attributes.getValue(indexAttr));
      if (attributes.getName(indexAttr).equals("takefullheight"))
    	  m_takefullheight = attributes.getValue(indexAttr);
      if (attributes.getName(indexAttr).equals("style"))
        m_style = attributes.getValue(indexAttr);
      if (attributes.getName(indexAttr).equals("fixlayout"))
        m_fixlayout = attributes.getValue(indexAttr);         
    }
  }
  
  private void checkAttributes(ProtocolItem protocolData)
  {
    try {

    	// A missing valueprop is reported at error level, unlike the warnings other handlers use.
    	if (m_valueprop == null) {
  	      if ( protocolData.isAdminLayoutWarnings() )
  	    	  protocolData.addMessage4Problem(
  	    			  Protocol.CIS_MANDATORY_DATA_EVENT,
  	    			  "Property VALUEPROP is not set" );
  	      else
  		  protocolData.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
  	    }
    	
      if (m_valueprop != null) protocolData.addProperty(m_valueprop, "boolean");
    }
    catch (COLDYNAVISException ne) {}
  }
  
  protected void generateXSD( ProtocolItem protocolData, AttributeList  attributes )
  {
    IXSDGenerationHandler dataAddon = protocolData.findXSDGenerationHandler();
    if (dataAddon != null)
    {
      XSDGenerationAddon addonReady = (XSDGenerationAddon) dataAddon;
      if (addonReady.isSwitchedOn())
      {
        // Annotations come from the tag's own attributes and are stored with valueprop typed as
        // xs:boolean.
        Map annotations = addonReady.retrieveAnnotations( attributes );
        addonReady.addTypedData( protocolData, m_valueprop, "xs:boolean", annotations );
        
      }
    }
  }
}
