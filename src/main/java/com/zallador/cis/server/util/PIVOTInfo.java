package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.VectorUtil;

import java.util.Objects;
import java.util.Vector;

/**
 * Is used to display data in form of a PIVOT table. For each PIVOTdata use a new
 * instance of PIVOTInfo.<br>
 * All necessary methods are predefined in PIVOTInfo, but you can change every
 * method you want to in your own class inheriting from PIVOTInfo.
 *
 */

public class PIVOTInfo {

    /** The headercolor of the data columns */
	private static final String  DATA_HEADER_COLOR = "gray";
    /** The backgroundcolor of the cell containing the countdata */
	private static final String  DATA_CELL_COLOR = "#F0F0F0";
    /** The headercolor of the group columns */
	private static final String GROUP_HEADER_COLOR = "gray";
    /** The backgroundcolor of the cell containing the description */
	private static final String GROUP_CELL_COLOR = "white";
    /** The backgroundcolor of the empty cell between data and groups */
	private static final String SEPERATE_CELL_COLOR = "gray";
	
    /** String for the computed value types */
	private String[] description = new String[] {"Total", "Average", "Maximum", "Minimum", "Count"};
    /** Constant for a REPORTInfoObject command */
	private final static int REPORT_SETINDENT = 1;
    /** Constant for a REPORTInfoObject command */
	private final static int REPORT_SETTEXT = 2;
    /** Constant for a REPORTInfoObject command */
	private final static int REPORT_SETDISTANCE = 3;

    /** Constant indicating that the values will be summed up */
	final public static int COMPUTE_SUM = 0;
    /** Constant indicating that the values will be averaged */
	final public static int COMPUTE_AVERAGE = 1;
    /** Constant indicating that the max values will be taken */
	final public static int COMPUTE_MAX = 2;
    /** Constant indicating that the min values will be taken */
    final public static int COMPUTE_MIN = 3;
    /** Constant indicating that the counted values will be displayed */
	final public static int COMPUTE_COUNT = 4;
	
    /** The default group colors */
    private String[] m_defaultGroupColors = new String[]
    	{"#D0D0D0", "#D0FFD0", "#D0D0FF", "#FFD0D0", "#FFFFD0", "#FFD0FF", "#D0FFFF"};
    /** The default value colors */
    private String[] m_defaultValueColors = new String[]
       	{"#D0D0D0", "#D0FFD0", "#D0D0FF", "#FFD0D0", "#FFFFD0", "#FFD0FF", "#D0FFFF"};
	
    /** The object holding the PIVOT data */
	private IPIVOTData m_pivotData;
    /** The server model. Set in constructor */
	private Adapter m_model;
    /** Contains the method to compute the summarizing values */
	private int m_computedType = COMPUTE_SUM;
	
    /** Holds the REPORTCellFormats for the groups */
	private Vector m_groupColors = new Vector();
    /** Holds the REPORTCellFormats for the values */
	private Vector m_valueColors = new Vector();

    /** The number of used group columns */
	private int m_groupCellCount;
    /** The number of used value columns */
	private int m_valueCellCount;

    /** Holds the content of the PIVOT table */
	private Vector itemLines = new Vector();
	
    /** Holds the SUM for the group values */
	private double[][] m_groupSum;
    /** Holds the MIN for the group values */
	private double[][] m_groupMin;
    /** Holds the MAX for the group values */
	private double[][] m_groupMax;
    /** Holds the COUNT for the groups */
	private int[] m_groupCount;
    /** Holds the number of rows for the groups */
	private int[] m_groupRows;
	
    /** Holds the complete SUM for the values */
	private double[] m_totalSum;
    /** Holds the complete MIN for the values */
	private double[] m_totalMin;
    /** Holds the complete MAX for the values */
	private double[] m_totalMax;
    /** Holds the complete COUNT for the values */
	private int  m_totalCount;

    /** Holds the REPORTCellFormat for the empty cells */
	private REPORTCellFormat m_emptyCellFormat;
	
    /** The alignment of the group cells */
    private String m_dataCellAlign = "left";
    /** The alignment of the value cells */
    private String m_valueCellAlign = "right";
    /** If true the part of the PIVOT table with the group values will also be shown */
    private boolean m_withTotal = true; 
    /** The REPORTInfo object the PIVOT table is displayed on */
    private MyReportInfoObject m_pivotReport = new MyReportInfoObject();
    /** Report commands printed before the PIVOT table; the colspan of a cell selects the command */
    private Vector m_reportInfoData = new Vector();


