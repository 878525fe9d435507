package com.zallador.cis.adapter.sdo;

/**
 * Runtime exception caught on building an empty data graph. 
 * 
 */
public class SDOUtilIOException extends RuntimeException {

}
