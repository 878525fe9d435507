/*
 * Holds one row of a valid-values list: an id, an optional name, a selected flag and a selectable
 * flag. setDisplayVariant builds the CSV of displayed cells from the id and/or name, and
 * getBackgroundsCSV derives one background entry per cell from that CSV. Both CSV getters return
 * null until setDisplayVariant has run.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;

/**
 * Represents a line in the valid values request dialog, containing an id an a 
 * name
 */

public class ValidValueLine {
	boolean     m_selected ;	
	String m_id;
	String m_name;
	/**
	 * Only the three-argument constructor can clear this; unselectable lines get a grey background
	 * and a display style.
	 */
	boolean m_selectable = true;
	String m_valuesCSV;
	String m_backgrondsCSV;
public ValidValueLine(String id){
  this(id ,null );
}
public ValidValueLine(String aId ,String aName ){
  super();
  m_id= aId;
  m_name= aName;
  m_selected = false;
}
public ValidValueLine(String aId ,String aName, boolean aSelectable ){
  super();
  m_id= aId;
  m_name= aName;
  m_selectable = aSelectable;
  m_selected = false;
}
public String getId() {
  return m_id;
}
public String getName() {
  return m_name;
}
/**
* @return the displayed values as CSV string
*/
public String getValuesCSV() {
	return m_valuesCSV;
}
public void setSelected(boolean aSelected) { 
	try{
		m_selected = aSelected;	
	}
	catch(ValidValueLineException e){}
}
public boolean getSelected() { 
	return m_selected;	
}
public boolean getSelectable() { 
	return m_selectable;
}
public String getDisplayStyle(){
	try{
		if ( m_selectable)
			return null;
		return "VALUEHELPUnselectableLine";
	}
	catch( ValidValueLineException	 e){
		return null;
	}
}
/**
 * Any variant other than DV_VALUEANDTEXT or DV_VALUE yields a name-only CSV.
 */
protected void setDisplayVariant(int displayVariant) {
  try{
	  if ( displayVariant == ValidValuesRequestModel.DV_VALUEANDTEXT){
			m_valuesCSV = CSVManager.encodeString(new String[]{m_id, m_name});
	  	}
	  else if ( displayVariant == ValidValuesRequestModel.DV_VALUE){
		m_valuesCSV = CSVManager.encodeString(new String[]{m_id});
	  }
	  else /* treated like 	  displayVariant == ValidValuesRequestModel.DV_TEXT */{
		m_valuesCSV = CSVManager.encodeString(new String[]{m_name});
	  }
  }
	catch( ValidValueLineException  e){
		return ;
	}
}
/**
* @return the background colors of the displayed values as CSV string
*/
public String getBackgroundsCSV() {
	if ( m_valuesCSV == null )
		return null;
	// Example: an unselectable line with id and name shown gives two cells and "#D0D0D0;#D0D0D0",
	// while a selectable one gives ";" (two empty entries).
	int countValues = CSVManager.decodeString(m_valuesCSV).length;
 	String backgroundsCsv ="";
	
	for (int i = 0 ; i < countValues ; i++){
		if ( i!= 0 )
			backgroundsCsv = backgroundsCsv + ";";
		if ( !m_selectable  )
			backgroundsCsv = backgroundsCsv + "#D0D0D0";
		else
			backgroundsCsv = backgroundsCsv + "";
	}
	return backgroundsCsv;
}
}
