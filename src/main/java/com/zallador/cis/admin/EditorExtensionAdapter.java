/*
 * Backs an HTML editor page for editor extension XML files, which define controls (tags) and
 * datatypes. init() builds the File menu, reads the base editor.xml and three help texts, and then
 * calls onOpenFile, which lists the extension files in a popup. onFinishOpenFile passes the chosen
 * row to init(FilesItem), which parses the file into an XMLConfig and rebuilds the left tree under
 * a Controls root and a Datatypes root. Selecting a tag or datatype node first flushes pending
 * sub-page edits into the config, then hands the node to the tag or datatype sub-page adapter and
 * rebuilds the tab list. onSave merges the sub-page values, serialises the config with the static
 * toXML helpers and writes it to the current file's path. Unsaved state is spread over this
 * adapter and the two sub-page adapters, so creating or opening a file with unsaved changes first
 * shows a save-or-continue popup.
 */
package com.zallador.cis.admin;

import com.zallador.cis.editor.CIAppException;
import com.zallador.cis.editor.EditorExtensionAccessUtil;
import com.zallador.cis.editor.LooseDataModel;
import com.zallador.cis.editor.ProjectManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.generate.MixEditorXML;
import com.zallador.cis.gui.util.XMLConfig;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TABSUBPAGESInfo;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

import java.util.List;
import java.util.Vector;

/**
 * Popups, page closing, messages and literal lookup (openPopup, closePage, outputMessage,
 * replaceLiteral, findAdapter) are not defined in this class, so they come from Adapter.
 */
public class EditorExtensionAdapter extends Adapter
{
    /**
     * Literal application used for the texts of this editor.
     */
    static String MLAPP;
    static
    {
        try
        {
            // Set once when the class loads. Validation and status messages and the tab labels use
            // this key, while the popup titles use the separate CIS_TOOLS key.
            MLAPP = "CIS_EDIT";
        }
        catch (ParseException e)
        {
        }
    }

    // ----------------------------------------------------------------------

    /*
      Menu
    */
    TREECollection m_menu = new TREECollection();

    /**
     * Holds the single File menu that init() fills with the New, Open and Save entries.
     */
    public TREECollection getMenu() { return m_menu; }

    // ----------------------------------------------------------------------

    XMLConfig m_config;
    String m_directory;
    /**
     * Covers only changes made through this adapter, which are adding or removing tree items and
     * the save/reset cycle. Edits made on the tag and datatype sub-pages are tracked by those
     * adapters' own flags, which isModified combines with this one.
     */
    boolean m_modified;

    // ------------------------------------------------------------------------

    public class FilesItem extends SelectableLine
    {
        private String m_name;
        public String getName() { return m_name; }

        private String m_fileDir;
        public String getFileDir() { return m_fileDir; }

        /**
         * Appends a trailing slash to the directory when it has none, so that buildPathInfo can
         * simply concatenate. For example, ("editor_x.xml", "/cfg") gives "/cfg/editor_x.xml". A
         * null directory would fail at the endsWith call.
         */
        public FilesItem(String p_name, String p_fileDir)
        {
            m_name = p_name;
            m_fileDir = p_fileDir;
            if (!m_fileDir.endsWith("/"))
            {
                m_fileDir += "/";
            }
        }

        /**
         * Returns the full path that is used both to read the file in init(FilesItem) and to write
         * it back in onSave.
         */
        public String buildPathInfo()
        {
            try
            {
                return m_fileDir + m_name;
            }
            catch (ParseException e)
            {
                return null;
            }
        }
    }
    /**
     * Rows of FilesItem shown in the open-file popup. onOpenFile clears and refills the rows, and
     * onFinishOpenFile reads their selection state.
     */
    TEXTGRIDCollection m_files = new TEXTGRIDCollection();
    public TEXTGRIDCollection getFiles() { return m_files; }

    // ------------------------------------------------------------------------

    // left tree
    TREECollection m_tree = new TREECollection(true);
    /**
     * Left navigation tree. Its top nodes are a Level0ControlsItem and a Level0DatatypesItem, in
     * that order, with TagItem and DTItem children.
     */
    public TREECollection getTree() { return m_tree; }

    /**
     * Stays null until a file is opened or created. getFileName and getTitle allow for this, but
     * onSave dereferences it.
     */
    FilesItem m_currentFile;

    /**
     * Looked up in init() through findAdapter. isModified, resetIsModified, updateXMLConfig and
     * node selection all dereference these two fields, so init() must run before any of them.
     */
    EditorExtensionTagAdapter m_subPageTagAdapter;
    EditorExtensionDatatypeAdapter m_subPageDTAdapter;
    /**
     * Text of the base editor.xml, read once in init(). onSave passes it to MixEditorXML next to
     * the serialised extension.
     */
    String m_editorXML;

