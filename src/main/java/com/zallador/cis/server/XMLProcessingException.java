/*
 * Unchecked exception type that declares no fields, constructors or methods of its own.
 */
package com.zallador.cis.server;

public class XMLProcessingException extends RuntimeException {
}
