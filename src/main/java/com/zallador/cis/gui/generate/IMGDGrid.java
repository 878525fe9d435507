package com.zallador.cis.gui.generate;

import org.xml.sax.AttributeList;

/**
 * Handler of a managed grid: the controls inside register the functions which the grid calls at
 * the end of a row.
 */
public interface IMGDGrid
{
	/**
	 * Receives the attributes describing one function that the grid calls at a row end.
	 */
	public void registerFunction(AttributeList functionAttributeList);
}
