package com.zallador.cis.adapter.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.List;

/**
 * This class contains convenience methods to simplify usage of the SDO data
 * graph.
 * 
 */
public class SDOManager {

	/**
	 * Initializes a data graph with the given root.
	 * <ul>
	 * <li>Builds an empty data graph
	 * <li>Root data object is given
	 * </ul>
	 * 
	 * @param root -
	 *            root data object of the data graph
	 */
	public static void buildDataGraph(DataObject root) {
		SDOUtil.buildEmptyGraph(root);
	}

	/**
	 * Builds an XPath query relative to the root data object. Items in a list
	 * are addressed by one-based index predicates.
	 * 
	 * @param dataObject -
	 *            initial data object
	 * @return XPath query
	 */
	public static String buildRelativeQuery(DataObject dataObject) {
		try {
			StringBuffer query = new StringBuffer();
			buildSubQuery(dataObject, query);
			// An empty query means the object is the root itself, so "." addresses it relative to
			// the root.
			if (query.length() == 0) {
				return ".";
			} else {
				// Every segment starts with "/", so dropping the first character makes the path
				// relative; "/a/b[2]" becomes "a/b[2]".
				query = query.deleteCharAt(0);
				return query.toString();
			}
		}

		catch (SDOManagerArrayOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Set a property value in the data graph. The path is XPath compliant
	 * absolute path.
	 * 
	 * @param root -
	 *            root data object
	 * @param xPath -
	 *            property XPath
	 * @param value -
	 *            value to set; 
	 */
	public static void setValueInGraph(DataObject root, String xPath,
			String value) {
		try {
			setInGraph(root, xPath, value);
		}

		catch (SDOManagerArrayOutOfBoundsException e) {
		}
	}

	/**
	 * Set a <code>DataObject</code> in the data graph. The path is XPath
	 * compliant absolute path.
	 * 
	 * @param root -
	 *            root data object
	 * @param xPath -
	 *            property XPath
	 * @param value -
	 *            value to set; 
	 */
	public static void setDataObjectInGraph(DataObject root, String xPath,
			DataObject value) {
		try {
			setInGraph(root, xPath, value);
		}

		catch (SDOManagerArrayOutOfBoundsException e) {
		}
	}

	/**
	 * Set a list of <code>Object</code>s in the data graph. The path is XPath
	 * compliant absolute path.
	 * 
	 * @param root -
	 *            root data object
	 * @param xPath -
	 *            property XPath
	 * @param value -
	 *            value to set; 
	 */
	public static void setListInGraph(DataObject root, String xPath, List value) {
		try {
			setInGraph(root, xPath, value);
		}

		catch (SDOManagerArrayOutOfBoundsException e) {
		}
	}

	/** Helper method.
	 * 
	 * @param root
	 * @param xPath
	 * @param value
	 */
	private static void setInGraph(DataObject root, String xPath, Object value) {
		DataObject holder = root;
		String property = xPath;
		// A leading slash at index 0 is not treated as a separator, so "/x" is set as the whole
		// string on the root.
		int lastIndex = xPath.lastIndexOf("/");
		if (lastIndex > 0) {
			String holderXPath = xPath.substring(0, lastIndex);
			// The parent path must resolve to an existing data object, so the holder has to be
			// built before the value is set.
			holder = root.getDataObject(holderXPath);
			property = xPath.substring(lastIndex + 1);
		}

		holder.set(property, value);
	}

	/** Helper method.
	 * 
	 * @param dataObject
	 * @param query
	 */
	private static void buildSubQuery(DataObject dataObject, StringBuffer query) {
		// Recursion stops at the root, so the root's own name never appears in the query.
		if (dataObject == dataObject.getRootObject()) {
			return;
		}

		DataObject container = dataObject.getContainer();
		if (container != null) {
			// The container's path is appended first so that segments read from the root down.
			buildSubQuery(container, query);
		}

		Property containmentProperty = dataObject.getContainmentProperty();
		String containmentName = containmentProperty.getName();
		int index = -1;
		if (containmentProperty.isMany()) {
			// indexOf is zero-based and the XPath predicate is one-based; the child at list
			// position 0 is written as "[1]".
			index = container.getList(containmentName).indexOf(dataObject);
		}

		query.append("/");
		query.append(containmentName);

		// Single-valued containments get no predicate, because index stays -1.
		if (index != -1) {
			query.append("[");
			query.append(index + 1);
			query.append("]");
		}
	}

}
