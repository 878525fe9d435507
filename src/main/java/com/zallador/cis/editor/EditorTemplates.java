/*
 * Loads the editor's template menu configuration once per singleton instance. The constructor
 * reads editortemplates.xml from the config directory, or user_editortemplates.xml there when that
 * file exists, and parses it with SAX. ParserListener fills the group list, the per-template
 * records and the two template file names as elements arrive, and the getters then read from that
 * state. If the file can't be read or parsing fails, the collections stay empty or partly filled,
 * and the getters take their configuration Error branches for empty state. refreshInstance drops
 * the cached instance so the next getInstance rereads the file.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * EditorTemplates minden a Templates menu-ben megjelenõ elem beolvasása
 * 
 */

public class EditorTemplates
{
	//innen az egyes template-ekre vonatkozó informácókat olvassa be
	private Vector m_xmlTemplates = new Vector();
	//ebben tárolja el a group neveket
	private Vector m_xmlGroup = new Vector();

	/**
	 * One record per xmltemplate element with a non-empty filename. group is the name of the group
	 * element most recently opened before it, or null if none came first.
	 */
	class XMLTemplateInfo
	{
		String m_filename;
		String m_image;
		String m_info;
		String group;
	}	

	/**
	 * File names relative to the config directory, taken from attributes of the editortemplates
	 * element. They stay null when that element or attribute is absent.
	 */
	private String m_adapterTemplate;
	private String m_fopClassTemplate;
	/**
      * Singleton Pattern
      * The instance is created on first use and dropped by refreshInstance().
	*/
	private static EditorTemplates s_instance;
	/**
	 * Created on the first call and reused until refreshInstance clears it.
	 */
	public static EditorTemplates getInstance()
	{
		if (s_instance == null) //singleton pattern
		{
			s_instance = new EditorTemplates();
		}
		return s_instance;
	}
	public static void refreshInstance()
	{
		s_instance = null;
	}

	/**
	 * Non-Public constructor instance of EditorTemplates.
	 * Template configuration come from ConfigDir/editortemplates.xml or user_editortemplates.xml
	 */
	private EditorTemplates()
	{
		String configLoc = Params.getConfigDirectoryWS() + "editortemplates.xml";
		String userConfigLoc = Params.getConfigDirectoryWS() + "user_" + "editortemplates.xml";		
		// When the user file is present it replaces the default file entirely; the two are not
		// merged.
		if (FileManager.checkIfFileExists(userConfigLoc))
		{
			ServerLog.append("I", "EditorTemplate: user_editortemplates found");
			configLoc = userConfigLoc;
		}
		
        String xmlTemplatesContent = FileManager.readTextFileIntoString(configLoc);
        // An unreadable file leaves both collections empty, so the list getters later reach their
        // configuration Error branches.
        if (xmlTemplatesContent == null)
		{
            return;
		}
		
		//Reading 
		try
		{
			// Using factory get an instance of a SAX parser
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			//create Parser
			SAXParser saxParser=factory.newSAXParser();
			// Parse
			StringReader sr = new StringReader(xmlTemplatesContent);
			// ParserListener callbacks fill m_xmlGroup, m_xmlTemplates and the template names.
			// Anything added before a failure is kept.
			saxParser.parse(new InputSource(sr), new ParserListener());
		}
		catch (Throwable t)
		{
		   // Setup or parse failures are only printed, so construction still completes and
		   // getInstance still returns an instance.
		   t.printStackTrace ();
		}
	}

	/**
	 * @return array of XML template informations for specified group.
	 */
	public XMLTemplateInfo[] getXMLTemplateInfos(String _displayGroup)
	{
		try
		{
			// An empty template list is reported as an Error rather than as an empty array.
			if (m_xmlTemplates.size() == 0)
			{
				throw new Error("Configuration error: no xml templates defined in file editortemplates.xml");
			}
			
			Vector templatesFound = new Vector();
			for (int i = 0; i < m_xmlTemplates.size(); i++)
			{
				// Matching is exact and case-sensitive on the stored group name. Results keep file
				// order, and no match gives a zero-length array.
				if (((XMLTemplateInfo)m_xmlTemplates.get(i)).group.equals(_displayGroup))
				{
					templatesFound.add(m_xmlTemplates.get(i));
				}
			}
	        XMLTemplateInfo[] templatesToDisplay = new XMLTemplateInfo[templatesFound.size()];
			templatesFound.copyInto(templatesToDisplay);
			
			return templatesToDisplay;
		}
		catch (EditorTemplatesArrayOutOfBoundsException ex)
		{
			return null;
		}
	}
	
