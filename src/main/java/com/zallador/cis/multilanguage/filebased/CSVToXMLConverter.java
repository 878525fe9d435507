package com.zallador.cis.multilanguage.filebased;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.util.StringMgmt;

/**
 * Converts a multi language .csv file (lines "textId;text") into an XML message file
 * for the documentation.
 */
public class CSVToXMLConverter {

	/**
	 * @param args[0] the XML file to be written
	 * @param args[1] the chapter title
	 * @param args[2] the .csv file to be read
	 */
	public static void main(String[] args) {
		// Arguments are export path, chapter title, csv path, in that order.
		String[] lines = FileManager.readTextFileIntoStrings(args[2], true);
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The title, ids and texts all pass through StringMgmt.convertStringToProperXML before
		// going into attributes or element content.
		sb.append("<messages title=\"" + StringMgmt.convertStringToProperXML(args[1]) + "\">\n");
		for (int i = 0; i < lines.length; i++) {
			String[] pair = CSVManager.decodeString(lines[i]);
			// Uses the same skipping rule as ApplicationManager. A duplicate id produces one
			// message element per line.
			if (pair.length == 0 || pair[0].length() == 0) {
				continue;
			}
			String text = pair.length > 1 ? pair[1] : "";
			sb.append("  <message id=\"" + StringMgmt.convertStringToProperXML(pair[0]) + "\">"
					+ StringMgmt.convertStringToProperXML(text) + "</message>\n");
		}
		sb.append("</messages>\n");
		// Written as UTF-8 to match the declaration in the first line.
		FileManager.writeStringIntoTextFileUTF8(args[0], sb.toString());
	}
}
