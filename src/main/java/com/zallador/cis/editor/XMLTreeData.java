package com.zallador.cis.editor;

import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * this class receives the XML node structure and provides all the functionality
 * to handle the nodes
 */
public class XMLTreeData {
    /** the document which is used by the DOM-parser */
    Document m_document;

    /** the tree-structure */
    Vector m_nodeTreeList;

    /** table nodes (flat) */
    Vector m_nodeList;

    /** an error list with all errors occurred while rendering the XML */
    Vector m_errorList;

    /** content of the xml file as a string */
    String m_xmlSource;

    /** root node */
    Node m_root;

    /** dom-parser */
    DOMParser m_parser;

    /**
     * constructor for an empty tree.
     */
    public XMLTreeData() {
        init();
    }

    /**
     * constructor for a tree with an xml-source
     */
    public XMLTreeData(String xml) {
        init();
        setXMLSource(xml);
    }

    /**
     * get all nodes of the tree
     */
    public XMLNodeInfo[] getNodes() {
        try {
            // The array is a snapshot in tree order. Adding to the list later does not change an
            // array that was already returned.
            XMLNodeInfo[] n = new XMLNodeInfo[m_nodeTreeList.size()];
            for (int i = 0; i < m_nodeTreeList.size(); i++) {
                n[i] = (XMLNodeInfo) m_nodeTreeList.get(i);
            }
            return n;
        } //try
        catch (XMLTreeDataParseException e) {
            return null;
        }//catch
    }

    /**
     * returns all the attributes of the node with the given index.
     */
    public XMLAttributeInfo[] getNodeAttributes(int index) {

        XMLAttributeInfo[] ai = new XMLAttributeInfo[0];

        // An index past the end gives an empty array. A negative index is not checked here.
        if (index >= m_nodeList.size()) {
            return ai;
        }//if

        Node node = (Node) m_nodeList.get(index);

        if (node == null) {
            return ai;
        }//if

        org.w3c.dom.NamedNodeMap namedNodeMap = node.getAttributes();

        // The array length equals the attribute count, so an element with no attributes gives an
        // empty array, not null.
        ai = new XMLAttributeInfo[namedNodeMap.getLength()];

        for (int i = 0; i < namedNodeMap.getLength(); i++) {
            Node nodeAttr = namedNodeMap.item(i);

            ai[i] = new XMLAttributeInfo(nodeAttr.getNodeName(), nodeAttr.getNodeValue());
        }//for

        return ai;

    }//getNodeAttributes

    /**
     * returns all the childnodes of the node with the given index
     */
    public XMLNodeInfo[] getNodeChildren(int index) {
        XMLNodeInfo[] ni = new XMLNodeInfo[0];

        if (index >= m_nodeList.size()) {
            return ni;
        }//if

        Node n = (Node) m_nodeList.get(index);

        if (n == null) {
            return ni;
        }//if

        NodeList nl = n.getChildNodes();

        int nodeIndex;

        if (nl != null) {
            //fill the node-child-list with the nodes
            Vector nil = new Vector();
            for (int i = 0; i < nl.getLength(); i++) {

                // The lookup goes through the flat DOM list. Children that were never indexed,
                // such as text nodes, return -1 and are skipped.
                nodeIndex = m_nodeList.indexOf(nl.item(i));

                if (nodeIndex >= 0) {
                    // The same index is valid in m_nodeTreeList because buildNodeList fills both
                    // lists in step.
                    nil.add((XMLNodeInfo) m_nodeTreeList.get(nodeIndex));
                }//if
            }//for
            //create the array and fill with the data
            ni = new XMLNodeInfo[nil.size()];

            for (int i = 0; i < nil.size(); i++) {
                ni[i] = (XMLNodeInfo) nil.get(i);
            }//for

        }//if

        return ni;
    }//getNodeChildren

