package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * This class converts the tag <<i> BODY </i>> from the document model
 * definition language for printing in the CIS Server. The body is written as
 * a block containing a one-column table; the style attributes of the tag are
 * applied to the block.
 */
public class BODY2Handler implements IFOPTag2Handler {
	
    String m_attributes;

	/**
	 * Handles the start tag to an xml part<br>
	 * 
	 * @param tag
	 *            the started tag
	 * @param attlist
	 *            the attribute list of the tag
	 * @param dataObject
	 *            the data object
	 * 
	 * @return a string containing the corresponding XML code
	 */
	public String generateXMLForStartTag(String tag, AttributeList attlist,
			Object dataObject) {
		return generateXMLForStartTag( tag,  attlist,  dataObject, null, null);
	}
	
	public String generateXMLForStartTag(String tag, AttributeList attlist,
			Object dataObject, ProtocolItem protocolItem, FOP2Style styles) {
		StringBuffer xmlOutput = new StringBuffer();

		readAttributes(attlist);

		// main section
		xmlOutput.append("<fo:flow flow-name=\"xsl-region-body\">\n");

		// The style string is empty or starts with a space, so it can be placed straight after the
		// element name.
		xmlOutput.append("<fo:block " + m_attributes + ">\n");

		// Child tags must emit table rows, since their output lands inside this table body.
		xmlOutput
				.append("<fo:table table-layout=\"fixed\" width=\"100%\">\n");
		xmlOutput.append("  <fo:table-column column-number=\"1\" />\n");

		xmlOutput.append("  <fo:table-body>\n");

		return xmlOutput.toString();
	}

	/**
	 * Closes the table, the block and the flow opened by the start tag.
	 */
	public String generateXMLForEndTag(String tag, Object dataObject) {
		StringBuffer xmlOutput = new StringBuffer();

		xmlOutput.append("  </fo:table-body>\n");
		xmlOutput.append("</fo:table>\n");

		xmlOutput.append("</fo:block>\n");

		// Print here the total number of pages of the document
		xmlOutput.append("<fo:block id=\"cisfototalpagenumber\"/>");

		xmlOutput.append("</fo:flow>\n");

		return xmlOutput.toString();
	}

	/**
	 * Read the attributes
	 * 
	 * @param attlist
	 */
	private void readAttributes(AttributeList attlist) {
		// Built without a style sheet, so only the tag's own attributes are used.
		m_attributes = (new BuildFOPStyleProperties(attlist))
				.getStyleAttributes();
	}

	private void fillProtocol(ProtocolItem protocolItem) {

	}

}
