package com.zallador.cis.server.util;

/**
 * A condition that a DB control adds to the WHERE clause of a query.
 */
public interface IDBCondition
{
	/**
	 * Returns the condition as SQL text, or an empty string if the condition is not set.
	 */
	public String toSQLString();
}
