/*
 * Collects the attributes of a FIELD tag into package fields and turns them into several outputs:
 * an HTML input cell with optional icon cells, a JavaScript init call, an XML copy of the tag with
 * derived attributes, XSD and protocol registrations, and a flex-info property string. In the HTML
 * path, the overload taking the attribute list runs readAttributes, checkAttributes and
 * generateXSDForStartTag. The overload taking only cti, result and protocolItem then writes the
 * markup and registers the romu function, and generateJavaScriptForInit finally emits the init
 * call from the same fields. The XML path runs readAttributes and initXSDType and rewrites the
 * tag. All steps share state only through the mutable fields, so the attributes must be read
 * before any markup, script or flex-info is produced.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.HOTKEYGenerationUtil;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.util.StringMgmt;

import java.util.Map;

import org.xml.sax.AttributeList;

/**
 * Holds the FIELD properties of a tag handler and generates the HTML, JavaScript, XML and
 * XSD information for them.
 * <p>
 * After the object linking happened, <code>generateJavaScriptForInit()</code> has to be called
 * to generate the additional initialization code.
 */
class CommonFIELDHandler {
  /**
   * Names of model properties bound to this field; generateJavaScriptForInit passes them to the
   * client through jsv, and checkAttributes and generateXSDForStartTag register them with the
   * protocol item.
   */
  String m_valueprop;
  String m_valuetextprop;
  String m_statusprop;
  String m_displayprop;

  /**
   * Visible size in characters; it becomes the input's size attribute. Together with m_width and
   * m_lengthprop it decides whether checkAttributes warns about a missing size.
   */
  String m_length;
  String m_lengthprop;
  /**
   * Width after ControlStyleAttribute.normalizePx. A trailing "%" selects the percentage layout in
   * the markup, and the same test decides the rowspan value in the init call.
   */
  private String m_width;

  /**
   * A flush value of "true" (any case) is rewritten to "server" by readAttributes, so later code
   * only sees the rewritten value or the raw attribute.
   */
  String m_flush;
  String m_flushmethod;
  String m_flushindexprop;
  String m_contextmenu;
  /**
   * Either taken from the contextmenumethod attribute, which then forces m_contextmenu to "false",
   * or built by readAttributes as "reactOnContextMenu" plus the valueprop item name when
   * contextmenu is "true" and a valueprop exists.
   */
  String m_contextmenumethod = null;

  /**
   * Popup settings; a non-empty m_popupmethod loads the hotkey library, may enable the separate
   * popup icon cell and is registered as a method, possibly renamed by buildMethodName.
   */
  String m_popupmethod;
  String m_popupprop;
  String m_popupicon;
  String m_datatype;
  String m_withtd;
  String m_displayonly;
  String m_password;
  String m_formautocomplete;
  String m_helptext;
  /**
   * The markup method prefixes the width and extra styles to this value and stores the result back
   * here, so each call of that method prepends them again.
   */
  String m_fieldstyle                = "";  // that's an empty string by intention !
  String m_stylevariant;
  String m_maxlength;
  String m_uppercase;
  String m_helpid;
  String m_validation;
  String m_validationuserhint;
  String m_validationprop;
  String m_textidmode;
  String m_decimaldigitsprop;

  /**
   * Span defaults of "1"; only values other than "1" produce a colspan or rowspan attribute on the
   * cell. readAttributes does not reset these, so an attribute read earlier keeps its value until
   * overwritten.
   */
  String m_colspan                   = "1";
  String m_rowspan                   = "1";
  String m_align;
  /**
   * Written into the cell's valign attribute; "middle" unless a valign attribute is read.
   */
  String m_valign                    = "middle";
  String m_popupinputonly;
  String m_touchpadinput;
  String m_optarrayprop;
  /**
   * Switches the input type from "text" to "file"; only setFilenameInput changes it.
   */
  boolean                    m_filenameinput;
  String                     m_title;
  String                     m_titletextid;
  String                     m_keybwithdindisplaystatus;
  String                     m_noborder;
  String                     m_transparentbackground;
  String                     m_textalign;
  String                     m_titleprop;
  String                     m_popuponalt40;
  String                     m_validationuserhintprop;
  String                     m_bgcolorprop;
  String                     m_fgcolorprop;
  /**
   * Problem messages sent with addMessage4Problem are only logged while this is zero or negative,
   * so repeated copies of a field report a problem once; the value is also handed to
   * CCUtil.buildIcc.
   */
  int                        m_repeatIndex;
  /**
   * Decimal string of the value given to setCTI; it goes into the init call as the cti position,
   * or N while unset.
   */
  String m_cti;
  String m_tabindex;
  String m_invisiblemode;
  String m_decimaldigits;
  String m_popupcombowidth;
  String m_maxlengthprop;
  String m_hotkeys;
  String m_autocallpopupmethod;
  String m_autocallpopupmethodoffset;
  String m_validationrules;
  String m_formula;
  /**
   * Set at the start of the markup method and written into the init call as a bare true/false
   * literal, not through jsv.
   */
  boolean                    m_isEditorPreview;
  String                     m_digits;
  String m_digitsprop;
  /**
   * True when the nearest enclosing PAGEBODY has withformtag "true"; the input is then named
   * "FName_<cti>" instead of "CC", and the init script looks the element up by its id.
   */
  boolean m_useUniqueName;
  /**
   * An explicit xsdType makes initXSDType return at once and stops the datatype mapping in
   * generateXSDForStartTag.
   */
  String m_xsdType;
  /**
   * A non-empty natural edit mask is stored as the "EM" initial data value in XSD generation and
   * clears m_editmask in initXSDType.
   */
  String m_natEditMask;
  String m_editmask;
  /**
   * Set by readAttributes when a popup method exists and CISConfig enables the separate popup
   * icon; it adds an icon cell to the markup and a CASA_fic lookup to the init script.
   */
  boolean m_takeoutfieldpopupicon;
  /**
   * Spin range bounds; readAttributes keeps them only if both parse as int, otherwise both are
   * nulled and no spin icons are drawn.
   */
  String m_spinrangemin;
  String m_spinrangemax;
  /**
   * Written as a dir attribute on the input element, not on the surrounding cell.
   */
  String m_direction;
  String m_alwaysflush;
  String m_autotab;

  // natural autocombo
  String m_autocompleteref;
  /**
   * Autocomplete settings passed to the client in the init call; a non-empty dropdown icon also
   * replaces the default combo image.
   */
  String m_autocompletedisplayname;
  String m_autocompletedisplayref;
  String m_autocompletedropdownicon;
  /**
   * A value of "true" (any case) adds the dropdown icon cell even without a custom icon.
   */
  private String m_autocompletewithdropdown;

  /** sets the CTI hint for that field */
  void setCTI(int v){
    try {
      // Concatenation with "" turns the int into its decimal text, e.g. 7 becomes "7".
      m_cti = "" + v;
    } catch (CommonFIELDHandlerNullPointerException e){}
  }

  /**
   * Set by generateXSDForStartTag from isPageTagName("natpage") and passed to the client as the
   * quoted string 'true' or 'false'.
   */
  boolean m_isnatpage = false;

  /**
   * The tag handler is kept for TESTTOOLIDUtil.buildTestToolIdAttribute when the input element is
   * written.
   */
  CommonFIELDHandler(ITagHandler taghandler){
    m_taghandler = taghandler;
  }
  /**
   * The attribute list of the last tag read through the HTML path; it is reused for the test-tool
   * id attribute and for CCUtil.buildIcc.
   */
  AttributeList m_attrList;
  /**
   * True when the direct parent handler is a TRHandler or STRHandler; XSD generation then checks
   * the width against the grid.
   */
  boolean m_directChildOfRow = false;

  /** set by the underlying taghandler */
  void setFilenameInput(boolean flag) {
    try {
      this.m_filenameinput = flag;
    } catch (CommonFIELDHandlerNullPointerException e){}
  }

  /**
   * Fills the fields from explicit values instead of an attribute list and applies the same
   * defaults readAttributes uses; it only assigns fields.
   */
  void generateHTMLForStartTag(int cti, String value, String status, String length, String flush, String flushmethod,
      String popupmethod, String popupprop, String datatype, String displayonly, String password, String helptext, String withtd, String fieldstyle,
      String stylevariant, StringBuffer result, ProtocolItem protocolItem, String displayprop) {

    m_valueprop = value;
    m_statusprop = status;
    m_length = length;
    m_flush = flush;
    m_flushmethod = flushmethod;
    m_popupmethod = popupmethod;
    m_popupprop = popupprop;
    m_datatype = datatype;
    m_displayonly = displayonly;
    m_password = password;
    m_helptext = helptext;
    m_withtd = withtd;
    m_fieldstyle = fieldstyle;
    m_stylevariant = stylevariant;
    m_displayprop = displayprop;

    // These defaults let the markup method call equals on m_withtd and prepend to m_fieldstyle
    // without a null check.
    if (m_displayonly == null) {
      m_displayonly = "false";
    }
    if (m_withtd == null) {
      m_withtd = "true";
    }
    if (m_fieldstyle == null) {
      m_fieldstyle = "";
    }
  }

  /**
   * First step of the HTML path; the fields it sets are read later by the markup overload and by
   * generateJavaScriptForInit.
   */
  void generateHTMLForStartTag(int cti, String elementName, AttributeList attrList, ITagHandler[] tagHandlerListOfAllParentsIncludingMyself,
      
      StringBuffer result, ProtocolItem protocolItem){
    try {
      this.m_attrList = attrList;
      readAttributes(attrList);
      
      // The parent list has this handler as its last entry, so useUniqueName walks backwards from
      // here to the nearest PAGEBODY.
      m_useUniqueName = useUniqueName(tagHandlerListOfAllParentsIncludingMyself);
      
      int size = tagHandlerListOfAllParentsIncludingMyself.length;

      // Index size - 2 is the direct parent, because index size - 1 is this handler itself; the
      // list must therefore hold at least two entries.
      ITagHandler parentHandler = tagHandlerListOfAllParentsIncludingMyself[size - 2];

      m_directChildOfRow =
              parentHandler instanceof TRHandler || parentHandler instanceof STRHandler;

      // Runs before XSD generation, so the protocol properties are registered with the datatype as
      // read, before generateXSDForStartTag may replace it through XSDDatatypeMapper.
      checkAttributes(protocolItem); // add protocol methods etc.
      
      // XSD generation also sets m_isnatpage, which the init call later passes to the client.
      generateXSDForStartTag(protocolItem, attrList);
    } catch (CommonFIELDHandlerNullPointerException e){}
  }

