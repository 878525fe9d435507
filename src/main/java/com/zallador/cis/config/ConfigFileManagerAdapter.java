/*
 * Backs a configuration manager screen that works on a fixed list of files, four under cis/config/
 * and web.xml under WEB-INF/, plus their safety copies, stored beside each file as "name.suffix".
 * The user picks a file and optionally one of its copies in the file tree, which loads both texts.
 * These can then be compared through StringCompareAdapter, the edited file text can be written
 * back, copies of every file can be created, or all copies deleted. Saving and removing first open
 * a yes/no popup whose command object calls the matching Execute method. The file tree and the
 * menu are TREECollections, rebuilt by onRefreshOverview and reactOnDataCollectionStart.
 */
package com.zallador.cis.config;

import com.zallador.cis.editor.StringCompareAdapter;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.popups.PopupOKModel;
import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.CTimeStamp;
import com.zallador.cis.util.StringMgmt;

import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

public class ConfigFileManagerAdapter extends Adapter
{
  /**
   * findDirectory resolves a name by membership in this list before FILES_WEBINF, so a name
   * present in both lists would always map to cis/config/.
   */
  private static final String[] FILES_CONFIG = 
    new String[]
    {
      "cisconfig.xml",
      "controllibraries.xml",
      "editortemplates.xml",
      "startapps.xml"
    };
  
  private static final String[] FILES_WEBINF = 
    new String[]
    {
      "web.xml"
    };
  
  /**
   * Puts the WEB-INF names first and the config names after them: with the current lists the
   * result has 5 entries, with "web.xml" at index 0. This order is the order of the file overview
   * tree.
   */
  private
  String[] findAllConfigFiles ()
  {
    String[] result = new String[FILES_WEBINF.length + FILES_CONFIG.length];
    
    for (int i = 0; i < FILES_WEBINF.length; i++)
    {
      result[i] = FILES_WEBINF[i];
    }
    
    for (int i = 0; i < FILES_CONFIG.length; i++)
    {
      result[FILES_WEBINF.length + i] = FILES_CONFIG[i];
    }
    
    return result;
  }
  
  /**
   * Returns a directory relative to the CIS directory. Any name found in neither list, null
   * included, throws Error, which is not an Exception and passes through catch (Exception) blocks.
   */
  private
  String findDirectory (String pfileName)
  {
    for (int i = 0; i < FILES_CONFIG.length; i++)
    {
      if (FILES_CONFIG[i].equals(pfileName))
      {
        return "cis/config/";
      }
    }
    
    for (int i = 0; i < FILES_WEBINF.length; i++)
    {
      if (FILES_WEBINF[i].equals(pfileName))
      {
        return "WEB-INF/";
      }
    }
    
    throw new Error("ConfigManagerAdapter: Unknown config file " + pfileName);
  }
  
  /**
   * Lists the file's directory and returns the part after "name." for each file that begins with
   * it. For example, "cisconfig.xml.12345" yields "12345", while "cisconfig.xml" itself does not
   * match, because the dot after the name is required.
   */
  private
  String[] findSafetyCopy (String pfileName)
  {
    String[] files = FileManager.getFileNamesOfDiretory(
                                 Params.getCISDirectoryName() + 
                                 findDirectory(pfileName),
                                 null);
    
    Vector vec = new Vector();
    
    // pick out only file names for pfileName
    for (int i = 0; i < files.length; i++)
    {
      // indexOf(...) == 0 is a starts-with test on the full name plus dot.
      if (files[i].indexOf(pfileName + ".") == 0)
      {
        vec.add(files[i].substring(pfileName.length() + 1, files[i].length()));
      }
    }
    
    String[] result = new String[vec.size()];
    vec.copyInto(result);
    return result;
  }
  
  /**
   * Reads the directory again on every call, so the answer reflects the files on disk at that
   * moment.
   */
  private
  boolean isSafetyCopyOf (String pfileName, String pcopyName)
  {
    String[] copies = findSafetyCopy(pfileName);
    for (int i = 0; i < copies.length; i++)
    {
      if (copies[i].equals(pcopyName))
      {
        return true;
      }
    }
    return false;
  }
  
