/*
 * Unchecked exception with no fields, message or constructors of its own.
 */
package com.zallador.cis.server.filter;

public class CompressionResponseWrapperException extends RuntimeException {

}
