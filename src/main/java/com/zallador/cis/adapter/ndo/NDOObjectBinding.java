package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.IDynamicAccessFindValidValues;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

import commonj.sdo.Property;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Default binding of an NDO object.
 */
public class NDOObjectBinding
    implements INDOBinding, IDynamicAccessFindValidValues {

  /**
   * Length of the prefix "/xo:ndo/xo:data/xo:" that is cut from
   * the query of a node before a method name is built from it.
   */
  private static final int S_PREFIX_LENGTH = "/xo:ndo/xo:data/xo:".length();

  /**
   * The NDO this binding maps; set by setNDO and used by nearly every method without a null check,
   * so those calls need setNDO to have run first.
   */
  private INDOObject m_ndo;

  /**
   * Names of the NDO only attributes.
   * These names are filtered out of the dynamic access properties.
   */
  private Set m_ndoOnlyProps = Collections.EMPTY_SET;

  /**
   * Cache of findDynamicAccessProperties, built on the first call; discard resets it to null, so
   * the next call rebuilds it.
   */
  private String[] m_dynamicAccessProps = null;

  // Result of the IDataBinding instanceof check, taken once on creation.
  private boolean m_dataBindingInterface = false;

  /**
   * Subclasses that also implement IDataBinding get the init, discard and data binding callbacks;
   * the check is taken here once so each later call needs only the flag.
   */
  public NDOObjectBinding() {
    m_dataBindingInterface = this instanceof IDataBinding;
  }

  INDOObject findNDO() {
    return this.m_ndo;
  }

  public String[] findDynamicAccessProperties() {
    try {
      if (this.m_ndo.isMultiple()) {
        /* No dynamic access properties for multiple NDOs. */
        return new String[0];
      }

      if (this.m_dynamicAccessProps == null) {
        /* Built once and cached: the properties of the data object's type
         * followed by the dynamic properties, without the NDO only ones.
         */
        List propInfos = this.m_ndo.getDataObject().getType().getProperties();
        List dynamicPropNames = this.m_ndo.getDynamicProperties();

        // Example: 3 type properties and 2 dynamic ones give an array of 5, the type names at 0..2
        // and the dynamic names at 3..4.
        int dynamicSize = dynamicPropNames.size();
        int size = propInfos.size();
        int finalSize = size + dynamicSize;

        this.m_dynamicAccessProps = new String[finalSize];

        for (int i = 0; i < size; i++) {
          /* Adding the properties of the type. */
          this.m_dynamicAccessProps[i] = ((Property) propInfos.get(i)).getName();
        }

        for (int i = size; i < size + dynamicSize; i++) {
          /* Adding the dynamic properties. */
          this.m_dynamicAccessProps[i] = (String) dynamicPropNames.get(i - size);
        }


        // Matching names are first set to null and counted off finalSize, then the array is
        // compacted only if at least one was removed, so the order of the others stays the same.
        if (!this.m_ndoOnlyProps.isEmpty()) {
          /* Running through the NDO only properties.
           * finalSize becomes the size of the
           * array of properties after filtering the NDO only properties.
           */
          for (int i = 0; i < this.m_dynamicAccessProps.length; i++) {
            if (this.m_ndoOnlyProps.contains(this.m_dynamicAccessProps[i])) {
              this.m_dynamicAccessProps[i] = null;
              finalSize--;
            }
          }

          // Example: 5 names with 2 NDO only ones give finalSize 3 and a new array of 3 holding
          // the rest in order.
          if (finalSize < this.m_dynamicAccessProps.length) {
            /* Set the properties array after filtering
             * all the NDO only properties.
             */
            String[] propsAfterFiltering = new String[finalSize];
            int j = 0;
            for (int i = 0; i < this.m_dynamicAccessProps.length; i++) {
              if (this.m_dynamicAccessProps[i] != null) {
                propsAfterFiltering[j] = this.m_dynamicAccessProps[i];
                j++;
              }
            }
            this.m_dynamicAccessProps = propsAfterFiltering;
          }
        }
      }
      return this.m_dynamicAccessProps;
    }
    catch (NDOObjectBindingParseException e) {
      return null;
    }
  }

  public Class getClassForProperty(String name) {
    return null;
  }

  /**
   * Returns the static blobs of the graph's adapter,
   * or null if no NDO is set.
   */
  public Object getXciStaticBlobs() {
    try {
      if (this.m_ndo == null) {
        return null;
      }

      return ((AbstractNDOAdapter) this.m_ndo.getGraph().getAdapter()).getXciStaticBlobs();
    }
    catch (NDOObjectBindingParseException e) {
      return null;
    }
  }

  /**
   * The key "NDO_ONLY" with a Set value stores the set instead of writing an attribute; with any
   * other value type it falls through and is written as a normal attribute.
   */
  public void setPropertyValue(String key, Object value) {
    /* Checking whether an NDO only property is the one that arrived.
     * The value of the property will contain a set of NDO only attribute's
     * names.
     */
    if ("NDO_ONLY".equals(key)
        && (value instanceof Set)) {
      this.m_ndoOnlyProps = (Set) value;
    }
    else if (value != null
        && (value instanceof String)) {
      // String values go through NDOUtil.xmlPurifier before they are stored; null and non-String
      // values are stored unchanged.
      String finalValue = (String) value;
      this.m_ndo.setAttributeValue(key, NDOUtil.xmlPurifier(finalValue));
    }
    else {
      this.m_ndo.setAttributeValue(key, value);
    }
  }

  public Object getPropertyValue(String key) {
    if ("xciStaticBlobs".equalsIgnoreCase(key)) {
      return ((AbstractNDOAdapter) this.m_ndo.getGraph().getAdapter()).getXciStaticBlobs();
    }
    // A child node wins over an attribute of the same name, and its binding is returned instead of
    // a value.
    if (this.m_ndo.getChild(key) != null) {
      return this.m_ndo.getChild(key).getBinding();
    }
    // Unset attributes read as null, except keys starting with "__ZZZVal_", which are always read
    // from the NDO.
    if (!this.m_ndo.isSet(key)
        && !key.startsWith("__ZZZVal_")) {
      return null;
    }
    return this.m_ndo.getAttributeValue(key);
  }

  public void invokeMethod(String methodName) {
    // This name goes to the adapter unchanged, without the query prefix used below.
    if ("__ZZZinternal".equalsIgnoreCase(methodName)) {
      ((AbstractNDOAdapter) this.m_ndo.getGraph().getAdapter()).invokeMethod(methodName);
      return;
    }

    if (methodName.startsWith("showDocumentFor")) {
      /* Extracting the name of the document to show
       * and then convert it to a relative NDO name.
       */
      String documentName = methodName.substring(15);
      String fullName = this.m_ndo.getGraph().fullName2relName(this.m_ndo.getFullName() + "." + documentName);
      ((AbstractNDOAdapter) this.m_ndo.getGraph().getAdapter()).showDocumentFor(fullName);
      return;
    }

    /* Remember the query of the NDO that requested the context menu.
     */
    if (methodName.equals("reactOnContextMenuRequest")) {
      // Stored in a static field shared by all popup menus, so a later request from another NDO
      // overwrites it.
      NDOPopupMenu.setOriginatorQuery(m_ndo.getQuery());
    }

    // The query must start with the prefix counted in S_PREFIX_LENGTH, or substring cuts the wrong
    // part; the remaining "/xo:" separators become dots before the array indexes are removed.
    String shortMethodName = NDOUtil.removeArrayIndexesFromMethodName(
        StringMgmt.replaceInString(
            "/xo:",
            ".",
            (this.m_ndo.getQuery() + "." + methodName).substring(S_PREFIX_LENGTH)));

    ((AbstractNDOAdapter) this.m_ndo.getGraph().getAdapter()).invokeMethod(shortMethodName, this.m_ndo.getQuery());
  }

  public void loadFromDataSource() {
    try {
      if (this.m_ndo == null) {
        return;
      }
      // Reload happens only for IDataBinding subclasses whose reactOnDataBinding returns true.
      if (m_dataBindingInterface
          && ((IDataBinding) this).reactOnDataBinding()) {
        this.m_ndo.reload(this.m_ndo.getDataObject());
      }
    }
    catch (NDOObjectBindingParseException e) {
    }
    return;
  }

  public void setNDO(INDOObject ndo) {
    this.m_ndo = ndo;
    if (m_dataBindingInterface) {
      ((IDataBinding) this).reactOnInit();
    }
  }

  public void discard() {
    if (m_dataBindingInterface) {
      ((IDataBinding) this).reactOnDiscard();
    }
    // The set is cleared before it is dropped; EMPTY_SET is skipped, since clearing it is not
    // supported.
    if (this.m_ndoOnlyProps != null
        && !m_ndoOnlyProps.isEmpty()) {
      this.m_ndoOnlyProps.clear();
    }
    this.m_ndoOnlyProps = null;
    this.m_dynamicAccessProps = null;
  }

  /**
   * Implementation of
   * {@link com.zallador.cis.server.IDynamicAccessFindValidValues IDynamicAccessFindValidValues}
   * interface for the usage of NDO adapter.
   *
   * @param key name of a not null property
   * @return a line items array with the valid values for the corresponding property
   */
  public ValidValueLine[] findValidValuesFor(String key) {
    // key must be at least one character long, or substring(0, 1) throws.
    AbstractNDOAdapter adapter = (AbstractNDOAdapter) this.m_ndo.getGraph().getAdapter();
    String firstLetter = key.substring(0, 1);
    String rest = key.substring(1);
    String methodName = NDOUtil.generateMethodName(
        this.m_ndo.getQuery() + ".findValidValuesFor"
        + StringMgmt.toUpperCase(firstLetter) + rest);

    if (ServerLog.inDebugMode()) {
      ServerLog.append("D", "Delegating valid values request from NDOObjectBinding to abstract NDO adapter");
    }

    // The adapter method is run first, and the valid values are then read from the adapter.
    adapter.invokeMethod(methodName, this.m_ndo.getQuery());
    return adapter.findValidValues();
  }
}
