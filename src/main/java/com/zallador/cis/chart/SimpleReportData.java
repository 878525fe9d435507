package com.zallador.cis.chart;

import com.zallador.cis.server.util.DelegateError;

/**
 *
 * Simple representation of data. The data set is expected as a matrix. You can construct the SimpleReportData
 * directly with a two dimensional array double[][] plus column and row labels, or with a two dim. array
 * String[][], where the first row contains the column labels and the first column contains the row labels.
 *
 */
public class SimpleReportData {

    private double[][] m_data;

    private String [] m_columnDescription;

    private String [] m_rowDescription;

    private int m_maxColumnCount = 0;
    private int m_maxRowCount    = 0;

    /**
     *
     * Creates a SimpleReportData from a two dimensional array, which can be clearly described as a matrix.
     * Values which cannot be parsed as numbers are stored as NaN.
     *
     * @param data
     */
    public SimpleReportData(String[][] data) {
        super();
        // With null input, every field stays empty. Counts are 0 and getData returns NaN.
        if (data == null)
            return;

        m_maxColumnCount = 0;
        // Row 0 holds the column labels, so the data rows are data[1..n] and each is shifted by
        // one. Column 0 holds the row labels in the same way.
        m_maxRowCount = data.length - 1;
        m_data = new double[m_maxRowCount][];

        for (int l_rows = 0; l_rows < m_maxRowCount; l_rows++) {
            // Rows may be ragged. The column count is the widest data row, and shorter rows make
            // getData return NaN past their end.
            if (m_maxColumnCount < data[l_rows + 1].length - 1)
                m_maxColumnCount = data[l_rows + 1].length - 1;

            // Each data row must have at least one element, the label, or the array length becomes
            // -1 and throws.
            m_data[l_rows] = new double[data[l_rows + 1].length - 1];
            for (int l_columns = 0; l_columns < data[l_rows + 1].length - 1; l_columns++) {
                try {
                    m_data[l_rows][l_columns] = Double.parseDouble(data[l_rows + 1][l_columns + 1]);
                }
                catch (Throwable t) {
                    // Text that is not a number becomes NaN. Any other failure, including a null
                    // cell, is wrapped in DelegateError.
                    if (t instanceof java.lang.NumberFormatException) {
                        m_data[l_rows][l_columns] = Double.NaN;
                    } else {
                        throw new DelegateError(t);
                    }
                }
            }
        }

        // The column labels come from the header row alone. Their count can differ from
        // getDataColumnCount.
        m_columnDescription = new String[data[0].length - 1];
        for (int l_columns = 1; l_columns < data[0].length; l_columns++) {
            m_columnDescription[l_columns - 1] = data[0][l_columns];
        }

        m_rowDescription = new String[data.length - 1];
        for (int l_rows = 0; l_rows < m_maxRowCount; l_rows++) {
            m_rowDescription[l_rows] = data[l_rows + 1][0];
        }

    }

    /**
     * Creates a SimpleReportData from a two dimensional array of values and the column and row labels.
     *
     * @param data
     */
    public SimpleReportData(double[][] data, String[] columnDescription, String[] rowDescription) {
        super();

        m_maxColumnCount = 0;
        // Rows are copied element by element, so later changes to the caller's array are not seen.
        // The label arrays are kept by reference.
        m_maxRowCount = data.length;
        m_data = new double[data.length][];
        for (int l_rows = 0; l_rows < data.length; l_rows++) {
            if (m_maxColumnCount < data[l_rows].length)
                m_maxColumnCount = data[l_rows].length;

            m_data[l_rows] = new double[data[l_rows].length];
            for (int l_columns = 0; l_columns < data[l_rows].length; l_columns++) {
                m_data[l_rows][l_columns] = data[l_rows][l_columns];
            }
        }

        m_columnDescription = columnDescription;
        m_rowDescription = rowDescription;
    }

    /**
     * Nothing in this class throws ArrayOutOfBoundsException, so the catch blocks do nothing.
     */
    public int getColumnDescriptionCount() {
        try {
            if (m_columnDescription == null)
                return 0;
            return m_columnDescription.length;
        } catch (ArrayOutOfBoundsException e) {
            return 0;
        }
    }

    public String getColumnDescription(int columnIndex) {
        try {
            if (columnIndex < 0)
                return null;
            if (m_columnDescription == null)
                return null;
            if (m_columnDescription.length <= columnIndex)
                return null;
            return m_columnDescription[columnIndex];
        } catch (ArrayOutOfBoundsException e) {
            return null;
        }
    }

    public int getRowDescriptionCount() {
        try {
            if (m_rowDescription == null)
                return 0;
            return m_rowDescription.length;
        } catch (ArrayOutOfBoundsException e) {
            return 0;
        }
    }

    public String getRowDescription(int rowIndex) {
        if (rowIndex < 0)
            return null;
        if (m_rowDescription == null)
            return null;
        if (m_rowDescription.length <= rowIndex)
            return null;
        return m_rowDescription[rowIndex];
    }

    public int getDataRowCount() {
        return m_maxRowCount;
    }

    public int getDataColumnCount() {
        return m_maxColumnCount;
    }

    /**
     * Every out-of-range or negative index returns NaN instead of throwing, the same value used
     * for cells that could not be parsed.
     */
    public double getData(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || columnIndex < 0)
            return Double.NaN;

        if (m_data == null)
            return Double.NaN;

        if (rowIndex >= m_data.length)
            return Double.NaN;

        if (columnIndex >= m_data[rowIndex].length)
            return Double.NaN;

        return m_data[rowIndex][columnIndex];
    }

    public static class ArrayOutOfBoundsException extends RuntimeException {

    }

}
