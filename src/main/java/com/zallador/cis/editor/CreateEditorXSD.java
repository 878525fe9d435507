/*
 * Builds XML Schema text from the editor configuration and writes it as files in the xsd folder
 * under the config directory. The constructor loads the combined editor XML into a Configuration.
 * writeXSD then walks the tag tree from the tags in XSD_Const.RT_pages and appends one complexType
 * per tag to m_xsd. Attributes whose datatype is in the restricted list also add simpleTypes to
 * sb_tmp. Prefixed tags are collected as namespaces during that walk, so the header, the
 * per-namespace schemas and the closing tags can only be built afterwards, in generateXSDEnd. The
 * indentation string space and the generatedTags table are shared by all these steps.
 */
package com.zallador.cis.editor;

import com.zallador.cis.editor.xmldata.XSD_Const;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.MixEditorXML;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.IInteractionSessionMgr;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class generates a Schema (*.xsd-File) based on the combined editor
 * configuration, plus a separate datatype schema and one schema per
 * additional namespace.
 */

public class CreateEditorXSD extends Adapter {

	final static String ws_small = " ";

	/**
	 * Three spaces; incsc and decsc grow and shrink the indentation by exactly this amount, so
	 * space always has a length that is a multiple of three.
	 */
	final static String ws_big = ws_small + ws_small + ws_small;

	/**
	 * Output directory, ending in a slash, so file names are simply appended to it.
	 */
	private String PATH;

	private Configuration m_config = null;

	/**
	 * Current indentation prefix for lines written to m_xsd; it is changed only through incsc and
	 * decsc.
	 */
	private String space = "";

	// stores which tagNames already have generated a complex type
	private Hashtable generatedTags = new Hashtable();

	// stores which tagNames are in an extra namespace
	private Hashtable nameSpaces = new Hashtable();

	// stores the additional namespaces
	private Vector vNameSpaces = new Vector();

	/**
	 * Body of editor.xsd; generateXSDEnd later replaces it with sb_header followed by this body.
	 */
	public StringBuffer m_xsd = new StringBuffer();

	/**
	 * Holds the datatype schema text; addDataType writes its XML header lazily on the first
	 * restricted attribute.
	 */
	private StringBuffer sb_tmp = new StringBuffer();

	/**
	 * Holds the schema opening tag, namespace declarations and imports, which can only be written
	 * once all namespaces are known.
	 */
	private StringBuffer sb_header = new StringBuffer();

	private static String fileName = "editor.xsd";

	/*
	 * datatypes that are generated with a restriction
	 */
	private static final String m_dataTypesWithRestriction[] = {
			"separation", "boolean",
			"unloadbehaviour",
			"mfwpfunctionscontrollist",
			"align", "invisiblemode",
			"valign", "clipboardicontype",
			"invisiblemode2", "menuposition",
			// others
			"flush", "popupmethod",
			"datatype", "dateinputtype",
			"wrap", "scroll",
			"directselectevent", "scrolling",
			"icontextposition",
			"googlemapcontroltype",
			"googlemapmapmode", "charttype",
			"dbdatatype", "dbfilterlinkoperator",
			"dboperatorsinglevalue",
			"dboperatordoublevalue", "perstype" };

	/**
	 * Set of the restricted datatype names, with each name stored as both key and value; the
	 * constructor refills it, and re-putting the same keys leaves it unchanged.
	 */
	private static Hashtable htDataTypesWithRestriction = new Hashtable();

