/*
 * Unchecked exception without a message; ReportCreator catches it and returns.
 */
package com.zallador.cis.chart;

public class ReportCreatorException extends RuntimeException {

    public ReportCreatorException() {
    }

}
