/*
 * Describes one grid column: it writes no HTML and contributes only bindings, a protocol property,
 * and a column-info entry in the grid's init script. The creator supplies the grid property,
 * optional selection property, column index and grid id. generateHTMLForStartTag stores the
 * protocol item, reads the attributes and runs addDataBinding before fillProtocol, because the
 * binding step replaces m_datatype with its mapped CIS type.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.XSDDatatypeMapper;

import java.util.Map;

import org.xml.sax.AttributeList;

public class SIMPLECOLHandler implements ITagHandler{

	private String m_colprop;
	private String m_datatype;
	private String m_gridprop;
	private String m_selectprop; 
	private String m_visible;
	
	private int m_colindex;
	private int m_gridid;
	
	/**
	 * Stored by generateHTMLForStartTag; fillProtocol and addDataBinding use it, so neither may
	 * run before the start tag.
	 */
	private ProtocolItem m_protocolItem;
	
	public SIMPLECOLHandler(String gridProp, String selectProp, int colindex, int gridid)
	{
		super();
		m_gridprop = gridProp;
		m_selectprop =selectProp;
		m_colindex = colindex;
		m_gridid = gridid;
	}
	
	public void generateHTMLForStartTag(int id, String tagname,
			AttributeList attr, ITagHandler[] handlerstack, StringBuffer buf, ProtocolItem protocolItem) {
		m_protocolItem = protocolItem;
		readAttributes(attr, protocolItem);
		
		addDataBinding(attr);
		
		// Runs after addDataBinding so the property gets the mapped type; if no generation handler
		// is found, the raw datatype attribute is used.
		fillProtocol();
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer buf) {
		//nothing to do.
	}
	
	public void generateJavaScriptForInit(int id, String tagname, StringBuffer buf) {
		//build column info structure, e.g.
		// C_x.CASA_colinfos[2].property = "name";
		buf.append("C_"+m_gridid+".CASA_colinfos["+m_colindex+"]=new Object();\n");
		// For grid 5, index 2 and column "name", this writes
		// "C_5.CASA_colinfos[2].property='name';".
		buf.append("C_"+m_gridid+".CASA_colinfos["+m_colindex+"].property='"+m_colprop+"';\n");

		// Only an explicit "false", in any case, is written; otherwise the entry has no `visible`
		// field.
		if ("false".equalsIgnoreCase(m_visible))
			buf.append("C_"+m_gridid+".CASA_colinfos["+m_colindex+"].visible='false';\n");
		
		if (m_datatype!=null)
			buf.append("C_"+m_gridid+".CASA_colinfos["+m_colindex+"].datatype='"+m_datatype+"';\n");
		
	}
	
	private void readAttributes(AttributeList attributes, ProtocolItem protocolItem) {
		for (int i=0; i<attributes.getLength(); i++) {
			if (attributes.getName(i).equals("colprop"))
				m_colprop = attributes.getValue(i);
			if (attributes.getName(i).equals("datatype"))
				m_datatype = attributes.getValue(i);
			if (attributes.getName(i).equals("visible"))
				m_visible = attributes.getValue(i);
		 }
	}

	
	private void fillProtocol()
	{
		// For grid property "orders" and column "name", the path is "orders.items[*].name".
		m_protocolItem.addProperty(m_gridprop+".items[*]."+m_colprop,m_datatype);
	}
	
	private void addDataBinding(final AttributeList attributes)
	{
		// The cast requires the found handler to be an XSDGenerationAddon, or a ClassCastException
		// is thrown; a null result passes the cast and is handled below.
		XSDGenerationAddon xsdgenhdl = (XSDGenerationAddon)m_protocolItem.findXSDGenerationHandler();
		if (xsdgenhdl==null) {
			m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
			return;
		}
		Map annotationMap = xsdgenhdl.retrieveAnnotations(attributes);
		
		XSDDatatypeMapper.DataTypeMapping mapping = XSDDatatypeMapper.mapDataType(m_datatype, -1);
		m_datatype = mapping.mappedCisDataType;
			
		xsdgenhdl.addSubData(m_protocolItem, m_gridprop,m_colprop,mapping.mappedXsdDataType, null, annotationMap);
		
		// When the grid has a selection property, the column is bound under it too, without
		// annotations.
		if (m_selectprop!=null)
			xsdgenhdl.addSubData(m_protocolItem, m_selectprop, m_colprop, mapping.mappedXsdDataType);
	}
	
}
