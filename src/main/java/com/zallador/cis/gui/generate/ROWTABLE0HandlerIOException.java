/*
 * Unchecked exception with no declared constructors, caught in ROWTABLE0Handler.
 */
package com.zallador.cis.gui.generate;

public class ROWTABLE0HandlerIOException extends RuntimeException { }
