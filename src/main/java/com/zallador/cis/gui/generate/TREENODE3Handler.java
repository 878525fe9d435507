/*
 * Turns one tree-node tag inside a repeated row into table markup, per-control JavaScript
 * callbacks, a client init call, admin protocol entries and XSD schema data.
 * generateHTMLForStartTag stores the id, enclosing handlers and protocol item, then runs
 * readAttributes, which derives every per-item property and method path from the nearest enclosing
 * IArrayPropertyProvider. generateXSDForStartTag then runs, and it may clear image fields and
 * rewrite m_imageprop. fillProtocol follows, and finally the opening markup and callbacks are
 * written. generateHTMLForEndTag closes the markup that the start tag left open, and
 * generateJavaScriptForInit sends the fields as the start tag left them, so it needs the start tag
 * to have run first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTREECollection;
import com.zallador.cis.adapter.ndo.NDOTREELinesCollection;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.server.util.URLManager;

import org.xml.sax.AttributeList;

/**
 * Tag Representer for TREENODE3 tag.
 */
public class TREENODE3Handler implements ITagHandler, ISetRepeatIndex, IRepeatBehaviour, ISetCTI
{
	public static final String  TOGGLED_ELEMENT = "toggled";
	
	/**
	 * Method names appended to the array property path when methods are registered with the XSD
	 * addon; for example "tree" gives "tree.reactOnSelect".
	 */
	public static final String  REACT_ON_SELECT_METHOD = "reactOnSelect";
	public static final String  REACT_ON_TOGGLE_METHOD = "reactOnToggle";
	public static final String  REACT_ON_CONTEXT_MENU_REQUEST = "reactOnContextMenuRequest";
	public static final String  REACT_ON_DROP = "reactOnDrop";
	
	
	/**
	 * Raw repeatindex attribute value, put as is inside the brackets of each per-item path; for
	 * example "tree.items[" + value + "].opened".
	 */
	String m_repeatindex;
	/**
	 * Collection path handed to the client and XSD addon; a trailing ".items" of the provider's
	 * property is stripped off in readAttributes.
	 */
	String m_arrayprop;
	
	// handlers of the enclosing tags
	ITagHandler[] m_handlersAbove;
	ProtocolItem m_protocolItem;
 
	// additional script that is appended after the init call
	StringBuffer m_subTagJavaScript = new StringBuffer();
	
	/**
	 * Set either by the index attribute or by setRepeatIndex, and whichever runs later wins; it is
	 * put unquoted into the rokd call and the init call, and appended to the test tool id.
	 */
	String m_index;
	/**
	 * Numeric tag id used to build every element id and callback name, for example TTD_7,
	 * TNTABLE7, selectItem7 and CT_7.
	 */
	int m_id;
	String m_flush;
	String m_flushmethod;
	/**
	 * readAttributes resets this to "onclick" on each call; only "ondblclick" (any case) switches
	 * the cell event.
	 */
	String m_directselectevent;
	String m_backgroundcolorprop;

	/**
	 * withlines and withtooltip count as set only when equal to "true" ignoring case;
	 * withplusminus and withtextinput go to the client unquoted through jsvto.
	 */
	String m_withplusminus;
	String m_withlines;
	String m_withtooltip;
	String m_withtextinput;
	String m_singleselect = "true";
	String m_enabledrag = "false";
	/**
	 * colspan and rowspan are written unquoted into the first inner cell; width is normalized with
	 * "200px" as fallback.
	 */
	String m_colspan="1";
	String m_rowspan="1";
	String m_width="200px";

	/**
	 * Default image addresses, made relative in readAttributes; generateXSDForStartTag sets a
	 * field to null when its image is a natural image.
	 */
	String m_imageclosed = "../HTMLBasedGUI/general/treeclosed.gif";
	String m_imageopened = "../HTMLBasedGUI/general/treeopened.gif";
	String m_imageendnode = "../HTMLBasedGUI/general/smallsquare.gif";
	String m_imageprop; // property holding the node image
	
	/**
	 * Passed to the client quoted, or as N when the attribute is absent.
	 */
	String m_pixelheight;
	String m_pixelshift;
	String m_pixelshiftendnode;

