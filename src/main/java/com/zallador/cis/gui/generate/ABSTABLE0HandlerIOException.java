/*
 * Unchecked exception type that adds no fields, constructors or methods.
 */
package com.zallador.cis.gui.generate;

public class ABSTABLE0HandlerIOException extends java.lang.RuntimeException {
}
