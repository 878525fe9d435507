/*
 * Presents the "header" part of a page's SDO tree both as a typed HeaderType and as a full commonj
 * DataObject, without holding any header data itself. Apart from getSessioninfo and the path form
 * of getBoolean, each accessor fetches the header object afresh from the page context and forwards
 * the call to it. Reads and writes therefore reflect whatever the page holds at that moment. When
 * the lookup raises PageNotAvailableException, getters return null, zero or false and the void
 * methods do nothing, so that exception never reaches callers. The session info object is the one
 * piece built once, in the constructor, over the same page context.
 */
package com.zallador.cis.adapter.sdo;

import com.zallador.cis.adapter.IPageContext;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;
import commonj.sdo.Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * Two groups of members share one delegate: the named HeaderType fields, and the full DataObject
 * contract in three overload families keyed by path string, property index or Property object.
 * Because the named fields and the generic methods reach the same header object, a value written
 * with setMethod can be read back with getString("method"), and the reverse.
 */
public class HeaderTypeImpl implements HeaderType, DataObject {
  /**
   * Property names inside the header object; each is used as a path relative to that object, not
   * to the SDO root, so "method" names a child property of header.
   */
  private static final String METHOD = "method";

  private static final String INQUERY = "inquery";

  private static final String HEADER = "header";

  private static final String SESSION_ID = "sessionid";

  /**
   * Only the context is stored, never the header object, so each call resolves the header anew and
   * sees the page's current state; the same context is shared with the session info object.
   */
  private IPageContext m_pageContext;

  /**
   * Built in the constructor and returned as is by getSessioninfo; no member of this class
   * reassigns it, so it stays non-null for the life of this object.
   */
  private SessioninfoType m_sessioninfo;

  /**
   * The header lookup is deferred to the accessors; this constructor only stores the context and
   * builds the session info object over it.
   */
  public HeaderTypeImpl(IPageContext pageContext) {
    this.m_pageContext = pageContext;
    this.m_sessioninfo = new SessioninfoTypeImpl(m_pageContext);
  }

  // Looks up the "header" object below the page's SDO root; throws if the page is not available.
  private DataObject getDataObjectFromPage() {
    // When the page cannot be reached the exception is passed on, so callers take their own
    // PageNotAvailableException branch.
    return m_pageContext.getNDO().getSDORoot().getDataObject(HEADER);
  }

