package com.zallador.cis.gui.generate;

import org.xml.sax.AttributeList;

/**
 * Decides whether a control needs a surrounding div with a percentage height so it can stretch to
 * its container.
 */
public class AddMozDivDecission implements IAddMozDivDecission{
	ITagHandler m_tagHandler = null;
	AttributeList m_attrList = null;
	AttributeList m_attrListAbove = null;
	/**
	 * The parent handler array is accepted but not stored; only the parent's attribute list is
	 * used.
	 */
	public AddMozDivDecission(			
			ITagHandler mTagHandler,
			AttributeList attrList,
			ITagHandler[] tagHandlerParent,
			AttributeList attrListParent
	){
		m_tagHandler = mTagHandler;
		m_attrList = attrList;
		m_attrListAbove = attrListParent;
	}
	
	/**
	 * Entscheidet, ob ein div container mit style="height:100%" o.ä. um den controller
	 * herumgewrappt werden muß.
	 * Ein div ist notwendig, wenn das height-Attribut mit '%' angegeben 
	 * wurde oder <takefullheight="true">.
	 * 
	 * Einem table-Tag muß kein div herumgewrappt werden, wenn im übergeordneten container
	 * weder 'height' angegeben noch <takefullheight="true"> gesetzt wurde.
	 * 
	 * @return true, wenn ein div herumgewrappt werden muß
	 */
	public boolean checkIfToAddMozDiv(){
		
		boolean isH100 = false;
		String height = m_attrList.getValue("height");
		// Any height ending in '%' counts, so "65%" triggers the div just like "100%".
		if (height != null && height.endsWith("%")){
			isH100 = true;
		}
		else{
			// did the control itself set the property takefullheight ?
			String takeFullHeight = this.m_attrList.getValue("takefullheight");
			if (takeFullHeight != null){
				// Only "true" (any case) counts; other values such as "yes" do not.
				if (takeFullHeight.equalsIgnoreCase("true")){
					isH100 = true;
				}
			}
		}
		
		if (!isH100){
			return false; // we need no moz div
		}
		// special checks for table and parent must grow:
		if (m_tagHandler instanceof ITRHandler || 
				
			m_tagHandler instanceof  COLTABLE0Handler || 
			m_tagHandler instanceof  ROWTABLE0Handler ||
			m_tagHandler instanceof  ROWAREAHandler ||
			m_tagHandler instanceof  COLAREAHandler
				){
			// With no parent attribute list the table-like handlers keep the div, and the method
			// returns true.
			if (m_attrListAbove != null){
				String parentHeight = m_attrListAbove.getValue("height");
					// example: 20 or 120 or 65%
				if (parentHeight == null){
					// specific for parent dimension
					String takeFullHeight = m_attrListAbove.getValue("takefullheight");
					// A parent height of any value, e.g. "20" or "65%", keeps the div. Only a
					// parent with no height and no takefullheight, or with it set to "false",
					// skips it.
					if (takeFullHeight == null || takeFullHeight.equalsIgnoreCase("false")){
						// only if the parent has a growing behaviour, we need a 100% surounding 
						return false;
					}
				}
			}
		}
		// Non-table controls always get the div once they ask for full height.
		return true;
	}
}