    /**
     * this method renders the xml-source and holds the node list with all sub-nodes
     */
    public boolean setXMLSource(String doc) {
        // Both lists are cleared before parsing so that a failed parse leaves no nodes from an
        // earlier document behind.
        m_xmlSource = doc;
        m_errorList.clear();

        m_nodeTreeList.clear();
        m_nodeList.clear();

        Reader xmlReader = new StringReader(m_xmlSource);
        InputSource xmlInput = new InputSource(xmlReader);

        // The source is already a String read through a StringReader, so this encoding is only a
        // hint on the InputSource.
        xmlInput.setEncoding("UTF-8");

        try {
            // With continue-after-fatal-error set in init(), parsing can go on past malformed
            // markup, and the handler in Errors is told about each problem.
            m_parser.parse(xmlInput);
            m_document = m_parser.getDocument();
            m_root = m_parser.getDocument().getDocumentElement();

            // Only entries in m_errorList stop the build. The handler adds fatal errors to this
            // list; warnings and other errors go only to its own errorNodes map.
            if (m_errorList.size() <= 0) {

                // The root element gets depth 0 and id 0. Each nested element is one level deeper.
                buildNodeList(m_root, 0);

                return true;
            } else {
                return false;
            }//else

        }//try
        catch (Throwable t) {
            // Any failure, including an absent root element, is turned into an entry in the error
            // list and a false return.
            m_errorList.add(t.toString());
            return false;
        }//catch
    }//setXMLSource

    /**
     * this method transforms the rendered xml into a tree-list-structure
     */
    private void buildNodeList(Node n, int deep) {
        // Only element nodes become tree entries. Comments, processing instructions and text never
        // get an index.
        if (n.getNodeType() == Node.ELEMENT_NODE) {
            String name = n.getNodeName();

            // The id is the current list size, so it equals this node's position in both
            // m_nodeTreeList and m_nodeList.
            XMLNodeInfo ni = new XMLNodeInfo(name, deep, m_nodeTreeList.size());
            // These two adds must stay together and in this order. getNodeChildren relies on index
            // i naming the same element in both lists.
            m_nodeTreeList.add(ni);
            m_nodeList.add(n);

            NodeList nl1 = n.getChildNodes();

            if (nl1 != null) {

                int l = nl1.getLength();

                for (int j = 0; j < l; j++) {
                    org.w3c.dom.Node node1 = nl1.item(j);

                    if (node1.getNodeType() == Node.TEXT_NODE) {
                        // Each text child overwrites the one before it, so only the last one is
                        // kept. For <a>x<b/>y</a>, the text of a is "y".
                        ni.setText(node1.getNodeValue());
                    }
                    else if (node1.getNodeType() == Node.ELEMENT_NODE) {
                        // Elements are numbered in document order, parent before children. For
                        // <a><b/><c/></a>, the ids are a=0, b=1, c=2.
                        buildNodeList(node1, deep + 1);
                    }//else
                }

            }

        }//if

    }//buildNodeList

