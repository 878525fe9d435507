/*
 * Dialog that offers the directory's file names for extension "xml" as valid values and has an
 * editor load the chosen one. Call init, which sets the directory and clears the choice, and
 * setEditor before onOpen.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.ValidValueLine;

/**
 * Dialog of the editor to open a layout file of a directory.
 */
public class OpenFileModel extends Adapter
{
	String m_xmlDirectory;
	String m_fileName;
	IEditor m_editor;

	public void init(String xmlDirectory)
	{
		m_xmlDirectory = xmlDirectory;
		m_fileName = null;
	}

	public void setEditor(IEditor editor)
	{
		m_editor = editor;
	}

	public String getFileName() { return m_fileName; }

	public void setFileName(String fileName) { m_fileName = fileName; }

	public ValidValueLine[] findValidValuesForFileName()
	{
		String[] files = FileManager.getFileNamesOfDiretory(m_xmlDirectory, "xml");
		ValidValueLine[] lines = new ValidValueLine[files.length];
		for (int i = 0; i < files.length; i++)
		{
			lines[i] = new ValidValueLine(files[i]);
		}
		return lines;
	}

	public void onOpen()
	{
		// No choice leaves the dialog open and loads nothing.
		if (m_fileName == null || m_fileName.length() == 0)
		{
			return;
		}
		// Plain concatenation, so the directory must end with a separator, e.g. "layouts/" +
		// "a.xml".
		m_editor.loadFile(m_xmlDirectory + m_fileName);
		closePage();
	}

	public void onCancel()
	{
		closePage();
	}
}
