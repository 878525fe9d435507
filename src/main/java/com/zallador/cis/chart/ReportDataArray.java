/*
 * Holds a table of doubles with optional column and row labels and serves it through the
 * IReportData getters. The String[][] constructor treats row 0 as the header and column 0 of each
 * later row as the row label, and parses the remaining cells into doubles. The double[][]
 * constructor copies the values and keeps the label arrays as passed. The getters return null or
 * NaN for any index outside the stored arrays, so rows shorter than the longest row read as NaN
 * past their end.
 */
package com.zallador.cis.chart;

import com.zallador.cis.server.util.DelegateError;

public class ReportDataArray
        implements IReportData {

    private double[][] m_data;
    private String[] m_columnDescription;
    private String[] m_rowDescription;

    private int m_maxColumnCount = 0;
    private int m_maxRowCount = 0;

    /**
     * Useful constructor
     * @param _data First array index is rowIndex, second the columnIndex.
     */
    public ReportDataArray(String[][] _data) {
        // With null input every array stays null and both counts stay 0, so the getters report an
        // empty table.
        if (_data == null) { return; }

        m_maxColumnCount = 0;
        // Row 0 holds the column labels, so a 4-row input yields 3 data rows.
        m_maxRowCount = _data.length - 1;
        m_data = new double[m_maxRowCount][];
        for (int i = 0; i < m_maxRowCount; i++) {
            // The column count is the longest data row minus its label cell; for example, rows of
            // length 3 and 5 give 4 columns.
            if (m_maxColumnCount < _data[i + 1].length - 1) {
                m_maxColumnCount = _data[i + 1].length - 1;
            }
            // Each row keeps its own length and is not padded to the column count.
            m_data[i] = new double[_data[i + 1].length - 1];
            for (int j = 0; j < _data[i + 1].length - 1; j++) {
                try {
                    // Unparsable or missing text becomes NaN so the cell is skipped on output; any
                    // other failure is rethrown wrapped in DelegateError.
                    m_data[i][j] = Double.parseDouble(_data[i + 1][j + 1]);
                } catch (Throwable e) {
                    // The null test is needed because Double.parseDouble(null) throws
                    // NullPointerException rather than NumberFormatException.
                    if (e instanceof NumberFormatException || _data[i + 1][j + 1] == null) {
                        m_data[i][j] = Double.NaN;
                    } else {
                        throw new DelegateError(e);
                    }
                }
            }
        }

        // Cell [0][0] is skipped, and the header's length alone sets the label count, so it can
        // differ from getDataColumnCount.
        m_columnDescription = new String[_data[0].length - 1];
        for (int i = 1; i < _data[0].length; i++) {
            m_columnDescription[i - 1] = _data[0][i];
        }

        // Row labels come from column 0 of each data row.
        m_rowDescription = new String[_data.length - 1];
        for (int i = 0; i < m_maxRowCount; i++) {
            m_rowDescription[i] = _data[i + 1][0];
        }
    }
    /**
     * Useful constructor
     * @param _data First array index is rowIndex, second the columnIndex.
     * @param _columnDescription Colums description.
     * @param _rowDescription Rows description.
     */
    public ReportDataArray(double[][] _data, String[] _columnDescription, String[] _rowDescription) {
        // The values are copied element by element, so later writes to _data do not reach this
        // object.
        m_maxColumnCount = 0;
        m_maxRowCount = _data.length;
        m_data = new double[_data.length][];
        for (int i = 0; i < _data.length; i++) {
            // For example, rows of length 2 and 3 give a column count of 3.
            if (m_maxColumnCount < _data[i].length) {
                m_maxColumnCount = _data[i].length;
            }
            m_data[i] = new double[_data[i].length];
            for (int j = 0; j < _data[i].length; j++) {
                m_data[i][j] = _data[i][j];
            }
        }
        m_columnDescription = _columnDescription;
        m_rowDescription = _rowDescription;
    }

    //                         Interface

    public int getColumnDescriptionCount() {
        try {
            // A missing label array counts as zero labels.
            if (m_columnDescription == null) {
                return 0;
            }
            return m_columnDescription.length;
        } catch (ReportDataArrayException e) {
            return 0;
        }
    }

    public String getColumnDescription(int columnDescriptionIndex) {
        if (columnDescriptionIndex < 0) {
            return null;
        }
        if (m_columnDescription == null) {
            return null;
        }
        // An index past the end yields null instead of throwing, and ReportCreator's chart output
        // then substitutes a generated label.
        if (m_columnDescription.length <= columnDescriptionIndex) {
            return null;
        }
        return m_columnDescription[columnDescriptionIndex];
    }

    public int getRowDescriptionCount() {
        try {
            if (m_rowDescription == null) {
                return 0;
            }
            return m_rowDescription.length;
        } catch (ReportDataArrayException e) {
            return 0;
        }
    }

    public String getRowDescription(int rowDescriptionIndex) {
        if (rowDescriptionIndex < 0) {
            return null;
        }
        if (m_rowDescription == null) {
            return null;
        }
        if (m_rowDescription.length <= rowDescriptionIndex) {
            return null;
        }
        return m_rowDescription[rowDescriptionIndex];
    }

    public int getDataRowCount() {
        // This count comes from the data rows, so it can differ from getRowDescriptionCount when
        // the label array has another length.
        return m_maxRowCount;
    }

    public int getDataColumnCount() {
        return m_maxColumnCount;
    }

    public double getData(int rowIndex, int columnIndex) {
        try{
            if (rowIndex < 0) {
                return Double.NaN;
            }
            if (columnIndex < 0) {
                return Double.NaN;
            }
            if (m_data == null) {
                return Double.NaN;
            }
            if (rowIndex >= m_data.length) {
                return Double.NaN;
            }
            // rows may be shorter than the longest row
            if (columnIndex >= m_data[rowIndex].length) {
                return Double.NaN;
            }
            return m_data[rowIndex][columnIndex];
        } catch (ReportDataArrayException e) {
            return 0;
        }
    }
}
