/*
 * Builds the HTML markup and JavaScript for a scrollable table area from one tag's attributes.
 * generateHTMLForStartTag resets the per-tag state, parses attributes with readAttributes, records
 * libraries, properties and configuration errors through fillProtocol, then opens nested tables
 * and divs and prepares the vertical scrollbar helper. generateHTMLForEndTag closes the markup in
 * reverse order, adds the scrollbar cells and a script block that declares globals and functions
 * suffixed with the buffered id, and generateJavaScriptForInit then calls the client init with the
 * same settings. Because every id and function name depends on the start-tag id, the three calls
 * must run in that order on one instance.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.HOTKEYGenerationUtil;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Vector;

import org.xml.sax.AttributeList;

public class TABLEAREAHandler implements ITagHandler, IRepeatCountProvider, IArrayPropertyProvider {
    
    /**
     * Name of the array property; when set, readAttributes derives the default top-index, size and
     * row-count property names from it.
     */
    String m_arrayprop;
    String m_topindexprop;
    String m_maxindexprop;
    String m_rowcountprop;
	/**
	 * After readAttributes this and m_rowcount hold the same value; getRepeatCount returns it.
	 */
	int m_indexchange;
	int m_rowcount;
	/**
	 * Half the row count (integer division) when a height is set, otherwise the full count; for
	 * example 7 rows with a height give 3.
	 */
	protected int m_mozillarowcount;
	/**
	 * Width and height are normalized by ControlStyleAttribute.normalizePx; a height ending in "%"
	 * switches on the extra wrapper divs in both tag methods.
	 */
	String m_width;
	protected String m_height;
	String m_withbottomspace;
	String m_withborder;
	
	/**
	 * Defaults come from the constructor; "true" and "false" are mapped to "scroll" and "hidden"
	 * at the start tag, and any other value is written into overflow-x as given.
	 */
	String m_hscroll;
	String m_vscroll;
	String m_oncontextmenumethod;
	String m_fwdtabkeymethod;
	String m_fwdtabkeyfilter;
	String m_bwdtabkeymethod;
	String m_bwdtabkeyfilter;
	String m_onloadbehaviour;
	String m_firstrowcolwidths;
	/**
	 * When "true" (any case), a second touch scrollbar is created, emitted and initialized with
	 * the buffered id plus 10000.
	 */
	String m_touchpadinput;
	String m_tablestyle;

    /**
     * Id passed to the start tag; it suffixes the element ids TAB, DIV, D and DI and every
     * generated JavaScript name.
     */
    protected int m_bufferedId;
    
    /**
     * Created once and re-initialized on each start tag; it renders its cell during the end tag.
     */
    private VSCROLLBARHandler m_vsh = new VSCROLLBARHandler();
    /**
     * Only created in the start tag when touchpad input is on; the end tag and init use it under
     * the same condition, so they depend on the start tag having run.
     */
    private VSCROLLTOUCHHandler m_vsth;

	/*
	 * List to store the ids of the embedded controls in the rows.
	 */
	Vector m_embeddedControls = new Vector();
	
	/*
	 * List to store the ids of the contol line controls in the rows.
	 */
	Vector m_embeddedControlLineControls = new Vector();
	
    /**
     * Kept from the start tag so the end tag can pass them to generateHTMLAfterOwnHTML.
     */
    ProtocolItem m_protocolItem;
    ITagHandler[] m_handlersAbove;
    
    String m_hotkeys;

    /**
     * Only takes effect with a percentage height and a pixel value, where an outer table with a
     * spacer cell enforces it.
     */
    String m_requiredheight;
    String m_maxcols;
    /**
     * Replaced by "false" when the attribute is absent or empty.
     */
    String m_darkbackground;
    /**
     * Written unquoted into the client init call, so it appears there as a boolean literal.
     */
    boolean m_containsTreenode;
    String m_invisiblemodeincompletelastrow;
    String m_withsliderfreeze;
    String m_param1prop;
    
    /**
     * Set at the end of readAttributes and written with the suffixes "_table" and "_innertable" on
     * the outer and inner tables.
     */
    protected String m_testtoolid;

    /**
     * These two defaults are not reset by readAttributes, so they hold only until a tag sets
     * hscroll or vscroll.
     */
    public TABLEAREAHandler() {
    	// don't create VSCROLLTOUCHHandler.
    	m_hscroll = "hidden";
    	m_vscroll = "scroll";
    }
    
    /**
     * {@inheritDoc}
     */
    public void generateHTMLForStartTag(
        int p_bufferedId,
        String p_tagname,
        AttributeList p_a,
        ITagHandler[] p_handlersAbove,
        StringBuffer p_htmlsb,
        ProtocolItem p_protocolItem) {
        
        // The id lists are cleared so controls registered for an earlier tag do not appear in this
        // tag's script.
        m_protocolItem = p_protocolItem;
        m_handlersAbove = p_handlersAbove;
        m_bufferedId = p_bufferedId;
        m_embeddedControls.clear();
        m_embeddedControlLineControls.clear();
        
        // Must precede fillProtocol, whose checks and property registrations read the parsed
        // fields.
        readAttributes(p_a);
        fillProtocol(m_protocolItem);
        
        generateHTMLBeforeOwnHTML(p_htmlsb);
        
        // A set width yields a width attribute and fixed table layout; a set height below also
        // forces the fixed layout.
        String realWidth = "";
        String add0 = "";
        if (m_width != null) {
        	realWidth = "width='"+m_width+"'";
        	add0 = "style='table-layout:fixed'";
        }
        
        String realHeight = "";
        String tableLayout = "";
        // The div's CSS height is "100%" for a percentage height and the literal value otherwise,
        // for example "200px" gives "height: 200px;".
        if (m_height != null){
            realHeight = "height='100%'";
            add0 = "style='table-layout:fixed'";
            // support relative height.
            if (m_height.endsWith("%"))
                tableLayout = "height: 100%;";
            else
            	tableLayout = "height: "+m_height+";";            	
        }
        
        // For example "TRUE" becomes "scroll", giving "overflow-x:scroll;" plus the -moz
        // horizontal scrollbar rule.
        if ("true".equalsIgnoreCase(m_hscroll))
        	m_hscroll="scroll";
        if ("false".equalsIgnoreCase(m_hscroll))
        	m_hscroll="hidden";
        String overflow = "overflow-x:"+m_hscroll+";";
        if ("scroll".equalsIgnoreCase(m_hscroll))
        	overflow += "overflow: -moz-scrollbars-horizontal;";
        
        String addstyle = "";
        // The extra style is joined after a semicolon to the inner table's style.
        if (m_tablestyle != null)
        	addstyle = ";"+m_tablestyle;
        
        // relative height with a pixel required height: wrap everything in an outer table
        // whose spacer cell enforces the required height
        if (m_height != null && m_height.endsWith("%") && m_requiredheight != null && !m_requiredheight.endsWith("%")) {
            // These opening tags are closed at the end of generateHTMLForEndTag under an identical
            // condition; both conditions must change together.
            p_htmlsb.append("<table "+realWidth+" "+realHeight+" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style='table-layout: fixed'>\n");
            p_htmlsb.append("<tr>\n");
            p_htmlsb.append("<td width=\"0\" height=\""+m_requiredheight+"\"><img src=\"../HTMLBasedGUI/images/new.gif\" style='width:0; height:"+m_requiredheight+"'></td>\n");
            p_htmlsb.append("<td width=\"100%\" height=\"100%\">\n");
        }
        
        p_htmlsb.append("\n<!-- TABLEAREA -->\n");
        // This DI div is closed after the outer table in the end tag, again only for a percentage
        // height.
        if (m_height != null && m_height.endsWith("%")) {
        	p_htmlsb.append("<div id='DI" + this.m_bufferedId + "' style='width:100%; height:100%'>\n");
        }
        // The script in the end tag looks this table up as CTAB_<id> and defines the mouse wheel
        // function named here.
        p_htmlsb.append("<table id='TAB" + this.m_bufferedId + "' "+TESTTOOLIDUtil.getHtmlTesttoolidName()+"='"+ m_testtoolid + "_table' " + realWidth+" "+realHeight+" cellpadding=0 class=\"TABLEAREATable\" onmousewheel='reactOnMouseWheel" + this.m_bufferedId + "(event);'>\n");
        p_htmlsb.append("<tr>\n");
        
        p_htmlsb.append("<td class='TDAroundControl' "); 
        // restrict the horizontal space in case that it is set
    	if (realWidth != null && realWidth.indexOf("%")<0  )
        	p_htmlsb.append(realWidth);
        p_htmlsb.append(" height='100%'>\n");
        
        // This D div is closed right after the middle table in the end tag.
        if (m_height != null && m_height.endsWith("%")) {
        	p_htmlsb.append("<div id='D" + this.m_bufferedId + "' style='width:100%; height:100%'>\n");
        }
        
        p_htmlsb.append("<table cellpadding=0 cellspacing=0 width='100%'" + realHeight + " " + add0 + ">\n");
        p_htmlsb.append("<tr>\n");
        p_htmlsb.append("<td>\n");
        // The DIV element is the clipping container (overflow-y hidden); the script refers to it
        // as CDIV_<id>.
        p_htmlsb.append("<div id='DIV" + this.m_bufferedId + "' style='"+overflow + tableLayout + "overflow-y: hidden' class=\"TABLEAREATable\" >\n");
        String style = "";
        String borderclass ="";
        // m_withborder defaults to "true" in readAttributes, so the border class is present unless
        // the attribute says otherwise.
        if (m_withborder.equalsIgnoreCase("true")) {
            borderclass = "class='TABLEAREABorder' ";
        }
        if (m_width != null) {
        	style = style + "width:100%;";
        }
        // column widths taken from the first row: use fixed table layout
        if (m_firstrowcolwidths != null && m_firstrowcolwidths.equals("true")) {
        	style = style+"table-layout: fixed;";
        	if (m_width==null) {
        		style = style+"width:1px;";
        	}
        }
		p_htmlsb.append("<table "+TESTTOOLIDUtil.getHtmlTesttoolidName()+"='" + m_testtoolid + "_innertable' "+borderclass+"style='"+style + addstyle + "' cellpadding=0 cellspacing=0>\n");
		
		// Hands the property names, counts and flags to the scrollbar helper, whose markup is
		// written in the end tag.
		m_vsh.init( m_topindexprop, m_maxindexprop, m_rowcountprop, m_param1prop, m_indexchange, m_mozillarowcount, m_withbottomspace, m_vscroll, m_withsliderfreeze, m_darkbackground);
		
		if (m_touchpadinput!=null && m_touchpadinput.equalsIgnoreCase("true")) {
			// Uses m_rowcount, not the halved count passed to the main scrollbar.
			m_vsth = new VSCROLLTOUCHHandler( m_topindexprop, m_maxindexprop, m_rowcountprop, m_rowcount);
		}
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void generateHTMLForEndTag(String p_tagname, StringBuffer p_htmlsb) {
        // Closes the inner table, DIV, cell, row and middle table in reverse order of the start
        // tag, then the D div for a percentage height.
        p_htmlsb.append("\n<!-- TABLEAREA -->\n");
        p_htmlsb.append("</table>\n");
        p_htmlsb.append("</div>");
        p_htmlsb.append("</td>");
        p_htmlsb.append("</tr>");
        p_htmlsb.append("</table>");
        
        if (m_height!=null && m_height.endsWith("%")) {
        	p_htmlsb.append("</div>");
        }
        
        p_htmlsb.append("</td>\n");
        // A second cell in the outer row holds the vertical scrollbar, rendered with the same
        // buffered id.
        p_htmlsb.append("<td height=\"100%\" class='TDAroundControl'>\n");
        m_vsh.generateHTMLForStartTag( this.m_bufferedId, p_htmlsb);
        m_vsh.generateHTMLForEndTag( "vscroll", p_htmlsb);
        p_htmlsb.append("</td>\n");
        
        // additional touch scrollbar when touchpad input is enabled
		if ( m_touchpadinput!=null && m_touchpadinput.equalsIgnoreCase("true")) {
	        p_htmlsb.append("<td height=\"100%\" class='TDAroundControl'>\n");
	        // The 10000 offset keeps the touch scrollbar's ids apart from the main scrollbar's,
	        // matching the offset used in generateJavaScriptForInit.
	        m_vsth.generateHTMLForStartTag( this.m_bufferedId+10000, p_htmlsb);
	        m_vsth.generateHTMLForEndTag( "vscrolltouch", p_htmlsb);
	        p_htmlsb.append("</td>\n");
		}
        
        // Closes the TAB table, then the DI div and the required-height wrapper under the same
        // conditions that opened them.
        p_htmlsb.append("</tr>\n");
        p_htmlsb.append("</table>\n");
        
        if (m_height != null && m_height.endsWith("%"))
            p_htmlsb.append("</div>\n");
        
        if (m_height!=null && m_height.endsWith("%") && m_requiredheight != null && !m_requiredheight.endsWith("%")) {
            p_htmlsb.append("</td>\n");
            p_htmlsb.append("</tr>\n");
            p_htmlsb.append("</table>\n");
        }
        
        p_htmlsb.append("<script>\n");
		p_htmlsb.append("var m_heightOfRow"+this.m_bufferedId+";\n");
		// m_firstRun stays true until the init script sets it to false, which makes registerRow
		// ignore later calls.
		p_htmlsb.append("var m_firstRun"+this.m_bufferedId+" = true;\n");
		
		// Joins the ids with semicolons, for example 12, 15 and 20 give "12;15;20"; an empty list
		// gives an empty string.
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < this.m_embeddedControls.size(); i++) {
			Integer t = (Integer)m_embeddedControls.get(i);
			ids.append(t.intValue());
			if (i!=m_embeddedControls.size()-1)
				ids.append(";");
		}
		p_htmlsb.append("var m_rowtableareaids"+m_bufferedId+" = '"+ids.toString()+"';\n");
		p_htmlsb.append("function getRowTableAreaIds"+m_bufferedId+"() { return m_rowtableareaids"+m_bufferedId+"; }\n");

		// Create the array if there are control line controls in the table area.
		if (this.m_embeddedControlLineControls.size() != 0) {
			StringBuffer cltrls = new StringBuffer();
			for (int i = 0; i < this.m_embeddedControlLineControls.size(); i++) {
				Integer t = (Integer)m_embeddedControlLineControls.get(i);
				cltrls.append(t.intValue());
				if (i!=m_embeddedControlLineControls.size()-1)
					cltrls.append(";");
			}		
			p_htmlsb.append("var m_rtaEmbeddedControlLines"+m_bufferedId+" = '"+cltrls.toString()+"';\n");
			p_htmlsb.append("function getRTAEmbeddedControlLineIds"+m_bufferedId+"() { return m_rtaEmbeddedControlLines"+m_bufferedId+"; }\n");
		}
		
		// Argument passed to the generated scrollUp and scrollDown calls: 1 when the table has
		// exactly one row, otherwise 2.
		String sm2 = "(2)";
		if (this.m_rowcount == 1)
			sm2 = "(1)";

        // These globals reference elements written above, so the script must follow the markup;
        // the two arrays are filled by registerRow.
        p_htmlsb.append("CTAB_" + this.m_bufferedId + " = document.getElementById('TAB" + this.m_bufferedId + "');\n");
        p_htmlsb.append("CDIV_" + this.m_bufferedId + " = document.getElementById('DIV" + this.m_bufferedId + "');\n");
		p_htmlsb.append("CDIV_" + this.m_bufferedId + ".CASA_rows = [];\n");
		p_htmlsb.append("CDIV_" + this.m_bufferedId + ".CASA_repeat = [];\n");
	    p_htmlsb.append("CDIV_" + this.m_bufferedId + ".CASA_rowcountprop = '" + this.m_rowcountprop + "';\n");
		p_htmlsb.append("function reactOnResize" + this.m_bufferedId + "() { C.reactOnModelUpdateTABLEAREA(CDIV_" + this.m_bufferedId + "); }\n");
		p_htmlsb.append("function reactOnModelUpdateTA" + this.m_bufferedId + "() { C.reactOnModelUpdateTABLEAREA(CDIV_" + this.m_bufferedId + ",true); }\n");

		p_htmlsb.append("function registerRow" + this.m_bufferedId + "(pindex,prow) { if (m_firstRun"+this.m_bufferedId+" == false) return; CDIV_" + this.m_bufferedId + ".CASA_repeat.push(pindex); CDIV_" + this.m_bufferedId + ".CASA_rows.push(prow); }\n");
		p_htmlsb.append("function react" + this.m_bufferedId + "(evt) { C.CASA_event = evt; return C.reactTA(CDIV_" + this.m_bufferedId + ", evt,C_" + this.m_bufferedId + ",CID_" + this.m_bufferedId + "); }\n");

        // Shift plus wheel only cancels the event; otherwise the active element is blurred, a
        // positive detail or negative wheelDelta means downward, and the event is cancelled when
        // the scroll call returns true.
        p_htmlsb.append("function reactOnMouseWheel"+this.m_bufferedId+"(ctrlEvent) { if (ctrlEvent.shiftKey) C.CL().cancelEvent(ctrlEvent); else ");
        p_htmlsb.append("{ try { ae = document.activeElement; if(ae != document.body) ae.blur(); } catch (e) {}");
        p_htmlsb.append("var scrolled; var scrollUp=true; if (ctrlEvent.detail && ctrlEvent.detail>0)scrollUp=false;else if (ctrlEvent.wheelDelta && ctrlEvent.wheelDelta<0)scrollUp=false;if (!scrollUp) scrolled =scrollDown" + this.m_bufferedId+sm2+"; else scrolled=scrollUp" + this.m_bufferedId+sm2+"; if (scrolled) C.CL().cancelEvent(ctrlEvent);} }\n");
        p_htmlsb.append("</script>\n");
        // Runs the subclass hook after this handler's own markup and script.
        generateHTMLAfterOwnHTML(m_handlersAbove, p_htmlsb, m_protocolItem);
    }
    
    /**
     * {@inheritDoc}
     */
	public void generateJavaScriptForInit( int p_bufferedId, String p_tagname, StringBuffer p_jssb) {
		// Text settings pass through CCUtil.jsv; the handler names mix m_bufferedId and
		// p_bufferedId, so they only match when the caller passes the start-tag id.
		p_jssb.append("C.iccTA(CDIV_" + this.m_bufferedId + ",react" + this.m_bufferedId + ",reactOnModelUpdateTA" + p_bufferedId + ","+
        CCUtil.jsv(""+m_rowcount)+","+CCUtil.jsv(""+m_mozillarowcount)+","+CCUtil.jsv(""+m_bufferedId)+","+CCUtil.jsv(m_fwdtabkeymethod)+","+
        CCUtil.jsv(m_fwdtabkeyfilter)+","+CCUtil.jsv(m_bwdtabkeymethod)+","+CCUtil.jsv(m_bwdtabkeyfilter)+","+CCUtil.jsv(m_height)+","+
        CCUtil.jsv(m_oncontextmenumethod)+","+CCUtil.jsv(m_hotkeys)+","+CCUtil.jsv(m_darkbackground)+","+m_containsTreenode+","+
        CCUtil.jsv(m_invisiblemodeincompletelastrow)+",firstusage);\n");
        p_jssb.append("m_firstRun"+this.m_bufferedId+" = false;\n");
        // The ids here match those used for the scrollbar cells in the end tag, including the
        // 10000 offset.
        m_vsh.generateJavaScriptForInit(m_bufferedId, "vscroll", p_jssb);
		if (m_touchpadinput!=null && m_touchpadinput.equalsIgnoreCase("true")) {
			m_vsth.generateJavaScriptForInit(m_bufferedId+10000, "vscrolltouch", p_jssb);
		}        
        // For a percentage height the DIV, D and DI containers are registered with C.addMozDiv,
        // the first together with the model-update callback.
        if (m_height != null && m_height.endsWith("%")) {
            p_jssb.append("C.addMozDiv(CDIV_"+p_bufferedId+", reactOnModelUpdateTA"+p_bufferedId+");\n");
            p_jssb.append("C.addMozDiv(document.getElementById('D"+p_bufferedId+"'));\n");
            p_jssb.append("C.addMozDiv(document.getElementById('DI"+p_bufferedId+"'));\n");
        }
        // The resize listener is added only when a height is set and the row count is nonzero.
        if (m_height != null && m_rowcount != 0) {
            p_jssb.append("addResizeListener(reactOnResize"+p_bufferedId+");\n");
        }
        // The DOMMouseScroll listener is added only on first usage and where addEventListener
        // exists; the onmousewheel attribute on TAB covers the other event.
        p_jssb.append("if (firstusage ) { if (CTAB_" + p_bufferedId + ".addEventListener) CTAB_" + p_bufferedId + ".addEventListener('DOMMouseScroll', reactOnMouseWheel"+p_bufferedId+", false);}\n");
     }
    

    /**
     * {@inheritDoc}
     */
    public int getRepeatCount() {
        return m_indexchange;
    }

    /**
     * {@inheritDoc}
     */
    public String getArrayProperty() {
        return m_arrayprop;
    }
    
    protected void generateHTMLBeforeOwnHTML(StringBuffer p_htmlsb) {
        // empty
    }

    protected void generateHTMLAfterOwnHTML(ITagHandler[] p_handlersAbove, StringBuffer p_htmlsb, ProtocolItem p_protocolItem) {
        // empty
    }

    /**
     * Only the fields reset here start from defaults; the others keep their constructor value or
     * the value from an earlier tag handled by this instance.
     */
    protected void readAttributes(AttributeList p_a) {
        
        m_arrayprop = null;
        m_topindexprop = null;
        m_maxindexprop = null;
        m_rowcountprop = null;
        m_indexchange = 0;
        m_rowcount = 0;
        m_withbottomspace = "false";
        m_width = null;
        m_height = null;
        m_withborder = "true";
        
        // Each attribute is compared against every name, so a later duplicate overwrites an
        // earlier one; "sizeprop" and "maxindexprop" set the same field, and only withsliderfreeze
        // is matched ignoring case.
        for (int i = 0; i < p_a.getLength(); i++) {
            if (p_a.getName(i).equals("arrayprop"))
                m_arrayprop = p_a.getValue(i);
            if (p_a.getName(i).equals("topindexprop"))
                m_topindexprop = p_a.getValue(i);
            if (p_a.getName(i).equals("maxindexprop"))
                m_maxindexprop = p_a.getValue(i);
            if (p_a.getName(i).equals("sizeprop"))
            	m_maxindexprop = p_a.getValue(i);
            if (p_a.getName(i).equals("rowcountprop"))
                m_rowcountprop = p_a.getValue(i);
            if (p_a.getName(i).equals("indexchange"))
                m_indexchange = new Integer(p_a.getValue(i)).intValue();
            if (p_a.getName(i).equals("rowcount"))
                m_rowcount = new Integer(p_a.getValue(i)).intValue();
            if (p_a.getName(i).equals("withbottomspace"))
                m_withbottomspace = p_a.getValue(i);
            if (p_a.getName(i).equals("width"))
            	m_width = ControlStyleAttribute.normalizePx(p_a.getValue(i), null);
            if (p_a.getName(i).equals("height"))
            	m_height = ControlStyleAttribute.normalizePx(p_a.getValue(i), null);
            if (p_a.getName(i).equals("withborder"))
                m_withborder = p_a.getValue(i);
            if (p_a.getName(i).equals("hscroll"))
            	m_hscroll = p_a.getValue(i);
            if (p_a.getName(i).equals("vscroll"))
            	m_vscroll = p_a.getValue(i);
    		if (p_a.getName(i).equals("firstrowcolwidths"))
    			m_firstrowcolwidths = p_a.getValue(i);
    		if (p_a.getName(i).equals("oncontextmenumethod"))
    			m_oncontextmenumethod = p_a.getValue(i);
    		if (p_a.getName(i).equals("touchpadinput"))
    			m_touchpadinput = p_a.getValue(i);
    		if (p_a.getName(i).equals("tablestyle"))
    			m_tablestyle = ControlStyleAttribute.normalizePxInStyleString(p_a.getValue(i));
    		if (p_a.getName(i).equals("fwdtabkeymethod"))
    			m_fwdtabkeymethod = p_a.getValue(i);
    		if (p_a.getName(i).equals("bwdtabkeymethod"))
    			m_bwdtabkeymethod = p_a.getValue(i);
    		if (p_a.getName(i).equals("fwdtabkeyfilter"))
    			m_fwdtabkeyfilter = p_a.getValue(i);
    		if (p_a.getName(i).equals("bwdtabkeyfilter"))
    			m_bwdtabkeyfilter = p_a.getValue(i);
            if (p_a.getName(i).equals("hotkeys"))
            	m_hotkeys = p_a.getValue(i);
            if (p_a.getName(i).equals("requiredheight"))
            	m_requiredheight = ControlStyleAttribute.normalizePx(p_a.getValue(i), null);
            if (p_a.getName(i).equals("maxcols"))
            	m_maxcols = p_a.getValue("maxcols");
            if (p_a.getName(i).equals("darkbackground"))
            	m_darkbackground = p_a.getValue(i);
            if (p_a.getName(i).equals("invisiblemodeincompletelastrow"))
            	m_invisiblemodeincompletelastrow = p_a.getValue(i);
            if (p_a.getName(i).equalsIgnoreCase("withsliderfreeze"))
            	m_withsliderfreeze = p_a.getValue(i);
        }
        
        if (m_darkbackground==null || m_darkbackground.equals("")) {
        	m_darkbackground = "false";
        }
        
        // For example rowcount 5 and indexchange 3 give 5 for both; no rowcount with indexchange 4
        // gives 4 for both; neither gives 0, which fillProtocol reports.
        if (m_rowcount != 0)
            m_indexchange = m_rowcount;
        else
            m_rowcount = m_indexchange;
        
        if (m_height != null)
            m_mozillarowcount = m_rowcount / 2;
        else
            m_mozillarowcount = m_rowcount;
        
        // For example arrayprop "orders" gives "ordersTopIndex", "ordersSize" and "ordersRowCount"
        // unless those attributes were set explicitly.
        if (m_arrayprop != null) {
            if (m_topindexprop == null)
                m_topindexprop = m_arrayprop + "TopIndex";
            if (m_maxindexprop == null)
                m_maxindexprop = m_arrayprop + "Size";
            if (m_rowcountprop == null)
                m_rowcountprop = m_arrayprop + "RowCount";
        }

        // Runs last so the test tool id is computed after all fields are parsed.
        m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, p_a);
    }
    
    /**
     * Each check reports either a coded problem when admin layout warnings are on or an error
     * message otherwise; the required-height checks write errors to m_protocolItem, the same
     * object as the parameter when called from the start tag.
     */
    protected void fillProtocol(ProtocolItem p_protocolItem) {
        p_protocolItem.addJsLib("../HTMLBasedGUI/general/SCROLLControls.js");
        p_protocolItem.addJsLib("../HTMLBasedGUI/general/TABLEAREAControls.js");
        HOTKEYGenerationUtil.generateHotkeys(m_hotkeys, p_protocolItem);
        
        if (m_arrayprop == null) {
        	if (p_protocolItem.isAdminLayoutWarnings())
        		p_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property ARRAYPROP is not set");
        	else
        		p_protocolItem.addMessage(new Message (Message.TYPE_ERROR, "Attribute ARRAYPROP is not set"));
        }
        // Zero here means neither rowcount nor indexchange was given a nonzero value.
        if (m_indexchange == 0) {
        	if (p_protocolItem.isAdminLayoutWarnings())
        		p_protocolItem.addMessage4Problem(Protocol.CIS_GRIDS_ROWCOUNT, "Property ROWCOUNT is not set");
        	else
        		p_protocolItem.addMessage(new Message (Message.TYPE_ERROR, "Attribute ROWCOUNT is not set"));
        }
		// A tab-key filter without its method is reported, for each direction.
		if (m_fwdtabkeymethod == null && m_fwdtabkeyfilter != null) {
			if (p_protocolItem.isAdminLayoutWarnings())
				p_protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property FWDTABKEYMETHOD is not set");
			else
				p_protocolItem.addMessage(new Message (Message.TYPE_ERROR, "Attribute FWDTABKEYMETHOD is not set"));
		}
		if (m_bwdtabkeymethod == null && m_bwdtabkeyfilter != null) {
			if (p_protocolItem.isAdminLayoutWarnings())
				p_protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property BWDTABKEYMETHOD is not set");
			else
				p_protocolItem.addMessage(new Message (Message.TYPE_ERROR, "Attribute BWDTABKEYMETHOD is not set"));
        }
        // Required height needs a height; the following checks also demand a percentage height and
        // a pixel required height.
        if (m_height == null && m_requiredheight != null) {
        	if (p_protocolItem.isAdminLayoutWarnings())
        		p_protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "REQUIREDHEIGHT is not supported without defining property HEIGHT");
        	else
        		m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "REQUIREDHEIGHT must not be used without using attribute HEIGHT. Please remove value for REQUIREDHEIGHT"));
        }
        if (m_height != null && !m_height.endsWith("%") && m_requiredheight != null) {
        	if (p_protocolItem.isAdminLayoutWarnings())
        		p_protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "REQUIREDHEIGHT must not be used when using a relative height (property HEIGHT).");
        	else
        		m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "REQUIREDHEIGHT must be used when using a relative height (attribute HEIGHT). Please remove value for REQUIREDHEIGHT"));
        }
        if (m_requiredheight != null && m_requiredheight.endsWith("%")) {
        	if (p_protocolItem.isAdminLayoutWarnings())
        		p_protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE, "REQUIREDHEIGHT must be a pixel height.");
        	else
        		m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "REQUIREDHEIGHT must not be a relative height. Please input a pixel height"));
        }
        
        p_protocolItem.addProperty(m_topindexprop, true);
        p_protocolItem.addProperty(m_maxindexprop, true);
        p_protocolItem.addProperty(m_rowcountprop, true);
		// Presets the row-count property with the reconciled row count, for example "5".
		p_protocolItem.presetAdapterProperty(m_rowcountprop, ""+m_rowcount);
		p_protocolItem.addMethod(m_oncontextmenumethod);
    }

	/**
	 * Call this method to register the id of control which is located in the TABLEAREA.
	 * @param p_id the id of the control
	 */
	protected void registerEmbeddedControl(int p_id) {
		try 
		{
			// Ids keep their order and duplicates are not removed; registration must happen
			// between the start tag, which clears the list, and the end tag, which writes it out.
			m_embeddedControls.add(new Integer(p_id));
		}
		catch(RegistrationException re)
		{
			// ignored
		}
	}

	/**
	 * Call this method to register the id of control line control which is located in the TABLEAREA.
	 * @param p_id the id of the control line control
	 */
	protected void registerEmbeddedControlLineControl(int p_id) {
		try 
		{
			// Same ordering and timing rules as registerEmbeddedControl; this list is written only
			// when it is nonempty.
			m_embeddedControlLineControls.add(new Integer(p_id));
		}
		catch(RegistrationException re)
		{
			// ignored
		}
	}
}
