package com.zallador.cis.demolibrary;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 Class explaining how to create an include for a simple widget for the GUI.
 It shows the text that is defined as the XML-attribute TEXT of the tag.
 */

// class explaining how to create an include for a simple widget for the GUI
public class DEMOCONTROLHandler implements ITagHandler {

    String m_text;

    public DEMOCONTROLHandler() {
    }

    public void generateHTMLForStartTag(int p_counter, String p_jspName,
                                        AttributeList p_attribs,
                                        ITagHandler[] p_sublevelHandlers,
                                        StringBuffer p_html,
                                        ProtocolItem p_PI) {
        try {
            readAttributes(p_attribs);
            fillProtocolItem(p_PI);

            p_html.append("\n<!-- DEMOCONTROL begin -->\n");

            // The text is inserted as is, without HTML escaping; a missing TEXT attribute is
            // rendered as "null".
            p_html.append("<td>The text is: <b>" + m_text + "</b></td>\n");

        } catch (HandlerException e) {
            //ignore the exception because the work is completely done
        }

    }


    public void generateHTMLForEndTag(String p_jspName, StringBuffer p_html) {
        try {
            p_html.append("\n<!-- DEMOCONTROL end -->\n");

        } catch (HandlerException e) {
            //ignore the exception because the work is completely done
        }
    }


    /**
     * A static widget needs no init script, so nothing is appended.
     */
    public void generateJavaScriptForInit(int p_counter, String p_jspName,
                                          StringBuffer p_html) {
    }


    public void readAttributes(AttributeList p_attribs) {
        for (int i = 0; i < p_attribs.getLength(); i++) {
            // Lower-case exact match; a repeated attribute keeps its last value.
            if (p_attribs.getName(i).equals("text"))
                m_text = p_attribs.getValue(i);
        }
    }

    public void fillProtocolItem(ProtocolItem p_PI) {
        // Only records an error; page generation still continues.
        if (m_text == null) {
            p_PI.addMessage(new Message(Message.TYPE_ERROR,
                                        "Attribute TEXT is not defined"));
        }
    }


    /**
     * Exception class for exiting the handler
     */
    public static class HandlerException extends RuntimeException {
    }


}
