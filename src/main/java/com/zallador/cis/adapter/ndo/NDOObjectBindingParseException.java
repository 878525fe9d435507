/*
 * RuntimeException subclass with no members, so getMessage() returns null.
 */
package com.zallador.cis.adapter.ndo;

public class NDOObjectBindingParseException
    extends RuntimeException {
}
