/*
 * Declares the unchecked exception that the configuration accessors catch.
 */
package com.zallador.cis.server;

public class CISConfigNullPointerException extends RuntimeException {

}
