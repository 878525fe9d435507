/*
 * Backs a grid editor that translates the literals of one page. It reads the page's CSV file of
 * textId/text pairs for the first language into three places: a lookup table, a list kept in file
 * order, and the grid rows. It then matches the grid against the text ids reported by the last
 * preview protocol, and can fill a comparison column from a second language's file. Editing a row
 * marks the adapter changed. save merges the table with the grid, writes the file sorted or in its
 * read order, refreshes the multilanguage buffers and reloads. Switching the first language while
 * changes are pending goes through a yes/no popup whose commands save or discard before the
 * switch.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.multilanguage.IMLManager;
import com.zallador.cis.multilanguage.MLManagerFactory;
import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CheckAccessPath;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.GRIDCOLHEADERInfo;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.OPTIONInfo;
import com.zallador.cis.server.util.ValidValueLine;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class EditorViewMultiLanguage6Adapter extends Adapter 
{
	public final int ST_NOTEXISTS = 111;
	public final int ST_NOTEXT = 112;
	public final int ST_OK = 113;

	int m_counter = 0;
	/**
	 * Gives each Line a distinct id from a counter on this adapter; the post-increment returns 0
	 * for the first row, then 1, 2, and so on.
	 */
	private int nextId()
  {
		try {
			return m_counter++;
		}
		catch (ParseException e) {
	    return 0;
		}
	}

	/**
	 * Minimum number of grid rows; shorter lists are padded with blank rows whose textId is null.
	 */
	final int ROWCOUNT = 21;
	final String MLAPP = "CIS_EDIT";
	String EXTENSION = ".csv";	
	String m_project; 
	String m_pagename;
	String m_language1;
	String m_language2;
	EditorModel6 m_editor6;
	/**
	 * Maps textId to the first-language text. save starts from this table, so ids that update has
	 * dropped from the grid are still written, with the text they had when dropped.
	 */
	Hashtable m_hFileContent = new Hashtable();
	/**
	 * Entries in the order they were read from the file; save uses it when sorting is disabled,
	 * and appends ids that are new there.
	 */
	Vector m_vFileContent = new Vector();
	GRIDCollection m_lines = new GRIDCollection();
	String m_htmlHelpText;
	/**
	 * Set by Line.setText1; cleared by a successful save or by discarding in the language-change
	 * popup.
	 */
	boolean m_changed = false;
	/**
	 * True once the current page's file has been read; clearing it makes the next updateTextView
	 * read the file again.
	 */
	boolean m_loaded;
	/**
	 * Lets reactOnDataTransferEnd refresh the parent once more after a message was shown during
	 * the transfer.
	 */
	private boolean m_outputMessageCalled;
	String m_fileContentAsString;
	/**
	 * Last protocol passed to updateTextView; onLanguageChange and save need it to rebuild the
	 * grid, and save treats null as nothing to save.
	 */
	Protocol m_lastProtocol;
	OPTIONInfo[] m_languageOptions;
	String m_multilanguageDir;
	boolean m_disableSort = false;
	
	public boolean getDisableSort() {
		return m_disableSort;
	}

	public void setDisableSort(boolean disableSort) {
		try {
			m_disableSort = disableSort;
		}
		catch (ParseException e) {}
	}

	/**
	 * Resets the per-page state so the next preview reloads from disk; project, first language and
	 * editor are kept.
	 */
	public void xmlLayoutChanged() 
	{
		try {
			m_changed = false;
			m_loaded = false;
			m_pagename = null;
			m_language2 = null;
			m_lastProtocol = null;
			m_hFileContent.clear();
			m_vFileContent.clear();
			m_lines.clear();
			m_fileContentAsString = null;
			m_languageOptions = null;
			m_multilanguageDir = null;
		}
		catch (ParseException e) {}
	}
	
	@Override
	public void init() 
	{
		CheckAccessPath.getInstance().refresh();
		try {
			// The help file is chosen by getLanguage(), while the language being edited comes from
			// the session context below.
			m_htmlHelpText = FileManager.readTextFileIntoString(Params.getWebDirectoryNameWS("HTMLBasedGUI") + "help/" + getLanguage() + "/literaltranslator.html");
		} 
		catch (Throwable e) {
			// Any failure while reading turns the help text into an error string, so the page
			// still has something to show.
			m_htmlHelpText = "Could not read file " + Params.getWebDirectoryNameWS("HTMLBasedGUI") + "help/" + getLanguage() + "/literaltranslator.html";
		}
		m_language1 = m_sessionContext.getLanguage();
		setShow(true);
	}

	@Override
	public void reactOnDataTransferEnd() 
	{
		super.reactOnDataTransferEnd();
		if (m_outputMessageCalled) {
			refreshParent();
			m_outputMessageCalled = false;
		}
	}

	public void onLanguageChange() throws PageNameNotSetException 
	{
		if (m_pagename == null || m_pagename.equals("")) {
			outputMessage(MT_ERROR,replaceLiteral(MLAPP,"errorAttrPagenameMissing"));
			return;
		}
		if (m_language1 == null || m_language1.equals("")) {
			outputMessage(MT_ERROR,replaceLiteral(MLAPP,"errorMissingLanguage2"));
			return;
		}
		if (m_lastProtocol == null) {
			outputMessage(MT_ERROR,replaceLiteral(MLAPP,"errorLiteralAssNotPreviewed"));
			return;
		}
		// Clearing the flag makes loadTextIdsFromFile read the file of the newly chosen language
		// instead of keeping the old rows.
		m_loaded = false;
		updateTextView(m_lastProtocol);
	}

	public void onUpdateTextView(Protocol protocol) throws PageNameNotSetException
	{
		m_multilanguageDir = Params.getMultiLanguageDirectoryWS(m_project);
		// Each subdirectory of the multilanguage directory becomes one language option, with the
		// directory name as both value and label.
		File[] allFiles = FileManager.getDirectoriesOfDirectory(m_multilanguageDir);
		m_languageOptions = new OPTIONInfo[allFiles.length];
		for (int i = 0; i < allFiles.length; i++) {
			m_languageOptions[i] = new OPTIONInfo(
			  allFiles[i].getName(), allFiles[i].getName(), false);
		}
		updateTextView(protocol);
	}

	private void updateTextView(Protocol protocol) throws PageNameNotSetException 
	{
		// A null protocol is ignored, so m_lastProtocol keeps its previous value.
		if (protocol == null) return;
		String pagename = protocol.getPageName();
		if (pagename == null || pagename.trim().length() == 0) {
			throw new PageNameNotSetException();
		}
		// Moving to another page throws away the loaded content; on the same page the grid and its
		// edits are kept.
		if (m_loaded && !pagename.equals(m_pagename)) {
			m_loaded = false;
		}
		m_pagename = pagename;
		if (!m_loaded) {
			loadTextIdsFromFile(m_project, m_language1, m_pagename);
		}
		// Merging runs after any load, so the protocol's ids are matched against rows that came
		// fresh from the file.
		update(protocol.getTextIds());
		if (m_language2 != null && !m_language1.equals("")) {
			onRefreshLanguage2();
		}
		// Stored only after the load and merge succeeded; a missing page name throws before this
		// point.
		m_lastProtocol = protocol;
	}

	public void loadTextIdsFromFile(String project, String language1, String pagename) throws PageNameNotSetException
  {
		// When already loaded, this only sets m_loaded again and leaves the rows and edits
		// untouched.
		if (!m_loaded) {
			if (pagename == null || pagename.equals("")) {
				throw new PageNameNotSetException();
			}
			// The untrimmed name is stored, but the trimmed name is used to build the file path.
			m_pagename = pagename;
			CheckAccessPath.getInstance().refresh();   
			pagename = pagename.trim();
			m_hFileContent.clear();
			m_vFileContent.clear();
			m_lines.clear();
			m_fileContentAsString = "";
			StringBuffer sb = new StringBuffer();
			String content[] = FileManager.readTextFileIntoStrings(Params.getMultiLanguageDirectoryWS(project) + language1 + "/" + pagename + ".csv", false);
			for (int i = 0; i < content.length; i++) {
			  // Every raw line is kept in m_fileContentAsString, including lines the checks below
			  // skip.
			  sb.append(content[i]).append("\n");
			  String pair[] = CSVManager.decodeString(content[i]);
			  // Two non-null fields are taken as they are; a null second field or a single field
			  // gives empty text. Any other shape, such as three fields, is skipped.
			  if (pair.length == 2 && (pair[0] != null) && (pair[1] != null)) {
				  m_hFileContent.put(pair[0], pair[1]);
					m_lines.add(new Line(pair[0], pair[1], null, true));
					m_vFileContent.add(new ValidValueLine(pair[0], pair[1]));
				}
				else if (pair.length == 2 && pair[0] != null && pair[1] == null) {
					m_hFileContent.put(pair[0], "");
					m_vFileContent.add(new ValidValueLine(pair[0], ""));
					m_lines.add(new Line(pair[0], "", null, true));
				}
				else if (pair.length == 1 && pair[0] != null) {
					m_hFileContent.put(pair[0], "");
					m_vFileContent.add(new ValidValueLine(pair[0], ""));
					m_lines.add(new Line(pair[0], "", null, true));
				}
			}
			m_fileContentAsString = sb.toString();	 	 
			// Pads to ROWCOUNT; for example, 5 entries read means 16 blank rows are added.
			if (m_lines.size() < ROWCOUNT) {
				for (int i = m_lines.size(); i < ROWCOUNT; i++) {
					m_lines.add(new Line(null, null, null, true));
				}
			}
		}
		m_loaded = true;
	}

	@Override
	public void outputMessage(String code, String message) 
	{
		try {
			// Sets the flag so the parent gets one more refresh when the data transfer ends.
			m_editor6.outputMessage(code, message);
			refreshParent();
			m_outputMessageCalled = true;
		}
		catch (ParseException e) {}
	}
	
	public Message save() 
	{
		if (m_lastProtocol == null ) {
			return new Message("S", replaceLiteral(MLAPP,"noNeedToSave"));
		}
		String filename = m_multilanguageDir + m_language1 + "/" + m_pagename.trim() + ".csv";
		// Every Throwable, including a failed write, becomes an "E" message carrying the exception
		// text instead of being thrown.
		try {
			if (!m_changed) {
				return new Message("S", replaceLiteral(MLAPP,"noNeedToSave"));
			}	else {
				// Works on a copy. Grid texts override the file texts, and a null text is stored
				// as "".
				Hashtable hFile = new Hashtable();
				for (Enumeration e = m_hFileContent.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					hFile.put(key, m_hFileContent.get(key));
				}
				for (Iterator iter = m_lines.iterator(); iter.hasNext();) {
					Line line = (Line)iter.next();
					if (line.getTextId() != null) {
						if (line.getText1() != null) {
							hFile.put(line.getTextId(), line.getText1());
						}
						else {
							hFile.put(line.getTextId(), "");
						}
					}
				}
				// The table holds each textId once, so the list is free of duplicates before it is
				// sorted by textId.
				Vector vNew = new Vector();
				for (Enumeration e = hFile.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					vNew.add(new Line(key, (String)hFile.get(key), null, true));
				}
				EditorWorkplaceSort.doSort(vNew, "textId");
				// Example: the file was read as b, a, and the grid adds c with text "x" and d with
				// no text. Then b and a are written in that order, c is appended, and d is not
				// written.
				if (m_disableSort) {
					// keep the order of the file as read; new entries with a text are appended
					Vector vNewSorted = new Vector();
					// Each entry read from the file keeps its position and takes the merged line
					// for its id; if none is found, the file's own value is used.
					for (int i = 0; i < m_vFileContent.size(); i++) {
						ValidValueLine v = (ValidValueLine) m_vFileContent.get(i);
						boolean found = false;
						for (int j = 0; j < vNew.size(); j++) {
							Line l = (Line) vNew.get(j);
							if (l.m_textId != null && l.m_textId.equals(v.getId())) {
								vNewSorted.add(l);
								found = true;
								break;
							}
						}
						if (!found) {
							vNewSorted.add(new Line(v.getId(), v.getName(), null, false));
						}
					}
					for (int k = 0; k < vNew.size(); k++) {
						Line l = (Line) vNew.get(k);
						boolean found = false;
						for (int m = 0; m < m_vFileContent.size(); m++) {
							ValidValueLine v = (ValidValueLine) m_vFileContent.get(m);
							if (v.getId() != null && v.getId().equals(l.m_textId)) {
								found = true;
								break;
							}
						}
						// Ids new to the file are appended only when they have text, and they are
						// recorded in m_vFileContent so later saves keep their position.
						if (!found && l.m_text1 != null && l.m_text1.length() != 0) {
							m_vFileContent.add(new ValidValueLine(l.m_textId, l.m_text1));
							vNewSorted.add(l);
						}
					}
					vNew = vNewSorted;			
				}
				
				String [] lines = new String[vNew.size()];
				for (int i = 0; i < vNew.size(); i++) {
					Line line = (Line) vNew.get(i);
					// Each row is written as a two-field CSV record, textId then text.
					lines[i] = CSVManager.encodeString(new String[] {line.getTextId(), line.getText1()});
				}   
				FileManager.writeStringsIntoTextFile(filename, lines);
				m_changed = false;
				IMLManager ml = MLManagerFactory.getMLManager();
				if (ml != null) {
					// Lets later literal lookups see the newly written file.
					ml.refreshBuffers();
				}
				m_changed = false;
				// Forces a reload from the file just written, so the grid shows the saved state
				// and every row counts as saved.
				m_loaded = false;
				updateTextView(m_lastProtocol);
				return new Message("S", replaceLiteral(MLAPP,"successFileSavedMultiLanguage",filename));
			}
		}
		catch (Throwable t) {
			return new Message("E", t.toString());
		}
	}

	public void onRefreshLanguage2() 
	{
		if (m_pagename == null || m_pagename.equals("")) {
			outputMessage(MT_ERROR, replaceLiteral(MLMSG,"EditorViewMultiLanguage6Adapter.msg1"));
			return;
		}
		if (m_language2 == null || m_language2.equals("")) {
			outputMessage(MT_ERROR, replaceLiteral(MLMSG,"EditorViewMultiLanguage6Adapter.msg2"));
			return;
		}
		// The comparison column is cleared first, so a read error leaves it empty rather than
		// showing the previous language.
		for (Iterator iter = m_lines.iterator(); iter.hasNext();) {
		  ((Line)iter.next()). setText2("");
		}
		String pagename = m_pagename.trim();
		// Strips ".html", then ".csv", then appends EXTENSION. For example, "start.html" becomes
		// "start.csv".
		if (pagename.endsWith(".html")) {
			pagename = pagename.substring(0,pagename.length() -5);
		}
		if (pagename.endsWith(".csv")) {
			pagename = pagename.substring(0, pagename.length() - 4);
		}
		pagename = pagename + EXTENSION; 
		String filename = Params.getMultiLanguageDirectoryWS(m_project) + m_language2 + "/" + pagename;
		String[] content = new String[] {};
		try {
			content = FileManager.readTextFileIntoStrings(filename, true);
		} 
		catch (Throwable e) {
			outputMessage(MT_ERROR, replaceLiteral(MLMSG,"EditorViewMultiLanguage6Adapter.msg3",filename));
			return;
		}
		Hashtable hLang2 = new Hashtable();
		for (int i = 0; i < content.length; i++) {
			String pair[] = CSVManager.decodeString(content[i]);
			// Only two-field records are used. Rows whose id is absent from the file get a null
			// text2, because Hashtable.get returns null for a missing key.
			if (pair.length == 2) {
				hLang2.put(pair[0], pair[1]);
			}
		}
		for (Iterator iter = m_lines.iterator(); iter.hasNext();) {
		  Line line = (Line) iter.next();
			if (line.getTextId() != null) {
				line.setText2((String)hLang2.get(line.getTextId()));
			}
		}
	}
	
	/**
	 * Returns the ids known from the file table, sorted through Textid wrappers with the same key
	 * used for Line.
	 */
	public String[] findTextIds() 
	{
		try {
			Vector vTextids = new Vector();
			for (Enumeration e = m_hFileContent.keys(); e.hasMoreElements();) {
				vTextids.add(new Textid((String) e.nextElement()));
			}
			EditorWorkplaceSort.doSort(vTextids, "textId");
			String[] list = new String[vTextids.size()]; 
			for (int i = 0; i < list.length; i++) {
				list[i] = ((Textid)vTextids.get(i)).getTextId();
			}			
			return list;  
		}
		catch (ParseException e) {
	    return null;
		}
	}
	
	/**
	 * Adapter state takes priority over the arguments. Returns null when the page, language or
	 * project is missing, and builds the path without checking that the file exists.
	 */
	public File prepareFileInfo(String pagename, String language1WS, String project)
	{
		if (m_pagename != null && !m_pagename.equals("")) {
			pagename = m_pagename;
		}
		if (pagename == null || pagename.equals("")) {
			return null;
		}
		if (m_language1 != null && !m_language1.equals("")) {
			language1WS = m_language1;
		}
		if (language1WS == null || language1WS.equals("")) {
			return null;
		}
		if (m_project != null && !m_project.equals("")) {
			project = m_project;
		}
		if (project != null && !project.equals(""))	{
			String filePath = Params.getMultiLanguageDirectoryWS(project) + language1WS + "/" + pagename + ".csv";
			File file = new File(filePath);
			return file;
		}		
		return null;
	}
	
	private void update(String[] textidsFromXML) 
	{
		try {
			Vector vDel = new Vector();
			// Blank padding rows must go first, because the loop below calls getTextId().equals on
			// every row.
			for (Iterator iter = m_lines.iterator(); iter.hasNext();) {
				Line line = (Line)iter.next();
				if (line.getTextId() == null) {
					vDel.add(line);
				}
			}
			m_lines.removeAll(vDel);
			for (int i = 0; i < textidsFromXML.length; i++) {
				boolean exists = false;
				for (Iterator iter = m_lines.iterator(); iter.hasNext();) {
					Line line = (Line)iter.next();
					if (line.getTextId().equals(textidsFromXML[i])) {
						exists = true;
						break;
					}
				}
				// An id that is not in the grid is added with its file text and counts as saved if
				// the file has it; otherwise it is added as unsaved with no text.
				if (!exists && m_hFileContent.get(textidsFromXML[i]) != null) {
					m_lines.add(new Line(textidsFromXML[i], (String)m_hFileContent.get(textidsFromXML[i]), null, true));
					exists = true;
				}
				if (!exists) {
					m_lines.add(new Line(textidsFromXML[i],null,null,false));     
				}
			}
			vDel.clear();
			// Rows whose id the protocol no longer reports are removed. Example: the grid holds a
			// and b, the protocol reports b and c, and the file lacks c; the result is b followed
			// by an unsaved c.
			for (Iterator iter = m_lines.iterator(); iter.hasNext();) {
				Line line = (Line)iter.next();
				boolean exists = false;
				for (int i = 0; i < textidsFromXML.length; i++) {
					if (textidsFromXML[i].equals(line.getTextId())) {
						exists = true;
						break;
					}	
				}
				if (!exists) {
					// A saved row's current text goes back into the table before the row is
					// removed, so save still writes the id with any edit made to it.
					if (line.isSaved()) {
						m_hFileContent.put(line.getTextId(), line.getText1());
					}
					vDel.add(line);
				} 
			}
			m_lines.removeAll(vDel);
			if (m_lines.size() < ROWCOUNT) {
				for (int i = m_lines.size(); i < ROWCOUNT; i++) {
					m_lines.add(new Line(null, null, null, true));
				}
			}		
		}
		catch (ParseException e) {}
	}
	
	private void selectAndDisplayNode(String textid) 
	{
		try {
			// Errors while selecting the node are swallowed, so a click on a row never fails.
			m_editor6.selectNodeWithTextid(textid);
			refreshParent();
		}
		catch (Throwable e) {
		}
	}

	public String getLanguage1() {
		return m_language1;
	}

	public void setLanguage1(String language) 
	{
		try {
			// With unsaved edits, a popup asks first; yes saves and then switches, no discards and
			// then switches.
			if (m_changed) {
				((PopupYesNoModel)findAdapter(PopupYesNoModel.class)).
				  init(replaceLiteral(MLAPP, "litAssQuestionSaveChanges"), 
					new CHANGELANGUAGE1Command(language, true), 
					new CHANGELANGUAGE1Command(language, false));
				openPopup("popupyesno.html");
				setPopupTitle(replaceLiteral(MLAPP, "popupTitleLitAssSaveChanges"));
			}
			else {
				executeSetLanguage1(language);
			}
		}
		catch (ParseException e) {}
	}

	/**
	 * Popup action that performs the language switch, after either saving or discarding the
	 * pending edits.
	 */
	public class CHANGELANGUAGE1Command implements ICommand
	{
		String m_language1;
		boolean m_withSave;
		
		public CHANGELANGUAGE1Command(String language1, boolean withSave) 
		{
			m_language1 = language1;
			m_withSave = withSave;
		}
		
		@Override
		public void execute() 
		{
			if (m_withSave) {
				Message message = save();
				// A failed save is shown and the switch is skipped, so the edits stay in the grid.
				if (message.getType().equals("E")) {
					outputMessage(MT_ERROR, message.getText());
					return;
				}
			}
			else {
				// Only the flag is cleared; the old rows are replaced when executeSetLanguage1
				// reloads the file.
				m_changed = false;
			}
			executeSetLanguage1(m_language1);
		}
	}	
	
	public void executeSetLanguage1(String language) 
	{
		// The language stays set even when onLanguageChange throws for a missing page name, which
		// is caught below.
		m_language1 = language;
		try {
			m_editor6.setLanguageForPreview(m_language1);
			onLanguageChange();
		}
		catch (PageNameNotSetException e) {}
	}

	public void onToolExit() 
	{
		setHide(true);
		setShow(false);
		// Hands pending edits on to the editor's change flag, but never clears a change the editor
		// has already recorded.
		if (!m_editor6.m_changeHappened && m_changed) {
			m_editor6.m_changeHappened = m_changed;
		}
		m_editor6.onToolExit();
		refreshParent();
	}	

	/**
	 * init and hideColumn leave m_show true and m_hide false; showColumn reverses both.
	 */
	boolean m_hide;
	boolean m_show;
	
	public boolean getHide() {
		return m_hide;
	}

	public void setHide(boolean hide) {
		try {
			m_hide = hide;
		}
		catch (ParseException e) {}
	}
	
	public boolean getShow() {
		return m_show;
	}

	public void setShow(boolean show) {
		try {
			m_show = show;
		}
		catch (ParseException e) {}
	}

	/**
	 * Gives the language column 80% and the comparison column a width of 0.
	 */
	public void hideColumn() 
	{
		try {
			GRIDCOLHEADERInfo[] headerInfo = new GRIDCOLHEADERInfo[] {
					  new GRIDCOLHEADERInfo(3, "language", "80%"), new GRIDCOLHEADERInfo(4, "comparisonLan", "0")};
			m_lines.restoreGridColHeaderWidths(headerInfo);
			setShow(true);
			setHide(false);
		}
		catch (ParseException e) {}
	}
			
	/**
	 * Splits the width evenly, 40% each for the language and comparison columns.
	 */
	public void showColumn() 
	{
		try {
			GRIDCOLHEADERInfo[] headerInfo = new GRIDCOLHEADERInfo[] {
			  new GRIDCOLHEADERInfo(3, "language", "40%"), new GRIDCOLHEADERInfo(4, "comparisonLan", "40%")};
			m_lines.restoreGridColHeaderWidths(headerInfo);
			setHide(true);
			setShow(false);
		}
		catch (ParseException e) {}
	}

	public void setLanguage2(String string) 
	{
		m_language2 = string;
		// A null language leaves the column widths as they are; onRefreshLanguage2 then reports
		// that the language is missing.
		if (m_language2 != null ) {
			showColumn();
		}
		onRefreshLanguage2();
	}

	public String getLanguage2() 
	{
		try {
			// This getter has a side effect: while m_show is false it reapplies the 40/40 widths.
			if (m_language2 != null && !getShow()) {
			  showColumn();
			}
			return m_language2;
		}
		catch (ParseException e) {
	    return null;
		}
	}

	public String getHtmlHelpText() {
		return m_htmlHelpText;
	}

	public String getProject() {
		return m_project;
	}

	public void setProject(String string) {
		try {
			m_project = string;
		}
		catch (ParseException e) {}
	}

	public EditorModel6 getEditor6() {
		return m_editor6;
	}

	public void setEditor6(EditorModel6 string) {
		try {
			m_editor6 = string;
		}
		catch (ParseException e) {}
	}

	public String getPagename() {
		return m_pagename;
	}

	public void setPagename(String string) {
		try {
			m_pagename = string;
		}
		catch (ParseException e) {}
	}

	public boolean getLoaded() {
		return m_loaded;
	}

	public boolean getChanged() {
		return m_changed;
	}
	
	public GRIDCollection getLines() {
		return m_lines;
	}

	public String getFileContentAsString() {
		return m_fileContentAsString;
	}

	public OPTIONInfo[] getLanguageOptions() {
		return m_languageOptions;
	}

	public String getMultilanguageDir() {
		try {
			// Concatenates without a separator, so m_multilanguageDir is expected to end in a
			// separator, as the paths built in save also assume.
			return m_multilanguageDir + m_language1;
		}
		catch (ParseException e) {
	    return null;
		}
	}
	
	public String getFileNameWithExtension() {
		try {
			return m_pagename + EXTENSION;
		}
		catch (ParseException e) {
	    return null;
		}
	}

	/**
	 * Returns the same flag as getChanged.
	 */
	public boolean getChangeHappened() {
		return m_changed;
	}

	public class Textid 
	{
		String m_textId;    	
		public Textid(String textId) 
		{
			m_textId = textId;
		}
		public String getTextId() 
		{
			return m_textId;
		}
	}
	
	/**
	 * One grid row. A null textId marks a blank padding row.
	 */
	public class Line 
	{
		boolean m_selected;
		String m_textId;
		String m_text1;
		String m_text2;
		boolean m_saved;
		String m_text1DisplayStatus;
		int m_id;
    
		public int getId()
	  {
	    return m_id;
	  }

		public Line (String textId, String text1, String text2, boolean saved)
		{
			m_textId = textId;
			m_text1 = text1;
			m_text2 = text2;
			m_saved = saved;
			m_id = nextId();
			// Rows with an id can be edited; padding rows are display-only.
			if (textId != null) {
			  m_text1DisplayStatus = "EDIT";
			}
			else {
				m_text1DisplayStatus = "DISPLAY";
			}
		}
		
		public void setSelected(boolean selected)
		{
			// Padding rows cannot be selected.
			if (m_textId == null) 
			{
				return;
			}
			if (selected) 
			{
				// Clears every other selection first; those calls pass false, so they neither
				// recurse further nor select an editor node.
				for (Iterator iter = m_lines.iterator(); iter.hasNext();) 
				{
					((Line) iter.next()).setSelected(false);
				}
				selectAndDisplayNode(m_textId);
			}
			m_selected = selected;
		}
		
		public boolean getSelected()
		{
			return m_selected;
		}

		public void setText1(String text1) 
		{
			try {
				m_text1 = text1;
				// Any call marks the adapter changed, even one that sets the same text.
				m_changed = true;
			}
			catch (ParseException e) {}      
		}
		
		public String getText1() 
		{
			return m_text1;
		}

		public void setText2(String text2) 
		{
			try {
			  // Does not mark the adapter changed; save writes only textId and text1.
			  m_text2 = text2;
			}
			catch (ParseException e) {}
		}
		
		public String getText2() 
		{
			return m_text2;
		}
		
		public String getTextId() 
		{
			return m_textId;
		}
		
		public void setTextId(String textId) 
		{
			try {
				m_textId = textId;
			}
			catch (ParseException e) {}
		}
		
		public String getStateImage() 
		{
			if (m_textId == null) 
			{
				return null;
			}
			// Red means not in the file and no text, green means non-empty text, yellow means in
			// the file with empty text.
			if (!m_saved && (m_text1 == null || m_text1.equals(""))) 
			{
				return "../HTMLBasedGUI/images/dotred.gif";
			}
			else if (m_text1 != null && !m_text1.equals("")) 
			{
				return "../HTMLBasedGUI/images/dotgreen.gif";
			}
			else	
			{
				return "../HTMLBasedGUI/images/dotyellow.gif";
			}
		}
		
		public String getStateForTripleToggle() 
		{
			// Returns "false" for rows not yet in the file, even when they have text; saved rows
			// give null when empty and "true" when they have text.
			if (!m_saved) 
			{
				return "false";
			}
			if (m_text1 == null || m_text1.equals(""))
			{
				return null;
			}
			else	
			{
				return "true";
			}
		}
		
		public boolean isSaved() 
		{
		  return m_saved;
		}
		
		public String getText1DisplayStatus() 
		{
			return m_text1DisplayStatus;
		}
		
	}	
		

  public class ParseException extends RuntimeException
  {}

}