  //---------------------------------------------------------------------------
  // m_visibleStatus
  //---------------------------------------------------------------------------
  private static final int VISIBLE_STATUS_FILES = 1;
  /**
   * m_visibleStatus holds only these two values once set; before init calls onOpenOverview it is
   * 0, so both visibility getters return false.
   */
  private static final int VISIBLE_STATUS_DIFFERENCES = 4;
  
  //---------------------------------------------------------------------------
  // members for UI
  //---------------------------------------------------------------------------

  TREECollection m_menu = new TREECollection(); 

  public
  TREECollection getMenu ()
  {
    return m_menu;
  }
  
  //---------------------------------------------------------------------------

  TREECollection m_files = new TREECollection();
  
  public
  TREECollection getFiles ()
  {
    return m_files;
  }
  
  //---------------------------------------------------------------------------

  String m_title;
  
  public
  String getTitle ()
  {
    return m_title;
  }
  
  //---------------------------------------------------------------------------

  int m_visibleStatus;
  
  public
  boolean getDifferencesVisible ()
  {
    return m_visibleStatus == VISIBLE_STATUS_DIFFERENCES;
  }
  
  //---------------------------------------------------------------------------
  
  public
  boolean getFileOverviewVisible ()
  {
    return m_visibleStatus == VISIBLE_STATUS_FILES;
  }
  
  //---------------------------------------------------------------------------
  
  String m_configFileName;

  public
  String getConfigFileName()
  {
    return m_configFileName;
  }
  
  /**
   * Reads the whole file and joins its lines with "\n" after each one, the last line included; a
   * null or empty name clears the text instead. The selected safety copy is always cleared,
   * because a copy is only valid for the file it was taken from.
   */
  public
  void setConfigFileName(String pFileName)
  {
    if (pFileName != null && ! pFileName.equals(""))
    {
      String[] lines = FileManager.readTextFileIntoStrings(
                         Params.getCISDirectoryName() + 
                         findDirectory(pFileName) + pFileName,
                         true);
      StringBuffer sb = new StringBuffer();
    
      for (int i = 0; i < lines.length; i++)
      {
        sb.append(lines[i]);
        sb.append("\n");
      }
      m_configFile = sb.toString();
    }
    else
    {
      m_configFile = null;
    }
    
    m_configFileName = pFileName;
    
    // setSafetyCopyFileName validates against m_configFileName, so a copy kept from the previous
    // file would pair the wrong texts in onDiff.
    m_safetyCopy = null;
    m_safetyCopyFileName = null;
  }
  
  //---------------------------------------------------------------------------

  String m_safetyCopyFileName;

  public
  String getSafetyCopyFileName()
  {
    return m_safetyCopyFileName;
  }
  
  /**
   * Call only after setConfigFileName. The name must be an existing suffix of the current file, or
   * Error is thrown. With no file chosen, m_configFileName is null, and findDirectory(null) throws
   * "Unknown config file null".
   */
  public
  void setSafetyCopyFileName(String pFileName)
  {
    if (pFileName != null && ! pFileName.equals(""))
    {
      if (! isSafetyCopyOf(m_configFileName, pFileName))
      {
        throw new Error("ConfigManagerAdapter: Unknown safety copy " + pFileName);
      }
      String[] lines = FileManager.readTextFileIntoStrings(
                         Params.getCISDirectoryName() + 
                         findDirectory(m_configFileName) + 
                         m_configFileName + "." + pFileName,
                         true);
      StringBuffer sb = new StringBuffer();
    
      for (int i = 0; i < lines.length; i++)
      {
        sb.append(lines[i]);
        sb.append("\n");
      }
      m_safetyCopy = sb.toString();
    }
    else
    {
      m_safetyCopy = null;
    }
    
    m_safetyCopyFileName = pFileName;
  }
  
