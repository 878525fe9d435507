/*
 * Renders the TABSUBPAGES container, whose start tag and attribute handling are first done by
 * TabContainerBase and whose end tag adds a shared iframe pane, an optional pager and closing
 * markup. Tab handlers report to it through addStraightTab, getStraightTabIndex and addPager. The
 * counts they leave are read later when the end tag and init script are written. The end tag also
 * registers the bound data types with the XSD generation addon, once per transformation.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.adapter.ndo.NDOTABSUBPAGESInfo;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.util.UniqueIdMgmt;

import org.xml.sax.AttributeList;

/**
  * Page container handler for TABSUBPAGES.
  *
 */
public class TABSUBPAGESHandler extends TabContainerBase implements ITagHandler, ITABSUBPAGESHandler {

  private int m_straightTabCount = 0;
  private int m_pagerCount       = 0;
  private String m_pagerHtml;

  //
  // member variables
  //
  
  /** The value property */
  private String m_valueprop;

  /** triggerServer-flag required or not **/
  private String m_triggerserver;

  /** tab items carry a level for a drop-down **/
  private boolean m_withdropdown = false;
  /**
   * Only set here and passed unchanged to the init script as the drop-down style.
   */
  private String  m_dropdownstyle = "menu";

  //
  // methods
  //

  public void generateHTMLForStartTag(int index, String tag, AttributeList atts, ITagHandler[] handlers,
                                      StringBuffer genericHTML, ProtocolItem protocol) {

    // html
    genericHTML.append("\n<!-- BMOBILE TABSUBPAGES start -->\n");

    // The comment marker is appended before the base class writes its markup, so it stays at the
    // top of the container.
    super.generateHTMLForStartTag(index, tag, atts, handlers, genericHTML, protocol);

  } // generateHTMLForStartTag


  public void generateHTMLForEndTag(String tag, StringBuffer genericHTML) {

    // The marker must already be in the buffer; if indexOf returns -1, the delete throws. Its 8
    // characters are the exact length of "<ZZZZZ/>".
    int insZZZZZTags = genericHTML.indexOf("<ZZZZZ/>");
    genericHTML.delete(insZZZZZTags, insZZZZZTags+8);

    // A non-empty aspect ratio swaps the full-size inline style for the responsive item class on
    // the iframe.
    boolean bHasAspectRatio = (m_aspectratio != null) && (m_aspectratio.length() > 0);

    // html (iframes for tabs)


    genericHTML.append("<div id='DIFRAME_" + m_id + "' class='tab-pane fade' "); 
    genericHTML.append(">\n");
    // A new pseudo GUID is made on each call, so each rendered iframe URL carries its own
    // UNIQUEID.
    String uniqueId = UniqueIdMgmt.createPseudoGUID();
    genericHTML.append("<iframe id='IFRAME_" + m_id + "' name='IFRAME_" + m_id + "' ");
    if(bHasAspectRatio) {
      genericHTML.append("class='embed-responsive-item' ");
    }
    else{
      genericHTML.append("style='height:100%;width:100%' ");
    }
    genericHTML.append(" src='../servlet/StartCISPage?PAGEURL=/HTMLBasedGUI/general/blankpage.html&ONUNLOADBEHAVIOUR=NOTHING&CENTRALLIB=PP&UNIQUEID=" +
      uniqueId + "'></iframe>\n");
    genericHTML.append("</div>\n");

    
    genericHTML.append("</div>");
    
    // The pager is written only when addPager gave both a positive count and non-null markup. With
    // a count of 3, three hidden placeholder entries follow the pager markup.
    if (m_pagerCount > 0 && m_pagerHtml != null) {
      genericHTML.append(m_pagerHtml);
      // hidden placeholder tabs, one per pager entry
      for (int i=0;i<m_pagerCount;i++) {
        // Each placeholder points at this container's single iframe pane and carries page index
        // -1.
        genericHTML.append("<li><a data-toggle='tab' href='#DIFRAME_" + m_id   + "' data-casa_pageindex='-1' style='display:none' >None</a></li>\n");
      }
      genericHTML.append("</ul>\n");
    }
    
    genericHTML.append("</div>");
    

    // html 
    genericHTML.append("\n<!-- BMOBILE TABSUBPAGES  end-->\n");

    // one time, at time of transformation
    addDataBinding(m_protocolItem);

  } // generateHTMLForEndTag


  // global request
  public void generateJavaScriptForInit(int index, String tag, StringBuffer genericJS) {

    super.generateJavaScriptForInit(index, tag, genericJS);

    // The straight tab count is passed as a quoted string. It is read here, so every
    // addStraightTab call must come before init.
    genericJS.append("C.iccBM_TABSUBPAGES("      + 
                      "C_"             + index + "," +
                      CCUtil.jsv("IFRAME_" + index)  + "," +
                      "romu"            + index + "," +
                      CCUtil.jsv(m_valueprop)  + "," + 
                      CCUtil.jsv("" + m_straightTabCount)  + "," + 
                      CCUtil.jsv(m_dropdownstyle)  +
                      ");\n");

  } // generateJavaScriptForInit

