/*
 * Test page model holding a shape diagram defined entirely by one XML string. It declares one
 * shape type with its box size, its input and output anchor points and the SVG drawn when selected
 * and unselected. It then declares three shapes of that type, where ID0 lists ID1 and ID2 as its
 * successors.
 */
package com.zallador.cis.chart;

import com.zallador.cis.chart.shape.SHAPEInfo;
import com.zallador.cis.server.Adapter;

/**
 * Test page: a shape diagram of three nodes.
 */
public class ShapePageModel extends Adapter
{
	/**
	 * SVG for one box, escaped as entities so that it can stand inside an XML attribute value.
	 * SHAPE_ID, SHAPE_ONCLICK, HEADLINETEXT and BODYTEXT are left as literal upper-case tokens.
	 * The same markup serves both the selected and the unselected state.
	 */
	static final String BOX = "&lt;g SHAPE_ID SHAPE_ONCLICK&gt;&lt;rect width=&quot;100&quot; height=&quot;50&quot; style=&quot;fill:yellow;stroke:black&quot;/&gt;"
		+ "&lt;text x=&quot;5&quot; y=&quot;20&quot;&gt;HEADLINETEXT&lt;/text&gt;&lt;text x=&quot;5&quot; y=&quot;40&quot;&gt;BODYTEXT&lt;/text&gt;&lt;/g&gt;";

	/**
	 * The anchors lie on the 100 by 50 box: input left (0,25) is the middle of the left edge,
	 * input top (50,0) the middle of the top edge and output bottom (50,50) the middle of the
	 * bottom edge. Successors are separated by ";".
	 */
	SHAPEInfo m_shape = new SHAPEInfo(this, "<shapes>"
		+ "<shapedata type=\"1\" boxheight=\"50\" boxwidth=\"100\" inputleftx=\"0\" inputlefty=\"25\" inputrightx=\"100\" inputrighty=\"25\""
		+ " inputtopx=\"50\" inputtopy=\"0\" outputbottomx=\"50\" outputbottomy=\"50\" outputleftx=\"0\" outputlefty=\"25\" outputrightx=\"100\""
		+ " outputrighty=\"25\" svgdataselect=\"" + BOX + "\" svgdataunselect=\"" + BOX + "\"/>"
		+ "<shape id=\"ID0\" shapetype=\"1\" headline=\"Order\" bodytext=\"received\" tooltip=\"first\" successors=\"ID1;ID2\"/>"
		+ "<shape id=\"ID1\" shapetype=\"1\" headline=\"Stock\" bodytext=\"checked\" tooltip=\"second\"/>"
		+ "<shape id=\"ID2\" shapetype=\"1\" headline=\"Parcel\" bodytext=\"shipped\" tooltip=\"third\"/>"
		+ "</shapes>");

	public SHAPEInfo getShape()
	{
		return m_shape;
	}
}