    /**
     * Gets the REPORTInfoObject for which this PIVOT table has been generated
     *
     * @return REPORTInfoObject the data will be shown with
     */
	public MyReportInfoObject getReport() {
		
		// The same report object is reused across printData calls, which clears and refills it.
		return m_pivotReport;
	}

	  /**
     * Constructor for PIVOTInfo
     * 
     * @param model The server model this PIVOT table is working on
     */
	public PIVOTInfo(Adapter model) {
		
		this.m_model = model;
	}

	/**
     * Constructor for PIVOTInfo
     * 
     * @param model The server model this PIVOT table is working on
     * @param pivotData The data used to generate the PIVOT table
     */
	public PIVOTInfo(Adapter model, IPIVOTData pivotData) {
		
		this.m_model = model;
		// Building happens immediately, so the default colors and alignments in effect now are
		// used for the first rendering.
		setPivotData(pivotData);
	}
	
	/**
	 * Called when a cell of the report is clicked. Calls the
	 * reactOnClick() method. Do not overwrite this method.
	 * 
	 * @param id The id of the cell in which the click occured
	 */
	public void onClickReport(String id) {
		try {
			reactOnClick(id);
		} catch (PIVOTInfoNullPointerException e) {
		}
	}

	/**
	 * Reacts on a click into the report: shows or hides the sub lines
	 * of the clicked group or total line.
	 * Overwrite this method to specify the action.
	 * 
	 * @param id The id of the cell in which the click occured
	 */
	public void reactOnClick(String id) {
		
		ItemLine il = null;
	    // Cell ids use '_' as separator; turning them into ';' lets the CSV decoder split them,
	    // e.g. "5_GROUP_1_x" gives {"5","GROUP","1","x"}.
	    String[] idcell = CSVManager.decodeString(id.replace('_',';'));
		// The first id part is the line number that printLine prefixed to the cell id.
		int Zeile = Integer.parseInt(idcell[0]);
		if (idcell[1].equals("GROUP")) {
			int level = Integer.parseInt(idcell[2]);
			// Walks forward to the next line of the clicked level, which is the summary line whose
			// sub lines are toggled.
			while (Zeile != itemLines.size()) {
				Zeile++;
				il = (ItemLine)itemLines.get(Zeile);
				if (il.getIndex() == level)
					break;
			}
            // The whole table is reprinted so the new collapsed or expanded state becomes visible.
            il.setShowSub(!il.getShowSub());
            printData();
		}
		if (idcell[1].equals("TOTAL")) {
			// A TOTAL cell carries its own summary line number, so that line is toggled directly.
			il = (ItemLine)itemLines.get(Zeile);
            il.setShowSub(!il.getShowSub());
			printData();
		}
	}

	/**
	 * If a ContextMenu is about to be opened. Calls the reactOnContextMenuRequest()
	 * method. Is called by the report object. Do not overwrite this method.
	 * 
	 * @param id The id of the cell in which the click occured
	 */
	private void onContextMenuRequest(String id) {
		try {
			reactOnContextMenuRequest(id);
		} catch (PIVOTInfoNullPointerException e) {
		}
	}

	/**
	 * If a ContextMenu is about to be opened, an update can occur here. Enabling
	 * and Disabling of commands, etc.
	 * 
	 * @param id The id of the cell in which the click occured
	 */
	public void reactOnContextMenuRequest(String id) {
	}

	/**
	 * Sets the data for the PIVOT table
	 * 
	 * @param pivotData The data used to generate the PIVOT table
	 */
	public void setPivotData(IPIVOTData pivotData) {
		
		// Null data is rejected before any state changes, so a failed call leaves the previous
		// table in place.
		if (pivotData == null)
			throw new Error("No PIVOT data set.");
		
		m_pivotData = pivotData;
		m_pivotReport.setModel(m_model);
		
		// Put the default colors into the Vectors
		for (int i=0; i<m_defaultGroupColors.length; i++) {
			REPORTCellFormat cf = new REPORTCellFormat();
			cf.setBackgroundColor(m_defaultGroupColors[i]);
			cf.setAlign(m_dataCellAlign);
			m_groupColors.add(cf);
		}
		
		for (int i=0; i<m_defaultValueColors.length; i++) {
			REPORTCellFormat cf = new REPORTCellFormat();
			cf.setBackgroundColor(m_defaultValueColors[i]);
			cf.setAlign(m_valueCellAlign);
			m_valueColors.add(cf);
		}

		// The table is rebuilt at once; setColors, setComputedValueType and setShowTotal called
		// later only affect the next createPIVOT.
		createPIVOT();
	}

