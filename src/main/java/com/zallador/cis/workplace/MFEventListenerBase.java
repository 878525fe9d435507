/*
 * Turns context menu requests and drops into popup menus. A subclass builds the menu tree, and
 * this class shows it on the workplace that sent the event; nothing is shown when the builder
 * returns null. The class also keeps a clipboard of subtrees per listener instance, in insertion
 * order, filled through addClipboard and read back by index. Every other listener hook either
 * returns true, which allows the request, or does nothing. A subclass therefore overrides only the
 * hooks it needs to change.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.server.util.TREECollection;

import java.util.Vector;

/**
 * Base of workplace event listeners that show popup menus: a subclass builds the menus, this class
 * shows them and keeps the clipboard of cut subtrees for the menu nodes (MFMenuNodeInfoBase).
 */
public abstract class MFEventListenerBase implements IMFWorkplaceEventListener2 {

	/** Cut subtrees, each a TREECollection, in the order they were cut. */
	Vector m_clipboard = new Vector();

	/**
	 * Gets the workplace, active topic, clicked node and selection unchanged from
	 * reactOnContextMenuRequest.
	 */
	protected abstract TREECollection buildContextMenu(IMFWorkplace objWorkplace, MFWorkplaceTopic objActiveTopic,
		MFWorkplaceTreeNodeGeneral objContextNode, MFWorkplaceTreeNodeGeneral[] aPossibleSelection);

	/**
	 * Same contract for drops, with the drop target in place of the clicked node.
	 */
	protected abstract TREECollection buildDropMenu(IMFWorkplace objWorkplace, MFWorkplaceTopic objActiveTopic,
		MFWorkplaceTreeNodeGeneral objTargetNode, MFWorkplaceTreeNodeGeneral[] aPossibleSelection);

	public int getClipboardSize() {
		return m_clipboard.size();
	}

	public TREECollection getClipboardItem(int index) {
		// Throws ArrayIndexOutOfBoundsException outside 0..getClipboardSize()-1; index 0 is the
		// oldest entry.
		return (TREECollection) m_clipboard.elementAt(index);
	}

	public void addClipboard(TREECollection subTree) {
		m_clipboard.addElement(subTree);
	}

	public void clearClipboard() {
		m_clipboard.removeAllElements();
	}

	// shows a built menu; a subclass returns null for no menu
	private void showMenu(IMFWorkplace source, TREECollection menu) {
		if (menu != null) {
			source.showPopupMenu(menu);
		}
	}

	public void reactOnContextMenuRequest(IMFWorkplace source, MFWorkplaceTopic topic,
		MFWorkplaceTreeNodeGeneral contextNode, MFWorkplaceTreeNodeGeneral[] selectedNodes) {
		showMenu(source, buildContextMenu(source, topic, contextNode, selectedNodes));
	}

	public void reactOnDrop(IMFWorkplace source, MFWorkplaceTopic topic,
		MFWorkplaceTreeNodeGeneral targetNode, MFWorkplaceTreeNodeGeneral[] selectedNodes) {
		showMenu(source, buildDropMenu(source, topic, targetNode, selectedNodes));
	}

	/**
	 * Generic drops carry only a string and get no menu here.
	 */
	public void reactOnDropGeneric(IMFWorkplace source, MFWorkplaceTopic topic, MFWorkplaceTreeNodeGeneral targetNode, String dropInfo) {
	}

	/**
	 * Returning true lets the workplace go ahead; an override returning false refuses the close,
	 * switch or add.
	 */
	public boolean reactOnCloseAllWindowsRequest(IMFWorkplace source, String[] activities) {
		return true;
	}

	public boolean reactOnCloseWindowRequest(IMFWorkplace source, int index) {
		return true;
	}

	public boolean reactOnSwitchSelectedActivity(IMFWorkplace source, IMFWorkplaceActivity current, IMFWorkplaceActivity target) {
		return true;
	}

	public boolean reactOnSwitchSelectedTopic(IMFWorkplace source, MFWorkplaceTopic current, MFWorkplaceTopic target) {
		return true;
	}

	public boolean reactOnAddPageToWorkplace(IMFWorkplace source, IMFWorkplaceActivity oldActivity, IMFWorkplaceActivity newActivity) {
		return true;
	}

	public void reactOnRemovePageFromWorkplace(IMFWorkplace source, IMFWorkplaceActivity removedActivity) {
	}

	public void reactOnPopupMenuClosedByUser(IMFWorkplace source) {
	}
}
