package com.zallador.cis.server;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.util.PropertyValue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Class to administrate dynamic page information (generated pages).
 * A dynamic page consists of an abstract XML file, a generated page
 * and the info about the p-allowed path and preset values (which might be used for other query interactions).
 *
 */
public class DPMDynamicPageInfo
{
	public String applicationProject;
	public String xml;
	public String generatedXML;
	public String html, htmlJLIBS;
	public String[] accessPaths;

	private HashMap m_accessPaths;
	private String m_pageFeatures;
	private Vector m_presetPropertyValues = new Vector();

	//the information in this variable is duplicated in the files stored in the dynamicpagecache
	//in case of cross session dynamic pages a further duplication occurs.
	private static Hashtable s_dynamicPageInfos;
	/**
	 * The shared table is created once per class load. Hashtable synchronizes each call, so all
	 * sessions can share it.
	 */
	static
	{
		try
		{
		    s_dynamicPageInfos = new Hashtable();
		}
		catch (DPMDynamicPageInfoException ignore)
		{
		}
	}
    /**
     * Method to check if property is p-allowed.
     * @param accessPath contains the query path of the property.
     * @param sessionAccessPaths contain those access path which are
     * access paths to properties which the client provided and which must therefore also be considered p-allowed.
     * May be null of absent.
     */
    protected boolean checkAccessPath(String accessPath, Set sessionAccessPaths)
	{
		// Lazy parse on first use. accessPaths must already be set, because init walks it.
		if (m_accessPaths == null) init();

		// Paths the client supplied in this session count as allowed even when the page file does
		// not list them.
		if (sessionAccessPaths != null && sessionAccessPaths.contains(accessPath))
		{
			return true;
		}
		else
		{
		    // Keys and values are the same string, so only the key lookup matters.
		    return m_accessPaths.containsKey(accessPath);
		}
	}

	/**
	 * Method to find the page features.
	 */
	protected String findPageFeatures()
	{
		if (m_accessPaths == null) init();
		return m_pageFeatures;
	}

	/**
	 * Method to find out preset property values.
	 */
	protected PropertyValue[] findPresetPropertyValues()
	{
		if (m_accessPaths == null) init();
		// Returns a fresh array, so callers cannot change the stored presets. It is empty when the
		// page has no V==> lines.
		PropertyValue[] propertyValues = new PropertyValue[m_presetPropertyValues.size()];
		m_presetPropertyValues.copyInto(propertyValues);
		return propertyValues;
    }

	public void save(String dynamicPageReference)
	{
		// The prefix decides where the page is stored. A reference matching neither prefix is not
		// written anywhere.
		if (dynamicPageReference.startsWith("com.zallador.cis.system.")) saveToCache(dynamicPageReference);
		if (dynamicPageReference.startsWith("com.zallador.cis.crosssession.")) saveToTempDirectory(dynamicPageReference);
	}

	private void saveToCache(String dynamicPageReference)
	{
		try
		{
			FileManager.ensureThatDirectoryExists(CISConfig.getInstance().getDynamicPageCacheDirectoryName());
			// In the cache the XML file carries an _SWT suffix. Load and remove must build the
			// same four names.
			FileManager.writeStringIntoTextFile(buildFileNameDynamicPageCache(dynamicPageReference, "html"), html);
			FileManager.writeStringIntoTextFile(buildFileNameDynamicPageCache(dynamicPageReference + "_SWT", "xml"), xml);
			// One line per entry, keeping the O==>, F==> and V==> markers that init parses later.
			FileManager.writeStringsIntoTextFile(buildFileNameDynamicPageCache(dynamicPageReference, "accesspath"), accessPaths);
			FileManager.writeStringIntoTextFile(buildFileNameDynamicPageCache(dynamicPageReference + "_JLIBS", "html"), htmlJLIBS);
		}
		catch (DPMDynamicPageInfoException ignore)
        {
	    }
	}

	private void saveToTempDirectory(String dynamicPageReference)
	{
		try
		{
			FileManager.writeStringIntoTextFile(buildFileNameTempDirectory(dynamicPageReference, "html"), html);
			FileManager.writeStringIntoTextFile(buildFileNameTempDirectory(dynamicPageReference, "xml"), xml);
			FileManager.writeStringsIntoTextFile(buildFileNameTempDirectory(dynamicPageReference, "accesspath"), accessPaths);
			FileManager.writeStringIntoTextFile(buildFileNameTempDirectory(dynamicPageReference + "_JLIBS", "html"), htmlJLIBS);
        }
		catch (DPMDynamicPageInfoException ignore)
        {
	    }
	}

