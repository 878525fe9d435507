package com.zallador.cis.editor;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IInteractionProcess;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import java.util.Hashtable;
import java.util.List;

public class EditorModel6
    extends Adapter
    implements IEditor,
               IEditorConfigListener,
               IControlWizardOpener,
               IEditorHistory,
               IExtensionPoint
{
  static String MLAPP;
  
  TREECollection m_nodes = new TREECollection();
  
  Configuration m_configuration;
  
  boolean m_createNewFile = false;
  String m_project;
  String m_zzzHtmlDirectory;
  String m_htmlDirectory;
  String m_zzzXmlDirectory;
  String m_xmlDirectory;
  String m_sourceDirectory;
  String m_topTagName;
  
  PassedParameters m_passedParameters = null;
  
  boolean m_projectPassedFromURL = false;
  
  boolean m_refreshSubPage;
  EditorViewMultiLanguage6Adapter m_textView;
  EditorViewCoding6Adapter m_codeView;
  EditorConfig m_editorConfig;
  boolean m_firstCall = true;
  boolean m_showErrorReactionPage;
  boolean m_newFile;
  
  MyTrabStripInfo m_attributeCategories = new MyTrabStripInfo();
  IEditorValidValuesProvider m_validValuesProvider;
  Hashtable m_dynamicValueHelpIndicators = new Hashtable();
  boolean m_tabSwitchFromCodeAssToHTMLPreview;
  int m_selectedTabIndex;
  EditorHistory m_editorHistory = new EditorHistory(this, m_nodes);
  boolean m_previewWithRealAdapter = true; // if false, always use the dummy adapter for previewing
  
  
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
    // Each session value is read once and then unbound, so a later editor instance in the same
    // session does not pick up stale start parameters.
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
      // When a file is opened, the directories come from the session instead of the defaults
      // above; the htmldirectory lookup here passes false, unlike the xmldirectory one.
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
    // Only the exact string "true" counts here; the init parameter below is compared ignoring
    // case.
    if (newFile != null && newFile.equals("true")) { // yes
      m_createNewFile = true;
      m_htmlDirectory = (String)findSessionContext().lookup("compositeintegrator/editor/htmldirectory", true);
      m_zzzHtmlDirectory = m_htmlDirectory;
      findSessionContext().bind("compositeintegrator/editor/htmldirectory", null);
      m_xmlDirectory = (String)findSessionContext().lookup("compositeintegrator/editor/xmldirectory", true);
      m_zzzXmlDirectory = m_xmlDirectory;
      findSessionContext().bind("compositeintegrator/editor/xmldirectory", null);
    }
  
    // Checked last, so a "newfile" init parameter overrides the project and directories from the
    // session context. The zzz directories get the unrouted names here, while elsewhere they
    // mirror the routed ones.
    String newFile2 = findInitParam("newfile"); // check if a new file should be created
    if (newFile2 != null && newFile2.equalsIgnoreCase("true")) { // yes
      String project = findInitParam("newfileinproject");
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
    try {
      if (dataType != null && (dataType.equalsIgnoreCase("property") || dataType.equalsIgnoreCase("method"))) {
        EditorConfig ec = EditorConfig.findInstance(m_project);
        if (!ec.getDisablePropNameValidation()) {
          // The hint always comes from the HTMLBasedGUI project's literals, while the validation
          // switch is taken from the current project's config.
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

  private void projectChanged() {
    // The editor config is read only when the project came from the URL or no source directory was
    // passed in; a source directory from the session is otherwise kept. On a failure the source
    // directory becomes null so the next call retries.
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
    try {
      m_dynamicValueHelpIndicators.clear();
      m_validValuesProvider = createValidValuesProvider(m_editorConfig.getValidValuesProvider());
      m_attributeCategories.reactOnEditorConfigUpdate();
      m_sourceDirectory = m_editorConfig.getSourceDir();
      m_previewWithRealAdapter = !m_editorConfig.getPreviewWithDummyAdapter();
      m_codeView.reactOnEditorConfigUpdate();
      // Publishes the new source directory per project under a session key that includes the
      // project name.
      findSessionContext().bind("compositeintegrator/editor/"+m_project+"/sourcedirectory", m_sourceDirectory);
      onPreview();
    } catch (ModelIOException e) {
    }
  }
  
  public IEditorValidValuesProvider createValidValuesProvider(String className) {
    if (className == null || className.length() == 0) {
      return null;
    }
    // Falls back to this class's loader when no session manager is running. The class is loaded
    // without initialisation; any failure, including a cast error, is logged and yields null.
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
    super.reactOnDataCollectionStart();
    
    // Passed parameters are applied once and then dropped, and before a pending new file is
    // created.
    if (m_passedParameters != null) { // initialize the editor to work with the passed project, layout and XML root
      m_projectPassedFromURL = true;
      init(m_passedParameters.m_project, m_passedParameters.m_layout, m_passedParameters.m_xmlRoot);
      m_passedParameters = null;
    }

    if (m_createNewFile) {
      // The flag is cleared before newFile() runs, so a failing newFile() is not repeated on the
      // next request.
      m_createNewFile = false;
      newFile();
    }
  }
  
  /**
   * Resets the per-request indicators.
   */
  public void reactOnDataCollectionEnd() {
    try {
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
    
    // On the first call the tab restore always runs. On later calls it runs only if a previous tab
    // index is bound in the session.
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
    String prevTab = (String)findSessionContext().lookup("compositeintegrator/editor/selectedTabIndex", false);
    if (prevTab != null) {
      // The stored index is consumed; a preview failure is ignored so the tab can still be
      // restored. Values other than "1" to "3" leave tab 0 selected.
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
  
  
  private GRIDCollection m_emptyAttributeGridcollection = new GRIDCollection();
  String m_attributeCategory = null;
  
  public GRIDCollection getAttributes() {
    try {
      if (m_attributeCategory == null) {
        // Without a chosen category a shared empty grid is returned, never null; null is returned
        // only on a ModelIOException.
        return m_emptyAttributeGridcollection;
      }
      return m_attributeCategories.findAttributesForCategory(m_attributeCategory);
    } catch (ModelIOException e) {
      return null;
    }
  }
  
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
    try {
      boolean isLeaf;
      // A node whose configuration allows no sub-nodes is added as a leaf.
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
    // Only the first sub-node marked as selected is added; with none selected nothing happens and
    // no history is recorded.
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
    // A sub-node is one level below the selected node; side nodes in addSideNode keep the selected
    // node's level.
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
    try {
      NODEInfo[] nodes = m_nodes.findChildNodes(hwnode);
      return nodes.length != 0;
    } catch (Throwable th) {
      return false;
    }
  }
  
  private void addSideNode(NodeInfo6 selectedNode, SubNodeInfo subnodeToAdd, boolean isLast) {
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
    // All single drops are collected into one history action list, so one undo reverts the whole
    // drop.
    m_editorHistory.buildListForAction();
    if (dropInsertMode) { // insert mode
      for (int i=0; i<itemsToAdd.length; i++) {
        addSingleSideNodeDD((NodeInfo6)itemsToAdd[i], targetNode, dropInsertMode);
      }
    }
    else { // append mode
      // Append mode inserts each item right after the target, so walking backwards leaves the
      // dropped items in their original order; insert mode walks forwards for the same result.
      for (int i=itemsToAdd.length-1; i>=0; i--) {
        addSingleSideNodeDD((NodeInfo6)itemsToAdd[i], targetNode, dropInsertMode);
      }
    }
    changeHappened();
    m_editorHistory.addActionList();
  }
  
  private void addSingleSideNodeDD(NodeInfo6 nodeToAdd, NodeInfo6 targetNode, boolean dropInsertMode) {
    boolean isLeaf;
    if (nodeToAdd.findValidSubNodes().length == 0) {
      isLeaf = true;
    }
    else {
      isLeaf = false;
    }
    // A dropped node takes the target's level, because it becomes the target's sibling, whatever
    // its level was before.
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
      checkMovePreconditions(true);
    } catch (CIAppException e) {
      outputApplicationException(e);
      return;
    }
   
    NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
    // Groups the moves of all selected nodes into one history action, so undo reverts them
    // together.
    m_editorHistory.buildListForAction();
    for (int i=0; i<selectedNodes.length; i++) {
      moveNodeUp(selectedNodes[i]);
    }
    m_editorHistory.addActionList();
    changeHappened();
    checkPreview(false);
  }
  
  private void checkMovePreconditions(boolean up) throws CIAppException {
    try {
      // Runs before any history list is opened, so a rejected move records nothing; an empty
      // selection is reported as an error.
      NODEInfo[] selectedItems = m_nodes.findSelectedItems();
      if (selectedItems.length == 0) {
        throw new CIAppException(MLAPP, "errorNoNodeSelected");
      }
      NODEInfo parent = m_nodes.findParentNode(selectedItems[0]);
      for (int i=0; i<selectedItems.length; i++) {
        NODEInfo currParent = m_nodes.findParentNode(selectedItems[i]);
        // Reference comparison: all selected nodes must share the identical parent object (or all
        // be top level, where the parent is null).
        if (currParent != parent) { // nodes must belong to same parent so order can be kept
          throw new CIAppException(MLAPP, "errorNodeMove");
        }
      }
      if (parent != null) {
        NODEInfo[] childNodes = m_nodes.findChildNodes(parent);
        // Compares only the first selected node for moving up and the last for moving down; this
        // assumes the selection is ordered as in the tree.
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
    NODEInfo parent = m_nodes.findParentNode(nodeToMove);
    NODEInfo previous = null;
    if (parent != null) {
      NODEInfo[] subnodes = m_nodes.findChildNodes(parent);
      for (int i=0; i<subnodes.length; i++) {
        if ((NODEInfo)subnodes[i] == nodeToMove) {
          if (i != 0) {
            previous = (NODEInfo)subnodes[i-1];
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
      // Top-level nodes have no parent, so the flat item list is scanned backwards: the first
      // level-0 node seen after the node itself is its previous top-level sibling, skipping any
      // nested children in between.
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
    
    // The history entry is recorded before the tree is changed, so it sees the node's position
    // from before the move.
    m_editorHistory.moveNode((NodeInfo6)nodeToMove, (NodeInfo6)previous, true, false);
    m_nodes.moveNode(nodeToMove, previous, true);
  }
  
  public void moveNodeDown() {
    try {
      checkMovePreconditions(false);
    } catch (CIAppException e) {
      outputApplicationException(e);
      return;
    }
    
    NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
    m_editorHistory.buildListForAction();
    // Moves from the last selected node backwards so a lower node moves out of the way first and
    // an upper one never swaps with a selected neighbour; this keeps the selection's relative
    // order.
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
      NODEInfo parent = m_nodes.findParentNode(swnode);
      NODEInfo next = null;
      if (parent != null) {
        NODEInfo[] subnodes = m_nodes.findChildNodes(parent);
        for (int i=subnodes.length-1; i>-1; i--) {
          if ((NODEInfo)subnodes[i] == swnode) {
            if (i != subnodes.length-1) {
              next = (NODEInfo)subnodes[i+1];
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
        // Scans forwards for the next level-0 node after the node itself; nested children of the
        // node sit in between and are skipped by the level check.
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
    try {
      checkMovePreconditions(true);
    } catch (CIAppException e) {
      outputApplicationException(e);
      return;
    }
    m_editorHistory.buildListForAction();
    NODEInfo[] selectedNodes = m_nodes.findSelectedItems();
    // Iterates from the last selected node backwards so that each node lands at first position in
    // front of the ones moved before it, keeping the selection's relative order.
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
    NODEInfo parent = m_nodes.findParentNode(swnode);
    NODEInfo target = null;
    if (parent == null) {
      Object[] allNodes = m_nodes.getItems();
      for (int i=0; i<allNodes.length; i++) {
        NODEInfo currNode = (NODEInfo)allNodes[i];
        // The first level-0 item in the flat list is the first top-level node, which becomes the
        // target.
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
      // With a single child there is no target and it stays null; the move then runs with a null
      // target.
      if (subnodes.length > 1) {
        if (subnodes[0] == swnode) {
          // node is already at first position
          outputMessage(MT_ERROR, replaceLiteral(MLAPP, "errorNodeMove"));
          return;
        }
        target = (NODEInfo)subnodes[0];
      }
    }
    // Same order as in moveNodeUp: history first, then the tree move in front of the target.
    m_editorHistory.moveNode((NodeInfo6)swnode, (NodeInfo6)target, true, false);
    m_nodes.moveNode(swnode, target, true);
  }
  
  public void moveDownToLastPos() {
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
  
}
