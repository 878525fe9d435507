/*
 * Unchecked exception that the DBQUERYHandler methods catch and ignore.
 */
package com.zallador.cis.gui.generate;

public class DBQUERYHandlerException extends RuntimeException {
  public DBQUERYHandlerException() {}
}
