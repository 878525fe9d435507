/*
 * Builds a quadrant plot by driving other tag handlers in nesting order instead of writing the
 * markup itself: coltable0 wraps rowscrollarea, which wraps itr, which wraps an ihtml control
 * bound to <quadrantplotprop>.html. Each nested control takes a fresh index from the ProtocolItem
 * and writes its start tag into pResult and its init script into m_javaScriptInit. It writes its
 * end tag after its children, so tags close inner first. generateJavaScriptForInit replays the
 * collected init script, so it must be called after the start tag. The protocol receives the plot
 * property, its html and selectedId sub-properties and the plot's JavaScript library.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class QUADRANTPLOTHandler implements ITagHandler
{
  /**
   * Init script of all nested controls, filled during the start tag and copied whole into the
   * caller's buffer at init; it is never cleared.
   */
  StringBuffer m_javaScriptInit = new StringBuffer();
  String m_quadrantplotprop;
  /**
   * Default scroll area height, replaced by the normalized height attribute when one is given.
   */
  private String m_height = "300px";

  public void generateHTMLForStartTag(int pIndex, String pName, AttributeList pAttr, ITagHandler[] pCHTT, StringBuffer pResult, ProtocolItem pProtocolItem)
  {
    try
    {
      this.readAttributes(pAttr);
      this.fillProtocol(pProtocolItem);
      // Runs after fillProtocol, which registers the .html property whose code generation this
      // call suppresses.
      this.updateProtocol(pProtocolItem);
      pResult.append("\n<!-- QUADRANTPLOT -->\n");

      // The outer pIndex is not used for the nested controls; each one gets its own index from
      // generatePageControlIndex.
      int vColTableIndex = pProtocolItem.generatePageControlIndex();
      COLTABLE0Handler vColumnTable0Handler = new COLTABLE0Handler();
      {
        SimpleAttributeList vSimpleAttributeList = new SimpleAttributeList();
        vSimpleAttributeList.addAttribute("width", "100%");
        vSimpleAttributeList.addAttribute("takefullheight", "true");
        vColumnTable0Handler.generateHTMLForStartTag(vColTableIndex, "coltable0", vSimpleAttributeList, pCHTT, pResult, pProtocolItem);
        vColumnTable0Handler.generateJavaScriptForInit(vColTableIndex, "coltable0", m_javaScriptInit);
      }
      {
        int vScrollAreaIndex = pProtocolItem.generatePageControlIndex();
        SimpleAttributeList vSimpleAttributeList = new SimpleAttributeList();
        vSimpleAttributeList.addAttribute("height", m_height);
        vSimpleAttributeList.addAttribute("takefullwidth", "true");
        vSimpleAttributeList.addAttribute("areastyle", "background-color: #FFFFFF;");
        ROWSCROLLAREAHandler vROWSCROLLAREAHandler = new ROWSCROLLAREAHandler();
        vROWSCROLLAREAHandler.generateHTMLForStartTag(vScrollAreaIndex, "rowscrollarea", vSimpleAttributeList, pCHTT, pResult, pProtocolItem);
        vROWSCROLLAREAHandler.generateJavaScriptForInit(vScrollAreaIndex, "rowscrollarea", m_javaScriptInit);
        {
          int vItrIndex = pProtocolItem.generatePageControlIndex();
          SimpleAttributeList vSimpleAttributeList1 = new SimpleAttributeList();
          vSimpleAttributeList1.addAttribute("width", "100%");
          vSimpleAttributeList1.addAttribute("height", "100%");
          ITRHandler vITRHandler = new ITRHandler();
          vITRHandler.generateHTMLForStartTag(vItrIndex, "itr", vSimpleAttributeList1, pCHTT, pResult, pProtocolItem);
          vITRHandler.generateJavaScriptForInit(vItrIndex, "itr", m_javaScriptInit);
          {
            int vHtmlIndex = pProtocolItem.generatePageControlIndex();
            SimpleAttributeList vSimpleAttributeList2 = new SimpleAttributeList();
            vSimpleAttributeList2.addAttribute("width", "100%");
            // The inner control shows the HTML held in <quadrantplotprop>.html; with
            // quadrantplotprop=plot1 it binds plot1.html.
            vSimpleAttributeList2.addAttribute("valueprop", m_quadrantplotprop + ".html");
            IHTMLHandler vIHTMLHandler = new IHTMLHandler();
            vIHTMLHandler.generateHTMLForStartTag(vHtmlIndex, "ihtml", vSimpleAttributeList2, pCHTT, pResult, pProtocolItem);
            vIHTMLHandler.generateJavaScriptForInit(vHtmlIndex, "ihtml", m_javaScriptInit);
            vIHTMLHandler.generateHTMLForEndTag("ihtml", pResult);
          }
          vITRHandler.generateHTMLForEndTag("itr", pResult);
        }
        vROWSCROLLAREAHandler.generateHTMLForEndTag("rowscrollarea", pResult);
      }
      vColumnTable0Handler.generateHTMLForEndTag("coltable0", pResult);
      pResult.append("<script>\n");
      // Page-level click entry point that forwards both arguments to onClickQUADRANTPLOT on
      // csciframe.
      pResult.append("function onClickQUADRANTPLOTfirst(quarantplot, quarantplotIndex) { csciframe.onClickQUADRANTPLOT(quarantplot,quarantplotIndex); }\n");
      pResult.append("</script>\n");
    }
    catch (QUADRANTPLOTHandlerException vException) {}
  }

  public void generateHTMLForEndTag(String pName, StringBuffer pResult)
  {
    try
    {
      // Writes the same marker as the start tag; the nested end tags were already written during
      // the start tag.
      pResult.append("\n<!-- QUADRANTPLOT -->\n");
    }
    catch (QUADRANTPLOTHandlerException vException) {}
  }

  public void generateJavaScriptForInit(int pIndex, String pName, StringBuffer pResult)
  {
    try
    {
      pResult.append(m_javaScriptInit);
    }
    catch (QUADRANTPLOTHandlerException vException) {}
  }

  private void readAttributes(AttributeList pAttr)
  {
      for (int i=0;i<pAttr.getLength();i++)
      {
        if (pAttr.getName(i).equals("quadrantplotprop"))
        {
          m_quadrantplotprop = pAttr.getValue(i);
        }
        if (pAttr.getName(i).equals("height"))
        {
          m_height = ControlStyleAttribute.normalizePx(pAttr.getValue(i), null);
        }
      }
  }

  private void fillProtocol(ProtocolItem pProtocolItem)
  {
    try
    {
      // A missing property is logged, and the registration below runs regardless.
      if (m_quadrantplotprop == null)
      {
        if (pProtocolItem.isAdminLayoutWarnings())
        {
          pProtocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property QUADRANTPLOTPROP is not set");
        }
        else
        {
          pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute QUADRANTPLOT is not set"));
        }
      }
      // Registers the plot as QUADRANTPLOTInfo, adds the String sub-properties html and
      // selectedId, presets the adapter's quadrantplotprop, and adds the plot's script library to
      // the page.
      pProtocolItem.addProperty(m_quadrantplotprop, "QUADRANTPLOTInfo");
      pProtocolItem.addProperty(m_quadrantplotprop + ".html", "String", true);
      pProtocolItem.addProperty(m_quadrantplotprop + ".selectedId", "String", true);
      pProtocolItem.presetAdapterProperty(m_quadrantplotprop + ".quadrantplotprop", m_quadrantplotprop);
      pProtocolItem.addJsLib("../HTMLBasedGUI/general/QUADRANTPLOTControls.js");
    }
    catch (QUADRANTPLOTHandlerException vException) {}
  }
  
  private void updateProtocol(ProtocolItem pProtocolItem)
  {
    try
    {
      pProtocolItem.updateSuppressCodeGenForProperty(m_quadrantplotprop + ".html", true);
    }
    catch (QUADRANTPLOTHandlerException vException) {}
  }
}
