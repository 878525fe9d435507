/*
 * Turns a DBQUERY layout tag and its nested dbfilter, dbfiltervalidvalue, dbparamdoublevalue,
 * dbparamsinglevalue and dbcolumn sub tags into one block of layout markup, and registers the
 * matching properties with a ProtocolItem. The markup holds a filter area, an execute button, a
 * result grid and a column of export icons. The start tag stores the protocol item and the tag's
 * attributes in fields, and each sub tag is parsed into a small holder object appended to one of
 * four vectors. Nothing is written until the end tag, which first calls fillProtocol to validate
 * the data, register properties and preset encoded settings under the valueprop, then emits the
 * markup and suppresses code generation for the registered members. All state lives in the
 * handler's fields, so the start tag must come first, then the sub tags, then the end tag.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.util.DBQUERYInfo;

import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.AttributeList;

/**
 * Holds the raw attribute strings of one dbfilter sub tag; attributes the tag does not set stay
 * null, which appendAttribute treats as absent, and the values of later dbfiltervalidvalue tags
 * collect in m_validValues.
 */
class DBFilterInfo {
  public String m_labelname;
  public String m_labeltextid;
  public String m_labelwidth;
  public String m_querycolumn;
  public String m_columnalias;
  public String m_visible;
  public String m_valuehelptable;
  public String m_valuehelpcolumn;
  public String m_valuehelpcolumncond;
  public String m_valuehelpcolumndescr;
  public String m_fieldwidth;
  public String m_fieldlength;
  public String m_fieldmaxlength;
  public String m_fielddatatype;
  public String m_fielduppercase;
  public String m_fieldstyle;
  public String m_fieldhelpid;
  public String m_usequeryforvaluehelp;
  /**
   * DBFilterValidValue entries in the order their tags were read; each becomes one
   * dbselectoptionvalidvalue child of this filter's dbselectoption element.
   */
  public Vector m_validValues;

  DBFilterInfo() {
    // A filter counts as visible unless its tag sets visible to something else; the string goes
    // unchanged into the encoded filter info built by fillProtocol.
    m_visible = "true";
    m_validValues = new Vector();
  }

  public void addValidValue(DBFilterValidValue validValue) {
    try {
      // Appends at the end, so valid values are written back in document order.
      m_validValues.add(validValue);
    }
    catch (DBQUERYHandlerException dqhe) {
    }
  }
}

/**
 * One id and name pair from a dbfiltervalidvalue tag, written out as the id and name attributes of
 * a dbselectoptionvalidvalue element.
 */
class DBFilterValidValue {
  public String m_id;
  public String m_name;
}

/**
 * Attributes of a dbparamdoublevalue tag; fillProtocol reports each empty field as an error and
 * encodes the entry only when all four are set.
 */
class DBParamDoubleValue {
  public String m_querycolumn;
  public String m_operator;
  public String m_value1;
  public String m_value2;
}

/**
 * Attributes of a dbparamsinglevalue tag; like the double variant, it is encoded only when query
 * column, operator and value are all non-empty.
 */
class DBParamSingleValue {
  public String m_querycolumn;
  public String m_operator;
  public String m_value;
}

/**
 * Attributes of one dbcolumn tag; all of them feed a column element of the result grid except
 * widthpdf, while name, textid, column, sortorder, sortascending, groupby and widthpdf also go
 * into the encoded column info.
 */
class DBColumnInfo {
  public String m_name;
  public String m_textid;
  public String m_column;
  public String m_width;
  public String m_widthpdf;
  public String m_datatype;
  public String m_align;
  public String m_straighttext;
  public String m_convertspaces;
  public String m_cuttextline;
  public String m_groupby;
  public String m_sortascending;
  public String m_sortorder;

  DBColumnInfo() {
    // Because appendAttribute only skips null or empty values, these defaults are written as
    // groupby, sortascending and sortorder attributes on every grid column.
    m_groupby = "false";
    m_sortascending = "true";
    //if nothing is entered, no column shall be used for sorting
    m_sortorder = "-1";
  }
}

/**
 * Handler state is filled across the start tag, sub tag and end tag calls; the vectors are never
 * cleared, so everything one instance has read is emitted together by its end tag.
 */
public class DBQUERYHandler implements IMacroHandlerWithSubTags {

  StringBuffer m_html;
  /**
   * Set by generateXMLForStartTag and used again by generateXMlForEndTag and fillProtocol, so the
   * end tag depends on the start tag having run first.
   */
  ProtocolItem m_protocolItem;
  /**
   * Root of every generated property and method path, such as valueprop.filters.items[0].visible
   * or valueprop.onExecuteQuery; fillProtocol reports it when missing and skips every preset.
   */
  String m_valueprop;
  String m_query;
  String m_datasource;
  String m_title;
  String m_titletextid;
  String m_titlelabelwidth;
  /**
   * DBFilterInfo objects in document order; a filter's position here is its items[i] index in the
   * markup and its position in the encoded filter info.
   */
  Vector m_dbfilterInfos;
  Vector m_dbparamdoublevalueInfos;
  Vector m_dbparamsinglevalueInfos;
  Vector m_dbcolumnInfos;
  String m_titlestyle;
  String m_rowareaname;
  String m_rowareatextid;
  String m_image;
  String m_height;
  String m_foldable;
  String m_foldedprop;
  String m_fixlayout;
  String m_rowareastyle;
  /**
   * Raw maxrows text from the start tag; fillProtocol parses it into m_maxrowsIntValue, which
   * falls back to 200.
   */
  String m_maxrows;
  int m_maxrowsIntValue;
  String m_rowcount;
  String m_executeonload;
  String m_filterlinkoperator;
  /**
   * Chooses the message layout: true puts the scroll status beside the execute button, false adds
   * a separate row with message text and scroll status.
   */
  boolean m_outputmesstostatusbar;
  String m_executebuttonname;
  String m_executebuttontextid;
  String m_usepreparedstatement;
  String m_withselectioncolumn;
  String m_withtitlerow;
  String m_hscroll;
  String m_personalizable;
  String m_backgroundstyle;
  String m_directselectevent;
  String m_directselectmethod;
  String m_showpdf;
  String m_showprintversion;

