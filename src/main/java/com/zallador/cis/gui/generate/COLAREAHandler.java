/*
 * Turns a COLAREA tag into HTML by copying its attributes into fields and handing them to a
 * ROWAREAHandler, which writes the markup. On the start tag the handler reads the attributes and
 * records protocol entries: the AREAControls.js library, a warning when the area has no name, and
 * the toggle text id. When the XSD addon is switched on, it also registers data and maps image to
 * imageprop, and only then delegates. The end tag and the init JavaScript go to the same
 * ROWAREAHandler, so generateHTMLForStartTag must run first, because it creates that delegate.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class COLAREAHandler implements ITagHandler
{
  String m_name, m_textid;
  private String m_width;
  String m_takefullheight, m_fixlayout, m_areastyle;
  /**
   * Borders are on by default; a tag turns one off only by giving its attribute explicitly.
   */
  String m_withleftborder="true", m_withrightborder="true", m_withbottomborder="true", m_withtopborder="true";
  String m_title, m_titletextid, m_contenttablestyle;
  String m_contentcellspacing="0", m_contentcellpadding="0";  
  /**
   * Used both as the starting padding and as the fallback that normalizePx returns for a padding
   * value it cannot use.
   */
  private static final String DEFAULT_PADDING = "5px";
  private String m_paddingleft = DEFAULT_PADDING;
  private String m_paddingright = DEFAULT_PADDING;
  String m_nameprop, m_image, m_imageprop, m_toggleimgtitle, m_toggleimgtitletextid;
  String m_titleRowOnTop = "true";
  String m_stylevariant ="";
  String m_withcontenttoppadding = "true";
  String m_withcontentbottompadding = "true";
  /**
   * Replaced on every start tag; the end-tag and init calls act on whichever instance the last
   * start tag created.
   */
  ROWAREAHandler m_rowareaHandler;
  String m_withtoppadding = "true"; 

  public void generateHTMLForStartTag(int idx, String tagname, AttributeList attributes, 
      ITagHandler [] tagHandlerStack, StringBuffer html, ProtocolItem protocolData)
  {
    // A new delegate per start tag keeps this tag's title-row and style settings from leaking into
    // an earlier or later area.
    m_rowareaHandler = new ROWAREAHandler();
    readAttributes(attributes);

    // readAttributes must come first because both steps read the fields. generateXSD may clear
    // m_image, so it must run before the values are passed on.
    fillProtocol(protocolData);
    generateXSD(protocolData, attributes);

    String heightPercent = null;
    // These two settings are not parameters of the delegate call, so they are set directly on its
    // fields beforehand.
    m_rowareaHandler.m_titleRowOnTop = m_titleRowOnTop;
    m_rowareaHandler.m_stylevariant = m_stylevariant;

    // Only "true", in any case, gives a 100% height; any other value or a missing attribute leaves
    // heightPercent null.
    if(m_takefullheight != null && m_takefullheight.equalsIgnoreCase("true"))    
      heightPercent = "100%";

    html.append("\n<!-- COLAREA Begin -->\n");
    // Arguments are positional and must match ROWAREAHandler's parameter order. The literal
    // "false" fills a slot this tag never takes from its attributes.
    m_rowareaHandler.generateHTMLForStartTag(idx, m_name, m_textid, m_width, heightPercent, m_fixlayout, 
        m_withleftborder, m_withrightborder, m_withbottomborder, m_withtopborder,
        m_areastyle, "false", m_title, m_titletextid, m_contenttablestyle, 
        m_contentcellpadding, m_contentcellspacing, m_paddingleft, m_paddingright,
        m_nameprop, m_image, m_imageprop, m_toggleimgtitle, m_toggleimgtitletextid,
        m_withcontenttoppadding, m_withcontentbottompadding, m_withtoppadding, html, protocolData);

  }

  public void generateHTMLForEndTag(String tagname, StringBuffer html)
  {
    try {
       html.append("\n<!-- COLAREA End -->\n");
       // The delegate receives the tag name "ROWAREA", not the name passed in, so it handles the
       // end as it would its own tag.
       m_rowareaHandler.generateHTMLForEndTag("ROWAREA", html);
    }
    catch (COLAREAException e) {}
  }

  public void generateJavaScriptForInit(int idx, String tagname, StringBuffer twoWayDecl)
  {
    try {
       // Like the end tag, this passes "ROWAREA" so the delegate writes its own init code for this
       // idx.
       m_rowareaHandler.generateJavaScriptForInit(idx, "ROWAREA", twoWayDecl);
    }
    catch (COLAREAException e) {}
  }

  private void readAttributes(AttributeList  attributes)
  {
    // Only name, textid and width are reset here. Every other field keeps its current value
    // whenever its attribute is absent.
    m_name = m_textid = null;
    m_width = "0";
    // Names are compared case-sensitively and each check runs on its own, so a repeated attribute
    // takes the value of its last occurrence.
    for (int indexAttr=0; indexAttr < attributes.getLength(); indexAttr++)
      {
        if (attributes.getName(indexAttr).equals("name"))
      m_name = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("textid"))
      m_textid = attributes.getValue(indexAttr);
        // Width goes through normalizePx with "0" as the fallback, matching the default set above.
        if (attributes.getName(indexAttr).equals("width"))
      m_width = ControlStyleAttribute.normalizePx(attributes.getValue(indexAttr), "0");
        if (attributes.getName(indexAttr).equals("takefullheight"))
      m_takefullheight = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("fixlayout"))
      m_fixlayout = attributes.getValue(indexAttr);
        // Px values inside a whole style string are normalized; the same applies to
        // contenttablestyle below.
        if (attributes.getName(indexAttr).equals("areastyle"))
      m_areastyle = ControlStyleAttribute.normalizePxInStyleString(attributes.getValue(indexAttr));
        if (attributes.getName(indexAttr).equals("withleftborder"))
      m_withleftborder = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("withrightborder"))
      m_withrightborder = attributes.getValue(indexAttr);        
        if (attributes.getName(indexAttr).equals("withbottomborder"))
      m_withbottomborder = attributes.getValue(indexAttr);        
        if (attributes.getName(indexAttr).equals("withtopborder"))
          m_withtopborder = attributes.getValue(indexAttr);        
        if (attributes.getName(indexAttr).equals("title"))
      m_title = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("titletextid"))
      m_titletextid = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("contenttablestyle"))
      m_contenttablestyle = ControlStyleAttribute.normalizePxInStyleString(attributes.getValue(indexAttr));
        if (attributes.getName(indexAttr).equals("contentcellspacing"))
      m_contentcellspacing = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("contentcellpadding"))
      m_contentcellpadding = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("paddingleft"))
      m_paddingleft = ControlStyleAttribute.normalizePx(attributes.getValue(indexAttr), DEFAULT_PADDING);
        if (attributes.getName(indexAttr).equals("paddingright"))
      m_paddingright = ControlStyleAttribute.normalizePx(attributes.getValue(indexAttr), DEFAULT_PADDING);
        if (attributes.getName(indexAttr).equals("nameprop"))
      m_nameprop = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("image"))
          m_image = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("imageprop"))
          m_imageprop = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("toggleimgtitle"))
          m_toggleimgtitle = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("toggleimgtitletextid"))
          m_toggleimgtitletextid = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("titlerowontop"))
          m_titleRowOnTop = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("stylevariant"))
          m_stylevariant = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("withcontenttoppadding"))
          m_withcontenttoppadding = attributes.getValue(indexAttr);
        if (attributes.getName(indexAttr).equals("withcontentbottompadding"))
          m_withcontentbottompadding = attributes.getValue(indexAttr);  
        if (attributes.getName(indexAttr).equals("withtoppadding"))
          m_withtoppadding = attributes.getValue(indexAttr);         
      }
  }

  private void fillProtocol(ProtocolItem protocolData)
  {
     protocolData.addJsLib("../HTMLBasedGUI/general/AREAControls.js");    
     // The warning fires only when all three are null; an empty string counts as set.
     if ((m_name == null) && (m_textid == null) && (m_nameprop == null))
     {
       // Admin layout warnings report the gap as a recommended-properties problem; otherwise it
       // becomes a plain warning message.
       if (protocolData.isAdminLayoutWarnings())
    	   protocolData.addMessage4Problem(Protocol.CIS_RECOMMENDED_PROPERTIES, "One of the properties NAME, NAMEPROP or TEXTID should be set");
       else
         protocolData.addMessage(new Message(Message.TYPE_WARNING, "One of the attributes NAME, NAMEPROP or TEXTID should be set"));
     }
     // An empty toggle text id is skipped, so only a real id is registered.
     if( m_toggleimgtitletextid != null && !m_toggleimgtitletextid.equals(""))
     {
       protocolData.addTextId(m_toggleimgtitletextid);
     }
  }

  private void generateXSD( ProtocolItem protocolData, AttributeList  attributes)
  {
    // Without an XSD generation handler, or when it is switched off, image and imageprop stay as
    // read.
    IXSDGenerationHandler dataAddon = protocolData.findXSDGenerationHandler();
    if (dataAddon != null)
    {
      XSDGenerationAddon addonReady = (XSDGenerationAddon) dataAddon;
      if (addonReady.isSwitchedOn())
      {
        // Data and methods are registered under the tag's "nameprop" attribute.
        addonReady.addDataAndMethods( protocolData, attributes, "nameprop" );

        // Handle image/imageprop
        m_imageprop = addonReady.mapImage2Imageprop( m_imageprop, m_image, protocolData );
        // Otherwise duplication with image !
        if( m_imageprop != null && m_imageprop.length() > 0 )
          m_image = null;
      }
    }
  }
}
