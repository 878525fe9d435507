/*
 * Builds a fixed workplace description: an MFWorkplaceInfo holding a start page and a style sheet,
 * six topics that each hold a two-level tree of labelled groups and leaf entries pointing to pages
 * or documents, and a DLMenu with two top items whose sub items select groups of those topics. All
 * topics are built first because the sub items at the end receive the topic objects as arrays, and
 * one topic object, Documentation, is handed to three different sub items. The class keeps no
 * fields, so each call builds a new object graph. If the declared parse exception escapes any
 * constructor or tree call, the method returns null instead of a partial result.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.TREECollection;

/**
 * Provider of the bootstrap information required by the Workplace.
 * This bootstrap provider simply contains static code for assembling a typical Demo and Documentation
 * environment. When instantiating a new Workplace your own implementation of
 * IMFWorkplaceBootstrapInfoProvider's method getWorkplaceInfo() may be passed,
 * as well.
 */
public class MFDefaultBootstrapInfoProviderWithMenu implements IMFWorkplaceBootstrapInfoProvider,MFWorkplaceConstants
{
    /**
     * Standard public constructor for the model.
     */
    public MFDefaultBootstrapInfoProviderWithMenu()
    {
    }
    
    /**
     * Returns the default workplace information.
     */
    public MFWorkplaceInfo getWorkplaceInfo()
    {
        // Only the parse exception declared for this provider is caught; any other runtime
        // exception from the constructors or tree calls below goes to the caller unchanged.
        try
        {
            // Holds a fixed server-relative page path and a style sheet path relative to the page;
            // the menu data is attached to this same object further down, and this object is what
            // gets returned.
            MFWorkplaceInfo objInfo = new MFWorkplaceInfo(
                "/HTMLBasedGUI/empty.html", 
                "../cis/styles/CIS_DEFAULT.css");
            //Create folder "Demos"
            MFWorkplaceTopic objTopic1 = 
                new MFWorkplaceTopic(
                    "Demos",
                    null,
                    "background-color: #FFFFC0");
            // Each of the six topics is filled the same way: fetch its TREECollection, add a
            // labelled group node with addTopNode, then attach leaf nodes that carry a page path
            // with addSubNode.
            TREECollection objTree1 = objTopic1.getTree();
            //-----------------------------------------------------
            MFWorkplaceTreeNode objNormalControls =
                new MFWorkplaceTreeNode("Normal Controls");
            // Every addTopNode call in this method passes false and every addSubNode call passes
            // true, false; keep that pattern when adding entries.
            objTree1.addTopNode(objNormalControls, false);
            // The parent argument is the group node object created just above, not its label, so
            // sub nodes attach to that exact instance; nine leaves end up under Normal Controls.
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Hello World!", 
                    "/HTMLBasedGUI/com.zallador.cis.demo.demohelloworld.html",
                    true),
                objNormalControls,
                true,
                false);
            // Leaf nodes here use the three-argument constructor: display label, page path under
            // /HTMLBasedGUI/ named after a demo package, and a true flag.
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Control Overview", 
                    "/HTMLBasedGUI/com.zallador.cis.demo.democontroloverview.html",
                    true),
                objNormalControls,
                true,
                false);
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Tree", 
                    "/HTMLBasedGUI/com.zallador.cis.demo.demotree.html",
                    true),
                objNormalControls,
                true,
                false);
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Popups", 
                    "/HTMLBasedGUI/com.zallador.cis.demo.demopopup.html",
                    true),
                objNormalControls,
                true,
                false);
            // Paths under /cisdemos/ sit beside those under /HTMLBasedGUI/ in the same group; both
            // forms are server-relative and start with a slash.
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Focus", 
                    "/cisdemos/FocusDemo.html",
                    true),
                objNormalControls,
                true,
                false);
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Timer", 
                    "/HTMLBasedGUI/com.zallador.cis.demo.demotimer.html",
                    true),
                objNormalControls,
                true,
                false);
            // Schedule, Mass Item Input and Dynamic Selections are the last three of the nine
            // Normal Controls leaves, all served from /cisdemos/.
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Schedule", 
                    "/cisdemos/schedule.html",
                    true),
                objNormalControls,
                true,
                false);
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Mass Item Input", 
                    "/cisdemos/quickinputscreen.html",
                    true),
                objNormalControls,
                true,
                false);
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Dynamic Selections", 
                    "/cisdemos/ComboDynDemo.html",
                    true),
                objNormalControls,
                true,
                false);
            //-----------------------------------------------------
            MFWorkplaceTreeNode objNestingPages =
                new MFWorkplaceTreeNode("Nesting Pages");
            objTree1.addTopNode(objNestingPages, false);
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Simple", 
                    "/HTMLBasedGUI/com.zallador.cis.demo.demoouterpage.html",
                    true),
                objNestingPages,
                true,
                false);
            // The Advanced leaf points to a page under /cisdemos/, while its sibling Simple points
            // under /HTMLBasedGUI/.
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Advanced", 
                    "/cisdemos/outer.html",
                    true),
                objNestingPages,
                true,
                false);
            //-----------------------------------------------------
            MFWorkplaceTreeNode objAbsolutePositioning =
                new MFWorkplaceTreeNode("Absolute Positioning");
            objTree1.addTopNode(objAbsolutePositioning, false);
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Map", 
                    "/HTMLBasedGUI/com.zallador.cis.demo.demoabsolute.html",
                    true),
                objAbsolutePositioning,
                true,
                false);
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Moving Icon", 
                    "/HTMLBasedGUI/com.zallador.cis.demo.demomovingicons.html",
                    true),
                objAbsolutePositioning,
                true,
                false);
            
            //-----------------------------------------------------
            MFWorkplaceTreeNode objVectorControls =
                new MFWorkplaceTreeNode("Vector Controls");
            objTree1.addTopNode(objVectorControls, false);
            // Built with the two-argument constructor, so no third flag is passed, unlike the
            // leaves above; the same form is used for Pie Chart Demo, Address Manager and Literal
            // Translator.
            objTree1.addSubNode(
                new MFWorkplaceTreeNode("Bar Chart Demo",
                    "/cisdemos/BarChart.html"),
                objVectorControls,
                true,
                false);

            objTree1.addSubNode(
                new MFWorkplaceTreeNode("Pie Chart Demo",
                    "/cisdemos/PieChart.html"),
                objVectorControls,
                true,
                false);

            //-----------------------------------------------------
            MFWorkplaceTreeNode objMiniApplication =
                new MFWorkplaceTreeNode("Mini Application");
            objTree1.addTopNode(objMiniApplication, false);
            // The last Demos group has a single leaf, so Demos ends with five groups and 9 + 2 + 2
            // + 2 + 1 = 16 leaves in total.
            objTree1.addSubNode(
                new MFWorkplaceTreeNode(
                    "Address Manager", 
                    "/HTMLBasedGUI/com.zallador.cis.demo.demooverview.html"),
                objMiniApplication,
                true,
                false);

            
            
            //Create a new topic "Development"
            MFWorkplaceTopic objTopic2 = 
                new MFWorkplaceTopic(
                    "Development",
                    null,
                    "background-color: #D0FF90");
            // Development is the second topic; its tree gets three groups, of which only Layout
            // has more than one leaf.
            TREECollection objTree2 = objTopic2.getTree();
            //-----------------------------------------------------
            MFWorkplaceTreeNode objLayout =
                new MFWorkplaceTreeNode("Layout");
            objTree2.addTopNode(objLayout, false);
            // Both Layout entries point to editor pages under /HTMLBasedGUI/, named after an
            // editor package rather than a demo one.
            objTree2.addSubNode(
                new MFWorkplaceTreeNode(
                    "Project Manager", 
                    "/HTMLBasedGUI/com.zallador.cis.editor.projectmgr.html",
                    true),
                objLayout,
                true,
                false);
            objTree2.addSubNode(
                new MFWorkplaceTreeNode(
                    "Layout Manager", 
                    "/HTMLBasedGUI/com.zallador.cis.editor.editorgenerate.html",
                    true),
                objLayout,
                true,
                false);
            //-----------------------------------------------------
            MFWorkplaceTreeNode objMultiLanguage =
                new MFWorkplaceTreeNode("Multi Language");
            objTree2.addTopNode(objMultiLanguage, false);
            // Two-argument form again, which makes this the only leaf in Development built without
            // the trailing flag.
            objTree2.addSubNode(
                new MFWorkplaceTreeNode(
                    "Literal Translator", 
                    "/HTMLBasedGUI/com.zallador.cis.editor.editortranslate.html"),
                objMultiLanguage,
                true,
                false);
            //-----------------------------------------------------
            MFWorkplaceTreeNode objStyleSheets =
                new MFWorkplaceTreeNode("Style Sheets");
            objTree2.addTopNode(objStyleSheets, false);
            objTree2.addSubNode(
                new MFWorkplaceTreeNode(
                    "Style Sheet Editor", 
                    "/cisdemos/StyleSheetCreator.html",
                    true),
                objStyleSheets,
                true,
                false);
            
            //Create a new topic "Documentation"
            MFWorkplaceTopic objTopic3 = 
                new MFWorkplaceTopic(
                    "Documentation",
                    null,
                    "background-color: #C0FFFF");
            // This one Documentation topic object is passed to all three sub items of the CIS top
            // item below, rather than a separate topic being built per sub item.
            TREECollection objTree3 = objTopic3.getTree();
            //-----------------------------------------------------
            MFWorkplaceTreeNode objGeneral =
                new MFWorkplaceTreeNode("General");
            objTree3.addTopNode(objGeneral, false);
            // Only Documentation leaves use the four-argument constructor with a leading integer 1
            // before label, path and flag; all six do, including the Java API entry whose path
            // ends in .html rather than .pdf.
            objTree3.addSubNode(
                new MFWorkplaceTreeNode(
                    1, 
                    "10 Slides", 
                    "/HTMLBasedGUI/documentation/CIS10Slides.pdf",
                    true),
                objGeneral,
                true,
                false);
            objTree3.addSubNode(
                new MFWorkplaceTreeNode(
                    1, 
                    "White Paper", 
                    "/HTMLBasedGUI/documentation/CISWhitePaper.pdf",
                    true),
                objGeneral,
                true,
                false);
            
            //-----------------------------------------------------
            MFWorkplaceTreeNode objInstallation =
                new MFWorkplaceTreeNode("Installation");
            // Installation is the second of three groups in Documentation and holds a single leaf.
            objTree3.addTopNode(objInstallation, false);
            objTree3.addSubNode(
                new MFWorkplaceTreeNode(
                    1, 
                    "Installation Guide", 
                    "/HTMLBasedGUI/documentation/CISInstallation.pdf",
                    true),
                objInstallation,
                true,
                false);
                
                
                
            //-----------------------------------------------------
            MFWorkplaceTreeNode objDeveloper =
                new MFWorkplaceTreeNode("Developer");
            // Developer group with three leaves: two PDF guides and the Java API index page inside
            // a documentation/javadoc folder.
            objTree3.addTopNode(objDeveloper, false);
            objTree3.addSubNode(
                new MFWorkplaceTreeNode(
                    1, 
                    "Developer's Guide", 
                    "/HTMLBasedGUI/documentation/CISDevelopersGuide.pdf",
                    true),
                objDeveloper,
                true,
                false);
            objTree3.addSubNode(
                new MFWorkplaceTreeNode(
                    1, 
                    "Control Developer's Guide", 
                    "/HTMLBasedGUI/documentation/CISControlDevelopersGuide.pdf",
                    true),
                objDeveloper,
                true,
                false);
            objTree3.addSubNode(
                new MFWorkplaceTreeNode(
                    1, 
                    "Java API", 
                    "/HTMLBasedGUI/documentation/javadoc/index.html",
                    true),
                objDeveloper,
                true,
                false);
            //Create new topic for release 1.4
            MFWorkplaceTopic objTopic4 = 
                new MFWorkplaceTopic(
                    "Release 1.4",
                    null,
                    "background-color: #FFF0F0");
            // Release 1.4 topic: two groups, Controls with twelve leaves and Runtime with three,
            // all built with the three-argument constructor and all pointing under /cisdemos/.
            TREECollection objTree4 = objTopic4.getTree();
            //-----------------------------------------------------
            MFWorkplaceTreeNode objControls =
                new MFWorkplaceTreeNode("Controls");
            // The label Controls appears again in Release 1.5, but each topic gets its own node
            // object (objControls here, objControls2 there), so the two groups never share an
            // instance.
            objTree4.addTopNode(objControls, false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Active Tab-Area", 
                    "/cisdemos/14_TabAreaIndex.html",
                    true),
                objControls,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Dynamic Columns", 
                    "/cisdemos/14_FlexibleCSVColumn.html",
                    true),
                objControls,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Extendable Titlebar", 
                    "/cisdemos/15_TitlebarWithIcons.html",
                    true),
                objControls,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Field - Max. Input Length", 
                    "/cisdemos/14_MaxInputLength.html",
                    true),
                objControls,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Field - Uppercase", 
                    "/cisdemos/14_UpperCase.html",
                    true),
                objControls,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "File Upload", 
                    "/cisdemos/14_FileUpload.html",
                    true),
                objControls,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Modeless Popups", 
                    "/cisdemos/14_ModelessPopup.html",
                    true),
                objControls,
                true,
                false);
            // The three Textgrid entries are separate leaves under the same Controls group; the
            // shared prefix is only part of the label text.
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Textgrid - Scrolling", 
                    "/cisdemos/14_SimpeTEXTGRIDSSSMgmt.html",
                    true),
                objControls,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Textgrid - Sort", 
                    "/cisdemos/14_SortableTextGrid.html",
                    true),
                objControls,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Textgrid - Column Style", 
                    "/cisdemos/14_DynamicColumnStyle.html",
                    true),
                objControls,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Toggle", 
                    "/cisdemos/14_Toggle.html",
                    true),
                objControls,
                true,
                false);
            // Value Help is the twelfth and last leaf of the Release 1.4 Controls group.
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Value Help - Unselectable Items", 
                    "/cisdemos/14_UnselectableItems.html",
                    true),
                objControls,
                true,
                false);
                
            //-----------------------------------------------------
            MFWorkplaceTreeNode objRuntime =
                new MFWorkplaceTreeNode("Runtime");
            // Runtime group, added only after Controls has received all twelve of its leaves.
            objTree4.addTopNode(objRuntime, false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Access to Layout", 
                    "/cisdemos/14_AccessXML.html",
                    true),
                objRuntime,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Access to http-request", 
                    "/cisdemos/15_HttpRequestAccess.html",
                    true),
                objRuntime,
                true,
                false);
            objTree4.addSubNode(
                new MFWorkplaceTreeNode(
                    "Access to Flush Info", 
                    "/cisdemos/14_FlushInfo.html",
                    true),
                objRuntime,
                true,
                false);
                
                
            //Create new topic for release 1.5
            MFWorkplaceTopic objTopic5 = 
                new MFWorkplaceTopic(
                    "Release 1.5",
                    null,
                    "background-color: #FFD0D0");
            // Release 1.5 topic: Controls with four leaves and Validation with two, again all
            // under /cisdemos/ and all with the trailing true flag.
            TREECollection objTree5 = objTopic5.getTree();
            
            //-----------------------------------------------------
            MFWorkplaceTreeNode objControls2 =
                new MFWorkplaceTreeNode("Controls");
            objTree5.addTopNode(objControls2, false);
            objTree5.addSubNode(
                new MFWorkplaceTreeNode(
                    "Button List", 
                    "/cisdemos/15_ButtonList.html",
                    true),
                objControls2,
                true,
                false);
            objTree5.addSubNode(
                new MFWorkplaceTreeNode(
                    "Double Line Menu", 
                    "/cisdemos/15_DLMenu.html",
                    true),
                objControls2,
                true,
                false);
            objTree5.addSubNode(
                new MFWorkplaceTreeNode(
                    "Method Link", 
                    "/cisdemos/15_MethodLink.html",
                    true),
                objControls2,
                true,
                false);
            objTree5.addSubNode(
                new MFWorkplaceTreeNode(
                    "Menu", 
                    "/cisdemos/15_Menu.html",
                    true),
                objControls2,
                true,
                false);
            //-----------------------------------------------------
            MFWorkplaceTreeNode objValidation =
                new MFWorkplaceTreeNode("Validation");
            objTree5.addTopNode(objValidation, false);
            objTree5.addSubNode(
                new MFWorkplaceTreeNode(
                    "Date Input", 
                    "/cisdemos/15_DateValidation.html",
                    true),
                objValidation,
                true,
                false);
            objTree5.addSubNode(
                new MFWorkplaceTreeNode(
                    "Regular Expressions", 
                    "/cisdemos/15_GeneralValidation.html",
                    true),
                objValidation,
                true,
                false);
                        
            
            //Create a new topic "System"
            MFWorkplaceTopic objSystem = 
                new MFWorkplaceTopic(
                    "System",
                    null,
                    "background-color: #C0FFC0");
            // The System topic is held in objSystem rather than a numbered variable, and its tree
            // in objTree6.
            TREECollection objTree6 = objSystem.getTree();
            //-----------------------------------------------------
            MFWorkplaceTreeNode objSystemTreeNode =
                new MFWorkplaceTreeNode("System");
            // The group node carries the same label as its topic, System, but the two are distinct
            // objects of different types.
            objTree6.addTopNode(objSystemTreeNode, false);
            objTree6.addSubNode(
                new MFWorkplaceTreeNode(
                    "Monitoring", 
                    "/HTMLBasedGUI/com.zallador.cis.admin.monitoring.html",
                    true),
                objSystemTreeNode,
                true,
                false);
            //-----------------------------------------------------
            MFWorkplaceTreeNode objUser =
                new MFWorkplaceTreeNode("User");
            objTree6.addTopNode(objUser, false);
            // User group holds two leaves, one page under /HTMLBasedGUI/ and one under /cisdemos/.
            objTree6.addSubNode(
                new MFWorkplaceTreeNode(
                    "Logon Demo",
                    "/HTMLBasedGUI/com.zallador.cis.workplace.logon.html",
                    true),
                objUser,
                true,
                false);
            objTree6.addSubNode(
                new MFWorkplaceTreeNode(
                    "Select Style Sheet",
                    "/cisdemos/SwitchStyleSheet.html",
                    true),
                objUser,
                true,
                false);
            
             
            //-----------------------------------------------------
            DLMenu objMenuInfo = new DLMenu();
            //Add the menu info to the workplace info object
            objInfo.setMenuData(objMenuInfo);
            // The menu is built after all topics exist, because each sub item below is handed
            // topic objects created above; the top item takes the DLMenu it belongs to as its
            // first argument.
            MFWorkplaceTopItem objDemoRoot =
               new MFWorkplaceTopItem(objMenuInfo, "CIS");
            // The array order objTopic1, objTopic4, objTopic5, objTopic3 gives Demos, Release 1.4,
            // Release 1.5 and Documentation, which differs from the order in which the topics were
            // created.
            MFWorkplaceSubItem objDemo = new MFWorkplaceSubItem(
                objDemoRoot, "Demos", 
                new MFWorkplaceTopic[]{objTopic1, objTopic4, objTopic5, objTopic3});
            // The Development sub item gets two topics: objTopic2 (Development) followed by the
            // shared Documentation topic.
            MFWorkplaceSubItem objDemo2 = new MFWorkplaceSubItem(
                objDemoRoot, "Development", 
                new MFWorkplaceTopic[]{objTopic2, objTopic3});
            // The label is an HTML fragment: the word System padded with &nbsp; entities and the
            // same small image on both sides, loaded by a path relative to the page and given
            // height 10; the topics are System followed by Documentation.
            MFWorkplaceSubItem objDemo3 = new MFWorkplaceSubItem(
                objDemoRoot, "<img src='../cisdemos/images/smallworld.gif' border=0 height=10>&nbsp;System&nbsp;<img src='../cisdemos/images/smallworld.gif' border=0 height=10>", 
                new MFWorkplaceTopic[]{objSystem, objTopic3});
                
            
            
            // Second top item of the same DLMenu; its label uses &nbsp; so the two words stay
            // together in HTML instead of being split at a normal space.
            MFWorkplaceTopItem objDemoRoot2 = new MFWorkplaceTopItem(objMenuInfo, "Your&nbsp;Application");
            // Both sub items of this top item receive an empty topic array, so they carry a label
            // and zero topics.
            MFWorkplaceSubItem objDemo21 = new MFWorkplaceSubItem(
                objDemoRoot2, 
                "Purchasing",
                new MFWorkplaceTopic[]{});
            MFWorkplaceSubItem objDemo22 = new MFWorkplaceSubItem(
                objDemoRoot2, 
                "Sales&nbsp;Distribution",
                new MFWorkplaceTopic[]{});
                               
            // Normal exit: objInfo was given objMenuInfo through setMenuData before both top items
            // were created with that same DLMenu.
            return objInfo;
        }
        catch (MFDefaultBootstrapInfoProviderWithMenuParseException exception)
        {
            //!CCE Exception handling for components not yet defined.
        }
        // Reached only when the parse exception is caught, since the try block otherwise returns
        // objInfo; callers must handle a null result.
        return null;
    }

}
