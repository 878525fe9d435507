package com.zallador.cis.server;

import com.zallador.cis.util.StringMgmt;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * provides the interactionobject with repositoryinfo about its class files
 */
public class InteractionRepository {

  /**
   * Per-class cache of no-argument getter methods; it is static, so it holds entries for every
   * class seen and never drops them.
   */
  private static Hashtable s_getMethodsForObject = new Hashtable();
  private static HashMap s_notRelevantGetMethodsForObject = new HashMap();
  private static Boolean s_accessIsMethods;

  /**
   * returns all public get methods without parameters for the passed object.
   *
   * @param object the object
   * @return the public get methods
   */
  public static Method[] getGetMethodsForObject
    (Object object) {

    if (object == null) {
      throw new Error("No object passed!");
    }

    // The config flag is read once and cached for all later calls.
    if (s_accessIsMethods == null) {
      s_accessIsMethods =
        new Boolean(CISConfig.getInstance().getAccessIsMethods());
    }

    Class c = object.getClass();
    //Now we look, if the object has already been added to the hashtable
    if (s_getMethodsForObject != null) {
      Object all = s_getMethodsForObject.get(c);
      if (all != null)
        return (Method[]) all;
    }

    // Get the list of the properties that should not be collected
    HashSet propertiesNotToBeCollected = new HashSet();

    // Determine which of the descovered getGetMethods should be
    // ignored!
    if (object instanceof IControlPropertyAccess) {
      String[] s = new String[0];
      String[] notCollectedProperties =
        ((IControlPropertyAccess) object).findPropertiesNotToBeCollected();

      for (int i = 0; i < notCollectedProperties.length; i++) {
        String n = notCollectedProperties[i];
        // Names of length 1 or less are skipped, so a one-letter property is never excluded;
        // "name" becomes "getName".
        if (n.length() > 1) {
          n =
            "get"
              + StringMgmt.toUpperCase(n.substring(0, 1))
              + n.substring(1);
          propertiesNotToBeCollected.add(n);
        }
      }
    }

    Method[] ms = c.getMethods();

    Vector v = new Vector();
    HashSet irv = new HashSet();

    for (int i = 0; i < ms.length; i++) {

      String mname = ms[i].getName();

      // "getClass" and a bare "get" are skipped; "is" methods count only when the config flag
      // allows them.
      if ((mname.startsWith("get") &&
        !(mname.equals("getClass") || mname.equals("get")))
        ||
        (s_accessIsMethods &&
          mname.startsWith("is")
          && !mname.equals("is"))) {
        //Check, if the method has 0 arguments
        Class[] m = ms[i].getParameterTypes();
        if (m != null) {
          if (m.length == 0) {
            v.addElement(ms[i]);
            // Excluded getters are still returned in the array; callers filter them with
            // checkIfGetMethodIsExcluded.
            if (propertiesNotToBeCollected.contains(mname))
              irv.add(ms[i]);

          }
        }
      }
    }

    Method[] vv = new Method[v.size()];
    v.copyInto(vv);

    //Now we put the methods to the hash table
    s_getMethodsForObject.put(c, vv);
    if (irv.size() > 0)
      s_notRelevantGetMethodsForObject.put(c, irv);

    return vv;
  }

  /**
   * returns the setmethod for the property.
   *
   * @param object the passed object
   * @param propertyName the name of the property
   * @return the set method or null if none exists
   */
  public static Method getSetMethodForObjectAndProperty
    (Object object, String propertyName) {
    return getMethodForMethodName
  (object, "set" + propertyName, 1);
  }

  /**
   * returns the getmethod for the property.
   *
   * @param object the object
   * @param propertyName the property
   * @return the get method or null if none exists
   */
  public static Method getGetMethodForObjectAndProperty
    (Object object, String propertyName) {
    return getMethodForMethodName
  (object, "get" + propertyName, 0);
  }

  /**
   * returns the method from a given object.
   *
   * @param object the object by which we get the methods
   * @param methodName the name of the method
   * @param numParams number of parammeters
   * @return the method object
   */
  public static Method getMethodForMethodName
    (Object object, String methodName, int numParams) {
    if (object == null) {
      throw new RuntimeException("No object passed!");
    }

    Method[] ms = object.getClass().getMethods();

    for (int i = 0; i < ms.length; i++) {
      // The name match ignores case, and the first method found with that name and parameter count
      // is returned.
      if (ms[i].getName().equalsIgnoreCase(methodName)
        && ms[i].getParameterTypes().length == numParams) {
        return ms[i];
      }
    }
    return null;
  }

  /**
   * returns the class from first parammeter.
   *
   * @param method the method
   * @return the class from the method
   */
  public static Class getClassOfFirstParameterOfMethod
    (Method method) {

    Class[] cs = method.getParameterTypes();
    if (cs.length == 0) {
      return null;
    } else {
      return cs[0];
    }
  }

  /**
   * returns the property name from a get or set method name.
   *
   * @param propertyMethodName the property method name
   * @return the property name
   */
  public static String getPropertyNameFromMethodName
    (String propertyMethodName) {
    // This assumes a three-letter prefix: "getName" becomes "name". An "is" name loses one
    // character too many, and a name shorter than 4 characters throws.
    return StringMgmt.toLowerCase(
      propertyMethodName.substring(3, 4))
      + propertyMethodName.substring(4, propertyMethodName.length());
  }


  /**
   * Check if we should ignore the passed Method for the passed interactionObject
   *
   * @param interactionobject the interactionobject
   * @param m the method
   * @return true if the getMethod should be ignored
   */
  public static boolean checkIfGetMethodIsExcluded(Object interactionobject, Method m) {
    HashSet s = (HashSet) s_notRelevantGetMethodsForObject.get(interactionobject.getClass());
    if (s == null) return false;
    return s.contains(m);
  }

}
