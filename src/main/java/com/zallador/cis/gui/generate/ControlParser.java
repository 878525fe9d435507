/*
 * Parses an XML layout string into a Xerces DOM in the constructor, then runs separate check
 * phases on demand, so not every problem has to be reported at once. parseSizing walks the tree
 * bottom-up to find elements whose height or width depends on their container and warns about
 * missing sizing attributes. parseLogical checks each child element's name against its parent's
 * tag definition in XMLConfig. All messages go to the protocol item found by the element's
 * casaindex attribute. Sizing checks may add takefullheight or takefullwidth attributes to the
 * DOM, and getXMLSource dumps the tree as it is at that moment, including any such additions.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.util.XMLConfig;
import com.zallador.cis.log.ILog;

import java.io.StringReader;
import java.util.ArrayList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This encapsulates a class for parsing the AD content.
 */
public class ControlParser
{
    /**
     * m_xmlSource is a reusable buffer cleared at each getXMLSource call.
     */
    String m_source;
    DOMParser parser;
    Document document;
    /**
     * Stays null when parsing throws, which turns parseSizing and parseLogical into no-ops.
     */
    Node m_root;
    XMLConfig m_config;
    Protocol m_protocol;
    StringBuffer m_xmlSource = new StringBuffer();
    ILog m_log;

    /** 
     * init the object an make the DOM structure by parsing the source string.
     * Parsing can be done in different phases. So we avoid that there are all parseerrors on one time.
     * @param source the XML source.
     * @param config the configuration (from the config.xml).
     * @param protocol the protocol that receives the messages.
     * @param log the log for parse exceptions.
     */
    public ControlParser(String source, XMLConfig config, Protocol protocol, ILog log)
    {
        m_source = source;
        m_config = config;
        m_protocol = protocol;
        m_root = null;
        m_log = log;
        
        parser = new DOMParser();
        StringReader sr = new StringReader(m_source);
        InputSource inputSource = new InputSource(sr);
        inputSource.setEncoding("UTF-8");
        try
        {
            // deferred DOM node expansion
            parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion",true);

            // continue parsing after a fatal error
            parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",true);

            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

            Errors errors = new Errors();
            parser.setErrorHandler(errors);

            // Any Throwable from setup or parsing is only logged; the constructor itself never
            // throws.
            parser.parse(inputSource);
            document = parser.getDocument();
            m_root = parser.getDocument().getDocumentElement();
        }
        catch (Throwable t)
        {
            m_log.appendException(t);
        }
    }

    /** 
     * start the parser phase for sizing check.
     */
    public void parseSizing()
    {
      // Height and width are checked in separate passes; both may add attributes to the DOM.
      if (m_root != null)
      {
        checkHeight(m_root);
        checkWidth(m_root);
      }
    }

    /** 
     * start the parser phase for the logical check.
     */
    public void parseLogical()
    {
      if (m_root != null)
      {
        checkLogic(m_root);
      }
    }

    /**
     * Clears the buffer first so repeated calls do not accumulate output; calling it after
     * parseSizing includes attributes that pass added.
     */
    public String getXMLSource()
    {try{
        m_xmlSource.delete(0,m_xmlSource.length());
        writeDoc(m_root,0);

        return m_xmlSource.toString();
      } catch (ControlParserGuardException ex) { }

      return null;
      }

