package com.zallador.cis.gui.protocol;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Params;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Loads a Controlparser application configuration.
 */
public class ControlParserLoader
{
	/**
	* Instance that this loader returns
	*/
	private static ControlParserLoader s_instance; // initialized later
	
	/**
	* Needed to decide to recreate the instance.
	*/
	private static long s_lastmodified;
	
	/**
	* Stores the mapping problemid->level.
	*/
	private HashMap m_id2level=new HashMap();
	
	static
	{
		try
		{
			s_instance=new ControlParserLoader();
			// reset so that the first getInstance() call recreates the instance
			s_lastmodified=0;
		}
		catch (ControlParserLoaderException e)
		{
		}
		catch (RuntimeException e)
		{
		}
	}
	
  /**
   * @return Returns the ControlParser instance.
   */
  public static ControlParserLoader getInstance()
  {
		// The user file's timestamp is compared on every call, so editing user_controlparser.xml
		// takes effect on the next call without a restart.
		String usercpname = Params.getConfigDirectoryWS() + "user_controlparser.xml";
		File usercpfile = new File(usercpname);
		// The static initializer resets s_lastmodified to 0, so the first call rebuilds the
		// instance unless the file's timestamp is also 0.
		if (s_lastmodified != usercpfile.lastModified())
		{
			s_instance = new ControlParserLoader();
		}
    return s_instance;
  }
  
  /**
  * Recreate the instance.
  */
  public static void reload()
  {
		try
		{
			s_instance = new ControlParserLoader();
		}
		catch (ControlParserLoaderException e)
		{
		}
  }
  
  /**
   * Constructor.
   */
  ControlParserLoader()
  {
  	init();
	}

  /**
   * Initialize.
   */
  private void init()
  {
  	try
  	{
			String cpname = Params.getConfigDirectoryWS() + "controlparser.xml";
			String usercpname = Params.getConfigDirectoryWS() + "user_controlparser.xml";
			
			File usercpfile = new File(usercpname);
			// The first run seeds user_controlparser.xml from controlparser.xml; after that, only
			// the user copy is read.
			if (!usercpfile.exists())
			{
				FileManager.copyTextFile(cpname, usercpname);
			}
			// This is recorded before parsing, so a file that fails to parse is not retried until
			// its timestamp changes again.
			s_lastmodified = usercpfile.lastModified();
	
	  	// Load control parser data.
		  ControlParserSDOLoader loader=ControlParserSDOLoader.getInstance();
			final String testContent=FileManager.readTextFileIntoStringUTF8(usercpname);
		  Controlparser cp=loader.loadControlparser(testContent);
	
			List groups=cp.getGroup();
			for (int i=0;i<groups.size();i++)
			{
				Group group=(Group)groups.get(i);
				List problems=group.getProblem();
				for (int p=0;p<problems.size();p++)
				{
					ProblemType problem=(ProblemType)problems.get(p);
		
					// A problem id that appears again in a later group overwrites the level stored
					// for the earlier one.
					m_id2level.put(problem.getId(), problem.getLevel());
				}
			}
		}
		catch (ControlParserLoaderException e)
		{
		}
	}
	
	/**
	* Returns the level for a given problemid.
	*/
	String getLevel4ProblemId(String id)
	{
		try
		{
			// Null is returned both for an unknown id and for an id whose level is null.
			return (String)m_id2level.get(id);
		}
		catch(ControlParserLoaderException e)
		{
			return null;
		}
	}
}
