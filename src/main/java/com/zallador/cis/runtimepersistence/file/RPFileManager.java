package com.zallador.cis.runtimepersistence.file;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.runtimepersistence.IRuntimePersistenceManager;
import com.zallador.cis.server.Params;

import java.util.Vector;

/**
 * "file" implementation of the RuntimePersistence interface.
 */
public class RPFileManager implements IRuntimePersistenceManager
{
  /**
   * Saves the given file content to the file with the given file name
   * inside the web directory of the given web application.
   */
  @Override
  public void save( String webAppName, String fileName, String fileContent )
  {
    // Only RPFileManagerException is caught here, so any other failure from the write reaches the
    // caller; a caught one leaves the file unwritten with no signal.
    try
    {
      FileManager.writeStringIntoTextFile
        ( Params.getWebDirectoryNameWS( webAppName ) + fileName, fileContent );
    }
    catch ( RPFileManagerException cisError )
    {
      // nothing, fail silently
    }
  }
  
  /**
   * Loads the file content of the file with the given file name. If the file does not exist, the method
   * returns null.
   * The file is looked up inside the web directory of the given web application.
   */
  @Override
  public String load( String webAppName, String fileName )
  {
    try
    {
      // The file name is appended directly to the web directory, so it must not start with a
      // separator unless the directory name ends without one.
      String absoluteFilePath = Params.getWebDirectoryNameWS( webAppName ) + fileName;
      
      String content = null;
      // A missing file gives null, while an existing empty file gives whatever
      // readTextFileIntoString returns for no content.
      if ( FileManager.checkIfFileExists( absoluteFilePath ) )
      {
        content = FileManager.readTextFileIntoString( absoluteFilePath );
      }
      
      return content;
    }
    catch ( RPFileManagerException cisError )
    {
      // nothing, fail silently
    }
    
    // if something happened, return null
    return null;
  }
  
  /**
   * Removes the file with the given file name.
   * Throws an Error if the file does not exist.
   * The filename can also end with a &quot;*&quot;. This means, that all files in the directory
   * whose name contains the rest of the given name are deleted.
   * The file is looked up inside the web directory of the given web application.
   */
  @Override
  public void remove( String webAppName, String fileName )
  {
    // Without a trailing "*" exactly one file is removed, and a missing file is an Error rather
    // than a silent no-op.
    if ( !fileName.endsWith( "*" ) )
    {
      String absoluteFilePath = Params.getWebDirectoryNameWS( webAppName ) + fileName;
      
      if ( FileManager.checkIfFileExists( absoluteFilePath ) )
      {
        FileManager.removeFile( absoluteFilePath );
      }
      else
      {
        throw new Error( "RuntimePersistence.remove(): File " + absoluteFilePath + " does not exist!" );
      }

    }
    else
    {
      // make filename
      String fileStart = fileName.substring( 0, fileName.length()-1 );
      // The directory part of the pattern is kept up to and including its last "/", so "a/b/x*"
      // lists "a/b/" and matches on "x".
      StringBuffer path = new StringBuffer();
      path.append( Params.getWebDirectoryNameWS( webAppName ) );
      int lastIndex = 0;
      int index = fileStart.indexOf( "/" ); 
      while ( index >= 0 )
      {
        path.append( fileStart.substring( lastIndex, index+1 ) );
        lastIndex = index + 1;
        index = fileStart.indexOf( "/", lastIndex );
      }
      // Only the name after the last "/" is matched, and it may appear anywhere in a file name,
      // not only at its start.
      String simpleFileStart = fileStart.substring( lastIndex, fileStart.length() );
      
      // get filenames
      String[] fileNames = FileManager.getFileNamesOfDiretory( path.toString(), null );
      
      // collect filenames
      Vector filesToDelete = new Vector();
      // Matching names are collected first and deleted afterwards, so the listing is never walked
      // while files are being removed.
      for ( int i=0; i < fileNames.length; i++ )
      {
        if ( fileNames[i].indexOf( simpleFileStart ) >= 0 )
        {
          filesToDelete.add( fileNames[i] );
        }
      }
      
      // delete all files
      for ( int i=0; i < filesToDelete.size(); i++ )
      {
        FileManager.removeFile( path.toString() + (String) filesToDelete.get( i ) );
      }
    }
  }
}
