package com.zallador.cis.chart;

import com.zallador.cis.server.util.REPORTCellFormat;
import com.zallador.cis.server.util.REPORTInfo;

/**
 * Turns an IReportData table into a REPORTInfo grid or a CHARTInfo series set; the set-methods
 * configure the output and must be called before one of the output methods.
 */
public class ReportCreator {
    /**
     * Values accepted by setUsedColorsForOutput; any other value falls back to the default colors
     * in getReportColor.
     */
    public final int USENOCOLORS = 1;
    public final int USEDEFAULTCOLORS = 2;
    public final int USEDEFINEDCOLORS = 3;
    private IReportData m_reportData;
    private boolean m_changeRowsWithColumns = false;
    private boolean m_suppressDecimalOutput = true;
    private String m_cellWidth = "100";
    private String m_cellNumberAlignment = "right";
    private String m_cellIdKey = "Data";
    private int m_usedColorsMode = USENOCOLORS;
    /**
     * Only the first 12 entries are used, because both color lookups index with index % 12.
     */
    private String[] m_defaultColors = {"#9090FF", "#903060", "#FFFFD0", "#D0FFFF",
                                        "#900090", "#FF7070", "#0090D0", "#D0D0FF",
                                        "#000090", "#FF00FF", "#FFFF00", "#00FFFF",
                                        "#700070", "#700000", "#007070", "#700070"};
    /**
     * Per-row colors for USEDEFINEDCOLORS; rows past its length, or all rows when null, get a
     * default color.
     */
    private String[] m_rowColors;

    /**
     * Constructor
     */
    public ReportCreator() {}

    //  ************   public set-methods   ***************

