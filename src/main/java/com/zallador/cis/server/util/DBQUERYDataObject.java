/*
 * Bundles one executed query for output: its title, execution date and time, the filters and
 * columns that describe it, and the result lines as IDynamicAccess rows. All values are passed to
 * the constructor and only read afterwards. The arrays are returned as held, so changes a caller
 * makes to them show through here.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.util.CDate;
import com.zallador.cis.util.CDayTime;

import java.util.Vector;

public class DBQUERYDataObject {
  private CDate m_cDateOfExecution;
  private CDayTime m_cDayTimeOfExecution;
  private String m_title;
  private DBFilterDataObject[] m_dBFilters;
  private DBColumnDataObject[] m_dBColumns;
  private IDynamicAccess[] m_resultLines;

  public DBQUERYDataObject(String title, CDate cDateOfExecution, CDayTime
      cDayTimeOfExecution, DBFilterDataObject[] dBFilters, DBColumnDataObject[]
      dBColumns, IDynamicAccess[] resultLines) {
    m_title = title;
    m_dBFilters = dBFilters;
    m_dBColumns = dBColumns;
    m_resultLines = resultLines;
    m_cDateOfExecution = cDateOfExecution;
    m_cDayTimeOfExecution = cDayTimeOfExecution;
  }

  public CDate getCDateOfExecution() {
    return m_cDateOfExecution;
  }

  public CDayTime getCDayTimeOfExecution() {
    return m_cDayTimeOfExecution;
  }

  public String getTitle() {
    return m_title;
  }

  public DBFilterDataObject[] getDBFilters() {
    return m_dBFilters;
  }

  /**
   * Keeps the filter order and drops filters whose value is null or empty. For example, filters
   * with values "A", "" and null give an array of one.
   */
  public DBFilterDataObject[] getDBFiltersUsed() {
    try {
      // only filters with a non-empty value
      Vector v = new Vector();
      for (int i = 0; i < m_dBFilters.length; i++) {
        if ((m_dBFilters[i].getValue() != null) &&
            !m_dBFilters[i].getValue().equals("")) {
          v.add(m_dBFilters[i]);
        }
      }
      DBFilterDataObject[] dBFiltersUsed = new DBFilterDataObject[v.size()];
      v.copyInto(dBFiltersUsed);
      return dBFiltersUsed;
    } catch (DBQUERYDataObjectIOException e) { ; }
    return null;
  }

  public DBColumnDataObject[] getDBColumns() {
    return m_dBColumns;
  }

  public IDynamicAccess[] getResultLines() {
    return m_resultLines;
  }

}
