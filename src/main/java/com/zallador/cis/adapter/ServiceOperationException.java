/*
 * Declares an unchecked exception type with no members beyond RuntimeException.
 */
package com.zallador.cis.adapter;

public class ServiceOperationException extends RuntimeException {

}
