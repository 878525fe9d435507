/*
 * Turns a map point tag into two script calls and no HTML. On the start tag it copies attributes
 * into fields, registers the longitude and latitude properties as String and the animation switch
 * as boolean with the protocol item, and adds the same names as adapter data through the XSD
 * generation handler. generateJavaScriptForInit emits one call that creates the point, with fill,
 * stroke and radius, and one that configures its animation. Both calls use "MP_" plus the nesting
 * level and the layer id from the constructor. The start tag must run first, since the init script
 * reads the fields it sets.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class MAPPOINTHandler implements ITagHandler
{
  /**
   * Inserted into the init script without CCUtil.jsv, so it is written as a raw script expression
   * rather than as a converted value.
   */
  private String m_layerid;
  
  /**
   * Each of these fields mirrors the tag attribute of the same name and stays null when that
   * attribute is absent; nulls are still passed to CCUtil.jsv.
   */
  private String m_longitudeprop;
  private String m_latitudeprop;
  
  private String m_fillcolor;
  private String m_strokecolor;
  private String m_strokelinedash;
  private String m_strokewidth;
  private String m_radius;
  
  private String m_animateduration;
  private String m_animaterepeat;
  private String m_animatestartradius;
  private String m_animateendradius;
  private String m_animatewidth;
  private String m_animatergbcolor;
  private String m_animatefillrgbcolor;
  private String m_animateprop;
  private String m_animateonadd;

  public MAPPOINTHandler( String p_layerid )
  {
    m_layerid = p_layerid;
  }

  /**
   * Nothing is written to out. readAttributes must come first, because the two registration steps
   * use the property names it stores.
   */
  public void generateHTMLForStartTag(int level, String tagName, AttributeList atts, ITagHandler[] parenthandlers, StringBuffer out, ProtocolItem pi)
  {
    try
    {
      readAttributes(atts);
      fillProtocol(pi);
      addDataBinding(pi, atts);
    }catch(MAPPOINTHandlerParseException e){}
  }

  public void generateHTMLForEndTag(String tagName, StringBuffer out)
  {
  }

  public void generateJavaScriptForInit(int level, String tagName, StringBuffer sb)
  {
    try
    {
      // Both statements are guarded by the script variable firstusage and share the id, for
      // example MP_2 at level 2, so the animation applies to the point created on the line above.
      sb.append("if (firstusage) C.iccPOINT("+CCUtil.jsv("MP_"+level)+","+m_layerid+","+CCUtil.jsv(m_longitudeprop)+","+CCUtil.jsv(m_latitudeprop)+","+CCUtil.jsv(m_fillcolor)+","+CCUtil.jsv(m_strokecolor)+","+CCUtil.jsv(m_strokelinedash)+","+CCUtil.jsv(m_strokewidth)+","+CCUtil.jsv(m_radius)+" );\n");
      sb.append("if (firstusage) C.iccAnimatePOINT("+CCUtil.jsv("MP_"+level)+","+m_layerid+","+CCUtil.jsv(m_animateduration)+","+CCUtil.jsv(m_animaterepeat)+","+CCUtil.jsv(m_animatestartradius)+","+CCUtil.jsv(m_animateendradius)+","+CCUtil.jsv(m_animatewidth)+","+CCUtil.jsv(m_animatergbcolor)+","+CCUtil.jsv(m_animatefillrgbcolor)+","+CCUtil.jsv(m_animateprop)+","+CCUtil.jsv(m_animateonadd)+" );\n");
    }catch(MAPPOINTHandlerParseException e){}
  }

  private void fillProtocol(ProtocolItem pi)
  {
    try
    {
      pi.addProperty(m_longitudeprop, "String");
      pi.addProperty(m_latitudeprop, "String");
      pi.addProperty(m_animateprop, "boolean");
    }catch(MAPPOINTHandlerParseException e){}
  }

  /**
   * Names are matched case-sensitively and unknown ones are ignored. A repeated attribute keeps
   * its last value.
   */
  private void readAttributes( AttributeList atts )
  {
    for (int i = 0; i < atts.getLength(); i++)
    {
      if( atts.getName(i).equals("longitudeprop") ) m_longitudeprop = atts.getValue(i);
      if( atts.getName(i).equals("latitudeprop") ) m_latitudeprop = atts.getValue(i);
      if( atts.getName(i).equals("fillcolor") ) m_fillcolor = atts.getValue(i);
      if( atts.getName(i).equals("strokecolor") ) m_strokecolor = atts.getValue(i);
      if( atts.getName(i).equals("strokelinedash") ) m_strokelinedash = atts.getValue(i);
      if( atts.getName(i).equals("strokewidth") ) m_strokewidth = atts.getValue(i);
      if( atts.getName(i).equals("radius") ) m_radius = atts.getValue(i);

      if( atts.getName(i).equals("animateduration") ) m_animateduration = atts.getValue(i);
      if( atts.getName(i).equals("animaterepeat") ) m_animaterepeat = atts.getValue(i);
      if( atts.getName(i).equals("animatestartradius") ) m_animatestartradius = atts.getValue(i);
      if( atts.getName(i).equals("animateendradius") ) m_animateendradius = atts.getValue(i);
      if( atts.getName(i).equals("animatewidth") ) m_animatewidth = atts.getValue(i);
      if( atts.getName(i).equals("animatergbcolor") ) m_animatergbcolor = atts.getValue(i);
      if( atts.getName(i).equals("animatefillrgbcolor") ) m_animatefillrgbcolor = atts.getValue(i);

      if( atts.getName(i).equals("animateprop") ) m_animateprop = atts.getValue(i);
      if( atts.getName(i).equals("animateonadd") ) m_animateonadd = atts.getValue(i);
    }
  }

  /**
   * Without an XSD generation handler, only an error message is recorded. Otherwise the types
   * "string" and "xs:boolean" mirror the String and boolean registered in fillProtocol.
   */
  private void addDataBinding(ProtocolItem pi, AttributeList atts)
  {
    try
    {
      IXSDGenerationHandler handler = pi.findXSDGenerationHandler();
      if ( handler == null )
      {
        pi.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
      }
      else
      {
        handler.addAdapterData(pi,m_longitudeprop,"string");
        handler.addAdapterData(pi,m_latitudeprop,"string");
        handler.addAdapterData(pi,m_animateprop,"xs:boolean");
      }    
    }catch(MAPPOINTHandlerParseException e){}
  }

}
