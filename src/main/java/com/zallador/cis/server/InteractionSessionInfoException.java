/*
 * Runtime exception with no message, fields or methods of its own.
 */
package com.zallador.cis.server;

public class InteractionSessionInfoException extends RuntimeException
  {
  }
