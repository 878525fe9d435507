package com.zallador.cis.editor.xmldata;

import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.xmldata.generate.XMLCLIENTTREENode;

import java.util.List;

public class XMLDataProviderClientTree implements IXMLEditorTagHandler {

	/**
	 * Data is the client tree as TREECollection of XMLCLIENTTREENode (as the editor maintains it).
	 * Each node becomes an element named by its text, nested as in the tree, with the attributes
	 * name, textid and method that XMLCLIENTTree reads back.
	 */
	public String generateXML(String key, String name, Object data) {
		TREECollection treeColl = (TREECollection) data;
		StringBuffer sb = new StringBuffer();
		sb.append("  <property name=\"" + name + "\" "
				+ "class=\"com.zallador.cis.xmldata.generate.XMLCLIENTTree\"" + ">\n");
		List list = treeColl.findListOfTreeNodes();
		for (int i = 0; i < list.size(); i++) {
			XMLCLIENTTREENode xmltree = (XMLCLIENTTREENode) list.get(i);
			// Only roots start the recursion, append descends into the children itself.
			if (xmltree.getLevel() == 0 /* root */) {
				append(treeColl, xmltree, sb);
			}
		}
		sb.append("  </property>\n");
		return sb.toString();
	}

	private void append(TREECollection treeColl, XMLCLIENTTREENode xmltree,
			StringBuffer sb) {
		sb.append(getWhitespace(xmltree.getLevel()));
		sb.append("<" + xmltree.getText());
		if (xmltree.getName() != null) {
			sb.append(" name=\"" + xmltree.getName() + "\"");
		}
		if (xmltree.getTextId() != null) {
			sb.append(" textid=\"" + xmltree.getTextId() + "\"");
		}
		if (xmltree.getMethod() != null) {
			sb.append(" method=\"" + xmltree.getMethod() + "\"");
		}
		sb.append(">\n");
		NODEInfo[] childNodes = treeColl.findChildNodes(xmltree);
		for (int i = 0; i < childNodes.length; i++) {
			append(treeColl, (XMLCLIENTTREENode) childNodes[i], sb);
		}
		sb.append(getWhitespace(xmltree.getLevel()));
		sb.append("</" + xmltree.getText() + ">\n");
	}

	/*
	 * For this tag, no editor is required: the tree is edited in the tree editor.
	 */
	public String generateEditor(String key, Object data) {
		return null;
	}

	private String getWhitespace(int level) {
		final String TAB = "  ";
		// four spaces plus two per level, as in the other tree providers
		String ret = TAB + TAB;
		for (int i = 0; i < level; i++) {
			ret += TAB;
		}
		return ret;
	}
}
