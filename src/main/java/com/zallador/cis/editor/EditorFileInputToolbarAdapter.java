/*
 * Checks a file name typed into a toolbar dialog and passes it to the editor model as a stylesheet
 * URL or a background image URL. init(boolean) must run first. It sets the mode and builds the
 * extension list, the info texts and the page icon. onBackGroundImage then looks up the editor
 * model and requires the name to start with the CIS directory. In stylesheet mode it also requires
 * a css extension. It turns the name into a "../" relative URL and hands it to the model, then
 * closes the page. Each failure is reported through outputMessage and leaves the page open.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.util.StringMgmt;

public class EditorFileInputToolbarAdapter extends Adapter 
{
    /**
     * Raw name entered by the user; it is cleared after a successful hand-off, so a repeated call
     * without a new name fails with fniErrorFileNameNull.
     */
    String m_fileName;
    String m_imageURL;
    String m_infoText;
    String m_fileExtensionInfo;
    
    final String ML_PRJCT = "HTMLBasedGUI";
    final String ML_APP = "CIS_EDIT";
    
    /**
     * Accepted extensions; init fills this, but onBackGroundImage sets it again from
     * m_isStylesheetInput before checking.
     */
    String[]  m_extensions = null;
    /**
     * Comma-separated extension text inserted into fniErrorBadFileExtension messages; it stays
     * null until init(boolean) runs.
     */
    String    m_extensionList;
    
    /**
     * Editor model looked up again on each onBackGroundImage call; it receives the resulting URL.
     */
    EditorModel6 em;
    
    boolean m_isStylesheetInput;
    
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
        catch(EditorFileInputToolbarAdapterException e)
        {
            
        }
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public void setFileName(String fileName)
    {
        try
        {
            m_fileName = fileName;
        }
        catch(EditorFileInputToolbarAdapterException e)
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
        catch(EditorFileInputToolbarAdapterException e)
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
        catch(EditorFileInputToolbarAdapterException e)
        {
            
        }
    }
    
    public void onBackGroundImage() {
        
        // Uses an EditorModel6 adapter when one exists and otherwise looks up EclipseEditorModel6;
        // either result is cast to EditorModel6.
        Class adapterModelClass = (Class) (checkIfAdapterExists(EditorModel6.class)?EditorModel6.class:EclipseEditorModel6.class );
        
        em = (EditorModel6) findAdapter(adapterModelClass);
        
        if(m_fileName != null && !(m_fileName.equals(""))) {
            
            // Backslashes become forward slashes, so the prefix test and the substring below work
            // on a single separator style.
            String fileName = StringMgmt.replaceInString("\\", "/", new String(m_fileName));
            
            String cisDirectoryName  = Params.getCISDirectoryName();
            // Names outside the CIS directory are rejected with the directory shown in the
            // message.
            if(!(fileName.startsWith(cisDirectoryName))) {
                outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniErrorBadFileURL",cisDirectoryName));
                return;
            }
            
            // Stylesheet mode accepts only css; image mode sets the list to null, which skips the
            // extension check below.
            if (m_isStylesheetInput) {
                m_extensions = new String[1];
                m_extensions[0] = "css";
            } else {
                m_extensions = null;
            }
            if(m_extensions != null) {
                int fileExtensionIndex = fileName.lastIndexOf(".");
                // No dot at all, or a dot as the last character (for example "dir/style."), counts
                // as a missing extension.
                if(fileExtensionIndex < 0 || fileExtensionIndex == m_fileName.length() - 1) {
                    
                    outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniErrorBadFileExtension",m_extensionList));
                    return;
                }
                
                // The text after the last dot is lowercased and compared ignoring case, so
                // "Main.CSS" yields "css" and passes.
                String extension = StringMgmt.toLowerCase(fileName.substring(fileExtensionIndex+1,fileName.length()));
                
                boolean extensionFound = false;
                
                for(int i=0;i<m_extensions.length;i++) {
                    if(extension.equalsIgnoreCase(m_extensions[i])) {
                        extensionFound = true;
                        break;
                    }
                }
                
                if(!extensionFound) {
                    
                    outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniErrorBadFileExtension",m_extensionList));
                    return;
                }
            }
            
            if(m_isStylesheetInput) {
                // Drops the CIS directory prefix and prepends "../"; with directory "/cis/" and
                // name "/cis/p/a.css" the URL is "../p/a.css".
                String uRL = "../" + fileName.substring(cisDirectoryName.length(),m_fileName.length());
                em.toolbarTakeOverStyleSheet(uRL);
            } else {
                String uRL = "../" + fileName.substring(cisDirectoryName.length(),m_fileName.length());
                em.toolbarTakeoverBackgroundImage(uRL);
            }
            
            m_fileName = null;
            
        }
        else {
            
            outputMessage(MT_ERROR, replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniErrorFileNameNull"));
            return;
        }
        
        // Reached only after a successful hand-off; every error path returns earlier.
        closePage();
    }
    
    /**
     * Sets the mode, then builds the accepted extensions, the list text for messages, the info
     * text and the page icon; call this before onBackGroundImage.
     */
    public void init(boolean isStylesheetInput)
    {
        m_isStylesheetInput = isStylesheetInput;
        
        if(m_isStylesheetInput)
        {
            m_infoText = replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniInfo",Params.getCISDirectoryName());
            
            m_extensions = new String[1];
            m_extensions[0] = "css";
            
            if(m_extensions == null || m_extensions.length == 0){
                m_fileExtensionInfo = replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniFileExtensionInfoAll");
                m_extensionList = null;
            } else {
                StringBuffer buff = new StringBuffer();
                buff.append(m_extensions[0]);
                m_extensionList = buff.toString();
                m_fileExtensionInfo = replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniFileExtensionInfo",m_extensionList);
            }
            
            m_imageURL = "../" + ML_PRJCT + "/images/filenameinputcss.gif";
        }
        else 
        {
            
            m_extensions = new String[3];
            m_extensions[0] = "gif";
            m_extensions[1] = "jpeg";
            m_extensions[2] = "jpg";
            
            if(m_extensions == null || m_extensions.length == 0){
                m_fileExtensionInfo = replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniFileExtensionInfoAll");
                m_extensionList = null;
            } else {
                // Joins the entries with ", ", which gives "gif, jpeg, jpg" in image mode.
                StringBuffer buff = new StringBuffer();
                for(int i=0;i<m_extensions.length;i++) {
                    buff.append(m_extensions[i]);
                    if(i != m_extensions.length-1) buff.append(", ");
                }
                m_extensionList = buff.toString();
                m_fileExtensionInfo = replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniFileExtensionInfo",m_extensionList);
            }
            
            m_imageURL = "../" + ML_PRJCT + "/images/filenameinputimage.gif";
            
            m_infoText = replaceLiteralFromProject(ML_PRJCT, ML_APP, "fniInfo",Params.getCISDirectoryName());
            
        }
        
    }

    /**
     * Does nothing; mode and texts are set only by init(boolean).
     */
    @Override
    public void init()
    {
    }
}  // EditorFileInputToolbarAdapter

/**
 * End of EditorFileInputToolbarAdapter.java
 */
