/*
 * Unchecked exception with no members; StartCISPage methods catch it, then return null or nothing.
 */
package com.zallador.cis.server;

 public class StartCISPageIOException extends java.lang.RuntimeException {

}
