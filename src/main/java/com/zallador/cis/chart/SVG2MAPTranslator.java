package com.zallador.cis.chart;

import com.zallador.cis.util.StringMgmt;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * This is a collection of useful functions for creating an html image map,
 * which is used for interactive svg-diagrams as a clickable overlay.
 * It also provides some helper functions e.g. to check the fillcolor of a chart.
 *
 * A method to display values in a simple div is provided as well.
 *
 */

public final class SVG2MAPTranslator {
    private Document                         svgDoc;
    private int[]                            svgSize;                          // drawing Size of the diagramm given by the pixelsize
    private float[]                          svgGrid;                          // drawing Size of the diagramm
    private float[]                          svgGridTrans;                     // scale from viewbox units to pixels
    private float[]                          svgOffset;                        // start point of the viewbox
    protected final String ChartValuePrint = "ChartValueID"; // default ID of the 'text'-Element which will be used at transformation
    protected final String ChartValueColor = "ChartColorID";
    private static final int SVG_DEFAULT_FONT_HEIGHT=11;              // font height

    // attributes which are checked for javascript-calls
    private static final String[] attributes =
    { "onclick",
      "onmouseover",
      "onmouseout"
    };

    // This is an important global variable, which has to be tested and tuned!
    // It describes the transformation from value (the figure in the svg) to
    // pixel (the figure in a rendered image e.g. jpg or gif or an area of an image map)

    protected float  m_pixelFaktor              = 0.264f;  // constant, but hard to determine
  /**
   * This is static, so setPrecision changes arc sampling for every instance, not just this one.
   */
  private static int precision                  = 50;                                  // precision when an arc is transformed

    /**
     * Constructor of this class - creates an SVGDOM from a String
     * @param  svgWidth  String,  SVG_diagram WIdth
     * @param  svgHeight String,  SVG_diagram Height
     * @param  xmlString String,  SVG_diagram as a String
     */
    public SVG2MAPTranslator(String svgWidth, String svgHeight, String xmlString) throws IOException, SAXException {
    	StringReader    strReader   = new StringReader(xmlString);
    	InputSource     inSource    = new InputSource(strReader);
    	DOMParser        parser      = new DOMParser();
    	// do not resolve external entities or DTDs
    	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	parser.parse(inSource);
    	init( svgWidth, svgHeight, parser.getDocument());
	}

    /**
     * Constructor of this class - creates an SVGDOM
     * @param  svgWidth  String,  SVG_diagram WIdth
     * @param  svgHeight String,  SVG_diagram Height
     * @param  svgDoc    Document, SVG_diagram as DOM
     */
	public SVG2MAPTranslator(String svgWidth, String svgHeight, Document svgDoc) {
	    init(svgWidth, svgHeight, svgDoc);
	}
	// compute/transform all data needed

	private void init(String svgWidth, String svgHeight, Document svgdoc) {
		try {
		    svgDoc = svgdoc;
		    svgSize = new int[]{ transformDimension2Pixels(svgWidth),
		                         transformDimension2Pixels(svgHeight)};

		    // Only the first svg element's viewBox counts. Its numbers may be separated by spaces
		    // or commas. The tokens are min-x, min-y, width and height. Without a viewBox the
		    // pixel size is used with the origin at 0.
		    String[] svgGrid_proto = ((Element)
		    							svgDoc.getElementsByTagName("svg").item(0)
		    											)
		    										.getAttribute("viewBox").trim().split("[ ,]+");
		    if (svgGrid_proto.length < 4) svgGrid_proto = new String[] { "0", "0", String.valueOf(svgSize[0]), String.valueOf(svgSize[1]) };

		    svgGrid = new float[] { Float.parseFloat(svgGrid_proto[2]),
		                            Float.parseFloat(svgGrid_proto[3]) };

		    // Pixels per viewBox unit per axis, e.g. width 400 and viewBox width 200 give 2.0. A
		    // zero viewBox size yields Infinity, not an exception.
		    svgGridTrans = new float[] { svgSize[0]/svgGrid[0],
			                         svgSize[1]/svgGrid[1] };

	        // The viewBox origin is subtracted before scaling, so a shape at the viewBox minimum
	        // maps to pixel 0.
	        svgOffset    = new float[] { Float.parseFloat(svgGrid_proto[0]),
	                                     Float.parseFloat(svgGrid_proto[1])};

		} catch (ParseException e) {  }
	}

