package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.TEXTGRIDCollection;

import java.util.HashMap;
import java.util.Vector;

/**
 * XMLTreeviewMultipleAdapter.
 * Represents information for more than one selected node in the XML treeview.
 */
public class XMLTreeviewMultipleAdapter extends Adapter {
	/**
     * List of column titles.
     */    
    String m_columnTitles;
    
    /**
     * List of column widths.
     */    
    String m_columnWidths;
    
    /**
     * Mutiple nodes list.
     */
    TEXTGRIDCollection m_multipleNodes = new TEXTGRIDCollection();
    
    
    /**
     * Return currently selected column titles.
     */
    public String getColumnTitles() {
        return m_columnTitles;
    }
    
    
    /**
     * Set currently selected column titles.
     */
    public void setColumnTitles(String _columnTitles) {
        try {
            m_columnTitles = _columnTitles;
        } catch (XMLTreeviewMultipleAdapterParseException e) {
            // the assignment cannot throw.
        }
    }
    
    
    /**
     * Return currently selected column widths.
     */
    public String getColumnWidths() {
        return m_columnWidths;
    }
    
    
    /**
     * Set currently selected colmn widths.
     */
    public void setColumnWidths(String _columnWidths) {
        try {
            m_columnWidths = _columnWidths;
        } catch (XMLTreeviewMultipleAdapterParseException e) {
            // the assignment cannot throw.
        }
    }
    
    
    /**
     * Return a reference to the multple nodes list.
     */
    public TEXTGRIDCollection getMultipleNodes() {
        return m_multipleNodes;
    }
    
    
    /**
     * Initialize adapter data from the selected nodes.
     */
    public void initData(XMLTreeData _treeData, XMLTreeData.XMLNodeInfo[] _selectedNodes) {
    	
    	// clear mutible nodes list
    	m_multipleNodes.clear();
		
		// Column names in first-seen order; each name's position here matches its index in
		// columnIndexes.
		Vector columnNames = new Vector();
		// Maps a column name to its position, so later nodes fill the right cell and a name shared
		// by an attribute and a child gets one column only.
		HashMap columnIndexes = new HashMap();

		// add first node attributes to the table
		XMLTreeData.XMLAttributeInfo[] attributes = _treeData.getNodeAttributes(_selectedNodes[0].getId());
		// Columns come only from the first selected node; attributes or children that only later
		// nodes have are never shown. _selectedNodes must be non-empty.
		for (int i=0; i<attributes.length; i++) {
			// Namespace declarations such as xmlns or xmlns:x are left out of the columns.
			if (!attributes[i].getAttributeName().startsWith("xmlns")) {
				columnNames.add(attributes[i].getAttributeName());
				// The current map size is the next free index, so indexes run 0, 1, 2 in insertion
				// order.
				columnIndexes.put(attributes[i].getAttributeName(), new Integer(columnIndexes.size()));
			}
		}

		// add first node children to the table
		XMLTreeData.XMLNodeInfo[] children = _treeData.getNodeChildren(_selectedNodes[0].getId());
		for (int i=0; i<children.length; i++) {
			if (!columnIndexes.containsKey(children[i].getName())) {
				columnNames.add(children[i].getName());
				columnIndexes.put(children[i].getName(), new Integer(columnIndexes.size()));
			}
		}
		
		// set the columns title and column width 
		String columnsWidth = "150";
		String percent = "";
		// Up to four columns share the full width in percent, e.g. 3 columns give "33%" each; more
		// than four get a fixed "150" each. With no columns at all the lists stay empty.
		if (columnNames.size()>0 && columnNames.size()<=4) {
			columnsWidth=100/columnNames.size()+"";
			percent="%";
		}
		// Empty when the first node has no usable attributes and no children.
		m_columnTitles = columnNames.isEmpty() ? "" : columnNames.get(0).toString();
		// Titles and widths are ";"-separated lists with one entry per column, in the same order.
		m_columnWidths = columnNames.isEmpty() ? "" : columnsWidth+percent;
		for (int i=1; i<columnNames.size(); i++) {
			m_columnTitles +=";"+columnNames.get(i).toString();
			m_columnWidths +=";"+columnsWidth+percent;
		}
		
		
		// add the selected nodes into the table
		for (int i=0; i<_selectedNodes.length; i++) {
			// Cells a node has no value for stay null.
			String[] columns = new String[columnIndexes.size()];
			
			// add the node attributes to the current row
			attributes = _treeData.getNodeAttributes(_selectedNodes[i].getId());
			for (int j=0; j<attributes.length; j++) {
				if (columnIndexes.containsKey(attributes[j].getAttributeName())) {
					// Attributes of this node that the first node lacks are dropped.
					columns[((Integer)columnIndexes.get(attributes[j].getAttributeName())).intValue()] = attributes[j].getValue();
				} 
			}
			
			// add the node children to the current row
			children = _treeData.getNodeChildren(_selectedNodes[i].getId());
			for (int j=0; j<children.length; j++) {
				if (columnIndexes.containsKey(children[j].getName())) {
					// When a child name repeats, the last matching child wins the cell.
					int col = ((Integer)columnIndexes.get(children[j].getName())).intValue();
					XMLTreeData.XMLNodeInfo[] subNodes = _treeData.getNodeChildren(children[j].getId());
					if (subNodes.length==0) {
						// if the child has an no children - it is a value (an empty element has no text)
						columns[col] = children[j].getText() == null ? "" : children[j].getText().trim(); 
					} else {
						// if the child has children - it is structure
						columns[col] = "structured content";
					}
				} 
			}
			
			// join the column values of the current row
			String columnValues = "";
			// An empty first cell becomes "", but later empty cells are joined as the text "null".
			if (columns.length>0 && columns[0]!=null) columnValues=columns[0].toString();
			for (int j=1; j<columns.length; j++) {
				// Cell values are not escaped, so a value holding ";" shifts the following
				// columns.
				columnValues +=";"+columns[j];
			}
			
			// add the current row into the table
			MultipleNodesItem multipleItem = new MultipleNodesItem(columnValues);
			// One row per selected node, in the order of _selectedNodes.
			m_multipleNodes.add(multipleItem);
		}
	
    }
    
    
    /**
     * Adapter initialization.
     */
    @Override
    public void init() {
    }


    /**
     * Called at the start of a data transfer.
     */
    @Override
    public void reactOnDataTransferStart() {
        super.reactOnDataTransferStart();
    }


    /**
     * Called at the end of a data transfer.
     */
    @Override
    public void reactOnDataTransferEnd() {
        super.reactOnDataTransferEnd();
    }


    /**
     * Called at the start of data collection.
     */
    @Override
    public void reactOnDataCollectionStart() {
        super.reactOnDataCollectionStart();
    }


    /**
     * Called at the end of data collection.
     */
    @Override
    public void reactOnDataCollectionEnd() {
        super.reactOnDataCollectionEnd();
    }
    
    
    /** 
     * Represent one multiple node.
     */
    public class MultipleNodesItem {
        /**
         * List of column values.
         */
		String m_columnValues;

		/**
		 * Constructor.
		 */
		public MultipleNodesItem(String _columnValues) {
			// Holds the row as one ";"-separated string matching the adapter's column titles.
			m_columnValues = _columnValues;
		}

		/**
		 * Return columns values.
		 */
		public String getColumnValues() {
			return m_columnValues;
		}

		/**
		 * Set columns values.
		 */
		public void setColumnValues(String _columnValues) {
			try {
				m_columnValues = _columnValues;
			} catch (XMLTreeviewMultipleAdapterParseException e) {
				// The assignment cannot throw.
			}
		}
    }
}
