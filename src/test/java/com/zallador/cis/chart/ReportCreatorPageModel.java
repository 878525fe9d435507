/*
 * Test page model whose init fills a SALES table in an in-memory HSQLDB with four rows and builds
 * m_report from a query over them: first the report table, then an SVG chart appended to it. The
 * steps run in a fixed order inside one connection: create, empty, insert, load, output table,
 * output chart. Any failure is rethrown as DelegateError, so init either completes or throws.
 */
package com.zallador.cis.chart;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.REPORTInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Test page: a report of the sales in a table of an in-memory HSQLDB, the table and the chart of it
 * made by a ReportCreator.
 */
public class ReportCreatorPageModel extends Adapter
{
	REPORTInfo m_report = new REPORTInfo(this);

	public void init()
	{
		super.init();
		// The connection is closed when this block ends, so all loading from the database has to
		// happen inside it.
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:reportcreator", "SA", ""))
		{
			Statement st = con.createStatement();
			st.execute("CREATE TABLE IF NOT EXISTS SALES (REGION VARCHAR(20), MONTH VARCHAR(10), AMOUNT DOUBLE)");
			// The CREATE keeps an existing table, so rows left by an earlier init are removed
			// first and the table always holds exactly these four rows.
			st.execute("DELETE FROM SALES");
			// Two regions times two months: North has 10 and 20.5, South has 5 and 8.
			st.execute("INSERT INTO SALES VALUES ('North', 'Jan', 10), ('North', 'Feb', 20.5), ('South', 'Jan', 5), ('South', 'Feb', 8)");
			ReportDataDatabase data = new ReportDataDatabase();
			data.setConnection(con);
			// The three column names after the query pick MONTH, REGION and AMOUNT out of the
			// result, in that argument order.
			data.loadDataSQL("SELECT REGION, MONTH, AMOUNT FROM SALES", "MONTH", "REGION", "AMOUNT");
			ReportCreator creator = new ReportCreator();
			creator.setReportData(data);
			creator.outputDataToREPORTInfo(m_report);
			CHARTInfo chart = new CHARTInfo("400px", "300px");
			creator.outputDataToCHARTInfo(chart);
			// The chart is drawn at 400px by 300px, so its source is added with 400 and 300 to
			// match.
			m_report.addSVGsource(chart.getChart(), "400", "300", "400");
		}
		catch (Exception e)
		{
			throw new DelegateError(e);
		}
	}

	public REPORTInfo getReport()
	{
		return m_report;
	}
}
