package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**	This tag handler works for the GOOGLEMAP tag. It renders a table cell containing an iframe in which the map
	is displayed using google maps, and generates the script that centers the map on the given coordinates or address.
*/
public class GOOGLEMAPHandler implements ITagHandler
{
	// mandatory parameters
	String m_apikeypagename;	// the page name for loading the google maps API. See the Google Maps API page for details
	
	String m_longitudeprop;	// the longitude of the point, accepts float values
	String m_latitudeprop;	// the latitude of the point, accepts float values
	String m_zoomlevelprop;	// the zoomlevel of the map, accepts int values, optional
	String m_infotextprop;	// a text that is displayed in the info window above the marker
	
	String m_addressprop; // (alternative input field: if coordinates not available) the address, accepts String values
	// optional parameters
	String m_height;	// if this is not set, take same value as pixelheight
	String m_width;	// if this is not set, take same value as pixelwidth

	String m_mapmode;	// the map mode that is passed to the map page
	String m_controltype;	// the control type that is passed to the map page

	String m_pagestyle;	// if set, this will be added to the style element of the page
	String m_colspan="1";	// how many columns should this area use in a table-rendered page, default=1
	String m_rowspan="1";	// how many rows should this area use in a table-rendered page, default=1

	static int USAGE_XY = 0;
	static int USAGE_ADDRESS = 1;

	int m_usageMode = USAGE_XY;
	
	// deliver dynamic sizes in pixel - forwarded as sibling form the container
	String m_pixelheight="200";
	String m_pixelwidth="200";
	
