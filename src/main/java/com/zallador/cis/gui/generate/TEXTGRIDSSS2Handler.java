/*
 * Generates the HTML, init JavaScript, adapter property presets and XSD schema entries for a grid
 * tag whose data lives under one griddataprop, building on TEXTGRIDSSSHandler.
 * generateHTMLForStartTag expands griddataprop into the sub-property attributes the parent handler
 * reads and lets the parent emit the grid. When withblockscrolling is true, it also adds a row
 * holding a scroll-status textout and four paging icons, and buffers their init code in
 * m_javaScript. generateJavaScriptForInit writes the grid's init code, presets column, sort and
 * grouping sequences, and appends that buffer. generateHTMLForEndTag closes the markup and emits
 * XSD entries; both later calls rely on state set by the start tag, so it must run first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTEXTGRIDCollection;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.AttributeList;

/**
 * This class handles navi:TEXTGRIDSSS2 components
 */

public class TEXTGRIDSSS2Handler extends TEXTGRIDSSSHandler
{
  /**
   * Stays -1 unless block scrolling is on, in which case it holds the page-down icon's control
   * index. generateJavaScriptForInit checks for -1 before writing this id and m_lastPageIconId
   * into the init script.
   */
  int                    m_pageDownIconId = -1;
  int                    m_lastPageIconId = -1;
  /**
   * Collects the init JavaScript of the helper textout and icons during the start tag.
   * generateJavaScriptForInit appends it last, after the grid's own init code.
   */
  StringBuffer           m_javaScript     = new StringBuffer();
  /**
   * Kept from the start tag so generateJavaScriptForInit and generateHTMLForEndTag can reach it.
   * It is null until generateHTMLForStartTag has run.
   */
  ProtocolItem           m_protocolItem;
  /**
   * Value of the griddataprop attribute, or null if the tag has none. Most presets and init lines
   * are written only when it is set.
   */
  String                 m_gridDataProp;

  /**
   * Names of the grid event methods, held as public constants.
   */
  public static final String METHOD_ON_TOPINDEX_CHANGED = "onTopindexChanged";
  public static final String METHOD_ON_SORT             = "onSort";
  public static final String METHOD_ON_SELECT           = "onSelect";
  public static final String METHOD_ON_CTRLSELECT       = "onCtrlSelect";
  public static final String METHOD_ON_SHIFTSELECT      = "onShiftSelect";
  public static final String METHOD_ON_SELECTALL        = "onSelectAll";
  public static final String METHOD_ON_DESELECTALL      = "onDeselectAll";

  /**
   * Property names, held as public constants.
   */
  public static final String ASCENDING_PROPERTY         = "ascending";
  public static final String PROPNAME_PROPERTY          = "propname";
  public static final String SIZE_PROPERTY              = "size";
  public static final String ROWCOUNT_PROPERTY          = "rowcount";
  public static final String TOPINDEX_PROPERTY          = "topindex";
  public static final String SORTPROPS_PROPERTY         = "sortprops";
  
