/*
 * Empty unchecked exception; it can only be created without message or cause.
 */
package com.zallador.cis.admin;

public class CSVFileParseException extends RuntimeException {
}
