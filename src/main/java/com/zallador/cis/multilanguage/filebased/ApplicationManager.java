package com.zallador.cis.multilanguage.filebased;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.multilanguage.TextIdName;
import com.zallador.cis.server.Params;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds the texts of one application for a single language and project. They are read
 * from the file &lt;multilanguage directory of project&gt;/&lt;language&gt;/&lt;application&gt;.csv,
 * one line "textId;text" per text.
 */
public class ApplicationManager {
	String m_fileName;
	Hashtable m_texts = null;
	ArrayList m_textIdNames = null;

	public ApplicationManager(String p_language, String p_project, String p_application) {
		// No separator is added after the directory, so Params.getMultiLanguageDirectoryWS must
		// return it with a trailing slash.
		m_fileName = Params.getMultiLanguageDirectoryWS(p_project) + p_language + "/" + p_application + ".csv";
	}

	public boolean checkIfFileExists() {
		return FileManager.checkIfFileExists(m_fileName);
	}

	/**
	 * Returns the text of the text id; if there is none, null or - with
	 * bReturnNullIfNothingFound false - the text id itself.
	 */
	public String getString(String p_textId, boolean bReturnNullIfNothingFound) {
		// Must come first, because m_texts is null until the file has been read.
		readTexts();
		String text = (String) m_texts.get(p_textId);
		if (text == null && !bReturnNullIfNothingFound) {
			return p_textId;
		}
		return text;
	}

	public TextIdName[] getApplicationStrings() {
		readTexts();
		TextIdName[] result = new TextIdName[m_textIdNames.size()];
		m_textIdNames.toArray(result);
		return result;
	}

	// reads the file once; a missing file gives no texts
	private synchronized void readTexts() {
		if (m_texts != null) {
			return;
		}
		Hashtable texts = new Hashtable();
		m_textIdNames = new ArrayList();
		if (checkIfFileExists()) {
			String[] lines = FileManager.readTextFileIntoStrings(m_fileName, true);
			for (int i = 0; i < lines.length; i++) {
				String[] pair = CSVManager.decodeString(lines[i]);
				// Empty lines and lines with an empty id are skipped. A line holding only an id
				// gets the text "".
				if (pair.length == 0 || pair[0].length() == 0) {
					continue;
				}
				String text = pair.length > 1 ? pair[1] : "";
				// For a duplicate id the later line wins in the table, but both pairs stay in
				// m_textIdNames.
				texts.put(pair[0], text);
				m_textIdNames.add(new TextIdName(pair[0], text));
			}
		}
		// m_texts also marks the file as read. A missing file still leaves an empty table, so the
		// file is not looked for again.
		m_texts = texts;
	}
}