  /**
   * called when a tag handled by this object is entered
   * 
   * attribs stores the attributes of the tag for this object
   * handlers is an array of handlers for the enclosed tags this object may use for code generation
   * @param htmlcode store the generated code for the cell of the table to be generated in this
   */
  public void generateHTMLForStartTag(int iObjectIndex, 
                                      String tagName, 
                                      AttributeList attribs, 
                                      ITagHandler[] handlers, 
                                      StringBuffer htmlcode, 
                                      ProtocolItem p_ProtocolItem) 
  {
    // A TEXTGRIDSSS2HandlerArrayOutOfBoundsException thrown anywhere below skips the rest of the
    // start-tag work, and the method still returns normally.
    try
    {
      m_protocolItem = p_ProtocolItem;
    
      SimpleAttributeList newattrs = new SimpleAttributeList();
      
      // Each attribute is either expanded (griddataprop) or copied unchanged into newattrs;
      // griddataprop itself is not copied.
      for (int i = 0; i < attribs.getLength(); i++)
      {
        if (attribs.getName(i).equals("griddataprop"))
        {
          String gridDataProp = attribs.getValue(i);
          m_gridDataProp = gridDataProp;
          
          // Example: griddataprop="orders" yields arrayprop "orders.items", topindexprop
          // "orders.topIndex", maxindexprop "orders.dspSize", and so on, all as sub-properties of
          // the one collection.
          newattrs.addAttribute("arrayprop",gridDataProp+".items");
          newattrs.addAttribute("topindexprop",gridDataProp+".topIndex");
          newattrs.addAttribute("maxindexprop",gridDataProp+".dspSize");
          newattrs.addAttribute("rowcountprop",gridDataProp+".rowCount");
          newattrs.addAttribute("param1prop",gridDataProp+".param1");
          newattrs.addAttribute("sortprop",gridDataProp+".sortInfo");
          newattrs.addAttribute("lastselectprop",gridDataProp+".lastSelectedIndex");
          newattrs.addAttribute("selectalllinesprop",gridDataProp+".selectAllLines");
          newattrs.addAttribute("columnsequenceprop",gridDataProp+".columnSequenceAsCSVString");
          newattrs.addAttribute("sortsequenceprop",gridDataProp+".sortInfo.propertyIndexSortItemsAsCSVString");
          //Attr for grid grouping
          newattrs.addAttribute("groupcolumnsequenceprop",gridDataProp+".groupColumnSequenceAsCSVString");
          newattrs.addAttribute("plusoneitemprop",gridDataProp+".plusOneItem");
          //Attr for scrolling optimization
          newattrs.addAttribute("changeindexprop",gridDataProp+".changeIndex");   
          //Attr for info about selection from current page
          newattrs.addAttribute("collectionselectprop",gridDataProp + ".selectIndex");
          newattrs.addAttribute("collectionshiftselectprop",gridDataProp + ".shiftSelectIndex");
          newattrs.addAttribute("collectionctrlselectprop",gridDataProp + ".ctrlSelectIndex");
                    
          // Registers the grid data property on the protocol item under the type name
          // TEXTGRIDCollection.
          p_ProtocolItem.addProperty(gridDataProp,"TEXTGRIDCollection");
          
          // Stores gridDataProp+".singleSelectProp" in the inherited m_singleselectptop field.
          m_singleselectptop = gridDataProp+".singleSelectProp";
          
          newattrs.addAttribute("displayitemsprop",gridDataProp+".dspIts");
        }
        else
        {
          String propName  = attribs.getName(i);
          String propValue = attribs.getValue(i);
        
          // Attributes with a null name or value are dropped rather than passed to the parent.
          if ((propName !=null) && 
              (propValue !=null))
          {
            newattrs.addAttribute(propName,propValue);        
          }
        }
        
        // Checked separately from the branches above, so withblockscrolling is also copied into
        // newattrs as an ordinary attribute.
        if (attribs.getName(i).equals("withblockscrolling"))
        {
          //remember with blockscrolling flag,
          //later used to generate a textout with "First page", "page up", "page down" and "last page" controls
          m_withblockscrolling = attribs.getValue(i);
        }
      }

      // The parent receives the expanded newattrs, so it sees the derived prop names. The XSD step
      // below still gets the original attribs, from which it reads annotations.
      super.generateHTMLForStartTag(iObjectIndex, tagName, newattrs, handlers, htmlcode,p_ProtocolItem);
      
      // The test ignores case, so "TRUE" or "True" also switch on the paging row.
      if (m_withblockscrolling!=null 
          && m_withblockscrolling.equalsIgnoreCase("true"))
      {
        //case withblockscrolling - nested table anlegen
        String width = "";
        // The width and height attributes are written only when set; otherwise an empty string
        // leaves them out of the td.
        if (m_width!=null)
        {
          width = "width='"+m_width+"'";
        }
        String height = "";
        if (m_height!=null)
        {
          height = "height='"+m_height+"'";
        }
                 
        htmlcode.append("<td "+width+" "+height+" colspan="+m_colspan+" rowspan="+m_rowspan+" class='TDAroundControl'>\n");
        htmlcode.append("<table width=\"100%\" height=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"TEXTGRIDScrollHeaderTable\">\n");
        htmlcode.append("<tr>\n");
              
        //case withblockscrolling - textout anlegen
        htmlcode.append("<td width=\"100%\">\n");
        htmlcode.append("<table cellpadding=0 cellspacing=0 width=\"100%\">\n");
        htmlcode.append("<tr>\n"); 
        
        
        // text palette icon leiste und scroll status daneben
        SimpleAttributeList textattribs = new SimpleAttributeList();
        // No dot is inserted, so the status text binds to a sibling property, for example
        // "ordersSrollStatus" for griddataprop "orders".
        textattribs.addAttribute("valueprop",m_gridDataProp+"SrollStatus");
        textattribs.addAttribute("width","100%");
        textattribs.addAttribute("textoutstyle","border: 0");

        TEXTOUTHandler textout = new TEXTOUTHandler();        
        // Each helper control gets its own index from the protocol item. That index is passed to
        // both its HTML and its JavaScript init so the two match.
        int iIndex = m_protocolItem.generatePageControlIndex();
        textout.generateHTMLForStartTag(iIndex,"textout",textattribs,handlers,htmlcode,m_protocolItem);
        textout.generateJavaScriptForInit(iIndex,"textout",m_javaScript);
        textout.generateHTMLForEndTag("textout",htmlcode);
        // The textout is generated before this call and the four icons after it, so only the icons
        // fall between the suppress/accept and suspend/resume pairs below.
        m_protocolItem.suppressFurtherCodegenEntries();
        suspendXSDAddProps(m_protocolItem);

        // "First page" (nur wenn noetig)
        SimpleAttributeList iconattribs_fp = new SimpleAttributeList();
        iconattribs_fp.addAttribute("image","../HTMLBasedGUI/images/scrollfirstpage.gif");
        iconattribs_fp.addAttribute("imageinactive","../HTMLBasedGUI/images/scrollfirstpageinactive.gif");
        iconattribs_fp.addAttribute("method",m_gridDataProp+".onFirstPage");
        // The first-page icon shares onPageUpVis with page-up, so both are shown or hidden
        // together.
        iconattribs_fp.addAttribute("visibleprop",m_gridDataProp+".onPageUpVis");
        iconattribs_fp.addAttribute("valign","bottom");
       
        iIndex=m_protocolItem.generatePageControlIndex();
        ICONHandler iconhandler_fp=new ICONHandler();
        iconhandler_fp.generateHTMLForStartTag(iIndex,"icon",iconattribs_fp,handlers,htmlcode,m_protocolItem);
        iconhandler_fp.generateJavaScriptForInit(iIndex,"icon",m_javaScript);
        iconhandler_fp.generateHTMLForEndTag("icon",htmlcode);
        
        // ruecken zwischen first page und page up
        htmlcode.append("<td><span style=\"font-size: 3px\">&nbsp;</span></td>");

        // "Page Up"
        SimpleAttributeList iconattribs_pu = new SimpleAttributeList();
        iconattribs_pu.addAttribute("image","../HTMLBasedGUI/images/scrollpageup.gif");
        iconattribs_pu.addAttribute("imageinactive","../HTMLBasedGUI/images/scrollpageupinactive.gif");
        iconattribs_pu.addAttribute("method",m_gridDataProp+".onPageUp");
        iconattribs_pu.addAttribute("visibleprop",m_gridDataProp+".onPageUpVis");
        iconattribs_pu.addAttribute("valign","bottom");
        
        iIndex=m_protocolItem.generatePageControlIndex();
        ICONHandler iconhandler_pu=new ICONHandler();
        iconhandler_pu.generateHTMLForStartTag(iIndex,"icon",iconattribs_pu,handlers,htmlcode,m_protocolItem);
        iconhandler_pu.generateJavaScriptForInit(iIndex,"icon",m_javaScript);
        iconhandler_pu.generateHTMLForEndTag("icon",htmlcode);

        // ruecken zwischen page up und page down
        htmlcode.append("<td><span style=\"font-size: 3px\">&nbsp;</span></td>");
        
        // "Page Down"
        SimpleAttributeList iconattribs_pd = new SimpleAttributeList();
        iconattribs_pd.addAttribute("image","../HTMLBasedGUI/images/scrollpagedown.gif");
        iconattribs_pd.addAttribute("imageinactive","../HTMLBasedGUI/images/scrollpagedowninactive.gif");
        iconattribs_pd.addAttribute("method",m_gridDataProp+".onPageDown");
        iconattribs_pd.addAttribute("visibleprop",m_gridDataProp+".onPageDownVis");
        iconattribs_pd.addAttribute("valign","bottom");

        iIndex=m_protocolItem.generatePageControlIndex();
        // Remembered so generateJavaScriptForInit can give the grid this icon's id.
        m_pageDownIconId = iIndex;        
        ICONHandler iconhandler_pd=new ICONHandler();
        iconhandler_pd.generateHTMLForStartTag(iIndex,"icon",iconattribs_pd,handlers,htmlcode,m_protocolItem);
        iconhandler_pd.generateJavaScriptForInit(iIndex,"icon",m_javaScript);
        iconhandler_pd.generateHTMLForEndTag("icon",htmlcode);

        // ruecken zwischen page down und last page
        htmlcode.append("<td><span style=\"font-size: 3px\">&nbsp;</span></td>");
      
        // "Last page"
        SimpleAttributeList iconattribs_lp = new SimpleAttributeList();
        iconattribs_lp.addAttribute("image","../HTMLBasedGUI/images/scrolllastpage.gif");
        iconattribs_lp.addAttribute("imageinactive","../HTMLBasedGUI/images/scrolllastpageinactive.gif");
        iconattribs_lp.addAttribute("method",m_gridDataProp+".onLastPage");
        // Last-page shares onPageDownVis with page-down.
        iconattribs_lp.addAttribute("visibleprop",m_gridDataProp+".onPageDownVis");
        iconattribs_lp.addAttribute("valign","bottom");

        iIndex=m_protocolItem.generatePageControlIndex();
        // Remembered alongside m_pageDownIconId. The init code writes it only when the page-down
        // id is not -1, which holds because both are set in this same block.
        m_lastPageIconId = iIndex;
        ICONHandler iconhandler_lp=new ICONHandler();
        iconhandler_lp.generateHTMLForStartTag(iIndex,"icon",iconattribs_lp,handlers,htmlcode,m_protocolItem);
        iconhandler_lp.generateJavaScriptForInit(iIndex,"icon",m_javaScript);
        iconhandler_lp.generateHTMLForEndTag("icon",htmlcode);
          
        // Restores the protocol item and the XSD add-on after the icons, so later controls are
        // recorded normally again.
        m_protocolItem.acceptFurtherCodegenEntries();      
        resumeXSDAddProps(m_protocolItem);
         
        htmlcode.append("</tr>\n");
        htmlcode.append("</table>\n");
        htmlcode.append("</td>\n");                
      
        htmlcode.append("</tr>\n");
      }
      // generate XSD Schema.
      generateXSDForStartTag(m_protocolItem, attribs);
    }
    catch (TEXTGRIDSSS2HandlerArrayOutOfBoundsException ex)
    {
    }

    return;
  }
  
