package com.zallador.cis.runtimepersistence.jdbc;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.runtimepersistence.IRuntimePersistenceManager;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.DelegateError;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Database implementation of the RuntimePersistence interface.
 */
public class RPJDBCManager implements IRuntimePersistenceManager
{
  /**
   * Defines the maximum length of the file content column.
   */
  public final int FILECONTENT_MAXLENGTH = 2048;

  /**
   * Connection manager.
   */
  RPJDBCConnectionManager m_conManager;

  /**
   * Constructor.
   * @param lookupContext jdbc connection information
   */
  public RPJDBCManager( ILookupContext lookupContext )
  {
    // Every operation takes its connection from this manager, built from the given lookup context.
    m_conManager = new RPJDBCConnectionManager( lookupContext );
  }

  /**
   * Saves the given file content under the key built from the web application context path,
   * the given web application name and the given file name.
   */
  @Override
  public void save( String webAppName, String fileName, String fileContent )
  {
    // check size of fileName+webcontext
    String realFileName = Params.getWebAppContextPath() + "/" + webAppName + "/" + fileName;
    // The limit matches the varchar(255) FILEKEY column, so longer keys are rejected before
    // anything is deleted.
    if ( realFileName.length() > 255 )
    {
      throw new Error( "RPJDBCManager.save: the key of file must not be longer than 255. Value \"" + realFileName + "\" is invalid." );
    }

    // delete existing file
    Connection con = null;
    PreparedStatement ps = null;
    boolean autoCommit = true;
    try
    {
      con = m_conManager.getConnection();
      // The delete and the inserts are one transaction, committed after the last insert, so a
      // failed insert leaves the old file as it was.
      autoCommit = con.getAutoCommit();
      con.setAutoCommit( false );
      ps = con.prepareStatement("DELETE FROM CIS_FILE WHERE FILEKEY=?");
      ps.setString( 1, realFileName );
      ps.executeUpdate();
    }
    catch(SQLException sqlex)
    {
      rollback( con, autoCommit );
      throw new DelegateError( sqlex );
    }
    finally
    {
      closeStatement( ps );
    }

    // save file into Database
    try
    {
      // calculate number of records
      float len = (float) (fileContent.length()) / (float) (FILECONTENT_MAXLENGTH); 
      int lenInt = fileContent.length()/FILECONTENT_MAXLENGTH;
      // This rounds up, e.g. 5000 characters give 2.44 and lenInt 2, so 3 chunks of 2048, 2048 and
      // 904; empty content is stored as one empty chunk, so that it loads as "".
      int arraySize = len > lenInt ? lenInt + 1 : lenInt;

      // split string into string array
      String[] partedFileContent = new String[Math.max( arraySize, 1 )];
      for ( int count = 0; count < partedFileContent.length; count++ )
      {
        // calculate startPos and endPos
        int startPos = FILECONTENT_MAXLENGTH * count;
        int endPos = startPos + FILECONTENT_MAXLENGTH;
        if ( endPos > fileContent.length() )
        {
          endPos = fileContent.length();
        }
        
        // set Element in String array
        partedFileContent[count] = fileContent.substring( startPos, endPos );
      }
      
      // save fileContent by storing record per record
      for ( int i = 0; i < partedFileContent.length; i++ )
      {
        // COUNTER starts at 0 and increases by one per chunk, which load relies on to rebuild the
        // order.
        ps = con.prepareStatement("INSERT INTO CIS_FILE (FILEKEY, COUNTER, FILECONTENT) VALUES (?, ?, ?)");
        ps.setString( 1, realFileName );
        ps.setInt( 2, i );
        ps.setString( 3, partedFileContent[i] );
        ps.executeUpdate(); 
        ps.close();
      }
      con.commit();
      con.setAutoCommit( autoCommit );
    }
    
    catch ( Throwable t )
    {
      rollback( con, autoCommit );
      throw new DelegateError( t );
    }
    finally
    {
      closeStatement( ps );
    }
  }

