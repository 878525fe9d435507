package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Gets notified about every tag of a HTML generation run (registered through
 * ProtocolItem.addTagNotificationHandler).
 */
public interface ITagNotificationHandler
{
	public void init(String cisHome, String project, String layout, boolean previewOnly);

	/**
	 * Only start tags are reported; the interface has no end tag call.
	 */
	public void notifyStartTag(int id, String tagName, AttributeList attrs, StringBuffer sb, ProtocolItem protocolItem);

	/**
	 * Called after the last tag of the run.
	 */
	public void endDocument();
}
