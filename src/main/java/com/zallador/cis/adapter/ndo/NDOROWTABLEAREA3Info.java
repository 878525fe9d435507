/*
 * Presents the rows of an NDO list as a grid. Each row's cell data sits in its "<grid>cols" list,
 * while headers, widths and per-row properties sit in a grid-properties object named by the
 * gridpropsprop property. Attribute strings set as properties become column templates.
 * loadFromDataSource rebuilds the header flexline, then the field flexline, then fills the
 * collection with one DynamicItem per row. Headers go first because they record zero-width columns
 * as invisible, and field building reads that set. Header moves and resizes arrive as listener
 * calls that update column order or widths and reload. DynamicItem maps a row's property names and
 * method calls onto its cell data and the adapter.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.adapter.PageContext;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.IDynamicAccessFindValidValues;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.FLEXLINEInfo;
import com.zallador.cis.server.util.GRIDCOLHEADERInfo;
import com.zallador.cis.server.util.IGRIDCOLHEADERChangeListener;
import com.zallador.cis.server.util.ISSSARRAYInfo;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NDOROWTABLEAREA3Info extends NDOGRIDCollection implements IGRIDCOLHEADERChangeListener {
    /**
     * Grid name prefix, taken from the list name minus its trailing "rows"; "<prefix>cols" names
     * each row's cell list.
     */
    private String m_ndogridname;

    private FLEXLINEInfo m_content=new FLEXLINEInfo(); //flexline for fields
    private FLEXLINEInfo m_hcontent=new FLEXLINEInfo(); //flexline for column headers

    /**
     * Key/value templates parsed from the contentfield3 attribute string; values of keys ending in
     * prop or method get a per-column suffix.
     */
    private Map m_field3props=new HashMap();
    /**
     * Key/value templates parsed from contentheader; values of keys ending in prop name properties
     * read from each header DataObject.
     */
    private Map m_headerprops=new HashMap();
    private Map m_rowtablearea3props=new HashMap(); //<-- properties of rowtablearea3
    
    /**
     * Column count the field flexline was last built for; 0 after clearing, which forces a rebuild
     * on the next non-empty load.
     */
    private int m_currentColcount=0;
    /**
     * Proprefs such as "col_3" whose header width starts with "0"; refilled during each header
     * build, with the previous load's set kept to detect changes.
     */
    private Set m_invisibleCols=new HashSet();
    private Set m_invisibleColsPrevious=new HashSet();
    
    /**
     * Per-column field and header templates keyed by propref "col_N" (1-based), rebuilt from the
     * template maps.
     */
    private Map m_field3cols=new HashMap();
    private Map m_headercols=new HashMap();
    /**
     * Column order after a header move, one propref per slot; used only when its length equals the
     * column count or exceeds it by one.
     */
    private String[] m_proprefSequence=new String[0];
    private boolean m_columnMoved=false; //columnMoved signifies that the fields in the content need a rebuild, since headers were moved

    /**
     * Number of "_N" suffixes generated per property name in findDynamicAccessProperties; set
     * through the maxcols property.
     */
    private int m_maxcols=50;
    /**
     * Concatenated attributes of the last built headers, used to tell whether header content
     * really changed.
     */
    private String m_currentSummary="";

    public NDOROWTABLEAREA3Info() {
        super();
        m_sortpropasindex=true; //sortprop is used as column index
        m_content.setJavaNotationForSortprop(false);
        m_hcontent.setJavaNotationForSortprop(false);
        // Registering itself as listener routes header-change events to reactOnMove and
        // reactOnResize.
        registerGridColHeaderChangeListener(this);
    }

    public void discard() {
        super.discard();
    }

    //--Attention, always return immediately, if in DevelopmentMode
    public void loadFromDataSource() {
        try {
            if(m_ndolist.getGraph().getAdapter().checkIfInDevelopmentMode())
                return;

            // The previous invisible set is discarded and replaced by the current one; a fresh set
            // then collects this load's invisible columns, so invisibleColsChanged can compare
            // both.
            m_invisibleColsPrevious.clear();
            m_invisibleColsPrevious=m_invisibleCols;
            m_invisibleCols=new HashSet();
            
            // Headers are built before fields because buildContentHeader fills m_invisibleCols,
            // which buildContentfield3 and invisibleColsChanged consult.
            loadGridColHeaders();
            
            final List rows=m_ndolist.getDataObject().getList(m_ndolist.getName());
            handleFlexlineForFields(rows);
            final boolean sizeChanged=super.getSize()!=rows.size();
            int offset=0;
            int size=0;
            int fullsize=0;
            int ndosize=0;
            int topindex_new=getTopIndex();
            // Old item count, compared with the new total below to decide whether sort order is
            // reset.
            if(m_items!=null)
                size=m_items.size();
            
            super.clear();

            fullsize=rows.size();

            // When the grid info reports isSSS, the loaded rows are only a window: the total comes
            // from its size, and rows are placed from its topindex on. Example: size 200, topindex
            // 100, 20 rows loaded gives 200 slots, with rows in slots 100 to 119.
            final DataObject griddata=m_gridInfo.getGridInfo(m_ndolist);
            if(m_gridInfo.isSSS(griddata)) {
                ndosize=griddata.getInt("size");
                final int topindex_sss=griddata.getInt("topindex");
                if(topindex_sss>=0 && topindex_sss<ndosize)
                    topindex_new=topindex_sss;
                offset=topindex_new;
            }
            else if(griddata!=null) {
                //non-sss scenario
                final int topindex_sss=griddata.getInt("topindex");
                if(topindex_sss>=0 && topindex_sss<fullsize)
                    topindex_new=topindex_sss;
            }
            // The total slot count is never below the number of loaded rows.
            if(ndosize<fullsize)
                ndosize=fullsize;
            // Without any grid info, a change in the row total resets sorting via
            // prepareColumnSort with "null".
            if(size!=ndosize && griddata==null) {
                //... we have some kind of grid, where the sortorder needs to be reset
                prepareColumnSort("null", false);
            }
            // Slots not filled below keep what initWithNullItems put there; doSortItems skips any
            // slot that is not a DynamicItem.
            super.initWithNullItems(ndosize, this);
            final boolean hasSorting=updateSortInfo();
            // Preselection flags are indexed by loaded row, not by slot, so they ignore the
            // offset.
            m_selPre=new boolean[fullsize]; //preselection array

            final int fullsize_act=m_items.size();
            for(int index=0;index<fullsize;index++) {
                final IDynamicAccess di=findDynamicItem(rows,index);
                // The guard keeps offset rows from writing past the collection end; such a row is
                // still read for its selection flag.
                if(offset+index<fullsize_act)
                    super.set(offset+index, di);
                // With a multi-select property, a value whose text is "true" in any case
                // preselects the row; null becomes the text "null" and counts as false.
                final String selprop=super.getMultiSelectProp();
                if(selprop!=null)
                    m_selPre[index]="true".equalsIgnoreCase("" + di.getPropertyValue(selprop));
            }

            // An out-of-range top index, e.g. any index when ndosize is 0, falls back to 0.
            if(topindex_new<0 || topindex_new>=ndosize)
                topindex_new=0;
            super.setTopIndexInternal(topindex_new);
            // The resulting top index and row count are written back into the grid info.
            m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", "" + super.getTopIndex());
            m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", "" + super.getRowCount());        
            // Sorting runs last, after all rows are in place.
            if(hasSorting)
                triggerSort();
        }
        finally {
            //--noop--
        }
    }

    public void setNDO(INDOObject ndolist) {
        try {
            m_ndolist=(NDOList)ndolist;
            final String name=m_ndolist.getName(); //---unsorted rows or sorted rows
            // Only names ending in "rows" set the grid prefix, e.g. "orderrows" gives "order";
            // other names return and keep the previous prefix.
            if(!name.endsWith("rows")) {
                //probably sorted rows - has no additional binding
                return;
            }
            m_ndogridname=name.substring(0,name.lastIndexOf("rows"));
        }
        finally {
            //--noop--
        }
    }
    
    public FLEXLINEInfo getContent() {
        try {
            return m_content;
        }
        finally {
            //--noop--
        }
    }
    
    public FLEXLINEInfo getHcontent() {
        try {
            return m_hcontent;
        }
        finally {
            //--noop--
        }
    }

    public void setContent(final FLEXLINEInfo flexlineinfo) {
        try {
            m_content=flexlineinfo;
        }
        finally {
            //--noop--
        }
    }

    public void setHcontent(final FLEXLINEInfo flexlineinfo) {
        try {
            m_hcontent=flexlineinfo;
        }
        finally {
            //--noop--
        }
    }

    public void invokeMethod(final String methodname) {
        try {
            super.invokeMethod(methodname);
        }
        finally {
            //--noop--
        }
    }

    public void setPropertyValue(final String name,final Object value) {
        if("maxcols".equalsIgnoreCase(name)) {
            //maximum number of columns
            try {
                // Unparsable or null values leave the current limit, 50 by default.
                if(value!=null)
                    m_maxcols=Integer.parseInt("" + value);
            }
            catch(Throwable ignore){}
        }
        else if("datacellsprop".equalsIgnoreCase(name)) {
            // The stored value names the cell property DynamicItem reads and writes for "col"
            // headers; it is also copied to m_natgridname.
            m_rowtablearea3props.put(name,(String)value);
            m_natgridname=(String)value;
        }
        else if("gridpropsprop".equalsIgnoreCase(name)) {
            m_rowtablearea3props.put(name,(String)value);
        }
        else if("contentfield3".equalsIgnoreCase(name)) {
            // The value is stored before initAttributes, which parses it from the map; setting it
            // again replaces all field templates.
            m_rowtablearea3props.put(name,(String)value);
            initAttributes();
        }
        else if("contentheader".equalsIgnoreCase(name)) {
            // Stored first, because initHeaders parses it from the map; a new value replaces all
            // header templates.
            m_rowtablearea3props.put(name,(String)value);
            initHeaders();
        }
        else if("gridinfoprop".equalsIgnoreCase(name)) {
            // The grid info name is derived from the value by NDOGridUtil.buildGridInfoName; the
            // value is not kept in the property map.
            m_gridInfo=new NDOGridInfo(NDOGridUtil.buildGridInfoName((String)value));
        }
        else
            super.setPropertyValue(name, value);
    }

    public Object getPropertyValue(final String name) {
        try {
            // Local properties take precedence; names not stored here, or stored with null, fall
            // through to the superclass.
            final Object result=m_rowtablearea3props.get(name);
            if(result!=null)
                return result;
            return super.getPropertyValue(name);
        }
        finally {
            //--noop--
        }
    }

    public void reactOnMove(final ISSSARRAYInfo src,final GRIDCOLHEADERInfo[] targetheaders) {
        //--columns are reordered, therefore we have to remember the new column sequence
        final List target=getHeaderSDO();
        // Without a grid-properties object no order is recorded.
        if(target==null)
            return;
        final int size=target.size();
        int delta=0;
        // Example: headers [sel, col_2, col_1] with column indexes 0, 1, 2 skip "sel" (delta 1)
        // and store col_2 in slot 0 and col_1 in slot 1. The array has three slots, so the last
        // stays null and the length is the column count plus one, which the builders accept.
        m_proprefSequence=new String[targetheaders.length];
        for(int loop=0;loop<targetheaders.length;loop++) {
            //--important: only reorder "col_"-properties and neglect the rest, since we can only bind to a fixed 
            //  number of ndo columns!
            if(!targetheaders[loop].getPropref().startsWith("col_")) {
                //--we exclude all headers, which do not apply
                delta++;
                continue;
            }
            m_proprefSequence[targetheaders[loop].getColumnIndex()-delta]=targetheaders[loop].getPropref();
        } 
        m_columnMoved = true; // flag = true, so that new field content gets built by loadFromDataSource
        // The reload rebuilds header and field content in the new order; loadGridColHeaders drops
        // the order again if the header count differs from the last field column count.
        loadFromDataSource();
        NDOGridUtil.suppressProcessAsDefault(m_ndolist); //--no need to refresh
    }

    public void reactOnResize(final ISSSARRAYInfo src,final GRIDCOLHEADERInfo[] targetheaders) {
        //--columns are resized, therefore we have to store the new widths in the header data
        final List target=getHeaderSDO();
        if(target==null)
            return;
        final int size=target.size();
        if(size==0)
            return;
        // Header DataObject property that holds the width; without a widthprop template nothing is
        // written.
        final String propwidth=(String)m_headerprops.get("widthprop");
        if(propwidth==null)
            return;
        //--collect existing colwidths
        final Map colwidths=new HashMap();
        for(int loop=0;loop<targetheaders.length;loop++) {
            colwidths.put(targetheaders[loop].getPropref(), targetheaders[loop].getWidth());
        }
        // The header at position i takes the width reported for propref "col_(i+1)"; headers
        // without a reported width keep theirs.
        for(int loop=0;loop<size;loop++) {
            final DataObject header=(DataObject)target.get(loop);
            //--propref is always the same as the index
            final String colwidth=(String)colwidths.get("col_" + (loop+1));
            if(header!=null && colwidth!=null)
                header.setString(propwidth,colwidth);
        }
        colwidths.clear();

        loadFromDataSource(); //we do reload
        NDOGridUtil.suppressProcessAsDefault(m_ndolist); //--no need to refresh
    }

    public void reactOnDoubleClick(final ISSSARRAYInfo source,final GRIDCOLHEADERInfo column,final GRIDCOLHEADERInfo[] headers) {
        //--not implemented
    }

    public void reactOnContextMenuRequest(final ISSSARRAYInfo src,final GRIDCOLHEADERInfo targetheader) {
        //--not implemented
    }


    //-----------------------------------------------------------------------
    //-----INTERNAL METHODS
    //-----------------------------------------------------------------------
    protected IDynamicAccess findDynamicItem(final List datarows,final int absoluteindex) {
        try {
            // Each item keeps the absolute row index and the row's child NDO, whose cell list
            // setRowNDO reads; datarows is not consulted.
            final DynamicItem result=new DynamicItem(absoluteindex);
            result.setRowNDO(m_ndolist.getChild(absoluteindex));
            return result;
        }
        finally {
            //--noop--
        }
    }

    //-----overwritten-----
    protected String createMethodName(final String baseaction) {
        try {
            final String methodname=NDOUtil.generateMethodName(m_ndolist, baseaction);
            // The generated name is rewritten by StringMgmt.replaceInString with the list name and
            // the datacellsprop value, the same rewrite DynamicItem applies before invoking.
            return StringMgmt.replaceInString(m_ndolist.getName(),""+m_rowtablearea3props.get("datacellsprop"),methodname);
        }
        finally {
            //--noop--
        }
    }

    protected void doSortItems() {
        try {
            final AbstractNDOAdapter adapter=(AbstractNDOAdapter)m_ndolist.getGraph().getAdapter();
    
            // The child list is taken before the children are removed and is reused as the target
            // of the rebuilt order.
            final List items=m_ndolist.getChildren();
            m_ndolist.removeAllChildren();
    
            //-1-remove sorted rows (dummies)
            final List rowdata=m_ndolist.getDataObject().getList(m_ndolist.getName());
            // Both lists are emptied and refilled below in m_items order.
            items.clear();
            rowdata.clear();
            //--
            final List proprows=findPropRowsSDO();
            List sortedproprows=new ArrayList();
            final int size=m_items.size();
            for(int loop=0;loop<size;loop++) {
                final Object obj=m_items.get(loop);
                // Placeholders (non-DynamicItem) are skipped, so only the loaded rows are
                // collected.
                if(!(obj instanceof DynamicItem))
                    //--when we do not see DynamicItem, then we skip it
                    continue;
                final DynamicItem dynitem=(DynamicItem)obj;
                final DataObject proprow=dynitem.findRowPropertyData();
                final int pos=sortedproprows.size();
                sortedproprows.add(proprow);
                // The row index becomes the position among collected rows, so later property
                // lookups and method addresses follow the new order.
                dynitem.setRowindex(pos);
                //--fill sorted child-ndo's to rowdata and items 
                final INDOObject item=dynitem.getRowNDO();
                // Query addresses are 1-based: the third collected row becomes query + "[3]".
                item.resetQuery(item.getQuery(), m_ndolist.getQuery()+"["+(pos+1)+"]");
                items.add(item);
                rowdata.add(item.getDataObject());
            }
            //--reset proprows()
            for(int loop=0;loop<sortedproprows.size();loop++) {
                // This assumes the prop-row list exists. Only the collected rows are written
                // back.
                proprows.set(loop, sortedproprows.get(loop) );
            }
            sortedproprows.clear();
            // The adapter is told a method ran during this request and not to reset the status
            // bar.
            adapter.setMethodWasCalledDuringRequest(true);
            adapter.setSuppressStatusbarReset(true);
        }
        finally {
            //--noop--
        }
    }


    //================= Main conversion routine ==============================
    private void handleFlexlineForFields(final List rows) {
      try {
        // An absent contentfield3 is stored as empty text, so getPropertyValue returns "" instead
        // of delegating.
        if(m_rowtablearea3props.get("contentfield3")==null)
            m_rowtablearea3props.put("contentfield3","");
        // No rows means field content is cleared and the column count reset.
        if(this.clearFlexcontentIfEmpty(rows))
            return;
        // Only the first row's "<grid>cols" list is consulted for the column count.
        final Object firstrow=rows.get(0);
        if(firstrow instanceof DataObject) {
            final List colrows=((DataObject)firstrow).getList(m_ndogridname + "cols");
            if(this.clearFlexcontentIfEmpty(colrows))
                return;
            // Field content is rebuilt only when the column count, the invisible set or the column
            // order changed; otherwise the previous content stays.
            if(colrows.size()!=m_currentColcount || invisibleColsChanged() || m_columnMoved) {
                m_columnMoved = false;
                //-------------------------------------------------------
                m_content.clear(); //--clear all field entries before we recreate them
                // Templates are rebuilt for columns 1 to n, skipping invisible ones, before being
                // emitted in display order.
                for(int collop=0;collop<colrows.size();collop++) {
                    buildContentfield3(collop+1);
                }
                m_currentColcount=colrows.size();
                for(int colloop=0;colloop<colrows.size();colloop++) {
                    String propref="col_"+(colloop+1);
                    // With a recorded move, the display order comes from m_proprefSequence;
                    // otherwise columns run col_1 to col_n.
                    if(m_proprefSequence.length==m_currentColcount || m_proprefSequence.length==m_currentColcount+1)
                        //--> whoops, found a column move!
                        propref=m_proprefSequence[colloop];
                    if(m_invisibleCols.contains(propref))
                        //--column is invisible, so dont bother any more with it!
                        continue;
                    final MovableColumn field3col=(MovableColumn)m_field3cols.get(propref);
                    if(field3col!=null) {
                        // Each visible column is bound to the list, gets its width and value
                        // property appended, and is added to the flexline in encoded form.
                        field3col.compileAndBindDatatypeField(m_ndolist,m_ndolist.getName());
                        field3col.appendWidthAndValueprop(); 
                        m_content.addField(m_ndolist.getGraph().getAdapter(),field3col.encodeAttributes());
                    }
                }
            }
        }
      }
      finally {
        //--noop--
      }
    }

    //------------------------------------------------------------------------------------------
    private boolean invisibleColsChanged() {
        try {
            // The sets differ if their sizes differ or either lacks an element of the other; e.g.
            // {col_2} and {col_3} differ despite equal size.
            return m_invisibleCols.size()!=m_invisibleColsPrevious.size() ||
                !m_invisibleCols.containsAll(m_invisibleColsPrevious)||
                !m_invisibleColsPrevious.containsAll(m_invisibleCols);
        }
        finally {
            //--noop--
        }
    }

    //--calculates m_hcontent (column headers)
    private void loadGridColHeaders() {
        try {
            final StringBuilder summary=new StringBuilder();
    
            final long indexBackup=m_hcontent.getChangeIndex(); //kept, so that unchanged headers keep their change index
            m_hcontent.clear(); //--clear all header entries before we recreate them
            m_headercols.clear();
    
            // Without header data the header content stays empty.
            final List headers=getHeaderSDO();
            if(headers==null)
                return;
            // A header count that differs from the last field column count discards any recorded
            // move order.
            if(headers.size()!=m_currentColcount)
                m_proprefSequence=new String[0];
    
            for(int collop=0;collop<headers.size();collop++) {
                final DataObject hdo=(DataObject)headers.get(collop);
                if(hdo==null)
                    //--construct is not complete yet!
                    return;
                // Templates are built for every header first, which also marks zero-width columns
                // invisible.
                buildContentHeader(collop+1,hdo);
            }
    
            for(int colloop=0;colloop<headers.size();colloop++) {
                String propref="col_"+(colloop+1);
                if(m_proprefSequence.length==headers.size() || m_proprefSequence.length==headers.size()+1 )
                    propref=m_proprefSequence[colloop];
                final MovableColumn header=(MovableColumn)m_headercols.get(propref);
                if(header!=null) {
                    // Headers whose width text starts with "0" are left out of the header content.
                    if(header.width.startsWith("0"))
                        // invisible
                        continue;
                    header.appendWidthAndPropref();
                    final String attributes=header.encodeAttributes();
                    m_hcontent.addGridColHeader(m_ndolist.getGraph().getAdapter(), this, attributes,false); // don't fire change --> end of list may not have been reached
                    summary.append(attributes);
                }
            }
            // If the concatenated attributes equal the last load's, the change index saved before
            // clearing is restored, so the rebuilt headers do not count as changed.
            if(m_currentSummary.equals(summary.toString())) {
                //--we reset the index, so that both entities can be compared later
                m_hcontent.setChangeIndex(indexBackup);
            }
            else
                m_currentSummary=summary.toString();
        }
        finally {
            //--noop--
        }
    }

    private List getHeaderSDO() {
        try {
            // The grid-properties object is looked up in the graph's root data by the
            // gridpropsprop value; when that is unset, concatenation turns null into the path
            // "null".
            final DataObject gridprops=(DataObject)m_ndolist.getGraph().getData().getDataObject().get(""+m_rowtablearea3props.get("gridpropsprop"));
            if(gridprops!=null)
                return gridprops.getList("headers");
            else
                return null;
        }
        finally {
            //--noop--
        }
    }

    private void initAttributes() {
        try {
            m_field3props.clear();
            if(m_rowtablearea3props.get("contentfield3")==null)
                return;
            String attributes=(String)m_rowtablearea3props.get("contentfield3");
            if(attributes.startsWith(";")) {
                //strip leading separator
                attributes=attributes.substring(1);
            }
            // Decoded items alternate key and value; a trailing key without a value is dropped,
            // and "TRUE" or "False" become lower case. Example: [width, 100, readonly, TRUE] gives
            // width=100, readonly=true.
            final String[] attlist=CSVManager.decodeString(attributes);
            for(int loop=0;loop<attlist.length-1;loop+=2) {
                String key=attlist[loop+1];
                if("true".equalsIgnoreCase(attlist[loop+1]))
                    key="true";
                else if("false".equalsIgnoreCase(attlist[loop+1]))
                    key="false";
                //--store key-value
                m_field3props.put(attlist[loop],key);
            }
        }
        finally {
            //--noop--
        }
    }

    /**
     * Same parsing as initAttributes, applied to the header template string.
     */
    private void initHeaders() {
        m_headerprops.clear();
        if(m_rowtablearea3props.get("contentheader")==null)
            return;
        String attributes=(String)m_rowtablearea3props.get("contentheader");
        if(attributes.startsWith(";")) {
            //strip leading separator
            attributes=attributes.substring(1);
        }
        final String[] attlist=CSVManager.decodeString(attributes);
        for(int loop=0;loop<attlist.length-1;loop+=2) {
            String key=attlist[loop+1];
            if("true".equalsIgnoreCase(attlist[loop+1]))
                key="true";
            else if("false".equalsIgnoreCase(attlist[loop+1]))
                key="false";
            //--store key-value
            m_headerprops.put(attlist[loop],key);
        }
    }

    //params-nr-wise similar to buildContentfield3
    private void buildContentHeader(final int collop,final DataObject hdo) {
        if(m_headerprops.isEmpty())
            return;
        // The pairs array holds key and value for each template entry, in the map's iteration
        // order.
        final String[] flexlineattributes=new String[m_headerprops.keySet().size()*2];
        final Iterator it=m_headerprops.keySet().iterator();
        int loop=0;
        String width=null;
        while(it.hasNext()) {
            flexlineattributes[loop]=(String)it.next();
            flexlineattributes[loop+1]=(String)m_headerprops.get(flexlineattributes[loop]);
            // Keys ending in "prop" are resolved: the value names a property of the header
            // DataObject, and the key loses its suffix. Example: widthprop=w with hdo.w "0" gives
            // width="0", which marks col_N invisible and sets columnWidthForcol_N to "0".
            if(flexlineattributes[loop].endsWith("prop")) {
                //--property to be transformed
                flexlineattributes[loop+1]=hdo.getString(flexlineattributes[loop+1]);
                flexlineattributes[loop]=flexlineattributes[loop].substring(0,flexlineattributes[loop].length()-4);
                if("width".equalsIgnoreCase(flexlineattributes[loop])) {
                    width=flexlineattributes[loop+1];
                    if(width!=null && width.startsWith("0")) {
                        //--column is disabled
                        m_invisibleCols.add("col_"+collop);
                        super.setPropertyValue("columnWidthForcol_"+collop,"0");
                    }
                }
            }
            // Missing header values become empty text, so encoding sees no nulls.
            if(flexlineattributes[loop+1]==null)
                flexlineattributes[loop+1]="";
            loop+=2;
        }
        // The width found here travels with the column template; loadGridColHeaders skips the
        // column when it starts with "0".
        final MovableColumn movarrcell=MovableColumn.createMovableColumn(m_ndolist,"GRIDCOLHEADER","col_"+collop,width,CSVManager.encodeString(flexlineattributes));
        m_headercols.put("col_"+collop,movarrcell); 
    }

    //params-nr-wise similar to buildContentHeader
    private void buildContentfield3(final int collop) {
        try {
            if(m_field3props.isEmpty())
                return;
            //--check to see whether column is supposed to be invisible
            if(m_invisibleCols.contains("col_"+collop))
                return;
            final String[] flexlineattributes=new String[m_field3props.keySet().size()*2];
            final Iterator it=m_field3props.keySet().iterator();
            int loop=0;
            String width="";
            while(it.hasNext()) {
                flexlineattributes[loop]=(String)it.next();
                flexlineattributes[loop+1]=(String)m_field3props.get(flexlineattributes[loop]);
                // The width is the literal template value, not a resolved property.
                if("width".equalsIgnoreCase(flexlineattributes[loop]))
                    width=flexlineattributes[loop+1];
                // Example: valueprop=amount for column 3 becomes amount_3, matching the per-column
                // names from findDynamicAccessProperties; the values openIdValueCombo and
                // openIdValueHelp stay unsuffixed.
                if(flexlineattributes[loop].endsWith("prop") || flexlineattributes[loop].endsWith("method")) {
                    if(!"openIdValueCombo".equalsIgnoreCase(flexlineattributes[loop+1]) &&
                        !"openIdValueHelp".equalsIgnoreCase(flexlineattributes[loop+1]))
                        //--property and method names get the column index as suffix
                        flexlineattributes[loop+1]=flexlineattributes[loop+1]+"_"+collop;
                }
                loop+=2;
            }
            // The template is stored by propref for handleFlexlineForFields to bind and emit.
            final MovableColumn movarrcell=MovableColumn.createMovableColumn(m_ndolist,"FIELD","col_"+collop,width,CSVManager.encodeString(flexlineattributes));
            m_field3cols.put("col_"+collop,movarrcell);
        }
        finally {
            //--noop--
        }
    }

    private List findPropRowsSDO() {
        try {
            // Same lookup as getHeaderSDO, returning the "rows" list, or null when the object is
            // absent.
            final DataObject gridprops=(DataObject)m_ndolist.getGraph().getData().getDataObject().get(""+m_rowtablearea3props.get("gridpropsprop"));
            if(gridprops==null)
                return null;
            return gridprops.getList("rows");
        }
        finally {
            //--noop--
        }
    }

    private void addField3Props(final List result) {
        final Iterator it=m_field3props.keySet().iterator();
        while(it.hasNext()) {
            final String head=(String)it.next();
            // Collects template values of keys ending in "prop", the base property names that get
            // per-column suffixes.
            if(head.endsWith("prop"))
                result.add(m_field3props.get(head));
        }
    }

    private boolean clearFlexcontentIfEmpty(final List itemcoldata) {
        try {
            // Resetting m_currentColcount to 0 makes the next non-empty load rebuild field
            // content.
            if(itemcoldata.isEmpty()) {
                m_content.clear();
                m_currentColcount=0;
                return true;
            }
            else
                return false;
        }
        finally {
            //--noop--
        }
    }
    
 
    //************************************************************************
    //-- NESTED CLASS DynamicItem
    //************************************************************************
    //--A table supports a fixed number of columns.
    //  The properties are taken from the dataobjects and the rowindex from the NDO;
    //  there are never more columns than the data provides.
    public class DynamicItem implements IDynamicAccessFindValidValues {
        /**
         * 0-based position in the row property list; reset by doSortItems and used plus one in
         * query addresses.
         */
        int m_rowindex=-1;
        /**
         * Cell DataObjects of this row, read from the row NDO's "<grid>cols" list.
         */
        List m_datarow=null;
        INDOObject m_rowNDO=null;

        DynamicItem(int absoluteindex) {
            m_rowindex=absoluteindex;
        }

        void setRowindex(final int index) {
            try {
                m_rowindex=index;
            }
            finally {
                //--noop--
            }
        }

        INDOObject getRowNDO() {
            return m_rowNDO;
        }

        public void setRowNDO(INDOObject rowndo) {
            m_rowNDO=rowndo;
            // Relies on the grid prefix set by setNDO; the cell list is fetched once per
            // assignment.
            m_datarow=m_rowNDO.getDataObject().getList(m_ndogridname+"cols");
        }


        //**************************************************************
        //--1-implementation from IDynamicAccess-------------------
        //**************************************************************
        public String[] findDynamicAccessProperties() {
            try {
                List properties=new ArrayList();
                addField3Props(properties);
                properties.add("col");
                // Example: template valueprop=amount with m_maxcols 50 gives amount_1 to
                // amount_50, col_1 to col_50, plus one selection name: 101 entries.
                final String[] result= new String[properties.size() * m_maxcols + 1];
                int pos=0;
                for(int loop=0;loop<properties.size();loop++) {
                    final String head=(String)properties.get(loop);
                    for(int loop2=0;loop2<m_maxcols;loop2++) {
                        result[pos] = head + "_" + (loop2+1);
                        pos++;
                    }
                }
                   
                // The selection name falls back from the select prop to the single-select prop,
                // then the multi-select prop, then "selected".
                String selprop=getSelectProp(); //Could be getSingleSelectProp() as well as getMultiSelectProp
                if(selprop==null || selprop.length()==0) {
                    selprop=getSingleSelectProp();
                    if(selprop==null || selprop.length()==0)
                        selprop=getMultiSelectProp();
                    if(selprop==null || selprop.length()==0)
                        selprop="selected"; //Always mandatory for rows
                }
                result[properties.size() * m_maxcols]=selprop;// plus selected attribute! (single- or multiprop)
                return result;
            }
            finally {
                //--noop--
            }
        }

        public Class getClassForProperty(String prop) {
            //--no typing - return null
            return null;
        }

        public void setPropertyValue(String header,Object value) {
            if(header.startsWith("col")) {
                // The text after the first four characters is the column number, e.g. "col_3"
                // gives 3; numbers outside 1 to the row's cell count are ignored.
                int colindex=new Integer(header.substring(4)).intValue();
                if(colindex<1 || colindex>(m_datarow.size()))
                    // we can not have colnumbers, which are larger than our fixed header description!
                    return;
                DataObject datacell=(DataObject)m_datarow.get(colindex-1);
                // The value is written into the cell under the datacellsprop property and must be
                // a String.
                NDOUtil.setPropertyValueInData(datacell, (String)m_rowtablearea3props.get("datacellsprop"), (String)value);
            }
            else if(header.equalsIgnoreCase(getSelectProp()) || header.equalsIgnoreCase(getSingleSelectProp()) || header.equalsIgnoreCase(getMultiSelectProp())) {
                // Selection names store a boolean in the row property data; only the text "true"
                // in any case selects.
                final DataObject data=findRowPropertyData();
                boolean selected = "true".equalsIgnoreCase("" + value);
                if(data!=null)
                    data.setBoolean(header,selected);
            }
            else {
                // Other names go to the row's column property data, addressed by the index the
                // DynamicCell reports.
                DynamicCell cell=new DynamicCell(header);
                final DataObject data=findColPropertyData(cell);
                if(data!=null)
                    data.set(cell.getName(), value);
            }
        }

        public Object getPropertyValue(String header) {
            try {
                if(header.startsWith("col")) {
                    int colindex=new Integer(header.substring(4)).intValue();
                    if(colindex<1 || colindex>(m_datarow.size()))
                        //--column index is outside the fixed column number
                        return null;
                    DataObject datacell=(DataObject)m_datarow.get(colindex-1);
                    return NDOUtil.getPropertyValuesFromData(datacell, ""+m_rowtablearea3props.get("datacellsprop"), true);
                }
                else if(header.equalsIgnoreCase(getSelectProp()) || header.equalsIgnoreCase(getSingleSelectProp()) || header.equalsIgnoreCase(getMultiSelectProp())) {
                    final DataObject data=findRowPropertyData();
                    // Without a row property entry, a selection reads as false.
                    if(data!=null)
                        return data.getBoolean(header);
                    else
                        return Boolean.FALSE;
                }
                
                DynamicCell cell = new DynamicCell(header);
                final DataObject data=findColPropertyData(cell);
                if(data!=null)
                    return data.get(cell.getName());
                
            }
            finally {
                //--noop--
            }
            return null;
        }


        public void invokeMethod(final String methodname) {
            try {
                //--1-internal calls go directly to the adapter
                if("__ZZZinternal".equalsIgnoreCase(methodname)) {
                    //--ensure __ZZZinternal call arrives at adapter
                    ((AbstractNDOAdapter)m_ndolist.getGraph().getAdapter()).invokeMethod(methodname);
                    return;
                }
                //--2-extract the column index and build the real method name for this row
                final String realAction=extractColindex(methodname);
                final String methodname_generated=NDOUtil.generateMethodName(m_ndolist, realAction);
                final String methodname_real=StringMgmt.replaceInString(m_ndolist.getName(),""+m_rowtablearea3props.get("datacellsprop"),methodname_generated);
                ((AbstractNDOAdapter)m_ndolist.getGraph().getAdapter()).invokeMethod(methodname_real, m_ndolist.getQuery() + "[" + (m_rowindex+1) + "]");
            }
            finally {
                //--noop--
            }
        }

        public ValidValueLine[] findValidValuesFor(final String header) {
            // Only the side effect is used: the numeric suffix of the header sets the next column
            // index in the page context.
            extractColindex(header); //needed for setting the correct col-index as pagecontext info
            final AbstractNDOAdapter adapter=(AbstractNDOAdapter)m_ndolist.getGraph().getAdapter();
            // The method name is always built from findValidValuesForCell and rewritten like other
            // method names; the adapter then supplies the values.
            String methodname=NDOUtil.generateMethodName(m_ndolist.getQuery()+".findValidValuesForCell");
            methodname=StringMgmt.replaceInString(m_ndolist.getName(),""+m_rowtablearea3props.get("datacellsprop"),methodname);
            if(ServerLog.inDebugMode())
                ServerLog.append("D","Delegating valid values request from NDOObjectBinding to abstract NDO adapter");
            adapter.invokeMethod(methodname,m_ndolist.getQuery() + "[" + (m_rowindex+1) + "]");
            return adapter.findValidValues();
        }
        

        //----internal stuff----
        private DataObject findRowPropertyData() {
            final List list=NDOROWTABLEAREA3Info.this.findPropRowsSDO();
            // Null when there is no row property list or the index is past its end.
            if(list!=null && list.size()>m_rowindex)
                return (DataObject)list.get(m_rowindex);
            return null;
        }

        private DataObject findColPropertyData(final NDOGRIDCollection.DynamicCell cell) {
            final List list=NDOROWTABLEAREA3Info.this.findPropRowsSDO();
            if(list!=null && list.size()>m_rowindex) {
                final DataObject rowdto=(DataObject)list.get(m_rowindex);
                if(rowdto!=null) {
                    final List colsdto=rowdto.getList("cols");
                    // Column numbers are 1-based; an index of 0 or below, or an empty column list,
                    // gives null.
                    if(!colsdto.isEmpty() && cell.getIndex()>0)
                        //--because it's always an exact hit
                        return (DataObject)colsdto.get(cell.getIndex()-1);
                }
            }
            return null;
        }
        
        //----return the base address of the method
        private String extractColindex(final String methodname) {
            if(methodname==null)
                return methodname;
            // Example: "onClick_3" records column 3 and returns "onClick"; "onClick_x" or a name
            // without "_" is returned unchanged and nothing is recorded.
            int pos=methodname.lastIndexOf("_");
            if(pos<0)
                return methodname;
            int colindex=0;
            try {
                colindex=new Integer(methodname.substring(pos+1)).intValue();
                ((PageContext)NDOUtil.getPagecontext(m_ndolist)).initNextColIndex(colindex);
                return methodname.substring(0,pos);
            }
            catch(Throwable ignore){
            }
            return methodname;
        }

    }
}
