/*
 * Assembles the whole workplace description in one pass and hands it back to the caller. Two
 * optional init parameters can replace the default content page and style sheet. A single
 * MFWorkplaceInfo then gets its display flags and an event listener, and eleven MFWorkplaceTopic
 * objects are built around it, each receiving that instance in its constructor. Each topic's tree
 * is filled by adding top folder nodes and then sub nodes under the current folder. Because the
 * folder, entry and tree locals are reused, the order of calls alone decides where each node
 * lands.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;

import java.util.Map;

/**************************************************************************
* This demo provides the content for the default workplace.
*
*/
public class MFDefaultBootstrapInfoProvider implements IMFWorkplaceBootstrapInfoProvider2, MFWorkplaceConstants {
  
  /**
   * Builds a new MFWorkplaceInfo graph on every call and keeps nothing in the provider between
   * calls, since the class has no fields. From info it reads only the init parameter map here and
   * the session context later, for the callback node; every other value is a literal in this
   * method. The same object created at the start is the one returned at the end, so every topic,
   * folder and node exists only through this single call.
   */
  public MFWorkplaceInfo getWorkplaceInfo( IMFWorkplaceBootstrapInfo info ) { 
     
     // Fallbacks used when the init parameters give no value. The content page is a server-root
     // path, while the style sheet path is relative and begins with a parent-directory step.
     String defaultContentPage = "/HTMLBasedGUI/com.zallador.cis.editor.empty.html";
     String workplaceStyleSheet = "../cis/styles/CIS_DEV.css";
     // The map is read once and only queried, never changed. If getInitParamMap returned null, the
     // first containsKey would throw before anything else is built.
     Map initParamMap = info.getInitParamMap();
     
     // An override is taken only when the key is present. A present key mapped to null passes
     // containsKey and then throws a NullPointerException at toString. A non-String value is
     // turned into text through its own toString, and an empty string is accepted as given,
     // replacing the default with an empty page path.
     if (initParamMap.containsKey("defaultContentPage")) {
         defaultContentPage = initParamMap.get("defaultContentPage").toString();         
     }     
     // The style sheet follows the same rule. With no key the relative default stays; with the key
     // the value replaces it unchecked, with no check that the path exists.
     if (initParamMap.containsKey("workplaceStyleSheet")) {
         workplaceStyleSheet = initParamMap.get("workplaceStyleSheet").toString();
     }         
      
     
     // Both resolved strings are fixed at construction. Every later setter, listener registration
     // and topic constructor works on this one instance, which is also the method's return value.
     MFWorkplaceInfo workplaceInfo = new MFWorkplaceInfo(defaultContentPage, workplaceStyleSheet);     
     // Two flags are switched on here and three off, all as boolean literals. Changing the
     // workplace chrome therefore means editing these calls, since no init parameter reaches them.
     workplaceInfo.setSynchTabNavigation(true);
     workplaceInfo.setShowDustbin(true);
     workplaceInfo.setWithTakeOutToPopup(false);
     workplaceInfo.setWithCloseAllWindowsIcon(false);
     workplaceInfo.setWithCloseWindowsIcon(false);

     // Register the workplace event listener
     workplaceInfo.registerMFWorkplaceEventListener(new MFDefaultEventListener());
 
     // Target name of the resizable left part
     workplaceInfo.setTargetNameOfResizableLeftPart("AVAILABLEACTIVITIES");
     
     // -------------------------------------------------------------------------------
     MFWorkplaceTopic demosTopic = new MFWorkplaceTopic("Demos", workplaceInfo);
     // The first topic takes workplaceInfo at construction and gets its own tree class string.
     // Each later topic sets a tree class too, and several of them reuse the same string.
     demosTopic.setTreeClass("WORKPLACETOPIC1ClientTree");
     
     // The first topic's tree stays in demosTree for the whole Demos block, separate from the tree
     // local that later topics share. Nodes added through demosTree therefore always belong to
     // this topic.
     TREECollection demosTree = demosTopic.getTree();
     // These locals are reassigned for every folder and node. Reassigning a local never moves a
     // node already handed to addTopNode or addSubNode, but any later call passing folder uses
     // whatever folder it holds at that moment.
     MFWorkplaceTreeNodeFolder folder;
     // Typed as NODEInfo so it can hold the plain, CIS page and HTML page node classes used below.
     // The compiler accepts those assignments only because each class is a NODEInfo subtype.
     NODEInfo entry;
     
     
     // First Demo ------------------------------------------------------------------    
     String folderTitle = "First Demo";
     // Each folder block runs in a fixed order: create the folder, optionally set drag info,
     // optionally call setOpened(1), add it as a top node, then add its children. A child's
     // addSubNode moved below the next new MFWorkplaceTreeNodeFolder would hang under that next
     // folder instead.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle);
     // In this topic a folder's drag info is its own title, for example First Demo. Leaf entries
     // instead use the base name of their page, so DEMO_HelloWorld.html gets DEMO_HelloWorld.
     folder.setDragInfo(folderTitle);
     folder.setOpened(1);
     // Every addTopNode call in this method passes Boolean.FALSE, and every addSubNode call passes
     // Boolean.TRUE followed by Boolean.FALSE. A node added with other values would be the only
     // one of its kind in the workplace.
     demosTree.addTopNode(folder, Boolean.FALSE);

     // In this method each CIS page node takes three Boolean flags, always TRUE, TRUE, FALSE. Most
     // plain MFWorkplaceTreeNode entries take a single Boolean.TRUE instead.
     entry = new MFWorkplaceTreeNodeCISPage("Hello World!", "/cisdemos/DEMO_HelloWorld.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
     // Drag info is set on the node before addSubNode. The node object is already fully configured
     // when the tree receives it.
     entry.setDragInfo("DEMO_HelloWorld");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);    
    
     
     // Normal Controls ------------------------------------------------------------------    
     folderTitle = "Normal Controls";
     // Normal Controls holds thirteen entries: two CIS page nodes followed by eleven plain nodes.
     // Each one gets drag info equal to its page base name.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle);
     folder.setDragInfo(folderTitle);
     folder.setOpened(1);
     demosTree.addTopNode(folder, Boolean.FALSE);

     entry = new MFWorkplaceTreeNodeCISPage("Control Overview", "/cisdemos/DEMO_ControlOverview.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
     entry.setDragInfo("DEMO_ControlOverview");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);    
     
     entry = new MFWorkplaceTreeNodeCISPage("Combo Box", "/cisdemos/DEMO_ComboDyn.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
     entry.setDragInfo("DEMO_ComboDyn");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);  
     
     // From here down to the end of the folder, entries switch to the plain node class with one
     // Boolean. The class chosen per entry decides which constructor flags apply, not the folder
     // it sits in.
     entry = new MFWorkplaceTreeNode("Tree", "/cisdemos/DEMO_Tree.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_Tree");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);       
     
