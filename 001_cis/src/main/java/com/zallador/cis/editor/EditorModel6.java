package com.zallador.cis.editor;

import com.zallador.cis.editor.extension.IEditorExtension;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.generate.MixEditorXML;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.util.ControlLibrariesConfig;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.BUTTONLISTInfo;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ICONLISTInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.SUBCISPAGEInfo;
import com.zallador.cis.server.util.TABSTRIPInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class EditorModel6 extends Adapter
implements IEditor,IEditorConfigListener,IControlWizardOpener,IEditorHistory, IExtensionPoint
{
  /**
   * The positions are distinct powers of two, so they can be combined as bit flags.
   */
  private final static int POS_BOTTOM = 1;
  private final static int POS_LEFT   = 2;
  private final static int POS_RIGHT   = 4;
  private final static int POS_TOP   = 8;
  BUTTONLISTInfo m_topButtons    = new BUTTONLISTInfo();
  BUTTONLISTInfo m_bottomButtons =  new BUTTONLISTInfo();
 
  
  boolean m_isSaveAsAction;
  static String MLAPP ;
  static String EMPTY_URL ;
  
  TREECollection m_headerMenu  = new TREECollection();
  TREECollection m_nodes        = new TREECollection();
  NODEInfo      m_lastSelectedNode;
  int           m_attributesRowCount     = 8;

  Configuration m_configuration;

  int     m_controlSelectionIndex;
  String  m_controlSelectedList;
  
  boolean m_changeHappened     = false;
  boolean m_createNewFile      = false;

  String  m_titlebar;

  StringBuffer  m_log;

  Protocol m_protocol;
  String   m_xmlString;
  String   m_logString;

  String m_project;
  String m_layout;

  String m_zzzHtmlDirectory;
  String m_htmlDirectory;
  String m_zzzXmlDirectory;
  String m_xmlDirectory;
  String m_fileName;
  String m_sourceDirectory;
  
  String m_topTagName;

  PassedParameters m_passedParameters = null;

  boolean m_projectPassedFromURL = false;

  // the language of the current preview
  String m_languageForPreview;

  String m_subPageURL;

  boolean m_refreshSubPage;

  String m_previewTempSessionId;

  // the views which reside in the editor
  EditorViewMultiLanguage6Adapter m_textView;
  EditorViewCoding6Adapter        m_codeView;
  EditorViewXMLBindingAdapter     m_XMLBindingView;

  // the config info
  EditorConfig m_editorConfig;

  boolean m_firstCall = true;

  boolean m_showErrorReactionPage;
  

  boolean m_newFile;
  
  ControlWizard m_wizard;
  /**
   * Decides how a changed source file is handled: reload it, ignore it, or check first.
   */
  final int SOURCECHANGE_RELOAD = 1;
  final int SOURCECHANGE_IGNORE = -1;
  final int SOURCECHANGE_CHECK  =  0;
  int m_sourceChangeStatus;
  
  
  final int PREVIEW_DEFAULT = 0;
  final int PREVIEW_HTML    = 1;
  int m_previewMode = PREVIEW_DEFAULT;
    
  
  String m_previewDirection = "ltr";
  
  boolean m_previewOnly =true;

  MyBLItem m_selectedButtonListIem ;

  MyTrabStripInfo m_attributeCategories = new MyTrabStripInfo();
 
  static final int GT_NONCIS       = 0;
  static final int GT_CISHTML      = 1;
  static final int GT_CISPDF       = 2;
  static final int GT_CISBOOTSTRAPINFO       = 3;
  int   m_generatorType            = GT_NONCIS;
  
  IEditorPlugin m_editorPlugin;
  IEditorValidValuesProvider m_validValuesProvider;

  Hashtable m_dynamicValueHelpIndicators = new Hashtable();
  Hashtable m_controlImages = new Hashtable();

  boolean m_citPage = true;


  final int TAB_HTMLPREVIEW      = 0;
  final int TAB_CODEASSISTANT    = 1;
  final int TAB_LITERALASSISTANT = 2;
  final int TAB_PDFPREVIEW       = 3;
  final int TAB_XMLBINDINGASSISTANT  = 3;

  int m_extensionPageWidth        = 0;
  SUBCISPAGEInfo m_extensionPage  = new SUBCISPAGEInfo();
  IEditorExtension[] m_extensions = new IEditorExtension[0];
  IEditorExtension[] m_extensionsRunning = new IEditorExtension[0];
  ExtensionStripInfo m_extensionStrip = new ExtensionStripInfo();
  
  boolean m_tabSwitchFromCodeAssToHTMLPreview;
  
  int m_selectedTabIndex;
  


  boolean m_isNewNode = false;

  EditorHistory m_editorHistory = new EditorHistory(this,m_nodes);

  boolean m_previewOnLoad;


  boolean m_refreshpreview = true;

  boolean m_previewDefaultVisible = true;
  boolean m_previewHTMLVisible    = false;


  boolean m_showPluginConfig = false;

  boolean m_previewWithRealAdapter = true;

  private int m_lastWidthViewControlsLayout;

  private int m_lastWidthViewLayout;

  boolean m_viewControlsMaximized = false;
  
  
  
  boolean m_viewPreviewMaximizeVisible = true;

  boolean m_viewPreviewMinimizeVisible = false;
  

  int m_viewControlsWidth = 150;
  
  int m_widthViewControlsLayout = 230;
  
  String m_viewLayoutWidth = "100%";
  
  String m_widthControlPalette = "150";
  
  
  boolean m_onMaximzePreviewVisible = true;
  
  boolean m_onMinimizePreviewVisible = false;

  int m_widthLeftDropWidth = 0;

  int m_widthLeftDropOffset;

  String m_widthLeft = "25%";
  String m_widthRight = "75%";
  boolean m_widthLeftVisible = true;



  

  boolean m_bufferedWidthLeftVisible;
  
  String m_buffereWidthControlPalette;
  
  int m_bufferedLastWidthViewLayout;
  
  int m_bufferedLastWidthViewControlsLayout;
  
  boolean m_bufferedViewPreviewMaximizeVisible;

  boolean m_bufferedViewPreviewMinimizeVisible;
  

  int m_resizeWidth;
  
  int m_resizeHeight;
  
  String m_droppedControlDragInfo;

  int m_droppedControlIndex;

  int m_dragAndDropDropLocation;

  boolean m_dragAndDropCopy;

  public String m_heightAttribute = null;
  public String m_widthAttribute = null;

  private GRIDCollection m_emptyAttributeGridcollection = new GRIDCollection();

  String m_attributeCategory = null;

  boolean m_wizardVisible;
  
  public class ExtensionStripInfo extends TABSTRIPInfo
  {
    /**
     * The tab index is used directly as a position in m_extensionsRunning, so the strip's tabs
     * must stay in the same order as that array.
     */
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
   * Matching ignores case; null is never an XCI control.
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
   * Returns null on an empty tree; otherwise the tag of the first tree node, which is treated as
   * the root.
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
  
  public String findXMLLayout()
  {
    try
    {
      // The tree list is copied into a typed array because createXML takes NodeInfo6 elements.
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
  
  public void updateXMLLayout(String p_xml)
  {
    try
    {
      // Set before loading so the loaded layout is previewed right away.
      m_previewOnLoad = true;
      loadXML(p_xml);
    }
    catch (IOException e)
    {
      
    }
  }

  /**
   * Returns null and changes nothing when the tree is empty; otherwise returns the prefix given to
   * the new reference.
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
    // The references node is created under the root on first use, so later calls find it and
    // append to it.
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
      char k = attr.getValue().charAt(0);
      if (k > maxChar) 
      {
        maxChar = k;
      }      
    }    
    // Starting one below 'a' makes the first prefix 'a' when no reference has one yet.
    maxChar++;
    NodeInfo6 node = new NodeInfo6("reference", m_topTagName,2,m_configuration, this);
    m_nodes.addSubNode(node, referencesNode, true, false); 
    node.setAttribute("type", p_type);
    node.setAttribute("prefix", ""+maxChar);
    node.setAttribute("resource", p_resource);
    return "" + maxChar; 
  }


  public boolean getIsWSDLAreaVisisble()
  {
    return m_extensionPageWidth != 0;
  }

  /**
   * With no running extensions there is nothing to show, so the "not visible" state is not
   * reported even when the width is 0.
   */
  public boolean getIsWSDLAreaNotVisisble()
  {
    if (m_extensionsRunning.length == 0) return false;
    return m_extensionPageWidth == 0;
  }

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
   * Widens in steps of 50 up to a ceiling of 450, so 400 plus 50 stops at 450 and further calls
   * stay there.
   */
  public void onWSDLPageWidthIncrease()
  {
    m_extensionPageWidth += 50;
    if (m_extensionPageWidth >= 450)
      m_extensionPageWidth = 450;
  }

  public void onSchemaPageWidthIncrease()
  {
    m_schemaPageWidth += 50;
    if (m_schemaPageWidth >= 450)
      m_schemaPageWidth = 450;
  }

  /**
   * Narrows in steps of 50 and collapses to 0 once the width reaches 100 or less, so 250 goes to
   * 200, 150, then 100 and at once 0, which hides the area.
   */
  public void onWSDLPageWidthDecrease()
  {
    m_extensionPageWidth -= 50;
    if (m_extensionPageWidth <= 100)
      m_extensionPageWidth = 0;
  }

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
   * The switch flag is only raised, never cleared here, when going from the code assistant to the
   * HTML preview.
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
  
      // Keeps the two preview views mutually exclusive: exactly one of them is visible.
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
   * Besides building the tab list, this sets m_generatorType from the root tag name, so callers
   * depending on the generator type need this to have run. Returns null when the tree is empty.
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
        m_generatorType = GT_NONCIS;
        tabs = new Tab[] {
         new Tab(replaceLiteral(MLAPP,"tabHTMLPreview"))
        };
        
        String controlLibrary = findControlLibraryNameOfRootNode();
        ControlLibrariesConfig config = ControlLibrariesConfig.getInstance();
        String packageName = config.findPackageForPrefix(controlLibrary);        
        String fullClassName = packageName + ".EditorPlugin";
        // The plugin is only recreated when the required class differs from the current one, so
        // switching between layouts of the same library keeps the instance.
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
   * The same combined editor XML feeds both the editor configuration and the HTML generator so the
   * two stay in step.
   */
  public EditorModel6()
  {
    String editorXMLContent = MixEditorXML.readCombinedXML();
    m_configuration = new Configuration();
    m_configuration.init(editorXMLContent);
    HTMLGenerator.refreshXMLConfig(editorXMLContent);
  }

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
   * The views are bound to this editor before the init parameters are read, because hiding the
   * tree or minimizing the left side may act on them.
   */
  public void init()
  {
    
    InteractionSessionMgr.s_singleton.checkPackage(findSessionId());    
    m_languageForPreview = findCISSessionContext().getLanguage();
    // set the tempSession id for preview
    m_previewTempSessionId = findSessionId();

    m_subPageURL = EMPTY_URL;


    m_textView = (EditorViewMultiLanguage6Adapter)findAdapter(EditorViewMultiLanguage6Adapter.class,findAdapterId());
    m_textView.setEditor6(this);
    m_codeView = (EditorViewCoding6Adapter)findAdapter(EditorViewCoding6Adapter.class,findAdapterId());    
    m_codeView.setEditor6(this);
    
    m_XMLBindingView = (EditorViewXMLBindingAdapter)findAdapter(EditorViewXMLBindingAdapter.class,findAdapterId());    
    m_XMLBindingView.setEditor6(this);

    // Init parameters are compared ignoring case; any value other than "true" keeps the default.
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

    // In ibpm mode the left side is minimized and the layout tree hidden as well.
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

    // Runs after the init parameters so that project loading sees the final preview and layout
    // settings.
    projectChanged();
    
    if (m_wizard == null)
    {
      m_wizard = ControlWizard.getInstance();
    }
    // Control images are keyed by their own file name so lookups can test for a file's presence.
    String[] files = FileManager.getFileNamesOfDiretory(Params.getConfigDirectoryWS() + "controlimages", "gif");
    for (int i=0;i<files.length;i++)
    {
      m_controlImages.put(files[i],files[i]);
    }
    
    
    Vector v = new Vector();
    CISConfig.EditorExtensionInfo[] extensionInfos = CISConfig.getInstance().getEditorExtensions();
    // Each extension is created and initialised on its own; one that fails is logged and skipped
    // and the rest still load.
    for (int i=0;i<extensionInfos.length;i++)
    {
      try {
        ServerLog.append("D","EDITOREXTENSION creating instance "+extensionInfos[i].m_javaClassName);
        IEditorExtension ext = (IEditorExtension)findAdapter(extensionInfos[i].m_javaClassName);
        ServerLog.append("D","EDITOREXTENSION calling INIT method "+extensionInfos[i].m_javaClassName);
        ext.init(this);
        v.add(ext);
        // Extensions without their own image get a placeholder image.
        String imageUrl = "../HTMLBasedGUI/general/nothing.gif";
        if (extensionInfos[i].m_imageURL != null)
          imageUrl = extensionInfos[i].m_imageURL;
        new ExtensionICONLISTItem(m_extensionICONLIST,ext,imageUrl,extensionInfos[i].m_name);
        // The index stored is the position in the configuration list, which can differ from the
        // position in m_extensions once an extension has failed.
        m_editorExtensionInfos.put(extensionInfos[i].m_javaClassName, new EditorExtensionInfo(i,extensionInfos[i].m_name));
      } catch (Throwable e) {
        ServerLog.append("E","Can not create EDITOREXTENSION "+extensionInfos[i].m_javaClassName);
        ServerLog.appendException(e);
      }

    }
    // m_extensions holds only the extensions that started without error, in configuration order.
    m_extensions = new IEditorExtension[v.size()];
    v.copyInto(m_extensions);
    

  }





  public class PassedParameters {
    String m_project;
    String m_layout;
    String m_xmlRoot;
  }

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

  ICONLISTInfo m_extensionICONLIST = new ICONLISTInfo();
  Hashtable m_editorExtensionInfos = new Hashtable();

  String m_leftPartEditor6;
  SUBCISPAGEInfo m_schemaPage = new SUBCISPAGEInfo();
  int m_schemaPageWidth = 0;
  String m_subHTMLPreviewURL;
  String m_font = "";
  String m_fontFamily = "";
  String m_col;

}
