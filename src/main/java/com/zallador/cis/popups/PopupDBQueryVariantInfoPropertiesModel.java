/*
 * Backs a popup that edits one query variant: the column display order, the sort order with its
 * direction, the group-by flags, filter visibility, and the max rows, title, name, execute-on-load
 * and filter-values settings. initModel must run first; it stores the query and the variant,
 * copies the scalar settings, and fills four grids from the variant's column and filter items and
 * the result set's original column sequence. The page edits those grids in place, and
 * onColumnUp/onColumnDown move the selected column-order line. onOK checks the column and sort
 * grids, writes them back to the variant items, closes the page and pushes the scalar settings to
 * the query.
 */
package com.zallador.cis.popups;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.DBQUERYInfo;
import com.zallador.cis.server.util.DBQUERYVariantColumnItem;
import com.zallador.cis.server.util.DBQUERYVariantInfo;
import com.zallador.cis.server.util.DBSELECTOPTIONInfo;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

public class PopupDBQueryVariantInfoPropertiesModel extends Adapter
{
	private DBQUERYInfo 			m_principal;	// back reference from popup (model) page to model
	/**
	 * Variant whose column and filter items initModel reads and onOK overwrites.
	 */
	private DBQUERYVariantInfo 	m_variant;
	/**
	 * onOK sets this to 1 on a column-order error and to 2 on a sort-order error, so the page
	 * reopens on the grid that failed.
	 */
	private int 					m_openedIndex;	// the index of currently opened page
	private int 					m_maxRows;
	private boolean 				m_withFilterValues;
	private String 				m_title;
	private String 				m_variantName;
	private boolean 				m_executeOnLoad;
	
	/**
	 * Key under which every literal of this popup is looked up with replaceLiteral and
	 * replaceLiteralFromProject.
	 */
	private String APPID = "popupdbqueryvariantinfoproperties";

	// literals
	String ASCENDING;
	/**
	 * Localized direction texts that initModel fills; until then they are null, so direction
	 * options built earlier would hold nulls. onOK compares the chosen text with DESCENDING to
	 * decide which direction key to store.
	 */
	String DESCENDING;
	
	/*
	 * line of the column order grid;
	 * onColumnUp/onColumnDown move the selected item one row up or down
	 */
	public class ColumnItem
	{
		/**
		 * initModel passes the 1-based line number as text for the description, e.g. "3" for the
		 * third line.
		 */
		public ColumnItem (String columnName, String columnDescription) 
		{
			m_columnName = columnName;
			m_columnDescription = columnDescription;
		}

		boolean 	 m_selected;
		public boolean getSelected () { return m_selected; }
		/**
		 * Clears the flag on every line of the outer m_columnOrder grid, not of the grid this item
		 * belongs to, and then sets this one. Within the column-order grid at most one line is
		 * therefore selected, and setting false clears all of them.
		 */
		public void setSelected (boolean selected) { 
		    try {			
			// reset all select flag to false
			for (int i=0; i<m_columnOrder.size();i++)
			{
				ColumnItem item = (ColumnItem)m_columnOrder.get(i);
				item.m_selected = false ;
			}
			m_selected = selected; 
		    }
		    catch (PopupDBQueryVariantInfoPropertiesModelException ex) {}
		    
		}

		String m_columnName;
		public String getColumnName () { return m_columnName; }
		public void setColumnName (String columnName) { m_columnName = columnName; }

	        /**
	         * onOK sets this to "EDIT" on every line first and to "ERROR" on the lines that fail a
	         * check.
	         */
	        String m_columnNameDisplayStatus;
	        public String getColumnNameDisplayStatus () { return m_columnNameDisplayStatus; }
	        public void setColumnNameDisplayStatus (String columnNameDisplayStatus) { m_columnNameDisplayStatus = columnNameDisplayStatus; }

		String m_columnDescription;
		public String getColumnDescription () { return m_columnDescription; }
		public void setColumnDescription (String columnDescription) { m_columnDescription = columnDescription; }

		/**
		 * Every line returns the same array held by the outer model.
		 */
		public Option[] getColumnNameOptions   ()  { return m_columnOptions; }
		public ValidValueLine[] findValidValuesForColumnName() 
		{
			return m_columnValidValues;
		}
	}

