package com.zallador.cis.editor;

import com.zallador.cis.editor.extension.IEditorExtension;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.util.ICONLISTInfo;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.SUBCISPAGEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.IXMLDataManager;
import com.zallador.cis.xmldata.XMLDataManagerFactory;
import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class EditorModel6 extends Adapter implements IEditor, IEditorConfigListener, IControlWizardOpener,
IEditorHistory,  IExtensionPoint
{	
  	static String MLAPP;
	static String EMPTY_URL;
	
	TREECollection m_nodes = new TREECollection();
	Configuration m_configuration;
	boolean m_changeHappened = false;
	StringBuffer m_log;
	Protocol m_protocol;
	String m_xmlString, m_logString;
	String m_project, m_layout, m_xmlDirectory;
	String m_fileName;
	String m_sourceDirectory;
	String m_languageForPreview;
	String m_subPageURL;
	boolean m_refreshSubPage;
	EditorViewMultiLanguage6Adapter m_textView;
	EditorViewCoding6Adapter m_codeView;
	EditorViewXMLBindingAdapter m_XMLBindingView;
	EditorConfig m_editorConfig;
	ControlWizard m_wizard;
	MyTrabStripInfo m_attributeCategories = new MyTrabStripInfo();
	
	int m_extensionPageWidth = 0;
	SUBCISPAGEInfo m_extensionPage = new SUBCISPAGEInfo();
	
	IEditorExtension[] m_extensions = new IEditorExtension[0];
	IEditorExtension[] m_extensionsRunning = new IEditorExtension[0];
	ExtensionStripInfo m_extensionStrip = new ExtensionStripInfo();
	 
	EditorHistory m_editorHistory = new EditorHistory(this, m_nodes);

	boolean m_wizardVisible;
	ICONLISTInfo m_extensionICONLIST = new ICONLISTInfo();
	Hashtable m_editorExtensionInfos = new Hashtable();
	String m_leftPartEditor6;	
	
	/**
	 * Builds the tooltip text for one attribute of a wizard page. For SWT, "<br>" becomes a line
	 * break and long lines are wrapped at 160 characters; otherwise "<br>" is dropped. Code and
	 * bold tags are always removed. Any exception gives null instead of a tooltip.
	 */
	public String findTooltip(String pageName, String attributeName)
	{
		try
		{
			String required = findTooltipInitRange(pageName, attributeName);
			String textId = findTooltipTextId(pageName, attributeName, required);
			String multilanguageFile = m_wizard.getMultilanguageFile(pageName);
			if (multilanguageFile == null)
			{
				// Pages without their own multilanguage file take their texts from the shared
				// "popupwizard" file.
				multilanguageFile = "popupwizard";
			}
			String helpMessage = replaceLiteral(multilanguageFile, textId);
			// A result that still contains "njx_" is taken as an unresolved text id, so the lookup
			// is retried with the attribute description id from the wizard.
			if(helpMessage.indexOf("njx_") != -1)
			{
				textId = m_wizard.getAttributeDescriptionId(pageName, required, attributeName);
				helpMessage = replaceLiteral(multilanguageFile, textId);
			}
			
			// this is because we do emulate tooltips in SWT and have to convert them to short lines
			if (getIsDisplayTypeSWT())
			{
				int maxLength = 160;
				String textWithProperLineBreaks = "";
				helpMessage = StringMgmt.replaceInString("<br>", "\n", helpMessage);
				String[] lines = CSVManager.decodeString(helpMessage, "\n");
				for (int j=0; j<lines.length; j++)
				{
					String actualLine = lines[j];
					// Each pass splits at the last space within the 160 characters before index i,
					// searching from i down to i-159. If that window has no space, the line is
					// left unbroken there and the loop goes on to the next 160-character window.
					for (int i=maxLength; actualLine.length() > i; i+=maxLength)
					{
						int lastPosition = i-maxLength;
						for (int k = i; k>i-maxLength; k--)
						{
							char c = actualLine.charAt(k);
							if (c == ' ')
							{
								lastPosition = k;
								break;
							}
						}
						if (lastPosition > i-maxLength)
						{
							// The space at lastPosition is replaced by the line break, so the
							// line's length stays the same and i keeps stepping by maxLength. For
							// example, with a space at index 150 of a 200-character line,
							// characters 0-149 form the first line and 151-199 the next.
							actualLine = actualLine.substring(0, lastPosition)+"\n"+actualLine.substring(lastPosition+1);
						}
					}
					textWithProperLineBreaks += actualLine+"\n";
				}
				helpMessage = textWithProperLineBreaks;
			}
			else
			{
				helpMessage = StringMgmt.replaceInString("<br>", "", helpMessage);
			}
			
			helpMessage = StringMgmt.replaceInString("<code>", "", helpMessage);
			helpMessage = StringMgmt.replaceInString("</code>", "", helpMessage);
			helpMessage = StringMgmt.replaceInString("<b>", "", helpMessage);
			helpMessage = StringMgmt.replaceInString("</b>", "", helpMessage);
			return helpMessage;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public ICONLISTInfo getExtensionICONLIST()
	{
		return m_extensionICONLIST;
	}
	
	public boolean getExtensionsAvailable()
	{
		return m_editorExtensionInfos.size()!=0;
	}
	
	private void xmlLayoutChanged()
	{
		try
		{
			// inform all extensions that the layout has been unloaded
			for (int i=0; i<m_extensions.length; i++)
			{
				m_extensions[i].reactOnUnloadDocument();				
			}
			
			Vector selectedExtensions = new Vector();			

			// inform all extensions that the layout has been loaded			
			for (int i=0; i<m_extensions.length; i++)
			{
				m_extensions[i].reactOnLoadDocument();
			}

			for (int i=0; i<m_extensionsRunning.length; i++)
			{
				EditorExtensionInfo info = (EditorExtensionInfo)m_editorExtensionInfos.get(m_extensionsRunning[i].getClass().getName());
				m_extensionStrip.addItem(info.getName());
			}			
			
			m_extensionPage.showPage(EMPTY_URL);			
			m_extensionPageWidth = 0;
			m_leftPartEditor6 = "100%";
			// The datatype filter depends on the root tag: "natpage" layouts get "njx" datatypes,
			// and all others get "cit".
			NodeInfo6 rootTag = findRootTag();
			if(rootTag.m_tagName.equals("natpage"))
				m_configuration.filterDatatypes("njx");
			else
				m_configuration.filterDatatypes("cit");
			
			if (m_codeView != null)
			{
				m_codeView.xmlLayoutChanged();
			}
			if (m_textView != null)
			{
				m_textView.xmlLayoutChanged();
			}
		}
		catch(Exception e)
		{
		}
	}
	
	public NODEInfo[] findSelectedItems()
	{
		try
		{
			return m_nodes.findSelectedItems();
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public void onSave()
	{
		if (CISConfig.getInstance().getDemoMode())
		{
			outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg4"));
			return;
		}
		
	  	if (m_fileName == null)
	  	{
			outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoFileLoaded"));
			  return;
	  	}
	  	// If the source file changed on disk while the editor also holds unsaved coding changes,
	  	// saving is deferred to a popup. Its two commands carry status -1 and 1, and both save.
	  	if (m_codeView.checkIfSourceFileChangedOnDisk()&&m_codeView.getChanged())
		{				
			LooseCodingAdapter looseCodingAdapter = (LooseCodingAdapter)findAdapter(LooseCodingAdapter.class);
			SOURCECHANGECommand okCommand = new SOURCECHANGECommand(-1, true);
			SOURCECHANGECommand saveCommand = new SOURCECHANGECommand(1, true);			
			looseCodingAdapter.init(okCommand, saveCommand);
			openPopup("com.zallador.cis.editor.editorloosecoding.html");
			return;
		}
		
	  	m_refreshSubPage = true;
		
		if (m_XMLBindingView != null)
		{
			m_XMLBindingView.save();
		}
	  	   
		// These flags must be read before save(), because save() writes the views and their change
		// state is used for the success message afterwards.
		boolean layoutSaved = m_codeView.getChanged();
		boolean textSaved = m_textView.getChanged();
	  	Message[] messages = save();
		for (int i=0; i<messages.length; i++)
		{
			// Only the first error is shown, and the method returns before previewWithNewClasses()
			// runs.
			if (messages[i].getType().equals("E"))
			{
				outputMessage(MT_ERROR, messages[i].getText());
				return;
			}
		}
		if (!layoutSaved && !textSaved)
		{
			outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "successFileSaved", m_fileName));
		}
		else if (layoutSaved && textSaved)
		{
			outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "layoutCodeTextSuccessFileSaved", m_fileName));
		}
		else if (layoutSaved)
		{
			outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "layoutCodeSuccessFileSaved"));
		}
		else if (textSaved)
		{
			outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "layoutTextSuccessFileSaved"));
		}
	  	
		// check again if current java class is available
		previewWithNewClasses();
	}
	
	public void onExit()
	{
		try
		{
			if (isRunningInPopup())
			{
				closePage();
			}
			else
			{
				endProcess();
			}
		}
		catch(Exception e)
		{
		}
	}
	 
	/**
	 * The result always has three entries: layout file, coding view and text view. The layout
	 * error is caught into entry 0, so the two views are still saved when writing the XML fails.
	 */
	private Message[] save()
	{
	  Message[] messages = new Message[3];
	  
	  try
	  {
		saveInFile(m_fileName);
		// The change flag is reset only when writing the file succeeds.
		m_changeHappened = false;
		messages[0] = new Message(MT_SUCCESS, replaceLiteral(MLAPP, "successFileSaved", m_fileName));
	  }
	  catch(Throwable t)
	  {
		messages[0] = new Message(MT_ERROR, t.toString()); 
	  }
	  messages[1] = m_codeView.save();
	  messages[2] = m_textView.save();
	  return messages;
	}
	 
	 public void saveInFile(String fileName)
	 {
		 // The binder program name lies between the last '/' and ".xml". A name without ".xml"
		 // makes substring throw.
		 String binderProgram = fileName.substring(fileName.lastIndexOf('/')+1, fileName.lastIndexOf(".xml"));
		 List listOfItems = m_nodes.findListOfTreeNodes();
		 // The first node of the tree list is treated as the root, so an empty tree throws here.
		 NodeInfo6 root = (NodeInfo6)listOfItems.get(0);
		 NodeInfo6[] nodes = new NodeInfo6[listOfItems.size()];
		 for(int i=0; i<listOfItems.size(); i++)
		 {
			nodes[i] = (NodeInfo6)listOfItems.get(i);
		 }
		 Logic6 xmlExport = new Logic6();
		String xml = xmlExport.createXML(nodes);
		String language = CISConfig.getInstance().getTextEncoding();
		// The declared encoding is the one from CISConfig, so the header matches whatever encoding
		// the file is written in.
		FileManager.writeStringIntoTextFile(fileName, "<?xml version=\"1.0\" encoding=\""+language+"\"?>\n"+xml);		 
	 }
	 
	 public void saveLayoutAs()
	 {
		try
		{
			if (CISConfig.getInstance().getDemoMode())
			{
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg4"));
				return;
			}
			
			if(null == m_fileName || m_fileName.length() == 0)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoFileLoaded"));
				return;
			}

			SaveAsModel saveAsModel = (SaveAsModel)m_interactionProcess.getInteractionObject(SaveAsModel.class.getName(), "", null);
			saveAsModel.setEditor(this);
			saveAsModel.setFromFileName(m_fileName);
			saveAsModel.setDirectory(m_xmlDirectory);
		
			saveAsModel.setFileName(".xml");
			openPopup("com.zallador.cis.editor.editorsaveas.html");
			// The flag is cleared as soon as the popup opens, before the user has picked a target
			// name.
			m_changeHappened = false;
		}
		catch(Exception e)
		{
		}
	 }
	
	public void attributeChange(String treePath, String treePathIndex, String name, boolean showMessage)
	{
		NodeInfo6 node = (NodeInfo6)m_nodes.findSelectedItem();
		m_editorHistory.buildListForAttributes(node);
		m_editorHistory.addAttributeValue(treePath, treePathIndex, name);	 	 
		m_editorHistory.addAttributeList();
		 if(showMessage)
		 changeHappened();
	}
	 
	public void attributeChange(String treePath, String treePathIndex, String name)
	{
	 	try
	 	{
			attributeChange(treePath, treePathIndex, name, true);
	 	}
	 	catch(Exception e)
	 	{
	 	}
	}
	
	 public void changeHappened()
	 {
	 	try
	 	{
			m_changeHappened = true;
			m_nodes.itemChanged();
	 	}
	 	catch(Exception e)
	 	{
	 	}
	 }
	 
	 public void viewLog()
	 {
	 	try
	 	{
			if (m_log == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoProtocolAvailable"));
				return;
			}
			m_logString = m_log.toString();
			((TextAdapter)findAdapter(TextAdapter.class)).init(m_logString);
			openPopup("com.zallador.cis.editor.ViewLog.html");
			setPopupTitle("XML To HTML Generation Log");
	 	}
	 	catch(Exception e)
	 	{
	 	}
	 }
	 
	 public void viewProtocol()
	 {
	 	try
	 	{
			if (m_protocol == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.noprotocol"));
				return;
			}
			ViewProtocolAdapter viewProtocolAdapter = (ViewProtocolAdapter)findAdapter(ViewProtocolAdapter.class);
			viewProtocolAdapter.initAdapter(m_protocol);
			openPopup("com.zallador.cis.editor.ViewProtocol.html");
			setPopupTitle(replaceLiteral(MLAPP, "popupTitleProtocol"));
	 	}
	 	catch(Exception e)
	 	{
	 	}
	 }
	 
	 public void viewServerLog()
	 {
	 	try
	 	{
			openPopup("com.zallador.cis.admin.serverlog.html");
			setPopupTitle(replaceLiteral(MLAPP, "popupTitleServerLog"));
	 	}
	 	catch(Exception e)
	 	{
	 	}
	 }
	 
	 public void viewXML()
	 {
	 	try
	 	{
			List listOfItems = m_nodes.findListOfTreeNodes();
			NodeInfo6[] nodes = new NodeInfo6[listOfItems.size()];
			for(int i=0; i<listOfItems.size(); i++)
			{
				nodes[i] = (NodeInfo6)listOfItems.get(i);
			}
			m_xmlString = new Logic6().createXML(nodes);
			((TextAdapter)findAdapter(TextAdapter.class)).init(m_xmlString);
			openPopup("com.zallador.cis.editor.ViewXML.html");
			setPopupTitle(replaceLiteral(MLAPP, "popupTitleXML"));
	 	}
	 	catch(Exception e)
	 	{
	 	}
	 }
	 
	 public void onRefresh()
	 {
	 	try
	 	{
			// Without unsaved changes in the layout or either view, the file is reloaded directly.
			// Otherwise a popup asks the user to save first or to discard and reload.
			if (!m_changeHappened && !m_codeView.getChanged() && !m_textView.getChanged())
			{
				loadRefresh();
				return;
			}

			ICommand saveCall = new ICommand()
			{
				public void execute()
				{
					try
					{
						onSave();
					}
					catch(Exception e)
					{
					}
				}
			};
			ICommand refreshCall = new ICommand()
			{
				public void execute()
				{
					try
					{
						loadRefresh();
					}
					catch(Exception e)
					{
					}
				}
			};
						
			LooseDataModel looseDataModel = (LooseDataModel)findAdapter(LooseDataModel.class);
			looseDataModel.init(saveCall, refreshCall);
			openPopup("com.zallador.cis.editor.editorloosedata.html");
			
	 	}
	 	catch(Exception e)
	 	{
	 	}
	 }
	 
	 public void loadRefresh()
	 {
	 	try
	 	{
			
			loadFile(m_fileName);
			onPreview();
	 	}
	 	catch(Exception e)
	 	{
	 	}
	 }
	 
	 public String viewXMLNew()
	 {
		List listOfItems = m_nodes.findListOfTreeNodes();
		NodeInfo6[] nodes = new NodeInfo6[listOfItems.size()];
		for(int i=0; i<listOfItems.size(); i++)
		{
			nodes[i] = (NodeInfo6)listOfItems.get(i);
		}
		m_xmlString = new Logic6().createXML(nodes);
		return m_xmlString;
	 }

	 public void viewEditorConfig()
	 {
		if (m_editorConfig == null)
		{
			m_editorConfig = EditorConfig.findInstance(this.m_project);
		}
		
		ViewEditorConfig5Adapter viewEditorConfig = (ViewEditorConfig5Adapter)findAdapter(ViewEditorConfig5Adapter.class);
		viewEditorConfig.init(this, m_editorConfig);
		viewEditorConfig.setShowXMLDirectory(false);
		viewEditorConfig.setShowSourceDirectory(false);
		setPopupFeatures(-1, -1, 700, 760, null);
		openPopup("com.zallador.cis.editor.ViewEditorConfig5.html");
		setPopupTitle(replaceLiteral(MLAPP, "popupTitleConfiguration"));
	 }
	 
	 public void viewEditorResources()
	 {
		 Protocol protocol = m_protocol;
		 if (protocol == null)
		 {
			 // When no protocol exists, a preview is run only to obtain one. The protocol and sub
			 // page URL are then set back so the preview does not change the editor's visible
			 // state.
			 String subPageUrl = m_subPageURL;
			 onPreview();
			 protocol = m_protocol;
			 m_protocol = null;
			 m_subPageURL = subPageUrl;
		 }

		 File javaSourceFile = null;
		 if (protocol != null && protocol.getJavaClassName() != null && !protocol.getJavaClassName().equals(""))
		 {
			 javaSourceFile = m_codeView.prepareFileInfo(m_sourceDirectory, protocol.getJavaClassName());
		 }
		 File htmlTemplateFile = null;
		 if (protocol != null && protocol.getPageName() != null && !protocol.getPageName().equals(""))
		 {
			 htmlTemplateFile = m_textView.prepareFileInfo(protocol.getPageName(), m_languageForPreview, m_project);
		 }
		 ViewEditorResourceAdapter viewEditorResourceAdapter = (ViewEditorResourceAdapter)findAdapter(ViewEditorResourceAdapter.class);
		 viewEditorResourceAdapter.init(new File(m_xmlDirectory+m_layout+".xml"),  m_changeHappened,
			 javaSourceFile, m_codeView.getChanged(), htmlTemplateFile, m_textView.getChanged());

		 openPopup("com.zallador.cis.editor.ViewEditorResources.html");
		 setPopupTitle(replaceLiteral(MLAPP, "popupTitleResources"));
		 outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "resourcePopupOKMessage"));
	 }
	 
	 public void createNewClassLoader()
	 {
		// only possible with the CIS application class loader
	 	if(CISConfig.getInstance().getDesignTimeClassLoader().indexOf("CISAppClassLoader")<0)
		 {
			 return;
		 }
		// recreate the newest classloader	   
		InteractionSessionMgr.s_singleton.createNewClassLoader();
		outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "okNewestClasses"));
		// refresh the buffers within the ability layer
		IXMLDataManager abilityLayer = XMLDataManagerFactory.getInstance(findSessionId());
		if (abilityLayer != null)
		{
			abilityLayer.refreshBuffers();
		}
	 }
	 
	 public void endProcess()
	 {
	 	try
	 	{
			// Any unsaved change, whether in the layout, coding or text, routes the exit through
			// the save-or-discard popup.
			if (m_changeHappened || m_codeView.getChanged() || m_textView.getChanged())
			{
				ICommand saveCall = new ICommand()
				{
					public void execute()
					{
						try
						{
							onSave();
						}
						catch(Exception e)
						{
						}
					}
				};
				ICommand endProcessCall = new ICommand()
				{
					public void execute()
					{
						try
						{
							executeEndProcess();
						}
						catch(Exception e)
						{
						}
					}
				};
						
				LooseDataModel looseDataModel = (LooseDataModel)findAdapter(LooseDataModel.class);
				looseDataModel.init(saveCall, endProcessCall);
				openPopup("com.zallador.cis.editor.editorloosedata.html");
			}
			else
			{
				executeEndProcess();
			}
	 	}
	 	catch(Exception e)
	 	{
	 	}
	 }
	 
	 public void executeEndProcess()
	 {
		// Ends the process without the unsaved-changes check in endProcess().
		super.endProcess();
	 }
	
	private void clearContent(boolean deleteSubPage)
	{
         m_attributeCategories = new MyTrabStripInfo();
		 // The sub page is reset to EMPTY_URL only when requested, so a refresh can keep the
		 // current preview.
		 if (deleteSubPage)
		 {
			 m_subPageURL = EMPTY_URL;
		 }
		 m_wizardVisible = false;
	  }
	
	public class SOURCECHANGECommand implements ICommand
	{
		int m_commandType;
		boolean m_withSave;
		
		public SOURCECHANGECommand(int commandType, boolean withSave)
		{
			m_commandType = commandType;
			m_withSave = withSave;			
		}
		
		/**
		 * Sets the source change status only while the save or preview runs, then resets it to 0.
		 * Outside tab 1, the protocol is processed again with the sub page URL kept.
		 */
		public void execute()
		{
			m_sourceChangeStatus = m_commandType;
										
			if(m_withSave)		
			generateAndSave();
			else
			onPreview();
			
			if(m_selectedTabIndex != 1)
			{
				String url = m_subPageURL;
				EditorModel6.access$000(EditorModel6.this, m_protocol);
				m_subPageURL = url;				
			}
			
			m_sourceChangeStatus = 0;		
		}
	}
	
	public class EditorExtensionInfo
	{
		String m_name;
		int m_index;
		
		/**
		 * The index parameter is not stored. Only the name is kept.
		 */
		public EditorExtensionInfo(int index, String name)
		{
			m_name = name;
		}
		
		public String getName()
		{
			return m_name;
		}
	}
}
