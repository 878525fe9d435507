/*
 * Unchecked exception that several header-handler methods catch before returning.
 */
package com.zallador.cis.gui.generate;

public class CommonGRIDCOLHEADERHandlerException extends RuntimeException{
}
