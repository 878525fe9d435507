/*
 * Converts tab-selection data between an editable text form and an XML property whose class
 * attribute names XMLTABSELInfo. generateEditor renders a TABSELInfo as four // header lines
 * followed by one n:...;t:...;m:... line per item. generateXML parses such text back: it drops
 * carriage returns, splits the text into lines, skips lines starting with //, and turns each
 * remaining line into a tabsel element. Both methods rely on this line format, so a key changed in
 * one must be changed in the other.
 */
package com.zallador.cis.editor.xmldata;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.util.TABSELInfo;

public class XMLDataProviderTabSel implements IXMLEditorTagHandler {
    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.editor.xmldata.IXMLEditorTagHandler#generateXML(java.lang.String,
     *      java.lang.String, java.lang.Object)
     */
    public String generateXML(String key, String name, Object data) {
        try {
	        String str = (String) data;
	        StringBuffer sb = new StringBuffer();
	        
	        sb
	        .append("  <property name=\""+name+ "\" " +
	                "class=\"com.zallador.cis.xmldata.generate.XMLTABSELInfo\"" + ">\n");
	        
	        // Null or empty text still yields a property element holding just its opening and
	        // closing tags.
	        if (str != null && str.length() != 0) {
	            // Stripping \r first means Windows line endings leave no stray \r at the end of a
	            // line's last value.
	            str = com.zallador.cis.util.StringMgmt.replaceInString("\r",
	                    "", str);
	            String[] lines = com.zallador.cis.util.StringMgmt
	                    .separateIntoLines(str);
	            
	            for (int ix = 0; ix < lines.length; ix++) {
	                String line = lines[ix];
	                
	                // IGNORE comments:
	                if (line.startsWith("//")) {
	                    // This also drops the header that generateEditor writes, so editor output
	                    // comes back without extra elements.
	                    continue;
	                }
	                
	                // split line into fields:
	                String colNameValues[] = CSVManager.decodeString(line);
	                
	                // parse fields:
	                String n = null, m = null, t = null;
	                
	                for (int fields = 0; fields < colNameValues.length; fields++) {
	                    String[] namevalue = CSVManager.decodeString(
	                            colNameValues[fields], ":");
	                    // Fields that do not split into exactly two parts, or whose key is not n,
	                    // m or t, are ignored, and a repeated key keeps its last value. With the
	                    // format the editor header shows, n:Left;t:File;m:onSave gives <tabsel
	                    // name="Left" textid="File" method="onSave"/>.
	                    if (namevalue.length == 2) {
	                        if (namevalue[0].equals("n")) {
	                            n = namevalue[1];
	                        } else if (namevalue[0].equals("m")) {
	                            m = namevalue[1];
	                        } else if (namevalue[0].equals("t")) {
	                            t = namevalue[1];
	                        }
	                    }
	                }
	                // append to the sb:
	                sb.append("    <tabsel");
	                if (n != null) {
	                    sb.append(" name=\"" + com.zallador.cis.util.StringMgmt.convertStringToProperXML(n) + "\"");
	                }
	                if (t != null) {
	                    sb.append(" textid=\"" + com.zallador.cis.util.StringMgmt.convertStringToProperXML(t) + "\"");
	                }
	                if (m != null) {
	                    sb.append(" method=\"" + com.zallador.cis.util.StringMgmt.convertStringToProperXML(m) + "\"");
	                }
	                // Attributes come out in the order name, textid, method whatever the input
	                // order, and a line with no recognised key still becomes a bare <tabsel/>.
	                sb.append("/>\n");
	            }// for-each-line
	        } // line-not null
	        
	        sb.append("  </property>\n");
	        return sb.toString();
	    } catch (XMLDataProviderTabSelFault e) {
            return null;
        }

	}
	
	/**
	 * Convert the string into a editable string.
	 * @param key
	 * @param data
	 * @return
	 */
	public String generateEditor(String key, Object data) {
	    StringBuffer str = new StringBuffer();	    
	    str.append("// ----------------------------------------------------------\n");
	    str.append("// Usage:   n:textDisplayedInTab;t:TextId;m:urlOfPage\n");
	    str.append("// Example: n:Left;t:File;m:onSave\n");
	    str.append("// ----------------------------------------------------------\n");
	    
	    // Without data the editor shows only the usage header.
	    if(data == null) {
	        return str.toString();
	    };
	    
		TABSELInfo tabsel = (TABSELInfo) data;
		// The three CSV lists are read at the same index, so textids and titles need at least as
		// many entries as items.
		String[] items = CSVManager.decodeString(tabsel.getItemsCSV());
		String[] textids = CSVManager.decodeString(tabsel.getTextIdCSV());
		String[] titles = CSVManager.decodeString(tabsel.getTitlesCSV());
		tabsel.getSelectedItem();

		for (int i = 0; i < items.length; i++) {
			str.append("n:"+items[i]);
			str.append(";t:"+textids[i]);
			// The m: value is taken from the titles list.
			str.append(";m:"+titles[i]);
			str.append("\n");
		}
		return str.toString();
	}

}
