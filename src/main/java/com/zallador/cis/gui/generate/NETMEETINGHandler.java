/*
 * Writes the HTML and init JavaScript for a NETMEETING control and registers its properties with
 * the generation protocol. generateHTMLForStartTag first reads the tag's attributes into fields,
 * registers the JS library, properties and XSD data, then writes a table cell with an empty span
 * and a romu<index> script function. generateJavaScriptForInit reads the same fields and the same
 * span id, so for a given instance and index it has to run after the start tag. The end tag only
 * writes a marker comment.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class NETMEETINGHandler implements ITagHandler
{

	String m_calltoprop;
	String m_modeprop;
	/**
	 * Default class id used when the tag has no classid attribute; it is passed unchanged to the
	 * client init call.
	 */
	String m_classid = "3E9BAF2D-7A79-11d2-9334-0000F875AE17";
    String m_progid;
	String m_xinitparams;
	String m_setxparams;
	String m_getxparams;
	private String m_width;
	String m_reloadprop;

	ITagHandler[] m_handlersAbove;

	public void generateHTMLForStartTag(int attIndex, String tagname, AttributeList atts, ITagHandler[] handlers, StringBuffer buffer,
			ProtocolItem protocol)
	{

		try {

			m_handlersAbove = handlers;

			readAttributes(atts);

			fillProtocol(protocol);
		    generateXSDForStartTag(protocol);			

    		
			buffer.append("\n<!-- begin NETMEETING -->\n");
			// The width normalized in readAttributes is used both as the cell width and as the
			// second argument to romuNETMEETING.
			buffer.append("<td width='" + m_width + "'>\n");
			buffer.append("<span id='SPAN_NETMEETING" + attIndex + "'>\n");
			buffer.append("</span>\n");
			buffer.append("</td>\n");
			buffer.append("<script>\n");
			// A per-index function name keeps several controls on one page apart; the init script
			// passes it as the callback.
			buffer.append("  function romu" + attIndex + "(model)\n");
			buffer.append("  {\n");
			buffer.append("    C.romuNETMEETING(C_" + attIndex + "," + m_width + ");\n");
			buffer.append("  }\n");
			buffer.append("</script>\n");
		} catch (NETMEETINGHandlerException e)
		{
			// nothing
		}

	}

	public void generateHTMLForEndTag(String tagname, StringBuffer buffer)
	{

		try {
			buffer.append("\n<!-- end NETMEETING -->\n");
		} catch (NETMEETINGHandlerException e)
		{
			// nothing
		}
	}

	public void generateJavaScriptForInit(int attIndex, String tagname, StringBuffer buffer)
	{

		try {
			// Binds C_<index> to the span written by the start tag with the same index, then
			// passes every configured value, JavaScript-quoted, to iccNETMEETING.
			buffer.append("C_" + attIndex + " = gebid(" + "'SPAN_NETMEETING" + attIndex + "');");
			buffer.append("C.iccNETMEETING(C_" + attIndex + ", romu" + attIndex + ", " + CCUtil.jsv("" + attIndex) + ", " + CCUtil.jsv(m_classid) + ", "
					+ CCUtil.jsv(m_calltoprop) + ", " + CCUtil.jsv(m_modeprop) + ", " + CCUtil.jsv(m_width) + ", " + CCUtil.jsv(m_xinitparams) + ", "
					+ CCUtil.jsv(m_setxparams) + ", " + CCUtil.jsv(m_getxparams) + ", " + CCUtil.jsv(m_reloadprop) + ");\n");
		} catch (NETMEETINGHandlerException e)
		{
			// nothing
		}

	}

	/**
	 * Names are matched exactly and case-sensitively; unknown attributes are ignored, and absent
	 * ones leave the field at its previous value.
	 */
	protected void readAttributes(AttributeList atts)
	{
		for (int i = 0; i < atts.getLength(); i++)
		{
			if (atts.getName(i).equals("classid"))
				m_classid = atts.getValue(i);
			if (atts.getName(i).equals("calltoprop"))
				m_calltoprop = atts.getValue(i);
			if (atts.getName(i).equals("modeprop"))
				m_modeprop = atts.getValue(i);
			if (atts.getName(i).equals("xinitparams"))
				m_xinitparams = atts.getValue(i);
			if (atts.getName(i).equals("setxparams"))
				m_setxparams = atts.getValue(i);
			if (atts.getName(i).equals("getxparams"))
				m_getxparams = atts.getValue(i);
			if (atts.getName(i).equals("width"))
				m_width = ControlStyleAttribute.normalizePx(atts.getValue(i), null);
			if (atts.getName(i).equals("reloadprop"))
				m_reloadprop = atts.getValue(i);
		}
	}

	protected void fillProtocol(ProtocolItem protocol)
	{
		protocol.addJsLib("../HTMLBasedGUI/general/NETMEETINGControls.js");

		// Depending on the protocol setting, the missing class id is reported either as an admin
		// layout problem or as an error message.
		if (m_classid == null)
		{
			if (protocol.isAdminLayoutWarnings())
				protocol.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property CLASSID is not set");
			else
				protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute CLASSID is not set"));
		}

        // reloadprop is registered as boolean, and the call-to and mode properties as String.
        protocol.addProperty(m_reloadprop, "boolean");
		protocol.addProperty(m_calltoprop, "String");
		protocol.addProperty(m_modeprop, "String");
		
		addActiveXProperties(m_xinitparams, protocol);
		addActiveXProperties(m_setxparams, protocol);
		addActiveXProperties(m_getxparams, protocol);

	}


	/**
	 * Registers every second decoded entry as an adapter property, e.g.
	 * ["Volume","vol","Mute","mute"] registers vol and mute; with an odd count the last xparams[i
	 * + 1] throws, and the catch reports the list as malformed.
	 */
	private void addActiveXProperties(String activeXPropList, ProtocolItem protocol)
	{
		// x?etparams contain a comma separated value list of:
		// activeXProperty;adapterProperty activeXProperty;adapterProperty ...
		if (activeXPropList != null)
		{
			String[] xparams = CSVManager.decodeString(activeXPropList);
			for (int i = 0; i < xparams.length; i += 2)
			{
				try
				{
					protocol.addProperty(xparams[i + 1]);
				} catch (Throwable e)
				{
					if (protocol.isAdminLayoutWarnings())
						protocol
								.addMessage4Problem(Protocol.CIS_COMMA_SEPERATED_LIST,
										"Comma separated value list of activeXProperty;adapterProperty not correct");
					else
						protocol
								.addMessage(new Message(Message.TYPE_ERROR,
										"comma separated value list of activeXProperty;adapterProperty not correct"));
				}

			}
		}
	}



    /**
     * Runs only when the protocol has an XSD handler; the cast requires that handler to be an
     * XSDGenerationAddon.
     */
    protected void generateXSDForStartTag(ProtocolItem protocol)
    {
        IXSDGenerationHandler xsdhandler = protocol.findXSDGenerationHandler();
        if (xsdhandler != null) generateXSD(protocol, (XSDGenerationAddon) xsdhandler);
    }

    private void generateXSD(ProtocolItem protocol, XSDGenerationAddon xsdaddon)
    {
        try
        {
            // With the addon switched off, no XSD data is added.
            if (!xsdaddon.isSwitchedOn())
            {
                return;
            }
            xsdaddon.addSimpleData(protocol, m_calltoprop);
            xsdaddon.addSimpleData(protocol, m_modeprop);
        } catch (NETMEETINGHandlerException e)
        {
            // nothing
        }
    }

}
