package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * Handle the IMAGE tag.
 */
public class IMAGE2Handler implements IFOPTag2Handler, IFOPWriteTempFileHandler
{
    /**
     * Starts as the image attribute, may be replaced by the property value and then by the path
     * rewritten for PDF includes.
     */
    String m_image;
    String m_propertyName;
    String m_width;
    String m_height;

    // if image should reference a temp-image
    boolean m_createTempFile = false;

    /**
     * Return the name to write in the temp-file.
     */
    @Override
    public String getTempFileName()
    {
        try {
            if (m_createTempFile) {
                if (m_image.startsWith("file:///")) {
                    return m_image.substring(8);
                }
                return m_image;
            }
            return "";
        } catch (IMAGE2HandlerParseException e) {
            return null;
        }
    }

    /**
     * Creates XML for the start tag. Write into the XSL-document.
     *
     * @param tag - name of the tag
     * @param attrs - Attributes of the tag
     * @param nodeActual - the current DOM-node of the webbean
     * @see #generateXMLForEndTag
     */
    @Override
    public String generateXMLForStartTag(String tag, AttributeList attrs,
            Object nodeActual)
    {
        try {
            return generateXMLForStartTag(tag, attrs, nodeActual, null, null);
        } catch (IMAGE2HandlerParseException e) {
            return null;
        }
    }

    /**
     * Creates XML for the start tag. Write into the XSL-document.
     *
     * @param tag - name of the tag
     * @param attrs - Attributes of the tag
     * @param nodeActual - the current DOM-node of the webbean, the image
     *   property is read from it
     * @param protocollEntry - information stored in the protocoll
     */
    @Override
    public String generateXMLForStartTag(String tag, AttributeList attrs,
            Object nodeActual, ProtocolItem protocollEntry,
            FOP2Style style)
    {
        StringBuffer helper = new StringBuffer();

        // Fields are overwritten on every call, so values from a previous tag never leak except
        // through a null attribute being read as null.
        readAttributes(attrs);
        if (protocollEntry != null) {
            fillProtocol(protocollEntry);
        }

        // An empty string rather than null so the checks below can use equals without a null test.
        String value = "";
        if (m_propertyName != null) {
            // read the property
            Object objectValue = ObjectAccessUtil.getPropertyValue(nodeActual,
                m_propertyName, false);
            if (objectValue != null) {
                // make work the special-character for HTML and ISO-Character-Set
                value = StringMgmt.convertStringToProperXML(objectValue.
                        toString());
            }
        }
        // With neither a property value nor an image attribute nothing at all is emitted, not even
        // an empty cell.
        if (value.equals("") && (m_image == null)) {
            // not image found. Return only empty string, no table
            return "";
        }
        // if image from property exist,
        // set the property for next code
        if (!value.equals("")) {
            // A non-empty property value takes priority over the image attribute.
            m_image = value;
        }

        // change the path for include-images
        FOPSetPathForPDFIncludes attribute =
            new FOPSetPathForPDFIncludes(m_image, protocollEntry);
        // Path rewriting and the temp-file flag both come from the same helper and must be read
        // after m_image is final.
        m_image = attribute.getPathForPDFImageIncludes();
        m_createTempFile = attribute.writeTempFile();

        helper.append("<fo:table-cell><fo:block>\n");
        helper.append("<fo:table table-layout=\"fixed\">\n");
        helper.append("  <fo:table-column column-number=\"1\"");
        if (m_width != null) {
            helper.append(" column-width=\"" + m_width + "\"");
        }
        helper.append(" />\n");
        helper.append("  <fo:table-body>\n");
        helper.append("  <fo:table-row><fo:table-cell");
        if (m_height != null) {
            helper.append(" height=\"" + m_height + "\"");
        }
        helper.append("><fo:block>\n");
        String addPrexString = "";

        if ((m_image != null) && (m_image.indexOf(":") < 0)) {
            addPrexString = "file:///";
        }
        helper.append("    <fo:external-graphic src=\"url(" + addPrexString +
            m_image + ")\" />\n");
        helper.append("  </fo:block></fo:table-cell></fo:table-row>\n");
        helper.append("  </fo:table-body>\n");
        helper.append("</fo:table>\n");
        helper.append("</fo:block></fo:table-cell>\n");

        return helper.toString();
    }

    /**
     * Creates XML for the end tag. Write into the XSL-document.
     *
     * @param tag - name of the tag
     * @param nodeActual - the current DOM-node of the webbean, ignored by this
     *   method
     * @see #generateXMLForStartTag
     */
    @Override
    public String generateXMLForEndTag(String tag, Object nodeActual)
    {
        // The start tag already emits the complete table, so there is nothing to close.
        return "";
    }

    /**
     * Reads the tag attributes.
     * @param attrs - Attributes of the tag
     */
    private void readAttributes(AttributeList attrs)
    {
        try {
            m_image = attrs.getValue("image");
            m_propertyName = attrs.getValue("valueprop");
            m_width = attrs.getValue("width");
            m_height = attrs.getValue("height");
        } catch (IMAGE2HandlerParseException e) {
        }
    }

    /**
     * Writes information about this tag in the protocol.
     * @param protocolItem - information stored in the protocoll
     */
    private void fillProtocol(ProtocolItem protocolItem)
    {
        // remove empty texts
        if (m_image != null) {
            // 1. trim
            m_image = m_image.trim();
            // 2. no spaces
            if (m_image.length() == 0) {
                m_image = null;
            }
        }

        if (m_propertyName != null) {
            // 1. trim
            m_propertyName = m_propertyName.trim();
            // 2. no spaces
            if (m_propertyName.length() == 0) {
                m_propertyName = null;
            }
        }
        if ((m_propertyName == null) && (m_image == null)) {
            // protocol-message
            if (protocolItem.isAdminLayoutWarnings()) {
                // Admins get a problem entry with a category code; everyone else gets a plain
                // error message.
                protocolItem.addMessage4Problem(Protocol.CIS_FOP_PROPERTY,
                        "One of the properties Image or VALUEPROP should be set");
            } else {
                protocolItem.addMessage(new Message(Message.TYPE_ERROR,
                        "One of the Attributes Image or VALUEPROP should be set"));
            }
        }

        // add the property-name
        protocolItem.addProperty(m_propertyName);
    }

}
