package com.zallador.cis.multilanguage;

/**
 * Interface of the multi language managers that provide the texts of an
 * application in a given language.
 */
public interface IMLManager {

	/**
	 * Returns the text of the given text id.
	 */
	public String getString(String p_language, String p_project,
			String p_application, String p_textId);

	/**
	 * Returns true if a text exists for the given text id.
	 */
	public boolean checkIfExists(String p_language, String p_project,
			String p_application, String p_textId);

	/**
	 * Returns the text of the given text id with "&1" ... "&9" replaced by p_vars.
	 */
	public String getString(String p_language, String p_project,
			String p_application, String p_textId, String[] p_vars);

	/**
	 * Returns all text ids and texts of an application.
	 */
	public TextIdName[] getApplicationStrings(String p_language, String p_project, String p_application);

	/**
	 * Returns the texts of the given text ids.
	 */
	public String[] getApplicationStrings(String p_language, String p_project,
			String p_application, String[] p_textIds);

	/**
	 * Drops all buffered texts, so they are read again.
	 */
	public void refreshBuffers();
}
