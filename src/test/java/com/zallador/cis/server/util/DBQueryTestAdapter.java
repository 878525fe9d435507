package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.Adapter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Test page with a DBQUERY control over a table of an in-memory HSQLDB, set up as an
 * application's adapter sets it up; the presets are those a DBQUERY tag of the layout
 * generates (a filter on NAME, the columns NAME and AGE). The page DBControlsTest adds a
 * DBCOMBO (country), a DBFIELD (city) and a DBCHECKBOX (active) whose conditions onSearch
 * adds to the query; their presets are in its access file.
 */
public class DBQueryTestAdapter extends Adapter implements IDBQUERYConnectionProvider
{
	DBQUERYInfo m_query = new DBQUERYInfo(this, this);
	DBCOMBOInfo m_country = new DBCOMBOInfo(this);
	DBFIELDInfo m_city = new DBFIELDInfo(this);
	DBCHECKBOXInfo m_active = new DBCHECKBOXInfo();

	public DBQUERYInfo getQuery()
	{
		return m_query;
	}

	public DBCOMBOInfo getCountry()
	{
		return m_country;
	}

	public DBFIELDInfo getCity()
	{
		return m_city;
	}

	public DBCHECKBOXInfo getActive()
	{
		return m_active;
	}

	/**
	 * Starts again from the plain SELECT each time so that conditions of earlier searches do not
	 * pile up. The conditions of country, city and active are added to it.
	 */
	public void onSearch()
	{
		StringBuffer query = new StringBuffer("SELECT NAME, AGE FROM PERSON");
		DBUtil.addToQuery(query, new IDBCondition[] { m_country, m_city, m_active }, true);
		m_query.setQuery(query.toString());
		m_query.onExecuteQuery();
	}

	public void init()
	{
		super.init();
		// init sets up the same query that onSearch later rebuilds.
		m_query.setQuery("SELECT NAME, AGE FROM PERSON");
		m_query.setDataSource("persons");
		m_query.setOutputMessToStatusbar(true);
		m_query.setAAADBFILTERInfoAsCSVString(DBQUERYInfo.encodeString(new String[] { "Name", "NAME", "true", "false", "" }));
		m_query.setZZDBCOLUMNInfoAsCSVString(DBQUERYInfo.encodeString(new String[] { "Name", "NAME", "-1", "true", "false", "",
			"Age", "AGE", "0", "false", "false", "3cm" }));
		// the presets of the result grid (a TEXTGRID with the columns NAME and AGE)
		String columns = CSVManager.encodeString(new String[] { "NAME", "AGE" });
		// The result grid and its sort info get the same column sequence.
		m_query.getResultSet().setOriginalColumnSequenceAsCSVString(columns);
		((SORTInfo) m_query.getResultSet().getSortInfo()).setOriginalColumnSequenceAsCSVString(columns);
		m_query.setZZMaxRowsAsCSVString("200");
		m_query.setZZFilterLinkOperatorCSVString("and");
		// The first page therefore shows an empty result until onExecuteQuery is invoked.
		m_query.setZZZZZZZZZExecuteOnLoadCSVString("false");
	}

	/**
	 * Each call recreates the in-memory tables; for the data source "persons" the URL is
	 * jdbc:hsqldb:mem:persons.
	 */
	public Connection getDBConnection(String dataSource)
	{
		try
		{
			Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:" + dataSource, "SA", "");
			Statement st = con.createStatement();
			st.execute("CREATE TABLE IF NOT EXISTS PERSON (NAME VARCHAR(20), AGE INTEGER, COUNTRY CHAR(2), CITY VARCHAR(20), ACTIVE CHAR(1))");
			st.execute("CREATE TABLE IF NOT EXISTS CITY (NAME VARCHAR(20), COUNTRY CHAR(2))");
			// Emptying before inserting makes every connection see exactly four persons and three
			// cities, however often it is called.
			st.execute("DELETE FROM PERSON");
			st.execute("DELETE FROM CITY");
			st.execute("INSERT INTO PERSON VALUES ('Smith', 25, 'UK', 'London', '1'), ('Smythe', 41, 'FR', 'Paris', '0'),"
				+ " ('Bob', 35, 'UK', 'London', '0'), ('Jones', 52, 'FR', 'Lyon', '1')");
			st.execute("INSERT INTO CITY VALUES ('London', 'UK'), ('Paris', 'FR'), ('Lyon', 'FR')");
			return con;
		}
		catch (Exception e)
		{
			// The method declares no checked exception, so JDBC failures go out wrapped.
			throw new DelegateError(e);
		}
	}
}
