/*
 * Turns a pie-chart tag of the GUI description into a canvas element, the script that sets the
 * chart up in the browser, and the library, property, text and binding entries the chart needs in
 * the protocol item. generateHTMLForStartTag reads the tag's attributes into fields and registers
 * the chart's needs with the protocol item. It then writes the canvas and a redraw function for
 * the tag's index, and records bindings and events with the XSD generation handler.
 * generateJavaScriptForInit later passes the same fields to C.iccRPIECHART, so it needs the start
 * tag to have been handled first with the same index. Most settings come in pairs: a literal value
 * and a "prop" attribute naming a bound property that supplies it.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import org.xml.sax.AttributeList;

/**
 * The fields hold the attributes of the last start tag this instance handled, and
 * generateJavaScriptForInit reads them from there. An attribute missing from a later tag leaves
 * its field as the earlier tag set it.
 */
public class RPIECHARTHandler implements ITagHandler {

	private String m_styleclasses;
	
	private String m_style;
	
	/**
	 * The selected-label property is registered as String and the change-index property as int,
	 * both in the protocol and in the XSD bindings.
	 */
	private String m_selectedlabelprop;
	private String m_changeindexprop;
	
	/**
	 * m_data and m_labels hold literal values from the tag, while m_dataprop and m_labelsprop hold
	 * the names of properties that supply them at run time; the client receives both.
	 */
	private String m_data;
	private String m_dataprop;
	
	private String m_datavisibleprop;
	
	/**
	 * Replaced after reading by "$" plus the text ID whenever labelstextid is present, whatever
	 * the labels attribute held.
	 */
	private String m_labels;
	private String m_labelstextid;
	private String m_labelsprop;
	
	private String m_backgroundcolor;
	private String m_backgroundcolorprop;
	
	private String m_bordercolor;
	private String m_bordercolorprop;
	
	private String m_borderwidth;
	private String m_borderwidthprop;
	
	private String m_onclickmethod;
	private String m_hoverbackgroundcolor;
	private String m_hoverbackgroundcolorprop;
	private String m_hoverbordercolor;
	private String m_hoverbordercolorprop;
	private String m_hoverborderwidth;
	private String m_hoverborderwidthprop;
	
	private String m_rcharttype;
	private String m_rcharttypeprop;
	
	private String m_cutoutpercentage;
	private String m_cutoutpercentageprop;
	
	private String m_rotation;
	private String m_rotationprop;
	
	private String m_circumference;
	private String m_circumferenceprop;
	
	private String m_animaterotate;
	private String m_animaterotateprop;
	
	private String m_animatescale;
	private String m_animatescaleprop;
	
	/**
	 * The two method names here and m_onclickmethod are registered as adapter events. The
	 * show-value, percentage and tooltip settings only reach the client call and are never
	 * registered as properties or bindings.
	 */
	private String m_legendclickmethod;
	private String m_showvalueinchart;
	
	private String m_showvaluefontfamily;
	private String m_showvaluefontstyle;
	private String m_showvaluefontsize;
	private String m_showvaluefontcolor;
	
	private String m_showpercentage;
	private String m_showtooltip;
	
	/**
	 * Stored so that addDataBinding can reach the XSD handler and add error messages without
	 * taking the item as a parameter.
	 */
	private ProtocolItem m_protocolItem;
	
