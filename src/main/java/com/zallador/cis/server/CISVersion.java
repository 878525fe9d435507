package com.zallador.cis.server;

import com.zallador.cis.file.FileManager;

/**
 * The version of CIS, read from a version file (its first line that is not empty): the file
 * cisversion.txt of the configuration directory for the server, a given file for the build tools.
 * The version is part of the names of the script files of the pages and is passed to the client;
 * without a version file it is empty.
 */
public class CISVersion
{
	/**
	 * Shared instance; created by initSingleton and reset to null by destroy.
	 */
	private static CISVersion s_instance;

	/**
	 * Stays empty when the file is missing or holds only blank lines; it is never null.
	 */
	private String m_version = "";

	public CISVersion(String versionFileName)
	{
		if (!FileManager.checkIfFileExists(versionFileName))
		{
			return;
		}
		String[] lines = FileManager.readTextFileIntoStrings(versionFileName, false);
		for (int i = 0; i < lines.length; i++)
		{
			// Only the first non-blank line counts, trimmed; blank lines before it are skipped and
			// all later lines are ignored.
			if (lines[i].trim().length() > 0)
			{
				m_version = lines[i].trim();
				break;
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls build one instance; after destroy the next call reads
	 * the file again.
	 */
	public static synchronized void initSingleton()
	{
		if (s_instance == null)
		{
			s_instance = new CISVersion(Params.getConfigDirectoryWS() + "cisversion.txt");
		}
	}

	/** Reads the version on first use where the program did not call initSingleton (e.g. the tools). */
	public static CISVersion getInstance()
	{
		initSingleton();
		return s_instance;
	}

	public static synchronized void destroy()
	{
		s_instance = null;
	}

	public String getVersion()
	{
		return m_version;
	}
}
