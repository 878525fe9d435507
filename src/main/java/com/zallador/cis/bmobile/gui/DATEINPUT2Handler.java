/*
 * Turns a DATEINPUT2 tag into a text input element and a later JavaScript init call.
 * generateHTMLForStartTag reads the tag's attributes into the fields and normalises an XSD-style
 * datatype. It then registers libraries, properties and the flush method on the ProtocolItem, adds
 * XSD data when generation is on, and writes the input element plus a per-control romu function.
 * generateJavaScriptForInit builds the C.iccDI2 call from the same fields, so it relies on the
 * start tag having filled them. setCTI only stores the value that the init call passes on.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ControlStyleAttribute;
import com.zallador.cis.gui.generate.ISetCTI;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

public class DATEINPUT2Handler implements ITagHandler, ISetCTI {
	private String m_valueprop;
	private String m_flush;
	private String m_flushmethod;
	private String m_datatype;
	private String m_displayonly;
	private String m_statusprop;
	private String m_fromprop;
	private String m_toprop;
	private String m_popuponalt40;
	private String m_popuponF4F7;
	private String m_title;
	private String m_titleprop;
	private String m_styleclasses;
	private String m_style;
	private String m_helpid;
	private String m_cti;
	private String m_tabindex;
	private String m_popupicon;
	private String m_invisiblemode;
	private String m_xsdType;
	private String m_placeholder;
	private String m_numberofmonths;
	private String m_holidaysstyleclass;
	private String m_holidaysurl;
	private String m_holidaysurlprop;
	private String m_holidaysdescriptionastooltip;
	
	public void setCTI(int cti) {
		// Stored as a string so it can be passed through CCUtil.jsv like every other attribute
		// value in the init call.
		m_cti="" + cti;
	}

	public void generateHTMLForStartTag(int number, String cisId, AttributeList attributes,
			ITagHandler[] myStack, StringBuffer finished, ProtocolItem item) {
		// Order matters: mapXSDTypes must rewrite m_datatype before checkAttributes tests it for
		// "datetime", and before generateXSD reads m_xsdType.
		readAttributes(attributes);
		item.setUseJQuery(true);
		item.setUseBootstrap(true);
		mapXSDTypes();
		checkAttributes(item);
		generateXSD(item,attributes);
		finished.append("\n<!-- DATEINPUT2 -->\n");

		finished.append("<input id=\"F_" + number + "\" name=\"CC\" type=\"text\" " + TESTTOOLIDUtil.buildTestToolIdAttribute(this, attributes) + " " + ControlSelection.buildEventMobile(item));
			
		if(m_styleclasses!=null){
			finished.append("class='"+m_styleclasses+"' ");
		}
				
		if(m_style!=null){
			finished.append("style='"+m_style+"' ");
		}
		
		if(m_title!=null){
			finished.append("title='"+m_title+"' ");
		}
		
		if(m_placeholder!=null){
			finished.append("placeholder='"+m_placeholder+"' ");
		}
		
		finished.append(ControlSelection.buildEventMobile(item));
			
		finished.append(">\n");
		generateJavaScriptFunctions(number, item);
	}
		
	public void generateJavaScriptForInit(int number, String cisId, StringBuffer buffer) {
		// The arguments are positional, so their order must match what C.iccDI2 expects; adding an
		// attribute means inserting it at the matching position. romu<number> is the function
		// registered by generateJavaScriptFunctions for the same control number.
		buffer.append("if (firstusage) C.iccDI2(CF_"+number+",romu"+number+",C.reactDI2,"
				+ CCUtil.jsv(m_valueprop)+","
				+ CCUtil.jsv(m_flush)+","
				+ CCUtil.jsv(m_flushmethod)+","
				+ CCUtil.jsv(m_datatype)+","
				+ CCUtil.jsv(m_displayonly)+","
				+ CCUtil.jsv(m_statusprop)+","
				+ CCUtil.jsv(m_titleprop)+","
				+ CCUtil.jsv(m_helpid)+","
				+ CCUtil.jsv(m_cti)+","
				+ CCUtil.jsv(m_tabindex)+","
				+ CCUtil.jsv(m_invisiblemode)+","
				+ CCUtil.jsv(m_fromprop)+","
				+ CCUtil.jsv(m_toprop)+","
				+ CCUtil.jsv(m_popupicon)+","
				+ CCUtil.jsv(m_popuponalt40)+","
				+ CCUtil.jsv(m_popuponF4F7)+","
				+ CCUtil.jsv(m_numberofmonths)+","
				+ CCUtil.jsv(m_holidaysstyleclass)+","
				+ CCUtil.jsv(m_holidaysurl)+","
				+ CCUtil.jsv(m_holidaysurlprop)+","
				+ CCUtil.jsv(m_holidaysdescriptionastooltip)+","
				+ CCUtil.jsv("true")
				+");\n");
	}
		
	public void generateHTMLForEndTag(String cisId, StringBuffer buffer) {
		buffer.append("\n<!-- DATEINPUT2 end -->\n");
	}
	
	private void generateJavaScriptFunctions(int number, ProtocolItem item) {
		// Named with the control number so each DATEINPUT2 on a page gets its own callback, which
		// is referenced by name in the init call.
		item.addJsFunctions("function romu"+number+"(model) { C.romuDI2(CF_"+number+"); }\n");
	}
	
	private void readAttributes(AttributeList attributes){
		// Names are matched exactly and case-sensitively; unknown attributes are ignored, and
		// fields for absent attributes keep their current value.
		for (int i = 0; i < attributes.getLength(); i++) {
			   
			if (attributes.getName(i).equals("valueprop"))          			m_valueprop=attributes.getValue(i);
			if (attributes.getName(i).equals("flush"))              			m_flush=attributes.getValue(i);
			if (attributes.getName(i).equals("flushmethod"))        			m_flushmethod=attributes.getValue(i);
			if (attributes.getName(i).equals("datatype"))        				m_datatype=attributes.getValue(i);
			if (attributes.getName(i).equals("displayonly"))        			m_displayonly=attributes.getValue(i);
			if (attributes.getName(i).equals("statusprop"))        				m_statusprop=attributes.getValue(i);
			if (attributes.getName(i).equals("fromprop"))        				m_fromprop=attributes.getValue(i);
			if (attributes.getName(i).equals("toprop"))        					m_toprop=attributes.getValue(i);
			if (attributes.getName(i).equals("popuponalt40"))        			m_popuponalt40=attributes.getValue(i);
			if (attributes.getName(i).equals("popuponF4F7"))        			m_popuponF4F7=attributes.getValue(i);
			if (attributes.getName(i).equals("title"))        					m_title=attributes.getValue(i);
			if (attributes.getName(i).equals("titleprop"))        				m_titleprop=attributes.getValue(i);
			if (attributes.getName(i).equals("style"))        					m_style=ControlStyleAttribute.normalizePxInStyleString(attributes.getValue(i));
			if (attributes.getName(i).equals("helpid"))        					m_helpid=attributes.getValue(i);
			if (attributes.getName(i).equals("tabindex"))						m_tabindex=attributes.getValue(i);
			if (attributes.getName(i).equals("popupicon"))						m_popupicon=attributes.getValue(i);
			if (attributes.getName(i).equals("invisiblemode"))					m_invisiblemode=attributes.getValue(i);
			if (attributes.getName(i).equals("styleclasses"))					m_styleclasses=attributes.getValue(i);
			if (attributes.getName(i).equals("placeholder"))					m_placeholder=attributes.getValue(i);
			if (attributes.getName(i).equals("numberofmonths"))					m_numberofmonths=attributes.getValue(i);
			if (attributes.getName(i).equals("holidaysstyleclass"))				m_holidaysstyleclass=attributes.getValue(i);
			if (attributes.getName(i).equals("holidaysurl"))					m_holidaysurl=attributes.getValue(i);
			if (attributes.getName(i).equals("holidaysurlprop"))				m_holidaysurlprop=attributes.getValue(i);
			if (attributes.getName(i).equals("holidaysdescriptionastooltip"))	m_holidaysdescriptionastooltip=attributes.getValue(i);
		}
		// set default value for styleclass only if holidays url or prop is filled
		if (((m_holidaysurl!=null && !m_holidaysurl.equals("")) || (m_holidaysurlprop!=null && !m_holidaysurlprop.equals(""))) && m_holidaysstyleclass==null)
			m_holidaysstyleclass="DATEINPUT2Holidays";
	}
	
	
	public void checkAttributes(ProtocolItem item) {
		item.addJsLib("../HTMLBasedGUI/general/DATEINPUTControls.js");
		item.addJsLib("../HTMLBasedGUI/general/DATEINPUT2Controls.js");
		item.addJsLib("../HTMLBasedGUI/general/VALIDATIONRules.js");
		// A missing VALUEPROP is only reported; generation continues and the later calls still
		// receive the null name.
		if(m_valueprop==null) item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
		
		String type="CDate";
		// Only "datetime" in any case selects CTimeStamp. After mapXSDTypes, "xs:dateTime" also
		// arrives here as "datetime", while anything else, including null, stays CDate.
		if(m_datatype!=null && m_datatype.equalsIgnoreCase("datetime")) type="CTimeStamp";
			
		item.addProperty(m_valueprop,type);
		item.addProperty(m_statusprop,"String");
		// The range bounds are always registered as CDate, independent of the chosen value type.
		item.addProperty(m_fromprop,"CDate");
		item.addProperty(m_toprop,"CDate");
		item.addProperty(m_holidaysurlprop,"String");
			
		item.addMethod(m_flushmethod);
	}
	
	/**
	 * Adds nothing unless an XSD generation handler exists and is switched on. The value property
	 * is typed with m_xsdType, and the other properties are added untyped.
	 */
	private void generateXSD(ProtocolItem item, AttributeList attributes){
		IXSDGenerationHandler hh = item.findXSDGenerationHandler();
		if(hh!=null){
			// The cast assumes the handler found is an XSDGenerationAddon; any other
			// implementation would throw ClassCastException here.
			XSDGenerationAddon h = (XSDGenerationAddon)hh;
			if(!h.isSwitchedOn()) return;
			
			@SuppressWarnings("unchecked")
			Map<String,String> annotations = h.retrieveAnnotations(attributes);
			h.addTypedData(item, m_valueprop, m_xsdType, annotations);
			h.addSimpleData(item, m_statusprop);
			h.addSimpleData(item, m_fromprop);
			h.addSimpleData(item, m_toprop);
			h.addSimpleData(item, m_titleprop);
			h.addSimpleData(item, m_holidaysurlprop);
			h.addMethod(item, m_flushmethod);
		}
	}
	
	/**
	 * Defaults to xs:string and only rewrites the two XSD spellings. Example: "XS:DATE" leaves
	 * m_xsdType as "XS:DATE" in its given case and sets m_datatype to "date". A plain "datetime"
	 * or "date" keeps m_datatype and gets xs:string.
	 */
	private void mapXSDTypes() {	
		m_xsdType = "xs:string";
		
		if("xs:dateTime".equalsIgnoreCase(m_datatype)){
			m_xsdType = m_datatype;
			m_datatype = "datetime";
		}	
		
		if("xs:date".equalsIgnoreCase(m_datatype)){
			m_xsdType = m_datatype;
			m_datatype = "date";
		}
	}
}
