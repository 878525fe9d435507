package com.zallador.cis.adapter.sdo;

/**
 * Runtime exception of the trailer type. 
 * 
 */
public class TrailerType$ParseException  extends RuntimeException {

}
