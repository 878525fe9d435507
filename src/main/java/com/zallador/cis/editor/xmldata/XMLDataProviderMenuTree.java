/*
 * Turns a TREECollection of XMLMENUNode objects into an XML property block whose class attribute
 * names XMLMENUTree. generateXML opens the property and picks the level-0 nodes from the
 * collection's node list. It hands each of them to append, which writes one element named after
 * the node's text and adds its optional attributes. append then recurses into the children that
 * findChildNodes returns before closing the element. getWhitespace indents each tag by the node's
 * level, so the output nesting follows the tree.
 */
package com.zallador.cis.editor.xmldata;

import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.generate.XMLMENUNode;

import java.util.List;

public class XMLDataProviderMenuTree implements IXMLEditorTagHandler {
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.cis.editor.xmldata.IXMLEditorTagHandler#generateXML(java.lang.String,
	 *      java.lang.String, java.lang.Object)
	 */
	public String generateXML(String key, String name, Object data) {
		StringBuffer sb = new StringBuffer();
		
		// data must be a TREECollection; anything else fails on this cast.
		TREECollection treeColl = (TREECollection) data;
		sb
				.append("  <property name=\""+name+ "\" " +
						"class=\"com.zallador.cis.xmldata.generate.XMLMENUTree\"" + ">\n");
		List list = treeColl.findListOfTreeNodes();
		for (int i = 0; i < list.size(); i++) {
			XMLMENUNode xmlmenu = (XMLMENUNode) list.get(i);
			// Deeper nodes are written only when append recurses from their parent, not from this
			// loop.
			if (xmlmenu.getLevel() == 0 /* root */) {
				append(treeColl, xmlmenu, sb);
			}
		}
		sb.append("  </property>\n");
		return sb.toString();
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

	private void append(TREECollection treeColl, XMLMENUNode xmlmenu,
			StringBuffer sb) {

		sb.append(getWhitespace(xmlmenu.getLevel()));
		// The node text becomes the element name unescaped, while the attribute values below go
		// through convertStringToProperXML.
		sb.append("<" + xmlmenu.getText());
		// attributes name, image, inactive, method, textid

		if (xmlmenu.getName() != null) {
			sb.append(" name=\"" + StringMgmt.convertStringToProperXML(xmlmenu.getName()) + "\"");
		}
		if (xmlmenu.getImage() != null) {
			sb.append(" image=\"" + StringMgmt.convertStringToProperXML(xmlmenu.getImage()) + "\"");
		}
		// inactive appears only when true; false is expressed by leaving the attribute out.
		if (xmlmenu.getInactive()) {
			sb.append(" inactive=\"true\"");
		}

		if (xmlmenu.getMethod() != null) {
			sb.append(" method=\"" + StringMgmt.convertStringToProperXML(xmlmenu.getMethod()) + "\"");
		}
		if (xmlmenu.getTextId() != null) {
			sb.append(" textid=\"" + StringMgmt.convertStringToProperXML(xmlmenu.getTextId()) + "\"");
		}
		sb.append(">\n");

		NODEInfo[] childNodes = treeColl.findChildNodes(xmlmenu);
		for (int i = 0; i < childNodes.length; i++) {
			append(treeColl, (XMLMENUNode) childNodes[i], sb);
		}

		sb.append(getWhitespace(xmlmenu.getLevel()));
		sb.append("</" + xmlmenu.getText() + ">\n");
	}

    /**
     * Prepares a string to place space before the line, based on level.
     * 
     * @param level
     * @return
     */
    private String getWhitespace(int level) {
        try {
            final String TAB = "  ";
            // Level 0 gives four spaces and each level adds two, so level 2 gives eight; the
            // property tag itself uses two.
            String ret = TAB + TAB; // 4 spaces, default
            
            for (int i = 0; i < level; i++) {
                ret += TAB;
            }
            
            return ret;
            
        } catch (XMLDataProviderMenuTreeFault e) {
            return null;
        }
    }
}
