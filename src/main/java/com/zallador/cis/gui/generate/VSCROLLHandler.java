/*
 * Generates a table-based vertical scroll control: image links for first, up, down and last, a
 * span that holds the slider, and script wrappers that forward to `C` with the globals `CT_<id>`
 * and `CB_<id>`. The tag entry point reads attributes, records missing mandatory values and int
 * property declarations in the `ProtocolItem`, and then writes the markup.
 * `generateJavaScriptForInit` finds `CT_` and `CB_` by the element ids written in that markup. It
 * copies the stored property names onto `CT_` and registers the model-update wrapper as a
 * listener, so the markup must already be on the page.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class VSCROLLHandler implements ITagHandler {
		
	String m_topindexprop;
	String m_maxindexprop;
	String m_rowcountprop;
	/**
	 * A value of 0 is treated as not set by `fillProtocol`. The value is also preset as the
	 * adapter value of the row count property.
	 */
	int m_indexchange;
	String m_withbottomspace;
		
	/**
	 * Reads attributes, reports missing ones, then writes markup; a
	 * VSCROLLHandlerArrayOutOfBoundsException is swallowed.
	 */
	public void generateHTMLForStartTag(int protocolid, String startcaller, AttributeList atts, ITagHandler[] tagHandlerArray, 
			                            StringBuffer pageBuffer,ProtocolItem pi)
	{
		try {		
			// `fillProtocol` checks the fields, so attributes must be read first; the markup is
			// written even when mandatory values are reported missing.
			readAttributes(atts);			
			fillProtocol(pi);
			generateHTMLForStartTag(protocolid,pageBuffer);
					    	
		} catch(VSCROLLHandlerArrayOutOfBoundsException e) { }
	}
	
	/**
	 * Stores the values directly, with none of the validation or protocol entries that the tag
	 * path performs.
	 */
	public void init(String topindexprop, String maxindexprop, String rowcountprop, 
					 int indexchange, String withbottomspace)
	{
		try {
			m_topindexprop = topindexprop;
			m_maxindexprop = maxindexprop;
			m_rowcountprop = rowcountprop;
			m_indexchange = indexchange;
			m_withbottomspace = withbottomspace;
		} catch(VSCROLLHandlerArrayOutOfBoundsException e) { }		
	}
	
	
	/**
	 * `scrollbarid` is built into every element id and wrapper function name, which keeps several
	 * controls on one page apart.
	 */
	public void generateHTMLForStartTag(int scrollbarid, StringBuffer pageBuffer)
	{
		try {
			pageBuffer.append("\n<!-- VSCROLL -->\n");
			pageBuffer.append("<table border=\"0\" height=\"100%\" cellspacing=\"0\" cellpadding=\"0\"><tr><td width=1></td><td>\n");		
			pageBuffer.append("<div style='height:100%; overflow:hidden'>\n");
			// `VSCROLLTAB<id>` is the id that the init script looks up to obtain `CT_<id>`.
			pageBuffer.append("<table id=\"VSCROLLTAB"+scrollbarid+"\" border=\"0\" width=\"100%\" height=\"100%\" cellspacing=\"0\" cellpadding=\"0\">\n");
			pageBuffer.append("<tr><td><img src='../HTMLBasedGUI/general/hdist.gif' width='1px' height='1px'></td></tr>");
			pageBuffer.append("<tr>\n");
			// The four image links call the wrappers defined below; up and down each pass a delta
			// of 1.
			pageBuffer.append("  <td width=\"100%\" height=\"0\"><a href=\"javascript:scrollFirst"+scrollbarid+"();\"><img border=\"0\" src=\"../HTMLBasedGUI/images/scrollfirst.jpg\"></a></td>\n");
			pageBuffer.append("</tr>\n");
			pageBuffer.append("<tr>\n");
			pageBuffer.append("  <td width=\"100%\" height=\"0\"><a href=\"javascript:scrollUp"+scrollbarid+"(1);\"><img border=\"0\" src=\"../HTMLBasedGUI/images/scrolltop.jpg\"></a></td>\n");
			pageBuffer.append("</tr>\n");
			pageBuffer.append("<tr><td height='1px'></td></tr>\n");
			pageBuffer.append("<tr>\n");
			// The span VSCROLLBAR<id> is the slot for the slider; its id matches the
			// VSCROLLBAR<id> lookup for CB_.
			pageBuffer.append(" <td height='100%' width='100%' align='center' class='VSCROLLBody'><span id='VSCROLLBAR"+scrollbarid+"'></span><td>");
			pageBuffer.append("</tr>\n");
			pageBuffer.append("<tr><td height='1px'></td></tr>\n");						
			pageBuffer.append("<tr>\n");
			pageBuffer.append("  <td width=\"100%\" height=\"0\"><a href=\"javascript:scrollDown"+scrollbarid+"(1);\"><img border=\"0\" src=\"../HTMLBasedGUI/images/scrollbottom.jpg\"></a></td>\n");
			pageBuffer.append("</tr>\n");
			pageBuffer.append("<tr>\n");
			pageBuffer.append("  <td width=\"100%\" height=\"0\"><a href=\"javascript:scrollLast"+scrollbarid+"();\"><img border=\"0\" src=\"../HTMLBasedGUI/images/scrolllast.jpg\"></a></td>\n");
			pageBuffer.append("</tr>\n");
			pageBuffer.append("<tr><td><img src='../HTMLBasedGUI/general/hdist.gif' width='1px' height='1px'></td></tr>");
			pageBuffer.append("</table>\n");
			pageBuffer.append("</div>\n");			
			pageBuffer.append("</td><td width=1></td></tr></table>\n");
			pageBuffer.append("<script>\n");
			// `reactOnModelUpdate` and `scrollFirst` pass `CasaSCROLLBAR<id>` as the second
			// argument, where the other wrappers pass `CB_<id>`.
			pageBuffer.append("  function reactOnModelUpdate"+scrollbarid+"(model) { C.reactOnModelUpdateSCROLL(CT_"+scrollbarid+",CasaSCROLLBAR"+scrollbarid+"); }\n");
			pageBuffer.append("  function scrollFirst"+scrollbarid+"() { C.scrollFirstSCROLL(CT_"+scrollbarid+",CasaSCROLLBAR"+scrollbarid+"); }\n");
			pageBuffer.append("  function scrollLast"+scrollbarid+"() { C.scrollLastSCROLL(CT_"+scrollbarid+",CB_"+scrollbarid+"); }\n");
			pageBuffer.append("  function scrollUp"+scrollbarid+"(delta) { C.scrollUpSCROLL(CT_"+scrollbarid+",CB_"+scrollbarid+",delta); }\n");
			pageBuffer.append("  function scrollDown"+scrollbarid+"(delta) { C.scrollDownSCROLL(CT_"+scrollbarid+",CB_"+scrollbarid+",delta); }\n");
			pageBuffer.append("  function scrollPageUp"+scrollbarid+"() { C.scrollPageUpSCROLL(CT_"+scrollbarid+",CB_"+scrollbarid+"); }\n");
			pageBuffer.append("  function scrollPageDown"+scrollbarid+"() { C.scrollPageDownSCROLL(CT_"+scrollbarid+",CB_"+scrollbarid+"); }\n");
		    // The slide wrappers take no parameter and pass the global `event` object to `C`.
		    pageBuffer.append("  function startSlide"+scrollbarid+"() { C.startSlideSCROLL(CT_"+scrollbarid+",CB_"+scrollbarid+",event); }\n");
			pageBuffer.append("  function endSlide"+scrollbarid+"() { C.endSlideSCROLL(CT_"+scrollbarid+",CB_"+scrollbarid+",event); }\n");			
			pageBuffer.append("</script>\n");
		} catch(VSCROLLHandlerArrayOutOfBoundsException e) { }		
	}
	
	public void generateHTMLForEndTag(String startcaller, StringBuffer pageBuffer) {
		try {
			pageBuffer.append("\n<!-- VSCROLL -->\n");		
		} catch(VSCROLLHandlerArrayOutOfBoundsException e) {
		}
	}
	
	
	/**
	 * `CB_` and `CT_` are looked up only when `firstusage` is true; otherwise the existing globals
	 * are reused. `initCasaControl` then runs on both every time.
	 */
	public void generateJavaScriptForInit(int scrollbarid, String startcaller, StringBuffer initBuffer) {
		try {
			initBuffer.append("if (firstusage) CB_"+scrollbarid+" = document.getElementById('VSCROLLBAR"+scrollbarid+"');\n");
			initBuffer.append("if (firstusage) CT_"+scrollbarid+" = document.getElementById('VSCROLLTAB"+scrollbarid+"');\n");
			initBuffer.append("C.initCasaControl(CB_"+scrollbarid+");\n");
			initBuffer.append("C.initCasaControl(CT_"+scrollbarid+");\n");
			initBuffer.append("CT_"+scrollbarid+".CASA_id = '"+scrollbarid+"';\n");
			// Property names are always quoted here, with no null case, and `m_maxindexprop` is
			// stored under `CASA_sizeprop`.
			initBuffer.append("CT_"+scrollbarid+".CASA_topindexprop = '"+m_topindexprop+"';\n");
			initBuffer.append("CT_"+scrollbarid+".CASA_sizeprop = '"+m_maxindexprop+"';\n");
			initBuffer.append("CT_"+scrollbarid+".CASA_rowcountprop = '"+m_rowcountprop+"';\n");
			initBuffer.append("CT_"+scrollbarid+".CASA_indexchange = "+m_indexchange+";\n");
			// These per-control scroll state values are reset on every init call, not only on
			// first usage.
			initBuffer.append("CT_"+scrollbarid+".CASA_bufferedtopindex = 0;\n");
			initBuffer.append("CT_"+scrollbarid+".CASA_memabove = -999;\n");
			initBuffer.append("CT_"+scrollbarid+".CASA_membelow = -999;\n");
			initBuffer.append("CT_"+scrollbarid+".CASA_startslidey = -1;\n");
			// Registers the `reactOnModelUpdate<id>` function from the start-tag script, so model
			// updates reach this control.
			initBuffer.append("C.registerListener(reactOnModelUpdate"+scrollbarid+");\n");							    
		} catch(VSCROLLHandlerArrayOutOfBoundsException e) {
		}
	}
	
    /**
     * `m_rowcountprop` is not reset, so a tag without `rowcountprop` keeps the value from an
     * earlier read or `init`. Names match case-sensitively, the last repeat wins, and a
     * non-numeric `indexchange` throws `NumberFormatException`.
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
	    	if ( atts.getName(i).equals("indexchange"))
	    		m_indexchange = new Integer(atts.getValue(i)).intValue();
	    	if ( atts.getName(i).equals("withbottomspace"))
	    		m_withbottomspace = atts.getValue(i);			    		
	    }

	} 	
    
    /**
     * Each missing value is reported once. With admin layout warnings on, it goes in as a protocol
     * problem; otherwise it goes in as an error `Message`. The three properties are then declared
     * as "int" whether or not they were found.
     */
    private void fillProtocol(ProtocolItem pi) {
		pi.addJsLib("../HTMLBasedGUI/general/SCROLLControls.js");      	
		
		if (m_topindexprop == null) {
			if (pi.isAdminLayoutWarnings()) { 
			   pi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property TOPINDEXPROP is not set");
			} else
			   pi.addMessage(new Message(Message.TYPE_ERROR,"Attribute TOPINDEXPROP is not set"));
		}		
		if (m_maxindexprop == null) 
		{
			if (pi.isAdminLayoutWarnings()) {
				pi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property MAXINDEXPROP is not set");
			} else
				pi.addMessage(new Message(Message.TYPE_ERROR,"Attribute MAXINDEXPROP is not set"));
		}
		if (m_rowcountprop == null) {		
			if (pi.isAdminLayoutWarnings()) { 
			   pi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property ROWCOUNTPROP is not set");
			} else
			   pi.addMessage(new Message(Message.TYPE_ERROR,"Attribute ROWCOUNTPROP is not set"));
		}
	    // Here 0 means unset, so an explicit indexchange of 0 is reported too. This check uses
	    // `CIS_MANDATORY_PROPERTIES`, where the others use `CIS_MANDATORY_DATA_EVENT`.
	    if (m_indexchange == 0) 
	    {
	    	if (pi.isAdminLayoutWarnings()) {
				pi.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property INDEXCHANGE is not set");
	    	} else
	    		pi.addMessage(new Message(Message.TYPE_ERROR,"Attribute INDEXCHANGE is not set"));
	    }

	    pi.addProperty(m_topindexprop,"int");
	    pi.addProperty(m_maxindexprop,"int");	    
	    pi.addProperty(m_rowcountprop,"int");
	    // The index step is preset as text under the row count property; for example, rowcountprop
	    // "rows" with indexchange 5 calls `presetAdapterProperty("rows","5")`.
	    pi.presetAdapterProperty(m_rowcountprop,""+m_indexchange);
	} 
	
}
