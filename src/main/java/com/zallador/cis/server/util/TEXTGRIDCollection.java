package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.InteractionRepository;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
* Is like a GRIDCollection, but you can get/set a Change Index. This change index 
* can be used to detect changes. If the index differs from the one returned before,
* then the content of the grid is changed.
*
*/
public class TEXTGRIDCollection extends GRIDCollection implements IDynamicAccess
{

	/**
	* Indicates whether the change index is only incremented on changes (true) or
	* on every call of getChangeIndex() (false).
	*/	
	private boolean m_changeIndexIsUsed = false;
	
	
	/**
	* Indicates that the shown rows must be unselected or selected
	* default is false
	*/
	private boolean m_selectAllLines = false;
	
	private String contextMenuColName = "";
	
	
	/**
	* Creates a collection which uses the change index and has no additional item.
	*/
	public TEXTGRIDCollection()
	{
	 super();
	 // The change index then only grows through itemChanged(), so equal values really mean "no
	 // change".
	 this.m_changeIndexIsUsed = true;
	 // This constructor always turns the additional item off.
	 this.m_plusOneItem = false;
	}
	
	/**
	* If you set this flag to false, then the change index is incremented for
	* every call of getChangeIndex().
	*/
	public TEXTGRIDCollection(boolean asTrue)
	{
	 super();
	 // Passing false makes every getChangeIndex() call return a new value, so callers always see a
	 // change.
	 this.m_changeIndexIsUsed = asTrue;
	}
	
	
	/**
	*Is the same like the GRIDCollection. 
	*/
	public TEXTGRIDCollection(Locale locZone)
	{
	 super(locZone);
	}	
	
	/**
	* Gets the name of the context menu column.
	*/
	public String getContextMenuColName()
	{
		return contextMenuColName;
	}

	/**
	* Sets the name of the context menu column.
	*/
	public void setContextMenuColName(String string)
	{
		contextMenuColName = string;
	}

	/**
	* Sets the top index.
	* ->calls itemChanged() as well (!)
	*/
	public void setTopIndex(int topIndex)
	{
		// Item changed calls could impact performance!
	    if (topIndex == this.m_topIndex)
	    {
	    	return;
	    }
	    
		// The change index is incremented before the parent updates the top index.
		this.itemChanged();
		super.setTopIndex(topIndex);
	}

	/**
	* Sets the number of displayed rows.
	* ->calls itemChanged() as well (!)
	* 
	* * @parameter rowCount Number of displayed rows 
	*/
	public void setRowCount(int rowCount)
	{
		// Negative counts are treated as zero, which displayItem() reads as "grid not shown".
		if (rowCount < 0) rowCount = 0;
		// Item changed calls could impact performance!
	    if (this.m_rowCount == rowCount)
	    {
			return;
	    }	    
 		// Here, unlike setTopIndex(), the parent is updated before the change index is
 		// incremented.
 		super.setRowCount(rowCount);
		this.itemChanged();
	} 
	
	/**
	* If set to true, then the collection contains one additional item.
	* That is usually used in order to be able to add lines using the grid itself.
	*/
	public void setPlusOneItem(boolean yes)
	{
		m_plusOneItem = yes;
	}
	
	/**
	* Finds the information about sorting made in the grid during an user interaction.
	*/
	public SORTInfo findSortInfo()
	{
		return (SORTInfo) this.getSortInfo();
	}	

	/**
	* Returns the item at the last selected index, or null if there is none.
	*/
	public Object findLastSelectedItem()
	{
		
		if (m_lastSelectedIndex < 0)
		{
			return null;
		}	
		
		// Assumes the index is still inside m_items; remove() resets it for the selected item.
		return m_items.elementAt(m_lastSelectedIndex);
	}
	
	
	/**
	* Returns a "change index". If the returned value is equal to the change index,
	* returned before, then the items have not changed.
	* If the change index is not used, the index is incremented before it is returned.
	*/
	public long getChangeIndex ()
	{
		
		if (!m_changeIndexIsUsed)
		{
			// Each call counts as a change, so two calls never return the same value.
			m_changeIndex++;
		}
		
		return m_changeIndex;
	}

