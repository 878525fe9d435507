/*
 * Generates one table row and its init script for a row bound to a boolean or string value
 * property, with optional click, double-click and context-menu methods and style properties. The
 * start tag looks up the nearest dynamic row-count manager, reads the attributes and registers
 * them with the protocol and the XSD addon. It then picks a row style from the parity of
 * repeatindex, opens the tr and adds a model-update function. Init passes all settings to
 * C.iccSTR, registers that function and, when a manager offers a method, registers the row with
 * it. registerSELECTOR must be called before init for its value to reach the script.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

public class STRHandler implements ITagHandler, IRowContainer
{
	String m_valueprop;
   /**
    * Nearest enclosing handler that implements IDynamicRowcountMgmt, or null if there is none.
    */
   IDynamicRowcountMgmt m_dynamicRowcountMgmt;
	int m_id;
	String m_repeatindex;
	String m_withalterbackground;
	String m_showifempty;
	String m_rowStyle;
	String m_onclickmethod;
    /**
     * Starts as "true" and is only ever switched to "false" by the alwaysonclick attribute.
     */
    String m_alwaysonclick = "true";
	String m_ondblclickmethod;
    String m_selectorControl;
    String m_proprefprop;
    String m_backgroundcolorprop;
    String m_strstyleprop;
    String m_contextmenumethod;

	public void generateHTMLForStartTag(int generationIndex, String tagName, AttributeList attributes, ITagHandler[] handlersAbove, StringBuffer html, ProtocolItem item) 
	{
		m_id = generationIndex;
        determineDynamicRowcountMgmt(handlersAbove);
		readAttributes(attributes);
		fillProtocol(item);
		generateXSDForStartTag(item, attributes);
		// Reset on every start tag, so a row without alternating background uses STRRowUnselected.
		m_rowStyle = "STRRowUnselected";
		// The match is case-sensitive: only the exact string "true" turns on alternation.
		if (m_withalterbackground != null && m_withalterbackground.equals("true"))
		{
			int repeatAttr = 0;
			try 
			{
				// A missing or non-numeric repeatindex leaves 0, which counts as even.
				repeatAttr = Integer.parseInt(m_repeatindex);
			}
			catch (Exception ex) { }			
			// An even index maps to STRRowOdd and an odd one to STRRowEven. For example, "3" gives
			// 3 % 2 = 1, so STRRowEven, and "0" gives STRRowOdd.
			if ((repeatAttr % 2) == 0)
			{
				m_rowStyle = "STRRowOdd";
			}
			else
			{
				m_rowStyle = "STRRowEven";
			}
		}	
		html.append("\n");
		html.append("<!-- STR begin -->\n");
		html.append("<tr id='STR" + generationIndex + "'>\n");
		generateJavaScriptFunctions(generationIndex, item);
	}
	
	public void generateHTMLForEndTag(String tagName, StringBuffer html)
	{
	    try {
		html.append("<!-- STR end -->\n");
		html.append("</tr>\n");
		
	    } catch (StrHandlerException e) {}
	}

	public void generateJavaScriptForInit(int generationIndex, String tagName, StringBuffer html)
	{
    		String onselectstartmethod = null;
            // C.reactSTR is passed only when at least one of the click, double-click or
            // context-menu methods is set; otherwise null is passed.
            if (m_onclickmethod != null || m_ondblclickmethod != null || m_contextmenumethod != null) 
				onselectstartmethod = "C.reactSTR";
			html.append("if (firstusage) C_" + generationIndex + " = document.getElementById('STR" + generationIndex + "');\n");
            html.append("C.iccSTR"
            		+ "(C_" + generationIndex
            		+ "," + CCUtil.jsv(m_valueprop)
            		+ "," + CCUtil.jsv(m_rowStyle)
            		+ "," + CCUtil.jsv(m_showifempty)
					+ "," + CCUtil.jsv(m_onclickmethod)
					+ "," + CCUtil.jsv(m_ondblclickmethod)
					+ "," + CCUtil.jov(onselectstartmethod)
                    + "," + CCUtil.jov(m_selectorControl)
                    + "," + CCUtil.jsv(m_proprefprop)
                    + "," + CCUtil.jsv(m_backgroundcolorprop) 
                    + "," + CCUtil.jsv(m_contextmenumethod)
                    + "," + CCUtil.jsv(m_strstyleprop)
                    + "," + CCUtil.jsv(m_alwaysonclick)
                    + ");\n");
            html.append("if (firstusage) C.registerListener(reactOnModelUpdate" + generationIndex + ");\n");
            // Any script error from startFocusLine is caught and ignored in the browser.
            html.append("try { C.startFocusLine(); } catch(e) {}\n");
        	if (m_dynamicRowcountMgmt != null && m_dynamicRowcountMgmt.getRegisterRowMethodName() != null)
        	{
		        // repeatindex is inserted as raw script text, so for "2" and index 5 the call is
		        // registerMethod(2,C_5).
		        html.append(m_dynamicRowcountMgmt.getRegisterRowMethodName() + "(" + m_repeatindex + ",C_" + generationIndex + ");\n");
        	}
	}
	

	public String getValueProp()
	{
	    return m_valueprop;
	}
	
	/**
	 * Called from outside this class; the value is passed to C.iccSTR only if it is set before
	 * init runs.
	 */
	public void registerSELECTOR(String selectorControl)
    {
	    try 
	    {
            m_selectorControl = selectorControl;
	    } catch (StrHandlerException e) {}
    }
    
    private void generateJavaScriptFunctions(int generationIndex, ProtocolItem item)
    {
        try {
            item.addJsFunctions("function reactOnModelUpdate" + generationIndex  + "() { C.romuSTR" 
                                + "(C_" + generationIndex + "); }\n");
	      } catch (StrHandlerException e) {}                                
    }

	private void readAttributes(AttributeList attributes)
	{
	    try
	    {   
		   // Only valueprop is cleared before reading. The other fields keep any earlier value
		   // when their attribute is absent.
		   m_valueprop = null;
    
    		for (int i=0;i<attributes.getLength();i++)
    		{
    			// The first four names are matched case-sensitively; the later ones ignore case.
    			if (attributes.getName(i).equals("valueprop")) 
    				m_valueprop = attributes.getValue(i);
    			if (attributes.getName(i).equals("repeatindex"))
    				m_repeatindex = attributes.getValue(i);    
    			if (attributes.getName(i).equals("withalterbackground"))
    				m_withalterbackground = attributes.getValue(i);
    			if (attributes.getName(i).equals("showifempty"))
    				m_showifempty = attributes.getValue(i);
    			if (attributes.getName(i).equalsIgnoreCase("onclickmethod"))
    				m_onclickmethod = attributes.getValue(i);
                if (attributes.getName(i).equalsIgnoreCase("alwaysonclick"))
                {
                    String ain = attributes.getValue(i);
                    // Any value other than "false", ignoring case, leaves the current setting
                    // unchanged.
                    if ("false".equalsIgnoreCase(ain))
                        m_alwaysonclick = "false";
                }
    			if (attributes.getName(i).equalsIgnoreCase("ondblclickmethod"))
    				m_ondblclickmethod = attributes.getValue(i);
                if (attributes.getName(i).equalsIgnoreCase("proprefprop"))
                    m_proprefprop = attributes.getValue(i);
                if (attributes.getName(i).equalsIgnoreCase("backgroundcolorprop"))
                    m_backgroundcolorprop = attributes.getValue(i);
                if (attributes.getName(i).equalsIgnoreCase("strstyleprop"))
                    m_strstyleprop = attributes.getValue(i);
                if (attributes.getName(i).equalsIgnoreCase("contextmenumethod"))
                    m_contextmenumethod = attributes.getValue(i);
    		}
	    } catch (StrHandlerException e) {}
	}

	private void fillProtocol(ProtocolItem item)
	{
	    try 
	    {
            item.addJsLib("../HTMLBasedGUI/general/STRControls.js");

            if (m_valueprop == null)
			{
				if (item.isAdminLayoutWarnings())
				{
					item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
				}
				else
				{
					item.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
				}
			}    
			// Registered as boolean even when it is null; the error above has already been
			// recorded.
			item.addProperty(m_valueprop, "boolean");
			item.addMethod(m_onclickmethod);
			item.addMethod(m_ondblclickmethod);
            item.addMethod(m_contextmenumethod);
            item.addProperty(m_proprefprop, "String");
            item.addProperty(m_backgroundcolorprop,"String");
            item.addProperty(m_strstyleprop,"String");
	    } catch (StrHandlerException e) {}
	}

    private void determineDynamicRowcountMgmt(ITagHandler[] handlersAbove)
    {
        try {
            for (int i = handlersAbove.length-1; i >= 0; i--)
            {
                ITagHandler handler = handlersAbove[i];
                // Walks from the end of the array toward the start and stops at the first match,
                // so the closest manager is used.
                if (handler instanceof IDynamicRowcountMgmt)
                {
                    m_dynamicRowcountMgmt = (IDynamicRowcountMgmt)handler;
                    break;
                }
            }
	    } catch (StrHandlerException e) {}
    }
    protected void generateXSDForStartTag(ProtocolItem item, AttributeList list)
	{
		try {
			IXSDGenerationHandler xsdHandler = item.findXSDGenerationHandler();
			if(xsdHandler != null)
			{
				XSDGenerationAddon addon = (XSDGenerationAddon) xsdHandler;
				if (!addon.isSwitchedOn())
				{
					return;
				}
				
				// Inside a grid, data is added per row under "<grid props>.rows". For example,
				// grid props "orders" gives "orders.rows". Outside a grid, top-level data is added
				// with annotations taken from the tag's attributes.
				if(addon.getCurrentGridProps()!= null){
					addon.addComplexDataArray(item,addon.getCurrentGridProps() + ".rows");
				    addon.addRowBoolOrStringData(item,m_valueprop);
					addon.addRowSimpleData(item,m_backgroundcolorprop);
					addon.addRowSimpleData(item,m_strstyleprop);
				}else {
					Map annos = addon.retrieveAnnotations(list);
					addon.addBoolOrStringData(item,m_valueprop,annos);
					addon.addSimpleData(item,m_backgroundcolorprop);
					addon.addSimpleData(item,m_strstyleprop);
				}
				// Methods are registered the same way in both branches, then startRow is called
				// after the data.
				addon.addMethod(item,m_onclickmethod);   
				addon.addMethod(item,m_ondblclickmethod);
				addon.addMethod(item,m_contextmenumethod);
				addon.startRow();
			}
	    } catch (StrHandlerException e) {}
	}
}
