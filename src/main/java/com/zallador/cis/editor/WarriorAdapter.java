package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.ValidValueLine;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 *
 * WAR FILE GENERATION
 *
 * The editor supports war file generation: the CIS directory is packed into
 * a war file, either with root and log locations or in clustered mode.
 *
 */
public class WarriorAdapter extends Adapter {

    // Specific CIS_TOOLS message library
    final String ML_APP = "CIS_TOOLS";
    /**
     * Paths relative to the CIS directory that are left out of the war; rebuilt on every run.
     */
    ArrayList m_suppressedFileNames = new ArrayList();
    ArrayList m_replacements = new ArrayList(); // prefix replacements for
    // clustered projects
    HashSet m_addedFiles = new HashSet(); // during creation: list of files
    // which were really added
    boolean m_clustered;
    GRIDCollection m_projects = new GRIDCollection();
    String m_logFileLocationBuffered;
    String m_logFileLocation = Params.getLogDirectoryName(); // default value
    String m_rootLocationBuffered;
    String m_rootLocation = Params.getCISDirectoryName();
    /**
     * When true, the editor and documentation paths are left out of the war.
     */
    boolean m_designTimeSwitchedOff;
    String m_warFileName;
    TEXTGRIDCollection m_protocolLines = new TEXTGRIDCollection();

    /**
     * Clustered mode buffers the root and log locations and clears them, since clustered packaging
     * does not use them. Leaving clustered mode restores the buffered values, but design time
     * stays switched off. Calling this with true twice would buffer the nulls, and calling it with
     * false before any true restores null.
     */
    public void setClustered(boolean clustered) {
        // special handling for rootlocation and log file location
        m_clustered = clustered;
        if (m_clustered) {
            // buffer current values
            m_rootLocationBuffered = m_rootLocation;
            m_logFileLocationBuffered = m_logFileLocation;
            // set to null
            m_rootLocation = null;
            m_logFileLocation = null;
            m_designTimeSwitchedOff = true;
        } else {
            m_logFileLocation = m_logFileLocationBuffered;
            m_rootLocation = m_rootLocationBuffered;
        }

    }

    public boolean getClustered() {
        return m_clustered;
    }

    public GRIDCollection getProjects() {
        return m_projects;
    }

    public String getLogFileLocation() {
        return m_logFileLocation;
    }

    public void setLogFileLocation(String lfl) {
        try {
            m_logFileLocation = lfl;
        } catch (WarriorNullPointerException e) {
        } // shall never occur
    }

    public String getRootLocation() {
        return m_rootLocation;
    }

    public void setRootLocation(String rl) {
        try {
            m_rootLocation = rl;
        } catch (WarriorNullPointerException e) {
        } // shall never occur
    }

    public boolean getDesignTimeSwitchedOff() {
        return m_designTimeSwitchedOff;
    }

    public void setDesignTimeSwitchedOff(boolean ifsoff) {
        try {
            m_designTimeSwitchedOff = ifsoff;
        } catch (WarriorNullPointerException e) {
        } // shall never occur
    }

    public String getWarFileName() {
        return m_warFileName;
    }

    public void setWarFileName(String wfn) {
        try {
            m_warFileName = wfn;
        } catch (WarriorNullPointerException e) {
        } // shall never occur
    }

    public TEXTGRIDCollection getProtocolLines() {
        return m_protocolLines;
    }

    /**
     * TEMP and REALPATH are placeholders that onCheckAndCreate leaves without a trailing slash.
     */
    public ValidValueLine[] findValidValuesForLogFileLocation() {
        try {
            return new ValidValueLine[]{
                        new ValidValueLine("TEMP",
                        "Temporary Directory of servlet engine"), new ValidValueLine(
                        "REALPATH/xxx",
                        "...in directory of web application, "
                        + "replace xxx by your directory (not supported with all servlet engines!)")};
        } catch (WarriorNullPointerException e) {
            return null;
        }
    }

    public ValidValueLine[] findValidValuesForRootLocation() {
        try {
            return new ValidValueLine[]{
                        new ValidValueLine("REALPATH",
                        "Directory of web applicaiton (not supported with all servlet engines!)")};
        } catch (WarriorNullPointerException e) {
            return null;
        }
    }

