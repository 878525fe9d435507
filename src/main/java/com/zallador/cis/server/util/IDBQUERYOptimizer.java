package com.zallador.cis.server.util;

/**
 * Lets the application change the query of a DBQUERY control before it is executed.
 */
public interface IDBQUERYOptimizer
{
	/**
	 * Returns the query to execute.
	 *
	 * @param query the query with its WHERE clause built from filters and parameters
	 * @param selectedColumns the query columns shown in the grid
	 */
	public String optimizeQuery(String query, String[] selectedColumns);
}
