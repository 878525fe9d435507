package com.zallador.cis.chart;

import java.util.ArrayList;

/**
 * Builds the SVG output for charts.
 */
public class CHARTInfo
{
    /***
     * Stores the output with and height
     */
    protected String m_width = "100%";
    protected String m_height = "100%";

    /***
     * The background color
     */
    protected String m_backgroundColor = "white";

    /***
     * Defines the Y-axis
     */
    
    /**
     * The description for the y-axis.
     */
    protected DataValueClass m_yDescription = new DataValueClass(); 
    /**
     * the color for Y-axis, e.g. "black"
     */
    protected String m_yScaleColor = "black";
    /**
     * The scales of the y-Axis.
     */
    protected ArrayList m_yScaleValues = new ArrayList();
    /**
     * Font size for the y-axis scale.
     */
    protected double m_yAxisScaleFontSize = 3.0;
    /**
     * The description for the x-axis.
     */
    protected DataValueClass m_xDescription = new DataValueClass();
    /**
     * the color for X-axis, e.g. "black"
     */
    protected String m_xScaleColor = "black";
    /**
     * The scales and values of the X-axis.
     */
    private ArrayList m_xScaleValues = new ArrayList();
    /**
     * Font sizes for the X-axis
     */
    protected double m_xAxisScaleFontSizeX = 3.0;
    protected double m_xAxisScaleFontSizeY = 3.0;
    /*
     * Determines the rotation degree of the x-axis
     */
    double m_rotateXAxisScale = 0.0;
    /**
     * The total height of the inserted x-axis scale and description
     */
    double m_xAxisScaleHeight;
    /**
     * The array with the data descriptions, Legend.
     */
    private ArrayList m_dataDescriptionArray = new ArrayList();
    /**
     * The position for where the diagram legend to be displayed
     * Possible positions are left, right, top, bottom.
     */
    protected String m_legendPosition = "top";
    /**
     * If the legend should be printed.
     */
    protected boolean m_legendPrint = false;
    /**
     * The view angle of the viewer for 3D charts, i.e. the angle the data cube will be seen
     */
    private double m_3DViewAngle = 0.5235987755982988;                           // 30 degree
    /**
     * Extra space to the right of the 3D cube.
     */
    private double m_3DSpaceBesideChartRight;
    /**
     * Font size of the displayed chart value
     */
    double m_chartValueFontsize = 3.0;
    /**
     * The data displayed under the chart
     */
    boolean m_printReportData = false;
    /**
     * Font sizes for the report data
     */
    double m_reportDataFontSizeY = 3.0;
    /**
     * The position to display the report data table
     */
    int m_reportDataOutputPosition;
    /**
     * If the chart title should be printed
     */
    boolean m_printTitle = false;
    /**
     * The chart title
     */
    String m_chartTitle = "";
    /**
     * The chart title fontsize
     */
    double m_chartTitleFontSize = 4.0;
    /**
     * The title allignment: 0 = left, 1 = mid, 2 = right
     */
    int m_chartTitleAlign = 0;
    /**
     * The title color, i.e. "#000000" for black
     */
    String m_chartTitleColor = "#000000";

    

    

    /**
     * Writes the report data table if enabled, then closes the outer group and the SVG root left
     * open by the type 1 body. Nothing may be appended after this.
     */
    private void createChartType1BodyEnd(StringBuffer output) {
	/**
	 * Here, the horizontal reference lines as well as the format guide lines will be set.
	 */
	buildReferenceLinesHorizontal(output, true, (double) -1.0); 


	// Build the report data
	if(m_printReportData == true) {

	    // Position 2 puts the table at a fixed offset, whatever the number of legend entries. Any
	    // other value puts it below the chart.
	    if(m_reportDataOutputPosition == 2) {
		output.append("    <svg:g transform=\"scale(1,1) translate(150, 150) \">\n"); // <<<<
	    }
	    else {
		// The table starts below the chart, one 18-unit row per legend entry plus one, scaled by
		// the font size. For example, 2 entries at size 3.0 give 3 * 18 * 3.0 + 1225 = 1387.
		double yOutPutStartPosition = (double )((m_dataDescriptionArray.size() + 1) * ((double) 18) * m_reportDataFontSizeY) + 1225.0;
		output.append("    <svg:g transform=\"scale(1,1) translate(150, " + yOutPutStartPosition + ") \">\n"); // <<<<
	    }

	    // Create the legend
	    this.buildReportLegend(output);										// Build the chart guide (Legend)

	    // Create the complete report data table
	    this.getReportTable(output);										// Build the chart data

	    // END Table         
	    output.append("    </svg:g>\n");
	}

	// Adds some additional text
	addAdditonalText(output); 
	// These two closes must come last, after the report table and the additional text, or that
	// content falls outside the document.
	output.append("  </svg:g>\n");                                                  // Big End
	output.append("</svg:svg>\n");                                                  // End
    }


