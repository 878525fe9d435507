/*
 * Renders a cell that shows a model property as a skype: link and keeps it in step with the model.
 * The start tag writes the cell and a reactOnModelUpdate function for this index. The init script
 * resets that index's buffer, looks the cell up into C_<index> on first use and registers the
 * function as a model listener, so it relies on the start-tag cell already being in the page.
 * casaIndex keeps the cell id, buffer, cell variable and function names separate for each control.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.Map;

import org.xml.sax.AttributeList;

public class SKYPECALLHandler implements ITagHandler
{

    /**
     * Name of the model property shown as the link; null when the tag has no valueprop attribute.
     */
    String m_valueprop;

    public SKYPECALLHandler() {
    }

    public void generateHTMLForStartTag(int casaIndex, String tagName, AttributeList attlist, ITagHandler[] tagHandlers, StringBuffer outbuffer,
            ProtocolItem protocol) {
        readAttributes(attlist);
        fillProtocol(protocol);
        // Runs after readAttributes so that the XSD entry uses this tag's valueprop.
        generateXSD(protocol,attlist);

        outbuffer.append("<!-- SKYPECALL begin -->\n");
        outbuffer.append("<td id='SC" + casaIndex + "' class='LABELCellPlainText'>\n");
        outbuffer.append("</td>\n");
        outbuffer.append("<script>\n");

        outbuffer.append("function reactOnModelUpdate" + casaIndex + "(model)\n");
        outbuffer.append("{\n");
        // Without valueprop, the listener function is still written but has an empty body.
        if (m_valueprop != null) {
            outbuffer.append("var v = C.getPropertyValue(\"" + m_valueprop + "\");\n");
            // An undefined value is shown as an empty link.
            outbuffer.append("if (v == undefined) v = \"\";\n");
            // Skips the redraw when the value equals the last one drawn; the buffer is undefined
            // after init, so the first update always draws. For example, "alice" followed by
            // "alice" draws once.
            outbuffer.append("if (vBuffer" + casaIndex + " != undefined && v == vBuffer" + casaIndex + ") return;\n");
            outbuffer.append("vBuffer" + casaIndex + " = v;\n");
            // escape the value before it is written into innerHTML
            outbuffer.append("var e = String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/\"/g, '&quot;').replace(/'/g, '&#39;');\n");
            // The escaped value serves as both the skype: target and the visible link text.
            outbuffer.append("C_" + casaIndex + ".innerHTML = '<a href=\"skype:'+e+'\" target=\"SKYPE\">' + e + '</a>';\n");
        }
        outbuffer.append("  }\n");

        outbuffer.append("</script>\n");
    }

    public void generateHTMLForEndTag(String tagName, StringBuffer outbuffer) {
        try {
            outbuffer.append("<!-- SKYPECALL end -->\n");
        } catch (SKYPECALLHandlerException e) {
        }
    }

    public void generateJavaScriptForInit(int casaIndex, String tagName, StringBuffer outbuffer) {
        try {
            // Clearing the buffer forces the next model update to redraw the cell.
            outbuffer.append("vBuffer" + casaIndex + " = undefined;\n");
            outbuffer.append("if (firstusage) C_" + casaIndex + " = document.getElementById('SC" + casaIndex + "');\n");
            outbuffer.append("C.registerListener(reactOnModelUpdate" + casaIndex + ");\n");

        } catch (SKYPECALLHandlerException e) {
        }
    }

    /**
     * Only valueprop is read; its name is matched exactly, and a repeated attribute overwrites the
     * earlier value.
     */
    private void readAttributes(AttributeList attlist) {
        try {
            for (int i = 0; i < attlist.getLength(); i++) {
                if (attlist.getName(i).equals("valueprop")) {
                    m_valueprop = attlist.getValue(i);
                }
            }
        } catch (SKYPECALLHandlerException e) {
        }
    }

    /**
     * Reports a missing valueprop as a layout problem or an error depending on the admin warning
     * setting, then registers the property either way.
     */
    private void fillProtocol(ProtocolItem protocol) {
        try {
            if (m_valueprop == null) {
                if (protocol.isAdminLayoutWarnings()) {
                    protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
                } else {
                    protocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
                }
            }
            protocol.addProperty(m_valueprop);

        } catch (SKYPECALLHandlerException e) {
        }
    }

    /**
     * Does nothing when the protocol has no XSD generation handler or the addon is switched off.
     * Otherwise it casts the handler to XSDGenerationAddon, takes annotations from the tag
     * attributes, and records valueprop as simple data with them.
     */
    protected void generateXSD(ProtocolItem protocol, AttributeList attlist)
    {
        try {
                 IXSDGenerationHandler gh = protocol.findXSDGenerationHandler();
                 if (gh == null) return;

                 XSDGenerationAddon addon = (XSDGenerationAddon) gh;
                 if (!addon.isSwitchedOn()) return;

                 Map annotations = addon.retrieveAnnotations(attlist);

                 addon.addSimpleData(protocol, m_valueprop, annotations);
            }

         catch (SKYPECALLHandlerException ex) {
         }
    }

}
