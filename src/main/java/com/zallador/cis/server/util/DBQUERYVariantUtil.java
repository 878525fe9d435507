/*
 * Serializes an array of DBQUERYVariantInfo into an XML string and parses such a string back with
 * the JDK DOM parser. The string has a dbqueryvariants root, one variant element per variant, and
 * filter and column child elements. Encoding writes each property as an attribute and leaves out
 * attributes whose value is null; decoding reads a missing attribute back as null, so null string
 * properties survive the round trip. Booleans are written as "true"/"false" and read back by
 * comparing with "true", so any other or missing value becomes false. Numbers are written in
 * decimal and must be present when decoding, because they go straight to Integer.parseInt.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.util.StringMgmt;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Turns the variants of a DBQUERY control into an XML string and back; the string is
 * kept by the runtime persistence.
 */
public class DBQUERYVariantUtil
{
	/**
	 * Builds the XML text by hand: element names are fixed, and only attribute values pass through
	 * StringMgmt.convertStringToProperXML in appendAttribute. An empty array yields just the root
	 * element.
	 */
	public String encodeDBQUERYVariantInfos(DBQUERYVariantInfo[] variants)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<dbqueryvariants>\n");
		for (int i = 0; i < variants.length; i++)
		{
			DBQUERYVariantInfo v = variants[i];
			sb.append("<variant");
			appendAttribute(sb, "name", v.getName());
			// Concatenating with "" gives "true" or "false", the texts decode compares against.
			appendAttribute(sb, "isdefault", "" + v.getIsDefault());
			appendAttribute(sb, "title", v.getTitle());
			appendAttribute(sb, "titletextid", v.getTitleTextId());
			appendAttribute(sb, "maxrows", "" + v.getMaxRows());
			appendAttribute(sb, "executeonload", "" + v.getExecuteOnLoad());
			appendAttribute(sb, "withfiltervalues", "" + v.getWithFilterValues());
			sb.append(">\n");
			DBSELECTOPTIONInfo[] filters = v.findAllFilterItems();
			for (int j = 0; j < filters.length; j++)
			{
				sb.append("<filter");
				appendAttribute(sb, "name", filters[j].getName());
				appendAttribute(sb, "textid", filters[j].getTextId());
				appendAttribute(sb, "querycolumn", filters[j].getQueryColumn());
				appendAttribute(sb, "visible", "" + filters[j].getVisible());
				appendAttribute(sb, "value", filters[j].getValue());
				sb.append("/>\n");
			}
			DBQUERYVariantColumnItem[] columns = v.findAllColumnItems();
			for (int j = 0; j < columns.length; j++)
			{
				sb.append("<column");
				appendAttribute(sb, "name", columns[j].getName());
				appendAttribute(sb, "textid", columns[j].getTextId());
				appendAttribute(sb, "querycolumn", columns[j].getQueryColumn());
				appendAttribute(sb, "columnorder", "" + columns[j].getColumnOrder());
				appendAttribute(sb, "columnsortorder", "" + columns[j].getColumnSortOrder());
				appendAttribute(sb, "groupby", "" + columns[j].getGroupBy());
				// widthpdf and ascending are strings and are omitted when null, whereas the
				// numeric and boolean attributes above are always written.
				appendAttribute(sb, "widthpdf", columns[j].getWidthPDF());
				appendAttribute(sb, "ascending", columns[j].getAscending());
				sb.append("/>\n");
			}
			sb.append("</variant>\n");
		}
		sb.append("</dbqueryvariants>\n");
		return sb.toString();
	}

	/**
	 * Returns the variants of the string; none for null or an empty string.
	 */
	public DBQUERYVariantInfo[] decodeDBQUERYVariantInfos(String infos)
	{
		// Whitespace-only input also counts as empty, so nothing stored decodes to an empty array
		// instead of a parse error.
		if (infos == null || infos.trim().length() == 0)
		{
			return new DBQUERYVariantInfo[0];
		}
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(infos)));
			// getElementsByTagName searches all descendants in document order, so variants come
			// back in the order they were encoded.
			NodeList variantNodes = doc.getDocumentElement().getElementsByTagName("variant");
			DBQUERYVariantInfo[] result = new DBQUERYVariantInfo[variantNodes.getLength()];
			for (int i = 0; i < result.length; i++)
			{
				Element ve = (Element) variantNodes.item(i);
				DBQUERYVariantInfo v = new DBQUERYVariantInfo();
				v.setName(attribute(ve, "name"));
				v.setIsDefault("true".equals(attribute(ve, "isdefault")));
				v.setTitle(attribute(ve, "title"));
				v.setTitleTextId(attribute(ve, "titletextid"));
				// A missing maxrows passes null to parseInt, which throws NumberFormatException;
				// the catch below wraps it in DelegateError.
				v.setMaxRows(Integer.parseInt(attribute(ve, "maxrows")));
				v.setExecuteOnLoad("true".equals(attribute(ve, "executeonload")));
				v.setWithFilterValues("true".equals(attribute(ve, "withfiltervalues")));
				// Searched below this variant element only, so the filters of one variant are not
				// mixed into another.
				NodeList filterNodes = ve.getElementsByTagName("filter");
				for (int j = 0; j < filterNodes.getLength(); j++)
				{
					Element fe = (Element) filterNodes.item(j);
					// Decoded filters get no model or connection provider; flushInto of a
					// configured filter can supply these and the value help settings later.
					DBSELECTOPTIONInfo filter = new DBSELECTOPTIONInfo(null, null);
					filter.setName(attribute(fe, "name"));
					filter.setTextId(attribute(fe, "textid"));
					filter.setQueryColumn(attribute(fe, "querycolumn"));
					filter.setVisible("true".equals(attribute(fe, "visible")));
					filter.setValue(attribute(fe, "value"));
					v.addFilterItem(filter);
				}
				NodeList columnNodes = ve.getElementsByTagName("column");
				for (int j = 0; j < columnNodes.getLength(); j++)
				{
					Element ce = (Element) columnNodes.item(j);
					v.addColumnItem(new DBQUERYVariantColumnItem(attribute(ce, "name"), attribute(ce, "textid"),
						attribute(ce, "querycolumn"), Integer.parseInt(attribute(ce, "columnorder")),
						Integer.parseInt(attribute(ce, "columnsortorder")), "true".equals(attribute(ce, "groupby")),
						attribute(ce, "widthpdf"), attribute(ce, "ascending")));
				}
				result[i] = v;
			}
			return result;
		}
		catch (Exception e)
		{
			// Any parse or conversion failure surfaces as DelegateError wrapping the cause; no
			// partial array is returned.
			throw new DelegateError(e);
		}
	}

	private static String attribute(Element e, String name)
	{
		// getAttribute gives an empty string for a missing attribute, so hasAttribute is checked
		// first to return null, mirroring what appendAttribute leaves out.
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static void appendAttribute(StringBuffer sb, String name, String value)
	{
		// Null is skipped entirely so decode can tell it from an empty string, which is written as
		// an empty attribute.
		if (value == null)
		{
			return;
		}
		sb.append(' ');
		sb.append(name);
		sb.append("=\"");
		sb.append(StringMgmt.convertStringToProperXML(value));
		sb.append('"');
	}
}