    /**
     * Creates the 2D Body for chart type 2.
     */

    private void createChartType2Body(StringBuffer output) {
	// These are the viewBox width and height. The origin stays at (-550,-550), so without a legend
	// or title the visible range is -550..550 on both axes.
	double offsetX = 1100.0;                                           // Diagrams width
	double offsetY = 1100.0;
	double v1 = 1.0;
	double v = 1.0;
	double v3 = 1.0;
	double v4 = 1.0;
	int legendW = 0;
	int legendH = 0;
	// The legend height is computed once up front. Only top and bottom legends use it; left and
	// right legends add a fixed 250 to the width instead.
	double calculatedLegendHeight = calculateLegendHeight();

	// Set the legend position
	if(m_legendPrint == true) {

	    // The legend position is top or bottom
	    if(m_legendPosition.equalsIgnoreCase("top")) {
		// A top legend makes the picture taller. v = -legendHeight moves the flipped diagram down
		// by that amount, so the legend at y -550 does not overlap it.
		offsetX = 1100.0;
		offsetY = offsetY + calculatedLegendHeight;

		v1 = 1.0;
		v = -calculatedLegendHeight;

		v3 = -500.0;
		v4 = -550.0;

		legendW = 330;
		legendH = 0;
	    }

	    // A bottom legend makes the picture taller but leaves the diagram in place. The legend is
	    // drawn at y 550, in the added band.
	    if(m_legendPosition.equalsIgnoreCase("bottom")) {
		offsetX = 1100.0; 
		offsetY = offsetY + calculatedLegendHeight;
		v1 = 1.0;
		v = (double) 1.0;

		v3 = (double) -500.0;
		v4 = (double) 550.0;

		legendW = 330;
		legendH = 0;
	    }

	    // A left legend adds 250 to the width. v1 = 250 moves the diagram right so the legend fits
	    // at x -540.
	    if(m_legendPosition.equalsIgnoreCase("left")) {
		// left
		offsetX = 1100.0 + 250.0;
		offsetY = 1100.0;
		v1 = (double) 250.0;
		v = 1.0;

		v3 = (double) -540.0;
		v4 = (double) -500.0;

		legendW = 0;
		legendH = 200;
	    }

	    // A right legend adds 250 to the width without moving the diagram. The legend goes at x
	    // 550, in the added strip.
	    if(m_legendPosition.equalsIgnoreCase("right")) {
		offsetX = 1100.0 + 250.0;
		offsetY = 1100.0;

		v1 = 1.0;
		v = 1.0;

		v3 = (double) 550.0;
		v4 = (double) -500.0;

		legendW = 0;
		legendH = 200;
	    }
	}

	// Modify the height of the picture depending on the defined chart title
	double titleOffset = 0.0;

	// The title band is 18 units per font size step, so the default size 4.0 gives 72. The height,
	// the legend y and the diagram shift all grow by the same amount, so they stay aligned.
	if(m_printTitle == true) {
	    titleOffset = 18.0 * m_chartTitleFontSize;
	    offsetY = offsetY + titleOffset;
	    v4 = v4 + titleOffset;
	    v = v - titleOffset;
	}	

	// Opens the SVG document
	output.append("<svg:svg width=\"" + this.m_width + "\" height=\"" + this.m_height + "\" viewBox=\"" + -550  + " " + -550 + " " + offsetX + " " + offsetY + "\" preserveAspectRatio=\"none\" onload=\"initChart(evt)\" >\n");

	// Creates the references to a JavaScript, needed to display the values
	addJavaScriptForValue(output); 
	output.append("  <svg:g>\n");

	// Frame and background of the diagram
	output.append("    <svg:rect x=\"" + (-550) + "\" y=\"" + (-550) + 
		"\" width=\"" + (offsetX) + "\" height=\"" + (offsetY) 
		+ "\" style=\"fill:none; stroke:black; stroke-width:2\" />\n");

	// The three nested rectangles, each 2 units further in, draw a black/white/black frame. Only
	// the innermost one is filled with the background color.
	output.append("    <svg:rect x=\"" + (-548) + "\" y=\"" + (-548) + 
		"\" width=\"" + (offsetX - 4.0) + "\" height=\"" + (offsetY - 4.0) 
		+ "\" style=\"fill:none; stroke:white; stroke-width:2\" />\n");

	output.append("    <svg:rect x=\"" + (-546) + "\" y=\"" + (-546) + 
		"\" width=\"" + (offsetX - 8.0) + "\" height=\"" + (offsetY - 8.0) 
		+ "\" style=\"fill:" + m_backgroundColor + "; stroke:black; stroke-width:2\" />\n");

	// This closes the frame group, so the legend and title are not nested inside it.
	output.append("  </svg:g>\n");                                                                                    // Big > End

	// Build the legend
	if (m_legendPrint == true) {
	    output.append(buildLegend(v3, v4, legendW, legendH)); 
	}

	// Print the diagram title, if defined
	if (m_printTitle == true) {
	    // This holds the SVG text-anchor value, not the title text.
	    String title = "start"; 
	    // Set the allignment
	    double v2 = -500.0;

	    // v1/2 is the horizontal center of the viewBox. That is 0.5 without a left legend and 125
	    // with one (the width 1350 starts at -550).
	    if(m_chartTitleAlign == 1) {
		title = "middle";
		v2 = (double)(v1 / 2.0);
	    }

	    // This is 50 units inside the right edge. With a width of 1100 it gives 500, and the edge
	    // is at 550.
	    if(m_chartTitleAlign == 2) {
		title = "end";
		v2 = (double)(offsetX - 600.0); 
	    }

	    // The baseline sits at the bottom of the title band, which is titleOffset units below the
	    // top edge.
	    output.append("    <svg:g transform=\"scale(1,1) translate(" + v2 + ", " + (-550.0 + titleOffset) + ")\">\n");                                   
	    output.append("      <svg:g transform=\"scale(" + (m_chartTitleFontSize) + "," + m_chartTitleFontSize + ") translate(" + (1) + ", " + (1) + ")\">\n");     
	    output.append("        <svg:g fill=\"" + m_chartTitleColor + "\" >\n"); 
	    output.append("        <svg:text x=\"" + (1) + "\" y=\"" + (1) + "\" text-anchor=\"" + title + "\" >" + m_chartTitle + "</svg:text>\n"); 
	    output.append("        </svg:g>\n");
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");
	}

	// Transform the diagram
	output.append("  <svg:g transform=\"scale(1,-1) translate(" + (v1) + "," + (v) + ")\" >\n");

	// Create the text element needed to display the value
	output.append("    <svg:g transform=\"scale(1,1) translate(-540,490)\">\n");
	// The negative y scale cancels the surrounding scale(1,-1), so the value text is not drawn
	// upside down.
	output.append("      <svg:g id=\"ChartColorID\"  fill=\"blue\" transform=\"scale(" + m_chartValueFontsize + "," +  (-m_chartValueFontsize) +  ") translate(" + (1) + ", " + (-1) + ")\">\n");      
	output.append("          <svg:text id=\"ChartValueID\" x=\"0\" y=\"0\"> </svg:text>\n");       
	output.append("      </svg:g>\n");
	// The diagram group opened with scale(1,-1) stays open here. createChartType2BodyEnd closes
	// it.
	output.append("    </svg:g>\n");
    }