  /**
   * Writes the HTML for the field; readAttributes (or the explicit-values overload) must have run
   * first, because m_withtd, m_colspan and m_rowspan are dereferenced without null checks.
   */
  void generateHTMLForStartTag(int cti, StringBuffer result, ProtocolItem protocolItem){  

    // Stored in a field because generateJavaScriptForInit passes the same flag to the client.
    m_isEditorPreview = protocolItem.checkIfIsEditorPreview();
    
    // ================ transform attributes to styles
    // alignment / direction
    String sDirection = "";
    // The align attribute goes onto the surrounding cell, while direction below goes onto the
    // input.
    if (m_align != null) sDirection = "align='" + m_align + "'";
    String direction = "";
    if (m_direction != null) direction = "dir='" + m_direction + "'";

    // width cases:
    // 1) no width: td(width=0)[ input ]
    // 2) width in px: td(width=xx)[ input(style="width:xx;...") ]
    // 3) width in %: td(width=xx%)[ table(fixed layout)[ input(style="width:100%;...") ] ] unless 100%
    // 4) popup icon or spin icons: input wrapped into a table with an extra icon cell
    String width = "width=0";
    // Without any width the cell gets width=0 and the input keeps its natural size from the size
    // attribute.
    String style_width = "";
    String openTable = "";
    String clsTable = "";
    // Case 3, e.g. width "50%": the cell gets width='50%', the input gets width:100% and sits in a
    // fixed-layout table so long content cannot widen the cell. For exactly "100%" the wrapper
    // table is left out.
    if ((m_width != null) && (m_width.endsWith("%"))) {
      width = "width='" + m_width + "'";
      style_width = "width:100%;";
      if (!m_width.equals("100%")) {  // case 3)
        openTable = "<table width='100%' cellspacing=0 cellpadding=0 style='table-layout: fixed'><tr><td>";
        clsTable = "</td></tr></table>";
      }
    } else if ((m_width != null) && (!m_width.endsWith("%"))) {
      // Case 2, e.g. width "120px": the cell gets width='120px' and, without icons, the input gets
      // width:120px.
      width = "width='" + m_width + "'";   // case 2)
      // fields with icons take the full width of their cell
      if (m_takeoutfieldpopupicon || (m_spinrangemin != null)) {
        // With an icon cell the width is taken by the wrapper table set up below, so the input
        // only fills its own cell.
        style_width = "width:100%;";
      }
      else { style_width = "width:" + m_width + ";"; }
    }
    // Case 4 replaces any wrapper from case 3. With no width at all the width string becomes
    // empty, so the cell carries no width attribute instead of width=0.
    if (m_takeoutfieldpopupicon || m_spinrangemin != null) { 
      // case 4) 
      String style = "";
      String styletd = "";
      if (m_width != null) {
        if (m_width.endsWith("%")) {
          // For a percentage the cell already carries the percentage, so the inner table just
          // fills it; a fixed width is repeated on the inner table.
          style = "width='100%' style='table-layout: fixed'"; 
        } else { style = "width='" + m_width + "' style='table-layout: fixed'";
          }
        styletd = "width='100%'";
      } else { width = ""; }
      // The inner cell is left open here; the icon branches close it and open a 16px icon cell,
      // which clsTable then closes.
      openTable = "<table cellspacing=0 cellpadding=0 " + style + "><tr><td " + styletd + ">";
      clsTable = "</td></tr></table>";
    }
    String extrastyle = "";
    // Both noborder and transparentbackground only react to "true" in any case; any other value is
    // ignored.
    if ((m_noborder != null) && m_noborder.equalsIgnoreCase("true")) { extrastyle = extrastyle + "border: 0; padding-top: 3px;"; }

    if ((m_transparentbackground != null) && m_transparentbackground.equalsIgnoreCase("true")) {
      extrastyle = extrastyle + "background-color: transparent;";
    }
    // highlight fields with formula or validation rules in the editor preview
    if (((m_formula != null) || (m_validationrules != null)) && protocolItem.checkIfIsEditorPreview()) {
      // The pale background marks fields with a formula or validation rules only in the editor
      // preview, never at runtime.
      extrastyle = extrastyle + "background-color:  #FFFFE0;";
    }
    if (m_fieldstyle == null) { m_fieldstyle = ""; }
    // In an inline CSS style later declarations win, so the user's fieldstyle placed last can
    // override the generated width, border and background.
    m_fieldstyle = style_width + extrastyle + m_fieldstyle; // dont change the order

    // The leading ";" ends a fieldstyle that lacks a closing semicolon; the resulting double
    // semicolons are harmless in CSS.
    if (m_textalign != null) { m_fieldstyle = m_fieldstyle + ";text-align:" + m_textalign + ";"; }
    // Uppercase only changes the display through text-transform; the value is also passed to the
    // client in the init call.
    if ((m_uppercase != null) && m_uppercase.equalsIgnoreCase("true")) { 
      m_fieldstyle = m_fieldstyle + ";text-transform:uppercase;"; 
    }

    String maxlength = "";
    // Emitted only when a maxlength attribute was read or initXSDType derived one.
    if (m_maxlength != null) { maxlength = "maxlength=\"" + m_maxlength + "\""; }
    
    String title = "";
    // When titletextid was given, readAttributes has already turned the title into "$" followed by
    // that id.
    if (m_title != null) { title = "title=\"" + m_title + "\""; }
    

    // unique input names are needed inside a form
    String mystyle_name = "CC";
    if (m_useUniqueName) {
      // e.g. cti 12 gives the name "FName_12", while the element id is always "F_12".
      mystyle_name = "FName_" + cti;
    }

    // begin html-code
    result.append( "\n<!-- FIELD -->\n" );

    String colspan = "";
    // e.g. colspan "3" gives colspan='3'; the default "1" adds nothing.
    if (!m_colspan.equals("1")) { colspan = "colspan='" + m_colspan + "'"; }
    String rowspan = "";
    if (!m_rowspan.equals("1")) { rowspan = "rowspan='" + m_rowspan + "'"; }

    String sizeAttr = "";
    // Without a length no size attribute is written and the browser default applies.
    if (m_length != null) { sizeAttr = "size='" + m_length + "'"; } else { sizeAttr = ""; }
    // The comparison is case-sensitive, so only the exact value "true" wraps the field in its own
    // cell; ControlSelection.buildEvent adds its attributes to that cell.
    if (m_withtd.equals("true")) {
      result.append( "<td " + title + " " + width + " " + colspan + " " + rowspan +" style=\"overflow: hidden\" class=\"TDAroundControl\" " + sDirection + " valign='" + m_valign + "'" + ControlSelection.buildEvent(protocolItem) + ">" );
    }

    // Empty unless one of the width or icon cases above needs a wrapper table.
    result.append( openTable );
    
    String type = "text";
    // Set through setFilenameInput, turning the field into a file chooser.
    if (m_filenameinput) { type = "file"; }

    String autocomplete = "";
    // Browser autocompletion is switched off only for an explicit "false" in any case; a missing
    // attribute leaves the browser default.
    if ("false".equalsIgnoreCase(m_formautocomplete)) {
      autocomplete = " autocomplete=\"off\" "; 
    }
    
    // e.g. stylevariant "Big" gives the class "FIELDInputBigEdit", no variant gives
    // "FIELDInputEdit".
    String styleClass = "FIELDInput";
    if (m_stylevariant != null) {
      styleClass += m_stylevariant; 
    }
    styleClass += "Edit";
    // Any password value other than "false" renders a password input; this branch writes no dir
    // attribute and no icon cells.
    if ((m_password != null) && !m_password.equalsIgnoreCase("false")) { // just don't show the password
      result.append( "<input id=\"F_" + cti + "\" name=\"" + mystyle_name + "\" class='" + styleClass + "' " +
              TESTTOOLIDUtil.buildTestToolIdAttribute(m_taghandler, m_attrList) + " type=\"password\" " + sizeAttr + " " +
              maxlength + autocomplete + " style=\" " + m_fieldstyle + "\">");
    } else {
      // The input carries id F_<cti>, which the init script uses to find it when unique names are
      // on.
      result.append( "<input id=\"F_" + cti + "\" name=\"" + mystyle_name + "\" class='" + styleClass + "' " +
          TESTTOOLIDUtil.buildTestToolIdAttribute(m_taghandler, m_attrList) +
          " type=\"" + type + "\" " + sizeAttr + " " + direction + " " + maxlength + autocomplete + " style=\" "  + m_fieldstyle + "\">" );
      // icons at right side 
      if (m_takeoutfieldpopupicon) {
        // Closes the wrapper cell opened by openTable; the icon cell opened next is closed by
        // clsTable.
        result.append("</td>"); // close input for icons
        result.append("<td valign=\"middle\" width=\"16px\">");
        // The icon element gets id FIC_<cti>, which the init script stores as CASA_fic when the
        // popup icon is taken out of the field.
        result.append("<div id=\"FIC_" + cti  + "\" " +
                      " onmouseup=\"C.reactOnValueHelpFIELD(CF_" + cti + ",event);\" " +
                      "style=\"background-repeat:no-repeat; width:16px;\"><img width='16px' src='../HTMLBasedGUI/general/nothing.gif'></div>");
      }
      // Spin icons are drawn only when both bounds parsed as int; the up arrow passes true and the
      // down arrow false to the same handler.
      if (m_spinrangemin != null) {
        result.append("</td>"); // close input for icons
        result.append("<td valign=\"middle\" width=\"16px\">");
        // Both spin divs carry the same id FIC_<cti>; only the boolean argument tells the two
        // apart.
        result.append("<div id=\"FIC_" + cti + "\" " +
                "onmouseup=\"C.CL().C_reactOnSpinFIELD(C, CF_" + cti + ",event,true);\" style=\"margin-left: 1px;width:16px;\"><img width='16px' src='../HTMLBasedGUI/images/fieldspinup.gif'></div>" +
                "<div id=\"FIC_" + cti + "\" " +
                "onmouseup=\"C.CL().C_reactOnSpinFIELD(C, CF_" + cti + ",event,false);\" style=\"margin-left: 1px;margin-top: 1px;width:16px;\"><img width='16px' src='../HTMLBasedGUI/images/fieldspindown.gif'></div>");
      }
      // The combo icon appears for autocompletewithdropdown "true" or for any non-empty dropdown
      // icon.
      if ("true".equalsIgnoreCase(m_autocompletewithdropdown) || (m_autocompletedropdownicon != null && m_autocompletedropdownicon.length() > 0 )) {
        String imageLink ="../HTMLBasedGUI/images/fieldcombo.gif";
        // A custom dropdown icon replaces the default combo image.
        if (m_autocompletedropdownicon!=null && m_autocompletedropdownicon.length() > 0) imageLink = m_autocompletedropdownicon;
        result.append("</td>"); // close input for icons
        result.append("<td valign=\"middle\" width=\"16px\">");
        result.append(
                "<div id=\"FIC_" + cti  + "\" " +
                " onmouseup=\"C.reactOnShowAll(CF_" + cti  + ",event);\" " +
                "style=\"background-repeat:no-repeat; width:16px;\"><img width='16px' src='" +imageLink + "'></div>");
      }
    }

    // Closes the wrapper table, if one was opened, before the surrounding cell is closed.
    result.append( clsTable );
    
    // Same case-sensitive test as the opening cell, so the opening and closing tags always match.
    if ( m_withtd.equals("true") ) { result.append( "</td>\n" ); }
    // Registers the romu function for this cti; the init call refers to it by name, so it must
    // exist on the page.
    generateJavaScriptFunctions(cti, protocolItem);
  } 