	/**
	 * Per-item property paths from readAttributes; they stay null when no enclosing
	 * IArrayPropertyProvider exists.
	 */
	String m_inactiveprop;
	String m_levelprop;
	String m_openedprop;
	String m_textprop;
	String m_lineinfoprop;

	String m_childinfoprop;
	String m_disabletextinputprop;
	String m_triggertextinputprop;
	String m_draginfoprop;
	String m_dropinfoprop;

	/**
	 * Per-item method paths from readAttributes, built from the full provider property including
	 * any ".items".
	 */
	String m_contextselectmethod;
	String m_reactondropmethod;
	String m_reactondropgenericmethod;
	String m_selectmethod;
	String m_method;
	String m_indexprop;
	String m_ctrlindexprop;
	String m_ctrlkeyselectmethod;
	String m_shiftindexprop;
	String m_shiftkeyselectmethod;
	String m_tabindex;
	/**
	 * Decimal text of the value given to setCTI; sent through jsv, so it is N until setCTI is
	 * called.
	 */
	String m_cti;
	/**
	 * Keeps its current value (0 on a new instance) unless an enclosing ROWTABLEAREA2Handler is
	 * found; sent to the client in single quotes.
	 */
	int m_rowTableAreaId;
	String m_focusedprop;
	String m_tooltipprop;
	String m_validdraginfosprop;
	String m_textstylevariant;
	String m_directselectelement;
	String m_selectionstylevariant;
	String m_testtoolid; // Id of this component passed to
						 // TestTool for configuration
		
	
	public void setCTI(int cti) 
	{
		try
		{
			// Stores the int as decimal text; for example 12 becomes "12".
			m_cti = cti + "";
		} catch (TREENODE3HandlerIOException ex)
		{
		}
	}

	/**
	 * @{inherit-doc}
	 */
	public void setRepeatIndex(int index) 
	{ 
		try
		{m_index = Integer.toString(index);} catch (TREENODE3HandlerIOException ex)
		{
		}
	}

