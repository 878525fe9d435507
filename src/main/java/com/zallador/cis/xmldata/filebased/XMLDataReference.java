/*
 * Loads the XML data file of one page in one mode and exposes its properties by access path
 * through IDynamicAccess. init() derives the file name from the application, the page name without
 * ".html" and the page's Java class name. It reads the file from the workspace directory in file
 * mode and as a resource otherwise, then parses it with XMLDataParserListener. Values written as
 * "@@mode@@" can be replaced by the value of the same access path in the file of the named mode,
 * obtained through the owning XMLDataManager. Callers then read and change values with
 * getPropertyValue and setPropertyValue.
 */
package com.zallador.cis.xmldata.filebased;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.CheckAccessPath;
import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.WebResourceReader;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**  Read an XML data file from the file system or as a resource and present
     its data to the CIS through a common interface for dynamic access of data.
     @see com.zallador.cis.server.IDynamicAccess
 */
public class XMLDataReference implements IDynamicAccess
{

public static String PREFIX_XML;
static 
  {
  try { PREFIX_XML = "XML:"; }
  catch (XMLDataReferenceException e) {}
  }

/**
 * Owning manager, used to look up the data of other modes; removeXMLData sets this and the next
 * fields to null.
 */
XMLDataManager m_myManager;
IAdapter m_adapter;
/**
 * Access paths in the order of the parsed entries; each one has a matching key in
 * m_propertyValues.
 */
String[] m_propertyNames;
Hashtable m_propertyValues = new Hashtable();

XMLDataReference(XMLDataManager xmdm, IAdapter a)
  {
  m_myManager = xmdm;
  m_adapter = a;
  }

/**
 * Must run once after construction and before any property is read. resolveReferences is false
 * when the call comes from a lookup of a referenced mode, so references are followed one level
 * only.
 */
void init(String mode, boolean resolveReferences)
  {
  // Build file names
  String appName = m_adapter.findPageApplication();
  String pageName = m_adapter.findPageFileName();
  if (pageName.endsWith(".html")) pageName = pageName.substring(0, pageName.length()-5);
  String className = CheckAccessPath.getInstance().findJavaClassName(appName, pageName);
  // Both names end in <mode>/<data name>.xml; only the prefix differs between the workspace
  // directory and the resource path.
  String fnameWS = Params.getXMLDataDirectoryWS(appName)+mode+"/"+Params.javaClassName2XMLDataName(className, appName)+".xml";
  String fnameResource = Params.getXMLDataResourcePath(appName)+mode+"/"+Params.javaClassName2XMLDataName(className, appName)+".xml";
  // Read file content
  String[] rawFile = null;
  if (Params.isInFileMode())
    {
    ServerLog.append("D", "XMLData: Reading file "+fnameWS);
    rawFile = FileManager.readTextFileIntoStrings(fnameWS, false);
    }
  else 
    {
    ServerLog.append("D", "XMLData: Reading resource "+fnameResource);
    rawFile = WebResourceReader.readTextFileIntoStrings(fnameResource, false);
    }
  // Parse XML
  StringBuffer xmlFile = new StringBuffer();
  // Lines are joined without separators.
  for (int i=0; i<rawFile.length; i++) xmlFile.append(rawFile[i]);
  XMLDataPropertyValue[] entries = new XMLDataPropertyValue[0];
  // An empty file yields no properties instead of a parse error.
  if (xmlFile.length() != 0) entries = parseXML(m_adapter, xmlFile.toString());
  // Init internal fields; values of the form "@@mode@@" are taken from the data file of that mode
  m_propertyNames = new String[entries.length];
  for (int i=0; i<entries.length; i++)
    {
    XMLDataPropertyValue thisEntry = entries[i];
    String accessPath = entries[i].m_accessPath;
    Object value = entries[i].m_value;
    if (resolveReferences &&
        (value != null) && 
        (value instanceof String) &&
        ((String)value).startsWith("@@") &&
        ((String)value).endsWith("@@"))
      {
      String k = (String) value;
      // Strips both @@ pairs, e.g. "@@prod@@" becomes "prod".
      k = k.substring(2, k.length()-2);
      IDynamicAccess dx = m_myManager.findXMLData(m_adapter, k);
      // A new entry is built, so setPropertyValue on this reference does not replace the other
      // mode's entry.
      thisEntry = new XMLDataPropertyValue();
      thisEntry.m_accessPath = accessPath;
      thisEntry.m_value = dx.getPropertyValue(accessPath);
      }
    m_propertyNames[i] = accessPath;
    m_propertyValues.put(accessPath, thisEntry);
    }
  }

private static XMLDataPropertyValue[] parseXML(IAdapter adapter, String content)
  {
  // Any failure is logged at debug level and yields an empty array, which discards entries
  // collected before the error.
  try
    {
    StringReader reader = new StringReader(content);
    InputSource is = new InputSource(reader);
    // Create a SAX parser using the SAX API
    SAXParserFactory factory = SAXParserFactory.newInstance();
    try
      {
      // Asks the parser not to resolve external entities or load an external DTD.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
    catch (Exception e) { } // parser does not support these features; keep its defaults
    SAXParser parser = factory.newSAXParser();
    XMLDataParserListener listener = new XMLDataParserListener(adapter);
    parser.parse(is, listener);
    return listener.getPropertyValues();
    }
  catch (Throwable t) { ServerLog.append("D", "ApplicationManager: Error when reading text file/resource; error is "+t.toString()); }
  return new XMLDataPropertyValue[0];
  }

public String[] findDynamicAccessProperties()
  {
  return m_propertyNames;
  }

public Class getClassForProperty(String accessPath)
  {
  return null;
  }

public void invokeMethod(String internalCall)
  {
  }

public void setPropertyValue(String accessPath, Object value)
  {
  try
    {
    XMLDataPropertyValue entry = (XMLDataPropertyValue) m_propertyValues.get(accessPath);
    entry.m_value = value;
    }
  catch (XMLDataReferenceException e) {}
  }

public Object getPropertyValue(String accessPath)
  {
  try
    {
    // A null or unknown access path gives null.
    if (accessPath == null) return null;
    XMLDataPropertyValue entry = (XMLDataPropertyValue) m_propertyValues.get(accessPath);
    if (entry == null) return null;
    return entry.m_value;
    }
  catch (XMLDataReferenceException e) { return null; }
  }

}
