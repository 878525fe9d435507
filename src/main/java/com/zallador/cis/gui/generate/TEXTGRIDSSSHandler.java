/*
 * Renders a text grid beside a vertical scrollbar, plus an optional touch-scroll control, inside
 * nested HTML tables. generateHTMLForStartTag must run first, because it reads the tag attributes,
 * reports them to the protocol item and initializes the scrollbar handler. The end-tag and init
 * methods then rely on that state. generateHTMLForEndTag wraps the inherited grid markup and adds
 * the scrollbar markup and a mouse-wheel script. generateJavaScriptForInit adds client-side setup,
 * registers the wheel listeners and presets the row-count adapter property.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import org.xml.sax.AttributeList;

public class TEXTGRIDSSSHandler extends TEXTGRIDHandler
{
  String m_maxindexprop;
  /**
   * Created once per instance and re-initialized on every start tag with the property names read
   * there.
   */
  VSCROLLBARHandler m_vsh=new VSCROLLBARHandler();
  /**
   * Only created when touchpadinput is "true"; the end-tag and init methods touch it only under
   * that same condition.
   */
  VSCROLLTOUCHHandler m_vsth;
  String m_collectionselectprop=null;
  String m_collectionshiftselectprop=null;
  String m_collectionctrlselectprop=null;
  String m_touchpadinput;
  String m_onloadbehaviour;
  String m_withsliderfreeze, m_withblockscrolling;
  /**
   * Kept from the start tag because generateJavaScriptForInit and fillProtocol preset adapter
   * properties through it, so the start tag must run before them.
   */
  ProtocolItem m_protocolItem;



  public void generateHTMLForStartTag(int internId, String name, org.xml.sax.AttributeList atts, ITagHandler[] tagHandler, StringBuffer sb, ProtocolItem protocolItem)
  {
     m_protocolItem=protocolItem;
     super.generateHTMLForStartTag(internId, name, atts, tagHandler, sb, protocolItem );
     if (m_pagewidthminus!=null)
     {
       try
       {
         // Widens the numeric value by 14, so "200" becomes "214"; a non-numeric value throws
         // here, the exception is swallowed and the value stays unchanged.
         int v=Integer.valueOf(m_pagewidthminus).intValue();
         v+=14;
         m_pagewidthminus=""+v;
       }
       catch (Throwable t) { }
     }

     // Runs after the superclass call, so the derived property names use m_arrayprop as that call
     // leaves it.
     readAttributes(atts);

     // Must follow readAttributes, since it checks m_rowcount and registers the property names
     // read there.
     fillProtocol(protocolItem);

     // Maps boolean values to CSS overflow values; any other value passes through unchanged.
     if ("true".equalsIgnoreCase(m_vscroll)) m_vscroll="scroll";
     if ("false".equalsIgnoreCase(m_vscroll)) m_vscroll="hidden";

     m_vsh.init(m_topindexprop, m_maxindexprop, m_rowcountprop, m_param1prop, m_rowcount, m_rowcount, "false", m_vscroll, m_withsliderfreeze, null);
     if(m_touchpadinput != null  && m_touchpadinput.equalsIgnoreCase("true")){
    	 m_vsth= new VSCROLLTOUCHHandler(m_topindexprop, m_maxindexprop, m_rowcountprop, m_rowcount);
     }

  }

  public void generateHTMLForEndTag(String name, StringBuffer sb)
  {
     String sw="";
     String pw="";
     String sh="";
     String ph="";
     String sfh="overflow: hidden";

     if (m_width!=null)
     {
        sw="width='" + m_width + "'";
        pw="width='100%'";
        if (m_width.endsWith("%")) sfh="";
     }
     if (m_height!=null)
     {
        sh="height='" + m_height + "'";
        ph="height='100%'";
     }

    // True for a percentage height with an absolute required height, e.g. height "100%" and
    // requiredheight "300". The control is then wrapped in an extra table whose zero-width image
    // cell is that tall, keeping the row at least that high.
    boolean rhn=(m_height!=null && m_height.endsWith("%") && 
                 m_requiredheight!=null && !m_requiredheight.endsWith("%")); 

     if (rhn)
     {
       sb.append("<td class='TDAroundControl' " + sh + " " + sw + ">\n");
       sb.append("<table width=\"100%\" height=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style='table-layout: fixed'>\n");
       sb.append("<tr>\n");
       sb.append("<td width=\"0\" height=\"" +m_requiredheight + "\"><img src=\"../HTMLBasedGUI/images/new.gif\" style='width:0; height:" + m_requiredheight + "'></td>\n");
       sb.append("<td width=\"100%\" height=\"100%\">\n");
       // Cleared before the inherited end-tag markup is generated, so that code sees no required
       // height.
       m_requiredheight=null;
     }
     else sb.append("<td class='TDAroundControl' " + sh + " " + sw + ">\n");
     // The TGRI_, TGRII_ and TGRIII_ divs are emitted only for percentage heights;
     // generateJavaScriptForInit looks them up by these ids.
     if (m_height!=null && m_height.endsWith("%")) sb.append("<div id='TGRI_" + m_id + "' style='width: 100%; height: 100%'>\n");
     // The handler name carries m_id so that several grids on one page each get their own
     // function, defined in the script at the end.
     sb.append("<table onmousewheel='reactOnMouseWheel" + m_id + "(event);' cellspacing=0 cellpadding=0 style='table-layout: auto' " + pw + " " + ph + ">\n");
     sb.append("<tr>\n");
     sb.append("<td height='100%' ");
     if (m_width==null || !m_width.endsWith("%")) sb.append("width='100%'");
     sb.append(" >\n");
     if (m_height!=null && m_height.endsWith("%")) sb.append("<div id='TGRII_" + m_id + "' style='width: 100%; height: 100%; overflow: hidden'>\n");
     sb.append("<table cellpadding=0 cellspacing=0 width='100%' height='100%' style='table-layout: fixed'>\n");
     sb.append("<tr>\n");
     super.generateHTMLForEndTag(name, sb);
     sb.append("</tr>\n");
     sb.append("</table>\n");
     if (m_height!=null && m_height.endsWith("%")) sb.append("</div>\n");
     sb.append("</td>\n");
     sb.append("<td height='100%' class='TDAroundControl'>\n");
     if (m_height!=null && m_height.endsWith("%")) sb.append("<div id='TGRIII_" + m_id + "' style='height:100%'>\n");
     // The scrollbar uses m_id+10000 and the touch control m_id+10001; the wheel script calls
     // scrollDown/scrollUp with the +10000 suffix, so these offsets must stay in step.
     m_vsh.generateHTMLForStartTag(m_id+10000, sb);
     m_vsh.generateHTMLForEndTag(name, sb);
     if (m_height!=null && m_height.endsWith("%")) sb.append("</div>\n");
     sb.append("</td>\n");
     if(m_touchpadinput !=null && m_touchpadinput.equalsIgnoreCase("true")){
    	 sb.append("<td height='100%' class='TDAroundControl'>\n");
         m_vsth.generateHTMLForStartTag(m_id+10001, sb);
         m_vsth.generateHTMLForEndTag(name, sb);
         sb.append("</td>\n");
     }
     
     sb.append("</tr>\n");
     
     sb.append("</table>\n");
     if (m_height!=null && m_height.endsWith("%")) sb.append("</div>\n");

     // Closes the extra wrapper opened in the rhn branch above, keeping the tags balanced.
     if (rhn)
     {
       sb.append("</td>\n");
       sb.append("</tr>\n");
       sb.append("</table>\n");
       sb.append("</td>\n");
     }
     else
     {
       sb.append("</td>\n");
     }
     sb.append("<script>\n");
     // Shift+wheel is always cancelled. Otherwise a positive detail or a negative wheelDelta means
     // down, and the grid scrolls by 2 in that direction. The event is cancelled only when the
     // scroll function returns a true value.
     sb.append("  function reactOnMouseWheel" + m_id + "(ctrlEvent) { if (ctrlEvent.shiftKey) C.CL().cancelEvent(ctrlEvent); else {var scrolled; var scrollUp=true; if (ctrlEvent.detail && ctrlEvent.detail>0)scrollUp=false;else if (ctrlEvent.wheelDelta && ctrlEvent.wheelDelta<0)scrollUp=false;if (!scrollUp) scrolled=scrollDown" + (m_id+10000) + "(2);else scrolled=scrollUp" + (m_id+ 10000) + "(2); if(scrolled) C.CL().cancelEvent(ctrlEvent);} }\n");
     sb.append("</script>\n");
  }

  public void generateJavaScriptForInit(int internId, String name, StringBuffer javascript)
  {
     super.generateJavaScriptForInit(internId, name, javascript);

     if (m_height!=null && m_height.endsWith("%")) javascript.append("C.addMozDiv(document.getElementById('TGRIII_" + m_id + "'));");
     javascript.append("C.addMozDiv(document.getElementById('TGRII_" + m_id + "'));");
     javascript.append("C.addMozDiv(document.getElementById('TGRI_" + m_id + "'));");

     // Each collection selection property is passed to the client object C_<internId> only when
     // its attribute was given.
     if (m_collectionselectprop!=null) javascript.append("C_" + internId + ".CASA_collectionselectprop = '" + m_collectionselectprop + "';\n");
     if (m_collectionshiftselectprop!=null) javascript.append("C_" + internId + ".CASA_collectionshiftselectprop = '" + m_collectionshiftselectprop + "';\n");
     if (m_collectionctrlselectprop!=null) javascript.append("C_" + internId + ".CASA_collectionctrlselectprop = '" + m_collectionctrlselectprop + "';\n");
     
     // Needs m_protocolItem, which is set only by generateHTMLForStartTag.
     if (m_rowcountprop!=null) m_protocolItem.presetAdapterProperty(m_rowcountprop, ""+m_rowcount);
     m_vsh.m_onloadbehaviour=m_onloadbehaviour;
     // When withblockscrolling is "true", m_setresized is turned off on the scrollbar before its
     // init script is generated.
     if ("true".equalsIgnoreCase(m_withblockscrolling)) m_vsh.m_setresized=false;

     m_vsh.generateJavaScriptForInit(internId+10000, "vscroll", javascript);
     if(m_touchpadinput != null  && m_touchpadinput.equalsIgnoreCase("true")){
    	 m_vsth.generateJavaScriptForInit(internId+10001, "vscroll", javascript);
     }

     // Links the grid's client object to the scrollbar element, whose id uses the same +10000
     // offset.
     javascript.append("C_" + internId + ".CASA_vscrollbar = document.getElementById('IDO_" + (m_id+10000) + "');\n");
     // Listeners are added only when firstusage is true on the client. DOMMouseScroll and
     // mousewheel are both registered so that either wheel event reaches the same handler.
     javascript.append("if (firstusage) { C_DIV" + internId + ".addEventListener('DOMMouseScroll', reactOnMouseWheel" + internId + ", false);\n");
     javascript.append("C_DIV" + internId + ".addEventListener('mousewheel', reactOnMouseWheel" + internId + ", false);}\n");
  }

  /**
   * The three index and row-count property names are reset on every call, but the other fields
   * keep earlier values when their attribute is absent. Each loop scans all attributes and the
   * last match wins. Names are case-sensitive except withsliderfreeze, and a non-numeric rowcount
   * throws NumberFormatException.
   */
  private void readAttributes(org.xml.sax.AttributeList atts)
  {
     m_topindexprop=null;
     m_maxindexprop=null;
     m_rowcountprop=null;
     int i;
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equals("topindexprop"))            m_topindexprop=atts.getValue(i);
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equals("maxindexprop"))            m_maxindexprop=atts.getValue(i);
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equals("rowcountprop"))            m_rowcountprop=atts.getValue(i);
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equals("param1prop"))              m_param1prop=atts.getValue(i);
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equals("rowcount"))                m_rowcount=new Integer(atts.getValue(i));
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equals("collectionselectprop"))               m_collectionselectprop=atts.getValue(i);
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equals("collectionshiftselectprop"))          m_collectionshiftselectprop=atts.getValue(i);
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equals("collectionctrlselectprop"))           m_collectionctrlselectprop=atts.getValue(i);
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equals("touchpadinput"))                      m_touchpadinput=atts.getValue(i);
     for (i=0; i<atts.getLength(); i++) if (atts.getName(i).equalsIgnoreCase("withsliderfreeze"))     m_withsliderfreeze=atts.getValue(i);
     
     // Derives missing names from the array property, e.g. "items" gives "itemsSize",
     // "itemsRowCount" and "itemsTopIndex".
     if (m_arrayprop != null)
     {
       if (m_maxindexprop==null) m_maxindexprop=m_arrayprop+ "Size";
       if (m_rowcountprop==null) m_rowcountprop=m_arrayprop+ "RowCount";
       if (m_topindexprop==null) m_topindexprop=m_arrayprop+ "TopIndex";
     }
     
     m_testtoolid=TESTTOOLIDUtil.determineTestToolId(this, atts);
  }

  /**
   * A row count of zero or less is reported as a problem when admin layout warnings are on,
   * otherwise as an error message. Each property name that is set is registered as an int, and the
   * row-count property is preset with m_rowcount.
   */
  public void fillProtocol(ProtocolItem protocolItem) {
      if (m_rowcount<=0) {
        if (protocolItem.isAdminLayoutWarnings()) protocolItem.addMessage4Problem(Protocol.CIS_GRIDS_ROWCOUNT,"Property ROWCOUNT is not set");
        else protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute ROWCOUNT is not set"));
      }
      if (m_maxindexprop!=null) protocolItem.addProperty(m_maxindexprop, "int", true);
      if (m_topindexprop!=null) protocolItem.addProperty(m_topindexprop, "int", true);
      if (m_rowcountprop!=null) protocolItem.addProperty(m_rowcountprop, "int", true);
      m_protocolItem.presetAdapterProperty(m_rowcountprop, ""+m_rowcount);
  }

}
