/*
 * Unchecked exception without a message, caught in ReportDataArray's getters.
 */
package com.zallador.cis.chart;

public class ReportDataArrayException extends RuntimeException {

    public ReportDataArrayException() {
    }
}
