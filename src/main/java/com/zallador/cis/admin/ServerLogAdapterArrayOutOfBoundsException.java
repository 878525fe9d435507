/*
 * Memberless RuntimeException subclass; throwing it needs no throws declaration.
 */
package com.zallador.cis.admin;

public class ServerLogAdapterArrayOutOfBoundsException extends RuntimeException {
}
