package com.zallador.cis.server.util;

import com.zallador.cis.adapter.ndo.INDOBinding;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;
import com.zallador.cis.util.VectorUtil;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Grid model that keeps every item in one Vector and exposes a window of m_rowCount rows starting
 * at m_topIndex. Each mutation or page move bumps m_changeIndex, so a change must always go with
 * an increment.
 */
public class SSSARRAYInfo implements Collection,List,ISSSARRAYInfo
{
	protected Vector m_items = new Vector();
	protected int m_topIndex;
	protected int m_rowCount;
	protected long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
	protected boolean m_plusOneItem = false;  //if there are more elements in m_items than being visible, this flag indicates that the listener needs to load the next row, too
	protected ISSSARRAYInfoListener m_arrayInfoListener;
	private boolean m_javaNotationForSortprop = true;
	
	protected void setJavaNotationForSortprop(boolean javaNotationForSortprop)
	{
		try
		{
			m_javaNotationForSortprop = javaNotationForSortprop;
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}
	
    public SSSARRAYInfo()
	{
		m_gridSortInfo = createGridSortInfo();
	}

	protected SORTInfo createGridSortInfo()
	{
		try
		{
			return new GRIDSORTInfo();
		}
		catch (SSSARRAYInfoIOException ex)
		{
			return null;
		}
	}

	/** Methods from Collection */
	public int size()
	{
		try
		{
			return m_items.size();
		}
		catch (SSSARRAYInfoIOException ex)
		{
			return 0;
		}
	}
	
	public boolean isEmpty()
	{
		try
		{
			return m_items.isEmpty();
		}
		catch (SSSARRAYInfoIOException ex)
		{
			return false;
		}
	}
	
	public boolean contains(Object item)
	{
		try
	    {
			return m_items.contains(item);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return false;
	    }
	}
	
	public Iterator iterator()
	{
		try
	    {
			return m_items.iterator();
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return null;
	    }
	}
	
	public Object[] toArray()
	{
		try
	    {
			return m_items.toArray();
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return null;
	    }
	}
	
	public Object[] toArray(Object[] objectArray)
	{
		try
	    {
			return m_items.toArray(objectArray);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return null;
	    }
	}
	
	public boolean add(Object item)
	{
		try
	    {
			m_changeIndex++;
			return m_items.add(item);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return false;
	    }
	}
	
	public boolean remove(Object item)
	{
		m_changeIndex++;
		boolean removeJobDone = m_items.remove(item);
	
		// Ensure that there is always a full page...
		if (size() < m_topIndex + m_rowCount)
		{
			setTopIndex(size() - m_rowCount);
		}
	
		return removeJobDone;
	}
	
	public boolean containsAll(Collection itemCollection)
	{
		try
	    {
			return m_items.containsAll(itemCollection);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return false;
	    }
	}
	
	public boolean addAll(Collection itemCollection)
	{
		try
	    {
			m_changeIndex++;
			return m_items.addAll(itemCollection);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return false;
	    }
	}
	
	public boolean removeAll(Collection itemCollection)
	{
		m_changeIndex++;
		// Counted as a change even when nothing was removed.
		boolean removeAllJobDone = m_items.removeAll(itemCollection);
	
		// Ensure that there's always a full page...
		if (size() < m_topIndex + m_rowCount)
		{
			setTopIndex(size() - m_rowCount);
		}
	
		return removeAllJobDone;
	}
	
	public boolean retainAll(Collection itemCollection)
	{
		try
	    {
			m_changeIndex++;
			return m_items.retainAll(itemCollection);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return false;
	    }
	}

	public void clear()
	{
		try 
		{
			m_changeIndex++;
			m_items.clear();
			m_topIndex = 0;
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}

	public boolean equals(Object item)
	{
		try
	    {
			return m_items.equals(item);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return false;
	    }
	}
	
	public int hashCode()
	{
		try
	    {
			return m_items.hashCode();
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return 0;
	    }
	}
	
	/** Methods from List */
	public void add(int index, Object item)
	{
		try
	    {
			m_changeIndex++;
			m_items.add(index, item);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
			// Nothing to handle
	    }
	}
	
	public boolean addAll(int index, Collection itemCollection)
	{
		try
	    {
			m_changeIndex++;
			return m_items.addAll(index, itemCollection);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return false;
	    }
	}
	
	public Object get(int index)
	{
		try
	    {
			return m_items.get(index);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return null;
	    }
	}
	
	public int indexOf(Object item)
	{
		try
	    {
			return m_items.indexOf(item);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return 0;
	    }
	}
	
	public int lastIndexOf(Object item)
	{
		try
	    {
			return m_items.lastIndexOf(item);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return 0;
	    }
	}
	
	public ListIterator listIterator()
	{
		try
	    {
			return m_items.listIterator();
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return null;
	    }
	}
	
	public ListIterator listIterator(int index)
	{
		try
	    {
			return m_items.listIterator(index);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return null;
	    }
	}
	
	public Object remove(int index)
	{
		m_changeIndex++;
		Object removeJobDone = m_items.remove(index);
	
		// Ensure that there's always a full page...
		if (size() < m_topIndex + m_rowCount)
		{
			setTopIndex(size() - m_rowCount);
		}
	
		return removeJobDone;
	}
	
	public Object set(int index, Object item)
	{
		try
	    {
			m_changeIndex++;
			return m_items.set(index, item);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return null;
	    }
	}
	
	public List subList(int from, int to)
	{
		try
	    {
			return m_items.subList(from, to);
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
	    	return null;
	    }
	}
	
	/**
	 * Negative values are clamped to 0. There is no upper bound, so callers cap the value against
	 * size themselves.
	 */
	public void setTopIndex(int topIndex)
	{
		if (topIndex < 0)
		{
			topIndex = 0;
		}

		m_topIndex = topIndex;
	}
	
	public int getTopIndex()
	{
		try
	    {
			// For INDOBinding, when all items fit on one page the top index is forced back to 0 as
			// a side effect of this read.
			if (this instanceof INDOBinding)
			{
				if ((m_rowCount > 0) && (getSize() < m_rowCount))
				{
					m_topIndex = 0;
				}
			}

			return m_topIndex;
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
			// No valid handling if this happens.
	    }
		
		/*
		 * Anyhow, this should never happen. Without
		 * the check, the compiler will throw a compile error.
		 * But this error is more or less worthless if the
		 * compiler is bypassed, that's why we need the check.
		 */
		return 0;

	}
	
	public void setRowCount(int rowCount)
	{
		try
	    {
			m_rowCount = rowCount;
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
			// Nothing to handle
	    }
	}

	public int getRowCount()
	{
		return m_rowCount;
	}

	public int getSize()
	{
		return size();
	}

	private String m_param1;

	public String getParam1()
	{
		return m_param1;
	}
	
	/**
	 * Remembers the decision as "true" or "false" in m_param1 so it can be read through getParam1.
	 */
	private boolean handleCollectionOrBlock()
	{
		try
	    {
			boolean toLoadAll = checkIfToLoadCollectionOrBlock();
			m_param1 = ""+toLoadAll;
			return toLoadAll;
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
			// Nothing to handle
	    }

		/*
		 * Anyhow, this should never happen. Without
		 * the check, the compiler will throw a compile error.
		 * But this error is more or less worthless if the
		 * compiler is bypassed, that's why we need the check.
		 */
		return false;
	}
	
	protected boolean checkIfToLoadCollectionOrBlock()
	{
		try
	    {
			// The whole collection is sent when the item count is at or below the configured
			// limit.
			return m_items.size() <= CISConfig.getInstance().getCollectionOrBlockLimit();
		}
	    catch (SSSARRAYInfoIOException ex)
	    {
			// Nothing to handle
	    }

		/*
		 * Anyhow, this should never happen. Without
		 * the check, the compiler will throw a compile error.
		 * But this error is more or less worthless if the
		 * compiler is bypassed, that's why we need the check.
		 */
		return false;
	}
	
	public Object[] getItems()
	{
		boolean loadWholeCollection = false;

		if (m_onloadBehaviour!=null)
		{
			if (m_onloadBehaviour.equalsIgnoreCase("collection"))
			{
				loadWholeCollection = true;
			}
			else if (m_onloadBehaviour.equalsIgnoreCase("collectionorblock"))
			{
				loadWholeCollection = handleCollectionOrBlock();
			}
		}

		Object[] retValue;
		
		// A row count of 0 means no paging, so the whole vector is returned, just as when the
		// onload behaviour asks for the whole collection.
		if (m_rowCount == 0 || loadWholeCollection)
    	{
			retValue = m_items.toArray();

			// enforce loading for null entries
			if ((m_arrayInfoListener != null) && (checkIfNullInArray(retValue)))
			{
				if (ServerLog.inDebugMode())
				{
					ServerLog.append("D","SSSARRAYInfo.getItems(): prepareAllItems called");
				}
				m_arrayInfoListener.prepareAllItems(this);
				retValue = m_items.toArray();
			}
    	}
		else
    	{
			int loadRow = m_rowCount;
	        int topIndex = m_topIndex;

	        // Guard for a negative top index or a negative row count; the whole vector is returned
	        // instead of a page.
	        if (topIndex < 0 || m_rowCount <= 0)
	        {
				return m_items.toArray();
	        }
			
			// enforce loading for null entries
			if (m_plusOneItem)
			{
				if (m_topIndex+m_rowCount < m_items.size())
				{
					if (this instanceof INDOBinding)
					{
						// If loading the array from a NDO we must not load the dummy-object.
						if (m_items.get(m_topIndex+m_rowCount) != null)
						{
							loadRow++;
						}
					}
					else
					{
						loadRow++;
					}
				}
			}
    
	        if (m_onloadBehaviour != null && m_onloadBehaviour.equalsIgnoreCase("blocktwice"))
	        {
	            // "blocktwice" doubles the block, including any extra row. For example, 5 rows
	            // plus 1 becomes 12.
	            loadRow = loadRow * 2;
	        }

			retValue = VectorUtil.getObjectArray(m_items, topIndex, loadRow);
			
			if (m_arrayInfoListener != null)
			{

				// This check is required to support sparse populated arrays
				// because the nulls in the unpopulated area lead to a loading of all collection items!
	            if (checkIfNullInArray(retValue,topIndex))
	            {
					int rowsToPrepare = loadRow;
	            	// the size of the visible/filled part of the array
					int size = size();
					// When the block reaches past the end of the vector, only the rows that exist
					// are prepared. For example, size 12, top 10, load 6 gives 2.
					if (size <= m_topIndex + loadRow)
					{
					    // Correction for any trailing 'not populated' objects in the retValue
					    rowsToPrepare = size - m_topIndex;
					}
					
					if (ServerLog.inDebugMode())
					{
		        		ServerLog.append("D","SSSARRAYInfo.getItems(): prepareItems called with topindex/rowcount: "+topIndex+"/"+rowsToPrepare);
					}
					m_arrayInfoListener.prepareItems(this, m_topIndex, rowsToPrepare);
					// The page is copied again after prepareItems so the loaded objects replace
					// the nulls.
					retValue = VectorUtil.getObjectArray(m_items, topIndex, loadRow);
				}
			}
    	}
		return retValue;
	}
	
	public Object[] getAllItems() 
	{
		try
		{
			return m_items.toArray();
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}

		/*
		 * Anyhow, this should never happen. Without
		 * the check, the compiler will throw a compile error.
		 * But this error is more or less worthless if the
		 * compiler is bypassed, that's why we need the check.
		 */
		return null;
	}
	
	public Vector getItemsVector()
	{
		return m_items;
	}
	
	/**
	 * Fills the list with null placeholders of the given count. The listener set here later loads
	 * them on demand in getItems and before a sort.
	 */
	public void initWithNullItems(int numberOfEntries, ISSSARRAYInfoListener listener)
	{
		try
		{
			clear();
			for(int i=0; i<numberOfEntries; i++)
			{
				m_items.add(null);
			}
			m_arrayInfoListener = listener;
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}
	
	public void addToBottom(Object newOrderLocal)
	{
		add(newOrderLocal);
		
		if (m_rowCount == 0)
		{
			return;
		}
		// Scrolls so the appended item is on the last visible row. For example, size 11, rows 5
		// gives top 6.
		if (size() > m_topIndex + m_rowCount)
		{
			setTopIndex(size() - m_rowCount);
		}
	}
	
	public void displayItem(Object item)
	{
		try
		{
			if (m_rowCount <= 0)
			{
				return;
			}

			int itemIndex = m_items.indexOf(item);

			if (itemIndex < 0)
			{
          		ServerLog.append("E","SSSARRAYInfo.displayItem(): Application tries to display object which is not part of the collection");
			}
			else if (!((itemIndex >= m_topIndex) && (itemIndex < m_topIndex + m_rowCount)))
			{
			    // Clamps the top index so a page near the end stays full. For example, size 20,
			    // rows 5, item 18 gives top 15.
			    if (itemIndex>getSize()-m_rowCount)
			    {
			        itemIndex=getSize()-m_rowCount;
			    }
				setTopIndex(itemIndex);
			}
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}

	}

	public void onFirstPage()
	{
		try
		{
			m_changeIndex++;
			setTopIndex(0);
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}

	public void onPageUp()
	{
		try
		{
			m_changeIndex++;
			setTopIndex(m_topIndex - m_rowCount);
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}
	
	public void onPageDown()
	{
		m_changeIndex++;
		// Already showing the last rows: no move, but the change index has still been bumped.
		if(m_items.size() <= m_topIndex + m_rowCount) return;

		int newTopIndex = m_topIndex + m_rowCount;

		// Keeps the last page full. For example, size 12, top 5, rows 5 gives 7 rather than 10.
		if(newTopIndex > m_items.size()-m_rowCount)
		{
			newTopIndex = m_items.size()-m_rowCount;
		}

		setTopIndex(newTopIndex);
	}

	public void onLastPage()
	{
		try
		{
			m_changeIndex++;
			if(m_items.size() <= m_topIndex + m_rowCount) return;

			setTopIndex(m_items.size()-m_rowCount);
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}
	
	public boolean getOnPageDownVis()
	{
		try
		{
			// The page-down control is visible only while items remain below the current page.
			return (m_items.size() > m_topIndex + m_rowCount);
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}

		/*
		 * Anyhow, this should never happen. Without
		 * the check, the compiler will throw a compile error.
		 * But this error is more or less worthless if the
		 * compiler is bypassed, that's why we need the check.
		 */
		return false;
	}
	
	public boolean getOnPageUpVis()
	{
		try
		{
			return m_topIndex != 0;
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
		
		/*
		 * Anyhow, this should never happen. Without
		 * the check, the compiler will throw a compile error.
		 * But this error is more or less worthless if the
		 * compiler is bypassed, that's why we need the check.
		 */
		return false;
	}

	public ISSSARRAYInfoListener getArrayInfoListener()
	{
		return m_arrayInfoListener;
	}

	private boolean checkIfNullInArray(Object[] array)
	{
		try
		{
			for(int i=0;i<array.length;i++)
			{
				if (array[i] == null) return true;
			}
			return false;
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
		
		/*
		 * Anyhow, this should never happen. Without
		 * the check, the compiler will throw a compile error.
		 * But this error is more or less worthless if the
		 * compiler is bypassed, that's why we need the check.
		 */
		return false;
	}
	
	private boolean checkIfNullInArray(Object[] retValue, int topIndex)
	{
		int size = size();
	    // Stops at the end of the vector, so slots in retValue past the last item do not count as
	    // missing rows.
	    for(int i = 0; (i < retValue.length) && (topIndex + i < size); i++)
	    {
	        if (retValue[i] == null)
	        	return true;
	    }
	    return false;
	}
	
	String m_onloadBehaviour;
	public String getOnloadBehaviour()
	{
		return m_onloadBehaviour;
	}

	public void setOnloadBehaviour(String onloadBehaviour)
	{
		try {
			m_onloadBehaviour = onloadBehaviour;
		} catch (SSSARRAYInfoIOException ex) {
			// Nothing to do.
		}
	}

	SORTInfo m_gridSortInfo;

	public Object getSortInfo()
	{
		return m_gridSortInfo;
	}

	public class GRIDSORTInfo extends SORTInfo
	{
		public void sort(String propName, boolean isAscending)
		{
			try
			{
				m_changeIndex++;
				// Placeholders must be loaded before sorting; otherwise null rows would be sorted
				// by property.
				loadAllItems();
				VectorUtil.sortVector(m_items, propName, isAscending);
				onSortPost(propName, isAscending);
			}
			catch (SSSARRAYInfoIOException ex)
			{
				// Nothing to handle
			}
		}
	}

	public void prepareColumnSort(String propName, boolean isAscending)
	{
		if (propName == null || propName.length() == 0)
		{
			throw new RuntimeException("ERROR: paramter \"propertyName\" must not be null");
		}

		SORTInfo sortInfo = (SORTInfo)getSortInfo();
		sortInfo.setSortProperty(propName);
		sortInfo.setAscending(isAscending);

		//reset other sort status values
		String[] allProps = findDynamicAccessProperties();
		// Only one column carries a sort status at a time. The others are set to an empty string,
		// not removed.
		for (int i = 0; i< allProps.length; i++)
		{
			if (allProps[i].startsWith("sortStatusFor"))
			{
				m_dynamicProps.put(allProps[i],"");
			}
		}

		String key = "sortStatusFor";
		// In Java notation the key capitalises the first letter. For example, "name" becomes
		// "sortStatusForName".
		if (m_javaNotationForSortprop)
		{
			key += StringMgmt.toUpperCase(propName.substring(0,1))+
		           propName.substring(1,propName.length());
		}
		else
		{
			key += propName;
		}


		m_dynamicProps.put(key, ""+isAscending);
	}

	public void sort()
	{
		try
		{
			((SORTInfo)getSortInfo()).onSort();
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}

	protected void loadAllItems()
	{
		if (m_arrayInfoListener == null)
		{
			return; // Nothing to do.
		}
		
		boolean allItemsLoaded = true;

		for (Object item : m_items)
		{
			if (item == null)
			{
				allItemsLoaded = false;
				break;
			}
		}
		if (allItemsLoaded)
		{
			return; // Nothing to do.
		}

		m_arrayInfoListener.prepareAllItems(this);
	}

	IGRIDCOLHEADERChangeListener m_gridColHeaderListener;

	public void addGridColHeaderChangeListener(IGRIDCOLHEADERChangeListener listener)
	{
		try
		{
			m_gridColHeaderListener = listener;
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}
	
	public void registerGridColHeaderChangeListener(IGRIDCOLHEADERChangeListener listener)
	{
		try
		{
			addGridColHeaderChangeListener(listener);
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}

    Hashtable m_dynamicProps = new Hashtable();
	public String[] findDynamicAccessProperties()
	{
		Object[] arrayTmp = m_dynamicProps.keySet().toArray();
		String[] mappedStrings = new String[arrayTmp.length];
		for(int i=0;i<mappedStrings.length;i++)
		{
			mappedStrings[i] = (String)arrayTmp[i];
		}
		
		return mappedStrings;
	}
	
    public Class getClassForProperty(String arg0)
    {
		return null;
	}
	
	public void invokeMethod(String methodName)
	{
		// no op
    }
	
    public Object getPropertyValue(String propName)
    {
		try
		{
			return m_dynamicProps.get(propName);
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}

		/*
		 * Anyhow, this should never happen. Without
		 * the check, the compiler will throw a compile error.
		 * But this error is more or less worthless if the
		 * compiler is bypassed, that's why we need the check.
		 */
		return null;
    }

    public void setPropertyValue(String propName, Object value)
    {
	    String SORT_STATUS_PREFIX = "sortStatusFor";
		
		// Writing a non-empty sort status both records it and sorts right away. The column name is
		// turned back to lower-case-first to match prepareColumnSort.
		if (propName.startsWith(SORT_STATUS_PREFIX))
		{
			if (value != null && !value.equals(""))
			{
				String columnName = propName.substring(SORT_STATUS_PREFIX.length(), propName.length());

				if (m_javaNotationForSortprop)
						columnName = StringMgmt.toLowerCase(columnName.substring(0,1))+columnName.substring(1,columnName.length());
				// Any value other than "true", ignoring case, sorts descending.
				prepareColumnSort(columnName,new Boolean((String)value).booleanValue());
				sort();
			}
		}

		m_dynamicProps.put(propName, value);
    }

	public void restoreGridColHeaderWidths(GRIDCOLHEADERInfo[] info)
	{
		try
		{
			if ((info == null) || (info.length == 0))
			{
				ServerLog.append("D", "SSSARAYInfo.restoreGridColHeaderWidths ignores call - passed values are null!");
				return;
			}

			for (int i=0; i<info.length; i++)
			{
				// A missing propref aborts the loop, so columns earlier in the array have already
				// been stored.
				String ref = info[i].getPropref();
				if ((ref == null) || (ref.length() == 0))
				{
					throw new RuntimeException ("REFPROP is not set (index "+i+")");
				}
				setPropertyValue("columnWidthFor"+ref,""+info[i].getWidth());
			}
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}
	}

	public void reactOnGridColHeaderMove()
	{
		if (m_gridColHeaderListener != null)
		{
			GRIDCOLHEADERInfo[] arr = findGridColHeaderInfo();
			m_gridColHeaderListener.reactOnMove(this,arr);
		}
	}

	public void reactOnGridColHeaderResize()
	{
		if (m_gridColHeaderListener != null)
		{
			GRIDCOLHEADERInfo[] arr = findGridColHeaderInfo();
			m_gridColHeaderListener.reactOnResize(this,arr);
		}
	}

	public void reactOnGridColHeaderContextMenuRequest()
	{
		if (m_gridColHeaderListener != null)
		{
			GRIDCOLHEADERInfo info = findGridColHeaderInfoContextMenu();
			m_gridColHeaderListener.reactOnContextMenuRequest(this,info);
		}
	}

	public void reactOnGridColHeaderDoubleClick()
	{
		if (m_gridColHeaderListener != null)
		{
			GRIDCOLHEADERInfo info = findGridColHeaderInfoContextMenu(); // return the column where the event occurred

			if (info != null)
			{
				GRIDCOLHEADERInfo[] allColumns = findGridColHeaderInfo(); // return whole model

				for (int i=0; i<allColumns.length; i++)
				{
					// The double-click listener gets the matching entry from the full model, not
					// the lookup object, along with all columns.
					if (allColumns[i].m_propref.equals(info.m_propref))
					{
						m_gridColHeaderListener.reactOnDoubleClick(this,allColumns[i],allColumns);
						return;
					}
				}
			}
		}
	}

	protected GRIDCOLHEADERInfo[] findGridColHeaderInfo()
	{
		String COLUMN_INDEX_PREFIX ="columnIndexFor";
	    String COLUMN_WIDTH_PREFIX ="columnWidthFor";

		Vector vec = new Vector();
		Enumeration enumer = m_dynamicProps.keys();

		while (enumer.hasMoreElements())
		{
			String key = (String)enumer.nextElement();
			
			if (key.startsWith(COLUMN_INDEX_PREFIX))
			{
				String columnName = key.substring(COLUMN_INDEX_PREFIX.length(), key.length());
				String index = (String)m_dynamicProps.get(key);
				// Each "columnIndexFor" key must hold an integer string, or parseInt throws. The
				// width may be absent and then is null.
				GRIDCOLHEADERInfo info = new GRIDCOLHEADERInfo(Integer.parseInt(index),columnName,
							(String)m_dynamicProps.get(COLUMN_WIDTH_PREFIX + columnName));
				vec.add(info);
			}
		}

		// sort the columns by their index
		VectorUtil.sortVector(vec,"columnIndex",true);

		GRIDCOLHEADERInfo[] retValue = new GRIDCOLHEADERInfo[vec.size()];
		vec.copyInto(retValue);
		return retValue;
	}
	
	protected GRIDCOLHEADERInfo findGridColHeaderInfoContextMenu()
	{
		try
		{
			String COLUMN_INDEX_PREFIX ="columnIndexFor";
		    String COLUMN_WIDTH_PREFIX ="columnWidthFor";

			// The column clicked is read from the dynamic property "param1"; if it is empty there
			// is no event column.
			String columnName = (String)m_dynamicProps.get("param1");
			
			if (columnName == null || columnName.trim().length() == 0)
			{
				return null;
			}

			String colIndexRaw = (String)m_dynamicProps.get(COLUMN_INDEX_PREFIX + columnName);
			String colWidthRaw = (String)m_dynamicProps.get(COLUMN_WIDTH_PREFIX + columnName);

			GRIDCOLHEADERInfo info = new GRIDCOLHEADERInfo(Integer.parseInt(colIndexRaw),columnName,colWidthRaw);

			return info;
		}
		catch (SSSARRAYInfoIOException ex)
		{
			// Nothing to handle
		}

		/*
		 * Anyhow, this should never happen. Without
		 * the check, the compiler will throw a compile error.
		 * But this error is more or less worthless if the
		 * compiler is bypassed, that's why we need the check.
		 */
		return null;
	}
	
	protected void onSortPost(String arg0, boolean arg1)
	{
		// no op. But can be used by concrete application if someone has ideas, why
	}

	protected void onSortPost(String[] propRefs, boolean[] isAscendingFlags)
	{
		// no op. But can be used by concrete application if someone has ideas, why
	}

}
