/*
 * Unchecked exception that VECHBARSHandler's generation methods catch and silently ignore.
 */
package com.zallador.cis.gui.generate;

public class VECHBARSParseException extends RuntimeException {

}
