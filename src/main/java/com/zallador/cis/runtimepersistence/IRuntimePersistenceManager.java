package com.zallador.cis.runtimepersistence;

/**
 * Interface of the runtime persistence: stores file contents of a web application
 * at runtime (in files or in a database).
 */
public interface IRuntimePersistenceManager
{
  /**
   * Saves the given file content under the given file name of the given web application.
   */
  public void save( String webAppName, String fileName, String fileContent );

  /**
   * Loads the file content of the given file name or null if the file does not exist.
   */
  public String load( String webAppName, String fileName );

  /**
   * Removes the file with the given file name; a name ending with "*" removes all matching files.
   */
  public void remove( String webAppName, String fileName );
}
