/*
 * An unchecked exception with no members of its own; Model's wrappers catch it and return null or
 * return quietly.
 */
package com.zallador.cis.server;

public class ModelException extends RuntimeException {

}
