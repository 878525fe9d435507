package com.zallador.cis.chart;

/**
 * A table of values with column and row descriptions, handed to ReportCreator for a report or a
 * chart. A missing value is Double.NaN.
 */
public interface IReportData {

    /**
     * Column descriptions are counted apart from data columns, so the two counts may differ.
     */
    public int getColumnDescriptionCount();

    public String getColumnDescription(int columnDescriptionIndex);

    public int getRowDescriptionCount();

    public String getRowDescription(int rowDescriptionIndex);

    public int getDataRowCount();

    public int getDataColumnCount();

    public double getData(int rowIndex, int columnIndex);
}
