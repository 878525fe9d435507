/*
 * RuntimeException subclass without members, so getMessage() returns null.
 */
package com.zallador.cis.adapter.ndo;

public class NDOTREECollectionIOException extends RuntimeException{
}
