/*
 * Extends the table-area generator for a grid bound to one data property. readAttributes takes
 * griddataprop and clipboardaccess and derives the inherited item, index, size, row-count and
 * param property names from it. fillProtocol registers the grid's properties and scroll script and
 * reports a missing griddataprop. generateJavaScriptForInit then passes the property names and
 * clipboard flag to the client control after the inherited init script.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import org.xml.sax.AttributeList;

public class TABLEAREA2Handler extends TABLEAREAHandler
{

   String m_griddataprop;
   /**
    * Written unquoted into JavaScript, so its text becomes a literal such as true or false.
    */
   String m_clipboardaccess="false";

public TABLEAREA2Handler () {};


protected void generateHTMLBeforeOwnHTML (StringBuffer htmlbuffer) {}

protected void generateHTMLAfterOwnHTML (ITagHandler[] children,
                                         StringBuffer htmlbuffer,
                                         ProtocolItem pi) {}

public void generateHTMLForEndTag (String name, StringBuffer htmlbuffer)
{
  super.generateHTMLForEndTag( name, htmlbuffer);

}

public void generateJavaScriptForInit (int assignedID,
                                       String name,
                                       StringBuffer htmlbuffer)
{
           super.generateJavaScriptForInit( assignedID,
                                            name,
                                            htmlbuffer);
  htmlbuffer.append("CDIV_"+m_bufferedId+".CASA_griddataprop = '" + m_griddataprop + "';\n");
  htmlbuffer.append("CDIV_"+m_bufferedId+".CASA_topindexprop = '" + m_topindexprop + "';\n");
  htmlbuffer.append("CDIV_"+m_bufferedId+".CASA_clipboardaccess = " + m_clipboardaccess + ";\n");
  // Runs only when an onload behaviour was given. This line uses the C_ object keyed by
  // assignedID, while the lines above use CDIV_ keyed by m_bufferedId.
  if(m_onloadbehaviour!=null)
  {
    htmlbuffer.append("C_"+assignedID+".CASA_onloadbehaviour = '" + m_onloadbehaviour + "';\n");
    m_protocolItem.presetAdapterProperty(m_griddataprop+".onloadBehaviour",m_onloadbehaviour);
  }
}

protected void readAttributes(AttributeList attlist)
{
  super.readAttributes(attlist);
 
  for(int i = 0; i < attlist.getLength(); i++)
  {
    // Only the first griddataprop attribute is taken, while clipboardaccess keeps the last one.
    if (attlist.getName(i).equals("griddataprop") && m_griddataprop==null) m_griddataprop = attlist.getValue(i);
    else if(attlist.getName(i).equals("clipboardaccess"))m_clipboardaccess = attlist.getValue(i);
  }
  // Sub-property names derive from the grid property, e.g. orders gives orders.items,
  // orders.topIndex and orders.size. With no griddataprop the concatenation yields names starting
  // with null.
  m_arrayprop    = m_griddataprop  +".items";
  m_topindexprop = m_griddataprop  +".topIndex";
  m_maxindexprop = m_griddataprop  +".size";
  m_rowcountprop = m_griddataprop  +".rowCount";
  m_param1prop   = m_griddataprop  +".param1";
  m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, attlist);
}

protected void fillProtocol(ProtocolItem pi)
{
   pi.addJsLib("../HTMLBasedGUI/general/SCROLLControls.js");


   // A missing griddataprop is reported as a problem message when admin layout warnings are on,
   // and as an error otherwise. Registration below still proceeds.
   if(m_griddataprop == null)
   {
     if (pi.isAdminLayoutWarnings())
     {
       pi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                             "Property GRIDDATAPROP is not set");
     }
     else
     {
       pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute GRIDDATAPROP is not set"));
     }
   }

   pi.addProperty(m_griddataprop, "GRIDCollection");
   pi.addProperty(m_griddataprop+".selectedItemIndices[*]",true);
   pi.addProperty(m_griddataprop+".selectedItemIndices[*].index","String",true);
   // The selection property is registered only when clipboard access is true, ignoring case.
   if(m_clipboardaccess !=null && m_clipboardaccess.equalsIgnoreCase("true")) pi.addProperty(m_griddataprop+".selection",true);

   // Inherited registrations run after the grid's own.
   super.fillProtocol(pi);

}

} // class TABLEAREA2Handler
