/*
 * Collects license entries from an XML file into the lisence vector as strings of the form element
 * name, colon, value. The constructor locates the file through Params and CISCommunity.FN_LIC,
 * leaves the vector empty if the file does not exist, and otherwise parses it with SAX. Any error
 * is printed, and whatever was collected before it stays in the vector.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.CISCommunity;
import com.zallador.cis.server.Params;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class LicenseKeyReader {
  /********************************
   * exceptions
   ********************************/
  /**
   * runtime exception, that the adapter is not prepared to handle
   */
  public static class NullPointerException extends RuntimeException {
  }

  /********************************
   * Instance Variables
   ********************************/
  Vector lisence = new Vector();

  /********************************
   * Constructor
   ********************************/
  LicenseKeyReader() {
    String licenseContent = null;
    String filename = Params.getLisenceKeyPath()+CISCommunity.FN_LIC;
    if (!FileManager.checkIfFileExists(filename)) {
      return;
    }
    licenseContent = FileManager.readTextFileIntoStringUTF8(filename);

    try {
      /**
       * First we get the System specific SAXParser factory
       */
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      /**
       * Then we use the factory and create a SAX parser instance
       */
      SAXParser saxParser = factory.newSAXParser();

      /**
       * Parse the xml file
       */
      StringReader strReader = new StringReader(licenseContent);
      InputSource  inputsrc = new InputSource(strReader);

      saxParser.parse(inputsrc, new ParserListener()    );

    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }

  class ParserListener extends HandlerBase {
    String m_name;
    /**
     * Each element with an Id attribute adds one entry, so <Key Id="7"> gives "Key: 7".
     */
    public void startElement(String name, AttributeList attrs) throws SAXException {
      m_name = name;
      String id = attrs.getValue("Id");
      if (id != null)
        lisence.add(m_name + ": " + id);
    }
    /**
     * The parser may deliver one text in several chunks, and each non-blank chunk becomes its own
     * entry. Text is tagged with the most recently started element, even after that child has
     * closed.
     */
    public void characters(char[] p1, int p2, int p3) throws SAXException {
      StringBuffer sb = new StringBuffer();
      for (int i = p2; i < p2 + p3; i++) {
        sb.append(p1[i]);
      }
      String id = sb.toString();
      if (id.trim().length() != 0)
        lisence.add(m_name + ": " + id);
    }
  }
}
