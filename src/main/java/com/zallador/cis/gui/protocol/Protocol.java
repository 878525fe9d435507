/*
 * Gathers the ProtocolItem records produced while a page is generated, together with page-level
 * settings such as library flags, page name, features and adapter class name, and turns them into
 * combined results. Most aggregating methods walk m_items in insertion order, merge each item's
 * data into a set or table to drop duplicates, and return a sorted array. getAccessPaths also
 * mixes in adapter presets and page-level lines, each under its own "X==>" prefix. A page control
 * index counter, a JavaScript text buffer and severity-based message attachment are kept as
 * per-instance state.
 */
package com.zallador.cis.gui.protocol;

import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.generate.IGenerationAddon;
import com.zallador.cis.gui.generate.ITagNotificationHandler;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.VectorUtil;
import com.zallador.cis.xmldata.filebased.XMLDataReference;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

public class Protocol
{
	/**
	 * Problem-id strings assigned in the static block below; the fields are not final, so the
	 * block is where their values come from.
	 */
	public static String CIS_MANDATORY_DATA_EVENT;
	public static String CIS_DEFAULT_EVENT;
	
	public static String CIS_REQUIRED_HEIGHT_WIDTH;
	public static String CIS_RECOMMENDED_HEIGHT_WIDTH;
	
	public static String CIS_VALID_SUBNODE;
	
	public static String CIS_DUPLICATED_DESIGN_RUN;
	
	public static String CIS_INVALID_PROPERTY_COMBINATION;
	
	public static String CIS_EDITMASK;
	
	public static String CIS_INCOMPLETE_PROPERTY_COMBINATION;
	
	public static String CIS_INTEGER_VALUE;
	
	public static String CIS_MANDATORY_PROPERTIES;
	
	public static String CIS_HOTKEY_VALUE;
	public static String CIS_DATA;
	
	public static String CIS_COMMA_SEPERATED_LIST;
	public static String CIS_RECOMMENDED_PROPERTIES;
	public static String CIS_PERFORMANCE;
	public static String CIS_GRIDS_ROWCOUNT;
	public static String CIS_DEPRECATED_CONTROL;
	public static String CIS_DEPRECATED_PROPERTY;
	public static String CIS_CONTROL_COMPLETENESS;
	public static String CIS_INVALID_PROPERTY_VALUE;
	public static String CIS_TIMESTAMP_USAGE;
	public static String CIS_TABINDEX;
	
	public static String CIS_FOP_PROPERTY;
	public static String CIS_FOP_RECOMMENDED_PROPERTY;
	public static String CIS_FOP_VALUE;
	
	public static String CIS_TAKEFULlWIDH;
	
