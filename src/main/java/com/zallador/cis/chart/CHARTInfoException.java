package com.zallador.cis.chart;

/**
 * Unchecked exception type caught by the line chart of CHARTInfo, which then ends the series.
 */
public class CHARTInfoException extends RuntimeException {

    /**
     * Takes no message or cause, so a handler can rely only on the type of the exception.
     */
    public CHARTInfoException() {
    }
}
