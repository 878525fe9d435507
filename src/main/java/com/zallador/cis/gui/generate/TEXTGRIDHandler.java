package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.NumericEditMask;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;
import com.zallador.cis.util.StringMgmt;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.AttributeList;

public class TEXTGRIDHandler implements ITagWithSubtagsHandler, ISetCTI
{
	/**
	 * Column type codes, set to 0, 1 and 2 in the static block. They are emitted as vo.columntype.
	 */
	private static int CT_COLUMN;
	private static int CT_CSVCOLUMN;
	private static int CT_SSCOLUMN;
	
	/**
	 * The tab index is kept as a string only so it can be written into the script as it stands.
	 */
	public void setCTI(int cti)
	{
	  try
      {
        m_cti = ""+cti;
      } catch(ParseException ex) {
    }    
	}
	
  protected String m_valueprop;
  protected String m_arrayprop;
  protected String m_selectprop;
  protected String m_infoprop;
  
  protected String m_width;
  protected String m_height;
  protected String m_withtd;
  protected String m_singleselect;
  protected String m_directselectmethod;
  protected String m_directselectevent;
  protected String m_hscroll = "hidden";
  protected String m_vscroll = "scroll";
  protected int m_rowcount;
  protected String m_rowcountprop;
  protected String m_param1prop;
  protected String m_pagewidthminus;
  protected String m_pageheightminus;
  protected String m_topindexprop;
  protected String m_colspan = "1";
  protected String m_rowspan = "1";
  protected String m_lastselectprop;
  protected String m_backgroundstyle = "";
  protected String m_changeindexprop;
  protected String m_oddrowstyle;
  protected String m_evenrowstyle;
  protected String m_selectedrowstyle;
  protected String m_withtitlerow;
  protected String m_personalizable = "true";
  protected String m_sortprop;
  protected String m_withselectioncolumn = "true";
  protected String m_withselectioncolumnicon;
  Vector<ColumnInfo> m_columnInfos = new Vector<ColumnInfo>();
  
  ProtocolItem m_protocolItem;
    
	protected String m_singleselectptop     = null;
	protected String m_selectalllinesprop   = null;
	protected String m_columnsequenceprop;
	protected String m_sortsequenceprop;
	protected String m_groupcolumnsequenceprop;
	protected String m_stylevariant         = "";
	protected String m_plusoneitemprop      = null;
	protected String m_inrepeattag          = "false";
	
	int                  m_id;
	String               m_oncontextmenumethod;
	String               m_singleselectcontextmenu;
	String               m_fgselect = null;
	protected String     m_displayitemsprop;
	protected String     m_fixedcolumnsizes;
	protected String     m_enabledefaultcontextmenu;
	protected String     m_withrollover;
    String               m_cti;
	String               m_tabindex;
	String               m_requiredheight;
	String               m_focusedprop;
	String               m_selectableprop;
	
	String               m_disablecolumnresizing;
	String               m_disablecolumnmoving;
	protected String     m_onclickmethod;
	protected String     m_ondblclickmethod;    
	protected String     m_dblclickonreturn = "false";
	
  String m_showemptylines;
  int m_minapparentrows = 0;
  String m_singleselectprop;
  String m_draginfoprop;
  
  Map m_datadefs = new HashMap();
  private Stack m_datadefStack = new Stack();
  private String m_stylevariantprop;

  String m_testtoolid;
  
  static
  {
    try
    {
      CT_COLUMN = 0;
      CT_CSVCOLUMN = 1;
      CT_SSCOLUMN = 2;    
    } catch(ParseException ex) {}
  }

