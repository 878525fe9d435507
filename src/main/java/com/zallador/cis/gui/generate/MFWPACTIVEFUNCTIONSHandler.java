/*
 * Frame handler with a fixed target frame and URL; its init script loads that URL into the frame
 * of that name.
 */
package com.zallador.cis.gui.generate;

public class MFWPACTIVEFUNCTIONSHandler extends MFHTMLFRAMEHandler {

	public MFWPACTIVEFUNCTIONSHandler() {
		super();
		m_target="CURRENTACTIVITIES";
		m_url="../HTMLBasedGUI/workplace/loading.html";
	}
	
	public void generateJavaScriptForInit(int handlerId, String pTagName,
			 StringBuffer pJSBuffer) {
		try {
			// The script's own try/catch ignores browser errors, for example when the frame does
			// not exist.
			pJSBuffer.append("try { frames['"+m_target+"'].location.replace('"+m_url+"'); } catch (eexxcc) {}\n");
		} catch(MFWPACTIVEFUNCTIONSHandlerFailure pFailure) {
		}
	}
	
}