  /**
   * called to generate JavaScript-code sections 
   * @param iObjectIndex index of the object the code is generated for
   * @param htmlcode store the generated JavaScript code in this
   */
  public void generateJavaScriptForInit(int iObjectIndex,
                                        String tagName,
                                        StringBuffer htmlcode)
  {
    // The parent's init code is written first; the lines added here set extra CASA_ fields on the
    // same C_<index> object.
    super.generateJavaScriptForInit(iObjectIndex,tagName,htmlcode);
    
    if (m_gridDataProp!=null)
    {
      htmlcode.append ("C_"+iObjectIndex+".CASA_griddataprop = '" + m_gridDataProp + "';\n");    
    }
    
    if ((m_gridDataProp!=null)&&(m_selectprop!=null))
    {
      // multiSelectProp and selectProp are both preset to the same m_selectprop value.
      m_protocolItem.presetAdapterProperty(m_gridDataProp + ".multiSelectProp", m_selectprop);
    }
    
    if ((m_gridDataProp!=null)&&(m_selectprop!=null))
    {
      m_protocolItem.presetAdapterProperty(m_gridDataProp + ".selectProp", m_selectprop);      
    }
    
    if ((m_gridDataProp!=null)&&(m_selectableprop!=null))
    {
      m_protocolItem.presetAdapterProperty(m_gridDataProp + ".selectableProp", m_selectableprop);      
    }
    
    if (m_onloadbehaviour!=null)
    {
      htmlcode.append ("C_"+iObjectIndex+".CASA_onloadbehaviour = '" + m_onloadbehaviour + "';\n");
      // This preset is made whenever m_onloadbehaviour is set, without the m_gridDataProp check
      // used by the other presets.
      m_protocolItem.presetAdapterProperty(m_gridDataProp + ".onloadBehaviour",m_onloadbehaviour);
    }

    if (m_gridDataProp!=null)
    {
      // One entry per column info, in column order; the same encoded list is preset both on the
      // collection and on its sortInfo.
      String[] strColumnSequence = new String[m_columnInfos.size()];
      for (int i = 0; i<strColumnSequence.length;i++)
      {
        strColumnSequence[i] = m_columnInfos.elementAt(i).m_property;
        //is there is a case when no property set - we need to return something - use dummy properties                                    
        if ((strColumnSequence[i]==null) || (strColumnSequence[i].equals("")))
          strColumnSequence[i]="dummy"+i;                    
      }
      m_protocolItem.presetAdapterProperty(m_gridDataProp + ".originalColumnSequenceAsCSVString",CSVManager.encodeString(strColumnSequence));
      m_protocolItem.presetAdapterProperty(m_gridDataProp + ".sortInfo.originalColumnSequenceAsCSVString",CSVManager.encodeString(strColumnSequence));
      
      // The ids are written only when the paging icons were generated, that is, when block
      // scrolling was on in the start tag.
      if (m_pageDownIconId != -1)
      {
        htmlcode.append("C_"+iObjectIndex+".CASA_pageDownIconId = "+m_pageDownIconId+";\n");
        htmlcode.append("C_"+iObjectIndex+".CASA_lastPageIconId = "+m_lastPageIconId+";\n");
      }
    }

    if (m_gridDataProp!=null)
    {
      //for CASA_TextGridSort - original sequence + ascending info codegeneration out of info in properties sortorder and sortascending
      Vector vecSequence = new Vector();
      // Builds a flat property/ascending pair list for columns whose sortorder is set and not
      // "-1". Pairs follow column order, not the sortorder value. Example: columns a(order 2,
      // "false"), b(order -1), c(order 1, "true") give a,false,c,true.
      int cols = m_columnInfos.size();
      for (int i = 0; i<cols; i++)
      {
        String order = m_columnInfos.get(i).m_sortorder;
        if (order!=null &&
            !order.equals("-1"))
        {
          vecSequence.add(m_columnInfos.elementAt(i).m_property);
          vecSequence.add(m_columnInfos.elementAt(i).m_sortascending);
        }
      }
      // With no sorted columns the vector is empty, and an empty array is encoded and preset.
      String[] propsAsString = new String[vecSequence.size()];
      vecSequence.copyInto(propsAsString);
      m_protocolItem.presetAdapterProperty(m_gridDataProp + ".sortInfo.originalSortItemsAsCSVString",CSVManager.encodeString(propsAsString));
    }

    if (m_gridDataProp!=null)
    {
      //Collect groupby props
      Vector vecSequence = new Vector();
      // Collects properties of columns whose groupby is exactly "true"; this test is
      // case-sensitive, unlike withblockscrolling.
      int cols = m_columnInfos.size();
      for (int i = 0; i<cols; i++)
      {
        String groupBy = m_columnInfos.get(i).m_groupby;      
        if (groupBy!=null &&
            groupBy.equals("true"))
        {
          vecSequence.add(m_columnInfos.elementAt(i).m_property);
        }
      }
      String[] propsAsString = new String[vecSequence.size()];
      vecSequence.copyInto(propsAsString);
      m_protocolItem.presetAdapterProperty(m_gridDataProp + ".originalGroupColumnSequenceAsCSVString", CSVManager.encodeString(propsAsString));
    }

    
    // The buffered helper-control script goes last, after every preset above has been made.
    htmlcode.append(m_javaScript);    
  }
  

   
  /**
   * called when a tag handled by this object is leaved
   * 
   * tagName stores the name of the tag for this object
   * @param htmlcode store the generated code for the cell of the table to be generated in this
   */
  public void generateHTMLForEndTag( String tagName,
                                     StringBuffer htmlcode)
  {
    try
    {
      // Parent end markup and XSD entries come before the closing tags added here for the paging
      // row.
      super.generateHTMLForEndTag(tagName,htmlcode);
    
      generateXSDForEndTag(m_protocolItem);
      
      if (m_withblockscrolling!=null 
          && m_withblockscrolling.equalsIgnoreCase("true"))
      {
        // Written only when block scrolling was on, to close the elements opened in the start tag.
        htmlcode.append("</tr>\n");
        htmlcode.append("</td>\n");     
        htmlcode.append("</table>\n");
      }
    }
    catch (TEXTGRIDSSS2HandlerArrayOutOfBoundsException ex)
    {
    }
  }

