/*
 * Copies the bordercolor, marginheight and marginwidth attributes from a SAX attribute list into
 * fields, then writes them back out as a string of name='value' pairs. Call parseAttributes before
 * buildParameterString to pick up the tag's values. Both margins start at 0, so they are written
 * even when the tag leaves them out, while bordercolor is written only once it has been set.
 */
package com.zallador.cis.gui.util;

import org.xml.sax.AttributeList;

/******************************************************************************
 * Special handling for Frame Attributes
 */
public class GeneralFrameAttributes
{
	//....... VARIABLES .......
	String m_bordercolor;
	String m_marginheight = new String("0");
	String m_marginwidth = new String("0");
			
	/**
	 * Parse the Tag
	 */
	public void parseAttributes(AttributeList theAL) {
		try {
            // Names match case-sensitively, and if a name occurs more than once, the last value
            // wins.
            for (int i = 0; i < theAL.getLength(); i++) {
                // bordercolor
                if (theAL.getName(i).equals("bordercolor")) {
                    this.m_bordercolor = theAL.getValue(i);
                }
                // marginheight
                if (theAL.getName(i).equals("marginheight")) {
                    this.m_marginheight = theAL.getValue(i);
                }
				// marginwidth
                if (theAL.getName(i).equals("marginwidth")) {
                    this.m_marginwidth = theAL.getValue(i);
                }                }
		}
		catch (GeneralFrameAttributesException e) {
		}
	}
	
	/**
	 * Build up the parameter string of the frame attributes
 	*/
	public String buildParameterString() {
		StringBuilder sb = new StringBuilder();
		
		// bordercolor
		if (this.m_bordercolor != null) {
			sb.append("bordercolor").append("=").append("'").append(this.m_bordercolor).append("' ");
		}

		// marginheight
		if (this.m_marginheight != null) {
			sb.append("marginheight").append("=").append("'").append(this.m_marginheight).append("' ");
		}

		// marginwidth
		if (this.m_marginwidth != null) {
			sb.append("marginwidth").append("=").append("'").append(this.m_marginwidth).append("' ");
		}

		// With only marginwidth=5 parsed, the result is marginheight='0' marginwidth='5' followed
		// by a trailing space.
		return sb.toString();
	}
}
