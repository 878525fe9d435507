/*
 * Handles a map polygon tag while a page is generated. On the start tag it reads the tag's
 * attributes into fields, registers the coordinate and animation properties with the protocol
 * item, and registers matching adapter data when an XSD generation handler is found. It writes no
 * HTML. generateJavaScriptForInit later turns the same fields into two guarded JavaScript calls
 * that create the polygon on the layer given to the constructor and then attach its animation. The
 * start tag must therefore run before init, or the calls carry whatever the fields held before.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class MAPPOLYGONHandler implements ITagHandler
{
	private String m_coordinatesprop;
	private String m_fillcolor;
	private String m_strokecolor;
	private String m_strokelinedash;
	private String m_strokewidth;
	private String m_animateduration;
	private String m_animaterepeat;
	private String m_animatewidth;
	private String m_animatedash;
	private String m_animatergbcolor;
	private String m_animatefillrgbcolor;
	private String m_animateprop;
	private String m_animateonadd;
	private String m_layerid; // this is the javascript var name for the layer in the mapcontrol that we have to write into the html and js code 

	public
	MAPPOLYGONHandler(String layerid)
	{
		// The layer id is placed into the generated JavaScript without CCUtil.jsv, so it must
		// already be a usable JavaScript expression, such as a variable name.
		m_layerid =  layerid; 
	}

	public void
	generateHTMLForStartTag(int iId, String tagName, AttributeList attr, ITagHandler[] stack, StringBuffer out, ProtocolItem protocolItem) 
	{	try
		{
			// Attributes must be read first, because fillProtocol and addDataBinding both use the
			// fields it sets.
			readAttributes(attr);
			fillProtocol(protocolItem);
	
			addDataBinding(protocolItem, attr);
		} 
		catch (MAPPOLYGONHandlerException ex) 
		{
			// A handler exception ends start-tag processing silently and writes nothing to out.
			return;
		}
	}


	/**
	 * A polygon has no closing markup, so the end tag adds nothing.
	 */
	public void
	generateHTMLForEndTag(String tagName, StringBuffer out)
	{
	}


	/**
	 * Both calls use the same element id, for example "MY_7" when iId is 7, and the same layer, so
	 * the animation targets the polygon created just before it. The firstusage guard limits both
	 * calls to the first run of the init script.
	 */
	public void
	generateJavaScriptForInit(int iId, String tagName, StringBuffer out) 
	{	try
		{
			// create the polygon
			out.append("if (firstusage) C.iccPOLYGON("+CCUtil.jsv("MY_"+iId)+","+m_layerid +","+CCUtil.jsv(m_coordinatesprop)+","+CCUtil.jsv(m_fillcolor)+","+CCUtil.jsv(m_strokecolor)+","+CCUtil.jsv(m_strokelinedash)+","+CCUtil.jsv(m_strokewidth)+" );\n");
	
			// add animation to polygon
			out.append("if (firstusage) C.iccAnimatePOLYGON("+CCUtil.jsv("MY_"+iId)+","+m_layerid+","+CCUtil.jsv(m_animateduration)+","+CCUtil.jsv(m_animaterepeat)+","+CCUtil.jsv(m_animatewidth)+","+CCUtil.jsv(m_animatedash)+","+CCUtil.jsv(m_animatergbcolor)+","+CCUtil.jsv(m_animatefillrgbcolor)+","+CCUtil.jsv(m_animateprop)+","+CCUtil.jsv(m_animateonadd)+" );\n");
		}
		catch (MAPPOLYGONHandlerException ex)
		{
			return;
		}
	}

	// ---------------------------------------------------------------------------------------------------- private methods

	private void
	fillProtocol(ProtocolItem pi)
	{
		// A missing coordinates property is only recorded as a problem, and the registrations
		// below still run.
		if (m_coordinatesprop == null)
			pi.addMessage4Problem(com.zallador.cis.gui.protocol.Protocol.CIS_MANDATORY_DATA_EVENT, "Property COORDINATESPROP is not set");
		// The whole property is typed MARKERInfo, and each item's latitude and longitude are
		// registered as Strings through the items[*] paths.
		pi.addProperty(m_coordinatesprop, "MARKERInfo");
		pi.addProperty(m_coordinatesprop+".items[*].latitude", "String");
		pi.addProperty(m_coordinatesprop+".items[*].longitude", "String");
		// animateprop is registered as a boolean and is null when the attribute is absent.
		pi.addProperty(m_animateprop, "boolean");
	}


	private void
	readAttributes(AttributeList attr)
	{
		// Each attribute name is compared with every known name, and unknown names are ignored. A
		// later duplicate overwrites an earlier one. Fields are never reset, so values from an
		// earlier start tag on this instance remain when an attribute is missing.
		for (int i = 0 ; i < attr.getLength (); i++)
		{
			if (attr.getName(i).equals("coordinatesprop"))
				m_coordinatesprop = attr.getValue(i);
			if (attr.getName(i).equals("fillcolor"))
				m_fillcolor = attr.getValue(i);
			if (attr.getName(i).equals("strokecolor"))
				m_strokecolor = attr.getValue(i);
			if (attr.getName(i).equals("strokelinedash"))
				m_strokelinedash = attr.getValue(i);
			if (attr.getName(i).equals("strokewidth"))
				m_strokewidth = attr.getValue (i);
			if (attr.getName(i).equals("animateduration"))
				m_animateduration = attr.getValue(i);
			if (attr.getName(i).equals("animaterepeat"))
				m_animaterepeat = attr.getValue(i);
			if (attr.getName(i).equals("animatewidth"))
				m_animatewidth = attr.getValue(i);
			if (attr.getName(i).equals("animatedash"))
				m_animatedash = attr.getValue(i);
			if (attr.getName(i).equals("animatergbcolor"))
				m_animatergbcolor = attr.getValue(i);
			if (attr.getName(i).equals("animatefillrgbcolor"))
				m_animatefillrgbcolor = attr.getValue(i);
			if (attr.getName(i).equals("animateprop"))
				m_animateprop = attr.getValue(i);
			if (attr.getName(i).equals("animateonadd"))
				m_animateonadd = attr.getValue(i);
		}
	}



	private void
	addDataBinding(ProtocolItem protocolItem, AttributeList attr)
	{
	IXSDGenerationHandler xsdhandler = protocolItem.findXSDGenerationHandler ();
		if (xsdhandler == null)
		{
			// Without a handler, only the error is recorded and no adapter data is added, while
			// the protocol properties from fillProtocol stay registered.
			protocolItem.addMessage (new Message (Message.TYPE_ERROR, "XSDGenerationHandler not found"));
		}
		else
		{
			// add adapter data for the coordinates property
			xsdhandler.addControlInfoClass (protocolItem, m_coordinatesprop, com.zallador.cis.adapter.ndo.MARKERInfo.class);
			// The attribute list is passed along so the handler can map the coordinates as an
			// array. The per-item adapter paths are "<prop>.latitude" rather than the items[*]
			// form used in fillProtocol.
			xsdhandler.addMappedAdapterData (attr, protocolItem, m_coordinatesprop, "array");
			xsdhandler.addAdapterData (protocolItem, m_coordinatesprop+".latitude", "string");
			xsdhandler.addAdapterData (protocolItem, m_coordinatesprop+".longitude", "string");

			xsdhandler.addAdapterData(protocolItem, m_animateprop, "xs:boolean");
		}
	}



}
