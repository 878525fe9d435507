package com.zallador.cis.server;

import java.util.Vector;

/**
 * A part of the WHERE clause of a prepared statement: SQL with a '?' for each value, and the
 * values in the same order.
 */
public class PreparedStatementAdditive
{
	private String m_sql;
	private Vector m_parameters;

	public PreparedStatementAdditive(String sql, Vector parameters)
	{
		m_sql = sql;
		// The vector is stored as given, so later changes by the caller are visible here.
		m_parameters = parameters;
	}

	public String getSQL()
	{
		return m_sql;
	}

	public Vector getParameters()
	{
		return m_parameters;
	}
}
