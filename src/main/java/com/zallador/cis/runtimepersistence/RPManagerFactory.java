package com.zallador.cis.runtimepersistence;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.runtimepersistence.file.RPFileManager;
import com.zallador.cis.runtimepersistence.jdbc.RPJDBCManager;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.util.DelegateError;

/**
 * Creates the runtime persistence manager that the cisconfig element
 * "runtimepersistence" defines: the class named by its attribute "classname",
 * else for mode "jdbc" the database implementation, else the file implementation.
 */
public class RPManagerFactory
{
  public static IRuntimePersistenceManager getRPManager( ILookupContext lookupContext )
  {
    CISConfig config = CISConfig.getInstance();
    // A configured class name wins over the mode setting.
    if ( config.getRPClassName() != null )
    {
      try
      {
        // The class needs a public no-argument constructor. The lookup context is not passed to
        // it.
        return (IRuntimePersistenceManager) Class.forName( config.getRPClassName() ).newInstance();
      }
      catch ( Throwable t )
      {
        // Any failure, including a missing class or a class of the wrong type, is rethrown as
        // DelegateError.
        throw new DelegateError( t );
      }
    }
    if ( CISConfig.RP_JDBC.equals( config.getRPMode() ) )
    {
      return new RPJDBCManager( lookupContext );
    }
    // Every mode other than jdbc, including an unset one, gets the file manager.
    return new RPFileManager();
  }
}
