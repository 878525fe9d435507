/*
 * Writes the HTML for a status bar row and the JavaScript that wires it to the page model during
 * page generation. The start tag reads the attributes into fields, registers XSD data and protocol
 * properties, then opens a row, an outer cell and an inner table. It also adds two JavaScript
 * functions named by the generation index. The end tag closes exactly what the start tag left
 * open. The init script looks up the elements by the ids built in the start tag and reads fields
 * the start tag set, so the start tag must run before init.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.server.CISConfig;

import org.xml.sax.AttributeList;

public class STATUSBARHandler implements ITagHandler, IGuiGenerateConstants
{
	/**
	 * Compared case-insensitively against "true"; reset to "false" on every start tag before the
	 * attributes are read.
	 */
	private String m_withdistance;
	private String m_typeprop;
	private String m_shorttextprop;
	private String m_longtextprop;
    /**
     * Passed to the XSD addon only when non-empty; not reset between start tags.
     */
    private String m_straighttext;
    /**
     * Combined with the global config flag: the reset listener is registered if either one asks
     * for it.
     */
    private String m_resetbefore = "false";
    /**
     * Saved in the start tag because the init script has no access to the handler stack. It
     * decides whether the bar is added as a footer object.
     */
    private int m_handlersAboveLength;
    
	/**
	 * The order matters: attributes are read first, so both XSD generation and protocol filling
	 * see the defaults or the tag's values. The outer td, the inner table and its row stay open
	 * for the end tag to close.
	 */
	public void generateHTMLForStartTag(int generationIndex, String tagName, AttributeList attributes, ITagHandler[] handlersAbove, StringBuffer html, ProtocolItem item) 
	{
	    m_handlersAboveLength = handlersAbove.length;
		readAttributes(attributes);
		// xsd Generation
		generateXSD(item);
		fillProtocol(item);

		String testToolIdAttr = TESTTOOLIDUtil.buildTestToolIdAttribute(this, attributes);
		
		
		// The id of this outer cell carries no generation index, and the init script looks it up
		// by that exact string, so both places must change together.
		html.append("\n<!-- STATUSBAR -->\n");
		html.append("<tr>\n");
		html.append("<td "+ControlSelection.buildEvent(item)+"colspan='50'" + " id=\"STATUSBARSTATUSBAR"
                        + "\" class='TDAroundControl' width='100%' height='0' align='center'>\n");
        
        // Adds a 3px spacer table above the bar. It is self-contained and closed here, so the end
        // tag does not have to know about it.
        if (m_withdistance.equalsIgnoreCase("true"))
        {	
            html.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" class=\"STATUSBARDistanceTable\">\n");
            html.append("<tr><td height=\"3px\" class='TDAroundControl'>\n");
            html.append("</td></tr>\n");
            html.append("</table>\n");
        }
		html.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" class=\"STATUSBARTable\">\n");
		html.append("<tr>\n");
		// The image and text spans carry the generation index, so several bars on one page get
		// distinct element ids.
		html.append("<td class='TDAroundControl'>&nbsp;&nbsp;</td><td class='TDAroundControl' valign=\"middle\"><span id='STATUSBARIMAGE" + generationIndex + "'></span></td>\n");
		html.append("<td class='TDAroundControl'><div class='STATUSBARDivAfterIcon'></div></td>\n");
        html.append("<td " + testToolIdAttr + " nowrap='true' width=\"100%\" class=\"STATUSBARCell\" valign=\"middle\">\n");
        html.append("<span id='STATUSBAR" + generationIndex + "'></span>\n");

        // The function refers to the globals C_N and C_IMAGE N, which exist only after the init
        // script has assigned them. For index 7 it becomes reactOnModelUpdate7, calling with C_7
        // and C_IMAGE7.
        item.addJsFunctions("function reactOnModelUpdate" + generationIndex  + "(model) { CL.romuSTATUSBAR" 
                            + "(C_" + generationIndex 
                            + ",C_IMAGE" + generationIndex + "); } \n");
        
        // Always defined, but only registered as a listener by the init script when reset-before
        // is enabled.
        item.addJsFunctions("function resetBeforeUpdate" + generationIndex  + "(model) { CL.resetSTATUSBAR" 
                            + "(C_" + generationIndex 
                            + ",C_IMAGE" + generationIndex + "); } \n");

        
	}

	/**
	 * Closes, in order, the text cell and inner row, the inner table, the outer cell and the outer
	 * row opened by the start tag.
	 */
	public void generateHTMLForEndTag(String tagName, StringBuffer html)
	{
	    try 
	    {
    	html.append("\n<!-- STATUSBAR -->\n"); 	
		html.append("</td></tr>\n");
	    html.append("</table>\n");
	    html.append("</td>\n");
    	html.append("</tr>\n");

	    } catch (StatusbarHandlerException e) {}
	}

	public void generateJavaScriptForInit(int generationIndex, String tagName, StringBuffer html)
	{
	    try 
	    {
			// The outer cell is looked up with the fixed id used in the start tag, without the
			// index.
			html.append("if (firstusage) CS_" + generationIndex + " = document.getElementById('" 
			            + "STATUSBARSTATUSBAR');");
			html.append("if (firstusage) C_" + generationIndex + " = document.getElementById('" 
			            + "STATUSBAR" + generationIndex
			            +"');");
	  		html.append("if (firstusage) CL.iccSTATUSBAR(C_"+generationIndex+",C);\n");
	  		html.append("if (firstusage) C_IMAGE" + generationIndex 
	  		            + " = document.getElementById('STATUSBARIMAGE" + generationIndex+"');");
            
	        // A length of 1 means exactly one handler sits above this one. Only then is the outer
	        // cell registered as a footer object.
	        if (m_handlersAboveLength == 1)
	        {
	            html.append("if (firstusage) C.addFooterObject(CS_"+generationIndex+");\n");
	        }
            html.append("if (firstusage) C.registerListener(reactOnModelUpdate" + generationIndex + ");\n");
            // The global config setting wins when set. Otherwise the tag's resetbefore attribute,
            // compared case-insensitively, decides.
            if (CISConfig.getInstance().isResetStatusbarBefore() || "true".equalsIgnoreCase(m_resetbefore))
            {
                html.append("if (firstusage) C.registerSwitchToOccupiedListener(resetBeforeUpdate" + generationIndex + ");\n");
            }
            
            // These three assignments have no firstusage guard, so they are re-applied on every
            // init.
            html.append("C_" + generationIndex + ".CASA_typeprop = '" + m_typeprop+"'\n");
            html.append("C_" + generationIndex + ".CASA_shorttextprop = '" + m_shorttextprop+"'\n");
            html.append("C_" + generationIndex + ".CASA_longtextprop = '" + m_longtextprop+"'\n");
	    	
	    } catch (StatusbarHandlerException e) {}
	}

	private void readAttributes(AttributeList attributes)
	{
	    try 
	    {
			// Defaults are set before the loop, so any attribute present overrides them.
			m_withdistance = "false";
			initDefaultStatusbarProps();
			for (int i=0;i<attributes.getLength();i++)
			{
				if (attributes.getName(i).equals("withdistance"))
					m_withdistance = attributes.getValue(i);
				if (attributes.getName(i).equals("typeprop"))
					m_typeprop = attributes.getValue(i);
				if (attributes.getName(i).equals("shorttextprop"))
					m_shorttextprop = attributes.getValue(i);
				if (attributes.getName(i).equals("longtextprop"))
					m_longtextprop = attributes.getValue(i);
	            if (attributes.getName(i).equals("straighttext"))
	                m_straighttext = attributes.getValue(i);
                // Unlike the withdistance and property-name fields, straighttext and resetbefore
                // keep their previous values when the attribute is absent.
                if (attributes.getName(i).equals("resetbefore"))
                {
                    m_resetbefore = attributes.getValue(i);
                }
			}
	    } catch (StatusbarHandlerException e) {}

	}
	
	private void initDefaultStatusbarProps()
	{
	    try 
	    {
            m_typeprop = "messageType";
            m_shorttextprop = "messageShortText";
            m_longtextprop = "messageLongText";
	    } catch (StatusbarHandlerException e) {}
	}
	
	/**
	 * The readAttributes defaults fill all three names first, so a null here can only come from an
	 * attribute that supplies null. In admin-layout-warning mode a problem entry is recorded
	 * instead of an error message. The three properties are added as String either way.
	 */
	private void fillProtocol(ProtocolItem item)
	{
	    if (m_typeprop == null)
	    {
	        if (item.isAdminLayoutWarnings())
	        {
	            item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TYPEPROP is not set");
	        }
	        else
	        {
	            item.addMessage(new Message(Message.TYPE_ERROR, "Attribute TYPEPROP is not set"));
	        }
	    }
	    if (m_shorttextprop == null)
	    {
            if (item.isAdminLayoutWarnings())
            {
                item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property SHORTTEXTPROP is not set");
            }
            else
            {
                item.addMessage(new Message(Message.TYPE_ERROR, "Attribute SHORTTEXTPROP is not set"));
            }
	    }
	    if (m_longtextprop == null)
	    {
            if (item.isAdminLayoutWarnings())
            {
                item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property LONGTEXTPROP is not set");
            }
            else
            {
                item.addMessage(new Message(Message.TYPE_ERROR, "Attribute LONGTEXTPROP is not set"));
            }
	    }
	    
	    item.addProperty(m_typeprop, "String", true);
	    item.addProperty(m_shorttextprop, "String", true);
	    item.addProperty(m_longtextprop, "String", true);
	}

	/**
	 * Does nothing unless an XSD handler exists, is switched on and the page tag is natpage. The
	 * cast assumes the handler is an XSDGenerationAddon and fails with ClassCastException
	 * otherwise.
	 */
	private void generateXSD(ProtocolItem item)
    {
    	IXSDGenerationHandler xsdHandler = item.findXSDGenerationHandler();
    	if (xsdHandler != null) 
    	{
    		XSDGenerationAddon addon = (XSDGenerationAddon) xsdHandler;
    		if (!addon.isSwitchedOn())
    		{
    			return;
    		}
    		if (!addon.isPageTagName("natpage"))
    		{
    			return;
    		}
    		// Only the first status bar that reaches this point presets the adapter bindings. It
    		// sets the addon flag, so later bars skip this block.
    		boolean needDefault = !addon.hasDefaultStatusbar();
    		if (needDefault)
    		{
    			addon.setHasDefautlStatusbar(true);
    			item.presetAdapterProperty("xciBinding.msgtype", m_typeprop);
    			item.presetAdapterProperty("xciBinding.msgshort", m_shorttextprop);
    			item.presetAdapterProperty("xciBinding.msglong", m_longtextprop);
    		}
    		// Property names still equal to their defaults are not added as simple data; only
    		// renamed ones are. For example, typeprop "statusKind" is added.
    		if (!"messageType".equals(m_typeprop))
    		{
    			addon.addSimpleData(item, m_typeprop);
    		}
    		if (!"messageShortText".equals(m_shorttextprop))
    		{
    			addon.addSimpleData(item, m_shorttextprop);
    		}
    		if (!"messageLongText".equals(m_longtextprop))
    		{
    			addon.addSimpleData(item, m_longtextprop);
    		}
    		// Checked on every status bar, not just the first, so a later bar's non-empty
    		// straighttext also presets the binding.
    		if (m_straighttext != null && m_straighttext.length() > 0)
            {
                item.presetAdapterProperty("xciBinding.msgstraighttext",
                                           m_straighttext);
            }
    	}
    }
	
	

}
