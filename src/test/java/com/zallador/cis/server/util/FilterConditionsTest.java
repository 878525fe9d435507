/*
 * Checks how DBSELECTOPTIONInfo turns the text of a filter value into an SQL fragment with bound
 * parameters, and how DBUtil.addToPreparedStatement splices such fragments into a query. The
 * second test runs the spliced query on an in-memory HSQLDB table and binds the collected
 * parameters in order through names.
 */
package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zallador.cis.server.PreparedStatementAdditive;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules of the DBQUERY filters: the select-option syntax of a filter value becomes SQL
 * with parameters, and the conditions are added to the WHERE clause of the query.
 */
public class FilterConditionsTest
{
	private static PreparedStatementAdditive condition(String column, String dataType, String value)
	{
		// The three trailing nulls leave out the optional inputs; the fifth is the text-to-value
		// table that the Berlin case below fills.
		return DBSELECTOPTIONInfo.toPreparedStatementAdditive(column, dataType, value, null, null, null);
	}

	@Test
	public void selectOptionsBecomeConditionsWithParameters()
	{
		PreparedStatementAdditive psa = condition("AGE", "int", ">30");
		assertEquals("AGE > ?", psa.getSQL());
		// An int column yields Long parameters, so the list must hold Long.valueOf(30); an Integer
		// would not be equal.
		assertEquals(Arrays.asList(Long.valueOf(30)), psa.getParameters());

		psa = condition("AGE", "int", "20>>40");
		assertEquals("AGE BETWEEN ? AND ?", psa.getSQL());
		assertEquals(Arrays.asList(Long.valueOf(20), Long.valueOf(40)), psa.getParameters());

		// a value without operator is a pattern; including lines are ORed, excluding lines ANDed
		psa = condition("NAME", "String", "Sm*||B?b||!=Smith");
		// Traced: * becomes % and ? becomes _, so Sm* and B?b give Sm% and B_b; both including
		// lines are ORed in parentheses, and !=Smith is ANDed after them as <>.
		assertEquals("(NAME LIKE ? OR NAME LIKE ?) AND NAME <> ?", psa.getSQL());
		assertEquals(Arrays.asList("Sm%", "B_b", "Smith"), psa.getParameters());

		assertEquals("NAME IS NULL", condition("NAME", null, "NULL").getSQL());
		// An empty value gives no condition at all: the result is null, not an empty fragment.
		assertEquals(null, condition("NAME", null, ""));

		// the text of a valid value shown in the filter is replaced by its value
		Hashtable textToValue = new Hashtable();
		textToValue.put("Berlin", "B");
		// Berlin is looked up in the table, and its value B is bound instead of the shown text.
		psa = DBSELECTOPTIONInfo.toPreparedStatementAdditive("CITY", "String", "=Berlin", null, textToValue, null);
		assertEquals(Arrays.asList("B"), psa.getParameters());

		try
		{
			condition("AGE", "int", ">abc");
			fail("a value that is no number must be refused");
		}
		catch (DBQUERYInvalidFilterException e)
		{
			// The exception names the column and the text after the operator, not the whole value.
			assertEquals("AGE", e.getQueryColumn());
			assertEquals("abc", e.getValue());
		}

		String[] decoded = DBSELECTOPTIONInfo.decodeValueString("1!>>9", null);
		// The operator comes first in the result, then both operands, though in the text it stands
		// between them.
		assertEquals(Arrays.asList("!>>", "1", "9"), Arrays.asList(decoded));
	}

	@Test
	public void conditionsNarrowTheQueryOnTheDatabase() throws Exception
	{
		Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:filterconditions", "SA", "");
		Statement st = con.createStatement();
		st.execute("CREATE TABLE PERSON (NAME VARCHAR(20), AGE INTEGER)");
		st.execute("INSERT INTO PERSON VALUES ('Smith', 25), ('Smythe', 41), ('Bob', 35), ('Jones', 52)");

		IDBConditionPreparedStatement byAge = new IDBConditionPreparedStatement()
		{
			public PreparedStatementAdditive toPreparedStatementAdditive()
			{
				return condition("AGE", "int", "30>>60");
			}
		};
		IDBConditionPreparedStatement byName = new IDBConditionPreparedStatement()
		{
			public PreparedStatementAdditive toPreparedStatementAdditive()
			{
				return condition("NAME", "String", "Sm*");
			}
		};
		IDBConditionPreparedStatement notSet = new IDBConditionPreparedStatement()
		{
			public PreparedStatementAdditive toPreparedStatementAdditive()
			{
				return condition("NAME", "String", "");
			}
		};

		StringBuffer query = new StringBuffer("SELECT NAME FROM PERSON WHERE AGE > 20 ORDER BY NAME");
		Vector params = new Vector();
		// With true, the expected text shows each fragment in parentheses, ANDed, wrapped once
		// more and joined to the existing WHERE before ORDER BY; the null condition is left out.
		DBUtil.addToPreparedStatement(query, params, new IDBConditionPreparedStatement[] { byAge, notSet, byName }, true);
		assertEquals("SELECT NAME FROM PERSON WHERE AGE > 20 AND ((AGE BETWEEN ? AND ?) AND (NAME LIKE ?)) ORDER BY NAME", query.toString());
		// Age 30 to 60 and a name like Sm% leave only Smythe (41); Smith is 25.
		assertEquals("Smythe", names(con, query, params));

		query = new StringBuffer("SELECT NAME FROM PERSON ORDER BY NAME");
		params = new Vector();
		DBUtil.addToPreparedStatement(query, params, new IDBConditionPreparedStatement[] { byAge, byName }, false);
		// With false the same conditions leave the result unnarrowed: all four names, in name
		// order.
		assertEquals("Bob Jones Smith Smythe", names(con, query, params));
		con.close();
	}

	private static String names(Connection con, StringBuffer query, Vector params) throws Exception
	{
		PreparedStatement ps = con.prepareStatement(query.toString());
		for (int i = 0; i < params.size(); i++)
		{
			// JDBC parameters count from 1, so vector index i binds to position i + 1.
			ps.setObject(i + 1, params.get(i));
		}
		ResultSet rs = ps.executeQuery();
		String result = "";
		while (rs.next())
		{
			result += (result.length() == 0 ? "" : " ") + rs.getString(1);
		}
		return result;
	}
}
