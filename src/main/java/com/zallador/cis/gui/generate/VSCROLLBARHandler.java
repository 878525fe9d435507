/*
 * Generates the markup and start-up script for a vertical scroll bar control that is keyed by a
 * protocol id. The configuration fields are filled from SAX tag attributes, from `init`, or from
 * the long `generateHTMLForStartTag` overload. `generateHTMLForStartTag(int, StringBuffer)` then
 * writes a scrollable outer div and a script block of per-id wrapper functions that forward to
 * methods on `C`. `generateJavaScriptForInit` reads the same fields to emit the `C.iccVSCROLLBAR`
 * call, so it reflects whichever path last set them.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class VSCROLLBARHandler implements ITagHandler {
        
	
	/**
	 * Property names are passed to the script through `jsv`, so each one appears as a quoted
	 * string, or as a bare `N` when null.
	 */
	String m_topindexprop;
	String m_maxindexprop;
	String m_rowcountprop;
	String m_param1prop;
	/**
	 * Written unquoted as a number into the `C.iccVSCROLLBAR` call; `readAttributes` resets it to
	 * 0 before parsing.
	 */
	int m_indexchange;
	int m_mozillaindexchange;
	String m_withbottomspace;
	/**
	 * Defaults to "scroll"; a case-insensitive match on "scroll" gives the outer div a fixed 18px
	 * width, and the value is also handed to `C.iccVSCROLLBAR`.
	 */
	String m_vscroll = "scroll";
    /**
     * When non-null, this is copied as a quoted string onto `C_<id>.CASA_onloadbehaviour` during
     * init.
     */
    String m_onloadbehaviour;
    /**
     * Set only through `init`; these are compared case-insensitively with "true" to switch slider
     * freeze and the dark div class on.
     */
    String m_withsliderfreeze;
    String m_darkbackground;
    boolean m_setresized = true;
		
	/**
	 * Parses the tag attributes into the fields, then emits the page markup; any
	 * VSCROLLBARHandlerException is swallowed, leaving whatever was already appended in
	 * pageBuffer.
	 */
	public void generateHTMLForStartTag(int protocolid, String startcaller, AttributeList atts, ITagHandler[] tagHandlerArray, 
			                            StringBuffer pageBuffer,ProtocolItem pi)
	{
		try {		
		    // The script library is registered before the attributes are read, so it is added even
		    // if the markup step does not complete.
		    pi.addJsLib("../HTMLBasedGUI/general/SCROLLControls.js");  		
	    
			readAttributes(atts);
						
			generateHTMLForStartTag(protocolid,pageBuffer);
					    	
		} catch(VSCROLLBARHandlerException e) { }
	}
	
	/**
	 * This overload stores the given values and then writes the markup. Unlike `init`, it leaves
	 * `m_withsliderfreeze` and `m_darkbackground` at their earlier values.
	 */
	public void generateHTMLForStartTag(int protocolid, String topindexprop, String maxindexprop, String rowcountprop, String param1prop, 
			                            int indexchange, int mozillaindexchange, String withbottomspace, String vscroll,
			                            StringBuffer pageBuffer)
	
	{
		m_topindexprop = topindexprop;
		m_maxindexprop = maxindexprop;
		m_rowcountprop = rowcountprop;
        m_param1prop = param1prop;
		m_indexchange = indexchange;
		m_mozillaindexchange = mozillaindexchange;
		m_withbottomspace = withbottomspace;
		m_vscroll = vscroll;				
		// A null `vscroll` falls back to "scroll", which keeps the 18px width branch active.
		if (m_vscroll == null) m_vscroll = "scroll";
		
	    generateHTMLForStartTag(protocolid,pageBuffer);
	}	
	
	public void generateHTMLForEndTag(String endcaller, StringBuffer pageBuffer) {
		try {
			pageBuffer.append("\n<!-- VSCROLLBAR -->\n");		
		} catch(VSCROLLBARHandlerException e) {
		}
	}
	
	
	/**
	 * `C_<id>` is taken as the parent node of `CID_<id>`, falling back to a lookup of `IDO_<id>`,
	 * the outer div written by the start tag. Example: id 7, topindexprop "top", no maxindexprop,
	 * rowcountprop "rc", indexchange 3, vscroll "scroll", no param1prop gives
	 * `C.iccVSCROLLBAR(C_7,CID_7,reactOnModelUpdate7,'7','top',N,'rc',3,'scroll',N);`.
	 */
	public void generateJavaScriptForInit(int protocolid, String callerid, StringBuffer initBuffer) {		
		
		initBuffer.append("C_"+protocolid+" = CID_"+protocolid+".parentNode;\n");
		initBuffer.append("if (C_"+protocolid+" == null) C_"+protocolid+" = gebid('IDO_"+protocolid+"');\n");	
		if (m_onloadbehaviour != null) {
			initBuffer.append("C_"+protocolid+".CASA_onloadbehaviour = '"+m_onloadbehaviour+"';\n");
		}		
		initBuffer.append("C.iccVSCROLLBAR(C_"+protocolid+",CID_"+protocolid+",reactOnModelUpdate"+protocolid+",'"+protocolid+"',"+
				           jsv(m_topindexprop) + "," + jsv(m_maxindexprop) + "," + jsv(m_rowcountprop) + "," + m_indexchange + "," +
				           jsv(m_vscroll) + "," + jsv(m_param1prop) +");\n");
		if (m_withsliderfreeze != null && m_withsliderfreeze.equalsIgnoreCase("true"))
			initBuffer.append("C_" + protocolid + ".CASA_withsliderfreeze = true;\n");		
	}
	
	/**
	 * Sets every configuration field, including slider freeze and dark background, without writing
	 * any markup.
	 */
	public void init(String topindexprop, String maxindexprop, String rowcountprop, String param1prop, int indexchange, 
			         int mozillaindexchange, String withbottomspace, String vscroll, String withsliderfreeze,
			         String darkbackground)
	{
		m_topindexprop = topindexprop;
		m_maxindexprop = maxindexprop;
		m_rowcountprop = rowcountprop;
        m_param1prop = param1prop;
		m_indexchange = indexchange;
		m_mozillaindexchange = mozillaindexchange;
		m_withbottomspace = withbottomspace;
		m_vscroll = vscroll;		
		if (m_vscroll == null) m_vscroll = "scroll";
		m_withsliderfreeze = withsliderfreeze;
		m_darkbackground = darkbackground;
	}
	
	public void generateHTMLForStartTag(int protocolid, StringBuffer pageBuffer)	
	{		
		pageBuffer.append("\n<!-- VSCROLLBAR -->\n");
		String divClass = "VSCROLLBAROuterDiv";
		// Any value other than a case-insensitive "true", including null, keeps the light class.
		if (m_darkbackground != null && m_darkbackground.equalsIgnoreCase("true")) divClass = "VSCROLLBAROuterDivDark"; 
		pageBuffer.append("<div id=\"IDO_"+protocolid+"\" class=\""+divClass+"\" style=\"");
		if ("scroll".equalsIgnoreCase(m_vscroll)) pageBuffer.append("width:18px;");
		// The scroll and key handlers call wrapper functions named with the protocol id, so
		// several bars on one page each reach their own functions.
		pageBuffer.append("height:100%;overflow-y: auto\" " +
						  "onscroll=\"reactOnScroll"+protocolid+"();\" onkeydown=\"reactOnKeyDown"+protocolid+"(event);\">\n");		
		
		pageBuffer.append("<div id='ID_"+protocolid+"' style='width:1px;height:10%'>\n");
		pageBuffer.append("<a name='PC'>");   
		pageBuffer.append("</a>");
		pageBuffer.append("</div>\n");							
		pageBuffer.append("</div>\n");							  	
		pageBuffer.append("<script>\n");
		// Each wrapper passes the globals `C_<id>` and `CID_<id>`, which the init script assigns.
		// The wrappers therefore depend on that script having run.
		pageBuffer.append("  function reactOnModelUpdate"+protocolid+"(model) { C.reactOnModelUpdateVSCROLLBAR(C_"+protocolid+",CID_"+protocolid+"); } \n"); 
		pageBuffer.append("  function reactOnScroll"+protocolid+"() { return C.reactOnScrollVSCROLLBAR(C_"+protocolid+",CID_"+protocolid+"); } \n"); 
		pageBuffer.append("  function reactOnMouseUp"+protocolid+"() { return C.reactOnMouseUpVSCROLLBAR(C_"+protocolid+",CID_"+protocolid+"); } \n"); 
		pageBuffer.append("  function scrollUp"+protocolid+"(delta) { return C.reactOnScrollUpVSCROLLBAR(C_"+protocolid+",CID_"+protocolid+",delta); } \n"); 
		pageBuffer.append("  function scrollDown"+protocolid+"(delta) { return C.reactOnScrollDownVSCROLLBAR(C_"+protocolid+",CID_"+protocolid+",delta); } \n"); 
		pageBuffer.append("  function scrollPageUp"+protocolid+"() { C.reactOnScrollPageUpVSCROLLBAR(C_"+protocolid+",CID_"+protocolid+"); } \n"); 
		pageBuffer.append("  function scrollPageDown"+protocolid+"() { C.reactOnScrollPageDownVSCROLLBAR(C_"+protocolid+",CID_"+protocolid+"); } \n"); 
		// `mozDragReact<id>` passes itself to `C`, and the key-down wrapper passes the same
		// function.
		pageBuffer.append("  function mozDragReact"+protocolid+"(evt) { C.mozDragReactVSCROLLBAR(C_"+protocolid+",mozDragReact"+protocolid+",evt); } \n"); 
		pageBuffer.append("  function reactOnKeyDown"+protocolid+"(evt) { C.reactOnKeyDownSCROLLBAR(C_"+protocolid+",mozDragReact"+protocolid+",evt); } \n"); 		
		pageBuffer.append("</script>\n");
	}
	
	/**
	 * Example: "top" becomes `'top'` and null becomes `N`; the value is inserted as-is between the
	 * quotes.
	 */
	private String jsv(String value) { 
		try {
			if (value == null) return "N"; 
			return "'"+value+"'";
		} catch(VSCROLLBARHandlerException e) { return null; }
	} 
	
    /**
     * Only top, max, indexchange and withbottomspace are reset. `rowcountprop`, `param1prop` and
     * `vscroll` keep their previous values when the tag omits them. Names are matched
     * case-sensitively, and a repeated name keeps its last value. `indexchange` is parsed as a
     * decimal int, and non-numeric text throws `NumberFormatException`.
     */
    private void readAttributes(AttributeList atts)
    {
    	m_topindexprop = null;
    	m_maxindexprop = null;
    	m_indexchange = 0;
    	m_withbottomspace="false";
	    for(int i=0;i<atts.getLength();i++)
	    {
	    	if ( atts.getName(i).equals("topindexprop"))
	    		m_topindexprop = atts.getValue(i);
	    	if ( atts.getName(i).equals("maxindexprop"))
	    		m_maxindexprop = atts.getValue(i);
	    	if ( atts.getName(i).equals("rowcountprop"))
	    		m_rowcountprop = atts.getValue(i);			    		
	    	if ( atts.getName(i).equals("param1prop"))
	    		m_param1prop = atts.getValue(i);			    		
	    	if ( atts.getName(i).equals("indexchange"))
	    		m_indexchange = new Integer(atts.getValue(i)).intValue();
	    	if ( atts.getName(i).equals("withbottomspace"))
	    		m_withbottomspace = atts.getValue(i);
	    	if ( atts.getName(i).equals("vscroll"))
	    		m_vscroll = atts.getValue(i);
	    }

	} 	
	
}