	/**
	 * Determines the colors for the group columns and the computed values
	 * 
	 * @param groupColors The colors for the group columns
	 * @param valueColors The colors for the values
	 */
	public void setColors(String[] groupColors, String[] valueColors) {
		
		try {
			if (groupColors != null) {
				for (int i=0; i<groupColors.length; i++) {
					REPORTCellFormat cf = new REPORTCellFormat();
					cf.setBackgroundColor(groupColors[i]);
					cf.setAlign(m_dataCellAlign);
					
					// Existing entries are replaced by index and extra colors appended, so a
					// shorter array keeps the remaining older formats.
					if (i<m_groupColors.size())
						m_groupColors.set(i, cf);
					else 
						m_groupColors.add(cf);
				}
			}
			
			if (valueColors != null) {
				for (int i=0; i<valueColors.length; i++) {
					REPORTCellFormat cf = new REPORTCellFormat();
					cf.setBackgroundColor(valueColors[i]);
					cf.setAlign(m_valueCellAlign);
					
					if (i<m_valueColors.size())
						m_valueColors.set(i, cf);
					else 
						m_valueColors.add(cf);
				}
			}
		} catch (PIVOTInfoNullPointerException  e) {
		} 
	}

	/**
	 * If undetermined before, here you can choose your computation of the data
	 * 
	 * @param type The type of value computation
	 */
	public void setComputedValueType(int type) {
        try {
            // Any int is accepted; values outside 0..4 fall to the sum in the switch, but
            // description[type] then throws when rendering.
            m_computedType = type;
        } catch (PIVOTInfoNullPointerException  e) {
        }
	}
	/**
	 * Determines whether the part of the PIVOT table with the group values will be shown
	 * 
	 * @param show If true the group value lines will be shown
	 */
	public void setShowTotal(boolean show) {
        try {
            m_withTotal = show;
        } catch (PIVOTInfoNullPointerException  e) {
        }
	}

	/**
	 * Creates the whole PIVOT table
	 */
	public void createPIVOT() {
		
		if (m_pivotData == null)
			throw new Error("No PIVOT data set.");
		
		// The table is rebuilt from scratch; line 0 is always the header line.
		itemLines.clear();
		
		ItemLine il = new ItemLine(0, true);
		itemLines.add(il);

		// first the GroupColumns
		String[] columnNames = m_pivotData.getGroupColumnNames();
		if (columnNames == null)
			throw new Error("No group columns defined.");
		
		REPORTCellFormat cf = new REPORTCellFormat();
		cf.setBackgroundColor(GROUP_HEADER_COLOR);
		cf.setAlign(m_dataCellAlign);
		// The returned count offsets the value header ids so group and value header ids do not
		// collide.
		int count = createHeader(columnNames, cf, il, 0);

		// Create the empty cell between groups and values
		cf = new REPORTCellFormat();
		cf.setBackgroundColor(SEPERATE_CELL_COLOR);
		// Colspan 2 here in the header; data lines use one empty cell plus the summary cell's
		// extra span to line up.
		il.addCell("", 2, cf, "");
		
		columnNames = m_pivotData.getValueColumnNames();
		if (columnNames == null)
			throw new Error("No value columns defined.");
		
		cf = new REPORTCellFormat();
		cf.setBackgroundColor(DATA_HEADER_COLOR);
		cf.setAlign(m_valueCellAlign);
		createHeader(columnNames, cf, il, count);
		
		String[][] groupData = m_pivotData.getGroupData();
		double[][] valueData = m_pivotData.getValueData();
		if (groupData == null)
			throw new Error("No group data defined.");
		if (valueData == null)
			throw new Error("No value data defined.");

		createData(groupData, valueData);
		
		printData();
	} // createPIVOT

	/**
	 * Returns the cell format for the given index. If no format is defined
	 * for the index, a new format with the default color is returned.
	 * 
	 * @param groupedColor Determines whether group colors should be returned
	 * @param index The line index for which the color should be returned
	 * @return The appropriate format from the given vector or a DEFAULT format
	 */
	private REPORTCellFormat getColor(boolean groupedColor, int index) {
		
		Vector colorV;
		REPORTCellFormat cf;
		
		if (groupedColor)
			colorV = m_groupColors;
		else
			colorV = m_valueColors;

		// Indexes beyond the configured colors get a plain white format instead of failing.
		if (index < colorV.size())
			cf = (REPORTCellFormat)colorV.get(index);
		else {
			cf = new REPORTCellFormat();
			cf.setBackgroundColor(GROUP_CELL_COLOR);
		}
		
		return cf;
	}

