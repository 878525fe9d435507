/*
 * Collects the properties of an XML data file while a SAX parser walks it. An element with a
 * "name" attribute, met while no tag handler is active, opens a property whose content goes to an
 * IXMLDataTagHandler. Nested elements are forwarded to that handler, and m_subTagsCounter tracks
 * their depth so the end tag of the named element itself is recognised when the counter is back at
 * zero. The handler's value is then rebuilt for menu and client trees and stored under the
 * property name. After parsing, getPropertyValues() hands the collected entries to the caller.
 */
package com.zallador.cis.xmldata.filebased;

import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.xmldata.IXMLDataTagHandler;
import com.zallador.cis.xmldata.generate.XMLCLIENTTREENode;
import com.zallador.cis.xmldata.generate.XMLCLIENTTree;
import com.zallador.cis.xmldata.generate.XMLDefaultTagHandler;
import com.zallador.cis.xmldata.generate.XMLMENUNode;
import com.zallador.cis.xmldata.generate.XMLMENUTree;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**  SAX handler for parsing XML data files.
     @see org.xml.sax
 */
public class XMLDataParserListener extends HandlerBase
{

/**
 * Passed only to tag handlers loaded by class name; the default handler receives null instead.
 */
IAdapter m_adapter;
/**
 * Maps property name to XMLDataPropertyValue; a second property with the same name replaces the
 * first.
 */
Hashtable m_propertyValues = new Hashtable();
String m_currentPropertyName;
/**
 * Non-null while a named element is open and null between properties.
 */
IXMLDataTagHandler m_currentTagHandler;
/**
 * Depth of open elements below the named element. For <p name="x" class="C"><a/><b><c/></b></p> it
 * goes 0,1,0,1,2,1,0, and the end of p arrives at 0.
 */
int m_subTagsCounter;

public XMLDataParserListener(IAdapter a)
  {
  m_adapter = a;
  }

public XMLDataPropertyValue[] getPropertyValues()
  {
  try
    {
    // The array order follows the Hashtable enumeration, not the order of the properties in the
    // file.
    XMLDataPropertyValue[] result = new XMLDataPropertyValue[m_propertyValues.size()];
    Enumeration en = m_propertyValues.elements();
    int i = 0;
    while (en.hasMoreElements()) {result[i] = (XMLDataPropertyValue) en.nextElement(); i++; }
    return result;
    }
  catch (XMLDataParserListenerException e) { return null; }
  }

public void startElement(String elementName, AttributeList attr) throws SAXException
  {
  String debugText = "";
  // Every attribute as name=value, used only for the debug log line.
  for (int i=0; i<attr.getLength(); i++) debugText = debugText+attr.getName(i)+"="+attr.getValue(i)+" ";
  ServerLog.append("D", "XMLData.startElement "+StringMgmt.toUpperCase(elementName)+": "+debugText);
  // Elements outside a property that have no name attribute, such as a root element, are ignored
  // here and in endElement.
  if (m_currentTagHandler == null)
    {
    String name = attr.getValue("name");
    if (name != null)
      {
      // A new property starts at depth zero.
      m_subTagsCounter = 0;
      m_currentPropertyName = name;
      // Find tag handler
      String className = attr.getValue("class");
      String value = attr.getValue("value");
      // A value of the form "@@mode@@" is a reference that XMLDataReference resolves later, so any
      // class attribute is ignored for it.
      if ((className == null) || ((value != null) && value.startsWith("@@") && value.endsWith("@@")))
        { // No class specified or value is a reference. Take default one.
        m_currentTagHandler = new XMLDefaultTagHandler();
        m_currentTagHandler.startOfProcessing(elementName, attr, null);
        }
      else
        {
        try 
          { 
          // Uses this class's own loader when no session manager is alive, and the manager's
          // current loader otherwise.
          ClassLoader myCL = getClass().getClassLoader();
          ServerLog.append("D", "Load tag handler class "+className);
          if (InteractionSessionMgrFactory.isAlive())
            myCL = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader(); 
          m_currentTagHandler = (IXMLDataTagHandler) myCL.loadClass(className).newInstance(); 
          ServerLog.append("D", "Calling method IXMLDataTagHandler.startOfProcessing");
          m_currentTagHandler.startOfProcessing(elementName, attr, m_adapter); 
          }
        catch (Throwable t) 
          {
          // When the class cannot be loaded or started, the handler stays null. No value is then
          // stored for this property, and its nested elements are examined as top-level elements.
          ServerLog.append("E", "Error when creating XMLDataTagHandler");
          ServerLog.append("E", "Class="+className);
          ServerLog.appendException(t);
          }
	}
      }
    }
  else if (m_currentTagHandler != null)
    {
    ServerLog.append("D", "Calling method IXMLDataTagHandler.startElement("+elementName+")"); 
    m_currentTagHandler.reactOnSubTagStart(elementName, attr);
    m_subTagsCounter++;
    }
  }

public void endElement(String elementName) throws SAXException
  {
  try
    {
    if (m_currentTagHandler != null)
      {
      // Zero means this end tag closes the named element itself rather than a nested one.
      if (m_subTagsCounter == 0)
        {
        ServerLog.append("D", "Calling method IXMLDataTagHandler.endOfProcessing"); 
        m_currentTagHandler.endOfProcessing();
        // The value is stored under the name recorded in startElement.
        addPropertyValue(m_currentPropertyName, extractPropertyValue(m_currentTagHandler));
        m_currentTagHandler = null;
        }
      else
        {
        ServerLog.append("D", "Calling method IXMLDataTagHandler.endElement("+elementName+")"); 
        m_currentTagHandler.reactOnSubTagEnd(elementName);
        m_subTagsCounter--;
        }
      }
    }
  catch (Throwable t) 
    {
    ServerLog.append("E", "ERROR in XMLDataParserListener.endElement");
    ServerLog.appendException(t);
    // After a failure at the property's own end tag the handler is dropped, so the next named
    // element starts fresh; a failure inside a nested element keeps the handler.
    if (m_subTagsCounter == 0) m_currentTagHandler = null;
    }
  }

private Object extractPropertyValue(IXMLDataTagHandler currentTagHandler)
  {
  // A null value is stored as it is, without tree processing.
  Object result = currentTagHandler.getPropertyValue();
  if (result == null) return null;
  // A menu tree result is rebuilt: each level-1 node is passed to removeSubTree, and the returned
  // collection is added with addTopTree to a new TREECollection. Then every XMLMENUNode with a
  // non-null name gets that name as its text.
  if (currentTagHandler instanceof XMLMENUTree)
    {
    TREECollection intermediate = (TREECollection) result;
    List nodes = intermediate.findListOfTreeNodes();
    Vector subTrees = new Vector();
    for (int i=0; i<nodes.size(); i++)
      {
      NODEInfo node = (NODEInfo) nodes.get(i);
      int level = node.getLevel();
      if (level == 1) subTrees.add(node);
      }
    TREECollection tree = new TREECollection();
    for (int i=0; i<subTrees.size(); i++)
      {
      TREECollection subTree = intermediate.removeSubTree((NODEInfo) subTrees.get(i));
      tree.addTopTree(subTree, false);
      }
    nodes = tree.findListOfTreeNodes();
    for (int i=0; i<nodes.size(); i++)
      {
      if (!(nodes.get(i) instanceof XMLMENUNode)) continue;
      XMLMENUNode menu = (XMLMENUNode) nodes.get(i);
      String menuName = menu.getName();
      if (menuName != null) menu.setText(menuName);
      }
    result = tree;
    }
  // The same rebuilding is done for client trees, with XMLCLIENTTREENode in place of XMLMENUNode.
  if (currentTagHandler instanceof XMLCLIENTTree)
    {
    TREECollection intermediate = (TREECollection) result;
    List nodes = intermediate.findListOfTreeNodes();
    Vector subTrees = new Vector();
    for (int i=0; i<nodes.size(); i++)
      {
      NODEInfo node = (NODEInfo) nodes.get(i);
      int level = node.getLevel();
      if (level == 1) subTrees.add(node);
      }
    TREECollection tree = new TREECollection();
    for (int i=0; i<subTrees.size(); i++)
      {
      TREECollection subTree = intermediate.removeSubTree((NODEInfo) subTrees.get(i));
      tree.addTopTree(subTree, false);
      }
    nodes = tree.findListOfTreeNodes();
    for (int i=0; i<nodes.size(); i++)
      {
      if (!(nodes.get(i) instanceof XMLCLIENTTREENode)) continue;
      XMLCLIENTTREENode menu = (XMLCLIENTTREENode) nodes.get(i);
      String menuName = menu.getName();
      if (menuName != null) menu.setText(menuName);
      }
    result = tree;
    }
  return result;
  }

private void addPropertyValue(String accessPath, Object value)
  {
  // Entries without a name are not stored.
  if (accessPath == null) return;
  XMLDataPropertyValue entry = new XMLDataPropertyValue();
  entry.m_accessPath = accessPath;
  entry.m_value = value;
  m_propertyValues.put(entry.m_accessPath, entry);
  }

}
