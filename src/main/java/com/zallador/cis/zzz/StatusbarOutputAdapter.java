package com.zallador.cis.zzz;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;

import java.util.Vector;

/**
 * This is the model for the statusbar output. 
 */
public class StatusbarOutputAdapter extends Adapter {

	Vector msginPage = new Vector();
	Vector typeinPage = new Vector();
	TEXTGRIDCollection m_lines = new TEXTGRIDCollection();
	Object m_detailInfo;
	String m_type;
	
	/**
	*	Standard method to access an array of LinesItems
	*  @return TEXTGRIDCollection
	*/
	public TEXTGRIDCollection getLines() {
		return m_lines;
	}

	public Object getDetailInfo() {
		return m_detailInfo;
	}
	
	public void setDetailInfo(Object detailInfo) {
		m_detailInfo = detailInfo;
	}

	/**
	* Standard method to show the detailed message.
	*/
	public void showMessage() {
		// Without a selected line the detail info keeps its previous value.
		LinesItem item = (LinesItem) m_lines.findLastSelectedItem();
		if (item != null) {
			m_detailInfo = item.getMessage();
		}
	}

	
	/**
	* Standard method that performs the initialisation of the message panel with real messages.
	* @param msgs Vector with messages
	* @param types Vector with message types
	*/
	public void initMessages (Vector msgs, Vector types) {
		
		// The vectors are cloned so later changes by the caller do not alter the shown lines; msgs
		// and types must have at least as many entries as msgs.
		msginPage = (Vector)msgs.clone() ;
		typeinPage = (Vector)types.clone() ;
		
		//fill lines
		m_lines.clear();
		for (int i=0; i<msginPage.size(); i++) {
			LinesItem li = new LinesItem();
			li.m_message = (String)msginPage.get(i);
			m_type = (String)typeinPage.get(i);
			// Only the types e, s and w, in any case, get an image; other or null types give a
			// line with no image or style.
			if (m_type != null && m_type.equalsIgnoreCase("e")) {
				li.m_typeImage = "general/messageE.gif";
			}
			if (m_type != null && m_type.equalsIgnoreCase("s")) {
				li.m_typeImage = "general/messageS.gif";
				li.m_msgStyle = "color: #000033;";
			}
			if (m_type != null && m_type.equalsIgnoreCase("w")) {
				li.m_typeImage = "general/messageW.gif";
				li.m_msgStyle = "color: #000033;";
			}
			
			m_lines.add(li);
	 	}
	 	
	 	//select first line/detail field
	 	if (m_lines.size() != 0) {
	 		LinesItem li = (LinesItem) m_lines.get(0);
	 		li.setSelected(true);
			m_lines.selectItem(li);
			showMessage();
	 	}
	 	 
	 }

	/**
	 * @see com.zallador.cis.server.Adapter#reactOnDataTransferStart()
	 */
	@Override
	public void reactOnDataTransferStart() {
		super.reactOnDataTransferStart();
	}


	/**
	 * @see com.zallador.cis.server.Adapter#reactOnDataTransferEnd()
	 */
	@Override
	public void reactOnDataTransferEnd() {
		super.reactOnDataTransferEnd();
	}


	/**
	 * @see com.zallador.cis.server.Adapter#reactOnDataCollectionStart()
	 */
	@Override
	public void reactOnDataCollectionStart() {
		super.reactOnDataCollectionStart();
	}


	/**
	 * @see com.zallador.cis.server.Adapter#reactOnDataCollectionEnd()
	 */
	@Override
	public void reactOnDataCollectionEnd() {
		super.reactOnDataCollectionEnd();
	}

	/**
	* This class holds all informations belonging to one message line.
	*/
	public class LinesItem extends SelectableLine {
		//data of the lines-entries
		String m_message;
		String m_typeImage;
		String m_msgStyle;  //style attribute with css text
		
		/**
		* Standard method to provide the message.
		*/
		public Object getMessage() {
			return m_message;
		}
		public void setMessage(Object msg) {
			m_message = (String) msg;
		}
		
		/**
		 * Standard method to provide the type image.
		 */
		public String getTypeImage() {
			return m_typeImage;
		}
		/**
		 * Standard method to set the type image.
		 */
		public void setTypeImage(String img) {
			m_typeImage = img;
		}
		/**
		 * Standard method to provide the message style.
		 */
		public String getMsgStyle() {
			return m_msgStyle;
		}
		/**
		 * Standard method to set the message style.
		 */
		public void setMsgStyle(String style) {
			m_msgStyle = style;
		}
	}
	
}
