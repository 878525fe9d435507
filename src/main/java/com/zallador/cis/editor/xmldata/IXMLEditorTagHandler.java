package com.zallador.cis.editor.xmldata;

/**
 * Converts the value of an XML data property between its object form and the XML of the XML data
 * file (element "property" of "xmlproperties").
 */
public interface IXMLEditorTagHandler {

	/**
	 * @param key   the control the value belongs to
	 * @param name  name of the property
	 * @param data  the value
	 * @return the "property" element with the value
	 */
	public String generateXML(String key, String name, Object data);

	/**
	 * @return the value as text to edit, null if the value is not edited as text
	 */
	public String generateEditor(String key, Object data);
}
