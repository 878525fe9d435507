/*
 * Converts between layout XML text and a flat array of NodeInfo6 records, each holding a tag name,
 * a nesting level and attributes. createNodes parses the text with SAX; its listener appends one
 * NodeInfo6 per start tag in document order, recording depth, and stores trimmed element text as
 * the pseudo-attribute "textcontent". createXML goes the other way: starting from the first node,
 * it rebuilds the tree from the levels in the array and writes indented tags. While parsing, the
 * listener also sets m_responsive on the enclosing Logic6.
 */
package com.zallador.cis.editor;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.AttributeList;

/** Helper class for the editors. */
public class Logic6 {
	/**
	 * "true" if an xmlns:bmobile attribute appears before the first end tag, "false" once an
	 * element closes without it, and null before any parse.
	 */
	String m_responsive;
	
	public String createXML(NodeInfo6 nodes[]) {
		try {
			// Only nodes[0] and the nodes reachable from it through levels are written; with
			// levels [0,1,2,1] the root gets children at indexes 1 and 3, and index 2 sits under
			// index 1.
			if (nodes.length == 0) return "";
			StringBuffer sb = new StringBuffer();
			createXMLForNode(nodes[0], nodes, sb);
			return sb.toString();
		} catch (Logic6ParseException error) {
			return null;
		}
	}

	/**
	 * Any failure, such as malformed XML, is printed and yields an empty array instead of an
	 * exception.
	 */
	public NodeInfo6[] createNodes(String xmlText, Configuration configuration, EditorModel6 editor) {
		try {

			javax.xml.parsers.SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
			// Do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			javax.xml.parsers.SAXParser sp = spf.newSAXParser();
			java.io.StringReader sr = new java.io.StringReader(xmlText);
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(sr);
			@SuppressWarnings("deprecation")
			LayoutParserListener6 parserListener = new LayoutParserListener6(configuration, editor);
			// SAX calls the listener's methods during parsing, so the nodes come back in document
			// order.
			sp.parse(is, parserListener);

			return parserListener.getNodes();
		} catch (Exception e) {
			e.printStackTrace();
			return new NodeInfo6[0];
		}
	}
	
	/**
	 * Same steps and result as createNodes.
	 */
	public NodeInfo6[] createNodes3(String xmlText, Configuration configuration, EditorModel6 editor) {
		try {

			javax.xml.parsers.SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
			// Do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			javax.xml.parsers.SAXParser sp = spf.newSAXParser();
			java.io.StringReader sr = new java.io.StringReader(xmlText);
			org.xml.sax.InputSource is = new org.xml.sax.InputSource(sr);
			@SuppressWarnings("deprecation")
			LayoutParserListener6 parserListener = new LayoutParserListener6(configuration, editor);
			sp.parse(is, parserListener);

			return parserListener.getNodes();
		} catch (Exception e) {
			e.printStackTrace();
			return new NodeInfo6[0];
		}
	}

	private static void createXMLForNode(NodeInfo6 node, NodeInfo6 nodes[], StringBuffer sb) {
		try {
			// Depth first: the start tag, then each direct child in turn, then the end tag.
			addNodeXMLBegin(node, sb);
			NodeInfo6 subNodes[] = findDirectSubNodes(nodes, node);
			for (int i=0; i<subNodes.length; i++) {
				createXMLForNode(subNodes[i], nodes, sb);
			}
			addNodeXMLEnd(node, sb);
		} catch (Logic6ParseException e) {
		} 
	}

	private static void addNodeXMLBegin(NodeInfo6 node, StringBuffer sb) {
		Hashtable existingAttributes = new Hashtable();
		String textContent = null;
			
		// Four spaces per level, so a node at level 2 is indented by eight spaces.
		for (int i=0; i<node.getLevel(); i++) {
			sb.append("    ");
		}
		sb.append("<");
		sb.append(node.getTagName());
		AttributeInfo6[] a = node.findAttributes();
		for (int i=0; i<a.length; i++) {
			if ((a[i].getValue() != null) && (a[i].getValue().length() != 0)) {
				// Keyed by attribute name, so for a repeated name only the first non-empty value
				// is written.
				if (existingAttributes.get(a[i].getAttribute())==null) {
					// textcontent is not written as an attribute; it is output as encoded text
					// after the start tag.
					if (a[i].getAttribute().equalsIgnoreCase("textcontent")) {
						textContent = a[i].getValue();
					} else {
						existingAttributes.put(a[i].getAttribute(), a[i]);
						sb.append(" "+a[i].getAttribute()+"=\"" + 
							com.zallador.cis.util.StringMgmt.encodeXMLAttributeValue(a[i].getValue()) + "\"");
					}
				}
			}
		}
		sb.append(">\n");
		// The text follows the start tag's newline directly, and the end tag's indentation is
		// appended right after it.
		if (textContent != null) 
			sb.append(com.zallador.cis.util.StringMgmt.encodeXMLAttributeValue(textContent));
	}
	private static void addNodeXMLEnd(NodeInfo6 node, StringBuffer sb) {
		for (int i=0; i<node.getLevel(); i++) {
			sb.append("    ");
		}
		sb.append("</");
		sb.append(node.getTagName());
		sb.append(">\n");
	}