	/**
	 * Creates the header of a PIVOT table
	 * 
	 * @param columnNames The names of the columns
	 * @param cf The format of the table cells
	 * @param il The header itemLine
	 * @param startIndex Determines the first column number
	 * @return The number of header cells
	 */
	private int createHeader(String[] columnNames, REPORTCellFormat cf, ItemLine il, int startIndex) {
		
		int i=0;
		for (i=0; i<columnNames.length; i++)
			il.addCell(columnNames[i], 100, cf, "0_" + (startIndex + i) + "_HEADER_" + columnNames[i]);
		
		return i;
	}

	/**
	 * Initializes the Vectors, Arrays, etc.
	 * 
	 * @param groupCount The number of hierarchies in the group columns
	 * @param valueCount The number of values to be calculated
	 */
	private void initData(int groupCount, int valueCount) {
		
		m_emptyCellFormat = new REPORTCellFormat();
		m_emptyCellFormat.setBackgroundColor(SEPERATE_CELL_COLOR);
		
		m_groupCellCount = groupCount;
		m_valueCellCount = valueCount;
		
		// Group arrays have one row per group column; each row holds one accumulator per value
		// column.
		m_groupSum = new double[groupCount][];
		m_groupMin = new double[groupCount][];
		m_groupMax = new double[groupCount][];
		m_groupCount = new int[groupCount];
		m_groupRows = new int[groupCount];
		m_totalSum = new double[valueCount];
		m_totalMin = new double[valueCount];
		m_totalMax = new double[valueCount];
		m_totalCount= 0;
		
		for (int i=0; i<groupCount; i++) {
			// Counts start at 1 because the first group is counted before any change of group key
			// is seen.
			m_groupCount[i] = 1;
			m_groupSum[i] = new double[valueCount];
			m_groupMin[i] = new double[valueCount];
			m_groupMax[i] = new double[valueCount];

			for (int j=0; j<valueCount; j++) {
				m_groupSum[i][j] = 0;
				// Infinities make the first compared value always replace the min and max.
				m_groupMin[i][j] = Double.POSITIVE_INFINITY;
				m_groupMax[i][j] = Double.NEGATIVE_INFINITY;

				m_totalSum[j] = 0;
				m_totalMin[j] = Double.POSITIVE_INFINITY;
				m_totalMax[j] = Double.NEGATIVE_INFINITY;
			}
		}
	} // initData
	
