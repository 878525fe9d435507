package com.zallador.cis.print.fop;

import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * <pagenumber seperator=" of "/>: the number of the page, the seperator and the number of pages.
 * The number of pages is the page of the block "cisfototalpagenumber" that BODYHandler puts at
 * the end of the body.
 */
public class PAGENUMBERHandler implements IFOPTagHandler
	{

	public String generateXMLForStartTag(String p_XmlTagName, AttributeList p_attributes, Object p_dataObject)
		{
		String seperator = p_attributes.getValue("seperator");
		// Without a seperator attribute the output reads e.g. "3/12"; with " of " it reads "3 of
		// 12".
		if (seperator == null)
			{
			seperator = "/";
			}
		return ("<fo:page-number/>" + StringMgmt.convertStringToProperXML(seperator)
				+ "<fo:page-number-citation ref-id=\"cisfototalpagenumber\"/>");
		}

	public String generateXMLForEndTag(String p_XmlTagName, Object p_dataObject)
		{
		// Everything is written at the start tag, so the end tag adds nothing.
		return ("");
		}

	}
