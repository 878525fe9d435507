/*
 * Unchecked exception with no members beyond the implicit default constructor.
 */
package com.zallador.cis.workplace;

public class MFMenuNodeInfoBaseParseException extends RuntimeException {
}
