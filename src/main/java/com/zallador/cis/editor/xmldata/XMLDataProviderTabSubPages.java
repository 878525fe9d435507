/*
 * Converts sub-page tab definitions between editable lines and an XML property whose class
 * attribute names XMLTABSUBPAGESInfo. generateEditor writes a usage header and one
 * n:...;u:...;t:... line per TabInfo from a TABSUBPAGESInfo. generateXML reads such text back line
 * by line into tab elements with name, pageurl and textid attributes. The parsing follows the same
 * steps as the tab-selection provider, with u and pageurl in place of m and method.
 */
package com.zallador.cis.editor.xmldata;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.util.TABSUBPAGESInfo;

public class XMLDataProviderTabSubPages implements IXMLEditorTagHandler {
	
	public String generateEditor(String key, Object data) {
        try {
		    StringBuffer str = new StringBuffer();	    
		    str.append("// ----------------------------------------------------------\n");
		    str.append("// Usage:   n:textDisplayedInTab;u:urlOfPage;t:textid\n");
		    str.append("// Example: n:Left;u:LeftPage.html\n");
		    str.append("// ----------------------------------------------------------\n");
		    
		    if(data == null) {
		        return str.toString();
		    }
		    
			TABSUBPAGESInfo tabsel = (TABSUBPAGESInfo) data;
			
			// Each TabInfo yields one line; n: is always written, u: and t: only when present.
			TABSUBPAGESInfo.TabInfo[] items = tabsel.getItems();
			for (int i = 0; i < items.length; i++) {
			    TABSUBPAGESInfo.TabInfo tabInfo = items[i];
			    
				str.append("n:"+ tabInfo.getName());
				if (tabInfo.getPageURL() != null) {
					str.append(";u:"+ tabInfo.getPageURL());
				}
				// Null getters are left out, so generateXML later omits those
				// attributes.
				if (tabInfo.getTextId() != null) {
					str.append(";t:"+ tabInfo.getTextId());
				}
				str.append("\n");
			}
			return str.toString();
	    
        } catch (XMLDataProviderTabSubPagesFault e) {
            return null;
        }
	}
	
	public String generateXML(String key, String name, Object data) {
		String str = (String) data;
		StringBuffer sb = new StringBuffer();

		sb
				.append("  <property name=\""+name+ "\" " +
						"class=\"com.zallador.cis.xmldata.generate.XMLTABSUBPAGESInfo\"" + ">\n");

		// Null or empty text gives a property element with no tab children.
		if (str != null && str.length() != 0) {
			str = com.zallador.cis.util.StringMgmt.replaceInString("\r", "",
					str);
			String[] lines = com.zallador.cis.util.StringMgmt
					.separateIntoLines(str);
			for (int ix = 0; ix < lines.length; ix++) {
				String line = lines[ix];
				// IGNORE comments:
				if (line.startsWith("//")) {
					continue;
				}
				String colNameValues[] = CSVManager.decodeString(line);
				String n = null, u = null, t = null;

				for (int fields = 0; fields < colNameValues.length; fields++) {
					String[] namevalue = CSVManager.decodeString(
							colNameValues[fields], ":");
					// Keys other than n, u and t, and fields without exactly one key and one
					// value, are skipped. For example, n:Left;u:LeftPage.html becomes <tab
					// name="Left" pageurl="LeftPage.html"/>.
					if (namevalue.length == 2) {
						if (namevalue[0].equals("n")) {
							n = namevalue[1];
						} else if (namevalue[0].equals("u")) {
							u = namevalue[1];
						} else if (namevalue[0].equals("t")) {
							t = namevalue[1];
						}
					}
				}
				// append to the sb:
				sb.append("    <tab");
				if (n != null) {
					sb.append(" name=\"" + com.zallador.cis.util.StringMgmt.convertStringToProperXML(n) + "\"");
				}
				if (u != null) {
					sb.append(" pageurl=\"" + com.zallador.cis.util.StringMgmt.convertStringToProperXML(u) + "\"");
				}
				if (t != null) {
					sb.append(" textid=\"" + com.zallador.cis.util.StringMgmt.convertStringToProperXML(t) + "\"");
				}
				// Every non-comment line produces a tab element, even if none of its keys were
				// recognised.
				sb.append("/>\n");
			}
		}

		sb.append("  </property>\n");
		return sb.toString();
	}
}
