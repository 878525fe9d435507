package com.zallador.cis.adapter.sdo;

/**
 * Runtime exception of the trailer type. 
 * 
 */
public class TrailerTypeParseException  extends RuntimeException {

}