  void generateHTMLForEndTag( String elementName, StringBuffer result){
    // Only the end marker is written here; every other tag was already closed by the start-tag
    // method.
    try {
      // only kept the end comment
      result.append( "\n<!-- FIELD -->\n" );
    } catch (CommonFIELDHandlerNullPointerException e){}
  }

  void generateJavaScriptForInit( int cti, String objectname, StringBuffer DEF_jv_SCRIPT ) {
    // Same conditions under which the markup wraps the input in a table (a percentage other than
    // 100%, a popup icon cell, spin icons); in those cases the client receives "5" instead of "1".
    String rowspan = "1";
    if (((m_width != null) && (m_width.endsWith("%")) && !m_width.equals("100%")) || m_takeoutfieldpopupicon || (m_spinrangemin != null)) {
      rowspan = "5";
    }
    // Only with unique names is the element fetched by id and bound to CF_<cti>.
    if (m_useUniqueName) {
      DEF_jv_SCRIPT.append("CF_" + cti + " = gebid(\"F_" + cti + "\");\n");
    }

    // The firstusage guard makes this assignment happen only on the first run of the init script.
    if (m_takeoutfieldpopupicon) {
      DEF_jv_SCRIPT.append("if (firstusage) CF_" + cti + ".CASA_fic = gebid(\"FIC_" + cti + "\");\n");
    }
    
    // No argument names are emitted, so each value is identified only by its position in this
    // list. jsv turns null into N and any other value into a quoted string, e.g. valueprop
    // "amount" becomes 'amount'.
    StringBuffer sb = new StringBuffer();
    sb.append("CF_" + cti                                // object-handle
+ ",romu" + cti                              // rebuild movables
+ ",C.reactFIELD"                             // generic function handler
+ "," + jsv(m_valueprop)                      // value-prop
+ "," + jsv(m_valuetextprop)                  // value-text-prop
+ "," + jsv(m_statusprop)                     // status-prop
+ "," + jsv(m_flush)                          // flush
+ "," + jsv(m_flushmethod)                    // flush-method
+ "," + jsv(m_flushindexprop)                 // flush-indexprop
+ "," + jsv(m_popupmethod)                    // popup-method
+ "," + jsv(m_popupprop)                      // popup-prop
+ "," + jsv(m_datatype)                       // datatype
+ "," + jsv(m_displayonly)                    // displayonly
+ "," + jsv(m_helptext)                       // helptext
+ "," + jsv(m_uppercase)                      // uppercase
+ "," + jsv(m_validation)                     // validation
+ "," + jsv(m_validationprop)                 // validationprop
+ "," + jsv(m_keybwithdindisplaystatus)       // keybwithdindisplaystatus
+ "," + jsv(m_helpid)                         // helpid 
+ "," + jsv(m_decimaldigitsprop)              // decimaldigitsprop
+ "," + jsv(m_optarrayprop)                   // optarrayprop
+ "," + jsv(m_validationuserhint)             // validationuserhint
+ "," + jsv(m_textidmode)                     // textidmode
+ "," + jsv(m_popupinputonly)                 // popupinputonly
+ "," + jsv(m_touchpadinput)                  // touchpadinput
+ "," + jsv(m_titleprop)                      // titleprop
+ "," + jsv(m_popuponalt40)                   // popuponalt40
+ "," + jsv(m_validationuserhintprop)         // validationuserhintprop
+ "," + jsv(m_bgcolorprop)                    // bgcolorprop
+ "," + jsv(m_cti)                            // cti position
+ "," + jsv(m_tabindex)                       // tabindex
+ "," + jsv  (m_invisiblemode)                // invisible mode
+ "," + jsv( m_popupicon)                     // popupicon
+ "," + jsv(m_decimaldigits)                  // decimal digits
+ "," + jsv(m_popupcombowidth)                // popup combobox width
+ "," + jsv(rowspan)
+ "," + jsv(m_fgcolorprop)                    // fgcolor_prop
+ "," + jsv(m_maxlengthprop)                  // maxlength_prop
+ "," + jsv(m_hotkeys)                        // hotkeys
+ "," + jsv(m_autocallpopupmethod)            // autocallpopupmethod
+ "," + jsv(m_validationrules)                // validationrules
+ "," + jsv(m_formula)                        // formula
+ "," + m_isEditorPreview                     // editor preview
+ "," + jsv(m_digits)                         // digits
+ "," + jsv(m_digitsprop)                     // digitsprop
+ "," + m_takeoutfieldpopupicon               // popup icon outside of the field
+ "," + jsv(m_autocallpopupmethodoffset)      // autocallpopupmethodoffset
+ "," + jsv(m_displayprop)                    // displayprop
+ "," + jsvq(m_editmask)                      // editmask
+ "," + jsv(m_alwaysflush)
+ "," + jsv(m_autotab)
+ "," + jsv(m_lengthprop)
+ "," + jsv(m_contextmenumethod)
+ "," + jsv(String.valueOf(m_isnatpage))
+ "," + jsv(m_autocompleteref)
+ "," + jsv(m_autocompletedisplayname)
+ "," + jsv(m_autocompletedisplayref)
+ "," + jsv(m_stylevariant)
     );
    // CCUtil.buildIcc wraps the argument list into the "iccFIELD" statement, using the stored
    // attribute list and repeat index.
    DEF_jv_SCRIPT.append(CCUtil.buildIcc("iccFIELD", m_attrList, m_repeatIndex, sb));
    if (m_spinrangemin != null) {
      // The bounds are written unquoted as numbers; readAttributes has already checked that both
      // parse as int.
      DEF_jv_SCRIPT.append("CF_" + cti + ".CASA_spinrangemin = " + m_spinrangemin + ";\n");
      DEF_jv_SCRIPT.append("CF_" + cti + ".CASA_spinrangemax = " + m_spinrangemax + ";\n");
    }

    // inline TITLE support
    if (m_titletextid != null) {
     // The firstusage guard keeps the image from being added again when the init script runs
     // another time.
     DEF_jv_SCRIPT.append("if (firstusage) C.addMLImage(CF_" + cti + ".CASA_td);\n");
    } 
  } 

  // =========================

  /** auxiliary method for the subclasses to find out whether an attribute refers to the root
   * @param name 
   */
  boolean checkIfAttributeRefersToRoot(String name) {
    try {
      // Only popupmethod (any case) refers to the root; every other attribute name gives false.
      return name.equalsIgnoreCase("popupmethod");
    } catch (CommonFIELDHandlerNullPointerException e) { return false; }
  }

  /** auxiliary method for the subclasses to find out whether an attribute refers to the root;
   * never on natpages
   * @param name 
   * @param protocolItem 
   */
  boolean checkIfAttributeRefersToRoot(String name, ProtocolItem protocolItem) {
    // On a natpage no attribute refers to the root, whatever its name; otherwise the result is the
    // same as the one-argument version.
    if (protocolItem != null) {    
      IXSDGenerationHandler taghandler = protocolItem.findXSDGenerationHandler();
      if (taghandler != null
          && taghandler.isPageTagName("natpage")) {
        return false;
      }
    }

    // Also reached when there is no protocol item or no XSD handler.
    return name.equalsIgnoreCase("popupmethod");
  }

  /**
   * generates <code>function romu&lt;cti&gt;(model) { C.romuFIELD(CF_&lt;cti&gt;); }</code>
   * @param cti 
   * @param protocolItem 
   */
  private void generateJavaScriptFunctions(int cti, ProtocolItem protocolItem) {
    try {
    // e.g. cti 12 registers "function romu12(model) { C.romuFIELD(CF_12); }".
    protocolItem.addJsFunctions("function romu" + cti + "(model) { C.romuFIELD(CF_" + cti + "); }\n" );
    } catch (CommonFIELDHandlerNullPointerException e) {}
  }
  
