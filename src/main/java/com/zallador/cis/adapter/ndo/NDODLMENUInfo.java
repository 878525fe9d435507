/*
 * Builds a drop-down menu model from an attached NDO list and sends item selections back to
 * adapter methods. loadFromDataSource clears the menu and rebuilds top items and sub items. It
 * reads either a recursive list, where each top entry holds a "dlsub" child list, or a flat list,
 * where a "level" attribute sets the nesting. A text summary taken before and after the rebuild
 * lets an unchanged menu keep its old change index. When "onlyoneline" is true, each top item also
 * offers its sub items as context menu nodes. Selection calls the item's method, or a name
 * generated from the NDO query, on the graph's adapter. setNDO must come first, since the item
 * classes read m_ndo.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DLMENUInfo;
import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.DLMenuSubItem;
import com.zallador.cis.server.util.DLMenuTopItem;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.NODEInfo;

import commonj.sdo.DataObject;

import java.util.List;

public class NDODLMENUInfo extends DLMENUInfo implements INDOBinding {

  private static final String DLSUB_PROPERTY="dlsub";
  private static final String TEXT_PROPERTY="text";
  private static final String METHOD_PROPERTY="method";

  /**
   * Shared with the inner item classes, which reach the adapter through it; null before setNDO and
   * after discard.
   */
  INDOObject m_ndo=null;

  /**
   * Set through setPropertyValue("onlyoneline"); while false, getCISContextMenuItems returns an
   * empty array.
   */
  private boolean m_onlyoneline=false;

  ////////////////////////////////////////////////////////////////////////
  /////////////////////////// Implementation of INDOBinding
  ////////////////////////////////////////////////////////////////////////

  /**
   * This method is called by the synchronization mechanism if the NDO this binding is attached to
   * has been initialised.
   * Normally this method will only called once, exactly after the NDO has been initialized.
   * Depending on the type of binding, the information of the NDO should be copied to this binding
   * or the other way round.
   */
  public void loadFromDataSource() {
    try {
      // The attached NDO must be an NDOList; any other type fails here and is rethrown below as
      // DelegateError.
      NDOList ndolist=(NDOList)m_ndo;
      StringBuilder beforeSB=new StringBuilder();
      // Taken before clear() so the rebuilt content can be compared with the old one.
      appendToSummary(beforeSB);
      // Saved so it can be restored below when the rebuilt menu gives the same summary.
      long oldChangeIndex=getChangeIndex();
      this.clear();
      if(NDOTreeUtil.isRecursiveList(ndolist)) {
        List children=ndolist.getChildren();
        loadSubNodes(children);
      } else {
        // A flat list starts at index 0 with no parent, so its level-1 entries become top items.
        final int level=1;
        final int index=0;
        loadNonRecursiveNodes(null,ndolist.getChildren(),index,level);
      }
      StringBuilder afterSB=new StringBuilder();
      appendToSummary(afterSB);
      // keep the old change index if the menu content did not change
      if(afterSB.toString().equals(beforeSB.toString())) {
        m_changeIndex=oldChangeIndex;
      }
    } catch(Throwable t) {
      ServerLog.append("E","Error occurred!");
      ServerLog.appendException(t);
      // Every failure is logged and then rethrown wrapped in DelegateError, so the caller sees it
      // as an unchecked error.
      throw new DelegateError(t);
    }
  }

  /**
   * Concatenates text, method and enabled flag of every top item followed by its sub items; the
   * casts rely on both load paths creating only MyTopItem and MySubItem objects.
   */
  void appendToSummary(StringBuilder sb) {
    DLMenuTopItem[] topItems=getTopItems();
    for(int i=0;i<topItems.length;i++) {
      MyTopItem myTopItem=(MyTopItem)topItems[i];
      myTopItem.appendToSummary(sb);
    }
  }

  /**
   * This method sets the NDO object which is attached to this binding.
   * This method will be called before loadFromDataSource, saveToDataSource is called.
   * Normally this method will only called once, exactly after the NDO has been initialized.
   *
   * @param ndo the attached NDO object
   */
  public void setNDO(INDOObject ndo) {
    try {
      m_ndo=ndo;
    } catch(NDODLMENUInfoException e) {
    }
  }

  /**
   * This method is called before the NDO gets disposed.
   * So this binding can do some clean up and release the reference to the NDO.
   * Normally this method will only called once, exactly before the NDO gets disposed.
   */
  public void discard() {
    try {
      m_ndo=null;
    } catch(NDODLMENUInfoException e) {
    }
  }

  public Object getPropertyValue(String name) {
    return null;
  }

  public void setPropertyValue(String name,Object value) {
    if(name.equalsIgnoreCase("onlyoneline")) {
      // Only the string "true", case ignored, turns the flag on; any other string turns it off.
      m_onlyoneline="true".equalsIgnoreCase((String)value);
    }
  }

  public String[] findDynamicAccessProperties() {
    return null;
  }

  public Class getClassForProperty(java.lang.String name) {
    return null;
  }

  public void invokeMethod(String methodName) {
  }

  public class MyTopItem extends DLMenuTopItem {
    public MyTopItem(DLMenu parent,String text,String method) {
      super(parent,text,method);
    }

    void appendToSummary(StringBuilder sb) {
      try {
        sb.append(this.getText());
        sb.append(this.getMethod());
        sb.append(this.getEnabled());
        DLMenuSubItem[] subItems=this.getSubItems();
        for(int i=0;i<subItems.length;i++) {
          MySubItem mySubItem=(MySubItem)subItems[i];
          mySubItem.appendToSummary(sb);
        }
      } catch(NDODLMENUInfoException e) {
      }
    }

    @Override
    public NODEInfo[] getCISContextMenuItems() {
      try {
        if(!m_onlyoneline) {
          return new NODEInfo[0];
        }

        DLMenuSubItem[] subItems=super.getSubItems();
        MyCISContextMenuItem[] ret=new MyCISContextMenuItem[subItems.length];
        for(int i=0;i<subItems.length;i++) {
          MySubItem msi=(MySubItem)subItems[i];
          // A disabled sub item becomes an inactive context node; the callback is null because
          // selection is handled in reactOnSelect.
          ret[i]=new MyCISContextMenuItem(msi.getText(),null,msi.m_method,msi.m_itemQuery,!msi.getEnabled());
        }

        return ret;
      } catch(NDODLMENUInfoException e) {
        return null;
      }
    }
  }

  public class MySubItem extends DLMenuSubItem {

    /**
     * When null, invoke falls back to a method name generated from the NDO query.
     */
    String m_method=null;
    /**
     * Query of the source NDO entry, passed as the argument to whichever method is invoked.
     */
    String m_itemQuery=null;

    public MySubItem(DLMenuTopItem parent,String text,String method,String itemQuery) {
      super(parent,text);
      m_method=method;
      m_itemQuery=itemQuery;
    }

    void appendToSummary(StringBuilder sb) {
      try {
        sb.append(this.getText());
        sb.append(m_method);
        sb.append(this.getEnabled());
      } catch(NDODLMENUInfoException e) {
      }
    }

    public void invoke() {
      ServerLog.append("I","calling method "+this.m_method);
      if(m_method!=null) {
        ((AbstractNDOAdapter)m_ndo.getGraph().getAdapter()).invokeMethod(m_method,m_itemQuery);
        return;
      }
      // For an NDO query "menu", the name is generated from "menu.onSelectSubItem".
      String substituteMethod=NDOUtil.generateMethodName(m_ndo.getQuery()+".onSelectSubItem");
      ((AbstractNDOAdapter)m_ndo.getGraph().getAdapter()).invokeMethod(substituteMethod,m_itemQuery);
    }
  }

  private void loadSubNodes(List children) {
    try {
      int length=children.size();
      for(int i=0;i<length;i++) {
        INDOObject topItem=(INDOObject)children.get(i);
        String text=(String)topItem.getAttributeValue(TEXT_PROPERTY);
        String topMethod=(String)topItem.getAttributeValue(METHOD_PROPERTY);
        MyTopItem item=new MyTopItem(this,text,topMethod);
        // Each top entry must carry a "dlsub" child list holding its sub items.
        NDOList dlsub=(NDOList)topItem.getChild(DLSUB_PROPERTY);
        List subChildren=dlsub.getChildren();
        int subsize=subChildren.size();
        for(int j=0;j<subsize;j++) {
          INDOObject subItem=(INDOObject)subChildren.get(j);
          String subTxt=(String)subItem.getAttributeValue(TEXT_PROPERTY);
          String subMethod=(String)subItem.getAttributeValue(METHOD_PROPERTY);
          String query=subItem.getQuery();
          // The new object is not kept here; it reaches the menu only through the parent item
          // given to its constructor.
          new MySubItem(item,subTxt,subMethod,query);
        }
      }
    } catch(NDODLMENUInfoException e) {
    }
  }

  /**
   * Walks the flat list from startIndex and consumes entries at this level or deeper. It returns
   * the index of the first entry it did not consume, or 0 for an empty list.
   */
  private int loadNonRecursiveNodes(
    MyTopItem parent,
    List children,
    int startIndex,
    int level) {
    if(children.isEmpty()) {
      return 0;
    }

    int currentIndex=startIndex;
    int n=children.size();
    while(currentIndex<n) {
      INDOObject item=(INDOObject)children.get(currentIndex);
      DataObject data=item.getDataObject();
      int itemLevel=data.getInt("level");
      // A shallower entry ends this level and hands its index back to the caller's loop.
      if(itemLevel<level) {
        return currentIndex;
      }

      String text=data.getString(TEXT_PROPERTY);
      String method=data.getString(METHOD_PROPERTY);
      MyTopItem topItem=null;
      // Level-1 entries become top items; deeper entries become sub items of the parent passed in.
      if(itemLevel==1) {
        topItem=new MyTopItem(this,text,method);
      } else {
        new MySubItem(parent,text,method,item.getQuery());
      }

      int nextChildIndex=currentIndex+1;
      DataObject nextChildWithSameAsItem=null; // need to be initialized with null first
      // The check ensures that nextChildIndex is still inside the list before it is read.
      if(currentIndex<=(n-2)) {
        INDOObject nextChild=(INDOObject)children.get(nextChildIndex);
        nextChildWithSameAsItem=NDOTreeUtil.getNonRecursiveChild(nextChild,itemLevel+1);
      }
      if(nextChildWithSameAsItem!=null) {
        // For levels 1,2,2,1, the outer call makes a top item at index 0. When entry 1 is reported
        // as the next level, this call adds entries 1 and 2 as sub items and returns 3, where the
        // outer loop continues.
        currentIndex=loadNonRecursiveNodes(topItem,children,nextChildIndex,itemLevel+1);
      } else {
        currentIndex++;
      }
    }

    return currentIndex;
  }

  public class MyCISContextMenuItem extends MENUNODEInfo {

    String m_method;
    String m_itemQuery;

    public MyCISContextMenuItem(String text,String callback,String method,String itemQuery,boolean inactive) {
      super(text,callback);
      super.setOpened(2);
      m_inactive=inactive;
      m_method=method;
      m_itemQuery=itemQuery;
    }

    /**
     * Same dispatch as MySubItem.invoke: the explicit method if set, otherwise the generated
     * substitute, with the item's query as argument.
     */
    public void reactOnSelect() {
      ServerLog.append("I","calling method "+m_method);
      if(m_method!=null) {
        ((AbstractNDOAdapter)m_ndo.getGraph().getAdapter()).invokeMethod(m_method,m_itemQuery);
        return;
      }
      String substituteMethod=NDOUtil.generateMethodName(m_ndo.getQuery()+".onSelectSubItem");
      ((AbstractNDOAdapter)m_ndo.getGraph().getAdapter()).invokeMethod(substituteMethod,m_itemQuery);
    }
  }
}