    public void onWarClustered() {
        // Toggles only on a real change, so the buffered locations are never overwritten by the
        // cleared ones.
        if (!m_clustered) {
            setClustered(true);
        }
    }

    public void onWarUnclustered() {
        if (m_clustered) {
            setClustered(false);
        }
    }

    /**
     * Reports DISPLAY in clustered mode, where the root and log locations are cleared, and EDIT
     * otherwise.
     */
    public String getFileStatus() {
        try {
            if (m_clustered) {
                return "DISPLAY";
            } else {
                return "EDIT";
            }
        } catch (WarriorNullPointerException e) {
            return null;
        }
    }

    public void onCheckAndCreate() {
        if (CISConfig.getInstance().getDemoMode()) { // extra check
            outputMessage(MT_ERROR,
                    replaceLiteral(ML_APP, "war.functionnot"));
            return;
        } else if (m_warFileName == null || !m_warFileName.endsWith(".war")) {
            // Rejected unless the name ends with ".war". The next branch also needs non-blank text
            // before the first ".war": "app.war" passes, " .war" fails.
            outputMessage(MT_ERROR,
                    replaceLiteral(ML_APP, "war.correctname"));
            return;
        } else if (m_warFileName.substring(0, m_warFileName.indexOf(".war")).trim().equals("")) {
            outputMessage(MT_ERROR,
                    replaceLiteral(ML_APP, "war.correctname"));
            return;
        } else {
            // mandatory field consistency
            if (!m_clustered) { // rootlocation and loglocation not needed in
                // clustered variant
                if (m_rootLocation == null || m_rootLocation.trim().length() == 0) {
                    outputMessage(MT_ERROR,
                            replaceLiteral(ML_APP, "war.rootdir"));
                    return;
                }
                if (m_logFileLocation == null
                        || m_logFileLocation.trim().length() == 0) {
                    outputMessage(MT_ERROR,
                            replaceLiteral(ML_APP, "war.logdir"));
                    return;
                }
                // add "/" if needed
                if (!m_rootLocation.endsWith("/")
                        && !m_rootLocation.equals("REALPATH")) {
                    // For example, "data/cis" becomes "data/cis/". The field itself changes, and
                    // the endsWith check keeps repeated runs from adding a second slash.
                    m_rootLocation += "/";
                }
                // Same rule for the log location, except for the TEMP placeholder.
                if (!m_logFileLocation.endsWith("/")
                        && !m_logFileLocation.equals("TEMP")) {
                    m_logFileLocation += "/";
                }
            }
            // ok, start creation
            try {
                // Cleared on every run, so duplicate detection and the protocol cover only this
                // war.
                m_protocolLines.clear();
                m_addedFiles.clear();
                // Opening the output file truncates an existing file of the same name.
                FileOutputStream fout = new FileOutputStream(m_warFileName);
                JarOutputStream jos = new JarOutputStream(fout);
                // scan direcotry
                m_suppressedFileNames.clear();
                m_replacements.clear();
                // files which are suppressed (hardcoded)
                addSuppressedFile("cis/config/cisconfig.xml"); // generated
                // separately
                addSuppressedFile("WEB-INF/web.xml");
                addSuppressedFile("WEB-INF/web_template.xml");
                // scan the projects, if the project is not selected: add to
                // suppressed files
                for (int i = 0; i < m_projects.size(); i++) {
                    ProjectInfo projectInfo = (ProjectInfo) m_projects.get(i);
                    // An unselected project is suppressed as a whole directory, so addAllFiles
                    // never descends into it.
                    if (!projectInfo.getSelected()) {
                        addSuppressedFile(projectInfo.getName());
                    } else {
                        // selected: suppress the ZZZZZZZZ entries only
                        addSuppressedFile(projectInfo.getName()
                                + "/ZZZZZZZZ");
                        addSuppressedFile(projectInfo.getName()
                                + "/accesspath/ZZZZZZZZ");
                        addSuppressedFile(projectInfo.getName()
                                + "/xml/ZZZZZZZZ");
                    }
                    // Clustered mode moves each project's appclasses/classes and appclasses/lib to
                    // WEB-INF/classes and WEB-INF/lib. When several projects hold the same path,
                    // the first one scanned is kept and later ones are logged as duplicates.
                    if (m_clustered) {
                        // add replacement
                        addReplacement(projectInfo.getName()
                                + "/appclasses/classes", "WEB-INF/classes");
                        addReplacement(projectInfo.getName()
                                + "/appclasses/lib", "WEB-INF/lib");
                    }
                }
                if (m_designTimeSwitchedOff) {
                    addSuppressedFile("HTMLBasedGUI/accesspath/com.zallador.cis.editor");
                    addSuppressedFile("HTMLBasedGUI/documentation");
                    addSuppressedFile("HTMLBasedGUI/xml/com.zallador.cis.editor");
                    addSuppressedFile("HTMLBasedGUI/com.zallador.cis.editor");
                    addSuppressedFile("cisdocumentation/");
                }
                // create the new files: cis/config/cisconfig.xml and
                // WEB-INF/web.xml
                addCISConfig(jos);
                addWEBXML(jos);
                handleEditorExtensionFiles(jos);
                // add the files
                addAllFiles(Params.getCISDirectoryName(), jos);
                // close and go
                jos.close();
                fout.close();
                ServerLog.append("I",
                        "WAR generation sucessfully finished!");
                outputMessage(MT_SUCCESS,
                        replaceLiteral(ML_APP, "war.generated", m_warFileName));
            } catch (Throwable err) {
                // Any failure is reported and logged; a partly written war file is not removed.
                outputMessage(MT_ERROR, err.toString());
                ServerLog.appendException(err);
            }
        }
    }

