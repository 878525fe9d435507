/*
 * Adapter that holds the URL of an HTML page shown in the workplace, first taken from the session
 * context and replaceable through setUrl, and that tells the page whether to show a title bar.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.server.Adapter;

public class HTMLPageAdapter extends Adapter {
  /********************************
   * Instance Variables
   ********************************/
  String m_url;

  /********************************
   * exceptions
   ********************************/
  /**
   * runtime exception, that the adapter is not prepared to handle
   */
  public static class Exception extends RuntimeException {
  }

  /********************************
   * Methods
   ********************************/
  public void init() {
    // The catch names the nested Exception class, so only that type is absorbed here.
    try {
      m_url = (String) findSessionContext().lookup("compositeintegrator/workplace/htmlfilename",false);
    } catch (Exception f) {}
  }

  public String getUrl() {
    return m_url;
  }

  public void setUrl(String url) {
    try {
      m_url = url;
    } catch (Exception f) {}
  }

  public boolean getTitlebarVisible() {
    try {
      if (isRunningInPopup()) {
        return false;
      }
      return true;
    } catch (Exception f) {
      return false;
    }
  }
}
