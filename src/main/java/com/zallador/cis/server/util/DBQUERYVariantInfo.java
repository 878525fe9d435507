/*
 * Holds one stored variant of a DBQUERY control as plain fields plus two ordered lists: one of
 * DBSELECTOPTIONInfo filters and one of DBQUERYVariantColumnItem columns. Items are appended with
 * the add methods. They are read back either as array copies in insertion order or by a linear
 * search on the query column. Filter lookup compares the column name exactly, while column lookup
 * ignores case. Both lookups return the first match, so a duplicate entry later in a list is never
 * found.
 */
package com.zallador.cis.server.util;

import java.util.Vector;

/**
 * A stored setting (variant) of a DBQUERY control: its filters, its columns and its
 * options. A variant marked as default is selected when the page is loaded.
 */
public class DBQUERYVariantInfo
{
	private String m_name;
	private boolean m_isDefault;
	private String m_title;
	private String m_titleTextId;
	private int m_maxRows;
	private boolean m_executeOnLoad;
	private boolean m_withFilterValues;
	/**
	 * Kept in the order of addFilterItem calls; DBQUERYVariantUtil writes and reads the filters in
	 * this order.
	 */
	private Vector m_filterItems = new Vector();
	private Vector m_columnItems = new Vector();

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public boolean getIsDefault()
	{
		return m_isDefault;
	}

	public void setIsDefault(boolean isDefault)
	{
		m_isDefault = isDefault;
	}

	public String getTitle()
	{
		return m_title;
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	public String getTitleTextId()
	{
		return m_titleTextId;
	}

	public void setTitleTextId(String titleTextId)
	{
		m_titleTextId = titleTextId;
	}

	public int getMaxRows()
	{
		return m_maxRows;
	}

	public void setMaxRows(int maxRows)
	{
		m_maxRows = maxRows;
	}

	public boolean getExecuteOnLoad()
	{
		return m_executeOnLoad;
	}

	public void setExecuteOnLoad(boolean executeOnLoad)
	{
		m_executeOnLoad = executeOnLoad;
	}

	public boolean getWithFilterValues()
	{
		return m_withFilterValues;
	}

	public void setWithFilterValues(boolean withFilterValues)
	{
		m_withFilterValues = withFilterValues;
	}

	public void addFilterItem(DBSELECTOPTIONInfo filter)
	{
		m_filterItems.add(filter);
	}

	public DBSELECTOPTIONInfo[] findAllFilterItems()
	{
		// The array is sized from the current count and filled by copyInto, so later adds do not
		// change an array already returned.
		DBSELECTOPTIONInfo[] result = new DBSELECTOPTIONInfo[m_filterItems.size()];
		m_filterItems.copyInto(result);
		return result;
	}

	/**
	 * Returns the filter for the query column, null if there is none.
	 */
	public DBSELECTOPTIONInfo findFilterItem(String queryColumn)
	{
		for (int i = 0; i < m_filterItems.size(); i++)
		{
			DBSELECTOPTIONInfo filter = (DBSELECTOPTIONInfo) m_filterItems.get(i);
			// Filters without a query column are skipped, and a null argument never matches
			// because equals(null) is false.
			if (filter.getQueryColumn() != null && filter.getQueryColumn().equals(queryColumn))
			{
				return filter;
			}
		}
		return null;
	}

	public void addColumnItem(DBQUERYVariantColumnItem column)
	{
		m_columnItems.add(column);
	}

	public DBQUERYVariantColumnItem[] findAllColumnItems()
	{
		DBQUERYVariantColumnItem[] result = new DBQUERYVariantColumnItem[m_columnItems.size()];
		m_columnItems.copyInto(result);
		return result;
	}

	/**
	 * Returns the column for the query column, null if there is none.
	 */
	public DBQUERYVariantColumnItem findColumnItem(String queryColumn)
	{
		for (int i = 0; i < m_columnItems.size(); i++)
		{
			DBQUERYVariantColumnItem column = (DBQUERYVariantColumnItem) m_columnItems.get(i);
			// Unlike findFilterItem, the match ignores case, so "Name" finds a column stored as
			// "NAME".
			if (column.getQueryColumn() != null && column.getQueryColumn().equalsIgnoreCase(queryColumn))
			{
				return column;
			}
		}
		return null;
	}
}
