package com.zallador.cis.server.util;

import com.zallador.cis.server.PreparedStatementAdditive;

/**
 * A condition that a DB control adds to the WHERE clause of a prepared statement:
 * SQL text with a '?' for each of its values.
 */
public interface IDBConditionPreparedStatement
{
	/**
	 * Returns the condition with its values, or null if the condition is not set.
	 * Throws DBQUERYInvalidFilterException if a value does not fit the data type.
	 */
	public PreparedStatementAdditive toPreparedStatementAdditive();
}
