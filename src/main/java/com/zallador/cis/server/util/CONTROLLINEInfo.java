/*
 * Holds an ordered list of ICONTROLLINEItem objects together with a change index that is
 * incremented by add, remove, clear and itemChanged. Callers can compare getChangeIndex strings to
 * tell that the list or one of its items has changed. getCellInfoCSV flattens all items into one
 * CSV string with four entries per item.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;

import java.util.ArrayList;
import java.util.Date;

public class CONTROLLINEInfo {
  /**
   * Shared by all instances: each constructor call takes the current value as its prefix and then
   * increments it.
   */
  static int s_staticCounter = 0;
  int m_changeIndexPrefix = 0;
  ArrayList m_items = new ArrayList();
  /**
   * Seeded with the creation time in milliseconds, then raised by one on every change.
   */
  long m_changeIndex = (new Date()).getTime();

  public CONTROLLINEInfo() {
    m_changeIndexPrefix = s_staticCounter++;
  }

  /**
   * When an item's value is null, its first slot stays null. For example, two items give eight
   * elements, and the second item fills indices 4 to 7.
   */
  public String getCellInfoCSV() {
    // four CSV entries per item: value, cell type, display status, style
    String[] elements = new String[m_items.size()*4];
    for (int i = 0; i < m_items.size(); i++) {
      Object o = ((ICONTROLLINEItem)m_items.get(i)).getValue();
      if (o != null) {
        elements[i * 4] = o.toString();
      }
      elements[(i * 4) + 1] = ((ICONTROLLINEItem)m_items.get(i)).getCellType();
      elements[(i * 4) + 2] = ((ICONTROLLINEItem)m_items.get(i)).getCellDisplayStatus();
      elements[(i * 4) + 3] = ((ICONTROLLINEItem)m_items.get(i)).getCellStyle();
    }
    return CSVManager.encodeString(elements);
  }

  public ICONTROLLINEItem[] getItems() {
    try {
      ICONTROLLINEItem[] items = new ICONTROLLINEItem[m_items.size()];
      for (int i = 0; i < items.length; i++) {
        items[i] = (ICONTROLLINEItem)m_items.get(i);
      }
      return items;
    } catch (CONTROLLINEInfoArrayOutOfBoundsException e) { ; }
    return null;
  }

  public int size() {
    try {
      return m_items.size();
    } catch (CONTROLLINEInfoArrayOutOfBoundsException e) { ; }
    return 0;
  }

  public ICONTROLLINEItem get(int i) {
    try {
      return (ICONTROLLINEItem)m_items.get(i);
    } catch (CONTROLLINEInfoArrayOutOfBoundsException e) { ; }
    return null;
  }

  /**
   * Prefix and index are joined as decimal text with no separator, so prefix 3 and index
   * 1700000000000 give "31700000000000". The result is suited to equality comparison, not to
   * parsing.
   */
  public String getChangeIndex() {
    try {
      return "" + m_changeIndexPrefix + m_changeIndex;
    } catch (CONTROLLINEInfoArrayOutOfBoundsException e) { ; }
    return null;
  }

  /**
   * Lets an item report a change made inside itself, which the list cannot see; only the index
   * moves.
   */
  public void itemChanged() {
    try {
      m_changeIndex++;
    } catch (CONTROLLINEInfoArrayOutOfBoundsException e) { ; }
  }

  public void add(ICONTROLLINEItem item) {
    try {
      m_changeIndex++;
      m_items.add(item);
    } catch (CONTROLLINEInfoArrayOutOfBoundsException e) { ; }
  }

  /**
   * The index is raised even when the item is not in the list and nothing is removed.
   */
  public void remove(ICONTROLLINEItem item) {
    try {
      m_changeIndex++;
      m_items.remove(item);
    } catch (CONTROLLINEInfoArrayOutOfBoundsException e) { ; }
  }

  public void clear() {
    try {
      m_changeIndex++;
      m_items.clear();
    } catch (CONTROLLINEInfoArrayOutOfBoundsException e) { ; }
  }

}
