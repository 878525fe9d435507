package com.zallador.cis.demolibrary;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 Class explaining how to create an include for a dynamic widget for the GUI.
 The widget uses a model property as input.
 It shows the value of the PROPERTY that is defined as the XML-attribute TEXTPROP of the tag DEMOCONTROLDYN.
 Example for widget :

 \<MODELVIEW\>
 {DEMOCONTROLDYN TEXTPROP="servicedata.firstlevel.dateProp" /DEMOCONTROLDYN}
 \</MODELVIEW\>

 The shown value is refreshed whenever the model is updated.
 */

// class explaining how to create an include for a dynamic widget for the GUI
public class DEMOCONTROLDYNHandler implements ITagHandler {

    /**
     * Property path read from TEXTPROP; stays null when the attribute is absent.
     */
    String m_textprop;

    public DEMOCONTROLDYNHandler() {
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

                p_html.append("<td>The text is: <b>");
												// The span id carries the tag counter so several
												// DEMOCONTROLDYN tags on one page get distinct ids;
												// the generated script below looks the span up by
												// the same id.
												p_html.append("<span id='DEMOSPAN" +p_counter+"'></span>");
                p_html.append("</b></td>\n");
                
             // now add some javascript that listens to changes of the value of the property
                p_html.append("<script>\n");
                
                // The function name also carries the counter, so each tag gets its own listener;
                // generateJavaScriptForInit must register exactly this name with the same counter.
                p_html.append("function reactOnModelUpdate"+ p_counter +"(model)\n");
                p_html.append("{\n");

 							  // The property path is inserted unquoted into a JavaScript string
 							  // literal, so a TEXTPROP containing a single quote breaks the
 							  // generated script.
 							  p_html.append("  var vText = csciframe.getPropertyValue('" + m_textprop + "');\n");
 							  p_html.append("  var vSpan = document.getElementById('DEMOSPAN" + p_counter + "');\n");
 							  p_html.append("  vSpan.innerHTML = vText;\n");
                                
                p_html.append("}\n");
                
                p_html.append("</script>\n");

        } catch (ParseException e) {
            //ignore the exception because the work is completely done
        }

    }


    public void generateHTMLForEndTag(String p_jspName, StringBuffer p_html) {
        try {
            p_html.append("\n<!-- DEMOCONTROL end -->\n");

        } catch (ParseException e) {
            //ignore the exception because the work is completely done
        }
    }


    public void generateJavaScriptForInit(int p_counter, String p_jspName,
                                          StringBuffer p_html) {
        try {
            // Registers the function generated in generateHTMLForStartTag; p_counter must match
            // the value used there or the listener name does not exist.
            p_html.append("csciframe.registerListener(reactOnModelUpdate" + p_counter +");\n");
        } catch (ParseException p_parseException) {
            //ignore the exception because the work is completely done
        }
    }


    public void readAttributes(AttributeList p_attribs) {
        for (int i = 0; i < p_attribs.getLength(); i++) {
            // Attribute names are compared in lower case and exactly; if the attribute appears
            // more than once, the last value wins.
            if (p_attribs.getName(i).equals("textprop"))
                m_textprop = p_attribs.getValue(i);
        }
    }

    public void fillProtocolItem(ProtocolItem p_PI) {
        if (m_textprop == null) {
            p_PI.addMessage(new Message(Message.TYPE_ERROR,
                                        "Attribute TEXTPROP is not defined"));
        }
        // This runs even when TEXTPROP is missing, so a null property name is passed on after the
        // error message is recorded.
        p_PI.addProperty(m_textprop, "String");
    }


    /**
     * Exception class for exiting the handler
     */
    public static class ParseException extends RuntimeException {
    }


}