	/**
	 * get the precision for the image map in % of the value specified
	 * @return int
	 */
	public int getPrecision() { return precision; }

	/**
	 * set the precision in % of the value
	 * @param newPrecision
	 */
	public void setPrecision(int newPrecision)
	                            {
				                  // Zero and negative values are ignored, because precision is a
				                  // divisor in the arc step size.
				                  if( newPrecision > 0 ) precision = newPrecision;
				}

    /**
     * In order to adjust the data in relation to the image which is created
     * by the browser when using the output converted into imagemap,
     * the correction factor for pixel to the svg-data is settable
     * @param newPixelFaktor  float
     */
	public void setFactorForTransformPixel2SVG(float newPixelFaktor) {
	    try {
	         m_pixelFaktor = newPixelFaktor;

		} catch (ParseException e) { /* ignore */ }
	}

	/**
	 * Some color functions to determine a proper color of some data label.
	 * So the label will be visible on a chart with different colors.
	 * Returns 'true' if it the color is 'dark', else 'false'
	 * for a HEX colorstring only.
	 *
	 * @param hexColorString String chartcolor in HEXFORMAT e.g. #FFA065
	 *
	 * @return boolean ( 'true/ false' )
	 */
	public static boolean checkIfColorIsDark(String hexColorString) {
	    if (  hexColorString == null) return false;

        String webcolor = StringMgmt.toUpperCase( hexColorString );

        // map some named web colors to their hex values
        Hashtable webColorTable = new Hashtable(1);
        webColorTable.put("BLACK","#000000");
        webColorTable.put("GREEN","#008000");
        webColorTable.put("SILVER","#C0C0C0");
        webColorTable.put("LIME","#00FF00");
        webColorTable.put("GRAY","#808080");
        webColorTable.put("OLIVE","#808000");
        webColorTable.put("WHITE","#FFFFFF");
        webColorTable.put("YELLOW","#FFFF00");
        webColorTable.put("MAROON","#800000");
        webColorTable.put("NAVY","#000080");
        webColorTable.put("RED","#FF0000");
        webColorTable.put("BLUE","#0000FF");
        webColorTable.put("PURPLE","#800080");
        webColorTable.put("TEAL","#008080");
        webColorTable.put("FUCHSIA","#FF00FF");
        webColorTable.put("AQUA","#00FFFF");

	      // The lookup is by the upper-cased name, so "navy" and "Navy" both map to "#000080".
	      if( webColorTable.get(webcolor) != null )
	        webcolor = (String) webColorTable.get(webcolor);


	    // check webcolors used by CIS
		// the common sense of this method is:
		//
		//  If the greenshare is 'low', the best contrasting lable-color is
		//  always white and the method returns 'true'.
		//
		//  In fact: this method returns 'true' if the color is more toward black
		//           (compared to a 50%+ 'whiteshare')
		//
		// now we compute the whiteshare of any color - defined by its
		// 7digits-string (containing a leading #):
		//
        if( webcolor.length() != 7 || !webcolor.startsWith("#"))
            { return false; }

		// This is a quick and ugly dirty solution to determine 'dark' colors,
		// which makes sense only for CIS-WebColors!

		// uses the first digit of the green share
		char testDigit = webcolor.charAt(3);

		// A high green digit (A-F) counts as light. Otherwise a red component starting with F
		// counts as light too. For example, "#FF0000" is light and "#0000FF" is dark.
		if( testDigit == 'A' || testDigit == 'B' ||
		    testDigit == 'C' || testDigit == 'D' ||
		    testDigit == 'E' || testDigit == 'F' ) {
		    return false;                           // color is "light"
		} else if( webcolor.charAt(1)=='F' ) {       //is more near to white
		    return false;                           // color is "light"
		}                                           // is more toward black
		   return true;                             // color does not match above

	}


