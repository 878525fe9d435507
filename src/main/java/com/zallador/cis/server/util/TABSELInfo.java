package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Date;

/**
 * TABSELInfo represents a single select item container - resembles the Webform
 * TABSEL component. Allows to handle a changing collection of items arranged in a
 * container metaphor. An item can be selected and this selection may cause some
 * action (reactOnSelect).
 * 
 * @see com.zallador.cis.server.util.TABSELInfo
 */
public class TABSELInfo {
	/** *placeholder title for items without an explicit title */
	private final String TITLE_NULL = "cinull";

	/** *the items of this TABSELInfo as a CSV string */
	protected String m_itemsCSV = "";

	/** *the titles of the items of this TABSELInfo as a CSV string */
	protected String m_titlesCSV = "";

	/** *the title ids of the items of this TABSELInfo as a CSV string */
	protected String m_textIdCSV = "";

	/** *the selected item index of this TABSELInfo */
	protected int m_selectedItem;

	/** *change index for detection of data changes, for scrolling hint */
	protected long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();

	/**
	 * TABSELInfo constructor with an empty item collection
	 */
	public TABSELInfo() {
	}

	/**
	 * Constructs a TABSELInfo with updating the member items and its titles
	 * 
	 * @param items
	 *            the new item collection of the TABSELInfo
	 */
	public TABSELInfo(String[] items) {
		// Items and titles are kept as two parallel CSV strings of equal length; every entry point
		// must write both so index i of one matches index i of the other.
		m_itemsCSV = CSVManager.encodeString(items);
		String[] titles = new String[items.length];
		for (int i = 0; i < titles.length; i++)
			titles[i] = TITLE_NULL;
		m_titlesCSV = CSVManager.encodeString(titles);
		m_selectedItem = 0;
		// This constructor stamps the change index with the current time in milliseconds, while
		// every other mutator uses a session unique id.
		m_changeIndex = new Date().getTime();
	}

	/**
	 * Constructs a TABSELInfo with updating the member items and its titles
	 * 
	 * @param items
	 *            the new item collection of the TABSELInfo
	 * @param titles
	 *            the new titles collection for the item collection of the TABSELInfo
	 */
	public TABSELInfo(String[] items, String[] titles) {
		m_itemsCSV = CSVManager.encodeString(items);
		m_titlesCSV = CSVManager.encodeString(titles);
		m_selectedItem = 0;
		m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
	}

	/**
	 * Constructs a TABSELInfo with updating the member items, its titles and the
	 * selected item
	 * 
	 * @param items
	 *            the new item collection of the TABSELInfo
	 * @param selectedItem
	 *            the index of the selected item in the item collection
	 */
	public TABSELInfo(String[] items, int selectedItem) {
		m_itemsCSV = CSVManager.encodeString(items);
		String[] titles = new String[items.length];
		for (int i = 0; i < titles.length; i++)
			titles[i] = TITLE_NULL;
		m_titlesCSV = CSVManager.encodeString(titles);
		// The selected index is stored without a range check against the item count.
		m_selectedItem = selectedItem;
		m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
	}

	/**
	 * Constructs a TABSELInfo with updating the member items, its titles and the
	 * selected item
	 * 
	 * @param items
	 *            the new item collection of the TABSELInfo
	 * @param titles
	 *            the new titles collection for the item collection of the TABSELInfo
	 * @param selectedItem
	 *            the index of the selected item in the item collection
	 */
	public TABSELInfo(String[] items, int selectedItem, String[] titles) {
		m_itemsCSV = CSVManager.encodeString(items);
		m_titlesCSV = CSVManager.encodeString(titles);
		m_selectedItem = selectedItem;
		m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
	}

	/**
	 * @return the items of the TABSELInfo
	 */
	public String getItemsCSV() {
		return m_itemsCSV;
	}

	/**
	 * @return the titles of the TABSELInfo items
	 */
	public String getTitlesCSV() {
		return m_titlesCSV;
	}
	
	/**
	 * @return the textIds of the TABSELInfo titles for i18n
	 */
	public String getTextIdCSV() {
		return m_textIdCSV;
	}

	/**
	 * @return the selected item of the TABSELInfo
	 */
	public int getSelectedItem() {
		return m_selectedItem;
	}

	/**
	 * @return the change index of the TABSELInfo data - for scrolling hint
	 */
	public long getChangeIndex() {
		return m_changeIndex;
	}

	/**
	 * @param selectedItem
	 *            the selected item of the TABSELInfo
	 */
	public void setSelectedItem(int selectedItem) {
		try {
			m_selectedItem = selectedItem;
		} catch (TABSELInfoArrayOutOfBoundsException e) {
		}
	}

	/**
	 * Override to react when the user selects an item in the TABSELInfo
	 * table-selector.
	 */
	public void reactOnSelect() {
	}

	/**
	 * Exchange the item collection of the TABSELInfo
	 * 
	 * @param items
	 *            the new item collection of the TABSELInfo
	 */
	public void exchangeItems(String[] items) {
		try {
			m_itemsCSV = CSVManager.encodeString(items);
			String[] titles = new String[items.length];
			for (int i = 0; i < titles.length; i++)
				titles[i] = TITLE_NULL;
			m_titlesCSV = CSVManager.encodeString(titles);
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		} catch (TABSELInfoArrayOutOfBoundsException e) {
		}
	}

