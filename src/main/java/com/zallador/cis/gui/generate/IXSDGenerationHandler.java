package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Generation addon that collects the data and methods of a layout for its XSD (found through
 * ProtocolItem.findXSDGenerationHandler).
 */
public interface IXSDGenerationHandler
{
	/**
	 * Tag handlers check isSwitchedOn and add nothing to the schema while the generator is
	 * switched off.
	 */
	public void switchOn();

	public boolean isPageTagName(String pageTagName);

	public String getProjectName();

	public String getLayoutName();

	public void addAdapterData(ProtocolItem pi, String name, String datatype);

	public void addMappedAdapterData(AttributeList atts, ProtocolItem pi, String name, String datatype);

	public void addAdapterEvent(ProtocolItem pi, String name);

	/**
	 * classInfo is the class itself, not an instance.
	 */
	public void addControlInfoClass(ProtocolItem pi, String name, Class classInfo);

	public void addInitialDataValue(ProtocolItem pi, String name, String key, String value);
}
