package com.zallador.cis.server.util;

/**
 * Column of a DBQUERY control as kept in a variant: its text, its query column, its
 * position in the grid (column order, -1 if not shown), its position in the sort
 * (column sort order, -1 if not sorted), the sort direction ("ascending" or
 * "descending"), whether the grid groups by it and its width in the PDF.
 */
public class DBQUERYVariantColumnItem implements Cloneable
{
	private String m_name;
	private String m_textId;
	private String m_queryColumn;
	private int m_columnOrder;
	private int m_columnSortOrder;
	private boolean m_groupBy;
	private String m_widthPDF;
	private String m_ascending;

	/**
	 * @param ascending "ascending"/"descending" or "true"/"false"
	 */
	public DBQUERYVariantColumnItem(String name, String textId, String queryColumn, int columnOrder, int columnSortOrder, boolean groupBy, String widthPDF, String ascending)
	{
		m_name = name;
		m_textId = textId;
		m_queryColumn = queryColumn;
		m_columnOrder = columnOrder;
		m_columnSortOrder = columnSortOrder;
		m_groupBy = groupBy;
		m_widthPDF = widthPDF;
		// "descending" is matched with case, "false" without; any other text, null included, gives
		// "ascending", so after construction the field holds only one of the two words.
		if ("descending".equals(ascending) || "false".equalsIgnoreCase(ascending))
		{
			m_ascending = "descending";
		}
		else
		{
			m_ascending = "ascending";
		}
	}

	/**
	 * The copy shares only immutable strings, so changing its orders, grouping or direction leaves
	 * the original as it was.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new DelegateError(e);
		}
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getTextId()
	{
		return m_textId;
	}

	public String getQueryColumn()
	{
		return m_queryColumn;
	}

	public int getColumnOrder()
	{
		return m_columnOrder;
	}

	public void setColumnOrder(int columnOrder)
	{
		m_columnOrder = columnOrder;
	}

	public int getColumnSortOrder()
	{
		return m_columnSortOrder;
	}

	public void setColumnSortOrder(int columnSortOrder)
	{
		m_columnSortOrder = columnSortOrder;
	}

	public boolean getGroupBy()
	{
		return m_groupBy;
	}

	public void setGroupBy(boolean groupBy)
	{
		m_groupBy = groupBy;
	}

	public String getWidthPDF()
	{
		return m_widthPDF;
	}

	public String getAscending()
	{
		return m_ascending;
	}

	/**
	 * Unlike the constructor, the setter stores the text unchanged, so "false" or null pass
	 * through to the stored variant.
	 */
	public void setAscending(String ascending)
	{
		m_ascending = ascending;
	}
}