	/**
	* Increments the change index.
	*/
	public void itemChanged()
	{
	
		m_changeIndex++;
	}
	
	
	/**
	* Removes the item from the collection. If it is the last selected item,
	* the last selected index is reset.
	* Returns true if it could remove the item, false if not.
	*/
	public boolean remove(Object o)
	{
		// The last selection information must be cleared, in case of an remove 
		// of the item.
		Object osel = this.findLastSelectedItem();

		if (o != null)
		{
			if (osel != null)
			{
				if (o.equals(osel))
				{
					// The item is compared by equals(), so an equal but distinct object also
					// clears the selection.
					m_lastSelectedIndex = -1;
				}
			}
		}
		
		// The selection is reset before the parent removes the item, because afterwards the index
		// can no longer be resolved to it.
		return super.remove (o);
	}

	/**
	* Displays certain rows, so the passed item is shown. 
	* Of course this can only be the case, if the item is in the items collection only!
	*
	* The item is shown at the half of the grid, if that is not passing the start of the
	* collection.
	*/
	public void displayItem(Object o)
	{
	    // if the grid is not shown, does not take any action!
	    if (m_rowCount == 0) return;	
	    
		if (!m_items.contains(o))
		{
		    com.zallador.cis.server.ServerLog.append("E",
		      "TEXTGRIDCollection.displayItem(): was asked to display item which is not part of the item colleciton; no grid reaction as consequence");
		    return;
		}
		
		
		// increment the change index every time someone displays a certain item
		itemChanged();
		
		// find the index of this item and put it on top by using the topindex.
		int nindex = m_items.indexOf(o);
		
		// The item already at the top index is not treated as visible, so it is repositioned.
		if ((nindex > m_topIndex) && (nindex < m_topIndex + m_rowCount))
		{
			return;
		}
		
		// Display the item in the golden mean.. (!)
		// in case it can be displayed at the top
		if (nindex < m_rowCount)
		{
			// Items within the first rowCount positions are shown from the start of the
			// collection.
			this.setTopIndex(0);
		}
		else
		{
			// Places the item in the middle: with rowCount 10 and index 25 the top index becomes
			// 25-10+5 = 20.
			this.setTopIndex(nindex - m_rowCount + (m_rowCount / 2));
		}
	}
	
	/**
	* Empties the collection and selects -1;
	* Also deletes all sort entries.
	* Also resets the "selectallline" flag.
	* Also removes all dynamic properties.
	*/
	public void clear()
	{
		super.clear();

		m_lastSelectedIndex = -1;
		// Also reset an old "all lines selected information
		m_selectAllLines = false;
		Object sorti = this.getSortInfo();
		// Only a SORTInfo has its sort items emptied; other sort info objects are kept.
		if (sorti != null && sorti instanceof SORTInfo)
		{
			// Reset every sort entry as well ! (!)
			((SORTInfo) sorti).setSortItems(new SORTItem[0]);
		}

		// The dynamic properties must be kept at a minimum count.
		m_dynamicProps.clear();
	}

	/*
	* Deselects all lines when called with false.
	*/
	public void setSelectAllLines$FIRSTPRIO$(boolean select)
	{
		if (select == false)
		{
			// Calling with true does nothing at all.
			deSelectAllLinesLazy();
		}
	}	
	
	/**
	* Implements unselecting something very simple (!)
	**/
	private void deSelectAllLinesLazy()
	{
	
		// -> unselect ALL lines at once regardless of indexes
		boolean unselect = false;
		Object oentry = null;
		Object oflagval ;

		//  return if the very old selection mechanism is used.
		if (m_selectProp == null) return;

		// The change index moves even when no item turns out to be selected.
		itemChanged();

		m_selectAllLines = unselect;
		
		m_lastSelectedIndex = -1;
		
		// iterate over the collection and deselect the items one by one
		for (int nindex = 0; nindex < m_items.size(); nindex++)
		{
	  				
			oentry = m_items.elementAt(nindex);
	  				
			if (oentry == null)
			{
			  	// Skip item.
			} // End of: if entry can be found
			else
			{
		  
		  		// Get the selection flag property from the given item
		  		// Only call the set method if the value need to be changed.
				if (!isItemSelectable(oentry))
				{
					continue;
				}

				// Ends up pointing at the last selectable item, even though all items are being
				// deselected.
				m_lastSelectedIndex = nindex;
		  		
				oflagval = ObjectAccessUtil.getPropertyValue(oentry,m_selectProp, false);
		  		
				// Values other than "false" (ignoring case) count as selected and are rewritten to
				// "false".
				if (oflagval != null && !oflagval.toString().equalsIgnoreCase("false")) // cave: only boolean & String field types are supported (!)
				{
					ObjectAccessUtil.setPropertyValue(oentry,m_selectProp,"false"); // set flag to false
				} // End of: if we need to do something with the item
		
			} // End of: if item is found

		} // End of: loop for all grid entries

	}

