package com.zallador.cis.server.util;

import com.zallador.cis.util.VectorUtil;

import java.util.Locale;

/**
 * Collection behind a grid control. Adds selection to the server side scrolling
 * array: the selection of an item is kept in one of its properties, the select
 * prop (set through selectProp, singleSelectProp or multiSelectProp). An item can
 * be excluded from selection by its selectable prop.
 * Sorting is done by the sort info, which sorts the items by their properties,
 * using the locale of the collection.
 */
public class GRIDCollection extends SSSARRAYInfo
{
	protected String m_selectProp;
	protected String m_selectableProp;
	protected String m_singleSelectProp;
	protected String m_multiSelectProp;
	/**
	 * -1 means nothing was selected last. The ctrl and shift selections treat any value outside
	 * 0..size-1 the same way.
	 */
	protected int m_lastSelectedIndex = -1;
	/**
	 * Null when built with the no-arg constructor. It is passed as it is to VectorUtil.sortVector.
	 */
	protected Locale m_sortLocale;

	public GRIDCollection()
	{
		super();
	}

	/**
	 * Creates a collection whose items are sorted with the rules of the passed locale.
	 */
	public GRIDCollection(Locale locZone)
	{
		super();
		m_sortLocale = locZone;
	}

	/**
	 * Increments the change index, so the client shows the items again.
	 */
	public void itemChanged()
	{
		m_changeIndex++;
	}

	protected SORTInfo createGridSortInfo()
	{
		return new MySORTInfo();
	}

	/**
	 * Sorts the items of the collection by one or more properties.
	 */
	public class MySORTInfo extends SORTInfo
	{
		public void sort(String propertyName, boolean ascending)
		{
			m_changeIndex++;
			// Loads every item first, so the sort covers all of them and not only the ones fetched
			// so far.
			loadAllItems();
			VectorUtil.sortVector(m_items, propertyName, ascending, m_sortLocale);
			onSortPost(propertyName, ascending);
		}

		public void sort(String[] propertyNames, boolean[] ascending)
		{
			m_changeIndex++;
			loadAllItems();
			VectorUtil.sortVector(m_items, propertyNames, ascending, m_sortLocale);
			onSortPost(propertyNames, ascending);
		}
	}

	public String getSelectProp()
	{
		return m_selectProp;
	}

	/**
	 * Name of the boolean property of the items that holds their selection.
	 */
	public void setSelectProp(String selectProp)
	{
		m_selectProp = selectProp;
	}

	/**
	 * Name of the boolean property of the items that tells whether they can be selected.
	 */
	public void setSelectableProp(String selectableProp)
	{
		m_selectableProp = selectableProp;
	}

	public String getSingleSelectProp()
	{
		return m_singleSelectProp;
	}

	/**
	 * Select prop of a grid in which only one item can be selected.
	 */
	public void setSingleSelectProp(String singleSelectProp)
	{
		m_singleSelectProp = singleSelectProp;
	}

	public String getMultiSelectProp()
	{
		return m_multiSelectProp;
	}

	/**
	 * Select prop of a grid in which several items can be selected.
	 */
	public void setMultiSelectProp(String multiSelectProp)
	{
		m_multiSelectProp = multiSelectProp;
	}

	public int getLastSelectedIndex()
	{
		return m_lastSelectedIndex;
	}

	/**
	 * Index (in the whole collection) of the item the user selected last.
	 */
	public void setLastSelectedIndex(int index)
	{
		m_lastSelectedIndex = index;
	}

	/**
	 * Returns false if the item's selectable prop is set to false.
	 */
	public boolean isItemSelectable(Object item)
	{
		if (m_selectableProp == null)
		{
			return true;
		}
		Object selectable = ObjectAccessUtil.getPropertyValue(item, m_selectableProp, false);
		// Any value other than the text "false" (case ignored), including null, counts as
		// selectable. "FALSE" blocks an item, "no" does not.
		return selectable == null || !selectable.toString().equalsIgnoreCase("false");
	}

