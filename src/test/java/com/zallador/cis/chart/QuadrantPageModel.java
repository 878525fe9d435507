/*
 * Test page model with a quadrant plot of two axes with two labels each, two coloured quadrants
 * and two named points. The plot is built with this model as its listener, so a click reaches
 * reactOnClick, which stores the selected id for getClicked; until a click arrives getClicked
 * returns null.
 */
package com.zallador.cis.chart;

import com.zallador.cis.server.Adapter;

/**
 * Test page: a quadrant plot of two items, clicking a quadrant names it.
 */
public class QuadrantPageModel extends Adapter implements IQUADRANTPLOTListener
{
	QUADRANTPLOTInfo m_plot = new QUADRANTPLOTInfo(this);
	String m_clicked;

	public QuadrantPageModel()
	{
		m_plot.setXAxis(new String[] {"low", "high"});
		m_plot.setYAxis(new String[] {"small", "large"});
		m_plot.addQuadrantInfo(0, 0, "#e0e0ff", "Q00");
		m_plot.addQuadrantInfo(1, 1, "#ffe0e0", "Q11");
		m_plot.addPlotData(0.5, 0.5, "Alpha", 20, "red");
		m_plot.addPlotData(1.5, 1.5, "Beta", 20, "blue");
	}

	public QUADRANTPLOTInfo getPlot()
	{
		return m_plot;
	}

	public String getClicked()
	{
		return m_clicked;
	}

	public void reactOnClick(String selectedId)
	{
		m_clicked = selectedId;
	}
}
