/*
 * Renders a Bootstrap-styled text, password or email input for an FFIELD tag, optionally wrapped
 * in an input group with a dropdown button, and later emits a C.iccFFIELD init call.
 * generateHTMLForStartTag first reads the attributes, then fillProtocol fixes the autotab default
 * and maps datatype, maxlength, digits and edit mask, and registers libraries, properties, the
 * text id and hotkeys. After that it writes the HTML and registers the romu and dooninvalid
 * callbacks, and finally adds XSD data binding when enabled. generateJavaScriptForInit reads
 * fields that this step has already rewritten, such as m_datatype, m_editmask, m_maxlength and
 * m_autotab, so it must run after the start tag.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.generate.XSDGenerator;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.HOTKEYGenerationUtil;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;
import com.zallador.cis.gui.util.XSDDatatypeMapper.DataTypeMapping;

import java.util.Map;

import org.xml.sax.AttributeList;

public class FFIELDHandler implements ITagHandler {
	private String m_styleclasses;
	private String m_style;
	private String m_title;
	private String m_placeholder;
	private String m_valueprop;
	private String m_displayonly;
	private String m_titleprop;
	private String m_maxlength;
	private String m_autotab;
	private String m_uppercase;
	private String m_formautocomplete;
	private String m_hotkeys;
	private String m_password;
	private String m_email;
	private String m_validation;
	private String m_required;
	private String m_validationmessage;
	private String m_validationmessagetextid;
	private String m_editmask;
	private String m_xsdType;
	private String m_datatype;
	private String m_decimaldigitsprop;
	private String m_decimaldigits;
	private String m_digits;
	private String m_digitsprop;	
	private String m_visibleprop;
	private String m_invisiblemode;
	private String m_statusprop;
	private String m_autocompleteref;
	private String m_autocompletedisplayname;
	private String m_autocompletedisplayref;
	private String m_autocompletewithdropdown;
	private String m_alwaysflush;
	private String m_flush;
	private String m_flushmethod;
	private String m_flushindexprop;
	
	public void generateHTMLForStartTag(int number, String cisId, AttributeList attributes,
			ITagHandler[] myStack, StringBuffer finished, ProtocolItem item) {
		readAttributes(attributes);
		fillProtocol(item);

		String className = "form-control"; //always form-control 
		if(m_styleclasses!=null) className=className+" " + m_styleclasses; //but can have additional style classes
		
		finished.append("\n<!-- BMOBILE:FFIELD begin -->\n");
		String type = "text";
		if("true".equalsIgnoreCase(m_password)) type="password";
		// Email is checked after password, so if both are "true" the input type ends up as email.
		if("true".equalsIgnoreCase(m_email)) type="email";
		// This div is only closed after the input, together with the button group, when the same
		// flag is tested again below.
		if("true".equalsIgnoreCase(m_autocompletewithdropdown)) finished.append("<div class='input-group'>\n");
		String classNameWithPreview = ControlSelection.addPreviewClass(className);
		// The class list always starts with form-control, with any extra style classes appended,
		// before ControlSelection adds its preview class.
		finished.append("<input id=\"F_" + number + "\" name=\"CC\" type='" + type + "' class='" + classNameWithPreview + "' " + ControlSelection.buildEventMobile(item));
		
		if(m_placeholder!=null) finished.append("placeholder='"+m_placeholder+"' ");
		
		if(m_title!=null){
			finished.append("title='"+m_title+"' ");
		}
		
		// This changes the m_style field itself. Example: style "color:red" becomes
		// "color:red;text-transform:uppercase", and with no style it becomes
		// ";text-transform:uppercase".
		if("true".equalsIgnoreCase(m_uppercase)) {
			if(m_style==null) m_style=""; 
			m_style=m_style+";text-transform:uppercase";
		}
		
		if(m_style!=null){
			finished.append("style='"+m_style+"' ");
		}
		
		if(m_maxlength!=null){
			finished.append("maxlength='"+m_maxlength+"' ");
		}
		
		// Any value other than "false" in any case, for example "yes", produces autocomplete='on'.
		// The attribute is omitted entirely when formautocomplete is absent.
		if(m_formautocomplete!=null){
			String auto="on";
			if("false".equalsIgnoreCase(m_formautocomplete)) auto="off";
			finished.append("autocomplete='"+ auto + "' ");
		}
		
		if(m_validation!=null) {
			finished.append("pattern='"+ m_validation + "' ");
		}
		
		if("true".equalsIgnoreCase(m_required)) {
			finished.append("required ");
		}
		
		// oninput clears any custom validity message so that editing re-validates the field.
		// oninvalid calls the per-control dooninvalid function registered below.
		if(m_validationmessage!=null) {
			finished.append("oninput=\"setCustomValidity('');\" oninvalid=\"dooninvalid" + number + "();\" ");
		}
		
		finished.append(" " + TESTTOOLIDUtil.buildTestToolIdAttribute(this, attributes));
		
		finished.append(">\n");  
		
		if("true".equalsIgnoreCase(m_autocompletewithdropdown)) {
			finished.append("<div class='input-group-btn'>\n");
			finished.append("<button onmouseup='C.reactOnShowAll(CF_" + number + ",event);' type='button' class='btn btn-default dropdown-toggle' ><span class='caret'></span></button>\n");
			finished.append("</div>\n");
			finished.append("</div>\n");
		}
		
		// Both callbacks are registered for every field, even when no validation message is set.
		// They are bound by control number to CF_<number>.
		item.addJsFunctions("function romu"+number+"(model) { C.romuFFIELD(CF_"+number+"); }\n");
		item.addJsFunctions("function dooninvalid"+number+"() { C.doOnInvalid(CF_"+number+"); }\n");
		
		addDataBinding(attributes,item);
	}

	public void generateHTMLForEndTag(String cisId, StringBuffer buffer) {
		buffer.append("\n<!-- BMOBILE:FFIELD end -->\n");
	}

	public void generateJavaScriptForInit(int number, String cisId, StringBuffer buffer) {
		// The arguments are positional and must match C.iccFFIELD's order. m_validationmessage may
		// hold "$" plus a text id, set in readAttributes.
		buffer.append("C.iccFFIELD(CF_"+number+",romu"+number+",C.reactFFIELD,"
				+ CCUtil.jsv(m_valueprop)+","
				+ CCUtil.jsv(m_datatype)+","
				+ CCUtil.jsv(m_editmask)+","
				+ CCUtil.jsv(m_alwaysflush)+","
				+ CCUtil.jsv(m_flush)+","
				+ CCUtil.jsv(m_flushmethod)+","
				+ CCUtil.jsv(m_flushindexprop)+","
				+ CCUtil.jsv(m_displayonly)+","
				+ CCUtil.jsv(m_titleprop)+","
				+ CCUtil.jsv(m_hotkeys)+","
				+ CCUtil.jsv(m_maxlength)+","
				+ CCUtil.jsv(m_autotab)+","
				+ CCUtil.jsv(m_uppercase)+","
				+ CCUtil.jsv(m_autocompleteref)+","
				+ CCUtil.jsv(m_autocompletedisplayname)+","
				+ CCUtil.jsv(m_autocompletedisplayref)+","
				+ CCUtil.jsv(m_decimaldigitsprop)+","
				+ CCUtil.jsv(m_digitsprop)+","
				+ CCUtil.jsv(m_decimaldigits)+","
				+ CCUtil.jsv(m_digits)+","
				+ CCUtil.jsv(m_visibleprop)+","
				+ CCUtil.jsv(m_invisiblemode)+","
				+ CCUtil.jsv(m_statusprop)+","
				+ CCUtil.jsv(m_validationmessage)+");\n");
	}
	
	private void fillProtocol(ProtocolItem item) {
		// initAutotabDefault and initXSDType run first because they rewrite the fields that the
		// HTML and the init call read later.
		initAutotabDefault(item);
		initXSDType(item);
		item.addJsLib("../HTMLBasedGUI/general/EDITMASKConverter.js");
		item.addJsLib("../HTMLBasedGUI/general/BM_FIELDControls.js");
		item.setUseBootstrap(true);
	
		if(m_valueprop==null) item.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
		// The value property is registered as String whatever datatype was mapped.
		item.addProperty(m_valueprop,"String");
		item.addProperty(m_titleprop,"String");
		item.addProperty(m_visibleprop,"boolean");
		item.addProperty(m_statusprop,"String");
		item.addProperty(m_flushindexprop, "int");
		item.addMethod(m_flushmethod);
		
		// Only a non-empty text id is registered; readAttributes has already turned it into the
		// "$"-prefixed validation message.
		if(m_validationmessagetextid!=null && !m_validationmessagetextid.equals("")) item.addTextId(m_validationmessagetextid);
		HOTKEYGenerationUtil.generateHotkeys(m_hotkeys, item);
	}
	
	private void initAutotabDefault(ProtocolItem item){
		// Only an explicit true or false, in any case, is kept. Any other value, for example
		// "yes", counts as unset: it takes the XSD addon's autotab setting when that addon is
		// switched on, and "true" otherwise.
		if("true".equalsIgnoreCase(m_autotab) || "false".equalsIgnoreCase(m_autotab)){
			return;
		}
		
		IXSDGenerationHandler hh = item.findXSDGenerationHandler();
		if(hh!=null){
			XSDGenerationAddon h = (XSDGenerationAddon)hh;
			if(h.isSwitchedOn()){
				m_autotab = "" + h.isAutotab();
				return;
			}
		}
		m_autotab = "true";
	}
	
	private void initXSDType(ProtocolItem item) {
		// Mapping runs only while m_xsdType is still unset or empty.
		if(m_xsdType!=null && m_xsdType.length()!=0) return;
		
		int maxLength = XSDDatatypeMapper.convertMaxLength(m_maxlength);
		DataTypeMapping m = XSDDatatypeMapper.mapDataType(m_datatype, maxLength);
		m_datatype = m.mappedCisDataType;
		
		// Mapped digits, decimal digits and max length replace the attribute values only when the
		// mapping supplies them.
		if(m.mappedDecimalDigits!=null){
			m_decimaldigits = m.mappedDecimalDigits;
		}
		
		if(m.mappedDigits!=null){
			m_digits = m.mappedDigits;
		}
		
		if(m.mappedMaxLength!=null){
			m_maxlength = m.mappedMaxLength;
		}
		
		m_xsdType = m.mappedXsdDataType;
		
		// With an edit mask but no positive converted max length, a length is derived from the
		// mask; a negative result leaves m_maxlength unchanged.
		if(m_editmask!=null && m_editmask.length()>0 && maxLength<=0){
			int deducedMaxLength = XSDDatatypeMapper.findMaxlengthForEditmask(m, m_editmask);
			if(deducedMaxLength>=0)
				m_maxlength = "" + deducedMaxLength;
		}
		
		// Any edit mask forces the datatype to "emtype". When a mapped datatype exists, the mask
		// is prefixed with the type returned by XSDGenerator.CISType2XSDType for m_xsdType, giving
		// for example "T;M" for type T and mask M.
		if(m_editmask!=null){
			if(m_datatype!=null){
				String cisXSD = XSDGenerator.CISType2XSDType(m_xsdType);
				m_editmask = cisXSD + ";" + m_editmask;
			}
			m_datatype = "emtype";
		}
		
	}
	
	private void readAttributes(AttributeList attributes){
		// Names are matched exactly and case-sensitively; fields for absent attributes keep their
		// current value.
		for (int i = 0; i < attributes.getLength(); i++) {
			if (attributes.getName(i).equals("styleclasses")) m_styleclasses=attributes.getValue(i);
			if (attributes.getName(i).equals("style")) m_style=attributes.getValue(i);
			if (attributes.getName(i).equals("title")) m_title=attributes.getValue(i);
			if (attributes.getName(i).equals("titleprop")) m_titleprop=attributes.getValue(i);
			if (attributes.getName(i).equals("maxlength")) m_maxlength=attributes.getValue(i);
			if (attributes.getName(i).equals("autotab")) m_autotab=attributes.getValue(i);
			if (attributes.getName(i).equals("uppercase")) m_uppercase=attributes.getValue(i);
			if (attributes.getName(i).equals("autocompleteref")) m_autocompleteref=attributes.getValue(i);
			if (attributes.getName(i).equals("autocompletedisplayname")) m_autocompletedisplayname=attributes.getValue(i);
			if (attributes.getName(i).equals("autocompletedisplayref")) m_autocompletedisplayref=attributes.getValue(i);
			if (attributes.getName(i).equals("autocompletewithdropdown")) m_autocompletewithdropdown=attributes.getValue(i);
			if (attributes.getName(i).equals("alwaysflush")) m_alwaysflush=attributes.getValue(i);
			if (attributes.getName(i).equals("flush")) m_flush=attributes.getValue(i);
			if (attributes.getName(i).equals("flushmethod")) m_flushmethod=attributes.getValue(i);
			if (attributes.getName(i).equals("flushindexprop")) m_flushindexprop=attributes.getValue(i);
			if (attributes.getName(i).equals("formautocomplete")) m_formautocomplete=attributes.getValue(i);
			if (attributes.getName(i).equals("displayonly")) m_displayonly=attributes.getValue(i);
			if (attributes.getName(i).equals("valueprop")) m_valueprop=attributes.getValue(i);
			if (attributes.getName(i).equals("placeholder")) m_placeholder=attributes.getValue(i);
			if (attributes.getName(i).equals("password")) m_password=attributes.getValue(i);
			if (attributes.getName(i).equals("email")) m_email=attributes.getValue(i);
			if (attributes.getName(i).equals("validation")) m_validation=attributes.getValue(i);
			if (attributes.getName(i).equals("required")) m_required=attributes.getValue(i);			
			if (attributes.getName(i).equals("hotkeys")) m_hotkeys=attributes.getValue(i);
			if (attributes.getName(i).equals("validationmessage")) m_validationmessage=attributes.getValue(i);
			if (attributes.getName(i).equals("editmask")) m_editmask=attributes.getValue(i);
			if (attributes.getName(i).equals("datatype")) m_datatype=attributes.getValue(i);
			if (attributes.getName(i).equals("decimaldigitsprop")) m_decimaldigitsprop=attributes.getValue(i);
			if (attributes.getName(i).equals("digitsprop")) m_digitsprop=attributes.getValue(i);
			if (attributes.getName(i).equals("decimaldigits")) m_decimaldigits=attributes.getValue(i);
			if (attributes.getName(i).equals("visibleprop")) m_visibleprop=attributes.getValue(i);
			if (attributes.getName(i).equals("invisiblemode")) m_invisiblemode=attributes.getValue(i);
			if (attributes.getName(i).equals("digits")) m_digits=attributes.getValue(i);
			if (attributes.getName(i).equals("statusprop")) m_statusprop=attributes.getValue(i);
			if (attributes.getName(i).equals("validationmessagetextid")) m_validationmessagetextid=attributes.getValue(i);
		}
		
		// A text id overrides any literal validationmessage. Example: validationmessagetextid="T1"
		// yields "$T1".
		if(m_validationmessagetextid!=null) m_validationmessage="$" + m_validationmessagetextid;
	}
	
	/**
	 * Adds nothing unless an XSD generation handler exists and is switched on.
	 */
	private void addDataBinding(AttributeList attributes,ProtocolItem item){
		IXSDGenerationHandler hh = item.findXSDGenerationHandler();
		if(hh!=null){
			XSDGenerationAddon h = (XSDGenerationAddon)hh;
			if(!h.isSwitchedOn()) return;
			
			@SuppressWarnings("unchecked")
			Map<String,String> annotations = h.retrieveAnnotations(attributes);
			// A fallback for when initXSDType left m_xsdType null: the datatype is mapped again
			// with -1 as the max length, and both fields are overwritten.
			if(m_xsdType==null && m_datatype!=null){
				DataTypeMapping m = XSDDatatypeMapper.mapDataType(m_datatype, -1);
				m_xsdType = m.mappedXsdDataType;
				m_datatype = m.mappedCisDataType;
			}
			h.addTypedData(item, m_valueprop, m_xsdType, annotations);
			h.addSimpleData(item, m_titleprop);
			h.addSimpleData(item, m_decimaldigitsprop);
			h.addSimpleData(item, m_digitsprop);
			h.addMethod(item, m_flushmethod);
			// These XSD types match the boolean and int types registered for the same properties
			// in fillProtocol.
			h.addTypedData(item, m_visibleprop, "xs:boolean");
			h.addSimpleData(item, m_statusprop);
			h.addTypedData(item, m_flushindexprop, "xs:int");
		}		
	}
}
