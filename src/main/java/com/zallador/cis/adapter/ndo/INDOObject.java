package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.IDynamicAccess;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Node of an NDO graph: a data object (NDOObject) or a list of data objects (NDOList)
 * of the page's SDO data. It is addressed by its query (e.g. "/page/customer[2]") and
 * gives access to its attributes and children. A control binding (INDOBinding) can be
 * attached to it.
 */
public interface INDOObject extends IDynamicAccess
{
	public String getFullName();

	public String getQuery();

	/**
	 * Replaces the prefix oldQuery of the query of this node and its children by newQuery.
	 */
	public void resetQuery(String oldQuery, String newQuery);

	public NDOGraph getGraph();

	/**
	 * NDOBREADCRUMBInfo reads text, tooltip and style straight from this object by property name.
	 */
	public DataObject getDataObject();

	public boolean isSet(String name);

	public void unset(String name);

	/**
	 * NDOBUTTONLISTInfo casts the results for text, imageURL, style and method to String.
	 */
	public Object getAttributeValue(String name);

	public void setAttributeValue(String name, Object value);

	public List getDynamicProperties();

	/**
	 * Tells a list node from a single data object.
	 */
	public boolean isMultiple();

	public boolean hasChild(String name);

	public INDOObject getChild(String name);

	public INDOObject getChild(int index);

	public INDOObject createChild(String name);

	public INDOObject createChild(int index);

	public void appendChild(INDOObject child);

	public void appendChild(INDOObject child, int index);

	public void deleteChild(String name);

	public void deleteChild(int index);

	public void deleteAllChildren();

	/**
	 * Returns a copy of this node that is not part of the graph.
	 */
	public INDOObject copyAsItem();

	/**
	 * Takes the data of the passed object (a DataObject, or a list of them) into this node.
	 */
	public void reload(Object data);

	/**
	 * May be null when no binding is attached; MARKERInfo.getItems passes the result on unchecked.
	 */
	public INDOBinding getBinding();

	public void setBinding(INDOBinding binding);

	/**
	 * Attaches the bindings of this node and its children.
	 */
	public void bind();

	/**
	 * Releases the bindings of this node and its children.
	 */
	public void discard();

	/**
	 * Returns the node and its children as indented text.
	 */
	public String toString(String indentation);
}
