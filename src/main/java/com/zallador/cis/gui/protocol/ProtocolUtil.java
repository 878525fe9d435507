/*
 * Rewrites an XML string while parsing it with SAX, giving each start tag a running number in an
 * added attribute and re-escaping attribute values and text as they are copied into a buffer. In
 * normal mode each element is also recorded as a ProtocolItem in the Protocol. In expanded mode
 * nothing is recorded, and the number goes into a separate attribute. Element names switch on
 * feature flags in the Protocol. The static entry point creates a fresh instance per call, so the
 * counter, buffer and log belong to a single parse.
 */
package com.zallador.cis.gui.protocol;

import com.zallador.cis.log.ILog;
import com.zallador.cis.util.StringMgmt;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Extends the SAX1 HandlerBase, so the parser reports elements through the old AttributeList
 * interface and the element name as a single string.
 */
public class ProtocolUtil extends HandlerBase {
    /**
     * Attribute name of the tag index
     */
    public static final String ATTRNAME_TAGINDEX = "casaindex";
    /**
     * Attribute name of the expanded tag index
     */
    public static final String ATTRNAME_TAGINDEX_EXPAND = "casaidxexpand";
    /**
     * Static method for delegating a call to the private and not static method
     */
    public static String insertTagIndices(String xmlInput, ILog casaLog, Protocol protocol, boolean isExpandedIndex) throws Throwable {
        try {
            // A new instance per call restarts numbering at 1 for each document. Only
            // ProtocolUtilException is turned into null; every other Throwable from the parse
            // reaches the caller.
            return new ProtocolUtil(protocol, isExpandedIndex).insertTagIndicesInternally(xmlInput, casaLog);
        } catch (ProtocolUtilException 
       e) {
            // Nothing to be done
            return null;
        }
    }


    private boolean isExpandedIndex() {
        return (m_expandedIndex);
    }
    private ProtocolUtil(Protocol protocol, boolean expandedIndex) {
        m_protocol = protocol;  	
        m_expandedIndex = expandedIndex;  
    }

    /**
     * Returns the raw casaindex value, or null when the element has no such attribute, as
     * AttributeList.getValue does for absent names.
     */
    public static String findTagIndex(AttributeList attributeList) {
        try {
            return (attributeList.getValue(ATTRNAME_TAGINDEX));
        } catch (ProtocolUtilException 
       e) {
            // Nothing to be done
            return null;
        }



    }

    /**
     * Example: for casaindex="7" this returns casaindex="7" ready to splice into a tag; when the
     * attribute is missing or empty it returns "".
     */
    public static String buildTagIndexAttr(AttributeList attributeList) {
        String retAttr = "";
        String idx = attributeList.getValue(ATTRNAME_TAGINDEX);
        if ((idx != null) && (idx.length() != 0)) {
            retAttr = ATTRNAME_TAGINDEX + "=\"" + idx + "\"";
        } 
        return (retAttr);
    }

    public static String getCasaIndex(AttributeList attributeList) {
        try {
            return (attributeList.getValue(ATTRNAME_TAGINDEX));
        } catch (ProtocolUtilException 
       e) {
            // Nothing to be done
            return null;
        }

    }