    /**
     * Closes the 2D Body for chart type 2
     */
    private void createChartType2BodyEnd(StringBuffer output) {
	try {
	    // This closes the flipped diagram group and the SVG root opened by createChartType2Body.
	    output.append("  </svg:g>\n</svg:svg>\n");
	}
	catch ( Exception e ) {
	}
    }


    /**
     * Creates the 3D Body.
     */
    private void createChart3DType1Body(StringBuffer output) {

	// **************** Begin of: calculate some values

	// The width added (live parts), regarding calculation of the angle
	double addedWidth = 1000.0 * Math.cos(m_3DViewAngle);

	// The height added (live parts), regarding calculation of the angle
	double addedHeight = 1000.0 * Math.sin(m_3DViewAngle);

	// At the default 30 degree angle, addedWidth is about 866 and addedHeight is 500. With no
	// extra right space this gives a width of 2466 and a height of 1850.
	long dataWidth = Math.round(1600.0 + addedWidth + m_3DSpaceBesideChartRight); // Add also the distance

	// The difference from 500 is then -1350. It is used as the y shift of the flipped diagram
	// group.
	long dataHeight = Math.round(1350.0 + addedHeight); 

	// The difference between height and the value 500, needed to transform the output view to the view box coordinate system
	long heightDifferenz = -dataHeight + 500L;

	// **************** End of: calculate some values


	double v5 = 0.0;
	if(m_printTitle == true) {
	    v5 = (18.0 * m_chartTitleFontSize);
	    // The title band of 18 * font size makes the picture taller and moves the diagram down by
	    // the same amount. The cast to long drops any fractional part.
	    dataHeight = (long) (dataHeight + v5);         // Regarding the title off set to the output view
	    heightDifferenz = (long) (heightDifferenz - v5); 
	}

	double v4 = 0.0;

	// Unless the report data is at position 2, room is added for the x-axis scale. v4 moves the
	// x-axis description down by that height.
	if(m_reportDataOutputPosition != 2) {
	    dataHeight = (long) (dataHeight + m_xAxisScaleHeight);
	    v4 = m_xAxisScaleHeight;
	}


	// Opens the SVG document
	output.append("<svg:svg width=\"" + m_width + "\" height=\"" + m_height + "\" viewBox=\"" + -250 + " " + -250 + " " + dataWidth + " " + dataHeight + "\" preserveAspectRatio=\"none\" onload=\"initChart(evt)\" >\n");

	// Creates the references to a JavaScript, needed to display the values
	addJavaScriptForValue(output); 

	// The frame is drawn the same way as in the 2D body, but with 2-unit insets and stroke width
	// 1.
	output.append("  <svg:g>\n");

	// Frame and background
	output.append("    <svg:rect x=\"" + (-250) + "\" y=\"" + (-250) + 
		"\" width=\"" + (dataWidth) + "\" height=\"" + (dataHeight) 
		+ "\" style=\"fill:none; stroke:black; stroke-width:1\" />\n");

	output.append("    <svg:rect x=\"" + (-250 + 2) + "\" y=\"" + (-250 + 2) + 
		"\" width=\"" + (dataWidth - 4) + "\" height=\"" + (dataHeight - 4) 
		+ "\" style=\"fill:none; stroke:white; stroke-width:1\" />\n");

	output.append("    <svg:rect x=\"" + (-250 + 4) + "\" y=\"" + (-250 + 4) + 
		"\" width=\"" + (dataWidth - 8) + "\" height=\"" + (dataHeight - 8) 
		+ "\" style=\"fill:" + m_backgroundColor + "; stroke:black; stroke-width:1\" />\n");

	output.append("  </svg:g>\n");


	if(m_printTitle == true) {

	    String title = "start"; 
	    // Set the allignment
	    double v2 = -200.0;                                   // -250 + 50

	    if(m_chartTitleAlign == 1) {
		title = "middle";
		// This uses long division, so the fraction is dropped before the conversion to double. For
		// example, a width of 2466 gives 983.
		v2 = (dataWidth - (450L + 50L)) / 2L;
	    }

	    if(m_chartTitleAlign == 2) {
		title = "end";
		// This is 50 units inside the right edge. A width of 2466 gives 2166, and the edge is at
		// -250 + 2466 = 2216.
		v2 = (double) (dataWidth - 300L); 
	    }

	    output.append("    <svg:g transform=\"translate(" + v2 + ", " + (-238.0 + v5) + ")\">\n");                                   
	    output.append("      <svg:g transform=\"scale(" + (m_chartTitleFontSize) + "," + m_chartTitleFontSize + ")\">\n");     
	    output.append("        <svg:g fill=\"" + m_chartTitleColor + "\" >\n"); 
	    output.append("        <svg:text x=\"" + (0) + "\" y=\"" + (0) + "\" text-anchor=\"" + title + "\" >" + m_chartTitle + "</svg:text>\n"); 
	    output.append("        </svg:g>\n");
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");   
	}


	// Moving this group down by the title height keeps the value text below the title.
	output.append("    <svg:g transform=\"scale(1,1) translate(-200," + (v5) + ")\">\n");


	// Needed for data description, like 100%, 500$, ...
	// Create the text element needed to display the value
	output.append("      <svg:g id=\"ChartColorID\"  fill=\"blue\" transform=\"scale(" + (m_chartValueFontsize + 2.0) + "," +  (m_chartValueFontsize + 2.0) +  ") translate(" + (1) + ", " + (-1) + ")\">\n");      
	output.append("          <svg:text id=\"ChartValueID\" x=\"0\" y=\"0\" > </svg:text>\n");       
	output.append("      </svg:g>\n");
	output.append("    </svg:g>\n");

	// Transform the diagram
	output.append("  <svg:g transform=\"scale(" + (1) + "," + (-1) + ") translate(" + (50) + "," + (heightDifferenz) + ")\">\n");


	// Build the axis-description -----------------------
	// x-axis description
	if(!m_xDescription.getDescription().equals("") && !m_xDescription.getColor().equals("")) {
	    // The x description sits 200 units below the cube floor, plus the scale height when that
	    // was added to the picture.
	    output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(" + (500) + ", " + (-200 - v4) + ")\">\n"); 
	    output.append("      <svg:g transform=\"scale(" + (m_xDescription.getFontSize()) + "," +  (-m_xDescription.getFontSize()) +  ") translate(" + (1) + ", " + (-1) + ")\"").append(">\n");

	    output.append("        <svg:text x=\"" + (1) + "\" y=\"" + (1) + "\" text-anchor=\"middle\" style=\"fill:" + (m_xDescription.getColor()) + "\" >" + m_xDescription.getDescription() + "</svg:text>\n");      
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");
	}

