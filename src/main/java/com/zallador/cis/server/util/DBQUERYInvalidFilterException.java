package com.zallador.cis.server.util;

/**
 * Thrown when the value of a filter does not fit the data type of its query column.
 */
public class DBQUERYInvalidFilterException extends RuntimeException
{
	private String m_queryColumn;
	private String m_dataType;
	private String m_value;

	/**
	 * DBSELECTOPTIONInfo passes the single condition value as entered, before a valid value text
	 * is mapped to its id.
	 */
	public DBQUERYInvalidFilterException(String queryColumn, String dataType, String value)
	{
		super("Invalid value " + value + " for column " + queryColumn + " of type " + dataType);
		m_queryColumn = queryColumn;
		m_dataType = dataType;
		m_value = value;
	}

	public String getQueryColumn()
	{
		return m_queryColumn;
	}

	public String getDataType()
	{
		return m_dataType;
	}

	public String getValue()
	{
		return m_value;
	}
}
