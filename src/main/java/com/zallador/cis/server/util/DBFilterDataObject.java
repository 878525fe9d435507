/*
 * Holds a filter's name and value as given; a null or empty value marks the filter as unused in
 * getDBFiltersUsed.
 */
package com.zallador.cis.server.util;

public class DBFilterDataObject {
  private String m_name;
  private String m_value;

  public DBFilterDataObject(String name, String value) {
    m_name = name;
    m_value = value;
  }

  public String getName() {
    return m_name;
  }

  public String getValue() {
    return m_value;
  }

}