  /**
   * @param tagHandlerListOfAllParentsIncludingMyself 
   * @return whether the nearest PAGEBODY is generated with a form tag
   */
  private boolean useUniqueName(ITagHandler[] tagHandlerListOfAllParentsIncludingMyself) {
    ITagHandler tagHandler = null;
    // Walks from this handler towards the root, so the nearest PAGEBODY decides and any outer ones
    // are never consulted.
    for (int i = tagHandlerListOfAllParentsIncludingMyself.length - 1; i >= 0; i--) {
      tagHandler = tagHandlerListOfAllParentsIncludingMyself[i];
      if (tagHandler instanceof PAGEBODYHandler) {
        PAGEBODYHandler pageBodyHandler = (PAGEBODYHandler) tagHandler;
        return (pageBodyHandler.m_withformtag != null && pageBodyHandler.m_withformtag.equalsIgnoreCase("true"));
      }
    }
    // Without an enclosing PAGEBODY the shared name "CC" is used.
    return false;
  }

  // =================================

  // utility method
  private String jsvq(String s) {
    // Single quotes become &apos; so that the value can sit inside the single-quoted JavaScript
    // string that jsv builds.
    if (s != null)
      s = StringMgmt.replaceInString("'","&apos;",s);
    // e.g. a mask "9'9" becomes '9&apos;9', and null still becomes N.
    return jsv(s);
  }

  /** null becomes N, any other value is put into single quotes for the javascript
   * @param s string to be converted to javascript
   */
  private String jsv(String s) {
    try {
      // e.g. null gives N and "float" gives 'float'; the value itself is not escaped here.
      if ( s == null) {
        return "N";
      } else {
        return "'" + s + "'";
      }
    } catch (CommonFIELDHandlerNullPointerException e) {
       return null;
    }
  }



  // =======================================


  /** reads the field attributes from the tag's attribute list
   * @param attrList 
   */
  private void readAttributes( AttributeList attrList ) {
    // Only these fields are reset before reading. The others (length, width, spans, spin range,
    // editmask and more) keep whatever an earlier call set unless the new tag names them again.
    m_valueprop = null; 
    m_statusprop = null;
    m_flush = null;
    m_popupmethod = null;
    m_popupprop = null;
    m_datatype = null;
    m_withtd = "true"; 
    m_displayonly = "false";
    m_password = null; 
    m_formautocomplete = null;
    m_helptext = null;
    m_fieldstyle = "";
    m_stylevariant = null;
    m_helpid = null;
    m_decimaldigitsprop = null;
    m_formula = null;
    
    // Each attribute is compared against every name, so when a name repeats, its last value wins.
    int attrlen = attrList.getLength();
    for( int i = 0; i < attrlen; i++ ) {
      // xsdType and natEditMask are matched ignoring case, while all the other names below need
      // exact case.
      if (attrList.getName(i).equalsIgnoreCase("xsdType")) { m_xsdType = attrList.getValue(i); }
      if (attrList.getName(i).equalsIgnoreCase("natEditMask")) { m_natEditMask = attrList.getValue(i); }
      
      // The same attribute list is read for the markup, the XML and the XSD outputs.
      if (attrList.getName(i).equals("length")) { m_length = attrList.getValue(i); }
      if (attrList.getName(i).equals("lengthprop")) { m_lengthprop = attrList.getValue(i); }
      // collect maximal number of characters to enter
      if (attrList.getName(i).equals("maxlength")) { m_maxlength = attrList.getValue(i); }
      // Width and fieldstyle pass through ControlStyleAttribute normalization before they are
      // stored.
      if (attrList.getName(i).equals("width")) { m_width = ControlStyleAttribute.normalizePx(attrList.getValue(i), null); }
      
      if (attrList.getName(i).equals("valueprop")) { m_valueprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("valuetextprop")) { m_valuetextprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("textidmode")) { m_textidmode = attrList.getValue(i); }
      if (attrList.getName(i).equals("statusprop")) { m_statusprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("flush")) { m_flush = attrList.getValue(i); }
      if (attrList.getName(i).equals("flushmethod")) { m_flushmethod = attrList.getValue(i); }
      if (attrList.getName(i).equals("flushindexprop" )) { m_flushindexprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("contextmenu")) { m_contextmenu = attrList.getValue(i); }
      if (attrList.getName(i).equals("contextmenumethod")) { m_contextmenumethod = attrList.getValue(i); }
      if (attrList.getName(i).equals("popupmethod")) { m_popupmethod = attrList.getValue(i); }
      if (attrList.getName(i).equals("popupicon")) { m_popupicon = attrList.getValue(i); }
      if (attrList.getName(i).equals("popupprop")) { m_popupprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("datatype")) { m_datatype = attrList.getValue(i); }
      if (attrList.getName(i).equals("withtd")) { m_withtd = attrList.getValue(i); }
      if (attrList.getName(i).equals("displayonly")) { m_displayonly = attrList.getValue(i); }
      if (attrList.getName(i).equals("password")) { m_password = attrList.getValue(i); }
      if (attrList.getName(i).equals("formautocomplete")) { m_formautocomplete = attrList.getValue(i); }
      if (attrList.getName(i).equals("helptext")) { m_helptext = attrList.getValue(i); }
      // fieldstyle goes through the style-string variant of the normalizer, since it may hold
      // several declarations.
      if (attrList.getName(i).equals("fieldstyle")) { m_fieldstyle = ControlStyleAttribute.normalizePxInStyleString(attrList.getValue(i)); }
      if (attrList.getName(i).equals("stylevariant")) { m_stylevariant = attrList.getValue(i); }
      if (attrList.getName(i).equals("colspan")) { m_colspan = attrList.getValue(i); }
      if (attrList.getName(i).equals("rowspan")) { m_rowspan = attrList.getValue(i);}
      if (attrList.getName(i).equals("uppercase")) { m_uppercase = attrList.getValue(i); }
      if (attrList.getName(i).equals("validation")) { m_validation = attrList.getValue(i); }
      if (attrList.getName(i).equals("validationprop")) { m_validationprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("helpid")) { m_helpid = attrList.getValue(i);  }
      if (attrList.getName(i).equals("align")) { m_align = attrList.getValue(i); }
      if (attrList.getName(i).equals("textalign")) { m_textalign = attrList.getValue(i);  }
      if (attrList.getName(i).equals("valign")) { m_valign = attrList.getValue(i); }
      if (attrList.getName(i).equals("decimaldigitsprop" )) { m_decimaldigitsprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("popupinputonly" )) { m_popupinputonly = attrList.getValue(i); }
      if (attrList.getName(i).equals("touchpadinput" )) { m_touchpadinput = attrList.getValue(i); }
      if (attrList.getName(i).equals("optarrayprop" )) { m_optarrayprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("title")) { m_title = attrList.getValue(i); }
      if (attrList.getName(i).equals("titletextid")) { m_titletextid = attrList.getValue(i); }
      if (attrList.getName(i).equals("validationuserhint" )) { m_validationuserhint = attrList.getValue(i); }
      if (attrList.getName(i).equals("keybwithdindisplaystatus" )) { m_keybwithdindisplaystatus = attrList.getValue(i); }
      if (attrList.getName(i).equals("noborder" )) { m_noborder = attrList.getValue(i); }
      if (attrList.getName(i).equals("transparentbackground" )) { m_transparentbackground = attrList.getValue(i); }
      if (attrList.getName(i).equals("titleprop" )) { m_titleprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("popuponalt40" )) { m_popuponalt40 = attrList.getValue(i); }
      if (attrList.getName(i).equals("validationuserhintprop" )) { m_validationuserhintprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("bgcolorprop" )) { m_bgcolorprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("tabindex" )) { m_tabindex = attrList.getValue(i); }
      if (attrList.getName(i).equals("invisiblemode" )) { m_invisiblemode = attrList.getValue(i); }
      if (attrList.getName(i).equals("decimaldigits" )) { m_decimaldigits = attrList.getValue(i); }
      if (attrList.getName(i).equals("popupcombowidth" )) { m_popupcombowidth = attrList.getValue(i); }
      if (attrList.getName(i).equals("fgcolorprop" )) { m_fgcolorprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("maxlengthprop" )) { m_maxlengthprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("hotkeys" )) { m_hotkeys = attrList.getValue(i); }
      if (attrList.getName(i).equals("digits" )) { m_digits = attrList.getValue(i); }
      if (attrList.getName(i).equals("digitsprop" )) { m_digitsprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("autocallpopupmethod" )) { m_autocallpopupmethod = attrList.getValue(i); } 
      if (attrList.getName(i).equals("autocallpopupmethodoffset" )) { m_autocallpopupmethodoffset = attrList.getValue(i); } 
      if (attrList.getName(i).equals("validationrules" )) { m_validationrules = attrList.getValue(i); } 
      if (attrList.getName(i).equals("formula" )) { m_formula = attrList.getValue(i); } 
      if (attrList.getName(i).equals("spinrangemin" )) { m_spinrangemin = attrList.getValue(i); }
      if (attrList.getName(i).equals("spinrangemax" )) { m_spinrangemax = attrList.getValue(i); }
      if (attrList.getName(i).equals("displayprop")) { m_displayprop = attrList.getValue(i); }
      if (attrList.getName(i).equals("direction" )) { m_direction = attrList.getValue(i); }
      if (attrList.getName(i).equals("alwaysflush" )) { m_alwaysflush = attrList.getValue(i); }
      if (attrList.getName(i).equals("autocompleteref" )) { m_autocompleteref = attrList.getValue(i); }
      if (attrList.getName(i).equals("autocompletedisplayname" )) { m_autocompletedisplayname = attrList.getValue(i); }
      if (attrList.getName(i).equals("autocompletewithdropdown" )) { m_autocompletewithdropdown = attrList.getValue(i); }
      if (attrList.getName(i).equals("autocompletedisplayref" )) { m_autocompletedisplayref = attrList.getValue(i); }
      if (attrList.getName(i).equals("autocompletedropdownicon" )) { m_autocompletedropdownicon = attrList.getValue(i); }
      if (attrList.getName(i).equals("autotab")) { m_autotab = attrList.getValue(i); }
      if (attrList.getName(i).equals("editmask")) { m_editmask = attrList.getValue(i); }
    }

    // e.g. flush "TRUE" becomes "server"; any other value is kept as written.
    if ((m_flush != null) && m_flush.equalsIgnoreCase("true")) { m_flush = "server"; }
    // An explicit context-menu method always wins: contextmenu is set to "false" so that no method
    // name is generated below.
    if ((m_contextmenumethod!= null) && m_contextmenumethod.length()>0) { m_contextmenu = "false"; }
    // e.g. valueprop "order.amount" gives "order.reactOnContextMenuAmount", and valueprop "amount"
    // gives "reactOnContextMenuAmount".
    if ((m_valueprop != null) && "true".equalsIgnoreCase(m_contextmenu)) {
      m_contextmenumethod = buildMethodName("reactOnContextMenu");
    }
    
    // e.g. titletextid "T1" gives the title "$T1", which replaces any title attribute.
    if (m_titletextid != null) {
      m_title = "$" + m_titletextid;
    }
    if (m_validationuserhint != null) {
      // Single quotes would end the quoted string jsv builds in the init call, so they are turned
      // into double quotes.
      m_validationuserhint = StringMgmt.replaceInString("'", "\"", m_validationuserhint);
    }  

    // Never reset to false here, so once set it stays set for later tags handled by the same
    // object.
    if ((m_popupmethod != null) && CISConfig.getInstance().getTakeoutFieldPopupIcon()) {
      m_takeoutfieldpopupicon = true;
    }
    
    // the spin range must be numeric, otherwise the spin icons are dropped
    if (m_spinrangemin != null) {
      try {
        // e.g. min "1", max "10" and valueprop "qty" give the rules
        // "qty;gt;10;Or-qty;lt;1-ERROR_onchange", which replace any validationrules attribute. A
        // missing or non-numeric bound makes parseInt throw, and then both bounds are nulled.
        m_spinrangemin = "" + Integer.parseInt(m_spinrangemin);
        m_spinrangemax = "" + Integer.parseInt(m_spinrangemax);
        // e.g: validationrules="xyz;gt;5;Or-xyz;lt;2-ERROR_onchange"
        m_validationrules = m_valueprop + ";gt;" + m_spinrangemax + ";Or-" +
                            m_valueprop + ";lt;" + m_spinrangemin + "-ERROR_onchange";
      } catch (Throwable t) {
        // Nulling both bounds removes the spin icons from the markup and the spin values from the
        // init script.
        m_spinrangemin = null;
        m_spinrangemax = null;
      }
    }
  }

