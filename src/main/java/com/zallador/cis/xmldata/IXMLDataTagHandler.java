package com.zallador.cis.xmldata;

import com.zallador.cis.server.IAdapter;

import org.xml.sax.AttributeList;

/**
 * Builds the value of one property of an XML data file from its tag (and the tags
 * inside it). The class is named in the tag's "class" attribute.
 */
public interface IXMLDataTagHandler
{
	/**
	 * Called for the property's tag.
	 */
	public void startOfProcessing(String tagName, AttributeList attributes, IAdapter adapter);

	/**
	 * Called for each tag inside the property's tag.
	 */
	public void reactOnSubTagStart(String tagName, AttributeList attributes);

	/**
	 * Called for the end of each tag inside the property's tag, matching reactOnSubTagStart; the
	 * property's own end tag goes to endOfProcessing instead.
	 */
	public void reactOnSubTagEnd(String tagName);

	/**
	 * Called at the end of the property's tag.
	 */
	public void endOfProcessing();

	/**
	 * Returns the value of the property built from the tags.
	 */
	public Object getPropertyValue();
}