    /**
     * SAX DocumentHandler method for character data.
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        // SAX may split one text node into several calls; each chunk is escaped and appended on
        // its own.
        try {
            // Character data is escaped like attribute values before it is appended.
            String s = new String(ch, start, length);
            m_buffer.append(StringMgmt.convertStringToProperXML(s));
        } catch (ProtocolUtilException 
       e) {
            // Nothing to be done
        }
    }

    /**
     * SAX DocumentHandler method for xml tags with attributes.
     */
    public void startElement(String name, AttributeList attributes)
        throws SAXException {
        try {
            // Go over current attributes
            m_tagCount++;
            // The counter was already incremented, so the first element gets 1. The message lists
            // the other attributes as "name/value " pairs and leaves out an existing casaindex;
            // for example, <input name="a" casaindex="3"> seen as the fifth tag is recorded as
            // item 5 with message "name/a ".
            if (!isExpandedIndex()) {
                StringBuffer message = new StringBuffer();
                for (int i = 0; i < attributes.getLength(); i++) {
                    if (attributes.getName(i) == null) {
                        continue;
                    }
                    if (attributes.getName(i).equals(ATTRNAME_TAGINDEX)) {
                        continue;
                    }
                    message.append(attributes.getName(i) + "/" + attributes.getValue(i) + " ");
                }
                ProtocolItem protocolItem =
                    new ProtocolItem(m_tagCount, name, message.toString(), m_protocol);
                m_protocol.addProtocolItem(protocolItem);
            }
            m_buffer.append("<"+name);
            for (int i = 0; i < attributes.getLength(); i++) {
                // In normal mode an incoming casaindex is dropped, so the fresh number replaces
                // it. Expanded mode keeps every attribute and writes the number under
                // casaidxexpand instead.
                if (!isExpandedIndex() && ATTRNAME_TAGINDEX.equals(attributes.getName(i))) {
                    continue;
                }
                m_buffer.append(" ");
                m_buffer.append(attributes.getName(i));
                m_buffer.append("=");
                String value = "\""+StringMgmt.convertStringToProperXML(attributes.getValue(i))+"\"";
                m_buffer.append(value);
            }
            // The generated attribute always comes last. For example, a third element <field
            // a="x"> in normal mode becomes <field a="x" casaindex="3"> followed by a newline.
            m_buffer.append(" ");
            if (!isExpandedIndex()) {
                m_buffer.append(ATTRNAME_TAGINDEX);
            } else {
                m_buffer.append(ATTRNAME_TAGINDEX_EXPAND);
            }
            m_buffer.append("=");
            m_buffer.append("\"");
            m_buffer.append(m_tagCount);
            m_buffer.append("\"");
            m_buffer.append(">\n");
            // The exact-name test ignores case, but endsWith is case-sensitive, so prefixed names
            // such as "x:autocomplete" also match. Flags are only ever set to true here and never
            // cleared.
            if ( "dateinput2".equalsIgnoreCase(name) || 
                 name.endsWith("dateinput2") || 
                 "autocomplete".equalsIgnoreCase(name) ||
                 name.endsWith("autocomplete") ||
                 "iconlist".equalsIgnoreCase(name) ||
                 name.endsWith("iconlist")){ 
                m_protocol.setUseJQuery(true);
            }
            if ( "rchart".equalsIgnoreCase(name) || name.endsWith("rchart")){ 
                m_protocol.setUseChartJS(true);
                m_protocol.setUseJQuery(true);
            }
            if ( "rpiechart".equalsIgnoreCase(name) || name.endsWith("rpiechart")){ 
                m_protocol.setUseChartJS(true);
                m_protocol.setUseJQuery(true);
            }
            if ( name.startsWith("bmobile:")) {
                m_protocol.setUseBootstrap(true);
                m_protocol.setUseJQuery(true);
            }
            // A name starting with "bmobile:simple" also passed the "bmobile:" check above, so it
            // gets Bootstrap, jQuery and Datatables.
            if ( name.startsWith("bmobile:simple")) {
                m_protocol.setUseDatatables(true);
            }
            if ( name.startsWith("openstreetmap")) {
                m_protocol.setUseOSM(true);
                m_protocol.setUseJQuery(true);
            }
        } catch (Throwable 
       e) {
            // Any failure is logged and then replaced by an Error, which stops the parse. The
            // original exception is kept only in the log.
            m_log.appendException(e);
            throw new Error("Error occured");
        }
    }

    /**
     * SAX DocumentHandler method for closing xml tags.
     */
    public void endElement(String name)
        throws SAXException {
        try {
            // An empty element such as <a/> is written back as a separate open and close tag pair.
            m_buffer.append("</" + name + ">\n");
        } catch (ProtocolUtilException 
       e) {
            // Nothing to be done
        }
    }


    /**
     * Default constructor.
     */
    protected ProtocolUtil() {
        m_tagCount = 0;
    }



    /** StringBuffer used to accumulate characters. */
    private StringBuffer m_buffer;
    /** ILog instance used to log possible errors. */
    private ILog m_log;

    /**
     * Inserts tag indexes into an XML document.
     * @param xml xml document
     * @param log instance used to log possible errors
     * @return xml document with tag indexes
     */
    private String insertTagIndicesInternally(String xml, ILog log) throws Throwable {
        // The log is assigned before the try, so both the catch below and startElement's catch can
        // use it.
        m_log = log;
        try {
            m_buffer = new StringBuffer();
            // The declaration is fixed to UTF-8 whatever the input declared, because the output is
            // built as a Java String.
            m_buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

            final StringReader reader = new StringReader(xml); 
            final InputSource inputSource = new InputSource(reader);
            final SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // Keep external entities and DTDs out of the parsed document
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final SAXParser parser = saxFactory.newSAXParser();
            // Parsing drives characters, startElement and endElement on this instance, filling
            // m_buffer in document order.
            parser.parse(inputSource, this);
            return m_buffer.toString();

        } catch (Throwable 
       e) {
            m_log.appendException(e);
            // The buffer is replaced with error text, but the exception is rethrown, so
            // insertTagIndices never returns that text.
            m_buffer = new StringBuffer();
            m_buffer.append("Error: " + e.toString());
            throw e; 
        }
    }
    private Protocol m_protocol;
    /**
     * Counts start tags across the whole document in document order; it is never reset during a
     * parse.
     */
    private int m_tagCount=0;
    /** Use the expanded index attribute? **/
    private boolean m_expandedIndex=false;
}
