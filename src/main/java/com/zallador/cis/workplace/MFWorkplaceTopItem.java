/*
 * Connects the workplace menu to an activities adapter: the adapter kept here is pushed down to
 * the sub items, whose invoke calls it.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.DLMenuSubItem;
import com.zallador.cis.server.util.DLMenuTopItem;

/**
 * A menu top item that hands the activities adapter on to its sub items.
 */
public class MFWorkplaceTopItem extends DLMenuTopItem {
	MFActivitiesAdapter m_aa;

	public MFWorkplaceTopItem(DLMenu parent, String text) {
		super(parent, text);
	}

	/**
	 * Each sub item is cast to MFWorkplaceSubItem, so any other kind throws ClassCastException;
	 * sub items added after this call do not get the adapter.
	 */
	public void setActivitiesAdapter(MFActivitiesAdapter activitiesAdapter) {
		try {
			m_aa = activitiesAdapter;
			DLMenuSubItem[] subItems = getSubItems();
			for (int i = 0; i < subItems.length; i++) ((MFWorkplaceSubItem) subItems[i]).setActivitiesAdapter(activitiesAdapter);
		} catch (MFWorkplaceTopItemParseException ex) {
			return;
		}
	}
}
