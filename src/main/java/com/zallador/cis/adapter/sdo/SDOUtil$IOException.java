package com.zallador.cis.adapter.sdo;

/**
 * Runtime exception caught on building an empty data graph. 
 * 
 */
public class SDOUtil$IOException extends RuntimeException {

}
