/*
 * Turns a vsplit element into a two-column HTML table with a draggable splitter between its
 * SPLITCELL children, plus the JavaScript that wires it to the client model. The expected call
 * order is generateHTMLForStartTag, then a start and end pair for each SPLITCELL, then
 * generateHTMLForEndTag, and finally generateJavaScriptForInit. The start tag stores the page
 * counter and the protocol item in fields that the later calls reuse. m_splitcellCount picks the
 * left or right column and is checked when the init code is generated.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * Generates from the XML node vsplit the Javascript code for the init section and the initial portion of
 * the HTML code.
 */
public class VSPLITHandler  implements ITagHandler
{

  ///////////////////////////////////
  // Members 
  ///////////////////////////////////

  int                            m_id;
  /**
   * Raised only in generateHTMLForSplitCellEndTag. Its value says which column the next SPLITCELL
   * opens: 0 is left, 1 is right, and 2 or more emits nothing.
   */
  int                            m_splitcellCount = 0;
  /**
   * Set by the start tag. fillProtocol does nothing while this is still null.
   */
  ProtocolItem                   m_protocolItem;

  /**
   * Holds the normalized height attribute. When it is not null, the start and end tags also open
   * and close a wrapper div.
   */
  protected String               m_height;
  protected String               m_colspan = "1";
  protected String               m_rowspan = "1";
  protected String               m_vsplitstyle = "";
  /**
   * Used as the left column width, and also to work out the right column width in
   * generateHTMLForSplitCellStartTag.
   */
  protected String               m_widthleft = "50%";
  protected String               m_widthleftprop;
  protected String               m_overflow;
  protected String               m_vscrollposprop;

  ///////////////////////////////////
  // Methods 
  ///////////////////////////////////

  /**
   *ITagHandler method
   *Generation code for start tag 
   */
  public void generateHTMLForStartTag(int i_counter, String i_tagname, AttributeList i_attributeList
				      , ITagHandler[] i_childs, StringBuffer o_buffer, ProtocolItem i_protocolItem)
  {
    // Kept so later calls can build the same element ids and C_ variable names, for example
    // VSPLITLEFT7 and C_7 for a counter of 7.
    m_id = i_counter;
    
    m_protocolItem = i_protocolItem;
    
    readAttributes(i_attributeList);
    // Runs after readAttributes, so the XSD addon sees the widthleftprop value read from this tag.
    generateXSDForStartTag(i_protocolItem);


    // Stays empty when vsplitstyle is absent, so the table style gets only table-layout.
    String heightstyle = "";
    if (m_vsplitstyle != null && !m_vsplitstyle.equals(""))
      heightstyle = m_vsplitstyle;

    String heighttext =  "";
    
    // A null or empty height gives an empty string, so no height attribute is emitted.
    if (m_height != null && m_height.length() != 0)
      heighttext =  "height='" + m_height + "'";

    // These handlers go to the protocol item, not the output buffer. The id suffix keeps several
    // VSPLITs on one page from clashing.
    i_protocolItem.addJsFunctions("function reactOnModelUpdate" + m_id + 
				  "(model) { " +
				  "C.reactOnModelUpdateVSPLIT(C_" + m_id + "); }\n");

    i_protocolItem.addJsFunctions("function reactOnMouseUp" + m_id + 
				  "(pEvent) { " +
				  "C.reactOnMouseUpVSPLIT(C_" + m_id + ", pEvent); }\n");


    i_protocolItem.addJsFunctions("function reactOnMouseDown" + m_id + 
				  "(pEvent) { " +
				  "C.reactOnMouseDownVSPLIT(C_" + m_id + ", pEvent); }\n");



    // Construct a table element (HTML)
    o_buffer.append("\n<!-- VSPLIT -->\n");
    o_buffer.append("<tr>\n");
    o_buffer.append("<td width=\"100%\" " + ControlSelection.buildEvent(i_protocolItem) + heighttext + ">\n");
    
    // Checks only for null, unlike the height attribute above, so an empty height still opens the
    // div. generateHTMLForEndTag closes it under the same test, so m_height must not change in
    // between.
    if (m_height != null)
      o_buffer.append("<div id='VSPLITMOZDIV" + i_counter + "' style='width: 100%; height:100%;'>\n"); 


    // Left open here. The two split cells and the splitter cell are added into this row, and the
    // end tag closes it.
    o_buffer.append("<table id='VSPLIT" + m_id + "'  width=\"100%\" " + heighttext + " cellpadding=0 cellspacing=0 border=0 style='table-layout: fixed; " + heightstyle + "'>\n");
    o_buffer.append("<tr>\n");
  } //generateHTMLForStartTag

