package com.zallador.cis.file;

import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.WebResourceReader;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.HashSet;
import java.util.Set;

/**
 * Access files and directories within the WEB-INF tree of a web application.
 * Create a corresponding tree of temporary files and directories in the
 * file system. 
 */
public class TempDirManager
{

    /**
     * Prefix placed between the webapp temp directory name and the per-class-loader subdirectory
     * id; it ends with "/" so the id appends directly.
     */
    private static String       SUBDIRPREFIX;
    /**
     * Resources already copied under the current subdirectory; cleared whenever the class loader
     * changes, so a copy is never reused across loaders.
     */
    private static Set          s_webResources = new HashSet();
    private static ClassLoader  s_currentClassLoader = null;
    private static String       s_currentSubDirId = null; 

    static {
        try {
            SUBDIRPREFIX = "cisTempDir/";
        }
        catch (TempDirManagerIOException x) {
        }
    }

    //
    // Public
    //
    
    /**
     * Access the temporary file that corresponds to a resource file in the
     * WEB-INF tree of the web application. The resource is copied into the
     * temporary directory on first access.
     * @param webInfResource the resource file. WEB-INF serves as the root
     * directory. It should begin with an "/" but not with the name of the
     * WEB-INF folder. For example, /inxserver/WEB-INF/include/cis.xsl
     * is specified as "/include/cis.xsl".
     * @return the name of the corresponding temporary file, or null if the
     * resource could not be copied.
     */
    public static synchronized String accessWebResource(String webInfResource)
    {
        checkClassLoader();
        String tempDirRoot = 
                Params.getWebappTempDirectoryName() 
                + SUBDIRPREFIX + s_currentSubDirId;
        String filenameTempFile = tempDirRoot + webInfResource;

        // Second and later calls return the existing copy without rereading the resource, so later
        // changes in WEB-INF are not picked up until the class loader changes.
        if (s_webResources.contains(webInfResource)) 
            return filenameTempFile;

        try {
            // Parent directory of the target file, e.g. ".../d<id>/include/cis.xsl" gives
            // ".../d<id>/include".
            String dirTemp = filenameTempFile.substring(0, 
                    filenameTempFile.lastIndexOf('/'));
            FileManager.ensureThatDirectoryExists(dirTemp);
            FileManager.writeFileIntoByteArray(filenameTempFile,
                WebResourceReader.readFileIntoByteArray(webInfResource), true);
            // Recorded only after a successful write, so a failed copy is retried on the next
            // call.
            s_webResources.add(webInfResource);
            return filenameTempFile;
        }
        catch (Throwable x) {
            // Any failure, including a null resource name, ends in a null return; the message is
            // logged only in debug mode.
            if (webInfResource != null && ServerLog.inDebugMode())
                ServerLog.append("D", "TemDirManager.readFileIntoByteArray: "
                    + "Not found " + webInfResource);
        }
        return null;
    }    
    
    /**
     * Access all files in a WEB-INF directory.
     * @param webInfDirectory the directory. WEB-INF serves as the root
     * directory. It should begin with an "/" but not with the name of 
     * the WEB-INF folder; a trailing "/" is appended if missing. For example,
     * /inxserver/WEB-INF/include/ is specified as "/include/".
     * @param isRecursive whether subdirectories are accessed as well.
     * @return the name of the corresponding temporary directory. 
     */
    public static String accessWebResourceDirectory(String webInfDirectory, 
            boolean isRecursive) 
    {
        checkClassLoader();
        if (!webInfDirectory.endsWith("/"))
            webInfDirectory += "/";
        String filenamesOfPath[] = WebResourceReader.getFileNamesOfPath(
                webInfDirectory, null);        
        for (int idx = 0; idx < filenamesOfPath.length; idx++)
        {
            String webInfResource = webInfDirectory + filenamesOfPath[idx];
            accessWebResource(webInfResource);
        }
        if (isRecursive) {
            String subdirectoriesOfPath[] =
                WebResourceReader.getDirectoryNamesOfPath(webInfDirectory);
            for (int idx = 0; idx < subdirectoriesOfPath.length; idx++)
            {
                String subdirectory = webInfDirectory 
                    + subdirectoriesOfPath[idx];
                // Recursion passes true, so the whole subtree is copied; subdirectory names get a
                // trailing "/" on entry.
                accessWebResourceDirectory(subdirectory, true);
            }    
        }
        return convertPathIntoDirectoryName(webInfDirectory);
    }

    /**
     * Maps a WEB-INF path onto the current temporary tree without copying anything, e.g.
     * "/include/" becomes temp root + "cisTempDir/d<id>/" + "include/".
     */
    public static String convertPathIntoDirectoryName(String path) 
    {
        try {
            checkClassLoader();
            String tempDirRoot = 
                    Params.getWebappTempDirectoryName() 
                    + SUBDIRPREFIX + s_currentSubDirId;
            return tempDirRoot + path;
        } catch (TempDirManagerIOException exc){
            return null;
        }
    }
    
    //
    // Private
    //
    
    /**
     * Used to sense a class loader change. If such a change is detected,
     * a new subdirectory for temporary files is used and the set of
     * already copied resources is cleared.
     */
    private static void checkClassLoader() 
    {
        if (InteractionSessionMgr.s_singleton.findCurrentClassLoader() !=
                s_currentClassLoader)
        {
            s_currentClassLoader =
                InteractionSessionMgr.s_singleton.findCurrentClassLoader();
            // Each loader gets a fresh subdirectory, so files from an earlier loader are not
            // overwritten or reused.
            s_currentSubDirId = "d" + UniqueIdMgmt.createPseudoGUID() + "/";
            s_webResources.clear();
        }
    }

};
