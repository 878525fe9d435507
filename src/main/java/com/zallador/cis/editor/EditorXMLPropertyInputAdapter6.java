package com.zallador.cis.editor;

import com.zallador.cis.editor.xmldata.IXMLEditorTagHandler;
import com.zallador.cis.editor.xmldata.XMLDataProviderClientTree;
import com.zallador.cis.editor.xmldata.XMLDataProviderDLMenu;
import com.zallador.cis.editor.xmldata.XMLDataProviderDefault;
import com.zallador.cis.editor.xmldata.XMLDataProviderIconList;
import com.zallador.cis.editor.xmldata.XMLDataProviderMenuTree;
import com.zallador.cis.editor.xmldata.XMLDataProviderTabSel;
import com.zallador.cis.editor.xmldata.XMLDataProviderTabSubPages;
import com.zallador.cis.editor.xmldata.XMLDataProviderTreeNode3;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.DLMenuSubItem;
import com.zallador.cis.server.util.DLMenuTopItem;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.TABSUBPAGESInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.IControlStatusConstants;
import com.zallador.cis.xmldata.IXMLDataManager;
import com.zallador.cis.xmldata.XMLDataManagerFactory;
import com.zallador.cis.xmldata.generate.XMLCLIENTTREENode;
import com.zallador.cis.xmldata.generate.XMLDLTEST;
import com.zallador.cis.xmldata.generate.XMLMENUNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Property dialog that edits one XML data property across modes; each mode is a subdirectory of
 * the project's XML data directory and gets its own tab and its own XMLDataFile.
 */