	/**
	 * Transforms a string in cm, pixels or mm into pixels
	 *
	 * @param width String
	 *
	 * @return int
	 *
	 */
	private int transformDimension2Pixels(String widthDim) {
		// The method takes the longest numeric prefix, and the rest is the unit. For example,
		// "10cm" parses 10, gives 100 mm, and 100/0.264 rounds to 379 px.
		String check = widthDim;
		int start = widthDim.length();
		int end = start;
		float value = 0;
		String unit = "";

		// search valid number
		while (end > 0) {
			try {
				check = check.substring(0,end);
				value = Float.parseFloat(check);
				break;
			} catch (Exception e) {
				// Characters are dropped from the right until the prefix parses, so "12.5px" ends
				// at "12.5".
				end -= 1;
			}

		}

		// With no parsable prefix, end is 0 and the unit is the whole string. Every unit other
		// than cm or mm is treated as pixels.
		unit = widthDim.substring(end,start);

		if ( unit.length() > 0 ) {
			if (unit.equals("cm")) {
				value = value * 10;
				unit = "mm";
			}
			// The mm-to-pixel conversion depends on m_pixelFaktor. Because init runs in the
			// constructor, a later setFactorForTransformPixel2SVG does not change svgSize.
			if (unit.equals("mm")) { widthDim = String.valueOf( Math.round(value / m_pixelFaktor)); }
			else { widthDim = String.valueOf(Math.round(value)); }
		}
		// With no unit, the original string is parsed as an int, so a unitless "300.5" throws
		// NumberFormatException.
		return Integer.parseInt(widthDim);
	}

	/**
	 * Get the corners location to its Element-Coords
	 *
	 * @param elem an element of the SVG
	 * @return an array containing x- and y-mutliplier
	 */
	public int[] getRelCorner(Element elem) {
		try {
			// The result is a pair of +1/-1 flags, not a coordinate. The rect mapping uses them to
			// swap corners under a mirroring scale.
			float[] retval = parseTransforms(elem, 1, 1, 2);
			return new int[] { Math.round(retval[0]), Math.round(retval[1]) };
		} catch (ParseException e) { return null;}
	}

	/**
	 * Transforms the drawing coordinates to the image-map representation
	 *
	 * @param elem an Element
	 * @param transX an x-coordinate
	 * @param transY an y-coordinate
	 * @return an array containing the 2 corner coordinates
	 */
	public int[] transformCoords(Element elem, float transX, float transY) {
		try {
			float[] transVal = parseTransforms(elem, transX, transY, 1);
			// The point is mapped through the element transforms first, then shifted by the
			// viewBox origin and scaled to pixels.
			return new int[] {  Math.round((transVal[0] - svgOffset[0])*svgGridTrans[0]),
								Math.round((transVal[1] - svgOffset[1])*svgGridTrans[1]) };
		} catch (ParseException e) { return null; }
	}

	/**
	 * undo a scaling of coordinates in the reverse order of the scaling.
	 *
	 * @param shape of the transform-attribute to undo
	 * @param corner_x of the shape
	 * @param corner_y of the shape
	 * @return an array containing the 2 corner coordinates
	 */
	private int[] undoInverts(String[] shape, int corner_x, int corner_y) {
		float scaleX, scaleY;
		String transType = shape[0].trim();
		String[] params = shape[1].split(", *");

		if ( transType.equals("scale") ) {
			scaleX = Float.parseFloat(params[0].trim());
			scaleY = params.length > 1 ? Float.parseFloat(params[1].trim()) : scaleX;

			if (scaleX < 0) corner_x *= -1;
			if (scaleY < 0) corner_y *= -1;
		}

		return new int[] { corner_x, corner_y };
	}

	/**
	 * undo a transform.
	 *
	 * @param shape of the transform-attribute to undo
	 * @param corner_x of the shape
	 * @param corner_y of the shape
	 * @return an array containing the 2 corner coordinates
	 */
	private float[] undoTransform(String[] shape, float corner_x, float corner_y) {
		float scaleX, scaleY, moveX, moveY;
		String transType = shape[0].trim();
		String[] params = shape[1].split(", *");

		if ( transType.equals("translate") ) {
			moveX = Float.parseFloat(params[0].trim());
			// A translate with one argument moves only along x, because SVG defaults ty to 0.
			moveY = params.length == 2 ? Float.parseFloat(params[1].trim()) : 0;

			corner_x += moveX;
			corner_y += moveY;
		} else if ( transType.equals("scale") ) {
			scaleX = Float.parseFloat(params[0].trim());
			scaleY = 1;
			// A scale with one argument scales both axes equally.
			scaleY = params.length > 1 ? Float.parseFloat(params[1].trim()) : scaleX;

			corner_x *= scaleX;
			corner_y *= scaleY;
		} else if ( transType.equals("rotate") ) {
			double angle = Math.toRadians(Float.parseFloat(params[0].trim()));
			float cx = params.length == 3 ? Float.parseFloat(params[1].trim()) : 0,
			      cy = params.length == 3 ? Float.parseFloat(params[2].trim()) : 0,
			      dx = corner_x - cx, dy = corner_y - cy;
			corner_x = cx + (float)(dx * Math.cos(angle) - dy * Math.sin(angle));
			corner_y = cy + (float)(dx * Math.sin(angle) + dy * Math.cos(angle));
		} else if ( transType.equals("matrix") ) {
			float[] m = new float[6];
			for (int i = 0; i < 6; i++) m[i] = Float.parseFloat(params[i].trim());
			float x = corner_x;
			corner_x = m[0] * x + m[2] * corner_y + m[4];
			corner_y = m[1] * x + m[3] * corner_y + m[5];
		} else { return null; }

		return new float[] { corner_x, corner_y };
	}

