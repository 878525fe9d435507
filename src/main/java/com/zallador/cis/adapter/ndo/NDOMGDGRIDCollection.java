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

/**
 * Grid collection that mirrors an NDOList: rows are loaded from the list's children and grid
 * actions (paging, selection, sorting, row edits) are written back to the list or registered as
 * NDO methods.
 */
public class NDOMGDGRIDCollection extends MGDGRIDCollection implements INDOBinding, ISSSARRAYInfoListener {
  private NDOList m_ndolist;
  private NDOGridInfo m_gridInfo;
  /**
   * Multi-select flags of each list child as they were at the last load; setSelectIndex(-1)
   * compares against them to find the changed row.
   */
  private boolean[] m_selPre = new boolean[0];
  /**
   * Maps a column name to its invisibility property and last non-null width, filled by
   * "_ndoColvisFor" properties.
   */
  private Map m_colvis = new HashMap();
  /**
   * Sort keys beyond a single column; empty means triggerSort uses the plain single-column sort.
   */
  private SORTItem[] m_multiSortItems = new SORTItem[0];

  public NDOMGDGRIDCollection() {
    super(NDOItem.class);
    // Sort property names are passed through as they are, not in Java bean notation.
    super.setJavaNotationForSortprop(false);
  }

  public void setTopIndex(int paramInt) {
    try {
      super.setTopIndex(paramInt);
      // The new top index is stored as a string in the grid info and a listener is registered, so
      // server side scrolling can fetch the new page.
      m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", "" + paramInt);
      m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  public void setRowCount(int paramInt) {
    try {
      super.setRowCount(paramInt);
      m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", "" + paramInt);
      m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  public void setPropertyValue(String paramString, Object paramObject) {
    if (paramString.equalsIgnoreCase("rowcount")) {
      // Values arrive as strings; a non-numeric value throws NumberFormatException here.
      setRowCount(new Integer((String) paramObject).intValue());
    } else if (paramString.equalsIgnoreCase("topindex")) {
      setTopIndex(new Integer((String) paramObject).intValue());
    } else if (paramString.startsWith("_ndoColvisFor")) {
      // 13 is the length of "_ndoColvisFor", so for "_ndoColvisForNAME" the column key is "NAME".
      String str = paramString.substring(13);
      GRIDCol localGRIDCol = new GRIDCol();
      localGRIDCol.invisibleprop = ((String) paramObject);
      // The current column width is kept so it can be restored when the column becomes visible
      // again.
      localGRIDCol.nonnullwidth = ((String) super.getPropertyValue("columnWidthFor" + str));
      m_colvis.put(str, localGRIDCol);
    } else {
      super.setPropertyValue(paramString, paramObject);
    }
  }

  /**
   * Rebuilds all rows from the list children. With server side scrolling the grid has "size" rows
   * and the loaded children sit from the top index on; otherwise rows are exactly the children.
   */
  public void loadFromDataSource() {
    boolean bool = false;
    DataObject localGridInfo = null;

    int j = 0;
    int k = 0;
    int m = 0;
    int n = 0;
    // grid position of the first list child; only shifted for server side scrolling
    int offset = 0;

    n = getTopIndex();

    if (m_items != null) {
      j = m_items.size();
    }
    super.clear();

    k = m_ndolist.getChildren().size();

    localGridInfo = m_gridInfo.getGridInfo(m_ndolist);

    boolean bool2 = m_gridInfo.isSSS(localGridInfo);
    if (bool2) {
      m = localGridInfo.getInt("size");
      int i1 = localGridInfo.getInt("topindex");
      // An out-of-range stored top index falls back to the grid's current one; for example size
      // 100 with stored 120 keeps the old index.
      if ((i1 < 0) || (i1 >= m)) {
        i1 = n;
      }
      n = i1;
      offset = n;
    } else {
      if (localGridInfo != null) {
        int i1 = localGridInfo.getInt("topindex");
        if ((i1 < 0) || (i1 >= k)) {
          i1 = n;
        }
        n = i1;
      }
    }
    // The grid never has fewer rows than there are loaded children.
    if (m < k) {
      m = k;
    }

    if (j != m) {
      if (localGridInfo == null) {
        // When the row count changed and no grid info exists, the column sort is reset.
        prepareColumnSort("null", false);
      }
    }
    // Every row starts null so rows outside the loaded page stay empty placeholders.
    super.initWithNullItems(m, this);
    // Must run after initWithNullItems so the sort settings apply to the new rows.
    bool = updateSortInfo();

    m_selPre = new boolean[k];

    int i2 = m_items.size();
    for (int i = 0; i < k; i++) {
      INDOObject localINDOObject = m_ndolist.getChild(i);
      // Children beyond the end of the grid are dropped; for example offset 95, 10 children and
      // 100 rows keep only 5.
      if (offset + i < i2) {
        super.set(offset + i, localINDOObject);
      }
      String str = super.getMultiSelectProp();
      if (str != null) {
        DataObject localDataObject = localINDOObject.getDataObject();
        // An unset multi-select property counts as not selected.
        m_selPre[i] = ((localDataObject.isSet(str)) && (localDataObject.getBoolean(str)));
      }
    }

    // Top index is reset to 0 when it lies outside 0 to row count minus 1, which includes an empty
    // grid.
    if ((n < 0) || (n >= m)) {
      n = 0;
    }
    super.setTopIndex(n);
    m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", "" + super.getTopIndex());
    m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", "" + super.getRowCount());

    // Sorting happens only on the client data, since updateSortInfo returns true only without
    // server side scrolling.
    if (bool) {
      triggerSort();
    }
    handleGridColHeaders();
  }

  public void onPageDown() {
    try {
      super.onPageDown();
      // Position is stored and the paging method registered as an NDO call after the grid moved,
      // so the new values are sent.
      m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
      m_gridInfo.registerNDOMethodForSSS(3, NDOGridUtil.createNDOMethod("onPageDown", m_ndolist, null), m_ndolist);
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  public void onPageUp() {
    try {
      super.onPageUp();
      m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
      m_gridInfo.registerNDOMethodForSSS(3, NDOGridUtil.createNDOMethod("onPageUp", m_ndolist, null), m_ndolist);
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  public void onFirstPage() {
    try {
      super.onFirstPage();
      m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
      m_gridInfo.registerNDOMethodForSSS(3, NDOGridUtil.createNDOMethod("onFirstPage", m_ndolist, null), m_ndolist);
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  public void onLastPage() {
    try {
      super.onLastPage();
      m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
      m_gridInfo.registerNDOMethodForSSS(3, NDOGridUtil.createNDOMethod("onLastPage", m_ndolist, null), m_ndolist);
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  public void setLastSelectedIndex(int paramInt) {
    super.setLastSelectedIndex(paramInt);
    // Without a single-select property a click is recorded as a ctrl selection; otherwise as a
    // plain select.
    if (super.getSingleSelectProp() == null) {
      NDOMethod localNDOMethod = NDOGridUtil.createNDOMethod("onCtrlSelect", m_ndolist, null);
      localNDOMethod.setIndex(getNormalizedIndex(paramInt));
      m_gridInfo.registerNDOMethodForSSS(1, localNDOMethod, m_ndolist);
    } else {
      NDOMethod localNDOMethod = NDOGridUtil.createNDOMethod("onSelect", m_ndolist, null);
      localNDOMethod.setIndex(getNormalizedIndex(paramInt));
      m_gridInfo.registerNDOMethodForSSS(0, localNDOMethod, m_ndolist);
    }
  }

  public void setSelectIndex(int paramInt) {
    super.setSelectIndex(paramInt);
    // Clears any pending ctrl-select method before registering the new selection.
    m_gridInfo.registerNDOMethodForSSS(1, null, m_ndolist);

    // -1 means the grid did not say which row; the first child whose multi-select flag differs
    // from the snapshot is used. Children added after the load count as changed when selected.
    if (paramInt == -1) {
      int i = m_ndolist.getChildren().size();
      int j = m_selPre.length;
      for (int k = 0; k < i; k++) {
        INDOObject localINDOObject = m_ndolist.getChild(k);
        String str = super.getMultiSelectProp();
        boolean bool = false;
        if (str != null) {
          DataObject localDataObject = localINDOObject.getDataObject();
          bool = (localDataObject.isSet(str)) && (localDataObject.getBoolean(str));
          if (((k >= j) && (bool)) || ((k < j) && (bool != m_selPre[k]))) {
            paramInt = k;
            break;
          }
        }
      }
    }

    if (paramInt >= 0) {
      NDOMethod localNDOMethod = NDOGridUtil.createNDOMethod("onSelect", m_ndolist, null);
      localNDOMethod.setIndex(getNormalizedIndex(paramInt));
      m_gridInfo.registerNDOMethodForSSS(0, localNDOMethod, m_ndolist);
    }
  }

  public void setShiftSelectIndex(int paramInt) {
    try {
      super.setShiftSelectIndex(paramInt);
      NDOMethod localNDOMethod = NDOGridUtil.createNDOMethod("onShiftSelect", m_ndolist, null);
      localNDOMethod.setIndex(getNormalizedIndex(paramInt));
      m_gridInfo.registerNDOMethodForSSS(2, localNDOMethod, m_ndolist);
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  public void setCtrlSelectIndex(int paramInt) {
    super.setCtrlSelectIndex(paramInt);
    if (super.getSingleSelectProp() == null) {
      NDOMethod localNDOMethod = NDOGridUtil.createNDOMethod("onCtrlSelect", m_ndolist, null);
      localNDOMethod.setIndex(getNormalizedIndex(paramInt));
      m_gridInfo.registerNDOMethodForSSS(1, localNDOMethod, m_ndolist);
    } else {
      NDOMethod localNDOMethod = NDOGridUtil.createNDOMethod("onSelect", m_ndolist, null);
      localNDOMethod.setIndex(getNormalizedIndex(paramInt));
      m_gridInfo.registerNDOMethodForSSS(0, localNDOMethod, m_ndolist);
    }
  }

  public void setNDO(INDOObject paramINDOObject) {
    try {
      m_ndolist = ((NDOList) paramINDOObject);
      m_gridInfo = new NDOGridInfo(NDOGridUtil.buildGridInfoName(m_ndolist));
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  public void discard() {
  }

  /**
   * Stores the sort key in the grid info, replacing all earlier keys, before sorting both the grid
   * items and the list.
   */
  public void onSortPost(String paramString, boolean paramBoolean) {
    DataObject localGridInfo = m_gridInfo.getGridInfo(m_ndolist);
    boolean bool = m_gridInfo.isSSS(localGridInfo);
    if (localGridInfo != null) {
      List localList = localGridInfo.getList("sortprops");
      localList.clear();
      DataObject localDataObject = localGridInfo.createDataObject("sortprops");
      localDataObject.set("propname", paramString);
      localDataObject.setBoolean("ascending", paramBoolean);
    }
    NDOGridUtil.sort(m_items, m_ndolist, bool);
    super.onSortPost(paramString, paramBoolean);
  }

  public void onSortPost(String[] paramArrayOfString, boolean[] paramArrayOfBoolean) {
    DataObject localGridInfo = m_gridInfo.getGridInfo(m_ndolist);
    boolean bool = m_gridInfo.isSSS(localGridInfo);
    if (localGridInfo != null) {
      List localList = localGridInfo.getList("sortprops");
      localList.clear();
      // Both arrays are read by the same index, so they must have equal length.
      for (int i = 0; i < paramArrayOfString.length; i++) {
        DataObject localDataObject = localGridInfo.createDataObject("sortprops");
        localDataObject.set("propname", paramArrayOfString[i]);
        localDataObject.setBoolean("ascending", paramArrayOfBoolean[i]);
      }
    }
    NDOGridUtil.sort(m_items, m_ndolist, bool);
    super.onSortPost(paramArrayOfString, paramArrayOfBoolean);
  }

  public void invokeMethod(String paramString) {
    try {
      // The internal method name is passed to the adapter unchanged, without list query or grid
      // sync.
      if ("__ZZZinternal".equalsIgnoreCase(paramString)) {
        invokeNDOMethodInAdapter(paramString);
      } else if (paramString.equalsIgnoreCase("xciProcessAsDefault")) {
        super.getItems();
      } else {
        super.invokeMethod(paramString);

        // Set of all current grid rows, used to find list children whose rows are gone.
        HashSet localHashSet = new HashSet();

        Iterator localIterator = m_items.iterator();
        while (localIterator.hasNext()) {
          localHashSet.add(localIterator.next());
        }
        // drop list children whose rows were removed from the grid
        List localList = m_ndolist.getChildren();
        // Deletes from the end so deleting does not shift indexes still to be visited.
        for (int i = localList.size() - 1; i >= 0; i--) {
          if (!localHashSet.contains(localList.get(i))) {
            m_ndolist.deleteChild(i);
          }
        }

        // Rows new to the grid are added as list children at their grid position.
        for (int i = 0; i < m_items.size(); i++) {
          Object localObject = m_items.get(i);
          if ((localObject instanceof NDOItem)) {
            INDOObject localINDOObject = m_ndolist.createChild(i);
            initFromItem((NDOItem) localObject, localINDOObject);
          } else if ((localObject instanceof INDOObject)) {
            INDOObject localINDOObject = (INDOObject) localObject;
            m_ndolist.appendChild(localINDOObject, i);
          }
        }
        // Array indexes are stripped so the adapter method name is derived from the plain name.
        String str1 = NDOUtil.removeArrayIndexesFromMethodName(paramString);
        String str2 = NDOUtil.generateMethodName(m_ndolist, str1);
        ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(str2, m_ndolist.getQuery());
      }
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  public void prepareAllItems(SSSARRAYInfo paramSSSARRAYInfo) {
  }

  public void prepareItems(SSSARRAYInfo paramSSSARRAYInfo, int paramInt1, int paramInt2) {
    // The adapter is called only when setSSSPropertyValues reports a change.
    if (m_gridInfo.setSSSPropertyValues(m_ndolist, paramInt1, paramInt2) != null) {
      invokeMethodInAdapter(NDOUtil.generateMethodName(m_ndolist, "onTopindexChanged"), false);
    }
  }

  private void triggerSort() {
    Object localObject1;
    if (m_multiSortItems.length == 0) {
      super.sort();
    } else {
      localObject1 = super.getSortInfo();
      // Multi-key sort needs the MySORTInfo type; any other sort info leaves the rows unsorted.
      GRIDCollection.MySORTInfo localMySORTInfo = (localObject1 instanceof GRIDCollection.MySORTInfo) ? (GRIDCollection.MySORTInfo) localObject1 : null;
      if (localMySORTInfo != null) {
        String[] arrayOfString = new String[m_multiSortItems.length];
        boolean[] arrayOfBoolean = new boolean[m_multiSortItems.length];
        for (int i = 0; i < m_multiSortItems.length; i++) {
          arrayOfString[i] = m_multiSortItems[i].getPropertyName();
          arrayOfBoolean[i] = m_multiSortItems[i].getIsAscending();
        }
        localMySORTInfo.sort(arrayOfString, arrayOfBoolean);
      }
    }
  }

  private void handleGridColHeaders() {
    int size = m_colvis.size();
    if (size <= 0) {
      return;
    }

    GRIDCOLHEADERInfo[] arrayOfGRIDCOLHEADERInfo = new GRIDCOLHEADERInfo[size];

    Iterator localIterator = m_colvis.keySet().iterator();
    int i = 0;
    while (localIterator.hasNext()) {
      String str1 = (String) localIterator.next();
      GRIDCol localGRIDCol = (GRIDCol) m_colvis.get(str1);
      String str2 = NDOUtil.getPropertyValueFromGraph(m_ndolist, localGRIDCol.invisibleprop);
      String str3 = (String) super.getPropertyValue("columnWidthFor" + str1);
      // Only widths longer than one character replace the saved width, so a width like "0" from a
      // hidden column is not kept.
      if ((str3 != null) && (str3.length() > 1)) {
        if (!str3.equalsIgnoreCase(localGRIDCol.nonnullwidth)) {
          localGRIDCol.nonnullwidth = str3;
        }
      }
      // hidden columns get width 0, visible ones their last non-null width
      Object localObject = localGRIDCol.nonnullwidth;
      // The visibility property counts as hidden only for "FALSE" in any case; null or any other
      // value keeps the column visible.
      if ((str2 != null) && (str2.equalsIgnoreCase("FALSE"))) {
        localObject = "0";
      }
      arrayOfGRIDCOLHEADERInfo[i] = new GRIDCOLHEADERInfo(-1, str1, (String) localObject);
      i++;
    }
    restoreGridColHeaderWidths(arrayOfGRIDCOLHEADERInfo);
  }

  /**
   * Reads sort keys from the grid info into the column sort and m_multiSortItems. Returns true
   * only when keys exist and the grid does not use server side scrolling.
   */
  private boolean updateSortInfo() {
    DataObject localGridInfo = null;
    localGridInfo = m_gridInfo.getGridInfo(m_ndolist);

    if (m_multiSortItems.length > 0) {
      m_multiSortItems = new SORTItem[0];
    }
    if (localGridInfo != null) {
      List localList = localGridInfo.getList("sortprops");
      if (localList.isEmpty()) {
        prepareColumnSort("null", false);
      } else {
        int i = localList.size();
        DataObject localDataObject = (DataObject) localList.get(0);
        SORTItem localSORTItem = new SORTItem();
        // A key without an "ascending" value sorts descending.
        localSORTItem.setIsAscending(false);
        if (localDataObject.isSet("ascending")) {
          localSORTItem.setIsAscending(localDataObject.getBoolean("ascending"));
        }
        localSORTItem.setPropertyName(localDataObject.getString("propname"));

        prepareColumnSort(localSORTItem.getPropertyName(), localSORTItem.getIsAscending());

        if (i > 1) {
          m_multiSortItems = new SORTItem[i];
          m_multiSortItems[0] = localSORTItem;
          for (int j = 1; j < i; j++) {
            localDataObject = (DataObject) localList.get(j);
            m_multiSortItems[j] = new SORTItem();
            m_multiSortItems[j].setIsAscending(false);
            if (localDataObject.isSet("ascending")) {
              m_multiSortItems[j].setIsAscending(localDataObject.getBoolean("ascending"));
            }
            m_multiSortItems[j].setPropertyName(localDataObject.getString("propname"));
          }
        }
        if (!m_gridInfo.isSSS(localGridInfo)) {
          return true;
        }
      }
    }
    return false;
  }

  public Object onRowInsert() {
    try {
      Object localObject = super.onRowInsert();
      onNewItem(localObject, "onRowInsert");
      return localObject;
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return null;
    }
  }

  public Object onRowCopy() {
    try {
      Object localObject = super.onRowCopy();
      onNewItem(localObject, "onRowCopy");
      return localObject;
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return null;
    }
  }

  public Object[] onRowDelete() {
    try {
      Object[] arrayOfObject = super.onRowDelete();

      for (int i = 0; i < arrayOfObject.length; i++) {
        m_ndolist.deleteChild((INDOObject) arrayOfObject[i]);
      }
      String str1 = NDOUtil.generateMethodName(m_ndolist, "onRowDelete");
      ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(str1, m_ndolist.getQuery());

      return arrayOfObject;
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Adds a new grid row to the list at the same index, puts the list child into the grid in its
   * place and calls the adapter method for it.
   */
  private void onNewItem(Object paramObject, String paramString) {
    try {
      int i = m_items.indexOf(paramObject);
      // An item not found in the grid is ignored.
      if (i < 0) {
        return;
      }
      String str1 = null;
      INDOObject localINDOObject = null;
      if ((paramObject instanceof NDOItem)) {
        localINDOObject = m_ndolist.createChild(i);
        initFromItem((NDOItem) paramObject, localINDOObject);
      } else if ((paramObject instanceof INDOObject)) {
        localINDOObject = (INDOObject) paramObject;
        m_ndolist.appendChild(localINDOObject, i);
      } else {
        return;
      }
      m_items.setElementAt(localINDOObject, i);
      if (m_ndolist.getGraph().getAdapter() != null) {
        str1 = NDOUtil.generateMethodName(m_ndolist, paramString);
        String str2 = ((INDOObject) m_items.get(i)).getQuery();
        ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(str1, str2);
      }
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  private void initFromItem(NDOItem paramNDOItem, INDOObject paramINDOObject) {
    try {
      Iterator localIterator = paramNDOItem.getPoperties().entrySet().iterator();
      while (localIterator.hasNext()) {
        Map.Entry localEntry = (Map.Entry) localIterator.next();
        paramINDOObject.setPropertyValue((String) localEntry.getKey(), localEntry.getValue());
      }
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  private void invokeNDOMethodInAdapter(String paramString) {
    try {
      ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(paramString);
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return;
    }
  }

  private void invokeMethodInAdapter(String paramString, boolean paramBoolean) {
    String str = m_ndolist.getQuery();

    if (paramBoolean) {
      int i = super.getLastSelectedIndex();
      if (i >= 0) {
        // Row index within the page, 1-based; for example row 12 with top index 10 gives "[3]".
        str = str + "[" + (i - super.getTopIndex() + 1) + "]";
      }
    }

    if (paramString != null) {
      ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(paramString, str);
    }
  }

  // converts a grid row index into the 1-based index within the visible page
  private int getNormalizedIndex(int paramInt) {
    try {
      // For example, row 12 with top index 10 gives 3.
      return paramInt - super.getTopIndex() + 1;
    } catch (NDOMGDGRIDCollection$ArrayOutOfBoundsException e) {
      return 0;
    }
  }

  private static class GRIDCol {
    String invisibleprop;
    /**
     * A column hidden before any width is known is restored with width "0".
     */
    String nonnullwidth = "0";

    private GRIDCol() {
    }
  }
}
