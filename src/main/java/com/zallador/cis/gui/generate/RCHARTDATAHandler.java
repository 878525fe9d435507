/*
 * Turns one data-series tag nested in a chart tag into three outputs: property and text
 * registrations on a ProtocolItem, XSD data bindings through the parent's XSDGenerationAddon, and
 * a block of client JavaScript that describes the series as one column entry of the chart object.
 * The start-tag callback stores the ProtocolItem, reads every known attribute into fields, maps
 * the data type and records bindings, then registers protocol properties, in that order. The init
 * callback later reads those fields to write the JavaScript. The chart property name, column index
 * and chart id come from the constructor, so one handler instance serves one series of one chart.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.XSDDatatypeMapper;
import com.zallador.cis.server.ServletIntegration;

import java.util.Map;

import org.xml.sax.AttributeList;

/**
 * Handles one series tag; it writes no HTML of its own, and its state is filled once per start tag
 * and read again when the init script is generated.
 */
public class RCHARTDATAHandler implements ITagHandler {

	/**
	 * Name of the series value property; fillProtocol reports a missing value, and addDataBinding
	 * and the init script both key the series on it.
	 */
	private String m_valueprop;
	private String m_visibleprop;
	/**
	 * Literal label text, replaced after attribute reading by "$" plus labeltextid whenever
	 * labeltextid is present.
	 */
	private String m_label;
	/**
	 * Text id for the label; it becomes the label value and is also registered as a text id when
	 * it is non-empty.
	 */
	private String m_labeltextid;
	private String m_labelprop;
	/**
	 * Until addDataBinding runs this holds the raw datatype attribute; afterwards it holds the
	 * mapped value, and that mapped value is what the init script emits.
	 */
	private String m_datatype;	//internal only cisDataType
	/**
	 * From here on most visual settings come in pairs: a fixed value written straight into the
	 * script, and a matching *prop name for a property that is also registered with the protocol
	 * and the data bindings.
	 */
	private String m_backgroundcolor;
	private String m_backgroundcolorprop;	
	private String m_bordercolor;
	private String m_bordercolorprop;
	private String m_borderwidth;
	private String m_borderwidthprop;
	/**
	 * Name written into the script as the column's click method; addDataBinding also registers it
	 * as an adapter event qualified by the chart property.
	 */
	private String m_onclickmethod;
	/**
	 * Legend click method name; unlike onclickmethod it is only written into the script and is not
	 * registered as an adapter event.
	 */
	private String m_legendclickmethod;
	private String m_hoverbackgroundcolor;
	private String m_hoverbackgroundcolorprop;
	private String m_hoverbordercolor;
	private String m_hoverbordercolorprop;
	private String m_hoverborderwidth;
	private String m_hoverborderwidthprop;
	private String m_borderdash;
	private String m_borderdashprop;
	private String m_pointbordercolor;
	private String m_pointbordercolorprop;
	private String m_pointbackgroundcolor;
	private String m_pointbackgroundcolorprop;
	private String m_pointborderwidth;
	private String m_pointborderwidthprop;
	private String m_pointradius;
	private String m_pointradiusprop;
	private String m_pointhoverradius;
	private String m_pointhoverradiusprop;
	private String m_pointhitradius;
	private String m_pointhitradiusprop;
	private String m_pointhoverbackgroundcolor;
	private String m_pointhoverbackgroundcolorprop;
	private String m_pointhoverbordercolor;
	private String m_pointhoverbordercolorprop;
	private String m_pointhoverborderwidth;
	private String m_pointhoverborderwidthprop;
	private String m_pointstyle;
	private String m_pointstyleprop;
	private String m_steppedline;
	private String m_steppedlineprop;
	
	/**
	 * Used as the prefix of the value property path in fillProtocol and as the owner name for the
	 * sub data and the click event in addDataBinding.
	 */
	private String m_chartprop; //property of the rchart tag
	/**
	 * Index of this series in the chart's CASA_colinfos array in the generated script.
	 */
	private int m_colindex;
	/**
	 * Number appended to "C_" to form the JavaScript variable name of the owning chart, e.g. 3
	 * gives C_3.
	 */
	private int m_chartid;
	/**
	 * Set at the start of generateHTMLForStartTag; fillProtocol and addDataBinding both
	 * dereference it, so they must not run before that assignment.
	 */
	private ProtocolItem m_protocolItem; //for storing ProtocolItem locally
	
