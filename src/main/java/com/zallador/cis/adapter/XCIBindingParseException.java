/*
 * Declares an unchecked exception with no fields or methods.
 */
package com.zallador.cis.adapter;

public class XCIBindingParseException extends RuntimeException {

}
