/*
 * Describes one workplace topic: its text and icon, styles for its tree and button, tooltip and
 * text ids, and a TREECollection holding its tree. Constructing a topic with a non-null
 * MFWorkplaceInfo registers it there at once, so the info's topic order follows construction
 * order; with null the topic stays standalone. The shorter constructors pass null for each
 * argument they omit.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.server.util.TREECollection;

public class MFWorkplaceTopic {

	String m_text;

	String m_iconURL;

	String m_treeStyle;

	String m_treeClass;

	/**
	 * Starts as a fresh TREECollection, so getTree returns a tree before setTree is ever called.
	 */
	TREECollection m_tree = new TREECollection();

	String m_buttonStyle;

	String m_tooltip;

	/**
	 * Compared by MFWorkplaceInfo.findTopicByTextid.
	 */
	String m_textId;

	String m_tooltipId;

	/**
	 * Registration comes before the fields are set, so the topic is already listed in
	 * workplaceInfo while its text is still null.
	 */
	public MFWorkplaceTopic(String text, String iconURL, MFWorkplaceInfo workplaceInfo, String treeStyle, String buttonStyle) {
		if (workplaceInfo != null) {
			workplaceInfo.addTopic(this);
		}
		m_text = text;
		m_iconURL = iconURL;
		m_treeStyle = treeStyle;
		m_buttonStyle = buttonStyle;
	}

	public MFWorkplaceTopic(String text, String iconURL, MFWorkplaceInfo workplaceInfo, String treeStyle) {
		this(text, iconURL, workplaceInfo, treeStyle, null);
	}

	public MFWorkplaceTopic(String text, String iconURL, MFWorkplaceInfo workplaceInfo) {
		this(text, iconURL, workplaceInfo, null);
	}

	public MFWorkplaceTopic(String text, MFWorkplaceInfo workplaceInfo) {
		this(text, null, workplaceInfo, null);
	}

	public MFWorkplaceTopic(String text, MFWorkplaceInfo workplaceInfo, String treeStyle) {
		this(text, null, workplaceInfo, treeStyle);
	}

	public String getIconURL() {
		return m_iconURL;
	}

	public void setIconURL(String iconURL) {
		try {
			m_iconURL = iconURL;
		} catch (MFWorkplaceTopicNullPointerException ex) {
			return;
		}
	}

	public String getText() {
		return m_text;
	}

	public void setText(String text) {
		try {
			m_text = text;
		} catch (MFWorkplaceTopicNullPointerException ex) {
			return;
		}
	}

	public String getTreeStyle() {
		return m_treeStyle;
	}

	public void setTreeStyle(String treeStyle) {
		try {
			m_treeStyle = treeStyle;
		} catch (MFWorkplaceTopicNullPointerException ex) {
			return;
		}
	}

	public String getButtonStyle() {
		return m_buttonStyle;
	}

	public void setButtonStyle(String buttonStyle) {
		try {
			m_buttonStyle = buttonStyle;
		} catch (MFWorkplaceTopicNullPointerException ex) {
			return;
		}
	}

	public void setTreeClass(String treeClass) {
		try {
			m_treeClass = treeClass;
		} catch (MFWorkplaceTopicNullPointerException ex) {
			return;
		}
	}

	public String getTreeClass() {
		return m_treeClass;
	}

	public TREECollection getTree() {
		return m_tree;
	}

	/**
	 * A null tree is ignored and the current one kept.
	 */
	public void setTree(TREECollection tree) {
		try {
			if (tree == null) {
				return;
			}

			// carry the row count of the current tree over to the new one
			if (m_tree != null && m_tree.findRowCount() > 0) {
				// Reached only when the old tree's findRowCount() is above zero; for example an
				// old row count of 20 gives the new tree 20, while 0 leaves the new tree's own
				// count.
				tree.setRowCount(m_tree.getRowCount());
			}

			m_tree = tree;
		} catch (MFWorkplaceTopicNullPointerException ex) {
			return;
		}
	}

	public String getTooltip() {
		return m_tooltip;
	}

	public void setTooltip(String tooltip) {
		try {
			m_tooltip = tooltip;
		} catch (MFWorkplaceTopicNullPointerException ex) {
			return;
		}
	}

	public String getTextId() {
		return m_textId;
	}

	public void setTextId(String textId) {
		try {
			m_textId = textId;
		} catch (MFWorkplaceTopicNullPointerException ex) {
			return;
		}
	}

	public String getTooltipId() {
		return m_tooltipId;
	}

	public void setTooltipId(String tooltipId) {
		try {
			m_tooltipId = tooltipId;
		} catch (MFWorkplaceTopicNullPointerException ex) {
			return;
		}
	}
}
