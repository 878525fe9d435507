/*
 * Renders a date input tag as a table cell holding a text field, plus the client script that
 * connects the field to the date-input runtime object C. generateHTMLForStartTag reads the tag's
 * attributes into the fields and maps XSD datatypes to plain ones. It then registers libraries,
 * properties and messages on the ProtocolItem, optionally feeds an XSD generator, and writes the
 * HTML with two per-build callback functions. generateJavaScriptForInit reads the same fields to
 * emit the init call, so it must follow the start-tag call for the same build number.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

public class DATEINPUTHandler implements ITagHandler, ISetCTI
{
	String m_valueprop;
	/**
	 * Holds the width after ControlStyleAttribute.normalizePx; a trailing "%" decides whether the
	 * width goes on the cell or on the input's style.
	 */
	private String m_width;
	String m_flush;
	String m_flushmethod;
	String m_datatype;
	String m_displayonly;
	String m_statusprop;
	String m_fromprop;
	String m_toprop;
	String m_infoprop;
	String m_secondsvisprop;
	String m_popupinputonly;
	String m_popuponalt40;
	String m_title;
	String m_titletextid;
	String m_titleprop;
	String m_align;
	/**
	 * These defaults apply when the tag omits valign, colspan or rowspan; a span of "1" produces
	 * no attribute at all.
	 */
	String m_valign = "middle";
	String m_colspan = "1";
	String m_rowspan = "1";
	String m_inputstyle;
	String m_helpid;
	/**
	 * Decimal text of the number passed to setCTI, e.g. 7 becomes "7"; it stays null until setCTI
	 * is called.
	 */
	String m_cti;
	String m_tabindex;
	String m_popupicon;
	String m_noborder;
	String m_transparentbackground;
	String m_invisiblemode;
	/**
	 * XSD type chosen by mapXSDTypes: "xs:string" unless the datatype was an XSD date or dateTime.
	 */
	String m_xsdType;	
	/**
	 * Set in generateHTMLForStartTag before generateXSD runs, since generateXSD only checks the
	 * grid width when this is true.
	 */
	boolean m_directChildOfRow = false;

	public void setCTI(int p_cti)
	{
		try
		{
			m_cti = p_cti + "";
		}
		catch (DATEINPUTException ex)
		{
		}
	}
	
	public void generateHTMLForStartTag(
		int p_currentbuild,
		String p_htmltagname,
		AttributeList p_attrlist,
		ITagHandler[] p_parents,
		StringBuffer p_html,
		ProtocolItem p_protocolitem)
	{
		// The order matters: mapXSDTypes needs m_datatype from readAttributes, and checkAttributes
		// needs the mapped datatype to choose between CTimeStamp and CDate.
		readAttributes(p_attrlist);
		mapXSDTypes();
		checkAttributes(p_protocolitem);
		// The parent is the second-to-last entry, so p_parents must hold at least two handlers; a
		// TRHandler or STRHandler there marks the input as a direct row child.
		ITagHandler parent = p_parents[p_parents.length - 2];
		m_directChildOfRow = parent instanceof TRHandler || parent instanceof STRHandler;
		generateXSD(p_protocolitem, p_attrlist);

		String alignment = "";
		if (m_align != null)
		{
			alignment = "align='" + m_align + "'";
		}
		
		String widthAttribute = "width=0";
		String widthStyle = "";
		// A percent width sizes the cell and lets the input fill it, e.g. "50%" gives width='50%'
		// on the cell and width:100% on the input. Any other width, e.g. "120px", leaves the cell
		// at width=0 and puts width:120px on the input itself.
		if (m_width != null && m_width.endsWith("%"))
		{
			widthAttribute = "width='" + m_width + "'";
			widthStyle = "width:100%;";
		}
		else if (m_width != null && !m_width.endsWith("%"))
		{
			widthAttribute = "width=0";
			widthStyle = "width:" + m_width + ";";
		}
		
		// The free-form inputstyle is appended last, so within the style attribute it can override
		// the width, border or background set before it.
		String style = widthStyle; 
		if (m_noborder != null && m_noborder.equalsIgnoreCase("true"))
		{
			style += "border: 0; padding-top: 3px;";
		}
		if (m_transparentbackground != null && m_transparentbackground.equalsIgnoreCase("true"))
		{
			style += "background-color: transparent;";
		}
		if (m_inputstyle != null)
		{
			style += m_inputstyle;
		}
		
		String titleTag = "";
		if (m_title != null)
		{
			titleTag = "title=\"" + m_title + "\"";
		}

		String colspan = "";
		// Span attributes are written only when they differ from "1"; otherwise the string stays
		// empty and the cell keeps its default span.
		if (!m_colspan.equals("1"))
		{
			colspan = "colspan='" + m_colspan + "'";
		}

		String rowspan = "";
		if (!m_rowspan.equals("1"))
		{
			rowspan = "rowspan='" + m_rowspan + "'";
		}

		p_html.append("\n");
		p_html.append("<!-- DATEINPUT -->\n");
		p_html.append(
			"<td "
				+ titleTag
				+ " "
				+ widthAttribute
				+ " "
				+ colspan
				+ " "
				+ rowspan
				+ " class=\"TDAroundControl\" "
				+ alignment
				+ " valign='"
				+ m_valign
				+ "'>");

		// The input id is "F_" plus the build number, and the scripts refer to the control as CF_
		// plus the same number, so these numbers must match.
		p_html.append(
			"<input id=\"F_"
				+ p_currentbuild
				+ "\" name=\"CC\" class='FIELDInputEdit' "
				+ TESTTOOLIDUtil.buildTestToolIdAttribute(this, p_attrlist)
				+ ControlSelection.buildEvent(p_protocolitem)
				+ " type=\"text\" style=\" "
				+ style
				+ "\">\n");

		p_html.append("</td>\n");
		// Defines romuN and rfN for build N, delegating to C.romuDI and C.reactDI;
		// generateJavaScriptForInit passes these exact names to C.iccDI, so both sides must change
		// together.
		p_protocolitem.addJsFunctions(
			"function romu" + p_currentbuild + "(model) { C.romuDI(CF_" + p_currentbuild + "); }\n");
		p_protocolitem.addJsFunctions(
			"function rf" + p_currentbuild + "(evt) { return C.reactDI(CF_" + p_currentbuild + ",evt); }\n");
	}

	public void generateJavaScriptForInit(int p_currentbuild, String p_htmltagname, StringBuffer p_js)
	{
		// C.iccDI takes its arguments by position, so this order must match the runtime function;
		// each field goes through CCUtil.jsv to become a script literal.
		p_js.append(
			"C.iccDI(CF_"
				+ p_currentbuild
				+ ",romu"
				+ p_currentbuild
				+ ",rf"
				+ p_currentbuild
				+ ","
				+ CCUtil.jsv(m_valueprop)
				+ ","
				+ CCUtil.jsv(m_flush)
				+ ","
				+ CCUtil.jsv(m_flushmethod)
				+ ","
				+ CCUtil.jsv(m_datatype)
				+ ","
				+ CCUtil.jsv(m_displayonly)
				+ ","
				+ CCUtil.jsv(m_statusprop)
				+ ","
				+ CCUtil.jsv(m_fromprop)
				+ ","
				+ CCUtil.jsv(m_toprop)
				+ ","
				+ CCUtil.jsv(m_infoprop)
				+ ","
				+ CCUtil.jsv(m_secondsvisprop)
				+ ","
				+ CCUtil.jsv(m_popupinputonly)
				+ ","
				+ CCUtil.jsv(m_popuponalt40)
				+ ","
				+ CCUtil.jsv(m_titleprop)
				+ ","
				+ CCUtil.jsv(m_helpid)
				+ ","
				+ CCUtil.jsv(m_cti)
				+ ","
				+ CCUtil.jsv(m_tabindex)
				+ ","
				+ CCUtil.jsv(m_popupicon)
				+ ","
				+ CCUtil.jsv(m_invisiblemode)
				+ ");\n");

		// Only tags with a titletextid get this extra call, and it runs only when the script
		// variable firstusage is true.
		if (m_titletextid != null)
		{
			p_js.append("if (firstusage) C.addMLImage(CF_" + p_currentbuild + ".CASA_td);\n");
		}
	}

	/**
	 * Writes only a closing marker, because generateHTMLForStartTag already closed the cell.
	 */
	public void generateHTMLForEndTag(String p_htmltagname, StringBuffer p_html)
	{
		try
		{
			p_html.append("\n");
			p_html.append("<!-- DATEINPUT end -->\n");
		}
		catch (DATEINPUTException ex)
		{
		}
	}

	/**
	 * Names are matched case-sensitively; unknown names are ignored, and a repeated name keeps its
	 * last value.
	 */
	private void readAttributes(AttributeList p_attributelist)
	{
		try
		{
			for (int i = 0; i < p_attributelist.getLength(); i++)
			{
				if (p_attributelist.getName(i).equals("valueprop"))
				{
					m_valueprop = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("width"))
				{
				    m_width = ControlStyleAttribute.normalizePx(p_attributelist.getValue(i), null);
				}
				else if (p_attributelist.getName(i).equals("flush"))
				{
					m_flush = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("flushmethod"))
				{
					m_flushmethod = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("datatype"))
				{
					m_datatype = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("displayonly"))
				{
					m_displayonly = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("statusprop"))
				{
					m_statusprop = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("fromprop"))
				{
					m_fromprop = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("toprop"))
				{
					m_toprop = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("infoprop"))
				{
					m_infoprop = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("secondsvisprop"))
				{
					m_secondsvisprop = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("popupinputonly"))
				{
					m_popupinputonly = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("popuponalt40"))
				{
					m_popuponalt40 = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("title"))
				{
					m_title = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("titletextid"))
				{
					m_titletextid = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("titleprop"))
				{
					m_titleprop = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("align"))
				{
					m_align = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("valign"))
				{
					m_valign = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("colspan"))
				{
					m_colspan = p_attributelist.getValue(i);
				}
				else if (p_attributelist.getName(i).equals("rowspan"))
				{
					m_rowspan = p_attributelist.getValue(i);
				}
                else if (p_attributelist.getName(i).equals("inputstyle"))
                {
                    m_inputstyle = ControlStyleAttribute.normalizePxInStyleString(p_attributelist.getValue(i));
                }
				else if (p_attributelist.getName(i).equals("helpid"))
				{
					m_helpid = p_attributelist.getValue(i);					
				}
                else if (p_attributelist.getName(i).equals("tabindex"))
                {
                    m_tabindex = p_attributelist.getValue(i);               
                }
                else if (p_attributelist.getName(i).equals("popupicon"))
                {
                    m_popupicon = p_attributelist.getValue(i);
                }
                else if (p_attributelist.getName(i).equals("noborder"))
                {
                    m_noborder = p_attributelist.getValue(i);
                }
                else if (p_attributelist.getName(i).equals("transparentbackground"))
                {
                    m_transparentbackground = p_attributelist.getValue(i);
                }
                else if (p_attributelist.getName(i).equals("invisiblemode"))
                {
                    m_invisiblemode = p_attributelist.getValue(i);
                 }
			}
			// This runs after the loop, so titletextid replaces title whatever their order in the
			// tag, e.g. title="Start" with titletextid="T1" yields m_title "$T1".
			if (m_titletextid != null)
			{
				m_title = "$" + m_titletextid;
			}
		}
		catch (DATEINPUTException ex)
		{
		}
	}

	public void checkAttributes(ProtocolItem p_protocolitem)
	{
		p_protocolitem.addJsLib("../HTMLBasedGUI/general/DATEINPUTControls.js");
		p_protocolitem.addJsLib("../HTMLBasedGUI/general/VALIDATIONRules.js");
		// A missing valueprop only records a message; the method still goes on to register
		// properties.
		if (m_valueprop == null)
		{
			if (p_protocolitem.isAdminLayoutWarnings())
			{
				p_protocolitem.addMessage4Problem(
					Protocol.CIS_MANDATORY_DATA_EVENT,
					"Property VALUEPROP is not set");
			}
			else
			{
				p_protocolitem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
			}
		}

		// A datatype of "datetime", in any case, makes the value a CTimeStamp; any other value, or
		// none, makes it a CDate. Since mapXSDTypes has already run, "xs:dateTime" arrives here as
		// "datetime".
		String t = "CTimeStamp";
		if (m_datatype != null && m_datatype.equalsIgnoreCase("datetime"))
		{
			// ok
		}
		else
		{
			t = "CDate";
		}
		p_protocolitem.addProperty(m_valueprop, t);
		p_protocolitem.addProperty(m_statusprop, "String");
		// The range limits are dates whatever the value's datatype.
		t = "CDate";
		p_protocolitem.addProperty(m_fromprop, t);
		p_protocolitem.addProperty(m_toprop, t);

		// The info property also brings a nested style object whose colors and tooltips are
		// registered as CSV strings.
		if (m_infoprop != null)
		{
			p_protocolitem.addProperty(m_infoprop, "DATEINPUTInfo");
			p_protocolitem.addProperty(m_infoprop + ".styleInfo", "DATEINPUTStyleInfo", true);
			p_protocolitem.addProperty(m_infoprop + ".styleInfo.backgroundColorsCSV", "String", true);
			p_protocolitem.addProperty(m_infoprop + ".styleInfo.textColorsCSV", "String", true);
			p_protocolitem.addProperty(m_infoprop + ".styleInfo.tooltipsCSV", "String", true);
		}
		p_protocolitem.addProperty(m_secondsvisprop, "boolean");

		if (m_titletextid != null)
		{
			p_protocolitem.addTextId(m_titletextid);
		}

		p_protocolitem.addMethod(m_flushmethod);

	}
	
	/**
	 * Adds the control's properties and flush method to the XSD generator supplied by the
	 * ProtocolItem; with no generator, or one switched off, nothing is added.
	 */
	private void generateXSD(ProtocolItem p_pi, AttributeList p_al)
	{
		IXSDGenerationHandler generationHandler = p_pi.findXSDGenerationHandler();
		if (generationHandler != null)
		{
			XSDGenerationAddon handler = (XSDGenerationAddon) generationHandler;
			if (!handler.isSwitchedOn())
			{
				return;
			}
			// Annotations read from the tag go with the value property as its edit mask, together
			// with the type from mapXSDTypes.
			Map<String, String> editMask = handler.retrieveAnnotations(p_al);
			handler.addTypedData(p_pi, m_valueprop, m_xsdType, editMask);
			handler.addSimpleData(p_pi, m_fromprop);
			handler.addSimpleData(p_pi, m_toprop);
			// The status property is both marked as status and added as plain data.
			handler.addStatusProp(m_statusprop);
			handler.addSimpleData(p_pi, m_statusprop);
			handler.addSimpleData(p_pi, m_infoprop);
			handler.addSimpleData(p_pi, m_secondsvisprop);
			handler.addSimpleData(p_pi, m_titleprop);
			handler.addMethod(p_pi, m_flushmethod);
			if (m_directChildOfRow)
			{
				handler.checkWidthInGrid(m_width);
			}
		}
	}

	/**
	 * Matching ignores case: "XS:DATE" gives m_xsdType "XS:DATE" and m_datatype "date". A datatype
	 * of "datetime", or none, leaves m_datatype unchanged and m_xsdType as "xs:string".
	 */
	private void mapXSDTypes()
	{
		m_xsdType = "xs:string";

		if ("xs:dateTime".equalsIgnoreCase(m_datatype))
		{
			m_xsdType = m_datatype;
			m_datatype = "datetime";
		}

		// After the first branch m_datatype is "datetime", so this branch cannot also match.
		if ("xs:date".equalsIgnoreCase(m_datatype))
		{
			m_xsdType = m_datatype;
			m_datatype = "date";
		}
	}
}
