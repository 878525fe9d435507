/*
 * Checks that the chart builders write SVG with the expected titles, shapes and colours, and that
 * this SVG converts to a PNG of the declared size. Other tests open demo pages through a WebApp
 * client, then fetch the SVG, image map or JPEG that the page's HTML points to. Report data is
 * loaded from an in-memory HSQLDB table, chart-area items are rendered as HTML, and barcodes as
 * bitmap and SVG. Each web test ends by removing its session.
 */
package com.zallador.cis.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallador.cis.server.WebApp;
import com.zallador.cis.server.util.Barcode;
import com.zallador.cis.server.util.CHARTAREAInfo;
import com.zallador.cis.server.util.CHARTAREAItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Charts, shapes and barcodes. */
public class ChartTest
{
	/**
	 * Accepts only PNG bytes. A PNG signature carries the ASCII letters "PNG" at offsets 1 to 3,
	 * and ISO-8859-1 maps each byte to one char, so the three bytes compare as text before ImageIO
	 * decodes them.
	 */
	static BufferedImage png(byte[] bytes) throws Exception
	{
		assertEquals("PNG", new String(bytes, 1, 3, "ISO-8859-1"));
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	@Test
	public void aChartWithTwoSeriesIsRenderedToSvgAndPng() throws Exception
	{
		CHARTInfo chart = new CHARTInfo("400px", "300px");
		chart.setTitle("Sales and costs", 4, CHARTInfo.TITLE_ALIGN_CENTER, "black");
		chart.addXAxisScale("Jan");
		chart.addXAxisScale("Feb");
		chart.addDataDescription("Sales", "#ff0000", CHARTInfo.BARCHART);
		chart.addDataDescription("Costs", "#0000ff", CHARTInfo.DASHEDLINECHART);
		chart.addData("Jan", "Sales", 10);
		chart.addData("Feb", "Sales", 20);
		chart.addData("Jan", "Costs", 5);
		chart.addData("Feb", "Costs", 8);
		String svg = chart.getChart();
		assertTrue(svg, svg.startsWith("<?xml version=\"1.0\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\" \n width=\"400px\" height=\"300px\""));
		assertTrue(svg, svg.contains("Sales and costs"));
		// Splitting on the bar's rect prefix gives one more piece than there are matches. The
		// Sales bars for Jan and Feb give three pieces, so the count is 2.
		assertEquals(2, svg.split("<rect style=\"fill:#ff0000;\"").length - 1);
		// The dashed-line series appears as a stroked path with a dash array, not as rects, so
		// only the stroke attributes identify it.
		assertTrue(svg, svg.contains("stroke=\"#0000ff\" stroke-width=\"3.0\" stroke-linecap=\"round\" stroke-dasharray="));
		BufferedImage image = png(chart.transformChartToGraphic(svg, CHARTInfo.CREATEPNGIMAGE));
		assertEquals(400, image.getWidth());
		assertEquals(300, image.getHeight());

		PLOTInfo plot = new PLOTInfo();
		plot.addPlotXScale(0, "0", "black");
		plot.addPlotXScale(10, "10", "black");
		plot.addPlotYScale(0, "0", "black");
		plot.addPlotYScale(100, "100", "black");
		plot.addPlotData(1, 10, 5, 50, PLOTInfo.PLOTLINE, "red");
		plot.addPlotData(2, 80, PLOTInfo.PLOTPOINT, "blue");
		String plotSvg = plot.getPlot();
		assertTrue(plotSvg, plotSvg.contains("red") && plotSvg.contains("blue"));
		png(plot.transformChartToGraphic(plotSvg, CHARTInfo.CREATEPNGIMAGE));
	}

	@Test
	public void aStackedBarChartDrawsEachValueOnceAlsoOfASeriesNamedWithAnAmpersand() throws Exception
	{
		CHARTInfo chart = new CHARTInfo("400px", "300px");
		chart.addXAxisScale("Jan");
		chart.addXAxisScale("Feb");
		chart.addDataDescription("Sales", "#ff0000", CHARTInfo.STACKEDBARCHART);
		chart.addDataDescription("R&D", "#00ff00", CHARTInfo.STACKEDBARCHART);
		chart.addDataDescription("Costs", "#0000ff", CHARTInfo.STACKEDBARCHART);
		for (String x : new String[] {"Jan", "Feb"})
		{
			chart.addData(x, "Sales", 10);
			chart.addData(x, "R&D", 4);
			chart.addData(x, "Costs", 5);
		}
		// Both the general getChart output and the stacked-bar SVG must draw each of the three
		// series colours exactly twice, once per month. This includes the series named "R&D".
		for (String svg : new String[] {chart.getChart(), chart.getSVGBarStackedChart()})
		{
			for (String color : new String[] {"#ff0000", "#00ff00", "#0000ff"})
			{
				assertEquals(svg, 2, svg.split("style=\"fill:" + color + ";\"").length - 1);
			}
		}
	}

	@Test
	public void aBarAfterALineOnAnAxisThroughZeroStandsWhereItStandsAlone() throws Exception
	{
		String[] x = new String[2];
		// Pass 0 draws the bar alone. Pass 1 declares a line series before the bar, so the bar is
		// no longer the first series.
		for (int lineFirst = 0; lineFirst < 2; lineFirst++)
		{
			CHARTInfo chart = new CHARTInfo("400px", "300px");
			// The y axis runs from -50 to 200, so zero lies inside it and the value -20 draws
			// below the zero line.
			chart.setYAxisDimension(-50, 200);
			chart.addXAxisScale("Jan");
			if (lineFirst == 1)
			{
				chart.addDataDescription("Costs", "#0000ff", CHARTInfo.LINECHART);
				chart.addData("Jan", "Costs", 5);
			}
			chart.addDataDescription("Sales", "#ff0000", CHARTInfo.BARCHART);
			chart.addData("Jan", "Sales", -20);
			String svg = chart.getChart();
			// The dot-all pattern captures the x attribute of the first red rect. If no such rect
			// exists, the whole SVG is left unchanged.
			x[lineFirst] = svg.replaceFirst("(?s).*<rect style=\"fill:#ff0000;\" x=\"([^\"]*)\".*", "$1");
		}
		// The bar's x position must not depend on a line series drawn before it.
		assertEquals(x[0], x[1]);
	}

	@Test
	public void badChartInputGetsTheAnswerOfTheChart() throws Exception
	{
		CHARTInfo chart = new CHARTInfo();
		chart.addXAxisScale("Jan");
		try
		{
			// Data added before any data description fails with an Error rather than an Exception,
			// which is why the catch names Error.
			chart.addData(0, 0, 10);
			fail("data without a data series");
		}
		catch (Error e)
		{
			assertEquals("CHARTInfo addData(): No data description set. Do this by 'addDataDescription'.", e.getMessage());
		}
		chart.addDataDescription("Sales", "#ff0000", CHARTInfo.LINECHART);
		chart.addData(0, 0, 10);
		// With 4 as the output type, the conversion gives null instead of image bytes.
		assertNull(chart.transformChartToGraphic(chart.getChart(), 4));
	}

	@Test
	public void aShapeDiagramIsDrawnForItsPage() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.chart.ShapePageModel", "/cisdemos/ShapeDiagram.html");
		String html = page.value("shape.html");
		// Starting 7 chars after the match drops `src="..` and keeps the path from its leading
		// slash, for example "/x.svg" out of `src="../x.svg" >`.
		String src = html.substring(html.indexOf("src=\"../") + 7, html.indexOf("\" >"));
		WebApp.Answer answer = WebApp.get(src, Collections.emptyMap());
		assertEquals(200, answer.m_status);
		assertEquals("image/svg+xml", answer.m_connection.getContentType());
		for (String text : new String[] {"<g id=\"ID0\"", ">Order</text><text x=\"5\" y=\"40\">received</text>", ">Stock<", ">Parcel<"})
		{
			assertTrue(answer.m_body, answer.m_body.contains(text));
		}
		client.removeSession();
	}