  /**
  * Increments the counter of straight tabs.
  */
  public void addStraightTab() {
    m_straightTabCount++;
  }


  /**
  * Return the current counter of straight tabs.
  */
  public int getStraightTabIndex() {
    // This is the count so far, which is also the zero-based index the next straight tab gets.
    // After two addStraightTab calls it returns 2.
    return m_straightTabCount;
  }

  /**
  * Determine whether the server is to be triggered.
  */
  public boolean isTriggerServer() {
    // Only "true" in any letter case counts; null or other values give false.
    return ("true".equalsIgnoreCase(m_triggerserver));
  }
  
  /**
   * A later call replaces the earlier count and markup rather than adding to them.
   */
  public void addPager(int pagerCount, String pagerHtmlCode) {
    m_pagerCount  = pagerCount;
    m_pagerHtml   = pagerHtmlCode;
  }
  
  
  public String getValueprop() {
    return m_valueprop;
  }


  //
  // private stuff
  //

 /**
   * Read all the attributes
   * @param atts        The SAX attribute list
   */
  protected void readAttributes(AttributeList atts) {
    // The base attributes are read first, so a name handled in both places ends with this loop's
    // value.
    super.readAttributes(atts);

    int i;
    for (i=0; i<atts.getLength(); i++) {
      if (atts.getName(i).equals("valueprop"))      m_valueprop = atts.getValue(i);
      if (atts.getName(i).equals("triggerserver"))  m_triggerserver = atts.getValue(i);
      // Any value other than a case-insensitive "true" leaves drop-downs off.
      if (atts.getName(i).equals("withdropdown"))  m_withdropdown = ( "true".equalsIgnoreCase(atts.getValue(i)) ); 
    }

  } // readAttributes


  /**
    * Fill up the protocol.
    * @param protocol    The protocol for all the HTML-js files
    */
  protected void fillProtocol(ProtocolItem protocol) {

    super.fillProtocol(protocol);

    protocol.addProperty(m_valueprop, "TABSUBPAGESInfo");
    // The level property is registered only with drop-downs on, matching the extra sub data in
    // addDataBinding.
    protocol.addProperty(m_valueprop + ".changeIndex", true);
    protocol.addProperty(m_valueprop + ".selectedIndex", "int", true);
    protocol.addProperty(m_valueprop + ".items[*].name", "String", true);
    protocol.addProperty(m_valueprop + ".items[*].pageURL", "String", true);
    if (m_withdropdown) {
      protocol.addProperty(m_valueprop + ".items[*].level", "int", true);
    }

    // The missing value property is reported after the properties above are registered.
    if (m_valueprop == null)
        protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");

  } // fillProtocol


  // add datatype to running tag
  void addDataBinding(ProtocolItem protocol) {

    IXSDGenerationHandler xsdhandler = protocol.findXSDGenerationHandler();

    // With no handler an error message is added; with a switched-off addon the method returns
    // silently.
    if (xsdhandler == null) {
      protocol.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
    } else {
  
      XSDGenerationAddon addon = (XSDGenerationAddon) xsdhandler;
  
      if (!addon.isSwitchedOn()) {
        // XSD generation switched off - leave here
        return;
      }

      addon.addSubData(protocol, m_valueprop, "selectedIndex", "xs:int");
      addon.addSubData(protocol, m_valueprop, "straightTabCount", "xs:int");
      addon.addSubData(protocol, m_valueprop, "tabitems.name");
      addon.addSubData(protocol, m_valueprop, "tabitems.pageURL");
      addon.addSubData(protocol, m_valueprop, "tabitems.pageid");
      addon.addSubData(protocol, m_valueprop, "tabitems.pagename");
      if (m_withdropdown) {
        addon.addSubData(protocol, m_valueprop, "tabitems.level", "xs:int");
      }
      addon.addSubData(protocol, m_valueprop, "tabitems", "array"); 

      // Only the exact lower-case string "true" adds the trigger method.
      if(m_triggerserver!=null && m_triggerserver.equals("true")){
        addon.addMethod(protocol, m_valueprop+".trigger");
      }

      addon.addControlInfoClass(protocol, m_valueprop, NDOTABSUBPAGESInfo.class);

      // Initial values are sent only for positive counts, so a container with no straight tabs or
      // no pager adds none.
      if (m_straightTabCount > 0) {
        addon.addInitialDataValue(protocol, m_valueprop, "straightTabCount", "" + m_straightTabCount);
      }
      
      if (m_pagerCount > 0) {
        addon.addInitialDataValue(protocol, m_valueprop, "pagerCount", "" + m_pagerCount);
      }
    }
  }
}
