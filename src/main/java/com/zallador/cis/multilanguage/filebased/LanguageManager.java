/*
 * Caches one ApplicationManager per application name for a single language and project, and
 * forwards string lookups to it. findApplicationManager creates a manager on the first request and
 * keeps it when its file exists. Otherwise it falls back to a shared manager for the application
 * "default", which is then cached under the requested name as well.
 */
package com.zallador.cis.multilanguage.filebased;

import com.zallador.cis.multilanguage.TextIdName;

import java.util.Hashtable;

public class LanguageManager {
	String m_project = null;
	String m_language = null;
	/**
	 * Maps application name to ApplicationManager; several keys can point to the same "default"
	 * instance.
	 */
	Hashtable m_applicationManagers = new Hashtable();
	
	public LanguageManager(String p_language, String p_project) {
		m_language = p_language;
		m_project = p_project;		
	}
	
	/**
	 * Returns null only when a LanguageManagerIOException escapes the lookup or the manager.
	 */
	public String getString(String p_application, String p_textId, boolean bReturnNullIfNothingFound) {
		try {
			ApplicationManager oApplicationManager = findApplicationManager(p_application);
			return oApplicationManager.getString(p_textId, bReturnNullIfNothingFound);
		} catch (LanguageManagerIOException e) {
			return null;
		}
	}

	/**
	 * Returns whatever the resolved manager holds, which is the "default" application's strings
	 * when the requested application has no file.
	 */
	public TextIdName[] getApplicationStrings(String p_application) {
		try {
			ApplicationManager oApplicationManager = findApplicationManager(p_application);
			return oApplicationManager.getApplicationStrings();
		} catch (LanguageManagerIOException e) {
			return null;
		}
	}

	private ApplicationManager findApplicationManager(String p_application) {
		try {
			ApplicationManager oApplicationManager = null;
			
			Object o = m_applicationManagers.get(p_application);
				
				if (o != null) {
					// already in Hastable
					oApplicationManager = (ApplicationManager) o;
				} else {
					// look for it in the file-System
					ApplicationManager onePossiblyFound = new ApplicationManager(m_language, m_project, p_application);
					// Only a manager whose file exists is cached under its own name; otherwise the
					// fallback below is used.
					if (onePossiblyFound.checkIfFileExists()) {
						m_applicationManagers.put(p_application, onePossiblyFound);
						oApplicationManager = onePossiblyFound;
					} else {
					
						// if not found in the Filesystem: Use the application "default" !!
						
						Object oDefault = m_applicationManagers.get("default");
						
						if (oDefault != null) {
							// already in Hastable
							oApplicationManager = (ApplicationManager) oDefault;
						}  else {
							// look for it in the file-System
							oApplicationManager  = new ApplicationManager(m_language, m_project, "default");
							m_applicationManagers.put("default", oApplicationManager);
						}
						// Caching the fallback under the requested name means later calls for this
						// application skip the filesystem check until a new LanguageManager is
						// built.
						m_applicationManagers.put(p_application, oApplicationManager);
					}
				}

			return oApplicationManager;
		} catch (LanguageManagerIOException e) {
			return null;
		}
	}
}
