package com.zallador.cis.workplace;

/**
 * A workplace tree node that displays an HTML file in a popup.
 */
public class MFWorkplaceTreeNodeHTMLPopup extends MFWorkplaceTreeNodeGeneral implements MFWorkplaceConstants { 
	/**
	 * @param label
	 *            the text used for the tree node representation
	 * @param filename
	 *            HTML file name (path) as a relative URL to get popup content from
	 */
	public MFWorkplaceTreeNodeHTMLPopup(String label, String filename) { 		
		// type 7: HTML popup
		super(7, label, null, null, filename, false, false, false);
	}

	/**
	 * @param label
	 *            the text used for the tree node representation
	 * @param iconURL
	 *            URL of the icon used for this tree node (may be <code>null</code>)
	 * @param filename
	 *            HTML file name (path) as a relative URL to get popup content from
	 */
	public MFWorkplaceTreeNodeHTMLPopup(String label, String iconURL, String filename) {
		// The same icon is used for the expanded and collapsed state.
		super(7, label, iconURL, iconURL, filename, false, false, false);
	}

	/**
	 * Sets the left and top position and the width and height of the popup.
	 */
	public void setPopupSize(int left, int top, int width, int height) {
		// Public override that only widens access to the inherited protected setter.
		super.setPopupSize(left, top, width, height);
	}

	/**
	 * This method returns the left pixel value of the popup.
	 * 
	 */
	public int getPopupLeft() { 
		return m_popupLeft;
	}

	/**
	 * This method returns the top pixel value of the popup.
	 * 
	 */
	public int getPopupTop() { 
		return m_popupTop;
	}

	/**
	 * This method returns the set width pixel value of the popup.
	 * 
	 */
	public int getPopupWidth() { 
		return m_popupWidth;
	}

	/**
	 * This method returns the set height pixel value of the popup.
	 * 
	 */
	public int getPopupHeight() { 
		return m_popupHeight;
	}
}