  // generate XSD Schema.
  private void generateXSDForStartTag (ProtocolItem p_ProtocolItem, AttributeList p_atts)
  {
      // The handler is cast to XSDGenerationAddon, which throws ClassCastException if it is some
      // other type. Nothing is added unless the add-on is switched on.
      try
      {
          IXSDGenerationHandler xsdHandler = p_ProtocolItem.findXSDGenerationHandler();
          if (xsdHandler != null)
          {
            XSDGenerationAddon xsdAddOn = (XSDGenerationAddon)xsdHandler;
            if (xsdAddOn.isSwitchedOn())
            {
                //
                // Collect XSD annotations ...
                //
                Map annotations = xsdAddOn.retrieveAnnotations(p_atts);
  
                //
                // Add complex annotated array object ...
                //
                xsdAddOn.addComplexDataArray(p_ProtocolItem, m_gridDataProp, annotations);
            }
          }
      }
      catch (TEXTGRIDSSS2HandlerArrayOutOfBoundsException exa)
      {}
  }

  // generate XSD Schema.
  private void generateXSDForEndTag (ProtocolItem p_ProtocolItem)
  {
      // Same lookup and cast as the start tag. Entries are written here because column infos and
      // select props are complete only once the grid's body has been processed.
      IXSDGenerationHandler xsdHandler = p_ProtocolItem.findXSDGenerationHandler();
      if (xsdHandler != null)
      {
        XSDGenerationAddon xsdAddOn = (XSDGenerationAddon)xsdHandler;
        if (xsdAddOn.isSwitchedOn())
        {
            // Select, selectable and focused props are added as sub-data of the collection. The
            // single-select prop is added on its own as an xs:boolean.
            xsdAddOn.addBoolOrStringSubData(p_ProtocolItem, m_gridDataProp, m_selectprop);
            xsdAddOn.addBoolOrStringSubData(p_ProtocolItem, m_gridDataProp, m_selectableprop);
            xsdAddOn.addBoolOrStringSubData(p_ProtocolItem, m_gridDataProp, m_focusedprop);
            xsdAddOn.addTypedData(p_ProtocolItem, m_singleselectprop, "xs:boolean");
            //
            // this is the place to add additional datatypes inside the
            // grid ...
            //
            Enumeration enu = m_columnInfos.elements();
            while (enu.hasMoreElements())
            {
                // For each column, the bound property is added with its XSD type and annotations,
                // followed by the column's optional style, image, tooltip and link sub-properties.
                TEXTGRIDHandler.ColumnInfo colInfo = (TEXTGRIDHandler.ColumnInfo)enu.nextElement();
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_property, colInfo.m_xsdDataType,
                                    null, colInfo.m_annotations);

                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_textstyleprop);
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_textclassprop);
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_imageprop);
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_backgroundsprop);
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_cellImageprop);
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_cellTooltipTitleProp);
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_celltitleprop);
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_celllinkmethodprop);
                //linkmethod is really a method so add it as a method
                if (colInfo.m_linkmethod != null)
                {
                  // The link method is qualified by the grid property, for example
                  // "orders.openDetail" for linkmethod "openDetail".
                  xsdAddOn.addMethod(p_ProtocolItem, m_gridDataProp + "." + colInfo.m_linkmethod);
                }
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_valuesprop,
                                    null, null, colInfo.m_annotations);
                xsdAddOn.addSubData(p_ProtocolItem, m_gridDataProp, colInfo.m_celllinkmethodsprop);

                xsdAddOn.addSimpleData(p_ProtocolItem, colInfo.m_titlesprop);
                xsdAddOn.addSimpleData(p_ProtocolItem, colInfo.m_alignsprop);
                xsdAddOn.addSimpleData(p_ProtocolItem, colInfo.m_tooltiptitlesprop);
                xsdAddOn.addSimpleData(p_ProtocolItem, colInfo.m_proprefsprop);
                //we can only add this if both sub props have data
                if (colInfo.m_valuesprop!=null && colInfo.m_proprefsprop!=null)
                {
                    // Values are trimmed before use, so blank strings count as absent.
                    String proprefsprop = colInfo.m_proprefsprop.trim();
                    String valuesprop = colInfo.m_valuesprop.trim();
                  
                    // Initial values are added only when both proprefsprop and valuesprop are
                    // non-blank. Widths are added only when column headers are on, meaning
                    // withgridcolheaders equals TRUE ignoring case.
                    if ((proprefsprop.length()>0) && (valuesprop.length()>0))
                    {
                        xsdAddOn.addInitialDataValue(p_ProtocolItem, m_gridDataProp, "proprefsprop", proprefsprop);
                        xsdAddOn.addInitialDataValue(p_ProtocolItem, m_gridDataProp, "valuesprop", valuesprop);
                        //widths optional!
                        if (colInfo.m_widthsprop!=null && colInfo.m_withgridcolheaders!=null && "TRUE".equalsIgnoreCase(colInfo.m_withgridcolheaders))
                        {
                            String widthsprop = colInfo.m_widthsprop.trim();
          
                            if (widthsprop.length()>0)
                            {
                                xsdAddOn.addInitialDataValue(p_ProtocolItem, m_gridDataProp, "widthsprop", widthsprop);
                            }
                        }
                    }
                }
                xsdAddOn.addSimpleData(p_ProtocolItem, colInfo.m_sorttitlesprop);
                xsdAddOn.addSimpleData(p_ProtocolItem, colInfo.m_widthsprop);
                xsdAddOn.addSimpleData(p_ProtocolItem, colInfo.m_linkmethodsprop);
                
                //add edit mask information (if existing) into column level
                if (colInfo.m_editMask != null)
                {
                  // An invalid mask adds a layout problem when admin layout warnings are on;
                  // otherwise it adds an error message, and nothing is added to the schema.
                  if (!colInfo.m_editMask.isValid())
                  {
                    if (p_ProtocolItem.isAdminLayoutWarnings())
                    {
                      p_ProtocolItem.addMessage4Problem(Protocol.CIS_EDITMASK, "Invalid numeric edit mask");
                    }
                    else
                    {
                      p_ProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Invalid numeric edit mask."));
                    }
                  }
                  else 
                  {
                      if ((colInfo.m_editMask.getEm() != null) && colInfo.m_editMask.getEm().length() > 0)
                      {
                        // A valid, non-empty mask is stored as initial value "EM" under the column
                        // path, for example "orders.amount".
                        xsdAddOn.addInitialDataValue(p_ProtocolItem, m_gridDataProp + "." + colInfo.m_property, "EM", ""+colInfo.m_editMask.getEm());
                      }
                  }
                }
            }
            //
            // add all methods needed to address the page ...
            //
            xsdAddOn.addMethod(p_ProtocolItem, m_directselectmethod);
            // Click, double-click and context-menu methods are added as given. Only
            // reactOnContextMenuRequest is qualified by the grid property.
            xsdAddOn.addMethod(p_ProtocolItem, m_onclickmethod);
            xsdAddOn.addMethod(p_ProtocolItem, m_ondblclickmethod);
            xsdAddOn.addMethod(p_ProtocolItem, m_gridDataProp + ".reactOnContextMenuRequest");
            xsdAddOn.addMethod(p_ProtocolItem, m_oncontextmenumethod);
            
            //
            // here are the complextype data for action events ...
            //
            xsdAddOn.addSSSInfo(p_ProtocolItem, m_gridDataProp);
            // Select-all, sort and control-class descriptions are added under the grid property,
            // with NDOTEXTGRIDCollection as the control class.
            xsdAddOn.addSSSSelectAll(p_ProtocolItem, m_gridDataProp);
            xsdAddOn.addSortInfo(p_ProtocolItem, m_gridDataProp);
            xsdAddOn.addControlInfoClass(p_ProtocolItem, m_gridDataProp, NDOTEXTGRIDCollection.class);
            
            //
            //take care about datadefs
            //
            String strDataDefKey = null;
            // Each data definition's m_dataprop is overwritten with grid path plus key before its
            // XSD is generated. Example: key "detail" with grid "orders" becomes "orders.detail".
            // This changes the stored item itself.
            for (Iterator it = m_datadefs.keySet().iterator(); it.hasNext(); )
            {
              strDataDefKey = (String)it.next();
              XCIDATADEFHandler.XCIDATADEFItem item = (XCIDATADEFHandler.XCIDATADEFItem)m_datadefs.get(strDataDefKey);
              item.m_dataprop = m_gridDataProp + "."+strDataDefKey;
              XCIDATADEFHandler.generateXSD(p_ProtocolItem, item);
            }
          }     
      }
  }
  
  /**
   * Pauses property collection on the XSD add-on while the paging icons are generated. It does
   * nothing if no XSD handler exists, and must be paired with resumeXSDAddProps.
   */
  private void suspendXSDAddProps(ProtocolItem p_protocolItem)
  {
    IXSDGenerationHandler xsdHandler = p_protocolItem.findXSDGenerationHandler();
    if (xsdHandler != null)
    {
      ((XSDGenerationAddon)xsdHandler).suspendAddProps();
    }
  }
  /**
   * Undoes suspendXSDAddProps by calling resumeAdd on the same add-on, so properties are collected
   * again for later controls.
   */
  private void resumeXSDAddProps(ProtocolItem p_protocolItem)
  {
    IXSDGenerationHandler xsdHandler = p_protocolItem.findXSDGenerationHandler();
    if (xsdHandler != null)
    {
      ((XSDGenerationAddon)xsdHandler).resumeAdd();
    }
  }

}
