package com.zallador.cis.adapter.sdo;

/**
 * Interface of the session information data object in the XCI header of a page.
 */
public interface SessioninfoType {

	String getLanguage();

	String getDateformat();

	String getTimeformat();

	String getDirection();

	String getDecsep();

	/**
	 * Of the two flags, only emfm has an isSet check, so thsep cannot tell unset from false.
	 */
	boolean getEmfm();

	boolean isSetEmfm();

	String getThsepchar();

	boolean getThsep();

	String getStyle();

	void setLanguage(String value);

	void setDateformat(String value);

	void setTimeformat(String value);

	void setDirection(String value);

	void setDecsep(String value);

	void setThsep(boolean value);

	void setStyle(String value);

	void setThsepchar(String value);

	void setEmfm(boolean value);
}