	/**
	 * Sorts the data in groups and creates a row for each group containing the summarized data.
	 * Creates an itemLine structure containing the whole PIVOT table
	 * 
	 * @param groupData The group data from the pivotData
	 * @param valueData The value data from the pivotData
	 */
	private void createData(String[][]groupData, double[][] valueData) {
		
		int pos;
		
		// Column counts come from the first row, so empty data throws here and all rows must be at
		// least as wide.
		initData(groupData[0].length, valueData[0].length);
		
		Vector itemV = new Vector();
		
		for (int i=0; i<groupData.length; i++) {
			// Concatenated group values with ';' form the sort key, e.g. {"A","x"} gives "A;x;".
			String para = "";
			
			for (int j=0; j<groupData[i].length;j++)
				para += groupData[i][j] + ";";
			
			itemV.addElement(new Item(para, i));
		}
		
		// Sorting by the joined key brings equal group combinations next to each other, which the
		// change detection below relies on.
		VectorUtil.sortVector(itemV, "groups", true);
		
		Item first = (Item)itemV.get(0);
		
		String[] zaehlerO = new String[groupData[0].length];
		
		for (int j=0; j < groupData[first.getIndex()].length; j++)
			zaehlerO[j] = groupData[first.getIndex()][j];
		
		pos = 0;
		
		for (int i=0; i<itemV.size(); i++) {
			Item it = (Item)itemV.get(i);
			int zeile = it.getIndex();
			
			// Test of the group values
			for (int j=0; j<groupData[0].length; j++) {
				// The first differing column closes all groups from that column to the innermost,
				// before this row is added.
				if (!Objects.equals(zaehlerO[j], (groupData[it.getIndex()])[j])) {
					createGroupLine(j, zaehlerO, pos);
					// Remembers the column that changed so the next group line blanks the leading
					// cells that did not change.
					pos = j;
					break;
				}
			}

			boolean zaehlerVeraenden = false;
			//write the values into the vectors
			for (int j=0; j<groupData[0].length; j++) {
				if (!Objects.equals(zaehlerO[j], (groupData[it.getIndex()])[j]))
					zaehlerVeraenden = true;
				
				zaehlerO[j] = (groupData[it.getIndex()])[j];
			}
			
			m_totalCount +=1;
			for (int j=0; j<groupData[0].length; j++)
				m_groupRows[j] +=1;

			// On any key change every level count goes up, not just the changed levels.
			if (zaehlerVeraenden == true)
				for (int j=0; j<groupData[0].length; j++)
					m_groupCount[j] +=1;
			
			for (int k=0; k<valueData[zeile].length; k++) {
				m_totalSum[k] += (valueData[zeile])[k];
				
				if (m_totalMax[k] < ((valueData[zeile])[k]))
					m_totalMax[k] = (valueData[zeile])[k];
				
				if (m_totalMin[k] > ((valueData[zeile])[k]))
					m_totalMin[k] = (valueData[zeile])[k];

				// Every row is added to the accumulators of all levels; createGroup resets only
				// the level it prints.
				for (int l=0; l<groupData[0].length; l++) {
					m_groupSum[l][k] += (valueData[zeile])[k];
					
					if (m_groupMax[l][k] < ((valueData[zeile])[k]))
						m_groupMax[l][k] = (valueData[zeile])[k];
					
					if (m_groupMin[l][k] > ((valueData[zeile])[k]))
						m_groupMin[l][k] = (valueData[zeile])[k];
				}
			}
		}
		
		int spalte = 0;
		
		// Creating the last group line
		createGroupLine(spalte, zaehlerO, pos);
		
		// The grand total line is always the last item line, which printData relies on.
		createAllLine();
	} // createData

	/**
	 * Creates all lines concerning the columns from startColumn to
	 * the last column
	 * 
	 * @param startColumn The first group column for which the lines should be created
	 * @param groups The current group
	 * @param indPos The position from which the summarizing has to start
	 */
	private void createGroupLine(int startColumn, String[] groups, int indPos) {
		
		try {
			int pos = indPos;
			
			// Innermost column first, so detail lines come before their enclosing summaries.
			for (int i=groups.length-1; i>=startColumn ;i--) {
				createGroup(i, groups, pos);
				// Only the innermost line uses indPos; outer lines show all their leading group
				// cells.
				pos = m_groupCellCount;
			}
		} catch (PIVOTInfoNullPointerException  e) {
		} 
	} // createGroupLine

	/**
	 * Creates the line for the given column and group
	 * 
	 * @param column The column for which the line should be created
	 * @param s The group columns for that line
	 * @param indPos The position from which the summarizing has to start
	 */
	private void createGroup(int column, String[] s, int indPos) {
		
		try {
			ItemLine il = new ItemLine(column, true); 
			itemLines.add(il);
			
			REPORTCellFormat cf = new REPORTCellFormat();
			cf.setBackgroundColor(GROUP_CELL_COLOR);
			cf.setAlign(m_dataCellAlign);
			String zusatz;
			int i;

			for (i=0; i<column; i++) {
				// Leading cells before indPos are left blank so repeated group values are not
				// shown again.
				if (i < indPos)
					zusatz = "";
				else 
					zusatz = s[i];
				
				il.addCell(zusatz,1, cf, "GROUP_" + i + "_" + s[i]);
			}
			
			// After the loop i equals column, so name refers to this line's own group value.
			String name = i + "_" + s[i];
			
			// Creates cell for the SUMMARY of the line
			REPORTCellFormat cf2;

			if (column == s.length-1) {
				cf2 = getColor(true, (column+1));
				il.addCell(s[i], 1, cf2, "TOTAL_" + name);

				// Creates cells for the values		
				cf2 = getColor(false, (column+1));
			} else {
				cf2 = getColor(true, (column+1));
				// The summary cell spans the remaining group columns, e.g. 3 group columns at
				// column 0 give colspan 3.
				il.addCell(s[i], s.length-column, cf2,"TOTAL_" + name);
				
				// Creates cells for the values		
				cf2 = getColor(false, (column+1));
			}

			addEmptyCell(il);
			
			for (i=0;i<m_groupSum[column].length;i++) {
				double value = 0;

				switch (m_computedType) {
					case COMPUTE_SUM:
						value = m_groupSum[column][i];
						break;
					case COMPUTE_AVERAGE:
						// Integer count converts to double; a zero count yields Infinity or NaN
						// rather than an exception.
						value = (m_groupSum[column][i])/(m_groupRows[column]);
						break;
					case COMPUTE_MAX:
						value = m_groupMax[column][i];
						break;
					case COMPUTE_MIN:
						value = m_groupMin[column][i];
						break;
					case COMPUTE_COUNT:
						if (column == s.length-1)
							value = m_groupSum[column][i];
						else
							value = m_groupCount[column];
						break;
					default:
						value = m_groupSum[column][i];
				}

				il.addCell(StringMgmt.convertObjectIntoString(new Double(value)), 1, cf2, "VALUE_" + i + "_" + name);
				// Resets the values of that group
				m_groupSum[column][i] = 0; m_groupMin[column][i] = Double.POSITIVE_INFINITY; m_groupMax[column][i] = Double.NEGATIVE_INFINITY;
			}
			
			// Sets the groupcount to 0
			m_groupCount[column] = 0;
			m_groupRows[column] = 0;
		} catch (PIVOTInfoNullPointerException  e) {
		} 
	} // createGroup

