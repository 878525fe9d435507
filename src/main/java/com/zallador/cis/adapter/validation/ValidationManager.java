package com.zallador.cis.adapter.validation;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is the manager for all validation rules.
 * 
 */
public class ValidationManager {
	
	/**
	 * Rules run in the order they were added, so a later rule on the same property sees the
	 * earlier rule's result.
	 */
	private List m_rules = new ArrayList();
	
	/**
	 * Adds a rule to cut all digits beyond the decimal place for a property in a
	 * data object. 
	 * 
	 * @param path String, fully qualified path to the property to validate
	 * @param decimalDigits int, valid decimal places
	 */
	public void addDecimalValidationRule(String path, int decimalDigits) {
		try {
			m_rules.add(new DecimalValidationRule(path, decimalDigits));
		}
		
		catch (ValidationManagerNullPointerException e) {}
	}
	
	/**
	 * Adds a rule to cut all digits beyond the decimal place for the whole data object
	 * tree.
	 * 
	 * @param decimalDigits int, valid decimal places
	 */
	public void addDecimalValidateionRule(int decimalDigits) {
		try {
			// This rule has no path and truncates every decimal property in the tree passed to
			// validate.
			m_rules.add(new DecimalValidationRule(decimalDigits));
		}
		
		catch (ValidationManagerNullPointerException e) {}		
	}
	
	/**
	 * Validates all rules.
	 * 
	 * @param dataObject root data object
	 */
	public void validate(DataObject dataObject) {
		try {
			// Every rule receives the same root object, and each resolves its own path from that
			// root.
			for (int i=0; i<m_rules.size(); i++) {
				((ValidationRule)m_rules.get(i)).validate(dataObject);
			}
		}
		
		catch (ValidationManagerNullPointerException e) {}		
	}
}
