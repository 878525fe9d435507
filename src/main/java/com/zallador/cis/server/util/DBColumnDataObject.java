/*
 * Holds a column's name, database column and PDF width string, all set once in the constructor and
 * exposed only through getters.
 */
package com.zallador.cis.server.util;

public class DBColumnDataObject {
  private String m_name;
  private String m_column;
  private String m_widthPDF;

  public DBColumnDataObject(String name, String column, String widthPDF) {
    m_name = name;
    m_column = column;
    m_widthPDF = widthPDF;
  }

  public String getName() {
    return m_name;
  }

  public String getColumn() {
    return m_column;
  }

  public String getWidthPDF() {
    return m_widthPDF;
  }

}
