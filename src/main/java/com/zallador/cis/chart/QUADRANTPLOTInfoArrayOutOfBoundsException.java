/*
 * Unchecked exception type that adds nothing to RuntimeException itself.
 */
package com.zallador.cis.chart;

public class QUADRANTPLOTInfoArrayOutOfBoundsException extends RuntimeException {
}
