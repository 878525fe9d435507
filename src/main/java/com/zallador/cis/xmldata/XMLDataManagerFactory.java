package com.zallador.cis.xmldata;

import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.util.DelegateError;

/** XMLDataManagerFactory creates new instances of the interface
    com.zallador.cis.xmldata.IXMLDataManager. An XMLDataManager reads XML
    data files and provides access to them to the web pages.
    <br><br>
    The implementation class is set by calling
    XMLDataManagerFactory.setXMLDataManagerClassName() before any XMLDataManager
    instances are created. Without a class name createXMLDataManager() returns
    null.
    @see com.zallador.cis.xmldata.IXMLDataManager
 */
public class XMLDataManagerFactory
{

/**
 * Fully qualified name of the IXMLDataManager implementation; null means createXMLDataManager()
 * returns null.
 */
private static String s_managerClassName;
/**
 * Cleared after the first creation failure so later failures return null instead of throwing
 * again.
 */
private static boolean m_firstException = true;

public static void setXMLDataManagerClassName(String className)
  {
  s_managerClassName = className;
  }

public static IXMLDataManager getInstance(String xmlDataMode)
  {
  try 
    {
    // The session manager singleton decides which manager serves this mode; a factory exception
    // from it turns into a null result.
    IXMLDataManager result = InteractionSessionMgr.s_singleton.findXMLDataManager(xmlDataMode);
    return result;
    }
  catch (com.zallador.cis.xmldata.XMLDataManagerFactoryException e) { return null; }
  }

/** Only the first failure to create the manager is thrown as DelegateError;
    later failures return null.
 */
public static IXMLDataManager createXMLDataManager()
  {
  try
    {
    if (s_managerClassName == null) return null;
    else if (!InteractionSessionMgrFactory.isAlive())
      {
      // No session manager is running, so the class is loaded through the default class loader of
      // this factory.
      IXMLDataManager result = (IXMLDataManager) Class.forName(s_managerClassName).newInstance();
      return result;
      }
    // With a running session manager the class is loaded through its current class loader, so
    // implementations only visible there can be found.
    ClassLoader leaderLoader = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader();
    IXMLDataManager result = (IXMLDataManager) Class.forName(s_managerClassName, false, leaderLoader).newInstance();
    return result;
    }
  catch (Throwable t) 
    {
    if (m_firstException)
      {
      m_firstException = false;
      throw new DelegateError(t);
      }
    return null; 
    }
  }

}
