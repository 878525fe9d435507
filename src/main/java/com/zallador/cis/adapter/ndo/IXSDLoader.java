package com.zallador.cis.adapter.ndo;

import java.util.List;

/**
 * Loads an XML schema and defines the SDO types of its elements.
 */
public interface IXSDLoader
{
	/**
	 * Call before defineSDOTypes, which works on the loaded schema.
	 */
	public void loadXSD(String url);

	/**
	 * Defines the SDO types of the loaded schema and returns them.
	 */
	public List defineSDOTypes(boolean caseInsensitive);

	public String getNamespaceURI();
}
