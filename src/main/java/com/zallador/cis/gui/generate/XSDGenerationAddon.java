/*
 * Collects the data properties, methods and adapter presets that an HTML page generation pass
 * reports, and turns them into a page XSD built from template files. Callers call init, then
 * startDocument, then switchOn, then the add and grid or tabarea callbacks as the page is walked,
 * and finally endDocument. Each add call passes through the same gates: generation must be
 * switched on and not preview-only, the ProtocolItem must not be suspended, and the name must not
 * be ignored. Accepted names are stripped of array indexes, and the first item to report each name
 * is recorded in a protocol map. Names then go to the XSDGenerator, whose output endDocument
 * merges into the page template and publishes.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.XCIGenerationAddonUtil;
import com.zallador.cis.log.ILog;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.util.StringMgmt;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.AttributeList;

/**
 * {@link IGenerationAddon Generation Addon} implementation for XSD generation.
 *
 */

public class XSDGenerationAddon implements IXSDGenerationHandler, IGenerationAddon {

	/**
	 * Marker substring; ignoreName and ignoreMethodName drop any data or method name that contains
	 * it anywhere.
	 */
	public static final String NDO_INTERNAL_METHOD_OR_DATA = "__ZZZinternal";

	/**
	 * Built from the internal marker, so it contains that marker and would itself be ignored as a
	 * data or method name.
	 */
	public static final String NDO_INTERNAL_PROCESSASDEAFAULT = NDO_INTERNAL_METHOD_OR_DATA + "ProcessDefault";

	// general data
	private String m_cisHome;
	/**
	 * Filled by init; read by the template placeholder replacement and by getProjectName.
	 */
	private String m_project;
	private String m_projectDir;
	private String m_layout;
	private boolean m_previewOnly;
	private HTMLGenerator m_htmlGenerator;

	/**
	 * Both switchOn and a false preview flag are needed before isSwitchedOn reports true.
	 */
	private boolean m_switchedOn = false;
	/**
	 * Starts true, so no data name is accepted until switchOn or resumeAdd clears it.
	 */
	private boolean m_suspended = true;
	/**
	 * Set only by suspendAddProps, together with m_suspended: methods are still accepted while
	 * data names are dropped.
	 */
	private boolean m_methodsOnly = false;

	private boolean m_natblobs = false;
	private String m_natinfo = "";

	private static final String IGNORE_PATTERN = "XML:";
	
	/**
	 * Maps each accepted data or method name to the first ProtocolItem that reported it; recreated
	 * by every startDocument and null before the first one.
	 */
	private Map<String, ProtocolItem> m_protocol;
	private XSDGenerator m_generator;
	private String m_pageTagName;
	private String m_resultXSD;
	// tags to indicate that an ND-OUtilityDO should not be translated, e.g. for
	// preload
	private Set<ProtocolItem> m_suspendedProtocolItems = new HashSet<ProtocolItem>();
	// collect the fields that need status properties preset
	private Set<String> m_statusProps = new HashSet<String>();
	/**
	 * Grid names with ".items" appended, joined into xciBinding.dim2grids at endDocument.
	 */
	private Set<String> m_dim2Grids = new HashSet<String>();
	// collect visible properties
	private Set<String> m_displayProps = new HashSet<String>();
	// xciBlobProperty
	private Set<String> m_imageProps = new HashSet<String>();
	/**
	 * Image names taken from "nat:" images with the prefix removed, published as
	 * xciBinding.blobprops.
	 */
	private Set<String> m_staticImageProps = new HashSet<String>();

	
	// infos of the grid currently processed
	private String m_currentGrid;

        // grid type of the current grid
        private String m_currentGridType;

	//counts the rows (currently for first row only)
	int m_currentRowCounter = 0;
	// needed to check width without setting
	private ProtocolItem m_piFirstRowColumnWidthWithoutWidthCheck = null; 
	/**
	 * Set by checkWidthInGrid while the first row is open; handleErrorFirstRowColumnWidth reports
	 * a problem if this flag or m_noWidthInFirstRow is set.
	 */
	private boolean m_percentageWidthInFirstRow = false;
	private boolean m_noWidthInFirstRow = false;
	// nat name of the current grid
	private String m_currentNatGrid;

	/**
	 * Prefix used by the addRow* methods in place of the current grid name, as in "gp.rows.x".
	 */
	private String m_currentGridProps;
	private String m_currentGridInfo;
	// preset the flexgridnames for dynamic grids
	private String m_flexlineHeader;
	/**
	 * setCurrentFlexline fills the content inside a repeat and the header outside one; endRepeat
	 * presets both on the header property.
	 */
	private String m_flexlineContent;
	private boolean m_isInRepeat = false;

	private boolean m_hasDefaultStatusbar = false;


	private boolean m_fileChanged = false;


	// handling for tabareas
	private Map<String,String> m_tabareasStatusprops = new LinkedHashMap<String,String>();
	/**
	 * One entry per open tabarea while focus management is on; addStatusProp reads the whole
	 * stack, outermost first, to build the open path.
	 */
	private Stack<TabareaOpenedEntry> m_tabareaStack = new Stack<TabareaOpenedEntry>();

	private boolean m_focusmgt = false;
	private boolean m_SSS = false;

	/**
	 * Defaults to true and is only stored and returned by this class.
	 */
	private boolean m_autotab = true;

	// API IGenerationAddon **************************************************
	public void addControlInfoClass(ProtocolItem pi, String name,
			Class classInfo) {
		// A null pointer anywhere in these steps ends the call without recording anything.
		try {
			if (!isSwitchedOn()) {
				return;
			}
			if (isProtocolItemSuspenededForAdd(pi)) {
				return;
			}
			if (ignoreName(name)) {
				return;
			}
			// Dots become "+" and a "+" prefix is added, so "a.b" presets the key "+a+b.datatype"
			// with the class name.
			name = removeArrayItemNames(name).replaceAll("\\.", "+");
			String className = classInfo.getName();
			pi.presetAdapterProperty("+" + name + ".datatype", className);
		} catch (NullPointerException e) {
		}
	}

	public void addInitialDataValue(ProtocolItem pi, String name, String key,
			String value) {
		try {
			// Uses the same gates and "+"-path key building as addControlInfoClass, with the
			// caller's key in place of "datatype"; null values are skipped.
			addRuntimePropertyPreset(pi, name, key, value);
		} catch (NullPointerException e) {
		}
	}

	public void addAdapterData(ProtocolItem pi, String name, String datatype) {
		// Case-insensitive "array" becomes an unbounded complex array; any other type string is
		// passed to the generator unchanged.
		if ("array".equalsIgnoreCase(datatype)) {
			addComplexDataArray(pi, name);
		} else {
			addTypedData(pi, name, datatype);
		}
	}

	public void addMappedAdapterData(AttributeList atts, ProtocolItem pi,
			String name, String datatype) {
		// Annotations come from the njx:* attributes; the map is empty when none of them is
		// present.
		Map<String, String> annoMap = retrieveAnnotations(atts);
		if ("array".equalsIgnoreCase(datatype)) {
			addComplexDataArray(pi, name, annoMap);
		} else {
			addTypedData(pi, name, datatype, annoMap);
		}
	}

	public void addAdapterEvent(ProtocolItem pi, String name) {
		try {
			addMethod(pi, name);
		} catch (NullPointerException e) {
		}
	}