	/**
	 * Attributes are read first, so the usage mode and the property names are set before any
	 * markup or script is written.
	 */
	public void generateHTMLForStartTag(int COL,String argName,AttributeList argAttributes,ITagHandler[] argsiblings,StringBuffer strbuf,ProtocolItem item) {
		readAttributes(argAttributes);
		fillProtocol(item);
		generateXSD(item);

		strbuf.append("\n<!-- SUBPAGE -->\n");
		strbuf.append("<td"
		+ " colspan=" + m_colspan
		+ " rowspan=" + m_rowspan
		+ " width='" + m_width + "'"
		+ " height='" + m_height + "'"
		+ " style='border: 0 solid #808080' class='TDAroundControl'>\n");

		// Without an API key page only the empty cell is written, and no map script is generated.
		if(m_apikeypagename == null)
		{	// no apikey page there: no GOOGLE map will be shown.
			strbuf.append("</td>\n");
			return;
		}
	
		String out_PAGESTYLE="";
		if(m_pagestyle != null) out_PAGESTYLE="style='" + m_pagestyle + "'";
		
		strbuf.append("<iframe"
		+ " id='SUBPAGE" + COL + "'"
		+ " name='SUBPAGE" + COL + "'"
		+ " " + out_PAGESTYLE +
		" frameborder=0 src='../HTMLBasedGUI/general/blankpage.html' width='100%' height='" + m_height + "'></iframe>\n");
		
		strbuf.append("</td>\n");

		strbuf.append("<script>\n");
		if(m_usageMode == USAGE_XY)
		{
			strbuf.append("  var m_currentX" + COL + ";\n");
			strbuf.append("  var m_currentY" + COL + ";\n");
		}
		else if(m_usageMode == USAGE_ADDRESS)
		{
			strbuf.append("  var m_currentAddress" + COL + ";\n");
		}
		// Zoom starts at 4, so the first romu call updates the map only if the zoom property
		// differs from 4 or the position changed.
		strbuf.append("  var m_currentZoomLevel" + COL + " = 4;\n");
		strbuf.append("  var m_updateCount" + COL + " = 0;\n");
		if(m_infotextprop != null)
		{
			strbuf.append("  var m_currentInfoText" + COL + ";\n");
		}
		strbuf.append("  function romu" + COL + "(model)\n");
		strbuf.append("  {\n");
		if(m_usageMode == USAGE_XY)
		{
			strbuf.append("    var x = C.getPropertyValue(\"" + m_longitudeprop + "\");\n");
			strbuf.append("    var y = C.getPropertyValue(\"" + m_latitudeprop + "\");\n");
		}
		else if(m_usageMode == USAGE_ADDRESS)
		{
			strbuf.append("    var address = C.getPropertyValue(\"" + m_addressprop + "\");\n");
		}
		if(m_infotextprop != null)
		{
			strbuf.append("    m_currentInfoText" + COL + " = C.getPropertyValue(\"" + m_infotextprop + "\");\n");
		}
		
		if(m_zoomlevelprop != null)
		{
			// Multiplying by 1 turns the property text into a number before it is compared with
			// the current zoom.
			strbuf.append("    var zoom = 1 * C.getPropertyValue(\"" + m_zoomlevelprop + "\");\n");
		}
		strbuf.append("    var updateMap = false;\n");
		if(m_usageMode == USAGE_XY)
		{
			// A longitude or latitude of 1000 hides the map instead of centering it; both the
			// integer and the float text forms are checked.
			strbuf.append("    if (x == '1000' || x == '1000.0' || y == '1000' || y == '1000.0')\n");
			strbuf.append("    {\n");
			strbuf.append("        m_currentX" + COL + " = x;\n");
			strbuf.append("        m_currentY" + COL + " = y;\n");
			strbuf.append("     \ttry { frames['SUBPAGE" + COL + "'].hideMap(); } catch (excc) { }\n");
			strbuf.append("    }\n");
			// Empty coordinates leave the map unchanged.
			strbuf.append("    else if (x == null || x == '' || y == null || y == '') { return; }\n");
			strbuf.append("    else if (x != m_currentX" + COL + " || y != m_currentY" + COL + ")\n");
			strbuf.append("    {\n");
			strbuf.append("        m_currentX" + COL + " = x;\n");
			strbuf.append("        m_currentY" + COL + " = y;\n");
			strbuf.append("        updateMap = true;\n");
			strbuf.append("    }\n");
		}
		else if(m_usageMode == USAGE_ADDRESS)
		{
			strbuf.append("    if (address != m_currentAddress" + COL + ")\n");
			strbuf.append("    {\n");
			strbuf.append("        m_currentAddress" + COL + " = address;\n");
			strbuf.append("        updateMap = true;\n");
			strbuf.append("    }\n");
		}
		
		if(m_zoomlevelprop != null)
		{
			strbuf.append("    if (zoom != m_currentZoomLevel" + COL + ")\n");
			strbuf.append("    {\n");
			strbuf.append("        m_currentZoomLevel" + COL + "= zoom;\n");
			strbuf.append("        updateMap = true;\n");
			strbuf.append("    }\n");
		}
		strbuf.append("    if (updateMap == true)\n");
		strbuf.append("        updateMap" + COL + "(); \n");
		strbuf.append("  }\n");
		strbuf.append("  function updateMap" + COL + "()\n");
		strbuf.append("  {\n");

		// This waits for the map page to define init, retrying every 200 ms for at most 99 tries.
		// The first call always waits once, since the counter starts at 0.
		strbuf.append("     if (frames['SUBPAGE" + COL + "'].init == null || m_updateCount" + COL + " == 0) { m_updateCount" + COL + "++; if (m_updateCount" + COL + " < 100) setTimeout('updateMap" + COL + "()', 200); return; }\n");
		strbuf.append("     try\n");
		strbuf.append("     {\n");
		// init must return true; any other result is shown to the user and stops the update.
		strbuf.append("        var result = frames['SUBPAGE" + COL + "'].init('" + m_width + "','" + m_height + "','" + m_controltype + "','" + m_mapmode + "');\n");
		strbuf.append("        if (result != true) { alert(result); return; }\n");
		if(m_usageMode == USAGE_XY)
		{
			strbuf.append("        result = frames['SUBPAGE" + COL + "'].centerAndZoom(m_currentX" + COL + ",m_currentY" + COL + ",m_currentZoomLevel" + COL + ");\n");
		}
		else if(m_usageMode == USAGE_ADDRESS)
		{
			strbuf.append("        result = frames['SUBPAGE" + COL + "'].centerAndZoomAddress(m_currentAddress" + COL + ",m_currentZoomLevel" + COL + ");\n");
		}
		// centerAndZoom and openInfoWindow report success with null; any other value is treated as
		// an error text.
		strbuf.append("        if (result != null) { alert(result); return; }\n");
		if(m_infotextprop != null)
		{
			strbuf.append("        result = frames['SUBPAGE" + COL + "'].openInfoWindow(m_currentInfoText" + COL + ");\n");
			strbuf.append("        if (result != null) { alert(result); return; }\n");
		}
		strbuf.append("        \n");
		strbuf.append("     }\n");
		// Errors from the map frame are swallowed, so a failing map never breaks the page script.
		strbuf.append("     catch (excc) {  }\n");
		strbuf.append("  }\n");
		strbuf.append("</script>\n");
	}

	public void generateHTMLForEndTag(String arg,StringBuffer strbuf) {
		strbuf.append("\n<!-- SUBPAGE -->\n");
	}

