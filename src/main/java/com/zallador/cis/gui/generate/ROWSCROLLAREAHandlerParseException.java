/*
 * Unchecked exception with only a no-argument constructor, caught in ROWSCROLLAREAHandler.
 */
package com.zallador.cis.gui.generate;

public class ROWSCROLLAREAHandlerParseException extends RuntimeException {
    public ROWSCROLLAREAHandlerParseException() { super(); }
}