	@Override
	public void generateHTMLForStartTag(int index, String tagName, AttributeList attr, ITagHandler[] subhandler, StringBuffer result, ProtocolItem protocolItem) {
		// Set first because addDataBinding, called last, reads the item from this field; the
		// attributes must be read before fillProtocol and the markup, since both use the fields.
		m_protocolItem = protocolItem;
		
		// Attribute lesen
		readAttributes(attr);
		
		// Daten ablegen (Eigenschaften, Javascript usw.)
		fillProtocol(protocolItem);

		// This begin marker pairs with the end marker written by generateHTMLForEndTag.
		result.append("\n<"+"!-- RPIECHART begin -->\n");
		// The id CAN_<index> is what the init script looks up. For index 3 the canvas gets CAN_3,
		// the script variable is C_3 and the redraw function is romu3.
		result.append("<canvas id='CAN_"+index+"' ");
		result.append(TESTTOOLIDUtil.buildTestToolIdAttribute(this, attr)+ " ");
		// style and class are written only when their attributes were given, so an absent
		// attribute adds nothing to the tag.
		if (m_style != null) {
			result.append("style='"+m_style+"' ");
		}
		if (m_styleclasses != null) {
			result.append("class='"+m_styleclasses+"' ");
		}
		result.append("></canvas>");
		
		// romu<index> ignores its model argument and calls C.romuRPIECHART on the chart variable.
		// Its name is the second argument of C.iccRPIECHART at init, which ties the two together.
		protocolItem.addJsFunctions("function romu" + index + "(model) { C.romuRPIECHART(C_" + index + "); }\n");

		// Gebundene Daten ablegen
		addDataBinding(attr);
	}
	
	/**
	 * Only closes the comment marker, because the canvas element is opened and closed in the
	 * start-tag output.
	 */
	@Override
	public void generateHTMLForEndTag(String tagName, StringBuffer result) {
		try {
			result.append("\n<"+"!-- RPIECHART end -->\n");
		}
		catch (RPIECHARTHandlerIOException e) {}
	}
	
	@Override
	public void generateJavaScriptForInit(int index, String tagName, StringBuffer result) {
		try {
			String romuMethode = "romu"+index;
			// The firstusage guard means the canvas lookup and chart setup run only on first
			// usage; on later runs the global C_<index> already holds the element.
			result.append("if (firstusage) C_"+index+" = document.getElementById('CAN_"+index+"');\n");
			// The arguments are positional. After the element and redraw function name come
			// labels, data, the data visibility, selection, change index and click settings, and
			// then a value and its property name for each style setting. Font size comes before
			// font style here, the reverse of the field order, so any change must keep this exact
			// sequence.
			result.append("if (firstusage) C.iccRPIECHART(C_"+index+","+romuMethode+","+CCUtil.jsv(m_labels)+","+CCUtil.jsv(m_labelsprop)+","+CCUtil.jsv(m_data)+","+
						  CCUtil.jsv(m_dataprop)+","+CCUtil.jsv(m_datavisibleprop)+","+CCUtil.jsv(m_selectedlabelprop)+","+CCUtil.jsv(m_changeindexprop)+","+CCUtil.jsv(m_onclickmethod)+","+
						  CCUtil.jsv(m_backgroundcolor)+","+CCUtil.jsv(m_backgroundcolorprop)+","+CCUtil.jsv(m_borderwidth)+","+CCUtil.jsv(m_borderwidthprop)+","+
						  CCUtil.jsv(m_bordercolor)+","+CCUtil.jsv(m_bordercolorprop)+","+CCUtil.jsv(m_hoverbackgroundcolor)+","+CCUtil.jsv(m_hoverbackgroundcolorprop)+","+
						  CCUtil.jsv(m_hoverborderwidth)+","+CCUtil.jsv(m_hoverborderwidthprop)+","+CCUtil.jsv(m_hoverbordercolor)+","+CCUtil.jsv(m_hoverbordercolorprop)+","+
						  CCUtil.jsv(m_rcharttype)+","+CCUtil.jsv(m_rcharttypeprop)+","+CCUtil.jsv(m_cutoutpercentage)+","+CCUtil.jsv(m_cutoutpercentageprop)+","+
						  CCUtil.jsv(m_rotation)+","+CCUtil.jsv(m_rotationprop)+","+CCUtil.jsv(m_circumference)+","+CCUtil.jsv(m_circumferenceprop)+","+
						  CCUtil.jsv(m_animaterotate)+","+CCUtil.jsv(m_animaterotateprop)+","+CCUtil.jsv(m_animatescale)+","+CCUtil.jsv(m_animatescaleprop)+","+
						  CCUtil.jsv(m_legendclickmethod)+","+CCUtil.jsv(m_showvalueinchart)+","+CCUtil.jsv(m_showvaluefontfamily)+","+
						  CCUtil.jsv(m_showvaluefontsize)+","+CCUtil.jsv(m_showvaluefontstyle)+","+
						  CCUtil.jsv(m_showvaluefontcolor)+","+CCUtil.jsv(m_showpercentage)+","+CCUtil.jsv(m_showtooltip)+");\n");
		}
		catch (RPIECHARTHandlerIOException e) {}
	}