    /**
     * This method sets a boolean, if decimal values should be shown or sorted out.
     * <code>public void suppressDecimalOutput(boolean doSuppress)</code>
     * @param doSuppress true, suppress decimal value output.
     */
    public void suppressDecimalOutput(boolean doSuppress) {
        try {
            m_suppressDecimalOutput = doSuppress;
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method set the flag, if rows or columns of the data are changed with each other.
     * This is necessary, if data are transposed.
     * <code>public void changeRowsWithColumns(boolean doChange)</code>
     * @param doChange true, change rows and columns
     */
    public void changeRowsWithColumns(boolean doChange) {
        try {
            m_changeRowsWithColumns = doChange;
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method sets the colors used for the rows of the data.
     * <code>public void setRowColors(String[] colors)</code>
     * @param colors all colors of the rows. Every element needs to be a html-color.
     */
    public void setRowColors(String[] colors) {
        try {
            m_rowColors = colors;
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method sets the data, which has to be outputted or used for the chart. The data has to implement the IReportData-interface
     * to outputted to the format wanted.
     * <code>public void setReportData(IReportData data)</code> <br>
     * @param data IReportData, which holds the data to output.
     */
    public void setReportData(IReportData data) {
        try {
            m_reportData = data;
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method sets the color for the rows of the final diagram. The selected colors
     * can be the default colors, varying colors and no color.
     * <code>public void setUsedColorsForOutput(int colorsMode)</code>
     * @param colorsMode int, colorsMode betwenn 1 and 3 (inclusive).
     */
    public void setUsedColorsForOutput(int colorsMode) {
        // Takes the value as given: no range check is made here, and out-of-range modes behave
        // like USEDEFAULTCOLORS.
        try {
            m_usedColorsMode = colorsMode;
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method sets the attribute, which is added to every cell of the data.
     * <code>public void setCellIdKey(String idKey)</code>
     * @param idKey  String, attribute which is used for every cell.
     */
    public void setCellIdKey(String idKey) {
        try {
            m_cellIdKey = idKey;
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method sets the width of the cells.
     * <code>public void setCellWidth(String width)</code>
     * @param  width String, new width of the cell
     */
    public void setCellWidth(String width) {
        try {
            m_cellWidth = width;
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method sets the alignment of the value cells.
     * <code>public void setDataCellAlignment(String alignment);</code>
     * @param alignment String, new alignment of the cell
     */
    public void setDataCellAlignment(String alignment) {
        try {
            m_cellNumberAlignment = alignment;
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    //  ********************   OUTPUT  ********************

    //  *****************   REPORT-Output  ****************
    /**
     * This method puts the data to an REPORTInfo-Object. Using the set methods, you can define the
     * behaviour of the output.
     * <code>public void outputDataToREPORTInfo(REPORTInfo reportInfo)</code>
     * @param   reportInfo REPORTInfo, which is empty.
     */
    public void outputDataToREPORTInfo(REPORTInfo reportInfo) {
        // Does nothing when no data has been set; the transpose flag decides whether data rows
        // become report lines or report columns.
        try {
            if (m_reportData == null) {
                return;
            }
            if (m_changeRowsWithColumns) {
                // An empty indent string leaves the REPORTInfo indent untouched.
                putDataToReportWithChange(reportInfo, m_reportData, "");
            } else {
                putDataToReportWithoutChange(reportInfo, m_reportData, "");
            }
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method puts the data to an REPORTInfo-Object. Using the set methods, you can define the
     * behaviour of the output.
     * <code>public void outputDataToREPORTInfo(REPORTInfo reportInfo, String indentWidth)</code>
     * @param  reportInfo REPORTInfo, which is empty.
     * @param  indentWidth String, with of the indent output.
     */
    public void outputDataToREPORTInfo(REPORTInfo reportInfo, String indentWidth) {
        try {
            if (m_reportData == null) {
                return;
            }
            if (m_changeRowsWithColumns) {
                putDataToReportWithChange(reportInfo, m_reportData, indentWidth);
            } else {
                putDataToReportWithoutChange(reportInfo, m_reportData, indentWidth);
            }
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method puts the data to an REPORTInfo-Object. Using the set methods, you can define the
     * behaviour of the output.
     * <code>public void outputDataToREPORTInfo(REPORTInfo reportInfo, IReportData reportData)</code>
     * @param  reportInfo REPORTInfo, which is empty.
     * @param  reportData IReportData, which holds the data.
     */
    public void outputDataToREPORTInfo(REPORTInfo reportInfo, IReportData reportData) {
        try {
            if (reportData == null) {
                return;
            }
            if (m_changeRowsWithColumns) {
                putDataToReportWithChange(reportInfo, reportData, "");
            } else {
                putDataToReportWithoutChange(reportInfo, reportData, "");
            }
            return;
        } catch (ReportCreatorException e) {
            return;
        }
    }

    /**
     * This method puts the data to an REPORTInfo-Object. Using the set methods, you can define the
     * behaviour of the output.
     * <code>public void outputDataToREPORTInfo(REPORTInfo reportInfo, IReportData reportData, String indentWidth)</code>
     * @param  reportInfo REPORTInfo, which is empty.
     * @param  reportData IReportData, which holds the data.
     * @param  indentWidth String, with of the indent output.
     */
    public void outputDataToREPORTInfo(REPORTInfo reportInfo, IReportData reportData, String indentWidth) {
        // Same as the other overloads but without the try/catch, so a ReportCreatorException from
        // the helpers propagates to the caller.
        if (reportData == null) {
            return;
        }
        if (m_changeRowsWithColumns) {
            putDataToReportWithChange(reportInfo, reportData, indentWidth);
        } else {
            putDataToReportWithoutChange(reportInfo, reportData, indentWidth);
        }
        return;
    }


    //  *******************   CHART-Output  ***************
    /**
     * This method puts the data to an CHARTInfo-Object. Using the set methods, you can define the
     * behaviour of the output.
     * <code>public void outputDataToCHARTInfo(CHARTInfo chartInfo)</code>
     * @param   chartInfo CHARTInfo, which is empty.
     */
    public void outputDataToCHARTInfo(CHARTInfo chartInfo) {
        if (m_reportData == null) {
            return;
        }
        if (m_changeRowsWithColumns) {
            putDataToChartWithChange(chartInfo, m_reportData);
        } else {
            putDataToChartWithoutChange(chartInfo, m_reportData);
        }
    }

    /**
     * This method puts the data to an CHARTInfo-Object. Using the set methods, you can define the
     * behaviour of the output.
     * <code>public void outputDataToCHARTInfo(CHARTInfo chartInfo, IReportData reportData)</code>
     * @param   chartInfo CHARTInfo, which is empty.
     * @param   reportData IReportData, which holds the data.
     */
    public void outputDataToCHARTInfo(CHARTInfo chartInfo, IReportData reportData) {
        if (reportData == null) {
            return;
        }
        if (m_changeRowsWithColumns) {
            putDataToChartWithChange(chartInfo, reportData);
        } else {
            putDataToChartWithoutChange(chartInfo, reportData);
        }
    }

    //  ********************   private methods  ***********
    private String getReportColor(int index) {
        String color = null;
        try {
            switch (m_usedColorsMode) {
            case USENOCOLORS:
                color = "#EFEFEF";
                break;
            // The break sits inside the checks on purpose: a missing array or index past its end
            // falls through to the default palette.
            case USEDEFINEDCOLORS:
                if (m_rowColors != null) {
                    if (index < m_rowColors.length) {
                        color = m_rowColors[index];
                        break;
                    }
                }
                // default-color when defined color not set
            case USEDEFAULTCOLORS:
            default:
                // Cycles through the 12-color palette, e.g. index 13 gives entry 1.
                color =  m_defaultColors[index % 12];
                break;
            }
            return color;
            } catch (ReportCreatorException e) {
                return null;
            }
    }

    /**
     * Chart series always get a color: the palette entry unless a defined color exists for this
     * index, whatever the mode is otherwise.
     */
    private String getChartColor(int index) {
        String color;
        color =  m_defaultColors[index % 12];
        if (m_usedColorsMode == USEDEFINEDCOLORS) {
            if (m_rowColors != null) {
                 if (index < m_rowColors.length) {
                     color = m_rowColors[index];
                 }
            }
        }
        return color;
    }

    //  *******************   CHART-Output private methods *
    private void putDataToChartWithoutChange(CHARTInfo chartInfo, IReportData reportData) {
        // Without column descriptions there is no x-axis, so nothing is added to the chart.
        if (reportData.getColumnDescriptionCount() == 0) { return; }
        for (int i = 0; i < reportData.getColumnDescriptionCount(); i++) {
            chartInfo.addXAxisScale(reportData.getColumnDescription(i));
        }
        for (int i = 0; i < reportData.getDataRowCount(); i++) {
            String rowDescription = reportData.getRowDescription(i);
            if (rowDescription == null) {
                // Unnamed rows get a generated name like "rowDescription2" so each series has a
                // distinct key.
                rowDescription = "rowDescription" + i;
            }
            chartInfo.addDataDescription(rowDescription, getChartColor(i));
            for (int j = 0; j < reportData.getDataColumnCount(); j++) {
                // NaN marks a missing or unparsable value; the point is skipped instead of
                // plotted.
                if (!Double.isNaN(reportData.getData(i, j))) {
                    chartInfo.addData(reportData.getColumnDescription(j), rowDescription, reportData.getData(i, j));
                }
            }
        }
    }

    /**
     * Transposed variant: row descriptions form the x-axis and each data column becomes a series,
     * so getData is called as (j, i).
     */
    private void putDataToChartWithChange(CHARTInfo chartInfo, IReportData reportData) {
        if (reportData.getRowDescriptionCount() == 0) { return; }
        for (int i = 0; i < reportData.getRowDescriptionCount(); i++) {
            chartInfo.addXAxisScale(reportData.getRowDescription(i));
        }
        for (int i = 0; i < reportData.getDataColumnCount(); i++) {
            String columnDescription = reportData.getColumnDescription(i);
            if (columnDescription == null) {
                columnDescription = "columnDescription" + i;
            }
            chartInfo.addDataDescription(columnDescription, getChartColor(i));
            for (int j = 0; j < reportData.getDataRowCount(); j++) {
                if (!Double.isNaN(reportData.getData(j, i))) {
                    chartInfo.addData(reportData.getRowDescription(j), columnDescription, reportData.getData(j, i));
                }
            }
        }
    }

    //  *******************   REPORT-Output private methods *
    private void putDataToReportWithoutChange(REPORTInfo reportInfo, IReportData reportData, String indentWidth) {
        // Row description cells appear only when the data has at least one row description; the
        // headline then starts with an empty corner cell to keep columns aligned.
        boolean thereIsRowDescription;
        REPORTCellFormat format = new REPORTCellFormat();
        format.setAlign(m_cellNumberAlignment);
        if (indentWidth != null) {
            // Compares references, not content: only the "" literal passed by the other overloads
            // is recognized as empty.
            if (indentWidth != "") {
                reportInfo.setIndent(indentWidth);
            }
        }
        if (reportData.getRowDescriptionCount() > 0) {
            thereIsRowDescription = true;
        } else {
            thereIsRowDescription = false;
        }
        if (thereIsRowDescription) {
            reportInfo.addHeadlineCell("", m_cellWidth);
        }
        for (int i = 0; i < reportData.getColumnDescriptionCount(); i++) {
            reportInfo.addHeadlineCell(reportData.getColumnDescription(i), m_cellWidth, format);
        }
        for (int i = 0; i < reportData.getDataRowCount(); i++) {
            reportInfo.addNewLine();
            if (thereIsRowDescription) {
                String color = getReportColor(i);
                REPORTCellFormat format2 = new REPORTCellFormat();
                format2.setBackgroundColor(color);
                reportInfo.addContentCell(reportData.getRowDescription(i), 1, format2, reportData.getRowDescription(i));
            }
            for (int j = 0; j < reportData.getDataColumnCount(); j++) {
                if (!Double.isNaN(reportData.getData(i, j))) {
                    // Double-to-string conversion always yields a decimal point, so "3.0" becomes
                    // "3" when suppression is on; "3.5" and exponent forms like "1.0E10" are kept.
                    String value = reportData.getData(i, j) + "";
                    if (m_suppressDecimalOutput) {
                        if (value.endsWith(".0")) {
                            value = value.substring(0, value.length() - 2);
                        }
                    }
                    // Cell id has the form key_row_column, e.g. "Data_2_5" for row 2, column 5.
                    // Cells for NaN values are left out, so later cells in that line shift left.
                    reportInfo.addContentCell(value, 1, format, m_cellIdKey
                                                       + "_" + i + "_" + j);
                }
            }
        }
    }

    /**
     * Transposed report: each data column becomes a line, and the ids keep data-row-first order
     * key_j_i, so a cell has the same id in both layouts.
     */
    private void putDataToReportWithChange(REPORTInfo reportInfo, IReportData reportData, String indentWidth) {
        boolean thereIsRowDescription;
        if (indentWidth != null) {
            if (indentWidth != "") {
                reportInfo.setIndent(indentWidth);
            }
        }
        // Here the description column is shown only when column descriptions exist, because they
        // label the lines.
        if (reportData.getColumnDescriptionCount() > 0) {
            thereIsRowDescription = true;
        } else {
            thereIsRowDescription = false;
        }
        if (thereIsRowDescription) {
            reportInfo.addHeadlineCell("", m_cellWidth);
        }
        for (int i = 0; i < reportData.getRowDescriptionCount(); i++) {
            reportInfo.addHeadlineCell(reportData.getRowDescription(i), m_cellWidth);
        }
        for (int i = 0; i < reportData.getDataColumnCount(); i++) {
            reportInfo.addNewLine();
            if (thereIsRowDescription) {
                String color = getReportColor(i);
                REPORTCellFormat format = new REPORTCellFormat();
                format.setBackgroundColor(color);
                reportInfo.addContentCell(reportData.getColumnDescription(i), 1, format, reportData.getColumnDescription(i));
            }
            for (int j = 0; j < reportData.getDataRowCount(); j++) {
                if (!Double.isNaN(reportData.getData(j, i))) {
                    String value = reportData.getData(j, i) + "";
                    if (m_suppressDecimalOutput) {
                        if (value.endsWith(".0")) {
                            value = value.substring(0, value.length() - 2);
                        }
                    }
                    reportInfo.addContentCell(value, m_cellIdKey
                                              + "_" + j + "_" + i);
                }
            }
        }
    }
}