	/**
	 * Exchange the item collection of the TABSELInfo
	 * 
	 * @param items
	 *            the new item collection of the TABSELInfo
	 * @param titles
	 *            the new titles collection for the item collection of the TABSELInfo
	 */
	public void exchangeItems(String[] items, String[] titles) {
		try {
			m_itemsCSV = CSVManager.encodeString(items);
			m_titlesCSV = CSVManager.encodeString(titles);
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		} catch (TABSELInfoArrayOutOfBoundsException e) {
		}
	}

	/**
	 * Add an item to the TABSELInfo
	 * 
	 * @param item
	 *            the new item of the TABSELInfo
	 */
	public void addItem(String item) {
		// A null item is stored as an empty string here, but as a single blank in the other
		// addItem overloads.
		if (item == null)
			item = "";
		// The CSV strings are decoded, copied into arrays one longer and re-encoded, so each add
		// costs time proportional to the current item count.
		String[] items = CSVManager.decodeString(m_itemsCSV);
		String[] titles = CSVManager.decodeString(m_titlesCSV);
		String[] items1 = new String[items.length + 1];
		String[] titles1 = new String[titles.length + 1];
		for (int i = 0; i < items.length; i++) {
			items1[i] = items[i];
			titles1[i] = titles[i];
		}
		items1[items.length] = item;
		m_itemsCSV = CSVManager.encodeString(items1);
		// Items added without a title get the placeholder title, which keeps the titles list as
		// long as the items list.
		titles1[items.length] = TITLE_NULL;
		m_titlesCSV = CSVManager.encodeString(titles1);
		m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
	}

	/**
	 * Add an item to the TABSELInfo
	 * 
	 * @param item
	 *            the new item of the TABSELInfo
	 * @param title
	 *            the new title for the item of the TABSELInfo
	 */
	public void addItem(String item, String title) {
		try {
			if (item == null)
				item = " ";
			if (title == null)
				title = " ";
			String[] items = CSVManager.decodeString(m_itemsCSV);
			String[] titles = CSVManager.decodeString(m_titlesCSV);
			// The textId list grows together with items and titles here; the loop indexes
			// textId[i] for every item, so it fails if the textId list is shorter than the items
			// list.
			String[] textId = CSVManager.decodeString(m_textIdCSV);			
			String[] items1 = new String[items.length + 1];
			String[] titles1 = new String[titles.length + 1];
			String[] textId1 = new String[textId.length + 1];
			for (int i = 0; i < items.length; i++) {
				items1[i] = items[i];
				titles1[i] = titles[i];
				textId1[i] = textId[i];
			}
			items1[items.length] = item;
			m_itemsCSV = CSVManager.encodeString(items1);
			titles1[items.length] = title;
			m_titlesCSV = CSVManager.encodeString(titles1);
			// A single blank is stored as the textId when no textId is given, so the textId list
			// keeps one entry per item.
			textId1[textId.length] = " ";
			m_textIdCSV = CSVManager.encodeString(textId1);
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		} catch (TABSELInfoArrayOutOfBoundsException e) {
		}
	}
	
	/**
	 * Add an item to the TABSELInfo
	 * 
	 * @param item
	 *            the new item of the TABSELInfo
	 * @param textId
	 *            the textId of the new title of the TABSELInfo item for i18n
	 * @param title
	 *            the new title for the item of the TABSELInfo
	 */
	public void addItem(String item, String textId, String title) {
		try {
			if (item == null)
				item = " ";
			if (title == null)
				title = " ";
			String[] items = CSVManager.decodeString(m_itemsCSV);
			String[] titles = CSVManager.decodeString(m_titlesCSV);
			String[] textIds = CSVManager.decodeString(m_textIdCSV);			
			String[] items1 = new String[items.length + 1];
			String[] titles1 = new String[titles.length + 1];
			// This array is sized from the titles count, not the textId count, so the new textId
			// lands at textIds.length only while all three lists are the same length.
			String[] textId1 = new String[titles.length + 1];
			for (int i = 0; i < items.length; i++) {
				items1[i] = items[i];
				titles1[i] = titles[i];
				textId1[i] = textIds[i];
			}
			items1[items.length] = item;
			m_itemsCSV = CSVManager.encodeString(items1);
			titles1[items.length] = title;
			m_titlesCSV = CSVManager.encodeString(titles1);
			// A null textId is stored unchanged, unlike item and title, which are replaced by a
			// blank.
			textId1[textIds.length] = textId;
			m_textIdCSV = CSVManager.encodeString(textId1);
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		} catch (TABSELInfoArrayOutOfBoundsException e) {
		}
	}

	/**
	 * Clear all items from the TABSELInfo.
	 */
	public void clear() {
		try {
			// clear() empties items and titles but leaves the textIds and the selected index as
			// they were.
			m_itemsCSV = "";
			m_titlesCSV = "";
			m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		} catch (TABSELInfoArrayOutOfBoundsException e) {
		}
	}
}
