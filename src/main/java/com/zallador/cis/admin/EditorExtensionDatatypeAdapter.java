/*
 * Edits the id/value list of one XML datatype through a grid. init(datatype) copies the datatype's
 * values into DatatypesItem rows and clears the modified flag. Setters on rows and row removal
 * raise the flag, and update(xmlConfig) rewrites the datatype found under the stored name only
 * when the flag is set. The Adapter init() loads two language-specific help HTML fragments and
 * shows the help area.
 */
package com.zallador.cis.admin;

import com.zallador.cis.gui.util.XMLConfig;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.WebResourceReader;

import java.util.Vector;

import javax.servlet.ServletContext;

public class EditorExtensionDatatypeAdapter extends Adapter {
	/**
	 * Name captured by init(datatype) and used by update to find the datatype again; reset sets it
	 * to null.
	 */
	String m_datatypeName ;
	/**
	 * Raised by setId, setValue and row removal, and cleared by both init(datatype) and reset;
	 * update writes nothing while it is false.
	 */
	boolean m_modified ;
	GRIDCollection m_datatypes = new GRIDCollection () ;
	String m_infoTopHTML ;
	String m_tabPageHTML ;
	boolean m_helpAreaVis ;

	////////////////////////////////////////////////////////////////////////////////
	// GRID Datatypes
	////////////////////////////////////////////////////////////////////////////////
	public class DatatypesItem {
		String m_id ;
		boolean m_selected ;
		String m_value ;

		public String getId () {
			return m_id ;
		}

		public void setId (String id) {
			try {
				m_modified = true ;
				m_id = id ;
			} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
			}
		}

		public boolean getSelected () {
			return m_selected ;
		}