  public void generateHTMLForEndTag (String tagname, StringBuffer sw)
  {
    try
    {
      sw.append("\n<!-- TEXTGRID begin -->\n");
      String width = "";
      String param = "";
      // A percentage width goes on the td as an attribute, and the div then fills the cell with
      // 100%. A pixel width is put on the div directly.
      if (m_width != null)
      {
        param = "width='"+m_width+"'";
        if (m_width.endsWith("%")) {
          width = "width:100%;";
        }
        else {
          width = "width:"+m_width+";";
        }
      }
      String height = "";
      String widthHeightParam = "";
      if (m_height != null)
      {
        height = "height: "+m_height+";";
        widthHeightParam = "height='"+m_height+"'";
      }
      
      // A percentage height with a pixel REQUIREDHEIGHT wraps the grid in an inner table. Its
      // first cell holds a zero-width image of that pixel height, so the row cannot shrink below
      // it while the second cell takes the relative size.
      boolean withEmptyTable = false;
      if (m_height != null && m_height.endsWith("%"))
      {
        if (m_requiredheight != null && m_requiredheight.endsWith("%") == false) 
        {
          withEmptyTable = true;
        }
      }

      // The opening td tag goes out here so the control sits in a cell of the surrounding layout
      // table; the matching closing tags are emitted after the div below and must stay in step
      // with this branch.
      if (m_withtd.equals("true"))
      {
        if (withEmptyTable)
        {
          sw.append("<td "+param+" "+widthHeightParam+" colspan="+m_colspan+" rowspan="+m_rowspan+" class='TDAroundControl'>\n");
          sw.append("<table width=\"100%\" height=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style='table-layout: fixed'>\n");
          sw.append("<tr>\n");
          sw.append("<td width=\"0\" height=\""+m_requiredheight+"\"><img src=\"../HTMLBasedGUI/images/new.gif\" style='width:0; height:"+m_requiredheight+"'></td>\n");
          sw.append("<td width=\"100%\" height=\"100%\">\n");
        }
        else {
          sw.append("<td "+param+" "+widthHeightParam+" colspan="+m_colspan+" rowspan="+m_rowspan+" class='TDAroundControl'>\n");
        }
      }
      // HSCROLL also accepts true/false, which are mapped here onto the CSS overflow values
      // scroll/hidden.
      if ("true".equalsIgnoreCase(m_hscroll))
        m_hscroll = "scroll";
      if ("false".equalsIgnoreCase(m_hscroll))
        m_hscroll = "hidden";
      
      String divOverflow = "overflow-x: "+m_hscroll+";";
      // A positive ROWCOUNT shows a fixed number of rows, so vertical overflow is hidden.
      // reactOnScroll then forces scrollTop back to 0 (see below), and any other scrolling of the
      // div is undone.
      if (m_rowcount <= 0)
      {
        if (m_vscroll.equalsIgnoreCase("true"))
        	divOverflow += "overflow-y: scroll;";
        else
        	divOverflow += "overflow-y: "+m_vscroll;
      }
      else
        divOverflow += "overflow-y: hidden";
      
      // By default the browser context menu is suppressed after the grid's own handler runs.
      // ENABLEDEFAULTCONTEXTMENU=true leaves the default menu active.
      String contextmenu= "event.stopPropagation(); return false;";
      if(m_enabledefaultcontextmenu!=null && m_enabledefaultcontextmenu.equals("true"))
      {    	
       contextmenu="";
      }
      
      String onkey = "onkeydown='reactOnKeyDown" + m_id + "(event);'";
      
      sw.append("<div onscroll='reactOnScroll"+m_id+"();' "+ControlSelection.buildEvent(m_protocolItem)+" id='TEXTGRIDDIV"+m_id+"' style='"+width+height+divOverflow+";"+m_backgroundstyle+"' class='TEXTGRID"+m_stylevariant+"Div' onresize='reactOnResize"+m_id+"()' " + onkey + 
    		    " oncontextmenu='C.parent.CASA_event = event; onContextMenuRequest" +m_id+"(null);" +contextmenu+"'>\n");
      sw.append ("<span id='TEXTGRID"+m_id+"'></span>");
      sw.append("</div>");
      if (m_withtd.equals("true"))
      {
        if (withEmptyTable)
        {
          sw.append("</td>\n");
          sw.append("</tr>\n");
          sw.append("</table>\n");
          sw.append("</td>\n");
        }
        else {
          sw.append ("</td>\n");
        }
      }
      // Every generated function name carries m_id, so several grids on one page do not overwrite
      // each other's handlers.
      sw.append ("<script>\n");
      sw.append ("  var vColInfos"+m_id+";\n");
      sw.append ("  function reactOnFillTextIds"+m_id+"() { C.reactOnFillTextIdsTEXTGRID(C_"+m_id+"); }\n");
      sw.append ("  function reactOnModelUpdate"+m_id+"(model) { C.reactOnModelUpdateTEXTGRID(C_"+m_id+"); }\n");      
      sw.append ("  function selectRow"+m_id+"(rowIndex, ctrlKey, shiftKey, suppressSubmit) { C.selectRowTEXTGRID(C_"+m_id+", rowIndex, ctrlKey, shiftKey, suppressSubmit); }\n");
      sw.append ("  function reactOnClick"+m_id+"(rowIndex) { C.reactOnClickTEXTGRID(C_"+m_id+", rowIndex); }\n");
      sw.append ("  function reactOnDblClick"+m_id+"(rowIndex) { C.reactOnDblClickTEXTGRID(C_"+m_id+", rowIndex); }\n");
      sw.append ("  function reactOnMouseDown"+m_id+"(evt) { return C.reactOnMouseDownTEXTGRID(C_"+m_id+",evt); }\n");
      if(m_draginfoprop!=null)
      {
    	  sw.append("  function reactOnMouseDownOnRowTEXTGRID"+m_id+"(evt,id) { return C.reactOnMouseDownOnRowTEXTGRID(C_"+m_id+",id,evt); }\n");
      }
      sw.append ("  function reactOnMouseUp"+m_id+"(evt) { return C.reactOnMouseUpTEXTGRID(C_"+m_id+",evt);}\n");
      sw.append ("  function reactOnDblClickHeader"+m_id+"(evt) { return C.reactOnDoubleClickHeaderTEXTGRID(C_"+m_id+",evt);}\n");
      sw.append ("  function reactOnResize"+m_id+"() { C.reactOnResizeTEXTGRID(C_"+m_id+",C_DIV"+m_id+"); }\n");
      sw.append ("  function onContextMenuRequest"+m_id+"(rowIndex) { C.onContextMenuRequestROLLOVER(C_"+m_id+", rowIndex); }\n");
      sw.append ("  function selectAllLines"+m_id+"() { C.selectAllLinesTEXTGRID(C_"+m_id+"); }\n");      
      sw.append ("  function reactOnResizeMoz"+m_id+"() { C.reactOnResizeMozTEXTGRID(C_"+m_id+",C_DIV"+m_id+"); }\n");
      // Key codes 40/38 are arrow down/up, 32/13 are space/enter, and 33/34 are page up/down. Each
      // handler is called only if the frame defines it as a function, so a missing handler makes
      // the key a no-op.
      sw.append("  function reactOnKeyDown" + m_id + "(e) {if (e.keyCode == 40 && typeof csciframe.onkey40TEXTGRID == 'function') csciframe.onkey40TEXTGRID(C_"+m_id+", C_DIV"+m_id+", e); else if (e.keyCode == 38 && typeof csciframe.onkey38TEXTGRID == 'function') csciframe.onkey38TEXTGRID(C_" + m_id+", C_DIV"+m_id+", e); else if ((e.keyCode == 32 || e.keyCode == 13)  && typeof csciframe.onkey32TEXTGRID == 'function') csciframe.onkey32TEXTGRID(C_"+m_id+", e); else if (e.keyCode == 33 && typeof csciframe.onkey33TEXTGRID == 'function') csciframe.onkey33TEXTGRID(C_"+m_id+", C_DIV"+m_id+", e); else if (e.keyCode == 34 && typeof csciframe.onkey34TEXTGRID == 'function') csciframe.onkey34TEXTGRID(C_"+m_id+", C_DIV"+m_id+", e);}\n");
      
      if (m_rowcount <= 0) {
        sw.append ("  function reactOnScroll"+m_id+"() {}\n");
      } else {
        sw.append ("  function reactOnScroll"+m_id+"() { C_DIV"+m_id+".scrollTop = 0; }\n");
      }
      sw.append ("</script>\n");
      sw.append("\n<!-- TEXTGRID end -->\n");
    } catch(ParseException ex) {}
  }

