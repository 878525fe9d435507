/*
 * Renders a grid control as an HTML table and connects it to the client script and the XSD
 * generation handler. generateHTMLForStartTag reads the tag attributes into fields, writes the
 * opening table tag, registers data bindings and libraries in the protocol item, and adds a
 * model-update callback. generateJavaScriptForInit later emits the grid initialisation from the
 * same fields, so the start tag must be handled first. Enclosed SIMPLEROWHandler instances read
 * the grid property, select property and id through the package-private getters.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.bmobile.info.SIMPLEGRIDInfo;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import java.util.ArrayList;

import org.xml.sax.AttributeList;

/**
 * This class implements a simple grid table, rendered as an HTML table. The grid data is bound
 * through an adapter registered at the XSD generation handler.
 */
public class SIMPLEGRIDHandler implements ITagHandler {
	/**
	 * Accepted values of the source attribute, compared case-insensitively in readAttributes; any
	 * other value falls back to the prop source.
	 */
	private final static String GRID_SOURCE_PROP = "prop";
	private final static String GRID_SOURCE_FILE = "file";
	private final static String GRID_SOURCE_URL = "url";

	/**
	 * Numeric id from the start tag; for id 7 it yields the table id SIMPLEGRID7 and the script
	 * names C_7 and reactOnModelUpdate7.
	 */
	private int m_id;
	private String m_gridprop;
	private String m_selectprop;
	private String m_changeindexprop;
	private String m_width;
	private String m_source;		// file, url, prop
	private String m_sourcelocation;  // name of file or url
	private String m_sourcelocationprop;  // name of prop with location
	private String m_styleclasses;
	private String m_sortcol;
private String m_sortorder;
	private String m_features;
	private ProtocolItem m_protocolItem;
	private ITagHandler[] m_handlersAbove;
	private ArrayList m_cols = new ArrayList();

	/**
	 * Get the gridprop property.
	 */
	String getGridprop() {
		return m_gridprop;
	}

	/**
	 * Get the selectprop property.
	 */
	String getSelectprop() {
		return m_selectprop;
	}

	/**
	 * Get ID.
	 */
	int getId() {
		return m_id;
	}

