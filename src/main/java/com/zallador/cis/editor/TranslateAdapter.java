/*
 * Edits the literal translations of one page. The user picks a project, which sets the
 * multi-language directory, then a layout file, from which the CSV name comes via CheckAccessPath,
 * and then one or two language folders. load merges three sources into m_lines keyed by text id:
 * language1's CSV, the text ids the page accesses, and language2's CSV. save writes only text id
 * and text1 back to language1's CSV and refreshes the multi-language buffers. m_changed records
 * adds and removals so that endProcess asks for confirmation through a yes/no popup before ending.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.multilanguage.IMLManager;
import com.zallador.cis.multilanguage.MLManagerFactory;
import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.CheckAccessPath;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.VectorUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

public class TranslateAdapter extends Adapter {

    /**
     * Application name passed to replaceLiteral for all message keys.
     */
    final String ML_APP = "CIS_TOOLS";  
    String EXTENSION = ".csv";    
    
    /**
     * A null or blank project means the "HTMLBasedGUI" directory is used.
     */
    String m_project;    
    /**
     * Language folder and file names are concatenated straight onto this base, e.g. base + "de" +
     * "/" + "login.csv".
     */
    String m_directory;
    String m_fileName;
    /**
     * CSV name looked up inside each language folder; derived from m_fileName or set to
     * "default.csv".
     */
    String m_translationFileName;
    /**
     * Language whose texts are loaded into text1 and written back by save.
     */
    String m_language1;
    /**
     * Optional reference language; its texts fill text2 and are never saved.
     */
    String m_language2;    
    /**
     * "EDIT" until load succeeds, then "DISPLAY"; load refuses to run again once it is "DISPLAY".
     */
    String m_headerStatus = "EDIT";
    GRIDCollection m_lines = new GRIDCollection();
    /**
     * Set by newTextId and removeTextIds, cleared by load and save, and checked in endProcess.
     */
    boolean m_changed = false;    
    /**
     * Help page contents read in init, or an error sentence when reading fails.
     */
    String m_htmlHelpText;
    
    public TranslateAdapter() {
        m_directory = Params.getMultiLanguageDirectoryWS("HTMLBasedGUI");
    }

    public GRIDCollection getLines() {
        return m_lines;
    }

    // ============================================================================
    // EVENT HANDLERS
    // ============================================================================

    public String getHelpURL() {
        try {
            // Relative URL built from the session's language, e.g.
            // "../HTMLBasedGUI/help/en/literaltranslator.html".
            return "../HTMLBasedGUI/help/" + getLanguage() + "/literaltranslator.html";
        } catch (TranslateParseException e) {
            return null;
        }
    }
    
    public void onUseDefault() {
        try {
            m_translationFileName = "default.csv";            
        } catch (TranslateParseException e) {
        }
    }
    
    // ============================================================================
    // NON VISIBLE AND FILL PROPERTIES
    // ============================================================================

    public String getProject() {
        return m_project;
    }

    public void setProject(String p_project) {
        try {
            m_project = p_project;
            // A blank project falls back to the same directory the constructor sets.
            if (m_project == null || m_project.trim().length() == 0) {
                m_directory = Params.getMultiLanguageDirectoryWS("HTMLBasedGUI");                
            } else {
                m_directory = Params.getMultiLanguageDirectoryWS(m_project);                
            }
        } catch (TranslateParseException e) {
        }
    }

    public ValidValueLine[] findValidValuesForProject() {
        return ProjectManager.findValidProjects();
    }    
    
    public String getDirectory() {
        return m_directory;
    }

    public String getFileName() {
        return m_fileName;
    }

    public void setFileName(String p_fileName) {
        try {
            m_fileName = p_fileName;
            // Each new file name recomputes the translation name, replacing any earlier manual or
            // default choice.
            determineTranslationFileName();
        } catch (TranslateParseException e) {
        }
    }

    public String getTranslationFileName() {
        return m_translationFileName;
    }

    public void setTranslationFileName(String p_translationFileName) {
        try {
            m_translationFileName = p_translationFileName;
        } catch (TranslateParseException e) {
        }
    }    

    public ValidValueLine[] findValidValuesForFileName() {
        // A null project is replaced by "" before the lookup and stays "" afterwards.
        if (m_project == null)
            m_project = "";
        return ProjectManager.findValidLayouts(m_project);
    }    
    
    public String getLanguage1() {
        return m_language1;
    }

    public void setLanguage1(String p_language1) {
        try {
            m_language1 = p_language1;
        } catch (TranslateParseException e) {
        }
    }

    public String getLanguage2() {
        return m_language2;
    }

    public void setLanguage2(String p_language2) {
        try {
            m_language2 = p_language2;
        } catch (TranslateParseException e) {
        }
    }

    public String getHeaderStatus() {
        return m_headerStatus;
    }
    
    /** Load the translation of the page, which is denoted in m_fileName. */
    public void load() {
        if (m_headerStatus.equals("DISPLAY")) {
            outputMessage(MT_SUCCESS, replaceLiteral(ML_APP, "lt.alreadyloaded"));
            return;
        }
        if (m_translationFileName == null || m_translationFileName.trim().length() == 0) {
            outputMessage(MT_ERROR, replaceLiteral(ML_APP, "lt.pleasespec"));
            return;
        }
        if (m_language1 == null || m_language1.trim().length() == 0) {
            outputMessage(MT_ERROR, replaceLiteral(ML_APP, "lt.pleasespeclanguage"));
            return;
        }
        // E.g. directory "/ml/", language "de" and file "login.csv" give "/ml/de/login.csv".
        String fileName1 = m_directory + m_language1 + "/" + m_translationFileName;
        String fileName2 = null;
        if (m_language2 != null && m_language2.trim().length() != 0) {
            fileName2 = m_directory + m_language2 + "/" + m_translationFileName;
        }
        // Both paths must resolve canonically under m_directory, so a name such as "../x.csv" is
        // rejected before any read.
        if (!isInsideDirectory(fileName1) || (fileName2 != null && !isInsideDirectory(fileName2))) {
            outputMessage(MT_ERROR, "Invalid file name: " + m_translationFileName);
            return;
        }
        // Refreshes the access data so the text ids found below match the current pages.
        CheckAccessPath.getInstance().refresh();
        m_changed = false;
        String list1[] = FileManager.readTextFileIntoStrings(fileName1, false);
        // Without a second language this stays empty, so the text2 merge loop does nothing.
        String list2[] = new String[0];
        if (fileName2 != null) {
            list2 = FileManager.readTextFileIntoStrings(fileName2, false);
        }
        // Text ids already in m_lines, so page ids present in language1's file are not added a
        // second time.
        HashSet set = new HashSet();
        m_lines.clear();
        
        // Translation of text1
        for (int i = 0; i < list1.length; i++) {
            String tokens[] = CSVManager.decodeString(list1[i]);
            // Only CSV lines that decode to exactly two fields, id and text, are used; all others
            // are skipped.
            if (tokens.length == 2) {
                m_lines.add(new Line(tokens[0], tokens[1], ""));
                set.add(tokens[0]);
            }
        }

        // Analyze text ids of page.
        String textIds[] = CheckAccessPath.getInstance().findAccessedTextIds(m_project, m_fileName);
        for (int i = 0; i < textIds.length; i++) {
            if (!set.contains(textIds[i])) {
                set.add(textIds[i]);
                m_lines.add(new Line(textIds[i], "", ""));
            }
        }
        
        // Translation of text2
        for (int i = 0; i < list2.length; i++) {
            // Each language2 entry attaches its text to the first line with the same id, found by
            // a linear scan; ids unknown so far become new lines with an empty text1.
            String tokens[] = CSVManager.decodeString(list2[i]);
            if (tokens.length == 2) {
                boolean found = false;
                for (Iterator iter = m_lines.iterator(); iter.hasNext();) {
                    Line line = (Line) iter.next();
                    if (line.getTextId().equals(tokens[0])) {
                        line.setText2(tokens[1]);
                        found = true;
                        break;
                    }
                }
                if (!found)
                    m_lines.add(new Line(tokens[0], "", tokens[1]));
            }
        }
        
        // Lines end up ascending by text id, whatever order the three sources had.
        sortLinesByTextId();
        m_headerStatus = "DISPLAY";
        outputMessage(MT_SUCCESS, replaceLiteral(ML_APP, "lt.loadedlit"));
    }

    public void save() {
        // Demo mode blocks every save before any check or write.
        if (CISConfig.getInstance().getDemoMode()) {
            outputMessage(MT_ERROR, replaceLiteral(ML_APP, "lt.notavail"));
            return;
        }
        try {
            if (m_translationFileName == null || m_translationFileName.trim().length() == 0) {
                outputMessage(MT_ERROR, replaceLiteral(ML_APP, "lt.nofname"));
                return;
            }
            if (m_language1 == null || m_language1.trim().length() == 0) {
                outputMessage(MT_ERROR, replaceLiteral(ML_APP, "lt.nolanguage"));
                return;
            }
            String fileName = m_directory + m_language1 + "/" + m_translationFileName;
            if (!isInsideDirectory(fileName)) {
                outputMessage(MT_ERROR, "Invalid file name: " + m_translationFileName);
                return;
            }
            // Sorting first makes the written file ordered by text id.
            VectorUtil.sortVector(m_lines.getItemsVector(), "textId", true);
            String list[] = new String[m_lines.size()];
            for (int i = 0; i < list.length; i++) {
                Line line = (Line) m_lines.get(i);
                // Encoded as two fields, the same shape load accepts, so text2 is dropped from the
                // file.
                list[i] = CSVManager.encodeString(new String[] { line.getTextId(), line.getText1() });
            }
            FileManager.writeStringsIntoTextFile(fileName, list);
            outputMessage(MT_SUCCESS, replaceLiteral(ML_APP, "lt.savedunder", fileName));
            m_changed = false;
            // Make sure that translations are really loaded into all internal buffers.
            IMLManager mlManager = MLManagerFactory.getMLManager();
            // Buffers are refreshed only when the factory returns a manager.
            if (mlManager != null) {
                mlManager.refreshBuffers();               
            }
        } catch (Throwable ex) {
            // Any failure from sorting, encoding or writing is shown as a message instead of being
            // thrown.
            outputMessage(MT_ERROR, ex.toString());
        }
    }

    public void newTextId() {
        try {
            m_changed = true;
            // Blank row added at the end and handed to displayItem so the user can fill in id and
            // text.
            Line line = new Line("", "", "");
            m_lines.add(line);
            m_lines.displayItem(line);
        } catch (TranslateParseException e) {
        }
    }

    public void removeTextIds() {
        m_changed = true;
        int count = 0;
        // Walking backwards keeps removal safe: removing index 3 shifts only indices above 3,
        // which were already visited.
        for (int i = m_lines.size() - 1; i >= 0; i--) {
            if (((Line) m_lines.get(i)).getSelected()) {
                count++;
                m_lines.remove(i);
            }
        }
        outputMessage(MT_SUCCESS, replaceLiteral(ML_APP, "lt.removedtxtids", "" + count));
    }

    // ============================================================================
    // ADAPTER EVENT METHODS
    // ============================================================================

    public void endProcess() {
        // With unsaved changes, the popup's yes command ends the process; the no command is null
        // and the screen stays open.
        if (m_changed) {
            PopupYesNoModel popup =
                (PopupYesNoModel) findAdapter(PopupYesNoModel.class);
            popup.init("You modified some data. Do you really want to exit?", new ICommand() {
                public void execute() {
                    try {
                        executeEndProcess();
                    } catch (TranslateParseException e) {
                    }
                }
            }, null);
            openPopup("/HTMLBasedGUI/popupyesno.html");
        } else {
            executeEndProcess();
        }
        
    }
    
    /**
     * Ends without confirmation; called directly when nothing changed, or from the popup's yes
     * command.
     */
    public void executeEndProcess() {
        super.endProcess();        
    }

    // ============================================================================
    // INITIALIZATION & TERMINATION
    // ============================================================================

    public void init() {
        InteractionSessionMgr.s_singleton.checkPackage(findSessionId());
        CheckAccessPath.getInstance().refresh();
        String directory = Params.getWebDirectoryNameWS("HTMLBasedGUI");
        try {
            // Reads the help page from the web directory in the session language; any failure
            // leaves an explanatory text instead.
            m_htmlHelpText = FileManager.readTextFileIntoString(directory + "help/" + getLanguage() + "/literaltranslator.html");
        } catch (Throwable ex) {
            m_htmlHelpText = "Could not read file " + directory + "help/" + getLanguage() + "/literaltranslator.html";
        }
    }

    // ============================================================================
    // PRIVATE METHODS
    // ============================================================================

    private boolean isInsideDirectory(String p_fileName) {
        try {
            // A null directory is treated as "", which canonicalizes to the working directory.
            String base = new File(m_directory == null ? "" : m_directory).getCanonicalPath();
            String target = new File(p_fileName).getCanonicalPath();
            // The added separator stops a sibling such as "/mlx/a.csv" from passing as inside
            // "/ml".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException ex) {
            // A path that cannot be canonicalized counts as outside.
            return false;
        }
    }

    private void sortLinesByTextId() {
        try {
            VectorUtil.sortVector(m_lines.getItemsVector(), "textId", true);
        } catch (TranslateParseException e) {
        }
    }

    private void determineTranslationFileName() {
        try {
            // A blank file name clears the translation name, so load and save report that none is
            // given.
            if (m_fileName == null || m_fileName.trim().length() == 0) {
                m_translationFileName = null;
                return;
            }
            // E.g. page name "login" becomes "login.csv", and a page without a name maps to
            // "default.csv".
            m_translationFileName = CheckAccessPath.getInstance().findPageName(m_project, m_fileName);
            if (m_translationFileName == null) {
                m_translationFileName = "default";
            }            
            m_translationFileName = m_translationFileName + ".csv";
            if (m_translationFileName == null) {
                m_translationFileName = "default.csv";
            }            
        } catch (TranslateParseException e) {
        }
    }

    public String getHtmlHelpText() {
        return m_htmlHelpText;
    }

    // ============================================================================
    // INNER CLASSES
    // ============================================================================

    public class Line {
        /**
         * Set by the page; removeTextIds deletes every selected line.
         */
        boolean m_selected;
        String m_textId;
        /**
         * Text in language1, the only text save writes.
         */
        String m_text1;
        /**
         * Reference text in language2, shown but not saved.
         */
        String m_text2;

        public Line(String p_textId, String p_text1, String p_text2) {
            m_textId = p_textId;
            m_text1 = p_text1;
            m_text2 = p_text2;
        }

        public void setSelected(boolean p_flag) {
            try {
                m_selected = p_flag;
            } catch (TranslateParseException e) {
            }
        }

        public boolean getSelected() {
            return m_selected;
        }

        public void setText1(String p_text1) {
            try {
                m_text1 = p_text1;
            } catch (TranslateParseException e) {
            }
        }

        public String getText1() {
            return m_text1;
        }

        public void setText2(String p_text2) {
            try {
                m_text2 = p_text2;
            } catch (TranslateParseException e) {
            }
        }

        public String getText2() {
            return m_text2;
        }

        public String getTextId() {
            return m_textId;
        }

        public void setTextId(String p_value) {
            try {
                m_textId = p_value;
            } catch (TranslateParseException e) {
            }
        }

        // Offer a multi line editor for text1
        public void onOpenTextInPopup() {
            try {
                TextPopupAdapter textPopup =
                    (TextPopupAdapter) findAdapter(TextPopupAdapter.class);
                // The popup edits this line's "text1" property.
                textPopup.prepare(this, "text1", true);
                setPopupFeatures(-1, -1, 600, 350, "");
                setPopupTitle("Text Edit");
                openPopup("com.zallador.cis.editor.textpopup.html");
            } catch (TranslateParseException e) {
            }
        }

        public boolean getIconVisible() {
            // The popup icon shows on every line.
            return true;
        }
    }
}