     entry = new MFWorkplaceTreeNode("Drag & Drop", "/cisdemos/DEMO_DragDrop.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_DragDrop");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE); 
     
     entry = new MFWorkplaceTreeNode("Menus", "/cisdemos/DEMO_Menu.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_Menu");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE); 
     
     entry = new MFWorkplaceTreeNode("Text grids", "/cisdemos/DEMO_Textgrid.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_Textgrid");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);   
     
     entry = new MFWorkplaceTreeNode("Control grid", "/cisdemos/DEMO_Rowtablearea.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_Rowtablearea");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);  
     
     entry = new MFWorkplaceTreeNode("Popups", "/cisdemos/DEMO_Popups.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_Popups");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);   
     
     entry = new MFWorkplaceTreeNode("File Upload", "/cisdemos/DEMO_FileUpload.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_FileUpload");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);   
     
     entry = new MFWorkplaceTreeNode("Validation", "/cisdemos/DEMO_ClientSideValidation.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_ClientSideValidation");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);      
     
     entry = new MFWorkplaceTreeNode("Timer", "/cisdemos/DEMO_Timer.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_Timer");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);        
     
     entry = new MFWorkplaceTreeNode("Schedule", "/cisdemos/DEMO_Schedule.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_Schedule");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);      
     
     // DEMO_OnlineHelp.html is linked again from the Amodal Online Help folder of a later release
     // topic. Renaming or moving that page therefore breaks both entries.
     entry = new MFWorkplaceTreeNode("Online Help", "/cisdemos/DEMO_OnlineHelp.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_OnlineHelp");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);   
     
     
     // chart controls ------------------------------------------------------------------    
     String chartFolderTitle = "Chart Controls";
     // Each of these later Demos folders keeps its title in its own variable, but the shared
     // folder local still carries the parent. The placement rule above applies unchanged.
     folder = new MFWorkplaceTreeNodeFolder(chartFolderTitle);
     folder.setDragInfo(chartFolderTitle);
     folder.setOpened(1);
     demosTree.addTopNode(folder, Boolean.FALSE);

     // Chart Controls holds a single entry. Its drag info follows the page base name rule,
     // DEMO_ChartOverview.
     entry = new MFWorkplaceTreeNode("SVG Charts", "/cisdemos/DEMO_ChartOverview.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_ChartOverview");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);

     // printing ------------------------------------------------------------------    
     String printFolderTitle = "Printing";
     // Printing holds one CIS page entry. Like the other Demos folders, it gets its title as drag
     // info and is opened with setOpened(1).
     folder = new MFWorkplaceTreeNodeFolder(printFolderTitle);
     folder.setDragInfo(printFolderTitle);
     folder.setOpened(1);
     demosTree.addTopNode(folder, Boolean.FALSE);

     // Invoice Demo uses the CIS page constructor with the usual TRUE, TRUE, FALSE flags. Its drag
     // info is the page base name.
     entry = new MFWorkplaceTreeNodeCISPage("Invoice Demo", "/cisdemos/DEMO_FOP2Invoice.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
     entry.setDragInfo("DEMO_FOP2Invoice");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);     
     
     
     // Nesting pages ------------------------------------------------------------------    
     String nestingFolderTitle = "Nesting Pages";
     // Nesting Pages, Absolute Positioning and Database Queries are the only Demos folders never
     // passed to setOpened(1). They keep whatever default the folder class gives that setting.
     folder = new MFWorkplaceTreeNodeFolder(nestingFolderTitle);
     folder.setDragInfo(nestingFolderTitle);
     demosTree.addTopNode(folder, Boolean.FALSE);

     // These two children are built inline with no setDragInfo call. Unlike most Demos entries,
     // they carry no drag info of their own.
     demosTree.addSubNode(new MFWorkplaceTreeNode("Simple", "/cisdemos/DEMO_SimpleEmbeddedPageOuterPage.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     demosTree.addSubNode(new MFWorkplaceTreeNode("Advanced", "/cisdemos/DEMO_AdvancedEmbeddedPageOuterPage.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     
     
     // Absolute Positioning ------------------------------------------------------------------     
     String positioningFolderTitle = "Absolute Positioning";
     folder = new MFWorkplaceTreeNodeFolder(positioningFolderTitle);
     folder.setDragInfo(positioningFolderTitle);  
     demosTree.addTopNode(folder, Boolean.FALSE);

     // Both positioning entries are likewise added inline and get no drag info.
     demosTree.addSubNode(new MFWorkplaceTreeNode("Map", "/cisdemos/DEMO_AbsoluteControls.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);        
     demosTree.addSubNode(new MFWorkplaceTreeNode("Moving Icon", "/cisdemos/DEMO_MovingIcon.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     
     
     // Database queries ------------------------------------------------------------------    
     String databaseFolderTitle = "Database Queries";
     // Database Queries has drag info on the folder but is not opened. Its one child gets drag
     // info by the page base name rule.
     folder = new MFWorkplaceTreeNodeFolder(databaseFolderTitle);
     folder.setDragInfo(databaseFolderTitle);
     demosTree.addTopNode(folder, Boolean.FALSE);

     entry = new MFWorkplaceTreeNode("DBQuery Control", "/cisdemos/DEMO_ReportingDBQuery.html", Boolean.TRUE);
     entry.setDragInfo("DEMO_ReportingDBQuery");
     demosTree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);
    
     
     // Mini applications ------------------------------------------------------------------    
     String miniAppsTitle = "Mini Applications";
     // Mini Applications holds four entries. It is opened and gets its title as drag info, like
     // First Demo and Normal Controls.
     folder = new MFWorkplaceTreeNodeFolder(miniAppsTitle);
     folder.setDragInfo(miniAppsTitle);
     folder.setOpened(1);
     demosTree.addTopNode(folder, Boolean.FALSE);

     // Only this entry uses the seven-argument constructor: a leading 0, the title, two nulls, the
     // page path and two Boolean.TRUE values. The nulls are passed as they stand, and
     // MFWorkplaceTreeNode decides how it treats them.
     demosTree.addSubNode(
        new MFWorkplaceTreeNode(
           0, 
           "Address Manager", 
           null, 
           null, 
           "/cisdemos/DEMO_AddressManagementAddressList.html", 
           Boolean.TRUE, 
           Boolean.TRUE), 
           folder, 
           Boolean.TRUE, 
           Boolean.FALSE); 
     
     // The remaining three mini applications use the three-argument form and get no drag info.
     demosTree.addSubNode(new MFWorkplaceTreeNode("Mass Item Input", "/cisdemos/DEMO_MassInput.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     demosTree.addSubNode(new MFWorkplaceTreeNode("Shop Application", "/cisdemos/DEMO_CISShop.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     demosTree.addSubNode(new MFWorkplaceTreeNode("Data Access", "/cisdemos/DEMO_CISDataAccess.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     
     
     // SWT Client ------------------------------------------------------------------     
     String swtTitle = "SWT Client";
     // SWT Client is the only Demos folder created without setDragInfo. Its single child uses the
     // four-argument constructor with a leading 1 and points under /SWTBasedGUI, not /cisdemos.
     folder = new MFWorkplaceTreeNodeFolder(swtTitle);     
     folder.setOpened(1);
     demosTree.addTopNode(folder, Boolean.FALSE);
     
     demosTree.addSubNode(new MFWorkplaceTreeNode(1, "Web Start", "/SWTBasedGUI/index.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    

    // Application Development ------------------------------------------------------------------------------
     String topicTitle = "Development";             
     // This is the second topic. From here on the tree local is reassigned per topic, so any add
     // call placed after a later getTree assignment lands in that later topic's tree instead.
     MFWorkplaceTopic topic = new MFWorkplaceTopic(topicTitle, workplaceInfo);       
     // The tree class string differs from the Demos topic. Only the topic constructor and this
     // setter link the topic to workplaceInfo's settings.
     topic.setTreeClass("WORKPLACETOPIC2ClientTree");       
     TREECollection tree = topic.getTree();
     
     // Every folder in this topic is opened with setOpened(1). Only Style Sheets gets drag info.
     String folderTitle1 = "Layout";
     folder = new MFWorkplaceTreeNodeFolder(folderTitle1);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     // Project Manager is added inline and so gets no drag info, while its sibling Layout Manager
     // below gets LAYOUTPAINTER.
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Project Manager", "/HTMLBasedGUI/com.zallador.cis.editor.projectmgr.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     
     entry = new MFWorkplaceTreeNodeCISPage("Layout Manager", "/HTMLBasedGUI/com.zallador.cis.editor.editorgenerate.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
     // Drag info here is an uppercase token, not the page base name used in the Demos topic.
     entry.setDragInfo("LAYOUTPAINTER"); 
     tree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);
     
     String folderTitle2 = "Multi Language";
     // Multi Language holds one entry. It is the single plain node in this method built without
     // any Boolean argument.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle2);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     // This two-argument constructor passes only a title and a path. Whatever the class sets
     // without the Boolean flag applies here, unlike the three-argument form used elsewhere.
     entry = new MFWorkplaceTreeNode("Literal Translator", "/HTMLBasedGUI/com.zallador.cis.editor.editortranslate.html");
     entry.setDragInfo("LITERALTRANSLATOR");
     tree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);
    
     String folderTitle4 = "Packaging";
     // Packaging holds one plain entry added inline, with no drag info.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle4);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);    
     
     tree.addSubNode(new MFWorkplaceTreeNode("WAR Generator", "/HTMLBasedGUI/com.zallador.cis.editor.warrior.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     String folderTitle5 = "Style Sheets";
     folder = new MFWorkplaceTreeNodeFolder(folderTitle5);
     // Here the folder carries the uppercase token, and its child below uses its visible title as
     // drag info. That is the reverse of the Demos pattern, where folders used titles.
     folder.setDragInfo("STYLESHEETEDITOR");
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     entry = new MFWorkplaceTreeNode("Style Sheet Editor", "/HTMLBasedGUI/com.zallador.cis.editor.StyleSheetCreator.html", Boolean.TRUE);
     entry.setDragInfo("Style Sheet Editor");
     tree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);
     
     String folderTitle6 = "Configuration";
     // Configuration holds two plain entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle6);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);    
     
     // The Control Editor page is also linked from the Tools folder of a later release topic.
     // Configuration Manager reappears in the System topic. A path change here must be repeated in
     // those other entries, which are separate node objects.
     tree.addSubNode(new MFWorkplaceTreeNode("Control Editor", "/HTMLBasedGUI/com.zallador.cis.editor.extensions.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Configuration Manager", "/HTMLBasedGUI/configfilemanager.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     
     String folderTitle7 = "Performance & Load";
     // Performance & Load holds two CIS page entries pointing at trace pages under /HTMLBasedGUI.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle7);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Start/Stop Trace", "/HTMLBasedGUI/com.zallador.cis.editor.TraceRecord.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Execute Trace", "/HTMLBasedGUI/com.zallador.cis.editor.Trace.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     
     // Documentation ------------------------------------------------------------------------------
     topicTitle = "Documentation";             
     // The third topic lists documents. Its four folders are all opened, and their entries point
     // at files under /cisdocumentation, apart from Control Reference.
     topic = new MFWorkplaceTopic(topicTitle, workplaceInfo);       
     topic.setTreeClass("WORKPLACETOPIC3ClientTree");       
     tree = topic.getTree();
     
     String folderTitle9 = "General";
     folder = new MFWorkplaceTreeNodeFolder(folderTitle9);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     // HTML page nodes take two Booleans, TRUE then FALSE, in each of their three uses in this
     // method. Here that node points at a static PDF rather than a CIS page.
     tree.addSubNode(new MFWorkplaceTreeNodeHTMLPage("White Paper", "/cisdocumentation/CISWhitePaper.pdf", Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     
     String folderTitle10 = "Installation";
     // Installation holds one HTML page entry for a PDF, built the same way as the General entry.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle10);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNodeHTMLPage("Installation Guide", "/cisdocumentation/CISInstallation.pdf", Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
    
     String folderTitle11 = "Tutorials";
     // Tutorials holds three entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle11);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     // The tutorial PDFs use the plain node class with a leading 1, not the HTML page class used
     // for the other documents. Only the first of the three gets drag info.
     entry = new MFWorkplaceTreeNode(1, "Developer's Guide", "/cisdocumentation/CISDevelopersGuide.pdf", Boolean.TRUE);
     entry.setDragInfo("DEVELOPERSGUIDE");
     tree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode(1, "Development Tools", "/cisdocumentation/CISDevelopmentTools.pdf", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode(1, "Control Developer's Guide", "/cisdocumentation/CISControlDevelopersGuide.pdf", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     String folderTitle13 = "References";
     // References holds two entries of different node classes.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle13);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);   
     
     // The Java API entry opens an index page under the documentation path and carries the drag
     // token JAVADOC.
     entry = new MFWorkplaceTreeNodeHTMLPage("Java API", "/cisdocumentation/javadoc/index.html", Boolean.TRUE, Boolean.FALSE);
     entry.setDragInfo("JAVADOC");
     tree.addSubNode(entry, folder, Boolean.TRUE, Boolean.FALSE);
     
     // Control Reference is a CIS page with the usual three flags, even though it sits among
     // documents.
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Control Reference", "/HTMLBasedGUI/com.zallador.cis.editor.Documentation.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     
     // ---------------------------------------------------------------------------------------------------------------
     // 1.1.4
     // ---------------------------------------------------------------------------------------------------------------     
     topicTitle = "Release 1.1.4";
     // Release topics follow from here. From this topic to the end of the method, no folder or
     // node gets drag info, and nearly every entry is a plain three-argument node whose file name
     // starts with a numeric prefix.
     topic = new MFWorkplaceTopic(topicTitle, workplaceInfo);
     // Each of the next three topics gets a new tree class number, 5, 6 and then 7. After that the
     // remaining release topics reuse WORKPLACETOPIC7ClientTree, so changing that string affects
     // five topics at once.
     topic.setTreeClass("WORKPLACETOPIC4ClientTree");
     tree = topic.getTree();
     
     
     // 1. Level - Chapter
     String folderTitle20 = "Controls";
     // The Controls folder of this topic holds twelve entries, each added inline under this
     // folder.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle20);
     folder.setOpened(1);
     // The children must follow this call and precede the next folder creation, or they would
     // attach to the Runtime folder built below.
     tree.addTopNode(folder, Boolean.FALSE);
     
     // 2. Level  
     tree.addSubNode(new MFWorkplaceTreeNode("Active Tab-Area", "/cisdemos/14_TabAreaIndex.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Dynamic Columns", "/cisdemos/14_FlexibleCSVColumn.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Extendable Titlebar", "/cisdemos/15_TitlebarWithIcons.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     tree.addSubNode(new MFWorkplaceTreeNode("Field - Max. Input Length", "/cisdemos/14_MaxInputLength.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Field - Uppercase", "/cisdemos/14_UpperCase.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("File Upload", "/cisdemos/14_FileUpload.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Modeless Popups", "/cisdemos/14_ModelessPopup.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Textgrid - Scrolling", "/cisdemos/14_SimpeTEXTGRIDSSSMgmt.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Textgrid - Sort", "/cisdemos/14_SortableTextGrid.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Textgrid - Column Style", "/cisdemos/14_DynamicColumnStyle.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Toggle", "/cisdemos/14_Toggle.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     tree.addSubNode(new MFWorkplaceTreeNode("Value Help - Unselectable Items", "/cisdemos/14_UnselectableItems.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     // Runtime ------------------------------------------------------------------------------------------
     String folderTitle34 = "Runtime";
     // Runtime holds three entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle34);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("Access to Layout", "/cisdemos/14_AccessXML.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Access to http-request", "/cisdemos/15_HttpRequestAccess.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Access to Flush Info", "/cisdemos/14_FlushInfo.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     // ---------------------------------------------------------------------------------------------------------------
     // 1.1.5
     // ---------------------------------------------------------------------------------------------------------------   
     topic = new MFWorkplaceTopic("Release 1.1.5", workplaceInfo);
     // This topic gets its own tree class number.
     topic.setTreeClass("WORKPLACETOPIC5ClientTree");
     tree = topic.getTree();
     
     // 1. Level - Chapter
     String folderTitle21 = "Controls";
     // Folder titles such as Controls, Runtime and Online Help repeat across topics, each in its
     // own variable. Every folder is a distinct object, and this method passes the object, not its
     // title, as the parent.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle21);
     folder.setOpened(1);
     // Controls here holds nine entries.
     tree.addTopNode(folder, Boolean.FALSE);
     
     // 2. Level    
     tree.addSubNode(new MFWorkplaceTreeNode("Button List", "/cisdemos/15_ButtonList.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Method Link", "/cisdemos/15_MethodLink.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Menu", "/cisdemos/15_Menu.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Double Line Menu", "/cisdemos/15_DLMenuSimple.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Individual Styles", "/cisdemos/15_StyleSetting.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Inner Divs", "/cisdemos/15_InnerDiv.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Page Body Padding", "/cisdemos/15_PAGEBODYPadding.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Tree +/-", "/cisdemos/15_TreeWithPlusMinus.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     tree.addSubNode(new MFWorkplaceTreeNode("Aligning", "/cisdemos/15_AlignmentControl.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     // Validation ------------------------------------------------------------------------------------------
     String folderTitle33 = "Validation";
     // Validation holds two entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle33);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("Date Input", "/cisdemos/15_DateValidation.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Regular Expressions", "/cisdemos/15_GeneralValidation.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     // Online Help ------------------------------------------------------------------------------------------
     String folderTitle32 = "Online Help";
     // This folder holds a single entry with the same title as the folder.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle32);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("Online Help", "/cisdemos/15_OnlineHelp.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     // Runtime ------------------------------------------------------------------------------------------
     String folderTitle31 = "Runtime";
     // Runtime here has one child, added directly after its addTopNode.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle31);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("1 Adapter, n Pages", "/cisdemos/15_OneAdapterSeveralPages.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     
     // ---------------------------------------------------------------------------------------------------------------
     // 1.2.0     
     // ---------------------------------------------------------------------------------------------------------------   
     topic = new MFWorkplaceTopic("Release 1.2.0", workplaceInfo);
     // The last topic with a distinct tree class number before the shared value begins.
     topic.setTreeClass("WORKPLACETOPIC6ClientTree");
     tree = topic.getTree();
     
     
     // Online Help ------------------------------------------------------------------------------------------
     String folderTitle41 = "Online Help";
     // Here Online Help is created before Controls, so the folder sequence differs from the
     // previous topic.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle41);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("Online Help Extensions", "/cisdemos/20_OnlineHelpExtensions.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     // Controls ------------------------------------------------------------------------------------------
     String folderTitle42 = "Controls";
     // Controls holds seven entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle42);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("Tab Selector", "/cisdemos/20_Seltab.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Multi Select", "/cisdemos/20_MULTISELECTControl.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Text Diff Viewer", "/cisdemos/20_StringCompare.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     tree.addSubNode(new MFWorkplaceTreeNode("Textgrid Variants", "/cisdemos/20_TextgridVariants.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Date & Time Format", "/cisdemos/20_DateTimeFormat.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Control Status", "/cisdemos/20_ControlStatus.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Menus - New Style Classes", "/cisdemos/20_MenuStyleUpdate.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     
     // Pesonalization ------------------------------------------------------------------------------------------
     String folderTitle43 = "Pesonalization";
     // This single-entry folder is titled as written. Its entry's title and file name differ, so
     // the page is found by its path.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle43);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("Personalizable Page", "/cisdemos/20_Filter.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     // PDF/FOP Generation ------------------------------------------------------------------------------------------
     String folderTitle44 = "PDF/FOP Generation";
     // PDF/FOP Generation holds four entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle44);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);     
     
     tree.addSubNode(new MFWorkplaceTreeNode("Simple Page", "/cisdemos/20_FOPSimple.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Page with Table", "/cisdemos/20_FOPSimpleTable.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Replacements", "/cisdemos/20_FOPReplacement.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Grid Output", "/cisdemos/20_FOPTextgrid.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     
     // Reporting ------------------------------------------------------------------------------------------
     String folderTitle53 = "Reporting";
     // Reporting holds three database-related entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle53);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("DB Field", "/cisdemos/20_DBField.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("DB Select Option", "/cisdemos/20_DBSELECTOPTION.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("DB Query", "/cisdemos/20_DBQuery.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
          
     // ---------------------------------------------------------------------------------------------------------------
     // 1.2.5     
     // ---------------------------------------------------------------------------------------------------------------   
     topic = new MFWorkplaceTopic("Release 1.2.5", workplaceInfo);
     // This is the first of five topics that share WORKPLACETOPIC7ClientTree.
     topic.setTreeClass("WORKPLACETOPIC7ClientTree");
     tree = topic.getTree();
     
     
     // Controls ------------------------------------------------------------------------------------------
     String folderTitle47 = "Controls";
     // Controls holds nine entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle47);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("Inactive Menu Items", "/cisdemos/25_MenuUpdate.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     tree.addSubNode(new MFWorkplaceTreeNode("Context Menu Update", "/cisdemos/25_AreaContextMenu.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Triple State Toggle", "/cisdemos/25_tripletoggle.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Popup Input Only", "/cisdemos/25_FieldInputExclusivelyViaValueHelp.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("DYNAVIS Containers", "/cisdemos/25_dynavis.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Report List Output", "/cisdemos/25_InlineReporting2.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Touch Pad Input", "/cisdemos/25_TouchPadInput.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Explicit Popup Positioning", "/cisdemos/25_PositionedPopup1.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Explicit Popup Sizing", "/cisdemos/25_popupsizing1.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     // Multi Frame Pages ------------------------------------------------------------------------------------------
     String folderTitle48 = "Multi Frame Pages";
     // Multi Frame Pages holds one CIS page entry. Its title string ends in a space, which is
     // passed as written.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle48);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Multi Frame Pages ", "/cisdemos/25_mfouter.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     
     // Workplace ------------------------------------------------------------------------------------------
     String folderTitle49 = "Workplace";
     // The Workplace folder mixes three node classes: a CIS popup, CIS pages and a callback node.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle49);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);    
     
     // The CIS popup constructor takes only a title and a path, with no Boolean flags.
     tree.addSubNode(new MFWorkplaceTreeNodeCISPopup("Start Popup", "/cisdemos/25_startpopup.html"), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Size Frames", "/cisdemos/25_resizeworkplace.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);    
     // The callback node carries no page path. It holds a SwitchTopicCB built from the session
     // context that info supplied during this bootstrap call, so the callback receives the object
     // current when the workplace was built.
     tree.addSubNode(new MFWorkplaceTreeNodeCallback("Switch to Demos", new SwitchTopicCB(info.getSessionContext())), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Open Pages", "/cisdemos/25_StartWorkplacePage.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Update Page Title", "/cisdemos/25_WorkplaceTitleUpdate.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     
      
     
     // ---------------------------------------------------------------------------------------------------------------
     // 1.3.0     
     // ---------------------------------------------------------------------------------------------------------------   
     topic = new MFWorkplaceTopic("Release 1.3.0", workplaceInfo);
     // This topic reuses the same tree class string as the previous topic.
     topic.setTreeClass("WORKPLACETOPIC7ClientTree");
     tree = topic.getTree();
     
     
     // Controls ------------------------------------------------------------------------------------------
     String folderTitle50 = "Controls";
     // Controls holds nine entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle50);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("Split Controls", "/cisdemos/30_splitcontrols.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);         
     tree.addSubNode(new MFWorkplaceTreeNode("Dynamic RowCount", "/cisdemos/30_DynamicRowTableArea.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Combo as Field", "/cisdemos/30_ComboField.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Horizontal Icon List", "/cisdemos/30_horiziconlist.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Multi Select Update", "/cisdemos/30_multiselectupdate.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Tooltips", "/cisdemos/30_Tooltips.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Enhanced Tree Node", "/cisdemos/30_EditableTreeNode.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Separator Lines", "/cisdemos/30_SeparatorLines.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("STR in Control Grids", "/cisdemos/30_ControlGrid.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     // Reporting ------------------------------------------------------------------------------------------
     String folderTitle51 = "Reporting";
     // Every entry in this Reporting folder, and in the Printing, Workplace and Performance
     // folders below, is a CIS page with the TRUE, TRUE, FALSE flags. Controls above uses plain
     // nodes.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle51);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);    
     
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Sales Report", "/cisdemos/30_ReportingDemo.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("SVG Charts 3.0", "/cisdemos/30_chartDemo.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Pivot Report", "/cisdemos/30_PivotDemo.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Chart Machine Production", "/cisdemos/30_chartDemoMachine.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Report with ReportCreator", "/cisdemos/30_ReportCreatorArray.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Report with ReportCreator and a database", "/cisdemos/30_ReportCreatorDatabase.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);           
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Textlist printing", "/cisdemos/30_TextlistInReportINFO.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);        
     
     
     // Printing ------------------------------------------------------------------------------------------
     String folderTitle52 = "Printing";
     // Printing holds two CIS page entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle52);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);     
     
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("CISFO2 Invoice", "/cisdemos/30_invoiceDemo.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);      
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("CISFO2 Image include", "/cisdemos/30_FOPImageInclude.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);   
     
     
      // Workplace ------------------------------------------------------------------------------------------
     String folderTitle54 = "Workplace";
     // Workplace holds two CIS page entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle54);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);   
     
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Restart Workplace", "/cisdemos/30_RestartWorkplace.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Logoff", "/cisdemos/30_logoff.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     // Performance ------------------------------------------------------------------------------------------
     String folderTitle55 = "Performance";
     // Performance holds two comparison pages.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle55);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);       
     
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Grid Comparison", "/cisdemos/30_GridPerformance.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNodeCISPage("Tab Page Comparison", "/cisdemos/30_tabpageperformance.html", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE), folder, Boolean.TRUE, Boolean.FALSE);
     
       
     
     
     // ---------------------------------------------------------------------------------------------------------------
     // 1.3.5     
     // ---------------------------------------------------------------------------------------------------------------    
     topic = new MFWorkplaceTopic("Release 1.3.5", workplaceInfo);
     // The same shared tree class string is used again here.
     topic.setTreeClass("WORKPLACETOPIC7ClientTree");
     tree = topic.getTree();
     
     
     // Controls ------------------------------------------------------------------------------------------
     String folderTitle56 = "Controls";
     // Controls holds six entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle56);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
     
     tree.addSubNode(new MFWorkplaceTreeNode("Resizable Grid Columns", "/cisdemos/35_resizable.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Dynamic Button Name", "/cisdemos/35_buttondynamicname.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Tab areas with dynamic visibility", "/cisdemos/35_tabareas.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     tree.addSubNode(new MFWorkplaceTreeNode("Dynamic Row", "/cisdemos/35_DynamicRow.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Field - Dynamic BGColor", "/cisdemos/35_fielddynamicbgcolor.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Field - Popup Sizing", "/cisdemos/35_fieldpopupsizing.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     
     // Grid Management ------------------------------------------------------------------------------------------
     String folderTitle57 = "Grid Management";
     // Grid Management holds three entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle57);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);   
     
     tree.addSubNode(new MFWorkplaceTreeNode("Management of huge Grids", "/cisdemos/35_hugegrid.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Block Scrolling", "/cisdemos/35_blockscrolling.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Tab Key Handling", "/cisdemos/35_gridfwdmethod.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     
          
     // Vector Graphics ------------------------------------------------------------------------------------------
     String folderTitle58 = "Vector Graphics";
     // Vector Graphics holds two entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle58);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);       
     
     tree.addSubNode(new MFWorkplaceTreeNode("Tree", "/cisdemos/35_ShapeControlDemo1.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Top Down Net", "/cisdemos/35_ShapeControlDemo2.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     // Hotkey Management ------------------------------------------------------------------------------------------
     String folderTitle59 = "Hotkey Management";
     // Hotkey Management holds a single entry.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle59);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);      
     
     tree.addSubNode(new MFWorkplaceTreeNode("Control-based Hotkeys", "/cisdemos/35_controlbasedhotkeys.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     // Macro Controls ------------------------------------------------------------------------------------------
     String folderTitle60 = "Macro Controls";
     // Macro Controls holds two entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle60);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);        
     
     tree.addSubNode(new MFWorkplaceTreeNode("Simple Example", "/cisdemos/35_dlfield.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Definition by XML", "/cisdemos/35_xmlbasedmacrocontrols.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     
     // Tools ------------------------------------------------------------------------------------------
     String folderTitle61 = "Tools";
     // Tools holds one entry.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle61);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);           
     
     // This is the same page path as Control Editor in the Development topic, added here as a
     // separate node object.
     tree.addSubNode(new MFWorkplaceTreeNode("Control Editor", "/HTMLBasedGUI/com.zallador.cis.editor.extensions.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     // Clipboard Access ------------------------------------------------------------------------------------------
     String folderTitle62 = "Clipboard Access";
     // Clipboard Access holds two entries. The first title ends in a space, kept as written.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle62);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);               
     
     tree.addSubNode(new MFWorkplaceTreeNode("Clipboard Access ", "/cisdemos/35_clipboardaccess.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Grid Clipboard Copy", "/cisdemos/35_blockselection.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     
     
     // ---------------------------------------------------------------------------------------------------------------
     // 1.4.0     
     // ---------------------------------------------------------------------------------------------------------------    
     topic = new MFWorkplaceTopic("Release 1.4.0", workplaceInfo);
     // The shared tree class string is used once more.
     topic.setTreeClass("WORKPLACETOPIC7ClientTree");
     tree = topic.getTree();
     
     // Controls ------------------------------------------------------------------------------------------
     String folderTitle63 = "Controls";
     // Controls holds twelve entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle63);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);              
     
     tree.addSubNode(new MFWorkplaceTreeNode("Strip Selection", "/cisdemos/40_stripsel.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Date input", "/cisdemos/40_dateinput.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     tree.addSubNode(new MFWorkplaceTreeNode("Field Combo Selection", "/cisdemos/40_fieldcomboselection.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     tree.addSubNode(new MFWorkplaceTreeNode("Field - Valid Values", "/cisdemos/40_FieldComboOrPopup.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     tree.addSubNode(new MFWorkplaceTreeNode("Tab Sequence", "/cisdemos/40_tabsequence.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Page Context Menu", "/cisdemos/40_pagecontextmenu.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Button Add-Ons", "/cisdemos/40_buttonaddons.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     tree.addSubNode(new MFWorkplaceTreeNode("Invisible Mode", "/cisdemos/40_InvisibleMode.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     tree.addSubNode(new MFWorkplaceTreeNode("Field - Popup Icon", "/cisdemos/40_FieldPopupIcon.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("16 Tab pages", "/cisdemos/40_tabarea16.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Drop icon", "/cisdemos/40_dropicon.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Selectable Checkbox Label", "/cisdemos/40_checkboxlabel.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);        
     
     
     // Grid Management ------------------------------------------------------------------------------------------
     String folderTitle64 = "Grid Management";
     // Grid Management holds seven entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle64);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);                 
     
     tree.addSubNode(new MFWorkplaceTreeNode("Grid Column Headers", "/cisdemos/40_gridcolheaders.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("FLEXGRID Control", "/cisdemos/40_FlexGrid2.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Flexible Textgrid Columns", "/cisdemos/40_textgridcolumns.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Tree Selection", "/cisdemos/40_TreeSelection.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     tree.addSubNode(new MFWorkplaceTreeNode("Row Selection", "/cisdemos/40_Selector.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);   
     tree.addSubNode(new MFWorkplaceTreeNode("Inactive Tree Nodes", "/cisdemos/40_InactiveTreeItems.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Tree Sorting", "/cisdemos/40_flextree.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     
     // Hotkey Management ------------------------------------------------------------------------------------------
     String folderTitle65 = "Hotkey Management";
     // Hotkey Management holds one entry.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle65);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);   
     
     tree.addSubNode(new MFWorkplaceTreeNode("Hotkey Enhancements", "/cisdemos/40_gridhotkeys.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     
     // Amodal Online Help  ------------------------------------------------------------------------------------------
     String folderTitle66 = "Amodal Online Help";
     // This folder holds one entry.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle66);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);     
     
     // This reuses the DEMO_OnlineHelp.html page from the Demos topic rather than a page with a
     // numeric prefix.
     tree.addSubNode(new MFWorkplaceTreeNode("Online Help", "/cisdemos/DEMO_OnlineHelp.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     
     // Chart  ------------------------------------------------------------------------------------------
     String folderTitle67 = "Chart";
     // Chart holds fifteen entries, every one pointing at a chart demo page.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle67);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);     
     
     tree.addSubNode(new MFWorkplaceTreeNode("Additional Space 3DChart", "/cisdemos/40_ChartDemo3DChartWithRightSpace.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     tree.addSubNode(new MFWorkplaceTreeNode("Additional Text", "/cisdemos/40_ChartDemoAdditionalText.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Arrange Legend", "/cisdemos/40_ChartDemoArrangeLegend.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Dashed line chart", "/cisdemos/40_ChartDemoDashedLines.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Decimal diggits Y axis", "/cisdemos/40_ChartDemoDecimalDiggits.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Formatted scale output", "/cisdemos/40_ChartDemoFormattedYScale.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     tree.addSubNode(new MFWorkplaceTreeNode("Frame around the chart", "/cisdemos/40_ChartDemoRectAroundChart.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Hide gridlines", "/cisdemos/40_ChartDemoVisibleGrid.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Reference lines", "/cisdemos/40_ChartDemoReferenceLines.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Report in Chart", "/cisdemos/40_ChartDemoAddReport.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Rotate x axis scale text", "/cisdemos/40_ChartDemoRotateXScaleText.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);     
     tree.addSubNode(new MFWorkplaceTreeNode("Rotate x axis scale text in 3D", "/cisdemos/40_ChartDemoRotateXScaleTextIn3D.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Second y axis", "/cisdemos/40_ChartDemoSecondYAxis.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     tree.addSubNode(new MFWorkplaceTreeNode("Size legend", "/cisdemos/40_ChartDemoSizeLegend.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     tree.addSubNode(new MFWorkplaceTreeNode("Title above the chart", "/cisdemos/40_ChartDemoTitle.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
     
     
     // Workplace  ------------------------------------------------------------------------------------------
     String folderTitle68 = "Workplace";
     // The Workplace folder here holds only the HTML popup node.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle68);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);     
     
     // Only this node points at a full URL with host and port instead of a server-root path. Its
     // popup size is set on the object before it is added to the tree.
     MFWorkplaceTreeNodeHTMLPopup popup = new MFWorkplaceTreeNodeHTMLPopup("HTML Popup", "http://localhost:8080");
     popup.setPopupSize(100, 100, 500, 400);
     tree.addSubNode(popup, folder, Boolean.TRUE, Boolean.FALSE);      
     
     
     // Multi Frame Pages  ------------------------------------------------------------------------------------------
     String folderTitle69 = "Multi Frame Pages";
     // The Multi Frame Pages folder in this topic holds one entry.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle69);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);    
     
     tree.addSubNode(new MFWorkplaceTreeNode("Activity timeout", "/cisdemos/40_activitytimeout.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     
     // ---------------------------------------------------------------------------------------------------------------
     // 2.1.0     
     // ---------------------------------------------------------------------------------------------------------------    
     topic = new MFWorkplaceTopic("Release 2.1.0", workplaceInfo);
     // This is the last release topic, again using the shared tree class string.
     topic.setTreeClass("WORKPLACETOPIC7ClientTree");
     tree = topic.getTree();
     
     // Grids ------------------------------------------------------------------------------------------
     String folderTitle71 = "Grids";
     // Grids holds one entry.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle71);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);     
     
     tree.addSubNode(new MFWorkplaceTreeNode("Managed Grid", "/cisdemos/21_mgdgrid.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);      
     
     
     // Runtime ------------------------------------------------------------------------------------------
     String folderTitle72 = "Runtime";
     // Runtime holds one entry.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle72);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);     
     
     tree.addSubNode(new MFWorkplaceTreeNode("XML Binding", "/cisdemos/21_xmlproperties.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);    
     

     // system ---------------------------------------------------------------------------------------------
     topic = new MFWorkplaceTopic("System", workplaceInfo); 
     // The final topic gets its own tree class string, separate from the release topics.
     topic.setTreeClass("WORKPLACETOPIC8ClientTree");
     
     tree = topic.getTree();
     
     String folderTitle80 = "System";
     // System holds four entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle80);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE);
  
     tree.addSubNode(new MFWorkplaceTreeNode("Monitoring", "/HTMLBasedGUI/com.zallador.cis.admin.monitoring.html" ,Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);
     // Two entries in this folder, IE Client Update and About..., use the leading-1 constructor.
     // The other two use the three-argument form.
     tree.addSubNode(new MFWorkplaceTreeNode(1, "IE Client Update", "/HTMLBasedGUI/general/ieregistrysettings.html" ,Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     // This is the same page as Configuration Manager in the Development topic.
     tree.addSubNode(new MFWorkplaceTreeNode("Configuration Manager", "/HTMLBasedGUI/configfilemanager.html" ,Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
      
     tree.addSubNode(
     new MFWorkplaceTreeNode(1, "About...", "/HTMLBasedGUI/workplace/thankyou.html", Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);

      
     String folderTitle87 = "User";
     // User holds two entries.
     folder = new MFWorkplaceTreeNodeFolder(folderTitle87);
     folder.setOpened(1);
     tree.addTopNode(folder, Boolean.FALSE); 
     
     tree.addSubNode(new MFWorkplaceTreeNode("Logon Demo", "/HTMLBasedGUI/com.zallador.cis.workplace.logon.html" ,Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE); 
     tree.addSubNode(new MFWorkplaceTreeNode("Select Style Sheet", "/cisdemos/SwitchStyleSheet.html" ,Boolean.TRUE), folder, Boolean.TRUE, Boolean.FALSE);  
   
                          
     // Returns the instance created at the start. Each topic received it at construction, and no
     // topic is attached to it anywhere else in this method.
     return workplaceInfo;           
  }   
}
