package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.Adapter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Test page with a DBQUERY control over a table of an in-memory HSQLDB, set up as an
 * application's adapter sets it up; the presets are those a DBQUERY tag of the layout
 * generates (a filter on NAME, the columns NAME and AGE).
 */
public class DBQueryTestAdapter extends Adapter implements IDBQUERYConnectionProvider
{
	DBQUERYInfo m_query = new DBQUERYInfo(this, this);

	public DBQUERYInfo getQuery()
	{
		return m_query;
	}

	public void init()
	{
		super.init();
		m_query.setQuery("SELECT NAME, AGE FROM PERSON");
		m_query.setDataSource("persons");
		m_query.setOutputMessToStatusbar(true);
		m_query.setAAADBFILTERInfoAsCSVString(DBQUERYInfo.encodeString(new String[] { "Name", "NAME", "true", "false", "" }));
		m_query.setZZDBCOLUMNInfoAsCSVString(DBQUERYInfo.encodeString(new String[] { "Name", "NAME", "-1", "true", "false", "",
			"Age", "AGE", "0", "false", "false", "3cm" }));
		// the presets of the result grid (a TEXTGRID with the columns NAME and AGE)
		String columns = CSVManager.encodeString(new String[] { "NAME", "AGE" });
		m_query.getResultSet().setOriginalColumnSequenceAsCSVString(columns);
		((SORTInfo) m_query.getResultSet().getSortInfo()).setOriginalColumnSequenceAsCSVString(columns);
		m_query.setZZMaxRowsAsCSVString("200");
		m_query.setZZFilterLinkOperatorCSVString("and");
		m_query.setZZZZZZZZZExecuteOnLoadCSVString("false");
	}

	public Connection getDBConnection(String dataSource)
	{
		try
		{
			Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:" + dataSource, "SA", "");
			Statement st = con.createStatement();
			st.execute("CREATE TABLE IF NOT EXISTS PERSON (NAME VARCHAR(20), AGE INTEGER)");
			st.execute("DELETE FROM PERSON");
			st.execute("INSERT INTO PERSON VALUES ('Smith', 25), ('Smythe', 41), ('Bob', 35), ('Jones', 52)");
			return con;
		}
		catch (Exception e)
		{
			throw new DelegateError(e);
		}
	}
}
