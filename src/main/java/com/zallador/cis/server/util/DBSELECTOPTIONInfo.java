/*
 * Holds one filter of a DBQUERY control and turns its user-entered value into an SQL WHERE
 * fragment. The fragment is produced either as text with quoted literals (toSQLString) or with '?'
 * placeholders plus a parameter list (toPreparedStatementAdditive). Both paths go through
 * buildCondition, which splits the value at "||", parses each line with decodeValueString, and
 * maps display texts to stored values with mapValue. For the prepared path, convertValue also
 * turns values into Java types. loadValidValues supplies the value help, consulting preset values,
 * query-derived values and a value help table in that order.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.popups.PopupDBSelectOptionModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.PreparedStatementAdditive;
import com.zallador.cis.util.CDate;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Filter of a DBQUERY control (DBSELECTOPTION). Its value is a list of conditions for
 * the query column, separated by "||". A condition is an operator followed by a value
 * (=, !=, ~ (like, * and ? as wildcards), !~, &gt;, &gt;=, &lt;, &lt;=), two values around
 * &gt;&gt; (between) or !&gt;&gt; (not between), or NULL / NOT NULL. A value without operator
 * is taken with ~. The including conditions are linked with OR, the excluding ones
 * (!=, !~, !&gt;&gt;) with AND.
 * The valid values of the filter come from the preset values, from the result of the
 * query (useQueryForValueHelp) or from the value help table.
 */
public class DBSELECTOPTIONInfo implements IDBCondition, IDBConditionPreparedStatement, Cloneable
{
	/**
	 * Order matters for the startsWith scan: ">=" and "<=" come before ">" and "<", otherwise
	 * ">=5" would be read as ">" with the value "=5".
	 */
	private static final String[] s_operators = { "NOT NULL", "NULL", ">=", "<=", "!=", "!~", "=", "~", ">", "<" };

	private Adapter m_model;
	private IDBQUERYConnectionProvider m_connectionProvider;
	private IDBQUERYLiteralReplacement m_literalReplacement;
	private String m_name;
	private String m_textId;
	private String m_queryColumn;
	private String m_columnAlias;
	private String m_dataSource;
	private String m_dataType;
	private String m_valueHelpTable;
	private String m_valueHelpColumn;
	private String m_valueHelpColumnCond;
	private String m_valueHelpColumnDescr;
	private boolean m_visible = true;
	private boolean m_useQueryForValueHelp;
	private boolean m_hideValueHelp;
	private ValidValueLine[] m_presetValidValues;
	private ValidValueLine[] m_filterValidValues;
	/**
	 * Maps display texts to values; filled by initFilterValidValues and consulted in mapValue
	 * before the preset names.
	 */
	private Hashtable m_textToValue;
	private String m_value;

	public DBSELECTOPTIONInfo(Adapter model, IDBQUERYConnectionProvider connectionProvider)
	{
		m_model = model;
		m_connectionProvider = connectionProvider;
	}

	/**
	 * super.clone is shallow, so the clone shares the valid value arrays and the text table with
	 * this filter.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new DelegateError(e);
		}
	}

	/**
	 * Copies the settings of this filter (not its name, visibility and value) into the
	 * other filter, e.g. a filter read from a stored variant.
	 */
	public void flushInto(DBSELECTOPTIONInfo other)
	{
		// Only references are assigned, so afterwards both filters share the same valid value
		// arrays and text table.
		other.m_model = m_model;
		other.m_connectionProvider = m_connectionProvider;
		other.m_literalReplacement = m_literalReplacement;
		other.m_columnAlias = m_columnAlias;
		other.m_dataSource = m_dataSource;
		other.m_dataType = m_dataType;
		other.m_valueHelpTable = m_valueHelpTable;
		other.m_valueHelpColumn = m_valueHelpColumn;
		other.m_valueHelpColumnCond = m_valueHelpColumnCond;
		other.m_valueHelpColumnDescr = m_valueHelpColumnDescr;
		other.m_useQueryForValueHelp = m_useQueryForValueHelp;
		other.m_hideValueHelp = m_hideValueHelp;
		other.m_presetValidValues = m_presetValidValues;
		other.m_filterValidValues = m_filterValidValues;
		other.m_textToValue = m_textToValue;
	}

