/*
 * Serves a layout overview page: it lists the layout XML files of the current project, pairs each
 * with the HTML file of the same base name, and shows both modification times. The user selects
 * rows and can regenerate HTML, delete generated files, delete layouts, or open the layout editor.
 * setProject resolves the XML, HTML and access directories through Params and reloads the list.
 * Every bulk operation reads the selection flags in the shared m_lines and reloads it afterwards.
 * Menu entries carry command strings that CommandMenuItem.reactOnSelect dispatches to the
 * adapter's methods. The editor is opened by binding paths under compositeintegrator/editor/ in
 * the session context before asking the IWorkplace to show the editor page.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.generate.XCISettings;
import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionModel;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.CTimeStamp;
import com.zallador.cis.workplace.IWorkplace;

import java.io.File;
import java.util.Iterator;

public class OverviewAdapter extends Adapter implements IEditorConfigListener
{
	/**
	 * Application name passed to replaceLiteral to turn keys such as "lm.menu.file" or
	 * "ov.pleasespec" into menu and message texts.
	 */
	final String ML_APP = "CIS_TOOLS";

	/**
	 * Instance initialisers run in textual order, so this field must stay above m_xmlDirectory,
	 * which copies it; moved below, m_xmlDirectory would start as null.
	 */
	String XMLDIRECTORY = Params.getLayoutDirectoryName("HTMLBasedGUI", true);

    /**
     * The source directory of the custom adapters. Absolute path name.
     */
	static String SOURCEDIRECTORY;
	static String HTMLDIRECTORY;
	static String ACCESSDIRECTORY;
	static String LOGDIRECTORY;
	static String EDITORHTMLFILE;
	static String EDITORHTMLWSDLFILE;
	static String CODEGENERATORHTMLFILE;
	static String LITERALTRANSLATORHTMLFILE;
	/**
	 * Runs once when the class loads and fills the defaults used when no project is set;
	 * setProject(null) copies SOURCEDIRECTORY back and recomputes the other directories the same
	 * way.
	 */
	static
	{
		try
		{
			SOURCEDIRECTORY = "C:/CIT/HTMLBasedGUI/src";
			HTMLDIRECTORY = Params.getWebDirectoryNameWS("HTMLBasedGUI");
			ACCESSDIRECTORY = Params
					.getAccessPathDirectoryName("HTMLBasedGUI");
			LOGDIRECTORY = Params.getLogDirectoryName();
			// The editor page paths are relative to the web root; editLayout and newLayout use the
			// WSDL variant when getIsDisplayTypeSWT is true.
			EDITORHTMLFILE = "../HTMLBasedGUI/com.zallador.cis.editor.editor6.html";
			EDITORHTMLWSDLFILE = "../HTMLBasedGUI/com.zallador.cis.editor.editor6wsdl.html";
			CODEGENERATORHTMLFILE = "../HTMLBasedGUI/com.zallador.cis.editor.codegenerator.html";
			LITERALTRANSLATORHTMLFILE = "../HTMLBasedGUI/com.zallador.cis.editor.editortranslate.html";
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * Name filter for searchLayoutFiles; the empty string matches every file, because
	 * startsWith("") is always true.
	 */
	String m_prefix = "";

	String m_xmlDirectory = XMLDIRECTORY;
	String m_htmlDirectory = HTMLDIRECTORY;
	/**
	 * The directory where the custom adapters are stored.
	 */
	String m_sourceDirectory = SOURCEDIRECTORY;
	
	String m_accessDirectory = ACCESSDIRECTORY;
	
	/**
	 * Null stands for the default project; setProject turns a blank name into null, and
	 * findProject maps null to "HTMLBasedGUI".
	 */
	String m_project; 
	
	/**
	 * One Line per listed layout XML file, rebuilt by searchLayoutFiles; its selection flags
	 * decide which files the bulk operations touch.
	 */
	TEXTGRIDCollection m_lines = new TEXTGRIDCollection();

	boolean m_projectChanged = false;
	
	TREECollection m_listMenu = new TREECollection();

    /**
     * "EDIT" when the project's editor configuration yields no source directory, otherwise
     * "DISPLAY"; projectChanged and setProject(null) set it.
     */
    String m_javaSourceDirDisplayStatus; // DISPLAY EDIT

	int m_openedIndex;

	public OverviewAdapter()
	{
	}

	/**
	 * Expected to run after the constructor; it checks the session's package and then builds the
	 * three top menus (file, selection, operations on items).
	 */
	public void init()
	{
		try
		{
			InteractionSessionMgr.s_singleton.checkPackage(findSessionId());
			TextMenuItem textItem = new TextMenuItem(
					replaceLiteral(ML_APP, "lm.menu.file"));
			m_listMenu.addTopNode(textItem, false);
			MENUNODEInfo cmi = new CommandMenuItem(replaceLiteral(ML_APP,
					"lm.cmi.new"), "../HTMLBasedGUI/images/new.gif", "NEWLAYOUT");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			// A TextMenuItem does nothing when selected, so this entry only separates the command
			// groups.
			cmi = new TextMenuItem("&SEPARATOR");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			cmi = new CommandMenuItem(replaceLiteral(ML_APP, "lm.cmi.exit"),
					null, "EXIT");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			textItem = new TextMenuItem(replaceLiteral(ML_APP, "lm.menu.sel"));
			m_listMenu.addTopNode(textItem, false);
			cmi = new CommandMenuItem(
					replaceLiteral(ML_APP, "lm.cmi.selall"), null, "SELECTALL");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			cmi = new CommandMenuItem(replaceLiteral(ML_APP,
					"lm.cmi.selout"), null, "PROPOSE");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			cmi = new TextMenuItem("&SEPARATOR");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			cmi = new CommandMenuItem(replaceLiteral(ML_APP,
					"lm.cmi.deselall"), null, "DESELECTALL");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			textItem = new TextMenuItem(replaceLiteral(ML_APP,
					"lm.menu.oponitems"));
			m_listMenu.addTopNode(textItem, false);
			cmi = new CommandMenuItem(replaceLiteral(ML_APP,
					"lm.cmi.regenhtml"), "../HTMLBasedGUI/images/refresh.gif",
					"REGENERATE");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			cmi = new TextMenuItem("&SEPARATOR");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			cmi = new CommandMenuItem(replaceLiteral(ML_APP,
					"lm.cmi.removehtml"), "../HTMLBasedGUI/images/remove.gif",
					"REMOVEHTML");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			cmi = new CommandMenuItem(replaceLiteral(ML_APP,
					"lm.cmi.removexmlhtml"),
					"../HTMLBasedGUI/images/remove.gif", "REMOVE");
			m_listMenu.addSubNode(cmi, textItem, true, false);
			
			m_javaSourceDirDisplayStatus = "DISPLAY";
		}
		catch (OverviewAdapterException e)
		{
		}

	}

	public TREECollection getListMenu()
	{
		return m_listMenu;
	}

	public void setXmlDirectory(String p_name)
	{
		try
		{
			m_xmlDirectory = p_name;
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	public String getXmlDirectory()
	{
		return m_xmlDirectory;
	}

	public void setHtmlDirectory(String p_dir)
	{
		try
		{
			m_htmlDirectory = p_dir;
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	public String getHtmlDirectory()
	{
		return m_htmlDirectory;
	}

	public void setSourceDirectory(String p_dir)
	{
		try
		{
			m_sourceDirectory = p_dir;
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	public String getSourceDirectory()
	{
		return m_sourceDirectory;
	}

	public String getJavaSourceDirDisplayStatus()
	{
		return m_javaSourceDirDisplayStatus;
	}
	
	public int getOpenedIndex()
	{
		return m_openedIndex;
	}

	public void setOpenedIndex(int i)
	{
		try
		{
			m_openedIndex = i;
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	public void openMethod()
	{
		// Nothing needs to be done. The simple fact that the constructor and
		// the init method were executed suffices for the refreshing.
	}
	
	/**
	 * Blank input is treated like null. Example: "  " becomes null, every directory reverts to the
	 * HTMLBasedGUI defaults and the status returns to "DISPLAY". With a name, the directories come
	 * from Params for that project, and projectChanged then reads the source directory from its
	 * EditorConfig.
	 */
	public void setProject(String p)
	{
		m_project = p;
		
		if (m_project != null && m_project.trim().length() == 0)
		{
			m_project = null;
		}
		
		if (m_project != null)
		{
			m_xmlDirectory = Params.getLayoutDirectoryName(m_project, true);
			m_htmlDirectory = Params.getWebDirectoryNameWS(m_project);
			m_accessDirectory = Params.getAccessPathDirectoryName(m_project);
			projectChanged();
		}
		else
		{
			m_xmlDirectory = Params.getLayoutDirectoryName("HTMLBasedGUI", true);
			m_htmlDirectory = Params.getWebDirectoryNameWS("HTMLBasedGUI");
			m_accessDirectory = Params.getAccessPathDirectoryName("HTMLBasedGUI");
			m_sourceDirectory = SOURCEDIRECTORY;
			m_javaSourceDirDisplayStatus = "DISPLAY";
		}

		// Uses showAllLayoutFiles rather than searchLayoutFiles, so a prefix left from earlier
		// does not filter the new project's list.
		showAllLayoutFiles();
	}
	
	public String getProject()
	{
		return m_project;
	}

	public ValidValueLine[] findValidValuesForProject()
	{
		return ProjectManager.findValidProjects();
	}
	
	public void setPrefix(String p_prefix)
	{
		try
		{
			m_prefix = p_prefix;
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	public String getPrefix()
	{
		return m_prefix;
	}

	public TEXTGRIDCollection getLines()
	{
		return m_lines;
	}

	/**
	 * Lists every layout regardless of m_prefix; the prefix is cleared only for the search and
	 * then restored for later filtered searches.
	 */
	public void showAllLayoutFiles()
	{
		try
		{
			String save = m_prefix;
			m_prefix = "";
			searchLayoutFiles();
			m_prefix = save;
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * Builds one Line per XML file in m_xmlDirectory whose name starts with m_prefix. Its HTML
	 * time comes from the file in m_htmlDirectory with the same base name, and stays null when no
	 * such file exists. Each XML file is compared against the whole HTML listing.
	 */
	public void searchLayoutFiles()
	{
		m_lines.clear();
		File[] arrFXMLFiles = FileManager.getFilesOfDirectory(m_xmlDirectory,
				".xml");
		File[] arrFHTMLFiles = FileManager.getFilesOfDirectory(m_htmlDirectory,
				".html");
		for (int i = 0; i < arrFXMLFiles.length; i++)
		{
			String p_name = arrFXMLFiles[i].getName();
			if (p_name.startsWith(m_prefix))
			{
				long xmlModTime = arrFXMLFiles[i].lastModified();
				// Drops the last four characters, so "order.xml" gives "order"; this assumes every
				// listed name ends in a four-character extension.
				String nameNoExt = p_name.substring(0, p_name.length() - 4);
				CTimeStamp htmlChange = null;
				for (int j = 0; j < arrFHTMLFiles.length; j++)
				{
					// Exact match on the generated name, so for "order.xml" only "order.html" is
					// taken as its HTML.
					if (arrFHTMLFiles[j].getName().equals(nameNoExt + ".html"))
					{
						long htmlModTime = arrFHTMLFiles[j].lastModified();
						htmlChange = new CTimeStamp(htmlModTime);
						break;
					}
				}

				// The Line keeps the full name with ".xml"; callers strip the extension again when
				// they build derived paths.
				m_lines.add(new Line(arrFXMLFiles[i].getName(), new CTimeStamp(
						xmlModTime), htmlChange));
			}
		}
	}

	public void selectAll()
	{
		for (Iterator iter = m_lines.iterator(); iter.hasNext();)
		{
			((Line) iter.next()).setSelected(true);
		}
		// Signals the collection after the selection flags change; deselectAll and
		// proposeSelection do the same.
		m_lines.itemChanged();
	}

	/**
	 * Opens the shared configuration popup limited to the XML directory, prefilled with the
	 * current one. Passing this adapter, an IEditorConfigListener, to vece.init connects it to
	 * reactOnEditorConfigUpdate.
	 */
	public void onEditXMLDir()
	{
		try
		{
			EditorConfig ec = EditorConfig.findInstance(findProject());
			
			ViewEditorConfigAdapter vece = (ViewEditorConfigAdapter)findAdapter(ViewEditorConfigAdapter.class);
			vece.init(this, ec);
			vece.setShowCodeGenSettings(false);
			vece.setShowSourceDirectory(false);
			vece.setXmlDir(m_xmlDirectory);
			openPopup("com.zallador.cis.editor.ViewEditorConfig.html");
			setPopupTitle(
					replaceLiteral("CIS_EDIT","popupTitleConfiguration"));
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * Same popup as onEditXMLDir, but only the source directory is shown, so the XML directory is
	 * not prefilled.
	 */
	public void onEditJavaDir()
	{
		try
		{
			EditorConfig ec = EditorConfig.findInstance(findProject());
			
			ViewEditorConfigAdapter vece = (ViewEditorConfigAdapter)findAdapter(ViewEditorConfigAdapter.class);
			vece.init(this, ec);
			vece.setShowCodeGenSettings(false);
			vece.setShowXMLDirectory(false);
			openPopup("com.zallador.cis.editor.ViewEditorConfig.html");
			setPopupTitle(
					replaceLiteral("CIS_EDIT","popupTitleConfiguration"));
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * Rereads the layout directory from Params and the source directory from the project's
	 * EditorConfig. The HTML and access directories and the list itself are left unchanged here.
	 */
	public void reactOnEditorConfigUpdate()
	{
		try
		{
			EditorConfig ec = EditorConfig.findInstance(findProject());
			m_xmlDirectory = Params.getLayoutDirectoryName(findProject(), true);
			m_sourceDirectory = ec.getSourceDir();
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	public void deselectAll()
	{
		for (Iterator iter = m_lines.iterator(); iter.hasNext();)
		{
			((Line) iter.next()).setSelected(false);
		}
		m_lines.itemChanged();
	}

	/**
	 * Proposes the rows whose HTML is missing or older than the XML and deselects the rest.
	 * Example: XML saved at 10:05 with HTML from 10:00 is selected, while HTML from 10:10 is
	 * deselected.
	 */
	public void proposeSelection()
	{
		for (Iterator iter = m_lines.iterator(); iter.hasNext();)
		{
			Line line = (Line) iter.next();
			if (line.getHtmlChange() == null)
			{
				line.setSelected(true);
			}
			else if (line.getHtmlChange().isEarlierThan(line.getXmlChange()))
			{
				line.setSelected(true);
			}
			else
			{
				line.setSelected(false);
			}
		}
		m_lines.itemChanged();
	}

	/**
	 * Needs exactly one selected row, which findSelectedLine enforces by reporting an error. Does
	 * nothing unless an IWorkplace is bound in the session. The bound values tell the editor page
	 * which file, directories, project, source directory and valid-values provider to use.
	 */
	public void editLayout()
	{
		try
		{
			Line line = findSelectedLine();
			if (line == null)
			{
				return;
			}

			Object object = findSessionContext().lookup("compositeintegrator/IWorkplace", false);
			if (object != null && object instanceof IWorkplace)
			{
				// The file name is bound as a full path, while the directories below are bound
				// with a trailing "/" so the editor can append names directly.
				findSessionContext().bind("compositeintegrator/editor/filename", m_xmlDirectory
						+ "/" + line.getName());
				findSessionContext().bind("compositeintegrator/editor/xmldirectory", m_xmlDirectory
						+ "/");
				findSessionContext().bind("compositeintegrator/editor/htmldirectory", m_htmlDirectory
						+ "/");
				findSessionContext().bind("compositeintegrator/editor/project", m_project);
				findSessionContext().bind("compositeintegrator/editor/sourcedirectory", m_sourceDirectory);
				
				EditorConfig ec = EditorConfig.findInstance(findProject());

				findSessionContext().bind("compositeintegrator/editor/validvaluesprovider", ec.getValidValuesProvider());
				
				IWorkplace wp = (IWorkplace) object;
				// The page key combines project and base name. Example: no project and "order.xml"
				// give "HTMLBasedGUI/order".
				if (getIsDisplayTypeSWT())
					wp.showPageInWorkplace(EDITORHTMLWSDLFILE, 
						findProject()+"/"+line.findNameWithoutExtension());
				else
					wp.showPageInWorkplace(EDITORHTMLFILE, 
						findProject()+"/"+line.findNameWithoutExtension());
					
				wp.updateWorkplace(this);
			}
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * Refuses without a project. When InteractionModel.getConfMask() is false, it accepts only the
	 * project "cisyourfirstproject" and fewer than five listed lines; m_lines.size() counts only
	 * the rows the last search listed. No file name is bound; "newfile" tells the editor to start
	 * empty.
	 */
	public void newLayout()
	{
		if (m_project == null || m_project.trim().length() == 0)
		{
			outputMessage(Adapter.MT_ERROR,
					replaceLiteral(ML_APP, "ov.pleasespec"));
			return;
		}
		if (!InteractionModel.getConfMask())
		{
			if (m_project == null
					|| m_project.equals("cisyourfirstproject") == false)
			{
				outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP,
						"ov.evalonly"));
				return;
			}
			if (m_lines.size() >= 5)
			{
				outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP,
						"ov.eval5only"));
				return;
			}
		}

		Object object = findSessionContext().lookup("compositeintegrator/IWorkplace", false);
        if (object != null && object instanceof IWorkplace)
		{
        	findSessionContext().bind("compositeintegrator/editor/newfile", "true");
        	findSessionContext().bind("compositeintegrator/editor/xmldirectory", m_xmlDirectory + "/");
        	findSessionContext().bind("compositeintegrator/editor/htmldirectory", m_htmlDirectory + "/");
			findSessionContext().bind("compositeintegrator/editor/project", m_project);
			findSessionContext().bind("compositeintegrator/editor/sourcedirectory", m_sourceDirectory);
			IWorkplace wp = (IWorkplace) object;

			if (getIsDisplayTypeSWT())
				wp.addPageToWorkplace(EDITORHTMLWSDLFILE, "Layout Editor");
			else
				wp.addPageToWorkplace(EDITORHTMLFILE, "Layout Editor");
			
			wp.updateWorkplace(this);
		}
	}

	/**
	 * Runs HTMLGenerator for each selected row, reports how many ran, then reloads the list so the
	 * new HTML times appear. Example: "order.xml" produces html/order.html,
	 * LOGDIRECTORY/order.log, access/order.access and html/order_SWT.xml.
	 */
	public void generateHTMLPages()
	{
		int i = 0;
		for (Iterator iter = m_lines.iterator(); iter.hasNext();)
		{
			Line line = (Line) iter.next();
			String name = line.getName().substring(0,
					line.getName().length() - 4);

			// Runs once per listed row, before the selection check, so the access directory is
			// created even if no row is selected.
			FileManager.ensureThatDirectoryExists(m_accessDirectory);

			if (line.getSelected())
			{
				// ------------------------------------------
				// Generate the local HTML file.
				// ------------------------------------------
				String htmlparams[] = {m_xmlDirectory + "/" + line.getName(),
						m_htmlDirectory + "/" + name + ".html",
						LOGDIRECTORY + "/" + name + ".log",
						m_accessDirectory + "/" + name + ".access",
						"true",
						m_htmlDirectory + "/" + name + "_SWT.xml"};
				HTMLGenerator.main(htmlparams);
				i++;
			}
		}
		
		outputMessage(MT_SUCCESS, replaceLiteral(ML_APP, "lm.msg.regenlayout", ""+i));
		
		searchLayoutFiles();

	}

	/**
	 * Runs only from the confirmation command built in removeXMLHTML. It deletes each selected XML
	 * file and then calls removeHTML. That order matters: removeHTML still sees the old selection
	 * and reloads the list only at its end, after the generated files for the same rows are gone.
	 */
	public void executeRemoveXMLHTML()
	{
		try
		{
			int i = 0;
			for (Iterator iter = m_lines.iterator(); iter.hasNext();)
			{
				Line line = (Line) iter.next();
				if (line.getSelected())
				{
					FileManager.deleteFile(m_xmlDirectory + "/"
							+ line.getName());
					i++;
				}
			}
			removeHTML();
			outputMessage(
					"S",
					replaceLiteral(ML_APP, "lm.msg.removexml",
							"" + i));
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * Blocked in demo mode. Otherwise it only opens a yes/no popup; the deletion lives in the
	 * ICommand handed to the popup model.
	 */
	public void removeXMLHTML()
	{
		try
		{
			if (CISConfig.getInstance().getDemoMode())
			{
				outputMessage(Adapter.MT_ERROR, 
						replaceLiteral(ML_APP, "lm.nofunction"));
				return;
			}
			
			// ------------------------------------------
			// Get the popup model.
			// ------------------------------------------
			PopupYesNoModel popupModel = (PopupYesNoModel) 
				findAdapter(PopupYesNoModel.class);
			
			ICommand command = new ICommand() {
			    public void execute() {
			    	try
					{
						executeRemoveXMLHTML();
					}
					catch (OverviewAdapterException e)
					{
					}
			    }
			};
			popupModel.init(
				replaceLiteral(ML_APP, "lm.msg.reallyremove"),
				command, null);
			openPopup("popupyesno.html");
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * For each selected row it deletes the generated HTML, _SWT.xml, _JLIBS.html and .access files
	 * plus the NJX files found through ProjectManager. The XML is kept, so the row stays listed
	 * with no HTML time after the reload.
	 */
	public void removeHTML()
	{
		try
		{
			if (CISConfig.getInstance().getDemoMode())
			{
				outputMessage(Adapter.MT_ERROR, 
						replaceLiteral(ML_APP, "lm.nofunction"));
				return;
			}
			
			int i = 0;

			// ------------------------------------------
			// Make sure that the access directory exists.
			// ------------------------------------------
			FileManager.ensureThatDirectoryExists(m_accessDirectory);
			
			String natAdapterDir = null;

			for (Iterator iter = m_lines.iterator(); iter.hasNext();)
			{
				Line line = (Line) iter.next();
				if (line.getSelected())
				{
					String name = line.getName().substring(0,
							line.getName().length() - 4);

					// ------------------------------------------
					// Delete the local HTML file.
					// ------------------------------------------
					String htmlname = m_htmlDirectory + "/" + name + ".html";
					FileManager.deleteFile(htmlname);
					String odaswtname = m_htmlDirectory + "/" + name + "_SWT.xml";
					FileManager.deleteFile(odaswtname);
					odaswtname = m_htmlDirectory + "/" + name + "_JLIBS.html";
					FileManager.deleteFile(odaswtname);

					// ------------------------------------------
					// Delete the corresponding access file.
					// ------------------------------------------
					String accessname = m_accessDirectory + "/" + name + ".access";
					FileManager.deleteFile(accessname);
					
					// Looked up at the first selected row only, so XCISettings is consulted at
					// most once per call and not at all when nothing is selected.
					if (natAdapterDir == null)
					{
						natAdapterDir = XCISettings.getNatAdapterDirectoryName(m_project);
					}
					ProjectManager.deleteNJXFiles4Layout(m_htmlDirectory, natAdapterDir, name);

					i++;
				}
			}
			outputMessage(MT_SUCCESS, replaceLiteral(ML_APP, "lm.removehtmlp", "" + i));
			searchLayoutFiles();
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * Binds tab index "1" before editLayout so the editor opens on that tab; maintainLiterals uses
	 * "2".
	 */
	public void generateAdapterCode()
	{
		try
		{
			findSessionContext().bind("compositeintegrator/editor/selectedTabIndex", "1");
			editLayout();
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * Open the layout editor on the literals tab.
	 */
	public void maintainLiterals()
	{
		try
		{
			findSessionContext().bind("compositeintegrator/editor/selectedTabIndex", "2");
			editLayout();
		}
		catch (OverviewAdapterException e)
		{
		}
	}

	/**
	 * Returns the single selected row. Zero selected rows give null with "lm.seloneprior", two or
	 * more give null with "lm.selonlyone". Example: rows A and C selected returns null as soon as
	 * the loop reaches C.
	 */
	public Line findSelectedLine()
	{
		Line ret = null;
		for (Iterator iter = m_lines.iterator(); iter.hasNext();)
		{
			Line line = (Line) iter.next();
			if (line.getSelected() && ret == null)
			{
				ret = line;
			}
			else if (line.getSelected() && ret != null)
			{
				ret = null;
				outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP,
						"lm.selonlyone"));
				return ret;
			}
		}
		if (ret == null)
		{
			outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP,
					"lm.seloneprior"));
		}
		return ret;
	}
	
	/**
	 * Project name used for EditorConfig lookups and editor page keys; null or blank maps to
	 * "HTMLBasedGUI".
	 */
	private String findProject()
	{
		try
		{
			if (m_project == null) return "HTMLBasedGUI";
			
			if (m_project.trim().length() == 0) return "HTMLBasedGUI";
	
			return m_project;
		}
		catch (OverviewAdapterException e)
		{
			return null;
		}
	}
	
    /**
     * Reads the project's source directory from its EditorConfig and sets the status to "DISPLAY"
     * when it is non-empty, "EDIT" when it is null or empty. Any Throwable is logged and treated
     * as having no source directory.
     */
    private void projectChanged()
    {
    	try
        {
	    	//
	    	// Handle changes in the source directory.
	    	//
            EditorConfig ec = EditorConfig.findInstance(findProject());
            
    		m_sourceDirectory = ec.getSourceDir();
    		
    		if (m_sourceDirectory != null && 
    				!m_sourceDirectory.equals(""))
    		{
    			m_javaSourceDirDisplayStatus = "DISPLAY";
    		}
    		else
    		{
    			m_javaSourceDirDisplayStatus = "EDIT";
    		}
        }
        catch (Throwable e)
        {
        	ServerLog.append("E", "OverviewAdapter: error when reading casabaceditorconfig.xml");
        	ServerLog.appendException(e);
        	m_sourceDirectory = null;
			m_javaSourceDirDisplayStatus = "EDIT";
        }
    }
    
    /**
     * Another page may leave a source directory under a per-project session key. It is taken over
     * here and the key is bound to null so it is used only once. With no project, string
     * concatenation makes the key "compositeintegrator/editor/null/sourcedirectory".
     */
    public void reactOnDataTransferEnd()
    {
        super.reactOnDataTransferEnd();
        
		String sourceDir = (String)findSessionContext().lookup("compositeintegrator/editor/" + m_project + "/sourcedirectory", false);
		if (sourceDir != null)
		{
			m_sourceDirectory = sourceDir;
			findSessionContext().bind("compositeintegrator/editor/" + m_project + "/sourcedirectory", null);
		}
    }
    
	/**
	 * One grid row: the XML file name with extension, its modification time, and the matching HTML
	 * time, which is null when no HTML exists. As an inner class it reaches m_lines and the
	 * adapter's methods.
	 */
	public class Line extends SelectableLine
	{
		String m_name;

		CTimeStamp m_htmlChange;

		CTimeStamp m_xmlChange;

		public Line(String p_name, CTimeStamp p_xmlChange,
				CTimeStamp p_htmlChange)
		{
			m_name = p_name;
			m_xmlChange = p_xmlChange;
			m_htmlChange = p_htmlChange;
		}

		public String getName()
		{
			return m_name;
		}

		public CTimeStamp getHtmlChange()
		{
			return m_htmlChange;
		}

		public CTimeStamp getXmlChange()
		{
			return m_xmlChange;
		}

		/**
		 * Makes the clicked row the only selected one, so findSelectedLine succeeds for the
		 * commands offered in the popup menu built below.
		 */
		public void reactOnContextMenuRequest()
		{
			try
			{
				for (Iterator iter = m_lines.iterator(); iter.hasNext();)
				{
					Line line = (Line) iter.next();
					// Identity comparison: only this exact Line object stays selected, even if
					// another row had an equal name.
					if (line != this)
					{
						line.setSelected(false);
					}
					else
					{
						line.setSelected(true);
					}
				}
				TREECollection list = new TREECollection();
				list.addTopNode(new CommandMenuItem(replaceLiteral(ML_APP,
						"lm.cmi.openpainter"),
						"../HTMLBasedGUI/images/open.gif", "EDIT"), true);
				list.addTopNode(new CommandMenuItem(replaceLiteral(ML_APP,
						"lm.cmi.generateadpcode"),
						"../HTMLBasedGUI/images/java.gif", "GENERATECODE"),
						true);
				list.addTopNode(new CommandMenuItem(replaceLiteral(ML_APP,
						"lm.cmi.maintainlit"),
						"../HTMLBasedGUI/images/literals.gif", "LITERALS"),
						true);
				list.addTopNode(new TextMenuItem("&SEPARATOR"), true);
				list.addTopNode(
						new CommandMenuItem(replaceLiteral(ML_APP,
								"lm.cmi.removexmlhtml"),
								"../HTMLBasedGUI/images/remove.gif",
								"REMOVE"), true);
				showPopupMenu(list);
			}
			catch (OverviewAdapterException e)
			{
			}
		}
		
		/**
		 * Example: "order.xml" gives "order", which editLayout uses in the workplace page key.
		 */
		public String findNameWithoutExtension()
		{
			try
			{
				String name = m_name.substring(0, m_name.length() - 4);
				return name;
			}
			catch (OverviewAdapterException e)
			{
				return null;
			}
		}
	}

	/**
	 * Menu entry that maps its command string to an adapter method when selected; a string
	 * matching no branch does nothing.
	 */
	public class CommandMenuItem extends MENUNODEInfo
	{
		String m_command;

		public CommandMenuItem(String p_text, String p_img, String p_command)
		{
			super(p_text, p_img);
			m_command = p_command;
		}

		public void reactOnSelect()
		{
			if (m_command.equals("EDIT"))
			{
				editLayout();
			}
			else if (m_command.equals("GENERATECODE"))
			{
				generateAdapterCode();
			}
			else if (m_command.equals("REMOVE"))
			{
				removeXMLHTML();
			}
			else if (m_command.equals("LITERALS"))
			{
				maintainLiterals();
			}
			else if (m_command.equals("REGENERATE"))
			{
				generateHTMLPages();
			}
			else if (m_command.equals("REMOVEHTML"))
			{
				removeHTML();
			}
			else if (m_command.equals("SELECTALL"))
			{
				selectAll();
			}
			else if (m_command.equals("DESELECTALL"))
			{
				deselectAll();
			}
			else if (m_command.equals("PROPOSE"))
			{
				proposeSelection();
			}
			else if (m_command.equals("NEWLAYOUT"))
			{
				newLayout();
			}
			else if (m_command.equals("EXIT"))
			{
				endProcess();
			}
		}
	}

	/**
	 * Label-only menu entry for top menus and separators; selecting it has no effect.
	 */
	public class TextMenuItem extends MENUNODEInfo
	{
		public TextMenuItem(String p_text)
		{
			super(p_text);
		}

		public void reactOnSelect()
		{
		}
	}
}
