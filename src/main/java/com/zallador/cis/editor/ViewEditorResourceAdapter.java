package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;

import java.io.File;

/**
 * Popup that lists the resources of the layout in the editor (layout file, adapter source, text
 * file) and whether each has unsaved changes.
 */
public class ViewEditorResourceAdapter extends Adapter
{
	/**
	 * Each file is paired with the unsaved-changes flag passed to init.
	 */
	File m_layoutFile;
	boolean m_layoutChanged;
	File m_javaSourceFile;
	boolean m_javaSourceChanged;
	File m_htmlTemplateFile;
	boolean m_htmlTemplateChanged;

	/**
	 * @param javaSourceFile    null when the layout has no adapter source
	 * @param htmlTemplateFile  null when the layout has no text file
	 */
	public void init(File layoutFile, boolean layoutChanged, File javaSourceFile, boolean javaSourceChanged, File htmlTemplateFile, boolean htmlTemplateChanged)
	{
		m_layoutFile = layoutFile;
		m_layoutChanged = layoutChanged;
		m_javaSourceFile = javaSourceFile;
		m_javaSourceChanged = javaSourceChanged;
		m_htmlTemplateFile = htmlTemplateFile;
		m_htmlTemplateChanged = htmlTemplateChanged;
	}

	/**
	 * Absent files map to null, so the getters report null for a missing adapter source or text
	 * file.
	 */
	private static String path(File file)
	{
		return file == null ? null : file.getAbsolutePath();
	}

	public String getLayoutFile() { return path(m_layoutFile); }
	public boolean getLayoutChanged() { return m_layoutChanged; }
	public String getJavaSourceFile() { return path(m_javaSourceFile); }
	public boolean getJavaSourceChanged() { return m_javaSourceChanged; }
	public String getHtmlTemplateFile() { return path(m_htmlTemplateFile); }
	public boolean getHtmlTemplateChanged() { return m_htmlTemplateChanged; }

	/**
	 * Only closes the popup; nothing is saved from here.
	 */
	public void onOK()
	{
		closePage();
	}
}