    /**
     * perform basic initialization
     */
    private void init() {
        //initialize lists
        m_nodeTreeList = new Vector();
        m_nodeList = new Vector();
        m_errorList = new Vector();

        // Create an instance of the Errors class.
        Errors errors = new Errors();

        // Create an instance of the parser.
        m_parser = new DOMParser();
        // The handler is registered before any parse, so every warning and error from setXMLSource
        // goes through Errors.store.
        m_parser.setErrorHandler(errors);

        //parameters for the parser
        try {
            // defer-node-expansion
            m_parser.setFeature(
                "http://apache.org/xml/features/dom/defer-node-expansion",
                 true);
            //continue-after-fatal-error
            m_parser.setFeature(
                "http://apache.org/xml/features/continue-after-fatal-error",
                true);
            // do not resolve external entities or load external DTDs
            m_parser.setFeature(
                "http://xml.org/sax/features/external-general-entities",
                false);
            // External parameter entities and external DTDs are turned off too, so parsing only
            // reads the given string.
            m_parser.setFeature(
                "http://xml.org/sax/features/external-parameter-entities",
                false);
            m_parser.setFeature(
                "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                false);
        } //try
        catch (Throwable t) {
            m_errorList.add(t.toString());
            // Any feature the parser rejects makes the constructor fail, so no instance exists
            // with a parser that is only partly set up.
            throw new Error("Error occured");
        }//catch

    }//init

    /**
     * informations about one nodes
     */
    public class XMLNodeInfo {
        private String m_name;
        private int m_deep;
        private int m_id;
        private String m_text;

        public XMLNodeInfo(String name, int deep, int id) {
            m_name = name;
            m_deep = deep;
            m_id = id;
        }//XMLNodeInfo

        /**
         * returns the deep value of the node in the tree
         */
        public int getDeep() {
            return m_deep;
        }//getDeep

        /**
         * sets the deep value of the node in the tree
         */
        public void setDeep(int deep) {
            try {
                m_deep = deep;
            } // try
            catch (XMLTreeDataParseException en) {
                return;
            }//catch
        }//setDeep

        /**
         * returns the id in the tree
         */
        public int getId() {
            return m_id;
        }

        /**
         * sets the id in the tree
         */
        public void setId(int id) {
            try {
                m_id = id;
            } // try
            catch (XMLTreeDataParseException en) {
                return;
            }//catch
        }//setId

        /**
         * returns the name of the node
         */
        public String getName() {
            return m_name;
        }//getName

        /**
         * sets the name of the node
         */
        public void setName(String name) {
            try {
                m_name = name;
            } //try
            catch (XMLTreeDataParseException en) {
                return;
            }//catch
        }//setName

        /**
         * returns the node text (that means: the text inside the node)
         */
        public String getText() {
            return m_text;
        }//getText

        /**
         * sets the node text (that means: the text inside the node)
         */
        public void setText(String text) {
            try {
                m_text = text;
            } //try
            catch (XMLTreeDataParseException en) {
                return;
            }//catch
        }//setText
        
    }//XMLNodeInfo

    /**
     * informations about the attributes of one nodes
     */
    public class XMLAttributeInfo {
        private String m_attribute;
        private String m_value;

        public XMLAttributeInfo(String attribute, String value) {
            m_attribute = attribute;
            m_value = value;
        }//XMLAttributeInfo

        /**
         * returns the attribute-name
         */
        public String getAttributeName() {
            return m_attribute;
        }//getAttributeName

        /**
         * returns the attribute-value
         */
        public String getValue() {
            return m_value;
        }

        /**
         * sets the attribute-value
         */
        public void setValue(String value) {
            try {
                m_value = value;
            } //try
            catch (XMLTreeDataParseException en) {
                return;
            } //catch
        }//setValue

    }//XMLAttributeInfo

    /**
     * class to handle the rendering-errors
     */
    class Errors implements ErrorHandler {
        /**
         * Maps a DOM node to the text of all messages reported while that node was current. This
         * map is never cleared between parses unless clearErrors is called.
         */
        HashMap errorNodes = new HashMap();
        
        // Treat validation warnings
        public void warning(SAXParseException ex) {
            try {
                store(ex, "[Warning]");
            } // try
            catch (XMLTreeDataParseException en) {
                return;
            }//catch
        }

        // Treat validation errors
        public void error(SAXParseException ex) {
            try {
                store(ex, "[Error]");
            } // try
            catch (XMLTreeDataParseException en) {
                return;
            }//catch
        }

        // Dump fatal errors
        public void fatalError(SAXParseException ex)
            throws SAXException {
            try {
                m_errorList.add(ex.toString());
                store(ex, "[Fatal Error]");
            } //try
            catch (XMLTreeDataParseException en) {
                return;
            }//catch
        }

        // Get numbers of errors for this document.
        public int getErrorCount() {
            try {
                return errorNodes.size();
            } //try
            catch (XMLTreeDataParseException en) {
                return 0;
            }//catch
        }

        // Get nodes that have errors.
        public HashMap getErrorNodes() {
            return errorNodes;
        }

        // Get the error assigned to a node.
        public Object getError(Node n) {
            try {
                return errorNodes.get(n);
            } //try
            catch (XMLTreeDataParseException en) {
                return null;
            }//catch
        }

        // Unmark all errors
        public void clearErrors() {
            try {
                errorNodes.clear();
            } //try
            catch (XMLTreeDataParseException en) {
                return;
            }//catch
        }

        // Store the exception.
        void store(SAXParseException e, String tag) {
            // For example, the message reads "[Error] at line number, 3: ..." followed by a
            // newline.
            String msg =
                tag + " at line number, " + e.getLineNumber() +
                ": " + e.getMessage() + "\n";

            Node n = null;
            try {
                // Try to get the Xerces-specific property for the current DOM node.
                DOMParser dp = m_parser;
                // This is the node the parser was building when the problem was reported. If no
                // node is available, the message is dropped.
                n = (Node) dp.getProperty(
                    "http://apache.org/xml/properties/dom-node");
                if (n == null) {
                    return;
                }
            } //try
            catch (SAXException ex) {
                // The property could not be read; record it and return from this method.
                m_errorList.add(ex.toString());
                return;
            }//catch

            String msgs = (String) errorNodes.get(n);
            if (msgs != null) {
                // Messages for the same node are concatenated in the order they are reported.
                errorNodes.put(n, msgs + msg);
            } else {
                errorNodes.put(n, msg);
            }
        }//store

    }//Errors
    
}//XMLTreeData
