package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.NEWSFEEDInfo;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * <helptext>This class is for accessing NEWSFEED items from within a NDO context.
 * <p>The feed URL and the proxy settings (proxyhost, proxyport, proxyuser,
 * proxypassword) are read from the NDO object. Opening a link first copies the
 * grid items back into the NDO and then calls the corresponding NDO method
 * (onOpenLink, onOpenLinkNewTarget).</p></helptext>
 */
public class NDONEWSFEEDInfo extends NEWSFEEDInfo implements INDOBinding {

  INDOObject m_ndo;

  //
  // implement methods from NEWSFEEDInfo
  //
  public void discard() {
    try {
      m_ndo = null; // Also remove reference to NDO object.
    } catch (NDONEWSFEEDInfoException e) {
    }
  }

  public Class getClassForProperty(String strPropName) {
    return null;
  }

  public String[] findDynamicAccessProperties() {
    return null;
  }

  public Object getPropertyValue(String strPropName) {
    return null;
  }

  public void setPropertyValue(String strPropName, Object value) {
  }

  public void invokeMethod(String strMethodName) {
  }

  public void onOpenLink() {
    try {
      // Grid items are copied into the NDO before the NDO method runs, so the method sees the
      // current selection.
      refreshItems();
      callMethod("onOpenLink");
      super.onOpenLink();
    } catch (NDONEWSFEEDInfoException e) {
    }
  }

  public void onOpenLinkNewTarget() {
    try {
      refreshItems();
      callMethod("onOpenLinkNewTarget");
      super.onOpenLinkNewTarget();
    } catch (NDONEWSFEEDInfoException e) {
    }
  }

  public void loadFromDataSource() {
    try {
      String strUrl = ""; // Set default value for URL
      if (m_ndo.isSet("pageUrl")) {
        strUrl = (String) m_ndo.getAttributeValue("pageUrl");
      }

      // An unchanged URL skips the proxy and feed reload, so a repeated load of the same page does
      // no work; a missing pageUrl compares as the empty string.
      if (strUrl.equals(m_feedURL))
        return; // *** RETURN ***

      // Now evaluate proxy settings, if any.
      //
      String strProxyHost = null;
      // Each proxy setting stays null unless the NDO sets it, and setProxy receives that null.
      String strProxyPort = null;
      String strProxyUser = null;
      String strProxyPassword = null;

      if (m_ndo.isSet("proxyhost")) {
        strProxyHost = (String) m_ndo.getAttributeValue("proxyhost");
      }
      if (m_ndo.isSet("proxyport")) {
        strProxyPort = (String) m_ndo.getAttributeValue("proxyport");
      }
      if (m_ndo.isSet("proxyuser")) {
        strProxyUser = (String) m_ndo.getAttributeValue("proxyuser");
      }
      if (m_ndo.isSet("proxypassword")) {
        strProxyPassword = (String) m_ndo.getAttributeValue("proxypassword");
      }

      // Set proxy
      //
      super.setProxy(strProxyHost, strProxyPort, strProxyUser, strProxyPassword);

      // Show feed
      //
      super.showFeed(strUrl);
    } catch (Throwable e) {
      // Any failure, including a null NDO after discard, is logged and rethrown as DelegateError,
      // so the caller sees the error.
      ServerLog.append("E", "Error occurred!");
      ServerLog.appendException(e);
      throw new DelegateError(e);
    }
  }

  //
  // implement INDOBinding
  //
  public void setNDO(INDOObject ndo) {
    try {
      m_ndo = ndo;
      // set Adapter
      super.setCurrentAdapter(m_ndo.getGraph().getAdapter());
    } catch (NDONEWSFEEDInfoException e) {
    }
  }

  private void callMethod(String strMethodName) {
    // resolve the full NDO method name and invoke it on the adapter
    //
    try {
      // Turns the short name, for example onOpenLink, into the full NDO method name before it is
      // invoked on the adapter.
      strMethodName = NDOUtil.generateMethodName(m_ndo, strMethodName);
      AbstractNDOAdapter ndoAdapter = (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
      ndoAdapter.invokeMethod(strMethodName, m_ndo.getQuery());
    } catch (NDONEWSFEEDInfoException e) {
    }
  }

  private void refreshItems() {
    // After discard the NDO is null, so there is nothing to copy into.
    if (m_ndo == null)
      return; // *** RETURN ***

    DataObject dataObject = m_ndo.getDataObject();
    List list = dataObject.getList("gridItems");

    if (list == null)
      return; // *** RETURN ***

    // The NDO list is emptied first and then rebuilt, so it holds only the current feed items.
    int size = m_gridItems.size();
    list.clear();

    // rebuild the NDO grid items from the current feed items
    //
    for (int i = 0; i < size; i++) {
      GridItem feedItem = (GridItem) m_gridItems.get(i);
      // A null feed item stops the rebuild, leaving the NDO list with only the items copied before
      // it.
      if (feedItem == null)
        return; // *** RETURN ***

      // createDataObject adds a new entry to the gridItems list of the NDO data object.
      DataObject gridItemsDO = dataObject.createDataObject("gridItems");
      gridItemsDO.setBoolean("selected", feedItem.getSelected());
      gridItemsDO.set("header", feedItem.getHeader());
    }
  }
}
