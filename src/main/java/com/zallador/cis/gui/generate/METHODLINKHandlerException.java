/*
 * Unchecked exception without members, caught by each delegating method of METHODLINKHandler.
 */
package com.zallador.cis.gui.generate;

public class METHODLINKHandlerException extends RuntimeException
  {
  }