	public void generateHTMLForStartTag(int p_id, String p_qname, AttributeList p_attributes, ITagHandler[] pHandlersAbove, StringBuffer pOutput, ProtocolItem pProtocolItem)
	{
		// These fields must be set before readAttributes, which scans m_handlersAbove for the
		// array property provider.
		m_id = p_id;
		m_handlersAbove = pHandlersAbove;
		m_protocolItem = pProtocolItem;
		
		readAttributes(p_attributes);
		
		// The XSD step comes before fillProtocol and the markup because it may replace m_imageprop
		// and clear the image fields that later steps read.
		generateXSDForStartTag(pProtocolItem);
		fillProtocol(pProtocolItem);
		
		String eventMethodName = "onclick";
		// Only "ondblclick" (any case) switches the cell event; any other value keeps onclick.
		if (m_directselectevent != null && m_directselectevent.equalsIgnoreCase("ondblclick")) {
			eventMethodName = "ondblclick";
		}
		
		String tdEvents = "";
		// Cell-level selection handlers are left out when directselectelement is "textonly";
		// otherwise a click does nothing while CT_id.CASA_isNull is true, and Ctrl or Shift pass
		// "ctrl" or "shift" to selectItem.
		if (m_directselectelement == null || !m_directselectelement.equals("textonly"))
		{
			tdEvents = eventMethodName+"='if (CT_"+m_id+".CASA_isNull == true) return; if (event.ctrlKey == true) { selectItem"+m_id+"(\"ctrl\"); return false;} else if (event.shiftKey == true) { selectItem"+m_id+"(\"shift\"); return false;} else selectItem"+m_id+"();'";
		}

		pOutput.append("\n<!-- TREENODE3 -->\n");
		// Outer cell: keydown sets C.m_suppressNextKeyDown when the next-node text property is
		// empty or null, and the context menu handler returns false to block the browser menu.
		pOutput.append("<td id='TTD_" + m_id+"' width='" + m_width + "' nowrap='true' "+tdEvents+" class='TREENODEColumn' "+
                 "onkeydown='t=C.getPropertyValue(CT_"+m_id+".CASA_textpropnextnode); if (t==null||t==\"\") C.m_suppressNextKeyDown=true;' "+ 
                 "oncontextmenu='CASA_event = event; C.onContextMenuTREENODE(event,CT_"+m_id+"); return false;'>\n");
		pOutput.append("<div "+" nowrap=\"true\" "+" style=\"overflow:hidden;width: 100%;\""+">\n");

		// m_index is written unquoted as the item index argument to rokd.
		pOutput.append("<table width='99%' id='TNTABLE"+m_id+"' onkeydown='rokd"+m_id+"(event,"+m_index+");' tabindex='0' cellspacing=0 cellpadding=0>\n");
		pOutput.append("<tr>");
		
		pOutput.append("<td " + ControlSelection.buildEvent(pProtocolItem) + " class='TDAroundControl' colspan="+m_colspan+" rowspan="+ m_rowspan+">\n");
		pOutput.append("<span id='T_"+m_id+"'><a name='PC'></a></span>\n");
		pOutput.append("</td>");

		pOutput.append("<td>\n");
		// The sub-control table and its row are left open here; generateHTMLForEndTag closes them,
		// so markup from enclosed tags lands in this row.
		pOutput.append("<table id='TREESUBCONTROLS"+m_id+"' cellspacing=0 cellpadding=0>\n");
		pOutput.append("<tr>");

		// define callback method which are used inherently
		pProtocolItem.addJsFunctions("function romu" + m_id+"(model) { C.romuTREENODE3(CT_"+m_id+" ); }\n");
		pProtocolItem.addJsFunctions("function closeTextInput" + m_id+"() { C.closeTextInputTREENODE3(CT_"+m_id+"); }\n");
		pProtocolItem.addJsFunctions("function selectItem" + m_id+"(key) { C.selectItemTREENODE3(CT_"+m_id+" , key); }\n");
		pProtocolItem.addJsFunctions("function toggleItem" + m_id+"(key) { C.toggleItemTREENODE3(CT_"+m_id+"); }\n");
		
		pProtocolItem.addJsFunctions("function reactOnMouseDown"+m_id+"(pEvent) { return C.reactOnMouseDownTREENODE(CT_"+m_id+", pEvent, \"TREE\"); }\n");
		pProtocolItem.addJsFunctions("function reactOnMouseUp"+m_id+"(pEvent) { return C.reactOnMouseUpTREENODE3(CT_"+m_id+", pEvent); }\n");
		// Rollover does nothing when C.checkIO() is false, and uses the drag variant while the
		// page-level m_dragMode is true.
		pProtocolItem.addJsFunctions("function rollin"+m_id+"(linkId) { if (C.checkIO() == false) return; if (m_dragMode ==true) C.CL().C_rollinDragLinkROLLOVER(gebid(linkId)); else C.CL().C_rollinLinkROLLOVER(gebid(linkId)); }\n");
		pProtocolItem.addJsFunctions("function rollout"+m_id+"(linkId) { C.CL().C_rolloutLinkROLLOVER(gebid(linkId)); }\n");

		pProtocolItem.addJsFunctions("function rokd"+m_id+"(e,itemIndex) { e.preventDefault(); C.rokdTREENODE3(CT_"+m_id+", e, itemIndex); }\n");
		pProtocolItem.addJsFunctions("function react"+m_id+"(evt) { C.reactTREENODE3(CT_"+m_id+",evt); }\n");

		// Retrieve ROWTABLEAREA2Handler instance so to access the corresponding rowTableAreaId
		for (int i=pHandlersAbove.length-1;i>=0;--i)
		{
			if (pHandlersAbove[i] instanceof ROWTABLEAREA2Handler)
			{
				ROWTABLEAREA2Handler lROWTABLEAREA2Handler = (ROWTABLEAREA2Handler)pHandlersAbove[i];
				lROWTABLEAREA2Handler.registerEmbeddedTreeNodeControl(m_id);
				m_rowTableAreaId = lROWTABLEAREA2Handler.getRowTableAreaId();
				break;
			}
		}
	}


	public void generateHTMLForEndTag(String qname, StringBuffer pOutput)
	{
		  	try{
		// Closes in reverse order: sub-control row and table, their cell, then adds the TP2_ cell,
		// closes the TNTABLE row and table, the div and the outer TTD_ cell.
		pOutput.append("</tr>\n");
		pOutput.append("</table>\n");
		pOutput.append("</td>\n");
		pOutput.append("<td width='100%' height='100%' class='TDAroundControl'>\n");
		pOutput.append("<div id='TP2_"+m_id+"' style='width: 100%; height: 100%; padding: 0'><a name='PC'></a></div>\n"); 		
		pOutput.append("</td>\n");

		pOutput.append("</tr>\n");
		pOutput.append("</table>\n");
		
		pOutput.append("</div>\n");
		pOutput.append("</td>\n");  // end td

		pOutput.append("\n<!-- TREENODE3 -->\n");

				  	}catch (TREENODE3HandlerIOException ex){
				  	}
	}


