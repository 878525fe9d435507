package com.zallador.cis.server.util;

import java.util.ArrayList;

/**
 * This class is used to alter a tab folder and even to react on user interaction.<br>
 * The TABSTRIPInfo is essentially a collection of tab items. Each tab item consists of a
 * title - the text displayed in the tab. Tab items are added via the addItem() method.
 * The tab_index of a tab item is given by the ordering of addItem() calls. The first tab
 * item (the tab item added first) has the tab_index 0. The second tab item has the tab_index 1...
 * <br>The method onSelect() is implemented to react on a user selection of any tab.
 * To identify the user interaction, the abstract method reactOnTabSelection(int tab_index) must be 
 * implemented in every TABSTRIPInfo object. The parameter tab_index tells which tab the user has selected.<br><br>
 * 
 * The TABSTRIPInfo class also contains an onClose() method and an overridable
 * reactOnTabClose(int tab_index) method which may be redefined when closeable tabs
 * are used.
 * 
 * 
 * @see com.zallador.cis.server.util.TABSTRIPInfo
 * 
 */
public abstract class TABSTRIPInfo {
	ArrayList m_tabs = new ArrayList();
	int m_selIndex;
	int m_delIndex;
	
	/**
	 * Each tab item consists of a TABSTRIPItem object.
	 * 
	 * @return the TABSTRIPItem array of the TABSTRIPInfo which is synchronized with variable m_tabs.
	 */
	public TABSTRIPItem[] getItems() {
		try {
			TABSTRIPItem[] tabArea = new TABSTRIPItem[m_tabs.size()];
			m_tabs.toArray(tabArea);
			return tabArea;
		} catch (TABSTRIPInfoIOException e) {
			// ignored
			return null;
		}

	}
	
	/**
	 * Adds a new tab with a given title to the end of the tab folder. The new tab is not selected.
	 * Note that the index of a tab is given by the order of addItem() calls.
	 * 
	 * @param title the title of the new tab
	 */
	public void addItem(String title) {
		try {
			TABSTRIPItem newTab = new TABSTRIPItem(title);
			m_tabs.add(newTab);
		}catch (TABSTRIPInfoIOException e) {
		}
	}
	/**
	 * Adds a new tab with a given title to the end of the tab folder. The tab can be selected
	 * at this moment or - set to be selected later.
	 * 
	 * @param title the title of the new tab
	 * @param indicateSel specifies whether the new tab is initially selected.
	 */
	public void addItem(String title, boolean indicateSel) {
		try {
			TABSTRIPItem newTab = new TABSTRIPItem(title, indicateSel);
			m_tabs.add(newTab);
		} catch (TABSTRIPInfoIOException e) {
			// ignored
		}
	}
	
	/**
	 *@param index the index of the selected tab item
	 */
	public void setSelIndex(int index) {
		try {
			m_selIndex = index;
		} catch (TABSTRIPInfoIOException e) {
			// ignored
		}
	}
	
	public int getSelIndex() {
		return m_selIndex;
	}

	/**
	 *@param index the index of the to be deleted tab item
	 */
	public void setDelIndex(int index) {
		try {
			m_delIndex = index;
		} catch (TABSTRIPInfoIOException e) {
			// ignored
		}
	}
	
	public int getDelIndex() {
		return m_delIndex;
	}

	/**
	 * Determines the selected item object of the TABSTRIPInfo object.
	 * 
	 * @return the selected item or null if none selected
	 */
	public TABSTRIPItem findSelectedItem() {
		try {
			// Any failure, including an out-of-range or -1 selection, is turned into a null
			// result.
			TABSTRIPItem ti = (TABSTRIPItem)m_tabs.get(m_selIndex);
			return ti;
		} catch (Throwable e) {
			// ignored
			return null;
		}
	}

	/**
	 * Handles the selection of a tab by passing the selected index to reactOnTabSelection().
	 */
	public void onSelect() {
		try {
			reactOnTabSelection(m_selIndex);
		} catch (TABSTRIPInfoIOException e) {
			// ignored
		}
	}

