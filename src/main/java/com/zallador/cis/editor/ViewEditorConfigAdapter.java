/*
 * Keeps editable copies of an EditorConfig's settings for a settings page, checks the entered
 * directories on OK and writes them back. init must run before anything else, since it stores the
 * config and the listener and fills every copy. The page's setters change only these copies. onOK
 * checks the source and layout directories and returns early on the first failure. Only when both
 * checks pass does it copy the values back, call update, notify the listener and close the page.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;

public class ViewEditorConfigAdapter extends Adapter {

	/**
	 * Listener told once the edited settings have been saved.
	 */
	IEditorConfigListener m_reference;
	
	EditorConfig m_editorConfig;
	
	String m_project;
	
	String m_fileName;
	
	String m_sourceDir;
	
	String m_prefix;
	
	/**
	 * Copies of the config values. They are changed by the page and reach the config only through
	 * onOK.
	 */
	boolean m_oneLine;
	
	int m_tabWidth;
	
	String m_xmlDir;
	
	/**
	 * Visibility flags for the page's sections. init sets all three to true, and onOK checks only
	 * the directories of sections that are shown.
	 */
	boolean m_showCodeGenSettings;
	
	boolean m_showSourceDirectory;
	
	boolean m_showXMLDirectory;

	public void init(IEditorConfigListener reference, EditorConfig editorConfig) {
		m_showCodeGenSettings = true;
		m_showSourceDirectory = true;
		m_showXMLDirectory = true;
		m_reference = reference;
		m_editorConfig = editorConfig;
		
		String path = editorConfig.getFileName();
		
		// The path is split at its last slash. For example, "proj/sub/Form.xml" gives project
		// "proj/sub" and file name "Form.xml". Without a slash the whole path becomes the file
		// name and the project stays unset.
		if (path != null && path.indexOf("/") >= 0) {
			m_project = path.substring(0, path.lastIndexOf("/"));
			m_fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
		} else {
			m_fileName = editorConfig.getFileName();
		}
		
		m_sourceDir = editorConfig.getSourceDir();
		m_prefix = editorConfig.getPrefix();
		m_oneLine = editorConfig.getOneLine();
		m_tabWidth = editorConfig.getTabWidth();
		m_xmlDir = editorConfig.getLayoutDir();
	}
	
	public void onOK() throws Throwable {  
		// The source directory is checked when either the code generation section or the source
		// directory section is shown. A null or empty value skips the check.
		if (m_showCodeGenSettings || m_showSourceDirectory) {
			if ((m_sourceDir != null) && !m_sourceDir.equals("") && !FileManager.checkIfFileExists(m_sourceDir)  ) {
				boolean relative = false;
				// A path starting with "." that is not found as given is tried again under the
				// project folder. For example, "./src" with project "proj" is looked up as
				// "proj/./src".
				if (m_sourceDir.startsWith(".")) {
					relative = FileManager.checkIfFileExists(m_project + "/" + m_sourceDir);
				}
				if (!relative) {
					// Returning here writes nothing back, so the config stays unchanged and the
					// page stays open for correction.
					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "ViewEditorConfigAdapter.msg1", m_sourceDir));
					return;
				}			
			}
		}
		if (m_showXMLDirectory) {
			// The layout directory gets no project-relative retry, unlike the source directory.
			if ((m_xmlDir != null) && !m_xmlDir.equals("") && !FileManager.checkIfFileExists(m_xmlDir)) {
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "ViewEditorConfigAdapter.msg1", m_xmlDir));
				return;
			}
		}
		
		// The project and file name are never written back; only these five settings are.
		m_editorConfig.setSourceDir(m_sourceDir);
		m_editorConfig.setPrefix(m_prefix);
		m_editorConfig.setOneLine(m_oneLine);
		m_editorConfig.setTabWidth(m_tabWidth);
		m_editorConfig.setLayoutDir(m_xmlDir);
		m_editorConfig.update();
				
		// The listener runs only after update, so it sees the stored values.
		m_reference.reactOnEditorConfigUpdate();
		closePage();
	}
	
	public EditorConfig getEditorConfig() {
		return m_editorConfig;
	}
	
	public boolean getOneLine() {
		return m_oneLine;
	}

	public String getPrefix() {
		return m_prefix;
	}

	public String getSourceDir() {
		return m_sourceDir;
	}

	public int getTabWidth() {
		return m_tabWidth;
	}

	public void setOneLine(boolean oneLine) {
		try {
			m_oneLine = oneLine;
		} catch (ViewEditorConfigAdapterException ex) {
		}	
	}

	public void setPrefix(String prefix) {
		try {
			m_prefix = prefix;
		} catch (ViewEditorConfigAdapterException ex) {
		}
	}

	public void setSourceDir(String sourceDir) {
		try {
			m_sourceDir = sourceDir;
		} catch (ViewEditorConfigAdapterException ex) {
		}
	}

	public void setTabWidth(int tabWidth) {
		try {
			m_tabWidth = tabWidth;
		} catch (ViewEditorConfigAdapterException ex) {
		}
	}

	public String getFileName() {
		return m_fileName;
	}

	public String getProject() {
		return m_project;
	}

	public boolean getShowCodeGenSettings() {
		return m_showCodeGenSettings;
	}

	public boolean getShowXMLDirectory() {
		return m_showXMLDirectory;
	}

	public void setShowCodeGenSettings(boolean showCodeGenSettings) {
		try {
			m_showCodeGenSettings = showCodeGenSettings;
		} catch (ViewEditorConfigAdapterException ex) {
		}
	}

	public void setShowXMLDirectory(boolean showXMLDirectory) {
		try {
			m_showXMLDirectory = showXMLDirectory;
		} catch (ViewEditorConfigAdapterException ex) {
		}
	}

	public String getXmlDir() {
		return m_xmlDir;
	}

	public void setXmlDir(String xmlDir) {
		try {
			m_xmlDir = xmlDir;
		} catch (ViewEditorConfigAdapterException ex) {
		}
	}

	public boolean getShowSourceDirectory() {
		return m_showSourceDirectory;
	}

	public void setShowSourceDirectory(boolean showSourceDirectory) {
		try {
			m_showSourceDirectory = showSourceDirectory;
		} catch (ViewEditorConfigAdapterException ex) {
		}
	}

}
