/*
 * Renders a percentage display bound to a model property: a number followed by a percent sign, and
 * a two-coloured bar whose left part grows with the value. The start tag registers the property as
 * int in the protocol. It also defines reactOnModelUpdate for this id, which reads the property
 * and resizes both halves. The init method registers that function as a model listener. The withtd
 * attribute decides whether an enclosing td is emitted.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class PERCENTAGEHandler implements ITagHandler
{
	String m_valueprop;
	String m_leftcolor;
	String m_rightcolor;
	String m_withtd = "true";

   public void generateHTMLForStartTag(int id, String tagname, AttributeList atts, ITagHandler[] handlers, StringBuffer sb, ProtocolItem protocolItem)
  {
    // Attribute einlesen
    readAttributes(atts);

    fillProtocol(protocolItem);
        
    sb.append("\n");
    sb.append("<!-- PERCENTAGE -->\n");

    // Compared case-sensitively: only the exact string true adds the surrounding cell.
    if(m_withtd.equals("true")) sb.append("<td class='TDAroundControl'>");
    sb.append("<table "+ControlSelection.buildEvent(protocolItem)+" cellspacing=0 cellpadding=0><tr cellspacing=0 cellpadding=0>");
    sb.append("  <td width='40px' class='TDAroundControl'>");
    sb.append("    <span id=\"SPAN"+id+"\">");
    sb.append("    </span>");
    sb.append("    %");
    sb.append("  </td>");
    sb.append("  <td height='100%'>"); 
    sb.append("    <table height='100%' cellspacing=0 cellpadding=0><tr>");
    // Both halves start at 50px; the update function resizes them from the property value.
    sb.append("      <td class='TDAroundControl' width='50px' height='100%' bgColor='"+m_leftcolor+"' id='PCLEFT"+id+"'></td>\n"); 
    sb.append("      <td class='TDAroundControl' width='50px' height='100%' bgColor='"+m_rightcolor+"' id='PCRIGHT"+id+"'></td>\n");
    sb.append("    </tr></table>");
    sb.append("  </td>");
    sb.append("</tr></table>");
    if(m_withtd.equals("true")) sb.append("</td>");      

    sb.append("<script>\n");
    sb.append("  function reactOnModelUpdate"+id+"(model)\n");
    sb.append("  {\n");
    sb.append("    var v = csciframe.getPropertyValue(\""+m_valueprop+"\");\n");
    // Example: a value of 30 gives 30px on the left and 70px on the right, so the bar stays 100px
    // wide for values from 0 to 100.
    sb.append("    var vRest = 100 - v;\n");
    sb.append("    document.all.SPAN"+id+".innerHTML = v;\n");
    sb.append("    PCLEFT"+id+".style.width = v+'px';\n");
    sb.append("    PCRIGHT"+id+".style.width = vRest+'px';\n");
    sb.append("  }\n");
    sb.append("</script>\n");
  }
  
  public void generateHTMLForEndTag(String tagname, StringBuffer sb)
  {
	try {
      sb.append("\n");
      sb.append("<!-- PERCENTAGE -->\n");
	} catch(PERCENTAGEHandlerException e){} // hide it
  }

  public void generateJavaScriptForInit(int id, String tagname, StringBuffer sb)
  {
	try {
      sb.append("csciframe.registerListener(reactOnModelUpdate"+id+");\n");
	} catch(PERCENTAGEHandlerException e){} // hide it
  }
  
  private void readAttributes(AttributeList atts)
  {
    m_valueprop = null;
    // Default bar colours, replaced by the leftcolor and rightcolor attributes when present.
    m_leftcolor = "#CCFF66";
    m_rightcolor = "#FF9966";
    m_withtd = "true";
    for (int i=0;i<atts.getLength();i++)
    {
      if (atts.getName(i).equals("valueprop")) m_valueprop = atts.getValue(i);
      if (atts.getName(i).equals("leftcolor")) m_leftcolor = atts.getValue(i);
      if (atts.getName(i).equals("rightcolor")) m_rightcolor = atts.getValue(i);
      if (atts.getName(i).equals("withtd")) m_withtd = atts.getValue(i);
    }
	 }

   /**
	* Sets errors in protocol
	*/
	private void fillProtocol(ProtocolItem protocolItem)
	{
	  try{
        // A missing VALUEPROP is reported as a categorised problem or a plain error, depending on
        // the admin layout warnings flag.
        if (m_valueprop == null)
		{
          if (protocolItem.isAdminLayoutWarnings())  
		    protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
		  else protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
		}
        protocolItem.addProperty(m_valueprop, "int");
	  } catch(PERCENTAGEHandlerException e){} // hide it
	}
}