	/**
	 * Line of the sort-order grid; m_ascending holds ASCENDING, DESCENDING or "" for an empty
	 * line.
	 */
	public class SOColumnItem extends ColumnItem
	{
 	        public SOColumnItem (String columnName, String ascending, String columnDescription)
	        {
			super (columnName, columnDescription);
			m_ascending = ascending;
	        }
        	String m_ascending;
	        public String getAscending () { return m_ascending; }
        	public void setAscending (String ascending) { m_ascending = ascending; }

		/**
		 * Builds a new array on each call: an empty choice, then the two localized directions,
		 * each used as both id and text.
		 */
		public Option[] getAscendingOptions()
		{
			try {	
			Option[] options = new Option[3];

			options[0] = new Option("","");
			options[1] = new Option(ASCENDING, ASCENDING);
			options[2] = new Option(DESCENDING, DESCENDING);
			
			return options;
			}
		    catch (PopupDBQueryVariantInfoPropertiesModelException ex) {return null;}
		}
		
		public Option[] getColumnNameOptions   ()  { return m_columnOptions; }

		/**
		 * Same three choices as getAscendingOptions, as ValidValueLine entries.
		 */
		public ValidValueLine[] findValidValuesForAscending()
		{
			try {
			ValidValueLine[] result = new ValidValueLine[3];
			result[0] = new ValidValueLine("");
			result[1] = new ValidValueLine(ASCENDING);
			result[2] = new ValidValueLine(DESCENDING);
			return result;
			}
			catch (PopupDBQueryVariantInfoPropertiesModelException ex) {return null;}
		}
        }

	/**
	 * Line of the group or filter grid. The name is shown with &nbsp; turned into blanks, the id
	 * is the query column that onOK uses to find the item again, and visible is the checkbox
	 * state: the group-by flag or the filter visibility.
	 */
	public class CheckedLine 
	{
		public CheckedLine (String name, String id, boolean visible) 
		{
			m_name = name;
			m_id = id;
			m_visible = visible;
		}

		String m_name;
		public String getName () { return m_name; }
		public void setName (String name) { m_name = name; } 

		String m_id;
		public String getId () { return m_id; }
		public void setId (String id) { m_id = id; } 

		boolean 	 m_visible;
		public boolean getVisible () { return m_visible; }
		public void setVisible (boolean visible) { m_visible = visible; } 
	}

	/**
	 * Id and text pair used for the pulldown choices.
	 */
	public class Option
	{
		public Option (String id, String text)
		{
			m_id = id;
			m_text = text;
		}

		String m_id;
		public String getId () { return m_id; }
		public void setId (String id) { m_id = id; }

		String m_text;
		public String getText () { return m_text; }
		public void setText (String text) { m_text = text; }
	}

	/**
	 * Replaces every "&nbsp;" with one blank; null gives null, and input without it comes back
	 * unchanged, e.g. "a&nbsp;b" gives "a b".
	 */
	public static String nbspToBlank (String input)
	{
		// replace &nbsp; with ' ' and return the new String
		if ( input == null)
			return null;
		StringBuffer s = new StringBuffer(); 
		int indexOfSubString;	
		String nbsp = "&nbsp;";
		int nbspLength = nbsp.length();
		int start=0; 

		indexOfSubString = input.indexOf(nbsp);
		// Each search starts just after the previous match. "&nbsp;&nbsp;" gives two blanks: the
		// match at 0 appends "" and " " and sets start to 6, the match at 6 does the same and sets
		// start to 12, and the tail is "".
		for ( ; indexOfSubString >= 0 ; indexOfSubString = input.indexOf(nbsp, start) )
		{
			s.append(input.substring(start, indexOfSubString));
			s.append(" ");
			start = indexOfSubString + nbspLength;
		}
		s.append(input.substring(start, input.length()));
		return s.toString();
	}


	private Option[]          m_columnOptions = new Option[0];
	/**
	 * initModel rebuilds this with an empty entry first and then the query's column names in
	 * result-set order; this array feeds the column-name pulldown of every grid line.
	 */
	private ValidValueLine[]  m_columnValidValues = new ValidValueLine[0];

	// GRIDCollection

	GRIDCollection m_columnOrder 	  	= new GRIDCollection();
	/**
	 * onOK casts the lines of m_columnOrder to ColumnItem, of m_columnSortOrder to SOColumnItem,
	 * and of the group and filter grids to CheckedLine.
	 */
	GRIDCollection m_columnSortOrder  	= new GRIDCollection();
	GRIDCollection m_columnGroupOrder 	= new GRIDCollection();
	GRIDCollection m_filters 		= new GRIDCollection();

