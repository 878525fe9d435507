/*
 * Builds a frameset page: the start tag writes a script block that keeps a list of registered
 * frames and defines onInitFrames, then opens the html document and a frameset tag.
 * generateJavaScriptForInit wraps the script gathered from the child frames in a function
 * onInitFramesBelow and keeps it in m_jsbuffer. The end tag closes the frameset and then writes
 * that buffer. onInitFrames runs from the frameset's onload and calls onInitFramesBelow, so the
 * init method must run before the end tag.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.GeneralFrameSetAttributes;

import org.xml.sax.AttributeList;

public class MFPAGEHandler implements ITagHandler {

	/**
	 * The attribute name written into the frameset tag, paired with m_sizing; the defaults give
	 * rows='*', a single frame filling the page.
	 */
	String m_separation = "rows";
	String m_sizing = "*";
	String m_framesetstyle ="";
	GeneralFrameSetAttributes m_general = new GeneralFrameSetAttributes();
	/**
	 * Null until generateJavaScriptForInit fills it; generateHTMLForEndTag writes it out after the
	 * closing frameset tag.
	 */
	StringBuffer m_jsbuffer;
	
	public void generateHTMLForStartTag(int handlerId, String pTagName,
			AttributeList pTagAttributes, ITagHandler[] pHandlersAbove,
			StringBuffer pHTMLBuffer, ProtocolItem pProtocolItem) {
		// Only MFPAGEHandlerFailure is caught and dropped; any other runtime exception reaches the
		// caller.
		try {
			readAttributes(pTagAttributes);
			m_general.parseAttributes(pTagAttributes);
			checkAttributes(pProtocolItem);
			fillProtocol(pProtocolItem);
			pHTMLBuffer.append("\n<!-- MFPAGE begin -->\n");
			// Code for pushing subframes to front
			pHTMLBuffer.append("<script>\n");
			pHTMLBuffer.append("var m_isCasabacMFPAGE = true;\n");
			pHTMLBuffer.append("var m_casabacFrames = [];\n");
			pHTMLBuffer.append("function onInitFrames() { onInitFramesBelow(); }\n");
			pHTMLBuffer.append("function addCasabacFrame(pFrame) { m_casabacFrames.push(pFrame); }\n");
			pHTMLBuffer.append("function getCasabacFrames() { return m_casabacFrames; }\n");
			pHTMLBuffer.append("parent.bringToFrontSCP(location.href);");
			pHTMLBuffer.append("</script>\n");
			pHTMLBuffer.append("<html>\n");
			pHTMLBuffer.append("<head>\n");
			pHTMLBuffer.append("<title>Multi Frame Page</title>\n");
			pHTMLBuffer.append("</head>\n");
			// For separation="cols", sizing="30%,*" and no framesetstyle, this writes cols='30%,*'
			// style='' after the general parameters.
			pHTMLBuffer.append("<frameset "+m_general.buildParameterString()+" "+
									m_separation+"='"+m_sizing+"' style='"+
									m_framesetstyle+"' onload='onInitFrames();'>\n");
		} catch(MFPAGEHandlerFailure pFailure) {
		}
	}

	public void generateHTMLForEndTag(String pTagName, StringBuffer pHTMLBuffer) {
		try {
			pHTMLBuffer.append("\n<!-- MFPAGE end -->\n");
			pHTMLBuffer.append("</frameset>\n");
			pHTMLBuffer.append(m_jsbuffer);
			pHTMLBuffer.append("</html>\n");
		} catch(MFPAGEHandlerFailure pFailure) {
		}
	}

	public void generateJavaScriptForInit(int handlerId, String pTagName,
			StringBuffer pJSBuffer) {
		try {
			m_jsbuffer = new StringBuffer();
			m_jsbuffer.append(HTMLGenerator.TOPBEGIN);
			m_jsbuffer.append("<!DOCTYPE html>\n");
			m_jsbuffer.append("<script>\n");
			m_jsbuffer.append("function onInitFramesBelow()\n");
			m_jsbuffer.append("{\n");
			m_jsbuffer.append(pJSBuffer);
			m_jsbuffer.append("}\n");
			m_jsbuffer.append("</script>\n");
			m_jsbuffer.append(HTMLGenerator.TOPEND);
		} catch(MFPAGEHandlerFailure pFailure) {
		}
	}

	private void fillProtocol(ProtocolItem pProtocolItem) {

	}

	protected void readAttributes(AttributeList pAttributeList) {
		// Names must match exactly, including case, and a later duplicate overwrites an earlier
		// one; an absent attribute keeps the field's current value, which may be left over from an
		// earlier tag on this instance.
		for (int i = 0; i < pAttributeList.getLength(); i++) {
			if (pAttributeList.getName(i).equals("separation")) {
				m_separation = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("sizing")) {
				m_sizing = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("framesetstyle")) {
				m_framesetstyle = pAttributeList.getValue(i);
			}
		}
	}

	private void checkAttributes(ProtocolItem pProtocolItem) {
	}

}
