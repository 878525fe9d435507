/*
 * Builds the header line of a ROWAREA2 area. The start tag finds the enclosing
 * ROWAREAWITHHEADERHandler, copies its border and foldable settings, and writes a title row with
 * an optional image and a name span, wrapped in a link when the area is foldable. It leaves an
 * inner table row open so nested content can add cells. The end tag adds the toggle cell for
 * foldable areas and closes everything. generateJavaScriptForInit writes script that registers
 * multilingual elements, tab-index info and the toggle click handler. The end tag and the script
 * step both rely on m_rwhHandler, which only the start tag sets.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.util.Check;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * looks after the header line of the ROWAREA2 Control
 */
public class ROWAREAHEADERHandler implements ITagHandler, ISetCTI, IRowContainer
{
  String m_name;
  String m_textid;
  String m_title;
  String m_titletextid;
  /**
   * notabstop defaults to "false", so the header keeps a tab stop. m_align defaults to left and
   * sets the alignment of the inner cell table.
   */
  String m_notabstop = "false";
  String m_cti;
  String m_tabindex;
  String m_align="left"; 

  /**
   * Set by the start tag. When it stays null, the end tag and the script generation emit nothing.
   */
  ROWAREAWITHHEADERHandler m_rwhHandler;

  int m_id;
  int m_rwhId;
  String m_foldable;
  String m_withtopborder;
  String m_withleftborder;
  String m_withrightborder;

  /**
   * Stores the index as a decimal string. Until this is called m_cti stays null, which changes
   * both the HTML tabindex and the generated script.
   */
  public void setCTI(int cti){
    try {
      m_cti = "" + cti;
    } catch (ROWAREAHEADERHandlerParseException e)
    {
    }
  }

  public void generateHTMLForStartTag(int id, String tagName, AttributeList a, ITagHandler[] uphandlers, StringBuffer out, ProtocolItem protocol )
  {
    try{
     // m_id is this header's own id. It is used for the RWH_ row and RWH_SPAN_ ids, while m_rwhId
     // is the parent area's id used by the other element ids.
     m_id = id;
     m_rwhHandler = findROWAREA2Handler(uphandlers);
     if (m_rwhHandler == null)
     {
       if (protocol.isAdminLayoutWarnings())
         protocol.addMessage4Problem(Protocol.CIS_CONTROL_COMPLETENESS,
                       "ROWAREA2HEADLINE control must be used within ROWAREA2 control" );
       else
       {
         Message m = new Message(Message.TYPE_ERROR,"ROWAREA2HEADLINE-Control must be used within ROWAREA2-Control.");
         protocol.addMessage(m);
       }
       return;
     }
     readAttributes(a);
     fillProtocol(protocol);
     generateXSD(protocol,a);

    String tabindex = "";
    // Precedence runs from notabstop "true" (-1), to a set CTI, to 0. Example: CTI 7 with
    // notabstop "false" gives tabindex='7'.
    if (m_notabstop!=null && m_notabstop.equalsIgnoreCase("true"))
    {
      tabindex = "tabindex='-1'";
    } else if (m_cti != null)
    {
      tabindex = "tabindex='" + m_cti +"'";
    } else
    {
      tabindex = "tabindex='"+"0"+"'";
    }

    String image = "";
    // A property-driven image gets only the id AREAIMG_ plus the area id and no src. A static
    // image gets its src, and with neither set the cell stays empty.
    if (m_rwhHandler.m_imageprop != null)
      image = "<img id='AREAIMG_"+m_rwhId+"' class='AREATitleImage'>";
    else if (m_rwhHandler.m_image!=null)
      image = "<img src='"+m_rwhHandler.m_image+"' class='AREATitleImage'>";

    out.append("\n"+
               "<!-- ROWAREA2HEADERLINE -->\n");
    String topborderstyle = "";
    // The same style string goes on every title cell so the top border is removed consistently.
    // The end tag recomputes it the same way.
    if (m_withtopborder.equalsIgnoreCase("false"))
    {
      topborderstyle += "style='border-top: 0'";
    }
    String leftclass = "AREALeftFromTitleCell";
    if (m_withleftborder.equalsIgnoreCase("false"))
    {
        // With the left border off, the class becomes AREALeftFromTitleCellNoBorder.
        leftclass += "NoBorder";
    }
    // The title attribute holds m_title, which is empty by default or "$" followed by the
    // titletextid.
    out.append("<tr id='RWH_"+m_id+"'>\n" +
               "<td class='TDAroundControl' height='1px'>\n" +
               "<table cellspacing=0 cellpadding=0 class='AREATableHeader'>\n" +
               "<tr id='$T" + m_rwhId + "' class='AREATitleRow'  title=\"" + m_title + "\">\n" +
               "<td><div id='AREALTC_"+m_rwhId+"' class=\""+leftclass+"\" "+topborderstyle+"></div></td>\n" +
               "<td align=\"left\" valign=\"middle\" nowrap='true' class=\"AREATitleCell\" "+topborderstyle+">\n" +
               "<table cellspacing=0 cellpadding=0>\n" +
               "<tr>\n" +
               "<td>"+image+"</td>\n" +
               "<td align=\"left\" valign=\"middle\" nowrap='true' class='AREALinks'>\n" );

    // A null foldable counts as foldable, so only an explicit "false" drops the link. That also
    // drops the tabindex, which appears only on this link.
    if (m_foldable==null || !m_foldable.equalsIgnoreCase("false"))
        out.append("<a "+tabindex+" class='AREALinks'>");

    // A property-driven name leaves the span empty. A name without textid is written literally,
    // and otherwise the textid is written with a "$" prefix.
    if (m_rwhHandler.m_nameprop!=null)
      out.append("<span id='$"+m_rwhId+"'></span>");
    else if (m_name != null && m_textid == null)
      out.append("<span id='$"+m_rwhId+"'>" + m_name + "</span>");
    else
      out.append("<span id='$"+m_rwhId+"'>" + "$" + m_textid + "</span>");

    if (m_foldable==null || !m_foldable.equalsIgnoreCase("false"))
        out.append("</a>\n");

    out.append("</td>\n" +
               "</tr>\n" +
               "</table>\n" +
               "</td>\n" +
               "<td style='font-size:1px' height='100%'><div class=\"AREARightFromTitleCell\" "+topborderstyle+"></div></td>\n" +
               "<td style='font-size:1px;width:100%' height='100%'><div class=\"AREARightFromTitleCellRemaining\" "+topborderstyle+">");

    // This inner table and its row are left open for cells from nested content.
    // generateHTMLForEndTag closes them.
    out.append("<table border=0 cellspacing='0' cellpadding='0' height='100%' align=\"" + m_align + "\">\n"+
               "          <tr>\n");

    }catch (ROWAREAHEADERHandlerParseException e)
        {
        }
  }

