/*
 * Unchecked exception with only the default constructor; NDOAdapterBinding's methods catch it.
 */
package com.zallador.cis.adapter;

public class BindingException extends RuntimeException {
}
