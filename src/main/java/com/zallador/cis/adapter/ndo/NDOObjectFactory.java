package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.ObjectAccessUtil;

import commonj.sdo.DataObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The class NDOObjectFactory is the Factory for creating
 * the objects of the NDO together with their bindings.
 */
class NDOObjectFactory {

  private static NDOObjectFactory theFactory;

  static {
    try {
      theFactory = new NDOObjectFactory();
    }
    catch (NDOObjectFactoryParseException e) {
    }
  }

  // Private constructor, to enforce singleton behaviour
  private NDOObjectFactory() {
  }

  static NDOObjectFactory getInstance() {
    return theFactory;
  }

  /**
   * Converts a full name to the corresponding local name.
   *
   * @param fullName fullname to convert to a local name.
   * @return the local name corresponding to the full name
   */
  static String fullName2localName(String fullName) {
    String localName = fullName;

    // A dot at index 0 is not treated as a separator, so ".a" is returned unchanged; "a.b.c" gives
    // "c".
    int pos = localName.lastIndexOf(".");

    if (pos > 0) {
      localName = fullName.substring(pos + 1); // "+1" removes the "."
    }

    return localName;
  }

  /**
   * Creates a new object mapped to an object in the graph.
   *
   * @param graph     Graph in which NDO will be created
   * @param fullName  full-qualified name of object
   * @param query     the query of the object
   * @param dO        the data object of the object
   * @param multiple  determines whether a single or a multiple object will be created
   * @return the new created object
   */
  INDOObject createObject(NDOGraph graph, String fullName, String query,
                          DataObject dO, boolean multiple) {
    INDOObject ndo = null;
    INDOBinding binding = null;

    if (multiple) {
      ndo = new NDOList(graph, fullName, query, dO);
    }
    else {
      ndo = new NDOObject(graph, fullName, query, dO);
    }

    // First a non-default binding is looked for.
    String relativeName = graph.fullName2relName(fullName);
    // Without a relative name no complex binding is tried, and the default binding gets a null
    // name for its NDO only lookup.
    if (relativeName != null) {
      binding = createComplexBinding(ndo, relativeName);
    }

    // Then create Default binding if no Complex one is found.
    if (binding == null) {
      // A complex binding is set on the NDO inside createComplexBinding; this call only runs when
      // none was made.
      createDefaultBinding(ndo, relativeName);
    }

    return ndo;
  }

  /**
   * Creates a new array item object mapped to an object in the graph.
   *
   * @param graph    the graph to which the new object should belong
   * @param fullName the fullname of the object (as path)
   * @param query    this query must return a dataobject related to the node identified with "fullName"
   * @param dO       a dataobject related to the node identified with "fullName"
   * @return a new object created with the specified values
   */
  INDOObject createObjectItem(NDOGraph graph, String fullName, String query,
                              DataObject dO) {
    try {
      INDOObject ndo = null;

      ndo = new NDOObject(graph, fullName, query, dO);

      // create Default binding
      // The relativeName is handed over to store the NDOonly attributes
      createDefaultBinding(ndo, graph.fullName2relName(fullName));

      return ndo;
    }
    catch (NDOObjectFactoryParseException e) {
      return null;
    }
  }

  private INDOBinding createDefaultBinding(INDOObject ndo, String relativeName) {
    INDOBinding binding = null;

    binding = new NDOObjectBinding();
    binding.setNDO(ndo);
    ndo.setBinding(binding);

    // Store the NDO only Attributes
    NDOOnlyInfo ndoOnlyInfo = ndo.getGraph().getNDOOnlyInfo(relativeName);

    if (ndoOnlyInfo != null) {
      // The key set of the NDO only properties is handed over under "NDO_ONLY"; NDOObjectBinding
      // keeps it as a Set.
      binding.setPropertyValue("NDO_ONLY", ndoOnlyInfo.getPoperties().keySet());
    }

    return binding;
  }

  /**
   * @param ndo          Parent object
   * @param relativeName a relative full name
   * @return the instance of a binding
   */
  private INDOBinding createComplexBinding(INDOObject ndo, String relativeName) {
    Map infos = ndo.getGraph().getBindingInfo();

    if (infos.containsKey(relativeName)) {
      BindingInfo info = (BindingInfo) infos.get(relativeName);

      String datatype = info.getDatatype();
      // Null is returned so that createObject falls back to the default binding.
      if (datatype == null) {
        // Complex Binding is not expected. It is a Default Binding, since no Binding
        // datatype propertis is specified.
        return null;
      }
      String className = null;

      // A datatype without a package names a builtin binding class
      if (datatype.indexOf('.') < 0) {
        // Example: datatype "PopupMenu" resolves to com.zallador.cis.adapter.ndo.NDOPopupMenu.
        className = "com.zallador.cis.adapter.ndo.NDO" + datatype;
      }
      else {
        className = datatype;
      }
      INDOBinding binding = null;
      try {
        // Prefer the class loader of the current interaction session
        ClassLoader classLoader = this.getClass().getClassLoader();
        if (InteractionSessionMgrFactory.isAlive()) {
          classLoader = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader();
        }
        // Loaded without running static initializers, then created with its no-argument
        // constructor; any failure is rethrown as DelegateError.
        binding = (INDOBinding) Class.forName(className, false, classLoader).newInstance();

        binding.setNDO(ndo);
        // Set Properties to Binding:
        Iterator itProps = info.getPoperties().keySet().iterator();
        while (itProps.hasNext()) {
          String propName = (String) itProps.next();
          // Datatype and editmask describe the binding itself and are not passed on as bean
          // properties; all other values go in as strings.
          if (!propName.equals(BindingInfo.getDatatypeProp())
              && !propName.equals(BindingInfo.getEditmaskProp())) {
            ObjectAccessUtil.setPropertyValue(binding, propName, info.getPropertyValue(propName).toString());
          }
        }
        ndo.setBinding(binding);
      }
      catch (Exception e) {
        throw new DelegateError(e);
      }
      return binding;
    }
    return null;
  }


  /**
   * Creates an object taken from a collection node
   *
   * @param list  the NDOList that will contain the new element
   * @param index the position within the array to be filled, negative if the element should be appended to the end
   * @param dO    The sdoObject that contains the initial values.
   * @return a new object created with the specified values
   */
  INDOObject createMultipleItem(NDOList list, int index, DataObject dO) {
    try {
      INDOObject ndo = null;
      int indexInts = index;

      // Query indexes are 1-based: index 0 becomes [1]. A negative index uses the current child
      // count plus one, which assumes the new item will be added after the query is built.
      if (indexInts >= 0) {
        indexInts = indexInts + 1;
      }
      else {
        indexInts = list.getChildren().size() + 1;
      }
      String itemQuery = list.getQuery() + "[" + new Integer(indexInts).toString() + "]";
      ndo = new NDOObject(list.getGraph(), list.getFullName(), itemQuery, dO);
      // create Default binding
      createDefaultBinding(ndo, list.getGraph().fullName2relName(list.getFullName()));
      return ndo;
    }
    catch (NDOObjectFactoryParseException e) {
      return null;
    }
  }
}
