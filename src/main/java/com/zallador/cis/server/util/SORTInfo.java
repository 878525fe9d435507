/*
 * Tracks a table's sort order as pairs of property name and direction. It stores each pair
 * internally as a column index into an original column sequence, so the order can round-trip
 * through a CSV string of index/flag pairs. Callers set the column sequence first and then the
 * original sort items; setting the sort items ends the first-call phase, after which both setters
 * do nothing. Changes come in through setSortProperty or setSortItems, and onSort passes the
 * current order to the subclass's sort methods.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;

import java.util.Hashtable;
import java.util.Vector;

public abstract class SORTInfo
{
	private String m_sortProperty;
	private boolean m_ascending;
	/**
	 * Column names in display order; a name's position here is the index that
	 * PropertyIndexSortItem stores.
	 */
	private String[] m_orginialColumnSequence = new String[0];
	private SORTItem[] m_orginialSortItems = new SORTItem[0];
	private PropertyIndexSortItem[] m_propertyIndexSortItems = new PropertyIndexSortItem[0];
	/**
	 * True until setOriginalSortItemsAsCSVString runs; it lets both "original" setters take effect
	 * only once.
	 */
	private boolean m_firstCall = true;

	public boolean getAscending()
	{
		return m_ascending;
	}

	public void setAscending(boolean ascending)
	{
		// With several sort items only the field changes; a single item is kept in step so
		// getSortItems reports the new direction.
		if ( m_propertyIndexSortItems.length == 1 )
		{
			m_propertyIndexSortItems[0].setIsAscending(ascending);
		}
		m_ascending = ascending;
	}

	public String getSortProperty()
	{
		return m_sortProperty;
	}

	public void setSortProperty(String sortProperty)
	{
		// Choosing the same property again flips the direction, while a new property or the first
		// one starts ascending; e.g. "name", "name", "date" gives ascending, descending,
		// ascending.
		if ( m_sortProperty == null )
		{
			m_ascending = true;
		}
		else
			if ( m_sortProperty.equals(sortProperty) )
			{
				m_ascending = !m_ascending;
			}
			else
			{
				m_ascending = true;
			}
		// Null clears every sort item; otherwise any multi-column order is replaced by this one
		// column.
		if ( sortProperty != null )
		{
			m_propertyIndexSortItems = new PropertyIndexSortItem[1];
			m_propertyIndexSortItems[0] = new PropertyIndexSortItem(toPropertyIndex(sortProperty),m_ascending);
		}
		else
		{
			m_propertyIndexSortItems = new PropertyIndexSortItem[0];
		}
		m_sortProperty = sortProperty;
	}

	public void setOriginalColumnSequenceAsCSVString(String csvString)
	{
		try
		{
			// Works only before setOriginalSortItemsAsCSVString has run, so the column sequence
			// must be set first.
			if ( m_firstCall )
			{
			}
			else
			{
				return;
			}
			m_orginialColumnSequence = CSVManager.decodeString(csvString);
		}
        catch(SORTInfoException e)
        {
        }		
	}

	public void setOriginalSortItemsAsCSVString(String csvString)
	{
		if ( m_firstCall )
		{
			m_firstCall = false;
		}
		else
		{
			return;
		}
		// Decoded values are read as name/flag pairs. A null or empty flag means ascending, and
		// Boolean parsing gives true only for "true" in any letter case; e.g. ["a","","b","false"]
		// gives a ascending and b descending.
		String[] temp = CSVManager.decodeString(csvString);
		m_orginialSortItems = new SORTItem[temp.length / 2];
		for (int i = 0;i < temp.length;i += 2)
		{
			boolean ib = true;
			if ( temp[i + 1] != null && !temp[i + 1].equals("") )
			{
				ib = new Boolean(temp[i + 1]).booleanValue();
			}
			m_orginialSortItems[i / 2] = new SORTItem(temp[i],ib);
		}
		m_propertyIndexSortItems = new PropertyIndexSortItem[m_orginialSortItems.length];
		for (int i = 0;i < m_orginialSortItems.length;i++)
		{
			m_propertyIndexSortItems[i] = new PropertyIndexSortItem(toPropertyIndex(m_orginialSortItems[i].getPropertyName()),m_orginialSortItems[i].getIsAscending());
		}
		// A single item also becomes the current sort property, so a later setSortProperty toggles
		// from it.
		if ( m_orginialSortItems.length == 1 )
		{
			m_sortProperty = m_orginialSortItems[0].getPropertyName();
			m_ascending = m_orginialSortItems[0].getIsAscending();
		}
		// Applies the restored order right away.
		onSort();
	}

	public String getPropertyIndexSortItemsAsCSVString()
	{
		try
		{
			// Output alternates index and flag; e.g. column 2 descending becomes "2","false"
			// before CSV encoding.
			String[] temp = new String[m_propertyIndexSortItems.length * 2];
			for (int i = 0;i < m_propertyIndexSortItems.length;i++)
			{
				temp[2 * i] = "" + m_propertyIndexSortItems[i].getPropertyIndex();
				temp[2 * i + 1] = "" + m_propertyIndexSortItems[i].getIsAscending();
			}
			return CSVManager.encodeString(temp);
		}
        catch(SORTInfoException e)
        {
        }		
		return null;
	}

	public void setPropertyIndexSortItemsAsCSVString(String csvString)
	{
		// Inverse of getPropertyIndexSortItemsAsCSVString, and each index value must parse as an
		// integer. It leaves m_sortProperty and m_ascending unchanged and does not call onSort.
		String[] temp = CSVManager.decodeString(csvString);
		m_propertyIndexSortItems = new PropertyIndexSortItem[temp.length / 2];
		for (int i = 0;i < temp.length;i += 2)
		{
			boolean ib = true;
			if ( temp[i + 1] != null && !temp[i + 1].equals("") )
			{
				ib = new Boolean(temp[i + 1]).booleanValue();
			}
			m_propertyIndexSortItems[i / 2] = new PropertyIndexSortItem(new Integer(temp[i]).intValue(),ib);
		}
	}

	public SORTItem[] getOriginalSortItems()
	{
		return m_orginialSortItems;
	}

	public SORTItem[] getSortItems()
	{
		try
		{
			// Turns each stored index back into a name through the column sequence.
			SORTItem[] temp = new SORTItem[m_propertyIndexSortItems.length];
			for (int i = 0;i < temp.length;i++)
			{
				temp[i] = new SORTItem(toPropertyName(m_propertyIndexSortItems[i].getPropertyIndex()),m_propertyIndexSortItems[i].getIsAscending());
			}
			return temp;
		}
        catch(SORTInfoException e)
        {
        }		
		return null;
	}

	public void setSortItems(SORTItem[] sdi)
	{
		// Drops items whose name is not in the original column sequence; e.g. columns [a,b] with
		// items (c,true),(b,false) keep only b.
		Vector v = new Vector();
		Hashtable h = new Hashtable();
		for (int i = 0;i < m_orginialColumnSequence.length;i++)
		{
			h.put(m_orginialColumnSequence[i],m_orginialColumnSequence[i]);
		}
		for (int i = 0;i < sdi.length;i++)
		{
			if ( h.get(sdi[i].getPropertyName()) != null )
			{
				v.add(sdi[i]);
			}
		}
		SORTItem[] temp = new SORTItem[v.size()];
		v.copyInto(temp);
		if ( temp.length == 0 )
		{
			setSortProperty(null);
		}
		else
		{
			// setSortProperty may toggle the direction, so setAscending then forces the item's own
			// flag.
			setSortProperty(temp[0].getPropertyName());
			setAscending(temp[0].getIsAscending());
		}
		// Rebuilt from all kept items, because setSortProperty left only one entry.
		m_propertyIndexSortItems = new PropertyIndexSortItem[temp.length];
		for (int i = 0;i < temp.length;i++)
		{
			m_propertyIndexSortItems[i] = new PropertyIndexSortItem(toPropertyIndex(temp[i].getPropertyName()),temp[i].getIsAscending());
		}
	}

	public void onSort()
	{
		// More than one item goes to the multi-column sort, which does nothing unless a subclass
		// overrides it; otherwise the single current property is sorted.
		if ( m_propertyIndexSortItems != null && m_propertyIndexSortItems.length > 1 )
		{
			String[] t1 = new String[m_propertyIndexSortItems.length];
			boolean[] t2 = new boolean[m_propertyIndexSortItems.length];
			for (int i = 0;i < m_propertyIndexSortItems.length;i++)
			{
				t1[i] = toPropertyName(m_propertyIndexSortItems[i].getPropertyIndex());
				t2[i] = m_propertyIndexSortItems[i].getIsAscending();
			}
			sort(t1,t2);
		}
		else
			if ( m_sortProperty != null )
			{
				sort(m_sortProperty,m_ascending);
			}
	}

	public void sort(String[] propertyName, boolean[] ascending)
	{
	}

	public abstract void sort(String propertyName, boolean ascending);

	/**
	 * Returns the name's position in the column sequence, or 0 when it is absent, so an unknown
	 * name maps to the first column.
	 */
	private int toPropertyIndex(String propertyName)
	{
		try
		{
			for (int i = 0;i < m_orginialColumnSequence.length;i++)
			{
				if ( m_orginialColumnSequence[i].equals(propertyName) )
				{
					return i;
				}
			}
			return 0;
		}
        catch(SORTInfoException e)
        {
		}		
		return 0;
	}

	private String toPropertyName(int propertyIndex)
	{
		try
		{
			// With no column sequence, every index yields an empty name.
			if ( m_orginialColumnSequence.length == 0 )
			{
				return "";
			}
			else
			{
				return m_orginialColumnSequence[propertyIndex];
			}
		}
        catch(SORTInfoException e)
        {
        }		
		return null;
	}
	/**
	 * Non-static inner class, so each instance belongs to a SORTInfo; it holds a column position
	 * plus a direction.
	 */
	public class PropertyIndexSortItem
	{
		private int m_propertyIndex;
		private boolean m_isAscending;
        public PropertyIndexSortItem(int propertyIndex,boolean isAscending)
        {
            m_propertyIndex = propertyIndex;
            m_isAscending = isAscending;
        }
		public int getPropertyIndex()
		{
			return m_propertyIndex;
		}
		public void setPropertyIndex(int value)
		{
			try
			{
				m_propertyIndex = value;
			}	
            catch(SORTInfoException e)
            {
            }		
		}
		public boolean getIsAscending()
		{
			return m_isAscending;
		}
		public void setIsAscending(boolean value)
		{
			try
			{
				m_isAscending = value;
			}	
            catch(SORTInfoException e)
            {
            }		
		}
	}

}