  //---------------------------------------------------------------------------
  
  String m_configFile;
  
  public
  String getConfigFile()
  {
    return m_configFile;
  }
  
  /**
   * Removing every "\r" puts text sent with CRLF line ends into the same "\n" form that
   * setConfigFileName produces, so the diff and the saved file both see one line-end style.
   */
  public
  void setConfigFile(String psource)
  {
    if (psource != null)
    {
      psource = StringMgmt.replaceInString("\r", "", psource);
    }
    
    m_configFile = psource;
  }
  
  //---------------------------------------------------------------------------
  
  String m_safetyCopy;
  
  public
  String getSafetyCopy()
  {
    return m_safetyCopy;
  }
  
  //---------------------------------------------------------------------------

  public
  ValidValueLine[] findValidValuesForConfigFileName()
  {
    ValidValueLine[] result = 
      new ValidValueLine[FILES_CONFIG.length];
    
    for (int i = 0; i < FILES_CONFIG.length; i++)
    {
      result[i] = new ValidValueLine(FILES_CONFIG[i]);
    }
    
    return result;
  }

  //---------------------------------------------------------------------------

  public
  ValidValueLine[] findValidValuesForSafetyCopyFileName()
  {
    if (m_configFile == null || m_configFile.equals(""))
    {
      return new ValidValueLine[0];
    }
 
    String[] files = findSafetyCopy(m_configFileName);
    ValidValueLine[] result = new ValidValueLine[files.length];
    
    for (int i = 0; i < result.length; i++)
    {
      result[i] = new ValidValueLine(files[i]);
    }
    
    return result;
  }
  
  //---------------------------------------------------------------------------
  // public methods for UI
  //---------------------------------------------------------------------------
	  
	public
	void onSave ()
	{
		// getYYYYMMDDHHMMSSMMM gives 17 characters; keeping 14 drops the milliseconds and leaves
		// an all-digit suffix, which FilesItem.reactOnSelect uses to recognise a copy.
		String dateStr = new CTimeStamp(new Date()).getYYYYMMDDHHMMSSMMM ();
		dateStr = dateStr.substring(0, 14);
		// Copies every known file, not just the selected one, and reads each from disk, so edits
		// held in m_configFile that were not saved are not part of the copy.
		String[] allFiles = findAllConfigFiles();
		for (int i = 0; i < allFiles.length; i++)
		{
			String dir = Params.getCISDirectoryName() + findDirectory(allFiles[i]);
			String[] lines = FileManager.readTextFileIntoStrings(
											 dir + allFiles[i],
											 true);
			StringBuffer sb = new StringBuffer();
    
    	for (int j = 0; j < lines.length; j++)
    	{
      	sb.append(lines[j]);
      	sb.append("\n");
    	}
    
			FileManager.writeStringIntoTextFile(
									 			dir + allFiles[i] + "." + dateStr,
									 			sb.toString());
		}

		//------------------------------------------------------------------
		// Refresh file overview
		//------------------------------------------------------------------
    onRefreshOverview();
	}

	//---------------------------------------------------------------------------

	public
	void onSaveCurrent ()
	{
		// Without a selected file, a plain OK popup explains why and nothing is saved.
		if (m_configFileName == null || m_configFileName.equals(""))
		{
			((PopupOKModel) findAdapter(PopupOKModel.class))
       .init("There is no configuration file selected.");
			setPopupTitle("Message");
     	openPopup("popupok.html");
			return;
		}
		
		// Only the question is shown here; the file is written when the user confirms and the
		// popup runs SAVECommand, which calls onSaveExecute.
		String msg = "Do you really want to save file " + this.m_configFileName + "?";

		((PopupYesNoModel) findAdapter(PopupYesNoModel.class))
     .init(msg, new SAVECommand(), null);
		setPopupTitle("Message");
    openPopup("../HTMLBasedGUI/popupyesno.html");
	}
	
