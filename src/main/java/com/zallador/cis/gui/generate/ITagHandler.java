package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Handler of one layout tag during the HTML generation. The HTMLGenerator creates one instance per
 * start tag and calls generateHTMLForStartTag, then at the end tag generateJavaScriptForInit and
 * generateHTMLForEndTag.
 */
public interface ITagHandler
{
	/**
	 * @param id the generation index of the tag
	 * @param tagName the name of the tag
	 * @param attrs the attributes of the tag
	 * @param handlersAbove the handlers of the enclosing tags, the last one is the handler itself
	 * @param sb the buffer of the generated HTML
	 * @param protocolItem the protocol item of the tag
	 */
	public void generateHTMLForStartTag(int id, String tagName, AttributeList attrs, ITagHandler[] handlersAbove, StringBuffer sb, ProtocolItem protocolItem);

	/**
	 * Gets no id, so a handler that needs per-tag data at the end tag must keep it in fields from
	 * the start tag.
	 */
	public void generateHTMLForEndTag(String tagName, StringBuffer sb);

	/**
	 * Appends the JavaScript which initializes the control to the init buffer of the page.
	 */
	public void generateJavaScriptForInit(int id, String tagName, StringBuffer sb);
}
