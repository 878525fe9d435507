/*
 * Unchecked exception that HeaderTypeImpl catches to supply default results.
 */
package com.zallador.cis.adapter.sdo;

public class PageNotAvailableException extends RuntimeException {
}