	/**
	 * gets all the transform attributes of the element an its ancestors
	 * and undoes the transformation.
	 *
	 * @param elem The element for which the transforms need undone
	 * @param corner_x of the shape
	 * @param corner_y of the shape
	 * @param mode indicating, if you want to know the corner or ...
	 * @return an array containing the 2 corner coordinates
	 */
	private float[] parseTransforms(Element elem, float corner_x, float corner_y, int mode) {
		// reached the root svg element?
		if (elem.getNodeName().equals("svg")) { return new float[] { corner_x, corner_y}; }

		String transforms = elem.getAttribute("transform");
		float[] transVal;
		int[] invertTransVal;

		if ( !transforms.equals("") ) {
			// Transforms are given from first to last, but have to be undone from last to first!
			// this means: undo last transform first
			String[] all_transforms = transforms.split("\\) *");

			// Going from the last transform to the first applies the inner transform first, the
			// same order a renderer uses. The parent's transforms then follow through the
			// recursion.
			for (int i = all_transforms.length - 1; i >= 0; --i) {
				String[] currtransArr = all_transforms[i].split("\\(");
				switch (mode) {
					case 1:
						// Mode 1 maps a point through every transform. A type other than translate,
						// scale, rotate or matrix makes undoTransform return null, and the next line
						// would then throw NullPointerException.
						transVal = undoTransform(currtransArr, corner_x, corner_y);
						corner_x = transVal[0];
						corner_y = transVal[1];
						break;
					case 2:
						// Mode 2 only tracks the signs that negative scales produce. Starting from
						// (1,1), the result says which rectangle edge is the left or top one.
						invertTransVal = undoInverts(currtransArr, (int)corner_x, (int)corner_y);
						corner_x = invertTransVal[0];
						corner_y = invertTransVal[1];
						break;
				}
			}
		}

		return parseTransforms((Element)elem.getParentNode(), corner_x, corner_y, mode);
	}

	/**
	 * returns the basic html gathered by all the elements
	 * to create the imagemap
	 *
	 * @param imgPath The path and name of the image source
	 * @return a string containing the html code
	 */

	public String createMapDoc(String imgPath) {
		String
			sHtmlStart =
				"<?xml version=\"1.0\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head><title>JPEGMAP - dynamically created from a SVG-Image by SVG2IMGTranslator (SAG 2006, Jane Doe)</title>\n" + addJavaScriptForValue(),
			sHtmlBodyStart =
				"</head>\n<body onload=\"initChart()\">\n",
			sMapObj =
				"<map name=\"Chart_ImgMap\">\n" + mapRectangles() + mapCircles() + mapPolygons() + mapPies() + "</map>\n\n",
			sValueDiv = "";

		NodeList nlValue = svgDoc.getElementsByTagName("text");
		boolean bCentered = false;
		for (int i = 0; i < nlValue.getLength(); i++) {
		    Element e = (Element)nlValue.item(i);
		    if( e.getAttribute("id").equals(ChartValuePrint) )
		    {
		        // Only the first text element with the ChartValueID id decides whether the value
		        // div is centered.
		        bCentered = e.getAttribute("text-anchor").equals("middle");
		        break;
		    }
		}
		sValueDiv = "<div style=\"position:absolute; top:0; left:0; text-align:" + (bCentered ? "center" : "left") + "; width:" + svgSize[0] + "px; height:" + svgSize[1] + "px;\">\n";

		String replacement = "<img style=\"position:absolute; top:0; left:0;\" border=\"0\" usemap=\"#Chart_ImgMap\" alt=\"\" src=\"" + imgPath + "\" />\n";
		sValueDiv += replacement;
		// This id must match the getElementById lookup in initChart.
		sValueDiv += "<div id=\"ChartValueID\" style=\"position:relative; top:5px; padding:3px 5px;" + ( bCentered ? " margin:auto;" : "" ) + "\"></div>\n";

		sValueDiv += selections;

		sValueDiv += "</div>\n";

		return sHtmlStart + sHtmlBodyStart + sMapObj + sValueDiv + "</body>\n</html>" + "";
	}

