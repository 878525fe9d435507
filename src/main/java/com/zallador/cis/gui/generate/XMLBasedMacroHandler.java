/*
 * Expands a macro tag, defined in XMLConfig by tag instances, into XML. The constructor resolves
 * the tag definition. The start tag collects page attributes and configured defaults into
 * m_attrsH, registers the configured properties, methods and js libs with the protocol item, then
 * writes each tag instance with $name$ references replaced by attribute values. For sub control
 * containers, output stops at the sub control position and leaves the open instances in
 * m_tagsToClose; the end tag closes them and writes the macro's end instances. Start and end calls
 * share m_attrsH, m_casaIndex, m_protocolItem and m_tagsToClose, so the start tag must come first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.protocol.ProtocolUtil;
import com.zallador.cis.gui.util.XMLConfig;
import com.zallador.cis.util.StringMgmt;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.AttributeList;

public class XMLBasedMacroHandler implements IMacroTagHandler {

	XMLConfig.XMLTag m_tag;
	/**
	 * Macro attribute values by name, read by replaceMacroAttrRef when substituting $name$
	 * references.
	 */
	Hashtable m_attrsH = new Hashtable();
	int m_level;
	/**
	 * Tag instances left open by the start tag, innermost first, for generateXMlForEndTag to
	 * close.
	 */
	Vector m_tagsToClose = new Vector();
	/**
	 * Saved at the start tag so end tag output reuses the same index attributes and protocol item.
	 */
	String m_casaIndex;
	ProtocolItem m_protocolItem;
	
	public XMLBasedMacroHandler(String tagName, XMLConfig config, int hierarchyLevel){
		
		m_level = hierarchyLevel;
		
		// Only the part after the first colon is lowercased, so "ns:MyTag" becomes "ns:mytag"; a
		// colon at index 0 lowercases the whole name.
		int indnodeprefix = tagName.indexOf(":");
		String tag;
		if (indnodeprefix > 0){
			tag = tagName.substring(0, indnodeprefix+1) + StringMgmt.toLowerCase(tagName.substring(indnodeprefix+1));
		}
		else
			tag = StringMgmt.toLowerCase(tagName);
			
		// A null config falls back to the shared HTMLGenerator configuration.
		if (config == null)
			config = HTMLGenerator.m_config;
				
		m_tag = config.getTag(tag);
		
		if (m_tag == null)
			// programming error if the macro handler is created for unknown tag
			throw new Error("ERROR: unknown tag (should never happen) " + tag);
		
		if (m_tag.findTagInstances() == null || m_tag.findTagInstances().length == 0)
			throw new Error("ERROR: this is not a macro tag (==> no tag instances) " + tag);
	}

	public void generateXMLForStartTag(String tagName, AttributeList attrs, StringBuffer xmlBuffer, ProtocolItem protocolItem){
		
		m_protocolItem = protocolItem;
		
		// Must precede fillProtocol and the XML output, which both resolve $name$ references from
		// m_attrsH.
		readAttributes(attrs);
		
		fillProtocol(protocolItem);
		
		m_casaIndex = ProtocolUtil.buildTagIndexAttr(attrs);
		
		XMLConfig.TagInstance[] tagInstances = m_tag.findTagInstances();
		
		// Each instance is written in turn. When one reaches the sub control position it stays
		// open and the loop stops; otherwise it is closed right away with its end sub tags.
		for (int k=0; k<tagInstances.length; k++){
			if (generateXMLForStartTag(m_casaIndex, tagInstances[k], xmlBuffer, protocolItem, m_level)){
				m_tagsToClose.add(tagInstances[k]);
				break;				
			}
			else if (m_tag.isSubControlContainer && (k == tagInstances.length-1 && tagInstances[k].getIsSubControlPosition())){
				tagInstances[k].m_generationLevel = m_level;
				m_tagsToClose.add(tagInstances[k]);
				break;				
			}
			generateXMLForEndTag(tagInstances[k], xmlBuffer, m_level);
		}
	}
	
	/**
	 * Writes the start tag indented four spaces per level, then recurses into sub tags. Returns
	 * true when a sub control position was reached below, telling the caller to leave this tag
	 * open too; because the inner instance is added before its parent, m_tagsToClose ends up
	 * innermost first.
	 */
	private boolean generateXMLForStartTag(String index, XMLConfig.TagInstance tagInstance, StringBuffer xmlBuffer, ProtocolItem protocolItem, int level){
		try{
			for (int i=0; i<level; i++){
				xmlBuffer.append("    ");
			}
			xmlBuffer.append("<");
			xmlBuffer.append(tagInstance.name);
			xmlBuffer.append(" ");
			xmlBuffer.append(index);
			XMLConfig.AttrInstance[] attrs = tagInstance.findAttributes();
			for (int i=0; i<attrs.length; i++){
				xmlBuffer.append(" ");
				xmlBuffer.append(attrs[i].name);
				xmlBuffer.append("=");
				xmlBuffer.append("\"");
				// Attribute values have $name$ references filled in loosely before
				// StringMgmt.convertStringToProperXML is applied.
				xmlBuffer.append(StringMgmt.convertStringToProperXML(replaceMacroAttrRef(attrs[i].value, false)));
				xmlBuffer.append("\"");
			}
			xmlBuffer.append(">");
			xmlBuffer.append("\n");
			
			XMLConfig.TagInstance[] tagInstances = tagInstance.findSubTags();
			
			for (int k=0; k<tagInstances.length; k++){
				if (generateXMLForStartTag(index, tagInstances[k], xmlBuffer, protocolItem, level+1)){
					m_tagsToClose.add(tagInstances[k]);
					return true;
				}
				else if (m_tag.isSubControlContainer && (k == tagInstances.length-1 && tagInstances[k].getIsSubControlPosition())){
					tagInstances[k].m_generationLevel = level+1;
					m_tagsToClose.add(tagInstances[k]);
					return true;
				}
				generateXMLForEndTag(tagInstances[k], xmlBuffer, level+1);
			}
			return false;
		}
		catch (XMLBasedMacroParseException ex){
			return false;
		}
	}
	
	/**
	 * End sub tags are written as complete elements one level deeper before the closing tag, so
	 * they become the last children.
	 */
	private void generateXMLForEndTag(XMLConfig.TagInstance tagInstance, StringBuffer xmlBuffer, int level){
		try{
			XMLConfig.TagInstance[] tagInstances = tagInstance.findSubTagsEnd();
			for (int k=0; k<tagInstances.length; k++){
				generateXMLForStartTag(m_casaIndex, tagInstances[k], xmlBuffer, m_protocolItem, level+1);
				generateXMLForEndTag(tagInstances[k], xmlBuffer, level+1);
			}
			
			for (int i=0; i<level; i++){
				xmlBuffer.append("    ");
			}
			xmlBuffer.append("</");
			xmlBuffer.append(tagInstance.name);
			xmlBuffer.append(">");
			xmlBuffer.append("\n");
		}
		catch (XMLBasedMacroParseException ex){
			return;
		}
	}

	/**
	 * Pairs of $ delimit attribute names: with page set to "home", "$page$_x" becomes "home_x". A
	 * lone $ without a partner is copied as is. A missing attribute is appended as "null" by
	 * StringBuilder, so "x$a$" becomes "xnull" unless generateProblem makes it throw.
	 */
	private String replaceMacroAttrRef(String value, boolean generateProblem) {
	
		// $pagename$ - represents a reference to an macro attribute
		StringBuilder builder = new StringBuilder();
		int prev = 0;
		int i = 0;
		int j = 0;
		while((i = value.indexOf('$', j)) >= 0 && (j = value.indexOf('$', i + 1)) >= i) {
			builder.append(value.substring(prev, i));
			String name = value.substring(i + 1, j);
			Object macroAttr = m_attrsH.get(name);
			if (macroAttr == null && generateProblem)
				throw new Error("Error with " + value);
			builder.append(macroAttr);
			prev = j + 1;
			// Searching resumes after the closing $, so "$a$$b$" yields two references rather than
			// treating "$$" as one.
			j++;
		}
		builder.append(value.substring(prev, value.length()));
		String result = builder.toString();
		
		// a value consisting only of a missing attribute reference is returned blank instead of "null"
		if ((result != null) && result.equals("null"))    // $NON-NLS-1$
			return "";
		return result;
	}

	/**
	 * Tags that are not sub control containers write nothing here, since each of their instances
	 * was closed during the start tag.
	 */
	public void generateXMlForEndTag(String tagName, StringBuffer xmlBuffer){
		
		// for sub control containers: close the tag instances left open at their saved generation level,
		// then write the end tags of the macro
		if (m_tag.isSubControlContainer){
			if (m_tagsToClose.size() != 0){
				for (int i=0; i<m_tagsToClose.size(); i++){
					XMLConfig.TagInstance tmpClose = (XMLConfig.TagInstance)m_tagsToClose.get(i);
					XMLConfig.TagInstance[] tagInstancesToClose = tmpClose.findSubTagsEnd();
					
					for (int k=0; k<tagInstancesToClose.length; k++){
						// Each end sub tag is written at its own saved m_generationLevel before
						// the open tag is closed at the level saved for that tag.
						generateXMLForStartTag(m_casaIndex, tagInstancesToClose[k], xmlBuffer, m_protocolItem, tagInstancesToClose[k].m_generationLevel);
						generateXMLForEndTag(tagInstancesToClose[k], xmlBuffer, tagInstancesToClose[k].m_generationLevel);
					}
					for (int l=0; l<tmpClose.m_generationLevel; l++){
						xmlBuffer.append("    ");
					}
					xmlBuffer.append("</");
					xmlBuffer.append(tmpClose.name);
					xmlBuffer.append(">");
					xmlBuffer.append("\n");					
				}				
			}
			// Last come the macro's configured end instances, written as full elements at the
			// macro's own level.
			XMLConfig.TagInstance[] tagInstances = m_tag.findTagInstanceEndTags();
			for (int i=0; i<tagInstances.length; i++){
				generateXMLForStartTag(m_casaIndex, tagInstances[i], xmlBuffer, m_protocolItem, m_level);
				generateXMLForEndTag(tagInstances[i], xmlBuffer, m_level);
			}				
		}
	}
	
	/**
	 * Page values win; a configured default is used only when the page left the attribute unset
	 * and the default is not empty.
	 */
	protected void readAttributes(AttributeList attrs) {
		try{
			int len = attrs.getLength();
			for (int i = 0; i < len; i++) {
				String value = attrs.getValue(i);
				if (value != null)
					m_attrsH.put(attrs.getName(i), value);
			}

			// if default value exist then read the default value, but only if current attr not read from page
			XMLConfig.XMLAttr[] attrsFromDB = m_tag.findAttributes();
			for (int i = 0; i < attrsFromDB.length; i++){
				if (attrsFromDB[i].defauftvalue != null && attrsFromDB[i].defauftvalue.length() != 0 && (m_attrsH.get(attrsFromDB[i].name) == null)){
					m_attrsH.put(attrsFromDB[i].name, attrsFromDB[i].defauftvalue);
				}
			}
		}
		catch (XMLBasedMacroParseException ex){
			return;
		}
	}
	
	/**
	 * Nothing is added, and mandatory attributes go unchecked, when the tag has no protocol item
	 * extension.
	 */
	protected void fillProtocol(ProtocolItem protocolItem){
		
		XMLConfig.XMLProtocolItem protocolItemExtension = m_tag.getProtocolItemExtension();
		if (protocolItemExtension == null)
			return;
		
		XMLConfig.XMLAttr[] attrs = m_tag.findAttributes();
		for (int i = 0; i < attrs.length; i++){
			if (attrs[i].mandatory && (m_attrsH.get(attrs[i].name) == null)){
				// A missing mandatory attribute becomes a problem message when admin layout
				// warnings are on, otherwise an error message.
				if (protocolItem.isAdminLayoutWarnings())
					protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property " + StringMgmt.toUpperCase(attrs[i].name) + " is not set");
				else
					protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute " + StringMgmt.toUpperCase(attrs[i].name) + " is not set"));
			}
		}
		
		XMLConfig.XMLAddProperty[] properties = protocolItemExtension.findProperties();
		for (int i = 0; i < properties.length; i++) {
			try{
				// Property names resolve strictly: a missing reference throws, and the catch below
				// skips only that property.
				String name = replaceMacroAttrRef(properties[i].name, true);
				if (properties[i].datatype == null || properties[i].datatype.length() == 0)
					protocolItem.addProperty(name);
				else
					protocolItem.addProperty(name, properties[i].datatype);
				// Code generation is suppressed for properties not marked useincodegenerator.
				protocolItem.updateSuppressCodeGenForProperty(name, !properties[i].useincodegenerator);					
				
				if (properties[i].presetvalue != null && properties[i].presetvalue.length() != 0){
					protocolItem.presetAdapterProperty(name, replaceMacroAttrRef(properties[i].presetvalue, false));
				}				
			}
			catch(Throwable t){
				// ignore this property
			}
		}
		
		XMLConfig.XMLAddMethod[] methods = protocolItemExtension.findMethods();
		for (int i = 0; i < methods.length; i++) {
			// Method names resolve loosely, so a missing reference leaves "null" in the name.
			final String methodName = replaceMacroAttrRef(methods[i].name, false);
			protocolItem.addMethod(methodName);
			protocolItem.updateSuppressCodeGenForMethod(methodName, !methods[i].useincodegenerator);
		}
		
		String[] jsLibs = protocolItemExtension.findJsLibs();
		for (int i = 0; i < jsLibs.length; i++) {
			protocolItem.addJsLib(jsLibs[i]);
		}				
		
		// Called last, after all properties, methods and js libs have been added.
		protocolItem.close();		
	}
}
