/*
 * Browses files stored in the CIS_FILE table over JDBC. init reads the driver class, URL, user and
 * password from CISConfig. onConnect then opens the one connection that every later call shares.
 * onSelectDBFiles fills m_files with distinct file keys, and onFileSelected reassembles the
 * selected file's chunks into m_fileDetail. endProcess and destroy close the connection.
 */
package com.zallador.cis.zzz;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.SORTInfo;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

public class RPDBFileManagementAdapter extends Adapter
{

	// configuration
	public String getJdbcDriverClassName() { return m_jdbcDriverClassName ; }
	public String getJdbcURL() { return m_jdbcURL; }
	public String getUser() { return m_user; }

  
	// private fields
	private String m_jdbcDriverClassName;
	private String m_jdbcURL;
	private String m_user;
	private String m_password;
	private String m_project;

	// properties
	public String getProject() { return m_project; }
	public void setProject( String p )
  {
    try	{ m_project = p; } catch( RPDBFileManagementAdapterException _ex) { }
  }
	public TEXTGRIDCollection getFiles() { return m_files; }
	public String getFileDetail() { return m_fileDetail; }

    /**
     * Derived only from whether onConnect has stored a connection.
     */
    public boolean getIsConnected()
  {
  	return m_connection == null ? false : true;
  }
  
    public boolean getIsNotConnected()
  {
  	try
    {
        return m_connection == null ? true : false;
    }
    catch( RPDBFileManagementAdapterException _ex )
    {
        return false;
    }
  }
  
  /**
   * Returns "DISPLAY" before a connection exists and "EDIT" afterwards.
   */
  public String getProjectDisplayStatus()
  {
    try
    {
      return m_connection == null ? "DISPLAY" : "EDIT";
    }
      catch( RPDBFileManagementAdapterException _ex ) { }
      return null;
  }

  private String m_fileDetail = "";

  private TEXTGRIDCollection m_files = new TEXTGRIDCollection();

  // logic

  private Connection m_connection;

  /**
   * Loads the driver class by name so it can register with DriverManager, then connects with the
   * values init read. Driver or connection failures propagate through the throws clause.
   */
  public void onConnect() throws Exception
  {
    try
    {
      // get drivers etc
      Class.forName(m_jdbcDriverClassName );

      // get connection
      m_connection = DriverManager.getConnection(m_jdbcURL, m_user, m_password );
    }
    catch( RPDBFileManagementAdapterException _ex){ }
  }

  /**
   * Requires a successful onConnect. A null or empty project lists every file key. Otherwise the
   * project is bound as a LIKE parameter wrapped in percent signs, so project "abc" matches a key
   * such as "x/abc/y". Any failure is rethrown wrapped in DelegateError.
   */
  public void onSelectDBFiles()
  {
      try
    {
      String sql;

      if (m_project == null || m_project.length() == 0) {

        sql = "SELECT DISTINCT FILEKEY FROM CIS_FILE ORDER BY FILEKEY";

      }
      else {

        sql = "SELECT DISTINCT FILEKEY FROM CIS_FILE WHERE FILEKEY LIKE ? ORDER BY FILEKEY";

      }


      PreparedStatement ps = m_connection.prepareStatement( sql );

      // Must mirror the query choice above, since only the filtered query has a placeholder to
      // bind.
      if (m_project == null || m_project.length() == 0) {
        // no filter parameter to bind
      } else {
        ps.setString(1, "%" + m_project +"%");
      }

      final ResultSet rsFiles = ps.executeQuery();
      
      // Cleared only after the query has run, so a failed query leaves the previous list in place.
      m_files.clear();
      while( rsFiles.next() )
        m_files.add( new DBFileLine(rsFiles.getString( 1 ) ) );

      rsFiles.close();
      ps.close();
      
      SORTInfo sortInfo = (SORTInfo) m_files.getSortInfo();
      sortInfo.setSortProperty( "name" );
      sortInfo.onSort();
    }
    catch( Throwable _ex ){ throw new DelegateError( _ex ); }

  }
  
  /**
   * Does nothing when no line is selected. Each row is one chunk keyed by COUNTER, and the chunks
   * are read back for counters 0 to size-1, so they must be numbered from 0 without gaps. For
   * example, rows returned with COUNTER 2, 0, 1 are appended in the order 0, 1, 2.
   */
  public void onFileSelected() throws Exception
  {
    final DBFileLine line = ( DBFileLine ) ( m_files.findLastSelectedItem() );
    if (line != null) {
      PreparedStatement ps = m_connection.prepareStatement( "SELECT FILECONTENT, COUNTER FROM CIS_FILE WHERE FILEKEY=?" );
      ps.setString( 1, line.getName());

      final ResultSet rsFile = ps.executeQuery();
      Hashtable hash = new Hashtable();
      
      while( rsFile.next() ) {
          // A duplicate COUNTER overwrites the earlier chunk and shrinks the map size.
          hash.put(new Integer(rsFile.getInt("COUNTER")), rsFile.getString("FILECONTENT") );
      }
     
      rsFile.close();
      ps.close();

      // file content is stored in chunks ordered by COUNTER
      StringBuffer buf = new StringBuffer();

      for (int counter = 0; counter < hash.size(); counter++) {
    	  buf.append((String)hash.get(new Integer(counter)));
      }
      m_fileDetail = buf.toString();
    }
  } 

  public void init()
  {
    try 
    {
      CISConfig config = CISConfig.getInstance();
      m_jdbcDriverClassName = config.getRPJDBCDriverClassName();
      m_jdbcURL = config.getRPJDBCURL();
      m_user = config.getRPUser();
      m_password = config.getRPPassword();
    } catch( RPDBFileManagementAdapterException _ex )
    {

    }
  }
  
  /**
   * Close errors are swallowed so super.endProcess always runs.
   */
  public void endProcess()
  {
      try {
          if (m_connection != null)
              m_connection.close();
      }
      catch (Throwable t) {}
      super.endProcess();
  }
  
  /**
   * Closes the connection like endProcess but does not call super.endProcess.
   */
  public void destroy()
  {
      try {
          if (m_connection != null)
              m_connection.close();
      }
      catch (Throwable t) {}
  }
 
  // helper
  
  public class DBFileLine extends SelectableLine
  {
    /**
     * One list row per distinct file key; getName supplies the key that onFileSelected queries by.
     */
    public DBFileLine( final String name )
    {
        m_name = name;
    }

    public String getName(){ return m_name; }

    private String m_name;
  }  

}
