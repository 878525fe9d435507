/*
 * Lets a user work on a fixed set of default configuration files under the CIS directory and on
 * their "user_" prefixed copies. The user can browse them in a tree, compare a copy with its
 * default, create a copy from the default, save edited text into it, or delete it.
 * onRefreshOverview builds the tree from the known names and the user files found on disk.
 * Selecting a node calls setConfigFileName, which loads the default text and then tries to load
 * the matching user copy. Every action reads those four selection fields, so a node must be
 * selected before acting. Save, delete and overwrite first open a yes/no popup, whose command
 * object calls the matching on...Execute method when the user confirms.
 */
package com.zallador.cis.config;

import com.zallador.cis.editor.EditorTemplates;
import com.zallador.cis.editor.StringCompareAdapter;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.popups.PopupOKModel;
import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.DLMenuTopItem;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

public class UserConfigFileManagerAdapter extends Adapter {

	private String m_cfghelp = "../HTMLBasedGUI/help/en/userconfigurationmanager.html";
	/**
	 * These are the only default files offered or listed, and findDirectory places each of them in
	 * "cis/config/".
	 */
	private static final String[] FILES_CONFIG = { "cisconfig.xml", "controllibraries.xml", "editortemplates.xml",
			"startapps.xml" };
	/**
	 * Because this array is empty, no name resolves to "WEB-INF/" and findAllConfigFiles yields
	 * just FILES_CONFIG.
	 */
	private static final String[] FILES_WEBINF = {};

	TREECollection m_menu = new TREECollection();
	TREECollection m_files = new TREECollection();
	String m_title;
	/**
	 * Holds one of the MenuItem CMD constants; the two visibility getters compare it against
	 * CMD_COMPARE and CMD_FILEOVERVIEW.
	 */
	int m_visibleStatus;

	String m_configFileName;
	String m_configFile;

	String m_userConfigFileName;
	String m_userConfig;

	/**
	 * Read by onOpenTab, where 0 picks the overview and 1 the compare view; other values change
	 * nothing.
	 */
	private int m_openedIndex;

	public int getOpenedIndex() {
		return m_openedIndex;
	}

