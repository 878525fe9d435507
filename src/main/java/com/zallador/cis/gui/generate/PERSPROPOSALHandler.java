/*
 * Records a personalisation proposal in the protocol from the property and comment attributes. The
 * tag produces no HTML or script, so the end tag and init methods do nothing.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.PersProposalInfo;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class PERSPROPOSALHandler implements ITagHandler
{
	String m_property;
	String m_comment;

   public void generateHTMLForStartTag(int id, String tagname, AttributeList atts, ITagHandler[] handlers, StringBuffer sb, ProtocolItem protocolItem)
  {
	try {
	// Attribute einlesen
	m_property = atts.getValue("property");
    m_comment = atts.getValue("comment");
    protocolItem.addPersonalizationProposal(new PersProposalInfo(m_property, m_comment));
	} catch(PERSPROPOSALHandlerException e){} // hide it
  }
  
  public void generateHTMLForEndTag(String tagname, StringBuffer sb)
  {
  }

  public void generateJavaScriptForInit(int id, String tagname, StringBuffer sb)
  {
  }
}