  /**
   * Defaults that apply when the start tag omits the attribute: a title label width of 150,
   * rowcount 0, no execution on load, filters joined with and, and messages shown in the status
   * bar.
   */
  public DBQUERYHandler() {
    m_html = new StringBuffer();
    m_titlelabelwidth = "150";
    m_rowcount = "0";
    m_executeonload = "false";
    m_filterlinkoperator = "and";
    m_outputmesstostatusbar = true;
    m_dbfilterInfos = new Vector();
    m_dbparamdoublevalueInfos = new Vector();
    m_dbparamsinglevalueInfos = new Vector();
    m_dbcolumnInfos = new Vector();
  }

  /**
   * Only stores the protocol item and reads attributes; the buffer is left untouched because the
   * markup needs the sub tags, which arrive later, so it is all written by the end tag.
   */
  public void generateXMLForStartTag(String aTagName, AttributeList attributeList, StringBuffer buffer, ProtocolItem protocolItem) {
    try {
      m_protocolItem = protocolItem;
      readAttributes(attributeList);
    } catch (DBQUERYHandlerException dqhe) {}
     //End generateXMLForStartTag
  }

  /**
   * Dispatches on the sub tag name ignoring case; unknown tag names and unknown attribute names
   * are skipped, and an attribute that appears twice keeps its last value.
   */
  public void generateXMLForStartSubTag(String aTagName, AttributeList attributeList, StringBuffer buffer) {
    try {
      if (aTagName.equalsIgnoreCase("dbfilter")) {
        DBFilterInfo aDBFilterInfo = new DBFilterInfo();
        int i = 0;
        while (i < attributeList.getLength()) {
          if (attributeList.getName(i).equalsIgnoreCase("labelname")) {
            aDBFilterInfo.m_labelname = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("labeltextid")) {
            aDBFilterInfo.m_labeltextid = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("labelwidth")) {
            aDBFilterInfo.m_labelwidth = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("visible")) {
            aDBFilterInfo.m_visible = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("valuehelptable")) {
            aDBFilterInfo.m_valuehelptable = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("valuehelpcolumn")) {
            aDBFilterInfo.m_valuehelpcolumn = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("valuehelpcolumncond")) {
            aDBFilterInfo.m_valuehelpcolumncond = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("valuehelpcolumndescr")) {
            aDBFilterInfo.m_valuehelpcolumndescr = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("querycolumn")) {
            aDBFilterInfo.m_querycolumn = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("columnalias")) {
            aDBFilterInfo.m_columnalias = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("fieldwidth")) {
            aDBFilterInfo.m_fieldwidth = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("fieldlength")) {
            aDBFilterInfo.m_fieldlength = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("fieldmaxlength")) {
            aDBFilterInfo.m_fieldmaxlength = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("fielddatatype")) {
            aDBFilterInfo.m_fielddatatype = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("fielduppercase")) {
            aDBFilterInfo.m_fielduppercase = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("fieldstyle")) {
            // Style text is passed through normalizePxInStyleString before it is stored, as with
            // the style attributes of the start tag.
            aDBFilterInfo.m_fieldstyle = ControlStyleAttribute.normalizePxInStyleString(attributeList.getValue(i));
          } else if (attributeList.getName(i).equalsIgnoreCase("fieldhelpid")) {
            aDBFilterInfo.m_fieldhelpid = attributeList.getValue(i);
          } else if (attributeList.getName(i).equals("usequeryforvaluehelp")) {
            aDBFilterInfo.m_usequeryforvaluehelp = attributeList.getValue(i);
          }
          i++;
        }
        // Filters keep document order; this position becomes the items[i] index in the generated
        // markup and the position in the encoded filter info.
        m_dbfilterInfos.addElement(aDBFilterInfo);
      } else if (aTagName.equalsIgnoreCase("dbfiltervalidvalue")) {
        // A valid value is attached to the most recently added filter, so this tag must follow a
        // dbfilter; with no filter yet, get(-1) throws an ArrayIndexOutOfBoundsException, which
        // the catch below does not handle.
        DBFilterValidValue aDBFilterValidValue = new DBFilterValidValue();
        int i = 0;
        while (i < attributeList.getLength()) {
          if (attributeList.getName(i).equalsIgnoreCase("id")) {
            aDBFilterValidValue.m_id = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("name")) {
            aDBFilterValidValue.m_name = attributeList.getValue(i);
          }
          i++;
        }
        ((DBFilterInfo) m_dbfilterInfos.get(m_dbfilterInfos.size() - 1)).addValidValue(aDBFilterValidValue);
      } else if (aTagName.equalsIgnoreCase("dbparamdoublevalue")) {
        DBParamDoubleValue aDBParamDoubleValue = new DBParamDoubleValue();
        int i = 0;
        while (i < attributeList.getLength()) {
          if (attributeList.getName(i).equalsIgnoreCase("querycolumn")) {
            aDBParamDoubleValue.m_querycolumn = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("operator")) {
            aDBParamDoubleValue.m_operator = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("value1")) {
            aDBParamDoubleValue.m_value1 = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("value2")) {
            aDBParamDoubleValue.m_value2 = attributeList.getValue(i);
          }
          i++;
        }
        // Kept even when incomplete; fillProtocol reports missing fields and leaves such entries
        // out of the encoded list.
        m_dbparamdoublevalueInfos.addElement(aDBParamDoubleValue);
      } else if (aTagName.equalsIgnoreCase("dbparamsinglevalue")) {
        DBParamSingleValue aDBParamSingleValue = new DBParamSingleValue();
        int i = 0;
        while (i < attributeList.getLength()) {
          if (attributeList.getName(i).equalsIgnoreCase("querycolumn")) {
            aDBParamSingleValue.m_querycolumn = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("operator")) {
            aDBParamSingleValue.m_operator = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("value")) {
            aDBParamSingleValue.m_value = attributeList.getValue(i);
          }
          i++;
        }
        m_dbparamsinglevalueInfos.addElement(aDBParamSingleValue);
      } else if (aTagName.equalsIgnoreCase("dbcolumn")) {
        // Columns are emitted in the order read, both as grid column elements and in the encoded
        // column info.
        DBColumnInfo aDBColumnInfo = new DBColumnInfo();
        int i = 0;
        while (i < attributeList.getLength()) {
          if (attributeList.getName(i).equalsIgnoreCase("name")) {
            aDBColumnInfo.m_name = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("textid")) {
            aDBColumnInfo.m_textid = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("column")) {
            aDBColumnInfo.m_column = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("width")) {
            aDBColumnInfo.m_width = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("widthpdf")) {
            aDBColumnInfo.m_widthpdf = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("datatype")) {
            aDBColumnInfo.m_datatype = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("align")) {
            aDBColumnInfo.m_align = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("straighttext")) {
            aDBColumnInfo.m_straighttext = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("convertspaces")) {
            aDBColumnInfo.m_convertspaces = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("cuttextline")) {
            aDBColumnInfo.m_cuttextline = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("cuttextline")) {
            aDBColumnInfo.m_cuttextline = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("groupby")) {
            aDBColumnInfo.m_groupby = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("sortascending")) {
            aDBColumnInfo.m_sortascending = attributeList.getValue(i);
          } else if (attributeList.getName(i).equalsIgnoreCase("sortorder")) {
            aDBColumnInfo.m_sortorder = attributeList.getValue(i);
          }
          i++;
        }
        m_dbcolumnInfos.addElement(aDBColumnInfo);
      }
    } catch (DBQUERYHandlerException dqhe) {}
    //End generateXMLForStartSubTag
  }