	/**
	 * get m_source field (file, url or prop).
	 */
	String getSource() {
		return m_source;
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int, java.lang.String, org.xml.sax.AttributeList, com.zallador.cis.gui.generate.ITagHandler[], java.lang.StringBuffer, com.zallador.cis.gui.protocol.ProtocolItem)
	 */
	@Override
	public void generateHTMLForStartTag(int id, String qName, AttributeList attrs, ITagHandler[] handlersAbove, StringBuffer outBuffer, ProtocolItem protocol) {
		readAttributes(attrs, protocol);
		m_protocolItem = protocol;
		m_id = id;
		m_handlersAbove = handlersAbove;
		// The base classes are always emitted and extra classes are appended, so
		// styleclasses="compact" gives class='table dt-responsive nowrap compact'.
		String styleclasses = "table dt-responsive nowrap";
		if (m_styleclasses != null) {
			styleclasses = styleclasses + " " + m_styleclasses;
		}
		outBuffer.append("<table id='SIMPLEGRID" + id + "' "
				+ "class='" + styleclasses + "' "
				+ "cellspacing='0' ");
		   outBuffer.append(ControlSelection.buildEventMobile(protocol));
		if (this.m_width != null) {
			 outBuffer.append(" style='width:" + this.m_width + "' ");
		 }
		outBuffer.append(">\n");
		// Needs m_protocolItem and m_gridprop to be set, which is why it runs after readAttributes
		// and the field assignments above.
		addDataBinding(attrs);
		fillProtocol();
		// Defines a per-grid callback that hands model updates to the client grid object C_<id>;
		// generateJavaScriptForInit registers it as a listener.
		m_protocolItem.addJsFunctions("function reactOnModelUpdate" + m_id +"(model) { C.reactOnModelUpdateSIMPLEGRID(C_" + m_id +"); }\n");

	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public void generateHTMLForEndTag(String qName, StringBuffer outBuffer) {
		 outBuffer.append("</table>\n");
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int, java.lang.String, java.lang.StringBuffer)
	 */
	@Override
	public void generateJavaScriptForInit(int id, String qName, StringBuffer outBuffer) {
		// Passes the ten grid settings to the client in a fixed order, each through CCUtil.jsv;
		// both statements run only when the script variable firstusage is true.
		outBuffer.append("if (firstusage) C.initSIMPLEGRID(C_" + id + ","
				+ CCUtil.jsv(m_gridprop) + ","
				+ CCUtil.jsv(this.m_selectprop) + ","
				+ CCUtil.jsv(this.m_changeindexprop) + ","
				+ CCUtil.jsv(m_source) 	+ ","
				+ CCUtil.jsv(m_sourcelocation) + ","
				+ CCUtil.jsv(m_sourcelocationprop) + ","
				+ CCUtil.jsv(m_sortcol) + ","
			     + CCUtil.jsv(m_sortorder) + ","
				+ CCUtil.jsv(m_features) +
				" );\n");

		outBuffer.append("if (firstusage) C.registerListener(reactOnModelUpdate" + id +");\n");
	}

	/**
	 * Read all attributes.
	 */
	private void readAttributes(AttributeList attrs, ProtocolItem protocol) {
		// Each attribute is matched by exact name, and a repeated name keeps its last value.
		for (int i = 0; i < attrs.getLength(); i++) {
			if (attrs.getName(i).equals("gridprop")) {
				this.m_gridprop = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("selectprop")) {
				this.m_selectprop = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("changeindexprop")) {
				this.m_changeindexprop = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("source")) {
				this.m_source = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("sourcelocation")) {
				this.m_sourcelocation = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("sourcelocationprop")) {
				this.m_sourcelocationprop = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("styleclasses")) {
				this.m_styleclasses = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("width")) {
				this.m_width = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("sortcol")) {
				this.m_sortcol = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("sortorder")) {
				this.m_sortorder = attrs.getValue(i);
			}
			if (attrs.getName(i).equals("features")) {
				this.m_features = attrs.getValue(i);
			}
			// Runs once per attribute, so before the source attribute is reached m_source is set
			// to prop and later overwritten. For example, source="URL" ends as "url" and
			// source="ftp" ends as "prop". With an empty attribute list the loop never runs and
			// m_source stays null.
			if (!GRID_SOURCE_FILE.equalsIgnoreCase(m_source) &&
					!GRID_SOURCE_URL.equalsIgnoreCase(m_source) &&
					!GRID_SOURCE_PROP.equalsIgnoreCase(m_source)) {
				m_source = GRID_SOURCE_PROP;
			}
			m_source = m_source.toLowerCase();
		}
	}

	/**
	 * Register the data binding (adapter data) at the XSD generation handler.
	 */
	private void addDataBinding(AttributeList attrs) {
		IXSDGenerationHandler handler = m_protocolItem.findXSDGenerationHandler();
		// Without an XSD generation handler only an error message is recorded and no binding is
		// registered.
		if (handler == null) {
			m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
		}
		else {
			// Registers SIMPLEGRIDInfo as the control info for the grid property. It binds that
			// property as an array, the location property as a string and the change-index
			// property as an int.
			handler.addControlInfoClass(m_protocolItem, this.m_gridprop, SIMPLEGRIDInfo.class);
			handler.addMappedAdapterData(attrs, m_protocolItem, this.m_gridprop, "array");
			handler.addAdapterData(m_protocolItem, this.m_sourcelocationprop, "string");
			handler.addAdapterData(m_protocolItem, this.m_changeindexprop, "xs:int");
		}
	}

	/**
	 * Add entries to the protocol.
	 */
	private void fillProtocol()
	{
		// Without a protocol item neither the script library nor the Bootstrap and DataTables
		// flags are registered.
		if (m_protocolItem == null) {
			return;
		}
		m_protocolItem.addJsLib("../HTMLBasedGUI/general/BM_SIMPLEGRIDControls.js");
		m_protocolItem.setUseBootstrap(true);
		m_protocolItem.setUseDatatables(true);
	}
}