	public void setOpenedIndex(int param) {
		try {
			m_openedIndex = param;
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	public String getCfghelp() {
		return m_cfghelp;
	}

	/**
	 * Puts the FILES_WEBINF names first and the FILES_CONFIG names after them, so with the current
	 * arrays the result is the four config names in their declared order.
	 */
	private String[] findAllConfigFiles() {

		String[] allFiles = new String[FILES_WEBINF.length + FILES_CONFIG.length];

		for (int i = 0; i < FILES_WEBINF.length; i++) {
			allFiles[i] = FILES_WEBINF[i];
		}
		for (int i = 0; i < FILES_CONFIG.length; i++) {
			allFiles[FILES_WEBINF.length + i] = FILES_CONFIG[i];

		}
		return allFiles;
	}

	/**
	 * Returns the directory relative to the CIS directory. An unknown name, including null, throws
	 * Error, which is not caught here because it is not a subclass of the caught exception type.
	 */
	private String findDirectory(String configFile) {

		try {
			for (int i = 0; i < FILES_CONFIG.length; i++) {
				if (FILES_CONFIG[i].equals(configFile)) {
					return "cis/config/";
				}
			}
			for (int i = 0; i < FILES_WEBINF.length; i++) {
				if (FILES_WEBINF[i].equals(configFile)) {
					return "WEB-INF/";
				}
			}

			throw new Error("UserConfigFileManagerAdapter: Unknown config file " + configFile);

		} catch (UserConfigFileManagerAdapterException e) {
			return null;
		}

	}

	/**
	 * Returns at most one name: the first entry in listing order that starts with "user_" plus the
	 * given name. For "startapps.xml" that would be "user_startapps.xml", and a
	 * "user_startapps.xml.bak" listed earlier would match too. Returns an empty array when nothing
	 * matches.
	 */
	private String[] findUserFiles(String configFileName) {

		try {
			String[] fullNames = FileManager.getFileNamesOfDiretory(
					Params.getCISDirectoryName() + findDirectory(configFileName), null);

			for (int i = 0; i < fullNames.length; i++) {
				if (fullNames[i].indexOf("user_" + configFileName) == 0) {
					return new String[] { fullNames[i] };
				}
			}
			return new String[0];
		} catch (UserConfigFileManagerAdapterException ex) {
			return null;
		}
	}

	public TREECollection getMenu() {
		return m_menu;
	}

	public TREECollection getFiles() {
		return m_files;
	}

	public String getTitle() {
		return m_title;
	}

	public boolean getDifferencesVisible() {
		try {
			return (m_visibleStatus == MenuItem.CMD_COMPARE);
		} catch (UserConfigFileManagerAdapterException ex) {
			return false;
		}

	}

	public boolean getFileOverviewVisible() {
		try {
			return m_visibleStatus == MenuItem.CMD_FILEOVERVIEW;
		} catch (UserConfigFileManagerAdapterException ex) {
			return false;
		}
	}

	public String getConfigFileName() {
		return m_configFileName;
	}

	/**
	 * Lines are rejoined with "\n", so the loaded text always ends with a newline.
	 * m_configFileName must be assigned before setUserConfigFileName runs, because that method
	 * resolves its directory from the config file name.
	 */
	public void setConfigFileName(String param) {

		if (param != null && !param.equals("")) {
			String dir = findDirectory(param);
			String[] lines = FileManager.readTextFileIntoStrings(Params.getCISDirectoryName() + dir + param, true);
			StringBuffer textBuffer = new StringBuffer();
			for (int i = 0; i < lines.length; i++) {
				textBuffer.append(lines[i]);
				textBuffer.append("\n");
			}
			m_configFile = textBuffer.toString();
		} else {
			m_configFile = null;
		}
		m_configFileName = param;

		if (m_configFileName != null) {
			setUserConfigFileName("user_" + m_configFileName);
		}
	}

	public String getConfigFile() {
		return m_configFile;
	}

	/**
	 * Carriage returns are stripped, so text posted with CRLF line breaks is stored with "\n"
	 * only, like the text loaded from disk.
	 */
	public void setUserConfig(String param) {

		if (param != null) {
			param = StringMgmt.replaceInString("\r", "", param);
		}
		m_userConfig = param;
	}

	public String getUserConfigFileName() {
		return m_userConfigFileName;
	}

	public void setUserConfigFileName(String param) {

		// Both fields are cleared first, so if any check below fails, no user file stays selected.
		m_userConfigFileName = null;
		m_userConfig = null;
		// The name is only accepted if it passes isPlainFileName and the file exists in the
		// current config file's directory.
		if (param != null && isPlainFileName(param) && !"".equals(m_configFileName)
				&& FileManager.checkIfFileExists(Params.getCISDirectoryName() + findDirectory(m_configFileName)
				+ param)) {
			String dir = findDirectory(m_configFileName);
			String[] lines = FileManager.readTextFileIntoStrings(Params.getCISDirectoryName() + dir + param, true);
			StringBuffer textBuffer = new StringBuffer();
			for (int i = 0; i < lines.length; i++) {
				textBuffer.append(lines[i]);
				textBuffer.append("\n");
			}
			m_userConfig = textBuffer.toString();
			m_userConfigFileName = param;
		}
	}

	public String getUserConfig() {
		return m_userConfig;
	}

	/**
	 * Rejects empty names, names containing "/", "\" or ":", and the names "." and "..". This way,
	 * appending the name to a directory path names a file directly inside that directory.
	 */
	private static boolean isPlainFileName(String name) {
		return name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(':') < 0
				&& !name.equals(".") && !name.equals("..");
	}

	/**
	 * Builds one unselected entry per FILES_CONFIG name, in declared order.
	 */
	public ValidValueLine[] findValidValuesForConfigFileName() {

		try {
			ValidValueLine[] vvls = new ValidValueLine[UserConfigFileManagerAdapter.FILES_CONFIG.length];

			for (int i = 0; i < vvls.length; i++) {
				vvls[i] = new ValidValueLine(UserConfigFileManagerAdapter.FILES_CONFIG[i]);
			}

			return vvls;

		} catch (UserConfigFileManagerAdapterException ex) {
			return null;
		}
	}

	/**
	 * Returns an empty array when no default text is loaded. Otherwise it returns the at most one
	 * user file found, marks it selected and records its name in m_userConfigFileName. Its text is
	 * not loaded here.
	 */
	public ValidValueLine[] findValidValuesForUserConfigFileName() {

		ValidValueLine[] vvls;

		if (m_configFile == null || m_configFile.equals("")) {
			vvls = new ValidValueLine[0];
		} else {
			String[] names = findUserFiles(m_configFileName);
			vvls = new ValidValueLine[names.length];
			for (int i = 0; i < vvls.length; i++) {
				vvls[i] = new ValidValueLine(names[i]);
			}
			if (vvls.length > 0) {
				vvls[0].setSelected(true);
				m_userConfigFileName = names[0];
			}
		}

		return vvls;

	}

	/**
	 * Does nothing unless both texts are loaded. The user text goes to the compare adapter as the
	 * first side and the default text as the second, and a 1000 by 700 popup is opened.
	 */
	public void onDiff() {

		if (m_configFile == null || m_userConfig == null) {
			return;
		}

		String[] configFileLines = StringMgmt.separateIntoLines(this.m_userConfig);
		String[] helpFileLines = StringMgmt.separateIntoLines(this.m_configFile);
		StringCompareAdapter ca = (StringCompareAdapter) findAdapter(StringCompareAdapter.class);
		ca.prepare(configFileLines, helpFileLines, "User Config " + m_userConfigFileName, "Default Config "
				+ m_configFileName);
		setPopupFeatures(-1, -1, 1000, 700, null);
		this.openPopup("/HTMLBasedGUI/stringcompare.html");
	}

	/**
	 * Shows an OK message when no user file is selected. Otherwise it asks for confirmation, and
	 * SAVECommand writes m_userConfig when the user agrees.
	 */
	public void onSaveCurrent() {

		try {
			if (m_userConfigFileName == null || m_userConfigFileName.equals("")) {
				PopupOKModel model = (PopupOKModel) findAdapter(PopupOKModel.class);
				model.init("No user configuration file exists for the selected configuration.");
				this.setPopupTitle("Message");
				openPopup("popupok.html");
			} else {
				String msg = "Do you really want to save file " + m_userConfigFileName + "?";
				PopupYesNoModel model = (PopupYesNoModel) findAdapter(PopupYesNoModel.class);
				model.init(msg, new SAVECommand(), null);
				this.setPopupTitle("Message");
				this.openPopup("../HTMLBasedGUI/popupyesno.html");
			}
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	/**
	 * An inner class, so execute reaches the outer adapter and onSaveExecute reads the selection
	 * fields as they are at confirmation time.
	 */
	public class SAVECommand implements ICommand {

		public void execute() {

			try {
				UserConfigFileManagerAdapter.this.onSaveExecute();
			} catch (UserConfigFileManagerAdapterException ex) {
			}
		}
	}

	public class REMOVECommand implements ICommand {

		public void execute() {
			try {
				UserConfigFileManagerAdapter.this.onRemoveExecute();
			} catch (UserConfigFileManagerAdapterException ex) {
			}
		}
	}

	public class OVERWRITECommand implements ICommand {

		public void execute() {
			try {
				UserConfigFileManagerAdapter.this.onOverwriteExecute();
			} catch (UserConfigFileManagerAdapterException ex) {
			}
		}
	}

	/**
	 * Writes the current m_userConfig text to the selected user file, in the directory of the
	 * selected default file, then reports success with the file name.
	 */
	public void onSaveExecute() {
		try {
			FileManager.writeStringIntoTextFile(Params.getCISDirectoryName()
					+ findDirectory(this.m_configFileName) + m_userConfigFileName, this.m_userConfig);
			outputMessage(MT_SUCCESS, replaceLiteral(Adapter.MLMSG, "ConfigFileManagerAdapter.msg1",
					m_userConfigFileName));
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	/**
	 * Copies the default file line by line into "user_" plus its name in the same directory,
	 * replacing any existing copy. The refresh afterwards clears the selection.
	 */
	public void onOverwriteExecute() {

		try {
			String dir = Params.getCISDirectoryName() + findDirectory(m_configFileName);
			String[] lines = FileManager.readTextFileIntoStrings(dir + m_configFileName, true);
			StringBuffer textBuffer = new StringBuffer();
			for (int i = 0; i < lines.length; i++) {
				textBuffer.append(lines[i]);
				textBuffer.append("\n");
			}
			FileManager.writeStringIntoTextFile(dir + "user_" + m_configFileName, textBuffer.toString());
			onRefreshOverview();
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	/**
	 * Deletes the selected user file, reports it, and refreshes the tree, which also clears the
	 * selection.
	 */
	public void onRemoveExecute() {
		try {
			FileManager.deleteFile(Params.getCISDirectoryName() + findDirectory(m_configFileName)
					+ m_userConfigFileName);
			outputMessage(MT_SUCCESS, "User Configuration File deleted:" + m_userConfigFileName);
			onRefreshOverview();
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	/**
	 * This is the create entry point. If the user copy already exists it asks through onOverwrite;
	 * otherwise it copies the default at once without asking.
	 */
	public void onSave() {

		if (m_configFileName == null || m_configFileName.length() == 0) {
			outputMessage(MT_ERROR, "No Configuration File selected");
		} else if (FileManager.checkIfFileExists(Params.getCISDirectoryName()
				+ findDirectory(m_configFileName) + "user_" + m_configFileName)) {
			onOverwrite();
		} else {
			onOverwriteExecute();
		}
	}

	public void onOpenTab() {

		try {
			switch (m_openedIndex) {
			case 0:
				m_visibleStatus = MenuItem.CMD_FILEOVERVIEW;
				onRefreshOverview();
				break;
			case 1:
				m_visibleStatus = MenuItem.CMD_COMPARE;
				break;
			default:
				break;
			}
		} catch (UserConfigFileManagerAdapterException ex) {
		}

	}

	/**
	 * Without a selected user file it reports an error; otherwise deletion happens only after
	 * REMOVECommand runs on confirmation.
	 */
	public void onRemove() {

		try {
			if (m_userConfigFileName == null || m_userConfigFileName.length() == 0) {
				outputMessage(MT_ERROR, "No User Configuration File selected");
			} else {
				String msg = "Do you really want to delete the file " + m_userConfigFileName + "?";
				PopupYesNoModel model = (PopupYesNoModel) findAdapter(PopupYesNoModel.class);
				model.init(msg, new REMOVECommand(), null);
				this.setPopupTitle("Message");
				this.openPopup("../HTMLBasedGUI/popupyesno.html");
			}
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	/**
	 * The message shows m_userConfigFileName, which names the existing copy only if that copy is
	 * currently selected.
	 */
	public void onOverwrite() {
		try {
			String msg = "The file " + m_userConfigFileName + " already exists. Do you want to overwrite?";
			PopupYesNoModel model = (PopupYesNoModel) findAdapter(PopupYesNoModel.class);
			model.init(msg, new OVERWRITECommand(), null);
			this.setPopupTitle("Message");
			this.openPopup("../HTMLBasedGUI/popupyesno.html");
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	public void onOpenOverview() {
		try {
			m_visibleStatus = MenuItem.CMD_FILEOVERVIEW;
			m_title = "Configuration Manager";
			onRefreshOverview();
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	public void onOpenCompare() {
		try {
			m_visibleStatus = MenuItem.CMD_COMPARE;
			m_title = "Configuration Manager - File Compare";
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	/**
	 * All four selection fields are cleared first, so any action after a refresh needs a new
	 * selection.
	 */
	public void onRefreshOverview() {

		m_configFile = null;
		m_configFileName = null;
		m_userConfig = null;
		m_userConfigFileName = null;

		m_files.clear();

		String[] allFiles = findAllConfigFiles();

		// Each known file becomes a top node, with the user file found for it as a sub node. Names
		// ending in "java" get the java icon, and the current ".xml" names all get the config
		// icon.
		for (int j = 0; j < allFiles.length; j++) {
			String url = "../HTMLBasedGUI/images/config.gif";
			if (allFiles[j].endsWith("java")) {
				url = "../HTMLBasedGUI/images/java.gif";
			}
			String dir = findDirectory(allFiles[j]);
			FilesItem fi = new FilesItem(url, dir, allFiles[j]);
			m_files.addTopNode(fi, false);
			String[] userFiles = findUserFiles(allFiles[j]);
			for (int i = 0; i < userFiles.length; i++) {
				m_files.addSubNode(new FilesItem("../HTMLBasedGUI/images/filelist.gif", dir, userFiles[i]), fi, true,
						false);
			}
		}

		// EditorTemplates is asked to refresh its instance after every tree rebuild, including the
		// ones that follow creating or deleting a user file.
		EditorTemplates.refreshInstance();

		m_files.openAllNodes();
	}

	/**
	 * Throws Error unless file mode is on. Otherwise it builds the menu and opens the overview,
	 * which sets the title and fills the tree.
	 */
	public void init() {
		try {
			if (!Params.isInFileMode()) {
				throw new Error("UserConfigFileManagerAdapter: web app does not run in file mode");
			}
			initDlMenu();
			onOpenOverview();
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}

	/**
	 * m_id holds one of the CMD constants, and reactOnSelect dispatches on it to the adapter's
	 * actions; unknown ids do nothing.
	 */
	public class MenuItem extends MENUNODEInfo {

		static final int CMD_NOCMD = 0;
		static final int CMD_FILEOVERVIEW = 1;
		static final int CMD_CREATEVERSION = 2;
		static final int CMD_REMOVEVERSION = 3;
		static final int CMD_COMPARE = 4;
		static final int CMD_DOCUMENTATION = 6;
		static final int CMD_SAVECURRENT = 7;

		int m_id;

		public MenuItem(int id, String text) {
			super(text);
			m_id = id;
		}

		public MenuItem(int id, String text, String imageUrl) {
			super(text, imageUrl);
			m_id = id;
		}

		public void reactOnSelect() {

			try {
				switch (m_id) {
				case CMD_FILEOVERVIEW:
					onOpenOverview();
					break;

				case CMD_REMOVEVERSION:
					onRemove();
					break;

				case CMD_CREATEVERSION:
					onSave();
					break;

				case CMD_COMPARE:
					onOpenCompare();
					break;

				case CMD_DOCUMENTATION:
					setParam2("userconfigurationmanager");
					reactOnHelpRequestForHelpId();
					break;
				case CMD_SAVECURRENT:
					onSaveCurrent();
					break;
				default:
					break;
				}
			} catch (UserConfigFileManagerAdapterException ex) {
			}
		}
	}

	/**
	 * The node text is dir plus file when a directory is given, for example
	 * "cis/config/startapps.xml", and just the file name otherwise.
	 */
	public class FilesItem extends NODEInfo {
		String m_imageURL;
		String m_file;
		String m_dir;
		boolean m_selected;

		public FilesItem(String imageURL, String dir, String file) {
			super(file);
			if (dir != null) {
				setText(dir + file);
			}
			m_imageURL = imageURL;
			m_file = file;
			m_dir = dir;
		}

		public String getImageURL() {
			return m_imageURL;
		}

		public void setImageURL(String param) {
			try {
				m_imageURL = param;
			} catch (UserConfigFileManagerAdapterException ex) {
			}
		}

		public boolean getSelected() {
			return m_selected;
		}

		public void setSelected(boolean param) {
			try {
				m_selected = param;
			} catch (UserConfigFileManagerAdapterException ex) {
			}
		}

		/**
		 * A user file node first selects its parent's default file and then itself. This matters
		 * because setConfigFileName only tries the exact "user_" plus default name. Any Throwable,
		 * such as the Error from findDirectory or a failed cast, falls back to treating m_file as
		 * a default file name.
		 */
		public void reactOnSelect() {

			try {
				if (m_file.indexOf("user_") == 0) {
					setConfigFileName(((FilesItem) m_files.findParentNode(this)).m_file);
					setUserConfigFileName(m_file);
				} else {
					setConfigFileName(m_file);
				}
			} catch (Throwable th) {
				setConfigFileName(m_file);
			}
		}

		public void reactOnToggle() {

		}

		/**
		 * The node is selected before the menu is shown, so Create and Delete act on the file that
		 * was right-clicked.
		 */
		public void reactOnContextMenuRequest() {
			try {
				reactOnSelect();
				TREECollection menu = new TREECollection();
				menu.addTopNode(new MenuItem(MenuItem.CMD_CREATEVERSION, "Create User Configuration",
						"../HTMLBasedGUI/images/new.gif"), true);

				menu.addTopNode(new MenuItem(MenuItem.CMD_REMOVEVERSION, "Delete User Configuration",
						"../HTMLBasedGUI/images/remove.gif"), true);

				showPopupMenu(menu);
			} catch (UserConfigFileManagerAdapterException ex) {
			}

		}
	}

	/**
	 * Filled by initDlMenu; its third arguments match the names of this class's onSave and
	 * onRemove methods.
	 */
	DLMenu m_dlMenuData = new DLMenu();

	public DLMenu getDlMenuData() {
		return m_dlMenuData;
	}

	private void initDlMenu() {

		try {

			new DLMenuTopItem(m_dlMenuData, "Create User Configuration", "onSave");
			new DLMenuTopItem(m_dlMenuData, "Delete User Configuration", "onRemove");
		} catch (UserConfigFileManagerAdapterException ex) {
		}
	}
}
