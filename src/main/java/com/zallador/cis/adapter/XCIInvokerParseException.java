/*
 * Declares an unchecked exception with nothing added to RuntimeException.
 */
package com.zallador.cis.adapter;

public class XCIInvokerParseException extends RuntimeException {

}
