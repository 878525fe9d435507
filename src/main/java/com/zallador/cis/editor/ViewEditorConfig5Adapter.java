/*
 * Backs the editor configuration page. init copies the values of an EditorConfig into fields,
 * splitting its file name at the last slash into a project part and a file part, and the page then
 * reads and changes these fields through the getters and setters. onOK checks the entered source
 * or layout directory and the valid values provider class, writes the fields back into the same
 * EditorConfig, calls update, notifies the listener and closes the page. init must run before
 * onOK, because onOK uses the config object and the listener that init stores.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.ValidValueLine;

public class ViewEditorConfig5Adapter extends Adapter {

	/**
	 * Listener that onOK notifies, only after the changed values were written back and update
	 * returned.
	 */
	IEditorConfigListener m_reference;
	/**
	 * The same instance is read in init and written in onOK, so onOK changes the caller's config
	 * object directly and never a copy.
	 */
	EditorConfig m_editorConfig;
	/**
	 * Part of the config file name before its last slash; it stays unset when the name contains no
	 * slash.
	 */
	String m_project; 
	String m_fileName; 
	String m_sourceDir;
	String m_prefix;
	boolean m_oneLine;
	int m_tabWidth;
	String m_xmlDir;
	/**
	 * These three flags choose which checks onOK runs.
	 */
	boolean m_showCodeGenSettings;
	boolean m_showSourceDirectory;
	boolean m_showXMLDirectory;
	String m_pdfSourceFile;
  boolean m_disablePropNameValidation;
  String m_propNameValidation;
  
  boolean m_previewWithDummyAdapter;
  boolean m_showQuickPreview;
  
	String m_memberQualifier;
	String m_validValuesProvider; 
	String m_packageSeparator; 
	String m_packageSeparatorStatus; 
	String m_projectTreeView;
	
	public
	void
	init (IEditorConfigListener reference, EditorConfig editorConfig)
	
	{
		try
		{
			// With all three flags true, onOK checks the source directory; the layout directory
			// check is reached only after both code gen and source directory flags were cleared
			// through their setters.
			m_showCodeGenSettings = true;
			m_showSourceDirectory = true; 
			m_showXMLDirectory = true;

			
			m_reference = reference;
			m_editorConfig = editorConfig;
			
			String fileName = m_editorConfig.getFileName ();
			// Example: "projects/demo/view.xml" gives project "projects/demo" and file name
			// "view.xml"; "view.xml" alone keeps the whole name as file name and leaves the
			// project unchanged.
			if ((fileName != null) && (fileName.indexOf ("/") >= 0))
			
			{
				m_project = fileName.substring (0, fileName.lastIndexOf ("/"));
				m_fileName = fileName.substring (fileName.lastIndexOf ("/") + 1, fileName.length ());				
			}
			else
			
			{
				// A null file name is stored as null.
				m_fileName = m_editorConfig.getFileName ();
			}
			
			m_sourceDir = m_editorConfig.getSourceDir ();
			m_prefix = m_editorConfig.getPrefix ();
			m_oneLine = m_editorConfig.getOneLine ();
			m_tabWidth = m_editorConfig.getTabWidth ();
			m_xmlDir = m_editorConfig.getLayoutDir ();
			m_memberQualifier = m_editorConfig.getMemberQualifier ();
      m_disablePropNameValidation = m_editorConfig.getDisablePropNameValidation ();
      m_propNameValidation = m_editorConfig.getPropNameValidation ();
			m_validValuesProvider = m_editorConfig.getValidValuesProvider ();
			m_projectTreeView = m_editorConfig.getProjectTreeView ();
			m_packageSeparator = m_editorConfig.getPackageSeparator ();
			m_showQuickPreview = m_editorConfig.getShowQuickPreview ();
			
			m_previewWithDummyAdapter = m_editorConfig.getPreviewWithDummyAdapter ();
	
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
	}

	/**
	 * Gets called when user clicks OK.
	 */
	public void onOK() throws Throwable
	{

    // Either source or layout directory is checked, never both: when the first branch runs, the
    // layout directory is written back without a check.
    if (m_showCodeGenSettings || m_showSourceDirectory)

    {
      // A null or empty directory skips the check and is saved as it is.
      if ((m_sourceDir != null) && (m_sourceDir.equals ("") == false))

      {
        if (FileManager.checkIfFileExists (m_sourceDir) == false)

        {
          boolean dirExists = false;

          // a relative source directory may be relative to the project
          if (m_sourceDir.startsWith ("."))
          {
            dirExists = FileManager.checkIfFileExists (m_project + "/" + m_sourceDir);
          }
          // Neither the given path nor the project relative path exists, so the error is shown and
          // nothing is written into the config.
          if (dirExists == false)
          {
            outputMessage (MT_ERROR, replaceLiteral (MLMSG, "ViewEditorConfig5Adapter.msg1", m_sourceDir));
            return; //***** EXIT POINT *****
          }
        }
      }
    }
    else if (m_showXMLDirectory)

    {
      if ((m_xmlDir != null) && (m_xmlDir.equals ("") == false))

      {
        if (FileManager.checkIfFileExists (m_xmlDir) == false)

        {
          outputMessage (MT_ERROR, replaceLiteral (MLMSG, "ViewEditorConfig5Adapter.msg1", m_xmlDir));
          return; //***** EXIT POINT *****
        }
      }
    }

    if (m_showCodeGenSettings)
    {
      if ((m_validValuesProvider != null) && (m_validValuesProvider.length () != 0))

      {
      	// The adapter's own loader is the default; while the session manager is alive, its current
      	// class loader is used instead to look up the provider class.
      	ClassLoader loader = this.getClass ().getClassLoader ();
      	if (InteractionSessionMgrFactory.isAlive ())
      	{
      		loader = InteractionSessionMgrFactory.getInteractionSessionMgr ().findCurrentClassLoader ();
      	}
				Class validValueProviderClass = null;
				try
				{
					// Passing false loads the class without running its static initializers; they
					// run at newInstance below.
					validValueProviderClass = Class.forName (m_validValuesProvider, false, loader);
				}
				catch (Throwable t)
					
				{
					outputMessage (MT_ERROR, replaceLiteral (MLMSG, "ViewEditorConfig5Adapter.msg3", m_validValuesProvider, t.toString ()));
					ServerLog.appendException (t);
					return; //************* EXIT POINT ***************
				}
				// Creating an instance requires a usable no-argument constructor, and the cast
				// fails unless the class implements IEditorValidValuesProvider; both failures end
				// in msg4 and no values are saved. The created instance is not kept.
				try
				{
					// only checks that the provider can be instantiated
					IEditorValidValuesProvider validValueProvider = (IEditorValidValuesProvider) validValueProviderClass.newInstance ();
					
				}
				catch (Throwable t)
					
				{
					outputMessage (MT_ERROR, replaceLiteral (MLMSG, "ViewEditorConfig5Adapter.msg4", m_validValuesProvider, t.toString ()));
					ServerLog.appendException (t);
					
					return; //************* EXIT POINT ***************
				}
      }
    }
			
		// The setters run before update, so update sees the complete new set of values; if
		// anything here throws, the setters already run have still changed the config object, and
		// the page stays open.
		try
		{
			m_editorConfig.setSourceDir (m_sourceDir);
			m_editorConfig.setPrefix (m_prefix);
			m_editorConfig.setOneLine (m_oneLine);
			m_editorConfig.setTabWidth (m_tabWidth);
			m_editorConfig.setLayoutDir (m_xmlDir);
			m_editorConfig.setMemberQualifier (m_memberQualifier);
      m_editorConfig.setDisablePropNameValidation (m_disablePropNameValidation);
      m_editorConfig.setPropNameValidation (m_propNameValidation);
      m_editorConfig.setValidValuesProvider (m_validValuesProvider);
			m_editorConfig.setProjectTreeView (m_projectTreeView);
			m_editorConfig.setPackageSeparator (m_packageSeparator);
			
			m_editorConfig.setShowQuickPreview (m_showQuickPreview);
			m_editorConfig.setPreviewWithDummyAdapter (m_previewWithDummyAdapter);
			
			// A failure in update skips both the listener notification and closing the page.
			m_editorConfig.update ();
			
			m_reference.reactOnEditorConfigUpdate ();
			
			// The page closes only when every step above succeeded.
			closePage ();
		}
		catch (Throwable t)
		
		{
			// getMessage can be null for some throwables, in which case no message text is shown.
			outputMessage (MT_ERROR, t.getMessage ());
    }
	}

	/**
	 * Get the value from the attribute.
	 */
	public EditorConfig getEditorConfig() { return m_editorConfig; }
	public boolean getOneLine() { return m_oneLine; }
	public String getPrefix() { return m_prefix; }
	public String getSourceDir() { return m_sourceDir; }
	public int getTabWidth() { return m_tabWidth; }
	
	/**
	 * Set the value of the oneLine attribute.
	 */
	public void setOneLine(boolean oneLine) {
		try
		{
			m_oneLine = oneLine;
		}
		catch (ViewEditorConfig5AdapterException e)
		
		{}

	}
	
	/**
	 * Set the value of the prefix attribute.
	 */
	public void setPrefix(String prefix) {
		try
		{
			m_prefix = prefix;
		}
		catch (ViewEditorConfig5AdapterException e)
		
		{}

	}
	
	/**
	 * Set the value of the sourceDir attribute.
	 */
	public void setSourceDir(String sourceDir) {
		try
		{
			m_sourceDir = sourceDir;
		}
		catch (ViewEditorConfig5AdapterException e)
		
		{}

	}
	
	/**
	 * Set the value of the tabWidth attribute.
	 */
	public void setTabWidth(int tabWidth) {
		try
		{
			m_tabWidth = tabWidth;
		}
		catch (ViewEditorConfig5AdapterException e)
		
		{}

	}
	
	public String getFileName() { return m_fileName; }
	public String getProject() { return m_project; }
	public boolean getShowCodeGenSettings() { return m_showCodeGenSettings; }
	public void setShowCodeGenSettings (boolean showCodeGenSettings) 
	{
		try
		{
			m_showCodeGenSettings = showCodeGenSettings; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
	}

	public boolean getShowXMLDirectory() { return m_showXMLDirectory; }
  public void setShowXMLDirectory (boolean showXMLDirectory) 
  {
		try
		{
			m_showXMLDirectory = showXMLDirectory; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
  }

	public String getXmlDir() { return m_xmlDir; }
  public void setXmlDir (String xmlDir) 
  {
		try
		{
			m_xmlDir = xmlDir; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
  }
  
  public boolean getShowSourceDirectory() { return m_showSourceDirectory; }
  public void setShowSourceDirectory (boolean showSourceDirectory) 
  {
		try
		{
			m_showSourceDirectory = showSourceDirectory; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
  }

  public String getPdfSourceFile() {return m_pdfSourceFile; }
  public void setPdfSourceFile (String pdfSourceFile) 
  {
		try
		{
			m_pdfSourceFile = pdfSourceFile; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
  }

  public boolean getDisablePropNameValidation() {return m_disablePropNameValidation; }
  public void setDisablePropNameValidation (boolean disablePropNameValidation)
  {
    try
    {
      m_disablePropNameValidation = disablePropNameValidation;
    }
    catch (ViewEditorConfig5AdapterException e)

    {}
  }

  public String getPropNameValidation() {return m_propNameValidation; }
  public void setPropNameValidation (String propNameValidation)
  {
    try
    {
      m_propNameValidation = propNameValidation;
    }
    catch (ViewEditorConfig5AdapterException e)

    {}
  }

  /**
   * Gives the page state of the property name validation field: "DISPLAY" while validation is
   * disabled, "EDIT" otherwise.
   */
  public
  String
  getPropNameValidationStatus ()

  {
    try
    {
      if (m_disablePropNameValidation)
      {
        return "DISPLAY"; //NOI18N
      }
      return "EDIT"; //NOI18N
    }
    catch (ViewEditorConfig5AdapterException e)
    
    {
      return null;
    }
  }


  public boolean getPreviewWithDummyAdapter() {return m_previewWithDummyAdapter; }
  public void setPreviewWithDummyAdapter (boolean previewWithDummyAdapter)
  {
    try
    {
      m_previewWithDummyAdapter =  previewWithDummyAdapter;
    }
    catch (ViewEditorConfig5AdapterException e)

    {}
  }

  public boolean getshowQuickPreview() {return m_showQuickPreview; }
  public void setshowQuickPreview (boolean showQuickPreview)
  {
    try
    {
      m_showQuickPreview =  showQuickPreview;
    }
    catch (ViewEditorConfig5AdapterException e)

    {}
  }

	public
	String
	getMemberQualifier ()
	
	{
		return m_memberQualifier;
	}
	
	public
	void
	setMemberQualifier (String memberQualifier)
	
	{
		try
		{
			m_memberQualifier = memberQualifier; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
	}

	public
	ValidValueLine []
	findValidValuesForMemberQualifier ()
	
	{
		try
		{
			// A new array with the four member qualifiers keyed by the EditorConfig constants is
			// built on every call; the labels are fixed text and are not looked up through
			// replaceLiteral.
			return new ValidValueLine [] 
				{
					new ValidValueLine (EditorConfig.MQ_PACKAGEVIS, "Package Visability"), 
					new ValidValueLine (EditorConfig.MQ_PRIVATE, "Private"), 
					new ValidValueLine (EditorConfig.MQ_PROTECTED, "Protected"), 
					new ValidValueLine (EditorConfig.MQ_PUBLIC, "Public")
				};
		}
		catch (ViewEditorConfig5AdapterException e)

		{}
		return null;
	}
	
	public
	String
	getValidValuesProvider ()
	
	{
		return m_validValuesProvider;
	}
	
	public
	void
	setValidValuesProvider (String validValuesProvider)
	
	{
		try
		{
			m_validValuesProvider = validValuesProvider; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
	}

	public
	String
	getPackageSeparator ()
	
	{
		return m_packageSeparator;
	}
	
	public
	void
	setPackageSeparator (String packageSeparator)
	
	{
		try
		{
			m_packageSeparator = packageSeparator; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
	}

	public
	String
	getPackageSeparatorStatus ()
	
	{
		return m_packageSeparatorStatus;
	}
	
	public
	void
	setPackageSeparatorStatus (String packageSeparatorStatus)
	
	{
		try
		{
			m_packageSeparatorStatus = packageSeparatorStatus; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
	}

	public
	String
	getProjectTreeView ()
	
	{
		return m_projectTreeView;
	}
	
	public
	void
	setProjectTreeView (String projectTreeView)
	
	{
		try
		{
			m_projectTreeView = projectTreeView; 
		}
		catch (ViewEditorConfig5AdapterException e)
		
	  {}
	}
}
