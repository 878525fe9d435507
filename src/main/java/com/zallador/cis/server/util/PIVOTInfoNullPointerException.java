/*
 * Runtime exception subclass with an empty body and no custom message.
 */
package com.zallador.cis.server.util;

public class PIVOTInfoNullPointerException extends RuntimeException {
}
