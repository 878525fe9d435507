package com.zallador.cis.chart;
import com.zallador.cis.server.ServerLog;
import java.util.ArrayList;

/** 
 * Builds the SVG output of line and pie charts.
 */

public class CHARTInfo  {

	/**
	 * These are the value range of the first y axis, used to check data values before placing
	 * them.
	 */
	protected double m_yMin = 0;
	protected double m_yMax = 1000;
	/** Y position of the axis zero point **/
	private int m_yAxisZeroPoint = 150;

	/**
	 * These are the value range of the second y axis, used for series whose description is not on
	 * the first axis.
	 */
	protected double m_yMinSecond = 0;
	protected double m_yMaxSecond = 1000;
	/** ArrayList of X scale values **/
	private ArrayList m_xScaleValues = new ArrayList();
	/** Width of the X axis **/
	double m_xAxisWidth = 1000;
	
	/**
	 * Per-series descriptions, indexed by series number r.
	 */
	private ArrayList m_dataDescriptionArray = new ArrayList();

	/** Chart data values **/
	private ChartDataArrayClass	m_chartData = new ChartDataArrayClass();

	/** Line width in points **/
	protected double m_lineWidth = 3;
	/** Point radius in points **/
	protected double m_pointRadius = 10;

	
	/**
	 * Label SVG gathered while drawing is kept apart from outputData.
	 */
	private StringBuffer m_additionalRenderText = new StringBuffer();
	/**
	 * This colour is passed to every mouse-over script built for points and slices.
	 */
	String m_chartValuePrintColor = "gray";		
	boolean m_printReportData = false;