	public
	void onSaveExecute ()
	{
		// Replaces the file on disk with the edited text held in memory. No copy is made in this
		// step; onSave is the separate action that creates one.
		FileManager.writeStringIntoTextFile(
                 Params.getCISDirectoryName() + 
                 findDirectory(m_configFileName) +
                 m_configFileName,
                 this.m_configFile);

		outputMessage(MT_SUCCESS, replaceLiteral(Adapter.MLMSG, "ConfigFileManagerAdapter.msg1", m_configFileName));
	}

	//---------------------------------------------------------------------------

	public
	void onRemove ()
	{
		// As with saving, deletion waits for confirmation, which runs REMOVECommand and then
		// onRemoveExecute.
		String msg = "Do you really want to remove all configuration safety copy files?";
		
		((PopupYesNoModel) findAdapter(PopupYesNoModel.class))
     .init(msg, new REMOVECommand(), null);
		setPopupTitle("Message");
    openPopup("../HTMLBasedGUI/popupyesno.html");
	}
	
	public
	void onRemoveExecute ()
	{
		// Deletes every "name.suffix" file found for each known file, then rebuilds the tree so
		// the removed copies disappear from it.
		String[] allFiles = findAllConfigFiles();
		
		for (int i = 0; i < allFiles.length; i++)
		{
			String[] safetyCopies = findSafetyCopy(allFiles[i]);
			for (int j = 0; j < safetyCopies.length; j++)
			{
				FileManager.deleteFile(Params.getCISDirectoryName() + findDirectory(allFiles[i]) + allFiles[i] + "." + safetyCopies[j]);
			}
		}

    onRefreshOverview();
	}

	//---------------------------------------------------------------------------

	public
	void onOpenOverview ()
	{
		// Sets the view and title, then rebuilds the tree so the overview shows the current files
		// on disk.
		m_visibleStatus = VISIBLE_STATUS_FILES;
		m_title = "Configuration Manager - File Overview";
		onRefreshOverview();
	}
	
	//---------------------------------------------------------------------------

	public
	void onOpenCompare ()
	{
		// Switches the view only; the tree is left as it is. reactOnDataCollectionStart adds "Save
		// Current" in this state once a file is chosen.
		m_visibleStatus = VISIBLE_STATUS_DIFFERENCES;
		m_title = "Configuration Manager - File Compare";
	}
	
	public
	void onRefreshOverview ()
	{
		// Clearing first keeps a refresh from adding a second set of nodes. Each file becomes a
		// top node labelled directory plus name, and each of its copies a sub node labelled with
		// the suffix alone.
		m_files.clear();
		String[] allFiles = findAllConfigFiles();
		for (int i = 0; i < allFiles.length; i++)
		{
			String imageUrl = "../HTMLBasedGUI/images/config.gif";
			// Every name in the current lists ends in ".xml", so each entry gets config.gif.
			if (allFiles[i].endsWith("java"))
			{
				imageUrl = "../HTMLBasedGUI/images/java.gif";
			}
			FilesItem item = new FilesItem(
														imageUrl,
														findDirectory(allFiles[i]),
														allFiles[i]);
			m_files.addTopNode(item, false);
			String[] safetyCopies = findSafetyCopy(allFiles[i]);
		
			for (int j = 0; j < safetyCopies.length; j++)
			{
				m_files.addSubNode(new FilesItem("../HTMLBasedGUI/images/sort0.gif", null, safetyCopies[j]), item, true, false);
			}
			
		}
		// Opens every node so all copies are visible without expanding the files by hand.
		m_files.openAllNodes();
	}

  //---------------------------------------------------------------------------
  
