package com.zallador.cis.server.util;

import java.sql.Connection;

/**
 * Provides the JDBC connections of the DB controls, implemented by the application.
 */
public interface IDBQUERYConnectionProvider
{
	/**
	 * Returns the connection for the data source named in the control.
	 */
	public Connection getDBConnection(String dataSource);
}