    static {
    	try {
        CIS_MANDATORY_DATA_EVENT = "CIS_MANDATORY_DATA_EVENT";
        CIS_DEFAULT_EVENT = "CIS_DEFAULT_EVENT";
        CIS_REQUIRED_HEIGHT_WIDTH = "CIS_REQUIRED_HEIGHT_WIDTH";
        CIS_RECOMMENDED_HEIGHT_WIDTH = "CIS_RECOMMENDED_HEIGHT_WIDTH";
    	CIS_VALID_SUBNODE = "CIS_VALID_SUBNODE";
    	CIS_DUPLICATED_DESIGN_RUN = "CIS_DUPLICATED_DESIGN_RUN";
    	CIS_INVALID_PROPERTY_COMBINATION = "CIS_INVALID_PROPERTY_COMBINATION";
    	CIS_EDITMASK = "CIS_EDITMASK";
    	CIS_INCOMPLETE_PROPERTY_COMBINATION = "CIS_INCOMPLETE_PROPERTY_COMBINATION";
    	CIS_INTEGER_VALUE = "CIS_INTEGER_VALUE";
    	CIS_MANDATORY_PROPERTIES = "CIS_MANDATORY_PROPERTIES";
        CIS_HOTKEY_VALUE = "CIS_HOTKEY_VALUE";
        CIS_DATA = "CIS_DATA";
        CIS_COMMA_SEPERATED_LIST = "CIS_COMMA_SEPERATED_LIST";
        CIS_RECOMMENDED_PROPERTIES = "CIS_RECOMMENDED_PROPERTIES";
        CIS_PERFORMANCE = "CIS_PERFORMANCE";
        CIS_GRIDS_ROWCOUNT = "CIS_GRIDS_ROWCOUNT";
        CIS_DEPRECATED_CONTROL = "CIS_DEPRECATED_CONTROL";
        CIS_DEPRECATED_PROPERTY = "CIS_DEPRECATED_PROPERTY";
        CIS_CONTROL_COMPLETENESS = "CIS_CONTROL_COMPLETENESS";
        CIS_INVALID_PROPERTY_VALUE = "CIS_IVALID_PROPERTY_VALUE";
        CIS_TIMESTAMP_USAGE = "CIS_TIMESTAMP_USAGE";
        CIS_TABINDEX = "CIS_TABINDEX";
        
        CIS_FOP_PROPERTY = "CIS_FOP_PROPERTY";
        CIS_FOP_RECOMMENDED_PROPERTY = "CIS_FOP_RECOMMENDED_PROPERTY";
        CIS_FOP_VALUE = "CIS_FOP_VALUE";
        
        CIS_TAKEFULlWIDH = "CIS_TAKEFULlWIDH";
        
		} catch (ProtocolNullPointerException npe) {
		}
    }
	/**
	 * Target for tag notification handlers; may be null, in which case those handlers are dropped.
	 */
	HTMLGenerator	m_htmlGenerator;
	/**
	 * Raw Vector of ProtocolItem in insertion order; aggregators cast it to Vector<ProtocolItem>,
	 * so anything else added would fail there.
	 */
	Vector			m_items					= new Vector();
	/**
	 * Counter for page control indexes; generatePageControlIndex increments before returning, so
	 * the first index handed out is 5001.
	 */
	int				m_pageControlIndex		= 5000;
	String 			m_pageFeatures;
	String 			m_pageName;
	String 			m_javaClassNameRealAdapter;
	Vector 			m_generationAddons = new Vector();
	
	/**
	 * Keyed by access path; each value is the finished line "V==>path=value", which getAccessPaths
	 * copies as is.
	 */
	Hashtable 		m_adapterPropertyValues = new Hashtable();
	
    boolean			m_isEditorPreview;
    private boolean m_natUpperCase = false;
    private String m_natDir = null;
    
    private boolean m_useJQuery = false;
    
    private boolean m_useBootstrap = false;
    
    private boolean m_useDatatables = false;
    
    private boolean m_useChartJS = false;
    
    private boolean m_useOSM = false;
    
    private boolean m_adminLayoutWarnings = false; 
    
    /**
     * Accumulates JavaScript text from both addJsFunctions overloads in call order; getJsFunctions
     * returns the whole buffer.
     */
    private StringBuilder 	m_jsFunctions = new StringBuilder();

    /**
     * Set only when admin layout warnings are enabled at construction, otherwise it stays null.
     */
    private ControlParserLoader m_controlParserLoader;
	
	/**
	 * Reads the admin-layout-warnings flag once from the CISConfig singleton, so a later config
	 * change does not affect an existing instance.
	 */
	public Protocol(HTMLGenerator htmlGenerator)
	{
		m_htmlGenerator = htmlGenerator;
		m_adminLayoutWarnings = CISConfig.getInstance().isAdminLayoutWarnings();
		if (m_adminLayoutWarnings) {
			m_controlParserLoader = ControlParserLoader.getInstance();
		}
	}
	
	public boolean isUseJQuery() {
		return m_useJQuery;
	}

	public void setUseJQuery(boolean useJQuery) {
		try {
		this.m_useJQuery = useJQuery;
		} catch (ProtocolNullPointerException npe){};
	}
	
