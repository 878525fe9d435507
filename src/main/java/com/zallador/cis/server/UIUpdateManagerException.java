/*
 * Unchecked exception with no members; UIUpdateManager catches it and then ignores it, returns
 * false or returns null.
 */
package com.zallador.cis.server;

public class UIUpdateManagerException extends java.lang.RuntimeException {
}