	public
	void onDiff ()
	{
    // Both texts must be loaded, a file and one of its copies; otherwise the method returns
    // without showing anything.
    if (m_configFile == null || 
        m_safetyCopy == null)
    {
      return;
    }
    
    //--------------------------------------------------------------------------
    // Pass strings to be compared 
    //--------------------------------------------------------------------------
		String[] file1Lines = StringMgmt.separateIntoLines(m_configFile);
		// Splitting into lines makes the comparison line by line, with the current file on the
		// left and the safety copy on the right.
		String[] file2Lines = StringMgmt.separateIntoLines(m_safetyCopy);
    ((StringCompareAdapter) findAdapter(StringCompareAdapter.class))
     .prepare(
        file1Lines, 
        file2Lines, 
        "File " + m_configFileName,
        "Safety Copy " + m_safetyCopyFileName);
            
    //--------------------------------------------------------------------------
    // Open differences popup
    //--------------------------------------------------------------------------
		setPopupFeatures(-1, -1, 1000, 700, null);
    // The preceding setPopupFeatures call sizes this popup to 1000 by 700.
    openPopup("/HTMLBasedGUI/stringcompare.html");
	}
	
  /**
   * Inner, non-static class, so execute runs onSaveExecute on the adapter instance that created
   * the command and uses its selected file and text.
   */
  public class SAVECommand implements ICommand
  {
    public void execute ()
    {
      onSaveExecute();
    }
  }	
  	
  /**
   * Bound the same way as SAVECommand, so confirming runs onRemoveExecute on this adapter.
   */
  public class REMOVECommand implements ICommand
  {
    public void execute ()
    {
      onRemoveExecute();
    }
  }	
  	
	/**
	 * m_id selects the action in reactOnSelect. CMD_NOCMD marks the File, Edit and Help headers,
	 * which have no case and do nothing when selected.
	 */
	public class MenuItem extends MENUNODEInfo
	{
    static final int CMD_NOCMD = 0;
    static final int CMD_FILEOVERVIEW = 1;
    static final int CMD_CREATEVERSION = 2;
    static final int CMD_REMOVEVERSION = 3;
    static final int CMD_COMPARE = 4;
    static final int CMD_DOCUMENTATION = 6;
    static final int CMD_SAVECURRENT = 7;

		int m_id;

    public MenuItem(int i, String s)
		{
      super(s);
      m_id = i;
    }

    public MenuItem(int i, String s1, String s2)
		{
      super(s1, s2);
      m_id = i;
    }
    
		public
		void reactOnSelect ()
		{
			switch(m_id)
			{
      case CMD_FILEOVERVIEW:
      	onOpenOverview();
        break;

      case CMD_CREATEVERSION:
      	onSave();
        break;

      case CMD_REMOVEVERSION:
      	onRemove();
        break;
        
      case CMD_COMPARE:
      	onOpenCompare();
        break;
        
      // The help id is stored through setParam2 before the help request call is made.
      case CMD_DOCUMENTATION:
      	setParam2("configurationmanager");
				reactOnHelpRequestForHelpId();
        break;
        
      case CMD_SAVECURRENT:
      	onSaveCurrent();
        break;
      }
		}
  }

  //---------------------------------------------------------------------------
  
  public class FilesItem extends NODEInfo 
  {
  	String m_file;
		String m_dir;
		String m_imageURL;
		boolean m_selected;
		
    /**
     * The file name is the node text by default. When a directory is given, as it is for top-level
     * files, the text becomes directory plus name; copy nodes pass null and keep just the suffix.
     */
    public FilesItem (String pimageURL, String pdir, String pfile)
    {
      super(pfile);
			if (pdir != null)
			{
      	setText(pdir + pfile);
			}
    	m_imageURL = pimageURL;
    	m_file = pfile;
    	m_dir = pdir;
    }
    
    public String getImageURL ()
    {
    	return m_imageURL;
    }
    
    public void setImageURL (String pimageURL)
    {
    	m_imageURL = pimageURL;
    }

    public boolean getSelected ()
    {
      return m_selected;
    }

    public void setSelected (boolean pis)
    {
      m_selected = pis;
    }
		
		public
		void reactOnToggle ()
		{
		}

