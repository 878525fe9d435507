/*
 * Unchecked exception with only a no-argument constructor, caught in ROWTABAREAHandler.
 */
package com.zallador.cis.gui.generate;

public class ROWTABAREAHandlerException extends RuntimeException {
    public ROWTABAREAHandlerException() { super(); }
}