	// y-axis description
	if(!m_yDescription.getDescription().equals("") && !m_yDescription.getColor().equals("")) {
	    // The y description is centered at half the 1000-unit cube height, to the left of the
	    // axis, and rotated to run vertically.
	    output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(" + (-200) + ", " + (500) + ")\">\n");   
	    // Rotate the text
	    output.append("      <svg:g transform=\"rotate(90) scale(" + (m_yDescription.getFontSize()) + "," +  (-m_yDescription.getFontSize()) +  ") translate(" + (1) + ", " + (-1) + ")\"").append(">\n"); 
	    output.append("        <svg:text x=\"" + (1) + "\" y=\"" + (1) + "\" text-anchor=\"middle\" style=\"fill:" + (m_yDescription.getColor()) + "\" >" + m_yDescription.getDescription() + "</svg:text>\n");      
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");
	}


	// ********************************************


	// Build the cube guides
	// background Cube
	// 1. Floor 
	output.append("    <svg:line x1=\"0\" y1=\"0\" x2=\"1000\" y2=\"0\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");	

	//Vertical bottom left
	output.append("    <svg:line x1=\"0\" y1=\"0\" x2=\"0\" y2=\"1000\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");	

	// Diagonal 
	output.append("    <svg:line x1=\"0\" y1=\"0\" x2=\"" + (addedWidth) + "\" y2=\"" + (addedHeight) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Diagonal Top
	output.append("    <svg:line x1=\"" + (addedWidth) + "\" y1=\"" + (addedHeight) + "\" x2=\"" + (addedWidth) + "\" y2=\"" + (addedHeight + 1000.0) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Diagonal Bottom
	output.append("    <svg:line x1=\"" + (addedWidth) + "\" y1=\"" + (addedHeight) + "\" x2=\"" + (addedWidth + 1000.0) + "\" y2=\"" + (addedHeight) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Vertical right
	output.append("    <svg:line x1=\"1000\" y1=\"0\" x2=\"" + (addedWidth + 1000.0) + "\" y2=\"" + (addedHeight) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Vertical right outer
	output.append("    <svg:line x1=\"" + (addedWidth + 1000.0) + "\" y1=\"" + (addedHeight) + "\" x2=\"" + (addedWidth + 1000.0) + "\" y2=\"" + (addedHeight + 1000.0) + "\" style=\"fill:none; stroke:black; stroke-width:4\" />\n");

	// Set the x axis values
	int xValuesCount = m_xScaleValues.size();

	// The labels are spaced evenly and never placed on the cube corners. For example, 4 labels
	// give a distance of 200 and positions 200, 400, 600 and 800. An empty list draws nothing.
	double distance = 1000.0 / ((double) (xValuesCount + 1));

	for(int iter = 0; iter < xValuesCount; iter++) {
	    int index = iter + 1;
	    DataValueClass dataValueClassFileData = (DataValueClass) m_xScaleValues.get(iter); // Reuse the class, here, is the x and y position equal (y always zero)
	    double xDistance = distance * index;
	    // The 20-unit shift is applied only to the label. The helper line below uses the unshifted
	    // xDistance.
	    double xPos = xDistance - 20.0;

	    String orientation = "middle"; 
	    // Rotated labels are anchored at the end nearest the axis: start for positive angles, end
	    // for negative ones. Unrotated labels are centered.
	    if(m_rotateXAxisScale > 0.0) {
		orientation = "start";
	    }

	    if(m_rotateXAxisScale < 0.0) {
		orientation = "end";
	    }

	    output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(" + (xPos) + ", " + (-75) + ")\">\n");   
	    output.append("      <svg:g transform=\"scale(" + (m_xAxisScaleFontSizeX) + "," +  (-m_xAxisScaleFontSizeY) +  ") translate(" + (1) + ", " + (-1) + ")\">\n"); 
	    output.append("        <svg:g transform=\"rotate(" + (m_rotateXAxisScale) + ")\">\n");                           
	    output.append("          <svg:text x=\"" + (1) + "\" y=\"" + (1) + "\" text-anchor=\"" + orientation + "\" style=\"fill:" + dataValueClassFileData.getColor() + "\" >" + dataValueClassFileData.getDescription() + "</svg:text>\n");      
	    output.append("        </svg:g>\n");
	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");

	    // Create the helper lines
	    if(m_xScaleColor.equals("") == false) {
		// Each helper line runs from the label's point on the front floor edge back along the
		// depth diagonal.
		output.append("    <svg:line x1=\"" + (xDistance) + "\" y1=\"0\"" + 
			" x2=\"" + ((xDistance + addedWidth)) + "\" y2=\"" + (addedHeight) 
			+ "\" style=\"fill:none; stroke:" + dataValueClassFileData.getColor() + "; stroke-width:1\" />\n");			
	    }
	}

	// Set the y axis values 
	int yValuesCount = m_yScaleValues.size();


	for(int iter = 0; iter < yValuesCount; iter++) {

	    DataValueClass dataValueClassFileData = (DataValueClass) m_yScaleValues.get(iter); 

	    // Need the original value for height calculations
	    double originalValue = dataValueClassFileData.getValue();
	    String value = formatOutputValue(originalValue, 1, true); 

	    // The same zScale positions the label and both grid lines, so they always line up.
	    double zScale = calculateYValue(originalValue, 1000.0); 

	    // The 20-unit offsets put the label left of and just below its grid line.
	    output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(-20, " + (zScale - 20.0) + ") \">\n");

	    output.append("      <svg:g transform=\"scale(" + (m_yAxisScaleFontSize) + "," +  (-m_yAxisScaleFontSize) +  ") translate(" + (1) + ", " + (-1) + ")\">\n"); 
	    output.append("        <svg:text x=\"" + (0) + "\" y=\"" + (0) + "\" text-anchor=\"end\" style=\"fill:" + dataValueClassFileData.getColor() + "\" >" + value + "</svg:text>\n");

	    output.append("      </svg:g>\n");
	    output.append("    </svg:g>\n");

	    // Create the horizontal  lines
	    if(m_yScaleColor.equals("") == false) {

		// Line bottom
		output.append("    <svg:line x1=\"0\" y1=\"" + (zScale) + 
			"\" x2=\"" + (addedWidth) + "\" y2=\"" + (addedHeight + zScale) 
			+ "\" style=\"fill:none; stroke:" + dataValueClassFileData.getColor() + "; stroke-width:1\" />\n");

		// Line Top

		output.append("    <svg:line x1=\"" + (addedWidth) + "\" y1=\"" + (addedHeight + zScale) + 
			"\" x2=\"" + (addedWidth + 1000.0) + "\" y2=\"" + (addedHeight + zScale) 
			+ "\" style=\"fill:none; stroke:" + dataValueClassFileData.getColor() + "; stroke-width:1\" />\n");	

	    }
	}

	// Build the legend
	if(m_legendPrint == true) {

	    // Calculate the text output position
	    double xOutPutFactor = (addedWidth) / (double) (m_dataDescriptionArray.size() + 1);                                       
	    // The legend entries are spread along the depth diagonal. For example, 3 entries at 30
	    // degrees give steps of about 216.5 in x and 125 in y.
	    double yOutPutFactor = (addedHeight) / (double) (m_dataDescriptionArray.size() + 1); 

	    // Counting from 1 keeps every entry off the front and back edges of the cube. Index iter -
	    // 1 maps back to the list.
	    for(int iter = 1; iter <= m_dataDescriptionArray.size(); iter++) {
		DataValueClass dataValueClassFileData = (DataValueClass) m_dataDescriptionArray.get(iter - 1); 

		// The 1040 places the text 40 units to the right of the cube's front right edge at x 1000,
		// at the same depth as its guide line.
		double xOutput = (double) (iter * xOutPutFactor + 1040.0);
		double yOutput = (double) ((iter * yOutPutFactor) - 20.0);

		output.append("    <svg:g transform=\"scale(" + (1) + "," + (1) + ") translate(" + (xOutput) + ", " + (yOutput) + ") \">\n"); 
		output.append("      <svg:g transform=\"scale(" + (4) + "," +  (-4) +  ") translate(" + (1) + ", " + (-1) + ")\">\n");
		output.append("        <svg:text x=\"" + (0) + "\" y=\"" + (0) + "\" text-anchor=\"start\" style=\"fill:" + dataValueClassFileData.getColor() + "\">" + dataValueClassFileData.getDescription() + "</svg:text>\n"); 
		output.append("      </svg:g>\n");
		output.append("    </svg:g>\n");

		// ********************************* 
		// Create the guides
		output.append("    <svg:line x1=\"" + (iter * xOutPutFactor) + "\" y1=\"" + (iter * yOutPutFactor) + 
			"\" x2=\"" + ((iter * xOutPutFactor + 1000.0)) + "\" y2=\"" + ((iter * yOutPutFactor)) 
			+ "\" style=\"fill:none; stroke:" + dataValueClassFileData.getColor() + "; stroke-width:1\" />\n");	

	    }
	}

    }

    /**
     * Creates the 3D Body end for chart type 1
     */
    private void createChart3DType1BodyEnd(StringBuffer output) {
	try {
	    // This closes the flipped diagram group and the SVG root opened by createChart3DType1Body.
	    output.append("  </svg:g>\n</svg:svg>\n");
	}
	catch ( Exception e ) {
	}
    }

}
