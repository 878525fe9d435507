/*
 * Emits a hidden zero-size iframe per pushlet tag and a listener function that loads a URL from
 * the model into it. The start tag reads valueprop, records it in the protocol, and writes the
 * iframe PUSHLET<index> plus reactOnModelUpdate<index>. Init then registers that function with C,
 * binds C_<index> to the iframe on first use and stores valueprop on it. The listener returns
 * early until CASA_valueprop is set, so it does nothing before init has run; with index 4 the
 * names are PUSHLET4, reactOnModelUpdate4 and C_4.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class PUSHLETHandler implements ITagHandler
{
  String m_valueprop;

  public void generateHTMLForStartTag(int pIndex, String pName, AttributeList pAttr, ITagHandler[] pCHTT, StringBuffer pResult, ProtocolItem pProtocolItem)
  {
    try
    {
      readAttributes(pAttr);
      fillProtocolItem(pProtocolItem);

      pResult.append("\n<!-- PUSHLET -->\n");
      pResult.append("<iframe id='PUSHLET" + pIndex + "' frameborder=0 src='../HTMLBasedGUI/general/blankpage.html' width='0' height='0'></iframe>\n");
      pResult.append("<script>\n");
      pResult.append("function reactOnModelUpdate" + pIndex + "(model) \n");
      pResult.append("{\n");
      pResult.append(" if (C_" + pIndex + ".CASA_valueprop == null) return; \n");
      pResult.append(" var vPageURL = getPropertyValue(C_" + pIndex + ".CASA_valueprop+\".pushletURL\");\n");
      pResult.append(" if (vPageURL == null) return;\n");
      // Skips when the URL is unchanged, and once the iframe shows a servlet/Pushlet address it is
      // never replaced by later updates.
      pResult.append(" if (C_" + pIndex + ".src == vPageURL) return;\n");
      pResult.append(" if (C_" + pIndex + ".src.indexOf('servlet/Pushlet') >= 0) return;\n");
      pResult.append(" C_" + pIndex + ".src = vPageURL;\n");
      pResult.append("}\n");
      pResult.append("</script>\n");
    }
    catch (PUSHLETHandlerException vException) {}
  }

  public void generateHTMLForEndTag(String pName, StringBuffer pResult)
  {
    try
    {
      pResult.append("\n<!-- /PUSHLET -->\n");
    }
    catch (PUSHLETHandlerException vException) {}
  }

  public void generateJavaScriptForInit(int pIndex, String pName, StringBuffer pResult)
  {
    try
    {
      pResult.append("C.registerListener(reactOnModelUpdate" + pIndex + ");\n");
      // The element lookup runs only when firstusage is true; on later runs C_<index> keeps the
      // element found before.
      pResult.append("if (firstusage) C_" + pIndex + " = document.getElementById('PUSHLET" + pIndex + "');\n");
      pResult.append("C_" + pIndex + ".CASA_valueprop = '" + m_valueprop + "';\n");
    }
    catch (PUSHLETHandlerException vException) {}
  }

  private void readAttributes(AttributeList pAttr)
  {
    try
    {
      for (int i=0;i<pAttr.getLength();i++)
      {
        if (pAttr.getName(i).equals("valueprop"))
        {
          m_valueprop = pAttr.getValue(i);
        }
      }
    }
    catch (PUSHLETHandlerException vException) {}
  }

  public void fillProtocolItem(ProtocolItem pProtocolItem)
  {
    // A missing valueprop is reported as a mandatory-data problem when admin layout warnings are
    // on, and otherwise as an error message; the property is only registered when present.
    if (m_valueprop == null)
    {
      if (pProtocolItem.isAdminLayoutWarnings())
      {
        pProtocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
      }
      else
      {
        pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
      }
    }
    if (m_valueprop != null)
    {
      pProtocolItem.addProperty(m_valueprop, "PUSHLETInfo");
      pProtocolItem.presetAdapterProperty(m_valueprop + ".valueProp", m_valueprop);
    }
  }
}
