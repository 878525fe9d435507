package com.zallador.cis.editor;

import com.zallador.cis.server.InteractionModel;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.workplace.IMFWorkplaceBootstrapInfo;
import com.zallador.cis.workplace.IMFWorkplaceBootstrapInfoProvider2;
import com.zallador.cis.workplace.MFWorkplaceAdapter;
import com.zallador.cis.workplace.MFWorkplaceConstants;
import com.zallador.cis.workplace.MFWorkplaceInfo;
import com.zallador.cis.workplace.MFWorkplaceTopic;
import com.zallador.cis.workplace.MFWorkplaceTreeNode;
import com.zallador.cis.workplace.MFWorkplaceTreeNodeCISPage;
import com.zallador.cis.workplace.MFWorkplaceTreeNodeCISTarget;
import com.zallador.cis.workplace.MFWorkplaceTreeNodeCallback;
import com.zallador.cis.workplace.MFWorkplaceTreeNodeFolder;
import com.zallador.cis.workplace.MFWorkplaceTreeNodeHTMLPage;
import com.zallador.cis.workplace.MFWorkplaceTreeNodeHTMLTarget;

import java.util.Hashtable;
import java.util.Map;

/**
 * Composite Application Framework - CIS Editor - Workplace<br>
 * <br>
 * 
 * This class is responsible for the content of the CIS workplace for the
 * editor. The content is well structured in different "projects". For each
 * project a new topic is created in the workplace.
 */