	/**
	 * Handles the closing of the tab at the delete index, unless reactOnTabClose() vetoes it,
	 * and adjusts the selection afterwards.
	 */
	public void onClose() {
		// The size is taken before calling reactOnTabClose so that a change to the tab list made
		// inside that callback can be detected below.
		int size = m_tabs.size();
		// A true result vetoes the close; the method then returns before the delete index is reset
		// to -1.
		if (reactOnTabClose(m_delIndex))
			return;
		if (m_delIndex >= 0) {
			if (size != m_tabs.size()) // the tab list was already changed by
			// method reactOnTabClose()
			{
				// If the callback already removed tabs, the delete index no longer identifies the
				// intended tab, so nothing else is removed.
				setDelIndex(-1);return;
			}
			// The old selection is kept because removeTab sets the selection to -1 when it falls
			// past the new end of the list.
			int tempSelIndex = m_selIndex;
			removeTab(m_delIndex);
			if (m_selIndex >= 0) {
				// Closing a tab before the selected one shifts the selection down by one, e.g.
				// closing tab 1 with tab 3 selected leaves tab 3's content at index 2.
				if( m_delIndex < m_selIndex )
					setSelIndex(m_selIndex-1);
				else if( m_delIndex == m_selIndex )
					selectTab(m_selIndex);
			}
			else
			{
				if (m_tabs.size() > 0)
				{
					// Here the selection was invalidated by removeTab; if it pointed one past the
					// new end it moves to the last tab without firing onSelect, otherwise the last
					// tab is selected through selectTab.
					if (tempSelIndex == m_tabs.size() )
						setSelIndex( tempSelIndex - 1);
					else
						selectTab(m_tabs.size() - 1);
				}
			}
		}
		setDelIndex(-1);
	}
	
	/**
	 * Implement this method to react on the selection of a tab. The {@code reactOnTabSelection} 
	 * method may in turn be implemented to either change the selection index or to call {@code selectTab()}
	 * to re-select a tab, etc.. The most common thing to do is: Select certain elements in the hmtl page
	 * that correspond to the selected tab.
	 * 
	 * @param index the index of the selected tab item
	 */
	public abstract void reactOnTabSelection(int index);
	
	/**
	 * Implement this method to react on the closing of a tab, it returns "false" by default,
	 * meaning that the tab is closed. If it returns true, then the tab is not closed. 
	 * This method may define rules for deciding, whether the tab will be closed or not.
	 * @param index the index of the closing tab
	 * @return returns false by default
	 */
	public boolean reactOnTabClose(int index) {
		return false;
	}
	
	/**
	 * Explicitly fires a tab selection by the user. Implemented mainly to provide an out-of-dispatch means
	 * of selecting a tab, without user intervention. Otherwise one cannot be  sure whether or not a selected
	 * index specifies a valid tab item.
	 * 
	 * @param index the index of the to be selected tab item
	 */
	public void selectTab(int index) {
		try {
			// Out-of-range indexes are ignored, so onSelect and reactOnTabSelection only ever see
			// a valid tab index.
			if ((index >= 0) && (index < m_tabs.size()))
			{
				m_selIndex = index;
				onSelect();
			}
		} catch (TABSTRIPInfoIOException e) {
			// ignored
		}
	}

	/**
	 * Explicitly closes the indexed tab item.
	 * 
	 * @param index the index of the to be closed tab item
	 */
	public void removeTab(int index) {
		// ArrayList.remove throws IndexOutOfBoundsException for an index outside the list.
		m_tabs.remove(index);
		if (m_selIndex >= m_tabs.size())
			m_selIndex = -1;
	}
	
	/**
	 * Removes all tab items of the tab folder.
	 */
	public void clear() {
		try {
			// Only the tabs are removed; the selection and delete indexes keep their values.
			m_tabs.clear();
		} catch (TABSTRIPInfoIOException e) {
			// ignored
		}
	}
}