	@Test
	public void aReportCreatorShowsADatabaseTableAsReportAndChart() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.chart.ReportCreatorPageModel", "/cisdemos/30_ReportCreatorDatabase.html");
		String html = page.value("report.html");
		// Removing the tags and collapsing the whitespace leaves the grid as plain text: the month
		// headers, then one row per region.
		assertEquals("Jan Feb North 10 20.5 South 5 8", html.replaceAll("<[^>]*>", " ").trim().replaceAll("\\s+", " "));
		assertTrue(html, html.contains("\"Data_1_0\"); } catch(eexxcc){}' colspan='1' class='TEXTGRIDCellContent' style='text-align:right; '>5<"));
		assertFalse(html, html.contains("TEXTGRIDCELLHeader"));
		String svg = WebApp.get(html.substring(html.indexOf("SRC=\"../") + 7, html.indexOf("\" width=\"400\"")), Collections.emptyMap()).m_body;
		assertEquals(2, svg.split("<rect style=\"fill:#9090FF;\"").length - 1);
		assertTrue(svg, svg.contains("height=\"166.66666666666666\"  onmouseover=\"showValue('South: 5','gray')\""));
		client.removeSession();
	}

	@Test
	public void databaseRowsWithoutALabelAreLoadedUnderTheEmptyLabel() throws Exception
	{
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:reportnull", "SA", ""))
		{
			Statement st = con.createStatement();
			st.execute("CREATE TABLE SALES (REGION VARCHAR(20), MONTH VARCHAR(10), AMOUNT DOUBLE)");
			// ORDER BY AMOUNT DESC reads the rows as North/Jan 10, South/NULL 8, NULL/Jan 5. The
			// labels get indexes in that order: columns Jan=0 and the empty month=1; rows North=0,
			// South=1 and the empty region=2.
			st.execute("INSERT INTO SALES VALUES ('North', 'Jan', 10), ('South', NULL, 8), (NULL, 'Jan', 5)");
			ReportDataDatabase data = new ReportDataDatabase();
			data.setConnection(con);
			// MONTH labels the columns, REGION labels the rows and AMOUNT gives the values. So
			// getData(1, 1) is South in the empty month (8), and getData(2, 0) is the empty region
			// in Jan (5).
			data.loadDataSQL("SELECT REGION, MONTH, AMOUNT FROM SALES ORDER BY AMOUNT DESC", "MONTH", "REGION", "AMOUNT");
			assertEquals("", data.getColumnDescription(1));
			assertEquals("", data.getRowDescription(2));
			assertEquals(8, data.getData(1, 1), 0);
			assertEquals(5, data.getData(2, 0), 0);
			// This overload takes value columns and a row label only. The NULL region still lands
			// as row 2 with the empty label.
			data.loadDataSQL("SELECT REGION, AMOUNT FROM SALES ORDER BY AMOUNT DESC", new String[] {"AMOUNT"}, "REGION");
			assertEquals("", data.getRowDescription(2));
			assertEquals(5, data.getData(2, 0), 0);
		}
	}

	@Test
	public void aChartAreaItemDrawsItsRectangleAndText() throws Exception
	{
		// The callbacks get empty bodies because the test only reads the generated HTML.
		CHARTAREAInfo area = new CHARTAREAInfo()
		{
			public void reactOnDrop(String dropInfo, int x, int y)
			{
			}
		};
		CHARTAREAItem item = new CHARTAREAItem(10, 10, 200, 100)
		{
			public void reactOnSelection(boolean shift, boolean ctrl)
			{
			}

			public void reactOnContextMenuRequest()
			{
			}
		};
		item.addRect(0, 0, 1, 100, 50, 1, "yellow", "black");
		item.addText(5, 5, 2, 90, 20, "Order");
		area.addChartAreaItem(item);
		String html = area.getToHTML();
		// The width, height, border width and colours given to addRect come out as an inline
		// style.
		assertTrue(html, html.contains("width: 100;height: 50;background-color: yellow;border-width: 1;border-color: black;"));
		assertTrue(html, html.contains(">Order</div>"));
	}

	@Test
	public void aBarcodeIsGivenAsImage() throws Exception
	{
		Barcode barcode = new Barcode(Barcode.BARCODE_CODE128, "15mm");
		BufferedImage image = barcode.createBitmaps("4711", 150, BufferedImage.TYPE_BYTE_GRAY, false);
		assertTrue(image.getWidth() > 50 && image.getHeight() > 50);
		assertTrue(barcode.createSVG("4711").contains("<rect"));
		// EAN-13 data containing letters gives an empty SVG instead of throwing.
		assertEquals("", new Barcode(Barcode.BARCODE_EAN13, "15mm").createSVG("12ab"));
	}

	@Test
	public void aQuadrantPlotIsShownAsImageMapAndTellsItsClick() throws Exception
	{
		WebApp.Client client = new WebApp.Client();
		WebApp.Page page = client.open("com.zallador.cis.chart.QuadrantPageModel", "/cisdemos/QuadrantPlot.html");
		String html = page.value("plot.html");
		String map = WebApp.get(html.substring(html.indexOf("src=\"../") + 7, html.indexOf("\" >")), Collections.emptyMap()).m_body;
		// Each quadrant is a polygon area whose link calls the page's click handler with the
		// quadrant id. Q11 is the one covering x 532 to 957.
		assertTrue(map, map.contains("<area shape=\"poly\" coords=\"532,439,532,40,957,40,957,439\" alt=\"\" href=\"javascript:{ parent.onClickQUADRANTPLOTfirst('null','Q11'); } \""));
		assertTrue(map, map.contains("'Q00'"));
		// The image source is searched only after the map's own src match, so the end marker found
		// belongs to the same img tag.
		String image = map.substring(map.indexOf("src=\"../") + 7, map.indexOf("\" />", map.indexOf("src=\"../")));
		WebApp.Answer jpeg = WebApp.get(image, Collections.emptyMap());
		assertEquals("image/jpeg", jpeg.m_connection.getContentType());
		// The image is read again through its full URL to check its decoded width of 1000 pixels.
		assertEquals(1000, ImageIO.read(new URL(WebApp.url(image))).getWidth());
		// Setting selId and then invoking onClick stands in for a browser click. The page model
		// must then report Q11 as clicked.
		page.set("plot.selId", "Q11").invoke("plot.onClick");
		assertEquals("Q11", page.value("clicked"));
		client.removeSession();
	}
}
