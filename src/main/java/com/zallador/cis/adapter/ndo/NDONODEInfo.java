package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.util.ISSSTREENodeInfo;
import com.zallador.cis.server.util.MENUNODEInfo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.List;

/**
 * <helptext>This class is for accessing MENUNODE items from within a NDO context.<br>
 * This class is a subclass of MENUNODEInfo which is used to provide
 * low level functionality for menunode tags.</helptext>
 *
 */
public class NDONODEInfo extends MENUNODEInfo implements INDOBinding, ISSSTREENodeInfo {
  private INDOObject m_ndo;
  // method to be called for this node.
  private String m_method;
  // true if this node represents no value (e.g. empty space around trees)
  private boolean m_nullitem = false;
  private XCITreeImages m_treeImages = null;

  /**
   * Constructor for MENUNODE (tree).
   * @param strFullPath Full path of this node.
   */
  public NDONODEInfo(final String strFullPath) {
    super(strFullPath);
  }
  /**
   * Constructor for MENUNODE (tree).
   * @param strFullPath Full path of this node.
   * @param nullItem true, if empty node; false otherwise.
   */
  public NDONODEInfo(final String strFullPath, final boolean nullItem) {
    super(strFullPath);
    m_nullitem = nullItem;
  }

  /**
   * <helptext>Event method that is called when a treeNode has been opened or closed.
   * Toggle just calls the <code><a href="#reactOnToggle">reactOnToggle</a></code>
   * method and all event handling goes into this method.</helptext>
   */
  public void toggle() {
    reactOnToggle();
  }

  /**
   * <helptext>Event method that is called when a treeNode has been opened or closed.
   * Flips the opened property of the NDO object and invokes the
   * reactOnToggle method.</helptext>
   *
   */
  public void reactOnToggle() {
        // 0 = closed, 1 = opened
        //
        if (this.getOpened() == 0) {
          // Open new node
          //
          m_ndo.setPropertyValue("opened", new Integer(1));
        }
        else if (this.getOpened() == 1) {
            m_ndo.setPropertyValue("opened", new Integer(0));
        }

        invokeMethod("reactOnToggle");
  }