	public String[] getListOfTemplateGroups()
	{
		try
		{
			// Names come back in document order with duplicates kept, since each group element
			// adds one entry.
			if (m_xmlGroup.size() == 0)
			{
				throw new Error("Configuration error: no groups are defined in file editortemplates.xml");
			}
			
			String[] names = new String[m_xmlGroup.size()];
			for (int i = 0; i < m_xmlGroup.size(); i++)
			{
				names[i] = (String) m_xmlGroup.get(i);
			}
			return names;
		}
		catch (EditorTemplatesArrayOutOfBoundsException ex)
		{
			return null;
		}		
	}
	
	/**
	 * @return template content.
	 */
	public String[] getAdapterTemplate() 
	{
		try
		{
			if ((m_adapterTemplate == null) || (m_adapterTemplate.length() == 0))
			{
				throw new Error("Configuration error: no adapter template defined in file editortemplates.xml");
			}
	        // The stored name is resolved against the config directory and the file is returned as
	        // an array of strings.
	        return FileManager.readTextFileIntoStringsDEFENCODING (Params.getConfigDirectoryWS() + m_adapterTemplate, true);
		}
		catch (EditorTemplatesArrayOutOfBoundsException ex)
		{
			return null;
		}
    }

	/**
	 * @return template content.
	 */
	public String[] getFOPClassTemplate() 
	{
		try
		{
			if ((m_fopClassTemplate == null) || (m_fopClassTemplate.length() == 0))
			{
				throw new Error("Configuration error: no fop class template defined in file editortemplates.xml");
			}
			// Resolved and read the same way as the adapter template.
			return FileManager.readTextFileIntoStringsDEFENCODING (Params.getConfigDirectoryWS() + m_fopClassTemplate, true);
		}
		catch (EditorTemplatesArrayOutOfBoundsException ex)
		{
			return null;
		}
	}

	/**
	 * Parser is listening for XML tags:
	 * group, xmltemplate, editortemplates
	 */
	class ParserListener extends HandlerBase
	{
		/**
		 * Name of the last group element seen. It isn't cleared when the group closes, so a later
		 * xmltemplate outside any group still inherits it.
		 */
		String group;
		
		@Override
		public void startElement(String _tagName, AttributeList _attributeList) throws SAXException
		{
			try 
			{
				// Tag names are compared case-insensitively, and each check is separate, so an
				// element only triggers the branch for its own name.
				if (_tagName.equalsIgnoreCase("group"))
				{
					 group = _attributeList.getValue("name");
					m_xmlGroup.add(group);
				}
				
				if (_tagName.equalsIgnoreCase("xmltemplate"))
				{
				
					String filename = _attributeList.getValue("filename");
					// A template without a filename is skipped and never appears in any group's
					// list.
					if ( (filename == null) || (filename.length() == 0) )
						return;
	
					XMLTemplateInfo pInfo = new XMLTemplateInfo();
					pInfo.m_filename = filename;
					pInfo.m_image    = _attributeList.getValue("image");
					pInfo.m_info     = _attributeList.getValue("info");
	
					pInfo.group = group;
					
					m_xmlTemplates.add(pInfo);
				}
				if (_tagName.equalsIgnoreCase("editortemplates"))
				{
					// Missing attributes set these to null, which the template getters treat as
					// not configured.
					m_adapterTemplate = _attributeList.getValue("adaptertemplate");
					m_fopClassTemplate = _attributeList.getValue("fopclasstemplate");
				}
			}
			catch (EditorTemplatesArrayOutOfBoundsException e)
			{
			}
		}
	}	
}
