package com.zallador.cis.server.util;

import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.IDynamicAccessFindValidValues;
import com.zallador.cis.server.InteractionModel;
import com.zallador.cis.server.InteractionRepository;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;

import java.lang.reflect.Method;

/**
 * This class can be used to access properties via the name.
 * 
 */
public class ObjectAccessUtil
{
  /**
   * @param p_o
   *          object
   * @param p_accessPath
   *          path (attribute path must be separated by "." character. Example properties[50].id
   * @param p_activeOnError
   *          if true an error is written to the ServerLog object and an Error is thrown; otherwise null is returned on error.
   * @return value of the field. Primitive types (for example long) will be packaged into the the java object( for example Long)
   */
  public static Object getPropertyValue(Object p_o, String p_accessPath, boolean p_activeOnError)
  {
    // Stays null when the lookup fails and p_activeOnError is false, so callers cannot tell a
    // failure from a property whose value is null.
    Object fieldValue = null;
    try
    {
      InteractionModel.AccessPathInfo apInfo = InteractionModel
          .findAccessPathInfo(p_accessPath, p_o);
      fieldValue = InteractionModel.getPropertyValue(apInfo.m_object,
          apInfo.m_propertyOrMethodName, p_activeOnError);
    }
    catch (Throwable e)
    {
      // Throwable is caught, so even Errors raised during lookup end up as the logged Error or a
      // null result.
      if (p_activeOnError)
      {
        ServerLog.append("E", "Error accessing object of class " + p_o.getClass().getName()
            + " with accessPath " + p_accessPath);
        ServerLog.appendException(e);
        throw new java.lang.Error("Error accessing object of class " + p_o.getClass().getName()
            + " with accessPath " + p_accessPath);
      }
    }
    return fieldValue;
  }

  /**
   * @param o
   *          object
   * @param p_accessPath
   *          path (attribute path must be separated by "." character. Example properties[50].id
   * @param stringValue
   *          value to set
   */
  public static void setPropertyValue(Object o, String p_accessPath, String stringValue)
  {
    try
    {
      InteractionModel.AccessPathInfo apInfo = InteractionModel.findAccessPathInfo(p_accessPath, o);
      InteractionModel.passPropertyValue(apInfo.m_object, apInfo.m_propertyOrMethodName,
          stringValue);
    }
    catch (Throwable x)
    {
      // Paths starting with "+" fail silently. Other failures are only logged, so this method
      // never throws.
      if (p_accessPath != null && p_accessPath.startsWith("+"))
      {
        return; // no error message for access paths starting with "+"
      }
      else
      {
        ServerLog.append("E", "ERROR: no SETTER for property " + p_accessPath + " in object "
            + o);
      }
    }
  }

  /**
   * Tries the getter's return type first, then IDynamicAccess. If both fail, it logs and throws an
   * Error.
   */
  public static Class getPropertyClass(Object p_o, String p_actualPropPath)
  {
    try
    {
      InteractionModel.AccessPathInfo apInfo = InteractionModel.findAccessPathInfo(
          p_actualPropPath, p_o);
      try
      {
        return InteractionRepository.getGetMethodForObjectAndProperty(apInfo.m_object,
            apInfo.m_propertyOrMethodName).getReturnType();
      }
      catch (Throwable t1)
      {
        // fall through. If no class is found, don't do anything and do not return a value here
      }
      // Reached only when no getter could supply the type. A null from getClassForProperty is
      // returned as is.
      try
      { // try if implementing object provides property access via strings
        if (apInfo.m_object instanceof IDynamicAccess)
        {
          IDynamicAccess dynamicAccess = (IDynamicAccess) apInfo.m_object;
          Class clazz = dynamicAccess.getClassForProperty(apInfo.m_propertyOrMethodName);
          return clazz;
        }
      }
      catch (Throwable t1)
      {
        // do nothing, fall through to error message below
      }
    }
    catch (Throwable t1)
    {
     // fall through. If no class is found, an error message is written.
    }

    // Reached when path resolution failed, no getter matched and the object is not IDynamicAccess,
    // or the dynamic lookup threw.
    String s = "Could not find class of property " + p_actualPropPath + " in object of class " + p_o.getClass().getName();
    Error er = new Error(s);
    ServerLog.append("E", s);
    ServerLog.appendException(er);
    throw er;
  }

  public static ValidValueLine[] findValidValuesFor(Object o, String p_accessPath)
  {
    // Outside the try, so a failing path lookup propagates unlogged.
    InteractionModel.AccessPathInfo apInfo = InteractionModel.findAccessPathInfo(p_accessPath, o);
    try
    {
      // Builds the method name, for example property "status" becomes findValidValuesForStatus. It
      // must be public with no parameters. An empty name throws here and falls through to the
      // generic path.
      String patternString = "" + apInfo.m_propertyOrMethodName.charAt(0);
      patternString = StringMgmt.toUpperCase(patternString);
      String apStrg = "findValidValuesFor" + patternString + apInfo.m_propertyOrMethodName.substring(1, apInfo.m_propertyOrMethodName.length());
      Method m = apInfo.m_object.getClass().getMethod(apStrg);
      ValidValueLine[] result = (ValidValueLine[]) m.invoke(apInfo.m_object, new Object[] {});
      return result;
    }
    catch (Throwable x)
    {
      // method not implemented, try if the object type implements an
      // "findValidValuesFor" for all properties
      try
      {
        // Fallback for objects that answer valid values for any property by name.
        if (apInfo.m_object instanceof IDynamicAccessFindValidValues)
        {
          IDynamicAccessFindValidValues dynGeneric = (IDynamicAccessFindValidValues) apInfo.m_object;
          return dynGeneric.findValidValuesFor(apInfo.m_propertyOrMethodName);
        }
      }
      catch (Throwable t1)
      {
        // do nothing, fall through to error message below
      }
      String s = "Could not find valid values for object of class " + o.getClass()
          + ", property is " + p_accessPath.toString();
      ServerLog.append("E", s);
      Error er = new Error(s);
      ServerLog.appendException(er);
      throw er;
    }
  }

  /**
   * calls a method with no parameters
   * @param o the object
   * @param p_accesspath path to the method
   */
  public static void invokeMethod(Object o, String p_accesspath)
  {
    try
    {
      InteractionModel.AccessPathInfo apInfo = InteractionModel
          .findAccessPathInfo(p_accesspath, o);
      Object obj = apInfo.m_object;
      String methodName = apInfo.m_propertyOrMethodName;
      Method m = InteractionRepository.getMethodForMethodName(obj, methodName, 0);
      // Only when no matching method is found does IDynamicAccess receive the call. Other objects
      // just get a log entry.
      if (m == null)
      {
        if (obj instanceof IDynamicAccess)
        {
          ((IDynamicAccess) obj).invokeMethod(methodName);
        }
        else
        {
          ServerLog.append("E", "ObjectAccessUtil.invokeMethod(): no method " + methodName + " available in object " + obj.getClass().getName());
        }
      }
      else
      {
        // A null argument array is accepted by Method.invoke for a method without parameters.
        m.invoke(obj, null);
      }
    }
    catch (Throwable x)
    {
      // Every failure, including exceptions thrown by the invoked method, is logged and swallowed.
      ServerLog.append("E", "ERROR: no SETTER for property " + p_accesspath + " in object " + o);
    }
  }

}
