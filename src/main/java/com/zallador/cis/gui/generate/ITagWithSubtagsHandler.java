package com.zallador.cis.gui.generate;

import org.xml.sax.AttributeList;

/**
 * Tag handler which processes the tags inside of its own tag itself. Until its end tag the
 * HTMLGenerator hands all sub tags to this handler.
 */
public interface ITagWithSubtagsHandler extends ITagHandler
{
	/**
	 * Receives each sub tag's start instead of that tag's own handler, until this tag ends.
	 */
	public void generateHTMLForStartSubTag(int id, String tagName, AttributeList attrs, StringBuffer sb);

	/**
	 * Receives the matching end of each sub tag.
	 */
	public void generateHTMLForEndSubTag(String tagName, StringBuffer sb);
}
