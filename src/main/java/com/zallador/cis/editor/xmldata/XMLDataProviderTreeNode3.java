/*
 * Writes a TREECollection of XMLCLIENTTREENode objects as an XML property whose class attribute
 * names XMLCLIENTTree. It walks the tree the same way as XMLDataProviderMenuTree but writes no
 * image attribute. generateXML starts append at every level-0 node. append writes the node's text
 * as the element name, adds its name, textid, inactive and method attributes, then recurses into
 * findChildNodes before closing the tag. generateEditor returns null, so this tag has no editor
 * text.
 */
package com.zallador.cis.editor.xmldata;

import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.generate.XMLCLIENTTREENode;

import java.util.List;

public class XMLDataProviderTreeNode3 implements IXMLEditorTagHandler {
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.cis.editor.xmldata.IXMLEditorTagHandler#generateXML(java.lang.String,
	 *      java.lang.String, java.lang.Object)
	 */
	public String generateXML(String key, String name, Object data) {
		try {
			StringBuffer sb = new StringBuffer();
			
			// A non-TREECollection fails on this cast, and null fails at findListOfTreeNodes.
			TREECollection treeColl = (TREECollection) data;
			sb
					.append("  <property name=\""+name+ "\" " +
							"class=\"com.zallador.cis.xmldata.generate.XMLCLIENTTree\"" + ">\n");
			List list = treeColl.findListOfTreeNodes();
			for (int i = 0; i < list.size(); i++) {
				XMLCLIENTTREENode xmltree = (XMLCLIENTTREENode) list.get(i);
				if (xmltree.getLevel() == 0 /* root */) {
					append(treeColl, xmltree, sb);
				}
			}
			sb.append("  </property>\n");
			return sb.toString();
		} catch (XMLDataProviderTreeNode3Fault e) {
			return null;
		}
	}

	private void append(TREECollection treeColl, XMLCLIENTTREENode xmltree,
			StringBuffer sb) {

		sb.append(getWhitespace(xmltree.getLevel()));
		sb.append("<" + xmltree.getText());
		// attributes name, textid, inactive, method 
		
		if (xmltree.getName() != null) {
			sb.append(" name=\"" + StringMgmt.convertStringToProperXML(xmltree.getName()) + "\"");
		}
		if (xmltree.getTextId() != null) {
			sb.append(" textid=\"" + StringMgmt.convertStringToProperXML(xmltree.getTextId()) + "\"");
		}
		if (xmltree.getInactive()) {
			sb.append(" inactive=\"true\"");
		}
		if (xmltree.getMethod() != null) {
			sb.append(" method=\"" + StringMgmt.convertStringToProperXML(xmltree.getMethod()) + "\"");
		}
		sb.append(">\n");

		NODEInfo[] childNodes = treeColl.findChildNodes(xmltree);
		for (int i = 0; i < childNodes.length; i++) {
			append(treeColl, (XMLCLIENTTREENode) childNodes[i], sb);
		}

		sb.append(getWhitespace(xmltree.getLevel()));
		// The closing tag reuses the node text and indentation of the opening tag, so each element
		// lines up with its end.
		sb.append("</" + xmltree.getText() + ">\n");
	}

	/*
	 * For this tag, no editor is required.
	 * 
	 * @see com.zallador.cis.editor.xmldata.IXMLEditorTagHandler#generateEditor(java.lang.String,
	 *      java.lang.Object)
	 */
	public String generateEditor(String key, Object data) {
		return null;
	}

	private String getWhitespace(int level) {
		final String TAB = "  ";
		// Same indentation as the menu tree: four spaces at level 0 plus two per level, so level 1
		// gives six.
		String ret = TAB + TAB;
		for (int i = 0; i < level; i++) {
			ret += TAB;
		}
		return ret;
	}
}