  /**
   * Generate code for the SPLITCELL start tag
   */
  public void generateHTMLForSplitCellStartTag(AttributeList i_attributeList, StringBuffer o_buffer, ProtocolItem i_protocolItem)
  {
    String takefullheight_s = null;
    String cellstyle = null;

    // Only takefullheight and cellstyle are read. If an attribute repeats, the later value wins.
    for (int i = 0; i < i_attributeList.getLength(); i++)
    {
      if (i_attributeList.getName(i).equals("takefullheight")) takefullheight_s = i_attributeList.getValue(i);
      if (i_attributeList.getName(i).equals("cellstyle")) cellstyle = i_attributeList.getValue(i);
    }
    
    String fullheight = "";
    String cssheight = "";
    // Any case of true is accepted. Setting it gives the inner table an HTML height and the div a
    // CSS height of 100%.
    if (takefullheight_s != null && takefullheight_s.equalsIgnoreCase("true")) {
      fullheight = "height='100%'";
      cssheight = "height:100%;";
    }
    
    
    String cellstyletext = "";
    if (cellstyle != null && !cellstyle.equals(""))
      cellstyletext = "style='" + cellstyle + "'";



    // Stays 100% unless widthleft is a whole-number percentage. For example, 30% gives 100 minus
    // 30, which is 70%, while 200px, or a value that fails to parse and is ignored by the catch,
    // leaves 100%.
    String widthright = "100%";
    
    if (m_widthleft != null && m_widthleft.endsWith("%"))
      try {
	String s = m_widthleft.substring(0, m_widthleft.length() -1);
	Integer l = new Integer(s);
	int i = l.intValue();
	widthright = "" + (100 - i) + "%";
      } catch (Exception e) {}
    
    // The counter goes up only in the end tag, so the first cell gets case 0 and the second gets
    // case 1. A third or later cell falls into default and emits nothing.
    switch(m_splitcellCount)
    {
	
    case 0:
      o_buffer.append("\n<!-- VSPLITLEFT -->\n");
      o_buffer.append("<td id='VSPLITLEFT" + m_id + "' valign='top' width='" + m_widthleft + "' " + ControlSelection.buildEvent(i_protocolItem) + cellstyletext + ">\n");
      o_buffer.append("<div id='VSLEFTDIV" + m_id + "' style='width:100%;" + cssheight + "'>\n"); 
      o_buffer.append("<table cellpadding=0 cellspacing=0 border=0 width='100%' " + fullheight + ">\n");
      break;

    case 1:
      o_buffer.append("\n<!-- VSPLITRIGHT -->\n");
      // A 3px splitter cell sits between the columns. Its mousedown calls the reactOnMouseDown
      // function registered in the start tag.
      o_buffer.append("<td id='VSPLITSPLITTER" + m_id + "' width='3px' height='100%' onmousedown='reactOnMouseDown" + m_id + "(event);'>" + 
		      "<div class='VSPLITLine' style='height: 100%;'></div></td>\n");
      o_buffer.append("<td id='VSPLITRIGHT" + m_id + "' valign='top' width='" + widthright + "' " + ControlSelection.buildEvent(i_protocolItem) + cellstyletext + ">\n");
      o_buffer.append("<div id='VSRIGHTDIV" + m_id + "' style='width:100%;" + cssheight + "'>\n"); 
      o_buffer.append("<table cellpadding=0 cellspacing=0 border=0 width=\"100%\" " + fullheight + ">\n");
      break;

    default:
      break;
    }

  } //generateHTMLForSplitCellStartTag

