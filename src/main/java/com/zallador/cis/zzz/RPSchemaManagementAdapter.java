/*
 * Checks for and creates the CIS_FILE table over JDBC. init loads connection settings from
 * CISConfig and resets the view state. The caller then sets a database product key, connects, and
 * runs onCheckIfSchemaExists, which records a CREATE statement for each missing table.
 * onPreviewDBUpdates lists those statements and onCreateSchema executes them. The handlers share
 * the connection, the pending list, the info text and two visibility flags, and outputError
 * overwrites the text and flags on failure.
 */
package com.zallador.cis.zzz;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class RPSchemaManagementAdapter extends Adapter
{
    // configuration
    public String getJdbcDriverClassName()
    {
        return m_jdbcDriverClassName;
    }

    public String getJdbcURL()
    {
        return m_jdbcURL;
    }

    public String getUser()
    {
        return m_user;
    }

    public String getDBProduct()
    {
        return m_dBProduct;
    }

    /**
     * Compared case-sensitively in getDBUpdateStatement to choose the CREATE statement. A null or
     * empty key hides both the connect and the check button.
     */
    public void setDBProduct( String p )
    {
        try
        {
            m_dBProduct = p;
        } catch( RPSchemaManagementAdapterException _ex )
        {
        }
    }

    // fields
    private String m_jdbcDriverClassName;
    private String m_jdbcURL;
    private String m_user;
    private String m_password;
    private String m_dBProduct;
    private boolean m_createSchemaVisible;
    /**
     * Rebuilt by each handler; outputError overwrites it with an exception and its stack trace.
     */
    private String m_infoText;
    /**
     * SQL statements to run, in getSchemas order. Null until the first check, which replaces the
     * list on every run.
     */
    private Vector m_necessaryUpdates;
    private boolean m_previewButtonVisible;

    public RPSchemaManagementAdapter()
    {
    }

    // properties
    public boolean getCreateSchemaVisible()
    {
        return m_createSchemaVisible;
    }

    public String getInfoText()
    {
        return m_infoText;
    }

    public boolean getPreviewButtonVisible()
    {
        return m_previewButtonVisible;
    }

    /**
     * True only before connecting and once a non-empty product key is set. After onConnect it
     * turns false.
     */
    public boolean getIsConnectButtonVisible()
    {
        if( m_connection != null ) return false;
        if( m_dBProduct == null || m_dBProduct.equals( "" ) ) return false;
        return true;
    }

    /**
     * Requires both a connection and a non-empty product key, so it is false before connecting
     * even with a key set.
     */
    public boolean getIsCheckButtonVisible()
    {
        if( m_connection == null ) return false;
        if( m_dBProduct == null || m_dBProduct.equals( "" ) ) return false;
        return true;
    }

    public boolean getIsCheckButtonNotVisible()
    {
        return ! getIsCheckButtonVisible();
    }

    public String getProjectDisplayStatus()
    {
        try
        {
            return m_connection == null ? "DISPLAY" : "EDIT";
        } catch( RPSchemaManagementAdapterException _ex )
        {
        }
        return null;
    }
    
  /**
   * The inverse of getProjectDisplayStatus: "EDIT" before a connection exists and "DISPLAY" after.
   */
  public String getRadioButtonDisplayStatus()
  {
    try
    {
    	return m_connection == null ? "EDIT" : "DISPLAY";
    }
      catch( RPSchemaManagementAdapterException _ex ) { }
      return null;
  }

    // logic

    private Connection m_connection;

    /**
     * Driver or connection failures propagate through the throws clause. init must run first, or
     * the driver name, URL, user and password are all null.
     */
    public void onConnect() throws Exception
    {
        try
        {
            // get drivers etc
            Class.forName( m_jdbcDriverClassName );

            // get connection
            m_connection = DriverManager.getConnection( m_jdbcURL, m_user, m_password );
        } catch( RPSchemaManagementAdapterException _ex )
        {
        }
    }

    /**
     * Only formats what the last check stored; it does not query the database. With one pending
     * statement, the text is "[0] ", that statement and a newline. A null or empty list gives the
     * fixed all-exist message.
     */
    public void onPreviewDBUpdates()
    {
        try
        {
            StringBuffer infoTextBuffer = new StringBuffer();
            if( m_necessaryUpdates == null || m_necessaryUpdates.size() == 0 )
                infoTextBuffer.append( "All necessary schemas exist. There are no updates to be executed!" );
            else
            {
                for( int i = 0; i < m_necessaryUpdates.size(); i++ )
                {
                    infoTextBuffer.append( "[" );
                    infoTextBuffer.append( i );
                    infoTextBuffer.append( "] " );
                    infoTextBuffer.append( ( String ) m_necessaryUpdates.get( i ) );
                    infoTextBuffer.append( "\n" );
                }
            }
            m_infoText = infoTextBuffer.toString();
        } catch( RPSchemaManagementAdapterException _ex )
        {
        }
    }

    /**
     * Without a connection the failure is reported through outputError. Flags, text and the
     * pending list are reset first, so repeated checks do not pile up statements.
     */
    public void onCheckIfSchemaExists()
    {
        try
        {
            DatabaseMetaData dbmd = m_connection.getMetaData();
            String[] schemas = getSchemas();
            m_createSchemaVisible = false;
            m_infoText = "";
            m_necessaryUpdates = new Vector();

            for( int i = 0; i < schemas.length; i++ )
            {
                // The name is passed as a metadata pattern, in which "_" is a wildcard, so
                // returned rows are compared by exact name ignoring case.
                ResultSet rsTables = dbmd.getTables( null, null, schemas[i], null );

                boolean schemaExists = false;

                while( rsTables.next() )
                {
                    if( rsTables.getString( "TABLE_NAME" ).equalsIgnoreCase( schemas[i] ) )
                    {
                        schemaExists = true;
                        break;
                    }
                }

                rsTables.close();

                // Each table adds one numbered line, for example "[0] CIS_FILE does not exist
                // yet!". A missing table also adds its CREATE statement and shows the create
                // button.
                if( schemaExists )
                    m_infoText = m_infoText + "[" + i + "] " + schemas[i] + " exists.\n";
                else
                {
                    m_infoText = m_infoText + "[" + i + "] " + schemas[i] + " does not exist yet!\n";
                    m_necessaryUpdates.add( getDBUpdateStatement( schemas[i] ) );
                    m_createSchemaVisible = true;
                }
            }

            // The preview button follows the same flag, so both buttons appear together when
            // anything is missing.
            if( m_createSchemaVisible )
            {
                m_infoText = m_infoText + "\nNecessary schemas do not exist!";
                m_previewButtonVisible = true;
            }
            else
            {
                m_infoText = m_infoText + "\nAll necessary schemas exist!";
                m_previewButtonVisible = false;
            }
        }

        catch( Throwable t )
        {
            outputError( t );
        }
    }

    /**
     * Requires onCheckIfSchemaExists to have filled m_necessaryUpdates; otherwise the null list
     * fails and outputError reports it. Statements run one by one in list order. On a failure,
     * outputError replaces the success lines, and statements already executed are not undone here.
     */
    public void onCreateSchema()
    {
        try
        {
            m_infoText = "";
            for( int i = 0; i < m_necessaryUpdates.size(); i++ )
            {
                PreparedStatement ps = m_connection.prepareStatement( ( String ) m_necessaryUpdates.get( i ) );
                ps.executeUpdate();
                ps.close();

                m_infoText = m_infoText + "[" + i + "] " + ( String ) m_necessaryUpdates.get( i ) +
                    " executed successfully!\n";
            }
            m_createSchemaVisible = false;
            m_previewButtonVisible = false;
        } catch( Throwable t )
        {
            outputError( t );
        }
    }

    /**
     * Resets the visible state along with the settings, so the adapter starts with the create
     * button hidden and empty text.
     */
    public void init()
    {
        try
        {
            CISConfig config = CISConfig.getInstance();
            m_jdbcDriverClassName = config.getRPJDBCDriverClassName();
            m_jdbcURL = config.getRPJDBCURL();
            m_user = config.getRPUser();
            m_password = config.getRPPassword();
            m_createSchemaVisible = false;
            m_infoText = "";
        } catch( RPSchemaManagementAdapterException _ex )
        {
        }
    }

    /**
     * Close errors are swallowed so super.endProcess always runs.
     */
    public void endProcess()
    {
        try
        {
            if( m_connection != null )
                m_connection.close();
        } catch( Throwable t )
        {
        }
        super.endProcess();
    }

    /**
     * Closes the connection like endProcess but does not call super.endProcess.
     */
    public void destroy()
    {
        try
        {
            if( m_connection != null )
                m_connection.close();
        } catch( Throwable t )
        {
        }
    }

    // helper

    private void outputError( final Throwable closed )
    {
        try
        {
            // Prints the trace into an in-memory buffer and flushes the PrintStream before reading
            // it, so the whole trace reaches the text.
            ByteArrayOutputStream stack = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream( stack );
            closed.printStackTrace( ps );
            ps.flush();
            String stackTrace = stack.toString();

            m_infoText = closed.toString() +
                "\n\n" + stack.toString();
            // Hides the create and preview buttons whatever state the failing handler had set.
            m_createSchemaVisible = false;
            m_previewButtonVisible = false;

        } catch( RPSchemaManagementAdapterException _ex )
        {
        }
    }

    private String[] getDBUpdateStatements()
    {
        try
        {
            String[] schemas = getSchemas();
            String[] dBUpdateStatements = new String[ schemas.length ];

            for( int i = 0; i < dBUpdateStatements.length; i++ )
                dBUpdateStatements[i] = getDBUpdateStatement( schemas[i] );

            return dBUpdateStatements;
        } catch( RPSchemaManagementAdapterException _ex )
        {
        }
        return null;
    }

    /**
     * Returns an empty string when the name is null or empty, the key is null or unknown, or the
     * table is not CIS_FILE. The five known keys all create the same three columns. One key uses a
     * text column for FILECONTENT, and the other four use varchar(2048).
     */
    private String getDBUpdateStatement( final String tableName )
    {
        try
        {
            if( tableName == null || tableName.equals( "" ) ) return "";
            if( m_dBProduct == null )
            {
                return "";
            }
            else if( "SQLSERVER".equals( m_dBProduct ) )
            {
                if( tableName.equals( "CIS_FILE" ) )
                    return "CREATE TABLE CIS_FILE (FILEKEY varchar(255), COUNTER int, FILECONTENT varchar(2048))";
            }
            else if( "MYSQL".equals( m_dBProduct ) )
            {
                if( tableName.equals( "CIS_FILE" ) )
                    return "CREATE TABLE CIS_FILE (FILEKEY varchar(255), COUNTER int, FILECONTENT text)";
            }
            else if( "HSQLDB".equals( m_dBProduct ) )
            {
                if( tableName.equals( "CIS_FILE" ) )
                    return "CREATE TABLE CIS_FILE (FILEKEY varchar(255), COUNTER int, FILECONTENT varchar(2048))";
            }
            else if( "ORACLE".equals( m_dBProduct ) )
            {
                if( tableName.equals( "CIS_FILE" ) )
                    return "CREATE TABLE CIS_FILE (FILEKEY varchar(255), COUNTER int, FILECONTENT varchar(2048))";
            }
            else if( "SAPDB".equals( m_dBProduct ) )
            {
                if( tableName.equals( "CIS_FILE" ) )
                    return "CREATE TABLE CIS_FILE (FILEKEY varchar(255), COUNTER int, FILECONTENT varchar(2048))";
            }

            return "";
        } catch( RPSchemaManagementAdapterException _ex )
        {
        }
        return null;
    }

    /**
     * The only required table, CIS_FILE, is the one RPDBFileManagementAdapter reads file chunks
     * from.
     */
    private String[] getSchemas()
    {
        try
        {
            return new String[]{"CIS_FILE"};
        } catch( RPSchemaManagementAdapterException _ex )
        {
        }
        return null;
    }

}
