/*
 * Writes the toString form of the data object's property named by the valueprop attribute into the
 * generated XML at the start tag, after StringMgmt's XML conversion; the end tag adds nothing.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * <replace valueprop="xxx"/>: the value of the property of the data object as text.
 */
public class REPLACEHandler implements IFOPTagHandler
	{

	public String generateXMLForStartTag(String p_XmlTagName, AttributeList p_attributes, Object p_dataObject)
		{
		Object value = ObjectAccessUtil.getPropertyValue(p_dataObject, p_attributes.getValue("valueprop"), false);
		// Without this check a null value would fail at toString; instead it yields empty output.
		if (value == null)
			{
			return ("");
			}
		return (StringMgmt.convertStringToProperXML(value.toString()));
		}

	public String generateXMLForEndTag(String p_XmlTagName, Object p_dataObject)
		{
		return ("");
		}

	}
