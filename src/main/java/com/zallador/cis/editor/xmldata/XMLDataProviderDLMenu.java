/*
 * Turns a menu tree into the XML of one "property" element of class XMLDLMENUNode, two levels
 * deep. Every level-1 node becomes a dlmenunode element. Its children, looked up through the same
 * TREECollection, become nested dlmenusubnode elements. Node attributes go through
 * appendAttributes, which writes only the attributes that are set.
 */
package com.zallador.cis.editor.xmldata;

import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.generate.XMLMENUNode;

import java.util.List;

public class XMLDataProviderDLMenu implements IXMLEditorTagHandler {

	/**
	 * Data is the menu as tree of XMLMENUNode (as the editor maintains it) below its root
	 * "xmldlmenu": each node of level 1 becomes a "dlmenunode", its sub nodes "dlmenusubnode" elements.
	 */
	public String generateXML(String key, String name, Object data) {
		// The data must be a TREECollection; anything else fails with a ClassCastException.
		TREECollection treeColl = (TREECollection) data;
		StringBuffer sb = new StringBuffer();
		sb.append("  <property name=\"" + name + "\" "
				+ "class=\"com.zallador.cis.xmldata.generate.XMLDLMENUNode\"" + ">\n");
		List list = treeColl.findListOfTreeNodes();
		for (int i = 0; i < list.size(); i++) {
			XMLMENUNode top = (XMLMENUNode) list.get(i);
			// Only level-1 nodes open a dlmenunode element; other nodes appear here, if at all,
			// only as sub nodes of one.
			if (top.getLevel() != 1) {
				continue;
			}
			sb.append("    <dlmenunode");
			appendAttributes(top, sb);
			sb.append(">\n");
			NODEInfo[] subNodes = treeColl.findChildNodes(top);
			for (int j = 0; j < subNodes.length; j++) {
				sb.append("      <dlmenusubnode");
				appendAttributes((XMLMENUNode) subNodes[j], sb);
				sb.append(">\n      </dlmenusubnode>\n");
			}
			sb.append("    </dlmenunode>\n");
		}
		sb.append("  </property>\n");
		return sb.toString();
	}

	private void appendAttributes(XMLMENUNode node, StringBuffer sb) {
		// Null values are left out. Set values pass through StringMgmt.convertStringToProperXML
		// before they go between the quotes.
		if (node.getName() != null) {
			sb.append(" name=\"" + StringMgmt.convertStringToProperXML(node.getName()) + "\"");
		}
		if (node.getTextId() != null) {
			sb.append(" textid=\"" + StringMgmt.convertStringToProperXML(node.getTextId()) + "\"");
		}
		if (node.getMethod() != null) {
			sb.append(" method=\"" + StringMgmt.convertStringToProperXML(node.getMethod()) + "\"");
		}
	}

	/*
	 * For this tag, no editor is required.
	 */
	public String generateEditor(String key, Object data) {
		return null;
	}
}
