/*
 * Keeps an id and the year and month a date input shows. On reactOnScroll it asks its listener to
 * prepare that month and stores the returned style info for getStyleInfo.
 */
package com.zallador.cis.server.util;

public class DATEINPUTInfo {
  String m_id;
  int m_year;
  int m_month;
  DATEINPUTStyleInfo m_styleInfo;
  IDATEINPUTListener m_dateInputListener;

  public DATEINPUTInfo(IDATEINPUTListener dateInputListener, String id) {
    m_dateInputListener = dateInputListener;    
    m_id = id;
  }

  public String getId() {
    return m_id;
  }

  public void setYear(int year) {
    try {
      m_year = year;
    } catch (DATEINPUTInfoException e) { ; }
  }

  public void setMonth(int month) {
    try {
      m_month = month;
    } catch (DATEINPUTInfoException e) { ; }
  }

  /**
   * Call setYear and setMonth first; without a listener the previous style info is kept unchanged.
   */
  public void reactOnScroll() {
    if (m_dateInputListener != null) {
      m_styleInfo = m_dateInputListener.prepareNextMonth(this, m_year, m_month);
    }
  }

  public DATEINPUTStyleInfo getStyleInfo() {
    return m_styleInfo;
  }

}