	private Vector getElementsBy(String shape) {
		try {
			NodeList elementArray = svgDoc.getElementsByTagName(shape);
			Vector retElements = new Vector(1,1);
			for (int i = 0; i < elementArray.getLength(); i++) {

				// check used attributes for JavaScript to exclude unused Shapes
			    for (int j = 0; j < attributes.length; j++) {
					Element element = (Element)elementArray.item(i);
					// This is a reference comparison with "". It only works when the DOM returns
					// the interned empty string for a missing attribute. Only elements with at
					// least one handler become areas.
					if ( element.getAttribute(attributes[j]) != "") {
						retElements.add(element);
						break;
					}

				}
			}
			return retElements;
		} catch (ParseException e) { return null; }
	}

	private String[] getElementEvents(Element elem) {
		try {
			String[] retAttributes = new String[attributes.length];
			for (int i = 0; i < attributes.length; i++) {
				// Double quotes become single quotes so the handler fits inside the double-quoted
				// HTML attribute built in buildAreaFromData.
				retAttributes[i] = elem.getAttribute(attributes[i]).replaceAll("parent.parent", "parent").replaceAll("\"", "'");
			}
			return retAttributes;
		} catch (ParseException e) { return null; }
	}

	private String buildAreaFromData(String shape, String coords, String[] attributes) {
		String ret = "",
			mGoTo = "";

		// The first entry, onclick, becomes the href. The others are copied as attributes, and the
		// index loop starts at 1 to skip it.
		if ( !attributes[0].equals("") ) { mGoTo = "href=\"javascript:" + attributes[0] + "\" "; }

		ret =
			"<area " +
				"shape=\"" + shape + "\" " +
				"coords=\"" + coords + "\" " +
				"alt=\"\" " +
				mGoTo;

		for (int i = 1; i < this.attributes.length; i++) {
			ret += this.attributes[i] + "=\"" + attributes[i] + "\" ";
		}

		return ret +
			"/>" +
			"\n";
	}

	private boolean isSelected(Element currElem) {
		try {
			return currElem.getAttribute("selected").equals("true") ? true : false;
		} catch (ParseException e) { return false; }
	}

	private String selections="";

	private String mapRectangles() {
		Vector rectArray = getElementsBy("rect");
		String result = "";

		// Elements are emitted in reverse document order. The topmost SVG shape comes first in the
		// map, and the first matching area wins in HTML image maps.
		for (int i = rectArray.size()-1; i >= 0; --i) {
			Element currElem = (Element)rectArray.get(i);
			float x = Float.parseFloat(currElem.getAttribute("x")),
				  y = Float.parseFloat(currElem.getAttribute("y")),
				  w = Float.parseFloat(currElem.getAttribute("width")),
				  h = Float.parseFloat(currElem.getAttribute("height")),
				  cornerX1, cornerX2,
				  cornerY1, cornerY2;

			int[] corner = getRelCorner(currElem);

			if ( corner[0] == 1 ) { cornerX1 = x; cornerX2 = x + w; }
			else { cornerX1 = x + w; cornerX2 = x; }

			if ( corner[1] == 1 ) { cornerY1 = y; cornerY2 = y + h; }
			else { cornerY1 = y + h; cornerY2 = y; }

			int[] corners = transformCoords(currElem, cornerX1, cornerY1);
			int[] corners2 = transformCoords(currElem, cornerX2, cornerY2);

			if (corners == null || corners2 == null) { continue; }

			String[] events = getElementEvents(currElem);
			String coords = corners[0] + "," + corners[1] + "," + corners2[0] + "," + corners2[1];
			result +=
				buildAreaFromData("rect", coords, events);

			if (isSelected(currElem)) {
				// The opposite corner is mapped from SVG units, like the area corners above.
				corners2 = transformCoords(currElem, cornerX2, cornerY2);

				String color = "#000000";

				if( checkIfColorIsDark(currElem.getAttribute("fill")) )
				{ color = "#FFFFFF"; }

				// The selection overlays build up in a field, and createMapDoc reads them only
				// after the map* methods have run. A second createMapDoc call on the same instance
				// appends again.
				selections +=
					"<div style=\""
						+	"position:absolute;"
						+	" top:" + corners[1] + "px; left:" + corners[0] + "px; width:" + (corners2[0]-corners[0]) + "px; height:" + (corners2[1]-corners[1]) + "px;"
						+	" background-color:" + color + ";"
						+	" opacity:0.3; filter:alpha(opacity=30);"
						+	"\"></div>\n"
					;
			}
		}

		return result;
	}

