package com.zallador.cis.server.util;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.zzz.StatusbarOutputAdapter;

import java.util.Vector;

/**
 * Test page that passes its messages to the status bar output page of its subsession, as an
 * application's adapter does.
 */
public class StatusbarTestAdapter extends Adapter
{
	public void showMessages()
	{
		Vector messages = new Vector();
		Vector types = new Vector();
		// messages and types are parallel: the type at an index belongs to the message at that
		// index.
		messages.add("Saved");
		types.add("S");
		messages.add("Field missing");
		types.add("E");
		// The status bar page is looked up through findAdapter.
		StatusbarOutputAdapter statusbar = (StatusbarOutputAdapter) findAdapter(StatusbarOutputAdapter.class);
		statusbar.initMessages(messages, types);
	}
}
