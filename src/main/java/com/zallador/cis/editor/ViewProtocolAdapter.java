/*
 * Turns a Protocol into a flat list of grid rows shown on a page, and jumps to a control when a
 * row is picked. initAdapter clears the rows and then, for each protocol item, adds a header row
 * followed by its detail rows. Every row of an item carries that item's control index. It also
 * caches the error and warning totals. onLineSelected reads the control index from the last
 * selected row, hands it to an editor model adapter and closes the page.
 */
package com.zallador.cis.editor;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.TEXTGRIDCollection;

public class ViewProtocolAdapter extends Adapter {

	Protocol m_protocol;
	
	int m_numberOfErrors;
	
	int m_numberOfWarnings;
	
	TEXTGRIDCollection m_lines = new TEXTGRIDCollection();
	
	public TEXTGRIDCollection getLines() {
		return m_lines;
	}
	
	public void onLineSelected() {
		try {
			// A null item means no row is selected, and then nothing happens and the page stays
			// open.
			LinesItem item = (LinesItem) m_lines.findLastSelectedItem();
			if (item != null) {
				int id = item.m_controlId;
				Class clazz;
				// An EditorModel6 adapter is used when one exists; otherwise the Eclipse model
				// class is looked up.
				if (checkIfAdapterExists(EditorModel6.class)) {
					clazz = EditorModel6.class;
				} else {
					clazz = EclipseEditorModel6.class;
				}
				EditorModel6 model = (EditorModel6) findAdapter(clazz);
				// Because detail rows share their item's control id, selecting a message,
				// property, method or text id row selects the same control as its header row.
				model.setControlSelectionIndex(id);
				model.onControlSelection();	
				closePage();
			}
		} catch(ViewProtocolAdapterException ex) {
		}
	}

	public void initAdapter(Protocol protocol) {
		m_protocol = protocol;
		// Clearing first means calling initAdapter again replaces the list instead of appending to
		// it.
		m_lines.clear();
		ProtocolItem[] items = m_protocol.getProtocolItems();
		for (int i = 0; i < items.length; i++) {
			int controlId = items[i].getIndex();
			// Header row: the id column shows the index as text, and the message column holds the
			// attributes. Its type is null, so getStyle gives it the default colour.
			m_lines.add(new LinesItem(controlId, "" + controlId,
					items[i].getTag(), null,
					items[i].getAttributes()));
			
			Message[] messages = items[i].getMessages();
			for (int j = 0; j < messages.length; j++) {
				// Detail rows leave id and tag null, so only the type and text show. The type is
				// the message's own type.
				m_lines.add(new LinesItem(controlId, null, null,
						messages[j].getType(), messages[j].getText()));
			}

			String[] props = items[i].getProperties();
			for (int j = 0; j < props.length; j++) {
				m_lines.add(new LinesItem(controlId, null, null,
						"Prop", props[j]));
			}	
			
			String[] methods = items[i].getMethods();
			for (int j = 0; j < methods.length; j++) {
				m_lines.add(new LinesItem(controlId, null, null,
						"Method", methods[j]));
			}
			
			String[] textIds = items[i].getTextIds();
			for (int j = 0; j < textIds.length; j++) {
				m_lines.add(new LinesItem(controlId, null, null,
						"TextId", textIds[j]));
			}
		}
		
		// The totals come from the protocol itself, not from counting rows.
		m_numberOfErrors = m_protocol.getNumberOfMessages(Message.TYPE_ERROR);
		m_numberOfWarnings = m_protocol.getNumberOfMessages(Message.TYPE_WARNING);
	}
	
	public int getNumberOfErrors() {
		return m_numberOfErrors;
	}

	public int getNumberOfWarnings() {
		return m_numberOfWarnings;
	}
	
	public void close() {
		super.closePage();
	}
	
	/**
	 * Adds one sample row with control id 1.
	 */
	public void init() {
		try {
			m_lines.add(new LinesItem(1, "1", "Test", "Test", "Test"));
		} catch (ViewProtocolAdapterException ex) {
		}
	}
	
	/**
	 * These overrides only delegate to Adapter.
	 */
	public void reactOnDataTransferStart(){
		super.reactOnDataTransferStart();
	}
	
	public void reactOnDataTransferEnd(){
		super.reactOnDataTransferEnd();
	}
	
	public void reactOnDataCollectionStart(){
		super.reactOnDataCollectionStart();
	}
	
	public void reactOnDataCollectionEnd(){
		super.reactOnDataCollectionEnd();
	}
	
	/**
	 * One grid row. The control id links it to a control, and the type decides its colour.
	 */
	public class LinesItem {
	
		int m_controlId;
		
		String m_id;
		
		String m_tag;
		
		String m_type;
		
		String m_message;
		
		String m_style;

		public LinesItem(int controlId, String id, String tag, String type,
				String message) {
			m_controlId = controlId;
			m_id = id;
			m_tag = tag;
			m_type = type;
			m_message = message;
		}
		
		public String getControlId() {
			return m_id;
		}
		
		public String getId() {
			return m_id;
		}

		public void setId(String id) {
			try {
				m_id = id;
			} catch (ViewProtocolAdapterException ex) {
			}
		}

		public String getMessage() {
			return m_message;
		}

		public void setMessage(String message) {
			try {
				m_message = message;
			} catch (ViewProtocolAdapterException ex) {
			}
		}

		/**
		 * The background colour is chosen by type. Warnings, errors and tab index entries each get
		 * their own colour. "Prop", "Method" and "TextId" share one colour. A null or unknown
		 * type, as on header rows, falls through to the default.
		 */
		public String getStyle() {
			if (m_type != null) {
				if (m_type.equals(Message.TYPE_WARNING)) {
					return "background-color: #FFFFCC";
				}
				if (m_type.equals(Message.TYPE_ERROR)) {
					return "background-color: #FFCCCC";
				}
				if (m_type.equals(Message.TYPE_TABINDEX)) {
					return "background-color: #E8E8FF";
				} 
				if (m_type.equals("Prop")) {
					return "background-color: #FEFEEE";
				}
				if (m_type.equals("Method")) {
					return "background-color: #FEFEEE";
				}
				if (m_type.equals("TextId")) {
					return "background-color: #FEFEEE";
				}
			}
			
			return "background-color: #CCCCFF";
		}

		public void setStyle(String style) {
			try {
				m_style = style;
			} catch (ViewProtocolAdapterException ex) {
			}
		}

		public String getTag() {
			return m_tag;
		}

		public void setTag(String tag) {
			try {
				m_tag = tag;
			} catch (ViewProtocolAdapterException ex) {
			}
		}

		public String getType() {
			return m_type;
		}

		public void setType(String type) {
			try {
				m_type = type;
			} catch (ViewProtocolAdapterException ex) {
			}
		}
	}

}