	// Eigenschaften des Elementes im Protokoll ablegen
	private void fillProtocol(ProtocolItem protocolItem) {
		// Adds the chart script library and flags jQuery and Chart.js for the page. The protocol
		// item receives these along with the typed properties below.
		protocolItem.addJsLib("../HTMLBasedGUI/general/RCHARTControls.js");
		protocolItem.setUseJQuery(true);
		protocolItem.setUseChartJS(true);
		// Each bound property gets a Java type name here. addDataBinding registers the same
		// seventeen properties with XSD type names, so the two lists have to change together.
		protocolItem.addProperty(m_dataprop, "String");
		protocolItem.addProperty(m_datavisibleprop, "String");
		protocolItem.addProperty(m_labelsprop, "String");
		protocolItem.addProperty(m_selectedlabelprop, "String");
		protocolItem.addProperty(m_changeindexprop, "int");
		protocolItem.addProperty(m_rcharttypeprop, "String");
		protocolItem.addProperty(m_animaterotateprop, "boolean");
		protocolItem.addProperty(m_animatescaleprop, "boolean");
		protocolItem.addProperty(m_backgroundcolorprop, "String");
		protocolItem.addProperty(m_bordercolorprop, "String");
		protocolItem.addProperty(m_borderwidthprop, "String");
		protocolItem.addProperty(m_circumferenceprop, "float");
		protocolItem.addProperty(m_cutoutpercentageprop, "int");		
		protocolItem.addProperty(m_hoverbackgroundcolorprop, "String");
		protocolItem.addProperty(m_hoverbordercolorprop, "String");
		protocolItem.addProperty(m_hoverborderwidthprop, "String");
		protocolItem.addProperty(m_rotationprop, "float");
		
		// Add labels text ID to the protocol if it exists
		if (m_labelstextid != null && !m_labelstextid.equals("")) {
			protocolItem.addTextId(m_labelstextid);
		}
	}
	
