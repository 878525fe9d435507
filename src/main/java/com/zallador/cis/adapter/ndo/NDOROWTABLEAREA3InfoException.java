/*
 * Unchecked exception type that adds no fields, constructors or methods.
 */
package com.zallador.cis.adapter.ndo;

public class NDOROWTABLEAREA3InfoException extends RuntimeException {
}
