/*
 * Unchecked exception without a message, caught in ReportDataDatabase methods.
 */
package com.zallador.cis.chart;

public class ReportDataDatabaseException extends RuntimeException {

    public ReportDataDatabaseException() {
    }
}
