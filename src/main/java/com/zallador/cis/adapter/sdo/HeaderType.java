package com.zallador.cis.adapter.sdo;

import commonj.sdo.DataObject;

/**
 * Interface of the XCI header data object of a page.
 */
public interface HeaderType extends DataObject {

	String getMethod();

	void setMethod(String value);

	/**
	 * Read access to the session id and inquery exists only as getSessionid and getInquery on
	 * HeaderTypeImpl.
	 */
	void setSessionid(String value);

	void setInquery(String value);

	SessioninfoType getSessioninfo();
}
