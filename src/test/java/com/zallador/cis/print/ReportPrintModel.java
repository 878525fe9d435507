package com.zallador.cis.print;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.REPORTInfo;

/**
 * Test page: a report of two rows that the page prints through its REPORTInfo.
 */
public class ReportPrintModel extends Adapter
{
	REPORTInfo m_report = new REPORTInfo(this);

	/**
	 * The headline cells give the two columns their widths (100 and 60), and each addNewLine
	 * starts a content row.
	 */
	public ReportPrintModel()
	{
		m_report.addText("Stock list");
		m_report.addHeadlineCell("Article", "100");
		m_report.addHeadlineCell("Quantity", "60");
		m_report.addNewLine();
		m_report.addContentCell("Apples");
		m_report.addContentCell("12");
		m_report.addNewLine();
		m_report.addContentCell("Pears");
		m_report.addContentCell("7");
	}

	public REPORTInfo getReport()
	{
		return m_report;
	}
}