	/**
	* Selects or deselects all selectable items by setting their selection property.
	* All items are loaded before.
	*/
	public void setSelectAllLines(boolean onVal)
	{
		//  return if the very old selection mechanism is used.
		if (m_selectProp == null) return;
	  	int 	nindex; 
	  	Object oentry ;
	  	Object oflagval ;
		
		
		// All items are loaded first so that items not yet fetched are also selected or
		// deselected.
		loadAllItems();

		itemChanged();
		
		m_selectAllLines = onVal;
		
 	  	
		if (m_selectAllLines == false)
		{
		  	m_lastSelectedIndex = -1;
		}
		
		// iterate over the collection and select the items one by one
		for (nindex = 0; nindex < m_items.size(); nindex++)
		{
	  				
			oentry = m_items.elementAt(nindex);
	  				
	  		if (oentry == null)
	  		{
	  		  	// Skip item.
	  		} // End of: if entry can be found
	  		else
	  		{
	  		  
	  		  	// Get the selection flag property from the given item
	 			// Only call the set method if the value need to be changed.
				if (!isItemSelectable(oentry))
				{
					continue;
					
				}


				// When selecting, this leaves the last selectable item as the last selected one;
				// when deselecting it also overwrites the -1 set above.
				m_lastSelectedIndex = nindex; // store index
	  		  		
	  		  	oflagval = ObjectAccessUtil.getPropertyValue(oentry,m_selectProp, false);
	  		  		
	  		  	// The flag is written as the string "true" or "false", and only if the current
	  		  	// value differs.
	  		  	if (oflagval == null || !oflagval.toString().equalsIgnoreCase(new String("" + m_selectAllLines))) // cave: only boolean & String field types are supported (!)
	  		  	{
	  		    	ObjectAccessUtil.setPropertyValue(oentry,m_selectProp,new String("" + m_selectAllLines)); // transfer real bit mask
	  		  	} // End of: if we need to do something with the item
	  		
	  		} // End of: if item is found

		} // End of: loop for all grid entries

	}
	
	/**
	* Hook for subclasses; does nothing by default.
	*/
	public void onSelectAllLines()
	{
	}
	
	
	/**
	* Sets the field value for marking the collection as "all items" are selected.
	*/
	protected void setSelectAllLinesFieldInternal(boolean arg)
	{
		m_selectAllLines = arg;
	}
	
	/**
	* Gets the field value for marking the collection as "all items" are selected.
	*/
	public boolean getSelectAllLines()
	{
		return m_selectAllLines; 
	}
	
	/**
	* Sets the original column sequence of this collection as given by a CSV string
	* of property names. If no column sequence is set yet, it is derived from it.
	*/
	String[] m_orginialColumnSequence;
	String[] m_columnSequence;
	String[] m_columnWidths;
	/**
	 * A column sequence already in place is kept; only a missing one is derived as the identity
	 * order 0..n-1.
	 */
	public void setOriginalColumnSequenceAsCSVString(String s)
	{
		m_orginialColumnSequence = CSVManager.decodeString(s);
		if (m_columnSequence == null)
		{
			m_columnSequence = new String[m_orginialColumnSequence.length];
			for (int a=0;a<m_orginialColumnSequence.length;a++)
			{
				m_columnSequence[a] = "" + findColumnIndex(m_orginialColumnSequence[a]);
			}
		}
	}
	public void setColumnSequenceAsCSVString(String s)
	{
		String strs[] = CSVManager.decodeString(s);
		// Stored as given, without checking that the entries are valid indexes into the original
		// sequence.
		m_columnSequence = strs;
	}
	public String getColumnSequenceAsCSVString()
	{
		if (m_columnSequence == null) return null;
		return CSVManager.encodeString(m_columnSequence);
	}
	

