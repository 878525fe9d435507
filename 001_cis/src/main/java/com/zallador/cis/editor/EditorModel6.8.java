package com.zallador.cis.editor;

import com.zallador.cis.context.SessionContext;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.log.ILog;
import com.zallador.cis.log.Log;
import com.zallador.cis.print.fop.IPDFFOPService;
import com.zallador.cis.print.fop.PDFFOPServiceFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.workplace.IMFWorkplace;
import com.zallador.cis.workplace.IWorkplace;
import com.zallador.cis.workplace.MFWorkplaceBootstrapInfo;
import com.zallador.cis.workplace.MFWorkplaceBootstrapInfoUtil;
import com.zallador.cis.workplace.MFWorkplaceInfo;
import com.zallador.cis.workplace.MFWorkplaceTopic;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * The EditorModel6 represents and handles functionality for the editing aspects.
 */
public class EditorModel6
	extends    Adapter
	implements IEditor,
	           IEditorConfigListener,
	           IControlWizardOpener,
	           IEditorHistory,
	           IExtensionPoint
{

	// tree of the nodes of the edited layout
	TREECollection m_nodes        = new TREECollection();

	Configuration m_configuration;

	boolean      m_changeHappened = false;

	StringBuffer       m_log;
	Protocol           m_protocol;
	String             m_project;
	String             m_layout;
	String             m_zzzHtmlDirectory;
	String             m_zzzXmlDirectory ;
	String             m_xmlDirectory    ;
	String             m_fileName;         // when null no file loaded
	String             m_topTagName;
	String             m_languageForPreview;
	String             m_subPageURL;
	boolean            m_refreshSubPage;

	String             m_previewTempSessionId;

	EditorViewMultiLanguage6Adapter m_textView;
	EditorViewCoding6Adapter        m_codeView;

	boolean            m_newFile;
	ControlWizard      m_wizard;
	int                m_sourceChangeStatus;
	IEditorPlugin      m_editorPlugin;
	boolean            m_citPage = true;

	int        m_selectedTabIndex;

	static String MLAPP  ;
	EditorHistory m_editorHistory  = new EditorHistory(this, m_nodes);

	boolean m_previewOnLoad;

	static String EMPTY_URL;

	/**
	 * Parses the given bootstrap info. Returns null when no protocol is given
	 * or when reading fails.
	 */
	public static MFWorkplaceInfo validateBootstrapInfo(Protocol protocol, Adapter adapter, String file) {
		try {
			if (protocol == null) {
				return null;
			}
			// An IOException from parsing is turned into null, like a missing protocol.
			return MFWorkplaceBootstrapInfoUtil.parseBootstrapInfo(file,
					                                                                       new MFWorkplaceBootstrapInfo(adapter.findInitParamMap(), adapter.findSessionId(), adapter.findSessionContext(), adapter.findCISSessionContext()),
					                                                                       protocol);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Generates PDF and Log and display it in the HTML frame.
	 */
	private GenerationResult generatePDF() {
		GenerationResult result;

		// The previous preview temp session is removed before a new one is created so only one
		// stays attached.
		removeTempSession();
		List                         v    = m_nodes.findListOfTreeNodes();
		NodeInfo6[]                  arrayInfo = new NodeInfo6[v.size()];
		for (int j = 0; j < v.size(); j++) {
			arrayInfo[j] =  (NodeInfo6) v.get(j);
		}
		Logic6            logicObj = new Logic6();
		String                       fileContent = logicObj.createXML(arrayInfo).toString();

		IPDFFOPService service = PDFFOPServiceFactory.createPDFFOPService(fileContent, null);

		// On a generation Error the empty array is still written, so the file always exists, but
		// the sub page then shows EMPTY_URL.
		byte [] pdf = new byte [] {};
		Error e = null;
		try {
			pdf = service.generatePDF();
		} catch (Error ex) {
			ILog log = service.getLog();
			if (log != null) {
				log.appendException(ex);
			}
			e = ex;
		}

		m_log      = service.getLog().getLog();
		m_protocol = service.getProtocol();

		service.getLog().writeToFile( Params.getLogDirectoryName() + "ZZZZGenerated" + ".log");
		
		// The millisecond time both makes the file name unique and seeds the temp session.
		long    fullSectionId = (new Date()).getTime();
		String fileName = createZZZZZZZZGeneratedFileName() + fullSectionId + ".pdf";
		FileManager.writeFileIntoByteArray(m_zzzHtmlDirectory + fileName, pdf, true);

		String tempId = createTempSession(fullSectionId);

        if (e != null) {
           m_subPageURL = EMPTY_URL;
        } else {
            m_subPageURL = "../" + m_project + "/" + fileName;
        }

		m_previewTempSessionId = tempId;

		if (e == null) { outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "successPreviewRefreshed")); }
		else           { outputMessage(MT_ERROR  , "PDF generation error. Please see generation log file.", e.getMessage()); }

	    SessionContext ctx = InteractionSessionMgr.s_singleton.findCISessionContext(tempId);

	    // The temp session copies style, language and date, time and number formats so the preview
	    // renders like the editor session.
	    ctx.setStyle(findCISSessionContext().getStyle());
	    ctx.setLanguage(findCISSessionContext().getLanguage());
		ctx.setDateDisplay(findCISSessionContext().getDateDisplay());
		ctx.setTimeDisplay(findCISSessionContext().getTimeDisplay());
		ctx.setDecimalSeparator(findCISSessionContext().getDecimalSeparator());

		result = this.new GenerationResult();

        // Errors in the protocol are reported in addition to the success message above.
        if (m_protocol.getNumberOfMessages(Message.TYPE_ERROR) != 0)
		   { outputMessage(MT_ERROR  , replaceLiteral(MLAPP, "ed6.msg.errorsoccured")); }

		return result;
	}

	/* bootstrapping information */
	private GenerationResult generateBootstrapInfo() {
		GenerationResult result;

		removeTempSession();
		List                         v    = m_nodes.findListOfTreeNodes();
		NodeInfo6[]                  arrayInfo = new NodeInfo6[v.size()];
		for (int j = 0; j < v.size(); j++) {
			arrayInfo[j] =  (NodeInfo6) v.get(j);
		}
		Logic6            logicObj = new Logic6();
		String                       fileContent = logicObj.createXML(arrayInfo);

		long    fullSectionId = (new Date()).getTime();
		String fileName = createZZZZZZZZGeneratedFileName() + fullSectionId + ".xml";
		FileManager.writeStringIntoTextFile(m_zzzHtmlDirectory + fileName, fileContent);

		// A fresh protocol is needed because validateBootstrapInfo returns null when given no
		// protocol.
		m_protocol = new Protocol(null);
		ILog log = new Log();
		Error e = null;
		MFWorkplaceInfo newWorkplaceInfo = null;
		try {
			newWorkplaceInfo = validateBootstrapInfo(m_protocol, this, fileContent);
		} catch (DelegateError ex) {
			log.appendException(ex);
			e = ex;
		}

	    m_log      = log.getLog();

        if (e != null)
        {
           m_subPageURL = EMPTY_URL;
        }
        else
        {
		m_subPageURL = "../HTMLBasedGUI/com.zallador.cis.editor.editormfworkplace.html";
	    }

		String tempId = createTempSession(System.currentTimeMillis());
		m_previewTempSessionId = tempId;

	    SessionContext ctx = InteractionSessionMgr.s_singleton.findCISessionContext(tempId);

	    ctx.setStyle(findCISSessionContext().getStyle());
	    ctx.setLanguage(findCISSessionContext().getLanguage());
		ctx.setDateDisplay(findCISSessionContext().getDateDisplay());
		ctx.setTimeDisplay(findCISSessionContext().getTimeDisplay());
		ctx.setDecimalSeparator(findCISSessionContext().getDecimalSeparator());

		// The parsed workplace info is bound into the temp session under a fixed key; it is null
		// when parsing failed.
		InteractionSessionMgr.s_singleton.findSessionContext(tempId).bind("com.zallador.cis.editor.editor6mfworkplace.workplaceinfo", newWorkplaceInfo);

		if (e == null) { outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "successPreviewRefreshed")); }
		else           { outputMessage(MT_ERROR  , "Generation error. Please see generation log file.", e.getMessage()); }

        if (m_protocol.getNumberOfMessages(Message.TYPE_ERROR) != 0)
		   { outputMessage(MT_ERROR  , replaceLiteral(MLAPP, "ed6.msg.errorsoccured")); }

		result = this.new GenerationResult();

		return result;
	}

	/**
	 * @return the generation result holding the generated HTML, or null when no file is loaded
	 */
	private GenerationResult processNonCISXML() {
		GenerationResult result;
		// Without a loaded file there is nothing to preview; callers receive null.
		if (m_fileName == null) {
			outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoFileLoaded"));
			return null;
		}

		removeTempSession();
		List               v         = m_nodes.findListOfTreeNodes();
		NodeInfo6[]        arrayInfo = new NodeInfo6[v.size()];
		for (int j = 0; j < v.size(); j++) {
			arrayInfo[j] =  (NodeInfo6) v.get(j);
		}
		Logic6            logicObj = new Logic6();
		String             fileContent = logicObj.createXML(arrayInfo);
		HTMLGenerator      pageObj     = new HTMLGenerator();
		String             html        = pageObj.generateHTML(fileContent);
		m_log      = pageObj.getLog().getLog();
		m_protocol = pageObj.getProtocol();

		String previewDocumentType = m_editorPlugin.getPreviewDocumentType();

		{
			// Earlier generated preview files of this document type are deleted first; a file that
			// cannot be removed is skipped.
			String[] fileNames = FileManager.getFileNamesOfDiretory(m_zzzHtmlDirectory, previewDocumentType);
			for (int i = 0; i < fileNames.length; i++) {
				if (fileNames[i].startsWith("ZZZZZZZZ")) {
					try {
						FileManager.removeFile(m_zzzHtmlDirectory + fileNames[i]);
					} catch (Throwable e) {
						//empty
					}
				}
			}
		}

		{
			long    fullSectionId = (new Date()).getTime();
			String fileName = createZZZZZZZZGeneratedFileName() + fullSectionId;
			// append the generated time to the file name
			String fileNameFull       = fileName + "." + previewDocumentType;
			// The XML name carries no time stamp, so each run overwrites the previous XML copy.
			String xmlFileNameFull    = createZZZZZZZZGeneratedFileName() + ".xml";
			FileManager.writeStringIntoTextFileUTF8(m_zzzHtmlDirectory + fileNameFull   , HTMLGenerator.defineJLIB(html, fileNameFull));
			// The XML directory may not exist yet, unlike the HTML directory which is written to
			// directly.
			FileManager.ensureThatDirectoryExists(m_zzzXmlDirectory);
			FileManager.writeStringIntoTextFile(m_zzzXmlDirectory  + xmlFileNameFull, fileContent);

			pageObj.getLog().writeToFile( Params.getLogDirectoryName() + "ZZZZGenerated" + ".log");

			m_subPageURL = m_editorPlugin.getPreviewURL(m_project, m_layout, m_zzzXmlDirectory  + xmlFileNameFull);

			String tempId = createTempSession(fullSectionId);
			m_previewTempSessionId = tempId;
		}

		outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "successPreviewRefreshed"));

	    SessionContext ctx = InteractionSessionMgr.s_singleton.findCISessionContext(m_previewTempSessionId);

	    ctx.setStyle(findCISSessionContext().getStyle());
	    // The preview uses the language chosen for preview rather than the session's own language.
	    ctx.setLanguage(m_languageForPreview);
		ctx.setDateDisplay(findCISSessionContext().getDateDisplay());
		ctx.setTimeDisplay(findCISSessionContext().getTimeDisplay());
		ctx.setDecimalSeparator(findCISSessionContext().getDecimalSeparator());

		result = this.new GenerationResult();
		result.html = html;
        if (m_protocol.getNumberOfMessages(Message.TYPE_ERROR) != 0)
		   { outputMessage(MT_ERROR  , replaceLiteral(MLAPP, "ed6.msg.errorsoccured")); }

		return result;
	}

	/**
	 * Checks whether the source file was changed on disk meanwhile and, when the coding view
	 * holds unsaved changes, asks the user what to do.
	 * @param forceCheck  not used
	 * @return false when the user has to decide first or the check failed
	 */
	private boolean previewCanBeExecuted(boolean forceCheck) {
		try {
			// The disk check runs only while no source change command is being processed, so the
			// preview called from SOURCECHANGECommand does not loop back into this check.
			if (m_sourceChangeStatus == 0
			 	&& m_codeView.checkIfSourceFileChangedOnDisk()) {
				if (m_codeView.getChanged()) {
					// With unsaved coding changes the user chooses in a popup: the first command
					// sets status -1 and the second 1, and both save before going on.
					LooseCodingAdapter adapter = (LooseCodingAdapter) this.findAdapter(LooseCodingAdapter.class);
					adapter.init(this.new SOURCECHANGECommand(-1, true),
							     this.new SOURCECHANGECommand(1, true));
					openPopup("com.zallador.cis.editor.editorloosecoding.html");
					//continues with or without save at SOURCECHANGECommand.execute()
					return false;
				}
				// Without unsaved coding changes the preview runs here at once with status 1 and
				// no save, and true is returned as well.
				new SOURCECHANGECommand(1, false).execute();
				return true;
			}
		} catch (IOException  ex) {
			// An I/O failure during the disk check blocks the preview.
			return false;
		}
		return true;
	}

	public class SOURCECHANGECommand implements ICommand {
		int           m_commandType;
		/** true means: save before going on */
		boolean m_withSave;
		public SOURCECHANGECommand(int i, boolean b) { m_commandType = i; m_withSave = b;}
		@Override
		public void execute() {
			m_sourceChangeStatus = m_commandType;
			if (m_withSave) {
				generateAndSave();
			} else {
				onPreview();
			}
			// keep the sub page URL across the refresh
			if (m_selectedTabIndex != 1) {
				String url = m_subPageURL;
				EditorModel6.access$000(EditorModel6.this, m_protocol);
				m_subPageURL = url;
			}
			// Resetting to 0 lets the next preview run the on-disk check again; while the command
			// runs, the status holds -1 or 1 and previewCanBeExecuted skips the check.
			m_sourceChangeStatus = 0;
		}
	}

	/* Opens a file, asking first whether unsaved changes should be saved. */
	public void openFile() {
		// Without any unsaved change the file dialog opens at once; otherwise the user first
		// chooses between saving and discarding.
		if (!m_changeHappened
				&& !m_codeView.getChanged()
				&& !m_textView.getChanged()) {
			// we did not change anything at all
			executeOpenFile();
		} else {
			ICommand command1 = new ICommand() {
				@Override
				public void execute() {
					try {
						onSave();
					} catch (IOException ex) {
					}
				}
			};
			ICommand command2 = new ICommand() {
				@Override
				public void execute() {
					try {
						executeOpenFile();
					} catch (IOException ex) {
					}
				}
			};
			LooseDataModel adapter = (LooseDataModel) this.findAdapter(LooseDataModel.class);
			adapter.init(command1, command2);
			openPopup("com.zallador.cis.editor.editorloosedata.html");
		}
	}

	public void executeOpenFile() {
		try {
			OpenFileModel openFileMD = (OpenFileModel) this.m_interactionProcess.getInteractionObject(OpenFileModel.class.getName(), "", null);
			openFileMD.init(m_xmlDirectory);
			openFileMD.setEditor(this);
			this.openPopup("com.zallador.cis.editor.editoropenfile.html");
		} catch (IOException ex) {
		}
	}

	/* Creates a new file, asking first whether unsaved changes should be saved. */
	 public void newFile() {
		try {
			// Same check as in openFile, leading to the new file dialog instead.
			if (!m_changeHappened
					&& !m_codeView.getChanged()
					&& !m_textView.getChanged()) {
				// we did not change anything at all
				executeNewFile();
			} else {
				ICommand command1 = new ICommand() {
					@Override
					public void execute() {
						try {
							onSave();
						} catch (IOException ex) {
						}
					}
				};
				ICommand command2 = new ICommand() {
					@Override
					public void execute() {
						try {
							executeNewFile();
						} catch (IOException ex) {
						}
					}
				};
				LooseDataModel adapter = (LooseDataModel) this.findAdapter(LooseDataModel.class);
				adapter.init(command1, command2);
				openPopup("com.zallador.cis.editor.editorloosedata.html");
			}
		} catch (IOException ex) {
		}
	}

	public void executeNewFile() {
		NewFileModel5 newFileModel = (NewFileModel5) this.m_interactionProcess.getInteractionObject(NewFileModel5.class.getName(), "", null);
		newFileModel.setEditor(this);
		newFileModel.setFileName("new1.xml");
		// Missing project directories are created before the new file dialog opens.
		if (!FileManager.checkIfFileExists(m_xmlDirectory)) {
		   ProjectManager.createProjectDirectories(m_project);
		}
		newFileModel.setProjectName(m_project);
		newFileModel.setXmlDirectory(m_xmlDirectory);
		this.openPopup("com.zallador.cis.editor.editornewfile5.html");
	}

	//###############################################################
	/* This method name is defined in IEditor as interface. */
	@Override
	public void loadFile(String fileName) {
		try {
			loadFile(fileName, true);
		} catch (IOException ex) {
		}
	}

	/* This method name is defined in IEditor as interface. */
	@Override
	public void loadFile(final String fileName, boolean askForSaving) {
		if (fileName == null) {
			throw new Error("EditorModel6.loadFile: given file name is null! Can not load file");
		} else if (!fileName.endsWith(".xml") && fileName.endsWith(".XML")) {
			throw new Error("EditorModel6.loadFile: the filename " + fileName + " does not have extension 'xml'.");
		}

		String oldLayout = m_layout;
		if (fileName.endsWith(".html")) {
		    // The layout name is the part after the last slash minus the extension, e.g.
		    // "proj/xml/order.xml" gives "order".
		    m_layout = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length() - ".html".length());
		} else {
		    m_layout = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length() - ".xml".length());
		}

		// Add a newly created layout to the project's layouts in the workplace tree.
		IMFWorkplace workplace = (IMFWorkplace) findSessionContext().lookup("compositeintegrator/IWorkplace", false);
		if (workplace != null) {
		  MFWorkplaceTopic projectTopic = workplace.getMFWorkplaceInfo().findTopicByText(m_project);
		  if (projectTopic != null) {
		      TREECollection layoutsInfo = projectTopic.getTree();
		      NODEInfo layoutInfo        = layoutsInfo.findTreeNodeByText(m_layout);
		      // Only a new file whose layout is not yet listed under the project is added, so
		      // loading the same layout again adds no second node.
		      if (
		              layoutInfo == null &&
		          m_newFile           ) {
		          // we did not append this layout already yet
				NODEInfo layouts = layoutsInfo.findTreeNodeByText("Layouts");
		        layoutsInfo.addSubNode(EditorWorkplace.createNodeForLayout(m_project, m_layout), layouts, true, true);
		        ((IMFWorkplace) workplace).updateWorkplace(this);
		      }
		  }
		}

        // The layout changed: update the page title in the workplace
        if (oldLayout == null || !oldLayout.equals(m_layout)) {
            // Any change of layout name, including the first load when oldLayout is null, marks
            // the next save as a "save as" and updates the page title.
            this.setIsSaveAsAction(true); // if we load a xml-file we have to do a "save ...".
            try {
                String tabTitle = m_project + "/" + m_layout;
                IWorkplace workplace2 = (IWorkplace) findSessionContext().lookup("compositeintegrator/IWorkplace", false);
                workplace2.updatePageTitle(this.findSubsessionId(), tabTitle);
		        workplace2.updateWorkplace(this);
            } catch (Throwable e) {
                // no workplace
            }
        }

		// Set the file name for further references.
		m_fileName = fileName;

		String content = FileManager.readTextFileIntoString(fileName);
		loadXML(content);

		m_changeHappened = false;
		// The content is only cleared when the caller asked for saving; loadFile(String) always
		// passes true.
		if (askForSaving)
		  this.clearContent(true);
		this.xmlLayoutChanged();
	}

	private void loadXML(String content) {
		// Loading resets undo history, selected tab, protocol and change flag, so the new layout
		// starts unchanged on the first tab.
		m_editorHistory.clear();
		m_selectedTabIndex = 0;  // first page
		m_protocol = null;
		m_changeHappened = false;
		m_refreshSubPage = true;

		int                   j            = 0;

		Logic6               logicObj   = new Logic6();
		NodeInfo6[]         arrayInfo  = logicObj.createNodes(content, m_configuration, this);
		boolean               responsive = "true".equalsIgnoreCase(logicObj.m_responsive);

		// Keys are Integer levels; each entry is overwritten by the next node of that level, so
		// nodes must arrive in document order with parents before children.
		Hashtable               hash       = new Hashtable(); // last node of each level, used as parent of the next level
		m_nodes.clear();
		for (j = 0; j < arrayInfo.length; j++) {
			if (arrayInfo[j].getHierarchyLevel() == 0) {
				// An opened value of 2 is passed as true to the tree, other values as false; a top
				// node with opened 2 is not stored as a parent for following nodes.
				if (arrayInfo[j].getOpened() != 2) {
					m_nodes.addTopNode(arrayInfo[j], false);
					hash.put(new Integer(0), arrayInfo[j]);
				} else {
					m_nodes.addTopNode(arrayInfo[j], true);
				}
			} else {
				if (arrayInfo[j].getOpened() != 2) {
					// The parent of a non-top node is the latest node stored for the level one
					// above its hierarchy level; the node itself is stored under getLevel(), so a
					// later node only finds it as parent when both level values agree.
					m_nodes.addSubNode(arrayInfo[j], (NodeInfo6) hash.get(new Integer(arrayInfo[j].getHierarchyLevel() - 1)), false, false);
					hash.put(new Integer(arrayInfo[j].getLevel()), arrayInfo[j]);

				} else {
					m_nodes.addSubNode(arrayInfo[j], (NodeInfo6) hash.get(new Integer(arrayInfo[j].getHierarchyLevel() - 1)), true, false);
					hash.put(new Integer(arrayInfo[j].getLevel()), arrayInfo[j]);
				}
			}
		}

	    m_citPage = true;
	    // A layout whose first node tag starts with "xci" or "nat" is not treated as a CIT page;
	    // an empty layout keeps the default true.
	    if (arrayInfo.length > 0) {
            NodeInfo6 info = arrayInfo[0];
	        if (info.m_tagName.startsWith("xci") || info.m_tagName.startsWith("nat")) {
				m_citPage = false;
			}
	    }

		// A preview requested on load runs once and the flag is then cleared.
		if (m_previewOnLoad) {
			getTabs();
			onPreview();
			m_previewOnLoad = false;
		}

	    initTagGroups(responsive);

	    String xmlDataMode = getXMLDataMode();
		// In "ibpm" data mode every load triggers a preview, compared without regard to case.
		if (xmlDataMode != null && xmlDataMode.equalsIgnoreCase("ibpm")) {
		    onPreview();
		}
	}

	public void loadNewFile(String fileName) {
		try {
			m_fileName = fileName;
			m_nodes.clear();
			// A new file starts with a single top "page" node of the configured top tag.
			m_nodes.addTopNode(new NodeInfo6("page", m_topTagName, 0, m_configuration, this), false);
			this.clearContent(true);
			m_subPageURL       = EMPTY_URL;
			m_changeHappened   = false;
		    this.xmlLayoutChanged();
		} catch (IOException e) {
		}

	}

	String findTooltipTextId(String family,
			                                 String function,
			                                 String name) {
	    String desc = m_wizard.getAttributeDescriptionId(
	    		family,
	    		name,
	    		function
	    		);

	  	  // The first node of the tree decides the prefix; with an empty tree get(0) throws.
	  	  NodeInfo6 info = (NodeInfo6) m_nodes.findListOfTreeNodes().get(0);
	  	  // Only functions ending in "prop" or "method" get the prefix, e.g. "xci_" for an xci
	  	  // page.
	  	  if (info.m_tagName.startsWith("xci") && (function.endsWith("prop") || function.endsWith("method"))) {
		    desc = "xci_" + desc;
		  }
	  	  if (info.m_tagName.startsWith("nat") && (function.endsWith("prop") || function.endsWith("method"))) {
		    desc = "njx_" + desc;
		  }
		return desc;
	}

	/* Returns the range name of the given attribute, creating the wizard when needed. */
	String findTooltipInitRange(String family, String function) {
		// The wizard is created lazily here; findTooltipTextId uses m_wizard without this check.
		if (m_wizard == null) {
			m_wizard = ControlWizard.getInstance();
		}
		String rangeName = m_wizard.getRangeName(family, function);

		return rangeName;

	}

	public class GenerationResult {
		String html;
		String csc;
		String[] accessPaths;
		String generatedXML;
	}
}
