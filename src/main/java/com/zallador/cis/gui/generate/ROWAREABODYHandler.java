/*
 * Builds the HTML body section of a ROWAREA2 area. On the start tag it finds the enclosing
 * ROWAREAWITHHEADERHandler, marks that parent as having a body and copies the parent's id, border,
 * height and layout settings. It then applies its own tag attributes and opens a table row that
 * holds a styled content div and an inner table. The end tag closes those elements again, in
 * reverse order.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * looks after the ROWAREABODY Control
 */
public class ROWAREABODYHandler implements ITagHandler
{
  /**
   * Both paddings start at 5px. They change only when the tag carries paddingleft or paddingright,
   * whose values go through ControlStyleAttribute.normalizePx together with this default.
   */
  private String m_paddingleft = DEFAULT_PADDING;
  private String m_paddingright = DEFAULT_PADDING;

  String m_bodystyle;
  ROWAREAWITHHEADERHandler m_rwhHandler;
  int m_rwhId;
  String m_withleftborder;
  String m_withrightborder;
  String m_withbottomborder;

  /**
   * Both flags default to "true", which emits 3px spacer rows. Any other attribute value, compared
   * case-insensitively, suppresses the spacer row.
   */
  String m_withcontenttoppadding = "true";
  String m_withcontentbottompadding = "true";

  private final static String DEFAULT_PADDING = "5px";

  private String m_height;
  String m_fixlayout;

  public void generateHTMLForStartTag(int id, String tagName, AttributeList a, ITagHandler[] uphandlers, StringBuffer out, ProtocolItem protocol )
  {
    //findROWAREA2Handler might return NULL!!!!
    m_rwhHandler = findROWAREA2Handler(uphandlers);
    // With no enclosing ROWAREA2 handler, the problem is reported either as an admin layout
    // problem or as an error message, and no HTML is written.
    if (m_rwhHandler == null)
    {
      if (protocol.isAdminLayoutWarnings())
        protocol.addMessage4Problem(Protocol.CIS_CONTROL_COMPLETENESS,
                      "ROWAREABODY control must be used within ROWAREA2 control" );
      else
      {
        Message m = new Message(Message.TYPE_ERROR,"ROWAREABODY-Control must be used within ROWAREA2-Control.");
        protocol.addMessage(m);
      }
      return;
    }
    // The body flag is set on the parent object itself, so the parent can see that a body exists.
    m_rwhHandler.m_bodyExists = true;
    // This must follow the parent lookup, because readAttributes copies its values from
    // m_rwhHandler.
    readAttributes(a);
    fillProtocol(protocol);
    generateXSD(protocol,a);

    String bodyExtraStyle = "";

    // Only fixlayout="true" (any case) clips overflowing content. The value starts as the parent's
    // and may be replaced by the tag's own attribute.
    if (m_fixlayout!=null)
    {
      if (m_fixlayout.equalsIgnoreCase("true"))
        bodyExtraStyle = "overflow:hidden;";
    }

    String finalstyle = "";
    if (m_bodystyle != null)
    {
      finalstyle = m_bodystyle;
    }
    // The border values come from the parent and are dereferenced directly, so the parent must
    // have set them.
    if (m_withleftborder.equalsIgnoreCase("false"))
    {
      finalstyle += ";" + "border-left: 0";
    }
    if (m_withrightborder.equalsIgnoreCase("false"))
    {
      finalstyle += ";" + "border-right: 0";
    }
    // Example: bodystyle "color:red", left border "false" and default paddings produce
    // "color:red;border-left: 0;padding:0 5px 0 5px;".
    finalstyle += ";"+"padding:0 "+m_paddingright+" 0 "+m_paddingleft+";" ;

    String height = "";
    String styleheight = "";
    // Only whether the parent's height is present matters. Its value is not used, and the cell and
    // table are always set to 100%.
    if (m_height != null)
    {
      height = "height=\"100%\"";
      styleheight = "height:100%";
    }

    // The div id is AREADIV followed by the parent's id, which ties the body to its area. The
    // style string starts with padding:0 before the custom padding appended above.
    String str =
    "\n" +
    "<!-- ROWAREABODY -->\n" +
    "<tr>\n" +
    "<td "+height+">\n" +
    "<div id='AREADIV"+m_rwhId+"' class=\"AREATableContent\" style='padding:0;"+bodyExtraStyle+finalstyle+";width: 100%; "+styleheight+"'>\n" +
    "<table border=0 cellspacing='0' cellpadding='0' width='100%' "+height+">\n" ;

    if (m_withcontenttoppadding.equalsIgnoreCase("true"))
        str += "<tr><td height=\"3px\"></td></tr>\n";

    out.append(str);
  }