		/**
		 * Selection does not raise the modified flag; it only marks which rows onDatatypeRemove
		 * deletes.
		 */
		public void setSelected (boolean selected) {
			try {
				m_selected = selected ;
			} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
			}
		}

		public String getValue () {
			return m_value ;
		}

		public void setValue (String value) {
			try {
				m_modified = true ;
				m_value = value ;
			} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
			}
		}
	}
	public GRIDCollection getDatatypes () {
		return m_datatypes ;
	}

	public String getInfoTopHTML () {
		return m_infoTopHTML ;
	}

	public void setInfoTopHTML (String infoTopHTML) {
		try {
			m_infoTopHTML = infoTopHTML ;
		} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
		}
	}

	public String getTabPageHTML () {
		return m_tabPageHTML ;
	}

	public void setTabPageHTML (String tabPageHTML) {
		try {
			m_tabPageHTML = tabPageHTML ;
		} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
		}
	}

	public boolean getHelpAreaVis () {
		return m_helpAreaVis ;
	}

	public void setHelpAreaVis (boolean helpAreaVis) {
		try {
			m_helpAreaVis = helpAreaVis ;
		} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
		}
	}


	////////////////////////////////////////////////////////////////////////////////
	// Event Callbacks
	////////////////////////////////////////////////////////////////////////////////
	/**
	Callback called when button add was pressed in the Grid Datatypes.
	*/
	public void onDatatypeAdd ()  {
		try {
			// A new row starts with null id and value.
			DatatypesItem item = new DatatypesItem () ;
			m_datatypes.add (item) ;
		} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
		}
	}
	/**
	Callback called when button remove was pressed in the Grid Datatypes.
	*/
	public void onDatatypeRemove ()  {
		// Selected rows are collected first and removed afterwards, because removing by index
		// while iterating would shift later rows. For example, with rows 0 and 1 selected,
		// removing row 0 moves row 1 to index 0 while i moves on to 1, so that row would be
		// skipped.
		Vector removeItems = new Vector () ;

		for (int i = 0; i < m_datatypes.size (); i++) {
			DatatypesItem item = (DatatypesItem) m_datatypes.get (i) ;
			if (item.m_selected) {
				removeItems.add (item) ;
			}
		}
	
		for (int i = 0; i < removeItems.size (); i++) {
			DatatypesItem removeItem = (DatatypesItem) removeItems.get (i) ;
			m_datatypes.remove (removeItem) ;
			// The flag is raised only if at least one row was actually removed.
			m_modified = true ;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// Init Callback
	////////////////////////////////////////////////////////////////////////////////
	public void init (XMLConfig.XMLDatatype datatype)  {
		try {
			m_datatypeName = datatype.name ;
			m_datatypes.clear () ;
			m_modified = false ;

			XMLConfig.XMLDatatypeValue [] datatypeValues = datatype.findDatatypeValues () ;
	
			for (int i = 0; i < datatypeValues.length; i++) {
				DatatypesItem item = new DatatypesItem () ;
				// Fields are assigned directly rather than through the setters, so loading rows
				// does not mark the adapter as modified.
				item.m_id = datatypeValues [i].id ;
				item.m_value = datatypeValues [i].value ;
				m_datatypes.add (item) ;
			}
		} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// Update Callback
	////////////////////////////////////////////////////////////////////////////////
	public void update (XMLConfig xmlConfig)  {
		try {
			if (m_modified) {
				XMLConfig.XMLDatatype selectedDatatype = xmlConfig.getDatatype (m_datatypeName) ;
				// If the config has no datatype under the stored name, the grid's edits are
				// dropped without any error.
				if (selectedDatatype == null) {
					return ;
				}

				// Values are replaced wholesale in grid order rather than merged, so rows removed
				// in the grid disappear from the datatype.
				selectedDatatype.values.clear () ;

				for (int i = 0; i < m_datatypes.size (); i++) {
					DatatypesItem item = (DatatypesItem) m_datatypes.get (i) ;
					selectedDatatype.addValue (item.m_id, item.m_value) ;
				}
			}
		} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// Reset Callback
	////////////////////////////////////////////////////////////////////////////////
	public void reset ()  {
		try {
			m_datatypes.clear () ;
			m_datatypeName = null ;
			m_modified = false ;
		} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
		}
	}


	////////////////////////////////////////////////////////////////////////////////
	// Adapter Method Overrides
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public void init ()  {
		ServletContext ctx = findServletContext () ;
		try {
			// The help path depends on getLanguage(); on any failure, the field holds a message
			// naming the missing file, which is then shown in its place.
			m_infoTopHTML = WebResourceReader.readTextFileIntoStringWithLinebreak (ctx, "/HTMLBasedGUI/help/" + getLanguage () + "/controleditor_3.html") ;
		} catch (Throwable t) {
			m_infoTopHTML = "Could not read file /HTMLBasedGUI/help/" + getLanguage () + "/controleditor_3.html" ;
		}

		try {
			m_tabPageHTML = WebResourceReader.readTextFileIntoStringWithLinebreak (ctx, "/HTMLBasedGUI/help/" + getLanguage () + "/controleditor_dt_tab1.html") ;
		} catch (Throwable t) {
			m_tabPageHTML = "Could not read file /HTMLBasedGUI/help/" + getLanguage () + "/controleditor_dt_tab1.html" ;
		}
		// The help area starts visible.
		onShowHelp () ;
	}

	@Override
	public void reactOnDataTransferStart ()  {
		super.reactOnDataTransferStart () ;
	}

	@Override
	public void reactOnDataTransferEnd ()  {
		super.reactOnDataTransferEnd () ;
	}

	@Override
	public void reactOnDataCollectionStart ()  {
		super.reactOnDataCollectionStart () ;
	}

	@Override
	public void reactOnDataCollectionEnd ()  {
		super.reactOnDataCollectionEnd () ;
	}

	public void onHidelHelp ()  {
		try {
			m_helpAreaVis = false ;
		} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
		}
	}

	public void onShowHelp ()  {
		try {
			m_helpAreaVis = true ;
		} catch (EditorExtensionDatatypeAdapterNullPointerException e) {
		}
	}
}
