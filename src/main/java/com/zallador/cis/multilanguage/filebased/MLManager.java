/*
 * Resolves internationalized strings by language, project, application and text id. It keeps one
 * LanguageManager per language and project pair in a Hashtable, which refreshBuffers replaces.
 * getString delegates to that manager, and the overload with p_vars then replaces &1 to &9 tokens
 * with array entries. SlashedTextIdInfo splits a project and application prefix off a text id.
 * getApplicationStrings either returns all of an application's strings or, when CheckAccessPath
 * reports accessed ids, resolves each id with a fallback to the "default" application.
 */
package com.zallador.cis.multilanguage.filebased;

import com.zallador.cis.multilanguage.IMLManager;
import com.zallador.cis.multilanguage.TextIdName;
import com.zallador.cis.server.CheckAccessPath;

import java.util.Hashtable;
import java.util.Vector;

public class MLManager implements IMLManager {
	private Hashtable m_languageManagers = new Hashtable();
	private static String DEFAUL_APPLICATION = "default";
	
	public MLManager() {
	}

	// Functions that return an internationalized string
	//////////////////////////////////////////////////////
	public String getString(String p_language, String p_project,
			String p_application, String p_textId) {
		try {
		LanguageManager theLanguageManager = findLanguageManager(p_language, p_project);
		return theLanguageManager.getString(p_application, p_textId, false);
		} catch (MLManagerParseException e) {
		return null;
	}
	}

	

	public boolean checkIfExists(String p_language, String p_project,
			String p_application, String p_textId) {
			try {
			LanguageManager theLanguageManager = findLanguageManager(p_language, p_project);
			// Passing true asks for null when the text is missing, so a missing text can be told
			// apart from a found one.
			String result = theLanguageManager.getString(p_application, p_textId, true);
			if (result == null) {
				return false;
			}
			return true;
			} catch (MLManagerParseException e) {
			return false;
		}
	}

	public String getString(String p_language, String p_project,
			String p_application, String p_textId, String[] p_vars) {
		try {
		String result = getString(p_language, p_project, p_application, p_textId);
		// Need to check if "&1" or similar Tokens are in the String
		Vector allReplaceInfos = new Vector();
		char[] achTmp = result.toCharArray();
		// The loop stops one character early because a token needs the character after '&'; a '&'
		// at the very end is kept as plain text.
		for (int i=0; i< achTmp.length-1; i++) {
			if (achTmp[i] == '&') {
				char c = achTmp[i+1];
				if (c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8' || c == '9' ) {
					// A single digit maps to a zero-based array index, so "&1" reads p_vars[0].
					int idFound = Integer.parseInt(c+"");
					ReplaceInfo oReplaceInfo = new ReplaceInfo();
					oReplaceInfo.m_indexInString = i;
					oReplaceInfo.m_indexInArray = idFound-1;
					allReplaceInfos.addElement(oReplaceInfo);
				}
			}
		}
		
		if (allReplaceInfos.size() ==0) {
			return result;
		}
		
		String finishedString = "";
		int readNextFrom = 0;
		for (int i=0; i < allReplaceInfos.size(); i++) {
			ReplaceInfo oReplaceInfo = (ReplaceInfo)allReplaceInfos.elementAt(i);
			// Example: "Hi &1, &5" with p_vars {"Bob"} copies "Hi ", inserts "Bob", copies ", "
			// and then drops "&5" because index 4 is past the array, which gives "Hi Bob, ".
			finishedString += result.substring(readNextFrom, oReplaceInfo.m_indexInString);
			// Skips the two token characters, so the next copy resumes right after the digit.
			readNextFrom = oReplaceInfo.m_indexInString + 2;
			
			if (oReplaceInfo.m_indexInArray < p_vars.length) {
				finishedString += p_vars[oReplaceInfo.m_indexInArray];
			}
		}
		

		// Appends any text after the last token.
		if (readNextFrom < result.length()) {
			finishedString += result.substring(readNextFrom, result.length());
		}

		return finishedString;
	} catch (MLManagerParseException e) {
		return null;
	}
	
		
	}
	