  /**
   * Collects one ColumnInfo per column, csvcolumn or sscolumn subtag, in tag order. That order
   * becomes the index in CASA_colinfos. xcidatadef subtags are keyed by their nesting path.
   */
  public void generateHTMLForStartSubTag(int id, String tagname, AttributeList attrs, StringBuffer sw)
  {
    if (tagname.equalsIgnoreCase("column"))
    {
      ColumnInfo ci = new ColumnInfo();
      ci.m_columnType = CT_COLUMN;
      for (int i=0;i<attrs.getLength();i++)
      {
        if (attrs.getName(i).equalsIgnoreCase("name"))
          ci.m_name = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("textid"))
          ci.m_textid = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("property"))
          ci.m_property = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("width"))
          ci.m_width = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
        if (attrs.getName(i).equalsIgnoreCase("datatype"))
          ci.m_datatype = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("textstyleprop"))
          ci.m_textstyleprop = attrs.getValue(i);       
        if (attrs.getName(i).equalsIgnoreCase("textclassprop"))
          ci.m_textclassprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("straighttext"))
          ci.m_straighttext = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("align"))
          ci.m_align = attrs.getValue(i);   
        if (attrs.getName(i).equalsIgnoreCase("convertspaces"))
          ci.m_convertspaces = attrs.getValue(i);           
        if (attrs.getName(i).equalsIgnoreCase("imageprop"))
          ci.m_imageprop = attrs.getValue(i);                        
        if (attrs.getName(i).equalsIgnoreCase("imagewidth"))
          ci.m_imagewidth = attrs.getValue(i);                        
        if (attrs.getName(i).equalsIgnoreCase("imageheight"))
          ci.m_imageheight = attrs.getValue(i);                        
        if (attrs.getName(i).equalsIgnoreCase("cuttextline"))
          ci.m_cuttextline = attrs.getValue(i);  
        if (attrs.getName(i).equalsIgnoreCase("groupby"))
          ci.m_groupby = attrs.getValue(i);  
        if (attrs.getName(i).equalsIgnoreCase("sortascending"))
          ci.m_sortascending = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("sortorder"))
          ci.m_sortorder = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("sorttitle"))
          ci.m_sorttitle = attrs.getValue(i);
        if(attrs.getName(i).equalsIgnoreCase("sorttitletextid"))
          ci.m_sorttitletextid = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("withsorticon"))
          ci.m_withsorticon = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("title"))
           ci.m_title = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("titletextid"))
            ci.m_titletextid = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("linkmethod"))
            ci.m_linkmethod = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("celllinkmethodprop"))
            ci.m_celllinkmethodprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("headerimage"))
            ci.m_headerimage = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("headernowrap"))
            ci.m_headernowrap = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("celltitleprop"))
            ci.m_celltitleprop = attrs.getValue(i);
      }
      // A link method given as a path with an index, e.g. "items[*].onLink", is reduced to the
      // part after the last dot ("onLink"). The "[" check keeps plain dotted names unchanged.
      if (ci.m_linkmethod != null)
      {
        if (ci.m_linkmethod.indexOf(".") > 0 && ci.m_linkmethod.indexOf("[") > 0)
          ci.m_linkmethod = ci.m_linkmethod.substring(ci.m_linkmethod.lastIndexOf(".")+1, ci.m_linkmethod.length());
      }      
      
      // The declared datatype is replaced by its mapped form, and the XSD type, edit mask and
      // decimal digits are derived from the same mapping.
      XSDDatatypeMapper.DataTypeMapping dtm = XSDDatatypeMapper.mapDataType( ci.m_datatype, -1 );
      ci.m_datatype = dtm.mappedCisDataType;
      ci.m_xsdDataType = dtm.mappedXsdDataType;
      ci.m_editMask = dtm.mappedEditMask;
      ci.m_decimaldigits = dtm.mappedDecimalDigits;
      
      IXSDGenerationHandler generationHandler = m_protocolItem.findXSDGenerationHandler();
      if ( generationHandler != null ) {
        ci.m_annotations =
          ((XSDGenerationAddon) generationHandler).retrieveAnnotations( attrs );
      }
      m_columnInfos.addElement(ci);
    } else if (tagname.equalsIgnoreCase("csvcolumn") || tagname.equalsIgnoreCase("sscolumn")) 
    {
      // Dynamic columns (csvcolumn/sscolumn) switch off column, sort and group sequence
      // personalization for the whole grid, whatever the grid tag set.
      m_columnsequenceprop = null;
	  m_sortsequenceprop = null;
	  m_groupcolumnsequenceprop = null;  
  
      ColumnInfo ci = new ColumnInfo();
      if (tagname.equalsIgnoreCase("csvcolumn"))
        ci.m_columnType = CT_CSVCOLUMN;
      else
        ci.m_columnType = CT_SSCOLUMN;
      for (int i=0;i<attrs.getLength();i++) 
      {
        if (attrs.getName(i).equalsIgnoreCase("titlesprop"))
          ci.m_titlesprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("valuesprop"))
          ci.m_valuesprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("backgroundsprop"))
          ci.m_backgroundsprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("widthsprop"))
          ci.m_widthsprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("alignsprop"))
          ci.m_alignsprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("textstyleprop"))
          ci.m_textstyleprop = attrs.getValue(i);       
        if (attrs.getName(i).equalsIgnoreCase("textclassprop"))
          ci.m_textclassprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("proprefsprop"))
          ci.m_proprefsprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("withgridcolheaders"))
          ci.m_withgridcolheaders = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("cuttextline"))
          ci.m_cuttextline = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("straighttext"))
          ci.m_straighttext = attrs.getValue(i);
        if(attrs.getName(i).equalsIgnoreCase("sorttitlesprop"))
          ci.m_sorttitlesprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("tooltiptitlesprop"))
          ci.m_tooltiptitlesprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("linkmethodsprop"))
          ci.m_linkmethodsprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("celltooltiptitleprop"))
            ci.m_cellTooltipTitleProp = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("celllinkmethodsprop"))
            ci.m_celllinkmethodsprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("imageprop"))
            ci.m_cellImageprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("headerimageprop"))
            ci.m_headerimageprop = attrs.getValue(i);
        if (attrs.getName(i).equalsIgnoreCase("headernowrap"))
            ci.m_headernowrap = attrs.getValue(i);            
        if (attrs.getName(i).equalsIgnoreCase("straighttextprop"))
            ci.m_straighttextprop = attrs.getValue(i);
      }
      
      IXSDGenerationHandler generationHandler = m_protocolItem.findXSDGenerationHandler();
      if ( generationHandler != null ) {
        ci.m_annotations =
          ((XSDGenerationAddon) generationHandler).retrieveAnnotations( attrs );
      }
      m_columnInfos.addElement(ci);
    } else if (tagname.equalsIgnoreCase("xcidatadef")) {
      XCIDATADEFHandler.XCIDATADEFItem xcidatadefitem = XCIDATADEFHandler.createXCIDATADEFItem(m_protocolItem, attrs);
      String dataprop = xcidatadefitem.m_dataprop;
      // The key is the dataprop path of all open xcidatadef tags joined by dots. For example,
      // nesting "a" then "b" gives "a.b". A null entry adds nothing but still gets its dot.
      // generateHTMLForEndSubTag pops the entry again.
      m_datadefStack.push(dataprop);
      StringBuffer datadefkey = new StringBuffer();
      for (int i=0;i<m_datadefStack.size();i++) 
      {
        if (datadefkey.length() != 0)
          datadefkey.append(".");
        if(m_datadefStack.get(i)!=null)
          datadefkey.append(m_datadefStack.get(i));
      }      
      m_datadefs.put(datadefkey.toString(), xcidatadefitem);      
    }
  }

  public void generateHTMLForEndSubTag(String tagname, StringBuffer sw)
  {
    // Keeps the datadef stack balanced with the push in generateHTMLForStartSubTag, so sibling
    // datadefs get correct keys.
    if (tagname.equalsIgnoreCase("xcidatadef")) {
      m_datadefStack.pop();
    }
  }
  
  class ParseException extends RuntimeException {}
  
  /**
   * Per-tag state is reset here (attributes re-read, datadefs cleared) before any subtag of this
   * grid is handled.
   */
  public void generateHTMLForStartTag (int id, String tagname, AttributeList attrs, ITagHandler[] tags, StringBuffer sw, ProtocolItem protocolItem)
  {
    try
    {
      m_id = id;
      m_protocolItem = protocolItem;
      readAttributes(attrs);
      initDataDef();    
    } catch(ParseException ex) {}    
  }
  
  /**
   * checkFixedcolumnsizes must run before CASA_fixedcolumnsizes is written, so that turning it off
   * for a missing column width takes effect in the generated script.
   */
  public void generateJavaScriptForInit (int id, String tagname, StringBuffer sw)
  {
    checkFixedcolumnsizes ();
    fillProtocol();
    
    // The firstusage guard binds the DOM elements, initializes the control and registers the model
    // listener only once. The property assignments below are repeated on every call.
    sw.append("if (firstusage) C_"+id+" = document.getElementById('TEXTGRID"+id+"');\n");
    sw.append("if (firstusage) C_DIV"+id+" = document.getElementById('TEXTGRIDDIV"+id+"');\n");
    sw.append("if (firstusage) C.initCasaControlTEXTGRID(C_"+id+",C_DIV"+id+",reactOnMouseUp"+id+");\n");
    if (m_height != null && m_height.equals("100%"))
      sw.append("C.addMozDiv(C_DIV"+id+");\n");
    if (m_rowcount <= 0)
      sw.append("C_DIV"+id+".style.overflow = 'auto';\n");

    sw.append ("if (firstusage) C.registerListener(reactOnModelUpdate"+id+");\n");
    sw.append ("C_"+id+".CASA_arrayprop = '"+m_arrayprop+"';\n");
    sw.append ("C_"+id+".CASA_displayitemsprop = '"+m_displayitemsprop+"';\n");
    sw.append ("C_"+id+".CASA_id = '"+id+"';\n");
    if (m_height != null)
      sw.append ("C_"+id+".CASA_height = '"+m_height+"';\n");
    if (m_selectprop != null)
      sw.append ("C_"+id+".CASA_selectprop = '"+m_selectprop+"';\n");
    if (m_topindexprop != null)
      sw.append ("C_"+id+".CASA_topindexprop = '"+m_topindexprop+"';\n");
    if (m_param1prop != null)
      sw.append ("C_"+id+".CASA_param1prop = '"+m_param1prop+"';\n");
    if (m_lastselectprop != null)
      sw.append ("C_"+id+".CASA_lastselectprop = '"+m_lastselectprop+"';\n");
    if (m_singleselect != null)
      sw.append ("C_"+id+".CASA_singleselect = "+m_singleselect+";\n");  
    if (m_dblclickonreturn != null)
      sw.append ("C_"+id+".CASA_dblclickonreturn = "+m_dblclickonreturn+";\n");      
    if (m_onclickmethod != null)
      sw.append ("C_"+id+".CASA_onclickmethod = '"+ m_onclickmethod+"';\n");
    if (m_ondblclickmethod != null)
      sw.append ("C_"+id+".CASA_ondblclickmethod = '"+ m_ondblclickmethod+"';\n");      
    sw.append ("C_"+id+".CASA_backgroundstyle = '"+ m_backgroundstyle+"';\n");
    sw.append ("C_"+id+".CASA_rowcount = "+ m_rowcount+";\n");
    sw.append ("C_"+id+".CASA_rowcountprop = '"+m_rowcountprop+"';\n");
    if (m_changeindexprop != null)
      sw.append ("C_"+id+".CASA_changeindexprop = '"+m_changeindexprop+"';\n");
    if (m_oddrowstyle != null)
      sw.append ("C_"+id+".CASA_oddrowstyle = '"+m_oddrowstyle+"';\n");
    if (m_evenrowstyle != null)            
      sw.append ("C_"+id+".CASA_evenrowstyle = '"+m_evenrowstyle+"';\n");
    if (m_selectedrowstyle != null)            
        sw.append ("C_"+id+".CASA_selectedrowstyle = '"+m_selectedrowstyle+"';\n");    
    if (m_withtitlerow != null)
      sw.append ("C_"+id+".CASA_withtitlerow = '"+m_withtitlerow+"';\n");
    sw.append ("C_"+id+".CASA_personalizable = '"+m_personalizable+"';\n");
    sw.append ("C_"+id+".CASA_withselectioncolumn = "+m_withselectioncolumn+";\n");
    if (m_withselectioncolumnicon != null && m_withselectioncolumnicon.equalsIgnoreCase("false"))
      sw.append ("C_"+id+".CASA_withselectioncolumnicon = false;\n");   
    if(m_selectalllinesprop != null)
    	sw.append ("C_"+id+".CASA_selectalllinesprop = '"+m_selectalllinesprop+"';\n");
    if(m_columnsequenceprop!=null)
    	sw.append ("C_"+id+".CASA_columnsequenceprop = '"+m_columnsequenceprop+"';\n");
    if(m_sortsequenceprop!=null)
    	sw.append ("C_"+id+".CASA_sortsequenceprop = '"+m_sortsequenceprop+"';\n");
    if(m_groupcolumnsequenceprop!=null)
    	sw.append ("C_"+id+".CASA_groupcolumnsequenceprop = '"+m_groupcolumnsequenceprop+"';\n");
    if(m_stylevariant!=null)
    	sw.append ("C_"+id+".CASA_stylevariant = '"+m_stylevariant+"';\n");
    if(m_sortprop!=null)
    	sw.append ("C_"+id+".CASA_sortprop = '"+m_sortprop+"';\n");  
    if(m_focusedprop!=null)
    	sw.append ("C_"+id+".CASA_focusedprop = '"+m_focusedprop+"';\n");   
    if(m_selectableprop!=null)
    	sw.append ("C_"+id+".CASA_selectableprop = '"+m_selectableprop+"';\n");   
    if(m_inrepeattag !=null && m_inrepeattag.equalsIgnoreCase("true")){
    	sw.append ("C_"+id+".CASA_inrepeattag = true;\n");}
    if(m_oncontextmenumethod!=null && !m_oncontextmenumethod.equals(""))
  	    sw.append ("C_"+id+".CASA_oncontextmenumethod = '"+m_oncontextmenumethod+"';\n");
	// Three states: "false" and "noselection" are passed through, and anything else, including an
	// unset attribute, becomes true.
	if(m_singleselectcontextmenu!=null && m_singleselectcontextmenu.equalsIgnoreCase("false"))
  	    sw.append ("C_"+id+".CASA_singleselectcontextmenu = false;\n");
    else if (m_singleselectcontextmenu!=null && m_singleselectcontextmenu.equalsIgnoreCase("noselection"))
  	    sw.append ("C_"+id+".CASA_singleselectcontextmenu = 'noselection';\n");
	else
		sw.append ("C_"+id+".CASA_singleselectcontextmenu = true;\n");
	
	if(m_singleselectprop!=null)
		sw.append ("C_"+id+".CASA_singleselectprop = '"+m_singleselectprop+"';\n");
	
	if(m_fgselect!=null && m_fgselect.equalsIgnoreCase("true"))
		sw.append ("C_"+id+".CASA_fgselect = true;\n");
	
	if ("true".equalsIgnoreCase(m_fixedcolumnsizes))
		sw.append ("C_"+id+".CASA_fixedcolumnsizes = true;\n");
	
	if(m_enabledefaultcontextmenu != null)
		sw.append ("C_"+id+".CASA_enabledefaultcontextmenu = '"+m_enabledefaultcontextmenu+"';\n");

	if (m_withrollover != null && m_withrollover.equalsIgnoreCase("false"))
		sw.append ("C_"+id+".CASA_withrollover = false;\n");

    if ("true".equalsIgnoreCase(m_disablecolumnresizing))
      sw.append ("C_"+id+".CASA_disablecolumnresizing = true;\n");
    
    if ("true".equalsIgnoreCase(m_disablecolumnmoving))
      sw.append ("C_"+id+".CASA_disablecolumnmoving = true;\n");
    
    if ("false".equalsIgnoreCase(m_showemptylines))
      sw.append ("C_"+id+".CASA_showemptylines = false;\n");
    
    if (m_minapparentrows > 0)
      sw.append ("C_"+id+".CASA_minapparentrows = "+m_minapparentrows+";\n");
    
    if (m_draginfoprop != null)
      sw.append ("C_"+id+".CASA_draginfoprop = \""+m_draginfoprop+"\";\n");
    if (m_stylevariantprop != null)
      sw.append ("C_"+id+".CASA_stylevariantprop = \""+m_stylevariantprop+"\";\n");

	// set cti
	if (m_cti != null)
	{
      sw.append ("C_"+id+".CASA_tabindex = "+m_tabindex+"; \n");
      sw.append ("C_"+id+".CASA_cti = "+m_cti+"; \n");
      sw.append ("C.applyCasaTabIndexFor(C_"+id+", C_DIV"+id+", '"+StringMgmt.toUpperCase(tagname)+"');\n");
	}
    
	// Builds one plain object per column, with the same index as the subtag order. Only attributes
	// that were set are written, so the client sees them as undefined otherwise.
	sw.append ("C_"+id+".CASA_colinfos = [];\n");
	int idx = 0;
	Enumeration e = m_columnInfos.elements();
	sw.append ("var vo;\n");
	while (e.hasMoreElements())
	{
	  ColumnInfo ci = (ColumnInfo)e.nextElement();
      sw.append ("vo = new Object();\n");
	  sw.append ("vo.columntype = '"+ci.m_columnType+"';\n");
	  if (ci.m_name != null) {
	    // Apostrophes in the column name are turned into &apos; so they cannot end the
	    // single-quoted JavaScript string.
	    sw.append ("vo.name = '"+StringMgmt.replaceInString("'", "&apos;", ci.m_name)+"';\n");
	  }
	  if (ci.m_textid != null)
	    sw.append ("vo.textid = '"+ci.m_textid+"';\n");	  
	  if (ci.m_property != null)
	    sw.append ("vo.property = '"+ci.m_property+"';\n");
	  if (ci.m_width != null)
	    sw.append ("vo.width = '"+ci.m_width+"';\n");
	  if (ci.m_datatype != null)
        sw.append("vo.datatype = '" + ci.m_datatype + "';\n");
	  // A column without mapped decimal digits gets -1. The value is emitted unquoted, as a
	  // number.
	  if (ci.m_decimaldigits == null) ci.m_decimaldigits = "-1";
      sw.append("vo.decimaldigits = " + ci.m_decimaldigits + ";\n");      
	  
	  if (ci.m_align != null)
	  	sw.append ("vo.align = '"+ci.m_align+"';\n");
	  
	  if (ci.m_textstyleprop != null)
	    sw.append ("vo.textstyleprop = '"+ci.m_textstyleprop+"';\n");
	  
	  if (ci.m_textclassprop != null)
	    sw.append ("vo.textclassprop = '"+ci.m_textclassprop+"';\n");
	  
	  if (ci.m_imageprop != null)
		    sw.append ("vo.imageprop = '"+ci.m_imageprop+"';\n");
	  
	  if (ci.m_imageheight != null)
		  sw.append ("vo.imageheight = '"+ci.m_imageheight+"';\n");
	  if (ci.m_imagewidth != null)
		  sw.append ("vo.imagewidth = '"+ci.m_imagewidth+"';\n");
	  
	  if (ci.m_convertspaces != null)
		    sw.append ("vo.convertspaces = "+ci.m_convertspaces+";\n");
	  
	  if (ci.m_cuttextline != null)
	    sw.append ("vo.cuttextline = "+ci.m_cuttextline+";\n");
	  
	  if (ci.m_titlesprop != null)
	    sw.append("vo.titlesprop = '"+ci.m_titlesprop+"';\n");
	  
	  if(ci.m_sorttitlesprop != null)
	    sw.append("vo.sorttitlesprop = '"+ci.m_sorttitlesprop+"';\n");
	  
	  if (ci.m_linkmethodsprop != null)
	    sw.append("vo.linkmethodsprop = '"+ci.m_linkmethodsprop+"';\n");
	  
	  if (ci.m_tooltiptitlesprop != null)
	    sw.append("vo.tooltiptitlesprop = '"+ci.m_tooltiptitlesprop+"';\n");
	  
	  if (ci.m_valuesprop != null)
	    sw.append("vo.valuesprop = '"+ci.m_valuesprop+"';\n");
	  
	  if (ci.m_backgroundsprop != null)
	    sw.append("vo.backgroundsprop = '"+ci.m_backgroundsprop+"';\n");
	  
	  if (ci.m_widthsprop != null)
	    sw.append("vo.widthsprop = '"+ci.m_widthsprop+"';\n");
	  
	  if (ci.m_alignsprop != null)
	    sw.append("vo.alignsprop = '"+ci.m_alignsprop+"';\n");
	  
	  if (ci.m_proprefsprop != null)
	    sw.append("vo.proprefsprop = '"+ci.m_proprefsprop+"';\n");
	  
	  if (ci.m_withgridcolheaders!=null)
	    sw.append("vo.withgridcolheaders = '"+ci.m_withgridcolheaders+"';\n");
	  
	  if (ci.m_straighttext!=null)
	    sw.append("vo.straighttext = "+ci.m_straighttext+";\n");
	  
	  if (ci.m_groupby!=null)
		    sw.append("vo.groupby = "+ci.m_groupby+";\n");
	   
	  if (ci.m_sortorder!=null)
		    sw.append("vo.sortorder = '"+ci.m_sortorder+"';\n");
	  
	  if (ci.m_sortascending!=null)
		    sw.append("vo.sortascending = '"+ci.m_sortascending+"';\n");

	  if (ci.m_sorttitle!=null)
		    sw.append("vo.sorttitle = '"+ci.m_sorttitle+"';\n");
	  
	  if(ci.m_sorttitletextid != null)
		  sw.append("vo.sorttitletextid = '"+ci.m_sorttitletextid+"';\n");
	  
	  if(ci.m_withsorticon!=null && ci.m_withsorticon.equalsIgnoreCase("false"))
		    sw.append("vo.withsorticon = '"+ci.m_withsorticon+"';\n");

      if(ci.m_title!=null)
          sw.append("vo.title = '"+ci.m_title+"';\n");
      
      if (ci.m_titletextid != null)
          sw.append("vo.titletextid = '"+ci.m_titletextid+"';\n");
      
      if(ci.m_linkmethod!=null)
          sw.append("vo.linkmethod = '"+ci.m_linkmethod+"';\n");

      if (ci.m_celllinkmethodprop != null)
    	  sw.append("vo.celllinkmethodprop = '"+ci.m_celllinkmethodprop+"';\n");
      
      if (ci.m_headerimage != null)
          sw.append("vo.headerimage = '"+ci.m_headerimage+"';\n");
      if (ci.m_headernowrap != null)
          sw.append("vo.headernowrap = '"+ci.m_headernowrap+"';\n");
      if (ci.m_celltitleprop != null)
          sw.append("vo.celltitleprop = '"+ci.m_celltitleprop+"';\n");

	  if (ci.m_cellTooltipTitleProp != null)
    	  sw.append("vo.celltooltiptitleprop = '"+ci.m_cellTooltipTitleProp+"';\n");
      if (ci.m_celllinkmethodsprop != null)
        sw.append("vo.celllinkmethodsprop = '"+ci.m_celllinkmethodsprop+"';\n");      
      
      if (ci.m_cellImageprop != null)
          sw.append("vo.imageprop = '"+ci.m_cellImageprop+"';\n");
      if (ci.m_headerimageprop != null)
          sw.append("vo.headerimageprop = '"+ci.m_headerimageprop+"';\n");
      if (ci.m_straighttextprop != null)
          sw.append("vo.straighttextprop = '"+ci.m_straighttextprop+"';\n");
      
	  sw.append ("C_"+id+".CASA_colinfos["+idx+"] = vo;\n");
	  
	  idx++; 
	}
	
    // The resize listener is needed only when the height is relative and ROWCOUNT is not 0.
    if (m_height != null && m_height.endsWith("%") && m_rowcount != 0)
      sw.append("addResizeListener(reactOnResizeMoz"+id+");\n");
    
    sw.append("  registerFillTextIdListener(reactOnFillTextIds"+m_id+");\n");

    if(m_testtoolid != null)
    	sw.append("C_"+id+".CASA_testtoolid = '"+m_testtoolid+"';\n");
	    
  }
  /**
   * Clears datadefs from a previous grid that used this handler, so keys from an earlier tag do
   * not carry over.
   */
  private void initDataDef()
  {
    try
    {
      m_datadefs.clear();
      m_datadefStack.clear();
    } catch(ParseException ex) {}
  }      
  
  /**
   * Registers the JS libraries, the adapter properties, text ids and methods the grid needs, and
   * reports attribute problems. It reports them either as layout problems or as error/warning
   * messages, depending on isAdminLayoutWarnings.
   */
  private void fillProtocol()
  {
    	if(m_protocolItem==null)
        return;
    	
    	m_protocolItem.addJsLib ("../HTMLBasedGUI/general/TEXTGRIDControls.js");
    	m_protocolItem.addJsLib ("../HTMLBasedGUI/general/COLORSELECTIONControls.js");
    	m_protocolItem.addJsLib ("../HTMLBasedGUI/general/SCROLLControls.js");
    	
    	if(m_arrayprop==null) 
    	{
	      if(m_protocolItem.isAdminLayoutWarnings())
	      {
	    	  m_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property ARRAYPROP is not set");
	      } else {
	    	  m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute ARRAYPROP is not set"));
	      }    		
    	}
    
    	// i is the 1-based column number used in the messages.
    	int i=1;
    	Enumeration e = m_columnInfos.elements();
    	Hashtable ht = new Hashtable();
    	while(e.hasMoreElements())
    	{
    		ColumnInfo ci = (ColumnInfo)e.nextElement();
    		if(ci.m_columnType==CT_COLUMN && ci.m_property==null && ci.m_imageprop==null)
    		{
    		  if(m_protocolItem.isAdminLayoutWarnings())
    	      {
    			m_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property PROPERTY or IMAGEPROP is not set in column "+i);
    	      } else {    		
    		    m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Missing attribute PROPERTY (or IMAGEPROP) in column "+i));
    	      }
    		}
    		if ((ci.m_columnType==CT_COLUMN || ci.m_columnType==CT_SSCOLUMN) && (ci.m_width == null || ci.m_width.length() == 0))
    		{	
              if(m_protocolItem.isAdminLayoutWarnings())
	      {
                m_protocolItem.addMessage4Problem(Protocol.CIS_RECOMMENDED_HEIGHT_WIDTH, "Property WIDTH is not set in column "+i);
              } else {                
                m_protocolItem.addMessage(new Message(Message.TYPE_WARNING, "Missing attribute WIDTH in column "+i));
              }
            }
            if(ci.m_columnType==CT_CSVCOLUMN || ci.m_columnType==CT_SSCOLUMN)
            {
            	if(ci.m_titlesprop==null)
            	{
            	  if(m_protocolItem.isAdminLayoutWarnings())
    	      {
            	    m_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property TITLEPROP is not set in column "+i);
    	      } else {
            	    m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Missing attribute TITLESPROP in column "+i));
    	          }
            	}
            	if(ci.m_valuesprop==null)
            	{
            	  if(m_protocolItem.isAdminLayoutWarnings())
    	      {
            	    m_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property VALUEPROP is not set in column "+i);
    	      } else {
            	    m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Missing attribute VALUESPROP in column "+i));
            	  }
            	}
            	if(ci.m_widthsprop==null)
            	{
            	  if(m_protocolItem.isAdminLayoutWarnings())
    	      {
            	    m_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property WIDTHPROP is not set in column "+i);
    	      } else {
            	    m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Missing attribute WIDTHSPROP in column "+i));
            	  }
            	}
            	if(ci.m_withgridcolheaders!=null && ci.m_withgridcolheaders.equalsIgnoreCase("true") && ci.m_proprefsprop == null)
            	{
            	  if(m_protocolItem.isAdminLayoutWarnings())
    	      {
            	    m_protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "If WITHGRIDCOLHEADER is set to 'true' property PROPREFSPROP must be set in column  "+i);
    	      } else {
            	    m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Missing attribute PROPREFPROP in column "+i));
            	  }
                }
        } 
        // SORTORDER is 1-based in the layout and stored 0-based here, e.g. "2" becomes "1". A
        // value that is not an integer is reported and reset to "-1", meaning unsorted.
        if(ci.m_sortorder!=null && !ci.m_sortorder.equals("") && !ci.m_sortorder.equals("-1"))
	      {
        	try{
        		ci.m_sortorder = "" + (new Integer(ci.m_sortorder).intValue()-1);
        		ht.put(new Integer(ci.m_sortorder), ci.m_sortorder);
        	}catch(Exception e1){
              if(m_protocolItem.isAdminLayoutWarnings())
	      {
    			m_protocolItem.addMessage4Problem(Protocol.CIS_INTEGER_VALUE, "Property SORTORDER must be an integer value. The value "+ci.m_sortorder+" is invalid");
	      } else {
    			m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute SORTORDER must be an integer value! The value "+ci.m_sortorder+" is invalid!"+i));
	      }
        		ci.m_sortorder = "-1";
        	}
	     }
    	  i++;
      }
    	
      // bError starts as true and becomes false on the first gap in the sort sequence. For
      // example, SORTORDER 1 and 3 give keys 0 and 2 with size 2, so key 1 is missing and the
      // value 2 is reported. Duplicate values share a key, which lowers the size checked.
      boolean bError = true;
      for(int j=0;j<ht.size();j++)
      {
        if(ht.get(new Integer(j))==null)
        {
          bError = false;
          if(m_protocolItem.isAdminLayoutWarnings())
    	      {
            m_protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,"The values in the attributes SORTORDER must be an ascending sequence starting with number 1! The value "+(j+1)+" is missing!");
    	      } else {
            m_protocolItem.addMessage(new Message(Message.TYPE_ERROR,"The values in the attributes SORTORDER must be an ascending sequence starting with number 1! The value "+(j+1)+" is missing!"));
          }
        }
      }

      // On any gap, sorting is dropped for all columns: sortorder becomes "-1" and sortascending
      // becomes empty.
      if(!bError)
      {
        if(m_protocolItem.isAdminLayoutWarnings())
    	      {
          m_protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,"The specified sort order is invalid and is ignored!");
    	      } else {
          m_protocolItem.addMessage(new Message(Message.TYPE_ERROR,"The specified sort order is invalid and is ignored!"));
        }
        e = m_columnInfos.elements();
        while(e.hasMoreElements())
    	{
    		ColumnInfo ci = (ColumnInfo)e.nextElement();
    		ci.m_sortorder = "-1";
    		ci.m_sortascending = "";
        }
      }
            
      if(m_height != null && !m_height.endsWith("%"))
    	  {
        if (m_requiredheight != null)
        {
          if(m_protocolItem.isAdminLayoutWarnings())
    	  {
            m_protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "REQUIREDHEIGHT is not supported without defining property HEIGHT");
    	  } else {
            m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "REQUIREDHEIGHT must not be used when using a relative height (attribute HEIGHT). Please remove value for REQUIREDHEIGHT"));
          }
        }
    	  }
        
      if(m_requiredheight != null)
    	  {
        if (m_requiredheight.endsWith("%"))
    	  {
          if(m_protocolItem.isAdminLayoutWarnings())
    	  {
            m_protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "REQUIREDHEIGHT must not be used when using a relative height (property HEIGHT).");
    	  } else {
            m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "REQUIREDHEIGHT must not be a relative height. Please input a pixel height"));
          }
        }
    	  } 
      
      // For single selection, the adapter property SINGLESELECTPTOP is preset with the name of the
      // select property.
      if(m_singleselectptop!=null && m_singleselect.equalsIgnoreCase("true"))
    	  {
    	  m_protocolItem.presetAdapterProperty(m_singleselectptop, m_selectprop);
    	  }
      if(m_plusoneitemprop!=null && (m_rowcount>0 && m_height!=null))
    	  {
    	  m_protocolItem.presetAdapterProperty(m_plusoneitemprop, "true");
    	  }
      
      // Per-row column properties are registered under DISPLAYITEMSPROP with "[*]." (one value per
      // row). Properties such as titlesprop or widthsprop are registered as they stand, as
      // grid-level properties.
      e = m_columnInfos.elements();
    	while(e.hasMoreElements())
    	{
    		ColumnInfo ci = (ColumnInfo)e.nextElement();
    		if(ci.m_property!=null)
                {
	            if(ci.m_datatype!=null && !ci.m_datatype.equals(""))
                m_protocolItem.addProperty(m_displayitemsprop + "[*]." + ci.m_property,ci.m_datatype);	    	    
	            else
	            m_protocolItem.addProperty(m_displayitemsprop + "[*]." + ci.m_property);            
                }
    	    if(ci.m_imageprop!=null)
    		    m_protocolItem.addProperty(m_displayitemsprop + "[*]." + ci.m_imageprop);
    	    if(ci.m_titlesprop!=null)
		    m_protocolItem.addProperty(ci.m_titlesprop);
    	    if(ci.m_sorttitlesprop!=null)
    		    m_protocolItem.addProperty(ci.m_sorttitlesprop);
    	    if(ci.m_linkmethodsprop!=null)
    		    m_protocolItem.addProperty(ci.m_linkmethodsprop);
    	    if(ci.m_tooltiptitlesprop!=null)
    		    m_protocolItem.addProperty(ci.m_tooltiptitlesprop);
    	    if(ci.m_valuesprop!=null)
  		    m_protocolItem.addProperty(m_displayitemsprop + "[*]." + ci.m_valuesprop);
    	    if(ci.m_backgroundsprop!=null)
	            m_protocolItem.addProperty(m_displayitemsprop+"[*]."+ci.m_backgroundsprop);
    	    if(ci.m_widthsprop!=null)
	            m_protocolItem.addProperty(ci.m_widthsprop);
    	    if(ci.m_alignsprop!=null)
	            m_protocolItem.addProperty(ci.m_alignsprop);
    	    if (ci.m_textstyleprop != null)
  		    m_protocolItem.addProperty(m_displayitemsprop + "[*]." + ci.m_textstyleprop);
    	    if (ci.m_textclassprop !=null)
  		    m_protocolItem.addProperty(m_displayitemsprop + "[*]." + ci.m_textclassprop);
    	    if(ci.m_proprefsprop!=null)
	            m_protocolItem.addProperty(ci.m_proprefsprop);
            if(ci.m_celltitleprop!=null)
            	m_protocolItem.addProperty(m_displayitemsprop+"[*]."+ci.m_celltitleprop);
      
            if(ci.m_textid != null)
            	m_protocolItem.addTextId(ci.m_textid);
            if(ci.m_sorttitletextid != null)
            	m_protocolItem.addTextId(ci.m_sorttitletextid);
            if(ci.m_titletextid != null)
                m_protocolItem.addTextId(ci.m_titletextid);
            if(ci.m_linkmethod != null)
                m_protocolItem.addMethod(ci.m_linkmethod);
            							
	        if (ci.m_celllinkmethodprop != null)
	        	m_protocolItem.addProperty(m_displayitemsprop+"[*]." +ci.m_celllinkmethodprop);
            if (ci.m_cellTooltipTitleProp != null)
        		m_protocolItem.addProperty(m_displayitemsprop+"[*]." +ci.m_cellTooltipTitleProp);            
	        if (ci.m_celllinkmethodsprop != null)
	            m_protocolItem.addProperty(m_displayitemsprop+"[*]."+ci.m_celllinkmethodsprop);    		
    	    if (ci.m_cellImageprop !=null)
	      m_protocolItem.addProperty(m_displayitemsprop+"[*]."+ci.m_cellImageprop);
    	    if(ci.m_headerimageprop!=null)
      m_protocolItem.addProperty(m_displayitemsprop+"[*]."+ci.m_headerimageprop);
    	    if (ci.m_straighttextprop != null)
	            m_protocolItem.addProperty(ci.m_straighttextprop);
    			}

    	
    	if(m_selectprop!=null)
    		m_protocolItem.addProperty(m_displayitemsprop + "[*]." + m_selectprop, "boolean");

    	m_protocolItem.addProperty(m_changeindexprop, true);
      
        
      m_protocolItem.addProperty(m_lastselectprop, true);
      // The sort property is registered together with its sortProperty and ascending members so
      // the adapter can hold them.
      if (m_sortprop != null)
      {
        m_protocolItem.addProperty(m_sortprop, "SORTInfo", true);
        m_protocolItem.addProperty(m_sortprop+".sortProperty", "String", true);
        m_protocolItem.addProperty(m_sortprop+".ascending", "boolean", true);
      }
      if(m_columnsequenceprop!=null)
    	  m_protocolItem.addProperty(m_columnsequenceprop, true);
      if(m_focusedprop!=null)
    	  m_protocolItem.addProperty(m_displayitemsprop + "[*]." + m_focusedprop, "boolean");  

      if(m_selectableprop!=null)
	      m_protocolItem.addProperty(m_displayitemsprop + "[*]." + m_selectableprop, "boolean");
      if(m_singleselectprop!=null)
	      m_protocolItem.addProperty(m_singleselectprop, "boolean");
      if(m_draginfoprop!=null)
 	      m_protocolItem.addProperty(m_displayitemsprop+"[*]."+m_draginfoprop, "String");
      if(m_stylevariantprop!=null)
 	      m_protocolItem.addProperty(m_displayitemsprop+"[*]."+m_stylevariantprop, "String");
      
      m_protocolItem.addMethod(m_directselectmethod);
      m_protocolItem.addMethod(m_oncontextmenumethod);
      m_protocolItem.addMethod(m_onclickmethod);
      m_protocolItem.addMethod(m_ondblclickmethod);
  }
  
  /**
   * Collected settings of one column subtag. m_columnType is CT_COLUMN, CT_CSVCOLUMN or
   * CT_SSCOLUMN. Unset string fields stay null and are not emitted.
   */
  class ColumnInfo
  {
    public int m_columnType;
    
    public String m_name;
    public String m_textid;
    public String m_property;
    public String m_width;
    public String m_datatype;
    public String m_decimaldigits;
    public String m_xsdDataType;
    public String m_align;
    public String m_textstyleprop;       
    public String m_textclassprop;
    public String m_straighttext;
    public String m_imageprop;
    public String m_imagewidth;
    public String m_imageheight;
    public String m_convertspaces;
    /**
     * Defaults apply when the attribute is missing: text is cut, there is no grouping, sorting is
     * ascending, and sortorder -1 means the column is not in the sort sequence.
     */
    public String m_cuttextline = "true";
    public String m_groupby = "false";
    
    public String m_sortascending = "true";
    public String m_sortorder = "-1";
    public String m_sorttitle;
    public String m_sorttitletextid;
    public String m_withsorticon;
    public String m_title;
    public String m_titletextid;
    public String m_linkmethod;
    public String m_celllinkmethodprop;
    public String m_headerimage;
    public String m_headernowrap;
    public String m_celltitleprop;
    public String m_titlesprop;
    public String m_cellImageprop;
    
    public String m_valuesprop;
    public String m_backgroundsprop;
    public String m_widthsprop;
    public String m_alignsprop;
    public String m_proprefsprop;
    public String m_sorttitlesprop;
    public String m_withgridcolheaders;
    public String m_tooltiptitlesprop;
    public String m_linkmethodsprop;
    public String m_cellTooltipTitleProp;
    public String m_celllinkmethodsprop;
    public String m_headerimageprop;
    public String m_straighttextprop;
    
    
    public Map m_annotations = Collections.EMPTY_MAP ;
    public NumericEditMask m_editMask;
  }  

  /**
   * Resets the listed fields to their defaults before reading. The handler may serve several grid
   * tags, and values from an earlier tag would otherwise remain.
   */
  private void readAttributes(AttributeList attrs)
  {
    m_columnInfos = new Vector<ColumnInfo>();
    
  	m_arrayprop = null;
  	m_valueprop = null;
  	m_infoprop = null;
  	m_selectprop = null;
    m_width = "100px";
    m_height = null;
    m_withtd = "true";
    m_singleselect = "false";
    m_directselectmethod = null;
    m_directselectevent = "ondblclick";
    m_hscroll = "hidden";
    m_vscroll = "scroll";
    m_rowcount = -1;
    m_pagewidthminus = null;
    m_lastselectprop = null;
    for (int i=0;i<attrs.getLength();i++)
	  {
	    if (attrs.getName(i).equals("arrayprop"))
	      m_arrayprop = attrs.getValue(i);
	    if (attrs.getName(i).equals("valueprop"))
	      m_valueprop = attrs.getValue(i);
	    if (attrs.getName(i).equals("selectprop"))
	      m_selectprop = attrs.getValue(i);
	    if (attrs.getName(i).equals("infoprop"))
	      m_infoprop = attrs.getValue(i);
	    if (attrs.getName(i).equals("width"))
	      m_width = ControlStyleAttribute.normalizePx(attrs.getValue(i), "100px");
	    if (attrs.getName(i).equals("height"))
	      m_height = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
      if (attrs.getName(i).equals("withtd"))
  	    m_withtd = attrs.getValue(i);
      if (attrs.getName(i).equals("singleselect"))
      	m_singleselect = attrs.getValue(i);
      if (attrs.getName(i).equals("directselectmethod"))
        m_directselectmethod = attrs.getValue(i);
      if (attrs.getName(i).equals("directselectevent"))
        m_directselectevent = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("hscroll"))
        m_hscroll = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("vscroll"))
        m_vscroll = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("rowcount"))
        m_rowcount = Integer.parseInt(attrs.getValue(i));
      if (attrs.getName(i).equalsIgnoreCase("pagewidthminus"))
        m_pagewidthminus = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("pageheightminus"))
        m_pageheightminus = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("lastselectprop"))
        m_lastselectprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("backgroundstyle"))
        m_backgroundstyle = ControlStyleAttribute.normalizePxInStyleString(attrs.getValue(i));
      if (attrs.getName(i).equalsIgnoreCase("changeindexprop"))
        m_changeindexprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("oddrowstyle"))
        m_oddrowstyle = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("evenrowstyle"))
        m_evenrowstyle = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("selectedrowstyle"))
        m_selectedrowstyle = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("colspan"))
        m_colspan = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("rowspan"))
        m_rowspan = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("withtitlerow"))
        m_withtitlerow = attrs.getValue(i);  
      if (attrs.getName(i).equalsIgnoreCase("personalizable"))
        m_personalizable = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("sortprop"))
        m_sortprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("withselectioncolumn"))
        m_withselectioncolumn = attrs.getValue(i);  
      if (attrs.getName(i).equalsIgnoreCase("withselectioncolumnicon"))
          m_withselectioncolumnicon = attrs.getValue(i);  

      if (attrs.getName(i).equalsIgnoreCase("selectalllinesprop"))
    	  m_selectalllinesprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("columnsequenceprop"))
        	m_columnsequenceprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("sortsequenceprop"))
    	  m_sortsequenceprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("groupcolumnsequenceprop"))
    	  m_groupcolumnsequenceprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("stylevariant"))
    	  m_stylevariant = attrs.getValue(i);
      
      if (attrs.getName(i).equalsIgnoreCase("plusoneitemprop"))
    	  m_plusoneitemprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("oncontextmenumethod"))
            m_oncontextmenumethod = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("singleselectcontextmenu"))
            m_singleselectcontextmenu = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("displayitemsprop"))
            m_displayitemsprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("fgselect"))
          m_fgselect = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("fixedcolumnsizes"))
          m_fixedcolumnsizes = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("enabledefaultcontextmenu"))
    	  m_enabledefaultcontextmenu = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("withrollover"))
          m_withrollover = attrs.getValue(i);      
      if(attrs.getName(i).equals("tabindex"))
          m_tabindex = attrs.getValue(i);
      if(attrs.getName(i).equals("requiredheight"))
          m_requiredheight = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);      
      if (attrs.getName(i).equals("focusedprop"))
          m_focusedprop = attrs.getValue(i); 
      if (attrs.getName(i).equals("selectableprop"))
	      m_selectableprop = attrs.getValue(i);      
      if (attrs.getName(i).equalsIgnoreCase("disablecolumnresizing"))
	      m_disablecolumnresizing = attrs.getValue(i);      
      if (attrs.getName(i).equalsIgnoreCase("disablecolumnmoving"))
	      m_disablecolumnmoving = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("onclickmethod"))
	      m_onclickmethod = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("ondblclickmethod"))
	      m_ondblclickmethod = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("dblclickonreturn"))
      m_dblclickonreturn = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("showemptylines"))
      	m_showemptylines = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("singleselectprop"))
        m_singleselectprop = attrs.getValue(i);
      if (attrs.getName(i).equalsIgnoreCase("draginfoprop"))
        m_draginfoprop = attrs.getValue(i);	    
      if (attrs.getName(i).equalsIgnoreCase("stylevariantprop"))
        m_stylevariantprop = attrs.getValue(i);	    
      if (attrs.getName(i).equalsIgnoreCase("inrepeattag"))
    	  m_inrepeattag = attrs.getValue(i);
	  }
    // ARRAYPROP falls back to VALUEPROP, and DISPLAYITEMSPROP falls back to the resulting array
    // property.
    if (m_arrayprop == null)
      m_arrayprop = m_valueprop;
    if (m_displayitemsprop == null)
    	m_displayitemsprop = m_arrayprop;
    // DIRECTSELECTMETHOD becomes the click handler only for DIRECTSELECTEVENT "onclick", and the
    // double-click handler otherwise. It overwrites an ONCLICKMETHOD or ONDBLCLICKMETHOD read
    // above.
    if (m_directselectmethod != null)
    {
      if(m_directselectevent != null)
      {
        if(m_directselectevent.equalsIgnoreCase("onclick"))
        {
          m_onclickmethod = m_directselectmethod;
        }
        else
        {
          m_ondblclickmethod = m_directselectmethod;
        }
      }
      else
      {
        m_ondblclickmethod = m_directselectmethod;
      }
    }
    // A missing or non-numeric MINAPPARENTROWS gives 0, which emits nothing for it.
    try
    {
    m_minapparentrows = Integer.parseInt(attrs.getValue("minapparentrows"));
    } catch(Throwable t) {
      m_minapparentrows = 0;    
    }
    m_testtoolid=TESTTOOLIDUtil.determineTestToolId(this, attrs);
  }    
  
  /**
   * Turns names and titles into span placeholders with the id "$<id>_<n>", where n counts columns
   * from 1. Name, sort title and title of one column share that id.
   */
  private void replaceNamesWithTextIds(int id)
  {
    Enumeration e = m_columnInfos.elements();
    int i = 0;
    while (e.hasMoreElements())
    {
      i++;
      ColumnInfo ci = (ColumnInfo)e.nextElement();
      if (ci.m_textid != null)
        ci.m_name = "<span id=\"$"+id+"_"+i+"\">"+"$"+ci.m_textid+"</span>";
      if(ci.m_sorttitletextid!=null)
        ci.m_sorttitle = "<span id=\"$"+id+"_"+i+"\">"+"$"+ci.m_sorttitletextid+"</span>";
      if (ci.m_titletextid!=null)
          ci.m_title = "<span id=\"$"+id+"_"+i+"\">"+"$"+ci.m_titletextid+"</span>";
    }
  }
  
  /**
   * FIXEDCOLUMNSIZES needs a width on every column. The first column without one turns the setting
   * off, and a single problem is reported.
   */
  private void checkFixedcolumnsizes ()
  {
    try
    {
      if (!"true".equalsIgnoreCase(m_fixedcolumnsizes))
        return;
      for ( ColumnInfo ci : m_columnInfos )
      {
        if ( ci.m_width != null && ci.m_width.length() != 0 ) continue;
        m_fixedcolumnsizes = "false";
        m_protocolItem.addMessage4Problem(Protocol.CIS_RECOMMENDED_HEIGHT_WIDTH, "fixedcolumnsizes=true requires width settings in all columns. fixedcolumnsizes is ignored.");
        return;
      }
    } catch(ParseException ex) {}    
  }
}
