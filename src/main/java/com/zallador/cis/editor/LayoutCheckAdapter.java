/*
 * Backs a layout-check screen: it lists the .xml layout files of a project directory, runs
 * selected files through an HTMLGenerator with control and sizing checks, and sorts each one by
 * the messages in its Protocol. onCheckSelectedLayouts reads each selected file, checkProtocol
 * writes a text log into m_errorList and returns a status, and the row gets a matching background
 * style. The protocol and generated XML of each layout that did not pass are kept in two maps
 * keyed by file name. showLayoutWithError then loads the selected layout's generated XML, and
 * buildSourceLinesWithErrors splits it into source rows and message rows, which the next, previous
 * and double-click handlers move through. init must run before any check because it creates both
 * maps and the log buffer.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.CTimeStamp;

import java.io.File;
import java.util.HashMap;

public class LayoutCheckAdapter extends Adapter {

    /**
     * One row of the layout list m_lines, holding the file name, last-modified time, check status
     * and cell styles; the selected flag comes from SelectableLine.
     */
    public class LinesItem extends SelectableLine
    {

        String m_fileNameStyle;
        /**
         * Holds one of the XML_ status constants; the constructor starts it at 0, which is
         * XML_UNKNOWN.
         */
        int m_status;
        String m_name;
        CTimeStamp m_xmlChange;
        String m_xmlStyle;


        public String getFileNameStyle()
        {
            return m_fileNameStyle;
        }

        public void setFileNameStyle(String fileNameStyle)
        {
            try
            {
                m_fileNameStyle = fileNameStyle;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public int xmlStatus()
        {
            return m_status;
        }

        /**
         * Assigns a status and derives both cell styles from it, so callers never set the styles
         * themselves after a check.
         */
        public void newStatus(int status)
        {
            // The old value is compared before it is overwritten, so m_lines is notified only on a
            // real change; setting XML_ERROR twice notifies once.
            if(m_status != status)
                m_lines.itemChanged();
            m_status = status;
            switch(m_status)
            {
            // XML_UNKNOWN and any unlisted value land here and keep the previous styles, so a row
            // moved from XML_ERROR back to 0 still shows the error style.
            default:
                break;

            // The name and XML cells always get the same style; warning, error and performance use
            // the same colors that buildSourceLinesWithErrors gives source rows of that kind,
            // while the success color appears only here.
            case XML_SUCCESS:
                m_fileNameStyle = "background-color: #D0FFD0";
                m_xmlStyle = "background-color: #D0FFD0";
                break;

            case XML_WARNING:
                m_fileNameStyle = "background-color: #FFFFD0";
                m_xmlStyle = "background-color: #FFFFD0";
                break;

            case XML_ERROR:
                m_fileNameStyle = "background-color: #FFD0D0";
                m_xmlStyle = "background-color: #FFD0D0";
                break;

            case XML_PERFORMANCE:
                m_fileNameStyle = "background-color: #FBD657";
                m_xmlStyle = "background-color: #FBD657";
                break;
            }
        }

        public String getName()
        {
            return m_name;
        }

        public void setName(String name)
        {
            try
            {
                m_name = name;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public CTimeStamp getXmlChange()
        {
            return m_xmlChange;
        }

        public void setXmlChange(CTimeStamp time)
        {
            try
            {
                m_xmlChange = time;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public String getXmlStyle()
        {
            return m_xmlStyle;
        }

        public void setXmlStyle(String xmlstyle)
        {
            try
            {
                m_xmlStyle = xmlstyle;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        /**
         * Styles start empty and the status starts unknown, so an unchecked row has no background;
         * projName must be a file name inside m_xmlDirectory, because onCheckSelectedLayouts reads
         * m_xmlDirectory + getName().
         */
        public LinesItem(String projName,  CTimeStamp time)
        {
            m_fileNameStyle = "";
            m_xmlStyle = "";
            m_name = projName;
            m_xmlChange = time;
            m_status = 0;
        }
    }

    /**
     * One row of the result grid, pairing a message with the zero-based index of the source line
     * it belongs to.
     */
    public class ResultLinesItem
    {

        String m_lineData;
        String m_background;
        boolean m_selected;
        String m_values;
        int m_lineNr;
        String m_text;


        public String getText()
        {
            return m_text;
        }

        public void setText(String text)
        {
            try
            {
                m_text = text;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public String getLineData()
        {
            return m_lineData;
        }

        public void setLineData(String linedata)
        {
            try
            {
                m_lineData = linedata;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public String getBackground()
        {
            return m_background;
        }

        public void setBackground(String background)
        {
            try
            {
                m_background = background;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public boolean getSelected()
        {
            return m_selected;
        }

        public void setSelected(boolean selected)
        {
            try
            {
                m_selected = selected;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public String getValues()
        {
            return m_values;
        }

        public void setValues(String values)
        {
            try
            {
                m_values = values;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public int getLineNr()
        {
            return m_lineNr;
        }

        public void setLineNr(int linenr)
        {
            try
            {
                m_lineNr = linenr;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public ResultLinesItem(int lineNumber, String line, String text, String background)
        {
            m_lineNr = lineNumber;
            // Joins the fields with ';' in the order of m_resultLinesTitles, e.g. (12, "<a/>",
            // "Missing width", color) gives "12;Missing width;<a/>".
            m_values = lineNumber + ";" + text + ";" + line;
            m_text = text;
            m_lineData = line;
            // Callers pass only a color and the CSS property name is added here, whereas
            // setBackground stores its argument unchanged.
            m_background = "background-color: " + background;
        }
    }

    /**
     * One row of the source grid; its line number is also its position in m_sourceLines, which
     * lets the navigation handlers fetch it with get(lineNr).
     */
    public class SourceLinesItem
    {

        String m_background;
        String m_line;
        int m_lineNr;
        boolean m_selected;
        String m_values;

        /**
         * The background stays null until setBackgroundString runs; buildSourceLinesWithErrors
         * calls it right after adding each row.
         */
        public SourceLinesItem(int lineNumber, String line)
        {
            m_values = lineNumber + ";" + line;
            m_line = line;
            m_lineNr = lineNumber;
        }

        /**
         * Adds the CSS property prefix, so the argument is only a color such as "#FFFFFF";
         * setBackground is the variant that takes a full style string.
         */
        public void setBackgroundString(String background)
        {
            try
            {
                m_background = "background-color: " + background;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public String getBackground()
        {
            return m_background;
        }

        public void setBackground(String background)
        {
            try
            {
                m_background = background;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public String getLine()
        {
            return m_line;
        }

        public void setLine(String string)
        {
            try
            {
                m_line = string;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public int getLineNr()
        {
            return m_lineNr;
        }

        public void setLineNr(int nr)
        {
            try
            {
                m_lineNr = nr;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public boolean getSelected()
        {
            return m_selected;
        }

        public void setSelected(boolean b)
        {
            try
            {
                m_selected = b;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }

        public String getValues()
        {
            return m_values;
        }

        public void setValues(String values)
        {
            try
            {
                m_values = values;
                return;
            }
            catch(LayoutCheckException layoutcheckexception)
            {

                return;
            }
        }
    }

	
	/**
	 * Application key that init passes to replaceLiteral to fetch the localized column titles.
	 */
	final String ML_APP = "CIS_TOOLS";
	

    /**
     * Status codes stored in LinesItem; newStatus assigns styles for the four non-zero codes only.
     */
    private static final int XML_UNKNOWN = 0;
    private static final int XML_SUCCESS = 1;
    private static final int XML_WARNING = 2;
    private static final int XML_ERROR = 3;
    private static final int XML_PERFORMANCE = 4;
    /**
     * Concatenated directly with a file name when a layout is read, so it must already end with a
     * path separator; init and both project setters fill it from Params.
     */
    String m_xmlDirectory;
    /**
     * Maps a file name to the Protocol of its last check when that check did not pass; filled by
     * checkProtocol, cleared at the start of each check run and read by
     * buildSourceLinesWithErrors.
     */
    HashMap m_layoutWithErrors;
    /**
     * Maps a file name to the XML the generator produced for a layout that did not pass; entries
     * are only added or replaced, never removed, so one can remain after the layout later passes.
     */
    HashMap m_layoutGenerated;
    /**
     * Collects the log of one check run through checkProtocol; onCheckSelectedLayouts empties it
     * first and copies it into m_log at the end.
     */
    StringBuffer m_errorList;
    public TEXTGRIDCollection getLines() {return m_lines;}
    /**
     * The layout list grid of LinesItem rows, rebuilt by showAllLayoutFiles and extended by
     * initialLayouts.
     */
    TEXTGRIDCollection m_lines = new TEXTGRIDCollection();

    public String getLog(){return m_log;}
    public void setLog(String param) {try {m_log = param;} 
    	catch (LayoutCheckException e) {}}
    /**
     * Log text for the client, replaced as a whole after each check run.
     */
    String m_log;

    public String getProject(){return m_project;}
    /**
     * Blank names become null, and null falls back to the "HTMLBasedGUI" directory while m_project
     * itself stays null; e.g. "  " lists that directory, but onCheckSelectedLayouts then returns
     * at once.
     */
    public void setProject(String param) { m_project = param; 
    	if (m_project != null && m_project.trim().length() == 0) m_project = null;
    	if (m_project != null) m_xmlDirectory = Params.getLayoutDirectoryName(m_project, true);
    	else m_xmlDirectory = Params.getLayoutDirectoryName("HTMLBasedGUI", true);
    	// Reloads the list for the new directory, which drops every earlier status and selection.
    	showAllLayoutFiles();
    }
    String m_project;

    public TEXTGRIDCollection getResultLines() {return m_resultLines;}
    /**
     * The message grid of ResultLinesItem rows for the layout that is shown, filled by
     * buildSourceLinesWithErrors.
     */
    TEXTGRIDCollection m_resultLines = new TEXTGRIDCollection();

    public String getResultLinesTitles(){return m_resultLinesTitles;}
    public void setResultLinesTitles(String param) {try {m_resultLinesTitles = param;} 
    	catch (LayoutCheckException e) {}}
    /**
     * Semicolon-separated column titles; init replaces this default with localized texts in the
     * same order.
     */
    String m_resultLinesTitles = "Line nr.;Error;Line";

    public String getResultLinesWidths(){return m_resultLinesWidths;}
    public void setResultLinesWidths(String param) {try {m_resultLinesWidths = param;} 
    	catch (LayoutCheckException e) {}}
    /**
     * One width per title in the same order, three entries for the three result columns.
     */
    String m_resultLinesWidths = "70;200;100%";

    public boolean getShowCheckResult(){return m_showCheckResult;}
    public void setShowCheckResult(boolean param) {try {m_showCheckResult = param;} 
    	catch (LayoutCheckException e) {}}
    /**
     * Set only by showLayoutWithError: true for a row with warning, error or performance status,
     * false for any other row.
     */
    boolean m_showCheckResult = false;

    public int getShowTab(){return m_showTab;}
    public void setShowTab(int param) {try {m_showTab = param;} 
    	catch (LayoutCheckException e) {}}
    /**
     * showLayoutWithError sets it to 2 when it loads a check result.
     */
    int m_showTab;

    public TEXTGRIDCollection getSourceLines() {return m_sourceLines;}
    TEXTGRIDCollection m_sourceLines = new TEXTGRIDCollection();

    public String getSourceLinesTitles(){return m_sourceLinesTitles;}
    public void setSourceLinesTitles(String param) {try {m_sourceLinesTitles = param;}
    	catch (LayoutCheckException e) {}}
    String m_sourceLinesTitles = "Line nr.;Line";

    public String getSourceLinesWidths(){return m_sourceLinesWidths;}
    public void setSourceLinesWidths(String param) {try {m_sourceLinesWidths = param;}
    	catch (LayoutCheckException e) {}}
    String m_sourceLinesWidths = "70;100%";

    public String getXmlSource(){return m_xmlSource;}
    public void setXmlSource(String param) {try {m_xmlSource = param;}
    	catch (LayoutCheckException e) {}}
    /**
     * The generated XML of the layout being shown; buildSourceLinesWithErrors splits it on "\n"
     * into source rows.
     */
    String m_xmlSource;

    public boolean getErrorCheck(){return m_errorCheck;}
    public void setErrorCheck(boolean param) {try {m_errorCheck = param;}
    	catch (LayoutCheckException e) {}}
    /**
     * The three check flags default to true and only decide which message rows enter
     * m_resultLines; source row colors and the layout status are set whatever they hold.
     */
    boolean m_errorCheck = true;

    public boolean getPerformanceCheck(){return m_performanceCheck;}
    public void setPerformanceCheck(boolean param) {try {m_performanceCheck = param;}
    	catch (LayoutCheckException e) {}}
    boolean m_performanceCheck = true;

    public boolean getWarningCheck(){return m_warningCheck;}
    public void setWarningCheck(boolean param) {try {m_warningCheck = param;}
    	catch (LayoutCheckException e) {}}
    boolean m_warningCheck = true;


    /*-------------------------------*/
    /* Reaction on client interactions*/
    /* --------------------------*/
    /**
     * This method returns the projects that are available for selection.
     **/
    public ValidValueLine[] findValidValuesForProject()
    {
        // Delegates to ProjectManager, which yields the selectable projects.
        return ProjectManager.findValidProjects();
    }

    /**
     * This method is used to check one or multiple layouts for any errors, warnings or performance
     * issues. It then tags each layout accordingly by changing the color of the layout name in question.
     * A detailed log of the check is produced and updated in the textarea.
     **/
    public void onCheckSelectedLayouts()
    {
      try
      {
        // With no project, for instance after setProject got a blank name, the log, maps and
        // statuses stay as they were.
        if(m_project == null) return;
        int i;
        LinesItem thisItem;
        boolean thisItemIsSelected;
        // Cleared per run so only protocols of this run can feed buildSourceLinesWithErrors;
        // m_layoutGenerated is not cleared here.
        m_layoutWithErrors.clear();
        m_errorList.delete(0, m_errorList.length());
        // One generator is reused for every selected layout, and its protocol is read right after
        // each generateHTML call, before the next file replaces it.
        HTMLGenerator generator = new HTMLGenerator();
        generator.setControlCheck(true);
        generator.setSizingCheck(true);
        generator.setProject(m_project);
        Object liAr[] = m_lines.getAllItems();
        for(i = 0; i < liAr.length; i++)
        {
            thisItem = (LinesItem)liAr[i];
            thisItemIsSelected = thisItem.getSelected();
            if(thisItemIsSelected)
            {
                // The row name is the file name within m_xmlDirectory, so the read path is the
                // directory followed by that name.
                generator.generateHTML(FileManager.readTextFileIntoStringWithLinebreak(m_xmlDirectory + thisItem.getName()));
                Protocol protocol = generator.getProtocol();

                int status = checkProtocol(thisItem.getName(), protocol);
                // Only layouts that did not pass keep their generated XML, which is what
                // showLayoutWithError later needs.
                if(status != XML_SUCCESS) m_layoutGenerated.put(thisItem.getName(), generator.getGeneratedXML());
                thisItem.newStatus(status);
                // Deselecting each checked row means a later run checks only rows chosen again.
                thisItem.setSelected(false);
            }
        }

        // m_log gets the text of this run only, since m_errorList was emptied at its start.
        m_log = m_errorList.toString();
      }
      catch (LayoutCheckException lce){}
    }

    /**
     * Shows the check result of the selected layout.
     **/
    public void showErrors()
    {
        // The three show methods share this one call, so which messages appear depends on the
        // three check flags, not on which method ran.
        showLayoutWithError();
    }

    /**
     * Shows the check result of the selected layout.
     **/
    public void showPerformance()
    {
        showLayoutWithError();
    }

    /**
     * Shows the check result of the selected layout.
     **/
    public void showWarinings()
    {
        showLayoutWithError();
    }

    /**
     * The next error button implementation. This method scrolls through the different errors/warnings/performance
     * issues listed and highlights the corresponding line in the result and source listing.
     **/
    public void onNextError()
    {
      try
      {
        // Moves one row down in the message grid; from the last row it returns with no change.
        int selectedRow = m_resultLines.getLastSelectedIndex();
        selectedRow++;
        if(selectedRow >= m_resultLines.getSize()) return;
        ResultLinesItem resultLinesItem = (ResultLinesItem)m_resultLines.get(selectedRow);
        m_resultLines.selectItem(resultLinesItem);
        int lineNumber = resultLinesItem.getLineNr();
        // A message row's line number is the index of its source row, because
        // buildSourceLinesWithErrors adds exactly one source row per split line.
        SourceLinesItem sourceLinesItem = (SourceLinesItem)m_sourceLines.get(lineNumber);
        m_sourceLines.selectItem(sourceLinesItem);
        // Selecting alone does not scroll; displayItem brings the marked source line into view.
        m_sourceLines.displayItem(sourceLinesItem);
      }
      catch (LayoutCheckException lce){}
    }

    /**
     * The previous error button implementation. This method scrolls through the different errors/warnings/performance
     * issues listed and highlights the corresponding line in the result and source listing.
     **/
    public void onPreviousError()
    {
      try
      {
        int selectedRow = m_resultLines.getLastSelectedIndex();
        // The pre-decrement steps up one row, and from row 0 the index becomes -1 and the method
        // returns.
        if(--selectedRow < 0) return;
        ResultLinesItem resultLinesItem = (ResultLinesItem)m_resultLines.get(selectedRow);
        m_resultLines.selectItem(resultLinesItem);
        int lineNumber = resultLinesItem.getLineNr();
        SourceLinesItem sourceLinesItem = (SourceLinesItem)m_sourceLines.get(lineNumber);
        m_sourceLines.selectItem(sourceLinesItem);
        m_sourceLines.displayItem(sourceLinesItem);
      }
      catch (LayoutCheckException lce) {}
    }


    /**
     * This method responds to the double-click on the error listing and moves the errorneous or problematic
     * line into view and marks it in the source listing.
     **/
    public void onResultDblClick()
    {
      try
      {
        int selectedRow = m_resultLines.getLastSelectedIndex();
        if(selectedRow < 0 || selectedRow > m_resultLines.getSize()) return;
        // Reuses the line number stored when the message row was built to find the source row.
        int lineNumber = ((ResultLinesItem)m_resultLines.get(selectedRow)).getLineNr();
        SourceLinesItem sourceLinesItem = (SourceLinesItem)m_sourceLines.get(lineNumber);
        m_sourceLines.selectItem(sourceLinesItem);
        m_sourceLines.displayItem(sourceLinesItem);
      }
      catch (LayoutCheckException lce){}
    }

    /*--------------------------*/
    /* internal Methods*/
    /*--------------------------*/
    /**
     * According to the project selected, the directory is computed where all layout
     * xml files of this project can be found.
     **/
    public void setProjectForLayoutCheck(String project)
    {
        // Unlike setProject, blank or null input stores "HTMLBasedGUI" as the project name and the
        // file list is not reloaded; e.g. "" gives the project "HTMLBasedGUI".
        m_project = project;
    	if (m_project != null && m_project.trim().length() == 0) m_project = null;
    	if (m_project == null) m_project = "HTMLBasedGUI";
    	m_xmlDirectory = Params.getLayoutDirectoryName(m_project, true);
    }
    
    /**
     * This method makes sure the list of all available layout files is loaded into the
     * TEXTGRIDCollection m_lines.
     **/
    public void showAllLayoutFiles() {
      try
      {
        // Rebuilt from scratch, so statuses and selections of the old rows are lost.
        m_lines.clear();
        File xmlFiles[] = FileManager.getFilesOfDirectory(m_xmlDirectory, ".xml");
        for(int i = 0; i < xmlFiles.length; i++)
        {
            // lastModified gives milliseconds since the epoch, which is wrapped in a CTimeStamp
            // for the change column.
            long xmlChange = xmlFiles[i].lastModified();
            LinesItem linesItem = new LinesItem(xmlFiles[i].getName(), new CTimeStamp(xmlChange));
            m_lines.add(linesItem);
        }
      }
      catch (LayoutCheckException lce){}
    }

    /**
     * Once the layout list is populated, and layout check runs, this method helps pull up the layout,
     * the source listing for a layout in error/failure. or where performance issues are detected.
     **/

    public void showLayoutWithError() {
      try
      {
        // Works on the last selected layout row, and with no selection nothing changes.
        int selectedRow = m_lines.getLastSelectedIndex();
        if(selectedRow < 0) return;
        LinesItem linesItem = (LinesItem)m_lines.get(selectedRow);
        // Only the three problem statuses load a result; unknown and success hide it.
        if(linesItem.xmlStatus() == XML_WARNING || linesItem.xmlStatus() == XML_ERROR || linesItem.xmlStatus() == XML_PERFORMANCE){
        	m_showCheckResult = true;
            // These statuses are set only after checkProtocol found a problem, and in that case
            // onCheckSelectedLayouts stored the generated XML under the same name.
            m_xmlSource = m_layoutGenerated.get(linesItem.getName()).toString();
            buildSourceLinesWithErrors(linesItem.getName().toString());
            m_showTab = 2;
        } else {
            m_showCheckResult = false;
        }
      }
      catch (LayoutCheckException lce){}
    }

    /**
     * This method adds the given layouts to the TEXTGRIDCollection object m_lines,
     * each one selected for the next check.
     * @param names the names of the layout files
     **/
    public void initialLayouts(String names[])
    {
        // Rows get the current time instead of a file time, start selected so the next
        // onCheckSelectedLayouts checks them, and are appended without clearing m_lines.
        for(int i = 0; i < names.length; i++)
        {
            LinesItem linesItem = new LinesItem(names[i], new CTimeStamp());
            linesItem.setSelected(true);
            m_lines.add(linesItem);

        }

    }

    /**
     * This method finds and builds up the source and result listing of a failing layout check
     * and builds up the TEXTGRIDCollection object m_sourceLines and m_resultLines by parsing the entire XML.
     * It is called by the showLayoutWithError method.
     **/
    
    private void buildSourceLinesWithErrors(String name)
    {
        // Only layouts that did not pass in the latest run have a protocol; for any other name
        // both grids keep their previous rows.
        Protocol protocol = (Protocol)m_layoutWithErrors.get(name);
        if(protocol == null) return;
        // One source row per split line, and the zero-based index i becomes the line number shown
        // and used for navigation.
        String xmlLines[] = CSVManager.decodeString(m_xmlSource, "\n");
        m_resultLines.clear();
        m_sourceLines.clear();
        String errorId = null;
        for(int i = 0; i < xmlLines.length; i++)
        {
            SourceLinesItem linesItem = new SourceLinesItem(i, xmlLines[i]);
            m_sourceLines.add(linesItem);
            // Each row starts white; every later match overwrites the color, so the last matching
            // message decides it.
            linesItem.setBackgroundString("#FFFFFF");
            // Only lines that carry a control index attribute after their first column are matched
            // against the protocol.
            if(xmlLines[i] != null && xmlLines[i].indexOf("casaindex=") > 0){
            	// skip 'casaindex="' to get the control index value
            	int startOfId = xmlLines[i].indexOf("casaindex=") + 11;
                // The value ends at the next double quote, e.g. for <x casaindex="17"> the
                // substring is "17".
                int endOfId = xmlLines[i].indexOf("\"", startOfId);
            	errorId = xmlLines[i].substring(startOfId, endOfId);            	
            	// Protocol items are matched by their numeric control index; a line with no
            	// matching item keeps its white background.
            	ProtocolItem pItem = findProtocolItemFor(protocol, errorId);
            	if(pItem != null){
	            	Message msgAr[] = pItem.getMessages();
	                for(int j = 0; j < msgAr.length; j++)
	                {
	                    Message message = msgAr[j];
	                    String text = message.getText();
	                    // The checks below are not exclusive: an error-type message whose text
	                    // starts with "Missing width" adds both an error and a warning row and
	                    // leaves the source row in the warning color.
	                    if(message.getType() != null && message.getType().equals(Message.TYPE_ERROR))
	                    {
	                        linesItem.setBackgroundString("#FFD0D0");
	                        ResultLinesItem resultLinesItem = new ResultLinesItem(i, xmlLines[i], text, "#FFD0D0");
	                        if(m_errorCheck) m_resultLines.add(resultLinesItem);
	                    }
	                    // Warning texts are recognized by prefix; "Set absolute height in an itr"
	                    // counts here but not in checkProtocol, so it can add a row to a layout
	                    // whose status ignores it.
	                    if(text.startsWith("Missing height") || text.startsWith("Missing takefullheight") || text.startsWith("Missing width") || text.startsWith("Missing takefullwidth") || text.startsWith("Set absolute height in an itr"))
	                    {
	                        linesItem.setBackgroundString("#FFFFD0");
	                        ResultLinesItem resultLinesItem = new ResultLinesItem(i, xmlLines[i], text, "#FFFFD0");
	                        if(m_warningCheck) m_resultLines.add(resultLinesItem);
	                    }
	                    // A position above zero means the phrase must follow other text, as in a
	                    // node name before it.
	                    if(text.indexOf("is not a valid subnode of") > 0)
	                    {
	                        linesItem.setBackgroundString("#FFD0D0");
	                        ResultLinesItem resultLinesItem = new ResultLinesItem(i, xmlLines[i], text, "#FFD0D0");
	                        if(m_errorCheck) m_resultLines.add(resultLinesItem);
	                    }
	                    // Performance rows show fixed advice in place of the generator's text, all
	                    // in the performance color.
	                    if(text.indexOf("ROWCOUNT is greater than 30") >= 0)
	                    {
	                        linesItem.setBackgroundString("#FBD657");
	                        ResultLinesItem resultLinesItem = new ResultLinesItem(i, xmlLines[i], "ROWCOUNT should be less than 30", "#FBD657");
	                        if(m_performanceCheck) m_resultLines.add(resultLinesItem);
	                    }
	                    if(text.indexOf("Number tab pages is more than 5") >= 0)
	                    {
	                        linesItem.setBackgroundString("#FBD657");
	                        ResultLinesItem resultLinesItem = new ResultLinesItem(i, xmlLines[i], "Number of tab pages should be less than 5", "#FBD657");
	                        if(m_performanceCheck) m_resultLines.add(resultLinesItem);
	                    }
	                    if(text.indexOf("size of HTML file size is very large") >= 0)
	                    {
	                        linesItem.setBackgroundString("#FBD657");
	                        ResultLinesItem resultLinesItem = new ResultLinesItem(i, xmlLines[i], "Size of generated HTML page should be less than 250KB", "#FBD657");
	                        if(m_performanceCheck) m_resultLines.add(resultLinesItem);
	                    }
	                    if(text.indexOf("Use of CLIENTTREE should be avoided") >= 0)
	                    {
	                        linesItem.setBackgroundString("#FBD657");
	                        ResultLinesItem resultLinesItem = new ResultLinesItem(i, xmlLines[i], "Use TREENODE3 for performance issue", "#FBD657");
	                        if(m_performanceCheck) m_resultLines.add(resultLinesItem);
	                    }
	                    if(text.indexOf("Use of TEXTGRID2 should be avoided in case of performance issue") >= 0)
	                    {
	                        linesItem.setBackgroundString("#FBD657");
	                        ResultLinesItem resultLinesItem = new ResultLinesItem(i, xmlLines[i], "Use ROWTABLEAREA2 for performance issue", "#FBD657");
	                        if(m_performanceCheck) m_resultLines.add(resultLinesItem);
	                    }
	                }
            	}
            }
        }
    }

    /**
     * This method builds up the log for all checks on all the layouts.
     **/
    private int checkProtocol(String name, Protocol protocol)
    {
        // Starts at success; each recognized message appends one log line with its XPath and
        // control index, and the returned status depends on which messages occur and in what
        // order.
        int result = XML_SUCCESS;
        // Every checked layout opens its own block in the log, e.g. "Check layout a.xml".
        m_errorList.append("Check layout " + name + "\n");
        ProtocolItem pfItem[] = protocol.getProtocolItems();
        for(int i = 0; i < pfItem.length; i++)
        {
            ProtocolItem protocolItem = pfItem[i];
            Message msgAr[] = protocolItem.getMessages();
            for(int j = 0; j < msgAr.length; j++)
            {
                Message message = msgAr[j];
                String text = message.getText();
                if(message.getType() != null && message.getType().equals(Message.TYPE_ERROR))
                {
                    // A later warning never lowers an error, because warnings only apply while the
                    // result is still success.
                    result = XML_ERROR;
                    m_errorList.append("  ERROR " + protocolItem.getXPathInfo() + " (control index " + protocolItem.getIndex() + "): " + text + "\n");
                }
                // Same four prefixes that mark warnings in the result grid, minus the itr
                // absolute-height text.
                if(text.startsWith("Missing height") || text.startsWith("Missing takefullheight") || text.startsWith("Missing width") || text.startsWith("Missing takefullwidth"))
                {
                    if(result == XML_SUCCESS) result = XML_WARNING;
                    m_errorList.append("  WARNING " + protocolItem.getXPathInfo() + " (control index " + protocolItem.getIndex() + "): " + text + "\n");
                }
                if(text.indexOf("is not a valid subnode of") > 0)
                {
                    result = XML_ERROR;
                    m_errorList.append("  ERROR " + protocolItem.getXPathInfo() + " (control index " + protocolItem.getIndex() + "): " + text + "\n");
                }
                if(text.indexOf("size of HTML file size is very large") >= 0)
                {
                    // Performance overwrites any earlier error or warning; an error found after it
                    // sets the result back to XML_ERROR, so the final status depends on message order.
                    result = XML_PERFORMANCE;
                    m_errorList.append("  PERFORMANCE " + protocolItem.getXPathInfo() + " (control index " + protocolItem.getIndex() + "): " + text + "\n");
                }
                if(text.indexOf("ROWCOUNT is greater than 30") >= 0)
                {
                    result = XML_PERFORMANCE;
                    m_errorList.append("  PERFORMANCE " + protocolItem.getXPathInfo() + " (control index " + protocolItem.getIndex() + "): " + text + "\n");
                }
                if(text.indexOf("Number tab pages is more than 5") >= 0)
                {
                    result = XML_PERFORMANCE;
                    m_errorList.append("  PERFORMANCE " + protocolItem.getXPathInfo() + " (control index " + protocolItem.getIndex() + "): " + text + "\n");
                }
                if(text.indexOf("Use of TEXTGRID2 should be avoided in case of performance issue") >= 0)
                {
                    result = XML_PERFORMANCE;
                    m_errorList.append("  PERFORMANCE " + protocolItem.getXPathInfo() + " (control index " + protocolItem.getIndex() + "): " + text + "\n");
                }
                // This match is shorter than the one in buildSourceLinesWithErrors, so any text
                // containing "Use of CLIENTTREE" counts.
                if(text.indexOf("Use of CLIENTTREE") >= 0)
                {
                    result = XML_PERFORMANCE;
                    m_errorList.append("  PERFORMANCE " + protocolItem.getXPathInfo() + " (control index " + protocolItem.getIndex() + "): " + text + "\n");
                }
            }
        }
        // Only layouts that did not pass are stored for display, and a blank line ends their
        // block; a clean layout logs "  Success" and a blank line.
        if(result != XML_SUCCESS)
        {
            m_layoutWithErrors.put(name, protocol);
            m_errorList.append("\n");
        } else
        {
            m_errorList.append("  Success\n\n");
        }
        return result;
    }

    /**
     * Linear search returning the first protocol item whose control index equals the parsed value,
     * or null when none matches.
     */
    private ProtocolItem findProtocolItemFor(Protocol protocol, String index)
    {
        // Integer.parseInt throws NumberFormatException for non-numeric text, and the
        // LayoutCheckException handlers do not catch it.
        int errorId = Integer.parseInt(index);
        ProtocolItem pfItem[] = protocol.getProtocolItems();
        for(int i = 0; i < pfItem.length; i++)
        {
            ProtocolItem protocolItem = pfItem[i];
            if(protocolItem.getIndex() == errorId) return protocolItem;
        }

        return null;
    }

	/**
	 * Fields that need the session, such as the maps and the localized titles, are set in init.
	 */
	public LayoutCheckAdapter() {
		super();
	}

	@Override
	public void init() {
      try
      {
	    InteractionSessionMgr.s_singleton.checkPackage(findSessionId());
        
	    // The default directory is used until a project is set.
	    m_xmlDirectory = Params.getLayoutDirectoryName("HTMLBasedGUI", true);
        
        // Created here, so checks and display methods rely on init having run first.
        m_layoutWithErrors = new HashMap();
        m_layoutGenerated = new HashMap();
        m_errorList = new StringBuffer();
        // Localized titles replace the defaults with the same count and order, matching
        // m_resultLinesWidths and m_sourceLinesWidths.
        m_resultLinesTitles = replaceLiteral(ML_APP,"lc.textgrid.lineNr") + ";" +
                              replaceLiteral(ML_APP,"lc.textgrid.errorMessage") + ";" +
                              replaceLiteral(ML_APP,"lc.textgrid.line");
        m_sourceLinesTitles = replaceLiteral(ML_APP,"lc.textgrid.lineNr") + ";" +
                              replaceLiteral(ML_APP,"lc.textgrid.line");
      }
      catch (LayoutCheckException lce){}
	}
	
    /**
     * These four overrides only pass control on to Adapter.
     */
    @Override
    public void reactOnDataTransferStart() {
        super.reactOnDataTransferStart();
    }

    @Override
    public void reactOnDataTransferEnd() {
        super.reactOnDataTransferEnd();
    }

    @Override
    public void reactOnDataCollectionStart() {
        super.reactOnDataCollectionStart();
    }

    @Override
    public void reactOnDataCollectionEnd() {
        super.reactOnDataCollectionEnd();
    }
	
}
