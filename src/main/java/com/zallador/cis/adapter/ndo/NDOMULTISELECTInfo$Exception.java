package com.zallador.cis.adapter.ndo;

/**
 * Runtime exception caught and swallowed by the multi-select info methods.
 */
public class NDOMULTISELECTInfo$Exception extends RuntimeException {
}
