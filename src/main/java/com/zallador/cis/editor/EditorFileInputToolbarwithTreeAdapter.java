/*
 * Builds a browsable tree of the CIS directory so the user can pick an image or stylesheet file,
 * then delivers the chosen path. init sets the mode flags and calls generateDirectoryTree. That
 * method refills m_fileNameInputTree with each top-level directory and recurses through
 * generateTreeForThisDirecotry. addFilesToTree adds file leaves that match the mode's extensions;
 * in image mode with m_showAll set, it adds every file. Selecting a leaf FileNameInputTreeItem
 * passes its location to onTakeOverValue. That method checks the CIS prefix and builds a "../"
 * URL. It sends the URL to the attribute in combo mode, otherwise to the stylesheet or background
 * image, then closes the page.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;

import java.io.File;

public class EditorFileInputToolbarwithTreeAdapter extends Adapter
{
    /**
     * Created once in the constructor; each rebuild clears and refills this same object, so
     * holders of getFileNameInputTree keep a valid reference.
     */
    TREECollection m_fileNameInputTree;

    EditorModel6 m_em6;

    boolean m_showCheckBox;

    boolean m_showButton;

    /**
     * Read by addFilesToTree in image mode; onShowAll rebuilds using whatever value setShowAll
     * last stored.
     */
    boolean m_showAll;

    /**
     * Chooses both the file filter (images or .css) and, outside combo mode, whether the choice
     * goes to the background image or the stylesheet.
     */
    boolean m_isIMG;

    final String ML_PRJCT = "HTMLBasedGUI";

    final String ML_APP = "CIS_EDIT";

    /**
     * Target attribute; written only when m_isOpenIDCombo is true.
     */
    AttributeInfo6 m_ai6 = null;

    boolean m_isOpenIDCombo;

    public EditorFileInputToolbarwithTreeAdapter()
    {
        super();
        m_fileNameInputTree = new TREECollection();
    }

    public TREECollection getFileNameInputTree()
    {
        return m_fileNameInputTree;
    }

    public boolean getShowAll()
    {
        return m_showAll;
    }

    public void setShowAll(boolean showAll)
    {
        try
        {
            m_showAll = showAll;
        }
        catch (EditorFileInputToolbarwithTreeAdapterException e)
        {

        }
    }

    public boolean getShowButton()
    {
        return m_showButton;
    }

    public void setShowButton(boolean showButton)
    {
        try
        {
            m_showButton = showButton;
        }
        catch (EditorFileInputToolbarwithTreeAdapterException e)
        {

        }
    }

    public boolean getShowCheckBox()
    {
        return m_showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox)
    {
        try
        {
            m_showCheckBox = showCheckBox;
        }
        catch (EditorFileInputToolbarwithTreeAdapterException e)
        {

        }
    }

    /**
     * The checkbox is shown only in image mode; the tree is built immediately with the given mode.
     */
    public void init(AttributeInfo6 ai6, boolean isIMG, boolean isOpenIDCombo)
    {
        try
        {
            m_isIMG = isIMG;
            if (m_isIMG)
            {
                m_showCheckBox = true;
            }
            else
            {
                m_showCheckBox = false;
            }
            m_showButton = true;

            m_ai6 = ai6;
            m_isOpenIDCombo = isOpenIDCombo;

            generateDirectoryTree();

        }
        catch (EditorFileInputToolbarwithTreeAdapterException e)
        {

        }

    }

    /**
     * Leaves m_isIMG, m_ai6 and m_isOpenIDCombo untouched, so a fresh instance lists only .css
     * files and sends choices to the stylesheet.
     */
    public void init()
    {
        try
        {
            m_showCheckBox = true;
            m_showButton = true;

            generateDirectoryTree();

        }
        catch (EditorFileInputToolbarwithTreeAdapterException e)
        {

        }

    }

    /**
     * Rebuilds the whole tree; m_showAll must already hold the new value.
     */
    public void onShowAll()
    {
        generateDirectoryTree();
    }

    public void generateDirectoryTree()
    {
        try
        {
            // Clearing first keeps repeated rebuilds from duplicating nodes.
            m_fileNameInputTree.clear();

            File cisDir = new File(Params.getCISDirectoryName());
            File fileList[] = cisDir.listFiles();
            // listFiles returns null when the path is not a readable directory; the tree then
            // stays empty and an error is logged.
            if (fileList == null)
            {
                ServerLog.append("E", "EditorFileInputToolbarwithTreeAdapter: no list file rights for cisDir.");
                return;
            }

            for (int fileIndex = 0; fileIndex < fileList.length; fileIndex++)
            {
                // Only directories become top nodes; plain files lying directly in the CIS
                // directory are never listed.
                if (fileList[fileIndex].isDirectory())
                {
                    FileNameInputTreeItem fNTI = new FileNameInputTreeItem(fileList[fileIndex].getName(),
                            Params.getCISDirectoryName() + "/" + fileList[fileIndex].getName(), false);
                    m_fileNameInputTree.addTopNode(fNTI, false);

                    File pageDirs = new File(fNTI.getLocation());
                    File fileListe[] = pageDirs.listFiles();
                    // An unreadable subdirectory stays in the tree as an empty node, and the loop
                    // moves on to the next one.
                    if (fileListe == null)
                    {
                        ServerLog.append("W", "EditorFileInputToolbarwithTreeAdapter: no list file rights for "
                                + pageDirs.getName());
                        continue;
                    }

                    for (int dirIndex = 0; dirIndex < fileListe.length; dirIndex++)
                    {
                        generateTreeForThisDirecotry(fNTI, fileListe[dirIndex]);
                    }

                }
            }
        }
        catch (EditorFileInputToolbarwithTreeAdapterException e)
        {

        }

    }

    /**
     * Adds a folder node under rootItem and recurses into it, or hands a plain file to
     * addFilesToTree. Folders are added even when no file inside them passes the filter.
     */
    public void generateTreeForThisDirecotry(FileNameInputTreeItem rootItem, File file)
    {
        try
        {
            if (file.isDirectory())
            {
                FileNameInputTreeItem fNTI = new FileNameInputTreeItem(file.getName(), rootItem.getLocation() + "/"
                        + file.getName(), false);
                m_fileNameInputTree.addSubNode(fNTI, rootItem, false, false);

                File folder = new File(fNTI.getLocation());
                File fileList[] = folder.listFiles();
                if (fileList == null)
                {
                    ServerLog.append("W", "EditorFileInputToolbarwithTreeAdapter: no list file rights for "
                            + folder.getName());
                    // The folder node is already added, so an unreadable folder appears empty.
                    return;
                }

                for (int fileIndex = 0; fileIndex < fileList.length; fileIndex++)
                {
                    generateTreeForThisDirecotry(fNTI, fileList[fileIndex]);
                }
            }
            else
            {
                addFilesToTree(rootItem, file);
            }
        }
        catch (EditorFileInputToolbarwithTreeAdapterException e)
        {

        }

    }

    public void addFilesToTree(FileNameInputTreeItem rootItem, File file)
    {
        // Lowercasing makes the suffix test case-insensitive; "Logo.PNG" passes the image filter.
        String fileName = StringMgmt.toLowerCase(file.getName());
        if (m_isIMG)
        {
            if (!(m_showAll))
            {
                if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg") || fileName.endsWith(".gif")
                                || fileName.endsWith(".png") || fileName.endsWith(".bmp"))
                {
                    FileNameInputTreeItem fileNode = new FileNameInputTreeItem(file.getName(), rootItem.getLocation()
                            + "/" + file.getName(), true);

                    m_fileNameInputTree.addSubNode(fileNode, rootItem, true, false);
                }
            }
            else
            {
                FileNameInputTreeItem fileNode = new FileNameInputTreeItem(file.getName(), rootItem.getLocation() + "/"
                        + file.getName(), true);
                m_fileNameInputTree.addSubNode(fileNode, rootItem, true, false);
            }

        }
        else
        {
            // Outside image mode only .css files are listed, whatever m_showAll holds.
            if (fileName.endsWith(".css"))
            {
                FileNameInputTreeItem fileNode = new FileNameInputTreeItem(file.getName(), rootItem.getLocation()
                        + "/" + file.getName(), true);
                m_fileNameInputTree.addSubNode(fileNode, rootItem, true, false);
            }
        }
    }

    public void onTakeOverValue(String fileName)
    {
        try
        {
            Class adapterModelClass = (Class) (checkIfAdapterExists(EditorModel6.class) ? EditorModel6.class
                    : EclipseEditorModel6.class);

            m_em6 = (EditorModel6) findAdapter(adapterModelClass);

            if (fileName != null && !(fileName.equals("")))
            {

                // Normalises backslashes so the CIS prefix check works on one separator style.
                fileName = StringMgmt.replaceInString("\\", "/", new String(fileName));

                String cisDirectoryName = Params.getCISDirectoryName();
                if (!(fileName.startsWith(cisDirectoryName)))
                {
                    outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniErrorBadFileURL",
                                    cisDirectoryName));
                    return;
                }

                // The +1 also drops the separator after the CIS directory; directory "/cis" and
                // file "/cis/p/a.gif" give "../p/a.gif".
                String uRL = "../" + fileName.substring(cisDirectoryName.length() + 1, fileName.length());
                // Combo mode takes priority over m_isIMG; otherwise the mode picks the stylesheet
                // or the background image.
                if (m_isOpenIDCombo)
                {
                    m_ai6.setValue(uRL);
                }
                else if (!(m_isIMG))
                {
                    m_em6.toolbarTakeOverStyleSheet(uRL);
                }
                else
                {
                    m_em6.toolbarTakeoverBackgroundImage(uRL);
                }

            }
            else
            {
                outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniErrorFileNameNull"));
                return;
            }

            // Closes only after a successful hand-off; error paths return earlier and leave the
            // page open.
            closePage();
        }
        catch (EditorFileInputToolbarwithTreeAdapterException e)
        {

        }

    }

    public void onCancel()
    {
        closePage();
    }

    /**
     * Inner class, so reactOnSelect can call the enclosing adapter's onTakeOverValue.
     */
    public class FileNameInputTreeItem extends NODEInfo
    {
        String m_location;

        /**
         * True for file leaves, false for folder nodes.
         */
        boolean m_isEnd;

        public FileNameInputTreeItem(String folderName, String location, boolean isEnd)
        {
            super(folderName);
            m_location = location;
            m_isEnd = isEnd;
        }

        public void setLocation(String location)
        {
            try
            {
                m_location = location;
            }
            catch (EditorFileInputToolbarwithTreeAdapterException e)
            {

            }
        }

        public String getLocation()
        {
            return m_location;
        }

        public void setIsEnd(boolean isEnd)
        {
            try
            {
                m_isEnd = isEnd;
            }
            catch (EditorFileInputToolbarwithTreeAdapterException e)
            {

            }
        }

        public boolean getIsEnd()
        {
            return m_isEnd;
        }

        /**
         * Selecting a folder does nothing; only file leaves deliver their location.
         */
        public void reactOnSelect()
        {
            if (getIsEnd())
            {
                onTakeOverValue(getLocation());
            }
        }

        public void reactOnToggle()
        {

        }
    }

    /**
     * These overrides only call the Adapter versions.
     */
    public void reactOnDataTransferStart()
    {
        super.reactOnDataTransferStart();
    }

    public void reactOnDataTransferEnd()
    {
        super.reactOnDataTransferEnd();
    }

    public void reactOnDataCollectionStart()
    {
        super.reactOnDataCollectionStart();
    }

    public void reactOnDataCollectionEnd()
    {
        super.reactOnDataCollectionEnd();
    }

}  // EditorFileInputToolbarwithTreeAdapter

/**
 * End of EditorFileInputToolbarwithTreeAdapter.java
 */
