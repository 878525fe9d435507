package com.zallador.cis.demolibrary;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.Params;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 Class explaing how to create an include for another html-file to the GUI.
 For example to show an image in the html-page an image tag is required.

 The html is read from a given file and inserted into the page.
 RULE: The file is given relative to the CIS directory with the parameter FILEREF in the include
 */

// class explaing how to create an include for another html file
public class INCLUDEHTMLHandler implements ITagHandler {

    String m_fileref;

    public INCLUDEHTMLHandler() {
    }

    public void generateHTMLForStartTag(int p_counter, String p_jspName,
                                        AttributeList p_attribs,
                                        ITagHandler[] p_sublevelHandlers,
                                        StringBuffer p_html,
                                        ProtocolItem p_PI) {
        try {
            readAttributes(p_attribs);
            fillProtocolItem(p_PI);

            p_html.append("\n<!-- HTMLINCLUDE start -->\n");

            //get base directory of CIS application
            String vBaseDir = Params.getCISDirectoryName();
            // Base directory lookup order: CIS directory parameter, then the cis.home system
            // property, then casabac.home; if none is set, only comments are emitted and the end
            // tag still closes the block.
            if (vBaseDir == null) {
                vBaseDir = System.getProperty("cis.home");
                if (vBaseDir == null) {
                    vBaseDir = System.getProperty("casabac.home");
                    if (vBaseDir == null) {
                        p_html.append("<!-- parameter cis.home is not set -->\n");
                        p_html.append("<!-- can not read " + m_fileref +
                                      " -->\n");
                        return;
                    }
                }
            }

            //build complete file name
            if (m_fileref == null) {
                // The error itself was already reported to the protocol by fillProtocolItem; this
                // leaves a trace in the page.
                p_html.append("<!-- attribute FILEREF is not set -->\n");
                return;
            }
            // Backslashes become slashes and a trailing slash is ensured, e.g. "C:\cis" becomes
            // "C:/cis/", so joining with FILEREF always gives exactly one separator.
            String vDirectory = StringMgmt.replaceInString("\\", "/", vBaseDir);
            if (vDirectory.endsWith("/") == false)
                vDirectory = vDirectory + "/";
            //remove trailing /
            if (m_fileref.endsWith("/"))
                m_fileref = m_fileref.substring(0, m_fileref.length() - 1);
            // FILEREF is appended to the base directory as given, so a leading slash yields a
            // double slash, e.g. "C:/cis/" + "/x.html".
            String thisFileName = vDirectory + m_fileref;

            // read the HTML-file to a stringbuffer and send it to the client
            if (FileManager.checkIfFileExists(thisFileName) == true) {
                String vHTML =
                        FileManager.readTextFileIntoString(thisFileName);
                // The file content is inserted verbatim into the page.
                p_html.append(vHTML);
            } else {
                // A missing file does not stop generation; only an HTML comment naming the full
                // path is written.
                p_html.append("<!-- could not read file " +
                              thisFileName + " -->\n");
            }

        } catch (HandlerException e) {
            //ignore the exception because the work is completely done
        }

    }


    public void generateHTMLForEndTag(String p_jspName, StringBuffer p_html) {
        try {
            p_html.append("\n<!-- HTMLINCLUDE end -->\n");

        } catch (HandlerException e) {
            //ignore the exception because the work is completely done
        }
    }


    public void generateJavaScriptForInit(int p_counter, String p_jspName,
                                          StringBuffer p_html) {
    }


    public void readAttributes(AttributeList p_attribs) {
        for (int i = 0; i < p_attribs.getLength(); i++) {
            // Lower-case exact match; the last occurrence of FILEREF wins.
            if (p_attribs.getName(i).equals("fileref"))
                m_fileref = p_attribs.getValue(i);
        }
    }

    public void fillProtocolItem(ProtocolItem p_PI) {
        if (m_fileref == null) {
            p_PI.addMessage(new Message(Message.TYPE_ERROR,
                                        "Attribute FILEREF is not defined"));
        }
    }


    /**
     * Exception class for exiting the handler
     */
    public static class HandlerException extends RuntimeException {
    }


}