    /**
     * Returns the bare file name without its directory, or null when no file is loaded yet.
     */
    public String getFileName()
    {
        try
        {
            if (m_currentFile == null)
            {
                return null;
            }

            return m_currentFile.getName();
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    /**
     * Gives "Layout Editor Extension" with no file loaded, and "Layout Editor Extension:
     * editor_x.xml" once editor_x.xml is loaded.
     */
    public String getTitle()
    {
        try
        {
            String fileName = getFileName();
            if (fileName == null)
            {
                return "Layout Editor Extension";
            }

            return "Layout Editor Extension: " + fileName;
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    /**
     * True as soon as any of the three flags is set: this adapter's tree changes, pending tag
     * edits or pending datatype edits.
     */
    public boolean isModified()
    {
        return m_modified || m_subPageTagAdapter.m_modified || m_subPageDTAdapter.m_modified;
    }

    /**
     * Clears all three flags together. It runs before the new-file and open-file popups and after
     * a successful save, so isModified returns false afterwards.
     */
    public void resetIsModified()
    {
        try
        {
            m_modified = false;
            m_subPageTagAdapter.m_modified = false;
            m_subPageDTAdapter.m_modified = false;
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Copies the values still held by the two sub-page adapters into m_config. It is called before
     * another tree node is loaded into a sub-page and before saving, so that edits on the current
     * sub-page reach the config first.
     */
    public void updateXMLConfig()
    {
        try
        {
            m_subPageTagAdapter.update(m_config);
            m_subPageDTAdapter.update(m_config);
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * If unsaved changes exist, the new-file dialog is not opened directly. Instead a save command
     * and a continue command are handed to LooseDataModel and its popup is shown, and that popup's
     * choice decides which command runs.
     */
    public void onCreateFile()
    {
        try
        {
            if (isModified())
            {
                ICommand saveCommand = new ICommand()
                {
                    public void execute()
                    {
                        try
                        {
                            onSave();
                        }
                        catch (ParseException e)
                        {
                        }
                    }
                };
                ICommand newFileCommand = new ICommand()
                {
                    public void execute()
                    {
                        try
                        {
                            executeNewFile();
                        }
                        catch (ParseException e)
                        {
                        }
                    }
                };

                // LooseDataModel receives the save command first and the continuation second.
                // onOpenFile uses the same pattern with the open-file continuation.
                LooseDataModel model = (LooseDataModel)findAdapter(LooseDataModel.class);
                model.init(saveCommand, newFileCommand);
                openPopup("com.zallador.cis.editor.editorloosedata.html");
                return;
            }

            executeNewFile();
        }
        catch (ParseException e)
        {
            ;
        }
    }
    
    /**
     * Bound to the name field of the new-file popup. executeNewFile resets it to null, and
     * onFinishCreateNewFile validates it.
     */
    String m_newfileName;
    public String getNewfileName() { return m_newfileName; }
    public void setNewfileName(String p_name)
    {
        try
        {
            m_newfileName = p_name;
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Defaults to the workspace config directory. That directory is always the first entry of
     * findNewfileDirectories, so the default passes the known-directory check in
     * onFinishCreateNewFile.
     */
    String m_newfileDirectory = Params.getConfigDirectoryWS();
    public String getNewfileDirectory() { return m_newfileDirectory; }
    public void setNewfileDirectory(String p_dir)
    {
        try
        {
            m_newfileDirectory = p_dir;
        }
        catch (ParseException e)
        {
            ;
        }
    }
    /**
     * Builds one dropdown entry per candidate directory, in the same order that
     * findNewfileDirectories returns them.
     */
    public ValidValueLine[] findValidValuesForNewfileDirectory()
    {
        String dirs[] = findNewfileDirectories();
        ValidValueLine results[] = new ValidValueLine[dirs.length];
        for (int i = 0; i < dirs.length; i++)
        {
            results[i] = new ValidValueLine(dirs[i]);
        }

        return results;
    }

    /**
     * Lists the directories a new file may go into: the workspace config directory first, then
     * "cisconfig/" under each project's application directory. Projects named HTMLBasedGUI and any
     * project whose name starts with "cis" are skipped. For example, projects {"HTMLBasedGUI",
     * "cisadmin", "shop"} give [workspace config dir, application dir of shop + "cisconfig/"].
     */
    private String[] findNewfileDirectories()
    {
        // find all installed applications
        String apps[] = ProjectManager.findProjects();
        // exclude HTMLBasedGUI and the cis applications
        Vector temp = new Vector();
        temp.add(Params.getConfigDirectoryWS());
        for (int i = 0; i < apps.length; i++)
        {
            if (apps[i].equals("HTMLBasedGUI"))
                continue;
            if (apps[i].startsWith("cis"))
                continue;

            temp.add(Params.getApplicationDirectoryName(apps[i]) + "cisconfig/");
        }

        String results[] = new String[temp.size()];
        temp.copyInto(results);
        return results;
    }

    /**
     * Clears the previous name and all modified flags before showing the new-file popup, so
     * earlier unsaved changes no longer count as modified from this point on.
     */
    public void executeNewFile()
    {
        try
        {
            m_newfileName = null;
            resetIsModified();
            setPopupTitle(replaceLiteral("CIS_TOOLS", "ce.newFile"));
            openPopup("com.zallador.cis.editor.extensionnewfile.html");
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Called when the new-file popup is confirmed. It validates the name and the directory,
     * refuses names that already exist, writes a new file from an empty config and then loads it
     * like an opened file.
     */
    public void onFinishCreateNewFile()
    {
        try
        {
            // Rejects a null or empty name and any name containing '/' or '\', so the file can
            // only be placed directly inside the chosen directory.
            if ((m_newfileName == null) || (m_newfileName.length() == 0) ||
                (m_newfileName.indexOf('/') >= 0) || (m_newfileName.indexOf('\\') >= 0))
            {
                outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "ce.inputname"));
                return;
            }

            // The directory must exactly equal one of the offered candidates. Any other value gets
            // the same "ce.inputname" error as a bad name.
            boolean knownDirectory = false;
            String dirs[] = findNewfileDirectories();
            for (int i = 0; i < dirs.length; i++)
            {
                if (dirs[i] != null && dirs[i].equals(m_newfileDirectory))
                {
                    knownDirectory = true;
                    break;
                }
            }
            if (!knownDirectory)
            {
                outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "ce.inputname"));
                return;
            }

            // A name of "foo" becomes the file name "editor_foo.xml".
            String fileName = "editor_" + m_newfileName + ".xml";

            // The comparison ignores case, so an existing "Editor_Foo.xml" also blocks the name
            // "foo".
            String names[] = FileManager.getFileNamesOfDiretory(m_newfileDirectory, "xml");
            for (int i = 0; i < names.length; i++)
            {
                if (names[i].equalsIgnoreCase(fileName))
                {
                    outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "ce.alreadyex"));
                    return;
                }
            }

            // The popup is closed only after every check has passed. A failed check leaves the
            // popup open with its error message.
            closePage();
            m_config = new XMLConfig();

            // Serialises the freshly created config, then makes sure the directory exists before
            // the file is written into it.
            String xml = toXML();
            FileManager.ensureThatDirectoryExists(m_newfileDirectory);
            FileManager.writeStringIntoTextFile(m_newfileDirectory + fileName, xml);

            // Reloads the file from disk through the normal open path, which sets m_currentFile,
            // rebuilds the tree and resets the sub-pages.
            init(new FilesItem(fileName, m_newfileDirectory));
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Tab list of the right-hand area. Selecting a TagItem or DTItem rebuilds it, with five tabs
     * for a tag and one tab for a datatype.
     */
    TABSUBPAGESInfo m_subPageInfo = new TABSUBPAGESInfo();
    public TABSUBPAGESInfo getSubPageInfo() { return m_subPageInfo; }

    /**
     * True while a tag or datatype node drives the tabbed area, and false when the general help is
     * shown. Opening a file, loading a file and removing items set it back to false.
     */
    boolean m_tabPageVis;
    public boolean getTabPageVis() { return m_tabPageVis; }
    public void setTabPageVis(boolean p_vis)
    {
        try
        {
            m_tabPageVis = p_vis;
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Holds one of the three help texts loaded in init(): general, control or datatype, depending
     * on what is selected.
     */
    public String getInfoTopHTML() { return m_infoTopHTML; }
    public void setInfoTopHTML(String p_html)
    {
        try
        {
            m_infoTopHTML = p_html;
        }
        catch (ParseException e)
        {
            ;
        }
    }
    String m_infoTopHTML;

    /**
     * Both help-visibility getters derive from m_tabPageVis, so the tab area and the general help
     * are never visible at the same time.
     */
    public boolean getGeneralHelpNotVis() { return m_tabPageVis; }
    public boolean getGeneralHelpVis() 
    { 
        try
        {
            return !m_tabPageVis; 
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    /**
     * Adding a control and adding a datatype share one popup. m_newTag records which of the two
     * was asked for, so that onFinishNewTagOrDT knows whether to create a tag or a datatype.
     */
    public void onTagAdd()
    {
        try
        {
            setPopupTitle(replaceLiteral("CIS_TOOLS", "ce.newControl"));
            openPopup("com.zallador.cis.editor.extensionnewtag.html");
            m_newTag = true;
        }
        catch (ParseException e)
        {
            ;
        }
    }

    public void onDatatypeAdd()
    {
        try
        {
            setPopupTitle(replaceLiteral("CIS_TOOLS", "ce.newDataType"));
            openPopup("com.zallador.cis.editor.extensionnewtag.html");
            m_newTag = false;
        }
        catch (ParseException e)
        {
            ;
        }
    }

    boolean m_newTag;
    String m_newName;
    public String getNewName() { return m_newName; }
    public void setNewName(String p_name)
    {
        try
        {
            m_newName = p_name;
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Optional namespace prefix for the next tag or datatype. onFinishNewTagOrDT uses it once and
     * then clears it.
     */
    String m_newNamePrefix;
    public String getNewNamePrefix() { return m_newNamePrefix; }
    public void setNewNamePrefix(String p_name)
    {
        try
        {
            m_newNamePrefix = p_name;
        }
        catch (ParseException e)
        {
            ;
        }
    }
    
    /**
     * Called when the add popup is confirmed. It creates the tag or datatype in m_config, adds the
     * matching node under the right root of the tree and marks the document modified.
     */
    public void onFinishNewTagOrDT()
    {
        // An empty name leaves the popup open with an error, and neither m_newName nor the prefix
        // is consumed.
        if ((m_newName == null) || (m_newName.length() == 0))
        {
            outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "ce.inputname"));
            return;
        }

        // With prefix "my" and name "box", the stored name becomes "my:box". The prefix is reset
        // to null, so the next entry starts without one.
        if (m_newNamePrefix != null)
        {
            m_newName = m_newNamePrefix + ":" + m_newName;
            m_newNamePrefix = null;
        }

        // The new node goes under the first Level0ControlsItem found in the tree list. If no such
        // root exists, the tag is still in m_config but gets no tree node.
        if (m_newTag)
        {
            XMLConfig.XMLTag tag = m_config.addTag(m_newName);
            TagItem item = new TagItem(tag);
            List nodes = m_tree.findListOfTreeNodes();
            for (int i = 0; i < nodes.size(); i++)
            {
                NODEInfo obj = (NODEInfo)nodes.get(i);
                if (obj instanceof Level0ControlsItem)
                {
                    m_tree.addSubNode(item, obj, true, false);
                    break;
                }
            }
        }
        else
        {
            // Mirrors the tag branch for datatypes, placing the node under the Level0DatatypesItem
            // root.
            XMLConfig.XMLDatatype dt = m_config.addDataType(m_newName);
            DTItem item = new DTItem(dt);
            List nodes = m_tree.findListOfTreeNodes();
            for (int i = 0; i < nodes.size(); i++)
            {
                NODEInfo obj = (NODEInfo)nodes.get(i);
                if (obj instanceof Level0DatatypesItem)
                {
                    m_tree.addSubNode(item, obj, true, false);
                    break;
                }
            }
        }

        m_modified = true;

        // Clears the name so that the next opening of the add popup starts empty.
        m_newName = null;
        closePage();
    }

    /**
     * Removes the selected tag and datatype nodes from both m_config and the tree, then shows the
     * general help again.
     */
    public void onTreeItemRemove()
    {
        try
        {
            NODEInfo selected[] = m_tree.findSelectedItems();
            // With nothing selected, an error is shown and nothing changes.
            if (selected.length == 0)
            {
                outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "ce.sellinefirst"));
                return;
            }
            else if (selected.length == 1)
            {
                // A single selection must be a tag or datatype node. With several nodes selected,
                // root nodes are skipped silently in the loop below instead of being rejected.
                if ((!(selected[0] instanceof TagItem)) && 
                    (!(selected[0] instanceof DTItem)))
                {
                    outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "ce.selctrlordata"));
                    return;
                }
            }
    
            for (int i = 0; i < selected.length; i++)
            {
                // The two roots are never removed, even when they are part of a multiple
                // selection.
                if ((selected[i] instanceof Level0ControlsItem) ||
                    (selected[i] instanceof Level0DatatypesItem))
                {
                    continue;
                }
    
                if (selected[i] instanceof TagItem)
                {
                    m_config.removeTag(((TagItem)selected[i]).m_tag);
                }
                else
                {
                    m_config.removeDatatype(((DTItem)selected[i]).m_dataType);
                }
    
                m_tree.removeNode(selected[i]);
            }

            // Switches back to the general help because the node whose tabs were showing may have
            // just been removed.
            m_modified = true;
            m_infoTopHTML = m_helpGenereral;
            m_tabPageVis = false;
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Help texts loaded in init(). If a file could not be read, its field holds a short message
     * instead of HTML.
     */
    String m_helpGenereral, m_helpControl, m_helpDatatypes;

    /**
     * Tree node for one tag of m_config. Its label is the tag name, and it keeps the XMLTag so
     * that removal and selection can work on the config entry directly.
     */
    public class TagItem extends NODEInfo
    {
        XMLConfig.XMLTag m_tag;

        public TagItem(XMLConfig.XMLTag p_tag)
        {
            super(p_tag.name);
            m_tag = p_tag;
        }

        @Override
        public void reactOnSelect()
        {
            try
            {
                // Flushes the sub-pages into the config before loading this tag, so the previously
                // selected node keeps its edits.
                updateXMLConfig();

                // Gives the tag sub-page adapter the tag together with its subnode extensions and
                // its group extension, as looked up by tag name in m_config.
                m_subPageTagAdapter.init(m_tag, m_config.getTagsubnodeextensionsForNewSubNode(m_tag.name), m_config.getTagGroupsubnodeextensionsForNewSubNode(m_tag.name));
                m_subPageInfo.forceReload();
    
                m_tabPageVis = true;
                m_infoTopHTML = m_helpControl;
                m_subPageInfo.removeAllItems();
                // Rebuilds the tag tabs in a fixed order: attributes, position, XML, XML defaults
                // and protocol. Index 0, the attributes tab, is then selected.
                m_subPageInfo.addItem(replaceLiteral(MLAPP, "ce.attributes"), "../HTMLBasedGUI/com.zallador.cis.editor.extensiontagattr.html", true);
                m_subPageInfo.addItem(replaceLiteral(MLAPP, "ce.pos"), "../HTMLBasedGUI/com.zallador.cis.editor.extensiontagpos.html", true);
                m_subPageInfo.addItem(replaceLiteral(MLAPP, "ce.xml"), "../HTMLBasedGUI/com.zallador.cis.editor.extensiontagxml.html", true);
                m_subPageInfo.addItem(replaceLiteral(MLAPP, "ce.xmldefaults"), "../HTMLBasedGUI/com.zallador.cis.editor.extensiontagxmldefaults.html", true);
                m_subPageInfo.addItem(replaceLiteral(MLAPP, "ce.protocol"), "../HTMLBasedGUI/com.zallador.cis.editor.extensiontagext.html", true);
                m_subPageInfo.setSelectedIndex(0);
    
            }
            catch (ParseException e)
            {
                ;
            }
        }

        @Override
        public void reactOnToggle()
        {
            ;
        }

    };

    /**
     * Top node under which every TagItem is placed. Selecting or toggling it does nothing, so the
     * right-hand area stays as it was.
     */
    public class Level0ControlsItem extends NODEInfo
    {
        public Level0ControlsItem()
        {
            super("Controls");
        }

        @Override
        public void reactOnSelect()
        {
            ;
        }

        @Override
        public void reactOnToggle()
        {
            ;
        }
    };

    /**
     * Tree node for one datatype of m_config. It keeps the XMLDatatype that removal and selection
     * work on.
     */
    public class DTItem extends NODEInfo
    {
        XMLConfig.XMLDatatype m_dataType;

        public DTItem(XMLConfig.XMLDatatype p_dataType)
        {

            super(p_dataType.name);
            m_dataType = p_dataType;
        }

        @Override
        public void reactOnSelect()
        {
            try
            {
                // Same flush as for tags, so edits on the previously selected node are kept before
                // the datatype sub-page is reinitialised.
                updateXMLConfig();

                m_subPageDTAdapter.init(m_dataType);
                m_subPageInfo.forceReload();
    
                m_tabPageVis = true;
                m_infoTopHTML = m_helpDatatypes;
                m_subPageInfo.removeAllItems();
                // A datatype has only the domain tab, which is then selected at index 0.
                m_subPageInfo.addItem(replaceLiteral(MLAPP, "ce.domain"), "../HTMLBasedGUI/com.zallador.cis.editor.extensiondatatype.html");
                m_subPageInfo.setSelectedIndex(0);
            }
            catch (ParseException e)
            {
                ;
            }
        }

        @Override
        public void reactOnToggle()
        {
            ;
        }
    };

    /**
     * Top node under which every DTItem is placed. Like the controls root, it reacts to nothing.
     */
    public class Level0DatatypesItem extends NODEInfo
    {
        public Level0DatatypesItem()
        {
            super("Datatypes");
        }

        @Override
        public void reactOnSelect()
        {
            ;
        }

        @Override
        public void reactOnToggle()
        {
            ;
        }
    };

    /**
     * Menu entry that carries a command string. The label-only constructor, used for the File
     * root, leaves the command null, so selecting that entry does nothing.
     */
    public class MenuItem extends MENUNODEInfo
    {
        String m_command;
        public MenuItem(String label)
        {
            super(label);
        }
        public MenuItem(String label, String command, String image)
        {
            super(label, image);
            m_command = command;
        }
        /**
         * Dispatches on the exact command string: NEW to onCreateFile, OPEN to onOpenFile, SAVE to
         * onSave and DOCU to a documentation page in a new window. Any other string does nothing.
         */
        public void reactOnSelect()
        {
            if (m_command == null)
            {
                return;
            }
            if (m_command.equals("NEW"))
            {
                onCreateFile();
            }
            else if (m_command.equals("OPEN"))
            {
                onOpenFile();
            }
            else if (m_command.equals("SAVE"))
            {
                onSave();
            }
            else if (m_command.equals("DOCU"))
            {
                openPageInTarget("http://documentation.example", "_blank");
            }
        }
    }

    /*
      Init
    */
    public void init()
    {
        InteractionSessionMgr.s_singleton.checkPackage(findSessionId());
        m_directory = Params.getConfigDirectoryWS();

        // The two sub-page adapters must be found before onOpenFile runs at the end of this
        // method, because onOpenFile calls isModified.
        m_subPageTagAdapter = (EditorExtensionTagAdapter)findAdapter(EditorExtensionTagAdapter.class);
        m_subPageDTAdapter = (EditorExtensionDatatypeAdapter)findAdapter(EditorExtensionDatatypeAdapter.class);

        // read editor.xml
        m_editorXML = FileManager.readTextFileIntoString(Params.getConfigDirectoryWS() + "editor.xml");

        // menu
        MenuItem root = new MenuItem(replaceLiteral(MLAPP, "ce.file"));
        // Adds the File root first, because the three entries below are attached as its sub-nodes.
        m_menu.addTopNode(root, false);
        m_menu.addSubNode(new MenuItem(replaceLiteral(MLAPP, "ce.new"), "NEW", "../HTMLBasedGUI/images/new.gif"), root, true , false);
        m_menu.addSubNode(new MenuItem(replaceLiteral(MLAPP, "ce.open"), "OPEN", "../HTMLBasedGUI/images/open.gif"), root, true , false);
        m_menu.addSubNode(new MenuItem(replaceLiteral(MLAPP, "ce.save"), "SAVE", "../HTMLBasedGUI/images/save.gif"), root, true , false);

        findServletContext();
        try
        {
            // With language "en", this reads help/en/controleditor_1.html below the HTMLBasedGUI
            // application directory. Any Throwable is caught, and the field then holds a message
            // naming the file instead.
            m_helpGenereral = FileManager.readTextFileIntoStringWithLinebreak(Params.getApplicationDirectoryName("HTMLBasedGUI") + "help/" + getLanguage() + "/controleditor_1.html");
        }
        catch (Throwable t)
        {
            m_helpGenereral = "Could not read file /HTMLBasedGUI/help/" + getLanguage() +"/controleditor_1.html";
        }

        try
        {
            m_helpControl = FileManager.readTextFileIntoStringWithLinebreak(Params.getApplicationDirectoryName("HTMLBasedGUI") + "help/" + getLanguage() + "/controleditor_2.html");
        }
        catch (Throwable t)
        {
            m_helpControl = "Could not read file /HTMLBasedGUI/help/" + getLanguage() +"/controleditor_2.html";
        }

        try
        {
            m_helpDatatypes = FileManager.readTextFileIntoStringWithLinebreak(Params.getApplicationDirectoryName("HTMLBasedGUI") + "help/" + getLanguage() + "/controleditor_3.html");
        }
        catch (Throwable t)
        {
            m_helpDatatypes = "Could not read file /HTMLBasedGUI/help/" + getLanguage() +"/controleditor_3.html";
        }

        // init dialog
        onOpenFile();
    }

    /**
     * Called before the data transfer starts.
     */
    public void reactOnDataTransferStart()
    {
        super.reactOnDataTransferStart();
    }

    /**
     * Called after the data transfer ended.
     */
    public void reactOnDataTransferEnd()
    {
        super.reactOnDataTransferEnd();
    }

    /**
     * Called before the data collection starts; suppresses the focus management.
     */
    public void reactOnDataCollectionStart()
    {
        try
        {
            super.reactOnDataCollectionStart();
            getCISAddons().setSuppressFocusManagement(true);
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Called after the data collection ended.
     */
    public void reactOnDataCollectionEnd()
    {
        super.reactOnDataCollectionEnd();
    }

    /**
     * Picks the replaceLiteral overload from how many parameters are set, stopping at the first
     * null. For example, param1 set, param2 null and param3 set uses the one-parameter form, and
     * param3 is ignored.
     */
    private void errorOut(CIAppException exc)
    {
        if (exc.getParam1() == null)
        {
            outputMessage(MT_ERROR, replaceLiteral(exc.getApplication(), exc.getLiteral()));
            return;
        }
        if (exc.getParam2() == null)
        {
            outputMessage(MT_ERROR, replaceLiteral(exc.getApplication(), exc.getLiteral(), exc.getParam1().toString()));
            return;
        }
        if (exc.getParam3() == null)
        {
            outputMessage(MT_ERROR, replaceLiteral(exc.getApplication(), exc.getLiteral(), exc.getParam1().toString(), exc.getParam2().toString()));
            return;
        }
        outputMessage(MT_ERROR, replaceLiteral(exc.getApplication(), exc.getLiteral(), exc.getParam1().toString(), exc.getParam2().toString(), exc.getParam3().toString()));
    }

    /**
     * Builds the whole extension file: the XML header, a DATATYPEs section with one block per
     * datatype, and a TAGs section. Each tag is followed by its tagsubnodeextension lines and,
     * when the tag has a group extension, one taggroupsubnodeextension line. It returns null only
     * when a ParseException is caught.
     */
    private String toXML()
    {
        try
        {
            StringBuffer str = new StringBuffer();
    
            str.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            str.append("\n");
            str.append("<!--\n");
            str.append("Dynamic extension of editor.xml file.\n");
            str.append("-->\n");
            str.append("\n");
            str.append("<controllibrary>\n");
            str.append("  <editor>\n");
            str.append("\n");
            str.append("  <!--\n");
            str.append("  *****************************************************************************\n");
            str.append("  * DATATYPEs\n");
            str.append("  *****************************************************************************\n");
            str.append("  -->\n");
            str.append("\n");
    
            // datatypes
            XMLConfig.XMLDatatype dts[] = m_config.getDatatypes();
            for (int i = 0; i < dts.length; i++)
            {
                str.append(toXML(dts[i]));
                str.append("\n");
            }
    
            str.append("\n");
            str.append("  <!--\n");
            str.append("  *****************************************************************************\n");
            str.append("  * TAGs\n");
            str.append("  *****************************************************************************\n");
            str.append("  -->\n");
            str.append("\n");
    
            // controls
            XMLConfig.XMLTag tags[] = m_config.getTags();
            for (int i = 0; i < tags.length; i++)
            {
                XMLConfig.XMLTagsubnodeextension tagsubnodes[] = m_config.getTagsubnodeextensionsForNewSubNode(tags[i].name);
                str.append(toXML(tags[i], tagsubnodes));
                str.append("\n");

                // Reads the group extension for each tag by name. When there is none (null), no
                // group line is written for that tag.
                XMLConfig.XMLTagGroupsubnodeextension taggroups = m_config.getTagGroupsubnodeextensionsForNewSubNode(tags[i].name);
                if (taggroups != null)
                {
                    str.append("  ");
                    str.append("<taggroupsubnodeextension group=\"");
                    str.append(taggroups.m_control);
                    str.append("\" newsubnode=\"");
                    str.append(taggroups.m_newsubnode);
                    str.append("\"/>\n");
                }
            }
    
            str.append("\n");
            str.append("  </editor>\n");
            str.append("</controllibrary>\n");
            return str.toString();
        }
        catch (ParseException e)
        {
        }
        return null;
    }

    /**
     * Entry point for opening a file. It returns the right side to the general help, refills the
     * file list and then asks about unsaved changes before showing the open popup.
     */
    public void onOpenFile()
    {
        try
        {
            m_infoTopHTML = m_helpGenereral;
            m_tabPageVis = false;
            m_files.clear();

            Params.getCISDirectoryName();
            String xmlDocs[] = EditorExtensionAccessUtil.readEditorExtensionFileNames();
    
            for (int i = 0; i < xmlDocs.length; i++)
            {
                // Splits each path at its last slash. For example, "/a/editor_x.xml" gives the
                // name "editor_x.xml" and the directory "/a". A path with no slash, or whose only
                // slash is at index 0, gets no row.
                int last = xmlDocs[i].lastIndexOf("/");
                if (last > 0)
                {
                    FilesItem item = new FilesItem(xmlDocs[i].substring(last + 1), xmlDocs[i].substring(0, last));
                    m_files.add(item);
                }
            }

            // Same save-or-continue popup as onCreateFile, with executeOpenFile as the
            // continuation.
            if (isModified())
            {
                ICommand saveCommand = new ICommand()
                {
                    public void execute()
                    {
                        try
                        {
                            onSave();
                        }
                        catch (ParseException e)
                        {
                        }
                    }
                };
                ICommand openFileCommand = new ICommand()
                {
                    public void execute()
                    {
                        try
                        {
                            executeOpenFile();
                        }
                        catch (ParseException e)
                        {
                        }
                    }
                };
    
                LooseDataModel model = (LooseDataModel)findAdapter(LooseDataModel.class);
                model.init(saveCommand, openFileCommand);
                openPopup("com.zallador.cis.editor.editorloosedata.html");
                return;
            }
    
            executeOpenFile();
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Clears all modified flags before the open popup is shown. The file list itself was already
     * filled by onOpenFile.
     */
    public void executeOpenFile()
    {
        try
        {
            resetIsModified();
            setPopupTitle(replaceLiteral("CIS_TOOLS", "ce.openFile"));
            openPopup("com.zallador.cis.editor.extensionopenfile.html");
        }
        catch (ParseException e)
        {
            ;
        }
    }

    /**
     * Loads each selected row in turn. With several rows selected, each one closes the page and is
     * loaded, and the last selected file is the one left open. With none selected, nothing happens
     * and the popup stays open.
     */
    public void onFinishOpenFile()
    {
        for (int i = 0; i < m_files.size(); i++)
        {
            FilesItem item = (FilesItem)m_files.get(i);
            if (item.getSelected())
            {
                closePage();

                // read file
                init(item);
            }
        }
    }

    /**
     * Makes the given file current: it reads and parses the file into a new XMLConfig, rebuilds
     * the tree with all controls and then all datatypes, resets both sub-page adapters and shows
     * the general help.
     */
    public void init(FilesItem p_currentFile)
    {
        m_currentFile = p_currentFile;
        String xml = FileManager.readTextFileIntoString(m_currentFile.buildPathInfo());

        // A new XMLConfig replaces the old one, so nodes and sub-pages from the previous file must
        // not be reused. The tree clear and the adapter resets below ensure they are not.
        m_config = new XMLConfig();
        m_config.init(xml);

        m_tree.clear();

        Level0ControlsItem root0 = new Level0ControlsItem();
        m_tree.addTopNode(root0, false);
        XMLConfig.XMLTag tags[] = m_config.getTags();
        for (int i = 0; i < tags.length; i++)
        {
            m_tree.addSubNode(new TagItem(tags[i]), root0, true, false);
        }

        Level0DatatypesItem root1 = new Level0DatatypesItem();
        m_tree.addTopNode(root1, false);
        XMLConfig.XMLDatatype dts[] = m_config.getDatatypes();
        for (int i = 0; i < dts.length; i++)
        {
            m_tree.addSubNode(new DTItem(dts[i]), root1, true, false);
        }

        // Expands both roots so that every tag and datatype is visible straight after loading.
        m_tree.openAllNodes();
        m_infoTopHTML = m_helpGenereral;

        m_subPageTagAdapter.reset();
        m_subPageDTAdapter.reset();

        m_tabPageVis = false;
    }

    public void onSave()
    {
        // Saving without changes is reported as an error and writes nothing.
        if (!isModified())
        {
            outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "ce.nounsaved"));
            return;
        }

        try
        {
            // take over the values of the sub pages
            updateXMLConfig();

            // mix with the base editor.xml; the result is not used
            String xmls[] = new String[2];
            xmls[0] = m_editorXML;
            xmls[1] = toXML();
            // If this constructor throws, the catch block below reports the error and the file is
            // not written, because the write comes after it.
            new MixEditorXML(xmls);

            String path = m_currentFile.buildPathInfo();
            // Writes only the serialised extension (xmls[1]) to the current file, not the mixed
            // content.
            FileManager.writeStringIntoTextFile(path, xmls[1]);
            resetIsModified();
            // Runs only after the write has succeeded, so a failed write leaves both the modified
            // flags and the generator's configuration unchanged.
            HTMLGenerator.refreshXMLConfig();
            outputMessage(Adapter.MT_SUCCESS, replaceLiteral(MLAPP, "ce.wrotef", path));
        }
        catch (Throwable ex)
        {
            // A DelegateError is unwrapped to its referenced cause, so the message shown and the
            // entry logged describe the underlying error.
            Throwable ex1;
            ex1 = ex;
            if (ex1 instanceof DelegateError)
            {
                ex1 = ((DelegateError)ex1).getReference();
            }

            outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorExtensionAdapter.msg1"), ex1.getMessage());

            // save in ServerLog
            ServerLog.appendException(ex1);
            ex1.printStackTrace();
        }
    }

    //
    // helpers
    //

    public static String toXML(XMLConfig.XMLDatatype p_dataType)
    {
        // Writes one datatype block, starting with a comment line that holds the upper-cased name
        // and followed by one value element per non-empty value.
        StringBuffer str = new StringBuffer();

        str.append("  <!-- "); str.append(StringMgmt.toUpperCase(p_dataType.name)); str.append(" -->\n");

        str.append("  ");
        str.append("<datatype name=\""); str.append(p_dataType.name); str.append("\">\n");

        // values
        XMLConfig.XMLDatatypeValue dtValues[] = p_dataType.findDatatypeValues();
        for (int n = 0; n < dtValues.length; n++)
        {
            XMLConfig.XMLDatatypeValue dtValue = dtValues[n];

            // A value with neither an id nor a value is left out. With id "1" and an empty value,
            // the output is <value id="1"/>.
            if (((dtValue.id == null) || (dtValue.id.length() == 0)) && 
                ((dtValue.value == null) || (dtValue.value.length() == 0)))
            {
                continue;
            }

            str.append("    ");
            str.append("<value");

            if ((dtValue.id != null) && (dtValue.id.length() != 0))
            {
                str.append(" id=\""); str.append(dtValue.id); str.append("\"");
            }

            // The value field is written as the name attribute of the value element.
            if ((dtValue.value != null) && (dtValue.value.length() != 0))
            {
                str.append(" name=\""); str.append(dtValue.value); str.append("\"");
            }

            str.append("/>\n");
        }

        str.append("  ");
        str.append("</datatype>\n");

        return str.toString();
    };

    /**
     * Splits text at '\n' into the lines between the breaks. For example, "x\nyz" gives ["x",
     * "yz"]. A null input returns null, and the callers only pass text they have already checked
     * to be non-empty.
     */
    private static String[] splitIntoStrings(String p_string1)
    {
        try
        {
            if (p_string1 == null)
            {
                return null;
            }

            Vector strings2 = new Vector();
            int pos = p_string1.indexOf("\n");
            int last = 0;

            while (pos > 0)
            {
                strings2.add(p_string1.substring(last, pos));
                last = pos + 1;
                pos = p_string1.indexOf("\n", last);
            }

            if (last < p_string1.length() - 1)
            {
                strings2.add(p_string1.substring(last, p_string1.length()));
            }

            String string2[] = new String[strings2.size()];
            strings2.copyInto(string2);
            return string2;
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    /**
     * Writes one tag block: its attributes, its subnodes, a taginstance body and an optional
     * protocolitem. The tagsubnodeextension lines follow after the closing tag as siblings.
     * p_subnodes must not be null, because its length is read.
     */
    public static String toXML(XMLConfig.XMLTag p_tag, XMLConfig.XMLTagsubnodeextension p_subnodes[])
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("  <!-- "); buffer.append(StringMgmt.toUpperCase(p_tag.name)); buffer.append(" -->\n");

        buffer.append("  ");
        buffer.append("<tag name=\""); buffer.append(p_tag.name); buffer.append("\">\n");

        // attributes
        XMLConfig.XMLAttr atts[] = p_tag.findAttributes();
        for (int n = 0; n < atts.length; n++)
        {
            XMLConfig.XMLAttr att = atts[n];

            // An attribute without a name is skipped entirely. The other attribute fields are
            // written only when they are non-empty, and mandatory is written only when it is true.
            if ((att.name == null) || (att.name.length() == 0))
            {
                continue;
            }

            buffer.append("    ");
            buffer.append("<attribute name=\""); buffer.append(att.name); buffer.append("\"");

            if ((att.datatype != null) && (att.datatype.length() != 0))
            {
                buffer.append(" datatype=\""); buffer.append(att.datatype); buffer.append("\"");
            }

            if ((att.inputtype != null) && (att.inputtype.length() != 0))
            {
                buffer.append(" inputtype=\""); buffer.append(att.inputtype); buffer.append("\"");
            }

            // The defauftvalue field is written out as the defaultvalue attribute.
            if ((att.defauftvalue != null) && (att.defauftvalue.length() != 0))
            {
                buffer.append(" defaultvalue=\""); buffer.append(att.defauftvalue); buffer.append("\"");
            }

            if (att.mandatory)
            {
                buffer.append(" mandatory=\"true\"");
            }

            buffer.append("/>\n");
        }

        // subnodes
        String subnodes[] = p_tag.findSubtags();
        for (int n = 0; n < subnodes.length; n++)
        {
            if ((subnodes[n] == null) || (subnodes[n].equals("")))
            {
                continue;
            }

            buffer.append("    ");
            buffer.append("<subnode name=\""); buffer.append(subnodes[n]); buffer.append("\"/>\n");
        }

        // Stored macro text takes priority. Only when it is blank is the taginstance body
        // generated from the tag through buildMacroXML and buildMacroXMLEnd.
        if ((p_tag.macroXML != null) && (p_tag.macroXML.trim().length() != 0))
        {
            buffer.append("    ");
            buffer.append("<taginstance>\n");
            String tmp[] = splitIntoStrings(p_tag.macroXML);
            for (int n = 0; n < tmp.length; n++)
            {
                if ((tmp[n] == null) || (tmp[n].trim().length() == 0))
                {
                    continue;
                }

                buffer.append("        " + tmp[n].trim() + "\n");
            }

            // The areasubcontrols placeholder goes between the start and end parts only when an
            // end part exists. Without one, the body holds just the trimmed start lines.
            if ((p_tag.macroXMLEndTag != null) && (p_tag.macroXMLEndTag.trim().length() != 0))
            {
                buffer.append("             <areasubcontrols>\n");
                buffer.append("                 <!-- Sub controls will be inserted here! -->\n");
                buffer.append("             </areasubcontrols>\n");

                tmp = splitIntoStrings(p_tag.macroXMLEndTag);
                for (int n = 0; n < tmp.length; n++)
                {
                    if ((tmp[n] == null) || (tmp[n].trim().length() == 0))
                    {
                        continue;
                    }

                    buffer.append("        " + tmp[n].trim() + "\n");
                }
            }

            buffer.append("    ");
            buffer.append("</taginstance>\n");
        }
        else
        {
            buffer.append("    ");
            buffer.append("<taginstance>\n");
            String xml = p_tag.buildMacroXML();
            // If the generated start XML is blank, the end part is not generated either, and an
            // empty taginstance element is written.
            if ((xml != null) && (xml.trim().length() != 0))
            {
                String tmp[] = splitIntoStrings(xml);
                for (int n = 0; n < tmp.length; n++)
                {
                    if ((tmp[n] == null) || (tmp[n].trim().length() == 0))
                    {
                        continue;
                    }

                    buffer.append("        " + tmp[n].trim() + "\n");
                }

                xml = p_tag.buildMacroXMLEnd();
                if ((xml != null) && (xml.trim().length() != 0))
                {
                    buffer.append("             <areasubcontrols>\n");
                    buffer.append("                 <!-- Sub controls will be inserted here! -->\n");
                    buffer.append("             </areasubcontrols>\n");

                    tmp = splitIntoStrings(xml);
                    for (int n = 0; n < tmp.length; n++)
                    {
                        if ((tmp[n] == null) || (tmp[n].trim().length() == 0))
                        {
                            continue;
                        }

                        buffer.append("        " + tmp[n].trim() + "\n");
                    }
                }
            }

            buffer.append("    ");
            buffer.append("</taginstance>\n");
        }

        // The protocolitem element is written only when the tag has a protocol extension. Inside
        // it, properties, methods and JS libraries with empty names or sources are skipped.
        XMLConfig.XMLProtocolItem pi = p_tag.getProtocolItemExtension();
        if (pi != null)
        {
            buffer.append("    ");
            buffer.append("<protocolitem>\n");

            XMLConfig.XMLAddProperty addprops[] = pi.findProperties();
            for (int n = 0; n < addprops.length; n++)
            {
                XMLConfig.XMLAddProperty addprop = addprops[n];

                if ((addprop.name == null) || (addprop.name.length() == 0))
                {
                    continue;
                }

                buffer.append("        ");
                buffer.append("<addproperty name=\"");
                buffer.append(addprop.name);
                buffer.append("\"");

                if ((addprop.datatype != null) && (addprop.datatype.length() != 0))
                {
                    buffer.append(" datatype=\"");
                    buffer.append(addprop.datatype);
                    buffer.append("\"");
                }

                if ((addprop.presetvalue != null) && (addprop.presetvalue.length() != 0))
                {
                    buffer.append(" presetvalue=\"");
                    buffer.append(addprop.presetvalue);
                    buffer.append("\"");
                }

                if (addprop.useincodegenerator)
                {
                    buffer.append(" useincodegenerator=\"");
                    buffer.append("true");
                    buffer.append("\"");
                }
                
                buffer.append("/>\n");
            }

            XMLConfig.XMLAddMethod addmethods[] = pi.findMethods();
            for (int n = 0; n < addmethods.length; n++)
            {
                XMLConfig.XMLAddMethod addmethod = addmethods[n];

                if ((addmethod.name == null) || (addmethod.name.length() == 0))
                {
                    continue;
                }

                buffer.append("        ");
                buffer.append("<addmethod name=\"");
                buffer.append(addmethod.name);
                buffer.append("\"");

                if (addmethod.useincodegenerator)
                {
                    buffer.append(" useincodegenerator=\"");
                    buffer.append("true");
                    buffer.append("\"");
                }
                
                buffer.append("/>\n");
            }

            String addjslibs[] = pi.findJsLibs();
            for (int n = 0; n < addjslibs.length; n++)
            {
                if ((addjslibs[n] == null) || (addjslibs[n].length() == 0))
                {
                    continue;
                }

                buffer.append("        ");
                buffer.append("<addjslib src=\"");
                buffer.append(addjslibs[n]);
                buffer.append("\"");

                buffer.append("/>\n");
            }

            buffer.append("    ");
            buffer.append("</protocolitem>\n");
        }

        buffer.append("  ");
        buffer.append("</tag>\n");

        // Entries without a control are skipped. newsubnode is appended as it is, even when it is
        // null.
        for (int i = 0; i < p_subnodes.length; i++)
        {
            XMLConfig.XMLTagsubnodeextension subnode = p_subnodes[i];
            if ((subnode.m_control == null) || (subnode.m_control.length() == 0))
            {
                continue;
            }

            buffer.append("  ");
            buffer.append("<tagsubnodeextension control=\""); buffer.append(subnode.m_control); buffer.append("\"");
            buffer.append(" newsubnode=\""); buffer.append(subnode.m_newsubnode); buffer.append("\"/>\n");
        }

        return buffer.toString();
    };

    /**
     * Writes the start tag of p_tag with all its attributes, then the complete start and end tags
     * of every child one level deeper. The tag's own end tag is left to createXMLForEndTag, so a
     * caller can insert content before it.
     */
    public static String createXMLForStartTag(XMLConfig.TagInstance p_tag, int p_indent, boolean p_removeLeadings)
    {
        StringBuffer buffer = new StringBuffer();

        // The indent is six base spaces, or none when p_removeLeadings is true, plus four spaces
        // per level. For example, level 2 without removal gives 6 + 8 = 14 spaces.
        String offset = "      ";
        if (p_removeLeadings)
        {
            offset = "";
        }

        for (int i = 0; i < p_indent; i++)
        {
            offset += "    ";
        }

        buffer.append(offset);
        buffer.append("<"); buffer.append(p_tag.name);
        {
            XMLConfig.AttrInstance atts[] = p_tag.findAttributes();
            for (int n = 0; n < atts.length; n++)
            {
                buffer.append(" "); buffer.append(atts[n].name); buffer.append("=\""); buffer.append(atts[n].value); buffer.append("\"");
            }
        }

        buffer.append(">\n");

        XMLConfig.TagInstance subnodes[] = p_tag.findSubTags();

        // Only the local copy is incremented, so children are indented one level further while the
        // caller's value stays the same.
        p_indent++;

        for (int j = 0; j < subnodes.length; j++)
        {
            buffer.append(createXMLForStartTag(subnodes[j], p_indent, p_removeLeadings));
            buffer.append(createXMLForEndTag(subnodes[j], p_indent, p_removeLeadings));
        }

        return buffer.toString();
    }

    /**
     * Uses the same offset rule as createXMLForStartTag, so an end tag written at the same level
     * and flag lines up with its start tag.
     */
    public static String createXMLForEndTag(XMLConfig.TagInstance p_tag, int p_indent, boolean p_removeLeadings)
    {
        try
        {
            StringBuffer buffer = new StringBuffer();

            String offset = "      ";
            if (p_removeLeadings)
            {
                offset = "";
            }

            for (int i = 0; i < p_indent; i++)
            {
                offset += "    ";
            }

            buffer.append(offset);
            buffer.append("</"); buffer.append(p_tag.name); buffer.append(">\n");
            return buffer.toString();
        }
        catch (ParseException e)
        {
        }
        return null;
    }

}
