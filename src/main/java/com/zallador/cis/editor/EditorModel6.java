/*
 * Holds the state of one layout editor session and reacts to its user actions. The layout is a
 * TREECollection of NodeInfo6 nodes in m_nodes: loadXML builds it from XML through
 * Logic6.createNodes, and saveInFile writes it back through Logic6.createXML. Most tree edits
 * (add, move, remove, drag and drop, copy and paste, attribute changes) are recorded in
 * m_editorHistory between buildListForAction/addActionList or
 * buildListForAttributes/addAttributeList pairs, and undo and redo step through those entries.
 * After an edit, checkPreview or onPreview regenerates the preview: getTabs derives
 * m_generatorType from the root tag, and onPreview dispatches on it to HTML, PDF, bootstrap-info
 * or plugin generation, each of which writes ZZZZZZZZ-prefixed files and creates a TEMP_ session.
 * The selection is shared through m_lastSelectedNode, the 0-based m_controlSelectionIndex and
 * m_controlSelectedList, which the selection methods keep in step.
 */
package com.zallador.cis.editor;

import com.zallador.cis.context.SessionContext;
import com.zallador.cis.editor.extension.IEditorExtension;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.generate.MixEditorXML;
import com.zallador.cis.gui.generate.SimpleAttributeList;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.util.ControlLibrariesConfig;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.XCIPageUtil;
import com.zallador.cis.log.ILog;
import com.zallador.cis.log.Log;
import com.zallador.cis.print.fop.IPDFFOPService;
import com.zallador.cis.print.fop.PDFFOPServiceFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.CheckAccessPath;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.IDynamicAccessMethods;
import com.zallador.cis.server.IErrorReactionAdapter;
import com.zallador.cis.server.IInteractionProcess;
import com.zallador.cis.server.InteractionModel;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.BUTTONLISTInfo;
import com.zallador.cis.server.util.BUTTONLISTItem;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ICONLISTInfo;
import com.zallador.cis.server.util.ICONLISTItem;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.SUBCISPAGEInfo;
import com.zallador.cis.server.util.TABSTRIPInfo;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.VectorUtil;
import com.zallador.cis.workplace.ErrorReactionAdapter;
import com.zallador.cis.workplace.IMFWorkplace;
import com.zallador.cis.workplace.IWorkplace;
import com.zallador.cis.workplace.MFWorkplaceBootstrapInfo;
import com.zallador.cis.workplace.MFWorkplaceBootstrapInfoUtil;
import com.zallador.cis.workplace.MFWorkplaceInfo;
import com.zallador.cis.workplace.MFWorkplaceTopic;
import com.zallador.cis.xmldata.IXMLDataManager;
import com.zallador.cis.xmldata.XMLDataManagerFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The EditorModel6 represents and handles functionality for the editing aspects.
 * This class controls the actions/subpages of the XCI editor and serves also
 * as data container: it holds all variable data and methods of the editor
 * (application defined model).
 */
