package com.zallador.cis.runtimepersistence.jdbc;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.SORTInfo;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * This Adapter class works with the CIS_FILE table of the database runtime persistence.
 */
public class CIFileAdapter extends Adapter
{
  
  /**
   * Null until set; table creation and the preview button both stay off while it is null.
   */
  String m_dBProduct;
  
  /**
   * getDBProduct
   * @return The value of the DBProduct property
   */
  public String getDBProduct()
  {
    return m_dBProduct;
  }
  
  /**
   * setDBProduct
   * @param DBProduct is the value for the DBProduct property
   */
  public void setDBProduct( String DBProduct ) 
  {
    try
    {
      // Changing the product makes any earlier CREATE statements stale, so the pending updates and
      // the info text are reset.
      m_dBProduct = DBProduct;
      // reset message array and text area
      m_necessaryUpdates.clear();
      m_infoText = "";
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
  }
  
  TEXTGRIDCollection m_files = new TEXTGRIDCollection();
  
  /**
   * getFiles
   * @return The value of the Files property
   */
  public TEXTGRIDCollection getFiles()
  {
    return m_files;
  }
  
  String m_jdbcDriverClassName;
  
  /**
   * getJdbcDriverClassName
   * @return The value of the JdbcDriverClassName property
   */
  public String getJdbcDriverClassName()
  {
    return m_jdbcDriverClassName;
  }
  
  /**
   * setJdbcDriverClassName
   * @param jdbcDriverClassName is the value for the JdbcDriverClassName property
   */
  public void setJdbcDriverClassName( String jdbcDriverClassName ) 
  {
    try
    {
      m_jdbcDriverClassName = jdbcDriverClassName;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
  }
  
  String m_jdbcURL;
  
  /**
   * getJdbcURL (URL=Uniform-Resource-Locator).
   * @return the value of the JdbcURL property
   */
  public String getJdbcURL()
  {
    return m_jdbcURL;
  }
  
  /**
   * setJdbcURL (URL=Uniform-Resource-Locator).
   * @param jdbcURL is the value for the JdbcURL property
   */
  public void setJdbcURL( String jdbcURL ) 
  {
    try
    {
      m_jdbcURL = jdbcURL;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
  }
  
  String m_user;
  
  /**
   * getUser
   * @return The value of the User property
   */
  public String getUser()
  {
    return m_user;
  }
  
  /**
   * setUser
   * @param user is the value for the User property
   */
  public void setUser( String user ) 
  {
    try
    {
      m_user = user;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
  }
  
  String m_password;
  
  /**
   * getPassword
   * @return The value of the Password property
   */
  public String getPassword()
  {
    return m_password;
  }
  
  /**
   * setPassword
   * @param password is the value for the Password property
   */
  public void setPassword( String password ) 
  {
    try
    {
      m_password = password;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
  }
  
  String m_project;
  
  /**
   * getProject
   * @return The value of the Project property
   */
  public String getProject()
  {
    return m_project;
  }
  
  /**
   * setProject
   * @param project is the value for the Project property
   */
  public void setProject( String project ) 
  {
    try
    {
      m_project = project;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
  }
  
  String m_infoText;
  
  /**
   * This method returns information text to the page.
   * @return information text
   */
  public String getInfoText()
  {
    return m_infoText;
  }
  
  /* package */ Vector   m_necessaryUpdates = new Vector();
  
  /**
   * Returns if necessary updates exist
   * @return necessary updates exist
   */
  public boolean getNecessaryUpdateExist()
  {
    try
    {
      return m_necessaryUpdates.size() != 0;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
    return false;
  }
  
  /* package */ Connection      m_connection;
  
  /**
   * getIsConnected
   * @return The value of the IsConnected property
   */
  public boolean getIsConnected()
  {
    try
    {
      if(m_connection == null)
        return false;
      else
        return true;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
    return false;
  }
  
  /**
   * getIsNotConnected
   * @return The value of the IsNotConnected property
   */
  public boolean getIsNotConnected()
  {
    try
    {
      if(m_connection == null)
        return true;
      else
        return false;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
    return false;
  }
  
  /**
   * getJdbcConFieldStatus
   * @return The value of the JdbcConFieldStatus property
   */
  public String getJdbcConFieldStatus()
  {
    try
    {
      if(m_connection == null)
        return "EDIT";
      else
        return "DISPLAY";
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
    return null;
  }
  
  /**
   * getOtherFieldStatus
   * @return The value of the OtherFieldStatus property
   */
  public String getOtherFieldStatus()
  {
    try
    {
      if(m_connection != null)
        return "EDIT";
      else
        return "DISPLAY";
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
    return null;
  }
  
  /**
   * getCreateTableVisible
   * @return The value of the CreateTableVisible property
   */
  public boolean getCreateTableVisible()
  {
    try
    {
      // The create button needs a connection, a chosen product and at least one pending statement.
      return m_connection != null && m_dBProduct != null && m_necessaryUpdates.size() != 0;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
    return false;
  }
  
  /**
   * getPreviewButtonVisible
   * @return The value of the PreviewButtonVisible property
   */
  public boolean getPreviewButtonVisible()
  {
    try
    {
      return m_connection != null && m_dBProduct != null;
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
    return false;
  }
  
  /**
   * Opens the database connection if it is not open yet.
   * @exception Exception
   */
  public void onConnect() throws Exception
  {
    // A second connect keeps the existing connection and ignores changed JDBC settings until it is
    // closed.
    if(m_connection != null)
      return;//already connected, nothing should happen
    
    try
    {
      // Loading the driver class by name registers it with DriverManager for drivers that do not
      // self-register.
      Class.forName(m_jdbcDriverClassName);
      m_connection = DriverManager.getConnection(m_jdbcURL,m_user,m_password);
    }
    catch(Throwable e)
    {
      ServerLog.appendException(e);
      e.printStackTrace();
      // Failures are reported on the page and m_connection stays null, so the page remains in edit
      // mode.
      outputMessage(MT_ERROR, e.getMessage());
    }
  }
  
  final String CIS_FILE = "CIS_FILE";
  /**
   *  This method accesses the DBMetaData and creates a Vector of Strings containing
   *  Table Creation Statements for every needed table that does not exist so far.
   */
  public void onCheckIfTablesExist()
  {
    try
    {
      if(m_connection == null)
        return;
      
      DatabaseMetaData dbMetaData = m_connection.getMetaData();
      
      // The schema filter is used only when a schema equal to the user name exists; otherwise null
      // searches all schemas.
      String schema = null;
      ResultSet schemas = dbMetaData.getSchemas();
      while(schemas.next())
      {
        // This throws when m_user is null; the Throwable catch then turns it into info text.
        if(m_user.equals(schemas.getString("TABLE_SCHEM")))
        {
          schema = m_user;
          break;
        }
      }
      schemas.close();

      // reset the list of necessary updates
      m_necessaryUpdates = new Vector();
  
      ResultSet rs = dbMetaData.getTables(null, schema, CIS_FILE, null);
      boolean exists1 = false;
      while(rs.next())
      {
        String tableName = rs.getString("TABLE_NAME");
        // Names are compared ignoring case because databases may report table names in upper or
        // lower case.
        if (tableName.equalsIgnoreCase( CIS_FILE ) )
        {
          exists1 = true;
          break;
        }
      }
      rs.close();
      

      if(exists1)
        m_infoText = CIS_FILE + " exists.\n";
      else
      {
        m_infoText = CIS_FILE + " does not exist yet!\n";
        // When m_dBProduct is null this adds an empty statement, which onCreateTables would then
        // try to execute.
        m_necessaryUpdates.add( getDBUpdateStatement( CIS_FILE ) );
      }
    }
    catch(Throwable e)
    {
      outputError(e);
    }
  }
  
  /**
   * This method creates all necessary tables
   */
  public void onCreateTables()
  {
    try
    {
      m_infoText = "";//reset info text
      // Statements run in order and the first failure stops the loop, leaving later ones
      // unexecuted; the info text then holds only the error.
      for (int i=0;i<m_necessaryUpdates.size();i++)
      {
        PreparedStatement ps = m_connection.prepareStatement((String)m_necessaryUpdates.get(i));
        ps.executeUpdate();
        ps.close();
        m_infoText += "[" + i + "] " + (String)m_necessaryUpdates.get(i) + " executed successfully!\n";
      }
    }
    catch(Throwable e)//catch all possible exceptions
    {
      outputError(e);
    }
  }
  
  /**
   * select all database files
   */
  public void onSelectDBFiles()
  {
    if(m_connection == null)
      return;
    
    try
    {
      ResultSet rs = null;
      PreparedStatement ps = null;
      if ( m_project == null || m_project.length() == 0 )
      {
        ps = m_connection.prepareStatement("SELECT DISTINCT " + "FILEKEY" + " FROM " + CIS_FILE + " ORDER BY " + "FILEKEY" );
      }
      else
      {
        ps = m_connection.prepareStatement("SELECT DISTINCT " + "FILEKEY" + " FROM " + CIS_FILE + " WHERE " + "FILEKEY" + " LIKE ? ORDER BY " + "FILEKEY" );
        // The row limit applies only to the project-filtered query; the unfiltered listing returns
        // every key.
        ps.setMaxRows(1000);
        // The project text may appear anywhere in the key, e.g. project "demo" matches
        // "/ctx/demo/a.xml".
        ps.setString(1,"%" + m_project + "%");
      }
      rs = ps.executeQuery();
      
      m_files.clear();
      while(rs.next())
      {
        m_files.add(new FilesItem(rs.getString(1)));
      }
      rs.close();
      ps.close();
      
      SORTInfo sortInfo = (SORTInfo)m_files.getSortInfo();
      sortInfo.setSortProperty("name");
      sortInfo.onSort();
    }
    catch(Throwable e)//catch all possible exceptions
    {
      ServerLog.appendException(e);
      e.printStackTrace();
      outputMessage(MT_ERROR, e.getMessage());
    }
  }
  
  /**
   * This method shows file detail
   */
  public void onShowDetail()
  {
    FilesItem fi = (FilesItem)m_files.findLastSelectedItem();
    if(fi == null)
      return;
    
    if(m_connection == null)
      return;
    
    try
    {
      ResultSet rs = null;
      PreparedStatement ps = null;
      // The file is stored in chunks ordered by COUNTER, so the chunks are concatenated in that
      // order to rebuild the content.
      ps = m_connection.prepareStatement("SELECT " + "FILECONTENT" + " FROM " + CIS_FILE + " WHERE " + "FILEKEY" + " LIKE ? ORDER BY COUNTER" );
      ps.setMaxRows(1000);
      // The key is passed without wildcards, so LIKE here compares it as the exact key unless the
      // key itself contains "%" or "_".
      ps.setString(1,fi.getName());
      rs = ps.executeQuery();
      
      String fileContent = "";
      while(rs.next())
      {
        fileContent += rs.getString(1);
      }
      rs.close();
      ps.close();
      
      CIFileDetailAdapter cifda = (CIFileDetailAdapter)findAdapter(CIFileDetailAdapter.class);
      cifda.setFileContent( fileContent );

      setPopupTitle("File Detail");
      openPopup("../HTMLBasedGUI/rpcisfiledetail.html");
    }
    catch(Throwable e)//catch all possible exceptions
    {
      ServerLog.appendException(e);
      e.printStackTrace();
      outputMessage(MT_ERROR, e.getMessage());
    }
  }
  
  /**
   *  This method checks the tables and writes the Table Creation Statements
   *  that would be executed into the information text.
   */
  public void onPreviewDBUpdates()
  {
    // check if DB updates exists (will generate the necessary CREATE TABLE string into m_necessaryUpdates)
    onCheckIfTablesExist();
    
    // create output
    StringBuffer info = new StringBuffer();
    // The check runs first and replaces m_necessaryUpdates, so this always shows the current state
    // of the tables.
    if(m_necessaryUpdates == null || m_necessaryUpdates.size() == 0)
    {
      info.append("All necessary schemas exist. There are no updates to be executed!");
    }
    else
    {
      for(int i = 0;i < m_necessaryUpdates.size();i++)
      {
        info.append( (String)m_necessaryUpdates.get(i) );
        info.append( "\n" );
      }
    }
    
    // set output
    m_infoText = info.toString(); 
  }
  
  /**
   * outputError writes an exception and its stack trace into the information text.
   * @param e is the exception which shall be outputed.
   */
  private void outputError(Throwable e)
  {
    try
    {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      PrintStream ps = new PrintStream(os);
      e.printStackTrace(ps);
      ps.flush();
      String trace = os.toString();
      m_infoText = e.toString() + "\n\n" + os.toString();
    }
    catch(CIFileAdapterException ce)
    {
      // ignored
    }
  }  
  
  private String getDBUpdateStatement( String tableName ) 
  {
    try
    {
      if ( tableName == null || tableName.equals( "" ) )
        return "";
      if ( m_dBProduct == null ) 
        return "";
      if ( "MYSQL".equals( m_dBProduct ) )
      {
        if ( tableName.equals( CIS_FILE ) )
        {
          // On MYSQL the content column is text; other products use varchar(2048), which matches
          // the chunk size used when saving.
          return "CREATE TABLE " + CIS_FILE + " (FILEKEY varchar(255), COUNTER int, FILECONTENT text)";
        }
      }
      else
      {
        if ( tableName.equals( CIS_FILE ) )
        {
          return "CREATE TABLE " + CIS_FILE + " (FILEKEY varchar(255), COUNTER int, FILECONTENT varchar(2048))";
        }
      }  
      // An unknown table name yields an empty statement.
      return "";
    }
    catch(CIFileAdapterException ce)
    {
      // ignored
    }
    return null;
  }
  
  /**
   * Reads the JDBC settings of the runtime persistence from the CIS configuration.
   */
  @Override
  public void init()
  {
    try{
      CISConfig ciconfig = CISConfig.getInstance();
      m_jdbcDriverClassName = ciconfig.getRPJDBCDriverClassName();
      m_jdbcURL = ciconfig.getRPJDBCURL();
      m_user = ciconfig.getRPUser();
      m_password = ciconfig.getRPPassword();

      m_infoText = "";
    }
    catch(CIFileAdapterException e)
    {
      // ignored
    }
  }
  /**
   * Closes the database connection and ends the process.
   */
  @Override
  public void endProcess()
  {
    try
    {
      // Closing errors are ignored so super.endProcess() always runs.
      if(m_connection != null) m_connection.close();
    }
    catch(Throwable t){}
    
    super.endProcess();
  }
  
  /**
   * Closes the database connection.
   */
  @Override
  public void destroy()
  {
    try
    {
      if(m_connection != null) m_connection.close();
    }
    catch(Throwable t){}
  }

  @Override
  public void reactOnDataTransferStart()
  {
    super.reactOnDataTransferStart();
  }

  @Override
  public void reactOnDataTransferEnd()
  {
    super.reactOnDataTransferEnd();
  }

  @Override
  public void reactOnDataCollectionStart()
  {
    super.reactOnDataCollectionStart();
  }

  @Override
  public void reactOnDataCollectionEnd()
  {
    super.reactOnDataCollectionEnd();
  }

  /**
   * A line of the file grid, holding the file key.
   */
  public class FilesItem extends SelectableLine
  {
    /**
     * The file key exactly as read from FILEKEY; onShowDetail queries with it.
     */
    String m_name;

    public FilesItem( String name )
    {
      m_name = name;
    }

    /**
     * getName
     * @return The value of the Name property
     */
    public String getName()
    {
      return m_name;
    }

    /**
     * setName
     * @param name is the value for the Name property
     */
    public void setName( String name )
    {
      try
      {
        m_name = name;
      }
      catch(CIFileAdapterException e)
      {
        // ignored
      }
    }
  }
}
