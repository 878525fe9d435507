/*
 * Records a personalisation filter in the protocol from the property, group, comment and type
 * attributes, keyed by the tag id as a string. It emits no HTML or script, so the end tag and init
 * methods are empty.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.PersFilterInfo;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class PERSFILTERHandler implements ITagHandler
{
	String m_property;
	String m_group;
	String m_comment;
	String m_type;

   public void generateHTMLForStartTag(int id, String tagname, AttributeList atts, ITagHandler[] handlers, StringBuffer sb, ProtocolItem protocolItem)
  {
	try {
	// Attribute einlesen
	m_property = atts.getValue("property");
	m_group = atts.getValue("group");
    m_comment = atts.getValue("comment");
    m_type = atts.getValue("type");
    protocolItem.addPersonalizationFilter(new PersFilterInfo(m_property, m_group, m_comment, m_type, ""+id));
    } catch(PERSFILTERHandlerException e){} // hide it
  }
  
  public void generateHTMLForEndTag(String tagname, StringBuffer sb)
  {
  }

  public void generateJavaScriptForInit(int id, String tagname, StringBuffer sb)
  {
  }
}
