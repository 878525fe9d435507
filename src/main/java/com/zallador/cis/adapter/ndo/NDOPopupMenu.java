package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.TREECollection;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * The NDOPopupMenu class is a specific binding for the PopupMenu Node.
 * A popup menu node inside the NDO will be handled by this class. The
 * main task is to read the popup from the NDO
 * and show it on the frontend. After this, the class will wait for an
 * user event, which tells the adapter to react on it.
 */
public class NDOPopupMenu
    implements INDOBinding {

  private static final String CLIPBOARD_COPYALL = "&COPYALL";
  private static final String CLIPBOARD_COPYMARKED = "&COPYMARKED";
  private static final String CLIPBOARD_CUTALL = "&CUTALL";
  private static final String CLIPBOARD_CUTMARKED = "&CUTMARKED";
  private static final String CLIPBOARD_PASTE_REPLACE = "&REPLACE";
  private static final String CLIPBOARD_PASTE_AFTER = "&PASTEAFTER";
  private static final String CLIPBOARD_PASTE_BEFORE = "&PASTEBEFORE";
  private static final String CLIPBOARD_REPLACE_MARKED = "&REPLACEMARKED";
  private static final String CLIPBOARD_PASTE_AFTER_MARKED = "&PASTEAFTERMARKED";
  private static final String CLIPBOARD_PASTE_BEFORE_MARKED = "&PASTEBEFOREMARKED";

  /**
   * Static, so one originator query is shared by every popup menu in the JVM and is read when an
   * item is selected.
   */
  private static String s_originatorQuery = null;

  INDOObject m_ndo;

  /**
   * Class which is represening a single node of the popupmenu.
   */
  public class NDOPopupMenuItem
      extends MENUNODEInfo {
    String m_reference;
    /**
     * Null - means javascript link not found
     */
    String m_jsmethod;

    public String getJsmethod() {
      return m_jsmethod;
    }

    public NDOPopupMenuItem(String text, String image, String reference, boolean inactive) {
      super(text, image);
      m_reference = reference;
      // m_inactive must be set before extractJS; the clipboard references are matched ignoring
      // case, and any other reference leaves m_jsmethod null.
      m_inactive = inactive;

      this.extractJS();

    }

    public void reactOnSelect() {
      try {
        AbstractNDOAdapter adapter = (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
        // The selection and originator query are written into the data object before the adapter
        // method runs, so the handler can read them.
        m_ndo.getDataObject().set("selectedReference", this.m_reference);
        m_ndo.getDataObject().set("originatorQuery", s_originatorQuery);
        adapter.invokeMethod("xcipopupmenu.reactOnSelect", m_ndo.getQuery());
      }
      catch (NDOPopupMenuIOException e) {
      }
    }

    private void extractJS() {
      try {
        if (this.m_reference == null) {
          return;
        }

        if (CLIPBOARD_COPYALL.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbCopyAll";
        }
        else if (CLIPBOARD_COPYMARKED.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbCopyMarked";
        }
        else if (CLIPBOARD_CUTALL.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbCutAll";
        }
        else if (CLIPBOARD_CUTMARKED.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbCutMarked";
        }

        else if (CLIPBOARD_PASTE_REPLACE.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbReplace";
        }
        else if (CLIPBOARD_PASTE_BEFORE.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbPasteBefore";
        }
        else if (CLIPBOARD_PASTE_AFTER.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbPasteAfter";
        }
        else if (CLIPBOARD_REPLACE_MARKED.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbReplaceMarked";
        }
        else if (CLIPBOARD_PASTE_BEFORE_MARKED.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbPasteBeforeMarked";
        }
        else if (CLIPBOARD_PASTE_AFTER_MARKED.equalsIgnoreCase(m_reference)) {
          this.m_jsmethod = "javascript:cbPasteAfterMarked";
        }

      }
      catch (NDOPopupMenuIOException e) {
      }
    }

  }//end of class NDOPopupMenuItem

  /**
   * This method loads the information from the ndo and delegate to load
   * the itmes, then shows the popup menu.
   */
  public void loadFromDataSource() {
    try {
      DataObject dO = m_ndo.getDataObject();
      if (dO == null) {
        return; // Empty NDO - no nodes to map
      }

      // Check if menunode is set otherwise break;

      if (!dO.isSet("menunode")) {
        return;
      }
      if (dO.getList("menunode").size() == 0) {
        return;
      }


      TREECollection menutree = new TREECollection();


      List listMenunode = dO.getList("menunode");

      // Menus come either nested (menunode lists inside menunode) or flat with a "level" per
      // entry.
      if (NDOTreeUtil.isRecursiveList(listMenunode)) {
        this.loadMenuRecursive(menutree, listMenunode, null, m_ndo.getQuery());
      }
      else {
        this.loadMenuNonRecursive(menutree, listMenunode, null, 0, 1);
      }
      m_ndo.getGraph().getAdapter().showPopupMenu(menutree);

      //remove the found data, that there are no double items

      dO.unset("menunode");

    }
    catch (NDOPopupMenuIOException e) {
    }

  }

  /**
   * Load the information of a single popup menu item from
   * this data object.
   *
   * @param dO - DataObject to load from.
   * @return NDOPopupMenuItem
   */
  private NDOPopupMenuItem loadPopupMenuItem(DataObject dO) {
    try {
      String text = dO.getString("text");
      String icon = dO.getString("image");
      String reference = dO.getString("reference");
      String tmpInactive = dO.getString("inactive");

      // Anything other than "true" (ignoring case), including null, means active.
      boolean inactive = Boolean.valueOf(tmpInactive).booleanValue();

      NDOPopupMenuItem pi = new NDOPopupMenuItem(text, icon, reference, inactive);

      return pi;
    }
    catch (NDOPopupMenuIOException e) {
      return null;
    }
  }

  /**
   * Fill tree with all items in the list and all subitems
   */
  private void loadMenuRecursive(TREECollection treeCollection, List listDO, NDOPopupMenuItem parentPMI,
                                 String parentQuery) {
    try {

      int count = listDO.size();
      int collQueries = 1;

      for (int i = 0; i < count; i++) {

        //get the DataObject

        DataObject dO = (DataObject) listDO.get(i);
        //get the data in a NDOPopupMenuItem

        NDOPopupMenuItem pi = this.loadPopupMenuItem(dO);


        //add to the collection to show
        if (parentPMI == null) {
          treeCollection.addTopNode(pi, true);
        }
        else {
          treeCollection.addSubNode(pi, parentPMI, true, false);
        }

        //call the recursiv function to look for more sub nodes

        String childQuery = parentQuery + "/xo:menunode["
            + collQueries + "]";
        collQueries++;

        this.addSubNodes(treeCollection, pi, dO, childQuery);

      }

    }
    catch (NDOPopupMenuIOException e) {
    }
  }

  /**
   * Reads entries from currentIndex while their level is at least expectedLevel and returns the
   * index of the first entry it did not consume. An entry followed by one a level deeper gets that
   * run as its children.
   */
  private int loadMenuNonRecursive(TREECollection treeCollection, List listDO,
                                   NDOPopupMenuItem parentNDO, int currentIndex, int expectedLevel) {
    try {

      NDOPopupMenuItem menuItem;
      DataObject dO = null;
      DataObject nextChild;
      int nextIndex = currentIndex;
      int countOfMenuNodes;
      int dOHLevel;

      if (listDO.isEmpty()) {
        return 0;
      }

      countOfMenuNodes = listDO.size();

      while (nextIndex < countOfMenuNodes) {

        dO = (DataObject) listDO.get(nextIndex);

        dOHLevel = dO.getInt("level");

        // A shallower level ends this subtree; the caller goes on from this index.
        if (dOHLevel < expectedLevel) {
          return nextIndex;
        }

        menuItem = this.loadPopupMenuItem(dO);

        if (parentNDO == null) {
          treeCollection.addTopNode(menuItem, true);
        }
        else {
          treeCollection.addSubNode(menuItem, parentNDO, true, false);
        }

        // if not at the end of the tree...

        nextChild = null;
        if (nextIndex < countOfMenuNodes - 1) {
          // get the next child in the tree and check its level
          nextChild = (DataObject) listDO.get(nextIndex + 1);
          nextChild = NDOTreeUtil.getNonRecursiveChild(nextChild, dOHLevel + 1);
        }

        if (nextChild != null) {
          nextIndex = this.loadMenuNonRecursive(treeCollection, listDO, menuItem, nextIndex + 1, dOHLevel + 1);
        }
        else {
          nextIndex++;
        }
      }
      return nextIndex;

    }
    catch (NDOPopupMenuIOException e) {
    }
    // Reached only after a caught IOException; the caller then restarts from index 0.
    return 0;
  }

  /**
   * Tries to add on every node a new recursion, to look for some subnodes
   */
  private void addSubNodes(TREECollection treeCollection, NDOPopupMenuItem parentNDOPMI,
                           DataObject parentDO, String parentQ) {

    try {

      if (!parentDO.isSet("menunode")) {
        return;
      }
      if (parentDO.getList("menunode").size() == 0) {
        return;
      }

      this.loadMenuRecursive(treeCollection, parentDO.getList("menunode"), parentNDOPMI, parentQ);

    }
    catch (NDOPopupMenuIOException e) {
    }

  }

  public void setNDO(INDOObject ndo) {
    try {

      m_ndo = ndo;
    }
    catch (NDOPopupMenuIOException e) {
    }
  }

  public void discard() {
    try {
      m_ndo = null;
    }
    catch (NDOPopupMenuIOException e) {
    }
  }

  public void setPropertyValue(String key, Object value) {
  }

  public Object getPropertyValue(String key) {
    return null;
  }

  public void invokeMethod(String methodName) {
  }

  public static void setOriginatorQuery(String originatorQuery) {
    NDOPopupMenu.s_originatorQuery = originatorQuery;
  }

  public String[] findDynamicAccessProperties() {
    return null;
  }

  public Class getClassForProperty(String name) {
    return null;
  }
}//end of class