  /**
   * Loads the file content of the file with the given file name. If the file does not exist, the method
   * returns null.
   * The key is built from the web application context path, the given web application name and the given file name.
   */
  @Override
  public String load( String webAppName, String fileName )
  {
    String realFileName = Params.getWebAppContextPath() + "/" + webAppName + "/" + fileName;

    // load data from database
    PreparedStatement ps = null;
    try
    {
      // Put data of database into a Hashtable
      ps = m_conManager.getConnection().prepareStatement("SELECT COUNTER, FILECONTENT FROM CIS_FILE WHERE FILEKEY=?");
      ps.setString( 1,realFileName );
      ResultSet rs = ps.executeQuery();
      boolean fileExists = false;
      Hashtable rows = new Hashtable();
      while (rs.next())
      {
        // Rows may come back in any order, so they are keyed by COUNTER and joined by index
        // afterwards.
        rows.put(new Integer(rs.getInt("COUNTER")), rs.getString("FILECONTENT"));
        fileExists = true;
      }
      rs.close();
      ps.close();
      
      // if the file does not exist, return null
      if ( !fileExists )
      {
        // No rows means no file; content saved as an empty string is one empty row.
        return null;
      }
      
      // put fileContent into a StringBuffer by using the size of Hashtable
      StringBuffer content = new StringBuffer();
      // The loop assumes counters 0 to size-1 without gaps; a missing counter appends "null" and a
      // later chunk is lost.
      for ( int i = 0; i < rows.size(); i++ )
      {
        content.append( rows.get(new Integer(i)) );
      }
      
      // if StringBuffer is not empty, return it as String
      if ( content.length() != 0 )
      {
        return content.toString();
      }
      
      // return "" (empty String) because the stored file content is empty
      return "";
    }
    catch (Throwable t)
    {
        throw new DelegateError(t);
    }
  }

  /**
   * Removes the file with the given file name.
   * Throws an Error if the file does not exist.
   * The filename can also end with a &quot;*&quot;. This means, that all files whose key starts
   * with the rest of the given name are deleted.
   * The key is built from the web application context path, the given web application name and the given file name.
   */
  @Override
  public void remove( String webAppName, String fileName )
  {
    if ( !fileName.endsWith( "*" ) )
    {
      // delete existing file
      String realFileName = Params.getWebAppContextPath() + "/" + webAppName + "/" + fileName;
      Connection con = null;
      PreparedStatement ps = null;
          int deleteCount = 0;
      try
      {
         con = m_conManager.getConnection();
         ps = con.prepareStatement("DELETE FROM CIS_FILE WHERE FILEKEY=?");
         ps.setString(1,realFileName);
             deleteCount = ps.executeUpdate();
             if ( !con.getAutoCommit() )
             {
               con.commit();
             }
      }
      catch (Throwable t)
      {
        throw new DelegateError(t);
      }
      finally
      {
        closeStatement( ps );
      }
      // A delete that matched no rows is reported as a missing file, after the statement has
      // already run and been committed.
      if ( deleteCount == 0 )
      {
        throw new Error( "RPJDBCManager.remove(): File " + realFileName + " does not exist on database!" );
      }
    }
    else
    {
      // delete all files with the given start
      String fileStart = fileName.substring( 0, fileName.length()-1 ) + "%";
      // The trailing "%" makes this a prefix match on the full key, unlike the file
      // implementation's contains-match on the name only.
      String realFileName = Params.getWebAppContextPath() + "/" + webAppName + "/" + fileStart;
      Connection con = null;
      PreparedStatement ps = null;
      try
      {
         con = m_conManager.getConnection();
         ps = con.prepareStatement("DELETE FROM CIS_FILE WHERE FILEKEY LIKE ?");
         ps.setString( 1, realFileName );
             ps.executeUpdate();
             if ( !con.getAutoCommit() )
             {
               con.commit();
             }
      }
      catch (Throwable t)
      {
        throw new DelegateError(t);
      }
      finally
      {
        closeStatement( ps );
      }
    }
  }

  /**
   * Rolls back the transaction of save and restores the connection's auto-commit mode. A failing
   * rollback does not change the result.
   */
  private void rollback( Connection con, boolean autoCommit )
  {
    try
    {
      if ( con != null )
      {
        con.rollback();
        con.setAutoCommit( autoCommit );
      }
    }
    catch ( SQLException sqlex )
    {
    }
  }

  /**
   * Closes a statement that a method of this class opened; the connection stays open, as it is
   * bound in the lookup context for the session. A failing close does not change the result.
   */
  private void closeStatement( PreparedStatement ps )
  {
    try
    {
      if ( ps != null )
      {
        ps.close();
      }
    }
    catch ( SQLException sqlex )
    {
    }
  }
}
