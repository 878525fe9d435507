package com.zallador.cis.workplace;

import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.DLMenuTopItem;

/**
 * A menu top item that only stores the activities adapter.
 */
public class MFWorkplaceTopItem extends DLMenuTopItem {
	MFActivitiesAdapter m_aa;

	public MFWorkplaceTopItem(DLMenu parent, String text) {
		super(parent, text);
	}

	public void setActivitiesAdapter(MFActivitiesAdapter activitiesAdapter) {
		try {
			m_aa = activitiesAdapter;
		} catch (MFWorkplaceTopItemParseException ex) {
			return;
		}
	}
}
