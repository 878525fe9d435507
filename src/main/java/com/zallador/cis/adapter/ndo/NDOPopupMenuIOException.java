/*
 * Unchecked exception that holds nothing beyond its type; message and cause stay null.
 */
package com.zallador.cis.adapter.ndo;

public class NDOPopupMenuIOException
    extends RuntimeException {
}