  /**
   * Sub tags carry all their data in attributes read at their start, so nothing has to happen at
   * their end.
   */
  public void generateXMLForEndSubTag(String aTagName, StringBuffer buffer) {
    //Not used at the moment.
  }

  /**
   * Writes a space, the name and the quoted value, or nothing when the value is null or empty.
   * Example: name width and value 120 append  width="120", while a null value appends nothing, so
   * unset tag attributes never appear in the output.
   */
  private void appendAttribute(String name, String value, StringBuffer buffer) {
    if (value != null && value.length() != 0) {
      buffer.append(" ");
      buffer.append(name);
      buffer.append("=\"");
      buffer.append(value);
      buffer.append("\"");
    }
  }

  /**
   * Emits one rowarea: a title row with an optional variant combo, the filter rows, an optional
   * image column, the execute button row, message fields, and the result grid with a column of
   * action icons; afterwards code generation is suppressed for all registered members except the
   * valueprop.
   */
  public void generateXMlForEndTag(String aTagName, StringBuffer buffer) {

    // First fill the protocol item
    fillProtocol(m_protocolItem);


    // Background colour shared by the title field and the message fields, taken from the row area
    // style when it names one. Example: rowareastyle "border: 0; background-color: #eee; padding:
    // 2" yields "background-color: #eee", copied up to the next semicolon or the end of the
    // string.
    String aBackgroundColorStyleAttribut = "background-color: transparent";
    if (m_rowareastyle != null) {
      int idx = m_rowareastyle.indexOf("background-color");
      if (idx >= 0) {
        StringBuffer bufBackgroundColor = new StringBuffer();
        int i = idx;
        while (i < m_rowareastyle.length() && m_rowareastyle.charAt(i) != ';') {
          bufBackgroundColor.append(m_rowareastyle.charAt(i));
          i++;
        }
        aBackgroundColorStyleAttribut = bufBackgroundColor.toString();
      }
    }

    buffer.append("<rowarea");
    appendAttribute("name",m_rowareaname,buffer);
    appendAttribute("textid",m_rowareatextid,buffer);
    appendAttribute("height",m_height,buffer);
    appendAttribute("foldable",m_foldable,buffer);
    appendAttribute("foldedprop",m_foldedprop,buffer);
    appendAttribute("fixlayout",m_fixlayout,buffer);
    appendAttribute("areastyle",m_rowareastyle,buffer);
    buffer.append(">\n");
    // Row area without a title gets an additional distance
    if ((m_rowareaname == null || m_rowareaname.equals("")) && (m_rowareatextid == null || m_rowareatextid.equals("")) ) {
      buffer.append("<vdist height=\"10\">\n");
      buffer.append("</vdist>\n");
    }
    // Outer row holding the filter table on the left and, when m_image is set, an icon column on
    // the right.
    buffer.append("<itr width=\"100%\">\n");
    buffer.append("<coltable0 width=\"100%\">\n");
    buffer.append("<itr nowrap=\"true\">\n");
    buffer.append("<field");
    // String concatenation makes this value non-empty even when m_valueprop is null, so the title
    // field always gets a valueprop attribute.
    appendAttribute("valueprop",m_valueprop + ".title",buffer);
    appendAttribute("width",m_titlelabelwidth,buffer);
    appendAttribute("displayonly","true",buffer);
    // The title style comes after the fixed bold, borderless, underlined style and the background
    // colour, so its declarations appear last in the style string and take precedence under CSS
    // ordering rules.
    appendAttribute("fieldstyle","font-weight: bold; border: 0; border-bottom: 1 solid;" + aBackgroundColorStyleAttribut+"; "+m_titlestyle,buffer);
    buffer.append(">\n");
    buffer.append("</field>\n");
    // The variant combo is shown unless personalizable is false, in any case; null counts as
    // personalizable, and the same rule gates the variant icons beside the grid.
    if (m_personalizable == null || !m_personalizable.equalsIgnoreCase("false")) {
      buffer.append("<field");
      buffer.append(" valueprop=\"" + m_valueprop + ".variantName\"");
      buffer.append(" popupmethod=\"openIdValueCombo\"");
      buffer.append(" width=\"150\"");
      buffer.append(" flush=\"server\"");
      buffer.append(">\n");
      buffer.append("</field>\n");
    }
    buffer.append("</itr>\n");

    // Spacer rows before and after the filter rows are both bound to the valueprop's
    // isOneFilterVisible property through rowdynavis.
    buffer.append("<rowdynavis");
    buffer.append(" valueprop=\"" + m_valueprop + ".isOneFilterVisible\"");
    buffer.append(">\n");
    buffer.append("<vdist height=\"8\">\n");
    buffer.append("</vdist>\n");
    buffer.append("</rowdynavis>");

    // Smallest numeric filter label width, never above 150: widths 120 and 180 give 120, and an
    // unparsable width leaves it unchanged. It becomes the width of the spacer in front of the
    // execute button.
    int minlabelwidth = 150;
    for (int i = 0; i < m_dbfilterInfos.size(); i++) {
      DBFilterInfo aDBFilterInfo = (DBFilterInfo) m_dbfilterInfos.elementAt(i);
      // Index i ties this row to filters.items[i]; fillProtocol walks m_dbfilterInfos in the same
      // order for the encoded filter info, so both loops must keep that order.
      buffer.append("<itr visibleprop=\"" + m_valueprop + ".filters.items[" + i + "].visible\">\n");
      if (aDBFilterInfo.m_labelwidth != null && !aDBFilterInfo.m_labelwidth.equals("")) {
        int aLabelWidth = 150;
        try {
          // The Integer is unboxed to int; a non-number throws NumberFormatException, caught
          // below, so the default of 150 remains.
          aLabelWidth = new Integer(aDBFilterInfo.m_labelwidth);
        }
        catch (Throwable th) {
        }
        if (aLabelWidth < minlabelwidth) {
          minlabelwidth = aLabelWidth;
        }
      }
      buffer.append("<label");
      appendAttribute("name",aDBFilterInfo.m_labelname,buffer);
      appendAttribute("textid",aDBFilterInfo.m_labeltextid,buffer);
      appendAttribute("width",aDBFilterInfo.m_labelwidth,buffer);
      buffer.append(">\n");
      buffer.append("</label>\n");
      buffer.append("<dbselectoption");
      // The dbselectoption is bound to the whole filter item, while the data source comes from the
      // start tag and is the same for every filter.
      buffer.append(" valueprop=\"" + m_valueprop + ".filters.items[" + i + "]\"");
      appendAttribute("valuehelptable",aDBFilterInfo.m_valuehelptable,buffer);
      appendAttribute("valuehelpcolumn",aDBFilterInfo.m_valuehelpcolumn,buffer);
      appendAttribute("valuehelpcolumncond",aDBFilterInfo.m_valuehelpcolumncond,buffer);
      appendAttribute("valuehelpcolumndescr",aDBFilterInfo.m_valuehelpcolumndescr,buffer);
      appendAttribute("querycolumn",aDBFilterInfo.m_querycolumn,buffer);
      appendAttribute("columnalias",aDBFilterInfo.m_columnalias,buffer);
      appendAttribute("datasource",m_datasource,buffer);
      appendAttribute("width",aDBFilterInfo.m_fieldwidth,buffer);
      appendAttribute("length",aDBFilterInfo.m_fieldlength,buffer);
      appendAttribute("maxlength",aDBFilterInfo.m_fieldmaxlength,buffer);
      appendAttribute("datatype",aDBFilterInfo.m_fielddatatype,buffer);
      appendAttribute("uppercase",aDBFilterInfo.m_fielduppercase,buffer);
      appendAttribute("fieldstyle",aDBFilterInfo.m_fieldstyle,buffer);
      appendAttribute("helpid",aDBFilterInfo.m_fieldhelpid,buffer);
      buffer.append(">\n");
      // toArray gives the valid values in insertion order; each element is cast back to
      // DBFilterValidValue.
      Object[] validValues = aDBFilterInfo.m_validValues.toArray();
      for (int j = 0; j < validValues.length; j++) {
        DBFilterValidValue aDBFilterValidValue = (DBFilterValidValue) validValues[j];
        buffer.append("<dbselectoptionvalidvalue");
        appendAttribute("id",aDBFilterValidValue.m_id,buffer);
        appendAttribute("name",aDBFilterValidValue.m_name,buffer);
        buffer.append(">\n");
        buffer.append("</dbselectoptionvalidvalue>\n");
      }
      buffer.append("</dbselectoption>\n");
      buffer.append("</itr>\n");
    }
    buffer.append("<rowdynavis");
    buffer.append(" valueprop=\"" + m_valueprop + ".isOneFilterVisible\"");
    buffer.append(">\n");
    buffer.append("<vdist height=\"8\">\n");
    buffer.append("</vdist>\n");
    buffer.append("</rowdynavis>");
    buffer.append("</coltable0>\n");
    // Optional icon column to the right of the filters, followed by a 15-wide gap.
    if (m_image != null && !m_image.equals("")) {
      buffer.append("<coltable0 width=\"0%\">\n");
      buffer.append("<itr>\n");
      buffer.append("<icon image=\"" + m_image + "\">\n");
      buffer.append("</icon>\n");
      buffer.append("<hdist width=\"15\">\n");
      buffer.append("</hdist>\n");
      buffer.append("</itr>\n");
      buffer.append("</coltable0>\n");
    }
    buffer.append("</itr>\n");
    buffer.append("<itr width=\"100%\">\n");
    buffer.append("<hdist width=\"" + minlabelwidth + "\">\n");
    buffer.append("</hdist>\n");
    buffer.append("<button");
    appendAttribute("name",m_executebuttonname,buffer);
    appendAttribute("textid",m_executebuttontextid,buffer);
    // The button calls onExecuteQuery on the valueprop object; its name and textid are left out
    // when unset.
    appendAttribute("method",m_valueprop + ".onExecuteQuery",buffer);
    buffer.append(">\n");
    buffer.append("</button>\n");
    buffer.append("<hdist width=\"100%\">\n");
    buffer.append("</hdist>\n");
    // In status bar mode the scroll status shares the button row, pushed right by the 100% spacer
    // before it.
    if (m_outputmesstostatusbar == true) {
      buffer.append("<field");
      buffer.append(" valueprop=\"" + m_valueprop + ".scrollStatus\"");
      buffer.append(" width=\"200\"");
      buffer.append(" displayonly=\"true\"");
      buffer.append(" valign=\"bottom\"");
      buffer.append(" fieldstyle=\"text-align: right; border: 0;" + aBackgroundColorStyleAttribut + "\"");
      buffer.append(">\n");
      buffer.append("</field>\n");
      buffer.append("<hdist width=\"18\">\n");
      buffer.append("</hdist>\n");
    }
    buffer.append("</itr>\n");
    // Without status bar output, message text and scroll status get their own row, and the 10-high
    // gap of the other branch is not added.
    if (m_outputmesstostatusbar == false) {
      buffer.append("<vdist height=\"6\">\n");
      buffer.append("</vdist>\n");
      buffer.append("<itr width=\"100%\">\n");
      buffer.append("<field");
      buffer.append(" width=\"200\"");
      buffer.append(" valueprop=\"" + m_valueprop + ".messageText\"");
      buffer.append(" fieldstyle=\"border: 0;" + aBackgroundColorStyleAttribut + "\"");
      buffer.append(" displayonly=\"true\"");
      buffer.append(">\n");
      buffer.append("</field>\n");
      buffer.append("<hdist width=\"10\">\n");
      buffer.append("</hdist>\n");
      buffer.append("<field");
      buffer.append(" width=\"150\"");
      buffer.append(" displayonly=\"true\"");
      buffer.append(" valign=\"bottom\"");
      buffer.append(" fieldstyle=\"text-align: right; border: 0;" + aBackgroundColorStyleAttribut + "\"");
      buffer.append(" valueprop=\"" + m_valueprop + ".scrollStatus\"");
      buffer.append(">\n");
      buffer.append("</field>\n");
      buffer.append("<hdist width=\"18\">\n");
      buffer.append("</hdist>\n");
      buffer.append("</itr>\n");
    } else {
      buffer.append("<vdist height=\"10\">\n");
      buffer.append("</vdist>\n");
    }
    // The grid fills the remaining space and reads its rows from valueprop.resultSet; rowcount is
    // written even at its default of 0, and row selection goes through the selected property.
    buffer.append("<itr width=\"100%\" height=\"100%\">\n");
    buffer.append("<textgridsss2");
    buffer.append(" griddataprop=\"" + m_valueprop + ".resultSet\"");
    buffer.append(" rowcount=\"" + m_rowcount + "\"");
    buffer.append(" width=\"100%\"");
    buffer.append(" height=\"100%\"");
    buffer.append(" selectprop=\"selected\"");
    appendAttribute("withselectioncolumn",m_withselectioncolumn,buffer);
    appendAttribute("withtitlerow",m_withtitlerow,buffer);
    appendAttribute("directselectevent",m_directselectevent,buffer);
    appendAttribute("directselectmethod",m_directselectmethod,buffer);
    appendAttribute("hscroll",m_hscroll,buffer);
    appendAttribute("personalizable",m_personalizable,buffer);
    appendAttribute("backgroundstyle",m_backgroundstyle,buffer);
    buffer.append(">\n");
    // Each column element maps m_column to the grid's property attribute; groupby, sortascending
    // and sortorder always carry at least their constructor defaults.
    Enumeration en = m_dbcolumnInfos.elements();
    while (en.hasMoreElements()) {
      DBColumnInfo aDBColumnInfo = (DBColumnInfo) en.nextElement();
      buffer.append("<column");
      appendAttribute("name",aDBColumnInfo.m_name,buffer);
      appendAttribute("textid",aDBColumnInfo.m_textid,buffer);
      appendAttribute("property",aDBColumnInfo.m_column,buffer);
      appendAttribute("width",aDBColumnInfo.m_width,buffer);
      appendAttribute("datatype",aDBColumnInfo.m_datatype,buffer);
      appendAttribute("align",aDBColumnInfo.m_align,buffer);
      appendAttribute("straighttext",aDBColumnInfo.m_straighttext,buffer);
      appendAttribute("convertspaces",aDBColumnInfo.m_convertspaces,buffer);
      appendAttribute("cuttextline",aDBColumnInfo.m_cuttextline,buffer);
      appendAttribute("groupby",aDBColumnInfo.m_groupby,buffer);
      appendAttribute("sortascending",aDBColumnInfo.m_sortascending,buffer);
      appendAttribute("sortorder",aDBColumnInfo.m_sortorder,buffer);
      buffer.append(">\n");
      buffer.append("</column>\n");
    }
    buffer.append("</textgridsss2>\n");
    buffer.append("<coltable0>\n");
    // Same test as for the variant combo: only the value false, in any case, hides the properties,
    // save-as and remove icons and the separator.
    boolean personalizableFlag = true;
    if (m_personalizable != null && m_personalizable.equalsIgnoreCase("false")) {
      personalizableFlag = false;
    }
    if (personalizableFlag) {
      buffer.append("<tr>\n");
      buffer.append("<icon image=\"../HTMLBasedGUI/images/edit.gif\" method=\"" + m_valueprop + ".onVariantProperties\">\n");
      buffer.append("</icon>\n");
      buffer.append("</tr>\n");
      buffer.append("<vdist height=\"5\">\n");
      buffer.append("</vdist>\n");
      buffer.append("<tr>\n");
      buffer.append("<icon image=\"../HTMLBasedGUI/images/saveas.gif\" method=\"" + m_valueprop + ".onVariantSave\">\n");
      buffer.append("</icon>\n");
      buffer.append("</tr>\n");
      buffer.append("<vdist height=\"5\">\n");
      buffer.append("</vdist>\n");
      buffer.append("<tr>\n");
      buffer.append("<icon image=\"../HTMLBasedGUI/images/remove.gif\" method=\"" + m_valueprop + ".onVariantRemove\">\n");
      buffer.append("</icon>\n");
      buffer.append("</tr>\n");
      buffer.append("<vdist height=\"10\">\n");
      buffer.append("</vdist>\n");
      //Distance
      buffer.append("<tr>\n");
      buffer.append("<icon image=\"../HTMLBasedGUI/images/distance_horizontal.gif\">\n");
      buffer.append("</icon>\n");
      buffer.append("</tr>\n");
      buffer.append("<vdist height=\"10\">\n");
      buffer.append("</vdist>\n");
    }
    // PDF and print icons follow the same rule, shown unless their attribute is false; the CSV
    // icon after them has no switch.
    if (m_showpdf == null || !m_showpdf.equalsIgnoreCase("false")) {
      buffer.append("<tr>\n");
      buffer.append("<icon image=\"../HTMLBasedGUI/images/pdf.gif\" method=\"" + m_valueprop + ".onGeneratePDF\">\n");
      buffer.append("</icon>\n");
      buffer.append("</tr>\n");
      buffer.append("<vdist height=\"5\">\n");
      buffer.append("</vdist>\n");
    }
    if (m_showprintversion == null || !m_showprintversion.equalsIgnoreCase("false")) {
      buffer.append("<tr>\n");
      buffer.append("<icon image=\"../HTMLBasedGUI/images/printer.gif\" method=\"" + m_valueprop + ".onGeneratePrintVersion\">\n");
      buffer.append("</icon>\n");
      buffer.append("</tr>\n");
      buffer.append("<vdist height=\"5\">\n");
      buffer.append("</vdist>\n");
    }
    buffer.append("<tr>\n");
    buffer.append("<icon image=\"../HTMLBasedGUI/images/csv.gif\" method=\"" + m_valueprop + ".onGenerateCSV\">\n");
    buffer.append("</icon>\n");
    buffer.append("</tr>\n");
    buffer.append("</coltable0>\n");
    buffer.append("</itr>\n");
    buffer.append("<vdist height=\"6\">\n");
    buffer.append("</vdist>\n");
    buffer.append("</rowarea>\n");

    //Switch off the codegen for all properties (except the valueprop) and methods
    String[] aProp = m_protocolItem.getProperties();
    // Runs after fillProtocol registered the valueprop and its sub properties; every other
    // registered property and every registered method is marked to be skipped in code generation,
    // null entries are passed over, and the valueprop itself keeps the flag fillProtocol set.
    for (int i = 0; i < aProp.length; i++) {
      if (aProp[i] != null && !aProp[i].equals(m_valueprop)) {
        m_protocolItem.updateSuppressCodeGenForProperty(aProp[i], true);
      }
    }

    String[] aMethods = m_protocolItem.getMethods();
    for (int i = 0; i < aMethods.length; i++) {
      m_protocolItem.updateSuppressCodeGenForMethod(aMethods[i], true);
    }

    //End generateXMlForEndTag
  }

