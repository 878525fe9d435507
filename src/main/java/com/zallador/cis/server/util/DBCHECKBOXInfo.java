/*
 * Turns a boolean check box state into an SQL equality condition on a configured column. For
 * example, column ACTIVE with true gives "ACTIVE= '1' " and with false gives "ACTIVE= '0' ".
 */
package com.zallador.cis.server.util;

public class DBCHECKBOXInfo implements IDBCondition {
  protected String m_queryColumn;
  protected boolean m_value;

  public String getQueryColumn() {
    return m_queryColumn;
  }

  public void setQueryColumn(String queryColumn) {
    try {
      m_queryColumn = queryColumn;
    } catch (DBCHECKBOXInfoNullPointerException e) { ; }
  }

  public boolean getValue() {
    return m_value;
  }

  public void setValue(boolean value) {
    try {
      m_value = value;
    } catch (DBCHECKBOXInfoNullPointerException e) { ; }
  }

  /**
   * Returns an empty string when no column is set, so the caller can leave this condition out;
   * otherwise the boolean is written as a quoted 1 or 0.
   */
  public String toSQLString() {
    if ((m_queryColumn == null) || m_queryColumn.equals("")) {
      return "";
    }
    StringBuffer buf = new StringBuffer();
    buf.append(m_queryColumn);
    buf.append("= '");
    if (m_value == true) {
      buf.append(1);
    } else {
      buf.append(0);
    }
    buf.append("' ");
    return buf.toString();
  }

}