public class EditorModel6 extends Adapter
implements IEditor,IEditorConfigListener,IControlWizardOpener,IEditorHistory, IExtensionPoint
{
  /**
   * Powers of two, so several positions can be combined in one int mask and tested with a bitwise
   * and.
   */
  private final static int POS_BOTTOM = 1;
  private final static int POS_LEFT   = 2;
  private final static int POS_RIGHT   = 4;
  private final static int POS_TOP   = 8;
  /**
   * Tag-group buttons shown above the control palette. initTagGroups puts the first accepted tag
   * group here and every further group into m_bottomButtons. MyBLItem.execute later splits both
   * lists again so that the clicked group is the last entry of this list.
   */
  BUTTONLISTInfo m_topButtons    = new BUTTONLISTInfo();
  BUTTONLISTInfo m_bottomButtons =  new BUTTONLISTInfo();
 
  
  /**
   * loadFile sets this to true whenever the name of the loaded layout differs from the previous
   * one.
   */
  boolean m_isSaveAsAction;
  // resource file for message catalog
  static String MLAPP ;
  /**
   * Assigned in the static block. It is put into m_subPageURL whenever no preview, code view or
   * text view page should be shown, for example by loadNewFile, by clearContent(true) or after a
   * failed PDF or bootstrap generation.
   */
  static String EMPTY_URL ;
  
  // DATA for the html view.
  TREECollection m_headerMenu  = new TREECollection();
  // model, this contains the XML files hierarchy using the generic TREECollection
  // tree of the nodes of the edited layout
  // DATA for the xml view.
  // NODEInfo6 nodes
  // tree of the nodes of the edited page
  TREECollection m_nodes        = new TREECollection();
  // pointer to the last selected node
  // last selected tree node
  NODEInfo      m_lastSelectedNode;
  /**
   * Row count given to each category grid that MyTrabStripInfo.addCategory creates, so every
   * attribute tab shows eight rows at a time.
   */
  int           m_attributesRowCount     = 8;

  // information about the configuration for the layouts
  Configuration m_configuration;

  // original value of v_controlSelectionIndex parameter of layout editor's control_tree.html component
  // (converted from 1-based index to array position, used to find initially selected items)
  int     m_controlSelectionIndex;
  // string that contains all indices of the selected items, with ";" as separator
  String  m_controlSelectedList;
  
  /**
   * Dirty flag for the layout tree only. getChangeHappened also asks the code view and the text
   * view. loadFile, loadXML, loadCollection and a successful save reset the flag, and
   * changeHappened sets it.
   */
  boolean m_changeHappened     = false;
  /**
   * One-shot request for a new file. setInteractionProcess sets it from the session context or
   * from the init parameters, and reactOnDataCollectionStart clears it and then calls newFile.
   */
  boolean m_createNewFile      = false;

  String  m_titlebar;

  /**
   * Log buffer of the latest generation run (HTML, PDF, bootstrap info or plugin). viewLog shows
   * it, and while it is still null viewLog reports an error instead.
   */
  StringBuffer  m_log;

  // The connection to the SourceVision protocol.
  Protocol m_protocol;
  /**
   * Last XML text produced by viewXML or viewXMLNew; getXMLString hands it to the page.
   */
  String   m_xmlString;
  /**
   * Text of m_log taken when viewLog opened the log popup; getLogString reads it.
   */
  String   m_logString;

  // project from which has been started
  // DATA needed for all views.
  // The project name.
  String m_project;
  // layout from which has been started
  // The currently loaded layout name.
  String m_layout;

  // xmlDirectory and htmlDircetory - if an xml directory is passed on init
  // these directory can be different from the project directories !!!
  // Directory names for file path names
  String m_zzzHtmlDirectory;
  /**
   * Publishing targets used by generateAndSaveHTML and generateAndSaveNonCISXML. The m_zzz
   * variants receive the temporary ZZZZZZZZ preview files and are the directories that
   * removeTempSession cleans. init sets them from the unrouted project directories;
   * setInteractionProcess makes each one equal to its plain counterpart.
   */
  String m_htmlDirectory;
  String m_zzzXmlDirectory;
  String m_xmlDirectory;
  // name of the file with which this editor has beeen started
  // when null no file loaded
  String m_fileName;
  // the path to the src file
  String m_sourceDirectory;
  
  // name of top tag of document
  String m_topTagName;

  /**
   * Collects the values given to setProject, setLayout and setXmlroot, and each setter creates the
   * holder on first use. reactOnDataCollectionStart passes them to init and then sets this field
   * back to null, so each set of values is applied once.
   */
  PassedParameters m_passedParameters = null;

  /**
   * When true, projectChanged reads the editor configuration again even though a source directory
   * is already known. reactOnDataCollectionStart sets it before calling init with the passed
   * parameters.
   */
  boolean m_projectPassedFromURL = false;

  // the language of the current preview
  String m_languageForPreview;

  /**
   * URL of the page shown in the editor's sub page area. Preview generation, the code, text and
   * binding views, the error reaction page and loadNewFile each overwrite it, so its value
   * reflects whichever of them ran last.
   */
  String m_subPageURL;

  /**
   * Per-request flag that tells the page to reload the sub page. The generators, loadXML and
   * onSave set it; reactOnDataCollectionEnd clears it at the end of every request.
   */
  boolean m_refreshSubPage;

  // Session ID of the preview session
  String m_previewTempSessionId;

  // the views which reside in the editor
  EditorViewMultiLanguage6Adapter m_textView;
  /**
   * init looks up the three view adapters and passes this editor to each of them through
   * setEditor6. projectChanged, getChangeHappened and save rely on the views having been set.
   */
  EditorViewCoding6Adapter        m_codeView;
  EditorViewXMLBindingAdapter     m_XMLBindingView;

  // the config info
  EditorConfig m_editorConfig;

  /**
   * Lets reactOnDataTransferEnd treat the first transfer differently. The first time, it always
   * resets the tab index; later it does so only when a previous tab index is bound in the session.
   */
  boolean m_firstCall = true;

  /**
   * showErrorReactionPage sets this for the current request. While it is set, getSubPageSessionId
   * returns the editor's own session, so the error page runs there and not in the preview session.
   */
  boolean m_showErrorReactionPage;
  

  /**
   * Set when the init parameter newfile is true. loadFile then adds the layout to the workplace
   * tree, provided no node for it exists there yet.
   */
  boolean m_newFile;
  
  /**
   * Shared wizard configuration, taken from ControlWizard.getInstance in init, or later in
   * findTooltipInitRange if init has not run. It supplies wizard tags, attribute ranges and
   * tooltip ids.
   */
  ControlWizard m_wizard;
  /**
   * Values for m_sourceChangeStatus. 0 means check whether the Java source changed on disk before
   * previewing. 1 means reload the source into the code view. -1 means keep the editor's code and
   * only refresh the remembered modification time. SOURCECHANGECommand sets 1 or -1 while it runs
   * and then returns the status to 0.
   */
  final int SOURCECHANGE_RELOAD = 1;
  final int SOURCECHANGE_IGNORE = -1;
  final int SOURCECHANGE_CHECK  =  0;
  int m_sourceChangeStatus;
  
  
  /**
   * Values for m_previewMode. 0 shows the preview inside the editor's sub page. 1 builds a
   * StartCISPage URL for a separate browser window and leaves the sub page empty.
   */
  final int PREVIEW_DEFAULT = 0;
  final int PREVIEW_HTML    = 1;
  int m_previewMode = PREVIEW_DEFAULT;
    
  
  // For Preview
  String m_previewDirection = "ltr";
  
  // For Preview in HTMLIDE, PDFIDE
  boolean m_previewOnly =true;

  /**
   * Tag group whose icon list getControlIcons returns. initTagGroups sets it to the first accepted
   * group, and MyBLItem.execute sets it to the clicked group.
   */
  MyBLItem m_selectedButtonListIem ;

  /**
   * Attribute tabs of the selected node. initAttributes, clearContent and loadCollection replace
   * it with a fresh instance rather than clearing the old one, so getAttributes and
   * findDynamicValueHelp always read through this field, never through a kept reference.
   */
  MyTrabStripInfo m_attributeCategories = new MyTrabStripInfo();
 
  /**
   * getTabs picks one of these from the root tag name. onPreview, generateAndSave and
   * updateCodeView switch on the literal values 0 to 3, so renumbering these constants would not
   * change the behaviour of those switches.
   */
  static final int GT_NONCIS       = 0;
  static final int GT_CISHTML      = 1;
  static final int GT_CISPDF       = 2;
  static final int GT_CISBOOTSTRAPINFO       = 3;
  // 0=MFWP, 1=CIS HTML, 2=CIS PDF, 3=CIS XML
  int   m_generatorType            = GT_NONCIS;
  
  /**
   * Plugin for layouts whose root tag getTabs does not recognise. It is loaded as
   * "<package>.EditorPlugin" for the root tag's control library prefix, and it supplies the
   * preview document type and the preview URL for non-CIS generation.
   */
  IEditorPlugin m_editorPlugin;
  /**
   * Optional provider of dynamic value help, created by class name in createValidValuesProvider.
   * While it is null, checkIfDynamicHelpExists and findDynamicValueHelp report that no dynamic
   * help exists.
   */
  IEditorValidValuesProvider m_validValuesProvider;

  /**
   * Cache of the provider's Boolean answers, keyed "attribute;control". It is cleared whenever the
   * provider may have been replaced, in setInteractionProcess and reactOnEditorConfigUpdate.
   */
  Hashtable m_dynamicValueHelpIndicators = new Hashtable();
  /**
   * Names of the .gif files found in the configuration's controlimages directory during init. Each
   * name is stored as both key and value for checkIfControlImageExists.
   */
  Hashtable m_controlImages = new Hashtable();

  /**
   * loadXML resets this to true, then sets it to false when the first node's tag starts with "xci"
   * or "nat".
   */
  boolean m_citPage = true;


  /**
   * Indices into the list that getTabs returns. Because the tab list depends on the root tag, for
   * a natpage index 1 holds the literal assistant. TAB_XMLBINDINGASSISTANT shares the value 3 with
   * TAB_PDFPREVIEW.
   */
  final int TAB_HTMLPREVIEW      = 0;
  final int TAB_CODEASSISTANT    = 1;
  final int TAB_LITERALASSISTANT = 2;
  final int TAB_PDFPREVIEW       = 3;
  final int TAB_XMLBINDINGASSISTANT  = 3;

  /**
   * Width in pixels of the extension area on the right; 0 hides it. onShowWSDLPage and
   * ExtensionICONLISTItem open the area at 250, and the increase and decrease handlers change it
   * in steps of 50, up to 450.
   */
  int m_extensionPageWidth        = 0;
  SUBCISPAGEInfo m_extensionPage  = new SUBCISPAGEInfo();
  /**
   * Every extension whose creation and init succeeded, collected by init. xmlLayoutChanged sends
   * each of them the unload and load notifications.
   */
  IEditorExtension[] m_extensions = new IEditorExtension[0];
  /**
   * Extensions the user has opened through their icon, in opening order. ExtensionStripInfo uses a
   * tab index as a position in this array.
   */
  IEditorExtension[] m_extensionsRunning = new IEditorExtension[0];
  /**
   * One tab per running extension. xmlLayoutChanged rebuilds it whenever a layout is loaded.
   */
  ExtensionStripInfo m_extensionStrip = new ExtensionStripInfo();
  
  /**
   * setSelectedTabIndex sets this when the user leaves the code assistant for the HTML preview, so
   * that onTabSelected reloads the classes first. reactOnDataCollectionEnd resets it.
   */
  boolean m_tabSwitchFromCodeAssToHTMLPreview;
  
  /**
   * Besides choosing the visible tab, this selects the attribute set in initAttributes: 1 gives
   * the code attributes, 2 the text attributes, and any other value all attributes.
   */
  int m_selectedTabIndex;
  


  /**
   * One-shot flag consumed by setProposalAttributeValues. onControlDropped sets it, so the next
   * node handed to that method receives default attributes and sub nodes.
   */
  boolean m_isNewNode = false;

  // the object that holds the history of changes
  EditorHistory m_editorHistory = new EditorHistory(this,m_nodes);

  /**
   * Requests one preview right after the next loadXML. init sets it from the previewonload
   * parameter and updateXMLLayout sets it directly; loadXML resets it after use.
   */
  boolean m_previewOnLoad;


  // Preview Connector
  boolean m_refreshpreview = true;

  // Preview section
  boolean m_previewDefaultVisible = true;
  /**
   * Kept as the inverse of m_previewDefaultVisible by setSelectedTabIndex, setPreviewHTMLVisible
   * and the two preview mode switches.
   */
  boolean m_previewHTMLVisible    = false;


  /**
   * onPluginShowConfig toggles this flag.
   */
  boolean m_showPluginConfig = false;

  // if false, always use the dummy adapter for previewing
  /**
   * true, if the preview of the HTML IDE is done with the real adapter
   */
  boolean m_previewWithRealAdapter = true;

  /**
   * Width of the layout-controls view that onViewPreviewMaximize remembers and
   * onViewPreviewMinimize restores.
   */
  private int m_lastWidthViewControlsLayout;

  /**
   * Width that onHideLayoutTree remembers and onShowLayoutTree restores.
   */
  private int m_lastWidthViewLayout;

  // View section
  boolean m_viewControlsMaximized = false;
  
  
  
  boolean m_viewPreviewMaximizeVisible = true;

  boolean m_viewPreviewMinimizeVisible = false;
  

  /**
   * 150 is also the value onViewPreviewMinimize restores.
   */
  int m_viewControlsWidth = 150;
  
  int m_widthViewControlsLayout = 230;
  
  String m_viewLayoutWidth = "100%";
  
  String m_widthControlPalette = "150";
  
  
  boolean m_onMaximzePreviewVisible = true;
  
  boolean m_onMinimizePreviewVisible = false;

  int m_widthLeftDropWidth = 0;

  int m_widthLeftDropOffset;

  /**
   * Split between the left tree area and the right area, as CSS percentages. onDropWidthLeft
   * recomputes both values so they add up to 100%.
   */
  String m_widthLeft = "25%";
  String m_widthRight = "75%";
  boolean m_widthLeftVisible = true;



  

  /**
   * Snapshot taken by bufferScreenLayoutOnToolStart and written back by
   * restoreBufferedScreenLayoutOnToolExit.
   */
  boolean m_bufferedWidthLeftVisible;
  
  /**
   * Non-null while a snapshot is held. bufferScreenLayoutOnToolStart does nothing while this is
   * set, and restoreBufferedScreenLayoutOnToolExit sets it back to null.
   */
  String m_buffereWidthControlPalette;
  
  int m_bufferedLastWidthViewLayout;
  
  int m_bufferedLastWidthViewControlsLayout;
  
  boolean m_bufferedViewPreviewMaximizeVisible;

  boolean m_bufferedViewPreviewMinimizeVisible;
  

  /**
   * methods to update attributes for resizing
   * initialize all the attributes for resizing & perform a general resized Method
   */
  int m_resizeWidth;
  
  /**
   * The client sets this together with m_resizeWidth before calling onControlResize. That method
   * writes a value only when it is above Integer.MIN_VALUE.
   */
  int m_resizeHeight;
  
  // Drag & Drop
  String m_droppedControlDragInfo;

  /**
   * 0-based index of the control a drag ended on. setDroppedControlIndex converts it from the
   * client's 1-based value, and onDragAndDropControl returns at once when it is negative.
   */
  int m_droppedControlIndex;

  /**
   * Bit flags for the drop position. onDragAndDropControl tests the bit with value 2 to detect a
   * drop before the target.
   */
  int m_dragAndDropDropLocation;

  /**
   * True when the drag should copy the items instead of moving them.
   */
  boolean m_dragAndDropCopy;

  // two special height & width attributes have been defined in order to respect both cases
  // height & pixelheight will be handled in the same manner.
  public String m_heightAttribute = null;
  /**
   * Together with m_heightAttribute, onControlSelection sets this to the name of the selected
   * control's size attribute, or to null. onControlResize writes the new sizes into the attributes
   * named here.
   */
  public String m_widthAttribute = null;

  /**
   * getAttributes returns this while no category is chosen, so the page receives an empty grid
   * rather than null.
   */
  private GRIDCollection m_emptyAttributeGridcollection = new GRIDCollection();

  /**
   * Name of the attribute tab currently shown. initAttributes and
   * MyTrabStripInfo.reactOnTabSelection set it, and getAttributes reads it.
   */
  String m_attributeCategory = null;

  /**
   * True when the wizard configuration has a wizard for the selected node's tag.
   * selectNodeInternal sets it, and clearContent clears it.
   */
  boolean m_wizardVisible;
  
  /**
   * Tab strip with one tab per running extension. xmlLayoutChanged and ExtensionICONLISTItem add
   * the tabs in the same order as m_extensionsRunning, so a tab index is also an index into that
   * array. Selecting a tab shows the page of that extension.
   */
  public class ExtensionStripInfo extends TABSTRIPInfo
  {
    public void reactOnTabSelection(int index)
    {
      try
      {
        String url = m_extensionsRunning[index].buildPageURL();
        m_extensionPage.showPage(url);
      }
      catch (IOException e)
      {
      }
    }
  }

  
  /**
   * Case-insensitive test against eight tag names. prepareIconList leaves these controls out of
   * the palette when the page is a CIT page.
   */
  public boolean isXCIControl(String p_controlName)
  {
    if (p_controlName == null) return false;
    if (p_controlName.equalsIgnoreCase("chart")) return true;
    if (p_controlName.equalsIgnoreCase("chartcolumn")) return true;
    if (p_controlName.equalsIgnoreCase("xcidatadef")) return true;
    if (p_controlName.equalsIgnoreCase("mgdgrid")) return true;
    if (p_controlName.equalsIgnoreCase("mgdfunctions")) return true;
    if (p_controlName.equalsIgnoreCase("rowdelete")) return true;
    if (p_controlName.equalsIgnoreCase("rowcopy")) return true;
    if (p_controlName.equalsIgnoreCase("rowinsert")) return true;
    return false;
  }


  public BUTTONLISTInfo getTopButtons()
  {
    return m_topButtons;
  }

  public BUTTONLISTInfo getBottomButtons()
  {
    return m_bottomButtons;
  }

  
  public boolean getIsSaveAsAction()
  {
    return m_isSaveAsAction;
  }
  
  public void setIsSaveAsAction(boolean p_isSaveAsAction)
  {
    try
    {
      m_isSaveAsAction = p_isSaveAsAction;    
    }
    catch (IOException e)
    {
    }
    
  }

  

  
  public Configuration getConfiguration()
  {
    return m_configuration;
  }

  /**
   * Returns null until initTagGroups has chosen a first tag group.
   */
  public ICONLISTInfo getControlIcons()
  {
    try 
    {
      if (m_selectedButtonListIem==null) return null;
      return m_selectedButtonListIem.getControlIcons();                
    }  
    catch (IOException e)
    {
      return null;
    }  
  }
  

  public MyTrabStripInfo getAttributeCategories()
  {
    return m_attributeCategories;
  }


  public SUBCISPAGEInfo getExtensionPage()
  {
    return m_extensionPage;
  }

  public ExtensionStripInfo getExtensionStrip()
  {
    return m_extensionStrip;
  }

  public String findProjectName()
  {
    return m_project;
  }
  
  public String findLayoutName()
  {
    return m_layout;
  }

  /**
   * The first entry of the flat node list is treated as the root. Returns null for an empty tree.
   */
  public String findRootTagName()
  {
    if (m_nodes == null || m_nodes.getSize() == 0) 
    {
      return null;
    }  
    NodeInfo6 root = (NodeInfo6)(m_nodes.findListOfTreeNodes().get(0));
    return root.getTagName();
  }
  
  /**
   * Serialises the whole tree through Logic6.createXML. updateXMLLayout is its inverse and also
   * triggers a preview.
   */
  public String findXMLLayout()
  {
    try
    {
      List nodes = m_nodes.findListOfTreeNodes();
      Logic6 logic = new Logic6();
      NodeInfo6[] nodes2 = new NodeInfo6[nodes.size()];
      for (int i=0;i<nodes.size();i++)
      {
        nodes2[i] = (NodeInfo6)nodes.get(i);
      }
      return logic.createXML(nodes2);
    }  
    catch (IOException e)
    {
      return null;
    }
  }
  
  /**
   * Setting m_previewOnLoad first makes loadXML run getTabs and onPreview after it rebuilds the
   * tree; loadXML clears the flag again.
   */
  public void updateXMLLayout(String p_xml)
  {
    try
    {
      m_previewOnLoad = true;
      loadXML(p_xml);
    }
    catch (IOException e)
    {
      
    }
  }

  /**
   * Adds a reference child under the root's "references" node, creating that node at level 1 if
   * the root has none. The new reference gets a one-character prefix one above the highest
   * existing prefix, and that prefix is returned. An empty tree gives null.
   */
  public String addReference(String p_type, String p_resource)
  {
    if (m_nodes == null || m_nodes.getSize() == 0) 
    {
      return null;
    }
    NodeInfo6 rootNode = (NodeInfo6)m_nodes.findListOfTreeNodes().get(0);
    NODEInfo[] nodes = m_nodes.findChildNodes(rootNode);
    NodeInfo6 referencesNode = null;
    for (int i=0;i<nodes.length;i++)
    {
      NodeInfo6 node = (NodeInfo6)nodes[i];
      if (node.m_tagName.equalsIgnoreCase("references")) 
      {
        referencesNode = node; break;
      }      
    }
    if (referencesNode == null)
    {
      referencesNode = new NodeInfo6("references", m_topTagName,1, m_configuration,this);
      m_nodes.addSubNode(referencesNode, rootNode, false, true);            
    }
    nodes = m_nodes.findChildNodes(referencesNode);
    // prefixes are handed out as consecutive characters, the first one being 'a'
    char maxChar = '`';
    for (int i=0;i<nodes.length;i++)
    {
      NodeInfo6 node = (NodeInfo6)nodes[i];
      AttributeInfo6 attr= findAttributeForName(node, "prefix");
      if (attr == null || attr.getValue() == null) continue;
      // Only the first character of each prefix counts. With existing prefixes "a" and "c",
      // maxChar ends as 'c' and the new reference gets "d". With no prefixed references the start
      // value yields "a".
      char k = attr.getValue().charAt(0);
      if (k > maxChar) 
      {
        maxChar = k;
      }      
    }    
    maxChar++;
    // Level 2, because the new node sits under the level-1 references node. Its attributes are set
    // after it has been inserted.
    NodeInfo6 node = new NodeInfo6("reference", m_topTagName,2,m_configuration, this);
    m_nodes.addSubNode(node, referencesNode, true, false); 
    node.setAttribute("type", p_type);
    node.setAttribute("prefix", ""+maxChar);
    node.setAttribute("resource", p_resource);
    return "" + maxChar; 
  }


  /**
   * The extension area counts as visible whenever its width is not 0.
   */
  public boolean getIsWSDLAreaVisisble()
  {
    return m_extensionPageWidth != 0;
  }

  /**
   * Offers the show control only when at least one extension is running and the area is currently
   * collapsed.
   */
  public boolean getIsWSDLAreaNotVisisble()
  {
    if (m_extensionsRunning.length == 0) return false;
    return m_extensionPageWidth == 0;
  }

  /**
   * Only collapses the area. The running extensions and their tabs stay, so onShowWSDLPage reopens
   * the area with the same content.
   */
  public void onHideWSDLPage()
  {
    try
    {
      m_extensionPageWidth = 0;
    }
    catch (IOException e)
    {
    }
  }

  public void onHideSchemaPage()
  {
    try
    {
      m_schemaPageWidth = 0;
    }
    catch (IOException e)
    {
    }
  }

  public void onShowWSDLPage()
  {
    try
    {
      m_extensionPageWidth = 250;
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Grows by 50 and caps at 450. For example, 250 becomes 300, 400 becomes 450, and 450 stays at
   * 450.
   */
  public void onWSDLPageWidthIncrease()
  {
    m_extensionPageWidth += 50;
    if (m_extensionPageWidth >= 450)
      m_extensionPageWidth = 450;
  }

  /**
   * Uses the same steps and cap as the extension area, applied to the schema page.
   */
  public void onSchemaPageWidthIncrease()
  {
    m_schemaPageWidth += 50;
    if (m_schemaPageWidth >= 450)
      m_schemaPageWidth = 450;
  }

  /**
   * Shrinks by 50 and collapses to 0 at 100 or below. For example, 250 becomes 200, while 150
   * drops to 100 and is then set to 0, which hides the area.
   */
  public void onWSDLPageWidthDecrease()
  {
    m_extensionPageWidth -= 50;
    if (m_extensionPageWidth <= 100)
      m_extensionPageWidth = 0;
  }

  /**
   * Uses the same rule as onWSDLPageWidthDecrease, applied to the schema page.
   */
  public void onschemaPageWidthDecrease()
  {
    m_schemaPageWidth -= 50;
    if (m_schemaPageWidth <= 100)
      m_schemaPageWidth = 0;
  }

  public int getWSDLPageWidth()
  {
    return m_extensionPageWidth;
  }

  /**
   * True only for layouts whose root tag is "page"; an empty tree gives false.
   */
  public boolean getShowCodeAssistant()
  {   
    String tag =findRootTagName();
    if  (tag != null)
    {
      return (tag.equalsIgnoreCase("page"));
    }
    return false;
  }

  /**
   * Records a switch from the code assistant to the HTML preview, so onTabSelected loads new
   * classes. The HTML preview becomes visible only on tab 0 in HTML preview mode; every other
   * combination shows the default preview.
   */
  public void setSelectedTabIndex(int nr)
  {
    try
    {
      if (m_selectedTabIndex == this.TAB_CODEASSISTANT && nr == this.TAB_HTMLPREVIEW) {
        m_tabSwitchFromCodeAssToHTMLPreview = true;
      }
      m_selectedTabIndex = nr;
      // the default still will be used, if the preview is not desired,
      //or the editor is switched to codeassistant or xmlBinding
      if (m_selectedTabIndex==TAB_HTMLPREVIEW && m_previewMode==PREVIEW_HTML)
      {
        m_previewDefaultVisible = false;
      }
      else
      {
        m_previewDefaultVisible = true;
      }
  
      m_previewHTMLVisible = !m_previewDefaultVisible;
    }
    catch (IOException e)
    {
    }
  }

  public int getSelectedTabIndex()
  {
    return m_selectedTabIndex;
  }

  /**
   * Builds the tab list for the current root tag. As a side effect it sets m_generatorType, which
   * onPreview and generateAndSave read afterwards. An empty tree gives null and leaves the
   * generator type unchanged.
   */
  public Object[] getTabs()
  {
    Tab[] tabs = null;
    if (m_nodes.findListOfTreeNodes().size()>0)
    {
      NodeInfo6 firstNode = (NodeInfo6)m_nodes.findListOfTreeNodes().get(0);
      if (firstNode.m_tagName.equalsIgnoreCase("page"))
      {
        m_generatorType = GT_CISHTML;
        tabs = new Tab[] {
          new Tab(replaceLiteral(MLAPP,"tabHTMLPreview")),
          new Tab(replaceLiteral(MLAPP,"tabCodeAssistant")),
          new Tab(replaceLiteral(MLAPP,"tabLiteralAssistant")),
          new Tab(replaceLiteral(MLAPP,"tabXmlBinding"))
        };
      }
      else if (firstNode.m_tagName.equalsIgnoreCase("html"))
      {
        m_generatorType = GT_CISHTML;
        tabs = new Tab[] {
          new Tab(replaceLiteral(MLAPP,"tabHTMLPreview")),
          new Tab(replaceLiteral(MLAPP,"tabCodeAssistant")),
          new Tab(replaceLiteral(MLAPP,"tabLiteralAssistant")),
          new Tab(replaceLiteral(MLAPP,"tabXmlBinding"))
        };
      } else if (firstNode.m_tagName.equalsIgnoreCase("xmlmenu")  ||
                 firstNode.m_tagName.equalsIgnoreCase("xmlclient")  ||
                 firstNode.m_tagName.equalsIgnoreCase("xmltreenode")  ||
                 firstNode.m_tagName.equalsIgnoreCase("xmldlmenu"))
      {
        m_generatorType = GT_CISHTML;
        tabs = new Tab[] {
          new Tab(replaceLiteral(MLAPP,"tabHTMLPreview")),
          new Tab(replaceLiteral(MLAPP,"tabCodeAssistant")),
          new Tab(replaceLiteral(MLAPP,"tabLiteralAssistant")),
          new Tab(replaceLiteral(MLAPP,"tabXmlBinding"))
        };
      } 
      else if (firstNode.m_tagName.equalsIgnoreCase("natpage"))
      {
        m_generatorType = GT_CISHTML;
        tabs = new Tab[] {
          new Tab(replaceLiteral(MLAPP,"tabHTMLPreview")),
          new Tab(replaceLiteral(MLAPP,"tabLiteralAssistant")),
          new Tab(replaceLiteral(MLAPP,"tabXmlBinding"))
        };
      }
      else if (firstNode.m_tagName.equalsIgnoreCase("mfpage"))
      {
        m_generatorType = GT_CISHTML;
        tabs = new Tab[] {
          new Tab(replaceLiteral(MLAPP,"tabHTMLPreview"))
        };
      }      
      else if (firstNode.m_tagName.equalsIgnoreCase("mfwpbootstrapinfo"))
       {
         m_generatorType = GT_CISBOOTSTRAPINFO;
         tabs = new Tab[] {
           new Tab(replaceLiteral(MLAPP,"tabHTMLPreview"))
         };
       }
      else if  (firstNode.m_tagName.equalsIgnoreCase("casafo:foppage2")  || firstNode.m_tagName.equalsIgnoreCase("cisfo:foppage2"))
      {
        m_generatorType = GT_CISPDF;
        tabs = new Tab[] {
          new Tab(replaceLiteral(MLAPP,"tabPDFPreview")),
          new Tab(replaceLiteral(MLAPP,"tabCodeAssistant")),
          new Tab(replaceLiteral(MLAPP,"tabLiteralAssistant")),
          new Tab(replaceLiteral(MLAPP,"tabXmlBinding"))
        };
      } 
      else
      {
        // Unrecognised roots are handled by an editor plugin. For a root tag "abc:screen" the
        // prefix is "abc"; ControlLibrariesConfig maps it to a package, and the class
        // "<package>.EditorPlugin" is loaded. An existing plugin is kept when its class name
        // already matches.
        m_generatorType = GT_NONCIS;
        tabs = new Tab[] {
         new Tab(replaceLiteral(MLAPP,"tabHTMLPreview"))
        };
        
        String controlLibrary = findControlLibraryNameOfRootNode();
        ControlLibrariesConfig config = ControlLibrariesConfig.getInstance();
        String packageName = config.findPackageForPrefix(controlLibrary);        
        String fullClassName = packageName + ".EditorPlugin";
        if (m_editorPlugin == null || !m_editorPlugin.getClass().getName().equals(fullClassName))
        {
          m_editorPlugin = createEditorPluginForPackage(fullClassName);
        }
      }
    }

    return tabs;
  }


  public EditorHistory getEditorHistory()
  {
    return m_editorHistory;
  }


  /**
   * Reads the combined editor XML once and gives the same text to m_configuration and to
   * HTMLGenerator, so the editor and the generator work from the same tag configuration.
   */
  public EditorModel6()
  {
    String editorXMLContent = MixEditorXML.readCombinedXML();
    m_configuration = new Configuration();
    m_configuration.init(editorXMLContent);
    HTMLGenerator.refreshXMLConfig(editorXMLContent);
  }

  /**
   * Fills the static constants when the class is loaded. CASAFO and CISFO are declared after this
   * block, which Java allows for plain assignments.
   */
  static
  {
    try
    {
    MLAPP = "CIS_EDIT";
    EMPTY_URL = "../HTMLBasedGUI/empty.html";
    CASAFO = "CASAFO:";
    CISFO  = "CISFO:";
    }
    catch (IOException e)
    {
    }
  }
  static String CASAFO;
  static String CISFO;

  /**
   * Completes setup after construction. It remembers the session language and id for previews,
   * wires the three view adapters, and applies the init parameters hidecontroltree, previewonload
   * and xmldatamode. It then loads the project configuration, collects the control images and
   * creates the configured editor extensions.
   */
  public void init()
  {
    
    InteractionSessionMgr.s_singleton.checkPackage(findSessionId());    
    m_languageForPreview = findCISSessionContext().getLanguage();
    // set the tempSession id for preview
    m_previewTempSessionId = findSessionId();

    m_subPageURL = EMPTY_URL;


    // The views must be wired before projectChanged below, because that method calls
    // m_textView.setProject and m_codeView.projectChanged.
    m_textView = (EditorViewMultiLanguage6Adapter)findAdapter(EditorViewMultiLanguage6Adapter.class,findAdapterId());
    m_textView.setEditor6(this);
    m_codeView = (EditorViewCoding6Adapter)findAdapter(EditorViewCoding6Adapter.class,findAdapterId());    
    m_codeView.setEditor6(this);
    
    m_XMLBindingView = (EditorViewXMLBindingAdapter)findAdapter(EditorViewXMLBindingAdapter.class,findAdapterId());    
    m_XMLBindingView.setEditor6(this);

    String initParam = findInitParam("hidecontroltree");

    if (initParam!=null)
    {
      initParam = StringMgmt.toLowerCase(initParam);
      if (initParam.equals("true"))
      {
        this.onHideLayoutTree();
      }

    }

    m_previewOnLoad = false;
    initParam = findInitParam("previewonload");
    if (initParam!=null)
    {
      initParam = StringMgmt.toLowerCase(initParam);
      if (initParam.equals("true"))
      {
        m_previewOnLoad = true;
      }

    }

    // In "ibpm" mode the left area and the layout tree are collapsed as well, and loadXML later
    // runs a preview after every load.
    initParam = findInitParam("xmldatamode");
    if (initParam != null)
    {
      setXMLDataMode(initParam); 
      if (initParam.equalsIgnoreCase("ibpm"))
      {
        this.onMinimizeWidthLeft();
        this.onHideLayoutTree();
      }
    }

    projectChanged();
    
    if (m_wizard == null)
    {
      m_wizard = ControlWizard.getInstance();
    }
    String[] files = FileManager.getFileNamesOfDiretory(Params.getConfigDirectoryWS() + "controlimages", "gif");
    for (int i=0;i<files.length;i++)
    {
      m_controlImages.put(files[i],files[i]);
    }
    
    
    Vector v = new Vector();
    CISConfig.EditorExtensionInfo[] extensionInfos = CISConfig.getInstance().getEditorExtensions();
    // An extension that fails during creation or init is logged and skipped. m_extensions
    // therefore holds only those extensions that got through both steps.
    for (int i=0;i<extensionInfos.length;i++)
    {
      try {
        ServerLog.append("D","EDITOREXTENSION creating instance "+extensionInfos[i].m_javaClassName);
        IEditorExtension ext = (IEditorExtension)findAdapter(extensionInfos[i].m_javaClassName);
        ServerLog.append("D","EDITOREXTENSION calling INIT method "+extensionInfos[i].m_javaClassName);
        ext.init(this);
        v.add(ext);
        // Extensions configured without an image URL get a placeholder icon.
        String imageUrl = "../HTMLBasedGUI/general/nothing.gif";
        if (extensionInfos[i].m_imageURL != null)
          imageUrl = extensionInfos[i].m_imageURL;
        new ExtensionICONLISTItem(m_extensionICONLIST,ext,imageUrl,extensionInfos[i].m_name);
        // Keyed by class name, because xmlLayoutChanged looks up each running extension by its
        // class name to get the tab label.
        m_editorExtensionInfos.put(extensionInfos[i].m_javaClassName, new EditorExtensionInfo(i,extensionInfos[i].m_name));
      } catch (Throwable e) {
        ServerLog.append("E","Can not create EDITOREXTENSION "+extensionInfos[i].m_javaClassName);
        ServerLog.appendException(e);
      }

    }
    m_extensions = new IEditorExtension[v.size()];
    v.copyInto(m_extensions);
    

  }





  // parameters passed to the IDI when the applet/servlet is started (not only initialized)
  // in order to pass parameters on init!!
  // xml root directory
  public class PassedParameters {
    /**
     * Plain holder filled by setProject, setLayout and setXmlroot, and read once in
     * reactOnDataCollectionStart.
     */
    String m_project;
    String m_layout;
    String m_xmlRoot;
  }

  /**
   * Unchecked exception type. The catch clauses naming IOException in this class refer to this
   * type, not to java.io.IOException, and since it extends RuntimeException the methods inside
   * those try blocks need not declare it.
   */
  public static class IOException extends RuntimeException
  {
  }

  /**
   * Label holder for one editor tab. getTabs creates one per tab, with text looked up in the MLAPP
   * message catalog.
   */
  public class Tab
  {
    String m_name;
    public Tab(String p_tabName)
    {
      m_name = p_tabName;
    }

    public String getName()
    {
      return m_name;
    }
  }

  /**
   * Label record for an editor extension, stored in m_editorExtensionInfos under the extension's
   * class name. getName supplies the text of the extension strip tab.
   */
  public class EditorExtensionInfo
  {
    int m_index;
    String m_name;
    public EditorExtensionInfo(int p_index, String p_name)
    {
      m_name = p_name;
    }

    public String getName()
    {
      return m_name;
    }
  }

  /**
   * Icons of the created extensions. Clicking one runs ExtensionICONLISTItem.execute.
   */
  ICONLISTInfo m_extensionICONLIST = new ICONLISTInfo();
  Hashtable m_editorExtensionInfos = new Hashtable();

  /**
   * Width of the editor's left part as a CSS value. xmlLayoutChanged resets it to 100% and opening
   * the extension area sets 80%. getLeftPartEditor6 reports 100% while the area is hidden.
   */
  String m_leftPartEditor6;
  /**
   * show XML schema as page.
   */
  SUBCISPAGEInfo m_schemaPage = new SUBCISPAGEInfo();
  /**
   * Width of the schema page; 0 hides it, and loadXMLSchema opens it at 250.
   */
  int m_schemaPageWidth = 0;
  /**
   * URL for the separate preview browser window. generateHTML sets it in preview mode 1 and clears
   * it to "" in mode 0. A PDF preview in SWT display mode copies m_subPageURL into it.
   */
  String m_subHTMLPreviewURL;
  // selected font size
  String m_font = "";
  // selected font family
  String m_fontFamily = "";
  // text font color
  String m_col;

	/**
	 * Replaces the tree with the given collection and resets the per-layout state.
	 * xmlLayoutChanged runs before initTagGroups, so the extensions and views see the new layout
	 * before the palette is rebuilt.
	 */
	public void loadCollection(TREECollection nodes)
	{
		m_nodes.clear();
		m_nodes.addTopTree(nodes, false);
		m_attributeCategories = new MyTrabStripInfo();
		m_changeHappened = false;
		xmlLayoutChanged();
		initTagGroups();
	}

	private void initTagGroups()
	{
	    initTagGroups(false);
	}

    /**
     * Rebuilds the palette's tag-group buttons for the current root tag. In responsive mode only
     * groups starting with "Responsive" or "Non-Visual" are offered; otherwise those two kinds are
     * left out and the rest is filtered by root type. The first accepted group goes to
     * m_topButtons and becomes the selected group, and the others go to m_bottomButtons.
     */
    private void initTagGroups(boolean onlyResponsive)
    {
        m_topButtons.clear();
        m_bottomButtons.clear();
        boolean isPage = false;
        boolean isPageOrNothing = false;
        boolean isMultiFrame = false;
        boolean isCasaFoPage = false;
        boolean isBootstrapInfo = false;
        boolean isXmlMenu = false;
        boolean isXmlDlMenu = false;
        boolean isXmlClient = false;
        boolean isXmlTreeNode = false;
        
        // Caches the root tag in m_topTagName; NodeInfo6 constructors, configuration lookups and
        // MyBLItem read it from there.
        NodeInfo6 topNode = (NodeInfo6)m_nodes.findListOfTreeNodes().get(0);
        if(topNode != null)
        	m_topTagName = topNode.m_tagName;
        if((m_nodes != null) && (m_nodes.getSize() != 0))
        {
            isPage = m_topTagName.equals("page");
            isPageOrNothing = m_topTagName.equals("page") || m_topTagName.equals("html") || m_topTagName.equals("natpage");
            isMultiFrame = m_topTagName.equals("mfpage");
            isCasaFoPage = m_topTagName.startsWith("cisfo") || m_topTagName.startsWith("casafo");
            isBootstrapInfo = m_topTagName.startsWith("mfwpbootstrapinfo");
            isXmlMenu = m_topTagName.startsWith("xmlmenu");
            isXmlDlMenu = m_topTagName.startsWith("xmldlmenu");
            isXmlClient = m_topTagName.startsWith("xmlclient");
            isXmlTreeNode = m_topTagName.startsWith("xmltreenode");
        }
        
        
        int n = 0;
        String tagGroups[] = m_configuration.getAllTagGroups();
        
        if (onlyResponsive)
        {
            for(int i=0; i < tagGroups.length; i++)
                {
                    if (    (!tagGroups[i].startsWith("Responsive"))  
                         && (!tagGroups[i].startsWith("Non-Visual")) )
                            continue;
                
                    if(n == 0)
                        m_selectedButtonListIem = new MyBLItem(m_topButtons, tagGroups[i], isPage);
                    else
                        new MyBLItem(m_bottomButtons, tagGroups[i], isPage);
                    n++;
                }
        } // only responsive controls
        else
        {
            // Page, html and natpage roots skip groups that end in a space, and skip the Multi
            // Frame and Bootstrap Info groups. An mfpage root keeps only Multi Frame groups. Each
            // nested condition below then limits one kind of root to its own groups. For example,
            // an xmlmenu root accepts only groups starting with "Menu ", and a cisfo or casafo
            // root accepts only groups ending in a space.
            for(int i=0; i < tagGroups.length; i++)
            {
                if(isPageOrNothing && tagGroups[i].endsWith(" "))
                    continue;
                if(isPageOrNothing && tagGroups[i].startsWith("Multi Frame"))
                    continue;
                if(isPageOrNothing && tagGroups[i].startsWith("Bootstrap Info"))
                    continue;
                if(isMultiFrame && !tagGroups[i].startsWith("Multi Frame"))
                    continue;
                if(!isCasaFoPage || tagGroups[i].endsWith(" "))
                    if(!isBootstrapInfo || tagGroups[i].endsWith("Bootstrap Info"))
                        if(!isXmlMenu || tagGroups[i].startsWith("Menu "))
                            if(!isXmlDlMenu || tagGroups[i].startsWith("DLMenu "))
                                if(!isXmlClient || tagGroups[i].startsWith("ClientTree"))
                                    if(!isXmlTreeNode || tagGroups[i].startsWith("TreeNode3"))
                                        if (    (!tagGroups[i].startsWith("Responsive"))  
                                             && (!tagGroups[i].startsWith("Non-Visual")) )
                                            {
                                                if(n == 0)
                                                    m_selectedButtonListIem = new MyBLItem(m_topButtons, tagGroups[i], isPage);
                                                else
                                                    new MyBLItem(m_bottomButtons, tagGroups[i], isPage);
                                                n++;
                                            }
            }
        }
    } // initTagGroups


	public boolean getChangeHappened()
	{
		// The editor counts as changed when the tree, the Java code view or the text view has
		// unsaved edits.
		return m_changeHappened || m_codeView.getChanged() || m_textView.getChanged();
	}

	/**
	 * Stores the layout for the next reactOnDataCollectionStart; nothing is loaded here.
	 */
	public void setLayout(String layout)
	{
		if(m_passedParameters == null)
			m_passedParameters = new PassedParameters();
		m_passedParameters.m_layout = layout;
	}

	
	public void onPluginPreview()
	{
		onPreview();// Force creation/redo of the preview-adapters
	}

	/**
	 * Any value other than a case-insensitive "true", including null, switches automatic previews
	 * after wizard changes off.
	 */
	public void setRefreshpreview(String v)
	{
		m_refreshpreview = "true".equalsIgnoreCase(v);
	}

	
	public boolean getPreviewDefaultVisible() { return m_previewDefaultVisible; }

	/**
	 * Changing this flag also switches the preview mode, and that switch regenerates the preview
	 * when tab 0 is selected.
	 */
	public void setPreviewDefaultVisible(boolean previewDefaultVisible) 
	{ 
		m_previewDefaultVisible = previewDefaultVisible;
		if(m_previewDefaultVisible)
			onPreviewModeSWT();
		else
			onPreviewModeHTML();
	}

	public boolean getPreviewHTMLVisible() { return m_previewHTMLVisible; }

	/**
	 * Only the two flags change; the preview mode and the preview itself stay as they are.
	 */
	public void setPreviewHTMLVisible(boolean previewHTMLVisible) 
	{ 
		m_previewHTMLVisible = previewHTMLVisible;
		m_previewDefaultVisible = !m_previewHTMLVisible;
	}

	public boolean getShowPluginConfig() { return m_showPluginConfig; }

	public void onPluginShowConfig()     { m_showPluginConfig = !m_showPluginConfig; }

	public boolean getPreviewWithRealAdapter()     { return m_previewWithRealAdapter; }

	/**
	 * Persists the choice in the project's editor configuration as the inverse "preview with dummy
	 * adapter" setting, loading that configuration first if needed. A failing update is ignored,
	 * and the preview is regenerated either way.
	 */
	public void setPreviewWithRealAdapter(boolean previewWithRealAdapter) 
	{ 
		m_previewWithRealAdapter = previewWithRealAdapter; 
		if(m_editorConfig == null)
			m_editorConfig = EditorConfig.findInstance(m_project);
		m_editorConfig.setPreviewWithDummyAdapter(!m_previewWithRealAdapter);
		try 
		{ 
			m_editorConfig.update();
		}
		catch(Throwable ex)
		{
		}
		onPreview();// Force creation/redo of the preview-adapters
	}

	/**
	 * Icon URL for the quick-preview button. Returns null, which hides the button, when no
	 * configuration is loaded or quick preview is disabled.
	 */
	public String getPreviewOldClassesURL()
	{
		if((m_editorConfig != null) && m_editorConfig.getShowQuickPreview())
			return "images/toolbarproperties2.gif";
		else
			return null;
	}

	public boolean getViewControlsMaximized() { return m_viewControlsMaximized; }

	public void setViewControlsMaximized(boolean viewControlsMaximized) 
	{
		m_viewControlsMaximized = viewControlsMaximized;
	}

	public boolean getViewPreviewMaximizeVisible() { return m_viewPreviewMaximizeVisible; }

	public void setViewPreviewMaximizeVisible(boolean viewPreviewMaximizeVisible) 
	{
		m_viewPreviewMaximizeVisible = viewPreviewMaximizeVisible;
	}

	public boolean getViewPreviewMinimizeVisible() { return m_viewPreviewMinimizeVisible; }

	public void setViewPreviewMinimizeVisible(boolean viewPreviewMinimizeVisible) 
	{
		m_viewPreviewMinimizeVisible = viewPreviewMinimizeVisible;
	}

	public int getViewControlsWidth() { return m_viewControlsWidth; }

	public void setViewControlsWidth(int viewControlsWidth) 
	{
		m_viewControlsWidth = viewControlsWidth; 
	}

	public int getWidthViewControlsLayout() { return m_widthViewControlsLayout; }

	public void setWidthViewControlsLayout(int widthViewLayoutWidth) 
	{
		m_widthViewControlsLayout = widthViewLayoutWidth; 
	}

	public String getViewLayoutWidth() { return m_viewLayoutWidth; }

	public void setViewLayoutWidth(String viewLayoutWidth) 
	{
		m_viewLayoutWidth = viewLayoutWidth; 
	}

	public String getWidthControlPalette() { return m_widthControlPalette; }

	public void setWidthControlPalette(String widthControlPalette) 
	{
		m_widthControlPalette = widthControlPalette; 
	}

	public boolean getOnMaximzePreviewVisible() { return m_onMaximzePreviewVisible; }

	public void setOnMaximzePreviewVisible(boolean onMaximzePreviewVisible) 
	{
		m_onMaximzePreviewVisible = onMaximzePreviewVisible;
	}

	public boolean getOnMinimizePreviewVisible() { return m_onMinimizePreviewVisible; }

	public void setOnMinimizePreviewVisible(boolean onMinimizePreviewVisible) 
	{
		m_onMinimizePreviewVisible = onMinimizePreviewVisible;
	}

	/**
	 * The client sets the drop width and the offset before calling onDropWidthLeft.
	 */
	public void setWidthLeftDropWidth(int widthLeftDropWidth) 
	{
		this.m_widthLeftDropWidth = widthLeftDropWidth;
	}

	public void setWidthLeftDropOffset(int widthLeftDropOffset) 
	{
		this.m_widthLeftDropOffset = widthLeftDropOffset;
	}

        
    /**
     * Converts the dropped splitter position to percentages of the page width. For a drop width of
     * 280 with offset 20 on a 1200-pixel page, perc is 300*100/1200 = 25, which gives "25%" and
     * "75%". A result of 5% or less collapses the left area instead.
     */
    public void onDropWidthLeft()
    {
        int w = m_widthLeftDropWidth + m_widthLeftDropOffset;
        int perc = w * 100 / findPagePixelWidth();
        if(perc <= 5)
            onMinimizeWidthLeft();
        else
        {
            m_widthLeft  = "" + perc + "%";
            m_widthRight = "" + (100 - perc) +"%";
        }
    }

	/**
	 * Reports "0" while the left area is hidden, without discarding the stored width.
	 */
	public String  getWidthLeft()               { if(m_widthLeftVisible) return m_widthLeft; else return "0"; }

	public String  getWidthRight()              { return m_widthRight; }

	public boolean getWidthLeftVisible()        { return m_widthLeftVisible; }

	public boolean getWidthLeftNotVisible()     { return !m_widthLeftVisible; }

	public void setWidthLeft(String widthLeft) 
	{
		m_widthLeft = widthLeft;
	}

    /**
     * Collapses the left area. onMaximizeWidthLeft later restores the fixed 25/75 split, not a
     * split chosen earlier by dragging.
     */
    public void onMinimizeWidthLeft()
    {
        m_widthLeftVisible = false;
        m_widthLeft        = "0";
        m_widthRight       = "100%";
    }

    
    public void onMaximizeWidthLeft()
    {
        m_widthLeftVisible = true;
        m_widthLeft        = "25%";
        m_widthRight       = "75%";
    }

    
    /**
     * Leaves the maximized preview. The left area is shown first, then the buffered layout decides
     * its final state, and the palette is shown again afterwards whatever the buffer held.
     */
    public void onMinimizePreview()
    {
        onMaximizeWidthLeft();
    	restoreBufferedScreenLayoutOnToolExit();
        m_widthControlPalette      = "150";
        m_onMinimizePreviewVisible = false;
        m_onMaximzePreviewVisible  = true;
    }

    
    /**
     * Applies the same palette reset as onMinimizePreview without touching the left area;
     * onToolExit restores the rest from the buffer.
     */
    public void onMinimizePreviewOnToolExit()
    {
        m_widthControlPalette      = "150";
        m_onMinimizePreviewVisible = false;
        m_onMaximzePreviewVisible  = true;
    }

    
    /**
     * Takes the snapshot before changing anything, so a later restore can return to the current
     * layout. If a snapshot is already held, the earlier one is kept.
     */
    public void onMaximzePreview()
    {
    	bufferScreenLayoutOnToolStart();
        onMinimizeWidthLeft();
        onMinimizeControlPalette();
    }

    
    /**
     * The visibility flags swap, so the page offers the opposite button.
     */
    public void onMinimizeControlPalette()
    {
        m_widthControlPalette      = "0";
        m_onMinimizePreviewVisible = true;
        m_onMaximzePreviewVisible  = false;
    }

    
    public void onMaximizeControlPalette()
    {
        m_widthControlPalette      = "150";
        m_onMinimizePreviewVisible = false;
        m_onMaximzePreviewVisible  = true;
    }

    /**
     * Leaves a tool tab. It restores the buffered layout and returns to tab 0, which regenerates
     * the preview.
     */
    public void onToolExit()
    {
    	onMinimizePreviewOnToolExit();
    	restoreBufferedScreenLayoutOnToolExit();
    	onTab0();
    }

	    
    
	/**
	 * Snapshots the screen layout. The two preview-button flags are stored crosswise (minimize
	 * into the maximize buffer and the other way round), and restoreBufferedScreenLayoutOnToolExit
	 * crosses them back, so each flag gets its own value again.
	 */
	private void bufferScreenLayoutOnToolStart()
	{
	   if(m_buffereWidthControlPalette != null)
		   return;
	   m_bufferedWidthLeftVisible            = m_widthLeftVisible;
	   m_buffereWidthControlPalette          = m_widthControlPalette;
	   m_bufferedLastWidthViewLayout         = m_viewControlsWidth;
	   m_bufferedLastWidthViewControlsLayout = m_widthViewControlsLayout;               
	   m_bufferedViewPreviewMaximizeVisible    = m_viewPreviewMinimizeVisible;
	   m_bufferedViewPreviewMinimizeVisible  = m_viewPreviewMaximizeVisible;
	}

	   
	/**
	 * Writes the snapshot back and releases it. If called without a snapshot, it applies the field
	 * defaults: the left area hidden, the palette shown, both widths set to 0 and both preview
	 * buttons hidden.
	 */
	private void restoreBufferedScreenLayoutOnToolExit()
	{
		if(!m_bufferedWidthLeftVisible)
			onMinimizeWidthLeft();
		else
			onMaximizeWidthLeft();
		if((m_buffereWidthControlPalette != null) && m_buffereWidthControlPalette.startsWith("0"))
			onMinimizeControlPalette();
		else
			onMaximizeControlPalette();
		m_buffereWidthControlPalette = null;
		m_viewControlsWidth = m_bufferedLastWidthViewLayout;
		m_widthViewControlsLayout = m_bufferedLastWidthViewControlsLayout;               
		m_viewPreviewMinimizeVisible = m_bufferedViewPreviewMaximizeVisible;
		m_viewPreviewMaximizeVisible = m_bufferedViewPreviewMinimizeVisible;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Tabs stuff ...
	//
	///////////////////////////////////////////////////////////////////////////

    public void onTab0()
    {
    	// Returning to the preview tab needs no buffering; onTabSelected regenerates the preview
    	// for it.
    	setSelectedTabIndex(0);
		onTabSelected();
    }

    
	/**
	 * Opening a tool tab takes a snapshot first. The second buffering inside onMaximzePreview is
	 * then a no-op, and onToolExit can restore the layout from before the tool was opened. onTab2
	 * and onTab3 follow the same order.
	 */
	public void onTab1()
	{
        bufferScreenLayoutOnToolStart();
        onMaximzePreview();
        onViewPreviewMaximize();
		setSelectedTabIndex(1);
		onTabSelected();
	}

    public void onTab2()
    {
        bufferScreenLayoutOnToolStart();
        onMaximzePreview();
        onViewPreviewMaximize();
    	setSelectedTabIndex(2);
		onTabSelected();
    }

    
	public void onTab3()
	{
        bufferScreenLayoutOnToolStart();
        onMaximzePreview();
        onViewPreviewMaximize();
		setSelectedTabIndex(3);
		onTabSelected();
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Formulas and validation rules
	//
	///////////////////////////////////////////////////////////////////////////

	public void onFormula()
	{
		// Opens the formula editor for the selected field control. The control must be a field and
		// its valueprop attribute must have a value, and that value also appears upper-cased in
		// the popup title.
		if(m_lastSelectedNode == null)
		{
			outputMessage(Adapter.MT_ERROR, "Please select a field control first.");
			return;
		}
		NodeInfo6 node = (NodeInfo6)m_lastSelectedNode;
		if(!node.getTagName().equalsIgnoreCase("field"))
		{
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg1"));
			return;
		}
		AttributeInfo6 valueProp = findAttributeForName(node, "valueprop");
		if(valueProp.m_value == null)
		{
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg8"));
			return;
		}
		AttributeInfo6 formula = findAttributeForName(node, "formula");
		((FormulaPageAdapter)findAdapter(FormulaPageAdapter.class)).init(formula);
		setPopupTitle(replaceLiteral(MLAPP, "fePopupTitle") + " " + StringMgmt.toUpperCase(valueProp.m_value));
		setPopupFeatures(-1, -1, 652, 239, "reziable:yes");
		openPopup("/HTMLBasedGUI/com.zallador.cis.editor.formulaPage.html");
	}

	/**
	 * Opens one overview popup covering the formulas of the whole tree. The second argument false
	 * selects formulas; onValidationRulesOverView passes true to select validation rules.
	 */
	public void onFormulaOverview()
	{
		((FormulaandRulesOverviewAdapter)findAdapter(FormulaandRulesOverviewAdapter.class)).initOverview(m_nodes, false);
		setPopupTitle(replaceLiteral(MLAPP, "fePopupTitle"));
		setPopupFeatures(-1, -1, 700, 600, null);
		openPopup("/HTMLBasedGUI/com.zallador.cis.editor.formulavalidationsoverview.html");
	}

	/**
	 * Applies the same checks as onFormula. The rules editor also receives m_protocol, which is
	 * null after a load until the first preview has run.
	 */
	public void onValidationRules()
	{
		if(m_lastSelectedNode == null)
		{
			outputMessage(Adapter.MT_ERROR, "Please select a field control first.");
			return;
		}
		NodeInfo6 node = (NodeInfo6)m_lastSelectedNode;
		if(!node.getTagName().equalsIgnoreCase("field"))
		{
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg2"));
			return;
		}
		AttributeInfo6 rules = findAttributeForName(node, "validationrules");
		AttributeInfo6 valueProp = findAttributeForName(node, "valueprop");
		if(valueProp.m_value == null)
		{
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg8"));
			return;
		}
		((ValidationRulesEditorAdapter)findAdapter(ValidationRulesEditorAdapter.class)).init(rules, m_protocol);
		setPopupTitle(replaceLiteral(MLAPP, "vrePopupTitle") + " " + StringMgmt.toUpperCase(valueProp.m_value));
		setPopupFeatures(-1, -1, 600, 240, "reziable:yes");
		openPopup("/HTMLBasedGUI/com.zallador.cis.editor.validationruleseditor.html");
	}

	public void onValidationRulesOverView()
	{
		((FormulaandRulesOverviewAdapter)findAdapter(FormulaandRulesOverviewAdapter.class)).initOverview(getNodes(), true);
		setPopupTitle(replaceLiteral(MLAPP, "vrePopupTitle"));
		setPopupFeatures(-1, -1, 800, 600, "reziable:no");
		openPopup("/HTMLBasedGUI/com.zallador.cis.editor.formulavalidationsoverview.html");
	}

	
	//  --- methods for maximize/hide the trees ---
	
	/**
	 *	"shortcut" methods: opens the hotkey popup for the top level item
	 */
	public void onHotkey() {
		// Selects the root node and opens the hotkey popup for its hotkeys attribute. Nothing
		// happens when the tree is empty or the root has no such attribute.
		TREECollection treeCollection = getNodes();
		if (treeCollection != null) {
			//	find top level item
			ListIterator itr = treeCollection.findListOfTreeNodes().listIterator(0);
			if (itr.hasNext()) {
				NodeInfo6 item = (NodeInfo6)itr.next();
				if (item != null) {
					m_nodes.setSelectedItem(item);
					selectNode(item);
					AttributeInfo6 hotkeyItem =findAttributeForName(item,"hotkeys");
					if (hotkeyItem != null) {
						//	init popup 
						HotkeyInputAdapter hotkeyAdapter = (HotkeyInputAdapter)findAdapter(HotkeyInputAdapter.class);
						hotkeyAdapter.init(hotkeyItem);
						setPopupTitle("Hotkeys");
						openPopup("/HTMLBasedGUI/com.zallador.cis.editor.hotkeyinput.html");
					}
				}
			}
		}
	}

	
	
	/**
	 * Remembers the width before hiding it so onShowLayoutTree can restore it. A second hide
	 * before a show stores 0 as the width to restore.
	 */
	public void onHideLayoutTree()	{
		try{
			// store for later restore
			m_lastWidthViewLayout = m_widthViewControlsLayout;		
			m_widthViewControlsLayout = 0;
			m_viewControlsMaximized = true;
			m_widthLeftVisible = false;
		}catch (Throwable e){}
	}

	public void onShowLayoutTree() 	{
		try{
			// restore size
			m_widthViewControlsLayout = m_lastWidthViewLayout;
			m_viewControlsMaximized = false;
			m_widthLeftVisible = true;
		}catch (Throwable e){}
	}

	
	/**
	 * Returns early when the preview is already maximized, so a repeated call does not replace the
	 * remembered width with 0.
	 */
	public void onViewPreviewMaximize() {
		try{
			if (!m_viewPreviewMaximizeVisible) return;
			m_lastWidthViewControlsLayout = m_widthViewControlsLayout;
			m_widthViewControlsLayout = 0;
			m_viewControlsWidth = 0;
		
			m_viewPreviewMaximizeVisible = false;
			m_viewPreviewMinimizeVisible = true;
		}catch (Throwable e){}
		
	}

	/**
	 * Restores the remembered layout-controls width and the fixed palette width of 150.
	 */
	public void onViewPreviewMinimize() {
		try{
			// restore size
			m_widthViewControlsLayout = m_lastWidthViewControlsLayout;
			m_viewControlsWidth = 150;
			m_viewPreviewMaximizeVisible = true;
			m_viewPreviewMinimizeVisible = false;
		}catch (Throwable e){}
	}

	
	/**
	 * this methods sets the project passed from the client
	 */
	public void setProject(String newValue) {
		if (m_passedParameters == null) m_passedParameters = new PassedParameters(); 
		m_passedParameters.m_project = newValue;
	}

	
	/**
	 * this methods sets the XmlRoot directory passed from the client
	 */
	public void setXmlroot(String newValue) {
		// Ensures a trailing slash, so init can append the layout name directly; "xml" becomes
		// "xml/".
		if (m_passedParameters == null) m_passedParameters = new PassedParameters(); 
		//	 make sure that the path ends with a slash
		if (!newValue.endsWith("/"))
			newValue = newValue+"/";
		m_passedParameters.m_xmlRoot = newValue;
	}

	
	/**
	 * initialization with project-based info
	 */
	public void init(String project, String layout, String xmlDirectory) {
		try{
			// Derives the web and layout directories from the project unless an XML root was
			// passed, then loads "<xmlDirectory><layout>.xml"; for layout "orders" that is the XML
			// directory followed by "orders.xml". Any failure is swallowed, and the fields set so
			// far keep their values.
			m_htmlDirectory = Params.getWebDirectoryNameWS(project);
			m_zzzHtmlDirectory = Params.getUnroutedApplicationDirectoryName(project);
			
			// check if xmlDirectory has been passed
			if (xmlDirectory==null) {
				// NO 
				// get project files from Params 
				m_xmlDirectory = Params.getLayoutDirectoryName(project, true);
				m_zzzXmlDirectory = Params.getUnroutedLayoutDirectoryName(project, true);
			}
			else {
				// get xml files from given xmlRoot directory 
				m_xmlDirectory = xmlDirectory;
				m_zzzXmlDirectory = m_xmlDirectory;	
			}
		
			m_layout = layout;
			m_project = project;
			
			// construct the filename based on the directory for the layouts and the entered layout name
			m_fileName = m_xmlDirectory+layout+".xml";
	
			projectChanged();
			loadFile(m_fileName);
		}catch (Throwable e){}
	}

		
  	// -------------- undo & redo --------------
	
	/**
	 * perform a step undo in the editor history
	 */
	public void undo() {
		// When the history has nothing to undo, the tree stays untouched. Otherwise the tree is
		// marked changed, and the node selected before the step is reselected, or the attribute
		// area is cleared when nothing is selected. checkPreview(true) then recomputes the
		// selection indices and regenerates the preview.
		if (!m_editorHistory.undo())
			return;
		m_nodes.itemChanged();
		if (m_editorHistory.getLastSelectedNode() != null) {
			// select the node which has been selected before this request
			reselectNode(m_editorHistory.getLastSelectedNode());
		}
		else if (m_nodes.findSelectedItem() == null) {
			clearContent(false);
		}
		checkPreview(true);
	}

	
	/**
	 * perform a step redo in the editor history
	 */
	public void redo() {
		try{
			// Follows the same sequence as undo, but any exception is swallowed.
			if (!m_editorHistory.redo())
				return;
			m_nodes.itemChanged();
			if (m_editorHistory.getLastSelectedNode() != null) {
				// select the node which has been selected before this request
				reselectNode(m_editorHistory.getLastSelectedNode());
			}
			else if (m_nodes.findSelectedItem() == null) {
				clearContent(false);
			}
			checkPreview(true);
		}catch (Throwable e){}
	}

	
	/**
	 * callback of the editor history for the "undo" availability, nothing to do here
	 * @param newValue
	 */
	public void canExecuteUndo(boolean newValue) {
	}

	
	/**
	 * callback of the editor history for the "redo" availability, nothing to do here
	 * @param newValue
	 */
	public void canExecuteRedo(boolean newValue) {
	}

	
	/**
	 * shows the given popup menu
	 * @param treeCollection
	 */
	public void showPopupMenu(TREECollection treeCollection){
		try{
			// Wraps the inherited popup menu call so that failures do not reach the caller.
			super.showPopupMenu(treeCollection);
		}catch (Throwable e){}
	}

	public void setResizeWidth(int resizeValue)	{
		try{m_resizeWidth = resizeValue;}catch (Throwable e){}
	}

	public void setResizeHeight(int resizeValue)	{
		try{m_resizeHeight = resizeValue;}catch (Throwable e){}
	}

	public void onControlResize(){
		// Uses the control index from setControlSelectionIndex, not the tree's current selection.
		// The old and new values go into one history entry before the attributes change.
		// setAttributeIfExists leaves a control without the named attribute unchanged.
		NodeInfo6 selectedItem = (NodeInfo6)m_nodes.findListOfTreeNodes().get(m_controlSelectionIndex);
		if (selectedItem==null)
			return;
		
		//store actions in an actionList for undo/redo operation
		EditorHistory editorHistory = m_editorHistory;
		editorHistory.buildListForAttributes(selectedItem);
		
		// height & width have some specific problems
		// perform updates only when the attribute given exists
		if (m_resizeWidth> Integer.MIN_VALUE) {
			// Integer.MIN_VALUE means "not sent". m_widthAttribute holds the attribute name found
			// by onControlSelection.
			editorHistory.addAttributeValue(m_widthAttribute,selectedItem.getAttribute(m_widthAttribute),(m_resizeWidth+""));
		}
		if (m_resizeHeight> Integer.MIN_VALUE) {
			editorHistory.addAttributeValue(m_heightAttribute,selectedItem.getAttribute(m_heightAttribute),(m_resizeHeight+""));
		}
		editorHistory.addAttributeList();

		if (m_resizeWidth> Integer.MIN_VALUE) {
			selectedItem.setAttributeIfExists(m_widthAttribute,m_resizeWidth+"");
		}
		if (m_resizeHeight> Integer.MIN_VALUE) {
			selectedItem.setAttributeIfExists(m_heightAttribute,m_resizeHeight+"");
		}
		
		m_nodes.itemChanged();
		checkPreview(false);
	}

	

	/**
	 * important methods for setting, comparing & getting the control selection 
	 */
	//important for the control_tree, sets index of the selected control
	public void setControlSelectionIndex(int index) {
		try{
			// The control tree sends 1-based positions, so a position of 3 becomes list index 2.
			m_controlSelectionIndex = index - 1;
		}catch (Throwable e){}
		}

	public int getControlSelectionIndex()				{return m_controlSelectionIndex;	}

	
	//important methods for multi-selection purposes, export & import NODEInfo into String format
	public String getControlSelectedList()				{return m_controlSelectedList;}

	public void setControlSelectedList(String value)	{
		try{m_controlSelectedList = value;}catch (Throwable e){}
	}

	
   	// ----------------- preview for translation -----------------
	public void setLanguageForPreview(String newValue) {
		try{m_languageForPreview = newValue;}catch (Throwable e){}
	}		

	
	public void setDroppedControlDragInfo(String newValue) {
		try{m_droppedControlDragInfo = newValue;}catch (Throwable e){}
	}

	
    /** 
     * sets the control selection index of the control currently dropped onto (passed 1-based)
     * @param newValue
     */
	public void setDroppedControlIndex(int newValue) {
		m_droppedControlIndex = newValue - 1;
	}

	
	/**
	 * leads up, level by level from a given node till the potential parent node is reached or there is not a parent node anymore 
	 * @param nodeInfoToFind	node from which the loop is started to find the parent 
	 * @param parentNode		potential parent node where the loop is halting and returns a true 
	 * @return					true if a parentNode to this node was found, else false
	 */
	private boolean isParentNode(NodeInfo6 nodeInfoToFind, NodeInfo6 parentNode) {

		try {
			NodeInfo6 currentNode = nodeInfoToFind;
			// The loop stops at the candidate or at the top of the tree. A node counts as its own
			// parent, because the loop stops at once when both are the same node.
			while (true) {
				if (currentNode == null || currentNode == parentNode) break; 
				currentNode = findParentNode(currentNode);
			}
			if (currentNode == parentNode) return true;
		} catch (Throwable e) {}
		return false;
		
	}

	
	public void setDragAndDropDropLocation(int newValue) {
		try {
			m_dragAndDropDropLocation = newValue;
		} catch(Throwable e) {}
	} // setDragAndDropDropLocation

	
	public void setDragAndDropCopy(boolean newValue) {
		try {
			m_dragAndDropCopy = newValue;
		} catch(Throwable e) {}
	} // setDragAndDropCopy

	
	public void onDragAndDropControlWithSelect() {
		// A plain drag first makes the node at the control index the only selection, so that node
		// is the item dragged. The ctrl variant below adds it to the selection instead.
		try {
			onControlSelection();
			onDragAndDropControl();
		} catch(Throwable e) {}		
	} // onDragAndDropControlWithSelect

	public void onDragAndDropControlWithCtrlSelect() {
		try{
			onControlSelectionCtrlKey();
			onDragAndDropControl();

		}catch (Throwable e){}
	}

	/**
	 * moves or copies the selected items to the control dropped onto
	 */
	public void onDragAndDropControl() {
		// get selected items (get dragged targets) and compare them to the dropped element
		
		if (m_droppedControlIndex<0) return;
		
		// The target is looked up by the 0-based index from setDroppedControlIndex; negative
		// indices were already rejected above.
		NodeInfo6 wantToIncludeNode = (NodeInfo6)m_nodes.findListOfTreeNodes().get(m_droppedControlIndex);
		NODEInfo[] dragItems = findSelectedItems();
		
		//	check for multi-selection
		try{
			// Refuses a selection in which a parent is selected together with only some of its
			// children.
			checkMultiSelection();
		}
		catch (CIAppException e) {
			outputApplicationException(e);
			return;
		}
		
		//	check if wantToIncludeNode is already selected
		for (int i=0; i < dragItems.length; i++) {
			if (dragItems[i] == wantToIncludeNode) {
				outputApplicationException(new CIAppException("CIS_EDIT","errorDragTargetEqualsDragItem",dragItems[i].getText()));
				return;
			}	
		}

		// sort out those selected nodes which are inner nodes of other selected nodes,
		// only the top nodes are inserted into a new NodeInfo-list
		
		// we compare all paires if one is the subnode of the other, if yes we remove the subnode from the list
		boolean isParent = false;
		Vector selectedItems = new Vector();
		for (int i = dragItems.length-1; i >= 0; i--) {
			isParent = false;
			
			for (int j = i-1; j >= 0; j--) {
				// the node with the larger level is checked for being a child of the other one
				if (((NodeInfo6)dragItems[i]).getLevel() < ((NodeInfo6)dragItems[j]).getLevel()) {
					isParent = isParentNode((NodeInfo6)dragItems[j],(NodeInfo6)dragItems[i]);
				}
				else {
				// do the compare above in inverse mode then..
					isParent = isParentNode((NodeInfo6)dragItems[i],(NodeInfo6)dragItems[j]);
				}

				if (isParent)
					break;
				
			}
			
			// Inserting at position 0 while walking backwards keeps the remaining nodes in their
			// selection order.
			if (!isParent)
				selectedItems.add(0, (NodeInfo6)dragItems[i]);
			
		}
		
		NodeInfo6[] moveItems = new NodeInfo6[selectedItems.size()]; 
		selectedItems.copyInto(moveItems);
		
		//  do some selection criteria to determine if a selected item can be also added as a subnode or as isSideNode
		boolean validSubNodeCheck = true, validSideNodeCheck = true, validSubNodeituCheck = true;
		boolean hasItrItems = false;
		
		// The non-short-circuit & makes each check true only if it holds for every moved item.
		// validSubNodeituCheck asks whether an item could sit under the target inside an itr row.
		// itr and tr items are not tested for it; they only set hasItrItems.
		for (int i = 0; i < moveItems.length; i++) {
			validSubNodeCheck = validSubNodeCheck & wantToIncludeNode.checkIfValidSubNode(moveItems[i]);
			validSideNodeCheck = validSideNodeCheck & wantToIncludeNode.checkIfValidSideNode(moveItems[i]);

			if (moveItems[i].getTagName().equals("itr") || moveItems[i].getTagName().equals("tr")) {
				hasItrItems = true;
			} else {
				validSubNodeituCheck = validSubNodeituCheck & wantToIncludeNode.checkIfValidSubNodeWithBetweenLevel(moveItems[i].getTagName(),"itr");
			}
		}
		
		// The bit with value 2 marks a drop before the target. For example, a location of 3 drops
		// before the target and 1 drops after it.
		boolean dropBefore = (m_dragAndDropDropLocation & 2) == 2;
		
		// case: items can be added both as subnodes and as side nodes -> let the user choose via context menu
		if (validSideNodeCheck && validSubNodeCheck) {
			showPopupMenu(wantToIncludeNode.buildDragNDropContextMenu(moveItems,m_dragAndDropCopy));
			return;
		}
		
		// When the items are valid only as children, dragAndDrop opens and closes its own history
		// list.
		if (validSubNodeCheck) {
			dragAndDrop(wantToIncludeNode, moveItems, m_dragAndDropCopy, false, false);
			checkPreview(true);
			return;
		}

		if (validSideNodeCheck) {
			// When the items are valid only as siblings, every move or copy goes into one history
			// list, so undo reverts the whole drop as a single step.
			m_editorHistory.buildListForAction();

			// single items are moved one after each other,
			// i.e. the lastInserted is used as the new dropped Element to ensure that all items are added in the same order when they are dragged to the new context 
			NodeInfo6 tempWantToIncludeNode = wantToIncludeNode;
			//check if its a copy or move action
			if (m_dragAndDropCopy) {
				for (int i = 0; i < moveItems.length; i++) {
					tempWantToIncludeNode = copySubTree(moveItems[i], tempWantToIncludeNode,false, dropBefore);
				}
			}
			else {
				for (int i = 0; i < moveItems.length; i++) {
					// The subtree is removed through the history so the removal is recorded, then
					// reinserted beside the current anchor and recorded again. Its root becomes
					// the anchor for the next item.
					TREECollection movedItem = m_editorHistory.removeSubTree(moveItems[i],false);
					m_nodes.addSideTree(movedItem,tempWantToIncludeNode,dropBefore);
					m_editorHistory.addSideTree(movedItem,tempWantToIncludeNode, moveItems[i], dropBefore, false);
					tempWantToIncludeNode = (NodeInfo6)movedItem.findListOfTreeNodes().get(0);
				}
			}
			
			m_editorHistory.addActionList();
			checkPreview(true);
			return;
		}

		// Valid only inside an itr row. Without row items, one new itr child receives all items.
		// With row items, consecutive non-row items are collected into an itr created on demand,
		// and each itr or tr item is dropped directly after closing the pending group. For [field,
		// label, itr, field] that gives a new itr holding field and label, then the itr itself,
		// then another new itr holding the last field.
		if (validSubNodeituCheck) {
			m_editorHistory.buildListForAction();
			if (hasItrItems) {
				NodeInfo6 itrnode = null;
				Vector<NODEInfo> itemsForItrNode = new Vector<NODEInfo>();
				
				for (int i = 0; i < moveItems.length; i++) {
					if (moveItems[i].getTagName().equals("itr") || moveItems[i].getTagName().equals("tr")) {

						if (itrnode != null) {
							NodeInfo6[] selectedItemsForITRNode = new NodeInfo6[itemsForItrNode.size()];
							itemsForItrNode.toArray(selectedItemsForITRNode);
							dragAndDrop(itrnode, selectedItemsForITRNode, m_dragAndDropCopy, false, false);
							itemsForItrNode.clear();
							itrnode = null;
						}
						
						// A row item the target rejects is reported, and the loop goes on with the
						// next item.
						try {
							dragAndDropOneItem(wantToIncludeNode,moveItems[i],m_dragAndDropCopy,false, false);
						} catch (CIAppException e) {
							outputApplicationException(new CIAppException("CIS_EDIT","errorUpperNodeNotAccept",moveItems[i].getText()));
						}
						
					} else {
						if (itrnode==null) {
							itrnode = new NodeInfo6("itr", m_topTagName, wantToIncludeNode.getHierarchyLevel()+1, m_configuration, this);
							m_nodes.addSubNode(itrnode, wantToIncludeNode, false, false);
							m_editorHistory.addSubNode(itrnode, wantToIncludeNode, false, false, false);
						}
						itemsForItrNode.add(moveItems[i]);
					}
				}
				
				if (itrnode != null) {
					NodeInfo6[] selectedItemsForITRNode = new NodeInfo6[itemsForItrNode.size()];
					itemsForItrNode.toArray(selectedItemsForITRNode);
					dragAndDrop(itrnode, selectedItemsForITRNode, m_dragAndDropCopy, false, false);
					itemsForItrNode = null;
				}
				
			} else {
				// create a new Node with type itr
				NodeInfo6 itrnode = new NodeInfo6("itr", m_topTagName,wantToIncludeNode.getHierarchyLevel()+1, m_configuration , this);

				// add node into the tree
				m_nodes.addSubNode(itrnode, wantToIncludeNode, false, false);
				m_editorHistory.addSubNode(itrnode, wantToIncludeNode, false, false, false);
	
				dragAndDrop(itrnode, moveItems, m_dragAndDropCopy, true, false);
			}
			
			m_editorHistory.addActionList();
			checkPreview(true);
			return;
		}
		
		// None of the placement checks held; the message names the first moved item.
		outputApplicationException(new CIAppException("CIS_EDIT","errorUpperNodeNotAccept",moveItems[0].getText()));
	}	

	public void onControlSelectParent() {
		// A parent comes before its child in the flat list, so searching backwards from the
		// current index finds it and updates the index without a full scan.
		try{
			List list = m_nodes.findListOfTreeNodes();
			NodeInfo6 selectedItem = (NodeInfo6)list.get(m_controlSelectionIndex);
			if (selectedItem==null)
				return;
			NodeInfo6 parentItem = (NodeInfo6)m_nodes.findParentNode(selectedItem);
			if (parentItem==null)
				return;
			
			for (int i=m_controlSelectionIndex; i>=0; i--) {
				if ((NodeInfo6)list.get(i)==parentItem) {
					m_controlSelectionIndex = i;
					break;
				}
			}
					
			m_nodes.selectAndDisplayItem(parentItem);
			selectNode(parentItem);
			
		}catch (Throwable e){}
		
	}

	public void onControlContextMenuRequest() {
		try{
			// Shows the context menu for the node at the current index without changing the
			// selection; failures are swallowed.
			NodeInfo6 selectedItem = (NodeInfo6)m_nodes.findListOfTreeNodes().get(m_controlSelectionIndex);
			selectedItem.reactOnContextMenuRequest();
		}catch (Throwable e){}
	}

	
	public void onControlContextMenuRequest2() {
		// Selects the node first when it is not the current one, so the attribute area matches the
		// node the menu acts on.
		if (m_controlSelectionIndex < 0) return;
		NodeInfo6 selectedItem = (NodeInfo6)m_nodes.findListOfTreeNodes().get(m_controlSelectionIndex);
		if (selectedItem != m_lastSelectedNode) {
			onControlSelection();
		}
			selectedItem.reactOnContextMenuRequest();
		
	}

	
	
	public void onControlContextMenuRequestWEBCLIENT() {
		// Reselects the node before showing the web client menu.
		try{
			//	set selection first	
			onControlSelection();
			//	show context menu
			((NodeInfo6)m_nodes.findListOfTreeNodes().get(m_controlSelectionIndex)).reactOnContextMenuRequestWEBCLIENT();
		}catch (Throwable e){}
	}

	
	/**
	 * handle drop event
	 * operation: "dropped" control beside current
	 */
	public void onControlDropped() {
		try{
			// Arms m_isNewNode so that the next setProposalAttributeValues call, made when a node
			// is added, fills in defaults. The drag info stored on the target tells it which
			// palette control was dropped.
			m_isNewNode = true;
			onControlSelection();
			NODEInfo[] selectedItems = findSelectedItems();
			NodeInfo6 dropped = (NodeInfo6)selectedItems[0];
			dropped.setDropInfo(m_droppedControlDragInfo);
			dropped.reactOnContextMenuRequestDragTargetGeneric(true, false);
		}catch (Throwable e){
			ServerLog.appendException(e);
		}
	}

    
	/**
	 * setters + getters for the names of the height & width attributes
	 */
	public String getHeightAttribute()	{
			return m_heightAttribute;
	}

	public void setHeightAttribute(String newValue){
		try{m_heightAttribute = newValue;}catch (Throwable e){}
	}

	
	public String getWidthAttribute()	{
		return m_widthAttribute;
	}

	public void setWidthAttribute(String newValue)	{
		try{m_widthAttribute = newValue;}catch (Throwable e){}
	}

	

	/**
	 * selects the control at the current selection index and determines its height and width attributes
	 */
	public void onControlSelection() {
		try{
			// Clearing first makes this a plain click: the node at the index becomes the only
			// selection.
			m_nodes.clearSelection();
			List list = m_nodes.findListOfTreeNodes();
			m_nodes.selectAndDisplayItem((NODEInfo)list.get(m_controlSelectionIndex));
			selectNode((NodeInfo6)m_nodes.findSelectedItem());
		
		// check for height and width identifiers first to updated them after editting
			{
				// Both names are reset first, so a control without size attributes leaves them
				// null. If a control has both height and pixelheight, whichever comes later in its
				// attribute list wins.
				m_heightAttribute = null;
				m_widthAttribute = null;
				AttributeInfo6[] attributes = (((NodeInfo6)m_lastSelectedNode).findAttributes());
				for (int i=0; i < attributes.length; i++) {
					AttributeInfo6 attrItem = attributes[i];
					if (attrItem.m_attribute.equalsIgnoreCase("height")) {
						m_heightAttribute = "height";
					}
					if (attrItem.m_attribute.equalsIgnoreCase("pixelheight")) {
						m_heightAttribute = "pixelheight";
					}
					if (attrItem.m_attribute.equalsIgnoreCase("width")) {
						m_widthAttribute = "width";
					}
				}
			}
		}catch (Throwable e){}
	}

	
	public void onControlSelectionCtrlKey() {
		try{
			List list = m_nodes.findListOfTreeNodes();
			// A ctrl-click toggles the node in the multi-selection, and m_controlSelectedList is
			// then rebuilt as "i;j;" from the selection. If the node was removed, the first node
			// still selected becomes current and its attributes are shown. With indices 2 and 5
			// selected, ctrl-clicking 5 leaves "2;" and index 2.
			NodeInfo6 selectedNewOne = (NodeInfo6)list.get(m_controlSelectionIndex);
			
			// if the item has been selected already, remove it from the selection
			NODEInfo[] nodes = m_nodes.findSelectedItems();
			boolean selectedAlready = false;
			for (int i=0; i<nodes.length; i++) {
				if ((NodeInfo6)nodes[i]==selectedNewOne) {
					selectedAlready = true;
					break;
				}
			}

			if (selectedAlready) {
				m_nodes.clearSelectionOfNode(selectedNewOne);
				selectedNewOne.ctrlKeySelect();
			}
			else {
				m_nodes.addToSelection(selectedNewOne);
				selectedNewOne.ctrlKeySelect();
			}
			
			m_lastSelectedNode = (NODEInfo)selectedNewOne;
			m_controlSelectedList ="";
			nodes = m_nodes.findSelectedItems();
			for (int i=0; i<nodes.length; i++) {
				int index = list.indexOf(nodes[i]);
				if (selectedAlready && i==0) {
					m_controlSelectionIndex = index;
					m_lastSelectedNode = nodes[i];
					initAttributes((NodeInfo6)m_lastSelectedNode);
				}
				m_controlSelectedList+=index+";";
			}
		}catch (Throwable e){}
	}

	
	public void onControlSelectionShiftKey(){
		try{
			List list = m_nodes.findListOfTreeNodes();
			// Hands the range selection to the tree using the node's position in getItems, then
			// reads the resulting selection back into m_controlSelectedList.
			NodeInfo6 selectedNewOne = (NodeInfo6)list.get(m_controlSelectionIndex);

			Object[] nodes = m_nodes.getItems();
			for (int n=0; n<nodes.length; n++) {
				if ((NodeInfo6)nodes[n]==selectedNewOne) {
					m_nodes.setShiftSelectedIndex(n);
					
					m_controlSelectedList ="";
					nodes = m_nodes.findSelectedItems();
					for (int i=0; i<nodes.length; i++) {
						int index = list.indexOf(nodes[i]);
						m_controlSelectedList+=index+";";
					}
					break;
				}
			}
		}catch (Throwable e){}
	}

  
  
  /**
   * Reads the editor's start parameters from the session context and the init parameters.
   * Creating a new file is deferred to reactOnDataCollectionStart().
   */
  public void setInteractionProcess(IInteractionProcess intProc) {
    super.setInteractionProcess(intProc);
    
    m_htmlDirectory = Params.getWebDirectoryNameWS("HTMLBasedGUI");
    m_zzzHtmlDirectory = m_htmlDirectory;
    m_xmlDirectory = Params.getLayoutDirectoryName("HTMLBasedGUI", true);
    m_zzzXmlDirectory = m_xmlDirectory;
    // Each start value is read from the session context and unbound right away, so it affects only
    // this editor instance. Without a project the editor falls back to HTMLBasedGUI.
    m_project = (String)findSessionContext().lookup("compositeintegrator/editor/project", false);
    findSessionContext().bind("compositeintegrator/editor/project", null);
    if (m_project == null) {
      // default to project HTMLBasedGUI
      m_project = "HTMLBasedGUI";
    }
    m_sourceDirectory = (String)findSessionContext().lookup("compositeintegrator/editor/sourcedirectory", false);
    findSessionContext().bind("compositeintegrator/editor/sourcedirectory", null);
    String fileToLoadName = (String)findSessionContext().lookup("compositeintegrator/editor/filename", false);
    findSessionContext().bind("compositeintegrator/editor/filename", null);

    if (fileToLoadName != null) { // i.e. bound if opening an existing file
      loadFile(fileToLoadName);
      // For an existing file, the directories bound by the caller replace the defaults after the
      // file has been loaded.
      m_htmlDirectory = (String)findSessionContext().lookup("compositeintegrator/editor/htmldirectory", false);
      m_zzzHtmlDirectory = m_htmlDirectory;
      findSessionContext().bind("compositeintegrator/editor/htmldirectory", null);
      m_xmlDirectory = (String)findSessionContext().lookup("compositeintegrator/editor/xmldirectory", true);
      m_zzzXmlDirectory = m_xmlDirectory;
      findSessionContext().bind("compositeintegrator/editor/xmldirectory", null);
    }
    
    m_dynamicValueHelpIndicators.clear();
    m_validValuesProvider = createValidValuesProvider((String)findSessionContext().lookup(
                                "compositeintegrator/editor/validvaluesprovider", false));
    findSessionContext().bind("compositeintegrator/editor/validvaluesprovider", null);
    
    // Check if a new file was requested via the session context.

    String newFile = (String)findSessionContext().lookup("compositeintegrator/editor/newfile", false);
    findSessionContext().bind("compositeintegrator/editor/newfile", null);
    if (newFile != null && newFile.equals("true")) { // yes
      m_createNewFile = true;
      // A new file requested through the session also takes its directories from the session. The
      // file itself is created later, when reactOnDataCollectionStart calls newFile.
      m_htmlDirectory = (String)findSessionContext().lookup("compositeintegrator/editor/htmldirectory", true);
      m_zzzHtmlDirectory = m_htmlDirectory;
      findSessionContext().bind("compositeintegrator/editor/htmldirectory", null);
      m_xmlDirectory = (String)findSessionContext().lookup("compositeintegrator/editor/xmldirectory", true);
      m_zzzXmlDirectory = m_xmlDirectory;
      findSessionContext().bind("compositeintegrator/editor/xmldirectory", null);
    }
  
    String newFile2 = findInitParam("newfile"); // check if a new file should be created
    if (newFile2 != null && newFile2.equalsIgnoreCase("true")) { // yes
      String project = findInitParam("newfileinproject");
      // The init-parameter route names the project explicitly and derives all four directories
      // from it. m_newFile lets loadFile add the new layout to the workplace tree.
      ServerLog.append("I", "Creating new layout in project " + project);
      m_createNewFile = true;
      m_project = project;
      m_htmlDirectory = Params.getApplicationDirectoryName(project);
      m_zzzHtmlDirectory = Params.getUnroutedApplicationDirectoryName(project);
      m_xmlDirectory = Params.getLayoutDirectoryName(project, true);
      m_zzzXmlDirectory = Params.getUnroutedLayoutDirectoryName(project, true);
      m_newFile = true;
    } 
   }

  
  
  public String findReqExpForDatatype(String dataType) {
    // Only the data types "property" and "method" are validated by a regular expression.
    
    if (dataType != null && (dataType.equalsIgnoreCase("property") || dataType.equalsIgnoreCase("method"))) {
      // Both the pattern and whether it applies come from the project's editor configuration;
      // other data types get no pattern.
      EditorConfig ec = EditorConfig.findInstance(m_project);
      if (!ec.getDisablePropNameValidation()) {
        return ec.getPropNameValidation();
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  
  public String findReqExpUserHintForDatatype(String dataType) {
    // Companion of findReqExpForDatatype: returns the user hint literal in exactly the cases where
    // that method returns a pattern.
    try {
      if (dataType != null && (dataType.equalsIgnoreCase("property") || dataType.equalsIgnoreCase("method"))) {
        EditorConfig ec = EditorConfig.findInstance(m_project);
        if (!ec.getDisablePropNameValidation()) {
          return replaceLiteralFromProject("HTMLBasedGUI", MLAPP, "propnamevalidationhint");
        }
        else {
          return null;
        }
      }
      else {
        return null;
      }
    } catch (ModelIOException e) {
      return null;
    }
  }

  /**
   * Reloads the editor configuration when the project came from the URL or no source directory is
   * known yet, and takes the source directory, the valid values provider and the adapter mode from
   * it. If loading fails, the source directory becomes null. The text and code views are told the
   * project in every case.
   */
  private void projectChanged() {
    if (m_projectPassedFromURL || m_sourceDirectory == null) {
      try {
        m_editorConfig = EditorConfig.findInstance(m_project);
        m_sourceDirectory = m_editorConfig.getSourceDir();
        m_validValuesProvider = createValidValuesProvider(m_editorConfig.getValidValuesProvider());
        m_previewWithRealAdapter = !m_editorConfig.getPreviewWithDummyAdapter();
      } catch (Throwable e) {
        ServerLog.append("E", "EditorModel6: error when reading editor config file");
        ServerLog.appendException(e);
        m_sourceDirectory = null;
      }
    }
    m_textView.setProject(m_project);
    m_codeView.projectChanged(m_project);
  }  

  // override interface IEditorConfigListener
  public void reactOnEditorConfigUpdate() {
    // Runs when the editor configuration changes. It drops the cached help answers, rebuilds the
    // provider, refreshes the attribute settings and the code view, publishes the source directory
    // under a per-project session key and regenerates the preview.
    try {
      m_dynamicValueHelpIndicators.clear();
      m_validValuesProvider = createValidValuesProvider(m_editorConfig.getValidValuesProvider());
      m_attributeCategories.reactOnEditorConfigUpdate();
      m_sourceDirectory = m_editorConfig.getSourceDir();
      m_previewWithRealAdapter = !m_editorConfig.getPreviewWithDummyAdapter();
      m_codeView.reactOnEditorConfigUpdate();
      findSessionContext().bind("compositeintegrator/editor/"+m_project+"/sourcedirectory", m_sourceDirectory);
      onPreview();
    } catch (ModelIOException e) {
    }
  }

  
  /**
   * Loads the provider class without initialising it until newInstance runs. When the session
   * manager is alive it uses the current session's class loader, so project classes are found.
   * Null or empty names give null, and failures are logged and also give null.
   */
  public IEditorValidValuesProvider createValidValuesProvider(String className) {
    if (className == null || className.length() == 0) {
      return null;
    }
    ClassLoader loader = getClass().getClassLoader();
    if (InteractionSessionMgrFactory.isAlive()) {
      // use the classloader of the current session
      loader = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader();
    }
    try {
      return (IEditorValidValuesProvider)Class.forName(className, false, loader).newInstance();
    }
    catch (Throwable ex) {
      ServerLog.appendException(ex);
      return null;
    }
  }

  
  public void reactOnDataCollectionStart() {
    // Applies the start parameters before the request's data is processed. Passed parameters are
    // used once and then cleared, and a deferred new-file request opens the new-file handling
    // here.
    super.reactOnDataCollectionStart();
    
    if (m_passedParameters != null) { // initialize the editor to work with the passed project, layout and XML root
      m_projectPassedFromURL = true;
      init(m_passedParameters.m_project, m_passedParameters.m_layout, m_passedParameters.m_xmlRoot);
      m_passedParameters = null;
    }

    if (m_createNewFile) {
      m_createNewFile = false;
      newFile();
    }
  }

  
  /**
   * Resets the per-request indicators.
   */
  public void reactOnDataCollectionEnd() {
    try {
      // Clears the flags that apply to one request only.
      super.reactOnDataCollectionEnd();
      m_refreshSubPage = false;
      m_showErrorReactionPage = false;
      m_tabSwitchFromCodeAssToHTMLPreview = false;
    } catch (ModelIOException e) {
      return;
    }
  }

  
  public void reactOnDataTransferEnd() {
    super.reactOnDataTransferEnd();
    
    // The first call always continues; later calls continue only when a previous tab index is
    // bound in the session.
    if (m_firstCall) {
      m_firstCall = false;
    }
    else {
      String prevTab = (String)findSessionContext().lookup("compositeintegrator/editor/selectedTabIndex", false); 
      if (prevTab == null) {
        return;
      }
    }

    m_selectedTabIndex = 0;
    // The bound index is consumed and a preview is generated. For "1", "2" or "3" that tab is
    // selected, with getTabs called first so that m_generatorType matches the tree; any other
    // value leaves tab 0.
    String prevTab = (String)findSessionContext().lookup("compositeintegrator/editor/selectedTabIndex", false);
    if (prevTab != null) {
      findSessionContext().bind("compositeintegrator/editor/selectedTabIndex", null);
      try {
        onPreview();
      } catch (Throwable th) {}
      
      if (prevTab.equals("1")) {
        m_selectedTabIndex = 1;
        getTabs();
        onTabSelected();
      }
      if (prevTab.equals("2")) {
        m_selectedTabIndex = 2;
        getTabs();
        onTabSelected();
      }
      if (prevTab.equals("3")) {
        m_selectedTabIndex = 3;
        getTabs();
        onTabSelected();
      }
    }
  }

  
  public GRIDCollection getAttributes() {
    // Returns the grid of the current category tab, or an empty grid before any category has been
    // chosen.
    try {
      if (m_attributeCategory == null) {
        return m_emptyAttributeGridcollection;
      }
      return m_attributeCategories.findAttributesForCategory(m_attributeCategory);
    } catch (ModelIOException e) {
      return null;
    }
  }

  
  /**
   * These four wrappers add a node and mark the layout changed. The first two insert a child of
   * the type selected in the node's sub-node list, and the last two insert a sibling of the given
   * type.
   */
  public void addSubNodeFirst(NodeInfo6 selectedNode) {
    try {
      addSubNode(selectedNode, true);
      changeHappened();
    } catch (ModelIOException e) {
      return;
    }
  }

  
  
  public void addSubNodeLast(NodeInfo6 selectedNode) {
    try {
      addSubNode(selectedNode, false);
      changeHappened();
    } catch (ModelIOException e) {
      return;
    }
  }

  
  public void addSideNodeFirst(NodeInfo6 selectedNode, SubNodeInfo subnodeToAdd) {
    try {
      addSideNode(selectedNode, subnodeToAdd, true);
      changeHappened();
    } catch (ModelIOException e) {
      return;
    }
  }

  
  public void addSideNodeLast(NodeInfo6 selectedNode, SubNodeInfo subnodeToAdd) {
    try {
      addSideNode(selectedNode, subnodeToAdd, false);
      changeHappened();
    } catch (ModelIOException e) {
      return;
    }
  }

  
  public void addSubNode(NodeInfo6 swNode, NodeInfo6 hwNode, boolean isLast) {
    // Inserts an existing node under hwNode and selects it. A node with no valid sub-node types is
    // added as a leaf. The insert is recorded in the history after the tree has changed.
    try {
      boolean isLeaf;
      if (swNode.findValidSubNodes().length == 0) {
        isLeaf = true;
      }
      else {
        isLeaf = false;
      }
      m_nodes.addSubNode(swNode, hwNode, isLeaf, false);
      m_nodes.selectAndDisplayItem(swNode);
      selectNode(swNode);
      m_editorHistory.addSubNode(swNode, hwNode, isLeaf, false, isLast);
    } catch (ModelIOException e) {
      return;
    }
  }

  
  public void addSubNode(NodeInfo6 selectedNode, boolean isLast) {
    // Uses the first sub-node type marked as selected in the parent's list, and returns silently
    // if none is marked. The new node gets the parent's level plus one and starts collapsed when
    // it can have children, while the parent is shown expanded.
    SubNodeInfo[] subnodes = selectedNode.findValidSubNodes();
    SubNodeInfo subnode = null;
    for (int i=0; i<subnodes.length; i++) {
      if (subnodes[i].getSelected()) {
        subnode = subnodes[i];
        break;
      }
    }
    if (subnode == null) {
      // no sub-node selected
      return;
    }
    NodeInfo6 nodeToAdd = new NodeInfo6(subnode.getTagName(), m_topTagName, selectedNode.getHierarchyLevel()+1, m_configuration, this);
    m_nodes.addSubNode(nodeToAdd, selectedNode, true, isLast);
    subnodes = nodeToAdd.findValidSubNodes();
    if (subnodes != null && subnodes.length != 0) {
      // the new node can hold sub-nodes
      nodeToAdd.setOpened(0);
    }
    selectedNode.setOpened(1);
    // Proposal:
    setProposalAttributeValues(nodeToAdd);
    m_nodes.selectAndDisplayItem(nodeToAdd);
    selectNode(nodeToAdd); // to display the attributes
    m_editorHistory.addSubNode(nodeToAdd, selectedNode, true, isLast, true);
  }

  
  /**
   * Check if <code>hwnode</code> has child nodes.
   */
  public boolean checkIfHasChildNodes(NodeInfo6 hwnode) {
    // A failing lookup counts as having no children.
    try {
      NODEInfo[] nodes = m_nodes.findChildNodes(hwnode);
      return nodes.length != 0;
    } catch (Throwable th) {
      return false;
    }
  }

  
  private void addSideNode(NodeInfo6 selectedNode, SubNodeInfo subnodeToAdd, boolean isLast) {
    // Adds a sibling on the selected node's level; a null type does nothing.
    if (subnodeToAdd == null) {
      return;
    }
    NodeInfo6 nodeToAdd = new NodeInfo6(subnodeToAdd.getTagName(), m_topTagName, selectedNode.getHierarchyLevel(), m_configuration, this);
    m_nodes.addSideNode(nodeToAdd, selectedNode, true, isLast);
    SubNodeInfo[] subnodes = nodeToAdd.findValidSubNodes();
    if (subnodes != null && subnodes.length != 0) {
      // the new node can hold sub-nodes
      nodeToAdd.setOpened(0);
    }
    // Proposal:
    setProposalAttributeValues(nodeToAdd);
    m_nodes.selectAndDisplayItem(nodeToAdd);
    if (nodeToAdd != null) {
      selectNode(nodeToAdd); // to display the attributes
    }
    m_editorHistory.addSideNode(nodeToAdd, selectedNode, true, isLast, true);
  }

  
  public void addSideNodeDD(NODEInfo[] itemsToAdd, NodeInfo6 targetNode, boolean dropInsertMode) {
    // Walks backwards in append mode, as dragAndDropSideNode does, so the items keep their source
    // order next to the target. The whole drop is one history step.
    m_editorHistory.buildListForAction();
    if (dropInsertMode) { // insert mode
      for (int i=0; i<itemsToAdd.length; i++) {
        addSingleSideNodeDD((NodeInfo6)itemsToAdd[i], targetNode, dropInsertMode);
      }
    }
    else { // append mode
      for (int i=itemsToAdd.length-1; i>=0; i--) {
        addSingleSideNodeDD((NodeInfo6)itemsToAdd[i], targetNode, dropInsertMode);
      }
    }
    changeHappened();
    m_editorHistory.addActionList();
  }

  
  private void addSingleSideNodeDD(NodeInfo6 nodeToAdd, NodeInfo6 targetNode, boolean dropInsertMode) {
    // Moves the node to the target's level, inserts it and lets it run its own selection handling.
    // Proposal defaults apply only if m_isNewNode is armed.
    boolean isLeaf;
    if (nodeToAdd.findValidSubNodes().length == 0) {
      isLeaf = true;
    }
    else {
      isLeaf = false;
    }
    nodeToAdd.setHierarchyLevel(targetNode.getHierarchyLevel());
    m_nodes.addSideNode(nodeToAdd, targetNode, isLeaf, dropInsertMode);
    m_nodes.selectAndDisplayItem(nodeToAdd);
    // let the added node react as if it had been selected
    nodeToAdd.reactOnSelect();
    setProposalAttributeValues(nodeToAdd);
    m_editorHistory.addSideNode(nodeToAdd, targetNode, isLeaf, dropInsertMode, false);
  }

  
  public void moveNodeUp() {
    try {
      // Moves each selected node above its previous sibling, working from top to bottom. With
      // siblings A, B, C, D and B, C selected, B moves above A (B, A, C, D), then C moves above A
      // (B, C, A, D). All moves form one history step.
      checkMovePreconditions(true);
    } catch (CIAppException e) {
      outputApplicationException(e);
      return;
    }
   
    NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
    m_editorHistory.buildListForAction();
    for (int i=0; i<selectedNodes.length; i++) {
      moveNodeUp(selectedNodes[i]);
    }
    m_editorHistory.addActionList();
    changeHappened();
    checkPreview(false);
  }

  
  private void checkMovePreconditions(boolean up) throws CIAppException {
    // A multi-selection may only move when all selected nodes share one parent and the block does
    // not already touch the first position (up) or the last position (down). The first and last
    // selected entries are read as the ends of the block, so this relies on the selection being in
    // tree order. A failure is thrown as a CIAppException for the caller to display.
    try {
      NODEInfo[] selectedItems = m_nodes.findSelectedItems();
      if (selectedItems.length == 0) {
        throw new CIAppException(MLAPP, "errorNoNodeSelected");
      }
      NODEInfo parent = m_nodes.findParentNode(selectedItems[0]);
      for (int i=0; i<selectedItems.length; i++) {
        NODEInfo currParent = m_nodes.findParentNode(selectedItems[i]);
        if (currParent != parent) { // nodes must belong to same parent so order can be kept
          throw new CIAppException(MLAPP, "errorNodeMove");
        }
      }
      if (parent != null) {
        NODEInfo[] childNodes = m_nodes.findChildNodes(parent);
        if (up && childNodes[0] == selectedItems[0]) { // the first node can not be moved up, the last node can not be moved down
          throw new CIAppException(MLAPP, "errorNodeMove");
        }
        if (!up && childNodes[childNodes.length-1] == selectedItems[selectedItems.length-1]) {
          throw new CIAppException(MLAPP, "errorNodeMove");
        }
      }
      else {
        List allNodes = m_nodes.findListOfTreeNodes();
        if (up && allNodes.get(0) == selectedItems[0]) {
          throw new CIAppException(MLAPP, "errorNodeMove");
        }
        if (!up && allNodes.get(allNodes.size()-1) == selectedItems[selectedItems.length-1]) {
          throw new CIAppException(MLAPP, "errorNodeMove");
        }
      }
    } catch (ModelIOException e) {
    }
  }

  
  private void moveNodeUp(NODEInfo nodeToMove) {
    if (nodeToMove == null) {
      return;
    }
    // For a child node, the previous sibling is the target. For a top-level node the items are
    // scanned from the end: after the node itself is seen, the next level-0 node met is the one
    // before it.
    NODEInfo parent = m_nodes.findParentNode(nodeToMove);
    NODEInfo previous = null;
    if (parent != null) {
      NODEInfo[] subnodes = m_nodes.findChildNodes(parent);
      for (int i=0; i<subnodes.length; i++) {
        if (subnodes[i] == nodeToMove) {
          if (i != 0) {
            previous = subnodes[i-1];
            break;
          }
          else {
            outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
            return;
          }
        }
      }
    }
    else { // sub-node is at top level
      boolean toMoveFound = false;
      Object[] allNodes = m_nodes.getItems();
      for (int i=allNodes.length-1; i>-1; i--) {
        NODEInfo currNode = (NODEInfo)allNodes[i];
        if (toMoveFound && currNode.getLevel() == 0) {
          previous = currNode;
          break;
        }
        if (currNode == nodeToMove) {
          toMoveFound = true;
        }
      }
      if (previous == null) {
        outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
        return;
      }
    }
    
    // The history records the move before the tree performs it, while both nodes are still in
    // their old places.
    m_editorHistory.moveNode((NodeInfo6)nodeToMove, (NodeInfo6)previous, true, false);
    m_nodes.moveNode(nodeToMove, previous, true);
  }

  
  public void moveNodeDown() {
    // Moves the selected nodes down one place, working from the bottom up so the lowest node makes
    // room first. With A, B, C, D and B, C selected, C goes below D (A, B, D, C), then B goes
    // below D (A, D, B, C).
    try {
      checkMovePreconditions(false);
    } catch (CIAppException e) {
      outputApplicationException(e);
      return;
    }
    
    NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
    m_editorHistory.buildListForAction();
    for (int i=selectedNodes.length-1; i>=0; i--) {
      moveNodeDown(selectedNodes[i]);
    }
    m_editorHistory.addActionList();
    changeHappened();
    checkPreview(false);
  }

  
  private void moveNodeDown(NODEInfo swnode) {
    try {
      if (swnode == null) {
        return;
      }
      // Mirror of moveNodeUp(NODEInfo): the target is the next sibling, or for top-level nodes the
      // next level-0 node found by a forward scan.
      NODEInfo parent = m_nodes.findParentNode(swnode);
      NODEInfo next = null;
      if (parent != null) {
        NODEInfo[] subnodes = m_nodes.findChildNodes(parent);
        for (int i=subnodes.length-1; i>-1; i--) {
          if (subnodes[i] == swnode) {
            if (i != subnodes.length-1) {
              next = subnodes[i+1];
              break;
            }
            else {
              outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
              return;
            }
          }
        }
      }
      else { // sub-node is at top level
        boolean toMoveFound = false;
        Object[] allNodes = m_nodes.getItems();
        for (int i=0; i<allNodes.length; i++) {
          NODEInfo currNode = (NODEInfo)allNodes[i];
          if (toMoveFound && currNode.getLevel() == 0) {
            next = currNode;
            break;
          }
          if (currNode == swnode) {
            toMoveFound = true;
          }
        }
        if (next == null) {
          outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
          return;
        }
      }
      m_editorHistory.moveNode((NodeInfo6)swnode, (NodeInfo6)next, false, false);
      m_nodes.moveNode(swnode, next, false);
    } catch (ModelIOException e) {
    }
  }

  
  public void moveUpTo1Pos() {
    // Moves the selection to the top of its level, starting with the last selected node. With A,
    // B, C, D and C, D selected, D goes before A (D, A, B, C), then C goes before D (C, D, A, B),
    // so the two keep their order.
    try {
      checkMovePreconditions(true);
    } catch (CIAppException e) {
      outputApplicationException(e);
      return;
    }
    m_editorHistory.buildListForAction();
    NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
    for (int i=selectedNodes.length-1; i>=0; i--) {
      moveUpTo1Pos(selectedNodes[i]);
    }
    m_editorHistory.addActionList();
    changeHappened();
    checkPreview(false);
  }

  
  private void moveUpTo1Pos(NODEInfo swnode) {
    if (swnode == null) {
      return;
    }
    // The target is the first node on the same level. The move is refused when the node already
    // holds that place.
    NODEInfo parent = m_nodes.findParentNode(swnode);
    NODEInfo target = null;
    if (parent == null) {
      Object[] allNodes = m_nodes.getItems();
      for (int i=0; i<allNodes.length; i++) {
        NODEInfo currNode = (NODEInfo)allNodes[i];
        if (currNode.getLevel() != 0) { // only pay attention to nodes at 0-level
          continue;
        }
        target = currNode;
        break;
      }
      if (target == null || target == swnode) {
        // no top level node found or node is already at first position
        outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
        return;
      }
    }
    else {
      NODEInfo[] subnodes = m_nodes.findChildNodes(parent);
      if (subnodes.length > 1) {
        if (subnodes[0] == swnode) {
          // node is already at first position
          outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
          return;
        }
        target = subnodes[0];
      }
    }
    m_editorHistory.moveNode((NodeInfo6)swnode, (NodeInfo6)target, true, false);
    m_nodes.moveNode(swnode, target, true);
  }

  
  public void moveDownToLastPos() {
    // Moves the selection to the end of its level, starting with the first selected node. With A,
    // B, C, D and A, B selected, A goes after D (B, C, D, A), then B goes after A (C, D, A, B).
    try {
      checkMovePreconditions(false);
    } catch (CIAppException e) {
      outputApplicationException(e);
      return;
    }
    m_editorHistory.buildListForAction();
    NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
    for (int i=0; i<selectedNodes.length; i++) {
      moveDownToLastPos(selectedNodes[i]);
    }
    m_editorHistory.addActionList();
    changeHappened();
    checkPreview(false);
  }

  /**
   * moves the given item (and all its subitems) to the end of its hierarchy
   * level.
   */
  private void moveDownToLastPos(NODEInfo item) {
    if (item == null) {
      return;
    }
    NODEInfo lastItem = null;
    NODEInfo parent = m_nodes.findParentNode(item);
    if (parent == null) { //item selected is a main node
      Object[] topNodes = m_nodes.getItems();
      // Scans from the end for the last level-0 node. If that is the item itself, there is nothing
      // to move.
      for (int i = (topNodes.length - 1); i > -1; i -= 1) {
        if (((NODEInfo) topNodes[i]).getLevel() != 0) {
          continue;
        }
        if (topNodes[i] != item) {
          lastItem = (NODEInfo) topNodes[i];
        }
        break;
      }
      if (lastItem == null) {
        outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
        return;
      }
    } else {
      NODEInfo[] siblings = m_nodes.findChildNodes(parent);
      if (siblings.length > 1) {
        if (siblings[siblings.length - 1] == item) {
          outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
          return;
        } else {
          lastItem = siblings[siblings.length - 1];
        }
      }
    }
    m_editorHistory.moveNode((NodeInfo6) item, (NodeInfo6) lastItem, false, false);
    m_nodes.moveNode(item, lastItem, false);
  }

  /**
   * removes the selected items.
   */
  public void removeNode() {
    // Root-level nodes cannot be removed, and the message names the first one found. All removals
    // go into one history step, a failing single removal is skipped, and the attribute area is
    // cleared afterwards.
    NODEInfo[] allNodes = m_nodes.findSelectedItems();
    if (allNodes.length == 0) {
      outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoNodeSelected"));
    } else {
      for (int i = 0; i < allNodes.length; i += 1) {
        if (allNodes[i].getLevel() == 0) {
          outputMessage(MT_ERROR,
            replaceLiteral(MLMSG, "EditorModel6.msg5",
            StringMgmt.toUpperCase(allNodes[i].getText())));
          return;
        }
      }
      try {
        checkMultiSelection();
      } catch (CIAppException e) {
        outputApplicationException(e);
        return;
      }
      m_editorHistory.buildListForAction();
      for (int i = 0; i < allNodes.length; i += 1) {
        try {
          m_editorHistory.removeNode((NodeInfo6) allNodes[i], false);
        } catch (RuntimeException e) {
        }
      }
      m_editorHistory.addActionList();
      clearContent(false);
      changeHappened();
      checkPreview(true);
    }
  }

  public void loadXMLSchema() {
    try {
      // Opens the schema page at the same initial width that the extension area uses.
      m_schemaPageWidth = 250;
      m_schemaPage.showPage("../HTMLBasedGUI/com.zallador.cis.editor.XMLSchemadata.html");
    } catch (IOException e) {
      return;
    }
  }

  /**
   * execute drag and drop operation for side nodes.
   */
  public void dragAndDropSideNode(NODEInfo target, NODEInfo[] allDragNodes, boolean copy, boolean before) {
    m_editorHistory.buildListForAction();
    int i;
    // Before-drops walk forwards and after-drops walk backwards, so in both cases the items end up
    // beside the target in their source order.
    if (before) {
      for (i = 0; i < allDragNodes.length; i += 1) {
        if (copy) {
          copySubTree((NodeInfo6) allDragNodes[i], (NodeInfo6) target, false, before);
        } else {
          moveSubTree((NodeInfo6) allDragNodes[i], (NodeInfo6) target, false, before);
        }
      }
    } else {
      //sources order will be preserved
      for (i = allDragNodes.length - 1; i >= 0; i -= 1) {
        if (copy) {
          copySubTree((NodeInfo6) allDragNodes[i], (NodeInfo6) target, false, before);
        } else {
          moveSubTree((NodeInfo6) allDragNodes[i], (NodeInfo6) target, false, before);
        }
      }
    }
    changeHappened();
    m_editorHistory.addActionList();
  }

  public void dragAndDrop(NODEInfo targetNodeInfo, NODEInfo[] dragNodeInfos, boolean isCopyDrag, boolean before, boolean forceReturn) {
    NodeInfo6[] oldNodesArr;
    // Takes clones of the whole tree before anything changes. If the drop fails, the tree is
    // rebuilt from these clones and the open history list is discarded, so no partial drop
    // remains.
    Iterator listIterate = m_nodes.findListOfTreeNodes().iterator();
    List oldNodeList = new ArrayList();
    while (listIterate.hasNext()) {
      NODEInfo oldNodeInfo = (NODEInfo) listIterate.next();
      oldNodeList.add(((NodeInfo6) oldNodeInfo).cloneNodeInfo());
    }
    oldNodesArr = new NodeInfo6[oldNodeList.size()];
    for (int idx = 0; idx < oldNodesArr.length; idx += 1) {
      oldNodesArr[idx] = (NodeInfo6) oldNodeList.get(idx);
    }
    if (dragNodeInfos.length == 0) {
      return;
    }
    // True means a caller such as onDragAndDropControl already opened a history list. This method
    // then neither opens nor closes one, and the caller's list holds the whole drop.
    boolean noActionList = m_editorHistory.getOpenActionList();
    if (!noActionList) {
      m_editorHistory.buildListForAction();
    }
    try {
      if (dragNodeInfos.length == 1) {
        dragAndDropOneItem(targetNodeInfo, dragNodeInfos[0], isCopyDrag, before, forceReturn);
      } else {
        dragAndDropMultipleItems(targetNodeInfo, dragNodeInfos, isCopyDrag, before, forceReturn);
      }
      changeHappened();
      if (!noActionList) {
        m_editorHistory.addActionList();
      }
    } catch (Throwable exc) {
      // Rebuilds the tree level by level. parentNodeHt remembers the latest non-leaf clone on each
      // level, and each clone is attached under the entry one level up. Leaf clones (opened state
      // 2) are added without being remembered as parents.
      m_nodes.clear();
      Hashtable parentNodeHt = new Hashtable();
      for (int idx = 0; idx < oldNodesArr.length; idx += 1) {
        if (oldNodesArr[idx].getOpened() != 2) {
          parentNodeHt.put(oldNodesArr[idx].getHierarchyLevel(), oldNodesArr[idx]);
          if (oldNodesArr[idx].getHierarchyLevel() == 0) {
            m_nodes.addTopNode(oldNodesArr[idx], false, false);
          } else {
            m_nodes.addSubNode(oldNodesArr[idx],
              (NODEInfo) parentNodeHt.get(oldNodesArr[idx].getHierarchyLevel() - 1), false, false);
          }
        } else {
          if (oldNodesArr[idx].getHierarchyLevel() == 0) {
            m_nodes.addTopNode(oldNodesArr[idx], true, false);
          } else {
            m_nodes.addSubNode(oldNodesArr[idx],
              (NODEInfo) parentNodeHt.get(oldNodesArr[idx].getHierarchyLevel() - 1), true, false);
          }
        }
        oldNodesArr[idx].setHierarchyLevel(oldNodesArr[idx].getLevel());
      }
      if (!noActionList) {
        m_editorHistory.clearActionList();
      }
      if (exc instanceof CIAppException) {
        outputApplicationException((CIAppException) exc);
      } else {
        outputMessage(MT_ERROR, exc.toString());
      }
    }
  }

  private void dragAndDropMultipleItems(NODEInfo targetNodeInfo, NODEInfo[] dragNodeInfos, boolean isCopyDrag, boolean before, boolean forceReturn) throws CIAppException {
    // A selection that mixes a parent with only some of its children is reported, and nothing is
    // moved.
    try {
      checkMultiSelection();
    } catch (CIAppException exc) {
      outputApplicationException(exc);
      return;
    }

    // Keeps only the dragged items on the shallowest level; finding a shallower level discards
    // what was collected so far. For levels [3, 2, 3, 2] the two level-2 items remain.
    // Before-drops then walk backwards so the items keep their order.
    int minLevel = Integer.MAX_VALUE;
    java.util.Vector selNodeInfosVec = new java.util.Vector();
    for (int idx = 0; idx < dragNodeInfos.length; idx += 1) {
      if (dragNodeInfos[idx].getLevel() < minLevel) {
        minLevel = dragNodeInfos[idx].getLevel();
        selNodeInfosVec = new java.util.Vector();
      }
      if (dragNodeInfos[idx].getLevel() == minLevel) {
        selNodeInfosVec.add(dragNodeInfos[idx]);
      }
    }
    NODEInfo[] allDragNodes = new NODEInfo[selNodeInfosVec.size()];
    selNodeInfosVec.copyInto(allDragNodes);
    int idx;
    if (before) {
      for (idx = allDragNodes.length - 1; idx >= 0; idx -= 1) {
        dragAndDropOneItem(targetNodeInfo, allDragNodes[idx], isCopyDrag, before, forceReturn);
      }
    } else {
      for (idx = 0; idx < allDragNodes.length; idx += 1) {
        dragAndDropOneItem(targetNodeInfo, allDragNodes[idx], isCopyDrag, before, forceReturn);
      }
    }
  }

  private void dragAndDropOneItem(NODEInfo targetNodeInfo, NODEInfo dragNodeInfo, boolean isCopyDrag, boolean before, boolean forceReturn) throws CIAppException {
    try {
      // Opened state 2 marks a leaf. A non-leaf target receives the dragged node as a child, and a
      // leaf target receives it as a sibling. A dragged node that was expanded is expanded again
      // after the drop, and the dropped node becomes the selection.
      int targetNodeClosed = targetNodeInfo.getOpened() == 2 ? 1 : 0;
      int dragNodeOpen = dragNodeInfo.getOpened() == 1 ? 1 : 0;
      NodeInfo6 dropedNodeInfo;
      // Throws a CIAppException for a drop onto the node itself, onto an invalid parent or into
      // the node's own subtree; dragAndDrop catches it and rolls back.
      checkIfValidDropNode(targetNodeInfo, dragNodeInfo);
      if (isCopyDrag) {
        dropedNodeInfo = copySubTree((NodeInfo6) dragNodeInfo, (NodeInfo6) targetNodeInfo,
          targetNodeInfo.getOpened() != 2, before);
      } else {
        dropedNodeInfo = moveSubTree((NodeInfo6) dragNodeInfo,
          (NodeInfo6) targetNodeInfo, targetNodeClosed == 0, before);
      }
      if (dragNodeOpen != 0) {
        dropedNodeInfo.setOpened(1);
      }
      selectNode(dropedNodeInfo);
      m_nodes.selectAndDisplayItem(dropedNodeInfo);
      if (forceReturn) {
        setProposalAttributeValues(dropedNodeInfo);
      }
    } catch (IOException exc) {
      return;
    }
  }

  private NodeInfo6 copySubTree(NodeInfo6 dragNodeInfo, NodeInfo6 targetNodeInfo, boolean subtree, boolean before) {
    try {
      java.util.Vector treeNodes = new java.util.Vector();
      // Descendants follow their node in the flat list at a deeper level. The scan therefore
      // collects everything after the dragged node up to the first node on its level or higher.
      Iterator listIterate = m_nodes.findListOfTreeNodes().iterator();
      boolean dragNodeFound = false;
      while (listIterate.hasNext()) {
        NODEInfo node = (NODEInfo) listIterate.next();
        if (node == dragNodeInfo) {
          dragNodeFound = true;
        } else if (dragNodeFound && node.getLevel() <= dragNodeInfo.getLevel()) {
          break;
        } else if (dragNodeFound) {
          treeNodes.addElement(node);
        }
      }
      NODEInfo[] treeNodeList = new NODEInfo[treeNodes.size()];
      treeNodes.copyInto(treeNodeList);
      int baseLevel = dragNodeInfo.getLevel();
      NodeInfo6 nodeCopy = dragNodeInfo.cloneNodeInfo();
      // nodeCopyHt maps each level to the latest non-leaf copy on it. Each descendant copy is
      // attached under the copy one level up, which rebuilds the same shape. Every insertion is
      // recorded in the history separately.
      Hashtable nodeCopyHt = new Hashtable();
      nodeCopyHt.put(baseLevel, nodeCopy);
      if (subtree) {
        m_nodes.addSubNode(nodeCopy, targetNodeInfo, nodeCopy.getOpened() == 2, before);
        m_editorHistory.addSubNode(nodeCopy, targetNodeInfo, nodeCopy.getOpened() == 2, before, false);
      } else {
        m_nodes.addSideNode(nodeCopy, targetNodeInfo, targetNodeInfo.getOpened() == 2, before);
        m_editorHistory.addSideNode(nodeCopy, targetNodeInfo, targetNodeInfo.getOpened() == 2, before, false);
      }
      targetNodeInfo.setHierarchyLevel(targetNodeInfo.getLevel());
      NodeInfo6 curNodeInfo;
      for (int idx = 0; idx < treeNodeList.length; idx += 1) {
        curNodeInfo = (NodeInfo6) treeNodeList[idx];
        NodeInfo6 childNode = ((NodeInfo6) treeNodeList[idx]).cloneNodeInfo();
        if (treeNodeList[idx].getOpened() != 2) {
          nodeCopyHt.put(treeNodeList[idx].getLevel(), childNode);
          m_nodes.addSubNode(childNode, (NODEInfo) nodeCopyHt.get(treeNodeList[idx].getLevel() - 1), false, false);
          m_editorHistory.addSubNode(childNode,
            (NodeInfo6) nodeCopyHt.get(treeNodeList[idx].getLevel() - 1), false, false, false);
        } else {
          m_nodes.addSubNode(childNode, (NODEInfo) nodeCopyHt.get(treeNodeList[idx].getLevel() - 1), true, false);
          m_editorHistory.addSubNode(childNode,
            (NodeInfo6) nodeCopyHt.get(treeNodeList[idx].getLevel() - 1), true, false, false);
        }
        childNode.setHierarchyLevel(childNode.getLevel());
      }
      return nodeCopy;
    } catch (IOException exc) {
      return null;
    }
  }

  private NodeInfo6 moveSubTree(NodeInfo6 dragNodeInfo, NodeInfo6 targetNodeInfo, boolean subtree, boolean before) {
    try {
      TREECollection movedCol;
      // The subtree is removed through the history so the removal is recorded, then reinserted as
      // a child or sibling of the target. The same node object is returned in its new place.
      movedCol = m_editorHistory.removeSubTree(dragNodeInfo, false);
      if (subtree) {
        m_nodes.addSubTree(movedCol, targetNodeInfo, before);
        m_editorHistory.addSubTree(movedCol, targetNodeInfo, dragNodeInfo, before, false);
      } else {
        m_nodes.addSideTree(movedCol, targetNodeInfo, before);
        m_editorHistory.addSideTree(movedCol, targetNodeInfo, dragNodeInfo, before, false);
      }
      return dragNodeInfo;
    } catch (IOException exc) {
      return null;
    }
  }

  /**
   * write application exceptions for all known keys.
   */
  public void outputApplicationException(CIAppException e) {
    // Picks the literal overload by how many parameters the exception carries, stopping at the
    // first null one; the parameters are converted with toString.
    if (e.getParam1() == null) {
      outputMessage(MT_ERROR, replaceLiteral(e.getApplication(), e.getLiteral()));
    } else {
      if (e.getParam2() == null) {
        outputMessage(MT_ERROR, replaceLiteral(e.getApplication(), e.getLiteral(), e.getParam1().toString()));
      } else {
        if (e.getParam3() == null) {
          outputMessage(MT_ERROR,
            replaceLiteral(e.getApplication(), e.getLiteral(), e.getParam1().toString(), e.getParam2().toString()));
        } else {
          outputMessage(MT_ERROR,
            replaceLiteral(e.getApplication(), e.getLiteral(), e.getParam1().toString(), e.getParam2().toString(), e.getParam3().toString()));
        }
      }
    }
  }

  /**
   * copy selected items into the copy and paste buffer.
   */
  public void copy() {
    NODEInfo[] allNodes = m_nodes.findSelectedItems();
    if (allNodes.length == 0) {
      outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoNodeSelected"));
    } else {
      try {
        checkMultiSelection();
      } catch (CIAppException e) {
        outputApplicationException(e);
        return;
      }
      //remove possible doublets from list and build copy
      Hashtable ht = new Hashtable();
      Vector copyNodes = new Vector();
      int startIdx = -1;
      int endIdx;
      // For each selected node, its subtree is the range from the node up to, but not including,
      // the next node on its level or higher. For the list page(0), area(1), field(2), label(2),
      // area2(1), copying area gives positions 1 up to 4 exclusive: area, field and label, with
      // only area marked as copy root.
      for (int i = 0; i < allNodes.length; i += 1) {
        List treeList = m_nodes.findListOfTreeNodes();
        Iterator listIterate = treeList.iterator();
        startIdx = -1;
        int j = 0;
        endIdx = treeList.size();
        while (listIterate.hasNext()) {
          NodeInfo6 node = (NodeInfo6) (listIterate.next());
          if (node == allNodes[i]) {
            startIdx = j;
          } else if (startIdx != -1 && node.getLevel() <= allNodes[i].getLevel()) {
            endIdx = j;
            break;
          }
          j += 1;
        }
        NodeInfo6[] treeNodes = new NodeInfo6[endIdx - startIdx];
        for (int k = 0; k < treeNodes.length; k += 1) {
          treeNodes[k] = (NodeInfo6) (treeList.get(startIdx + k));
          // The copy-root flag is set on the tree nodes before cloning, so the clones carry it.
          // Paste uses the flag to tell where each copied subtree starts.
          treeNodes[k].setCopyRoot(k == 0 ? true : false);
        }
        for (int k = 0; k < treeNodes.length; k += 1) {
          // ht skips nodes that an overlapping selection has already copied, so each node is
          // cloned once.
          if (ht.get(treeNodes[k]) == null) {
            copyNodes.add(treeNodes[k].cloneNodeInfo());
            ht.put(treeNodes[k], treeNodes[k]);
          }
        }
      }
      outputMessage(MT_SUCCESS, replaceLiteral(MLAPP, "successCopiedNodes", "" + copyNodes.size()));
      // Stored in the session context, where initBufferForPaste clones it again for whichever
      // editor pastes.
      findSessionContext().bind("compositeintegrator/layoutpainter/copypaste", copyNodes);
    }
  }

  /**
   * look for any child defined for a specific node.
   */
  public NODEInfo[] findChildNodes(NODEInfo selectedNode) {
    try {
      return m_nodes.findChildNodes(selectedNode);
    } catch (IOException exc) {
      return null;
    }
  }

  /**
   * check if a selection with parent and child is done.
   */
  public void checkMultiSelection() throws CIAppException {
    // For each selected node, once one of its children is found selected, each later child must be
    // selected too; otherwise a CIAppException names the node and the child. With children A, B, C
    // and A, B selected, C triggers the error. Children before the first selected one are not
    // checked.
    NODEInfo[] selNodes = m_nodes.findSelectedItems();
    for (int idx = 0; idx < selNodes.length; idx += 1) {
      boolean otherSelected = false;
      boolean checkChilds = false;
      NODEInfo[] allChilds = m_nodes.findChildNodes(selNodes[idx]);
      for (int childIdx = 0; childIdx < allChilds.length; childIdx += 1) {
        otherSelected = false;
        for (int j = 0; j < selNodes.length; j += 1) {
          if (selNodes[j] == allChilds[childIdx]) {
            otherSelected = true;
            break;
          }
        }
        if (!otherSelected && checkChilds) {
          throw new CIAppException("CIS_EDIT", "errorContextMenuRequestChildIsNotInSelection", selNodes[idx].getText(), allChilds[childIdx].getText());
        }
        if (otherSelected) {
          checkChilds = true;
        }
      }
    }
  }

  /**
   * paste last copied item or subtrees in copied sequence.
   */
  public void paste() {
    try {
      // parallel true: the pasted subtrees are added as consecutive children of the selected node.
      pasteBuffer(true);
    } catch (IOException e) {
    }
  }

  /**
   * paste last copied item or subtrees at bottom.
   */
  public void pasteBottom() {
    try {
      // parallel false: each pasted root goes through the sub-node branch of pasteBuffer with the
      // position flag false.
      pasteBuffer(false);
    } catch (IOException e) {
    }
  }

  /**
   * paste last copied item or subtrees in copied sequence before
   * selected node at same indentation level.
   */
  public void pasteBefore() {
    try {
      // Inserts the pasted roots as siblings before the selected node.
      pasteBufferSideNode(true);
    } catch (IOException e) {
    }
  }

  /**
   * paste last copied item or subtrees in copied sequence after
   * selected node at same indentation level.
   */
  public void pasteAfter() {
    // Inserts the pasted roots as siblings after the selected node.
    try {
      pasteBufferSideNode(false);
    } catch (IOException e) {
    }
  }

  private void pasteBufferSideNode(boolean before) {
    // Pastes as siblings. parentNodeHm maps a level to its anchor. A root is inserted beside the
    // previous root (beside the selected node for the first one), and descendants go under the
    // latest non-leaf node one level up. Only the first root honours before; later roots and all
    // descendants are placed after their anchor.
    NodeInfo6 targetNode = (NodeInfo6) m_nodes.findSelectedItem();
    if (targetNode == null) {
      outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoNodeSelected"));
      return;
    }
    Vector copyNodeVec = initBufferForPaste();
    if (copyNodeVec == null) {
      outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorBufferEmpty"));
      return;
    }
    m_editorHistory.buildListForAction();
    changeHappened();
    NodeInfo6 curNodeInfo;
    HashMap parentNodeHm = new HashMap();
    int baseLevel = 0;
    for (int idx = 0; idx < copyNodeVec.size(); idx += 1) {
      curNodeInfo = (NodeInfo6) copyNodeVec.elementAt(idx);
      if (curNodeInfo.isCopyRoot()) {
        parentNodeHm.clear();
        baseLevel = curNodeInfo.getHierarchyLevel();
        parentNodeHm.put(baseLevel, targetNode);
        targetNode = curNodeInfo;
        if (idx > 0) {
          before = false;
        }
      }
      if (curNodeInfo.getHierarchyLevel() == baseLevel && before) {
        m_nodes.addSideNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.getHierarchyLevel()),
          curNodeInfo.getOpened() == 2, true);
        m_editorHistory.addSideNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.getHierarchyLevel()),
          curNodeInfo.getOpened() == 2, true, false);
        parentNodeHm.put(curNodeInfo.getHierarchyLevel(), curNodeInfo);
      } else {
        if (curNodeInfo.getHierarchyLevel() != baseLevel) {
          before = false;
        }
        if (curNodeInfo.getHierarchyLevel() == baseLevel) {
          m_nodes.addSideNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.getHierarchyLevel()),
            curNodeInfo.getOpened() == 2, before);
          m_editorHistory.addSideNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.
            getHierarchyLevel()), curNodeInfo.getOpened() == 2, before, false);
        } else {
          m_nodes.addSubNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.getHierarchyLevel() - 1),
            curNodeInfo.getOpened() == 2, before);
          m_editorHistory.addSubNode(curNodeInfo, (NodeInfo6) parentNodeHm.get(curNodeInfo.
            getHierarchyLevel() - 1), curNodeInfo.getOpened() == 2, before, false);
        }
        if (curNodeInfo.getOpened() != 2) {
          parentNodeHm.put(curNodeInfo.getHierarchyLevel(), curNodeInfo);
        }
      }
      curNodeInfo.setHierarchyLevel(curNodeInfo.getLevel());
    }
    //replace buffer contents with clones of the pasted nodes
    NodeInfo6[] oldCopyArr = new NodeInfo6[copyNodeVec.size()];
    // After the paste, the local buffer is refilled with fresh clones and the context menus of the
    // inserted nodes are released.
    copyNodeVec.copyInto(oldCopyArr);
    copyNodeVec.clear();
    for (int idx = 0; idx < oldCopyArr.length; idx += 1) {
      copyNodeVec.add(oldCopyArr[idx].cloneNodeInfo());
    }
    //release the context menus of the pasted nodes
    for (int idx = 0; idx < oldCopyArr.length; idx += 1) {
      oldCopyArr[idx].m_contextMenu = null;
    }
    m_editorHistory.addActionList();
    checkPreview(false);
  }

  /**
   * Accepts a paste when the target exists, the buffer holds nodes and each copy root is a valid
   * child tag of the target; descendants are not checked. With reportMsg true, the first failure
   * is also shown to the user.
   */
  public boolean canPasteBuffer(NodeInfo6 targetNode, Vector<NodeInfo6> copyNodeVec, boolean reportMsg) {
    if (targetNode == null) {
      return false;
    }
    if (copyNodeVec == null || copyNodeVec.size() == 0) {
      if (reportMsg) {
        outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorBufferEmpty"));
      }
      return false;
    }
    String upperNode;
    NodeInfo6 copyNodeInfo;
    Iterator it = copyNodeVec.iterator();
    List copyNodes = new ArrayList();
    while (it.hasNext()) {
      copyNodeInfo = (NodeInfo6) it.next();
      if (copyNodeInfo.isCopyRoot()) {
        copyNodes.add(copyNodeInfo);
      }
    }
    for (int idx = 0; idx < copyNodes.size(); idx += 1) {
      upperNode = ((NodeInfo6) copyNodes.get(idx)).getTagName();
      if (!targetNode.checkIfValidSubNode(upperNode)) {
        if (reportMsg) {
          outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorUpperNodeNotAccept", upperNode));
        }
        return false;
      }
    }
    return true;
  }

  //clones the copy buffer and binds the clones to this editor
  public Vector<NodeInfo6> initBufferForPaste() {
    // Reads the shared buffer under the key that copy() binds, and returns null when nothing was
    // copied. The clones get this editor and its configuration, so nodes copied in another editor
    // work here too.
    Vector copyNodeVecRO = (Vector) findSessionContext().lookup("compositeintegrator/layoutpainter/copypaste", false);
    if (copyNodeVecRO == null) {
      return copyNodeVecRO;
    }
    Vector copyNodeVec = new Vector();
    for (int i = 0; i < copyNodeVecRO.size(); i += 1) {
      NodeInfo6 sourceNode = ((NodeInfo6) copyNodeVecRO.get(i)).cloneNodeInfo();
      sourceNode.m_editor = this;
      sourceNode.m_configuration = m_configuration;
      copyNodeVec.add(sourceNode);
    }
    return copyNodeVec;
  }

	/**
	 * Output of one generation run. HTML generation fills all four fields, non-CIS generation
	 * fills only html, and the PDF and bootstrap generators return it empty. generateAndSaveHTML
	 * treats a null result as a failed generation.
	 */
	public class GenerationResult 
	{
		String html;
		String csc;
		String[] accessPaths;
		String generatedXML;
	}

	private void pasteBuffer(boolean parallel) 
	{
		// Pastes as children. insertedNodes maps each level to the node inserted last on it,
		// starting with the selected node one level above the roots. lastNodes carries the
		// previous root across the reset at each new root. With parallel true, the first root
		// becomes a child of the selected node and later roots follow the previous root as
		// siblings. Descendants go under the latest node one level up.
		NodeInfo6 selectedNode = (NodeInfo6) m_nodes.findSelectedItem();
		if (selectedNode == null) 
		{
			outputMessage(MT_ERROR,replaceLiteral(MLAPP, "errorNoNodeSelected"));
			return;
		}
		Vector nodes = initBufferForPaste();
		// canPasteBuffer shows its own message, so this returns quietly.
		if(canPasteBuffer(selectedNode, nodes, true) == false) return;
		m_editorHistory.buildListForAction();
 
		changeHappened();

		Hashtable insertedNodes = new Hashtable();
		Hashtable lastNodes = new Hashtable();
		int baseNodeLevel = 0;

		NodeInfo6 rootNode = null;
		for (int i = 0; i < nodes.size(); i++) 
		{
			NodeInfo6 nextNode = (NodeInfo6) nodes.elementAt(i);
			if (nextNode.isCopyRoot()) 
			{
				insertedNodes.clear();
				lastNodes.clear();
				if (rootNode != null)
					lastNodes.put(
						((NODEInfo) nextNode).getHierarchyLevel(),
						rootNode);
				rootNode = nextNode;
				baseNodeLevel = rootNode.getHierarchyLevel();
				insertedNodes.put(baseNodeLevel - 1, selectedNode);
			}

			if (nextNode.getHierarchyLevel() == baseNodeLevel && parallel) 
			{
				if (lastNodes.get(nextNode.getHierarchyLevel()) == null) 
				{
					m_nodes.addSubNode(nextNode,(NodeInfo6)insertedNodes.get(nextNode.getHierarchyLevel() - 1),nextNode.getOpened() == 2,true);
					m_editorHistory.addSubNode(
						nextNode,
						(NodeInfo6) insertedNodes.get(
							nextNode.getHierarchyLevel() - 1),
						nextNode.getOpened() == 2,
						true, 
						false);
				} 
				else 
				{
					m_nodes.addSideNode(nextNode,(NodeInfo6)lastNodes.get(nextNode.getHierarchyLevel()),nextNode.getOpened() == 2, false);
					m_editorHistory.addSideNode(
						nextNode,
						(NodeInfo6) lastNodes.get(
							nextNode.getHierarchyLevel()),
						nextNode.getOpened() == 2,
						false,
						false);
				}
				lastNodes.put(nextNode.getHierarchyLevel(), nextNode);
				insertedNodes.put(nextNode.getHierarchyLevel(), nextNode);
			} 
			else 
			{
				boolean brother = parallel;
				if (nextNode.getHierarchyLevel() != baseNodeLevel)
					brother = false;
				if (nextNode.getOpened() != 2) 
				{
					m_nodes.addSubNode(nextNode,(NodeInfo6)insertedNodes.get(nextNode.getHierarchyLevel() - 1),false, brother);
					m_editorHistory.addSubNode(
						nextNode,
						(NodeInfo6) insertedNodes.get(
							nextNode.getHierarchyLevel() - 1),
						false,
						brother,
						false);
					insertedNodes.put(nextNode.getHierarchyLevel(), nextNode);
				} 
				else 
				{
					m_nodes.addSubNode(nextNode,(NodeInfo6)insertedNodes.get(nextNode.getHierarchyLevel() - 1),true, brother);
					m_editorHistory.addSubNode(
						nextNode,
						(NodeInfo6) insertedNodes.get(
							nextNode.getHierarchyLevel() - 1),
						true,
						brother,
						false);
				}
			}
			nextNode.setHierarchyLevel(nextNode.getLevel());
		}

		NodeInfo6[] nodesToReinsert = new NodeInfo6[nodes.size()];
		nodes.copyInto(nodesToReinsert); 
		nodes.clear();
		for (int i = 0; i < nodesToReinsert.length; i++) 
			nodes.add(nodesToReinsert[i].cloneNodeInfo());
		for (int i = 0; i < nodesToReinsert.length; i++)
			nodesToReinsert[i].m_contextMenu = null;

		// The selected node is shown expanded so the pasted children are visible.
		selectedNode.setOpened(1);
		m_editorHistory.addActionList();
		
		checkPreview(false);
	}

	public boolean checkIfSameControlRoot(String filePathCopied,String currentFileName) 
	{
		// Two names match when they differ only in trailing digits: "layout12" and "layout3" both
		// become "layout". A null for either name gives false.
		if (filePathCopied == null || currentFileName == null) return false;

		// strip trailing digits; the loop ends by an exception
		String toRemoveFDigit = new String(filePathCopied);
		try 
		{
			while(true) 
			{
				String lastDigit = toRemoveFDigit.substring(toRemoveFDigit.length() - 1,toRemoveFDigit.length());
				new Integer(lastDigit).toString();
				toRemoveFDigit = toRemoveFDigit.substring(0,toRemoveFDigit.length() - 1);
			}
		} 
		catch (Throwable ex) 
		{
		}

		String toRemoveSDigit = new String(currentFileName);
		try 
		{
			while(true) 
			{
				String lastDigit = toRemoveSDigit.substring(toRemoveSDigit.length() - 1,toRemoveSDigit.length());
				new Integer(lastDigit).toString();
				toRemoveSDigit = toRemoveSDigit.substring(0,toRemoveSDigit.length() - 1);
			}
		} 
		catch (Throwable ex) 
		{
		}
		return toRemoveFDigit.equals(toRemoveSDigit);
	}

	private void checkIfValidDropNode(NODEInfo target, NODEInfo dragItem)
		throws CIAppException 
	{
		// Drop rules: the node may not be dropped onto itself; its tag must be a valid child of
		// the target, or of the target's parent when the target is a leaf; and the target may not
		// lie inside the dragged subtree, which the scan checks until it leaves that subtree.
		if (target == dragItem)
			throw new CIAppException(MLAPP,"errorDragTargetEqualsDragItem",target.getText());
		String tagNameToCheck = ((NodeInfo6) dragItem).getTagName();
		NODEInfo nodeToCheck = target;
		if (target.getOpened() == 2)
			nodeToCheck = m_nodes.findParentNode(target);
		if (!((NodeInfo6) nodeToCheck).checkIfValidSubNode(tagNameToCheck)) 
		{
			throw new CIAppException(MLAPP,"errorUpperNodeNotAccept",tagNameToCheck);
		}
		boolean foundChildFlag = false;
		List nodes = m_nodes.findListOfTreeNodes();
		NODEInfo currentNode;
		for (int i = 0; i < nodes.size(); i++) 
		{
			currentNode = (NODEInfo) nodes.get(i);
			if (currentNode == dragItem) {
				foundChildFlag = true;
				continue;
			}
			if (!foundChildFlag)
				continue;
			// left the subtree of the dragged item
			if (currentNode.getLevel() <= dragItem.getLevel())
				return;
			if (currentNode == target)
				throw new CIAppException(MLAPP,"errorInvalidDragTarget",target.getText(),dragItem.getText());
		}

	}

	public void cut() 
	{
		// Copies the selection into the session buffer, then removes it through removeNode, which
		// records the removal in the history.
		try 
		{
			copy();
			removeNode();
		} 
		catch (IOException e) 
		{
		}
	}

	public void selectNode(NodeInfo6 node) 
	{
		try 
		{
			// Skips the work when the node is already the last selected one.
			selectNodeInternal(node,false);
		} 
		catch (IOException e) 
		{
		}
	}

	public void reselectNode(NodeInfo6 node) 
	{
		try 
		{
			// Forces the attribute area to be rebuilt even for the same node, which undo and redo
			// rely on after a history step.
			selectNodeInternal(node,true);
		} 
		catch (IOException e) 
		{
		}
	}

	private void updateSelectionIndexAfterChange(boolean select) 
	{
		// Tree edits shift positions in the flat list, so the index and the selection list are
		// recomputed from the node objects. Without a last selected node, the first selected one
		// takes its place. A node that is no longer in the tree yields index -1.
		List nodes = m_nodes.findListOfTreeNodes();
		if (m_lastSelectedNode == null) 
		{
			NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
			if (selectedNodes.length > 0)
				m_lastSelectedNode = selectedNodes[0];
		}
		if (m_lastSelectedNode != null) 
		{
			m_controlSelectionIndex = 
				nodes.indexOf(m_lastSelectedNode);
			if (select)
				m_nodes.selectAndDisplayItem(m_lastSelectedNode);
		}
		m_controlSelectedList = "";
		NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
		for (int i = 0; i < selectedNodes.length; i++) 
		{
			int index = nodes.indexOf(selectedNodes[i]);
			m_controlSelectedList += index + ";";
		}
	}

	private void selectNodeInternal(NodeInfo6 node, boolean bSWT) 
	{
		try 
		{
			// The same node is ignored unless the call is forced, so a repeated selection does not
			// rebuild the attribute tabs.
			if (bSWT == false && this.m_lastSelectedNode == node) return;	
			this.m_lastSelectedNode = node;
			List nodes = m_nodes.findListOfTreeNodes();
			m_controlSelectionIndex = nodes.indexOf(node);
			m_controlSelectedList = "";
			NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
			for (int i = 0; i < selectedNodes.length; i++) 
			{
				int index = nodes.indexOf(selectedNodes[i]);
				m_controlSelectedList +=index + ";";
			}
			// The wizard button is offered only for tags that the wizard configuration knows.
			m_wizardVisible = false;
			if (m_wizard.hasWizardTag(node.m_tagName))
				m_wizardVisible = true;
			initAttributes(node);
		} 
		catch (IOException e) 
		{
		}
	}

	private void initAttributes(NodeInfo6 node) 
	{
		AttributeInfo6[] nodeAttributes;
		// Builds the attribute tabs for the selected node and reads the toolbar's text style
		// values from its style attribute.
		if (m_selectedTabIndex == 1)
			nodeAttributes = node.findCodeAttributes();
		else if (m_selectedTabIndex == 2)
			nodeAttributes = node.findTextAttributes();
		else
			nodeAttributes = node.findAttributes();
		
		AttributeInfo6	styleAttr = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);
		if (styleAttr != null) 
		{
			if( styleAttr.m_value != null ) 
			{
				// Splits the style at ";" and takes the text after the property name and colon.
				// For "color:red;font-size:12px", m_col becomes "red" and m_font becomes "12px";
				// the offsets 6, 10 and 12 skip "color:", "font-size:" and "font-family:".
				String[] sa_steItems = styleAttr.m_value.split(";");
				for (int i = 0; i < sa_steItems.length; i++)
				{
					if( sa_steItems[i].startsWith("color") == true )
					{
						m_col = sa_steItems[i].substring(6);
					}
					if( sa_steItems[i].startsWith("font-size") == true )
					{
						m_font = sa_steItems[i].substring(10);
					}
					if( sa_steItems[i].startsWith("font-family") == true )
					{
						m_fontFamily = sa_steItems[i].substring(12);
					}
				}

				// A property absent from the style resets its toolbar value, so the values of the
				// previously selected node do not carry over.
				if( styleAttr.m_value.indexOf( "color" ) < 0 )
				{
					m_col = null;
				}
				if( styleAttr.m_value.indexOf( "font-size" ) < 0 )
				{
					m_font = "";
				}
				if( styleAttr.m_value.indexOf( "font-family" ) < 0 )
				{
					m_fontFamily = "";
				}
			}
			else
			{
				m_col = null;
				m_font = "";
				m_fontFamily = "";
			}
		}
			
		for (int i = 0; i < nodeAttributes.length; i++) 
			nodeAttributes[i].initTooltip();
		m_attributeCategories = new MyTrabStripInfo();
		
		String tag = node.getTagName(); 
		// Categories come from the wizard's ranges for the tag. An attribute goes into each range
		// that lists it, provided the configuration allows it for the tag under the current root.
		// Attributes in no range go into the first category. When no range matches any attribute,
		// everything goes into a single "Basic" category.
		String[] categories = m_wizard.getTagRanges(tag);

		// code which deals with the categories
		boolean defaultCategoryNeeded = true;
		if (categories != null && categories.length > 0) 
		{
			m_attributeCategory = categories[0];
			Hashtable attributesMap = new Hashtable();
			for (int i = 0; i < nodeAttributes.length; i++)
				attributesMap.put(
					nodeAttributes[i].m_attribute,
					nodeAttributes[i]);
			Hashtable insertedAttributesMap = new Hashtable();
			String[] attrNames = m_configuration.getAttributesForTag(tag, m_topTagName);
			// The Arrays.binarySearch call below requires this array to be sorted.
			Arrays.sort(attrNames);
			for (int j = 0; j < categories.length; j++) 
			{
				ControlWizard.AttributeConfig[] rangeAttrs =
					m_wizard.getRangeAttributes(
						tag,
						categories[j]);
				boolean addCategory = true;
				for (int k = 0; k < rangeAttrs.length; k++) 
				{
					AttributeInfo6 nextAttribute =
						(AttributeInfo6) attributesMap.get(
							rangeAttrs[k].getAttributeName());
					if (nextAttribute != null && 
						Arrays.binarySearch(
							attrNames,
							nextAttribute.m_attribute) >= 0) 
						{
							if (addCategory) 
							{
								m_attributeCategories.addCategory(categories[j]);
								addCategory = false;
							}
							defaultCategoryNeeded = false;
							m_attributeCategories.addAttribute(nextAttribute,categories[j]);
							insertedAttributesMap.put(nextAttribute.getAttribute(),nextAttribute);
						}
				}
			}
			for (int k = 0; k < nodeAttributes.length; k++) 
			{
				if (insertedAttributesMap.get(
					nodeAttributes[k].getAttribute())
					== null)
					m_attributeCategories.addAttribute(nodeAttributes[k],categories[0]);
			}
		}

		// in case that an unknown tag is selected or our wizard config does not 
		// know about any attributes for the corresponding tag, then just
		// place all attributes in the default category

		if (defaultCategoryNeeded) 
		{
			m_attributeCategory = "Basic";
			m_attributeCategories.addCategory(m_attributeCategory);
			for (int k = 0; k < nodeAttributes.length; k++)
				m_attributeCategories.addAttribute(nodeAttributes[k],m_attributeCategory);
		}
	}

	
	public NodeInfo6 findParentNode(NodeInfo6 node) 
	{
		try 
		{
			// Returns null when the tree lookup throws the nested IOException.
			return (NodeInfo6) m_nodes.findParentNode(node);
		} 
		catch (IOException e) 
		{
		}
		return null;
	}

	public void openSubTree(NodeInfo6 node) 
	{
		try 
		{
			// Expands or collapses the whole subtree below the node.
			toggleSubTree(node, true);
		} 
		catch (IOException e) 
		{
		}
	}

	public void closeSubTree(NodeInfo6 node) 
	{
		try 
		{
			toggleSubTree(node, false);
		} 
		catch (IOException e) 
		{
		}
	}

	/**
	 * Children are handled before the node itself. Leaves (opened state 2) are skipped; state 1
	 * marks expanded and 0 marks collapsed.
	 */
	private void toggleSubTree(NODEInfo node, boolean open) 
	{
		// end nodes have no subtree
		if (node.getOpened() == 2)
			return;

		NODEInfo[] children = m_nodes.findChildNodes(node);
		for (int i = 0; i < children.length; i++)
			toggleSubTree(children[i],open);
			if (open) 
				node.setOpened(1);
			else
				node.setOpened(0);
	}

	public boolean getWizardVisible() 
	{
		return m_wizardVisible;
	}

	public void setWizardVisible(boolean wizardVisible) 
	{
		try 
		{
			m_wizardVisible = wizardVisible;
		} 
		catch (IOException e) 
		{
		}
	}

	public void onEventEditor() 
	{
		try 
		{
			// The strings "binding" and "property" tell the wizard which editor mode to open.
			onWizard("binding");
		} 
		catch (IOException e) 
		{
		}
	}

	public void onPropertyEditor() 
	{
		try 
		{
			onWizard("property");
		} 
		catch (IOException e) 
		{
		}
	}

	/**
	 * Opens the control wizard for the selected node. The wizard adapter is created from the class
	 * configured for the tag, and it receives a copy of each attribute's name, help text, value,
	 * value-help flag and input type. This editor is set as its opener, whose setAttributeValues
	 * and onControlWizardExit it can call. Tags without a wizard do nothing.
	 */
	public void onWizard(String editorType) 
	{
		try 
		{
			NodeInfo6 node = (NodeInfo6) m_nodes.findSelectedItem();
			if (node == null) 
			{
	    	    outputMessage(MT_ERROR,replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}
			String selectedNodeTag = node.m_tagName;
			String wizardClass = m_wizard.getWizardClass(selectedNodeTag);
			if (wizardClass == null) 
	    	{
				return;
			}
			IControlWizard wizardInstance =
				(IControlWizard) findAdapter(wizardClass);
			AttributeInfo6[] attributes = node.m_attributes;
			ControlAttribute[] controlAttributes =
				new ControlAttribute[attributes.length];
				
			wizardInstance.setEditorType( editorType );
			for (int i = 0; i < controlAttributes.length; i++) 
			{
				controlAttributes[i] = new ControlAttribute();
				controlAttributes[i].m_name = attributes[i].m_attribute;
				controlAttributes[i].m_helpText = attributes[i].m_helpText;
				controlAttributes[i].m_value = attributes[i].m_value;
				controlAttributes[i].m_hasValueHelp =
						attributes[i].m_popupAvailable;
				controlAttributes[i].m_inputtype = attributes[i].m_inputType;
			}
			wizardInstance.setTagName(node.m_tagName);
			wizardInstance.setRootTagName(
				((NodeInfo6) m_nodes
					.findListOfTreeNodes()
					.get(0))
					.m_tagName);
			wizardInstance.setAttributeValues(controlAttributes);
			wizardInstance.setControlWizardOpener(this);
			
			setPopupTitle(StringMgmt.toUpperCase( selectedNodeTag ));
			openPopup(m_wizard.getWizardPage(selectedNodeTag));
		} 
		catch (IOException e) 
		{
		}
	}

	@Override
	public void onControlWizardExit() 
	{
		try 
		{
			// The preview is regenerated after the wizard closes.
			onPreview();
		} 
		catch (IOException e) 
		{
		}
	}

	@Override
	public ValidValueLine[] findValidValuesFor(String tagName, String attributeName) 
	{
		// Answers for the selected node; the tagName argument is not consulted, and null is
		// returned when no attribute has the given name.
		try 
		{
			AttributeInfo6[] attributes =((NodeInfo6) m_nodes.findSelectedItem()).m_attributes;
			for (int i = 0; i < attributes.length; i++)
				if (attributes[i].m_attribute.equals(attributeName))
					return attributes[i].findValidValuesForValue();
		} 
		catch (IOException e) 
		{
		}
		return null;
	}

	@Override
	public void setAttributeValues(ControlAttribute[] controlAttributes) 
	{
		// Copies the wizard's values into the matching attributes of the selected node, recording
		// each old and new value in one history step, and keeps m_cvalue equal to the new value.
		// Attributes the wizard did not return stay unchanged.
		NodeInfo6 node = (NodeInfo6) m_nodes.findSelectedItem();		// code to save undo informaton
		m_editorHistory.buildListForAttributes(node);
		AttributeInfo6[] attributes = node.m_attributes;
		for (int i = 0; i < controlAttributes.length; i++) 
		{
			for (int j = 0; j < attributes.length; j++) 
			{
				if (attributes[j].m_attribute.equals(controlAttributes[i].m_name)) 
				{
					m_editorHistory.addAttributeValue(controlAttributes[i].m_name,
											attributes[j].m_value,
										 	controlAttributes[i].m_value);
					attributes[j].m_value = controlAttributes[i].m_value;
					attributes[j].m_cvalue = attributes[j].m_value;
				}
			}
		}
		m_editorHistory.addAttributeList();

		if (m_refreshpreview)
			checkPreview(false);
	}

	
	public void checkPreview(boolean select) 
	{
		// Recomputes the selection indices after an edit, optionally displaying the selection
		// again, then regenerates the preview. The nested IOException is swallowed.
		try 
		{
			updateSelectionIndexAfterChange(select);
			onPreview();
		} 
		catch (IOException e) 
		{}
	}

	public void checkPreviewSWT(boolean select) 
	{
		// Unlike checkPreview, this touches the selection only when select is true, and exceptions
		// pass to the caller.
		if (select)
			updateSelectionIndexAfterChange(true);
		onPreview();
	}

	public void onTabSelected() 
	{
		try 
		{
			// After leaving the code assistant, new classes are loaded first. The selected node's
			// attributes are then rebuilt for the new tab.
			if (m_tabSwitchFromCodeAssToHTMLPreview)	// code if editor switched from a CodeAss tab to a Preview tab
				previewWithNewClasses();
			else
				onPreview();
			NodeInfo6 nodeInfo = (NodeInfo6) m_nodes.findSelectedItem();

			if( nodeInfo != null )
			{
				if (m_selectedTabIndex == 1)
					nodeInfo.findCodeAttributes();
				else if (m_selectedTabIndex == 2)
					nodeInfo.findTextAttributes();
				else
					nodeInfo.findAttributes();

				selectNode(nodeInfo);
			}
		} 
		catch (IOException e) 
		{
		}
	}

	public void onPreviewModeSWT() 
	{
		try 
		{
			onPreviewModeSWT(true);
		} 
		catch (IOException e) 
		{
		}
	}

	public void onPreviewModeSWT(boolean refresh) 
	{
		// The mode is stored on every tab, but the visibility flags change, and the preview
		// refreshes, only while tab 0 is selected.
		m_previewMode = 0;
		if (m_selectedTabIndex == 0) 
		{
			m_previewDefaultVisible = true;
			m_previewHTMLVisible = false;
			if (refresh)
				onPreview();
		}
	}

	public void onPreviewModeHTML() 
	{
		try 
		{
			onPreviewModeHTML(true);
		} 
		catch (IOException e) 
		{
		}
	}

	public void onPreviewModeHTML(boolean refresh) 
	{
		// Same as onPreviewModeSWT, with mode 1.
		m_previewMode = 1;
		if (m_selectedTabIndex == 0) 
		{
			m_previewDefaultVisible = false;
			m_previewHTMLVisible = true;
			if (refresh)
				onPreview();
		}
	}

	public void previewWithNewClasses() 
	{
		try 
		{
			// Recreates the design-time class loader when the configuration allows it, then
			// regenerates the preview so it uses the newest classes.
			createNewClassLoader();
			onPreview();
		} 
		catch (IOException e) 
		{}
	}

	
	/**
	*	Method which is called from the editor for preview generation at several places.
	**/
	public GenerationResult onPreview() 
	{
		ServerLog.append("I", "EditorModel6.onPreview(): started");
		GenerationResult retValue = null;
		
		// Returns null without generating when the source-change check opened a popup; the
		// SOURCECHANGECommand the user picks runs the preview later.
		if( previewCanBeExecuted( false ) == false ) return retValue;

		// Refreshes m_generatorType from the current root tag before dispatching on it.
		getTabs();
		
		switch (m_generatorType) 
		{
	    	case 0 	:
	    			retValue = onPreviewNonCISXML();
	    			ServerLog.append("I", "EditorModel6.onPreview(): finished non-CIS update");
	    			break;
			case 1 		: 
	    			// The first argument is true when the dummy adapter should be used.
	    			// onPreviewHTML passes it as useRealAdapter to generateHTML, which passes it
	    			// on to createPreviewXML as checkGeneratorType, where true replaces the model
	    			// with "DummyAdapter". So when m_previewWithRealAdapter is false, the preview
	    			// runs against the dummy adapter.
	    			retValue = onPreviewHTML(! m_previewWithRealAdapter, true);
	    			ServerLog.append("I", "EditorModel6.onPreview(): finished HTML update");
	    			break;
			case 2 		: 
	    			retValue = onPreviewPDF();
					if (getIsDisplayTypeSWT()) 
					{
						// In SWT display mode the PDF is shown through the HTML preview frame, so
						// its URL is copied there and the HTML preview is made visible.
						m_subHTMLPreviewURL = m_subPageURL;
						m_previewDefaultVisible = false;
						m_previewHTMLVisible = true;
					}
	    			ServerLog.append("I", "EditorModel6.onPreview(): finished PDF update");
					break;
		    case 3 	:
		    		retValue = onPreviewBOOTSTRAPINFO();
		    		ServerLog.append("I", "EditorModel6.onPreview(): finished bootstrap update");
		    		break;
		}
		return retValue;
	}

	private GenerationResult onPreviewHTML(boolean adapterMode,boolean newGeneratedFile) 
	{
		// Refreshes the access path checks and generates the preview, then refreshes the view that
		// belongs to the current tab: the code view on tabs 1 and 3, the text view on tab 2. The
		// binding view is wired again afterwards.
		CheckAccessPath.getInstance().refresh();
		GenerationResult retValue =
			updateHTMLView(adapterMode,newGeneratedFile);

		if (m_protocol != null) 
		{
			if( m_selectedTabIndex == 1 || m_selectedTabIndex == 3 )
			{
				updateCodeView(m_protocol);
			}
			else if( m_selectedTabIndex == 2 ) 
			{
				updateTextView(m_protocol);
			}
		}
		m_refreshSubPage = true;
		
		m_XMLBindingView.setEditor6( this );
		
		return retValue;
	}

	private GenerationResult  onPreviewPDF()
	{
		// In the PDF variant only tabs 1 and 2 update a view.
		try 
		{
			GenerationResult retValue = updatePDFView();
			if (m_protocol != null) 
			{
				if (m_selectedTabIndex == 1)
					updateCodeView(m_protocol);
				else if (m_selectedTabIndex == 2)
					updateTextView(m_protocol);
			}
			m_refreshSubPage = true;
			return retValue;
		} 
		catch (IOException e) 
		{
		}
		return null;
	}

	private GenerationResult onPreviewBOOTSTRAPINFO() 
	{
		try 
		{
			// Bootstrap info has no code or text view to update.
			GenerationResult retValue = updateBootstrapInfoView();
			m_refreshSubPage = true;
			return retValue;
		} 
		catch (IOException e) 
		{
		}
		return null;
	}

	
	/**
	 * Produces the HTML (and accompanying) info for the current model.
	 */
	private GenerationResult onPreviewNonCISXML() {

		try {
			
			// Call the method to update the Preview tab.
			GenerationResult result = updatePreviewNonCISXML();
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
			getTabs();
			
			// HTMLGenerator receives m_previewOnly through generateHTML, so it is false only while
			// publishing.
			m_previewOnly = false;
			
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
				
				// Publishing is refused in demo mode.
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
			// onPreviewHTML(false, false) keeps the real model class and skips the temporary
			// preview session, producing the files to publish. A null result means generation
			// failed and the failure was already reported.
			if (result == null) {
				return;
			}
			
			// name without path, without extension (which is ".xml")
			char[] MLchar = m_fileName.toCharArray();
			String MLapp = "";
			String MLro = "";
			String MLname = "";
			
			// position of the last /
			int lastSlash = -1;
			// Extracts the bare layout name: the scan starts before the ".xml" suffix and looks
			// backwards for the last slash. For "/p/xml/orders.xml" the name is "orders", which
			// gives orders.access, orders_SWT.xml, orders.html and a CSC name derived from
			// orders.html.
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
			
			// append file suffix
			String accessPathsFilename = MLname + ".access";
			String MLXmlFilename = MLname + "_SWT.xml";
			String MLname_html = MLname + ".html";
			String csc_name = HTMLGenerator.determineCSCFileName(MLname_html);
			
			//*************************************************************************
			// save data
			//*************************************************************************
			
			FileManager.writeStringIntoTextFileUTF8(m_htmlDirectory+MLXmlFilename,result.generatedXML);
			// Published files of the same name are overwritten.
			FileManager.writeStringIntoTextFileUTF8(m_htmlDirectory+MLname_html, HTMLGenerator.defineJLIB(result.html, MLname_html));
			FileManager.writeStringIntoTextFileUTF8(m_htmlDirectory+csc_name,result.csc);
			
			// create Directory /accesspath
			String dirAccessPath = m_htmlDirectory+"/accesspath/";
			FileManager.ensureThatDirectoryExists(dirAccessPath);
			
			// save a file "<filename>.access" in folder "/accesspath" for each generated page
			FileManager.writeStringsIntoTextFile(dirAccessPath+accessPathsFilename,result.accessPaths);
			
			// save = write contents of model into the files (just like the user had clicked "Save")
			boolean codeChanged = m_codeView.getChanged();
			// The change flags are taken before save(), so the message below reflects what was
			// unsaved when publishing started.
			boolean textChanged = m_textView.getChanged();
			Message[] messages = save();
			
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
			
			// After publishing, new classes are loaded and the editor preview is regenerated with
			// its temporary session.
			this.createNewClassLoader();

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
		
		// PDF publishing consists of a preview run followed by a normal save; nothing is written
		// to m_htmlDirectory here.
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
			// Uses the same name extraction as generateAndSaveHTML.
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
			// The plugin's document type becomes the file extension, so for type "xml" and layout
			// orders the output is orders.xml in the HTML directory.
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
		
		// A generation error is shown on the error reaction page instead of propagating; the
		// result is then null.
		GenerationResult result = null;
		try {
		
			result = generateHTML(useRealAdapter, editorPreview);

		} catch (Throwable ex) {

			showErrorReactionPage(ex);
		}
		return result;
	}

	
	private GenerationResult updatePDFView() {
		
		// Uses the same error handling as updateHTMLView, for the PDF generator.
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

		// Only the CIS HTML and CIS PDF generators have a code view; other generator types leave
		// it alone.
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
			// Without a Java class name there is nothing to show in the code view, so the screen
			// layout buffered for the tool is restored.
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

			// Tab 3 shows the XML binding view instead of the code view. Source status 1 reloads
			// the Java file from disk, and -1 keeps the editor's code while refreshing only the
			// modification time. A relative source directory is resolved first.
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
			// The PDF variant reports that no object class is set and selects the page tag so the
			// user can enter it.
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
			// A page name is needed to find the texts; without one the user is sent to the page
			// tag.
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
			
			// Deletes this layout's ZZZZZZZZ files in the preview HTML, xml and accesspath
			// directories, then removes the temporary sessions whose ids contain
			// "_<project>_<layout>".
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
		// A file is removed when its name starts with ZZZZZZZZ and contains "_<layout>_". For
		// layout orders, "ZZZZZZZZGenerated_orders_123.html" matches, but the files of layout
		// orders2 do not. Removal errors are ignored.
		String startsWith = "_"+m_layout+"_";
		String[] fileNames = FileManager.getFileNamesOfDiretory(directory, extension);
		
		for (int i=0; i<fileNames.length; i++) {
			if (fileNames[i].startsWith("ZZZZZZZZ")==true) {
				if(fileNames[i].indexOf(startsWith) >= 0){
					try {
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
		
		// Ids follow the pattern TEMP_<project>_<layout>_<time>_1, for example
		// TEMP_demo_orders_123_1; right-to-left previews in SWT get TEMP_RTL_ instead.
		// removeTempSession later finds these by their "_demo_orders" part.
		String sessionID = "TEMP_"+m_project+"_"+m_layout+"_"+time+"_1";
		if ("rtl".equalsIgnoreCase(rtl) && getIsDisplayTypeSWT())
			sessionID = "TEMP_RTL_"+m_project+"_"+m_layout+"_"+time+"_1";
		
		// TEMP_Project_Layout_TIME_COUNTER*
		InteractionSessionMgr.s_singleton.createNewSession(sessionID);
		return sessionID;
	}

	
	private String createTempSession(long time) {
		
		// Uses the same id scheme without the right-to-left variant; the PDF, bootstrap and
		// non-CIS previews call it.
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
		
			// The prefix "ZZZZZZZZGenerated_<layout>_" is what removeZZZZZZZZGeneratedFiles
			// matches.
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
		
		// Without a loaded file there is nothing to name the generated files after.
		if (m_fileName == null) {
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNoFileLoaded"));
			return null;
		}
		
		// transformation from optimized XML to CIS XML
		String MLXml = createPreviewXML(useRealAdapter, editorPreview);
						
		// transformation from CIS XML to HTML
		ServerLog.append("I", "EditorModel6.generateHTML(): createPreviewXML finished");
		// The generator is told whether this is an editor preview and which kind of editor shows
		// it, and that decides how control selection works inside the preview page.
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
		// Every generation replaces m_protocol. The real adapter's class name is put into it even
		// when the preview used the dummy adapter.
		m_protocol = generator.getProtocol();
		
		// update the protocol with the real adapter name
		m_protocol.setJavaClassNameRealAdapter(this.findJavaClassFileName());
		
		// Access path list is delivered by the protocol
		String[] accessPaths = m_protocol.getAccessPaths();
		
		// Earlier preview files and sessions of this layout are deleted before the new ones are
		// written.
		String MLXmlSWT = generator.getGeneratedXML();
		
		// remove the files and sessions of the previous preview
		removeTempSession();
		
		
		//*********************************************************************************************
		// Creating the various files (xml, html, csc, log, access)
		//*********************************************************************************************
		
		// create a unique name with the current time
		long time = (new Date()).getTime();
		// The HTML and access file names carry the time, so each preview gets a new URL; the XML
		// file names do not. For layout orders at time 123 this gives
		// ZZZZZZZZGenerated_orders_123.html and .access, ZZZZZZZZGenerated_orders_.xml and
		// ZZZZZZZZGenerated_orders_SWT.xml.
		ServerLog.append("I", "EditorModel6.generateHTML(): writing new files");
		
		// < ZZZZZZZZGenerated + layoutName + _ + TIME (currentTimeMillis) >
		// e.g. ZZZZZZZZGenerated_myScreen_0815
		String generatedFileName = this.createZZZZZZZZGeneratedFileName() + time;
		
		// see example above
		String html_filename = generatedFileName   +   ".html";
		String access_filename = generatedFileName  + ".access";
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
		
		// Generated workplace content (an "<mfwp" element) is not previewed outside SWT. Only a
		// warning is shown, and the files stay written.
		if (getIsDisplayTypeSWT()==false && MLXmlSWT.indexOf("<mfwp")>=0) {
			editorPreview = false;
			outputMessage(MT_WARNING, "Workplace Applications cannot be previewed in the HTML IDE.");
		}

		if(editorPreview){
		
			// collect the init parameters to be appended to the preview URL
			String initParameters = null;
			// Init parameters other than project, previewonload, layout and pageurl are forwarded
			// to the preview URL as name=value pairs joined with "&", in the map's key order;
			// {a=1, b=2} gives "a=1&b=2".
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
				// Mode 0 loads the generated page directly into the sub page. Mode 1 leaves the
				// sub page empty and prepares a StartCISPage URL bound to the new temporary
				// session for an outside window.
				if (initParameters!=null) {
					m_subPageURL = m_subPageURL+"&"+initParameters;
				}

				m_subHTMLPreviewURL = "";
			}
			else { // start it in a browser window, outside
				
				// directly startup the project
				// name of .html is ZZZZZZZZGenerated_Layout_time.html
				// and located in /project
				m_subPageURL = EMPTY_URL;
				
				m_subHTMLPreviewURL = "../servlet/StartCISPage?PAGEURL="+"/"+this.m_project+"/"+html_filename+"&SESSIONID="+mfwpSessionID;
				if (initParameters!=null) {
					m_subHTMLPreviewURL = m_subHTMLPreviewURL+"&"+initParameters;
				}
				
			}
			
			// getSubPageSessionId hands this id to the preview while tab 0 is shown.
			m_previewTempSessionId = mfwpSessionID;
			
			ServerLog.append("I", "EditorModel6.generateHTML(): writing log file finished");
			
			// show a single message that the preview has been refreshed
			this.outputMessage(MT_SUCCESS, replaceLiteral(MLAPP,"successPreviewRefreshed"));
			
			// take the style and the display settings from the current session and set these to the 
			// newly created preview session
			SessionContext ciSessionContext = InteractionSessionMgr.s_singleton.findCISessionContext(mfwpSessionID);
			// The preview session copies the style, date and time display and decimal separator
			// from the editor's session, but uses the preview language and direction chosen in the
			// editor.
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
		// The result carries the generated HTML, CSC, access paths and generator XML, so
		// generateAndSaveHTML can write them under published names.
		result.html = html;
		result.csc = csc;
		result.accessPaths = accessPaths;
		result.generatedXML = MLXmlSWT;
		
		// print an error if there were error messages in the protocol
		if (m_protocol.getNumberOfMessages(Message.TYPE_ERROR)!=0) {
			// Errors in the protocol do not stop the preview; they add one summary message.
			this.outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.errorsoccured"));
		}
		return result; 	
	}

	/**
	 * Parses the given bootstrap info. Returns null when no protocol is given
	 * or when reading fails.
	 */
	public static MFWorkplaceInfo validateBootstrapInfo(Protocol protocol, Adapter adapter, String file) {
		try {
			// Parses the bootstrap info text using a context built from the adapter's init
			// parameters, session id and session contexts. Problems are recorded in the given
			// protocol.
			if (protocol == null) {
				return null;
			}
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

		// Builds the layout XML, renders it with the FOP service and writes the PDF as
		// ZZZZZZZZGenerated_<layout>_<time>.pdf. A java.lang.Error during rendering is logged and
		// shown; the empty byte array is still written, and the sub page is set to the empty page.
		removeTempSession();
		List                         v    = m_nodes.findListOfTreeNodes();
		NodeInfo6[]                  arrayInfo = new NodeInfo6[v.size()];
		for (int j = 0; j < v.size(); j++) {
			arrayInfo[j] =  (NodeInfo6) v.get(j);
		}
		Logic6            logicObj = new Logic6();
		String                       fileContent = logicObj.createXML(arrayInfo).toString();

		IPDFFOPService service = PDFFOPServiceFactory.createPDFFOPService(fileContent, null);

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
		m_protocol.setJavaClassNameRealAdapter(this.findJavaClassFileName());

		service.getLog().writeToFile( Params.getLogDirectoryName() + "ZZZZGenerated" + ".log");
		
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

	    // Unlike the HTML preview, the PDF session takes the editor session's language rather than
	    // m_languageForPreview.
	    ctx.setStyle(findCISSessionContext().getStyle());
	    ctx.setLanguage(findCISSessionContext().getLanguage());
		ctx.setDateDisplay(findCISSessionContext().getDateDisplay());
		ctx.setTimeDisplay(findCISSessionContext().getTimeDisplay());
		ctx.setDecimalSeparator(findCISSessionContext().getDecimalSeparator());

		result = this.new GenerationResult();

        if (m_protocol.getNumberOfMessages(Message.TYPE_ERROR) != 0)
		   { outputMessage(MT_ERROR  , replaceLiteral(MLAPP, "ed6.msg.errorsoccured")); }

		return result;
	}

	/* bootstrapping information */
	private GenerationResult generateBootstrapInfo() {
		GenerationResult result;

		// Writes the bootstrap XML as a ZZZZZZZZ file, parses it with validateBootstrapInfo and
		// binds the parsed workplace info into a new temporary session, which getSubPageSessionId
		// hands to the preview on tab 0. A DelegateError during parsing is shown and leaves the
		// sub page empty; the bound info is then null.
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
		// Plugin-based preview for layouts with unrecognised root tags. It relies on
		// m_editorPlugin, which getTabs set during onPreview.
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
			// Deletes every ZZZZZZZZ file with the plugin's document type in the preview
			// directory, for all layouts, not just this one.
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
			String xmlFileNameFull    = createZZZZZZZZGeneratedFileName() + ".xml";
			// The rendered output gets a time-stamped name, while the XML copy for the plugin does
			// not; the plugin builds the preview URL from that XML path.
			FileManager.writeStringIntoTextFileUTF8(m_zzzHtmlDirectory + fileNameFull   , HTMLGenerator.defineJLIB(html, fileNameFull));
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
			// Checks for disk changes only in state 0. If the coding view has unsaved edits, a
			// popup offers two commands that both save, one keeping the editor's code (-1) and one
			// reloading from disk (1), and the preview waits. Without unsaved edits the source is
			// reloaded at once; that command sets state 1 first, so its nested onPreview skips
			// this check.
			if (m_sourceChangeStatus == 0
			 	&& m_codeView.checkIfSourceFileChangedOnDisk()) {
				if (m_codeView.getChanged()) {
					LooseCodingAdapter adapter = (LooseCodingAdapter) this.findAdapter(LooseCodingAdapter.class);
					adapter.init(this.new SOURCECHANGECommand(-1, true),
							     this.new SOURCECHANGECommand(1, true));
					openPopup("com.zallador.cis.editor.editorloosecoding.html");
					//continues with or without save at SOURCECHANGECommand.execute()
					return false;
				}
				new SOURCECHANGECommand(1, false).execute();
				return true;
			}
		} catch (IOException  ex) {
			return false;
		}
		return true;
	}

    /** true means: save before going on
     */
    // keep the sub page URL across the refresh
    // Resetting to 0 lets the next preview run the on-disk check again; while the command
    // runs, the status holds -1 or 1 and previewCanBeExecuted skips the check.
    public class SOURCECHANGECommand implements ICommand {
	int m_commandType;
	boolean m_withSave;

	public SOURCECHANGECommand (int commandType, boolean withSave) {
	    m_commandType = commandType;
	    m_withSave = withSave;
	}

	/**
	 * With withSave the command publishes through generateAndSave; otherwise it only previews. On
	 * tabs other than the code assistant the code view is refreshed too, and the visible sub page
	 * URL is put back afterwards.
	 */
	public void execute () {
	    m_sourceChangeStatus = m_commandType;
	    if (m_withSave) {
		generateAndSave ();
	    } else {
		onPreview ();
	    }

	    if (m_selectedTabIndex != 1) {
		String subPageURL = m_subPageURL;
		try {
		    updateCodeView (m_protocol);
		} catch (Exception e) {
		}
		m_subPageURL = subPageURL;
	    }
	    m_sourceChangeStatus = 0;
	}
    }

	/* Opens a file, asking first whether unsaved changes should be saved. */
	public void openFile() {
		// Without unsaved changes the open dialog appears at once. Otherwise the save-or-discard
		// popup gets two commands: the first saves, the second opens the file dialog.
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
			// The open-file model is taken from the interaction process and starts in the editor's
			// XML directory.
			OpenFileModel openFileMD = (OpenFileModel) this.m_interactionProcess.getInteractionObject(OpenFileModel.class.getName(), "", (String) null);
			openFileMD.init(m_xmlDirectory);
			openFileMD.setEditor(this);
			this.openPopup("com.zallador.cis.editor.editoropenfile.html");
		} catch (IOException ex) {
		}
	}

	/* Creates a new file, asking first whether unsaved changes should be saved. */
	 public void newFile() {
		try {
			// Handles unsaved changes the same way as openFile, leading to the new-file dialog.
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
		// Proposes "new1.xml", and creates the project directories when the XML directory does not
		// exist yet.
		NewFileModel newFileModel = (NewFileModel) this.m_interactionProcess.getInteractionObject(NewFileModel.class.getName(), "", (String) null);
		newFileModel.setEditor(this);
		newFileModel.setFileName("new1.xml");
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
		      if (
		              layoutInfo == null &&
		          m_newFile           ) {
		          // we did not append this layout already yet
				NODEInfo layouts = layoutsInfo.findTreeNodeByText("Layouts");
		        layoutsInfo.addSubNode(EditorWorkplace.createNodeForLayout(m_project, m_layout, getIsDisplayTypeSWT()), layouts, true, true);
		        workplace.updateWorkplace(this);
		      }
		  }
		}

        // The layout changed: update the page title in the workplace
        if (oldLayout == null || !oldLayout.equals(m_layout)) {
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
		if (askForSaving)
		  this.clearContent(true);
		this.xmlLayoutChanged();
	}

	private void loadXML(String content) {
		m_editorHistory.clear();
		m_selectedTabIndex = 0;  // first page
		m_protocol = null;
		m_changeHappened = false;
		m_refreshSubPage = true;

		int                   j            = 0;

		Logic6               logicObj   = new Logic6();
		NodeInfo6[]         arrayInfo  = logicObj.createNodes(content, m_configuration, this);
		boolean               responsive = "true".equalsIgnoreCase(logicObj.m_responsive);

		Hashtable               hash       = new Hashtable(); // last node of each level, used as parent of the next level
		m_nodes.clear();
		for (j = 0; j < arrayInfo.length; j++) {
			if (arrayInfo[j].getHierarchyLevel() == 0) {
				if (arrayInfo[j].getOpened() != 2) {
					m_nodes.addTopNode(arrayInfo[j], false);
					hash.put(new Integer(0), arrayInfo[j]);
				} else {
					m_nodes.addTopNode(arrayInfo[j], true);
				}
			} else {
				if (arrayInfo[j].getOpened() != 2) {
					m_nodes.addSubNode(arrayInfo[j], (NodeInfo6) hash.get(new Integer(arrayInfo[j].getHierarchyLevel() - 1)), false, false);
					hash.put(new Integer(arrayInfo[j].getLevel()), arrayInfo[j]);

				} else {
					m_nodes.addSubNode(arrayInfo[j], (NodeInfo6) hash.get(new Integer(arrayInfo[j].getHierarchyLevel() - 1)), true, false);
					hash.put(new Integer(arrayInfo[j].getLevel()), arrayInfo[j]);
				}
			}
		}

	    m_citPage = true;
	    if (arrayInfo.length > 0) {
            NodeInfo6 info = arrayInfo[0];
	        if (info.m_tagName.startsWith("xci") || info.m_tagName.startsWith("nat")) {
				m_citPage = false;
			}
	    }

		if (m_previewOnLoad) {
			getTabs();
			onPreview();
			m_previewOnLoad = false;
		}

	    initTagGroups(responsive);

	    String xmlDataMode = getXMLDataMode();
		if (xmlDataMode != null && xmlDataMode.equalsIgnoreCase("ibpm")) {
		    onPreview();
		}
	}

	public void loadNewFile(String fileName) {
		try {
			m_fileName = fileName;
			m_nodes.clear();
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

	  	  NodeInfo6 info = (NodeInfo6) m_nodes.findListOfTreeNodes().get(0);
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
		if (m_wizard == null) {
			m_wizard = ControlWizard.getInstance();
		}
		String rangeName = m_wizard.getRangeName(family, function);

		return rangeName;

	}

	
	public String findTooltip(String pageName, String attributeName)
	{
		try
		{
			String required = findTooltipInitRange(pageName, attributeName);
			String textId = findTooltipTextId(pageName, attributeName, required);
			String multilanguageFile = m_wizard.getMultilanguageFile(pageName);
			if (multilanguageFile == null)
			{
				multilanguageFile = "popupwizard";
			}
			String helpMessage = replaceLiteral(multilanguageFile, textId);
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

			m_extensionStrip = new ExtensionStripInfo();
			for (int i=0; i<m_extensionsRunning.length; i++)
			{
				EditorExtensionInfo info = (EditorExtensionInfo)m_editorExtensionInfos.get(m_extensionsRunning[i].getClass().getName());
				m_extensionStrip.addItem(info.getName());
			}			
			
			m_extensionPage.showPage(EMPTY_URL);			
			m_extensionPageWidth = 0;
			m_leftPartEditor6 = "100%";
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
	  	   
		boolean layoutSaved = m_codeView.getChanged();
		boolean textSaved = m_textView.getChanged();
	  	Message[] messages = save();
		for (int i=0; i<messages.length; i++)
		{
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

	 
	private Message[] save()
	{
	  Message[] messages = new Message[3];
	  
	  try
	  {
		saveInFile(m_fileName);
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
		 String binderProgram = fileName.substring(fileName.lastIndexOf('/')+1, fileName.lastIndexOf(".xml"));
		 List listOfItems = m_nodes.findListOfTreeNodes();
		 NodeInfo6 root = (NodeInfo6)listOfItems.get(0);
		 NodeInfo6[] nodes = new NodeInfo6[listOfItems.size()];
		 for(int i=0; i<listOfItems.size(); i++)
		 {
			nodes[i] = (NodeInfo6)listOfItems.get(i);
		 }
		 Logic6 xmlExport = new Logic6();
		String xml = xmlExport.createXML(nodes);
		String language = CISConfig.getInstance().getTextEncoding();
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

			SaveAsModel saveAsModel = (SaveAsModel)m_interactionProcess.getInteractionObject(SaveAsModel.class.getName(), "", (String) null);
			saveAsModel.setEditor(this);
			saveAsModel.setFromFileName(m_fileName);
			saveAsModel.setDirectory(m_xmlDirectory);
		
			saveAsModel.setFileName(".xml");
			openPopup("com.zallador.cis.editor.editorsaveas.html");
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
		super.endProcess();
	 }

	
	private void clearContent(boolean deleteSubPage)
	{
         m_attributeCategories = new MyTrabStripInfo();
		 if (deleteSubPage)
		 {
			 m_subPageURL = EMPTY_URL;
		 }
		 m_wizardVisible = false;
	  }

  public ValidValueLine[] findValidValuesForDataType(final AttributeInfo6 attribute, final String dataType)
  {
    String[] values = new String[0];

    if ("property".equals(dataType))
    {
      String javaClassFileName = findJavaClassFileName();
      if (javaClassFileName == null)
        return new ValidValueLine[0];

      try
      {
        if (m_topTagName.equalsIgnoreCase("natpage"))
          throw new SourceNotJavaException();

        final String absPath = getAbsoluteSourceDirectory();
        m_codeView.loadAndIntrospectFile(absPath, javaClassFileName);
        values = m_codeView.findGetter();

        final String oldApplication = findPageApplication();
        setApplication(m_project);
        final Adapter adapter = (Adapter) findAdapter(javaClassFileName);
        String[] dynProperties = null;
        if (adapter instanceof IDynamicAccess)
          dynProperties = ((IDynamicAccess) adapter).findDynamicAccessProperties();

        if (dynProperties != null)
        {
          final String[] allProperties = new String[values.length + dynProperties.length];
          for (int i = 0; i < allProperties.length; i++)
          {
            if (i < values.length)
            {
              if (!values[i].equals("classForProperty") && !values[i].equals("propertyValue"))
                allProperties[i] = values[i];
            }
            else
              allProperties[i] = dynProperties[i - values.length];
          }
          values = allProperties;
        }
        else if (adapter instanceof IDynamicAccess)
        {
          for (int i = 0; i < values.length; i++)
          {
            if (values[i].equals("classForProperty") || values[i].equals("propertyValue"))
              values[i] = null;
          }
        }

        setApplication(oldApplication);
      }
      catch (final SourceDirectoryNotSetException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirMissing"));
      }
      catch (final SourceDirectoryNotExistException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirNotExist"));
      }
      catch (final SourceNotJavaException ex)
      {
        outputMessage(Adapter.MT_WARNING, ex.getMessage());
      } // don't log this note as an error
    }
    else if ("method".equals(dataType))
    {
      String javaClassFileName = findJavaClassFileName();
      if (javaClassFileName == null)
        return new ValidValueLine[0];

      try
      {
        if (m_topTagName.equalsIgnoreCase("natpage"))
          throw new SourceNotJavaException();

        m_codeView.loadAndIntrospectFile(m_sourceDirectory, javaClassFileName);
        values = m_codeView.findMethods();

        final String oldApplication = findPageApplication();
        setApplication(m_project);
        final Adapter adapter = (Adapter) findAdapter(javaClassFileName);
        String[] dynMethods = null;
        if (adapter instanceof IDynamicAccessMethods)
          dynMethods = ((IDynamicAccessMethods) adapter).findDynamicAccessMethods();

        if (dynMethods != null)
        {
          final String[] allMethods = new String[values.length + dynMethods.length];
          for (int i = 0; i < allMethods.length; i++)
          {
            if (i < values.length)
              allMethods[i] = values[i];
            else
              allMethods[i] = dynMethods[i - values.length];
          }
          values = allMethods;
        }
        setApplication(oldApplication);
      }
      catch (final SourceDirectoryNotSetException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirMissing"));
      }
      catch (final SourceDirectoryNotExistException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirNotExist"));
      }
      catch (final SourceNotJavaException ex)
      {
        outputMessage(Adapter.MT_WARNING, ex.getMessage());
      } // don't log this note as an error
    }
    else if ("textid".equals(dataType))
    {
      try
      {
        m_textView.loadTextIdsFromFile(m_project, m_sessionContext.getLanguage(), findTranslationReference());
        values = m_textView.findTextIds();
      }
      catch (final PageNameNotSetException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorAttrPagenameMissing"));
      }
    }
    else if ("hotkeys".equals(dataType))
    {
      ((HotkeyInputAdapter) findAdapter(HotkeyInputAdapter.class)).init(attribute);
      setPopupTitle("Hotkeys");
      openPopup("/HTMLBasedGUI/com.zallador.cis.editor.hotkeyinput.html");
    }

    final Vector valid = new Vector();
    for (int i = 0; i < values.length; i++)
    {
      if (values[i]!=null)
      valid.add(new ValidValueLine(values[i]));
    }
    VectorUtil.sortVector(valid, "id", true);

    final ValidValueLine[] validValues = new ValidValueLine[valid.size()];
    valid.copyInto(validValues);
    return validValues;
  }

  public void openIdValueCombo()
  {
    Object attributeCandidate = this;
    if (m_fieldProperty.indexOf('[') >= 0 || m_fieldProperty.indexOf('.') >= 0)
      attributeCandidate = InteractionModel.findAccessPathInfo(m_fieldProperty, this).m_object;

    AttributeInfo6  attribute=null;
    if(attributeCandidate instanceof AttributeInfo6)
        attribute=(AttributeInfo6)attributeCandidate;


    if (attribute != null && attribute.m_inputType != null
        && attribute.m_inputType.equalsIgnoreCase("multiline"))
    {
      ((EditorMultiLineInputAdapter6) findAdapter(EditorMultiLineInputAdapter6.class)).init(attribute);
      setPopupTitle(replaceLiteral(MLAPP, "multilinePopupTitle") + " " + attribute.m_attribute);
      openPopup("/HTMLBasedGUI/com.zallador.cis.editor.editormultilinetextinput.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("hotkeys")))
    {
      ((HotkeyInputAdapter) findAdapter(HotkeyInputAdapter.class)).init(attribute);
      setPopupTitle("Hotkeys");
      openPopup("/HTMLBasedGUI/com.zallador.cis.editor.hotkeyinput.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("cssfilename")))
    {
      final EditorFileInputToolbarwithTreeAdapter adapter = (EditorFileInputToolbarwithTreeAdapter) findAdapter(
          EditorFileInputToolbarwithTreeAdapter.class);
      adapter.init(attribute, false, true);
      setPopupTitle(replaceLiteral(MLAPP, "fniPopupTitle"));
      openPopup("popupfilenameinputtree.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("imagefilename")))
    {
      final EditorFileInputToolbarwithTreeAdapter adapter = (EditorFileInputToolbarwithTreeAdapter) findAdapter(
          EditorFileInputToolbarwithTreeAdapter.class);
      adapter.init(attribute, true, true);
      setPopupTitle(replaceLiteral(MLAPP, "fniPopupTitle"));
      openPopup("popupfilenameinputtree.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("formula")))
    {
      if (m_lastSelectedNode == null)
        return;

      final AttributeInfo6 valuePropertyAttribute = findAttributeForName((NodeInfo6) m_lastSelectedNode, "valueprop");
      if (valuePropertyAttribute.m_value != null)
      {
        if (m_protocol == null)
          onPreviewHTML(!m_previewWithRealAdapter, false);

        ((FormulaPageAdapter) findAdapter(FormulaPageAdapter.class)).init(attribute);
        setPopupTitle(replaceLiteral(MLAPP, "fePopupTitle") + " " + StringMgmt.toUpperCase(valuePropertyAttribute.m_value));
        setPopupFeatures(-1, -1, 650, 239, "reziable:yes");
        openPopup("/HTMLBasedGUI/com.zallador.cis.editor.formulaPage.html");
      }
      else
        outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg8"));
    }
    else if (attribute != null && (attribute.m_dataType != null && (attribute.m_dataType.equalsIgnoreCase("property") && attribute.m_value != null && attribute.m_value
        .startsWith("XML:"))))
    {
      ((EditorXMLPropertyInputAdapter6) findAdapter(EditorXMLPropertyInputAdapter6.class)).init(this, attribute);
      setPopupTitle(replaceLiteral("CIS_XMLDATA", "xe.popupTitle"));
      setPopupFeatures(-1, -1, 920, 600, "reziable:yes");
      openPopup("/HTMLBasedGUI/popupxmlpropertyinput.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("property")))
      super.openIdValueCombo();
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("validationrules")))
    {
      if (m_lastSelectedNode == null)
        return;

      final AttributeInfo6 valuePropertyAttribute = findAttributeForName((NodeInfo6) m_lastSelectedNode, "valueprop");
      if (valuePropertyAttribute.m_value != null)
      {
        if (m_protocol == null)
          onPreviewHTML(!m_previewWithRealAdapter, false);

        ((ValidationRulesEditorAdapter) findAdapter(ValidationRulesEditorAdapter.class)).init(attribute, m_protocol);
        setPopupTitle(replaceLiteral(MLAPP, "vrePopupTitle") + " " + StringMgmt.toUpperCase(valuePropertyAttribute.m_value));
        setPopupFeatures(-1, -1, 600, 240, "reziable:yes");
        openPopup("/HTMLBasedGUI/com.zallador.cis.editor.validationruleseditor.html");
      }
      else
        outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg8"));
    }
    else
      super.openIdValueCombo();
  }

  String findJavaClassFileName()
  {
    final List nodes = m_nodes.findListOfTreeNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      final NodeInfo6 node = (NodeInfo6) nodes.get(i);
      if (node.getTagName() != null
          && (node.getTagName().equalsIgnoreCase("page")
              || node.getTagName().equalsIgnoreCase("pgcontaineryyy")
              || node.getTagName().equalsIgnoreCase("natpage")
              || node.getTagName().equals("cisfo:foppage2")
              || node.getTagName().equals("casafo:foppage2")))
      {
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_attribute != null
              && (attributes[a].m_attribute.equals("model")
                  || attributes[a].m_attribute.equals("objectclass")))
            return attributes[a].m_value;
          if (attributes[a].m_attribute != null && attributes[a].m_attribute.equals("xciname"))
            return XCIPageUtil.buildJavaClassName(m_project, attributes[a].m_value);
        }
        if (node.getTagName().equalsIgnoreCase("natpage") && (m_layout != null && m_layout.length() > 0))
          return XCIPageUtil.buildJavaClassName(m_project, m_layout);
      }
    }
    return null;
  }

  private String findTranslationReference()
  {
    final List nodes = m_nodes.findListOfTreeNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      final NodeInfo6 node = (NodeInfo6) nodes.get(i);
      if (node.getTagName() != null
          && (node.getTagName().equals("page")
              || node.getTagName().equals("pgcontaineryyy")
              || (node.getTagName().equals("cisfo:foppage2") || node.getTagName().equals("casafo:foppage2"))))
      {
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_attribute != null
              && (attributes[a].m_attribute.equals("translationreference") || attributes[a].m_attribute
                  .equals("pagename")))
          {
            if (attributes[a].m_value != null)
            {
              String reference = attributes[a].m_value.trim();
              if (reference.endsWith(".html")) { // lop off any string suffix
                // used in getting the resource.
                reference = reference.substring(0, reference.length()
                    - ".html".length());
              }
              if (reference.endsWith(".csv")) { // lop off any string suffix
                // used in getting the resource.
                reference = reference.substring(0, reference.length()
                    - ".csv".length());
              }
              return reference;
            }
            else
              return null;
          }
        }
      }
    }
    return null;
  }

  private String getAbsoluteSourceDirectory()
  {
    try
    {
      if (m_sourceDirectory != null && m_sourceDirectory.startsWith("."))
        return Params.getApplicationDirectoryName(m_project) + m_sourceDirectory;
    }
    catch (final EditorModel6.IOException e)
    {
      return null;
    }
    return m_sourceDirectory;
  }

  public void selectPageTag()
  {
    final List nodes = m_nodes.findListOfTreeNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      final NodeInfo6 node = (NodeInfo6) nodes.get(i);
      if (node.getTagName() != null
          && (node.getTagName().equals("page") || node.getTagName().equals("natpage") || node.getTagName().equals("pgcontaineryyy")))
      {
        m_nodes.selectAndDisplayItem(node);
        selectNode(node);
        return;
      }
    }
  }

  public void selectNodeWithTextid(final String textId)
  {
    try
    {
      final List nodes = m_nodes.findListOfTreeNodes();
      for (int i = 0; i < nodes.size(); i++)
      {
        final NodeInfo6 node = (NodeInfo6) nodes.get(i);
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_dataType != null && attributes[a].m_dataType.equals("textid"))
          {
            if (attributes[a].m_value != null && attributes[a].m_value.equals(textId))
            {
              m_nodes.selectAndDisplayItem(node);
              selectNode(node);
              return;
            }
          }
        }
      }
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  public void selectNodeForProperty(final String property)
  {
    try
    {
      selectNode("property", property);
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  public void selectNodeForCollectionProperty(final String collectionProperty, final String property)
  {
    final List nodes = m_nodes.findListOfTreeNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      NodeInfo6 node = (NodeInfo6) nodes.get(i);
      final String tag = node.getTagName();
      if (tag.equals("rowtablearea2") || tag.equals("textgrid2") || tag.equals("textgridsss2")
          || tag.equals("casafo:rowtablearea2") || tag.equals("cisfo:rowtablearea2")
          || tag.equals("casafo:textgrid2") || tag.equals("cisfo:textgrid2"))
      {
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_value != null && attributes[a].m_value.equals(collectionProperty))
          {
            // the property may be an attribute of the collection node itself
            for (int attrCnt = 0; attrCnt < attributes.length; attrCnt++)

            {
              if (attributes[attrCnt].m_value != null && attributes[attrCnt].m_value.equals(property))
              {
                m_nodes.selectAndDisplayItem(node);
                selectNode(node);
                return;
              }
            }
            // otherwise search the child nodes of the collection node
            final NODEInfo[] childs = m_nodes.findChildNodes(node);
            node = findNode(childs, property);
            if (node != null)
            {
              m_nodes.selectAndDisplayItem(node);
              selectNode(node);
              return;
            }
          }
        }
      }
    }
  }

  private NodeInfo6 findNode(final NODEInfo[] nodes, final String value)
  {
    try
    {
      for (int c = 0; c < nodes.length; c++) {
        final NODEInfo[] childs = m_nodes.findChildNodes(nodes[c]);
        for (int i = 0; i < childs.length; i++)
        {
          final NodeInfo6 result = findNode(childs, value);
          if (result != null) {
            return result;
          }
        }
        final NodeInfo6 node = (NodeInfo6) nodes[c];
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_value != null && attributes[a].m_value.equals(value))
            return node;
        }
      }
    }
    catch (final EditorModel6.IOException e)
    {}
    return null;
  }

  public void selectNodeForMethod(final String method)
  {
    try
    {
      selectNode("method", method);
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  private void selectNode(final String dataType, final String value)
  {
    try
    {
      final List nodes = m_nodes.findListOfTreeNodes();
      for (int i = 0; i < nodes.size(); i++)
      {
        final NodeInfo6 node = (NodeInfo6) nodes.get(i);
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_dataType != null && attributes[a].m_dataType.equals(dataType))
          {
            if (attributes[a].m_value != null && attributes[a].m_value.equals(value))
            {
              m_nodes.selectAndDisplayItem(node);
              selectNode(node);
              return;
            }
          }
        }
      }
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  private IEditorPlugin createEditorPluginForPackage( final String editorPluginPackage)
  {
    try
    {
      ClassLoader classLoader =getClass().getClassLoader();
      	
      	
      if (InteractionSessionMgrFactory.isAlive())
      {
        classLoader = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader(); // find
        // correct
        // classpath
      }

        return (IEditorPlugin) Class.forName(editorPluginPackage, false, classLoader).newInstance();
    }
    catch (final Exception ex)
    {
      throw new DelegateError(ex);
    }
  }

  private String findControlLibraryNameOfRootNode()
  {
    if (m_nodes.getSize() == 0)
      return "";
    final String tagName = ((NodeInfo6) m_nodes.getItems()[0]).m_tagName;
    if (tagName != null && tagName.indexOf(":") > 0)
      return tagName.substring(0, tagName.indexOf(":"));
    return "";
  }

  private void showErrorReactionPage(final Throwable t)
  {
    try
    {
      ServerLog.appendException(t);
      final IErrorReactionAdapter adapter = (IErrorReactionAdapter) findAdapter(ErrorReactionAdapter.class);
      adapter.initWithError(t);
      m_subPageURL = adapter.getErrorReactionPageURL();
      m_showErrorReactionPage = true;
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  public boolean getRefreshSubPage()
  {
    return m_refreshSubPage;
  }

  public String getSourceDirectory()
  {
      return m_sourceDirectory;
  }

  public void setSourceDirectory(final String dir)
  {
    try
    {
      m_sourceDirectory = dir;
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  // For mapping to JSP
  public void setSourcedir(final String dir)
  {
      try
    {
      m_sourceDirectory = dir;
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  public NODEInfo[] getSelectedNodes()
  {
    try
    {
      return m_nodes.findSelectedItems();
    }
    catch (final EditorModel6.IOException e)
    {
      return null;
    }
  }

  public TREECollection getHeaderMenu()
  {
    return m_headerMenu;
  }

  public TREECollection getNodes()
  {
    return m_nodes;
  }

  // for WSDLPage
  public void setWSDLPageParameters(final String wsdlUrl, final String service, final String port,
      final String operation)
  {
    final List nodes = m_nodes.findListOfTreeNodes();
    final NodeInfo6 node = (NodeInfo6) nodes.get(0);
    if (node.m_tagName.equals("wsdlpage"))
    {
      node.setAttribute("wsdlurl", wsdlUrl);
      node.setAttribute("service", service);
      node.setAttribute("port", port);
      node.setAttribute("operation", operation);
    }
  }

  public String getLeftPartEditor6()
  {
    try
    {
      return (m_extensionPageWidth != 0) ? m_leftPartEditor6 : "100%";
    }
    catch (final EditorModel6.IOException ex)
    {
      return null;
    }
  }

  public void setLeftPartEditor6(final String leftPart)
  {
    try
    {
      if (m_extensionPage.getPage() != null)
      {
        m_leftPartEditor6 = leftPart;
      }
      else
      {
        m_leftPartEditor6 = "100%";
      }
    }
    catch (final EditorModel6.IOException ex)
    {}
  }

  public SUBCISPAGEInfo getSchemaPage()
  {
    return m_schemaPage;
  }

    public int getSchemaPageWidth() {
        return m_schemaPageWidth;
    }

    public void setSchemaPageWidth(int schemaWidth) {
        m_schemaPageWidth = schemaWidth;
    }

    public String getSubPageURL() {
        return m_subPageURL;
    }

    public String getSubHTMLPreviewURL() {
        return m_subHTMLPreviewURL;
    }

    public void setSubHTMLPreviewURL(String url) {
        m_subHTMLPreviewURL = url;
    }

    public String getSubPageSessionId() {
        if (m_showErrorReactionPage)
            return findSessionId();
        if (m_selectedTabIndex == 0)
            return m_previewTempSessionId;
        else
            return findSessionId();
    }

    public String getTitlebar() {
        if (m_fileName != null) {
            int i = m_fileName.lastIndexOf('/');
            StringBuffer sb = new StringBuffer();
            sb.append("Layout: " + m_fileName.substring(i + 1));
            return sb.toString();
        } else
            return replaceLiteral(MLAPP, "titleEmpty");
    }

    public String getXMLString() {
        return m_xmlString;
    }

    public String getLogString() {
        return m_logString;
    }

    @Override
    public String getLanguage() {
        return m_sessionContext.getLanguage();
    }

    @Override
    public void setLanguage(String lang) {
        m_sessionContext.setLanguage(lang);
    }

    public void setLang(String lang) {
        m_sessionContext.setLanguage(lang);
    }

    public TEXTGRIDCollection getSourceCodeLines() {
        return m_codeView.getSourceCodeLines();
    }

    public String getProject() {
        return m_project;
    }

    public IEditorValidValuesProvider getValidValuesProvider() {
        return m_validValuesProvider;
    }

    public boolean checkIfDynamicHelpExists(String canonAttName, String canonControlName) {
        if (m_validValuesProvider == null)
            return false;
        String key = canonAttName + ";" + canonControlName;
        Boolean value = (Boolean) m_dynamicValueHelpIndicators.get(key);
        if (value == null) {
            value = new Boolean(m_validValuesProvider.checkIfDynamicHelpExists(m_project,
                m_layout,
                canonAttName,
                canonControlName));
            m_dynamicValueHelpIndicators.put(key, value);
        }
        return value.booleanValue();
    }

    public ValidValueLine[] findDynamicValueHelp(String canonAttName, String canonControlName) {
        if (m_validValuesProvider != null) {
            if (checkIfDynamicHelpExists(canonAttName, canonControlName)) {
                // Create a SimpleAttributeList from the attributes and their
                // currently assigned values.
                SimpleAttributeList idx = new SimpleAttributeList();
                AttributeInfo6[] attInfos = m_attributeCategories.findAllAttributes();
                for (int attCounter = 0; attCounter < attInfos.length; ++attCounter) {
                    AttributeInfo6 att = attInfos[attCounter];
                    // We need only those attributes which have values
                    if (att.m_value != null && att.m_value.length() != 0)
                        idx.addAttribute(att.m_attribute, att.m_value);
                }
                return m_validValuesProvider
                        .findValidValuesFor(m_project, m_layout, canonAttName, canonControlName, idx);
            }
        }
        return null;
    }

    private String createPreviewXML(boolean checkGeneratorType, boolean handleNatpages) {
        // The change flag is restored once the page nodes have been modified for the preview.
        boolean oldChangeHappened = m_changeHappened;
        TREECollection treeCol = m_nodes;

        // Retrieve an array of NodeInfos from the tree collection.
        List treeNodeList = treeCol.findListOfTreeNodes();
        NodeInfo6[] treeNodes = new NodeInfo6[treeNodeList.size()];
        for (int counter = 0; counter < treeNodeList.size(); ++counter) {
            treeNodes[counter] = (NodeInfo6) treeNodeList.get(counter);
            if (checkGeneratorType || (handleNatpages && treeNodes[counter].m_tagName.equals("natpage"))) {
                String attName = "model";
                if (treeNodes[counter].m_tagName.equals("page")
                        || treeNodes[counter].m_tagName.equals("pgcontaineryyy")
                        || treeNodes[counter].m_tagName.equals("natpage")) {
                    if (treeNodes[counter].m_tagName.equals("natpage"))
                        attName = "xmlns:njx";
                    treeNodes[counter] = treeNodes[counter].cloneNodeInfo();
                    treeNodes[counter].setAttribute("visiblevalueifundefined", "true");
                    if (checkGeneratorType) {
                        for (int counter2 = 0; counter2 < treeNodes[counter].m_attributes.length; ++counter2) {
                            final AttributeInfo6 att = treeNodes[counter].m_attributes[counter2];
                            if (att.m_attribute.equals(attName)) {
                                att.m_value = "DummyAdapter";
                                break;
                            }
                        }
                    }
                }
            }
        }
        m_changeHappened = oldChangeHappened;
        Logic6 cispLogic = new Logic6();
        final String ret = cispLogic.createXML(treeNodes);
        return ret;
    }

    public boolean getDummyPreviewVisible() {
        return m_generatorType != 2;
    }

    public boolean checkIfControlImageExists(String cispNodeName) {
        return m_controlImages.get(cispNodeName) != null;
    }

    // Fills in default attributes and sub nodes for a node that has just been added.
    public void setProposalAttributeValues(NodeInfo6 nodeInfo) {
        if (!m_isNewNode)
            return;
        m_isNewNode = false;
        if (nodeInfo.getTagName().equalsIgnoreCase("button")) {
            nodeInfo.setAttributeIfNull("name", "Button");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("clienttree")) {
            nodeInfo.setAttributeIfNull("treecollectionprop", "treeCollection");
            nodeInfo.setAttributeIfNull("height", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("colarea")) {
            nodeInfo.setAttributeIfNull("name", "Colarea");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("coltable0")) {
            nodeInfo.setAttributeIfNull("width", "100");
            nodeInfo.setAttributeIfNull("takefullheight", "true");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("coldynavis")) {
            nodeInfo.setAttributeIfNull("width", "100");
            nodeInfo.setAttributeIfNull("takefullheight", "true");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("gridcolheader")) {
            nodeInfo.setAttributeIfNull("width", "100");
            nodeInfo.setAttributeIfNull("name", "colheader");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("hline")) {
            nodeInfo.setAttributeIfNull("height", "5");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("hsplit")) {
            nodeInfo.setOpened(1);
            addSubnodeForProposal(nodeInfo, "splitcell");
            addSubnodeForProposal(nodeInfo, "splitcell");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("label")) {
            nodeInfo.setAttributeIfNull("name", "Label");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("menu")) {
            nodeInfo.setAttributeIfNull("width", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("methodlink")) {
            nodeInfo.setAttributeIfNull("width", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowabsarea")) {
            nodeInfo.setAttributeIfNull("height", "50");
            nodeInfo.setAttributeIfNull("width", "100%");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowarea")) {
            nodeInfo.setAttributeIfNull("name", "Rowarea");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowareawithheader")) {
            nodeInfo.setOpened(1);
            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "rowareaheader");
            subNodeInfo1.setAttributeIfNull("name", "Rowarea");

            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "icon");
            subNodeInfo2.setAttributeIfNull("image", "../HTMLBasedGUI/images/edit.gif");
            subNodeInfo2.setAttributeIfNull("valign", "middle");

            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo1, "hdist");
            subNodeInfo3.setAttributeIfNull("width", "6");

            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(subNodeInfo1, "icon");
            subNodeInfo4.setAttributeIfNull("image", "../HTMLBasedGUI/images/remove.gif");
            subNodeInfo4.setAttributeIfNull("valign", "middle");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(nodeInfo, "rowareabody");
            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "itr");

            final NodeInfo6 subNodeInfo7 = addSubnodeForProposal(subNodeInfo6, "label");
            subNodeInfo7.setAttributeIfNull("name", "Label");
            subNodeInfo7.setAttributeIfNull("width", "100");

            final NodeInfo6 subNodeInfo8 = addSubnodeForProposal(subNodeInfo6, "field");
            subNodeInfo8.setAttributeIfNull("valueprop", "dummy");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowdiv")) {
            nodeInfo.setAttributeIfNull("height", "100");
            nodeInfo.setAttributeIfNull("style", "background-color: #E0E0E0");
            nodeInfo.setOpened(1);

            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "innerdiv");
            subNodeInfo.setAttributeIfNull("width", "50");
            subNodeInfo.setAttributeIfNull("height", "50");
            subNodeInfo.setAttributeIfNull("left", "10");
            subNodeInfo.setAttributeIfNull("top", "10");
            subNodeInfo.setAttributeIfNull("zindex", "1");
            subNodeInfo.setAttributeIfNull("style", "background-color: #C0C0C0");

        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowdynavis")) {
            nodeInfo.setAttributeIfNull("height", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowscrollarea")) {
            nodeInfo.setAttributeIfNull("height", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowtable0")) {
            nodeInfo.setAttributeIfNull("height", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowtablearea2")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("rowcount", "5");
            nodeInfo.setAttributeIfNull("firstrowcolwidths", "true");
            nodeInfo.setOpened(1);

            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "tr");
            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo2.setAttributeIfNull("propref", "selected");
            subNodeInfo2.setAttributeIfNull("width", "30");
            subNodeInfo2.setAttributeIfNull("name", "");

            addSubnodeForProposal(subNodeInfo1, "hdist");

            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(nodeInfo, "repeat");
            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(subNodeInfo4, "str");
            subNodeInfo5.setAttributeIfNull("valueprop", "selected");

            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "selector");
            subNodeInfo6.setAttributeIfNull("valueprop", "selected");

            addSubnodeForProposal(subNodeInfo5, "hdist");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowtablearea3")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("rowcount", "5");
            nodeInfo.setAttributeIfNull("firstrowcolwidths", "true");
            nodeInfo.setOpened(1);

            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "tr3");
            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo2.setAttributeIfNull("propref", "selected");
            subNodeInfo2.setAttributeIfNull("width", "30");
            subNodeInfo2.setAttributeIfNull("name", "");

            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo1, "gridcolheader3");
            subNodeInfo3.setAttributeIfNull("widthprop", "colwidth");
            subNodeInfo3.setAttributeIfNull("nameprop", "colname");

            addSubnodeForProposal(subNodeInfo1, "hdist");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(nodeInfo, "repeat3");
            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "str3");
            subNodeInfo6.setAttributeIfNull("valueprop", "selected");

            final NodeInfo6 subNodeInfo7 = addSubnodeForProposal(subNodeInfo6, "selector");
            subNodeInfo7.setAttributeIfNull("valueprop", "selected");

            addSubnodeForProposal(subNodeInfo6, "field3");
            
            final NodeInfo6 subNodeInfo9 = addSubnodeForProposal(subNodeInfo6, "hdist");
            subNodeInfo9.setAttributeIfNull("width", "100%");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("mgdgrid")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("rowcount", "5");
            nodeInfo.setAttributeIfNull("firstrowcolwidths", "true");
            nodeInfo.setOpened(1);

            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "mgdfunctions");
            addSubnodeForProposal(subNodeInfo, "rowinsert");
            
            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "tr");
            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo2.setAttributeIfNull("width", "25");
            subNodeInfo2.setAttributeIfNull("name", " ");
            subNodeInfo2.setAttributeIfNull("propref", "selected");

            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo3.setAttributeIfNull("width", "50%");
            subNodeInfo3.setAttributeIfNull("name", "First Name");
            subNodeInfo3.setAttributeIfNull("propref", "firstName");

            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo4.setAttributeIfNull("width", "50%");
            subNodeInfo4.setAttributeIfNull("name", "Last Name");
            subNodeInfo4.setAttributeIfNull("propref", "lastName");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo5.setAttributeIfNull("width", "25");
            subNodeInfo5.setAttributeIfNull("name", " ");
            subNodeInfo5.setAttributeIfNull("propref", "copyable");

            final NodeInfo6 subNodeInfo7 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo7.setAttributeIfNull("width", "25");
            subNodeInfo7.setAttributeIfNull("name", " ");
            subNodeInfo7.setAttributeIfNull("propref", "deletable");

            addSubnodeForProposal(subNodeInfo1, "hdist");

            final NodeInfo6 subNodeInfo10 = addSubnodeForProposal(nodeInfo, "repeat");
            final NodeInfo6 subNodeInfo11 = addSubnodeForProposal(subNodeInfo10, "str");
            subNodeInfo11.setAttributeIfNull("valueprop", "selected");

            final NodeInfo6 subNodeInfo12 = addSubnodeForProposal(subNodeInfo11, "selector");
            subNodeInfo12.setAttributeIfNull("valueprop", "selected");

            final NodeInfo6 subNodeInfo13 = addSubnodeForProposal(subNodeInfo11, "field");
            subNodeInfo13.setAttributeIfNull("valueprop", "firstName");
            subNodeInfo13.setAttributeIfNull("width", "100%");
            subNodeInfo13.setAttributeIfNull("noborder", "true");
            subNodeInfo13.setAttributeIfNull("transparentbackground", "true");

            final NodeInfo6 subNodeInfo14 = addSubnodeForProposal(subNodeInfo11, "field");
            subNodeInfo14.setAttributeIfNull("valueprop", "lastName");
            subNodeInfo14.setAttributeIfNull("width", "100%");
            subNodeInfo14.setAttributeIfNull("noborder", "true");
            subNodeInfo14.setAttributeIfNull("transparentbackground", "true");

            addSubnodeForProposal(subNodeInfo11, "rowcopy");
            addSubnodeForProposal(subNodeInfo11, "rowdelete");
            addSubnodeForProposal(subNodeInfo11, "hdist");
        }

        if (nodeInfo.getTagName().equalsIgnoreCase("rowtabsubpages")) {
            nodeInfo.setAttributeIfNull("height", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("subcispage")) {
            nodeInfo.setAttributeIfNull("height", "50");
            nodeInfo.setAttributeIfNull("width", "100%");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("subpage")) {
            nodeInfo.setAttributeIfNull("height", "50");
            nodeInfo.setAttributeIfNull("width", "100%");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowtabarea") || nodeInfo.getTagName().equalsIgnoreCase("coltabarea")) {
            nodeInfo.setAttributeIfNull("name1", "Page1");
            nodeInfo.setAttributeIfNull("page1", "idPage1");
            nodeInfo.setOpened(1);

            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "tabpage");
            subNodeInfo.setAttributeIfNull("takefullheight", "true");
            subNodeInfo.setAttributeIfNull("id", "idPage1");

        }
        if (nodeInfo.getTagName().equalsIgnoreCase("textgrid2")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("width", "100%");
            nodeInfo.setAttributeIfNull("selectprop", "selected");
            nodeInfo.setAttributeIfNull("height", "150");
            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "column");
            subNodeInfo.setAttributeIfNull("name", "Column Text");
            subNodeInfo.setAttributeIfNull("width", "100");
            subNodeInfo.setAttributeIfNull("property", "column");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("textgridsss2")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("width", "100%");
            nodeInfo.setAttributeIfNull("selectprop", "selected");
            nodeInfo.setAttributeIfNull("rowcount", "10");
            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "column");
            subNodeInfo.setAttributeIfNull("name", "Column Text");
            subNodeInfo.setAttributeIfNull("width", "100");
            subNodeInfo.setAttributeIfNull("property", "column");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("treenode3")) {
            nodeInfo.setAttributeIfNull("width", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("vsplit")) {
            nodeInfo.setOpened(1);
            addSubnodeForProposal(nodeInfo, "splitcell");
            addSubnodeForProposal(nodeInfo, "splitcell");
        }
        if (nodeInfo.getTagName().endsWith("mediaupload")) {
            nodeInfo.setAttributeIfNull("valueprop", "mediaupload");

            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "bmobile:row");
            subNodeInfo1.setAttributeIfNull("style", "width:100%");

            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "bmobile:col");
            subNodeInfo2.setAttributeIfNull("styleclasses", "col-lg-2 col-md-2 col-xs-4 col-sm-2 btn-group-vertical");
            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo2, "bmobile:mediapreviewbutton");
            subNodeInfo3.setAttributeIfNull("type", "submit");
            subNodeInfo3.setAttributeIfNull("styleclasses", "btn btn-primary btn-responsive");
            subNodeInfo3.setAttributeIfNull("name", "Preview");

            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(subNodeInfo2, "bmobile:mediauploadbutton");
            subNodeInfo4.setAttributeIfNull("type", "submit");
            subNodeInfo4.setAttributeIfNull("styleclasses", "btn btn-primary btn-responsive");
            subNodeInfo4.setAttributeIfNull("name", "Upload");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(subNodeInfo1, "bmobile:col");
            subNodeInfo5.setAttributeIfNull("styleclasses", "col-lg-8 col-md-8 col-xs-8 col-sm-9");

            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "bmobile:row");
            final NodeInfo6 subNodeInfo7 = addSubnodeForProposal(subNodeInfo6, "bmobile:mediapreview");
            subNodeInfo7.setAttributeIfNull("aspectratio", "16by9");

            final NodeInfo6 subNodeInfo8 = addSubnodeForProposal(nodeInfo, "bmobile:row");
            final NodeInfo6 subNodeInfo9 = addSubnodeForProposal(subNodeInfo8, "bmobile:video");
            subNodeInfo9.setAttributeIfNull("aspectratio", "16by9");
            subNodeInfo9.setAttributeIfNull("videocontrols", "true");
        }
        if (nodeInfo.getTagName().endsWith("imagefileupload")) {
            nodeInfo.setAttributeIfNull("valueprop", "imagefileupload");

            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "bmobile:row");
            subNodeInfo1.setAttributeIfNull("style", "width:100%");

            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "bmobile:col");
            subNodeInfo2.setAttributeIfNull("styleclasses", "col-lg-2 col-md-2 col-xs-4 col-sm-2 btn-group-vertical");
            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo2, "bmobile:imagepreviewbutton");
            subNodeInfo3.setAttributeIfNull("styleclasses", "btn btn-primary btn-responsive");
            subNodeInfo3.setAttributeIfNull("name", "Preview");
           
            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(subNodeInfo2, "bmobile:imageuploadbutton");
            subNodeInfo4.setAttributeIfNull("type", "submit");
            subNodeInfo4.setAttributeIfNull("styleclasses", "btn btn-primary btn-responsive");
            subNodeInfo4.setAttributeIfNull("name", "Upload");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(subNodeInfo1, "bmobile:col");
            subNodeInfo5.setAttributeIfNull("styleclasses", "col-lg-8 col-md-8 col-xs-8 col-sm-9");

            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "bmobile:row");
            addSubnodeForProposal(subNodeInfo6, "bmobile:imagepreview");
        }
        if(nodeInfo.getTagName().endsWith("sidenav")){
            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "bmobile:row");
            subNodeInfo1.setAttributeIfNull("style", "height:100%");
            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "bmobile:navtree");
            
            subNodeInfo2.setAttributeIfNull("valueprop", "navtree");
            subNodeInfo2.setAttributeIfNull("styleclasses", "col-xs-4");

            addSubnodeForProposal(subNodeInfo1, "bmobile:sidenavcontent").setAttributeIfNull("styleclasses", "col-xs-8");
        }
    }

	private NodeInfo6 addSubnodeForProposal(NodeInfo6 x, String newString)
	{
		try
		{
			NodeInfo6 n = new NodeInfo6(newString, m_topTagName, x.getHierarchyLevel() + 1, m_configuration, this);
			m_nodes.addSubNode(n, x, false, false);
			setProposalAttributeValues(n);
			return n;
		}
		catch (IOException e)
		{
		}
		return null;

	}

	public void onBold()
	{
		try
		{
			toolbarTakeoverTextStyle("font-weight:bold");
		}
		catch (IOException e)
		{
		}
	}

	public void onItalic()
	{
		try
		{
			toolbarTakeoverTextStyle("font-style: italic");
		}
		catch (IOException e)
		{
		}
	}

	public void onUnderline()
	{
		try
		{
			toolbarTakeoverTextStyle("text-decoration: underline");
		}
		catch (IOException e)
		{
		}
	}

	public void toolbarTakeoverTextStyle(String text)
	{
		AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);

		if ((NodeInfo6) m_lastSelectedNode != null)
		{
			if (infoObject == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg11"));
				return;
			}
		}

		if (infoObject != null)
		{
			String newValue;
			if (infoObject.m_value != null)
			{
				String[] values = infoObject.m_value.split(";");
				if (infoObject.m_value.indexOf(text) >= 0)
				{
					// style already set: remove it (toggle off)
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith(text))
							values[i] = null;
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";" + text;
				}
			}
			else
			{
				newValue = text;
			}
			infoObject.setValue(newValue, true);
			onPreview();
		}
	}

	// returns the first PAGEBODY node of the tree, or null
	private NodeInfo6 findPAGEBODY()
	{
		List collection;
		try
		{
			collection = m_nodes.findListOfTreeNodes();
			for (int i = 0; i < collection.size(); i++)
			{
				NodeInfo6 x = (NodeInfo6) collection.get(i);
				if (x.m_tagName.equals("pagebody"))
				{
					return x;
				}
			}
		}
		catch (IOException e)
		{
		}
		return null;
	}

	// sets the background image in the style attribute of the selected node;
	// if no node with a style attribute is selected, the PAGEBODY is selected
	public void toolbarTakeoverBackgroundImage(String newUrl)
	{
		// no usable node selected: try to select the PAGEBODY
		if (m_lastSelectedNode == null || findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
		{
			NodeInfo6 pagebody = findPAGEBODY();
			if (pagebody != null)
			{
				m_nodes.selectAndDisplayItem(pagebody);
				selectNode(pagebody);
			}
		}

		AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);

		if (infoObject != null)
		{
			// if there were no value at all
			if (infoObject.m_value == null)
				infoObject.setValue(";background-image:url(" + newUrl + ")");

			else
			{
				String newValue;
				// only overwrite when there already is a
				// background-image definition
				if (infoObject.m_value.indexOf("background-image:") >= 0)
				{
					String[] values = infoObject.m_value.split(";");
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith("background-image:"))
							values[i] = "background-image:url(" + newUrl + ")";
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";background-image:url(" + newUrl + ")";
				}
				infoObject.setValue(newValue, true);
			}
			onPreview();
		}
	}

	public AttributeInfo6 findStyleAttributeForNode(NodeInfo6 x)
	{

		if (x == null)
			return null;

		String tagname = x.m_tagName;

		if (tagname.equalsIgnoreCase("pagebody"))
			return findAttributeForName(x, "pagebodystyle");

		if (tagname.equalsIgnoreCase("coltable0") || tagname.equalsIgnoreCase("rowtable0")
				|| tagname.equalsIgnoreCase("mgdgrid") || tagname.equalsIgnoreCase("rowtablearea2"))
			return findAttributeForName(x, "tablestyle");

		if (tagname.equalsIgnoreCase("titlebar"))
			return findAttributeForName(x, "titlestyle");

		if (tagname.equalsIgnoreCase("itr"))
			return findAttributeForName(x, "itrstyle");

		if (tagname.equalsIgnoreCase("rowarea") || tagname.equalsIgnoreCase("colarea")
				|| tagname.equalsIgnoreCase("rowscrollarea"))
			return findAttributeForName(x, "areastyle");

		if (tagname.equalsIgnoreCase("label") || tagname.equalsIgnoreCase("checkbox")
				|| tagname.equalsIgnoreCase("radiobutton"))
			return findAttributeForName(x, "labelstyle");

		if (tagname.equalsIgnoreCase("field"))
			return findAttributeForName(x, "fieldstyle");

		if (tagname.equalsIgnoreCase("button"))
			return findAttributeForName(x, "textstyle");

		if (tagname.equalsIgnoreCase("buttonlist"))
			return findAttributeForName(x, "buttonstyle");

		if (tagname.equalsIgnoreCase("text"))
			return findAttributeForName(x, "textareastyle");

		if (tagname.equalsIgnoreCase("textout"))
			return findAttributeForName(x, "textoutstyle");

		if (tagname.equalsIgnoreCase("methodlink"))
			return findAttributeForName(x, "linkstyle");

		if (tagname.equalsIgnoreCase("dateinput"))
			return findAttributeForName(x, "inputstyle");

		if (tagname.equalsIgnoreCase("text"))
			return findAttributeForName(x, "textareastyle");

		if (tagname.equalsIgnoreCase("breadcrumb"))
			return findAttributeForName(x, "breadcrumbstyle");

		if (tagname.equalsIgnoreCase("vdist") || tagname.equalsIgnoreCase("stripsel")
				|| tagname.equalsIgnoreCase("tabstrip2") || tagname.equalsIgnoreCase("textgrid2")
				|| tagname.equalsIgnoreCase("textgridsss2"))
			return findAttributeForName(x, "backgroundstyle");

		return null;
	}

	private AttributeInfo6 findAttributeForName(NodeInfo6 x, String expectedAttribute)
	{
		AttributeInfo6[] attributes = x.m_attributes;
		for (int i = 0; i < attributes.length; i++)
		{
			if (attributes[i].m_attribute.equals(expectedAttribute))
				return attributes[i];
		}
		return null;
	}

	public AttributeInfo6 findAttributeForName(String expectedAttribute)
	{
		try
		{

			if (m_lastSelectedNode == null)
				return null;

			return findAttributeForName((NodeInfo6) m_lastSelectedNode, expectedAttribute);
		}
		catch (IOException e)
		{
			return null;
		}

	}

	public void toolbarTakeoverColor(String textColor)
	{
		try
		{
			AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);
			if (infoObject == null)
				return;

			String newValue;
			if (infoObject.m_value != null)
			{
				String[] values = infoObject.m_value.split(";");
				if (infoObject.m_value.indexOf(";color:") >= 0 || infoObject.m_value.indexOf(" color:") >= 0)
				{
					// already color is set
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith("color"))
							values[i] = "color:" + textColor;
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";color:" + textColor;
				}
			}
			else
			{
				newValue = "color:" + textColor;
			}
			infoObject.setValue(newValue, true);
			previewWithNewClasses();
		}
		catch (IOException e)
		{
		}
	}

	public void onLeftAlign()
	{
		try
		{
			onAlign("left");
		}
		catch (IOException e)
		{
		}
	}

	public void onCenterAlign()
	{
		try
		{
			onAlign("center");
		}
		catch (IOException e)
		{
		}
	}

	public void onRightAlign()
	{
		try
		{
			onAlign("right");
		}
		catch (IOException e)
		{
		}
	}

	public void onAlign(String alignment)
	{
		if (m_lastSelectedNode != null)
		{
			AttributeInfo6[] infoObjects = ((NodeInfo6) m_lastSelectedNode).findAttributes();
			String attributeName = "";
			String nodeName = ((NodeInfo6) m_nodes.findSelectedItem()).m_tagName;

			if (nodeName.equalsIgnoreCase("label") || nodeName.equalsIgnoreCase("field")
					|| nodeName.equalsIgnoreCase("gridcolheader"))
			{
				attributeName = "textalign";
			}
			else if (nodeName.equalsIgnoreCase("titlebar") || nodeName.equalsIgnoreCase("header")
					|| nodeName.equalsIgnoreCase("button") || nodeName.equalsIgnoreCase("icon")
					|| nodeName.equalsIgnoreCase("textout") || nodeName.equalsIgnoreCase("checkbox")
					|| nodeName.equalsIgnoreCase("radiobutton") || nodeName.equalsIgnoreCase("tabstrip2"))
			{
				attributeName = "align";
			}
			else if (nodeName.equalsIgnoreCase("combofix") || nodeName.equalsIgnoreCase("combodyn2")
					|| nodeName.equalsIgnoreCase("fileupload") || nodeName.equalsIgnoreCase("methodlink")
					|| nodeName.equalsIgnoreCase("multiselect"))
			{
				attributeName = "align";
			}
			else if (nodeName.equalsIgnoreCase("dateinput") || nodeName.equalsIgnoreCase("dropicon")
					|| nodeName.equalsIgnoreCase("column") || nodeName.equalsIgnoreCase("dlmenu"))
			{
				attributeName = "align";
			}
			else if (nodeName.equalsIgnoreCase("scheduleline"))
			{
				attributeName = "cellalign";
			}

			else
			{
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg10", nodeName));
				return;
			}

			for (int i = 0; i < infoObjects.length; i++)
			{
				AttributeInfo6 infoObject = infoObjects[i];
				if (infoObject.m_attribute.equalsIgnoreCase(attributeName))
					infoObject.setValue(alignment, true);
			}
			previewWithNewClasses();
		}
	}

	public String getFont()
	{
		return m_font;
	}

	public void setFont(String font)
	{
		try
		{
			this.m_font = font;
			toolbarTakeoverFontSize(font);
		}
		catch (IOException e)
		{
		}

	}

	public String getFontFamily()
	{
		return m_fontFamily;
	}

	public void setFontFamily(String fontFamily)
	{
		try
		{
			this.m_fontFamily = fontFamily;
			toolbarTakeoverFontFamily(fontFamily);
		}
		catch (IOException e)
		{
		}
	}

	public String getCol()
	{
		return m_col;
	}

	public void setCol(String col)
	{
		try
		{
			this.m_col = col;

			if ((NodeInfo6) m_lastSelectedNode == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}

			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{

					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg13"));
					return;
				}
			}

			toolbarTakeoverColor(col);
		}
		catch (IOException e)
		{
		}
	}

	public void toolbarTakeoverFontSize(String fontValue)
	{
		try
		{
			AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);

			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{
					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg12"));
					return;
				}
			}
			if (infoObject == null)
				return;

			if (infoObject.m_value != null)
			{
				String newValue;
				String[] values = infoObject.m_value.split(";");
				if (infoObject.m_value.indexOf("font-size:") >= 0)
				{
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith("font-size:"))
							values[i] = "font-size:" + fontValue;
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";font-size:" + fontValue;
				}
				infoObject.setValue(newValue, true);
			}
			else
			{
				infoObject.setValue("font-size:" + fontValue);
			}
			previewWithNewClasses();
		}
		catch (IOException e)
		{
		}
	}

	public void toolbarTakeoverFontFamily(String fontValue)
	{
		try
		{

			AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);
			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{
					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg14"));
					return;
				}
			}
			if (infoObject == null)
				return;

			String newValue;
			if (infoObject.m_value != null)
			{
				String[] values = infoObject.m_value.split(";");
				if (infoObject.m_value.indexOf("font-family:") >= 0)
				{
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith("font-family:"))
						{
							values[i] = "font-family:" + m_fontFamily;
						}
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";font-family:" + m_fontFamily;
				}
			}

			else
			{
				newValue = "font-family:" + m_fontFamily;
			}
			infoObject.setValue(newValue, true);
			previewWithNewClasses();
		}
		catch (IOException e)
		{
		}
	}

	public void toolbarTakeoverBorderStyle(String styleValue)
	{
		AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);
		if (infoObject != null)
		{
			String newValue;
			if (infoObject.m_value != null)
			{
				String[] values = infoObject.m_value.split(";");
				if (infoObject.m_value.indexOf("border") >= 0)
				{
					// already a border style is set
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith("border"))
							values[i] = null;
					}
					String buffer = ArrayToString(values, ";");
					if (buffer != null)
						newValue = buffer + ";" + styleValue;
					else
						newValue = styleValue;
				}
				else
				{
					newValue = infoObject.m_value + ";" + styleValue;
				}
			}
			else
			{
				newValue = styleValue;
			}
			infoObject.setValue(newValue, true);
			onPreview();
		}
	}

	public void toolbarTakeOverStyleSheet(String relValue)
	{
		List iii = m_nodes.findListOfTreeNodes();
		NodeInfo6 rootTag = (NodeInfo6) iii.get(0);
		if (rootTag.m_tagName.equalsIgnoreCase("page")
				|| rootTag.m_tagName.equalsIgnoreCase("pghead")
				|| rootTag.m_tagName.equalsIgnoreCase("natpage"))
		{

			AttributeInfo6[] attr = rootTag.m_attributes;
			for (int i = 0; i < attr.length; i++)
			{
				if (attr[i].getAttribute().equalsIgnoreCase("stylesheetfile"))
				{
					attr[i].setValue(relValue, true);
				}
			}
			onPreview();
		}
	}

	public String ArrayToString(String[] a, String separator)
	{
		String result = null;
		for (int i = 0, il = a.length; i < il; i++)
		{
			if (a[i] != null)
				result = result + separator + a[i];
		}
		// concatenating onto the initial null yields a leading "null;"
		if (result != null && result.startsWith("null;"))
		{
			result = result.substring(5, result.length());
		}
		return result;
	}

	public ValidValueLine[] findValidValuesForFont()
	{
		try
		{
			ValidValueLine[] val = new ValidValueLine[9 + 1]; // 9 possible
																// values for
																// the
																// dropdown

			int number = 8;
			for (int i = 0; i < 9; i++)
			{
				val[i] = new ValidValueLine(number + "");
				number += 2;
			}
			return val;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public ValidValueLine[] findValidValuesForFontFamily()
	{
		try
		{

			String[] fontfamilies =
			{ "Arial", "Arial Black", "Arial Narrow", "Book Antiqua", "Bookman Old Style", "Century Gothic",
					"Comic Sans MS", "Courier New", "Franklin Gothic Medium", "Garamond", "Georgia", "Haettenschweiler",
					"Impact", "Lucida Bright", "Lucida Console", "Lucida Sans", "Lucida Sans Typewriter",
					"Lucida sans Unicode", "Microsoft Sans Serif", "Monotype Corsiva", "Palatino Linotype", "Sylfaen",
					"Tahoma", "Times New Roman", "Trebuchet MS", "Verdana", "Terminal" };

			ValidValueLine[] val = new ValidValueLine[28 - 1];
			for (int i = 0; i < 27; i++)
			{
				val[i] = new ValidValueLine(fontfamilies[i]);
			}
			return val;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public void onColor()
	{
		try
		{
			if ((NodeInfo6) m_lastSelectedNode == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}

			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{
					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg13"));
					return;
				}
			}
			openPopup("com.zallador.cis.editor.colorPage.html");
		}

		catch (IOException e)
		{
		}
	}

	public void onBackGround()
	{

		if ((NodeInfo6) m_lastSelectedNode == null)
		{
			NodeInfo6 pagebody = findPAGEBODY();
			if (pagebody != null)
			{
				selectNode(pagebody);
				m_nodes.selectAndDisplayItem(pagebody);
			}
			else
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}
		}

		if ((NodeInfo6) m_lastSelectedNode != null)
		{
			if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg16"));
				return;
			}
		}
		((EditorFileInputToolbarwithTreeAdapter) findAdapter(EditorFileInputToolbarwithTreeAdapter.class)).init(null,
				true, false);
		setPopupTitle(replaceLiteral(MLAPP, "bgiPopupTitle"));
		openPopup("popupfilenameinputtree.html");
	}

	public void onStyleSheet()
	{

		try
		{
			NodeInfo6 rootTag = findRootTag();
			if (rootTag == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}
			selectNode(rootTag);
			m_nodes.selectAndDisplayItem(rootTag);
			((EditorFileInputToolbarwithTreeAdapter) findAdapter(EditorFileInputToolbarwithTreeAdapter.class)).init(
					null, false, false);
			setPopupTitle(replaceLiteral(MLAPP, "ssfPopupTitle"));
			openPopup("popupfilenameinputtree.html");
		}

		catch (IOException e)
		{
		}

	}

	public void onBorder()
	{
		try
		{
			if ((NodeInfo6) m_lastSelectedNode == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}

			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{
					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg15"));
					return;
				}
			}
			setPopupTitle(replaceLiteral(MLAPP, "bsPopupTitle"));
			setPopupFeatures("dilogLeft:750px;dilogTop:50px");
			((BorderNewPageAdapter) findAdapter(BorderNewPageAdapter.class)).startInit();
			openPopup("borderNewPage.html");
		}

		catch (IOException e)
		{
		}
	}

	public void viewEditorDTD()
	{
		viewXSD();
	}

    public class MyBLItem extends BUTTONLISTItem {
	boolean m_citPage;

	ICONLISTInfo m_controlIcons = new ICONLISTInfo ();

	public MyBLItem (BUTTONLISTInfo info, String text, boolean citPage) {
	    super (info, text);
	    m_citPage = citPage;
	    prepareIconList ();
	}

	public ICONLISTInfo getControlIcons () {
	    return m_controlIcons;
	}


	// items up to and including this one go to the top list, the rest to the bottom list
	public void execute () {
	    Vector bottomVector = new Vector ();
	    Vector topVector = new Vector ();
	    boolean bottom = false;
	    Object[] top = m_topButtons.getItems ();
	    for (int i = 0; i < top.length; i++) {
		if (bottom) {
		    bottomVector.add (top[i]);
		} else {
		    topVector.add (top[i]);
		}
		if (top[i] == this) {
		    bottom = true;
		}
	    }

	    Object[] bottom2 = m_bottomButtons.getItems ();
	    for (int i = 0; i < bottom2.length; i++) {
		if (bottom) {
		    bottomVector.add (bottom2[i]);
		} else {
		    topVector.add (bottom2[i]);
		}
		if (bottom2[i] == this) {
		    bottom = true;
		}
	    }

	    m_topButtons.clear ();
	    for (int i = 0; i < topVector.size (); i++) {
		MyBLItem item = (MyBLItem)topVector.get (i);
		new MyBLItem (m_topButtons, item.getText (), m_citPage);
	    }

	    m_bottomButtons.clear ();
	    for (int i = 0; i < bottomVector.size (); i++) {
		MyBLItem item = (MyBLItem)bottomVector.get (i);
		new MyBLItem (m_bottomButtons, item.getText (), m_citPage);
	    }

	    m_selectedButtonListIem = this;
	}


	protected void prepareIconList () {
	    try {
		String[] nodes = m_configuration.getSubNodesForTagGroup (getText (), m_topTagName);
		for (int i = 0; i < nodes.length; i++) {
		    String node = nodes[i];
		    if (node.startsWith ("xmlmenu")) {
			continue;
		    }
		    if (m_citPage) {
			if (isXCIControl (node)) {
			    continue;
			}
		    }
		    if (node.startsWith ("----------")) {
			if (i != 0) {
			    new MyICONLISTItem (m_controlIcons, "DISTANCE", null, null);
			}
			continue;
		    }
		    int cpos = node.indexOf (":");
		    if (cpos >= 0) {
			String node2 = StringMgmt.toUpperCase (node);
			String filename = node2.replace (':', '_');
			if (node.indexOf ("casafo") >= 0
				|| node.indexOf ("cisfo") >= 0) {
			    String help = m_configuration.getHelpTextForTag (node);
			    String help2 = help + " (" + node2 +")";
			    MyICONLISTItem item = new MyICONLISTItem (m_controlIcons,
				    "../HTMLBasedGUI/images/ctrl"
				    + filename
				    + ".gif",
				    help2,
				    node);
			    item.setName (help);
			} else {
			    String s = null;
			    String help = m_configuration.getHelpTextForTag (node);
			    if (FileManager.checkIfFileExists (Params.getConfigDirectoryWS ()
				    + "controlimages/ctrl"
				    + filename
				    + ".gif")) {
				s = "../cis/config/controlimages/ctrl"
				    + filename
				    + ".gif";
			    } else {
				s = "../HTMLBasedGUI/images/ctrlEXTENSION.gif";
			    }
			    MyICONLISTItem item = new MyICONLISTItem (m_controlIcons,
				    s,
				    node2, node);
			    item.setName (help);
			}
		    } else {
			String help = m_configuration.getHelpTextForTag (node);
			String help2 = help + " (" + StringMgmt.toUpperCase (node)+ ")";
			MyICONLISTItem item = new MyICONLISTItem (m_controlIcons,
				"../HTMLBasedGUI/images/ctrl"
				    + StringMgmt.toUpperCase (node)
				    + ".gif",
				help2,
				node);

			item.setName (help);

		    }
		}
	    } catch (Exception e) {
	    }
	}
    }

    public class MyTrabStripInfo extends TABSTRIPInfo {
	Hashtable m_categoryAttributes = new Hashtable ();

	public void addCategory (String category) {
	    try {
		super.addItem (category);
		GRIDCollection attributes = new GRIDCollection ();
		attributes.setRowCount (m_attributesRowCount);
		m_categoryAttributes.put (category, attributes);
	    } catch (Exception e) {
	    }
	}

	public void addAttribute (AttributeInfo6 a, String category) {
	    try {
		GRIDCollection collection = (GRIDCollection)m_categoryAttributes.get (category);
		if (collection == null) {
		    throw new Error (category + " " + a.m_attribute);
		}
		collection.add (a);
	    } catch (Exception e) {
	    }
	}

	public GRIDCollection findAttributesForCategory (String category) {
	    try {
		return (GRIDCollection)m_categoryAttributes.get (category);
	    } catch (Exception e) {
	    }
	    return null;
	}

	public void reactOnTabSelection (int currentActiveTab) {
	    try {
		m_attributeCategory = findSelectedItem ().getName ();
	    } catch (Exception e) {
	    }
	}

	public void reactOnEditorConfigUpdate () {
	    for (Enumeration e = m_categoryAttributes.elements (); e.hasMoreElements ();) {
		GRIDCollection gc = (GRIDCollection)e.nextElement ();
		for (int i = 0; i < gc.size (); i++) {
		    AttributeInfo6 ai = (AttributeInfo6)gc.get (i);
		    ai.refreshEditorConfigSettings ();
		}
	    }
	}

	public AttributeInfo6[] findAllAttributes () {
	    try {
		Vector attributes = new Vector ();
		for (Enumeration e = m_categoryAttributes.elements (); e.hasMoreElements ();) {
		    GRIDCollection gc = (GRIDCollection)e.nextElement ();
		    for (int i = 0; i < gc.size (); i++) {
			attributes.add (gc.get (i));
		    }
		}
		AttributeInfo6[] array = new AttributeInfo6[attributes.size ()];
		attributes.copyInto (array);
		return array;
	    } catch (Exception e) {
	    }
	    return null;
	}
    }

    public class MyICONLISTItem extends com.zallador
	              .cis
	              .server
	              .util
		      .ICONLISTItem {
	public MyICONLISTItem (ICONLISTInfo iconListInfo, String iconResource,
		String text,
		String dragInfo) {
	    super (iconListInfo, iconResource, text);
	    setDragInfo (dragInfo);
	}

	public void execute () {
	}
    }

    public class ExtensionICONLISTItem extends ICONLISTItem {
	IEditorExtension m_extension;

	public ExtensionICONLISTItem (ICONLISTInfo iconListInfo, IEditorExtension extension, String iconResource, String text) {
	    super (iconListInfo, iconResource, text);
	    setName (text);
	    m_extension = extension;
	}

	public void execute () {
	    for (int i = 0; i < m_extensionsRunning.length; i++) {
		if (m_extensionsRunning[i] == m_extension) {
		    openRightArea ();
		    return;
		}
	    }
	    String url = m_extension.buildPageURL ();
	    if (url == null) {
		return;
	    }
	    IEditorExtension[] extensions = new IEditorExtension[m_extensionsRunning.length + 1];
	    for (int i = 0; i < extensions.length - 1; i++) {
		extensions[i] = m_extensionsRunning[i];
	    }
	    extensions[m_extensionsRunning.length] = m_extension;
	    openRightArea ();
	    m_extensionsRunning = extensions;
	    m_extensionPage.showPage (url);

	    m_extensionStrip.addItem (getText ());
	}

	private void openRightArea () {
	    try {
		m_extensionPageWidth = 250;
		m_leftPartEditor6 = "80%";
	    } catch (Exception e) {
	    }
	}
    }

    // packs the editor schema files into a zip document and opens it
    public void viewXSD () {
	try {
	    new CreateEditorXSD ().writeXSD ();
	    byte[] buffer = new byte[1024];
	    String editorXSD = FileManager.readTextFileIntoStringWithLinebreak (Params.getConfigDirectoryWS () + "/xsd/editor.xsd");
	    ByteArrayInputStream editorIn = new ByteArrayInputStream (editorXSD.getBytes (CISConfig.getInstance ().getTextEncoding ()));
	    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream ();
	    ZipOutputStream zipOut = new ZipOutputStream (bytesOut);
	    zipOut.putNextEntry (new ZipEntry ("editor.xsd"));
	    int len;
	    while ((len = editorIn.read (buffer)) > 0) {
		zipOut.write (buffer, 0, len);
	    }
	    zipOut.closeEntry ();
	    editorIn.close ();

	    String datatypeXSD = FileManager.readTextFileIntoStringWithLinebreak (Params.getConfigDirectoryWS () + "/xsd/datatype.xsd");
	    ByteArrayInputStream datatypeIn = new ByteArrayInputStream (datatypeXSD.getBytes (CISConfig.getInstance ().getTextEncoding ()));
	    zipOut.putNextEntry (new ZipEntry ("datatype.xsd"));
	    int len1;
	    while ((len1 = datatypeIn.read (buffer)) > 0) {
		zipOut.write (buffer, 0, len1);
	    }
	    zipOut.closeEntry ();
	    datatypeIn.close ();

	    String demoXSD = FileManager.readTextFileIntoStringWithLinebreak (Params.getConfigDirectoryWS () + "/xsd/demo.xsd");
	    ByteArrayInputStream demoIn = new ByteArrayInputStream (demoXSD.getBytes (CISConfig.getInstance ().getTextEncoding ()));
	    zipOut.putNextEntry (new ZipEntry ("demo.xsd"));
	    int len2;
	    while ((len2 = demoIn.read (buffer)) > 0) {
		zipOut.write (buffer, 0, len2);
	    }
	    zipOut.closeEntry ();
	    demoIn.close ();

	    String pinXSD = FileManager.readTextFileIntoStringWithLinebreak (Params.getConfigDirectoryWS () + "/xsd/pin.xsd");
	    ByteArrayInputStream pinIn = new ByteArrayInputStream (pinXSD.getBytes (CISConfig.getInstance ().getTextEncoding ()));
	    zipOut.putNextEntry (new ZipEntry ("pin.xsd"));
	    int len3;
	    while ((len3 = pinIn.read (buffer)) > 0) {
		zipOut.write (buffer, 0, len3);
	    }
	    zipOut.closeEntry ();
	    pinIn.close ();
	    zipOut.close ();

	    byte[] zipBytes = bytesOut.toByteArray ();
	    openPageInTarget (m_sessionContext.getSessionBuffer ().addDocument ("editor.xsd.zip", zipBytes, "application/zip"),
		    "CISHELP");
	} catch (Exception e) {
	}
    }

    public Protocol buildProtocol () {
	if (m_protocol == null) {
	    onPreviewHTML (!m_previewWithRealAdapter, false);
	}
	return m_protocol;
    }

    public void openInNewBrowserWindow () {
	try {
	    openCISPageInNewWindow ("/" + m_project + "/" + m_layout + ".html", m_project + "/" + m_layout);
	} catch (Exception e) {
	}
    }

    protected NodeInfo6 findRootTag () {
	try {
	    if (m_nodes.getSize () == 0) {
		return null;
	    }
	    return (NodeInfo6)m_nodes.findListOfTreeNodes ().get (0);
	} catch (Exception e) {
	    return null;
	}
    }

    public class CommandMenuItem extends MENUNODEInfo {
	ICommand m_command;

	CommandMenuItem (String text, ICommand command) {
	    super (text);
	    m_command = command;
	}

	public void reactOnSelect () {
	    try {
		m_command.execute ();
	    } catch (Exception e) {
	    }
	}
    }

    public class TextMenuItem extends MENUNODEInfo {
	public TextMenuItem (String text) {
	    super (text);
	}

	public void reactOnSelect () {
	}
    }

    public String getlayout () {
        return m_layout;
    }

    public String getfileName () {
        return m_fileName;
    }

    public String getsourceDirectory () {
        return m_sourceDirectory;
    }

}
