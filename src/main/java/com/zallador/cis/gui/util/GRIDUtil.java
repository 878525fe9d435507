package com.zallador.cis.gui.util;

/**
 * Utilities for using the GRID tags.
 */
public class GRIDUtil
{	
	// Column naming constants
	public static final String COLNAME = "col";
	/**
	 * Upper bound for the number of generated grid columns, which are named from COLNAME.
	 */
	public static final int COLSMAX = 50;
	
			
	// following properties are reserved for the grid tags
	public static final String MAXCOLSPROP = "maxcols";
	public static final String CONTENT_FIELD3 = "contentfield3";
	public static final String CONTENT_HEADER = "contentheader";
	public static final String DATACELLSPROP = "datacellsprop";
	public static final String GRIDPROPSPROP = "gridpropsprop";
	public static final String GRIDINFOPROP = "gridinfoprop";
	public static final String TAG_ROWS = "rows";
	public static final String TAG_COLS = "cols";
}