	public void generateJavaScriptForInit(int COL,String argName,StringBuffer strbuf) {
		if(m_apikeypagename == null) return;
		// exactly one of address or coordinates must be configured
		if((m_addressprop != null) == (m_longitudeprop != null && m_latitudeprop != null)) return;
		strbuf.append("if (firstusage) CasaSUBPAGE" + COL + " = document.getElementById('SUBPAGE" + COL + "');\n");
		{
			strbuf.append("CasaSUBPAGE" + COL + ".src = '" + m_apikeypagename + "';\n");
			// The position is reset, so after a new init the next romu call treats the current
			// values as changed.
			strbuf.append("m_currentX" + COL + " = null;\n");
			strbuf.append("m_currentY" + COL + " = null;\n");
			strbuf.append("m_currentAddress" + COL + " = null;\n");
			strbuf.append("m_currentZoomLevel" + COL + " = 4;\n");
			strbuf.append("m_updateCount" + COL + " = 0;\n");
			strbuf.append("C.registerListener(romu" + COL + ");\n");
		}
	}



	private void readAttributes(AttributeList argAttributes)
	{
		// Only pagestyle is reset for each tag; the other fields, m_usageMode included, keep
		// earlier values when the attribute is absent.
		m_pagestyle = null;
		for (int i = 0; i < argAttributes.getLength(); i++)
		{
			if (argAttributes.getName(i).equals("apikeypagename"))
				m_apikeypagename=argAttributes.getValue(i);
			
			if (argAttributes.getName(i).equals("longitudeprop"))
				m_longitudeprop = argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("latitudeprop"))
				m_latitudeprop = argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("addressprop"))
				m_addressprop = argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("zoomlevelprop"))
				m_zoomlevelprop = argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("infotextprop"))
				m_infotextprop = argAttributes.getValue(i);
			
			if (argAttributes.getName(i).equals("pixelwidth"))
				m_pixelwidth=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("pixelheight"))
				m_pixelheight=argAttributes.getValue(i);
				
			if (argAttributes.getName(i).equals("width"))
				m_width=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("height"))
				m_height=argAttributes.getValue(i);

			if (argAttributes.getName(i).equals("mapmode"))
				m_mapmode=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("controltype"))
				m_controltype=argAttributes.getValue(i);

			if (argAttributes.getName(i).equals("pagestyle"))
				m_pagestyle=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("colspan"))
				m_colspan=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("rowspan"))
				m_rowspan=argAttributes.getValue(i);
		}
		if(m_width == null) m_width = m_pixelwidth;
		if(m_height == null) m_height = m_pixelheight;

		// The address mode wins when ADDRESSPROP is set, even if coordinates are also given;
		// fillProtocol reports that combination as an error.
		if(m_addressprop != null)
		{	// with address handling we cannot use x/y coordinates
			m_usageMode = USAGE_ADDRESS;
		}
	}

	private void fillProtocol(ProtocolItem item)
	{
		if(m_apikeypagename == null)
		{
			if(item.isAdminLayoutWarnings()) item.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property APIKEYPAGENAME is not set");
			else item.addMessage(new Message(Message.TYPE_ERROR, "Attribute APIKEYPAGENAME is not set"));
		}
		// The check is true when both alternatives are configured or when neither is; a single
		// latitude or longitude counts as no coordinates.
		if((m_addressprop != null) == (m_longitudeprop != null && m_latitudeprop != null))
		{
			if(item.isAdminLayoutWarnings()) item.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION,"Either property ADDRESSPROP or the properties LONGITUDEPROP and LATITUDEPROP must be set, but not both.");
			else item.addMessage(new Message(Message.TYPE_ERROR, "Either Attribute ADDRESSPROP or the Attributes LONGITUDEPROP and LATITUDEPROP have to be set, but neither both."));
		}

		item.addProperty(m_longitudeprop,"float");
		item.addProperty(m_latitudeprop,"float");
		item.addProperty(m_zoomlevelprop,"int");
		item.addProperty(m_infotextprop,"String");
		item.addProperty(m_addressprop,"String");
	}

	/**
	 * XSD data is only added when a generation addon is found and switched on.
	 */
	protected void generateXSD(ProtocolItem arg_protocolItem)
	{
		Object obj = arg_protocolItem.findXSDGenerationHandler();
		if(obj == null) return;
		generateXSD(arg_protocolItem, (XSDGenerationAddon) obj);
	}

	private void generateXSD(ProtocolItem cItem, XSDGenerationAddon cAddon)
	{
		if(! cAddon.isSwitchedOn()) return;
		cAddon.addSimpleData(cItem, m_longitudeprop );
		cAddon.addSimpleData(cItem, m_latitudeprop );
		cAddon.addSimpleData(cItem, m_zoomlevelprop );
		cAddon.addSimpleData(cItem, m_infotextprop );
		cAddon.addSimpleData(cItem, m_addressprop );
	}
}
