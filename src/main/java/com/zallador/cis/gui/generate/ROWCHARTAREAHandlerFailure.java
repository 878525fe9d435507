/*
 * Unchecked exception type caught by the chart area handler's init method.
 */
package com.zallador.cis.gui.generate;

public class ROWCHARTAREAHandlerFailure extends RuntimeException {
}