	private void createDotLineChartData( StringBuffer outputData, int r )
	{
		int xMaxValue = m_xScaleValues.size();
		int i=0;
		// data values of the previous and the current point
		double yValue1=0;
		double yValue2=0;
		// y coordinates of the previous and the current point
		double yPos1=0;
		double yPos2=0;
		DataValueClass dvc;
		CHARTAdditionalRenderInformation crndi;

		double xValue1=0.0d;
		double xValue2 = 0.0d;
		int yMaxValue = 1000;
		int xScaleStart = 200;
		// Printing report data moves the x scale start from 200 to 150.
		if (m_printReportData)
		{
			xScaleStart = 150;
		}
		double deltaX = m_xAxisWidth; 
		// With no x values this is a double division yielding Infinity, not an exception. Both
		// loops are then skipped.
		deltaX = deltaX/xMaxValue;
		double defaultXaxisValue = 155.0;
		String oldcolor = null;
		
		String rdn="";
		// The series description selects the y axis, its min and max, and the mouse-over
		// description. Index r must be within m_dataDescriptionArray.
		DataValueClass dvcTmp = (DataValueClass)m_dataDescriptionArray.get(r); 
		CHARTTextParamsInfo ctp = dvcTmp.getTextParams();
		// Get the first point
		for (i=0; i < xMaxValue; i++)
		{
			dvc = (DataValueClass) m_chartData.getData(i,r);
			// A missing value adds an empty report entry. A NaN value is skipped without any
			// report entry.
			if (dvc == null )
			{
				addReportData(""); 
				continue;
			}
			else 
			{			
				yValue1 = dvc.getValue();
				if (Double.isNaN(yValue1))
				{
					continue;
				}
				if (dvcTmp.getFirstYAxis() == true)
				{		
					if (yValue1 < m_yMin)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue1 + ") is less than min(" + m_yMin + ")!");
					}
					if (yValue1 > m_yMax)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue1 + ") is greater than max(" + m_yMax + ")!");
					}
					// Values outside the axis range are only logged; they are still placed.
					// calculateYValue gives an offset from the axis zero point.
					yPos1 = m_yAxisZeroPoint + calculateYValue(yValue1, yMaxValue, true);
				}
				else
				{
					if (yValue1 < m_yMinSecond)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue1 + ") is less than min(" + m_yMinSecond + ") second axis!");
					}
					if (yValue1 > m_yMaxSecond)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue1 + ") is greater than max("  + m_yMaxSecond + ") second axis!");
					}
					yPos1 = m_yAxisZeroPoint + calculateYValue(yValue1, yMaxValue, false);
				}	
				rdn = formatOutputValue(yValue1, 3, dvcTmp.getFirstYAxis());
				addReportData(rdn);
				xValue1= (double) xScaleStart;
				// Each point sits in the middle of its x slot. With a width of 1000 and 4 x
				// values, deltaX is 250, so point 0 lies at 200+125=325, or 275 when report data
				// is printed.
				xValue1 += (i+0.5)*deltaX;
				crndi = dvc.getTextData();
				// Labels need both the series text parameters and per-value text data. A missing
				// above or top text falls back to the value itself.
				if (ctp != null )
				{
					if (crndi != null)
					{
						String aboveTxt = crndi.getAboveText();
						if (aboveTxt == null) { aboveTxt = yValue1 + ""; }
						String topTxt = crndi.getTopText(); 
						if (topTxt == null) {topTxt = yValue1+"";}
						// The label y positions are 20 above and below the point, relative to the
						// axis zero point.
						String tmpStr = ctp.getSVGText(xValue1, 
							defaultXaxisValue, yPos1 - m_yAxisZeroPoint -20., 
							yPos1 - m_yAxisZeroPoint +20., 
							aboveTxt, "", "", topTxt, null);
						m_additionalRenderText.append(tmpStr);

					}
				}
				// The break keeps i at the first drawable point, so the second loop starts just
				// after it. If none is found, i equals xMaxValue and no line is drawn.
				break;
			}
		}
				
		// do the remaining lines
		for (i= i+1; i < xMaxValue; i++)
		{
			dvc = (DataValueClass) m_chartData.getData(i,r);
			if (dvc == null )
			{
				addReportData(""); 				
				continue;
			}
			else 
			{					
				yValue2 = dvc.getValue();
				if (Double.isNaN(yValue2))
				{
					continue;
				}
				if (dvcTmp.getFirstYAxis() == true)
				{		
					if (yValue2 < m_yMin)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue2 + ") is less than min(" + m_yMin + ")!");
					}
					if (yValue2 > m_yMax)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue2 + ") is greater than max(" + m_yMax + ")!");
					}
					yPos2 = m_yAxisZeroPoint + calculateYValue(yValue2, yMaxValue, true);
				}
				else
				{
					if (yValue2 < m_yMinSecond)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue2 + ") is less than min(" + m_yMinSecond + ") second axis!");
					}
					if (yValue2 > m_yMaxSecond)
					{
						ServerLog.append("I","ChartInfo.createDotLineChartData(): value(" + yValue2 + ") is greater than max("  + m_yMaxSecond + ") second axis!");
					}
					yPos2 = m_yAxisZeroPoint + calculateYValue(yValue2, yMaxValue, false);
				}	
				
				rdn = formatOutputValue(yValue2, 3, dvcTmp.getFirstYAxis());
				addReportData(rdn);
				//print the line
				xValue2 = (double) xScaleStart;
				xValue2 += (i+0.5)*deltaX;
				// Each segment uses the colour of its end point. The circle drawn with it belongs
				// to the start point, so every point except the last gets its circle here.
				outputData.append("        <svg:line x1=\"" + xValue1 + "\" y1=\"" + yPos1 + "\"  x2=\"" + xValue2 + "\" y2=\"" + yPos2 + "\" stroke=\"" + dvc.getColor() + "\" stroke-width=\"" + m_lineWidth + "\" stroke-linecap=\"round\" />\n");
				rdn = formatOutputValue(yValue1, 2, dvcTmp.getFirstYAxis());
				outputData.append("        <svg:g fill=\"" + dvc.getColor() + "\" pointer-events=\"visible\">\n");
				outputData.append("          <svg:circle cx=\"" + xValue1 + "\" cy=\"" + yPos1 + "\" r=\"" + m_pointRadius + "\" fill=\"" + dvc.getColor() + "\" ");
				outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
				outputData.append("        </svg:g>\n");
				crndi = dvc.getTextData();
				if (ctp != null )
				{
					if (crndi != null)
					{
						String aboveTxt = crndi.getAboveText();
						if (aboveTxt == null) { aboveTxt = yValue2 + ""; }
						String topTxt = crndi.getTopText(); 
						if (topTxt == null) {topTxt = yValue2+"";}
						String tmpStr = ctp.getSVGText(xValue2, 
							defaultXaxisValue, yPos2 - m_yAxisZeroPoint -20., 
							yPos2 - m_yAxisZeroPoint +20., 
							aboveTxt, "", "", topTxt, null);
						m_additionalRenderText.append(tmpStr);

					}
				}
				// oldcolor is only set once a segment has been drawn. A series with a single
				// drawable point therefore gets no final circle.
				oldcolor = dvc.getColor();
				// The current point becomes the previous one for the next segment. Slots with null
				// or NaN values are bridged by one longer line.
				xValue1 = xValue2;
				yPos1 = yPos2;
				yValue1 = yValue2;	
			}		
		}
		// draw the circle of the last point
		if (oldcolor != null)
		{
			rdn = formatOutputValue(yValue1, 2, dvcTmp.getFirstYAxis());
			outputData.append("        <svg:g fill=\"" + oldcolor + "\" pointer-events=\"visible\">\n");
			outputData.append("          <svg:circle cx=\"" + xValue2 + "\" cy=\"" + yPos2 + "\" r=\"" + m_pointRadius + "\" fill=\"" + oldcolor + "\" ");
			outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
			outputData.append("        </svg:g>\n");
		}
	}
	//---------------------------------------------------------------------------------------------
	private void createDashedLineChartData( StringBuffer outputData, int r )
	{
		int xMaxValue = m_xScaleValues.size();
		int i=0;
		// data values of the previous and the current point
		double yValue1=0;
		double yValue2=0;
		// y coordinates of the previous and the current point
		double yPos1=0;
		double yPos2=0;
		DataValueClass dvc = null;
		double xValue1=0.0d;
		double xValue2 = 0.0d;
		int yMaxValue = 1000;
		int xScaleStart = 200;
		if (m_printReportData)
		{
			xScaleStart = 150;
		}
		double deltaX = m_xAxisWidth; 
		deltaX = deltaX/xMaxValue;
		double defaultXaxisValue = 155.0;
		
		String rdn="";
		DataValueClass dvcTmp = (DataValueClass)m_dataDescriptionArray.get(r); 
		CHARTTextParamsInfo ctp = dvcTmp.getTextParams();
		// Get the first point
		for (i=0; i < xMaxValue; i++)
		{
			dvc = (DataValueClass) m_chartData.getData(i,r);
			if (dvc == null)
			{
				addReportData("");
				continue;
			}
			else
			{			
				yValue1 = dvc.getValue();
				if (Double.isNaN(yValue1))
				{
					continue;
				}
				if (dvcTmp.getFirstYAxis() == true)
				{		
					if (yValue1 < m_yMin)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue1 + ") is less than min(" + m_yMin + ")!");
					}
					if (yValue1 > m_yMax)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue1 + ") is greater than max(" + m_yMax + ")!");
					}
					yPos1 = m_yAxisZeroPoint + calculateYValue(yValue1, yMaxValue, true);
				}
				else
				{
					if (yValue1 < m_yMinSecond)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue1 + ") is less than min(" + m_yMinSecond + ") second axis!");
					}
					if (yValue1 > m_yMaxSecond)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue1 + ") is greater than max("  + m_yMaxSecond + ") second axis!");
					}
					yPos1 = m_yAxisZeroPoint + calculateYValue(yValue1, yMaxValue, false);
				}	
				rdn = formatOutputValue(yValue1, 3, dvcTmp.getFirstYAxis());
				addReportData(rdn);
				xValue1= (double) xScaleStart;
				xValue1 += (i+0.5)*deltaX;
				CHARTAdditionalRenderInformation crndi = dvc.getTextData();
				if (ctp != null )
				{
					if (crndi != null)
					{
						String aboveTxt = crndi.getAboveText();
						if (aboveTxt == null) { aboveTxt = yValue1 + ""; }
						String topTxt = crndi.getTopText(); 
						if (topTxt == null) {topTxt = yValue1+"";}
						String tmpStr = ctp.getSVGText(xValue1, 
							defaultXaxisValue, yPos1 - m_yAxisZeroPoint -20., 
							yPos1 - m_yAxisZeroPoint +20., 
							aboveTxt, "", "", topTxt, null);
						m_additionalRenderText.append(tmpStr);
					}
				}
				break;
			}
		}				
		// do the remaining lines
		for (i= i+1; i < xMaxValue; i++)
		{
			dvc = (DataValueClass) m_chartData.getData(i,r);
			if (dvc == null)
			{
				addReportData("");
				continue;
			}
			else
			{			
				yValue2 = dvc.getValue();
				if (Double.isNaN(yValue2))
				{
					continue;
				}
				
				if (dvcTmp.getFirstYAxis() == true)
				{		
					if (yValue2 < m_yMin)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue2 + ") is less than min(" + m_yMin + ")!");
					}
					if (yValue2 > m_yMax)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue2 + ") is greater than max(" + m_yMax + ")!");
					}
					yPos2 = m_yAxisZeroPoint + calculateYValue(yValue2, yMaxValue, true);
				}
				else
				{
					if (yValue2 < m_yMinSecond)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue2 + ") is less than min(" + m_yMinSecond + ") second axis!");
					}
					if (yValue2 > m_yMaxSecond)
					{
						ServerLog.append("I","ChartInfo.createDashedLineChartData(): value(" + yValue2 + ") is greater than max("  + m_yMaxSecond + ") second axis!");
					}
					yPos2 = m_yAxisZeroPoint + calculateYValue(yValue2, yMaxValue, false);
				}
				rdn = formatOutputValue(yValue2, 3, dvcTmp.getFirstYAxis());
				addReportData(rdn);
				//print the line
				xValue2 = (double) xScaleStart;
				xValue2 += (i+0.5)*deltaX;
				outputData.append("        <svg:line x1=\"" + xValue1 + "\" y1=\"" + yPos1 + "\"  x2=\"" + xValue2 + "\" y2=\"" + yPos2 + "\" stroke=\"" + dvc.getColor() + "\" stroke-width=\"" + m_lineWidth + "\" stroke-linecap=\"round\" stroke-dasharray=\"15,15\" />\n");
				CHARTAdditionalRenderInformation crndi = dvc.getTextData();
				rdn = formatOutputValue(yValue1, 2, dvcTmp.getFirstYAxis());
				outputData.append("        <svg:g pointer-events=\"visible\">\n");
				// These are hollow circles of fixed radius 10 that carry the mouse-over script,
				// unlike the filled circles of the dot line chart.
				outputData.append("          <svg:circle cx=\"" + xValue1 + "\" cy=\"" + yPos1 + "\" r=\"10\" fill=\"none\" ");
				outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
				outputData.append("        </svg:g>\n");

				if (ctp != null )
				{
					if (crndi != null)
					{
						String aboveTxt = crndi.getAboveText();
						if (aboveTxt == null) { aboveTxt = yValue2 + ""; }
						String topTxt = crndi.getTopText(); 
						if (topTxt == null) {topTxt = yValue2+"";}
						String tmpStr = ctp.getSVGText(xValue2, 
							defaultXaxisValue, yPos2 - m_yAxisZeroPoint -20., 
							yPos2 - m_yAxisZeroPoint +20., 
							aboveTxt, "", "", topTxt, null);
						m_additionalRenderText.append(tmpStr);
					}
				}
				xValue1 = xValue2;
				yPos1 = yPos2;
				yValue1 = yValue2;	
			}		
		}
		// draw the circle of the last point
		if (xValue2 > 0 && dvc != null)
		{
			outputData.append("        <svg:g fill=\"" + dvc.getColor() + "\" pointer-events=\"visible\">\n");
			// The radius is the line width plus 10.
			outputData.append("          <svg:circle cx=\"" + xValue2 + "\" cy=\"" + yPos2 + "\" r=\"" + (m_lineWidth+10) + "\" fill=\"none\" ");
			outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
			outputData.append("        </svg:g>\n");	
		}

	}
	//---------------------------------------------------------------------------------------------

	private void createPieChartData(StringBuffer outputData)
	{
		// This literal equals Math.PI at double precision.
		double pi = 3.1415926535897932384626433832795d;
		double p1 = 0.0d;
		double x1=0;
		double x2=0;
		// The first slice starts at the edge point straight along the positive y axis.
		double y1=500;
		double y2=0;
		double portion=0;
		double tmp;
		String rdn ="";	
		DataValueClass dvc;
		double yTotal = 0;
		int noOfValues = m_dataDescriptionArray.size();
		for(int i= 0; i < noOfValues; i++)
		{
			// Only x index 0 is read, giving one slice per series.
			dvc = (DataValueClass) m_chartData.getData(0,i);
			if (dvc == null)
				continue;
			else
			{			
				tmp = dvc.getValue();
				if (Double.isNaN(tmp))
				{
					continue;
				}
				yTotal += tmp;
			}
		}
		// A zero total would make every angle NaN or infinite, so nothing is drawn.
		if (yTotal == 0.0)
		{
			return;
		}

		for(int i= 0; i < noOfValues; i++)
		{
			dvc = (DataValueClass) m_chartData.getData(0,i);
			if (dvc == null)
			{
				continue;
			}

			tmp = dvc.getValue();
			if (Double.isNaN(tmp))
			{
				continue;
			}
			DataValueClass dvcTmp = (DataValueClass)m_dataDescriptionArray.get(i); 
			rdn = formatOutputValue(tmp, 2, dvcTmp.getFirstYAxis());
			// a slice above half of the pie is drawn as two arcs
			portion = 1;
			// Because the large-arc flag is always 0, a slice over half the total is drawn as two
			// equal arcs. For example, 60 of a total of 100 becomes two arcs of 30, each spanning
			// 108 degrees.
			if ((tmp/yTotal) > 0.5)
			{
				portion = 2;
			}
			// The value is split into portion equal parts, and p1 accumulates them into the
			// running angle.
			tmp = tmp/portion;

			for (int j=1; j<= portion; j++)
			{
				p1 += tmp;
				// The angle is measured from the positive y axis, using sin for x and cos for y.
				// This matches the start point (0,500) set in y1.
				x2 = Math.sin(2*pi*p1/yTotal)*500;
				y2 = Math.cos(2*pi*p1/yTotal)*500;
				outputData.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
				// Each slice is a wedge: move to the centre, line out to the previous edge point,
				// arc to the new edge point, then Z closes back to the centre. The large-arc flag
				// is fixed at 0, so one arc can cover at most 180 degrees.
				outputData.append("\t      <svg:path d=\"M0,0 L" + x1 + "," + y1 + " A500,500 0 0,0 " + x2 + "," + y2 + " Z\" fill=\"" + dvc.getColor() + "\" ");
				outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
				outputData.append("        </svg:g>\n");
				x1 = x2;
				y1 = y2;
			}
		}
	}
	//---------------------------------------------------------------------------------------------
	private void createPieChart2Data(StringBuffer outputData)
	{
		double pi = 3.1415926535897932384626433832795d;
		double p1 = 0.0d;
		double x1=0;
		double x2=0;
		double y1=500;
		double y2=0;
		double portion=0;
		double tmp;
		String rdn ="";
		DataValueClass dvc;
		DataValueClass dvcTmp;
		double yTotal = 0;
		int noOfValues = m_dataDescriptionArray.size();
		int xMaxValue = m_xScaleValues.size();
		for(int i= 0; i < noOfValues; i++)
		{
			for(int k= 0; k < xMaxValue; k++)
			{
				// Every x value of every series becomes its own slice. The total sums all of them,
				// so the angles share one full circle.
				dvc = (DataValueClass) m_chartData.getData(k,i);
				if (dvc == null)
				{
					continue;
				}
				else 
				{			
					tmp = dvc.getValue();
					if (Double.isNaN(tmp))
					{
						continue;
					}
					yTotal += tmp;
				}
			}
		}
		if (yTotal == 0.0)
		{
			return;
		}
		for(int i= 0; i < noOfValues; i++)
		{
			dvcTmp = (DataValueClass)m_dataDescriptionArray.get(i); 
			for(int k= 0; k < xMaxValue; k++) 
			{
				dvc = (DataValueClass) m_chartData.getData(k,i);
				if (dvc == null)
				{
					continue;
				}

				tmp = dvc.getValue();
				if (Double.isNaN(tmp))
				{
					continue;
				}
								
				rdn = formatOutputValue(tmp, 2, dvcTmp.getFirstYAxis());
				portion = 1;
				// The half-circle test uses the grand total of all series and x values.
				if ((tmp/yTotal) > 0.5)
				{
					portion = 2;
				}
				tmp = tmp/portion;

				for (int j=1; j<= portion; j++)
				{
					p1 += tmp;
					x2 = Math.sin(2*pi*p1/yTotal)*500;
					y2 = Math.cos(2*pi*p1/yTotal)*500;
					outputData.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
					outputData.append("          <svg:path d=\"M0,0 L" + x1 + "," + y1 + " A500,500 0 0,0 " + x2 + "," + y2 + " Z\" style=\"fill:" + dvc.getColor() + "; stroke:black; stroke-width:5\" ");
					outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
					outputData.append("        </svg:g>\n");
					x1 = x2;
					y1 = y2;
				}
			}
		}
	}

	//---------------------------------------------------------------------------------------------
	private void createPieExplodedChartData(StringBuffer outputData)
	{
		double pi = 3.1415926535897932384626433832795d;
		double p1 = 0.0d;
		double x1=0;
		double x2=0;
		// The exploded pie uses radius 400 so that the 100 offset still fits within 500.
		double y1=400;
		double y2=0;
		double portion=0;
		double tmp;
		String rdn ="";
		DataValueClass dvc;
		double yTotal = 0;
		int noOfValues = m_dataDescriptionArray.size();
		for(int i= 0; i < noOfValues; i++)
		{
			dvc = (DataValueClass) m_chartData.getData(0,i);
			if (dvc == null)
				continue;
			else
			{
				tmp = dvc.getValue();
				if (Double.isNaN(tmp))
				{
					continue;
				}
				yTotal += tmp;
			}
		}
		for(int i= 0; i < noOfValues; i++)
		{
			dvc = (DataValueClass) m_chartData.getData(0,i);
			if (dvc == null)
				continue;
			else
			{			
				tmp = dvc.getValue();
				if (Double.isNaN(tmp))
				{
					continue;
				}
				DataValueClass dvcTmp = (DataValueClass)m_dataDescriptionArray.get(i); 
				rdn = formatOutputValue(tmp, 2, dvcTmp.getFirstYAxis());
				//calculate central coordinates
				double xTmp = Math.sin(2*pi*(p1 + (tmp/2))/yTotal)*100;
				double yTmp = Math.cos(2*pi*(p1 + (tmp/2))/yTotal)*100;

				portion = 1;
				if ((tmp/yTotal) > 0.5)
				{
					portion = 2;
				}
				tmp = tmp/portion;

				for (int j=1; j<= portion; j++)
				{
					p1 += tmp;
					x2 = Math.sin(2*pi*p1/yTotal)*400;
					y2 = Math.cos(2*pi*p1/yTotal)*400;
					outputData.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
					// Every point of the wedge, centre included, is shifted by the same offset.
					// This moves the slice outward without changing its shape.
					outputData.append("    \t  <svg:path d=\"M" + xTmp + "," + yTmp + " L" + (x1+xTmp) + "," + (y1+yTmp) + " A400,400 0 0,0 " + (x2+xTmp) + "," + (y2+yTmp) + " Z\" fill=\"" + dvc.getColor() + "\" ");
					outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
					outputData.append("        </svg:g>\n");
					x1 = x2;
					y1 = y2;
				}
			}
		}
	}
	//---------------------------------------------------------------------------------------------
	private void createPieExplodedChart2Data(StringBuffer outputData)
	{
		// Any exception ends drawing, but the elements already appended to outputData stay there.
		try
		{
			double pi = 3.1415926535897932384626433832795d;
			double p1 = 0.0d;
			double x1=0;
			double x2=0;
			double y1=400;
			double y2=0;
			double portion=0;
			double tmp;
			String rdn ="";
			DataValueClass dvc;
			DataValueClass dvcTmp;

			double yTotal = 0;
			int noOfValues = m_dataDescriptionArray.size();
			int xMaxValue = m_xScaleValues.size();
			for(int i= 0; i < noOfValues; i++)
			{
				for(int k= 0; k < xMaxValue; k++)
				{
					dvc = (DataValueClass) m_chartData.getData(k,i);
					if (dvc == null)
						continue;

					else 
					{			
						tmp = dvc.getValue();
						if (Double.isNaN(tmp))
						{
							continue;
						}
						yTotal += tmp;
					}
				}
			}

			if (yTotal == 0.0)
			{
				return;
			}
			for(int i= 0; i < noOfValues; i++)
			{
				dvcTmp = (DataValueClass)m_dataDescriptionArray.get(i); 
				for(int k= 0; k < xMaxValue; k++)
				{
					dvc = (DataValueClass) m_chartData.getData(k,i);
					if (dvc == null)
					{
						continue;
					}
					tmp = dvc.getValue();
					if (Double.isNaN(tmp))
					{
						continue;
					}
					rdn = formatOutputValue(tmp, 2, dvcTmp.getFirstYAxis());
					//calculate central coordinates
					double xTmp = Math.sin(2*pi*(p1 + (tmp/2))/yTotal)*100;
					double yTmp = Math.cos(2*pi*(p1 + (tmp/2))/yTotal)*100;

					portion = 1;
					// The half-circle test uses the grand total of all series and x values.
					if ((tmp/yTotal) > 0.5)
					{
						portion = 2;
					}
					tmp = tmp/portion;

					for (int j=1; j<= portion; j++)
					{
						p1 += tmp;
						x2 = Math.sin(2*pi*p1/yTotal)*400;
						y2 = Math.cos(2*pi*p1/yTotal)*400;
						outputData.append("        <svg:g fill=\"none\" pointer-events=\"visible\">\n");
						outputData.append("          <svg:path d=\"M" + xTmp + "," + yTmp + " L" + (x1+xTmp) + "," + (y1+yTmp) + " A400,400 0 0,0 " + (x2+xTmp) + "," + (y2+yTmp) + " Z\" style=\"fill:" + dvc.getColor() + "; stroke:black; stroke-width:5\" ");
						outputData.append(buildMouseOverScript(dvcTmp.getDescription(), rdn, m_chartValuePrintColor) + "/>\n");
						outputData.append("        </svg:g>\n");
						x1 = x2;
						y1 = y2;
					}
				}
			}
		}
		catch (Exception e)
		{
			return;
		}
	}
	//---------------------------------------------------------------------------------------------
}