  public void generateHTMLForEndTag(String tagName, StringBuffer out)
  {
    // Closes the inner table, div, cell and row opened by the start tag.
    if (m_withcontentbottompadding.equalsIgnoreCase("true"))
        out.append("<tr><td height=\"3px\"></td></tr>\n");

    out.append("</table>\n" +
               "</div>\n" +
               "</td>\n" +
               "</tr>\n" +
               "\n" +
               "<!-- ROWAREABODY -->\n");
  }

  /**
   * Not needed in that implementation
   */
  public void generateJavaScriptForInit(int id, String tagName, StringBuffer out)
  {
  }

  /**
   * Only the second-to-last entry of uphandlers is examined. Fewer than two entries, or a
   * different handler type there, yields null.
   */
  private ROWAREAWITHHEADERHandler findROWAREA2Handler(ITagHandler[] uphandlers)
  {
    try {
      if (uphandlers==null || uphandlers.length<2)
        return null;
      ITagHandler handler = uphandlers[uphandlers.length-2];
      if (handler instanceof ROWAREAWITHHEADERHandler)
        return (ROWAREAWITHHEADERHandler)handler;
      else
        return null;
    } catch (ROWAREABODYHandlerNullPointerException e)
    {
      return null;
    }
  }

  private void readAttributes(AttributeList a)
  {
    m_rwhId = m_rwhHandler.m_id;
    m_withleftborder= m_rwhHandler.m_withleftborder;
    m_withrightborder      = m_rwhHandler.m_withrightborder;
    m_height      = m_rwhHandler.m_height;
    m_fixlayout = m_rwhHandler.m_fixlayout;
    m_withbottomborder      = m_rwhHandler.m_withbottomborder;

    // Names are matched case-sensitively, and a repeated attribute overwrites the earlier value.
    // The tag's fixlayout overrides the value copied from the parent.
    for(int i=0;i<a.getLength();i++)
    {
      if (a.getName(i).equals("bodystyle")) m_bodystyle      = a.getValue(i);
      if (a.getName(i).equals("paddingleft")) m_paddingleft = ControlStyleAttribute.normalizePx(a.getValue(i), DEFAULT_PADDING);
      if (a.getName(i).equals("paddingright")) m_paddingright = ControlStyleAttribute.normalizePx(a.getValue(i), DEFAULT_PADDING);

      if (a.getName(i).equals("fixlayout")) m_fixlayout = a.getValue(i);
      if (a.getName(i).equals("withcontenttoppadding")) m_withcontenttoppadding = a.getValue(i);
      if (a.getName(i).equals("withcontentbottompadding")) m_withcontentbottompadding = a.getValue(i);
    }
  }

  private void fillProtocol(ProtocolItem protocol)
  {
    // nothing to register for this control
  }

  /**
   * XSD data is added only when the protocol returns a generation handler and that handler, cast
   * to XSDGenerationAddon, is switched on.
   */
  public void generateXSD(ProtocolItem protocol, AttributeList a)
   {
      try
      {
         IXSDGenerationHandler phandler = protocol.findXSDGenerationHandler();
         if (phandler!=null)
         {
            XSDGenerationAddon handler = (XSDGenerationAddon)phandler ;
            if (handler.isSwitchedOn())
               handler.addDataAndMethods(protocol,a);
         }
      } catch (ROWAREABODYHandlerNullPointerException e)
      {
      }
   }

}
