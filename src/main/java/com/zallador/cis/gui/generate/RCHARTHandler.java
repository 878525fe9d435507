/*
 * Turns a chart tag into an HTML canvas, a per-chart JavaScript callback, an init script and
 * protocol and XSD registrations. Nested data subtags are handled by RCHARTDATAHandler instances
 * kept in m_cols. generateHTMLForStartTag has to run first, because it reads the attributes into
 * fields and stores the chart id and protocol item. Each subtag then adds one column handler.
 * Later, generateJavaScriptForInit binds the canvas, appends each column's init script in subtag
 * order, and ends with one call that carries every chart setting.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.RCHARTInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.ArrayList;

import org.xml.sax.AttributeList;

public class RCHARTHandler implements ITagWithSubtagsHandler
{
	/**
	 * Raw attribute strings, null when the attribute is absent; readAttributes may replace the
	 * label fields with "$" plus a text id, and all of them reach the init script through
	 * CCUtil.jsv.
	 */
	private String  m_rcharttype;
	private String  m_rcharttypeprop;
	private String  m_labels;
	private String  m_labelstextid;
	private String  m_labelsprop;
	private String  m_valueprop;
	private String  m_styleclasses;
	private String  m_style;
	
	private String  m_selectedlabelprop;
	private String  m_changeindexprop;
	
	private String  m_stackedxaxis;
	private String  m_stackedyaxis;
	private String  m_xaxisscalelabel;
	private String  m_xaxisscaletextid;
	private String  m_yaxisscalelabel;
	private String  m_yaxisscaletextid;
	private String  m_xaxisbarthickness;
	private String  m_xaxisbarpercentage;
	private String  m_xaxiscategorypercentage;
	private String  m_yaxisbarthickness;
	private String  m_showlines;
	private String  m_showtooltip;
	private String  m_showvalueinchart;
	private String  m_showvaluepos;
	private String  m_showvaluefontfamily;
	private String  m_showvaluefontstyle;
	private String  m_showvaluefontsize;
	private String  m_showvaluefontcolor;
	
	/**
	 * One handler per data subtag in document order; a handler's position in the list is the
	 * column index it received when it was created.
	 */
	private ArrayList<RCHARTDATAHandler> m_cols = new ArrayList<RCHARTDATAHandler>();
	/**
	 * Set by the start tag and passed to each column handler, so subtags must follow the start
	 * tag.
	 */
	private int           m_chartid;
	
	/**
	 * Kept from the start tag for fillProtocol, addDataBinding and the subtag handlers.
	 */
	private ProtocolItem  m_protocolItem;
		
    
    public  RCHARTHandler() 
    {
    }


	public void generateHTMLForStartTag (int chartid, String tagName, AttributeList tagAttributes, ITagHandler[] parenthandler, StringBuffer result, ProtocolItem protocolItem) 
   	{
   		try {
        
			// Must be assigned before fillProtocol, which writes the label property through this
			// field rather than through its parameter.
			m_protocolItem = protocolItem;
		    m_chartid = chartid;
		    
		   	// Fields are filled first, because fillProtocol, addDataBinding and the subtags all
		   	// read them.
		   	readAttributes(tagAttributes);
		   	fillProtocol(protocolItem);
			
			result.append ("\n<!-- RCHART begin -->\n");
		   	// The id pairs with the init script's getElementById; for example, chartid 7 gives
		   	// CAN_7.
		   	result.append ("<canvas id='CAN_" + chartid + "' ");
		
		    String testToolId = TESTTOOLIDUtil.buildTestToolIdAttribute(this,tagAttributes);			
			result.append (testToolId + " ");
			// Style and class are written only when given, and their values are inserted verbatim
			// inside single quotes.
			if (m_style != null)
				result.append ("style='" + m_style + "' ");
			if (m_styleclasses != null)
				result.append ("class='" + m_styleclasses + "' ");
			result.append("></canvas>");
		  	
		
	    	// For chartid 7 this registers "function romu7(model) { C.romuRCHART(C_7); }", and the
	    	// init call passes the same name romu7 as its second argument.
	    	protocolItem.addJsFunctions ( "function romu" + chartid + "(model) { "
				    	       	                + "C.romuRCHART(C_" + chartid + "); "
				    	       	                + "}\n");
			// Data binding comes last so that it sees the attribute values just read.
			addDataBinding(tagAttributes);
   		}
   		catch (RCHARTHandlerException e)
   		{
   		}
   	}

	
	public void generateHTMLForEndTag (String tagName, StringBuffer result) 
	{
		try {
   			result.append ("\n<!-- RCHART end -->\n");
   		}
   		catch (RCHARTHandlerException e)
   		{
   		}
	}

	
	public void generateJavaScriptForInit (int chartid, String tagName, StringBuffer result) 
	{
		String romuName = "romu" + chartid;
		// Every statement is guarded by the script variable firstusage, so the canvas lookup and
		// setup run only when it is true.
		result.append ("if (firstusage) " + "C_" + chartid + " = document.getElementById('CAN_" + chartid + "');\n");
	
		// The column info array is created before the column init scripts are appended after it.
		result.append ("if (firstusage) " + "C_" + chartid + ".CASA_colinfos = [];\n");
		// Columns are emitted in the order their subtags appeared.
		for (int i=0; i<m_cols.size(); i++)
		{
			m_cols.get(i).generateJavaScriptForInit(chartid,tagName,result);
		}
			
			
		// The arguments are positional, so adding or reordering one shifts every later parameter.
		// The order here differs from the field order: for example, font size comes before font
		// style.
		result.append ("if (firstusage) "
				+   "C.iccRCHART(C_" + chartid + "," + romuName 
				+ ","  + CCUtil.jsv(m_labels)
				+ ","  + CCUtil.jsv(m_labelsprop)
				+ ","  + CCUtil.jsv(m_valueprop) 
				+ ","  + CCUtil.jsv(m_rcharttype)
				+ ","  + CCUtil.jsv(m_rcharttypeprop)
				+ ","  + CCUtil.jsv(m_selectedlabelprop)
				+ ","  + CCUtil.jsv(m_changeindexprop)
				+ ","  + CCUtil.jsv(m_stackedxaxis)
				+ ","  + CCUtil.jsv(m_stackedyaxis)
				+ ","  + CCUtil.jsv(m_xaxisscalelabel)
				+ ","  + CCUtil.jsv(m_yaxisscalelabel)
				+ ","  + CCUtil.jsv(m_xaxisbarthickness)
				+ ","  + CCUtil.jsv(m_xaxisbarpercentage)
				+ ","  + CCUtil.jsv(m_xaxiscategorypercentage)
				+ ","  + CCUtil.jsv(m_yaxisbarthickness)
				+ ","  + CCUtil.jsv(m_showlines)
				+ ","  + CCUtil.jsv(m_showvalueinchart)
				+ ","  + CCUtil.jsv(m_showvaluefontfamily)
				+ ","  + CCUtil.jsv(m_showvaluefontsize)
				+ ","  + CCUtil.jsv(m_showvaluefontstyle)
				+ ","  + CCUtil.jsv(m_showvaluefontcolor)
				+ ","  + CCUtil.jsv(m_showvaluepos)
				+ ","  + CCUtil.jsv(m_showtooltip)
				+ " );\n");
	}

	
	private void fillProtocol(ProtocolItem protocolItem) 
	{
    	// Registers the chart script library and turns on jQuery and Chart.js use for the page.
    	protocolItem.addJsLib("../HTMLBasedGUI/general/RCHARTControls.js");
	    
	    protocolItem.setUseJQuery(true);
	    protocolItem.setUseChartJS(true);
	    
	    // The label property is registered as a path inside the value items; for example,
	    // valueprop "sales" and labelsprop "month" give "sales.items[*].month".
	    if (m_labelsprop != null) 
			m_protocolItem.addProperty(m_valueprop + ".items[*]." + m_labelsprop, "String");
		
		protocolItem.addProperty(m_rcharttypeprop, "String");
	    protocolItem.addProperty(m_selectedlabelprop, "String");
	    // The change index is registered as int, and the other chart properties as String.
	    protocolItem.addProperty(m_changeindexprop, "int");
	 
	    // A missing valueprop is reported as a mandatory-data problem when admin layout warnings
	    // are on, otherwise as an error message; generation still continues.
	    if (m_valueprop == null) 
		{
			if (protocolItem.isAdminLayoutWarnings())
				protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");		
			else
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
		}
		
		// Text ids are registered only when non-empty. readAttributes prefixes "$" for any
		// non-null id, so an empty id yields the label "$" with no text id registered.
		if ((m_labelstextid != null) && (!m_labelstextid.equals("")))
			protocolItem.addTextId(m_labelstextid);
		
		if ((m_xaxisscaletextid != null) && (!m_xaxisscaletextid.equals("")))
			protocolItem.addTextId(m_xaxisscaletextid);
		
		if ((m_yaxisscaletextid != null) && (!m_yaxisscaletextid.equals("")))
			protocolItem.addTextId(m_yaxisscaletextid);
   	}
	
	
	/**
	 * Attribute names must match exactly and are case-sensitive; unknown names are ignored, and if
	 * a name appears twice the later value wins.
	 */
	private void readAttributes(AttributeList attributes) 
	{
	    for (int pos=0; pos<attributes.getLength(); pos++)
	    {
	    	if (attributes.getName(pos).equals("styleclasses"))   
	    	    this.m_styleclasses = attributes.getValue(pos);  
	    	if (attributes.getName(pos).equals("style"))   
	    	    this.m_style = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("labels"))        	
	        	this.m_labels = attributes.getValue(pos);
			if (attributes.getName(pos).equals("labelstextid"))   
			    this.m_labelstextid = attributes.getValue(pos);  
	        if (attributes.getName(pos).equals("labelsprop"))   
	        	this.m_labelsprop   = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("valueprop"))   
	        	this.m_valueprop    = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("rcharttype"))        	
	        	this.m_rcharttype = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("rcharttypeprop"))   
	        	this.m_rcharttypeprop  = attributes.getValue(pos);
	        
	        if (attributes.getName(pos).equals("selectedlabelprop"))   
	       	    this.m_selectedlabelprop = attributes.getValue(pos);
            if (attributes.getName(pos).equals("changeindexprop"))   
            	this.m_changeindexprop  = attributes.getValue(pos);
	
	        if (attributes.getName(pos).equals("stackedxaxis"))   
	        	this.m_stackedxaxis = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("stackedyaxis"))   
	        	this.m_stackedyaxis  = attributes.getValue(pos);
	      
	        if (attributes.getName(pos).equals("xaxisbarthickness"))   
	            this.m_xaxisbarthickness = attributes.getValue(pos);
	       
	        if (attributes.getName(pos).equals("xaxisbarpercentage"))   
	            this.m_xaxisbarpercentage = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("xaxiscategorypercentage"))   
	            this.m_xaxiscategorypercentage = attributes.getValue(pos);
	       
	        if (attributes.getName(pos).equals("yaxisbarthickness"))   
	            this.m_yaxisbarthickness = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("showlines"))   
	            this.m_showlines = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("showtooltip"))   
	            this.m_showtooltip = attributes.getValue(pos);
	       
	        if (attributes.getName(pos).equals("showvalueinchart"))   
	        	this.m_showvalueinchart = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("showvaluefontfamily"))   
	            this.m_showvaluefontfamily = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("showvaluefontsize"))   
	            this.m_showvaluefontsize = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("showvaluefontstyle"))   
	            this.m_showvaluefontstyle = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("showvaluefontcolor"))   
	            this.m_showvaluefontcolor = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("showvaluepos"))   
	            this.m_showvaluepos = attributes.getValue(pos);
	       
	        if (attributes.getName(pos).equals("xaxisscalelabel"))   
	            this.m_xaxisscalelabel = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("yaxisscalelabel"))   
	            this.m_yaxisscalelabel = attributes.getValue(pos);
	       
	        if (attributes.getName(pos).equals("xaxisscaletextid"))   
	              this.m_xaxisscaletextid   = attributes.getValue(pos);
	        if (attributes.getName(pos).equals("yaxisscaletextid"))   
	              this.m_yaxisscaletextid   = attributes.getValue(pos);
	    }
	    
	    // This runs after the loop, so attribute order does not matter; labels="Months" with
	    // labelstextid="T12" ends as "$T12".
	    if (m_labelstextid != null) m_labels      = "$" + m_labelstextid;
		if (m_xaxisscaletextid != null) m_xaxisscalelabel = "$" + m_xaxisscaletextid;
	    if (m_yaxisscaletextid != null) m_yaxisscalelabel = "$" + m_yaxisscaletextid;
	}


	/**
	 * Without an XSD handler it reports an error and adds no bindings. Otherwise valueprop becomes
	 * an array carrying RCHARTInfo, labelsprop becomes a sub-field of it, and three scalar fields
	 * follow. The cast requires the handler to be an XSDGenerationAddon, or a ClassCastException
	 * is thrown.
	 */
	private void addDataBinding(AttributeList attributes) 
	{
		IXSDGenerationHandler xsdGenHandler = m_protocolItem.findXSDGenerationHandler();
		if (xsdGenHandler == null) 
		{
			m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
			return;
		}
		xsdGenHandler.addControlInfoClass(m_protocolItem,m_valueprop,RCHARTInfo.class);
		xsdGenHandler.addMappedAdapterData(attributes,m_protocolItem, m_valueprop,"array");
		((XSDGenerationAddon) xsdGenHandler).addSubData(m_protocolItem, m_valueprop, m_labelsprop);
		xsdGenHandler.addAdapterData  (m_protocolItem, m_rcharttypeprop, "string");
		xsdGenHandler.addAdapterData  (m_protocolItem, m_selectedlabelprop, "string");
		xsdGenHandler.addAdapterData  (m_protocolItem, m_changeindexprop,"xs:int");
	}

	
	/**
	 * The new column takes the current list size as its index (0 for the first subtag), and it is
	 * added only after its start HTML is written.
	 */
	public void generateHTMLForStartSubTag (int id, String tagName, AttributeList tagAttributes, StringBuffer result) 
	{
		try {
			// Depends on m_valueprop, m_chartid and m_protocolItem, which only the start tag sets.
			RCHARTDATAHandler col = new RCHARTDATAHandler(m_valueprop, m_cols.size(), m_chartid);
			col.generateHTMLForStartTag(id,tagName,tagAttributes,new ITagHandler[0],result,m_protocolItem);
			m_cols.add(col);
		}
		catch (RCHARTHandlerException e)
		{
		}
	}

	
	/**
	 * Closes the most recently added column. With no columns, get(-1) throws
	 * IndexOutOfBoundsException, which is not caught here.
	 */
	public void generateHTMLForEndSubTag(String tagName, StringBuffer result) 
	{
		try {
			((ITagHandler) m_cols.get(m_cols.size()-1)).generateHTMLForEndTag (tagName, result);
		}
		catch (RCHARTHandlerException e)
		{
		}
	}
}