	public String[] getOriginalColumnSequence()
	{
		return m_orginialColumnSequence;
	}	
	/**
	 * Stores positions in the original sequence, not names; findColumnIndex() throws for an
	 * unknown propref.
	 */
	public void setGridcolHeaders(GRIDCOLHEADERInfo[] array)
	{
		itemChanged();
		m_columnSequence = new String[array.length];
		for (int a=0;a<array.length;a++)
		{
			m_columnSequence[a] = "" + findColumnIndex(array[a].getPropref());
		}
		m_columnWidths = new String[array.length];
		for (int a=0;a<array.length;a++)
		{
			m_columnWidths[a] = array[a].getWidth();
		}
	}	
	public String[] getColumnSequence()
	{
		// An empty array is returned rather than null when no sequence is set.
		if (m_columnSequence == null) return new String[0];
		String[] columns = new String[m_columnSequence.length];
		for (int i=0;i<columns.length;i++)
		{
			// Each entry is an index into m_orginialColumnSequence, e.g. "2" yields the third
			// original column name.
			int j = new Integer(m_columnSequence[i]);
			columns[i] = m_orginialColumnSequence[j];
		}
		return columns;
	}	
	public void setColumnSequence(String[] columns)
	{
		itemChanged();
		m_columnSequence = new String[columns.length];
		for (int i=0;i<columns.length;i++)
		{
			m_columnSequence[i] = "" + findColumnIndex(columns[i]);
		}
	}

	public void setColumnWidths(String[] widths)
	{
		itemChanged();
		m_columnWidths = new String[widths.length];
		for (int i=0;i<widths.length;i++)
		{
			m_columnWidths[i] = widths[i];
		}
	}
	
	public String getColumnWidthsAsCSVString()
	{
		if (m_columnWidths == null) return null;
		return CSVManager.encodeString(m_columnWidths);
	}
	
	/**
	 * Failures while reading the headers are swallowed, so the stored sequence and widths simply
	 * stay as they were.
	 */
	public void reactOnGridColHeaderMove()
	{
			itemChanged();
			try
			{
				
				GRIDCOLHEADERInfo[] infos = findGridColHeaderInfo();
				String[] columns = new String[infos.length];
				String[] widths = new String[infos.length];

				for (int i=0;i<infos.length;i++)
				{
					columns[i] = "" + findColumnIndex(infos[i].getPropref());
					widths[i] = infos[i].getWidth();
				}
				m_columnSequence = columns;
				m_columnWidths = widths;
			}
			catch (Throwable e)
			{
			}
 			super.reactOnGridColHeaderMove();		
	}
	public void reactOnGridColHeaderResize()
	{
			itemChanged();
			try
			{
				
				GRIDCOLHEADERInfo[] infos = findGridColHeaderInfo();
				String[] columns = new String[infos.length];
				String[] widths = new String[infos.length];

				for (int i=0;i<infos.length;i++)
				{
					columns[i] = "" + findColumnIndex(infos[i].getPropref());
					widths[i] = infos[i].getWidth();
				}
				m_columnSequence = columns;
				m_columnWidths = widths;
			}
			catch (Throwable e)
			{
			}
			super.reactOnGridColHeaderResize();		
	}
	String[] m_orginialGroupColumnSequence;
	String[] m_groupColumnSequence;
	public void setOriginalGroupColumnSequenceAsCSVString(String s)
	{
		// The first call wins; later calls are logged and ignored.
		if (m_orginialGroupColumnSequence != null)
		{	
			ServerLog.append("W","TEXTGRIDCollection.setOriginalGroupColumnSequenceAsCSVString: sub sequent call is igonred! Values="+s);
			return;
		}	
		m_orginialGroupColumnSequence = CSVManager.decodeString(s);
		m_groupColumnSequence = new String[m_orginialGroupColumnSequence.length];
		for (int a=0;a<m_orginialGroupColumnSequence.length;a++)
		{
			m_groupColumnSequence[a] = "" + findColumnIndex(m_orginialGroupColumnSequence[a]);
		}
	}

	public void setGroupColumnSequenceAsCSVString(String s)
	{
		String strs[] = CSVManager.decodeString(s);
		m_groupColumnSequence = strs;
	}
	
	public String getGroupColumnSequenceAsCSVString()
	{
		if (m_groupColumnSequence == null) return null;
		return CSVManager.encodeString(m_groupColumnSequence);
	}

	public String[] getOriginalGroupColumnSequence()
	{
		return m_orginialGroupColumnSequence;
	}	

