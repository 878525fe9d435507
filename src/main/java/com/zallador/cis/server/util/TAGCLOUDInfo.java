package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Vector;

public class TAGCLOUDInfo {
	/**
	 * A tag entry with a name and a popularity level; the single-argument constructor uses the
	 * normal level.
	 */
	private class TagItem { 
		private String m_name;
		private int m_popularity; 
		public TagItem (String name) {
			this.m_name = name;
			this.m_popularity = TAGPOPULARITY_3_NORMAL;}
		public TagItem(String name, int popularity) {
			this.m_name = name;
			this.m_popularity = popularity;
		}
		public String getName() { return this.m_name; }
		public int getPopularity() { return this.m_popularity; }

	}


	/**
	 * Tags keep insertion order, and duplicate names are allowed.
	 */
	private Vector m_tags = new Vector();

	/** Holds value of property textcolor. */
	private String m_textcolor;
	/** 
	 * The name of the currently selected tag in the cloud 
	 */
	protected String m_selectedTagName;

	/**
	 * Changeindex for detecting data changes + scrolling hint
	 */
	private long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();


	public static final int TAGPOPULARITY_1_VERYSMALL = 1;
	public static final int TAGPOPULARITY_2_SMALL = 2;
	public static final int TAGPOPULARITY_3_NORMAL = 3;
	public static final int TAGPOPULARITY_4_BIG = 4;
	public static final int TAGPOPULARITY_5_VERYBIG = 5;
	public static final int TAGPOPULARITY_6_BIGGEST = 6;

	public void addTag(String name) {
		try {
			this.addTag(name, TAGPOPULARITY_3_NORMAL);
		} catch (TAGCLOUDInfoIOException e) {
			// ignored
		}
	}

	/**
	 * @param name
	 * @param popularity: a value between TAGPOPULARITY_1_VERYSMALL and TAGPOPULARITY_6_BIGGEST
	 */
	public void addTag(String name, int popularity) {
		try {
			// The popularity is stored without a range check against the defined levels.
			this.m_tags.add(new TagItem(name, popularity));
			// Every change to tags or text color increments the change index so the client can
			// detect that it must refresh.
			this.m_changeIndex++;
		} catch (TAGCLOUDInfoIOException e) {
			// ignored
		}
	}

	/**
	 * Removes the first tag with the given name.
	 * 
	 * @param name of the tag
	 * @return: true if a tag was removed, false otherwise (e.g. if there is no tag with
	 * the given name).
	 */
	public boolean removeTag(String name) {
		for (int i=0; i<m_tags.size(); i++) {
			TagItem t = (TagItem)m_tags.elementAt(i);
			// This fails with a NullPointerException if a stored tag has a null name.
			if (t.getName().equals(name)) {
				m_tags.remove(i);
				// Removing the selected tag also clears the selection, so getSelectedIndex returns
				// -1 rather than pointing at another tag.
				if (m_selectedTagName != null && m_selectedTagName.equals(name)) {
					m_selectedTagName = null;
				}
				m_changeIndex++;
				return true;
			}
		}
		// no such tag
		return false;
	}

	public void clear() {
		try {
			m_tags.clear();
			m_selectedTagName=null;
			m_changeIndex++;
		} catch (TAGCLOUDInfoIOException e) {
			// ignored
		}
	}
	
	/**
	 * 
	 * @return the entries of the tagcloud as "name;popularity" pairs separated by ';'
	 */
	public String getTagCloudItems() {
		try {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < m_tags.size(); i++) {
				TagItem item = (TagItem) m_tags.get(i);
				buffer.append(item.m_name);
				buffer.append(';');
				buffer.append(item.m_popularity);
				// Name and popularity share the same separator as the entries, e.g. tags "a"(3)
				// and "b"(5) give "a;3;b;5"; a name that contains ';' cannot be told apart from
				// the separator.
				if (i < m_tags.size()-1)
					buffer.append(';');
			}
			return buffer.toString();
		} catch (TAGCLOUDInfoIOException e) {
			// ignored
			return null;
		}
	}




	/**
	 * Setter for property textcolor.
	 * @param textcolor New value of property textcolor.
	 */
	public void setTextcolor(String textcolor) {
		try{
		this.m_textcolor = textcolor;
		this.m_changeIndex++;
		}catch(TAGCLOUDInfoIOException e)
		{
			
		}
	}
	
	/**
	 * Getter for property textcolor.
	 * @return Value of property textcolor.
	 */
	public String getTextcolor() {
		return this.m_textcolor;
	}
	
	/**
	 * @return the change index of the TAGCLOUDInfo data - for scrolling hint
	 */
	public long getChangeIndex() {
		return this.m_changeIndex;
	}

	/**
	 * Set the changeIndex - normally it gets raised automatically. Only specific cases
	 * need to use this method to ensure that the update in the client works correctly.
	 * 
	 * @param changeIndex the new changeIndex for the TAGCLOUDInfo
	 */
	protected void setChangeIndex(long changeIndex) {
		try{
		this.m_changeIndex = changeIndex;
		}catch(TAGCLOUDInfoIOException e)
		{
			
		}
	}
	
	/**
	 * Selects a tag - can be set from the controller
	 * 
	 * @param tagName tag to select or null to deselect
	 */
	public void setSelectedTagName(String tagName) {
		try{
		m_selectedTagName = tagName;
		}catch(TAGCLOUDInfoIOException e)
		{
			
		}
	}
	
	/**
	 * @return the name of the selected tag or null if no tag is selected
	 */
	public String getSelectedTagName() {
		return m_selectedTagName;
	}

	/**
	 * Utility to get the indexed based on the name of the selected tag
	 * 
	 * @return the index or -1 if there is no selected tag
	 */
	public int getSelectedIndex() {
		if (this.m_selectedTagName!=null) {
			for (int i=0; i< this.m_tags.size(); i++) {
				TagItem s = (TagItem) this.m_tags.get(i);
				// With duplicate names, the index of the first match is returned.
				if (s.m_name!=null && s.m_name.equals(this.m_selectedTagName))
					return i;
			}
		}
		// no item is selected. 
		return -1;
	}

	public void trigger() { }


}
