/*
 * Specializes the dynamic combo handler for controls whose options come from one valid-values
 * property instead of separately named option attributes. readAttributes lets the base parsing run
 * first. It then derives the option array and change-index paths from validvaluesprop and pins the
 * option member names to 'id' and 'name', so the inherited protocol, HTML and script steps all use
 * those derived paths. An optional datatype attribute is mapped once into CIS and XSD type names,
 * which feed the value property's registration, the XSD output and a trailing init argument.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOCOMBODYNValidValues;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.XSDDatatypeMapper;
import com.zallador.cis.util.StringMgmt;

import java.util.Map;

import org.xml.sax.AttributeList;

public class COMBODYN2Handler extends COMBODYNHandler {

	private String m_validvaluesprop;
	private String m_datatype;
	/**
	 * Set by readAttributes, which must run before generateXSD reads its XSD type.
	 */
	private XSDDatatypeMapper.DataTypeMapping m_dataTypeMapping;

	@Override
	protected void fillProtocol(ProtocolItem theItem) {
		super.fillProtocol(theItem);
		if (m_validvaluesprop == null)
			if (theItem.isAdminLayoutWarnings())
				theItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
						"Property VALIDVALUESPROP is not set");
			else
				theItem.addMessage(new Message(Message.TYPE_ERROR,
						"Attribute VALIDVALUESPROP must be set"));
		// The base call already registered the option array, its id and name members and the
		// change index. Here the valid-values object is registered as a whole, and code generation
		// is suppressed for those parts.
		theItem.addProperty(m_validvaluesprop, "COMBODYNValidValues");
		theItem.updateSuppressCodeGenForProperty(m_optarrayprop + "[*]", true);
		theItem.updateSuppressCodeGenForProperty(m_optarrayprop + "[*]."
				+ m_opttextprop, true);
		theItem.updateSuppressCodeGenForProperty(m_optarrayprop + "[*]."
				+ m_optidprop, true);
		theItem
				.updateSuppressCodeGenForProperty(m_changeindexprop,
						true);
		// The value property is registered with the mapped CIS type when one exists.
		if(m_valueprop != null) {
			if (m_datatype == null || m_datatype.equals(""))
					theItem.addProperty(m_valueprop);
			else
				theItem.addProperty(m_valueprop, m_datatype);
		}
	}

	@Override
	protected void readAttributes(AttributeList theAtts) {
		// Base parsing runs first, so the lines below override any optarrayprop, changeindexprop,
		// optidprop or opttextprop attributes. For example, validvaluesprop 'country' yields
		// 'country.items' and 'country.changeIndex'.
		super.readAttributes(theAtts);
		m_validvaluesprop = theAtts.getValue("validvaluesprop");
		if (m_validvaluesprop != null) {
			m_optarrayprop = m_validvaluesprop + ".items";
			m_changeindexprop = m_validvaluesprop
					+ ".changeIndex";
		}
		m_optidprop = "id";
		m_opttextprop = "name";
		m_datatype = theAtts.getValue("datatype");
		m_dataTypeMapping = XSDDatatypeMapper.mapDataType(m_datatype, -1); 
		// The raw attribute text is replaced by the mapped CIS type name, which fillProtocol and
		// the init call then use.
		m_datatype					= m_dataTypeMapping.mappedCisDataType;
	}

	@Override
	protected void generateXSDForStartTag(ProtocolItem theItem,
			AttributeList theAtts) {
		super.generateXSDForStartTag(theItem, theAtts);
	}

	/**
	 * Replaces rather than extends the base XSD output: the option id gets the mapped XSD type,
	 * the name stays untyped, and a selected member is added only for multi-selection.
	 */
	@Override
	protected void generateXSD(ProtocolItem theItem,
			XSDGenerationAddon theCdbGen, AttributeList theAtts) {

		if (!theCdbGen.isSwitchedOn())
			return;

		Map aAnnotations = theCdbGen
				.retrieveAnnotations(theAtts);

		theCdbGen.addTypedData(theItem, m_valueprop, m_dataTypeMapping.mappedXsdDataType,
				aAnnotations);
		theCdbGen.addStatusProp(m_statusprop);
		theCdbGen.addDisplayProp(m_displayprop);
		theCdbGen.addSimpleData(theItem, m_statusprop);
		theCdbGen.addSimpleData(theItem, m_displayprop);
		theCdbGen.addSimpleData(theItem, m_titleprop);
		theCdbGen.addMethod(theItem, m_flushmethod);
		theCdbGen.addComplexDataArray(theItem, m_validvaluesprop);
		theCdbGen.addSubData(theItem, m_validvaluesprop,
				"id", m_dataTypeMapping.mappedXsdDataType, null, aAnnotations);
		theCdbGen.addSubData(theItem, m_validvaluesprop,
				"name", null, null, aAnnotations);
		if (m_allowmultiselection.equalsIgnoreCase("true"))
			theCdbGen.addBoolOrStringSubData(theItem,
					m_validvaluesprop, "selected");

		theCdbGen.addControlInfoClass(theItem, m_validvaluesprop,
				NDOCOMBODYNValidValues.class);
	}

	/**
	 * Same positional init call as the base class, with the mapped CIS datatype appended as the
	 * last argument.
	 */
	public void generateJavaScriptForInit(int theIndex, String theActTagname,
			StringBuffer str) {
		if (m_renderasfield.equalsIgnoreCase("true"))
			m_combofieldhandler.generateJavaScriptForInit(theIndex,
					theActTagname, str);
		else
			str.append("if (firstusage) C.iccCOMBODYN(CCDYN_" + theIndex
					+ ",romu" + theIndex + ",C.reactCOMBODYN,"
					+ CCUtil.jsv(m_valueprop) + "," + CCUtil.jsv(m_optarrayprop)
					+ "," + CCUtil.jsv(m_opttextprop) + ","
					+ CCUtil.jsv(m_optidprop) + "," + CCUtil.jsv(m_statusprop)
					+ "," + CCUtil.jsv(m_displayonly) + "," + CCUtil.jsv(m_flush)
					+ "," + CCUtil.jsv(m_flushmethod) + "," + CCUtil.jsv(m_helpid)
					+ "," + CCUtil.jsv(m_changeindexprop) + "," + CCUtil.jsv(m_cti)
					+ "," + CCUtil.jsv(m_tabindex) + ","
					+ CCUtil.jsv(m_invisiblemode) + "," + CCUtil.jsv(m_titleprop)
					+ ","
					+ CCUtil.jsv(StringMgmt.toLowerCase(m_allowmultiselection))
					+ "," + CCUtil.jsv(m_displayprop) + ","
					+ CCUtil.jsv(m_datatype) + ");\n");
	}

}
