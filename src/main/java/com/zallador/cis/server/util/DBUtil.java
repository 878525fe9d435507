package com.zallador.cis.server.util;

import com.zallador.cis.server.PreparedStatementAdditive;

import java.util.Vector;

/**
 * Appends the conditions of DB controls to the WHERE clause of a query. A query that
 * has a WHERE clause gets the conditions joined with AND; otherwise a WHERE clause is
 * added. The conditions are put in front of a GROUP BY or ORDER BY clause of the query.
 * Conditions that are not set are left out.
 */
public class DBUtil
{
	/**
	 * Appends the SQL text of the conditions, linked with AND (and == true) or OR.
	 */
	public static void addToQuery(StringBuffer query, IDBCondition[] conditions, boolean and)
	{
		Vector parts = new Vector();
		for (int i = 0; i < conditions.length; i++)
		{
			String sql = conditions[i].toSQLString();
			if (sql != null && sql.trim().length() != 0)
			{
				parts.add(sql);
			}
		}
		addParts(query, parts, and);
	}

	/**
	 * Appends the conditions with a '?' for each value, and adds the values to the
	 * parameters in the same order. Throws DBQUERYInvalidFilterException if a value
	 * does not fit its data type.
	 */
	public static void addToPreparedStatement(StringBuffer query, Vector parameters, IDBConditionPreparedStatement[] conditions, boolean and)
	{
		Vector parts = new Vector();
		for (int i = 0; i < conditions.length; i++)
		{
			PreparedStatementAdditive psa = conditions[i].toPreparedStatementAdditive();
			// A condition yielding null or blank SQL adds no parameters either.
			if (psa != null && psa.getSQL() != null && psa.getSQL().trim().length() != 0)
			{
				parts.add(psa.getSQL());
				parameters.addAll(psa.getParameters());
			}
		}
		addParts(query, parts, and);
	}

	private static void addParts(StringBuffer query, Vector parts, boolean and)
	{
		// With no parts the query stays untouched; no empty WHERE is added.
		if (parts.size() == 0)
		{
			return;
		}
		StringBuffer cond = new StringBuffer();
		for (int i = 0; i < parts.size(); i++)
		{
			if (i != 0)
			{
				cond.append(and ? " AND " : " OR ");
			}
			// Each part is put in parentheses so ORs inside one condition stay grouped when parts
			// are joined.
			cond.append("(");
			cond.append(parts.get(i));
			cond.append(")");
		}
		String upper = query.toString().toUpperCase();
		int end = upper.length();
		// GROUP BY wins since it comes before ORDER BY; keywords are found with surrounding
		// spaces, in any case. Example: "SELECT * FROM T ORDER BY A" with parts x and y gives
		// "SELECT * FROM T WHERE ((x) AND (y)) ORDER BY A".
		int groupBy = upper.lastIndexOf(" GROUP BY ");
		int orderBy = upper.lastIndexOf(" ORDER BY ");
		if (groupBy >= 0)
		{
			end = groupBy;
		}
		else if (orderBy >= 0)
		{
			end = orderBy;
		}
		// Only the text before the insert point is searched for WHERE.
		String link = upper.substring(0, end).indexOf(" WHERE ") >= 0 ? " AND (" + cond + ")" : " WHERE (" + cond + ")";
		query.insert(end, link);
	}
}