	/**
	 * Selects the item at the index and deselects all others. Without select prop only the
	 * last selected index is kept.
	 */
	public void setSelectIndex(int index)
	{
		String prop = findSelectFlagProp();
		m_changeIndex++;
		if (prop == null)
		{
			m_lastSelectedIndex = index;
			return;
		}
		loadAllItems();
		for (int i = 0; i < m_items.size(); i++)
		{
			Object item = m_items.elementAt(i);
			// Items that are not selectable keep their flag, so a selected one stays selected.
			if (item != null && isItemSelectable(item))
			{
				// An index outside the range deselects every selectable item. For example, -1
				// comes from selectItem with an item not in the collection.
				setSelectFlag(item, prop, i == index);
			}
		}
		m_lastSelectedIndex = index;
	}

	/**
	 * Toggles the selection of the item at the index, keeping the others. In a single
	 * select grid it selects the item only.
	 */
	public void setCtrlSelectIndex(int index)
	{
		String prop = findSelectFlagProp();
		if (prop == null || m_singleSelectProp != null)
		{
			setSelectIndex(index);
			return;
		}
		// No loadAllItems here. A null item at the index is left unchanged but still becomes the
		// last selected one.
		if (index < 0 || index >= m_items.size())
		{
			return;
		}
		m_changeIndex++;
		Object item = m_items.elementAt(index);
		if (item != null && isItemSelectable(item))
		{
			setSelectFlag(item, prop, !checkIfSelected(item, prop));
		}
		m_lastSelectedIndex = index;
	}

	/**
	 * Selects all items from the last selected one up to the index. In a single select
	 * grid, or without select prop or last selected item, it selects the item only.
	 */
	public void setShiftSelectIndex(int index)
	{
		String prop = findSelectFlagProp();
		// An unset or out-of-range anchor falls back to a plain single select.
		if (prop == null || m_singleSelectProp != null || m_lastSelectedIndex < 0 || m_lastSelectedIndex >= m_items.size())
		{
			setSelectIndex(index);
			return;
		}
		m_changeIndex++;
		loadAllItems();
		// The range is inclusive and works in both directions: anchor 5 and index 2 select 2..5.
		// m_lastSelectedIndex is not updated, so the anchor stays for the next shift click.
		int from = Math.min(m_lastSelectedIndex, index);
		int to = Math.max(m_lastSelectedIndex, index);
		for (int i = 0; i < m_items.size(); i++)
		{
			Object item = m_items.elementAt(i);
			if (item != null && isItemSelectable(item))
			{
				setSelectFlag(item, prop, i >= from && i <= to);
			}
		}
	}

	/**
	 * Selects the passed item and deselects all others.
	 */
	public void selectItem(Object item)
	{
		// indexOf gives -1 for an item not contained, which deselects all items.
		setSelectIndex(m_items.indexOf(item));
	}

	/**
	 * Precedence is selectProp, then singleSelectProp, then multiSelectProp. Null if none is set.
	 */
	protected String findSelectFlagProp()
	{
		if (m_selectProp != null)
		{
			return m_selectProp;
		}
		if (m_singleSelectProp != null)
		{
			return m_singleSelectProp;
		}
		return m_multiSelectProp;
	}

	protected boolean checkIfSelected(Object item, String prop)
	{
		Object flag = ObjectAccessUtil.getPropertyValue(item, prop, false);
		// Only the text "true", case ignored, counts as selected. A null value counts as not
		// selected.
		return flag != null && flag.toString().equalsIgnoreCase("true");
	}

	private void setSelectFlag(Object item, String prop, boolean selected)
	{
		// only boolean & String flags are supported
		if (checkIfSelected(item, prop) != selected)
		{
			// Written only on a change, as the text "true" or "false".
			ObjectAccessUtil.setPropertyValue(item, prop, "" + selected);
		}
	}
}
