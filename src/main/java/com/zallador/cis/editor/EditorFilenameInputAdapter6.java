/*
 * Checks a typed file name and writes it, as a "../" relative URL, into the value of an
 * AttributeInfo6. init must run first. It stores the target attribute, the icon URL and the
 * allowed extensions, and builds the info texts. setFileName stores the name and then calls
 * onTakeOver at once. onTakeOver checks the CIS directory prefix, and checks the suffix when
 * extensions were given. It reports failures through outputMessage and closes the page only on
 * success.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.util.StringMgmt;

public class EditorFilenameInputAdapter6 extends Adapter
{
    /**
     * Raw entered name; it is not cleared after a successful take-over.
     */
    String m_fileName;

    String m_imageURL;

    String m_infoText;

    String m_fileExtensionInfo;

    final String ML_PRJCT = "HTMLBasedGUI";

    final String ML_APP = "CIS_EDIT";

    String[] m_extensions;

    /**
     * Comma-separated text for fniErrorBadFileExtension messages; null when every extension is
     * allowed.
     */
    String m_extensionList;

    /**
     * Target attribute whose m_value receives the URL; a null here makes onTakeOver throw once a
     * name passes the checks.
     */
    AttributeInfo6 m_attributeInfo5;

    public String getFileName()
    {
        return m_fileName;
    }

    /**
     * Every set runs the full take-over, so an empty value reports fniErrorFileNameNull right
     * away.
     */
    public void setFileName(String fileName)
    {
        try
        {
            m_fileName = fileName;
            onTakeOver();
        }
        catch (EditorFilenameInputAdapter6Exception e)
        {

        }
    }

    public String getImageURL()
    {
        return m_imageURL;
    }

    public void setImageURL(String imageURL)
    {
        try
        {
            m_imageURL = imageURL;
        }
        catch (EditorFilenameInputAdapter6Exception e)
        {

        }
    }

    public String getInfoText()
    {
        return m_infoText;
    }

    public void setInfoText(String infoText)
    {
        try
        {
            m_infoText = infoText;
        }
        catch (EditorFilenameInputAdapter6Exception e)
        {

        }
    }

    public String getFileExtensionInfo()
    {
        return m_fileExtensionInfo;
    }

    public void setFileExtensionInfo(String fileExtensionInfo)
    {
        try
        {
            m_fileExtensionInfo = fileExtensionInfo;
        }
        catch (EditorFilenameInputAdapter6Exception e)
        {

        }
    }

    /**
     * The caller's array is stored as a reference, not copied. A null or empty array allows any
     * file and selects the "all" info text.
     */
    public void init(AttributeInfo6 attributeInfo, String imageURL, String[] extensions)
    {
        m_attributeInfo5 = attributeInfo;
        m_extensions = extensions;
        m_imageURL = imageURL;

        m_infoText = replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniInfo", Params.getCISDirectoryName());

        if (m_extensions == null || m_extensions.length == 0)
        {
            m_fileExtensionInfo = replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniFileExtensionInfoAll");
            m_extensionList = null;
        }
        else
        {
            // Joins the entries with ", "; {"gif", "png"} gives "gif, png".
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < extensions.length; i++)
            {
                buff.append(extensions[i]);
                if (i != extensions.length - 1) buff.append(", ");
            }
            m_extensionList = buff.toString();
            m_fileExtensionInfo = replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniFileExtensionInfo", m_extensionList);
        }
    }

    public void onTakeOver()
    {
        try
        {
            if (m_fileName != null && !(m_fileName.equals("")))
            {

                String fileName = StringMgmt.replaceInString("\\", "/", new String(m_fileName));
                String cisDirectoryName = Params.getCISDirectoryName();
                if (!(fileName.startsWith(cisDirectoryName)))
                {
                    outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniErrorBadFileURL",
                                    cisDirectoryName));
                    return;
                }

                // The suffix check runs only when extensions were configured.
                if (m_extensions != null && m_extensions.length > 0)
                {

                    int fileExtensionIndex = fileName.lastIndexOf(".");
                    // A missing dot, or a dot as the last character, is reported as a bad
                    // extension.
                    if (fileExtensionIndex < 0 || fileExtensionIndex == m_fileName.length() - 1)
                    {

                        outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP,
                                        "fniErrorBadFileExtension", m_extensionList));
                        return;
                    }

                    String extension = StringMgmt.toLowerCase(fileName.substring(fileExtensionIndex + 1, fileName
                                    .length()));

                    boolean extensionFound = false;

                    for (int i = 0; i < m_extensions.length; i++)
                    {
                        // Matches when the lowercased extension ends with an entry, so "tgif"
                        // passes for "gif". Entries containing uppercase never match.
                        if (extension.endsWith(m_extensions[i]))
                        {
                            extensionFound = true;
                            break;
                        }
                    }

                    if (!extensionFound)
                    {

                        outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP,
                                        "fniErrorBadFileExtension", m_extensionList));
                        return;
                    }
                }
                // Drops the CIS prefix and prepends "../"; with directory "/cis/" and name
                // "/cis/p/a.gif" the URL is "../p/a.gif".
                String uRL = "../" + fileName.substring(cisDirectoryName.length(), m_fileName.length());
                // Written straight into the attribute's field.
                m_attributeInfo5.m_value = uRL;

            }
            else
            {
                outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniErrorFileNameNull"));
                return;
            }

            // Reached only on success; error paths return and leave the page open.
            closePage();
        }
        catch (EditorFilenameInputAdapter6Exception e)
        {

        }
    }

    /**
     * Does nothing; configuration comes only from the three-argument init.
     */
    public void init()
    {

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

}  // EditorFilenameInputAdapter6

/**
 * End of EditorFilenameInputAdapter6.java
 */
