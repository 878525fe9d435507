/*
 * Keeps a managed grid and a list of data objects (NDOList) in step in both directions.
 * loadFromDataSource rebuilds the grid rows from the list children, taking the stored top index,
 * total size and sort keys from a grid info data object kept per list. It also takes a snapshot of
 * each child's multi-select flag. Paging, selection, sorting, row edits and method calls first run
 * the superclass behaviour, then write state back to grid info, register a pending list method for
 * server side scrolling, or call the graph's adapter. setNDO must run first, because nearly every
 * method reads m_ndolist and m_gridInfo.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.util.GRIDCOLHEADERInfo;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ISSSARRAYInfoListener;
import com.zallador.cis.server.util.MGDGRIDCollection;
import com.zallador.cis.server.util.SORTItem;
import com.zallador.cis.server.util.SSSARRAYInfo;

import commonj.sdo.DataObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NDOMGDGRIDCollection extends MGDGRIDCollection implements INDOBinding, ISSSARRAYInfoListener {
  private NDOList m_ndolist;
  private NDOGridInfo m_gridInfo;
  /**
   * Holds one multi-select flag per list child, taken in loadFromDataSource; setSelectIndex(-1)
   * compares the current flags against it to find the row that changed.
   */
  private boolean[] m_selPre = new boolean[0];
  /**
   * Maps a column name to its GRIDCol, filled from "_ndoColvisFor" properties and read by
   * handleGridColHeaders.
   */
  private Map m_colvis = new HashMap();
  /**
   * Holds every sort key from grid info, but only when more than one is stored; when it is empty,
   * triggerSort falls back to the superclass single-key sort.
   */
  private SORTItem[] m_multiSortItems = new SORTItem[0];

  public NDOMGDGRIDCollection() {
    // Uses NDOItem as the item class; invokeMethod and onNewItem turn NDOItem rows into list
    // children.
    super(NDOItem.class);
    super.setJavaNotationForSortprop(false);
  }

  public void setTopIndex(int topIndex) {
    try {
      super.setTopIndex(topIndex);
      // Stores the new value as a string in grid info and registers this object as the
      // server-side-scrolling listener for the list.
      m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", "" + topIndex);
      m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  public void setRowCount(int rowCount) {
    try {
      super.setRowCount(rowCount);
      m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", "" + rowCount);
      m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  public void setPropertyValue(String propertyName, Object value) {
    // The rowcount and topindex values must be numeric strings; any other text makes new Integer
    // throw NumberFormatException.
    if (propertyName.equalsIgnoreCase("rowcount")) {
      setRowCount(new Integer((String) value).intValue());
    } else if (propertyName.equalsIgnoreCase("topindex")) {
      setTopIndex(new Integer((String) value).intValue());
    } else if (propertyName.startsWith("_ndoColvisFor")) {
      // substring(13) strips the 13-character prefix "_ndoColvisFor", so "_ndoColvisForName" gives
      // the column "Name".
      String columnName = propertyName.substring(13);
      GRIDCol gridCol = new GRIDCol();
      // The value names a graph property that handleGridColHeaders reads to decide visibility; the
      // column's current width is kept as the fallback width.
      gridCol.invisibleprop = ((String) value);
      gridCol.nonnullwidth = ((String) super.getPropertyValue("columnWidthFor" + columnName));
      m_colvis.put(columnName, gridCol);
    } else {
      super.setPropertyValue(propertyName, value);
    }
  }

  /**
   * Rebuilds the rows in a fixed order: clear, work out the row count, fill placeholder rows, read
   * the sort keys, place the children, clamp and store the top index, sort, then apply the column
   * headers.
   */
  public void loadFromDataSource() {
    boolean sortNeeded = false;
    DataObject gridInfo = null;

    int oldRowCount = 0;
    int childCount = 0;
    int rowCount = 0;
    int topIndex = 0;
    // grid position of the first list child; only shifted for server side scrolling
    int offset = 0;

    topIndex = getTopIndex();

    // The old size is read before clear so that the check below can detect a change in row count.
    if (m_items != null) {
      oldRowCount = m_items.size();
    }
    super.clear();

    childCount = m_ndolist.getChildren().size();

    gridInfo = m_gridInfo.getGridInfo(m_ndolist);

    boolean serverSideScrolling = m_gridInfo.isSSS(gridInfo);
    if (serverSideScrolling) {
      // With server side scrolling, "size" is the total row count while the list holds only the
      // loaded page, placed from the top index onward; for example, size 500, topindex 100 and 20
      // children give 500 rows, with the children at rows 100 to 119.
      rowCount = gridInfo.getInt("size");
      int storedTopIndex = gridInfo.getInt("topindex");
      // A stored top index outside 0 to rowCount-1 is ignored, and the grid's current top index is
      // kept.
      if ((storedTopIndex < 0) || (storedTopIndex >= rowCount)) {
        storedTopIndex = topIndex;
      }
      topIndex = storedTopIndex;
      offset = topIndex;
    } else {
      if (gridInfo != null) {
        int storedTopIndex = gridInfo.getInt("topindex");
        if ((storedTopIndex < 0) || (storedTopIndex >= childCount)) {
          storedTopIndex = topIndex;
        }
        topIndex = storedTopIndex;
      }
    }
    // Without server side scrolling rowCount is still 0 here, so it becomes the child count; with
    // it, the count never drops below the number of loaded children.
    if (rowCount < childCount) {
      rowCount = childCount;
    }

    // The same prepareColumnSort("null", false) call is made by updateSortInfo when grid info
    // holds no sort properties.
    if (oldRowCount != rowCount) {
      if (gridInfo == null) {
        prepareColumnSort("null", false);
      }
    }
    // Passes this object as the ISSSARRAYInfoListener for the placeholder rows.
    super.initWithNullItems(rowCount, this);
    // Runs after the placeholder rows exist; the sort it asks for is only triggered at the end,
    // once the children have been placed.
    sortNeeded = updateSortInfo();

    m_selPre = new boolean[childCount];

    int itemCount = m_items.size();
    for (int i = 0; i < childCount; i++) {
      INDOObject child = m_ndolist.getChild(i);
      // Children that fall beyond the row list are not placed, but their selection flags are still
      // recorded.
      if (offset + i < itemCount) {
        super.set(offset + i, child);
      }
      String multiSelectProp = super.getMultiSelectProp();
      if (multiSelectProp != null) {
        DataObject childData = child.getDataObject();
        // A flag that is not set counts as not selected.
        m_selPre[i] = ((childData.isSet(multiSelectProp)) && (childData.getBoolean(multiSelectProp)));
      }
    }

    // Clamps the top index; with zero rows it becomes 0.
    if ((topIndex < 0) || (topIndex >= rowCount)) {
      topIndex = 0;
    }
    super.setTopIndex(topIndex);
    // The values are read back from the superclass, so grid info stores what the grid actually
    // accepted.
    m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", "" + super.getTopIndex());
    m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", "" + super.getRowCount());

    if (sortNeeded) {
      triggerSort();
    }
    handleGridColHeaders();
  }

  /**
   * onPageUp, onFirstPage and onLastPage follow the same pattern: the superclass moves the top
   * index, the new top index and row count go to grid info, and the list method of the same name
   * is registered in the paging slot.
   */
  public void onPageDown() {
    try {
      super.onPageDown();
      m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE, NDOGridUtil.createNDOMethod("onPageDown", m_ndolist, null), m_ndolist);
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  public void onPageUp() {
    try {
      super.onPageUp();
      m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE, NDOGridUtil.createNDOMethod("onPageUp", m_ndolist, null), m_ndolist);
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  public void onFirstPage() {
    try {
      super.onFirstPage();
      m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE, NDOGridUtil.createNDOMethod("onFirstPage", m_ndolist, null), m_ndolist);
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  public void onLastPage() {
    try {
      super.onLastPage();
      m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE, NDOGridUtil.createNDOMethod("onLastPage", m_ndolist, null), m_ndolist);
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  /**
   * Without a single-select property the click is reported as onCtrlSelect, otherwise as onSelect;
   * the index is page-relative and 1-based, so top index 100 with row 103 gives 4.
   */
  public void setLastSelectedIndex(int index) {
    super.setLastSelectedIndex(index);
    if (super.getSingleSelectProp() == null) {
      NDOMethod ndoMethod = NDOGridUtil.createNDOMethod("onCtrlSelect", m_ndolist, null);
      ndoMethod.setIndex(getNormalizedIndex(index));
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, ndoMethod, m_ndolist);
    } else {
      NDOMethod ndoMethod = NDOGridUtil.createNDOMethod("onSelect", m_ndolist, null);
      ndoMethod.setIndex(getNormalizedIndex(index));
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, ndoMethod, m_ndolist);
    }
  }

  public void setSelectIndex(int index) {
    super.setSelectIndex(index);
    // Registers null in the ctrl-select slot, so a plain select removes any pending ctrl-select
    // call.
    m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, null, m_ndolist);

    // With -1 the changed row is found by comparing flags: a child beyond the snapshot that is
    // selected, or one whose flag differs from the snapshot. With a snapshot of [false,true] and
    // current flags of [false,false,true], row 1 is picked.
    if (index == -1) {
      int childCount = m_ndolist.getChildren().size();
      int snapshotCount = m_selPre.length;
      for (int i = 0; i < childCount; i++) {
        INDOObject child = m_ndolist.getChild(i);
        String multiSelectProp = super.getMultiSelectProp();
        boolean selected = false;
        if (multiSelectProp != null) {
          DataObject childData = child.getDataObject();
          selected = (childData.isSet(multiSelectProp)) && (childData.getBoolean(multiSelectProp));
          if (((i >= snapshotCount) && (selected)) || ((i < snapshotCount) && (selected != m_selPre[i]))) {
            index = i;
            break;
          }
        }
      }
    }

    // If no row changed, the index stays -1 and nothing is registered.
    if (index >= 0) {
      NDOMethod ndoMethod = NDOGridUtil.createNDOMethod("onSelect", m_ndolist, null);
      ndoMethod.setIndex(getNormalizedIndex(index));
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, ndoMethod, m_ndolist);
    }
  }

  public void setShiftSelectIndex(int index) {
    try {
      super.setShiftSelectIndex(index);
      NDOMethod ndoMethod = NDOGridUtil.createNDOMethod("onShiftSelect", m_ndolist, null);
      ndoMethod.setIndex(getNormalizedIndex(index));
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SHIFTSELECT, ndoMethod, m_ndolist);
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  /**
   * Chooses the method in the same way as setLastSelectedIndex.
   */
  public void setCtrlSelectIndex(int index) {
    super.setCtrlSelectIndex(index);
    if (super.getSingleSelectProp() == null) {
      NDOMethod ndoMethod = NDOGridUtil.createNDOMethod("onCtrlSelect", m_ndolist, null);
      ndoMethod.setIndex(getNormalizedIndex(index));
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, ndoMethod, m_ndolist);
    } else {
      NDOMethod ndoMethod = NDOGridUtil.createNDOMethod("onSelect", m_ndolist, null);
      ndoMethod.setIndex(getNormalizedIndex(index));
      m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, ndoMethod, m_ndolist);
    }
  }

  public void setNDO(INDOObject ndo) {
    try {
      m_ndolist = ((NDOList) ndo);
      // The grid info name is derived from the list; every later grid info lookup uses it.
      m_gridInfo = new NDOGridInfo(NDOGridUtil.buildGridInfoName(m_ndolist));
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  public void discard() {
  }

  public void onSortPost(String propertyName, boolean ascending) {
    DataObject gridInfo = m_gridInfo.getGridInfo(m_ndolist);
    boolean serverSideScrolling = m_gridInfo.isSSS(gridInfo);
    if (gridInfo != null) {
      // Replaces the stored sort keys with this single key, so the next loadFromDataSource
      // restores the same sort.
      List sortProps = gridInfo.getList("sortprops");
      sortProps.clear();
      DataObject sortProp = gridInfo.createDataObject("sortprops");
      sortProp.set("propname", propertyName);
      sortProp.setBoolean("ascending", ascending);
    }
    NDOGridUtil.sort(m_items, m_ndolist, serverSideScrolling);
    super.onSortPost(propertyName, ascending);
  }

  public void onSortPost(String[] propertyNames, boolean[] ascending) {
    DataObject gridInfo = m_gridInfo.getGridInfo(m_ndolist);
    boolean serverSideScrolling = m_gridInfo.isSSS(gridInfo);
    if (gridInfo != null) {
      List sortProps = gridInfo.getList("sortprops");
      sortProps.clear();
      // propertyNames and ascending are parallel arrays; ascending must be at least as long as
      // propertyNames.
      for (int i = 0; i < propertyNames.length; i++) {
        DataObject sortProp = gridInfo.createDataObject("sortprops");
        sortProp.set("propname", propertyNames[i]);
        sortProp.setBoolean("ascending", ascending[i]);
      }
    }
    NDOGridUtil.sort(m_items, m_ndolist, serverSideScrolling);
    super.onSortPost(propertyNames, ascending);
  }

  public void invokeMethod(String methodName) {
    try {
      // The internal name is passed to the adapter unchanged and without a query, and
      // xciProcessAsDefault only calls getItems.
      if ("__ZZZinternal".equalsIgnoreCase(methodName)) {
        invokeNDOMethodInAdapter(methodName);
      } else if (methodName.equalsIgnoreCase("xciProcessAsDefault")) {
        super.getItems();
      } else {
        // After the superclass runs the method, the list is brought in line with the grid rows,
        // and then the adapter is called with the list's method name.
        super.invokeMethod(methodName);

        HashSet gridItems = new HashSet();

        Iterator itemIterator = m_items.iterator();
        while (itemIterator.hasNext()) {
          gridItems.add(itemIterator.next());
        }
        // drop list children whose rows were removed from the grid
        List children = m_ndolist.getChildren();
        // Walking backwards means that removing child i leaves the lower indexes, which are still
        // to be checked, unchanged.
        for (int i = children.size() - 1; i >= 0; i--) {
          if (!gridItems.contains(children.get(i))) {
            m_ndolist.deleteChild(i);
          }
        }

        // NDOItem rows become new children at their grid position, while existing data objects are
        // appended at that position.
        for (int i = 0; i < m_items.size(); i++) {
          Object item = m_items.get(i);
          if ((item instanceof NDOItem)) {
            INDOObject child = m_ndolist.createChild(i);
            initFromItem((NDOItem) item, child);
          } else if ((item instanceof INDOObject)) {
            INDOObject child = (INDOObject) item;
            m_ndolist.appendChild(child, i);
          }
        }
        // Array indexes are removed from the name before the list's adapter method name is built.
        String plainMethodName = NDOUtil.removeArrayIndexesFromMethodName(methodName);
        String adapterMethodName = NDOUtil.generateMethodName(m_ndolist, plainMethodName);
        ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(adapterMethodName, m_ndolist.getQuery());
      }
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  public void prepareAllItems(SSSARRAYInfo arrayInfo) {
  }

  public void prepareItems(SSSARRAYInfo arrayInfo, int topIndex, int rowCount) {
    // The adapter is only called when storing the values returns non-null, and the query carries
    // no selected row.
    if (m_gridInfo.setSSSPropertyValues(m_ndolist, topIndex, rowCount) != null) {
      invokeMethodInAdapter(NDOUtil.generateMethodName(m_ndolist, "onTopindexChanged"), false);
    }
  }

  /**
   * A single key uses the sort already prepared through prepareColumnSort; with several keys, all
   * names and directions go to MySORTInfo, and if the sort info is of another type no sort
   * happens.
   */
  private void triggerSort() {
    Object sortInfo;
    if (m_multiSortItems.length == 0) {
      super.sort();
    } else {
      sortInfo = super.getSortInfo();
      GRIDCollection.MySORTInfo mySortInfo = (sortInfo instanceof GRIDCollection.MySORTInfo) ? (GRIDCollection.MySORTInfo) sortInfo : null;
      if (mySortInfo != null) {
        String[] propertyNames = new String[m_multiSortItems.length];
        boolean[] ascending = new boolean[m_multiSortItems.length];
        for (int i = 0; i < m_multiSortItems.length; i++) {
          propertyNames[i] = m_multiSortItems[i].getPropertyName();
          ascending[i] = m_multiSortItems[i].getIsAscending();
        }
        mySortInfo.sort(propertyNames, ascending);
      }
    }
  }

  /**
   * Builds one header for each column registered through an "_ndoColvisFor" property.
   */
  private void handleGridColHeaders() {
    int size = m_colvis.size();
    if (size <= 0) {
      return;
    }

    GRIDCOLHEADERInfo[] headers = new GRIDCOLHEADERInfo[size];

    Iterator columnIterator = m_colvis.keySet().iterator();
    int index = 0;
    while (columnIterator.hasNext()) {
      String columnName = (String) columnIterator.next();
      GRIDCol gridCol = (GRIDCol) m_colvis.get(columnName);
      String visible = NDOUtil.getPropertyValueFromGraph(m_ndolist, gridCol.invisibleprop);
      String currentWidth = (String) super.getPropertyValue("columnWidthFor" + columnName);
      // Widths shorter than two characters are ignored, so "0" never replaces the remembered
      // width; "120px", for example, would replace it.
      if ((currentWidth != null) && (currentWidth.length() > 1)) {
        if (!currentWidth.equalsIgnoreCase(gridCol.nonnullwidth)) {
          gridCol.nonnullwidth = currentWidth;
        }
      }
      // hidden columns get width 0, visible ones their last non-null width
      String width = gridCol.nonnullwidth;
      // Only the value "FALSE", in any case, hides a column; null or any other value keeps it
      // visible.
      if ((visible != null) && (visible.equalsIgnoreCase("FALSE"))) {
        width = "0";
      }
      headers[index] = new GRIDCOLHEADERInfo(-1, columnName, width);
      index++;
    }
    restoreGridColHeaderWidths(headers);
  }

  /**
   * Turns the stored sort keys into a column sort. The first key is prepared directly, and when
   * there are several, all of them, the first included, go into m_multiSortItems. A key without an
   * "ascending" value sorts descending. Returns true only when sort keys exist and server side
   * scrolling is off.
   */
  private boolean updateSortInfo() {
    DataObject gridInfo = null;
    gridInfo = m_gridInfo.getGridInfo(m_ndolist);

    // Cleared on each call, so keys from an earlier load do not remain.
    if (m_multiSortItems.length > 0) {
      m_multiSortItems = new SORTItem[0];
    }
    if (gridInfo != null) {
      List sortProps = gridInfo.getList("sortprops");
      if (sortProps.isEmpty()) {
        prepareColumnSort("null", false);
      } else {
        int sortPropCount = sortProps.size();
        DataObject sortProp = (DataObject) sortProps.get(0);
        SORTItem sortItem = new SORTItem();
        sortItem.setIsAscending(false);
        if (sortProp.isSet("ascending")) {
          sortItem.setIsAscending(sortProp.getBoolean("ascending"));
        }
        sortItem.setPropertyName(sortProp.getString("propname"));

        prepareColumnSort(sortItem.getPropertyName(), sortItem.getIsAscending());

        if (sortPropCount > 1) {
          m_multiSortItems = new SORTItem[sortPropCount];
          m_multiSortItems[0] = sortItem;
          for (int j = 1; j < sortPropCount; j++) {
            sortProp = (DataObject) sortProps.get(j);
            m_multiSortItems[j] = new SORTItem();
            m_multiSortItems[j].setIsAscending(false);
            if (sortProp.isSet("ascending")) {
              m_multiSortItems[j].setIsAscending(sortProp.getBoolean("ascending"));
            }
            m_multiSortItems[j].setPropertyName(sortProp.getString("propname"));
          }
        }
        if (!m_gridInfo.isSSS(gridInfo)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The new row is turned into a list child by onNewItem, which then calls the adapter's
   * onRowInsert method.
   */
  public Object onRowInsert() {
    try {
      Object newItem = super.onRowInsert();
      onNewItem(newItem, "onRowInsert");
      return newItem;
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return null;
    }
  }

  public Object onRowCopy() {
    try {
      Object newItem = super.onRowCopy();
      onNewItem(newItem, "onRowCopy");
      return newItem;
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return null;
    }
  }

  public Object[] onRowDelete() {
    try {
      Object[] deletedItems = super.onRowDelete();

      // Each deleted row must be an INDOObject, because rows are replaced by list children when
      // they are loaded or created.
      for (int i = 0; i < deletedItems.length; i++) {
        m_ndolist.deleteChild((INDOObject) deletedItems[i]);
      }
      String methodName = NDOUtil.generateMethodName(m_ndolist, "onRowDelete");
      ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(methodName, m_ndolist.getQuery());

      return deletedItems;
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return null;
    }
  }

  private void onNewItem(Object item, String methodName) {
    try {
      // A row that is not among the grid items is ignored.
      int index = m_items.indexOf(item);
      if (index < 0) {
        return;
      }
      String adapterMethodName = null;
      INDOObject child = null;
      if ((item instanceof NDOItem)) {
        child = m_ndolist.createChild(index);
        initFromItem((NDOItem) item, child);
      } else if ((item instanceof INDOObject)) {
        child = (INDOObject) item;
        m_ndolist.appendChild(child, index);
      } else {
        return;
      }
      // Replaces the grid row with the child, so the rows and the list hold the same objects;
      // invokeMethod depends on this when it compares them.
      m_items.setElementAt(child, index);
      if (m_ndolist.getGraph().getAdapter() != null) {
        adapterMethodName = NDOUtil.generateMethodName(m_ndolist, methodName);
        // The adapter is called with the new child's query rather than the list's.
        String query = ((INDOObject) m_items.get(index)).getQuery();
        ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(adapterMethodName, query);
      }
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  private void initFromItem(NDOItem item, INDOObject ndo) {
    try {
      // Copies each property of the item onto the data object, in the item map's iteration order.
      Iterator entryIterator = item.getPoperties().entrySet().iterator();
      while (entryIterator.hasNext()) {
        Map.Entry entry = (Map.Entry) entryIterator.next();
        ndo.setPropertyValue((String) entry.getKey(), entry.getValue());
      }
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  private void invokeNDOMethodInAdapter(String methodName) {
    try {
      ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(methodName);
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return;
    }
  }

  /**
   * With withSelectedRow, appends the 1-based page index of the last selection; query "q",
   * selected row 12 and top index 10 give "q[3]".
   */
  private void invokeMethodInAdapter(String methodName, boolean withSelectedRow) {
    String query = m_ndolist.getQuery();

    if (withSelectedRow) {
      int selectedIndex = super.getLastSelectedIndex();
      if (selectedIndex >= 0) {
        query = query + "[" + (selectedIndex - super.getTopIndex() + 1) + "]";
      }
    }

    if (methodName != null) {
      ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(methodName, query);
    }
  }

  // converts a grid row index into the 1-based index within the visible page
  private int getNormalizedIndex(int index) {
    try {
      return index - super.getTopIndex() + 1;
    } catch (NDOMGDGRIDCollectionArrayOutOfBoundsException e) {
      return 0;
    }
  }

  /**
   * Holds a column's visibility property name and its last width of two or more characters, which
   * starts as "0".
   */
  private static class GRIDCol {
    String invisibleprop;
    String nonnullwidth = "0";

    private GRIDCol() {
    }
  }
}
