package com.zallador.cis.gui.util;

import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.util.StringMgmt;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Tag configuration read from an XML string by {@link #init(String)}.
 * 
 * The configuration consists of the elements:
 * <ul>
 * <li><code>datatype</code>- defines the list of possible values of an
 * attribute</li>
 * <li><code>tag</code>- defines for an XML element the attributes
 * {@link XMLAttr}, the subnodes, the tag instances from which the MacroXML is
 * generated and an optional {@link XMLProtocolItem} object needed for the
 * code generation.
 * </ul>
 */
public class XMLConfig extends HandlerBase {
	ArrayList tagsubnodeextensions = new ArrayList();
	ArrayList taggroupsubnodeextensions = new ArrayList();
	ArrayList tagGroups = new ArrayList();

	/**
	 * Returns the defined datatypes.
	 */
	public XMLDatatype[] getDatatypes() {
		try {
			XMLDatatype[] result = new XMLDatatype[datatypes.size()];
			int count = 0;
			Iterator it = datatypes.iterator();
			while (it.hasNext()) {
				XMLDatatype dt = (XMLDatatype) it.next();
				result[count] = dt;
				count++;
			}

			return result;
		} catch (ParseException __p) {
			// NOOP
		}

		return null;
	}

	public XMLTagGroup getTagGroup(String tagName) {

		String tag;
		// Returns the first group, in definition order, that lists tagName as a subnode. The match
		// is case-sensitive and tagName must not be null.
		Iterator it = tagGroups.iterator();
		Vector groups = new Vector();
		int ix = 0;
		while (it.hasNext()) {
			XMLTagGroup group = (XMLTagGroup) it.next();
			String[] subNodes = group.findSubtags();
			for (int i = 0; i < subNodes.length; i++) {
				tag = subNodes[i];
				if (tagName.equals(tag)) {
					return group;
				}
			}
			ix++;
		}

		return null;
	}

	public XMLTagsubnodeextension[] getTagsubnodeextensions() {
		try {
			XMLTagsubnodeextension[] result = new XMLTagsubnodeextension[tagsubnodeextensions
					.size()];
			int count = 0;
			Iterator it = tagsubnodeextensions.iterator();
			while (it.hasNext()) {
				XMLTagsubnodeextension te = (XMLTagsubnodeextension) it.next();
				result[count] = te;
				count++;
			}

			return result;
		} catch (ParseException __p) {
			// NOOP
		}

		return null;
	}

	/**
	 * Returns the first tag group subnode extension with the given newSubNode
	 * as subnode.
	 * 
	 * @param newSubNode
	 *            XML tag subnode name
	 * 
	 * @return tag group subnode extension for the given subnode, {@code null}
	 *         if not existing
	 */
	public XMLTagGroupsubnodeextension getTagGroupsubnodeextensionsForNewSubNode(
			String newSubNode) {
		Iterator iterator;
		int count = 0;
		iterator = taggroupsubnodeextensions.iterator();
		while (iterator.hasNext()) {
			XMLTagGroupsubnodeextension groupext = (XMLTagGroupsubnodeextension) iterator
					.next();
			// The match ignores case, while addTagGroupSubnodeExtension replaces only exact-case
			// duplicates. Entries that differ only in case can coexist, and the first one wins
			// here.
			if ((groupext.m_newsubnode != null)
					&& (groupext.m_newsubnode.equalsIgnoreCase(newSubNode))) {
				return groupext;

			} // if
			count++;
		} // while

		return null;

	}

	/**
	 * 
	 * Returns all tag subnode extensions included in the XML tag subnode
	 * extension with the given newSubNode as subnode.
	 * 
	 * @param newSubNode
	 *            XML tag subnode name
	 * 
	 * @return Array of tag subnode extensions for the given subnode
	 */
	public XMLTagsubnodeextension[] getTagsubnodeextensionsForNewSubNode(
			String newSubNode) {
		Iterator iterator;
		Vector templist = null;
		int count = 0;
		iterator = tagsubnodeextensions.iterator();
		templist = new Vector();
		while (iterator.hasNext()) {
			XMLTagsubnodeextension locext = (XMLTagsubnodeextension) iterator
					.next();
			if ((locext.m_newsubnode != null)
					&& (locext.m_newsubnode.equalsIgnoreCase(newSubNode)))
				templist.add(locext);
			count++;
		}
		// Returns an empty array, never null, when nothing matches.
		XMLTagsubnodeextension[] locext = new XMLTagsubnodeextension[templist
				.size()];
		templist.copyInto(locext);
		return locext;
	}

	/**
	 * Returns all defined XML tags.
	 */
	public XMLTag[] getTags() {
		try {
			XMLTag[] result = new XMLTag[tags.size()];
			int count = 0;
			Iterator it = tags.iterator();
			while (it.hasNext()) {
				XMLTag t = (XMLTag) it.next();
				result[count] = t;
				count++;
			}

			return result;
		} catch (ParseException __p) {
			// NOOP
		}

		return null;
	}

	/**
	 * Returns the XMLTag object for a specified XML tag (element) name.
	 * 
	 * @param name
	 *            tag name
	 * 
	 * @return XMLTag defined for name, {@code null} if not existing
	 */
	public XMLTag getTag(String name) {
		try {
			XMLTag tag = (XMLTag) tagsH.get(name);
			return tag;
		} catch (ParseException __p) {
			// NOOP
		}

		return null;
	}

	/**
	 * Returns the XMLDatatype object for a specified data type name.
	 * 
	 * @param name
	 *            data type name
	 * 
	 * @return XMLDatatype defined for the given data type name, {@code null} if
	 *         not existing
	 */
	public XMLDatatype getDatatype(String name) {
		try {
			int index = 0;
			Iterator iterator = datatypes.iterator();
			while (iterator.hasNext()) {
				XMLDatatype datatype = (XMLDatatype) iterator.next();
				// First match wins; the name must not be null.
				if (name.equals(datatype.name))
					return datatype;
				index++;
			}
		} catch (ParseException __p) {
			// NOOP
		}
		return null;
	}

	public XMLDatatype addDataType(String name) {
		try {
			XMLDatatype dt = new XMLDatatype();
			dt.name = name;
			datatypes.add(dt);
			return dt;
		} catch (ParseException __p) {
			// NOOP
		}

		return null;
	}

	public XMLTag addTag(String name) {
		try {
			XMLTag tag = new XMLTag();
			tag.name = name;
			tags.add(tag);
			// A second tag with the same name is appended to the list but replaces the earlier one
			// in the name map, so getTag returns the last one added.
			tagsH.put(name, tag);
			return tag;
		} catch (ParseException __p) {
			// NOOP
		}

		return null;
	}

	public void removeTag(XMLTag tag) {
		try {
			tags.remove(tag);
			tagsH.remove(tag.name);
		} catch (ParseException __p) {
			// NOOP
		}
	}

	public void removeDatatype(XMLDatatype dt) {
		try {
			datatypes.remove(dt);
		} catch (ParseException __p) {
			// NOOP
		}
	}

	public void addSubnode(String subnode, String parentNode) {

	}

	public void addSubnodeExtension(String parentNode, String subnode) {
		try {
			XMLTagsubnodeextension e = new XMLTagsubnodeextension();
			e.m_control = parentNode;
			e.m_newsubnode = subnode;
			tagsubnodeextensions.add(e);
		} catch (ParseException __p) {
			// NOOP
		}
	}

	public void addTagGroupSubnodeExtension(String groupName, String subnode) {
		try {
			// Keeps at most one group extension per subnode (exact-case match) by dropping earlier
			// entries first. Walking backwards keeps removals from shifting entries not yet
			// visited. Existing entries must have a non-null subnode.
			for (int i = taggroupsubnodeextensions.size() - 1; i >= 0; i--) {
				XMLTagGroupsubnodeextension subNodeExtension = (XMLTagGroupsubnodeextension) taggroupsubnodeextensions
						.get(i);
				if (subNodeExtension.m_newsubnode.equals(subnode)) {
					taggroupsubnodeextensions.remove(subNodeExtension);
				}
			}
			XMLTagGroupsubnodeextension e = new XMLTagGroupsubnodeextension();
			e.m_control = groupName;
			e.m_newsubnode = subnode;
			taggroupsubnodeextensions.add(e);
		} catch (ParseException __p) {
			// NOOP
		}
	}

	public void removeSubnodeExtension(XMLTagsubnodeextension e) {
		try {
			tagsubnodeextensions.remove(e);
		} catch (ParseException __p) {
			// NOOP
		}
	}

	ArrayList datatypes = new ArrayList();

	ArrayList tags = new ArrayList();

	HashMap tagsH = new HashMap();

	/**
	 * Configuration defines a list of data types and a list of XML tags. Each
	 * XML (element) tag has a list of attributes and a list of subnodes
	 * (element nodes). For each sub node a XMLTagsubnodeextension can be
	 * defined to add new subnodes to a defined subnode. If code should be
	 * generated for an XMLTag elment then the XMLTag object has an optional
	 * XMLProtocolItem object.
	 */
	public void init(String xmlString) {
		// Parsed entries are appended to the existing lists and are never cleared, so a second
		// init adds to the first result.
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// external entities are not resolved while parsing the configuration
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();

			HandlerBase parserListener = new ConfigurationParserListener();
			java.io.StringReader strReader = new StringReader(xmlString);
			sp.parse(new InputSource(strReader), parserListener);
		} catch (Exception e) {
			e.printStackTrace();
			// Any parser setup or parse failure, including an unsupported feature, reaches the
			// caller as a DelegateError.
			throw new DelegateError(e);
		}
	}

	/**
	 * Writes straight into the enclosing configuration's lists. Element names are compared
	 * ignoring case.
	 */
	class ConfigurationParserListener extends HandlerBase {
		// datatype
		String m_prefix;

		XMLDatatype m_currentDatatype;

		// tag
		XMLTag m_currentTag;

		/**
		 * Open instances created before areasubcontrols; the top is the parent of the next such
		 * element.
		 */
		Stack m_tagInstanceStack = new Stack();

		/**
		 * Open instances created after areasubcontrols within the current taginstance.
		 */
		Stack m_tagInstanceStackEndTag = new Stack();

		/**
		 * True between the start and end of a taginstance element; the taginstance element itself
		 * is not recorded.
		 */
		boolean m_tagInstance;

		/**
		 * True once areasubcontrols has been seen in the current taginstance.
		 */
		boolean m_tagInstanceEndTag;

		/**
		 * Every element goes through all the name checks below, including elements inside a
		 * taginstance. An element there whose name matches a configuration element is handled by
		 * that branch as well as being recorded as an instance.
		 */
		public void startElement(String name, AttributeList attrList)
				throws SAXException {
			// tag subnode extension
			if (name.equalsIgnoreCase("tagsubnodeextension")) {
				XMLTagsubnodeextension e = new XMLTagsubnodeextension();
				e.m_control = attrList.getValue("control");
				e.m_newsubnode = attrList.getValue("newsubnode");
				tagsubnodeextensions.add(e);
			}
			if (name.equalsIgnoreCase("taggroupsubnodeextension")) {
				String groupName = attrList.getValue("group");
				String subNodeName = attrList.getValue("newsubnode");
				if (groupName != null && groupName.length() != 0
						&& subNodeName != null && subNodeName.length() != 0) {
					addTagGroupSubnodeExtension(
							attrList.getValue("group"),
							attrList.getValue("newsubnode"));
				}
			}
			// tag group
			if (name.equalsIgnoreCase("taggroup")) {
				XMLTagGroup group = new XMLTagGroup();
				group.name = attrList.getValue("name");
				tagGroups.add(group);
			}
			// datatype
			if (name.equalsIgnoreCase("datatype")) {
				String s = attrList.getValue("name");
				s = StringMgmt.convertStringToProperXML(s);
				m_currentDatatype = addDataType(s);
			}

			if (name.equalsIgnoreCase("value")) {
				String s = attrList.getValue("id");
				ServerLog
						.append("D", "ExtendedEditorXMLParser.startElement: "
								+ "value " + s);
				s = StringMgmt.convertStringToProperXML(s);
				String s2 = attrList.getValue("name");
				s2 = StringMgmt.convertStringToProperXML(s2);
				// A value element must come after a datatype element, because it is added to the
				// last datatype seen.
				this.m_currentDatatype.addValue(s, s2);
			}

			// tag
			if (name.equalsIgnoreCase("tag")) {
				String tname = attrList.getValue("name");
				tname = StringMgmt.convertStringToProperXML(tname);
				m_currentTag = addTag(tname);
				// Instance parsing state is reset for each tag, so leftover open instances cannot
				// carry over into the next tag.
				m_tagInstance = false;
				m_tagInstanceEndTag = false;
				m_tagInstanceStack.clear();
				m_tagInstanceStackEndTag.clear();
				if (tname.indexOf("cocloseicon") >= 0) {
					@SuppressWarnings("unused")
					int debug = 0;
					debug++;
				}
			}

			if (name.equalsIgnoreCase("attribute")) {
				String an = attrList.getValue("name");
				an = StringMgmt.convertStringToProperXML(an);
				String at = attrList.getValue("datatype");
				if (at != null) {
					at = StringMgmt.convertStringToProperXML(at);
				}
				String it = attrList.getValue("inputtype");
				String dv = attrList.getValue("defaultvalue");
				String m = attrList.getValue("mandatory");
				boolean mb = false;
				try {
					// Only "true", in any case, gives true. A missing attribute gives false.
					mb = new Boolean(m).booleanValue();
				} catch (Throwable e) {
					// NOOP
				}
				if (an.equals("showpdf")) {
					@SuppressWarnings("unused")
					int ii = 0;
					ii++;
				}
				// attribute, subnode and protocolitem elements are added to the last tag started,
				// so they must follow a tag element.
				this.m_currentTag.addAttr(an, at, it, dv, mb);
			}
			if (name.equalsIgnoreCase("subnode")) {
				String sn = attrList.getValue("name");
				sn = StringMgmt.convertStringToProperXML(sn);
				this.m_currentTag.addSubtag(sn);
			}
			if (name.equalsIgnoreCase("tagsubnodeextension")) {
				String control = attrList.getValue("control");
				String newsubNode = attrList.getValue("newsubnode");

				// Only a tag already defined earlier in the document gets the new subnode here.
				// The extension itself is also recorded by the earlier branch for this element.
				XMLTag parent = XMLConfig.this.getTag(control);
				if (parent != null)
					parent.addSubtag(newsubNode);

			}
			if (name.equalsIgnoreCase("protocolitem")) {
				this.m_currentTag.m_protocolItem = new XMLProtocolItem();
			}
			if (name.equalsIgnoreCase("addproperty")) {
				String pName = attrList.getValue("name");
				String pDatatype = attrList.getValue("datatype");
				String pPresetValue = attrList.getValue("presetvalue");
				String pUseincodegenerator = attrList
						.getValue("useincodegenerator");

				boolean mbUseincodegenerator = false;
				try {
					mbUseincodegenerator = new Boolean(pUseincodegenerator)
							.booleanValue();
				} catch (Throwable e) {
					// NOOP
				}
				// A missing name or a missing enclosing protocolitem throws out of the handler and
				// aborts the configuration load.
				if ((pName == null) || (pName.length() == 0))
					throw new RuntimeException(
							"Attribute NAME must be with the ADDPROPERTY tag");
				if (this.m_currentTag.m_protocolItem == null)
					throw new RuntimeException("Tag ADDPROPERTY ("
							+ pName
							+ ") must be within a enclosing PROTOCOLITEM tag");
				this.m_currentTag.m_protocolItem.addProperty(pName, pDatatype,
						pPresetValue, mbUseincodegenerator);
			}
			if (name.equalsIgnoreCase("addmethod")) {
				String pName = attrList.getValue("name");
				String pUseincodegenerator = attrList
						.getValue("useincodegenerator");
				boolean mbUseincodegenerator = false;
				try {
					mbUseincodegenerator = new Boolean(pUseincodegenerator)
							.booleanValue();
				} catch (Throwable e) {
					// NOOP
				}
				if ((pName == null) || (pName.length() == 0))
					throw new RuntimeException(
							"Attribute NAME must be with the ADDMETHOD tag");
				if (this.m_currentTag.m_protocolItem == null)
					throw new RuntimeException("Tag ADDMETHOD ("
							+ pName
							+ ") must be within a enclosing PROTOCOLITEM tag");
				this.m_currentTag.m_protocolItem.addMethod(pName,
						mbUseincodegenerator);
			}
			if (name.equalsIgnoreCase("addjslib")) {
				// javascript library of the protocol item
				String pSrc = attrList.getValue("src");
				if ((pSrc == null) || (pSrc.length() == 0))
					throw new RuntimeException(
							"Attribute SRC must be with the ADDJSLIB tag");
				if (this.m_currentTag.m_protocolItem == null)
					throw new RuntimeException("Tag ADDJSLIB ("
							+ pSrc
							+ ") must be within a enclosing PROTOCOLITEM tag");
				this.m_currentTag.m_protocolItem.addJsLibs(pSrc);
			}
			// parsen des macroXml Elements
			if (m_tagInstance) {
				// das Elements <areasubcontrols> besitzt keine Attribute und
				// wird im MacroXML daher nicht ausgewertet
				// es wird nur festgehalten, ob uebergeordnete Elemente (OBeben)
				// dieses Elemetn enthalten
				if (name.equalsIgnoreCase("areasubcontrols")) {
					// The marker records a position and creates no instance. The enclosing open
					// instance, if any, is flagged as the place where sub-controls go. At the top
					// level of the taginstance only the tag is flagged. The end-tag mode it
					// switches on stays set until the taginstance closes.
					if (m_tagInstanceStack.empty()) {
						// das Elementen ist bereits am Anfang im Haupt-Tag
					} else {
						TagInstance parentTag = (TagInstance) m_tagInstanceStack
								.peek();
						parentTag.isSubControlPosition = true;
					}
					m_currentTag.isSubControlContainer = true;
					m_tagInstanceEndTag = true;
				} else {
					// Element anlegn
					TagInstance tagInstance = new TagInstance();
					tagInstance.name = name;
					for (int ai = 0; ai < attrList.getLength(); ai++) {
						String an = attrList.getName(ai);
						String av = attrList.getValue(ai);
						tagInstance.addAttribute(an, av);
					}
					// In end-tag mode, an element with no open end-tag parent goes either to the
					// tag's end list (top level) or to the end list of the still-open main
					// instance. Nested elements become children of the open end-tag instance. For
					// <a><areasubcontrols/><b><c/></b></a>, b lands in a's end list and c is a
					// child of b.
					if (m_tagInstanceEndTag) {
						if (m_tagInstanceStackEndTag.empty()) {
							if (m_tagInstanceStack.empty()) {
								// wird ueber macroXMLEnd genutzt
								m_currentTag.addTagInstanceEndTag(tagInstance);
							} else {
								((TagInstance) m_tagInstanceStack.peek())
										.addSubInstanceEnd(tagInstance);
							}
						} else {
							TagInstance parentTag = (TagInstance) m_tagInstanceStackEndTag
									.peek();
							parentTag.addSubInstance(tagInstance);
						}
						m_tagInstanceStackEndTag.push(tagInstance);
					} else {
						if (m_tagInstanceStack.empty()) {
							m_currentTag.addTagInstance(tagInstance);
						} else {
							TagInstance parentTag = (TagInstance) m_tagInstanceStack
									.peek();
							parentTag.addSubInstance(tagInstance);
						}
						m_tagInstanceStack.push(tagInstance);
					}
				}
			} else {
				if (name.equalsIgnoreCase("taginstance")) {
					m_tagInstance = true;
				}
			}
		}

		public void endElement(String name) {

			try {
				// das Element "areasubcontrols" hat keine eigene Instanz und
				// wird daher ignoriert

				if (name.equalsIgnoreCase("areasubcontrols")) {
					// The marker is never pushed in startElement, so popping here would take a
					// real instance off a stack.
					return;
				}

				// Clearing both flags before the pop branches means the closing taginstance pops
				// neither stack.
				if (name.equalsIgnoreCase("taginstance")) {
					m_tagInstance = false;
					m_tagInstanceEndTag = false;
				}
				// After areasubcontrols, an element closing while the end-tag stack is empty must
				// be one opened before the marker, so it is popped from the main stack instead.
				// Closing the marker itself never gets here because it returns early above.
				if (m_tagInstanceEndTag) {
					if (m_tagInstanceStackEndTag.empty()) {
						// Elemente, die vor <areasubcontrols> geoeffnet wurden
						m_tagInstanceStack.pop();
					} else {
						m_tagInstanceStackEndTag.pop();
					}
				} else if (m_tagInstance) {
					m_tagInstanceStack.pop();
				}
			} catch (ParseException __p) {
				// NOOP
			}
		}
	}

	/**
	 * This class defines a datatype for a cMethod attribute which has a number
	 * of attribute values.
	 */
	public class XMLDatatype {
		public String name;

		public ArrayList values = new ArrayList();

		public void addValue(String id, String value) {
			try {
				XMLDatatypeValue v = new XMLDatatypeValue();
				v.id = id;
				v.value = value;
				values.add(v);
			} catch (ParseException __p) {
				// NOOP
			}
		}

		public XMLDatatypeValue[] findDatatypeValues() {
			XMLDatatypeValue[] result = new XMLDatatypeValue[values.size()];
			for (int ix = 0; ix < values.size(); ix++) {
				XMLDatatypeValue val = (XMLDatatypeValue) values.get(ix);
				result[ix] = val;
			}
			return result;
		}

	}

	/**
	 * Attribute values of this datatype.
	 */
	public class XMLDatatypeValue {
		public String id;

		public String value;
	}

	public class XMLTagGroup {

		public String name;

		public ArrayList subnodes = new ArrayList();

		public HashMap subnodesH = new HashMap();

		/**
		 * Returns the subnode names.
		 * 
		 * @return the subnode <code>String</code> values
		 */
		public String[] findSubtags() {
			try {
				String[] result = new String[subnodes.size()];
				for (int ix = 0; ix < subnodes.size(); ix++) {
					String sub = (String) subnodes.get(ix);
					result[ix] = sub;
				}
				return result;
			} catch (ParseException __p) {
				// NOOP
			}

			return null;
		}

		/**
		 * Adds a new subnode name to the list, if not available.
		 * 
		 * @param s
		 *            - sub node as <code>String</code>
		 */
		public void addSubtag(String s) {
			// The map serves as a duplicate check, so each name is stored once and the list keeps
			// first-insertion order.
			if (subnodesH.get(s) == null) {
				this.subnodes.add(s);
				subnodesH.put(s, s);
			}
		}

		/**
		 * Remove the subnode from the object.
		 * 
		 * @param s
		 *            - sub node as <code>String</code>
		 */
		public void removeSubtag(String s) {
			try {
				subnodes.remove(s);
				subnodesH.remove(s);
			} catch (ParseException __p) {
				// NOOP
			}
		}

	}

	public class XMLTagGroupsubnodeextension {
		public String m_control;

		public String m_newsubnode;
	}

	/**
	 * New subnodes for an existing defined subnode.
	 */
	public class XMLTagsubnodeextension {
		public String m_control;

		public String m_newsubnode;
	}

	/**
	 * XML tag definition.
	 */
	public class XMLTag {
		public String name;

		public ArrayList attributes = new ArrayList();

		public ArrayList subnodes = new ArrayList();

		public HashMap subnodesH = new HashMap();

		/**
		 * Top-level instances written by buildMacroXML, in document order.
		 */
		public Vector tagInstances = new Vector();

		public String macroXML;

		/**
		 * Top-level instances after the sub-control position, written only by buildMacroXMLEnd.
		 */
		public Vector tagInstancesEndTag = new Vector();

		public String macroXMLEndTag;

		/**
		 * Code generation can add properties to web controls.
		 */
		XMLProtocolItem m_protocolItem;

		public boolean isSubControlContainer;

		/**
		 * Configuration for one cMethod attribute
		 */
		public void addAttr(String aName, String aDatatype, String aInputType,
				String aDefault, boolean aMandatory) {
			try {
				XMLAttr attr = new XMLAttr();
				attr.name = aName;
				attr.datatype = aDatatype;
				attr.inputtype = aInputType;
				attr.defauftvalue = aDefault;
				attr.mandatory = aMandatory;

				this.attributes.add(attr);
			} catch (ParseException __p) {
				// NOOP
			}
		}

		/**
		 * Adds a subnode for the current XML tag.
		 */
		public void addSubtag(String subtag) {
			// Same duplicate rule as the tag group: a repeated subnode is ignored.
			if (subnodesH.get(subtag) == null) {
				this.subnodes.add(subtag);
				subnodesH.put(subtag, subtag);
			}
		}

		public void addTagInstance(TagInstance instance) {
			try {
				tagInstances.add(instance);
			} catch (ParseException __p) {
				// NOOP
			}
		}

		public void addTagInstanceEndTag(TagInstance instance) {
			try {
				tagInstancesEndTag.add(instance);
			} catch (ParseException __p) {
				// NOOP
			}
		}

		/**
		 * Returns a list of attributes for the current XML tag as
		 * {@link XMLAttr[]} array.
		 */
		public XMLAttr[] findAttributes() {
			XMLAttr[] result = new XMLAttr[attributes.size()];
			for (int ix = 0; ix < attributes.size(); ix++) {
				XMLAttr attr = (XMLAttr) attributes.get(ix);
				result[ix] = attr;
			}

			return result;
		}

		public TagInstance[] findTagInstances() {
			try {
				TagInstance[] result = new TagInstance[tagInstances.size()];
				tagInstances.copyInto(result);
				return result;
			} catch (ParseException __p) {
				// NOOP
			}

			return null;
		}

		public TagInstance[] findTagInstanceEndTags() {
			try {
				TagInstance[] result = new TagInstance[tagInstancesEndTag
						.size()];
				tagInstancesEndTag.copyInto(result);
				return result;
			} catch (ParseException __p) {
				// NOOP
			}

			return null;
		}

		/**
		 * Returns the extension configuration for the protocol item attributes
		 */
		public XMLProtocolItem getProtocolItemExtension() {
			return m_protocolItem;
		}

		public void createProtocolItemExtension() {
			try {
				this.m_protocolItem = new XMLProtocolItem();
			} catch (ParseException __p) {
				// NOOP
			}
		}

		/**
		 * Returns the subnodes for the current XML tag element as
		 * {@link String[]}.
		 */
		public String[] findSubtags() {
			String[] result = new String[subnodes.size()];
			for (int ix = 0; ix < subnodes.size(); ix++) {
				String sub = (String) subnodes.get(ix);
				result[ix] = sub;
			}

			return result;
		}

		public void clearSubNodes() {
			try {
				subnodes.clear();
				subnodesH.clear();
			} catch (ParseException __p) {
				// NOOP
			}

		}

		/**
		 * Create the resulting macroXML StringBuilder.
		 */
		public String buildMacroXML() {
			// Each top-level instance starts at indent level 0. Each tag is written on its own
			// line ending in "\n".
			StringBuilder result = new StringBuilder();
			for (int ii = 0; ii < tagInstances.size(); ii++) {
				TagInstance tagInstance = (TagInstance) tagInstances.get(ii);
				tagInstance.buildMacroXML(result, 0);
			}
			return result.toString();
		}

		/**
		 * Create the resulting macroXML Ende StringBuilder.
		 */
		public String buildMacroXMLEnd() {
			// Closes the top-level instances left open by buildMacroXML, then appends the
			// tag-level end instances at indent level 0.
			StringBuilder result = new StringBuilder();
			for (int ii = 0; ii < tagInstances.size(); ii++) {
				TagInstance tagInstance = (TagInstance) tagInstances.get(ii);
				if (tagInstance.checkIfIsSubControlPosition()) {
					tagInstance.buildMacroXMLEnd(result, 0);
				}
			}
			for (int ii = 0; ii < tagInstancesEndTag.size(); ii++) {
				TagInstance tagInstance = (TagInstance) tagInstancesEndTag
						.get(ii);
				tagInstance.buildMacroXML(result, 0);
			}
			return result.toString();
		}

	}

	/**
	 * XML tag attribute definition
	 */
	public class XMLAttr {
		public String name;

		public String datatype;

		public String inputtype;

		public String defauftvalue;

		public boolean mandatory;
	}

	/**
	 * Additional properties for the protocol item. For a code generation a web
	 * control element can have properties with default values. The properties
	 * are added to the protocol item.
	 */
	public class XMLProtocolItem {

		public ArrayList properties = new ArrayList();
		public ArrayList methods = new ArrayList();
		public ArrayList jsLibs = new ArrayList();

		public void addProperty(String aName, String aDatatype,
				String aPresetValue, boolean aUseincodegenerator) {
			try {
				XMLAddProperty prop = new XMLAddProperty();
				prop.name = aName;
				prop.datatype = aDatatype;
				prop.presetvalue = aPresetValue;
				prop.useincodegenerator = aUseincodegenerator;

				this.properties.add(prop);
			} catch (ParseException __p) {
				// NOOP
			}
		}

		public void addMethod(String aName, boolean aUseincodegenerator) {
			try {
				XMLAddMethod method = new XMLAddMethod();
				method.name = aName;
				method.useincodegenerator = aUseincodegenerator;
				this.methods.add(method);
			} catch (ParseException __p) {
				// NOOP
			}
		}

		public void addJsLibs(String aUrl) {
			try {
				this.jsLibs.add(aUrl);
			} catch (ParseException __p) {
				// NOOP
			}

		}

		/**
		 * Returns the properties for this XMLProtocolItem.
		 */
		public XMLAddProperty[] findProperties() {
			try {
				XMLAddProperty[] result = new XMLAddProperty[properties.size()];
				for (int ix = 0; ix < properties.size(); ix++) {
					XMLAddProperty prop = (XMLAddProperty) properties.get(ix);
					result[ix] = prop;
				}
				return result;
			} catch (ParseException __p) {
				// NOOP
			}

			return null;
		}

		public XMLAddMethod[] findMethods() {
			try {
				XMLAddMethod[] result = new XMLAddMethod[methods.size()];
				for (int ix = 0; ix < methods.size(); ix++) {
					XMLAddMethod method = (XMLAddMethod) methods.get(ix);
					result[ix] = method;
				}
				return result;
			} catch (ParseException __p) {
				// NOOP
			}

			return null;
		}

		public String[] findJsLibs() {
			String result[] = new String[this.jsLibs.size()];
			for (int i = 0; i < this.jsLibs.size(); i++) {
				result[i] = (String) this.jsLibs.get(i);
			}
			return result;
		}

	}

	/**
	 * Additional property for a protocol item.
	 */
	public class XMLAddProperty {
		public String name;

		public String datatype;

		public String presetvalue;

		public boolean useincodegenerator;

	}

	public class XMLAddMethod {
		public String name;

		public boolean useincodegenerator;

	}

	/**
	 * One element of the macro XML. Children opened before the sub-control position are kept in
	 * tagInstances, and children opened after it in tagInstancesEnd.
	 */
	public class TagInstance {
		public String name;

		ArrayList attributes = new ArrayList();

		ArrayList tagInstances = new ArrayList();

		ArrayList tagInstancesEnd = new ArrayList();

		boolean isSubControlPosition;

		public int m_generationLevel;

		public void addAttribute(String aName, String aValue) {
			try {
				AttrInstance attr = new AttrInstance();
				attr.name = aName;
				// Values are converted once on input, so the builders append them unchanged.
				attr.value = StringMgmt.convertStringToProperXMLNumeric(aValue);
				this.attributes.add(attr);
			} catch (ParseException __p) {
				// NOOP
			}
		}

		public void addSubInstance(TagInstance subInstance) {
			try {
				tagInstances.add(subInstance);
			} catch (ParseException __p) {
				// NOOP
			}
		}

		public void addSubInstanceEnd(TagInstance subInstance) {
			try {
				tagInstancesEnd.add(subInstance);
			} catch (ParseException __p) {
				// NOOP
			}
		}

		public TagInstance[] findSubTags() {
			try {
				TagInstance[] result = new TagInstance[tagInstances.size()];
				for (int ix = 0; ix < tagInstances.size(); ix++) {
					TagInstance tagInstance = (TagInstance) tagInstances
							.get(ix);
					result[ix] = tagInstance;
				}
				return result;
			} catch (ParseException __p) {
				// NOOP
			}

			return null;
		}

		public TagInstance[] findSubTagsEnd() {
			try {
				TagInstance[] result = new TagInstance[tagInstancesEnd.size()];
				for (int ix = 0; ix < tagInstancesEnd.size(); ix++) {
					TagInstance tagInstance = (TagInstance) tagInstancesEnd
							.get(ix);
					result[ix] = tagInstance;
				}
				return result;
			} catch (ParseException __p) {
				// NOOP
			}

			return null;
		}

		public AttrInstance[] findAttributes() {
			try {
				AttrInstance[] result = new AttrInstance[attributes.size()];
				for (int ix = 0; ix < attributes.size(); ix++) {
					AttrInstance attrInstance = (AttrInstance) attributes
							.get(ix);
					result[ix] = attrInstance;
				}
				return result;
			} catch (ParseException __p) {
				// NOOP
			}

			return null;
		}

		/**
		 * Returns the isSubControlPosition.
		 * 
		 * @return boolean
		 */
		public boolean getIsSubControlPosition() {
			return isSubControlPosition;
		}

		/**
		 * Diese Methode beruecksichtigt isSubControlPosition: das Ende-Element
		 * wird nur ausgegeben, wenn weder dieses noch ein Unterelement die
		 * Position der Subcontrols ist.
		 */
		public boolean buildMacroXML(StringBuilder result, int indentLevel) {
			// Returns true when this instance or a descendant is the sub-control position. The
			// closing tag is then left out, so buildMacroXMLEnd must emit it. For
			// <a><b/><areasubcontrols/></a> this writes "<a>", "    <b>", "    </b>" but not
			// "</a>".
			boolean exportedSubTag = isSubControlPosition;
			result.append(createXMLForStartTag(indentLevel));
			for (int ii = 0; ii < tagInstances.size(); ii++) {
				TagInstance tagInstance = (TagInstance) tagInstances.get(ii);
				if (tagInstance.buildMacroXML(result, indentLevel + 1)) {
					exportedSubTag = true;
				}
			}
			// The loop above still visits every child after one returns true, so siblings are
			// written in full.
			if (exportedSubTag == false) {
				result.append(createXMLForEndTag(indentLevel));
			}
			return exportedSubTag;
		}

		/**
		 * Depth-first; stops at the first instance flagged as the position.
		 */
		public boolean checkIfIsSubControlPosition() {
			if (isSubControlPosition) {
				return true;
			} else {
				for (int ii = 0; ii < tagInstances.size(); ii++) {
					TagInstance tagInstance = (TagInstance) tagInstances.get(ii);
					if (tagInstance.checkIfIsSubControlPosition()) {
						return true;
					}
				}
				return false;
			}
		}

		/**
		 * This emits nothing unless the subtree holds the position. Open descendants are closed
		 * first, then the end-list instances are written in full one level deeper, then this
		 * closing tag. This mirrors the tags that buildMacroXML left open.
		 */
		public void buildMacroXMLEnd(StringBuilder result, int indentLevel) {
			try {
				if (checkIfIsSubControlPosition()) {
					for (int ii = 0; ii < tagInstances.size(); ii++) {
						TagInstance tagInstance = (TagInstance) tagInstances
								.get(ii);
						tagInstance.buildMacroXMLEnd(result, indentLevel + 1);
					}
					for (int ii = 0; ii < tagInstancesEnd.size(); ii++) {
						TagInstance tagInstance = (TagInstance) tagInstancesEnd
								.get(ii);
						tagInstance.buildMacroXML(result, indentLevel + 1);
					}
					result.append(createXMLForEndTag(indentLevel));
				}
			} catch (ParseException __p) {
				// NOOP
			}
		}

		/**
		 * Indentation is four spaces per level, so level 2 gives 8 spaces. Attribute values are
		 * written between quotes exactly as stored by addAttribute. Start tags are never
		 * self-closing, and the matching end tag comes from createXMLForEndTag.
		 */
		public String createXMLForStartTag(int indentLevel) {
			try {
				StringBuilder result = new StringBuilder();
				// Einrückung für Formatierung gemäß Einrückungsübereben:
				String indentation = "";
				for (int i = 0; i < indentLevel; i++) {
					indentation += "    "; //$NON-NLS-1$
				}
				result.append(indentation);
				result.append("<"); //$NON-NLS-1$
				result.append(name);
				AttrInstance[] attributes = findAttributes();
				for (int ii = 0; ii < attributes.length; ii++) {
					result.append(" "); //$NON-NLS-1$
					AttrInstance module = attributes[ii];
					result.append(module.name);
					result.append("=\""); //$NON-NLS-1$
					result.append(module.value);
					result.append("\""); //$NON-NLS-1$
				}
				result.append(">\n"); //$NON-NLS-1$
				return result.toString();
			} catch (ParseException __p) {
				// NOOP
			}

			return null;
		}

		public String createXMLForEndTag(int indentLevel) {
			StringBuilder result = new StringBuilder();
			// Einrückung für Formatierung gemäß Einrückungsübereben:
			String indentation = "";
			for (int i = 0; i < indentLevel; i++) {
				indentation += "    "; //$NON-NLS-1$
			}
			result.append(indentation);
			result.append("</"); //$NON-NLS-1$
			result.append(name);
			result.append(">\n"); //$NON-NLS-1$
			return result.toString();
		}

	}

	public class AttrInstance {
		public String name;

		public String value;
	}

	public static class ParseException extends RuntimeException {

	}
}