	/**
	 * Write xsd and DataType-schema for Editor
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Exactly one argument, the home directory, is accepted; any other count prints the usage
		// text instead.
		if (args.length != 1) {
			System.out
					.println("Usage: java StyleSheetGenerator args[0] args[1] args[2] \n\nwhere arguments are:");
			System.out
					.println("\n\targs[0] -> CIS Home Directory e.g D:\\Devlopment\\HTMLBasedGUI\\src\\webapp");
		} else {

			System.setProperty("cis.home", args[0]);
			Params.init(args[0], null, null);

			// The configuration singleton and an interaction session with a subsession are set up
			// before the constructor reads the combined editor XML.
			CISConfig.initSingleton();
			IInteractionSessionMgr ism = InteractionSessionMgrFactory
					.getInteractionSessionMgr();
			ism.createSession("4711", "XSD Generation Run");
			ism.createNewSubsession("4711", "1");
			CreateEditorXSD cx = new CreateEditorXSD();
			cx.writeXSD();
			// After the schemas are written, a plain-text list of every datatype is also written
			// to this fixed path.
			cx.generateFullDataTypesList("C:/info.txt");
		}
	}

	public CreateEditorXSD() {
		// Every file this class writes goes to this directory, for example
		// <configdir>xsd/editor.xsd.
		PATH = Params.getConfigDirectoryWS() + "xsd/";
		String xml = MixEditorXML.readCombinedXML();
		m_config = new Configuration();
		m_config.init(xml);
		for (int i = 0; i < m_dataTypesWithRestriction.length; i++) {
			htDataTypesWithRestriction.put(m_dataTypesWithRestriction[i],
					m_dataTypesWithRestriction[i]);
		}
	}

	/**
	 * Writes the XSD
	 * 
	 */
	public void writeXSD() {

		// Order matters: the complex types must be generated first, because generateXSDEnd builds
		// the header from the namespaces collected during that pass.
		generateRootTags(XSD_Const.RT_pages);
		generateXSDEnd();
	}

	/**
	 * generates a complexType for a given tag (e.g. webGUI)
	 * 
	 * @param tagName
	 */
	private void generateSingleRootTag(String tagName) {

		// Produces a self-closing element, e.g. for webGUI: <xs:element name="webGUI"
		// type="webGUItype"/>, followed by that tag's complex type.
		m_xsd.append(elementByName(tagName, "type=\"" + tagName + "type\"/"));
		generateComplexDatatypesForTag(tagName);

	}

	/**
	 * generates all tags in the given String array
	 * 
	 * @param tagNames
	 */
	private void generateRootTags(String[] tagNames) {

		// All root elements are written first, each pointing to a type named tag + "type", and
		// their complex types follow after a blank line.
		for (int i = 0; i < tagNames.length; i++) {
			m_xsd.append(elementByName(tagNames[i], "type=\"" + tagNames[i]
					+ "type\"/"));
		}
		m_xsd.append("\n");

		// generate all corresponding complexTypes:
		for (int i = 0; i < tagNames.length; i++) {
			generateComplexDatatypesForTag(tagNames[i]);
		}

	}