	/**
	 * The getters hand out the live collections, so the page's edits land directly in the grids
	 * that onOK reads.
	 */
	public GRIDCollection getColumnOrder    () { return m_columnOrder; }
	public GRIDCollection getColumnSortOrder    () { return m_columnSortOrder; }
	public GRIDCollection getColumnGroupOrder   () { return m_columnGroupOrder; }
	public GRIDCollection getFilters     () { return m_filters; }

	/**
	 * Gets the openedIndex.
	 * @return Returns a int
	 */
	public int getOpenedIndex() { return m_openedIndex; }
	/**
	 * Sets the openedIndex.
	 * @param openedIndex The openedIndex to set
	 */
	public void setOpenedIndex(int openedIndex) 
	{ 
	    try {
		m_openedIndex = openedIndex;
	    }
            catch (PopupDBQueryVariantInfoPropertiesModelException ex) {}
	}

	/**
	 * Gets the maxRows.
	 * @return Returns a int
	 */
	public int getMaxRows() { return m_maxRows; }
	/**
	 * Sets the maxRows.
	 * @param maxRows The maxRows to set
	 */
	public void setMaxRows(int maxRows) 
	{
	    try {
		m_maxRows = maxRows;
	    }
	    catch (PopupDBQueryVariantInfoPropertiesModelException ex) {}
	}

	// 	title
	public String getTitle() { return m_title; } 
	public void setTitle(String title) 
	{
	    try {
		m_title = title;
	    }
	    catch (PopupDBQueryVariantInfoPropertiesModelException ex) {}
	}

	// 	variantName
	public String getVariantName() { return m_variantName; } 
	public void setVariantName(String variantName) 
	{
	   try {
		m_variantName = variantName;
	   }
	   catch (PopupDBQueryVariantInfoPropertiesModelException ex) {}	
	}

	public boolean getExecuteOnLoad() { return m_executeOnLoad; }
	public void setExecuteOnLoad(boolean executeOnLoad) 
	{
	    try {
		m_executeOnLoad = executeOnLoad;
	    }
	    catch (PopupDBQueryVariantInfoPropertiesModelException ex) {}
	}

	public boolean getWithFilterValues() { return m_withFilterValues; }
	public void setWithFilterValues(boolean withFilterValues) 
	{
	    try {
		m_withFilterValues = withFilterValues;
	    }
	    catch (PopupDBQueryVariantInfoPropertiesModelException ex) {}
	}

	/**
	 * Finds the first selected line and moves it one row up by removing it and inserting it at
	 * index-1. With lines A,B,C and B selected, index 1 gives A,C and then B,A,C. The flag stays
	 * on B, so repeated calls keep moving it. Without a selection, or on the top line, nothing
	 * changes.
	 */
	public void onColumnUp() 
	{
        	ColumnItem item = null;
	        for ( int i=0; i< m_columnOrder.size(); i++ )
        	{
                	ColumnItem testItem = (ColumnItem)m_columnOrder.get(i);
	                if ( testItem.getSelected() )
        	        {
                	        item = testItem;
				break;
	                }
        	}
		if ( item == null )
		{
			return;
		}

		// ColumnItem does not override equals, so indexOf and remove locate this exact object.
		int index =  m_columnOrder.indexOf(item);
		if (index == 0 )
		{
			return;
		}
		m_columnOrder.remove(item);
		m_columnOrder.add(index-1,item);
	}

	/**
	 * Mirror of onColumnUp: the selected line moves one row down by reinsertion at index+1, and
	 * the bottom line stays put.
	 */
	public void onColumnDown() 
	{
	   try {
        	ColumnItem item = null;
	        for ( int i=0; i< m_columnOrder.size(); i++ )
        	{
                	ColumnItem testItem = (ColumnItem)m_columnOrder.get(i);
	                if ( testItem.getSelected() )
        	        {
                	        item = testItem;
				break;
	                }
        	}
		if ( item == null )
		{
			return;
		}

		int index =  m_columnOrder.indexOf(item);
		if (index == m_columnOrder.size()-1 )
		{
			return;
		}
		m_columnOrder.remove(item);
		m_columnOrder.add(index+1,item);
	   }
	   catch (PopupDBQueryVariantInfoPropertiesModelException ex) {} 
	}