  /**
   * Start tag attribute names are matched case-sensitively, unlike the sub tag names; unknown
   * names are ignored and a repeated name keeps its last value.
   */
  private void readAttributes(AttributeList attributeList) {
    try {
      for (int i = 0; i < attributeList.getLength(); i++) {
        if (attributeList.getName(i).equals("valueprop")) {
          m_valueprop = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("query")) {
          m_query = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("datasource")) {
          m_datasource = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("title")) {
          m_title = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("titletextid")) {
          m_titletextid = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("titlelabelwidth")) {
          m_titlelabelwidth = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("titlestyle")) {
          // Style attributes are passed through normalizePxInStyleString before they are stored.
          m_titlestyle = ControlStyleAttribute.normalizePxInStyleString(attributeList.getValue(i));
        } else if (attributeList.getName(i).equals("rowareaname")) {
          m_rowareaname = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("rowareatextid")) {
          m_rowareatextid = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("image")) {
          m_image = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("height")) {
          m_height = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("foldable")) {
          m_foldable = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("foldedprop")) {
          m_foldedprop = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("fixlayout")) {
          m_fixlayout = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("rowareastyle")) {
          m_rowareastyle = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("withselectioncolumn")) {
          m_withselectioncolumn = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("withtitlerow")) {
          m_withtitlerow = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("directselectevent")) {
          m_directselectevent = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("directselectmethod")) {
          m_directselectmethod = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("hscroll")) {
          m_hscroll = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("personalizable")) {
          m_personalizable = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("backgroundstyle")) {
          m_backgroundstyle = ControlStyleAttribute.normalizePxInStyleString(attributeList.getValue(i));
        } else if (attributeList.getName(i).equals("maxrows")) {
          m_maxrows = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("rowcount")) {
          m_rowcount = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("executeonload")) {
          m_executeonload = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("filterlinkoperator")) {
          m_filterlinkoperator = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("executebuttonname")) {
          m_executebuttonname = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("executebuttontextid")) {
          m_executebuttontextid = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("outputmesstostatusbar")) {
          // Only the value false, in any case, turns status bar output off; any other value keeps
          // the default of true.
          String temp = attributeList.getValue(i);
          if (temp != null && temp.equalsIgnoreCase("false")) {
            m_outputmesstostatusbar = false;
          }
        } else if (attributeList.getName(i).equals("usepreparedstatement")) {
          m_usepreparedstatement = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("showpdf")) {
          m_showpdf = attributeList.getValue(i);
        } else if (attributeList.getName(i).equals("showprintversion")) {
          m_showprintversion = attributeList.getValue(i);
        }
      }
    } catch (DBQUERYHandlerException dqhe) {}
    //End readAttributes
  }