	// Attribute einlesen
	private void readAttributes(AttributeList attrib) {
		// Every attribute is compared against each known name. Unknown names are ignored, and a
		// name given twice keeps its last value.
		for (int i=0;i<attrib.getLength();i++) {
			if (attrib.getName(i).equals("styleclasses")) {
				m_styleclasses = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("style")) {
				m_style = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("labels")) {
				m_labels = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("labelstextid")) {
				m_labelstextid = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("labelsprop")) {
				m_labelsprop = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("data")) {
				m_data = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("dataprop")) {
				m_dataprop = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("datavisibleprop")) {
				m_datavisibleprop = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("selectedlabelprop")) {
				m_selectedlabelprop = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("changeindexprop")) {
				m_changeindexprop = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("backgroundcolor")) {
				m_backgroundcolor = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("backgroundcolorprop")) {
				m_backgroundcolorprop = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("bordercolor")) {
				m_bordercolor = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("bordercolorprop")) {
				m_bordercolorprop = attrib.getValue(i);
			}			
			if (attrib.getName(i).equals("changeindexprop")) {
				m_changeindexprop = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("borderwidth")) {
				m_borderwidth = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("borderwidthprop")) {
				m_borderwidthprop = attrib.getValue(i);
			}			
			if (attrib.getName(i).equals("onclickmethod")) {
				m_onclickmethod = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("hoverbackgroundcolor")) {
				m_hoverbackgroundcolor = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("hoverbackgroundcolorprop")) {
				m_hoverbackgroundcolorprop = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("hoverbordercolor")) {
				m_hoverbordercolor = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("hoverbordercolorprop")) {
				m_hoverbordercolorprop = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("hoverborderwidth")) {
				m_hoverborderwidth = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("hoverborderwidthprop")) {
				m_hoverborderwidthprop = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("rcharttype")) {
				m_rcharttype = attrib.getValue(i);
			}		
			if (attrib.getName(i).equals("rcharttypeprop")) {
				m_rcharttypeprop = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("cutoutpercentage")) {
				m_cutoutpercentage = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("cutoutpercentageprop")) {
				m_cutoutpercentageprop = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("rotation")) {
				m_rotation = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("rotationprop")) {
				m_rotationprop = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("circumference")) {
				m_circumference = attrib.getValue(i);
			}
			if (attrib.getName(i).equals("circumferenceprop")) {
				m_circumferenceprop = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("animaterotate")) {
				m_animaterotate = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("animaterotateprop")) {
				m_animaterotateprop = attrib.getValue(i);
			}			
			if (attrib.getName(i).equals("animatescale")) {
				m_animatescale = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("animatescaleprop")) {
				m_animatescaleprop = attrib.getValue(i);
			}				
			if (attrib.getName(i).equals("legendclickmethod")) {
				m_legendclickmethod = attrib.getValue(i);
			}			
			if (attrib.getName(i).equals("showvalueinchart")) {
				m_showvalueinchart = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("showvaluefontfamily")) {
				m_showvaluefontfamily = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("showvaluefontsize")) {
				m_showvaluefontsize= attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("showvaluefontstyle")) {
				m_showvaluefontstyle= attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("showvaluefontcolor")) {
				m_showvaluefontcolor = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("showpercentage")) {
				m_showpercentage = attrib.getValue(i);
			}	
			if (attrib.getName(i).equals("showtooltip")) {
				m_showtooltip = attrib.getValue(i);
			}	
		}
		
		// A labels text ID replaces the labels, e.g. labelstextid = "labels" gives "$labels"
		if (m_labelstextid != null) {
			m_labels = "$" + m_labelstextid;
		}
	}
	
	/**
	 * Registers every bound property as adapter data and both method names as adapter events with
	 * the handler found through the protocol item.
	 */
	private void addDataBinding(AttributeList attr) {
		try {
			IXSDGenerationHandler xsdHandler = m_protocolItem.findXSDGenerationHandler();
			// Without an XSD handler only an error message is recorded. The canvas, script
			// function and properties written earlier stay in place.
			if (xsdHandler == null) {
				m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
			}
			else {
				// XSD types mirror fillProtocol: String becomes string, int becomes xs:int,
				// boolean becomes xs:boolean and float becomes xs:float.
				xsdHandler.addAdapterData(m_protocolItem, m_dataprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_datavisibleprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_labelsprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_selectedlabelprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_rcharttypeprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_changeindexprop, "xs:int");
				xsdHandler.addAdapterData(m_protocolItem, m_animaterotateprop, "xs:boolean");
				xsdHandler.addAdapterData(m_protocolItem, m_animatescaleprop, "xs:boolean");
				xsdHandler.addAdapterData(m_protocolItem, m_backgroundcolorprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_bordercolorprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_borderwidthprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_circumferenceprop, "xs:float");
				xsdHandler.addAdapterData(m_protocolItem, m_cutoutpercentageprop, "xs:int");
				xsdHandler.addAdapterData(m_protocolItem, m_hoverbackgroundcolorprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_hoverbordercolorprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_hoverborderwidthprop, "string");
				xsdHandler.addAdapterData(m_protocolItem, m_rotationprop, "xs:float");
				
				// Both click methods are registered as events. Whether the client calls them is
				// decided by C.iccRPIECHART, which receives the same names.
				xsdHandler.addAdapterEvent(m_protocolItem, m_onclickmethod);
				xsdHandler.addAdapterEvent(m_protocolItem, m_legendclickmethod);
			}
		}
		catch (RPIECHARTHandlerIOException e) {}
	}
}