		/**
		 * Selects the node first, so its file or copy is loaded before the one-entry Compare menu
		 * is shown.
		 */
		public
		void reactOnContextMenuRequest ()
		{
      reactOnSelect();
      TREECollection menu = new TREECollection();
      menu.addTopNode(new MenuItem(MenuItem.CMD_COMPARE, "Compare...", "../HTMLBasedGUI/images/search.gif"), true);
      showPopupMenu(menu);
		}

    // a numeric name marks a safety copy (time stamp suffix), otherwise it is a config file
    public
    void reactOnSelect ()
		{
      try
      {
    	  // new BigInteger throws for any non-digit name: "cisconfig.xml" goes to the catch block
    	  // and is loaded as a file, while an all-digit suffix is loaded as a copy of its parent
    	  // node's file.
    	  new BigInteger(m_file);
        // The parent file must be set first, because setConfigFileName clears the copy and
        // setSafetyCopyFileName checks the suffix against the parent file.
        ConfigFileManagerAdapter.this.setConfigFileName(
        	((FilesItem) ConfigFileManagerAdapter.this.m_files.findParentNode(this)).m_file);
        ConfigFileManagerAdapter.this.setSafetyCopyFileName(m_file);
      }
      catch (Throwable t)
      {
        ConfigFileManagerAdapter.this.setConfigFileName(m_file);
      }
		}

  };
  
  //---------------------------------------------------------------------------
  // Adapter methods
  //---------------------------------------------------------------------------

  public
  void init ()
  {
    // After the session check, the adapter refuses to start unless the web app runs in file mode,
    // since every action reads or writes files directly. It then opens the overview, which sets
    // the view and builds the tree.
    InteractionSessionMgr.s_singleton.checkPackage(super.findSessionId());
    if (Params.isInFileMode() == false)
    {
      throw new Error("ConfigManagerAdapter: web app does not run in file mode");
    }
		onOpenOverview();
  }

  public
  void reactOnDataCollectionStart ()
  {
  	// Rebuilds the menu from nothing each time, so entries that depend on the view, such as Save
  	// Current, appear or vanish with it.
  	m_menu.clear();
		MenuItem topNode = new MenuItem(MenuItem.CMD_NOCMD, "File");
		m_menu.addTopNode(topNode, false);
		MenuItem subNode = new MenuItem(MenuItem.CMD_FILEOVERVIEW, "File Overview", "../HTMLBasedGUI/images/filelist.gif");
		m_menu.addSubNode(subNode, topNode, true, false);
    // Save Current appears only in the compare view with a file chosen, matching the check
    // onSaveCurrent makes before saving.
    if (m_visibleStatus == VISIBLE_STATUS_DIFFERENCES &&
        m_configFileName != null &&
        ! m_configFileName.equals(""))
    {
      subNode = new MenuItem(MenuItem.CMD_SAVECURRENT, "Save Current", "../HTMLBasedGUI/images/save.gif");
      m_menu.addSubNode(subNode, topNode, true, false);
    }
		subNode = new MenuItem(MenuItem.CMD_CREATEVERSION, "Create Safety Copies", "../HTMLBasedGUI/images/save.gif");
		m_menu.addSubNode(subNode, topNode, true, false);
		subNode = new MenuItem(MenuItem.CMD_REMOVEVERSION, "Remove All Safety Copies", "../HTMLBasedGUI/images/remove.gif");
		m_menu.addSubNode(subNode, topNode, true, false);
		topNode = new MenuItem(MenuItem.CMD_NOCMD, "Edit");
		m_menu.addTopNode(topNode, false);
		subNode = new MenuItem(MenuItem.CMD_COMPARE, "Compare...", "../HTMLBasedGUI/images/search.gif");
		m_menu.addSubNode(subNode, topNode, true, false);
		topNode = new MenuItem(MenuItem.CMD_NOCMD, "Help");
		m_menu.addTopNode(topNode, false);
		subNode = new MenuItem(MenuItem.CMD_DOCUMENTATION, "Help...", "../HTMLBasedGUI/images/help.gif");
		m_menu.addSubNode(subNode, topNode, true, false);
  }

}