	/**
	 * Method to load a dynamic page from a textfile.
	 */
	public static DPMDynamicPageInfo load(String dynamicPageReference)
    {
		try
		{
			// A reference with an unknown prefix yields null rather than an exception.
			if (dynamicPageReference.startsWith("com.zallador.cis.system.")) return loadFromCache(dynamicPageReference);
			if (dynamicPageReference.startsWith("com.zallador.cis.crosssession.")) return loadFromTempDirectory(dynamicPageReference);
			return null;
		}
		catch (DPMDynamicPageInfoException ignore)
        {
		    return null;
	    }
	}

	private static DPMDynamicPageInfo loadFromCache(String dynamicPageReference)
	{
		// Files are read only on a memory miss, and the result is then buffered.
		DPMDynamicPageInfo dynamicPageInfo = (DPMDynamicPageInfo)s_dynamicPageInfos.get(dynamicPageReference);
		if (dynamicPageInfo == null)
		{
			dynamicPageInfo = new DPMDynamicPageInfo();
			dynamicPageInfo.html = FileManager.readTextFileIntoString(buildFileNameDynamicPageCache(dynamicPageReference, "html"));
			dynamicPageInfo.generatedXML = FileManager.readTextFileIntoString(buildFileNameDynamicPageCache(dynamicPageReference + "_SWT", "xml"));
			dynamicPageInfo.accessPaths = FileManager.readTextFileIntoStrings(buildFileNameDynamicPageCache(dynamicPageReference, "accesspath"), false);
			dynamicPageInfo.htmlJLIBS = FileManager.readTextFileIntoString(buildFileNameDynamicPageCache(dynamicPageReference + "_JLIBS", "html"));
			addToMemoryBuffer(dynamicPageReference, dynamicPageInfo);
		}
		return dynamicPageInfo;
	}
	private static DPMDynamicPageInfo loadFromTempDirectory(String dynamicPageReference)
	{
		DPMDynamicPageInfo dynamicPageInfo = (DPMDynamicPageInfo)s_dynamicPageInfos.get(dynamicPageReference);
		if (dynamicPageInfo == null)
		{
			dynamicPageInfo = new DPMDynamicPageInfo();
			dynamicPageInfo.html = FileManager.readTextFileIntoString(buildFileNameTempDirectory(dynamicPageReference, "html"));
			dynamicPageInfo.generatedXML = FileManager.readTextFileIntoString(buildFileNameTempDirectory(dynamicPageReference, "xml"));
			dynamicPageInfo.accessPaths = FileManager.readTextFileIntoStrings(buildFileNameTempDirectory(dynamicPageReference, "accesspath"), false);
			dynamicPageInfo.htmlJLIBS = FileManager.readTextFileIntoString(buildFileNameTempDirectory(dynamicPageReference + "_JLIBS", "html"));
			addToMemoryBuffer(dynamicPageReference, dynamicPageInfo);
		}
		return dynamicPageInfo;
	}
	/**
	 * Method to fill servlet response with data of a dynamic page.
	 */
	public static void fillResponse(HttpServletRequest request, HttpServletResponse response, String dynamicPageReference) throws IOException
    {
		//the dynamicPageInfo might got lost in memory in large applications scenarios
		DPMDynamicPageInfo dynamicPageInfo = (DPMDynamicPageInfo)s_dynamicPageInfos.get(dynamicPageReference);
		if (dynamicPageInfo == null)
		{
			//strip the 6 character page postfix
			String dynamicPageReferenceNEW = dynamicPageReference.substring(0, dynamicPageReference.length() - 6);
		    dynamicPageInfo = DPMDynamicPageInfo.load(dynamicPageReferenceNEW);
		    addToMemoryBuffer(dynamicPageReferenceNEW, dynamicPageInfo);
		}

		response.setContentType("text/html");
		OutputStream outputStream = response.getOutputStream();
		// The body is written as UTF-8 bytes. If the load returned null, this line throws.
		outputStream.write(dynamicPageInfo.htmlJLIBS.getBytes("UTF-8"));
		outputStream.close();
    }
	/**
	 * Method to remove dynamic page info
	 */
	public static void removeDynamicPage(String dynamicPageReference)
	{
		if (dynamicPageReference.startsWith("com.zallador.cis.system."))   removeFromDynamicPageCache(dynamicPageReference);
		if (dynamicPageReference.startsWith("com.zallador.cis.crosssession.")) removeFromTempDirectory(dynamicPageReference);
		// The memory entry is dropped for every prefix, including unknown ones.
		s_dynamicPageInfos.remove(dynamicPageReference);
	}

	private static void removeFromDynamicPageCache(String dynamicPageReference)
	{
		try
		{
			FileManager.removeFile(buildFileNameDynamicPageCache(dynamicPageReference, "html"));
			FileManager.removeFile(buildFileNameDynamicPageCache(dynamicPageReference + "_SWT", "xml"));
			FileManager.removeFile(buildFileNameDynamicPageCache(dynamicPageReference, "accesspath"));
			FileManager.removeFile(buildFileNameDynamicPageCache(dynamicPageReference + "_JLIBS", "html"));
	    }
		catch (DPMDynamicPageInfoException ignore)
        {
		}
	}

