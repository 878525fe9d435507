/*
 * Marks the tag's place in the page with begin and end HTML comments. The start tag also loads two
 * Silverlight scripts from ../HTMLBasedGUI/silverlight/.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class MSSILVERLIGHTHandler implements ITagHandler {

	public void generateHTMLForStartTag(int handlerId, String pTagName,
			AttributeList pTagAttributes, ITagHandler[] pHandlersAbove,
			StringBuffer pHTMLBuffer, ProtocolItem pProtocolItem) {
		// Only MSSILVERLIGHTHandlerFailure is caught and dropped here.
		try {
			pHTMLBuffer.append("<!-- SILVERLIGHT begin -->\n");
			pHTMLBuffer.append("<script type=\"text/javascript\" src=\"../HTMLBasedGUI/silverlight/Silverlight.js\"></script>\n");
			pHTMLBuffer.append("<script type=\"text/javascript\" src=\"../HTMLBasedGUI/silverlight/createSilverlight.js\"></script>\n");
		} catch(MSSILVERLIGHTHandlerFailure pFailure) {
		}
	}

	public void generateHTMLForEndTag(String pTagName, StringBuffer pHTMLBuffer) {
		try {
			pHTMLBuffer.append("<!-- SILVERLIGHT end  -->\n");
		} catch(MSSILVERLIGHTHandlerFailure pFailure) {
		}
	}

	/**
	 * Adds nothing to the page's init script.
	 */
	public void generateJavaScriptForInit(int handlerId, String pTagName,
			StringBuffer pJSBuffer) {
	}


}