	/**
	 * The three values are fixed for the lifetime of the handler and appear in every generated
	 * script line and binding path.
	 */
	public RCHARTDATAHandler(String chartprop, int colindex, int chartid) {
		m_chartprop = chartprop;
		m_colindex = colindex;
		m_chartid = chartid;
	}
	
	/**
	* @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int, String, AttributeList, ITagHandler[], StringBuffer, ProtocolItem)
	*/
	public void generateHTMLForStartTag(int state, String elem, AttributeList attlist, ITagHandler[] subhandlers, 
		StringBuffer buffer, ProtocolItem protItem) {
		// Any RCHARTDATAHandlerException thrown by one of the three steps ends the processing of
		// this tag, and the steps after the throwing one do not run.
		try {
			// Must come first, because both addDataBinding and fillProtocol read m_protocolItem
			// instead of taking the item as a parameter.
			m_protocolItem = protItem;	//keep it for later use in the handler
			// Attributes must be read before binding, because addDataBinding needs m_valueprop,
			// m_onclickmethod and the raw m_datatype.
			readAttributes(attlist, protItem);
			// Runs before fillProtocol and rewrites m_datatype to its mapped form, so the init
			// script later sees the mapped type rather than the attribute text.
			addDataBinding(attlist);
			// Registers property names with the protocol; it also reports the missing VALUEPROP
			// case.
			fillProtocol();
		}
		catch (RCHARTDATAHandlerException e) {
		}
	}

	/**
	* @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(String, StringBuffer)
	*/	
	public void generateHTMLForEndTag(String elem, StringBuffer buffer) {
		//no output of HTML
	}

