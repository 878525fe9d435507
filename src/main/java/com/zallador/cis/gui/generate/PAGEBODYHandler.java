/*
 * Generates the HTML wrapper for a page body tag and the JavaScript that initialises it, appending
 * everything to the shared StringBuffer. generateHTMLForStartTag reads the tag attributes into
 * fields. It then emits either a single scrolling div, when the protocol item asks for Bootstrap,
 * or a table row, cell, div, optional form and inner table. generateHTMLForEndTag closes exactly
 * the elements the start tag opened, so both must see the same Bootstrap flag and withformtag
 * value. The protocol item stored at the start tag is reused by the end tag and init script
 * methods, so those must run after the start tag on the same instance.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class PAGEBODYHandler implements ITagHandler, IGuiGenerateConstants
{
  /**
   * Scroll modes from the vscroll and hscroll attributes: the default is auto, true becomes
   * scroll, and false suppresses that overflow rule.
   */
  String m_vscroll;
  String m_hscroll;
  /**
   * When null or true, left and right paddings that are still 0 are raised to 3.
   */
  String m_horizdist;
  /**
   * Paddings in pixels; a non-numeric attribute value becomes 0.
   */
  int m_paddingleft = 0;
  int m_paddingright = 0;
  int m_paddingbottom = 0;
  int m_paddingtop = 0;
  String m_takefullheight;
  String m_pagebodystyle;
  /**
   * Compared case-insensitively with true; decides whether a form wraps the inner table and
   * whether submitForm is defined.
   */
  String m_withformtag;
  /**
   * Kept from the start tag so the end tag and init script methods can read the Bootstrap flag.
   */
  ProtocolItem m_protocolItem;

  public void generateHTMLForStartTag(int id, String tagname, AttributeList atts, ITagHandler[] handlers, StringBuffer sb, ProtocolItem protocolItem)
  {
    m_protocolItem = protocolItem;
    // Attribute einlesen
    readAttributes(atts);
    
    // Inhalt erzeugen
    sb.append("\n");
    sb.append("<!-- PAGEBODY -->\n");
    
	  String cssstyle = "width: 100%; height: 100%;";
    
    // Scrollbars nur auftreten lassen, wenn beide Scrolldefinitionen z.B. auto sind
    if(m_vscroll != null && m_hscroll != null && !m_vscroll.equalsIgnoreCase("false") && m_vscroll.equalsIgnoreCase(m_hscroll)) 
    {
      // Example: vscroll and hscroll both auto give overflow: auto;. With vscroll auto and hscroll
      // scroll, the else branch writes overflow-y: auto;overflow-x: scroll; instead.
      cssstyle += "overflow: "+m_vscroll+";";
    } 
    else
    {
      if (m_vscroll != null && !m_vscroll.equalsIgnoreCase("false")) cssstyle += "overflow-y: "+m_vscroll+";";
      if (m_hscroll != null && !m_hscroll.equalsIgnoreCase("false")) cssstyle += "overflow-x: "+m_hscroll+";";
    } 

	  // Padding is written as the CSS shorthand top, right, bottom, left; with the horizdist
	  // default and no padding attributes the values are 0, 3, 0, 3, each passed through
	  // normalizePx with fallback 0.
	  cssstyle += "padding:";
	  cssstyle += ControlStyleAttribute.normalizePx(""+m_paddingtop, "0") + " ";
	  cssstyle += ControlStyleAttribute.normalizePx(""+m_paddingright, "0") + " ";
	  cssstyle += ControlStyleAttribute.normalizePx(""+m_paddingbottom, "0") + " ";
	  cssstyle += ControlStyleAttribute.normalizePx(""+m_paddingleft, "0") + ";";
    
	  String addTableStyle = "";
    if(m_takefullheight != null && m_takefullheight.equalsIgnoreCase("true")) addTableStyle += "height:100%;";
    
    String addCss = "";
    if(m_pagebodystyle != null) addCss = "style='" + m_pagebodystyle + "'"; 

	// Bootstrap mode ignores the scroll, padding and takefullheight settings: the div gets a fixed
	// full size, no horizontal padding or margin, auto overflow, and pagebodystyle appended inside
	// the same style attribute.
	if (m_protocolItem.isUseBootstrap()) {
		sb.append("<div id='PAGEDIV" + id + "' style='width:100%;height:100%;padding-left:0;padding-right:0;margin-left:0;margin-right:0; overflow: auto;");
		if(m_pagebodystyle != null) sb.append(m_pagebodystyle);
		sb.append("' >");	 
	} else {
	    sb.append("<tr>\n");
	    sb.append("<td "+ControlSelection.buildEvent(protocolItem)+" colspan='50' width='100%' height='100%' valign='top' "+addCss+">\n");
	    sb.append("<div id='PAGEDIV"+id+"' style='"+cssstyle+"'>\n");
	    
	    // onSubmit returns the result of submitForm, which is defined below to return false, so
	    // submitting the form does not navigate.
	    if(m_withformtag.equalsIgnoreCase("true")) sb.append("<form name='form"+id+"' style='height: 100%' id='formid"+id+"' onSubmit='return submitForm()'>\n");
	    sb.append("<table width=\"100%\" style='"+addTableStyle+"' cellspacing=\"0\" cellpadding=\"0\" >\n");
	    protocolItem.addJsFunctions("function romuINTPAGEPOPUP() { C.romuINTPOPUP(); }\n");
	    // Resize callback for this id; generateJavaScriptForInit registers it with
	    // addResizeListener only outside Bootstrap mode, matching this branch.
	    protocolItem.addJsFunctions("function reactOnResize"+id+"() { C.reactOnResizePAGEBODY(C_"+id+"); }\n");
	    if(m_withformtag.equalsIgnoreCase("true")) protocolItem.addJsFunctions("function submitForm(){return false;}");
	  }
  }
  
  public void generateHTMLForEndTag(String tagname, StringBuffer sb)
  {
    sb.append("\n<!-- PAGEBODY -->\n");
	  // Closes in reverse order of opening: the table and optional form, then the div, then the
	  // cell and row; Bootstrap mode opened only the div.
	  if (!m_protocolItem.isUseBootstrap()) {
	    sb.append("</table>\n");
	    if(m_withformtag.equalsIgnoreCase("true")) sb.append("</form>\n");
	  }
    sb.append("</div>\n");
	  if (!m_protocolItem.isUseBootstrap()) {
	    sb.append("</td>\n");
	    sb.append("</tr>\n");
	  }
  }

  public void generateJavaScriptForInit(int id, String tagname, StringBuffer sb)
  {
	try {
	    // C_id and THISPAGEBODY are bound only on first usage, while the control init call below
	    // runs every time.
	    sb.append("if (firstusage) C_"+id+" = document.getElementById('PAGEDIV"+id+"');\n");
	    sb.append("if (firstusage) THISPAGEBODY = document.getElementById('PAGEDIV"+id+"');\n");
	    sb.append("C.initCasaControlPAGEBODY(C_"+id+");\n");
		// In Bootstrap mode the start tag defined no reactOnResize function, so the resize
		// listener, logon-form flag and popup init are not emitted.
		if (m_protocolItem.isUseBootstrap()) return;
	    if(m_withformtag != null && m_withformtag.equalsIgnoreCase("true")) sb.append("C.m_islogonform = true;\n");
	    sb.append("addResizeListener(reactOnResize"+id+");\n");
	    sb.append("if (firstusage) C.iccINTPOPUP();\n");
	} catch(PAGEBODYHandlerException e) { // hide it
	}
  }
  
  /**
   * Parses a decimal integer; a null, empty or non-numeric value yields 0, which readAttributes
   * then treats like an unset padding.
   */
  private int readIntValue(String value)
  {
    try
    {
	    return new Integer(value).intValue();
    }
    catch (NumberFormatException exc)
    {    
      return 0;
    }
  }

  /**
   * Resets the defaults on each call because the handler instance keeps fields between tags.
   */
  private void readAttributes(AttributeList atts)
  {
      m_vscroll = "auto";
      m_hscroll = "auto";
      m_horizdist = "true";
      m_withformtag = "false";
      m_takefullheight = null;
      m_pagebodystyle = null;
      m_paddingleft = 0;
      m_paddingright = 0;
      m_paddingbottom = 0;
      m_paddingtop = 0;
      // Names are matched exactly and case-sensitively; a repeated attribute keeps its last value.
      for (int i=0;i<atts.getLength();i++)
      {
        if (atts.getName(i).equals("vscroll")) m_vscroll = atts.getValue(i);  
        if (atts.getName(i).equals("hscroll")) m_hscroll = atts.getValue(i);
        if (atts.getName(i).equals("horizdist")) m_horizdist = atts.getValue(i);
        if (atts.getName(i).equals("takefullheight")) m_takefullheight = atts.getValue(i);
        if (atts.getName(i).equals("pagebodystyle")) m_pagebodystyle = ControlStyleAttribute.normalizePxInStyleString(atts.getValue(i));
        
        if (atts.getName(i).equals("paddingleft")) m_paddingleft = readIntValue(atts.getValue(i));
        if (atts.getName(i).equals("paddingright")) m_paddingright = readIntValue(atts.getValue(i));
        if (atts.getName(i).equals("paddingtop")) m_paddingtop = readIntValue(atts.getValue(i));
        if (atts.getName(i).equals("paddingbottom")) m_paddingbottom = readIntValue(atts.getValue(i));
        if (atts.getName(i).equals("withformtag")) m_withformtag = atts.getValue(i);
      }

      // Sonderabfrage: Wenn horizdist == true ist, dann sollen Default-Werte fuer die Paddings gelten
      if (m_horizdist == null || m_horizdist.equalsIgnoreCase("true"))
      {
        // Example: with the default horizdist, an absent paddingleft or a paddingleft of 0 becomes
        // 3, while 5 stays 5; an explicit 0 is kept only when horizdist is something other than
        // true.
        if (m_paddingleft==0) m_paddingleft = 3;
        if (m_paddingright==0) m_paddingright = 3;
      }
      
      // vscroll Default
      if (m_vscroll != null && m_vscroll.equalsIgnoreCase("true")) m_vscroll = "scroll";
      // hscroll Default
      if (m_hscroll != null && m_hscroll.equalsIgnoreCase("true")) m_hscroll = "scroll";
	 }
}
