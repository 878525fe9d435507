package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

/**	This tag handler works for the GOOGLEMAP2 tag. It renders a table cell containing an iframe in which the map
	is displayed using google maps. Data is exchanged with the map control via the INFOPROP property.
*/
public class GOOGLEMAP2Handler implements ITagHandler
{
		// mandatory parameters
		String m_apikeypagename=null;	// the page name for loading the google maps API. See the Google Maps API page for details
		String m_infoprop=null;	// the property that is used to exchange data with the map control

		// optional parameters
		String m_height=null;	// if this is not set, take same value as pixelheight
		String m_width=null;	// if this is not set, take same value as pixelwidth
		String m_pagestyle=null;	// if set, this will be added to the style element of the page
		String m_colspan="1";	// how many columns should this area use in a table-rendered page, default=1
		String m_rowspan="1";	// how many rows should this area use in a table-rendered page, default=1

	
		// deliver dynamic sizes in pixel - forwarded as sibling form the container
		String m_pixelheight="250";
		String m_pixelwidth="250";

	/**
	 * Order matters: attributes are read first, so the protocol entries and the markup below use
	 * this tag's values.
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

		// Without an API key page the cell stays empty, and generateJavaScriptForInit emits
		// nothing either, so no script refers to a missing frame.
		if(m_apikeypagename == null)
		{	// no apikey page there: no GOOGLE map will be shown.
			strbuf.append("</td>\n");
			return;
		}
	
		String out_PAGESTYLE="";
		if(m_pagestyle != null) out_PAGESTYLE="style='" + m_pagestyle + "'";
		
		// The iframe starts on a blank page; its real source is only set by the init script, which
		// also hands over the width, height and INFOPROP.
		strbuf.append("<iframe"
		+ " id='SUBPAGE" + COL + "'"
		+ " name='SUBPAGE" + COL + "'"
		+ " " + out_PAGESTYLE +
		" frameborder=0 src='../HTMLBasedGUI/general/blankpage.html' width='100%' height='" + m_height + "'></iframe>\n");

		strbuf.append("</td>\n");

		{	
			// romu<COL> is the listener registered during init; it passes the frame element found
			// there to the map control.
			item.addJsFunctions("function romu" + COL + "() { C.romuGOOGLEMAP(CasaSUBPAGE"+ COL + "); }\n");
		}
	}

	public void generateHTMLForEndTag(String arg,StringBuffer strbuf) {
		strbuf.append("\n<!-- SUBPAGE -->\n");
	}

	public void generateJavaScriptForInit(int COL,String argName,StringBuffer strbuf) {
		if(m_apikeypagename == null) return;

		// The frame element is only looked up on first usage; later calls reuse the stored
		// CasaSUBPAGE<COL> variable.
		strbuf.append("if (firstusage) CasaSUBPAGE" + COL + " = document.getElementById('SUBPAGE" + COL + "');\n");
		{
			strbuf.append("CasaSUBPAGE" + COL + ".src = '" + m_apikeypagename + "';\n");
			strbuf.append("CasaSUBPAGE" + COL + ".CASA_width = '" + m_width + "';\n");
			strbuf.append("CasaSUBPAGE" + COL + ".CASA_height = '" + m_height + "';\n");
			// The INFOPROP name goes through CCUtil.jsv before it is placed in the generated
			// script.
			strbuf.append("C.iccGOOGLEMAP(CasaSUBPAGE" + COL + "," + CCUtil.jsv(m_infoprop) + ");\n");
			strbuf.append("C.registerListener(romu" + COL + ");\n");
		}
	}

	private void readAttributes(AttributeList argAttributes)
	{
		// Only pagestyle is reset for each tag; every other field keeps its value from an earlier
		// tag if this one does not set it.
		m_pagestyle = null;
		for (int i = 0; i < argAttributes.getLength(); i++)
		{
			if (argAttributes.getName(i).equals("apikeypagename"))
				m_apikeypagename=argAttributes.getValue(i);
			
			if (argAttributes.getName(i).equals("infoprop"))
				m_infoprop = argAttributes.getValue(i);

			
			if (argAttributes.getName(i).equals("pixelwidth"))
				m_pixelwidth=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("pixelheight"))
				m_pixelheight=argAttributes.getValue(i);
				
			if (argAttributes.getName(i).equals("width"))
				m_width=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("height"))
				m_height=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("pagestyle"))
				m_pagestyle=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("colspan"))
				m_colspan=argAttributes.getValue(i);
			if (argAttributes.getName(i).equals("rowspan"))
				m_rowspan=argAttributes.getValue(i);
		}
		// This fallback runs after the loop, so an explicit width or height wins over pixelwidth
		// or pixelheight in any attribute order.
		if(m_width == null) m_width = m_pixelwidth;
		if(m_height == null) m_height = m_pixelheight;
	}

	/**
	 * The control script library is always registered, even when mandatory attributes are missing.
	 */
	private void fillProtocol(ProtocolItem item)
	{
		item.addJsLib("../HTMLBasedGUI/general/GOOGLEMAPControls.js");

		if(m_apikeypagename == null)
		{
			if(item.isAdminLayoutWarnings()) item.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property APIKEYPAGENAME is not set");
			else item.addMessage(new Message(Message.TYPE_ERROR, "Attribute APIKEYPAGENAME is not set"));
		}
		if (m_infoprop == null)
		{
				if(item.isAdminLayoutWarnings()) item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property INFOPROP is not set");
				else item.addMessage(new Message(Message.TYPE_ERROR, "Attribute INFOPROP is not set"));
		}
		// The property names are built even if INFOPROP is null, in which case every name starts
		// with "null".
		item.addProperty(m_infoprop,"GOOGLEMAP2Info");
		item.addProperty(m_infoprop + ".address" ,true);
		item.addProperty(m_infoprop + ".clear" ,true);
		item.addProperty(m_infoprop + ".items[*].addressMode" ,true);
		item.addProperty(m_infoprop + ".items[*].coordPropValue" ,true);
		item.addProperty(m_infoprop + ".items[*].draggable" ,true);
		item.addProperty(m_infoprop + ".items[*].id" ,true);
		item.addProperty(m_infoprop + ".items[*].infoText" ,true);
		item.addProperty(m_infoprop + ".items[*].markerIcon" ,true);
		item.addProperty(m_infoprop + ".lastSelectedPoint" ,true);
		item.addProperty(m_infoprop + ".lastSelectedMarkerId" ,true);
		item.addProperty(m_infoprop + ".latitude" ,true);
		item.addProperty(m_infoprop + ".longitude" ,true);
		item.addProperty(m_infoprop + ".mapsize" ,true);
		item.addProperty(m_infoprop + ".maptype",true);
		item.addProperty(m_infoprop + ".zoomlevel" ,true);
		item.addProperty(m_infoprop + ".maptype" ,true);
	}

	protected void generateXSD(ProtocolItem arg_protocolItem) {}

}