	/**
	 * @see com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int, String, StringBuffer)
	 */
	public void generateJavaScriptForInit(int state, String elem, StringBuffer buffer) {

		// Every column assignment sits inside this guard, so the column info is built only when
		// firstusage is true at runtime.
		buffer.append("if (firstusage) {\n");
		// Creates a fresh entry for this series, e.g. chartid 3 and colindex 0 give "
		// C_3.CASA_colinfos[0]=new Object();", and all later lines set fields on that same entry.
		buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "]=new Object();\n");
		// The value property is written unconditionally, unlike every other field, which is
		// written only when its attribute was given.
		buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].property='" + m_valueprop + "';\n");
		// The remaining fields are optional; each is emitted only when its field is non-null, so
		// omitted attributes leave the JavaScript property undefined.
		if (m_visibleprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].visibleprop='" + m_visibleprop + "';\n");
		}
		// The label becomes an object whose value is escaped with ServletIntegration.escapeJS
		// before quoting, e.g. labeltextid "T12" yields value '$T12', and the object is then
		// passed to C.addMLValue.
		if (m_label != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].label= new Object();\n");
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].label.value='" + ServletIntegration.escapeJS(m_label) + "';\n");
			buffer.append(" C.addMLValue(C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].label);\n");
		}
		// A literal label and a label property can both be set; both are written and the script
		// gets both fields.
		if (m_labelprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].labelprop='" + m_labelprop + "';\n");
		}
		if (m_backgroundcolor != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].backgroundcolor='" + m_backgroundcolor + "';\n");
		}
		if (m_backgroundcolorprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].backgroundcolorprop='" + m_backgroundcolorprop + "';\n");
		}
		if (m_bordercolor != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].bordercolor='" + m_bordercolor + "';\n");
		}
		if (m_bordercolorprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].bordercolorprop='" + m_bordercolorprop + "';\n");
		}
		if (m_borderwidth != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].borderwidth='" + m_borderwidth + "';\n");
		}
		if (m_borderwidthprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].borderwidthprop='" + m_borderwidthprop + "';\n");
		}
		// Method names are emitted as quoted strings, not as function references.
		if (m_onclickmethod != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].onclickmethod ='" + m_onclickmethod + "';\n");
		}
		if (m_legendclickmethod != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].legendclickmethod ='" + m_legendclickmethod + "';\n");
		}
		if (m_hoverbackgroundcolor != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].hoverbackgroundcolor ='" + m_hoverbackgroundcolor + "';\n");
		}
		if (m_hoverbackgroundcolorprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].hoverbackgroundcolorprop ='" + m_hoverbackgroundcolorprop + "';\n");
		}
		if (m_hoverbordercolor != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].hoverbordercolor ='" + m_hoverbordercolor + "';\n");
		}
		if (m_hoverbordercolorprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].hoverbordercolorprop ='" + m_hoverbordercolorprop + "';\n");
		}
		if (m_hoverborderwidth != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].hoverborderwidth ='" + m_hoverborderwidth + "';\n");
		}
		if (m_hoverborderwidthprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].hoverborderwidthprop ='" + m_hoverborderwidthprop + "';\n");
		}
		if (m_borderdash != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].borderdash ='" + m_borderdash + "';\n");
		}
		if (m_borderdashprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].borderdashprop ='" + m_borderdashprop + "';\n");
		}
		if (m_pointbordercolor != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointbordercolor ='" + m_pointbordercolor + "';\n");
		}
		if (m_pointbordercolorprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointbordercolorprop ='" + m_pointbordercolorprop + "';\n");
		}
		if (m_pointbackgroundcolor != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointbackgroundcolor ='" + m_pointbackgroundcolor + "';\n");
		}
		if (m_pointbackgroundcolorprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointbackgroundcolorprop ='" + m_pointbackgroundcolorprop + "';\n");
		}
		if (m_pointborderwidth != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointborderwidth ='" + m_pointborderwidth + "';\n");
		}
		if (m_pointborderwidthprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointborderwidthprop ='" + m_pointborderwidthprop + "';\n");
		}
		if (m_pointradius != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointradius ='" + m_pointradius + "';\n");
		}
		if (m_pointradiusprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointradiusprop ='" + m_pointradiusprop + "';\n");
		}
		if (m_pointhoverradius != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhoverradius ='" + m_pointhoverradius + "';\n");
		}
		if (m_pointhoverradiusprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhoverradiusprop ='" + m_pointhoverradiusprop + "';\n");
		}
		if (m_pointhitradius != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhitradius ='" + m_pointhitradius + "';\n");
		}
		if (m_pointhitradiusprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhitradiusprop ='" + m_pointhitradiusprop + "';\n");
		}
		if (m_pointhoverbackgroundcolor != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhoverbackgroundcolor ='" + m_pointhoverbackgroundcolor + "';\n");
		}
		if (m_pointhoverbackgroundcolorprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhoverbackgroundcolorprop ='" + m_pointhoverbackgroundcolorprop + "';\n");
		}
		if (m_pointhoverbordercolor != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhoverbordercolor ='" + m_pointhoverbordercolor + "';\n");
		}
		if (m_pointhoverbordercolorprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhoverbordercolorprop ='" + m_pointhoverbordercolorprop + "';\n");
		}
		if (m_pointhoverborderwidth != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhoverborderwidth ='" + m_pointhoverborderwidth + "';\n");
		}
		if (m_pointhoverborderwidthprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointhoverborderwidthprop ='" + m_pointhoverborderwidthprop + "';\n");
		}
		if (m_pointstyle != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointstyle ='" + m_pointstyle + "';\n");
		}
		if (m_pointstyleprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].pointstyleprop ='" + m_pointstyleprop + "';\n");
		}
		if (m_steppedline != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].steppedline ='" + m_steppedline + "';\n");
		}
		if (m_steppedlineprop != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].steppedlineprop ='" + m_steppedlineprop + "';\n");
		}
		// Emitted last, using the mapped data type produced by addDataBinding, or the raw
		// attribute text when no XSD handler was found.
		if (m_datatype != null) {
			buffer.append(" C_" + m_chartid + ".CASA_colinfos[" + m_colindex + "].datatype='" + m_datatype + "';\n");
		}
		
		// Closes the firstusage block opened at the top; any new column field must be appended
		// before this line to stay inside the guard.
		buffer.append("}\n");

	}
	
	/**
	 * Reads the attributes from the attribute list
	 * @param attlist The attribute list
	 */
	private void readAttributes(AttributeList attlist, ProtocolItem protItem) {
		
		// Each attribute name is compared with every known name; unknown names are ignored, and if
		// a name appeared twice the later value would win.
		int len = attlist.getLength();
		for (int i = 0; i < len; i++) {
			// Names are matched with equals, so matching is exact and case-sensitive.
			if (attlist.getName(i).equals("valueprop")) {
				m_valueprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("visibleprop")) {
				m_visibleprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("datatype")) {
				m_datatype = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("label")) {
				m_label = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("labeltextid")) {
				m_labeltextid = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("labelprop")) {
				m_labelprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("backgroundcolor")) {
				m_backgroundcolor = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("backgroundcolorprop")) {
				m_backgroundcolorprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("bordercolor")) {
				m_bordercolor = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("bordercolorprop")) {
				m_bordercolorprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("borderwidth")) {
				m_borderwidth = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("borderwidthprop")) {
				m_borderwidthprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("onclickmethod")) {
				m_onclickmethod = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("legendclickmethod")) {
				m_legendclickmethod = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("hoverbackgroundcolor")) {
				m_hoverbackgroundcolor = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("hoverbackgroundcolorprop")) {
				m_hoverbackgroundcolorprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("hoverbordercolor")) {
				m_hoverbordercolor = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("hoverbordercolorprop")) {
				m_hoverbordercolorprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("hoverborderwidth")) {
				m_hoverborderwidth = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("hoverborderwidthprop")) {
				m_hoverborderwidthprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("borderdash")) {
				m_borderdash = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("borderdashprop")) {
				m_borderdashprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointbordercolor")) {
				m_pointbordercolor = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointbordercolorprop")) {
				m_pointbordercolorprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointbackgroundcolor")) {
				m_pointbackgroundcolor = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointbackgroundcolorprop")) {
				m_pointbackgroundcolorprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointborderwidth")) {
				m_pointborderwidth = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointborderwidthprop")) {
				m_pointborderwidthprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointradius")) {
				m_pointradius = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointradiusprop")) {
				m_pointradiusprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhoverradius")) {
				m_pointhoverradius = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhoverradiusprop")) {
				m_pointhoverradiusprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhitradius")) {
				m_pointhitradius = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhitradiusprop")) {
				m_pointhitradiusprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhoverbackgroundcolor")) {
				m_pointhoverbackgroundcolor = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhoverbackgroundcolorprop")) {
				m_pointhoverbackgroundcolorprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhoverbordercolor")) {
				m_pointhoverbordercolor = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhoverbordercolorprop")) {
				m_pointhoverbordercolorprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhoverborderwidth")) {
				m_pointhoverborderwidth = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointhoverborderwidthprop")) {
				m_pointhoverborderwidthprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointstyle")) {
				m_pointstyle = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("pointstyleprop")) {
				m_pointstyleprop = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("steppedline")) {
				m_steppedline = attlist.getValue(i);
			}
			if (attlist.getName(i).equals("steppedlineprop")) {
				m_steppedlineprop = attlist.getValue(i);
			}
		}
		
		// Applied after the loop so labeltextid overrides a literal label whatever the attribute
		// order, e.g. label "Sales" with labeltextid "T12" leaves m_label as "$T12".
		if (m_labeltextid != null) {
			m_label = "$" + m_labeltextid;
		}
	}	

	/**
	 * Generates the HTML code at the beginning of the tag
	 * @param buffer A string buffer containing the created HTML code
	 * @param state  The currrent layouting state
	 */
	private void doGenerateHTMLForStartTag(StringBuffer buffer, int state) {
				
		// Appends a marker comment that opens the series section in the HTML buffer; the state
		// argument does not affect the output.
		try {
			buffer.append("\n<!-- RCHARTDATA begin -->\n");	
		}
		catch (RCHARTDATAHandlerException e) {
		}
	}

	/**
	 * Generates the HTML code at the end of the tag
	 * @param buffer A string buffer containing the created HTML code
	 */
	private void doGenerateHTMLForEndTag(StringBuffer buffer) {
		// Appends the closing marker that pairs with the start marker above.
		try {
			buffer.append("\n<!-- RCHARTDATA end -->\n");
		}
		catch (RCHARTDATAHandlerException e) {
		}
	}