  /**
   * @param protocolItem 
   */
  public void checkAttributes( ProtocolItem protocolItem ) {
    // The autotab default must be settled first, because the init call and the flex info read
    // m_autotab.
    initAutotabDefault(protocolItem);
    
    // These two client libraries are always loaded; the ones below depend on the attributes.
    protocolItem.addJsLib("../HTMLBasedGUI/general/FIELDControls.js" ); 
    protocolItem.addJsLib("../HTMLBasedGUI/general/POPUPVALUESControls.js" );  
    // The edit-mask converter is loaded only when an editmask attribute is present.
    if (m_editmask != null) {
      protocolItem.addJsLib("../HTMLBasedGUI/general/EDITMASKConverter.js" );
    } 
    // The color library is needed for color properties or a "color" datatype.
    if (((m_bgcolorprop != null) || (m_fgcolorprop != null) ) 
        || ((m_datatype != null) && m_datatype.equals("color"))) {
      protocolItem.addJsLib("../HTMLBasedGUI/general/COLORSELECTIONControls.js" );
    } 
    // Any datatype, validation, user hint or validation rules pulls in the validation library; the
    // spin range also leads here, since readAttributes turned it into validation rules.
    if (((m_datatype != null) || ((m_validation != null) || (m_validationprop != null))) ||
           ((m_validationuserhint != null) || (m_validationuserhintprop != null)) ||
           (m_validationrules != null)) {
      protocolItem.addJsLib("../HTMLBasedGUI/general/VALIDATIONRules.js" );
    }
    if (m_formula != null) { protocolItem.addJsLib("../HTMLBasedGUI/general/FORMULAControls.js" ); }
    
    // With admin layout warnings each problem is logged with a protocol code, and only for the
    // first repeat; otherwise a plain message is added every time.
    boolean logAllProblems = protocolItem.isAdminLayoutWarnings();
    
    // Whether a valueprop is required depends on grid and preview state; see isValuepropMandatory.
    if (m_valueprop == null && isValuepropMandatory(protocolItem)) {
      if (logAllProblems) {
        if (m_repeatIndex <= 0) {
          protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
        }
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
      }
    }
    // Warns only when none of length, width or lengthprop is given.
    if ((m_length == null) && (m_width == null && m_lengthprop == null)) {
      if (logAllProblems) {
        if (m_repeatIndex <= 0) {
          protocolItem.addMessage4Problem(Protocol.CIS_RECOMMENDED_HEIGHT_WIDTH, "One of the properties LENGTH or WIDTH should be set");
        }
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_WARNING,
            "One of the attributes LENGTH or WIDTH should be set"));
      }
    }
    // A popup property is useless without the method that fills it.
    if ((m_popupprop != null) && (m_popupmethod == null)) {
      if (logAllProblems) {
        if (m_repeatIndex <= 0) {
          protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION, "Property POPUPMETHOD must be set if POPUPPROP is set");
        }
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR,
            "Attribute POPUPMETHOD must be set if POPUPPROP is set"));
      }
    }
    // The decimal-digits property only has an effect for the "float" datatype.
    if ((m_decimaldigitsprop != null) && ((m_datatype == null) || (!m_datatype.equals("float")))) {
      if (logAllProblems) {
        if (m_repeatIndex <= 0) {
          protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION, "If property DECIMALDIGITS is set, DATATYPE must be set to \"float\". Otherwise the property is ignored!");
        }
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_WARNING,
            "if attribute DECIMALDIGITS the datatype should be set to \"float\". Otherwise the property is ignored!"));
      }
    }
    // Reached only when the spin bounds parsed, since failed bounds were nulled in readAttributes;
    // the datatype must then be "float" or "int".
    if ((m_spinrangemin != null) && ((m_datatype == null) || (!(m_datatype.equals("float") || m_datatype.equals("int"))))) {
      if (logAllProblems) {
        if (m_repeatIndex <= 0) {
          protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION, "If property WITHSPINICONS is set, DATATYPE must be set to \"long\" or \"int\". Otherwise the property is ignored!");
        }
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR,
            "if attribute WITHSPINICONS the datatype should be set to \"long\" or \"int\". Otherwise the property is ignored!"));
      }
    }    
    // An empty datatype counts as none, so the property is registered without a type.
    if (m_valueprop != null) {
      if (m_datatype == null || m_datatype.equals("")) {
        protocolItem.addProperty(m_valueprop);
      } else {
        protocolItem.addProperty(m_valueprop, m_datatype);
      }
    }
    
    // The remaining properties are registered with fixed types, String or int, whether or not the
    // attribute was set.
    protocolItem.addProperty(m_statusprop, "String");
    protocolItem.addProperty(m_displayprop, "String");
    protocolItem.addProperty(m_popupprop, "String");
    protocolItem.addProperty(m_valuetextprop, "String");
    protocolItem.addProperty(m_validationprop, "String");
    protocolItem.addProperty(m_validationuserhintprop, "String");
    // lengthprop and flushindexprop are the only ones registered as int here.
    protocolItem.addProperty(m_lengthprop, "int");
    protocolItem.addProperty(m_decimaldigitsprop, "String");
    protocolItem.addProperty(m_bgcolorprop, "String");
    protocolItem.addProperty(m_fgcolorprop, "String");
    protocolItem.addProperty(m_optarrayprop, "String");
    protocolItem.addProperty(m_titleprop, "String");
    protocolItem.addProperty(m_flushindexprop, "int");
    
    // A popup method also enables the hotkey library.
    if ((m_popupmethod != null) && (m_popupmethod.length()>0)) {
      protocolItem.addJsLib("../HTMLBasedGUI/general/HOTKEYControls.js" ); 
    }
    
    // the openIdValue... popup methods are served by a findValidValuesFor... method
    if ((m_popupmethod != null) && (!m_popupmethod.equals("")) 
        && ((m_valueprop != null) && (!m_valueprop.equals("")))
        && (m_popupmethod.equals("openIdValueHelp") || m_popupmethod.equals("openIdValueComboOrPopup") || 
            m_popupmethod.equals("openIdValueCombo"))) {
      // e.g. popupmethod "openIdValueHelp" with valueprop "customer" registers
      // "findValidValuesForCustomer" instead of the popup method itself.
      protocolItem.addMethod( "findValidValuesFor" + StringMgmt.firstCharToUpperCase(m_valueprop) );
    } else {
      // Any other popup method is registered under its own name.
      protocolItem.addMethod( m_popupmethod );
    }
    // Flush and context-menu methods are registered as they are, whether or not they are set.
    protocolItem.addMethod( m_flushmethod );
    protocolItem.addMethod( m_contextmenumethod );
    
    if (m_titletextid != null) {
      protocolItem.addTextId(m_titletextid);
    }
    // register the text ids used in the messages of the validation rules
    if ( (m_validationrules!=null) && (m_validationrules!="") ) {
      // The rules are split at "_" and every part except the last is checked. e.g.
      // "qty;gt;10;Or-qty;lt;1-ERROR_onchange" yields "qty;gt;10;Or-qty;lt;1-ERROR" and
      // "onchange", so only the first part is examined.
      String[] partOfRules = CSVManager.decodeString(m_validationrules, "_");
      for (int i=0; i <= (partOfRules.length-2); i++) {
        String[] parts = CSVManager.decodeString (partOfRules[i].toString(), "-");
        // In each checked part the last "-" segment holds the message; a "$" there marks a text
        // id, which is the text after that "$".
        if (parts[parts.length-1].indexOf("$")>=0) {
          parts = CSVManager.decodeString (parts[parts.length-1], "$");
          protocolItem.addTextId(parts[1]);
        }
      }
    }

    // hotkeys
    HOTKEYGenerationUtil.generateHotkeys(m_hotkeys, protocolItem );
  }

  /**
   * escapes single quotes with a backslash
   * @param value 
   */
  private String encodeString(String value) {
    // e.g. "it's" becomes "it\'s"; null stays null.
    if (value == null) {
      return null;
    }
    // A backslash is inserted before each single quote, so quotes already preceded by a backslash
    // get another one.
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      if (value.charAt(i) == '\'') {
        buffer.append("\\");
      }
      buffer.append(value.charAt(i));
    }
    return buffer.toString();
  }
  /**
   * @param repeatIndex the m_repeatIndex to set
   */
  public void setRepeatIndex(int repeatIndex) {
    try {
      // Needs to be set before the problem checks run, because they only log while it is zero or
      // negative.
      this.m_repeatIndex = repeatIndex;
    } catch (CommonFIELDHandlerNullPointerException e){}
  }
  /**
   * Tag handler received in the constructor.
   */
  private ITagHandler m_taghandler;
  
  void generateXSDForStartTag(ProtocolItem protocolItem, AttributeList attrList){
    // Without an XSD handler, or with one that is switched off, nothing is registered and
    // m_isnatpage keeps its value.
    IXSDGenerationHandler taghandler = protocolItem.findXSDGenerationHandler();
    if (taghandler != null) {
      XSDGenerationAddon xsdGenerationAddon = (XSDGenerationAddon) taghandler;
      // The handler is cast to XSDGenerationAddon; the methods below depend on that type.
      if (!xsdGenerationAddon.isSwitchedOn()) return;
      
      // Read here and passed to the client later by generateJavaScriptForInit.
      m_isnatpage = xsdGenerationAddon.isPageTagName("natpage");
      
      if (m_directChildOfRow) {
        // Only fields placed straight inside a row are checked against the grid width.
        xsdGenerationAddon.checkWidthInGrid(m_width);
      }

      // Annotations from the tag's attributes are attached to the typed value property.
      Map map = xsdGenerationAddon.retrieveAnnotations(attrList);
      
      // Maps the datatype only when no xsdType was given; -1 stands for no known maxlength. The
      // mapping may also replace m_datatype itself.
      if (m_xsdType == null && m_datatype != null) {
        XSDDatatypeMapper.DataTypeMapping newmapping = 
          XSDDatatypeMapper.mapDataType(m_datatype, -1);
        m_xsdType       = newmapping.mappedXsdDataType ;
        m_datatype      = newmapping.mappedCisDataType ;
      }
      // The value property is registered with the mapped xsd type, which may still be null.
      xsdGenerationAddon.addTypedData(protocolItem, m_valueprop, m_xsdType, map);
      
      // timestamp is only allowed for display-only fields
      if ("timestamp".equalsIgnoreCase(m_xsdType)) {
        // Only an exact "true" in any case counts as display only; a missing displayonly value
        // counts as editable.
        if (!"true".equalsIgnoreCase(m_displayonly)) {
          if (protocolItem.isAdminLayoutWarnings()) {
            if (m_repeatIndex <= 0) {
              protocolItem.addMessage4Problem(Protocol.CIS_TIMESTAMP_USAGE,
                  "DATATYPE timestamp is only supported for DISPLAYONLY fields.\nUse xs:dateTime instead.");
            }
          } else { 
            protocolItem.addMessage(new Message(Message.TYPE_ERROR,
                "timestamp is only supported for DISPLAYONLY fields.\nUse xs:dateTime instead."));
          }
        }
      }
      
      // Outside a grid the popup method is registered under the name buildMethodName derives from
      // the valueprop; inside a grid without a valueprop it is qualified with the grid name.
      if (m_popupmethod != null) {
        if (m_valueprop != null) {
          xsdGenerationAddon.addMethod(protocolItem, buildMethodName());
        } else if (xsdGenerationAddon.getCurrentGridProps()!=null) { 
          // e.g. grid "lines" with "openIdValueHelp" registers "lines.findValidValuesForCell".
          xsdGenerationAddon.addMethod(protocolItem, buildDim2MethodName(xsdGenerationAddon));
        }
      }
      xsdGenerationAddon.addStatusProp(m_statusprop);
      xsdGenerationAddon.addDisplayProp(m_displayprop);
      
      // Inside a grid the properties are added per row and column, and the field's xsd type
      // becomes the grid's current type.
      if (xsdGenerationAddon.getCurrentGridProps()!=null) {
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_statusprop);
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_displayprop); 
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_valuetextprop); 
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_titleprop); 
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_bgcolorprop); 
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_fgcolorprop); 
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_validationprop); 
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_validationuserhintprop); 
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_decimaldigitsprop);
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_digitsprop);
        xsdGenerationAddon.addRowColsSimpleData(protocolItem,m_popupprop); 
        // The type is set after the data registrations above.
        xsdGenerationAddon.setCurrentGridType(m_xsdType);
      } else {
        // Outside a grid the same properties are added as plain simple data.
        xsdGenerationAddon.addSimpleData(protocolItem, m_statusprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_displayprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_valuetextprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_titleprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_bgcolorprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_fgcolorprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_validationprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_validationuserhintprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_decimaldigitsprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_digitsprop);
        xsdGenerationAddon.addSimpleData(protocolItem, m_popupprop); 
      } 
      // Length properties and the flush index are always typed as xs:int.
      xsdGenerationAddon.addTypedData(protocolItem, m_maxlengthprop, "xs:int");
      xsdGenerationAddon.addTypedData(protocolItem, m_lengthprop, "xs:int");
      xsdGenerationAddon.addTypedData(protocolItem, m_flushindexprop, "xs:int");
      xsdGenerationAddon.addMethod(protocolItem, m_flushmethod);
      xsdGenerationAddon.addMethod(protocolItem, m_contextmenumethod);

      // The natural edit mask is stored with key "EM" as the initial value of the value property.
      if (m_natEditMask!=null &&  m_natEditMask.length()!=0) {
        xsdGenerationAddon.addInitialDataValue(protocolItem, m_valueprop, "EM", (m_natEditMask+""));
      }
      
    }
  }
  
  /**
   * Nothing is produced for the end tag in XSD generation.
   */
  protected void generateXSDForEndTag(ProtocolItem protocolItem){
  }
  
   
  /**
   * Applies the default "true" if autotab is not specified.<br>
   * If the XSD generation handler is switched on, its autotab setting is used as default instead.
   * 
   * @param protocolItem
   */
  private void initAutotabDefault(ProtocolItem protocolItem) {
    try {
    // An explicit "true" or "false" in any case is kept; any other value, such as "yes", is
    // replaced.
    if ("true".equalsIgnoreCase(m_autotab)) return;
    if ("false".equalsIgnoreCase(m_autotab)) return;
    // An active XSD handler supplies its own autotab setting as the default, as the text "true" or
    // "false".
    IXSDGenerationHandler taghandler = protocolItem.findXSDGenerationHandler();
    if (taghandler!=null) {
      XSDGenerationAddon xsdp = (XSDGenerationAddon) taghandler;
      if (xsdp.isSwitchedOn()) {
        m_autotab = xsdp.isAutotab()+"";
        return;
      }
    }
    // Reached with no handler or a switched-off one.
    m_autotab = "true";
    } catch (CommonFIELDHandlerNullPointerException e){}
  }
  
  private String buildMethodName(String prefix) {
    // prefix + last part of the valueprop with its first char uppercased, the group path is kept
    String methodName = prefix + StringMgmt.firstCharToUpperCase(m_valueprop);
    // e.g. prefix "findValidValuesFor" with valueprop "order.amount" gives
    // "order.findValidValuesForAmount"; without a dot, "amount" gives "findValidValuesForAmount".
    // m_valueprop must not be null.
    if (m_valueprop.indexOf(".") >= 0) {
      methodName =
              m_valueprop.substring(0, m_valueprop.lastIndexOf(".") + 1)
                      + prefix
                      +
                      StringMgmt
                              .firstCharToUpperCase(m_valueprop.substring(m_valueprop.lastIndexOf(".") + 1, m_valueprop
                                      .length()));
    }
    return methodName;
  }
  
  private String buildMethodName() {
    // A bare openIdValue popup method is served by a findValidValuesFor method derived from the
    // valueprop.
    if (m_popupmethod.equals("openIdValueHelp") || m_popupmethod.equals("openIdValueComboOrPopup")
            || m_popupmethod.equals("openIdValueCombo")) {
      return buildMethodName("findValidValuesFor");
    }
    // Dotted popup method names are rewritten; names without a dot are returned unchanged below.
    if (m_popupmethod != null && m_popupmethod.length() > 0) {
      if ((m_popupmethod.indexOf(".") >= 0)) {
        if (m_popupmethod.endsWith(".openIdValueHelp")
                || m_popupmethod.endsWith(".openIdValueComboOrPopup")
                || m_popupmethod.endsWith(".openIdValueCombo")) {
          // The group prefix is stripped from m_popupmethod itself, so later outputs such as the
          // flex info see only the bare name.
          int i = m_popupmethod.lastIndexOf(".");
          m_popupmethod = m_popupmethod.substring(i + 1);
          return buildMethodName("findValidValuesFor");
        }
        // Other dotted methods take over the valueprop's group path, and the stored m_popupmethod
        // is replaced by that result before array item names are removed from the returned copy.
        m_popupmethod = normalizeMethodGroupName(m_popupmethod, m_valueprop);
        return XSDGenerationAddon.removeArrayItemNames(m_popupmethod);
      }
    }
    // Returned unchanged for names without a dot.
    return m_popupmethod;
  }

  private String buildDim2MethodName(XSDGenerationAddon xsdGenerationAddon) {
    try {
    // m_popupmethod must be set; callers reach this only after checking that.
    String methodName = m_popupmethod;
    if (methodName.equals("openIdValueHelp")
            || methodName.equals("openIdValueComboOrPopup")
            || methodName.equals("openIdValueCombo")) {
      methodName = "findValidValuesForCell";
    }
    // The result is always qualified with the current grid name.
    return xsdGenerationAddon.getCurrentGrid() + "." + methodName;
    } catch (CommonFIELDHandlerNullPointerException e){return null;}
  }

  // replaces the group path of the method name by the group path of the valueprop
  String normalizeMethodGroupName(String methodname, String valueprop) {
    String value = methodname;
    // e.g. methodname "a.b.open" with valueprop "x.y.amount" gives "x.y.open"; a valueprop without
    // a dot leaves the name unchanged.
    int pos1 = valueprop.lastIndexOf(".");
    if (pos1>=0) {
      String  groupName = valueprop.substring(0,pos1);
      int pos2 = value.lastIndexOf(".");
      // A method name whose only dot is at position 0, such as ".open", is left unchanged.
      if (pos2 != 0)   value = groupName+value.substring(pos2);
    }
    return value;
  }

  /**
   * @param elementName 
   * @param attrList 
   * @param result 
   * @param protocolItem
   */
  public void generateXMLForStartTag(String elementName, AttributeList attrList,
      StringBuffer result, ProtocolItem protocolItem) {
    try {
      
      // The XML path reads the attributes itself and does not depend on the HTML path having run.
      readAttributes(attrList); 
      
      // initXSDType must run before the edit-mask step, because it may clear m_editmask and it
      // fills m_xsdType, which that step reads.
      initXSDType(protocolItem);  // for cases in which no xsdType is given
      
      // a field with an edit mask gets the datatype "emtype"
      if (m_editmask != null && !"emtype".equalsIgnoreCase(m_datatype)) {
        // The editmask gets the xsd type name of the field as a prefix, separated by ";", and the
        // datatype becomes "emtype"; a datatype already equal to "emtype" skips the whole step.
        if (m_datatype != null) {
          String typeName = XSDGenerator.CISType2XSDType(m_xsdType);
          m_editmask = typeName +";"+m_editmask;
        } 
        // Also applied when no datatype was given; only then is the mask left without a type
        // prefix.
        m_datatype = "emtype";
      } 

      
      // write xml: the updated attributes first, then all other attributes of the list
      
      result.append("<").append(elementName);
      
      // names and values are parallel arrays: entry i of one belongs to entry i of the other, so
      // both must be changed together.
      String[] names = 
      { 
          "editmask"
        , "natEditMask"
        , "xsdType"
        , "datatype"
        , "maxlength"
        , "flush"
        , "flushmethod"
        , "decimaldigits"
        , "digits"
        , "validation"
        , "validationprop"
      };
      String[] values = 
      { 
          m_editmask,
          m_natEditMask,
          m_xsdType,
          m_datatype,
          m_maxlength,
          m_flush,
          m_flushmethod,
          m_decimaldigits,
          m_digits,
          m_validation,
          m_validationprop
      };

      // The derived values are written first; null or empty ones are skipped by appendProperty.
      for (int i=0; i< names.length; i++) {
        appendProperty(names[i], values[i], result);
      }

      

      // Every other original attribute is copied unchanged; a name listed in names (exact case) is
      // skipped, so the derived value written above is the one kept.
      for (int i=0; i<attrList.getLength(); i++) {
        String name = attrList.getName(i);
        boolean called = false;
        for (int j=0; j<names.length; j++) {
          if (names[j].equals(name)) {
            called = true;
            break;
          }
        }
        // The value is taken as read from the attribute list, not from the fields.
        if (!called) {
          appendProperty(name, attrList.getValue(i), result);
        }
      }
      
      // The start tag is left open for child content; generateXMlForEndTag closes it.
      result.append(">\n");
      
    } catch (CommonFIELDHandlerNullPointerException e){}
  }
  
  /**
   * @param elementName 
   * @param result 
   */
  public void generateXMlForEndTag(String elementName, StringBuffer result){
    try {
      // The element name must be the one used for the start tag.
      result.append("</" + elementName + ">\n");
    } catch (CommonFIELDHandlerNullPointerException e){}
    
  }
  
    
  private void appendProperty(String name, String value, StringBuffer buffer){
    try {
      // Null and empty values produce no attribute at all.
      if (value != null && value.length() != 0) {
        
        buffer.append(" ");
        buffer.append(name);
        buffer.append("=");
        // The value is passed through StringMgmt.convertStringToProperXML before it is quoted.
        buffer.append("\"" + StringMgmt.convertStringToProperXML(value) + "\"");
      }
    } catch (CommonFIELDHandlerNullPointerException e){}
  }  
  
  /** maps the datatype to an xsd type if no xsdType is given.
   *  Hint: wrong name - sets also some other important attributes
   * @param protocolItem 
   */
  private void initXSDType(ProtocolItem protocolItem) {  
    // An explicit, non-empty xsdType skips all of the derivations below.
    if (!(m_xsdType == null || m_xsdType.length()==0)) return;
    // A result of zero or less is treated below as no maxlength given.
    int convertMaxLength = XSDDatatypeMapper.convertMaxLength(m_maxlength);
    XSDDatatypeMapper.DataTypeMapping newmapping = 
      XSDDatatypeMapper.mapDataType(m_datatype, convertMaxLength);

    // The mapped datatype always replaces the one read, while digits and maxlength are only
    // replaced when the mapping supplies them.
    m_datatype      = newmapping.mappedCisDataType ;
    if (newmapping.mappedDecimalDigits != null) m_decimaldigits = newmapping.mappedDecimalDigits;
    if (newmapping.mappedDigits != null)        m_digits = newmapping.mappedDigits;
    if (newmapping.mappedMaxLength != null)     m_maxlength = newmapping.mappedMaxLength;
    // A dynamic edit mask gets a generated validation property, e.g. valueprop "amount" gives
    // "__ZZZVal_amount", unless a validationprop was given.
    if (newmapping.mappedEditMask.isDynamic() && (m_validationprop==null || m_validationprop.length()<=0)) {
      m_validationprop = "__ZZZVal_" + m_valueprop;
      if (!protocolItem.isAdminLayoutWarnings()) {
        protocolItem.addMessage(new Message(Message.TYPE_INFO, "Dynamic validation added " + newmapping.mappedEditMask.getDynamicValidation()));
      }
    } else if (m_validation==null || m_validation.length()<=0) {
      // Otherwise a static validation from the mapping is used, but only when no validation
      // attribute was given.
      m_validation     = newmapping.mappedEditMask.getValidation();
      if (m_validation != null && m_validation.length()>0 && !protocolItem.isAdminLayoutWarnings() ) {
        protocolItem.addMessage(new Message(Message.TYPE_INFO, "Validation added " + m_validation));
      }
    }
    // Set after the validation steps, since the early return above depends on m_xsdType being
    // empty.
    m_xsdType       = newmapping.mappedXsdDataType ;
    // An invalid mask only produces a message; the mapped values above are kept.
    if (!newmapping.mappedEditMask.isValid()) {
      if (protocolItem.isAdminLayoutWarnings()) {
        if (m_repeatIndex <= 0) {
          protocolItem.addMessage4Problem(Protocol.CIS_EDITMASK, "Invalid numeric edit mask.");
        }
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Invalid numeric edit mask."));
      }
    } else if (newmapping.mappedEditMask.getEm() != null && newmapping.mappedEditMask.getEm().length()>0) {
      // e.g. a dynamic mask gives a natural edit mask ending in ";dynamic".
      m_natEditMask   = newmapping.mappedEditMask.getEm();
      if (newmapping.mappedEditMask.isDynamic()) m_natEditMask += ";dynamic";
      
      // A field with a natural edit mask and no flush is flushed to the server, using the internal
      // flush method when no method was given.
      if ((m_flush==null || (m_flush.length()==0))) {
        if ((m_flushmethod==null || (m_flushmethod.length()==0))) {
          m_flushmethod = "__ZZZinternal"; // internal flush method
        }
        m_flush = "server";
      }
    }

    if (m_natEditMask!=null && m_natEditMask.length()>0) {
      // Clearing the editmask here also stops generateXMLForStartTag from turning the datatype
      // into "emtype".
      m_editmask = null; // the natural edit mask takes precedence
    }

    // derive the maxlength from the edit mask if no maxlength is given
    if (m_editmask!=null && m_editmask.length()>0 && (convertMaxLength<=0)) {
      // A maxlength is derived from the editmask only when none was given; a negative result
      // leaves maxlength unchanged.
      int l = XSDDatatypeMapper.findMaxlengthForEditmask(newmapping, m_editmask);
      if (l>=0) {
        m_maxlength = ""+l;
      }
    }
  }
  
  
  void generateFlexinfos(ProtocolItem pi, AttributeList attrList) {
    
    // Without an XSD handler no flex info is produced.
    IXSDGenerationHandler taghandler = pi.findXSDGenerationHandler();
    if (taghandler == null) return;
    XSDGenerationAddon xsdGenerationAddon = (XSDGenerationAddon) taghandler;
    // A flexprop attribute selects movable-column info; without it the current grid is used, and
    // with neither nothing is produced.
    String flp = attrList.getValue("flexprop");
    String cg = null;
    // The grid is only looked up when there is no flexprop.
    if (flp == null) cg = xsdGenerationAddon.getCurrentGrid();
    if (flp == null && cg == null) {
      return;
    }
      
    StringBuilder sb = new StringBuilder();
    String vg = null;
    if (flp != null){
      if (this.m_valueprop == null) return; // must have one for component identification
      // e.g. flexprop "page.cols" becomes "cols" before array item names are removed.
      int pos = flp.lastIndexOf(".");
      if (pos>=0) {
        flp = flp.substring(pos+1);
      }
      // The flex property name is cleaned of array item names in the same way as the method names.
      flp = XSDGenerationAddon.removeArrayItemNames(flp);
     
      vg = m_valueprop;
      // Only the last segment of the valueprop names the control, e.g. "order.amount" gives
      // "amount".
      vg = getItemName(vg);
      // The string is a flat list of key;value pairs after "control;field"; in the grid case it
      // starts directly with ";key;value".
      sb.append("control;field"); 
      sb.append(";valueprop;");
      sb.append(vg);
    }
    // Each set attribute adds another ";key;value" pair; property names are shortened with
    // getItemName.
    if (m_align != null) {
      sb.append(";align;");
      sb.append(m_align);
    }
    if (m_alwaysflush != null) {
      sb.append(";alwaysflush;");
      sb.append(m_alwaysflush);
    }
    if (m_autocallpopupmethod != null) {
      sb.append(";autocallpopupmethod;");
      sb.append(XSDGenerationAddon.removeArrayItemNames(m_autocallpopupmethod));
    }
    if (m_autocallpopupmethodoffset != null) {
      sb.append(";autocallpopupmethodoffset;");
      sb.append(m_autocallpopupmethodoffset);
    }
    if (m_autotab != null) {
      sb.append(";autotab;");
      sb.append(m_autotab);
    }
    if (m_bgcolorprop != null) {
      sb.append(";bgcolorprop;");
      sb.append(getItemName(m_bgcolorprop));
    }
    
    // Both spans default to "1" and are never null, so they always appear.
    if (m_colspan != null ) {
      sb.append(";colspan;");
      sb.append(m_colspan);
    }
    if (m_datatype != null) {
      sb.append(";datatype;");
      sb.append(m_datatype);
    }
    if (m_decimaldigits != null)  {
      sb.append(";decimaldigits;");
      sb.append(m_decimaldigits);
    }
    if (m_decimaldigitsprop != null) {
      sb.append(";decimaldigitsprop;");
      sb.append(getItemName(m_decimaldigitsprop));
      
    }
    if (m_digits != null){
      sb.append(";digits;");
      sb.append(m_digits);
    }
    if (m_digitsprop != null) {
      sb.append(";digitsprop;");
      sb.append(getItemName(m_digitsprop));
      
    }
    if (m_direction != null) {
      sb.append(";direction;");
      sb.append(m_direction);
    }
    if (m_displayonly != null) {
      sb.append(";displayonly;");
      sb.append(m_displayonly);
      
    }
    if (m_displayprop != null) {
      sb.append(";displayprop;");
      sb.append(getItemName(m_displayprop));
      
    }
    if (m_editmask != null) {
      sb.append(";editmask;");
      // The editmask may itself contain ";" (after the type prefix from generateXMLForStartTag),
      // so it is CSV-encoded to keep the pair list parseable.
      sb.append(CSVManager.encodeString(new String[]{m_editmask}));
      
    }
    if (m_fgcolorprop != null) {
      sb.append(";fgcolorprop;");
      sb.append(getItemName(m_fgcolorprop));
      
    }
    // An empty fieldstyle is left out; since the markup method stores its generated styles here,
    // they appear too when that method ran first.
    if (m_fieldstyle != null && m_fieldstyle.length() > 0){
      sb.append(";fieldstyle;");
      sb.append(m_fieldstyle);
    }
    if (m_stylevariant != null && m_stylevariant.length() > 0){
      sb.append(";stylevariant;");
      sb.append(m_stylevariant);
    }
    
    if (m_flush != null) {
      sb.append(";flush;");
      sb.append(m_flush);
    }
    if (m_flushmethod != null) {
      sb.append(";flushmethod;");
      sb.append(getItemName(m_flushmethod));
      
    }
    if (m_formula != null) {
      sb.append(";formula;");
      sb.append(m_formula);
      
    }
    if (m_helpid != null) {
      sb.append(";helpid;");
      sb.append(m_helpid);
      
    }
    if (m_helptext != null) {
      sb.append(";helptext;");
      sb.append(m_helptext);
      
    }
    if (m_hotkeys != null) {
      sb.append(";hotkeys;");
      sb.append(m_hotkeys);
      
    }
    if (m_invisiblemode != null) {
      sb.append(";invisiblemode;");
      sb.append(m_invisiblemode);
    }    
    if (m_length != null) {
      sb.append(";length;");
      sb.append(m_length);
      
    }
    if (m_lengthprop != null) {
      sb.append(";lengthprop;");
      sb.append(getItemName(m_lengthprop));
      
    }
    if (m_maxlength != null) {
      sb.append(";maxlength;");
      sb.append(m_maxlength);
      
    }
    if (m_maxlengthprop != null) {
      sb.append(";maxlengthprop;");
      sb.append(getItemName(m_maxlengthprop));
      
    }
   
    if (m_noborder != null) {
      sb.append(";noborder;");
      sb.append(m_noborder);
      
    }
    if (m_password != null) {
      sb.append(";password;");
      sb.append(m_password);
      
    }
    if (m_formautocomplete != null) {
      sb.append(";formautocomplete;");
      sb.append(m_formautocomplete);
    }
    if (m_popupcombowidth != null) {
      sb.append(";popupcombowidth;");
      sb.append(m_popupcombowidth);
    }
    if (m_popupicon != null) {
      sb.append(";popupicon;");
      sb.append(m_popupicon);
    }
   

    if (m_popupinputonly != null) {
      sb.append(";popupinputonly;");
      sb.append(m_popupinputonly);
    }
    // The popup method is written as currently stored, after any rewriting by buildMethodName.
    if (m_popupmethod != null) {
      sb.append(";popupmethod;");
      sb.append(XSDGenerationAddon.removeArrayItemNames(m_popupmethod));
    }
    // Method names are reduced to their last segment, like the properties.
    if (m_contextmenumethod != null) {
      sb.append(";contextmenumethod;");
      sb.append(getItemName(m_contextmenumethod));
    }
    
    if (m_popuponalt40 != null) {
      sb.append(";popuponalt40;");
      sb.append(m_popuponalt40);
      
    }
    if (m_popupprop != null) {
      sb.append(";popupprop;");
      sb.append(getItemName(m_popupprop));
    }
    if (m_rowspan != null) {
      sb.append(";rowspan;");
      sb.append(m_rowspan);
    }
    if (m_spinrangemax != null) {
      sb.append(";spinrangemax;");
      sb.append(m_spinrangemax);
    }
    if (m_spinrangemin != null) {
      sb.append(";spinrangemin;");
      sb.append(m_spinrangemin);
      
    }
    if (m_statusprop != null) {
      sb.append(";statusprop;");
      sb.append(getItemName(m_statusprop));
      
    }
    if (m_tabindex != null) {
      sb.append(";tabindex;");
      sb.append(m_tabindex);
      
    }
    
    if (m_textalign != null) {
      sb.append(";textalign;");
      sb.append(m_textalign);
   }
    // Written only when set, as the literal true.
    if (m_takeoutfieldpopupicon) {
      sb.append(";takeoutfieldpopupicon;");
      sb.append(m_takeoutfieldpopupicon);
      
    }
    if (m_textidmode != null) {
      sb.append(";textidmode;");
      sb.append(m_textidmode);
      
    }
   
    if (m_title != null) {
      sb.append(";title;");
      sb.append(m_title);
      
    }
    if (m_titleprop != null) {
      sb.append(";titleprop;");
      sb.append(getItemName(m_titleprop));
      
    }
    if (m_titletextid != null) {
      sb.append(";titletextid;");
      sb.append(m_titletextid);
      
    }
    if (m_touchpadinput != null) {
      sb.append(";touchpadinput;");
      sb.append(m_touchpadinput);
    }
    if (m_transparentbackground != null) {
      sb.append(";transparentbackground;");
      sb.append(m_transparentbackground);
      
    }
    if (m_uppercase != null) {
      sb.append(";uppercase;");
      sb.append(m_uppercase);
    }
    if (m_validation != null) {
      sb.append(";validation;");
      sb.append(m_validation);

    }
    if (m_validationprop != null) {
      sb.append(";validationprop;");
      sb.append(getItemName(m_validationprop));
      
    }
    if (m_validationrules != null) {
      sb.append(";validationrules;");
      sb.append(m_validationrules);
    }
   
    if (m_validationuserhint != null) {
      sb.append(";validationuserhint;");
      sb.append(m_validationuserhint);
    }
    if (m_validationuserhintprop != null) {
      sb.append(";validationuserhintprop;");
      sb.append(getItemName(m_validationuserhintprop));
    }
    
    if (m_valign != null) {
      sb.append(";valign;");
      sb.append(m_valign);
      
    }
    if (m_valuetextprop != null) {
      sb.append(";valuetextprop;");
      sb.append(getItemName(m_valuetextprop));
      
    }
    // Width as normalized by readAttributes.
    if (m_width != null) {
      sb.append(";width;");
      sb.append(m_width);
    }
    
    if (flp != null) {
      // casaindex is padded to three digits
      String casaindex = attrList.getValue("casaindex");
      // e.g. casaindex "7" becomes "007" and "42" becomes "042", a missing one gives "000", and
      // longer values stay as they are.
      if (casaindex == null) casaindex = "000";
      if (casaindex.length()==1) casaindex = "00" + casaindex;
      if (casaindex.length()==2) casaindex = "0" + casaindex;
      
      // e.g. flexprop "cols", index "007" and valueprop item "amount" give "cols.007_amount",
      // stored under "+xciMovableCols+cols.007_amount".
      String nam = flp+"."+casaindex+"_"+vg;
      pi.presetAdapterProperty("+xciMovableCols+"+nam,sb.toString());
    } else if (cg != null) {
      // In a grid the info is stored under "+<grid>.contentfield3".
      pi.presetAdapterProperty("+"+cg+"."+"contentfield3",sb.toString());
      
    }
  }

  private String getItemName(String vg) {
    // e.g. "order.items.amount" gives "amount"; a name without a dot is kept whole.
    int pos = vg.lastIndexOf(".");
    if (pos>=0) {
      vg = vg.substring(pos+1);
    }
    // Array item names are then removed by XSDGenerationAddon.
    vg = XSDGenerationAddon.removeArrayItemNames(vg);
    return vg;
  }

  /**
   * The 'valueprop' is mandatory unless the field is part of a grid
   * or the page is only previewed.
   */
  private boolean isValuepropMandatory(ProtocolItem protocolItem) {
    try {
    // Without an XSD handler a valueprop is always required.
    IXSDGenerationHandler handler = protocolItem.findXSDGenerationHandler();
    if (handler == null) {
      return true;
    } else {
      XSDGenerationAddon addon = (XSDGenerationAddon) handler;
      if (!addon.isSwitchedOn()) {
        // With a switched-off handler it is required unless the page is only previewed.
        return !addon.isPreviewOnly();
      } else {
        // With a switched-on handler it is required only outside a grid.
        return addon.getCurrentGridProps() == null;
      }
    }
    } catch (CommonFIELDHandlerNullPointerException e){return false;}
  }

}
