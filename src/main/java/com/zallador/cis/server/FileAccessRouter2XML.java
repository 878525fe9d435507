/*
 * Holds the root directory named in one fileaccessrouter2.xml file. loadFile reads the file as
 * UTF-8 text and keeps the text between path=' and the next single quote, which getRootdirectory
 * then returns, or an empty string if nothing was found.
 */
package com.zallador.cis.server;

import com.zallador.cis.file.FileManager;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class FileAccessRouter2XML
{
    private String m_filename = ""; 
    private String m_rootdirectory = "";
    
    public FileAccessRouter2XML(String filename)
    {
        m_filename = filename;
    }

    protected void setRootdirectory(String directory)
    {
    	try
    	{
	        m_rootdirectory = directory;
    	}
    	catch (FileAccessRouter2XMLException ignore)
        {
		}
    }
    public String getRootdirectory()
    {
        return m_rootdirectory;
    }

    /**
     * SAX handler that copies the path attribute of a rootdirectory element, matched
     * case-insensitively, into the root directory.
     */
    class ParserListener extends HandlerBase
    {
        @Override
        public void startElement(String name, AttributeList attrs) throws SAXException
        {
            if (name.equalsIgnoreCase("rootdirectory"))
            {
                String directory = attrs.getValue("path"); 
                setRootdirectory(directory);
            }
        }
    } 
    //simple fixed approach to parsing the fileaccessrouter2.xml configuration file: reads the value of path='...'
    public void loadFile()
    {
    	try
    	{
			String fileContent = FileManager.readTextFileIntoStringUTF8(m_filename);
			int startIndex = fileContent.indexOf("path='");
			// A match at index 0 is treated the same as no match at all.
			if (startIndex <= 0) return;
			int endIndex = fileContent.indexOf("'", startIndex + "path='".length());
			if (endIndex <= startIndex) return;
			// For <rootdirectory path='REALPATH/app'/> the kept text is REALPATH/app.
			m_rootdirectory = fileContent.substring(startIndex + "path='".length(), endIndex);
    	}
    	catch (Throwable throwable)
        {
		    // Any failure, such as an unreadable file, is printed and leaves the root directory
		    // unchanged.
		    throwable.printStackTrace();
	    }
    } 
}
