/*
 * Unchecked exception with no members; getMessage() and getCause() return null.
 */
package com.zallador.cis.admin;

public class EditorExtensionDatatypeAdapterNullPointerException extends RuntimeException {
}
