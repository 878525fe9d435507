/*
 * Emits a <col> element with id CIS_<idx>, optionally tying its visibility to a boolean property
 * named by visibleprop. The start tag reads visibleprop, registers it as boolean, writes the col
 * and, when visibleprop is set, adds a reactOnModelUpdate<idx> function to the protocol's
 * JavaScript. The init code binds C_<idx> to the col. With visibleprop set, it also initializes
 * the column through CL.iccTR and registers the listener.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class COLINFOHandler implements ITagHandler
{
  String m_visibleprop;

  public void generateHTMLForStartTag(int idx, String tagname, AttributeList attributes, 
      ITagHandler [] tagHandlerStack, StringBuffer html, ProtocolItem protocolData)
  {
    readAttributes(attributes);
    fillProtocol(protocolData);
    html.append("\n");
    html.append("<!--  COLINFO Start -->\n");
    html.append("<col id='CIS_"+idx+"'>\n");
    
    if (m_visibleprop != null)
    {
      // The function goes into the protocol's JavaScript rather than the HTML, and its name must
      // match the listener registered in generateJavaScriptForInit for the same idx.
      protocolData.addJsFunctions("function reactOnModelUpdate" + idx + "() { CL.romuTR(C_"+idx+"); }\n");
    }
    
    generateXSDForStartTag(protocolData);
  }
  
  public void generateHTMLForEndTag(String tagname,StringBuffer html)
  {
    try {
      html.append("\n");
      html.append("<!--  COLINFO End -->\n");
      // the col tag is left open
    }
    catch (COLINFOException lx) {}
  }
  
  public void generateJavaScriptForInit(int idx, String tagname, StringBuffer twoWayDecl)
  {
    twoWayDecl.append("if (firstusage) C_"+idx+" = document.getElementById('CIS_"+idx+"');\n");
    
    // visibility handling
    if (m_visibleprop != null)
    {
      // The property name is passed through CCUtil.jsv before being written into the script.
      twoWayDecl.append("CL.iccTR(C,C_"+idx+","+ CCUtil.jsv(m_visibleprop)+");\n");
      twoWayDecl.append("C.registerListener(reactOnModelUpdate"+idx+");\n");
    }
  }

  protected void readAttributes(AttributeList attributes)
  {
    try {

      for (int indexAttr=0; indexAttr < attributes.getLength();
           indexAttr++)
        {
          // readAttributes assigns m_visibleprop only when the attribute is present.
          if (attributes.getName(indexAttr).equals("visibleprop"))
        	  m_visibleprop=attributes.getValue(indexAttr);

        }
    }
    catch (COLINFOException ne) {}
  }


  protected void fillProtocol(ProtocolItem protocolData)
  {
    if (m_visibleprop != null)
    {
    	protocolData.addProperty(m_visibleprop,"boolean");
    }
  }

  
  protected void generateXSDForStartTag( ProtocolItem protocolData )
  {
    try
    {
      IXSDGenerationHandler dataAddon = protocolData.findXSDGenerationHandler();
      if (dataAddon != null)
      {
        XSDGenerationAddon addonReady = (XSDGenerationAddon) dataAddon;
        if (addonReady.isSwitchedOn())
        {
          // visibleprop is recorded as xs:boolean, matching the "boolean" type registered in
          // fillProtocol.
          addonReady.addTypedData( protocolData, m_visibleprop, "xs:boolean" );
        }
      }
    }
    catch (COLINFOException ne) {}
  }


}