	/**
	 * Creates the total summarizing line
	 */
	private void createAllLine() {
		try {
			ItemLine il = new ItemLine(0,false); 
			itemLines.add(il);
			
			// Creates the description
			il.addCell(description[m_computedType], m_groupCellCount, getColor(true, 0), "ALL_0_TOTAL");
			
			addEmptyCell(il);
			
			// Creates the values
			for (int i=0; i<m_valueCellCount; i++) {
				double value = 0;
	
				switch (m_computedType) {
					case COMPUTE_SUM:
						value = m_totalSum[i];
						break;
					case COMPUTE_AVERAGE:
						// Divides by the number of rows; with COUNT the row count is shown for
						// every value column.
						value = (m_totalSum[i])/m_totalCount;
						break;
					case COMPUTE_MAX:
						value = m_totalMax[i];
						break;
					case COMPUTE_MIN:
						value = m_totalMin[i];
						break;
					case COMPUTE_COUNT:
						value = m_totalCount;
						break;
					default:
						value = m_totalSum[i];
				}
	
				il.addCell(StringMgmt.convertObjectIntoString(new Double(value)), 1, getColor(false, 0),"ALL_" + i + "_VALUE");
			}
			
		} catch (PIVOTInfoNullPointerException e) {
		} 
	}

	/**
	 * Places an empty cell into the given ItemLine
	 * 
	 * @param il The ItemLine in which the empty cell should be put
	 */
	private void addEmptyCell(ItemLine il) {
        try {
            il.addCell("", 1, m_emptyCellFormat, "");
        } catch (PIVOTInfoNullPointerException  e) {
        }
	}

	/**
	 * Prints the content of the PIVOT table
	 */
	private void printData() {
		
		ItemLine il;

		int position = 1;
		// Every print starts from an empty report, so repeated prints do not accumulate lines.
		m_pivotReport.clear();

		for (int j=0; j < m_reportInfoData.size(); j++) {
			il = (ItemLine)m_reportInfoData.get(j);
			
			for (int i=0; i < il.getCellCount(); i++) {
				ReportCell rc = il.getCell(i);
				
				// For these command lines the colspan field holds a command code, not a column
				// span.
				switch (rc.getColspan()) {
					case REPORT_SETINDENT:
						m_pivotReport.setIndent(rc.getText());
						break;
						
					case REPORT_SETTEXT:
						m_pivotReport.addText(rc.getText(), rc.getId(), rc.getFormat());
						break;
						
					case REPORT_SETDISTANCE:
						m_pivotReport.addVerticalDistance(rc.getText());
						break;
						
					default:
						break;
				}
			}
		}

		// Print the group header
		printHeader((ItemLine)itemLines.get(0));

		// Print the data
		while (position < itemLines.size() - 1)
			position = checkGroup(position, 0);
		
		if (m_withTotal)
			// Print the total line
			printLine((ItemLine)itemLines.get(position), false, position);
	}

