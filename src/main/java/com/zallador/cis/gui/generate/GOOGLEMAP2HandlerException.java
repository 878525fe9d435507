/*
 * Declares an unchecked exception with no fields, message or declared constructors.
 */
package com.zallador.cis.gui.generate;

public class GOOGLEMAP2HandlerException extends RuntimeException{}