public class EditorWorkplace implements	
		IMFWorkplaceBootstrapInfoProvider2,
		MFWorkplaceConstants
	{
	
	/** The editor page used when the display type is not SWT. */
	static String EDITORHTMLFILE;
	/** The editor page used when the display type is SWT. */
	static String EDITORSWTFILE;
	/**
	 * The try cannot fail on plain string assignments; it only reserves a place for the unchecked
	 * EditorWorkplaceException used throughout this class.
	 */
	static
		{
		try
			{
			EDITORHTMLFILE = "/HTMLBasedGUI/com.zallador.cis.editor.editor6.html";
			EDITORSWTFILE = "/HTMLBasedGUI/com.zallador.cis.editor.editor6wsdl.html";
			}
		catch ( EditorWorkplaceException mWE )
			{
			}
		}
	
	/** The container information passed for bootstrapping. */	
	IMFWorkplaceBootstrapInfo m_envInfo;
	
	/** The HTML file controlling the layout of the workplace, set per session by getWorkplaceInfo. */
	String m_editorLayout;
	boolean  m_isDisplayTypeSWT;
	
	/**
	 * The editor layout stays unset until getWorkplaceInfo runs; the static createNodeFor methods
	 * take the display type of the caller's session instead.
	 */
	public EditorWorkplace ()
		{
		}

	/**
	 * Actual method to encapsulate the content that will be understood by the workplace.
	 */
	public MFWorkplaceInfo getWorkplaceInfo ( IMFWorkplaceBootstrapInfo envInfo_ )
		{
		// Any Throwable, not only exceptions, turns into a workplace flagged as not available
		// instead of propagating to the bootstrap caller.
		try
			{
			// Check whether the package is available in the run-time
			InteractionSessionMgr.s_singleton.checkPackage( envInfo_.getSessionId() );
			}
		catch ( Throwable anyThrowable )
			{
			MFWorkplaceInfo mWInfo = new MFWorkplaceInfo();
			mWInfo.setBootstrapExceptionWorkplaceNotAvailable(true);
			return mWInfo;
			}

		// Process the parameters which were provided for bootstrapping.
        this.m_envInfo = envInfo_;
		
		// This decides which editor page and preview suffix all layout nodes get, so it must run
		// before any project topic is built.
		m_isDisplayTypeSWT = m_envInfo.getCISessionContext ().getCurrentlyProcessedAdapter().getIsDisplayTypeSWT();
		if (m_isDisplayTypeSWT)
		{
			m_editorLayout = EDITORSWTFILE;
		}
		else
			m_editorLayout = EDITORHTMLFILE;
		
		String defaultContentPage = "/HTMLBasedGUI/com.zallador.cis.editor.empty.html";
		// Get the parameters
		Map<?, ?> paraMap = m_envInfo.getInitParamMap();
		// Parameters may be absent entirely; a null map keeps every default.
		if ( paraMap != null && paraMap.containsKey("defaultContentPage") )
			{
			defaultContentPage = paraMap.get("defaultContentPage").toString();
			}
		String workplaceStyleSheet = "../cis/styles/CIS_DEV.css";
		if ( paraMap != null && paraMap.containsKey("workplaceStyleSheet") )
			{
			workplaceStyleSheet = paraMap.get("workplaceStyleSheet").toString();
			}
		
		// The workplace contents
		MFWorkplaceInfo mFWInfo = new MFWorkplaceInfo(defaultContentPage, workplaceStyleSheet) ;
		// Tab synchronisation is on and both close-window icons are hidden for this workplace.
		mFWInfo.setSynchTabNavigation ( true ) ;
		mFWInfo.setWithCloseAllWindowsIcon(false);
		mFWInfo.setWithCloseWindowsIcon(false);
		mFWInfo.registerMFWorkplaceEventListener(new EditorWorkplaceEventListener());
		{// Topic / Tools & Documentation
		MFWorkplaceTopic mMFWorkT;
		MFWorkplaceTreeNodeCISPage mWTNode3;

		mMFWorkT = new MFWorkplaceTopic ("Tools & Documentation", mFWInfo) ;
		mMFWorkT.setTreeClass( "WORKPLACETOPIC3ClientTree" );
		TREECollection mTree = mMFWorkT.getTree();
		{// Folder "Development Tools"
		MFWorkplaceTreeNodeFolder mWTNode;
		mWTNode = new MFWorkplaceTreeNodeFolder( "Development Tools" );
		mWTNode.setOpened ( 1 ) ;
		mTree.addTopNode(mWTNode, false);		
		{
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Project Manager","/HTMLBasedGUI/com.zallador.cis.editor.projectmgr.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Layout Manager","/HTMLBasedGUI/com.zallador.cis.editor.editorgenerate.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Style Sheet Editor","/HTMLBasedGUI/com.zallador.cis.editor.StyleSheetCreator.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Language Manager","/HTMLBasedGUI/com.zallador.cis.editor.LanguageManager.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Literal Translator","/HTMLBasedGUI/com.zallador.cis.editor.editortranslate.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("WAR Packager","/HTMLBasedGUI/com.zallador.cis.editor.warrior.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Control Editor","/HTMLBasedGUI/com.zallador.cis.editor.extensions.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Monitoring","/HTMLBasedGUI/com.zallador.cis.admin.monitoring.html",true, true, true );mTree.addSubNode(mWTNode3, mWTNode, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Layout Check","/HTMLBasedGUI/com.zallador.cis.editor.LayoutCheck.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode, true, false);
		// Nodes that belong to the map converter are added only when that project exists, so
		// without it neither the Configuration Manager page nor the Natural Tools folder appears.
		if( ProjectManager.existsProject("njxmapconverter") )
			{
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Configuration Manager","/HTMLBasedGUI/userconfigfilemanager.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode, true, false);
			}
		if( ProjectManager.existsProject("njxmapconverter") )
			{
		MFWorkplaceTreeNodeFolder mWTNodeNaturalTools;
		mWTNodeNaturalTools = new MFWorkplaceTreeNodeFolder( "Natural Tools" );
		mWTNodeNaturalTools.setOpened ( 1 ) ;
		mTree.addTopNode(mWTNodeNaturalTools, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Map Converter","/njxmapconverter/mapconverter.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNodeNaturalTools, true, false);
		// SWT display opens the API docs as a plain HTML target; other display types use a CIS
		// target.
		if(m_isDisplayTypeSWT)
			{
		mTree.addSubNode(new MFWorkplaceTreeNodeHTMLTarget ("Map Converter Extension API", "/njxmapconverter/javadoc/index.html", "_blank"), mWTNodeNaturalTools, true, false);		
			}
		else
			{
		mTree.addSubNode(new MFWorkplaceTreeNodeCISTarget ("Map Converter Extension API", "/njxmapconverter/javadoc/index.html", "_blank", true), mWTNodeNaturalTools, true, false);		
			}
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Conversion Rules","/njxmapconverter/com.zallador.natural.convrulesselector.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNodeNaturalTools, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Conversion Logs","/njxmapconverter/com.zallador.natural.logviewer.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNodeNaturalTools, true, false);
			}
		MFWorkplaceTreeNodeFolder mWTNodePerformance;
		mWTNodePerformance = new MFWorkplaceTreeNodeFolder( "Performance Tools" );
		mWTNodePerformance.setOpened ( 1 ) ;
		mTree.addTopNode(mWTNodePerformance, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Start/Stop Trace","/HTMLBasedGUI/com.zallador.cis.editor.TraceRecord.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNodePerformance, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Execute Trace","/HTMLBasedGUI/com.zallador.cis.editor.Trace.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNodePerformance, true, false);

		{
		MFWorkplaceTreeNodeFolder mWTNode4;
		mWTNode4 = new MFWorkplaceTreeNodeFolder( "Developer Documents" );
		mWTNode4.setOpened ( 1 ) ;
		mTree.addTopNode(mWTNode4, false);
		mTree.addSubNode(new MFWorkplaceTreeNodeHTMLTarget("Online Documentation","http://documentation.vendor.example", "_blank"), mWTNode4, true, false);
		mTree.addSubNode(new MFWorkplaceTreeNodeHTMLTarget("Java API","/cisdocumentation/javadoc/index.html", "_blank"), mWTNode4, true, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Control Reference","/HTMLBasedGUI/com.zallador.cis.editor.Documentation.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode4, true, false);		
		}

		{
		// Folder special tools
		MFWorkplaceTreeNodeFolder mWTNode5;
		mWTNode5 = new MFWorkplaceTreeNodeFolder( "Special Tools" );
		mWTNode5.setOpened ( 1 ) ;
		mTree.addTopNode(mWTNode5, false);
		mWTNode3 = new MFWorkplaceTreeNodeCISPage("Unicode Transfer","/HTMLBasedGUI/com.zallador.cis.editor.unicodetransfer.html", true, true, true );  ;
		mTree.addSubNode(mWTNode3, mWTNode5, true, false);		
		}
		// The cast assumes the parameter value is a String; any other type would throw
		// ClassCastException here, unlike the toString used for the other parameters.
		String hideProjectTree = paraMap != null ? (String)paraMap.get ( "hideProjectTree" ) : null ;
		boolean bHideProjectTree = false ;
		// Only "1" or "true", in any case, hide the project topics; any other value or a missing
		// one shows them.
		if ( hideProjectTree != null && ( hideProjectTree.equalsIgnoreCase("1") || hideProjectTree.equalsIgnoreCase("true") ) )
			{
			bHideProjectTree = true ;
			}
		if (!bHideProjectTree)
			{
			ValidValueLine[] validProjects = ProjectManager.findValidProjects();
			for (int i = 0; i < validProjects.length; i++)
				{
				String projectName = validProjects[i].getId();
				// Projects with an empty id are skipped so no topic without a name is created.
				if ( ! projectName.equals("") )
					{
					createProjectTopic( projectName, mFWInfo );
					}
				}
			}

		// Set last, after all topics exist, on the workplace info that is returned.
		mFWInfo.setTargetNameOfResizableLeftPart ( "AVAILABLEACTIVITIES" ) ;
		}
		}
		}


		return mFWInfo;
		}
	
	/**
	 * The editor page that a layout node opens: the SWT page with its preview suffix for SWT
	 * display, else the HTML page.
	 */
	private static String editorURL ( String projectName_, String layoutName_, boolean isDisplayTypeSWT_ )
		{
		return ( isDisplayTypeSWT_ ? EDITORSWTFILE : EDITORHTMLFILE ) + "&project=" + projectName_ + "&layout=" + layoutName_ + ( isDisplayTypeSWT_ ? "&previewonload=true" : "" );
		}
	
	/**
	 * Creates the tree node for a given layout.
	 * 
	 * @param projectName_ The project to which the layout belongs.
	 * @param layoutName_ The name of the layout for which the node is to be created.
	 * @param isDisplayTypeSWT_ Whether the session that shows the node has the SWT display type.
	 * @return The node representing the layout. 
	 */
	public static MFWorkplaceTreeNodeCISPage createNodeForLayout ( String projectName_, String layoutName_, boolean isDisplayTypeSWT_ )
		{
		try
			{
			MFWorkplaceTreeNodeCISPage mWTNode3 =
				new MFWorkplaceTreeNodeCISPage(
					layoutName_,
					editorURL ( projectName_, layoutName_, isDisplayTypeSWT_ ),
					true, true, false );
			// Tab text carries the project so tabs of equally named layouts in different projects
			// can be told apart, e.g. "demo/main".
			mWTNode3.setTabText ( projectName_ + "/" + layoutName_ );
			return mWTNode3;	    
			}
		catch ( EditorWorkplaceException mWE )
			{
			// Callers pass the result straight to addSubNode, so a null here reaches the tree as
			// is.
			return null;
			}
		}
	
	
	/**
	 * Creates the tree node for a layout shown inside its package folder.
	 * 
	 * @param projectName_ The project to which the layout belongs.
	 * @param packageName_ The package part of the layout name.
	 * @param separator_ The package separator.
	 * @param simpleName_ The layout name without the package part.
	 * @param isDisplayTypeSWT_ Whether the session that shows the node has the SWT display type.
	 * @return The node representing the layout. 
	 */
	public static MFWorkplaceTreeNodeCISPage createNodeForLayoutPackageView ( String projectName_, String packageName_, String separator_,String simpleName_, boolean isDisplayTypeSWT_ )
		{
		try
			{
			// Rebuilds the full name from the split parts, e.g. "a.b" + "." + "page" gives
			// "a.b.page", so the URL and tab text match the ungrouped view while the tree label is
			// only the simple name.
			String layoutName_ = packageName_+separator_+simpleName_;
			MFWorkplaceTreeNodeCISPage mWTNode3 =
				new MFWorkplaceTreeNodeCISPage(
					simpleName_,
					editorURL ( projectName_, layoutName_, isDisplayTypeSWT_ ),
					true, true, false );
			mWTNode3.setTabText ( projectName_ + "/" + layoutName_ );
			return mWTNode3;	    
			}
		catch ( EditorWorkplaceException mWE )
			{
			return null;
			}
		}
	
	
	
	/**
	 * This method generates all required information (nodes) and the tree structure for a 
	 * special project. After that the topic is added to the workplace.
	 *
	 * @param projectName_ The project for which the tree has to be created.
	 * @param mWInfo_ The workplace info object to which the generated topic containing the 
	 * project tree will be added to.
	 */
	private void createProjectTopic ( String projectName_, MFWorkplaceInfo mWInfo_ )
		{
		try
			{
			// The workplace contents
			MFWorkplaceTopic mWTopic = new MFWorkplaceTopic ( projectName_, mWInfo_ );
			// Project specific: create the project tree
			createProjectTree ( projectName_, mWTopic );
			}
		catch ( EditorWorkplaceException mWE )
			{
			return;
			}
		
		}
	
	/**
	 * Used from external. Just refreshes the project tree view.
	 */
	public class RefreshProject implements ICommand
	{
		/**
		 * The topic and project are kept so the tree can be rebuilt later from a tree callback
		 * without the workplace info.
		 */
		MFWorkplaceTopic m_topic;		
		String m_project;		

		protected RefreshProject( MFWorkplaceTopic mWTopic_, String projectName_)
		{
			super();
			m_topic = mWTopic_;
			m_project = projectName_;
		}
		
		public void execute() 
		{
			try
			{
				createProjectTree( m_project, m_topic );			
			}
			catch ( EditorWorkplaceException mWE )
			{
				return;
			}
		}
	}

	
	public class OpenProjectConfiguration implements ICommand
	{
		MFWorkplaceTopic m_topic;		
		String m_project;		

		protected OpenProjectConfiguration( MFWorkplaceTopic mWTopic_, String projectName_)
		{
			super();
			m_topic = mWTopic_;
			m_project = projectName_;
		}

		public void execute() 
		{
			try
			{
				// Looks up the live workplace from the session at click time, which needs
				// m_envInfo to have been set by getWorkplaceInfo.
				MFWorkplaceAdapter workplace = (MFWorkplaceAdapter)m_envInfo.getSessionContext ().lookup( "compositeintegrator/IWorkplace",true );
				ViewEditorConfig5Adapter editorConfig = (ViewEditorConfig5Adapter)workplace.findAdapter(ViewEditorConfig5Adapter.class);
				
				// The listener passed here rebuilds this project's tree once the configuration is
				// saved.
				editorConfig.init( 
					new ReactOnProjectConfigurationChange( m_topic, m_project ), 
					EditorConfig.findInstance( m_project ) );
				editorConfig.setShowCodeGenSettings( false );
				editorConfig.setShowSourceDirectory( false );
				editorConfig.setShowXMLDirectory( false );

				workplace.setPopupTitle( "Preferences" );
				// Negative coordinates leave the position to the workplace; 600 by 220 is the
				// popup size.
				workplace.setPopupFeatures( -1, -1, 600, 220, null );
				workplace.openPopup( "com.zallador.cis.editor.projectconfiguration" );
			}
			catch ( EditorWorkplaceException mWE )
			{
				return;
			}
		}
	}

	public class ReactOnProjectConfigurationChange implements IEditorConfigListener
	{
		MFWorkplaceTopic m_topic;		
		String m_project;		

		public ReactOnProjectConfigurationChange( MFWorkplaceTopic mWTopic_, String projectName_)
		{
			super();
			m_topic = mWTopic_;
			m_project = projectName_;
		}
		
		public void reactOnEditorConfigUpdate() 
		{
			try
			{
				RefreshProject refreshProject = new RefreshProject( m_topic, m_project );
				refreshProject.execute();
				
				// and now also refresh the workplace tree nodes
				MFWorkplaceAdapter workplace = (MFWorkplaceAdapter)m_envInfo.getSessionContext ().lookup( "compositeintegrator/IWorkplace",true );
				// After the topic tree is rebuilt the workplace must reload its tree nodes,
				// otherwise the old tree stays visible.
				workplace.drillWorkplaceIntoTreeNodes();
			}
			catch ( EditorWorkplaceException mWE )
			{
				return;
			}
		}
	}

	/**
	 * Generates all the tree structure for a special project. This method will be called 
	 * automatically for all found projects.
	 * 
	 * @param projectName_ The project for which the tree is to be created.
	 * @param mWTopic_ The topic into which the tree info has to be written.  
	 */
	private void createProjectTree ( String projectName_, MFWorkplaceTopic mWTopic_ )
		{
			boolean confMask = InteractionModel.getConfMask();
			// Cleanup already existing tree
			TREECollection mTree = mWTopic_.getTree();
			// The tree is cleared first because this method also serves the refresh, which would
			// otherwise append duplicates.
			mTree.clear();
			// Check whether this project is editable.
			if ( confMask || projectName_.equalsIgnoreCase("cisyourfirstproject") )
				{
				MFWorkplaceTreeNode mWPTN1;
				// First node ---> Top node to create a new layout.
				mWPTN1 =
					new MFWorkplaceTreeNodeCISPage(
						"New Layout...", "images/newWithDistance.gif",
						m_editorLayout + "&newfile=true&newfileinproject=" + projectName_,
						false, true );
				// Layout creation is offered only when the configuration mask is set or for the
				// one example project.
				mTree.addTopNode ( mWPTN1, true );
				}
			MFWorkplaceTreeNode mWPTN2;
				
			RefreshProject refreshProject = new RefreshProject( mWTopic_, projectName_ );
			mWPTN2 = new MFWorkplaceTreeNodeCallback( "Refresh View", "../HTMLBasedGUI/images/refreshwithdistance.gif", refreshProject );
			mTree.addTopNode ( mWPTN2, true );
			
			OpenProjectConfiguration configuration = new OpenProjectConfiguration( mWTopic_, projectName_ );
			mWPTN2 = new MFWorkplaceTreeNodeCallback( "Preferences", "../HTMLBasedGUI/images/dotgray.gif", configuration );
			mTree.addTopNode ( mWPTN2, true );
				
				
				{
				// Build up the project structure from the current model
			MFWorkplaceTreeNodeFolder mFolderNode;
			mFolderNode = new MFWorkplaceTreeNodeFolder( "Layouts" );
			mTree.addTopNode ( mFolderNode, false );
			// Toggled right after adding so the Layouts folder starts in the opposite of its
			// default open state.
			mTree.toggleNode ( mFolderNode );
			String[] layoutNames = ProjectManager.findLayouts( projectName_ );
			EditorConfig editorConfig = EditorConfig.findInstance( projectName_ );
			// "package" groups by name prefix, "alphabetical" in chunks of 25, and any other value
			// gives a flat list.
			String projectTree = editorConfig.getProjectTreeView();
			if ( projectTree.equals("package") )
				{
				MFWorkplaceTreeNodeFolder mSUBFolderNode;
				mSUBFolderNode = new MFWorkplaceTreeNodeFolder( "(default package)" );
				mTree.addSubNode(mSUBFolderNode, mFolderNode, false, false);
				String separator = editorConfig.getPackageSeparator();
				NODEInfo mTemp = null;
				Hashtable<String, NODEInfo>  folderTable = new Hashtable<String, NODEInfo> ();
				for( int i=0; i < layoutNames.length; i++ )
					{
					if( !layoutNames[i].startsWith("ZZZZ") )// layouts prefixed with ZZZZ are not shown
						{
						int separatorPos = layoutNames[i].lastIndexOf(separator);
						// A separator at position 0 or none at all puts the layout into "(default
						// package)".
						if( separatorPos > 0 )
							{
							String packageName = layoutNames[i].substring(0,separatorPos);
							// The +1 skips exactly one character, so only single-character
							// separators split cleanly.
							String layoutName = layoutNames[i].substring(separatorPos+1,layoutNames[i].length());
							// One folder per package: the table makes later layouts of the same
							// package reuse the folder created for the first.
							mTemp = folderTable.get(packageName);
							if( mTemp == null )
								{
							    MFWorkplaceTreeNodeFolder mPackageFolderNode = new MFWorkplaceTreeNodeFolder( packageName );
								mTree.addSubNode(mPackageFolderNode, mFolderNode, false, false);
								folderTable.put(packageName,mPackageFolderNode);
								mTemp = mPackageFolderNode;
								}
							mTree.addSubNode(
								createNodeForLayoutPackageView(
									projectName_, packageName, separator, layoutName, m_isDisplayTypeSWT ), mTemp, true, false );						
							}
						else
							{
							mTree.addSubNode(
								createNodeForLayout( projectName_, layoutNames[i], m_isDisplayTypeSWT ), mSUBFolderNode, true, false );						
							}
						}
					}
				}
			else if ( projectTree.equals("alphabetical") )
				{
				MFWorkplaceTreeNodeFolder mSUBFolderNode = null;
				int shownCount = 0;
				for( int i=0; i < layoutNames.length; i++ )
					{
					if( !layoutNames[i].startsWith("ZZZZ") )// layouts prefixed with ZZZZ are not shown
						{
						// Only shown layouts are counted, so a new folder starts at every 25th
						// shown name, e.g. the 1st, 26th, 51st.
						if( (shownCount++ % 25) == 0 )
							{
						    // generate new folder node
							mSUBFolderNode = new MFWorkplaceTreeNodeFolder( layoutNames[i]+ "..." );
			    			mTree.addSubNode(mSUBFolderNode, mFolderNode, false, false);
							}
						// add the layout to the current folder
						MFWorkplaceTreeNodeCISPage mNode =
						    createNodeForLayout(
							    projectName_, layoutNames[i], m_isDisplayTypeSWT );
						mTree.addSubNode(mNode, mSUBFolderNode, true, false);		
						}
					}
				}
			else
				{
				for( int i=0; i < layoutNames.length; i++ )
					{
					if( !layoutNames[i].startsWith("ZZZZ") )// layouts prefixed with ZZZZ are not shown
						mTree.addSubNode(
							createNodeForLayout( projectName_, layoutNames[i], m_isDisplayTypeSWT ), mFolderNode, true, false );						
					}
				}
				}
		}

	/**
	 * Creates the favorite part of the workplace. 
	 *
	 * @param mWInfo_ The workplace info object to which the favorite elements has to be
	 * added to.  
	 */
	@SuppressWarnings("unused")
	private void createFavourites ( MFWorkplaceInfo mWInfo_ )
		{
		try
			{
			mWInfo_.addFavourite ( new MFWorkplaceTreeNode("Project Manager","/HTMLBasedGUI/com.zallador.cis.editor.projectmgr.html", true ), "images/fav_projectmanager.gif" );
			mWInfo_.addFavourite ( new MFWorkplaceTreeNode("Layout Manager","/HTMLBasedGUI/com.zallador.cis.editor.editorgenerate.html", true ), "images/fav_layoutmanager.gif"  );
			mWInfo_.addFavourite ( new MFWorkplaceTreeNode("Style Sheet Editor","/HTMLBasedGUI/com.zallador.cis.editor.StyleSheetCreator.html", true ), "images/fav_stylesheeteditor.gif"  );
			mWInfo_.addFavourite ( new MFWorkplaceTreeNode("WAR Packager","/HTMLBasedGUI/com.zallador.cis.editor.warrior.html", true ), "images/fav_warpackager.gif" );
			// Folders named "xxx" with the "DISTANCE" icon act as spacers between favourite
			// groups.
			mWInfo_.addFavourite ( new MFWorkplaceTreeNodeFolder("xxx"), "DISTANCE"  );
			mWInfo_.addFavourite ( new MFWorkplaceTreeNodeFolder("xxx"), "DISTANCE"  );
			mWInfo_.addFavourite ( new MFWorkplaceTreeNodeHTMLPage("Java API","/HTMLBasedGUI/documentation/javadoc/index.html", true, false ), "images/fav_docuhtml.gif" );
			mWInfo_.addFavourite ( new MFWorkplaceTreeNode ( 1, "Developer's Guide","/HTMLBasedGUI/documentation/CISDevelopersGuide.pdf", true ) , "images/fav_docupdf.gif" );
			mWInfo_.addFavourite ( new MFWorkplaceTreeNodeFolder("xxx"), "DISTANCE"  );
			mWInfo_.addFavourite ( new MFWorkplaceTreeNodeFolder("xxx"), "DISTANCE"  );
			mWInfo_.addFavourite ( new MFWorkplaceTreeNodeCISPage("Monitoring","/HTMLBasedGUI/com.zallador.cis.admin.monitoring.html", true, true, false ), "images/fav_monitoring.gif"  );
			}
		catch ( EditorWorkplaceException mWE )
			{
			return;
			}
		}
	}