	private static void removeFromTempDirectory(String dynamicPageReference)
	{
		try
		{
			FileManager.removeFile(buildFileNameTempDirectory(dynamicPageReference, "html"));
			FileManager.removeFile(buildFileNameTempDirectory(dynamicPageReference, "xml"));
			FileManager.removeFile(buildFileNameTempDirectory(dynamicPageReference, "accesspath"));
			FileManager.removeFile(buildFileNameTempDirectory(dynamicPageReference + "_JLIBS", "html"));
	    }
		catch (DPMDynamicPageInfoException ignore)
        {
		}
	}
	/**
	 * Method to remove all files of the dynamic page cache directory.
	 */
	public static void clear()
	{
		// Only the cache directory is emptied. Temp-directory files and the memory table are left
		// as they are.
		String[] fileNames = FileManager.getFileNamesOfDiretory(CISConfig.getInstance().getDynamicPageCacheDirectoryName(), null);
		for (int i = 0; i < fileNames.length; i++)
		{
			try
			{
				//remove the server-side files.
				FileManager.removeFile(fileNames[i]);
			}
			catch (Throwable t)
			{
				// A failure on one file is logged and the loop goes on with the rest.
				com.zallador.cis.server.ServerLog.appendException(t);
			}
		}
	}
	/**
	 * Method to find out whether a dynamic page exists for a given dynamicPageID.
     * @param dynamicPageID: the dynamic page ID
     */
    public static boolean containsDynamicPage(String dynamicPageID)
	{
		try
		{
			if (s_dynamicPageInfos.contains(dynamicPageID)) return true;
			//the dynamic page might not exist in memory but might already have been generated before and stored on disk
			if (FileManager.checkIfFileExists(buildFileNameDynamicPageCache("com.zallador.cis.system."+dynamicPageID, "html"))) return true;
			if (FileManager.checkIfFileExists(buildFileNameTempDirectory("com.zallador.cis.crosssession."+dynamicPageID, "html"))) return true;
			return false;
		}
		catch (DPMDynamicPageInfoException ignore)
		{
		    return false;
	    }
	}
	private static String buildFileNameDynamicPageCache(String dynamicPageReference, String suffix)
	{
		try
		{
			// The directory name is concatenated directly, so it must end with a separator. For
			// example, reference "p" and suffix "html" give dir + "p.html".
			return CISConfig.getInstance().getDynamicPageCacheDirectoryName()+dynamicPageReference+"."+suffix;
		}
		catch (DPMDynamicPageInfoException ignore)
        {
		    return null;
	    }
	}
	private static String buildFileNameTempDirectory(String dynamicPageReference, String suffix)
	{
		try
		{
			// For example, reference "p" and suffix "html" give tempdir + "p_html.systembuffer".
			return Params.getWebappTempDirectoryName()+dynamicPageReference+"_"+suffix+".systembuffer";
		}
		catch (DPMDynamicPageInfoException ignore)
		{
		    return null;
	    }
	}
	/**
	 * Each line starts with a 4-character marker. O==> adds an allowed path. For F==>, the last
	 * line wins. V==> is split at the first '=', so "V==>a.b=1=2" gives path "a.b" and value
	 * "1=2". Lines with no '=' or a leading '=' are skipped, as are lines with any other marker.
	 */
	private void init()
	{
		m_accessPaths = new HashMap();
		for (int i = 0; i < accessPaths.length; i++)
		{
			if (accessPaths[i].startsWith("O==>"))
			{
				String accessPath = accessPaths[i].substring(4, accessPaths[i].length());
				m_accessPaths.put(accessPath, accessPath);
			}
			else if (accessPaths[i].startsWith("F==>"))
			{
				m_pageFeatures = accessPaths[i].substring(4, accessPaths[i].length());
			}
			else if (accessPaths[i].startsWith("V==>"))
			{
				String propertyValue = accessPaths[i].substring(4, accessPaths[i].length());
		        int position = propertyValue.indexOf('=');
		        if (position > 0)
		        {
					PropertyValue propertyValueObject = new PropertyValue();
					propertyValueObject.m_accessPath = propertyValue.substring(0, position);
					propertyValueObject.m_value = propertyValue.substring(position+1, propertyValue.length());
					m_presetPropertyValues.add(propertyValueObject);
		        }
			}
		}
	}

	private static void addToMemoryBuffer(String dynamicPageReference, DPMDynamicPageInfo dynamicPageInfo)
	{
		// Once the table holds more than 51 entries it is emptied completely, so the table never
		// grows past 52. Any page may therefore vanish from memory, and callers must be able to
		// reload it from disk.
		if (s_dynamicPageInfos.size() > 50)
		{
			s_dynamicPageInfos.clear();
		}
		s_dynamicPageInfos.put(dynamicPageReference, dynamicPageInfo);
	}
}
