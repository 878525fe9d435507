/*
 * Binds a text grid collection to an NDO list: grid items are filled from the list's children, and
 * grid paging, selection, sorting and column-width changes are mirrored back into the list's
 * grid-info DataObject and into adapter methods. setNDO supplies the list and creates the
 * NDOGridInfo helper, and setPropertyValue records the CSV property names. loadFromDataSource then
 * reads size, topindex and sortprops from the grid info and places each child at its row offset,
 * wrapped in NDOCSVItem when CSV mode is on. Later UI events update the SSS topindex and rowcount
 * and register NDOMethod objects; selection indexes are made relative to the top index captured at
 * load. The inner NDOCSVItem exposes the semicolon-separated CSV references as extra dynamic
 * properties, whose values come from one semicolon-separated values string.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.util.GRIDCOLHEADERInfo;
import com.zallador.cis.server.util.IGRIDCOLHEADERChangeListener;
import com.zallador.cis.server.util.ISSSARRAYInfo;
import com.zallador.cis.server.util.ISSSARRAYInfoListener;
import com.zallador.cis.server.util.SORTItem;
import com.zallador.cis.server.util.SSSARRAYInfo;
import com.zallador.cis.server.util.TEXTGRIDCollection;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own SSS array listener, because loadFromDataSource assigns it to
 * m_arrayInfoListener. The constructor also registers it as its own column-header change listener.
 */
