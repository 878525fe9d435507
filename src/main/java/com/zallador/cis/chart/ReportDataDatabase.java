package com.zallador.cis.chart;

import com.zallador.cis.server.ServerLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * IReportData filled from a JDBC ResultSet, either as one value per (column, row) pair or as
 * several value columns per row.
 */
public class ReportDataDatabase
        implements IReportData {

    /**
     * One cell read from the ResultSet, kept until the final table size is known.
     */
    private class values {

        public values(int row, int column, double value) {
            m_row = row;
            m_column = column;
            m_value = value;
        }

        public int getRowIndex() {
            return m_row;
        }

        public int getColumnIndex() {
            return m_column;
        }

        public double getValue() {
            return m_value;
        }

        int m_row;
        int m_column;
        double m_value;
    }

    /**
     * Keys of m_columns and m_rows are labels; values are their index as a decimal string, in
     * first-seen order.
     */
    private Vector m_databaseValueList = new Vector();
    private Hashtable m_columns = new Hashtable();
    private Hashtable m_rows = new Hashtable();
    private String[] m_columnString;
    private String[] m_rowString;
    private Connection m_connection = null;
    private ResultSet m_resultSet = null;
    private int m_rowCount;
    private int m_columnCount;
    private double[][] m_data;

    /**
     * Sets the connection to the database.
     * <code>public void setConnection(Connection connection)</code>

     * @param connection connection to the database.
     */
    public void setConnection(Connection connection) {
        try {
            m_connection = connection;
        } catch (ReportDataDatabaseException e) {}
    }

    /**
     * This function loads the data from the database. Needs a valid connection to the data source.
     * <code>public void loadDataSQL(String query, String columnName, String rowName, String dataName)</code>
     * @param  query SQL-Query, which brings an ResultSet.
     * @param  columnName String, Columnname of the query which is the columndefinition.
     * @param  rowName String, Columnname of the query which is the rowdefinition.
     * @param  dataName String, Columnname of the query which holds the value.
     */
    public void loadDataSQL(String query, String columnName, String rowName, String dataName) {
        // A missing connection or a failing query is logged and turned into an Error, not a
        // checked exception.
        if (m_connection == null) {
            String text = "No connection to the datasource!";
            ServerLog.append("E", text);
            throw new Error(text);
        }
        Statement statement = null;
        try {
            statement = m_connection.createStatement();
            m_resultSet = statement.executeQuery(query);
        } catch (Throwable e) {
            closeStatement(statement);
            ServerLog.appendException(e);
            throw new Error(e.toString());
        }
        // The Statement is closed once the ResultSet it produced has been read.
        try {
            setColumnsAndRows(columnName, rowName, dataName);
        } finally {
            closeStatement(statement);
        }
      }

    /**
     * This function loads the data from the database. One column is one column of the chart.
     * Needs a valid connection to the data source.
     * <code>public void loadDataSQL(String query, String[] columnNames, String rowName)</code>
     * @param  query SQL-Query, which brings an ResultSet.
     * @param  columnNames Array of Strings, Columnnames of the query which are the columndefinition.
     * @param  rowName String, Columnname of the query which is the rowdefinition.
     */
    public void loadDataSQL(String query, String[] columnNames, String rowName) {
        if (m_connection == null) {
            String text = "No connection to the datasource!";
            ServerLog.append("E", text);
            throw new Error(text);
        }
        Statement statement = null;
        try {
            statement = m_connection.createStatement();
            m_resultSet = statement.executeQuery(query);
        } catch (Throwable e) {
            closeStatement(statement);
            ServerLog.appendException(e);
            throw new Error(e.toString());
        }
        try {
            setColumnsAndRows(columnNames, rowName);
        } finally {
            closeStatement(statement);
        }
    }

    private void closeStatement(Statement statement) {
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (Throwable e) {
            ServerLog.appendException(e);
        }
    }

    /**
     * This function loads the data from an ResultSet.
     * <code>public void loadDataResultSet(ResultSet resultSet, String columnName, String rowName, String dataName)</code>
     * @param  resultSet The resultset from which the data should be taken.
     * @param  columnName String, Columnname of the query which is the columndefinition.
     * @param  rowName String, Columnname of the query which is the rowdefinition.
     * @param  dataName String, Columnname of the query which holds the value.
     */
    public void loadDataResultSet(ResultSet resultSet, String columnName, String rowName, String dataName) {
        // The caller keeps ownership of the ResultSet; it is read to the end but not closed.
        try {
            m_resultSet = resultSet;
            if (m_resultSet == null) {
                String text = "ResultSet should not be null!";
                ServerLog.append("E", text);
                throw new Error(text);
            }
            setColumnsAndRows(columnName, rowName, dataName);

        } catch (ReportDataDatabaseException e) {}
    }

    /**
     * This function loads the data from an ResultSet, One column is one column of the chart.
     * <code>public void loadDataResultSet(ResultSet resultSet, String[] columnNames, String rowName)</code>
     * @param  resultSet The resultset from which the data should be taken.
     * @param  columnNames Array of Strings, Columnnames of the query which are the columndefinition.
     * @param  rowName String, Columnname of the query which is the rowdefinition.
     */
    public void loadDataResultSet(ResultSet resultSet, String[] columnNames, String rowName) {
        try {
            m_resultSet = resultSet;
            if (m_resultSet == null) {
                String text = "ResultSet should not be null!";
                ServerLog.append("E", text);
                throw new Error(text);
            }

            setColumnsAndRows(columnNames, rowName);

        } catch (ReportDataDatabaseException e) {}
    }

    //                         Interface methods

    public int getColumnDescriptionCount() {
        // Throws NullPointerException if no data has been loaded yet, since m_columnString is
        // still null.
        try {
            return m_columnString.length;
        } catch (ReportDataDatabaseException e) {
            return 0;
        }
    }

    public String getColumnDescription(int columnDescriptionIndex) {
        if (columnDescriptionIndex < 0) {
            return null;
        }
        if (m_columnString == null) {
            return null;
        }
        if (m_columnString.length <= columnDescriptionIndex) {
            return null;
        }
        return m_columnString[columnDescriptionIndex];
    }

    public int getRowDescriptionCount() {
        try {
            return m_rowString.length;
        } catch (ReportDataDatabaseException e) {
            return 0;
        }
    }

    public String getRowDescription(int rowDescriptionIndex) {
        try {
            if (rowDescriptionIndex < 0) {
                return null;
            }
            if (m_rowString == null) {
                return null;
            }
            if (m_rowString.length <= rowDescriptionIndex) {
                return null;
            }
            return m_rowString[rowDescriptionIndex];
        } catch (ReportDataDatabaseException e) {
            return null;
        }
    }

    public int getDataRowCount() {
        return m_rowCount;
    }

    public int getDataColumnCount() {
        return m_columnCount;
    }

    public double getData(int rowIndex, int columnIndex) {
        try {
            if (rowIndex < 0) {
                return Double.NaN;
            }
            if (columnIndex < 0) {
                return Double.NaN;
            }
            if (m_data == null) {
                return Double.NaN;
            }
            if (rowIndex >= m_data.length) {
                return Double.NaN;
            }
            if (columnIndex >= m_data[rowIndex].length) {
                return Double.NaN;
            }
            return m_data[rowIndex][columnIndex];
        } catch (ReportDataDatabaseException e) {
            return 0;
        }
    }

    // private methods

    private void setColumnsAndRows(String columnName, String rowName, String dataName) {
        // Every named column is checked before anything is cleared, so a bad name throws and
        // leaves previously loaded data in place.
        int tableColumn = -1;
        int tableRow = -1;

        if (m_resultSet == null) {
            String text = "ResultSet should not be null!";
            ServerLog.append("D", text);
            return;
        }

        try {
            tableColumn = m_resultSet.findColumn(columnName);
        } catch (Throwable e) {
            String name = "Column'" + columnName + "'  with column definition not found in the resultset!";
            ServerLog.append("E", name);
            throw new Error(name);
        }

        try {
            tableRow = m_resultSet.findColumn(rowName);
        } catch (Throwable e) {
            String name = "Column '" + rowName + "' with row definition not found in the resultset!";
            ServerLog.append("E", name);
            throw new Error(name);
        }
        // only checks that the data column exists; the value is read by name below
        try {
            m_resultSet.findColumn(dataName);
        } catch (Throwable e) {
            String name = "Column '" + dataName + "' with data definition not found in the resultset!";
            ServerLog.append("E", name);
            throw new Error(name);
        }

        m_databaseValueList.clear();
        m_columns.clear();
        m_rows.clear();
        m_columnCount = 0;
        m_rowCount = 0;

        try {
            values value;
            while (m_resultSet.next()) {
                String column = m_resultSet.getString(tableColumn);
                // Labels are numbered in order of first appearance, e.g. columns "B","A","B" map
                // to indices 0,1,0. An SQL NULL label counts as the empty label.
                if (column == null) {
                    column = "";
                }
                if (!m_columns.containsKey(column)) {
                    m_columns.put(column, m_columnCount + "");
                    m_columnCount++;
                }
                int columnIndex = Integer.parseInt((String)m_columns.get(column));
                String rowString = m_resultSet.getString(tableRow);
                if (rowString == null) {
                    rowString = "";
                }
                if (!m_rows.containsKey(rowString)) {
                    m_rows.put(rowString, m_rowCount + "");
                    m_rowCount++;
                }
                int rowIndex = Integer.parseInt((String)m_rows.get(rowString));
                // If several result rows share a (column, row) pair, the last value read wins when
                // the array is built.
                double data = m_resultSet.getDouble(dataName);

                value = new values(rowIndex, columnIndex, data);
                m_databaseValueList.add(value);
            }
        } catch (Throwable e) {
            ServerLog.appendException(e);
            throw new Error(e.toString());
        }

        copyDataValuesToDoubleArray();
        m_columnString = copyHashtableToStringArray(m_columns);
        m_rowString = copyHashtableToStringArray(m_rows);
    }

    /**
     * Unlike the single-column variant, the old data is cleared before validation, so an early
     * return leaves the object empty.
     */
    private void setColumnsAndRows(String[] columnNames, String rowName) {
        int tableRow = -1;
        String column = "";

        m_databaseValueList.clear();
        m_columns.clear();
        m_rows.clear();
        m_columnCount = 0;
        m_rowCount = 0;
        if (m_resultSet == null) {
            String text = "ResultSet should not be null!";
            ServerLog.append("D", text);
            return;
        }
        // A null array fails here with NullPointerException instead of being logged.
        if (columnNames.length <= 0) {
            String text = "No columns set!";
            ServerLog.append("D", text);
            return;
        }

        try {
            tableRow = m_resultSet.findColumn(rowName);
        } catch (Throwable e) {
            String name = "Column '" + rowName + "' with row definition not found in the resultset!";
            ServerLog.append("E", name);
            throw new Error(name);
        }
        // check, if all columns are in the resultset
        try {
            for (int i = 0; i < columnNames.length; i++) {
                column = columnNames[i];
                m_resultSet.findColumn(column);
                // Duplicate names keep only their first index, but the loop below still uses
                // position i, so later duplicates can index past m_columnCount.
                if (!m_columns.containsKey(column)) {
                    m_columns.put(column, m_columnCount + "");
                    m_columnCount++;
                }
            }
        } catch (Throwable e) {
            String name = "Column'" + column + "'  with column definition not found in the resultset!";
            ServerLog.append("E", name);
            throw new Error(name);
        }

        try {
            values value;
            while (m_resultSet.next()) {
                String rowString = m_resultSet.getString(tableRow);
                if (rowString == null) {
                    rowString = "";
                }
                if (!m_rows.containsKey(rowString)) {
                    m_rows.put(rowString, m_rowCount + "");
                    m_rowCount++;
                }
                int rowIndex = Integer.parseInt((String)m_rows.get(rowString));
                for (int i = 0; i < columnNames.length; i++) {

                    // getDouble returns 0 for SQL NULL, so null cells become 0 rather than NaN.
                    double data = m_resultSet.getDouble(columnNames[i]);
                    value = new values(rowIndex, i, data);
                    m_databaseValueList.add(value);
                }
            }
        } catch (Throwable e) {
            ServerLog.appendException(e);
            throw new Error(e.toString());
        }

        copyDataValuesToDoubleArray();
        m_columnString = copyStringArray(columnNames);
        m_rowString = copyHashtableToStringArray(m_rows);
    }

    /**
     * Cells with no result row stay NaN, so they are skipped on output.
     */
    private void copyDataValuesToDoubleArray() {
        m_data = new double[m_rowCount][];
        for (int i = 0; i < m_rowCount; i++) {
            m_data[i] = new double[m_columnCount];
            for (int j = 0; j < m_columnCount; j++) {
                m_data[i][j] = Double.NaN;
            }
        }
        for (int i = 0; i < m_databaseValueList.size(); i++) {
            values value = (values)m_databaseValueList.get(i);
            m_data[value.getRowIndex()][value.getColumnIndex()] = value.getValue();
        }
        // Values are dropped after copying; only m_data keeps them.
        m_databaseValueList.clear();
    }

    private String[] copyHashtableToStringArray(Hashtable hashtable) {
        try {
            String[] returnStringArray = new String[hashtable.size()];

            String value;
            for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements(); ) {
                value = (String)enumeration.nextElement();
                // Places each key at its stored index, turning the first-seen numbering back into
                // an ordered array.
                int index = Integer.parseInt((String)hashtable.get(value));
                returnStringArray[index] = value;
            }
            return returnStringArray;
        } catch (ReportDataDatabaseException e) {
            return null;
        }
    }

    private String[] copyStringArray(String[] inputStringArray) {
        try {
            String[] returnStringArray = new String[inputStringArray.length];

            for (int i = 0; i < inputStringArray.length; i++) {
                returnStringArray[i] = inputStringArray[i];
            }
            return returnStringArray;
        } catch (ReportDataDatabaseException e) {
            return null;
        }
    }

}
