/*
 * Renders a group of hidden marker templates for an OpenStreetMap control and the script that
 * binds them to a value property. The start tag reads the attributes and registers the marker
 * script library, the jQuery, OSM and Chart.js flags, and the property paths with the protocol
 * item. It takes the map id from the enclosing handler and writes a hidden container div with
 * maxcount child divs. Each child carries style, classes and either a click hook or popover data
 * attributes. It then adds the romu and react helper functions and the XSD data binding.
 * generateJavaScriptForInit reuses the fields captured during the start tag, including the map id,
 * so the start tag must be processed first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.MARKERInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import org.xml.sax.AttributeList;

public class MAPMARKERHandler implements ITagHandler
{
  /**
   * Stays 0 when the tag has no maxcount attribute, and then the loop writes no child divs. A
   * present attribute always ends up at least 1.
   */
  private int m_maxcount;
  private String m_valueprop;
  private String m_height, m_width, m_iconurl, m_style, m_styleclasses, m_title, m_onclickmethod, m_ondblclickmethod;
  private String m_textprop, m_straighttext, m_positioning, m_offset;
  private String m_insertfirst;
  private String m_autopan, m_autopananimation, m_autopanmargin;
  private String m_renderaspopover, m_popoverposition;
  private String m_osmid;
  /**
   * Set at the start of generateHTMLForStartTag. fillProtocol and addDataBinding read it instead
   * of taking it as an argument, so it must be assigned before they are called.
   */
  private ProtocolItem m_protocolItem;


  /** simple constructor of the MAPMARKERHandler class
  */
  public MAPMARKERHandler()
  {
  }

  public void generateHTMLForStartTag(int level, String tagName, AttributeList atts, ITagHandler[] parenthandlers, StringBuffer out, ProtocolItem pi)
  {
    m_protocolItem = pi;
    
    readAttributes(atts);
    fillProtocol(pi);
    
    // Takes the second-to-last handler, so parenthandlers needs at least two entries. If that
    // handler is not an OPENSTREETMAPHandler, m_osmid stays null and appears as the text null in
    // the generated script.
    ITagHandler parent = parenthandlers[parenthandlers.length-2];
    if ( parent instanceof OPENSTREETMAPHandler )
    {
      m_osmid = ((OPENSTREETMAPHandler)parent).getOSMId();
    }
    
    out.append("\n<!-- MAPMARKER begin -->\n");
    out.append("<div id='OSM_"+level+"' style='display: none;' "+TESTTOOLIDUtil.buildTestToolIdAttribute(this, atts)+" >\n");
    
    // Height, width and icon are appended in that order, and the style attribute is put in front.
    // For example, height 20px with style "opacity:0.5" gives "opacity:0.5;height:20px;".
    String style = "";
    if ( m_height!=null )
    {
      style += "height:"+m_height+";";
    }
    if ( m_width!=null )
    {
      style += "width:"+m_width+";";
    }
    if ( m_iconurl!=null )
    {
      style += "background-image:url("+m_iconurl+");";
    }
    if ( m_style!=null )
    {
      style = m_style+";"+style;
    }

    if ( m_styleclasses==null )
    {
      m_styleclasses = "";
    }
    // Builds the class prefix. MAPMARKERText is added only with a textprop and no popover, and
    // MAPMARKERIcon goes in front whenever an icon is set. With an iconurl, a textprop and
    // styleclasses "big", the result is "MAPMARKERIcon MAPMARKERText big".
    String pre = null;
    // True only for "true" in any letter case; null or any other value means no popover.
    boolean rapo = "true".equalsIgnoreCase(m_renderaspopover);
    if ( m_textprop!=null && !rapo )
    {
      pre="MAPMARKERText "; 
    }
    if ( m_iconurl!=null )
    {
      if ( pre==null ) pre = "";
      pre="MAPMARKERIcon "+pre;
    }
    if ( pre!=null )
    {
      m_styleclasses = pre+m_styleclasses;
    }
    
    // Writes one template per possible marker with ids OSM_level_index; level 4 with maxcount 2
    // gives OSM_4_0 and OSM_4_1.
    for ( int i=0; i<m_maxcount;i++)
    {
      out.append("<div id='OSM_"+level+"_"+i+"' ");
      if ( m_onclickmethod!=null )
      {
        if ( rapo )
        {
          // This sits inside the loop, so the message is recorded once for each child div.
          m_protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION, "Either set an onclickmethod or set renderaspopover. The onclickmethod is ignored.");
        }
        else
        {
          out.append("onclick='react"+level+"(event);' ");
        }
        // A title is written only when an onclickmethod is set.
        if ( m_title!=null )
        {
          out.append(" title='"+m_title+"' ");
        }
      }
      if ( style.length()>0 )
      {
        out.append("style='"+style+"' ");
      }
      if ( m_styleclasses.length()>0 )
      {
        out.append("class='"+m_styleclasses+"' ");
      }
      if ( rapo )
      {
        if ( m_popoverposition==null )
        {
          // The default is stored back into the field, so later iterations and later calls see
          // "top".
          m_popoverposition="top";
        }
        m_protocolItem.setUseBootstrap(true);
        out.append("data-toggle='popover' data-placement='"+m_popoverposition+"' data-content='' \n");
      }
      out.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, atts)+" ");
      out.append(" ></div>\n");
    }
    out.append("</div>");
    // Here m_osmid is placed inside double quotes, while the init script inserts it unquoted.
    m_protocolItem.addJsFunctions("function romu"+level+"(model) { C.romuMARKER2(\""+m_osmid+"\"); }\n");
    // Uses the same condition as the onclick attribute written in the loop, so react is defined
    // exactly when the divs call it. C_level is assigned in generateJavaScriptForInit.
    if ( !rapo && m_onclickmethod!=null )
    {
      m_protocolItem.addJsFunctions("function react"+level+"(evt) { C.reactMARKER(C_"+level+",evt); }\n");
    }
    
    addDataBinding(atts);
  }
     
  public void generateHTMLForEndTag(String tagName, StringBuffer out)
  {
    try
    {
      out.append("\n<!-- MAPMARKER end -->\n");
    }catch(MAPMARKERHandlerIOException e){}
  }

  public void generateJavaScriptForInit(int level, String tagName, StringBuffer sb)
  {
    try
    {
      // C_level points to the hidden container div, not to a single marker.
      sb.append("if (firstusage) C_"+level+" = document.getElementById('OSM_"+level+"');\n");
      // m_osmid and m_maxcount are inserted raw, while the other values go through CCUtil.jsv.
      sb.append("if (firstusage) C.iccMARKER(C_"+level+","+m_osmid+","+CCUtil.jsv(m_valueprop)+",romu"+level+","+CCUtil.jsv(m_textprop)+","+CCUtil.jsv(m_onclickmethod)+","+CCUtil.jsv(m_ondblclickmethod)+","+m_maxcount+","+CCUtil.jsv(m_straighttext)+","+CCUtil.jsv(m_positioning)+","+CCUtil.jsv(m_offset)+","+CCUtil.jsv(m_insertfirst)+","+CCUtil.jsv(m_autopan)+","+CCUtil.jsv(m_autopananimation)+","+CCUtil.jsv(m_autopanmargin)+","+CCUtil.jsv(m_renderaspopover)+" );\n");
    }catch(MAPMARKERHandlerIOException e){}
  }

  private void fillProtocol(ProtocolItem pi)
  {
    pi.addJsLib("../HTMLBasedGUI/general/MARKERControls.js");
    pi.setUseJQuery(true);
    pi.setUseOSM(true);
    pi.setUseChartJS(true);  

    // A missing valueprop is only reported; registration continues, and the property paths then
    // begin with the text null.
    if ( m_valueprop==null )
    {
      pi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
    }
    
    // m_protocolItem is the same object as pi, because generateHTMLForStartTag assigns it before
    // calling this method.
    m_protocolItem.addProperty(m_valueprop, "MARKERInfo");
    m_protocolItem.addProperty(m_valueprop+".items[*].latitude", "String");
    m_protocolItem.addProperty(m_valueprop+".items[*].longitude", "String");
    m_protocolItem.addProperty(m_valueprop+".items[*].visible", "boolean");
    if ( m_textprop!=null )
    {
      m_protocolItem.addProperty(m_valueprop+".items[*]."+m_textprop, "String");
    }
    pi.addMethod(m_valueprop+"."+m_onclickmethod);
    pi.addMethod(m_valueprop+"."+m_ondblclickmethod);
  }

  private void readAttributes( AttributeList atts )
  {
    for (int i = 0; i < atts.getLength(); i++)
    {
      if( atts.getName(i).equals("style") ) m_style = atts.getValue(i);
      if( atts.getName(i).equals("styleclasses") ) m_styleclasses = atts.getValue(i);
      // A parse failure is swallowed. The finally block raises any result of zero or less to 1, so
      // "abc" on a fresh handler gives 1 and "-3" gives 1.
      if( atts.getName(i).equals("maxcount") )
      {
        try
        {
          m_maxcount = Integer.parseInt(atts.getValue(i));
        }
        catch(Throwable t){ }
        finally
        {
          if ( m_maxcount<=0 ) m_maxcount = 1;
        }
      }
      // Width and height go through ControlStyleAttribute.normalizePx; the other attributes are
      // stored unchanged.
      if( atts.getName(i).equals("width") )  m_width = ControlStyleAttribute.normalizePx(atts.getValue(i),null);
      if( atts.getName(i).equals("height") ) m_height = ControlStyleAttribute.normalizePx(atts.getValue(i),null);
      if( atts.getName(i).equals("valueprop") ) m_valueprop = atts.getValue(i);
      if( atts.getName(i).equals("onclickmethod") ) m_onclickmethod = atts.getValue(i);
      if( atts.getName(i).equals("ondblclickmethod") ) m_ondblclickmethod = atts.getValue(i);
      if( atts.getName(i).equals("iconurl") ) m_iconurl = atts.getValue(i);
      if( atts.getName(i).equals("textprop") ) m_textprop = atts.getValue(i);
      if( atts.getName(i).equals("straighttext") ) m_straighttext = atts.getValue(i);
      if( atts.getName(i).equals("positioning") ) m_positioning = atts.getValue(i);
      if( atts.getName(i).equals("autopananimation") ) m_autopananimation = atts.getValue(i);
      if( atts.getName(i).equals("insertfirst") ) m_insertfirst = atts.getValue(i);
      if( atts.getName(i).equals("offset") ) m_offset = atts.getValue(i);
      if( atts.getName(i).equals("autopan") ) m_autopan = atts.getValue(i);
      if( atts.getName(i).equals("autopanmargin") ) m_autopanmargin = atts.getValue(i);
      if( atts.getName(i).equals("renderaspopover") ) m_renderaspopover = atts.getValue(i);
      if( atts.getName(i).equals("popoverposition") ) m_popoverposition = atts.getValue(i);
      if( atts.getName(i).equals("title") ) m_title = atts.getValue(i);
    }
  }

  /**
   * The adapter paths here are valueprop.latitude and similar, without the items[*] segment used
   * in fillProtocol. The value property itself is mapped as an array with MARKERInfo as its
   * control info class.
   */
  private void addDataBinding(AttributeList atts)
  {
    IXSDGenerationHandler handler = m_protocolItem.findXSDGenerationHandler();
    if ( handler == null )
    {
      m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
    }
    else
    {
      handler.addControlInfoClass(m_protocolItem, m_valueprop, MARKERInfo.class);
      handler.addMappedAdapterData(atts, m_protocolItem,m_valueprop,"array");
      handler.addAdapterData(m_protocolItem,m_valueprop+".latitude","string");
      handler.addAdapterData(m_protocolItem,m_valueprop+".longitude","string");
      handler.addAdapterData(m_protocolItem,m_valueprop+".visible","xs:boolean");
      if ( m_textprop!=null )
      {
        handler.addAdapterData(m_protocolItem,m_valueprop+"."+m_textprop,"string");
      }
      handler.addAdapterEvent(m_protocolItem,m_onclickmethod);
    }
  }
}