	/**
	 * Prints the lines of the group starting at the given position. A collapsed
	 * group is printed as a single line.
	 * 
	 * @param position The position from which summarizing starts
	 * @param level The hierarchy level for which the check is done
	 * @return The position following the printed group
	 */
	private int checkGroup(int position, int level) {
		
		int pos = position;
		
		ItemLine sIL = (ItemLine)itemLines.get(pos);
		
		// On the innermost level each item line stands alone and is printed as-is.
		if (level == m_groupCellCount - 1) {
			printLine(sIL, false, pos);
			return (position + 1);
		}
		
		//search the next line at this level
		ItemLine hIL;
		
		// Finds the summary line closing this group; it has the same level index.
		do {
			pos += 1;
			hIL = (ItemLine)itemLines.get(pos);
		} while (hIL.getIndex() != level);
		
		if (hIL.getShowSub() == false) {
			// For a collapsed group the leading cells come from the first earlier line of this
			// level, else the line just above.
			int tempPoss = pos-1;
			ItemLine tempIL;

			// Search the summation line for this part
			do {
				tempIL = (ItemLine)itemLines.get(tempPoss);
				tempPoss -= 1;
			} while ((tempIL.getIndex() != level) && (tempPoss >= position));

			// A synthetic line combining both is printed in place of the whole group.
			ItemLine il = new ItemLine(pos, false);
			
			for (int i=0; i<hIL.getCellCount(); i++) {
				if (i < level)
					// Takes the leading group cells from the summation line
					il.addCell(tempIL.getCell(i));
				else
					il.addCell(hIL.getCell(i));
			}

			printLine(il, false, pos);
		} else {
			// Expanded groups print their sub groups recursively up to the summary line.
			while (position < pos)
				position = checkGroup(position, level + 1);
			
			if (m_withTotal)
				printLine(hIL, hIL.getShowSub(), pos);
		}
		
		// Continues after this group's summary line.
		return (pos + 1);
	} // checkGroup

	/**
	 * Inserts the data of one line of the PIVOT table into the REPORTInfoObject
	 * 
	 * @param il The Items to be printed into the PIVOT table
	 * @param computed Whether the line containes computed data or not
	 * @param lineNo The linenumber the line will get
	 */
	private void printLine(ItemLine il, boolean computed, int lineNo) {
		
		try {

            String zusatz = "";
            String id;
			m_pivotReport.addNewLine();
			
			for (int i=0; i < il.getCellCount(); i++) {
				ReportCell rc = il.getCell(i);

				// Only cells spanning several columns, the summary labels, get the computation
				// name prefixed.
				if (computed && (rc.getColspan() > 1))
					zusatz = description[m_computedType] + " ";
				else
					zusatz = "";
				
				id = rc.getId();
				
				if (!(id.equals(""))) {
					// Prefixing the line number makes ids unique per line; reactOnClick parses it
					// back.
					id = lineNo + "_" + id;
					m_pivotReport.addContentCell(zusatz + rc.getText(), rc.getColspan(), rc.getFormat(), id);
				} else
				   m_pivotReport.addContentCell(zusatz + rc.getText(),rc.getColspan(), rc.getFormat());
			}
        } catch (PIVOTInfoNullPointerException  e) {
        }
    }

	/**
	 * Inserts the first itemlineline into the REPORTInfoObject
	 * 
	 * @param header The headerline should be put into the REPORT table
	 */
	private void printHeader(ItemLine header) {
        try {
            for (int i=0; i<header.getCellCount(); i++) {
                ReportCell rc = header.getCell(i);
                // The header takes colspan as a string.
                m_pivotReport.addHeadlineCell(rc.getText(), rc.getColspan() + "", rc.getFormat());
            }
        } catch (PIVOTInfoNullPointerException  e) {
        }
    }

	// INNER CLASSES
	public class MyReportInfoObject extends REPORTInfo {

		/**
		 * Overrides the method originally defined in REPORTInfo
		 * 
	 	 * @param id The cell-ID in which the mouse click occured
		*/
		@Override
		public void reactOnClick(String id) {
            try {
                // Report events are forwarded to the outer PIVOTInfo so subclasses of it can
                // react.
                PIVOTInfo.this.onClickReport(id);
            } catch (PIVOTInfoNullPointerException  e) {
            }
        }

		/**
		 * If a ContextMenu is about to be opened, an update can occur here.
		 * Enabling and Disabling of commands, etc.
		 * 
		 * @param id The name of the Column in which the click occured
		 */
		@Override
		public void reactOnContextMenuRequest(String id) {
            try {
			    PIVOTInfo.this.onContextMenuRequest(id);
            } catch (PIVOTInfoNullPointerException  e) {
            }
        }

	}

