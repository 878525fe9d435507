package com.zallador.cis.xmldata.filebased;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CheckAccessPath;
import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.xmldata.IXMLDataManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**  File-based implementation of IXMLDataManager.
     @see com.zallador.cis.xmldata.IXMLDataManager
 */
public class XMLDataManager implements IXMLDataManager
{

private Hashtable m_references;

public XMLDataManager()
  {
  m_references = new Hashtable();
  }

/** Find a container that allows to access the XML data declared in the
    XMLDATA part. Note that an XMLDataReference is stored in a hashtable. If
    an XMLDataReference already exists in this hashtable that has been created
    for the same adapter instance and for the same access mode it is returned.
 */
public IDynamicAccess findXMLData(IAdapter a)
  {
  try { return findReference(a, a.getXMLDataMode(), true); }
  catch (XMLDataManagerException e) { return null; }
  }

/** Find a container that allows to access the XML data declared in the
    XMLDATA part. Note that an XMLDataReference is stored in a hashtable. If
    an XMLDataReference already exists in this hashtable that has been created
    for the same adapter instance and for the same access mode it is returned.
    XMLDataReference uses this method for property values of the form
    "@@mode@@", which name the mode of another XML data file. References
    inside data read through this method are not resolved.
 */
public IDynamicAccess findXMLData(IAdapter a, String mode)
  {
  try { return findReference(a, mode, false); }
  catch (XMLDataManagerException e) { return null; }
  }

/**
 * The cache key joins application, XML data class, mode, session id, subsession id and adapter id,
 * e.g. "app/Cls/edit/S1/ssid3/7", so each adapter instance and mode gets its own reference.
 */
private XMLDataReference findReference(IAdapter a, String mode, boolean setkey)
  {
  String pageName = a.findPageFileName();
  // Strips ".html" so "page.html" and "page" map to the same class name.
  if (pageName.endsWith(".html")) pageName = pageName.substring(0, pageName.length()-5);
  String className = CheckAccessPath.getInstance().findJavaClassNameForXMLData(a.findPageApplication(), pageName);
  String key = a.findPageApplication()+"/"+className+"/"+mode;
  // The "ssid" prefix lets removeXMLData() match subsession ids by substring.
  key = key+"/"+((Adapter) a).findSessionId()+"/"+"ssid"+((Adapter) a).findSubsessionId()+"/"+((Adapter) a).findAdapterId();
  XMLDataReference result = (XMLDataReference) m_references.get(key);
  if (result == null) 
    {
    result = new XMLDataReference(this, a);
    // The reference is stored only after init() returns; if init() throws, nothing is cached and
    // the next call tries again.
    result.init(mode, setkey);
    m_references.put(key, result);
    }
  return result;
  }

/** Drops all buffered references.
 */
public void refreshBuffers()
  {
  try { m_references.clear(); }
  catch (XMLDataManagerException e) {}
  }

public void removeXMLData(String subsessionId)
  {
  // Matches "/ssid<id>/" with both slashes so that subsession "1" does not also match "12".
  String expected = "/ssid"+subsessionId+"/";
  // A new table is filled and swapped in instead of removing entries while enumerating the old
  // one.
  Hashtable newTable = new Hashtable();
  Enumeration keys = m_references.keys();
  while (keys.hasMoreElements())
    {
    String key = (String) keys.nextElement();
    XMLDataReference xmlref = (XMLDataReference) m_references.get(key);
    if (key.indexOf(expected) < 0) newTable.put(key, xmlref);
    else 
      {
      // Dropped references are cleared so any caller still holding one no longer keeps the
      // adapter, manager or data reachable.
      xmlref.m_adapter = null;
      xmlref.m_myManager = null;
      xmlref.m_propertyNames = null;
      xmlref.m_propertyValues = null;
      }
    }
  m_references = newTable;
  }

}