	private String mapCircles() {
		Vector circleArray = getElementsBy("circle");
		String result = "";

		for (int i = circleArray.size()-1; i >= 0; --i) {
			Element currElem = (Element)circleArray.get(i);

			// the scaled radius is rounded up
			float radius = (float)Math.ceil(Float.parseFloat(currElem.getAttribute("r"))*svgGridTrans[0]),
				  centX = Float.parseFloat(currElem.getAttribute("cx")),
				  centY = Float.parseFloat(currElem.getAttribute("cy"));

			int[] centerXY = transformCoords(currElem, centX, centY);

			if (centerXY == null) { continue; }

			String[] events = getElementEvents(currElem);
			String coords = centerXY[0] + "," + centerXY[1] + "," + (int)radius;
			result +=
				buildAreaFromData("circle", coords, events);
		}

		return result;
	}

	private String mapPolygons() {
		Vector polyArray = getElementsBy("polygon");
		String result = "",
			   currCoords = "";
		int[] transPoints, start = { 0, 0 }, end = { 0, 0 };
		boolean rect = false;
		String[] pointArray;

		for (int i = polyArray.size()-1; i >= 0; --i) {
			Element currElem = (Element)polyArray.get(i);

			currCoords = "";
			pointArray = currElem.getAttribute("points").trim().split("[ ,]+");
			// simple support for rects
			rect = pointArray.length == 8;
			for (int j = 0; j < pointArray.length; j += 2) {
				transPoints = transformCoords(currElem, Float.parseFloat(pointArray[j]), Float.parseFloat(pointArray[j+1]) );
				if ( j == 2 && rect ) { start = transPoints; }

				if ( j == 6 && rect ) { end = transPoints; }

				if (transPoints != null) {
					if ( !currCoords.equals("") ) { currCoords += ","; }
					currCoords += transPoints[0] + "," + transPoints[1];
				}
			}

			String[] events = getElementEvents(currElem);
			result +=
				buildAreaFromData("poly", currCoords, events);

			if (isSelected(currElem) && rect) {
				float w = end[0] - start[0],
					  h = end[1] - start[1];

				String color = "#000000";

				if( checkIfColorIsDark(currElem.getAttribute("fill")) )
				{ color = "#FFFFFF"; }

				selections +=
					"<div style=\""
						+	"position:absolute;"
						+	" top:" + start[1] + "px; left:" + start[0] + "px; width:" + w + "px; height:" + h + "px;"
						+	" background-color:" + color + ";"
						+	" opacity:0.3; filter:alpha(opacity=30);"
						+	"\"></div>\n"
					;
			}
		}

		return result;
	}