	public void generateJavaScriptForInit(int id, String qname, StringBuffer fGeneratedScriptCode)
	{
		// Element names use the id parameter, but every other argument comes from fields that the
		// start tag filled.
		boolean withlines = isWithlines();

		boolean withtooltip = false;
		if (m_withtooltip != null && m_withtooltip.equalsIgnoreCase("true")) withtooltip = true;

		// The firstusage guard means these statements run only while the page variable firstusage
		// is true.
		fGeneratedScriptCode.append("if (firstusage) gebid('TNTABLE"+id+"').onkeydown = rokd"+id+";\n");
		// Arguments are positional and must keep the order that iccTREENODE3 expects; jsv gives N
		// or a quoted value, jsvto gives N or a bare literal, and some fields are quoted directly.
		fGeneratedScriptCode.append("if (firstusage) C.iccTREENODE3(CT_"+id+",document.getElementById('TNTABLE"+id+"'),document.getElementById('TREESUBCONTROLS"+id+"'),CTP2_"+id+",romu" + id +",closeTextInput"+id+","+id+","+jsv(m_levelprop)+","+jsv(m_openedprop)+","+jsv(m_textprop)+","+jsv(m_indexprop)+","
		                  +"'" + m_draginfoprop + "','" + m_inactiveprop + "',"+jsv(m_method)+","+m_index+",'"+m_selectmethod+"','"+m_contextselectmethod+"','"+m_reactondropmethod+"','"+m_reactondropgenericmethod+"','"+m_width+"','"+
		                  m_imageopened+"','"+m_imageclosed+"','"+m_imageendnode+"','"+m_arrayprop+"','"+m_arrayprop+".changeIndex','"+m_singleselect+"','"+m_enabledrag+"','"+
		                   m_lineinfoprop+"','"+m_childinfoprop+"','"+
		                   m_disabletextinputprop+"','"+m_triggertextinputprop+"','"+m_ctrlindexprop+"','"+m_ctrlkeyselectmethod+"','"+m_shiftindexprop+"','"+m_shiftkeyselectmethod+"'," + 
		                   jsv(m_cti) + "," +jsv(m_tabindex) + "," + jsv(m_directselectevent)+","+jsv(m_flush)+","+jsv(m_flushmethod)+","+jsv(m_repeatindex)+","+
		                   jsv(m_pixelheight)+","+jsv(m_imageprop)+","+jsvto(m_withplusminus)+","+jsvto(m_withtextinput)+","+
		                   jsv(m_pixelshift)+","+jsv(m_pixelshiftendnode)+"," + withlines + "," + withtooltip + "," +
		                   "'" + m_rowTableAreaId+"'," + jsv(m_dropinfoprop) + "," + jsv(m_focusedprop) + ",react" + id + "," +
		                   jsv(m_tooltipprop) + ","+jsv(m_validdraginfosprop)+", "+jsv(m_backgroundcolorprop)+", "+
		                   jsv(m_textstylevariant)+", "+jsv(m_directselectelement)+", " + jsv(m_selectionstylevariant) + ", " + 
		                   jsv(m_testtoolid) + ");\n");
		// Script gathered for sub tags is placed after the init call in the generated code.
		fGeneratedScriptCode.append(m_subTagJavaScript);
	}
	
	private boolean isWithlines()
	{
		try
		{
		// True only for "true" ignoring case; null gives false, and the result is used both for
		// the init flag and for choosing the collection class in the XSD step.
		return m_withlines != null && m_withlines.equalsIgnoreCase("true");
		}
		catch (TREENODE3HandlerIOException ex)
		{
			return false;
		}
	}