	public void init(String cisHome, String project, String layout,
			boolean previewOnly, HTMLGenerator htmlGenerator) {
		try {
			m_cisHome = cisHome;
			m_project = project;
			m_layout = layout;
			// Layouts with this prefix take their directory from the unrouted application
			// directory lookup; all others use the normal one.
			if (m_layout != null && m_layout.startsWith("ZZZZZZZZ")) {
				m_projectDir = Params.getUnroutedApplicationDirectoryName(m_project);
			} else {
				m_projectDir = Params.getApplicationDirectoryName(m_project);
			}
			m_previewOnly = previewOnly;
			m_htmlGenerator = htmlGenerator;
			m_generator = new XSDGenerator();
			m_pageTagName = "page";
			// Generation is off after init and stays off until switchOn; m_suspended keeps the
			// value it had.
			m_switchedOn = false;
		} catch (NullPointerException e) {
		}
	}

	public String getResultXSD() {
		return m_resultXSD;
	}

	
	public boolean fileChanged() {
		return m_fileChanged;
	}

	boolean isSupport4References() {
		try {
			// True for every page tag except "natpage", so the SSS and sort helpers below add
			// entries only on natpage pages.
			return !isPageTagName("natpage");
		} catch (NullPointerException e) {
			return false;
		}
	}

	public void startDocument() {
		// Clears the collected sets so a reused instance starts each document empty; grid state
		// and the previous result XSD are left unchanged.
		if (m_protocol != null) {
			m_protocol.clear();
		}
		if (m_suspendedProtocolItems != null) {
			m_suspendedProtocolItems.clear();
		}
		if (m_statusProps != null) {
			m_statusProps.clear();
		}
		if (m_dim2Grids != null) {
			m_dim2Grids.clear();
		}
		if (m_tabareasStatusprops != null) {
			m_tabareasStatusprops.clear();
		}
		if (m_tabareaStack != null) {
			m_tabareaStack.clear();
		}
		if (m_displayProps != null) {
			m_displayProps.clear();
		}
		if (m_staticImageProps != null) {
			m_staticImageProps.clear();
		}
		if (m_imageProps != null) {
			m_imageProps.clear();
		}

		// Replaced after the clear so a document always starts with an empty protocol, even if
		// startDocument runs before any earlier map existed.
		m_protocol = new HashMap<String, ProtocolItem>();
		m_natblobs = false;
	}

	public void endDocument() {
		// generate/update the application xsd
		if (!this.isSwitchedOn()) {
			// When switched off or in preview mode, no template is read and m_resultXSD keeps its
			// previous value.
			return;
		}
		try {
			String pageXSDTemplate = null;
			String pageXSDTypesTemplate = null;
			String templateDirectory = m_cisHome + "/cis/template";
			long lastModifiedTemplate = 0;
			// Every file in <cisHome>/cis/template is visited once: names ending in "ignore" are
			// skipped, the two page templates are read, and every other file is published with its
			// placeholders filled in.
			String[] templateFiles = FileManager.getFileNamesOfDiretory(
					templateDirectory, null);
			for (int i = 0; i < templateFiles.length; i++) {
				// do not read the files that should be ignored
				if (templateFiles[i]
						.endsWith("ignore")) {
					continue;
				}
				// check last modified of the template files
				String templateFile = templateDirectory + "/" + templateFiles[i];
				long templateFileLastModified = FileManager
						.lastModified(templateFile);
				if (templateFileLastModified > lastModifiedTemplate) {
					lastModifiedTemplate = templateFileLastModified;
				}
				if (templateFiles[i]
						.indexOf("XXX_PAGE_XXX.xsd") >= 0) {
					pageXSDTemplate = FileManager
							.readTextFileIntoStringWithLinebreak(templateFile);
				} else {
					if (templateFiles[i]
							.indexOf("XXX_PAGE_XXXTypes.xsd") >= 0) {
						pageXSDTypesTemplate = FileManager
								.readTextFileIntoStringWithLinebreak(templateFile);
					} else {
						// publish file
						publishFile(templateDirectory, templateFiles[i]);
					}
				}
			}
			// The XSD is built only when both page templates are found. From the generated types
			// text, the part from the fourth '<' up to (not including) the last '<' is inserted.
			// For "<a><b><c><d/></z>" the '<' positions are 0, 3, 6, 9 and 13, so "<d/>" is
			// inserted.
			if (pageXSDTemplate != null && pageXSDTypesTemplate != null) {
				// All xci presets are written onto a protocol item before the generator runs; each
				// one is skipped if nothing was collected or the protocol is empty.
				this.presetTabareaStatusprops();
				// preset all the information to xci
				this.presetXciAdapterProperty(m_statusProps, "xciBinding.statusprops");
				this.presetXciAdapterProperty(m_displayProps, "xciBinding.displayprops");
				this.presetXciAdapterProperty(m_staticImageProps,
						"xciBinding.blobprops");
				this.presetXciAdapterProperty(m_dim2Grids, "xciBinding.dim2grids");
				// Nat image properties are published only when setNatBlobs(true) was called during
				// this document and at least one image prop was collected.
				if (m_natblobs && !m_imageProps.isEmpty()) {
					// preset nat images
					this.presetXciAdapterProperty(m_imageProps, "+xciobjects.imageprops");
				}
				// generate the complefxTypes with the GENERATOR
				m_generator.createTypesAndProperties();
				// build the xsdTypes
				pageXSDTypesTemplate = this
						.initPageXSDTypesTemplate(pageXSDTypesTemplate);
				// call the generator to build the types
				String generatedTypes = m_generator
						.generateXSD(pageXSDTypesTemplate, m_projectDir + "wsdl",
								m_pageTagName);

				// build the xsd by template filling
				m_resultXSD = convertTemplateForPage(pageXSDTemplate,
						generatedTypes.substring(generatedTypes.indexOf("<",
								generatedTypes.indexOf("<",
										generatedTypes.indexOf("<",
												generatedTypes.indexOf("<") + 1) + 1) + 1),
								generatedTypes.lastIndexOf("<")));
				// publish it
				m_fileChanged = XCIGenerationAddonUtil.publishXSD(m_cisHome, m_projectDir, m_layout, m_resultXSD);
			}
		} catch (Throwable t) {
			// Any failure, including errors while reading or publishing files, reaches the caller
			// wrapped in DelegateError.
			throw new DelegateError(t);
		}
	}

	// API IXSDGenerationAddon *****************************************

	public void suspendAdd() {
		try {
			// Because ignoreName checks this flag first, every data and method name is dropped
			// until resumeAdd or switchOn.
			m_suspended = true;
		} catch (NullPointerException e) {
		}
	}

	public void suspendAddProps() {
		try {
			m_suspended = true;
			// Methods still pass ignoreMethodName in this state, while ignoreName drops every data
			// name.
			m_methodsOnly = true;
		} catch (NullPointerException e) {
		}
	}

	public void resumeAdd() {
		try {
			m_suspended = false;
			// Clears both suspension modes at once; it does not switch generation on.
			m_methodsOnly = false;
		} catch (NullPointerException e) {
		}
	}

	public void suspendAdd(ProtocolItem pi) {
		try {
			// Per-item suspension: while pi is in the set, every add call for pi returns without
			// recording, whatever the global suspension state.
			m_suspendedProtocolItems.add(pi);
		} catch (NullPointerException e) {
		}
	}