  /**
   * Generate code for the SPLITCELL end tag
   */
  public void generateHTMLForSplitCellEndTag(StringBuffer o_buffer)
  {
    // Closes the table, div and cell only for the first two cells, which are the ones the start
    // method opened. The counter still goes up for every cell, so fillProtocol sees the real
    // total.
    if (m_splitcellCount < 2) {
      o_buffer.append("</table>\n");
      o_buffer.append("</div>\n");
      o_buffer.append("</td>\n");
    }
    m_splitcellCount++;
  }

  /**
   * Generate the HTML code for the end tag
   * @param i_callerTagname Tagname of the parent tag (who calls this handler)
   * @param o_buffer Result. String buffer to which the generated code is added.
   */
  public void generateHTMLForEndTag(String i_callerTagname, StringBuffer o_buffer)
  {
    // Construct a table (HTML)

    o_buffer.append("</tr>\n");
    // Closes the table opened in the start tag. Then, under the same height test, it closes the
    // wrapper div before the outer cell and row.
    o_buffer.append("</table>\n");

    if (m_height != null)
      o_buffer.append("</div>\n"); 

    o_buffer.append("</td>\n");
    o_buffer.append("</tr>\n");
    o_buffer.append("<!-- VSPLIT end -->\n");
  }

  /**
   * Generate the Javascript code for the init section
   * @param i_counter      Counter. Provides ids that are unique in this page.
   * @param i_callerTagname Tagname of the parent tag (who calls this handler)
   * @param o_buffer Result. String buffer to which the generated code is added.
   */
  public void generateJavaScriptForInit(int i_counter, String i_callerTagname, StringBuffer o_buffer)
  {
    // Validation is done here rather than at the start tag, because only after all SPLITCELLs are
    // processed is the cell count final.
    fillProtocol();

    // The DOM lookups use i_counter while the variable names use m_id, so the caller must pass the
    // same counter given to the start tag. Lookups run only on first use, but the assignments
    // below run every time.
    o_buffer.append("if (firstusage) C_" + m_id + " = document.getElementById('VSPLIT" + i_counter + "');\n");
    o_buffer.append("if (firstusage) C_" + m_id + ".LEFT = document.getElementById('VSPLITLEFT" + i_counter + "');\n");
    o_buffer.append("if (firstusage) C_" + m_id + ".SPLITTER = document.getElementById('VSPLITSPLITTER" + i_counter + "');\n");
    o_buffer.append("if (firstusage) C_" + m_id + ".RIGHT = document.getElementById('VSPLITRIGHT" + i_counter + "');\n"); 

    if (m_vscrollposprop != null && m_vscrollposprop.length() != 0)
    o_buffer.append("C_" + m_id + ".CASA_vscrollposprop = '" + m_vscrollposprop + "';\n");

    // Optional client properties are emitted only when non-empty, so the script never sees empty
    // names.
    if (m_widthleftprop != null && !m_widthleftprop.equals(""))
      o_buffer.append("C_" + m_id + ".CASA_widthleftprop = '" + m_widthleftprop + "';\n");

    if (m_overflow != null && !m_overflow.equals(""))
      o_buffer.append("C_" + m_id + ".CASA_overflow = '" + m_overflow + "';\n");

    o_buffer.append("C_" + m_id + ".CASA_id = '" + m_id + "';\n");

    o_buffer.append("C.registerListener(reactOnModelUpdate" + m_id + ");\n");
    
    // Called after the properties and the listener are set on C_ and the id.
    o_buffer.append("C.iccVSPLIT(C_" + m_id + ");\n");

    o_buffer.append("C.addMozDiv(gebid('VSPLITMOZDIV" + m_id + "'));\n");

  }


  ///////////////////////////////////
  // Utilities 
  ///////////////////////////////////


