/*
 * Each createTemplateN records a template name and calls createFile, which checks the target name
 * and then copies the template into the chosen layout directory. m_xmlDirectory is joined directly
 * with the file name, so it must end with a separator. When an editor has been set, it opens the
 * new file, and the page then closes. Each failed check leaves no file behind.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;

/**
 * New file model class for new file templates.
 * Contains the filename to be used for new XML layout file.
 * Also creates the new layout file from the chosen template.
 */
public class NewFileModel extends Adapter {
	/**
	 * Default "new.xml"; a name is used only if it ends with ".xml".
	 */
	String m_fileName;
	String m_xmlDirectory;
	String m_copyFromFileName;
	IEditor m_editor;
	
	public NewFileModel() {
		m_fileName = "new.xml";
		// Until setProjectName or setXmlDirectory is called, files go to the HTMLBasedGUI layout
		// directory, which also holds the templates.
		m_xmlDirectory = Params.getLayoutDirectoryName("HTMLBasedGUI", true);
	}
	public void setFileName(String fileName) {
		try {
			m_fileName = fileName;
		} catch (NewFileModelException ex) {
		}
	}
	public String getFileName() { return m_fileName; }
		
	public void setEditor(IEditor editor) { 
		try {
			m_editor = editor; 
		} catch (NewFileModelException ex) {
		}
	}
	public void createTemplate1() {
		try {
			m_copyFromFileName = "template1.xml";
			createFile();
		} catch (NewFileModelException ex) {
		}
	}
	public void createTemplate2() {
		try {
			m_copyFromFileName = "template2.xml";
			createFile();
		} catch (NewFileModelException ex) {
		}
	}
	public void createTemplate3() {
		try {
			m_copyFromFileName = "template3.xml";
			createFile();
		} catch (NewFileModelException ex) {
		}
	}
	public void createTemplate4() {
		try {
			m_copyFromFileName = "template4.xml";
			createFile();
		} catch (NewFileModelException ex) {
		}
	}
	/**
	 * The new file goes into the layout directory of the project.
	 */
	public void setProjectName(String project) {
		m_xmlDirectory = Params.getLayoutDirectoryName(project, true);
	}
	public void setXmlDirectory(String path) {
		try {
			m_xmlDirectory = path;
		} catch (NewFileModelException ex) {
		}
	}
	private void createFile() {
		// The checks run in order: a null name returns silently, a missing ".xml" ending gives
		// msg1, a target outside the directory returns silently, and an existing file gives msg2.
		if (m_fileName == null) return;
		if (!m_fileName.endsWith(".xml")) {
			outputMessage(MT_ERROR, replaceLiteral(MLMSG, "NewFileModel.msg1"));
			return;
		}
		if (!isInsideXmlDirectory(m_fileName)) {
			return;
		}
		if (FileManager.checkIfFileExists(m_xmlDirectory+m_fileName)) {
			outputMessage(MT_ERROR, replaceLiteral(MLMSG, "NewFileModel.msg2", m_fileName));
			return;
		}
		if (m_copyFromFileName != null) {
			// Templates are always read from the HTMLBasedGUI layout directory, whatever target
			// directory is set.
			FileManager.copyTextFile(Params.getLayoutDirectoryName("HTMLBasedGUI", true)+m_copyFromFileName,
					m_xmlDirectory + m_fileName);
		}
		if (m_editor != null) {
			// The editor is given the full target path, loaded from the copied template.
			m_editor.loadFile(m_xmlDirectory + m_fileName);
		}
		closePage();
	}
	private boolean isInsideXmlDirectory(String fileName) {
		try {
			String dir = (m_xmlDirectory == null || m_xmlDirectory.length() == 0) ? "." : m_xmlDirectory;
			// Canonical paths resolve ".." and "." segments, so a name like "../x.xml" resolves
			// outside the base and is refused.
			String base = new java.io.File(dir).getCanonicalPath();
			String target = new java.io.File(m_xmlDirectory + fileName).getCanonicalPath();
			// A trailing separator is required so that a sibling directory such as "layouts2" is
			// not accepted for a base of "layouts".
			String prefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
			return target.startsWith(prefix);
		} catch (java.io.IOException e) {
			// A path that cannot be resolved counts as outside, so createFile does nothing.
			return false;
		}
	}
}
