/*
 * Unchecked exception with only the default constructor; JavaInvoker.serializeGraph catches it.
 */
package com.zallador.cis.adapter;

public class InvocationException extends RuntimeException {
}
