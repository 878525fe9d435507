package com.zallador.cis.server;

/**
 * Exception declared by the session manager factory.
 */

public class InteractionSessionMgrFactoryException extends RuntimeException
  {
  }