  /**
   * Validates the collected attributes, registers the valueprop's properties, presets encoded
   * settings under it and closes the protocol item. With isAdminLayoutWarnings set, problems are
   * added with a Protocol code, otherwise as error or warning Message objects; a missing title
   * only warns. Every preset needs a non-empty valueprop.
   */
  private void fillProtocol(ProtocolItem protocolItem) {
    if (m_valueprop == null || m_valueprop.equals("")) {
      if (protocolItem.isAdminLayoutWarnings()) {
        protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP has to be set"));
      }
    }
    if (m_query == null || m_query.equals("")) {
      if (protocolItem.isAdminLayoutWarnings()) {
        protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property QUERY is not set");
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute QUERY has to be set"));
      }
    }
    if (m_datasource == null || m_datasource.equals("")) {
      if (protocolItem.isAdminLayoutWarnings()) {
        protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property DATASOURCE is not set");
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute DATASOURCE has to be set"));
      }
    }
    if ((m_title == null || m_title.equals("")) && (m_titletextid == null || m_titletextid.equals(""))) {
      if (protocolItem.isAdminLayoutWarnings()) {
        protocolItem.addMessage4Problem(Protocol.CIS_RECOMMENDED_PROPERTIES, "Property TITLE or TITLETEXTID should be set");
      } else {
        protocolItem.addMessage(new Message(Message.TYPE_WARNING, "Attribute TITLE or TITLETEXTID should be set"));
      }
    }
    // An empty or missing maxrows means 200; a value that is not an integer is reported and also
    // replaced by 200. Example: "50" gives 50, "abc" gives an error message and 200.
    try {
      if (m_maxrows != null && !m_maxrows.equals("")) {
        m_maxrowsIntValue = new Integer(m_maxrows);
      } else {
        m_maxrowsIntValue = 200;
      }
    } catch (Exception ex) {
      protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute MAXROWS must be either an integer value >= 0. The value " + m_maxrows + " is not valid and had to be ignored!"));
      m_maxrowsIntValue = 200;
    }
    // The valueprop is registered with type DBQUERYInfo and marked unsupported for code
    // generation; its filters collection, each item and each item's value are registered below it.
    protocolItem.addProperty(m_valueprop, "DBQUERYInfo");
    //Set flag -> CodeGen skipped for DBQUERYInfo
    protocolItem.updateCodeGenSupportedForProperty(m_valueprop, false);
    protocolItem.addProperty(m_valueprop + ".filters", "GRIDCollection", true);
    protocolItem.addProperty(m_valueprop + ".filters.items[*]", true);
    protocolItem.addProperty(m_valueprop + ".filters.items[*].value", "String", true);

    // Do a rudimentary check if all sub tags are ok!
    for (int i = 0; i < m_dbfilterInfos.size(); i++) {
      DBFilterInfo aDBFilterInfo = (DBFilterInfo) m_dbfilterInfos.elementAt(i);
      if (aDBFilterInfo.m_querycolumn == null || aDBFilterInfo.m_querycolumn.equals("")) {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute QUERYCOLUMN is mandatory at sub tag DBFILTER " + (i + 1)));
      }
    }
    for (int i = 0; i < m_dbparamdoublevalueInfos.size(); i++) {
      DBParamDoubleValue dbParamDoubleValue = (DBParamDoubleValue) m_dbparamdoublevalueInfos.get(i);
      if (dbParamDoubleValue.m_querycolumn == null || dbParamDoubleValue.m_querycolumn.equals("")) {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute QUERYCOLUMN is mandatory at sub tag DBPARAMDOUBLEVALUE " + (i + 1)));
      }
      if (dbParamDoubleValue.m_operator == null || dbParamDoubleValue.m_operator.equals("")) {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute OPERATOR is mandatory at sub tag DBPARAMDOUBLEVALUE " + (i + 1)));
      }
      if (dbParamDoubleValue.m_value1 == null || dbParamDoubleValue.m_value1.equals("")) {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUE1 is mandatory at sub tag DBPARAMDOUBLEVALUE " + (i + 1)));
      }
      if (dbParamDoubleValue.m_value2 == null || dbParamDoubleValue.m_value2.equals("")) {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUE2 is mandatory at sub tag DBPARAMDOUBLEVALUE " + (i + 1)));
      }
    }
    for (int i = 0; i < m_dbparamsinglevalueInfos.size(); i++) {
      DBParamSingleValue dbParamSingleValue = (DBParamSingleValue) m_dbparamsinglevalueInfos.get(i);
      if (dbParamSingleValue.m_querycolumn == null || dbParamSingleValue.m_querycolumn.equals("")) {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute QUERYCOLUMN is mandatory at sub tag DBPARAMSINGLEVALUE " + (i + 1)));
      }
      if (dbParamSingleValue.m_operator == null || dbParamSingleValue.m_operator.equals("")) {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute OPERATOR is mandatory at sub tag DBPARAMSINGLEVALUE " + (i + 1)));
      }
      if (dbParamSingleValue.m_value == null || dbParamSingleValue.m_value.equals("")) {
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUE is mandatory at sub tag DBPARAMSINGLEVALUE " + (i + 1)));
      }
    }
    // Generate the additional hidden property value, if the transferred data is available
    // add a preset for the corresponding property

    if (m_valueprop != null && !m_valueprop.equals("")) {
      // Flat list of five strings per filter; the label falls back from labelname to "$" plus
      // labeltextid to the query column. Example: labeltextid T1 and querycolumn NAME alone give
      // "$T1", "NAME", "true", "false", null.
      Vector aTempInfos = new Vector();
      // Per filter: label (or QUERYCOLUMN), QUERYCOLUMN, VISIBLE,
      // USEQUERYFORVALUEHELP, COLUMNALIAS
      for (int i = 0; i < m_dbfilterInfos.size(); i++) {
        DBFilterInfo aDBFilterInfo = (DBFilterInfo) m_dbfilterInfos.elementAt(i);
        if (aDBFilterInfo.m_labelname == null || aDBFilterInfo.m_labelname.equals("")) {
          if (aDBFilterInfo.m_labeltextid == null || aDBFilterInfo.m_labeltextid.equals("")) {
            aTempInfos.add(aDBFilterInfo.m_querycolumn);
          } else {
            aTempInfos.add("$" + aDBFilterInfo.m_labeltextid);
          }
        } else {
          aTempInfos.add(aDBFilterInfo.m_labelname);
        }
        aTempInfos.add(aDBFilterInfo.m_querycolumn);
        aTempInfos.add(aDBFilterInfo.m_visible);
        // Only true, in any case, is passed on; anything else, including null, becomes false.
        String aUseQueryForValueHelp = "false";
        if (aDBFilterInfo.m_usequeryforvaluehelp != null && aDBFilterInfo.m_usequeryforvaluehelp.equalsIgnoreCase("true")) {
          aUseQueryForValueHelp = "true";
        }
        aTempInfos.add(aUseQueryForValueHelp);
        aTempInfos.add(aDBFilterInfo.m_columnalias);
      }
      String[] sa = new String[aTempInfos.size()];
      aTempInfos.copyInto(sa);
      // The flat array is encoded by DBQUERYInfo.encodeString and preset as the value of a hidden
      // property under the valueprop.
      String s = DBQUERYInfo.encodeString(sa);
      protocolItem.presetAdapterProperty(m_valueprop + ".aAADBFILTERInfoAsCSVString", s);
    }

    if (m_valueprop != null && !m_valueprop.equals("")) {
      Vector aTempInfos = new Vector();
      for (int i = 0; i < m_dbparamdoublevalueInfos.size(); i++) {
        DBParamDoubleValue aDBParamDoubleValue = (DBParamDoubleValue) m_dbparamdoublevalueInfos.get(i);
        // Only complete entries are encoded, four strings each; an incomplete one was reported
        // above and is dropped here, so the list can hold fewer entries than there were tags.
        if ( (aDBParamDoubleValue.m_querycolumn != null && !aDBParamDoubleValue.m_querycolumn.equals("")) &&
            (aDBParamDoubleValue.m_operator != null && !aDBParamDoubleValue.m_operator.equals("")) &&
            (aDBParamDoubleValue.m_value1 != null && !aDBParamDoubleValue.m_value1.equals("")) &&
            (aDBParamDoubleValue.m_value2 != null && !aDBParamDoubleValue.m_value2.equals(""))) {
          aTempInfos.add(aDBParamDoubleValue.m_querycolumn);
          aTempInfos.add(aDBParamDoubleValue.m_operator);
          aTempInfos.add(aDBParamDoubleValue.m_value1);
          aTempInfos.add(aDBParamDoubleValue.m_value2);
        }
      }
      String[] sa = new String[aTempInfos.size()];
      aTempInfos.copyInto(sa);
      String s = DBQUERYInfo.encodeString(sa);
      protocolItem.presetAdapterProperty(m_valueprop + ".zZDBPARAMDOUBLEVALUEInfoAsCSVString", s);
    }

    if (m_valueprop != null && !m_valueprop.equals("")) {
      Vector aTempInfos = new Vector();
      for (int i = 0; i < m_dbparamsinglevalueInfos.size(); i++) {
        DBParamSingleValue aDBParamSingleValue = (DBParamSingleValue) m_dbparamsinglevalueInfos.get(i);
        // Three strings per complete entry, column, operator and value, with the same dropping of
        // incomplete entries as above.
        if ( (aDBParamSingleValue.m_querycolumn != null && !aDBParamSingleValue.m_querycolumn.equals("")) &&
            (aDBParamSingleValue.m_operator != null && !aDBParamSingleValue.m_operator.equals("")) &&
            (aDBParamSingleValue.m_value != null && !aDBParamSingleValue.m_value.equals(""))) {
          aTempInfos.add(aDBParamSingleValue.m_querycolumn);
          aTempInfos.add(aDBParamSingleValue.m_operator);
          aTempInfos.add(aDBParamSingleValue.m_value);
        }
      }
      String[] sa = new String[aTempInfos.size()];
      aTempInfos.copyInto(sa);
      String s = DBQUERYInfo.encodeString(sa);
      protocolItem.presetAdapterProperty(m_valueprop + ".zZDBPARAMSINGLEVALUEInfoAsCSVString", s);
    }

    // Generate the additional hidden property value, if the transferred data is available
    // add a preset for the corresponding property
    if (m_valueprop != null && !m_valueprop.equals("")) {
      // Six strings per column: the label, chosen as name, else "$" plus textid, else the column,
      // then column, sortorder, sortascending, groupby and widthpdf. A tag with only column ID
      // gives "ID", "ID", "-1", "true", "false", null.
      Vector aTempInfos = new Vector();
      for (int i = 0; i < m_dbcolumnInfos.size(); i++) {
        DBColumnInfo aDBColumnInfo = (DBColumnInfo) m_dbcolumnInfos.elementAt(i);
        if ( (aDBColumnInfo.m_name == null) || (aDBColumnInfo.m_name.equals("")) ) {
          if ( (aDBColumnInfo.m_textid == null) || (aDBColumnInfo.m_textid.equals("")) ) {
            aTempInfos.add(aDBColumnInfo.m_column);
          } else {
            aTempInfos.add("$" + aDBColumnInfo.m_textid);
          }
        } else {
          aTempInfos.add(aDBColumnInfo.m_name);
        }
        aTempInfos.add(aDBColumnInfo.m_column);
        aTempInfos.add(aDBColumnInfo.m_sortorder);
        aTempInfos.add(aDBColumnInfo.m_sortascending);
        aTempInfos.add(aDBColumnInfo.m_groupby);
        aTempInfos.add(aDBColumnInfo.m_widthpdf);
      }
      String[] sa = new String[aTempInfos.size()];
      aTempInfos.copyInto(sa);
      String s = DBQUERYInfo.encodeString(sa);
      protocolItem.presetAdapterProperty(m_valueprop + ".zZDBCOLUMNInfoAsCSVString", s);
    }

    if (m_valueprop != null && !m_valueprop.equals("")) {
      // A title textid wins over the plain title and gets the same "$" prefix as filter and column
      // labels; nothing is preset when both are empty.
      String titleinfo = null;
      if (m_titletextid == null || m_titletextid.equals("")) {
        titleinfo = m_title;
      } else {
        titleinfo = "$" + m_titletextid;
      }
      if (titleinfo != null && !titleinfo.equals("")) {
        protocolItem.presetAdapterProperty(m_valueprop + ".zZTitleInfoAsCSVString", titleinfo);
      }
    }

    // The query is preset only when both the valueprop and the query are non-empty; a missing
    // query was reported above.
    if (m_valueprop != null && (!m_valueprop.equals("") && m_query != null && !m_query.equals(""))) {
      protocolItem.presetAdapterProperty(m_valueprop + ".query", m_query);
    }

    if (m_valueprop != null && !m_valueprop.equals("")) {
      // Stored as a decimal string, so the default becomes "200".
      protocolItem.presetAdapterProperty(m_valueprop + ".zZMaxRowsAsCSVString", "" + m_maxrowsIntValue);
    }

    if (m_valueprop != null && !m_valueprop.equals("")) {
      protocolItem.presetAdapterProperty(m_valueprop + ".outputMessToStatusbar", "" + m_outputmesstostatusbar);
    }

    if (m_valueprop != null && !m_valueprop.equals("")) {
      // Preset even when DATASOURCE is unset; the missing value was reported above.
      protocolItem.presetAdapterProperty(m_valueprop + ".dataSource", m_datasource);
    }

    if (m_valueprop != null && !m_valueprop.equals("")) {
      // Reduced to two values: or, in any case, gives or, and any other value gives and.
      String aFilterLinkOperator = "and";
      if (m_filterlinkoperator != null && m_filterlinkoperator.equalsIgnoreCase("or")) {
        aFilterLinkOperator = "or";
      }
      protocolItem.presetAdapterProperty(m_valueprop + ".zZFilterLinkOperatorCSVString", "" + aFilterLinkOperator);
    }

    if (m_valueprop != null && !m_valueprop.equals("")) {
      // Only true, in any case, enables execution on load; anything else presets false.
      boolean aExecuteonload = false;
      if (m_executeonload != null && m_executeonload.equalsIgnoreCase("true")) {
        aExecuteonload = true;
      }
      protocolItem.presetAdapterProperty(m_valueprop + ".zZZZZZZZZExecuteOnLoadCSVString", "" + aExecuteonload);
    }

    // A preset is made only for an explicit false, in any case; any other value, or none, leaves
    // usePreparedStatement without a preset.
    if (m_valueprop != null && (!m_valueprop.equals("") && m_usepreparedstatement != null)) {
      if (m_usepreparedstatement.equalsIgnoreCase("false")) {
        protocolItem.presetAdapterProperty(m_valueprop + ".usePreparedStatement", "false");
      }
    }

    // Register the direct select method as used
    protocolItem.addMethod(m_directselectmethod);

    // Called after all properties, presets and messages are added; generateXMlForEndTag still
    // reads and updates the item after this call.
    protocolItem.close();
    //End fillProtocol
  }
}
