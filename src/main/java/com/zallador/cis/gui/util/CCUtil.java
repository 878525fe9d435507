package com.zallador.cis.gui.util;

import org.xml.sax.AttributeList;

public class CCUtil
{
	// Returns the string in single quotes, or N if it is null.
	public static String jsv(String theStr)
	{
		try {
			if (theStr == null) {
				// Null becomes the bare token N rather than a quoted literal, so the output can be
				// told apart from the text "N".
				return "N";
			}
			else {
				// The value is wrapped in quotes without escaping, so a single quote inside theStr
				// ends the literal early in the generated script.
				return "'" + theStr + "'";
			}
		}
		catch (CCUtilException e) {
			return null;
		}
	}

	// Returns the string as it is, or N if it is null.
	public static String jov(String theStr)
	{
		try {
			if (theStr == null) {
				return "N";
			}
			else {
				// Unlike jsv, the value is returned unquoted, so it must already be a valid script
				// expression.
				return theStr;
			}
		}
		catch (CCUtilException e) {
			return null;
		}
	}

	
	/**
	 * Build the handling of the ICCs. There are two possibilities for an ICC handling, with or without 
	 * 'repeatableicc' in the call of the ICC.
	 * With 'repeatableicc' true:
	 * 	icc("C.<ICC name>", <index number>, "<ICC parameters>");
	 * Without 'repeatableicc' true:
	 * 	C.<ICC name>(<ICC parameters>);
	 * 
	 * The ICC parameters are coming with the String iccBuffer.
	 * 
	 * theAttributes contains the attribute list of the beloging casa tag.
	 */
	public static String buildIcc(String theIccName, AttributeList theAttributes
											, int theIccNumber, StringBuffer theICCBuffer)
	{
		try {
			StringBuffer iccString = new StringBuffer();
			boolean isRepeatableIcc = false;
			
			// Check if this icc handling should be repeatable.
			if (theAttributes != null) {
					String theRepeat = theAttributes.getValue("repeatableicc");
					
					// Only the exact lowercase value "true" turns on the repeatable form; "TRUE"
					// or "yes" falls through to the direct call.
					if ((theRepeat != null) && (theRepeat.equals("true"))) {
						isRepeatableIcc = true;
					}
			}
					
			// Build up proper handling of the ICCs
			if (isRepeatableIcc) {
				// Both forms are guarded by firstusage, so the generated call only runs when that
				// script flag is set.
				iccString.append("if (firstusage) ");
				iccString.append("icc(\"C.");
				iccString.append(theIccName);
				iccString.append("\"");
				iccString.append(",");
				iccString.append(theIccNumber);
				iccString.append(",\"");
				// The buffer is put inside double quotes without escaping, so a double quote in
				// the ICC parameters ends the string literal early.
				iccString.append(theICCBuffer.toString());
				iccString.append("\");\n");
			} else {
				iccString.append("if (firstusage) ");
				iccString.append("C.");
				iccString.append(theIccName);
				iccString.append("(");
				// Here the buffer becomes the argument list itself, so its text must already be
				// valid call arguments.
				iccString.append(theICCBuffer);
				iccString.append(")");
				iccString.append(";\n");
			}
			
			return iccString.toString();
		}
		catch (CCUtilException e) {
			return null;
		}
	} 
}
