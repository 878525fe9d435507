package com.zallador.cis.adapter.ndo;

/**
 * <helptext>An instance of this class holds the xpath of a value of a data type,
 * a property name to be set on the server and the property value.
 * The value of the property will be set to the property on the server,
 * before a <code>PROCESS</code> event occurs.</helptext>
 */
public class NDOMethodData {
  //xpath for getting the method value
  private String m_xpath;
  //ndo property name for setting the method value
  private String m_propName;
  //the method value
  private String m_propVal;
  //post method value
  private String m_postVal;

  /**
   * Package-private, so instances are created only inside this package; the post value starts as
   * null until setPostVal is called.
   */
  NDOMethodData(String xpath, String propName, String propVal){
    m_xpath = xpath;
    m_propName  = propName;
    m_propVal = propVal;
  }

  /**
   * <helptext>Getter method for the post method value of NDOMethodData.</helptext>
   * @return The post method value.
   */
  public String getPostVal() {
    // Null until setPostVal has been called, since the constructor leaves it unset.
    return m_postVal;
  }
  /**
   * <helptext>Setter method for setting the post method value of NDOMethodData.</helptext>
   * @param postVal The post method value.
   */
  public void setPostVal(String postVal) {
    try{
      m_postVal = postVal;
    } catch(NDOMethodDataException e) {}
  }
  /**
   * <helptext>Getter method for the xpath of NDOMethodData.</helptext>
   * @return The xpath.
   */
  public String getXpath() {
    return m_xpath;
  }
  /**
   * <helptext>Getter method for the property name of NDOMethodData.</helptext>
   * @return The property name.
   */
  public String getPropName() {
    return m_propName;
  }
  /**
   * <helptext>Getter method for the property value of NDOMethodData.</helptext>
   * @return The method value.
   */
  public String getPropVal() {
    return m_propVal;
  }
}
