package com.zallador.cis.server;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.protocol.PersFilterInfo;
import com.zallador.cis.gui.protocol.PersProposalInfo;
import com.zallador.cis.server.util.WebResourceReader;
import com.zallador.cis.util.PropertyValue;
import com.zallador.cis.util.VectorUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Checks access paths, text ids and other page information against the access files of the Web pages.
 */

public class CheckAccessPath {
	/**
	 * Cache of Reference per "serverName/pageName", filled on first lookup and dropped by refresh
	 * or by a new class loader.
	 */
	Hashtable m_references = new Hashtable();
	Hashtable m_knownClassLoaders = new Hashtable();
	ClassLoader m_lastLoader;

	private static CheckAccessPath s_instance;

	static {
		try
		{
			s_instance = new CheckAccessPath();
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
		}
	}

	public static CheckAccessPath getInstance()
	{
		return s_instance;
	}

	/**
	 * Find the Java class name for the given property.
	 * 
	 * If the property cannot be found in the access file of the page, return null.
	 * 
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @param propertyName
	 *            the property name
	 * @return The Java class name of the referenced data object or null.
	 */
	public String findPropertyJavaClassName(String serverName, String pageName, String propertyName)
	{
		// Only this lookup strips ".html", so "x.html" and "x" read the same x.access; the other
		// finders use pageName as given.
		if (pageName.endsWith(".html")) {
			pageName = pageName.substring(0, pageName.length() - 5);
		}
		return findReference(serverName, pageName).findPropertyJavaClassName(propertyName);
	}

	/**
	 * Check, if the access path is able to be taken at this time. Example of an access path: d==>lsemnname.repLaenderL[]
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @param accessPath
	 *            the access path, which should be checked
	 * @return true, if the access path is referenced in the Web page. Also return true, if the Web page could not be found.
	 */
	public boolean checkAccessPath(String serverName, String pageName, String accessPath, ClassLoader loader, Set suffixes)
	{
		// A "casabac" path with fewer than two dots is accepted without reading the access file:
		// "casabac" and "casabac.a" pass, while "casabac.a.b" goes on to the page check.
		if (accessPath != null && accessPath.startsWith("casabac")) {
			// check 1: ist es vorgesehen, auf dieses Bean zuruck zu greifen
			int pos1 = accessPath.indexOf('.');
			if (pos1 < 0) {
				return true;
			}

			// check 2: ist es vorgesehen, auf diese Property zuruck zu greifen
			int pos2 = accessPath.indexOf('.', pos1 + 1);
			if (pos2 < 0) {
				return true;
			}
		}

		// A loader not yet recorded empties the cache so access files are read again after a
		// redeployment. Switching back to a recorded loader keeps the current references.
		if (this.m_lastLoader == null) {
			this.m_lastLoader = loader;
		}
		else {
			// Check, if a HotDeployment happened and the ClassLoader returns a new ClassLoader.
			if (this.m_lastLoader != loader) {
				if (m_knownClassLoaders.get(loader) == null) {
					this.m_lastLoader = loader;
					m_references = new Hashtable();
					m_knownClassLoaders.put(loader, loader);
				}
			}
		}

		Reference reference = findReference(serverName, pageName);

		// Accepted if listed as an object (an O==> or unprefixed line) or ending in one of the
		// suffixes, else if listed as a P==> property. A missing or empty access file accepts
		// everything.
		if (reference.checkAccessPath(accessPath, suffixes)) {
			return true;
		}

		return reference.checkIfPropertyIsReferenced(accessPath);
	}