	public boolean isUseBootstrap() {
		return m_useBootstrap;
	}

	public void setUseBootstrap(boolean bootstrap) {
		try {
		this.m_useBootstrap = bootstrap;
		} catch (ProtocolNullPointerException npe){};
	}

	public boolean isUseChartJS() {
		return m_useChartJS;
	}
	
	public void setUseChartJS(boolean chartJS) {
		try {
		this.m_useChartJS = chartJS;
		} catch (ProtocolNullPointerException npe){};
	}
	
	public boolean isUseDatatables() {
		return m_useDatatables;
	}
	
	public void setUseOSM(boolean useOSM) {
		try {
		this.m_useOSM = useOSM;
		} catch (ProtocolNullPointerException npe){};
	}
	
	public boolean isUseOSM() {
		return m_useOSM;
	}
	
	public void setUseDatatables(boolean datatables) {
		try {
		this.m_useDatatables = datatables;
		} catch (ProtocolNullPointerException npe){};
	}

	public boolean isAdminLayoutWarnings() {
		return this.m_adminLayoutWarnings;
	}

	public void addMessage4Problem(String problemId, ProtocolItem item, String problemMessage) {
		String severity = m_controlParserLoader.getLevel4ProblemId(problemId);
		String messageType = null;
		if ("E".equalsIgnoreCase(severity)) {
			messageType = Message.TYPE_ERROR;
		}
		if ("W".equalsIgnoreCase(severity)) {
			messageType = Message.TYPE_WARNING;
		}
		if ("I".equalsIgnoreCase(severity)) {
			messageType = Message.TYPE_INFO;
		}
		if ("N".equalsIgnoreCase(severity)) {
			return;
		}
		
		if (messageType == null) {
			return;
		}
		Message message = new Message(messageType, problemMessage);
		item.addMessage(message);
	}
	
	public void setIsEditorPreview(boolean isPreview) {
		try {
		m_isEditorPreview = isPreview;
		} catch (ProtocolNullPointerException npe) {};
	}
	
	public void setNatUpperCase(boolean value) {
		try {
		this.m_natUpperCase = value;
		} catch (ProtocolNullPointerException npe) {};
	}

	public void setNatDir(String natDir) {
		try {
		this.m_natDir = natDir;
		} catch (ProtocolNullPointerException npe){};
	}
		
	String getNatDir() {
		return m_natDir;
	}
	
	public void addTagNotificationHandler(ITagNotificationHandler handler)
	{
		/* m_htmlGenerator may be null */
		if (m_htmlGenerator!=null) {
			m_htmlGenerator.addTagNotificationHandler(handler);
		}
	}
	
	public void addGenerationAddon(IGenerationAddon addon)
	{
		try {
			m_generationAddons.add(addon);
		} catch (ProtocolNullPointerException e) {};
	}
	
	/**
	 * Matches on the exact runtime class with equals, so an addon whose class is a subclass of
	 * addonClass is not found; with several of the same class, the first registered wins; null
	 * when none match.
	 */
	public IGenerationAddon lookupGenerationAddon(Class addonClass)
	{
		for (int i=0; i<m_generationAddons.size(); i++) {
			IGenerationAddon addOn = (IGenerationAddon)m_generationAddons.get(i);
			if (addOn.getClass().equals(addonClass)) {
				return addOn;
			}
		}
		return null;
	}
	
	/**
	 * Pre-increments the shared counter, so successive calls yield 5001, 5002, and so on, with no
	 * reuse within one Protocol.
	 */
	public int generatePageControlIndex()
	{
		try {
		m_pageControlIndex++;
		return m_pageControlIndex;
		} catch (ProtocolNullPointerException npe) {
			return 0;
		}
	}
	
