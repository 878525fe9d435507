/*
 * Lets the user pick a file below Params.getCISDirectoryName through a tree of FSNode entries
 * loaded on demand. init stores the target object and property, loads the top-level directories
 * and reopens the remembered directory path. Toggling a directory node loads its subdirectories
 * and matching files once; selecting a file node calls onOK. onOK checks the extension and
 * remembers the chosen directory path. It then writes the file path prefixed with ".." into the
 * property, refreshes the target's page if the target is an Adapter, and closes the popup.
 */
package com.zallador.cis.popups;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.server.util.TREECollection;

import java.util.List;

/**
 * file selection<br>
 * This function displayes folder selection with a tree.<br>
 * The content of a directory is loaded when its node is opened.<br>
 * If no filename extension (e.g. "csv") is specified, all files are accepted.<br>
 * Otherwise the selected file must have one of the specified extensions.<br>
 * The filename is set into the target property of the reference object.<br>
 * If the reference object is an adapter, its page is reloaded so that the new value becomes visible.
 */
public class PopupFilenameInputModel
  extends com.zallador.cis.server.Adapter
{
  Object   m_reference;
  String   m_property;
  /**
   * Accepted file extensions. When null or empty, every file is listed.
   */
  String[] m_extensions;
  
  /**
   * The extensions joined by CSVManager.encodeString for display. Stays null when no extensions
   * are given.
   */
  String      m_extensionsDisplayString;
  /**
   * Directory names of the last selection separated by ";". init takes the caller's value only
   * while this is still null, so a path stored by an earlier onOK on this instance wins.
   */
  String      m_lastSelectedDirectory;
  String      m_cisHome;
  TREECollection m_tree = new TREECollection ();
  
  public PopupFilenameInputModel ()
  {
    // empty
  }
  
  public String getCISHome ()
  {
    return m_cisHome;
  }
  
  public String getExtenions ()
  {
    return m_extensionsDisplayString;
  }
  
  public TREECollection getTree ()
  {
    return m_tree;
  }
  
  public void init (Object reference, String property, String lastSelectedDirectory,
                    String[] extensions)
  {
    m_reference = reference;
    m_property = property;
    m_extensions = extensions;
    
    if (extensions != null)
    {
      m_extensionsDisplayString = CSVManager.encodeString (extensions);
    }
    m_cisHome = Params.getCISDirectoryName ();
    if (m_lastSelectedDirectory == null)
    {
      m_lastSelectedDirectory = lastSelectedDirectory;
    }
    
    // The tree is rebuilt from the top level on every init.
    m_tree.clear ();
    loadCISHome ();
    // Reopen the directories of the last selection
    String lastSelDirs[] = CSVManager.decodeString (m_lastSelectedDirectory);
    // Walks the remembered path level by level. For each non-empty name it searches
    // findListOfTreeNodes for a node with that text and toggles it open, which loads the children
    // for the next level. The walk stops at the first name with no match, or whose node has open
    // state 2.
    for (int i = 0; i < lastSelDirs.length; i++)
    {
      if (! lastSelDirs[i].equals (""))
      {
        List topNodes = m_tree.findListOfTreeNodes ();
        boolean foundNode = false;
        for (int k = 0; k < topNodes.size (); k++)
        {
          NODEInfo node = (NODEInfo) topNodes.get (k);
          if (node == null)
          {
            continue;
          }
          if (lastSelDirs[i].equals (node.getText ()))
          {
            if (node.getOpened () != 2)
            {
              m_tree.toggleNode (node);
              node.reactOnToggle ();
              foundNode = true;
            }
            break;
          }
        }
        if (! foundNode)
        {
          break;
        }
      }
    }
  }
  
  public void onOK ()
  {
    // With nothing selected, an error message is shown and the popup stays open.
    FSNode node = (FSNode) m_tree.findSelectedItem ();
    if (node == null)
    {
      outputMessage (MT_ERROR,
                     replaceLiteralFromProject ("HTMLBasedGUI",
                                                "popupfilenameinput",
                                                "errorNoFileSelected"));
      return;
    }
    
    // Get extension of selected element
    String ext = node.getFileExtension ();
    // The check applies only when extensions are configured and the selected name has an
    // extension; a null extension skips it.
    if (m_extensions != null && ext != null)
    {
      // Check validity of extension
      
      boolean fileNameChecked = false;
      for (int i = 0; i < m_extensions.length; i++)
      {
        if (ext.equalsIgnoreCase (m_extensions[i]))
        {
          fileNameChecked = true;
          break;
        }
      }
      if (! fileNameChecked)
      {
        // Error: select file without one of the provided extensions
        String mExt = "";
        // The message names at most three extensions: {"csv","txt","xml","dat"} gives "csv, txt,
        // xml,..." and {"csv","txt"} gives "csv, txt,...".
        if (m_extensions.length > 2 && m_extensions[0] != null && m_extensions[1] != null && m_extensions[2] != null)
        {
          mExt = m_extensions[0] + ", " + m_extensions[1] + ", " +
                 m_extensions[2] + ",...";
        }
        else if (m_extensions.length > 1 && m_extensions[0] != null && m_extensions[1] != null)
        {
          mExt = m_extensions[0] + ", " + m_extensions[1] + ",...";
        }
        else if (m_extensions.length > 0)
        {
          mExt = m_extensions[0];
        }
        outputMessage (MT_ERROR,
                       replaceLiteral (MLMSG, "PopupFilenameInputModel.msg1", mExt));
        return;
      }
    }
    try
    {
      // The selection is valid
      String relFile = node.m_relativeFilename;
      // Strips the node's name and the slash before it: "/a/b/x.csv" with text "x.csv" gives
      // "/a/b".
      String relPath = relFile.substring (0, relFile.length () - node.getText ().length () -
                                           1);
      String splitPath = "";
      // Continuing the example, "/a/b" becomes ";a;b". The leading slash yields an empty first
      // entry, which init skips.
      int i = relPath.indexOf ("/");
      while (i >= 0)
      {
        splitPath += relPath.substring (0, i);
        splitPath += ";";
        if (i + 1 >= relPath.length ())
        {
          break;
        }
        relPath = relPath.substring (i + 1, relPath.length ());
        i = relPath.indexOf ("/");
      }
      m_lastSelectedDirectory = splitPath +
                                relPath.substring (0, relPath.length ());
      // The stored value is the relative path prefixed with "..", e.g. "../a/b/x.csv".
      String value = "." + "." + node.m_relativeFilename;
      ObjectAccessUtil.setPropertyValue (m_reference, m_property, value);
      // Only an Adapter target gets its page included in the response, which shows the new value.
      if (m_reference instanceof Adapter)
      {
        // Reload parent page to refresh attributes
        Adapter refAdapter = (Adapter) m_reference;
        includeAdapterInResponse ("/" + refAdapter.findPageApplication () + "/" +
                                  refAdapter.findPageFileName (),
                                  refAdapter.findAdapterId (), false);
      }
      closePage ();
    }
    catch (final Throwable ex)
    {
      // Any failure while building or setting the value is printed, and the popup stays open.
      ex.printStackTrace ();
    }
  }
  
  /**
   * Adds one top node per directory directly under m_cisHome, with relative path "/name". Files at
   * the top level are not listed.
   */
  private void loadCISHome ()
  {
    try
    {
    String[] dirNames = FileManager.getDirectoryNamesOfDirectory (m_cisHome);
    for (int i = 0; i < dirNames.length; i++)
    {
      FSNode dirNode = new FSNode (dirNames[i], "/" + dirNames[i], true);
      m_tree.addTopNode (dirNode, false);
    }
    }
    catch (PopupFilenameInputModelException ex)
    {
      
    }
  }
  
  /**
   * relativePath starts with "/", so it is appended directly to the home directory name to form
   * the full path.
   */
  private void loadDirectoryNodes (NODEInfo parentNode, String relativePath)
  {
    String cisHome = Params.getCISDirectoryName ();
    String fullPath = cisHome + relativePath;
    
    // Get directory names
    
    String[] dirNames = FileManager.getDirectoryNamesOfDirectory (fullPath);
    for (int i = 0; i < dirNames.length; i++)
    {
      FSNode dirNode = new FSNode (dirNames[i], relativePath + "/" + dirNames[i],
                                   true);
      m_tree.addSubNode (dirNode, parentNode, false, false);
    }
    
    // Get filenames
    
    if (m_extensions != null && m_extensions.length != 0)
    {
      for (int i = 0; i < m_extensions.length; i++)
      {
        String[] fileNames = FileManager.getFileNamesOfDiretory (fullPath, m_extensions[i]);
        for (int j = 0; j < fileNames.length; j++)
        {
          // A null parentNode puts files at the top level. Calls from FSNode always pass the node
          // itself.
          if (parentNode != null)
          {
            m_tree.addSubNode (new FSNode (fileNames[j], relativePath + "/" + fileNames[j],
                                           false),
                               parentNode, true, false);
          }
          else
          {
            m_tree.addTopNode (new FSNode (fileNames[j], relativePath + "/" + fileNames[j],
                                           false), true);
          }
        }
      }
    }
    else
    {
      String mExt = null;
      String[] fileNames = FileManager.getFileNamesOfDiretory (fullPath, mExt);
      for (int i = 0; i < fileNames.length; i++)
      {
        if (parentNode != null)
        {
          m_tree.addSubNode (new FSNode (fileNames[i], relativePath + "/" + fileNames[i],
                                         false),
                             parentNode, true, false);
        }
        else
        {
          m_tree.addTopNode (new FSNode (fileNames[i], relativePath + "/" + fileNames[i],
                                         false), true);
        }
      }
    }
  }
  
  /**
   * Tree node for a directory or file. m_relativeFilename is its path below the home directory,
   * starting with "/".
   */
  public class FSNode
    extends NODEInfo
  {
    boolean m_isDir;
    /**
     * Set after the first load, so reopening a directory does not add its children again.
     */
    boolean m_isContentLoaded;
    String  m_relativeFilename;
    
    public FSNode (String text, String relFilename, boolean isDir)
    {
      super (text);
      m_isDir = isDir;
      m_relativeFilename = relFilename;
    }
    
    @Override
    public void reactOnSelect ()
    {
      // Selecting a directory toggles it open or closed; selecting a file confirms the popup at
      // once.
      if (m_isDir)
      {
        PopupFilenameInputModel.this.m_tree.toggleNode (this);
        reactOnToggle ();
      }
      else
      {
        // Select file and close popup
        PopupFilenameInputModel.this.onOK ();
      }
    }
    
    @Override
    public void reactOnToggle ()
    {
      if (m_isDir && ! m_isContentLoaded)
      {
        // Load directory content
        loadDirectoryNodes (this, m_relativeFilename);
        m_isContentLoaded = true;
      }
    }
    
    /**
     * Takes the text after the last dot of the relative path: "/a/b/x.csv" gives "csv", and a path
     * ending in a dot gives null.
     */
    public String getFileExtension ()
    {
      if (m_relativeFilename == null)
      {
        return null;
      }
      String ext = null;
      int i = m_relativeFilename.lastIndexOf (".");
      if (i >= 0 && i != m_relativeFilename.length () - 1)
      {
        ext = m_relativeFilename.substring (i + 1, m_relativeFilename.length ());
      }
      return ext;
    }
  }
}
