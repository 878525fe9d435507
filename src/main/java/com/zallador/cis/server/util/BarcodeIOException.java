/*
 * Unchecked exception with no members, named in Barcode's catch clauses.
 */
package com.zallador.cis.server.util;

public class BarcodeIOException extends RuntimeException {

}