  /**
   * Returns null in two cases, when the sessionid property is unset and when the page cannot be
   * reached, so a null result alone does not tell them apart.
   */
  public String getSessionid() {
    String result;
    try {
      // The header is looked up twice, once for isSet and once for getString; if the page becomes
      // unavailable between the two calls, the second lookup throws and the catch still yields
      // null.
      if (getDataObjectFromPage().isSet(SESSION_ID)) {
        result = getDataObjectFromPage().getString(SESSION_ID);
      } else {
        result = null;
      }
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * A null value is passed straight to setString rather than unsetting the property, unlike
   * setMethod and setInquery; a write on an unavailable page is dropped without notice.
   */
  public void setSessionid(String value) {
    try {
      getDataObjectFromPage().setString(SESSION_ID, value);
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * Same two-lookup pattern as getSessionid, over the method property; null means either unset or
   * no page.
   */
  public String getMethod() {
    String result;
    try {
      if (getDataObjectFromPage().isSet(METHOD)) {
        result = getDataObjectFromPage().getString(METHOD);
      } else {
        result = null;
      }
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public void setMethod(String value) {
    try {
      // Null maps to unset rather than to a stored null, so afterwards isSet("method") reports
      // false and getMethod takes its else branch, returning null without reading the value.
      if (value == null) {
        getDataObjectFromPage().unset(METHOD);
      } else {
        getDataObjectFromPage().setString(METHOD, value);
      }
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * Mirrors getMethod for the inquery property, including the null result for an unset value or a
   * missing page.
   */
  public String getInquery() {
    String result;
    try {
      if (getDataObjectFromPage().isSet(INQUERY)) {
        result = getDataObjectFromPage().getString(INQUERY);
      } else {
        result = null;
      }
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public void setInquery(String value) {
    try {
      // Same null-to-unset rule as setMethod: setInquery(null) clears the property, so getInquery
      // then returns null through its isSet check.
      if (value == null) {
        getDataObjectFromPage().unset(INQUERY);
      } else {
        getDataObjectFromPage().setString(INQUERY, value);
      }
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * No page lookup happens here, so unlike the object-typed getters this one never returns null,
   * even when the page is unavailable.
   */
  public SessioninfoType getSessioninfo() {
    return m_sessioninfo;
  }

  /**
   * Path-based DataObject access starts here; each path is resolved by the header object relative
   * to itself, so get("method") reaches the same value as getMethod but without the isSet check.
   */
  public Object get(String path) {
    Object result;
    try {
      // Without an isSet check, an unset property yields whatever the header object returns for
      // it; null is substituted only when the page is unavailable.
      result = getDataObjectFromPage().get(path);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public void set(String path, Object value) {
    try {
      getDataObjectFromPage().set(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * An unavailable page reports false, the same answer as an unset property, so callers cannot use
   * this to detect a missing page.
   */
  public boolean isSet(String path) {
    boolean result;
    try {
      result = getDataObjectFromPage().isSet(path);
    } catch (PageNotAvailableException e) {
      result = false;
    }
    return result;
  }

  /**
   * Like every void method in this class, this is dropped silently on an unavailable page; the
   * caller gets no sign that the change was lost.
   */
  public void unset(String path) {
    try {
      getDataObjectFromPage().unset(path);
    } catch (PageNotAvailableException e) {
    }
  }

  // Always reports false; the value is not read from the page.
  public boolean getBoolean(String path) {
    boolean result;
    result = false;
    return result;
  }

  /**
   * Primitive getters fall back to zero on an unavailable page, so a zero result may be a stored
   * zero or no page at all.
   */
  public byte getByte(String path) {
    byte result;
    try {
      result = getDataObjectFromPage().getByte(path);
    } catch (PageNotAvailableException e) {
      result = (byte) 0;
    }
    return result;
  }

  public char getChar(String path) {
    char result;
    try {
      result = getDataObjectFromPage().getChar(path);
    } catch (PageNotAvailableException e) {
      // Zero here is the char with code 0, not the digit character '0', which has code 48.
      result = 0;
    }
    return result;
  }

  public double getDouble(String path) {
    double result;
    try {
      result = getDataObjectFromPage().getDouble(path);
    } catch (PageNotAvailableException e) {
      // The int literal 0 widens to 0.0 here, and likewise to 0.0f in the float getter below.
      result = 0;
    }
    return result;
  }

  public float getFloat(String path) {
    float result;
    try {
      result = getDataObjectFromPage().getFloat(path);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public int getInt(String path) {
    int result;
    try {
      result = getDataObjectFromPage().getInt(path);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public long getLong(String path) {
    long result;
    try {
      result = getDataObjectFromPage().getLong(path);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public short getShort(String path) {
    short result;
    try {
      result = getDataObjectFromPage().getShort(path);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  /**
   * Object-typed getters fall back to null instead of zero; the array reference comes straight
   * from the header object.
   */
  public byte[] getBytes(String path) {
    byte[] result;
    try {
      result = getDataObjectFromPage().getBytes(path);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Unlike the primitive getters, no page gives null here, so a BigDecimal zero is returned only
   * when the header actually holds one.
   */
  public java.math.BigDecimal getBigDecimal(String path) {
    BigDecimal result;
    try {
      result = getDataObjectFromPage().getBigDecimal(path);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.math.BigInteger getBigInteger(String path) {
    BigInteger result;
    try {
      result = getDataObjectFromPage().getBigInteger(path);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Returns a child of the header object, or null when the page is unavailable, so calls chained
   * on the result need a null check first.
   */
  public DataObject getDataObject(String path) {
    DataObject result;
    try {
      result = getDataObjectFromPage().getDataObject(path);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.util.Date getDate(String path) {
    Date result;
    try {
      result = getDataObjectFromPage().getDate(path);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public String getString(String path) {
    String result;
    try {
      result = getDataObjectFromPage().getString(path);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * An unavailable page gives null rather than an empty list, so iterating the result directly
   * would throw NullPointerException in that case.
   */
  public java.util.List getList(String path) {
    List result;
    try {
      result = getDataObjectFromPage().getList(path);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public commonj.sdo.Sequence getSequence(String path) {
    Sequence result;
    try {
      result = getDataObjectFromPage().getSequence(path);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Path setters forward the value unchanged; any type conversion or rejection is left to the
   * header object, and its exceptions other than PageNotAvailableException reach the caller.
   */
  public void setBoolean(String path, boolean value) {
    try {
      getDataObjectFromPage().setBoolean(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setByte(String path, byte value) {
    try {
      getDataObjectFromPage().setByte(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setChar(String path, char value) {
    try {
      getDataObjectFromPage().setChar(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setDouble(String path, double value) {
    try {
      getDataObjectFromPage().setDouble(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setFloat(String path, float value) {
    try {
      getDataObjectFromPage().setFloat(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setInt(String path, int value) {
    try {
      getDataObjectFromPage().setInt(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setLong(String path, long value) {
    try {
      getDataObjectFromPage().setLong(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setShort(String path, short value) {
    try {
      getDataObjectFromPage().setShort(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * The array reference is handed to the header object as is; this method makes no copy.
   */
  public void setBytes(String path, byte[] value) {
    try {
      getDataObjectFromPage().setBytes(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setBigDecimal(String path, BigDecimal value) {
    try {
      getDataObjectFromPage().setBigDecimal(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setBigInteger(String path, BigInteger value) {
    try {
      getDataObjectFromPage().setBigInteger(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setDataObject(String path, DataObject value) {
    try {
      getDataObjectFromPage().setDataObject(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setDate(String path, Date value) {
    try {
      getDataObjectFromPage().setDate(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * Called with "method" or "inquery" and a null value, this stores through setString instead of
   * unsetting, unlike setMethod and setInquery.
   */
  public void setString(String path, String value) {
    try {
      getDataObjectFromPage().setString(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setList(String path, List value) {
    try {
      getDataObjectFromPage().setList(path, value);
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * Index-based overloads start here; the index is resolved by the header object fetched on this
   * call, against that object's own property list.
   */
  public Object get(int propertyIndex) {
    Object result;
    try {
      // Only PageNotAvailableException is caught, so an out-of-range index or any other failure
      // inside the header object still reaches the caller.
      result = getDataObjectFromPage().get(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public void set(int propertyIndex, Object value) {
    try {
      getDataObjectFromPage().set(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public boolean isSet(int propertyIndex) {
    boolean result;
    try {
      result = getDataObjectFromPage().isSet(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = false;
    }
    return result;
  }

  public void unset(int propertyIndex) {
    try {
      getDataObjectFromPage().unset(propertyIndex);
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * Falls back to false on an unavailable page, matching the fallback of isSet.
   */
  public boolean getBoolean(int propertyIndex) {
    boolean result;
    try {
      result = getDataObjectFromPage().getBoolean(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = false;
    }
    return result;
  }

  public byte getByte(int propertyIndex) {
    byte result;
    try {
      result = getDataObjectFromPage().getByte(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = (byte) 0;
    }
    return result;
  }

  public char getChar(int propertyIndex) {
    char result;
    try {
      result = getDataObjectFromPage().getChar(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public double getDouble(int propertyIndex) {
    double result;
    try {
      result = getDataObjectFromPage().getDouble(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public float getFloat(int propertyIndex) {
    float result;
    try {
      result = getDataObjectFromPage().getFloat(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public int getInt(int propertyIndex) {
    int result;
    try {
      result = getDataObjectFromPage().getInt(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public long getLong(int propertyIndex) {
    long result;
    try {
      result = getDataObjectFromPage().getLong(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public short getShort(int propertyIndex) {
    short result;
    try {
      result = getDataObjectFromPage().getShort(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public byte[] getBytes(int propertyIndex) {
    byte[] result;
    try {
      result = getDataObjectFromPage().getBytes(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.math.BigDecimal getBigDecimal(int propertyIndex) {
    BigDecimal result;
    try {
      result = getDataObjectFromPage().getBigDecimal(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.math.BigInteger getBigInteger(int propertyIndex) {
    BigInteger result;
    try {
      result = getDataObjectFromPage().getBigInteger(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public DataObject getDataObject(int propertyIndex) {
    DataObject result;
    try {
      result = getDataObjectFromPage().getDataObject(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.util.Date getDate(int propertyIndex) {
    Date result;
    try {
      result = getDataObjectFromPage().getDate(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public String getString(int propertyIndex) {
    String result;
    try {
      result = getDataObjectFromPage().getString(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.util.List getList(int propertyIndex) {
    List result;
    try {
      result = getDataObjectFromPage().getList(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public commonj.sdo.Sequence getSequence(int propertyIndex) {
    Sequence result;
    try {
      result = getDataObjectFromPage().getSequence(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Index setters share the path setters' rule: on an unavailable page the value is dropped
   * without notice.
   */
  public void setBoolean(int propertyIndex, boolean value) {
    try {
      getDataObjectFromPage().setBoolean(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setByte(int propertyIndex, byte value) {
    try {
      getDataObjectFromPage().setByte(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setChar(int propertyIndex, char value) {
    try {
      getDataObjectFromPage().setChar(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setDouble(int propertyIndex, double value) {
    try {
      getDataObjectFromPage().setDouble(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setFloat(int propertyIndex, float value) {
    try {
      getDataObjectFromPage().setFloat(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setInt(int propertyIndex, int value) {
    try {
      getDataObjectFromPage().setInt(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setLong(int propertyIndex, long value) {
    try {
      getDataObjectFromPage().setLong(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setShort(int propertyIndex, short value) {
    try {
      getDataObjectFromPage().setShort(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setBytes(int propertyIndex, byte[] value) {
    try {
      getDataObjectFromPage().setBytes(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setBigDecimal(int propertyIndex, BigDecimal value) {
    try {
      getDataObjectFromPage().setBigDecimal(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setBigInteger(int propertyIndex, BigInteger value) {
    try {
      getDataObjectFromPage().setBigInteger(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setDataObject(int propertyIndex, DataObject value) {
    try {
      getDataObjectFromPage().setDataObject(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setDate(int propertyIndex, java.util.Date value) {
    try {
      getDataObjectFromPage().setDate(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setString(int propertyIndex, String value) {
    try {
      getDataObjectFromPage().setString(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setList(int propertyIndex, java.util.List value) {
    try {
      getDataObjectFromPage().setList(propertyIndex, value);
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * Property-based overloads start here; the Property is passed unchanged to the freshly fetched
   * header, so one obtained earlier from getProperty is applied to whatever header the page holds
   * now.
   */
  public Object get(Property property) {
    Object result;
    try {
      result = getDataObjectFromPage().get(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public void set(Property property, Object value) {
    try {
      getDataObjectFromPage().set(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public boolean isSet(Property property) {
    boolean result;
    try {
      result = getDataObjectFromPage().isSet(property);
    } catch (PageNotAvailableException e) {
      result = false;
    }
    return result;
  }

  public void unset(Property property) {
    try {
      getDataObjectFromPage().unset(property);
    } catch (PageNotAvailableException e) {
    }
  }

  public boolean getBoolean(Property property) {
    boolean result;
    try {
      result = getDataObjectFromPage().getBoolean(property);
    } catch (PageNotAvailableException e) {
      result = false;
    }
    return result;
  }

  public byte getByte(Property property) {
    byte result;
    try {
      result = getDataObjectFromPage().getByte(property);
    } catch (PageNotAvailableException e) {
      result = (byte) 0;
    }
    return result;
  }

  public char getChar(Property property) {
    char result;
    try {
      result = getDataObjectFromPage().getChar(property);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public double getDouble(Property property) {
    double result;
    try {
      result = getDataObjectFromPage().getDouble(property);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public float getFloat(Property property) {
    float result;
    try {
      result = getDataObjectFromPage().getFloat(property);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public int getInt(Property property) {
    int result;
    try {
      result = getDataObjectFromPage().getInt(property);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public long getLong(Property property) {
    long result;
    try {
      result = getDataObjectFromPage().getLong(property);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public short getShort(Property property) {
    short result;
    try {
      result = getDataObjectFromPage().getShort(property);
    } catch (PageNotAvailableException e) {
      result = 0;
    }
    return result;
  }

  public byte[] getBytes(Property property) {
    byte[] result;
    try {
      result = getDataObjectFromPage().getBytes(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.math.BigDecimal getBigDecimal(Property property) {
    BigDecimal result;
    try {
      result = getDataObjectFromPage().getBigDecimal(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.math.BigInteger getBigInteger(Property property) {
    BigInteger result;
    try {
      result = getDataObjectFromPage().getBigInteger(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public DataObject getDataObject(Property property) {
    DataObject result;
    try {
      result = getDataObjectFromPage().getDataObject(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.util.Date getDate(Property property) {
    Date result;
    try {
      result = getDataObjectFromPage().getDate(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public String getString(Property property) {
    String result;
    try {
      result = getDataObjectFromPage().getString(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public java.util.List getList(Property property) {
    List result;
    try {
      result = getDataObjectFromPage().getList(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public commonj.sdo.Sequence getSequence(Property property) {
    Sequence result;
    try {
      result = getDataObjectFromPage().getSequence(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public void setBoolean(Property property, boolean value) {
    try {
      getDataObjectFromPage().setBoolean(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setByte(Property property, byte value) {
    try {
      getDataObjectFromPage().setByte(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setChar(Property property, char value) {
    try {
      getDataObjectFromPage().setChar(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setDouble(Property property, double value) {
    try {
      getDataObjectFromPage().setDouble(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setFloat(Property property, float value) {
    try {
      getDataObjectFromPage().setFloat(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setInt(Property property, int value) {
    try {
      getDataObjectFromPage().setInt(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setLong(Property property, long value) {
    try {
      getDataObjectFromPage().setLong(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setShort(Property property, short value) {
    try {
      getDataObjectFromPage().setShort(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setBytes(Property property, byte[] value) {
    try {
      getDataObjectFromPage().setBytes(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setBigDecimal(Property property, BigDecimal value) {
    try {
      getDataObjectFromPage().setBigDecimal(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setBigInteger(Property property, BigInteger value) {
    try {
      getDataObjectFromPage().setBigInteger(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setDataObject(Property property, DataObject value) {
    try {
      getDataObjectFromPage().setDataObject(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setDate(Property property, java.util.Date value) {
    try {
      getDataObjectFromPage().setDate(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setString(Property property, String value) {
    try {
      getDataObjectFromPage().setString(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  public void setList(Property property, java.util.List value) {
    try {
      getDataObjectFromPage().setList(property, value);
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * Creates the child inside the page's header object, so it becomes part of the page data; on an
   * unavailable page nothing is created and null is returned.
   */
  public DataObject createDataObject(String propertyName) {
    DataObject result;
    try {
      result = getDataObjectFromPage().createDataObject(propertyName);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Index form of createDataObject; the index is resolved against the header fetched on this call.
   */
  public DataObject createDataObject(int propertyIndex) {
    DataObject result;
    try {
      result = getDataObjectFromPage().createDataObject(propertyIndex);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public DataObject createDataObject(Property property) {
    DataObject result;
    try {
      result = getDataObjectFromPage().createDataObject(property);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * The namespaceUri and typeName pair selects the new child's type instead of the property's
   * declared type.
   */
  public DataObject createDataObject(String propertyName, String namespaceUri, String typeName) {
    DataObject result;
    try {
      result = getDataObjectFromPage().createDataObject(propertyName, namespaceUri, typeName);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public DataObject createDataObject(int propertyIndex, String namespaceUri, String typeName) {
    DataObject result;
    try {
      result = getDataObjectFromPage().createDataObject(propertyIndex, namespaceUri, typeName);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Same as the Property overload above, with the child's type given as a Type object.
   */
  public DataObject createDataObject(Property property, Type type) {
    DataObject result;
    try {
      result = getDataObjectFromPage().createDataObject(property, type);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Deletes the header object on the page, not this wrapper; the wrapper keeps its context, and
   * later calls look "header" up again from the page root.
   */
  public void delete() {
    try {
      getDataObjectFromPage().delete();
    } catch (PageNotAvailableException e) {
    }
  }

  /**
   * The container is that of the header object in the page tree; this wrapper has no parent of its
   * own.
   */
  public DataObject getContainer() {
    DataObject result;
    try {
      result = getDataObjectFromPage().getContainer();
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Null both when the page is unavailable and when the header object has no containment property.
   */
  public Property getContainmentProperty() {
    Property result;
    try {
      result = getDataObjectFromPage().getContainmentProperty();
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public DataGraph getDataGraph() {
    DataGraph result;
    try {
      result = getDataObjectFromPage().getDataGraph();
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Type, sequence and instance properties all come from the header fetched on each call, so two
   * calls may return different results if the page's header changes in between.
   */
  public Type getType() {
    Type result;
    try {
      result = getDataObjectFromPage().getType();
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public commonj.sdo.Sequence getSequence() {
    Sequence result;
    try {
      result = getDataObjectFromPage().getSequence();
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * The list comes from the header object as is; an unavailable page gives null, not an empty
   * list.
   */
  public java.util.List getInstanceProperties() {
    List result;
    try {
      result = getDataObjectFromPage().getInstanceProperties();
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Name lookup is done by the header object; a null result also covers an unavailable page.
   */
  public Property getProperty(String propertyName) {
    Property result;
    try {
      result = getDataObjectFromPage().getProperty(propertyName);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Root of the tree the header object sits in; null when the page is unavailable.
   */
  public DataObject getRootObject() {
    DataObject result;
    try {
      result = getDataObjectFromPage().getRootObject();
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  public ChangeSummary getChangeSummary() {
    ChangeSummary result;
    try {
      result = getDataObjectFromPage().getChangeSummary();
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }

  /**
   * Detaches the page's header object from its container; this wrapper still looks up "header"
   * under the SDO root on each call, so later calls depend on what the root then holds under that
   * name.
   */
  public void detach() {
    try {
      getDataObjectFromPage().detach();
    } catch (PageNotAvailableException e) {
    }
  }

  public Property getInstanceProperty(String propertyName) {
    Property result;
    try {
      result = getDataObjectFromPage().getInstanceProperty(propertyName);
    } catch (PageNotAvailableException e) {
      result = null;
    }
    return result;
  }
}
