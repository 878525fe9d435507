/*
 * Behaves like the text output control except for the model-update script: the function defined
 * after the span forwards updates to csciframe.reactOnModelUpdateABSTEXTOUT_DC instead.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

public class ABSTEXTOUT_DCHandler extends ABSTEXTOUTHandler {
	protected void generateHTMLAfterSpan(int p_number, StringBuffer p_html,
			ProtocolItem p_protItem) {
		try {
			String myEventHandlerName = "reactOnModelUpdate" + p_number;
			p_html.append("<script>\n");

			p_html
					.append("  function "
							+ myEventHandlerName
							+ "(model) { csciframe.reactOnModelUpdateABSTEXTOUT_DC(CasaABSCONTROL"
							+ p_number + "); }\n");
			p_html.append("</script>\n");

		} catch (ABSTEXTOUT_DCHandlerParseException e) {
		}
	}
}