    // this examines if the control is depending on other sizings.
    // therefore we need to look at the tags attributes and if
    // all needed have been assigned.
    private boolean checkHeight(Node node)
    {
      // Returns whether this element's height depends on its container. Children are checked first
      // and their results are ORed; if any depends, the element's tag definition is consulted for
      // missing height or takefullheight. The element's own attributes then override that result.
      // Example: a td without attributes whose child has takefullheight="true" receives a warning,
      // gets takefullheight="true" added, and so also returns true to its parent.
      short type = node.getNodeType();
      boolean depends = false;
      if( type == Node.ELEMENT_NODE )
      {
        String name = node.getNodeName();
        NamedNodeMap attributes = node.getAttributes();
        Node casaIndexNode = attributes.getNamedItem("casaindex");
        // Elements without casaindex report to the protocol item for "0".
        String casaIndex = "0";
        if (casaIndexNode != null)
            casaIndex = casaIndexNode.getNodeValue();
            
        // Recurse
        NodeList children = node.getChildNodes();
        if( children != null )
        {
          int len = children.getLength();
          for( int i = 0; i < len; i++ )
          {
            Node child = children.item(i);
            depends |= checkHeight( child );
          }
        }
        
        if( depends )
        {
          // Tags unknown to the configuration get no missing-attribute warnings.
          XMLConfig.XMLTag tag = m_config.getTag( name );
          if( tag != null )
          {
            ArrayList listAttrs = tag.attributes;
            for (int nA=0; nA < listAttrs.size(); nA++)
            {
              XMLConfig.XMLAttr attr = (XMLConfig.XMLAttr)listAttrs.get(nA);
              if( attr.name.equals( "height" ))
              {
                Node nodeAttr = attributes.getNamedItem("height");
                if (nodeAttr == null)
                {
                  Message msg = new Message( Message.TYPE_WARNING, "Missing height attribute" );
                  m_protocol.findProtocolItemFor( casaIndex ).addMessage( msg );
                }
              }
              if( attr.name.equals( "takefullheight" ))
              {
                Node nodeAttr = attributes.getNamedItem("takefullheight");
                if (nodeAttr == null)
                {
                  Message msg = new Message( Message.TYPE_WARNING, "Missing takefullheight attribute" );
                  m_protocol.findProtocolItemFor( casaIndex ).addMessage( msg );
                  
                  //for beauty fill in this. 
                  Node namNode = document.createAttribute("takefullheight");
                  // Because this attribute is added to the same map, the takefullheight check
                  // below sees it and makes this element report true.
                  namNode.setNodeValue("true");
                  attributes.setNamedItem(namNode);
                }
              }
            }
          }
        }
        
        Node attr = attributes.getNamedItem("height");
        if( attr != null )
        {
          String value = attr.getNodeValue();
          
          if( value != null )
          {
            // A percentage height depends on the container; any other value ends the dependency,
            // and inside an itr element it also triggers a warning.
            if (value.endsWith("%"))                // % dependend
              depends = true;
            else
            {                                       // otherwise a warning if it's an itr
              depends = false;
              if (name.equalsIgnoreCase("itr"))
              {
                  Message msg = new Message( Message.TYPE_WARNING, "Set absolute height in an itr. Perhaps different layout in IE and Mozilla" );
                  m_protocol.findProtocolItemFor( casaIndex ).addMessage( msg );
              }
            }
          }
        }
        
        attr = attributes.getNamedItem("takefullheight");
        if( attr != null )
        {
          String value = attr.getNodeValue();
          if( value != null )
          {
            // Only the exact, case-sensitive value "true" creates a dependency; any other value
            // clears it.
            if (value.equals("true"))
              depends = true;
            else
              depends = false;
          }
          else
            depends = false;
        }
      }
      return depends;
    }
    // this examines if all needed subnodes have been assigned for a tag.
    private void checkLogic(Node node)
    {
      // For each element child except treenode4, checks that the child's name is an allowed
      // subnode of this element's tag. Recursion continues only below children whose parent tag is
      // known, so subtrees under unknown tags or treenode4 are not examined.
      short type = node.getNodeType();
      if( type == Node.ELEMENT_NODE )
      {
        String name = node.getNodeName();
        
        NodeList children = node.getChildNodes();
        if( children != null )
        {
          int len = children.getLength();
          for( int i = 0; i < len; i++ )
          {
            Node child = children.item(i);
            if( child.getNodeType() == Node.ELEMENT_NODE )
            {
              String childName = child.getNodeName();
              
              // ignore for treenode4, because
              // this is impossible to check here.
              // sometimes required, sometimes not allowed
              if ( !childName.equalsIgnoreCase("treenode4"))
              {
                XMLConfig.XMLTag tag = m_config.getTag( name );
                if (tag != null)
                {
                  boolean erroron = true;
    
                  // regular xml:layout check
                  if( (! tag.subnodesH.containsKey(childName)) )
                  {
                    //special for page: detect xci: or njx: tags.
                    if (name.equals("page")&&
                        (childName.startsWith("xci") ||
                         childName.startsWith("njx")))
                      erroron = false;
                  }
                  else
                    erroron = false;
                  
                  if( erroron )
                  {
                    // A child without casaindex is never reported, because messages are routed by
                    // that index; div children are skipped as well.
                    Node casaIndexNode = child.getAttributes().getNamedItem("casaindex");
                    if (casaIndexNode != null)
                    {
                        String casaIndex = casaIndexNode.getNodeValue();
                        if (casaIndex != null)
                        {
                            if( "div".equalsIgnoreCase(childName) )
                            {
                                // div subnodes are not reported
                            }
                            else
                            {
                                Message msg=new Message(Message.TYPE_ERROR, "'" +childName + "' is not a valid subnode of '" +name+"'");
                               m_protocol.findProtocolItemFor(casaIndex).addMessage(msg);
                            }
                        }
                    }
                  }
                  checkLogic(child);
                }
              }
            }
          }
        }
      }
    }