	public String getValue()
	{
		return m_value;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getTextId()
	{
		return m_textId;
	}

	public void setTextId(String textId)
	{
		m_textId = textId;
	}

	public String getQueryColumn()
	{
		return m_queryColumn;
	}

	public void setQueryColumn(String queryColumn)
	{
		m_queryColumn = queryColumn;
	}

	public String getColumnAlias()
	{
		return m_columnAlias;
	}

	public void setColumnAlias(String columnAlias)
	{
		m_columnAlias = columnAlias;
	}

	public String getDataSource()
	{
		return m_dataSource;
	}

	public void setDataSource(String dataSource)
	{
		m_dataSource = dataSource;
	}

	public String getDataType()
	{
		return m_dataType;
	}

	public void setDataType(String dataType)
	{
		m_dataType = dataType;
	}

	public String getValueHelpTable()
	{
		return m_valueHelpTable;
	}

	public void setValueHelpTable(String valueHelpTable)
	{
		m_valueHelpTable = valueHelpTable;
	}

	public String getValueHelpColumn()
	{
		return m_valueHelpColumn;
	}

	public void setValueHelpColumn(String valueHelpColumn)
	{
		m_valueHelpColumn = valueHelpColumn;
	}

	public String getValueHelpColumnCond()
	{
		return m_valueHelpColumnCond;
	}

	public void setValueHelpColumnCond(String valueHelpColumnCond)
	{
		m_valueHelpColumnCond = valueHelpColumnCond;
	}

	public String getValueHelpColumnDescr()
	{
		return m_valueHelpColumnDescr;
	}

	public void setValueHelpColumnDescr(String valueHelpColumnDescr)
	{
		m_valueHelpColumnDescr = valueHelpColumnDescr;
	}

	public boolean getVisible()
	{
		return m_visible;
	}

	public void setVisible(boolean visible)
	{
		m_visible = visible;
	}

	public boolean getUseQueryForValueHelp()
	{
		return m_useQueryForValueHelp;
	}

	public void setUseQueryForValueHelp(boolean useQueryForValueHelp)
	{
		m_useQueryForValueHelp = useQueryForValueHelp;
	}

	public void setHideValueHelp(boolean hideValueHelp)
	{
		m_hideValueHelp = hideValueHelp;
	}

	public void setLiteralReplacement(IDBQUERYLiteralReplacement literalReplacement)
	{
		m_literalReplacement = literalReplacement;
	}

	public ValidValueLine[] getPresetValidValues()
	{
		return m_presetValidValues;
	}

	public void setPresetValidValues(ValidValueLine[] presetValidValues)
	{
		m_presetValidValues = presetValidValues;
	}

	/**
	 * Sets the preset valid values from the layout: id/name pairs encoded with
	 * DBQUERYInfo.encodeString().
	 */
	public void setZZZValidValuesCSV(String csv)
	{
		// Entries alternate id and name; an odd count drops the last entry through the integer
		// division, e.g. 5 entries give 2 lines.
		String[] values = DBQUERYInfo.decodeString(csv);
		m_presetValidValues = new ValidValueLine[values.length / 2];
		for (int i = 0; i < m_presetValidValues.length; i++)
		{
			m_presetValidValues[i] = new ValidValueLine(values[2 * i], values[2 * i + 1]);
		}
	}

	/**
	 * Sets the valid values read from the query's result. The texts shown for the values
	 * are mapped back to the values by textToValue.
	 */
	public void initFilterValidValues(ValidValueLine[] validValues, Hashtable textToValue)
	{
		m_filterValidValues = validValues;
		m_textToValue = textToValue;
	}

	/**
	 * Returns the valid values of the filter; none if the value help is hidden.
	 */
	public ValidValueLine[] loadValidValues()
	{
		// Checked first, so hiding the help wins even when preset values exist.
		if (m_hideValueHelp)
		{
			return new ValidValueLine[0];
		}
		// An empty preset array counts as none and falls through to the next source.
		if (m_presetValidValues != null && m_presetValidValues.length != 0)
		{
			return m_presetValidValues;
		}
		if (m_useQueryForValueHelp)
		{
			// Before initFilterValidValues has run, the query-based help yields an empty array
			// rather than null.
			return m_filterValidValues != null ? m_filterValidValues : new ValidValueLine[0];
		}
		// The table lookup is delegated to a temporary DBFIELDInfo built from this filter's data
		// source and value help columns.
		if (m_valueHelpTable != null && m_valueHelpColumn != null)
		{
			DBFIELDInfo field = new DBFIELDInfo(m_connectionProvider);
			field.setDataSource(m_dataSource);
			field.setValueHelpTable(m_valueHelpTable);
			field.setValueHelpColumn(m_valueHelpColumn);
			field.setValueHelpColumnDescr(m_valueHelpColumnDescr);
			return field.findValidValuesForValue();
		}
		return new ValidValueLine[0];
	}

	public ValidValueLine[] findValidValuesForValue()
	{
		return loadValidValues();
	}

	/**
	 * Opens the popup in which the user enters the conditions line by line.
	 */
	public void openDBSelectOptionPopup()
	{
		// Needs m_model, set by the constructor or copied in by flushInto.
		PopupDBSelectOptionModel popup = (PopupDBSelectOptionModel) m_model.findAdapter(PopupDBSelectOptionModel.class);
		popup.initModel(this, m_hideValueHelp);
		m_model.openPopup("../HTMLBasedGUI/popupdbselectoption.html");
	}

	public String toSQLString()
	{
		return toSQLString(m_queryColumn, m_value, sessionContext(), m_textToValue, m_presetValidValues);
	}

	public PreparedStatementAdditive toPreparedStatementAdditive()
	{
		return toPreparedStatementAdditive(m_queryColumn, m_dataType, m_value, sessionContext(), m_textToValue, m_presetValidValues);
	}

	private ILookupContext sessionContext()
	{
		// Without a model there is no session context, and convertValue then reads decimals with
		// '.' as typed.
		return m_model == null ? null : m_model.findSessionContext();
	}

	/**
	 * Splits one condition into operator, first and second value.
	 */
	public static String[] decodeValueString(String valueString, ILookupContext sessionContext)
	{
		// Slots are operator, first value and second value; unused slots stay null, and a null
		// operator means the line holds no condition.
		String[] result = new String[3];
		if (valueString == null || valueString.trim().length() == 0)
		{
			return result;
		}
		String s = valueString.trim();
		// "!>>" is searched first because ">>" also occurs inside it; e.g. "1!>>9" gives "!>>",
		// "1" and "9".
		int between = s.indexOf("!>>");
		String op = "!>>";
		if (between < 0)
		{
			between = s.indexOf(">>");
			op = ">>";
		}
		// A range operator at position 0 has no first value, so the line goes through the operator
		// list instead; e.g. ">>5" becomes ">" with the value ">5".
		if (between > 0)
		{
			result[0] = op;
			result[1] = s.substring(0, between);
			result[2] = s.substring(between + op.length());
			return result;
		}
		for (int i = 0; i < s_operators.length; i++)
		{
			if (s.startsWith(s_operators[i]))
			{
				result[0] = s_operators[i];
				// An operator alone, such as "NULL" or ">", leaves the value slot null.
				if (s.length() > s_operators[i].length())
				{
					result[1] = s.substring(s_operators[i].length());
				}
				return result;
			}
		}
		// No operator found, so the whole line is a pattern, e.g. "AB*" becomes "~" with the value
		// "AB*".
		result[0] = "~";
		result[1] = s;
		return result;
	}

	/**
	 * Returns the conditions of the value for the column as SQL text, the values as
	 * string literals; an empty string if the value holds no condition.
	 */
	public static String toSQLString(String column, String value, ILookupContext sessionContext, Hashtable textToValue, ValidValueLine[] presetValidValues)
	{
		Vector parameters = new Vector();
		// Built with the data type "String", so every value becomes a quoted literal and ~ always
		// becomes LIKE, whatever the filter's own type.
		String sql = buildCondition(column, "String", value, sessionContext, textToValue, presetValidValues, parameters);
		StringBuffer result = new StringBuffer();
		int index = 0;
		// Each '?' is replaced by the next parameter in order, in single quotes with inner quotes
		// doubled, e.g. O'Neil becomes 'O''Neil'.
		for (int i = 0; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			if (c == '?')
			{
				result.append("'");
				result.append(parameters.get(index++).toString().replace("'", "''"));
				result.append("'");
			}
			else
			{
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Returns the conditions of the value for the column with a '?' for each value, the
	 * values converted to the data type; null if the value holds no condition.
	 * Throws DBQUERYInvalidFilterException if a value does not fit the data type.
	 */
	public static PreparedStatementAdditive toPreparedStatementAdditive(String column, String dataType, String value, ILookupContext sessionContext, Hashtable textToValue, ValidValueLine[] presetValidValues)
	{
		Vector parameters = new Vector();
		String sql = buildCondition(column, dataType, value, sessionContext, textToValue, presetValidValues, parameters);
		// Unlike toSQLString, no condition gives null, which DBUtil.addToPreparedStatement skips.
		if (sql.length() == 0)
		{
			return null;
		}
		return new PreparedStatementAdditive(sql, parameters);
	}

	private static String buildCondition(String column, String dataType, String value, ILookupContext sessionContext, Hashtable textToValue, ValidValueLine[] presetValidValues, Vector parameters)
	{
		// No column, or a null or blank value, yields no condition and adds no parameters.
		if (column == null || value == null || value.trim().length() == 0)
		{
			return "";
		}
		StringBuffer including = new StringBuffer();
		StringBuffer excluding = new StringBuffer();
		// split takes a regex, so the pipes are escaped; an empty piece such as the middle of
		// "A||||B" decodes to no operator and is skipped below.
		String[] lines = value.split("\\|\\|");
		for (int i = 0; i < lines.length; i++)
		{
			String[] cond = decodeValueString(lines[i], sessionContext);
			if (cond[0] == null)
			{
				continue;
			}
			String op = cond[0];
			String sql;
			if (op.equals("NULL"))
			{
				sql = column + " IS NULL";
			}
			else if (op.equals("NOT NULL"))
			{
				sql = column + " IS NOT NULL";
			}
			else if (op.equals(">>") || op.equals("!>>"))
			{
				// Both bounds are added before the SQL holding their two '?', in the same order.
				parameters.add(convertValue(column, dataType, cond[1], sessionContext, textToValue, presetValidValues));
				parameters.add(convertValue(column, dataType, cond[2], sessionContext, textToValue, presetValidValues));
				sql = column + (op.equals(">>") ? " BETWEEN ? AND ?" : " NOT BETWEEN ? AND ?");
			}
			else if ((op.equals("~") || op.equals("!~")) && isString(dataType))
			{
				// After text mapping, * and ? become the SQL wildcards % and _, e.g. "AB*" becomes
				// "AB%".
				String pattern = mapValue(cond[1], textToValue, presetValidValues).replace('*', '%').replace('?', '_');
				parameters.add(pattern);
				sql = column + (op.equals("~") ? " LIKE ?" : " NOT LIKE ?");
			}
			else
			{
				parameters.add(convertValue(column, dataType, cond[1], sessionContext, textToValue, presetValidValues));
				String sqlOp = op;
				// For non-string types ~ has no LIKE meaning and becomes =, and !~ becomes <> like
				// !=.
				if (op.equals("~"))
				{
					sqlOp = "=";
				}
				else if (op.equals("!~") || op.equals("!="))
				{
					sqlOp = "<>";
				}
				sql = column + " " + sqlOp + " ?";
			}
			// The excluding operators are exactly those starting with '!'; e.g. with an integer
			// column "1||3||!=2" gives "(col = ? OR col = ?) AND col <> ?" with the parameters 1,
			// 3, 2.
			if (op.startsWith("!"))
			{
				excluding.append(excluding.length() == 0 ? "" : " AND ");
				excluding.append(sql);
			}
			else
			{
				including.append(including.length() == 0 ? "" : " OR ");
				including.append(sql);
			}
		}
		// The OR group is parenthesized so the AND with the exclusions applies to the whole group.
		if (including.length() != 0 && excluding.length() != 0)
		{
			return "(" + including + ") AND " + excluding;
		}
		return including.length() != 0 ? including.toString() : excluding.toString();
	}

	private static boolean isString(String dataType)
	{
		// A null or empty data type counts as String.
		return dataType == null || dataType.length() == 0 || dataType.equalsIgnoreCase("String");
	}

	/**
	 * The text of a valid value is replaced by its value (or id).
	 */
	private static String mapValue(String value, Hashtable textToValue, ValidValueLine[] presetValidValues)
	{
		// A missing value maps to an empty string, so callers never get null back.
		if (value == null)
		{
			return "";
		}
		// The query-derived text table wins over the preset names; a text found in neither is used
		// as typed.
		if (textToValue != null && textToValue.get(value) != null)
		{
			return textToValue.get(value).toString();
		}
		if (presetValidValues != null)
		{
			for (int i = 0; i < presetValidValues.length; i++)
			{
				if (value.equals(presetValidValues[i].getName()))
				{
					return presetValidValues[i].getId();
				}
			}
		}
		return value;
	}

	private static Object convertValue(String column, String dataType, String value, ILookupContext sessionContext, Hashtable textToValue, ValidValueLine[] presetValidValues)
	{
		String v = mapValue(value, textToValue, presetValidValues).trim();
		if (isString(dataType))
		{
			return v;
		}
		// The type is matched by substring in this order, so "bigint" is read as a long and
		// "datetime" as a date, since "date" is tested before "time".
		String type = dataType.toLowerCase();
		try
		{
			if (type.indexOf("int") >= 0 || type.indexOf("long") >= 0 || type.indexOf("short") >= 0)
			{
				return Long.valueOf(v);
			}
			if (type.indexOf("float") >= 0 || type.indexOf("double") >= 0 || type.indexOf("decimal") >= 0 || type.indexOf("num") >= 0)
			{
				if (sessionContext != null)
				{
					SessionContext sc = (SessionContext) sessionContext.lookup(SessionContext.S_BIND_SESSIONCONTEXT2, false);
					if (sc != null && sc.getDecimalSeparator() != null && !sc.getDecimalSeparator().equals("."))
					{
						// With a comma separator, grouping dots are removed first and the comma
						// then becomes the point, e.g. "1.234,5" becomes "1234.5".
						v = v.replace(".", "").replace(sc.getDecimalSeparator(), ".");
					}
				}
				return new BigDecimal(v);
			}
			if (type.indexOf("timestamp") >= 0)
			{
				return java.sql.Timestamp.valueOf(v);
			}
			if (type.indexOf("date") >= 0)
			{
				// An eight-character value without dashes is parsed by CDate and rebuilt as
				// year-month-day for Date.valueOf.
				if (v.length() == 8 && v.indexOf('-') < 0)
				{
					CDate date = new CDate(v);
					v = date.getYear() + "-" + date.getMonth() + "-" + date.getDay();
				}
				return java.sql.Date.valueOf(v);
			}
			if (type.indexOf("time") >= 0)
			{
				return java.sql.Time.valueOf(v);
			}
		}
		catch (Throwable t)
		{
			// Any failure, such as NumberFormatException or IllegalArgumentException from valueOf,
			// becomes DBQUERYInvalidFilterException with the column, the type and the value as
			// entered.
			throw new DBQUERYInvalidFilterException(column, dataType, value);
		}
		// A data type matching none of the checks keeps the trimmed, mapped string.
		return v;
	}
}
