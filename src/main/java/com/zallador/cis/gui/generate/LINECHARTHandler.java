/*
 * Turns a line chart tag into a table cell holding an iframe that loads the chart page, and
 * declares the data the chart binds to. The start tag reads the tag's attributes, registers the
 * script library and the info property's paths in the protocol item, writes the cell and defines a
 * JavaScript function for the tag index. Nested series tags are collected in
 * m_linechartSeriesInfos. The end tag then uses the protocol item kept from the start tag to add
 * XSD data definitions, so each chart's start tag must come before its end tag.
 * generateJavaScriptForInit emits the script that finds the cell and hands it, with the
 * attributes, to C.iccLC.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOLINECHARTInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import java.util.Vector;

import org.xml.sax.AttributeList;

public class LINECHARTHandler implements ITagWithSubtagsHandler
{
	String m_linechartinfoprop;
	
	/**
	 * Holds one nested series tag; m_tagtype decides whether generateXSD uses the inline id, name,
	 * measure and color values or the four property names ending in prop.
	 */
	class LinechartSeriesInfo
	{
		// possible values for tagtype
		static final int TAGTYPE_CSV = 1;
		
		/**
		 * 0 marks an inline series whose values are joined into semicolon lists; TAGTYPE_CSV marks
		 * one whose values are given by properties.
		 */
		int m_tagtype = 0; // DEFAULT!
		
		String m_id;
		String m_name;
		String m_measure;
		String m_color;
		
		String m_idsprop;
		String m_namesprop;
		String m_measuresprop;
		String m_colorsprop;
	}
	
	private String m_width;
	private String m_height;

	String m_colspan = "1";
	String m_rowspan = "1";
	String m_align = "left";
	String m_valign = "middle";

	String m_arrayprop;
	String m_startdateprop;
	String m_enddateprop;
	
	/**
	 * Series from every sub tag, in document order; readAttributes does not clear it.
	 */
	Vector m_linechartSeriesInfos = new Vector();

	/**
	 * Set by the start tag and cleared by the end tag, so generateXSD can reach the protocol item
	 * from generateHTMLForEndTag, which receives none.
	 */
	ProtocolItem m_protocolItem;

	public void generateHTMLForStartTag(int indexOfTag, String tagname, AttributeList attributeList, ITagHandler[] parentTagHandlers, StringBuffer sb, ProtocolItem protocolItem)
	{
		try
		{
			// Attributes are read first because fillProtocol checks m_linechartinfoprop and the
			// HTML uses the size and layout fields.
			readAttributes( attributeList );
			m_protocolItem = protocolItem;
			fillProtocol( protocolItem );
			generateHTMLForStartTag( indexOfTag, sb, protocolItem );
		}
		catch (LinechartHandlerException e)
		{
		}
	}
	
	public void generateHTMLForStartTag(int indexOfTag, StringBuffer sb, ProtocolItem protocolItem)
	{
		String styleAddon = "";
		
		String strWidth = "";
		// A set width goes on the cell and the iframe is stretched to fill it; for a width of
		// 300px the cell gets width='300px' and the iframe style gets width:100%;.
		if (m_width!=null) { strWidth = "width='"+m_width+"'"; styleAddon += "width:100%;"; }
		
		String strHeight = "";
		if (m_height!=null) { strHeight = "height='"+m_height+"'"; styleAddon += "height:100%;"; }
		
		sb.append("\n<!-- LINECHART -->\n"); 
		// The LC_ id is what the init script looks up with gebid, and the index keeps the ids of
		// several charts apart.
		sb.append("<td id='LC_" + indexOfTag + "' "+strWidth+" "+strHeight+" colspan="+m_colspan+" rowspan="+m_rowspan+" class='TDAroundControl' align='"+m_align+"' valign='"+m_valign+"'>\n");
		sb.append("<iframe id='LCF"+indexOfTag+"' name='LCF"+indexOfTag+"' style='"+styleAddon+"' src='../HTMLBasedGUI/flashcontrols/linechart.html'>\n");
		sb.append("</iframe>\n");
		sb.append("</td>\n");
		
		// Defines romu followed by the tag index, which the init script passes to C.iccLC; it
		// calls C.romuLC on the C_ variable that script assigns.
		protocolItem.addJsFunctions("function romu" + indexOfTag + "() { C.romuLC(C_" + indexOfTag + "); }\n");
	}

	public void generateHTMLForEndTag(String tagname, StringBuffer sb)
	{
		try
		{
			sb.append("\n<!-- LINECHART -->\n");
			
			// The XSD part runs here, after all series sub tags have been collected; the stored
			// protocol item is then dropped.
			generateXSD( m_protocolItem );
			m_protocolItem = null;
		}
		catch (LinechartHandlerException e)
		{
		}
	}

	public void generateJavaScriptForInit(int indexOfTag, String tagname, StringBuffer sb)
	{
		try
		{
			sb.append("if (firstusage) C_" + indexOfTag + " = gebid('LC_" + indexOfTag + "');\n");
			// Passes the cell, the index, the romu function, the info property, the width and the
			// flash height; the string values go through CCUtil.jsv.
			sb.append("if (firstusage) C.iccLC(C_" + indexOfTag + "," + indexOfTag + ",romu" + indexOfTag + "," + CCUtil.jsv( m_linechartinfoprop ) + "," + CCUtil.jsv( m_width ) + "," + CCUtil.jsv( findFlashHeight() ) + ");\n");
		}
		catch (LinechartHandlerException e)
		{
		}
	}

	public void generateHTMLForStartSubTag(int indexOfTag, String tagname, AttributeList attributeList, StringBuffer sb)
	{
		LinechartSeriesInfo lcsi = null;
		// Tag names are compared ignoring case; any other sub tag is ignored and adds no entry.
		if (tagname.equalsIgnoreCase("linechartseries"))
		{
			lcsi = new LinechartSeriesInfo();
		}
		else
		if (tagname.equalsIgnoreCase("csvlinechartseries"))
		{
			lcsi = new LinechartSeriesInfo();
			lcsi.m_tagtype = LinechartSeriesInfo.TAGTYPE_CSV; 
		}
		
		if (lcsi==null)
			return;
		
		// Both series kinds read all eight attributes, ignoring case, and a repeated attribute
		// overwrites the earlier one; which four generateXSD uses depends on m_tagtype.
		for (int a = 0; a < attributeList.getLength(); a++)
		{
			if (attributeList.getName(a).equalsIgnoreCase("id"  )) lcsi.m_id   = attributeList.getValue(a);
			if (attributeList.getName(a).equalsIgnoreCase("idsprop"  )) lcsi.m_idsprop   = attributeList.getValue(a);
			if (attributeList.getName(a).equalsIgnoreCase("name" )) lcsi.m_name = attributeList.getValue(a);
			if (attributeList.getName(a).equalsIgnoreCase("namesprop" )) lcsi.m_namesprop = attributeList.getValue(a);
			if (attributeList.getName(a).equalsIgnoreCase("measure" )) lcsi.m_measure = attributeList.getValue(a);
			if (attributeList.getName(a).equalsIgnoreCase("measuresprop" )) lcsi.m_measuresprop = attributeList.getValue(a);
			if (attributeList.getName(a).equalsIgnoreCase("color" )) lcsi.m_color = attributeList.getValue(a);
			if (attributeList.getName(a).equalsIgnoreCase("colorsprop" )) lcsi.m_colorsprop = attributeList.getValue(a);
		}
		
		m_linechartSeriesInfos.add( lcsi );
	}
	
	public void generateHTMLForEndSubTag(String tagname, StringBuffer sb) 
	{
	}
	
	/**
	 * Gives the height to the chart only when it is absolute: 250px is returned as is, while 100%
	 * or an unset height gives null.
	 */
	private String findFlashHeight()
	{
		try
		{
			String fh = null;
			if (m_height!=null)
			{
				if (! m_height.endsWith("%") )
					fh = m_height;
			}
			
			return fh;
		}
		catch (LinechartHandlerException e)
		{
			return null;
		}
	}

	private void readAttributes(AttributeList attributeList)
	{
		// Only the width is reset here; every other field keeps its value from an earlier tag when
		// this tag omits the attribute.
		m_width = null;

		// Names are compared case-sensitively, and each attribute matches at most one branch of
		// the chain.
		for (int a = 0; a < attributeList.getLength(); a++)
		{
			if (attributeList.getName(a).equals("width")) m_width = ControlStyleAttribute.normalizePx( attributeList.getValue(a), null );
			else
			if (attributeList.getName(a).equals("height")) m_height = ControlStyleAttribute.normalizePx( attributeList.getValue(a), null );
			else
			if (attributeList.getName(a).equals("linechartinfoprop")) m_linechartinfoprop = attributeList.getValue(a);
			else
			if (attributeList.getName(a).equals("colspan")) m_colspan = attributeList.getValue(a);
			else
			if (attributeList.getName(a).equals("rowspan")) m_rowspan = attributeList.getValue(a);
			else
			if (attributeList.getName(a).equals("align")) m_align = attributeList.getValue(a);
			else
			if (attributeList.getName(a).equals("valign")) m_valign = attributeList.getValue(a);
			else
			if (attributeList.getName(a).equals("arrayprop")) m_arrayprop = attributeList.getValue(a);
			else
			if (attributeList.getName(a).equals("startdateprop")) m_startdateprop = attributeList.getValue(a);
			else
			if (attributeList.getName(a).equals("enddateprop")) m_enddateprop = attributeList.getValue(a);
		}
	}

	private void fillProtocol(ProtocolItem protocolItem)
	{
		protocolItem.addJsLib("../HTMLBasedGUI/general/LINECHARTControls.js");

		// The info property is registered with its change index, its series list with each series'
		// name and values, and its date range, each under a path starting with the property name.
		if (m_linechartinfoprop != null)
		{
			protocolItem.addProperty(m_linechartinfoprop, "LINECHARTInfo");
			
			protocolItem.addProperty(m_linechartinfoprop + ".changeIndex", "long", true);
			
			protocolItem.addProperty(m_linechartinfoprop + ".lineChartSeries[*]", true);
			protocolItem.addProperty(m_linechartinfoprop + ".lineChartSeries[*].name", "String", true);
			protocolItem.addProperty(m_linechartinfoprop + ".lineChartSeries[*].values", "String", true);

			protocolItem.addProperty(m_linechartinfoprop + ".startDate", "String", true);
			protocolItem.addProperty(m_linechartinfoprop + ".endDate", "String", true);			
		}
		else
		{
			// A missing info property is reported as a problem message under admin layout warnings
			// and as an error message otherwise.
			if (protocolItem.isAdminLayoutWarnings())
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property LINECHARTINFOPROP is not set");
			else
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute LINECHARTINFOPROP should be set"));
		}
	}

	void generateXSD( ProtocolItem protocolItem )
	{
		// Nothing is generated when no XSD generation handler is found; a handler that is found
		// must be an XSDGenerationAddon, or the cast throws ClassCastException.
		IXSDGenerationHandler xsdghi = protocolItem.findXSDGenerationHandler();
		if (xsdghi!=null)
		{
			XSDGenerationAddon xsd = (XSDGenerationAddon)xsdghi;
			
			generateXSD( protocolItem, xsd );
		}		
	}

	private void generateXSD( ProtocolItem protocolItem, XSDGenerationAddon xsd )
	{
		// Generation is skipped while the addon is switched off, or when it reports page as the
		// page tag name.
		if (!xsd.isSwitchedOn())
		{
			return;
		}
		
		if (xsd.isPageTagName("page"))
			return;

		String linechartinfoprop = m_linechartinfoprop;
		
		// Without an array property nothing is declared; missing date properties are reported, but
		// generation continues.
		if (m_arrayprop==null) { protocolItem.addMessage( new Message(Message.TYPE_ERROR, "Attribute ARRAYPROP must be set") ); return; }
		if (m_startdateprop==null) protocolItem.addMessage( new Message(Message.TYPE_ERROR, "Attribute STARTDATEPROP must be set") );
		if (m_enddateprop==null) protocolItem.addMessage( new Message(Message.TYPE_ERROR, "Attribute ENDDATEPROP must be set") );
		
		xsd.addControlInfoClass( protocolItem, linechartinfoprop, NDOLINECHARTInfo.class );

		// Declares the array data and adds initial values on the info property naming the array
		// and date properties.
		xsd.addComplexDataArray( protocolItem, m_arrayprop );
		
		xsd.addInitialDataValue( protocolItem, linechartinfoprop, "arrayprop", m_arrayprop );
		xsd.addInitialDataValue( protocolItem, linechartinfoprop, "startdateprop", m_startdateprop );
		xsd.addInitialDataValue( protocolItem, linechartinfoprop, "enddateprop", m_enddateprop );
		
		xsd.addSubData( protocolItem, linechartinfoprop, "changeindex", "xs:int" );
		xsd.addSubData( protocolItem, m_arrayprop, "id" );
		// Each array entry is declared with an id, a long time and a double value; the two date
		// properties are typed as xs:dateTime below.
		xsd.addSubData( protocolItem, m_arrayprop, "time", "xs:long" );
		xsd.addSubData( protocolItem, m_arrayprop, "value", "xs:double" );

		xsd.addTypedData( protocolItem, m_startdateprop, "xs:dateTime" );
		xsd.addTypedData( protocolItem, m_enddateprop, "xs:dateTime" );
			
		StringBuilder sbIds = new StringBuilder();
		StringBuilder sbNames = new StringBuilder();
		StringBuilder sbMeasures = new StringBuilder();
		StringBuilder sbColors = new StringBuilder();
		for (int a=0; a<m_linechartSeriesInfos.size(); a++)
		{
			LinechartSeriesInfo lcsi = (LinechartSeriesInfo)m_linechartSeriesInfos.get(a);
			
			// A CSV series declares its four property names as simple data and passes them to the
			// info property as initial values.
			if (lcsi.m_tagtype==LinechartSeriesInfo.TAGTYPE_CSV)
			{
				xsd.addSimpleData( protocolItem, lcsi.m_idsprop );
				xsd.addSimpleData( protocolItem, lcsi.m_namesprop );
				xsd.addSimpleData( protocolItem, lcsi.m_measuresprop );
				xsd.addSimpleData( protocolItem, lcsi.m_colorsprop );

				xsd.addInitialDataValue( protocolItem, linechartinfoprop, "idsprop", lcsi.m_idsprop );
				xsd.addInitialDataValue( protocolItem, linechartinfoprop, "namesprop", lcsi.m_namesprop );
				xsd.addInitialDataValue( protocolItem, linechartinfoprop, "measuresprop", lcsi.m_measuresprop );
				xsd.addInitialDataValue( protocolItem, linechartinfoprop, "colorsprop", lcsi.m_colorsprop );
			}
			else
			{
				// Inline series are joined with semicolons, and null fields become empty text;
				// series t1 Temp red and t2 Hum % blue give ids t1;t2, names Temp;Hum, measures ;%
				// and colors red;blue.
				if (sbIds.length()!=0) { sbIds.append(";"); sbNames.append(";"); sbMeasures.append(";"); sbColors.append(";"); }
				sbIds.append( lcsi.m_id!=null?lcsi.m_id:"" );
				sbNames.append( lcsi.m_name!=null?lcsi.m_name:"" );
				sbMeasures.append( lcsi.m_measure!=null?lcsi.m_measure:"" );
				sbColors.append( lcsi.m_color!=null?lcsi.m_color:"" );
			}
		}
		
		// The four lists are written only when the joined id text is not empty.
		if (sbIds.length()>0)
		{
			xsd.addInitialDataValue( protocolItem, linechartinfoprop, "ids", sbIds.toString() );
			xsd.addInitialDataValue( protocolItem, linechartinfoprop, "names", sbNames.toString() );
			xsd.addInitialDataValue( protocolItem, linechartinfoprop, "measures", sbMeasures.toString() );
			xsd.addInitialDataValue( protocolItem, linechartinfoprop, "colors", sbColors.toString() );
		}
	}

}
