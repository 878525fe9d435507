/*
 * Binds a grid collection to an NDO list so the grid shows the list's children and reports user
 * actions back to it. loadFromDataSource reads top index, row count and sort properties from the
 * grid-info data object that m_gridInfo resolves for the list, fills the grid's item slots, then
 * writes the accepted topindex and rowcount back. The paging, selection and sort overrides first
 * update the base grid, then write values through m_gridInfo and register NDO methods such as
 * onPageDown or onSelect, or call the adapter directly. setNDO must run before anything else,
 * because nearly every method dereferences m_ndolist and m_gridInfo.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.util.GRIDCOLHEADERInfo;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ISSSARRAYInfoListener;
import com.zallador.cis.server.util.SORTItem;
import com.zallador.cis.server.util.SSSARRAYInfo;

import commonj.sdo.DataObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NDOGRIDCollection extends GRIDCollection implements INDOBinding,
		ISSSARRAYInfoListener {

	/**
	 * Assigned only by setNDO; supplies the children, the query strings and the graph whose
	 * adapter receives method calls.
	 */
	protected NDOList m_ndolist;
	protected NDOGridInfo m_gridInfo;
	/**
	 * Passed as the grid name to every NDOMethod created here.
	 */
	protected String m_natgridname;
	/**
	 * Multiselect flags captured by loadFromDataSource, one per child; setSelectIndex(-1) compares
	 * current flags against this, so the child count must not grow between load and select.
	 */
	protected boolean[] m_selPre = new boolean[0]; // previous selected flags
	// all remembered headerproperties
	// of gridcol
	protected Map m_colvis = new HashMap();
	// used for multisort, otherwise only needed when sorting internally
	protected SORTItem[] m_multiSortItems = new SORTItem[0];
	/**
	 * When true, sort names are exchanged with grid info as column numbers, for example "col_3"
	 * locally and "3" in grid info.
	 */
	protected boolean m_sortpropasindex = false;

	public NDOGRIDCollection() {
		// Sort property names are not treated in Java notation by the base grid.
		super.setJavaNotationForSortprop(false);
	}

	public void setTopIndex(int index) {
		try {
			super.setTopIndex(index);
			// Stored as a decimal string, for example 20 becomes "20"; registering this object
			// lets m_gridInfo call back into prepareItems.
			m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", index + "");
			m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
		} catch (NDOIOException ndoioexception) {
		}
	}

	// sets the top index without writing the NDO topindex field
	protected void setTopIndexInternal(int index) {
		try {
			super.setTopIndex(index);
		} catch (NDOIOException ndoioexception) {
		}
	}

	public void setRowCount(int i) {
		try {
			super.setRowCount(i);
			m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", i + "");
			m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
		} catch (NDOIOException ndoioexception) {
		}
	}

	/**
	 * rowcount and topindex values must be numeric Strings, otherwise the cast or the Integer
	 * parse throws out of this method.
	 */
	public void setPropertyValue(String key, Object value) {
		if (key.equalsIgnoreCase("rowcount")) {
			setRowCount((new Integer((String) value)).intValue());
		} else if (key.equalsIgnoreCase("topindex")) {
			setTopIndex((new Integer((String) value)).intValue());
		} else if (key.startsWith("_ndoColvisFor")) {
			// Strips the 13-character prefix, so "_ndoColvisForName" yields column "Name".
			String colname = key.substring(13);
			GRIDCol gridcol = new GRIDCol();
			gridcol.invisibleprop = (String) value;
			// Snapshot of the width at registration; may be null, replacing GRIDCol's "0" default.
			gridcol.nonnullwidth = (String) super
					.getPropertyValue("columnWidthFor" + colname);
			m_colvis.put(colname, gridcol);
		} else {
			super.setPropertyValue(key, value);
		}
	}

	/**
	 * Rebuilds the items from the NDO list, applies server topindex, row count and sort info,
	 * optionally sorts locally, and finally restores column header widths.
	 */
	public void loadFromDataSource() {
		int servertopindex = 0;
		int serverrowcount = 0;
		int datasize = 0;
		int serversize = 0;
		// position in the collection where the received items are placed
		int currenttopindex = 0;
		// Kept as the fallback unless grid info supplies an in-range top index.
		int newtopindex = getTopIndex();
		if (m_items != null) {
			// Measured before clear() so a change in size can be detected below.
			datasize = m_items.size();
		}
		super.clear();
		serversize = m_ndolist.getChildren().size();
		DataObject do_gridinfo = m_gridInfo.getGridInfo(m_ndolist);
		if (do_gridinfo != null) {
			String onloadBehaviour = getOnloadBehaviour();
			if ("collection".equalsIgnoreCase(onloadBehaviour)
					|| "collectionorblock".equalsIgnoreCase(onloadBehaviour)) {
				// Zeroing size in these modes makes the SSS branch read 0, so the child count wins
				// at the max step below.
				if (do_gridinfo.isSet("size")) {
					// clear size so that if onloadBehaviour has changed, do not overwrite in
					// if(m_gridInfo.isSSS(topdo_ndolist))
					do_gridinfo.setInt("size", 0);
				}
			}
		}
		if (m_gridInfo.isSSS(do_gridinfo)) {
			// Here children are placed starting at the top index; for example, size 500, topindex
			// 40 and 20 children fill slots 40 to 59 of 500.
			serverrowcount = do_gridinfo.getInt("size");
			servertopindex = do_gridinfo.getInt("topindex");
			if ((servertopindex>=0) && (servertopindex<serverrowcount))
			{
				newtopindex = servertopindex;
			}
			currenttopindex = newtopindex;
		} else if (do_gridinfo != null) {
			// Outside SSS, children start at slot 0 and the top index is accepted only within the
			// child count.
			servertopindex = do_gridinfo.getInt("topindex");	
			if ((servertopindex>=0) && (servertopindex<serversize))
			{
				newtopindex = servertopindex;
			}
		}
		// top, rowcount not set from NDO, but from NDOL
		if ((serversize >= 0) && (serversize > serverrowcount)) {
			serverrowcount = serversize;
		}
		boolean bSort = false;
		// A size change with no grid info resets the column sort to "null".
		if (datasize != serverrowcount) {
			// if GridCollection is empty(clear() was called)
			if (do_gridinfo == null) {
				// reset sort order
				prepareColumnSort("null", false);
			} // end of if ()

		} // end of if ()

		// initialize slots of m_items vector with null-items
		// afterwards this->set(i, item) has to be called
		super.initWithNullItems(serverrowcount, this);
		// True only when sortprops is non-empty and the grid info is not SSS.
		bSort = updateSortInfo();

		// run through server slots
		m_selPre = new boolean[serversize];
		int totalsize = m_items.size();
		for (int i = 0; i < serversize; i++) {
			// index of item to be replaced
			INDOObject serveritem = m_ndolist.getChild(i);
			// totalsize of new collection can be smaller than real collection,
			// so check this here
			int startIndex = currenttopindex;
			// Children that would land past the end are skipped; for example, top 490 with 20
			// children and 500 slots drops the last 10.
			if (startIndex + i < totalsize) {
				super.set(startIndex + i, serveritem);
			}
			// prepare single/multiselect
			String propmulti = super.getMultiSelectProp();
			if (propmulti != null) {
				DataObject recentitem = serveritem.getDataObject();
				// A flag counts as selected only if it is both set and true.
				m_selPre[i] = recentitem.isSet(propmulti)
						&& recentitem.getBoolean(propmulti);
			}
		}

		// Out-of-range tops, including any top when the row count is 0, fall back to 0.
		if ((newtopindex <0) || (newtopindex>=serverrowcount))
			newtopindex = 0;
		super.setTopIndex(newtopindex);

		// Writes back what the base grid actually accepted, so grid info and grid agree.
		m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex",
				"" + super.getTopIndex());
		m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount",
				"" + super.getRowCount());
		// if the sort-order-info changed, perform sort
		if (bSort) {
			triggerSort();
		} // end of if ()
		// process the gridcolheaders
		handleGridColHeaders();
	}

	/**
	 * Each paging method moves the base grid, writes both values, and registers its own method
	 * name at the shared page position.
	 */
	public void onPageDown() {
		try {
			super.onPageDown();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(),
					getRowCount());
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE, NDOGridUtil.createNDOMethod(
					"onPageDown", m_ndolist, m_natgridname), m_ndolist);
		} catch (NDOIOException ndoioexception) {
		}
	}

	public void onPageUp() {
		try {
			super.onPageUp();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(),
					getRowCount());
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE, NDOGridUtil.createNDOMethod(
					"onPageUp", m_ndolist, m_natgridname), m_ndolist);
		} catch (NDOIOException ndoioexception) {
		}
	}

	public void onFirstPage() {
		try {
			super.onFirstPage();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(),
					getRowCount());
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE, NDOGridUtil.createNDOMethod(
					"onFirstPage", m_ndolist, m_natgridname), m_ndolist);
		} catch (NDOIOException ndoioexception) {
		}
	}

	public void onLastPage() {
		try {
			super.onLastPage();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(),
					getRowCount());
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_PAGE, NDOGridUtil.createNDOMethod(
					"onLastPage", m_ndolist, m_natgridname), m_ndolist);
		} catch (NDOIOException ndoioexception) {
		}
	}

	/**
	 * Registers onCtrlSelect for multiselect grids and onSelect for
	 * singleselect grids.
	 */
	public void setLastSelectedIndex(int index) {
		// The index passed to the NDO method is 1-based relative to the current top.
		super.setLastSelectedIndex(index);
		if (super.getSingleSelectProp() == null) {
			NDOMethod nm = NDOGridUtil.createNDOMethod("onCtrlSelect",
					m_ndolist, m_natgridname);
			nm.setIndex(getNormalizedIndex(index));
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, nm, m_ndolist);
		} else {
			NDOMethod nm = NDOGridUtil.createNDOMethod("onSelect", m_ndolist,
					m_natgridname);
			nm.setIndex(getNormalizedIndex(index));
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, nm, m_ndolist);
		}
	}

	public void setSelectIndex(int index) {
		super.setSelectIndex(index);
		// clear a pending onCtrlSelect registration
		m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, null, m_ndolist);
		// With -1, the first child whose multiselect flag now differs from the load snapshot
		// becomes the index; if none differs, nothing is registered.
		if (index == -1) {
			int serversize = m_ndolist.getChildren().size();
			for (int i = 0; i < serversize; i++) {
				INDOObject serveritem = m_ndolist.getChild(i);
				String propmulti = super.getMultiSelectProp();
				if (propmulti != null) {
					DataObject recentitem = serveritem.getDataObject();
					if ((recentitem.isSet(propmulti) && recentitem
							.getBoolean(propmulti)) != m_selPre[i]) {
						index = i;
						break;
					} // end of if ()
				} // end of if ()
			}

		}
		if (index >= 0) {
			NDOMethod nm = NDOGridUtil.createNDOMethod("onSelect", m_ndolist,
					m_natgridname);
			nm.setIndex(getNormalizedIndex(index));
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, nm, m_ndolist);
		}
	}

	public void setShiftSelectIndex(int index) {
		try {
			super.setShiftSelectIndex(index);
			NDOMethod nm = NDOGridUtil.createNDOMethod("onShiftSelect",
					m_ndolist, m_natgridname);
			nm.setIndex(getNormalizedIndex(index));
			m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SHIFTSELECT, nm, m_ndolist);
		} catch (NDOIOException ndoioexception) {
		}
	}

	public void setCtrlSelectIndex(int index) {
		try {
			super.setCtrlSelectIndex(index);
			if (super.getSingleSelectProp() == null) {
				NDOMethod nm = NDOGridUtil.createNDOMethod("onCtrlSelect",
						m_ndolist, m_natgridname);
				nm.setIndex(getNormalizedIndex(index));
				m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_CTRLSELECT, nm, m_ndolist);
			} else {
				NDOMethod nm = NDOGridUtil.createNDOMethod("onSelect",
						m_ndolist, m_natgridname);
				nm.setIndex(getNormalizedIndex(index));
				m_gridInfo.registerNDOMethodForSSS(NDOGridUtil.NDOMETHODPOS_SELECT, nm, m_ndolist);
			}
		} catch (NDOIOException ndoioexception) {
		}
	}

	public void setNDO(INDOObject ndo) {
		try {
			// A non-NDOList argument throws ClassCastException, which this catch does not cover.
			m_ndolist = (NDOList) ndo;
			m_gridInfo = new NDOGridInfo(NDOGridUtil
					.buildGridInfoName(m_ndolist));
		} catch (NDOIOException ndoioexception) {
		}
	}

	public void discard() {
	}

	public void onSortPost(String sName, boolean ascending) {
		try {
			String propertyName = sName;
			// Turns a name such as "name_3" into "3"; a name with no numeric suffix becomes "0".
			if (m_sortpropasindex) {
				DynamicCell dc = new DynamicCell(propertyName);
				propertyName = "" + dc.getIndex();
			} // end of if ()

			DataObject grid = m_gridInfo.getGridInfo(m_ndolist);
			// Grid info ends up holding exactly this one sort key.
			m_gridInfo.clearSortInfo(grid);
			m_gridInfo.addSortInfo(grid, propertyName, ascending);
			// In SSS the list's onSort method runs in the adapter without a selection suffix;
			// otherwise the NDO children are reordered locally.
			if (m_gridInfo.isSSS(m_ndolist)) {
				boolean shouldSave = false;
				invokeMethodInAdapter(createMethodName("onSort"), shouldSave);
			} else {
				doSortItems();
			}
			super.onSortPost(sName, ascending);
		} catch (NDOIOException ndoioexception) {
		}

	}

	public void onSortPost(String[] sNames, boolean[] ascending) {
		DataObject grid = m_gridInfo.getGridInfo(m_ndolist);
		m_gridInfo.clearSortInfo(grid);
		// ascending must be at least as long as sNames.
		for (int i = 0; i < sNames.length; i++) {
			String propertyName = sNames[i];
			if (m_sortpropasindex) {
				DynamicCell dc = new DynamicCell(propertyName);
				propertyName = "" + dc.getIndex();
			} // end of if ()

			m_gridInfo.addSortInfo(grid, propertyName, ascending[i]);
		}
		boolean isSSS = m_gridInfo.isSSS(m_ndolist);
		// Sorting of the items and the list is left to NDOGridUtil, which receives the SSS flag.
		NDOGridUtil.sort(this.m_items, m_ndolist, isSSS);
		super.onSortPost(sNames, ascending);
	}

	public void invokeMethod(String methodname) {
		try {
			// Both names are compared case-insensitively; the first goes straight to the adapter,
			// the second only calls getItems.
			if ("__ZZZinternal".equalsIgnoreCase(methodname)) {
				invokeNDOMethodInAdapter(methodname);
			} else if (methodname.equalsIgnoreCase("xciProcessAsDefault")) {
				super.getItems();
			} else {
				super.invokeMethod(methodname);
			}
		} catch (NDOIOException ndoioexception) {
		}
	}

	protected String createMethodName(String methodname) {
		try {
			// Returns null on NDOIOException; invokeMethodInAdapter ignores a null name.
			return NDOUtil.generateMethodName(m_ndolist, methodname);
		} catch (NDOIOException ndoioexception) {
		}
		return null;
	}

	// ISSSArrayInfoListener Methods
	public void prepareAllItems(SSSARRAYInfo items) {
	}

	public void prepareItems(SSSARRAYInfo sssarrayinfo, int i, int j) {
		// i and j are passed on as topindex and rowcount; a non-null result triggers
		// onTopindexChanged.
		if (m_gridInfo.setSSSPropertyValues(m_ndolist, i, j) != null) {
			invokeMethodInAdapter(createMethodName("onTopindexChanged"), false);
		}
	}

	// rebuilds the children of the NDO list in the order of the sorted items
	protected void doSortItems() {
		try {
			AbstractNDOAdapter adapter = (AbstractNDOAdapter) m_ndolist
					.getGraph().getAdapter();
			List nChilds = m_ndolist.getChildren();
			// Both the child list and the data object's list are emptied, then refilled in item
			// order so the two stay aligned.
			m_ndolist.removeAllChildren();
			List nDo = m_ndolist.getDataObject().getList(m_ndolist.getName());
			nChilds.clear();
			nDo.clear(); // gone now are children and their dataobjects

			int size = m_items.size();
			for (int i = 0; i < size; i++) {
				Object obj = m_items.get(i);
				if (obj instanceof INDOObject) {
					INDOObject child = (INDOObject) obj;
					// REDO QUERY
					child.resetQuery(child.getQuery(), m_ndolist.getQuery()
							+ "[" + (i + 1) + "]");
					nChilds.add(child);
					nDo.add(child.getDataObject()); // and we properly add it to its
														// dataobject aswell
				} else
					break;
			}
			// Flags the request as having run a method and keeps the status bar from being reset.
			adapter.setMethodWasCalledDuringRequest(true);
			adapter.setSuppressStatusbarReset(true);
		} catch (NDOIOException ndoioexc) {
			// do nothing
		}
	}

	protected void triggerSort() {
		// Without multisort the base sort is used; with it, names and directions are copied into
		// parallel arrays for MySORTInfo, and any other sort info type leaves the items unsorted.
		if (m_multiSortItems.length == 0) {
			super.sort();
		} else {
			Object gridCollPrivate = super.getSortInfo();
			if (gridCollPrivate instanceof GRIDCollection.MySORTInfo) {
				String[] names = new String[m_multiSortItems.length];
				boolean[] ascend = new boolean[m_multiSortItems.length];
				for (int i = 0; i < m_multiSortItems.length; i++) {
					names[i] = m_multiSortItems[i].getPropertyName();
					ascend[i] = m_multiSortItems[i].getIsAscending();
				}
				((GRIDCollection.MySORTInfo) gridCollPrivate).sort(names, ascend);
			} // else do nothing at the moment
		} // end of if () else

	}

	/**
	 * Builds one header info per remembered column and hands them to the base grid in a single
	 * call.
	 */
	private void handleGridColHeaders() {
		int size = m_colvis.size();
		if (size <= 0) {
			return;
		} // end of if ()

		GRIDCOLHEADERInfo[] invisibles = new GRIDCOLHEADERInfo[size];
		int count = 0;
		Set ss = m_colvis.keySet();
		Iterator iter = ss.iterator();
		while (iter.hasNext()) {
			String colname = (String) iter.next();
			GRIDCol gridcol = (GRIDCol) m_colvis.get(colname);
			String visible = NDOUtil.getPropertyValueFromGraph(m_ndolist,
					gridcol.invisibleprop);
			// column width was changed recently by a user interaction
			String newcolwidth = (String) super.getPropertyValue("columnWidthFor"
					+ colname);
			if (newcolwidth != null) {
				// A width is accepted only if longer than one character and different, so "0"
				// never replaces a remembered width.
				if ((newcolwidth.length() > 1)
						&& (!newcolwidth.equalsIgnoreCase(gridcol.nonnullwidth))) {
					gridcol.nonnullwidth = newcolwidth;
				} // end of if ()

			} // end of if ()
			String colwidth = gridcol.nonnullwidth;
			if ((visible != null) && (visible).equalsIgnoreCase("FALSE")) {
				// Only the reported width becomes 0; nonnullwidth is kept, so the column gets its
				// old width back when visible again.
				colwidth = "0";
			} // end of if ()
			GRIDCOLHEADERInfo invis = new GRIDCOLHEADERInfo(-1, colname, colwidth);
			invisibles[count] = invis;
			count++;
		}

		super.restoreGridColHeaderWidths(invisibles);
	}

	/**
	 * The first sortprops entry becomes the column sort; only with more than one entry are all of
	 * them, the first included, copied into m_multiSortItems.
	 */
	protected boolean updateSortInfo() {
		boolean bSort = false;
		DataObject do_gridinfo = m_gridInfo.getGridInfo(m_ndolist);

		// set sort information to gridcollection, if exist
		if (m_multiSortItems.length > 0) {
			m_multiSortItems = new SORTItem[0];
		} // end of if ()

		if (do_gridinfo != null) {
			List sortindex_s = do_gridinfo.getList("sortprops");
			if (sortindex_s.isEmpty()) {
				// An empty sortprops list clears the column sort.
				prepareColumnSort("null", bSort);
			} else {
				int size = sortindex_s.size();
				DataObject sortindex = (DataObject) sortindex_s.get(0);
				SORTItem si = new SORTItem();
				// Direction defaults to descending when "ascending" is unset.
				si.setIsAscending(false);
				if (sortindex.isSet("ascending")) {
					si.setIsAscending(sortindex.getBoolean("ascending"));
				} // end of if ()

				String fieldname = sortindex.getString("propname");
				if (m_sortpropasindex) {
					// A stored "3" becomes "col_3", the reverse of the mapping in onSortPost.
					fieldname = "col_" + fieldname;
				} // end of if ()

				si.setPropertyName(fieldname);
				prepareColumnSort(si.getPropertyName(), si.getIsAscending());
				// multisorting with more than one property
				if (size > 1) {

					m_multiSortItems = new SORTItem[size];
					m_multiSortItems[0] = si;

					for (int sp = 1; sp < size; sp++) {
						DataObject subsort = (DataObject) sortindex_s.get(sp);
						m_multiSortItems[sp] = new SORTItem();
						m_multiSortItems[sp].setIsAscending(false);
						if (subsort.isSet("ascending")) {
							m_multiSortItems[sp].setIsAscending(subsort
									.getBoolean("ascending"));
						} // end of if ()

						String fieldname2 = subsort.getString("propname");
						if (m_sortpropasindex) {
							fieldname2 = "col_" + fieldname2;
						} // end of if ()

						m_multiSortItems[sp].setPropertyName(fieldname2);
					}
				}
				// sort locally only if the grid is not server-side scrolled
				if (!m_gridInfo.isSSS(do_gridinfo)) {
					bSort = true;
				} // end of if ()

			} // end of if () else

		} // end of if ()
		return bSort;
	}

	private void invokeNDOMethodInAdapter(String methodname) {
		try {
			AbstractNDOAdapter adapter = (AbstractNDOAdapter) m_ndolist.getGraph()
					.getAdapter();
			adapter.invokeMethod(methodname);
		} catch (NDOIOException ndoioexception) {
		}
	}

	protected void invokeMethodInAdapter(String methodname, boolean includeselection) {
		String query = m_ndolist.getQuery();
		// Appends the last selection as a 1-based position relative to the top; with selection 45
		// and top 40 the suffix is "[6]".
		if (includeselection) {
			int lastAbsoluteSelectedIndex = super.getLastSelectedIndex();
			if (lastAbsoluteSelectedIndex >= 0) {
				int lastselectedindex = lastAbsoluteSelectedIndex - super.getTopIndex()
						+ 1;
				query += "[" + lastselectedindex + "]";
			}
		}
		if (methodname != null) {
			AbstractNDOAdapter adapter = (AbstractNDOAdapter) m_ndolist.getGraph()
					.getAdapter();
			adapter.invokeMethod(methodname, query);
		}
	}

	private int getNormalizedIndex(int index) {
		try {
			// Absolute index 45 with top 40 gives 6; returns 0 if the top index cannot be read.
			return (index - super.getTopIndex()) + 1;
		} catch (NDOIOException e) {
			return 0;
		}
	}

	/**
	 * Splits a name at its last underscore into a base name and a positive numeric suffix.
	 */
	class DynamicCell {

		private int m_index = 0;
		private String m_name;

		String getName() {
			return m_name;
		}

		int getIndex() {
			return m_index;
		}

		DynamicCell(String name) {
			init(name);
		}

		private void init(String name) {
			m_name = name;
			int pos = name.lastIndexOf("_");
			// pos > 0 leaves a name starting with its only underscore unsplit.
			if (pos > 0) {
				try {
					// A non-numeric suffix throws before m_name is cut, so the full name and index
					// 0 remain.
					m_index = new Integer(name.substring(pos + 1)).intValue();
					m_name = name.substring(0, pos);
				} catch (Throwable t) {
				} // end of try-catch

				// Zero or negative suffixes such as "a_-2" yield index 0, while the name is still
				// cut to "a".
				if (m_index < 1) {
					m_index = 0;
				}
			}
		}
	}

	/**
	 * invisibleprop is a property path read from the graph; nonnullwidth is the last width above
	 * one character.
	 */
	private static class GRIDCol {
		String invisibleprop;
		String nonnullwidth = "0";
	}

}
