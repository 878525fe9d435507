package com.zallador.cis.server.util;

import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.util.CDate;
import com.zallador.cis.util.CDayTime;
import com.zallador.cis.util.CTimeStamp;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Text grid collection holding the rows of a query result. Each row is an
 * IDynamicAccess object whose properties are the columns of the result; column names
 * are found regardless of case. Dates, times and timestamps are held as CDate,
 * CDayTime and CTimeStamp.
 */
public class DBTEXTGRIDCollection extends TEXTGRIDCollection
{
	/**
	 * Replaces the items by the rows of the result set.
	 */
	public void initWithResultSet(ResultSet rs) throws SQLException
	{
		initWithResultSet(rs, null, null);
	}

	/**
	 * Replaces the items by the rows of the result set. The values are replaced by the
	 * texts of the literal replacement, if one is passed; a context menu request on a
	 * row is passed to the listener.
	 */
	public void initWithResultSet(ResultSet rs, IDBQUERYContextMenuRequestListener listener, IDBQUERYLiteralReplacement literalReplacement) throws SQLException
	{
		// Items are cleared before reading; if the result set throws midway, the rows read so far
		// stay and itemChanged is not called.
		clear();
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		String[] columns = new String[count];
		for (int i = 0; i < count; i++)
		{
			// Labels are used, so a column alias becomes the property name.
			columns[i] = meta.getColumnLabel(i + 1);
		}
		while (rs.next())
		{
			// All rows share the one columns array.
			DBRow row = new DBRow(columns, listener);
			for (int i = 0; i < count; i++)
			{
				Object value = rs.getObject(i + 1);
				if (value instanceof java.sql.Timestamp)
				{
					value = new CTimeStamp((java.util.Date) value);
				}
				else if (value instanceof java.sql.Time)
				{
					value = new CDayTime((java.util.Date) value);
				}
				else if (value instanceof java.sql.Date)
				{
					value = new CDate((java.util.Date) value);
				}
				if (value != null && literalReplacement != null)
				{
					// The replacement receives the converted CDate, CDayTime or CTimeStamp, not
					// the JDBC value; null values are not passed.
					value = literalReplacement.findTextForFilterValidValue(columns[i], value);
				}
				row.setPropertyValue(columns[i], value);
			}
			m_items.add(row);
		}
		itemChanged();
	}

	/**
	 * One row of the result.
	 */
	public class DBRow implements IDynamicAccess
	{
		private String[] m_columns;
		private Hashtable m_values = new Hashtable();
		private IDBQUERYContextMenuRequestListener m_listener;

		DBRow(String[] columns, IDBQUERYContextMenuRequestListener listener)
		{
			m_columns = columns;
			m_listener = listener;
		}

		public String[] findDynamicAccessProperties()
		{
			return m_columns;
		}

		public Class getClassForProperty(String propertyName)
		{
			Object value = getPropertyValue(propertyName);
			return value == null ? String.class : value.getClass();
		}

		public Object getPropertyValue(String propertyName)
		{
			// Keys are stored in upper case, so lookups ignore case; two labels differing only in
			// case share one entry and the later value wins.
			return m_values.get(propertyName.toUpperCase());
		}

		public void setPropertyValue(String propertyName, Object value)
		{
			if (value == null)
			{
				// Null removes the key, so a SQL NULL reads back as null and getClassForProperty
				// reports String.
				m_values.remove(propertyName.toUpperCase());
			}
			else
			{
				m_values.put(propertyName.toUpperCase(), value);
			}
		}

		/**
		 * "reactOnContextMenuRequest" passes the row and the grid's context menu column
		 * to the listener.
		 */
		public void invokeMethod(String methodName)
		{
			if (m_listener != null && methodName.equals("reactOnContextMenuRequest"))
			{
				// The context menu column name is read when the request comes, not when the row is
				// built; other method names are ignored.
				m_listener.reactOnContextMenuRequest(this, getContextMenuColName());
			}
		}
	}
}
