package com.zallador.cis.runtimepersistence.jdbc;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.server.CISConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Provides the JDBC connection of the runtime persistence. A connection bound in the
 * lookup context is used first; otherwise a connection is opened with the JDBC settings
 * of the runtimepersistence element of the cisconfig and bound in the lookup context,
 * so the session keeps using it.
 */
public class RPJDBCConnectionManager
{
  public static final String S_BIND_CONNECTION = "com.zallador.cis.runtimepersistence.jdbc.connection";

  ILookupContext m_lookupContext;

  public RPJDBCConnectionManager( ILookupContext lookupContext )
  {
    m_lookupContext = lookupContext;
  }

  public Connection getConnection() throws SQLException
  {
    // A connection bound earlier in the lookup context is reused as long as it is still open, so
    // callers sharing that context share one connection.
    Connection con = (Connection) m_lookupContext.lookup( S_BIND_CONNECTION, false );
    if ( con != null && !con.isClosed() )
    {
      return con;
    }
    CISConfig config = CISConfig.getInstance();
    try
    {
      // Loading the driver class by name lets the driver register with DriverManager before the
      // connection is opened.
      Class.forName( config.getRPJDBCDriverClassName() );
    }
    catch ( ClassNotFoundException cnfe )
    {
      throw new SQLException( "JDBC driver " + config.getRPJDBCDriverClassName() + " not found", cnfe );
    }
    con = DriverManager.getConnection( config.getRPJDBCURL(), config.getRPUser(), config.getRPPassword() );
    // Binding replaces a closed connection, so later calls reuse this one.
    m_lookupContext.bind( S_BIND_CONNECTION, con );
    return con;
  }
}
