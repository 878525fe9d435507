/*
 * Declares an unchecked exception that adds nothing beyond what RuntimeException provides.
 */
package com.zallador.cis.gui.generate;

public class GRIDCOLHEADERHandlerException extends RuntimeException{}
