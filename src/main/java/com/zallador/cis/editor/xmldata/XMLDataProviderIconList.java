/*
 * Writes an icon list as one "property" element of class XMLICONLISTInfo. The element holds one
 * empty "icon" element per item, in the order that getItems returns. An item's image URL, text,
 * method and text id become the attributes image, name, method and textid; each is written only
 * when it is not null.
 */
package com.zallador.cis.editor.xmldata;

import com.zallador.cis.server.util.ICONLISTInfo;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.generate.XMLICONLISTInfo;

public class XMLDataProviderIconList implements IXMLEditorTagHandler {

	/**
	 * Writes one "icon" element per item of the ICONLISTInfo.
	 */
	public String generateXML(String key, String name, Object data) {
		ICONLISTInfo iconList = (ICONLISTInfo) data;
		StringBuffer sb = new StringBuffer();
		sb.append("  <property name=\"" + name + "\" "
				+ "class=\"com.zallador.cis.xmldata.generate.XMLICONLISTInfo\"" + ">\n");
		Object[] items = iconList.getItems();
		for (int i = 0; i < items.length; i++) {
			// Every item must be an XMLICONLISTInfo.MyItem, or the cast throws.
			XMLICONLISTInfo.MyItem item = (XMLICONLISTInfo.MyItem) items[i];
			sb.append("    <icon");
			if (item.getImageURL() != null) {
				sb.append(" image=\"" + StringMgmt.convertStringToProperXML(item.getImageURL()) + "\"");
			}
			if (item.getText() != null) {
				sb.append(" name=\"" + StringMgmt.convertStringToProperXML(item.getText()) + "\"");
			}
			if (item.getMethod() != null) {
				sb.append(" method=\"" + StringMgmt.convertStringToProperXML(item.getMethod()) + "\"");
			}
			if (item.getTextId() != null) {
				// String.valueOf turns the text id into a String before escaping, whatever its
				// declared type.
				sb.append(" textid=\"" + StringMgmt.convertStringToProperXML(String.valueOf(item.getTextId())) + "\"");
			}
			sb.append(">\n    </icon>\n");
		}
		sb.append("  </property>\n");
		return sb.toString();
	}

	/*
	 * For this tag, no editor is required.
	 */
	public String generateEditor(String key, Object data) {
		return null;
	}
}