    /**
     *
     * init: checks the session, the configuration and collects the projects
     */
    public void init() {
        // init session and thread specific info
        InteractionSessionMgr.s_singleton.checkPackage(findSessionId());
        // init CISConfig if not present
        if (CISConfig.getInstance() == null) {
            CISConfig.initSingleton();
        }
        // init projects
        String[] projectNames = FileManager.getDirectoryNamesOfDirectory(Params.getCISDirectoryName());
        // Every top-level directory of the CIS directory counts as a project and starts selected.
        for (int i = 0; i < projectNames.length; i++) {
            ProjectInfo pi = new ProjectInfo();
            pi.setSelected(true);
            pi.setName(projectNames[i]);
            m_projects.add(pi);
        }
    }

    private void addSuppressedFile(String file) {
        try {
            m_suppressedFileNames.add(file);
        } catch (WarriorNullPointerException e) {
        }
    }

    /**
     * fileName is relative to the CIS directory. A suppressed name without "/" matches only itself
     * or paths below it: "proj" matches "proj" and "proj/a.xml" but not "project2/a.xml". A name
     * containing "/" matches any path starting with it, so "HTMLBasedGUI/documentation" also
     * matches "HTMLBasedGUI/documentation2/x".
     */
    private boolean checkIfFileNameIsSuppressed(String fileName) {
        //get list of file names and check for each
        for (Iterator i = m_suppressedFileNames.iterator(); i.hasNext();) {
            String suppressedFileName = (String) i.next();
            if (!(fileName.length() > suppressedFileName.length() && suppressedFileName.indexOf('/') == -1 && !fileName.startsWith(suppressedFileName + "/"))//one directory: only the whole directory matches
                    && (fileName.length() >= suppressedFileName.length() && fileName.startsWith(suppressedFileName))) {//deeper nesting: prefix match
                //ok, suppressed
                return true;
            }
        }
        //check completed: false
        return false;
    }

    private void addReplacement(String from, String to) {
        try {
            Replacement r = new Replacement(from, to);
            m_replacements.add(r);
        } catch (WarriorNullPointerException e) {
        }
    }

    /**
     * The first matching prefix wins, e.g. "proj/appclasses/lib/x.jar" becomes
     * "WEB-INF/lib/x.jar". The match has no slash boundary.
     */
    private String replacePrefixIfNecessary(String fileName) {
        for (Iterator i = m_replacements.iterator(); i.hasNext();) {
            Replacement r = (Replacement) i.next();
            if (!(fileName.length() < r.m_from.length())
                    && fileName.startsWith(r.m_from)) {
                return r.m_to + fileName.substring(r.m_from.length(), fileName.length());
            }
        }
        return fileName;
    }

