/*
 * Turns a map line tag into two script calls and no HTML. On the start tag it copies the tag's
 * attributes into fields, registers the four coordinate properties as String and the animation
 * switch as boolean with the protocol item, and registers the same names as adapter data with the
 * XSD generation handler. generateJavaScriptForInit then emits one call that creates the line and
 * one that configures its animation. Both calls use the same identifier, "ML_" plus the nesting
 * level, together with the layer id given to the constructor. The start tag has to be handled
 * first, because the init script reads the fields filled by readAttributes.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class MAPLINEHandler implements ITagHandler
{
  /**
   * Concatenated into the init script as it stands, not passed through CCUtil.jsv like every other
   * value, so it is inserted as a raw script expression.
   */
  private String m_layerid;
  
  /**
   * Each of these fields holds one tag attribute of the same name; an attribute that is absent
   * leaves its field null, and the null is handed to CCUtil.jsv in the init script.
   */
  private String m_startlongitudeprop;
  private String m_startlatitudeprop;
  private String m_endlongitudeprop;
  private String m_endlatitudeprop;
  private String m_strokecolor;
  private String m_strokelinedash;
  private String m_strokelinecap;
  private String m_strokewidth;
  private String m_animateduration;
  private String m_animaterepeat;
  private String m_animatewidth;
  private String m_animatedash;
  private String m_animatergbcolor;
  private String m_animateprop;
  private String m_animateonadd;

  public MAPLINEHandler( String p_layerid )
  {
    m_layerid = p_layerid;
  }

  /**
   * Writes nothing to out. readAttributes must run before the other two calls, because
   * fillProtocol and addDataBinding register the property names it stores.
   */
  public void generateHTMLForStartTag(int level, String tagName, AttributeList atts, ITagHandler[] parenthandlers, StringBuffer out, ProtocolItem pi)
  {
    try
    {
      readAttributes(atts);
      fillProtocol(pi);
      addDataBinding(pi, atts);
    }catch(MAPLINEHandlerArrayOutOfBoundsException e){}
  }

  public void generateHTMLForEndTag(String tagName, StringBuffer out)
  {
  }

  public void generateJavaScriptForInit(int level, String tagName, StringBuffer sb)
  {
    try
    {
      // Both statements run only while the script variable firstusage is true. They share the id
      // built from the level, for example ML_3 at level 3, so the animation settings go to the
      // line created just before.
      sb.append("if (firstusage) C.iccLINE("+CCUtil.jsv("ML_"+level)+","+m_layerid+","+CCUtil.jsv(m_startlongitudeprop)+","+CCUtil.jsv(m_startlatitudeprop)+","+CCUtil.jsv(m_endlongitudeprop)+","+CCUtil.jsv(m_endlatitudeprop)+","+CCUtil.jsv(m_strokecolor)+","+CCUtil.jsv(m_strokelinedash)+","+CCUtil.jsv(m_strokelinecap)+","+CCUtil.jsv(m_strokewidth)+" );\n");
      sb.append("if (firstusage) C.iccAnimateLINE("+CCUtil.jsv("ML_"+level)+","+m_layerid+","+CCUtil.jsv(m_animateduration)+","+CCUtil.jsv(m_animaterepeat)+","+CCUtil.jsv(m_animatewidth)+","+CCUtil.jsv(m_animatedash)+","+CCUtil.jsv(m_animatergbcolor)+","+CCUtil.jsv(m_animateprop)+","+CCUtil.jsv(m_animateonadd)+" );\n");
    }catch(MAPLINEHandlerArrayOutOfBoundsException e){}
  }

  private void fillProtocol(ProtocolItem pi)
  {
    try
    {
      pi.addProperty(m_startlongitudeprop, "String");
      pi.addProperty(m_startlatitudeprop, "String");
      pi.addProperty(m_endlongitudeprop, "String");
      pi.addProperty(m_endlatitudeprop, "String");
      pi.addProperty(m_animateprop, "boolean");
    }catch(MAPLINEHandlerArrayOutOfBoundsException e){}
  }

  private void readAttributes( AttributeList atts )
  {
    // Attribute names are compared case-sensitively, and names that are not listed are ignored. If
    // a name appears twice, the later value overwrites the earlier one.
    for (int i = 0; i < atts.getLength(); i++)
    {
      if( atts.getName(i).equals("startlongitudeprop") ) m_startlongitudeprop = atts.getValue(i);
      if( atts.getName(i).equals("startlatitudeprop") ) m_startlatitudeprop = atts.getValue(i);
      if( atts.getName(i).equals("endlongitudeprop") ) m_endlongitudeprop = atts.getValue(i);
      if( atts.getName(i).equals("endlatitudeprop") ) m_endlatitudeprop = atts.getValue(i);
      if( atts.getName(i).equals("strokecolor") ) m_strokecolor = atts.getValue(i);
      if( atts.getName(i).equals("strokelinedash") ) m_strokelinedash = atts.getValue(i);
      if( atts.getName(i).equals("strokelinecap") ) m_strokelinecap = atts.getValue(i);
      if( atts.getName(i).equals("strokewidth") ) m_strokewidth = atts.getValue(i);

      if( atts.getName(i).equals("animateduration") ) m_animateduration = atts.getValue(i);
      if( atts.getName(i).equals("animaterepeat") ) m_animaterepeat = atts.getValue(i);
      if( atts.getName(i).equals("animatewidth") ) m_animatewidth = atts.getValue(i);
      if( atts.getName(i).equals("animatedash") ) m_animatedash = atts.getValue(i);
      if( atts.getName(i).equals("animatergbcolor") ) m_animatergbcolor = atts.getValue(i);

      if( atts.getName(i).equals("animateprop") ) m_animateprop = atts.getValue(i);
      if( atts.getName(i).equals("animateonadd") ) m_animateonadd = atts.getValue(i);
    }
  }

  /**
   * atts is not read here. When no XSD generation handler is found, only an error message is
   * recorded and no adapter data is added. The types "string" and "xs:boolean" match the String
   * and boolean registered in fillProtocol.
   */
  private void addDataBinding(ProtocolItem pi, AttributeList atts)
  {
    IXSDGenerationHandler handler = pi.findXSDGenerationHandler();
    if ( handler == null )
    {
      pi.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
    }
    else
    {
      handler.addAdapterData(pi,m_startlongitudeprop,"string");
      handler.addAdapterData(pi,m_startlatitudeprop,"string");
      handler.addAdapterData(pi,m_endlongitudeprop,"string");
      handler.addAdapterData(pi,m_endlatitudeprop,"string");
      handler.addAdapterData(pi,m_animateprop,"xs:boolean");
    }    
  }

}
