package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTABSTRIPInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Handler for the TABSTRIP2 tag.
 */
public class TABSTRIP2Handler extends TABSTRIPHandler {


  String m_tabstripprop;

  public TABSTRIP2Handler() {
    super();
    // This flag switches the parent's fillProtocol to the TABSTRIP2 property registration.
    m_isTabstrip2 = true;
  }  



  /**************************************************************************
   *
   * Reads the attributes and derives the item, index and select
   * properties from the tabstrip property.
   *
   */
  protected void readAttributes(AttributeList pAttributeList) {

    // The parent resets and reads the common attributes first; the derived properties below then
    // overwrite any valueprop, selectedindexprop or selectmethod that were given.
    super.readAttributes(pAttributeList);
    
    if (pAttributeList.getValue("tabstripprop")!=null) {
      m_tabstripprop = pAttributeList.getValue("tabstripprop");
    }
    
    // All three are derived from tabstripprop, for example "ts" gives "ts.items", "ts.selIndex"
    // and "ts.onSelect"; without tabstripprop they start with "null.".
    m_valueprop = m_tabstripprop+".items";
    m_selectedindexprop = m_tabstripprop+".selIndex";
    m_selectmethod = m_tabstripprop+".onSelect";
    
  }



  /**************************************************************************
   *
   * If all mandatory attributes are set, everything is fine.
   *
   */
  protected void fillProtocol(ProtocolItem pItem) {

    // interdependent mandatory attributes
    if (m_tabstripprop==null) {
      if (pItem.isAdminLayoutWarnings()) {
        pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TABSTRIPPROP is not set");
      }
      else pItem.addMessage(new Message(Message.TYPE_ERROR, "attribute TABSTRIPPROP not defined"));
    }
    
    // This registration happens before the parent's checks, so the parent sees the derived
    // properties.
    pItem.addProperty(m_tabstripprop, "TABSTRIPInfo");

    super.fillProtocol(pItem);
    
  }



  /**************************************************************************
   *
   * If the protocol item has an XSD generation handler associated,
   * the data about the control should be generated for the XSD.
   *
   */
  static void generateXSD(ProtocolItem pItem, String pTabstripprop, AttributeList pAtts) {

    IXSDGenerationHandler xsdgenerationhandler = pItem.findXSDGenerationHandler();
    if (xsdgenerationhandler!=null) {
  
      XSDGenerationAddon addon = (XSDGenerationAddon) xsdgenerationhandler;
      // When the addon is switched off, the method returns without adding any XSD data.
      if (!addon.isSwitchedOn()) return;

      addon.addTypedData(pItem, pTabstripprop, "type", addon.retrieveAnnotations(pAtts));
      addon.addSubData(pItem, pTabstripprop, "selIndex", "xs:int" );
      addon.addSubData(pItem, pTabstripprop, "tsitems.name", "xs:string");
      addon.addComplexDataArray(pItem, pTabstripprop+".tsitems");
      addon.addMethodItem(pItem, pTabstripprop+".onSelect");
      addon.addMethodItem(pItem, pTabstripprop+".onClose");
      addon.addControlInfoClass(pItem, pTabstripprop, NDOTABSTRIPInfo.class);
      
    }

  }



  /**************************************************************************
   *
   * Generates the XSD data for the tabstrip property.
   *
   */
  protected void generateXSD(ProtocolItem pItem, AttributeList pAtts) {
    
    generateXSD(pItem, m_tabstripprop, pAtts);
    
  }



}
