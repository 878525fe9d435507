/*
 * Holds one criterion of a select-option list: an operator, up to two values, and a display status
 * for each value field ("EDIT", "DISPLAY", "FOCUS", "ERROR"). The owning PopupDBSelectOptionModel
 * decodes the initial value string in the constructor and supplies value help and labels. It is
 * also told through itemChanged whenever setOperator takes a new operator. The methods sort
 * operators into three groups: single-value comparisons, the two-value ">>" and "!>>", and
 * "NULL"/"NOT NULL" with no values. toString turns the item back into a compact string, and check
 * throws an Error when the values do not fit the operator.
 */
package com.zallador.cis.popups;

import com.zallador.cis.server.util.ValidValueLine;

public class PopupDBSelectOptionItem {
	/**
	 * Owning model; every delegating call and the constructor's decoding go through it, so it must
	 * not be null.
	 */
	private PopupDBSelectOptionModel m_reference;
	
	// [BEGIN] PROPERTY Value1
	Object m_value1;	
	public Object getValue1() { return this.m_value1; }

	public void setValue1(Object Value1) { 
		
		this.m_value1 = Value1; 
		
	}

	/**
	 * Value help is switched on or off for the whole model, not per item.
	 */
	public boolean getHasValueHelp() { 
		
		return	m_reference.getHasValueHelp(); 
		
	}// [END]

	
	// [BEGIN] DISPLAYSTATUS Value1
	String m_value1DisplayStatus;	
	public String getValue1DisplayStatus() { return this.m_value1DisplayStatus; }
	// [END]
	
	// [BEGIN] PROPERTY Value2
	Object m_value2;	
	public Object getValue2() { return this.m_value2; }

	public void setValue2(Object Value2) { 
		
		this.m_value2 = Value2; 
		
	}
	// [END]

	
	// [BEGIN] DISPLAYSTATUS Value2
	String m_value2DisplayStatus;	
	public String getValue2DisplayStatus() { return this.m_value2DisplayStatus; }
	// [END]
	
	// [BEGIN] DROPDOWN Operator
	String m_operator;	
	public String getOperator() { return this.m_operator; }

	/**
	 * Changing the operator clears values the new group cannot use and notifies the model; any
	 * string outside the listed operators, null included, is ignored without notification.
	 */
	public void setOperator(String Operator) { 
		
		if  ("=".equals(Operator) 
			|| "!=".equals(Operator)
			|| "~".equals(Operator) 
			|| "!~".equals(Operator)
			|| ">".equals(Operator) 
			|| ">=".equals(Operator)
			|| "<".equals(Operator) 
			|| "<=".equals(Operator)){
				// Single-value comparisons have no second value, so it is dropped and shown
				// read-only; the first value is kept.
				m_value2=null;
				m_value2DisplayStatus="DISPLAY";
				this.m_operator = Operator; 
				m_reference.itemChanged(this);
		}else if (("NULL".equals(Operator)) || ("NOT NULL".equals(Operator))) {
			// NULL tests take no values, so both are cleared and both fields become read-only.
			m_value1=null;
			m_value2 =null;
			m_value1DisplayStatus="DISPLAY";
			m_value2DisplayStatus="DISPLAY";
			this.m_operator = Operator; 
			m_reference.itemChanged(this);
		}else if (">>".equals(Operator) || "!>>".equals(Operator)) {
			// Between keeps both values and makes the second field editable; the first field's
			// status is left as it was.
			m_value2DisplayStatus ="EDIT";
			this.m_operator = Operator; 
			m_reference.itemChanged(this);			
		}
		
	}