	/**
	 * Checks if the given attribute refers to a root object like for example @method
	 * for CIS tags.
	 *
	 * @param pAttributeName name of attribute of interest
	 *
	 * @return true, if the attribute refers toGUI-internal root object, false otherwise
	 */
	public boolean checkIfAttributeRefersToRoot(String pAttributeName)
	{
		try
		{		
		// Names are compared ignoring case; for example "SelectMethod" gives true and "width"
		// gives false.
		if (pAttributeName.equalsIgnoreCase("method")) return true;
		if (pAttributeName.equalsIgnoreCase("selectmethod")) return true;
		return false;
		}
		catch (TREENODE3HandlerIOException ex)
		{
			return false;
		}
	}
	
	private String jsv(String value)
	{
		try
		{
		// null becomes the bare token N; any other value is wrapped in single quotes as is, so
		// "tree" becomes 'tree'.
		if (value == null) return "N";
		return "'"+value+"'";
		}
		catch (TREENODE3HandlerIOException ex)
		{
			return null;
		}
	}

	private String jsvto(String value)
	{
		try
		{
		// null becomes N; any other value is passed unquoted, so "true" becomes true.
		if (value == null) return "N";
		return value;
		}
		catch (TREENODE3HandlerIOException ex)
		{
			return null;
		}
	}