    /**
     *
     * add a newly generated cis config file in place of the original
     *
     * @param jos
     * @throws Exception
     */
    private void addCISConfig(JarOutputStream jos) throws Exception {
        try {
            String content = null;
            if (m_clustered) {
                content = CISConfig.getInstance().convertToXMLClustered();
            } else {
                content = CISConfig.getInstance().convertToXML();
            }
            ZipEntry ze = new ZipEntry("cis/config/cisconfig.xml");
            ze.setSize((long) (content.length() * 2));
            // The entry is not closed here; the next putNextEntry closes it.
            jos.putNextEntry(ze);
            for (int i = 0; i < content.length(); i++) {
                jos.write(content.charAt(i)); // writes the low byte of each character
            }
        } catch (WarriorNullPointerException e) {
        }
    }

    /**
     *
     * handle editor extension reference file: for clustered projects the
     * reference is written if it does not exist yet, otherwise do nothing
     *
     * @param jos
     * @throws Exception
     */
    private void handleEditorExtensionFiles(JarOutputStream jos) throws Exception {
        try {
            // Only the editor extension reference on disk is checked or created; nothing is
            // written to jos.
            if (m_clustered) {
                // check if exists, if not create it
                if (EditorExtensionAccessUtil.checkIfEditorExtensionReferenceExists()) {
                    ServerLog.append("I",
                            "WAR Packager: Editor Extension Reference does already exist and is not touched/chnaged by this run!");
                } else {
                    // create stub
                    EditorExtensionAccessUtil.writeEditorExtensionReference();
                }
            }

        } catch (WarriorNullPointerException e) {
        }
    }

    /**
     *
     * @param jos
     * @throws Exception
     */
    private void addWEBXML(JarOutputStream jos) throws Exception {
        String webXMLName = "WEB-INF/web.xml"; // pathname
        // read web.xml alone
        String readContent;
        // Building the path as CIS directory plus "WEB-INF/web.xml" relies on the directory name
        // ending with "/".
        readContent = FileManager.readTextFileIntoStringWithLinebreak(Params.getCISDirectoryName() + webXMLName);
        // remove the CISHOME and CISLOG init parameters if clustered,
        // otherwise replace them by the root and log locations
        int indexStart, indexEnd;
        try {
            indexStart = readContent.indexOf("<init-param id=\"CISHOME\">");
            // 13 is the length of "</init-param>", so indexEnd points just past the CISHOME block.
            indexEnd = readContent.indexOf("</init-param>", indexStart) + 13;
        } catch (Throwable err) {
            throw new Error("Could not find CISHOME parameter");
        }
        int indexStart2, indexEnd2;
        try {
            indexStart2 = readContent.indexOf("<init-param id=\"CISLOG\">");
            indexEnd2 = readContent.indexOf("</init-param>", indexStart2) + 13;
        } catch (Throwable err) {
            throw new Error("Could not find CISHOME parameter");
        }
        String writeContent;
        // CISHOME must come before CISLOG in web.xml, or the middle substring throws. Clustered
        // output drops both blocks; otherwise they are rebuilt with the checked root and log
        // locations.
        if (m_clustered) {
            writeContent = readContent.substring(0, indexStart) + readContent.substring(indexEnd, indexStart2) + readContent.substring(indexEnd2, readContent.length());
        } else {
            writeContent = readContent.substring(0, indexStart) + "<init-param id=\"CISHOME\"><param-name>cis.home</param-name><param-value>" + m_rootLocation + "</param-value></init-param>" + readContent.substring(indexEnd, indexStart2) + "<init-param id=\"CISLOG\"><param-name>cis.log</param-name><param-value>" + m_logFileLocation + "</param-value></init-param>" + readContent.substring(indexEnd2, readContent.length());
        }
        // add simple write of collected content
        ZipEntry ze = new ZipEntry(webXMLName);
        ze.setSize((long) (writeContent.length() * 2));
        jos.putNextEntry(ze);
        for (int i = 0; i < writeContent.length(); i++) {
            jos.write(writeContent.charAt(i)); // writes the low byte of each
            // character
        }
        // no close, will be done from outside
    }