  public void generateHTMLForEndTag(String tagName, StringBuffer out)
  {
    // Matches the early return of the start tag when no ROWAREA2 parent was found.
    if (m_rwhHandler == null)
      return;
    String topborderstyle = "";
    if (m_withtopborder.equalsIgnoreCase("false"))
    {
      topborderstyle += "style='border-top: 0'";
    }
    String rightclass = "AREARightTopCell";
    if (m_withrightborder.equalsIgnoreCase("false"))
    {
        rightclass += "NoBorder";
    }
    // Reads the parent's foldable directly, which holds the same value copied into m_foldable at
    // the start tag. The span id RWH_SPAN_ plus m_id is looked up later by the init script.
    if (m_rwhHandler.m_foldable==null || !m_rwhHandler.m_foldable.equalsIgnoreCase("false"))
    {
        out.append("<td width='100%' align='right' valign='middle'><span id='RWH_SPAN_"+m_id+"' style='font-size:10px;height:100%;margin-right:6px' class='AREAToggleImg'>&nbsp;&nbsp;&nbsp;</span></td>\n");
    }
    out.append("</tr>\n" +
               "</table>\n" +
               "</td>\n" +
               "<td style='font-size:1px' height='100%'><div class=\""+rightclass+"\" "+topborderstyle+"></div></td>");

    out.append("</tr>\n" +
               "</table>\n" +
               "</td>\n" +
               "</tr>\n"
               );
    out.append("\n"+
               "<!-- ROWAREA2HEADERLINE -->\n");
  }

