package com.zallador.cis.adapter.validation;

import com.zallador.cis.util.StringMgmt;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.math.BigDecimal;
import java.util.List;

/**
 * The class holds all definitions needed to perform decimal validation for
 * an SDO data object.
 * 
 */
public class DecimalValidationRule implements ValidationRule {

	/** fully qualified property path */
	private String m_path;
	
	/** property name */
	private String m_propertyName;
	
	/** parent property path */
	private String m_parentPath;
	
	/** number of decimal digits */
	private int m_decimalDigits;
	
	/**
	 * Constructor.
	 * 
	 * @param path fully qualified property path, not empty
	 * @param decimalDigits number of decimal digits
	 */
	DecimalValidationRule(String path, int decimalDigits) {
		// Dot-separated paths are normalised to slashes, so "a.b.c" and "a/b/c" give the same
		// rule.
		m_path = StringMgmt.replaceInString(".", "/", path);
		
		int lastSlash = m_path.lastIndexOf("/");
		// A slash at index 0 is not used as a split, so "/x" is kept whole as the property name
		// with no parent.
		if (lastSlash > 0) {
			m_parentPath = m_path.substring(0, lastSlash);
			m_propertyName = m_path.substring(lastSlash+1);
		}
		else
			m_propertyName = m_path;

		m_decimalDigits = decimalDigits;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param decimalDigits number of decimal digits
	 */
	DecimalValidationRule(int decimalDigits) {
		// With no path, m_propertyName stays null, and validate then walks the whole graph.
		m_decimalDigits = decimalDigits;
	}
	
	/**
	 * @return the property path, delimiter is "/"
	 */
	String getPath() {
		return m_path;
	}
	
	/**
	 * @return the number of decimal digits.
	 */
	int getDecimalDigits() {
		return m_decimalDigits;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zallador.cis.adapter.validation.ValidationRule#validate(commonj.sdo.DataObject)
	 */
	@Override
	public void validate(DataObject dataObject) {
		// The three branches are exclusive: whole graph, parent path plus name, or a single
		// top-level property.
		if (m_propertyName == null) {
			validateGraph(dataObject);
		}
		
		if (m_parentPath != null) {
			validateGraph(dataObject, m_parentPath);
		}		
		
		if (m_parentPath == null && m_propertyName != null) {
			validateProperty(dataObject, m_propertyName);
		}
	}
	
	/** Helper method.
	 * @param dataObject <code>DataObject</code>, type defined
	 */
	private void validateGraph(DataObject dataObject) {
		try {
			List properties = dataObject.getType().getProperties();
			for (int i=0; i<properties.size(); i++) {
				Property property = (Property)properties.get(i);
				if (property.isContainment()) {
					if (dataObject.isSet(property.getName())) {
						if (property.isMany()) {
							List list = dataObject.getList(property);
							for (int j=0; j<list.size(); j++)
								validateGraph((DataObject)list.get(j));
						}
						else {
							validateGraph(dataObject.getDataObject(property));
						}
					}
				}
				else if (property.getType().getName().equalsIgnoreCase("decimal")) {
					validateProperty(dataObject, property.getName());
				}
			}
		}
		
		catch (DecimalValidationRuleException e) {
		}
	}
		
	/** Helper method.
	 * @param dataObject <code>DataObject</code>, type defined, not null
	 * @param field XPath to the parent of the decimal field, not null
	 */
	private void validateGraph(DataObject dataObject, String field) {
		try {
			Object value = dataObject.get(field);
			// A many-valued parent applies the rule to every child; a single parent applies it
			// once.
			if (value instanceof List) {
				List children = (List)value;
				for (int i=0; i<children.size(); i++) {
					validateProperty((DataObject)children.get(i), m_propertyName);
				}
			}
			
			else if (value instanceof DataObject) {
				validateProperty((DataObject)value, m_propertyName);
			}
		}
		
		catch (DecimalValidationRuleException e) {
		}
	}
	
	/** Helper method.
	 * @param dataObject <code>DataObject</code>, type defined, not null
	 * @param propertyName property name, not null
	 */
	private void validateProperty(DataObject dataObject, String propertyName) {
		try {
			BigDecimal value = dataObject.getBigDecimal(propertyName);
			
			// property not set
			if (value == null) return;			
			
			// ROUND_DOWN truncates toward zero: with 2 digits, 12.349 becomes 12.34 and -1.999
			// becomes -1.99. A scale wider than the current one pads with zeros.
			dataObject.setBigDecimal(propertyName, value.setScale(m_decimalDigits, BigDecimal.ROUND_DOWN));
		}
		
		catch (DecimalValidationRuleException e) {
		}
	}

}
