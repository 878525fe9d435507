/*
 * Turns a map layer tag into script that creates the layer inside its map and declares its
 * visibility property. The start tag takes the map id from the handler at position length-2 of
 * parentTagHandlers when that handler is an OPENSTREETMAPHandler. It then reads the attributes,
 * registers the libraries and the boolean property, and binds that property as adapter data.
 * Point, line and polygon sub tags each get their own handler, which is started at once and kept
 * in m_geometries; the geometries' init script follows the layer's. m_protocolItem and m_layerid
 * must be set by the start tag before any sub tag arrives.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import java.util.ArrayList;

import org.xml.sax.AttributeList;

public class MAPLAYERHandler implements ITagWithSubtagsHandler
{
	private String m_visibleprop;
	private String m_zindex;
	private String m_name;
	
	private ArrayList<ITagHandler> m_geometries = new ArrayList<ITagHandler>();

	private String m_osmid;
	private String m_layerid;
	private String m_withanimation;
	private ProtocolItem m_protocolItem;

	public void generateHTMLForStartTag(int indexOfTag, String tagname, AttributeList attributeList, ITagHandler[] parentTagHandlers, StringBuffer sb, ProtocolItem protocolItem)
	{
		m_protocolItem = protocolItem;
		m_layerid = "" + indexOfTag;

		// parentTagHandlers needs at least two entries, otherwise this throws
		// ArrayIndexOutOfBoundsException; when the entry is not an OPENSTREETMAPHandler, m_osmid
		// is left unchanged.
		ITagHandler osmth = parentTagHandlers[parentTagHandlers.length - 2];
		if (osmth instanceof OPENSTREETMAPHandler)
		{
			m_osmid = ((OPENSTREETMAPHandler)osmth).getOSMId();
		}
		readAttributes( attributeList );
		fillProtocol( protocolItem );

		sb.append("\n<!-- MAPLAYER begin -->\n");

		protocolItem.addJsFunctions("function romu" + indexOfTag + "(model) { C.romuLAYER(\"" + indexOfTag + "\"); }\n");

		addDataBinding( attributeList );
	}

	public void generateHTMLForEndTag(String tagname, StringBuffer sb)
	{
		try
		{
			sb.append("\n<!-- MAPLAYER end -->\n");
		}
		catch (MaplayerHandlerException e)
		{
		}
	}
	
	public void generateJavaScriptForInit(int indexOfTag, String tagname, StringBuffer sb)
	{
		try
		{
			String romuname = "romu" + indexOfTag;
			// m_osmid is inserted unquoted, while the layer's other string values go through
			// CCUtil.jsv.
			sb.append("if (firstusage) C.iccMAPLAYER( " + indexOfTag + ","+m_osmid+","+romuname+"," + 
					CCUtil.jsv( m_visibleprop ) + "," +
					CCUtil.jsv( m_zindex ) + "," +
					CCUtil.jsv( m_name ) + "," +
					CCUtil.jsv(m_withanimation) + " );\n");
			for (int i=0; i<m_geometries.size(); i++)
			{
				ITagHandler geometry = m_geometries.get(i);
				// Geometries get the indexes that follow the layer's; with layer 7, three
				// geometries use 8, 9 and 10.
				int index = indexOfTag+i+1;
				geometry.generateJavaScriptForInit(index, tagname, sb);
			}
		}
		catch (MaplayerHandlerException e)
		{
		}
	}
	
	private void fillProtocol( ProtocolItem protocolItem )
	{
		try
		{
			protocolItem.addJsLib("../HTMLBasedGUI/general/MAPLAYERControls.js");
			protocolItem.addJsLib("../HTMLBasedGUI/general/ANIMATIONControls.js");
			// Also switches on jQuery and map support in the protocol item.
			protocolItem.setUseJQuery(true);

			protocolItem.setUseOSM(true);

			protocolItem.addProperty( m_visibleprop, "boolean" );
		}
		catch (MaplayerHandlerException e)
		{
		}
	}

	private void readAttributes(AttributeList attributeList)
	{
		// Names are case-sensitive, and a repeated attribute overwrites the earlier value.
		for (int a = 0; a < attributeList.getLength(); a++)
		{
			if (attributeList.getName(a).equals("name")) m_name = attributeList.getValue(a);
			if (attributeList.getName(a).equals("visibleprop")) m_visibleprop = attributeList.getValue(a);
			if (attributeList.getName(a).equals("zindex")) m_zindex = attributeList.getValue(a);
			if (attributeList.getName(a).equals("withanimation")) m_withanimation = attributeList.getValue(a);
		}
	}
	private void addDataBinding( AttributeList attributeList )
	{
		try
		{
			IXSDGenerationHandler xsdghi = m_protocolItem.findXSDGenerationHandler();
			// Without an XSD handler an error is recorded and no binding is added.
			if (xsdghi==null) { m_protocolItem.addMessage( new Message(Message.TYPE_ERROR,"XSDGenerationHandler not found")); return; }
			
			xsdghi.addAdapterData(m_protocolItem, m_visibleprop,  "xs:boolean");
		}
		catch (MaplayerHandlerException e)
		{
		}
	}
	
	public void generateHTMLForStartSubTag(int indexOfTag, String tagname, AttributeList attributeList, StringBuffer sb)
	{
		ITagHandler geometry = null;
		// Names are matched ignoring case; each geometry gets this layer's id and an empty parent
		// array, and its start tag runs immediately.
		if ("MAPPOINT".equalsIgnoreCase(tagname))
			geometry = new MAPPOINTHandler(m_layerid);
		if ("MAPLINE".equalsIgnoreCase(tagname))
			geometry = new MAPLINEHandler(m_layerid);
		if ("MAPPolygon".equalsIgnoreCase(tagname))
			geometry = new MAPPOLYGONHandler(m_layerid);

		geometry.generateHTMLForStartTag(indexOfTag, tagname, attributeList, new ITagHandler[0], sb, m_protocolItem);
		m_geometries.add(geometry);
	}

	public void generateHTMLForEndSubTag(String tagname, StringBuffer sb) 
	{
		try
		{
			// Forwards the end tag to the geometry that was started most recently.
			ITagHandler geometry = m_geometries.get(m_geometries.size() - 1);
			geometry.generateHTMLForEndTag(tagname,sb);
		}
		catch (MaplayerHandlerException e)
		{
		}
	}	
}