  /**
   * Read the XML
   */
  private void readAttributes(AttributeList i_attributeList)
  {
    for (int i = 0; i < i_attributeList.getLength(); i++)
      {
	// Names must match exactly, including case. Only height and widthleft pass through
	// normalizePx; the others are stored as written.
	if (i_attributeList.getName(i).equals("height")) m_height = ControlStyleAttribute.normalizePx(i_attributeList.getValue(i), null);
	if (i_attributeList.getName(i).equals("vsplitstyle")) m_vsplitstyle = i_attributeList.getValue(i);
	if (i_attributeList.getName(i).equals("widthleft")) m_widthleft = ControlStyleAttribute.normalizePx(i_attributeList.getValue(i), null);
	if (i_attributeList.getName(i).equals("widthleftprop")) m_widthleftprop = i_attributeList.getValue(i);
	if (i_attributeList.getName(i).equals("overflow")) m_overflow = i_attributeList.getValue(i);
      }
  } //readAttributes




  /**
   * Register the control in the protocol
   */
  private void fillProtocol()
  {

    // Returns when the start tag never ran, so no library or messages are recorded.
    if (m_protocolItem == null) return;

    //
    // Handling of used basic general widget definition script
    //
    m_protocolItem.addJsLib("../HTMLBasedGUI/general/SPLITControls.js");

    //
    // Checking and registering mandatory properties
    //

   if (m_widthleftprop == null) {
     // With admin layout warnings on, a missing value is logged as a problem with a code.
     // Otherwise it becomes an error message. The property is registered as a String only when it
     // is set.
     if (m_protocolItem.isAdminLayoutWarnings())
      m_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property WIDTHLEFTPROP is not set");
     else      
     m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute WIDTHLEFTPROP is not set (mandatory) "));
   } else 
     m_protocolItem.addProperty(m_widthleftprop, "String");
     
    // A count of 0 raises no message. Only exactly one cell, or more than two, is reported; for
    // example, three cells reports 3.
    if (m_splitcellCount == 1) {
      if (m_protocolItem.isAdminLayoutWarnings())
        m_protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE, "The VSPLIT control works on top of two SPLITCELL controls. At the moment there is only one SPLITCELL inserted.");
      else  
     m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "The VSPLIT control works on top of two SPLITCELL controls. At the moment there is only one SPLITCELL inserted."));
    }

    if (m_splitcellCount > 2){
      if (m_protocolItem.isAdminLayoutWarnings())
        m_protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE, "The VSPLIT control works on top of two SPLITCELL controls. At the moment there are "+ m_splitcellCount +" SPLITCELL controls");
      else 
     m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "The VSPLIT control works on top of two SPLITCELL controls. At the moment there are "+ m_splitcellCount +" SPLITCELL controls"));
    }

  } //fillProtocol


  //----------------------------//
  //    XML Schema Generation   //
  //----------------------------//
  /**
   * Generates the XSD relevant code for the start tag
   *
   * @param i_protocolItem current Protocol
   */
  protected void generateXSDForStartTag(com.zallador.cis.gui.protocol.ProtocolItem i_protocolItem)
  {

    // Get the Addon responsible for xsd generation
    // If there is no such Addon for generation simply ignore this step;
    IXSDGenerationHandler gen_h = i_protocolItem.findXSDGenerationHandler();
    // Returns without work when no XSD addon is present.
    if (gen_h == null) return;

    // The cast throws ClassCastException if the handler is some other IXSDGenerationHandler.
    generateXSD(i_protocolItem,(XSDGenerationAddon)gen_h);

  } //--generateXSDForStartTag

  /*
    Registers the width property with the XSD generation addon.
  */
  private void generateXSD(com.zallador.cis.gui.protocol.ProtocolItem i_protocolItem
		   , XSDGenerationAddon generation_addon)
  {
    try {
      if (!generation_addon.isSwitchedOn())
        return;

      // m_widthleftprop can still be null here, because a missing value is reported only later, in
      // fillProtocol.
      generation_addon.addSimpleData(i_protocolItem, m_widthleftprop);
    }
    catch(VSPLITHandlerException exc) {
    }
  } //--generateXSD


} //VSPLITHandler
