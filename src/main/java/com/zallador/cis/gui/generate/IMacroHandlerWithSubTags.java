package com.zallador.cis.gui.generate;

import org.xml.sax.AttributeList;

/**
 * Macro handler which processes the tags inside of its own tag itself.
 */
public interface IMacroHandlerWithSubTags extends IMacroTagHandler
{
	/**
	 * Called for each sub tag inside this handler's tag; appends that sub tag's replacement to
	 * xml.
	 */
	public void generateXMLForStartSubTag(String tagName, AttributeList attrs, StringBuffer xml);

	public void generateXMLForEndSubTag(String tagName, StringBuffer xml);
}