public class NDOTEXTGRIDCollection extends TEXTGRIDCollection implements INDOBinding, ISSSARRAYInfoListener,
		IGRIDCOLHEADERChangeListener {
	/**
	 * its corresponding NDOList business object
	 */
	private NDOList m_ndolist;

	/** Helper class to access SSS related information in GRID */
	private NDOGridInfo m_gridInfo;

	/**
	 * Pre-select status that is remembered to check if the select index is
	 * really changed due to UI interaction
	 */
	private boolean[] m_selPre = new boolean[0];

	/**
	 * Old row count when firing SSSARRAYInfo for SSS support
	 */
	private int m_selRowcount = -1;

	/**
	 * Old top index when firing SSSARRAYInfo for SSS support
	 */
	private int m_selTopIndex = -1;

	/**
	 * Property references of the CSV columns of this collection
	 */
	private List m_proprefs = Collections.EMPTY_LIST;

	/**
	 * Name of the graph property that holds the semicolon-separated CSV property references. When
	 * it is non-null, CSV mode is on: children are wrapped in NDOCSVItem, and sorting uses only
	 * the first sort item.
	 */
	private String m_proprefsprop = null;

	/**
	 * Name of the item DataObject property whose semicolon-separated string holds the CSV column
	 * values, in the same order as m_proprefs.
	 */
	private String m_valuesprop = null;

	/**
	 * Name of the graph property that reactOnResize writes the encoded CSV column widths to.
	 * Resize handling does nothing while this or m_proprefsprop is null.
	 */
	private String m_widthsprop = null;

	/**
	 * Registering itself here routes header context menu, double click, move and resize events to
	 * the reactOn methods below.
	 */
	public NDOTEXTGRIDCollection() {
		setJavaNotationForSortprop(false);
		registerGridColHeaderChangeListener(this);
	}

	/**
	 * Applies the new top index to the grid, stores it as a string in the SSS "topindex" property,
	 * then registers this object for the SSS method so the SSS framework can call prepareItems for
	 * the new window.
	 */
	public void setTopIndex(int topindex) {
		try {
			super.setTopIndex(topindex);
			m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", topindex + "");
			m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	/**
	 * Same pattern as setTopIndex, but for the SSS "rowcount" property.
	 */
	public void setRowCount(int rowcount) {
		try {
			super.setRowCount(rowcount);
			m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", rowcount + "");
			m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	/**
	 * "rowcount" and "topindex" arrive as strings, are parsed with the Integer constructor and
	 * routed through the setters above so they also reach the SSS info; they are not passed to
	 * super directly. A non-numeric string throws NumberFormatException, which this catch does not
	 * cover. The CSV property names are stored here and also forwarded to super.
	 */
	public void setPropertyValue(String name, Object value) {
		try {
			if (name.equalsIgnoreCase("rowcount")) {
				this.setRowCount(new Integer((String) value));
			} else if (name.equalsIgnoreCase("topindex")) {
				this.setTopIndex(new Integer((String) value));
			} else {
				if (name.equalsIgnoreCase("proprefsprop")) {
					m_proprefsprop = (String) value;
					// A fresh mutable list replaces the initial immutable empty list, so
					// loadFromDataSource can clear and refill it. In CSV mode, this property must
					// therefore be set before the first load.
					m_proprefs = new ArrayList();
				} else if (name.equalsIgnoreCase("valuesprop")) {
					m_valuesprop = (String) value;
				} else if (name.equalsIgnoreCase("widthsprop")) {
					m_widthsprop = (String) value;
				}
				super.setPropertyValue(name, value);
			}
		} catch (ParseException e) {
			return;
		}
	}

	/**
	 * Rebuilds m_items from the list's children. It uses the grid info to decide the total size
	 * and the slot where the first child goes, restores the top index, select-all flag and sort,
	 * and records the page geometry that later selection events are measured against.
	 */
	public void loadFromDataSource() {

		int start = 0;
		int size = 0;
		if (m_proprefsprop != null) {
			// The column references are reread from the graph on every load. A null value becomes
			// "", which split turns into a single empty reference.
			String proprefs = NDOUtil.getPropertyValueFromGraph(m_ndolist, m_proprefsprop);
			if (null == proprefs) {
				proprefs = "";
			}

			String[] refs = proprefs.split(";");
			m_proprefs.clear();
			for (int i = 0; i < refs.length; i++) {
				m_proprefs.add(refs[i]);
			}
		}

		// The current top index and select-all flag are read before reinit runs, so they can be
		// reapplied once the items are rebuilt.
		int topindex = getTopIndex();
		int topindexFromSSS = topindex;
		boolean selectAll = super.getSelectAllLines();
		int childCount = m_ndolist.getChildren().size();

		// retrieve sss info
		DataObject gridInfoDataObject = m_gridInfo.getGridInfo(m_ndolist);
		boolean sss = false;

		// in collection mode the SSS size is reset
		if(gridInfoDataObject != null && (
				"collection".equalsIgnoreCase(getOnloadBehaviour())
			|| "collectionorblock".equalsIgnoreCase(getOnloadBehaviour())))
		{
			if (gridInfoDataObject.isSet("size")) {
				gridInfoDataObject.setInt("size", 0);
			}
		}

		// In SSS mode, the grid-info size is the full row count and the children are only the
		// loaded page. A grid topindex within 0..size-1 becomes both the display top and the first
		// slot. Example: size 100, topindex 40 and 20 children fill slots 40 to 59, and every
		// other slot stays null.
		if (m_gridInfo.isSSS(gridInfoDataObject)) {
			size = gridInfoDataObject.getInt("size");
			int topindexFromGrid = gridInfoDataObject.getInt("topindex");
			if (topindexFromGrid >= 0 && topindexFromGrid < size) {
				topindexFromSSS = topindexFromGrid;
				topindex = topindexFromSSS;
			}
			start = topindexFromSSS;
		} else {
			// Without SSS, children always start at slot 0. The grid topindex is adopted only if
			// it addresses an existing child.
			if (gridInfoDataObject != null) {
				int topindexFromGrid = gridInfoDataObject.getInt("topindex");
				if (topindexFromGrid >= 0 && topindexFromGrid < childCount) {
					topindex = topindexFromGrid;
				}
			}
		}
		// The size is never below the child count, so every child gets a slot. Example: after the
		// collection-mode reset to size 0, 15 children give size 15.
		if (size < childCount) {
			size = childCount;
		}

		// reinit must run before the placeholders are added. The null placeholders then let
		// super.set address any slot by index.
		reinit(size);
		boolean sort = updateSortInfo();

		// index based population of array items
		for (int i = 0; i < size; i++) {
			m_items.add(null);
		}

		m_arrayInfoListener = this;
		// The snapshot is indexed by position within the loaded page, with one entry per child,
		// not by grid row.
		m_selPre = new boolean[childCount];
		int arraySize = m_items.size();
		for (int i = 0; i < childCount; i++) {
			INDOObject item = m_ndolist.getChild(i);
			// A child outside the array gets no slot, but its pre-select state is still recorded
			// below.
			if (start + i < arraySize) {
				if (m_proprefsprop != null) {
					item = new NDOCSVItem(item);
				}
				super.set(start + i, item);
			}

			// initialize pre-select status for current page
			String multSelectProp = super.getMultiSelectProp();
			if (multSelectProp != null) {
				DataObject itemDataObject = item.getDataObject();
				m_selPre[i] = itemDataObject.isSet(multSelectProp)
						&& itemDataObject.getBoolean(multSelectProp);
			}
		}

		// An out-of-range top index falls back to 0. Example: topindex 5 with size 3 becomes 0.
		if (topindex < 0 || topindex >= size)
			topindex = 0;

		super.setTopIndex(topindex);

		// reset sss info
		m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", "" + super.getTopIndex());
		m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", "" + super.getRowCount());

		// Page geometry at load time. Selection methods subtract m_selTopIndex to turn grid
		// indexes into 1-based page positions until the next load.
		m_selRowcount = super.getRowCount();
		m_selTopIndex = super.getTopIndex();

		// the "select all lines" property may already have been set
		// before the grid was filled with data
		if (selectAll) {
			super.setSelectAllLinesFieldInternal(selectAll);
		}
		// and in case sort information has already been set, then do sort now
		if (sort) {
			triggerSort();
		}
	}

	/**
	 * After super moves the page, the new topindex and rowcount are stored together and the page
	 * method is registered in the NDOMETHODPOS_PAGE slot. onPageUp, onFirstPage and onLastPage
	 * follow the same pattern with their own method names.
	 */
	public void onPageDown() {
		try {
			super.onPageDown();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE,
					NDOGridUtil.createNDOMethod("onPageDown", m_ndolist, null), m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	public void onPageUp() {
		try {
			super.onPageUp();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE,
					NDOGridUtil.createNDOMethod("onPageUp", m_ndolist, null), m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	public void onFirstPage() {
		try {
			super.onFirstPage();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE,
					NDOGridUtil.createNDOMethod("onFirstPage", m_ndolist, null), m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	public void onLastPage() {
		try {
			super.onLastPage();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE,
					NDOGridUtil.createNDOMethod("onLastPage", m_ndolist, null), m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	/**
	 * Skips registration while a select-all or deselect-all method is registered at position 0, so
	 * a single row event does not override it.
	 */
	public void setLastSelectedIndex(int index) {
		super.setLastSelectedIndex(index);

		// "electAll" is shared by onSelectAll and onDeselectAll
		if (NDOGridUtil.isNDOMethodRegistered(0, "electAll",
				m_ndolist)) {
			return;
		}
		// With no single-select property, selection is treated as multiple and sent as
		// onCtrlSelect. Otherwise it is sent as onSelect carrying the load-time rowcount and
		// topindex.
		if (super.getSingleSelectProp() == null) {
			NDOMethod method = NDOGridUtil.createNDOMethod("onCtrlSelect", m_ndolist, null);
			// Example: with m_selTopIndex 20, index 23 gives 4, the 1-based row within the loaded
			// page.
			method.setIndex(index - m_selTopIndex + 1);
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, method, m_ndolist);
		} else {
			NDOMethod method = NDOGridUtil.createNDOMethod("onSelect", m_ndolist, null);
			m_gridInfo.setMethodData(method, m_selRowcount, m_selTopIndex, m_ndolist);
			method.setIndex(index - m_selTopIndex + 1);
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, method, m_ndolist);
		}
	}

	/**
	 * Clears any pending select method first, so an earlier onSelect does not survive a new
	 * selection. Index -1 means the UI named no row, so the row is found through the multi-select
	 * flags.
	 */
	public void setSelectIndex(int index) {
		super.setSelectIndex(index);
		if (NDOGridUtil.isNDOMethodRegistered(0, "electAll",
				m_ndolist)) {
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, null, m_ndolist);
			return;
		}

		m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, null, m_ndolist);

		if (index == -1) {
			int cnt = m_ndolist.getChildren().size();
			for (int i = 0; i < cnt; i++) {
				INDOObject item = m_ndolist.getChild(i);
				String propName = super.getMultiSelectProp();
				if (propName != null) {
					DataObject itemDataObject = item.getDataObject();
					boolean selected = itemDataObject.isSet(propName)
							&& itemDataObject.getBoolean(propName);
					// The first child that is selected now but was not selected at load counts as
					// the newly selected row. Example: pre-select [F,T,F] with child 2 now true
					// and m_selTopIndex 20 gives index 22.
					if (selected && selected != m_selPre[i]) {
						index = i + m_selTopIndex;
						break;
					}
				}
			}
		}

		if (index >= 0) {
			// A concrete select replaces any pending ctrl-select, so only one of the two methods
			// remains registered.
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, null, m_ndolist);
			NDOMethod method = NDOGridUtil.createNDOMethod("onSelect", m_ndolist, null);
			m_gridInfo.setMethodData(method, m_selRowcount, m_selTopIndex, m_ndolist);
			method.setIndex(index - m_selTopIndex + 1);
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, method, m_ndolist);
		}
	}

	/**
	 * Fire the onShiftSelect event at the SSS NDO list.
	 */
	public void setShiftSelectIndex(int index) {
		try {
			super.setShiftSelectIndex(index);
			// Shift selection is registered whatever the select mode is, using the same 1-based
			// page position as the other selection events.
			NDOMethod method = NDOGridUtil.createNDOMethod("onShiftSelect", m_ndolist, null);
			method.setIndex(index - m_selTopIndex + 1);
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SHIFTSELECT, method, m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	/**
	 * Registers directly through NDOGridUtil at position 0, not in an SSS slot, and only in
	 * multi-select mode. setSelectIndex and setLastSelectedIndex check this registration and back
	 * off while it is present.
	 */
	public void setSelectAllLines(boolean all) {
		try {
			super.setSelectAllLines(all);

			if (super.getSingleSelectProp() == null) {
				NDOGridUtil.registerNDOMethod(0, NDOGridUtil.createNDOMethod(
						all ? "onSelectAll" : "onDeselectAll", m_ndolist, null), m_ndolist);
			}
		} catch (ParseException e) {
			return;
		}
	}

	/**
	 * Uses the same mode split and index conversion as setLastSelectedIndex, without the
	 * select-all check.
	 */
	public void setCtrlSelectIndex(int index) {
		super.setCtrlSelectIndex(index);
		if (super.getSingleSelectProp() == null) {
			NDOMethod method = NDOGridUtil.createNDOMethod("onCtrlSelect", m_ndolist, null);
			method.setIndex(index - m_selTopIndex + 1);
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, method, m_ndolist);
		} else {
			NDOMethod method = NDOGridUtil.createNDOMethod("onSelect", m_ndolist, null);
			m_gridInfo.setMethodData(method, m_selRowcount, m_selTopIndex, m_ndolist);
			method.setIndex(index - m_selTopIndex + 1);
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, method, m_ndolist);
		}
	}

	/**
	 * m_gridInfo is created only here, so setNDO must run before any other method that touches
	 * m_gridInfo or m_ndolist.
	 */
	public void setNDO(INDOObject ndo) {
		try {
			this.m_ndolist = (NDOList) ndo;
			m_gridInfo = new NDOGridInfo(NDOGridUtil.buildGridInfoName(m_ndolist));
		} catch (ParseException e) {
			return;
		}
	}

	public void discard() {
	}

	/**
	 * Replaces the persisted sortprops with one entry, so updateSortInfo restores this sort on the
	 * next load. m_items is then sorted against the list with the SSS flag, before super processes
	 * the sort.
	 */
	public void onSortPost(String name, final boolean ascending) {
		DataObject gridInfoDataObject = m_gridInfo.getGridInfo(m_ndolist);
		boolean sss = m_gridInfo.isSSS(gridInfoDataObject);
		if (gridInfoDataObject != null) {
			gridInfoDataObject.getList("sortprops").clear();
			DataObject dataObject = gridInfoDataObject.createDataObject("sortprops");
			dataObject.set("propname", name);
			dataObject.setBoolean("ascending", ascending);
		}

		NDOGridUtil.sort(m_items, m_ndolist, sss);
		super.onSortPost(name, ascending);
	}

	/**
	 * bools[i] is the direction for names[i]. The entries are persisted in order, so
	 * updateSortInfo rebuilds the same multi-column sort.
	 */
	public void onSortPost(String[] names, final boolean[] bools) {
		DataObject gridInfoDataObject = m_gridInfo.getGridInfo(m_ndolist);
		boolean sss = m_gridInfo.isSSS(gridInfoDataObject);
		if (gridInfoDataObject != null) {
			gridInfoDataObject.getList("sortprops").clear();
			for (int i = 0; i < names.length; i++) {
				DataObject dataObject = gridInfoDataObject.createDataObject("sortprops");
				dataObject.set("propname", names[i]);
				dataObject.setBoolean("ascending", bools[i]);
			}
		}

		NDOGridUtil.sort(m_items, m_ndolist, sss);
		super.onSortPost(names, bools);
	}

	public void invokeMethod(final String name) {
		try {
			// xciProcessAsDefault only fetches the items. Every other name runs in super and then
			// in the adapter as a select event, so the query gets a row suffix.
			if (name.equalsIgnoreCase("xciProcessAsDefault")) {
				super.getItems();
			} else {
				super.invokeMethod(name);
				invokeMethodInAdapter(NDOUtil.generateMethodName(m_ndolist, name), true);
			}
		} catch (ParseException e) {
			return;
		}
	}

	// --- SSSARRAYInfoListener ---------------
	public void prepareAllItems(SSSARRAYInfo arg0) {
	}

	// Called by SSS framework when user is interested by topindex.
	// So load associated datas.
	public void prepareItems(SSSARRAYInfo arg0, int start, int end) {
		// The requested window is stored as SSS values. onTopindexChanged reaches the adapter only
		// when the helper returns grid data, and it is sent without a row suffix.
		DataObject gridData = m_gridInfo.setSSSPropertyValues(m_ndolist, start, end);

		if (gridData != null) {
			String pName = NDOUtil.generateMethodName(m_ndolist, "onTopindexChanged");
			invokeMethodInAdapter(pName, false);
		}
	}

	// --- End of SSSARRAYInfoListener ----------

	/**
	 * Empties the items; the collection is cleared completely if the size
	 * changes.
	 */
	private void reinit(int size) {
		int oldSize = 0;
		if (m_items != null)
			oldSize = m_items.size();

		// A size change clears the whole collection through super; an equal size only empties the
		// item list. Example: 20 to 20 keeps the collection and drops the items, while 20 to 25
		// clears it.
		if (size != oldSize) {
			super.clear();
		} else {
			m_items.clear();
		}
	}

	/**
	 * Read the sort information from the SSS DataObject into the SORTInfo.
	 *
	 * @return True if the sort has to be triggered (no SSS), False otherwise
	 */
	private boolean updateSortInfo() {

		// An empty sortprops list removes the sort property. A missing "ascending" flag leaves the
		// item descending. The method returns true only when sort items exist and SSS is off,
		// because with SSS the sort is left to the SSS side.
		DataObject gridInfoDataObject = m_gridInfo.getGridInfo(m_ndolist);

		if (gridInfoDataObject != null) {
			List lstSort = gridInfoDataObject.getList("sortprops");
			if (lstSort.isEmpty()) {
				((com.zallador.cis.server.util.SORTInfo) super.getSortInfo()).setSortProperty(null);
			} else {
				int size = lstSort.size();
				SORTItem[] items = new SORTItem[size];
				for (int i = 0; i < size; i++) {
					DataObject dataObject = (DataObject) lstSort.get(i);
					items[i] = new SORTItem();
					items[i].setIsAscending(false);
					if (dataObject.isSet("ascending")) {
						items[i].setIsAscending(dataObject.getBoolean("ascending"));
					}
					items[i].setPropertyName(dataObject.getString("propname"));
				}

				// Not sort on dynamic properties with SORTInfo.setSortItems
				if (m_proprefsprop != null && size > 0) {
					((com.zallador.cis.server.util.SORTInfo) super.getSortInfo()).setSortProperty(items[0].getPropertyName());
					((com.zallador.cis.server.util.SORTInfo) super.getSortInfo()).setAscending(items[0].getIsAscending());
				} else {
					((com.zallador.cis.server.util.SORTInfo) super.getSortInfo()).setSortItems(items);
				}

				// sort immediately unless sss is used
				if (!m_gridInfo.isSSS(gridInfoDataObject)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Make the grid table run the sort configured in its SORTInfo.
	 */
	private void triggerSort() {
		super.sort();
	}

	/**
	 * Builds the adapter query from the list query. For select events it appends the 1-based
	 * selected row, made page-relative under SSS. Example: last selected 23, SSS with top 20,
	 * gives query[4]; without SSS it gives query[24].
	 */
	private void invokeMethodInAdapter(String pNDOName, boolean isSelectEvent) {
		String pQuery = m_ndolist.getQuery();
		if (isSelectEvent) {
			int selIndex = super.getLastSelectedIndex();
			int index = selIndex + 1;
			if (m_gridInfo.isSSS(m_gridInfo.getGridInfo(m_ndolist))) {
				index = index - m_selTopIndex;
			}
			// With no selection (index -1), the query stays unchanged.
			if(selIndex >= 0) {
				pQuery = pQuery + "[" + index + "]";
			}
		}

		if (pNDOName != null) {
			((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).invokeMethod(pNDOName, pQuery);
		}
	}

	// --- IGRIDCOLHEADERChangeListener ---------------
	public void reactOnContextMenuRequest(ISSSARRAYInfo sss, GRIDCOLHEADERInfo selectedcolumn) {
		try {
			// Context menu, double click and move only suppress default processing and store
			// nothing.
			NDOGridUtil.suppressProcessAsDefault(m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	public void reactOnDoubleClick(ISSSARRAYInfo sss, GRIDCOLHEADERInfo colheader,
			GRIDCOLHEADERInfo[] allcolheaders) {
		try {
			NDOGridUtil.suppressProcessAsDefault(m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	public void reactOnMove(ISSSARRAYInfo sss, GRIDCOLHEADERInfo[] allcolheaders) {
		try {
			NDOGridUtil.suppressProcessAsDefault(m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	public void reactOnResize(ISSSARRAYInfo sss, GRIDCOLHEADERInfo[] allcolheaders) {
		try {
			if (m_widthsprop == null || m_proprefsprop == null) {
				return;
			}

			String proprefs = NDOUtil.getPropertyValueFromGraph(m_ndolist, m_proprefsprop);
			if (null == proprefs) {
				return;
			}

			// Each width is taken from the header whose propref matches a CSV reference. Headers
			// that are not CSV columns are skipped.
			String[] refs = proprefs.split(";");
			String[] widths = new String[refs.length];

			// p counts the matched headers, so widths follow header order, not reference order.
			// Example: refs a;b;c with headers x,a,c,b give widths of a, c, b. A reference with no
			// matching header leaves a null entry at the end.
			int p = 0;
			for (int i = 0; i < allcolheaders.length; i++) {
				boolean found = false;
				for (int j = 0; j < refs.length; j++) {
					if (refs[j].equals(allcolheaders[i].getPropref())) {
						found = true;
						break;
					}
				}
				// there are columns which are not CSV columns
				if (found) {
					widths[p++] = allcolheaders[i].getWidth();
				}
			}

			// The widths are encoded as one string into the width property, and default processing
			// is then suppressed.
			String encodedWidths = CSVManager.encodeString(widths);
			NDOUtil.setPropertyValueInGraph(m_ndolist, m_widthsprop, encodedWidths);
			// suppress the default processing
			NDOGridUtil.suppressProcessAsDefault(m_ndolist);
		} catch (ParseException e) {
			return;
		}
	}

	// --- End of IGRIDCOLHEADERChangeListener ---------------

	public static class ParseException extends RuntimeException {
	}

	/**
	 * Wraps one child and forwards each call to it. A ParseException yields null, false or a plain
	 * return. Only getDynamicProperties, isSet and getPropertyValue consult the enclosing
	 * collection's current m_proprefs and m_valuesprop, which this non-static inner class reads
	 * live.
	 */
	public class NDOCSVItem implements INDOObject {
		INDOObject m_ndoItem;

		NDOCSVItem(INDOObject item) {
			m_ndoItem = item;
		}

		public void appendChild(INDOObject item) {
			try {
				m_ndoItem.appendChild(item);
			} catch (ParseException e) {
				return;
			}
		}

		public void appendChild(INDOObject item, int index) {
			try {
				m_ndoItem.appendChild(item, index);
			} catch (ParseException e) {
				return;
			}
		}

		public void bind() {
			try {
				m_ndoItem.bind();
			} catch (ParseException e) {
				return;
			}
		}

		public INDOObject copyAsItem() {
			try {
				return m_ndoItem.copyAsItem();
			} catch (ParseException e) {
				return null;
			}
		}

		public INDOObject createChild(String name) {
			try {
				return m_ndoItem.createChild(name);
			} catch (ParseException e) {
				return null;
			}
		}

		public INDOObject createChild(int idx) {
			try {
				return m_ndoItem.createChild(idx);
			} catch (ParseException e) {
				return null;
			}
		}

		public void deleteAllChildren() {
			try {
				m_ndoItem.deleteAllChildren();
			} catch (ParseException e) {
				return;
			}
		}

		public void deleteChild(String name) {
			try {
				m_ndoItem.deleteChild(name);
			} catch (ParseException e) {
				return;
			}
		}

		public void deleteChild(int idx) {
			try {
				m_ndoItem.deleteChild(idx);
			} catch (ParseException e) {
				return;
			}
		}

		public void discard() {
			try {
				m_ndoItem.discard();
			} catch (ParseException e) {
				return;
			}
		}

		public Object getAttributeValue(String name) {
			try {
				return m_ndoItem.getAttributeValue(name);
			} catch (ParseException e) {
				return null;
			}
		}

		public INDOBinding getBinding() {
			try {
				return m_ndoItem.getBinding();
			} catch (ParseException e) {
				return null;
			}
		}

		public INDOObject getChild(String name) {
			try {
				return m_ndoItem.getChild(name);
			} catch (ParseException e) {
				return null;
			}
		}

		public INDOObject getChild(int idx) {
			try {
				return m_ndoItem.getChild(idx);
			} catch (ParseException e) {
				return null;
			}
		}

		public DataObject getDataObject() {
			try {
				return m_ndoItem.getDataObject();
			} catch (ParseException e) {
				return null;
			}
		}

		public List getDynamicProperties() {
			try {
				// Builds a new list from the wrapped item's properties, then appends the CSV
				// references, so the wrapped item's own list is left unchanged.
				List props = new ArrayList(m_ndoItem.getDynamicProperties());
				props.addAll(m_proprefs);
				return props;
			} catch (ParseException e) {
				return null;
			}
		}

		public String getFullName() {
			try {
				return m_ndoItem.getFullName();
			} catch (ParseException e) {
				return null;
			}
		}

		public NDOGraph getGraph() {
			try {
				return m_ndoItem.getGraph();
			} catch (ParseException e) {
				return null;
			}
		}

		public String getQuery() {
			try {
				return m_ndoItem.getQuery();
			} catch (ParseException e) {
				return null;
			}
		}

		public boolean hasChild(String name) {
			try {
				return m_ndoItem.hasChild(name);
			} catch (ParseException e) {
				return false;
			}
		}

		public boolean isMultiple() {
			try {
				return m_ndoItem.isMultiple();
			} catch (ParseException e) {
				return false;
			}
		}

		public boolean isSet(String name) {
			try {
				// A CSV reference always counts as set, even when its values string is missing or
				// too short.
				if (m_proprefs.contains(name)) {
					return true;
				}

				return m_ndoItem.isSet(name);
			} catch (ParseException e) {
				return false;
			}
		}

		public void reload(Object ohReloadManager) {
			try {
				m_ndoItem.reload(ohReloadManager);
			} catch (ParseException e) {
				return;
			}
		}

		public void resetQuery(String query, String reloadManagerName) {
			try {
				m_ndoItem.resetQuery(query, reloadManagerName);
			} catch (ParseException e) {
				return;
			}
		}

		public void setAttributeValue(String name, Object value) {
			try {
				m_ndoItem.setAttributeValue(name, value);
			} catch (ParseException e) {
				return;
			}
		}

		public void setBinding(INDOBinding binding) {
			try {
				m_ndoItem.setBinding(binding);
			} catch (ParseException e) {
				return;
			}
		}

		public String toString(String indent) {
			try {
				return m_ndoItem.toString(indent);
			} catch (ParseException e) {
				return null;
			}
		}

		public void unset(String name) {
			try {
				m_ndoItem.unset(name);
			} catch (ParseException e) {
				return;
			}
		}

		public String[] findDynamicAccessProperties() {
			try {
				return m_ndoItem.findDynamicAccessProperties();
			} catch (ParseException e) {
				return null;
			}
		}

		public Class getClassForProperty(String name) {
			try {
				return m_ndoItem.getClassForProperty(name);
			} catch (ParseException e) {
				return null;
			}
		}

		public Object getPropertyValue(String name) {
			try {
				// A CSV reference is looked up by its position in the values string. Example: refs
				// [a,b,c] with values "1;2;3" make "b" return "2", while values "1" make "b"
				// return null.
				int idx = m_proprefs.indexOf(name);
				if (idx < 0) {
					return m_ndoItem.getPropertyValue(name);
				}

				String values = m_ndoItem.getDataObject().getString(m_valuesprop);
				if (values != null) {
					String[] valuelist = values.split(";");
					if (valuelist.length > idx) {
						return valuelist[idx];
					}
				}
			} catch (ParseException e) {
				return null;
			}
			return null;
		}

		public void invokeMethod(String name) {
			try {
				m_ndoItem.invokeMethod(name);
			} catch (ParseException e) {
				return;
			}
		}

		/**
		 * Writes go straight to the wrapped item, so a CSV reference name is not mapped into the
		 * values string.
		 */
		public void setPropertyValue(String name, Object value) {
			try {
				m_ndoItem.setPropertyValue(name, value);
			} catch (ParseException e) {
				return;
			}
		}
	}
}