/**
 * adds protocol
 *
 */
 
 	private void fillProtocol() {
 		/*Property: valueprop Type: string M*/
		m_protocolItem.addProperty(m_chartprop+ ".items[*]." + m_valueprop, "String");

		/*Property: visibleprop Type: boolean O*/
		m_protocolItem.addProperty(m_visibleprop, "boolean");

		// VALUEPROP is the one mandatory attribute; when it is missing, how the problem is
		// reported depends on the admin layout warnings setting of the ProtocolItem.
		if (m_valueprop == null) {
			// With admin layout warnings enabled the problem is filed under
			// CIS_MANDATORY_DATA_EVENT; otherwise a plain error message is added.
			if (m_protocolItem.isAdminLayoutWarnings()) {
				m_protocolItem.addMessage4Problem(
					Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
			} else {
					   m_protocolItem.addMessage(
						   new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
			}
		}
		
		/*labeltextid*/
		if (m_labeltextid != null && !m_labeltextid.equals("")) {
			// Only a non-null, non-empty text id is registered; the "$" form built in
			// readAttributes is not what is passed here, only the bare id.
			m_protocolItem.addTextId(m_labeltextid);
		}
		/*Property: labelprop Type: string O*/
		m_protocolItem.addProperty(m_labelprop, "String");
		
		/*Property: backgroundcolorprop Type: string O*/
		m_protocolItem.addProperty(m_backgroundcolorprop, "String");
		
		/*Property: bordercolorprop Type: string O*/
		m_protocolItem.addProperty(m_bordercolorprop, "String");
		
		/*Property: borderdashprop Type: string O*/
		m_protocolItem.addProperty(m_borderdashprop, "String");

		/*Property: borderwidthprop Type: int O*/
		m_protocolItem.addProperty(m_borderwidthprop, "int");
		
		/*Property: hoverbackgroundcolorprop Type: string O*/
		m_protocolItem.addProperty(m_hoverbackgroundcolorprop, "String");
		
		/*Property: hoverbordercolorprop Type: string O*/
		m_protocolItem.addProperty(m_hoverbordercolorprop, "String");
		
		/*Property: hoverborderwidthprop Type: int O*/
		m_protocolItem.addProperty(m_hoverborderwidthprop, "int");
		
		/*Property: pointbackgroundcolorprop Type: string O*/
		m_protocolItem.addProperty(m_pointbackgroundcolorprop, "String");
		
		/*Property: pointbordercolorprop Type: string O*/
		m_protocolItem.addProperty(m_pointbordercolorprop, "String");

		/*Property: pointborderwidthprop Type: int O*/
		m_protocolItem.addProperty(m_pointborderwidthprop, "int");

		/*Property: pointhitradiusprop Type: int O*/
		m_protocolItem.addProperty(m_pointhitradiusprop, "int");
		
		/*Property: pointhoverbackgroundcolorprop Type: string O*/
		m_protocolItem.addProperty(m_pointhoverbackgroundcolorprop, "String");
		
		/*Property: pointhoverbordercolorprop Type: string O*/
		m_protocolItem.addProperty(m_pointhoverbordercolorprop, "String");
		
		/*Property: pointhoverborderwidthprop Type: int O*/
		m_protocolItem.addProperty(m_pointhoverborderwidthprop, "int");
		
		/*Property: pointhoverradiusprop Type: int O*/
		m_protocolItem.addProperty(m_pointhoverradiusprop, "int");

		/*Property: pointradiusprop Type: int O*/
		m_protocolItem.addProperty(m_pointradiusprop, "int");
		
		/*Property: pointstyleprop Type: string O*/
		m_protocolItem.addProperty(m_pointstyleprop, "String");
		
		/*Property: steppedlineprop Type: boolean O*/
		m_protocolItem.addProperty(m_steppedlineprop, "boolean");
 	}
/**
 * adds data bindings to the generated xsd
 */	
 	private void addDataBinding(AttributeList attlist) {
		

 		/* access to the XSDGenerationAddon object of the parent GUIObject; if this
 		 * is null, report an error
 		 */
 		XSDGenerationAddon addon = (XSDGenerationAddon) 
 				m_protocolItem.findXSDGenerationHandler();
 		// Without an addon only an error message is added, and the whole binding step is skipped,
 		// including the data type mapping, so m_datatype keeps its raw attribute text.
 		if (addon == null) {
 			m_protocolItem.addMessage(
				   new Message(Message.TYPE_ERROR, 
				               "XSDGenerationHandler not found"));
 		} else {
 		

 			/* annotations read from the tag attributes */
 			Map additinfo = addon.retrieveAnnotations(attlist);					
		
			// The type attribute is mapped in one call to both an XSD type for the binding and an
			// internal type for the script.
			XSDDatatypeMapper.DataTypeMapping map = 
		              XSDDatatypeMapper.mapDataType(m_datatype, -1);
			// Overwrites the raw attribute; calling addDataBinding twice would feed an already
			// mapped value back into the mapper.
			m_datatype = map.mappedCisDataType; //m_datatype is the cis datatype now
		
 			/* add item data with XSD type */
 			addon.addSubData(
 				m_protocolItem,		/* ProtocolItem in which context we operate */
 				m_chartprop, 	/* elemental name of the owner parent */
 				m_valueprop, 	/* property of GUIObject */
 				map.mappedXsdDataType, 	/* mapped XSD datatype */
 				null,
 				additinfo
			);	
			
			// Only a set click method creates an event, named as chart property plus method, e.g.
			// "sales" and "onPointClick" give "sales.onPointClick"; the *prop bindings below use
			// the same XSD types as the protocol types in fillProtocol, so both lists must be
			// changed together.
			if (m_onclickmethod != null) {
				//an adapter event is defined here
				addon.addAdapterEvent(m_protocolItem,
					       m_chartprop + "." + m_onclickmethod);	/* action (event element) */
			}
			
			/*Property: visibleprop Type: boolean O*/
			addon.addAdapterData(m_protocolItem,
						m_visibleprop, /* property of GUIObject */
						"xs:boolean");
						
			/*Property: labelprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_labelprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: backgroundcolorprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_backgroundcolorprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: bordercolorprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_bordercolorprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: borderdashprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_borderdashprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: borderwidthprop Type: int O*/
			addon.addAdapterData(m_protocolItem,
						m_borderwidthprop, /* property of GUIObject */
						"xs:int");
			
			/*Property: hoverbackgroundcolorprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_hoverbackgroundcolorprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: hoverbordercolorprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_hoverbordercolorprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: hoverborderwidthprop Type: int O*/
			addon.addAdapterData(m_protocolItem,
						m_hoverborderwidthprop, /* property of GUIObject */
						"xs:int");
			
			/*Property: pointbackgroundcolorprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_pointbackgroundcolorprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: pointbordercolorprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_pointbordercolorprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: pointborderwidthprop Type: int O*/
			addon.addAdapterData(m_protocolItem,
						m_pointborderwidthprop, /* property of GUIObject */
						"xs:int");
			
			/*Property: pointhitradiusprop Type: int O*/
			addon.addAdapterData(m_protocolItem,
						m_pointhitradiusprop, /* property of GUIObject */
						"xs:int");
			
			/*Property: pointhoverbackgroundcolorprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_pointhoverbackgroundcolorprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: pointhoverbordercolorprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_pointhoverbordercolorprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: pointhoverborderwidthprop Type: int O*/
			addon.addAdapterData(m_protocolItem,
						m_pointhoverborderwidthprop, /* property of GUIObject */
						"xs:int");
			
			/*Property: pointhoverradiusprop Type: int O*/
			addon.addAdapterData(m_protocolItem,
						m_pointhoverradiusprop, /* property of GUIObject */
						"xs:int");
			
			/*Property: pointradiusprop Type: int O*/
			addon.addAdapterData(m_protocolItem,
						m_pointradiusprop, /* property of GUIObject */
						"xs:int");
			
			/*Property: pointstyleprop Type: string O*/
			addon.addAdapterData(m_protocolItem,
						m_pointstyleprop, /* property of GUIObject */
						"xs:string");
			
			/*Property: steppedlineprop Type: boolean O*/
			addon.addAdapterData(m_protocolItem,
						m_steppedlineprop, /* property of GUIObject */
						"xs:boolean");
						
 		}
 	}

}