	private String mapPies() {
		try {
			Vector pathArray = getElementsBy("path");
			String result = "",
				   currCoords = "";
			String[] commands, eachPoint;
			float[] arcEndTmp = { 0, 0 }, arcEnd = { 0, 0 }, arcStart = { 0, 0 };
			int[] commandLoc;

			for (int i = pathArray.size()-1; i >= 0; --i) {
				Element currElem = (Element)pathArray.get(i);

				currCoords = "";
				// since there might be 2 arcs keep track of the previous one
				// and set it before resetting arcEnd
				commands = currElem.getAttribute("d").trim().split("[^MLAZ]+");
				eachPoint = currElem.getAttribute("d").trim().split("[MLAZ]+");
				arcEnd = new float[] { 0, 0 };
				arcStart = new float[] { 0, 0 };

				for (int j = 0; j < commands.length; j++) {
					if ( !commands[j].equals("Z") ) {
						String[] nextCommand = eachPoint[j+1].trim().split("[ ,]+");
						if ( commands[j].equals("M") || commands[j].equals("L") ) {
							arcEnd = new float[] { Float.parseFloat(nextCommand[0]), Float.parseFloat(nextCommand[1]) };
							if ( commands[j].equals("M") ) { arcStart = arcEnd; }
							commandLoc = transformCoords(currElem, arcEnd[0], arcEnd[1]);
							currCoords += commandLoc[0] + "," + commandLoc[1] + ",";
						} else if ( commands[j].equals("A") ) {
							// The previous end point is the arc's start. arcStart, set by M, is
							// used as the centre of the arc.
							arcEndTmp = arcEnd;
							arcEnd = new float[] { Float.parseFloat(nextCommand[5]), Float.parseFloat(nextCommand[6]) };

							double xRad = Double.parseDouble(nextCommand[0]),
							       yRad = Double.parseDouble(nextCommand[1]),
							       startAngle = Math.toDegrees(Math.acos((arcEndTmp[0]-arcStart[0])/(xRad*-1))),
							       endAngle = Math.toDegrees(Math.acos((arcEnd[0]-arcStart[0])/(xRad*-1)));

							// acos only gives 0 to 180 degrees, so a point below the centre is
							// mirrored to 180 to 360.
							if ( arcEnd[1]-arcStart[1] < 0 ) { endAngle = ((endAngle - 180)*-1) + 180; }

							if ( arcEndTmp[1]-arcStart[1] < 0 ) {
					    		startAngle = ((startAngle - 180)*-1) + 180;
					    		// This keeps startAngle below endAngle so the sampling loop runs
					    		// across the 0 degree boundary.
					    		if (startAngle > endAngle)
					    			startAngle -= 360;
					    	}

							// The step in degrees is 500/precision, rounded. For example, the
							// default 50 gives 10 degrees. A precision above 1000 would round the
							// step to 0, so the step is at least 1 degree.
							int increments = Math.max( 1, Math.round( 20 * ( 25 / (float)precision)  ) );

							for (double k = startAngle + increments; k < endAngle; k += increments) {
								double currAngleX = arcStart[0] + (-1 * xRad * Math.cos(Math.toRadians(k))),
									   currAngleY = arcStart[1] + (yRad * Math.sin(Math.toRadians(k)));
								commandLoc = transformCoords(currElem, (float)currAngleX, (float)currAngleY);
								currCoords += commandLoc[0] + "," + commandLoc[1] + ",";
							}
							commandLoc = transformCoords(currElem, arcEnd[0], arcEnd[1]);
							currCoords += commandLoc[0] + "," + commandLoc[1] + ",";
						}
					}
				}

				String[] events = getElementEvents(currElem);
				result += buildAreaFromData("poly", currCoords, events);
			}

			return result;
		} catch (ParseException e) { return null; }
	}

	protected String addJavaScriptForValue() {
		try {
		    String imgMapObject = "";
			imgMapObject +=
			    "<script type=\"text/javascript\">\n" +
			    "/*<![CDATA[*/\n" +
                "var mapObjValue;\n" +
		        "var defaultFontHeight;\n" +
			    "function initChart() {\n" +
			    "  mapObjValue  = document.getElementById( 'ChartValueID' );\n" +
			    "  defaultFontHeight = "+SVG_DEFAULT_FONT_HEIGHT+";\n" +
			    "}\n";

			imgMapObject +=
                "function showValue( value, color ) {\n" +
                "  if (mapObjValue == null) return;\n" +
				"  mapObjValue.style.color    = color;\n" +
                "  mapObjValue.style.fontSize = defaultFontHeight + 'pt';\n" +
				"  mapObjValue.innerHTML      = value;\n" +
			    "}\n";

            imgMapObject +=
                "function emptyValue() {\n" +
                "  mapObjValue.innerHTML = '';\n" +
                "}\n";

			imgMapObject +=
			    "/*]]>*/\n" +
				"</script>\n";

			return imgMapObject;

		} catch (ParseException e) { return null; }
	}

    /**
     * The try/catch blocks in this class catch only this type, so other runtime errors pass
     * through.
     */
    public static class ParseException extends RuntimeException {

    }

}
