/*
 * Empty unchecked exception; only the default no-argument constructor is available.
 */
package com.zallador.cis.adapter.ndo;

public class NDOObjectFactoryParseException
    extends RuntimeException {
}
