package com.zallador.cis.gui.util;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Connector;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.WebResourceReader;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ControlLibrariesConfig
{
	// store control libraries
	private Hashtable m_libraries= new Hashtable();
	
	// Own instance for Singleton
	private static ControlLibrariesConfig s_instance= null;

	/**
	 * Gets reference to instance of 'this'.
	 * 
	 * @return Instance points on 'this'.
	 */
	public static synchronized ControlLibrariesConfig getInstance()
	{
		// Lazy creation under the class lock; other threads wait until init has filled the
		// instance, and it is built and init run only once.
		if (s_instance == null)
		{
			s_instance= new ControlLibrariesConfig();
			// init runs after the field is assigned, so a call back into getInstance during init
			// gets the half-filled instance.
			s_instance.init();
		}
		return s_instance;
	}

	/**
	 * Get the package for a prefix
	 * 
	 * @param thePrefix prefix name 
	 * @return full qualified package name
	 */ 
	public String findPackageForPrefix(String thePrefix)
	{
		try {
			// search and return
			return ((String)m_libraries.get(thePrefix));
		}
		catch(ControlLibrariesConfigException e) {
		}

		// never should happens
		return null;
	}

	/**
	 * Determine all supported prefix.
	 * 
	 * @return all configured prefixes.
	 */
	public String[] getAllPrefix()
	{
		try {
			String[]		thePrefixList= null;
			Enumeration	theEnum= m_libraries.keys();
			
			if (theEnum != null) {
				// The array is sized from size() before the keys are walked, so a put during the
				// walk can overflow the index.
				thePrefixList= new String[m_libraries.size()];

				int i= 0; 
				while (theEnum.hasMoreElements()) {
					thePrefixList[i]= theEnum.nextElement().toString();
					++i;
				}
			}
			return thePrefixList; 
		}
		catch (ControlLibrariesConfigException e) {
		}

		// never should happens
		return null;
	}
	
	/**
	 * Reading all entries of 'controllibraries.xml'.
	 */
	private void init()
	{
		// first read the built-in config ...
		try {
			String theCLXML= null;
			
			if (Params.isInFileMode())
			{
				String theFN= Params.getConfigDirectoryWS() + "user_" + "controllibraries.xml";
				// A user_ file in the config directory replaces the default file; the two are
				// never merged.
				if (FileManager.checkIfFileExists(theFN) == false)
				{
					theFN= Params.getConfigDirectoryWS() + "controllibraries.xml";
				}
				else
				{
					ServerLog.append("I", "ControlLibrariesConfig: user_controllibraries.xml found.");
				}
				
				theCLXML= FileManager.readTextFileIntoString(theFN);
			}
			else
			{
				String[] theParts= new String[0];
				try
				{
					String theUserFileName= "/cis/config/user_controllibraries.xml";
					theParts= WebResourceReader.readTextFileIntoStrings(theUserFileName, true);
					ServerLog.append("I", "ControlLibrariesConfig: user_controllibraries.xml found.");
				}
				catch(Throwable t)
				{
					// Any failure reading the user file counts as not found, and the default file
					// is read instead.
					theParts= new String[0];
				}

				if (theParts.length == 0)
				{
					String theDFN= "/cis/config/controllibraries.xml";
					theParts= WebResourceReader.readTextFileIntoStrings(theDFN, true);
					// This message is logged whenever the user file yields no parts, including
					// when it exists but is empty.
					ServerLog.append("I", "ControlLibrariesConfig: NO user_controllibraries.xml found.");
				}
				
				StringBuilder theBuilder= new StringBuilder();
				for (int i= 0; i < theParts.length; i++)
				{
					theBuilder.append(theParts[i]);
				}
				theCLXML= theBuilder.toString();
			}

			// extract all entries. return if any error occurred.
			processControlLibrariesXML(theCLXML);
		}
		catch(Throwable t) {
			ServerLog.append("E", "ERROR reading cis/config/controllibraries.xml");
			ServerLog.appendException(t);
		}
		
		// ... than read the external applications configs ...
		String[] theProjectCLXMLs;
		
		// Project configs are read after the built-in one, and put overwrites keys, so a project
		// prefix replaces a built-in prefix of the same name.
		if (Params.isInFileMode())
		{
			Vector theVXMLs= new Vector();
			String[] theWApps= FileManager.getDirectoryNamesOfDirectory(Params.getCISDirectoryName());
			for (int i= 0; i < theWApps.length; i++)
			{
				String theXMLFN= Params.getApplicationDirectoryName(theWApps[i]) + "cisconfig/controllibraries.xml";
				if (FileManager.checkIfFileExists(theXMLFN))
				{
					String theXML= FileManager.readTextFileIntoString(theXMLFN, false);
					theVXMLs.add(theXML);
				}
			}

			theProjectCLXMLs= new String[theVXMLs.size()];
			theVXMLs.copyInto(theProjectCLXMLs);
		}
		else
		{
			theProjectCLXMLs= WebResourceReader.findProjectControlLibrariesAsXML(Connector.s_servletContext);
		}
		
		for (int i= 0; i < theProjectCLXMLs.length; i++)
		{
			// Each project file is parsed on its own, so one bad file is logged and the rest still
			// load.
			try
			{
				processControlLibrariesXML(theProjectCLXMLs[i]);
			}
			catch(Throwable t)
			{
				ServerLog.append("E", "ERROR when parsing\n "+ theProjectCLXMLs[i]);
				ServerLog.appendException(t);
			}
		}
	}

	/**
	 * Parse <code>theXML</code> as control libraries attributes.
	 * 
	 * @param theXML Control libraries attributes as string.
	 * @throws Exception
	 */
	private void processControlLibrariesXML(String theXML)
	throws Exception
	{
		try
		{
			// Null or blank XML is skipped quietly, so a missing file leaves the map unchanged.
			if (theXML == null || theXML.trim().length() == 0)
			{
				return;
			}
			
			// Process control libraries XML, without resolving external entities
			SAXParserFactory theSAXParserFactory= SAXParserFactory.newInstance();
			// External entity resolution is turned off, so the parser fetches no outside
			// resources.
			theSAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			theSAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser theSAXParser= theSAXParserFactory.newSAXParser();
			StringReader theReader= new StringReader(theXML);
			theSAXParser.parse(new InputSource(theReader), new ParserListener());
		}
		catch (ControlLibrariesConfigException e) {
		}
	}
	
	/**
	 * Inner class for listening to the SAX events
	 */
	class ParserListener extends HandlerBase
	{
		/**
		 * Event handling for new casa-tags
		 */
		@Override
		public void startElement(String theTagName, AttributeList theAttributeList) throws SAXException
		{
			// define some help variables
			String thePackageName;
			String thePrefixName;

			// The tag name is matched without regard to case; a library entry missing prefix or
			// package is ignored.
			if (theTagName.equalsIgnoreCase("library")) {
				// analyse the attributes
				thePackageName= theAttributeList.getValue("package");
				thePrefixName= theAttributeList.getValue("prefix");
				
				if (thePackageName != null && thePrefixName != null) {
					// we have a valid package
					m_libraries.put(thePrefixName, thePackageName);
				}
			}
		}
	}
}
