package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * This class converts the tag <<i> BODY </i>> from the document model
 * definition language for printing in the CIS Server. The BODY tag is printed
 * inside the document. It contains the main part
 * 
 * Example:
 * 
 * <pre>
 * &lt;BODY&gt;
 * &lt;/BODY&gt;
 * </pre>
 * 
 * Attributes of the BODY tag: no attributes
 *  
 */
public class BODYHandler implements IFOPTagHandler {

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
	 * @return A string with the corresponding XML code 
	 */
	public String generateXMLForStartTag(String tag, AttributeList attlist,
			Object dataObject) {
		// Leaves the flow open; generateXMLForEndTag closes it.
		StringBuffer xmlOutput = new StringBuffer();

		// main section
		xmlOutput.append("<fo:flow flow-name=\"xsl-region-body\">\n");

		return xmlOutput.toString();
	}

	/**
	 * Closes the flow opened by the start tag.
	 */
	public String generateXMLForEndTag(String tag, Object dataObject) {
		StringBuffer xmlOutput = new StringBuffer();
		
	    // Print here the total number of pages of the document
		xmlOutput.append("<fo:block id=\"cisfototalpagenumber\"/>");
		
		xmlOutput.append("</fo:flow>\n");

		return xmlOutput.toString();
	}

}
