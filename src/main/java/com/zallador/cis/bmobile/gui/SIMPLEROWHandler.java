/*
 * Handles a grid row tag and creates one SIMPLECOLHandler per column sub tag. In the start tag it
 * copies the grid property, select property and id from the nearest enclosing SIMPLEGRIDHandler
 * and reads the click method names. It then records those names in the protocol and the XSD addon.
 * Each column sub tag gets a new column handler that receives those grid settings and its
 * position. generateJavaScriptForInit looks up the grid table, resets its column info and lets
 * each collected column add its own init, so the columns must be collected before it runs.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.ITagWithSubtagsHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.ArrayList;

import org.xml.sax.AttributeList;

/**
 * Simple row for the grid. This is embedded into a SIMPLEGRID handler.
 */
public class SIMPLEROWHandler implements ITagWithSubtagsHandler {

	private String m_onclickmethod;
	private String m_ondblclickmethod;

	/**
	 * The most recently created column handler; m_cols keeps all of them in sub tag order.
	 */
	private SIMPLECOLHandler m_simpleColHandler;
	private String m_gridprop;
	private String m_selectprop;
	private int m_gridid;
	private ProtocolItem m_protocolItem;
	private ITagHandler[] m_handlersAbove;
	private ArrayList m_cols = new ArrayList();

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int, java.lang.String, org.xml.sax.AttributeList, com.zallador.cis.gui.generate.ITagHandler[], java.lang.StringBuffer, com.zallador.cis.gui.protocol.ProtocolItem)
	 */
	@Override
	public void generateHTMLForStartTag(int id, String qName, AttributeList attrs, ITagHandler[] handlersAbove, StringBuffer outBuffer, ProtocolItem protocol) {
		m_protocolItem = protocol;
		m_handlersAbove = handlersAbove;
		// find main element SIMPLEGRID
		for (int i = m_handlersAbove.length - 1; i > 0; i--) {
			if (m_handlersAbove[i] instanceof SIMPLEGRIDHandler) {
				SIMPLEGRIDHandler simpleGridHandler = (SIMPLEGRIDHandler) m_handlersAbove[i];
				m_gridprop = simpleGridHandler.getGridprop();
				m_selectprop = simpleGridHandler.getSelectprop();
				m_gridid = simpleGridHandler.getId();
				break;
			}
		}

		// Falls back to "lines" when no grid was found or the grid had no gridprop; with no grid,
		// m_gridid also keeps its default of 0.
		if (m_gridprop == null) {
			m_gridprop = "lines";
		}

		outBuffer.append("\n<!-- BMOBILE:SIMPLEROW begin -->\n");
		// readAttributes must come before fillProtocol and generateXSD, because both use the click
		// method names it sets.
		readAttributes(attrs, protocol);
		fillProtocol();
		generateXSD(); 
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public void generateHTMLForEndTag(String qName, StringBuffer outBuffer) {
		outBuffer.append("\n<!-- BMOBILE:SIMPLEROW end -->\n");
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int, java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public void generateJavaScriptForInit(int id, String qName, StringBuffer outBuffer) {
		outBuffer.append("if (firstusage) C_" + m_gridid + " = document.getElementById('SIMPLEGRID" + m_gridid + "');\n");
		// This line has no firstusage guard, so the column info is emptied on every init run
		// before the column handlers emit their init code.
		outBuffer.append("C_" + m_gridid + ".CASA_colinfos = [];\n");
		for (int i = 0; i < m_cols.size(); i++) {
			SIMPLECOLHandler simpleColHandler = ((SIMPLECOLHandler) m_cols.get(i));
			simpleColHandler.generateJavaScriptForInit(id, qName, outBuffer);
		}
		if (m_onclickmethod != null) {
			// The method is qualified by the grid property: gridprop "lines" with onclickmethod
			// "select" yields 'lines.select', the same name that fillProtocol adds to the
			// protocol.
			outBuffer.append("C_" + m_gridid + ".CASA_onclickmethod = '" + m_gridprop + "." + m_onclickmethod + "';\n");
		}
		if (m_ondblclickmethod != null) {
			outBuffer.append("C_" + m_gridid + ".CASA_ondblclickmethod = '" + m_gridprop + "." + m_ondblclickmethod + "';\n");
		}
	}

	// NOTE: SUBTAGS!!!!
	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagWithSubtagsHandler#generateHTMLForStartSubTag(int, java.lang.String, org.xml.sax.AttributeList, java.lang.StringBuffer)
	 */
	@Override
	public void generateHTMLForStartSubTag(int id, String qName, AttributeList attrs, StringBuffer outBuffer) {
		// The column index is the count before adding, so columns are numbered 0, 1, 2 in sub tag
		// order.
		m_simpleColHandler = new SIMPLECOLHandler(m_gridprop, m_selectprop, m_cols.size(), m_gridid);
		m_simpleColHandler.generateHTMLForStartTag(id, qName, attrs, m_handlersAbove, outBuffer, m_protocolItem);
		m_cols.add(m_simpleColHandler);
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagWithSubtagsHandler#generateHTMLForEndSubTag(java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public void generateHTMLForEndSubTag(String qName, StringBuffer outBuffer) {
		((ITagHandler) m_cols.get(m_cols.size() - 1)).generateHTMLForEndTag(qName, outBuffer);
	}

	/**
	 * Read attributes from HTML-tag.
	 */
	private void readAttributes(AttributeList attrs, ProtocolItem protocol) {
		for (int i = 0; i < attrs.getLength(); i++) {
			if (attrs.getName(i).equals("onclickmethod")) {
				m_onclickmethod = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("ondblclickmethod")) {
				m_ondblclickmethod = attrs.getValue(i);
			}
		}
	}

	/**
	 * Fill entries into protocol.
	 */
	private void fillProtocol() {
		if (m_onclickmethod != null) {
			m_protocolItem.addMethod(m_gridprop + "." + m_onclickmethod);
		}
		if (m_ondblclickmethod != null) {
			m_protocolItem.addMethod(m_gridprop + "." + m_ondblclickmethod);
		}
	}

	/**
	 * Generate entries into XSD-file.
	 */
	private void generateXSD() {
		IXSDGenerationHandler xsdGenerationHandler = m_protocolItem.findXSDGenerationHandler();
		if (xsdGenerationHandler != null) {
			XSDGenerationAddon xsdAddon = (XSDGenerationAddon) xsdGenerationHandler;
			// Methods are added to the XSD only while the addon is switched on, whereas
			// fillProtocol records them regardless.
			if (!xsdAddon.isSwitchedOn()) {
				return;
			}
			if (m_onclickmethod != null) {
				xsdAddon.addMethod(m_protocolItem,  m_gridprop + "." + m_onclickmethod);
			}
			if (m_ondblclickmethod != null) {
				xsdAddon.addMethod(m_protocolItem,  m_gridprop + "." + m_ondblclickmethod);
			}
		}
	}
}
