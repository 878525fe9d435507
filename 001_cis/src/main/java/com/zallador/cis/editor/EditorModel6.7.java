package com.zallador.cis.editor;

import com.zallador.cis.context.SessionContext;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class EditorModel6 extends Adapter implements IEditor, IEditorConfigListener, IControlWizardOpener, IEditorHistory, IExtensionPoint {

	static String MLAPP;
	static String EMPTY_URL;
	
	StringBuffer m_log;
	Protocol m_protocol;
	String m_project;
	String m_layout;
	String m_zzzHtmlDirectory;   // Directory names for file path names
	String m_htmlDirectory;
	String m_zzzXmlDirectory;

	String m_fileName;
	String m_sourceDirectory;
	String m_languageForPreview;
	String m_subPageURL;
	boolean m_refreshSubPage;
	
	// Session ID of the preview session
	String m_previewTempSessionId;

	EditorViewMultiLanguage6Adapter m_textView;
	EditorViewCoding6Adapter m_codeView;
	
	EditorViewXMLBindingAdapter m_XMLBindingView;
	
	int m_sourceChangeStatus;

	int m_previewMode = 0;
	
	// For Preview
	String m_previewDirection = "ltr";

	// For Preview in HTMLIDE, PDFIDE
	boolean m_previewOnly = true;
	
	// 0=MFWP, 1=CIS HTML, 2=CIS PDF, 3=CIS XML
	int m_generatorType = 0;
	
	IEditorPlugin m_editorPlugin;
	
	int m_selectedTabIndex;
	
	/**
	 * true, if the preview of the HTML IDE is done with the real adapter
	 */
	boolean m_previewWithRealAdapter = true;
	
	String m_subHTMLPreviewURL;
	
	
	public class GenerationResult {
		
		String html;
		String csc;
		String[] accessPaths;
		String generatedXML;
		
	}
	
	/**
	 * Produces the HTML (and accompanying) info for the current model.
	 */
	private GenerationResult onPreviewNonCISXML() {

		try {
			
			// Call the method to update the Preview tab.
			GenerationResult result = updatePreviewNonCISXML();
			// The sub page is only flagged for refresh when the preview update returned without an
			// IOException.
			m_refreshSubPage = true;
			return result;
			
		}
		catch (IOException e) {
			return null;
		}
		
	}
	
	/**
	 * Depending on {@link #m_generatorType}, this method will either save 
	 * <ul>
	 * <li>the generated non-CIS XML output</li>
	 * <li>the published HTML file(s)</li>
	 * <li>the published PDF file(s)</li>
	 * <li>the CIS XML directly (no HTML generation)</li>
	 * </ul>
	 */
	public void generateAndSave(){
		
		try{
			// Tab state is read before generating so the generator works on what the editor
			// currently shows.
			getTabs();
			
			// Publishing must not generate preview-only output; the flag is set back to true
			// afterwards, but only when no IOException leaves the switch.
			m_previewOnly = false;
			
			// Values follow m_generatorType: 0 non-CIS XML, 1 CIS HTML, 2 CIS PDF, 3 save CIS XML
			// only. Any other value does nothing.
			switch(m_generatorType){
			
			case 0:
				generateAndSaveNonCISXML();
			break;
			
			case 1:
				generateAndSaveHTML();
			break;
			
			case 2:
				generateAndSavePDF();
			break;
			
			// save the CIS XML directly
			case 3:
				onSave();
			break;
			}
			m_previewOnly = true;
		}
		catch(IOException ioe){}
	}
	
	/**
	 * <ul>
	 * 	<li>Generate XML, HTML, CSC and access path files and save them into the
	 *  HTML directory of the project, then save the model</li>
	 * </ul>
	 * 
	 */
	private void generateAndSaveHTML() {
		
		try{
			
			// demo mode
			if(CISConfig.getInstance().getDemoMode()){
				
				this.outputMessage(MT_ERROR,replaceLiteral(MLAPP,"EditorModel6.msg3"));
				return;
			}
		
			if (m_fileName == null) {
				this.outputMessage(MT_ERROR,replaceLiteral(MLAPP,"errorNoFileLoaded"));
				return;
			}
			
			// perform a number of single checks (errormessages are already displayed
			// by following method)
			if (this.previewCanBeExecuted(true)==false) {
				return;
			}
			
			// get the HTML and the CSC
			GenerationResult result = this.onPreviewHTML(false, false);
			
			// name without path, without extension (which is ".xml")
			char[] MLchar = m_fileName.toCharArray();
			String MLapp = "";
			String MLro = "";
			String MLname = "";
			
			// position of the last /
			int lastSlash = -1;
			// Scans back from the fourth-to-last character, so the last four characters are taken
			// to be the ".xml" extension; "dir/page.xml" gives lastSlash 3 and MLname "page". With
			// no '/' lastSlash stays -1 and the name starts at index 0.
			for (int i=MLchar.length-4; i>=0; i--)
				if(MLchar[i] == '/'){
					lastSlash = i;
					break;
				}
			// Copies only the characters between the last '/' and the four-character extension; a
			// file name shorter than four characters yields an empty MLname.
			for (int a=lastSlash+1; a<MLchar.length-4; a++) {
				MLname += MLchar[a];
			}
			
			// all new files will be saved relatively to this name
			// (and overwrite existing files!)
			
			// append file suffix
			String accessPathsFilename = MLname + ".access";
			String MLXmlFilename = MLname + "_SWT.xml";
			String MLname_html = MLname + ".html";
			String csc_name = HTMLGenerator.determineCSCFileName(MLname_html);
			
			//*************************************************************************
			// save data
			//*************************************************************************
			
			FileManager.writeStringIntoTextFileUTF8(m_htmlDirectory+MLXmlFilename,result.generatedXML);
			FileManager.writeStringIntoTextFileUTF8(m_htmlDirectory+MLname_html, HTMLGenerator.defineJLIB(result.html, MLname_html));
			FileManager.writeStringIntoTextFileUTF8(m_htmlDirectory+csc_name,result.csc);
			
			// create Directory /accesspath
			String dirAccessPath = m_htmlDirectory+"/accesspath/";
			FileManager.ensureThatDirectoryExists(dirAccessPath);
			
			// save a file "<filename>.access" in folder "/accesspath" for each generated page
			FileManager.writeStringsIntoTextFile(dirAccessPath+accessPathsFilename,result.accessPaths);
			
			// save = write contents of model into the files (just like the user had clicked "Save")
			boolean codeChanged = m_codeView.getChanged();
			boolean textChanged = m_textView.getChanged();
			Message[] messages = save();
			
			// The first message of type "E" stops the method, so neither the success message, the
			// new class loader nor the final preview happen after a failed save.
			for (int i=0; i<messages.length; i++) {
				if (messages[i].getType().equals("E")) {
					this.outputMessage(MT_ERROR, messages[i].getText());
					return;
				}
			}
			
			
			//*********************************************************************************************
			// Protcol: file successfully saved
			if (codeChanged==false && textChanged==false) {
				this.outputMessage(MT_SUCCESS, replaceLiteral(MLAPP,"successFilePublished",m_fileName,MLname_html));
			}
			else if (codeChanged==true && textChanged==true) {
				this.outputMessage(MT_SUCCESS, replaceLiteral(MLAPP,"successFilePublishedCodeText"));
			}
			else if (codeChanged==true) {
				this.outputMessage(MT_SUCCESS, replaceLiteral(MLAPP,"successFilePublishedCode"));
			}
			else if (textChanged==true) {
				this.outputMessage(MT_SUCCESS, replaceLiteral(MLAPP,"successFilePublishedText"));
			}
			
			// A new class loader is created after saving so the following preview can pick up the
			// freshly saved adapter classes.
			this.createNewClassLoader();

			// The final preview after publishing is an editor preview; it uses the real adapter
			// only when m_previewWithRealAdapter is false is inverted here, passed as
			// !m_previewWithRealAdapter.
			onPreviewHTML(!m_previewWithRealAdapter, true);
			
		}
		catch (IOException e) {
			return;
		}
	
	}
	
	/**
	 * Previews the PDF and saves the model.
	 */
	private void generateAndSavePDF(){
		
		// demo mode
		if(CISConfig.getInstance().getDemoMode()){
			
			this.outputMessage(MT_ERROR,replaceLiteral(MLMSG,"EditorModel6.msg4"));
			return;
		}
	
		if (m_fileName == null) {
			this.outputMessage(MT_ERROR,replaceLiteral(MLAPP,"errorNoFileLoaded"));
			return;
		}
		
		// perform one or more single checks (errormessages are already displayed
		// by following method)
		if (this.previewCanBeExecuted(true)==false) {
			return;
		}
		
		this.onPreview();
		this.onSave();
		
	}
	
	/**
	 * <ul>
	 * 	<li>Generate the non-CIS XML output and save it into the HTML directory
	 *  of the project, then save the model</li>
	 * </ul>
	 * 
	 */
	private void generateAndSaveNonCISXML() {
		
		try{
			
			// demo mode
			if(CISConfig.getInstance().getDemoMode()){
				
				this.outputMessage(MT_ERROR,replaceLiteral(MLMSG,"EditorModel6.msg4"));
				return;
			}
		
			if (m_fileName == null) {
				this.outputMessage(MT_ERROR,replaceLiteral(MLAPP,"errorNoFileLoaded"));
				return;
			}
			
			// perform a number of single checks (errormessages are already displayed
			// by following method)
			if (this.previewCanBeExecuted(true)==false) {
				return;
			}
			
			GenerationResult result = onPreviewNonCISXML();
			// name without path, without extension (which is ".xml")
			char[] MLchar = m_fileName.toCharArray();
			String MLname = "";
			
			// position of the last /
			int lastSlash = -1;
			// Same name extraction as in generateAndSaveHTML: the last four characters are dropped
			// as the ".xml" extension and the search for '/' starts just before them.
			for (int i=MLchar.length-4; i>=0; i--)
				if(MLchar[i] == '/'){
					lastSlash = i;
					break;
				}
			for (int a=lastSlash+1; a<MLchar.length-4; a++) {
				MLname += MLchar[a];
			}
			
			// all new files will be saved relatively to this name
			// (and overwrite existing files!)
			
			//********************************
			// save data
			// write the output file with the preview document type as extension
			String previewDocumentType = m_editorPlugin.getPreviewDocumentType();
			// The extension comes from the plugin, so a plugin returning "fo" for page
			// "dir/page.xml" writes "page.fo" into the HTML directory.
			String html_filename = MLname + "." + previewDocumentType;
			FileManager.writeStringIntoTextFileUTF8(m_htmlDirectory + html_filename, HTMLGenerator.defineJLIB(result.html, html_filename));
			
			// save = write contents of model into the files (just like the user had clicked "Save")
			Message[] messages = save();
			
			for (int i=0; i<messages.length; i++) {
				if (messages[i].getType().equals("E")) {
					this.outputMessage(MT_ERROR, messages[i].getText());
					return;
				}
			}
			
			
			//***************************************
			// Protocol: file successfully saved
			this.outputMessage(MT_SUCCESS, replaceLiteral(MLAPP,
					"successFilePublished", m_fileName, html_filename));
			
		}
		catch (IOException e) {
			return;
		}
	
	}
	
	/**
	 * Fill the HTML view of the HTML IDE with the generated HTML content for the current
	 * text tree model.
	 */
	private GenerationResult updateHTMLView(boolean useRealAdapter, boolean editorPreview) {
		
		// Any failure during generation is shown as an error reaction page and the caller gets
		// null instead of an exception.
		GenerationResult result = null;
		try {
		
			result = generateHTML(useRealAdapter, editorPreview);

		} catch (Throwable ex) {

			showErrorReactionPage(ex);
		}
		return result;
	}
	
	private GenerationResult updatePDFView() {
		
		GenerationResult result = null;
		try {
		
			result = generatePDF();
			
		} catch (Throwable ex) {

			showErrorReactionPage(ex);
		}
		return result;	
	}
	
	private GenerationResult updateBootstrapInfoView() {
		
		GenerationResult result = null;
		try {
		
			result = generateBootstrapInfo();
			
		} catch (Throwable ex) {

			showErrorReactionPage(ex);
		}
		return result;	
	}
	
	private GenerationResult updatePreviewNonCISXML(){
		GenerationResult result = null;
		try {
			
			result = processNonCISXML();
			
		} catch (Throwable ex) {

			showErrorReactionPage(ex);
		}
		return result;
	}

	/**
	 * Updates the code view for the current generator type (CIS HTML or CIS PDF).
	 * @param protocol the protocol of the last generation
	 */
	private void updateCodeView(Protocol protocol) {

		try{

			switch(m_generatorType){
			
			case 1: // CIS HTML
				updateHTMLCodeView(protocol);
			break;
			
			case 2: // CIS PDF
				updatePDFCodeView(protocol);
			break;
			}
		}
		catch(IOException e){
			// nothing
		}
	}
	
	private void updateHTMLCodeView(Protocol protocol) {
		
		// either the model has not been correctly loaded (class not set)
		// or no model is loaded at all (default name)
		if (protocol==null || protocol.getJavaClassName()==null || protocol.getJavaClassName().equals("")) {
			restoreBufferedScreenLayoutOnToolExit();
			return;
		}
		
		// before updating this tab, the Java class name
		// has to exist, otherwise the Code generation cannot be done
		String className = protocol.getJavaClassName();
		if (className ==null || className.equals("")) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP,"errorAttrModelMissing"));
			this.selectPageTag();
			this.restoreBufferedScreenLayoutOnToolExit();
			
		}
		
		try {

			// Tab index 3 shows the XML binding view instead of the coding view, each with its own
			// sub page.
			if(m_selectedTabIndex!=3){
				// exchange the code tree in the model view with what is displayed in the 
				// text editor
				if (m_sourceChangeStatus == 1) {
					m_codeView.updateCodeViewReloadJavaSourceFile(protocol, m_sourceDirectory);
				}
				else {
	
					if (m_sourceChangeStatus == -1) {
						m_codeView.refreshLastModified();
					}
					// Property info is cleared so the code view rebuilds it from the new protocol.
					m_codeView.m_propertyInfo = null;
					String absoluteSrcDir = getAbsoluteSourceDirectory();
					m_codeView.updateCodeView(protocol, absoluteSrcDir );
				}			
				
				m_subPageURL = "com.zallador.cis.editor.editorviewcoding6.html";
			}
			else{
				m_XMLBindingView.setEditor6(this);
				m_XMLBindingView.updateCodeView(protocol, m_sourceDirectory);
				m_subPageURL = "com.zallador.cis.editor.XMLBindingViewStatus.html";
			}
		}
		catch (SourceDirectoryNotSetException ex) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirMissing"));
			this.restoreBufferedScreenLayoutOnToolExit();
			
		}
		catch (SourceDirectoryNotExistException ex) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirNotExist"));
			this.restoreBufferedScreenLayoutOnToolExit();
			
		}
		catch (Throwable ex) {
			showErrorReactionPage(ex);
		}
	
	}
	
	private void updatePDFCodeView(Protocol protocol) {
		
		// either the model has not been correctly loaded (class not set)
		// or no model is loaded at all (default name)
		if (protocol==null || protocol.getJavaClassName()==null || protocol.getJavaClassName().equals("")) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorAttrObjectclassMissing"));
			this.selectPageTag();
			m_subPageURL = EMPTY_URL;
			return;
		}
		
		String className = protocol.getJavaClassName();
		if (className ==null || className.equals("")) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorAttrObjectclassMissing"));
			this.selectPageTag();
			m_subPageURL = EMPTY_URL;
		}
		
		try {
			
			// exchange the code tree in the model view with what is displayed in the 
			// text editor
			if (m_sourceChangeStatus == 1) {
				m_codeView.updateCodeViewReloadJavaSourceFile(protocol, m_sourceDirectory);
			}
			else {

				if (m_sourceChangeStatus == -1) {
					m_codeView.refreshLastModified();
				}
				String absoluteSrcDir = getAbsoluteSourceDirectory();
				m_codeView.updateCodeView(protocol, absoluteSrcDir);
			}			
			
			m_subPageURL = "com.zallador.cis.editor.editorviewcoding6.html";
		}
		catch (SourceDirectoryNotSetException ex) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirMissing"));
			m_subPageURL = EMPTY_URL;
		}
		catch (SourceDirectoryNotExistException ex) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirNotExist"));
			m_subPageURL = EMPTY_URL;
		}
		catch (Throwable ex) {
			showErrorReactionPage(ex);
		}
		
		
	}
	
	/**
	 * Updates the multi-language text view with the texts of the page described by the protocol.
	 * @param protocol the protocol of the last generation
	 */
	private void updateTextView(Protocol protocol) {

		// either the model has not been correctly loaded (page name not set)
		// or no model is loaded at all (default name)
		if (protocol==null || protocol.getPageName()==null || protocol.getPageName().equals("")) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorAttrPagenameMissing"));
			this.selectPageTag();
			this.restoreBufferedScreenLayoutOnToolExit();
			return;
		}
		
		
		try {
			
			// exchange the text in the model view with what is displayed in the 
			// text editor
			m_textView.onUpdateTextView(protocol);
			
		
			m_subPageURL = "../HTMLBasedGUI/com.zallador.cis.editor.editorviewmultilanguage6.html";
		}
		catch (PageNameNotSetException ex) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorAttrPagenameMissing"));
			this.restoreBufferedScreenLayoutOnToolExit();
			
		}
		catch (Throwable ex) {
			showErrorReactionPage(ex);
		}
	}
	
	
	/**
	 * Removes the temporary generated files and the temporary sessions of the current layout.
	 */
	private void removeTempSession() {
		
		try {
			
			// Generated HTML and CSC files live directly in m_zzzHtmlDirectory, XML and access
			// files in its "xml/" and "accesspath/" subdirectories.
			String dirHTML = m_zzzHtmlDirectory;
			String dirXML = m_zzzHtmlDirectory+"xml/";
			String dirAccessPath = m_zzzHtmlDirectory+"accesspath/";
			
			// delete the generated files
			this.removeZZZZZZZZGeneratedFiles(dirHTML, null);       // html and csc
			this.removeZZZZZZZZGeneratedFiles(dirXML, "xml");       // xml
			this.removeZZZZZZZZGeneratedFiles(dirAccessPath, "access");       // access
			
			// delete generated session
			InteractionSessionMgr.s_singleton.removeTEMPSessions("_"+m_project+"_"+m_layout);
		}
		catch (IOException exc) {}
		
	}
	
	/**
	 * Removes files whose name starts with "ZZZZZZZZ" and contains "_"+m_layout+"_", and which
	 * have a certain extension (null, if no extension defined)
	 * @param directory
	 * @param extension
	 */
	private void removeZZZZZZZZGeneratedFiles(String directory, String extension)
	{
		// Only files of this layout are removed: with layout "myScreen" a file must start with
		// "ZZZZZZZZ" and contain "_myScreen_", e.g. "ZZZZZZZZGenerated_myScreen_1234.html".
		String startsWith = "_"+m_layout+"_";
		String[] fileNames = FileManager.getFileNamesOfDiretory(directory, extension);
		
		for (int i=0; i<fileNames.length; i++) {
			if (fileNames[i].startsWith("ZZZZZZZZ")==true) {
				if(fileNames[i].indexOf(startsWith) >= 0){
					try {
						// A file that cannot be removed is skipped so the rest are still deleted.
						FileManager.removeFile(directory+fileNames[i]);
					}
					catch (Throwable e) {};
				}
			}
		}
	}
	
	/**
	 * Creates a temporary session and returns the session ID for that session.
	 * @param time the current time
	 * @param rtl the preview direction; "rtl" creates a right-to-left session in SWT display mode
	 * @return
	 */
	private String createTempSession(long time, String rtl) {
		
		// The time makes the id unique per preview, e.g. project "p", layout "l", time 1000 gives
		// "TEMP_p_l_1000_1".
		String sessionID = "TEMP_"+m_project+"_"+m_layout+"_"+time+"_1";
		// The RTL prefix is used only when the direction is "rtl" in any case and the display type
		// is SWT.
		if ("rtl".equalsIgnoreCase(rtl) && getIsDisplayTypeSWT())
			sessionID = "TEMP_RTL_"+m_project+"_"+m_layout+"_"+time+"_1";
		
		// TEMP_Project_Layout_TIME_COUNTER*
		InteractionSessionMgr.s_singleton.createNewSession(sessionID);
		return sessionID;
	}
	
	private String createTempSession(long time) {
		
		try {
			String sessionID = "TEMP_"+m_project+"_"+m_layout+"_"+time+"_1";
			// TEMP_Project_Layout_TIME_COUNTER*
			InteractionSessionMgr.s_singleton.createNewSession(sessionID);
			return sessionID;
		}
		catch (IOException e) {
			return null;
		}
		
	}
	
	/**
	 * Get the name prefix for temporary generated files of the current layout.
	 * @return
	 */
	private String createZZZZZZZZGeneratedFileName() {
		
		try {
		
			// Every temporary file name of the layout starts with this prefix, which is what
			// removeZZZZZZZZGeneratedFiles matches on.
			return "ZZZZZZZZGenerated_"+m_layout+"_";
			
		}
		catch (IOException e) {
			return null;
		}
		
	}

	/**
	 * @see com.zallador.cis.server.Adapter#destroy()
	 */
	@Override
	public void destroy() {
		
		// perform the modell destruction, e.g. deleting the preview temp file
		this.removeTempSession();
	}
	
	/**
	 * Generate HTML from CIS XML. This is part of the overall transformation from optimized 
	 * model layout (such as ScreenLayout) to CIS XML and from there to HTML or to non-CIS XML.
	 */
	private GenerationResult generateHTML(boolean useRealAdapter, boolean editorPreview) {
		
		ServerLog.append("I", "EditorModel6.generateHTML(): called");
		
		if (m_fileName == null) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoFileLoaded"));
			return null;
		}
		
		// transformation from optimized XML to CIS XML
		String MLXml = createPreviewXML(useRealAdapter, editorPreview);
						
		// transformation from CIS XML to HTML
		ServerLog.append("I", "EditorModel6.generateHTML(): createPreviewXML finished");
		HTMLGenerator generator = new HTMLGenerator();
		generator.setProject(m_project);
		generator.setLayout(m_layout);
		generator.setIsEditorPreview(editorPreview);
				
		// control selection state depends on the kind of editor showing the preview
		if(! editorPreview){
			generator.setControlSelectionState(ControlSelection.PREVIEW_NONE);
		}
		else if(this instanceof EclipseEditorModel6){
			generator.setControlSelectionState(ControlSelection.PREVIEW_ECLIPSE);	
		}
		else{
			generator.setControlSelectionState(ControlSelection.PREVIEW_HTMLBASEDGUI);
		}

		generator.setPreviewOnly(m_previewOnly);
		ServerLog.append("I", "EditorModel6.generateHTML(): created instance of HTML Generator");
		String html = generator.generateHTML(MLXml);
		ServerLog.append("I", "EditorModel6.generateHTML(): created HTML");
		String csc = generator.generateCSC();
		ServerLog.append("I", "EditorModel6.generateHTML(): created CSC");
		
		m_log = generator.getLog().getLog();
		m_protocol = generator.getProtocol();
		
		// update the protocol with the real adapter name
		m_protocol.setJavaClassNameRealAdapter(this.findJavaClassFileName());
		
		// Access path list is delivered by the protocol
		String[] accessPaths = m_protocol.getAccessPaths();
		
		String MLXmlSWT = generator.getGeneratedXML();
		
		// remove the files and sessions of the previous preview
		removeTempSession();
		
		
		//*********************************************************************************************
		// Creating the various files (xml, html, csc, log, access)
		//*********************************************************************************************
		
		// create a unique name with the current time
		long time = (new Date()).getTime();
		ServerLog.append("I", "EditorModel6.generateHTML(): writing new files");
		
		// < ZZZZZZZZGenerated + layoutName + _ + TIME (currentTimeMillis) >
		// e.g. ZZZZZZZZGenerated_myScreen_0815
		String generatedFileName = this.createZZZZZZZZGeneratedFileName() + time;
		
		// see example above
		String html_filename = generatedFileName   +   ".html";
		String access_filename = generatedFileName  + ".access";
		// The XML and SWT XML names carry no timestamp, so each preview overwrites the previous
		// ones of the same layout.
		String xml_filename = createZZZZZZZZGeneratedFileName()   +   ".xml";
		String csc_name = HTMLGenerator.determineCSCFileName(html_filename);
		String MLXmlSWTFilename = createZZZZZZZZGeneratedFileName()  +  "SWT.xml";
		
		// create Directory /accesspath
		String dirAccessPath = m_zzzHtmlDirectory+"accesspath/";
		
		FileManager.writeStringIntoTextFileUTF8(m_zzzHtmlDirectory+html_filename,
				HTMLGenerator.defineJLIB(html, html_filename));

		FileManager.writeStringIntoTextFileUTF8(m_zzzHtmlDirectory+csc_name,csc);
		FileManager.writeStringIntoTextFileUTF8(m_zzzHtmlDirectory+MLXmlSWTFilename,MLXmlSWT);
		
		// prepare writing the XML file
		FileManager.ensureThatDirectoryExists(m_zzzXmlDirectory);
		FileManager.writeStringIntoTextFile(m_zzzXmlDirectory+xml_filename, MLXml);
		
		// prepare writing the access file
		FileManager.ensureThatDirectoryExists(dirAccessPath);
		FileManager.writeStringsIntoTextFile(dirAccessPath+access_filename,accessPaths);
		ServerLog.append("I", "EditorModel6.generateHTML(): writing new files finished");
		
		// write the generator log
		generator.getLog().writeToFile(Params.getLogDirectoryName()+"ZZZZGenerated.log");
		
		// Output containing "<mfwp" can only be previewed in SWT display mode; otherwise the
		// editor preview is skipped with a warning while the files are still written.
		if (getIsDisplayTypeSWT()==false && MLXmlSWT.indexOf("<mfwp")>=0) {
			editorPreview = false;
			outputMessage(MT_WARNING, "Workplace Applications cannot be previewed in the HTML IDE.");
		}

		if(editorPreview){
		
			// collect the init parameters to be appended to the preview URL
			String initParameters = null;
			Map map = this.findInitParamMap();
			if (map!=null) {
				
				Set set = map.keySet();
				if (set!=null) {
					for (Object key:set) {

						String tempname = key.toString();
						if (tempname==null) {continue;}
						// do not add these
						if (tempname.equalsIgnoreCase("project") || tempname.equalsIgnoreCase("previewonload") || tempname.equalsIgnoreCase("layout") || tempname.equalsIgnoreCase("pageurl")) {
							continue;
						}
							
						// Values are appended as they are, e.g. keys a=1 and b=2 give "a=1&b=2".
						String tempvalue = map.get(tempname).toString();
						if (initParameters!=null) {
							initParameters = initParameters+"&"+tempname+"="+tempvalue;
						}
						else {
							initParameters = tempname+"="+tempvalue;
						}
							
					}
				}
			}

			// Get preference RTL configuration
			m_previewDirection = EditorConfig.findInstance(this.m_project, true).getPreviewDirection();
			// create the temporary session and remember the session id in the model
			String mfwpSessionID = this.createTempSession(time, m_previewDirection);
			
			// ******************************************
			// Inside view
			if (m_previewMode == 0) {
				
				// directly startup the project
				// name of .html is ZZZZZZZZGenerated_Layout_time.html
				// and located in /project
				m_subPageURL = "/"+m_project+"/"+html_filename;
				if (initParameters!=null) {
					// Init parameters are joined with "&" even though the inside-view URL has no
					// "?" before them.
					m_subPageURL = m_subPageURL+"&"+initParameters;
				}

				m_subHTMLPreviewURL = "";
			}
			else { // start it in a browser window, outside
				
				// directly startup the project
				// name of .html is ZZZZZZZZGenerated_Layout_time.html
				// and located in /project
				m_subPageURL = EMPTY_URL;
				
				// The outside preview is started through the StartCISPage servlet, with the page
				// and the new temporary session passed as parameters.
				m_subHTMLPreviewURL = "../servlet/StartCISPage?PAGEURL="+"/"+this.m_project+"/"+html_filename+"&SESSIONID="+mfwpSessionID;
				if (initParameters!=null) {
					m_subHTMLPreviewURL = m_subHTMLPreviewURL+"&"+initParameters;
				}
				
			}
			
			m_previewTempSessionId = mfwpSessionID;
			
			ServerLog.append("I", "EditorModel6.generateHTML(): writing log file finished");
			
			// show a single message that the preview has been refreshed
			this.outputMessage(MT_SUCCESS, replaceLiteral(MLAPP,"successPreviewRefreshed"));
			
			// take the style and the display settings from the current session and set these to the 
			// newly created preview session
			SessionContext ciSessionContext = InteractionSessionMgr.s_singleton.findCISessionContext(mfwpSessionID);
			ciSessionContext.setStyle(this.findCISSessionContext().getStyle());
			ciSessionContext.setLanguage(m_languageForPreview);
			
			ciSessionContext.setDateDisplay(this.findCISSessionContext().getDateDisplay());
			ciSessionContext.setTimeDisplay(this.findCISSessionContext().getTimeDisplay());
			ciSessionContext.setDecimalSeparator(this.findCISSessionContext().getDecimalSeparator());
			
			ciSessionContext.setDirection(m_previewDirection);
			
			ServerLog.append("I", "EditorModel6.generateHTML(): finished creating new session for preview");
		}
		
		// pack the parameters of the return into an object
		GenerationResult result = new GenerationResult();
		result.html = html;
		result.csc = csc;
		result.accessPaths = accessPaths;
		result.generatedXML = MLXmlSWT;
		
		// print an error if there were error messages in the protocol
		if (m_protocol.getNumberOfMessages(Message.TYPE_ERROR)!=0) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.errorsoccured"));
		}
		return result; 	
	}

}