	public ValidValueLine[] findValidValuesForOperator() { 
		try{
			// The value-help popup is sized before the list is built.
			m_reference.getCISAddons().getPvinfos().setPixelWidth(200);
			m_reference.getCISAddons().getPvinfos().setPixelHeight(120);
			// Twelve slots, one per operator; each line pairs the operator code with the label
			// that replaceLiteralFromProject looks up for it.
			ValidValueLine returnValue[] =new ValidValueLine[12];
			int vpos=0;
			returnValue[vpos++]=new ValidValueLine("=",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption","="));
			returnValue[vpos++]=new ValidValueLine("!=",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption","!="));
			returnValue[vpos++]=new ValidValueLine("~",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption","~"));
			returnValue[vpos++]=new ValidValueLine("!~",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption","!~"));
			returnValue[vpos++]=new ValidValueLine(">>",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption",">>"));//Entre
			returnValue[vpos++]=new ValidValueLine("!>>",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption","!>>"));//No Entre
			returnValue[vpos++]=new ValidValueLine(">",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption",">"));
			returnValue[vpos++]=new ValidValueLine(">=",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption",">="));
			returnValue[vpos++]=new ValidValueLine("<",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption","<"));
			returnValue[vpos++]=new ValidValueLine("<=",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption","<="));
			returnValue[vpos++]=new ValidValueLine("NULL",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption","NULL"));
			returnValue[vpos++]=new ValidValueLine("NOT NULL",m_reference.replaceLiteralFromProject("HTMLBasedGUI", "dbselectoption","NOT NULL"));
			return	returnValue;
		}catch (PopupDBSelectOptionItemException e){return null;}
		
	}
	// [END]
	
	// [BEGIN] METHOD focus
	public void focus() { 
		// For between operators focus goes to the first empty field: value1 if it is null or
		// empty, otherwise value2.
		if (">>".equals(this.m_operator) || "!>>".equals(this.m_operator)){
			if (this.m_value1 == null  || m_value1.equals("")){				
				this.m_value1DisplayStatus="FOCUS";	
				this.m_value2DisplayStatus="EDIT";
			}else {
				this.m_value1DisplayStatus="EDIT";	
				this.m_value2DisplayStatus="FOCUS";
			}
		}else if ( ("NULL".equals(this.m_operator)) || ("NOT NULL".equals(this.m_operator))){
				this.m_value1DisplayStatus="DISPLAY";
				this.m_value2DisplayStatus="DISPLAY";
		}else{
			// Any other operator, or none, focuses only the first value and keeps the second
			// read-only.
			this.m_value1DisplayStatus="FOCUS";	
			this.m_value2DisplayStatus="DISPLAY";
		}
	}// [END]

	
	// [BEGIN] METHOD unfocus
	public void unfocus() { 
		
		// Losing focus keeps the fields editable that the operator uses; NULL tests keep both
		// read-only.
		if (("NULL".equals(this.m_operator)) || ("NOT NULL".equals(this.m_operator))){
			this.m_value1DisplayStatus="DISPLAY";
			this.m_value2DisplayStatus="DISPLAY";
		}else{
			this.m_value1DisplayStatus="EDIT";
			if (">>".equals(this.m_operator) || "!>>".equals(this.m_operator)){
				this.m_value2DisplayStatus="EDIT";
			 }else{
				this.m_value2DisplayStatus="DISPLAY";
		 }
			
		}
		
	}// [END]

	
	public String toString(){
		// Example results: "NOT NULL" gives "NOT NULL"; ">>" with 1 and 5 gives "1>>5"; ">=" with
		// 10 gives ">=10"; no operator with "ab" gives "~ab". An incomplete criterion gives "".
		if (this.m_operator!=null && !m_operator.equals("")){
			if ("NULL".equals(this.m_operator) || "NOT NULL".equals(this.m_operator)){
				return this.m_operator;
			}else if (">>".equals(this.m_operator) || "!>>".equals(this.m_operator)){
				if (this.m_value1==null || this.m_value1.equals("") || this.m_value2==null || this.m_value2.equals("")){
						return "";
				 }	
				
				return this.m_value1+this.m_operator+this.m_value2;
			}else if(this.m_value1==null || this.m_value1.equals("")){	
				return "";
			}else{		
				return this.m_operator+this.m_value1;
			}
		}else{
			// Without an operator, a non-empty value is written as a "~" criterion.
			if (this.m_value1!=null && !m_value1.equals("")){ 
				return "~"+m_value1;
			}else{
				return "";
			}
		}
	}
	
	public void check() { 
		// Statuses are refreshed first, so when the Error is thrown the offending fields already
		// show "ERROR".
		refreshDisplayStatus();
		// Only the between and NULL groups are validated; single-value comparisons, an empty value
		// included, always pass.
		if (">>".equals(this.m_operator) || "!>>".equals(this.m_operator)){
			if (this.m_value1==null ||  this.m_value1.equals("") ||
				this.m_value2==null ||  this.m_value2.equals("")){
					throw	new Error("DBSELECTOPTIONItem.check error found");
			}
		}else if ( ("NULL".equals(this.m_operator)) || ("NOT NULL".equals(this.m_operator))){
			if (this.m_value1!=null &&  !this.m_value1.equals("")){
					throw	new Error("DBSELECTOPTIONItem.check error found");}
					
	        if (this.m_value2!=null &&  !this.m_value2.equals("")){
				throw	new Error("DBSELECTOPTIONItem.check error found");
	        }
		}
	}
	
	/**
	 * Derives both statuses from the operator and values. Between marks each empty value "ERROR",
	 * NULL tests mark each non-empty value "ERROR", and every other operator shows value1 editable
	 * and value2 read-only.
	 */
	public void refreshDisplayStatus() { 
		if (">>".equals(this.m_operator) || "!>>".equals(this.m_operator)){
			if (this.m_value1==null ||  this.m_value1.equals("")){
				this.m_value1DisplayStatus="ERROR";
			}else {				
				this.m_value1DisplayStatus="EDIT";	
			}
			if (this.m_value2==null ||  this.m_value2.equals("")){
				this.m_value2DisplayStatus="ERROR";
			}else {				
				this.m_value2DisplayStatus="EDIT";
			}
		}else if ( ("NULL".equals(this.m_operator)) || ("NOT NULL".equals(this.m_operator))){
			if (this.m_value1==null ||  this.m_value1.equals("")){
				this.m_value1DisplayStatus="DISPLAY";
			}else {				
				this.m_value1DisplayStatus="ERROR";	
			}
			if (this.m_value2==null ||  this.m_value2.equals("")){
				this.m_value2DisplayStatus="DISPLAY";
			}else {				
				this.m_value2DisplayStatus="ERROR";
			}
		}else
		{
			this.m_value1DisplayStatus="EDIT";
			this.m_value2DisplayStatus="DISPLAY";
		}
	}
	
	public PopupDBSelectOptionItem(PopupDBSelectOptionModel reference,String valueString) { 
		m_reference=reference;
		// decodeValueString must return at least three elements: operator, first value and second
		// value, in that order.
		String values[]=this.m_reference.decodeValueString(valueString);
		m_operator=values[0];
		m_value1=values[1];
		m_value2=values[2];
		// Statuses are derived from the decoded values, so a loaded but incomplete criterion shows
		// "ERROR" at once.
		refreshDisplayStatus();
	}

	
	// [BEGIN] METHOD findValidValuesForValue1
	public ValidValueLine[] findValidValuesForValue1() { 
		try{
			m_reference.getCISAddons().getPvinfos().setPixelWidth(200);
			m_reference.getCISAddons().getPvinfos().setPixelHeight(120);
			// Both value fields take their value help from the same model-wide loadValidValues
			// list.
			return m_reference.loadValidValues();	
		}catch (PopupDBSelectOptionItemException e){return null;}
	}// [END]

	
	// [BEGIN] METHOD findValidValuesForValue2
	public ValidValueLine[] findValidValuesForValue2() { 
		try{
			m_reference.getCISAddons().getPvinfos().setPixelWidth(200);
			m_reference.getCISAddons().getPvinfos().setPixelHeight(120);
			return m_reference.loadValidValues();	
		}catch (PopupDBSelectOptionItemException e){return null;}
	}// [END]

	
	// [BEGIN] INVISIBLE FLAG operatorEqualsBetween (ReadOnly)
	public boolean operatorEqualsBetween() { 
		try{
			// True only for ">>"; "!>>" has its own flag below.
			if (">>".equals(m_operator) ){
				return true;
			}
			return false;
		}catch (PopupDBSelectOptionItemException e){return false;}
	}
	// [END]

	
	// [BEGIN] INVISIBLE FLAG operatorEqualsNotBetween (ReadOnly)
	public boolean operatorEqualsNotBetween() { 
		try{
			if ("!>>".equals(m_operator) ){
				return true;
			}
			return false;
		}catch (PopupDBSelectOptionItemException e){return false;}
	}
	// [END]

}