     // this examines if the control is depending on other sizings.
    // therefore we need to look at the tags attributes and if
    // all needed have been assigned.
    private boolean checkWidth(Node node)
    {
      // Works like checkHeight, with two differences: the tag's attribute list is scanned only up
      // to the first width or takefullwidth entry, so only that one is checked, and takefullwidth
      // is treated as missing only when width is also absent. The children's result is not passed
      // upward; only this element's own width or takefullwidth decides the return value.
      short type = node.getNodeType();
      boolean depends = false;
      if( type == Node.ELEMENT_NODE )
      {
        String name = node.getNodeName();

        // Recurse
        NodeList children = node.getChildNodes();
        if( children != null )
        {
          int len = children.getLength();
          for( int i = 0; i < len; i++ )
          {
            Node child = children.item(i);
            depends |= checkWidth( child );
          }
        }

        if( depends )
        {
          XMLConfig.XMLTag tag = m_config.getTag( name );
          if( tag != null )
          {
            NamedNodeMap attributes = node.getAttributes();
            Node casaIndexNode = attributes.getNamedItem("casaindex");
            String casaIndex = "0";
            if (casaIndexNode != null)
                casaIndex = casaIndexNode.getNodeValue();

            ArrayList listAttrs = tag.attributes;
            for (int nA=0; nA < listAttrs.size(); nA++)
            {
              XMLConfig.XMLAttr attr = (XMLConfig.XMLAttr)listAttrs.get(nA);
              if (attr.name.equals( "width" ))
              {
                Node nodeAttr = attributes.getNamedItem("width");
                if (nodeAttr == null)
                {
                  Message msg = new Message( Message.TYPE_WARNING, "Missing width attribute" );
                  m_protocol.findProtocolItemFor( casaIndex ).addMessage( msg );
                }
                break;
              }
              if (attr.name.equals( "takefullwidth" ))
              {
                Node nodeAttr = attributes.getNamedItem("takefullwidth");
                if (nodeAttr == null)
                {
                  nodeAttr = attributes.getNamedItem("width");
                  if (nodeAttr == null)
                  {
                    Message msg = new Message( Message.TYPE_WARNING, "Missing takefullwidth attribute" );
                    m_protocol.findProtocolItemFor( casaIndex ).addMessage( msg );

                    //for beauty fill in this.
                    Node namNode = document.createAttribute("takefullwidth");
                    namNode.setNodeValue("true");
                    attributes.setNamedItem(namNode);
                  }
                }
                break;
              }
            }
          }
        }

        // Resets the result, so a parent sees true only if this element itself has a percentage
        // width or takefullwidth="true", including one added above.
        depends = false;
        NamedNodeMap attributes = node.getAttributes();

        Node attr = attributes.getNamedItem("width");
        if( attr != null )
        {
          String value = attr.getNodeValue();
          if( value != null )
          {
            if (value.endsWith("%"))                // % dependend
              depends = true;
          }
        }

        attr = attributes.getNamedItem("takefullwidth");
        if( attr != null )
        {
          String value = attr.getNodeValue();
          if( value != null )
          {
            if (value.equals("true"))
              depends = true;
          }
        }
      }
      return depends;
    }

    //quick dump instead of serialize
    private void writeDoc(Node node, int level)
    {try{
        // Writes only element nodes, so text and comments are dropped. Attribute values are
        // inserted as the DOM returns them, and no line breaks are written between tags.
        short type = node.getNodeType();

        String spaces="";
        // Indents four spaces per level; level 2 gives eight spaces.
        for (int nIns=0;nIns<level*4;nIns++) spaces +=" ";

        switch( type )
        {
            case Node.ELEMENT_NODE:
            {
                String name = "<" + node.getNodeName();

                NamedNodeMap attributes = node.getAttributes();
                if( attributes != null )
                {
                    int len = attributes.getLength();
                    for( int i = 0; i < len; i++ )
                    {
                        Node attr = attributes.item(i);
                        name += " " + attr.getNodeName() + "=\"" + attr.getNodeValue() + "\"";
                    }
                }

                name += ">";
                m_xmlSource.append(spaces+name);

                NodeList children = node.getChildNodes();
                if( children != null )
                {
                    int len = children.getLength();
                    for( int i = 0; i < len; i++ )
                        writeDoc(children.item(i),level+1);
                }
                // The closing tag is written after all children, with the same indentation as the
                // opening tag.
                m_xmlSource.append(spaces+"</" + node.getNodeName() + ">");
                break;
            }
        }
    } catch (ControlParserGuardException ex) { }}

    /**
     * Local class to do an error handling on parse time
     */
    class Errors
        implements ErrorHandler
    {

        /**
         * Warnings are discarded.
         */
        public void warning(SAXParseException e)
        {
        }

        public void error(SAXParseException e)
        {
           // parse errors are ignored
        }

        /**
         * Delegates to error, so even fatal errors are swallowed and parsing continues, as the
         * continue-after-fatal-error feature allows.
         */
        public void fatalError(SAXParseException e)
            throws SAXException
        {try{
            error(e);
        } catch (ControlParserGuardException ex) { }}
    }
}