	/**
	 * creates the complex Type for the given Tag-Name
	 * 
	 * @param tagName
	 */
	private void generateComplexDatatypesForTag(String tagName) {
		String tmpTagName = tagName;

		// generatedTags doubles as a visited set, so each tag is emitted once and cycles in the
		// tag tree end the recursion.
		if (generatedTags.put(tagName, tagName) != null) {
			return;
		}
		String[] subNodes = m_config.getSubNodesForTag(tagName, null);
		String[] attributes = m_config.getAttributesForTag(tagName);

		// For a prefixed tag such as abc:map, "abc" is recorded as a namespace and the tag is
		// remembered for generateExternalXSDFile.
		if (tagName.indexOf(":") >= 0) {
			String ns = trimStr(tagName, ":", true);
			if (!vNameSpaces.contains(ns)) {
				vNameSpaces.add(ns);
			}
			nameSpaces.put(tagName, tagName);
		}

		// The type name drops any prefix, so abc:map yields a complexType named maptype.
		m_xsd.append(space + "<xs:complexType name=\"" + trimStr(tagName, ":",
				false) + "type" + "\" mixed=\"true\" " + ">\n");
		incsc();
		// First add the sub-node elements
		if (subNodes.length > 0) {
			// Sub-nodes form an unbounded choice, so child elements may appear in any order and
			// number, including none.
			m_xsd.append(space + "<xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
			incsc();
			generateSubNodeElementsForTag(subNodes);
			
			decsc();
			m_xsd.append(space + "</xs:choice>\n");
		}

		// now add the attributes
		if (attributes.length > 0) {
			generateAttributesForTag(attributes, tagName, m_xsd, true);
		}
		// Undoes the incsc above so the closing tag lines up with its opening tag.
		decsc();

		m_xsd.append(space + "</xs:complexType>\n" + "\n");

		// recursively generate all complexTypes of the subnodes, too
		for (int i = 0; i < subNodes.length; i++) {
			// Entries starting with seven dashes are treated as separators: no element or type is
			// generated for them.
			if (!subNodes[i].startsWith("-------")) {
				generateComplexDatatypesForTag(subNodes[i]);
			}
		}
	}

	/**
	 * Generates XSD Information for Attributes
	 * 
	 * @param attributes
	 * @param tagName
	 */
	private void generateAttributesForTag(String[] attributes, String tagName,
			StringBuffer sb, boolean writespace) {

		// Local set that keeps only the first occurrence of a repeated attribute name for this
		// tag.
		Hashtable ht = new Hashtable(); // to map for unique entries

		for (int i = 0; i < attributes.length; i++) {
			/*
			 * As Workaround: Do not generate njx-namespace
			 */
			if (attributes[i].startsWith("njx:")) {
				continue;
			}
			if (ht.put(attributes[i], attributes[i]) == null) {
				sb.append(attributeByName(attributes[i],
						getDataTypeForTagAttribute(tagName, attributes[i])
								+ "/", writespace));
			}
		}

	}

	/**
	 * writes the sub-nodes tag
	 * 
	 * @param subNodes
	 */
	private void generateSubNodeElementsForTag(String[] subNodes) {
		for (int i = 0; i < subNodes.length; i++) {
			if (!subNodes[i].startsWith("-------")) {
				// The element name drops the prefix while the type keeps it: abc:map gives name
				// "map" with type "abc:maptype", which resolves through the xmlns:abc declaration
				// in the header.
				String emName = trimStr(subNodes[i], ":", false);
				m_xsd.append(elementByName(emName, "type=\"" + subNodes[i]
						+ "type" + "\"/"));
			}
		}

	}

	/**
	 * returns datatype (complex or datatype with validValues)
	 * 
	 * @param tagName
	 * @param attribute
	 */
	private String getDataTypeForTagAttribute(String tagName, String attribute) {
		String hm = "";
		String lm = "";

		String retType = "";
		String dataType = m_config.findDataTypeForTagAttribute(tagName,
				attribute);

		// Hashtable.contains tests values, which match the keys here; only listed datatypes become
		// an sdt: simpleType, and every other attribute, including one with no datatype, is typed
		// xs:string.
		if (dataType != null && htDataTypesWithRestriction.contains(dataType)) {
			// For datatype align this yields type="sdt:aligntype", the name addDataType gives the
			// simpleType in datatype.xsd.
			retType = "type=\"sdt:" + dataType + "type" + "\"";
			formatStr(retType);
			addDataType(tagName, attribute);
		} else
			retType = "type=\"xs:string\"";
		return retType;
	}

	/**
	 * adds datatype-information to special datatype-file
	 * 
	 * @param tagName
	 * @param attribute
	 */
	private void addDataType(String tagName, String attribute) {

		String dataType = m_config.findDataTypeForTagAttribute(tagName,
				attribute);
		if (sb_tmp.length() == 0) {
			sb_tmp.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
							+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" "
							+ " targetNamespace=\"http://www.vendor.example/cis/schema/datatype\" "
							+ "elementFormDefault=\"qualified\">\n");
		}
		// Datatype names are stored with a "type" suffix in the same table as tag names, so each
		// simpleType is written once even when many attributes share it.
		if (generatedTags.put(dataType + "type", dataType + "type") != null) {
			return;
		}

		ValidValueLine[] validValues = m_config.findValidValuesForTagAttribute(
				tagName, attribute);

		// The datatype file uses fixed indentation of 3, 6 and 9 spaces, independent of the space
		// field.
		sb_tmp.append(space(3) + "<xs:simpleType name=\"" + dataType + "type"
						+ "\"" + ">\n");
		sb_tmp.append(space(6) + generateRestriction("xs:string", false));
		for (int counter = 0; counter < validValues.length; counter++) {
			// Valid values with an empty id produce no enumeration entry.
			if (!validValues[counter].getId().equalsIgnoreCase("")) {
				sb_tmp.append(space(9)
						+ generateEnumeration(validValues[counter].getId(), false));
			}
		}
		sb_tmp.append(space(6) + "</xs:restriction>\n");
		sb_tmp.append(space(3) + "</xs:simpleType>\n" + "\n");
	}

