package com.zallador.cis.editor.xmldata;

import com.zallador.cis.util.StringMgmt;

public class XMLDataProviderDefault implements IXMLEditorTagHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.cis.editor.xmldata.IXMLEditorTagHandler#generateXML(java.lang.String,
	 *      java.lang.String, java.lang.Object)
	 */
	public String generateXML(String key, String name, Object data) {
		try {
	        // Null data yields no property element at all, as opposed to an element with an empty
	        // value.
	        if ( data == null ) {
	            return "";
	        }
	        // Name is inserted without escaping; the value has XML special characters escaped.
	        return "  <property name=\""+name+ "\" value=\""+ StringMgmt.convertStringToProperXML(data.toString()) + "\">\n  </property>\n";
	    } catch (XMLDataProviderDefaultFault e) {
            return null;
        }
	}

	/**
	 * Convert the string into a editable string.
	 * 
	 * @param key
	 * @param data
	 * @return
	 */
	public String generateEditor(String key, Object data) {
		// Casts without checking; data that is not a String throws ClassCastException.
		return (String) data;
	}
}
