package com.zallador.cis.print.fop;

import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

import java.util.ArrayList;

import org.xml.sax.AttributeList;

/**
 * TEXTTABLEHandler Example:<br>
 * &lt;TEXTGRID arrayprop="person"&gt;<br>
 * <br>
 * &lt;COLUMN title="Name 1" width="6cm" valueprop="name1"/&gt;<br>
 * &lt;COLUMN title="Name 2" width="6cm" valueprop="name2" /&gt;<br>
 * &lt;COLUMN title="" width="1cm" valueprop="value" colorprop="color"/&gt;<br>
 * <br>
 * &lt;/TEXTGRID&gt;<br>
 * <br>
 * Attributes:<br>
 * <br>
 * <b>Mandatory:</b><br>
 * <b>arrayprop:</b> Name of the property storing the data array <br>
 * <b>COLUMN/valueprop:</b> Name of the property to be diplayed in this COLUMN element <br>
 * <br>
 * <b>Optional:</b><br>
 * <b>CLUMN/width:</b> Width in Pt, Cm, etc. using the !LENGTH format (e.g. 15pt) <br>
 * <br>
 * <br>
 */
public class TEXTGRIDHandler implements IFOPTagWithSubtagsHandler
	{

	/**
	 * Settings of one COLUMN element. Title defaults to empty, width to 3cm and align to left. A
	 * missing valueprop rejects the element.
	 */
	public class ColumnInfo
		{
		String	m_title;
		String	m_width;
		String	m_valueprop;
		String	m_align;
		String	m_colorprop;
		String	m_boldprop;

		/**
		 * @param attributes
		 */
		public ColumnInfo(AttributeList attributes)
			{
			this.m_title = attributes.getValue("title");
			this.m_width = attributes.getValue("width");
			this.m_valueprop = attributes.getValue("valueprop");
			
			this.m_colorprop = attributes.getValue("colorprop");
			this.m_boldprop = attributes.getValue("boldprop");
			
			m_align = attributes.getValue("align");
			if (this.m_title == null)
				m_title = "";
			if (this.m_width == null)
				m_width = "3cm";
			// This throws Error, which is not a RuntimeException, so the catch of
			// TEXTGRIDHandlerException in generateXMLForStartSubTag does not stop it.
			if (this.m_valueprop == null)
				throw new Error("valueprop not set");
			if (m_align == null)
				{
				m_align = "left";
				}
			}
		}

	String				m_arrayprop;
	String				m_borderwidth;
	/**
	 * Filled in COLUMN order by generateXMLForStartSubTag. This order gives the column numbers and
	 * the cell order of every row.
	 */
	ArrayList	m_columnInfos	= new ArrayList();	// ColumnInfo
	/**
	 * Collects the whole table. It is returned only from the end tag, so the start tag and sub
	 * tags return empty strings.
	 */
	StringBuffer	m_fop					= new StringBuffer();
	Object					m_dataObject;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.cis.print.fop.IFOPTagWithSubtagsHandler#generateXMLForStartTag(java.lang.String, org.xml.sax.AttributeList,
	 *      java.lang.Object)
	 */
	public String generateXMLForStartTag(String p_fopTagName, AttributeList p_attributes, Object p_dataObject)
		{
		// Only stores the data object and attributes. Output is built in generateXMLForEndTag,
		// once all COLUMN sub tags are known.
		m_dataObject = p_dataObject;
		m_arrayprop = p_attributes.getValue("arrayprop");
		m_borderwidth = p_attributes.getValue("borderwidth");
		
		if (m_arrayprop == null)
			{
			throw new Error("arrayprop not set");
			}

		if (m_borderwidth == null)
			{
			// Default 0pt border. The same width is used for header and body cells.
			m_borderwidth = "0pt";
			}

		return ("");
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.cis.print.fop.IFOPTagWithSubtagsHandler#generateXMLForStartSubTag(java.lang.String, org.xml.sax.AttributeList, java.lang.Object)
	 */
	public String generateXMLForStartSubTag(String p_fopTagName, AttributeList p_attributes, Object p_dataObject)
		{
		try
			{
			ColumnInfo info = new ColumnInfo(p_attributes);
			m_columnInfos.add(info);
			return ("");
			}
		catch (TEXTGRIDHandlerException p_e)
			{
			return (null);
			}
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.cis.print.fop.IFOPTagWithSubtagsHandler#generateXMLForEndSubTag(java.lang.String, java.lang.Object)
	 */
	public String generateXMLForEndSubTag(String p_fopTagName, Object p_dataObject)
		{
		return ("");
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.cis.print.fop.IFOPTagWithSubtagsHandler#generateXMLForEndTag(java.lang.String, java.lang.Object)
	 */
	public String generateXMLForEndTag(String p_fopTagName, Object p_dataObject)
		{
		try
			{
			// The table can only be built here, because the full column list exists only after the
			// last COLUMN sub tag.
			generateXSLFO();
			return (m_fop.toString());
			}
		catch (TEXTGRIDHandlerException p_e)
			{
			return (null);
			}
		}

	/**
	 * Appends the XSL-FO table (header row with the column titles and one row per array element) to m_fop.
	 */
	private void generateXSLFO()
		{
		try
			{
			/*COLUMN:*/
			ColumnInfo columnInfos[];
			columnInfos = new ColumnInfo[m_columnInfos.size()];
			m_columnInfos.toArray(columnInfos);
		
			m_fop.append("<fo:table table-layout=\"fixed\">\n");
			
			for (int i = 0; i < columnInfos.length; ++i)
				{
				// column-number is 1-based: the first ColumnInfo becomes column-number="1".
				m_fop.append("<fo:table-column column-number=\"" + (i + 1) + "\" column-width=\"" + columnInfos[i].m_width
						+ "\"/>\n");
				}
			
			m_fop.append("<fo:table-header>\n");
			m_fop.append("<fo:table-row>\n");
			for (int i = 0; i < columnInfos.length; ++i)
				{
				m_fop.append("<fo:table-cell padding-right=\"2pt\" padding-left=\"2pt\" padding-top=\"2pt\" background-color=\"#E0E0E0\"");
				m_fop.append(" border-color=\"#000000\" border-width=\"" + m_borderwidth +"\"");
				m_fop.append(" border-style=\"solid\"><fo:block font-weight=\"bold\" text-align=\"" + columnInfos[i].m_align + "\">");
				// Titles go through convertStringToProperXML before they are embedded as XML text.
				m_fop.append(StringMgmt.convertStringToProperXML(columnInfos[i].m_title));
				m_fop.append("</fo:block></fo:table-cell>\n");
				}
			m_fop.append("</fo:table-row>\n");
			m_fop.append("</fo:table-header>\n");
		
			m_fop.append("<fo:table-body>\n");
			// The array property is read with the array flag set and cast to Object[]. Each
			// element becomes one body row.
			Object propertyValue[] = (Object[]) ObjectAccessUtil.getPropertyValue(m_dataObject, m_arrayprop, true);
		
			for (int i = 0; i < propertyValue.length; ++i)
				{
				m_fop.append("<fo:table-row>");
				Object o = propertyValue[i];
				for (int col = 0; col < columnInfos.length; ++col)
					{
					// White unless colorprop yields a non-null value, whose toString is used as
					// the background color.
					String backgroundStyle = "background-color=\"#FFFFFF\"";
					String boldStyle = "";
					Object v = ObjectAccessUtil.getPropertyValue(o, columnInfos[col].m_valueprop, false);
					
					if (columnInfos[col].m_colorprop != null)
						{
						Object color = ObjectAccessUtil.getPropertyValue(o, columnInfos[col].m_colorprop, false);
						if (color != null)
							{
							backgroundStyle = "background-color=\"" + color.toString() + "\"";
							}
						}

					if (columnInfos[col].m_boldprop != null)
						{
						Object bold = ObjectAccessUtil.getPropertyValue(o, columnInfos[col].m_boldprop, false);
						// Only the exact string "true" makes the cell bold; "TRUE" or "yes" keep
						// the normal weight.
						if (bold != null && bold.toString().equals("true"))
							{
							boldStyle = "font-weight=\"bold\"";
							}
						}

					m_fop.append("<fo:table-cell padding-right=\"2pt\" padding-left=\"2pt\" padding-top=\"2pt\" " + backgroundStyle);
					m_fop.append(" border-color=\"#000000\" border-width=\"" + m_borderwidth + "\"");
					m_fop.append(" border-style=\"solid\">");
					m_fop.append("<fo:block " + boldStyle + " text-align=\"" + columnInfos[col].m_align + "\">");
					// A null value still writes an empty block, so each row keeps one cell per
					// column.
					if (v != null)
						{
						m_fop.append(StringMgmt.convertStringToProperXML(v.toString()));
						}
					m_fop.append("</fo:block></fo:table-cell>\n");
					}
				m_fop.append("</fo:table-row>");
				}
			m_fop.append("</fo:table-body>\n");
			m_fop.append("</fo:table>\n");
			}
		catch (TEXTGRIDHandlerException p_e)
			{
			}
		}
	}