	/**
	 * Find all accessed objects of the HTML page.
	 * Example of such an access path: d==>lsemnname.repLaenderL[]
	 * 
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @return the access path
	 */
	public String[] findAccessedObjects(String serverName, String pageName)
	{
		try
		{
			return findReference(serverName, pageName).findAccessedObjects();
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Find all accessed properties of the HTML page.
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @return the access path
	 */
	public String[] findAccessedProperties(String serverName, String pageName)
	{
		try
		{
			return findReference(serverName, pageName).findAccessedProperties();
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Find all text ids of the HTML page.
	 * Example of a text id: lsdet1_vordef_nachname=Nachname
	 * 
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @return the text ids of the page
	 */
	public String[] findAccessedTextIds(String serverName, String pageName)
	{
		try
		{
			return findReference(serverName, pageName).findTextIds();
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Find the page features.
	 * F==> featureAreas=SignOutLink,DataSubmitFrame;featureMenu=Menue;featureAdministration=N
	 * 
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @return the page features
	 */
	public String findPageFeatures(String serverName, String pageName)
	{
		try
		{
			return findReference(serverName, pageName).m_pageFeatures;
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Find the name of the page.
	 * N==> PafEmployerMeta
	 */
	public String findPageName(String serverName, String pageName)
	{
		try
		{
			return findReference(serverName, pageName).m_pageName;
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Find the name of the belonging java object.
	 * J==>com.zallador.cis.sql.data.PafEmployerMeta
	 */
	public String findJavaClassName(String serverName, String pageName)
	{
		try
		{
			return findReference(serverName, pageName).m_javaClassName;
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Find the name of the belonging xml data object on the server.
	 * 
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @return file name of the belonging xml data object
	 */
	public String findJavaClassNameForXMLData(String serverName, String pageName)
	{
		try
		{
			// findJavaClassName yields null when the access file has no J==> line.
			return Params.javaClassName2XMLDataName(findJavaClassName(serverName, pageName), serverName);
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Get the page preset values.
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @return the preset property values of the Web page
	 */
	public PropertyValue[] findPresetPropertyValues(String serverName, String pageName)
	{
		try
		{
			return findReference(serverName, pageName).findPresetPropertyValues();
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Find the personalization filters of the web page.
	 * 
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @return the found filters
	 */
	public PersFilterInfo[] findPersonalizationFilters(String serverName, String pageName)
	{
		try
		{
			return findReference(serverName, pageName).findPersonalizationFilters();
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Find the personalization proposals of the web page.
	 * 
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @return the found PersProposalInfo
	 */
	public PersProposalInfo[] findPersonalizationProposals(String serverName, String pageName)
	{
		try
		{
			return findReference(serverName, pageName).findPersonalizationProposals();
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * Refresh all access paths. This method can be called in order to let the CIS Server recheck all access paths.
	 */
	public void refresh()
	{
		try
		{
			// The table is replaced, not cleared, so later lookups build fresh References from the
			// files.
			m_references = new Hashtable();
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
		}
	}

	/**
	 * Check, if the access path is able to be taken at this time. Example of an access path: d==>lsemnname.repLaenderL[]
	 * The caller has to provide an instance of the IDynamicPageMgmt interface.
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @param accessPath
	 *            the access path, which should be checked
	 * @return true if the access path is referenced in the Web page. Also return true, if the page information could not be read.
	 */
	public boolean checkAccessPath(String serverName, String accessPath, IDynamicPageMgmt dynamicPageMgmt, Set suffixes)
	{
		// Only this overload rejects a null IDynamicPageMgmt; the text id overload falls into its
		// catch and returns an empty array.
		if (dynamicPageMgmt == null) {
			throw new java.lang.RuntimeException("The parameter IDynamicPageMgmt is null! It should never be null!");
		}
		try
		{
			return dynamicPageMgmt.getDynamicPageInfo(serverName).checkAccessPath(accessPath, suffixes);
		}
		catch (Throwable e)
		{
			// Any failure, including an unknown page, accepts the path.
			return true; // page information not available
		}
	}

	/**
	 * Find all text ids of the HTML page.
	 * Example of a text id: T==>lsdet1_vordef_nachname=Nachname
	 * The caller has to provide an instance of the IDynamicPageMgmt interface.
	 * 
	 * @param pageName
	 *            the Web page which is referenced for the file name
	 * @return the text ids of the page
	 */
	public String[] findAccessedTextIds(IDynamicPageMgmt dynamicPageMgmt, String pageName)
	{
		try
		{
			String[] accessPaths = dynamicPageMgmt.getDynamicPageInfo(pageName).accessPaths;

			// Iterate the access paths and find those, which allows a readonly access to Text resources.
			java.util.ArrayList allowedTextIds = new java.util.ArrayList();
			for (int i = 0; i < accessPaths.length; i++) {
				if (accessPaths[i].startsWith("T==>")) {
					// Drops the 4-character "T==>" prefix, e.g. "T==>a=b" gives "a=b".
					allowedTextIds.add(accessPaths[i].substring(4, accessPaths[i].length()));
				}
			}
			// Convert the list into an array
			String[] result = new String[allowedTextIds.size()];
			allowedTextIds.toArray(result);
			return result;
		}
		catch (Throwable e)
		{
			// Unlike the file-based overload, failure gives an empty array, not null.
			return new String[0];
		}
	}

	private Reference findReference(String serverName, String pageName)
	{
		try
		{
			// The server name is part of the key, so equal page names on different servers stay
			// apart.
			Reference reference = (Reference) m_references.get(serverName + "/" + pageName);
			if (reference != null) {
				return reference;
			}

			reference = new Reference(serverName, pageName);
			m_references.put(serverName + "/" + pageName, reference);
			return reference;
		}
		catch (CheckAccessPathArrayOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * A reference contains the access paths and the properties of a Web page.
	 */

	private class Reference {
		Hashtable m_accessPathObjects = new Hashtable();
		Hashtable m_accessPathProperties = new Hashtable();
		Vector m_textIds = new Vector();
		Vector m_persFilters = new Vector();
		boolean m_persFiltersSorted = false;
		Vector m_persProposals = new Vector();
		String m_pageFeatures;
		String m_pageName;
		String m_javaClassName;
		boolean m_takeEverything = false;
		Vector m_presetPropertyValues = new Vector();
		Hashtable m_propertyJavaClassName = new Hashtable();

		/**
		 * Creates a new instance of the CheckAccessPath.Reference class.
		 */
		public Reference(String serverKey, String pageName)
		{
			// Pages starting with ZZZZZZZZ are read from the unrouted access path directory.
			String accessPathFileName;
			if (pageName != null && pageName.startsWith("ZZZZZZZZ")) {
				accessPathFileName = Params.getUnroutedAccessPathDirectoryName(serverKey) + pageName + ".access";
			}
			else {
				accessPathFileName = Params.getAccessPathDirectoryName(serverKey) + pageName + ".access";
			}
			String accessPathResourceName = Params.getAccessPathResourcePath(serverKey) + pageName + ".access";

			// Read the file and store the lines into an array
			String[] lines = null;
			// In file mode the access directory is read; otherwise the access resource path is
			// read. The ZZZZZZZZ rule affects only the file name.
			if (Params.isInFileMode()) {
				ServerLog.append("I", "CheckAccessPathReference$Reference.<init>: Reading file " + accessPathFileName);
				lines = FileManager.readTextFileIntoStrings(accessPathFileName, false);
			}
			else {
				ServerLog.append("I", "CheckAccessPathReference$Reference.<init>: Reading resource " + accessPathResourceName);
				lines = WebResourceReader.readTextFileIntoStrings(accessPathResourceName, false);
			}
			// Leaves all lists empty and the F, N and J values null.
			if (lines.length == 0) {
				m_takeEverything = true; // the file does not exist or is empty
				return;
			}
			// F==>, N==> and J==> keep their last occurrence; repeated O==> and P==> lines
			// collapse to one key; T==> lines keep order and duplicates.
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].startsWith("O==>")) {
					String key = lines[i].substring(4, lines[i].length());
					m_accessPathObjects.put(key, key);
				}
				else if (lines[i].startsWith("P==>")) {
					String key = lines[i].substring(4, lines[i].length());
					m_accessPathProperties.put(key, key);
				}
				else if (lines[i].startsWith("T==>")) {
					String text = lines[i].substring(4, lines[i].length());
					m_textIds.addElement(text);
				}
				else if (lines[i].startsWith("F==>")) {
					m_pageFeatures = lines[i].substring(4, lines[i].length());
				}
				else if (lines[i].startsWith("N==>")) {
					m_pageName = lines[i].substring(4, lines[i].length());
				}
				else if (lines[i].startsWith("J==>")) {
					m_javaClassName = lines[i].substring(4, lines[i].length());
				}
				else if (lines[i].startsWith("X==>")) {
					// The format of this line is: PropertyName=JavaClassName
					// It is used to find a JavaClassName belonging to a given PropertyName.
					String[] split = CSVManager.decodeString(lines[i].substring(4, lines[i].length()), "=");
					// Lines that do not split into exactly two parts are skipped; a repeated
					// property name keeps the last class name.
					if (split.length == 2 && split[0] != null && split[1] != null) {
						m_propertyJavaClassName.put(split[0], split[1]);
					}
				}
				else if (lines[i].startsWith("V==>")) {
					// The format of this line is: PropertyName=Value
					String propertyValue = lines[i].substring(4, lines[i].length());
					int pos1 = propertyValue.indexOf('=');
					// Skips lines without '=' or with an empty name. Splits at the first '=', so
					// "a.b=x=y" gives path "a.b" and value "x=y"; the value may be empty.
					if (pos1 > 0) {
						PropertyValue proValue = new PropertyValue();
						proValue.m_accessPath = propertyValue.substring(0, pos1);
						proValue.m_value = propertyValue.substring(pos1 + 1, propertyValue.length());
						m_presetPropertyValues.add(proValue);
					}
				} // PersFilterInfo
				else if (lines[i].startsWith("PFI==>")) {
					// The prefixes "PFI==>" and "PPI==>" are 6 characters long.
					PersFilterInfo persFilterInfo = new PersFilterInfo(lines[i].substring(6));
					m_persFilters.add(persFilterInfo);
				} // PersProposalInfo
				else if (lines[i].startsWith("PPI==>")) {
					PersProposalInfo persProposalInfo = new PersProposalInfo(lines[i].substring(6));
					m_persProposals.add(persProposalInfo);
				} // Lines without a known prefix are taken as accessed objects.
				else {
					// This also catches lines with any unknown prefix, stored whole as object
					// keys.
					m_accessPathObjects.put(lines[i], lines[i]);
				}
			}
		}

		public boolean checkAccessPath(String accessPath, Set suffixes)
		{
			// Applies even when suffixes is null.
			if (m_takeEverything) {
				return true;
			}
			if (m_accessPathObjects.get(accessPath) != null) {
				return true;
			}

			// Check additionally, if the access path ends with one of the given suffixes.
			if (suffixes != null) {
				for (Iterator iterator = suffixes.iterator(); iterator.hasNext();) {
					// Suffixes are matched as plain string endings: with suffix "[]",
					// "d==>lsemnname.repLaenderL[]" is accepted.
					if (accessPath.endsWith((String) iterator.next())) {
						return true;
					}
				}
			}

			return false;
		}

		public String[] findAccessedObjects()
		{
			// Hashtable enumeration order is unspecified, so the result is not in file order.
			Enumeration e = m_accessPathObjects.elements();
			String[] columnNames = new String[m_accessPathObjects.size()];
			for (int i = 0; e.hasMoreElements(); i++) {
				columnNames[i] = (String) e.nextElement();
			}
			return columnNames;
		}

		public String[] findAccessedProperties()
		{
			try
			{
				Enumeration e = m_accessPathProperties.elements();
				String[] columnNames = new String[m_accessPathProperties.size()];
				for (int i = 0; e.hasMoreElements(); i++) {
					columnNames[i] = (String) e.nextElement();
				}
				return columnNames;
			}
			catch (CheckAccessPathArrayOutOfBoundsException e)
			{
				return null;
			}
		}

		public boolean checkIfPropertyIsReferenced(String accessPath)
		{
			try
			{
				if (m_takeEverything) {
					return true;
				}
				if (m_accessPathProperties.get(accessPath) != null) {
					return true;
				}
				return false;
			}
			catch (CheckAccessPathArrayOutOfBoundsException e)
			{
				return false;
			}
		}

		public String[] findTextIds()
		{
			try
			{
				String[] res = new String[m_textIds.size()];
				m_textIds.copyInto(res);
				return res;
			}
			catch (CheckAccessPathArrayOutOfBoundsException e)
			{
				return null;
			}
		}

		public PropertyValue[] findPresetPropertyValues()
		{
			try
			{
				PropertyValue[] result = new PropertyValue[m_presetPropertyValues.size()];
				m_presetPropertyValues.toArray(result);
				return result;
			}
			catch (CheckAccessPathArrayOutOfBoundsException e)
			{
				return null;
			}
		}

		public PersFilterInfo[] findPersonalizationFilters()
		{
			// sort the personalization filters.
			if (!m_persFiltersSorted) {
				m_persFiltersSorted = true;
				VectorUtil.sortVector(m_persFilters, "sortIndex", true);
			}
			PersFilterInfo[] result = new PersFilterInfo[m_persFilters.size()];
			m_persFilters.copyInto(result);
			return result;
		}

		public PersProposalInfo[] findPersonalizationProposals()
		{
			try
			{
				PersProposalInfo[] result = new PersProposalInfo[m_persProposals.size()];
				m_persProposals.copyInto(result);
				return result;
			}
			catch (CheckAccessPathArrayOutOfBoundsException e)
			{
				return null;
			}
		}

		public String findPropertyJavaClassName(String propertyName)
		{
			try
			{
				return (String) m_propertyJavaClassName.get(propertyName);
			}
			catch (CheckAccessPathArrayOutOfBoundsException e)
			{
				return null;
			}
		}
	} // End of class "Reference".

} // End of class "CheckAccessPath".
