package com.zallador.cis.server.util;

/**
 * Replaces values read from the database by texts, e.g. codes by their descriptions.
 */
public interface IDBQUERYLiteralReplacement
{
	/**
	 * Returns the text shown for the value of the column.
	 */
	public Object findTextForFilterValidValue(String column, Object value);
}