	/**
	 * Generates end information
	 */
	private void generateXSDEnd() {

		// generateHeader can still append simpleTypes to sb_tmp through the namespace schemas, so
		// the closing tag of the datatype schema must follow it.
		generateHeader();
		sb_tmp.append("</xs:schema>\n");
		decsc();
		// The header is prepended by appending the body to it and then making that buffer the new
		// m_xsd.
		sb_header.append(m_xsd);
		m_xsd = sb_header;
		m_xsd.append(space + "</xs:schema>\n");
		FileManager.writeStringIntoTextFile(PATH + "datatype" + ".xsd", sb_tmp
				.toString());
		FileManager.writeStringIntoTextFile(PATH + fileName, m_xsd.toString());
	}

	/**
	 * Generates Header Information for XSD-File
	 */
	private void generateHeader() {
		String strImport = "";

		sb_header
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
						+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" ");
		sb_header.append("xmlns:sdt=\"http://www.vendor.example/cis/schema/datatype\" ");

		// For each namespace, e.g. abc, this writes abc.xsd, declares xmlns:abc and adds an import
		// with schemaLocation abc.xsd.
		for (int i = 0; i < vNameSpaces.size(); i++) {
			String strTmpNameSpace = vNameSpaces.get(i).toString();

			generateExternalXSDFile(strTmpNameSpace);

			sb_header.append("xmlns:" + strTmpNameSpace + "=\""
					+ "http://www.vendor.example/cis/schema/" + strTmpNameSpace
					+ "\" ");
			strImport += "<xs:import namespace=\"http://www.vendor.example/cis/schema/"
					+ strTmpNameSpace
					+ "\" schemaLocation=\""
					+ strTmpNameSpace
					+ ".xsd\"/>\n";
		}

