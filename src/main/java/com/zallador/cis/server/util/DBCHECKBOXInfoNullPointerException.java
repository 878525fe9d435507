/*
 * Unchecked exception with no fields, message or constructors of its own.
 */
package com.zallador.cis.server.util;

public class DBCHECKBOXInfoNullPointerException extends RuntimeException {
}