	protected void readAttributes(AttributeList pAttributes)
	{
		// read attributes
		m_directselectevent = "onclick";
  	    // Names match exactly, case included; if an attribute repeats, the last value wins.
  	    for (int i = 0; i < pAttributes.getLength(); i++)
  	    {	
			if (pAttributes.getName(i).equals("width")) m_width = ControlStyleAttribute.normalizePx(pAttributes.getValue(i),"200px"); 
			if (pAttributes.getName(i).equals("imageopened")) m_imageopened = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("imageclosed")) m_imageclosed = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("imageendnode")) m_imageendnode = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("imageprop")) m_imageprop = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("colspan")) m_colspan = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("rowspan")) m_rowspan = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("withplusminus")) m_withplusminus = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("enabledrag")) m_enabledrag = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("withlines")) m_withlines = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("withtooltip")) m_withtooltip = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("withtextinput")) m_withtextinput = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("singleselect")) m_singleselect = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("repeatindex")) m_repeatindex = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("index")) m_index = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("pixelheight")) m_pixelheight = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("flush")) m_flush = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("flushmethod")) m_flushmethod = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("directselectevent")) m_directselectevent = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("pixelshift")) m_pixelshift = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("pixelshiftendnode")) m_pixelshiftendnode = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("tabindex")) m_tabindex = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("focusedprop")) m_focusedprop = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("tooltipprop")) m_tooltipprop = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("validdraginfosprop")) m_validdraginfosprop = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("textstylevariant")) m_textstylevariant = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("directselectelement")) m_directselectelement = pAttributes.getValue(i);
			if (pAttributes.getName(i).equals("selectionstylevariant")) m_selectionstylevariant = pAttributes.getValue(i);
  	  	}

  	    // convert the image addresses into relative addresses
  	    m_imageopened = URLManager.determineRelativeAddress(m_imageopened);
  	    m_imageclosed = URLManager.determineRelativeAddress(m_imageclosed);
  	    m_imageendnode = URLManager.determineRelativeAddress(m_imageendnode);
  	    
  	    // Retrieve the array property of the nearest surrounding tag implementing IArrayPropertyProvider
  	    String lArrayProp = null;
        // Scans from the innermost handler outward, so the nearest provider wins.
        for (int i=m_handlersAbove.length-1;i>=0;--i)
        {
        	if (m_handlersAbove[i] instanceof IArrayPropertyProvider)
        	{
        		IArrayPropertyProvider lIArrayPropertyProvider = (IArrayPropertyProvider)m_handlersAbove[i];
        		lArrayProp = lIArrayPropertyProvider.getArrayProperty();
        		break;
        	}
        }
        
        // Build names of subproperties with repeat-index
        if (lArrayProp != null)
        {
			// Example: provider "tree.items" and repeatindex "i" give "tree.items[i].opened".
			m_openedprop = lArrayProp + "["+m_repeatindex+"].opened";
			m_levelprop = lArrayProp +"["+m_repeatindex+"].level";
			m_draginfoprop = lArrayProp +"["+m_repeatindex+"].dragInfo";
			m_dropinfoprop = lArrayProp +"["+m_repeatindex+"].dropInfo";
			m_inactiveprop = lArrayProp + "["+m_repeatindex+"].inactive";
			m_textprop = lArrayProp +"["+m_repeatindex+"].text";
			m_lineinfoprop = lArrayProp +"["+m_repeatindex+"].lineInfo";
			m_childinfoprop = lArrayProp +"["+m_repeatindex+"].childInfo";
			m_disabletextinputprop = lArrayProp +"["+m_repeatindex+"].disableTextInput";
			// ".items" is six characters; "tree.items" gives index paths such as
			// "tree.selectedIndex", array property "tree", and trigger property "tree.param1",
			// which is set only in this branch.
			if (lArrayProp.endsWith(".items"))
			{
				m_indexprop = lArrayProp.substring(0,lArrayProp.length()-6) +".selectedIndex";
				m_ctrlindexprop = lArrayProp.substring(0,lArrayProp.length()-6) +".ctrlSelectedIndex";
				m_shiftindexprop = lArrayProp.substring(0,lArrayProp.length()-6) +".shiftSelectedIndex";
				
				// build the array property in case property of child node is fixed to ".items"
				m_arrayprop = lArrayProp.substring(0,lArrayProp.length()-6);
				
				m_triggertextinputprop=m_arrayprop + ".param1";
			} else
			{
				// Example: provider "tree" gives "tree.selectedIndex" and array property "tree".
				m_indexprop = lArrayProp + ".selectedIndex";
				m_ctrlindexprop = lArrayProp + ".ctrlSelectedIndex";
				m_shiftindexprop = lArrayProp + ".shiftSelectedIndex";
				m_arrayprop = lArrayProp;
			}
			m_method = lArrayProp+"["+m_repeatindex+"].toggleWithAutoScroll";
			m_selectmethod = lArrayProp+"["+m_repeatindex+"].select";
			m_contextselectmethod = lArrayProp+"["+m_repeatindex+"].reactOnContextMenuRequest";
			m_reactondropmethod = lArrayProp+"["+m_repeatindex+"].reactOnDrop";
			m_reactondropgenericmethod = lArrayProp+"["+m_repeatindex+"].reactOnDropGeneric";
			m_shiftkeyselectmethod = lArrayProp+"["+m_repeatindex+"].shiftKeySelect";
			m_ctrlkeyselectmethod = lArrayProp+"["+m_repeatindex+"].ctrlKeySelect";
        }

        // Determine id for testtool to allow control-specific properties
    	m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, pAttributes);
		// Falls back to the array property, then appends m_index; for example "tree" and "3" give
		// "tree3". It stays null when both sources are null.
		if (m_testtoolid == null)
		{
			m_testtoolid = m_arrayprop;
		}
		if (m_testtoolid != null)
		{
			m_testtoolid += m_index;
		}

  	}

	/**
	 * Fills the given protocol-item with all information from this tag that is relevant for the
	 * GUI Admin.
	 *
	 * All properties, methods, messages etc. that shall be known at the admin are submitted here.
	 *
	 * @param pItem is the item to be filled
	 */
	protected void fillProtocol(ProtocolItem pItem)
	{
		// The tree client library is registered for every tree node.
		pItem.addJsLib("../HTMLBasedGUI/general/TREEControls.js");

		// Each missing mandatory property is reported as a protocol problem when admin layout
		// warnings are on, and as an error message otherwise.
		if (m_levelprop == null)
		{
		    if(pItem.isAdminLayoutWarnings())
	       {
				pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property LEVELPROP is not set");
	       }
	       else
	       {
				pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute LEVELPROP is not set"));
	       }			
		}
		if (m_openedprop == null)
		{
		    if(pItem.isAdminLayoutWarnings())
	       {
				pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property OPENEDPROP is not set");
	       }
	       else
	       {
				pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute OPENEDPROP is not set"));
	       }			
		}
		if (m_textprop == null)
		{
		    if(pItem.isAdminLayoutWarnings())
	       {
				pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TEXTPROP is not set");
	       }
	       else
	       {
				pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute TEXTPROP is not set"));
	       }			
		}
		if (m_indexprop == null)
		{
		    if(pItem.isAdminLayoutWarnings())
	       {
				pItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property INDEXPROP is not set");
	       }
	       else
	       {
				pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute INDEXPROP is not set"));
	       }			
		}
		if (m_width == null)
		{
		    if(pItem.isAdminLayoutWarnings())
	       {
				pItem.addMessage4Problem(Protocol.CIS_RECOMMENDED_HEIGHT_WIDTH, "Property WIDTH is not set");
	       }
	       else
	       {
				pItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute WIDTH is not set"));
	       }
		}

		// Properties are registered with their types; the levelprop, openedprop, textprop,
		// indexprop, lineinfo, childinfo, disabletextinput and inactive entries pass true as a
		// third argument.
		pItem.addProperty(m_levelprop,"int",true);
		pItem.addProperty(m_openedprop,"boolean",true);
		pItem.addProperty(m_textprop,"String",true); 
		pItem.addProperty(m_indexprop,"int",true);		
		pItem.addProperty(m_imageprop,"String");
		pItem.addProperty(m_lineinfoprop,"String",true);
		pItem.addProperty(m_childinfoprop,"String",true);
		pItem.addProperty(m_disabletextinputprop,"String",true);
		pItem.addProperty(m_inactiveprop,"boolean",true);
		pItem.addProperty(m_focusedprop,"boolean");
		pItem.addProperty(m_tooltipprop,"String");
		pItem.addProperty(m_validdraginfosprop,"String");
		
		// Marks the array property as a TREECollection whose items have the superclass NODEInfo.
		pItem.updatePropertyType(m_arrayprop,"TREECollection");
		pItem.updateItemSuperClass(m_arrayprop, "NODEInfo");
		pItem.addMethod(m_flushmethod);
	}	
	
	/**
	 * @{inherit-doc}
	 */
	protected void generateXSDForStartTag(ProtocolItem pItem)
	{
		try
		{
		IXSDGenerationHandler ixsdgenhandle = pItem.findXSDGenerationHandler();
		// Stops when there is no XSD handler or it is switched off; the cast throws
		// ClassCastException if the handler is not an XSDGenerationAddon.
		if (ixsdgenhandle == null) return;

		XSDGenerationAddon xsdgenerationAddon = (XSDGenerationAddon)ixsdgenhandle;

		if (!xsdgenerationAddon.isSwitchedOn()) return;
		
		xsdgenerationAddon.addComplexDataArray(pItem,m_arrayprop);
		xsdgenerationAddon.addSimpleData(pItem,m_imageprop);
		xsdgenerationAddon.addBoolOrStringData(pItem,m_focusedprop);
		xsdgenerationAddon.addSimpleData(pItem,m_textprop);
		xsdgenerationAddon.addSimpleData(pItem,m_draginfoprop);
		xsdgenerationAddon.addSimpleData(pItem,m_dropinfoprop);
		xsdgenerationAddon.addSimpleData(pItem,m_tooltipprop);
		xsdgenerationAddon.addTypedData(pItem,m_openedprop,"xs:int");
		xsdgenerationAddon.addSimpleData(pItem,m_validdraginfosprop);
		// With reference support the schema gets recursive unbounded subnode entries; otherwise it
		// gets a flat int level and, for SSS, extra tree info.
		if (xsdgenerationAddon.isSupport4References())
		{
			xsdgenerationAddon.addRecursiveSubData(pItem,m_arrayprop,"subnode","unbounded");
		}
		else
		{
			xsdgenerationAddon.addSubData(pItem,m_arrayprop,"level","xs:int");
			if (xsdgenerationAddon.isSSS())
			{
				xsdgenerationAddon.addSSSTreeInfo(pItem,m_arrayprop);
			}
		}
		
		// Registered as array property plus name; for example "tree.reactOnToggle".
		xsdgenerationAddon.addMethod(pItem,m_arrayprop+"."+REACT_ON_SELECT_METHOD);
		xsdgenerationAddon.addMethod(pItem,m_arrayprop+"."+REACT_ON_TOGGLE_METHOD);
		xsdgenerationAddon.addMethod(pItem,m_arrayprop+"."+REACT_ON_TOGGLE_METHOD);
		xsdgenerationAddon.addMethod(pItem,m_arrayprop+"."+REACT_ON_CONTEXT_MENU_REQUEST);
		xsdgenerationAddon.addMethod(pItem,m_arrayprop+"."+REACT_ON_DROP);
		
		if (m_flushmethod != null)
		{
			xsdgenerationAddon.addMethod(pItem,m_arrayprop+"."+m_flushmethod);
		}

		// collect the tree images; natural images are passed as initial data instead of addresses
		StringBuilder lTmpStrBuf = new StringBuilder();
		
		// The buffer collects closed, opened and end-node images in that order, each followed by
		// ";"; any natural image also has its address field cleared.
		boolean lImageclosedIsNat = handleNatImage(lTmpStrBuf, m_imageclosed, xsdgenerationAddon);
		if (lImageclosedIsNat) m_imageclosed = null;

		boolean lImageopenedIsNat = handleNatImage(lTmpStrBuf, m_imageopened, xsdgenerationAddon);
		if (lImageopenedIsNat) m_imageopened = null;

		boolean lImageendnodeIsNat = handleNatImage(lTmpStrBuf, m_imageendnode, xsdgenerationAddon);
		if (lImageendnodeIsNat) m_imageendnode = null;

		if (m_imageprop != null && m_imageprop.length() > 0) 
		{
			xsdgenerationAddon.addImageProp(m_imageprop);
			// The image property name, without array item names, is added only when at least one
			// image is natural.
			if (lImageclosedIsNat || lImageopenedIsNat || lImageendnodeIsNat) lTmpStrBuf.append(XSDGenerationAddon.removeArrayItemNames(m_imageprop));
		}

		// natural images are stored in the following array and not in their image property anymore
		if (lImageclosedIsNat || lImageopenedIsNat || lImageendnodeIsNat) {
			// Natural images are read from a per-item xciBlobsTree property; with array property
			// "tree" and repeatindex "i" this gives "tree.items[i].xciBlobsTree".
			m_imageprop = m_arrayprop + ".items["+m_repeatindex+"].xciBlobsTree";
			xsdgenerationAddon.addInitialDataValue(pItem,m_arrayprop,"xciBlobsTree",lTmpStrBuf.toString());
		}
		
		// Lines mode selects NDOTREELinesCollection as the control info class, otherwise
		// NDOTREECollection.
		if (isWithlines())
		{
			xsdgenerationAddon.addControlInfoClass(pItem,m_arrayprop,NDOTREELinesCollection.class);
		}
		else
		{
			xsdgenerationAddon.addControlInfoClass(pItem,m_arrayprop,NDOTREECollection.class);
		}

		STRHandler lSTRHandler = null;
        // Nearest enclosing STRHandler, scanning from the innermost handler outward.
        for (int i=m_handlersAbove.length-1;i>=0;--i)
        {  
        	if (m_handlersAbove[i] instanceof STRHandler)
        	{
        		lSTRHandler = (STRHandler)m_handlersAbove[i];
        		break;
        	}  
        }
  		
        if (lSTRHandler != null)
        {  
        	String lFieldvalue = lSTRHandler.getValueProp();
        	if (lFieldvalue != null && lFieldvalue.length() > 0)
        	{  
    			int lIdx = lFieldvalue.lastIndexOf(".");
    			// Keeps the text after the last dot; for example "order.customer.name" gives
    			// "name". A value whose only dot is at position 0 is kept whole.
    			if (lIdx > 0)
    			{
    				lFieldvalue = lFieldvalue.substring(lIdx+1);
    			}
    			xsdgenerationAddon.addInitialDataValue(pItem,m_arrayprop,"strPropname",lFieldvalue); 		  
        	}
        }

		}
		catch (TREENODE3HandlerIOException ex)
		{
		}
  }

	/**
	 * Appends the image address (empty if none) and a separator to the buffer.
	 *
	 * @return true, if the image is a natural image
	 */
	private boolean handleNatImage(StringBuilder pBuffer, String pImage, XSDGenerationAddon pAddon)
	{
		// The natural-image test uses the value before null becomes empty, so a null image adds
		// just ";".
		boolean lIsNatImage = XSDGenerationAddon.isNatImage(pImage);
		if (pImage == null) pImage = "";
		pBuffer.append(pImage);
		pBuffer.append(";");
		return lIsNatImage;
	}

	/**
	 * @{inherit-doc}
	 */
	protected void generateXSDForEndTag(ProtocolItem pItem)
	{}
	
}