		// This closes the xs:schema start tag that the xmlns declarations above were added to.
		sb_header.append("elementFormDefault=\"qualified\">\n");
		sb_header.append("\n");
		sb_header
				.append("<xs:import namespace=\"http://www.vendor.example/cis/schema/datatype\" schemaLocation=\"datatype.xsd\"/>\n");
		sb_header.append(strImport + "\n");
	}

	/**
	 * Generates an external XSD-File
	 */
	private void generateExternalXSDFile(String strNameSpace) {

		StringBuffer sb_extern = new StringBuffer();
		sb_extern.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb_extern
				.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" "
						+ " targetNamespace=\"http://www.vendor.example/cis/schema/"
						+ strNameSpace
						+ "\" "
						+ "xmlns:sdt=\"http://www.vendor.example/cis/schema/datatype\" "
						+ "elementFormDefault=\"qualified\">\n");
		sb_extern
				.append("<xs:import namespace=\"http://www.vendor.example/cis/schema/datatype\" schemaLocation=\"datatype.xsd\"/>\n");

		// Only tags recorded with a prefix are scanned, and Hashtable enumeration order is
		// unspecified, so the order of types in the file can vary.
		Enumeration en_nameSpaces = nameSpaces.elements();

		while (en_nameSpaces.hasMoreElements()) {
			String tmp = (String) en_nameSpaces.nextElement();
			String strWithoutPrefix = trimStr(tmp, ":", false);
			String[] attributes = m_config.getAttributesForTag(tmp);

			// Only tags of this namespace are included; their types carry attributes only, with no
			// sub-element choice.
			if (tmp.startsWith(strNameSpace + ":")) {
				sb_extern.append("<xs:complexType name=\""
						+ strWithoutPrefix + "type" + "\" mixed=\"true\">\n");
				if (attributes.length > 0) {
					generateAttributesForTag(attributes, tmp, sb_extern, false);
				}
				sb_extern.append("</xs:complexType>\n\n");
			}
		}

		sb_extern.append("</xs:schema>\n");

		FileManager.writeStringIntoTextFile(PATH + strNameSpace + ".xsd",
				sb_extern.toString());

	}

	/**
	 * Trims a String until the parameter-String occurs
	 * 
	 * @param strTmp
	 * @param strSeparator
	 * @return String Information
	 */
	private String trimStr(String strTmp, String strSeparator,
			boolean bInverse) {
		String strReturn = null;

		// Splits at the first separator: for "abc:map", bInverse true gives "abc" and false gives
		// "map"; a string without the separator is returned unchanged.
		if (strTmp.indexOf(strSeparator) >= 0) {
			if (bInverse)
				strReturn = strTmp.substring(0, strTmp.indexOf(strSeparator));
			else
				strReturn = strTmp.substring(strTmp.indexOf(strSeparator) + 1,
						strTmp.length());
		} else {
			strReturn = strTmp;
		}
		return strReturn;
	}

	/**
	 * format String, replacing not allowed characters with masked strings
	 * 
	 * @param strTmp
	 * @return String Information
	 */
	private String formatStr(String strTmp) {
		// The ampersand is replaced first so the entities added afterwards are not escaped twice;
		// double quotes are left as they are.
		String strReturn = strTmp.replaceAll("&", "&amp;").replaceAll("<",
				"&lt;").replaceAll(">", "&gt;").replaceAll("'", "&apos;");

		return strReturn;
	}

	/**
	 * Generates an enumeration for the value
	 * 
	 * @param str
	 * @return String Information
	 */
	private String generateEnumeration(String str) {
		// Indents with the current space prefix; the two-argument overload below can omit it.
		String strReturn = space + "<xs:enumeration value=\""
				+ formatStr(str) + "\"" + "/>\n";

		return strReturn;
	}

	/**
	 * Generates an enumeration for the value
	 * 
	 * @param str
	 * @return String Information
	 */
	private String generateEnumeration(String str, boolean writeSpace) {
		String strReturn;

		// writeSpace false omits the indentation so the caller can supply its own fixed prefix.
		if (writeSpace)
			strReturn = space + "<xs:enumeration value=\""
					+ formatStr(str) + "\"" + "/>\n";
		else
			strReturn = "<xs:enumeration value=\""
					+ formatStr(str) + "\"" + "/>\n";

		return strReturn;
	}

	/**
	 * Generates Restriction Information for Attribute
	 * 
	 * @param str
	 * @return String Information
	 */
	private String generateRestriction(String str) {
		// Returns only the opening restriction tag; the caller writes the matching
		// </xs:restriction>.
		String strReturn = space + "<xs:restriction base=\"" + str + "\""
				+ ">\n";

		return strReturn;
	}

	/**
	 * Generates Restriction Information for Attribute
	 * 
	 * @param str
	 * @return String Information
	 */
	private String generateRestriction(String str, boolean writeSpace) {
		String strReturn;

		if (writeSpace)
			strReturn = space + "<xs:restriction base=\"" + str + "\""
					+ ">\n";
		else
			strReturn = "<xs:restriction base=\"" + str + "\""
					+ ">\n";

		return strReturn;
	}

	/**
	 * generates an attribute for the Name
	 * 
	 * @param str
	 * @return String Information
	 */
	private String attributeByName(String str) {
		// Returns a non-self-closing opening tag; the overloads below take a datatype string
		// instead.
		String strReturn = space + "<xs:attribute name=\""
				+ formatStr(str) + "\"" + ">\n";

		return strReturn;
	}

	private String attributeByName(String str, String datatype) {
		String strReturn = space + "<xs:attribute name=\""
				+ formatStr(str) + "\" " + datatype + ">\n";

		return strReturn;
	}

	private String attributeByName(String str, String datatype,
			boolean writeSpace) {
		String strReturn;

		// Callers pass a datatype ending in "/", so the result is self-closing, e.g. <xs:attribute
		// name="align" type="xs:string"/>.
		if (writeSpace)
			strReturn = space + "<xs:attribute name=\""
					+ formatStr(str) + "\" " + datatype + ">\n";
		else
			strReturn = "<xs:attribute name=\"" + formatStr(str) + "\" "
					+ datatype + ">\n";
		return strReturn;
	}

	private String elementByName(String str, String datatype) {
		// The datatype text also passes through formatStr, so it must hold only quotes, names and
		// the trailing "/" that makes the element self-closing.
		String strReturn = space + "<xs:element name=\""
				+ formatStr(str) + "\"" + " " + formatStr(datatype) + ">\n";
		return strReturn;
	}

	private String elementByName(String str, String datatype, boolean writeSpace) {
		String strReturn;

		// Same output as the two-argument form, optionally without the indentation prefix.
		if (writeSpace)
			strReturn = space + "<xs:element name=\""
					+ formatStr(str) + "\"" + " " + formatStr(datatype)
					+ ">\n";
		else
			strReturn = "<xs:element name=\""
					+ formatStr(str) + "\"" + " " + formatStr(datatype)
					+ ">\n";
		return strReturn;
	}

	/**
	 * generates an element for the Name
	 * 
	 * @param str
	 * @return String Information
	 */
	private String elementByName(String str) {
		// Returns a non-self-closing opening element tag with no type.
		String strReturn = space + "<xs:element name=\""
				+ formatStr(str) + "\"" + ">\n";

		return strReturn;
	}

	/**
	 * increments the space
	 */
	private void incsc() {
		space = space + ws_big;
	}

	/**
	 * decrements the space
	 */
	private void decsc() {
		// Removes one level of three spaces; when space is already empty it is left unchanged.
		if (space.length() == 3)
			space = "";
		else if (space.length() > 3)
			space = space.substring(0, space.length() - 3);
	}

	/**
	 * Returns number single spaces, e.g. space(6) gives six spaces; a number of zero or less gives
	 * an empty string.
	 */
	private String space(int number) {
		String a = "";
		for (int k = 0; k < number; k++)
			a = a + ws_small;

		return a;
	}
	
	/**
	 * Writes an overview of all datatypes and their valid values into the
	 * given file.
	 * 
	 * @param filename
	 */
	public void generateFullDataTypesList(String filename) {

		String s = "Overview over all possible Datatypes,\n"
				+ "now decide which DT should be generated with a restriction \n"
				+ "and insert the selected lines into the String Array m_dataTypesWithRestriction \n"
				+ "in the CreateEditorXSD Class !! \n\n";

		Configuration.DataType dt[] = m_config.getAllDataTypes();
		for (int i = 0; i < dt.length; i++) {
			// A datatype named align with ids A and B gives the line "align", followed by seven
			// spaces and //A : B.
			s += "\"" + dt[i].m_name + "\"," + space(7) + "//";
			Vector vValidValues = dt[i].m_validValues;
			for (int j = 0; j < vValidValues.size(); j++) {
				ValidValueLine element = (ValidValueLine) vValidValues.get(j);
				s += element.getId();
				// The separator is placed only between ids, so a datatype with a single id gets no
				// trailing " : ".
				if (j < vValidValues.size() - 1)
					s += " : ";
			}
			s += "\n";
		}

		FileManager.writeStringIntoTextFile(filename, s);
	}
}