	private static NodeInfo6 [] findDirectSubNodes(NodeInfo6 nodes[], NodeInfo6 node) {
		try {
			int index=-1;
			for (int i=0; i<nodes.length; i++) {
				// Matched by identity; if the node is absent, index stays -1 and the scan starts
				// at 0.
				if (nodes[i] == node) {
					index = i;
					break;
				}
			}
			Vector subNodes = new Vector();
			for (int i=index+1; i<nodes.length; i++) {
				NodeInfo6 item = nodes[i];
				// Children are the next nodes exactly one level deeper; for levels [0,1,2,1,0] and
				// the node at index 0, indexes 1 and 3 are collected, 2 is skipped and the scan
				// stops at 4.
				if (item.getLevel() == node.getLevel()+1) {
					subNodes.addElement(item);
				} else {
					if (item.getLevel() > node.getLevel()+1) {
						// Deeper node, skip it
					} else {
						// This is not a direct subnode
						break;
					}
				} 
			}
			NodeInfo6 nodeInfo[] = new NodeInfo6[subNodes.size()];
			subNodes.copyInto(nodeInfo);
			return nodeInfo;
		} catch (Logic6ParseException error) {
			return null;
		} 
	}
 
	@SuppressWarnings("deprecation")
	class LayoutParserListener6 extends org.xml.sax.HandlerBase {
		/**
		 * Depth given to the next start tag; the root gets 0.
		 */
		int m_level;
		Vector m_nodes = new Vector();
		Configuration m_configuration;
		EditorModel6 m_editor;
		NodeInfo6 m_currentNode;
		/**
		 * The first tag name seen, passed to every node created during this parse.
		 */
		String m_topTagName;
		/**
		 * The node whose text is being gathered in m_text.
		 */
		NodeInfo6 m_textNode;
		StringBuffer m_text = new StringBuffer();
		
		public LayoutParserListener6(Configuration configuration, EditorModel6 editor) {
			m_level = 0;
			m_responsive = null;
			m_configuration = configuration;
			m_editor = editor;
		}

		public void startElement(String tagName, AttributeList a) throws org.xml.sax.SAXException {
			if (m_topTagName==null) m_topTagName = tagName;

			m_currentNode = new NodeInfo6(tagName, m_topTagName, m_level, m_configuration, m_editor);
			// Only the root node is given setOpened(1).
			if (m_level == 0) m_currentNode.setOpened(1);
			m_nodes.addElement(m_currentNode);

			m_level++;

			for (int i = 0; i < a.getLength(); i++) {
				if (a.getName(i) != null) { 
					// Values are decoded before being stored; createXML encodes them again on
					// output.
					String value = com.zallador.cis.util.StringMgmt.decodeXMLAttributeValue(a.getValue(i));
					m_currentNode.setAttribute(a.getName(i), value);
					
					// Detect if responsive layout
					if (m_responsive == null) {
						if ("xmlns:bmobile".equalsIgnoreCase(a.getName(i))) {
							m_responsive = "true";
						}
					}
				}
			}
		}
		
		public void endElement(String tagName) throws org.xml.sax.SAXException {
			m_level--;
			
			// No bmobile namespace found: not a responsive layout
			if (m_responsive == null) {
				m_responsive = "false";
			}
		}
		
		public NodeInfo6[] getNodes() {
			try {
				NodeInfo6 nodes[] = new NodeInfo6[m_nodes.size()];
				m_nodes.copyInto(nodes);
				return nodes;
			} catch (Logic6ParseException error) {
				return null;
			} 
		}

		/**
		 * Trimmed, whitespace-only text is ignored; a later text chunk for the same element
		 * is joined to the earlier chunks.
		 */
		public void characters(char chars[], int start, int length) throws org.xml.sax.SAXException {
			if (length == 0) return;

			// m_currentNode is the last started element and endElement leaves it unchanged, so
			// text after a child's end tag goes to that child.
			if (m_textNode != m_currentNode) {
				m_textNode = m_currentNode;
				m_text.setLength(0);
			}
			// Strip off parts with whitespace
			StringBuffer sb = m_text;
			for (int i=start; i<start+length; i++) {
				sb.append(chars[i]);
			}
			// The whole gathered text is trimmed each time; chunks "Hello " and "World" set
			// textcontent to "Hello" and then to "Hello World".
			String string = sb.toString().trim();
			if (string.length() == 0) return;
			// --------------------------------

			String value = com.zallador.cis.util.StringMgmt.decodeXMLAttributeValue(string);
			m_currentNode.setAttribute("textcontent", value);
		}
	}
}