    /**
     *
     * add all files of a directory to a jar output stream (recursive, check
     * suppressed files)
     *
     * @param path
     * @param jos
     * @throws Exception
     */
    private void addAllFiles(String path, JarOutputStream jos) throws Exception {
        String file;
        // Entry names are file paths minus this prefix, e.g. "<cisdir>/proj/a.xml" gives
        // "proj/a.xml".
        int cisDirLength = Params.getCISDirectoryName().length();
        if (!path.endsWith("/")) // handle consistency, first nest call still
        // missing "/"
        {
            path += "/";
        }
        // files first
        String[] fileNames = FileManager.getFileNamesOfDiretory(path, null);
        // At each level, files are added before subdirectories.
        for (int i = 0; i < fileNames.length; i++) {
            file = path + fileNames[i];
            // compare against CIS directory length
            String fileCut = file.substring(cisDirLength, file.length());
            if (!checkIfFileNameIsSuppressed(fileCut)) {
                byte[] content = FileManager.readFileIntoByteArray(file, true);
                String wr = replacePrefixIfNecessary(fileCut);
                // A name already added, usually through a clustered replacement, is skipped. Its
                // warning goes to the top of the protocol, while added files are appended.
                if (m_addedFiles.contains(wr)) {
                    // input directory now transformed
                    ProtocolLine pl = new ProtocolLine();
                    pl.m_text = "Warninng ==> Duplicate occurance of " + wr;
                    m_protocolLines.add(0, pl);
                } else {
                    m_addedFiles.add(wr);
                    // add as file entry
                    jos.putNextEntry(new ZipEntry(wr));
                    jos.write(content);
                    jos.closeEntry();
                    System.out.println(wr);
                    ProtocolLine pl = new ProtocolLine();
                    pl.setText("added ==> " + wr);
                    m_protocolLines.add(pl);
                }
            }
        }
        // then: loop through subdirectories and use recursion
        String[] directoryNames = FileManager.getDirectoryNamesOfDirectory(path);
        for (int i = 0; i < directoryNames.length; i++) {
            String file2 = path + directoryNames[i];
            String fileCut = file2.substring(cisDirLength, file2.length());
            // A suppressed directory is skipped together with its whole subtree.
            if (!checkIfFileNameIsSuppressed(fileCut)) {
                ServerLog.append("I", "WAR File generation: adding " + file2);
                String wr = replacePrefixIfNecessary(fileCut);
                // check: not added as file or directory before
                if (!m_addedFiles.contains(wr)) {
                    // Directory entries end with "/", but m_addedFiles stores them without it, so
                    // a file and a directory of the same name share one slot. Recursion happens
                    // either way.
                    m_addedFiles.add(wr);
                    ZipEntry ze2 = new ZipEntry(wr + "/");
                    jos.putNextEntry(ze2);
                    jos.closeEntry();
                }
                addAllFiles(path + directoryNames[i], jos);
            }
        }
    }

    // inner classes
    /**
     *
     * provided to indicate whether a project is selected or not & the name
     */
    public class ProjectInfo {

        boolean m_selected;
        String m_name;

        public boolean getSelected() {
            return m_selected;
        }

        public void setSelected(boolean sel) {
            try {
                m_selected = sel;
            } catch (WarriorNullPointerException e) {
            } // shall never occur
        }

        public String getSelectedStatus() {
            try {
                // WEB-INF, cis and HTMLBasedGUI report DISPLAY; every other project reports EDIT.
                // m_name must be set first.
                if (m_name.equals("WEB-INF")
                        || m_name.equals("cis")
                        || m_name.equals("HTMLBasedGUI")) {
                    return "DISPLAY";
                } else {
                    return "EDIT";
                }
            } catch (WarriorNullPointerException e) {
                return null;
            }
        }

        public String getName() {
            return m_name;
        }

        public void setName(String s) {
            try {
                m_name = s;
            } catch (WarriorNullPointerException e) {
            } // shall never occur
        }
    }

    /**
     *
     * one line of the generation protocol
     */
    public class ProtocolLine {

        String m_text;

        public ProtocolLine() {
        }

        public String getText() {
            return m_text;
        }

        public void setText(String s) {
            try {
                m_text = s;
            } catch (WarriorNullPointerException e) {
            } // shall never occur
        }
    }

    /**
     *
     * for aliases (used in clustered mode)
     */
    public class Replacement {

        String m_from;
        String m_to;

        public Replacement(String from, String to) {
            m_from = from;
            m_to = to;
        }
    }
}
