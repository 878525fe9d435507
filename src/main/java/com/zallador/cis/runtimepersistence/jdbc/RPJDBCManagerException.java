/*
 * An empty unchecked exception, so methods throwing it need no throws clause.
 */
package com.zallador.cis.runtimepersistence.jdbc;

public class RPJDBCManagerException extends RuntimeException
{
  
}
