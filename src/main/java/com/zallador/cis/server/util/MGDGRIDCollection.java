package com.zallador.cis.server.util;

import com.zallador.cis.server.IDynamicAccess;

import java.util.Vector;

/**
 * Collection behind a managed grid: a grid whose rows can be inserted, copied and
 * deleted by the user. New rows are instances of the item class passed to the
 * constructor. Insert and copy place the new row behind the last selected row
 * (or at the end), delete removes the selected rows.
 */
public class MGDGRIDCollection extends GRIDCollection
{
	/**
	 * Every new or copied row is an instance of this class.
	 */
	private Class m_itemClass;

	public MGDGRIDCollection(Class itemClass)
	{
		super();
		m_itemClass = itemClass;
	}

	/**
	 * Inserts a new, empty row and returns it.
	 */
	public Object onRowInsert()
	{
		Object item = createItem();
		insertItem(item);
		return item;
	}

	/**
	 * Inserts a copy of the last selected row and returns it. Returns null if no row is
	 * selected.
	 */
	public Object onRowCopy()
	{
		if (m_lastSelectedIndex < 0 || m_lastSelectedIndex >= m_items.size())
		{
			return null;
		}
		Object source = m_items.elementAt(m_lastSelectedIndex);
		Object item = createItem();
		if (source instanceof IDynamicAccess && item instanceof IDynamicAccess)
		{
			// Copies only when both rows are IDynamicAccess. Otherwise the copy stays as newly
			// constructed.
			String[] props = ((IDynamicAccess) source).findDynamicAccessProperties();
			for (int i = 0; i < props.length; i++)
			{
				((IDynamicAccess) item).setPropertyValue(props[i], ((IDynamicAccess) source).getPropertyValue(props[i]));
			}
		}
		// The selection does not move to the new row, because m_lastSelectedIndex keeps its value.
		insertItem(item);
		return item;
	}

	/**
	 * Removes the selected rows (or the last selected row if the grid has no select prop)
	 * and returns them.
	 */
	public Object[] onRowDelete()
	{
		Vector removed = new Vector();
		String prop = findSelectFlagProp();
		for (int i = 0; i < m_items.size(); i++)
		{
			Object item = m_items.elementAt(i);
			if (item == null)
			{
				continue;
			}
			boolean selected;
			if (prop != null)
			{
				selected = checkIfSelected(item, prop);
			}
			else
			{
				selected = (i == m_lastSelectedIndex);
			}
			if (selected)
			{
				removed.add(item);
			}
		}
		// removeAll removes by equals, so an unselected item equal to a selected one is removed
		// too.
		m_items.removeAll(removed);
		// Reset because the indexes have shifted after the removal.
		m_lastSelectedIndex = -1;
		m_changeIndex++;
		return removed.toArray();
	}

	private Object createItem()
	{
		try
		{
			// Needs an accessible no-arg constructor. Any failure, including one thrown by that
			// constructor, is wrapped in DelegateError.
			return m_itemClass.newInstance();
		}
		catch (Exception e)
		{
			throw new DelegateError(e);
		}
	}

	private void insertItem(Object item)
	{
		m_changeIndex++;
		if (m_lastSelectedIndex >= 0 && m_lastSelectedIndex < m_items.size())
		{
			// Goes right after the last selected row: with index 2, the new row lands at 3.
			m_items.insertElementAt(item, m_lastSelectedIndex + 1);
		}
		else
		{
			m_items.add(item);
		}
	}
}
