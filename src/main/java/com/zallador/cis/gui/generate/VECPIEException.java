/*
 * Unchecked exception that VECPIEHandler's generation methods catch and silently ignore.
 */
package com.zallador.cis.gui.generate;

public class VECPIEException extends RuntimeException {

}
