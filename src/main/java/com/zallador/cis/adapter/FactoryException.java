/*
 * Unchecked exception with only the default constructor; NDOManagerFactory catches it.
 */
package com.zallador.cis.adapter;

public class FactoryException extends RuntimeException {
}