	/**
	 * One table row; m_index is the group level, or the line position for a synthetic collapsed
	 * line.
	 */
	private class ItemLine {
		
		private Vector cells = new Vector();
		private boolean m_showSub;
		private int m_index;

		/**
         * Constructor for Itemline
		 * 
		 * @param index On which level is this line
		 * @param sub Whether the sub lines are shown or not
		 */
		public ItemLine(int index, boolean sub) {
			
			m_index = index;
			m_showSub = sub;
		}

		/**
		 * Adds a custom Cell to this Line
		 * 
		 * @param text Stores the text for this cell
		 * @param colSpan Stores the number of columns
		 * @param cf Stores the color for this cell
		 * @param id The id of this cell
		 */
		public void addCell(String text, int colSpan, REPORTCellFormat cf, String id) {
			
            try {
                ReportCell rc = new ReportCell(text, colSpan, cf, id);
                cells.add(rc);
            } catch (PIVOTInfoNullPointerException  e) {
            }
        }

		/**
         * Adds a custom Cell to this Line
		 * 
		 * @param rc The cell to be added to this line
		 */
		public void addCell(ReportCell rc) {
			
            try {
                cells.add(rc);
            } catch (PIVOTInfoNullPointerException  e) {
            }
        } // addCell

		public void setShowSub(boolean b) {
            try {
                m_showSub = b;
            } catch (PIVOTInfoNullPointerException  e) {
            }
        }

		/**
         * Returns the indexpart of the line
		 * 
		 * @return index Stores the value as integer
		 */
		public int getIndex() {
			
			return m_index;
		}

		/**
		 * Returns the subpart of the line
		 * 
		 * @return showSub Stores the showSub as boolean
		 */
		public boolean getShowSub() {
			
			return m_showSub;
		}

		/**
         * Returns the length of the cells-vector, which represents one line of
         * the report
		 * 
		 * @return size Stores the size as integer
		 */
		public int getCellCount() {
		    try {		
                return cells.size();
            } catch (PIVOTInfoNullPointerException  e) {
            }
            return 0;
        }

		/**
         * Returns the cell at given position of the line
		 * 
		 * @param i Flag= 0 is the leftmost cell of the line
		 * @return Stores the actual cell
		 */
		public ReportCell getCell(int i) {
			
            try {
                // Out-of-range positions return null instead of throwing.
                if (i >= cells.size())
                    return null;
    
                return (ReportCell)cells.get(i);
            } catch (PIVOTInfoNullPointerException  e) {
            }
            return null;
        }

	} // class ItemLine

	private class ReportCell {
		
		String m_id = "";
		String m_text;
		int m_colspan;
		REPORTCellFormat m_format;

		/**
         * The constructor for ReportCell
		 * 
		 * @param text The given text for this cell
		 * @param colSpan The given colSpan for this cell
		 * @param cf The given colorformat for this cell
		 * @param id The given id for this cell
		 */
		public ReportCell(String text, int colSpan, REPORTCellFormat cf, String id) {
            m_text = text;
            m_colspan = colSpan;
            m_format = cf;
            m_id = id;
		}

		/**
		 * Returns the text of that cell
		 * 
		 * @return Stores the text as String
		 */
		public String getText() {
			
			return m_text;
		}

		/**
		 * Returns how many cells are referred to
		 * 
		 * @return Stores the ColSpan as integer
		 */
		public int getColspan() {
			
			return m_colspan;
		}

		/**
		 * Returns the format of that cell
		 * 
		 * @return Stores the cf as REPORTCellFormat
		 */
		public REPORTCellFormat getFormat() {
			
			return m_format;
		}

		public String getId() {
			
			return m_id;
		}

	} // class ReportCell

	/**
	 * Pairs a row's joined group key with its original row number so sorting keeps the link to the
	 * value data.
	 */
	public class Item {
		
		String m_groups;
		int m_index;

		/**
		 * The constructor for Item
		 * Object holding the data and the relative row number
		 * 
		 * @param s The group values of the row joined by ';'
		 * @param index The row number
		 */
		public Item(String s, int index) {
			
			m_groups = s;
			m_index = index;
		}

		/**
		 * Returns the Group
		 * 
		 * @return Stores the Groupvalue as String
		 */
		public String getGroups() {
			
			return m_groups;
		}

		/**
		 * Returns the index number of the row
		 * 
		 * @return Stores the indexnumber as int
		 */
		public int getIndex() {
			
			return m_index;
		}

	} // class Item
	
	
} // PIVOT
