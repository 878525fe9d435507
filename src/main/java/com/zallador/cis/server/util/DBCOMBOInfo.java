/*
 * Describes a combo box whose options come from a database table. getOptions gets a connection
 * from the provider for the data source, runs SELECT DISTINCT on the value help column and the
 * optional description column, and caches the resulting lines. check verifies the chosen value
 * against those options, and toSQLString renders the value as an equality condition on the query
 * column. The connection and the options are kept once loaded, so changing the table or columns
 * after the first getOptions call does not change the options.
 */
package com.zallador.cis.server.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class DBCOMBOInfo implements IDBCondition {
  private IDBQUERYConnectionProvider m_connectionProvider;
  /**
   * Obtained on the first getOptions call that needs it and reused afterwards.
   */
  protected Connection m_connection;
  protected String m_dataSource;
  protected String m_valueHelpTable;
  protected String m_valueHelpColumn;
  protected String m_valueHelpColumnDescr; // optional
  protected String m_queryColumn;
  protected Object m_value;
  /**
   * Null until getOptions first succeeds; afterwards it holds the cached options, with an empty
   * line at index 0.
   */
  protected ValidValueLine[] m_validValuesForValue;

  public String getDataSource() {
    return m_dataSource;
  }

  public void setDataSource(String dataSource) {
    try {
      m_dataSource = dataSource;
    } catch (DBCOMBOInfoParseException e) { ; }
  }

  public String getValueHelpTable() {
    return m_valueHelpTable;
  }

  public void setValueHelpTable(String valueHelpTable) {
    try {
      m_valueHelpTable = valueHelpTable;
    } catch (DBCOMBOInfoParseException e) { ; }
  }

  public String getValueHelpColumn() {
    return m_valueHelpColumn;
  }

  public void setValueHelpColumn(String valueHelpColumn) {
    try {
      m_valueHelpColumn = valueHelpColumn;
    } catch (DBCOMBOInfoParseException e) { ; }
  }

  public String getValueHelpColumnDescr() {
    return m_valueHelpColumnDescr;
  }

  public void setValueHelpColumnDescr(String valueHelpColumnDescr) {
    try {
      m_valueHelpColumnDescr = valueHelpColumnDescr;
    } catch (DBCOMBOInfoParseException e) { ; }
  }

  public String getQueryColumn() {
    return m_queryColumn;
  }

  public void setQueryColumn(String queryColumn) {
    try {
      m_queryColumn = queryColumn;
    } catch (DBCOMBOInfoParseException e) { ; }
  }

  public Object getValue() {
    return m_value;
  }

  public void setValue(Object value) {
    try {
      m_value = value;
    } catch (DBCOMBOInfoParseException e) { ; }
  }

  public DBCOMBOInfo(IDBQUERYConnectionProvider _connectionProvider) {
    m_connectionProvider = _connectionProvider;
  }

  /**
   * Any exception raised while loading, including SQL errors, is rethrown wrapped in a
   * DelegateError.
   */
  public ValidValueLine[] getOptions() {
    try {
      // options are read once and cached
      if (m_validValuesForValue == null) {
        if (m_connection == null) {
          m_connection = m_connectionProvider.getDBConnection(m_dataSource);
        }
        String query = buildSQLQueryValidValues();
        Statement stmt = m_connection.createStatement();
        java.util.Vector vectValidValues = new java.util.Vector();
        java.util.Vector vectValidValueDescriptions = new java.util.Vector();
        try {
          ResultSet rs = stmt.executeQuery(query);
          while (rs.next()) {
            vectValidValues.add(rs.getObject(m_valueHelpColumn));
            // Descriptions are collected in the same loop, so index i in both vectors refers to
            // the same row.
            if (m_valueHelpColumnDescr != null) {
              vectValidValueDescriptions.add(rs.getObject(m_valueHelpColumnDescr));
            }
          }
          rs.close();
        } finally {
          stmt.close();
        }

        // Slot 0 holds an empty line so that no selection can be shown. For example, three rows
        // give an array of four, with the rows at 1 to 3; a null description falls back to the
        // value text.
        int size = vectValidValues.size();
        m_validValuesForValue = new ValidValueLine[size + 1];
        m_validValuesForValue[0] = new ValidValueLine("");
        for (int i = 0; i < size; i++) {
          if (m_valueHelpColumnDescr != null) {
            Object descr = vectValidValueDescriptions.elementAt(i);
            m_validValuesForValue[i + 1] = new ValidValueLine(
                vectValidValues.elementAt(i).toString(),
                descr != null ? descr.toString() : vectValidValues.elementAt(i).toString());
          } else {
            m_validValuesForValue[i + 1] = new ValidValueLine(
                vectValidValues.elementAt(i).toString(),
                vectValidValues.elementAt(i).toString());
          }
        }
      }
      return m_validValuesForValue;
    } catch (Exception e) {
      throw new DelegateError(e);
    }
  }

  /**
   * A null or empty value passes without querying. Matching calls m_value.equals on each line's
   * id, and when nothing matches, InvalidValueException receives the value and the full option
   * list.
   */
  public void check() throws InvalidValueException {
    try {
      if ((m_value == null) || m_value.equals("")) {
        return;
      }
      ValidValueLine[] validValues = getOptions();
      boolean isValid = false;
      for (int i = 0; i < validValues.length; i++) {
        if (m_value.equals(validValues[i].getId())) {
          isValid = true;
          break;
        }
      }
      if (!isValid) {
        throw new InvalidValueException(m_value, validValues);
      }
    } catch (DBCOMBOInfoParseException e) { ; }
  }

  /**
   * Column CODE, description NAME and table COUNTRY give "SELECT DISTINCT CODE, NAME FROM
   * COUNTRY". An empty string is returned when the table or the value column is unset.
   */
  protected String buildSQLQueryValidValues() {
    try {
      if ((m_valueHelpTable == null) || (m_valueHelpColumn == null)) {
        return "";
      }
      StringBuffer buff = new StringBuffer();
      buff.append("SELECT DISTINCT ");
      buff.append(m_valueHelpColumn);
      if (m_valueHelpColumnDescr != null) {
        buff.append(", ");
        buff.append(m_valueHelpColumnDescr);
      }
      buff.append(" FROM ");
      buff.append(m_valueHelpTable);
      return buff.toString();
    } catch (DBCOMBOInfoParseException e) { ; }
    return null;
  }

  /**
   * Returns an empty string when the column or the value is missing, so an unused combo adds no
   * condition. For example, column STATUS and value O'K give "STATUS= 'O''K' ".
   */
  public String toSQLString() {
    if ((m_queryColumn == null) || m_queryColumn.equals("")) {
      return "";
    }
    if ((m_value == null) || m_value.equals("")) {
      return "";
    }
    StringBuffer buf = new StringBuffer();
    buf.append(m_queryColumn);
    buf.append("= '");
    // quotes inside the literal are doubled
    buf.append(m_value.toString().replace("'", "''"));
    buf.append("' ");
    return buf.toString();
  }

}
