package com.zallador.cis.adapter.sdo;

/**
 * Runtime exception caught in the <code>SessioninfoTypeImpl</code> class.
 * 
 */
public class SessioninfoTypeImplNullPointerException extends RuntimeException {

}
