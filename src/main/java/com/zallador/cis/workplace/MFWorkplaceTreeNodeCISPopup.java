/*
 * Tree node for a CIS page shown as a popup: both constructors pass node type 2 and the same fixed
 * flags to MFWorkplaceTreeNodeGeneral, and the getters read the inherited popup position and size
 * fields.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceTreeNodeCISPopup extends MFWorkplaceTreeNodeGeneral implements MFWorkplaceConstants {

	// node type 2: CIS page opened as popup
	public MFWorkplaceTreeNodeCISPopup(String text, String activityURL) {
		super(2, text, null, null, activityURL, true, false, false);
	}

	/**
	 * Passes the alias as both the third and the fourth superclass argument.
	 */
	public MFWorkplaceTreeNodeCISPopup(String text, String alias, String activityURL) {
		super(2, text, alias, alias, activityURL, true, false, false);
	}

	public void setPopupSize(int left, int top, int width, int height) {
		try {
			super.setPopupSize(left, top, width, height);
		} catch (MFWorkplaceTreeNodeCISPopupArrayOutOfBoundsException ex) {
			return;
		}
	}

	public int getPopupLeft() {
		return m_popupLeft;
	}

	public int getPopupTop() {
		return m_popupTop;
	}

	public int getPopupWidth() {
		return m_popupWidth;
	}

	public int getPopupHeight() {
		return m_popupHeight;
	}
}
