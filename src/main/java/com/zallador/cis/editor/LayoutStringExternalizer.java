/*
 * Moves literal display strings out of an XML layout into a multilanguage CSV table, replacing
 * each with a generated text id. parseLayout loads the layout as a DOM tree and reads the CSV,
 * then parse walks the elements and adds one LinesItem per name-like attribute that has no
 * matching text id attribute, each with a fresh id not found in the CSV. The rows can be edited or
 * deselected before refactor runs. refactor checks the selected ids, rewrites the tree, adds the
 * id and text pairs to the table, and saves both files. myDocument, pageNode, mlFile and m_lines
 * carry state from parseLayout to refactor, so refactor needs a completed parse first.
 */
package com.zallador.cis.editor;

import com.zallador.cis.admin.CSVFile;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.GRIDCollection;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class LayoutStringExternalizer extends Adapter {
	/**
	 * Rows built by parse, one per attribute to externalize; cleared at the start of each parse
	 * and after a successful save.
	 */
	GRIDCollection m_lines = new GRIDCollection();
	String m_layoutPath = "C:/Development/HTMLBasedGUI_V2.1/HTMLBasedGUI/src/webapp/cisdemos/xml/";
	String m_mlFile = "C:/Development/HTMLBasedGUI_V2.1/HTMLBasedGUI/src/webapp/cisdemos/multilanguage/en/demos.csv";
	/**
	 * Prepended to every generated id; with the empty default an element "button" gets the
	 * candidates "button0", "button1" and so on.
	 */
	String m_idPrefix = "";

	/**
	 * The last element named "page" met during the walk; refactor adds a translationreference
	 * attribute to it.
	 */
	private Node pageNode;

	private Document myDocument;

	/**
	 * Multilanguage table read by parseLayout; it rejects ids that are already present and, in
	 * refactor, receives the new lines.
	 */
	private CSVFile mlFile;
	/**
	 * Ids handed out by getIdString, so two rows of one parse never share a generated id; refactor
	 * reuses the set for its duplicate check and then clears it.
	 */
	private HashSet myGeneratedIds = new HashSet();

	public GRIDCollection getLines() {
		return m_lines;
	}
	public String getLayoutPath() {
		return m_layoutPath;
	}
	public void setLayoutPath(String path) {
		try {
			m_layoutPath = path;
		} catch (LayoutStringExternalizerException ex) {
		} 
	}
	public String getMlFile() {
		return m_mlFile;
	}
	public void setMlFile(String mlfile) {
		try {
			m_mlFile = mlfile;
		} catch (LayoutStringExternalizerException ex) {
		} 
	}
	public String getIdPrefix() {
		return m_idPrefix;
	}
	public void setIdPrefix(String idPrefix) {
		try {
			m_idPrefix = idPrefix;
		} catch (LayoutStringExternalizerException ex) {
		} 
	}
	public LayoutStringExternalizer() { }
	/**
	 Holds the data of one row of the lines table.
	 */
	public class LinesItem {
		/**
		 * Rows start selected; refactor checks and writes only selected rows.
		 */
		boolean	m_selected;
		String	m_id;
		String	m_name;
		String	m_path;
		/**
		 * The element that refactor rewrites: nameAttribName is removed from it and
		 * textidAttribName is set to m_id.
		 */
		Node nodeToChange;
		String nameAttribName;
		String textidAttribName;
		
		public boolean getSelected() { return m_selected; }
		public void setSelected(boolean val) { 
			try {
				m_selected = val; 
			} catch (LayoutStringExternalizerException ex) {
			}
		}
		public String getId() { return m_id; }
		public void setId(String val) { 
			try {
				m_id = val;
			} catch (LayoutStringExternalizerException ex) {
			}
		}
		public String getName() { return m_name; }
		public void setName(String val) { 
			try {
				m_name = val; 
			} catch (LayoutStringExternalizerException ex) {
			}
		}
		
		public String getPath() { return m_path; }
		public void setPath(String val) { 
			try {
				m_path = val; 
			} catch (LayoutStringExternalizerException ex) {
			} 
		}
		public LinesItem(String id, String name, String path, boolean isSelected, Node nodeToChange,
						String nameAttribName, String textidAttribName) {
			m_id = id;
			m_name = name;
			m_path = path;
			m_selected = isSelected;
			this.nodeToChange = nodeToChange;
			this.nameAttribName = nameAttribName;
			this.textidAttribName = textidAttribName;
		}
	}
	
//	-------------------------------------------------------------------------
	/** 
	Parses the layout in selected file, and adds the entries to the lines table. 
	*/
	public void parseLayout() {
		String layoutPath = getLayoutPath();
		String mlFile = getMlFile();
		
		// Rows, document and page node are reset on each call so that results of an earlier parse
		// are not reused.
		this.mlFile = new CSVFile();
		DOMParser parser = new DOMParser();
		m_lines.clear();
		myDocument = null;
		pageNode = null;
		try {
			// Do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Parse the document
			parser.parse(layoutPath);
			myDocument = parser.getDocument();
			// Parse the multilanguage file (get the names of all ids)
			this.mlFile.readFromFileSystem(mlFile);
	
			// The path starts empty, so a "name" attribute on a button under the root page gets
			// the path ".page.button.name".
			parse(myDocument, "");
		} catch (SAXException e) {
			e.printStackTrace();
			// The walk runs last, so after either failure no rows have been added.
			outputMessage(MT_ERROR, replaceLiteral(MLMSG, "LayoutStringExternalizer.msg1"));
		} catch (IOException ex) {
			outputMessage(MT_ERROR, replaceLiteral(MLMSG, "LayoutStringExternalizer.msg1"));
		}
	}
	/**
	 Recursive parse method. 
	 */
	void parse(Node node, String path) {
	    short type = node.getNodeType();
	
	    switch (type) {
	        case Node.DOCUMENT_NODE: {
	            // A document node just descends to its root element, keeping the same path.
	            parse(((Document)node).getDocumentElement(), path);
	            break;
	        }
	        case Node.ELEMENT_NODE: {
	        		// If several "page" elements exist, the last one visited is kept.
	        		if (node.getNodeName().equals("page")) pageNode=node;
		        NamedNodeMap attrs = node.getAttributes();
		        ArrayList nameAttribs = new ArrayList();
		        ArrayList textidAttribs = new ArrayList();
		        for (int i = 0; i < attrs.getLength(); i++) {
		            // Any attribute starting with "name" is paired with "textid" plus the same
		            // suffix, so "name" maps to "textid" and "name2" to "textid2".
		            if (attrs.item(i).getNodeName().startsWith("name")) {
		            	nameAttribs.add(new NameTextIdPair(
		            			attrs.item(i).getNodeName(), 
		            			"textid"+attrs.item(i).getNodeName().substring("name".length())));
   		            } else if (attrs.item(i).getNodeName().indexOf("textid")>-1) {
		            		// Attribute names containing "textid" anywhere are collected so that
		            		// names already given a text id are skipped below.
		            		textidAttribs.add(attrs.item(i).getNodeName());
		            } else if (attrs.item(i).getNodeName().equals("title")) {
		            		// These attributes have fixed text id names that do not follow the
		            		// suffix rule.
		            		nameAttribs.add(new NameTextIdPair("title", "titletextid"));	
   		            } else if (attrs.item(i).getNodeName().equals("executebuttonname")) {
		            		nameAttribs.add(new NameTextIdPair("executebuttonname", "executebuttontextid"));	
   		            } else if (attrs.item(i).getNodeName().equals("labelname")) {
		            		nameAttribs.add(new NameTextIdPair("labelname", "labeltextid"));	
		            }
		        }
		        for (int i=0; i<nameAttribs.size(); i++) {
		        		NameTextIdPair ntip = (NameTextIdPair)nameAttribs.get(i);
		        		// An element with both name="OK" and a textid attribute yields no row,
		        		// because "textid" is in textidAttribs.
		        		if (textidAttribs.contains(ntip.textid)) continue;
		        		
		            // Every ntip.name was read from this element's attributes above, so the lookup
		            // finds the attribute.
		            Node nameAttrib = attrs.getNamedItem(ntip.name);
	                m_lines.add(new LinesItem(
	                		getIdString(node),
	                		nameAttrib.getNodeValue(), 
				path + "." + node.getNodeName() + "." + nameAttrib.getNodeName(),
	                		true, node, nameAttrib.getNodeName(),  ntip.textid));
		        }
	
	            // Children get this element's name appended to the path; text and other node types
	            // fall through the switch and add nothing.
	            Node child = node.getFirstChild();
	            while (child != null) {
	                parse(child, path + "." + node.getNodeName());
	                child = child.getNextSibling();
	            }
	            break;
	        }
	        case Node.ENTITY_REFERENCE_NODE: {
	            // Children of an entity reference are walked with the reference's name added to
	            // the path.
	            Node child = node.getFirstChild();
	            while (child != null) {
	                parse(child, path + "." + node.getNodeName());
	                child = child.getNextSibling();
	            }
	            break;
	        }
	    }
	}
	/**
	 * Tries prefix plus element name plus 0, 1, 2 and so on, and returns the first candidate that
	 * was neither handed out before nor found in the CSV, recording it; with "button0" in the CSV
	 * and nothing generated yet, the result is "button1".
	 */
	private String getIdString(Node node) {
		try {
			String name = node.getNodeName();
			String str = null;
			int i = 0;
			
			if (name == null) name = "";
			while (true) {
				// str is null only on the first pass, before any candidate exists.
				if (str != null) {
					if (!myGeneratedIds.contains(str) && mlFile.get(str) == null) {
						myGeneratedIds.add(str);
						return str;
					}
				}
				// Next candidate id
				str = getIdPrefix()+name+ (i++);
			}
		} catch (LayoutStringExternalizerException ex) {
			return null;
		}
	}
	/**
	 * Links a text attribute to the attribute name that will hold its id.
	 */
	class NameTextIdPair {
		String name;
		String textid;
		public NameTextIdPair(String name, String textid) {
			this.name = name;
			this.textid = textid;
		}
	}
//	-------------------------------------------------------------------------
	/** 
	Checks the selected ids, then writes them into the layout and the multilanguage file.
	*/
	public void refactor() {
		myGeneratedIds.clear(); // Let's use it for checking duplicated ids
		for (int i=0; i<m_lines.size(); i++) {
			LayoutStringExternalizer.LinesItem li = (LayoutStringExternalizer.LinesItem)m_lines.get(i);
			if (!li.getSelected()) continue;
			
			// Two selected rows with the same id, which can happen after the ids are edited, stop
			// the whole refactor before anything changes.
			if (myGeneratedIds.contains(li.m_id)) {
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "LayoutStringExternalizer.msg2", li.m_id));
		        		return;
			}
			// An id already present in the CSV also stops it, so no existing entry is overwritten.
			if (mlFile.get(li.m_id) != null) {
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "LayoutStringExternalizer.msg3",li.m_id));
				return;
			}		
			myGeneratedIds.add(li.m_id);
		}
		myGeneratedIds.clear(); // Not needed anymore
		
		// If no translationreference then add one based on filename
		if (pageNode.getAttributes().getNamedItem("translationreference") == null) {
			// For a table path "texts/app.csv", start points after the last "/" and end at ".csv",
			// giving "app".
			int start = m_mlFile.lastIndexOf("/")+1;
			int end = m_mlFile.lastIndexOf(".csv");
			
			// The pagename attribute is removed whenever a translationreference is added.
			if (pageNode.getAttributes().getNamedItem("pagename") != null) 
				pageNode.getAttributes().removeNamedItem("pagename");
			String translationreference = m_mlFile.substring(start, end);
			((Element)pageNode).setAttribute("translationreference", translationreference);
		}
		
		// Now process all items again (modify XML tree and modify file)
		for (int i=0; i<m_lines.size(); i++) {
			LayoutStringExternalizer.LinesItem li = (LayoutStringExternalizer.LinesItem)m_lines.get(i);
			if (!li.getSelected()) continue;
	
			// The literal attribute is removed, and the id is written under the paired text id
			// attribute.
			li.nodeToChange.getAttributes().removeNamedItem(li.nameAttribName);
			((Element)li.nodeToChange).setAttribute(li.textidAttribName, li.m_id);
			// Records the row's id and text in the table, which is saved after the layout below.
			mlFile.modifyLine(li.getId(), li.getName());
		}

		// Save the new XML
    	    OutputFormat format = new OutputFormat(myDocument);
		// CRLF line ends and indenting; a line width of 0 turns off wrapping, and preserveSpace
		// keeps whitespace in text as it is.
		format.setLineSeparator("\r\n");
    	    format.setIndenting(true);
		format.setLineWidth(0);
		format.setPreserveSpace(true);
		try {
			StringWriter sw = new StringWriter();
			XMLSerializer serializer = new XMLSerializer(sw, format);
			
            // As a DOM Serializer
			serializer.asDOMSerializer();
			serializer.serialize( myDocument );
			// Delete file: only once the new layout text is complete, so a failed serialization
			// leaves the old file in place.
			com.zallador.cis.file.FileManager.deleteFile(getLayoutPath());
	     	com.zallador.cis.file.FileManager.writeStringIntoTextFile(getLayoutPath(), sw.toString());
	     	
			// Save multilanguage file...
			mlFile.writeToFileSystem();
			
			// clear unwanted memory usage!!!
			m_lines.clear();
			outputMessage(MT_SUCCESS, replaceLiteral(MLMSG, "LayoutStringExternalizer.msg4"));
		} catch (java.io.IOException ex) {
			outputMessage(MT_ERROR, replaceLiteral(MLMSG, "LayoutStringExternalizer.msg5", getLayoutPath()));
		}
	}
	
	public void init() {}
}