	/**
	 * Returns the first non-null class name in insertion order, or null when no item has one,
	 * including when there are no items.
	 */
	public String getJavaClassName()
	{
		try {
			for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
				if (item.getJavaClassName() != null) {
					return item.getJavaClassName();
				}
			}
			return null;
		} catch (ProtocolNullPointerException npe) {
			return null;
		}
	}
	
	/**
	 * A null item is rejected with a java.lang.Error; duplicates are allowed and stored again.
	 */
	public void addProtocolItem(ProtocolItem item) {
		try {
			if (item == null) {
				throw new java.lang.Error();
			}
			m_items.addElement(item);
		} catch (ProtocolNullPointerException npe) {};
	}
	
	/**
	 * Copies references into a new array, so items added later do not appear in it, while the
	 * ProtocolItem objects themselves are shared.
	 */
	public ProtocolItem[] getProtocolItems() {
		try {
			ProtocolItem[] toReturn = new ProtocolItem[m_items.size()];
			m_items.copyInto(toReturn);
			return toReturn;
		} catch (ProtocolNullPointerException npe) {
			return null;
		}
	}
	
	/**
	 * Compares ref to the decimal text of each item's index, so "7" finds index 7 but "07" does
	 * not. A null ref or an index with no item raises a java.lang.Error, so callers must pass an
	 * index that exists.
	 */
	public ProtocolItem findProtocolItemFor(String ref) {
		try {
			if (ref == null) {
				throw new java.lang.Error("Protocol reference is null " + ref);
			}
			for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
				if (ref.equals("" + item.getIndex())) {
					return item;
				}
			}
			throw new java.lang.Error("Protocol does not contain ref " + ref);
		} catch (ProtocolNullPointerException npe) {
			return null;
		}
	}

	public void setJavaClassNameRealAdapter(String javaClassNameRealAdapter) {
		try {
		m_javaClassNameRealAdapter = javaClassNameRealAdapter;
		} catch (ProtocolNullPointerException npe) {};
	}
	/**
	 * Falls back to "DummyAdapter" when the name is null or only whitespace, e.g. "  "; otherwise
	 * returns the stored name untrimmed.
	 */
	public String getJavaClassNameRealAdapter() {
		try {
		if (m_javaClassNameRealAdapter == null || m_javaClassNameRealAdapter.trim().length() == 0) {
			return "DummyAdapter";
		}
		return m_javaClassNameRealAdapter;
		} catch (ProtocolNullPointerException npe) {return null;}
	}
	/**
	 * Stores "V==>" + accessPath + "=" + value, so ("a.b", "x") gives "V==>a.b=x" and a null value
	 * becomes "...=null". Later calls replace earlier ones, except that a value ending in
	 * "RCHARTInfo" never replaces an existing entry. A null accessPath makes Hashtable throw
	 * NullPointerException.
	 */
	public void presetAdapterProperty(String accessPath,  String value) {
		if (value != null && value.endsWith("RCHARTInfo") && m_adapterPropertyValues.get(accessPath) != null) {
			/* keep the value already preset for this access path */
			return;
		} 
		m_adapterPropertyValues.put(accessPath,  "V==>" + accessPath + "=" + value);
	}
	/**
	 * Returns the stored lines in Hashtable enumeration order, which is unspecified; callers
	 * needing order must sort.
	 */
	public String[] getPresetAdapterPropertyValues() {
		try {
			String[] toReturn = new String[m_adapterPropertyValues.size()];
			int counter = 0;
			for (Enumeration e=m_adapterPropertyValues.elements(); e.hasMoreElements(); ) {
				toReturn[counter] = (String)e.nextElement();
				counter++;
			}
			return toReturn;
		} catch (ProtocolNullPointerException npe) {return null;}
	}
	
	String getJsFunctions() {
		try {
		return m_jsFunctions.toString();
		} catch (ProtocolNullPointerException npe) {return null;}
	}
	
	void addJsFunctions(StringBuffer jsFunctions) {
		try {
		m_jsFunctions.append(jsFunctions);
		} catch (ProtocolNullPointerException npe) {};
	}
	void addJsFunctions(String jsFunctions) {
		try {
		m_jsFunctions.append(jsFunctions);
		} catch (ProtocolNullPointerException npe) {};
	}
	/**
	 * Each item adds its own paths to the shared set, then preset adapter lines and the "N==>",
	 * "J==>" and "F==>" page lines are added, and the set's duplicate removal keeps one copy of
	 * each string.
	 */
	public String[] getAccessPaths()
	{
		HashSet set = new HashSet();
		for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
			item.addAccessPaths(set);
		}
		
		String[] presetAdapterProperties = getPresetAdapterPropertyValues();
		for (int i=0; i<presetAdapterProperties.length; i++) {
			set.add(presetAdapterProperties[i]);
		}
		if (m_pageName != null) {
			set.add("N==>" + m_pageName);
		}
		String javaClassName = getJavaClassName();
		if (javaClassName != null) {
			set.add("J==>" + javaClassName);
		}
		if (m_pageFeatures != null) {
			set.add("F==>" + m_pageFeatures);
		}
		
		String[] rc = new String[set.size()];
		int index = 0;
		for (Iterator i=set.iterator(); i.hasNext(); ) {
			rc[index] = (String)i.next();
			index++;
		}
		
		/*
		 * Sort the rc lexicographically.
		 */
		boolean isSorted;
		// Bubble sort: each pass swaps out-of-order neighbours, and the loop repeats until a pass
		// makes no swap. ["b","a","c"] becomes ["a","b","c"] in one pass, and a second pass
		// confirms it. Empty or one-element arrays skip the inner loop and finish at once.
		// compareTo orders by UTF-16 code units, so uppercase sorts before lowercase.
		do
		{
			isSorted = true;
			for (int i=0; i<rc.length-1; i++)
			{
				if (rc[i].compareTo(rc[i+1]) > 0)
				{
					isSorted = false;
					String tmp = rc[i];
					rc[i]      = rc[i+1];
					rc[i+1]    = tmp;
				}
			}
		} while (isSorted!=true);
		return rc;
	}
	/**
	 * Every string that StringMgmt.findHierarchyStrings yields for a property, split at '.', is
	 * added, so shared prefixes across items collapse into one entry.
	 */
	public String[] getProperties()
	{
		HashSet set = new HashSet();
		for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
			String[] properties = item.getProperties();
			for (int i=0; i<properties.length; i++) {
				String[] hierarchyStrings = StringMgmt.findHierarchyStrings(properties[i], '.');
				for (int j=0; j<hierarchyStrings.length; j++)
				{
					set.add(hierarchyStrings[j]);
				}
			}
		}
		String[] rc = new String[set.size()];
		int index = 0;
		for (Iterator i=set.iterator(); i.hasNext(); ) {
			rc[index] = (String)i.next();
			index++;
		}
		
		/*
		 * Sort the rc lexicographically.
		 */
		boolean isSorted;
		do
		{
			isSorted = true;
			for (int i=0; i<rc.length-1; i++)
			{
				if (rc[i].compareTo(rc[i+1]) > 0)
				{
					isSorted = false;
					String tmp = rc[i];
					rc[i]      = rc[i+1];
					rc[i+1]    = tmp;
				}
			}
		} while (isSorted!=true);
		return rc;
	}
	
	/**
	 * Unions every item's text ids; duplicates across items collapse before the same bubble sort
	 * as getAccessPaths.
	 */
	public String[] getTextIds()
	{
		try {
		HashSet set = new HashSet();
		for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
			String[] textIds = item.getTextIds();
			for (int i=0; i<textIds.length; i++)
			{
				set.add(textIds[i]);
			}
		}
		String[] rc = new String[set.size()];
		int index = 0;
		for (Iterator i=set.iterator(); i.hasNext(); ) {
			rc[index] = (String)i.next();
			index++;
		}
		
		/*
		 * Sort the rc lexicographically.
		 */
		boolean isSorted;
		do
		{
			isSorted = true;
			for (int i=0; i<rc.length-1; i++)
			{
				if (rc[i].compareTo(rc[i+1]) > 0)
				{
					isSorted = false;
					String tmp = rc[i];
					rc[i]      = rc[i+1];
					rc[i+1]    = tmp;
				}
			}
		} while (isSorted!=true);
		return rc;
		} catch (ProtocolNullPointerException npe) {
			return null;
		}
	}
	
	/**
	 * Unions every item's method names and sorts them the same way as getAccessPaths.
	 */
	public String[] getMethods()
	{
		HashSet set = new HashSet();
		for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
			String[] methods = item.getMethods();
			for (int i=0; i<methods.length; i++) {
				set.add(methods[i]);
			}
		}
		String[] rc = new String[set.size()];
		int index = 0;
		for (Iterator i=set.iterator(); i.hasNext(); ) {
			rc[index] = (String)i.next();
			index++;
		}
		
		/*
		 * Sort the rc lexicographically.
		 */
		boolean isSorted;
		do
		{
			isSorted = true;
			for (int i=0; i<rc.length-1; i++)
			{
				if (rc[i].compareTo(rc[i+1]) > 0)
				{
					isSorted = false;
					String tmp = rc[i];
					rc[i]      = rc[i+1];
					rc[i+1]    = tmp;
				}
			}
		} while (isSorted!=true);
		return rc;
	}
	
	/**
	 * Builds one fresh PropertyUsage per hierarchy string, and only the last level copies the
	 * item's property type. The first usage seen for a path is kept, and a later non-null type
	 * overwrites its type, so the last typed occurrence wins. A parent level gets a type only if
	 * some usage ends exactly at that path.
	 */
	public PropertyUsage[] getPropertyUsage()
	{
		Hashtable accessPaths = new Hashtable();
		for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
			PropertyUsage[] propertyUsageArray = item.getPropertyUsage();
			for (int i=0; i<propertyUsageArray.length; i++)
			{
				String[] hierarchyStrings = StringMgmt.findHierarchyStrings(propertyUsageArray[i].getAccessPath(), '.');
				for (int j=0; j<hierarchyStrings.length; j++)
				{
					/* a new property usage per hierarchy level */
					PropertyUsage prop  = new PropertyUsage(hierarchyStrings[j]);
					if (j==hierarchyStrings.length-1) {
						prop.setPropertyType(propertyUsageArray[i].getPropertyType());
					}
					Object propertyObject = accessPaths.get(prop.getAccessPath());
					if (propertyObject == null) {
						accessPaths.put(prop.getAccessPath(), prop);
					} else { /* propertyObject != null */
						// An untyped level never clears a type already recorded for the same path.
						if (prop.getPropertyType() != null)
						{
							((PropertyUsage)propertyObject).setPropertyType(prop.getPropertyType());
						}
					}
				}
			}
		}
		PropertyUsage[] rc = new PropertyUsage[accessPaths.size()];
		int index = 0;
		for (Enumeration e=accessPaths.elements(); e.hasMoreElements(); ) {
			rc[index] = (PropertyUsage)e.nextElement();
			index++;
		}
		
		/*
		 * Sort the rc lexicographically.
		 */
		boolean isSorted;
		// Same bubble sort as getAccessPaths, comparing access paths instead of whole strings.
		do
		{
			isSorted = true;
			for (int i=0; i<rc.length-1; i++)
			{
				if (rc[i].getAccessPath().compareTo(rc[i+1].getAccessPath()) > 0)
				{
					isSorted = false;
					PropertyUsage tmp = rc[i];
					rc[i]      = rc[i+1];
					rc[i+1]    = tmp;
				}
			}
		} while (isSorted!=true);
		
		return rc;
	}
	/**
	 * Skips usages marked to suppress code generation and those whose access path starts with the
	 * XML prefix, then keys the rest by access path, so a later usage with the same path replaces
	 * an earlier one.
	 */
	public PropertyUsage[] findPropertyUsageForCodeAssistant() {
		PropertyUsage currentUsage;
		Hashtable accessPaths = new Hashtable();
		for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
			PropertyUsage[] propertyUsageArray = item.getPropertyUsage();
			for (int i=0; i<propertyUsageArray.length; i++)
			{
				if (propertyUsageArray[i].getSuppressCodeGeneration()) {
					continue;
				}
				if (propertyUsageArray[i].m_accessPath.startsWith(XMLDataReference.PREFIX_XML)) {
					continue;
				}
				Vector properties = item.m_properties;
				/* add an entry for each parent level of a nested access path */
				if (propertyUsageArray[i].getAccessPath().indexOf(".") > 0 && propertyUsageArray[i].getAccessPath().indexOf("[*]") <= 0) {
					// Reached only for paths with a dot after the first character and no "[*]"
					// past index 0. Example "a.b.c": the key becomes "a.b*", then the loop derives
					// "a*" and stops because "a*" has no dot, so both placeholders plus "a.b.c"
					// itself end up in the table.
					String key = propertyUsageArray[i].getAccessPath()
								.substring(0, propertyUsageArray[i].getAccessPath().lastIndexOf("."))
							 	+ "*" ;
					accessPaths.put(key, new PropertyUsage(key));
					while (key.indexOf(".") > 0) {
						key = key.substring(0, key.lastIndexOf("."))
						 + "*";
						accessPaths.put(key, new PropertyUsage(key));
					}
				}
				accessPaths.put(propertyUsageArray[i].getAccessPath(), propertyUsageArray[i]);
			}
		}
		Vector propertyVector = new Vector();
		for (Enumeration e=accessPaths.elements(); e.hasMoreElements(); ) {
			currentUsage = (PropertyUsage)e.nextElement();
			propertyVector.add(currentUsage);
		}
		
		// Ordering is delegated to VectorUtil.sortVector, keyed on "accessPath".
		VectorUtil.sortVector(propertyVector, "accessPath", true);
		
		PropertyUsage[] rc = new PropertyUsage[propertyVector.size()];
		propertyVector.copyInto(rc);
		
		return rc;
	}
	/**
	 * Keyed by name, so usages with the same name from different items collapse to the last one
	 * seen; suppressed usages and names starting with "XML:" are left out.
	 */
	public MethodUsage[] findMethodUsageForCodeAssistant() {
		try {
			MethodUsage currentUsage;
			Hashtable methodPaths = new Hashtable();
			for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
				
				MethodUsage[] methodUsageArray = item.getMethodUsage();
				for (int i=0; i<methodUsageArray.length; i++)
				{
					if (methodUsageArray[i].getSuppressCodeGeneration()) {
						continue;
					}
					if (methodUsageArray[i].getName().indexOf("XML:") == 0) {
						continue;
					}
					methodPaths.put(methodUsageArray[i].getName(), methodUsageArray[i]);
				}
			}
			Vector methodsVector = new Vector();
			for (Enumeration e=methodPaths.elements(); e.hasMoreElements(); ) {
				currentUsage = (MethodUsage)e.nextElement();
				methodsVector.add(currentUsage);
			}
			
			VectorUtil.sortVector(methodsVector, "name", true);
			
			MethodUsage[] rc = new MethodUsage[methodsVector.size()];
			methodsVector.copyInto(rc);
			
			return rc;
		} catch (ProtocolNullPointerException npe) {
			return null;
		}
	}
	/**
	 * Keeps only usages whose path starts with the XML prefix. Skips any whose path has a dot at
	 * index 3 or later; the search starts at 3, so a dot earlier in the path does not exclude it.
	 */
	public PropertyUsage[] findXMLPropertyForCodeAssistant() {
		PropertyUsage currentUsage;
		Hashtable accessPaths = new Hashtable();
		for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
			PropertyUsage[] propertyUsageArray = item.getPropertyUsage();
			for (int i=0; i<propertyUsageArray.length; i++)
			{
				if (!propertyUsageArray[i].m_accessPath.startsWith(XMLDataReference.PREFIX_XML)) {
					continue;
				}
				/* skip complex properties */
				if (propertyUsageArray[i].m_accessPath.indexOf(".", 3) > -1) {
					continue;
				}
				accessPaths.put(propertyUsageArray[i].getAccessPath(), propertyUsageArray[i]);
			}
		}
		Vector propertyVector = new Vector();
		for (Enumeration e=accessPaths.elements(); e.hasMoreElements(); ) {
			currentUsage = (PropertyUsage)e.nextElement();
			propertyVector.add(currentUsage);
		}
		
		VectorUtil.sortVector(propertyVector, "accessPath", true);
		
		PropertyUsage[] rc = new PropertyUsage[propertyVector.size()];
		propertyVector.copyInto(rc);
		
		return rc;
	}
	/**
	 * Sums each item's count for the given type; with no items the result is 0.
	 */
	public int getNumberOfMessages(String type)
	{
		try {
			int counter = 0;
			for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
				counter = counter + item.getNumberOfMessages(type);
			}
			return counter;
		} catch (ProtocolNullPointerException npe) {return 0;}
	}
	
    public String getPageFeatures() {
        return m_pageFeatures;
    }
    public void setPageFeatures(String pageFeatures) {
    	try {
    		m_pageFeatures = pageFeatures;
    	} catch (ProtocolNullPointerException npe){}
    }
    
    public String getPageName() {
        return m_pageName;
    }
    public void setPageName(String pageName) {
    	try {
    		m_pageName = pageName;
    	} catch (ProtocolNullPointerException npe){}
    }
    
    /**
     * LinkedHashSet drops repeats but keeps the order of first appearance across items: ["x","y"]
     * then ["y","z"] gives ["x","y","z"].
     */
    public String[] getJsLibs() {
    	LinkedHashSet jsLibs = new LinkedHashSet();
    	String[] itemJsLibs;
		for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
			itemJsLibs = item.getJsLibs();
			for (int i=0; i<itemJsLibs.length; i++) {
				jsLibs.add(itemJsLibs[i]);
			}
		}
		Iterator it = jsLibs.iterator();
		itemJsLibs = new String[jsLibs.size()];
		int i=0;
		while (it.hasNext()) {
			itemJsLibs[i] = (String)it.next();
			i++;
		}
		return itemJsLibs;
    }
    
    /**
     * A null or empty path does nothing. Otherwise the type is set on every usage object returned
     * by any item whose access path matches exactly, not just the first match.
     */
    public void updatePropertyType(String accessPath, String propertyType)
    {
    	try {
    		if (accessPath == null || accessPath.length() == 0) {
    			return;
    		}
	    	PropertyUsage[] propertyUsageArray;
			for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
				propertyUsageArray = item.getPropertyUsage();
				for (int i=0; i<propertyUsageArray.length; i++) {
					if (accessPath.equals(propertyUsageArray[i].getAccessPath())) {
						propertyUsageArray[i].setPropertyType(propertyType);
					}
				}
			}
    	} catch (ProtocolNullPointerException npe) {}
    }
    
    /**
     * Same matching as updatePropertyType, but sets the item super class on every usage with an
     * exactly equal access path.
     */
    public void updateItemSuperClass(String accessPath, String superClassName)
    {
		if (accessPath == null || accessPath.length() == 0) {
			return;
		}
    	PropertyUsage[] propertyUsageArray;
		for (ProtocolItem item: (Vector<ProtocolItem>)m_items) {
			propertyUsageArray = item.getPropertyUsage();
			for (int i=0; i<propertyUsageArray.length; i++) {
				if (accessPath.equals(propertyUsageArray[i].getAccessPath())) {
					propertyUsageArray[i].setItemSuperClass(superClassName);
				}
			}
		}
    }

	public boolean checkIfIsEditorPreview() {
		return m_isEditorPreview;
	}
	
	boolean checkIfIsNatUpperCase() {
		return m_natUpperCase != false;
	}
}