	public TextIdName[] getApplicationStrings(String p_language, String p_project, String p_application) {

		String[] ltmp = CheckAccessPath.getInstance().findAccessedTextIds(p_project, p_application);
		
		// InCase of errors: ltmp is not expected to be null 
		if (ltmp.length == 0) {
			LanguageManager theLanguageManager = findLanguageManager(p_language, p_project);
	    	return theLanguageManager.getApplicationStrings(p_application);
		} else {
			LanguageManager theLanguageManager = findLanguageManager(p_language, p_project);
			TextIdName[] ltmpToReturn = new TextIdName[ltmp.length];
			for (int i=0; i < ltmpToReturn.length; i++) {
				String sTextId = ltmp[i];
				if (sTextId.indexOf('/') < 0) {
					// textId without an application
					String sTmpTextId = theLanguageManager.getString(p_application, sTextId, true);
					ltmpToReturn[i] = new TextIdName(sTextId, sTmpTextId);
					// A missing text is looked up again in the "default" application of the same
					// project, this time without asking for null.
					if (sTmpTextId == null) {
						// Check the "default"-Application
						String sTmpTextId2 = theLanguageManager.getString(DEFAUL_APPLICATION, sTextId, false);
						ltmpToReturn[i] = new TextIdName(sTextId, sTmpTextId2);

					}
				} else {
					// This is complex: It is a textId used by another Application, maybe even another Project
					SlashedTextIdInfo oSlashedTextIdInfo = new SlashedTextIdInfo(p_project, p_application, sTextId);
					// The slashed form can name another project, so that project's LanguageManager
					// is fetched, or created, before the lookup.
					LanguageManager anotherLanguageManager = findLanguageManager(p_language, oSlashedTextIdInfo.m_project);
					String sTmpTextId = anotherLanguageManager.getString(oSlashedTextIdInfo.m_application, oSlashedTextIdInfo.m_textid, true);
					ltmpToReturn[i] = new TextIdName(oSlashedTextIdInfo.m_textid, sTmpTextId);
					if (sTmpTextId == null) {
						// Check the "default"-Application
						String sTmpTextId2 = anotherLanguageManager.getString(DEFAUL_APPLICATION, oSlashedTextIdInfo.m_textid, false);
						ltmpToReturn[i] = new TextIdName(oSlashedTextIdInfo.m_textid, sTmpTextId2);

					}
				}
	
			}
			return ltmpToReturn;
		}
	}

	public String[] getApplicationStrings(String p_language, String p_project,
			String p_application, String[] p_textIds) {
		try {
		String[] result = new String[p_textIds.length];
		for (int i=0; i < p_textIds.length; i++) {
			// Each id may redirect to another project or application; ids without a slash keep
			// p_project and p_application.
			SlashedTextIdInfo oSlashedTextIdInfo = new SlashedTextIdInfo(p_project, p_application, p_textIds[i]);
			String r1 = getString(p_language, oSlashedTextIdInfo.m_project, oSlashedTextIdInfo.m_application, oSlashedTextIdInfo.m_textid);
			result[i] = r1;
		}
		return result;
		} catch (MLManagerParseException e) {
		return null;
	}
	}
	
	public void refreshBuffers() {
		try {
	// Replacing the map drops every cached LanguageManager along with its ApplicationManagers, so
	// they are rebuilt lazily on the next lookup.
	m_languageManagers = new Hashtable();
	} catch (MLManagerParseException e) {
}
	}
	
	private LanguageManager findLanguageManager(String p_language, String p_project) {
		try {
		// Is it really that bad that we allow multithreaded creation of objects ?
	
		LanguageManager theLanguageManager = null;
		
			
		// The key joins language and project with "_", so "de" and "shop" give "de_shop".
		Object o = m_languageManagers.get(p_language + "_" + p_project);
		if (o != null) {
			// already in Hastable
			theLanguageManager = (LanguageManager) o;
		} else {
			// create it
			theLanguageManager = new LanguageManager(p_language, p_project);
			m_languageManagers.put(p_language + "_" + p_project, theLanguageManager);
		}
		
		return theLanguageManager;
		} catch (MLManagerParseException e) {
		return null;
	}
		
		}
	/**
	 * Position of one "&n" token in the string and the p_vars index it refers to.
	 */
	public class ReplaceInfo {
		int m_indexInString;
		int m_indexInArray;
	}
	public class SlashedTextIdInfo {
		String m_project;
		String m_application;
		String m_textid;
		public SlashedTextIdInfo(String p_project,
				String p_application,
				String p_textId) {
			
			m_project = p_project;
			m_application = p_application;
			m_textid = p_textId;

			// handle the syntax with slashes
			// ProjectName/ApplicationName/textId

			// ApplicationName/textId
	
			int firstSlash = p_textId.indexOf('/');
			// Searching from firstSlash+1 also works with no slash at all: -1 + 1 is 0, and a
			// string without '/' leaves both indexes at -1.
			int secondSlash = p_textId.indexOf('/', firstSlash+1);
			if (secondSlash >= 0) {
				// "proj/app/id" gives project "proj", application "app" and text id "id"; any
				// further slashes stay in the text id, so "p/a/b/c" gives text id "b/c".
				m_project = p_textId.substring(0, firstSlash);
				m_application = p_textId.substring(firstSlash+1, secondSlash);
				m_textid = p_textId.substring(secondSlash+1);
			} else if (firstSlash >= 0) {
				// "app/id" changes only the application and keeps the project that was passed in.
				m_application = p_textId.substring(0, firstSlash);
				m_textid = p_textId.substring(firstSlash+1);
			}


		}
	}

}
