package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * The <ABSFOLDER> tag
 */
public class ABSFOLDERHandler implements ITagHandler
{
	/**
	 * Generate HTML code - only when the folder is placed directly below the page.
	 */
	public void generateHTMLForStartTag(int id, String uniqueHandlerId, AttributeList attributes, ITagHandler[] outerHandlers, StringBuffer html, ProtocolItem protocolItem) 
	{
		// A single outer handler means that the parent is the page itself; only then are the table
		// row and cell written.
		m_directlyBelowPage = false;
		if ( outerHandlers.length==1 ) 
		{
			m_directlyBelowPage = true;
			html.append("<!-- ABSFOLDER begin -->\n");
			html.append("<tr><td width=\'100%\' height=\'0\' class=\'ABSFOLDERTable\'>\n");
		}
	}

	/**
	 * Generate HTML code
	 */
	public void generateHTMLForEndTag(String uniqueHandlerId, StringBuffer html) 
	{
		// This state from the start tag decides whether a closing row is needed, so the start and
		// end must run on the same instance.
		if ( m_directlyBelowPage ) 
		{
			html.append("<!-- ABSFOLDER begin -->\n");
			html.append("</td></tr>\n");
		}
	}

	/**
	 * Generate Javascript code
	 */
	public void generateJavaScriptForInit(int id, String uniqueHandlerId, StringBuffer js) {}

	/**
	 * The flag is set again by every start tag, so a reused instance only closes rows it opened.
	 */
	private boolean m_directlyBelowPage = false;

	/**
	 * Unchecked I/O failure 
	 */
	public static class IoFailure extends RuntimeException {}
}