	public void resumeAdd(ProtocolItem pi) {
		try {
			m_suspendedProtocolItems.remove(pi);
		} catch (NullPointerException e) {
		}
	}

	private boolean isProtocolItemSuspenededForAdd(ProtocolItem pi) {
		try {
			// Relies on ProtocolItem equality and hashing for set lookup.
			return m_suspendedProtocolItems.contains(pi);
		} catch (NullPointerException e) {
			return false;
		}
	}

	private void addRuntimePropertyPreset(ProtocolItem pi, String name,
			String key, String value) {
		if (!isSwitchedOn()) {
			return;
		}
		if (isProtocolItemSuspenededForAdd(pi)) {
			return;
		}

		// Blank names and null values are skipped silently, so only a complete name and value pair
		// produces a preset.
		if (name == null || name.trim().length() == 0) {
			return;
		}
		if (value == null) {
			return;
		}
		// Same key form as addControlInfoClass: "a[1].b" with key "k" becomes "+a+b.k".
		name = removeArrayItemNames(name).replaceAll("\\.", "+");
		pi.presetAdapterProperty("+" + name + "." + key, value);
	}

	// get the name of the property and add
	public void addComplexDataArray(ProtocolItem pi, String name) {
		try {
			// The empty map means the array item carries no annotations.
			addComplexDataArray(pi, name, Collections.EMPTY_MAP);
		} catch (NullPointerException e) {
		}
	}

	public void addComplexDataArray(ProtocolItem pi, String name,
			Map annotationMap) {
		try {
			if (!isSwitchedOn()) {
				return;
			}
			if (isProtocolItemSuspenededForAdd(pi)) {
				return;
			}
			if (ignoreName(name)) {
				return;
			}
			name = removeArrayItemNames(name);
			this.addToProtocol(pi, name);
			// Registers the stripped name as an unbounded item, passing the literal datatype
			// "type".
			m_generator.addNamedItem(name, "type",
					"unbounded", annotationMap);
		} catch (NullPointerException e) {
		}
	}

	public void addSSSInfo(ProtocolItem pi, String gridname) {
		try {
			// The info property name is the grid name plus "Info", such as "gInfo" for grid "g".
			doAddSSSInfo(pi, gridname, gridname + "Info");
		} catch (NullPointerException e) {
		}
	}

	public void addSSSInfo(ProtocolItem pi) {
		try {
			// Uses the current grid and getCurrentGridInfo, so it must run between setCurrentGrid
			// and the clearing done by endRepeat.
			doAddSSSInfo(pi, m_currentGrid, this.getCurrentGridInfo());
		} catch (NullPointerException e) {
		}
	}

