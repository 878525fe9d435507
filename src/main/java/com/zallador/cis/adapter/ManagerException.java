/*
 * Unchecked exception with only the default constructor; NDOManager's methods catch it.
 */
package com.zallador.cis.adapter;

public class ManagerException extends RuntimeException {
}
