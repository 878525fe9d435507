package com.zallador.cis.xmldata.filebased;

/**
 * Value of one property read from an XML data file.
 */
class XMLDataPropertyValue
{
	/**
	 * Access path of the property, kept together with the value read for it.
	 */
	String m_accessPath;
	Object m_value;
}