	public String[] getGroupColumnSequence()
	{
		if (m_groupColumnSequence == null) return new String[0];
		String[] columns = new String[m_groupColumnSequence.length];
		for (int i=0;i<columns.length;i++)
		{
			int j = new Integer(m_groupColumnSequence[i]);
			// Group entries are resolved against the original column sequence, not the group one.
			columns[i] = m_orginialColumnSequence[j];
		}
		return columns;
	}

	/**
	 * Unlike setColumnSequence(), this does not increment the change index.
	 */
	public void setGroupColumnSequence(String[] columns)
	{
		m_groupColumnSequence = new String[columns.length];
		for (int i=0;i<columns.length;i++)
		{
			m_groupColumnSequence[i] = "" + findColumnIndex(columns[i]);
		}
	}
	
	private int findColumnIndex(String name)
	{
		// Requires the original column sequence to be set first; matching ignores case.
		for (int a=0;a<m_orginialColumnSequence.length;a++)
		{
			if (m_orginialColumnSequence[a].equalsIgnoreCase(name))
			{
				return a;
			}
		}
		throw new RuntimeException("The column \""+name+"\"does not exist inside the grid collection!");
	}	
	
	public boolean checkIfColumnExists(String name)
	{
		for (int a=0;a<m_orginialColumnSequence.length;a++)
		{
			if (m_orginialColumnSequence[a].equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	} 
	
	
	public int getDspSize()
	{
		String[] groups = getGroupColumnSequence();
		if ((groups != null) && (groups.length != 0))
		{
			// With grouping, the size counts only the built display rows, since rows without any
			// column value are dropped.
			return getAllDspIts().length;
		}
		return getSize();
	}
	
	/**
	* Returns the items according to grid col hearer and group col sequence
	*/
	public Object[] getDspIts()
	{
		String[] groups = getGroupColumnSequence();
		if ((groups == null) || (groups.length == 0))
		{
			return super.getItems();
		}
		// Grouped display rows are built starting at the top index, at most rowCount of them.
		return buildDspIts(m_topIndex,m_rowCount);
	}
	
	public Object[] getAllDspIts()
	{
		String[] groups = getGroupColumnSequence();
		if ((groups == null) || (groups.length == 0))
		{
			return super.getAllItems();
		}
		return buildDspIts(0,m_items.size());
	}
	
	/**
	* Copies the items into TEXTGRIDItems, starting at index. Repeated values of the
	* group columns are blanked, items without any column value are skipped.
	*/
	private TEXTGRIDItem[] buildDspIts(int index, int rowCount)
	{
		boolean found = false;
		String[] dynaProps = null;
		Method[] methods = null;
		// The getters and dynamic properties of the first non-null item are used for all items, so
		// the items are expected to be of one kind.
		for (int i=index;i<m_items.size();i++)
		{
			if (m_items.get(i) == null)
			{
				continue;
			}	
			methods = InteractionRepository.getGetMethodsForObject(m_items.get(i));
			if (m_items.get(i) instanceof IDynamicAccess)
			{
				dynaProps = ((IDynamicAccess)m_items.get(i)).findDynamicAccessProperties(); 
			}
			else
			{
				dynaProps = new String[0];
			}	
			found = true;
			break;
		}
		if (!found)
		{
			return new TEXTGRIDItem[0];
		}
		String[] propNames = new String[methods.length];
		for (int a=0;a<propNames.length;a++)
		{
			// Turns a getter name into a property name, e.g. "getName" into "name"; getter names
			// are assumed to start with a three-letter prefix.
			propNames[a]=StringMgmt.toLowerCase(methods[a].getName().substring(3,4))+methods[a].getName().substring(4); 
		}
		String[] groups = getGroupColumnSequence();
		boolean firstLine = true;
		Hashtable lastGroupEntries = new Hashtable();
		String[] columnSequence = getColumnSequence();
		Vector newItems = new Vector();
		for (int i=index;i<m_items.size();i++)
		{
			Object o = m_items.get(i);
			if (o == null)
			{
				continue;
			}			
			TEXTGRIDItem newItem = new TEXTGRIDItem();
			for (int a=0;a<propNames.length;a++)
			{
				// Null values are stored as "" by TEXTGRIDItem.
				newItem.setPropertyValue(propNames[a],ObjectAccessUtil.getPropertyValue(o,propNames[a], true));
			}
			for (int a=0;a<dynaProps.length;a++)
			{
				newItem.setPropertyValue(dynaProps[a],ObjectAccessUtil.getPropertyValue(o,dynaProps[a], true));
			}
			for (int a=0;a<groups.length;a++)
			{
				Object newPropVal = newItem.getPropertyValue(groups[a]);
				// The first line only records its group values; nothing is blanked on it.
				if ((firstLine) && (newPropVal != null))
				{
					lastGroupEntries.put(groups[a],newPropVal);
					continue;
				}
				Object lastPropVal = lastGroupEntries.get(groups[a]);
				if ((lastPropVal == null) && (newPropVal == null))
				{
					continue;
				}
				if ((lastPropVal != null) && (newPropVal == null))
				{
					lastGroupEntries.remove(groups[a]);
				}
				if ((lastPropVal == null) && (newPropVal != null))
				{
					lastGroupEntries.put(groups[a],newPropVal);
				}
				// A value equal to the previous row's is blanked, so each group value is shown
				// only once.
				if (lastPropVal.equals(newPropVal))
				{
					newItem.setPropertyValue(groups[a],null);
					continue;
				}
				lastGroupEntries.put(groups[a],newPropVal);
			}	
			boolean containsEntry = false;
			for (int c=0;c<columnSequence.length;c++)
			{	
				Object val = newItem.getPropertyValue(columnSequence[c]);
				if ((val != null) && (!(val.equals(""))))
				{	
					containsEntry = true;
					break;
				}	
			}		
			// Rows whose column values are all empty, for example after blanking, are skipped and
			// do not count toward rowCount.
			if (containsEntry)
			{
				newItems.add(newItem);
				if (newItems.size() >= rowCount)
				{
					break;
				}	
			}		
			// Set only after the first non-null item, whether or not that row was kept.
			firstLine = false;
		}
		TEXTGRIDItem[] items = new TEXTGRIDItem[newItems.size()];
		for (int i=0;i<newItems.size();i++)
		{
			items[i] = (TEXTGRIDItem) newItems.get(i); 
		}
		return items;
	}
	
	
	/**
	* Restores the column widths and the column sequence from the passed infos.
	* Every info must have a property reference, a width and a unique column index
	* in the range 0,...,length-1.
	*/
	public void restoreGridColHeaderWidths(com.zallador.cis.server.util.GRIDCOLHEADERInfo[] array) 
	{
		if ((array == null) || (array.length == 0)) 
		{
			ServerLog.append("D","TEXTGRIDCollection.restoreGridColHeaderWidths ignores call - passed values are null!");
			return;
		}	
		super.restoreGridColHeaderWidths(array); 
		
		// Holds the column indexes assigned up to now.
		java.util.Hashtable assignedIndexes = new java.util.Hashtable();
		

		for (int a=0;a<array.length;a++) 
		{
			String refprop = array[a].getPropref();

			if ((refprop == null) || (refprop.length() == 0)) 
			{
				// Every info is checked before any state is replaced; the parent has already been
				// called by now.
				throw new RuntimeException("REFPROP is not set (at info "+a+")");		
			}

			// Width must be set
			String width = array[a].getWidth();

			if ((width == null) || (width.length() == 0)) 
			{
				throw new RuntimeException("WIDTH is not set (at info "+a+")");	
			}
	
			int  columnIndex = array[a].getColumnIndex();

			// Does this index fit in the range of the array?
			if (columnIndex < 0 || columnIndex >= array.length)
			{
				// Nope, we have a problem here
				throw new RuntimeException ("COLUMNINDEX "+columnIndex+" is out of range (at info "+a+")");
			}

			// The column index must be unique, otherwise the resulting column sequence will not contain unique names in the columns
			assignedIndexes.put(""+columnIndex,""+columnIndex);

		} // End of: do for all passed entries
		
		// Are the columnindexes 0,...,.length-1 ?
		if (assignedIndexes.size() != array.length)
		{
			throw new RuntimeException ("COLUMNINDEXes must be 0,...,length-1");
		}
		
		m_columnWidths = new String[array.length];
		m_columnSequence = new String[array.length];
		for (int a=0;a<array.length;a++) 
		{
			// Each info fills the slot given by its column index.
			int columnIndex = array[a].getColumnIndex();
			m_columnWidths[columnIndex] = array[a].getWidth();
			m_columnSequence[columnIndex] = "" + findColumnIndex(array[a].getPropref());
		}	
		
		// A change has taken place
		this.itemChanged();
	}
	
}