	/**
	 * Must run before the page is shown: it sets the direction literals, the pulldown values and
	 * all four grids, and the later onOK writes back into the same variant.
	 */
	public void initModel(DBQUERYInfo principal, DBQUERYVariantInfo variant)
	{ 
	    	m_principal = principal;
		m_variant = variant;

		m_maxRows = variant.getMaxRows();
	    	m_title = variant.getTitle();
	    	m_variantName = variant.getName();
	    	m_executeOnLoad = variant.getExecuteOnLoad();
	    	m_withFilterValues = variant.getWithFilterValues();

		// literals for the sort direction
		ASCENDING = replaceLiteralFromProject ("HTMLBasedGUI", this.APPID,"ascending");
		DESCENDING= replaceLiteralFromProject ("HTMLBasedGUI", this.APPID,"descending");

                // get QueryColumns in order of appearance in result set
	    	DBQUERYVariantColumnItem[] items;
	   	String[] columns;
	   	items = m_principal.getColumnInfos();
	   	Vector vResult = new Vector();

	   	// Keeps the query's column infos in result-set order. A null column, or one that no info
	   	// matches, is skipped, and each column takes the first info with the same query column.
	   	columns = m_principal.getResultSet().getOriginalColumnSequence();

	   	for (int i = 0 ; i< columns.length; i++)
	   	{
	   		for ( int j = 0; j < items.length; j++ )
	   		{
	   			if ( columns[i] != null && columns[i].equals(items[j].getQueryColumn())) 
	   			{
	   				vResult.add(items[j]);
	   				break;
	   			}
	   		}
	   	}
	   	
		// Sized for all infos plus the leading empty entry; when some infos do not appear in the
		// result set, the slots past vResult.size()+1 stay null.
		m_columnValidValues = new ValidValueLine[items.length+1];
		m_columnValidValues[0] = new ValidValueLine("");
		int i = 0;
		for ( Enumeration e = vResult.elements(); e.hasMoreElements();i++ )
		{
			// Get the Name of Columns in correct order, used for column name pulldown
			m_columnValidValues[i+1] = new ValidValueLine(nbspToBlank(((DBQUERYVariantColumnItem)e.nextElement()).getName()));
		}

		// m_columnOrder comes from the variant
		Hashtable<Integer,DBQUERYVariantColumnItem> htColumns = new Hashtable<Integer,DBQUERYVariantColumnItem>();
		// The column-order grid is built from the variant's own items, not the query's column
		// infos.
		DBQUERYVariantColumnItem[] itemsForColumnOrder = this.m_variant.findAllColumnItems();
		htColumns.clear();
		for (int j = 0; j < itemsForColumnOrder.length; j++)
		{
                        // order is created, which allows access of item via columnOrder
                        // if an order is given twice, only the last item can be accessed
			htColumns.put(new Integer(itemsForColumnOrder[j].getColumnOrder()), itemsForColumnOrder[j]);
		}

		m_columnOrder.clear();
		// Builds one line per variant item, and line j shows the item whose column order is j.
		// Positions no item claims get an empty name. With three items ordered 0, 2 and -1, the
		// lines read item0, "", item2, and the item at -1 is not shown.
		for (int j = 0; j < itemsForColumnOrder.length; j++)
		{
			DBQUERYVariantColumnItem item = htColumns.get(new Integer(j));
			if ( item != null )
			{
				m_columnOrder.add(new ColumnItem(nbspToBlank(item.getName()), (j+1)+""));
			}
			else
			{
				m_columnOrder.add(new ColumnItem("", (j+1)+""));
			}
		}

		// m_SortOrder comes from the variant
		htColumns.clear();
		// htColumns is cleared first so keys from the column order cannot fill the sort grid; this
		// time it is keyed by sort order with the same last-wins rule.
		for (int j = 0; j < itemsForColumnOrder.length; j++) htColumns.put(new Integer(itemsForColumnOrder[j].getColumnSortOrder()), itemsForColumnOrder[j]);

		m_columnSortOrder.clear();
		for (int j = 0; j < itemsForColumnOrder.length; j++)
		{
			DBQUERYVariantColumnItem item = htColumns.get(new Integer(j));
			if ( item != null )
			{

				String ascendingStr;
				String ascending = item.getAscending(); 
				// Only a stored "descending", in any case, maps to the DESCENDING literal; null or
				// any other value shows as ASCENDING.
				if (  ascending != null && ascending.equalsIgnoreCase("descending") )
				{
			        	ascendingStr = DESCENDING;
				}	
				else 
				{
					ascendingStr = ASCENDING;
				}
				// The description here is the line number with a leading blank, e.g. " 1".
				m_columnSortOrder.add(new SOColumnItem (nbspToBlank(item.getName()),ascendingStr,(" "+(j+1))));
			}
			else 
			{
				// A position with no sorted item becomes an empty line with an empty direction.
				m_columnSortOrder.add(new SOColumnItem("","",(" "+(j+1))));
			}
		}

		// m_columnGroupOrder comes from column info of the principal
		// as every column could be selected to be grouped
		// even columns not displayed can be included

		m_columnGroupOrder.clear();
		// The group grid covers every query column info found in the result set, shown or not, in
		// result-set order, and each checkbox starts from the info's group-by flag.
		for (int k = 0 ; k< columns.length; k++)
		{
			for ( int j = 0; j < items.length; j++ )
			{
				if ( columns[k] != null && columns[k].equals(items[j].getQueryColumn())) 
				{
		   			m_columnGroupOrder.add(new CheckedLine (nbspToBlank(items[j].getName()),items[j].getQueryColumn(), items[j].getGroupBy()));
					break;
				}
			}
	   	}

		// One filter line per variant filter item, in the variant's order, with the checkbox taken
		// from its visibility.
		DBSELECTOPTIONInfo[] filterItems = m_variant.findAllFilterItems();
		m_filters.clear();
		for (int j = 0; j < filterItems.length; j++)
		{
			m_filters.add(new CheckedLine (nbspToBlank(filterItems[j].getName()),filterItems[j].getQueryColumn(), filterItems[j].getVisible()));
		}

    }

