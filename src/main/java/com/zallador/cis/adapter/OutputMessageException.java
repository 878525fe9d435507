/*
 * Declares an unchecked exception type without fields, constructors or methods.
 */
package com.zallador.cis.adapter;

public class OutputMessageException extends RuntimeException {

}
