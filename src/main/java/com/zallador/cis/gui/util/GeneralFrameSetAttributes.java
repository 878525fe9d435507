/*
 * Copies border, bordercolor, frameborder and framespacing from a SAX attribute list into fields,
 * then writes out the ones that are set as name='value' pairs in the order border, bordercolor,
 * frameborder, framespacing. Call parseAttributes before buildParameterString. A field the tag
 * lacks stays null and is left out of the output.
 */
package com.zallador.cis.gui.util;

import org.xml.sax.AttributeList;

/******************************************************************************
 * Special handling for Frame Set Attributes
 */
public class GeneralFrameSetAttributes
{
	//....... VARIABLES .......
	String m_bordercolor;
	String m_frameborder;
	String m_framespacing;
	String m_border;
			
	/**
	 * Parse the Tag
	 */
	public void parseAttributes(AttributeList theAL) {
		try {
            for (int i = 0; i < theAL.getLength(); i++) {
                // bordercolor
                if (theAL.getName(i).equals("bordercolor")) {
                    this.m_bordercolor = theAL.getValue(i);
                }
                // frameborder
				if (theAL.getName(i).equals("frameborder")) {
					this.m_frameborder = theAL.getValue(i);
					
					// Only true, in any letter case, becomes 1; any other value, such as no or 1,
					// becomes 0.
					if (m_frameborder.equalsIgnoreCase("true")) {
						this.m_frameborder = "1";
					}
					else {
						this.m_frameborder = "0";						
					}
				}
                // framespacing
                if (theAL.getName(i).equals("framespacing")) {
                    this.m_framespacing = theAL.getValue(i);
                }
                // border
                if (theAL.getName(i).equals("border")) {
                    this.m_border = theAL.getValue(i);
                }
			}
		}
		catch (GeneralFrameSetAttributesException e) {
		}
	}
	
	/**
	 * Build up the parameter string of the frame set attributes
 	*/
	public String buildParameterString() {
		StringBuilder sb = new StringBuilder();

		// border
		if (this.m_border != null) {
			sb.append("border").append("=").append("'").append(this.m_border).append("' ");
		}
		
		// bordercolor
		if (this.m_bordercolor != null) {
			sb.append("bordercolor").append("=").append("'").append(this.m_bordercolor).append("' ");
		}

		// frameborder
		if (this.m_frameborder != null) {
			sb.append("frameborder").append("=").append("'").append(this.m_frameborder).append("' ");
		}

		// framespacing
		if (this.m_framespacing != null) {
			sb.append("framespacing").append("=").append("'").append(this.m_framespacing).append("' ");
		}

		// With border=2 and frameborder=TRUE parsed, the result is border='2' frameborder='1' plus
		// a trailing space; with nothing parsed it is empty.
		return sb.toString();
	}
}
