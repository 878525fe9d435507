package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.protocol.ArrayItemPropertyUsage;
import com.zallador.cis.gui.protocol.ArrayPropertyUsage;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.MethodUsage;
import com.zallador.cis.gui.protocol.PropertyUsage;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.ICONLISTInfo;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.DataFormatter;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.IXMLDataManager;
import com.zallador.cis.xmldata.XMLDataManagerFactory;
import com.zallador.cis.xmldata.generate.XMLICONLISTInfo;
import com.zallador.cis.xmldata.generate.XMLMENUNode;
import com.zallador.cis.xmldata.generate.XMLTABSELInfo;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class EditorViewCoding6Adapter extends Adapter {

	public void xmlLayoutChanged() {
		try {
			m_loaded=false;
			m_introspectedClass=new Introspected6Class();
			m_properties.clear();
			m_methods.clear();
			m_generatedCode=null;
			m_lastCommand=null;
			m_lastProtocol=null;
		} catch (NullPointerException ex) {
		}
	}

	public void updateCodeViewReloadJavaSourceFile(Protocol protocol,
			String sourceDirectory) throws SourceDirectoryNotSetException,
			SourceDirectoryNotExistException {
		try {
			_updateCodeView(protocol, sourceDirectory, true);
		} catch (NullPointerException ex) {
		}
	}

	String values;

	String realClass;

	Hashtable checkSetter;

	Hashtable checkGetter;

	boolean isFirstTime = false;

	public void updateCodeView(Protocol protocol, String sourceDirectory)
			throws SourceDirectoryNotSetException,
			SourceDirectoryNotExistException {
		try {
			// Dotted names without "[*]" refer to a nested class file, so only the selected line
			// is refreshed from that file. Everything else is rebuilt completely.
			if (m_propertyInfo != null && m_propertyInfo.m_name.indexOf(".") > 0
					&& m_propertyInfo.m_name.indexOf("[*]") <= 0) {
				_updateCodeViewField(protocol, sourceDirectory, false);
			} else {
				_updateCodeView(protocol, sourceDirectory, false);
			}
		} catch (NullPointerException ex) {
		}
	}

	PropertyUsageLine m_propertyInfo;

	String name;

	String changeTo;

	private void _updateCodeViewField(Protocol protocol,
			String sourceDirectory, boolean reloadFromFileSystem)
			throws SourceDirectoryNotSetException,
			SourceDirectoryNotExistException {
		m_lastProtocol = protocol;
		String param = protocol.getJavaClassName();
		String toOpen = "";
		if (param.indexOf(".") > 0) {
			String cutTheSlash = param
					.substring(0, protocol.getJavaClassName().lastIndexOf("."));
			// The file to open is the class named by the capitalized changeTo segment, in the same
			// package as the protocol class, for example "p.Main" with changeTo "address" gives
			// "p.Address".
			toOpen = cutTheSlash + "." + capitalizeProperty(changeTo);
		} else
			toOpen = capitalizeProperty(changeTo);
		loadJavaClassFile(sourceDirectory, toOpen, reloadFromFileSystem);
		m_introspectedClass.introspectCode();
		PropertyUsage[] propertyUsages = protocol
				.findPropertyUsageForCodeAssistant();
		PropertyUsageLine[] propertyUsageLines = new PropertyUsageLine[propertyUsages.length];
		for (int i = 0; i < propertyUsageLines.length; i++)
			propertyUsageLines[i] = new PropertyUsageLine(propertyUsages[i]);
		for (int i = 0; i < propertyUsageLines.length; i++) {
			PropertyUsageLine topPropertyUsage = findTopPropertyUsage(
					propertyUsageLines[i].getName(), propertyUsageLines);
			if (topPropertyUsage != null) {
				topPropertyUsage.addItemClassProperty(propertyUsageLines[i]);
			}
		}
		String getterLines[] = m_introspectedClass.findGetter();
		Hashtable getter = new Hashtable();
		for (int i = 0; i < getterLines.length; i++)
			getter.put(getterLines[i], getterLines[i]);
		String setterLines[] = m_introspectedClass.findSetter();
		Hashtable setter = new Hashtable();
		for (int i = 0; i < setterLines.length; i++)
			setter.put(setterLines[i], setterLines[i]);
		String innerClassNames[] = m_introspectedClass.findInnerClassNames();
		Hashtable innerClasses = new Hashtable();
		for (int i = 0; i < innerClassNames.length; i++)
			innerClasses.put(innerClassNames[i], innerClassNames[i]);
		m_properties.clear();
		boolean generateGetter, generateSetter, isCollection, isNestedInArrayProperty;
		int equalsSign = 0;
		int i;
		for (i = 0; i < propertyUsageLines.length; i++) {
			// Only the selected property is recomputed. All other lines take the flags saved by
			// the last buildProperties under their name; a line without saved flags keeps the
			// constructor's default. buildProperties must have run once, otherwise checkGetter
			// is null.
			if (propertyUsageLines[i].m_name.equals(m_propertyInfo.m_name)) {
				String fg = propertyUsageLines[i].m_name;
				String dataType = propertyUsageLines[i].m_dataType;
				// Reduces a nested, non-array name to its last segment so it matches the getter
				// names of the nested class loaded above.
				if (fg.indexOf(".") >= 0 && fg.indexOf("[*]") < 0)
					fg = fg.substring(fg.lastIndexOf(".") + 1, fg.length());
				if (dataType != null
						&& (dataType.equals("GRIDCollection")
								|| dataType.equals("TEXTGRIDCollection")
								|| dataType.equals("TREECollection")
								|| dataType.equals("MULTISELECTInfo")
								|| dataType.equals("DLMenu")
								|| dataType.equals("CONTROLLINEInfo")
								|| dataType.equals("REPORTInfo")
								|| dataType.equals("PUSHLETInfo")
								|| dataType.equals("DBQUERYInfo")
								|| dataType.equals("TABSUBPAGESInfo")
								|| dataType.equals("BUTTONLISTInfo")
								|| dataType.equals("ICONLISTInfo")
								|| dataType.equals("COMBODYNValidValues") || dataType
								.equals("TABSELInfo"))) {
					isCollection = true;
				} else {
					isCollection = false;
				}
				if (fg.indexOf(".items[*].") > 0
						|| fg.indexOf(".dspIts[*].") > 0)
					isNestedInArrayProperty = true;
				else
					isNestedInArrayProperty = false;
				generateGetter = true;
				generateSetter = true;
				// An array property only ever gets a getter, so the setter flag is always false
				// and the getter flag depends on whether a getter already exists.
				if (propertyUsageLines[i].m_propertyUsage instanceof ArrayPropertyUsage) {
					if (getter.get(fg) != null) {
						generateGetter = false;
						generateSetter = false;
					} else {
						generateSetter = false;
					}
				} else if (propertyUsageLines[i].m_propertyUsage instanceof ArrayItemPropertyUsage) {
					String prop = ((ArrayItemPropertyUsage) propertyUsageLines[i].m_propertyUsage)
							.getArrayProperty();
					String itemn = capitalizeProperty(prop) + "Item";
					if (innerClasses.get(itemn) != null) {
						String gg = fg.substring(fg.lastIndexOf(".") + 1,
								fg.length());
						getterLines = m_introspectedClass
								.findGetterOfInnerClass(itemn);
						for (int a = 0; a < getterLines.length; a++) {
							if (getterLines[a].equals(gg)) {
								generateGetter = false;
								break;
							}
						}
						setterLines = m_introspectedClass
								.findSetterOfInnerClass(itemn);
						for (int a = 0; a < setterLines.length; a++) {
							if (setterLines[a].equals(gg)) {
								generateSetter = false;
								break;
							}
						}
					}
				} else if (isNestedInArrayProperty) {
					String tmpprop = fg.substring(0, fg.indexOf("."));
					if (tmpprop.endsWith("[*]"))
						tmpprop = tmpprop.substring(0, tmpprop.length() - 3);
					// The item inner class name is the capitalized array name plus "Item";
					// "rows[*].x" looks in "RowsItem".
					String itemn = capitalizeProperty(tmpprop) + "Item";
					if (innerClasses.get(itemn) != null) {
						String gg = fg.substring(fg.lastIndexOf(".") + 1,
								fg.length());
						getterLines = m_introspectedClass
								.findGetterOfInnerClass(itemn);
						for (int a = 0; a < getterLines.length; a++) {
							if (getterLines[a].equals(gg)) {
								generateGetter = false;
								break;
							}
						}
						// Collection-typed fields inside an item class get no setter, the same
						// rule as top-level collections.
						if (!isCollection) {
							setterLines = m_introspectedClass
									.findSetterOfInnerClass(itemn);
							for (int a = 0; a < setterLines.length; a++) {
								if (setterLines[a].equals(gg)) {
									generateSetter = false;
									break;
								}
							}
						} else
							generateSetter = false;
					}
				} else if (isCollection) {
					if (getter.get(fg) != null) {
						generateGetter = false;
						generateSetter = false;
					} else {
						generateSetter = false;
					}
				} else {
					if (getter.get(fg) != null) {
						generateGetter = false;
					}
					if (setter.get(fg) != null) {
						generateSetter = false;
					} else if (fg.startsWith("is")) {
						if (setter.get(StringMgmt.toLowerCase(fg.substring(2, 3)) + fg.substring(3)) != null) {
							generateSetter = false;
						}
					}
				}
				propertyUsageLines[i].m_generateGetter = generateGetter;
				propertyUsageLines[i].m_generateSetter = generateSetter;
				m_properties.add(propertyUsageLines[i]);
			} else {
				if (checkGetter.get(propertyUsageLines[i].m_name) != null)
					propertyUsageLines[i].m_generateGetter = ((Boolean) checkGetter.get(propertyUsageLines[i].m_name)).booleanValue();
				if (checkSetter.get(propertyUsageLines[i].m_name) != null)
					propertyUsageLines[i].m_generateSetter = ((Boolean) checkSetter.get(propertyUsageLines[i].m_name)).booleanValue();
				m_properties.add(propertyUsageLines[i]);
			}
		}
	}

	private void _updateCodeView(Protocol protocol, String sourceDirectory,
			boolean reloadFromFileSystem)
			throws SourceDirectoryNotSetException,
			SourceDirectoryNotExistException {
		m_lastProtocol = protocol;
		loadJavaClassFile(sourceDirectory,
				m_lastProtocol.getJavaClassNameRealAdapter(),
				reloadFromFileSystem);
		m_introspectedClass.introspectCode();
		buildProperties(protocol);
		buildMethods(protocol);
		if (m_propertyInfo != null) {
			m_propertyInfo.setSelected(true);
		}
	}

	public void buildProperties(Protocol protocol) {
		PropertyUsage[] propertyUsages = protocol
				.findPropertyUsageForCodeAssistant();
		PropertyUsageLine[] propertyUsageLines = new PropertyUsageLine[propertyUsages.length];
		for (int i = 0; i < propertyUsageLines.length; i++)
			propertyUsageLines[i] = new PropertyUsageLine(propertyUsages[i]);
		for (int i = 0; i < propertyUsageLines.length; i++) {
			PropertyUsageLine topPropertyUsage = findTopPropertyUsage(
					propertyUsageLines[i].getName(), propertyUsageLines);
			if (topPropertyUsage != null) {
				topPropertyUsage.addItemClassProperty(propertyUsageLines[i]);
			}
		}
		String getterLines[] = m_introspectedClass.findGetter();
		Hashtable getter = new Hashtable();
		for (int i = 0; i < getterLines.length; i++)
			getter.put(getterLines[i], getterLines[i]);
		String setterLines[] = m_introspectedClass.findSetter();
		Hashtable setter = new Hashtable();
		for (int i = 0; i < setterLines.length; i++)
			setter.put(setterLines[i], setterLines[i]);
		String innerClassNames[] = m_introspectedClass.findInnerClassNames();
		Hashtable innerClasses = new Hashtable();
		for (int i = 0; i < innerClassNames.length; i++)
			innerClasses.put(innerClassNames[i], innerClassNames[i]);
		m_properties.clear();
		boolean generateGetter, generateSetter, isCollection, isNestedInArrayProperty;
		int i = 0, equalsSign = 0;
		for (i = 0; i < propertyUsageLines.length; i++) {
			String fg = propertyUsageLines[i].m_name;
			String dataType = propertyUsageLines[i].m_dataType;
			if (dataType != null
					&& (dataType.equals("GRIDCollection")
							|| dataType.equals("TEXTGRIDCollection")
							|| dataType.equals("TREECollection")
							|| dataType.equals("MULTISELECTInfo")
							|| dataType.equals("DLMenu")
							|| dataType.equals("CONTROLLINEInfo")
							|| dataType.equals("REPORTInfo")
							|| dataType.equals("PUSHLETInfo")
							|| dataType.equals("DBQUERYInfo")
							|| dataType.equals("TABSUBPAGESInfo")
							|| dataType.equals("BUTTONLISTInfo")
							|| dataType.equals("ICONLISTInfo")
							|| dataType.equals("COMBODYNValidValues") || dataType
							.equals("TABSELInfo"))) {
				isCollection = true;
			} else {
				isCollection = false;
			}
			if (fg.indexOf(".items[*].") > 0 || fg.indexOf(".dspIts[*].") > 0)
				isNestedInArrayProperty = true;
			else
				isNestedInArrayProperty = false;
			generateGetter = true;
			generateSetter = true;
			if (propertyUsageLines[i].m_propertyUsage instanceof ArrayPropertyUsage) {
				if (getter.get(fg) != null) {
					generateGetter = false;
					generateSetter = false;
				} else {
					generateSetter = false;
				}
			} else if (propertyUsageLines[i].m_propertyUsage instanceof ArrayItemPropertyUsage) {
				String prop = ((ArrayItemPropertyUsage) propertyUsageLines[i].m_propertyUsage)
						.getArrayProperty();
				String itemn = capitalizeProperty(prop) + "Item";
				if (innerClasses.get(itemn) != null) {
					String gg = fg.substring(fg.lastIndexOf(".") + 1, fg
							.length());
					getterLines = m_introspectedClass
							.findGetterOfInnerClass(itemn);
					for (int a = 0; a < getterLines.length; a++) {
						if (getterLines[a].equals(gg)) {
							generateGetter = false;
							break;
						}
					}
					setterLines = m_introspectedClass
							.findSetterOfInnerClass(itemn);
					for (int a = 0; a < setterLines.length; a++) {
						if (setterLines[a].equals(gg)) {
							generateSetter = false;
							break;
						}
					}
				}
			} else if (isNestedInArrayProperty) {
				String tmpprop = fg.substring(0, fg.indexOf("."));
				if (tmpprop.endsWith("[*]"))
					tmpprop = tmpprop.substring(0, tmpprop.length() - 3);
				String itemn = capitalizeProperty(tmpprop) + "Item";
				if (innerClasses.get(itemn) != null) {
					String gg = fg.substring(fg.lastIndexOf(".") + 1, fg
							.length());
					getterLines = m_introspectedClass
							.findGetterOfInnerClass(itemn);
					for (int a = 0; a < getterLines.length; a++) {
						if (getterLines[a].equals(gg)) {
							generateGetter = false;
							break;
						}
					}
					if (!isCollection) {
						setterLines = m_introspectedClass
								.findSetterOfInnerClass(itemn);
						for (int a = 0; a < setterLines.length; a++) {
							if (setterLines[a].equals(gg)) {
								generateSetter = false;
								break;
							}
						}
					} else
						generateSetter = false;
				}
			} else if (isCollection) {
				if (getter.get(fg) != null) {
					generateGetter = false;
					generateSetter = false;
				} else {
					generateSetter = false;
				}
			} else {
				if (getter.get(fg) != null) {
					generateGetter = false;
				}
				if (setter.get(fg) != null) {
					generateSetter = false;
				} else if (fg.startsWith("is")) {
					if (setter.get(StringMgmt.toLowerCase(fg.substring(2, 3)) + fg.substring(3)) != null) {
						generateSetter = false;
					}
				}
			}
			// A name with a dot but without "[*]" before it marks a property of a nested class,
			// for example "address.street". Its getter and setter are looked up in that class's
			// own source file instead of the introspected class, and the flags computed above are
			// then not used.
			if (propertyUsageLines[i].m_name.indexOf(".") > 0
					&& propertyUsageLines[i].m_name.indexOf("[*]") <= 0) {
				// property of a nested class: look up getters/setters in that class's own source file
				String file = propertyUsageLines[i].m_name;
				// Counts the dots in the name; "a.b.c" gives count 2. The loop below walks at most
				// that many segments.
				int count = 0;
				while (file.indexOf(".") > 0) {
					file = file.substring(file.indexOf(".") + 1, file.length());
					count++;
				}
				String currentClass = protocol.getJavaClassName().substring(
						protocol.getJavaClassName().lastIndexOf(".") + 1,
						protocol.getJavaClassName().length());
				String newClass = capitalizeProperty(propertyUsageLines[i].m_name.substring(0,
						propertyUsageLines[i].m_name.indexOf(".")));
				// The file name is derived by replacing the current class name inside m_fileName,
				// so "src/p/Main.java" with segment "address" becomes "src/p/Address.java".
				// replaceAll treats the class name as a regular expression and also replaces any
				// other occurrence of it in the path.
				String name = m_fileName.replaceAll(currentClass, newClass);
				String temp = propertyUsageLines[i].m_name;
				// Each pass tries the next segment as the file name and only advances temp when
				// that file exists. The last name tried stays in name even when that file is
				// missing.
				while (count > 0) {
					newClass = capitalizeProperty(temp.substring(0, temp.indexOf(".")));
					name = m_fileName.replaceAll(currentClass, newClass);
					if (FileManager.checkIfFileExists(name)) {
						temp = temp.substring(temp.indexOf(".") + 1, temp
								.length());
						count--;
					} else {
						count--;
					}
				}
				Hashtable setTable = new Hashtable();
				Hashtable getTable = new Hashtable();
				String newName = propertyUsageLines[i].m_name.substring(
						propertyUsageLines[i].m_name.lastIndexOf(".") + 1,
						propertyUsageLines[i].m_name.length());
				if (FileManager.checkIfFileExists(name)) {
					String output = FileManager
							.readTextFileIntoStringWithLinebreak(name);
					String[] setOut = StringMgmt
							.separateIntoLines(output);
					int getterCounter = 0;
					int setterCounter = 0;
					for (int iss = 0; iss < setOut.length; iss++) {
						Introspected6Class.CodeLine codeLine = m_introspectedClass.new CodeLine(setOut[iss]);
						codeLine.setCodeLine(setOut[iss]);
						String getterLine = codeLine.containsGetterMethod();
						// The arrays are sized by the character count of the whole file, which is
						// always at least the number of lines, so the counters cannot overflow
						// them. They are recreated on every line, so only the hash tables keep
						// what was found.
						String[] getterNames = new String[output.length()];
						if (getterLine != null) {
							getterNames[getterCounter] = getterLine;
							getTable.put(getterNames[getterCounter],
									getterNames[getterCounter]);
							getterCounter++;
						}
						String setterLine = codeLine.containsSetterMethod();
						String[] setterNames = new String[output.length()];
						if (setterLine != null) {
							setterNames[setterCounter] = setterLine;
							setTable.put(setterNames[setterCounter],
									setterNames[setterCounter]);
							setterCounter++;
						}
					}
					// Both flags are reset here because a nested class file was found. If the file
					// does not exist, both flags keep the value true set by the PropertyUsageLine
					// constructor.
					propertyUsageLines[i].m_generateGetter = true;
					propertyUsageLines[i].m_generateSetter = true;
					if (getTable.get(newName) != null) {
						propertyUsageLines[i].m_generateGetter = false;
					}
					if (setTable.get(newName) != null) {
						propertyUsageLines[i].m_generateSetter = false;
					} else if (newName.startsWith("is")) {
						if (setTable.get(StringMgmt.toLowerCase(newName.substring(2, 3))
								+ newName.substring(3)) != null) {
							propertyUsageLines[i].m_generateSetter = false;
						}
					}
				}
			} else {
				propertyUsageLines[i].m_generateGetter = generateGetter;
				propertyUsageLines[i].m_generateSetter = generateSetter;
			}
			m_properties.add(propertyUsageLines[i]);
		}
		// i equals the number of property lines here. These tables hold the generate flags by
		// property name, and _updateCodeViewField reads them back for every line except the
		// selected one.
		checkGetter = new Hashtable();
		checkSetter = new Hashtable();
		for (int k = 0; k < i; k++) {
			checkGetter.put(propertyUsageLines[k].m_name, Boolean.valueOf(propertyUsageLines[k].m_generateGetter));
			checkSetter.put(propertyUsageLines[k].m_name, Boolean.valueOf(propertyUsageLines[k].m_generateSetter));
		}
	}

	private MethodUsage[] findMethodUsageForCodeAssistant(Protocol protocol) {
		Vector tmp = new Vector();
		MethodUsage[] munit = protocol.findMethodUsageForCodeAssistant();
		for (int a = 0; a < munit.length; a++)
			tmp.add(munit[a]);
		// Keyed by method name, so the same method found in several tree nodes, tab titles or icon
		// items is collected only once.
		Hashtable dynamicTable = new Hashtable();
		// Any failure while looking up the target adapter or its XML data is swallowed, and the
		// result then holds just the protocol methods.
		try {
			Adapter theTargetAdapter = (Adapter) findAdapter(protocol.getJavaClassName());
			theTargetAdapter.setPageFileName(m_editor6.m_layout + ".html");
			theTargetAdapter.setApplication(m_editor6.m_project);
			IXMLDataManager xmlDataManager = XMLDataManagerFactory
					.getInstance(findSessionId());
			if (xmlDataManager != null) {
				IDynamicAccess dynamicAccess = xmlDataManager
						.findXMLData(theTargetAdapter);
				String[] filter = dynamicAccess
						.findDynamicAccessProperties();
				for (int i = 0; i < filter.length; i++) {
					Object value = dynamicAccess.getPropertyValue(filter[i]);
					if (value instanceof TREECollection) {
						List l = ((TREECollection) value)
								.findListOfTreeNodes();
						for (int m = 0; m < l.size(); m++) {
							if (l.get(m) instanceof XMLMENUNode) {
								XMLMENUNode tmp_node = (XMLMENUNode) l.get(m);
								if (tmp_node.getMethod() != null) {
									dynamicTable.put(tmp_node.getMethod(),
											new MethodUsage(tmp_node
													.getMethod(), false));
								}
							}
						}
					}
					if (value instanceof XMLTABSELInfo.TabselInfo) {
						XMLTABSELInfo.TabselInfo tabsel = (XMLTABSELInfo.TabselInfo) value;
						String methods = tabsel.getTitlesCSV();
						String[] method = CSVManager
								.decodeString(methods);
						for (int counter = 0; counter < method.length; counter++) {
							if (method[counter] != null) {
								dynamicTable.put(method[counter],
										new MethodUsage(method[counter],
												false));
							}
						}
					}
					if (value instanceof ICONLISTInfo) {
						ICONLISTInfo icons = (ICONLISTInfo) value;
						XMLICONLISTInfo.MyItem tmp_item = null;
						Object[] temp_bet = icons.getItems();
						for (int a = 0; a < temp_bet.length; a++) {
							// Each item is assumed to be an XMLICONLISTInfo.MyItem; any other item
							// type throws and ends the whole dynamic lookup through the outer
							// catch.
							tmp_item = (XMLICONLISTInfo.MyItem) icons.getItems()[a];
							if (tmp_item.getMethod() != null) {
								dynamicTable.put(tmp_item.getMethod(),
										new MethodUsage(tmp_item.getMethod(),
												false));
							}
						}
					}
				}
			}
		}
		catch (Throwable t) {
		}
		// Dynamic methods are appended after all protocol methods, so in the duplicate removal
		// below the protocol entry is the one kept.
		Enumeration enume = dynamicTable.elements();
		while (enume.hasMoreElements())
			tmp.add(enume.nextElement());
		// Duplicates by name are removed, keeping the first occurrence, so a protocol method
		// always wins over a dynamically found one with the same name. The inner loop starts at 1
		// rather than a+1, which is why the a != b check is needed to keep entry a itself.
		for (int a = 0; a < tmp.size(); a++) {
			for (int b = 1; b <= tmp.size() - 1; b++) {
				if (((MethodUsage) tmp.get(a)).getName().equals(
						((MethodUsage) tmp.get(b)).getName())) {
					if (a != b)
						tmp.removeElementAt(b);
				}
			}
		}
		munit = new MethodUsage[tmp.size()];
		tmp.copyInto(munit);
		return munit;
	}

	public void buildMethods(Protocol protocol) {
		MethodUsage[] methodUnits = findMethodUsageForCodeAssistant(protocol);
		String[] existingMethods = m_introspectedClass.findMethods();
		Hashtable ht = new Hashtable();
		for (int i = 0; i < existingMethods.length; i++) {
			ht.put(existingMethods[i], existingMethods[i]);
		}
		m_methods.clear();
		for (int i = 0; i < methodUnits.length; i++) {
			int state = ST_NOTEXISTS;
			if (ht.get(methodUnits[i].getName()) != null) {
				state = ST_OK;
			}
			m_methods.add(new MethodLine(methodUnits[i].getName(), state));
		}
	}

	private PropertyUsageLine findTopPropertyUsage(String name,
			PropertyUsageLine lines[]) {
		if (name.indexOf(".") > 0) {
			name = name.substring(0, name.indexOf("."));
			if (name.endsWith("[*]"))
				name = name.substring(0, name.length() - 3);
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].getName().equals(name))
					return lines[i];
			}
		}
		return null;
	}

	public void refreshLastModified() {
		try {
			m_introspectedClass.refreshLastModified();
		} catch (NullPointerException ex) {
		}
	}

	private void loadJavaClassFile(String sourceDirectory, String javaClassName,
			boolean reloadFromFileSystem)
			throws SourceDirectoryNotSetException,
			SourceDirectoryNotExistException {
		if (sourceDirectory == null || sourceDirectory.equals("")) {
			throw new SourceDirectoryNotSetException();
		}
		if (!FileManager.checkIfFileExists(sourceDirectory)) {
			throw new SourceDirectoryNotExistException(sourceDirectory);
		}
		m_sourceDir = sourceDirectory;
		String packageWithoutClass = null;
		String fullyQualifiedClassName = javaClassName;
		if (javaClassName.indexOf(".") >= 0)
			packageWithoutClass = javaClassName.substring(0, javaClassName
					.lastIndexOf("."));
		String packageName = javaClassName.replace('.', '/');
		packageName += ".java";
		String fileName = sourceDirectory + "/" + packageName;
		// A file that is already loaded is reused only when the same path is requested again and
		// no reload is forced.
		if (m_loaded == true) {
			if (!m_fileName.equals(fileName)) {
				m_loaded = false;
			}
		}
		if (reloadFromFileSystem == true)
			m_loaded = false;
		m_fileName = fileName;
		if (m_loaded == false) {
			m_introspectedClass.init(this);
			try {
				// A file that cannot be read is treated as new: the class is initialized from
				// generated adapter code instead of the template, because isFirstTime is always
				// set just before the check below.
				m_introspectedClass.loadFile(m_fileName);
			} catch (Throwable t) {
				String[] template = null;
				isFirstTime = true;
				// Generator type 2 selects the FOP class template; every other value uses the
				// adapter template.
				switch (m_editor6.m_generatorType) {
				case 1:
					template = EditorTemplates.getInstance()
							.getAdapterTemplate();
					break;
				case 2:
					template = EditorTemplates.getInstance()
							.getFOPClassTemplate();
					break;
				default:
					template = EditorTemplates.getInstance()
							.getAdapterTemplate();
				}
				String classTemp = javaClassName.substring(javaClassName
						.lastIndexOf(".") + 1, javaClassName.length());
				for (int i = 0; i < template.length; i++) {
					// The placeholder is replaced only when it does not start the line (indexOf >
					// 0), and only its first occurrence on each line is replaced.
					if (template[i].indexOf("$$className$$") > 0) {
						template[i] = template[i]
								.substring(
										0,
										template[i]
												.indexOf("$$className$$"))
								+ classTemp
								+ template[i]
										.substring(
												template[i]
														.indexOf("$$className$$")
														+ "$$className$$"
																.length(),
												template[i].length());
					}
				}
				String[] templWithPackage = template;
				if (packageWithoutClass != null) {
					templWithPackage = new String[template.length + 1];
					// The package line is prepended only for qualified class names; a class in the
					// default package gets none.
					templWithPackage[0] = "package " + packageWithoutClass
							+ ";\n";
					for (int i = 0; i < template.length; i++) {
						templWithPackage[i + 1] = template[i];
					}
				}
				if (isFirstTime == true) {
					String code = CodeAssistantUtil.generateAdapterCode(
							m_editor6.viewXMLNew(), fullyQualifiedClassName,
							this);
					// Generated code is cleared because the new class text is loaded directly as
					// the source, not offered in the take-over area.
					setGeneratedCode(null);
					String realCode = StringMgmt.replaceInString("\r", "", code);
					if (realCode == null || realCode.length() == 0)
						new Vector();
					String[] realCodes = StringMgmt.separateIntoLines(realCode);
					m_introspectedClass.initWithTemplate(realCodes, m_fileName);
				}
				else
					m_introspectedClass.initWithTemplate(templWithPackage,
							m_fileName);
			}
			m_loaded = true;
		}
	}

	public void loadAndIntrospectFile(String sourceDirectory, String javaClassName)
			throws SourceDirectoryNotSetException,
			SourceDirectoryNotExistException {
		try {
			if (m_loaded == false) {
				if (javaClassName != null) {
					loadJavaClassFile(sourceDirectory, javaClassName, false);
					m_introspectedClass.introspectCode();
				}
			}
		} catch (NullPointerException ex) {
		}
	}

	public boolean checkIfSourceFileChangedOnDisk() {
		try {
			return m_introspectedClass.checkIfSourceFileChangedOnDisk();
		} catch (NullPointerException ex) {
			return false;
		}
	}

	public void onPropertySelected() {
		int i;
		for (MethodLine iMethodLine : (Iterable<MethodLine>) m_methods) {
			iMethodLine.setSelected(false);
		}
		Vector property = new Vector();
		for (i = 0; i < m_properties.size(); i++) {
			if (((PropertyUsageLine) m_properties.get(i)).getSelected()) {
				selectedIndex = i;
				property.add(m_properties.get(i));
			}
		}
		PropertyUsageLine[] propertyLine = new PropertyUsageLine[property
				.size()];
		property.copyInto(propertyLine);
		// Only a single selected property is shown; with none or several selected nothing was
		// shown, so there is nothing to check.
		if (propertyLine.length == 1)
			new ShowProperty(propertyLine[0]).execute();
		else
			return;
		// values holds the text last loaded by ShowProperty. If it does not contain the class
		// declaration of realClass, the nested class file was shown, so the view is rebuilt and
		// the selection restored. This depends on ShowProperty having set values, realClass and
		// name; if they were not set, this throws a NullPointerException.
		int ind = values.indexOf("public class " + realClass);
		if (ind <= 0) {
			try {
				updateCodeView(m_lastProtocol, m_sourceDir);
			} catch (SourceDirectoryNotSetException ex2) {
			} catch (SourceDirectoryNotExistException ex2) {
			}
			((PropertyUsageLine) m_properties.get(selectedIndex)).setSelected(true);
			if (name.indexOf(".") > 0 && name.indexOf("[*]") <= 0) {
				name = name.substring(name.lastIndexOf(".") + 1, name.length());
			}
			m_introspectedClass.selectLineForProperty(name);
		}
	}

	public void onMethodSelected() {
		try {
			for (PropertyUsageLine iPropertyUsageLine : (Iterable<PropertyUsageLine>) m_properties) {
				iPropertyUsageLine.setSelected(false);
			}
			Vector method = new Vector();
			for (int i = 0; i < m_methods.size(); i++) {
				if (((MethodLine) m_methods.get(i)).getSelected())
					method.add(m_methods.get(i));
			}
			MethodLine[] methodLine = new MethodLine[method.size()];
			method.copyInto(methodLine);
			if (methodLine.length == 1)
				new ShowMethod(methodLine[0].getName()).execute();
		} catch (NullPointerException ex) {
		}
	}

	@Override
	public void outputMessage(String messageType, String message) {
		try {
			m_editor6.outputMessage(messageType, message);
			refreshParent();
			m_outputMessageCalled = true;
		} catch (NullPointerException ex) {
		}
	}

	public Message save() {
		try {
			if (m_introspectedClass.getChanged()) {
				try {
					FileManager
							.ensureThatDirectoryExists(m_fileName.substring(0,
									m_fileName.lastIndexOf("/")));
				} catch (Throwable t) {
				}
				String[] lines = m_introspectedClass.getSourceCodeLinesAsStrings();
				FileManager.writeStringsIntoTextFileDEFENCODING(m_fileName,
						lines);
				m_introspectedClass.refreshLastModified();
				m_introspectedClass.setChanged(false);
				return new Message("S", replaceLiteral("CIS_EDIT",
						"successFileSavedJava", m_fileName));
			}
			else
				return new Message("S", replaceLiteral("CIS_EDIT",
						"noNeedToSave"));
		} catch (Throwable t) {
			return new Message("E", t.toString());
		}
	}

	public File prepareFileInfo(String sourceDirectory, String javaClassName) {
		if (sourceDirectory == null)
			return null;
		if (javaClassName == null)
			return null;
		String packageName = javaClassName.replace('.', '/');
		packageName += ".java";
		String fileName = sourceDirectory + "/" + packageName;
		File f = new File(fileName);
		return f;
	}

	public void onGenerateCode() {
		try {
			int i;
			Vector property = new Vector();
			for (i = 0; i < m_properties.size(); i++) {
				if (((PropertyUsageLine) m_properties.get(i)).getSelected())
					property.add(m_properties.get(i));
			}
			PropertyUsageLine[] propertyLine = new PropertyUsageLine[property
					.size()];
			property.copyInto(propertyLine);
			if (propertyLine.length >= 1)
				new GenerateProperty(propertyLine).execute();
			else {
				Vector method = new Vector();
				for (i = 0; i < m_methods.size(); i++) {
					if (((MethodLine) m_methods.get(i)).getSelected()) {
						method.add(m_methods.get(i));
					}
				}
				MethodLine[] methodLine = new MethodLine[method.size()];
				method.copyInto(methodLine);
				if (methodLine.length >= 1)
					new GenerateMethod(methodLine).execute();
				else if (methodLine.length == 0) {
					outputMessage(Adapter.MT_ERROR, replaceLiteral("CIS_EDIT",
					"errorNoLineSelected"));
				}
			}
		} catch (NullPointerException ex) {
		}
	}

	public void onGenerateCodeFirstTime() {
		try {
			int i;
			Vector property = new Vector();
			for (i = 0; i < m_properties.size(); i++) {
				property.add(m_properties.get(i));
			}
			PropertyUsageLine[] propertyLine = new PropertyUsageLine[property.size()];
			property.copyInto(propertyLine);
			GenerateProperty genProp = new GenerateProperty(propertyLine);
			genProp.execute();
			property.clear();
			for (i = 0; i < m_methods.size(); i++) {
				property.add(m_methods.get(i));
			}
			MethodLine[] methodLine = new MethodLine[property.size()];
			property.copyInto(methodLine);
			if (methodLine.length >= 1) {
				GenerateMethod geMet = new GenerateMethod(methodLine);
				geMet.isFirst = true;
				geMet.execute();
			}
		} catch (NullPointerException ex) {
		}
	}

	public void onRemoveLines() {
		try {
			m_introspectedClass.onRemoveLines();
		} catch (NullPointerException ex) {
		}
	}

	public void showPopupMenu(TREECollection tree) {
		try {
			super.showPopupMenu(tree);
		} catch (NullPointerException ex) {
		}
	}

	public void shiftRight() {
		try {
			String shiftThis = "";
			if (!generatedCodeExists()) {
				return;
			}
			// The indent is m_tabWidth spaces, and every line, including blank ones, gets it.
			for (int i = 0; i < m_tabWidth; i++) {
				shiftThis += " ";
			}
			String[] all = StringMgmt.separateIntoLines(m_generatedCode);
			for (int i = 0; i < all.length; i++) {
				if (all[i] == null) {
					all[i] = "\n";
				} else {
					all[i] += "\n";
				}
			}
			m_generatedCode = "";
			for (int i = 0; i < all.length; i++) {
				m_generatedCode += shiftThis + all[i];
			}
		} catch (Throwable tr) {
		}
	}

	public void shiftLeft() {
		if (!generatedCodeExists()) {
			return;
		}
		try {
			boolean allSpaces = true;
			String[] all = StringMgmt.separateIntoLines(m_generatedCode);
			for (int i = 0; i < all.length; i++) {
				if (all[i] == null) {
					all[i] = "\n";
				} else {
					all[i] += "\n";
				}
			}
			// Lines that hold only the newline are skipped. Every other line must start with at
			// least m_tabWidth spaces, otherwise nothing is shifted, so the shift is
			// all-or-nothing.
			for (int i = 0; i < all.length; i++) {
				if (all[i].length() == 1) {
					continue;
				}
				// all[i] includes the appended newline, so a line of exactly m_tabWidth characters
				// passes this check.
				if (all[i].length() < m_tabWidth) {
					allSpaces = false;
					break;
				}
				for (int h = 0; h < m_tabWidth; h++) {
					if (all[i].charAt(h) != ' ') {
						allSpaces = false;
						break;
					}
				}
			}
			if (allSpaces) {
				m_generatedCode = "";
				for (int i = 0; i < all.length; i++) {
					// When allSpaces is true, every non-empty line is cut by m_tabWidth; a
					// newline-only line is kept as it is.
					m_generatedCode += all[i].length() == 1 ? all[i] : all[i].substring(m_tabWidth, all[i]
							.length());
				}
			}
		} catch (Throwable tr) {
		}
	}

	public void onTakeOver() {
		if (!generatedCodeExists()) {
			outputMessage(Adapter.MT_ERROR, replaceLiteral("CIS_EDIT",
					"errorCodeGenAreaEmpty"));
			return;
		}
		if (!m_introspectedClass.getInsertPosOK()) {
			outputMessage(Adapter.MT_ERROR, replaceLiteral("CIS_EDIT",
					"errorCodeGenMissingInsertPos"));
			return;
		}
		m_introspectedClass.onTakeOver();
		try {
			updateCodeView(m_lastProtocol, m_sourceDir);
		} catch (SourceDirectoryNotSetException ex) {
		} catch (SourceDirectoryNotExistException ex) {
		}
	}

	public boolean getTakeOverFunctionalityVisisble() {
		return generatedCodeExists();
	}

	public boolean generatedCodeExists() {
		if (m_generatedCode == null || m_generatedCode.length() <= 0)
			return false;
		else
			return true;
	}

	public void onUpdateGeneratedCode() {
		if (m_lastCommand != null) {
			m_lastCommand.execute();
		}
		m_introspectedClass.setTabWidth(m_tabWidth);
	}

	public void projectChanged(String codeGenProject) {
		try {
			m_editorConfig = EditorConfig.findInstance(codeGenProject);
			m_prefix = m_editorConfig.getPrefix();
			m_propertiesWithinOneLine = m_editorConfig.getOneLine();
			m_tabWidth = m_editorConfig.getTabWidth();
			m_memberQualifier = m_editorConfig.getMemberQualifier();
			// A member qualifier other than package visibility gets a trailing space so it can be
			// placed directly before the type in generated declarations.
			if (!m_memberQualifier.equals(EditorConfig.MQ_PACKAGEVIS)) {
				m_memberQualifier = m_memberQualifier + " ";
			}
		} catch (Throwable t) {
			ServerLog
					.append("E",
							"EditorViewCoding: error when reading editor config file");
			ServerLog.appendException(t);
			// Defaults used when the editor config cannot be read: indent of 4, one-line
			// accessors, "m_" prefix, package visibility.
			m_tabWidth = 4;
			m_propertiesWithinOneLine = true;
			m_prefix = "m_";
			m_memberQualifier = EditorConfig.MQ_PACKAGEVIS;
		}
	}

	public void onReIntrospectCode() {
		try {
			if (m_lastProtocol != null && m_sourceDir != null)
				updateCodeView(m_lastProtocol, m_sourceDir);
		} catch (SourceDirectoryNotSetException ex) {
		} catch (SourceDirectoryNotExistException ex) {
		}
	}

	public void onApplySourceCodeChanges() {
		try {
			if (m_lastProtocol != null && m_sourceDir != null)
				updateCodeView(m_lastProtocol, m_sourceDir);
		} catch (SourceDirectoryNotSetException ex) {
		} catch (SourceDirectoryNotExistException ex) {
		}
	}

	@Override
	public void reactOnDataTransferEnd() {
		super.reactOnDataTransferEnd();
		if (m_outputMessageCalled) {
			refreshParent();
			m_outputMessageCalled = false;
		}
	}

	public void reactOnEditorConfigUpdate() {
		m_prefix = m_editorConfig.getPrefix();
		m_propertiesWithinOneLine = m_editorConfig.getOneLine();
		m_tabWidth = m_editorConfig.getTabWidth();
		m_memberQualifier = m_editorConfig.getMemberQualifier();
		if (!EditorConfig.MQ_PACKAGEVIS.equals(m_memberQualifier))
			m_memberQualifier = m_memberQualifier + " ";
	}

	public boolean getChanged() {
		try {
			return m_introspectedClass.getChanged();
		} catch (NullPointerException ex) {
			return false;
		}
	}

	public void onToolExit() {
		try {
			m_editor6.onToolExit();
			refreshParent();
		} catch (NullPointerException ex) {
		}
	}

	public class PropertyUsageLine extends SelectableLine {
		int state;

		String m_name;

		String m_dataType;

		boolean m_generateGetter;

		boolean m_generateSetter;

		boolean m_custom;

		String m_itemSuperClass;

		String m_arrayPropertyClass;

		public PropertyUsageLine(PropertyUsage propertyUsage) {
			m_propertyUsage = propertyUsage;
			m_name = propertyUsage.getAccessPath();
			m_dataType = DataFormatter.convertDesignTimeToRuntimeDataType(propertyUsage
					.getPropertyType());
			// A trailing "[*]" is removed from array access paths. A trailing bare "*" instead
			// names the type in its last segment: "a.b.foo*" gives type "Foo" after conversion and
			// capitalization, and name "a.b.foo".
			if (m_name.endsWith("[*]"))
				m_name = m_name.substring(0, m_name.length() - 3);
			if (m_name.endsWith("*") && !m_name.endsWith("[*]")) {
				m_dataType = DataFormatter.convertDesignTimeToRuntimeDataType(m_name
						.substring(m_name.lastIndexOf(".") + 1, m_name.length() - 1)) ;
				m_dataType = capitalizeProperty(m_dataType);
				m_name = m_name.substring(0, m_name.length() - 1);
			}
			m_generateGetter = true;
			m_generateSetter = true;
			m_itemSuperClass = propertyUsage.getItemSuperClass();
			m_arrayPropertyClass = propertyUsage.getArrayPropertyClass();
			m_custom = DataFormatter.isCustomDataType(m_dataType);
		}

		public void addItemClassProperty(PropertyUsageLine pl) {
			try {
				m_itemClassProperties.add(pl);
			} catch (NullPointerException ex) {
			}
		}

		public PropertyUsageLine[] getItemClassProperties() {
			try {
				PropertyUsageLine[] ret = new PropertyUsageLine[m_itemClassProperties
						.size()];
				m_itemClassProperties.copyInto(ret);
				return ret;
			} catch (NullPointerException ex) {
				return null;
			}
		}

		public String getState() {
			// Green means both accessors exist, yellow means only the getter exists, and red means
			// a setter exists alone or neither exists. Unsupported types are gray.
			String t = "";
			state = ST_OK;
			if (!m_propertyUsage.getCodeGenSupported()) {
				state = ST_NOTSUPPORTED;
			} else if (m_generateGetter == true && m_generateSetter == true) {
				state = ST_NOTEXISTS;
			} else if (m_generateGetter == false && m_generateSetter == true) {
				state = ST_GETTEREXISTS;
			} else if (m_generateGetter == true && m_generateSetter == false) {
				state = ST_SETTEREXISTS;
			}
			switch (state) {
			case ST_NOTSUPPORTED:
				return "../HTMLBasedGUI/images" + "/dotgray.gif";
			case ST_GETTEREXISTS:
				return "../HTMLBasedGUI/images" + "/dotyellow.gif";
			case ST_NOTEXISTS:
			case ST_SETTEREXISTS:
				return "../HTMLBasedGUI/images" + "/dotred.gif";
			}
			return t + "../HTMLBasedGUI/images" + "/dotgreen.gif";
		}

		public String getTextStyle() {
			return "font-size: 8pt";
		}

		public String getName() {
			return m_name;
		}

		public void reactOnContextMenuRequest() {
			for (MethodLine iMethodLine : (Iterable<MethodLine>) m_methods) {
				iMethodLine.setSelected(false);
			}
			Vector property = new Vector();
			for (int i = 0; i < m_properties.size(); i++) {
				if (((PropertyUsageLine) m_properties.get(i)).getSelected())
					property.add(m_properties.get(i));
			}
			PropertyUsageLine[] propertyLine = new PropertyUsageLine[property.size()];
			property.copyInto(propertyLine);
			TREECollection col = new TREECollection();
			col
					.addTopNode(
							new CommandMenuItem(
									EditorViewCoding6Adapter.this.replaceLiteral("CIS_EDIT", "vc.cmi.gencode"),
									"../HTMLBasedGUI/images" + "/java.gif",
									new GenerateProperty(propertyLine)), true);
			EditorViewCoding6Adapter.this.showPopupMenu(col);
		}

		PropertyUsage m_propertyUsage;

		Vector m_itemClassProperties = new Vector();
	}

	public class MethodLine extends SelectableLine {
		public MethodLine(String name, int status) {
			m_name = name;
			m_state = status;
		}

		public String getName() {
			return m_name;
		}

		public String getState() {
			try {
				String dot = "../HTMLBasedGUI/images";
				switch (m_state) {
				case ST_NOTSUPPORTED:
					return dot + "/dotgray.gif";
				case ST_NOTEXISTS:
					return dot + "/dotred.gif";
				}
				return dot + "/dotgreen.gif";
			} catch (NullPointerException ex) {
				return null;
			}
		}

		public void reactOnContextMenuRequest() {
			try {
				for (PropertyUsageLine iPropertyUsageLine : (Iterable<PropertyUsageLine>) m_properties) {
					iPropertyUsageLine.setSelected(false);
				}
				Vector method = new Vector();
				for (int i = 0; i < m_methods.size(); i++) {
					if (((MethodLine) m_methods.get(i)).getSelected())
						method.add(m_methods.get(i));
				}
				MethodLine[] methodLine = new MethodLine[method.size()];
				method.copyInto(methodLine);
				TREECollection col = new TREECollection();
				col.addTopNode(new CommandMenuItem(EditorViewCoding6Adapter.this.replaceLiteral("CIS_EDIT",
						"generateCode"),
						"../HTMLBasedGUI/images" + "/java.gif",
						new GenerateMethod(methodLine)), true);
				EditorViewCoding6Adapter.this.showPopupMenu(col);
			} catch (NullPointerException ex) {
			}
		}

		public String getTextStyle() {
			return "font-size: 8pt";
		}

		String m_name;

		int m_state;
	}

	public class CodeLine {
		public CodeLine(String code) {
			m_line = code;
		}

		public String getLine() {
			return m_line;
		}

		public void setLine(String line) {
			try {
				m_line = line;
			} catch (NullPointerException ex) {
			}
		}

		String m_line;
	}

	public class CommandMenuItem extends MENUNODEInfo {
		public CommandMenuItem(String text, ICommand command) {
			super(text);
			m_command = command;
		}

		public CommandMenuItem(String text, String imageURL, ICommand command) {
			super(text, imageURL);
			m_command = command;
		}

		public void reactOnSelect() {
			try {
				m_command.execute();
			} catch (NullPointerException ex) {
			}
		}

		ICommand m_command;
	}

	public class SimpleTextMenuItem extends MENUNODEInfo {
		public SimpleTextMenuItem(String text) {
			super(text);
		}

		public SimpleTextMenuItem(String text, String imageURL) {
			super(text, imageURL);
		}

		public void reactOnSelect() {
		}
	}

	public class ShowProperty implements ICommand {
		public ShowProperty(PropertyUsageLine pl) {
			m_propertyInfo = pl;
		}

		public void execute() {
			try {
				name = m_propertyInfo.m_name;
				String realClassName = m_lastProtocol.getJavaClassName();
				realClass = realClassName.substring(realClassName
						.lastIndexOf(".") + 1, realClassName.length());
				if (name.indexOf(".") > 0 && name.indexOf("[*]") <= 0) {
					// changeTo becomes the segment just before the property: "a.b.c" gives "b".
					// That segment, capitalized, names the nested class file.
					changeTo = name.substring(0, name.lastIndexOf("."));
					if (changeTo.indexOf(".") > 0) {
						changeTo = changeTo.substring(changeTo
								.lastIndexOf(".") + 1, changeTo.length());
					}
					// The current class is the file name between the last "/" and the last dot,
					// "src/p/Main.java" gives "Main".
					String currentClass = m_fileName.substring(m_fileName
							.lastIndexOf("/") + 1, m_fileName.lastIndexOf("."));
					String fName = m_fileName
							.replaceAll(currentClass,
									(capitalizeProperty(changeTo)));
					try {
						m_introspectedClass.loadFile(fName);
						values = FileManager.readTextFileIntoString(fName);
					}
					catch (Throwable t) {
						// class not yet there!
						String[] template = EditorTemplates.getInstance()
								.getAdapterTemplate();
						String packageWithoutClass = null;
						if (realClassName.indexOf(".") > 0)
							packageWithoutClass = realClassName.substring(0,
									realClassName.lastIndexOf("."));
						for (int i = 0; i < template.length; i++) {
							if (template[i].indexOf("$$className$$") > 0) {
								template[i] = template[i]
										.substring(
												0,
												template[i]
														.indexOf("$$className$$"))
										+ (capitalizeProperty(changeTo))
										+ template[i]
												.substring(
														template[i]
																.indexOf("$$className$$")
																+ "$$className$$"
																		.length(),
														template[i].length());
							}
						}
						String[] templWithPackage = template;
						values = "";
						if (packageWithoutClass != null) {
							templWithPackage = new String[template.length + 1];
							templWithPackage[0] = "package "
									+ packageWithoutClass + ";\n";
							for (int i = 0; i < template.length; i++) {
								templWithPackage[i + 1] = template[i];
								values += template[i];
							}
						}
						else {
							for (int i = 0; i < template.length; i++) {
								values += template[i];
							}
						}
						m_introspectedClass.initWithTemplate(templWithPackage,
								fName);
					}
				}
				else {
					try {
						values = FileManager
								.readTextFileIntoString(m_fileName);
					}
					catch (Throwable t) {
						String[] template = null;
						if (m_fileName.indexOf(realClass + ".java") > 0) {
							// get java code from memory
							String[] code = m_introspectedClass
									.getSourceCodeLinesAsStrings();
							values = "";
							for (int i = 0; i < code.length; i++) {
								values += code[i];
							}
						}
					}
					// Returns to the main class file. When another class was showing, the main
					// class is reloaded from disk; otherwise only the line is selected.
					String changedFileClass = m_fileName.substring(m_fileName
							.lastIndexOf("/") + 1, m_fileName.lastIndexOf("."));
					m_fileName = m_fileName.replaceAll(changedFileClass,
							realClass);
					if (!changedFileClass.equals(realClass))
						loadJavaClassFile(m_sourceDir, m_lastProtocol
								.getJavaClassName(), true);
					else
						m_introspectedClass.selectLineForProperty(name);
				}
				// Array item properties are selected in the layout as a collection plus a field
				// name; "grid.items[*].x" gives collection "grid" and field "x".
				if (name.indexOf(".items[*]") > 0
						|| name.indexOf(".dspIts[*]") > 0) {
					String collection = name.substring(0, name.indexOf("."));
					name = name.substring(name.lastIndexOf(".") + 1, name
							.length());
					m_editor6.selectNodeForCollectionProperty(collection, name);
				} else
					m_editor6.selectNodeForProperty(name);
				refreshParent();
			} catch (Throwable tr) {
			}
		}
	}

	public class ShowMethod implements ICommand {
		public ShowMethod(String n) {
			m_name = n;
		}

		public void execute() {
			try {
				m_introspectedClass.selectLineForMethod(m_name);
				m_editor6.selectNodeForMethod(m_name);
				refreshParent();
			} catch (Throwable tr) {
			}
		}

		String m_name;
	}

	public class GenerateProperty implements ICommand {
		public GenerateProperty(PropertyUsageLine pl[]) {
			m_propertyInfos = pl;
			// Properties that also appear as item class properties of another selected line are
			// dropped, because generating the parent already generates them inside the item class.
			if (m_propertyInfos != null && m_propertyInfos.length > 0) {
				Hashtable ht = new Hashtable();
				for (int i = 0; i < pl.length; i++) {
					PropertyUsageLine[] p = pl[i].getItemClassProperties();
					if (p != null && p.length != 0) {
						for (int j = 0; j < p.length; j++) {
							ht.put(p[j].m_name, p[j]);
						}
					}
				}
				Vector newPl = new Vector();
				for (int k = 0; k < pl.length; k++) {
					if (ht.get(pl[k].m_name) == null) {
						newPl.add(pl[k]);
					}
				}
				m_propertyInfos = new PropertyUsageLine[newPl.size()];
				newPl.copyInto(m_propertyInfos);
			}
		}

		public void execute() {
			try {
				StringBuffer propertyCode = new StringBuffer();
				for (int i = 0; m_propertyInfos != null
						&& i < m_propertyInfos.length; i++) {
					generatePropertyCode(m_propertyInfos[i], propertyCode);
					propertyCode.append("\n");
				}
				m_generatedCode = propertyCode.toString();
				m_generatedPropertyCode = propertyCode.toString();
				m_lastCommand = this;
			} catch (NullPointerException ex) {
			}
		}

		private void generatePropertyCode(PropertyUsageLine p, StringBuffer x) {
			String n = p.m_name;
			if (n.indexOf(".") >= 0 && n.indexOf("[*]") <= 0) {
				n = n.substring(n.lastIndexOf(".") + 1, n.length());
			}
			if (n.indexOf(".") >= 0 && n.indexOf("[*]") > 0) {
				n = n.substring(n.lastIndexOf(".") + 1, n.length());
			}
			String prefix = m_prefix;
			if (prefix == null)
				prefix = "";
			String ws = "";
			for (int i = 0; i < m_tabWidth; i++) {
				ws += " ";
			}
			if (!p.m_propertyUsage.getCodeGenSupported()) { 
				x.append(ws + "// Sorry: code generation is not supported for prorterties of type "
						+ p.m_dataType + ". Please have a look into the Developers Guide.\n");
				return;
			}
			if (p.m_propertyUsage instanceof ArrayPropertyUsage) {
				String itemClass = capitalizeProperty(n) + "Item";
				x.append(ws + "// class >" + itemClass + "<\n");
				x.append(ws + "public class " + itemClass + "\n");
				x.append(ws + "{\n");
				// The nested item class code is generated with doubled indentation by temporarily
				// raising the shared m_tabWidth, and the old value is restored afterwards. If an
				// exception occurs in between, the doubled width remains.
				int tmpTabWidth = m_tabWidth;
				m_tabWidth += tmpTabWidth;
				GenerateProperty subTemplate = new GenerateProperty(p
						.getItemClassProperties());
				subTemplate.execute();
				x.append(subTemplate.getGeneratedPropertyCode());
				m_tabWidth = tmpTabWidth;
				// Removes the trailing blank line of the nested code so the closing brace follows
				// directly.
				if (x.charAt(x.length() - 1) == '\n')
					x.delete(x.length() - 1, x.length());
				x.append(ws + "}\n");
				x.append("\n");
				x.append(ws + "// property >" + n + "<\n");
				x.append(ws + m_memberQualifier + itemClass + "[] " + prefix
						+ n + ";\n");
				if (m_propertiesWithinOneLine == true)
					x.append(ws + "public " + itemClass + "[] get"
							+ capitalizeProperty(n) + "() { return " + prefix
							+ n + "; }\n");
				else {
					x.append(ws + "public " + itemClass + "[] get"
							+ capitalizeProperty(n) + "()\n");
					x.append(ws + "{\n");
					x.append(ws + ws + "return " + prefix + n + ";\n");
					x.append(ws + "}\n");
				}
				return;
			}
			else if (p.m_dataType.equals("TABSELInfo")) {
				String itemClass = capitalizeProperty(n) + "Info";
				x.append(ws + "// class >" + capitalizeProperty(n) + "Info<\n");
				x.append(ws + "public class " + itemClass + " extends "
						+ p.m_dataType + "\n");
				x.append(ws + "{\n");
				x.append(ws + ws + "public void reactOnSelect()\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "// TODO Auto-generated method stub\n");
				x.append(ws + ws + "}\n");
				x.append(ws + "}\n");
			}

			if (p.m_dataType.equals("BUTTONLISTInfo")) {
				String itemClass = "MyBLItem";
				x.append(ws + "// class >" + itemClass + "<\n");
				x.append(ws + "public class " + itemClass + " extends "
						+ "BUTTONLISTItem" + "\n");
				x.append(ws + "{\n");
				x.append(ws + ws + "public MyBLItem"
						+ "(BUTTONLISTInfo info, String text)" + "\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "super(info, text);" + "\n");
				x.append(ws + ws + "}\n");
				x.append("\n");
				x.append(ws + ws + "public void execute()" + "\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "// TODO Auto-generated method stub"
						+ "\n");
				x.append(ws + ws + "}\n");
				x.append(ws + "}\n");
			}

			if (p.m_dataType.equals("DLMenu")) {
				String itemClass = "MyDLMenuSubItem";
				x.append(ws + "// class >" + itemClass + "<\n");
				x.append(ws + "public class " + itemClass + " extends "
						+ "DLMenuSubItem" + "\n");
				x.append(ws + "{\n");
				x.append(ws + ws + "public MyDLMenuSubItem"
						+ "(DLMenuTopItem topItem, String text)" + "\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "super(topItem, text);" + "\n");
				x.append(ws + ws + "}\n");
				x.append("\n");
				x.append(ws + ws + "public void invoke()" + "\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "// TODO Auto-generated method stub"
						+ "\n");
				x.append(ws + ws + "}\n");
				x.append(ws + "}\n");
			}

			if (p.m_dataType.equals("ICONLISTInfo")) {
				String itemClass = "MyICONLISTItem";
				x.append(ws + "// class >" + itemClass + "<\n");
				x.append(ws + "public class " + itemClass + " extends "
						+ "ICONLISTItem" + "\n");
				x.append(ws + "{\n");
				x.append(ws + ws + "public MyICONLISTItem"
						+ "(ICONLISTInfo info, String imageURL, String text)"
						+ "\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "super(info, imageURL, text);" + "\n");
				x.append(ws + ws + "}\n");
				x.append("\n");
				x.append(ws + ws + "public void execute()" + "\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "// TODO Auto-generated method stub"
						+ "\n");
				x.append(ws + ws + "}\n");
				x.append(ws + "}\n");
			}

			if (p.m_dataType.equals("MACROMEDIAFLASHInfo")) {
				String itemClass = "MyMACROMEDIAFLASHInfo";
				x.append(ws + "// class >" + itemClass + "<\n");
				x.append(ws + "public class " + itemClass 
					+ " extends "+ p.m_dataType +"\n");
				x.append(ws + "{\n");
				x.append(ws + ws + "public " + itemClass +
						"(Adapter owner)" + "\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "super(owner);" + "\n");
				x.append(ws + ws + "}\n");
				x.append("\n");
				x.append(ws + ws + "public void " +
						"reactOnFlushEvent(String flushInfo)" + "\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "// TODO Auto-generated method stub"
						+ "\n");
				x.append(ws + ws + "}\n");
				x.append(ws + "}\n");
			}
			if (p.m_dataType.equals("TREECollection") && p.m_itemSuperClass != null
					&& p.m_itemSuperClass.equals("NODEInfo")) {
				String itemClass = capitalizeProperty(n) + "Item";
				x.append(ws + "// class >" + itemClass + "<\n");
				x.append(ws + "public class " + itemClass + " extends "
						+ p.m_itemSuperClass + "\n");
				x.append(ws + "{\n");
				x.append(ws + ws + "public " + itemClass + "(String text)\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "super(text);\n");
				x.append(ws + ws + "}\n");
				x.append("\n");
				int tmpTabWidth = m_tabWidth;
				m_tabWidth += tmpTabWidth;
				GenerateProperty subTemplate = new GenerateProperty(p
						.getItemClassProperties());
				subTemplate.execute();
				x.append(subTemplate.getGeneratedPropertyCode());
				m_tabWidth = tmpTabWidth;
				x.append(ws + ws + "public void reactOnSelect()\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "// TODO Auto-generated method stub\n");
				x.append(ws + ws + "}\n");
				x.append("\n");
				x.append(ws + ws + "public void reactOnToggle()\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "// TODO Auto-generated method stub\n");
				x.append(ws + ws + "}\n");
				x.append(ws + "}\n");
			}
			if (p.m_dataType.equals("TREECollection") && p.m_itemSuperClass != null
					&& p.m_itemSuperClass.equals("MENUNODEInfo")) {
				String itemClass = capitalizeProperty(n) + "Item";
				x.append(ws + "// class >" + itemClass + "<\n");
				x.append(ws + "public class " + itemClass + " extends "
						+ p.m_itemSuperClass + "\n");
				x.append(ws + "{\n");
				x.append(ws + ws + "public " + itemClass + "(String text)\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "super(text);\n");
				x.append(ws + ws + "}\n");
				x.append("\n");
				x.append(ws + ws + "public " + itemClass
						+ "(String text, String image)\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "super(text, image);\n");
				x.append(ws + ws + "}\n");
				int tmpTabWidth = m_tabWidth;
				m_tabWidth += tmpTabWidth;
				GenerateProperty subTemplate = new GenerateProperty(p
						.getItemClassProperties());
				subTemplate.execute();
				x.append(subTemplate.getGeneratedPropertyCode());
				m_tabWidth = tmpTabWidth;
				x.append("\n");
				x.append(ws + ws + "public void reactOnSelect()\n");
				x.append(ws + ws + "{\n");
				x.append(ws + ws + ws + "// TODO Auto-generated method stub\n");
				x.append(ws + ws + "}\n");
				x.append(ws + "}\n");
			}
			if (p.m_dataType.equals("GRIDCollection") || p.m_dataType.equals("TEXTGRIDCollection")) {
				String itemClass = capitalizeProperty(n) + "Item";
				x.append(ws + "// class >" + itemClass + "<\n");
				x.append(ws + "public class " + itemClass + "\n");
				x.append(ws + "{\n");
				int tmpTabWidth = m_tabWidth;
				m_tabWidth += tmpTabWidth;
				GenerateProperty subTemplate = new GenerateProperty(p
						.getItemClassProperties());
				subTemplate.execute();
				x.append(subTemplate.getGeneratedPropertyCode());
				m_tabWidth = tmpTabWidth;
				if (x.charAt(x.length() - 1) == '\n')
					x.delete(x.length() - 1, x.length());
				x.append(ws + "}\n");
			}
			if (p.m_dataType.equals("PUSHLETInfo")) {
				String pushlet = p.m_dataType;
				x.append(ws + "// property >" + n + "<\n");
				x.append(ws + m_memberQualifier + pushlet + " " + prefix + n
						+ " = new " + pushlet + "(this);\n");
				if (m_propertiesWithinOneLine == true)
					x.append(ws + "public " + pushlet + " get"
							+ capitalizeProperty(n) + "() { return " + prefix
							+ n + "; }\n");
				else {
					x.append(ws + "public " + pushlet + " get"
							+ capitalizeProperty(n) + "()\n");
					x.append(ws + "{\n");
					x.append(ws + ws + "return " + prefix + n + ";\n");
					x.append(ws + "}\n");
				}
			}
			// This if/else chain, which starts with the pushlet block above, is separate from the item
			// class blocks, so collection types get both their item class and their field declaration.
			else if (p.m_dataType.equals("FLEXGRIDInfo")) {
				String flexgrid = p.m_dataType;
				x.append(ws + "// property >" + n + "<\n");
				x.append(ws + m_memberQualifier + flexgrid + " " + prefix + n
						+ " = new " + flexgrid + "(this);\n");
				if (m_propertiesWithinOneLine == true)
					x.append(ws + "public " + flexgrid + " get"
							+ capitalizeProperty(n) + "() { return " + prefix
							+ n + "; }\n");
				else {
					x.append(ws + "public " + flexgrid + " get"
							+ capitalizeProperty(n) + "()\n");
					x.append(ws + "{\n");
					x.append(ws + ws + "return " + prefix + n + ";\n");
					x.append(ws + "}\n");
				}
			}
			else if (p.m_dataType.equals("GRIDCollection")
					|| p.m_dataType.equals("TEXTGRIDCollection")
					|| p.m_dataType.equals("TREECollection")
					|| p.m_dataType.equals("DLMenu")
					|| p.m_dataType.equals("CONTROLLINEInfo")
					|| p.m_dataType.equals("REPORTInfo")
					|| p.m_dataType.equals("TABSUBPAGESInfo")
					|| p.m_dataType.equals("MULTISELECTInfo")
					|| p.m_dataType.equals("DBQUERYInfo")
					|| p.m_dataType.equals("BUTTONLISTInfo")
					|| p.m_dataType.equals("COMBODYNValidValues")
					|| p.m_dataType.equals("ICONLISTInfo")
					|| p.m_dataType.equals("SUBCISPAGEInfo")
					|| p.m_dataType.equals("TABSELInfo")
					|| p.m_dataType.equals("MACROMEDIAFLASHInfo")) {
				String dataType = p.m_dataType;
				if (p.m_dataType.equals("TABSELInfo"))
					dataType = capitalizeProperty(n) + "Info";
				x.append("\n");
				x.append(ws + "// property >" + n + "<\n");
				x.append(ws + m_memberQualifier + dataType + " " + prefix + n
						+ " = new " + dataType + "();\n");
				if (m_propertiesWithinOneLine == true)
					x.append(ws + "public " + dataType + " get"
							+ capitalizeProperty(n) + "() { return " + prefix
							+ n + "; }\n");
				else {
					x.append(ws + "public " + dataType + " get"
							+ capitalizeProperty(n) + "()\n");
					x.append(ws + "{\n");
					x.append(ws + ws + "return " + prefix + n + ";\n");
					x.append(ws + "}\n");
				}
			}
			else {
				x.append(ws + "// property >" + n + "<\n");
				// Custom data types are instantiated at declaration; other types are left at their
				// Java default.
				if (p.m_custom)
					x.append(ws + m_memberQualifier + p.m_dataType + " "
							+ prefix + n + "=new " + p.m_dataType + "();\n");
				else
					x.append(ws + m_memberQualifier + p.m_dataType + " "
							+ prefix + n + ";\n");
				if (m_propertiesWithinOneLine == true) {
					x.append(ws + "public " + p.m_dataType + " get"
							+ capitalizeProperty(n) + "() { return " + prefix
							+ n + "; }\n");
					x.append(ws + "public void set" + capitalizeProperty(n)
							+ "(" + p.m_dataType + " value) { " + prefix + n
							+ " = value; }\n");
				}
				else {
					x.append(ws + "public " + p.m_dataType + " get"
							+ capitalizeProperty(n) + "()\n");
					x.append(ws + "{\n");
					x.append(ws + ws + "return " + prefix + n + ";\n");
					x.append(ws + "}\n");
					x.append(ws + "public void set" + capitalizeProperty(n)
							+ "(" + p.m_dataType + " value)\n");
					x.append(ws + "{\n");
					x.append(ws + ws + prefix + n + " = value;\n");
					x.append(ws + "}\n");
				}
			}
		}

		public String getGeneratedPropertyCode() {
			return m_generatedPropertyCode;
		}

		PropertyUsageLine m_propertyInfos[];

		String m_generatedPropertyCode;
	}

	public class GenerateMethod implements ICommand {
		public GenerateMethod(MethodLine ml[]) {
			m_methods = ml;
		}

		public void execute() {
			try {
				// In normal mode each _execute call replaces m_generatedCode, so only the last
				// method's code is kept in it. In first-time mode each call appends to
				// m_generatedCode. That output starts with the text "null" when m_generatedCode
				// was null, and is otherwise added to the existing property code.
				if (!isFirst) {
					StringBuffer methodCode = new StringBuffer();
					for (int i = 0; i < m_methods.length; i++) {
						_execute(m_methods[i].getName(), methodCode);
					}
					m_generatedCode = methodCode.toString();
				} else {
					for (int i = 0; i < m_methods.length; i++) {
						StringBuffer methodCode = new StringBuffer();
						_execute(m_methods[i].getName(), methodCode);
					}
				}
				m_lastCommand = this;
			} catch (NullPointerException ex) {
			}
		}

		public void _execute(String methodName, StringBuffer x) {
			if (methodName != null
					&& (methodName.indexOf(".") >= 0 || methodName
							.indexOf("[*]") >= 0)) {
				// Valid-value methods keep their prefix and take the last path segment,
				// capitalized, as the suffix: "findValidValuesForx.y.zip" gives
				// "findValidValuesForZip".
				if (methodName.indexOf("findValidValuesFor") == 0) {
					try {
						String fileName = methodName.substring(methodName
								.lastIndexOf(".") + 1, methodName.length());
						String firstUp = StringMgmt.toUpperCase(fileName
								.substring(0, 1));
						String afterWards = fileName
								.substring(1, fileName.length());
						fileName = firstUp + afterWards;
						methodName = "findValidValuesFor" + fileName;
					} catch (Exception ex) {
					}
				} else {
					if (methodName.indexOf(".") >= 0) {
						methodName = methodName.substring(methodName
								.lastIndexOf(".") + 1, methodName.length());
					}
					if (methodName.indexOf("[*]") >= 0) {
						// The cut starts one character after the start of "[*]", so "*]" remains
						// at the front of the name.
						methodName = methodName.substring(methodName
								.lastIndexOf("[*]") + 1, methodName.length());
					}
				}
			}
			String ws = "";
			for (int i = 0; i < m_tabWidth; i++)
				ws += " ";
			x.append(ws + "/** " + "*/\n");
			if (methodName.startsWith("findValidValuesFor")) {
				x.append(ws + "public ValidValueLine[] " + methodName + "()\n");
			} else {
				x.append(ws + "public void " + methodName + "()\n");
			}
			x.append(ws + "{\n");
			x.append(ws + ws + "// TODO Auto-generated method stub\n");
			if (methodName.startsWith("findValidValuesFor")) {
				x
						.append(ws
								+ ws
								+ ""
								+ " return new ValidValueLine[] { new ValidValueLine(\"TODO\") };\n");
			}
			x.append(ws + "}\n");
			x.append("\n");
			
			if (isFirst) {
				StringBuilder tempCode = new StringBuilder();
				tempCode.append(m_generatedCode);
				tempCode.append(x.toString());
				m_generatedCode = tempCode.toString();				
			}
			else
				m_generatedCode = x.toString();
			m_lastCommand = this;
		}

		MethodLine[] m_methods;

		boolean isFirst = false;
	}

	public int getTabWidth() {
		return m_tabWidth;
	}

	public TEXTGRIDCollection getSourceCodeLines() {
		try {
			return m_introspectedClass.getSourceCodeLines();
		} catch (NullPointerException ex) {
			return null;
		}
	}

	Introspected6Class m_introspectedClass = new Introspected6Class();

	EditorModel6 m_editor6;

	public EditorModel6 getEditor6() {
		return m_editor6;
	}

	public void setEditor6(EditorModel6 editor6) {
		try {
			m_editor6 = editor6;
		} catch (NullPointerException ex) {
		}
	}

	TEXTGRIDCollection m_properties = new TEXTGRIDCollection();

	public TEXTGRIDCollection getProperties() {
		return m_properties;
	}

	public String getPrefix() {
		return m_prefix;
	}

	public boolean getPropertiesWithinOneLine() {
		return m_propertiesWithinOneLine;
	}

	public void setPrefix(String prefix) {
		try {
			m_prefix = prefix;
		} catch (NullPointerException ex) {
		}
	}

	public void setPropertiesWithinOneLine(boolean propertiesWithinOneLine) {
		try {
			m_propertiesWithinOneLine = propertiesWithinOneLine;
		} catch (NullPointerException ex) {
		}
	}

	public void setTabWidth(int width) {
		try {
			m_tabWidth = width;
		} catch (NullPointerException ex) {
		}
	}

	public TEXTGRIDCollection getMethods() {
		return m_methods;
	}

	public String getGeneratedCode() {
		return m_generatedCode;
	}

	public void setGeneratedCode(String generatedCode) {
		try {
			m_generatedCode = generatedCode;
		} catch (NullPointerException ex) {
		}
	}

	private String capitalizeProperty(String p) {
		try {
			String first = p.substring(0, 1);
			// Raises StringIndexOutOfBoundsException for an empty string; only null is caught, and
			// it returns null.
			String remains = p.substring(1, p.length());
			return StringMgmt.toUpperCase(first) + remains;
		} catch (NullPointerException ex) {
			return null;
		}
	}

	public String[] findMethods() {
		try {
			return m_introspectedClass.findMethods();
		} catch (NullPointerException ex) {
			return null;
		}
	}

	public String[] findGetter() {
		try {
			return m_introspectedClass.findGetter();
		} catch (NullPointerException ex) {
			return null;
		}
	}

	public String[] findSetter() {
		try {
			return m_introspectedClass.findSetter();
		} catch (NullPointerException ex) {
			return null;
		}
	}

	boolean m_loaded;

	String m_sourceDir;

	String m_fileName;

	TEXTGRIDCollection m_methods = new TEXTGRIDCollection();

	String m_generatedCode;

	ICommand m_lastCommand;

	Protocol m_lastProtocol;

	String m_prefix;

	boolean m_propertiesWithinOneLine = false;

	String m_memberQualifier;

	int m_tabWidth;

	private boolean m_outputMessageCalled;

	EditorConfig m_editorConfig;

	final int ST_OK = 200;

	final int ST_GETTEREXISTS = 201;

	final int ST_SETTEREXISTS = 202;

	final int ST_NOTSUPPORTED = 203;

	final int ST_NOTEXISTS = 204;

	final String MLAPP = "CIS_EDIT";

	int selectedIndex;
}
