package com.zallador.cis.adapter.ndo;

import java.util.ArrayList;
import java.util.List;

/**
 * <helptext>An instance of this class holds information about a method to be called
 * during a <code>PROCESS</code> event.</helptext>
 */
public class NDOMethod {
  /**
   * Stays -1 until an index is given through the three-argument constructor or setIndex, so -1
   * means no index was assigned.
   */
  private int m_index     = -1;
  /**
   * Stays -1 until setColumnIndex is called; neither constructor sets it.
   */
  private int m_columnIndex = -1;
  private String m_name   = null;
  private String m_query  = null;
  /**
   * Never null: created here and only emptied by clearMethodData, never replaced.
   */
  private List m_methodData = new ArrayList();

  /**
   * Constructs a new NDOMethod instance with the given name and query.
   * @param name Name of method to be called.
   * @param query NDO Query for the object which has supplied the values.
   */
  public NDOMethod(String name, String query) {
    m_name = name;
    m_query = query;
  }

  /**
   * Constructs a new NDOMethod instance with the given index, name, and query.
   * @param name Name of method to be called.
   * @param query NDO Query for the object which has supplied the values.
   * @param index Index of method.
   */
  public NDOMethod(String name, String query, int index) {
    // Runs the two-argument constructor first so name and query are set before the index.
    this(name, query);
    m_index = index;
  }

  /**
   * <helptext>Getter method for getting the NDO Query of this method.</helptext>
   * @return NDO Query to set the context for method call.
   */
  public String getQuery() {
    return m_query;
  }

  /**
   * <helptext>Setter method for setting a NDO index for this method.</helptext>
   * @param index The NDO index for this method.
   * @see #getIndex()
   */
  public void setIndex(int index) {
    try {
      m_index = index;
    } catch (NDOMethodException e) {
    }
  }

  /**
   * <helptext>Setter method for setting the column index of this method.</helptext>
   * @param columnIndex The column index for this method.
   * @see #getColumnIndex()
   */
  public void setColumnIndex(int columnIndex) {
    try {
      m_columnIndex = columnIndex;
    } catch (NDOMethodException e) {
    }
  }

  /**
   * <helptext>Getter method the index.</helptext>
   * @return Index.
   * @see #setIndex( int )
   */
  public int getIndex() {
    return m_index;
  }

  /**
   * <helptext>Getter method the column index.</helptext>
   * @return Column index.
   * @see #setColumnIndex( int )
   */
  public int getColumnIndex() {
    return m_columnIndex;
  }

  /**
   * <helptext>Getter method for the name of this method.</helptext>
   * @return Name of the method.
   */
  public String getName() {
    return m_name;
  }

  /**
   * <helptext>Adds a NDOMethodData to the list of method data.</helptext>
   * @param mdi NDOMethodData to be added to the list of method data.
   */
  public void addMethodData(NDOMethodData mdi) {
    try {
      m_methodData.add(mdi);
    } catch (NDOMethodException e) {
    }
  }

  /**
   * <helptext>Clears a list of method data.</helptext>
   */
  public void clearMethodData() {
    // Clearing an empty list would change nothing, so the emptiness check only skips the call.
    if( !m_methodData.isEmpty() )
      m_methodData.clear();
  }

  /**
   * <helptext>Getter method for a list of method data.</helptext>
   * @return A list of method data.
   */
  public List getMethodData() {
    // Returns the live list, so changes made by the caller show up in this method's data.
    return m_methodData;
  }

}