  public void generateJavaScriptForInit(int id, String tagName, StringBuffer header)
  {
    if (m_rwhHandler == null)
      return;
    /* get some references and bind event handlers */
    if (m_textid != null && m_rwhHandler.m_nameprop==null)
      header.append("if (firstusage)  C.addMLSpan(gebid('$"+m_rwhId+"'));\n");

    if (m_titletextid!=null)
      header.append("if (firstusage) C.addMLImage(document.getElementById('$T" + m_rwhId + "'));\n");

    // The label is the name, or the textid when no name is set. It is XML-attribute-encoded
    // because it is placed between quotes in the script.
    String param1  = m_name;
    if (m_name == null )
    {
      param1 = m_textid;
    }
    param1 = StringMgmt.encodeXMLAttributeValue(param1);
    // m_cti and m_tabindex are inserted unquoted, so a null one appears as null. Example: area id
    // 4, name "Orders", CTI 12 and no tabindex give C.addAreaTabIndexInfo(4,'Orders',12,null);.
    header.append("C.addAreaTabIndexInfo("+m_rwhId+",'"+param1+"',"+m_cti+","+m_tabindex+");\n");

    if (m_foldable==null || !m_foldable.equalsIgnoreCase("false"))
    {
      // The element lookups run only on firstusage, but the onclick binding runs on every call.
      // The handler function name ends with the area id.
      header.append("if (firstusage) CSPAN_" + m_rwhId + " = gebid('RWH_SPAN_" + id + "');\n");
      header.append("if (firstusage) CTR_" + id + " = gebid('RWH_" + id + "');\n");
      header.append("CSPAN_" + m_rwhId + ".onclick = toggleAreaAndPassToModel" + m_rwhId + ";\n");
    }
  }

  /**
   * Only the second-to-last handler is considered the parent. Shorter arrays or another type give
   * null.
   */
  protected ROWAREAWITHHEADERHandler findROWAREA2Handler(ITagHandler[] uphandlers)
  {
    try {
      if (uphandlers==null || uphandlers.length<2)
        return null;
      ITagHandler handler = uphandlers[uphandlers.length-2];
      if (handler instanceof ROWAREAWITHHEADERHandler)
        return (ROWAREAWITHHEADERHandler)handler;
      else
        return null;
    } catch (ROWAREAHEADERHandlerParseException e)
    {
      return null;
    }
  }

  private void readAttributes(AttributeList a)
  {
    m_rwhId = m_rwhHandler.m_id;
    m_withleftborder =  m_rwhHandler.m_withleftborder;
    m_withrightborder       = m_rwhHandler.m_withrightborder;
    m_withtopborder = m_rwhHandler.m_withtopborder;
    m_foldable = m_rwhHandler.m_foldable;

    // The title is reset before parsing. A titletextid overrides any title attribute; for example
    // title "x" with titletextid "T1" yields "$T1".
    m_title = "";
    for(int i=0;i<a.getLength();i++)
    {
      if (a.getName(i).equals("name")) m_name      = a.getValue(i);
      if (a.getName(i).equals("textid")) m_textid  = a.getValue(i);
      if (a.getName(i).equals("notabstop")) m_notabstop = a.getValue(i);
      if (a.getName(i).equals("title")) m_title = a.getValue(i);
      if (a.getName(i).equals("titletextid")) m_titletextid = a.getValue(i);
      if (a.getName(i).equals("tabindex")) m_tabindex = a.getValue(i);
      if (a.getName(i).equals("align")) m_align = a.getValue(i);
    }
    if (m_titletextid!=null)
      m_title = "$" + m_titletextid;
  }

  private void fillProtocol(ProtocolItem protocol)
  {
    protocol.addJsLib("../HTMLBasedGUI/general/AREAControls.js");

    // This branch is taken when NAME and TEXTID are both set, and the check reports it either as
    // an admin problem or as a warning.
    if (Check.checkIfAllAreSet(m_name,m_textid))
    {
      if (protocol.isAdminLayoutWarnings())
        protocol.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN,
                                    "Either set NAME or TEXTID but not both" );
      else
      {
        Message m = new Message(Message.TYPE_WARNING,"One of the attributes NAME or TEXTID should be set");
        protocol.addMessage(m);
      }
    }

    // Registers the title text id so the protocol knows it is used.
    if (m_titletextid!=null)
    {
        protocol.addTextId(m_titletextid);
    }
  }

  /**
   * XSD data is added only when a generation handler exists and, cast to XSDGenerationAddon,
   * reports that it is switched on.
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
     } catch (ROWAREAHEADERHandlerParseException e)
     {
     }
   }

}
