package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * Handle the IFOP tag.
 */
public class IFOP2Handler implements IFOPTag2Handler
{
    /**
     * Set by readAttributes on every start tag, so a handler instance carries state from the last
     * tag it processed and is not reentrant.
     */
    String m_propertyName;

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
            // Without a protocol item the style argument is never read here, so passing null is
            // harmless.
            return generateXMLForStartTag(tag, attrs, nodeActual, null, null);
        } catch (IFOP2HandlerArrayOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Creates XML for the start tag. Write into the XSL-document.
     *
     * @param tag - name of the tag
     * @param attrs - Attributes of the tag
     * @param nodeActual - the current DOM-node of the webbean, the property
     *   is read from it
     * @param protocollEntry - information stored in the protocoll
     */
    @Override
    public String generateXMLForStartTag(String tag, AttributeList attrs,
            Object nodeActual, ProtocolItem protocollEntry,
            FOP2Style style)
    {
        try {
            StringBuffer helper = new StringBuffer();

            // Attributes must be read before fillProtocol, which trims the property name and turns
            // a blank one into null.
            readAttributes(attrs);
            if (protocollEntry != null) {
                // Blank names are only normalized here, so without a protocol item a name of
                // spaces is still looked up as given.
                fillProtocol(protocollEntry);
            }

            // The cell and block opened here are closed only by generateXMLForEndTag, so both
            // calls must be paired.
            helper.append("<fo:table-cell><fo:block>\n");

            if (m_propertyName != null) {
                // read the property
                Object value = ObjectAccessUtil.
                        getPropertyValue(nodeActual, m_propertyName, false);
                // A missing value leaves the cell empty instead of failing; the error is recorded
                // only when a protocol item exists.
                if (value != null) {
                    // The converted text is escaped for XML, like in the image handler.
                    helper.append(StringMgmt.convertStringToProperXML(StringMgmt.convertObjectIntoString(value)));
                }
                else if (protocollEntry != null) {
                    // error message
                    protocollEntry.addMessage(new Message(Message.TYPE_ERROR,
                            "Attribute VALUEPROP not found"));
                }
            }
            return helper.toString();
        } catch (IFOP2HandlerArrayOutOfBoundsException e) {
            return null;
        }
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
        try {
            StringBuffer helper = new StringBuffer();

            helper.append("</fo:block></fo:table-cell>\n");

            return helper.toString();
        } catch (IFOP2HandlerArrayOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Reads the tag attributes.
     * @param attrs - Attributes of the tag
     */
    private void readAttributes(AttributeList attrs)
    {
        try {
            m_propertyName = attrs.getValue("valueprop");
        } catch (IFOP2HandlerArrayOutOfBoundsException e) {
        }
    }

    /**
     * Writes information about this tag in the protocol.
     * @param protocolItem - information stored in the protocoll
     */
    private void fillProtocol(ProtocolItem protocolItem)
    {
        // remove empty texts
        if (m_propertyName != null) {
            // 1. trim
            m_propertyName = m_propertyName.trim();
            // 2. no spaces
            if (m_propertyName.length() == 0) {
                m_propertyName = null;
            }
        }
        // Reached with null both when the attribute is absent and when it held only spaces.
        if (m_propertyName == null) {
            protocolItem.addMessage(new Message(Message.TYPE_ERROR,
                    "Attribute VALUEPROP is not set"));
        } else {

            // add the property-name
            protocolItem.addProperty(m_propertyName);
        }
    }

}
