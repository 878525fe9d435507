package com.zallador.cis.server.util;

/**
 * PIVOTDataArray is an implementation of IPIVOTData to serve a 
 * tabular data structure. The table has a two-dimensional String array
 * of rows and a String array of column headers.
 */
public class PIVOTDataArray implements IPIVOTData
{
	/**
	 * Contains the zero-based column indexes of the group columns.
	 */
	private int[] m_groupColumns;


	/**
	 * Contains the zero-based column indexes of the data columns.
	 */
	private int[] m_dataColumns;


	/**
	 * Contains the column names.
	 */
	private String[] m_columnNames;


	/**
	 * Contains the data itself.
	 * First array is for the rows.
	 * The second array is for the columns.
	 */
	private String[][] m_dataArray;





	/**
	 * Contains the number of columns / data.
	 */
	private int m_dataColumnsCount;


	
	/**
	 * Constructor.
	 * We need the table's column names and the data.
	 * 
	 * @param columnNames the column names
	 * @param dataArray the data array
	 */
	public PIVOTDataArray(String[] columnNames, String[][] dataArray)
	{
		// Check the data
		if (columnNames == null)
			throw new Error("No column names set.");

		if (dataArray == null)
			throw new Error("No data set.");

		// Copy the data
		m_dataColumnsCount = columnNames.length;

		// The column names and each row are copied, so later changes to the caller's arrays do not
		// affect this table.
		m_columnNames = new String[m_dataColumnsCount];

		for (int i = 0; i < columnNames.length; ++i)
		{
			m_columnNames[i] = columnNames[i];
		}

		m_dataArray = new String[dataArray.length][];
		
		for (int i = 0; i < dataArray.length; ++i)
		{
			// Every row must have exactly one cell per column name; the first row that differs
			// aborts construction and reports its index. An empty data array is accepted.
			if (m_dataColumnsCount != dataArray[i].length)
				throw new Error("Count of columns are not correct. Row : " + i);

			m_dataArray[i] = new String[dataArray[i].length];
			
			for (int j = 0; j < dataArray[i].length; ++j)
			{
				m_dataArray[i][j] = dataArray[i][j];
			}
		}
	}



	/**
	 * Get the names of the group columns.
	 * 
	 * @return the names of the group columns.
	 * May be null if no group columns are set.
	 */
	@Override
	public String[] getGroupColumnNames()
	{
		try 
		{
			String[] result = null;
			
			// Both an unset and an empty selection give null rather than an empty array. For
			// columns {"Region","Year","Sales"} and group columns {0,1}, the result is
			// {"Region","Year"}.
			if (m_groupColumns != null && m_groupColumns.length != 0)
			{
				result = new String[m_groupColumns.length];
				
				for (int i = 0; i < m_groupColumns.length; ++i)
				{
					result[i] = m_columnNames[m_groupColumns[i]];
				}
			}
			
			return result;
		} 
		catch(PIVOTDataArrayNullPointerException e) 
		{
			return null;
		}
	}




	/**
	 * Get the group data of the columns.
	 *
	 * @return the group data of the columns.
	 * May be null if no group columns are set.
	 */
	@Override
	public String[][] getGroupData()
	{
		String[][] result = null;

		if (m_groupColumns != null && m_groupColumns.length != 0)
		{
			// There is one result row per data row, in the same order, holding only the selected
			// cells in selection order.
			result = new String[m_dataArray.length][];
			
			for (int i = 0; i < m_dataArray.length; ++i)
			{
				result[i] = new String[m_groupColumns.length];

				for (int j = 0; j < m_groupColumns.length; ++j)
				{
					result[i][j] = m_dataArray[i][m_groupColumns[j]];
				}
			}
		}

		return result;
	} 




	/**
	 * Get the names of the data columns.
	 *
	 * @return the names of the data columns.
	 * May be null if no data columns are set.
	 */
	@Override
	public String[] getValueColumnNames()
	{
		try 
		{
			String[] result = null;

			if (m_dataColumns != null && m_dataColumns.length != 0)
			{
				result = new String[m_dataColumns.length];

				for (int i = 0; i < m_dataColumns.length; ++i)
				{
					result[i] = m_columnNames[m_dataColumns[i]];
				}
			}

			return result;

		} 
		catch(PIVOTDataArrayNullPointerException e) 
		{
			return null;
		}
	} 




	/**
	 * Get the data of the columns.
	 *
	 * @return the data of the columns. The data is 
	 * stored as double datatype.
	 * May be null if no data columns are set.
	 */
	@Override
	public double[][] getValueData()
	{
		double[][] result = null;
		
		if (m_dataColumns != null && m_dataColumns.length != 0)
		{
			result = new double[m_dataArray.length][];

			for (int i = 0; i < m_dataArray.length; ++i)
			{
				result[i] = new double[m_dataColumns.length];

				// Cast all values to double
				for (int j = 0; j < m_dataColumns.length; ++j)
				{
					try 
					{
						// Double.parseDouble accepts values such as "3.5", " 2 " with surrounding
						// whitespace, or "NaN". A null cell or text such as "abc" fails.
						result[i][j] = Double.parseDouble(m_dataArray[i][m_dataColumns[j]]);						
					} 
					catch(Throwable ex) 
					{
						// Can not parse the value
						throw new Error("Error with parsing value: " + m_dataArray[i][m_dataColumns[j]] + " ; Line: " + i + " ; Column: " + j);
					}
				}
			}
		}

		return result;
	} 



	/**
	 * Set the group columns.
	 * They are zero-based.
	 * 
	 * @param groupColumns the group columns as zero-based indexes of the columns.
	 * Must not be null.
	 */
	public void setGroupColumns(int[] groupColumns)
	{
		if (groupColumns == null)
			throw new Error("No columns for groups set.");

		// Each call replaces the previous selection completely. An empty array is accepted, and
		// the getters then return null.
		m_groupColumns = new int[groupColumns.length];

		for (int i = 0; i < groupColumns.length; ++i)
		{
			// Indexes are checked against the column count here, so the getters can index
			// m_columnNames and the rows without further bounds checks. Duplicate indexes are
			// accepted.
			if (groupColumns[i] >= m_dataColumnsCount || groupColumns[i] < 0)
				throw new Error("Not a valid group column: " + groupColumns[i] + " at group column: " + i);

			m_groupColumns[i] = groupColumns[i];
		}
	}





	/**
	 * Set the data columns.
	 * They are zero-based.
	 * 
	 * @param dataColumns the data columns as zero-based indexes of the columns.
	 * Must not be null.
	 */
	public void setDataColumns(int[] dataColumns)
	{
		try 
		{
			if (dataColumns == null)
				throw new Error("No columns for data set.");

			m_dataColumns = new int[dataColumns.length];

			for (int i = 0; i < dataColumns.length; ++i)
			{
				// The same range rule applies as for the group columns: each index must be from 0
				// to the column count minus one.
				if (dataColumns[i] >= m_dataColumnsCount || dataColumns[i] < 0)
					throw new Error("Not a valid data column: " + dataColumns[i] + " at data column: " + i);

				m_dataColumns[i] = dataColumns[i];
			}
		} 
		catch(PIVOTDataArrayNullPointerException e) 
		{
		}
	}





}
