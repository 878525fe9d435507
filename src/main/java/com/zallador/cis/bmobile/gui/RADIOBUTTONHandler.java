/*
 * Emits one Bootstrap radio input bound to a value property, plus a `romu<id>` model function and
 * init script. The datatype attribute is mapped once in generateHTMLForStartTag. The mapped CIS
 * type feeds the protocol and the init script, and the mapped XSD type feeds the value binding.
 * Fields filled from the start tag are read again by generateJavaScriptForInit, so the start tag
 * must be processed first.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;

import org.xml.sax.AttributeList;

public class RADIOBUTTONHandler implements ITagHandler{

	private String m_datatype;
	private String m_styleclasses;
	private String m_style;
	private String m_title;
	private String m_displayonly;
	private String m_visibleprop;
	private String m_invisiblemode;
	private String m_valueprop;
	private String m_value;
	private String m_flush;
	private String m_flushmethod;
	private String m_name;
	private String m_nameprop;
	private String m_statusprop;
	private String m_textid;
	private String m_inline;
	/**
	 * Kept so addDataBinding can use the XSD type that belongs to the same mapping as m_datatype.
	 */
	private XSDDatatypeMapper.DataTypeMapping m_dataTypeMapping;
	
	public void generateHTMLForStartTag(final int id, String tagname,
			final AttributeList attr, ITagHandler[] handlerstack, StringBuffer buf, ProtocolItem protocolItem) 
	{	
		readAttributes(attr);
		// Mapping happens before fillProtocol, so the property is registered with the mapped CIS
		// type rather than the raw attribute value.
		m_dataTypeMapping = XSDDatatypeMapper.mapDataType(m_datatype, -1);
		m_datatype = m_dataTypeMapping.mappedCisDataType;
		
		fillProtocol(protocolItem);
		addDataBinding(attr, protocolItem);
		
		buf.append("\n<!-- BMOBILE RADIOBUTTON start -->\n");
		
		String esc = "radio";
		// Only a `inline` value of "true", in any case, selects "radio-inline"; any other value
		// gives the wrapped block layout.
		if ("TRUE".equalsIgnoreCase(m_inline))
			esc = "radio-inline";
		
		if (m_styleclasses==null)
			m_styleclasses = "";
		
		if (m_styleclasses.length()>0)
			m_styleclasses+=" ";
		// The base class goes first, for example "foo" becomes "radio foo " and a missing
		// attribute becomes "radio ".
		m_styleclasses = esc+" "+m_styleclasses;
		// In block layout the classes, style and events go on a wrapping `div` and the label has
		// no class. In inline layout they go straight on the label and no `div` is written.
		if (!"TRUE".equalsIgnoreCase(m_inline)) {
			buf.append("<div ");
			buf.append(ControlSelection.buildEventMobile(protocolItem));
			buf.append("class='" + m_styleclasses + "' ");
			if (m_style!=null)
				buf.append("style='"+m_style+"' ");
			buf.append(">\n");
			buf.append("<label");
		}
		else {
			buf.append("<label class='" + m_styleclasses + "' ");
			buf.append(ControlSelection.buildEventMobile(protocolItem));
			if (m_style!=null)
				buf.append("style='"+m_style+"' ");
		}
		
		
		// Radios that share a `name` form one exclusive group in the browser, so every radio bound
		// to the same value property is grouped together.
		buf.append("><input type='radio' name='"+m_valueprop+"' value='"+m_value+"' ");
		buf.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this,attr));
		
		// The "C_" id must match the `gebid('C_<id>')` lookup in generateJavaScriptForInit.
		buf.append(" id='C_" + id + "' onchange='C.reactBM_RADIOBUTTON(event);' ");
		if("true".equalsIgnoreCase(m_displayonly))
		{
			buf.append("disabled ");
		}
		if(m_title != null)
		{
			buf.append("title='" + m_title + "' ");
		}
		
		buf.append(">");
		// When a text id is given, readAttributes has already replaced this with "$" plus the text
		// id.
		if (m_name!=null) 
			buf.append(m_name);
		buf.append("</label>\n");
		
		if (!"TRUE".equalsIgnoreCase(m_inline)) 
			buf.append("</div>\n");
		
	
		//romu function
		protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuBM_RADIOBUTTON(C_"+id+"); }\n");
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer buf) {
		buf.append("\n<!-- BMOBILE RADIOBUTTON  end-->\n");
	}
	
	public void generateJavaScriptForInit(final int element_id, String tagname, StringBuffer buf) {
		buf.append("if (firstusage) C_" + element_id + " = gebid('C_" + element_id + "');\n");
		// Unlike the element lookup above, this call has no `firstusage` guard and runs on every
		// init.
		buf.append("C.iccBM_RADIOBUTTON(C_"+element_id+",romu"+element_id+
				","+CCUtil.jsv(m_valueprop)+","+CCUtil.jsv(m_value)+","+
				CCUtil.jsv(m_flush)+","+CCUtil.jsv(m_flushmethod)+","+CCUtil.jsv(m_visibleprop)+","+CCUtil.jsv(m_invisiblemode)+","+
				CCUtil.jsv(m_statusprop)+","+CCUtil.jsv(m_nameprop)+","+CCUtil.jsv(m_datatype)+");\n");
				
	}
	
	private void readAttributes(AttributeList attributes) {
		for (int i=0; i<attributes.getLength(); i++) {
			if (attributes.getName(i).equals("styleclasses"))
				m_styleclasses = attributes.getValue(i);
			if (attributes.getName(i).equals("style"))
				m_style = attributes.getValue(i);
			if (attributes.getName(i).equals("displayonly"))
				m_displayonly= attributes.getValue(i);
			if (attributes.getName(i).equals("title"))
				m_title = attributes.getValue(i);
			if (attributes.getName(i).equals("textid")) 
				m_textid = attributes.getValue(i);
			if (attributes.getName(i).equals("valueprop")) 
				m_valueprop = attributes.getValue(i);
			if (attributes.getName(i).equals("value")) 
				m_value = attributes.getValue(i);
			if (attributes.getName(i).equals("name")) 
				m_name = attributes.getValue(i);
			if (attributes.getName(i).equals("flush")) 
				m_flush = attributes.getValue(i);
			if (attributes.getName(i).equals("flushmethod")) 
				m_flushmethod = attributes.getValue(i);
			if (attributes.getName(i).equals("invisiblemode")) 
				m_invisiblemode = attributes.getValue(i);
			if (attributes.getName(i).equals("visibleprop")) 
				m_visibleprop = attributes.getValue(i);
			if (attributes.getName(i).equals("statusprop")) 
				m_statusprop = attributes.getValue(i);
			if (attributes.getName(i).equals("nameprop")) 
				m_nameprop = attributes.getValue(i);
			if (attributes.getName(i).equals("datatype"))
				m_datatype = attributes.getValue(i);
			if (attributes.getName(i).equals("inline"))
				m_inline = attributes.getValue(i);
		 }
		// A text id takes precedence over any `name` attribute, whatever their order in the tag.
		if (m_textid!=null)
			m_name="$"+m_textid;
	}
	
	private void fillProtocol(ProtocolItem protocolItem)
	{
		protocolItem.addJsLib("../HTMLBasedGUI/general/BM_RADIOBUTTONControls.js");
		protocolItem.setUseBootstrap(true);
		
		// Missing mandatory attributes are only reported as problems; HTML generation still
		// proceeds.
		if (m_valueprop== null) {
			protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
		}
		if (m_value== null) {
			protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUE is not set");
		}
		if (m_valueprop!=null) {
			// An empty or missing datatype registers the value property without a type.
			if (m_datatype!=null && !m_datatype.equals(""))
				protocolItem.addProperty(m_valueprop,m_datatype); 
			else
				protocolItem.addProperty(m_valueprop);
		}
		protocolItem.addProperty(m_nameprop,"String");
		protocolItem.addProperty(m_statusprop,"String");
		if (m_textid!=null && !m_textid.equals(""))
			protocolItem.addTextId(m_textid);
		protocolItem.addMethod(m_flushmethod);
	}
	
	private void addDataBinding(final AttributeList attributes, ProtocolItem protocolItem)
	{
		IXSDGenerationHandler xsdgenhdl = protocolItem.findXSDGenerationHandler();
		if (xsdgenhdl==null) {
			protocolItem.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
			return;
		}
		xsdgenhdl.addAdapterEvent(protocolItem, m_flushmethod);
		xsdgenhdl.addAdapterData(protocolItem, m_nameprop,"xs:string");
		xsdgenhdl.addAdapterData(protocolItem, m_statusprop,"xs:string");
		xsdgenhdl.addAdapterData(protocolItem, m_visibleprop,"xs:boolean");
		// The value binding uses the mapping's XSD type, while the other bindings use fixed string
		// and boolean types.
		xsdgenhdl.addMappedAdapterData(attributes, protocolItem, m_valueprop, m_dataTypeMapping.mappedXsdDataType);
	}
	
}
