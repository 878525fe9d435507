/*
 * Loads workplace UI settings from an XML file. The file text is read and parsed with SAX, and the
 * attributes of any element named workplace (in any letter case) fill the fields. Missing empty
 * page, language, date format, stylesheet, menu page and logo values then get fixed defaults.
 * getInstance maps a caller's name onto a path under the CIS directory or the HTMLBasedGUI
 * application directory, or falls back to the default file, and builds a fresh object on each
 * call. The getters only return what parsing and the defaults left behind.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.URLManager;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Handles the configuration of the Workplace.<br>
 * The configuration reads a configuration file of the following type:<br>
 * <br>work directory/config/workplace.xml<br>
 * Other configuration files are relative to the work directory.
 * Files starting with HTMLBasedGUI are looked up relative to the HTMLBasedGUI application directory.
 */

public class Configuration {
    /**
     * filename for getInstance() if no specific one is wanted.
     */
    private static String CONFIGFILE;

    /**
     * static init block
     */
    static {
        try {
            // The default path is built once when the class loads; if Params throws this class's
            // ParseException, CONFIGFILE stays null and getInstance(null) passes that null on.
            CONFIGFILE = Params.getConfigDirectoryWS()+"workplace.xml";
        } catch (ParseException Ex) {
        }       
    }
    
    private String m_defaultMenuPage;
    private String m_defaultStyleSheetFile;
    private String m_defaultDateFormat;
    private String m_defaultLanguage;
    private String m_firstPage, m_emptyPage;
    private String m_logo;
    /**
     * These three menu pages and m_firstPage get no default, so they stay null when their
     * attribute is absent.
     */
    private String m_topMenuPage;
    private String m_bottomMenuPage;
    private String m_rightMenuPage;
    /**
     * Kept as text and turned into an int only when getFIELDTextIdMode is called.
     */
    private String m_FIELDTextIdMode;
    
    /********************************
     * exceptions
     ********************************/
    /**
     * runtime exception, that the adapter is not prepared to handle
     */
    public static class ParseException extends RuntimeException {}

    /**
     * finder - provide by filename, creates a new instance on each call
     * @param configfile name as explained above, may be null for default
     * @return the instance
     */
    
     public static synchronized Configuration getInstance(String configfile) {
         String absconfigfile;
         // A null, empty or all-blank name picks the default file.
         if (configfile == null || configfile.trim().length() == 0) {
             absconfigfile = CONFIGFILE;
         } else {
             // One leading slash is removed, so "/config/a.xml" and "config/a.xml" give the same
             // path.
             if (configfile.startsWith("/")) {
                 configfile = configfile.substring(1);
             }
             if (!configfile.startsWith("HTMLBasedGUI")) {
                 absconfigfile = Params.getCISDirectoryName()+configfile;
             } else {
                 // This drops the first 13 characters, the prefix plus one separator:
                 // "HTMLBasedGUI/x.xml" becomes "x.xml" under the application directory.
                 String shortname = configfile.substring("HTMLBasedGUI/".length());
                 absconfigfile = Params.getApplicationDirectoryName("HTMLBasedGUI") + shortname;
             }
         }
         // There is no caching, so every call reads and parses the file again.
         return new Configuration(absconfigfile);
    }
    
    /**
     * constructor, reading the config file and bringing the data into memory
     */
    public Configuration(String configfile) {
        initFromConfigFile(configfile);
    }
    public String getDefaultMenuPage() {
        return m_defaultMenuPage;
    }
    public String getTopMenuPage() {
        return m_topMenuPage;
    }
    public String getRightMenuPage() {
        return m_rightMenuPage;        
    }
    public String getBottomMenuPage() {
        return m_bottomMenuPage;
    }
    public String getDefaultStyleSheetFile() {
        return m_defaultStyleSheetFile;
    }
    public String getDefaultLanguage() {
        return m_defaultLanguage;
    }
    public String getDefaultDateFormat() {
        return m_defaultDateFormat;
    }
    public String getFirstPage() {
        return m_firstPage;
    }
    public String getEmptyPage() {
        return m_emptyPage;
    }
    public String getLogo() {
        return m_logo;
    }
    public int getFIELDTextIdMode() {
        try {
            // For example, "2" gives 2, while a null or non-numeric value ends in the catch and
            // gives 0.
            return Integer.parseInt(m_FIELDTextIdMode);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * read data from the config file and fill in defaults for missing values.
     */
    private void initFromConfigFile(String configfile) {
        String text = FileManager.readTextFileIntoString(configfile);
        // When the file text is null, the method returns before the defaults below are applied, so
        // every string getter returns null.
        if (text == null) return;
        try {
            SAXParserFactory pf = SAXParserFactory.newInstance();
            // do not resolve external entities
            pf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            pf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // If the factory rejects either feature set above, control jumps to the catch and the
            // constructor fails with DelegateError.
            SAXParser saxParser = pf.newSAXParser();
            StringReader reader = new StringReader(text);
            InputSource source = new InputSource(reader);
            saxParser.parse(source, new ConfigurationParserListener());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parse failure is printed and rethrown wrapped, so the constructor returns no
            // half-filled object and the defaults below are not applied.
            throw new DelegateError(ex);
        }
        // Defaults apply only to values that are still null after parsing, for example when no
        // workplace element exists or the attribute is missing.
        if (m_emptyPage == null)
            m_emptyPage = "../HTMLBasedGUI/empty.html";
        if (m_defaultLanguage == null)
            m_defaultLanguage = "de";
        if (m_defaultDateFormat == null)
            m_defaultDateFormat = "DD.MM.YYYY";
        if (m_defaultStyleSheetFile == null)
            m_defaultStyleSheetFile = "../HTMLBasedGUI/general/layout.css";
        if (m_defaultMenuPage == null)
            m_defaultMenuPage = "../HTMLBasedGUI/workplace/menupage.html";
        if (m_logo == null)
            m_logo = "../HTMLBasedGUI/images/logo.gif";
    }

    /**
     * parser for workplace.xml
     */
    class ConfigurationParserListener extends HandlerBase {
        public void startElement(String name, AttributeList attributes)
            throws SAXException {
            // Other elements are ignored; if several workplace elements appear, each later one
            // overwrites all eleven fields.
            if (name.equalsIgnoreCase("workplace")) {
                m_defaultMenuPage = URLManager.determineAbsoluteAddress(attributes.getValue("defaultmenupage"));
                // Language and date format are stored as written; the other values go through
                // URLManager.determineAbsoluteAddress.
                m_defaultLanguage = attributes.getValue("defaultlanguage");
                m_defaultStyleSheetFile = URLManager.determineAbsoluteAddress(attributes.getValue("defaultstylesheetfile"));
                m_defaultDateFormat = attributes.getValue("defaultdateformat");
                m_firstPage = URLManager.determineAbsoluteAddress(attributes.getValue("firstpage"));
                m_emptyPage = URLManager.determineAbsoluteAddress(attributes.getValue("emptypage"));
                m_logo = URLManager.determineAbsoluteAddress(attributes.getValue("logo"));
                m_topMenuPage = URLManager.determineAbsoluteAddress(attributes.getValue("topmenupage"));
                m_rightMenuPage = URLManager.determineAbsoluteAddress(attributes.getValue("rightmenupage"));
                m_bottomMenuPage = URLManager.determineAbsoluteAddress(attributes.getValue("bottommenupage"));
                m_FIELDTextIdMode = URLManager.determineAbsoluteAddress(attributes.getValue("fieldtextidmode"));
            }
        }
    }
}