	/**
	 * Each failed check sets m_openedIndex, fills the PopupOKModel message, sets the popup title,
	 * opens the OK popup and returns, leaving the variant untouched. The checks run in a fixed
	 * order because htColumnIsUsed, filled by the duplicate check, is reused by the sort-column
	 * check.
	 */
	public void onOK()
	{
		// ++++ checking	
		// Check ColumnOrder/ColumnSortOrder grids
		// empty entries are only allowed after all columns
		// Duplicates are not allowed
		// sort columns have to be contained in the column order
		// Problems are marked with the display status "ERROR"
	
		ListIterator it=null;
		// Counts grid lines; in the applying loops this count becomes the order stored on the
		// variant item.
		int indexOfListLine=0;

		// reset the display status of all lines
		it = m_columnOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			ColumnItem item  =  (ColumnItem) it.next();
			item.setColumnNameDisplayStatus("EDIT");
			indexOfListLine ++;
		}

		it = m_columnSortOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			ColumnItem item  =  (ColumnItem) it.next();
			item.setColumnNameDisplayStatus("EDIT");
			indexOfListLine ++;
		}
		// check if ColumnOrder only contains null Strings

		boolean allColumnOrderEntriesNull = true;
		it = m_columnOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			ColumnItem item  =  (ColumnItem) it.next();
			if ( item.getColumnName() != null && !item.getColumnName().equals("") ) 
			{
				allColumnOrderEntriesNull = false;
				break;
			}

			indexOfListLine ++;
		}
		if ( allColumnOrderEntriesNull )
		{
			m_openedIndex = 1;
			((PopupOKModel)findAdapter(PopupOKModel.class)).init("<b>"+this.replaceLiteral (APPID,"titleColumnOrder")+"</b><br><hr>"+this.replaceLiteral(APPID,"errorNoColumnSpecified"));
			setPopupTitle(this.replaceLiteral(APPID,"errorMessageHeader"));
			openPopup("/HTMLBasedGUI/popupok.html");
			return;
		}

		// check for duplicate entries
		Hashtable htColumnIsUsed = new Hashtable();
		it = m_columnOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			ColumnItem item  =  (ColumnItem) it.next();
			if ( item.getColumnName() != null && ! item.getColumnName().equals("") ) 
			{
				if ( htColumnIsUsed.put(item.getColumnName() , item) != null )
				{
					item.setColumnNameDisplayStatus("ERROR");
					m_openedIndex = 1;
					((PopupOKModel)findAdapter(PopupOKModel.class)).init("<b>"+this.replaceLiteral (APPID,"titleColumnOrder")+"</b><br><hr>"+this.replaceLiteral(APPID,"errorDuplicateColumn"));
					setPopupTitle(this.replaceLiteral(APPID,"errorMessageHeader"));
					openPopup("/HTMLBasedGUI/popupok.html");
					return;
				}

			}
			indexOfListLine ++;
		}



		// check for null entries before possible columns
		Vector vNullEntriesForColumnOrder = new Vector();
		it = m_columnOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			ColumnItem item  =  (ColumnItem) it.next();
			if ( item.getColumnName() != null && ! item.getColumnName().equals("") ) 
			{
				if ( vNullEntriesForColumnOrder.size() != 0 )
				{
					// a column follows empty entries -> mark the empty entries as errors
					ListIterator iUnset = vNullEntriesForColumnOrder.listIterator();
					while ( iUnset.hasNext() )
					{
						ColumnItem unsetItem  =  (ColumnItem) iUnset.next();
						unsetItem.setColumnNameDisplayStatus("ERROR");

					}
					m_openedIndex = 1;
					((PopupOKModel)findAdapter(PopupOKModel.class)).init("<b>"+this.replaceLiteral (APPID,"titleColumnOrder")+"</b><br><hr>"+this.replaceLiteral(APPID,"errorNullEntryBeforeColumns"));
					setPopupTitle(this.replaceLiteral(APPID,"errorMessageHeader"));
					openPopup("/HTMLBasedGUI/popupok.html");
					return;
				}
			}
			else
			{
				// empty entry
				vNullEntriesForColumnOrder.add(item);
			}
			indexOfListLine ++;
		}


		// check SortOrder Columns whether they are in ColumnOrder
		it = m_columnSortOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			ColumnItem item  =  (ColumnItem) it.next();
			// if name already exists as a key in ColumnOrder, everything is fine
			if ( item.getColumnName() != null && ! item.getColumnName().equals("") ) 
			{
				if ( htColumnIsUsed.get(item.getColumnName()) ==  null )
				{
					// this entry is not set to be shown -> does not make sense to have a sort order
					item.setColumnNameDisplayStatus("ERROR");
					// inform about that
					m_openedIndex = 2;
					((PopupOKModel)findAdapter(PopupOKModel.class)).init("<b>"+this.replaceLiteral (APPID,"titleColumnSortOrder")+"</b><br><hr>"+this.replaceLiteral(APPID,"errorInvalidColumn"));
					setPopupTitle(this.replaceLiteral(APPID,"errorMessageHeader"));
					openPopup("/HTMLBasedGUI/popupok.html");
					return;
				}
			}
			indexOfListLine ++;
		}

		// check for duplicates in ColumnSortOrder
		Hashtable htSortColumnIsUsed = new Hashtable();
		it = m_columnSortOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			ColumnItem item  =  (ColumnItem) it.next();
			if ( item.getColumnName() != null && ! item.getColumnName().equals("") ) 
			{
				if ( htSortColumnIsUsed.put(item.getColumnName(), item) != null )
				{
					item.setColumnNameDisplayStatus("ERROR");
					m_openedIndex = 2;
					((PopupOKModel)findAdapter(PopupOKModel.class)).init("<b>"+this.replaceLiteral (APPID,"titleColumnSortOrder")+"</b><br><hr>"+this.replaceLiteral(APPID,"errorDuplicateColumn"));
					setPopupTitle(this.replaceLiteral(APPID,"errorMessageHeader"));
					openPopup("/HTMLBasedGUI/popupok.html");
					return;
				}

			}
			indexOfListLine ++;
		}

		// check for null entries before possible sort columns
		Vector vNullEntriesForSortColumnOrder = new Vector();
		it = m_columnSortOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			ColumnItem item  =  (ColumnItem) it.next();
			if ( item.getColumnName() != null && ! item.getColumnName().equals("") ) 
			{
				if ( vNullEntriesForSortColumnOrder.size() != 0 )
				{
					// a column follows empty entries -> mark the empty entries as errors
					ListIterator iUnset = vNullEntriesForSortColumnOrder.listIterator();
					while ( iUnset.hasNext() )
					{
						ColumnItem unsetItem  =  (ColumnItem) iUnset.next();
						unsetItem.setColumnNameDisplayStatus("ERROR");
					}
					m_openedIndex = 2;
					((PopupOKModel)findAdapter(PopupOKModel.class)).init("<b>"+this.replaceLiteral (APPID,"titleColumnSortOrder")+"</b><br><hr>"+this.replaceLiteral(APPID,"errorNullEntryBeforeColumns"));
					setPopupTitle(this.replaceLiteral(APPID,"errorMessageHeader"));
					openPopup("/HTMLBasedGUI/popupok.html");
					return;
				}
			}
			else
			{
				// empty entry
				vNullEntriesForSortColumnOrder.add(item);
			}
			indexOfListLine ++;
		}
		// ---- checking

		// ++++ applying to the variant
		Hashtable htColumnsItemNameToDBQueryVariantItem = new Hashtable();
		DBQUERYVariantColumnItem[] variantItems;

		variantItems = m_variant.findAllColumnItems();

		for ( int i=0;i<variantItems.length; i++)
		{
			htColumnsItemNameToDBQueryVariantItem.put(nbspToBlank(variantItems[i].getName()), variantItems[i]);

			// reset, set again below for the columns in use
			variantItems[i].setColumnOrder(-1);
			variantItems[i].setColumnSortOrder(-1);

			// is only set again if explicitely told so
			variantItems[i].setGroupBy(false);
		}

		// update columnorder in variant
		it = m_columnOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			ColumnItem item  =  (ColumnItem) it.next();
			if ( item.getColumnName() != null && ! item.getColumnName().equals("") ) 
			{
				DBQUERYVariantColumnItem variantItem = (DBQUERYVariantColumnItem)htColumnsItemNameToDBQueryVariantItem.get(item.getColumnName());
				// The stored order is the 0-based grid line index. Since empty lines can only
				// trail, the used lines get 0 to n-1 without gaps.
				variantItem.setColumnOrder(indexOfListLine);
			}
			indexOfListLine ++;
		}

		// update sortorder also in variant
		it = m_columnSortOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			SOColumnItem item  =  (SOColumnItem) it.next();
			if ( item.getColumnName() != null && ! item.getColumnName().equals("") ) 
			{
				DBQUERYVariantColumnItem variantItem = (DBQUERYVariantColumnItem)htColumnsItemNameToDBQueryVariantItem.get(item.getColumnName());
				// The localized choice is turned back into the fixed keys "descending" or
				// "ascending", the same keys initModel reads, so a blank or unknown choice is
				// stored as ascending.
				variantItem.setColumnSortOrder(indexOfListLine);
				String ascendingStr = item.getAscending();
				if ( ascendingStr != null && ascendingStr.equalsIgnoreCase(DESCENDING) )
			        	variantItem.setAscending("descending");
				else 
					variantItem.setAscending("ascending");
			}
			indexOfListLine ++;
		}
		
		// update grouporder in variant
		it = m_columnGroupOrder.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			CheckedLine item  =  (CheckedLine) it.next();

			// Group lines are matched by query column id, not by name, and their checkbox restores
			// the group-by flag cleared above.
			DBQUERYVariantColumnItem variantItem = m_variant.findColumnItem(item.getId());
			variantItem.setGroupBy(item.getVisible());
			
			indexOfListLine ++;
		}


		// update filter values in variant
		it = m_filters.listIterator();
		indexOfListLine = 0;
		while ( it.hasNext() )
		{
			CheckedLine item  =  (CheckedLine) it.next();

			// Filter lines are matched by query column id as well, and the checkbox sets the
			// filter item's visibility.
			DBSELECTOPTIONInfo variantItem = m_variant.findFilterItem(item.getId());
			variantItem.setVisible(item.getVisible());

			indexOfListLine ++;
		}

		// Close the popup page
		closePage();

		// The scalar settings reach the query only after every check has passed and the page has
		// closed; the variant name goes through setVariantNameInternally.
		m_principal.setMaxRows(m_maxRows);
		m_principal.setTitle(m_title);
		m_principal.setVariantNameInternally(m_variantName);
		m_principal.setExecuteOnLoad(m_executeOnLoad);
		m_principal.setWithFilterValues(m_withFilterValues);

		// Called last, after all column, filter and scalar values have been written.
		m_principal.editFinishedSuccessFully();

	}

    public int getCISFIELDTextIdMode()
    {
	return 0;
    }

}