public class EditorXMLPropertyInputAdapter6
	extends Adapter
	implements IControlStatusConstants {
	//	web application location of input pages
	String URL_SIMPLEDATATYPE = "popupxmlpropertyinputinner.html";
	String URL_MENUMAINTAINANCE = "popupxmlpropertyinputinner1.html";
	//	Definition options
	String DEF_BY_REFERENCE = "BY_REFERENCE";
	String DEF_BY_VALUE = "BY_VALUE";
	//	here the dialog stores information from editor model
	String m_project;
	String m_javaClassName;
	String m_controlName;
	String m_propertyName;
	EditorModel6 m_editor6;
	AttributeInfo6 m_ai6;
	//	additional information
	Hashtable m_files = new Hashtable();
	IXMLEditorTagHandler m_tagHandler;
	//	state - what was done by the user
	boolean saveOrCancel = false;
	boolean m_isMenuMaintainance;
	boolean m_isDLMenuMaintainance;
	boolean m_isClientTreeMaintainance;
	boolean m_isTreeNode3Maintainance;
	MyTABSUBPAGESInfo m_tabPageInfo = new MyTABSUBPAGESInfo();

	//	when subpage was selected, this part of dialog has to be initialized
	private void subPageInit(boolean p_doNotSaveModel) {
		// The selected tab names the mode to show; m_files holds one entry per tab, and a mode
		// without an entry would give null and fail below.
		XMLDataFile l_file =
			(XMLDataFile) m_files.get(findCurrentMode());
		if (m_isMenuMaintainance) {
			EditorModel6 l_model6 =
				(EditorModel6) findAdapter(
					EditorModel6.class,
					"XML");
			//	if not saved, first save the model
			String l_lastMode = m_tabPageInfo.findPreviouslySelectedMode();
			// Before the new tab is loaded, edits still in the shared editor model are written
			// back into the previously selected mode's file, so switching tabs does not lose them.
			if (l_lastMode != null
				&& !p_doNotSaveModel
				&& l_model6.getChangeHappened()) {

				//	first save model into XMLDataFile
				XMLDataFile l_dataFile =
					(XMLDataFile) m_files.get(l_lastMode);
				l_dataFile.m_value =
					convertIntoXMLMENUNode(l_model6.getNodes(), l_model6);
				l_dataFile.m_hasChanges = true;
			}
			//	initialize
			((EditorXMLPropertyInputInnerAdapter) findAdapter(
				EditorXMLPropertyInputInnerAdapter.class))
				.init(this, findAllModes(), l_file);
			// A null value means no stored definition exists for this mode, so the model starts
			// from the bundled template instead.
			if (l_file.m_value == null) {
				l_model6.loadFile(
					Params.getConfigDirectoryWS()
						+ "/editorTemplateXMLBinding.xml");
			} else {
				//	after SAX parsing, value needs to be initialized and transported into editor model
				TREECollection l_nodes =
					convertIntoNodeInfo6(
						(TREECollection) l_file.m_value,
						l_model6);
				// Converted trees are fully expanded before loading, so every node is visible in
				// the editor.
				l_nodes.openAllNodes();
				l_model6.loadCollection(l_nodes);
			}
		}
		if (m_isDLMenuMaintainance) {
			EditorModel6 l_model6 =
				(EditorModel6) findAdapter(
					EditorModel6.class,
					"XML");
			//	if not saved, first save the model
			String l_lastMode = m_tabPageInfo.findPreviouslySelectedMode();
			if (l_lastMode != null
				&& !p_doNotSaveModel
				&& l_model6.getChangeHappened()) {

				//	first save model into XMLDataFile
				XMLDataFile l_dataFile =
					(XMLDataFile) m_files.get(l_lastMode);
				l_dataFile.m_value =
					convertIntoXMLMENUNode(l_model6.getNodes(), l_model6);
				l_dataFile.m_hasChanges = true;
			}
			//	initialize
			((EditorXMLPropertyInputInnerAdapter) findAdapter(
				EditorXMLPropertyInputInnerAdapter.class))
				.init(this, findAllModes(), l_file);
			if (l_file.m_value == null) {
				l_model6.loadFile(
					Params.getConfigDirectoryWS()
						+ "/editorTemplateXMLBindingDLMenu.xml");
			} else {
				//	after SAX parsing, value needs to be initialized and transported into editor model
				TREECollection l_nodes =
					l_file.m_value instanceof DLMenu
						? convertIntoNodeInfo6DLMenu(
							(DLMenu) l_file.m_value,
							l_model6)
						: convertIntoNodeInfo6(
							(TREECollection) l_file.m_value,
							l_model6);
				l_nodes.openAllNodes();
				l_model6.loadCollection(l_nodes);
			}
		}
		//	Client Tree
		if (m_isClientTreeMaintainance) {
			EditorModel6 l_model6 =
				(EditorModel6) findAdapter(
					EditorModel6.class,
					"XML");
			//	if not saved, first save the model
			String l_lastMode = m_tabPageInfo.findPreviouslySelectedMode();
			if (l_lastMode != null
				&& !p_doNotSaveModel
				&& l_model6.getChangeHappened()) {

				//	first save model into XMLDataFile
				XMLDataFile l_dataFile =
					(XMLDataFile) m_files.get(l_lastMode);
				l_dataFile.m_value =
					convertIntoXMLTREENode(l_model6.getNodes(), l_model6);
				l_dataFile.m_hasChanges = true;
			}
			//	initialize
			((EditorXMLPropertyInputInnerAdapter) findAdapter(
				EditorXMLPropertyInputInnerAdapter.class))
				.init(this, findAllModes(), l_file);
			if (l_file.m_value == null) {
				l_model6.loadFile(
					Params.getConfigDirectoryWS()
						+ "/editorTemplateXMLBindingClientTree.xml");
			} else {
				//	after SAX parsing, value needs to be initialized and transported into editor model
				TREECollection l_nodes =
					convertIntoNodeInfo6Tree(
						(TREECollection) l_file.m_value,
						l_model6);
				l_nodes.openAllNodes();
				l_model6.loadCollection(l_nodes);
			}
		}
		// Only this last flag has an else branch: for menu, DL menu and client tree modes, when
		// the tree-node-3 flag is false, the simple-type inner adapter is still initialized after
		// the tree inner adapter.
		if (m_isTreeNode3Maintainance) {
			EditorModel6 l_model6 =
				(EditorModel6) findAdapter(
					EditorModel6.class,
					"XML");
			//	if not saved, first save the model
			String l_lastMode = m_tabPageInfo.findPreviouslySelectedMode();
			if (l_lastMode != null
				&& !p_doNotSaveModel
				&& l_model6.getChangeHappened()) {

				//	first save model into XMLDataFile
				XMLDataFile l_dataFile =
					(XMLDataFile) m_files.get(l_lastMode);
				l_dataFile.m_value =
					convertIntoXMLTREENode(l_model6.getNodes(), l_model6);
				l_dataFile.m_hasChanges = true;
			}
			//	initialize
			((EditorXMLPropertyInputInnerAdapter) findAdapter(
				EditorXMLPropertyInputInnerAdapter.class))
				.init(this, findAllModes(), l_file);
			if (l_file.m_value == null) {
				l_model6.loadFile(
					Params.getConfigDirectoryWS()
						+ "/editorTemplateXMLBindingTreeNode3.xml");
			} else {
				//	after SAX parsing, value needs to be initialized and transported into editor model
				TREECollection l_nodes =
					convertIntoNodeInfo6Tree(
						(TREECollection) l_file.m_value,
						l_model6);
				l_nodes.openAllNodes();
				l_model6.loadCollection(l_nodes);
			}

		} else {
			((EditorXMLPropertyInputInnerAdapter) findAdapter(
				EditorXMLPropertyInputInnerAdapter.class))
				.init(this, findAllModes(), l_file);
		}
		// Reload runs after the inner pages are initialized, so the tab strip shows the state set
		// above.
		m_tabPageInfo.forceReload();
	}

	//	this method has to be usead in callbacks in which dialog content is transformed into modal structure
	boolean checkIfSubPageHasErrors() {

		// A GuardException counts as "no errors", so Save stays enabled when the check cannot run.
		try {
			//	check if selected page is without errors
			EditorXMLPropertyInputInnerAdapter l_subPageAdapter =
				(EditorXMLPropertyInputInnerAdapter) findAdapter(
					EditorXMLPropertyInputInnerAdapter.class);
			l_subPageAdapter.checkInput();
			return l_subPageAdapter.m_hasErrors;
		} catch (GuardException l_ge) {
			return false;
		}
	}

	/*****************************************
	IHTMLContent properties for subcomponents 	
	*****************************************/

	public MyTABSUBPAGESInfo getTabPageInfo() {
		return m_tabPageInfo;
	}

	/*
	PROPERTY: m_modeName
	DECRIPTION:	when user wants to define new mode this property is storage for the input
	*/
	String m_modeName;

	public String getModeName() {
		return m_modeName;
	}

	public void setModeName(String p_modeName) {
		try {
			m_modeName = p_modeName;
		} catch (GuardException l_ge) {
		}
	}
	/*
	PROPERTY: m_modeVis
	DECRIPTION:	this property controls if the new mode definition line should be visible
	*/
	boolean m_modeVis;

	public boolean getModeVis() {
		return m_modeVis;
	}

	public void setModeVis(boolean p_m_modeVis) {
		try {
			m_modeVis = p_m_modeVis;
		} catch (GuardException l_ge) {
		}
	}

	//	decide if the save button should be enabled or disabled

	public boolean getCanBeSaved() {
		// This is the inverse of the inner page's error state and is evaluated each time the save
		// button is rendered.
		return !checkIfSubPageHasErrors();
	}

	/*
	PROPERTY : m_editorHelpURL
	*/
	String m_editorHelpURL =
		"../HTMLBasedGUI/help/en/propertyeditor.html";
	public String getEditorHelpURL() {
		return m_editorHelpURL;
	}
	public void setEditorHelpURL(String l_m_editorHelpURL) {
		try {
			m_editorHelpURL = l_m_editorHelpURL;
		} catch (GuardException l_ge) {
		}
	}

	/*****************************************
	TRIGGERS
	*****************************************/

	//	commit changes - modify corresponding XML file definition
	public void onSave() {

		try {
			// With errors on the visible page nothing is written; every file stays unsaved and the
			// dialog stays open.
			if (checkIfSubPageHasErrors()) {
				return;
			}
			//	store changes into file
			Enumeration l_elements = m_files.elements();
			// Every mode's file is saved, not only the selected one; save() itself skips files
			// whose value is null.
			while (l_elements.hasMoreElements()) {
				XMLDataFile l_dataFile = (XMLDataFile) l_elements.nextElement();
				l_dataFile.save();
			}
			//	because the structure has been changed, following action is done
			IXMLDataManager l_XMLDataManager = XMLDataManagerFactory.getInstance(findSessionId());
			if (l_XMLDataManager != null) {
				// Cached XML data for the session is dropped so the later preview reads the files
				// just written.
				l_XMLDataManager.refreshBuffers();
			}
			//	refresh XML previews
			m_editor6.previewWithNewClasses();
			// The dialog closes only after all saves succeed; an exception from save() leaves it
			// open.
			closePage();
		} catch (GuardException l_ge) {
		}
	}

	//	when user clicks on the "add mode" button
	public void onAddMode() {
		try {
		//	initialize visibility of mode definition elements
		m_modeVis = true;
		} catch (GuardException l_ge) {
		}
	}
	//	on cancel new mode

	public void onCancelNewMode() {
		try {
		//	initialize visibility of mode definition elements
		m_modeName = null;
		m_modeVis = false;
		m_tabPageInfo.forceReload();
		} catch (GuardException l_ge) {
		}
	}
	//	trigger for remove implementation

	/*
	CLASS NAME : RemoveModeCOMMAND
	DESCRIPTION : Command executed when the user confirms the removal of a mode
	*/
	public class RemoveModeCOMMAND implements ICommand {
		public void execute() {
			try {
			//	execute callback on adapter
			onRemoveModeExecute();
			} catch (GuardException l_ge) {
			}
		}
	}

	//	remove mode - first get some confirmation from the user
	public void onRemoveMode() {
		try {
			//	formulate message
			String l_message =
				replaceLiteral(
					"CIS_XMLDATA",
					"xe.msg.removeMode",
					findCurrentMode());
			//	now show YES NO dialog
			((PopupYesNoModel) findAdapter(PopupYesNoModel.class)).init(
				l_message,
				new RemoveModeCOMMAND(),
				null);
			openPopup("../HTMLBasedGUI/popupyesno.html");
		} catch (GuardException l_ge) {
		}
	}

	//	user has given the permission to remove mode
	public void onRemoveModeExecute() {

		try {
			//	the last remaining mode is never removed
			if (m_tabPageInfo.getItems().length == 1) {
				return;
			}
			//	remove file
			String l_currentMode = findCurrentMode();
			//	set new selected tab after deletion of corresponding one
			int l_selectedIndex = m_tabPageInfo.getSelectedIndex();
			// The selection moves one tab to the left, or stays at 0; for example, deleting tab 2
			// of 3 selects tab 1.
			if (l_selectedIndex > 0) {
				l_selectedIndex--;
			}
			// The mode is removed from memory and from the tab strip before its directory is
			// deleted, so a failed delete still leaves it gone from the dialog.
			m_files.remove(l_currentMode);
			//	remove tab
			m_tabPageInfo.removeItem(l_currentMode);
			//	set previous tab as the selected one
			m_tabPageInfo.setSelectedIndex(l_selectedIndex);
			//	the removed mode's editor content is not written into any remaining mode
			m_tabPageInfo.m_previousIndex = -1;
			m_tabPageInfo.showTab(false);
			FileManager.removeDirectory(
				Params.getXMLDataDirectoryWS(m_editor6.getProject())
					+ l_currentMode);
		} catch (Throwable l_th) {
			//	error on top controller
			ServerLog.appendException(l_th);
			// Any failure, including during directory removal, is logged and shown, never thrown.
			outputMessage(Adapter.MT_ERROR, l_th.getMessage());
		}
	}

	//	on clicking OK/Add button in new mode definition
	public void onSaveNewMode() {
		//	create directory for new mode
		String l_baseDirectory =
			Params.getXMLDataDirectoryWS(m_editor6.getProject());
		// Null or blank names are rejected, and so are names whose canonical path escapes the base
		// directory (such as "../x"), all with the same "name not set" message.
		if (m_modeName == null
			|| m_modeName.trim().length() == 0
			|| !isInsideDirectory(l_baseDirectory, l_baseDirectory + m_modeName)) {
			outputMessage(
				Adapter.MT_ERROR,
				replaceLiteral("CIS_XMLDATA", "xe.msg.modeNameNotSet"));
			return;
		}
		String l_path = l_baseDirectory + m_modeName;
		// An existing directory or file of this name is reported as a duplicate; the existing mode
		// is never overwritten.
		if (FileManager.checkIfFileExists(l_path)) {
			//	mode name already exists
			outputMessage(
				Adapter.MT_ERROR,
				replaceLiteral("CIS_XMLDATA", "xe.msg.modeAlreadyExists"));
			return;
		}

		try {
			FileManager.ensureThatDirectoryExists(l_path);
		} catch (Throwable l_th) {
			outputMessage(
				Adapter.MT_ERROR,
				l_th.getMessage());
			return;
		}
		//	keep edits of the selected mode before the new mode replaces the editor content
		m_tabPageInfo.m_previousIndex = m_tabPageInfo.getSelectedIndex();
		m_tabPageInfo.showTab(false);
		m_tabPageInfo.m_previousIndex = -1;
		//	create instance an store the fact that it should be saved now a new directory has been created
		m_files.put(m_modeName, new XMLDataFile(m_modeName));
		//	add tab
		addTabPage(m_modeName);
		// The new tab is appended last, so it becomes the selected tab.
		m_tabPageInfo.setSelectedIndex(m_tabPageInfo.getItems().length - 1);
		//	refresh screen in order to show new content
		m_tabPageInfo.showTab(false);
		//	show success
		outputMessage(
			Adapter.MT_SUCCESS,
			replaceLiteral("CIS_XMLDATA", "xe.msg.modeCreated", m_modeName));
		//	request new defintion cancel
		onCancelNewMode();
	}

	//	check that a path lies within the given base directory
	private static boolean isInsideDirectory(String p_base, String p_path) {
		try {
			String l_base = new File(p_base).getCanonicalPath();
			String l_path = new File(p_path).getCanonicalPath();
			// The separator is appended so that a sibling like "/dataX" does not pass as inside
			// "/data"; the base path itself also fails.
			return l_path.startsWith(l_base + File.separator);
		} catch (IOException l_ioe) {
			return false;
		}
	}

	//	add a tab page with given name

	private void addTabPage(String p_modeName) {
		try {
			//	create new item for mode selection
			if ((m_isMenuMaintainance)|| (m_isClientTreeMaintainance) || ( m_isTreeNode3Maintainance) || ( m_isDLMenuMaintainance)) {
				m_tabPageInfo.addItem(p_modeName, URL_MENUMAINTAINANCE);
			} else {
				m_tabPageInfo.addItem(p_modeName, URL_SIMPLEDATATYPE);
			}
		} catch (GuardException l_ge) {
		}
	}

	/*****************************************
	METHODS CALLED BY EDITOR
	*****************************************/

	//	INIT - this is called by editor

	public void init(EditorModel6 p_editor6, AttributeInfo6 p_ai6) {
		//	real init
		m_editor6 = p_editor6;
		// The flags are set before the modes are loaded, because the XMLDataFile constructor and
		// addTabPage read them.
		m_isMenuMaintainance =
			p_ai6.m_tagName.equalsIgnoreCase("menu")
				|| p_ai6.m_tagName.equalsIgnoreCase("TREECollection");
		m_isDLMenuMaintainance = p_ai6.m_tagName.equalsIgnoreCase("dlmenu");
		//	Client Tree Maintainace
		m_isClientTreeMaintainance =
			p_ai6.m_tagName.equalsIgnoreCase("clienttree");
		//	Node Type 3 Maintenance
		m_isTreeNode3Maintainance =
			p_ai6.m_tagName.equalsIgnoreCase("rowtablearea2")
				&& m_editor6.viewXMLNew().indexOf(
					"treenode3") > 0;
		//	init - this is application business
		m_tabPageInfo.init();
		String l_path =
			Params.getXMLDataDirectoryWS(m_editor6.getProject());
		// The "default" mode directory is always created, so the mode listing below returns at
		// least one tab.
		FileManager.ensureThatDirectoryExists(l_path);
		FileManager.ensureThatDirectoryExists(l_path + "/default");
		//	initialize new mode definition fields
		onCancelNewMode();
		//	project information
		m_project = m_editor6.getProject();
		//	java class
		m_javaClassName = m_editor6.findJavaClassFileName();
		//	property information
		m_ai6 = p_ai6;
		//	property value
		m_propertyName = p_ai6.m_value;
		// A leading "/" is stripped, and then an "XML:" prefix; for example "/XML:items" becomes
		// "items", which the parser looks up.
		if (m_propertyName != null && m_propertyName.startsWith("/"))
			m_propertyName =
				m_propertyName.substring(1, m_propertyName.length());
		//	tag name of property
		m_controlName = p_ai6.m_tagName;
		//	tag controller of property
		m_tagHandler = createControlHandler();
		//	initialize members of files
		//	name
		if (m_propertyName.startsWith("XML:")) {
			m_propertyName =
				m_propertyName.substring(4, m_propertyName.length());
		}
		//	subtab pages
		m_tabPageInfo.removeAllItems();
		// Tabs and files are rebuilt together from the directory listing, so tab names and m_files
		// keys stay the same.
		m_files.clear();
		String[] l_modes = FileManager.getDirectoryNamesOfDirectory(l_path);
		for (int i = 0; i < l_modes.length; i++) {
			//	add corresponding tab page
			addTabPage(l_modes[i]);
			m_files.put(l_modes[i], new XMLDataFile(l_modes[i]));
		}
		// Initial load passes true, so no previously selected mode is written back from a stale
		// model.
		m_tabPageInfo.setSelectedIndex(0);
		m_tabPageInfo.showTab(true);
	}

	//	create a suitable tag handler for the control
	private IXMLEditorTagHandler createControlHandler() {
		// Branches are checked in order, so "TREECollection" always gets the menu tree handler;
		// the later branches that test it are never reached for it.
		if (m_controlName.equals("menu")
			|| m_controlName.equals("TREECollection")) {
			return (
				IXMLEditorTagHandler) new XMLDataProviderMenuTree();
		} else if (
			m_controlName.equals("iconlist")
				|| m_controlName.equals("ICONLISTInfo")) {
			return (
				IXMLEditorTagHandler) new XMLDataProviderIconList();
		} else if (
			m_controlName.equals("rowtabsubpages")
				|| m_controlName.equals("TABSUBPAGESInfo")) {
			return (
				IXMLEditorTagHandler) new XMLDataProviderTabSubPages();
		} else if (
			m_controlName.equalsIgnoreCase("tabsel")
				|| m_controlName.equals("TABSELInfo")) {
			return (
				IXMLEditorTagHandler) new XMLDataProviderTabSel();
		} else if (
			m_controlName.equalsIgnoreCase("dlmenu")
				|| m_controlName.equals("DLMENU")) {
			return (
				IXMLEditorTagHandler) new XMLDataProviderDLMenu();
			//	Client Tree Maintainance
		} else if (
			m_controlName.equalsIgnoreCase("clienttree")
				|| m_controlName.equals("TREECollection")) {
			return (
				IXMLEditorTagHandler) new XMLDataProviderClientTree();
		} else if (
			m_controlName.equals("TREECollection") || m_isTreeNode3Maintainance) {
			return (
				IXMLEditorTagHandler) new XMLDataProviderTreeNode3();

		} else {
			return (
				IXMLEditorTagHandler) new XMLDataProviderDefault();
		}
	}

	//	get name of selected mode
	private String findCurrentMode() {
		try {	
			//	find displayed index			
			return m_tabPageInfo.getItems()[m_tabPageInfo.getSelectedIndex()].getName();
		} catch (GuardException l_ge) {
		}
		return null;
	}

	//	get all modes defined

	String[] findAllModes() {
		try {
		//	return names of all tabs
		TABSUBPAGESInfo.TabInfo[] l_tabs = m_tabPageInfo.getItems();
		String[] l_ret = new String[l_tabs.length];
		for (int i = 0; i < l_ret.length; i++) {
			l_ret[i] = l_tabs[i].getName();
		}
		return l_ret;
		} catch (GuardException l_ge) {
		}
		return null;
	}

	//	convert parsed XML string into NodeInfo6 objects which can be handled by editor model
	private TREECollection convertIntoNodeInfo6(
		TREECollection p_nodes,
		EditorModel6 p_model6) {
		try {
			TREECollection l_ret = new TREECollection();
			if (p_nodes == null) {
				return l_ret;
			}
			Hashtable l_levelNode = new Hashtable();
			// Nodes come in depth-first order, and a node's parent is the most recent node one
			// level up, tracked in l_levelNode by level.
			List l_list = p_nodes.findListOfTreeNodes();
			for (int i = 0; i < l_list.size(); i++) {
				XMLMENUNode l_node = (XMLMENUNode) l_list.get(i);
				NodeInfo6 l_NodeInfo6 =
					new NodeInfo6(
						l_node.getText(),
						l_node.getLevel(),
						p_model6.m_configuration,
						p_model6);
				l_NodeInfo6.setAttribute("name", l_node.getName());
				l_NodeInfo6.setAttribute("textid", l_node.getTextId());
				l_NodeInfo6.setAttribute("method", l_node.getMethod());
				l_NodeInfo6.setAttribute("image", l_node.getImage());
				l_NodeInfo6.setAttribute(
					"inactive",
					l_node.getInactive() + "");

				l_NodeInfo6.setOpened(l_node.getOpened());
				if (l_node.getLevel() == 0) {
					// An opened state of 2 marks a node added with the flag true; at level 0 such
					// a node is not recorded as a parent, so children after it attach to the
					// earlier top node.
					if (l_node.getOpened() != 2) {
						l_ret.addTopNode(l_NodeInfo6, false);
						l_levelNode.put(new Integer(0), l_NodeInfo6);
					}
					else {
						l_ret.addTopNode(l_NodeInfo6, true);						
					}
				} else {
					if (l_node.getOpened() != 2) {
						// If no node has been seen at level-1, the parent looked up is null.
						l_ret.addSubNode(
							l_NodeInfo6,
							(NodeInfo6) l_levelNode.get(
								new Integer(l_node.getLevel() - 1)),
							false,
                            false);
						l_levelNode.put(new Integer(l_node.getLevel()), l_NodeInfo6);
					}
					else {
						l_ret.addSubNode(
							l_NodeInfo6,
							(NodeInfo6) l_levelNode.get(
								new Integer(l_node.getLevel() - 1)),
							true,
                            false);
						l_levelNode.put(new Integer(l_node.getLevel()), l_NodeInfo6);						
					}
					
				}
			}
			return l_ret;
		} catch (GuardException l_ge) {
		}
		return null;
	}

	//	convert parsed XML string into NodeInfo6 objects which can be handled by editor model
	private TREECollection convertIntoNodeInfo6Tree(
		TREECollection p_nodes,
		EditorModel6 p_model6) {
		TREECollection l_ret = new TREECollection();
		// A null input gives an empty collection, never null.
		if (p_nodes == null) {
			return l_ret;
		}
		Hashtable l_levelNode = new Hashtable();
		List l_list = p_nodes.findListOfTreeNodes();
		for (int i = 0; i < l_list.size(); i++) {
			XMLCLIENTTREENode l_node = (XMLCLIENTTREENode) l_list.get(i);
			NodeInfo6 l_NodeInfo6 =
				new NodeInfo6(
					l_node.getText(),
					l_node.getLevel(),
					p_model6.m_configuration,
					p_model6);
			l_NodeInfo6.setAttribute("name", l_node.getName());
			l_NodeInfo6.setAttribute("textid", l_node.getTextId());
			l_NodeInfo6.setAttribute("method", l_node.getMethod());
			l_NodeInfo6.setOpened(l_node.getOpened());
			if (l_node.getLevel() == 0) {
				if (l_node.getOpened() != 2) {
					l_ret.addTopNode(l_NodeInfo6, false);
					l_levelNode.put(new Integer(0), l_NodeInfo6);
				}
				else {
					l_ret.addTopNode(l_NodeInfo6, true);						
				}
			} else {
				if (l_node.getOpened() != 2) {
					l_ret.addSubNode(
						l_NodeInfo6,
						(NodeInfo6) l_levelNode.get(
							new Integer(l_node.getLevel() - 1)),
						false,
                        false);
					l_levelNode.put(new Integer(l_node.getLevel()), l_NodeInfo6);
				}
				else {
					l_ret.addSubNode(
						l_NodeInfo6,
						(NodeInfo6) l_levelNode.get(
							new Integer(l_node.getLevel() - 1)),
						true,
                        false);
					l_levelNode.put(new Integer(l_node.getLevel()), l_NodeInfo6);						
				}
				
			}
		}
		return l_ret;
	}

	private TREECollection convertIntoNodeInfo6TreeDLMenu(
		TREECollection p_nodes,
		EditorModel6 p_model6) {
		try {
			TREECollection l_ret = new TREECollection();
			if (p_nodes == null) {
				return l_ret;
			}
			Hashtable l_levelNode = new Hashtable();
			List l_list = p_nodes.findListOfTreeNodes();
			for (int i = 0; i < l_list.size(); i++) {
				XMLCLIENTTREENode l_node = (XMLCLIENTTREENode) l_list.get(i);
				NodeInfo6 l_NodeInfo6 =
					new NodeInfo6(
						l_node.getText(),
						l_node.getLevel(),
						p_model6.m_configuration,
						p_model6);
				l_NodeInfo6.setAttribute("name", l_node.getName());
				l_NodeInfo6.setAttribute("method", l_node.getMethod());
				l_NodeInfo6.setAttribute("textid", l_node.getTextId());
				l_NodeInfo6.setOpened(l_node.getOpened());
				if (l_node.getLevel() == 0) {
					if (l_node.getOpened() != 2) {
						l_ret.addTopNode(l_NodeInfo6, false);
						l_levelNode.put(new Integer(0), l_NodeInfo6);
					}
					else {
						l_ret.addTopNode(l_NodeInfo6, true);						
					}
				} 
				else {
					if (l_node.getOpened() != 2) {
						l_ret.addSubNode(
							l_NodeInfo6,
							(NodeInfo6) l_levelNode.get(
								new Integer(l_node.getLevel() - 1)),
							false,
	                        false);
						l_levelNode.put(new Integer(l_node.getLevel()), l_NodeInfo6);
					}
					else {
						l_ret.addSubNode(
							l_NodeInfo6,
							(NodeInfo6) l_levelNode.get(
								new Integer(l_node.getLevel() - 1)),
							true,
	                        false);
						l_levelNode.put(new Integer(l_node.getLevel()), l_NodeInfo6);						
					}
					
				}

			}
			return l_ret;
		} catch (GuardException l_ge) {
		}
		return null;
	}

	private TREECollection convertIntoNodeInfo6DLMenu(
		DLMenu p_ret,
		EditorModel6 p_model6) {
		try {
			TREECollection l_nodes = new TREECollection();
			DLMenu l_dlMenu = new DLMenu();
			if (p_ret == null) {
				return l_nodes;
			}
			Hashtable l_levelNode = new Hashtable();
			l_dlMenu = p_ret;
			DLMenuTopItem topItems[] = l_dlMenu.getTopItems();
			// The DL menu is rebuilt as a synthetic root with top items as children and sub items
			// as grandchildren.
			NodeInfo6 l_NodeInfoBase =
				new NodeInfo6(
					"xmldlmenu",
					0,
					p_model6.m_configuration,
					p_model6);
			l_nodes.addTopNode(l_NodeInfoBase, false);
			for (int i = 0; i < topItems.length; i++) {
				NodeInfo6 l_NodeInfo =
					new NodeInfo6(
						"dlmenunode",
						1,
						p_model6.m_configuration,
						p_model6);
				l_NodeInfo.setAttribute("name", topItems[i].getText());
				l_NodeInfo.setAttribute("method", topItems[i].getMethod());
				l_nodes.addSubNode(l_NodeInfo, l_NodeInfoBase, false, false);

				DLMenuSubItem[] subItems = topItems[i].getSubItems();
				if (subItems.length != 0) {
					for (int j = 0; j < subItems.length; j++) {
						NodeInfo6 l_SubNodeInfo =
							new NodeInfo6(
								"dlmenusubnode",
								i + 1,
								p_model6.m_configuration,
								p_model6);
						l_SubNodeInfo.setAttribute(
							"name",
							subItems[j].getText());
						l_SubNodeInfo.setAttribute(
							"method",
							((XMLDLTEST) subItems[j]).getMethod());
						l_nodes.addSubNode(
							l_SubNodeInfo,
							l_NodeInfo,
							true,
                            false);

					}
				}
			}
			return l_nodes;
		} catch (GuardException l_ge) {
		}
		return null;
	}

	//	convert NodeInfo6 objects into client tree XML definition objects
	private TREECollection convertIntoXMLTREENode(
		TREECollection p_nodes,
		EditorModel6 p_model6) {
		TREECollection l_ret = new TREECollection();
		if (p_nodes == null) {
			return l_ret;
		}
		Hashtable l_levelNode = new Hashtable();
		List l_list = p_nodes.findListOfTreeNodes();
		for (int i = 0; i < l_list.size(); i++) {
			NodeInfo6 l_node = (NodeInfo6) l_list.get(i);
			XMLCLIENTTREENode l_nodeXML =
				new XMLCLIENTTREENode(l_node.getTagName());
			l_nodeXML.setName(l_node.getAttribute("name"));
			l_nodeXML.setMethod(l_node.getAttribute("method"));
			l_nodeXML.setTextId(l_node.getAttribute("textid"));
			l_nodeXML.setOpened(l_node.getOpened());
			if (l_node.getLevel() == 0) {
				if (l_node.getOpened() != 2) {
					l_ret.addTopNode(l_nodeXML, false);
					l_levelNode.put(new Integer(0), l_nodeXML);
				}
				else {
					l_ret.addTopNode(l_nodeXML, true);						
				}
			} else {
				if (l_node.getOpened() != 2) {
					l_ret.addSubNode(
						l_nodeXML,
						(XMLCLIENTTREENode) l_levelNode.get(
							new Integer(l_node.getLevel() - 1)),
						false,
                        false);
					l_levelNode.put(new Integer(l_node.getLevel()), l_nodeXML);
				}
				else {
					l_ret.addSubNode(
						l_nodeXML,
						(XMLCLIENTTREENode) l_levelNode.get(
							new Integer(l_node.getLevel() - 1)),
						true,
                        false);
					l_levelNode.put(new Integer(l_node.getLevel()), l_nodeXML);						
				}				
			}
		}
		return l_ret;
	}

	//	convert NodeInfo6 objects into XML definition objects
	private TREECollection convertIntoXMLMENUNode(
		TREECollection p_nodes,
		EditorModel6 p_model6) {
		TREECollection l_ret = new TREECollection();
		if (p_nodes == null) {
			return l_ret;
		}
		Hashtable l_levelNode = new Hashtable();
		List l_list = p_nodes.findListOfTreeNodes();
		for (int i = 0; i < l_list.size(); i++) {
			NodeInfo6 l_node = (NodeInfo6) l_list.get(i);
			XMLMENUNode l_nodeXML = new XMLMENUNode(l_node.getTagName());
			l_nodeXML.setName(l_node.getAttribute("name"));
			l_nodeXML.setTextId(l_node.getAttribute("textid"));
			l_nodeXML.setMethod(l_node.getAttribute("method"));
			l_nodeXML.setImage(l_node.getAttribute("image"));
			l_nodeXML.setOpened(l_node.getOpened());
			String l_inactive = l_node.getAttribute("inactive");
			// Inactive is set only for a case-insensitive "true"; missing or other values leave
			// the default.
			if (l_inactive != null
				&& l_inactive.equalsIgnoreCase("true")) {
				l_nodeXML.setInactive(true);
			}
			if (l_node.getLevel() == 0) {
				if (l_node.getOpened() != 2) {
					l_ret.addTopNode(l_nodeXML, false);
					l_levelNode.put(new Integer(0), l_nodeXML);
				}
				else {
					l_ret.addTopNode(l_nodeXML, true);						
				}
			} else {
				if (l_node.getOpened() != 2) {
					l_ret.addSubNode(
						l_nodeXML,
						(XMLMENUNode) l_levelNode.get(
							new Integer(l_node.getLevel() - 1)),
						false,
						false);
					l_levelNode.put(new Integer(l_node.getLevel()), l_nodeXML);
				}
				else {
					l_ret.addSubNode(
						l_nodeXML,
						(XMLMENUNode) l_levelNode.get(
							new Integer(l_node.getLevel() - 1)),
						true,
						false);
					l_levelNode.put(new Integer(l_node.getLevel()), l_nodeXML);						
				}				
				
			}
		}
		return l_ret;
	}

	/*****************************************
	CLASS XMLFILE
	*****************************************/

	public class XMLDataFile {
		String m_mode;
		Object m_value;
		String m_otherPropsPart1;
		String m_otherPropsPart2;
		boolean m_hasChanges;
		//	now property definition options
		String m_propertyValueDefinition;
		String m_refrencedMode;

		//	constructor which initialized file

		public XMLDataFile(String p_mode) {
			m_mode = p_mode;
			// A null mode maps to the base data directory itself.
			if (m_mode == null) {
				m_mode = "";
			}
			//	first and foremost read the file in string
			String l_path =
				Params.getXMLDataDirectoryWS(m_project)
					+ m_mode
					+ "/"
					+ Params.javaClassName2XMLDataName(m_javaClassName, m_project)
					+ ".xml";
			String l_contentInput = null;
			try {
				l_contentInput =
					FileManager.readTextFileIntoStringWithLinebreak(l_path);
			} catch (Throwable l_th) {
				//	unavailable - so create default values of control
				m_propertyValueDefinition = DEF_BY_VALUE;
				if (m_isMenuMaintainance) {
					l_path =
						Params.getConfigDirectoryWS()
							+ "/editorTemplateXMLBinding.xml";
					((EditorModel6) findAdapter(
						EditorModel6.class,
						"XML"))
						.loadFile(l_path);
				}
				if (m_isDLMenuMaintainance) {
					l_path =
						Params.getConfigDirectoryWS()
							+ "/editorTemplateXMLBindingDLMenu.xml";
					((EditorModel6) findAdapter(
						EditorModel6.class,
						"XML"))
						.loadFile(l_path);
				}
				//	Client Tree Maintainace
				if (m_isClientTreeMaintainance) {
					l_path =
						Params.getConfigDirectoryWS()
							+ "/editorTemplateXMLBindingClientTree.xml";
					((EditorModel6) findAdapter(
						EditorModel6.class,
						"XML"))
						.loadFile(l_path);
				}
				if (m_isTreeNode3Maintainance) {
					l_path =
						Params.getConfigDirectoryWS()
							+ "/editorTemplateXMLBindingTreeNode3.xml";
					((EditorModel6) findAdapter(
						EditorModel6.class,
						"XML"))
						.loadFile(l_path);
				}				
				return;
			}
			try {
				//	not unavaialable so parse
				//	initialize string readers and writers
				StringReader l_reader = new StringReader(l_contentInput);
				InputSource l_source = new InputSource(l_reader);
				//		get parser, external entities and DTDs are not resolved
				SAXParserFactory l_factory = SAXParserFactory.newInstance();
				// External entities and external DTDs are turned off, so parsing never fetches
				// anything outside the string.
				l_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				l_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				l_factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				SAXParser l_parser =
					l_factory.newSAXParser();
				//		parse the input
				EditorXMLPropertyParserListener l_listener =
					new EditorXMLPropertyParserListener();
				l_listener.m_propertyName = m_propertyName;
				l_parser.parse(l_source, l_listener);
				//	after parsing is finished, all information available
				m_otherPropsPart1 =
					l_listener.m_xmlBefore.toString();
				m_otherPropsPart2 =
					l_listener.m_xmlBehind.toString();
				Object l_propertyValue = l_listener.m_propertyValue;
				//	two cases
				if (l_propertyValue != null
					&& l_propertyValue instanceof String) {
					String l_str = (String) l_propertyValue;
					// A value of the form "@@name@@" refers to another mode; for example
					// "@@default@@" sets the referenced mode to "default".
					if (l_str.startsWith("@@")
						&& l_str.endsWith("@@")) {
						//	linking to other section
						m_propertyValueDefinition =
							DEF_BY_REFERENCE;
						//	set member value to given new one
						m_refrencedMode = l_str.substring(2, l_str.length() - 2);
					} else {
						//	definition here
						m_value = l_str;
						m_propertyValueDefinition = DEF_BY_VALUE;
					}
				} else if (l_propertyValue != null) {
					//	definition of type "by value"
					m_propertyValueDefinition = DEF_BY_VALUE;
					m_value = l_propertyValue;
					//	for menu maintainace, transform
					if (m_isMenuMaintainance) {
						EditorModel6 l_model6 =
							(
								EditorModel6) findAdapter(
									EditorModel6.class,
							"XML");
						TREECollection l_nodes1 =
							convertIntoNodeInfo6(
								(TREECollection) m_value,
								l_model6);
						l_nodes1.openAllNodes();
						l_model6.loadCollection(l_nodes1);
					}
					if (m_isDLMenuMaintainance) {
						EditorModel6 l_model6 =
							(
								EditorModel6) findAdapter(
									EditorModel6.class,
							"XML");
						// For DL menus the converted tree is only expanded; it is never loaded
						// into the editor model here.
						convertIntoNodeInfo6DLMenu(
							(DLMenu) m_value,
							l_model6).openAllNodes();
					}
					//	Client Tree
					if (m_isClientTreeMaintainance) {
						EditorModel6 l_model6 =
							(
								EditorModel6) findAdapter(
									EditorModel6.class,
							"XML");
						TREECollection l_nodes3 =
							convertIntoNodeInfo6Tree(
								(TREECollection) m_value,
								l_model6); 
						l_nodes3.openAllNodes();
						l_model6.loadCollection(l_nodes3);
					}
					if (m_isTreeNode3Maintainance) {
						EditorModel6 l_model6 =
							(
								EditorModel6) findAdapter(
									EditorModel6.class,
							"XML");
						TREECollection l_nodes3 =
							convertIntoNodeInfo6Tree(
								(TREECollection) m_value,
								l_model6);
						l_nodes3.openAllNodes();
						l_model6.loadCollection(l_nodes3);
					
					}
				}
			} catch (Throwable l_th) {
				//	store exception as value
				ServerLog.append("E", "Error when parsing file");
				ServerLog.append("E", l_contentInput);
				ServerLog.appendException(l_th);
				String l_message = l_th.toString();
				ByteArrayOutputStream l_ba = new ByteArrayOutputStream();
				l_th.printStackTrace(new PrintStream(l_ba));
				// The error text with its stack trace becomes the value, and the error is then
				// rethrown to the caller.
				m_value = l_message + "\n\n" + l_ba.toString();
				throw new DelegateError(l_th);
			}
		}

		//	create HTML snippet representing editor

		public String buildEditorString() {
			try {
			return m_tagHandler.generateEditor(
				m_controlName,
				m_value);
			} catch (GuardException l_ge) {
			}
			return null;
		}

		//	store file content

		public void save() {
			//	create string representing file content
			StringBuffer l_ret = new StringBuffer();
			l_ret.append("<xmlproperties>\n");
			String l_part = null;
			if (m_otherPropsPart1 != null) {
				l_ret.append(m_otherPropsPart1);
			}
			if (m_propertyValueDefinition != null
				&& m_propertyValueDefinition.equals(
					DEF_BY_REFERENCE)) {
				l_part =
					new XMLDataProviderDefault().generateXML(
						m_controlName,
						m_propertyName,
						"@@" + m_refrencedMode + "@@");
			} else {
				//	in case that menu maintainance is done. first get the value and then store
				if (m_isMenuMaintainance && m_mode.equals(findCurrentMode())) {
					EditorModel6 l_model6 =
						(
							EditorModel6) findAdapter(
								EditorModel6.class,
						"XML");
					m_value =
						convertIntoXMLMENUNode(
							l_model6.m_nodes,
							l_model6);
				}
				if (m_isDLMenuMaintainance && m_mode.equals(findCurrentMode())) {
					EditorModel6 l_model6 =
						(
							EditorModel6) findAdapter(
								EditorModel6.class,
						"XML");
					// DL menu trees are written back as menu nodes, the same as the plain menu.
					m_value =
						convertIntoXMLMENUNode(
							l_model6.m_nodes,
							l_model6);
				}
				//	Client Tree Maintainace
				if (m_isClientTreeMaintainance
					&& m_mode.equals(findCurrentMode())) {
					EditorModel6 l_model6 =
						(
							EditorModel6) findAdapter(
								EditorModel6.class,
						"XML");
					m_value =
						convertIntoXMLTREENode(
							l_model6.m_nodes,
							l_model6);
				}

				if (m_isTreeNode3Maintainance && m_mode.equals(findCurrentMode())) {
					
					EditorModel6 l_model6 =
						(
							EditorModel6) findAdapter(
								EditorModel6.class,
						"XML");
					m_value =
						convertIntoXMLTREENode(
							l_model6.m_nodes,
							l_model6);
				}

				// A mode with no value is not written, so its file on disk stays as it was.
				if (m_value == null) {
					return;
				}
				try {
					l_part =
						m_tagHandler.generateXML(
							m_controlName,
							m_propertyName,
							m_value);
				} catch (Throwable l_th) {
					// If XML generation fails, the file is not written and the mode keeps its
					// changed flag.
					return;
				}
			}
			l_ret.append(l_part);
			if (m_otherPropsPart2 != null) {
				l_ret.append(m_otherPropsPart2);
			}
			l_ret.append("</xmlproperties>\n");
			String l_path =
				Params.getXMLDataDirectoryWS(m_editor6.getProject());
			FileManager.ensureThatDirectoryExists(l_path);
			l_path = l_path + m_mode;
			FileManager.ensureThatDirectoryExists(l_path);
			FileManager.writeStringIntoTextFile(
				l_path
					+ "/"
					+ Params.javaClassName2XMLDataName(m_javaClassName, m_editor6.getProject())
					+ ".xml",
				l_ret.toString());
			// The flag is cleared only after the write succeeded.
			m_hasChanges = false;
		}
	}

	/*****************************************
	CLASS MyTABSUBPAGESInfo
	*****************************************/

	public class MyTABSUBPAGESInfo extends TABSUBPAGESInfo {
		private int m_previousIndex;

		public void trigger() {
			try {
				//	check input on current selected page
				if (checkIfSubPageHasErrors()) {
					//	go back to last selected index
					this.setSelectedIndex(this.getPreviouslySelectedIndex());
					return;
				}
				m_previousIndex = this.getPreviouslySelectedIndex();
				showTab(false);
			} catch (GuardException l_ge) {
			}
		}

		public void showTab(boolean p_doNotSaveModel) {
			try {
			subPageInit(p_doNotSaveModel);
			} catch (GuardException l_ge) {
			}
		}

		public String findPreviouslySelectedMode() {
			try {

			// Only -1 means "no previous mode"; init sets 0, so the first showTab reports tab 0 as
			// previous.
			if (m_previousIndex == -1) {
				return null;
			}
			// An index past the end after a removal throws instead of returning null.
			return m_tabPageInfo.getItems()[m_previousIndex].getName();
			} catch (GuardException l_ge) {
			}
			return null;
		}

		public void init() {
			try {
			//	when not yet initialized, then it is 0
			m_previousIndex = 0;
			} catch (GuardException l_ge) {
			}
		}

		private String findPreviouslyMode() {
			try {
			return m_tabPageInfo.getItems()[m_tabPageInfo.getPreviouslySelectedIndex()].getName();
			} catch (GuardException l_ge) {
			}
			return null;
		}
	}

}
