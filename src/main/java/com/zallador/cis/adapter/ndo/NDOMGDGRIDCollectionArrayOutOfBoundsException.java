/*
 * Empty unchecked exception whose implicit constructor leaves the message null.
 */
package com.zallador.cis.adapter.ndo;

public class NDOMGDGRIDCollectionArrayOutOfBoundsException extends RuntimeException {
}
