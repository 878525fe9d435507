/*
 * Unchecked exception with no members; StartHTMLPage catches it in both request handlers and
 * ignores it.
 */
package com.zallador.cis.server;

public class StartHTMLPageException extends java.lang.RuntimeException {
}
