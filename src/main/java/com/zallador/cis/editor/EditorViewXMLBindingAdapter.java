/*
 * Binds a page's XML data files to an editable grid. The grid has one row per XML property
 * reported by the protocol, and for each mode it has a status toggle and a value column; modes are
 * the subdirectories of the project's XML data directory. updateCodeView must run first, because
 * it sets modes, propertyUsage, the Java class name and the application that MyLine and save
 * depend on, and it fills each row by SAX-parsing each mode's file. save walks the rows twice:
 * first it appends property elements missing from a mode file, then it rewrites the value
 * attribute of matching elements through DOM and a Transformer. Each row's Edit button opens a
 * popup input editor for that property.
 */
package com.zallador.cis.editor;

import com.zallador.cis.editor.xmldata.IXMLEditorTagHandler;
import com.zallador.cis.editor.xmldata.XMLDataProviderDefault;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.generate.MixEditorXML;
import com.zallador.cis.gui.protocol.PropertyUsage;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.FLEXGRIDInfo;
import com.zallador.cis.server.util.SelectableLine;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EditorViewXMLBindingAdapter extends Adapter {
	EditorModel6 m_editor6;
	String m_sourceDir;
	Protocol m_lastProtocol;
	String m_fileName;
	boolean saveforAdapter7 = false;
	private boolean m_outputMessageCalled;
	/**
	 * Subdirectory names of the XML data directory, read in updateCodeView; every MyLine sizes its
	 * arrays from this, so no row may be created before it is set.
	 */
	String[] modes;
	String[] xmlProperties;
	/**
	 * Maps each property's item superclass, or "simple" plus its index when it has none, to its
	 * access path; put replaces, so two properties sharing a superclass keep only the later path.
	 */
	Hashtable propXMLValue = new Hashtable();
	/**
	 * XML properties from the last protocol, in row order; save and onEdit match rows to them by
	 * access path.
	 */
	PropertyUsage[] propertyUsage;
	private Document myDocument;
	String directory;
	String m_javaClassName;
	Configuration m_configuration;
	String pageApplication;
	/**
	 * Replaced by a new XMLDataProviderDefault for each property that save appends.
	 */
	IXMLEditorTagHandler m_tagHandler;
	FLEXGRIDInfo m_grid = new FLEXGRIDInfo(this);

	public FLEXGRIDInfo getGrid() {
		return m_grid;
	}

	public void setGrid(FLEXGRIDInfo grid) {
		try {
			m_grid = grid;
		} finally {

		}
	}

	/**
	 * Writes the values edited in the grid into the XML data files of the modes.
	 */
	public void save() {

		String stringMode = "";
		String value = null;
		String propName = null;
		// Row cells follow the MyLine layout, e.g. with modes default and prod: 0 property, 1 and
		// 2 statusOne1 and statusOne2, 3 and 4 the default and prod values.
		Vector myVector = m_grid.getLines().getItemsVector();

		// For new XML properties
		for (int i = 0; i < myVector.size(); i++) {
			MyLine myXML = (MyLine) myVector.get(i);
			String[] columnValue1 = myXML.columnValue;
			String[] modesMyline1 = myXML.modesMyline;

			// Only rows whose access path matches a property usage of type String are written, the
			// same rows updateCodeView marked EDIT.
			for (int j = 0; j < propertyUsage.length; j++) {
				if (columnValue1[0].equals(propertyUsage[j].getAccessPath())
						&& propertyUsage[j].getPropertyType().equals("String")) {
					String[] columnValue = myXML.columnValue;
					String[] modesMyline = myXML.modesMyline;
					// For k from 1 to modes.length, columnValue[k] is the toggle of mode k-1 and
					// columnValue[k + modes.length] is its value, so with two modes k=1 pairs
					// index 1 with index 3 (default).
					for (int k = 0; k < modes.length + 1; k++) {
						if (columnValue[k + modes.length] != null) {
							// A false status means updateCodeView found no value for the property
							// in this mode's file, so a non-blank entry here is new and is
							// appended as an element rather than updated.
							if (columnValue[k].equals("false")
									&& columnValue[k + modes.length].trim()
											.length() > 0) {
								String mode1 = modesMyline[k + modes.length];
								propName = columnValue[0];
								value = columnValue[k + modes.length];
								ServerLog.append("I",
										"value to be added:" + value + " mode:"
												+ mode1 + " propName:"
												+ propName);
								m_tagHandler = new XMLDataProviderDefault();

								// The XML name is the access path without its first four
								// characters, the same key updateCodeView searched for; a path
								// shorter than four characters makes substring throw.
								m_tagHandler.generateXML("field",
										propName.substring(4), value);
								String XMLDataWS = Params
										.getXMLDataDirectoryWS(m_editor6
												.getProject());

								FileManager
										.ensureThatDirectoryExists(XMLDataWS);

								String dir1 = null;

								// Directory is the XML data directory of the editor's project plus
								// the mode, and the file name comes from the page's Java class
								// name and application, the file updateCodeView created if it was
								// missing.
								dir1 = XMLDataWS + mode1;
								FileManager.ensureThatDirectoryExists(dir1);

								String fileLocation = dir1 + "/"
										+ Params.javaClassName2XMLDataName(
												m_javaClassName, pageApplication) + ".xml";

								DocumentBuilderFactory dbf = DocumentBuilderFactory
										.newInstance();
								DOMParser xp = new DOMParser();
								Document document = null;

								try {

									DocumentBuilder db = dbf
											.newDocumentBuilder();
									// Parsing the existing file keeps its other properties; a
									// parse or I/O failure is printed and this mode is skipped
									// without writing.
									document = db.parse(fileLocation);
									Element docEle = document
											.getDocumentElement();
									
									Element elements = document.createElement("property");
									
									elements.setAttribute("name",
											propName.substring(4));
									elements.setAttribute("value", value);
									// The new element becomes the root's last child, and the
									// transformer then overwrites the whole file with the
									// serialized document.
									docEle.appendChild(elements);
									Transformer transformer = TransformerFactory
											.newInstance().newTransformer();
									DOMSource source = new DOMSource(document);
									StreamResult result = new StreamResult(
											new File(fileLocation));
									transformer.transform(source,
											result);

								} catch (ParserConfigurationException e) {
									e.printStackTrace();
								} catch (SAXException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (TransformerConfigurationException e) {
									e.printStackTrace();
								} catch (TransformerException e) {
									e.printStackTrace();
								}

							}
						}
					}

				}
			}
		}
		// Second pass. The first pass has already written its new elements to disk, so this pass
		// finds them as well and rewrites their value in trimmed form, along with every changed
		// existing value.
		for (int i = 0; i < myVector.size(); i++) {
			MyLine myXML = (MyLine) myVector.get(i);
			String[] columnValue1 = myXML.columnValue;
			String[] modesMyline1 = myXML.modesMyline;
			for (int j = 0; j < propertyUsage.length; j++) {
				if (columnValue1[0].equals(propertyUsage[j].getAccessPath())
						&& propertyUsage[j].getPropertyType().equals("String")) {

					String[] columnValue = myXML.columnValue;
					String[] modesMyline = myXML.modesMyline;
					// Only modesMyline entries equal to a mode name match below, i.e. indices
					// modes.length+1 to 2*modes.length, so s indexes that mode's value column.
					for (int s = 0; s < modesMyline.length; s++) {
						String mode = modesMyline[s];
						// Checks which mode this grid column belongs to
						for (int q = 0; q < modes.length; q++) {
							if (mode.equals(modes[q])) {
								String fileLocation = Params
										.getXMLDataDirectoryWS(pageApplication)
										+ modes[q]
										+ "/"
										+ Params.javaClassName2XMLDataName(
												m_javaClassName, pageApplication)
										+ ".xml";

								try {
									if (FileManager.checkIfFileExists(fileLocation)) {
										String content = FileManager
												.readTextFileIntoStringWithLinebreak(fileLocation);

									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								// Saves all xml properties and respective
								// modified values in the correct mode
								DocumentBuilderFactory dbf = DocumentBuilderFactory
										.newInstance();
								DOMParser xp = new DOMParser();
								Document document = null;

								try {

									DocumentBuilder db = dbf
											.newDocumentBuilder();
									document = db.parse(fileLocation);
									Element docEle = document
											.getDocumentElement();
									NodeList nl = docEle
											.getElementsByTagName("property");
									// Every property element whose name attribute equals the
									// stripped access path gets its value attribute replaced; an
									// element without a value attribute is left unchanged, and the
									// file is rewritten even when nothing matched.
									for (int r = 0; r < nl.getLength(); r++) {
										Node nd = nl.item(r);
										NamedNodeMap nnm = nd.getAttributes();
										for (int a = 0; a < nnm.getLength(); a++) {
											Node item = nnm.item(a);
											if (item.getNodeName().equals("name")
													&& item.getNodeValue()
															.equals(propertyUsage[j]
																	.getAccessPath()
																	.substring(
																			4))) {
												for (int h = 0; h < nnm
														.getLength(); h++) {
													Node item1 = nnm.item(h);
													if (item1.getNodeName()
															.equals("value")) {

														item1.setNodeValue(
																columnValue[s]
																		.trim());
													}
												}

											}

										}
									}

									Transformer transformer = TransformerFactory
											.newInstance().newTransformer();
									DOMSource source = new DOMSource(document);
									StreamResult result = new StreamResult(
											new File(fileLocation));
									transformer.transform(source,
											result);

								} catch (TransformerException e) {
									e.printStackTrace();
								} catch (ParserConfigurationException e) {
									e.printStackTrace();
								} catch (IOException e) {
									// Unlike the other failures, an I/O error is logged to the
									// server log.
									ServerLog.append("E",
											"Error when parsing file" + e);

								} catch (SAXException e) {
									e.printStackTrace();
								}

							}
						}
					}

				}
			}
		}

	}

	/**
	 * Fills the grid with the XML properties of the page and their values in
	 * each mode.
	 */
	public void updateCodeView(Protocol newLastProtocol, String sourceDir)
			throws SourceDirectoryNotSetException,
			SourceDirectoryNotExistException {
		saveforAdapter7 = true;
		m_lastProtocol = newLastProtocol;
		// Old rows are dropped so a reload never duplicates properties.
		m_grid.getLines().clear();
		propertyUsage = newLastProtocol.findXMLPropertyForCodeAssistant();

		pageApplication = m_editor6.getProject();
		directory = Params.getXMLDataDirectoryWS(pageApplication);
		FileManager.ensureThatDirectoryExists(directory);
		// Makes sure a default mode directory exists before the directory names are read as modes.
		FileManager.ensureThatDirectoryExists(directory + "/default");

		// get Java class name of the Page
		m_javaClassName = m_editor6.findJavaClassFileName();
		// Must be set before the first MyLine at the template row below, since MyLine sizes its
		// arrays from modes.length.
		modes = FileManager.getDirectoryNamesOfDirectory(directory);

		// Xml Property Names

		xmlProperties = new String[propertyUsage.length];
		// Create the grid columns
		m_grid.clearColumnStructure();
		m_grid.getLines().clear();

		String propertyValue = "";
		int numberParsed = 0;
		// Template row, used only for its column names when adding the mode value columns.
		MyLine l = new MyLine();
		m_grid.addFieldColumn("property", "150", "name;Property",
				"transparentbackground;true;statusprop;fieldStatusProp");
		// Columns are added in MyLine's order: for each mode x, a toggle named statusOne x and a
		// field named after the mode. Each field takes 100 / modes.length percent with integer
		// division, e.g. 50% for two modes and 33% for three.
		for (int x = 1; x < modes.length + 1; x++) {
			m_grid.addToggleColumn("statusOne" + x, "30", "name;",
					"trueimage;../HTMLBasedGUI/images/dotgreen.gif;width;12;height;12;falseimage;../HTMLBasedGUI/images/dotred.gif;width;12;height;12;partialimage;../HTMLBasedGUI/images/dotred.gif;width;12;height;12;flush;server");
			m_grid.addFieldColumn(l.modesMyline[modes.length + x], 100
					/ modes.length + "%", "name;" + l.modesMyline[modes.length + x],
					"transparentbackground;false;statusprop;fieldStatus");
		}

		m_grid.addButtonColumn(
				"100",
				"name;",
				"name;Edit;method;onEdit;visibleProp;buttonVisibility");

		// Insert Xml Properties in the Grid
		for (int i = 0; i < propertyUsage.length; i++) {

			MyLine myXML1 = new MyLine();
			xmlProperties[i] = propertyUsage[i].getAccessPath();

			// Properties with an item superclass get a visible Edit button; plain ones hide it.
			if (propertyUsage[i].getItemSuperClass() != null) {
				propXMLValue
						.put(propertyUsage[i].getItemSuperClass(), xmlProperties[i]);
				myXML1.setButtonVisibility("true");
			} else {
				propXMLValue.put("simple" + i, xmlProperties[i]);
				myXML1.setButtonVisibility("false");
			}

			myXML1.setPropertyValue("property", xmlProperties[i]);
			// Search in the corresponding folder for the mode
			int count = 1;
			for (int k = 0; k < modes.length; k++) {
				String xmlFile = Params.javaClassName2XMLDataName(
						m_javaClassName, pageApplication);
				String xmlFileFullPath = Params.getXMLDataDirectoryWS(pageApplication)
						+ modes[k]
						+ "/"
						+ xmlFile
						+ ".xml";

				String content = null;

				try {
					if (FileManager.checkIfFileExists(xmlFileFullPath)) {
						content = FileManager
								.readTextFileIntoStringWithLinebreak(xmlFileFullPath);
					} else {
						// A missing mode file is created with an empty xmlproperties root, so this
						// parse and a later save find a valid document.
						StringBuffer emptyContent = new StringBuffer();
						emptyContent
								.append("<xmlproperties>\n");
						emptyContent.append("</xmlproperties>\n");

						FileManager.writeStringIntoTextFile(xmlFileFullPath,
								emptyContent.toString());

						content = FileManager
								.readTextFileIntoStringWithLinebreak(xmlFileFullPath);
					}

				} catch (Exception e) {
					// On a read failure content stays null, the parse below fails into its own
					// catch, and this mode's cells stay unset.
					ServerLog.append("E", "Error when parsing file" + e);

				}
				try {

					StringReader sr = new StringReader(content);
					InputSource parse = new InputSource(sr);
					SAXParser saxParser = SAXParserFactory.newInstance()
							.newSAXParser();

					EditorXMLPropertyParserListener1 sel = new EditorXMLPropertyParserListener1();
					// The listener looks for the stripped name and leaves the found value in
					// m_nodeValue; an empty value sets the toggle to false (red dot), any other
					// value to true (green dot).
					sel.m_propertyName = xmlProperties[i].substring(4);

					saxParser.parse(parse, sel);
					propertyValue = sel.m_nodeValue;
					if (propertyValue.equals("")) {
						myXML1.setPropertyValue("statusOne" + count, "false");
					} else {
						myXML1.setPropertyValue("statusOne" + count, "true");
					}

					// Only String properties become editable; the rest keep the DISPLAY status.
					if (propertyUsage[i].getPropertyType().equals("String")) {
						myXML1.setFieldStatus("EDIT");
					}
					myXML1.setPropertyValue(modes[k], propertyValue);
					ServerLog.append("I", "Modes:" + modes[k] + "Value:"
							+ propertyValue);

				} catch (Exception e) {

					ServerLog.append("E", "Error when parsing file" + e);

				}

				count++;
			}
			// From here on setPropertyValue only accepts mode value columns, locking the property
			// name and status toggles against grid writes.
			myXML1.start = false;
			m_grid.getLines().add(myXML1);
		}

	}

	public EditorModel6 getEditor6() {
		return m_editor6;

	}

	public void setEditor6(EditorModel6 editor6) {
		try {
			m_editor6 = editor6;
		} finally {

		}
	}

	/**
	 * Lets the editor handle the exit first, then refreshes the parent view.
	 */
	public void onToolExit() {
		try {

			m_editor6.onToolExit();
			refreshParent();
		} finally {

		}
	}

	/**
	 * Reads the combined editor XML once per adapter, initialising the configuration that onEdit
	 * passes to AttributeInfo6 and refreshing the HTML generator with the same text.
	 */
	public EditorViewXMLBindingAdapter() {
		String combinedXML = MixEditorXML.readCombinedXML();
		m_configuration = new Configuration();
		m_configuration.init(combinedXML);
		HTMLGenerator.refreshXMLConfig(combinedXML);
	}

	/**
	 * Grid row: modesMyline holds column names and columnValue the cells at the same index, both
	 * of length 2 * modes.length + 1, fixed by the modes current at construction.
	 */
	public class MyLine extends SelectableLine implements IDynamicAccess {
		String[] modesMyline = new String[modes.length * 2 + 1];
		String[] columnValue = new String[modes.length * 2 + 1];
		String m_fieldStatus = "DISPLAY";
		boolean start = true;
		String m_buttonVisibility;

		public String getFieldStatus() {
			return m_fieldStatus;
		}

		public void setFieldStatus(String fieldStatus) {
			try {
				m_fieldStatus = fieldStatus;
			} finally {

			}
		}

		public String getButtonVisibility() {
			return m_buttonVisibility;
		}

		public void setButtonVisibility(String buttonVisibility) {
			try {
				m_buttonVisibility = buttonVisibility;
			} finally {

			}
		}

		/**
		 * With modes default and prod this yields property, statusOne1, statusOne2, default, prod.
		 */
		public MyLine() {

			modesMyline[0] = "property";
			for (int i = 1; i < modes.length + 1; i++) {
				modesMyline[i] = "statusOne" + i;

			}
			int cont = 0;
			for (int i = modes.length; i < modes.length * 2; i++) {

				modesMyline[i + 1] = modes[cont];
				cont++;
			}
		}

		/**
		 * Returns the internal array itself, so callers see the same column names the row uses for
		 * lookups.
		 */
		public String[] findDynamicAccessProperties() {

			return modesMyline;

		}

		public Class getClassForProperty(String propertyName) {

			return null;

		}

		/**
		 * Values that are not Strings are ignored, and a name matching no column changes nothing.
		 */
		public void setPropertyValue(String propertyName, Object value) {

			for (int i = 0; i < modesMyline.length; i++) {

				if (value instanceof String) {
					if (propertyName.equals(modesMyline[i])) {
						// Once start is false, only the mode value columns can still be set, so
						// the grid cannot overwrite the other values after the row is built.
						if (start == true || i > modes.length) {

							columnValue[i] = (String) value;
						}
					}
				}
			}

		}

		/**
		 * Returns the cell of the first column with that name, or null for a cell never set; an
		 * unknown name throws an Error rather than an exception.
		 */
		public Object getPropertyValue(String propertyName) {
			try {

				for (int j = 0; j < modesMyline.length; j++) {

					if (propertyName.equals(modesMyline[j])) {

						return columnValue[j];
					}
				}

				throw new Error("No property " + propertyName + " available");
			} finally {

			}
		}

		public void invokeMethod(String methodName) {
		}

		/**
		 * Opens the XML property input popup for this row's property; a row whose property cell is
		 * null does nothing.
		 */
		public void onEdit() {
			m_grid.getContentFL();
			m_grid.getLines();
			MyLine myXML = new MyLine();

			MyLine myXML1 = this;
			m_lastProtocol.getAccessPaths();

			String[] columnValue = null;
			columnValue = myXML1.columnValue;
			String propertyType = null;

			if (columnValue[0] != null) {
				// A matching usage without a type defaults to String, while no match at all leaves
				// propertyType null.
				for (int x = 0; x < propertyUsage.length; x++) {
					if (columnValue[0].equals(propertyUsage[x].getAccessPath())) {
						propertyType = propertyUsage[x].getPropertyType();
						if (propertyType == null) {
							propertyType = "String";
						}
						break;
					}
				}

				AttributeInfo6 attributeInfo6 = new AttributeInfo6(
						"valueprop", propertyType, m_configuration, m_editor6);
				// The attribute's value is the property's access path, not a mode value.
				attributeInfo6.setValue(columnValue[0]);

				EditorXMLPropertyInputAdapter6 editorXMLPropertyInputAdapter6 = (EditorXMLPropertyInputAdapter6) findAdapter(EditorXMLPropertyInputAdapter6.class);
				String s = replaceLiteral("CIS_XMLDATA", "xe.popupTitle");
				setPopupTitle(s);

				setPopupFeatures(-1, -1, 800, 660, "reziable:" + "yes");

				// The input adapter receives the editor and attribute before the popup page is
				// opened.
				editorXMLPropertyInputAdapter6.init(m_editor6, attributeInfo6);

				String fileNameOfPopup = "/HTMLBasedGUI/popupxmlpropertyinput.html";

				openPopup(fileNameOfPopup);

			}
		}

	}
}
