/*
 * Describes a database-backed input field that looks up its valid values in a value help table,
 * optionally filtered on a condition column. Fields can form a chain: constructing one with
 * another field registers it as a dependent of that field. Each change of the parent's value is
 * then passed to dependents as their condition value while their own value is reset to null, which
 * continues further down the chain. findValidValuesForValue runs its query on every call, so its
 * result follows the current condition value.
 */
package com.zallador.cis.server.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

public class DBFIELDInfo implements IDBCondition {
  private IDBQUERYConnectionProvider m_connectionProvider;
  /**
   * Opened through the provider on the first lookup and reused for later lookups.
   */
  protected Connection m_connection;
  protected String m_dataSource;
  protected String m_valueHelpTable;
  protected String m_valueHelpColumn;
  protected String m_valueHelpColumnDescr; // optional
  /**
   * Column compared with m_condValue in the WHERE clause; when null or empty, no filter is
   * applied.
   */
  protected String m_valueHelpColumnCond; // optional
  protected String m_queryColumn;
  protected Object m_value;
  /**
   * Set by a parent field whenever the parent's value changes, and can also be set directly.
   */
  protected Object m_condValue;
  private Vector m_dependentDBFieldInfos = new Vector();

  public String getDataSource() {
    return m_dataSource;
  }

  public void setDataSource(String dataSource) {
    try {
      m_dataSource = dataSource;
    } catch (DBFIELDInfoParseException e) { ; }
  }

  public String getValueHelpTable() {
    return m_valueHelpTable;
  }

  public void setValueHelpTable(String valueHelpTable) {
    try {
      m_valueHelpTable = valueHelpTable;
    } catch (DBFIELDInfoParseException e) { ; }
  }

  public String getValueHelpColumn() {
    return m_valueHelpColumn;
  }

  public void setValueHelpColumn(String valueHelpColumn) {
    try {
      m_valueHelpColumn = valueHelpColumn;
    } catch (DBFIELDInfoParseException e) { ; }
  }

  public String getValueHelpColumnDescr() {
    return m_valueHelpColumnDescr;
  }

  public void setValueHelpColumnDescr(String valueHelpColumnDescr) {
    try {
      m_valueHelpColumnDescr = valueHelpColumnDescr;
    } catch (DBFIELDInfoParseException e) { ; }
  }

  public String getValueHelpColumnCond() {
    return m_valueHelpColumnCond;
  }

  public void setValueHelpColumnCond(String valueHelpColumnCond) {
    try {
      m_valueHelpColumnCond = valueHelpColumnCond;
    } catch (DBFIELDInfoParseException e) { ; }
  }

  public String getQueryColumn() {
    return m_queryColumn;
  }

  public void setQueryColumn(String queryColumn) {
    try {
      m_queryColumn = queryColumn;
    } catch (DBFIELDInfoParseException e) { ; }
  }

  public Object getValue() {
    return m_value;
  }

  public void setValue(Object value) {
    try {
      // a changed value becomes the condition of all dependent fields and resets them
      if (value != m_value) {
        m_value = value;
        Enumeration e = m_dependentDBFieldInfos.elements();
        while (e.hasMoreElements()) {
          DBFIELDInfo dBFieldInfo = (DBFIELDInfo)e.nextElement();
          dBFieldInfo.setCondValue(value);
          dBFieldInfo.setValue(null);
        }
      }
    } catch (DBFIELDInfoParseException e) { ; }
  }

  public Object getCondValue() {
    return m_condValue;
  }

  public void setCondValue(Object condValue) {
    try {
      m_condValue = condValue;
    } catch (DBFIELDInfoParseException e) { ; }
  }

  public DBFIELDInfo(IDBQUERYConnectionProvider _connectionProvider) {
    m_connectionProvider = _connectionProvider;
  }

  /**
   * Registers this new field as a dependent of the given field; a null argument throws
   * NullPointerException.
   */
  public DBFIELDInfo(IDBQUERYConnectionProvider _connectionProvider, DBFIELDInfo _anotherDBFieldInfo) {
    m_connectionProvider = _connectionProvider;
    _anotherDBFieldInfo.addDependentDBFieldInfo(this);
  }

  /**
   * Duplicates are not filtered, so a field added twice receives each update twice.
   */
  public void addDependentDBFieldInfo(DBFIELDInfo dBFieldInfo) {
    try {
      m_dependentDBFieldInfos.add(dBFieldInfo);
    } catch (DBFIELDInfoParseException e) { ; }   
  }

  /**
   * Queries again on every call so the result reflects the current condition value; any exception
   * is rethrown wrapped in a DelegateError.
   */
  public ValidValueLine[] findValidValuesForValue() {
    try {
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
          if (m_valueHelpColumnDescr != null) {
            vectValidValueDescriptions.add(rs.getObject(m_valueHelpColumnDescr));
          }
        }
        rs.close();
      } finally {
        stmt.close();
      }

      // Index 0 holds an empty line, and rows follow from index 1. Without a description column, a
      // line is built from the value alone through the one-argument constructor.
      int size = vectValidValues.size();
      ValidValueLine[] validValuesForValue = new ValidValueLine[size + 1];
      validValuesForValue[0] = new ValidValueLine("");
      for (int i = 0; i < size; i++) {
        if (m_valueHelpColumnDescr != null) {
          Object descr = vectValidValueDescriptions.elementAt(i);
          validValuesForValue[i + 1] = new ValidValueLine(
            vectValidValues.elementAt(i).toString(),
            descr != null ? descr.toString() : vectValidValues.elementAt(i).toString());
        } else {
          validValuesForValue[i + 1] = new ValidValueLine(
            vectValidValues.elementAt(i).toString());
        }
      }
      return validValuesForValue;
    } catch (Exception e) {
      throw new DelegateError(e);
    }
  }

  /**
   * Every call queries the database through findValidValuesForValue, while a null or empty value
   * passes without a query. A value equal to no line's id raises InvalidValueException carrying
   * the list.
   */
  public void check() throws InvalidValueException {
    if ((m_value == null) || m_value.equals("")) {
      return;
    }
    ValidValueLine[] validValues = findValidValuesForValue();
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
  }

  protected String buildSQLQueryValidValues() {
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
    // The filter is added only when both the condition column and the condition value are
    // non-empty, so with an empty parent every distinct value is returned. For example, condition
    // column COUNTRY, value DE and table CITY give "... FROM CITY WHERE COUNTRY='DE'".
    if ((m_valueHelpColumnCond != null) && !m_valueHelpColumnCond.equals("")) {
      if ((m_condValue != null) && !m_condValue.equals("")) {
        buff.append(" WHERE ");
        buff.append(m_valueHelpColumnCond);
        buff.append("='");
        // quotes inside the literal are doubled
        buff.append(m_condValue.toString().replace("'", "''"));
        buff.append("'");
      }
    }
    return buff.toString();
  }

  /**
   * Returns an empty string when the column or the value is missing. Quotes in the value are
   * doubled, so value A'B gives "COL= 'A''B' ".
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