  /**
   * <helptext>Event method that is called when there is a drop operation in a dropzone that is
   * placed at the current node (dropzone with same index).</helptext>
   */
  public void reactOnDropGeneric() {
    try {
      super.reactOnDropGeneric();

      // pass the drop info to the NDO object
      //
      m_ndo.setPropertyValue("dropInfo", getDropInfo());

      // *** PROCESS method
      //
      invokeMethod("reactOnDrop");
    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * <helptext>Event method that is called when there is a drop operation in a dropzone that is
   * placed at the current node (dropzone with same index).</helptext>
   */
  public void reactOnDrop() {
    try {
      super.reactOnDrop();

      // pass the drop info to the NDO object
      //
      m_ndo.setPropertyValue("dropInfo", getDropInfo());

      // *** PROCESS method
      //
      invokeMethod("reactOnDrop");

    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * <helptext>Event method that is called when this node is selected.</helptext>
   */
  public void reactOnSelect() {
    try {
      // A full method name set with setMethod replaces the default short name reactOnSelect.
      if (m_method == null)
        invokeMethod("reactOnSelect");
      else
        invokeMethod(m_method, true);
    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * <helptext>Event method that is called when a contextmenu is requested on this node.</helptext>
   */
  public void reactOnContextMenuRequest() {
    try {
      // in reactOnContextMenuRequest the prg method of context menu
      // is called, so this query is used for this method
      NDOPopupMenu.setOriginatorQuery(m_ndo.getQuery());
      invokeMethod("reactOnContextMenuRequest");
    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * <helptext>Sets the opened state of the node.</helptext>
   * @param opened The new opened state.
   */
  public void setOpened(final int opened) {
    try {
      super.setOpened(opened);
      // Keeps the node state and the NDO attribute in step. setAttributeValue is used directly, so
      // the attribute check in setPropertyValue does not apply.
      m_ndo.setAttributeValue("opened", new Integer(opened));
    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * <helptext>Makes node inactive.</helptext>
   * @param b true for setting node inactive.
   */
  public void setInactive(final boolean b) {
    try {
      super.setInactive(b);
      m_ndo.setAttributeValue("inactive", new Boolean(b));
    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * Call this on the tree root to look for a selected property
   * of one data item it may highlight selected items by
   * initializing the selection.
   * @param propName Name of the property.
   */
  public void initSelected(String propName) {
    // A null item has no NDO data, so it can never be selected.
    if (isNullItem()) {
      return; // just ignore as there is nodata
    }
    DataObject dataObject = m_ndo.getDataObject();

    boolean selected = false;

    // An unset property counts as not selected.
    if (dataObject.isSet(propName))
      selected = dataObject.getBoolean(propName);

    if (selected) {
      (getTreeGridData()).addToSelection(this);
    }
  }

  /**
   * <helptext>Setter method for the full name of the method to be invoked
   * when this node is selected.</helptext>
   * @param strMethodName Method to be invoked.
   */
  public void setMethod(final String strMethodName) {
    try {
      this.m_method = strMethodName;
    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * <helptext>Sets text of item.</helptext>
   * @param text The node's text.
   */
  public void setText(String text) {
    try {
      super.setText(text);
      // Goes through setPropertyValue, so the text is skipped when the NDO object has no text
      // attribute.
      setPropertyValue("text", text);
    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * @return The static blobs of the adapter, or null if there is no NDO object.
   */
  public Object getXciStaticBlobs() {
    try {
      if (m_ndo == null)
        return null;
      return ((AbstractNDOAdapter)m_ndo.getGraph().getAdapter()).getXciStaticBlobs();
    } catch (NDONODEInfoException e) {
      return null;
    }
  }

  public String getXciBlobsTree() {
    try {
      // With no NDO or no tree images this returns an empty string, not null.
      if ((m_ndo != null) && (m_treeImages != null))
        return m_treeImages.getImageUrl(this);
      else
        return "";
    } catch (NDONODEInfoException e) {
      return null;
    }
  }

  //
  // implement missing INDOBinding methods
  //

  /**
   * Nothing to load for a tree node.
   */
  public void loadFromDataSource() {
  }

  public void setNDO(final INDOObject ndo) {
    try {
      m_ndo = ndo;
    } catch (NDONODEInfoException e) {
    }
  }

  //
  // UNIMPLEMENTED METHODS
  //
  /**
   * Do not call - just implemented to satisfy compilation.
   */
  public Class getClassForProperty(final String strPropertyName) {
    return null;
  }

  /**
   * use NDO-reflection to read design-time properties of element,
   * i.e. CHART, TABLE, ZONE, ...
   * @return String array of propertynames.
   */
  public String[] findDynamicAccessProperties() {
    try {
      // a null item has no properties
      if (isNullItem())
        return new String[0]; // Return empty list

      // get all properties from model and put them into list
      List list;
      final INDOObject ndoObject = m_ndo;
      final DataObject dataObject = ndoObject.getDataObject();
      list = dataObject.getType().getProperties();

      // return result list as string-array
      int size = list.size();
      String[] arr = new String[size];

      // put all names of properties into string-array
      for (int i = 0; i < list.size(); i++) {
        final Property prop = (Property) list.get(i);
        arr[i] = prop.getName();
      }

      return arr;

    } catch (NDONODEInfoException e) {
      return null;
    }
  }

  /**
   * Sets the value of an attribute/property of the NDO object represented
   * by this element.
   * @param propertyName string with property-name
   * @param value new property value
   */
  public void setPropertyValue(final String propertyName, final Object value) {
    try {
      // non-existing attributes are silently ignored
      if (m_ndo instanceof NDOObject) {
        // Only NDOObject can report whether an attribute exists; other INDOObject types are always
        // written.
        if (!((NDOObject)m_ndo).hasAttribute(propertyName))
          return; // quit
      }
      m_ndo.setAttributeValue(propertyName, value);
    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * use NDO-reflection to get (design-time) properties of element,
   * i.e. CHART, TABLE, ZONE, ...
   * @param propertyName string with property-name
   * @return Object
   */
  public Object getPropertyValue(final String propertyName) {
    try {
      // These three names are answered before the NDO is read: opened and level come from the tree
      // node itself, and subnode always gives null.
      if (propertyName.equals("subnode")) {
        // child nodes are not exposed as a property
        return null;
      }
      else if (propertyName.equals("opened")) {
        return new Integer(this.getOpened());
      }
      else if (propertyName.equals("level")) {
        return new Integer(getLevel());
      }

      // Just return when not set.
      if (!m_ndo.isSet(propertyName))
        return null; // *** RETURN ***

      // Child objects return their binding rather than the raw child.
      if (m_ndo.hasChild(propertyName)) {
        final INDOObject objChild = m_ndo.getChild(propertyName);
        return objChild.getBinding();

      }
      else {

        return m_ndo.getAttributeValue(propertyName);
      }

    } catch (NDONODEInfoException e) {
      return null;
    }
  }

  /**
   * Invoke a method of elementbinding-object
   * @param strMethodName name of method to be invoked
   */
  public void invokeMethod(final String strMethodName) {
    try {
      invokeMethod(strMethodName, false);
    } catch (NDONODEInfoException e) {
    }
  }

  /**
   * Invoke a method of elementbinding-object
   * @param strMethodName name of method to be invoked
   * @param blnFullName true: The method name is a full name, otherwise short
   */
  public void invokeMethod(String strMethodName, final boolean blnFullName) {

    // invoke method of binding-object
    if (!blnFullName) {
      final String strQuery = m_ndo.getQuery();
      // Takes the query up to the first '[', for example "a.b[3]" gives "a.b", and appends the
      // short name. If the query has no '[', indexOf returns -1 and substring throws.
      final int intPos = strQuery.indexOf("[");
      strMethodName = strQuery.substring(0, intPos) + "." + strMethodName;
      strMethodName = NDOUtil.generateMethodName(strMethodName);
    }

    // Tree info data is brought up to date before the adapter call, so the method sees the current
    // tree state.
    if (getTreeGridData() instanceof NDOTREECollection)
      ((NDOTREECollection) getTreeGridData()).updateInfoData();

    final AbstractNDOAdapter ndoAdapter = (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
    ndoAdapter.invokeMethod(strMethodName, m_ndo.getQuery());
  }

  void setTreeImages(final XCITreeImages treeImages) {
    try {
      m_treeImages = treeImages;
    } catch (NDONODEInfoException e) {
    }
  }

  INDOObject getNDO() {
    return m_ndo;
  }

  /**
   * Do not call - just implemented to satisfy compilation.
   */
  public void discard() {
  }

    /**
     * true if no user data item is represented
     * by this node -
     * for example just representing empty space in a tree.
     *
     * @return true if nullItem
     */
    public boolean isNullItem() {
        // Set only through the two-argument constructor; false otherwise.
        return m_nullitem;
    }
}
