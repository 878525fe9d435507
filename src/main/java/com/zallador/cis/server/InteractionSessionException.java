package com.zallador.cis.server;

/**
 * Base exception of the interaction session class.
 */

public class InteractionSessionException extends RuntimeException
  {

    /**
     * Create an InteractionSessionException.
     */

    public InteractionSessionException()
      {
      }

    /**
     * Create an InteractionSessionException with a specified message.
     * 
     * @param message specified message
     */

    public InteractionSessionException(String message)
      {

        // Unchecked, so the throws clauses in InteractionSession do not force callers to catch it.
        super(message);
      }
  }
