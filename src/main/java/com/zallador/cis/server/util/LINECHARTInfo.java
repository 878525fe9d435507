package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Vector;

/**
 * Data of a LINECHART control: a set of series, each a line of points (time in
 * milliseconds, value), and the time range shown. Dates are passed as
 * "yyyy;MM;dd;hh;mm;ss" (month starting at 0). Every change increments the change index.
 */
public class LINECHARTInfo
{
	protected Vector m_series = new Vector();
	protected String m_startDate;
	protected String m_endDate;
	protected long m_changeIndex = UniqueIdMgmt.createSessionUniqueId();

	/**
	 * One line of the chart. Its values are sent as CSV string of time/value pairs.
	 */
	public class LineChartSeries
	{
		String m_id;
		String m_name;
		/**
		 * A flat list alternating time and value, for example "1000","2.5","2000","3.0".
		 */
		Vector m_values = new Vector();

		public String getName()
		{
			return m_name;
		}

		public String getValues()
		{
			String[] values = new String[m_values.size()];
			m_values.copyInto(values);
			return CSVManager.encodeString(values);
		}
	}

	public LineChartSeries[] getLineChartSeries()
	{
		LineChartSeries[] result = new LineChartSeries[m_series.size()];
		m_series.copyInto(result);
		return result;
	}

	public long getChangeIndex()
	{
		return m_changeIndex;
	}

	public String getStartDate()
	{
		return m_startDate;
	}

	public void setStartDate(String startDate)
	{
		m_startDate = startDate;
		m_changeIndex++;
	}

	public String getEndDate()
	{
		return m_endDate;
	}

	public void setEndDate(String endDate)
	{
		m_endDate = endDate;
		m_changeIndex++;
	}

	/**
	 * Removes all series.
	 */
	public void clear()
	{
		m_series.clear();
		m_changeIndex++;
	}

	/**
	 * An id that is already present adds a second series. findSeries and addPoint then use the
	 * first one.
	 */
	public void createSeries(String id, String name, String measure, String color)
	{
		LineChartSeries series = new LineChartSeries();
		series.m_id = id;
		series.m_name = name;
		m_series.add(series);
		m_changeIndex++;
	}

	public boolean containsSeries(String id)
	{
		return findSeries(id) != null;
	}

	/**
	 * Adds a point to the series with the id.
	 */
	public void addPoint(String id, long time, double value)
	{
		// Throws NullPointerException if no series has this id, so check with containsSeries
		// first.
		LineChartSeries series = findSeries(id);
		// Time goes in before value, so the pairs stay in order. "" + double gives text such as
		// "2.5" or "1.0E7".
		series.m_values.add("" + time);
		series.m_values.add("" + value);
		m_changeIndex++;
	}

	private LineChartSeries findSeries(String id)
	{
		for (int i = 0; i < m_series.size(); i++)
		{
			LineChartSeries series = (LineChartSeries) m_series.get(i);
			// A series created with a null id makes this line throw NullPointerException.
			if (series.m_id.equals(id))
			{
				return series;
			}
		}
		return null;
	}
}