	public void addSSSSelectAll(ProtocolItem pi, String gridname) {
		if (!isSwitchedOn()) {
			return;
		}
		if (this.isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		// Skipped on every page whose tag is not "natpage".
		if (isSupport4References()) {
			return;
		}
		// Adds both select-all event methods under the grid name, such as "g.onSelectAll".
		this.addMethod(pi, gridname + "." + "onDeselectAll");
		this.addMethod(pi, gridname + "." + "onSelectAll");
	}

	public void addSSSTreeInfo(ProtocolItem pi, String gridname) {
		if (!isSwitchedOn()) {
			return;
		}
		if (this.isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		if (isSupport4References()) {
			return;
		}
		// Adds the integer sub-property "<grid>Info.dspindexfirst".
		this.addSubData(pi, gridname + "Info",
				"dspindexfirst", "xs:int");
	}

	public void addSortInfo(ProtocolItem pi, String gridname) {
		try {
			doAddSortInfo(pi, gridname, gridname + "Info");
		} catch (NullPointerException e) {
		}
	}

	public void addSortInfo(ProtocolItem pi) {
		try {
			doAddSortInfo(pi, m_currentGrid, this.getCurrentGridInfo());
		} catch (NullPointerException e) {
		}
	}

	public void addSimpleData(ProtocolItem pi, String name) {
		if (!this.isSwitchedOn()) {
			return;
		}
		if (isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		// A plain string item with no maxoccurs and no annotations.
		addData(pi, name, "xs:string", null);
	}

	public void addSimpleData(ProtocolItem pi, String name,
			Map annotationMap) {
		try {
			if (!this.isSwitchedOn()) {
				return;
			}
			if (isProtocolItemSuspenededForAdd(pi)) {
				return;
			}
			addData(pi, name, "xs:string", null, annotationMap);
		} catch (NullPointerException e) {
		}
	}

	public void addRowVisibleProp(ProtocolItem pi, String name) {
		// if the name starts with the current grid name, switch it to -rows[*]
		name = removeArrayItemNames(name);
		// removeArrayItemNames returns null only for a null or empty name.
		if (name == null) {
			return;
		}
		// The name must start with the current grid name, which is cut off by length. With grid
		// "g", props "gp" and name "g[1].x", the stripped name "g.x" becomes "gp.rows.x".
		addVisibleProp(pi, m_currentGridProps + ".rows"
				+ name.substring(m_currentGrid.length()));
	}

	public void addRowColsSimpleData(ProtocolItem pi, String name) {
		// if the name starts with the current grid name, switch it to -rows-cols[*]
		name = removeArrayItemNames(name);
		if (name == null) {
			return;
		}
		// Cell data lives under "<props>.rows.cols"; that array is registered first, then the cell
		// item is added under it.
		String prop = m_currentGridProps + ".rows.cols";
		// Re-registering the same array for each cell is harmless, because addToProtocol keeps the
		// first item for a name.
		addComplexDataArray(pi, prop);
		addSimpleData(pi, prop + name.substring(m_currentGrid.length()));
	}

	public void addRowColsTypedData(ProtocolItem pi, String name,
			String datatype, Map annotationMap) {
		// if the name starts with the current grid name, switch it to -rows-cols[*]
		name = removeArrayItemNames(name);
		if (name == null) {
			return;
		}
		String prop = m_currentGridProps + ".rows.cols";
		addComplexDataArray(pi, prop);
		addTypedData(pi, prop + name.substring(m_currentGrid.length()), datatype,
				annotationMap);
	}

	public void addRowSimpleData(ProtocolItem pi, String name) {
		// if the name starts with the current grid name, switch it to -rows[*]
		name = removeArrayItemNames(name);
		if (name == null) {
			return;
		}
		// Same rewrite as addRowVisibleProp: the grid-name prefix is replaced by "<props>.rows".
		addSimpleData(pi, m_currentGridProps + ".rows"
				+ name.substring(m_currentGrid.length()));
	}

	public void addVisibleProp(ProtocolItem pi, String name) {
		try {
			// The name is collected for xciBinding.displayprops and also declared as a
			// bool-or-string data item.
			this.addDisplayProp(name);
			this.addBoolOrStringData(pi, name);
		} catch (NullPointerException e) {
		}
	}

	public void addBoolOrStringData(ProtocolItem pi, String name) {
		try {
			addBoolOrStringData(pi, name, Collections.EMPTY_MAP);
		} catch (NullPointerException e) {
		}
	}

	public void addRowBoolOrStringData(ProtocolItem pi, String name) {
		// if the name starts with the current grid name, switch it to -rows[*]
		name = removeArrayItemNames(name);
		if (name == null) {
			return;
		}
		addBoolOrStringData(pi, m_currentGridProps + ".rows"
				+ name.substring(m_currentGrid.length()));
	}

	public void addBoolOrStringData(ProtocolItem pi, String name,
			Map annotationMap) {
		if (!isSwitchedOn()) {
			return;
		}
		if (isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		// On natpage pages the item is typed xs:boolean; otherwise the datatype stays null.
		addTypedData(pi, name, generateBoolean4Selected() ? "xs:boolean" : null,
				annotationMap);
	}

	public void addBoolOrStringSubData(ProtocolItem pi, String name,
			String subName) {
		if (!isSwitchedOn()) {
			return;
		}
		if (isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		addSubData(pi, name, subName, generateBoolean4Selected() ? "xs:boolean"
				: null);
	}

	public void addTypedData(ProtocolItem pi, String name, String datatype) {
		if (!this.isSwitchedOn()) {
			return;
		}
		if (isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		this.addData(pi, name, datatype, null);
	}

	public Map retrieveAnnotations(AttributeList atts) {
		// Reads six njx:* attributes; any of them may be absent.
		String natname = atts.getValue("njx:natname");
		String natcomment = atts.getValue("njx:natcomment");
		String natstringytpe = atts.getValue("njx:natstringtype");
		String natsysvar = atts.getValue("njx:natsysvar");
		String natsysio = atts.getValue("njx:natsysio");
		String natcv = atts.getValue("njx:natcv");
		// The shared immutable empty map is returned when all six attributes are absent, so
		// callers must not add to the result.
		Map annoMap = Collections.EMPTY_MAP;
		if (natname != null || natcomment != null || natstringytpe != null
				|| natsysvar != null || natsysio != null || natcv != null) {
			annoMap = new HashMap();
			annoMap.put("natname", natname);
			annoMap.put("natcomment", natcomment);
			annoMap.put("natstringtype", natstringytpe);
			annoMap.put("natsysvar", natsysvar);
			annoMap.put("natsysio", natsysio);
			// natcv is rewritten for grid cells when a nat grid and grid props are current; every
			// other key keeps its raw attribute value, null included.
			annoMap.put("natcv", XSDGenerationAddon.convertNatcv2Dim(
					this.getCurrentNatGrid(), this.getCurrentGridProps(), natcv));
		}
		return annoMap;
	}

	public void addTypedData(ProtocolItem pi, String name, String datatype,
			Map annotationMap) {
		try {
			if (!this.isSwitchedOn()) {
				return;
			}
			if (isProtocolItemSuspenededForAdd(pi)) {
				return;
			}
			addData(pi, name, datatype, null, annotationMap);
		} catch (NullPointerException e) {
		}
	}

	public void addTypedDataArray(ProtocolItem pi, String name, String datatype) {
		try {
			addTypedDataArray(pi, name, datatype, Collections.EMPTY_MAP);
		} catch (NullPointerException e) {
		}
	}

	public void addTypedDataArray(ProtocolItem pi, String name,
			String datatype, Map annotationMap) {
		if (!isSwitchedOn()) {
			return;
		}
		if (isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		// Same as addTypedData except that maxoccurs is "unbounded".
		addData(pi, name, datatype, "unbounded",
				annotationMap);
	}

	public void addSubData(ProtocolItem pi, String name, String subName) {
		try {
			if (!isSwitchedOn()) {
				return;
			}
			if (isProtocolItemSuspenededForAdd(pi)) {
				return;
			}
			addSubData(pi, name, subName, null, null);
		} catch (NullPointerException e) {
		}
	}

	public void addSubData(ProtocolItem pi, String name, String subName,
			String datatype) {
		if (!isSwitchedOn()) {
			return;
		}
		if (isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		addSubData(pi, name, subName, datatype, null);
	}

	public void addSubData(ProtocolItem pi, String name, String subName,
			String datatype, String maxoccurs, Map annotationMap) {
		if (!isSwitchedOn()) {
			return;
		}
		if (isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		// Empty or null name or sub-name parts are dropped, so a half-built "a." path is never
		// produced.
		if (name == null || name.length() == 0) {
			return;
		}
		if (subName == null || subName.length() == 0) {
			return;
		}
		// The two parts are joined with a dot, as in "gInfo" and "size" giving "gInfo.size".
		addData(pi, name + "." + subName, datatype, maxoccurs, annotationMap);
	}

	public void addSubData(ProtocolItem pi, String name, String subName,
			String datatype, String maxoccurs) {
		try {
			addSubData(pi, name, subName, datatype, maxoccurs, Collections.EMPTY_MAP);
		} catch (NullPointerException e) {
		}
	}

	// build sub data for recursive sub structure
	public void addRecursiveSubData(ProtocolItem pi, String name,
			String subName, String maxoccurs) {
		try {
			if (!isSwitchedOn()) {
				return;
			}
			if (isProtocolItemSuspenededForAdd(pi)) {
				return;
			}
			// The sub-item's datatype is the complex type name the generator builds for the
			// parent, so the structure refers back to itself.
			this.addSubData(pi, name, subName, m_generator
					.buildComplexTypeName(name), maxoccurs);
		} catch (NullPointerException e) {
		}
	}

	public void addMethod(ProtocolItem pi, String name) {
		if (!this.isSwitchedOn()) {
			return;
		}
		if (this.isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		// Unlike the data adds, methods can still pass while only properties are suspended.
		if (this.ignoreMethodName(name)) {
			return;
		}

		// Stripped before recording, so "g[2].onClick" is recorded as "g.onClick".
		name = removeArrayItemNames(name);
		addToProtocol(pi, name);

		// No ID collision yet, if natgrid is use, we need to change the
		// name back to nat grid for the method
		if (m_currentGrid != null && m_currentNatGrid != null) {
			// The protocol keeps the grid-based name, but the generator gets the nat grid name:
			// with grid "g" and nat grid "NG", "g.onSort" becomes "NG.onSort".
			name = StringMgmt.replaceInString(m_currentGrid + ".",
					m_currentNatGrid + ".", name);
		}
		// The name reaches the generator after array stripping and any nat grid rename.
		m_generator.addMethod(name);
	}

	public void addMethodItem(ProtocolItem pi, String name) {
		if (!this.isSwitchedOn()) {
			return;
		}
		if (this.isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		if (this.ignoreMethodName(name)) {
			return;
		}

		// Array indexes are not stripped here and the name is not renamed for a nat grid.
		addToProtocol(pi, name);
		// no ID collision here, leave it as in xci
		m_generator.addMethod(name);
	}

	// Tags for focus management
	void addStatusProp(String name) {
		// Uses ignoreName, so status props are also dropped while adding is suspended.
		if (this.ignoreName(name)) {
			return;
		}
		name = removeArrayItemNames(name);
		// Sets already drop duplicates; the check only avoids a redundant add.
		if (!m_statusProps.contains(name)) {
			m_statusProps.add(name);
		}
		// Only the first open path recorded for a name is kept; later occurrences inside other
		// tabareas do not replace it.
		if (!m_tabareaStack.isEmpty()) {
			if (!m_tabareasStatusprops.containsKey(name)) {
				// The path joins each open tabarea's open property and current tab index with "+",
				// outermost first; nested "outer" at tab 1 and "inner" at tab 0 give
				// "outer+1+inner+0".
				StringBuilder openPath = new StringBuilder();
				for (int i = 0; i < m_tabareaStack.size(); i++) {
					TabareaOpenedEntry tae = m_tabareaStack.get(i);
					if (tae != null) {
						if (i > 0) {
							openPath.append("+");
						}
						openPath.append(tae.openproperty);
						openPath.append("+");
						openPath.append(tae.index);
					}
				}
				// Kept in a LinkedHashMap so presetTabareaStatusprops emits names and paths in
				// insertion order.
				m_tabareasStatusprops.put(name, openPath.toString());
			}
		}
	}

	void add2dimGrid(String gridname) {
		// Stored as "<grid>.items", such as "g.items" for grid "g".
		gridname += ".items";
		if (!m_dim2Grids.contains(gridname)) {
			m_dim2Grids.add(gridname);
		}
	}

	void addDisplayProp(String name) {
		if (this.ignoreName(name)) {
			return;
		}
		name = removeArrayItemNames(name);
		if (!m_displayProps.contains(name)) {
			m_displayProps.add(name);
		}
	}

	void startTabarea(ProtocolItem pi, String openindexprop) {
		try {
			// Tabareas are tracked only with focus management on; with it off, start and end calls
			// leave the stack alone and stay balanced.
			if (!isSwitchedOn() || !isFocusmgt()) {
				return;
			}
			TabareaOpenedEntry tmpTae = new TabareaOpenedEntry();
			// Without an OPENINDEXPROP a warning is logged, and the entry keeps its empty open
			// property so nesting depth stays right.
			if (openindexprop == null || openindexprop.length() == 0) {
				pi.addMessage(new Message(Message.TYPE_WARNING, "Attribute OPENINDEXPROP is not set"));
			} else {
				tmpTae.openproperty = openindexprop;
			}
			// Pushed even without an open property, so the matching endTabarea pops this entry.
			m_tabareaStack.push(tmpTae);
		} catch (NullPointerException e) {
		}
	}

	void endTabarea() {
		if (!isSwitchedOn() || !isFocusmgt()) {
			return;
		}
		// An extra endTabarea on an empty stack is ignored.
		if (!m_tabareaStack.isEmpty()) {
			m_tabareaStack.pop();
		}
	}

	void startTab() {
		try {
			if (!isSwitchedOn() || !isFocusmgt()) {
				return;
			}
			// A tab outside any tabarea is not counted.
			if (m_tabareaStack.isEmpty()) {
				return;
			}
			TabareaOpenedEntry tae = m_tabareaStack.peek();
			// Index starts at -1, so the first tab of a tabarea becomes 0, the second 1.
			tae.index++;
		} catch (NullPointerException e) {
		}
	}

	String getCurrentGrid() {
		return m_currentGrid;
	}

        void setCurrentGridType(String currentGridType) {
                try {
                        m_currentGridType = currentGridType;
                } catch (NullPointerException e) {
                }
        }

        String getCurrentGridType() {
                return m_currentGridType;
        }

	void setCurrentGrid(String currentGrid) {
		try {
			if (!isSwitchedOn()) {
				// Grid state is kept only while generation is on; endRepeat clears it through
				// clearGridInfos.
				return;
			}
			m_currentGrid = currentGrid;
		} catch (NullPointerException e) {
		}
	}

	void setFirstRowColumnWidthWithoutWidth(ProtocolItem pi) {
		try {
			m_piFirstRowColumnWidthWithoutWidthCheck = pi;
		} catch (NullPointerException e) {
		}
	}

	void checkWidthInGrid(String width) {
		// Both startRow and endRow increment the counter, so it equals 1 only between the first
		// startRow and its endRow; checks are limited to the first row's columns.
		if (m_piFirstRowColumnWidthWithoutWidthCheck != null
				&& m_currentRowCounter == 1) {
			// A missing width and a percentage width each set their own flag; pixel widths set
			// neither.
			if (width == null) {
				m_noWidthInFirstRow = true;
			} else {
				if (width.endsWith("%")) {
					m_percentageWidthInFirstRow = true;
				}
			}
		}
	}

	private void handleErrorFirstRowColumnWidth(ProtocolItem pi) {
		try {
			// Reported once per grid, when endRepeat runs; either flag marks a first-row column
			// without a pixel width.
			if (m_noWidthInFirstRow || m_percentageWidthInFirstRow) {
				pi.addMessage4Problem(
						Protocol.CIS_REQUIRED_HEIGHT_WIDTH,
						"IF attribute FIRSTROWCOLWIDTHS is set to true either all columns need to have a width in px or the grid must have a width");
			}
		} catch (NullPointerException e) {
		}
	}

	String getCurrentNatGrid() {
		return m_currentNatGrid;
	}

	void setCurrentNatGrid(String currentNatGrid) {
		try {
			if (!isSwitchedOn()) {
				return;
			}
			m_currentNatGrid = currentNatGrid;
		} catch (NullPointerException e) {
		}
	}

	String getCurrentGridInfo() {
		// An explicitly set info name wins. Otherwise it is derived from the nat grid name if set,
		// or the grid name: grid "g" gives "gInfo", nat grid "NG" gives "NGInfo". It is null when
		// neither grid is set.
		if (m_currentGridInfo == null && m_currentGrid != null) {
			if (m_currentNatGrid != null) {
				return m_currentNatGrid + "Info";
			}
			return m_currentGrid + "Info";
		}
		return m_currentGridInfo;
	}


	public void resetCurrentGridInfo() {
		try {
			m_currentGridInfo = null;
		} catch (NullPointerException e) {
		}
	}

	void setCurrentGridInfo(String currentGridInfo) {
		try {
			if (!isSwitchedOn()) {
				return;
			}
			m_currentGridInfo = currentGridInfo;
		} catch (NullPointerException e) {
		}
	}

	String getCurrentGridProps() {
		return m_currentGridProps;
	}

	void setCurrentGridProps(String gridProps) {
		try {
			if (!isSwitchedOn()) {
				return;
			}
			m_currentGridProps = gridProps;
		} catch (NullPointerException e) {
		}
	}

	boolean isInRepeat() {
		return m_isInRepeat;
	}

	void setCurrentFlexline(String flexContent) {
		try {
			// Ignored when no grid is current.
			if (!isSwitchedOn() || m_currentGrid == null) {
				return;
			}
			// The repeat flag decides which slot is filled: content inside a repeat, header
			// outside.
			if (m_isInRepeat) {
				m_flexlineContent = flexContent;
			} else {
				m_flexlineHeader = flexContent;
			}
		} catch (NullPointerException e) {
		}
	}

	boolean hasDefaultStatusbar() {
		return m_hasDefaultStatusbar;
	}

	void setHasDefautlStatusbar(boolean hasDefaultStatusbar) {
		try {
			m_hasDefaultStatusbar = hasDefaultStatusbar;
		} catch (NullPointerException e) {
		}
	}
	
	public void setNatBlobs(boolean isNatBlob) {
		try {
			m_natblobs = isNatBlob;
		} catch (NullPointerException e) {
		}
	}
	
	public void setNatInfo(String natinfo) {
		try {
			m_natinfo = natinfo;
		} catch (NullPointerException e) {
		}
	}

	
	public void addRowImageProp(String name) {
		// Row-level image names are rewritten like the other addRow* methods: grid-name prefix
		// replaced by "<props>.rows".
		name = removeArrayItemNames(name);
		if (name == null) {
			return;
		}
		// if the name starts with the current grid name, switch it to -rows[*]
		this.addImageProp(m_currentGridProps + ".rows"
				+ name.substring(m_currentGrid.length()));
	}
	
	public void addImageProp(String name) {
		try {
			if (this.ignoreName(name)) {
				return;
			}
			name = removeArrayItemNames(name);
			if (!m_imageProps.contains(name)) {
				m_imageProps.add(name);
			}
		} catch (NullPointerException e) {
		}
	}
	void addArrayImageProp(String basename, String name) {
		try {
			if (this.ignoreName(name)) {
				return;
			}
			if (this.ignoreName(basename)) {
				return;
			}
			// Joined without array stripping, so the base name keeps any indexes it has.
			name = basename + "." + name;
			if (!m_imageProps.contains(name)) {
				m_imageProps.add(name);
			}
		} catch (NullPointerException e) {
		}
	}
	static boolean isNatImage(String imageName) {
		// The "nat:" check is case-insensitive, so "NAT:logo" also counts.
		return imageName != null
				&& imageName.toLowerCase().startsWith("nat:");
	}
	String mapImage2Imageprop(String image, String natImage,
			ProtocolItem protItem) {
		String imageProp = image;
		// A non-empty image wins and is collected as an image prop. Otherwise a "nat:" image
		// becomes a static blob: "nat:logo" maps to "xciStaticBlobs.logo". With neither, the image
		// value is returned unchanged.
		if (imageProp != null && imageProp.length() > 0) {
			// Check if it is a DataBlob as defined in HTML page
			this.addImageProp(imageProp);
		} else if (XSDGenerationAddon.isNatImage(natImage)) {
			// Check if it is a vialbeimagname
			Object bloblistItem = null;
			// Removes the four-character "nat:" prefix.
			natImage = natImage
					.substring(4);
			imageProp = "xciStaticBlobs." + natImage;
			protItem.addProperty(imageProp, "String");
			this.addStaticImageProp(natImage);
		}
		return imageProp;
	}
	private void addStaticImageProp(String name) {
		try {
			if (this.ignoreName(name)) {
				return;
			}
			name = removeArrayItemNames(name);
			if (!m_staticImageProps.contains(name)) {
				m_staticImageProps.add(name);
			}
		} catch (NullPointerException e) {
		}
	}

	// Special utility methods for the saxtarget
	public ProtocolItem getProtocolItem(String name) {
		try {
			// Returns null before the first startDocument.
			return m_protocol.get(name);
		} catch (NullPointerException e) {
			return null;
		}
	}

	public ILog getLog() {
		try {
			return m_htmlGenerator.getLog();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public boolean hasProtocolItem(String name) {
		try {
			return m_protocol.containsKey(name);
		} catch (NullPointerException e) {
			return false;
		}
	}

	public void addDataAndMethods(ProtocolItem pi, AttributeList atts) {
		try {
			addDataAndMethods(pi, atts, "valueprop");
		} catch (NullPointerException e) {
		}
	}

	public void addDataAndMethods(ProtocolItem pi, AttributeList atts,
			String textBinding) {
		String attName = null;
		// Each attribute is routed by its name: names ending in "prop" become data items, names
		// ending in "method" become methods, and all others are ignored. The attribute value is
		// the bound property or method name.
		for (int i = 0; i < atts.getLength(); i++) {
			attName = atts.getName(i);
			if (attName != null) {
				if (attName.endsWith("prop")) {
					String datatype = null;
					// Attribute names containing visible, select or focus give the item the type
					// xs:boolean.
					if (attName.indexOf("visible") >= 0
							|| attName.indexOf("select") >= 0
							|| attName.indexOf("focus") >= 0) {
						datatype = "xs:boolean";
					}
					// withclose, folded and foldable bindings are typed through the natpage
					// boolean rule rather than the substring rule above.
					if (attName.startsWith("withclose")
							|| attName.startsWith("folded")
							|| attName.startsWith("foldable")) {
						addBoolOrStringData(pi, atts.getValue(i));
					} else {
						// Only the text-binding attribute, "valueprop" by default, carries the njx
						// annotations.
						if (attName.equalsIgnoreCase(textBinding)) {
							Map annotationMap = retrieveAnnotations(atts);
							addTypedData(pi, atts.getValue(i), datatype,
									annotationMap);
						} else {
							// visibleprop is also collected as a display prop; other boolean-like
							// props are only declared as data.
							if (attName.equals("visibleprop")) {
								addVisibleProp(pi, atts.getValue(i));
							} else {
								addTypedData(pi, atts.getValue(i), datatype);
							}
						}
					}
				} else if (attName.endsWith("method")) {
					addMethod(pi, atts.getValue(i));
				}
			}
		}
	}

	public void startRepeat() {
		try {
			if (!isSwitchedOn()) {
				return;
			}
			// Later setCurrentFlexline calls store the flexline content instead of the header.
			m_isInRepeat = true;
		} catch (NullPointerException e) {
		}

	}

	public void endRepeat() {
		try {
			if (!isSwitchedOn()) {
				return;
			}
			m_isInRepeat = false;
			// The flex presets go onto whichever protocol item the map's iterator returns first,
			// with key "+<header>.xciflexgrid" and value the current grid name.
			if (m_currentGrid != null && m_flexlineHeader != null) {
				ProtocolItem pi = m_protocol.values().iterator().next();
				if (pi != null) {
					addRuntimePropertyPreset(pi, m_flexlineHeader,
							"xciflexgrid", m_currentGrid);
					if (m_flexlineContent != null) {
						addRuntimePropertyPreset(pi, m_flexlineHeader,
								"xciflexcontent", m_flexlineContent);
					}
				}
			}
			// Runs before clearGridInfos, which resets the width flags and the check item.
			this.handleErrorFirstRowColumnWidth(m_piFirstRowColumnWidthWithoutWidthCheck);
			// Ends the grid: grid names, props, row counter, width flags and flexlines are reset;
			// the grid info override and grid type are kept.
			clearGridInfos();
		} catch (NullPointerException e) {
		}
	}

	public void startRow() {
		// Rows are counted only inside a grid.
		if (m_currentGrid != null) {
			m_currentRowCounter++;
		}
	}

	public void endRow() {
		if (m_currentGrid != null) {
			m_currentRowCounter++;
		}
	}

	public void switchOn() {
		try {
			// Also clears the global suspension, but not m_methodsOnly or per-item suspensions.
			m_switchedOn = true;
			m_suspended = false;
		} catch (NullPointerException e) {
		}
	}

	public void switchOff() {
		try {
			// This restores the state after init, so generation is off after this call.
			m_switchedOn = false;
			m_suspended = true;
		} catch (NullPointerException e) {
		}
	}

	public boolean isSwitchedOn() {
		try {
			// Preview mode forces false even after switchOn.
			return !m_previewOnly && m_switchedOn;
		} catch (NullPointerException e) {
			return false;
		}
	}

	boolean isPreviewOnly() {
		return m_previewOnly;
	}

	void setSSS(boolean sSS) {
		try {
			m_SSS = sSS;
		} catch (NullPointerException e) {
		}
	}

	boolean isSSS() {
		return m_SSS;
	}

	void setFocusmgt(boolean focusmgt) {
		try {
			m_focusmgt = focusmgt;
		} catch (NullPointerException e) {
		}
	}

	boolean isFocusmgt() {
		return m_focusmgt;
	}

	void setAutotab(boolean autotab) {
		try {
			m_autotab = autotab;
		} catch (NullPointerException e) {
		}
	}

	public boolean isAutotab() {
		return m_autotab;
	}

	public void setPageTagName(String pageTagName) {
		try {
			m_pageTagName = pageTagName;
		} catch (NullPointerException e) {
		}
	}

	public boolean isPageTagName(String pageTagName) {
		// With no page tag set, no name matches; init sets "page".
		if (m_pageTagName == null || m_pageTagName.length() == 0) {
			return false;
		}
		return m_pageTagName.equalsIgnoreCase(pageTagName);
	}

	public String getProjectName() {
		return m_project;
	}

	public String getLayoutName() {
		return m_layout;
	}

	private void clearGridInfos() {
		try {
			// Used by endRepeat; m_currentGridInfo is cleared separately through
			// resetCurrentGridInfo.
			m_currentGrid = null;
			m_currentRowCounter = 0;
			m_piFirstRowColumnWidthWithoutWidthCheck = null;
			m_percentageWidthInFirstRow = false;
			m_noWidthInFirstRow = false;
			m_currentNatGrid = null;
			m_currentGridProps = null;
			m_flexlineContent = null;
			m_flexlineHeader = null;
		} catch (NullPointerException e) {
		}
	}

	private boolean generateBoolean4Selected() {
		try {
			// Decides the natpage boolean typing used by the bool-or-string adds.
			return isPageTagName("natpage");
		} catch (NullPointerException e) {
			return false;
		}
	}

	private void addToProtocol(ProtocolItem pi, String name) {
		// The first ProtocolItem to report a name keeps it; later reporters are not recorded.
		if (!hasProtocolItem(name)) {
			m_protocol.put(name, pi);
		}
	}

	private void addData(ProtocolItem pi, String name, String datatype,
			String maxoccurs) {
		try {
			addData(pi, name, datatype, maxoccurs, Collections.EMPTY_MAP);
		} catch (NullPointerException e) {
		}
	}

	private void addData(ProtocolItem pi, String name, String datatype,
			String maxoccurs, Map annoMap) {
		try {
			// The ignore check runs on the raw name, before array indexes are removed.
			if (this.ignoreName(name)) {
				return;
			}
			// The generator gets the same stripped name that is used as the protocol key.
			name = removeArrayItemNames(name);
			this.addToProtocol(pi, name);
			m_generator.addNamedItem(name, datatype, maxoccurs, annoMap);
		} catch (NullPointerException e) {
		}
	}

	private boolean ignoreName(String name) {
		// Global suspension drops every data name, including during the methods-only suspension.
		if (m_suspended || name == null) {
			return true;
		}
		name = name.trim();
		if (name.length() < 1) {
			return true;
		}
		// Leading or trailing dots mark an incomplete path, such as ".x" or "a.".
		if (name.startsWith(".") || name.endsWith(".")) {
			return true;
		}
		// ReferencedPages are tagged with xml: tags;
		String nameUppercase = StringMgmt.toUpperCase(name);
		if (nameUppercase.indexOf(IGNORE_PATTERN) >= 0) {
			return true;
		}
		// internal elements are marked with the internal prefix,
		// this should prevent mixing of ids.
		if (name.indexOf(NDO_INTERNAL_METHOD_OR_DATA) >= 0) {
				return true;
		}
		// Names beginning with xciDocument and names containing this marker never become data
		// items.
		if (name.startsWith("xciDocument")) {
			return true;
		}
		if (name.indexOf("__ZZZVal_")>=0){
			return true;
		}
		return false;
	}

	private boolean ignoreMethodName(String name) {
		try {
			// Suspension blocks methods only when it was not set by suspendAddProps.
			if (m_suspended && !m_methodsOnly) {
				return true;
			}
			if (name == null) {
				return true;
			}
			name = name.trim();
			if (name.length() < 1) {
				return true;
			}
			// ignore internal events for an NDO
			if (name.startsWith("modal:")) {
				// Event values with the modal: or javascript: prefix are not adapter methods, so
				// they are skipped.
				return true;
			}
			if (name.startsWith("javascript:")) {
				return true;
			}
			if (name.startsWith(".") || name.endsWith(".")) {
				return true;
			}
			// ReferencedPages are tagged with xml: tags;
			String nameUppercase = StringMgmt.toUpperCase(name);
			if (nameUppercase.indexOf(IGNORE_PATTERN) >= 0) {
				return true;
			}
			// internal elements are marked with the internal prefix,
			// this should prevent mixing of ids.
			if (name.indexOf(NDO_INTERNAL_METHOD_OR_DATA) >= 0) {
					return true;
			}
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	static String convertNatcv2Dim(String currentNatGrid,
			String currentGridProps, String natcv) {
		// Returns natcv unchanged unless a nat grid and grid props are both current.
		if (currentGridProps == null || currentNatGrid == null
				|| natcv == null) {
			return natcv;
		}
		int startOfRealName = -1;
		// Indexed form: "G(*).F(1)" takes the text after the last dot, "F(1)". Dotted form: "G.F"
		// takes the text after the grid name and dot, "F". If the indexed form has no dot, it
		// falls to the two-dimensional branch.
		if (natcv.startsWith(currentNatGrid + "(")) {
			startOfRealName = natcv.lastIndexOf(".");
		} else {
			if (natcv.startsWith(currentNatGrid + ".")) {
				// take off the array name
				startOfRealName = currentNatGrid.length();
			}
		}
		// A trailing "(...)" index is then cut, and the cell path is built: "F(1)" with props "gp"
		// gives "gp.rows(*).cols(*).F".
		if (startOfRealName >= 0) {
			natcv = natcv.substring(startOfRealName + 1);
			if (natcv.endsWith(")")) {
				int startPos = natcv.lastIndexOf("(");
				// The check against 0 keeps a name that is only an index, such as "(1)".
				if (startPos > 0) {
					natcv = natcv.substring(0, startPos);
				}
			}
			natcv = currentGridProps + ".rows(*).cols(*)." + natcv;
		} else {
			// Outside the current grid, a "(*,*)" suffix is turned into a path: "A.B(*,*)" gives
			// "A_Brows(*).A_Bcols(*).A.B".
			int atPos = natcv.lastIndexOf("(*,*)");
			if (atPos > 0) {
				String mainName = natcv.substring(0, atPos);
				String replaceName = mainName.replaceAll("\\.", "_");
				natcv = replaceName + "rows" + "(*)."
						+ replaceName + "cols" + "(*)."
						+ mainName;
			}
		}
		return natcv;
	}

	static String removeArrayItemNames(String arrayName) {
		// Null and empty names give null, which the addRow* callers use to return early.
		if (arrayName == null || arrayName.length() == 0) {
			return null;
		}
		int startOfBrackets = arrayName.indexOf('[');
		// Empties the contents of each bracket pair, so every '[' after position 0 needs a later
		// ']'. A '[' at position 0 stops the loop. "grid[3].items[2].name" becomes
		// "grid[].items[].name".
		while (startOfBrackets > 0) {
			int endOfBrackets = arrayName.indexOf(']', startOfBrackets + 1);
			arrayName = arrayName.substring(0, startOfBrackets + 1) // [
					+ arrayName.substring(endOfBrackets); // ]
			startOfBrackets = arrayName.indexOf('[', startOfBrackets + 1);
		}
		// Then ".items[]" and any remaining "[]" are removed, so the example ends as "grid.name".
		String result = StringMgmt.replaceInString(".items[]", "", arrayName);
		result = StringMgmt.replaceInString("[]", "", result);
		return result;
	}

	XSDGenerator getGenerator() {
		return m_generator;
	}

	private String convertTemplateForPage(String page_TemplateContent,
			String include_ComplexType) {
		try {
			// Fills the page template: layout, project, nat info, and the generated types body in
			// place of the include placeholder.
			String result = StringMgmt.replaceInString("XXX_PAGE_XXX", m_layout,
					page_TemplateContent);
			result = StringMgmt.replaceInString("XXX_APP_NAME_XXX", m_project,
					result);
			// Every "--" in the nat info is replaced by "xx" before insertion.
			result = StringMgmt.replaceInString("XXX_NATINFO_XXX", m_natinfo.replaceAll("--", "xx"),
					result);
			result = StringMgmt.replaceInString("XXXX_INCLUDE_COMPLEX_TYPE_XXX",
					include_ComplexType, result);
			return result;
		} catch (NullPointerException e) {
			return null;
		}
	}

		private String initPageXSDTypesTemplate(String pageXSDTypesTemplate) {
		try {
			String result = StringMgmt.replaceInString("XXX_PAGE_XXX", m_layout,
					pageXSDTypesTemplate);
			result = StringMgmt.replaceInString("XXX_APP_NAME_XXX", m_project,
					result);
			// The XSD placeholder in the types template is replaced by a single space.
			result = StringMgmt.replaceInString("XXX_XSD_XXX", " ",
					result);
			return result;
		} catch (NullPointerException e) {
			return null;
		}
	}

	private void publishFile(String sourceDirectory, String filename) {
		try {
			String content = FileManager
					.readTextFileIntoStringWithLinebreak(sourceDirectory + "/"
							+ filename);
			String realname = filename;
			// Placeholders are replaced both in the content and in the published file name, so
			// "XXX_PAGE_XXX.js" is published under the layout name.
			if (content != null && content.length() != 0) {
				content = StringMgmt.replaceInString("XXX_PAGE_XXX", m_layout,
						content);
				content = StringMgmt.replaceInString("XXX_APP_NAME_XXX", m_project,
						content);
				realname = StringMgmt.replaceInString("XXX_PAGE_XXX", m_layout,
						filename);
				realname = StringMgmt.replaceInString("XXX_APP_NAME_XXX", m_project,
						realname);
			} else {
				// An unreadable or empty template is still published, with this message as its
				// content and its unreplaced file name.
				content = "Could not read template " + filename;
			}
			// Delegates writing to XCIGenerationAddonUtil under the project directory.
			XCIGenerationAddonUtil.publish(m_cisHome, m_projectDir, realname, content);
		} catch (NullPointerException e) {
		}
	}

	private void presetTabareaStatusprops() {
		// Needs focus management, at least one status prop recorded inside a tabarea, and a
		// protocol item to carry the presets.
		if (m_protocol.isEmpty() || m_tabareasStatusprops.isEmpty() || !m_focusmgt) {
			return;
		}
		// Status props and their open paths are joined with ";" in matching order, so the n-th
		// path belongs to the n-th prop, with no trailing separator.
		Iterator<String> tabStatusProps = m_tabareasStatusprops.keySet().iterator();
		StringBuilder openprops = new StringBuilder();
		StringBuilder openpaths = new StringBuilder();
		boolean firstEntry = true;
		while (tabStatusProps.hasNext()) {
			if (!firstEntry) {
				openprops.append(";");
				openpaths.append(";");
			}
			//the status prop of a tab-area
			String name = tabStatusProps.next();
			openprops.append(name);
			//the path to set the tab-area(s) open
			openpaths.append(m_tabareasStatusprops.get(name));
			//set the flag on false
			firstEntry = false;
		}
		//preset the value in the config of generation by the method
		ProtocolItem pi = m_protocol.values().iterator().next();
		// Both values go onto whichever item the protocol map's iterator returns first.
		pi.presetAdapterProperty("xciBinding.tabpagestatusprops", openprops.toString());
		pi.presetAdapterProperty("xciBinding.tabpageopenpath", openpaths.toString());
	}

	private void presetXciAdapterProperty(Set infoset, String property) {
		try {
			// Empty sets produce no preset at all, rather than an empty value.
			if (infoset == null || infoset.isEmpty()) {
				return;
			}
			if (m_protocol.isEmpty()) {
				return;
			}
			StringBuilder infoBuilder = new StringBuilder();
			// Each entry gets a trailing ";", so {a, b} gives "a;b;" or "b;a;", because the order
			// follows hash-set iteration.
			for (Object infoset1 : infoset) {
				infoBuilder.append(infoset1).append(";");
			}
			// Written onto whichever protocol item the map's iterator returns first.
			m_protocol.values().iterator().next().presetAdapterProperty(property, infoBuilder.toString());
		} catch (NullPointerException e) {
		}
	}

	private void doAddSSSInfo(ProtocolItem pi, String gridname, String propname) {
		if (!isSwitchedOn()) {
			return;
		}
		if (this.isProtocolItemSuspenededForAdd(pi)) {
			return;
		}
		// Only natpage pages get SSS info.
		if (isSupport4References()) {
			return;
		}

		// Adds three integer paging fields under the info property and four selection events under
		// the grid name, such as "gInfo.size" and "g.onSelect".
		this.addSubData(pi, propname, "size", "xs:int");
		this.addSubData(pi, propname, "topindex", "xs:int");
		this.addSubData(pi, propname, "rowcount", "xs:int");
		this.addMethod(pi, gridname + "." + "onTopindexChanged");
		this.addMethod(pi, gridname + "." + "onSelect");
		this.addMethod(pi, gridname + "." + "onCtrlSelect");
		this.addMethod(pi, gridname + "." + "onShiftSelect");
	}

	private void doAddSortInfo(ProtocolItem pi, String gridname, String propname) {
		try {
			if (!isSwitchedOn()) {
				return;
			}
			if (this.isProtocolItemSuspenededForAdd(pi)) {
				return;
			}
			if (isSupport4References()) {
				return;
			}
			// Sorting adds an unbounded "<info>.sortprops" array whose items have propname and a
			// boolean ascending, plus the grid's onSort method.
			String sortProps = propname + "." +  "sortprops";
			this.addComplexDataArray(pi, sortProps);
			this.addSubData(pi, sortProps, "propname");
			this.addSubData(pi, sortProps, "ascending",
					"xs:boolean");
			this.addMethod(pi, gridname + "." + "onSort");
		} catch (NullPointerException e) {
		}
	}

	/**
	 * One open tabarea: the property that records which tab is open, and the index of the tab most
	 * recently started.
	 */
	private static class TabareaOpenedEntry {
		String openproperty = "";
		/**
		 * -1 means no tab has started yet; startTab moves it to 0 for the first tab.
		 */
		int index = -1;
	}

}
