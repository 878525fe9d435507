package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;

/**
 * Class for creating and showing the Save As Simple Editor to give the user the
 * possibility to specify a different name for the layout page.
 * 
 */
public class SaveAsModel extends Adapter {

	private String m_fileName;

	private String m_fromFileName;

	private IEditor m_editor;

	/**
	 * The directory is joined directly with the file name, so it must end with a separator.
	 */
	private String m_directory = "../../xml/";

	/**
	 * 
	 * @param directory
	 */
	public void setDirectory(String directory) {
		try {
			m_directory = directory;
		} catch (SaveAsModelException e) {
			// must not happen
		}
	}
	
	/**
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		try {
			m_fileName = fileName;
		} catch (SaveAsModelException e) {
			// must not happen
		}
	}

    public String getFileName() {
    	return m_fileName;
    }
	
	/**
	 * 
	 * @param editor
	 */
	public void setEditor(IEditor editor) {
		try {
			m_editor = editor;
		} catch (SaveAsModelException e) {
			// must not happen
		}
	}

	/**
	 * 
	 * @param fromFileName
	 */
	public void setFromFileName(String fromFileName) {
		try {
			m_fromFileName = fromFileName;
		} catch (SaveAsModelException e) {
			// must not happen
		}
	}

	public void saveAs() {
		try {
			// Returns without a message unless the file name, the source file name and the editor
			// are all set.
			if (m_fileName == null)
				return;
			if (m_fromFileName == null)
				return;
			if (m_editor == null)
				return;

			if (!m_fileName.endsWith(".xml")) {
				outputMessage(MT_ERROR,
						"The name of your page must end with \".xml\".");
				return;
			}

			// Needs at least one character before ".xml": "a.xml" (5) passes, ".xml" (4) is
			// rejected.
			if (m_fileName.trim().length() < 5) {
				outputMessage(MT_ERROR, "Please specify name of the file");
				return;
			}

			if (m_fileName.indexOf(" ") >= 0) {
				outputMessage(MT_ERROR,
						"Do not use blank spaces inside the file name.");
				return;
			}

			if (m_fileName.indexOf("/") >= 0 || m_fileName.indexOf("\\") >= 0
					|| m_fileName.indexOf(":") >= 0) {
				outputMessage(MT_ERROR,
						"Do not use path separators inside the file name.");
				return;
			}

			// An existing file is never overwritten.
			if (FileManager.checkIfFileExists(m_directory + m_fileName)) {
				outputMessage(MT_ERROR, "The file " + m_fileName
						+ " already exists.");
				return;
			}

			m_editor.saveInFile(m_directory + m_fileName);
			// The editor reloads from the new file, so further edits go to the copy.
			m_editor.loadFile(m_directory + m_fileName, false);
			
			closePage();
		} catch (SaveAsModelException e) {
			// must not happen
		}
	}

}
