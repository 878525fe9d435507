package com.zallador.cis.gui.generate;

/**
 * extension of PAGEHandler
 * 
 *
 */
public class TOUCHPAGEHandler extends PAGEHandler {

	/**
	 * adds an iframe to the HTML which contains the on screen keyboard
	 */
	protected void addEndOfBodyHTML(StringBuffer html) {
		try {
		    // Full-width keyboard frame, 200px high, placed at the end of the body.
		    html.append("<iframe name=\"touchpad\" src=\"../HTMLBasedGUI/touch/touch_fullkeyboard.html\" width=\"100%\" height=\"200px\" border=\"0\" frameborder=\"0\" scrolling=\"no\">\n");
		    html.append("</iframe>\n");
		} catch (TOUCHPAGEHandlerIOException ex) {
			//ignore exception
		}
	}
}
