/*
 * Unchecked exception type that adds no fields, constructors or methods.
 */
package com.zallador.cis.gui.generate;

public class ABSTEXTOUTHandlerException extends java.lang.RuntimeException {
}
