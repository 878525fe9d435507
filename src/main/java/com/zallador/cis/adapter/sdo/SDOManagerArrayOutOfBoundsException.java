package com.zallador.cis.adapter.sdo;

/**
 * Runtime exception caught by the <code>SDOManager</code> methods.
 * 
 */
public class SDOManagerArrayOutOfBoundsException extends RuntimeException {

}
